/*
 * Static helpers that collect device and app facts for requests: the Android ID, the channel name
 * from manifest metadata, the saved referrer, OS and app versions, device model and language. Most
 * wrap their lookup in a try block and return an empty string on failure. The private metadata
 * lookup returns null instead, and falls back from string values to positive integer values.
 */
package com.evrania.sdk.google.iab.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Locale;

public class R2IABUtil {
    
    private static final String REFERRER_KEY = "adref";
    private static final String NAME = "r2_sdk_sp";
    private static final String R2_CHANNEL_KEY = "R2_CHANNEL_ID";

    /**
     * 
     * getDeviceid that get android device id
     * @return String
     * @param ctx A Context that can be used to access Android resources.
     */
    public static String getDeviceid(Context ctx) {
        // Stays empty if the lookup throws; Settings.Secure.getString may itself return null,
        // which is returned as is.
        String deviceId = "";
        try {
            deviceId= Settings.Secure.getString(ctx.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    /**
     * 
     * getPlatform that get deal platform
     * @return String
     * @param ctx A Context that can be used to access Android resources.
     */
    public static String getPlatform(Context ctx) {
        // Null or empty metadata falls back to the default, e.g. a manifest with no R2_CHANNEL_ID
        // entry gives "Google Play".
        String platform =getMetadataAsStringByName(ctx, R2_CHANNEL_KEY);
        if(TextUtils.isEmpty(platform)) {
            platform = "Google Play";
        }
        return platform;
    }

    /**
     * 
     * getAdref that get adref param
     * @return String
     * @param context A Context that can be used to access Android resources.
     */
    public static final String getAdref(Context context){
        // Reads the referrer stored in the r2_sdk_sp preferences, giving an empty string when none
        // has been saved.
        return R2IABUtil.getString(context, REFERRER_KEY);
    }

    /**
     * 
     * getOs
     * @return String
     */
    public static String getOs() {
        return "Android";
    }

    /**
     * 
     * getOsversion
     * @return String
     */
    public static String getOsversion() {

        String osversion = "";
        try {
            osversion = android.os.Build.VERSION.RELEASE;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return osversion;
    }

    /**
     * 
     * getAppversion
     * 
     * @return String
     * @param ctx
     */
    public static String getAppversion(Context ctx) {
        String version="";
        
        PackageManager manager = ctx.getPackageManager();
        // -1 marks a package that was not found, so callers get "-1" rather than an empty string.
        int versionCode=-1;
        try {
            PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
            versionCode = info.versionCode;
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Concatenation turns the int into text, e.g. versionCode 42 gives "42".
        version+=versionCode;
        return version;
    }

    /**
     * 
     * getBrand that the MODEL
     * @return String
     */
    public static String getBrand()
    {
        String brand="";
        try
        {
            brand=android.os.Build.MODEL;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return brand;
    }

    /**
     * 
     * getLang that language
     * @return String
     */
    public static String getLang()
    {
        String lang= "";
        // This is the language code of the default locale, e.g. "en", without the country.
        lang = Locale.getDefault().getLanguage();
        return lang;
    }
    
    private static String getString(final Context context, final String key) {
        // Private-mode preferences file read by key; a missing key yields "".
        SharedPreferences settings = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return settings.getString(key, "");
    }
    
    private static String getMetadataAsStringByName(Context ctx, String metaDataName) {
        // Returns null before any package lookup when the context is missing or the name is null
        // or empty.
        if(ctx == null || metaDataName == null || "".equals(metaDataName)) return null;
        String ret = null;
        Bundle bundle = null;
        PackageManager pm = null;
        try {
            pm = ctx.getPackageManager();
            if(pm == null) return null;
            ApplicationInfo appInfo = pm.getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA);
            if(appInfo == null) return null;
            bundle = appInfo.metaData;
            if(bundle == null) return null;
            // Bundle.getString returns null when the manifest value was stored as a number, which
            // sends control into the integer fallback below.
            ret = bundle.getString(metaDataName);
        } catch(Exception e) {
             ret = null;
        }
        // Metadata written as a bare number is held as an int, so it is retried with getInt. Only
        // values above zero count, so 0 or a missing key leaves ret null.
        if(ret == null || "".equals(ret)){
        	/**
             * it is an int number
             */
            try{
                // If an earlier step failed before bundle was assigned, this throws and the catch
                // leaves ret null.
                int tempIntData = bundle.getInt(metaDataName);
                if(tempIntData > 0) {
                    GoogleIabLogger.i(metaDataName + " is considered as an integer");
                    // For example, metadata value 1001 becomes "1001".
                    ret = tempIntData+"";
                }
            }catch(Exception e){
                ret = null;
            }
        }
        // Empty results are normalised to null, so callers only need to test for null.
        if(ret == null || "".equals(ret)) ret = null;
        return ret;
    }

}
