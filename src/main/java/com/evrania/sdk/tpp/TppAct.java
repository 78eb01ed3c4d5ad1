package com.evrania.sdk.tpp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrania.sdk.RTApiRequest;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.ResourceIdUtil;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBaseData;
import com.evrania.sdk.widget.R2LoadingView;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Registers itself as the click listener for the header back and cancel views, and is also exposed
 * to page scripts under the name rtsdkobj.
 */
public class TppAct  extends Activity implements View.OnClickListener {
    /*----- intent 中传递数据用的 key -----*/
    private static final String USER_ID = "user_id";
    /**
     * These keys are written by start and read back in onCreate, so both sides must use the same
     * constant for each field.
     */
    private static final String PRODUCT_ID = "productId";
    private static final String PRODUCT_NAME = "productName";
    private static final String ROLE_ID = "roleId";
    private static final String SERVER_ID = "serverId";
    private static final String EXTRA_DATA = "extraData";
    private static final String GAME_CNO = "gameCno";
    private static final String PAY_REGION = "payRegion";
    private static final String PAY_CHANNEL = "payChannel";
    /**
     * Prefix of the URL the payment page navigates to when it hands a result back;
     * shouldOverrideUrlLoading matches it with startsWith, and handleJsDataUrl strips it before
     * splitting the query.
     */
    private static final String JS_CALLBACK_URL_PATTERN = "rtandroidsdk://jstosdk/?";
    /**
     * Result codes as used by callback: 0 goes to onSuccess, 1 to onCancel, and every other value,
     * including 404 and 505, to onError with the code turned into a string.
     */
    private static final int RST_CODE_SUCCESS = 0;
    private static final int RST_CODE_CANCELLED = 1;
    private static final int RST_CODE_FAILED = 2;
    private static final int RST_CODE_FAILED_TO_PLACE_ORDER = 404;    // 下单失败
    private static final int RST_CODE_EXCEPTION_CODE = 505;      // 其它的异常（主要在数据交换时）

    /**
     * Basic Data
     */
    private volatile String userId;
    private volatile String productId;
    private volatile String productDisplayName;
    private volatile String roleId;
    private volatile String serverId;
    private volatile String extraData;
    private volatile String gameCno;
    private volatile String payRegion;
    private volatile String payChannel;
    /**
     * Set on the first onResume so that later resumes, such as returning from another app, do not
     * place a second order.
     */
    private volatile boolean isLoadingCalled = false;

    /**
     * 文件选择回调
     */
    private volatile ValueCallback<Uri> uploadMessage;
    /**
     * Filled by the chrome client's file chooser hooks, the single-Uri form and the array form
     * each in its own field.
     */
    private volatile ValueCallback<Uri[]> uploadMessageAboveL;

    /**
     * 回调接口
     */
    public static R2Callback<String> payCallback;

    /**
     * place order callback
     */
    private R2Callback<ResponseBaseData> placeOrderCallback = new R2Callback<ResponseBaseData>() {
        // Reads the payment page address from the response key url and loads it; an empty url is
        // reported as error 505.
        @Override
        public void onSuccess(ResponseBaseData result) {
            // Each of the three outcomes dismisses the dialog first, so it does not stay up after
            // the request returns.
            dismissLoadingView();
            // If the user cancelled the loading dialog, payCallback.onCancel has already run and
            // the activity is finishing, so the result is only logged.
            if (isPlaceOrderProcessCancelled) {
                R2Logger.e("--- already cancelled ---");
            } else {
                String loadingUrl = result.getRespValueByKey("url");
                if (!TextUtils.isEmpty(loadingUrl)) {
                    onPlaceOrderSucceeded(loadingUrl);
                } else {
                    callback(RST_CODE_EXCEPTION_CODE, "invalid data from the sdk server", "");
                }
            }
        }

        @Override
        public void onCancel() {
            dismissLoadingView();
            if (isPlaceOrderProcessCancelled) {
                R2Logger.e("--- already cancelled ---");
            } else {
                callback(RST_CODE_CANCELLED, "cancelled", "");
            }
        }

        @Override
        public void onError(R2Error error) {
            dismissLoadingView();
            if (isPlaceOrderProcessCancelled) {
                R2Logger.e("--- already cancelled ---");
            } else {
                // A server error code of -404 is reported to the caller as a cancel; any other
                // error becomes code 404 with the server's description as its message.
                if ("-404".equalsIgnoreCase(error.getCode())) {
                    callback(RST_CODE_CANCELLED, "cancelled", "");
                } else {
                    callback(RST_CODE_FAILED_TO_PLACE_ORDER, error.getDesc(), "");
                }
            }
        }
    };

