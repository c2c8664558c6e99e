package com.mivino.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 16 raw bytes (RFC 1321), used to turn a password or a challenge into a 128-bit
 * key.
 */
public class SGMd5 
{
	/**
	 * 构造函数
	 */
	public SGMd5()
	{
	}
	
	/**
	 * MD5 of a string. The string is hashed as UTF-16LE, the form in which the login code sends
	 * passwords to the server (SKCfwPduProcessor.EncryptPasswd), so both sides hash the same bytes.
	 * @param str 要计算的字符串
	 * @return 16字节的MD5值
	 */
	public byte[] getMD5ofStr16Byte(String str)
	{
		byte[] b = null;
		
		try
		{
			b = str.getBytes("UTF-16LE");
		}
		catch (UnsupportedEncodingException e)
		{
		}
		
		return getMD5ofBytes16Byte(b, b.length);
	}
	
	/**
	 * MD5 of the first len bytes of b.
	 * @param b 要计算的数据
	 * @param len 数据长度
	 * @return 16字节的MD5值
	 */
	public byte[] getMD5ofBytes16Byte(byte[] b, int len)
	{
		MessageDigest md;
		
		try
		{
			md = MessageDigest.getInstance("MD5");
		}
		catch (NoSuchAlgorithmException e)
		{
			// Every Java and Android runtime is required to provide MD5.
			throw new IllegalStateException(e);
		}
		
		md.update(b, 0, len);
		
		return md.digest();
	}
};
