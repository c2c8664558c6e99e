/*
 * Exposes the device printer as a single shared PrintManager whose methods forward to the native
 * calls in MonPrinter. Each public operation checks PaxUtil.isMultiLockSupport(): when it is true
 * the private helper ending in Ex runs directly; otherwise the helper runs while holding the
 * monitor of mRpcClient.mLock, so it cannot overlap with other code locking that object. Helpers
 * handle failures in one of two ways: some throw PrintException (nonzero native result,
 * IOException converted by getPrintException, missing native link as code 100), others only log
 * and return a default. prnBitmap turns a Bitmap into packed 1-bit rows, scaled to the printer
 * width, and sends them in chunks. The public methods keep no printing state of their own and
 * check no call order.
 */
package com.pax.api;

import android.content.Context;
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
import pax.util.MonPrinter;
import pax.util.PaxUtil;
import pax.util.RpcClient;

/**
 * Print class.
 */
public class PrintManager {

    /**
     * Log tag for every message this class writes.
     */
    private static final String TAG = "PrintManager";
	/**
	 * Result codes of a font selection; prnSelectFontEx compares the native result against the
	 * negative values to pick a specific error message.
	 */
	private static final int RET_OK = 0;
	private static final byte SINGLE_FONT_NOT_EXSIT = -1;
	private static final byte MUTI_FONT_NOT_EXSIT = -2;
	private static final byte SINGLE_OVER_SIZE = -3;
	private static final byte MUTI_OVER_SIZE = -4;
	/**
	 * Lazily created singleton, set by getInstance and cleared by finalize so that the next
	 * getInstance builds a new instance.
	 */
	private static PrintManager uniqueInstance = null;
	/**
	 * Shared RPC client; its mLock object is the monitor used whenever multi-lock support is off,
	 * and finalize sets it to null.
	 */
	private RpcClient mRpcClient; 	
	
	/**
	 * A PosSideException from RpcClient.getInstance becomes PrintException code 99, and
	 * synManagersStatus is then skipped, so a failed construction is never registered.
	 */
	private PrintManager () throws PrintException {
		try {
			mRpcClient = RpcClient.getInstance();
		} catch (PosSideException ex) {
			ex.printStackTrace();
			throw new PrintException((byte) 99);
		}
		
		RpcClient.synManagersStatus(this, true);
	}
	
	/**
	 * Synchronized so two threads calling first at the same time cannot each build an instance; if
	 * the constructor throws, the field stays null and the next call tries again.
	 */
	public static synchronized PrintManager getInstance () throws PrintException{
		if (uniqueInstance == null)
			uniqueInstance = new PrintManager();
		return uniqueInstance;
	}	

	/**
	 * The Context argument is ignored; this overload returns the same singleton as the no-argument
	 * form.
	 */
	public static PrintManager getInstance (Context context) throws PrintException {
		return PrintManager.getInstance();
	}
	
