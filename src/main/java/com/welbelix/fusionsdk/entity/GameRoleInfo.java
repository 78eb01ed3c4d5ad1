package com.welbelix.fusionsdk.entity;

/**
 * A game role as the game reports it (SDK.submitGameRoleInfo) and pays with it. dataType 2 is a
 * role created, 3 a role entering the game; other reports name their event in dataTypeStr.
 */
public class GameRoleInfo {

    private int serverID;
    private String roleID;
    private String roleName;
    private int roleLevel;
    private int dataType;
    private String dataTypeStr = "";

    public int getServerID() {
        return serverID;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getDataTypeStr() {
        return dataTypeStr;
    }

    public void setDataTypeStr(String dataTypeStr) {
        this.dataTypeStr = dataTypeStr;
    }

    @Override
    public String toString() {
        return "GameRoleInfo{serverID=" + serverID + ", roleID=" + roleID + ", roleName=" + roleName
                + ", roleLevel=" + roleLevel + ", dataType=" + dataType + ", dataTypeStr=" + dataTypeStr + "}";
    }
}
