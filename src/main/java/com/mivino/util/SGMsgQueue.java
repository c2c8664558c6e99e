package com.mivino.util;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * FIFO of SGMsg in which message code 1 is reserved as the quit marker that makes getMsg return
 * false.
 */
public final class SGMsgQueue 
{
	private final LinkedBlockingQueue<SGMsg> queueMsg;		///消息队列
	
	/**
	 * 构造函数
	 * @param capacity 消息队列容量
	 */
	public SGMsgQueue(int capacity)
	{
		queueMsg = new LinkedBlockingQueue<SGMsg>(capacity);
	}
	
	/**
	 * 构造函数
	 */
	public SGMsgQueue()
	{
		queueMsg = new LinkedBlockingQueue<SGMsg>();
	}
	
	/**
	 * 获取消息个数
	 * @return 当前消息个数
	 */
	public int getMsgCount()
	{
		return queueMsg.size();
	}
	
	/**
	 * 插入结束通讯消息
	 */
	public boolean postQuitMsg()
	{
		return postQuitMsg(true);
	}
	
	/**
	 * 插入结束通讯消息
	 */
	public boolean postQuitMsg(boolean isClear)
	{
		// Clearing first puts quit at the head, so pending messages are discarded and consumers
		// stop at once.
		if (isClear)
		{
			queueMsg.clear();
		}
		
		SGMsg msg = new SGMsg();
		msg.message = 1;
		msg.oParam = null;
		msg.lParam = 0;
		
		return queueMsg.offer(msg);
	}
	
	/**
	 * 插入结束通讯消息
	 */
	public boolean postQuitMsg(int count)
	{
		return postQuitMsg(count, true);
	}
	
	/**
	 * 插入结束通讯消息
	 */
	public boolean postQuitMsg(int count, boolean isClear)
	{
		if (isClear)
		{
			queueMsg.clear();
		}
		
		// One quit message per consumer thread. Returns false at the first quit message the
		// queue rejects.
		for (int i = 0; i < count; ++i)
		{
			SGMsg msg = new SGMsg();
			msg.message = 1;
			msg.oParam = null;
			msg.lParam = 0;
			
			if (!queueMsg.offer(msg))
			{
				return false;
			}
		}
		
		
		return true;
	}
	
	/**
	 * 插入消息
	 * @param message 消息类型
	 * @param oParam 消息参数
	 * @param lParam 消息参数
	 * @return true 操作成功, false 操作失败
	 */
	public boolean postMsg(int message, Object oParam, long lParam)
	{
		// Code 1 carries no parameters; it becomes a quit that also clears the queue.
		if (message == 1)
		{
			return postQuitMsg();
		}
		
		SGMsg msg = new SGMsg();
		msg.message = message;
		msg.oParam = oParam;
		msg.lParam = lParam;
		
		return queueMsg.offer(msg);
	}
	
	/**
	 * 插入一组消息
	 * @param msg 要插入的消息列表
	 */
	public boolean postMsg(SGMsg[] msg)
	{
		for (int i = 0; i < msg.length; ++i)
		{
			// Stops at the first message the queue rejects; messages offered before it stay
			// queued.
			if (!queueMsg.offer(msg[i]))
			{
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * 将消息从队列中取出
	 * @param msg 输出参数,用于存放消息队列中的消息
	 * @return true 取出的非结束消息, false 取出的是结束消息,不要继续使用这个队列了
	 */
	public boolean getMsg(SGMsg msg)
	{
		try
		{
			// Blocks until a message arrives. An interrupt returns false like a quit and leaves
			// msg unchanged.
			SGMsg msg2 = queueMsg.take();
			
			msg.message = msg2.message;
			msg.oParam = msg2.oParam;
			msg.lParam = msg2.lParam;
			
			if (msg.message != 1)
			{
				return true;
			}
		}
		catch(InterruptedException e)
		{
		}
		
		return false;
	}
	
	/**
	 * 查看消息队列中的第一个消息
	 * @param msg 用于存的消息
	 * @return true 取出的非结束消息, false 取出的是结束消息, 或者已经没有任何其它消息
	 */
	public boolean peekMsg(SGMsg msg)
	{
		// Does not remove the message; false means the queue is empty or quit is at the head.
		SGMsg msg2 = queueMsg.peek(); 
		
		if (msg2 == null)
		{
			return false;
		}
		
		msg.message = msg2.message;
		msg.oParam = msg2.oParam;
		msg.lParam = msg2.lParam;
		
		if (msg.message != 1)
		{
			return true;
		}
		
		return false;
	}
};
