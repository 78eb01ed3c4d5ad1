/*
 * Two-button alert built on AcctBaseDialog: callers set the message and button texts, configure
 * each button's visibility and listener, then open it. Any click on either button first cancels
 * the alert, then runs the listener stored for that button. The close icon starts hidden; when a
 * caller shows it, closing runs the optional cancel listener.
 */
package com.evrania.sdk.acct;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrania.sdk.common.utils.ResourceIdUtil;

public class AcctAlertDialog extends AcctBaseDialog implements View.OnClickListener{

	private int tempId;
	private RelativeLayout alertRootLayout;
	private TextView alertMsgTv;
	private Button confirmBtn, cancelBtn;
	
	/**
	 * Null until configured; a button without a listener only closes the alert.
	 */
	private View.OnClickListener onConfirmBtnClickedListener = null;
	private View.OnClickListener onCancelBtnClickedListener = null;
	/**
	 * Run by onCloseClicked with this dialog as the DialogInterface.
	 */
	public DialogInterface.OnCancelListener dialogCancelListener = null;
	
	public AcctAlertDialog(Activity activity) {
		super(activity);
		initCurrentView();
	}
	
	@Override
	public void initCurrentView() {
		int alertRootLayoutId = ResourceIdUtil.getLayoutId(mContext, "rt_acct_alert_view");
		alertRootLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(alertRootLayoutId, rootRelativeLayout, false);
		rootRelativeLayout.addView(alertRootLayout);
		
		tempId = ResourceIdUtil.getId(mContext, "rt_acct_alert_msg_tv");
		alertMsgTv = (TextView) findViewById(tempId);
		
		tempId = ResourceIdUtil.getId(mContext, "rt_acct_alert_confirm_bt");
		confirmBtn = (Button) findViewById(tempId);
		confirmBtn.setOnClickListener(this);
		
		tempId = ResourceIdUtil.getId(mContext, "rt_acct_alert_cancel_bt");
		cancelBtn = (Button) findViewById(tempId);
		cancelBtn.setOnClickListener(this);
		
		// Hidden by default; showCloseIcon brings it back, as the unbind warning does.
		this.hideCloseIcon();
	}
	
	public void setConfirmBtnText(String text){
		if(null != confirmBtn){
			confirmBtn.setText(text);
		}
	}
	
	public void setCancelBtnText(String text){
		if(null != cancelBtn){
			cancelBtn.setText(text);
		}
	}
	
	public void setAlertMsg(String msg){
		if(null != alertMsgTv){
			alertMsgTv.setText(msg);
		}
	}
	
	//to configure confirm btn, showing and hiding, bt click action
	public void configureConfirmBtn(boolean show, View.OnClickListener onClickListener){
		if(show){
			confirmBtn.setVisibility(View.VISIBLE);
		}else{
			confirmBtn.setVisibility(View.GONE);
		}
		// A null listener keeps the earlier one, so a listener cannot be cleared through this
		// method.
		if(null != onClickListener){
			onConfirmBtnClickedListener = onClickListener;
		}
	}
	
	//to configure cancel btn, showing and hiding, bt click action
	public void configureCancelBtn(boolean show, View.OnClickListener onClickListener){
		if(show){
			cancelBtn.setVisibility(View.VISIBLE);
		}else{
			cancelBtn.setVisibility(View.GONE);
		}
		if(null != onClickListener){
			onCancelBtnClickedListener = onClickListener;
		}
	}
	
	@Override
	public void onClick(View v) {
		// The alert is cancelled before the listener runs, so a listener that opens another dialog
		// does so after this one is gone.
		this.cancel();
		if(v == confirmBtn){
			if(null != onConfirmBtnClickedListener){
				onConfirmBtnClickedListener.onClick(v);
			}
		}else if(v == cancelBtn){
			if(null != onCancelBtnClickedListener){
				onCancelBtnClickedListener.onClick(v);
			}
		}
	}
	
	//set close btn action for this dialog
	public void setDialogCancelListener(DialogInterface.OnCancelListener onCancelListener){
		// Same rule as the button setters: passing null keeps the current listener.
		if(null != onCancelListener){
			dialogCancelListener = onCancelListener;
		}
	}
	
	@Override
	protected void onCloseClicked() {
		super.onCloseClicked();
		if(null != dialogCancelListener){
			dialogCancelListener.onCancel(this);
		}
	}
	
}
