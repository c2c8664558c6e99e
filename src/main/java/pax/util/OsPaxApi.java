/*
 * Declares a large set of static native methods bound to the "paxapijni" library, grouped by name
 * prefix (Ped, Picc, Icc, Mag, Port, Modem, Sle4442, Vp, BGPed, WPPed and others), plus a few Java
 * wrappers. Each wrapper turns model objects into byte arrays with serialToBuffer and passes them
 * to the same-named byte[] overload. Where an object is meant to receive data, the wrapper copies
 * the buffer back with serialFromBuffer. Each wrapper also converts an UnsatisfiedLinkError into
 * IOException("RpcNoSupportException"). The Java side keeps no state between calls, and every
 * method is static.
 */
package pax.util;

import android.util.Log;

import com.pax.api.model.APDU_RESP;
import com.pax.api.model.APDU_SEND;
import com.pax.api.model.BASE_EX_INFO;
import com.pax.api.model.BASE_INFO;
import com.pax.api.model.FILE_INFO;
import com.pax.api.model.RSA_PINKEY;
import com.pax.api.model.R_RSA_PRIVATE_KEY;
import com.pax.api.model.R_RSA_PUBLIC_KEY;
import com.pax.api.model.ST_AES_KEY_INFO;
import com.pax.api.model.ST_KCV_INFO;
import com.pax.api.model.ST_KEY_INFO;
import com.pax.api.model.ST_KEY_INFO_EX;
import com.pax.api.model.ST_KEY_VAR_INFO;
import com.pax.api.model.ST_SHOW_KEY_INFO;

import java.io.IOException;
import java.nio.ByteBuffer;

public class OsPaxApi {

    /**
     * Named negative status codes, each distinct, with ERROR_DATA_OK as the only zero;
     * getPaxBaseInfo and getPaxBaseExInfo likewise treat any nonzero native result as failure, so
     * a caller comparing results against these must use exact equality.
     */
    public static final int ERROR_DATA_BAD_SOCKET = -2147450880;
    public static final int ERROR_DATA_CONNECT = -2147418112;
    public static final int ERROR_DATA_INITED = -2147479552;
    public static final int ERROR_DATA_OK = 0;
    public static final int ERROR_DATA_RECV = -2147221504;
    public static final int ERROR_DATA_SEND = -2147352576;
    public static final int ERROR_DATA_SOCKET = -2147475456;
    public static final int ERROR_DATA_UNINITED = -2147467264;
    public static final int ERROR_TCP_DISCONNECTTED = -2146959360;

    static {
        // Runs once, when the class is first initialized and before any native method can be
        // called. If the library itself cannot be loaded, the UnsatisfiedLinkError escapes class
        // initialization and later uses of the class fail with NoClassDefFoundError, which the
        // per-method catch blocks never see. Those catches only handle a symbol missing from a
        // library that did load.
        System.loadLibrary("paxapijni");
    }

    /**
     * Holds nothing: every method is static, so an instance adds no behaviour.
     */
    public OsPaxApi() {
    }

