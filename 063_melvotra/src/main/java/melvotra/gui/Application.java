package melvotra.gui;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;

import melvotra.Intl;

/**
 * The running desktop application: its preferences, its data folder and quitting. The program
 * creates one instance at start; {@link #getApp()} returns it, or null when none was created.
 */
public class Application {
	private static Application s_app = null;

	private final String d_name;
	private final Preferences d_prefs;

	public Application(String name) {
		d_name = name;
		// Preferences are kept separately for each application name under the user root.
		d_prefs = Preferences.userRoot().node("melvotra/" + name);
		// Each new instance replaces the one returned by getApp(); the last one constructed wins.
		s_app = this;
	}

	public static Application getApp() {
		return s_app;
	}

	/** The default screen's configuration, or null without a display. */
	public static GraphicsConfiguration getDefaultGraphicsConfiguration() {
		if (GraphicsEnvironment.isHeadless()) return null;
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
				.getDefaultConfiguration();
	}

	/** The per-user data folder: the system property "melvotra.appDataDir", else ~/.melvotra/name. */
	public String getAppDataDir() {
		String dir = System.getProperty("melvotra.appDataDir");
		// The system property takes precedence over the home folder.
		if (dir != null) return dir;
		return new File(new File(System.getProperty("user.home"), ".melvotra"), d_name).getPath();
	}

	public String getPreference(String name) {
		// Null when the preference was never set.
		return d_prefs.get(name, null);
	}

	public void setPreference(String name, String value) {
		d_prefs.put(name, value);
	}

	/** Closes the windows and ends the program; with confirm, only if the user agrees. */
	public void quit(boolean confirm) {
		// Any answer but Yes, including closing the dialog, keeps the program running.
		if (confirm && JOptionPane.showConfirmDialog(null, Intl.intl("Exit the program?"), d_name,
				JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) return;
		for (Window w : Window.getWindows()) w.dispose();
		System.exit(0);
	}
}
