/*
 * Mutable holder for a Google Games binding failure: a numeric code and a text description, which
 * default to 0 and an empty string and are printed together by toString for logging.
 */
package com.evrania.sdk.google.games.entity;

public class R2GoogleGamesBindError {
	private int		code		= 0;
	private String	desc		= "";

	public R2GoogleGamesBindError() {
	}

	public R2GoogleGamesBindError(final int code, final String description) {
		this.code = code;
		this.desc = description;
	}

	public int getCode() {
		return code;
	}

	public void setCode(final int code) {
		this.code = code;
	}

	public String getDescription() {
		return desc;
	}

	public void setDescription(final String description) {
		this.desc = description;
	}

	@Override
	public String toString() {
		return "GoogleGamesBindError [ code=" + this.code + ",description=" + desc + " ]";
	}
}
