/*
 * Request payload that reports a game login. It adds the account id, role id, role name, level and
 * server id to the common request JSON, each only when set. The role values come in through
 * initGameLoginData and the account id through setR2Uid, both before the request is serialised.
 */
package com.evrania.sdk.entity.request;

import android.content.Context;

import com.evrania.sdk.common.utils.R2Checker;

import org.json.JSONException;

public class RequestGameLoginData extends RequestData {

	/**
	 * The account id is sent under "userid", not under "muid" as in the bind request.
	 */
	private static final String _R2_UID_ = "userid";
	private static final String _ROLE_ID_ = "roleid";
	private static final String _ROLE_NAME_ = "rolename";
	private static final String _LEVEL_ = "level";
	private static final String _SERVER_ID_ = "server_id";
	
	private String r2Uid;
	private String roleId;
	private String roleName;
	private String level;
	private String serverId;
	
	public RequestGameLoginData(Context context) {
		super(context);
		r2Uid = "";
		roleId = "";
		roleName = "";
		level = "";
		serverId = "";
	}
	
	public String getR2Uid() {
		return r2Uid;
	}

	public void setR2Uid(String uid) {
		this.r2Uid = uid;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	/**
	 * Sets the four role fields but not the account id; an argument that R2Checker rejects leaves
	 * its key out of the JSON.
	 */
	public void initGameLoginData(String gameRoleId, String gameRoleName,
			String gameRoleLevel, String gameServerId) {
		setRoleId(gameRoleId);
		setRoleName(gameRoleName);
		setLevel(gameRoleLevel);
		setServerId(gameServerId);
	}
	
	/**
	 * Each key is written in its own try and only for values R2Checker accepts; level is sent as a
	 * string, not a number.
	 */
	@Override
	public void setMyDataIntoJson() {
		if (null != myJson) {
			if (R2Checker.isStringNotNullAndEmpty(r2Uid)) {
				try {
					myJson.put(_R2_UID_, r2Uid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (R2Checker.isStringNotNullAndEmpty(roleId)) {
				try {
					myJson.put(_ROLE_ID_, roleId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (R2Checker.isStringNotNullAndEmpty(roleName)) {
				try {
					myJson.put(_ROLE_NAME_, roleName);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (R2Checker.isStringNotNullAndEmpty(level)) {
				try {
					myJson.put(_LEVEL_, level);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (R2Checker.isStringNotNullAndEmpty(serverId)) {
				try {
					myJson.put(_SERVER_ID_, serverId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