    /**
     * webViewClient
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            R2Logger.d("try to load => " + url);
            if (url.startsWith(JS_CALLBACK_URL_PATTERN)) {
                handleJsDataUrl(url);
            } else if(url.startsWith("intent://")){
                // intent 链接不做处理，直接拦截
                R2Logger.e("ignore url starting with intent...");
                return true;
            } else {
                return false;
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            R2Logger.d("onPageStarted => " + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            R2Logger.d("onPageFinished => " + url);
            super.onPageFinished(view, url);
        }
    };

    /**
     * webChromeClient
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is reset to 0, so it shows empty once the page has finished loading
            // instead of staying full.
            if (newProgress == 100) {
                progressBar.setProgress(0);
            } else {
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        // 旧版 WebView 的文件选择入口
        @SuppressWarnings("unused")
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            R2Logger.d("webChromeClient.openFileChooser(...) called");
            uploadMessage = valueCallback;
        }

        // for andriod version >= 5.0
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            R2Logger.d("webChromeClient.onShowFileChooser(...) called");
            uploadMessageAboveL = filePathCallback;
            // Returning true tells the WebView the app has taken over the chooser and will answer
            // through filePathCallback.
            return true;
        }

    };

    /**
     * Stores callback in the static payCallback, replacing any earlier one, then starts TppAct
     * with each order field as a string extra. FLAG_ACTIVITY_NEW_TASK lets context be a
     * non-activity context such as the application context.
     */
    public static void start(final Context context,
                             final String userId,
                             final String productId,
                             final String productDisplayName,
                             final String roleId,
                             final String serverId,
                             final String extraData,
                             final String gameCno,
                             final String payRegion,
                             final String payChannel,
                             final R2Callback<String> callback
                             ) {
        payCallback = callback;
        Intent intent = new Intent(context, TppAct.class);
        intent.putExtra(USER_ID, userId);
        intent.putExtra(PRODUCT_ID, productId);
        intent.putExtra(PRODUCT_NAME, productDisplayName);
        intent.putExtra(ROLE_ID, roleId);
        intent.putExtra(SERVER_ID, serverId);
        intent.putExtra(EXTRA_DATA, extraData);
        intent.putExtra(GAME_CNO, gameCno);
        intent.putExtra(PAY_REGION, payRegion);
        intent.putExtra(PAY_CHANNEL, payChannel);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 各种view
     */
    RelativeLayout backView;
    RelativeLayout cancelView;
    TextView titleTv;
    ProgressBar progressBar;
    LinearLayout webViewContainer;
    RelativeLayout contentRootLayout;
    /**
     * Created in code and added to webViewContainer rather than declared in the layout; set to
     * null once torn down by quitNow or onDestroy.
     */
    private WebView payWebView;

    /**
     * Url
     */
    private volatile String PAY_URL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent startIntent = getIntent();
        // Without a start intent or with an empty productId there is nothing to order, so the
        // activity closes before any layout is set and no callback is made.
        if (null == startIntent) {
            finish();
            return;
        }
        // 初始化数据
        userId = startIntent.getStringExtra(USER_ID);
        productId = startIntent.getStringExtra(PRODUCT_ID);
        productDisplayName = startIntent.getStringExtra(PRODUCT_NAME);
        roleId = startIntent.getStringExtra(ROLE_ID);
        serverId = startIntent.getStringExtra(SERVER_ID);
        extraData = startIntent.getStringExtra(EXTRA_DATA);
        gameCno = startIntent.getStringExtra(GAME_CNO);
        payRegion = startIntent.getStringExtra(PAY_REGION);
        payChannel = startIntent.getStringExtra(PAY_CHANNEL);
        if (TextUtils.isEmpty(productId)) {
            finish();
            return;
        }
        // 初始化layout
        int tmpResId = ResourceIdUtil.getLayoutId(getBaseContext(), "rt_tpp_act");
        setContentView(tmpResId);
        tmpResId = ResourceIdUtil.getId(getBaseContext(), "rt_tpp_content_root_container");
        contentRootLayout = findViewById(tmpResId);
        tmpResId = ResourceIdUtil.getId(getBaseContext(), "rt_tpp_back_c");
        backView = findViewById(tmpResId);
        backView.setOnClickListener(this);
        tmpResId = ResourceIdUtil.getId(getBaseContext(), "rt_tpp_cancel_c");
        cancelView = findViewById(tmpResId);
        cancelView.setOnClickListener(this);
        tmpResId = ResourceIdUtil.getId(getBaseContext(), "rt_tpp_header_title_tv");
        titleTv = findViewById(tmpResId);
        // Keeps the layout's default title when no display name was passed.
        if (!TextUtils.isEmpty(productDisplayName)) {
            titleTv.setText(productDisplayName);
        }
        tmpResId = ResourceIdUtil.getId(getBaseContext(), "rt_tpp_progress_bar");
        progressBar = findViewById(tmpResId);
        tmpResId = ResourceIdUtil.getId(getBaseContext(), "rt_tpp_wv_container");
        webViewContainer = findViewById(tmpResId);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        payWebView = new WebView(this);
        payWebView.setLayoutParams(params);
        webViewContainer.addView(payWebView);

        // 初始化webview
        WebSettings webSettings = payWebView.getSettings();
        // JavaScript and DOM storage are enabled for the payment page, and LOAD_NO_CACHE makes
        // each load go to the network instead of the cache.
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);

