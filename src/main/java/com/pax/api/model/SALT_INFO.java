package com.pax.api.model;

/**
 * The salt of a PED key (PedManager.pedGetSaltAttr) and the day it was set, as "MM/dd/yyyy".
 */
public class SALT_INFO {
	public byte[] saltID;
	public String date;

	public SALT_INFO(byte[] saltID, String date) {
		this.saltID = saltID;
		this.date = date;
	}
}
