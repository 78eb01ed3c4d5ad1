/*
 * Creates a pay order on the fusion server: builds the request fields from the stored account id,
 * the pay params and the role, posts them through SdkNetWorker, and turns the reply into a code, a
 * message and a flat data map for the caller.
 */
package com.welbelix.fusionsdk.net;

import android.app.Activity;

import com.welbelix.common.utils.inf.ComApiRequestCallback;
import com.welbelix.common.utils.net.ComOkHttpUtil;
import com.welbelix.fusionsdk.adapter.net.SdkNetWorker;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The fusion server's requests: creates the order of a pay.
 */
public final class FsApi {

    /** The fusion server; create-order posts to FS_URL + "/Order/create". */
    public static String FS_URL = "http://fs.example";

    private static final FsApi INSTANCE = new FsApi();

    public static FsApi getInstance() {
        return INSTANCE;
    }

    /**
     * Creates the order on the fusion server. The callback gets the server's code and msg and, on
     * code 0, its data (orderId, notifyUrl, ext); a failed request gives ComOkHttpUtil's error code.
     */
    public void createOrder(Activity activity, FsPayParams payParams, GameRoleInfo roleInfo,
                            final IFusionRequestCallback callback) {
        final HashMap<String, Object> map = new HashMap<String, Object>();
        // The account id kept by BaseAdapter.getApiLoginAccount; it stays null until an adapter's
        // login has stored one.
        map.put("uid", UsLocalSaveHelper.getInstance().getAccountID());
        map.put("goodsId", payParams.getGoodsId());
        map.put("goodsName", payParams.getGoodsName());
        map.put("goodsDesc", payParams.getGoodsDesc());
        map.put("goodsCount", payParams.getGoodsCount());
        map.put("payMoney", payParams.getPayMoney());
        map.put("payType", payParams.getPayType());
        map.put("serverId", roleInfo.getServerID());
        map.put("roleId", roleInfo.getRoleID());
        map.put("roleName", roleInfo.getRoleName());
        ComApiRequestCallback request = new ComApiRequestCallback(activity) {
            @Override
            public HashMap<String, Object> getDataMap() {
                return map;
            }

            @Override
            public void onApiRequestCallback(int code, String msg, Map<String, Object> mapForJson) {
                // Starts empty so the callback always gets a non-null map, even on a transport
                // failure or a reply whose data is not a JSON object.
                Map<String, Object> dataMap = new HashMap<String, Object>();
                if (code == ComOkHttpUtil.CODE_SUCCESS) {
                    // On transport success the server's own code replaces the transport code,
                    // while msg keeps its transport value.
                    code = (Integer) mapForJson.get("code");
                    Object data = mapForJson.get("data");
                    // Data that is not a JSON object, for example an array or null, leaves the map
                    // empty.
                    if (data instanceof JSONObject) {
                        dataMap = ComOkHttpUtil.toMap((JSONObject) data);
                    }
                }
                callback.onFusionSDKRequestCallback(code, msg, dataMap);
            }
        };
        // The request object supplies the fields through getDataMap and receives the reply in
        // onApiRequestCallback.
        SdkNetWorker.requestData(activity, FS_URL + "/Order/create", request, 1);
    }
}
