/*
 * Full-screen translucent dialog that loads a user-terms page, whose URL comes from a string
 * resource, into a WebView while a spinner turns. open() shows the dialog and then starts the
 * load; at 100% progress the spinner stops and the page and agree button appear. Every cancel,
 * whether from the agree button, the back key or an empty URL, runs cancelListener, which reports
 * 200 "success" to the callback. Touches outside the dialog do not cancel it.
 */
package com.evrania.sdk.acct;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.ResourceIdUtil;

public class AcctUserTermsDialog extends Dialog implements View.OnClickListener{

    private int mLayoutId = 0;
	public Activity mActivity;
	public Context mContext;
	private TextView titleTv;
	private ImageView progressImgView;
	private WebView webview;
	private Button agreeBtn;
	private int tempId;
	
	private AcctCallback callback;

	public AcctUserTermsDialog(Activity mActivity, AcctCallback cb) {
		super(mActivity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		
		this.mActivity = mActivity;
		// Resource lookups and the terms URL string are read through the activity's base context.
		this.mContext = mActivity.getBaseContext();
		this.callback = cb;
		
		// The back key cancels, and so also reports 200 through the cancel listener; outside
		// touches are ignored.
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		
		initView();
	}

	public void initView() {
		
        mLayoutId = ResourceIdUtil.getLayoutId(mContext, "rt_acct_user_terms_view");
        setContentView(mLayoutId);

        tempId = ResourceIdUtil.getId(mContext, "rt_acct_user_terms_title_tv");
        titleTv = (TextView) findViewById(tempId);

        tempId = ResourceIdUtil.getId(mContext, "rt_acct_user_terms_progress_iv");
        progressImgView = (ImageView) findViewById(tempId);

        tempId = ResourceIdUtil.getId(mContext, "rt_acct_user_terms_wv");
        webview = (WebView) findViewById(tempId);

        webview.setHorizontalScrollBarEnabled(false);
        webview.setVerticalScrollBarEnabled(true);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // 设置不使用缓存，只用网络数据
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Every link followed inside the page loads in this same WebView; returning true means the
        // WebView does not also handle the request itself.
        webview.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        webview.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100% the spinner is stopped and the page and the agree button are shown.
                // agreeBtn is assigned later in initView(), but it is set before any load starts
                // in open().
                if (newProgress == 100) {
                    progressImgView.clearAnimation();
                    progressImgView.setVisibility(View.GONE);
                    webview.setVisibility(View.VISIBLE);
                    agreeBtn.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        tempId = ResourceIdUtil.getId(mContext, "rt_acct_user_terms_agree_bt");
        agreeBtn = (Button) findViewById(tempId);
        agreeBtn.setOnClickListener(this);
        
        setOnCancelListener(cancelListener);
	}
	
	/**
	 * Hides the page and agree button and starts the spinner before loading; an empty URL cancels
	 * the dialog at once, which still reports 200 "success".
	 */
	private void loadUrl() {

        String terms_url = getUserTermsUrl();

        if (!TextUtils.isEmpty(terms_url)) {
            webview.setVisibility(View.GONE);
            agreeBtn.setVisibility(View.GONE);
            progressImgView.setVisibility(View.VISIBLE);

            progressImgView.startAnimation(getRotateAniamtion());
            webview.loadUrl(terms_url);

        } else {
            cancel();
        }

    }

    private RotateAnimation anim = null;
    /**
     * Built once and reused on later loads: a linear full turn about the image centre every 1500
     * ms, restarting without end until onProgressChanged clears it at 100%.
     */
    private RotateAnimation getRotateAniamtion() {
        if (anim == null) {
            anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            //设置动画执行的时间
            anim.setDuration(1500);
            anim.setInterpolator(new LinearInterpolator());
            anim.setStartOffset(-1);
            anim.setRepeatMode(RotateAnimation.RESTART);
            anim.setRepeatCount(Animation.INFINITE);
        }

        return anim;
    }

	
	
	/**
	 * Does nothing when the activity is null or finishing; show runs before loadUrl because
	 * loadUrl may cancel the dialog right away.
	 */
	public void open(){

		if(!(mActivity == null || mActivity.isFinishing())){

             this.show();

             loadUrl();
        }

	}


	/**
	 * The only click listener is the agree button, which cancels the dialog so the cancel listener
	 * reports acceptance.
	 */
	@Override
	public void onClick(View v) {
		this.cancel();
	}

	
	/**
	 * Reports the same 200 "success" for every cancel path, so the callback cannot tell agreement
	 * from a back press or an empty URL.
	 */
	private OnCancelListener cancelListener = new OnCancelListener(){

		@Override
		public void onCancel(DialogInterface dialog) {
			R2Logger.e("----- AcctUserTermsDialog is cancelled -----");

            if (callback != null) {
                callback.onCompleted(200, "success");
            }
			
		}
		
	};

    public String getUserTermsUrl() {
        // The resource name is resolved to an id at run time, so the URL can vary with resources
        // and locale.
        int sid = ResourceIdUtil.getStringId(mContext, "rt_acct_user_terms_url");
        String url = mContext.getString(sid);
        R2Logger.i("user_terms_url => " + url);
        return url;
    }
	
	/**
	 * Any exception from the base cancel is printed and swallowed, so callers such as loadUrl and
	 * onClick carry on.
	 */
	@Override
	public void cancel(){
		try {
			super.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
