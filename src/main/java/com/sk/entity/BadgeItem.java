/*
 * Plain data holder for one badge entry: a type code, a control id, an id and a text, each read
 * and written through its own getter and setter.
 */
package com.sk.entity;

public class BadgeItem
{
	/**
	 * The setter accepts any int and does not check it against the three codes listed here.
	 */
	private int nType = 0;//0是全局，1是cellbuid类型 2业务数据
	private int nCtrlID;
	private int nId;
	private String text;
	
	
	
	public int getnType() {
		return nType;
	}
	public void setnType(int nType) {
		this.nType = nType;
	}
	public int getnCtrlID() {
		return nCtrlID;
	}
	public void setnCtrlID(int nCtrlID) {
		this.nCtrlID = nCtrlID;
	}
	public int getnId() {
		return nId;
	}
	public void setnId(int nId) {
		this.nId = nId;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	
	
}
