/*
 * Mutable bean of role id, server id and name, role level and role name; WFUser keeps the latest
 * one passed to setExtraData and returns it from getExtraData.
 */
package com.wf.sdk.obj;

/**
 * 游戏通过 WFUser.setExtraData 设置的角色信息（事件 c8 c9 c11 c15 c16）
 */
public class WFUserRoleInfo {
	private String roleID;
	/**
	 * Numeric, unlike the other fields, so an unset server id reads as 0 rather than null.
	 */
	private int serverID;
	/**
	 * Held as a string, so no numeric range is enforced on the level.
	 */
	private String roleLevel;
	private String serverName;
	private String roleName;

	public String getRoleID() {
		return roleID;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public int getServerID() {
		return serverID;
	}

	public void setServerID(int serverID) {
		this.serverID = serverID;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	@Override
	public String toString() {
		return "WFUserRoleInfo{roleID=" + roleID + ", serverID=" + serverID + ", roleLevel=" + roleLevel
				+ ", serverName=" + serverName + ", roleName=" + roleName + "}";
	}
}
