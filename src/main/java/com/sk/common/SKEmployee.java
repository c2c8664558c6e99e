package com.sk.common;

/**
 * One entry of the engine's employee list (SKBusinessModule.getEmployeelist): id, name, post
 * name, account id and token.
 */
public class SKEmployee {
	private String id;
	private String name;
	private String postname;
	private String accid;
	private String token;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPostname() {
		return postname;
	}

	public void setPostname(String postname) {
		this.postname = postname;
	}

	public void setAccid(String accid) {
		this.accid = accid;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
