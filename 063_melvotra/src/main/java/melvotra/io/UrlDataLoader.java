package melvotra.io;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

/**
 * Loads the body of a web address as text, following redirects and using the JVM's proxy
 * settings.
 */
public class UrlDataLoader {
	private static final Duration TIMEOUT = Duration.ofSeconds(30);

	private final URI d_uri;

	public UrlDataLoader(URI uri) {
		d_uri = uri;
	}

	/** Sends a GET request and returns the response, whatever its status. */
	public HttpResponse<String> connect() throws IOException, InterruptedException {
		// A new client is built on each call. NORMAL follows redirects, except from HTTPS to HTTP.
		HttpClient client = HttpClient.newBuilder()
				.followRedirects(HttpClient.Redirect.NORMAL)
				.connectTimeout(TIMEOUT)
				.build();
		// The request timeout limits the wait for the response; the connect timeout covers only
		// connecting.
		HttpRequest req = HttpRequest.newBuilder(d_uri).timeout(TIMEOUT).GET().build();
		// The status is not checked, so callers must look at statusCode themselves.
		return client.send(req, HttpResponse.BodyHandlers.ofString());
	}
}