	/**
	 * Acts only while mRpcClient is non-null, so a second call does nothing. It unregisters with
	 * synManagersStatus(false), finalizes the client and clears both fields; any Throwable on the
	 * way becomes PrintException code 99. After this, callers must get a new instance from
	 * getInstance.
	 */
	public void finalize() throws PrintException {
		try {
			if (mRpcClient != null) {	
	            System.out.println("PrintManager finalize()");
				RpcClient.synManagersStatus(this, false);
				mRpcClient.finalize();
				mRpcClient = null;
				uniqueInstance = null;
				super.finalize();
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
			throw new PrintException((byte) 99);
		}
	}
	
	/**
	 * A nonzero result from PrnInit is logged and thrown as a PrintException carrying that code;
	 * an IOException message is converted by getPrintException, and a missing native library gives
	 * code 100.
	 */
	private void prnInitEx() throws PrintException {
        try {
    		byte ret = MonPrinter.PrnInit();
    		if (ret != 0) {
    		    Log.e(TAG, "prnInit ret = " + ret);
    			throw new PrintException(ret);
    		}           
        } catch (java.io.IOException ex) {   
        	Log.e(TAG, ex.getMessage());
            throw PrintException.getPrintException(ex.getMessage());
        } catch (java.lang.UnsatisfiedLinkError e) {
            throw new PrintException((byte) 100);
        }  	
	}
	
    /**
	* 初始化打印机. <br>
	* @exception PrintException
	*/
	public void prnInit() throws PrintException {

	    // Lock selection used by nearly every public method: with multi-lock support the call goes
	    // straight through, otherwise it holds mRpcClient.mLock for the whole native call.
	    if (PaxUtil.isMultiLockSupport())
	        prnInitEx();
	    else {					
    		synchronized(mRpcClient.mLock) {
    		    prnInitEx();
    		}
	    }	    
	}
	
	/**
	 * Failures are only logged, so prnFontSet returns normally even when the font was not set.
	 */
	private void prnFontSetEx(byte Ascii, byte Cfont) {
        try {
    		MonPrinter.PrnFontSet(Ascii, Cfont);
        }
        catch (java.io.IOException ex) {
        	ex.printStackTrace();
        	Log.e(TAG, ex.getMessage());
            Log.e(TAG, PrintException.getPrintException(ex.getMessage()).getMessage());
        } catch (java.lang.UnsatisfiedLinkError e) {
            Log.e(TAG, "no support");
        } 
	}
	
    /**
	* 设置字体大小. <br>
	* 设置ASCII和中文字库的字体大小。<br>
	*@param Ascii ASCII字体大小 <br>
	*@param Cfont 中文字体大小 <br>
	*/
	public void prnFontSet(byte Ascii, byte Cfont) {

	    if (PaxUtil.isMultiLockSupport())
	        prnFontSetEx(Ascii, Cfont);
	    else {
	        synchronized (mRpcClient.mLock){
	            prnFontSetEx(Ascii, Cfont);
	        }
	    }
	}
	
	/**
	 * Like the other void setters, errors are logged and not reported to the caller.
	 */
	private void prnSpaceSetEx(byte charSpace, byte lineSpace) {
        try {
            MonPrinter.PrnSpaceSet(charSpace, lineSpace);
        }
        catch (java.io.IOException ex) {
        	ex.printStackTrace();
        	Log.e(TAG, ex.getMessage());
            Log.e(TAG, PrintException.getPrintException(ex.getMessage()).getMessage());
        } catch (java.lang.UnsatisfiedLinkError e) {
            Log.e(TAG, "no support");
        } 
	}
	
    /**
	* Sets text space. <br>
	* 设置字符间距和行间距. <br>
	*@param charSpace The distance (in dots) between characters.
	*@param lineSpace The distance (in dots) between lines.
	*/
	public void prnSpaceSet(byte charSpace, byte lineSpace) {

	    if (PaxUtil.isMultiLockSupport())
	        prnSpaceSetEx(charSpace, lineSpace);
	    else {
    		synchronized(mRpcClient.mLock) {
    		    prnSpaceSetEx(charSpace, lineSpace);
    		    
    		}  
	    }	    

	}
	
	/**
	 * Feeds the paper by the given number of pixels; failures are only logged.
	 */
	private void prnStepEx(short pixel) {
        try {
            MonPrinter.PrnStep(pixel);
        }
        catch (java.io.IOException ex) {
        	ex.printStackTrace();
        	Log.e(TAG, ex.getMessage());
            Log.e(TAG, PrintException.getPrintException(ex.getMessage()).getMessage());
        } catch (java.lang.UnsatisfiedLinkError e) {
            Log.e(TAG, "no support");
        } 
	}
	
    /**
	* Moves the paper. <br>
	* 按参数的步长走纸。<br>
	*/
	public void prnStep(short pixel) {

	    if (PaxUtil.isMultiLockSupport())
	        prnStepEx(pixel);
	    else {
    		synchronized(mRpcClient.mLock) {
    		    prnStepEx(pixel);		    
    		}
	    }
	  
	}
	
	/**
	 * Packs each bitmap row into (width+7)/8 bytes, one bit per pixel with the leftmost pixel in
	 * the most significant bit; a width of 380 gives 48 bytes, the last 4 bits of each row always
	 * 0. A set bit means a dark dot.
	 */
	private byte[][]  prnTranformImagePixels(Bitmap bitmap, int grayThreshold) {	    
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One row of ARGB pixels, reused for each of the height rows so only a single row is held
        // at a time.
        int[] pixels = new int[width];
        
        final int bytes = (width+7)/8;
        byte[][] formatted = new byte[height][];       
        for (int i=0; i<height; i++) {
        	formatted[i] = new byte[bytes];
        	Arrays.fill(pixels, 0); 
            bitmap.getPixels(pixels, 0, width, 0, i, width, 1);	            
            for (int j=0; j<width; j++) {
            	int grey = pixels[j];
                
                int R = Color.red(grey);
                int G = Color.green(grey);
                int B = Color.blue(grey);
                // Luminance from the red, green and blue weights; the alpha channel is ignored, so
                // a fully transparent pixel whose RGB is 0 still prints black. White 255,255,255
                // gives 255, black gives 0.
                grey = (int)(0.299*R + 0.587*G + 0.114*B);

                // Column j sets bit 7-j%8 of byte j/8; for j=10 that is byte 1 with mask 0x20.
                // With threshold 128, grey 127 prints and grey 128 stays blank; threshold 0 prints
                // nothing.
                if (grey < grayThreshold)
                	formatted[i][j/8] |= ((1 << (7-j%8))&0xff);
            }
        }
        return formatted;
	}
	
	/**
	 * Sends one chunk built by prnBitmap through PrnLogo; a nonzero result is thrown as a
	 * PrintException with that code.
	 */
	private void prnBitmapEx(byte[] req) throws PrintException {
        try {
            byte ret = MonPrinter.PrnLogo(req);
            if (ret != 0) {
                throw new PrintException(ret);
            }
        } catch (java.io.IOException ex) {
            ex.printStackTrace();
            Log.e(TAG, ex.getMessage());
            throw PrintException.getPrintException(ex.getMessage());
        } catch (java.lang.UnsatisfiedLinkError e) {
            throw new PrintException((byte) 100);
        }  
	}
	
	/**
	 * Default printable width in dots, used unless the device info reports its own page width.
	 */
	private static final int PRN_DOTS_PER_LINE = 384;
	private static final int PRN_DOTS_PER_LINE_E820 = 576;
    /**
	* Prints an image line-by-line. <br>
	* 打印图片,图片高度没有限制，图形处理阈值可调。<br>
	* 宽度超过打印机行宽的图片会被等比缩小。
	* @param bitmap 要打印的图片
	* @param grayThreshold 灰度低于该阈值的像素打印为黑点 <br>
	*/
	public void prnBitmap(Bitmap bitmap, int grayThreshold) throws PrintException {
	    // A null bitmap is rejected with code 98 before any device query.
	    if (bitmap == null)
            throw new PrintException((byte) 98, "bitmap cannot be null");       
	    
	    int dotsPerLine = PRN_DOTS_PER_LINE;
	    DEVICE_INFO devInfo = DevUtils.getDeviceInfo();
	    // The device width replaces the default only when firmware support is flagged as 1 and the
	    // reported width is positive.
	    if (devInfo.isFWSupport == 1 && devInfo.printerMaxPageWidth > 0) {
            dotsPerLine = devInfo.printerMaxPageWidth;
        }
		
	    int tmpDots = dotsPerLine;
	    // Wider bitmaps are scaled by one factor on both axes, keeping the aspect ratio; 768x200
	    // on a 384-dot printer uses 0.5 and becomes 384x100. Bitmaps no wider than the line are
	    // never enlarged.
	    if (bitmap.getWidth() > dotsPerLine) {	    
    	    Matrix matrix = new Matrix();
    	    matrix.postScale(tmpDots*1.0f/bitmap.getWidth(), tmpDots*1.0f/bitmap.getWidth());
    	    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	    }
	    
	    byte[][] formattedPixels = prnTranformImagePixels(bitmap, grayThreshold);
	                
        final int PACK_COUNT_PER_LINE = 255; // 每次发送多少行
        // Rows are sent in chunks of at most 255, so the count fits in the single leading byte.
        // For example, 600 rows gives n = (600+254)/255 = 3 chunks of 255, 255 and 90 rows.
        int n = (formattedPixels.length+PACK_COUNT_PER_LINE-1)/PACK_COUNT_PER_LINE;
        // Index of the first formatted row of the current chunk.
        int nLine = 0;
        // Upper bound of bytes per row on the wire; 384 dots gives 48.
        final int MAX_BYTES_NEEDED_PER_LINE = dotsPerLine/8;
        for (int k=0; k<n; k++) {
        	// Full chunks carry 255 rows and the last carries the remainder, for example 600 rows
        	// ends with 600-2*255 = 90. A bitmap of height 0 gives n = 0, so nothing is sent and
        	// row 0 is never read.
        	int pages = PACK_COUNT_PER_LINE;
        	if (k == n-1)
        		pages = formattedPixels.length - k*PACK_COUNT_PER_LINE;
        	
        	int neededPixBytesPerLine = 0;
        	// Every row has the same length, so row 0 decides the byte count for all rows, capped
        	// at the line limit.
        	if (formattedPixels[0].length > MAX_BYTES_NEEDED_PER_LINE)
        		neededPixBytesPerLine = MAX_BYTES_NEEDED_PER_LINE;
        	else
        		neededPixBytesPerLine = formattedPixels[0].length;
        	
        	// 需要打印的数据 length = 1(linesToPrint) + linesToPrint*(2 + linePixBytes)
            byte[] req = new byte[1+(2+neededPixBytesPerLine)*pages];
            int idx = 0;
            // The cast keeps the low 8 bits, so 255 is stored as the bit pattern 0xFF.
            req[idx++] = (byte)pages; 
            for (int i=0; i<pages; i++) {
            	// Each row is prefixed with its byte count, high byte then low byte; 48 gives 0
            	// and 48, 300 would give 1 and 44.
            	int b2 = neededPixBytesPerLine/256;
                int b3 = neededPixBytesPerLine%256;
            	
                req[idx++] = (byte)b2;
            	req[idx++] = (byte)b3;
            	// Copies only the leading bytes of the row, so any bytes beyond the cap are not
            	// sent.
            	System.arraycopy(formattedPixels[nLine+i], 0, req, idx, neededPixBytesPerLine);
                idx += neededPixBytesPerLine; 
            }
            
    	    // The lock is taken per chunk, so other code using the same lock can run between
    	    // chunks of one image.
    	    if (PaxUtil.isMultiLockSupport()){
                prnBitmapEx(req);
            }
            else {			
                synchronized (mRpcClient.mLock){
                    prnBitmapEx(req);  
                }
            }	 
	    	
	    	// Moves the row index past the chunk just sent so the next chunk starts where this one
	    	// ended.
	    	nLine += pages;
        }
	}
	
    /**
	* Prints an image line-by-line. <br>
	* 打印图片,图片高度没有限制，图形处理阈值为128。<br>
	*/
	public void prnBitmap(Bitmap bitmap) throws PrintException {
	    // Uses 128 as the gray threshold, the middle of the 0 to 255 luminance range.
	    prnBitmap(bitmap, 128);
	}
	
	/**
	 * Same error handling as prnInitEx: nonzero result thrown with its code, IOException
	 * converted, missing native link as code 100.
	 */
	private void prnStartEx() throws PrintException {
        try {
            byte ret = MonPrinter.PrnStart();
            if (ret != 0){
                throw new PrintException(ret);
            }
        }
        catch (java.io.IOException ex) {
			ex.printStackTrace();
            Log.e(TAG, ex.getMessage());
            throw PrintException.getPrintException(ex.getMessage());
        } catch (java.lang.UnsatisfiedLinkError e) {
            throw new PrintException((byte) 100);
        }
	}
	
    /**
	* Starts to print. <br>
	* 驱动打印机，开始打印行数据。<br>
	*/
	public void prnStart() throws PrintException {
		
	    if (PaxUtil.isMultiLockSupport())
	        prnStartEx();
	    else {
    		synchronized(mRpcClient.mLock) {
                prnStartEx();		       		    
    		} 
	    }
	}
	
	/**
	 * Returns -1 when the native call throws, since the error is only logged.
	 */
	private byte prnStatusEx() {
	    byte ret = -1;
        try {
            ret = MonPrinter.PrnStatus();
        }
        catch (java.io.IOException ex) {
            ex.printStackTrace();
            Log.e(TAG, ex.getMessage());
            Log.e(TAG, PrintException.getPrintException(ex.getMessage()).getMessage());
        } catch (java.lang.UnsatisfiedLinkError e) {
            Log.e(TAG, "no support");
        } 
	    
		return ret;	    
	}
	

    /**
	* Gets printer status. <br>
	* 打印机状态读取。<br>
	*@return Printer status<br>
	*/
	public byte prnStatus() {
	    // Status is read inside the lock and returned after it is released.
	    byte ret;
		if (PaxUtil.isMultiLockSupport()) {
		    ret = prnStatusEx();
		}
		else {
    		synchronized(mRpcClient.mLock) {
                    ret = prnStatusEx();
    		}
		}

		return ret;	
	}
	
	/**
	 * Failures are only logged and the indent call returns normally.
	 */
	private void prnLeftIndentEx(short Indent) {
        try {
        	MonPrinter.PrnLeftIndent(Indent);
        }
        catch (java.io.IOException ex) {
            ex.printStackTrace();
            Log.e(TAG, ex.getMessage());
            Log.e(TAG, PrintException.getPrintException(ex.getMessage()).getMessage());
        } catch (java.lang.UnsatisfiedLinkError e) {
            Log.e(TAG, "no support");
        } 		
	}
	
    /**
	* Sets the left indent for the print data. <br>
	* 设置行左侧顶格偏移值。<br>
	*@param Indent 左侧偏移值<br>
	*/
	public void prnLeftIndent(short Indent) {
	    if (PaxUtil.isMultiLockSupport())
	        prnLeftIndentEx(Indent);
	    else {
    		synchronized(mRpcClient.mLock) {
     		    prnLeftIndentEx(Indent);		    
    		}
	    }	    
	}
	
	/**
	 * Returns 99 when the native call fails.
	 */
	private int  prnGetDotLineEx() {
	    int ret = 99;
        try {
            ret = MonPrinter.PrnGetDotLine();
        }
        catch (java.io.IOException ex) {
            ex.printStackTrace();
            Log.e(TAG, ex.getMessage());
            Log.e(TAG, PrintException.getPrintException(ex.getMessage()).getMessage());
        } catch (java.lang.UnsatisfiedLinkError e) {
            Log.e(TAG, "no support");
        } 
	    
		return ret;
	}
	
    /**
	* 读取打印头高热线点距。<br>
	*@return 打印头高热线点距<br>
	*/
	public int prnGetDotLine() {
	    int ret;
		if (PaxUtil.isMultiLockSupport()) {
    		ret = prnGetDotLineEx();
		}
		else {
    		synchronized(mRpcClient.mLock) {
    		    ret = prnGetDotLineEx();
    		}
		}
		
		return ret;	
	}
	
    /**
	* Adjusts print gray level. <br>
	* 设置打印灰度级别。<br>
	*/
	public void prnSetGray(int Level) {
		// Calls the native function directly without the lock selection used by the other methods;
		// errors are only logged.
		try {
			MonPrinter.PrnSetGray(Level);
	    }
	    catch (java.io.IOException ex)  {
	    	ex.printStackTrace();
	        Log.e(TAG, ex.getMessage());
	        Log.e(TAG, PrintException.getPrintException(ex.getMessage()).getMessage());
	    } catch (java.lang.UnsatisfiedLinkError e) {
            Log.e(TAG, "no support");
        } 	
	}

	/**
	 * A null or empty name is rejected with code 98 before the native call.
	 */
	private void prnSetFontNameEx(String name) throws PrintException {
	    if (name == null || name.equals("")) {
            throw new PrintException((byte) 98);
        }
	    
	    try {
	        // Appends a NUL terminator before encoding with the platform default charset; a
	        // nonzero result is thrown with its code.
	        int ret = MonPrinter.PrnSetFont((name+'\0').getBytes());	        
	        if (ret != 0) {
	            throw new PrintException((byte)ret);
	        }	        
        }catch (java.lang.UnsatisfiedLinkError e) {
            throw new PrintException((byte) 100);
        }
         catch (java.io.IOException ex) {
			ex.printStackTrace();
            Log.e(TAG, ex.getMessage());
            throw PrintException.getPrintException(ex.getMessage());
        }        
	}
	
    /**
	* 设置打印字体。<br>
	* 修改默认的打印字体。<br>
	*@param name 字体名称，区分大小写<br>
	*@exception PrintException <br>
	*/
	public void prnSetFontName(String name) throws PrintException {
	    if (PaxUtil.isMultiLockSupport())
	        prnSetFontNameEx(name);
	    else {
	        synchronized (mRpcClient.mLock) {
	            prnSetFontNameEx(name);
            }
	    }
	}
	
	/**
	 * A non-empty fontName selects the font by name through PrnSetFont and the attribute arrays
	 * are not used; otherwise PrnSelectFont receives the arrays, which may be null.
	 */
	private void prnSelectFontEx(int[] single, int[] multi, String fontName) throws PrintException {
        int ret = 0;
        if (fontName.length() > 0) {
            try {
                ret = MonPrinter.PrnSetFont((fontName+'\0').getBytes());
            }catch (java.io.IOException ex) {
                ex.printStackTrace();
                Log.e(TAG, ex.getMessage());
                throw PrintException.getPrintException(ex.getMessage());
            } catch (java.lang.UnsatisfiedLinkError e) {
                throw new PrintException((byte) 100);
            }
        }
        else {
            try {
                ret = MonPrinter.PrnSelectFont(single, multi);
            } catch (java.io.IOException ex) {
                ex.printStackTrace();
                Log.e(TAG, ex.getMessage());
                throw PrintException.getPrintException(ex.getMessage());
            } catch (java.lang.UnsatisfiedLinkError e) {
                throw new PrintException((byte) 100);
            }
        }

        
        // Known negative results get a descriptive message; any other nonzero result is thrown
        // with its raw code.
        if (ret != RET_OK) {
            if (ret == SINGLE_FONT_NOT_EXSIT) {
                throw new PrintException(SINGLE_FONT_NOT_EXSIT, "The font specified by SingleCodeFont is not exist, select font fail.");
            } else if (ret == MUTI_FONT_NOT_EXSIT) {
                throw new PrintException(MUTI_FONT_NOT_EXSIT, "The font specified by MultiCodeFont is not exist, select font fail.");
            } else if (ret == SINGLE_OVER_SIZE) {
                throw new PrintException(SINGLE_OVER_SIZE, "The font specified by SingleCodeFont is over the 48*48, select font fail.");
            } else if (ret == MUTI_OVER_SIZE) {
                throw new PrintException(MUTI_OVER_SIZE, "The font specified by MultiCodeFont is over the 48*48, select font fail.");
            } else {
                throw new PrintException((byte) ret);
            }
        }      
	}

    /**
	* Sets print fonts. <br>
	* 使用指定的ASCII码字体和汉字字库进行打印输出。字体带有名称时按名称设置字体，
	* 否则按字体属性选择字库。<br>
	*@param singleCodeFontAttr  ASCII字体<br>
	*@param multiCodeFontAttr  汉字字库
	*/
	public void prnSelectFont (ST_FONT singleCodeFontAttr, ST_FONT multiCodeFontAttr) throws PrintException {
	    // An argument that is null leaves its array null.
	    int[] single = null;
        int[] multi = null;
        
	    String fontName = "";
	    if (singleCodeFontAttr != null) {
	        single = singleCodeFontAttr.toIntArray();
	        // When both attributes are given, the multi-code name assigned below replaces this
	        // one, so the multi-code font's name is what decides name-based selection.
	        fontName = singleCodeFontAttr.name;
	    }
	    if (multiCodeFontAttr != null) {
	        multi = multiCodeFontAttr.toIntArray();
	        fontName = multiCodeFontAttr.name;
	    }

	    if (PaxUtil.isMultiLockSupport())
	        prnSelectFontEx(single, multi, fontName);
	    else {
	        synchronized (mRpcClient.mLock) {
	            prnSelectFontEx(single, multi, fontName);
	        }
	    }
	}
	
	/**
	 * Errors setting the attribute are only logged.
	 */
	private void prnAttrSetEx(int reverse) {
        try {
            MonPrinter.PrnAttrSet(reverse);            
        }catch (java.io.IOException ex) {
        	ex.printStackTrace();
        	Log.e(TAG, ex.getMessage());
            Log.e(TAG, PrintException.getPrintException(ex.getMessage()).getMessage());
        } catch (java.lang.UnsatisfiedLinkError e) {
            Log.e(TAG, "no support");
        } 
	}
	
    /**
	*  Sets font attributes.<br>
	*  设置字体属性。<br>
	*@param reverse 字体属性<br>
	*/
	public void prnAttrSet(int reverse) {

	    if (PaxUtil.isMultiLockSupport())
	        prnAttrSetEx(reverse);
	    else {
    		synchronized(mRpcClient.mLock) {
    		    prnAttrSetEx(reverse);
    		}
	    }
	}
	
	/**
	 * Errors are only logged; the public method has already limited both flags to 0 or 1.
	 */
	private void prnDoubleWidthEx(int AscDoubleWidth, int LocalDoubleWidth) {
        try {
            MonPrinter.PrnDoubleWidth(AscDoubleWidth, LocalDoubleWidth);
        }catch (java.io.IOException ex) {
            ex.printStackTrace();
        	Log.e(TAG, ex.getMessage());
            Log.e(TAG, PrintException.getPrintException(ex.getMessage()).getMessage());
        } catch (java.lang.UnsatisfiedLinkError e) {
            Log.e(TAG, "no support");
        } 
	}
	
    /**
	* Sets the character width of ASCII or Chinese font. <br>
	* 设置ASCII码和汉字字符的宽度值。<br>
	*@param AscDoubleWidth 0/1 double width <br>
	*@param LocalDoubleWidth 0/1 double width <br>
	*/
	public void prnDoubleWidth(int AscDoubleWidth, int LocalDoubleWidth) {
	
		// Any flag other than 0 or 1 makes the call return silently without touching the device;
		// (2, 0) changes nothing.
		if ((AscDoubleWidth != 1 && AscDoubleWidth != 0) || (LocalDoubleWidth != 1 && LocalDoubleWidth != 0))
			return;

		if (PaxUtil.isMultiLockSupport())
		    prnDoubleWidthEx(AscDoubleWidth, LocalDoubleWidth);
		else {		
    		synchronized(mRpcClient.mLock) {
    		    prnDoubleWidthEx(AscDoubleWidth, LocalDoubleWidth);
    		}
		}
	}
	
	/**
	 * Errors are only logged, as in the width variant.
	 */
	private void prnDoubleHeightEx(int AscDoubleHeight, int LocalDoubleHeight) {
        try {
            MonPrinter.PrnDoubleHeight(AscDoubleHeight, LocalDoubleHeight);
        }catch (java.io.IOException ex) {
            ex.printStackTrace();
        	Log.e(TAG, ex.getMessage());
            Log.e(TAG, PrintException.getPrintException(ex.getMessage()).getMessage());
        } catch (java.lang.UnsatisfiedLinkError e) {
            Log.e(TAG, "no support");
        } 
	}
	
    /**
	* Sets ASCII character height and Chinese font character height. <br>
	* 设置ASCII码和汉字字符的高度值。<br>
	*@param AscDoubleHeight 0/1 double height <br>
	*@param LocalDoubleHeight 0/1 double height <br>
	*/
	public void prnDoubleHeight(int AscDoubleHeight, int LocalDoubleHeight) {
	
		// Same 0/1 check as prnDoubleWidth; other values are ignored without an error.
		if ((AscDoubleHeight != 1 && AscDoubleHeight != 0) || (LocalDoubleHeight != 1 && LocalDoubleHeight != 0))
			return;

		if (PaxUtil.isMultiLockSupport())
		    prnDoubleHeightEx(AscDoubleHeight, LocalDoubleHeight);
		else {		
    		synchronized(mRpcClient.mLock) {
    		    prnDoubleHeightEx(AscDoubleHeight, LocalDoubleHeight);
    		}
		}
	}	
	
	/**
	 * Returns -1 when the native call fails.
	 */
	private int prnGetTemperatureEx() {
		  int ret = -1;
	      try {
	          ret = MonPrinter.PrnGetTemperature();
	      }catch (java.io.IOException ex) {
	          ex.printStackTrace();
	          Log.e(TAG, ex.getMessage());
	          Log.e(TAG, PrintException.getPrintException(ex.getMessage()).getMessage());
	      } catch (java.lang.UnsatisfiedLinkError e) {
	          Log.e(TAG, "no support");
	      }
	      
	      return ret;
	}
	
    /**
	* 获取打印头温度。<br>
	*/
	public int prnGetTemperature() {
	    int ret;
	    if (PaxUtil.isMultiLockSupport())
	        ret = prnGetTemperatureEx();
	    else {
    		synchronized(mRpcClient.mLock) {
    		    ret = prnGetTemperatureEx();
    		}
	    }	
		
		return ret;
	}
	
	/**
	 * UnsupportedEncodingException is caught before IOException because it is a subclass; placed
	 * after, its catch would be unreachable and fail to compile. It maps to code 97.
	 */
	private void prnStrEx(String str, String charset) throws PrintException {
	    byte ret;
        try {
            ret = MonPrinter.PrnStr(str, charset);
        }catch (java.io.UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new PrintException((byte) 97);
        } catch (java.io.IOException ex) {
            ex.printStackTrace();
        	Log.e(TAG, ex.getMessage());
            throw PrintException.getPrintException(ex.getMessage());
        } catch (java.lang.UnsatisfiedLinkError e) {
            throw new PrintException((byte) 100);
        }        
        // A nonzero result from the native print is thrown with that code after the try block.
        if (ret!=0)
        	throw new PrintException(ret);
	}
	
    /**
	*  打印文本.<br>
	*@param str 要打印的文本<br>
	*@param charset 编码类型（例如GBK），为null时使用GB2312<br>
	*@exception PrintException<br>
	*/
	public void prnStr(String str, String charset) throws PrintException {
		// A null string is rejected with code 98; an empty string is passed through.
		if (str == null)
			throw new PrintException((byte) 98, "String cannot be null.");
		
		// A null charset falls back to GB2312, but the device checks below can still replace it.
		if (charset == null) {
		    charset = "GB2312"; 		    
		}
		
		DEVICE_INFO devInfo = DevUtils.getDeviceInfo();
		// With firmware support flagged, UTF-8 is used only when the UTF-8 font flag is 1; without
		// it, only PaxUtil.isA920C() switches to UTF-8, and otherwise the caller's charset stays.
		if (devInfo.isFWSupport == 1 ) {
            if (devInfo.isPrinterUtf8FontSupport == 1) {
                charset = "UTF-8";
            }
        } else {
			if (PaxUtil.isA920C()) {
				charset = "UTF-8";
			}
		}
		
		if (PaxUtil.isMultiLockSupport())
		    prnStrEx(str, charset);
		else {		
    		synchronized(mRpcClient.mLock) {
    		    prnStrEx(str, charset);
    		}
		}
	}
	
	/**
	 * The native call fills a 72-byte buffer, which is returned as is.
	 */
	private byte[] prnGetFontDotEx(int fontSize, String str) throws PrintException, UnsupportedEncodingException {
        byte fontDot[] = new byte[72];
        try {
            MonPrinter.PrnGetFontDot(fontSize, str, fontDot);
        }catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
            throw PrintException.getPrintException(e.getMessage());
        } catch (java.lang.UnsatisfiedLinkError e) {
            throw new PrintException((byte) 100);
        }
        return fontDot;
	}
	
