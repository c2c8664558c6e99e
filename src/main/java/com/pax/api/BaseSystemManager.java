/*
 * Exposes terminal system services through one lazily created BaseSystemManager: the beeper, sound
 * playback, the clock, timers, serial numbers, version and terminal info, random bytes,
 * environment values, fonts, dot matrices, the cash drawer, LEDs and base status. Most public
 * methods forward to a static OsPaxApi call and convert failures into BaseSystemException: an
 * IOException message goes through getBaseSystemException, and an UnsatisfiedLinkError becomes
 * code 100. Hardware calls are serialized on the shared monitor mRpcClient.mLock. Many operations
 * are split into a private ...Ex worker and a public wrapper that skips that monitor when
 * PaxUtil.isMultiLockSupport() is true. getInstance must succeed first, because the constructor
 * obtains the RpcClient whose lock every guarded method uses.
 */
package com.pax.api;

import android.os.SystemClock;
import android.util.Log;

import com.pax.api.model.BASE_INFO;
import com.pax.api.model.DEVICE_INFO;
import com.pax.api.model.ST_FONT;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pax.util.DevUtils;
import pax.util.OsPaxApi;
import pax.util.PaxUtil;
import pax.util.RpcClient;

public class BaseSystemManager {

    /**
     * Created by the first successful getInstance and set back to null by finalize, so a later
     * getInstance builds and registers a fresh manager.
     */
    private static BaseSystemManager uniqueInstance = null;

    private static final String TAG = "BaseSystemManager";

    /**
     * Source of the mLock monitor that guarded calls synchronize on; finalize sets it to null
     * after finalizing the client.
     */
    private RpcClient mRpcClient;

    public String getVersion() {
        return "V1.23";
    }

    private BaseSystemManager() throws BaseSystemException {
        try {
            // If RpcClient.getInstance fails, the PosSideException becomes code 99 and the
            // constructor throws, so no instance is stored and the next getInstance tries again.
            mRpcClient = RpcClient.getInstance();
        } catch (PosSideException e) {
            e.printStackTrace();
            throw new BaseSystemException((byte) 99);
        }
        // Registers this manager as active with RpcClient; finalize makes the matching call with
        // false.
        RpcClient.synManagersStatus(this, true);

    }

    /**
     * The method is synchronized, so two threads calling it at the same moment cannot both run the
     * constructor; every caller gets the same object until finalize clears it.
     */
    public static synchronized BaseSystemManager getInstance() throws BaseSystemException {

        if (uniqueInstance == null) {
            uniqueInstance = new BaseSystemManager();
        }

        return uniqueInstance;
    }

    /*
        * @deprecated
        * Pause the process in a period.
        * 
        * @param milSeconds Delayed time in millisecond unit.
        */
    @Deprecated
    public void delayMs(int milSeconds) throws BaseSystemException {
        // Blocks the calling thread without taking mRpcClient.mLock, so other threads can still
        // reach the hardware meanwhile; Android's SystemClock.sleep keeps sleeping through
        // interrupts.
        SystemClock.sleep(milSeconds);
    }

    /*
        * Beep.
        *
     * @throws BaseException If failed, the exception will be thrown. For details, please refer to {@link BaseException}.
        */
    public void beep() throws BaseSystemException {
        // The monitor is held for the whole native call, so a beep cannot overlap another guarded
        // call from a different thread.
        synchronized (mRpcClient.mLock) {
            try {
                OsPaxApi.Beep();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw BaseSystemException.getBaseSystemException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new BaseSystemException((byte) 100);
            }
        }
    }
    
    /**
     * Beef Controlled by parameters.
     * 
     *@param mode Control mode.
     *@param dlyTime Delay Time
     * @throws BaseException If failed, the exception will be thrown. For details, please refer to {@link BaseException}.
     */
    public void beef(byte mode, int dlyTime) throws BaseSystemException {
        synchronized (mRpcClient.mLock) {
            try {
                // mode and dlyTime are passed through unchecked; any range rules are left to the
                // native side, with the same error mapping as beep.
                OsPaxApi.Beef(mode, dlyTime);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw BaseSystemException.getBaseSystemException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new BaseSystemException((byte) 100);
            }
        }
    }

    public void beepF(byte mode, int dlyTime) throws BaseSystemException {
        synchronized (mRpcClient.mLock) {
            try {
                // Same pass-through and error mapping as beef, calling BeepF instead.
                OsPaxApi.BeepF(mode, dlyTime);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw BaseSystemException.getBaseSystemException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new BaseSystemException((byte) 100);
            }
        }
    }

