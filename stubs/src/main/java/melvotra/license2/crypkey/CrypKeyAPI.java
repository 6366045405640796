// Stand-in for the CrypKey licensing library binding, which no package registry serves. This
// stand-in holds no licence and refuses every request: no licence is ever granted.
package melvotra.license2.crypkey;

/**
 * Calls into the CrypKey library. Every call fails with ERR_NO_LICENSE.
 */
public final class CrypKeyAPI {
	/** Error code: there is no licence on this computer. */
	public static final int ERR_NO_LICENSE = -1;

	private CrypKeyAPI() { }

	private static LMReturn refused(String what) {
		return new LMReturn(false, ERR_NO_LICENSE, what + ": no license is installed on this computer");
	}

	/** Checks the authorization of the given option level. */
	public static LMReturn getAuthorization2(int option) {
		return refused("Authorization");
	}

	/** Destroys the licence on this computer; returns the confirmation code on success. */
	public static LMReturn killLicense() {
		return refused("Remove license");
	}

	/** Installs the licence described by a site key. */
	public static LMReturn enterSiteKey(String siteKey) {
		return refused("Site key");
	}

	/** Describes the licence on this computer. */
	public static LMReturn getLicenseInfo() {
		return refused("License information");
	}
}
