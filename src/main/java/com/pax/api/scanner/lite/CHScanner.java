/*
 * Adapts a native Decoder object to the IScannerManager interface. init starts the engine with
 * retries, turns off every symbology the public codecs map to, then enables a default set. The two
 * decode methods run one camera frame through the engine and wrap the result bytes with a format
 * name looked up in codeTypeMap. enableCodec and disableCodec expand a public codec number into
 * one or more engine symbology ids through changeDecoderSymbology, which also records the on/off
 * state in a static SymbolType list shared by every instance. The decode, codec and unInit methods
 * all use mDecoder, which only init creates, so init must be called first.
 */
package com.pax.api.scanner.lite;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.pax.api.scanner.ScanResult;
import com.pax.api.scanner.ScanResultRaw;
import com.srt.decoder.DecodeResult;
import com.srt.decoder.Decoder;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pax.util.CharsetUtils;

class CHScanner implements IScannerManager {
    private static String TAG = CHScanner.class.getSimpleName();

    /**
     * Maps the code id byte that the engine puts in a DecodeResult to the format name stored in
     * ScanResult and ScanResultRaw. A code id not in the map yields a null format. The map is
     * filled once by the static block above, and it is public and mutable.
     */
    public static final Map<Byte, String> codeTypeMap = new HashMap<>();

    static {
        initCodeTypeMap();
    }

    /**
     * Each put replaces any earlier name for the same byte, so a repeated key here would keep only
     * the later name.
     */
    private static void initCodeTypeMap() {
        codeTypeMap.put((byte) 0x6A, "Code 128");
        codeTypeMap.put((byte) 0x49, "GS1-128");
        codeTypeMap.put((byte) 0x64, "EAN-13");
        codeTypeMap.put((byte) 0x44, "EAN-8");
        codeTypeMap.put((byte) 0x6D, "Matrix 2 of 5");
        codeTypeMap.put((byte) 0x6C, "Code 49");
        codeTypeMap.put((byte) 0x3C, "Code 32");
        codeTypeMap.put((byte) 0x62, "Code 39");
        codeTypeMap.put((byte) 0x42, "Britsh Post");
        codeTypeMap.put((byte) 0x43, "Canadian Post");
        codeTypeMap.put((byte) 0x51, "China Post");
        codeTypeMap.put((byte) 0x48, "Han Xin");
        codeTypeMap.put((byte) 0x61, "Codebar");
        codeTypeMap.put((byte) 0x56, "Codablock A");
        codeTypeMap.put((byte) 0x71, "Codablock F");
        codeTypeMap.put((byte) 0x68, "Code 11");
        codeTypeMap.put((byte) 0x69, "Code 93");
        codeTypeMap.put((byte) 0x77, "Data Matrix");
        codeTypeMap.put((byte) 0x41, "Australian Post");
        codeTypeMap.put((byte) 0x7A, "Aztec Code");
        codeTypeMap.put((byte) 0x79, "GS1");
        codeTypeMap.put((byte) 0x2C, "InfoMail");
        codeTypeMap.put((byte) 0x4D, "Intelligent Mail Barcode");
        codeTypeMap.put((byte) 0x65, "Interleaved 2 of 5");
        codeTypeMap.put((byte) 0x4A, "Japanese Post");
        codeTypeMap.put((byte) 0x4B, "KIX(Netherlands) Post");
        codeTypeMap.put((byte) 0x3F, "Korea Post");
        codeTypeMap.put((byte) 0x78, "MaxiCode");
        codeTypeMap.put((byte) 0x52, "MicroPDF417");
        codeTypeMap.put((byte) 0x67, "MSI");
        codeTypeMap.put((byte) 0x59, "NEC 2 of 5");
        codeTypeMap.put((byte) 0x4F, "OCR");
        codeTypeMap.put((byte) 0x72, "PDF417");
        codeTypeMap.put((byte) 0x4C, "Planet Code");
        codeTypeMap.put((byte) 0x4E, "Postal-4i");
        codeTypeMap.put((byte) 0x50, "Postnet");
        codeTypeMap.put((byte) 0x73, "QR Code and Micro QR Code");
        codeTypeMap.put((byte) 0x66, "Straight 2 of 5");
        codeTypeMap.put((byte) 0x54, "TCIF Linked Code 39 (TLC39)");
        codeTypeMap.put((byte) 0x63, "UPC-A");
        codeTypeMap.put((byte) 0x45, "UPC-E");
    }

