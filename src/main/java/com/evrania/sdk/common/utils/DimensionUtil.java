/*
 * Turns dp into pixels, rounding to nearest: 3 dp at density 1.5 gives 5.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;

public class DimensionUtil {

    public static int dip2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
