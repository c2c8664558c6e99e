/*
 * Stand-in for the symbology setting type of a licensed camera barcode decoder engine that no
 * registry serves (used by the SDK's ZMScanner): a symbology and whether it is on.
 */
package com.imagealgorithmlab.barcode;

public class SymbologySettingItem {
	public final String name;
	public final boolean enabled;

	public SymbologySettingItem(String name, boolean enabled) {
		this.name = name;
		this.enabled = enabled;
	}
}
