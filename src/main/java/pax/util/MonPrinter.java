/*
 * Exposes native printer and cash-drawer functions as static JNI methods, loading the paxapi and
 * monprnjni libraries when the class initialises. The Java-side wrappers only turn strings into
 * NUL-terminated byte arrays in a chosen charset and pass them to the private native methods.
 * Their return values are passed back unchanged.
 */
package pax.util;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class MonPrinter {

	public native static byte PrnOpen() throws IOException;

	public native static byte PrnInit() throws IOException;

	public native static void PrnSetGray(int gray) throws IOException;

	public native static void PrnFontSet(byte pbyASCIISize, byte pbyISOLatSize) throws IOException;

	public native static byte PrnStatus() throws IOException;

	/**
	 * Takes bytes that are already encoded and NUL-terminated; both PrnStr overloads call it.
	 */
	private native static byte PrnStrGB(byte[] str) throws IOException;

	public native static void PrnLeftIndent(short indent) throws IOException;

	public native static void PrnSpaceSet(byte charSpace, byte lineSpace) throws IOException;

	public native static byte PrnLogo(byte[] LogoInfo) throws IOException;

	public native static byte PrnStart() throws IOException;

	public native static void PrnStep(short pixel) throws IOException;

	public native static void PrnClose() throws IOException;

	public native static void PrnDoubleWidth(int AscDoubleWidth, int LocalDoubleWidth) throws IOException;

	public native static void PrnDoubleHeight(int AscDoubleHeight, int LocalDoubleHeight) throws IOException;

	public static final byte PRN_OK = 0x00; // Print finished
	public static final byte PRN_BUSY = 0x01; // Printer is busy
	public static final byte PRN_PAPEROUT = 0x02; // Printer out of paper
	public final static byte PRN_WRONG_PACKAGE = 0x03; // 打印图片解包失败
	public final static byte PRN_FAULT = 0x04; // Printer error
	public final static byte PRN_TOOHEAT = 0x08; // Printer too hot
	public final static byte PRN_UNFINISHED = (byte) 0xf0; // Printer printing
															// is unfinished
	public final static byte PRN_NOFONTLIB = (byte) 0xfc; // 没有装载字库
	public final static byte PRN_OUTOFMEMORY = (byte) 0xfe; // 打印点阵溢出

	/**
	 * JAVA层打印字符，带字符集（GB2312，UTF-8）参数<br>
	 * 
	 * @param str
	 *            字符串
	 * 
	 * @param charset
	 *            本地编码格式
	 * 
	 * @return 打印状态，0表示成功
	 * 
	 * 
	 */
	public static byte PrnStr(String str, String charset) throws IOException {
		byte[] gbt;
		try
		{
			// The appended "\0" gives the native side a terminator. An unknown charset throws
			// UnsupportedEncodingException, a subclass of IOException, which the declared throws
			// clause covers.
			gbt = (str + "\0").getBytes(charset);
		    return PrnStrGB(gbt);
		}
		catch(UnsatisfiedLinkError ue)
		{
		    // An UnsatisfiedLinkError from a library that failed to load in the static block
		    // reaches the caller unchanged.
		    throw ue;
		}
	}

	/**
	 * 直接调用这个接口打印统一用GB2312<br>
	 * 
	 * 
	 * 
	 */
	public static byte PrnStr(String str) throws IOException,
			UnsupportedEncodingException {
	    try
	    {
	        // Fixed GB2312 encoding, with the same terminator as the charset overload.
	        byte[] gbt = (str + "\0").getBytes("GB2312");
	        return PrnStrGB(gbt);
	    }
	    catch(UnsatisfiedLinkError ue)
	    {
	        throw ue;
	    }
	}

	public native static int CashDrawerOpen() throws IOException;

	public native static int CashDrawerStatus() throws IOException;

	public native static int PrnGetDotLine() throws IOException;

	public native static int PrnSetEffect(int iEffect) throws IOException;

	public native static int PrnGetEffect() throws IOException;

	public native static int PrnSetFont(byte[] pkt) throws IOException;

	/**
	 * Reached only through PrnGetFontDot, which supplies NUL-terminated GB2312 bytes.
	 */
	private native static int PrnGetGBFontDot(int res, byte[] str, byte[] dot)
			throws IOException;

	public static int PrnGetFontDot(int res, String str, byte[] dot)
			throws IOException
	{
	    try
	    {
	        // Java charset lookup ignores case, so "gb2312" names the same encoding as "GB2312" in
	        // PrnStr.
	        byte[] strGB = (str + "\0").getBytes("gb2312");
	        return PrnGetGBFontDot(res, strGB, dot);
	    }
	    catch(UnsatisfiedLinkError ue)
	    {
	        throw ue;
	    }
	}

	public native static int PrnGetCutMode() throws IOException;

	public native static int PrnSelectFont(final int[] id, final int[] attr) throws IOException;

	public native static void PrnAttrSet(int attr) throws IOException;

	public native static int PrnCutPaper(int type) throws IOException;

	/**
	 * Unlike its neighbours it declares no IOException, so callers need no checked-exception
	 * handling for it.
	 */
	public native static int PrnStartCut(int type);

	public native static int PrnPresetCutPaper(int type) throws IOException;

	public native static int PrnGetTemperature() throws IOException;

	/**
	 * Consecutive values 0 to 4, with ST_FONT_Attr_MAX equal to their count of five.
	 */
	public static final int ST_FONT_Attr_CharSet = 0;
	public static final int ST_FONT_Attr_Width = 1;
	public static final int ST_FONT_Attr_Height = 2;
	public static final int ST_FONT_Attr_Bold = 3;
	public static final int ST_FONT_Attr_Italic = 4;
	public static final int ST_FONT_Attr_MAX = 5;

	static {
		// A load failure is only logged, so the class still initialises and each native call then
		// throws UnsatisfiedLinkError. paxapi loads first; if it fails, monprnjni is not
		// attempted.
		try
		{
			System.loadLibrary("paxapi");
			System.loadLibrary("monprnjni");
		}
		catch(UnsatisfiedLinkError ue)
		{
			Log.e("MonPrinter", ue.toString());
		}
	}
}
