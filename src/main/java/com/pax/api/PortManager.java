package com.pax.api;

import android.util.Log;

import com.pax.api.model.DEVICE_INFO;

import java.io.IOException;

import pax.util.ApComNative;
import pax.util.DevUtils;
import pax.util.OsPaxApi;
import pax.util.PaxUtil;
import pax.util.RpcClient;

/**
 * The <b>PortManager</b> class provides some method for operating the interface of
 * device (ie,some kind of interface of serial port、pinpad interface、USB & RF),
 * such as open, close ,etc, some peripheral devices need to communicate with device through
 * some kind of interface of device,its function are similar to the PC serial port,parallel port,
 * USB, etc. Generally, one connected peripheral device will take up
 * one of the interface of device.
 */
public class PortManager {
	
    private static final String TAG = "PortManager";
    
    /**
     * Created once by getInstance and cleared again by finalize, so a later getInstance call
     * builds a fresh instance.
     */
    private static PortManager uniqueInstance = null;

    /**
     * Set only by the D800 channel 0 open path and cleared by its close path, so it tracks opens
     * made through this object only.
     */
    private boolean apComIsOpen = false;		//Whether the channel 0 is already open on D800
	private RpcClient mRpcClient; 
    private boolean isD800 = false;			//Whether current device model is D800

    /**
     * Fails with CONN_ERROR when no RpcClient can be obtained; the model check runs once, so
     * isD800 is fixed for the life of the instance.
     */
    private PortManager() throws PortException {
		try {
			mRpcClient = RpcClient.getInstance();
		} catch (PosSideException e) {
			e.printStackTrace();
			throw new PortException(PosSideException.CONN_ERROR);
		}
		
		// Registers this manager with RpcClient; finalize undoes it with the false flag.
		RpcClient.synManagersStatus(this, true);
		isD800 = PaxUtil.isD800();
	}
    
    /**
     * This is a factory method that returns a management object of a certain interface of device.
     * For example, a PortManager object for serial port communication
     * @return a management object of a certain interface of device
     * @throws PortException If the connection to the device service fails
     */
    public static synchronized PortManager getInstance() throws PortException {
    	// The instance is created on the first call and reused afterwards.
    	if (uniqueInstance == null) { 
    		uniqueInstance = new PortManager(); 
        }
    	
        return uniqueInstance; 
    }
    
    /**
     * Returns false for the six 115200 odd/even parity combinations listed, compared
     * case-insensitively. Only an exact match is refused: "115200, 8, e, 1" with spaces passes
     * here but later fails to parse and gives -2.
     */
    private boolean checkAttr(String attr) {
    	boolean bRet = true;
    	String[] patterns = {"115200,7,o,1","115200,7,e,1","115200,7,e,2",
    			"115200,8,o,1","115200,8,e,1","115200,8,e,2"};
    	
    	//不可用的串口参数，不支持
    	for(String pattern: patterns) {
    		if(attr.equalsIgnoreCase(pattern)) {
    			bRet = false;
    			break;
    		}
    	}  
    	
    	return bRet;
    }
    
