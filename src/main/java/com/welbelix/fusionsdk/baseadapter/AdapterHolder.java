package com.welbelix.fusionsdk.baseadapter;

import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;

/**
 * Holds the current adapter: the class that the settings name under "adapter", created once.
 */
public final class AdapterHolder {
    private static IAdapter adapter;

    /** The current adapter; null while it cannot be loaded. */
    public static IAdapter getAdapter() {
        if (adapter == null) {
            adapter = FusionConfigParamsHelper.getInstance().newInstance("adapter", IAdapter.class);
        }
        return adapter;
    }
}
