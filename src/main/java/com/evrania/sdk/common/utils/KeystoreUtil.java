/*
 * Computes digests of the app's own signing certificates, returning either the base64 form of a
 * SHA digest or a lowercase hex SHA-1 fingerprint.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import com.evrania.sdk.config.R2Constants;

import java.security.MessageDigest;

public class KeystoreUtil {
	public static String getKeyHashes(Context ctx) {
		String rst = "";
		try {
			PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
			// Each signature is digested and logged, but rst is overwritten on each pass, so with
			// several signers the last one's value is returned.
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				// Base64.DEFAULT appends a line break, so a 20-byte digest becomes 28 characters
				// plus a trailing newline.
				rst = Base64.encodeToString(md.digest(), Base64.DEFAULT);
				Log.i(R2Constants.DEBUGGER.SDK_TAG, "keyhashes => " + rst);
			}
		} catch (Exception e) {
			// On failure the exception message is returned in place of a hash.
			rst = e.getLocalizedMessage();
			e.printStackTrace();
		}

		return rst;
	}
	
	public static String getSHA1Print(Context ctx) {
    	String rst = "";
    	try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
            	MessageDigest md = MessageDigest.getInstance("SHA1");
            	md.update(signature.toByteArray());
            	rst = MessageDigestHelper.toHexString(md.digest());
            	Log.i(R2Constants.DEBUGGER.SDK_TAG, "sha1 => " + rst);
            }
    	} catch (Exception e) {
    		rst = e.getLocalizedMessage();
    		e.printStackTrace();
    	}

    	return rst;
    }
}
