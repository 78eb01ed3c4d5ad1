package com.evrania.sdk.facebook.operation;

import android.os.Handler;
import android.os.Looper;

import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.util.FbGraphResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A graph request that needs no Activity: it runs off the UI thread and reports on the main
 * thread, onError with the response's error, otherwise onSuccess with what parse() makes of it.
 */
abstract class FbGraphOperation<T> {

	protected abstract FbGraphResponse request();

	protected abstract T parse(FbGraphResponse response);

	public void work(final FbICallback<T> callback) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final FbGraphResponse response = request();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (callback == null) {
							return;
						}
						if (response.getError() != null) {
							callback.onError(response.getError());
						} else {
							callback.onSuccess(parse(response));
						}
					}
				});
			}
		}).start();
	}

	/** The items of the "data" arrays of all the pages. */
	static List<JSONObject> dataItems(FbGraphResponse response) {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject page : response.getResponseJSONs()) {
			JSONArray data = page == null ? null : page.optJSONArray("data");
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