    /**
	*  得到指定字体库中汉字字符或ASCII码字符的点阵数据。<br>
	*@param fontSize 字体大小<br>
	*@param str 汉字字符或ASCII码字符<br>
	*@return 点阵数据<br>
	*@exception PrintException<br>
	*          UnsupportedEncodingException<br>
	*/
	public byte[] prnGetFontDot(int fontSize, String str) throws PrintException, UnsupportedEncodingException {
		
		// A null string is rejected with code 98 before the lock is taken.
		if (str == null)
			throw new PrintException((byte) 98, "String cannot be null.");
			    	 
		byte[] fontDot = null;
	    if (PaxUtil.isMultiLockSupport())
	        fontDot = prnGetFontDotEx(fontSize, str);
	    else {
	        synchronized (mRpcClient.mLock) {
	            fontDot = prnGetFontDotEx(fontSize, str);
            }
	        
	    }
		
		return fontDot;
	}
	
	/**
	 * A missing native link is thrown as code 100, while an IOException is only logged and 99 is
	 * returned.
	 */
	private int prnGetCutModeEx() throws PrintException {
	    
	    int ret = 99;
	    try {
       		ret = MonPrinter.PrnGetCutMode();
        } catch (java.lang.UnsatisfiedLinkError e) {
            throw new PrintException((byte) 100);
        } catch (java.io.IOException ex) {
        	ex.printStackTrace();
        	Log.e(TAG, ex.getMessage());
        	Log.e(TAG, PrintException.getPrintException(ex.getMessage()).getMessage());
        }	    
	    
	    return ret;
	}
	
