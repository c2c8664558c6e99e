package com.pax.api.model;

/**
 * The key a working key is derived as in AES DUKPT (ANSI X9.24-3). The PED gets the ordinal, so
 * the order of the constants is the native contract.
 */
public enum KeyType {
	TDEA_2KEY,
	TDEA_3KEY,
	AES_128,
	AES_192,
	AES_256
}
