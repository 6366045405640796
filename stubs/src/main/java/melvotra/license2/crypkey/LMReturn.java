// Stand-in for the result type of the CrypKey licensing library binding, which no package
// registry serves.
package melvotra.license2.crypkey;

/**
 * The result of a CrypKey library call: success, an error code and a message.
 */
public class LMReturn {
	private final boolean d_success;
	private final int d_error;
	private final String d_message;

	public LMReturn(boolean success, int error, String message) {
		d_success = success;
		d_error = error;
		d_message = message;
	}

	public boolean success() { return d_success; }
	public int getError() { return d_error; }
	public String getMessage() { return d_message; }
}
