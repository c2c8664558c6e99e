package com.sk.domain;

import com.mivino.lang.SGDateTime;

/**
 * A domain (tenant) as the server returns it (RETURN_DOMAIN, read in SKCfwPduProcessor): id,
 * name and contact data, validity and limits, flags, app key and secret, third-party auth server
 * and the web server address.
 */
public class SKDomain {
	public int dwId;
	public String strName;
	public String strDescription;
	public String strAddress;
	public String strEmail;
	public String strFax;
	public String strRepresentative;
	public String strTel1;
	public String strTel2;
	public String strUrl;
	public String strZip;
	public int bDisabled;
	public int tBeginTime;
	public int tEndTime;
	public int nMaxConnect;
	public int nMaxUser;
	public SGDateTime tCreateTime;
	public SGDateTime tLastChangeTime;
	public int nFlag;
	public int wParam;
	public int lParam;
	public int nBackupKeepTime;
	public int bEnableGuest;
	public int bEnablePublic;
	public int bEnableIM;
	public String strAppkey;
	public String strAppsecret;
	public int b3PartyAuth;
	public String str3pAuthServer;
	public String strWebServer;
}
