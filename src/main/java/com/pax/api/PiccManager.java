/*
 * A process-wide singleton that drives the contactless (PICC) card reader by forwarding each
 * request to the native OsPaxApi layer. Each public method picks a path: it calls its private "Ex"
 * helper directly when PaxUtil.isMultiLockSupport() is true, and otherwise calls it while holding
 * the lock object of the shared RpcClient, so reader calls from different managers do not overlap.
 * Each helper turns a nonzero native response code into a PiccException, an IOException into
 * PiccException.getPiccException, and a missing native method into code 100. The typical order is
 * open, detect, exchange or Mifare operations, then remove and close.
 */
package com.pax.api;

import android.util.Log;

import com.pax.api.model.APDU_RESP;
import com.pax.api.model.APDU_SEND;
import com.pax.api.model.PICC_PARA;

import java.io.IOException;
import java.util.Arrays;

import pax.util.OsPaxApi;
import pax.util.PaxUtil;
import pax.util.RpcClient;

/**
 * 管理 RFID
 */
public class PiccManager {

	private static final String TAG = "PiccManager";
	
    /**
     * The one instance handed out by getInstance; finalize sets it back to null so that a later
     * getInstance builds and registers a fresh manager.
     */
    private static PiccManager uniqueInstance = null;
    /**
     * Obtained once in the constructor; its mLock field is the monitor every public method
     * synchronizes on when multi-lock support is off.
     */
    private RpcClient mRpcClient = null;

    /**
     * If the RPC client cannot be obtained, the PosSideException's message is turned into a
     * PiccException, so no half-built manager is ever stored.
     */
    private PiccManager() throws PiccException {
        try {
            mRpcClient = RpcClient.getInstance();
        } catch (PosSideException e) {
            e.printStackTrace();
            throw PiccException.getPiccException(e.getMessage());
        }

        // Registers this manager as active with the RPC client; finalize makes the matching call
        // with false.
        RpcClient.synManagersStatus(this, true);
    }

    /**
     * Synchronized so that two threads calling this for the first time cannot each create and
     * register their own manager.
     */
    public static synchronized PiccManager getInstance() throws PiccException {
        if (uniqueInstance == null) {
            uniqueInstance = new PiccManager();
        }

        return uniqueInstance;
    }