        // Page scripts reach this activity as rtsdkobj; only methods annotated with
        // @JavascriptInterface, here jsdatatosdk, can be called from script.
        payWebView.addJavascriptInterface(this, "rtsdkobj");
        payWebView.setWebViewClient(webViewClient);
        payWebView.setWebChromeClient(webChromeClient);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 加载页面
        if (!isLoadingCalled) {
            isLoadingCalled = true;
            // Placing the order here rather than in onCreate means the WebView the response loads
            // into already exists.
            placeOrder();
        }
    }

    /**
     * 获取url
     */
    private void placeOrder() {
        // The dialog is shown before the request so the user can abort it; the result arrives in
        // placeOrderCallback.
        showLoadingView();
        RTApiRequest apiRequest = new RTApiRequest(getBaseContext(), "enplatPay", "sdkStoreOrder");
        apiRequest.setLoginToken();
        apiRequest.addPostData("productId", productId);
        apiRequest.addPostData("roleId", roleId);
        apiRequest.addPostData("serverId", serverId);
        apiRequest.addPostData("extraData", extraData);
        apiRequest.addPostData("gameCno", gameCno);
        //國家和地區編碼
        apiRequest.addPostData("areaCode", payRegion);
        apiRequest.addPostData("payChannel", payChannel);
        apiRequest.executeAsyncWithCallback(placeOrderCallback);
    }

    /**
     * 地址获取成功
     */
    private void onPlaceOrderSucceeded(String loadingPayUrl) {
        // Kept in a field so that loading reads the address the server returned.
        PAY_URL = loadingPayUrl;
        loading();
    }

    /**
     * 加载支付页面
     */
    private void loading() {
        payWebView.loadUrl(PAY_URL);
    }

    /**
     * 拼接url
     * @return
     */
    private String buildParam(String key, String value) {
        // Returns an empty string when key or value is empty or encoding fails; otherwise a
        // fragment with a leading &, for example key name and value a b give &name=a+b, since
        // URLEncoder turns spaces into +.
        String rst = "";
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            try {
                rst = "&" + key + "=" + URLEncoder.encode(value, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
                rst = "";
            }
        }
        return rst;
    }

    /**
     * 解析 js 回调 url 中的参数
     * @param jsDataUrl
     */
    private void handleJsDataUrl(String jsDataUrl) {
        HashMap<String, String> values = new HashMap<>();
        if (!TextUtils.isEmpty(jsDataUrl)) {
            String jsdata = jsDataUrl.replace(JS_CALLBACK_URL_PATTERN, "");
            R2Logger.e("parsing js callback data => " + jsdata);
            String[] items = jsdata.split("&");
            if (items != null && items.length > 0) {
                for(String item_data : items) {
                    if (item_data != null && item_data.contains("=")) {
                        String[] keyValue = item_data.split("=");
                        // A pair is kept only when split gives exactly two parts, so code= (empty
                        // value) or data=a=b (raw = in the value) drops that pair; a later
                        // duplicate key overwrites the earlier one.
                        if (keyValue != null && keyValue.length == 2) {
                            try {
                                values.put(keyValue[0], URLDecoder.decode(keyValue[1], "utf-8"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        // An empty map still goes on to handleJsDataMap, where the missing code becomes 505.
        handleJsDataMap(values);
    }

    /**
     * 根据 js 回传的数据回调支付结果
     * @param dataMap
     */
    private void handleJsDataMap(HashMap<String, String> dataMap) {
        try {
            String codeStr = dataMap.get("code");
            // A missing code is treated as 505, a missing msg as unknown and a missing data as an
            // empty string.
            if (TextUtils.isEmpty(codeStr)) {
                codeStr = "505";
            }
            String msgStr = dataMap.get("msg");
            if (TextUtils.isEmpty(msgStr)) {
                msgStr = "unknown";
            }
            String dataStr = dataMap.get("data");
            if (TextUtils.isEmpty(dataStr)) {
                dataStr = "";
            }
            // A non-numeric code throws here and is reported as 505 with an invalid-data message;
            // for example code=404&msg=expired reaches onError with code 404 and message expired.
            int code = Integer.parseInt(codeStr);
            if (code == RST_CODE_SUCCESS) {
                R2Logger.d("TppAct => Pay Successfully");
                // On success the page's msg is ignored and only data is passed to onSuccess.
                callback(RST_CODE_SUCCESS, "success", dataStr);
            } else if (code == RST_CODE_CANCELLED) {
                callback(RST_CODE_CANCELLED, msgStr, "");
            } else {
                callback(code, msgStr, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback(RST_CODE_EXCEPTION_CODE, "invalid callback data from js", "");
        }
    }

    /**
     * 返回
     */
    private void goBack() {
        // Steps back through the WebView history while there is any; only at the first page does
        // back become a cancel.
        if (payWebView != null) {
            if (payWebView.canGoBack()) {
                payWebView.goBack();
            } else {
                callback(RST_CODE_CANCELLED, "cancelled", "");
            }
        }
    }

    /**
     * 返回键处理
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the default handling from closing the activity without a
        // result; goBack chooses between page history and cancel.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            R2Logger.e("try to go back...");
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 点击按钮处理事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        if (!DeviceUtil.canDoing()) {
            return;
        }
        if (v == backView) {
            goBack();
        } else if (v == cancelView) {
            // The cancel button skips the page history and ends the flow at once.
            callback(RST_CODE_CANCELLED, "cancelled", "");
        }
    }

    /**
     * 回调
     * code  返回码
     * msg   错误信息等
     * data  其它数据
     */
    private void callback(final int code, final String msg, final String data) {
        // Once the loading dialog was cancelled, its listener has already told payCallback and
        // quit, so later results are dropped rather than reported a second time.
        if (isPlaceOrderProcessCancelled) {
            return;
        }
        // Posted to the UI thread so payCallback runs and the WebView is torn down there, whatever
        // thread reported the result.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (payCallback != null) {
                        if (code == RST_CODE_SUCCESS) {
                            payCallback.onSuccess(data);
                        } else if (code == RST_CODE_CANCELLED) {
                            payCallback.onCancel();
                        } else {
                            payCallback.onError(new R2Error(code + "", msg));
                        }
                    }
                    // The activity closes after reporting, also when no payCallback is set.
                    quitNow();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * quit now
     */
    private void quitNow() {
        if (payWebView != null) {
            try {
                // History is cleared and the view is detached from its container before destroy;
                // the field is set to null so onDestroy skips a second teardown.
                payWebView.clearHistory();
                ((ViewGroup) payWebView.getParent()).removeView(payWebView);
                payWebView.destroy();
                payWebView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // finish runs even if the WebView teardown threw.
        finish();
    }

    /**
     * js 调用的接口
     * @param data
     */
    @JavascriptInterface
    public void jsdatatosdk(final String data) {
        // Runs when page script calls rtsdkobj.jsdatatosdk; the payment result itself reaches
        // callback through the rtandroidsdk URL in shouldOverrideUrlLoading.
        R2Logger.e("Js Passed Data => " + data);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /***********************************************************************************************
     * 下单时的 loading 框
     **********************************************************************************************/
    private R2LoadingView loadingDialogView = null;
    /**
     * Creates a new dialog on each call and keeps it in loadingDialogView for dismissLoadingView.
     * The back key can cancel it but a touch outside cannot; cancelling marks the order process
     * cancelled, reports onCancel directly and quits.
     */
    public void showLoadingView() {
        try {
            loadingDialogView = new R2LoadingView(this);
            loadingDialogView.setCancelable(true);
            loadingDialogView.setCanceledOnTouchOutside(false);
            loadingDialogView.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    R2Logger.e("===== the place order process is cancelled by the user =====");
                    // Set before onCancel and quitNow so that a request result arriving later is
                    // only logged and callback returns without a second report.
                    isPlaceOrderProcessCancelled = true;
                    if (null != payCallback) {
                        payCallback.onCancel();
                    }
                    quitNow();
                }
            });
            loadingDialogView.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When no dialog exists only the field is cleared; the field is always nulled, so the next
     * showLoadingView starts from a new dialog.
     */
    public void dismissLoadingView() {
        try {
            if (null != loadingDialogView) {
                if (loadingDialogView.isShowing()) {
                    loadingDialogView.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadingDialogView = null;
    }

    /**
     * Written by the dialog's cancel listener and read by placeOrderCallback and callback;
     * volatile so a write made on one thread is seen on the others.
     */
    private volatile boolean isPlaceOrderProcessCancelled = false;

    /**
     * onDestroy
     */
    @Override
    protected void onDestroy() {
        // Tears down the WebView only when quitNow has not already done so and set the field to
        // null.
        if (payWebView != null) {
            ((ViewGroup) payWebView.getParent()).removeView(payWebView);
            payWebView.destroy();
            payWebView = null;
        }
        super.onDestroy();
    }
}
