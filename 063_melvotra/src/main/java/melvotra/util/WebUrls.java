package melvotra.util;

/**
 * Web addresses of the support pages. The base address is read from the system property
 * "melvotra.supportUrl".
 */
public final class WebUrls {
	private WebUrls() { }

	public enum SupportProduct { None }

	public enum SupportDoc { Activation }

	public static String getSupportUrl(SupportProduct product, SupportDoc doc) {
		// A missing trailing slash is added, so a base with or without one gives the same result.
		String base = System.getProperty("melvotra.supportUrl", "https://support.vendor.example/");
		if (!base.endsWith("/")) base += "/";
		// None adds no path part: a base of "x/" with Activation gives "x/activation".
		String path = product == SupportProduct.None ? "" : product.name().toLowerCase() + "/";
		return base + path + doc.name().toLowerCase();
	}
}
