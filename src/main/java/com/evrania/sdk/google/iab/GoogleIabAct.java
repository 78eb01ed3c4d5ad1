/*
 * Runs one Google Play in-app purchase for a single product inside a short-lived activity and
 * reports the outcome through a static callback. The static start methods put the product id, a
 * JSON payload built from the user id and cno, and the raw ids into an intent. onCreate reads them
 * back, and startIab connects the BillingClient, queries the product's details and launches the
 * billing flow. A purchased item is turned into a result, consumed, stored locally as a pay record
 * and sent to the server on a worker thread. An ITEM_ALREADY_OWNED answer instead finds the owned
 * purchase, consumes it and hands it on as a recovered record. Outcomes reach the caller through
 * quitOnSuccess, quitOnCancel or quitOnError, which post to the UI thread, invoke the callback and
 * finish the activity.
 */
package com.evrania.sdk.google.iab;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.evrania.sdk.common.utils.MetadataHelper;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.google.iab.callbacks.GoogleIabCallback;
import com.evrania.sdk.google.iab.entity.GoogleIabError;
import com.evrania.sdk.google.iab.entity.GoogleIabResult;
import com.evrania.sdk.google.iab.entity.GooglePayLoad;
import com.evrania.sdk.google.iab.entity.R2AdjustData;
import com.evrania.sdk.google.iab.entity.R2PayResult;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;
import com.evrania.sdk.google.iab.utils.R2IABUtil;
import com.evrania.sdk.widget.R2LoadingView;
import com.evrania.sdk.track.R2TrackApi;
import com.evrania.sdk.track.TrackEvent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/* ---------------------------------------------------------
 *
 * Google IAB Core Class(Act)
 *
   --------------------------------------------------------- */
public class GoogleIabAct extends Activity
{
	/**
	 * Requested product id. It is compared with the returned details and purchases through
	 * equalsIgnoreCase. These fields are volatile because billing callbacks and worker threads
	 * read them.
	 */
	private volatile String SKU = "";
	/**
	 * JSON built by GooglePayLoad from userId and cno. After the billing flow launches, it is
	 * saved in preferences under the product id so a later recovery can read it back.
	 */
	private volatile String payload = "";
	/**
	 * userId and cno from the start intent. handleTheMissingPurchase falls back to them when the
	 * payload and preferences yield nothing.
	 */
	private volatile String userId = "";
	private volatile String cno = "";
	
	/**
	 * Built in startIab and ended in onDestroy.
	 */
	private BillingClient mBillingClient;
	/**
	 * Set only by the sku details listener, just before purchase() is posted, so purchase() runs
	 * only after a successful details query.
	 */
	private volatile SkuDetails SKU_DETAILS;
	/**
	 * Set by handlePurchaseSuccessfully, then read by dealWithSuccessfulPurchase and
	 * notifySdkServer.
	 */
	private volatile Purchase mCurrentPurchase;
	
	/**
	 * Intent extra keys. PAY_DATA holds a Bundle with PRODUCT_ID and PAYLOAD, while USER_ID and
	 * CNO travel as top-level string extras.
	 */
	private static final String PAY_DATA = "_pay_data";
	private static final String PRODUCT_ID = "_product_id";
	private static final String PAYLOAD = "_payload";
	
	private static final String USER_ID = "user_id";
	private static final String CNO = "cno";
	private static final String INTERNAL_TRACK = "is_internal_track";
	/**
	 * Created in onCreate only after the product id check passes, hence the null checks before
	 * each use.
	 */
	private PayResultDbHelper payResultDbHelper = null;
	
	/**
	 * Created in onCreate, filled by dealWithSuccessfulPurchase and passed to onSuccess.
	 */
	private volatile GoogleIabResult googleIabResult = null;
	/**
	 * Built in notifySdkServer and read by the sender thread it starts.
	 */
	private volatile R2PayResult r2PayResult = null;
	
	/**
	 * Static, so it is shared by all instances; each start call replaces the callback stored by
	 * the previous one.
	 */
	private static GoogleIabCallback<GoogleIabResult> iabCallback = null;
	
