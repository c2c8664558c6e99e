package com.mivino.util;

/**
 * Callback of SGMultipleTimer, called on a timer thread when a task comes due, with the event ID
 * and the parameters given to setTimer.
 */
public interface SGMultipleTimerListenter 
{
	void timerEvent(long eventId, Object oParam1, Object oParam2, long lParam);
};
