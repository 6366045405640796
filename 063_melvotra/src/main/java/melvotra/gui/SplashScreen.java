package melvotra.gui;

import javax.swing.JWindow;

/**
 * Borderless window shown while the program starts.
 */
public class SplashScreen extends JWindow {
	private static final long serialVersionUID = 1L;

	public void hideSplash() {
		setVisible(false);
		// Hidden first, then the window's resources are released.
		dispose();
	}
}