    /**
     * A nonzero native result is thrown as its own code, and transport failures come back as
     * PiccException rather than IOException.
     */
    private void piccOpenEx() throws PiccException {
        try {
            byte responseCode = OsPaxApi.PiccOpen();
            if (0 != responseCode) {
                throw new PiccException(responseCode);
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw PiccException.getPiccException(e.getMessage());
            
        } catch (UnsatisfiedLinkError e) {
        	// Raised when the native PiccOpen symbol cannot be linked, which this class reports
        	// with the same code 100 in every helper.
        	throw new PiccException((byte) 100);
        }
    }
    
    /**
     * 打开天线射频电源
     * @throws PiccException
     */
    public void piccOpen() throws PiccException {
        // The same two-way choice appears in every public method, and the helper's result or
        // exception passes through unchanged on either path.
        if (PaxUtil.isMultiLockSupport()) {
            piccOpenEx();
        } else {
            synchronized (mRpcClient.mLock) {
                piccOpenEx();
            }
        }
    }

    /**
     * Sends the PICC parameters to the native setup call for the given mode and returns them
     * rebuilt from the same buffer.
     */
    private PICC_PARA piccSetupEx(byte mode, PICC_PARA picc_para) throws PiccException {
        // Modes 0x77 and 0x57 need a caller-supplied parameter object, so null is rejected with
        // code 98 before any native call.
        if (((mode == 0x77) || (mode == 0x57)) && picc_para == null) {
            throw new PiccException((byte) 98, "PICC_PARA cannot be null.");
        }

        // For every other mode a default PICC_PARA is sent, so callers may pass null when they
        // only want to read, reset or power off.
        if (picc_para == null) {
            picc_para = new PICC_PARA();
        }

        byte[] sent = picc_para.serialToBuffer();

        try {
            byte responseCode = OsPaxApi.PiccSetup(mode, sent);
            if (0 != responseCode) {
                throw new PiccException(responseCode);
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw PiccException.getPiccException(e.getMessage());
        } catch (UnsatisfiedLinkError e) {
        	throw new PiccException((byte) 100);
        }

        // The buffer that was sent is parsed again here, so any values the native call wrote into
        // it, as in the read-current-parameters modes, are returned to the caller.
        picc_para.serialFromBuffer(sent);

        return picc_para;
    }

    /**
     * 打开/关闭天线射频电源，修改PICC参数设置
     * @param mode：1、0x77/0x57返回开卡参数设置；2、0x78/0x58更新PICC_PARA中的修改参数；3、0x79/0x59恢复初始默认参数；4、0x7A/0x5A读取当前参数；5、0x7B/0x5B电源关闭
     * @throws PiccException
     */
    public PICC_PARA piccSetup(byte mode, PICC_PARA picc_para) throws PiccException {
        if (PaxUtil.isMultiLockSupport()) {
            return piccSetupEx(mode, picc_para);
        } else {
            synchronized (mRpcClient.mLock) {
                return piccSetupEx(mode, picc_para);
            }
        }
    }

    //该函数无效
    @Deprecated
    public void piccSetupIdCard(byte mode, int uiDirectTransmit) throws PiccException {

    }

    /**
     * Polls for a card and fills the fixed-size out-arrays, which are then wrapped in a
     * PiccCardInfo.
     */
    private PiccCardInfo piccDetectEx(byte Mode) throws PiccException {
        byte[] cardType = new byte[1];
        byte[] cid = new byte[1];
        byte[] SerialInfo = new byte[32];
        byte[] Other = new byte[300];

        try {
            // cardType and cid are one-byte holders, SerialInfo holds a length byte plus up to 31
            // serial bytes, and Other is a 300-byte block passed through unchanged.
            byte responseCode = OsPaxApi.PiccDetect(Mode, cardType, SerialInfo, cid, Other);
            if (0 != responseCode) {
                // Codes 3 and 34 are treated as "no card ready yet" and return null instead of
                // throwing, so a caller can keep polling in a loop.
                if ((responseCode == 3) || (responseCode == 34)) {
                    return null;
                }

                throw new PiccException(responseCode);
            }

            // The first byte of SerialInfo is read as the serial length, and the serial bytes
            // follow it. A length above 31 is cut to 31.
            int len = SerialInfo[0];
            // For example, a first byte of 8 copies SerialInfo[1..8] into an 8-byte serial, and a
            // first byte of 40 is capped so only SerialInfo[1..31] is copied.
            if (len > 31) {
                len = 31;
            }

            byte[] serial = new byte[len];
            System.arraycopy(SerialInfo, 1, serial, 0, len);
            return new PiccCardInfo(cardType, serial, cid, Other);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw PiccException.getPiccException(e.getMessage());
        } catch (UnsatisfiedLinkError e) {
        	throw new PiccException((byte) 100);
        }
    }

    /**
     * 查寻卡，激活卡片
     * @param Mode：寻卡模式
     * @return 卡片信息，需要重新寻卡时为null
     * @throws PiccException
     */
    public PiccCardInfo piccDetect(byte Mode) throws PiccException {
    	PiccCardInfo cardInfo;
        if (PaxUtil.isMultiLockSupport()) {
        	cardInfo = piccDetectEx(Mode);
        } else {
            synchronized ((mRpcClient.mLock)) {
            	cardInfo = piccDetectEx(Mode);
            }
        }
        return cardInfo;
    }

    /**
     * Works like the single-argument detect, except that the caller may supply the initial content
     * of the Other buffer.
     */
    private PiccCardInfo piccDetectEx(byte mode, byte[] otherInfo) throws PiccException {
        byte[] cardType = new byte[1];
        byte[] cid = new byte[1];
        byte[] SerialInfo = new byte[32];
        byte[] other = new byte[300];
        // Only modes 0x76 and 0x56 use otherInfo. Its copy replaces the 300-byte default, so the
        // buffer the native call sees has otherInfo's length and the caller's array is left
        // untouched.
        if (((mode == 0x76) || (mode == 0x56)) && otherInfo != null) {
            other = Arrays.copyOf(otherInfo, otherInfo.length);
        }
        try {
            byte responseCode = OsPaxApi.PiccDetect(mode, cardType, SerialInfo, cid, other);
            if (0 != responseCode) {
                if ((responseCode == 3) || (responseCode == 34)) {
                    return null;
                }

                throw new PiccException(responseCode);
            }
            int len = SerialInfo[0];
            if (len > 31) {
                len = 31;
            }
            byte[] serialInfo = new byte[len];
            System.arraycopy(SerialInfo, 1, serialInfo, 0, len);
            return new PiccCardInfo(cardType, serialInfo, cid, other);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw PiccException.getPiccException(e.getMessage());
        } catch (UnsatisfiedLinkError e) {
        	throw new PiccException((byte) 100);
        }
    }

    /**
     * 查寻卡，激活卡片
     * @param mode：0x76/0x56寻所有卡片；0x72/0x52寻I_A和I_B
     * @param otherInfo：仅在0x76/0x56模式下使用
     * @return 卡片信息，需要重新寻卡时为null
     * @throws PiccException
     */
    public PiccCardInfo piccDetect(byte mode, byte[] otherInfo) throws PiccException {
    	PiccCardInfo cardInfo;
        if (PaxUtil.isMultiLockSupport()) {
        	cardInfo = piccDetectEx(mode, otherInfo);
        } else {
            synchronized (mRpcClient.mLock) {
            	cardInfo = piccDetectEx(mode, otherInfo);
            }
        }
        return cardInfo;
    }

    /**
     * Serializes the command APDU, has the native layer exchange it with the card, and returns the
     * parsed response.
     */
    private APDU_RESP piccIsoCommandEx(byte cid, APDU_SEND ApduSend) throws PiccException {
        APDU_RESP ApduRecv = new APDU_RESP();
        if (ApduSend == null) {
            throw new PiccException((byte) 98, "APDU_SEND cannot be null.");
        }

        byte[] sent = ApduSend.serialToBuffer();
        // A serialized empty APDU_RESP gives the receive buffer its size for the native call to
        // write into.
        byte[] recv = ApduRecv.serialToBuffer();

        try {
            byte responseCode = OsPaxApi.PiccIsoCommand(cid, sent, recv);
            // The response is parsed before the code is checked, but when the code is nonzero the
            // parsed object is discarded by the throw.
            ApduRecv.serialFromBuffer(recv);
            if (0 != responseCode) {
                throw new PiccException(responseCode);
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw PiccException.getPiccException(e.getMessage());
        } catch (UnsatisfiedLinkError e) {
        	throw new PiccException((byte) 100);
        }
        return ApduRecv;
    }

    /**
     * 交换命令
     * @param cid：I_A(0)或I_B(1)卡片操作pcd_interface为delay和manual模式才有效
     * @throws PiccException
     */
    public APDU_RESP piccIsoCommand(byte cid, APDU_SEND ApduSend) throws PiccException {
    	// This preset response object is always overwritten by the helper's result, or dropped if
    	// the helper throws.
    	APDU_RESP ApduRecv = new APDU_RESP();
        if (PaxUtil.isMultiLockSupport()) {
        	ApduRecv = piccIsoCommandEx(cid, ApduSend);
        } else {
            synchronized (mRpcClient.mLock) {
            	ApduRecv = piccIsoCommandEx(cid, ApduSend);
            }
        }
        return ApduRecv;
    }

    /**
     * Each listed removal code is thrown with its own message, and code 21 is thrown with only its
     * code. Any other value, including 0, returns normally.
     */
    private void piccRemoveEx(byte cardMode, byte cid) throws PiccException {
        try {
            byte responseCode = OsPaxApi.PiccRemove(cardMode, cid);
            if (responseCode == 1) {
                throw new PiccException(responseCode, "Parameter error.");
            } else if (responseCode == 2) {
                throw new PiccException(responseCode, "Module is not opened.");
            } else if (responseCode == 3) {
                throw new PiccException(responseCode, "Card is not activated.");
            } else if (responseCode == 4) {
                throw new PiccException(responseCode, "Transmission error.");
            } else if (responseCode == 5) {
                throw new PiccException(responseCode, "Protocol error.");
            } else if (responseCode == 6) {
                throw new PiccException(responseCode, "Card is still in inductive area");
            } else if (responseCode == 21) {
                throw new PiccException(responseCode);
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw PiccException.getPiccException(e.getMessage());
        } catch (UnsatisfiedLinkError e) {
        	throw new PiccException((byte) 100);
        }
    }

    /**
     * 射频卡下电
     * @param cardMode：0 卡片正常下电。1 卡片连续快速寻找，除了Mifare卡外，其他寻到的卡大于一张时，以ESC取消流程并退出。
     * @param cid：I_A(0)或I_B(1)卡片操作 pcd_interface为delay和manual模式才有效
     * @throws PiccException
     */
    public void piccRemove(byte cardMode, byte cid) throws PiccException {
        if (PaxUtil.isMultiLockSupport()) {
            piccRemoveEx(cardMode, cid);
        } else {
            synchronized (mRpcClient.mLock) {
                piccRemoveEx(cardMode, cid);
            }
        }
    }

    /**
     * The native return value is ignored, so only transport or link failures can make this throw.
     */
    private void piccCloseEx() throws PiccException {
        try {
            OsPaxApi.PiccClose();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw PiccException.getPiccException(e.getMessage());
        } catch (UnsatisfiedLinkError e) {
        	throw new PiccException((byte) 100);
        }
    }

    /**
     * 关闭天线射频电源
     * @throws PiccException
     */
    public void piccClose() throws PiccException {
        if (PaxUtil.isMultiLockSupport()) {
            piccCloseEx();
        } else {
            synchronized (mRpcClient.mLock) {
                piccCloseEx();
            }
        }
    }

    /**
     * Authenticates a Mifare block with the given command, key and card serial. A nonzero result
     * is thrown as its code.
     */
    private void m1AuthorityEx(byte m1cmd, byte blkNo, byte[] pwd, byte[] serialNo) throws PiccException {
        try {
            byte responseCode = OsPaxApi.M1Authority(m1cmd, blkNo, pwd, serialNo);
            if (0 != responseCode) {
                throw new PiccException(responseCode);
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw PiccException.getPiccException(e.getMessage());
        } catch (UnsatisfiedLinkError e) {
        	throw new PiccException((byte) 100);
        }
    }

    /**
     * Mifare 卡认证
     * @param m1Cmd：0x60/61密码认证带扇区值块操作
     * @param blkNo：block号
     * @param pwd：fixed 6 bytes length password buffer
     * @param serialNo：4 Bytes Serial Number
     * @throws PiccException
     */
    public void m1Authority(byte m1Cmd, byte blkNo, byte[] pwd, byte[] serialNo) throws PiccException {
        if (PaxUtil.isMultiLockSupport()) {
            m1AuthorityEx(m1Cmd, blkNo, pwd, serialNo);
        } else {
            synchronized (mRpcClient.mLock) {
                m1AuthorityEx(m1Cmd, blkNo, pwd, serialNo);
            }
        }
    }

    /**
     * The 16-byte buffer is filled by the native read and returned only when the result code is 0.
     */
    private byte[] m1ReadBlockEx(byte blkNo) throws PiccException {
        byte[] blkValue = new byte[16];

        try {
            byte responseCode = OsPaxApi.M1ReadBlock(blkNo, blkValue);
            if (0 != responseCode) {
                throw new PiccException(responseCode);
            }
            return blkValue;
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw PiccException.getPiccException(e.getMessage());
        } catch (UnsatisfiedLinkError e) {
        	throw new PiccException((byte) 100);
        }
    }

    /**
     * 读 Mifare块
     * @param blkNo：block号
     * @return 16 Bytes Received Data
     * @throws PiccException
     */
    public byte[] m1ReadBlock(byte blkNo) throws PiccException {
    	byte[] blkValue;
        if (PaxUtil.isMultiLockSupport()) {
        	blkValue = m1ReadBlockEx(blkNo);
        } else {
            synchronized (mRpcClient.mLock) {
            	blkValue = m1ReadBlockEx(blkNo);
            }
        }
        return blkValue;
    }

    /**
     * Writes the given block bytes as they are. The length is not checked here before the native
     * call.
     */
    private void m1WriteBlockEx(byte blkNo, byte[] blkValue) throws PiccException {
        try {
            byte responseCode = OsPaxApi.M1WriteBlock(blkNo, blkValue);
            if (0 != responseCode) {
                throw new PiccException(responseCode);
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw PiccException.getPiccException(e.getMessage());
        } catch (UnsatisfiedLinkError e) {
        	throw new PiccException((byte) 100);
        }
    }

    /**
     * 写 Mifare块操作
     * @param blkNo：block号
     * @param blkValue：16 Bytes Data to Write
     * @throws PiccException
     */
    public void m1WriteBlock(byte blkNo, byte[] blkValue) throws PiccException {
        if (PaxUtil.isMultiLockSupport()) {
            m1WriteBlockEx(blkNo, blkValue);
        } else {
            synchronized (mRpcClient.mLock) {
                m1WriteBlockEx(blkNo, blkValue);
            }
        }
    }

    /**
     * Runs a Mifare value command on blkNo and can place the result in updateBlkNo. A nonzero
     * result is thrown as its code.
     */
    private void m1OperateEx(byte m1Cmd, byte blkNo, byte[] value, byte updateBlkNo) throws PiccException {
        try {
            byte responseCode = OsPaxApi.M1Operate(m1Cmd, blkNo, value, updateBlkNo);
            if (0 != responseCode) {
                throw new PiccException(responseCode);
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw PiccException.getPiccException(e.getMessage());
        } catch (UnsatisfiedLinkError e) {
        	throw new PiccException((byte) 100);
        }
    }

    /**
     * Mifare 用户金额操作
     * @param m1Cmd：0xC0/0xC1/0xC2
     * @param blkNo：block号
     * @param value：16 Bytes Data to Write
     * @param updateBlkNo：指将要操作的数据记录转移至此block，若源block值不改变，则此参数可为0x00
     * @throws PiccException
     */
    public void m1Operate(byte m1Cmd, byte blkNo, byte[] value, byte updateBlkNo) throws PiccException {
        if (PaxUtil.isMultiLockSupport()) {
            m1OperateEx(m1Cmd, blkNo, value, updateBlkNo);
        } else {
            synchronized (mRpcClient.mLock) {
                m1OperateEx(m1Cmd, blkNo, value, updateBlkNo);
            }
        }
    }
    
    /**
     * As with close, the native result is not checked, so only transport or link failures throw.
     */
    private void piccLightEx(byte ucLedIndex, byte ucOnOff) throws PiccException {
    	try {
            OsPaxApi.PiccLight(ucLedIndex, ucOnOff);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw PiccException.getPiccException(e.getMessage());
        } catch (UnsatisfiedLinkError e) {
        	throw new PiccException((byte) 100);
        }
    }

    /**
     * Sets the status of PICC LIGHTS
     * @param ucLedIndex：LED Index
     * @param ucOnOff：OFF(0)/ON(1)
     * @throws PiccException
     */
    @Deprecated
    public void piccLight(byte ucLedIndex, byte ucOnOff) throws PiccException {
    	if (PaxUtil.isMultiLockSupport()) {
            piccLightEx(ucLedIndex, ucOnOff);
        } else {
            synchronized (mRpcClient.mLock) {
                piccLightEx(ucLedIndex, ucOnOff);
            }
        }
    }

    /**
     * Configures FeliCa rate and polarity. A nonzero result is thrown as its code.
     */
    private void piccInitFelicaEx(byte ucRate, byte ucPol) throws PiccException {
        try {
            byte responseCode = OsPaxApi.PiccInitFelica(ucRate, ucPol);
            if (0 != responseCode) {
                throw new PiccException(responseCode);
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw PiccException.getPiccException(e.getMessage());
        } catch (UnsatisfiedLinkError e) {
        	throw new PiccException((byte) 100);
        }
    }

    /**
     * felica init
     * @param ucRate：211k/212k(00);424k(01)
     * @param ucPol：sync FeliCa hexadecimal: 4D48h (01)
     * @throws PiccException
     */
    public void piccInitFelica(byte ucRate, byte ucPol) throws PiccException {
        if (PaxUtil.isMultiLockSupport()) {
            piccInitFelicaEx(ucRate, ucPol);
        } else {
            synchronized (mRpcClient.mLock) {
                piccInitFelicaEx(ucRate, ucPol);
            }
        }
    }

    /**
     * Selects the ISO15693 coding mode. A nonzero result is thrown as its code.
     */
    private void piccInitIso15693Ex(byte ucDataCodeMode) throws PiccException {
        try {
            byte responseCode = OsPaxApi.PiccInitIso15693(ucDataCodeMode);
            if (0 != responseCode) {
                throw new PiccException(responseCode);
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw PiccException.getPiccException(e.getMessage());
        } catch (UnsatisfiedLinkError e) {
        	throw new PiccException((byte) 100);
        }
    }

    /**
     * ISO15693 Init
     * @param ucDataCodeMode： 0 means DataCodingMode High Apeed mode; 1 means Low Apeed mode
     * @throws PiccException
     */
    public void piccInitIso15693(byte ucDataCodeMode) throws PiccException {
        if (PaxUtil.isMultiLockSupport()) {
            piccInitIso15693Ex(ucDataCodeMode);
        } else {
            synchronized (mRpcClient.mLock) {
                piccInitIso15693Ex(ucDataCodeMode);
            }
        }
    }

    /**
     * Sends raw bytes to the card and returns only the bytes the native layer reports as received.
     */
    private byte[] piccCmdExchangeEx(byte[] paucInData, int puiRecLen) throws PiccException {

        // A one-element array lets the native call read the buffer capacity and write back the
        // actual received length.
        int[] prl = new int[1];
        prl[0] = puiRecLen;
        byte[] paucOutData = new byte[puiRecLen];

        try {
            byte responseCode = OsPaxApi.PiccCmdExchange(paucInData.length, paucInData, prl, paucOutData);
            if (responseCode == 0) {
                // For example, if the native layer reports 12 in prl[0], only the first 12 of the
                // puiRecLen buffer bytes are copied into the returned array.
                int lenOut = prl[0];
                byte[] ret = new byte[lenOut];
                System.arraycopy(paucOutData, 0, ret, 0, lenOut);

                return ret;
            } else if (responseCode == 1) {
                throw new PiccException(responseCode, "Parameter error.");
            } else if (responseCode == 2) {
                throw new PiccException(responseCode, "Module not opened.");
            } else if (responseCode == 3) {
                throw new PiccException(responseCode, "Card is not activated.");
            } else if (responseCode == 4) {
                throw new PiccException(responseCode, "Transmission error.");
            } else if (responseCode == 5) {
                throw new PiccException(responseCode, "Protocol error.");
            } else if (responseCode == 21) {
                throw new PiccException(responseCode, "Command timeout.");
            } else {
                throw new PiccException(responseCode, "Unknown error.");
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw PiccException.getPiccException(e.getMessage());
        } catch (UnsatisfiedLinkError e) {
        	throw new PiccException((byte) 100);
        }
    }

    /**
     * Exchanges commands
     * @param paucInData： Input Data Pointer
     * @param puiRecLen：Expected Received Data Length (a 2048-byte receive buffer is always used)
     * @throws PiccException
     */
    public byte[] piccCmdExchange(byte[] paucInData, int puiRecLen) throws PiccException {

        // Null or empty input is rejected with code 1 before any lock is taken or native call
        // made.
        if (paucInData == null || paucInData.length == 0) {
            throw new PiccException((byte) 1, "Parameter error.");
        }
        byte[] bs;
        if (PaxUtil.isMultiLockSupport()) {
            // The caller's puiRecLen is not passed on, so the helper always gets a 2048-byte
            // receive buffer on both paths.
            bs = piccCmdExchangeEx(paucInData, 2048);
        } else {
            synchronized (mRpcClient.mLock) {
                bs = piccCmdExchangeEx(paucInData, 2048);
            }
        }
        return bs;
    }

    /**
     * Restarts the reader's RF carrier. A nonzero result is thrown as its code.
     */
    private void piccResetCarrierEx() throws PiccException {
        try {
            byte responseCode = OsPaxApi.PiccResetCarrier();
            if (0 != responseCode) {
                throw new PiccException(responseCode);
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw PiccException.getPiccException(e.getMessage());
        } catch (UnsatisfiedLinkError e) {
        	throw new PiccException((byte) 100);
        }
    }

    /**
     * Resets carrier for non-contact module (the anti-collision configuration functions are only valid by calling this API).
     * @throws PiccException
     */
    public void piccResetCarrier() throws PiccException {

        if (PaxUtil.isMultiLockSupport()) {
            piccResetCarrierEx();
        } else {
            synchronized (mRpcClient.mLock) {
                piccResetCarrierEx();
            }
        }
    }

    @Override
	public void finalize() throws PiccException {
		try {
			// Once mRpcClient is null, later calls do nothing, so the teardown runs at most once
			// per instance.
			if (mRpcClient != null) {
				System.out.println("PiccManager finalize()");
				RpcClient.synManagersStatus(this, false);
				mRpcClient.finalize();
				mRpcClient = null;
				uniqueInstance = null;
				super.finalize();
			}
		} catch (Throwable e) {
			e.printStackTrace();
			// Any failure during teardown is printed and reported as code 99.
			throw new PiccException((byte) 99);
		}
	}
    
    /**
     * A non-static inner class, so each instance is tied to a PiccManager. The detect helpers
     * build it from their output buffers.
     */
    public class PiccCardInfo {

        public byte CardType;
        public byte[] SerialInfo = null;
        public byte CID;
        public byte[] Other = null;

        public PiccCardInfo() {

        }
        /**
         * Keeps only the first byte of cardType and cid, while serialNo and other are stored as
         * the given arrays without copying.
         */
        public PiccCardInfo(byte[] cardType, byte[] serialNo, byte[] cid, byte[] other) {
        	this.CardType = cardType[0];
        	this.SerialInfo  = serialNo;
        	this.CID = cid[0];
        	this.Other  = other;
        }

        /**
         * Fills a default-constructed instance the same way the four-argument constructor does.
         */
        public void setOutput(byte[] cardType, byte[] serialNo, byte[] cid, byte[] other) {
        	this.CardType = cardType[0];
        	this.SerialInfo  = serialNo;
        	this.CID = cid[0];
        	this.Other  = other;
        }
    }
}
