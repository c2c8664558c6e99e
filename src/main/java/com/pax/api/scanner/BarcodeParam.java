package com.pax.api.scanner;

import java.util.Map;

/**
 * Settings of the scanner app, by preference key (for example "preferences_use_front_ccd").
 */
public class BarcodeParam {
	public Map<String, Object> paramMap;

	public BarcodeParam() {
	}
}