    /**
     * Assigned only in init, which creates a new Decoder on every call. Any method that
     * dereferences it before init throws NullPointerException.
     */
    private Decoder mDecoder = null;

    /**
     * RunDecodeImage gets its frame size from these fields. init() sets them to the width and
     * height it also passes to InitDecoderEngine.
     */
    private int imgWidth = 640;
    /**
     * Both fields change only when the engine starts, so after a failed init they keep their
     * earlier values.
     */
    private int imgHeight = 480;
    /**
     * Passed as the id argument of changeDecoderSymbology to mean that no list index is known, so
     * the entry is found by symbology id instead.
     */
    private final int DEFUALT_ID = -1;

    /**
     * Static, so the checked flags are shared by every CHScanner. A list index here is what
     * changeDecoderSymbology accepts as id, and getId gives the symbology id. Entries are not in
     * id order (the first is 0x08), and some ids, such as 0x28 (40), have no entry.
     */
    private static List<SymbolType> symbolTypesList = new ArrayList<>();

    public static final Map<String, Integer> symbolTypeMap = new HashMap<>();

    static {
        initSymbolTypes();
    }

    public CHScanner() {
        Log.d("posapi", "Use CHScanner");
    }

    /**
     * Clearing first makes a repeat call rebuild the list instead of appending duplicate entries.
     * The rebuild replaces every SymbolType, so earlier checked flags are dropped.
     */
    private static void initSymbolTypes() {
        symbolTypesList.clear();

        symbolTypesList.add(new SymbolType("DataMatrix", 0x08));
        symbolTypesList.add(new SymbolType("AZTEC", 0x00));
        symbolTypesList.add(new SymbolType("CODABAR", 0x01));
        symbolTypesList.add(new SymbolType("CODE11", 0x02));
        symbolTypesList.add(new SymbolType("CODE128", 0x03));
        symbolTypesList.add(new SymbolType("CODE39", 0x04));
        symbolTypesList.add(new SymbolType("CODE49", 0x05));
        symbolTypesList.add(new SymbolType("CODE93", 0x06));
        symbolTypesList.add(new SymbolType("COMPOSITE", 0x07));
        symbolTypesList.add(new SymbolType("EAN8", 0x09));
        symbolTypesList.add(new SymbolType("EAN13", 0x0A));
        symbolTypesList.add(new SymbolType("INT25", 0x0B));
        symbolTypesList.add(new SymbolType("MAXICODE", 0x0C));
        symbolTypesList.add(new SymbolType("MICROPDF", 0x0D));
        symbolTypesList.add(new SymbolType("OCR", 0x0E));
        symbolTypesList.add(new SymbolType("RSS", 0x12));
        symbolTypesList.add(new SymbolType("UPCA", 0x13));
        symbolTypesList.add(new SymbolType("UPCE0", 0x14));
        symbolTypesList.add(new SymbolType("UPCE1", 0x15));
        symbolTypesList.add(new SymbolType("IATA25", 0x1A));
        symbolTypesList.add(new SymbolType("CODABLOCK", 0x1B));
        symbolTypesList.add(new SymbolType("ISBT", 0x16));
        symbolTypesList.add(new SymbolType("PDF417", 0x0F));
        symbolTypesList.add(new SymbolType("POSTNET", 0x10));
        symbolTypesList.add(new SymbolType("QR", 0x11));
        symbolTypesList.add(new SymbolType("BPO", 0x17));
        symbolTypesList.add(new SymbolType("CANPOST", 0x18));
        symbolTypesList.add(new SymbolType("AUSPOST", 0x19));
        symbolTypesList.add(new SymbolType("JAPOST", 0x1C));
        symbolTypesList.add(new SymbolType("PLANET", 0x1D));
        symbolTypesList.add(new SymbolType("DUTCHPOST", 0x1E));
        symbolTypesList.add(new SymbolType("MSI", 0x1F));
        symbolTypesList.add(new SymbolType("TLCODE39", 0x20));
        symbolTypesList.add(new SymbolType("TRIOPTIC", 0x21));
        symbolTypesList.add(new SymbolType("CODE32", 0x22));
        symbolTypesList.add(new SymbolType("STRT25", 0x23));
        symbolTypesList.add(new SymbolType("MATRIX25", 0x24));
        symbolTypesList.add(new SymbolType("PLESSEY", 0x25));
        symbolTypesList.add(new SymbolType("CHINAPOST", 0x26));
        symbolTypesList.add(new SymbolType("KOREAPOST", 0x27));

        symbolTypesList.add(new SymbolType("CODE16K", 0x29));
        symbolTypesList.add(new SymbolType("POSICODE", 0x2A));
        symbolTypesList.add(new SymbolType("COUPONCODE", 0x2B));
        symbolTypesList.add(new SymbolType("USPS4CB", 0x2C));
        symbolTypesList.add(new SymbolType("IDTAG", 0x2D));
        symbolTypesList.add(new SymbolType("LABEL", 0x2E));
        symbolTypesList.add(new SymbolType("GS1_128", 0x2F));
        symbolTypesList.add(new SymbolType("HANXIN", 0x30));
        symbolTypesList.add(new SymbolType("GRIDMATRIX", 0x31));
        symbolTypesList.add(new SymbolType("POSTALS", 0x32));
        symbolTypesList.add(new SymbolType("POSTALS1", 0x33));
        symbolTypesList.add(new SymbolType("BOLOGIES", 0x34));
    }

