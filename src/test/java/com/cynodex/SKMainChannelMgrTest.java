/*
 * Exercises the SKMainChannelMgr from getInstance against a ServerSocket on a free loopback port.
 * A Sink queues each callback as a line of text and each received payload, and the tests take
 * these in order. One test checks the frame format both ways: a 4-byte little-endian length
 * followed by the payload. The other test follows the reconnect count through a failed try and a
 * successful one. The channel is disconnected after each test.
 */
package com.cynodex;

import android.app.Application;

import com.sk.sink.ISKNetSink;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SKMainChannelMgrTest {

	/** Records the channel's events as text, the way SKCfwPduProcessor receives them. */
	private static class Sink implements ISKNetSink {
		/**
		 * Blocking queues let the test thread wait for callbacks that may arrive on other threads.
		 */
		final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<String>();
		final LinkedBlockingQueue<byte[]> data = new LinkedBlockingQueue<byte[]>();

		@Override
		public void OnConnect(int ioError, int nSessionID) {
			events.add("connect " + ioError);
		}

		@Override
		public void OnError(int ioError, int nSessionID, int err) {
			events.add("error " + ioError);
		}

		@Override
		public boolean HandleData(int nSessionID, byte[] lpData, int nLen, int nSessionType) {
			data.add(lpData);
			events.add("data " + nLen + " " + nSessionType);
			return true;
		}

		String next() throws InterruptedException {
			// poll gives null after 15 seconds, so a missing event fails the following
			// assertEquals instead of hanging the test.
			return events.poll(15, TimeUnit.SECONDS);
		}
	}

	private final SKMainChannelMgr channel = SKMainChannelMgr.getInstance();

	@After
	public void tearDown() {
		// Drops this test's connection and sink, so the next test starts from a disconnected
		// channel.
		channel.DisConnect();
	}

	private static int readIntLE(DataInputStream in) throws Exception {
		byte[] b = new byte[4];
		in.readFully(b);
		// Low byte first: {4, 0, 0, 0} gives 4. Masking each byte with 0xFF keeps a negative byte
		// from spreading its sign bits.
		return (b[0] & 0xFF) | (b[1] & 0xFF) << 8 | (b[2] & 0xFF) << 16 | (b[3] & 0xFF) << 24;
	}

	@Test
	public void framesAreALittleEndianLengthAndThePayload() throws Exception {
		// Port 0 asks for any free port, and binding to loopback keeps the test off the network.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Sink sink = new Sink();
		channel.Connect("127.0.0.1", server.getLocalPort(), sink);
		Socket peer = server.accept();
		assertEquals("connect 0", sink.next());

		// Only nLen bytes go out, as SKCfwPduProcessor passes its stream's whole buffer.
		channel.SendData(1, new byte[] {0x15, 0x10, 0, 0, 7, 7}, 4, true, true, 0);
		DataInputStream in = new DataInputStream(peer.getInputStream());
		// The length prefix is 4, the nLen passed, not 6, the size of the array.
		assertEquals(4, readIntLE(in));
		byte[] pdu = new byte[4];
		in.readFully(pdu);
		assertArrayEquals(new byte[] {0x15, 0x10, 0, 0}, pdu);

		OutputStream out = peer.getOutputStream();
		// A frame holding length 3, little-endian, then the bytes abc. The sink should see nLen 3
		// and session type 1.
		out.write(new byte[] {3, 0, 0, 0, 'a', 'b', 'c'});
		out.flush();
		assertEquals("data 3 1", sink.next());
		assertArrayEquals(new byte[] {'a', 'b', 'c'}, sink.data.take());

		peer.close();
		server.close();
	}

	@Test
	public void reconnectTriesAreCountedUntilOneSucceeds() throws Exception {
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		int port = server.getLocalPort();
		Sink sink = new Sink();
		channel.Connect("127.0.0.1", port, sink);
		// The server accepts and closes at once, so the channel reports the connect and then a
		// receive error.
		server.accept().close();
		assertEquals("connect 0", sink.next());
		assertEquals("error " + SKMainChannelMgr.IO_ERROR_RECEIVE, sink.next());
		server.close();

		// The server is gone: the try fails and is reported as an error, the count stays.
		channel.Reconnect();
		// The count has already risen by the time Reconnect returns, and the failure that follows
		// does not lower it.
		assertEquals(1, channel.getReconnectTime());
		assertEquals("error " + SKMainChannelMgr.IO_ERROR_CONNECT, sink.next());
		assertEquals(1, channel.getReconnectTime());

		// Binding the same port again gives the next try a server to reach.
		server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
		channel.Reconnect();
		assertEquals(2, channel.getReconnectTime());
		Socket peer = server.accept();
		assertEquals("connect 0", sink.next());
		// A successful connect puts the count back to 0.
		assertEquals(0, channel.getReconnectTime());

		peer.close();
		server.close();
	}
}
