package melvotra.gui;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;

import melvotra.io.TeciLogging;

/**
 * Label showing a web address as a link; clicking it opens the address in the browser.
 */
public class guiURLLabel extends guiLabel {
	private static final long serialVersionUID = 1L;

	private final String d_url;

	public guiURLLabel(String url) {
		super("<html><a href=\"" + url + "\">" + url + "</a></html>");
		d_url = url;
		// The hand cursor marks the label as clickable.
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				try {
					Desktop.getDesktop().browse(new URI(d_url));
				} catch (Exception ex) {
					// Failures, such as a malformed address or no desktop support, are logged
					// rather than shown.
					TeciLogging.logUnhandledException(ex);
				}
			}
		});
	}
}
