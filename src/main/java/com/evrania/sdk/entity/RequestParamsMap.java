/*
 * A TreeMap of request parameters that refuses empty entries and renders itself as a URL-encoded
 * string in sorted key order.
 */
package com.evrania.sdk.entity;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class RequestParamsMap extends TreeMap<String, String> {

	/**
	 * When the key or value is empty, nothing is inserted and "" is returned instead of a previous
	 * value.
	 */
	@Override
	public String put(String key, String value) {
		if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
			return super.put(key, value);
		}
		return "";
	}
	
	/**
	 * Keys are appended as they are, values are UTF-8 URL-encoded, and the trailing '&' is cut
	 * off; {a="x y", b="1"} gives "a=x+y&b=1". An empty map, or an encoding failure, yields "".
	 */
	public String getURLEncodeRepresentation() {
		Set<Map.Entry<String, String>> entries = entrySet();
		String result = "";
		try {
			StringBuilder temp = new StringBuilder();
			for (Map.Entry<String, String> entry : entries) {
				temp.append(entry.getKey());
				temp.append("="); 
				temp.append(URLEncoder.encode(entry.getValue(), "utf-8"));
				temp.append("&");
			}
			result = temp.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		int resultLen = result.length();
		if (resultLen > 0) {
			result = result.substring(0, resultLen - 1);
		}
		return result;
	}
}