    public void soundPlay(String fileName, int type) throws BaseSystemException {
        // The arguments are checked before the lock is taken: a null or empty name, or any type
        // other than 2, fails with code 98 without touching the device.
        if (fileName == null || fileName.equals("")) {
            throw new BaseSystemException((byte) 98);
        }
        if (type != 2) {
            throw new BaseSystemException((byte) 98);
        }
        synchronized (mRpcClient.mLock) {
            try {
                // Appends a NUL so the byte array ends like a C string, and encodes the name with
                // the platform default charset.
                byte[] fileNameTmp = (fileName + "\0").getBytes();
                int ret = OsPaxApi.SoundPlay(fileNameTmp, type);
                // A return of 0 means success, -1 to -4 get their own messages, and any other
                // value is thrown as its byte value; for example, a return of -7 becomes code -7
                // with no message.
                if (ret == 0) {
                    return;
                } else if (ret == -1) {
                    throw new BaseSystemException((byte) -1, "Audio file is not exist, or frequence list invalid");
                } else if (ret == -2) {
                    throw new BaseSystemException((byte) -2, "Audio format is not supported");
                } else if (ret == -3) {
                    throw new BaseSystemException((byte) -3, "The system volume is zero");
                } else if (ret == -4) {
                    throw new BaseSystemException((byte) -4, "Device busy");
                } else {
                    throw new BaseSystemException((byte) ret);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw BaseSystemException.getBaseSystemException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new BaseSystemException((byte) 100);
            }
        }
    }

    /**
     * Splits each byte into its high and low nibble and appends each as a decimal number, so 0x24
     * yields "24" and a 7-byte buffer yields 14 characters. Only nibbles 0 to 9 give exactly one
     * character each.
     */
    private String bcd2Str(byte[] bytes) {
        StringBuffer temp = new StringBuffer(bytes.length * 2);

        for (int i = 0; i < bytes.length; i++) {
            temp.append((byte) ((bytes[i] & 0xf0) >>> 4));
            temp.append((byte) (bytes[i] & 0x0f));
        }
        return temp.toString();
    }

    
    /*
        * Set system time.
        *
        * @param time Target time (YYMMDDHHMMSS).
     * 
     * @throws BaseException If failed, the exception will be thrown. For details, please refer to {@link BaseException}.
        */
    public void setTime(String time) throws BaseSystemException {
        // Shape checks come before locking: null fails with code 98 and any length other than 12
        // fails with code 7, so later substring calls can rely on indexes 0 to 11.
        if (time == null) {
            throw new BaseSystemException((byte) 98);
        }

        if (time.length() != 12) {
            throw new BaseSystemException((byte) 7);
        }

        synchronized (mRpcClient.mLock) {
            byte responseCode = -1;
            try {
                // Strict parsing (setLenient(false)) rejects values out of range, such as month 13
                // or 31 April, instead of rolling them into the next month, so any invalid field
                // reaches the catch below.
                SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHHmmss",
                                                                  Locale.getDefault());
                try {
                    formatter.setLenient(false);
                    formatter.parse(time);
                } catch (ParseException e) {
                    // Finds out which field made the parse fail. Any non-digit gives code 97; then
                    // year, month, hour, minute and second are tested in that order. For
                    // "240230120000" (30 February) the year 24, month 02, hour 12, minute 00 and
                    // second 00 all pass, so the day is blamed with code 3.
                    for (int i = 0; i < time.length(); i++) {
                        if (!Character.isDigit(time.charAt(i))) {
                            throw new BaseSystemException((byte) 97);
                        }
                    }

                    int year = Integer.parseInt(time.substring(0, 2));
                    int month = Integer.parseInt(time.substring(2, 4));
                    int hour = Integer.parseInt(time.substring(6, 8));
                    int min = Integer.parseInt(time.substring(8, 10));
                    int second = Integer.parseInt(time.substring(10, 12));
                    if (year > 37) {
                        throw new BaseSystemException((byte) 1);
                    } else if ((month > 12) || (month == 0)) {
                        throw new BaseSystemException((byte) 2);
                    } else if (hour > 23) {
                        throw new BaseSystemException((byte) 4);
                    } else if (min > 59) {
                        throw new BaseSystemException((byte) 5);
                    } else if (second > 59) {
                        throw new BaseSystemException((byte) 6);
                    } else {
                        // remaining field that can fail to parse is the day
                        throw new BaseSystemException((byte) 3);
                    }
                }

                // Runs after a successful parse too, because "yy" accepts every two-digit year;
                // for example "400101000000" parses but is rejected here with code 1.
                int year = Integer.parseInt(time.substring(0, 2));

                if (year > 37) {
                    throw new BaseSystemException((byte) 1);
                }

                // Packs each pair of ASCII digits into one BCD byte, so "240315103045" becomes
                // 0x24 0x03 0x15 0x10 0x30 0x45. The array is 12 bytes long, so the six bytes
                // after these stay zero and are passed to SetTime too.
                byte[] abt = time.getBytes();
                byte[] bcd = new byte[abt.length];
                int i;
                for (i = 0; i < abt.length / 2; i++) {

                    int hi = abt[2 * i];
                    int lo = abt[2 * i + 1];

                    if ((hi < '0') || (hi > '9') || (lo < '0') || (lo > '9')) {
                        // The code counts the failing pair from 1: 1 for the year pair up to 6 for
                        // the seconds pair.
                        throw new BaseSystemException((byte) (1 + i));
                    }

                    bcd[i] = (byte) (((hi - '0') << 4) | (lo - '0'));

                }
                responseCode = OsPaxApi.SetTime(bcd);

            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw BaseSystemException.getBaseSystemException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new BaseSystemException((byte) 100);
            }

            // Any non-zero result from SetTime is thrown with that result as the exception code.
            if (responseCode == 0) {
                return;
            } else {
                throw new BaseSystemException(responseCode);
            }
        }
    }

