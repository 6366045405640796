/*
 * Checks the licence prompt and the older licence dialogs against licence managers that hold no
 * licence. One test starts a manager in a temporary folder and checks that it reports no
 * authorization and zero days remaining, and that the renew prompt fails its assertion when
 * assertions are on. The other test opens each dialog modeless on the event thread and clicks its
 * buttons through OptionPanes. It compares the text of each message box that follows, and it is
 * skipped when no display is available.
 */
package melvotra.license3;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import melvotra.gui.MultiLineLabel;
import melvotra.gui.OptionPanes;
import melvotra.license2.AuthFailedDlg;
import melvotra.license2.NetworkWaitDlg;
import melvotra.license2.crypkey.CrypKeyLM;
import melvotra.license2.crypkey.KillLicenseDlg;

/** The licence dialogs with the refusing licence managers. The window tests need a display (xvfb-run -a). */
class LicenseDialogsTest {
	@TempDir Path dir;

	@Test
	void renewPromptNeedsALicence() {
		LicenseManager lm = new LicenseManager("PyroSim", "<>", "2024.02", Optional.empty(), Collections.emptyList());
		lm.startLM(dir.toString());
		assertFalse(lm.isAuthorized());
		assertTrue(lm.getDescription().contains("No license for product \"PyroSim\""));
		assertEquals(0, lm.getDaysRemaining());
		// The register action fails the test if the prompt ever runs it.
		var register = new AbstractAction() { public void actionPerformed(ActionEvent e) { fail(); } };
		Runnable check = () -> LicensePrompt.checkRenewPrompt(null, lm, "PyroSim", "https://localhost/renew",
				null, register, 30, null);
		// The prompt's precondition is an assert, so whether it throws depends on whether
		// assertions are enabled for LicensePrompt.
		if (LicensePrompt.class.desiredAssertionStatus()) assertThrows(AssertionError.class, check::run);
		else check.run();
	}

	/**
	 * Depth-first search for the first button whose text starts with the given prefix, or null.
	 */
	private static JButton button(java.awt.Container c, String text) {
		for (var comp : c.getComponents()) {
			if (comp instanceof JButton b && b.getText().startsWith(text)) return b;
			if (comp instanceof java.awt.Container cc) {
				JButton b = button(cc, text);
				if (b != null) return b;
			}
		}
		return null;
	}

	@Test
	void olderDialogsRefuse() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		CrypKeyLM ck = new CrypKeyLM(null);
		AuthFailedDlg[] auth = new AuthFailedDlg[1];
		OptionPanes.onEdt(() -> { auth[0] = new AuthFailedDlg(null, ck, "Licence check failed"); auth[0].doModeless(); });
		JButton details = button(auth[0].getContentPane(), "Details");
		assertEquals("Authorization: no license is installed on this computer (-1)",
				OptionPanes.answer(details::doClick, JOptionPane.OK_OPTION, null));
		JButton register = button(auth[0].getContentPane(), "Register");
		// Register asks for a site key and is answered with typed input; the rejected key then
		// opens a second box, answered below with an empty action.
		assertEquals("Site Key:", OptionPanes.answer(register::doClick, JOptionPane.OK_OPTION, "1234-5678"));
		assertEquals("Site key: no license is installed on this computer (-1)",
				OptionPanes.answer(() -> { }, JOptionPane.OK_OPTION, null));
		// After the pause the dialog must still be open, with status CANCEL after both failures.
		Thread.sleep(200);
		assertTrue(auth[0].isVisible());
		assertEquals(AuthFailedDlg.CANCEL, auth[0].getStatus());
		OptionPanes.onEdt(() -> auth[0].setVisible(false));

		NetworkWaitDlg[] wait = new NetworkWaitDlg[1];
		OptionPanes.onEdt(() -> { wait[0] = new NetworkWaitDlg(null, ck); wait[0].doModeless(); });
		JButton retry = button(wait[0].getContentPane(), "Retry");
		assertTrue(OptionPanes.answer(retry::doClick, JOptionPane.OK_OPTION, null).startsWith("Authorization:"));
		assertTrue(wait[0].isVisible());
		OptionPanes.onEdt(() -> wait[0].setVisible(false));

		KillLicenseDlg[] kill = new KillLicenseDlg[1];
		OptionPanes.onEdt(() -> { kill[0] = new KillLicenseDlg(null, ck); kill[0].doModeless(); });
		for (var comp : kill[0].getDialogPane().getComponents()) {
			// Each MultiLineLabel in the kill dialog must be laid out at least 250 pixels wide.
			if (comp instanceof MultiLineLabel l) assertTrue(l.getWidth() >= 250, "label " + l.getWidth() + " px wide");
		}
		JButton remove = button(kill[0].getContentPane(), "Remove Now");
		// Yes confirms the removal, and the failure message follows in a second box.
		OptionPanes.answer(remove::doClick, JOptionPane.YES_OPTION, null);
		assertEquals("Error removing license (-1)\nRemove license: no license is installed on this computer",
				OptionPanes.answer(() -> { }, JOptionPane.OK_OPTION, null));
		Thread.sleep(200);
		// The dialog still counts as killed after the failed removal, and no KillConf.txt is left
		// in the working folder.
		assertTrue(kill[0].isKilled());
		assertFalse(Files.exists(Path.of("KillConf.txt")));
		OptionPanes.onEdt(() -> kill[0].setVisible(false));
	}
}
