/*
 * Mutable error value pairing a numeric code with a description; the place-order flow uses -2000
 * for an empty reply or missing cno, -2001 for a parse failure, and otherwise the server's own
 * code.
 */
package com.evrania.sdk.google.iab.entity;

/**
 * iab error
 */
public class GoogleIabError {
	private int code;
	private String desc;
	
	public GoogleIabError(int code, String description) {
		super();
		this.code = code;
		this.desc = description;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getDescription() {
		return desc;
	}

	public void setDescription(String description) {
		this.desc = description;
	}
	
	public String toString() {
		return "GoogleIabError [ code = "+code+", description = "+desc+" ]";
	}
}
