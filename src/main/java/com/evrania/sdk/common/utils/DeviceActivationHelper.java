/*
 * Makes sure the device's activation has been reported to the SDK server once, and that the Adjust
 * device id has been reported once when Adjust is in use. Both checks run on a new background
 * thread because executeSync blocks. The activation record is encrypted with LocalDataProtection
 * and kept in two places: a private app file and a path on external storage that is used only with
 * storage permission. getActivationFlag reads the app file first, then the external copy, and
 * copies whichever one it finds to the other store. A record is written only after the server
 * answers RESPONSE_OK, so later calls see it and skip the request.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.R2DeviceActivation;
import com.evrania.sdk.R2DeviceAdjustActivation;
import com.evrania.sdk.aj.R2AJ;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.entity.response.ResponseData;
import com.evrania.sdk.sec.LocalDataProtection;

public class DeviceActivationHelper {
	public static void sendActivationFlagToSdkServerIfHasNotYet(final Context context) {
		if (context != null) {
			new Thread() {
				@Override
				public void run() {
					try {
						// 检查激活记录
						String activationFlag = getActivationFlag(context);
						
						// 没有激活标记，需要执行激活操作
						if (activationFlag == null || "".equals(activationFlag)) {
							// 生成激活标记
							activationFlag = DeviceUtil.generateActivationFlag(context);
							
							// 发起激活handler
							R2DeviceActivation deviceActivation = new R2DeviceActivation(context, activationFlag, null);
							
							// The generated flag is only sent in this request. After success,
							// saveActivationFlag stores R2Constants.ACTIVATION_FLAG, not the
							// generated value.
							ResponseData result = deviceActivation.executeSync();
							
							String errorCode = "";
							String errorMsg  = "";
							
							// A null response or a null code or message is turned into "". The
							// RESPONSE_OK check then fails cleanly, and the error log shows empty
							// text instead of "null".
							if (result != null) {
								errorCode = result.getCode();
								
								if (errorCode == null) {
									errorCode = "";
								}
								
								errorMsg = result.getMsg();
								
								if (errorMsg == null) {
									errorMsg = "";
								}
							}
							
							// 激活成功
							if (R2Constants.RESPONSE_OK.equals(errorCode)) {
								R2Logger.i("successfully sent the activation flag");
								// 保存激活记录
								saveActivationFlag(context, R2Constants.ACTIVATION_FLAG);
							}
							else {
								R2Logger.e("error = [ code = " + errorCode + ", msg = " + errorMsg + " ] when sending the activation flag");
							}
						}
						else {
							R2Logger.i("Activation is already complete");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// The Adjust step runs after the first block whatever that block's outcome
					// was, including when it threw.
					boolean isAdjustUsed = R2AJ.isAdjustUsed();
					
					if (!isAdjustUsed) {
						R2Logger.e("Adjust is not used in this app");
					}
					else {
						String adjust_activation_flag = PreferencesHelper.getAdjustUid(context);
						
						// The Adjust id is saved in preferences only after a successful report, so
						// an empty value means the report is still owed.
						if (TextUtils.isEmpty(adjust_activation_flag)) {
							try {
								boolean isSuccessful = false;
								
								// There is no attempt limit. The loop polls getAdid every 4
								// seconds and leaves only on a RESPONSE_OK or on an exception,
								// such as an interrupt during sleep, which the outer catch
								// absorbs.
								while (true) {
									String aj_unique_device_id = R2AJ.getInstance().getAdid();
									
									if (!TextUtils.isEmpty(aj_unique_device_id)) {
										R2Logger.i("successfully get the aj_uid");
										
										// The adid itself is not passed to this request; it is
										// stored only once the server has accepted the report.
										R2DeviceAdjustActivation deviceActivation = new R2DeviceAdjustActivation(context, null);
										
										ResponseData result = deviceActivation.executeSync();
										
										String errorCode = "";
										String errorMsg  = "";
										
										if (result != null) {
											errorCode = result.getCode();
											
											if (errorCode == null) {
												errorCode = "";
											}
											
											errorMsg = result.getMsg();
											
											if (errorMsg == null) {
												errorMsg = "";
											}
										}
										
										if (R2Constants.RESPONSE_OK.equals(errorCode)) {
											R2Logger.i("successfully sent the adjust activation flag");
											
											PreferencesHelper.saveAdjustUid(context, aj_unique_device_id);
											
											isSuccessful = true;
										}
										else {
											R2Logger.e("error = [ code = " + errorCode + ", msg = " + errorMsg + " ] when sending the adjust activation flag");
										}
									}
									
									if (isSuccessful) {
										break;
									}
									else {
										sleep(4000); // 4 seconds
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			} .start();
		}
	}
	
	/**
	 * Returns the decrypted flag from whichever store holds it. With neither, it returns null or
	 * "": "" when reading the external file threw, null otherwise. Any other exception also gives
	 * null, so callers must test for both null and "".
	 */
	private static String getActivationFlag(Context context) {
		R2Logger.i("getActivationFlag() called");
		
		try {
			// 默认从app目录下获取激活标记
			String Activation_Flag = getActivationFlagFromAppFile(context);
			
			// 获取到激活标记： 同步到内置存储上去
			if (Activation_Flag != null && !"".equals(Activation_Flag)) {
				R2Logger.i("find the activation flag in the app file");
				// Mirrors the app-file value to external storage. That save checks the permission
				// itself and silently does nothing without it.
				saveActivationFlagToExSdCard(context, Activation_Flag);
			}
			else {
				R2Logger.i("cannot find the activation flag in the app file");
				
				// app目录下获取不到激活标记:  从内置存储上获取
				Activation_Flag = getActivationFlagFromExSdCard(context);
				
				// 获取到激活标记： 同步到app目录下去
				if (Activation_Flag != null && !"".equals(Activation_Flag)) {
					R2Logger.i("find the activation flag in the built-in sdcard file");
					saveActivationFlagToAppFile(context, Activation_Flag);
				}
				// 内置存储上也没有找到激活标记
				else {
					R2Logger.i("cannot find the activation flag in the built-in sdcard file");
				}
			}
			
			return Activation_Flag;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * The app-file save is always attempted, and the external save only with storage permission. A
	 * failure in either is not reported beyond the missing success log.
	 */
	private static void saveActivationFlag(Context context, String Activation_Flag) {
		R2Logger.i("saveActivationFlag() called");
		
		// 将激活标记保存在app目录下
		if (saveActivationFlagToAppFile(context, Activation_Flag)) {
			R2Logger.i("ActivationFlag is saved in the app file");
		}
		
		if (R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
			// 将激活标记保存在内置存储上
			if (saveActivationFlagToExSdCard(context, Activation_Flag)) {
				R2Logger.i("ActivationFlag is saved in the built-in sdcard file");
			}
		}
	}
	
	/**
	 * Returns false for a null or empty flag; otherwise the value is encrypted before it is handed
	 * to AppFileHelper.
	 */
	private static boolean saveActivationFlagToAppFile(Context context, String Activation_Flag) {
		boolean result = false;
		
		if (R2Checker.isStringNotNullAndEmpty(Activation_Flag)) {
			R2Logger.i("save the activation flag in the app file");
			
			// 加密激活标记
			Activation_Flag = encryptActivationFlag(Activation_Flag);
			
			result = AppFileHelper.saveContent(context, R2Constants.getActivationFlagSaveName(), Activation_Flag);
		}
		
		return result;
	}
	
	/**
	 * A missing or empty file makes getContent return null, and decryptActivationFlag passes null
	 * through, so this returns null.
	 */
	private static String getActivationFlagFromAppFile(Context context) {
		String Activation_Flag = AppFileHelper.getContent(context, R2Constants.getActivationFlagSaveName());
		
		// 解密激活标记
		Activation_Flag = decryptActivationFlag(Activation_Flag);
		
		return Activation_Flag;
	}
	
	private static boolean saveActivationFlagToExSdCard(Context context, String Activation_Flag) {
		if (R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
			if (R2Checker.isStringNotNullAndEmpty(Activation_Flag)) {
				try {
					R2Logger.i("save the activation flag in the built-in sdcard file");
					
					// 加密激活标记
					Activation_Flag = encryptActivationFlag(Activation_Flag);
					
					return FileHelper.saveStringToFile(context, Activation_Flag, R2Constants.getActivationFlagSavePath(context));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		else {
			R2Logger.e("no permission for accessing the external storage");
		}
		
		return false;
	}
	
	private static String getActivationFlagFromExSdCard(Context context) {
		String Activation_Flag = null;
		
		if (R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
			try {
				Activation_Flag = FileHelper.getStringFromFile(context, R2Constants.getActivationFlagSavePath(context));
				
				if (Activation_Flag != null && !"".equals(Activation_Flag)) {
					Activation_Flag = decryptActivationFlag(Activation_Flag);
				}
			} catch (Exception e) {
				// On an exception this returns "" rather than null; getActivationFlag treats both
				// as no flag.
				Activation_Flag = "";
				
				e.printStackTrace();
			}
		}
		else {
			R2Logger.e("no permission for accessing the external storage");
		}
		
		return Activation_Flag;
	}
	
	/**
	 * Returns null for null or empty input instead of encrypting it.
	 */
	private static String encryptActivationFlag(String Activation_Flag) {
		if (Activation_Flag != null && !"".equals(Activation_Flag)) {
			LocalDataProtection ldp = new LocalDataProtection();
			
			// 加密激活标记
			Activation_Flag = ldp.encrypt_base64(Activation_Flag);
			
			return Activation_Flag;
		}
		
		return null;
	}
	
	/**
	 * Like encryptActivationFlag, maps null or empty input to null, so an absent file yields null.
	 */
	private static String decryptActivationFlag(String Activation_Flag) {
		if (Activation_Flag != null && !"".equals(Activation_Flag)) {
			LocalDataProtection ldp = new LocalDataProtection();
			
			// 解密激活标记
			Activation_Flag = ldp.decrypt_base64(Activation_Flag);
			
			return Activation_Flag;
		}
		
		return null;
	}
}
