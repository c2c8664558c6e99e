package com.sk.common;

/**
 * Layout of an album control as the engine defines it: control size, label size, margins between
 * pictures and the picture size.
 */
public class AlbumProperty {
	private int nWidth;
	private int nHeight;
	private int nLabelWidth;
	private int nLabelHeight;
	private int nHorzMargin;
	private int nVertMargin;
	private int nPicWidth;
	private int nPicHeight;

	public AlbumProperty(int nWidth, int nHeight, int nLabelWidth, int nLabelHeight,
			int nHorzMargin, int nVertMargin, int nPicWidth, int nPicHeight) {
		this.nWidth = nWidth;
		this.nHeight = nHeight;
		this.nLabelWidth = nLabelWidth;
		this.nLabelHeight = nLabelHeight;
		this.nHorzMargin = nHorzMargin;
		this.nVertMargin = nVertMargin;
		this.nPicWidth = nPicWidth;
		this.nPicHeight = nPicHeight;
	}

	public int getnHorzMargin() {
		return nHorzMargin;
	}

	public int getnVertMargin() {
		return nVertMargin;
	}

	public int getnPicWidth() {
		return nPicWidth;
	}

	public int getnPicHeight() {
		return nPicHeight;
	}
}
