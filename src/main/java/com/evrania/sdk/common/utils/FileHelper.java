/*
 * Reads, writes and deletes files at caller-given paths, with UTF-8 string wrappers built on the
 * byte-array methods. Every public method first needs the external-storage permission check to
 * pass and external storage to be mounted, whatever directory the path points into. Failure is
 * reported through the return value (false or null) instead of an exception; exceptions are
 * printed and swallowed.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileHelper {
	
	/**
	 * Returns true when the file was deleted or was already absent, and false when a guard fails,
	 * the path is empty or the delete does not succeed.
	 */
	public static boolean deleteFileIfExists(Context ctx, String fpath) {
		boolean rst = false;
		if (R2PermissionUtil.isAccessExternalStoragePermissionGranted(ctx) && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && !TextUtils.isEmpty(fpath)) {
			try {
				File f = new File(fpath);
				if(f.exists()){
					rst = f.delete();
				}else{
					rst = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return rst;
	}
	
	/**
	 * SAVE A STRING OBJ IN UTF-8 CHARSET TO A FILE
	 * @param ctx
	 * @param content
	 * @param fpath //NOTICE: THE FILE PATH
	 * @return
	 */
	public static boolean saveStringToFile(Context ctx, String content, String fpath) {
		boolean rst = false;
		try {
			// A null content returns false without touching the file; otherwise the text is
			// encoded as UTF-8 and handed to saveBytesToFile, so the same guards apply.
			if (content != null) {
				byte[] bs = content.getBytes("utf-8");
				rst = FileHelper.saveBytesToFile(ctx, bs, fpath);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rst;
	}

	/**
	 * SAVE THE CONTENT OF THE BYTE ARRAY TO THE SOURCE FILE
	 * THE FILE WILL BE DELETED WHEN FAILED IN SAVING
	 * 
	 * @param ctx
	 * @param bs
	 * @param fpath //NOTICE: THE FILE PATH
	 * @return
	 */
	public static boolean saveBytesToFile(Context ctx, byte[] bs, String fpath) {
		boolean rst = false;
		if (R2PermissionUtil.isAccessExternalStoragePermissionGranted(ctx) && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && !TextUtils.isEmpty(fpath) && (bs != null)) {
			File f = null;
			FileOutputStream fos = null;
			try {
				f = new File(fpath);

				File parent = f.getParentFile();
				if (parent != null) {
					if (!parent.exists()) {
						parent.mkdirs();
					}
				}

				// 覆盖原文件
				if (f.exists()) {
					f.delete();
				}

				f.createNewFile();

				fos = new FileOutputStream(f);
				fos.write(bs);
				fos.flush();
				fos.close();
				rst = true;
			} catch (Exception e) {
				e.printStackTrace();
				// On failure the stream is closed and whatever file is at the path is deleted, so
				// a failed save leaves no file there rather than a truncated one.
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}

				if (f != null) {
					if (f.exists()) {
						f.delete();
					}
				}
			}
		}

		return rst;
	}
	
	public static String getStringFromFile(Context ctx, String fpath) {
		String rst = null;
		byte[] bs = getBytesFromFile(ctx, fpath);
		// An empty file yields a zero-length array, which this check turns into null, so callers
		// cannot tell an empty file from a missing or unreadable one.
		if (bs != null && bs.length > 0) {
			try {
				rst = new String(bs, "utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return rst;
	}
	
	public static byte[] getBytesFromFile(Context ctx, String fpath) {
		byte[] rst = null;
		File f = null;
		if (R2PermissionUtil.isAccessExternalStoragePermissionGranted(ctx) && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && !TextUtils.isEmpty(fpath)) {
			f = new File(fpath);

			if (f.exists()) {
				// The file is read in 2048-byte chunks into a growing buffer; a 5000-byte file
				// takes reads of 2048, 2048 and 904 bytes before read returns -1.
				final int buffer_size = 2048;
				byte buffer[] = new byte[buffer_size];
				int count = -1;

				FileInputStream fis = null;
				ByteArrayOutputStream baos = null;
				try {
					fis = new FileInputStream(f);
					baos = new ByteArrayOutputStream();
					while ((count = fis.read(buffer)) != -1) {
						baos.write(buffer, 0, count);
					}
					baos.flush();

					rst = baos.toByteArray();
					fis.close();
					baos.close();
				} catch (Exception e) {
					// Any read error discards partial data and returns null after closing both
					// streams.
					e.printStackTrace();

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
						} catch (IOException e2) {
							e2.printStackTrace();
						}
					}

					rst = null;
				}
			}
		}

		return rst;
	}
}