	/**
	 * Forwards the preset mode under the usual lock selection.
	 */
	public void prnPresetCutPaper(int mode) throws PrintException {
	    if (PaxUtil.isMultiLockSupport())
	        prnPresetCutPaperEx(mode);
	    else {
            synchronized(mRpcClient.mLock) {
                prnPresetCutPaperEx(mode);
            }	        
	    }
	}

	/**
	 * A nonzero result is thrown with its code, but an IOException is only logged, so the call
	 * then returns normally.
	 */
	private void prnPresetCutPaperEx(int mode) throws PrintException {
        try {
			int ret = MonPrinter.PrnPresetCutPaper(mode);
			if (ret != 0)
				throw new PrintException((byte)ret);
        } catch (java.lang.UnsatisfiedLinkError e) {
            throw new PrintException((byte) 100);
        } catch (java.io.IOException ex) {
            ex.printStackTrace();
            Log.e(TAG, ex.getMessage());
            Log.e(TAG, PrintException.getPrintException(ex.getMessage()).getMessage());
        }
    }

	
    /**
	*  获取切纸模式配置。<br>
	*@return 切纸模式<br>
	*@exception PrintException<br>
	*/
	public int prnGetCutMode() throws PrintException {	    
        int ret;
	    if (PaxUtil.isMultiLockSupport())
            ret = prnGetCutModeEx();
        else {
            synchronized (mRpcClient.mLock) {
                ret = prnGetCutModeEx();                
            }
        }
	    
		return ret;
	}
	
