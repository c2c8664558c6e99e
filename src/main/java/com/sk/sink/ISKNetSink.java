package com.sk.sink;

/**
 * Receiver of the server channel's events (SKMainChannelMgr): connect result, connection error,
 * and each received frame. SKCfwPduProcessor implements it.
 */
public interface ISKNetSink {

	/**
	 * 连接结果，ioError为0表示连接成功
	 */
	public void OnConnect(int ioError, int nSessionID);

	/**
	 * 连接出错（掉线）
	 */
	public void OnError(int ioError, int nSessionID, int err);

	/**
	 * 收到一个数据包
	 */
	public boolean HandleData(int nSessionID, byte[] lpData, int nLen, int nSessionType);
}
