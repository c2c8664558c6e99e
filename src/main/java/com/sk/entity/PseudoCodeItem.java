package com.sk.entity;

/**
 * One key/value pair of a chart's pseudo code (SKControl.GetChartPseudoCode).
 */
public class PseudoCodeItem {
	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