	/**
	 * Saves adjust tracking data only when the token is non-empty and the amount is positive. For
	 * example, an amount of 0 skips saving entirely. It then delegates to the five-argument start
	 * in every case.
	 */
	public static void start(Context context,
							 String userId,
							 String productId,
							 String cno,
							 String adjustTrackToken,
							 double adjustTrackAmount,
							 GoogleIabCallback<GoogleIabResult> callback) {
		// save the adjust data for possible event tracking
		if(!TextUtils.isEmpty(adjustTrackToken) && adjustTrackAmount > 0) {
			try {
				R2AdjustData adjustData = new R2AdjustData();
				adjustData.setProductId(productId);
				adjustData.setTrackToken(adjustTrackToken);
				adjustData.setTrackAmount(adjustTrackAmount);
				// Inserts only when a context exists and the data is non-empty by
				// R2AdjustData.isEmpty.
				if(context != null && !adjustData.isEmpty()) {
					AdjustDataDbHelper helper = new AdjustDataDbHelper(context);
					helper.insertNewAdjustData(adjustData);
				}
			} catch (Exception e) {
				// A failure to save is logged and swallowed, so the purchase still starts.
				GoogleIabLogger.i("exception when saving the adjust data");
			}
		}

		start(context, userId, productId, cno, callback);
	}
	
	public static void start(Context context,
							 String userId,
							 String productId,
							 String cno,
							 GoogleIabCallback<GoogleIabResult> callback)
	{
		// The callback is stored before the activity is launched, so it is already in place when
		// any quit method runs.
		iabCallback = callback;
		
		// The same JSON is parsed again by GooglePayLoad in handleTheMissingPurchase to recover
		// the user id and cno.
		String payload = GooglePayLoad.toJSONStr(userId, cno);
		
		Bundle data = new Bundle();
		data.putString(PRODUCT_ID, productId);
		data.putString(PAYLOAD, payload);
		
		Intent intent = new Intent(context, GoogleIabAct.class);
		intent.putExtra(PAY_DATA, data);
		intent.putExtra(USER_ID, userId);
		intent.putExtra(CNO, cno);
		// NEW_TASK allows a non-activity context to start this activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Intent startIntent = getIntent();
		// A null intent finishes the activity without calling the callback.
		if(startIntent == null) {
			finish();
		} else {
			Bundle iabPayData = startIntent.getBundleExtra(PAY_DATA);
			
			if(iabPayData != null) {
				SKU = iabPayData.getString(PRODUCT_ID);
				payload = iabPayData.getString(PAYLOAD);
				GoogleIabLogger.i("this.payload = " + payload);
			}
			
			// A missing bundle leaves SKU at its initial empty value, so that case also ends here
			// with error -2 through the callback.
			if(TextUtils.isEmpty(SKU)) {
				quitOnError(new GoogleIabError(-2, "NO IAB PAY DATA"));
				return;
			}
			
			userId = startIntent.getStringExtra(USER_ID);
			cno = startIntent.getStringExtra(CNO);
			
			payResultDbHelper = new PayResultDbHelper(getApplicationContext());
			googleIabResult = new GoogleIabResult();
		  
			startIab();
		}
	}
	
	private void startIab()
	{
		GoogleIabLogger.i("--- google iab starts to set up ---");
		
		// The loading dialog is built non-cancelable and stays up until the activity ends.
		isCancelled = false;
		showSystemDefaultProgressDialog();
		
		// The purchases listener must be set on the builder; the purchase outcome arrives only
		// through it.
		mBillingClient = BillingClient.newBuilder(this).setListener(purchasesUpdatedListener)
				.enablePendingPurchases().build();

		mBillingClient.startConnection(new BillingClientStateListener()
		{
			@Override
			public void onBillingSetupFinished(BillingResult billingResult)
			{
				int errCode = billingResult.getResponseCode();
				
				// Only an OK setup moves on to the details query; any other code ends with that
				// code as the error.
				if(errCode == BillingClient.BillingResponseCode.OK)
				{
					GoogleIabLogger.i("google iab set up successfully");
					querySkuDetails();
				}
				else
				{
					GoogleIabLogger.e("google iab failed to set up,[ errCode = " + errCode + ", errMsg = " + billingResult.getDebugMessage() + " ]");
					quitOnError(new GoogleIabError(errCode, "IAB SETUP FAILED [" + billingResult.getDebugMessage() + "]"));
				}
			}

			@Override
			public void onBillingServiceDisconnected()
			{
				GoogleIabLogger.e("google iab failed to set up => onBillingServiceDisconnected");
				// A disconnect at any point, including mid-flow, ends the activity with error -1.
				quitOnError(new GoogleIabError(-1, "google iab failed to set up => onBillingServiceDisconnected"));
			}
		});
	}
	
