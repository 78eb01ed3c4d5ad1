/*
 * Carries a Google Games login error as a code and a description. The nested TYPE enum holds two
 * fixed negative codes with their text, and create() turns a constant into a new error object
 * carrying those values.
 */
package com.evrania.sdk.google.games.entity;

public class R2GoogleGamesLoginError {
	public enum TYPE {
		GOOGLE_SERIVCES_UNAVAILABLE(-5001, "google services is not available on the device"),
		GOOGLE_SERIVCES_UNRESOLVED_ERROR(-5002, "errors (unresolved) from google services");

		private int		mErrorCode			= 0;
		private String	mErrorDescription	= "";

		private TYPE(final int code, final String desc) {
			mErrorCode = code;
			mErrorDescription = desc;
		}

		public int getCode() {
			return mErrorCode;
		}

		public String getDesc() {
			return mErrorDescription;
		}

		/**
		 * Each call builds a fresh instance, so a caller can change its code or description
		 * without affecting the enum constant.
		 */
		public R2GoogleGamesLoginError create() {
			return new R2GoogleGamesLoginError(mErrorCode, mErrorDescription);
		}
	}

	private int		code		= Integer.MIN_VALUE;
	private String	desc		= "";

	private String	description	= "";

	public R2GoogleGamesLoginError(final int code, final String description) {
		this.code = code;
		this.desc = description;
		this.description = description;
	}

	public int getCode() {
		return code;
	}

	public void setCode(final int code) {
		this.code = code;
	}

	/**
	 * Returns desc, the same field that setDescription writes and toString reports.
	 */
	public String getDescription() {
		return desc;
	}

	public void setDescription(final String description) {
		this.desc = description;
	}

	@Override
	public String toString() {
		return "GoogleError [code=" + code + ",description=" + desc + "]";
	}
}
