/*
 * Abstract base that runs subclass work on named worker threads. beginOneThread wraps the
 * parameters in a SingleThread, starts it and lists it. The end methods first clear each worker's
 * running flag, interrupt it when isCanInterruptByEnd allows, and then join it. Stopping is
 * cooperative: threadRun must poll isThreadStop with its own thread, or be interrupted, to return.
 */
package com.mivino.util;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class SGMultipleThread  
{
	/**
	 * Holds each started worker until an end method removes it; a worker whose threadRun has
	 * returned stays listed and counted.
	 */
	private final ConcurrentLinkedQueue<SingleThread> lstThread;	///现有的线程列表

	/**
	 * 线程执行函数
	 * @param thread 当前线程
	 * @param threadType 线程类型
	 * @param oParam 用户指定的参数
	 * @param lParam 用户指定的参数
	 * @return 线程退出代码
	 */
	protected abstract int threadRun(Thread thread, int threadType, Object oParam, long lParam);
	
	/**
	 * 提示用户当结束线程时，该某种类型的线程是否允许中断线程
	 * @param threadType 线程类型
	 * @return true允许中断这种类型的线程,否则不允许
	 */
	protected abstract boolean isCanInterruptByEnd(int threadType);
	
	/**
	 * 构造函数
	 */
	public SGMultipleThread()
	{
		lstThread = new ConcurrentLinkedQueue<SingleThread>();
	}
	
	/**
	 * 启动一个新线程
	 * @param threadType 线程自定义类型
	 * @param name 线程的名称
	 * @param oParam 线程函数的参数
	 * @param lParam 线程函数的参数
	 * @return 新线程的ID
	 */
	public long beginOneThread(int threadType, String name, Object oParam, long lParam) 
	{
		SingleThread singleThread = new SingleThread();
		
		singleThread.oParam = oParam;
		singleThread.lParam = lParam;
		singleThread.threadType = threadType;
		
		singleThread.setName(name);
		singleThread.startWork();
		
		lstThread.add(singleThread);
		
		// The id is the worker's Thread.getId().
		return singleThread.getId();
	}
	
	/**
	 * 启动某些个线程
	 * @param threadType 线程自定义类型
	 * @param threadCount 启动的线程个数
	 * @param name 线程的名称
	 * @param oParam 线程函数的参数
	 * @param lParam 线程函数的参数
	 * @return 请求启动的线程个数
	 */
	public int beginSomeThread(int threadType, int threadCount, String name, Object oParam, long lParam) 
	{
		int index;
		String threadName;
		
		for (index = 0; index < threadCount; index++)
		{
			// Names are the prefix plus a zero-based index, e.g. "worker0", "worker1"; the
			// requested count is returned as given.
			threadName = name + Integer.toString(index);
			beginOneThread(threadType, threadName, oParam, lParam);
		}

		return threadCount;
	}
	
	/**
	 * 结束所有线程
	 */
	public void endAllThread() 
	{
		Iterator<SingleThread> iter = lstThread.iterator();
		SingleThread singleThread;
		
		while (iter.hasNext())
		{
			singleThread = iter.next();
			
			// stopWork is true only for a worker still running, so finished workers are never
			// interrupted.
			if (singleThread.stopWork() && this.isCanInterruptByEnd(singleThread.threadType))
			{
				singleThread.interrupt();
			}
		}
		
		// Signalling every worker before joining any lets them wind down in parallel rather than
		// one after another.
		iter = lstThread.iterator();
		
		while (iter.hasNext())
		{
			singleThread = iter.next();
			
			try 
			{
				// If the calling thread is interrupted while joining, the exception is swallowed
				// and the loop moves to the next worker.
				singleThread.join();
			} 
			catch (InterruptedException e) 
			{
				
			}
		}
		
		lstThread.clear();
	}
	
	/**
	 * 结束某种类型的线程
	 * @param threadType 线程自定义类型
	 */
	public void endSomeThread(int threadType) 
	{
		Iterator<SingleThread> iter = lstThread.iterator();
		SingleThread singleThread;
		
		while (iter.hasNext())
		{
			singleThread = iter.next();
			
			if (singleThread.threadType == threadType)
			{
				if (singleThread.stopWork() && this.isCanInterruptByEnd(singleThread.threadType))
				{
					singleThread.interrupt();
				}
			}
		}
		
		iter = lstThread.iterator();
		
		while (iter.hasNext())
		{
			singleThread = iter.next();
			
			if (singleThread.threadType == threadType)
			{
				// Removed through the iterator, which ConcurrentLinkedQueue allows while other
				// threads change the list.
				iter.remove();
				
				try 
				{
					singleThread.join();
				} 
				catch (InterruptedException e) 
				{
					
				}
			}
		}
	}
	
	/**
	 * 结束指定的某个线程
	 * @param thread 要结束的线程
	 */
	public void endOneThread(Thread thread)
	{
		// The cast throws ClassCastException for any Thread not created by this class.
		SingleThread singleThread = (SingleThread) thread;
		
		boolean remove = lstThread.remove(singleThread);
		
		try
		{
			// A worker not in the list is left untouched; a listed worker that has already
			// finished is removed but not joined.
			if (remove)
			{
				if (singleThread.stopWork())
				{
					if (this.isCanInterruptByEnd(singleThread.threadType))
					{
						singleThread.interrupt();
					}
					
					singleThread.join();
				}
			}
		} 
		catch (InterruptedException e) 
		{
			
		}
	}
	
	/**
	 * 获取当前已经启动的线程个数
	 * @return 线程个数
	 */
	public int getThreadCount()
	{
		return lstThread.size();
	}
	
	/**
	 * 获取指定类型的线程个数
	 * @param threadType 线程自定义类型
	 * @return 该类型的线程个数
	 */
	public int getThreadCount(int threadType)
	{
		Iterator<SingleThread> iter = lstThread.iterator();
		SingleThread singleThread;
		
		int count = 0;
		
		while (iter.hasNext())
		{
			singleThread = iter.next();
			
			if (singleThread.threadType == threadType)
			{
				count++;
			}
		}
		
		return count;
	}
	
	/**
	 * 检查自定义工作者线程是否退出
	 * @param thread 检查的线程
	 * @return true表示线程已经退出,false表示正常运行
	 */
	public boolean isThreadStop(Thread thread)
	{
		// threadRun can poll this with its thread argument. It turns true once an end method calls
		// stopWork, or after threadRun returns.
		return !(((SingleThread) thread).running);
	}
	
	class SingleThread extends Thread
	{
		int threadType;
		Object oParam;
		long lParam;
		
		volatile boolean	running;	///工作者线程是否正在执行工作
		
		public SingleThread() 
		{
			threadType = 0;
			this.oParam = null;
			this.lParam = 0;
			
			running = false;
		}
		
		/**
		 * 开始工作
		 */
		public void startWork()
		{
			// Guards against a second start(), which Thread rejects with
			// IllegalThreadStateException.
			if (running)
			{
				return;
			}
			
			running = true;
			start();
		}
		
		/**
		 * 停止工作
		 */
		public boolean stopWork()
		{
			if (!running)
			{
				return false;
			}
			
			// The return value tells the caller whether this call did the stopping, so only that
			// caller goes on to interrupt and join.
			running = false;
			
			return true;
		}
		
		///线程函数
		@Override
		public void run() 
		{
			threadRun(this, threadType, this.oParam, this.lParam);
			
			// The exit code from threadRun is discarded; only the flag records that the worker
			// finished.
			running = false;	
		}
	};
};