	/**
	 * Returns 0 on success, since any nonzero native result is thrown; 99 is returned only when an
	 * IOException was logged.
	 */
	private int prnCutPaperEx(int mode) throws PrintException {
	    int ret = 99;
        try {
            ret = MonPrinter.PrnCutPaper(mode);  
            if (ret != 0)
                throw new PrintException((byte)ret);
        } catch (java.lang.UnsatisfiedLinkError e) {
            throw new PrintException((byte) 100);
        } catch (java.io.IOException ex) {
            ex.printStackTrace();
            Log.e(TAG, ex.getMessage());
            Log.e(TAG, PrintException.getPrintException(ex.getMessage()).getMessage());
        }
        
        return ret;
	}
	
    /**
	* 切纸/走纸
	*@param mode 切纸/走纸模式<br>
	*@return 返回码<br>
	*/
	public int prnCutPaper(int mode) throws PrintException {	    
	    
	    int ret;
	    if (PaxUtil.isMultiLockSupport())
            ret = prnCutPaperEx(mode);
        else {
            synchronized (mRpcClient.mLock) {
                ret = prnCutPaperEx(mode);
            }
        } 
		
		return ret;
	}
	
	private void prnCloseEx() throws PrintException {
	    try {
            MonPrinter.PrnClose();
            
        } catch (java.lang.UnsatisfiedLinkError e) {
            throw new PrintException((byte) 100);
        } catch (java.io.IOException ex) {
            ex.printStackTrace();
            Log.e(TAG, ex.getMessage());
            throw PrintException.getPrintException(ex.getMessage());
        }
	}

