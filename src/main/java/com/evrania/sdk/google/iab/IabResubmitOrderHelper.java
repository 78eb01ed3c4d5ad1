/*
 * Recovers Google Play in-app purchases that are still owned and not consumed. start() connects a
 * BillingClient, or reuses one that is already connected, then queries INAPP purchases on a new
 * thread and sorts each PURCHASED item. An item whose SKU matches the pre-registration SKU is
 * posted to the SDK server with an RTApiRequest on the handler thread, and it is consumed only
 * after the server reports success. Every other item is saved as an R2PayResult through
 * PayResultDbHelper and consumed, and then GoogleIabOrdersHandler is started to send the saved
 * results. The single instance keeps the user, role, server and pre-reg values from initData or
 * the setters, and the query thread reads them, so they should be set before start(). end() closes
 * the connection and clears the client.
 */
package com.evrania.sdk.google.iab;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.evrania.sdk.RTApiRequest;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.MetadataHelper;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBaseData;
import com.evrania.sdk.google.iab.entity.GooglePayLoad;
import com.evrania.sdk.google.iab.entity.R2PayResult;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;
import com.evrania.sdk.google.iab.utils.R2IABUtil;

import java.util.List;

import org.json.JSONObject;

public class IabResubmitOrderHelper {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile IabResubmitOrderHelper instance = null;

    private Context mCtx = null;
    /**
     * Created lazily the first time a purchase that is not pre-reg is saved.
     */
    private volatile PayResultDbHelper payResultDbHelper;

    // Pre-Reg RELATED
    private volatile String preRegSku = "";
    /**
     * These values default to empty strings and are sent to the server only when no saved data
     * exists for a pre-reg purchase token.
     */
    private volatile String preRegExtraData = "";
    private volatile String userId = "";
    private volatile String roleId = "";
    private volatile String serverId = "";

    /**
     * Created by start() on the calling thread; consumes, pre-reg reports and the orders handler
     * are all posted to it.
     */
    private volatile Handler handler = null;
    private volatile BillingClient GooglePlayBillingClient = null;
    /**
     * Set true only on a successful billing setup and reset by end(); start() uses it to skip
     * reconnecting.
     */
    private volatile boolean isConnected = false;
    /**
     * Only the query runnable writes this field, and only with true, so once set it stays set for
     * the life of the instance.
     */
    private volatile boolean foundMissingPurchase = false;

    /**
     * Returns null for a null context; otherwise the first call builds the instance from the
     * application context, and later calls return that same instance whatever context they pass.
     */
    public static IabResubmitOrderHelper getInstance(Context ctx) {

        if (ctx == null) {
            return null;
        }

        if (instance == null) {
            synchronized (IabResubmitOrderHelper.class) {
                if (instance == null) {
                    instance = new IabResubmitOrderHelper(ctx.getApplicationContext());
                }
            }
        }

        return instance;
    }

    private IabResubmitOrderHelper(Context appCtx) {
        mCtx = appCtx;
    }

    /**
     * Purchase updates delivered to this listener are not acted on here; recovery works only from
     * the explicit query in queryToExecute.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            // TBD..
        }
    };

    /**
     * Runs on a new thread started by queryPurchases() and reads the client's purchases for the
     * INAPP type.
     */
    private Runnable queryToExecute = new Runnable() {
        @Override
        public void run() {
            Purchase.PurchasesResult result = GooglePlayBillingClient.queryPurchases(BillingClient.SkuType.INAPP);

            List<Purchase> purchases = result.getPurchasesList();
            if (purchases != null && purchases.size() > 0) {
                GoogleIabLogger.i("-------------------------- purchases ---------------------------");
                for (Purchase member : purchases) {
                    GoogleIabLogger.i("item(json) => " + member.getOriginalJson());

                    int pruchaseState = member.getPurchaseState();
                    // Only PURCHASED items are handled; pending items, which
                    // enablePendingPurchases allows, are left untouched.
                    if (pruchaseState == Purchase.PurchaseState.PURCHASED) {
                        // The SKU match ignores case, so a pre-reg SKU of "gift_pack" also claims
                        // a purchase of "GIFT_PACK"; an empty or null pre-reg SKU sends every
                        // purchase down the missing path.
                        if (!TextUtils.isEmpty(preRegSku) && preRegSku.equalsIgnoreCase(member.getSku())) {
                            dealWithPreRegPurchaseInMainThread(member);
                        } else {
                            foundMissingPurchase = true;
                            dealWithMissingPurchase(member);
                        }
                    }
                }
                GoogleIabLogger.i("-------------------------------- end ------------------------------");

                // The orders handler is posted once, after the loop. Handler messages run in
                // order, so the consume tasks queued by dealWithMissingPurchase start before it.
                if (foundMissingPurchase) {
                    sendPayResultsToServerInTheMainUiThread();
                }

            } else {
                // The connection is closed only when nothing was found; when purchases were found
                // it stays open, because the posted consume calls still need the client.
                GoogleIabLogger.e("can NOT NOT NOT find any purchases");
                end();
            }

        }
    };

