/*
 * Reads, writes and deletes small UTF-8 text files in the app's private files directory. Each
 * method takes a Context and a bare file name, swallows exceptions and reports the outcome only
 * through its return value: false from the boolean methods, null from getContent. saveContent and
 * getContent go through openFileOutput/openFileInput, and deleteContent builds the path under
 * getFilesDir, so all three address the same files.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class AppFileHelper {
	/**
	 * Returns true when the file was deleted or did not exist. Returns false for a null context,
	 * an empty name, a failed delete or any exception.
	 */
	public static boolean deleteContent(Context context, String fileName) {
		boolean result = false;

		if (context != null && !TextUtils.isEmpty(fileName)) {
			try {
				final String fdir = context.getFilesDir().getAbsolutePath();
				final String fpath = fdir + File.separator + fileName;

				File file = new File(fpath);

				if (file.exists()) {
					result = file.delete();
				} else {
					result = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * A null content is rejected, but an empty string passes and writes a zero-byte file.
	 * MODE_PRIVATE replaces any existing file rather than appending to it.
	 */
	public static boolean saveContent(Context context, String fileName, String content) {
		boolean result = false;

		if (context != null && !TextUtils.isEmpty(fileName) && content != null) {
			FileOutputStream fos = null;

			try {
				fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);

				byte[] contents = content.getBytes("utf-8");

				fos.write(contents);

                fos.flush();

                // close sits inside the try, so result becomes true only after the bytes were
                // written, flushed and closed. If write or flush throws, the catch closes the
                // stream instead.
                fos.close();

                result = true;
			} catch (Exception e) {
				e.printStackTrace();

				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		}

		return result;
	}

	/**
	 * Reads the whole file in 2048-byte chunks and decodes it as UTF-8, returning null when the
	 * file is missing, unreadable or empty.
	 */
	public static String getContent(Context context, String fileName) {
		String result = null;

		if (context != null && !TextUtils.isEmpty(fileName)) {
			FileInputStream fis = null;
			ByteArrayOutputStream baos = null;

			try {
				fis = context.openFileInput(fileName);

				baos = new ByteArrayOutputStream();

				byte[] buf = new byte[2048];
				int len = 0;

				while ((len = fis.read(buf)) != -1) {
					baos.write(buf, 0, len);
				}

				baos.flush();

				byte[] contents = baos.toByteArray();

				// A zero-byte file leaves result null, so callers cannot tell an empty file from a
				// missing one.
				if (contents != null && contents.length > 0) {
					result = new String(contents, "utf-8");
				}

				baos.close();
				fis.close();
			} catch (Exception e) {
                // This message is logged for every exception here, not only for a missing file.
                Log.i("sdk", "App File Is Not Found");

				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}

				if (baos != null) {
					try {
						baos.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}

				result = null;
			}
		}

		return result;
	}
}
