/*
 * Holds the Activity passed to its constructor in a private field.
 */
package com.evrania.sdk.google.iab;

import android.app.Activity;

public class GoogleIabPurchaseHandler {

    private Activity mAct = null;

    public GoogleIabPurchaseHandler(Activity act) {
        mAct = act;

    }


}
