package melvotra.gui;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * Borderless window showing the start-up image, centered on the screen.
 */
public class SplashScreen extends JWindow {
	private static final long serialVersionUID = 1L;

	public SplashScreen(Icon image) {
		getContentPane().add(new JLabel(image));
		pack();
		setLocationRelativeTo(null);
	}

	public void hideSplash() {
		setVisible(false);
		dispose();
	}
}
