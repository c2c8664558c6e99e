/*
 * Runs id-keyed one-shot or repeating callbacks spread over several java.util.Timer threads.
 * beginTimer creates the timers, and setTimer hands each task to the least-loaded one. mapTask
 * keeps one live task per event id, so a new task replaces and cancels the old one. When a task
 * fires, it checks mapTask to skip removed tasks, and a one-shot task removes itself. It then
 * calls its own listener or the shared one. killTimer cancels tasks by full id or by the high or
 * low 32 bits, and every removal decrements the owning timer's task count.
 */
package com.mivino.util;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class SGMultipleTimer  
{
	private static final int ERROR_RANGE = 1000;
	/**
	 * Static, so shared by all instances; holds the scheduled time of the latest task run, or when
	 * beginTimer last ran.
	 */
	private static 	long		m_nLatestTick = System.currentTimeMillis();	///当前时间
	
	/**
	 * @Description 每个小时钟的属性信息
	 */
	private class MyTimer extends Timer
	{
		/**
		 * Read by _setTimer to pick the least-loaded timer; each removal path decrements it.
		 */
		AtomicInteger taskCount;					///该小时钟下的任务个数
		
		/**
		 * @Description constructor
		 */
		MyTimer()
		{
			taskCount = new AtomicInteger(0);
		}
	};
	
	/**
	 * @Description 每个TimerTask的属性信息
	 */
	private class MyTimerTask extends TimerTask
	{
		/**
		 * Set before scheduling; run and killTimer use it to find the count to decrement.
		 */
		int index;				//放在哪个小时钟里面执行
		long eventId;			//事件ID
		Object oParam1;			//事件参数
		Object oParam2;			//事件参数
		long lParam;			//事件参数
		boolean repeat;			//是否持续跑
		SGMultipleTimerListenter listenter;
		
		public MyTimerTask(long eventId, Object oParam1, 
				Object oParam2, long lParam, boolean repeat, SGMultipleTimerListenter listenter) 
		{
			this.eventId = eventId;
			this.oParam1 = oParam1;
			this.oParam2 = oParam2;
			this.lParam = lParam;
			this.repeat = repeat;
			this.listenter = listenter;
		}

		@Override
		public void run() 
		{
			/*如果已经删除,则不再调用回调函数*/
			if (!mapTask.containsKey(eventId))
			{
				return;
			}
			
			if (!repeat)
			{
				// remove(key, value) succeeds only for this exact task, so a one-shot already
				// killed or replaced under its id neither fires nor decrements the count twice.
				if (!mapTask.remove(eventId, this))
				{
					return;
				}
				timers[index].taskCount.getAndDecrement();
			}
			
			// scheduledExecutionTime is the planned time, so delays in the timer thread do not
			// show in GetCurrTick.
			m_nLatestTick = this.scheduledExecutionTime();
			
			SGMultipleTimerListenter call;
			
			// A per-task listener wins over the shared one; with neither, the event is dropped
			// after bookkeeping.
			if (null != this.listenter)
			{
				call = this.listenter;
			}
			else if (null != multipleTimerListenter)
			{
				call = multipleTimerListenter;
			}
			else
			{
				return;
			}
			
			call.timerEvent(eventId, oParam1, oParam2, lParam);
		}
	};
	
	private boolean isStarting; 		//是否已经启动
	private MyTimer timers[];							//多个小时钟
	private SGMultipleTimerListenter multipleTimerListenter;	//监听类
	/**
	 * Maps each event id to its single live task; put replaces and the replaced task is cancelled.
	 */
	private final ConcurrentHashMap<Long, MyTimerTask> mapTask;			//每个事件对应的小时钟
	
	/**
	 * @Description constructor
	 */
	public SGMultipleTimer()
	{
		isStarting = false;
		timers = null;
		multipleTimerListenter = null;
		mapTask = new ConcurrentHashMap<Long, MyTimerTask>();
	}
	
	/**
	 * @Description 设置监听类
	 * @param listerter  用于监听小时钟的调用函数
	 */
	public void setListenter(SGMultipleTimerListenter listerter) 
	{
		multipleTimerListenter = listerter;
	}
	
	/**
	 * @Description 启动一个时钟,如果启动已经同时启动多个时钟,效率更高
	 * @return TRUE 启动成功, FALSE 启动失败
	 */
	public boolean beginTimer() 
	{
		return beginTimer(1);
	}
	
	/**
	 * @Description 启动多个时钟,能提高效率
	 * @param timerCount  同时启动几个计时器
	 * @return TRUE 启动成功, FALSE 启动失败
	 */
	public boolean beginTimer(int timerCount) 
	{
		// Fails for a second beginTimer without endTimer, or a count of zero or less.
		if (isStarting || timerCount <= 0)
		{
			return false;
		}
		
		m_nLatestTick = System.currentTimeMillis();
		timers = new MyTimer[timerCount];
		
		for (int i = 0; i < timerCount; i++) 
		{
			// Each java.util.Timer starts its own non-daemon thread, so endTimer is needed to end
			// those threads.
			timers[i] = new MyTimer();
		}
		
		isStarting = true;
		
		return true;
	}
	
	/**
	 * @Description 结束所有时钟
	 */
	public void endTimer() 
	{
		if (!isStarting)
		{
			return;
		}	
		
		//cancel all task
		Set<Map.Entry<Long, MyTimerTask>> entries = mapTask.entrySet();
		MyTimerTask task;
		
		Iterator<Map.Entry<Long, MyTimerTask>> iter = entries.iterator();
	
		while (iter.hasNext()) 
		{
			Map.Entry<Long, MyTimerTask> entry = iter.next();
			task = entry.getValue();
			task.cancel();
		}
		
		mapTask.clear();
		
		for (int i = 0; i < timers.length; i++) 
		{
			// Timer.cancel drops anything still scheduled and ends the thread after any task that
			// is running finishes.
			timers[i].cancel();
		}

		// With timers null, every setTimer and killTimer returns false until beginTimer runs
		// again.
		timers = null;
		isStarting = false;
	}
	
	/**
	 * @Description 开启一个定时器,由其自定定时器选择一个比较空闲的定时器执行任务
	 * @param eventId  事件ID
	 * @param timeout  定时器间隔
	 * @param Param1   用户参数1
	 * @param Param2   用户参数2
	 * @param Param3   用户参数3
	 * @param repeat   是否重复
	 * @return TRUE 设置成功, FALSE 设置失败
	 */
	public boolean setTimer(long eventId, long timeout, Object Param1, 
			Object Param2, long Param3, boolean repeat) 
	{
		if (null == timers)
		{
			return false;
		}
		
		SGAssert.isTrue(timeout > 0);
		
		// The interval is both first delay and period: setTimer(7, 500, ...) first fires after 500
		// ms.
		return _setTimer(eventId, timeout, timeout, Param1, Param2, Param3, repeat, null);
	}
	
	/**
	 * @Description 开启一个定时器,由其自定定时器选择一个比较空闲的定时器执行任务
	 * @param eventId  事件ID
	 * @param timeout  定时器间隔
	 * @param Param1   用户参数1
	 * @param Param2   用户参数2
	 * @param Param3   用户参数3
	 * @param repeat   是否重复 
	 * @param listenter 定时任务时触发
	 * @return TRUE 设置成功, FALSE 设置失败
	 */
	public boolean setTimer(long eventId, long timeout, Object Param1, 
			Object Param2, long Param3, boolean repeat, SGMultipleTimerListenter listenter)
	{
		if (null == timers)
		{
			return false;
		}
		
		SGAssert.isTrue(timeout > 0);
		
		return _setTimer(eventId, timeout, timeout, Param1, Param2, Param3, repeat, listenter);
	}
	
	/**
	 * @Description 设置时钟
	 */
	public boolean setTimer(long eventId, long delay, long period, Object Param1, Object Param2, long Param3) 
	{
		if (null == timers)
		{
			return false;
		}
		
		// This overload always schedules a repeating task.
		return _setTimer(eventId, delay, period, Param1, Param2, Param3, true, null);
	}
	
	/**
	 * @Description 设置时钟
	 */
	public boolean setTimer(long eventId, long delay, long period, Object Param1, Object Param2, long Param3, SGMultipleTimerListenter listenter) 
	{
		if (null == timers)
		{
			return false;
		}
		
		SGAssert.isTrue(delay > 0);
		SGAssert.isTrue(period > 0);
		
		return _setTimer(eventId, delay, period, Param1, Param2, Param3, true, listenter);
	}
	
	/**
	 * @Description 内部调用设置
	 */
	private boolean _setTimer(long eventId, long delay, long period, Object Param1, 
			Object Param2, long Param3, boolean repeat, SGMultipleTimerListenter listenter)
	{
		MyTimerTask task = new MyTimerTask(eventId, Param1, Param2, Param3, repeat, listenter);
		
		int idx = 0;
		// A timer is chosen only for a strictly smaller count, so ties go to the lowest index, and
		// a count of 0 ends the scan. With counts [2, 0, 0], index 1 is picked.
		int taskCount = Integer.MAX_VALUE;
		
		//找个空闲的定时器
		for (int i = 0; i < timers.length; i++) 
		{
			if (timers[i].taskCount.intValue() < taskCount) 
			{
				idx = i;
				taskCount = timers[i].taskCount.intValue();
				
				if (taskCount == 0)
				{
					break;
				}
			}
		}
		
		timers[idx].taskCount.getAndIncrement();
		task.index = idx;
		// Reusing an id cancels the previous task and frees its slot on whichever timer held it.
		MyTimerTask old = mapTask.put(new Long(eventId), task);
		if (null != old)
		{
			old.cancel();
			timers[old.index].taskCount.getAndDecrement();
		}

		if (repeat)
		{
			// This form of schedule is fixed-delay: each run is timed from the actual start of the
			// previous one.
			timers[idx].schedule(task, delay, period);
		}
		else
		{
			timers[idx].schedule(task, delay);
		}
		
		return true;
	}
	
	/**
	 * @Description 根据ID来删除定时器
	 * @return TRUE 操作成功, FALSE 操作失败
	 */
	public boolean killTimer(long nEventID) 
	{
		if (null == timers)
		{
			return false;
		}
		
		// An unknown id gives null and still returns true.
		MyTimerTask task = mapTask.remove(nEventID);
		
		if (null != task)
		{
			task.cancel();
			timers[task.index].taskCount.getAndDecrement();
		}
		
		
		return true;
	}
	
	/**
	 * @Description 根据事件ID前缀来删除定时器
	 * @return TRUE 操作成功, FALSE 操作失败
	 */
	public boolean killTimer(int prefix) 
	{
		if (null == timers)
		{
			return false;
		}
		
		// prefix matches the high 32 bits, which is the h argument of SGFunction.makeLong.
		return killTimer(prefix, true);
	}
	
	/**
	 * @Description 根据事件ID的高位或低位来删除定时器
	 * @return TRUE 操作成功, FALSE 操作失败
	 */
	public boolean killTimer(int eventId, boolean isHiByte) 
	{
		if (null == timers)
		{
			return false;
		}
		
		Set<Map.Entry<Long, MyTimerTask>> entries = mapTask.entrySet();
		MyTimerTask task;
		
		Iterator<Map.Entry<Long, MyTimerTask>> iter = entries.iterator();
	
		while (iter.hasNext()) 
		{
			Map.Entry<Long, MyTimerTask> entry = iter.next();
			task = entry.getValue();
			
			if (isHiByte)
			{
				// For id 0x0000000500000009L, the argument 5 matches when isHiByte is true and 9
				// matches when it is false.
				if ((int) (task.eventId >>> 32) == eventId)
				{
					// Removal through the entry-set iterator is allowed on ConcurrentHashMap
					// during iteration.
					iter.remove();
					task.cancel();
					timers[task.index].taskCount.getAndDecrement();
				}
			}
			else
			{
				if ((int) (task.eventId & 0xFFFFFFFFL) == eventId)
				{
					iter.remove();
					task.cancel();
					timers[task.index].taskCount.getAndDecrement();
				}
			}
		}
		
		return true;
	}
	
	/**
	 * @Description 返回最近一次定时任务执行的时间戳
	 * @return 毫秒级别的时间戳
	 */
	public long GetCurrTick()
	{
		// Reads a static field, so the value may come from another instance's tasks.
		return m_nLatestTick;
	}
};
