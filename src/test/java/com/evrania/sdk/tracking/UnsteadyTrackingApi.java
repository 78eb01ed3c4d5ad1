package com.evrania.sdk.tracking;

import android.content.Context;

import com.evrania.sdk.tracking.firebase.FirebaseTrackingApi;

import org.json.JSONObject;

/** A game's tracking plugin (see TrackingTest) whose availability check fails once it has been created. */
public class UnsteadyTrackingApi extends FirebaseTrackingApi {
    public UnsteadyTrackingApi(Context context, JSONObject trackingConfig, JSONObject eventConfig) {
        super(context, trackingConfig, eventConfig);
    }

    @Override
    public boolean isAvailable() {
        throw new IllegalStateException("the plugin's service is gone");
    }
}