    /**
     * Each setter is a plain assignment, and its value is used by the next query that handles a
     * purchase.
     */
    public void setPreRegProductId(String sku) {
        preRegSku = sku;
    }

    public void setPreRegExtraData(String extra) {
        preRegExtraData = extra;
    }

    public void setUserId(String uid) {
        userId = uid;
    }

    public void setRoleId(String rid) {
        roleId = rid;
    }

    public void setServerId(String sid) {
        serverId = sid;
    }

    /**
     * Leaves every field at its current value.
     */
    public void initEmptyData() {
        // do nothing here
    }

    /**
     * Sets all five values at once. A null product id counts as empty in the SKU test, so no
     * purchase is treated as pre-reg.
     */
    public void initData(String uid, String rid, String serverId,
                         String productId, String extraData) {
        this.userId = uid;
        this.roleId = rid;
        this.serverId = serverId;
        this.preRegSku = productId;
        this.preRegExtraData = extraData;
    }

    /**
     * new Handler() throws on a thread without a Looper; the exception is caught, the handler
     * stays null, and start() logs an error and returns without querying.
     */
    public void start() {

        try {
            R2Logger.i("IabResubmitOrderHelper.Handler is created in the thread = " + Thread.currentThread().getId());

            // The handler is built only on the first successful call; later calls reuse it,
            // whatever thread they come from.
            if (handler == null) {
                handler = new Handler();
            }

        } catch (Exception e) {
            e.printStackTrace();
            handler = null;
        }

        if (handler == null) {
            R2Logger.e("Handler Must Be Created In The Main UI Thread");
        } else {

            if (isConnected) {
                queryPurchases();
            } else {
                startIab();
            }
        }
    }