    /*
        * Get system time.
        *
     * @return The date time string whose format is YYYYMMDDHHMMSS.
     * 
     * @throws BaseException If failed, the exception will be thrown. For details, please refer to {@link BaseException}.
     */
    public String getTime() throws BaseSystemException {
        // GetTime fills 7 bytes, bcd2Str turns them into 14 digits, and the first 12 digits get a
        // two-digit century prefix, giving a 14-character result.
        String ret = null;
        byte[] time = new byte[7];
        synchronized (mRpcClient.mLock) {
            try {
                OsPaxApi.GetTime(time);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw BaseSystemException.getBaseSystemException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new BaseSystemException((byte) 100);
            }

            // Example: bytes 0x24 0x03 0x15 0x10 0x30 0x45 plus one more give "24031510304 5..."
            // as digits, and the method returns "20240315103045".
            ret = bcd2Str(time);
            StringBuffer sb = new StringBuffer();
            String y = ret.substring(0, 2);
            int year = Integer.parseInt(y);
            // Year digits 00 to 49 get the prefix "20" and 50 to 99 get "19". The prefix is placed
            // in front of the first twelve digits; the trailing byte is not included.
            if (year >= 0 && year <= 49) {
                sb.append("20");
            } else {
                sb.append("19");
            }
            sb.append(ret.substring(0, 12));

            ret = sb.toString();
        }
        return ret;

    }

    /**
     * Unlocked worker; the public timerSet decides whether to hold mRpcClient.mLock around it.
     */
    private void timerSetEx(byte timerNo, int tenthOfSecond) throws BaseSystemException {
        try {
            OsPaxApi.TimerSet(timerNo, tenthOfSecond);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw BaseSystemException.getBaseSystemException(e.getMessage());
        } catch (UnsatisfiedLinkError e) {
            throw new BaseSystemException((byte) 100);
        }
    }
    
    /**
     * @deprecated
     * Time start.
     * 
     * @param timerNo Timer id.
     * @param tenthOfSecond Timer length.
     */
    @Deprecated
    public void timerSet(byte timerNo, int tenthOfSecond) throws BaseSystemException {
        // When PaxUtil.isMultiLockSupport() is true the call runs without the shared monitor;
        // otherwise it runs inside mRpcClient.mLock. The later wrappers that call an ...Ex worker
        // use the same pattern.
        if (PaxUtil.isMultiLockSupport()) {
            timerSetEx(timerNo, tenthOfSecond);
        } else {
            synchronized (mRpcClient.mLock) {
                timerSetEx(timerNo, tenthOfSecond);
            }
        }
    }

    private int timerCheckEx(byte timerNo) throws BaseSystemException {
        try {
            // The native timer status is returned unchanged; this layer gives it no meaning.
            return OsPaxApi.TimerCheck(timerNo);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw BaseSystemException.getBaseSystemException(e.getMessage());
        } catch (UnsatisfiedLinkError e) {
            throw new BaseSystemException((byte) 100);
        }
    }

    /**
     * @deprecated
     * Check timer status. 
     * 
     * @param timerNo Timer id.
     * 
     * @return The timer status.
     */
    @Deprecated
    public int timerCheck(byte timerNo) throws BaseSystemException {
        int ret;
        if (PaxUtil.isMultiLockSupport()) {
            // Same locking choice as timerSet; the status is copied into ret so it can be returned
            // after the synchronized block.
            ret = timerCheckEx(timerNo);
        } else {
            synchronized (mRpcClient.mLock) {
                ret = timerCheckEx(timerNo);
            }
        }
        return ret;
    }

    private int getTimerCountEx() throws BaseSystemException {
        try {
            // The value is the native timer count, returned unchanged to getTimerCount.
            int count = OsPaxApi.GetTimerCount();
            return count;
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw BaseSystemException.getBaseSystemException(e.getMessage());
        } catch (UnsatisfiedLinkError e) {
            throw new BaseSystemException((byte) 100);
        }
        
    }

    
    /*
        * Get the number of timers.
        *
     * @return The maximum number of timer.
        */
    @Deprecated
    public int getTimerCount() throws BaseSystemException {
        // Same locking choice as timerSet, around the count query.
        int count = 0;
        if (PaxUtil.isMultiLockSupport()) {
            count = getTimerCountEx();
        } else {
            synchronized (mRpcClient.mLock) {
                count = getTimerCountEx();
            }
        }
        return count;
    }

    private String readSNEx() throws BaseSystemException {
        // get serial number
        String serialNo = "";
        // The serial number comes back in a 32-byte buffer that is zero-filled at allocation.
        int len = 32;
        byte[] buf = new byte[len];
        try {
            OsPaxApi.ReadSN(buf);

        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw BaseSystemException.getBaseSystemException(e.getMessage());
        } catch (UnsatisfiedLinkError e) {
            throw new BaseSystemException((byte) 100);
        }
        // A zero first byte means no serial number and gives "". Otherwise the whole buffer is
        // decoded with the default charset, and trim drops the NUL padding and spaces at the ends,
        // because String.trim removes every character up to U+0020.
        if (buf[0] != 0) {
            serialNo = new String(buf).trim();
        }
        return serialNo;
    }

    /*
        * read the terminal hardware's serial number.
        *
     * @return The Serial Number.
        */
    public String readSN() throws BaseSystemException {
        // Same locking choice as timerSet, around readSNEx.
        String serialNo = "";
        if (PaxUtil.isMultiLockSupport()) {
            serialNo = readSNEx();
        } else {
            synchronized (mRpcClient.mLock) {
                serialNo = readSNEx();
            }
        }
        return serialNo;
    
    }

    
    /*
        * read the customer's serial number. 

        * @return The ISV Serial Number
        */
    public String readCSN() throws BaseSystemException {
        // get serial number
        String csn = "";
        // 129 bytes leaves room for the 128 characters that writeCSN accepts plus its NUL
        // terminator. Unlike readSN, this read always holds mRpcClient.mLock.
        byte[] buf = new byte[129];
        synchronized (mRpcClient.mLock) {
            try {
                OsPaxApi.ReadCSN(buf);

            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw BaseSystemException.getBaseSystemException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new BaseSystemException((byte) 100);
            }
            // A zero first byte gives ""; otherwise trimming strips the NUL padding, as in
            // readSNEx.
            if (buf[0] != 0) {
                csn = new String(buf).trim();
            }
            return csn;
        }
    }

