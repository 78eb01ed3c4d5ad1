/*
 * Base for the server response types: the constructor parses the raw text once, pulls the root
 * "code", "message" and "data" fields, then hands the data object to the subclass's parseData.
 * Subclasses read fields lazily through getData() and rawJsonData, often trying the data object
 * first and the root second.
 */
package com.evrania.sdk.entity.response;

import android.text.TextUtils;

import org.json.JSONObject;

public abstract class ResponseData {
	
	private static final String _CODE_ = "code";
	private static final String _MSG_ = "message";
	private static final String _DATA_ = "data";
	
	//来自服务器的原始JSON响应字符串
	public String originalServerResponseString;
	//来自服务器的原始JSON响应解析后的JSONObject
	public volatile JSONObject rawJsonData;
	
	/**
	 * 获取来自服务器的JSON响应字符串
	 *
	 * @return 来自服务器的JSON响应字符串
	 */
	public String getOriginalServerResponseString () {
		return this.originalServerResponseString;
	}
	
	/**
	 * 获取来自服务器的原始JSON响应解析后的JSONObject
	 *
	 * @return 来自服务器的原始JSON响应解析后的JSONObject
	 */
	public JSONObject getRawJsonData () {
		return this.rawJsonData;
	}
	
	/**
	 * 根据指定的key获取服务器响应中根节点对应的值
	 *
	 * @param key JSON数据中的指定key
	 * @return key对应的值
	 */
	public String getRespValueByKey (final String key) {
		
		if (TextUtils.isEmpty(key)) {
			return "";
		}
		
		return ((rawJsonData == null) ? "" : rawJsonData.optString(key, ""));
		
	}
	
	/**
	 * 应答码
	 */
	private String code;
	/**
	 * 应答信息
	 */
	private String msg;
	/**
	 * 应答数据
	 */
	private JSONObject data;
	
	public String getCode () {
		return code;
	}
	
	public String getMsg () {
		return msg;
	}
	
	public JSONObject getData () {
		return data;
	}
	
	/**
	 * 根据指定的key获取服务器响应中数据部分对应的值
	 *
	 * @param key JSON数据中的指定key
	 * @return key对应的值
	 */
	public String getRespDataValueByKey (final String key) {
		
		if (TextUtils.isEmpty(key)) {
			return "";
		}
		
		return ((data == null) ? "" : data.optString(key, ""));
		
	}
	
	/**
	 * 构造方法，设置来自服务器的原始JSON响应
	 *
	 * @param originalJsonResponseStr 原始JSON响应
	 */
	public ResponseData (final String originalJsonResponseStr) {
		
		// Empty or null input skips parsing and leaves originalServerResponseString null;
		// malformed JSON is printed and also ends with the empty rawJsonData set below, so
		// accessors get an empty object instead of null.
		if (!TextUtils.isEmpty(originalJsonResponseStr)) {
			
			this.originalServerResponseString = originalJsonResponseStr;
			
			try {
				
				this.rawJsonData = new JSONObject(originalJsonResponseStr);
				
			} catch (Exception e) {
				e.printStackTrace();
				this.rawJsonData = null;
			}
			
		}
		
		//保险
		if (this.rawJsonData == null) {
			
			this.rawJsonData = new JSONObject();
			
		}
		
		code = rawJsonData.optString(_CODE_, "");
		msg = rawJsonData.optString(_MSG_, "");
		
		try {
			
			// A missing "data" key, or one holding a non-object such as a string, is replaced with
			// an empty object, so parseData receives non-null input.
			data = rawJsonData.optJSONObject(_DATA_);
			
			if (data == null) {
				
				data = new JSONObject();
				
			}
			
			// parseData runs inside this superclass constructor, before subclass field
			// initializers; a field it sets must have no initializer or that value is overwritten.
			// Exceptions it throws are printed and swallowed.
			parseData(data);
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
		}
		
	}
	
	/**
	 * 解析data数据
	 *
	 * @param jsonData data响应数据
	 */
	public abstract void parseData (JSONObject jsonData);
	
	@Override
	public String toString () {
		return "ResponseData => " + rawJsonData.toString();
	}
	
}
