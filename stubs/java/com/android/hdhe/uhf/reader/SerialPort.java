// Stand-in for com.android.hdhe.uhf.reader.SerialPort of the HDHE UHF module SDK, which no registry
// serves: the serial port of the UHF module and the module's power. Behind its streams a module
// answers the frames of SendCommendManager (see there) while it is powered, with the tags of the
// field of the stand-ins (standin.rfid.TagField, data file stubs/uhf/tags.json). Ports 0 to 15.
package com.android.hdhe.uhf.reader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.rfid.TagField;

public class SerialPort {

	private final int port;
	private volatile boolean open = true;
	private volatile boolean powered = false;
	private final Module module = new Module();
	private final InputStream in = new PortInputStream();
	private final OutputStream out = new PortOutputStream();

	public SerialPort(int port, int baud, int flags) throws IOException {
		if (port < 0 || port > 15 || baud <= 0) {
			throw new IOException("no serial port " + port);
		}
		TagField.get();
		this.port = port;
	}

	public void uhfPowerOn() {
		powered = true;
	}

	public void uhfPowerOff() {
		powered = false;
	}

	public InputStream getInputStream() {
		return in;
	}

	public OutputStream getOutputStream() {
		return out;
	}

	public void close(int port) {
		if (port == this.port) {
			open = false;
		}
	}

	/** What the module sends back, byte by byte; read() waits up to 200 ms and gives -1 when nothing came. */
	private class PortInputStream extends InputStream {
		@Override
		public int read() throws IOException {
			if (!open) {
				throw new IOException("port closed");
			}
			try {
				Integer b = module.replies.poll(200, TimeUnit.MILLISECONDS);
				return b == null ? -1 : b;
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return -1;
			}
		}

		@Override
		public int available() {
			return module.replies.size();
		}

		@Override
		public void close() {
			open = false;
		}
	}

	/** What goes to the module: a whole frame is answered at once. */
	private class PortOutputStream extends OutputStream {
		private final java.io.ByteArrayOutputStream frame = new java.io.ByteArrayOutputStream();

		@Override
		public void write(int b) throws IOException {
			if (!open) {
				throw new IOException("port closed");
			}
			if (frame.size() == 0 && (b & 0xFF) != SendCommendManager.HEAD) {
				return;
			}
			frame.write(b);
			byte[] f = frame.toByteArray();
			if (f.length >= 5 && f.length == 7 + (((f[3] & 0xFF) << 8) | (f[4] & 0xFF))) {
				frame.reset();
				if (powered) {
					module.answer(f);
				}
			}
		}

		@Override
		public void close() {
			open = false;
		}
	}

	/** The UHF module: answers a request frame with a reply frame. */
	private static class Module {
		final LinkedBlockingQueue<Integer> replies = new LinkedBlockingQueue<Integer>();

		void answer(byte[] f) {
			int cmd = f[2] & 0xFF;
			byte[] p = Arrays.copyOfRange(f, 5, f.length - 2);
			if (SendCommendManager.checksum(f, 1, f.length - 2) != (f[f.length - 2] & 0xFF)) {
				reply(cmd, SendCommendManager.ERROR, new byte[]{0x0E});
				return;
			}
			switch (cmd) {
				case SendCommendManager.CMD_BAUDRATE:
					reply(cmd, 0, new byte[0]);
					break;
				case SendCommendManager.CMD_FIRMWARE:
					reply(cmd, 0, "HDHE UHF stand-in".getBytes());
					break;
				case SendCommendManager.CMD_INVENTORY: {
					TagField.round();
					List<TagField.UhfTag> tags = TagField.get().inventory();
					java.io.ByteArrayOutputStream r = new java.io.ByteArrayOutputStream();
					r.write(tags.size());
					for (TagField.UhfTag t : tags) {
						r.write(t.epc.length);
						r.write(t.epc, 0, t.epc.length);
					}
					reply(cmd, 0, r.toByteArray());
					break;
				}
				case SendCommendManager.CMD_READ: {
					TagField.UhfTag t = first();
					if (t == null) {
						reply(cmd, SendCommendManager.ERROR, new byte[]{(byte) TagField.NO_TAG});
						break;
					}
					byte[][] data = new byte[1][];
					int r = TagField.get().read(t, p[4], word(p, 5), word(p, 7), Arrays.copyOf(p, 4), data);
					if (r != TagField.OK) {
						reply(cmd, SendCommendManager.ERROR, new byte[]{(byte) r});
					} else {
						reply(cmd, 0, TagField.concat(t.epc, data[0]));
					}
					break;
				}
				case SendCommendManager.CMD_WRITE: {
					TagField.UhfTag t = first();
					int r = t == null ? TagField.NO_TAG : TagField.get().write(t, p[4], word(p, 5),
							Arrays.copyOfRange(p, 9, 9 + word(p, 7)), Arrays.copyOf(p, 4));
					reply(cmd, r == TagField.OK ? 0 : SendCommendManager.ERROR, new byte[]{(byte) r});
					break;
				}
				case SendCommendManager.CMD_LOCK: {
					TagField.UhfTag t = first();
					int r = t == null ? TagField.NO_TAG : TagField.get().lock(t, p[4], p[5] != 0, Arrays.copyOf(p, 4));
					reply(cmd, r == TagField.OK ? 0 : SendCommendManager.ERROR, new byte[]{(byte) r});
					break;
				}
				case SendCommendManager.CMD_KILL: {
					TagField.UhfTag t = first();
					int r = t == null ? TagField.NO_TAG : TagField.get().kill(t, Arrays.copyOf(p, 4));
					reply(cmd, r == TagField.OK ? 0 : SendCommendManager.ERROR, new byte[]{(byte) r});
					break;
				}
				default:
					reply(cmd, SendCommendManager.ERROR, new byte[]{0x0F});
					break;
			}
		}

		private static TagField.UhfTag first() {
			List<TagField.UhfTag> tags = TagField.get().inventory();
			return tags.isEmpty() ? null : tags.get(0);
		}

		private static int word(byte[] p, int i) {
			return ((p[i] & 0xFF) << 8) | (p[i + 1] & 0xFF);
		}

		private void reply(int cmd, int status, byte[] payload) {
			for (byte b : SendCommendManager.frame(status == 0 ? SendCommendManager.REPLY : SendCommendManager.ERROR, cmd, payload)) {
				replies.add(b & 0xFF);
			}
		}
	}
}
