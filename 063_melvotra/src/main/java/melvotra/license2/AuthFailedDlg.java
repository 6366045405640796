/*
 * Shows a license-failure message in a dialog with three buttons, each acting on the shared
 * LicenseManager. Register closes the dialog with status 1 only when registration succeeds.
 * Details re-checks authorization and shows the manager's current error. Quit ends the manager and
 * exits the process.
 */
package melvotra.license2;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import melvotra.Intl;
import melvotra.gui.MultiLineLabel;
import melvotra.gui.guiDialog;

public class AuthFailedDlg extends guiDialog {
	
	private static final long serialVersionUID = -2316017488412811963L;

	private final LicenseManager d_lm;
	
	private final JButton d_registerBtn;
	
	private final JButton d_detailsBtn;
	
	private final JButton d_quitBtn;
	
	public AuthFailedDlg (JFrame parent, LicenseManager lm, String message) {
		super(parent, "Access Denied");
		
		d_lm = lm;
		
		d_registerBtn = new JButton(Intl.intl("Register") + "...");
		d_registerBtn.addActionListener(new ActionListener() {
			public void actionPerformed (ActionEvent e) {
				// A failed registration leaves the dialog open, so the user can try again, view
				// details or quit.
				if (d_lm.register()) {
					// we have successfully registered: set the status and close the dialog
					d_status = 1;
					setVisible(false);
				}
			}
		});
		
		d_detailsBtn = new JButton(Intl.intl("Details") + "...");
		d_detailsBtn.addActionListener(new ActionListener() {
			public void actionPerformed (ActionEvent e) {
				boolean auth = d_lm.isAuthorized();		// check auth so the license error is up to date
				// When the re-check succeeds nothing is shown and the dialog stays open, because
				// only Register closes it.
				if (auth == false) {
					String authMsg = d_lm.getError();
					JOptionPane.showMessageDialog(null, authMsg, "License Details", JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});
		
		d_quitBtn = new JButton(Intl.intl("Quit"));
		d_quitBtn.addActionListener(new ActionListener() {
			public void actionPerformed (ActionEvent e) {
				// The manager is ended before System.exit, since the exit stops the JVM without
				// ever returning to the code that opened this dialog.
				d_lm.endLicenseManager();
				System.exit(0);
			}
		});
		
		JComponent[] btns = { d_registerBtn, d_detailsBtn, d_quitBtn };
		setButtons(btns);
		
		MultiLineLabel l = new MultiLineLabel(message);
		// The label gets a preferred size of 200 by 50 pixels, whatever the length of the message.
		l.setPreferredSize(new Dimension(200, 50));
		getDialogPane().add(l);
	}
}