    /**
     * Each call builds a new BillingClient and replaces the stored reference. A successful setup
     * marks the client connected and queries purchases; a failed setup or a disconnect calls
     * end().
     */
    private void startIab() {
        GoogleIabLogger.i("start the iab connection");

        GooglePlayBillingClient = BillingClient.newBuilder(mCtx)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();

        GooglePlayBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    GoogleIabLogger.i("google iab set up successfully");
                    isConnected = true;
                    queryPurchases();
                } else {
                    end();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // end() clears the client, so the next start() reconnects from scratch.
                end();
            }
        });
    }

    /**
     * A new thread is started on every call, with no check for a query that is already running.
     */
    private void queryPurchases() {
        GoogleIabLogger.i("query the purchase");

        new Thread(queryToExecute).start();
    }

    private void sendPayResultsToServerInTheMainUiThread() {
        GoogleIabLogger.i("sendPayResultsToServerInTheMainUiThread is called");

        // The handler is always set by this point, because start() never reaches a query without
        // it.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    GoogleIabOrdersHandler.start(mCtx);
                }
            });
        }

    }

    /**
     * Runs on the query thread: the row is saved here and the consume is posted to the handler
     * thread.
     */
    private void dealWithMissingPurchase(final Purchase missingPurchase) {
        GoogleIabLogger.e("find the missing purchase,now deal with it");

        if (payResultDbHelper == null) {
            payResultDbHelper = new PayResultDbHelper(mCtx);
        }

        // ---------------------------
        // [ ========> data fetching
        // <=========== ]
        // ---------------------------

        String product_id = missingPurchase.getSku();
        String _userId = "";
        String _cno = "";

        // The developer payload comes from the purchase first and then from the SharedPreferences
        // entry for the product id. For example, an empty payload on "coin_100" falls back to the
        // saved mapping for "coin_100", and GooglePayLoad parses that string for the user id and
        // cno.
        String developer_payload = missingPurchase.getDeveloperPayload();
        if (TextUtils.isEmpty(developer_payload)) {
            developer_payload = SharedPreferenceUtil.getProductCnoUserIdMapping(mCtx, product_id);

            if (!TextUtils.isEmpty(developer_payload)) {
                GoogleIabLogger.e("find the developer payload in the local shared preferrence file");
            }

        } else {
            GoogleIabLogger.e("find the developer payload in the missing purchase");
        }

        if (!TextUtils.isEmpty(developer_payload)) {
            GoogleIabLogger.e("developer_payload => " + developer_payload);
            GooglePayLoad gpl = new GooglePayLoad(developer_payload);
            _userId = gpl.getUserid();
            _cno = gpl.getCno();
        }

        // If the payload gave no user id, the id set on this helper is used instead.
        if (TextUtils.isEmpty(_userId)) {
            _userId = userId;
        }

        // The game id and adref come from app metadata and R2IABUtil; the order id, original JSON
        // and signature come from the purchase.
        R2PayResult missingR2PayResult = new R2PayResult(mCtx,
                product_id, _userId,
                MetadataHelper.getGameId(mCtx),
                _cno,
                missingPurchase.getOrderId(),
                missingPurchase.getOriginalJson(),
                missingPurchase.getSignature(),
                R2IABUtil.getAdref(mCtx)
                , "y"
        );

        try {
            payResultDbHelper.insertNewPayResult(missingR2PayResult);
        } catch (Exception e) {
            e.printStackTrace();
        }

		/*
		 * Exceptions thrown while persisting are only logged; the return
		 * value of the insert operation is ignored here for the sake of
		 * simplicity.
		 */

        if (handler != null) {
            // The consume is queued only after the insert above has returned, so the row is
            // written before the consume request starts.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    GoogleIabLogger.i("comsume => " + missingPurchase.getSku());

                    consume(missingPurchase.getPurchaseToken());
                }
            });
        }
    }

    /**
     * The outcome is only logged. A failed consume leaves the item owned, so the next query finds
     * it again and saves another row for it.
     */
    private void consume(String purchaseToken) {
        // 调用 GooglePlayBillingClient.consumeAsync(...) 消耗掉未被消耗掉的item
        // [begin]

        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();

        GooglePlayBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    GoogleIabLogger.i("[missing] comsume async successfully");

                } else {
                    int errCode = billingResult.getResponseCode();
                    String errMsg = billingResult.getDebugMessage();
                    GoogleIabLogger.e("[missing] failed to comsume async => [ errCode = " + errCode + ", errMsg = " + errMsg + " ]");
                }
            }
        });
        // [end]
    }

    private void dealWithPreRegPurchaseInMainThread(final Purchase preRegRewardProductPurchase) {
        // A null purchase or a missing handler drops the item without any log entry.
        if (preRegRewardProductPurchase != null && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dealWithPreRegPurchase(preRegRewardProductPurchase);
                }
            });
        }
    }

    /**
     * Runs on the handler thread and sends one pre-reg purchase to the server.
     */
    private void dealWithPreRegPurchase(final Purchase preRegPurchase) {
        GoogleIabLogger.i("send the pre-reg purchase to the sdk server");

        final String googleIabPurchaseToken = preRegPurchase.getPurchaseToken();
        final String googleIabOriginalJson = preRegPurchase.getOriginalJson();

        JSONObject purchaseJsonObj = null;

        try {
            // The data first built for a purchase token is saved under that token and reused on
            // later attempts. A retry then sends the same ids even if the user, role or server has
            // changed since.
            JSONObject localPurchaseData = getPurchaseData(mCtx, googleIabPurchaseToken);
            if (localPurchaseData == null) {
                purchaseJsonObj = new JSONObject();
                purchaseJsonObj.put(PRODUCT_ID, preRegSku);
                purchaseJsonObj.put(USER_ID, userId);
                purchaseJsonObj.put(ROLE_ID, roleId);
                purchaseJsonObj.put(SERVER_ID, serverId);
                purchaseJsonObj.put(EXTRA_DATA, preRegExtraData);
                purchaseJsonObj.put(ORIGINAL_JSON_DATA, googleIabOriginalJson);

                putPurchaseData(mCtx, googleIabPurchaseToken, purchaseJsonObj);
            } else {
                GoogleIabLogger.e("using the local saved data");
                purchaseJsonObj = localPurchaseData;
            }

        } catch (Exception e) {
            e.printStackTrace();

            // If reading or building the data fails, an empty object is used, so every field below
            // is sent as "" except payChannel.
            purchaseJsonObj = new JSONObject();
        }

        RTApiRequest request = new RTApiRequest(mCtx, "enplatPay", "gameBooking");
        request.addPostData(PAY_CHANNEL, "android");
        request.addPostData(PRODUCT_ID, purchaseJsonObj.optString(PRODUCT_ID, ""));
        request.addPostData(USER_ID, purchaseJsonObj.optString(USER_ID, ""));
        request.addPostData(ROLE_ID, purchaseJsonObj.optString(ROLE_ID, ""));
        request.addPostData(SERVER_ID, purchaseJsonObj.optString(SERVER_ID, ""));
        request.addPostData(EXTRA_DATA, purchaseJsonObj.optString(EXTRA_DATA, ""));
        request.addPostData(ORIGINAL_JSON_DATA, purchaseJsonObj.optString(ORIGINAL_JSON_DATA, ""));

        // The purchase is consumed only on success; after a cancel or an error it stays owned and
        // is sent again by the next start(), using the saved data.
        request.executeAsyncWithCallback(new R2Callback<ResponseBaseData>() {
            @Override
            public void onSuccess(ResponseBaseData result) {
                consumePreRegPurchase(googleIabPurchaseToken);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(R2Error error) {

            }
        });

    }

    /**
     * The outcome is only logged, and the SharedPreferences entry saved for the token is kept
     * after the consume.
     */
    private void consumePreRegPurchase(String preRegPurchaseToken) {
        GoogleIabLogger.i("start to consume the pre-reg purchase...");
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(preRegPurchaseToken).build();

        GooglePlayBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    GoogleIabLogger.i("comsume pre-reg purchase async successfully");
                } else {
                    int errCode = billingResult.getResponseCode();
                    String errMsg = billingResult.getDebugMessage();
                    GoogleIabLogger.e("comsume pre-reg purchase failed => [ code " + errCode + ", msg = " + errMsg + " ]");
                }
            }
        });
    }

    /**
     * Returns null for an empty token, for a missing entry or for a stored value that is not valid
     * JSON; the caller treats each case as "no saved data" and builds new data.
     */
    private JSONObject getPurchaseData(Context ctx, String purchaseToken) {
        if (TextUtils.isEmpty(purchaseToken)) {
            return null;
        }
        String purchseDataString = SharedPreferenceUtil.getString(ctx, purchaseToken);
        JSONObject purchaseData = null;
        if (!TextUtils.isEmpty(purchseDataString)) {
            try {
                purchaseData = new JSONObject(purchseDataString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return purchaseData;
    }

    /**
     * The purchase token itself is the SharedPreferences key; an empty token or a null object
     * writes nothing.
     */
    private void putPurchaseData(Context ctx, String purchaseToken, JSONObject jsonObject) {
        if (TextUtils.isEmpty(purchaseToken) || jsonObject == null) {
            return;
        }
        SharedPreferenceUtil.putString(ctx, purchaseToken, jsonObject.toString());
    }

    /**
     * Ends the connection, clears the flag and the client, and logs any exception. When the client
     * is already null it does nothing.
     */
    public void end() {
        try {
            if (GooglePlayBillingClient != null) {
                GooglePlayBillingClient.endConnection();
                isConnected = false;
                GooglePlayBillingClient = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These names serve both as keys in the saved purchase JSON and as POST field names, so saved
     * data can be read back straight into the request.
     */
    private static final String ORIGINAL_JSON_DATA = "orderJson";
    private static final String PRODUCT_ID = "productId";
    private static final String USER_ID = "userId";
    private static final String SERVER_ID = "serverId";
    private static final String ROLE_ID = "roleId";
    private static final String PAY_CHANNEL = "payChannel";
    private static final String EXTRA_DATA = "extraData";

}
