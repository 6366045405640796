// Stand-in for the RLM licence manager client library (com.reprisesoftware.rlm), which no package
// registry serves. This stand-in never grants a licence: every checkout is refused.
package com.reprisesoftware.rlm;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HexFormat;
import java.util.List;

/**
 * A connection to the licences at a location (a licence folder or "port@host" server list).
 */
public class RlmHandle {
	/** Host id types. */
	public static final int RLM_HOSTID_ETHER = 1;
	public static final int RLM_HOSTID_HOSTNAME = 2;
	public static final int RLM_HOSTID_USER = 3;

	/** Status: no licence for the product is available at the location. */
	public static final int RLM_EL_NO_LICENSE = -18;

	private final String d_location;
	private boolean d_closed = false;

	/**
	 * @param location licence folder or server list; null or empty means the default location
	 * @param appKey identifies the application to the library
	 * @param password licence password, or null
	 */
	public RlmHandle(String location, String appKey, String password) throws RlmException {
		// appKey and password are ignored and no RlmException is ever thrown here, while the real
		// library uses them to set itself up.
		d_location = location == null ? "" : location;
	}

	public String getLocation() {
		return d_location;
	}

	/** Requests a licence; the result's status says whether it was granted. Always refused here. */
	public RlmLicense checkout(String product, String version, int count) {
		if (d_closed) throw new IllegalStateException("handle closed");
		return new RlmLicense(this, product, version, count, RLM_EL_NO_LICENSE,
				"No license for product \"" + product + "\" version " + version
				+ " (" + RLM_EL_NO_LICENSE + ") at location: " + d_location);
	}

	/** This machine's host id of the type; null when there is none. */
	public String getHostID(int type) {
		return switch (type) {
			case RLM_HOSTID_ETHER -> getEthernetIds().stream().findFirst().orElse(null);
			case RLM_HOSTID_HOSTNAME -> hostName();
			case RLM_HOSTID_USER -> System.getProperty("user.name");
			default -> null;
		};
	}

	/** The hardware addresses of this machine's network interfaces, as 12 hex digits. */
	public List<String> getEthernetIds() {
		List<String> ids = new ArrayList<>();
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] mac = ni.getHardwareAddress();
				if (mac != null && mac.length == 6 && !ni.isLoopback())
					ids.add(HexFormat.of().formatHex(mac));
			}
		} catch (SocketException e) {
			// No interfaces can be read: no ids.
		}
		Collections.sort(ids);
		return ids;
	}

	private static String hostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			return null;
		}
	}

	public void close() {
		d_closed = true;
	}
}
