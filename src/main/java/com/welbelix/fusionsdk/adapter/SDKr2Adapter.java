/*
 * Connects the fusion base adapter to the R2 SDK. It covers init, login through the R2 UI, logout
 * through the account-management screen, in-app billing, role reporting, event tracking and a
 * help-centre FAQ screen. Login stores the R2 uid, which pay and role login later read, so login
 * must come first or those calls receive null. submitGameRoleInfo caches the role name, level and
 * server, which openCustomerserivce attaches as metadata.
 */
package com.welbelix.fusionsdk.adapter;

import android.app.Activity;

import com.helpshift.support.ApiConfig;
import com.helpshift.support.Metadata;
import com.helpshift.support.Support;
import com.welbelix.fusionsdk.adapter.util.EventTrackingUtil;
import com.welbelix.fusionsdk.baseadapter.BaseAdapter;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.util.MkLog;
import com.evrania.sdk.R2SDK;
import com.evrania.sdk.acct.AcctCallback;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseGameLoginData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.google.iab.R2GoogleIabApi;
import com.evrania.sdk.google.iab.callbacks.GoogleIabCallback;
import com.evrania.sdk.google.iab.entity.GoogleIabError;
import com.evrania.sdk.google.iab.entity.GoogleIabResult;
import com.evrania.sdk.r2api.R2SDKAPI;
import com.evrania.sdk.r2api.callback.R2APICallback;
import com.evrania.sdk.track.R2TrackApi;
import com.evrania.sdk.track.TrackEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SDKr2Adapter extends BaseAdapter {

    /**
     * Set only on successful login and passed as the user id to payment and role login.
     */
    private String mUid;
    /**
     * These three role fields are filled by submitGameRoleInfo and stay null until it has run
     * once.
     */
    private String mRoleName;
    private String mRoleLevel;
    private String mServerId;

    @Override
    public void initSDK(Activity activity) {
        R2SDKAPI.getInstance(activity).init();
        // Completion is reported as soon as init() returns, without waiting for any asynchronous
        // callback.
        afterInitSDK();
    }

    @Override
    public void login(final Activity activity, String loginParam) {
        R2SDKAPI.getInstance(activity).loginWithUI(activity, new R2APICallback<ResponseLoginData>() {
            @Override
            public void onCompleted(int code, String message, ResponseLoginData data) {
                // Only RESPONSE_OK is handled, and any other code produces no callback to the base
                // adapter.
                if (code == R2SDKAPI.RESPONSE_OK) {
                    mUid = data.getR2Uid();
                    try {
                        // uid, timestamp and sign are packed into a map that getApiLoginAccount
                        // turns into the account passed to afterLoginSDK.
                        HashMap<String, String> sdkParamMap = new HashMap<>();
                        sdkParamMap.put("uid",mUid);
                        sdkParamMap.put("time",data.getTimestamp());
                        sdkParamMap.put("sign",data.getSign());
                        if(data.isNewUser()){
                            // 新用户
                            EventTrackingUtil.getInstance().trackEvent(activity,"registration","");
                        }
                        // If this throws, the catch below swallows it and the login event is not
                        // tracked, although registration may already have been tracked.
                        afterLoginSDK(getApiLoginAccount(sdkParamMap));
                        // 登录事件
                        EventTrackingUtil.getInstance().trackEvent(activity,"login","");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void logout(Activity activity) {
        // Logout opens the account-management UI, and only status 100 ends the session; any other
        // status leaves the user logged in.
        R2SDKAPI.getInstance(activity).launchAccountManagementUI(activity, "in", new AcctCallback() {
            @Override
            public void onCompleted(int statusCode, String info) {
                if(statusCode == 100){
                    afterLogoutSDK();
                }
            }
        });
    }

    @Override
    public void pay(final Activity activity, FsOrderInfo orderInfo, GameRoleInfo roleInfo, JSONObject extData) {
        // The fusion bill number fills both of the last two string arguments, and the server id is
        // converted to text.
        R2GoogleIabApi.doIabPay(
                activity,
                orderInfo.getGoodsId(),
                String.valueOf(roleInfo.getServerID()),
                mUid,
                roleInfo.getRoleID(),
                orderInfo.getUsBillNo(),
                orderInfo.getUsBillNo(), new GoogleIabCallback<GoogleIabResult>(){

                    @Override
                    public void onSuccess(GoogleIabResult googleIabResult) {
                        // Success is reported without passing on the billing result.
                        afterPaySDK();
                    }

                    @Override
                    public void onCancel() {
                        // Cancel and error map to the distinct codes 34001 and 34002, each with a
                        // fixed message.
                        afterPaySDKFailed(34001, "ยกเลิกการจ่าย");
                    }

                    @Override
                    public void onError(GoogleIabError googleIabError) {
                        afterPaySDKFailed(34002, "จ่ายเงินไม่สำเร็จ");
                    }
                });
    }

    @Override
    public void submitGameRoleInfo(final Activity activity, GameRoleInfo roleInfo) {
        // The base handling runs first, then the role fields are cached for the FAQ metadata.
        super.submitGameRoleInfo(activity, roleInfo);
        mRoleName = roleInfo.getRoleName();
        mRoleLevel = String.valueOf(roleInfo.getRoleLevel());
        mServerId = String.valueOf(roleInfo.getServerID());
        // Numeric types are checked before any string type: 3 triggers the R2 role login, 2 tracks
        // role creation, and only other values reach the string comparisons.
        if (roleInfo.getDataType() == 3) {
            R2SDK.getInstance(activity).gameRoleAccountLogin(activity, mUid, roleInfo.getRoleID(),
                    roleInfo.getRoleName(), String.valueOf(roleInfo.getRoleLevel()),String.valueOf(roleInfo.getServerID()), false,
                    new R2Callback<ResponseGameLoginData>() {

                        // Outcomes of the role login are only logged and never reported back to
                        // the caller.
                        @Override
                        public void onSuccess(ResponseGameLoginData responseGameLoginData) {
                            MkLog.d("角色上报成功");
                        }

                        @Override
                        public void onCancel() {
                            MkLog.d("角色上报失败");
                        }

                        @Override
                        public void onError(R2Error r2Error) {
                            MkLog.d("角色上报失败");
                        }
                    });

        }else if(roleInfo.getDataType() == 2){
            EventTrackingUtil.getInstance().trackEvent(activity,"create_role","");
        } else if(roleInfo.getDataTypeStr().equals("firstCharge")){
            EventTrackingUtil.getInstance().trackEvent(activity,"first_charge","");
        } else if(roleInfo.getDataTypeStr().equals("monthInvestment")){
            EventTrackingUtil.getInstance().trackEvent(activity,"month_card_899","");
        } else if(roleInfo.getDataTypeStr().equals("diamondGift")){
            EventTrackingUtil.getInstance().trackEvent(activity,"diamond_pack_999","");
        } else if(roleInfo.getDataTypeStr().equals("bossGift")){
            EventTrackingUtil.getInstance().trackEvent(activity,"boss_pack_1499","");
        } else if(roleInfo.getDataTypeStr().equals("directPrimary")){
            EventTrackingUtil.getInstance().trackEvent(activity,"invest","");
        }else if(roleInfo.getDataTypeStr().equals("directIntermediate")){
            EventTrackingUtil.getInstance().trackEvent(activity,"invest","");
        }else if(roleInfo.getDataTypeStr().equals("directPrimary")){
            EventTrackingUtil.getInstance().trackEvent(activity,"invest","");
        } else if(roleInfo.getDataTypeStr().equals("vipGift1")){
            EventTrackingUtil.getInstance().trackEvent(activity,"vip_1","");
        } else if(roleInfo.getDataTypeStr().equals("vipGift2")){
            EventTrackingUtil.getInstance().trackEvent(activity,"vip_2","");
        } else if(roleInfo.getDataTypeStr().equals("vipGift3")){
            EventTrackingUtil.getInstance().trackEvent(activity,"vip_3","");
        } else if(roleInfo.getDataTypeStr().equals("vipGift4")){
            EventTrackingUtil.getInstance().trackEvent(activity,"vip_4","");
        } else if(roleInfo.getDataTypeStr().equals("vipGift5")){
            EventTrackingUtil.getInstance().trackEvent(activity,"vip_5","");
        } else if(roleInfo.getDataTypeStr().equals("vipGift6")){
            EventTrackingUtil.getInstance().trackEvent(activity,"vip_6","");
        } else if(roleInfo.getDataTypeStr().equals("vipGift7")){
            EventTrackingUtil.getInstance().trackEvent(activity,"vip_7","");
        } else if(roleInfo.getDataTypeStr().equals("vipGift8")){
            EventTrackingUtil.getInstance().trackEvent(activity,"vip_8","");
        } else if(roleInfo.getDataTypeStr().equals("vipGift9")){
            EventTrackingUtil.getInstance().trackEvent(activity,"vip_9","");
        } else if(roleInfo.getDataTypeStr().equals("vipGift10")){
            EventTrackingUtil.getInstance().trackEvent(activity,"vip_10","");
        } else if(roleInfo.getDataTypeStr().equals("vipGift11")){
            EventTrackingUtil.getInstance().trackEvent(activity,"vip_11","");
        } else if(roleInfo.getDataTypeStr().equals("vipGift12")){
            EventTrackingUtil.getInstance().trackEvent(activity,"vip_12","");
        } else if(roleInfo.getDataTypeStr().equals("dailyGift1")){
            EventTrackingUtil.getInstance().trackEvent(activity,"material_pack","");
        } else if(roleInfo.getDataTypeStr().equals("dailyGift2")){
            EventTrackingUtil.getInstance().trackEvent(activity,"rune_pack","");
        } else if(roleInfo.getDataTypeStr().equals("dailyGift3")){
            EventTrackingUtil.getInstance().trackEvent(activity,"crit_pack","");
        } else if(roleInfo.getDataTypeStr().equals("joinFamily")){
            EventTrackingUtil.getInstance().trackEvent(activity,"guild_join","");
        } else if(roleInfo.getDataTypeStr().equals("changeClass")){
            EventTrackingUtil.getInstance().trackEvent(activity,"change_class","");
        } else if(roleInfo.getDataTypeStr().equals("marry")){
            EventTrackingUtil.getInstance().trackEvent(activity,"marry","");
        } else if(roleInfo.getDataTypeStr().equals("secondRetention")){
            EventTrackingUtil.getInstance().trackEvent(activity,"D2_login","");
        } else if(roleInfo.getDataTypeStr().equals("bossTenTimes")){
            EventTrackingUtil.getInstance().trackEvent(activity,"wild_boss_10","");
        } else if(roleInfo.getDataTypeStr().equals("kfbossTenTimes")){
            EventTrackingUtil.getInstance().trackEvent(activity,"cross_boss_10","");
        } else if(roleInfo.getDataTypeStr().equals("onlineTimeSixty")){
            EventTrackingUtil.getInstance().trackEvent(activity,"first_day_online_1h","");
        } else if(roleInfo.getDataTypeStr().equals("activeUserLevel150")){
            EventTrackingUtil.getInstance().trackEvent(activity,"first_day_level_150","");
        } else if(roleInfo.getDataTypeStr().equals("experienceType")){
            // experienceType, goldType and goldMonsters all map to daily_quest.
            EventTrackingUtil.getInstance().trackEvent(activity,"daily_quest","");
        } else if(roleInfo.getDataTypeStr().equals("goldType")){
            EventTrackingUtil.getInstance().trackEvent(activity,"daily_quest","");
        } else if(roleInfo.getDataTypeStr().equals("goldMonsters")){
            EventTrackingUtil.getInstance().trackEvent(activity,"daily_quest","");
        } else if(roleInfo.getDataTypeStr().equals("payment")){
            // payment is the only key that sends payment data instead of a named event.
            EventTrackingUtil.getInstance().reportPaymentData(activity);
        }
    }


    /**
     * Exit does nothing at the channel level, and isShowExitDialog returning false means this
     * adapter asks for no exit dialog.
     */
    @Override
    public void exit(Activity activity) {

    }

    @Override
    public boolean isShowExitDialog() {
        return false;
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // The name must match exactly, including its spelling, the string that callExtMethod
        // dispatches on.
        if(methodName.equals("openCustomerserivce")){
            return true;
        }
        return false;
    }

    @Override
    public void callExtMethod(Activity activity, String methodName, Object... objects) {
        // The base class sees every call first, and then only openCustomerserivce is handled here.
        super.callExtMethod(activity, methodName, objects);
        if (methodName.equals("openCustomerserivce")) {
            openCustomerserivce(activity);
        }
    }

    private void openCustomerserivce(Activity activity) {
        // 自定义 metadata 设置
        ArrayList<String> tags = new ArrayList<String>();
        // Role values are null if no role has been submitted yet, and the tag array is always
        // empty.
        Map<String, Object> customMetaData = new HashMap<String, Object>();
        customMetaData.put("rolename", mRoleName);
        customMetaData.put("rolelevel", mRoleLevel);
        customMetaData.put("serverid", mServerId);

        Metadata metadata = new Metadata(customMetaData, tags.toArray(new String[tags.size()]));
        ApiConfig r2apiConfig = new ApiConfig.Builder().setCustomMetadata(metadata).build();
        // The built config carries the role metadata into the FAQ screen.
        Support.showFAQs(activity, r2apiConfig);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        // A fresh TrackEvent is created on every resume and pause.
        R2TrackApi.getInstance().onResume(activity, new TrackEvent());
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        R2TrackApi.getInstance().onPause(activity, new TrackEvent());
    }

    @Override
    public boolean isHandlePermission(Activity activity) {
        // true signals that this adapter takes on permission handling itself.
        return true;
    }

    @Override
    public String getChannelFeatureFsUrl() {
        // Returns a fixed constant rather than a value from the config parameters.
        return "http://fs.example";
    }
}
