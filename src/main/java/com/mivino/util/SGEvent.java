/*
 * Lets one thread block on this object's monitor until another thread calls setEvent or a timeout
 * passes, with the volatile isWait flag telling each side whether a waiter is present.
 */
package com.mivino.util;

public class SGEvent  
{
	private volatile boolean isWait;		///是否处于等待状态
	
	/**
	 * 构造函数
	 */
	public SGEvent()
	{
		isWait = false;
	}
	
	/**
	 * 等待事件
	 */
	public void waitTimeout()
	{
		// A second caller returns at once while a wait is already recorded.
		if (isWait)
		{
			return;
		}
		
		synchronized(this)
		{
			try
			{
				isWait = true;
				this.wait();
				isWait = false;
			}
			catch (InterruptedException e)
			{
				isWait = false;
				Thread.currentThread().interrupt();
			}
		}
	}
	
	/**
	 * 等待事件
	 * @param timeout 等待的时间(毫秒)
	 */
	public void waitTimeout(long timeout)
	{
		if (isWait)
		{
			return;
		}
	
		synchronized(this)
		{
			try
			{
				isWait = true;
				this.wait(timeout);
				isWait = false;
			}
			catch (InterruptedException e)
			{
				isWait = false;
				Thread.currentThread().interrupt();
			}
		}
	}
	
	/// 触发事件
	public void setEvent()
	{
		// With no waiter recorded, the signal is dropped, not stored for a later wait.
		if (!isWait)
		{
			return;
		}
		
		synchronized(this)
		{
			this.notify();
			isWait = false;
		}
	}
};
