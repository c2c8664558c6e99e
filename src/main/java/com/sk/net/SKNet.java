/*
 * Runnable that stores an IP string, a port number and an ISKNetCallback passed to its
 * constructor.
 */
package com.sk.net;

public class SKNet implements Runnable {
	private String m_sIp;
	private int m_nPort;
	
	private ISKNetCallback mCallback = null;

	public SKNet(String sIp, int nPort, ISKNetCallback oCallback) {
		m_nPort = nPort;
		m_sIp = sIp;
		mCallback = oCallback;
	}


	@Override
	public void run() {
		
	}
}
