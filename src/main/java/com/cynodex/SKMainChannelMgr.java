package com.cynodex;

import com.sk.sink.ISKNetSink;
import com.sk.util.SKLogger;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * The client connection to the platform server: one TCP session (the platform session, type 1)
 * whose events go to the ISKNetSink given to Connect (SKCfwPduProcessor).
 *
 * Framing (defined here; the server stand-in frames the same way): every PDU travels as a 4-byte
 * little-endian int, the number of payload bytes, followed by the payload. The payload is the PDU
 * as SGMemoryStream writes it (int pduType first, little-endian like the header).
 *
 * Threads: a session thread per connection connects, then reads frames and calls the sink
 * (OnConnect, HandleData, OnError) on that thread; a sender thread writes the frames queued by
 * SendData. The sink hands its results on through Handlers.
 *
 * Events:
 * - Connect: success gives OnConnect(0, session); failure gives OnConnect(IO_ERROR_CONNECT, session).
 * - Connection lost (the peer closed or a read failed): OnError(IO_ERROR_RECEIVE, session, err).
 * - Reconnect (the sink calls it from OnError) tries again after RECONNECT_DELAY on the same
 *   address; getReconnectTime counts these tries since the last successful connect. A try that
 *   succeeds gives OnConnect(0, session) (the sink logs in again); one that fails gives
 *   OnError(IO_ERROR_CONNECT, session, ERR_IO), so the sink keeps calling Reconnect and the count
 *   keeps growing (SKCfwPduProcessor reports the reconnecting state from 5 tries on).
 * - DisConnect ends the session without any event.
 * Sessions are numbered; the number is the nSessionID of the events. A thread whose session has
 * been ended (DisConnect, Connect, Reconnect) stops without calling the sink.
 *
 * No heartbeat is sent: AUTH_RESULT carries a heartbeat value, but SKCfwPduProcessor only stores it
 * and nothing in the app sends one.
 */
public class SKMainChannelMgr {

	/** The session type of the platform session, the only one this manager holds. */
	public static final int SESSION_TYPE_MAIN = 1;

	/** ioError of the sink events. */
	public static final int IO_ERROR_NONE = 0;
	public static final int IO_ERROR_CONNECT = 1;
	public static final int IO_ERROR_RECEIVE = 2;

	/** err of OnError: the peer closed the connection, or a socket operation failed. */
	public static final int ERR_CLOSED_BY_PEER = 0;
	public static final int ERR_IO = 1;

	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int RECONNECT_DELAY = 3 * 1000;

	private static SKMainChannelMgr instance = null;

	private String strHost = null;
	private int nPort = 0;
	private ISKNetSink netSink = null;

	/** Number of the current session; raised whenever a session ends or a new one starts. */
	private int nSessionID = 0;
	private int nReconnectTime = 0;

	private Socket socket = null;
	private OutputStream output = null;
	private LinkedBlockingDeque<Item> itemQueue = null;
	private Thread senderThread = null;

	public static synchronized SKMainChannelMgr getInstance() {
		if (instance == null) {
			instance = new SKMainChannelMgr();
		}
		return instance;
	}

	/**
	 * Opens the platform session to strHost:nPort and reports to sink. A session in progress is
	 * ended first. The reconnect count starts again from 0.
	 */
	public synchronized void Connect(String strHost, int nPort, ISKNetSink sink) {
		SKLogger.i(this, "Connect " + strHost + ":" + nPort);
		closeSession();
		this.strHost = strHost;
		this.nPort = nPort;
		this.netSink = sink;
		nReconnectTime = 0;
		startSession(0, false);
	}

	/**
	 * Ends the session in progress and tries to connect again to the last address after
	 * RECONNECT_DELAY. Does nothing before the first Connect.
	 */
	public synchronized void Reconnect() {
		if (netSink == null) {
			return;
		}
		closeSession();
		nReconnectTime++;
		SKLogger.i(this, "Reconnect, try " + nReconnectTime);
		startSession(RECONNECT_DELAY, true);
	}

	/** Reconnect tries since the last successful connect. */
	public synchronized int getReconnectTime() {
		return nReconnectTime;
	}

	/** Ends the session; no event follows. */
	public synchronized void DisConnect() {
		SKLogger.i(this, "DisConnect");
		closeSession();
	}

	/**
	 * Sends the first nLen bytes of pData as one frame. SKCfwPduProcessor calls it as
	 * (1, pdu, len, true, true, 0). The callers do not show what the arguments after nLen mean;
	 * this is our definition:
	 * nSessionType  the session to send on; this manager holds only the platform session (1).
	 * bAsync        true: the frame is queued for the sender thread and the call returns at once
	 *               (callers run on the main thread, where Android forbids network writes);
	 *               false: it is written on the calling thread before the call returns.
	 * bFlush        true: the socket's buffer is flushed after the frame; false: the frame may
	 *               wait in the buffer to leave with the next one.
	 * nPriority     0: the frame goes to the end of the send queue; above 0: to its head.
	 * The bytes are copied before the call returns, so the caller may reuse pData. Without a
	 * connection the frame is dropped.
	 */
	public void SendData(int nSessionType, byte[] pData, int nLen, boolean bAsync, boolean bFlush,
			int nPriority) {
		byte[] frame = new byte[4 + nLen];
		frame[0] = (byte) nLen;
		frame[1] = (byte) (nLen >> 8);
		frame[2] = (byte) (nLen >> 16);
		frame[3] = (byte) (nLen >> 24);
		System.arraycopy(pData, 0, frame, 4, nLen);
		Item item = new Item(frame, bFlush);

		LinkedBlockingDeque<Item> queue;
		OutputStream out;
		synchronized (this) {
			queue = itemQueue;
			out = output;
		}
		if (out == null) {
			SKLogger.e(this, "SendData without a connection, " + nLen + " bytes dropped");
			return;
		}
		if (bAsync) {
			if (nPriority > 0) {
				queue.addFirst(item);
			} else {
				queue.addLast(item);
			}
		} else {
			try {
				write(out, item);
			} catch (IOException e) {
				// The session thread sees the broken socket and reports it.
				SKLogger.e(this, "SendData failed: " + e);
				closeSocket(out);
			}
		}
	}

