package com.sk.common;

/**
 * Payload of a handler Message (msg.obj): the sink type or value in wParam, a second value in
 * lParam, the raw engine bytes in data and, for the requests that carry text, that text.
 */
public class HandlerMsgObject {
	private int wParam;
	private int lParam;
	private byte[] data;
	private String stringData;

	public int getWParam() {
		return wParam;
	}

	public void setWParam(int wParam) {
		this.wParam = wParam;
	}

	public int getLParam() {
		return lParam;
	}

	public void setLParam(int lParam) {
		this.lParam = lParam;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public String getStringData() {
		return stringData;
	}

	// Filled for the engine's requests that carry a text (GlobalData.OnFunction, e.g. 8000 scan).
	public void setStringData(String stringData) {
		this.stringData = stringData;
	}
}
