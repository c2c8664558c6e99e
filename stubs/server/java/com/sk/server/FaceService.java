package com.sk.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The face service of the platform server stand-in (the app's face server: registration and
 * lookup of faces, com.selsaria.face). Faces are kept per company and user: each registered
 * picture is stored under faces/<company>/<user>/ beside the data file and known by a small
 * image hash of it, the difference hash (the picture in grey, shrunk to 9×8, one bit for each
 * pair of neighbours: whether the left one is brighter by more than MARGIN, so that the JPEG noise
 * of a flat background sets no bit). Two pictures show the same face when their hashes differ in
 * at most MAX_DISTANCE of the 64 bits; this survives the app's own re-encoding and shrinking of a
 * picture, not a different picture.
 */
class FaceService {

	static final int MAX_DISTANCE = 6;
	/** How much brighter (0-255) a part must be than its right neighbour to set its bit. */
	static final double MARGIN = 2;

	private final File dir;
	/** company → user → hashes of his registered pictures */
	private final Map<String, Map<String, List<Long>>> faces = new LinkedHashMap<String, Map<String, List<Long>>>();

	FaceService(File dataDir) {
		this.dir = new File(dataDir, "faces");
	}

	/** The hash of a picture (PNG, JPEG...); null when it is no picture. */
	static Long hash(byte[] picture) {
		BufferedImage img;
		try {
			img = ImageIO.read(new ByteArrayInputStream(picture));
		} catch (IOException e) {
			return null;
		}
		if (img == null) {
			return null;
		}
		double[][] grey = new double[8][9];
		double[][] count = new double[8][9];
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				int rgb = img.getRGB(x, y);
				int gx = x * 9 / img.getWidth();
				int gy = y * 8 / img.getHeight();
				grey[gy][gx] += 0.299 * (rgb >> 16 & 0xFF) + 0.587 * (rgb >> 8 & 0xFF) + 0.114 * (rgb & 0xFF);
				count[gy][gx]++;
			}
		}
		long bits = 0;
		for (int y = 0; y < 8; y++) {
			for (int x = 0; x < 8; x++) {
				bits <<= 1;
				if (grey[y][x] / count[y][x] > grey[y][x + 1] / count[y][x + 1] + MARGIN) {
					bits |= 1;
				}
			}
		}
		return bits;
	}

	/** Registers the picture as a face of the user; false when it is no picture. */
	synchronized boolean register(String company, String userId, byte[] picture) throws IOException {
		Long hash = hash(picture);
		if (hash == null) {
			return false;
		}
		Map<String, List<Long>> users = faces.get(company);
		if (users == null) {
			users = new LinkedHashMap<String, List<Long>>();
			faces.put(company, users);
		}
		List<Long> hashes = users.get(userId);
		if (hashes == null) {
			hashes = new ArrayList<Long>();
			users.put(userId, hashes);
		}
		if (!hashes.contains(hash)) {
			hashes.add(hash);
			File file = new File(dir, safe(company) + "/" + safe(userId) + "/" + Long.toHexString(hash) + ".jpg");
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), picture);
		}
		PlatformServer.log("face of " + userId + " (" + company + ") registered, " + hashes.size() + " picture(s)");
		return true;
	}

	/**
	 * The user of the company whose registered face is nearest to the picture, among those of
	 * userId only when it is given; "" when no face is near enough, null when it is no picture.
	 */
	synchronized String find(String company, String userId, byte[] picture) {
		Long hash = hash(picture);
		if (hash == null) {
			return null;
		}
		String found = "";
		int best = MAX_DISTANCE + 1;
		Map<String, List<Long>> users = faces.get(company);
		if (users != null) {
			for (Map.Entry<String, List<Long>> user : users.entrySet()) {
				if (!userId.isEmpty() && !userId.equals(user.getKey())) {
					continue;
				}
				for (long known : user.getValue()) {
					int distance = Long.bitCount(known ^ hash);
					if (distance < best) {
						best = distance;
						found = user.getKey();
					}
				}
			}
		}
		PlatformServer.log("face lookup in " + company + ": " + (found.isEmpty() ? "no match" : found + " (distance " + best + ")"));
		return found;
	}

	/** A name as a file name: other characters than letters, digits, '.' and '-' as _XX. */
	private static String safe(String name) {
		StringBuilder sb = new StringBuilder();
		for (char c : name.toCharArray()) {
			if (Character.isLetterOrDigit(c) && c < 128 || c == '-' || c == '.' && sb.length() > 0) {
				sb.append(c);
			} else {
				sb.append(String.format("_%02X", (int) c));
			}
		}
		return sb.toString();
	}
}
