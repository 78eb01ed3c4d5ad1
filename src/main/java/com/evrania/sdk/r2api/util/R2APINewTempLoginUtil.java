/*
 * Supplies the guest login id and keeps it stored through R2NewTempLoginUtil. getTempLoginId
 * reuses a stored id, otherwise builds one from the Google advertising id with a random UUID as
 * fallback, and writes the result back; getRefreshTempLoginId always replaces the stored id with a
 * new UUID.
 */
package com.evrania.sdk.r2api.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2NewTempLoginUtil;
import com.evrania.sdk.common.utils.UUIDFactory;

public class R2APINewTempLoginUtil {

    public static String getTempLoginId(Context context) {
        R2Logger.i("R2APINewTempLoginUtil.getTempLoginId(...) is called");
        String tempLoginId = R2NewTempLoginUtil.getTempLoginId(context);
        if (TextUtils.isEmpty(tempLoginId)) {
            tempLoginId = generateTempLoginId(context);
        }
        //更新临时登录ID
        R2NewTempLoginUtil.saveTempLoginId(context, tempLoginId);
        return tempLoginId;
    }

    /**
     * 客户端手动生成tempLoginId
     */
    public static String getRefreshTempLoginId(Context context) {
        R2Logger.e("R2APINewTempLoginUtil.getRefreshTempLoginId(...) is called");
        String tempLoginId = UUIDFactory.generateUUID();
        R2NewTempLoginUtil.saveTempLoginId(context, tempLoginId);
        return tempLoginId;
    }

    private static String generateTempLoginId(Context context) {
        String tempLoginId;
        try {
            // This call blocks and throws when made on the main thread; any exception here sends
            // the method to the UUID fallback below.
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            tempLoginId = adInfo.getId();//Google AdID
            R2Logger.i("retrieve the google adid  => " + tempLoginId);
        } catch (Exception e) {
            R2Logger.e("failed to retrieve the google adid,exception = " + e);
            e.printStackTrace();
            tempLoginId = "";
        }
        if (TextUtils.isEmpty(tempLoginId)) {
            //使用UUID填充
            tempLoginId = UUIDFactory.generateUUID();
            R2Logger.i("UUID is used as the Guest Login ID => " + tempLoginId);
        }
        return tempLoginId;
    }

}
