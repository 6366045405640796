package melvotra.license2;

/**
 * Licence manager of the older licensing dialogs.
 */
public abstract class LicenseManager {

	/** Checks the licence again; true when the program may run. */
	public abstract boolean isAuthorized();

	/** The error of the last check, for the user. */
	public abstract String getError();

	/** Lets the user register a licence; true when a licence was installed. */
	public abstract boolean register();

	/** Releases the licence library before the program ends. */
	public abstract void endLicenseManager();
}
