/*
 * Sends stored pay results to the SDK server from one background thread. start() builds the
 * singleton lazily and calls work(), which launches a thread running working(). That method reads
 * every stored row, waits, sends each row and deletes the delivered ones, repeating until a read
 * finds none. The volatile isWorking flag, set and cleared by working() and checked by work(),
 * keeps a second loop from starting while one runs.
 */
package com.evrania.sdk.onestore;

import android.content.Context;

import com.evrania.sdk.common.utils.R2Logger;

import java.util.ArrayList;

public class OneStoreIabPayResultsHandler {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built handler to
     * other threads.
     */
    private static volatile OneStoreIabPayResultsHandler instance = null;

    private Context mContext = null;
    private OneStorePayResultDbHelper dbHelper = null;

    private ArrayList<OneStoreIabResult> payResults = null;
    private volatile boolean isWorking = false;

    public static void start(Context ctx)
    {
        if(ctx != null)
        {
            // The application context is passed so the long-lived singleton holds no reference to
            // an activity.
            getInstance(ctx.getApplicationContext()).work();
        }
    }

    private static OneStoreIabPayResultsHandler getInstance(Context ctx)
    {
        if(instance == null)
        {
            synchronized(OneStoreIabPayResultsHandler.class)
            {
                if(instance == null)
                {
                    instance = new OneStoreIabPayResultsHandler(ctx);
                }
            }
        }
        return instance;
    }

    private OneStoreIabPayResultsHandler(Context ctx)
    {
        mContext = ctx;
        dbHelper = new OneStorePayResultDbHelper(mContext);
    }

    private synchronized void working()
    {
        if(!isWorking)
        {
            isWorking = true;
        }
        else
        {
            R2Logger.e("THREAD FOR SENDING PAY RESULTS IS ALREADY RUNNING");
            return;
        }

        while(true)
        {
            payResults = dbHelper.getAllPayResults();
            if(payResults == null || payResults.size() <= 0) break;
            try {
                // Waits 90 seconds (1000 * 60 * 60 / 40 = 90,000 ms) before sending each batch; an
                // interrupt only cuts the wait short.
                Thread.sleep(1000 * 60 * 1 * 60 / 40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            int len = payResults.size();
            for(int i=0; i<len; ++i)
            {
                OneStoreIabResult rst = payResults.get(i);
                // Any result other than Integer.MIN_VALUE counts as delivered, so a row stays only
                // when the response is empty, unparseable or lacks an integer code.
                if(OneStorePayResultSender.notifySdkServer(mContext, rst) != Integer.MIN_VALUE)
                {
                    dbHelper.deletePayResult(rst);
                }
            }
        }

        R2Logger.i("NO PAY RESULT IN THE DB ANYMORE");
        isWorking = false;
    }

    public void work()
    {
        if(isWorking)
        {
            R2Logger.e("An Active Handler Thread for sending orders is already running,return");
            return;
        }

        new Thread()
        {
            @Override
            public void run() {
                try {
                    working();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Clears the flag if working() throws, so a later start() can launch a new
                    // thread.
                    isWorking = false;
                }
            }
        }.start();
    }
}
