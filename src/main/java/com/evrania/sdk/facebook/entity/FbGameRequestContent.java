package com.evrania.sdk.facebook.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * What a game request sends: a message to the given recipients (the dialog lets the user pick
 * friends when there are none), with an optional title and data. It travels to FbUtilActivity in
 * the intent.
 */
public class FbGameRequestContent implements Parcelable {

	private String message;
	private ArrayList<String> recipients;
	private String title;
	private String data;

	public FbGameRequestContent(String message, ArrayList<String> recipients, String title, String data) {
		this.message = message;
		this.recipients = recipients;
		this.title = title;
		this.data = data;
	}

	private FbGameRequestContent(Parcel in) {
		this(in.readString(), in.createStringArrayList(), in.readString(), in.readString());
	}

	public String getMessage() {
		return message;
	}

	public ArrayList<String> getRecipients() {
		return recipients;
	}

	public String getTitle() {
		return title;
	}

	public String getData() {
		return data;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(message);
		dest.writeStringList(recipients);
		dest.writeString(title);
		dest.writeString(data);
	}

	public static final Creator<FbGameRequestContent> CREATOR = new Creator<FbGameRequestContent>() {
		@Override
		public FbGameRequestContent createFromParcel(Parcel in) {
			return new FbGameRequestContent(in);
		}

		@Override
		public FbGameRequestContent[] newArray(int size) {
			return new FbGameRequestContent[size];
		}
	};

	@Override
	public String toString() {
		return "FbGameRequestContent [ message = " + message + ", recipients = " + recipients + ", title = " + title
				+ ", data = " + data + " ]";
	}
}
