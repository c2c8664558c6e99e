package com.sk.start;

import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * The device's microphone for the start and the tests (Robolectric's ShadowMediaRecorder writes
 * no file): a recording that starts creates its output file, and what the microphone heard until
 * it stops, a quiet room, goes into the file as AAC-LC in ADTS frames (the format the app's voice
 * notes ask for), one channel at the sampling rate set (44.1 kHz when none), a frame for each
 * 1024 samples of the time it ran. Registered as a shadow in robolectric.properties.
 */
@Implements(MediaRecorder.class)
public class HostMicrophone extends ShadowMediaRecorder {

	/** One channel's raw data block of silence: a channel element with no spectral data, then the end. */
	private static final byte[] SILENCE = {0x01, 0x40, 0x20, 0x07};
	/** The sampling rates of ADTS, by their index in the header. */
	private static final int[] RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

	private long started;

	@Override
	@Implementation
	protected void start() {
		super.start();
		started = SystemClock.uptimeMillis();
		write(new byte[0], false);
	}

	@Override
	@Implementation
	protected void stop() {
		super.stop();
		int rate = getAudioSamplingRate() > 0 ? getAudioSamplingRate() : 44100;
		int index = Arrays.stream(RATES).boxed().toList().indexOf(rate);
		if (index < 0) {
			throw new IllegalStateException("no ADTS sampling rate " + rate);
		}
		int length = 7 + SILENCE.length;
		byte[] header = {(byte) 0xFF, (byte) 0xF1, (byte) (1 << 6 | index << 2), (byte) (1 << 6 | length >> 11),
				(byte) (length >> 3), (byte) ((length & 7) << 5 | 0x1F), (byte) 0xFC};
		ByteArrayOutputStream heard = new ByteArrayOutputStream();
		for (long frame = (SystemClock.uptimeMillis() - started) * rate / 1000 / 1024; frame > 0; frame--) {
			heard.write(header, 0, header.length);
			heard.write(SILENCE, 0, SILENCE.length);
		}
		write(heard.toByteArray(), true);
	}

	private void write(byte[] data, boolean append) {
		try (FileOutputStream out = new FileOutputStream(getOutputPath(), append)) {
			out.write(data);
		} catch (IOException e) {
			throw new IllegalStateException("the recording cannot be written to " + getOutputPath(), e);
		}
	}
}
