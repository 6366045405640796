package melvotra.license3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import com.reprisesoftware.rlm.RlmException;
import com.reprisesoftware.rlm.RlmHandle;
import com.reprisesoftware.rlm.RlmLicense;

import melvotra.Intl;

/**
 * Licence manager on the RLM licence library. {@link #startLM(String)} checks out the product's
 * licence from a licence folder or a "port@host" server; the program runs only while
 * {@link #isAuthorized()}.
 */
public class LicenseManager {
	private final String d_product;
	private final String d_appKey;
	private final String d_version;
	private final List<String> d_altProducts;
	/**
	 * Not final: setPassword changes it for the next startLM.
	 */
	private Optional<String> d_password;

	private RlmHandle d_handle = null;
	private String d_location = null;
	/** The last checkout result, granted or not. */
	private RlmLicense d_lastResult = null;
	/** The granted licence, or null. */
	private RlmLicense d_license = null;
	private String d_lastError = "";

	/**
	 * @param product the product name in the licence file
	 * @param appKey identifies the application to the licence library
	 * @param version the product version to license
	 * @param password the licence password, if any
	 * @param altProducts other product names whose licence also lets the program run, tried in order
	 */
	public LicenseManager(String product, String appKey, String version, Optional<String> password,
			List<String> altProducts) {
		d_product = product;
		d_appKey = appKey;
		d_version = version;
		d_password = password;
		// Copied, so later changes to the caller's list do not change the order tried.
		d_altProducts = new ArrayList<>(altProducts);
	}

	/** A password typed by the user: empty when blank. */
	public static Optional<String> getPasswordOpt(String password) {
		if (password == null || password.isBlank()) return Optional.empty();
		return Optional.of(password.trim());
	}

	public void setPassword(Optional<String> password) {
		d_password = password;
	}

	/** Connects to the licence location and checks out the product's licence. */
	public void startLM(String location) {
		// Any licence already held is checked in before the new checkout.
		closeLM();
		d_location = location;
		try {
			d_handle = new RlmHandle(location, d_appKey, d_password.orElse(null));
		} catch (RlmException e) {
			d_lastError = e.getMessage();
			// When connecting fails there is no handle, and isAuthorized stays false.
			return;
		}
		// The main product is tried first, then the alternatives in order; the first one granted
		// wins.
		List<String> products = new ArrayList<>();
		products.add(d_product);
		products.addAll(d_altProducts);
		for (String product : products) {
			// Kept even when denied, so that inQueue can report a queued checkout.
			d_lastResult = d_handle.checkout(product, d_version, 1);
			// A stat of 0 means granted; any other value leaves the licence unset.
			if (d_lastResult.getStat() == 0) {
				d_license = d_lastResult;
				d_lastError = "";
				return;
			}
			// Only the error of the last product tried remains.
			d_lastError = d_lastResult.getErrorString();
		}
	}

	/** Returns any licence and disconnects. */
	public void closeLM() {
		// The licence is checked in before the handle it came from is closed.
		if (d_license != null) d_license.checkin();
		if (d_handle != null) d_handle.close();
		d_handle = null;
		d_license = null;
		d_lastResult = null;
	}

	public boolean isAuthorized() {
		return d_license != null;
	}

	/** True while the checkout waits in a server's queue for a free licence. */
	public boolean inQueue() {
		return d_lastResult != null && d_lastResult.inQueue();
	}

	public boolean isFloating() {
		return d_license != null && d_license.isFloating();
	}

	public boolean isRoaming() {
		return d_license != null && d_license.isRoaming();
	}

	/** Days until the licence expires; 0 for a licence that does not expire, or none. */
	public int getDaysRemaining() {
		return d_license == null ? 0 : d_license.getDaysRemaining();
	}

	/** The granted product licence, or null. */
	public RlmLicense getProductLicense() {
		return d_license;
	}

	/** The location given to the last start. */
	public String getLicenseLocation() {
		return d_location;
	}

	public String getLastError() {
		return d_lastError;
	}

	/** The licence state for the user; never null. */
	public String getDescription() {
		if (d_license != null) {
			String exp = d_license.getExpiration();
			return String.format(Intl.intl("%s %s, expires: %s"), d_license.getProduct(),
					d_license.getVersion(), exp == null ? Intl.intl("permanent") : exp);
		}
		// An exception message may be null, hence the check.
		return d_lastError == null ? "" : d_lastError;
	}

	private RlmHandle hostHandle() {
		// Uses the open connection, or else a handle with no location or password, made only to
		// read host ids.
		if (d_handle != null) return d_handle;
		try {
			return new RlmHandle(null, d_appKey, null);
		} catch (RlmException e) {
			// A failure comes back as null, which callers read as no host id.
			return null;
		}
	}

	/** This computer's host id of the RLM type, or null. */
	public String getHostID(int type) {
		RlmHandle h = hostHandle();
		return h == null ? null : h.getHostID(type);
	}

	/** The hardware addresses of the network interfaces. */
	public List<String> getAllEth0() {
		RlmHandle h = hostHandle();
		return h == null ? Collections.emptyList() : h.getEthernetIds();
	}

	/** The first hardware address, or the default when there is none. */
	public String getEth0(String def) {
		List<String> all = getAllEth0();
		return all.isEmpty() ? def : all.get(0);
	}

	/** The host ids a licence can be locked to, one per line. */
	public String getHostIDs() {
		// %n gives the platform line separator between the three lines.
		return String.format("%s: %s%n%s: %s%n%s: %s",
				Intl.intl("Host Name"), getHostID(RlmHandle.RLM_HOSTID_HOSTNAME),
				Intl.intl("User"), getHostID(RlmHandle.RLM_HOSTID_USER),
				Intl.intl("Ethernet"), String.join(" ", getAllEth0()));
	}
}
