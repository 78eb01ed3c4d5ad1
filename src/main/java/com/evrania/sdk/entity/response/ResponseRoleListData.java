/*
 * Returns the role list of a response as raw JSON text, leaving parsing to the caller.
 */
package com.evrania.sdk.entity.response;

import android.text.TextUtils;

import org.json.JSONObject;

public class ResponseRoleListData extends ResponseData {
	
	private static final String _ROLE_LIST_DATA_ = "list";
	
	/**
	 * 构造方法，设置来自服务器的原始JSON响应
	 *
	 * @param originalJsonResponseStr 原始JSON响应
	 */
	public ResponseRoleListData (final String originalJsonResponseStr) {
		
		super(originalJsonResponseStr);
		
	}
	
	/**
	 * 获取角色列表数据
	 *
	 * @return 角色列表数据(JSON格式字符串)
	 */
	public String getRoleList () {
		
		String list_data = "";
		
		final JSONObject json_data = getData();
		
		if (json_data != null) {
			
			// optString turns a JSON array into its text, so an empty array gives "[]", which is
			// non-empty and skips the root fallback; only a missing or empty data.list leads to
			// root "list".
			list_data = json_data.optString(_ROLE_LIST_DATA_, "");
			
		}
		
		if (TextUtils.isEmpty(list_data)) {
			
			//兼容不同的数据格式层级，直接从根节点获值
			list_data = rawJsonData.optString(_ROLE_LIST_DATA_, "");
			
		}
		
		return list_data;
		
	}
	
	@Override
	public void parseData(JSONObject obj) {
		
	}

}
