package com.mivino.util;

/**
 * Debug check. It fails only when Java assertions are enabled (-ea); otherwise it does nothing,
 * which is why callers still handle the false case themselves after it.
 */
public final class SGAssert 
{
	private SGAssert()
	{
	}
	
	public static void isTrue(boolean b)
	{
		assert b;
	}
};
