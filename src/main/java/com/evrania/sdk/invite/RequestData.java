/*
 * Base for invite requests: subclasses supply the URL, and getRequestParams turns
 * buildRequestParams into a URL-encoded body. The shared map carries OS, game and channel ids,
 * device JSON, operating platform, SDK version, saved referrer and a timestamp. Subclasses can
 * override buildRequestParams and add their own fields to the map that super returns.
 */
package com.evrania.sdk.invite;

import android.content.Context;

import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.MetadataHelper;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.entity.RequestParamsMap;

public abstract class RequestData {

    protected Context mContext;

    private static final String _OS_ = "os";
    private static final String _GAME_ID_ = "gameid";
    private static final String _CHANNEL_ID_ = "channel";
    private static final String _DEVICE_INFO_ = "device";
    private static final String _OP_PLATFORM_ = "platform";
    private static final String _SDK_VERSION_ = "sdk_version";
    private static final String _TIMESTAMP_ = "time";
    private static final String _ADREF = "adref";

    public RequestData(Context context) {
        mContext = context;
    }

    protected RequestParamsMap buildRequestParams() {
        // Every value comes from a context-based helper, so mContext must be set before this runs.
        RequestParamsMap map = new RequestParamsMap();
        map.put(_OS_, "android");
        map.put(_GAME_ID_, MetadataHelper.getGameId(mContext));
        map.put(_CHANNEL_ID_, MetadataHelper.getChannelId(mContext));
        map.put(_DEVICE_INFO_, DeviceUtil.getDeviceInfo(mContext).buildJson().toString());
        map.put(_OP_PLATFORM_, MetadataHelper.getOpPlatform(mContext));
        map.put(_SDK_VERSION_, R2Constants.VERSION.NAME);
        map.put(_ADREF, SharedPreferenceUtil.getAdRef(mContext));
        // Unix time in whole seconds, e.g. 12,345 ms becomes "12".
        map.put(_TIMESTAMP_, (System.currentTimeMillis() / 1000) + "");
        return map;
    }

    public String getRequestMethod() {
        return "POST";
    }

    public String getRequestParams() {
        // A fresh map is built on each call, so the time field reflects the moment of encoding.
        RequestParamsMap map = buildRequestParams();
        return map.getURLEncodeRepresentation();
    }

    public abstract String getRequestUrl();

}
