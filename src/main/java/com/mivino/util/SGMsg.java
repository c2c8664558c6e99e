package com.mivino.util;

/**
 * One message of an SGMsgQueue: a message code and two parameters. Code 1 is the quit marker.
 */
public class SGMsg 
{
	public int message;		///消息类型
	public Object oParam;	///消息参数
	public long lParam;		///消息参数
	
	/**
	 * 构造函数
	 */
	public SGMsg()
	{
		message = 0;
		oParam = null;
		lParam = 0;
	}
};