	//--- Query Sku Details Start ---
	private void querySkuDetails()
	{
		GoogleIabLogger.i("--- google iab starts to query the sku details ---");
		
		// Asks for exactly one product, of type INAPP.
		List<String> skuList = new ArrayList<>();
		skuList.add(SKU);
		
		SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
		params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

		mBillingClient.querySkuDetailsAsync(params.build(), skuDetailsResponseListener);
	}

	private SkuDetailsResponseListener skuDetailsResponseListener = new SkuDetailsResponseListener()
	{
		@Override
		public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList)
		{
			// Only an entry whose sku matches SKU (ignoring case) leads on to the billing flow.
			if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&
			   skuDetailsList != null &&
			   skuDetailsList.size() > 0)
			{
				GoogleIabLogger.i("--- query the sku details successfully ---");
				
				SkuDetails currentSkuDetails = null;
				for(SkuDetails s : skuDetailsList)
				{
					if(SKU.equalsIgnoreCase(s.getSku()))
					{
						currentSkuDetails = s;
						break;
					}
				}
				
				if(currentSkuDetails != null)
				{
					GoogleIabLogger.i(currentSkuDetails.toString());
					SKU_DETAILS = currentSkuDetails;
					
					// launch billing flow
					purchaseInTheMainUiThread();
				}
			}
			else
			{
				// An OK code with an empty or null list also lands here, so the error then carries
				// code 0 (OK).
				int errCode = billingResult.getResponseCode();
				String errMsg = billingResult.getDebugMessage();
				GoogleIabLogger.e("failed to query the sku details, [ errCode = " + errCode + ", errMsg = " + errMsg + " ]");
				quitOnError(new GoogleIabError(errCode, "QUERY SKU DETAILS FAILED [" + billingResult.getDebugMessage() + "]"));
			}
		}
	};
	//--- Query Sku Details End ---
	
	//--- Purchases Updated Listener Start ---
	/**
	* Called when purchases are updated; set on the BillingClient when it is built.
	**/
	private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener()
	{
		@Override
		public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
		{
			// Three outcomes: OK with a matching purchase leads to handling; USER_CANCELED leads
			// to the cancel callback; other codes lead to recovery or an error.
			if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&
			   purchases != null &&
			   purchases.size() > 0)
			{
				// pick the purchase of the current sku
				Purchase mPurchase = null;
				for(Purchase p : purchases)
				{
					if(SKU.equalsIgnoreCase(p.getSku()))
					{
						mPurchase = p;
						break;
					}
				}
				
				if(mPurchase != null)
				{
					GoogleIabLogger.i("purchasesUpdatedListener => callback SUCCESS");
					
					// handle the pay result
					handlePurchaseSuccessfully(mPurchase);
				}
			}
			else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED)
			{
				GoogleIabLogger.e("purchasesUpdatedListener => callback CANCELED");
				quitOnCancel();
			}
			else
			{
				int errCode = billingResult.getResponseCode();
				String errMsg = billingResult.getDebugMessage();
				GoogleIabLogger.e("purchasesUpdatedListener => callback ERROR [ errCode = " + errCode + ", errMsg = " + errMsg + " ]");
				
				// Play returns this when an earlier purchase of the product is still unconsumed.
				// Recovery consumes it and ends with onCancel rather than onSuccess.
				if(errCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED)
				{
					// if item already owned, try to get the purchases to consume
					queryPurchases();		
				}
				else
				{
					quitOnError(new GoogleIabError(errCode, errMsg));
				}
			}
		}
	};
	//--- Purchases Updated Listener End ---
	
	private void purchaseInTheMainUiThread()
	{
		// Posts the launch to the UI thread, whichever thread delivered the details.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{		
				purchase();
			}
		});
	}
	
	//--- Purchase Start ---	
	private void purchase()
	{
		GoogleIabLogger.i("--- google iab starts to purchase ---");
		
		BillingFlowParams flowParams = BillingFlowParams.newBuilder()
				.setSkuDetails(SKU_DETAILS)
				.build();
		
		// The return value only tells whether the flow started; the purchase result comes later
		// through purchasesUpdatedListener.
		BillingResult billingResult = mBillingClient.launchBillingFlow(GoogleIabAct.this, flowParams);
		int rstCode = billingResult.getResponseCode();

        if (rstCode == BillingClient.BillingResponseCode.OK) {
			GoogleIabLogger.i("--- launch Billing Flow successfully ---");
			// Stores the payload under the product id, the second source handleTheMissingPurchase
			// tries. A launch failure is only logged.
			SharedPreferenceUtil.putProductCnoUserIdMapping(getBaseContext(), SKU, payload);
		} else {
			GoogleIabLogger.e("failed to the launch Billing Flow, errCode = " + rstCode);
		}
	}
	//--- Purchase End ---
	
	//--- Consume Purchase Start ---
	private void handlePurchaseSuccessfully(Purchase purchase)
	{
		mCurrentPurchase = purchase;
		
		GoogleIabLogger.i("purchase data(json) => " + mCurrentPurchase.toString());
		
		int mPurchaseState = mCurrentPurchase.getPurchaseState();
		String currentPurchaseToken = mCurrentPurchase.getPurchaseToken();
		
		// Only PURCHASED with a non-empty token goes on; other states, such as PENDING, stop here.
		if(mPurchaseState == Purchase.PurchaseState.PURCHASED && !TextUtils.isEmpty(currentPurchaseToken))
		{
			// build the result for the callback
			dealWithSuccessfulPurchase();
			
			// Here we must consume the Async first to allow users to buy the product again
			consumePurchaseAsync(currentPurchaseToken);
		}
	}
	
	private void dealWithSuccessfulPurchase()
	{
		GoogleIabLogger.i("--- build the iab result for the callback ---");
		
		// Fills the callback result from mCurrentPurchase, so it must run after
		// handlePurchaseSuccessfully sets that field.
		googleIabResult.mResponse = BillingClient.BillingResponseCode.OK;
		googleIabResult.mMessage = "success";
		googleIabResult.mItemType = BillingClient.SkuType.INAPP;
		googleIabResult.mOrderId = mCurrentPurchase.getOrderId();
		googleIabResult.mPackageName = mCurrentPurchase.getPackageName();
		googleIabResult.mSku = mCurrentPurchase.getSku();
		googleIabResult.mPurchaseTime = mCurrentPurchase.getPurchaseTime();
		googleIabResult.mDeveloperPayload = mCurrentPurchase.getDeveloperPayload();
		googleIabResult.mToken = mCurrentPurchase.getPurchaseToken();
		googleIabResult.mOriginalJson = mCurrentPurchase.getOriginalJson();
		googleIabResult.mSignature = mCurrentPurchase.getSignature();
		
		try {
			// optInt returns 0 when the key is absent. On a parse failure mPurchaseState keeps its
			// prior value.
			JSONObject o = new JSONObject(googleIabResult.mOriginalJson);
			googleIabResult.mPurchaseState = o.optInt("purchaseState");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void consumePurchaseAsync(String purchaseToken)
	{
		GoogleIabLogger.i("--- google iab starts to comsume async the purchase ---");
		
		ConsumeParams consumeParams =
				ConsumeParams.newBuilder()
						.setPurchaseToken(purchaseToken)
						.build();
		
		// Consuming frees the product to be bought again. Its result goes to
		// consumeResponseListener, which notifies the server on OK or quits with the billing error
		// code otherwise.
		mBillingClient.consumeAsync(consumeParams, consumeResponseListener);
	}
	
	private ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener()
	{
		@Override
		public void onConsumeResponse(BillingResult billingResult, String purchaseToken)
		{
			if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
			{
				GoogleIabLogger.i("--- comsume async successfully ---");
				notifySdkServer();
			}
			else
			{
				int errCode = billingResult.getResponseCode();
				String errMsg = billingResult.getDebugMessage();
				GoogleIabLogger.e("failed to comsume async => [ errCode = " + errCode + ", errMsg = " + errMsg +" ]");
				
				quitOnError(new GoogleIabError(errCode, errMsg));
			}
		}
	};
	//--- Consume Purchase End ---
	
	//--- Notify Pay Result Start ---
	private void notifySdkServer()
	{
		GoogleIabLogger.i("---- notifySdkServer called ----");

        GoogleIabLogger.i("--- saving the pay result in the local database ---");

        // The final "n" marks a normal purchase; handleTheMissingPurchase builds its record with
        // "y".
        r2PayResult = new R2PayResult(getApplicationContext(),
                SKU,
                userId,
                MetadataHelper.getGameId(getApplicationContext()),
                cno,
                mCurrentPurchase.getOrderId(),
                mCurrentPurchase.getOriginalJson(),
                mCurrentPurchase.getSignature(),
                R2IABUtil.getAdref(getApplicationContext()),
                "n");

		// The record is written before sending. It stays in the database if no attempt returns a
		// code, and GoogleIabOrdersHandler is then started.
		if(payResultDbHelper != null) {
			try {
				payResultDbHelper.insertNewPayResult(r2PayResult);
				GoogleIabLogger.i("r2 pay result is locally saved");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// send the result to the server right now
		new Thread()
		{
			@Override
			public void run()
			{
				// MIN_VALUE is the sentinel for "no attempt returned a code". notifyResult is not
				// reset between attempts, so it keeps the last value any attempt returned.
				int notifyResult = Integer.MIN_VALUE;

                // tryTimes-- > 0 checks 3, 2 and 1, giving at most three attempts. The loop stops
                // early on 200 or 201.
                int tryTimes = 3;
				while(tryTimes-- > 0) {
					try {
						notifyResult = PayResultSender.notifySdkServerFirstTime_(r2PayResult, getApplicationContext());
					} catch (Exception e) {
						e.printStackTrace();
					}

					if(notifyResult == 200 || notifyResult == 201) {
						break;
					}
				} // end while
				// Any returned code counts as delivered and deletes the local record. For example,
				// a 500 deletes it and then ends with error -11.
				if(notifyResult != Integer.MIN_VALUE)
				{
					GoogleIabLogger.e("pay result is successfully sent to the server this time,now delete it from the db");
					if(payResultDbHelper != null)
					{
						try {
							payResultDbHelper.deletePayResult(r2PayResult);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					// Only 201 also triggers the first-charge tracking event; both 200 and 201
					// report success.
					if(notifyResult == 201)	{
						logFirstChargeEvent();
					}
					
					if(notifyResult == 200 || notifyResult == 201) {
						quitOnSuccess(googleIabResult); // return success to calling thread
					} else {
						quitOnError(new GoogleIabError(-11, "Although pay result is successfully sent to the server this time, response code is not 0 or 1"));
					}
				}
				else
				{
					GoogleIabLogger.e("failed to send pay result to the server this time,now start the sending thread to handle it");
					
					// Reached only when every attempt threw, leaving the record in the database
					// for the orders handler.
					GoogleIabOrdersHandler.start(getBaseContext());
					
					quitOnError(new GoogleIabError(-12, "failed to send pay result to the server this time"));
				}
			}
		}.start();
	}
	//--- Notify Pay Result End ---
	
	//--- Query Purchases To Retry Start ---
	private void queryPurchases()
	{
		GoogleIabLogger.i("--- google iab starts to query the purchases ---");
		
		// Cleared before each query so a stale match from an earlier run is never consumed.
		missingPurchase = null;	
		// queryPurchases on the client is synchronous, so it runs off the UI thread.
		new Thread(queryToExecute).start();
	}
	
	private Runnable queryToExecute = new Runnable()
	{
		@Override
		public void run()
		{
			// Takes the first owned INAPP purchase whose sku matches SKU (ignoring case). A null
			// result, an empty list or no match all end in onCancel.
			Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);

			if(purchasesResult != null)
			{
				List<Purchase> purchases = purchasesResult.getPurchasesList();
				if(purchases != null && purchases.size() > 0)
				{
					GoogleIabLogger.e("================= purchases =================");
					
					for(Purchase p : purchases)
					{
						GoogleIabLogger.i("purchase => " + p.toString());
						if(SKU.equalsIgnoreCase(p.getSku()))
						{
							missingPurchase = p;
							break;
						}
					}
					
					GoogleIabLogger.e("==================== end ====================");
				}
				else
				{
					GoogleIabLogger.e("**** Purchases List Is Empty ****");
				}
			}
			
			if(missingPurchase != null)
			{
				GoogleIabLogger.e("--- Opps,find the missing purchase ---");
				consumeMissingPurchaseInTheMainUiThread();
			}
			else
			{
				quitOnCancel();
			}
		}
	};
	
	/**
	 * Written by the query thread and read on the UI thread, hence volatile.
	 */
	private volatile Purchase missingPurchase = null;
	private void consumeMissingPurchaseInTheMainUiThread()
	{
		GoogleIabLogger.i("--- consumeMissingPurchaseInTheMainUiThread is called ---");
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Consumes on the UI thread; the outcome goes to
				// consumeMissingPurchaseResponseListener.
				String mPurchaseToken = missingPurchase.getPurchaseToken();
				ConsumeParams _consumeParams = ConsumeParams.newBuilder().setPurchaseToken(mPurchaseToken).build();
				mBillingClient.consumeAsync(_consumeParams, consumeMissingPurchaseResponseListener);
			}
		});
	}
	
	private ConsumeResponseListener consumeMissingPurchaseResponseListener = new ConsumeResponseListener()
	{
		@Override
		public void onConsumeResponse(BillingResult billingResult, String purchaseToken)
		{
			// Both outcomes end in onCancel. Only a successful consume saves the recovered
			// purchase and starts the orders handler.
			if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
			{
				GoogleIabLogger.i("--- [missing] comsume async successfully ---");
				handleTheMissingPurchase();
				quitOnCancel();
			}
			else
			{
				int errCode = billingResult.getResponseCode();
				String errMsg = billingResult.getDebugMessage();
				GoogleIabLogger.e("[missing] failed to comsume async => [ errCode = " + errCode + ", errMsg = " + errMsg +" ]");
				quitOnCancel();
			}
		}
	};
	
	/**
	 * Resolves the user id and cno in order: the purchase's developer payload, then the preference
	 * mapping saved by purchase(), then this activity's own values.
	 */
	private void handleTheMissingPurchase()
	{
		String product_id = missingPurchase.getSku();
		String _userId = "";
		String _cno = "";
		String developer_payload = missingPurchase.getDeveloperPayload();
		// first get the userid and cno from the payload if the payload is not empty
		if(TextUtils.isEmpty(developer_payload))
		{
			GoogleIabLogger.e("missingPurchase.getDeveloperPayload() is empty");
			
			// then get the userid and cno from the local preference file with the key of product_id
			developer_payload = SharedPreferenceUtil.getProductCnoUserIdMapping(getBaseContext(), product_id);
			if(TextUtils.isEmpty(developer_payload))
			{
				GoogleIabLogger.e("getProductCnoUserIdMapping() is empty");
			}
		}
		
		if(!TextUtils.isEmpty(developer_payload))
		{
			GoogleIabLogger.e("using the developer_payload => " + developer_payload);
			
			GooglePayLoad googlePayLoad = new GooglePayLoad(developer_payload);
			_userId = googlePayLoad.getUserid();
			_cno = googlePayLoad.getCno();
		}
		
		// The fallback replaces both values together. For example, a payload with a user id but no
		// cno switches both to the current userId and cno.
		if(TextUtils.isEmpty(_userId) || TextUtils.isEmpty(_cno))
		{
			GoogleIabLogger.e("FAILED to find the userid and cno from the google payload or the local preference file");
			
			// at last , use the current userid and cno
			_userId = userId;
			_cno = cno;
		}
		else
		{
			GoogleIabLogger.i("find the userid and cno from the google payload or the local preference file");
			GoogleIabLogger.i("_userId = " + _userId);
			GoogleIabLogger.i("_cno = " + _cno);
		}
		
		// The "y" flag marks a recovered purchase. It is only stored here and left to
		// GoogleIabOrdersHandler, not sent directly.
		R2PayResult missingR2PayResult = new R2PayResult(getApplicationContext(),
				product_id,
				_userId,
				MetadataHelper.getGameId(getApplicationContext()),
				_cno,
				missingPurchase.getOrderId(),
				missingPurchase.getOriginalJson(),
				missingPurchase.getSignature(),
				R2IABUtil.getAdref(getApplicationContext()),
				"y");
		
		if(payResultDbHelper != null)
		{
			try {
				payResultDbHelper.insertNewPayResult(missingR2PayResult);
				GoogleIabLogger.i("missingR2PayResultis locally saved");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		GoogleIabOrdersHandler.start(getBaseContext());
	}
	//--- Query Purchases To Retry End ---
	
	private void logFirstChargeEvent() {
		// Called only when the server answered 201.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				TrackEvent firstChargeEvent = new TrackEvent();
				R2TrackApi.getInstance().trackFirstCharge(getBaseContext(), firstChargeEvent);
			}
		});
	}
	
	private void logPayEvent() {
		TrackEvent payEvent = new TrackEvent();
		payEvent.setParam("product_id", SKU);
		// The event's order_id parameter is set to cno, not to the Play order id.
		payEvent.setParam("order_id", cno);
		R2TrackApi.getInstance().trackPay(getBaseContext(), payEvent);
	}
	
	private void quitOnSuccess(final GoogleIabResult rst)
	{
		GoogleIabLogger.i("quitOnSuccess() called");
		// Posting to the UI thread lets the sender thread call this. The pay event is logged
		// before the callback, and the activity finishes after it.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				logPayEvent();
				if(iabCallback != null) {
					iabCallback.onSuccess(rst);
				}
				
				finish(); // immediately finish the current act after return the result
			}
		});
	}
	
	private void quitOnCancel()
	{
		GoogleIabLogger.e("quitOnCancel() called");
		// Used for user cancels, for recovery of an owned item whatever its consume result, and
		// for a user-cancelled dialog.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if(iabCallback != null) {
					iabCallback.onCancel();
				}
				finish();
			}
		});
	}
	
	private void quitOnError(final GoogleIabError error)
	{
		// Logged at once on the calling thread, while the callback and finish run later on the UI
		// thread.
		GoogleIabLogger.e("quitOnError => [ errCode:" + error.getCode() + ", errMsg = " + error.getDescription() + " ]");

		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if(iabCallback != null) {
					iabCallback.onError(error);
				}

				finish();
			}
		});
	}
	
	//------------------------------ SDK Progress Dialog ------------------------------
	private volatile boolean isCancelled = false;
	/**
	 * Separates programmatic dialog cancels from user cancels, so only a user cancel triggers
	 * quitOnCancel in the OnCancelListener.
	 */
	private volatile boolean cancelledByProgram = false;
    private R2LoadingView dialog = null;
	
	private void showSystemDefaultProgressDialog()
	{	
		// Replaces any existing dialog, flagging that cancel as programmatic so it does not quit
		// the activity.
		if(dialog != null) {
			cancelledByProgram = true;
			dialog.cancel();
			dialog = null;
		}
		
		dialog = new R2LoadingView(GoogleIabAct.this);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		isCancelled = false;
		cancelledByProgram = false;
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog)
			{
				isCancelled = true;
				if(!cancelledByProgram) {
					GoogleIabLogger.e("--- user cancelled the purchase process,OnCancelListener() called ---");
					quitOnCancel();
				}
			}
		});
		
		dialog.show();
	}
	
	private void cancelSystemDefaultProgressDialog() {
		try {
			if(dialog != null) {
				// Clears the flag before cancelling, so the listener treats this cancel like a
				// user cancel and calls quitOnCancel.
				cancelledByProgram = false;
				dialog.cancel();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	protected void onStart()
	{
		// The lifecycle overrides below only log and then delegate to the superclass.
		GoogleIabLogger.i(this.getClass().getSimpleName() + "-onStart() called");
		super.onStart();
	}
	
	protected void onRestart()
	{
		GoogleIabLogger.i(this.getClass().getSimpleName() + "-onRestart() called");
		super.onRestart();
	}
	
	protected void onResume()
	{
		GoogleIabLogger.i(this.getClass().getSimpleName() + "-onResume() called");
		super.onResume();
	}
		
	public void onPause()
	{
		GoogleIabLogger.i(this.getClass().getSimpleName() + "-onPause() called");
		super.onPause();
	}
	
	public void onStop()
	{
		GoogleIabLogger.i(this.getClass().getSimpleName() + "-onStop() called");
		super.onStop();
	}

	protected void onDestroy()
	{
		GoogleIabLogger.i(this.getClass().getSimpleName() + "-onDestroy() called");

        try {
            // Ends the billing connection so no listener fires into a destroyed activity.
            if (mBillingClient != null) {
                mBillingClient.endConnection();
            }

            if (dialog != null) {
                // Marked programmatic so destroying the activity does not also send onCancel.
                cancelledByProgram = true;
                dialog.cancel();
                dialog = null;
            }
        } catch (Exception e) {
            // Exceptions are swallowed so super.onDestroy always runs.
            e.printStackTrace();
        }

		super.onDestroy();
	}
}
