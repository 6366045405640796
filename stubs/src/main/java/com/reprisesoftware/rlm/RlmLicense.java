// Stand-in for the RLM licence manager client library (com.reprisesoftware.rlm), which no package
// registry serves. Licences from this stand-in are always refused ones.
package com.reprisesoftware.rlm;

/**
 * The result of a licence checkout; a status of 0 means granted.
 */
public class RlmLicense {
	private final RlmHandle d_handle;
	private final String d_product;
	private final String d_version;
	private final int d_count;
	private final int d_stat;
	private final String d_error;

	RlmLicense(RlmHandle handle, String product, String version, int count, int stat, String error) {
		d_handle = handle;
		d_product = product;
		d_version = version;
		d_count = count;
		d_stat = stat;
		d_error = error;
	}

	public int getStat() { return d_stat; }
	public String getErrorString() { return d_error; }
	public String getProduct() { return d_product; }
	public String getVersion() { return d_version; }
	public int getCount() { return d_count; }
	/** Days until expiry; 0 when it does not expire or was not granted. */
	public int getDaysRemaining() { return 0; }
	public String getExpiration() { return null; }
	public String getIssued() { return null; }
	public String getContract() { return null; }
	public String getServer() { return d_handle.getLocation(); }
	public String getHostID() { return null; }
	public boolean isRoaming() { return false; }
	public boolean isFloating() { return false; }
	public boolean inQueue() { return false; }

	/** Returns the licence; nothing to return for a refused one. */
	public void checkin() { }
}