	//不加锁
    private void portOpenEx(byte channel, String attr, byte[] attrBytes) throws PortException {
		// Callers pick the lock (none, or mRpcClient.mLock); this method itself never locks.
		if (!isSupportChannel(channel)) {
			throw new PortException(2);
		}
		
		// On D800, channel 0 goes to ApComNative and is opened from the parsed text, so attrBytes
		// is not used on this path.
		if ((channel == 0) && isD800) {
			String newStr = attr.toUpperCase();

			// 检查分隔的个数
			String[] sz = newStr.split(",");
			// Anything other than four fields, or a refused combination, gives -2 before the
			// native open is tried.
			if ((sz.length != 4) || sz[2].isEmpty() || !checkAttr(newStr)) {
				throw new PortException(-2);
			}
			try {
				ApComNative.open(Integer.parseInt(sz[0]), Integer.parseInt(sz[1]),
						(byte) sz[2].charAt(0), Integer.parseInt(sz[3]));
				// Set only after open returns, so a failed parse leaves the flag unchanged.
				apComIsOpen = true;
			} catch (NumberFormatException e) {
				Log.e(TAG, "open serial port failed, NumberFormatException");
				throw new PortException(-2);
			}		
		} else {
			try {
				// D800 channel 1 is served by the native channel 0. The remap changes only the
				// local parameter, and it comes after the channel 0 test above, so the two never
				// collide.
				if ((channel == 1) && isD800) {
					channel = 0;		//D800，通道1映射为通道0
				}
				byte ret = OsPaxApi.PortOpen(channel, attrBytes);
				if (ret != 0) {
					// Any nonzero native result is passed on unchanged as the exception code.
					throw new PortException(ret);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new PortException(e.getMessage());
			} catch (UnsatisfiedLinkError ule) {
				// UnsatisfiedLinkError means the native method is missing from the loaded library;
				// it is reported as 100, "Not Support for this device".
				throw new PortException(100);
			}
		}	
	}
    
    /**
     * Open the interface of device with the specified channel and corresponding attribute
     * @param channel it is used to indicate a type in which channel of the interface of device is necessary
     * @param attr the property of the interface of device to be opened<br>
     * Refer to the following description:<br>
     * for serial port, according to the serial port of <b>baud rate,data bits,and parity,stop bit</b> 
     * set <br>
     * The parameters of <b>baud rate,data bits,parity and stop bit</b>,are represented by a string
     * separated by the <b><b>comma</b></b>: for example, "115200,8,n,1", on behalf of the baud rate 115200bps, 8 
     * bit data bits,no parity,1 bit stop bit.
     * For channel 11, a null or empty <code>attr</code> selects "115200,8,n,1".
     * @throws PortException If there were some exceptions,like, the interface device is not
     * supported ,or tx and rx pin conflict and so on,or if <code>attr</code> is null
	 * <li>
	 * 98 if <code>attr</code> is null or empty and the channel is not 11
	 * <li>
	 * 2 if the incorrect channel to port is given 
	 * <li>
	 * -2 if the attr is wrong, such as 115200, 8, n, 3
	 */
	public void portOpen(byte channel, String attr) throws PortException {
		byte[] attrBytes;

		// A null or empty attr is accepted only on channel 11, which falls back to 115200,8,n,1;
		// every other channel gets 98.
		if ((attr == null) || attr.isEmpty()) {
			if (channel != 11) {
				throw new PortException((byte) 98, "attr cannot be null or an empty string");
			} else {
				// The attribute is passed to native code as a NUL-terminated byte string.
				attrBytes = ("115200,8,n,1" + '\0').getBytes();		//默认波特率为115200
			}
		} else {
			attrBytes = (attr + '\0').getBytes(); 
		}
		
		// With multi-lock support the call runs unlocked; otherwise every port call is serialised
		// on the shared RPC lock.
		if (PaxUtil.isMultiLockSupport()) {
			portOpenEx(channel, attr, attrBytes);
		} else {
			synchronized (mRpcClient.mLock) {
				portOpenEx(channel, attr, attrBytes);
			}
		}
	}
		
	//不加锁
	private void portCloseEx(byte channel) throws PortException {	
		if (!isSupportChannel(channel)) {
			throw new PortException(2);
		}

		// Closing D800 channel 0 without a prior open through this object gives 3; the flag is
		// cleared only after close returns.
		if ((channel == 0) && isD800) {
			if (!apComIsOpen) {
				throw new PortException(3);
			}
			ApComNative.close();
			apComIsOpen = false;
		}else {
			try {
				if ((channel == 1) && isD800) {
					channel = 0;
				}
				byte ret = OsPaxApi.PortClose(channel);
				if (ret != 0) {
					throw new PortException(ret);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new PortException(e.getMessage());
			} catch (UnsatisfiedLinkError ule) {
				throw new PortException(100);
			}
		}	
	}
    
	/**
	 * Close the communication interface of the device
	 * @param channel it is used to indicate a type in which channel of the interface of device is necessary
	 * @throws PortException If there were some exceptions,like, the interface device is not
	 * supported, channel does not exist or error number, or close the cash machine communication 
	 * port fail
     * <li>
     * 2 if the channel is error
     * <li>
	 * 3 if this port has not been opened yet
 	 */
	public void portClose(byte channel) throws PortException {
		if (PaxUtil.isMultiLockSupport()) {
			portCloseEx(channel);
		} else {
			synchronized (mRpcClient.mLock) {
				portCloseEx(channel);
			}
		}
	}
    
	//不加锁
	private void portResetEx(byte channel) throws PortException {
		// The channel check is done by portReset before the lock is taken. On D800 channel 0,
		// reset only clears the ApComNative buffer.
		if ((channel == 0) && isD800) {
			if (!apComIsOpen) {
				throw new PortException(3);
			}
			ApComNative.clear_buffer();
			return;
		} else {
			try {
				if ((channel == 1) && isD800) {
					channel = 0;
				}
				byte ret = OsPaxApi.PortReset(channel);
				if (ret != 0) {
					throw new PortException(ret);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new PortException(e.getMessage());
			} catch (UnsatisfiedLinkError ule) {
				throw new PortException(100);
			}
		}	
	}
    
	/**
	 * Reset the communication interface, clear all transmission and receiving data from serial port
	 * @param channel it is used to indicate a type in which channel of the interface of device is necessary
	 * @throws PortException If there were some exceptions,like, the interface device is not
	 * supported or error number
 	 */
	public void portReset(byte channel) throws PortException {
		if (!isSupportChannel(channel)) {
			throw new PortException(2);
		}
		
		if (PaxUtil.isMultiLockSupport()) {
			portResetEx(channel);
		} else {
			synchronized (mRpcClient.mLock) {
				portResetEx(channel);
			}
		}
	}
    
	//不加锁
	private void portSendsEx(byte ucChannel, byte[] str) throws PortException {
		// For D800 channel 0 only -19 is mapped to an error (3, not open).
		if ((ucChannel == 0) && isD800) {
			int nRet = ApComNative.send(str);
			if (nRet == -19) {
				throw new PortException(3);
			}
		} else {
			try {
				if ((ucChannel == 1) && isD800) {
					ucChannel = 0;
				}
				byte ret = OsPaxApi.PortSends(ucChannel , str, str.length);
				if (ret != 0) {
					throw new PortException(ret);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new PortException(e.getMessage());
			} catch (UnsatisfiedLinkError ule) {
				throw new PortException(100);
			}
		}	
	}
    
    
	/**
	 * Send  data to the communication interface buffer of the device
	 * @param channel it is used to indicate a type in which channel of the interface of device is necessary
	 * @param str the data needs to be sent. And the data can not be null
	 * @throws PortException If there were some exceptions,<br>
	 * 3 if the interface device is not turned on, or 98 when <code>str</code> is null 
 	 */
	public void portSends(byte channel, byte[] str) throws PortException {
		// The null check comes first because the non-D800 path reads str.length.
		if (str == null) {
			throw new PortException((byte) 98, "str cannot be null.");
		}
		if (!isSupportChannel(channel)) {
			throw new PortException(2);
		}
		
		if (PaxUtil.isMultiLockSupport()) {
			portSendsEx(channel, str);
		} else {
			synchronized (mRpcClient.mLock) {
				portSendsEx(channel, str);
			}
		}
	}
    
	//不加锁
	private byte[] portRecvsEx(byte channel, int usRcvLen, int usTimeOut) throws PortException {
		// pszBuf is reused for every read on the D800 path and copied out, so ret holds the bytes
		// in arrival order.
		byte[] ret;
		byte[] pszBuf = new byte[usRcvLen];
		int actualRcvLen;
		int tmpUsRcvLen = usRcvLen;
		int totalLen = 0;
				
		// D800 channel 0 loops on recv until usRcvLen bytes have arrived or the elapsed time
		// passes usTimeOut.
		if ((channel == 0) && isD800) {
			long dwStart = System.currentTimeMillis();
			long dwEnd;
			int offset = 0;
			ret = new byte[usRcvLen];

			do {
				actualRcvLen = ApComNative.recv(pszBuf, usRcvLen, usTimeOut);
				dwEnd = System.currentTimeMillis();
				// A timeout with nothing received gives -1; once some bytes have arrived, the
				// timeout ends the loop and returns what was read.
				if ((actualRcvLen == 0) && (totalLen == 0) && (((dwEnd - dwStart) > usTimeOut))) {
					throw new PortException(-1);
				}

				if (actualRcvLen == -19) {
					throw new PortException(3);
				} else if (actualRcvLen < 0) {
					throw new PortException(actualRcvLen);
				} else if (actualRcvLen > 0) {
					System.arraycopy(pszBuf, 0, ret, offset, actualRcvLen);
					offset += actualRcvLen;
					totalLen += actualRcvLen;
					// usRcvLen counts down the bytes still wanted and also caps the next read, so
					// the copy at offset never overruns ret.
					usRcvLen -= actualRcvLen;
				} 
			} while (((dwEnd - dwStart) <= usTimeOut && (usRcvLen > 0)));

			// Example: asking for 10 and getting 4 before the timeout returns a 4-byte array.
			if (totalLen < tmpUsRcvLen) {
				byte[] temp = ret;
				ret = new byte[totalLen];
				System.arraycopy(temp, 0, ret, 0, totalLen);
			}

			return ret;
		} else {
			try {
				if ((channel == 1) && isD800) {
					channel = 0;
				}
				actualRcvLen = OsPaxApi.PortRecvs(channel, pszBuf, usRcvLen , usTimeOut);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new PortException(e.getMessage());
			} catch (UnsatisfiedLinkError ule) {
				throw new PortException(100);
			}

			// Negative native results become the exception code; zero yields an empty array.
			if (actualRcvLen < 0) {
				throw new PortException(actualRcvLen);
			}

			ret = new byte[actualRcvLen];
			System.arraycopy(pszBuf, 0, ret, 0, actualRcvLen);
			return ret;
	    }
	}

	/**
	 * It is used to read the data in the communication interface.  
	 * @param channel it is used to indicate a type in which channel of the interface of device is 
	 * necessary
	 * @param usRcvLen the maximum length (in bytes) can be received
	 * @param usTimeOut read port data within the specified time (in millisecond) 
	 * @return the received data, its length may be less than <code>usRcvLen</code>
	 * @throws PortException if <code>usRcvLen</code> &le; <code>0</code> or <br>
	 * 3 if the interface device is not turned on
	 */
	public byte[] portRecvs(byte channel,int usRcvLen, int usTimeOut) throws PortException {
		// 98 is raised before any lock is taken or buffer allocated, so a zero or negative length
		// never reaches native code.
		if (usRcvLen <= 0) { 
			throw new PortException((byte) 98, "usRcvLen must be greater than 0 ");
		}
		if (!isSupportChannel(channel)) {
			throw new PortException(2);
		}
		
		byte[] ret; 
		if (PaxUtil.isMultiLockSupport()) {
			ret = portRecvsEx(channel, usRcvLen, usTimeOut);
		} else {
			synchronized (mRpcClient.mLock) {
				ret = portRecvsEx(channel, usRcvLen, usTimeOut);
			}
		}
		return ret;
	}

	//不加锁
	private byte portTxPoolCheckEx(byte channel) throws PortException{
		try {
			if ((channel == 1) && isD800) {
				channel = 0;
			}
			byte ret = OsPaxApi.PortTxPoolCheck(channel);
			// Only 0 and 1 are treated as status; any other value is raised as an error code.
			if (ret != 0 && ret != 1) {
				throw new PortException(ret);
			}
			return ret;
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw new PortException(e.getMessage());
		} catch (UnsatisfiedLinkError ule) {
			throw new PortException(100);
		}
	}
    
	/**
	 * Checks whether there are the data to be sent in buffer
	 * @param channel it is used to indicate a type in which channel of the interface of device is
	 * necessary
	 * @return byte Status to indicate the buffer idle or busy.<br>
	 * 0 : The buffer of the interface of device is idle now.<br>
	 * Others: The buffer of the interface device is busy, and send buffer data can not be erased.
	 * @throws PortException If there were some exceptions
	 */
	public byte portTxPoolCheck(byte channel) throws PortException {
		if (!isSupportChannel(channel)) {
			throw new PortException(2);
		}

		byte ret;
		// The D800 channel 0 path runs without any lock. The size is capped at Byte.MAX_VALUE
		// before it is narrowed to a byte, so any pending data reads as nonzero (busy).
		if ((channel == 0) && isD800) {
			ret = (byte) Math.min(ApComNative.getTxSize(), Byte.MAX_VALUE);
		} else {
			if (PaxUtil.isMultiLockSupport()) {
				ret = portTxPoolCheckEx(channel);
			} else {
				synchronized (mRpcClient.mLock) {
					ret = portTxPoolCheckEx(channel);
				}
			}
		}
		
		return ret;	
	}

	//不加锁
	private byte[] portPeepEx(byte channel, short want_len) throws PortException {
		// want_len is a short checked to be > 0 by portPeep, so the buffer is at most 32767 bytes.
		byte[] buf = new byte[want_len]; 
		byte[] ret;
		
		try {
			if ((channel == 1) && isD800) {
				channel = 0;
			}
			int len = OsPaxApi.PortPeep(channel, buf, want_len);
			if (len < 0) {
				if (len == -2)
					throw new PortException((byte) len, "Channel number wrong.");
				else if (len == -3)
					throw new PortException((byte) len, "Unopened channel.");
				else if (len == -240)
					throw new PortException((byte) len, "Modem is running.");
				else
					throw new PortException((byte) len);
			}
			// Only the bytes the native call reports are returned; the rest of buf is dropped.
			ret = new byte[len];
			System.arraycopy(buf, 0, ret, 0, len);
			return ret;
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw new PortException(e.getMessage());
		} catch (UnsatisfiedLinkError ule) {
			throw new PortException(100);
		}
	}
    
	/**
	 * Preview the data in the receive buffer
	 * @param channel it is used to indicate a type in which channel of the interface of device is necessary
	 * @param want_len hope to get the data length in a receiving buffer
	 * @return a serial data
	 * @throws PortException If there were some exceptions,<br>
	 * 1) the interface device is not supported,<br>
	 * 2) -3 if the interface device is not turned on,<br>
	 * 3) the modem is running or <code>want_len</code> &le; <code>0</code> 
	 */
	public byte[] portPeep(byte channel, short want_len) throws PortException {
		if (!isSupportChannel(channel)) {
			throw new PortException(2);
		}
		// Peep is served only through OsPaxApi, so D800 channel 0 (the ApComNative path) is
		// refused with 2.
		if ((channel == 0) && isD800) {
			throw new PortException(2);
		}
		if (want_len <= 0) { 
			throw new PortException((byte) 98, "want_len must be greater than 0 ");
		}
		
		byte[] ret;
		if (PaxUtil.isMultiLockSupport()) {
			ret = portPeepEx(channel, want_len);
		} else {
			synchronized (mRpcClient.mLock) {
				ret = portPeepEx(channel, want_len);
			}
		}

		return ret;
	}

	
	//不加锁
	private void portUsbSwitchEx(boolean toSP) throws PortException {
		// Native switch flag: 1 switches USB to serial, 0 cancels.
		byte status = toSP ? (byte)1 : (byte)0;		
		try {
			OsPaxApi.usbSwitch(status);
		} catch (IOException e1) {
			e1.printStackTrace();
			throw new PortException(e1.getMessage());
		} catch (UnsatisfiedLinkError ule) {
			throw new PortException(100);
		}
	}	
    
	/**
	 * USB port switching to a serial port.
	 * @param toSP true-on behalf of the USB switch to serial port ;false-Cancel, USB switch to serial port conversion.
   	 * @throws PortException Whether to support the conversion between modules function
	 */
	public void portUsbSwitch(boolean toSP) throws PortException {
		if (PaxUtil.isMultiLockSupport()) {
			portUsbSwitchEx(toSP);
		} else {
			synchronized (mRpcClient.mLock) {
				portUsbSwitchEx(toSP);
			}
		}
	}

	//不加锁
	private int portAvailableDataLenEx(byte channel) throws PortException {
		// Negative lengths -2, -3 and -240 get fixed messages; other negatives keep only the code.
		try {
			//返回，大于0，可用的字节为数
			//0，没有可用数据
			//< 0，出错
			int len = OsPaxApi.PortAvailableDataLen(channel);
			if (len < 0) {
				if (len == -2) {
					throw new PortException((byte) len, "Channel number wrong.");
				} else if (len == -3) {
					throw new PortException((byte) len, "Unopened channel.");
				} else if (len == -240) {
					throw new PortException((byte) len, "Modem is running.");
				} else {
					throw new PortException((byte) len);
				}
			}

			return len;
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw new PortException(e.getMessage());
		} catch (UnsatisfiedLinkError ule) {
			throw new PortException(100);
		}
	}
    
	/**
	 * Preview the available data length of the receive buffer
	 * @param channel it is used to indicate a type in which channel of the interface of device is 
	 * necessary
	 * @return the available data length of the buffer
	 * @throws PortException if there were some exceptions,<br>
	 * 1) the interface device is not supported, <br>
	 * 2) -3 if the interface device is not turned on, <br>
	 * 3) the modem is running <br>
	 */
	public int portAvailableDataLen(byte channel) throws PortException {
		if (PaxUtil.isMultiLockSupport()) {
			return portAvailableDataLenEx(channel);
		} else {
			synchronized (mRpcClient.mLock) {
				return portAvailableDataLenEx(channel);
			}
		}
	}
	
    /**
     * All channels are treated as supported.
     */
    private boolean isSupportChannel(byte channel) {
        // Every channel passes, so the code-2 branches in the callers never fire.
        return true;
    }
    
	/**
	 * Get the list of supported interface.
	 * @return an array including the port list, or null if there is none
	 * @throws PortException if failed
	 */
	public int[] portInterfaceList() throws PortException {
		int count = 0;
		int[] tmp = new int[20];  
		
		DEVICE_INFO mDevInfo = DevUtils.getDeviceInfo(); 
		// Ports are listed from firmware info only when it reports support, in the order RS232,
		// pinpad, USB host, USB device.
		if ((mDevInfo.isFWSupport == 1) && (mDevInfo.isPortSupport != 0)) {			
			//串口
			if (mDevInfo.RS232PortsNum > 0) {
				for (int i = 0; i < mDevInfo.RS232PortsNum; i++) {
					tmp[count] = mDevInfo.RS232Ports[i];
					count++;
				}
			}
		
			//密码键盘
			if (mDevInfo.pinpadPortsNum > 0) {
				for (int i = 0; i < mDevInfo.pinpadPortsNum; i++) {
					tmp[count] = mDevInfo.pinpadPorts[i];
					count++;
				}
			}

			//USB
			if (mDevInfo.usbHostPort > 0) {
				tmp[count] = mDevInfo.usbHostPort;
				count++;
			}
			
			if (mDevInfo.usbDevPort > 0) {
				tmp[count] = mDevInfo.usbDevPort;
				count++;
			}
			
			// Returns null rather than an empty array when firmware lists no ports.
			if (count == 0) {
				return null;
			}else {
				int[] ret = new int[count];
				System.arraycopy(tmp, 0, ret, 0, count);
				return ret;
			}			
		}else {
			
			//非固件接入时返回固定的端口列表
			if (isD800) {
				int[] ret = new int[4];
				
				ret[0] = 0;
				ret[1] = 1;
				ret[2] = 3;
				ret[3] = 11;
				return ret;
			}else {
				int[] ret = new int[1];
				
				ret[0] = 11;
				return ret;

			}
		}
	}

	/**
	 * Guarded by mRpcClient, so only the first call unregisters and releases the client. Any
	 * failure, including one from super.finalize, is rethrown as CONN_ERROR.
	 */
	public void finalize() throws PortException  {  	 
		 try {	            
			if (mRpcClient != null) {
				System.out.println("PortManager finalize()");
				
				RpcClient.synManagersStatus(this, false);
				mRpcClient.finalize();	
				mRpcClient = null;
				uniqueInstance = null;
				super.finalize();
			}
		 } catch (Throwable t) {
			t.printStackTrace();
			throw new PortException(PosSideException.CONN_ERROR);
		 }
	};
}
