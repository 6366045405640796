/*
 * Requests a license from an HTTP authorization service and returns the outcome as a Response
 * holding an integer code and the license text. getAuth builds the query URL, fetches it through
 * UrlDataLoader, and on status 200 parses the body as XML. It reads the code from the first entry
 * of the first "license" element's attribute map, and the license from that element's trimmed
 * text. Response.getErrorString turns the code into a localized message.
 */
package melvotra.util;

import java.io.IOException;
import java.io.StringReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import melvotra.Intl;
import melvotra.io.UrlDataLoader;

public class OnlineLicenseReq {
	public static Response getAuth(String regKey, String hostid, String eth0) throws IOException, InterruptedException, ParserConfigurationException, SAXException {
		// Every parameter is URL-encoded so that reserved characters in the key or host values
		// cannot alter the query.
		// The service address comes from the setting "melvotra.license.authUrl" when it is set.
		String authUrl=System.getProperty("melvotra.license.authUrl", "https://api.vendor.example/auth.php");
		// For example, a hostid of "a b" is sent as "a+b", and a null value is sent as the text
		// "null".
		String strUrl=String.format("%s?hostid=%s&key=%s&eth0=%s", authUrl, encode(hostid), encode(regKey), encode(eth0));
		Response resp=new Response();
		try {
			HttpResponse<String> res=new UrlDataLoader(new URI(strUrl)).connect();

			if(res.statusCode()==200) {
				String contentXml=res.body();
				// build xml
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				// do not resolve external entities from the response
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				dbf.setXIncludeAware(false);
				dbf.setExpandEntityReferences(false);
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document xmldoc = db.parse(new InputSource(new StringReader(contentXml)));
				Node licNode=xmldoc.getElementsByTagName("license").item(0);
				// A non-numeric attribute makes parseInt throw NumberFormatException, which is
				// unchecked and so reaches the caller.
				resp.err=Integer.parseInt(licNode.getAttributes().item(0).getTextContent());
				resp.license=licNode.getTextContent().trim();
			}
			else {
				// Any non-200 status becomes the code itself, so a 404 is reported by
				// getErrorString as an unknown error.
				resp.err=res.statusCode();
				resp.license=null;
			}
		} catch (URISyntaxException e) {
			resp.license=null;
			// 99 matches no case in getErrorString and so falls to its default message.
			resp.err=99;
		}

		return resp;
	}

	// encodes a query parameter value, keeping null as the literal text "null"
	private static String encode(String value) {
		return value == null ? "null" : URLEncoder.encode(value, StandardCharsets.UTF_8);
	}

	public static class Response{
		public int err;
		public String license;

		public boolean isError() {
			// Negative codes such as -1 and -10 also count as errors.
			return err!=0;
		}

		public String getLicenseString() {
			return license;
		}

		public String getErrorString() {
			switch(err) {
				// Listing default first does not change matching; it applies only to codes no case
				// names.
				default:
					return String.format(Intl.intl("[%d] Unknown Error"),err);
				case 0:
					return String.format(Intl.intl("[%d] Success"),err);
				case 1:
					return String.format(Intl.intl("[%d] Registration key not found."),err);
				case 10:
					return String.format(Intl.intl("[%d] This key has been issued to another host."),err);
				case 11:
					return String.format(Intl.intl("[%d] Database Error - Unable to add \"issued\" record."),err);
				case 12:
					return String.format(Intl.intl("[%d] Floating license must be installed manually."),err);
				case -10:
					return String.format(Intl.intl("[%d] Connection timed out"),err);
				case -1:
					// For -1 the license field carries the message text, which is shown without
					// translation.
					return String.format("[%d] %s",err,license);
			}
		}
	}
}
