package android.support.v4.content;

import android.content.Context;

/**
 * Stand-in for the Android support library's PermissionChecker (support-v4): only the member the
 * SDK calls, answered by the framework (granted or denied; app-op denials are not modelled).
 */
public class PermissionChecker {

    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