    /*
        * @hide
        * read the terminal hardware's Unique Serial Number.
        *
     * @return The Terminal Serial Number.

     * @throws BaseException If failed, the exception will be thrown. For details, please refer to {@link BaseException}.
        */
    public String readTUSN() throws BaseSystemException {
        // get serial number
        String tusn = "";
        // Same 129-byte buffer and first-byte rule as readCSN.
        byte[] buf = new byte[129];
        synchronized (mRpcClient.mLock) {
            try {
                OsPaxApi.ReadTUSN(buf);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw BaseSystemException.getBaseSystemException(e.getMessage());
            } catch (UnsatisfiedLinkError ue) {
                // Unlike most methods here, a linkage failure does not throw code 100; it returns
                // the empty tusn after printing the trace.
                ue.printStackTrace();
                return tusn;
            }
    
            if (buf[0] != 0) {
                tusn = new String(buf).trim();
            }
    
            return tusn;
        }
    }

    /**
        Write the customer's serial number.
        @param csn
     */
    public void writeCSN(String csn) throws BaseSystemException {
        // Accepts 1 to 128 characters; null, empty or longer input fails with code 98 before the
        // lock is taken.
        if (csn == null || csn.length() == 0 || csn.length() > 128) {
            throw new BaseSystemException((byte) 98);
        }
        // The NUL is added after the length check, so a 128-character value in a single-byte
        // charset is sent as 129 bytes, matching the readCSN buffer.
        csn += '\0';
        synchronized (mRpcClient.mLock) {
            try {
                OsPaxApi.WriteCSN(csn.getBytes());
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                // Maps failures by hand instead of using getBaseSystemException: a no-support
                // message gives code 100, an RPC-busy message gives 102, and any other IOException
                // gives 16.
                if (BaseException.isNoSupportMessage(e.getMessage())) {
                    throw new BaseSystemException((byte) 100);
                } else if (BaseException.isRpcBusyMessage(e.getMessage())) {
                    throw new BaseSystemException((byte) 102);
                } else {
                    throw new BaseSystemException((byte) 16);
                }
    
            } catch (UnsatisfiedLinkError e) {
                throw new BaseSystemException((byte) 100);
            }
        }
    }

    private String exReadSNEx() throws BaseSystemException {
        String serialNo = "";
        int len = 32;
        byte[] buf = new byte[len];
        try {
            // Fills a 32-byte buffer like readSNEx, but with EXReadSN.
            OsPaxApi.EXReadSN(buf);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw BaseSystemException.getBaseSystemException(e.getMessage());
        } catch (UnsatisfiedLinkError e) {
            throw new BaseSystemException((byte) 100);
        }
        // There is no first-byte check here; the full buffer is decoded, and padding is removed
        // only by the trim in exReadSN.
        serialNo = new String(buf);
        return serialNo;
    }

    
    /*
        * ex read the terminal hardware's serial number.
        *
     * @return The Extend Serial Number.
        */
    public String exReadSN() throws BaseSystemException {
        String serialNo = "";
        if (PaxUtil.isMultiLockSupport()) {
            serialNo = exReadSNEx();
        } else {
            synchronized (mRpcClient.mLock) {
                serialNo = exReadSNEx();
            }
        }
        // Trimming strips NUL padding, so a buffer with no characters before the padding comes
        // back as "".
        return serialNo.trim();
    }

