/*
 * Lets the user destroy the license on this machine and receive a confirmation code that must be
 * handed over to get a new site key. The constructor lays out a four-row grid: the license
 * description, the warning text, the Remove Now button, and a read-only confirmation-code field
 * with a copy button. Pressing the button runs killPressed. It asks for confirmation, calls the
 * license API, fills the code field and appends the code to a file. The result is kept in
 * d_killed, which callers read through isKilled after the dialog closes.
 */
package melvotra.license2.crypkey;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import melvotra.Intl;
import melvotra.gui.GridBagUtil;
import melvotra.gui.MultiLineLabel;
import melvotra.gui.guiDialog;
import melvotra.gui.guiLabel;
import melvotra.gui.guiTFWithButton;
import melvotra.license2.ClipboardTextArea;

public class KillLicenseDlg extends guiDialog {

	
	private static final long serialVersionUID = -2462113696308711657L;
	
	private final CrypKeyLM d_ck;

	private final guiTFWithButton d_confCode;
	
	/**
	 * Holds the message returned by the kill call. It stays null until a kill succeeds with a
	 * non-null message.
	 */
	private String d_confirmationCode;
	
	/**
	 * Set to killPressed's result by the Remove Now handler.
	 */
	private boolean d_killed;
	
	public KillLicenseDlg (JFrame parentFrame, CrypKeyLM ck) {
		super(parentFrame, Intl.intl("Remove License"), 16);
		d_ck = ck;
		
		Container c = getDialogPane();
		
		c.setLayout(new GridBagLayout());
		
		int row = 0;
		// Each full-width row advances row with row++. The confirmation row uses row without
		// incrementing because the label and the field share it, in columns 0 and 1.
		GridBagUtil.add(c, new MultiLineLabel(d_ck.getLicenseDesc()), 0, row++, 2, 1, 6, 0, 0, 0);
		
		MultiLineLabel msg = new MultiLineLabel(Intl.intl("ATTENTION! Clicking 'Remove Now' will destroy the license on this computer.  " +
				"You will not be able to run the program again until you obtain a new license from Thunderhead Engineering Consultants. You MUST provide " +
				"Thunderhead with the Confirmation Code (shown after removing the license) to receive a new Site Key."));
		GridBagUtil.add(c, msg, 0, row++, 2, 1, 12, 0, 0, 0);
		
		JButton killButton = new JButton(Intl.intl("Remove Now") + "...");
		killButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// killPressed returns false only when the user declines, so in that case the
				// button stays enabled for another try.
				d_killed = killPressed();
				if (d_killed) 
					((JButton) e.getSource()).setEnabled(false);		// disable this button since the license was killed
			}
		});
		GridBagUtil.add(c, killButton, 0, row++, 3, 1, 
				18, 0, 0, 0, 0, 0.0, 0.0, 10);
		
		guiLabel confCodeLabel = new guiLabel(Intl.intl("Confirmation Code"));
		GridBagUtil.add(c, confCodeLabel, 0, row, 1, 1, 
				18, 0, 0, 0, 3, 0.0, 1.0, 17);		
		d_confCode = new guiTFWithButton(new ClipboardTextArea());
		// The field is read-only so the displayed code cannot be changed before it is copied.
		d_confCode.getTextField().setEditable(false);
		d_confCode.setButtonCommand(new guiTFWithButton.CopyCmd(d_confCode.getTextField()));
		// keep the preferred height, but make the field wider
		int h = (int) d_confCode.getPreferredSize().getHeight();
		d_confCode.setPreferredSize(new Dimension(300, h));
		GridBagUtil.add(c, d_confCode, 1, row, 1, 1, 
				18, 12, 
				0, 0, 2, 1.0, 0.0, 17);
	
		pack();
		pack();
	}
	
	/**
	 * Returns false if the user answers No or closes the confirm box. After a Yes it returns true
	 * whether or not the kill succeeded, so the button is disabled and isKilled reports true even
	 * after the error dialog.
	 */
	private boolean killPressed () {
		boolean really = JOptionPane.showConfirmDialog(this, Intl.intl("Are you sure you want to terminate this license and Exit?"), Intl.intl("Remove License"), 
				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
		if (!really)
			return false;
		
		LMReturn ret = CrypKeyAPI.killLicense();
		CrypKeyAPI.getAuthorization2(0);		// re-check authorization after removing the license
		
		// A successful result that has no message is handled like a failure and goes to the error
		// dialog.
		if (ret.success() && ret.getMessage() != null) {
			d_confirmationCode = ret.getMessage();
			d_confCode.getTextField().setText(d_confirmationCode);
			
			// in case they don't write down the confirmation code or get a screen dump, let's try writing it to file
			try {
			// The true argument appends, so each kill adds one line to KillConf.txt in the working
			// directory. The line reads "License Killed. Date: <short date> Confirmation Code:
			// <code>", and earlier codes are kept.
			FileWriter w = new FileWriter("KillConf.txt", true);
			w.write("License Killed. Date: "+DateFormat.getDateInstance(DateFormat.SHORT).format(new Date())+
				" Confirmation Code: "+d_confirmationCode+"\n");
			w.close();
			} catch (IOException ee) {
				// If the file cannot be written, this warning shows the code as the record of last
				// resort. The code also remains in the text field.
				JOptionPane.showMessageDialog(this, 
						Intl.intl("WARNING: Failed to write Confirmation Code to a file, so BE\n" +
                                "SURE TO WRITE IT DOWN. Thunderhead Engineering cannot issue\n" +
                                "you a replacement Site Key if you don't provide the correct\n" +
                                "Confirmation Number.\n\n" +
                                "Confirmation Code:")+d_confirmationCode, Intl.intl("Important"), JOptionPane.WARNING_MESSAGE);				
			}
			// the confCode text field has a copy button so the user can copy it to the clipboard
		} else {
			JOptionPane.showMessageDialog(this, Intl.intl("Error removing license") + " ("+ret.getError()+")\n"+ret.getMessage(), Intl.intl("Couldn't Kill License"), JOptionPane.ERROR_MESSAGE);
		}
		return true;
	}
	
	/**
	 * This is meaningful once the dialog has closed. It is false if Remove Now was never
	 * confirmed.
	 */
	public boolean isKilled () {
		return d_killed;
	}
}
