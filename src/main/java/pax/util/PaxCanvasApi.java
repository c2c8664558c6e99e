package pax.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class PaxCanvasApi {

	/**
	 * log TAG
	 */
	private static final String TAG = "PaxBmpApi";

	/**
	 * load lib
	 */
	static {
		// Every native method below needs this library. A load failure surfaces when the class is
		// first initialized, not at the first call.
		System.loadLibrary("paxcanvas");
	}

	/**
	 * Function: initialize the canvas memory
	 * 
	 * @return result code of the native library
	 */
	public static native byte CanvasOpen() throws IOException;

	/**
	 * Function: Close the canvas memory space
	 * 
	 */
	public static native void CanvasClose() throws IOException;

	/**
	 * Function:Step the canvas
	 * 
	 * @param step
	 *            :the height of step
	 */
	public static native void CanvasStep(short step);

	/**
	 * Function:Get the width of current canvas
	 * 
	 * @return the width of current canvas
	 */
	public static native int CanvasGetDotLine();

	/**
	 * Function: set width of the canvas
	 * 
	 * @param width
	 *            : the width of canvas
	 */
	public static native void SetCanvasWidth(short width);

	/**
	 * Function: set left indents to the canvas
	 * 
	 * @param indent
	 *            : value of left indents to the canvas
	 */
	public static native void CanvasLeftIndent(short indent);

	/**
	 * Function: set the property of canvas
	 * 
	 * @param attr
	 *            :the property of canvas
	 */
	public static native void CanvasAttrSet(int attr);

	/**
	 * Function: select the canvas font
	 */
	public static native int CanvasSelectFont(int[] id, int size[]);

	public static native int CanvasSetFont(byte[] font);

	/**
	 * Function: set the width and height of the font dot
	 * 
	 * @param width
	 * @param height
	 */
	public static native void CanvasFontSet(byte width, byte height);

	/**
	 * Function: canvas printing logo
	 * 
	 * @param logoData
	 */
	public static native byte CanvasLogo(byte logoData[]);

	/**
	 * Function: canvas printing word; the text is passed to the native
	 * library as a "\0"-terminated UTF-8 byte array
	 */
	public static byte CanvasStr(String str)
			throws UnsupportedEncodingException {
		// The native side reads the text up to a zero byte. UTF-8 encodes U+0000 as a single 0x00,
		// so "ab" becomes the 3 bytes 61 62 00.
		str = str + "\0";
		byte[] cbuffer = str.getBytes("UTF-8");
		return CanvasStrGB(cbuffer);
	}

	/**
	 * Function: canvas printing word
	 * 
	 * @param cbuffer
	 */
	private static native byte CanvasStrGB(byte[] cbuffer);

	/**
	 * Function:canvas printing word with zoomed width
	 */
	public static native void CanvasDoubleWidth(int size_id, int lang_id);

	/**
	 * Function:canvas printing word with zoomed height
	 */
	public static native void CanvasDoubleHeight(int dot_id, int lang_id);

	/**
	 * Function:set the space between words and the space between lines
	 * 
	 * @param blank
	 *            , the word's left and right space
	 * @param height
	 *            , the second parameter
	 */
	public static native void CanvasSpaceSet(int blank, int height);

	/**
	 * Function:get the bitmap data which is up to print
	 * 
	 * @return result
	 */
	private static native long CanvasGetData(byte[] data) throws IOException;

	public static Bitmap getBitmap() throws IOException {
		return bytes2Bimap();
	}

	/**
	 * Function:get the bitmap data from the canvas to bitmap
	 * 
	 * @return result
	 */
	public static Bitmap bytes2Bimap() throws IOException {
		Bitmap bmp = null;
		long result = 0;
		// The native call fills this fixed-size buffer, and its return value gives how many
		// leading bytes are valid.
		int bufferLen = 240100;
		byte[] bmbuffer = new byte[bufferLen];
		try {
			result = CanvasGetData(bmbuffer);
			// Copy only the valid prefix so the decoder sees no trailing zero padding.
			byte[] bmb = new byte[(int) result];
			System.arraycopy(bmbuffer, 0, bmb, 0, (int) result);
			ByteArrayInputStream isBm = new ByteArrayInputStream(bmb);
			// BitmapFactory.decodeStream returns null rather than throwing when the bytes are not
			// a decodable image, so callers may get null.
			bmp = BitmapFactory.decodeStream(isBm);
		} catch (NegativeArraySizeException e) {
			// A negative native result is treated as an error code. It is rethrown with the code
			// in the message instead of as an array exception.
			throw new IOException("CanvasGetData ret = " + result);
		} catch (IOException e) {
			e.printStackTrace();
			throw new IOException(e.getMessage());
		}
		return bmp;
	}
}