    private byte[] readVerInfoEx() throws BaseSystemException {
        // The version data is a fixed 10 bytes, returned as filled.
        byte[] verInfo = new byte[10];
        try {
            byte result = OsPaxApi.ReadVerInfo(verInfo);
            // Only a result of -1 is treated as failure; any other result returns the buffer.
            if (result == -1) {
                throw new BaseSystemException(result, "Get boot version failed");
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw BaseSystemException.getBaseSystemException(e.getMessage());
        } catch (UnsatisfiedLinkError e) {
            throw new BaseSystemException((byte) 100);
        }
        return verInfo;
    }

    /*
        Read the version information.

        @return version information, length: 10 bytes

        @throws BaseException
        */

    public byte[] readVerInfo() throws BaseSystemException {
        // Same locking choice as timerSet, around readVerInfoEx.
        byte[] verInfo = null;
        if (PaxUtil.isMultiLockSupport()) {
            verInfo = readVerInfoEx();
        } else {
            synchronized (mRpcClient.mLock) {
                verInfo = readVerInfoEx();
            }
        }
        return verInfo;
    }

    private byte[] getTermInfoEx() throws BaseSystemException {
        byte[] termInfo = null;
        int retlen = 0;
        // The native call writes at most into 30 bytes and returns how many it filled.
        byte[] buf = new byte[30];

        try {
            retlen = OsPaxApi.GetTermInfo(buf);
            // -1 becomes code 98; any other result is used as the length to copy.
            if (retlen == -1) {
                throw new BaseSystemException((byte) 98);
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw BaseSystemException.getBaseSystemException(e.getMessage());
        } catch (UnsatisfiedLinkError e) {
            throw new BaseSystemException((byte) 100);
        }
        // The result is cut to the reported length, so a return of 20 yields a 20-byte array taken
        // from the front of the buffer.
        termInfo = new byte[retlen];
        System.arraycopy(buf, 0, termInfo, 0, retlen);

        return termInfo;
    }

    /*
        * Get some terminal hardware information.
        *
        * @return A byte array contains hardware informations. For details, please refer to the hardware's ReadTermInfo.
     * 
     * @throws BaseException If failed, the exception will be thrown. For details, please refer to {@link BaseException}.
        */
    public byte[] getTermInfo() throws BaseSystemException {
        // Same locking choice as timerSet, around getTermInfoEx.
        byte[] termInfo = null;
        if (PaxUtil.isMultiLockSupport()) {
            termInfo = getTermInfoEx();
        } else {
            synchronized (mRpcClient.mLock) {
                termInfo = getTermInfoEx();
            }
        }
        return termInfo;
    }

    private byte[] getTermInfoExtEx() throws BaseSystemException {
        byte[] termInfoExt = null;
        int retlen;

        // 8 KiB output buffer; its length is passed as the capacity so the native side knows how
        // much it may fill.
        final int MaxBufLen = 8 * 1024;
        byte[] infoOut = new byte[MaxBufLen];
        int MaxLen = infoOut.length;
        try {
            retlen = OsPaxApi.GetTermInfoExt(infoOut, MaxLen);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw BaseSystemException.getBaseSystemException(e.getMessage());
        } catch (UnsatisfiedLinkError e) {
            throw new BaseSystemException((byte) 100);
        }

        // Results -1 to -4 are turned into exceptions with their own text and the negative value
        // as code; any other value is the length of the data.
        if (retlen == -1) {
            throw new BaseSystemException((byte) retlen, "The length of output buffer (InfoOut) is not enough.");
        } else if (retlen == -2) {
            throw new BaseSystemException((byte) retlen, "The pointer of output buffer (InfoOut) is NULL.");
        } else if (retlen == -3) {
            throw new BaseSystemException((byte) retlen, "Error when getting the font library of base.");
        } else if (retlen == -4) {
            throw new BaseSystemException((byte) retlen, "Other errors.");
        }

        // Copies only the reported length; for a return of 100, bytes 0 to 99 of infoOut are
        // returned.
        termInfoExt = new byte[retlen];
        System.arraycopy(infoOut, 0, termInfoExt, 0, retlen);

        return termInfoExt;
    }

    /**
     * Get some other terminal hardware informations.
     * 
     * @return A byte array contains hardware other informations.
     */
    public byte[] getTermInfoExt() throws BaseSystemException {
        // Same locking choice as timerSet, around getTermInfoExt.
        byte[] termInfoExt = null;
        if (PaxUtil.isMultiLockSupport()) {
            termInfoExt = getTermInfoExtEx();
        } else {
            synchronized (mRpcClient.mLock) {
                termInfoExt = getTermInfoExtEx();
            }
        }
        return termInfoExt;
    }

    private byte[] pciGetRandomEx(int maxLen) throws BaseSystemException {
        byte[] pucRandom;
        // The buffer size sets how many random bytes are asked for; the native return value is not
        // checked.
        pucRandom = new byte[maxLen];
        try {
            OsPaxApi.PciGetRandom(pucRandom);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw BaseSystemException.getBaseSystemException(e.getMessage());
        } catch (UnsatisfiedLinkError e) {
            throw new BaseSystemException((byte) 100);
        }
        return pucRandom;
    }

    /**
     * Get random number
     * @param maxLen  Produce the length of random number.
     * @return Random bytes, or null if the length is out of range
     */
    public byte[] pciGetRandom(int maxLen) throws BaseSystemException {
        // Lengths outside 1 to 65536 return null instead of throwing, so callers must check for
        // null; for example, 0 and 65537 both give null.
        if (maxLen <= 0) {
            return null;
        }
        if (maxLen > 65536) {
            return null;
        }
        byte[] pucRandom;
        pucRandom = new byte[maxLen];
        // Same locking choice as timerSet; the result is the array filled by pciGetRandomEx.
        if (PaxUtil.isMultiLockSupport()) {
            pucRandom = pciGetRandomEx(maxLen);
        } else {
            synchronized (mRpcClient.mLock) {
                pucRandom = pciGetRandomEx(maxLen);
            }
        }
        return pucRandom;
    }

    private byte[] getEnvEx(byte[] nameB, byte[] valueB) throws BaseSystemException {
        try {

            // GetEnv writes into the caller's valueB, and the same array is returned. Only
            // response 1 (name not found) is treated as an error.
            byte responseCode = OsPaxApi.GetEnv(nameB, valueB);
            if (responseCode == 1) {
                throw new BaseSystemException(responseCode, "Doesn't find the parameter name.");
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw BaseSystemException.getBaseSystemException(e.getMessage());
        } catch (UnsatisfiedLinkError e) {
            throw new BaseSystemException((byte) 100);
        }
        return valueB;
    }

    /**
     * @deprecated
     * get a string from system environment
     * 
     * @param name Parameter name
     * 
     * @param charset Character set for name and value
     *  
     * @return The parameter value.
     */
    @Deprecated
    public String getEnv(String name, String charset) throws BaseSystemException {
        // The value is read into a fixed 120-byte buffer.
        int len = 120;
        byte[] valueB = new byte[len];
        byte[] valueBt = null;
        // A null or empty name fails with code 98 before any encoding.
        if (name == null || name.isEmpty()) {
            throw new BaseSystemException((byte) 98);
        }
        byte[] nameB;
        // With a non-empty charset the NUL-terminated name is encoded in it, and an unknown
        // charset gives code 97; otherwise the platform default charset is used.
        if (charset != null && !charset.isEmpty()) {
            try {
                nameB = (name + "\0").getBytes(charset);
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
                throw new BaseSystemException((byte) 97);
            }
        } else {
            nameB = (name + "\0").getBytes();
        }

        // Same locking choice as timerSet, around getEnvEx.
        if (PaxUtil.isMultiLockSupport()) {
            valueBt = valueB = getEnvEx(nameB, valueB);
        } else {
            synchronized (mRpcClient.mLock) {
                valueBt = valueB = getEnvEx(nameB, valueB);
            }
        }
        // Decodes with the same charset as the name. trim drops the NUL padding, so a value "abc"
        // followed by zeros returns "abc".
        if (charset != null && !charset.isEmpty()) {
            try {
                return new String(valueBt, charset).trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                throw new BaseSystemException((byte) 97);
            }

        } else {
            return new String(valueBt).trim();
        }

    }

    private void putEnvEx(byte[] nameB, byte[] valueB) throws BaseSystemException {
        byte responseCode = -1;
        try {
            responseCode = OsPaxApi.PutEnv(nameB, valueB);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw BaseSystemException.getBaseSystemException(e.getMessage());
        } catch (UnsatisfiedLinkError e) {
            throw new BaseSystemException((byte) 100);
        }
        // Response 1 means invalid parameter and 2 means not enough space; any other value returns
        // normally.
        if (responseCode == 1) {
            throw new BaseSystemException(responseCode, "Invalid parameter");
        } else if (responseCode == 2) {
            throw new BaseSystemException(responseCode, "Not enough space");
        }
    }

    /**
    * @deprecated
        * 把环境变量写进系统
        * 
     * @param name Parameter name
     * 
     * @param value Parameter value
     * 
     * @param charset Character set for name and value
     * 
          */
    @Deprecated
    public void putEnv(String name, String value, String charset) throws BaseSystemException {

        // Validation order matters: the name is checked and encoded before value is checked for
        // null, so with an unknown charset a null value is reported as code 97, not 98.
        if (name == null || name.isEmpty()) {
            throw new BaseSystemException((byte) 98);
        }

        byte[] nameB;
        if (charset != null && !charset.isEmpty()) {
            try {
                nameB = (name + "\0").getBytes(charset);
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
                throw new BaseSystemException((byte) 97);
            }
        } else {
            nameB = (name + "\0").getBytes();
        }

        if (value == null) {
            throw new BaseSystemException((byte) 98);
        }
        // The value is NUL-terminated and encoded with the same charset rule as the name.
        byte[] valueB;
        if (charset != null && !charset.isEmpty()) {
            try {
                valueB = (value + "\0").getBytes(charset);
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
                throw new BaseSystemException((byte) 97);
            }
        } else {
            valueB = (value + "\0").getBytes();
        }

        // Same locking choice as timerSet, around putEnvEx.
        if (PaxUtil.isMultiLockSupport()) {
            putEnvEx(nameB, valueB);
        } else {
            synchronized (mRpcClient.mLock) {
                putEnvEx(nameB, valueB);
            }
        }

    }

    /**
        Read base font library
        
        @param offset
        
        @param len
       
       @return Data array data has been read.
        */
    public byte[] readFontLib(int offset, int len) throws BaseSystemException {
        synchronized (mRpcClient.mLock) {

            // This check runs inside the lock; a length of zero or less fails with code 99. offset
            // is passed through unchecked.
            if (len <= 0) {
                throw new BaseSystemException((byte) 99);
            }

            byte[] data = new byte[len];
            int ret = -1;
            try {
                // Any non-zero native result aborts the read, and that result becomes the
                // exception code.
                ret = OsPaxApi.ReadFontLib(offset, data, len);
                if (ret != 0) {
                    throw new BaseSystemException((byte) ret, "Read aborted");
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw BaseSystemException.getBaseSystemException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new BaseSystemException((byte) 100);
            }

            return data;
        }
    }

    /**
     * Walks strPath recursively and collects the bare names, without paths, of files ending in
     * .ttf or .ttc. listFiles returns null for a missing path or a path that is not a directory,
     * and that case gives an empty list.
     */
    private static List<String> getFileList(String strPath) {
        List<String> filelist = new ArrayList<String>();
        File dir = new File(strPath);
        File[] files = dir.listFiles(); // 该文件目录下文件全部放入数组
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                String fileName = files[i].getName();
                if (files[i].isDirectory()) { // 判断是文件还是文件夹
                    filelist.addAll(getFileList(files[i].getAbsolutePath())); // 获取文件绝对路径
                } else if (fileName.endsWith(".ttf") || fileName.endsWith(".ttc")) { // 判断文件名是否以.ttf或.ttc结尾
                    filelist.add(fileName);// 保存文件名包括扩展名
               }
            }
            return filelist;
        } else {
            return filelist;
        }
    }

    private ST_FONT[] enumFontEx(int maxFontNum) throws BaseSystemException {
        try {
            int ret;
            // Each font record takes 20 bytes, so maxFontNum records need maxFontNum * 20 bytes;
            // EnumFont returns how many records it wrote.
            byte[] info = new byte[maxFontNum * 20];
            ret = OsPaxApi.EnumFont(info, maxFontNum);
            // A negative count is thrown as its own code; zero fonts gives null, not an empty
            // array.
            if (ret < 0) {
                throw new BaseSystemException((byte) ret, "EnumFont Ret is:" + ret);
            } else if (ret == 0) {
                return null;
            }
            byte[] info1 = new byte[20];
            ST_FONT[] fonts = new ST_FONT[ret];

            for (int i = 0; i < ret; i++) {
                fonts[i] = new ST_FONT();
            }

            // Record i is copied from bytes i*20 to i*20+19 into info1 and deserialized; for 3
            // fonts the slices start at 0, 20 and 40.
            for (int i = 0; i < ret; i++) {

                System.arraycopy(info, i * 20, info1, 0, 20);
                fonts[i].serialFromBuffer(info1);

            }
            return fonts;
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            String msg = e.getMessage();
            // A no-support IOException does not fail the call. Font names are listed from
            // /data/resource/font/ instead, each ST_FONT has only name set, and maxFontNum does
            // not limit this list.
            if (!BaseException.isNoSupportMessage(msg)) {
                throw BaseSystemException.getBaseSystemException(e.getMessage());
            } else {
                List<ST_FONT> listFonts = new ArrayList<ST_FONT>();
                String strPath = "/data/resource/font/";
                List<String> list = getFileList(strPath);
                for (String fontName : list) {
                    ST_FONT st = new ST_FONT();
                    st.name = fontName;
                    listFonts.add(st);
                }

                // Like the native path, an empty scan gives null rather than an empty array.
                if (listFonts.size() > 0) {
                    return listFonts.toArray(new ST_FONT[0]);
                } else {
                    return null;
                }

            }
        } catch (UnsatisfiedLinkError e) {
            throw new BaseSystemException((byte) 100);
        }

    }

    /**
        Enumerate all the fonts
        @param maxFontNum
        @see ST_FONT
        @return
     */
    public ST_FONT[] enumFont(int maxFontNum) throws BaseSystemException {
        // A count of zero or less fails with code -1 before any buffer is allocated.
        if (maxFontNum <= 0) {
            throw new BaseSystemException((byte) -1, "Invalid parameter");
        }
        ST_FONT[] fonts = null;
        // Same locking choice as timerSet, around enumFontEx.
        if (PaxUtil.isMultiLockSupport()) {
            fonts = enumFontEx(maxFontNum);
        } else {
            synchronized (mRpcClient.mLock) {
                fonts = enumFontEx(maxFontNum);
            }
        }

        return fonts;
    }

    private byte[] getMatrixDotEx(String hzStr, byte angle, String localeStr) throws BaseSystemException {
        try {
            byte[] matrixDot = new byte[64];
            byte[] lenBuf = new byte[2];
            // hzStr is encoded in localeStr. UnsupportedEncodingException is an IOException, so an
            // unknown charset name goes through the same IOException mapping.
            OsPaxApi.s_GetMatrixDot(hzStr.getBytes(localeStr), matrixDot, lenBuf, angle);

            // The reported length is read from two bytes, low byte first, each taken as an
            // absolute value; lenBuf {32, 0} copies 32 of the 64 matrix bytes.
            int rlen = (Math.abs(lenBuf[1])) * 256 + Math.abs(lenBuf[0]);
            byte[] rMatrixDot = new byte[rlen];
            System.arraycopy(matrixDot, 0, rMatrixDot, 0, rlen);
            return rMatrixDot;
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw BaseSystemException.getBaseSystemException(e.getMessage());
        } catch (UnsatisfiedLinkError e) {
            throw new BaseSystemException((byte) 100);
        }
    }

    /**
        get dot matrix
     
        @param hzStr
        @param angle
        @param localeStr
        @return Dot matrix data
     */
    public byte[] getMatrixDot(String hzStr, byte angle, String localeStr) throws BaseSystemException {
        byte[] rMatrixDot = null;
        // Same locking choice as timerSet, around getMatrixDotEx.
        if (PaxUtil.isMultiLockSupport()) {
            rMatrixDot = getMatrixDotEx(hzStr,angle,localeStr);
        } else {
            synchronized (mRpcClient.mLock) {
                rMatrixDot = getMatrixDotEx(hzStr,angle,localeStr);
            }
        }
        return rMatrixDot;
    }

    private void cashBoxPopupEx() throws BaseSystemException {
        try {
            OsPaxApi.CashBoxPopup();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw BaseSystemException.getBaseSystemException(e.getMessage());
        } catch (UnsatisfiedLinkError e) {
            throw new BaseSystemException((byte) 100);
        }
    }
    
    /*
        * Drawer popup.
     * 
     * @throws BaseException If failed, the exception will be thrown. For details, please refer to {@link BaseException}.
     */
    public void cashBoxPopup() throws BaseSystemException {
        try {
            // PrintManager is tried first. A non-zero result is thrown with that code, using the
            // message a PrintException gives for it.
            int ret = PrintManager.getInstance().cashDrawerOpen();
            if (ret != 0) {
                PrintException e = new PrintException((byte) ret);
                throw new BaseSystemException((byte) ret, e.getMessage());
            }
        } catch (PrintException e) {
            // Only PrintException code 100 falls back to the direct OsPaxApi drawer call, using
            // the usual locking choice; any other printer error becomes code 99.
            if (e.exceptionCode == 100) {
                if (PaxUtil.isMultiLockSupport()) {
                    cashBoxPopupEx();
                } else {
                    synchronized (mRpcClient.mLock) {
                        cashBoxPopupEx();
                    }
                }

            } else {
                e.printStackTrace();
                throw new BaseSystemException((byte) 99);
            }
        }

    }

    private int cashBoxStatusEx() throws BaseSystemException {
        try {
            // The native drawer status is returned unchanged.
            return OsPaxApi.CashBoxStatus();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw BaseSystemException.getBaseSystemException(e.getMessage());
        } catch (UnsatisfiedLinkError e) {
            throw new BaseSystemException((byte) 100);
        }
    }

    /*
        * get the cash box's status
        *
     * @throws BaseException If failed, the exception will be thrown. For details, please refer to {@link BaseException}.
     * @return The cash box status.
     */
    public int cashBoxStatus() throws BaseSystemException {
        try {
            // The printer-side drawer status is returned as is; the OsPaxApi query is used only
            // when PrintManager raises code 100, as in cashBoxPopup.
            int ret = PrintManager.getInstance().cashDrawerStatus();
            return ret;
        } catch (PrintException e) {
            if (e.exceptionCode == 100) {
                if (PaxUtil.isMultiLockSupport()) {
                    return cashBoxStatusEx();
                } else {
                    synchronized (mRpcClient.mLock) {
                        return cashBoxStatusEx();
                    }
                }

            } else {
                e.printStackTrace();
                throw new BaseSystemException((byte) 99);
            }
        }

    }

    /*
        * LED Control.
     * 
     * @param ledIndex LED id.
     * 
     * @param mode LED mode.
     */
    public void ledControl(byte ledIndex, byte mode) throws BaseSystemException {
        // Always holds mRpcClient.mLock; there is no multi-lock branch here, and ledIndex and mode
        // are passed through unchecked.
        synchronized (mRpcClient.mLock) {
            try {
                OsPaxApi.LedControl(ledIndex, mode);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw BaseSystemException.getBaseSystemException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new BaseSystemException((byte) 100);
            }

        }
    }

    public void devNotifyLight(byte lightIndex, byte mode) throws BaseSystemException {
        // Same always-locked pass-through as ledControl, calling DevNotifyLight.
        synchronized (mRpcClient.mLock) {
            try {
                OsPaxApi.DevNotifyLight(lightIndex, mode);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw BaseSystemException.getBaseSystemException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new BaseSystemException((byte) 100);
            }

        }
    }

    /**
        获取设备信息
        
        @return
     */
    public DEVICE_INFO getDeviceInfo() {
        // Delegates to DevUtils without the shared lock and without exception mapping.
        DEVICE_INFO deviceInfo = DevUtils.getDeviceInfo();
        return deviceInfo;
    }

    /**
        Get base information.
        @return
     */
    public BASE_INFO getBaseInfo() throws BaseSystemException {
        synchronized (mRpcClient.mLock) {
            try {
                // The base info object comes straight from the native layer while the lock is
                // held.
                BASE_INFO paxBaseInfo = OsPaxApi.getPaxBaseInfo();
                return paxBaseInfo;
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw BaseSystemException.getBaseSystemException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new BaseSystemException((byte) 100);
            }
        }
    }

    public int getBaseStatus() throws BaseSystemException {
        int ret = -1;
        synchronized (mRpcClient.mLock) {
            try {
                // The base status value is returned unchanged; failures are mapped as elsewhere.
                ret = OsPaxApi.getPaxBaseStatus();
                return ret;
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw BaseSystemException.getBaseSystemException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new BaseSystemException((byte) 100);
            }
        }

    }

    /**
     * @param lockType
     * @return
     */
    public int checkApiLock(int lockType) throws BaseSystemException {
        try {
            // Runs without mRpcClient.mLock whatever isMultiLockSupport returns, so it can be
            // called while another thread holds that lock.
            return OsPaxApi.CheckApiLock(lockType);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw BaseSystemException.getBaseSystemException(e.getMessage());
        } catch (UnsatisfiedLinkError e) {
            throw new BaseSystemException((byte) 100);
        }
    }

    /**
     * get customer resource version
     * 
     * @return 资源版本号，如果文件不存在，返回""
     * @throws BaseException
     */
    public String getCustomerResVer() throws BaseSystemException {
        String ret = "";
        // A missing /cache/customer directory fails with code 100, while a missing OWNER_VERSION
        // file inside it returns "".
        File file = new File("/cache/customer");
        if (!file.exists()) {
            throw new BaseSystemException((byte) 100);
        }

        File res = new File("/cache/customer/OWNER_VERSION");

        if (!res.exists()) {
            return ret;
        }

        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(res));
            // Only the first line is the result. readLine gives null for an empty file, and read
            // errors are printed and leave ret as "".
            ret = br.readLine();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * 析构函数finalize
     * 
     * @throws BaseException
     */
    @Override
    public void finalize() throws BaseSystemException {
        try {
            // The null check makes a second call do nothing once mRpcClient has been cleared.
            if (mRpcClient == null) {
                return;
            }
            System.out.println("BaseSystemManager finalize()");
            // Teardown order: unregister from RpcClient, finalize the client, clear the field,
            // clear the singleton, then call Object.finalize. Any Throwable on the way becomes
            // code 99.
            RpcClient.synManagersStatus(this, false);
            mRpcClient.finalize();
            mRpcClient = null;
            uniqueInstance = null;
            super.finalize();
        } catch (Throwable e) {
            e.printStackTrace();
            throw new BaseSystemException((byte) 99);
        }
    }
}
