/*
 * Runs RequestManager and UploadHelper against a local HttpServer and checks how they sort replies
 * into success or failure. The server records each request as its method and URI, plus markers for
 * a userId form field and the picture bytes. It answers 200 "md5-1" only for /face/checkfile/acme
 * and 404 "no match" for every other path. The callbacks append outcomes to results, and
 * awaitResults pumps the main looper until the expected count arrives.
 */
package com.selsaria.face.network;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Replies with a 2xx status are successes, others failures carrying the body; the action path is joined to the base url. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestManagerTest {

	private HttpServer server;
	private String base;
	/**
	 * Filled on the server's handler threads, so adds are guarded by synchronizing on the list.
	 */
	private final List<String> requests = new ArrayList<>();
	/**
	 * Filled by the callbacks and polled by awaitResults, in arrival order.
	 */
	private final List<String> results = new ArrayList<>();

	/**
	 * The "success "/"failed " prefix lets one string list hold both the outcome and the payload,
	 * e.g. "failed no match".
	 */
	private final ReqCallBack<String> callBack = new ReqCallBack<String>() {
		@Override
		public void onReqSuccess(String result) {
			results.add("success " + result);
		}

		@Override
		public void onReqFailed(String errorMsg) {
			results.add("failed " + errorMsg);
		}
	};

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, and backlog 0 asks for the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// GET .../checkfile/acme answers 200 "md5-1"; anything else 404 "no match"
		server.createContext("/", exchange -> {
			// The whole body is read before replying, so multipart fields can be searched as text.
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			synchronized (requests) {
				// For example, the findface post records "POST /ck/service/findface userId file".
				requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI()
						+ (body.contains("name=\"userId\"") ? " userId" : "") + (body.contains("face-bytes") ? " file" : ""));
			}
			// getPath excludes any query, so only this exact path matches.
			boolean known = exchange.getRequestURI().getPath().equals("/face/checkfile/acme");
			byte[] reply = (known ? "md5-1" : "no match").getBytes(StandardCharsets.UTF_8);
			// A fixed length is sent, e.g. 8 for "no match", before the body is written.
			exchange.sendResponseHeaders(known ? 200 : 404, reply.length);
			// Closing the response body ends the exchange.
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		server.start();
		// Has no trailing slash, so tests append their own paths.
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private void awaitResults(int count) throws InterruptedException {
		// Deadline of 10_000_000_000 ns, which is 10 s.
		long end = System.nanoTime() + 10_000_000_000L;
		while (results.size() < count && System.nanoTime() < end) {
			Thread.sleep(20);
			// Runs work posted to Robolectric's main looper, where the callbacks may be delivered.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails on too few results after the timeout, and also on too many.
		assertEquals(count, results.size());
	}

	@Test
	public void repliesAreSortedByStatus() throws Exception {
		// The "face-bytes" content is what the handler marks as " file".
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.jpg");
		try (OutputStream out = new FileOutputStream(picture)) {
			out.write("face-bytes".getBytes(StandardCharsets.UTF_8));
		}
		RequestManager manager = new RequestManager(RuntimeEnvironment.getApplication());

		// "/face" plus "checkfile/acme" is recorded as /face/checkfile/acme, so the action is
		// joined with a slash.
		manager.requestAsyn(base + "/face", "checkfile/acme", null, callBack);
		awaitResults(1);
		// This path is unknown to the server, so the 404 must come back as "failed no match".
		manager.requestPostFindFaceAsyn(base + "/ck/service/findface", "", "acme", "u7", picture.getName(), picture, callBack);
		// Each call is awaited before the next, which keeps results and requests in call order for
		// the index checks.
		awaitResults(2);

		assertEquals("success md5-1", results.get(0));
		assertEquals("failed no match", results.get(1));
		assertEquals("GET /face/checkfile/acme", requests.get(0));
		assertEquals("POST /ck/service/findface userId file", requests.get(1));
	}

	// A face picture that the upload server answers with an error status is a failed upload.
	@Test
	public void uploadAnsweredWithErrorStatusFails() throws Exception {
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "upload.jpg");
		try (OutputStream out = new FileOutputStream(picture)) {
			out.write("face-bytes".getBytes(StandardCharsets.UTF_8));
		}
		// The server answers /adduserpic with 404.
		UploadHelper.getInstance().startUpload(base + "/adduserpic", java.util.Collections.singletonList(picture),
				(allSuccess, fileUrlMap) -> results.add(allSuccess + " " + fileUrlMap.get(picture.getPath())));
		awaitResults(1);

		// allSuccess is false and the picture's entry in the map is "-1".
		assertEquals("false -1", results.get(0));
	}
}
