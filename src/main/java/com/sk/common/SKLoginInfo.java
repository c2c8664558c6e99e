package com.sk.common;

import java.io.Serializable;

/**
 * Login data handed to the login screen in the "loginInfo" extra when the design or the server is
 * switched: account, server address and port, domain, and a token or a password.
 */
public class SKLoginInfo implements Serializable {
	private String accounts;
	private String ipAddress;
	private int port;
	private int domainId;
	private String token;
	private String password;

	public String getAccounts() {
		return accounts;
	}

	public void setAccounts(String accounts) {
		this.accounts = accounts;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getDomainId() {
		return domainId;
	}

	public void setDomainId(int domainId) {
		this.domainId = domainId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