    /**
     * Fills a new BASE_INFO from native code: its serialized form is the buffer the native call
     * writes into, and serialFromBuffer loads it back only when the call returns 0. A nonzero code
     * is logged and yields null, so callers must null-check. An IOException from the native call
     * is printed and leaves result at -1, so it also ends as a logged "ret = -1" and a null return
     * rather than propagating.
     */
    public static BASE_INFO getPaxBaseInfo() throws IOException {
        BASE_INFO baseInfo = new BASE_INFO();
        // The buffer length comes from BASE_INFO's own serialized form, so the native side gets an
        // array sized by that layout.
        byte[] baseInfo_buf = baseInfo.serialToBuffer();
        // Starts at -1 so that a swallowed IOException still fails the != 0 test below.
        int result = -1;
        try {
            // The array is shared with native code by reference, so anything the native side
            // writes into it is visible here after the call.
            result = GetPaxBaseInfo(baseInfo_buf);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (UnsatisfiedLinkError e) {
            // A missing native symbol is the only failure this method rethrows; it becomes a
            // checked exception instead of an Error.
            throw new IOException("RpcNoSupportException");
        }
        if (result != 0) {
            Log.e("OsPaxApi", "GetPaxBaseInfo error, ret = " + result);
            return null;
        }
        // Only a zero result reaches here, so a failed call never loads buffer contents into the
        // returned object.
        baseInfo.serialFromBuffer(baseInfo_buf);
        return baseInfo;
    }

    /**
     * Follows the same steps as getPaxBaseInfo, using BASE_EX_INFO and GetPaxBaseExInfo. It
     * returns null on any nonzero result or swallowed IOException, and throws IOException only for
     * a missing native symbol.
     */
    public static BASE_EX_INFO getPaxBaseExInfo() throws IOException {
        BASE_EX_INFO baseExInfo = new BASE_EX_INFO();
        byte[] baseExInfo_buf = baseExInfo.serialToBuffer();
        int result = -1;
        try {
            result = GetPaxBaseExInfo(baseExInfo_buf);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (UnsatisfiedLinkError e) {
            throw new IOException("RpcNoSupportException");
        }
        if (result != 0) {
            Log.e("OsPaxApi", "GetPaxBaseExInfo error, ret = " + result);
            return null;
        }
        baseExInfo.serialFromBuffer(baseExInfo_buf);
        return baseExInfo;
    }

    /**
     * Raw native declarations like this have no Java body and no link-error translation. A symbol
     * missing from the loaded library reaches the caller as UnsatisfiedLinkError on first call, so
     * a caller wanting the IOException form must catch it.
     */
    public native static void chmod(String path, short mode) throws IOException;

    /**
     * File names go in as byte[] rather than String, so the caller chooses the byte encoding and
     * adds any terminator needed; chmod alone takes a String path.
     */
    public native static int open(byte[] fileName, int flags) throws IOException;

    public native static int ex_open(byte[] fileName, int mode, byte[] attr) throws IOException;

    /**
     * Returns a long while seek takes an int offset, so positions beyond Integer.MAX_VALUE can be
     * read back but not set through seek.
     */
    public native static long tell(int handle) throws IOException;

    public native static int seek(int handle, int offset, int fromwhere) throws IOException;

    public native static int close(int handle) throws IOException;

    public native static int closefile(int handle) throws IOException;

    /**
     * Sizes come back as an int, so values above Integer.MAX_VALUE bytes cannot be represented.
     */
    public native static int filesize(byte[] fileName) throws IOException;

    public native static int freesize() throws IOException;

    public native static int fexist(byte[] fileName) throws IOException;

    /**
     * size travels separately from the array, so a caller can transfer fewer bytes than the array
     * holds. Keep size within the array length, because no Java code here compares the two.
     */
    public native static int read(int handle, byte[] readbuf, int size) throws IOException;

    public native static int write(int handle, byte[] writebuf, int size) throws IOException;

    public native static int remove(byte[] fileName) throws IOException;

    public native static int truncate(int handle, int size) throws IOException;

    public native static void kbflush() throws IOException;

    /**
     * char results are Java's unsigned 16-bit type, so they need no sign masking, unlike the
     * byte-returning methods further down.
     */
    public native static char kbhit() throws IOException;

    /**
     * byte parameters are signed in Java: a flag or mode above 127 has to be passed as a cast such
     * as (byte) 0x80, which is -128 in Java but the same bit pattern on the native side.
     */
    public native static void kbmute(byte flag) throws IOException;

    public native static char getkey() throws IOException;

    public native static void kbsound(byte paramByte, int paramInt) throws IOException;

    public native static void kblight(byte paramByte) throws IOException;

    public native static void Beep() throws IOException;

    public native static void Beef(byte ucBeepMode, int usBeepInterval) throws IOException;

    /**
     * Returns nothing, so any output can only come back through the caller's array, which the
     * caller allocates and sizes before the call.
     */
    public native static void ReadSN(byte[] buf) throws IOException;

    /**
     * Like SyncCardIdentify, Q20DataExchange, the rpc methods and transDataSubDevice, this
     * declares no IOException, so callers need no try block. Java Strings are immutable through
     * standard JNI, so the int return is the only value carried back.
     */
    public native static int getAppLogs(String applied_tag, String log_level, String log_buf);

    public native static int SyncCardIdentify(int type);

    /**
     * arg3 is an int[] shared by reference, which lets native code hand back an int in addition to
     * the return value.
     */
    public native static int Q20DataExchange(byte[] arg1, byte[] arg2, int[] arg3);


    public native static void BeepF(byte mode, int dlyTime) throws IOException;

    public native static void DelayMs(int paramInt) throws IOException;

    public native static void Reboot() throws IOException;

    public native static void BaseReboot() throws IOException;

    public native static void LedControl(byte ledIndex, byte mode) throws IOException;

    public native static void DevNotifyLight(byte lightIndex, byte mode) throws IOException;

    /**
     * piccPara is passed by reference, so the native call may read or write it in place.
     */
    public native static byte PiccSetup(byte mode, byte[] piccPara) throws IOException;

    public native static byte PiccOpen() throws IOException;

    public native static void PiccClose() throws IOException;

    public native static void PiccLight(byte ucLedIndex, byte ucOnOff) throws IOException;

    public native static byte PiccRemove(byte cardMode, byte cid) throws IOException;

    /**
     * Runs PiccIsoCommand on structured APDU objects: both are serialized, the buffers go to the
     * byte[] overload, and only ApduRecv is loaded back, so ApduSend is left as it was. The result
     * byte is returned whatever its value, and ApduRecv is reloaded even when that value signals
     * failure, so check the return before trusting the response. A null argument throws
     * NullPointerException before any native call, and an IOException from the native call
     * propagates.
     */
    public static byte PiccIsoCommand(byte slot, APDU_SEND ApduSend, APDU_RESP ApduRecv) throws IOException {
        byte[] ApduSend_buf = ApduSend.serialToBuffer();
        // ApduRecv is serialized too, so the native call gets a buffer already sized to the
        // response layout.
        byte[] ApduRecv_buf = ApduRecv.serialToBuffer();
        byte result;

        try {
            // Overload resolution picks the native byte[] version, because byte[] arguments cannot
            // match APDU_SEND and APDU_RESP, so this is not a recursive call.
            result = PiccIsoCommand(slot, ApduSend_buf, ApduRecv_buf);
        } catch (UnsatisfiedLinkError e) {
            throw new IOException("RpcNoSupportException");
        }

        // Copies back whatever the buffer holds after the call, regardless of the result.
        ApduRecv.serialFromBuffer(ApduRecv_buf);

        return result;
    }

    /**
     * Uses the same buffer round trip as PiccIsoCommand, but reloads both ApduSend and ApduRecv
     * afterwards, so changes the native call makes to the send buffer become visible in ApduSend.
     */
    public static byte IccIsoCommand(byte slot, APDU_SEND ApduSend, APDU_RESP ApduRecv) throws IOException {
        byte[] ApduSend_buf = ApduSend.serialToBuffer();
        byte[] ApduRecv_buf = ApduRecv.serialToBuffer();

        byte result;
        try {
            result = IccIsoCommand(slot, ApduSend_buf, ApduRecv_buf);
        } catch (UnsatisfiedLinkError e) {
            throw new IOException("RpcNoSupportException");
        }

        // Reloading ApduSend is the step that differs from both Picc wrappers.
        ApduSend.serialFromBuffer(ApduSend_buf);
        ApduRecv.serialFromBuffer(ApduRecv_buf);

        return result;
    }

    /**
     * The raw form the wrapper above calls. Direct callers should pass buffers in the layout that
     * APDU_SEND.serialToBuffer and APDU_RESP.serialToBuffer produce, as the wrapper does.
     */
    public native static byte IccIsoCommand(byte slot, byte[] ApduSend_buf, byte[] ApduRecv_buf) throws IOException;

    public native static byte iccSetup(byte slot, byte mode, byte[] para) throws IOException;

    public native static void Mc_Vcc(byte paramByte1, byte paramByte2) throws IOException;

    public native static void Mc_Clk(byte paramByte1, byte paramByte2) throws IOException;

    public native static void Mc_Clk_Enable(byte paramByte1, byte paramByte2) throws IOException;

    public native static void Mc_Io_Dir(byte paramByte1, byte paramByte2) throws IOException;

    public native static void Mc_Io_Write(byte paramByte1, byte paramByte2) throws IOException;

    public native static byte Mc_Io_Read(byte paramByte) throws IOException;

    public native static void Mc_C4_Write(byte paramByte1, byte paramByte2) throws IOException;

    public native static byte Mc_C4_Read(byte paramByte) throws IOException;

    public native static void Mc_C8_Write(byte paramByte1, byte paramByte2) throws IOException;

    public native static byte Mc_C8_Read(byte paramByte) throws IOException;

    public native static void Mc_Reset(byte paramByte1, byte paramByte2) throws IOException;

    public native static byte IccDetect(byte slot) throws IOException;

    public native static byte IccInit(byte slot, byte[] Atr) throws IOException;

    /**
     * Performs exactly the same steps as the PiccIsoCommand wrapper: only ApduRecv is reloaded and
     * the result is returned unchecked, so switching a caller between the two changes nothing on
     * the Java side.
     */
    public static byte java_PiccIsoCommand(byte slot, APDU_SEND ApduSend, APDU_RESP ApduRecv) throws IOException {
        byte[] ApduSend_buf = ApduSend.serialToBuffer();
        byte[] ApduRecv_buf = ApduRecv.serialToBuffer();

        byte result;
        try {
            result = PiccIsoCommand(slot, ApduSend_buf, ApduRecv_buf);
        } catch (UnsatisfiedLinkError e) {
            throw new IOException("RpcNoSupportException");
        }

        ApduRecv.serialFromBuffer(ApduRecv_buf);
        return result;
    }

    /**
     * The native overload shared by both Picc wrappers. Its first parameter is named cid here
     * while the wrappers call it slot, but the same byte is passed through unchanged.
     */
    public native static byte PiccIsoCommand(byte cid, byte[] ApduSend_buf, byte[] ApduRecv_buf) throws IOException;

    public native static void IccLight(byte ucOnOff) throws IOException;

    public native static byte IccLockCard() throws IOException;

    public native static byte IccUnlockCard() throws IOException;

    public native static void IccAutoResp(byte slot, byte autoresp) throws IOException;

    public native static void IccClose(byte slot) throws IOException;

    public native static byte Read_CardSlotInfo(byte paramByte) throws IOException;

    public native static void Write_CardSlotInfo(byte paramByte1, byte paramByte2) throws IOException;

    public native static byte HangOff() throws IOException;

    public native static byte OnHook() throws IOException;

    /**
     * Using a one-element-style array rather than a byte lets native code write a value back; a
     * byte parameter is passed by value and could not carry one.
     */
    public native static byte ModemAsyncGet(byte[] ch) throws IOException;

    public native static byte ModemCheck() throws IOException;

    public native static byte ModemDial(byte[] modemDialParam, byte[] telNo, byte mode) throws IOException;

    /**
     * timeout is a signed short, so the largest value it can carry is 32767.
     */
    public native static byte ModemExCommand(byte[] cmdStr, byte[] respData, byte[] respLen, short timeout) throws IOException;

    public native static byte ModemReset() throws IOException;

    /**
     * len is a byte[] rather than a byte, so native code can write a length back into it. As a
     * signed Java byte it reads as at most 127, so larger unsigned values need & 0xFF when read.
     */
    public native static byte ModemRxd(byte[] recvData, byte[] len) throws IOException;

    /**
     * len is a short, which caps it at 32767 in Java's signed range.
     */
    public native static byte ModemTxd(byte[] sendData, short len) throws IOException;

    public native static int PortAvailableDataLen(byte channel) throws IOException;

    public native static byte PortOpen(byte channel, byte[] attr) throws IOException;

    public native static byte PortSend(byte paramByte1, byte paramByte2) throws IOException;

    public native static byte PortSends(byte channel, byte[] sendData, int len) throws IOException;

    public native static byte PortRecv(byte paramByte, byte[] paramArrayOfByte, int paramInt) throws IOException;

    /**
     * Returns an int where PortRecv returns a byte, so results outside -128..127 can be
     * represented.
     */
    public native static int PortRecvs(byte channel, byte[] recvData, int usRcvLen, int usTimeOut) throws IOException;

    /**
     * wantLen is a short, so requests above 32767 cannot be expressed.
     */
    public native static int PortPeep(byte channel, byte[] buf, short wantLen) throws IOException;

    public native static byte PortTxPoolCheck(byte channel) throws IOException;

    public native static byte PortClose(byte channel) throws IOException;

    public native static byte PortReset(byte channel) throws IOException;

    public native static int OpenAT24Cxx(int ucSlot, int ucType, byte ucVccMode) throws IOException;

    public native static int CloseAT24Cxx(int ucSlot) throws IOException;

    public native static int ReadAT24Cxx(int ucAddr, int ucLen, byte[] pucData, int flag) throws IOException;

    public native static int WriteAT24Cxx(int ucAddr, int ucLen, byte[] pucData, int flag) throws IOException;

    public native static int ProgAT88SC1608FS(byte FpUcData) throws IOException;

    public native static int ProgAT88SC1608CZ(byte Option, int CzEepAddr, byte[] InData) throws IOException;

    public native static int ProgAT88SC1608UZ(byte Option, int AzAddr, byte[] InData) throws IOException;

    public native static int ReadAT88SC1608FS(byte FpUcData, byte[] OutFuseStatus) throws IOException;

    public native static int ReadAT88SC1608CZ(byte Option, int CzEepAddr, byte[] OutData) throws IOException;

    public native static int ReadAT88SC1608UZ(byte Option, int AzAddr, byte[] OutData) throws IOException;

    public native static int SetAT88SC1608UZA(byte Option, int ucUZA) throws IOException;

    public native static int InitAT88SC1608ATH(byte ucMode, byte[] pucPSC) throws IOException;

    public native static int OpenAT88SC1608(byte FpUcHot, byte[] ucPwd) throws IOException;

    public native static int CloseAT88SC1608(byte ucInfo) throws IOException;

    public native static int VerifyAT88SC1608ATH(byte Option, byte[] InData) throws IOException;

    public native static int VerifyAT88SC1608SC(byte Option, int CzEepAddr, int WriteAZCn, byte[] InData) throws IOException;

    /**
     * All five byte arrays are passed by reference, so the native side may write into any of them.
     */
    public native static int CryptoF2(byte[] pucData, byte[] pucAtr, byte[] pucGc, byte[] pucCerData, byte[] pucResData) throws IOException;

    public native static int ProgAT88SC153FS(byte Option, byte FpUcData) throws IOException;

    public native static int ProgAT88SC153EEPROM(byte Option, byte InstDefine, int WriteAZCn, int WriteAddr, byte[] InOutData) throws IOException;

    public native static int ReadAT88SC153FS(byte FpUcData, byte[] OutFuseStatus) throws IOException;

    public native static int ReadAT88SC153EEPROM(byte Option, byte InstDefine, int ReadAZCn, int ReadAddr, byte[] OutData) throws IOException;

    public native static int InitAT88SC153ATH(byte ucMode, byte[] pucPSC) throws IOException;

    public native static int OpenAT88SC153(byte FpUcHot, byte[] ucPwd) throws IOException;

    public native static int CloseAT88SC153(byte ucInfo) throws IOException;

    public native static int VerifyAT88SC153ATH(byte Option, byte[] InData) throws IOException;

    public native static int VerifyAT88SC153SC(byte Option, int CzEepAddr, int WriteAZCn, byte[] InData) throws IOException;

    public native static int CryptoF2_153(byte[] pucData, byte[] pucAtr, byte[] pucGc, byte[] pucCerData, byte[] pucResData) throws IOException;

    public native static int Sle4442Open(int enableDebugFlag) throws IOException;

    public native static int Sle4442Close(int ucLightOff) throws IOException;

    public native static int Sle4442Reset(int ucVccMode, byte[] pucAtr) throws IOException;

    public native static int Sle4442ReadProMMem(int ucAddr, byte[] pucData) throws IOException;

    public native static int Sle4442WriteProMMem(int icMode, int ucAddr, int ucLen, byte[] pucData) throws IOException;

    public native static int Sle4442ReadMMem(int ucMemType, int ucAddr, int ucLen, byte[] pucData) throws IOException;

    public native static int Sle4442WriteMMem(int ucMemType, int ucAddr, int ucLen, byte[] pucData) throws IOException;

    public native static int Sle4442VerifySc(int ucMemType, byte[] pucSc) throws IOException;

    public native static int Sle4442UpdateSc(int ucMemType, byte[] pucSc) throws IOException;

    public native static int AT88SC102PowerOn(int ucMode) throws IOException;

    public native static int AT88SC102PowerOff(int ucMode) throws IOException;

    public native static int AT88SC102Reset(int ucMode) throws IOException;

    public native static int AT88SC102UpdateSC(int ucData, byte[] pSC) throws IOException;

    public native static int AT88SC102VerifySC(int ucData, byte[] pSC) throws IOException;

    public native static int AT88SC102ReadString(int ucRegion, int ucOffset, byte[] pucDataOut) throws IOException;

    public native static int AT88SC102FusePGM(int ucMode, int ucAddr) throws IOException;

    public native static int AT88SC102EraseAZSL2(int ucMode, int ucEraseLock, byte[] pucData) throws IOException;

    public native static int AT88SC102WriteAZSL1(int ucMode, int ucDataGroup, int ucOffset, byte[] pucData) throws IOException;

    public native static int AT88SC102WriteAZSL2(int ucMode, int ucDataGroup, int ucOffset, byte[] pucData) throws IOException;

    public native static int AT88SC102WriteEC2(int ucMode, byte[] pucEC2) throws IOException;

    public native static int AT88SC102WriteEZ1(int ucMode, byte[] pucData) throws IOException;

    public native static int AT88SC102WriteEZ2(int ucMode, byte[] pucData) throws IOException;

    public native static int AT88SC102WriteIZ(int ucMode, byte[] pucIZ) throws IOException;

    public native static int AT88SC102WriteMTZ(int ucMode, byte[] pucData) throws IOException;

    public native static int AT88SC102WriteCPZ(int ucMode, byte[] pucData) throws IOException;

    public native static int AT88SC102BlockErWrite(int ucMode, int ucLockRegn) throws IOException;

    public native static int Des(byte[] pInData, byte[] pOutData, int len, byte[] pKey, byte Mode) throws IOException;

    public native static int Tdes(byte[] pInData, byte[] pOutData, int len, byte[] pKey, int keylen, byte Mode) throws IOException;

    /**
     * Takes no separate data length, unlike Des and Tdes.
     */
    public native static int AES(byte[] pInData, byte[] pOutData, byte[] pKey, int keylen, byte mode) throws IOException;

    /**
     * With a void return, no status code comes back; the only results are the declared IOException
     * and the contents of pOutData, which the caller allocates before the call.
     */
    public native static void Hash(byte[] pInData, int dataInLen, byte[] pOutData) throws IOException;

    public native static int FileToMonitor(byte[] FileName) throws IOException;

    public native static int FileToApp(byte[] FileName) throws IOException;

    public native static int FileToBaseMonitor(byte[] FileName) throws IOException;

    public native static int FileToParam(byte[] FileName, byte[] Path, int index) throws IOException;

    public native static int FileToFont(byte[] FileName) throws IOException;

    public native static byte GetEnv(byte[] envname, byte[] env) throws IOException;

    public native static byte PutEnv(byte[] envname, byte[] env) throws IOException;

    public native static void ReadTUSN(byte[] buf) throws IOException;

    public native static int GetTimerCount() throws IOException;

    public native static void TimerSet(byte timerNo, int cnt) throws IOException;

    public native static int TimerCheck(byte timerNo) throws IOException;

    public native static byte SetTime(byte[] bcd) throws IOException;

    public native static void GetTime(byte[] time) throws IOException;

    public native static int GetLastError() throws IOException;

    public native static int CheckApiLock(int lockType) throws IOException;

    public native static byte ReadVerInfo(byte[] verInfo) throws IOException;

    public native static void ReadCSN(byte[] buf) throws IOException;

    public native static void WriteCSN(byte[] csn) throws IOException;

    /**
     * ReadPuk gets its length as a byte[] that native code can write into, while WritePuk takes a
     * plain int, so lengths travel differently in each direction.
     */
    public native static int ReadPuk(byte pukIdx, byte[] pukData, byte[] pukLen) throws IOException;

    public native static int WritePuk(byte pukIdx, byte[] pukData, int pukLen) throws IOException;

    /**
     * Void like Hash, so the random bytes can only arrive through the caller-allocated array.
     */
    public native static void PciGetRandom(byte[] random) throws IOException;

    public native static byte M1Operate(byte m1Cmd, byte blkNo, byte[] value, byte updateBlkNo) throws IOException;

    public native static byte M1Authority(byte m1Cmd, byte blkNo, byte[] pwd, byte[] serialNo) throws IOException;

    public native static byte M1ReadBlock(byte blkNo, byte[] blkValue) throws IOException;

    public native static byte M1WriteBlock(byte blkNo, byte[] blkValue) throws IOException;

    /**
     * AtrLen is a byte[], which lets the native side report a length alongside the Atr array.
     */
    public native static byte PiccDetect(byte mode, byte[] CardInfo, byte[] Atr, byte[] AtrLen, byte[] key) throws IOException;

    public native static byte PiccInitFelica(byte ucBaudrate, byte ucIDm) throws IOException;

    public native static byte PiccInitIso15693(byte ucBaudrate) throws IOException;

    public native static byte PiccResetCarrier() throws IOException;

    /**
     * puiRecLen is an int[], so a received length can come back through it, while uiSendLen is
     * passed by value.
     */
    public native static byte PiccCmdExchange(int uiSendLen, byte[] paucInData, int[] puiRecLen, byte[] paucOutData) throws IOException;

    public native static void MagOpen() throws IOException;

    public native static void MagClose() throws IOException;

    public native static int MagStatus() throws IOException;

    public native static void MagReset() throws IOException;

    public native static byte MagSwiped() throws IOException;

    public native static byte MagRead(byte[] Track1, byte[] Track2, byte[] Track3) throws IOException;

    public native static byte MagReadJIS(byte[] Track1, byte[] Track2, byte[] Track3, byte[] Track4) throws IOException;

    public native static void MagGetVer(byte[] version) throws IOException;

    public native static int PedInjectKey(byte[] pKeyInfo) throws IOException;

    public native static int PedEraseKey(byte ucAlgCode, byte KeyLen) throws IOException;

    public native static int PedErase() throws IOException;

    public native static int PedEraseKeysEx(byte ucKeyType) throws IOException;

    public native static int PedGetVer(byte[] pVer) throws IOException;

    public native static int PedGetPinBlock(byte Mode, byte[] Pin, byte[] Data, byte[] KeyInfo, byte MkSk, int FormatFactor) throws IOException;

    /**
     * datalen is an int[], so a length can be written back alongside the data array.
     */
    public native static int PedCalcHMAC(int type, byte[] key, int keylen, int method, byte[] data, int[] datalen) throws IOException;

    public native static int PedGetPinBlocksession(byte[] Pin, byte[] Data, byte[] pHexAmount, byte[] KeyInfo, byte MkSk, int FormatFactor) throws IOException;

    public native static int PedSetOfflinePinModesession(byte mod, byte[] ModPublicKey, byte[] ExpPublicKey) throws IOException;

    public native static int PedRkiInjectKey(byte[] pKeyInfo, byte count) throws IOException;

    public native static int PedGetMac(byte Mode, byte[] InData, int DataLen, byte[] KeyInfo, byte MkSk) throws IOException;

    public native static int PedCalcDES(byte mode, byte[] prikey, int prikeylen, byte[] indata, byte inlen) throws IOException;

    public native static int PedCalcDESExt(byte Mode, byte[] InData, int DataLen, byte[] KeyInfo, byte MkSk, byte KeyAttr) throws IOException;

    public native static int PedGetMacExt(byte Mode, byte[] InData, int DataLen, byte[] KeyInfo, byte MkSk, byte KeyAttr) throws IOException;

    public native static int PedPaxCaRead(byte RidLen, short[] RidLen_Index, byte[] pRid) throws IOException;

    public native static int PedPaxCaRecover(byte mod, byte Index, short KeyLen, byte[] InData, byte[] OutData) throws IOException;

    public native static int PedReadRsaKey(byte prik, byte[] KeyInfo) throws IOException;

    public native static int PedSetIntervaltime(int n8msdelay, int n8msdelaybeep) throws IOException;

    public native static int PedRsaRecover(byte prik, byte[] InData, byte[] KeyInfo, byte[] OutData) throws IOException;

    public native static int PedWriteRsaKey(byte prik, byte[] KeyInfo) throws IOException;

    /**
     * Tolerates nulls: each null argument becomes a null buffer handed to the byte[] overload, so
     * whether a missing key or check-value object is accepted is decided natively. Nothing is read
     * back into either object, and the native int result is returned as is.
     */
    public static int PedWriteKey(ST_KEY_INFO KeyInfoIn, ST_KCV_INFO KcvInfoIn) throws IOException {
        byte[] KeyInfoIn_buf = null;
        byte[] KcvInfoIn_buf = null;
        if (KeyInfoIn != null) {
            KeyInfoIn_buf = KeyInfoIn.serialToBuffer();
        }
        if (KcvInfoIn != null) {
            KcvInfoIn_buf = KcvInfoIn.serialToBuffer();
        }
        try {
            return PedWriteKey(KeyInfoIn_buf, KcvInfoIn_buf);
        } catch (UnsatisfiedLinkError e) {
            throw new IOException("RpcNoSupportException");
        }
    }

    /**
     * Receives either a serialized ST_KEY_INFO and ST_KCV_INFO buffer or null from the wrapper
     * above.
     */
    public native static int PedWriteKey(byte[] KeyInfoIn, byte[] KcvInfoIn) throws IOException;

    /**
     * Applies the same null-to-null-buffer conversion as PedWriteKey to three objects; the
     * ST_KEY_VAR_INFO buffer becomes the third native argument.
     */
    public static int PedWriteKeyEx(ST_KEY_INFO KeyInfoIn, ST_KCV_INFO KcvInfoIn, ST_KEY_VAR_INFO KeyVarInfo) throws IOException {
        byte[] KeyVarInfo_buf = null;
        byte[] KeyInfoIn_buf = null;
        byte[] KcvInfoIn_buf = null;
        if (KeyInfoIn != null) {
            KeyInfoIn_buf = KeyInfoIn.serialToBuffer();
        }
        if (KcvInfoIn != null) {
            KcvInfoIn_buf = KcvInfoIn.serialToBuffer();
        }
        if (KeyVarInfo != null) {
            KeyVarInfo_buf = KeyVarInfo.serialToBuffer();
        }
        try {
            return PedWriteKeyEx(KeyInfoIn_buf, KcvInfoIn_buf, KeyVarInfo_buf);
        } catch (UnsatisfiedLinkError e) {
            throw new IOException("RpcNoSupportException");
        }
    }

    public native static int PedWriteKeyEx(byte[] KeyInfoIn, byte[] KcvInfoIn, byte[] KeyVarInfo) throws IOException;

    /**
     * Follows the same pattern as PedWriteKey, but the key buffer follows ST_AES_KEY_INFO's
     * layout. The byte[] overloads cannot tell layouts apart, so raw callers must pair each layout
     * with the matching method.
     */
    public static int PedWriteAesKey(ST_AES_KEY_INFO KeyInfoIn, ST_KCV_INFO KcvInfoIn) throws IOException {
        byte[] KeyInfoIn_buf = null;
        byte[] KcvInfoIn_buf = null;
        if (KeyInfoIn != null) {
            KeyInfoIn_buf = KeyInfoIn.serialToBuffer();
        }
        if (KcvInfoIn != null) {
            KcvInfoIn_buf = KcvInfoIn.serialToBuffer();
        }
        try {
            return PedWriteAesKey(KeyInfoIn_buf, KcvInfoIn_buf);
        } catch (UnsatisfiedLinkError e) {
            throw new IOException("RpcNoSupportException");
        }
    }

    public native static int PedWriteAesKey(byte[] KeyInfoIn, byte[] KcvInfoIn) throws IOException;

    /**
     * Same as PedWriteKey with ST_KEY_INFO_EX in place of ST_KEY_INFO; a null object still passes
     * through as a null buffer.
     */
    public static int PedWriteKeyMultAlg(ST_KEY_INFO_EX KeyInfoIn, ST_KCV_INFO KcvInfoIn) throws IOException {
        byte[] KeyInfoIn_buf = null;
        byte[] KcvInfoIn_buf = null;
        if (KeyInfoIn != null) {
            KeyInfoIn_buf = KeyInfoIn.serialToBuffer();
        }
        if (KcvInfoIn != null) {
            KcvInfoIn_buf = KcvInfoIn.serialToBuffer();
        }
        try {
            return PedWriteKeyMultAlg(KeyInfoIn_buf, KcvInfoIn_buf);
        } catch (UnsatisfiedLinkError e) {
            throw new IOException("RpcNoSupportException");
        }
    }

    public native static int PedWriteKeyMultAlg(byte[] KeyInfoIn, byte[] KcvInfoIn) throws IOException;

    /**
     * Only the KCV object is serialized. KeyValueIn and KsnIn go to native code as the caller's
     * arrays, with KeyLen carried separately, so the caller controls their contents and lengths.
     */
    public static int PedWriteTIK(byte GroupIdx, byte SrcKeyIdx, byte KeyLen, byte[] KeyValueIn, byte[] KsnIn,
                                  ST_KCV_INFO KcvInfoIn) throws IOException {
        byte[] KcvInfoIn_buf = null;
        if (KcvInfoIn != null) {
            KcvInfoIn_buf = KcvInfoIn.serialToBuffer();
        }
        try {
            return PedWriteTIK(GroupIdx, SrcKeyIdx, KeyLen, KeyValueIn, KsnIn, KcvInfoIn_buf);
        } catch (UnsatisfiedLinkError e) {
            throw new IOException("RpcNoSupportException");
        }
    }

    public native static int PedWriteTIK(byte GroupIdx, byte SrcKeyIdx, byte KeyLen, byte[] KeyValueIn, byte[] KsnIn,
                                         byte[] KcvInfoIn) throws IOException;

    /**
     * Output wrapper: keyinfo's serialized form is the buffer native code fills, and it is loaded
     * back after the call whatever the result. With a null keyinfo the native overload receives
     * null and nothing is loaded back, so only the return code is observed.
     */
    public static int PedQueryKeyInfo(byte ucKeyType, byte ucKeyIndex, ST_SHOW_KEY_INFO keyinfo) throws IOException {
        byte[] keyinfo_buf = null;
        if (keyinfo != null) {
            keyinfo_buf = keyinfo.serialToBuffer();
        }
        int result;
        try {
            result = PedQueryKeyInfo(ucKeyType, ucKeyIndex, keyinfo_buf);
        } catch (UnsatisfiedLinkError e) {
            throw new IOException("RpcNoSupportException");
        }
        // Guarded separately from the serialization step so that a null keyinfo does not throw
        // here.
        if (keyinfo != null) {
            keyinfo.serialFromBuffer(keyinfo_buf);
        }
        return result;
    }

    public native static int PedQueryKeyInfo(byte ucKeyType, byte ucKeyIndex, byte[] keyinfo) throws IOException;

    public native static int PedGetPinDukpt(byte Mode, byte[] Pin, byte[] Data, byte[] KeyInfo, byte[] ExKeyInfo, byte MkSk, int FormatFactor) throws IOException;

    public native static int PedIdKeyCalc(byte Mode, byte[] InData, byte[] KeyInfo, byte[] OutData, byte MkSk) throws IOException;

    /**
     * DataLen is a short here while several other Ped calls take int lengths, so values above
     * 32767 cannot be passed.
     */
    public native static int PedDukptDataCalc(byte mode, byte PinStyle, byte[] InData, short DataLen, byte[] OutData, byte[] KeyInfo, byte[] ExKeyInfo, byte MkSk) throws IOException;

    public native static int PedGetMacDukpt(byte Mode, byte[] InData, short DataLen, byte[] KeyInfo, byte[] ExKeyInfo, byte MkSk) throws IOException;

    public native static int PedDukptDes(byte mode, byte PinStyle, byte[] InData, short DataLen, byte[] OutData,
                                         byte[] KeyInfo, byte[] ExKeyInfo, byte MkSk) throws IOException;

    public native static int PedAuthOpen(byte[] authname) throws IOException;

    public native static int PedAuthClose(byte[] authname) throws IOException;

    public native static int PedAuthCloseAll() throws IOException;

    public native static int PedAuthDeriveWorkKey(byte[] authname, byte worktype) throws IOException;

    public native static int PedAuthEcdhSharedKey(byte[] authname, byte[] publickey, byte[] sharedkey) throws IOException;

    /**
     * authdatalen and resultlen are int[] arrays paired with authdata and result, which lets
     * native code report lengths through them.
     */
    public native static int PedAuthEcdhPublicKey(byte[] authname, byte[] authdata, int[] authdatalen,
                                                  byte[] result, int[] resultlen) throws IOException;

    public native static int PedGetKeyBoardType() throws IOException;

    public native static int PedSetKeyBoardType(int keyboardType) throws IOException;

    public native static int PedGetKcv(byte KeyType, byte KeyIndex, byte[] kcv) throws IOException;

    public native static int PedInputPan(byte[] ExpLen, int[] PanLen, byte[] InData, int pan) throws IOException;

    public native static int PedSetKeyTag(byte[] TagInfo) throws IOException;

    public native static int PedSetFunctionKey(byte cfgflg) throws IOException;

    public native static int PedInjectKeyBlock(byte[] KeyBlock, int algfg) throws IOException;

    /**
     * tTimeoutMS is a 64-bit long, unlike the int timeouts of PedGetPinInput and PedStartPinInput.
     */
    public native static int PedInputPin(byte[] pExpPinLen, long tTimeoutMS, byte minlenEx) throws IOException;

    public native static int PedGetPinInput(int n8MaxLen, int n8TimeoutMS, byte[] pExpPinLen, int modFlag,
                                            int algoFlag, byte[] pinBlockOut, byte minlenEx, byte[] panBlock) throws IOException;

    public native static int PedStartPinInput(byte[] pExpPinLen, int n8TimeoutMS, int modFlag, byte[] pTitle,
                                              byte[] tipInfo, byte[] pinLimit, byte[] pNextKey) throws IOException;

    public native static int PedDeriveKeyEx(byte algFlag, byte derieveType, byte keyIdxReserved,
                                            byte originKeyType, byte originKeyIndex, byte[] keyinfo) throws IOException;

    public native static int PedGetDukptKSN(byte nType, byte[] pKsn) throws IOException;

    public native static int PedDukptIncreaseKsn(byte nType) throws IOException;

    public native static int PedGetPanBlock(byte AlgKeyMode, byte[] AlgKeyInfo, byte[] InData, short PinLen,
                                            byte[] OutData, byte MkSKIndex) throws IOException;

    public native static int PedVerifyPlainPin(byte mode, byte[] ExpPinLen, byte[] IccRespOut, byte Mode, int Timeout) throws IOException;

    /**
     * Only RsaPinKeyIn is converted, and it is serialized without a null check, so null throws
     * NullPointerException before the native call; the key-writing wrappers, by contrast, tolerate
     * nulls. IccRespOut is passed straight through.
     */
    public static int PedVerifyCipherPin(byte IccSlot, byte[] ExpPinLenIn, RSA_PINKEY RsaPinKeyIn,
                                         byte[] IccRespOut, byte Mode, int TimeoutMs) throws IOException {
        byte[] RsaPinKeyIn_buf = RsaPinKeyIn.serialToBuffer();
        try {
            return PedVerifyCipherPin(IccSlot, ExpPinLenIn, RsaPinKeyIn_buf, IccRespOut, Mode, TimeoutMs);
        } catch (UnsatisfiedLinkError e) {
            throw new IOException("RpcNoSupportException");
        }
    }

    public native static int PedVerifyCipherPin(byte IccSlot, byte[] ExpPinLenIn, byte[] RsaPinKeyIn,
                                                byte[] IccRespOut, byte Mode, int TimeoutMs) throws IOException;

    /**
     * Reads several FILE_INFO records in one native call. finfo[0]'s serialized length sets the
     * record size, and a buffer of that size times finfo.length is filled natively. The records
     * are then sliced out in order into the existing array elements. finfo must be non-empty with
     * no null elements, since an empty array throws ArrayIndexOutOfBoundsException at finfo[0].
     * Records are loaded even when the native result is nonzero, and that result is returned
     * unchanged.
     */
    public static int GetFileInfo(FILE_INFO[] finfo) throws IOException {
        // Element 0 is used only to learn a length, which is then treated as the size of every
        // record.
        byte[] finfo_buf = finfo[0].serialToBuffer();
        // the entries are returned back to back in one buffer
        byte[] all_buf = new byte[finfo_buf.length * finfo.length];
        for (int i = 0; i < all_buf.length; i++) {
            all_buf[i] = 0;
        }
        int result;
        try {
            result = GetFileInfo(all_buf);
        } catch (UnsatisfiedLinkError e) {
            throw new IOException("RpcNoSupportException");
        }
        ByteBuffer buffer = ByteBuffer.wrap(all_buf);
        // Example: with 3 elements and a 40-byte record, all_buf holds 120 bytes, and each get
        // copies the next 40. Element 0 reads bytes 0-39, element 1 bytes 40-79 and element 2
        // bytes 80-119.
        for (int i = 0; i < finfo.length; i++) {
            // finfo_buf is reused as scratch, so each record is loaded into its element before the
            // next get overwrites it.
            buffer.get(finfo_buf);
            finfo[i].serialFromBuffer(finfo_buf);
        }
        return result;
    }

    /**
     * Receives the concatenated record buffer. Direct callers should size it as a whole number of
     * FILE_INFO records, as the wrapper does.
     */
    public native static int GetFileInfo(byte[] finfo) throws IOException;

    public native static int GetTermInfo(byte[] TermInfo) throws IOException;

    public native static int iPedCheckPanInputInterval(byte ucEnble) throws IOException;

    public native static int GetPaxBaseCfgValue(byte[] cfg, byte[] value) throws IOException;

    /**
     * This method, open_rpc and close_rpc declare no IOException and can be called outside a try
     * block, though a missing symbol still raises UnsatisfiedLinkError.
     */
    public native static int is_rpc_connected();

    public native static int open_rpc();

    public native static int usbSwitch(byte type) throws IOException;

    public native static void close_rpc();

    public native static int Netioctl(int port, int ioctl_cmd, int property) throws IOException;

    public native static int EnumFont(byte[] str, int direction) throws IOException;

    public native static int ReadFontLib(int offset, byte[] fontData, int readLen) throws IOException;

    public native static void s_GetMatrixDot(byte[] str, byte[] dot, byte[] len, byte flag) throws IOException;

    public native static void InitFileSys() throws IOException;

    public native static int getPaxBaseStatus() throws IOException;

    public native static void FsRecycle(int flag) throws IOException;

    public native static int GetTermInfoExt(byte[] TermInfo, int flag) throws IOException;

    /**
     * Has the same parameter list as PedGetPinBlock, so switching a call between the two needs
     * only the method name changed.
     */
    public native static int PedGetPinBlockSM4(byte Mode, byte[] Pin, byte[] Data, byte[] KeyInfo, byte MkSk, int FormatFactor) throws IOException;

    public native static int PedSM3(byte[] pDataBuff, byte[] pOutHash, byte len) throws IOException;

    public native static int GetHardwareConfig(byte[] Option, byte[] Hwid, int HwidLen) throws IOException;

    public native static int PedFaceSM4(byte Mode, byte[] indata, byte[] outdata, byte[] enckey, byte bEncrypt) throws IOException;

    public native static int PedFaceCalcDES(byte ucMode, byte[] pKey, int unKeyLen, byte[] psData, byte unDataLen) throws IOException;

    public native static int PedTdesPan(int unPanLen, int unUnpredNumLen, byte[] psPanBlock, byte[] psPanData) throws IOException;

    public native static int PedTdesPanDukpt(byte ucAlgIndex, byte[] incard, int unIncardLen, byte[] outcard, byte[] outLen) throws IOException;

    public native static int PedGenSM2KeyPair(byte[] publickey, byte[] privatekey, short key_len) throws IOException;

    public native static int PedSM2Sign(byte keyidx, byte typehash, byte[] IDA, byte[] data, byte[] signOut) throws IOException;

    public native static int PedSM2Verify(byte keyidx, byte[] UID, byte[] plain, byte[] signature) throws IOException;

    public native static int PedWriteSM2Key(byte keyidx_prvk, byte keyidx_pubk, byte[] keyinfo) throws IOException;

    /**
     * OutLen is a short[], so a length can be written back; as a signed short it reads as at most
     * 32767.
     */
    public native static int PedSM2Recover(byte keyidx, byte[] InputBuff, short InLen, byte[] OutputBuff, short[] OutLen, byte mode) throws IOException;

    public native static int PedWriteSM2CipherKey(byte keyidx, byte typehash, byte dstkeylegth, byte keytype, byte[] pOutData) throws IOException;

    public native static int PedGetSaltAttr(int ucEnable, byte[] psSession, int[] unKeyLen, byte[] psSalt) throws IOException;

    /**
     * Uses the same null-tolerant serialization as PedWriteKey for the key and KCV objects. DataIn
     * and PinBlock pass through untouched by Java, and nothing is reloaded into the model objects
     * afterwards.
     */
    public static int PedReGenPinBlock(byte UpdateFlag, ST_KEY_INFO KeyInfoIn, ST_KCV_INFO KcvInfoIn, byte[] DataIn, byte[] PinBlock, byte Mode) throws IOException {
        byte[] KcvInfoIn_buf = null;
        byte[] KeyInfoIn_buf = null;
        if (KeyInfoIn != null) {
            KeyInfoIn_buf = KeyInfoIn.serialToBuffer();
        }
        if (KcvInfoIn != null) {
            KcvInfoIn_buf = KcvInfoIn.serialToBuffer();
        }
        try {
            return PedReGenPinBlock(UpdateFlag, KeyInfoIn_buf, KcvInfoIn_buf, DataIn, PinBlock, Mode);
        } catch (UnsatisfiedLinkError e) {
            throw new IOException("RpcNoSupportException");
        }
    }

    public native static int PedReGenPinBlock(byte UpdateFlag, byte[] KeyInfoIn, byte[] KcvInfoIn, byte[] DataIn, byte[] PinBlock, byte Mode) throws IOException;

    public native static int PedPinEndGetPinBlock(byte UpdateFlag, byte[] PinBlock, byte[] DataIn, byte Mode) throws IOException;

    /**
     * Like PedVerifyCipherPin, this serializes RsaPinKeyIn with no null check, so a null key
     * object fails with NullPointerException before reaching native code.
     */
    public static int PedPinEndVerifyCipherPin(byte UpdateFlag, RSA_PINKEY RsaPinKeyIn, byte[] IccRespOut, byte Mode) throws IOException {
        byte[] RsaPinKeyIn_buf = RsaPinKeyIn.serialToBuffer();
        try {
            return PedPinEndVerifyCipherPin(UpdateFlag, RsaPinKeyIn_buf, IccRespOut, Mode);
        } catch (UnsatisfiedLinkError e) {
            throw new IOException("RpcNoSupportException");
        }
    }

    public native static int PedPinEndVerifyCipherPin(byte UpdateFlag, byte[] RsaPinKeyIn, byte[] IccRespOut, byte Mode) throws IOException;

    public native static int PedPinEndGetPinDukpt(byte DstKeyIndex,
                                                  byte[] pinBlock, byte[] DataIn, byte[] KeyInfo, byte Mode) throws IOException;

    public native static int PedPinEndVerifyPlainPin(byte UpdateFlag, byte[] IccRespOut, byte Mode) throws IOException;

    public native static int PedGetMacSM(byte Mode, byte[] InData, byte[] OutData, byte[] KeyInfo, byte MkSk) throws IOException;

    /**
     * Only the optional KCV object is serialized, and a null KCV becomes a null buffer. KeyVarIn
     * is passed as the caller's own array.
     */
    public static int PedWriteKeyVar(byte UpdateFlag, byte SrcKeyType, byte DstKeyIndex, byte[] KeyVarIn, ST_KCV_INFO KcvInfoIn) throws IOException {
        byte[] KcvInfoIn_buf = null;
        if (KcvInfoIn != null) {
            KcvInfoIn_buf = KcvInfoIn.serialToBuffer();
        }
        try {
            return PedWriteKeyVar(UpdateFlag, SrcKeyType, DstKeyIndex, KeyVarIn, KcvInfoIn_buf);
        } catch (UnsatisfiedLinkError e) {
            throw new IOException("RpcNoSupportException");
        }
    }

    public native static int PedWriteKeyVar(byte UpdateFlag, byte SrcKeyType, byte DstKeyIndex, byte[] KeyVarIn, byte[] KcvInfoIn) throws IOException;

    public native static int PedSM4(byte Mode, byte[] indata, byte[] outdata, byte[] enckey, byte bEncrypt) throws IOException;

    public native static int PedCalcAes(byte mK, byte[] data, byte[] result, byte[] keyinfo, byte bEncrypt) throws IOException;

    public native static int PedCalcDesExMode(byte ucSrcBuf, byte[] DstBuf, byte[] PinBuf, byte[] Len, byte mode) throws IOException;

    /**
     * cmd and resp are the only arguments, so all input and output for this call travels through
     * these two caller-owned arrays.
     */
    public native static int PedCmd(byte[] cmd, byte[] resp) throws IOException;

    public native static int PedControl(int[] data, int mod) throws IOException;

    public native static int PedChallengeWICKey(byte dstindex, byte keyalg, byte keybylen, byte[] N, byte[] authcode, byte[] pnE) throws IOException;

    public native static int PedCmdM1Authority(byte ucScsCode, byte ucBlkIndex, byte ucPinBuf, byte[] pCardSn) throws IOException;

    /**
     * Declares no IOException. resp_len is an int[], which lets native code hand back a response
     * length alongside resp.
     */
    public native static int transDataSubDevice(byte[] cmd, byte[] resp, int[] resp_len);

    public native static int ScanOpenHW() throws IOException;

    public native static int ScanCloseHW() throws IOException;

    public native static int ScanReadHW(byte[] KeyLen, byte[] Key, int WaitTime) throws IOException;

    public native static int ScanStopHW() throws IOException;

    /**
     * Uses the same optional KCV serialization as PedWriteTIK; AesKey and Ksn reach the native
     * overload as raw arrays.
     */
    public static int PedAesDukptWriteTIK(byte ndrgIndex, byte nAesKeyIndex, byte[] AesKey, byte[] Ksn,
                                          ST_KCV_INFO KcvInfo) throws IOException {
        byte[] KcvInfo_buf = null;
        if (KcvInfo != null) {
            KcvInfo_buf = KcvInfo.serialToBuffer();
        }
        try {
            return PedAesDukptWriteTIK(ndrgIndex, nAesKeyIndex, AesKey, Ksn, KcvInfo_buf);
        } catch (UnsatisfiedLinkError e) {
            throw new IOException("RpcNoSupportException");
        }
    }

    public native static int PedAesDukptWriteTIK(byte ndrgIndex, byte nAesKeyIndex, byte[] AesKey, byte[] Ksn,
                                                 byte[] KcvInfo) throws IOException;

    public native static int PedAesDukptGetKSN(byte nDrgIndex, byte[] Ksn, byte[] pResult) throws IOException;

    public native static int PedAesDukptIncreaseKsn(byte nDrgIndex) throws IOException;

    /**
     * nAesKeyIndex is a byte[] here and in PedAesDukptGetPin, but a single byte in
     * PedAesDukptDataCalc and PedAesDukptWriteTIK, so callers cannot pass the same value type to
     * all four.
     */
    public native static int PedAesDukptGetMac(byte nDrgIndex, byte[] nAesKeyIndex, byte[] InData, byte[] Ksn,
                                               byte[] OutData, int DataLen, byte Option) throws IOException;

    public native static int PedAesDukptDataCalc(byte nDrgIndex, byte nAesKeyIndex, byte[] InputData,
                                                 byte[] Ksn, byte[] OutData, byte[] OutDataLen, byte[] Ksi, int nDataLen, byte EncryFlag) throws IOException;

    /**
     * pTimeOutMS is a 64-bit long passed by value, so the call cannot change the caller's
     * variable.
     */
    public native static int PedAesDukptGetPin(byte nDrgIndex, byte[] nAesKeyIndex, byte[] InputData,
                                               byte[] OutData, byte[] Ksn, byte[] Ksi, int OutDataLen, byte EcbFlag, long pTimeOutMS) throws IOException;

    public native static int PedAesDataCalcsession(byte[] incard, byte[] outcard, byte[] outLen, byte[] Ksi, byte bEncrypt) throws IOException;

    public native static int setKeyboardLayoutInfo(byte[] originatedParams) throws IOException;

    public native static int setCustomKeyLayout(byte[] keyLayout, byte[] subLayout) throws IOException;

    public native static int setCustomKeyLayoutOnce(byte[] keyLayout, byte[] subLayout) throws IOException;

    public native static int setKeyboardLayoutMode(byte mode) throws IOException;

    public native static void setKeyboardLayoutLandscape(boolean landscape) throws IOException;

    public native static int CashBoxStatus() throws IOException;

    public native static void CashBoxPopup() throws IOException;

    public native static int SoundPlay(byte[] param, int type) throws IOException;

    /**
     * ucKeyLen and ucKCVLen are signed bytes, so lengths above 127 must be passed as negative
     * casts.
     */
    public native static int NpPedWriteKey(byte ucSrcKeyType, byte ucSrcKeyIdx, byte ucDstKeyType, byte ucDstKeyIdx, byte ucKeyLen, byte[] sKeyValue,
                                           byte ucKCVLen, byte ucKCVMethod, byte[] sKCV) throws IOException;

    public native static int NpPedWriteKeyVar(int srcKeyType, int srcKeyIdx, int dstKeyType, int dstKeyIdx, byte[] xorVarIn) throws IOException;

    public native static int NpPedGenRandomKey(int keyType, int keyIdx, int keyLen) throws IOException;

    public native static int NpPedGenRsaKey(byte keyIdx, byte exponent, int modulusLen, int flag) throws IOException;

    public native static int NpPedExportKey(byte[] dataIn, byte[] dataOut, int keyType, int keyIdx, byte[] dataOutLen) throws IOException;

    /**
     * Differs from NpPedExportKey by an explicit dataInLen, so the input length need not equal
     * dataIn.length.
     */
    public native static int NpPedExportKey1(byte[] dataIn, int dataInLen, byte[] dataOut, int keyType, int keyIdx, byte[] dataOutLen) throws IOException;

    public native static int NpPedExportKeyOAEP(byte[] dataIn, int dataInLen, byte[] dataOut, int keyType, int keyIdx, byte[] dataOutLen) throws IOException;

    public native static int SetCHDEncryptParam(byte type, byte[] inData, int inDataLen, int padCharLeft) throws IOException;

    public native static int SetCHDEncryptAlg(int algo) throws IOException;

    public native static int Sle4428Open(byte ucVccMode) throws IOException;

    public native static int Sle4428Close(byte ucLightOff) throws IOException;

    public native static int Sle4428Reset(byte ucVccMode, byte[] pucAtr) throws IOException;

    /**
     * CzEepAddr and ReadVoByteCn are signed shorts, which bounds both address and count at 32767
     * in Java.
     */
    public native static int Sle4428ReadWithPB(byte Option, short CzEepAddr, short ReadVoByteCn, byte[] OutData) throws IOException;

    public native static int Sle4428ReadWithoutPB(byte Option, short CzEepAddr, short ReadVoByteCn, byte[] OutData) throws IOException;

    public native static int Sle4428WriteWithPB(byte Option, short CzEepAddr, short WriteByteCn, byte[] InData) throws IOException;

    public native static int Sle4428WriteWithoutPB(byte Option, short CzEepAddr, short WriteByteCn, byte[] InData) throws IOException;

    public native static int Sle4428SetPB(byte Option, short CzEepAddr, short Data, byte[] InData) throws IOException;

    public native static int Sle4428ReadPinCounter(byte Option, byte[] OutCounter) throws IOException;

    public native static int Sle4428VerifyPin(byte Option, byte[] pwd) throws IOException;

    public native static int Sle4428EditPin(byte Option, byte[] pwd) throws IOException;

    public native static int Sle4428EditPinCounter(byte Option, byte Counter) throws IOException;

    public native static int Sle4428IccInit(byte FpType, byte[] OutAtr) throws IOException;

    public native static int VpEncryptData(int ucScsCode, byte[] InData, byte[] OutData, int[] OutDataLen) throws IOException;

    public native static int VpEncryptData_E(byte mode, int ucScsCode, byte[] InData, byte[] OutData, int[] OutDataLen) throws IOException;

    public native static int VpInitContext(byte mode, byte[] appid, byte[] InData, int[] datalen) throws IOException;

    public native static int VpInitContextWithAuthInfo(byte mode, byte[] appid, byte[] InData, byte[] AuthInfo, int[] datalen) throws IOException;

    public native static int VpSetIdle() throws IOException;

    public native static int VpSetKeyPeriod(int period) throws IOException;

    public native static int VpDestroyContext() throws IOException;

    public native static int VpRetrieveEtb(byte[] OutData, int[] OutDataLen) throws IOException;

    public native static int VpRetrieveEtb_E(byte mode, byte[] OutData, int[] OutDataLen) throws IOException;

    public native static int VpGetVersionInfo(byte[] OutData, int[] OutDataLen, byte[] Version) throws IOException;

    public native static int VpGenerateTerminalAuthVerificationHash(byte mode, byte[] OutData, int[] OutDataLen) throws IOException;

    public native static int VpGenerateTerminalEnrollmentETB(byte mode, byte[] OutData, int[] OutDataLen) throws IOException;

    /**
     * mode is an int here, but a byte in the Vp init methods.
     */
    public native static int TaInitContext(int mode, byte[] appid, byte[] InData) throws IOException;

    public native static int TaEncryptData(int ucScsCode, byte[] InData, byte[] OutData, int[] OutDataLen, byte[] ExtData) throws IOException;

    public native static int TaDestroyContext(int mode) throws IOException;

    /**
     * Serializes both key objects with no null checks, so either being null throws
     * NullPointerException. Nothing is reloaded afterwards, and the native int result is returned.
     */
    public static int RSAKeyPairVerify(R_RSA_PUBLIC_KEY PublicKey, R_RSA_PRIVATE_KEY PrivateKey) throws IOException {
        byte[] PublicKey_buf = PublicKey.serialToBuffer();
        byte[] PrivateKey_buf = PrivateKey.serialToBuffer();
        try {
            return RSAKeyPairVerify(PublicKey_buf, PrivateKey_buf);
        } catch (UnsatisfiedLinkError e) {
            throw new IOException("RpcNoSupportException");
        }
    }

    public native static int RSAKeyPairGen(byte[] Pars, byte[] KeyInfo, int mlen, int nExplen) throws IOException;

    public native static int RSAKeyPairVerify(byte[] KeyInfo, byte[] KeyInfo2) throws IOException;

    public native static int RSARecover(byte[] Pars, int mlen, byte[] InData, int DataLen, byte[] PubKeyInfo, byte[] OutData) throws IOException;

    public native static int getDeviceInfo(byte[] buf) throws IOException;

    public native static int VpEncryptDataNoSigFile(int ucScsCode, byte[] InData, byte[] OutData, int[] OutDataLen) throws IOException;

    public native static int VpEncryptDataNoSigFile_E(byte mode, int ucScsCode, byte[] InData, byte[] OutData, int[] OutDataLen) throws IOException;

    public native static int VpInitContextNoSigFile(byte mode, byte[] appid, byte[] InData, int[] datalen) throws IOException;

    public native static int VpSetIdleNoSigFile() throws IOException;

    public native static int GetIccTrackData_Encrypt(byte mode, byte file, byte[] OutData, byte[] OutLen) throws IOException;

    public native static int IccCommand_Encrypt(byte ucScsCode, byte keyType, byte[] InData, byte[] OutData) throws IOException;

    public native static int MagRead_Encrypt(byte[] Track1, byte[] OutLen) throws IOException;

    public native static void EXReadSN(byte[] buf) throws IOException;

    /**
     * The raw form behind getPaxBaseInfo, distinguished only by the capital G. Calling it directly
     * skips the null-on-failure handling and returns the native code as is.
     */
    public native static int GetPaxBaseInfo(byte[] BaseInfo) throws IOException;

    /**
     * The raw form behind getPaxBaseExInfo; a direct caller must load the buffer into BASE_EX_INFO
     * itself.
     */
    public native static int GetPaxBaseExInfo(byte[] BaseExInfo) throws IOException;

    public native static int SysConfig(byte[] config, int data) throws IOException;

    /**
     * dataIn here is a single byte, not an array, and dataInLen is a short[], so besides dataOut
     * only the length can come back through an argument.
     */
    public native static int NPPedExportKeyEncByRsa(int transSrcKeyType, int transSrcKeyIdx, int dataInFormat, byte dataIn, short[] dataInLen, byte[] dataOut) throws IOException;

    /**
     * Converts only the optional ST_KCV_INFO, and a null KCV becomes a null buffer. dataIn and
     * ksnIn are passed on as the caller's arrays, with dataInLen sent separately as a short.
     */
    public static int NpPedWriteKeyEncByRsa(byte[] dataIn, short dataInLen, byte dataInFormat, byte prvKeyIdx, byte dstKeyType,
                                            byte dstKeyIdx, byte[] ksnIn, ST_KCV_INFO kcvInfoIn) throws IOException {
        byte[] kcvInfoIn_buf = null;
        if (kcvInfoIn != null) {
            kcvInfoIn_buf = kcvInfoIn.serialToBuffer();
        }
        try {
            return NpPedWriteKeyEncByRsa(dataIn, dataInLen, dataInFormat, prvKeyIdx, dstKeyType, dstKeyIdx, ksnIn,
                    kcvInfoIn_buf);
        } catch (UnsatisfiedLinkError e) {
            throw new IOException("RpcNoSupportException");
        }
    }

    public native static int NpPedWriteKeyEncByRsa(byte[] dataIn, short dataInLen, byte dataInFormat, byte prvKeyIdx, byte dstKeyType,
                                                   byte dstKeyIdx, byte[] ksnIn, byte[] kcvInfoIn) throws IOException;

    public native static int PedCalcDESDukpt(byte ucmode, int unInLen, byte[] pheDataIn, byte[] phekey, byte[] pheDataout, byte ucKeyLen) throws IOException;

    public native static int ASPedDeriveKey(byte srcKeyType, byte srcKeyIdx, byte dstKeyType, byte dstKeyIdx, byte[] drvData,
                                            byte[] drvIv, byte[] kcv, byte mode) throws IOException;

    public native static int ASPedLoadKEK(byte srcKeyType, byte srcKeyIdx, byte dstKeyType, byte dstKeyIdx, byte[] keyValue,
                                          byte[] kcv, int keyLen, byte[] ksn, byte mode) throws IOException;

    public native static int ASPedLoadKeyAsym(byte keyType, byte keyIdx, byte[] keyData, byte[] kcv, byte mode) throws IOException;

    public native static int ASPedRollKeys(byte srcKeyType, byte srcKeyIdx, byte dstKeyType, byte dstKeyIdx) throws IOException;

    public native static int TrsysEraseKeys() throws IOException;

    /**
     * modulusLen is a short here but an int in NpPedGenRsaKey, so the same int value needs a cast
     * for this call only.
     */
    public native static int TrsysGenRsaKey(byte keyIdx, byte keyType, byte exponent, short modulusLen, byte mode) throws IOException;

    public native static int TrsysReadRsaCert(byte[] cert) throws IOException;

    public native static int TrsysReadRsaPubKey(byte[] pubKey) throws IOException;

    public native static int TrsysWriteKeyEncryptedRsa(byte[] dataIn, int dataInLen, int dstKeyType, int dstKeyIdx, byte[] ksn,
                                                       byte[] kcv, byte[] extData) throws IOException;

    public native static int TrsysWriteRsaCert(byte[] cert) throws IOException;

    public native static int TrsysWriteRsaProtectKey(byte[] protectKey) throws IOException;

    //BGPedAPI
    public native static int BGPedGetMac(byte nMkSKIndex, short nKeyLen, byte[] psData, byte nLen, byte[] psOutMac) throws IOException;

    /**
     * nLen is a signed byte, so data lengths above 127 must be sent as negative casts: (byte) 200,
     * for example, is -56.
     */
    public native static int BGPedVerifyMac(byte nMkSKIndex, short nKeyLen, byte[] psData, byte nLen, byte[] psInMac) throws IOException;

    public native static int BGPedGetPinblock(byte nMkSKIndex, byte[] psDstPinBlock, byte ePinBlockFmt, byte[] psCardNo, byte[] psInPin, byte InPinAlgFlag, int nWaitPinTime) throws IOException;

    public native static int BGPedDes(byte nTPKIndex, short nLen, byte[] psData, byte nTPK_WK, byte[] TPKKeycheck, byte[] pheOutData) throws IOException;

    public native static int BGPedReadRsaKey(byte prik, byte[] KeyInfo) throws IOException;

    public native static int BGPedReadPpid(byte mode, byte[] KeyInfo) throws IOException;

    public native static int BGPedWritePpid(byte mode, byte[] KeyInfo) throws IOException;

    public native static int BGPedReadPpasn(byte mode, byte index, byte[] asn) throws IOException;

    public native static int BGPedWritePpasn(byte mode, byte[] ppasn) throws IOException;

    public native static int BGPedReadCipherPKtcu(byte mode, byte[] pKtcu) throws IOException;

    public native static int BGPedWriteCipherPKtcu(byte mode, int nLen, byte[] pKtcu) throws IOException;

    public native static int BGPedLoadKEK(byte nPpidFlag, byte nKeyType, byte nKeyLen, byte[] psKeyValue, byte[] pheKcv, int nMk, byte[] pheBdk, byte[] pheKek) throws IOException;

    /**
     * pePvvKey uses the C-style pePvvKey[][] declaration, which is the same type as byte[][].
     * Native code sees an array of byte arrays, and each inner array may differ in length or be
     * null.
     */
    public native static int BGPedLoadSessionKeys(byte[] psPek, byte pePvvKey[][], int nDrgLevel, byte[] pphInitPiv) throws IOException;

    public native static int BGPedRollKeys(byte nPpidFlag, byte nUpdateKeyType, byte nReserved, byte[] pheDrvData) throws IOException;

    public native static int BGPedGenerateKPE(byte nUpEncKeyType, byte nKpeKsnIdx, byte[] pKpeData, byte[] pKeCheck) throws IOException;

    public native static int BGPedGenerateKia(byte nKeyType, byte nJ, byte[] pucFmtAiicBlk, byte[] pucKiaKvc) throws IOException;

    public native static int BGPedLoadKca(byte nLen, byte Flag, byte[] pData, byte[] pucKcaKvc) throws IOException;

    public native static int BGPedGetKeyKvc(byte nWkIndex, byte nWkType, byte[] pucKvcOut) throws IOException;

    public native static int BGPedGetKi(byte[] nMxiIndex, short nLen, byte[] nInData, short len, byte[] Iv, byte[] nTPKIndex, byte nTPK_WK, byte[] TPKKeycheck) throws IOException;

    //WinPaxAPI
    public native static int WPPedGetTstKey(byte[] ucKey, byte ucGroupIndex, byte[] ucKeyIdx) throws IOException;

    /**
     * Has the same signature as BGPedGetKeyKvc, so only the name prefix selects between the two.
     */
    public native static int WPPedGetKeyKvc(byte nWkIndex, byte nWkType, byte[] pucKvcOut) throws IOException;

    public native static int WPPedGetMac(byte nMkSKIndex, short nKeyLen, byte[] psData, byte nLen, byte[] psOutMac) throws IOException;

    public native static int WPPedVerifyMac(byte nMkSKIndex, short nKeyLen, byte[] psData, byte nLen, byte[] psInMac) throws IOException;

    public native static int WPPedGetPinblock(byte nMkSKIndex, byte[] psDstPinBlock, byte ePinBlockFmt, byte[] psCardNo, byte[] psInPin, byte InPinAlgFlag, int nWaitPinTime) throws IOException;

    public native static int WPPedDes(byte nTPKIndex, short nLen, byte[] psData, byte nTPK_WK, byte[] TPKKeycheck, byte[] pheOutData) throws IOException;

    public native static int WPPedReadPpid(byte mode, byte[] KeyInfo) throws IOException;

    public native static int WPPedWritePpid(byte mode, byte[] KeyInfo) throws IOException;

    public native static int WPPedReadPpasn(byte mode, byte index, byte[] asn) throws IOException;

    public native static int WPPedWritePpasn(byte mode, byte[] ppasn) throws IOException;

    /**
     * Has the same parameter list as BGPedLoadKEK without the pheKcv array, so a call cannot be
     * switched between the two groups by changing only the prefix.
     */
    public native static int WPPedLoadKEK(byte nPpidFlag, byte nKeyType, byte nKeyLen, byte[] psKeyValue, int nMk, byte[] pheBdk, byte[] pheKek) throws IOException;

    /**
     * nPpidFlag is an int here and in WPPedLoadKtkSpn, but a byte in WPPedLoadKEK and
     * WPPedLoadMasterKeys.
     */
    public native static int WPPedLoadKtkMan(int nPpidFlag, byte[] paVarKek, byte[] paTestKek) throws IOException;

    public native static int WPPedLoadKtkSpn(int nPpidFlag, byte[] paTestKek) throws IOException;

    public native static int WPPedLoadMasterKeys(byte bIsPreviousKTK, byte nPpidFlag, byte nTestKTKFlag, byte nDbsIndex, byte nAlgFlag, int nInbdklen, byte[] pheBdk) throws IOException;

    /**
     * pIpek is an array of byte arrays, so each inner array is handed to native code as a separate
     * object, and each may differ in length.
     */
    public native static int WPPedRollKeys(byte[] pPek, byte[] pKpe, byte[][] pIpek, int nDrgLevel, byte[] psKsnDes) throws IOException;

    /**
     * Has the same parameter types as BGPedGenerateKPE; the two differ only in name prefix and the
     * name of the second parameter.
     */
    public native static int WPPedGenerateKPE(byte nUpEncKeyType, byte nUpEncKeyIdx, byte[] pKpeData, byte[] pKeCheck) throws IOException;
}
