package com.sk.common;

/**
 * Server information from the login respond (ability, database type, function and design
 * versions, server alias, group and id, build). GlobalData holds the one instance that
 * SKCfwPduProcessor fills.
 */
public class SKSrvCore {
	private int ability;
	private byte dBType;
	private int function;
	private int version;
	private String serverAlias;
	private String serverGroupID;
	private String szServerId;
	private int buildVersion;

	public void setAbility(int ability) {
		this.ability = ability;
	}

	public void setDBType(byte dBType) {
		this.dBType = dBType;
	}

	public void setFunction(int function) {
		this.function = function;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setServerAlias(String serverAlias) {
		this.serverAlias = serverAlias;
	}

	public void setServerGroupID(String serverGroupID) {
		this.serverGroupID = serverGroupID;
	}

	public void setSzServerId(String szServerId) {
		this.szServerId = szServerId;
	}

	public void setBuildVersion(int buildVersion) {
		this.buildVersion = buildVersion;
	}
}
