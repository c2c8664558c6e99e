/*
 * Adapts the ZBar ImageScanner to the IScannerManager interface. init builds the scanner and
 * stores the frame size, enableCodec and disableCodec switch ZBar symbologies on and off by the
 * interface's codec numbers, and both decode methods turn one grayscale frame into a result. The
 * two decode methods share decode, which wraps the bytes in a Y800 image of the stored width and
 * height and returns the scanner's symbol set or null. init must run before any other method,
 * because each one uses mImageScanner, which starts as null; unInit destroys it.
 */
package com.pax.api.scanner.lite;

import android.content.Context;
import android.util.Log;

import com.pax.api.scanner.ScanResult;
import com.pax.api.scanner.ScanResultRaw;

import java.util.HashMap;
import java.util.Map;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

class ZBarScanner implements IScannerManager {

    /**
     * Maps ZBar symbol type numbers, as returned by Symbol.getType, to the format names put into
     * results; the static block fills it once and afterwards it is only read.
     */
    private static final Map<Integer, String> codeTypeMap = new HashMap<>();

    private static void initCodeTypeMap() {
        codeTypeMap.put(1, "Partical");
        codeTypeMap.put(8, "EAN-8");
        codeTypeMap.put(9, "UPC-E");
        codeTypeMap.put(10, "ISBN10");
        codeTypeMap.put(12, "UPC-A");
        codeTypeMap.put(13, "EAN-13");
        codeTypeMap.put(14, "ISBN13");
        codeTypeMap.put(25, "I25");
        codeTypeMap.put(34, "DATABAR");
        codeTypeMap.put(35, "DATABAR_EXP");
        codeTypeMap.put(38, "Codebar");
        codeTypeMap.put(39, "Code 39");
        codeTypeMap.put(57, "PDF417");
        codeTypeMap.put(64, "QR CODE");
        codeTypeMap.put(93, "Code 93");
        codeTypeMap.put(128, "Code 128");
    }

    static {
        initCodeTypeMap();
    }

    private ImageScanner mImageScanner = null;
    /**
     * Frame size used to build each Y800 image; these defaults hold only until init replaces them
     * with the caller's values.
     */
    private int mWidth = 1280;
    private int mHeight = 720;

    public ZBarScanner() {
        Log.d("posapi", "Use ZBarScanner");
    }

    @Override
    public boolean init(Context ctx, int width, int height) {
        mImageScanner = new ImageScanner();
        // Options set on symbol type 0 apply to every symbology; a density of 3 makes ZBar scan
        // every third row and column, which trades very small or thin codes for speed.
        mImageScanner.setConfig(0, Config.X_DENSITY, 3);
        mImageScanner.setConfig(0, Config.Y_DENSITY, 3);
        mWidth = width;
        mHeight = height;
        return true;
    }

    @Override
    public void unInit() {
        mImageScanner.destroy();
    }


    @Override
    public ScanResult startDecode(byte[] data) {
        // Stays null when nothing was found. When several symbols are found, each loop pass
        // overwrites the content and format, so the result holds the last symbol in the set's
        // iteration order.
        ScanResult result = null;
        SymbolSet syms = decode(data);
        if (syms != null) {
            result = new ScanResult();
            for (Symbol sym : syms) {
                String content = sym.getData();
                int type = sym.getType();
                result.setContent(content);
                result.setFormat(getFormat(type));
            }
        }
        return result;
    }


    @Override
    public ScanResultRaw startDecodeRaw(byte[] data) {
        ScanResultRaw result = null;
        SymbolSet syms = decode(data);
        if (syms != null) {
            result = new ScanResultRaw();
            for (Symbol sym : syms) {
                // Raw bytes are used rather than getData's string, so callers can apply their own
                // charset.
                byte[] content = sym.getDataBytes();
                int type = sym.getType();
                result.setContent(content);
                result.setFormat(getFormat(type));
            }
        }
        return result;
    }

    @Override
    public ScanResultRaw startDecodeRawWithTimeout(byte[] data, long timeOut) {
        // This scanner has no timed decode, so callers get null for every frame.
        return null;
    }


