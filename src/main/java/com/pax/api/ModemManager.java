/*
 * Exposes modem control (reset, dial, line status, send, receive, hook control, single-character
 * read and AT commands) by forwarding each request to the matching OsPaxApi call. Every such call
 * runs while holding the lock of the RpcClient obtained at construction, so modem requests are
 * serialized on that lock. A single lazily created instance connects through RpcClient and
 * registers itself, and finalize deregisters it and clears the singleton. Most methods turn a
 * nonzero result into a ModemException carrying that code. An IOException becomes an exception
 * carrying its message, and an UnsatisfiedLinkError becomes code 100.
 */
package com.pax.api;

import android.util.Log;

import com.pax.api.model.COMM_PARA;

import java.io.IOException;
import java.util.Arrays;

import pax.util.Lib;
import pax.util.OsPaxApi;
import pax.util.RpcClient;

/**
 * Wrapper Java class for Modem. See details from the each method.
 */
public class ModemManager {
    private static final String TAG = "ModemManager";
    /**
     * Its mLock guards every modem call; finalize sets it to null, and it is also the flag that
     * lets the cleanup run only once.
     */
    private RpcClient mRpcClient;
    /**
     * Cleared by finalize so that the next getInstance builds a new, newly registered instance.
     */
    private static ModemManager uniqueInstance = null;

    /**
     * A failed connection surfaces as code 99, and registration through synManagersStatus happens
     * only after the connection succeeds.
     */
    private ModemManager() throws ModemException {
        // Connect to Pos Process if failed than throw exception.
        try {
            mRpcClient = RpcClient.getInstance();
        } catch (PosSideException e) {
            e.printStackTrace();
            throw new ModemException((byte) 99);
        }
        RpcClient.synManagersStatus(this, true);
    }

    /**
     * Get Modem Manager instance.
     *
     * @return Instance of Modem Manager.
     * @throws ModemException
     */
    public static synchronized ModemManager getInstance() throws ModemException {
        // Creation happens inside a synchronized static method, so concurrent callers share one
        // instance. A constructor that throws leaves the field null, so a later call retries the
        // connection.
        if (uniqueInstance == null) {
            uniqueInstance = new ModemManager();
        }
        return uniqueInstance;
    }

    /**
     * Reset Modem.
     *
     * @throws ModemException
     * @ingroup api_communication
     */
    public void modemReset() throws ModemException {
        // Holding the shared RpcClient lock keeps this reset from interleaving with other calls
        // made under the same lock.
        synchronized (mRpcClient.mLock) {
            try {
                byte ret = OsPaxApi.ModemReset();
                if (ret != 0)
                    throw new ModemException(ret);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new ModemException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new ModemException((byte) 100);
            }
        }
    }

    /**
     * Dial the destination TelNo with parameters configured by MPara.
     *
     * @param MPara  Modem configuration.
     * @param TelNo  Telephone number to be dialed.
     * @param mode   Dialing mode.
     * @throws ModemException
     * @ingroup api_communication
     */
    public void modemDial(COMM_PARA MPara, String TelNo, byte mode) throws ModemException {
        synchronized (mRpcClient.mLock) {
            try {
                // A null number becomes a lone NUL, so the native side still receives a
                // terminated, empty string.
                if (TelNo == null)
                    TelNo = "\0";

                byte ret;
                // A null MPara sends a null parameter buffer; otherwise its serialized form is
                // sent. The number gets a trailing NUL unless it already ends in one: "123"
                // becomes the bytes '1','2','3',0 in the platform default charset.
                if (MPara == null)
                    ret = OsPaxApi.ModemDial(null, (TelNo.endsWith("\0") ? TelNo : TelNo + "\0").getBytes(), mode);
                else
                    ret = OsPaxApi.ModemDial(MPara.serialToBuffer(), (TelNo.endsWith("\0") ? TelNo : TelNo + "\0").getBytes(), mode);
                if (ret != 0)
                    throw new ModemException(ret);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new ModemException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new ModemException((byte) 100);
            }
        }
    }

    /**
     * Get detail of line status.
     *
     * @return line status.
     * @throws ModemException
     * @ingroup api_communication
     */
    public byte modemCheck() throws ModemException {
        synchronized (mRpcClient.mLock) {
            try {
                // The status byte is returned as is, with no nonzero check, so only transport or
                // link failures throw here.
                return OsPaxApi.ModemCheck();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new ModemException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new ModemException((byte) 100);
            }
        }
    }

    /**
     * Send data to the line.
     *
     * @param SendData  Data to be sent.
     * @throws ModemException
     * @ingroup api_communication
     */
    public void modemTxd(byte[] SendData) throws ModemException {
        synchronized (mRpcClient.mLock) {
            try {
                // A null SendData throws NullPointerException when its length is read, before the
                // native call. The length travels as a short.
                byte ret = OsPaxApi.ModemTxd(SendData, (short) SendData.length);
                if (ret != 0)
                    throw new ModemException(ret);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new ModemException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new ModemException((byte) 100);
            }
        }
    }