    /**
     * Changes the engine first, then mirrors the change in symbolTypesList. When id is not
     * DEFUALT_ID, it is used as a list index and is not checked against symbolId. An index outside
     * 0 to size-1 then throws IndexOutOfBoundsException after the engine has already changed. With
     * DEFUALT_ID, only the first entry whose getId equals symbolId is updated. If no entry
     * matches, for example 40, only the engine changes.
     */
    public void changeDecoderSymbology(int id, int symbolId, boolean status) {
        if (status) {
            mDecoder.enableSymbology(symbolId);
        } else {
            mDecoder.disableSymbology(symbolId);
        }

        if (id != DEFUALT_ID) {
            symbolTypesList.get(id).setChecked(status);
        } else {
            for (int i = 0; i < symbolTypesList.size(); i++) {
                if (symbolTypesList.get(i).getId() == symbolId) {
                    symbolTypesList.get(i).setChecked(status);
                    break;
                }
            }
        }
    }

    // Symbologies enabled by default after init
    private void initCodec() {
        // Every call takes the DEFUALT_ID path, so entries are found by id. In symbolTypesList
        // these ids are QR (17), PDF417 (15), CODE128 (3), DataMatrix (8), EAN8 (9), EAN13 (10),
        // CODE39 (4), CODE93 (6), UPCA (19), UPCE0 (20), UPCE1 (21), INT25 (11), CODABAR (1),
        // GS1_128 (47) and MICROPDF (13).
        changeDecoderSymbology(DEFUALT_ID, 17, true);
        changeDecoderSymbology(DEFUALT_ID, 15, true);
        changeDecoderSymbology(DEFUALT_ID, 3, true);
        changeDecoderSymbology(DEFUALT_ID, 8, true);
        changeDecoderSymbology(DEFUALT_ID, 9, true);
        changeDecoderSymbology(DEFUALT_ID, 10, true);
        changeDecoderSymbology(DEFUALT_ID, 4, true);
        changeDecoderSymbology(DEFUALT_ID, 6, true);
        changeDecoderSymbology(DEFUALT_ID, 19, true);
        changeDecoderSymbology(DEFUALT_ID, 20, true);
        changeDecoderSymbology(DEFUALT_ID, 21, true);
        changeDecoderSymbology(DEFUALT_ID, 11, true);
        changeDecoderSymbology(DEFUALT_ID, 1, true);
        changeDecoderSymbology(DEFUALT_ID, 47, true);
        changeDecoderSymbology(DEFUALT_ID, 13, true);
    }

    /**
     * The engine has to start before any symbology call, because those calls go through mDecoder.
     * The frame size is stored only after a successful start. Search and attempt limits are set
     * before the codecs are configured. Disabling codecs 1 to 24 and then calling initCodec leaves
     * on only the default set among the ids those codecs cover. Ids that no codec maps to keep
     * whatever state the engine gave them.
     */
    @Override
    public boolean init(Context mContext, int width, int height) {
        mDecoder = new Decoder();

        // Try to start the decoder engine up to three times
        int iCnt = 0;
        int tmpRet;
        // A return of 1 ends the loop early. Each of up to three attempts sleeps 100 ms first, so
        // three failures take at least 300 ms. init returns false if no attempt returned 1.
        do {
            SystemClock.sleep(100);
            tmpRet = mDecoder.InitDecoderEngine(width, height);
            iCnt++;
        } while (tmpRet != 1 && iCnt < 3);
        if (tmpRet != 1) {
            return false;
        }
        imgWidth = width;
        imgHeight = height;
        mDecoder.setDecodeSearchLimit(500);
        mDecoder.setDecodeAttemptLimit(1000);

        // In disableCodec, codecs 0x15 and 0x17 change nothing, so this loop switches off the ids
        // behind the other 22 codec numbers.
        for (int i = 1; i <= 24; i++) {
            disableCodec(i);
        }

        initCodec();
        return true;
    }

