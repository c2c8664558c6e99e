package com.sk.start;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Stands in for the memory mapping through which the package manager reads an APK file's parts
 * when it checks the file's signature (APK Signature Scheme v2/v3): the framework maps them into
 * a buffer class of its own runtime, which the JVM's does not let it make. The parts are read from
 * the file instead, and handed to the digester as the framework does.
 */
@Implements(className = "android.util.apk.MemoryMappedFileDataSource", isInAndroidSdk = false)
public class HostApkDataSource {

	@RealObject
	private Object source;

	@Implementation
	protected void feedIntoDataDigester(@ClassName("android.util.apk.DataDigester") Object md, long offset, int size)
			throws Exception {
		FileDescriptor fd = ReflectionHelpers.getField(source, "mFd");
		long position = ReflectionHelpers.<Long>getField(source, "mFilePosition") + offset;
		ByteBuffer buf = ByteBuffer.allocate(size);
		// the stream is not closed: that would close the framework's descriptor
		FileChannel channel = new FileInputStream(fd).getChannel();
		while (buf.hasRemaining()) {
			if (channel.read(buf, position + buf.position()) < 0) {
				throw new IOException("the file ends before " + (position + size));
			}
		}
		buf.flip();
		Method consume = Class.forName("android.util.apk.DataDigester", false, source.getClass().getClassLoader())
				.getMethod("consume", ByteBuffer.class);
		consume.setAccessible(true);
		consume.invoke(md, buf);
	}
}
