/*
 * Drives one USB device over bulk endpoints and turns its replies and key frames into results for
 * the caller. Call init first: it stores the Context and UsbManager that openPort later uses for
 * the broadcast receiver and permission checks. openPort claims interface 0, picks the endpoints
 * and starts a ReceiverData thread. That thread polls the IN endpoint, scans each chunk for a
 * key-press frame (posted to the main thread) and appends the bytes to a bounded byte queue.
 * sendAndReceive(bytes, boolean) writes one padded packet, then drains that queue until a CR LF
 * pair or the timeout; detaching the open device, or calling closeport, stops the thread and
 * releases everything.
 */
package com.rscja.deviceapi.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.rscja.deviceapi.interfaces.KeyEventCallback;
import com.rscja.utility.StringUtility;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * USB串口操作
 *
 */
public class USBUtil {
	private UsbManager usbManager;
	private UsbDevice currDevice;
	private UsbDeviceConnection usbConnection;
	private UsbEndpoint usbEndpointOut;
	private UsbEndpoint usbEndpointIn;
	private UsbInterface usbInterface;
	/**
	 * Milliseconds; used both as the bulk write timeout in send and as the reply wait in
	 * sendAndReceive.
	 */
	private final int timeOut = 500; // USB通信超时时间

	/**
	 * Created once in registerReceiver and set to null in unRegisterReceiver; requestPermission
	 * asks for access only while it is non-null.
	 */
	private PendingIntent mPermissionIntent;
	
	private KeyEventCallback KeyEventCallback = null;
	private UsbReceiver usbReceiver = null;
	private Context context;
	private String TAG = "DeviceAPI_USBUtil";
	/**
	 * Volatile because the caller's thread writes it and the ReceiverData loop reads it on every
	 * pass.
	 */
	private volatile boolean isRuning = false;
	private ReceiverData receiverDataThread = null;
	/**
	 * Always true, so every chunk the thread reads is also queued for getQueueData.
	 */
	private final boolean isPassive = true;
	private final boolean isDebug = false; // 是否打开日志
	private final int MSG_KEYDOWN = 0x00;

	public void setKeyEventCallback(KeyEventCallback KeyEventCallback) {
		this.KeyEventCallback = KeyEventCallback;
	}

	public USBUtil() {
	}

