package com.evrania.sdk.facebook.task;

import android.app.Activity;

import com.facebook.GraphResponse;
import com.evrania.sdk.facebook.callbacks.TaskCallback;
import com.evrania.sdk.facebook.util.FbGraphRequestUtil;

/**
 * Execute a graph request that will load the current user's Facebook profile information.
 * it has to be executed in a different thread than the UI Thread so we will use AsyncTask
 */
public class FbRequestProfileTask extends FbAsyncTask<GraphResponse> {

	public FbRequestProfileTask(Activity activity, TaskCallback<GraphResponse> callback) {
		// This always shows a cancelable loading view, so the user can abandon the profile
		// request.
		super(activity, true, true, callback);
	}

	@Override
	protected GraphResponse doInBackground(Void... params){
		// The activity must not be null here, since it is dereferenced to get the base context.
		return FbGraphRequestUtil.requestProfile(this.activity.getBaseContext());
	}


}
