/*
 * RFID tag record holding the EPC and TID identifiers, how many times the tag was seen and a user
 * id.
 */
package com.sk.entity;

/**
 * rfid标签对象
 */
public class TagItem {
	/** 标签编号 EPC */
	private String m_EPC = "";
	/** 标签编号 TID */
	private String m_TID = "";
	/** 该标签出现的次数 */
	private int m_nCount = 0;
	/**
	 * Stays -1 until SetUserId is called.
	 */
	private int m_nUserId = -1;

	/**
	 * A null argument is ignored, so the EPC keeps its previous value and never becomes null.
	 */
	public void SetEPC(String strEPC) {
		if (strEPC != null) {
			m_EPC = strEPC;
		}
	}

	public String GetEPC() {
		return m_EPC;
	}

	public void SetTID(String strTID) {
		if (strTID != null) {
			m_TID = strTID;
		}
	}

	public String GetTID() {
		return m_TID;
	}

	public void SetCount(int nCount) {
		m_nCount = nCount;
	}

	public int GetCount() {
		return m_nCount;
	}

	public void SetUserId(int nUserId) {
		m_nUserId = nUserId;
	}

	public int GetUserId() {
		return m_nUserId;
	}
}