	/**
	 * Closes the printer through PrnClose, converting IOException and a missing native link into
	 * PrintException.
	 */
	@Deprecated
    /**
	*  关闭打印机。<br>
	*@exception PrintException
	*/
	public void prnClose() throws PrintException {

	    if (PaxUtil.isMultiLockSupport())
	        prnCloseEx();
	    else {
            synchronized (mRpcClient.mLock) {
                prnCloseEx();
            }
	    }
	}
	
	/**
	 * Returns the native result unchanged; only IOException and a missing link become exceptions.
	 */
	private int cashDrawerOpenEx() throws PrintException {
		int ret = 0;
		try {
			ret = MonPrinter.CashDrawerOpen();
        } catch (java.lang.UnsatisfiedLinkError e) {
            throw new PrintException((byte) 100);
        } catch (java.io.IOException ex) {
            ex.printStackTrace();
            Log.e(TAG, ex.getMessage());
            throw PrintException.getPrintException(ex.getMessage());
        }		
		return ret;
	}

	@Deprecated
	/**
	*  打开钱箱
	*@exception PrintException
	*/
	public int cashDrawerOpen() throws PrintException {
		int ret;
		if (PaxUtil.isMultiLockSupport())
		    ret = cashDrawerOpenEx();
		else {
            synchronized (mRpcClient.mLock) {
                ret = cashDrawerOpenEx();
            }
		}
		
		return ret;
	}
	
