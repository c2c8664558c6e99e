/*
 * Receiver for global commands: it gets a command type, a received byte buffer and that buffer's
 * valid length.
 */
package com.sk.sink;

public interface ISKGlobalSink {
	/**
	 * @return 返回true等待继续处理module类型
	 */
	boolean GlobalSink(int CmdType, byte[] arrRecv, int nLen);

	//提供分库的能力，-1表示和module一样，>0则表示主动传递一个
	public int getCellBuIDForGlobalSink();
}
