/*
 * Static helpers for formatting bytes and ints as lowercase hex, flipping the byte order of
 * primitives, parsing and joining comma-separated "ip:port" lists, packing two ints into a long,
 * and resolving host names. The reverse methods write the value into a small array with
 * SGByteStream and read it back through ByteBuffer. Nothing is stored between calls.
 */
package com.mivino.util;

import com.mivino.lang.SGByteStream;
import com.mivino.lang.SGPair;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class SGFunction 
{
	private final static char[] HEX_DIGITS =
		{
			'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
		};
	
	private SGFunction()
	{}
	
	/**
	 * 将字节转换为16进制字符串表示
	 * @param n
	 * @return
	 */
	public static String byteToString(byte n)
	{
		// The unsigned shift and 0xf mask keep sign bits out, so -1 (0xFF) gives "ff".
		char[] buf = 
			{
				HEX_DIGITS[(n >>> 4) & 0xf], HEX_DIGITS[n & 0xf]
			};
		
		return new String(buf);
	}
	
	/**
	 * 将字节流转换为字符串
	 * @param b
	 * @return 对应的字符串
	 */
	public static String bytesToString(byte[] b)
	{
		StringBuffer result = new StringBuffer("");
		
		int length = b.length;
		
		for (int i = 0; i < length; ++i)
		{
			// Each byte becomes the char with the same code 0–255; the mask stops sign extension,
			// so -1 becomes char 255, not 65535.
			result.append((char) (b[i] & 0xFF));
		}
		
		return result.toString();
	}
	
	/**
	 * 将字符串转换为字节流
	 * @param s
	 * @return 对应的字节流
	 */
	public static byte[] stringToBytes(String s)
	{
		// Uses the platform default charset, so the bytes can differ between machines.
		return s.getBytes();
	}
	
	/**
	 * 将字符串转换为字节流
	 * @param s
	 * @param charsetName
	 * @return
	 */
	public static byte[] stringToBytes(String s, String charsetName)
	{
		try 
		{
			return s.getBytes(charsetName);
		} 
		catch (UnsupportedEncodingException e) 
		{
			// An unknown charset name returns null instead of throwing, so callers must check for
			// null.
			return null;
		}
	}
	
	/**
	 * 将整形数字转换为16进制字符串表示
	 * @param n
	 * @return
	 */
	public static String intToString(int n)
	{
		char buf[] = new char[8];
		
		// Fills from the right and always gives 8 digits with leading zeros: 255 gives "000000ff",
		// and -1 gives "ffffffff" because >>> shifts in zeros.
		for (int i = 7; i >= 0; --i)
		{
			buf[i] = HEX_DIGITS[n & 0xf];
			
			n >>>= 4;
		}
		
		return new String(buf);
	}
	
	/**
	 * 将字节流转换为16进制字符串表示
	 * @param ba
	 * @return
	 */
	public static String toString(byte[] ba)
	{
		int length = ba.length;

		char buf[] = new char[length * 2];
		
		for (int i = 0, j = 0, k; i < length; )
		{
			// k holds the sign-extended byte; masking each nibble with 0xf drops the extra bits.
			k = ba[i++];
			
			buf[j++] = HEX_DIGITS[(k >>> 4) & 0xf];
			
			buf[j++] = HEX_DIGITS[k & 0xf];
		}
		
		return new String(buf);
	}
	
	/**
	 * 将整形数组转换为16进制字符串
	 * @param ia
	 * @return
	 */
	public static String toString(int[] ia)
	{
		int length = ia.length;

		char buf[] = new char[length * 8];
		
		for (int i = 0, j = 0, k; i < length; i++)
		{
			k = ia[i];
			
			// Emits the eight nibbles most significant first, so each element matches
			// intToString's output.
			buf[j++] = HEX_DIGITS[(k >>> 28) & 0xf];
			buf[j++] = HEX_DIGITS[(k >>> 24) & 0xf];
			buf[j++] = HEX_DIGITS[(k >>> 20) & 0xf];
			buf[j++] = HEX_DIGITS[(k >>> 16) & 0xf];
			buf[j++] = HEX_DIGITS[(k >>> 12) & 0xf];
			buf[j++] = HEX_DIGITS[(k >>> 8) & 0xf];
			buf[j++] = HEX_DIGITS[(k >>> 4) & 0xf];
			buf[j++] = HEX_DIGITS[k & 0xf];
		}
		
		return new String(buf);
	}
	
	/**
	 * 字节流反序
	 * @param b
	 * @return
	 */
	public static byte[] bytesReverseOrder(byte[] b)
	{
		int length = b.length;
		
		byte[] result = new byte[length];
		
		for (int i = 0; i < length; i++)
		{
			result[length - i - 1] = b[i];
		}
		
		return result;
	}
	
	/**
	 * 将一个short类型的数据字节反序
	 * @param s
	 * @return 反序后的数字
	 */
	public static short reverseShort(short s)
	{
		byte[] b = {0, 0};
		
		SGByteStream.writeShort(b, 0, s);
		
		// ByteBuffer.wrap reads in its default big-endian order the bytes that SGByteStream wrote.
		return ByteBuffer.wrap(b).getShort();
	}
	
	/**
	 * 将一个int类型的数据字节反序
	 * @param i
	 * @return 反序后的数字
	 */
	public static int reverseInt(int i)
	{
		byte[] b = {0, 0, 0, 0};
		
		SGByteStream.writeInt(b, 0, i);
		
		return ByteBuffer.wrap(b).getInt();
	}
	
	/**
	 * 将一个long类型的数据字节反序
	 * @param l
	 * @return 反序后的数字
	 */
	public static long reverseLong(long l)
	{
		byte[] b = {0, 0, 0, 0, 0, 0, 0, 0};
		
		SGByteStream.writeLong(b, 0, l);
		
		return ByteBuffer.wrap(b).getLong();
	}
	
	/**
	 * 将一个float类型的数据字节反序
	 * @param f
	 * @return 反序后的数字
	 */
	public static float reverseFloat(float f)
	{
		byte[] b = {0, 0, 0, 0};
		
		SGByteStream.writeFloat(b, 0, f);
		
		return ByteBuffer.wrap(b).getFloat();
	}
	
	/**
	 * 将一个double类型的数据字节反序
	 * @param d
	 * @return 反序后的数字
	 */
	public static double reverseDouble(double d)
	{
		byte[] b = {0, 0, 0, 0, 0, 0, 0, 0};
		
		SGByteStream.writeDouble(b, 0, d);
		
		return ByteBuffer.wrap(b).getDouble();
	}
	
	/**
	 * 从一组服务器列表提取IP和端口
	 * @param address 服务器列表
	 * @return 服务器提取的IP和端口
	 */
	public static ArrayList<SGPair<String, Integer>> splitAddress(String address)
	{
		ArrayList<SGPair<String, Integer>> ret = new ArrayList<SGPair<String, Integer>>();
		
		String s = "";
		
		for (int i = 0; i < address.length(); ++i)
		{
			char ch = address.charAt(i);
			
			if (Character.isDigit(ch) || ch == ':' || ch == '.' || ch == ' ')
			{
				if (ch != ' ')
				{
					s += ch;
				}
				
				continue;
			}
			
			if (s.length() > 0)
			{
				String[] result = s.split(":");
				
				if (null != result && result.length == 2)
				{
					if (!result[0].equals("0.0.0.0"))
					{
						SGPair<String, Integer> pair = new SGPair<String, Integer>(result[0], Integer.parseInt(result[1]));
						
						ret.add(pair);
					}
				}
				
				s = "";
			}
		}
		
		// Flushes the final token, which has no trailing separator to end it inside the loop.
		if (s.length() > 0)
		{
			String[] result = s.split(":");
			
			if (null != result && result.length == 2)
			{
				if (!result[0].equals("0.0.0.0"))
				{
					SGPair<String, Integer> pair = new SGPair<String, Integer>(result[0], Integer.parseInt(result[1]));
					
					ret.add(pair);
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * 将一组地址合并为一个字符串
	 * @param address 地址列表
	 * @return 合并后的字符串
	 */
	public static String combinationAddress(ArrayList<SGPair<String, Integer>> address)
	{
		StringBuffer s = new StringBuffer();
		
		for (int i = 0; i < address.size(); ++i)
		{
			SGPair<String, Integer> pair = address.get(i);
			
			s.append(pair.getFirst());
			s.append(":");
			s.append(pair.getSecond());
			
			// The comma goes only between entries, so an empty list gives "" and there is no
			// trailing comma.
			if (i < address.size() - 1)
			{
				s.append(",");
			}
		}
		
		
		return s.toString();
	}
	
	/**
	 * 返回两个int的组合long型数值。
	 * @param l 低位INT
	 * @param h 高位INT
	 * @return 合成的long值
	 */
	public static long makeLong(int l, int h) 
	{
        // Masking l to unsigned 32 bits stops a negative low half from filling the high half:
        // makeLong(-1, 1) is 0x1FFFFFFFF.
        return ((long) h << 32) | ((long) l & 0xFFFFFFFFL);
    }
	
	/**
	 * 返回long的高位INT
	 * @param l 
	 * @return 高位INT
	 */
	public static int hiINT(long l)
	{
		// hiINT and loINT undo makeLong: hiINT(makeLong(l, h)) == h.
		return (int) (l >> 32);
	}
	
	/**
	 * 返回long的低位INT
	 * @param l 
	 * @return 低位INT
	 */
	public static int loINT(long l)
	{
		return (int)(l & 0xFFFFFFFFL);
	}
	
	/**
	 * A literal IP comes back as-is. For an unknown host, the method prints the stack trace and
	 * returns null.
	 */
	public static String getIpAddress(String host)
	{
		String resutl = null;
		InetAddress ia = null;
		try 
		{
			ia = InetAddress.getByName(host);
			resutl = ia.getHostAddress();
		} 
		catch (UnknownHostException e) 
		{
			e.printStackTrace();
		}
		
		return resutl;
	}
};
