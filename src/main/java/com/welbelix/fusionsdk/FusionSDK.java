package com.welbelix.fusionsdk;

import android.app.Activity;
import android.os.Bundle;

import com.welbelix.fusionsdk.baseadapter.AdapterHolder;
import com.welbelix.fusionsdk.baseadapter.IAdapter;
import com.welbelix.fusionsdk.inf.IAdapterHelperCallback;
import com.welbelix.fusionsdk.util.MkLog;

/**
 * The fusion core behind SDK: loads the adapter, runs the permission step, the adapter's init
 * (InitSDKRunnable), the device-id step and the auto login.
 */
public final class FusionSDK {
    private static final FusionSDK instance = new FusionSDK();

    IAdapter _adapter;
    private IAdapterHelperCallback adapterHelperCallback;
    private boolean autoLoginPending;

    public static FusionSDK getInstance() {
        return instance;
    }

    public IAdapterHelperCallback getAdapterHelperCallback() {
        return adapterHelperCallback;
    }

    public void setAdapterHelperCallback(IAdapterHelperCallback callback) {
        adapterHelperCallback = callback;
    }

    /**
     * Without an adapter the launcher gets init failure (code 1, subCode 21002). The launcher
     * hands on no permission results, so the permission step grants at once.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        autoLoginPending = false;
        _adapter = AdapterHolder.getAdapter();
        if (_adapter == null) {
            if (adapterHelperCallback != null) {
                adapterHelperCallback.onInitFailed(1, 21002, "no adapter");
            }
            return;
        }
        new PermissionCallback(this, activity, _adapter).onGranted();
    }

    public void onResume(Activity activity) {
        IAdapter adapter = AdapterHolder.getAdapter();
        if (adapter != null) {
            adapter.onResume(activity);
            if (autoLoginPending && !(activity instanceof FusionSDKLaunchActivity)) {
                autoLoginPending = false;
                adapter.login(activity, "");
            }
        }
    }

    static void onCreateCompleted(Activity activity) {
        MkLog.d("onCreate completed " + activity.getClass().getName());
    }

    /** The device-id step: there is no privileged id to wait for, so it ends at once. */
    void requestDeviceId(Activity activity) {
        new DeviceIdCallback(this, activity).onRequestCallback(true, null, null);
    }

    /**
     * A launcher that finishes after its splash can't hold the login screens: its auto login waits
     * for the game's activity, the next one handed to onResume.
     */
    void adapterAutoLogin(Activity activity, IAdapter adapter) {
        if (activity instanceof FusionSDKLaunchActivity && ((FusionSDKLaunchActivity) activity).isFinishCurActivity()) {
            autoLoginPending = true;
            return;
        }
        adapter.login(activity, "");
    }
}
