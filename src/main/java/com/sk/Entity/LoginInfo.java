/*
 * Holds the settings a login screen uses: host, port and web port strings, an integer domain, and
 * drawable resource ids for the login and welcome backgrounds and a logo. Strings start empty,
 * while domain and logo_id start at -1, so callers can test them as unset. The two background ids
 * default to fixed drawables, and the accessors read and write fields without checks.
 */
package com.sk.Entity;

import com.sk.customize.R;

public class LoginInfo {

	private String port = "";
	private int domain = -1;
	private String host = "";
 	private String webport = "";
 	private int login_bg_id = R.drawable.login_bg_selsaria3;
 	private int welcome_bg_id = R.drawable.welcome_bg_selsaria3;
 	private int logo_id = -1;
	
	public LoginInfo() {
		
	}
 
	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

 
	public int getDomain() {
		return domain;
	}

	public void setDomain(int domain) {
		this.domain = domain;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}
	public String getWebport() {
		return webport;
	}

	public void setWebport(String webport) {
		this.webport = webport;
	}

 
	public int getLogin_bg_id() {
		return login_bg_id;
	}

	public void setLogin_bg_id(int login_bg_id) {
		this.login_bg_id = login_bg_id;
	}
	public int getWelcome_bg_id() {
		return welcome_bg_id;
	}

	public void setWelcome_bg_id(int welcome_bg_id) {
		this.welcome_bg_id = welcome_bg_id;
	}

 
	public int getLogo_id() {
		return logo_id;
	}

	public void setLogo_id(int logo_id) {
		this.logo_id = logo_id;
	}
	
}
