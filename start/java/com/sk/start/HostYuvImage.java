package com.sk.start;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Stands in for the platform's JPEG encoder of camera frames (YuvImage.compressToJpeg, native on a
 * device), which Robolectric leaves out: the NV21 frame's rectangle is turned into colours and
 * written as a JPEG of the quality asked for (a scanner keeps the picture of the code it read so).
 */
@Implements(YuvImage.class)
public class HostYuvImage {

	@RealObject
	private YuvImage image;

	@Implementation
	protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) {
		if (image.getYuvFormat() != ImageFormat.NV21) {
			return false;
		}
		byte[] data = image.getYuvData();
		int[] strides = image.getStrides();
		int chroma = strides[0] * image.getHeight();
		BufferedImage picture = new BufferedImage(rectangle.width(), rectangle.height(), BufferedImage.TYPE_INT_RGB);
		for (int y = rectangle.top; y < rectangle.bottom; y++) {
			for (int x = rectangle.left; x < rectangle.right; x++) {
				int luma = (data[y * strides[0] + x] & 0xFF) - 16;
				int at = chroma + (y / 2) * strides[1] + (x & ~1);
				int v = (data[at] & 0xFF) - 128;
				int u = (data[at + 1] & 0xFF) - 128;
				int r = clamp((298 * luma + 409 * v + 128) >> 8);
				int g = clamp((298 * luma - 100 * u - 208 * v + 128) >> 8);
				int b = clamp((298 * luma + 516 * u + 128) >> 8);
				picture.setRGB(x - rectangle.left, y - rectangle.top, (r << 16) | (g << 8) | b);
			}
		}
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		param.setCompressionQuality(quality / 100f);
		try (ImageOutputStream out = ImageIO.createImageOutputStream(stream)) {
			writer.setOutput(out);
			writer.write(null, new IIOImage(picture, null, null), param);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			writer.dispose();
		}
	}

	private static int clamp(int c) {
		return Math.max(0, Math.min(255, c));
	}
}
