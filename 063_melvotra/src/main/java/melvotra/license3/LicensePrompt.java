/*
 * Builds a modal license dialog that tells the user how many license days remain and offers
 * Register and OK buttons. The constructor reads the days remaining from the LicenseManager once
 * and shows it as a count and as a progress bar scaled to the reminder limit. It lays the text out
 * on the right and puts the icon and link on the left when an icon is given. checkRenewPrompt
 * decides whether the renewal variant is shown.
 */
package melvotra.license3;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

import melvotra.Intl;
import melvotra.gui.GridBagUtil;
import melvotra.gui.SplashScreen;
import melvotra.gui.guiDialog;
import melvotra.gui.guiLabel;
import melvotra.gui.guiPanel;
import melvotra.gui.guiURLLabel;

public class LicensePrompt extends guiDialog {
	
	private static final long serialVersionUID = 6973273359455994851L;
	
	public enum Type {
		PURCHASE,
		RENEW
	}
	
	public LicensePrompt(JFrame frmParent,
			 LicenseManager lm,
			 Type promptType,
			 String productName,
			 String urlLink,
			 int reminderLimit,
			 Icon icon,
			 Action registerAction) {
		// The title is the localized "%s License" pattern with the product name filled in.
		super(frmParent, String.format(Intl.intl("%s License"), productName),
			  0);
		guiPanel dlgPane = getDialogPane();
		dlgPane.setLayout(new BorderLayout());
		
		String welcome, notice, header;
		
		header = Intl.intl("Welcome");
		
		// Only the welcome text differs between PURCHASE and RENEW, because the notice string is
		// identical in both branches.
		if (promptType == Type.PURCHASE) {
			welcome = String.format(Intl.intl("<html>Thank you for evaluating %1$s.<br><br>If you have already " +
								  "purchased %1$s, please enter your site<br>code using the <b>Register</b> " +
								  "button below.</html>"), productName);
			notice = String.format(Intl.intl("<html><b>NOTICE:</b>&nbsp;&nbsp;%s will stop functioning when " +
								"your license expires.</html>"), productName);
		} else {
			welcome = String.format(Intl.intl("<html>Thank you for using %1$s.<br><br>To renew your %1$s " +
								  "license, click the <b>Register</b> button below.</html>"), productName);
			notice = String.format(Intl.intl("<html><b>NOTICE:</b>&nbsp;&nbsp;%s will stop functioning when " +
								"your license expires.</html>"), productName);
		}
		
		// This single reading feeds both the "days left" label and the progress bar value, so the
		// two always agree.
		int daysLeft = lm.getDaysRemaining();
		
		labelHeader = new SmoothLabel(header);
		labelHeader.setFont(labelHeader.getFont().deriveFont(Font.BOLD, 18));
		btnLicense = new JButton(Intl.intl("Register"));
		labelWelcome = new guiLabel(welcome);
		labelNotice = new guiLabel(notice);
		btnLicense.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// The caller's register action runs first and the dialog hides afterwards, so the
				// action executes while the dialog is still visible.
				registerAction.actionPerformed(evt);
				setVisible(false);
			}
		});
		labelImg = new guiLabel(icon);
		labelLink = new guiURLLabel(urlLink);
		labelLink.setHorizontalAlignment(SwingConstants.CENTER);
		progressBar = new JProgressBar(0, reminderLimit);
		// The bar fills with days already used. For example, a reminderLimit of 30 with 10 days
		// left gives a value of 20 of 30. Swing's default range model clamps values outside
		// 0..reminderLimit.
		progressBar.setValue(reminderLimit - daysLeft);
		progressBar.setStringPainted(false);
		progressBar.setForeground(Color.blue);
		btnOK = new JButton(Intl.intl("OK"));
		// The OK button copies Register's preferred size so both buttons match.
		btnOK.setPreferredSize(btnLicense.getPreferredSize());
		btnOK.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		
		guiLabel remaining = new guiLabel(String.valueOf(daysLeft) + " days left");
		remaining.setHorizontalAlignment(SwingConstants.CENTER);
		// This row labels the bar's ends with 0 and reminderLimit and puts the remaining-days text
		// between them.
		guiPanel daysPnl = new guiPanel(new GridBagLayout());
		GridBagUtil.add(daysPnl, new guiLabel(String.valueOf(0)), 0, 0, 1, 1, 0, 0, 0, 0);
		GridBagUtil.add(daysPnl, remaining, 1, 0, 1, 1, 0, 0, 0, 0, 2, 1, 0);
		GridBagUtil.add(daysPnl, new guiLabel(String.valueOf(reminderLimit)), 2, 0, 1, 1, 0, 0, 0, 0);
		
		guiPanel rightPnl = new guiPanel(new MigLayout("insets 0, gap 6"));
		rightPnl.add(labelHeader, "span, grow, wrap");
		rightPnl.add(labelWelcome, "span, grow, wrap");
		rightPnl.add(labelNotice, "span, grow, wrap");
		rightPnl.add(daysPnl, "span, grow, wrap");
		rightPnl.add(progressBar, "span, grow, wrap");
		
		guiPanel leftPnl = new guiPanel(new GridBagLayout());
		// With an icon, the image and link form a left column. Without one, the link goes below
		// the progress bar, so the link appears exactly once.
		if (icon != null) {
			GridBagUtil.add(leftPnl, labelImg, 0, 0, 1, 1, 0, 0, 12, 0, 0, 1, 0);
			GridBagUtil.add(leftPnl, labelLink, 0, 1, 1, 1, 0, 0, 12, 0, 2, 1, 0);
		}
		
		if (icon == null) {
			rightPnl.add(labelLink, "span, grow, wrap");
		}
		JButton buttons[] = new JButton[] { btnLicense, btnOK };
		
		// The base dialog receives both buttons, Register first.
		setButtons(buttons);
		
		guiPanel topPnl = new guiPanel(new MigLayout("fill, insets 0, gap 6"));
		if (icon != null) {
			topPnl.add(leftPnl, "grow");
		}
		topPnl.add(rightPnl, "grow, wrap");
		
		guiPanel allPnl = new guiPanel(new MigLayout("insets 0, gap 6"));
		allPnl.add(topPnl, "grow, wrap");
		allPnl.add(new JSeparator(SwingConstants.HORIZONTAL), "grow, wrap");
		
		// NORTH keeps the panel at its preferred height at the top of the pane.
		dlgPane.add(allPnl, BorderLayout.NORTH);
	}
	
	/**
	 * Label used for the header that paints its text with antialiasing on.
	 */
	private static class SmoothLabel extends guiLabel {

		private static final long serialVersionUID = -8373797081321065252L;
		
		public SmoothLabel(String txt) {
			super(txt);
		}
		
		@Override
		public void paintComponent(Graphics g) {
			Graphics2D g2d = (Graphics2D) g;
			// The hint must be set before the normal painting so the text is drawn with it.
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				    RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			super.paintComponent(g);
		}
	}
	
	/**
	 * Shows the RENEW prompt only when the days remaining are within reminderLimit, are not zero,
	 * and the license is not roaming. Any splash screen is hidden before the dialog opens.
	 */
	public static void checkRenewPrompt(JFrame parent,
									    LicenseManager lm,
									    String productName,
									    String urlLink,
									    Icon icon,
									    Action registerAction,
									    int reminderLimit,
									    SplashScreen splash) {
		boolean userHasBeenNotified = false;
		// Since we should have already confirmed we have authorization.
		assert lm.isAuthorized();
		
		int numLeft = lm.getDaysRemaining();
		// For example, with reminderLimit 14, 5 days left qualifies. Neither 20 days nor exactly 0
		// does.
		boolean underLimit = numLeft <= reminderLimit && numLeft != 0;
	
		if (!userHasBeenNotified && underLimit && !lm.isRoaming()) {
			userHasBeenNotified = true;
			
			if (splash != null) {
				splash.hideSplash();
			}
			assert lm.isAuthorized();
			LicensePrompt prompt = new LicensePrompt(parent, lm, LicensePrompt.Type.RENEW,
					productName, urlLink, reminderLimit, icon, registerAction);
			prompt.doModal();
		}
	}
	
	/**
	 * Components created once in the constructor and kept for the dialog's lifetime.
	 */
	private final JProgressBar progressBar;
	private final guiLabel labelImg;
	private final guiURLLabel labelLink;
	private final guiLabel labelHeader;
	private final guiLabel labelWelcome;
	private final guiLabel labelNotice;
	private final JButton btnLicense;
	private final JButton btnOK;
}
