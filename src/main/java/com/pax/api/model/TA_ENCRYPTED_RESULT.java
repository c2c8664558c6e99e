package com.pax.api.model;

/**
 * Card data encrypted by E2EEManager.taEncryptData, and the merchant it was encrypted for.
 */
public class TA_ENCRYPTED_RESULT {
	public byte[] EncryptedData;
	public String MerchantId;

	public TA_ENCRYPTED_RESULT() {
	}
}