    @Override
    public void enableCodec(int codec) {
        // Codec numbers follow the interface's numbering, not ZBar's: 1 covers the whole
        // UPC/EAN/ISBN family, 6 covers both DataBar forms, and 9, 12 and 22 select PDF417, QR and
        // Codabar. A number without a case, such as 7, changes nothing.
        switch (codec) {
            case 1:
                mImageScanner.setConfig(Symbol.UPCA, Config.ENABLE, 1);
                mImageScanner.setConfig(Symbol.UPCE, Config.ENABLE, 1);
                mImageScanner.setConfig(Symbol.EAN8, Config.ENABLE, 1);
                mImageScanner.setConfig(Symbol.EAN13, Config.ENABLE, 1);
                mImageScanner.setConfig(Symbol.ISBN10, Config.ENABLE, 1);
                mImageScanner.setConfig(Symbol.ISBN13, Config.ENABLE, 1);
                break;
            case 2:
                mImageScanner.setConfig(Symbol.CODE39, Config.ENABLE, 1);
                break;
            case 3:
                mImageScanner.setConfig(Symbol.CODE128, Config.ENABLE, 1);
                break;
            case 4:
                mImageScanner.setConfig(Symbol.I25, Config.ENABLE, 1);
                break;
            case 5:
                mImageScanner.setConfig(Symbol.CODE93, Config.ENABLE, 1);
                break;
            case 6:
                mImageScanner.setConfig(Symbol.DATABAR, Config.ENABLE, 1);
                mImageScanner.setConfig(Symbol.DATABAR_EXP, Config.ENABLE, 1);
                break;
            case 9:
                mImageScanner.setConfig(Symbol.PDF417, Config.ENABLE, 1);
                break;
            case 12:
                mImageScanner.setConfig(Symbol.QRCODE, Config.ENABLE, 1);
                break;
            case 22:
                mImageScanner.setConfig(Symbol.CODABAR, Config.ENABLE, 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void disableCodec(int codec) {
        // Mirrors enableCodec with the value 0, so each number switches off exactly the set that
        // enableCodec switches on.
        switch (codec) {
            case 1:
                mImageScanner.setConfig(Symbol.UPCA, Config.ENABLE, 0);
                mImageScanner.setConfig(Symbol.UPCE, Config.ENABLE, 0);
                mImageScanner.setConfig(Symbol.EAN8, Config.ENABLE, 0);
                mImageScanner.setConfig(Symbol.EAN13, Config.ENABLE, 0);
                mImageScanner.setConfig(Symbol.ISBN10, Config.ENABLE, 0);
                mImageScanner.setConfig(Symbol.ISBN13, Config.ENABLE, 0);
                break;
            case 2:
                mImageScanner.setConfig(Symbol.CODE39, Config.ENABLE, 0);
                break;
            case 3:
                mImageScanner.setConfig(Symbol.CODE128, Config.ENABLE, 0);
                break;
            case 4:
                mImageScanner.setConfig(Symbol.I25, Config.ENABLE, 0);
                break;
            case 5:
                mImageScanner.setConfig(Symbol.CODE93, Config.ENABLE, 0);
                break;
            case 6:
                mImageScanner.setConfig(Symbol.DATABAR, Config.ENABLE, 0);
                mImageScanner.setConfig(Symbol.DATABAR_EXP, Config.ENABLE, 0);
                break;
            case 9:
                mImageScanner.setConfig(Symbol.PDF417, Config.ENABLE, 0);
                break;
            case 12:
                mImageScanner.setConfig(Symbol.QRCODE, Config.ENABLE, 0);
                break;
            case 22:
                mImageScanner.setConfig(Symbol.CODABAR, Config.ENABLE, 0);
                break;
            default:
                break;
        }
    }

    private SymbolSet decode(byte[] data) {
        SymbolSet syms = null;
        // Y800 is 8-bit grayscale with one byte per pixel, so the frame is read as mWidth ×
        // mHeight luminance bytes; at 1280×720 that is the first 921,600 bytes.
        Image mResult = new Image(mWidth, mHeight, "Y800");
        mResult.setData(data);
        int retCode = mImageScanner.scanImage(mResult);
        // scanImage returns the number of symbols found; zero leaves syms null, and both decode
        // methods then return null.
        if (retCode != 0) {
            syms = mImageScanner.getResults();
        }
        return syms;
    }

    private String getFormat(int type) {
        // A type missing from codeTypeMap, such as an unlisted symbology, gives null from
        // HashMap.get, not an empty string.
        return codeTypeMap != null ? codeTypeMap.get(type) : "";
    }
}
