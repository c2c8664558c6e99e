/*
 * Rates a password from its length, its character classes (digits, ASCII letters, everything else)
 * and its count of distinct characters, returning one of the five level constants.
 */
package com.mivino.util;

import java.util.ArrayList;

public final class SGPwdStrength 
{
	public static final byte PWD_STRENGTH_INVALID = 0;		///密码长度不合法
	public static final byte PWD_STRENGTH_BASE = 1;			///基本安全级别
	public static final byte PWD_STRENGTH_LOWER = 2;		///低级安全级别
	public static final byte PWD_STRENGTH_NORMAL = 3;		///中级安全级别
	public static final byte PWD_STRENGTH_HIGH = 4;			///高级安全级别
	
	/**
	 * 构造函数
	 */
	private SGPwdStrength() 
	{

	}
	
	/**
	 * 检查密码
	 * @param password 要检查的密码
	 * @return {@link #PWD_STRENGTH_INVALID}, {@link #PWD_STRENGTH_BASE}, {@link #PWD_STRENGTH_LOWER}, 
	 * 			{@link #PWD_STRENGTH_NORMAL}, {@link #PWD_STRENGTH_HIGH}
	 */
	public static byte check(String password)
	{
		int len = password.length();
		
		/*密码长度错误*/
		if (len > 32)
		{
			// Over 32 chars is invalid; an empty string passes this check and rates BASE.
			return PWD_STRENGTH_INVALID;
		}
		
		/*密码长度较少,认为新手安全*/
		if (len < 6)
		{
			return PWD_STRENGTH_BASE;
		}
		
		int combine = 0;
		char c;
		boolean hasNum = false, hasChar = false, hasOhterChar = false;
		ArrayList<Character> lstUniqueChar = new ArrayList<Character>(0);
		
		for (int i = 0; i < len; i++)
		{
			c = password.charAt(i);
			
			if (c >= '0' && c <= '9')
			{
				hasNum = true;
			}
			else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))
			{
				hasChar = true;
			}
			else
			{
				// Non-ASCII letters, spaces and symbols all count as the "other" class.
				hasOhterChar = true;
			}
			
			Character ch = new Character(c);
			
			// Linear search per char; the 32-char limit keeps this cheap.
			if (!lstUniqueChar.contains(ch))
			{
				lstUniqueChar.add(ch);
			}
		}
		
		if (hasNum)
		{
			combine++;
		}
		
		if (hasOhterChar)
		{
			combine++;
		}
		
		if (hasChar)
		{
			combine++;
		}
		
		int uniqueCharCount = lstUniqueChar.size();
		
		// "abc123!@#x" has 3 classes, length 10 and 10 distinct chars, so it rates HIGH.
		// "aaaaaa1111" has only 2 distinct chars and falls to LOWER.
		if (3 <= combine && 10 <= len && 6 <= uniqueCharCount)
		{
			return PWD_STRENGTH_HIGH;
		}
		else if (2 <= combine && 6 <= len && 3 <= uniqueCharCount)
		{
			return PWD_STRENGTH_NORMAL;
		}
		
		return PWD_STRENGTH_LOWER;
	}
};