	/**
	 * Returns the raw native drawer status; IOException is converted by getPrintException.
	 */
	private int cashDrawerStatusEx() throws PrintException {
		int ret = 0;
		try {
			ret = MonPrinter.CashDrawerStatus();
        } catch (java.lang.UnsatisfiedLinkError e) {
            throw new PrintException((byte) 100);
        } catch (java.io.IOException ex) {
            ex.printStackTrace();
            Log.e(TAG, ex.getMessage());
            throw PrintException.getPrintException(ex.getMessage());
        }		
		return ret;
	}

	@Deprecated
	/**
	*  获取钱箱状态
	*@return 钱箱状态
	*@exception PrintException
	*/
	public int cashDrawerStatus() throws PrintException {
		int ret;
		if (PaxUtil.isMultiLockSupport())
		    ret = cashDrawerStatusEx();
		else {
            synchronized (mRpcClient.mLock) {
                ret = cashDrawerStatusEx();
            }
		}
		
		return ret;
	}
	
	/**
	 * A nonzero result from PrnSetEffect is thrown with its code.
	 */
	private void prnSetEffectEx(int mode) throws PrintException {
	    try {
			int ret = MonPrinter.PrnSetEffect(mode);
			if (ret != 0)
				throw new PrintException((byte)ret);
        } catch (java.lang.UnsatisfiedLinkError e) {
            throw new PrintException((byte) 100);
        } catch (java.io.IOException ex) {
            ex.printStackTrace();
            Log.e(TAG, ex.getMessage());
            throw PrintException.getPrintException(ex.getMessage());
        }
	}
	
