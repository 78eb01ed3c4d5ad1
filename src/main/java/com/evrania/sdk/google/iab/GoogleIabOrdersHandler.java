package com.evrania.sdk.google.iab;

import android.content.Context;

import com.evrania.sdk.google.iab.entity.R2PayResult;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;

import java.util.ArrayList;

/**
 * Resends the stored Google pay results to the SDK server on one background thread, the Google
 * twin of OneStoreIabPayResultsHandler: a row is deleted once the server answers it with a code.
 * A round that delivers nothing ends the thread (a row the server never answers, or one that can't
 * be deleted, waits for the next start()).
 */
public class GoogleIabOrdersHandler {

    private static final long ROUND_DELAY_MS = 90 * 1000;

    private static volatile boolean isWorking = false;

    public static void start(Context ctx) {
        if (ctx == null) {
            return;
        }
        final Context appCtx = ctx.getApplicationContext();
        synchronized (GoogleIabOrdersHandler.class) {
            if (isWorking) {
                GoogleIabLogger.e("the thread sending the stored orders is already running");
                return;
            }
            isWorking = true;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    drain(new PayResultDbHelper(appCtx), appCtx);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    isWorking = false;
                }
            }
        }.start();
    }

    private static void drain(PayResultDbHelper dbHelper, Context ctx) {
        boolean delivered = true;
        while (delivered) {
            ArrayList<R2PayResult> payResults = dbHelper.getAllPayResults();
            if (payResults == null || payResults.isEmpty()) {
                break;
            }
            try {
                Thread.sleep(ROUND_DELAY_MS);
            } catch (InterruptedException e) {
                GoogleIabLogger.i("woken up, sending the stored orders now");
            }
            delivered = false;
            for (R2PayResult rst : payResults) {
                if (PayResultSender.notifySdkServer(rst, ctx) && dbHelper.deletePayResult(rst) > 0) {
                    delivered = true;
                }
            }
        }
        GoogleIabLogger.i("no more pay result to send");
    }
}
