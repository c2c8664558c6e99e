/*
 * Callback pair telling a caller whether a network connection was accepted or denied.
 */
package com.sk.net;

public interface ISKNetCallback {
	public void onNetAccept();
	
	public void onNetDeny();

}
