package com.pax.api.model;

/**
 * An AES key to write into the PED: the key that protects it (type 0 for a plain key) and where
 * it goes; iDstKeyLen 16, 24 or 32.
 * <p>
 * The native layout is the fields in declaration order, little-endian, 40 bytes (KeyInfo).
 */
public class ST_AES_KEY_INFO extends KeyInfo {

	public ST_AES_KEY_INFO() {
		super(32);
	}
}