	/** One queued frame. */
	private static class Item {
		final byte[] frame;
		final boolean bFlush;

		Item(byte[] frame, boolean bFlush) {
			this.frame = frame;
			this.bFlush = bFlush;
		}
	}

	private void write(OutputStream out, Item item) throws IOException {
		synchronized (out) {
			out.write(item.frame);
			if (item.bFlush) {
				out.flush();
			}
		}
	}

	/** Starts the thread of a new session; called with the lock held. */
	private void startSession(final int nDelay, final boolean bReconnect) {
		final int nSession = ++nSessionID;
		final String host = strHost;
		final int port = nPort;
		final ISKNetSink sink = netSink;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				runSession(nSession, host, port, sink, nDelay, bReconnect);
			}
		}, "SKMainChannel-" + nSession);
		thread.setDaemon(true);
		thread.start();
	}

	/** Ends the current session without events; called with the lock held. */
	private void closeSession() {
		nSessionID++;
		releaseSocket();
	}

	/** Stops the sender and closes the socket; called with the lock held. */
	private void releaseSocket() {
		if (senderThread != null) {
			senderThread.interrupt();
			senderThread = null;
		}
		itemQueue = null;
		output = null;
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				SKLogger.e(this, "close: " + e);
			}
			socket = null;
		}
	}

	private synchronized boolean isCurrent(int nSession) {
		return nSession == nSessionID;
	}

	/** Closes the socket of out if it is still the current one, so its session thread ends. */
	private synchronized void closeSocket(OutputStream out) {
		if (out == output && socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				SKLogger.e(this, "close: " + e);
			}
		}
	}

	private void runSession(int nSession, String host, int port, ISKNetSink sink, int nDelay,
			boolean bReconnect) {
		if (nDelay > 0) {
			try {
				Thread.sleep(nDelay);
			} catch (InterruptedException e) {
				return;
			}
			if (!isCurrent(nSession)) {
				return;
			}
		}

		Socket s = new Socket();
		InputStream in;
		try {
			s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
			s.setTcpNoDelay(true);
			in = s.getInputStream();
			final OutputStream out = new BufferedOutputStream(s.getOutputStream());
			final LinkedBlockingDeque<Item> queue = new LinkedBlockingDeque<Item>();
			synchronized (this) {
				if (nSession != nSessionID) {
					s.close();
					return;
				}
				socket = s;
				output = out;
				itemQueue = queue;
				nReconnectTime = 0;
				senderThread = new Thread(new Runnable() {
					@Override
					public void run() {
						runSender(queue, out);
					}
				}, "SKMainChannel-send-" + nSession);
				senderThread.setDaemon(true);
				senderThread.start();
			}
		} catch (IOException e) {
			SKLogger.e(this, "connect to " + host + ":" + port + " failed: " + e);
			try {
				s.close();
			} catch (IOException e1) {
				SKLogger.e(this, "close: " + e1);
			}
			if (!isCurrent(nSession)) {
				return;
			}
			if (bReconnect) {
				sink.OnError(IO_ERROR_CONNECT, nSession, ERR_IO);
			} else {
				sink.OnConnect(IO_ERROR_CONNECT, nSession);
			}
			return;
		}

		SKLogger.i(this, "connected to " + host + ":" + port + ", session " + nSession);
		sink.OnConnect(IO_ERROR_NONE, nSession);

		int nErr;
		try {
			byte[] head = new byte[4];
			while (true) {
				if (!readFully(in, head, 4)) {
					nErr = ERR_CLOSED_BY_PEER;
					break;
				}
				int nLen = (head[0] & 0xFF) | ((head[1] & 0xFF) << 8) | ((head[2] & 0xFF) << 16)
						| ((head[3] & 0xFF) << 24);
				byte[] data = new byte[nLen];
				if (!readFully(in, data, nLen)) {
					nErr = ERR_CLOSED_BY_PEER;
					break;
				}
				if (!isCurrent(nSession)) {
					return;
				}
				sink.HandleData(nSession, data, nLen, SESSION_TYPE_MAIN);
			}
		} catch (IOException e) {
			nErr = ERR_IO;
		}

		synchronized (this) {
			if (nSession != nSessionID) {
				// Ended by DisConnect, Connect or Reconnect: no event.
				return;
			}
			// The session number stays until the sink reconnects or connects anew.
			releaseSocket();
		}
		SKLogger.e(this, "connection lost, session " + nSession + ", err " + nErr);
		sink.OnError(IO_ERROR_RECEIVE, nSession, nErr);
	}

	private void runSender(LinkedBlockingDeque<Item> queue, OutputStream out) {
		try {
			while (true) {
				write(out, queue.take());
			}
		} catch (InterruptedException e) {
			// The session ended.
		} catch (IOException e) {
			SKLogger.e(this, "send failed: " + e);
			closeSocket(out);
		}
	}

	/** Reads exactly nLen bytes; false when the stream ends first. */
	private static boolean readFully(InputStream in, byte[] buf, int nLen) throws IOException {
		int nRead = 0;
		while (nRead < nLen) {
			int n = in.read(buf, nRead, nLen - nRead);
			if (n < 0) {
				return false;
			}
			nRead += n;
		}
		return true;
	}
}
