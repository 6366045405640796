/*
 * Keeps a modal dialog open until a network license becomes available or the user quits. doModal
 * starts a repeating one-minute Swing timer and then enters the modal loop. Each timer tick, and
 * each press of Retry, calls LicenseManager.isAuthorized and hides the dialog on success, which
 * ends the loop. The timer is stopped when the modal loop returns, so it lasts only for one
 * doModal call. Quit ends the license manager and exits the JVM.
 */
package melvotra.license2;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.Timer;

import melvotra.gui.MultiLineLabel;
import melvotra.gui.guiDialog;

public class NetworkWaitDlg extends guiDialog {

	private static final long serialVersionUID = -6516312946792229983L;

	private final LicenseManager d_lm;
	
	private final JButton d_detailsBtn;
	
	private final JButton d_quitBtn;
	
	public NetworkWaitDlg (JFrame parent, LicenseManager lm) {
		super(parent, "Network License");
		
		d_lm = lm;

		// The field is named for details, but the button is labeled Retry. It re-checks
		// authorization, shows the current error on failure and closes the dialog on success.
		d_detailsBtn = new JButton("Retry...");
		d_detailsBtn.addActionListener(new ActionListener() {
			public void actionPerformed (ActionEvent e) {
				boolean auth = d_lm.isAuthorized();		// check auth so the license error is up to date
				if (auth == false) {
					String authMsg = d_lm.getError();
					JOptionPane.showMessageDialog(null, authMsg, "License Details", JOptionPane.INFORMATION_MESSAGE);
				} else
					setVisible(false);
			}
		});
		
		d_quitBtn = new JButton("Quit");
		d_quitBtn.addActionListener(new ActionListener() {
			public void actionPerformed (ActionEvent e) {
				d_lm.endLicenseManager();
				System.exit(0);
			}
		});
		
		JComponent[] btns = { d_detailsBtn, d_quitBtn };
		setButtons(btns);
		
	    String message = "Waiting for network license.\nWill retry automatically in 1 minute."; 
		MultiLineLabel l = new MultiLineLabel(message);
		l.setPreferredSize(new Dimension(200, 50));
		getDialogPane().add(l);
	}
	
	public int doModal () {
		// create swing timer here. it will exist only as long as this dialog is displayed
	      Timer timer = new Timer (1*60000, new ActionListener(){
		         public void actionPerformed(ActionEvent e){
		             // Check for the network license every minute upon timer expiration
		         	boolean auth = d_lm.isAuthorized();		// check auth
		         	if (auth) {
		         		setVisible(false);				// exit modal loop
		         	}	         		
		         	
		         }
		      });

	      timer.setRepeats(true);

	      // The timer is started before super.doModal because that call blocks until the dialog is
	      // hidden.
	      timer.start();
	
	      int status = super.doModal();
			
			System.out.println("(@*$)  Stopping timer...  (*&$%");
			// Without this stop, the repeating timer would go on calling isAuthorized every minute
			// after the dialog has closed.
			timer.stop();
			
			return status;
	}
	
}
