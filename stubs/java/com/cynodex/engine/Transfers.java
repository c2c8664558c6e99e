package com.cynodex.engine;

import com.cynodex.data.GlobalData;
import com.mivino.lang.SGMemoryStream;
import com.sk.util.SKLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * The engine's file transfers with the domain's web server (GlobalData's domain web server, as the
 * server returned it at login), on a thread of their own as the engine's are: the upload of an
 * attachment control's files that are not on the server yet ({"upload": control} in the design),
 * and the download of an attachment that is only on the server when the app asks for its file.
 * While a file goes the app gets its progress (1031: int download 0, int total, int sent, str
 * path, as each part of the file is written); when the server has stored it, the item becomes the
 * server's attachment (its id, remote, its size) and the app is told (1003) and gets the end of
 * the operation (1005: int atmID, int control, int style 0, int error 0, str name, str path, int
 * index). A file the server refuses, or that cannot be sent, stays to be uploaded: the progress
 * ends, 1005 comes with error 1 and the reason is shown (1016: the upload failed, 1059, after the
 * file's name and the reason, URL-encoded as the app decodes it). A download sends its progress
 * as 1031 with download 1 and ends with 1005 (error 1 when it failed; the file is not kept then).
 * A picture's thumbnail that the app asks for is made from its local file, or else from the
 * server's attachment, and ends with 1005 of style 1 with the thumbnail's path.
 */
final class Transfers {

	private static final String TAG = "Engine";
	/** The size of the parts in which a file is written, each followed by its progress. */
	private static final int PART = 8 * 1024;

	private static final OkHttpClient client = new OkHttpClient();
	/** The thumbnails being made, and those that could not be made (not tried again). */
	private static final Set<String> thumbnails = Collections.synchronizedSet(new HashSet<String>());

	private Transfers() {
	}

	/** Starts the upload of control's local files (not on the server, not deleted). */
	static void upload(final Control control) {
		final List<Control.Item> pending = new ArrayList<Control.Item>();
		for (Control.Item item : control.items()) {
			if (!item.remote && !item.deleted && item.atmFilePath.length() > 0) {
				pending.add(item);
			}
		}
		final String server = GlobalData.getInstance().GetDomainWebServer();
		final int nDomainID = GlobalData.getInstance().getNowDomainID();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				for (Control.Item item : pending) {
					upload(control, item, server, nDomainID);
				}
			}
		}, "Engine-transfer");
		thread.setDaemon(true);
		thread.start();
	}

	private static void upload(Control control, Control.Item item, String server, int nDomainID) {
		File file = new File(item.atmFilePath);
		String error;
		try {
			if (server.length() == 0) {
				throw new IOException("the domain has no web server");
			}
			HttpUrl url = HttpUrl.get(server + "SK_CFW_Servlet.do").newBuilder()
					.addQueryParameter("method", "upAtm")
					.addQueryParameter("domainid", String.valueOf(nDomainID))
					.addQueryParameter("filename", file.getName()).build();
			RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
					.addFormDataPart("file", file.getName(), progressBody(control, file)).build();
			Response response = client.newCall(new Request.Builder().url(url).post(body).build()).execute();
			try {
				String text = response.body().string();
				if (!response.isSuccessful()) {
					throw new IOException("HTTP " + response.code() + " " + text);
				}
				JSONObject answer = new JSONObject(text);
				if (answer.optInt("code", -1) == 0) {
					stored(control, item, answer.optInt("atmID"), answer.optInt("size"));
					return;
				}
				error = answer.optString("msg");
			} finally {
				response.close();
			}
		} catch (IOException e) {
			error = e.getMessage();
		} catch (JSONException e) {
			error = "bad answer: " + e.getMessage();
		}
		SKLogger.e(TAG, "upload " + file + ": " + error);
		progress(control, file, file.length(), file.length());
		done(control, item, true);
		SGMemoryStream os = Records.stream();
		os.writeInt(1059);
		try {
			os.writeString(URLEncoder.encode(file.getName() + ": " + error, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		sink(control, 1016, Records.bytes(os));
	}

	/**
	 * Starts the download of the server's attachment of item (remote) into path, where the app
	 * keeps it.
	 */
	static void download(final Control control, final Control.Item item, final String path) {
		final String server = GlobalData.getInstance().GetDomainWebServer();
		final int nDomainID = GlobalData.getInstance().getNowDomainID();
		final int atmID = item.atmID;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				download(control, item, atmID, new File(path), server, nDomainID);
			}
		}, "Engine-transfer");
		thread.setDaemon(true);
		thread.start();
	}

	private static void download(Control control, Control.Item item, int atmID, File file, String server, int nDomainID) {
		long total = 0;
		try {
			if (server.length() == 0) {
				throw new IOException("the domain has no web server");
			}
			Response response = client.newCall(new Request.Builder().url(downAtm(server, nDomainID, atmID)).build()).execute();
			try {
				if (!response.isSuccessful()) {
					throw new IOException("HTTP " + response.code());
				}
				total = response.body().contentLength();
				file.getParentFile().mkdirs();
				InputStream in = response.body().byteStream();
				OutputStream out = new FileOutputStream(file);
				try {
					long got = 0;
					progress(control, true, file, total, 0);
					byte[] buf = new byte[PART];
					int n;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
						got += n;
						progress(control, true, file, total, got);
					}
				} finally {
					out.close();
				}
			} finally {
				response.close();
			}
			synchronized (Engine.class) {
				item.atmFilePath = file.getPath();
			}
			done(control, item, false);
		} catch (IOException e) {
			SKLogger.e(TAG, "download of attachment " + atmID + " to " + file + ": " + e.getMessage());
			file.delete();
			progress(control, true, file, total, total);
			done(control, item, true);
		}
	}

	private static HttpUrl downAtm(String server, int nDomainID, int atmID) {
		return HttpUrl.get(server + "SK_CFW_Servlet.do").newBuilder()
				.addQueryParameter("method", "downAtm")
				.addQueryParameter("domainid", String.valueOf(nDomainID))
				.addQueryParameter("atmid", String.valueOf(atmID)).build();
	}

	/**
	 * Starts making the thumbnail of item's picture at path: the picture scaled to fit width ×
	 * height (as it is when it fits), from the item's local file, or else from the server's
	 * attachment; then the app is told (1005, style 1), which shows it.
	 */
	static void thumbnail(final Control control, final Control.Item item, final String path, final int width,
			final int height) {
		if (!thumbnails.add(path)) {
			return;
		}
		final File local = new File(item.atmFilePath);
		final boolean remote = item.remote;
		final int atmID = item.atmID;
		final String server = GlobalData.getInstance().GetDomainWebServer();
		final int nDomainID = GlobalData.getInstance().getNowDomainID();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				File thumb = new File(path);
				try {
					BufferedImage picture;
					if (local.isFile()) {
						picture = ImageIO.read(local);
					} else if (remote && server.length() > 0) {
						Response response = client.newCall(new Request.Builder().url(downAtm(server, nDomainID, atmID)).build()).execute();
						try {
							if (!response.isSuccessful()) {
								throw new IOException("HTTP " + response.code());
							}
							picture = ImageIO.read(new ByteArrayInputStream(response.body().bytes()));
						} finally {
							response.close();
						}
					} else {
						throw new IOException("no picture here or on the server");
					}
					if (picture == null) {
						throw new IOException("not a picture");
					}
					double scale = Math.min(1, Math.min((double) width / picture.getWidth(), (double) height / picture.getHeight()));
					boolean png = path.toLowerCase().endsWith(".png");
					BufferedImage small = new BufferedImage(Math.max(1, (int) (picture.getWidth() * scale)),
							Math.max(1, (int) (picture.getHeight() * scale)), png ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
					Graphics2D g = small.createGraphics();
					g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
					g.drawImage(picture, 0, 0, small.getWidth(), small.getHeight(), null);
					g.dispose();
					thumb.getParentFile().mkdirs();
					if (!ImageIO.write(small, png ? "png" : "jpg", thumb)) {
						throw new IOException("cannot write " + thumb);
					}
					thumbnails.remove(path);
					done(control, item, 1, false, path);
				} catch (IOException e) {
					SKLogger.e(TAG, "thumbnail " + thumb + ": " + e.getMessage());
					thumb.delete();
					done(control, item, 1, true, path);
				}
			}
		}, "Engine-transfer");
		thread.setDaemon(true);
		thread.start();
	}

	/** The file as the request's body, its progress sent as it is written. */
	private static RequestBody progressBody(final Control control, final File file) {
		return new RequestBody() {
			@Override
			public MediaType contentType() {
				return MediaType.parse("application/octet-stream");
			}

			@Override
			public long contentLength() {
				return file.length();
			}

			@Override
			public void writeTo(BufferedSink sink) throws IOException {
				long total = file.length();
				long sent = 0;
				progress(control, file, total, 0);
				InputStream in = new FileInputStream(file);
				try {
					byte[] buf = new byte[PART];
					int n;
					while ((n = in.read(buf)) > 0) {
						sink.write(buf, 0, n);
						sink.flush();
						sent += n;
						progress(control, file, total, sent);
					}
				} finally {
					in.close();
				}
			}
		};
	}

	private static void stored(Control control, Control.Item item, int atmID, int size) {
		synchronized (Engine.class) {
			item.atmID = atmID;
			item.remote = true;
			item.uploaded = true;
			item.dataLength = size;
		}
		SKLogger.i(TAG, "upload " + item.atmFilePath + ": attachment " + atmID);
		Engine.changed(control);
		done(control, item, false);
	}

	private static void progress(Control control, File file, long total, long sent) {
		progress(control, false, file, total, sent);
	}

	private static void progress(Control control, boolean bDownload, File file, long total, long sent) {
		SGMemoryStream os = Records.stream();
		os.writeInt(bDownload ? 1 : 0);
		os.writeInt((int) total);
		os.writeInt((int) sent);
		os.writeString(file.getPath());
		sink(control, 1031, Records.bytes(os));
	}

	private static void done(Control control, Control.Item item, boolean bError) {
		done(control, item, 0, bError, item.atmFilePath);
	}

	/** 1005 of the download style (0 the file, 1 its thumbnail) with the file's path. */
	private static void done(Control control, Control.Item item, int style, boolean bError, String path) {
		int index;
		synchronized (Engine.class) {
			index = control.items().indexOf(item);
		}
		SGMemoryStream os = Records.stream();
		os.writeInt(item.atmID);
		os.writeInt(control.id);
		os.writeInt(style);
		os.writeInt(bError ? 1 : 0);
		os.writeString(item.atmFileName);
		os.writeString(path);
		os.writeInt(index);
		sink(control, 1005, Records.bytes(os));
	}

	private static void sink(Control control, int nType, byte[] data) {
		GlobalData.getInstance().OnGlobalSink(control.cellBU, nType, data, data.length);
	}
}
