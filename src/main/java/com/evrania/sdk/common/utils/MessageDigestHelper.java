package com.evrania.sdk.common.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class MessageDigestHelper {
	private static final char[] HEX_CHARS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	private static final String HASH_TYPE_MD5 = "MD5";
	private static final String HASH_TYPE_SHA1 = "SHA1";

	/**
	 * Returns null for a null or empty array. Each byte gives two lowercase digits, so the output
	 * is twice the input length.
	 */
	public static String toHexString(byte[] bs) {
		String rst = null;
		if (bs != null && bs.length > 0) {
			final int length = bs.length;
			final StringBuilder s_builder = new StringBuilder(length * 2);

			int temp = 0;
			for (int i = 0; i < length; i++) {
				// The mask stops sign extension, so byte -1 becomes 255 and gives "ff" instead of
				// a negative index. Byte 10 gives "0a".
				temp = bs[i] & 0xff;
				s_builder.append(HEX_CHARS[temp >>> 4]); //HIGH PART
				s_builder.append(HEX_CHARS[temp & 0x0f]); //LOW PART
			}

			rst = s_builder.toString();
		}

		return rst;
	}

	/**
	 * CHECK VALIDITY OF INPUTS FOR DIGEST OPERATION.
	 * 
	 * @param input
	 * @param offset
	 * @param len
	 * @return true: means valid inputs. false: otherwise.
	 */
	public static boolean checkInputs(byte[] input, int offset, int len) {
		boolean rst = false;
		if (input != null && offset >= 0 && len > 0) {
			final int input_len = input.length;
			if (input_len > 0) {
				final int last_index = input_len - 1;
				if ((offset <= last_index) && ((offset + len - 1) <= last_index)) {
					rst = true;
				}
			}
		}

		return rst;
	}

	/**
	 * DIGEST IMPLEMENTATION FOR DIFFERENT HASH METHOD
	 * 
	 * @param input
	 * @param offset
	 * @param len
	 * @param hashType
	 * @return
	 */
	private static byte[] DIGEST(byte[] input, int offset, int len, String hashType) {
		byte[] rst = null;

		boolean isValid = MessageDigestHelper.checkInputs(input, offset, len);
		if (!isValid) {
			return rst;
		}

		try {
			MessageDigest md = MessageDigest.getInstance(hashType);
			md.update(input, offset, len);
			rst = md.digest();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rst;
	}

	/**
	 * DIGEST INPUT BYTE ARRAY USING MD5 ALGORITHM AND THEN RETURN THE BYTE[] 16 WIDTH.
	 * 
	 * @param input
	 * @param offset
	 * @param len
	 * @return
	 */
	public static byte[] MD5_DIGEST(byte[] input, int offset, int len) {
		return MessageDigestHelper.DIGEST(input, offset, len, HASH_TYPE_MD5);
	}

	/**
	 * DIGEST INPUT BYTE ARRAY USING MD5 ALGORITHM AND THEN RETURN A HEX STRING WHICH TRANS FROM THE BYTE[] 16 WIDTH.
	 * 
	 * @param input
	 * @param offset
	 * @param len
	 * @return
	 */
	public static String MD5_DIGEST_HEX(byte[] input, int offset, int len) {
		byte[] md5_rst = MessageDigestHelper.MD5_DIGEST(input, offset, len);
		return MessageDigestHelper.toHexString(md5_rst);
	}
	
	/**
	 * A null or empty string returns null, not the hash of empty input. The text is hashed as
	 * UTF-8 bytes.
	 */
	public static String MD5_DIGEST_HEX(String inputDataString){
		String rst = null;
		if(inputDataString != null && !"".equals(inputDataString)){
			byte[] inputBytes;
			try {
				inputBytes = inputDataString.getBytes("utf-8");
				rst = MessageDigestHelper.MD5_DIGEST_HEX(inputBytes, 0, inputBytes.length);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return rst;
	}

	/**
	 * DIGEST INPUT BYTE ARRAY USING SHA1 ALGORITHM AND THEN RETURN THE BYTE[] 20 WIDTH.
	 * 
	 * @param input
	 * @param offset
	 * @param len
	 * @return
	 */
	public static byte[] SHA1_DIGEST(byte[] input, int offset, int len) {
		return MessageDigestHelper.DIGEST(input, offset, len, HASH_TYPE_SHA1);
	}

	/**
	 * DIGEST INPUT BYTE ARRAY USING SHA1 ALGORITHM AND THEN RETURN A HEX STRING WHICH TRANS FROM THE BYTE[] 20 WIDTH.
	 * 
	 * @param input
	 * @param offset
	 * @param len
	 * @return
	 */
	public static String SHA1_DIGEST_HEX(byte[] input, int offset, int len) {
		byte[] sha1_rst = MessageDigestHelper.SHA1_DIGEST(input, offset, len);
		return MessageDigestHelper.toHexString(sha1_rst);
	}
	
	/**
	 * A null or empty string returns null. The text is hashed as UTF-8 bytes.
	 */
	public static String SHA1_DIGEST_HEX(String dataString){
		String rst = null;
		
		if(dataString != null && !"".equals(dataString)){
			byte[] inputBytes;
			try {
				inputBytes = dataString.getBytes("utf-8");
				rst = MessageDigestHelper.SHA1_DIGEST_HEX(inputBytes, 0, inputBytes.length);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return rst;
	}
}
