/*
 * Plain holder for one card read. Every field starts null and changes only through its setter, and
 * each getter returns what was last set. There is no validation or parsing: text fields keep the
 * strings the reader supplied, and the three Bitmaps are held by reference.
 */
package com.pax.api.idreader;

import android.graphics.Bitmap;

/**
 * What the ID-reader app read from an identity card: the holder's details, the card's number,
 * issuing authority and period of validity, the holder's photo and the pictures of both faces.
 */
public class IDReadResult {
	/**
	 * Stored as text and never parsed, so birth and period keep whatever format the reader gives.
	 */
	private String name;
	private String sex;
	private String ethnicity;
	private String birth;
	private String address;
	private String cardNo;
	private String authority;
	private String period;
	private String dn;
	/**
	 * Setters keep the Bitmap object passed in, not a copy, so recycling it elsewhere affects this
	 * result.
	 */
	private Bitmap avatar;
	private Bitmap onImage;
	private Bitmap offImage;

	public IDReadResult() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getEthnicity() {
		return ethnicity;
	}

	public void setEthnicity(String ethnicity) {
		this.ethnicity = ethnicity;
	}

	public String getBirth() {
		return birth;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getAuthority() {
		return authority;
	}

	public void setAuthority(String authority) {
		this.authority = authority;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getDn() {
		return dn;
	}

	public void setDn(String dn) {
		this.dn = dn;
	}

	public Bitmap getAvatar() {
		return avatar;
	}

	public void setAvatar(Bitmap avatar) {
		this.avatar = avatar;
	}

	public Bitmap getOnImage() {
		return onImage;
	}

	public void setOnImage(Bitmap onImage) {
		this.onImage = onImage;
	}

	public Bitmap getOffImage() {
		return offImage;
	}

	/**
	 * Passing null clears the picture, since no setter rejects null.
	 */
	public void setOffImage(Bitmap offImage) {
		this.offImage = offImage;
	}
}
