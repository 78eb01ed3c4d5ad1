package com.evrania.sdk.cafeplug;

import android.content.Context;
import android.util.Log;

import com.evrania.sdk.af.R2AF;
import com.evrania.sdk.common.utils.R2ReflectHelper;

/**
 * @see R2Cafe plug 매니저
 *      네이버 카페와 연동 시 필요한 Interface 제공
 */
public class R2CafePlug
{
    /** Glink Name Space */
    private static final String Glink = "com.naver.glink.android.sdk.Glink";

    /** log Tag */
    private static final String R2CafePlug_TAG = "r2_cafe_plug";

    /**
     * volatile is required for the double-checked locking below, so another thread never sees a
     * half-built instance.
     */
    static private volatile R2CafePlug instance = null;

    public static R2CafePlug getInstance()
    {
        if (instance == null)
        {
            // The lock is R2AF's class object, so creating this instance is serialized with any
            // other code that locks on that class.
            synchronized (R2AF.class)
            {
                if (instance == null)
                {
                    instance = new R2CafePlug();
                }
            }
        }

        return instance;
    }

    private R2CafePlug()
    {
    }

    /**
     * 네이버 카페 Plug 초기화 메소드
     * @param clientId 네이버 카페 Client ID
     * @param clientSecret 네이버 카페 Client Secret
     * @param cafeId 카페 ID
     */
    public void init(Context context, String clientId, String clientSecret, int cafeId)
    {
        // the client secret is deliberately left out of the log
        Log.i(R2CafePlug_TAG, "R2CafePlug.init called with ( clientId = " + clientId
                + ", cafeId = " + cafeId + " )");

        try
        {
            // Glink is reached only by reflection, so there is no compile-time reference to it. A
            // missing class or a signature mismatch surfaces here as an exception, which is only
            // logged. The parameter types must match exactly: int.class for cafeId, whose value is
            // autoboxed into the Object array.
            R2ReflectHelper.invokeStaticMethod(Glink, "init",
                                               new Class[] { Context.class, String.class, String.class, int.class },
                                               new Object[] { context, clientId, clientSecret, cafeId });
        } catch (Exception e)
        {
            Log.e(R2CafePlug_TAG, "init Exception => " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 네이버 카페 Popup Open
     */
    public void startHome(Context context)
    {
        Log.i(R2CafePlug_TAG, "R2CafePlug.startHome called");

        try
        {
            // Failures are logged and swallowed; the caller gets no signal that the popup did not
            // open.
            R2ReflectHelper.invokeStaticMethod(Glink, "startHome", new Class[] { Context.class }, new Object[] { context });

        } catch (Exception e)
        {
            Log.e(R2CafePlug_TAG, "startHome Exception => " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 네이버 카페 유저 동기화
     * @param gameUserId 게임 유저 ID
     */
    public void syncGameUserId(Context context, String gameUserId)
    {
        try
        {
            // gameUserId is forwarded unchanged, including null or empty values.
            R2ReflectHelper.invokeStaticMethod(Glink, "syncGameUserId", new Class[] { Context.class, String.class }, new Object[] { context, gameUserId });

        } catch (Exception e)
        {
            Log.e(R2CafePlug_TAG, "syncGameUserId Exception => " + e.toString());
            e.printStackTrace();
        }
    }


}
