/*
 * Static helpers that collect device, OS, locale, screen, network and app-package facts. Most wrap
 * the lookup in try/catch and fall back to "", 0 or -1, so callers get a value rather than an
 * exception. The class also derives the activation flag that DeviceActivationHelper sends, caches
 * one shared DeviceInfo, and throttles actions through canDoing, which keeps the time of the last
 * allowed call in the static ts.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.entity.DeviceInfo;

import java.util.Locale;
import java.util.TimeZone;

public class DeviceUtil {
	
    /**
     * Built from the Context of the first getDeviceInfo call; later calls return this same
     * instance whatever context they pass.
     */
    private static DeviceInfo deviceInfo = null;

    public static DeviceInfo getDeviceInfo(Context ctx)
    {
        // Checked twice, the second time under the class lock, so concurrent first calls do not
        // each construct a DeviceInfo.
        if(deviceInfo == null)
        {
            synchronized (DeviceUtil.class) {
                if(deviceInfo == null)
                {
                    deviceInfo = new DeviceInfo(ctx);
                }
            }
        }

        return deviceInfo;
    }
	
	/**
	 * Removes spaces from the Android ID and returns its MD5 hex digest. When the Android ID is
	 * null or empty, a freshly generated UUID is hashed instead, so each such call gives a
	 * different flag.
	 */
	public static String generateActivationFlag(Context context) {
		String deviceId = getAndroidId(context);
		
		if (deviceId != null && !"".equals(deviceId)) {
			deviceId = deviceId.replace(" ", "");
		}
		else {
			deviceId = UUIDFactory.generateUUID();
		}
		
		deviceId = MessageDigestHelper.MD5_DIGEST_HEX(deviceId);
		
		return deviceId;
	}

	/**
	 * True on Android 6.0 (API 23, VERSION_CODES.M) or later; the runtime SDK level is also
	 * logged.
	 */
	public static boolean isAndroidSixPointZeroOrHigher() {
		int sdkVersion = 0;
	    try {
	    	sdkVersion = Build.VERSION.SDK_INT;
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    
	    Log.i(R2Constants.DEBUGGER.SDK_TAG, "current android sdk is " + sdkVersion);
	    
	    return (sdkVersion >= Build.VERSION_CODES.M);
	}
	
	/**
	 * Compares this app's own targetSdkVersion with API 23. If the package lookup fails, the
	 * version stays 0 and the method returns false.
	 */
	public static boolean isTargetSDKVersionExceedM(Context context) {
		int targetSDKVersion = 0;
		
		PackageManager packageManager = context.getPackageManager();
		
		PackageInfo info;
		
		try {
			info = packageManager.getPackageInfo(context.getPackageName(), 0);
			
			targetSDKVersion = info.applicationInfo.targetSdkVersion;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		Log.i(R2Constants.DEBUGGER.SDK_TAG, "current targetSDKVersion is " + targetSDKVersion);
		
		return (targetSDKVersion >= Build.VERSION_CODES.M);
	}
	
	public static String getBuildId() {
		String buildId = "";
		try {
			buildId = Build.ID;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buildId;
	}
	
	public static String getPhoneModel() {
		String phoneMod = "";
		try {
			phoneMod = Build.MODEL;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return phoneMod;
	}
	
	public static String getOSVersion() {
		String osver = "";
		try {
			osver = Build.VERSION.RELEASE;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return osver;
	}
	
	/**
	 * Uppercases the configuration locale, for example en_US becomes "EN_US". If that string is
	 * empty, it uses the default locale's language and country joined by "_". On an exception it
	 * returns "".
	 */
	public static String getLocaleLanguage(Context ctx) {
		String devLang = "";
		try {
			devLang = ctx.getResources().getConfiguration().locale.toString().toUpperCase(Locale.US);
			if (TextUtils.isEmpty(devLang)) {
				devLang = (Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry()).toUpperCase(Locale.US);
			}
			if (TextUtils.isEmpty(devLang)) {
				devLang = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return devLang;
	}
	
	/**
	 * Returns "" when the configured locale is null or has no country, for example a language-only
	 * locale.
	 */
	public static String getCountryCode(Context ctx) {
		String countryCode = "";
		try {
			Locale locale = ctx.getResources().getConfiguration().locale;
			if (locale != null) {
				countryCode = locale.getCountry();
			}
			if (TextUtils.isEmpty(countryCode)) {
				countryCode = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return countryCode;
	}
	
	public static String getTimeZoneDisplayName() {
		TimeZone tz = TimeZone.getDefault();
		// The false argument asks for the standard-time name, so the short name does not switch
		// during daylight saving time.
		String tzDisplayName = tz.getDisplayName(false, TimeZone.SHORT);
		Log.i("sdk", "tzDisplayName = " + tzDisplayName);
		return tzDisplayName;
	}
	
	public static String getTimeZoneID() {
		TimeZone tz = TimeZone.getDefault();
		String tzID = tz.getID();
		Log.i("sdk", "tzID = " + tzID);
		return tzID;
	}
	
	public static String getDeviceid(Context ctx) {
		return getAndroidId(ctx);
	}
	
	/**
	 * Time in milliseconds of the last call that canDoing allowed; 0 until the first allowed call.
	 */
	private static long ts = 0;
	
	/**
	 * Settings.Secure.getString can return null when no value is set, so callers must handle null
	 * as well as the "" returned when the lookup throws.
	 */
	public static String getAndroidId(Context ctx) {
		String androidId = "";
		try {
			androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return androidId;
	}
	
	public static int getScreenWidthInPixel(Context ctx) {
		int wp = 0;
		try {
			WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
			wp = dm.widthPixels;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return wp;
	}
	
	public static int getScreenHeightInPixel(Context ctx) {
		int hp = 0;
		try {
			WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
			hp = dm.heightPixels;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hp;
	}
	
	/**
	 * Unlike the width and height helpers, this has no try/catch, so a failing lookup throws to
	 * the caller.
	 */
	public static int getScreenDensityDpi(Context ctx) {
			WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
			return dm.densityDpi;
	}
	
	public static String getPackageName(Context ctx) {
		String pname = "";
		try {
			if (ctx != null) {
				pname = ctx.getPackageName();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pname;
	}
	
	/**
	 * The label is cast to String. A label of another CharSequence type throws here, which the
	 * catch turns into "".
	 */
	public static String getAppName(Context ctx) {
		PackageManager pm = ctx.getPackageManager();
		
		String appName = "";
		
		try {
			ApplicationInfo appInfo = pm.getApplicationInfo(ctx.getPackageName(), 0);
			
			appName = (String) pm.getApplicationLabel(appInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return appName;
	}
	
	public static String getAppVersionName(Context ctx) {
		PackageManager pm = ctx.getPackageManager();
		
		String appVerName = "";
		
		try {
			PackageInfo packageInfo = pm.getPackageInfo(ctx.getPackageName(), 0);
			
			appVerName = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return appVerName;
	}
	
	/**
	 * Returns -1 when the package lookup fails.
	 */
	public static int getAppVersionCode(Context ctx) {
		PackageManager pm = ctx.getPackageManager();
		
		int appVerCode = -1;
		
		try {
			PackageInfo packageInfo = pm.getPackageInfo(ctx.getPackageName(), 0);
			
			appVerCode = packageInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return appVerCode;
	}
	
	/**
	 * Prefixes the type name with "wifi_" on Wi-Fi, so a type name X becomes "wifi_X". A null or
	 * empty type name becomes "unknown".
	 */
	public static String getActiveNetworkInfo(Context ctx) {
		String networkInfo = NetworkUtil.getNetworkTypeName(ctx);
		
		if (networkInfo != null && !"".equals(networkInfo)) {
			boolean isWifi = NetworkUtil.isWifiNetWork(ctx);
			
			if (isWifi) {
				networkInfo = "wifi_" + networkInfo;
			}
		}
		else {
			networkInfo = "unknown";
		}
		
		return networkInfo;
	}
	
	/**
	 * Allows at most one call per 2000 ms window. Example: calls at t=10000, 11500 and 12500
	 * return true, false, true. ts moves only on a true result, so denied calls do not extend the
	 * wait, and the first call always passes because ts starts at 0.
	 */
	public static boolean canDoing() {
		boolean flag = false;
		
		long cts = System.currentTimeMillis();
		
		if (cts - ts > 2000) { // 2s
			flag = true;
			
			ts = cts;
		}
		
		return flag;
	}
}