    @Override
    public void unInit() {
        // Only disconnects the engine. mDecoder stays assigned, and a later init replaces it with
        // a new Decoder.
        mDecoder.disconnectFromDecoder();
    }

    /**
     * Decodes one frame with the width and height stored by init, not a size taken from preview. A
     * positive decRes.length means a barcode was found; otherwise the method returns null.
     */
    @Override
    public ScanResult startDecode(byte[] preview) {
        DecodeResult decRes = new DecodeResult();
        mDecoder.RunDecodeImage(preview, decRes, imgWidth,
                imgHeight);
        if (decRes.length > 0) {
            String barcodeData;
            // Converts the whole byteBarcodeData array, not only the first decRes.length bytes,
            // using the platform default charset.
            barcodeData = new String(decRes.byteBarcodeData, 0, decRes.byteBarcodeData.length);
            try {
                // If CharsetUtils.isUTF8 rejects the bytes, they are decoded again as GBK. If GBK
                // is unsupported, the default-charset text is kept and the exception message is
                // logged.
                if (!CharsetUtils.isUTF8(decRes.byteBarcodeData)) {
                    barcodeData = new String(decRes.byteBarcodeData, "GBK");
                }
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, e.getMessage());
            }

            // A code id missing from codeTypeMap gives a null format, and the result is still
            // returned with its content.
            String format = codeTypeMap.get(decRes.codeId);

            ScanResult rst = new ScanResult();
            rst.setContent(barcodeData);
            rst.setFormat(format);
            return rst;
        }
        return null;
    }

    /**
     * Uses the same engine call and the same null rule as startDecode. The bytes go to setContent
     * without any charset conversion, so callers handle the encoding themselves.
     */
    @Override
    public ScanResultRaw startDecodeRaw(byte[] preview) {
        DecodeResult decRes = new DecodeResult();
        mDecoder.RunDecodeImage(preview, decRes, imgWidth,
                imgHeight);
        if (decRes.length > 0) {
            String format = codeTypeMap.get(decRes.codeId);

            ScanResultRaw rst = new ScanResultRaw();
            rst.setContent(decRes.byteBarcodeData);
            rst.setFormat(format);
            return rst;
        }
        return null;
    }

    /**
     * Returns null for this backend. ScannerManagerLite forwards this call only when its backend
     * is a ZMScanner.
     */
    @Override
    public ScanResultRaw startDecodeRawWithTimeout(byte[] preview, long timeout) {
        return null;
    }

    // Maps the public codec numbers (1~24) to decoder symbology ids
    @Override
    public void enableCodec(int codec) {
        switch (codec) {
            case 0x01:
                changeDecoderSymbology(DEFUALT_ID, 19, true);
                changeDecoderSymbology(DEFUALT_ID, 20, true);
                changeDecoderSymbology(DEFUALT_ID, 21, true);
                changeDecoderSymbology(DEFUALT_ID, 9, true);
                changeDecoderSymbology(DEFUALT_ID, 10, true);
                break;
            case 0x02:
                changeDecoderSymbology(DEFUALT_ID, 4, true);
                break;
            case 0x03:
                changeDecoderSymbology(DEFUALT_ID, 3, true);
                changeDecoderSymbology(DEFUALT_ID, 22, true);
                changeDecoderSymbology(DEFUALT_ID, 46, true);
                break;
            case 0x04:
                changeDecoderSymbology(DEFUALT_ID, 11, true);
                break;
            case 0x05:
                changeDecoderSymbology(DEFUALT_ID, 6, true);
                break;
            case 0x06:
                changeDecoderSymbology(DEFUALT_ID, 47, true);
                changeDecoderSymbology(DEFUALT_ID, 7, true);
                break;
            case 0x07:
                changeDecoderSymbology(DEFUALT_ID, 31, true);
                break;
            case 0x08:
                changeDecoderSymbology(DEFUALT_ID, 27, true);
                break;
            case 0x09:
                changeDecoderSymbology(DEFUALT_ID, 15, true);
                break;
            case 0x0A:
                changeDecoderSymbology(DEFUALT_ID, 13, true);
                break;
            case 0x0B:
                changeDecoderSymbology(DEFUALT_ID, 12, true);
                break;
            case 0x0C:
                changeDecoderSymbology(DEFUALT_ID, 17, true);
                break;
            case 0x0D:
                changeDecoderSymbology(DEFUALT_ID, 8, true);
                break;
            case 0x0E:
                changeDecoderSymbology(DEFUALT_ID, 0, true);
                break;
            case 0x0F:
                changeDecoderSymbology(DEFUALT_ID, 48, true);
                break;
            case 0x10:
                changeDecoderSymbology(DEFUALT_ID, 36, true);
                break;
            case 0x11:
                changeDecoderSymbology(DEFUALT_ID, 33, true);
                break;
            case 0x12:
                changeDecoderSymbology(DEFUALT_ID, 35, true);
                break;
            case 0x13:
                // Id 40 has no symbolTypesList entry, so this codec changes the engine only and no
                // checked flag.
                changeDecoderSymbology(DEFUALT_ID, 40, true);
                break;
            case 0x14:
                changeDecoderSymbology(DEFUALT_ID, 2, true);
                break;
            case 0x15:
                break;
            case 0x16:
                changeDecoderSymbology(DEFUALT_ID, 1, true);
                break;
            case 0x17:
                break;
            case 0x18:
                changeDecoderSymbology(DEFUALT_ID, 50, true);
                changeDecoderSymbology(DEFUALT_ID, 51, true);
                break;
            default:
                break;
        }
    }

    /**
     * Mirrors enableCodec with status false. Both switches hold the same codec-to-id table and
     * have to be edited together. Otherwise disabling a codec would leave on some ids that
     * enabling it turned on, and the clearing loop in init would miss them.
     */
    @Override
    public void disableCodec(int codec) {
        switch (codec) {
            case 0x01:
                changeDecoderSymbology(DEFUALT_ID, 19, false);
                changeDecoderSymbology(DEFUALT_ID, 20, false);
                changeDecoderSymbology(DEFUALT_ID, 21, false);
                changeDecoderSymbology(DEFUALT_ID, 9, false);
                changeDecoderSymbology(DEFUALT_ID, 10, false);
                break;
            case 0x02:
                changeDecoderSymbology(DEFUALT_ID, 4, false);
                break;
            case 0x03:
                changeDecoderSymbology(DEFUALT_ID, 3, false);
                changeDecoderSymbology(DEFUALT_ID, 22, false);
                changeDecoderSymbology(DEFUALT_ID, 46, false);
                break;
            case 0x04:
                changeDecoderSymbology(DEFUALT_ID, 11, false);
                break;
            case 0x05:
                changeDecoderSymbology(DEFUALT_ID, 6, false);
                break;
            case 0x06:
                changeDecoderSymbology(DEFUALT_ID, 47, false);
                changeDecoderSymbology(DEFUALT_ID, 7, false);
                break;
            case 0x07:
                changeDecoderSymbology(DEFUALT_ID, 31, false);
                break;
            case 0x08:
                changeDecoderSymbology(DEFUALT_ID, 27, false);
                break;
            case 0x09:
                changeDecoderSymbology(DEFUALT_ID, 15, false);
                break;
            case 0x0A:
                changeDecoderSymbology(DEFUALT_ID, 13, false);
                break;
            case 0x0B:
                changeDecoderSymbology(DEFUALT_ID, 12, false);
                break;
            case 0x0C:
                changeDecoderSymbology(DEFUALT_ID, 17, false);
                break;
            case 0x0D:
                changeDecoderSymbology(DEFUALT_ID, 8, false);
                break;
            case 0x0E:
                changeDecoderSymbology(DEFUALT_ID, 0, false);
                break;
            case 0x0F:
                changeDecoderSymbology(DEFUALT_ID, 48, false);
                break;
            case 0x10:
                changeDecoderSymbology(DEFUALT_ID, 36, false);
                break;
            case 0x11:
                changeDecoderSymbology(DEFUALT_ID, 33, false);
                break;
            case 0x12:
                changeDecoderSymbology(DEFUALT_ID, 35, false);
                break;
            case 0x13:
                changeDecoderSymbology(DEFUALT_ID, 40, false);
                break;
            case 0x14:
                changeDecoderSymbology(DEFUALT_ID, 2, false);
                break;
            case 0x15:
                break;
            case 0x16:
                changeDecoderSymbology(DEFUALT_ID, 1, false);
                break;
            case 0x17:
                break;
            case 0x18:
                changeDecoderSymbology(DEFUALT_ID, 50, false);
                changeDecoderSymbology(DEFUALT_ID, 51, false);
                break;
            default:
                break;
        }
    }

}