    /**
     * Receives data from line.
     *
     * @return bytes data.
     * @throws ModemException
     * @ingroup api_communication
     */
    public byte[] modemRxd() throws ModemException {
        int newLen;
        byte[] len = Lib.Serail2ByteArray((short) 2048);

        byte[] newRecvData;
        byte[] RecvData = new byte[2048];
        synchronized (mRpcClient.mLock) {
            try {
                byte ret;
                ret = OsPaxApi.ModemRxd(RecvData, len);
                if (ret != 0)
                    throw new ModemException(ret);
                else {
                    newLen = Lib.byteArray2Short(len);
                    newRecvData = new byte[newLen];
                    // Only the reported bytes are kept, so 5 received bytes yield a 5-byte array
                    // rather than the full 2048-byte buffer.
                    System.arraycopy(RecvData, 0, newRecvData, 0, newLen);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new ModemException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new ModemException((byte) 100);
            }
        }

        return newRecvData;
    }

    /**
     * Same pattern as hangOff, calling OnHook under the shared lock and mapping a nonzero result
     * to its code.
     */
    public void onHook() throws ModemException {
        synchronized (mRpcClient.mLock) {
            try {
                byte ret = OsPaxApi.OnHook();
                if (ret != 0)
                    throw new ModemException(ret);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new ModemException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new ModemException((byte) 100);
            }
        }
    }

    /**
     * Cancel currently communication, that is, to disconnect line.
     *
     * @throws ModemException
     * @ingroup api_communication
     */
    public void hangOff() throws ModemException {
        synchronized (mRpcClient.mLock) {
            try {
                byte ret = OsPaxApi.HangOff();
                if (ret != 0)
                    throw new ModemException(ret);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new ModemException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new ModemException((byte) 100);
            }
        }
    }

    /**
     * Get a character in the DMA mode.
     *
     * @return get character.
     * @throws ModemException
     * @ingroup api_communication
     */
    public byte modemAsyncGet() throws ModemException {
        synchronized (mRpcClient.mLock) {
            try {
                // One-byte out buffer that the native call fills with the fetched character.
                byte[] ch = new byte[1];
                byte ret = OsPaxApi.ModemAsyncGet(ch);
                if (ret != 0)
                    throw new ModemException(ret);
                else
                    return ch[0];
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new ModemException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new ModemException((byte) 100);
            }
        }
    }

    /**
     * Send AT command to modem and get respond.
     *
     * @param CmdStr      AT command.
     * @param TimeOut10ms Time out while get respond(unit:10ms).
     * @return response data.
     * @throws ModemException
     * @ingroup api_communication
     */
    public byte[] modemExCommand(String CmdStr, short TimeOut10ms) throws ModemException {
        // Indexed by ret - 1 for codes 1 to 3, so ret 2 gives "Command too long". Other nonzero
        // codes carry no text.
        String[] msg = {"Buffer full", "Command too long", "Unsupported command"};
        // The reply comes into a 2048-byte buffer, its length into RespLen (low byte first).
        byte[] RespData = new byte[2048];
        byte[] RespLen = new byte[2];
        // A null command is rejected with code 98 before the lock is taken. A missing terminator
        // is appended next, as in modemDial.
        if (CmdStr == null)
            throw new ModemException((byte) 98, "Null pointer exception");
        if (!CmdStr.endsWith("\0"))
            CmdStr += "\0";

        synchronized (mRpcClient.mLock) {
            try {
                byte ret = OsPaxApi.ModemExCommand(CmdStr.getBytes(), RespData, RespLen, TimeOut10ms);
                if (ret != 0)
                    if (ret >= 1 && ret <= 3)
                        throw new ModemException(ret, msg[ret - 1]);
                    else
                        throw new ModemException(ret);
                // Trims the reply to the reported length, so RespLen reporting 10 yields a 10-byte
                // array.
                RespData = Arrays.copyOf(RespData, Lib.byteArray2Short(RespLen));
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new ModemException(e.getMessage());
            } catch (UnsatisfiedLinkError e) {
                throw new ModemException((byte) 100);
            }
        }
        return RespData;
    }

    @Override
    public void finalize() throws ModemException {
        // Any Throwable raised during cleanup, including from super.finalize, is printed and
        // rethrown as code 99.
        try {
            // The null check makes a second call do nothing, because the first call clears
            // mRpcClient.
            if (mRpcClient != null) {
                System.out.println("ModemManager finalize()");
                // Deregisters before finalizing the client, reversing the order used in the
                // constructor.
                RpcClient.synManagersStatus(this, false);
                mRpcClient.finalize();
                mRpcClient = null;
                // Clearing the singleton lets getInstance create and register a fresh instance
                // afterward.
                uniqueInstance = null;
                super.finalize();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            throw new ModemException((byte) 99);
        }
    }
}
