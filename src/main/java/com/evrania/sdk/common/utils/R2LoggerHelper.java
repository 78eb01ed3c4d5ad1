/*
 * Lazily created singleton that reports debug as on and reads a file-based logging switch.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.config.R2Constants;

public class R2LoggerHelper {
	
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
	 * to other threads.
	 */
	private static volatile R2LoggerHelper instance = null;
	
	private 
	R2LoggerHelper(){}
	
	public boolean isDebugOn() {
		//DEFAULT TURN DEBUG FLAG ON
		return true;
	}
	
	public static R2LoggerHelper getInstance()
	{
		if (instance == null) {
	        synchronized (R2LoggerHelper.class) {
	            if (instance == null) {
	                instance = new R2LoggerHelper();
	            }
	        }
	    }
		return instance;
	}
	
	public boolean isLogging(Context ctx)
	{
		
		String fp = R2Constants.buildSdkExternalStorageFilePath(ctx, "r2sdk_log_flag");
		if (!TextUtils.isEmpty(fp))
		{
			String loggerswitch_str = FileHelper.getStringFromFile(ctx,fp);
			// The file must hold exactly debugison in any case; a trailing newline or space fails
			// the match because the text is not trimmed.
			if (loggerswitch_str!=null&&"debugison".equalsIgnoreCase(loggerswitch_str))
				return true;
		}
		return false;
	}
}
