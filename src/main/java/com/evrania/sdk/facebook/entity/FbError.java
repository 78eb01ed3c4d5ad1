/*
 * Error passed to the Facebook callbacks' onError, for example with code -7001 or -7003. Its int
 * code and description are fixed at construction.
 */
package com.evrania.sdk.facebook.entity;

public class FbError {

	private int code;
	private String desc;

	public FbError(int code, String desc) {
		this.code = code;
		this.desc = desc;
	}

	public int getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

	@Override
	public String toString() {
		return "FbError [ code = " + code + ", desc = " + desc + " ]";
	}
}