	/**
	* 设置特定打印效果开关。
	*@param mode 打印效果
	*/
	public void prnSetEffect(int mode) throws PrintException {
	    if (PaxUtil.isMultiLockSupport())
	        prnSetEffectEx(mode);
	    else {
            synchronized (mRpcClient.mLock) {
                prnSetEffectEx(mode);
            }	        
	    }
	}
	
	/**
	 * Returns the native effect value directly; there is no default value, as every failure
	 * throws.
	 */
	private int prnGetEffectEx() throws PrintException {
	    try {
			return MonPrinter.PrnGetEffect();
        } catch (java.lang.UnsatisfiedLinkError e) {
            throw new PrintException((byte) 100);
        } catch (java.io.IOException ex) {
            ex.printStackTrace();
            Log.e(TAG, ex.getMessage());
            throw PrintException.getPrintException(ex.getMessage());
        }        
	}	
	
	/**
	* 获取打印机当前打印效果。
	*/
	public int prnGetEffect() throws PrintException {
	    // Returning from inside the synchronized block releases the lock as the value is returned.
	    if (PaxUtil.isMultiLockSupport())
	        return prnGetEffectEx();
	    else {
            synchronized (mRpcClient.mLock) {
                return prnGetEffectEx();
            }         
	    }	    
	}	
}
