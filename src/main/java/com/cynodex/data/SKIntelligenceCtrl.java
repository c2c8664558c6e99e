/*
 * Holds settings for one column: its numeric ID, an alias name, and a flag marking it as an
 * advanced query box, which starts false; all access is plain get and set.
 */
package com.cynodex.data;

public class SKIntelligenceCtrl {
	
	private int nColID;//列ID
	private String strAliasName;//列别名
	 
	private boolean bIsAdvancedQuery =false;//是否是查询框
	
	public int getnColID() {
		return nColID;
	}
	public void setnColID(int nColID) {
		this.nColID = nColID;
	}
	public String getStrAliasName() {
		return strAliasName;
	}
	public void setStrAliasName(String strAliasName) {
		this.strAliasName = strAliasName;
	}
	public boolean isbIsAdvancedQuery() {
		return bIsAdvancedQuery;
	}
	public void setbIsAdvancedQuery(boolean bIsAdvancedQuery) {
		this.bIsAdvancedQuery = bIsAdvancedQuery;
	}
	 
}
