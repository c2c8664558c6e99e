/*
 * The constructor fills all three public fields at once; with no setters, callers read and may
 * reassign them directly.
 */
package com.pax.api.model;

/**
 * Versions reported by the E2EE module (E2EEManager.vpGetVersionInfo).
 */
public class E2EE_VERSION {
	public byte CryptoProtocolVer;
	public int VoltagePosSdkVer;
	public String PosVer;

	public E2EE_VERSION(byte CryptoProtocolVer, int VoltagePosSdkVer, String PosVer) {
		this.CryptoProtocolVer = CryptoProtocolVer;
		this.VoltagePosSdkVer = VoltagePosSdkVer;
		this.PosVer = PosVer;
	}
}
