package com.pax.api.customer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.Log;

import com.pax.api.model.DEVICE_INFO;
import com.pax.api.model.ST_FONT;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import pax.util.DevUtils;
import pax.util.PaxCanvasApi;

/**
 * Singleton around PaxCanvasApi. Every drawing call needs a successful canvasOpen first, otherwise
 * it throws NOT_OPEN.
 */
public class CanvasHelper {
	
	private static final String TAG = "CanvasHelper";
	private static CanvasHelper uniqueInstance = null ;
	private static final int PRN_DOTS_PER_LINE = 384; 
	private static final int PRN_DOTS_PER_LINE_E820= 576;
	
	private static final byte SINGLE_FONT_NOT_EXSIT = -1;
	private static final byte MUTI_FONT_NOT_EXSIT = -2;
	private static final byte SINGLE_OVER_SIZE = -3;
	private static final byte MUTI_OVER_SIZE = -4;
	/**
	 * Static but assigned in the constructor. It stays 384 dots unless the firmware reports a
	 * usable page width.
	 */
	private static short mWidth = -1;
	
	
	private boolean isOpened;
	private  CanvasHelper(){
	    isOpened = false;
	    mWidth = PRN_DOTS_PER_LINE;
	    DEVICE_INFO devInfo = DevUtils.getDeviceInfo();
	    // The firmware width is used only when isFWSupport is 1 and the width is positive.
	    if(devInfo.isFWSupport == 1 && devInfo.printerMaxPageWidth>0){
	        mWidth = devInfo.printerMaxPageWidth;
	    }
	    // The native canvas width is set once, when the singleton is created.
	    PaxCanvasApi.SetCanvasWidth(mWidth);
	}
	public static CanvasHelper getInstance(){
		if(uniqueInstance == null){
			uniqueInstance = new CanvasHelper();
		}
		return uniqueInstance;
	}
	
	/**
	 * Open Canvas draw operations.
	 * <br><p/>
	 * <br><p/>            
	 * @return 0 on success; any other result throws CanvasException.
	 */	
	public byte canvasOpen() throws CanvasException{
		byte ret;
		try {
			ret = PaxCanvasApi.CanvasOpen();
			if (0 != ret) {
				Log.e(TAG, "canvasOpen ret = " + ret);
				// Built from a message, so exceptionCode stays 99 and the native result appears
				// only in the text.
				throw new CanvasException("CanvasOpen ret = " + ret);
			}
			isOpened = true;
			return ret;
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
			throw CanvasException.getCanvasException(e.getMessage());
		} catch (UnsatisfiedLinkError e) {
		    throw new CanvasException((byte) 100);
		}
		
	}
	
