package com.pax.api.model;

/**
 * A DES key to write into the PED: the key that protects it (its type and index; type 0 for a
 * plain key) and where it goes; iDstKeyLen 8, 16 or 24.
 * <p>
 * The native layout is the fields in declaration order, little-endian, 32 bytes (KeyInfo).
 */
public class ST_KEY_INFO extends KeyInfo {

	public ST_KEY_INFO() {
		super(24);
	}
}
