/*
 * Each test starts an HttpServer on a free local port that answers /auth.php with a fixed status
 * and body and records each raw query string. The property melvotra.license.authUrl is pointed at
 * that server, and the AfterEach method stops the server and clears the property so no test leaks
 * into the next. The tests check how the query is encoded, how the XML err attribute and the HTTP
 * status become the error, that a closed port throws, and the error text for each code.
 */
package melvotra.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/** Requests go to a server on this machine, named by the setting melvotra.license.authUrl. */
class OnlineLicenseReqTest {
	private HttpServer d_server;
	private final List<String> d_queries = new ArrayList<>();

	private void serve(int status, String body) throws Exception {
		// Port 0 lets the system choose a free port, which is read back after start to build the
		// URL.
		d_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		d_server.createContext("/auth.php", ex -> {
			// The raw query is kept undecoded so the test can check its encoding.
			d_queries.add(ex.getRequestURI().getRawQuery());
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(status, b.length);
			try (OutputStream os = ex.getResponseBody()) { os.write(b); }
		});
		d_server.start();
		System.setProperty("melvotra.license.authUrl",
				"http://127.0.0.1:" + d_server.getAddress().getPort() + "/auth.php");
	}

	@AfterEach
	void stop() {
		// The server is null in tests that never called serve.
		if (d_server != null) d_server.stop(0);
		System.clearProperty("melvotra.license.authUrl");
	}

	@Test
	void refusedKeyIsReported() throws Exception {
		serve(200, "<response><license err=\"10\">\n</license></response>");
		OnlineLicenseReq.Response resp = OnlineLicenseReq.getAuth("AB CD&1", "host 1", null);
		// The parameters appear in the order hostid, key, eth0. Spaces become "+", "&" becomes
		// "%26", and a null third argument is sent as the text "null".
		assertEquals("hostid=host+1&key=AB+CD%261&eth0=null", d_queries.get(0));
		assertTrue(resp.isError());
		assertEquals("[10] This key has been issued to another host.", resp.getErrorString());
		assertEquals("", resp.getLicenseString());
	}

	@Test
	void httpStatusBecomesTheError() throws Exception {
		serve(404, "not here");
		OnlineLicenseReq.Response resp = OnlineLicenseReq.getAuth("K", "H", "E");
		// A non-200 status is stored as the error code, with the generic message.
		assertEquals(404, resp.err);
		assertEquals("[404] Unknown Error", resp.getErrorString());
	}

	@Test
	void noServerThrowsConnectException() throws Exception {
		int port;
		// The socket only reserves a free port and is closed at once, so nothing listens there and
		// connecting fails.
		try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
		System.setProperty("melvotra.license.authUrl", "http://127.0.0.1:" + port + "/auth.php");
		assertThrows(ConnectException.class, () -> OnlineLicenseReq.getAuth("K", "H", "E"));
	}

	@Test
	void errorStrings() {
		OnlineLicenseReq.Response resp = new OnlineLicenseReq.Response();
		int[] codes = {0, 1, 11, 12, -10};
		String[] texts = {"[0] Success", "[1] Registration key not found.",
				"[11] Database Error - Unable to add \"issued\" record.",
				"[12] Floating license must be installed manually.", "[-10] Connection timed out"};
		for (int i = 0; i < codes.length; i++) {
			resp.err = codes[i];
			assertEquals(texts[i], resp.getErrorString());
		}
		// For code -1 the message is taken from the license field.
		resp.err = -1;
		resp.license = "java.io.IOException: boom";
		assertEquals("[-1] java.io.IOException: boom", resp.getErrorString());
	}
}
