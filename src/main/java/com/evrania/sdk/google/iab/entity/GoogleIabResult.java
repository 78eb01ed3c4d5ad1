/*
 * Plain holder for the fields of a purchase result, with public mutable fields, read-only getters
 * and a toString that prints every field.
 */
package com.evrania.sdk.google.iab.entity;

public class GoogleIabResult {
	public GoogleIabResult() {
		 // MIN_VALUE marks numeric fields that have never been set, and text fields start empty,
		 // so a getter returns null only if null is later assigned to its field.
		 this.mResponse = Integer.MIN_VALUE;
		 this.mMessage = "";
		 this.mItemType = "";
		 this.mOrderId = "";
		 this.mPackageName = "";
		 this.mSku = "";
		 this.mPurchaseTime = Long.MIN_VALUE;
		 this.mPurchaseState = Integer.MIN_VALUE;
		 this.mDeveloperPayload = "";
		 this.mToken = "";
		 this.mOriginalJson = "";
		 this.mSignature = "";
	}
		/**
		 * The fields are public and there are no setters, so whoever builds a result fills it by
		 * direct assignment.
		 */
		public int mResponse;
		public String mMessage;
		public String mItemType;
		public String mOrderId;
		public String mPackageName;
		public String mSku;
		public long mPurchaseTime;
		public int mPurchaseState;
		public String mDeveloperPayload;
		public String mToken;
		public String mOriginalJson;
		public String mSignature;
		
		public int getResponse() {
			return mResponse;
		}
		public String getMessage() {
			return mMessage;
		}
		public String getItemType() {
			return mItemType;
		}
		public String getOrderId() {
			return mOrderId;
		}
		public String getPackageName() {
			return mPackageName;
		}
		public String getSku() {
			return mSku;
		}
		public long getPurchaseTime() {
			return mPurchaseTime;
		}
		public int getPurchaseState() {
			return mPurchaseState;
		}
		public String getDeveloperPayload() {
			return mDeveloperPayload;
		}
		public String getToken() {
			return mToken;
		}
		public String getOriginalJson() {
			return mOriginalJson;
		}
		public String getSignature() {
			return mSignature;
		}
		/**
		 * Prints all twelve fields, with mToken last even though it is declared before
		 * mOriginalJson.
		 */
		public String toString(){
			StringBuffer sb  = new StringBuffer();
			sb.append("GoogleIabResult = [");
			sb.append("mResponse="+mResponse+",");
			sb.append("mMessage = "+mMessage+",");
			sb.append("mItemType = "+mItemType+",");
			sb.append("mOrderId = "+mOrderId+",");
			sb.append("mPackageName = "+mPackageName+",");
			sb.append("mSku = "+mSku+",");
			sb.append("mPurchaseTime = "+mPurchaseTime+",");
			sb.append("mPurchaseState = "+mPurchaseState+",");
			sb.append("mDeveloperPayload = "+mDeveloperPayload+",");
			sb.append("mOriginalJson = "+mOriginalJson+",");
			sb.append("mSignature = "+mSignature+",");
			sb.append("mToken = "+mToken+"]");
			return sb.toString();
			
		}
		
}
