package com.evrania.sdk.facebook.operation;

import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.callbacks.TaskCallback;
import com.evrania.sdk.facebook.task.FbAsyncTask;
import com.evrania.sdk.facebook.util.FbGraphResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A graph request that needs no Activity: it runs in an FbAsyncTask without a loading view and
 * reports on the main thread, onError with the response's error, otherwise onSuccess with what
 * parse() makes of it.
 */
abstract class FbGraphOperation<T> {

	protected abstract FbGraphResponse request();

	protected abstract T parse(FbGraphResponse response);

	public void work(final FbICallback<T> callback) {
		new FbAsyncTask<FbGraphResponse>(null, false, false, new TaskCallback<FbGraphResponse>() {
			@Override
			public void onCompleted(FbGraphResponse response) {
				if (callback == null) {
					return;
				}
				if (response.getError() != null) {
					callback.onError(response.getError());
				} else {
					callback.onSuccess(parse(response));
				}
			}

			@Override
			public void onCancel() {
			}
		}) {
			@Override
			protected FbGraphResponse doInBackground(Void... params) {
				return request();
			}
		}.execute();
	}

	/** The items of the "data" arrays of all the pages. */
	static List<JSONObject> dataItems(FbGraphResponse response) {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject page : response.getResponseJSONs()) {
			JSONArray data = page.optJSONArray("data");
			for (int i = 0; data != null && i < data.length(); i++) {
				JSONObject item = data.optJSONObject(i);
				if (item != null) {
					items.add(item);
				}
			}
		}
		return items;
	}
}
