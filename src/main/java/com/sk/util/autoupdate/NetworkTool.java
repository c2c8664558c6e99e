/*
 * Fetches a URL over HTTP and returns its body as UTF-8 text. It throws on any status but 200, and
 * the connection is disconnected whether the read succeeds or fails.
 */
package com.sk.util.autoupdate;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the text of the update description file (UpdateAppTool.doUpdataCheckNew).
 */
public class NetworkTool {

	public static String getContent(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Both timeouts are ten seconds, so a server that never answers makes the call throw
		// instead of blocking the caller.
		conn.setConnectTimeout(10 * 1000);
		conn.setReadTimeout(10 * 1000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode() + " for " + url);
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) > 0) {
				bos.write(buf, 0, n);
			}
			return bos.toString("UTF-8");
		} finally {
			// Runs after the return and after any exception alike.
			conn.disconnect();
		}
	}
}
