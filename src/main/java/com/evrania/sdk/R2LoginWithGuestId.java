/*
 * Finds the guest id to log in with and passes it to onThirdPartyLoginFinished of the helper
 * class. A worker thread reads the stored guest id and queries synchronously which accounts it is
 * bound to; if it is bound to a Facebook or Google uid, a refreshed id is used instead. Results go
 * back to the main thread through a Handler, where either onThirdPartyLoginFinished or
 * loginCallback.onError runs.
 */
package com.evrania.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.entity.response.ResponseQueryIdsRelationshipData;
import com.evrania.sdk.r2api.util.R2APINewTempLoginUtil;

/**
 * guest login handler
 */
public class R2LoginWithGuestId extends R2NewLoginWithThirdPartyUidBindedHelper {

    public R2LoginWithGuestId(Activity act, R2Callback<ResponseLoginData> callback) {
        super(act, "5", callback);
    }

    @Override
    public void doThirdPartyLogin() {

        // Created on the calling thread but bound to the main looper, so the posted results run on
        // the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());

        new Thread(new Runnable() {

            @Override
            public void run() {

                String thirdPatryType = "5";

                String thirdPartyId = R2APINewTempLoginUtil.getTempLoginId(mainActivity.getApplicationContext());

                // A blocking network query, which is why it runs on this worker thread.
                ResponseQueryIdsRelationshipData data = R2SDK
                        .getInstance(mainActivity).queryR2UidByThirdPartyUidSync(thirdPartyId, thirdPatryType);

                // A null result means the query failed; the login stops with error code -404.
                if (null == data) {

                    R2Logger.e("failed to query the guest login id");

                    final R2Error error = new R2Error();
                    error.setCode("-404");
                    error.setDesc("network problems");

                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (null != loginCallback) {
                                loginCallback.onError(error);
                            }
                        }
                    });
                } else {

                    R2Logger.d("query successfully => ");

                    // For any code other than RESPONSE_OK the stored id is kept and the login
                    // still proceeds.
                    if (data.getCode().equals(R2Constants.RESPONSE_OK)) {

                        String fbUid = data.getFBUid();
                        String googleUid = data.getGPUid();

                        R2Logger.d("[ fb uid = " + fbUid + ", gp uid = " + googleUid + " ]");

                        // a guest id already bound to fb or google is replaced with a fresh one
                        if (!TextUtils.isEmpty(googleUid) || !TextUtils.isEmpty(fbUid)) {
                            thirdPartyId = R2APINewTempLoginUtil.getRefreshTempLoginId(mainActivity.getApplicationContext());
                        }

                    }

                    // thirdPartyId may be reassigned above, so a final copy is needed for the
                    // posted Runnable.
                    final String guestId = thirdPartyId;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onThirdPartyLoginFinished(guestId);
                        }
                    });
                }

            }
        }).start();

    }
}