	/**
	 * USB加入读写监控
	 */
	public int openPort(UsbDevice device) {
		// An already open connection returns 0 without checking that the given device is the open
		// one.
		if (this.usbConnection == null) {
			registerReceiver(context);
			if (device != null) {
				// 获取USB接口
				usbInterface = device.getInterface(0);
				// Returns 1 after asking for permission; the grant broadcast is only logged, so
				// the caller must call openPort again once access is granted.
				if (!hasPermission(device)) {
					log("openPort 没有 USB 权限.");
					requestPermission(device);
					return 1;
				}

				this.usbConnection = usbManager.openDevice(device);
				if (this.usbConnection == null) {
					log("openPort usbConnection == null.");
				} else {
					if (usbConnection.claimInterface(usbInterface, true)) {
						log("openPort 找到 USB 设备接口.");
						UsbEndpoint end;
						// Every endpoint that is not IN is taken as OUT; with several of one
						// direction, the last one wins.
						for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
							end = usbInterface.getEndpoint(i);
							if (end.getDirection() == UsbConstants.USB_DIR_IN) {
								usbEndpointIn = end;
								log("openPort usbEndpointIn = " + end);
							} else {
								usbEndpointOut = end;
								log("openPort  usbEndpointOut = " + end);
							}
						}

						// The endpoints must be set before this call, because run sizes its read
						// buffer from the IN endpoint.
						startReceiverThread();
						this.currDevice = device;
						return 0;
					} else {
						// Closes the connection and sets it to null so a later openPort retries
						// from the start.
						usbConnection.close();
						this.usbConnection = null;
						log("openPort 没有找到 USB 设备接口.");
					}
				}
			}

			// Reached for a null device, a failed openDevice or a failed claim; the broadcast
			// receiver registered above stays registered.
			return -1;
		}
		log("usb已经连接.");
		return 0;
	}

	/**
	 * Returns the device that was open, or null if no connection existed; the polling flag is
	 * cleared before the interface is released.
	 */
	public synchronized UsbDevice closeport() {
		UsbDevice device = null;
		stopReceiverThread();
		unRegisterReceiver();
		if (this.usbConnection == null) {
			log("closeport usbConnection == null");
		} else {
			try {
				usbConnection.releaseInterface(usbInterface);
				usbConnection.close();
				this.usbConnection = null;
				usbEndpointIn = null;
				usbEndpointOut = null;
				usbInterface = null;
				log("closeport Device closed.");
			} catch (Exception e) {
				log("closeport Exception: " + e.getMessage());
			}
			// Set even when release or close threw, so currDevice is always cleared.
			device = currDevice;
			currDevice = null;
		}
		return device;
	}

	/**
	 * usb 接收数据
	 */
	public byte[] receive() {
		log("receive data==================================>");
		// Reads straight from the IN endpoint and does not touch the queue that the background
		// thread fills.
		if (this.usbConnection != null && this.usbEndpointIn != null) {
			int inMax = this.getInputMax();
			ByteBuffer byteBuffer = ByteBuffer.allocate(inMax);
			// Reads one packet through an asynchronous request. The whole inMax-sized buffer is
			// returned, zero-filled past the received bytes. If requestWait hands back a different
			// request, the result is null; this one may still be queued then, so it is closed only
			// when it came back.
			UsbRequest usbRequest = new UsbRequest();
			usbRequest.initialize(this.usbConnection, usbEndpointIn);

			usbRequest.queue(byteBuffer, inMax);
			log("receive usbConnection.requestWait()........");
			if (this.usbConnection.requestWait() == usbRequest) {
				usbRequest.close();
				byte[] result = byteBuffer.array();
				if (result != null) {
					getKeyData(result);
				} else {
					log("receive null");
				}
				return result;
			} else {
				log("receive null (usbConnection.requestWait() != usbRequest)");
				return null;
			}
		} else {
			log("receive usbConnection==null || usbEndpointIn==null");
		}
		return null;
	}

	/**
	 * USB发送数据
	 */
	public int send(byte[] bytes) {
		log("send");
		// Error codes: -10001 no connection or OUT endpoint, -10002 null data, -10003 data longer
		// than one packet; otherwise the bulkTransfer result.
		if (this.usbConnection != null && this.usbEndpointOut != null) {
			int outMax = getOutMax();
			if (bytes == null) {
				log("send bytes==null");
				return -10002;
			} else if (bytes.length > outMax) {
				log("send  bytes.length=" + bytes.length + "  ,outMax=" + outMax);
				return -10003;
			} else {
				// Pads to a full packet: with a 64-byte endpoint, a 5-byte command goes out as
				// those 5 bytes followed by 59 zeros.
				byte[] sendData = new byte[outMax];
				System.arraycopy(bytes, 0, sendData, 0, bytes.length);

				log("send data==================================>");
				log("send data=" + StringUtility.bytes2HexString2(sendData, sendData.length));
				int reuslt = this.usbConnection.bulkTransfer(usbEndpointOut, sendData, sendData.length, timeOut);
				log("send result=" + reuslt);
				return reuslt;
			}
		} else {
			log("send usbConnection==null || usbEndpointOut==null");
			return -10001;
		}
	}

	/**
	 * 发送数据后，接收返回数据
	 *
	 * @param bytes 发送的指令
	 * @return 返回数据。如果没有返回数据，则返回null
	 */
	private synchronized byte[] sendAndReceive(byte[] bytes) {
		log("sendAndReceive");
		int reuslt = this.send(bytes);
		byte[] receiveytes = null;
		// A read happens only after a positive write count; the 10 ms sleep gives the device time
		// to answer before receive is called.
		if (reuslt > 0) {
			SystemClock.sleep(10);
			// 接收返回数据
			receiveytes = this.receive();

			if (receiveytes == null || receiveytes.length <= 0) {
				receiveytes =  null;// 没有返回数据
			}
		}
		return receiveytes;
	}
	
	/**
	 * With isInventory false, queued bytes are cleared first so earlier traffic cannot be taken as
	 * this reply; with true, they are kept. Returns null if the send fails or no CR LF pair
	 * arrives within timeOut.
	 */
	public synchronized byte[] sendAndReceive(byte[] bytes, boolean isInventory){
		log("sendAndReceive isInventory=" + isInventory);
		
		if (!isInventory) {//不用缓存
			cleanCache();
		}
		
		byte[] receiveytes = null;
		int reuslt = send(bytes);
		if(reuslt > 0){
			receiveytes = getQueueData(timeOut);
			log("接受返回的数据：");
			log(receiveytes);
		}
		return receiveytes;
	}

	/**
	 * 是否有USB权限
	 */
	private boolean hasPermission(UsbDevice m) {
		return usbManager.hasPermission(m);
	}

	/**
	 * 请求获取USB权限
	 */
	private void requestPermission(UsbDevice m) {
		if (m != null) {
			if (usbManager.hasPermission(m)) {
				log("requestPermission 已经获取到权限");
			} else {
				if (mPermissionIntent != null) {
					usbManager.requestPermission(m, mPermissionIntent);
					log("requestPermission 请求USB权限");
				} else {
					log("requestPermission 请注册USB广播");
				}
			}
		}
	}

	/**
	 * 得到要写入数据的输出端点的最大字符数
	 */
	private int getOutMax() {
		// Returns 0 before the port is opened and after it is closed.
		if(usbEndpointOut == null){
			return 0;
		}
		int inMax = usbEndpointOut.getMaxPacketSize();
		log("usbEndpointOut   inMax=" + inMax);
		return inMax;
	}

	/**
	 * 得到要读取数据输入端点的最大字符数
	 */
	private int getInputMax() {
		if(usbEndpointIn == null){
			return 0;
		}
		int inMax = usbEndpointIn.getMaxPacketSize();
		log("usbEndpointIn   inMax=" + inMax);
		return inMax;
	}

	/**
	 * 初始化
	 */
	public synchronized void init(Context context) {
		this.context = context;
		usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
	}

	/**
	 * 得到已连接的USB设备
	 */
	public synchronized List<UsbDevice> getDeviceList(Context context) {
		// Creates the UsbManager here if init was not called.
		if (context == null) {
			return null;
		}
		if (usbManager == null) {
			usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		}

		HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
		Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();

		List<UsbDevice> usbDevices = new ArrayList<>();
		while (deviceIterator.hasNext()) {
			UsbDevice device = deviceIterator.next();
			usbDevices.add(device);
			log("getDeviceList getDeviceName=" + device.getDeviceName());
		}

		return usbDevices;
	}

	/**
	 * 根据USB的vid和pid 获取设备
	 */
	public UsbDevice getUsbDevice(int vendorId, int productId) {
		// Returns the first match; usbManager must already be set by init or getDeviceList.
		HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
		Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
		while (deviceIterator.hasNext()) {
			UsbDevice device = deviceIterator.next();
			if (device.getVendorId() == vendorId && device.getProductId() == productId) {
				log("getUsbDevice getDeviceName= " + device.getDeviceName());
				return device;
			}
		}
		log("getUsbDevice 没有对应的设备");
		return null;
	}

	/**
	 * 注册USB广播
	 */
	private void registerReceiver(Context context) {
		if (mPermissionIntent == null) {
			mPermissionIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.rscja.USB_PERMISSION"), 0);
		}

		// One receiver handles the permission reply, attach and detach; the null check keeps
		// repeated openPort calls from registering it twice.
		if (usbReceiver == null) {
			usbReceiver = new UsbReceiver();
			IntentFilter filter = new IntentFilter("com.rscja.USB_PERMISSION");
			filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
			filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
			context.registerReceiver(usbReceiver, filter);
		}
	}

	/**
	 * 注销USB广播
	 */
	private void unRegisterReceiver() {
		mPermissionIntent = null;
		if (usbReceiver != null) {
			context.unregisterReceiver(usbReceiver);
			usbReceiver = null;
		}
	}

	/**
	 * Bound to the main looper so onKeyDown runs on the UI thread, whichever thread found the key
	 * frame.
	 */
	private Handler hand = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_KEYDOWN:
				log("getKeyData 按下按键：keycode=" + msg.arg1);
				if (KeyEventCallback != null) {
					KeyEventCallback.onKeyDown(msg.arg1);
				}
				break;
			}
		}

	};

	/**
	 * State machine for one key frame: C8 8C or A5 5A, then 00 09 E6, a key byte of 01 or 02, a
	 * checksum of 09 XOR E6 XOR key, then 0D 0A. For key 01: 0x09^0xE6 = 0xEF, ^0x01 = 0xEE. A
	 * byte that breaks the sequence drops back to state 0 without being re-checked as a new start.
	 * State restarts with each call, so a frame split across two packets is not found.
	 */
	private void getKeyData(byte[] packet) {
		if (packet == null) {
			return;
		}
		int temp = 0;
		int state = 0;
		int keyCode = 0;
		int checkStatus = 0;
		for (int i = 0; i < packet.length; i++) {
			temp = (packet[i] & 0xFF);
			switch (state) {
			case 0:
				state = (temp == 0xC8) ? 1 : 0;
				if (state == 0) {
					state = (temp == 0xA5) ? 11 : 0;
				}
				break;
			case 1:
				state = (temp == 0x8C) ? 2 : 0;
				break;
			case 2:
				state = (temp == 0x00) ? 3 : 0;
				break;
			case 3:
				state = (temp == 0x09) ? 4 : 0;
				break;
			case 4:
				state = (temp == 0xE6) ? 5 : 0;
				break;
			case 5:
				state = (temp == 0X01 || temp == 0X02) ? 6 : 0;
				keyCode = packet[i];
				break;
			case 6:
				checkStatus = 0x00;
				checkStatus ^= 0x09;
				checkStatus ^= 0xE6;
				checkStatus ^= keyCode;
				state = (temp == checkStatus) ? 7 : 0;
				break;
			case 7:
				state = (temp == 0x0D) ? 8 : 0;
				break;
			case 8:
				state = (temp == 0x0A) ? 9 : 0;
				break;
			case 11:
				state = (temp == 0x5A) ? 2 : 0;
				break;
			default:
				break;
			}
			// Stops at the first complete frame, so at most one key press is reported per packet.
			if (state == 9) {
				break;
			}
		}
		if (state == 9) {
			Message msg = hand.obtainMessage(MSG_KEYDOWN, keyCode, -1);
			hand.sendMessage(msg);
		}
	}

	private void startReceiverThread() {
		log("startReceiverThread receiverDataThread=" + receiverDataThread);
		// Only one thread runs; stale queue data is cleared, and isRuning is set before start so
		// the loop does not exit at once.
		if (receiverDataThread == null) {

			cleanCache();

			isRuning = true;
			receiverDataThread = new ReceiverData();
			receiverDataThread.start();
		}
	}

	/* USB广播接收者 */
	class UsbReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			log("UsbReceiver action:" + action);
			if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
				log("usb拔出");
				UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
				if (device != null && device.equals(currDevice)) {
					closeport();
				}
			} else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
				log("usb插入");
			} else if ("com.rscja.USB_PERMISSION".equals(action)) {
				boolean permission = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
				log("usb 获取权限返回 permission= " + permission);
			}
		}
	}

	/**
	 * 轮询后台读取数据
	 *
	 */
	class ReceiverData extends Thread {
		@Override
		public void run() {
			// Sized once at thread start from the IN endpoint's packet size.
			byte[] receiveytes = new byte[getInputMax()];
			while (isRuning == true) {
				try {
					if (usbEndpointIn != null) {
						// 清空数据
						Arrays.fill(receiveytes, (byte) 0);

						// The 200 ms timeout makes the loop recheck isRuning at least that often;
						// a timeout gives len <= 0 and is ignored.
						int len = usbConnection.bulkTransfer(usbEndpointIn, receiveytes, receiveytes.length, 200);
						if (len > 0) {
							// Keeps only the bytes actually received, so zero padding never
							// reaches the queue or the key parser.
							byte[] data = Arrays.copyOfRange(receiveytes, 0, len);

							log(data);

							getKeyData(data);
							if (isPassive) {
								setQueueData(data);
							}
						}
						Thread.sleep(2);
					} else {
						log("ReceiverData == null");
						// The thread ends once closeport has cleared the endpoint.
						return;
					}
				} catch (Exception ex) {
					logE("ReceiverData == ex=" + ex.toString());
				}
			}
		}
	}

	private void stopReceiverThread() {
		// The thread is interrupted and dropped without a join, so a read already in progress may
		// still finish after this returns.
		isRuning = false;
		if (receiverDataThread != null) {
			receiverDataThread.interrupt();
			receiverDataThread = null;
		}
	}

	// 队列：接收数据临时存放区
	private LinkedBlockingQueue<Byte> queueReceive = new LinkedBlockingQueue<Byte>(10 * 1024);

	/**
	 * Capacity is 10 * 1024 bytes; add throws when the queue is full, and then everything queued
	 * is cleared and the remaining bytes of this chunk are added.
	 */
	private void setQueueData(byte[] bData) {
		for (int i = 0; i < bData.length; i++) {
			try {
				queueReceive.add(bData[i]);
			} catch (IllegalStateException ex) {
				logE("数据满了发生异常,清空列表数据. setQueueData ex=" + ex.toString());
				queueReceive.clear();
			}
		}
	}

	private boolean isComplete = false;
	/**
	 * Cleared only by cleanCache, not at the start of getQueueData.
	 */
	private byte lastByte = 0;// 接收的上一个字节

	private ArrayList<Byte> tempData = new ArrayList<>();

	/**
	 * Collects bytes until a 0x0D followed by 0x0A and returns them, CR LF included. For a queue
	 * of 41 42 0D 0A 43 it returns 41 42 0D 0A and leaves 43 queued. Returns null on timeout or
	 * when the thread is not running; bytes gathered before a timeout are discarded on the next
	 * call.
	 */
	private byte[] getQueueData(int timeOut) {
		long start = System.currentTimeMillis();// 开始计时
		tempData.clear();
		while (isRuning) {
			while (!queueReceive.isEmpty()) {
				byte bData = queueReceive.poll();

				tempData.add(bData);

				if(lastByte == 0x0D && bData == 0x0A){
					byte[] b = new byte[tempData.size()];
					for (int i = 0; i < tempData.size(); i++) {
						b[i] = tempData.get(i);
					}
					return b;
				}

				lastByte = bData;

				// Checked inside the drain loop too, so a steady stream of bytes cannot keep the
				// wait going past timeOut.
				if (System.currentTimeMillis() - start > timeOut) {
					break;
				}
			}
			if (System.currentTimeMillis() - start > timeOut) {
				break;
			}
			try {//如果数据没有读取完，并且队列中也没有更多的数据上传，将当前线程暂停1毫秒，释放CPU占用权，让其它线程有机会执行
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Also resets lastByte, so a CR left over from earlier traffic cannot end the next reply
	 * early.
	 */
	void cleanCache() {
		log("cleanCache()");
		tempData.clear();
		queueReceive.clear();
		lastByte = 0;
	}

	private void logE(String s) {
		if (s != null) {
			Log.e(TAG, s);
		}
	}

	private void log(String s) {
		// isDebug is always false, so both log methods return at once; only logE writes output.
		if(!isDebug){
			return;
		}

		if (s != null) {
			Log.d(TAG, s);
		}
	}

	private void log(byte[] bytes) {
		if(!isDebug){
			return;
		}

		if (bytes != null) {
			Log.d(TAG, StringUtility.bytes2HexString2(bytes, bytes.length));
		}
	}
}
