/*
 * Robolectric tests of how RestService turns a server reply into an IJsonParser callback. post()
 * starts a loopback HttpServer on first use and reuses it for the rest of the test, and stop()
 * shuts it down after each test. Each call waits through AppTest's waitFor until a callback fills
 * the result array. The tests vary success, msg, data and sessionId in the reply and check which
 * callback fires and with what.
 */
package com.sytera.d8.nets;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.sun.net.httpserver.HttpServer;
import com.sytera.d8.AppTest;
import com.sytera.d8.activity.R;
import com.sytera.d8.common.D8Application;
import com.sytera.d8.net.IJsonParser;
import com.sytera.d8.service.ParemService;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RestServiceTest extends AppTest {

	private HttpServer server;
	/**
	 * Set on the test thread and read on the server's handler thread, hence volatile.
	 */
	private volatile String reply;

	@After
	public void stop() {
		if (server != null)
			server.stop(0);
	}

	private String[] post(String envelope) throws Exception {
		return post(envelope, 0);
	}

	/**
	 * Posts through RestService (via 0: post, 1: noPost, 2: noEncodePost) to a server that answers with the given
	 * envelope, Base64 for post as execute() expects; the array keeps the last callback's outcome.
	 */
	private String[] post(String envelope, int via) throws Exception {
		if (server == null) {
			// Port 0 lets the system choose a free port; the URL reads it back from getAddress().
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/", exchange -> {
				byte[] body = reply.getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			});
			server.start();
		}
		reply = via == 0 ? Base64.encodeToString(envelope.getBytes("UTF-8"), Base64.NO_WRAP) : envelope;
		// got[0] is both the outcome label and the flag waitFor polls; got[1] holds the data or
		// the message.
		final String[] got = new String[2];
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/x.json";
		IJsonParser parser = new IJsonParser() {
			public void parse(String json) {
				got[0] = "ok";
				got[1] = json;
			}

			public void onError(int requestID, String message) {
				// Maps the R.id the service reports to a label, so the tests can compare plain
				// strings.
				got[0] = requestID == R.id.http_ok_error ? "refused" : requestID == R.id.http_timeout ? "timeout" : "other";
				got[1] = message;
			}
		};
		if (via == 0)
			RestService.getNetworkService().post(url, new HashMap<String, Object>(), "POST", parser);
		else if (via == 1)
			RestService.getNetworkService().noPost(url, new HashMap<String, Object>(), "POST", parser);
		else
			RestService.getNetworkService().noEncodePost(url, new HashMap<String, Object>(), "POST", parser);
		waitFor(() -> got[0] != null);
		return got;
	}

	@Test
	public void envelopeDecidesBetweenDataRefusalAndTimeout() throws Exception {
		String[] ok = post("{\"success\":true,\"msg\":\"\",\"data\":{\"a\":1},\"sessionId\":\"\"}");
		assertEquals("ok", ok[0]);
		assertEquals("{\"a\":1}", ok[1]);
		String[] refused = post("{\"success\":false,\"msg\":\"895923\",\"data\":null,\"sessionId\":\"\"}");
		assertEquals("refused", refused[0]);
		assertEquals("895923", refused[1]);
		// A reply without msg is expected to count as a timeout even though success is true, with
		// the app's timeout string as the message.
		String[] noMsg = post("{\"success\":true,\"data\":{\"a\":1},\"sessionId\":\"\"}");
		assertEquals("timeout", noMsg[0]);
		assertEquals(D8Application.getInstance().getString(R.string.timeout), noMsg[1]);
		assertEquals("timeout", post("not json")[0]);
	}

	@Test
	public void aReplyWithoutASessionIdIsReportedOnceAndKeepsTheSession() throws Exception {
		// A stored session is needed first so the final check can see whether a reply lacking
		// sessionId replaced it.
		signIn("13900290001");
		String session = ParemService.getSession().getvalue();
		for (int via = 0; via < 3; via++) {
			String[] ok = post("{\"success\":true,\"msg\":\"\",\"data\":{\"a\":1}}", via);
			// The pause leaves time for any second callback to overwrite got before it is checked.
			Thread.sleep(300);
			assertEquals("ok", ok[0]);
			assertEquals("{\"a\":1}", ok[1]);
		}
		assertEquals(session, ParemService.getSession().getvalue());
	}
}
