package melvotra.util;

/**
 * Windows system calls. The native library exists only on Windows; elsewhere the native methods
 * throw UnsatisfiedLinkError.
 */
public class Win32Native {

	/** The system's proxy settings. */
	public static class ProxyConfig {
		public String proxy;
		public String proxyBypass;
	}

	/** Reads the system's proxy settings. */
	public static native ProxyConfig getProxyConfig();

	/**
	 * Applies a "host:port" proxy as the JVM's http and https proxy; the bypass list becomes the
	 * non-proxy hosts. A config without a proxy changes nothing.
	 */
	public static void setJVMDefaultProxyProps(ProxyConfig cfg) {
		if (cfg == null || cfg.proxy == null || cfg.proxy.isBlank()) return;
		// Limit 2 keeps everything after the first colon as the port. Without a colon only the
		// host is set, and a port set earlier stays.
		String[] hostPort = cfg.proxy.trim().split(":", 2);
		for (String scheme : new String[] {"http", "https"}) {
			System.setProperty(scheme + ".proxyHost", hostPort[0]);
			if (hostPort.length == 2) System.setProperty(scheme + ".proxyPort", hostPort[1]);
		}
		// The ';' separators become the '|' the JVM expects. https also reads http.nonProxyHosts,
		// so one property covers both schemes.
		if (cfg.proxyBypass != null && !cfg.proxyBypass.isBlank())
			System.setProperty("http.nonProxyHosts", cfg.proxyBypass.trim().replace(';', '|'));
	}
}
