package com.evrania.sdk.facebook.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.evrania.sdk.facebook.callbacks.TaskCallback;
import com.evrania.sdk.widget.R2LoadingView;

/**
 * 
 * Asynchronous task that will show a Loading View during the time we must wait (https request, etc..)
 * When the response is received in the doInBackground, the onPostExecute will be call .
 * It will dismiss the Loading View and call The onCompleted function from the callback.
 * 
 * It can be cancel by the user if the Loading View is cancelable.
 * 
 *
 * @param <T> -> the request response's type
 */
public abstract class FbAsyncTask<T> extends AsyncTask<Void, Void, T> implements DialogInterface.OnCancelListener{
	
	public Activity activity;
	public boolean showLoadingView;
	public boolean cancelable;
	
	private R2LoadingView loadingView;
	private boolean isCompleted;
	
	private TaskCallback<T> callback;
	
	/**
	 * The callback must not be null, because completion and cancel both call it without a check.
	 */
	protected FbAsyncTask(Activity activity, boolean showLoadingView, boolean cancelable, TaskCallback<T> callback){
		this.activity = activity;
		this.showLoadingView = showLoadingView;
		this.cancelable = cancelable;
		this.callback = callback;
	}
	
	@Override
	protected void onPreExecute(){
		super.onPreExecute();
		// This runs on the UI thread before doInBackground, so the loading view is up before the
		// request starts.
		this.showLoadingView();
	}
	
	/**
	 * If the async task is completed and has not been cancelled, 
	 * it will remove the loading view and call its callback function.
	 */
	@Override
	protected void onPostExecute(T response){
		super.onPostExecute(response);
		if(!isCancelled()) {
			// This is set before dismissing, so a later cancel of the dialog can no longer cancel
			// the task or report onCancel after the result was delivered.
			this.isCompleted = true;
			this.dismissLoadingView();
			callback.onCompleted(response);
		}
	}
	
	/**
	 * Initialize and send the loading view if showLoadingView = true.
	 * The cancelable option is handled :
	 * <ul>
	 * <li> - True: init the view as cancelable view </li>
	 * <li> - False: init the view as an un-cancelable view </li>
	 * </ul>
	 */
	private void showLoadingView(){
		if(this.showLoadingView){
			if(this.cancelable){
				this.loadingView = new R2LoadingView(this.activity);
				// Only the cancelable view gets this listener, so onCancel can fire only when
				// cancelable is true.
				this.loadingView.setOnCancelListener(this);
			}else{
				this.loadingView = new R2LoadingView(this.activity);
				this.loadingView.setCancelable(false);
			}
			this.loadingView.show();
		}
	}
	
	/**
	 * Dismiss the loading view if it is showing and the activity is not finishing,
	 * then release the reference to it.
	 */
	private void dismissLoadingView(){
		if(this.loadingView!=null && this.loadingView.isShowing()){
			// The reference is dropped even when the activity is finishing and the dialog is left
			// undismissed.
			if(this.activity!=null && !this.activity.isFinishing()){
				try{
					this.loadingView.dismiss();
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			
			this.loadingView = null;
		}
	}
	
	/**
	 * Adding the ability for the user to cancel a request during the loading time
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		if(!this.isCompleted){
			// Interrupts the worker. Because the task is now cancelled, onPostExecute skips the
			// callback, so onCancel is the only outcome reported.
			super.cancel(true);
			this.callback.onCancel();
		}
	}

}
