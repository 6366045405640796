package melvotra.license2.crypkey;

import java.awt.Component;

import javax.swing.JOptionPane;

import melvotra.Intl;
import melvotra.license2.LicenseManager;

/**
 * Licence manager on the CrypKey library.
 */
public class CrypKeyLM extends LicenseManager {
	private final Component d_parent;
	private LMReturn d_last = null;

	/** @param parent owner of the registration prompt, or null */
	public CrypKeyLM(Component parent) {
		d_parent = parent;
	}

	@Override
	public boolean isAuthorized() {
		// Each call asks the library again and keeps the result for getError.
		d_last = CrypKeyAPI.getAuthorization2(0);
		return d_last.success();
	}

	@Override
	public String getError() {
		// Empty before any check and after a success.
		if (d_last == null || d_last.success()) return "";
		return d_last.getMessage() + " (" + d_last.getError() + ")";
	}

	/** Asks for a site key and installs it; a refused key is shown to the user. */
	@Override
	public boolean register() {
		String key = JOptionPane.showInputDialog(d_parent, Intl.intl("Site Key:"),
				Intl.intl("Register"), JOptionPane.QUESTION_MESSAGE);
		// Cancel returns null; a blank key counts as no registration.
		if (key == null || key.isBlank()) return false;
		d_last = CrypKeyAPI.enterSiteKey(key.trim());
		if (!d_last.success()) {
			JOptionPane.showMessageDialog(d_parent, getError(), Intl.intl("Registration Failed"),
					JOptionPane.ERROR_MESSAGE);
		}
		return d_last.success();
	}

	@Override
	public void endLicenseManager() {
		// Only clears the last result.
		d_last = null;
	}

	/** Describes the licence on this computer, or why there is none. */
	public String getLicenseDesc() {
		LMReturn info = CrypKeyAPI.getLicenseInfo();
		return info.getMessage();
	}
}