	/**
	 * Close Canvas draw operations.
	 * <br><p/>
	 * <br><p/>            
	 * @throws CanvasException if closing fails.
	 */	
	public void canvasClose() throws CanvasException{
		try {
			PaxCanvasApi.CanvasClose();
			// Cleared only after a successful close; if closing throws, the helper still counts as
			// open.
			isOpened = false;
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
			throw CanvasException.getCanvasException(e.getMessage());
		} catch (UnsatisfiedLinkError e) {
		    throw new CanvasException((byte) 100);
		}
	}
	
	
	/**
	 * set font Attribute of Chinese and English characters.     
	 * <p/>
	 * @param Ascii             ASCII font attribute.
	 * @param Cfont            Chinese font attribute.
	 * @return void <br><p/>
	 * <br><p/>            
	 */
	public void canvasFontSet(byte Ascii, byte Cfont) throws CanvasException{
		if(!isOpened){
			throw new CanvasException(CanvasException.NOT_OPEN);
		}
		PaxCanvasApi.CanvasFontSet(Ascii, Cfont);
	}
	
	
	/**
	 * Set the interval value between the characters and the lines.      
	 * <p/>
	 * <br><p/>
	 * @param charSpace the value by pixel between 2 chars , range[0,255].	
	 * @param lineSpace the value by pixel between 2 rows, range[0,255].	
	 * @return throw CanvasException if fail
	 */
	public void canvasSpaceSet(int charSpace, int lineSpace) throws CanvasException{
		if(!isOpened){
			throw new CanvasException(CanvasException.NOT_OPEN);
		}
		// Both spacings must be within 0..255, otherwise code 98 is thrown.
		if(charSpace<0 || charSpace>255 || lineSpace<0 || lineSpace>255){
			throw new CanvasException((byte) 98);
		}
		PaxCanvasApi.CanvasSpaceSet(charSpace, lineSpace);
	}
	
	
	/**
	 * Pass a step value in pixels to the canvas. <br>  
	 * <p/>
	 * <br><p/>
	 * @param pixel the step in pixels.
	 * @return throw CanvasException if fail
	 */
	public void canvasStep(short pixel) throws CanvasException{
		if(!isOpened){
			throw new CanvasException(CanvasException.NOT_OPEN);
		}
		PaxCanvasApi.CanvasStep(pixel);
	}
	
	
	/**
	 * Draw a string on the canvas.
	 * <p/>
	 * <br><p/>
	 * @param str the string to draw, must not be null.
	 * @return void <br><p/>
	 * <br><p/>            
	 */
	public void canvasStr(String str) throws CanvasException{
		if(!isOpened){
			throw new CanvasException(CanvasException.NOT_OPEN);
		}
		if(str==null){
			throw new CanvasException((byte) 98, "String cannot be null.");
		}
		byte ret;
		try {
			ret = PaxCanvasApi.CanvasStr(str);
			if (0 != ret) {
				Log.e(TAG, "CanvasStr ret = " + ret);
				// A non-zero native result becomes the exception code and selects its text.
				throw new CanvasException(ret);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new CanvasException(CanvasException.ERROR_UNSUPPORTED_ENCODING);
		}
		
	}
	
	
	/**
	 * Set the left margin of the print line.
	 * <p/>
	 * <br><p/>
	 * @param Indent the length of the space from left margin.
	 * @return void <br><p/>
	 * <br><p/>            
	 */
	public void canvasLeftIndent(short Indent) throws CanvasException{
		if(!isOpened){
			throw new CanvasException(CanvasException.NOT_OPEN);
		}
		PaxCanvasApi.CanvasLeftIndent(Indent);
		
	}
	
	/**
	 * Obtain the current dot line of the canvas.
	 * <p/>
	 * <br><p/>
	 * @return the dot line reported by the canvas<br><p/>
	 * <br><p/>            
	 */
	public int CanvasGetDotLine() throws CanvasException{
		if(!isOpened){
			throw new CanvasException(CanvasException.NOT_OPEN);
		}
	    int ret = PaxCanvasApi.CanvasGetDotLine();
	    return ret;
	}
	
	
	/**
	 * Select the fonts for single-byte and multi-byte characters.
	 * If the given attributes carry a non-empty font name (the multi-byte one
	 * takes precedence), the font is set by that name; otherwise it is
	 * selected by the attribute values.
	 *
	 * @param singleCodeFontAttr ASCII font attributes
	 * @param multiCodeFontAttr Multi-byte font attributes
	 * @throws CanvasException if the font does not exist or is over 48*48
	 */
	public void canvasSelectFont(ST_FONT singleCodeFontAttr,ST_FONT multiCodeFontAttr) throws CanvasException {
		if(!isOpened){
			throw new CanvasException(CanvasException.NOT_OPEN);
		}
		if(singleCodeFontAttr == null && multiCodeFontAttr == null){
			return ;
		}
		int ret;
		int[] multi = null;
		int[] single = null;
		String fontName = "";
		if(singleCodeFontAttr != null){
			single = singleCodeFontAttr.toIntArray();
			fontName = singleCodeFontAttr.name;
		}
		if(multiCodeFontAttr != null){
			multi = multiCodeFontAttr.toIntArray();
			// When both are given, the multi-byte name replaces the single-byte one even if it is
			// empty; an empty final name falls back to attribute selection.
			fontName = multiCodeFontAttr.name;
		}
		if(fontName.length()>0){
			// Selecting by name ignores the int attribute arrays.
			ret = PaxCanvasApi.CanvasSetFont(fontName.getBytes());
		}else{
			// Either array is null when its attribute argument was null.
			ret = PaxCanvasApi.CanvasSelectFont(single, multi);
		}
		if(ret != 0){
			if(ret == SINGLE_FONT_NOT_EXSIT){
				throw new CanvasException(SINGLE_FONT_NOT_EXSIT,"The font specified by SingleCodeFont is not exist, select font fail.");
			}else if (ret == MUTI_FONT_NOT_EXSIT){
				throw new CanvasException(MUTI_FONT_NOT_EXSIT,"The font specified by MultiCodeFont is not exist, select font fail.");
			}else if(ret == SINGLE_OVER_SIZE){
				throw new CanvasException(SINGLE_OVER_SIZE,"The font specified by SingleCodeFont is over the 48*48, select font fail.");
			}else if(ret == MUTI_OVER_SIZE){
				throw new CanvasException(MUTI_OVER_SIZE, "The font specified by MultiCodeFont is over the 48*48, select font fail.");
			}else{
				throw new CanvasException("canvasSelectFont exception! ExceptionCode = "+ret);
			}
		}
	}
	
	/**
	 * Set the Attribute of draw list string.
	 * <p/>
	 * <br><p/>
	 * @param reverse Reverse the display when Printing.
	 * @return void <br><p/>
	 * <br><p/>            
	 */
	public void canvasAttrSet(int reverse) throws CanvasException{
		if(!isOpened){
			throw new CanvasException(CanvasException.NOT_OPEN);
		}
		PaxCanvasApi.CanvasAttrSet(reverse);
	}

	/**
	 * Set Asc/Local double-width print. Values other than 0 and 1 are ignored.
	 * <p/>
	 * <br><p/>
	 * @param AscDoubleWidth	1:Set Asc double-width print 0:Cancel Asc double-width print.
	 * @param LocalDoubleWidth	1:Set local double-width print 0:Cancel local double-width print.
	 * @return void <br><p/>
	 * <br><p/>            
	 */
	public void canvasDoubleWidth(int AscDoubleWidth, int LocalDoubleWidth) throws CanvasException{
		if(!isOpened){
			throw new CanvasException(CanvasException.NOT_OPEN);
		}
		// Any value other than 0 or 1 makes the call return silently without changing anything.
		if(!(AscDoubleWidth==1||AscDoubleWidth==0) || !(LocalDoubleWidth==1||LocalDoubleWidth==0)){
			return;
		}
		PaxCanvasApi.CanvasDoubleWidth(AscDoubleWidth, LocalDoubleWidth);
	}
	
	
	/**
	 * Set Asc/Local double-high print. Values other than 0 and 1 are ignored.
	 * <p/>
	 * <br><p/>
	 * @param AscDoubleHeight	1:Set Asc double-high print 0:Cancel Asc double-high print.
	 * @param LocalDoubleHeight	1:Set local double-high print 0:Cancel local double-high print.
	 * @return void <br><p/>
	 * <br><p/>        
	 */
	public void canvasDoubleHeight(int AscDoubleHeight, int LocalDoubleHeight) throws CanvasException{
		if(!isOpened){
			throw new CanvasException(CanvasException.NOT_OPEN);
		}
		if(!(AscDoubleHeight==1||AscDoubleHeight==0) || !(LocalDoubleHeight==1||LocalDoubleHeight==0)){
			return;
		}
		PaxCanvasApi.CanvasDoubleHeight(AscDoubleHeight, LocalDoubleHeight);
	}

	/**
	 * Set font name 
	 * @param fontName the font name, must not be null or empty
	 */
	public void canvasSetFontName(String fontName) throws CanvasException {
		if(!isOpened){
			throw new CanvasException(CanvasException.NOT_OPEN);
		}
		if(fontName == null || fontName.equals("")){
			throw new CanvasException((byte) 98);
		}
		byte[] szAscFont;
		int ret;
		try {
			// Appends a NUL terminator for the native side and encodes with the platform default
			// charset.
			szAscFont = (fontName+'\0').getBytes();
			ret = PaxCanvasApi.CanvasSetFont(szAscFont);
			if(ret!=0){
				// The result is narrowed to a byte, so values outside -128..127 wrap around.
				throw new CanvasException((byte)ret);
			}
		} catch (UnsatisfiedLinkError e) {
		      throw new CanvasException((byte) 100);
		}
		
		
	}
	
    /**
     * Print one bitmap object with specified threshold generating black/white pixel.
     * 
     * @param bitmap the bitmap object to be print.
     * @param grayThreshold gray threshold to generate black/white pixel.
     *  <li>if the value of a pixel is lower than gray threshold, then the pixel is in black color.
     *  <li>if the value of a pixel is not lower than gray threshold, then the pixel is in white color.
     * @return void
     */
    public void canvasBitmap(Bitmap bitmap, int grayThreshold) throws CanvasException {
        if(!isOpened){
            throw new CanvasException(CanvasException.NOT_OPEN);
        }
        if (bitmap == null) {
            throw new CanvasException((byte) 98,"bitmap cannot be null");
        }
		int dotsPerLine;
		int tmpDots;

		/* scale down bitmaps wider than the canvas */
		tmpDots = mWidth;
		// Only wider bitmaps are scaled, and both axes use the same factor to keep the aspect
		// ratio; a 768x200 image on a 384 canvas becomes 384x100. Narrower bitmaps are not
		// enlarged.
		if (bitmap.getWidth() > tmpDots) {
			Matrix matrix = new Matrix();
			matrix.postScale(tmpDots * 1.0F / bitmap.getWidth(),
					tmpDots * 1.0F / bitmap.getWidth());
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
		}
        
		dotsPerLine = mWidth;
		/* format input bitmap to printer image data */
		byte[][] formattedPixels = prnTranformImagePixels(bitmap, grayThreshold);
		// Pages hold at most 255 lines because the line count is sent in one byte. For 600 lines
		// this gives (600+254)/255 = 3 pages of 255, 255 and 600-2*255 = 90 lines.
		int pages = (formattedPixels.length+254)/255;
		int page = 0;
		int neededPixBytesPerLine;
		// Caps the bytes sent per line at the canvas width; 384 dots give 48 bytes, and a narrower
		// image sends its own (width+7)/8 bytes.
		int MAX_BYTES_NEEDED_PER_LINE = dotsPerLine/8;
		while(page<pages){
			int linesOfThisPage = 255;
			if(page==pages-1){
				linesOfThisPage = formattedPixels.length-page*255;
			}
			neededPixBytesPerLine = MAX_BYTES_NEEDED_PER_LINE>formattedPixels[0].length?formattedPixels[0].length:MAX_BYTES_NEEDED_PER_LINE;
			
			// The layout is one count byte, then for each line a 2-byte big-endian length followed
			// by the pixel bytes. For 90 lines of 48 bytes that is 90*50+1 = 4501 bytes.
			byte[] req = new byte[linesOfThisPage*(2+neededPixBytesPerLine)+1];
			
			int offset = 0;
			req[offset++] = (byte)linesOfThisPage; // LINE_NUMBER
			
			for (int i = 0; i < linesOfThisPage; i++) {
				int line = page*255+i;
				req[offset++] = (byte)(neededPixBytesPerLine/256);//LINE_DATA_LEN
				req[offset++] = (byte)(neededPixBytesPerLine%256);
				System.arraycopy(formattedPixels[line], 0, req, offset, neededPixBytesPerLine);
				offset += neededPixBytesPerLine;//LINE_DATA
			}
			// Each page is a separate native call; a failure stops the remaining pages after
			// earlier ones were already sent.
			byte ret = PaxCanvasApi.CanvasLogo(req);
			if(ret!=0){
				throw new CanvasException(ret, "CanvasLogo ret = " + ret);
			}
			page++;
		}
    }

    /**
     * Print one bitmap object with gray threshold 128.
     * 
     * @param bitmap the bitmap object to be print.
     * @return void
     */
    public void canvasBitmap(Bitmap bitmap) throws CanvasException {
        // With threshold 128, pixels whose gray value is 0..127 print black.
        canvasBitmap(bitmap, 128);
    }
    
    /**
     * Packs each row into 1 bit per pixel, most significant bit first, using luminance weights
     * 0.299/0.587/0.114 and ignoring alpha. Column 10 sets bit 1<<5 = 0x20 of byte 1.
     */
    private byte[][] prnTranformImagePixels(Bitmap bitmap, int grayThreshold) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width];
        int bytesCount = (width+7)/8;
        byte[][] formatted = new byte[height][];
        for (int i = 0; i < height; i++) {
        	formatted[i] = new byte[bytesCount];
            Arrays.fill(pixels, 0);
            bitmap.getPixels(pixels, 0, width, 0, i, width, 1);
            for(int j=0; j<width; j++){ 
                int pixel = pixels[j];
                int R = Color.red(pixel);
                int G = Color.green(pixel);
                int B = Color.blue(pixel);
                int gray = (int)(R * 0.299 + G * 0.587 + B * 0.114);
                if (gray < grayThreshold) {
                	// 1 means this bit is true, 0 means this bit is false
                	formatted[i][j/8] |= (1 << (7-j%8))&0xff;
                }
            }
        }
        return formatted;
    }
	public Bitmap getBitmap() throws CanvasException{
		if(!isOpened){
			throw new CanvasException(CanvasException.NOT_OPEN);
		}
		
		try {
			Bitmap bitmap = PaxCanvasApi.getBitmap();
			return bitmap;
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
			throw new CanvasException((byte) -2);
		}
	}
}
