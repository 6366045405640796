package melvotra.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;
import java.util.function.Predicate;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import melvotra.Intl;
import melvotra.io.TeciLogging;

/**
 Base class for modal dialogs. Provides both ok/cancel and apply/reset types of base
 sets. OK, Apply, Reset, Cancel, Close, and Help are put together on the right side
 of the bottom of the dialog.
 
 <h1>Usage</h1>
 
 To add components to this dialog, the
 {@link #setDialogComponent(JComponent) setDialogComponent()} or
 {@link #setDialogComponents(JComponent[], String[]) setDialogComponents()} methods
 can be called, which put the panel in the dialog's center area.
 {@link #setButtons(JComponent...) setButtons()},
 and {@link #addButton(JComponent) addButton()} methods are available for manually
 setting the buttons which belong at the bottom of the dialog. In this dialog they are
 right justified.

 <h1>Data Validation</h1>

 The data is validated when the OK or Apply button is clicked. This calls the
 {@link #validateData(boolean, boolean)} method. The return value of true from this
 indicates that the dialog can now be closed, and the return value as false indicates
 not to close the dialog.
*/

public class guiDialog extends JDialog
implements Modifiable, Validateable
{
	private static final long serialVersionUID = -6236922584833846339L;

	/** Button identifiers. They are also the status values returned by doModal,
	 indicating i.e. an "ok" button was hit to dismiss the dialog. */
	public static final int
		OK = 1, APPLY = 2, RESET = 4,
		CANCEL = 8, CLOSE = 16, HELP = 32;
	//--------------------------------------------------------------------------

	/** Bottom button panel, which lays components out in "FlowLayout.RIGHT" alignment. */
	private guiPanel d_btnPanel;

	/** The panel inside the content pane where all the main components lay out. It
	 has an empty border of (12,12,11,11) to make the dialog pleasing to the eye. */
	private guiPanel d_dialogPane;

	protected int d_status;

	private Window d_owner = null;
	/** DlgListener's get notified of button hits that should be handled by caller, ie. apply, reset, help */
	private final Vector d_listeners = new Vector();
	/** For the convenience of the guiDialog, special buttons are members here */
	private JButton d_helpButton, d_okButton, d_cancelButton, d_closeButton;
	private JButton d_resetButton, d_applyButton;
	protected CancelListener d_cancelListener;

	/** When true, the dialog is always packed before showing, its preferred size
	 becomes its minimum size, and resizing below that is prevented. */
	private boolean d_minimumSizeEnabled = false;

	/** Whether to dispose this dialog after modal. The default is true. You would
	 set it false if you want to show this object again, and the object isn't being
	 repeated recreated. */
	private boolean d_disposeAfterModal = true;
	
	private Predicate<guiDialog> d_validateCancel = d -> true;

	/** Used to manage this dialog's base wait cursor. */
	private final WaitCursorMgr d_waitCursorMgr;
	
	//-----------------------------------------------------------------------------------
	//  Constructors
	//-----------------------------------------------------------------------------------

	/** Constructor. Just creates a dialog which can have the content and buttons filled
	 in later. */
	public guiDialog(Window owner)
	{
		this(owner, "", 0);
	}
	//-------------------------------------------------------------------------
	/** Constructor. Just creates a dialog which can have the content and buttons filled
	 in later. */
	public guiDialog(Window owner, String title)
	{
		this(owner, title, 0);
	}
	//-------------------------------------------------------------------------
	/** Constructs a dialog which makes use of the panel stuff in guiPanel, creating
	 buttons according to the passed dialog type, which is a bitwise or'ing of
	 <code>OK</code>, <code>CANCEL</code>, etc. The interfaces assigned to each button
	 type are handled automatically here. The only thing left for caller to do is to add
	 a main panel. */
	public guiDialog(Window owner, String title, int buttons)
	{
		// Modality is set again in init and by doModal/doModeless before each showing, so the
		// modality type passed here only applies until the dialog is first shown.
		super(owner, title, DEFAULT_MODALITY_TYPE, Application.getDefaultGraphicsConfiguration());
		init(owner, buttons);
		// Created after init, so the buttons and panes are built before the wait cursor manager
		// exists; nothing in init may use it.
		d_waitCursorMgr = new WaitCursorMgr(this);
	}
	//-------------------------------------------------------------------------
	private void init(Window owner, int buttons)
	{
		d_owner = owner;
		// Resizing is off by default. setMinimumSizeEnabled only clamps the size when the window
		// does get resized.
		setResizable(false);
		setModal(true);
		// The close box is handled by CancelListener alone, so a rejected cancel keeps it open.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		d_btnPanel = new guiPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
		d_btnPanel.setBorder(BorderFactory.createEmptyBorder(6, 7, 11, 6));

		// On a screen change, component sizes are recomputed against the new graphics
		// configuration.
		addPropertyChangeListener(evt -> {
			// Check if graphics configuration has changed, which happens when the dialog moves to another screen.
			if ("graphicsConfiguration".equals(evt.getPropertyName())) {
				guiUtil.revalidateComponentSizes(getContentPane());
			}
		});

		// The content pane itself has no insets; the "dialog pane" placed inside it
		// carries the border insets
		d_dialogPane = new guiPanel(new BorderLayout());
		d_dialogPane.setBorder(BorderFactory.createEmptyBorder(12, 12, 11, 11));
		guiDialog.this.getContentPane().add(d_dialogPane, "Center");
		guiDialog.this.getContentPane().add(d_btnPanel, "South");

		// Default handler for the "cancel" button, the Escape key and closing the window
		d_cancelListener = new CancelListener();

		// Register Escape as a "cancel" button hit keyboard equivalent.
		getRootPane().registerKeyboardAction(d_cancelListener,
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		// And register <cancel> hit with the (X), close-window, system menu entry
		this.addWindowListener(d_cancelListener);

		// APPLY is checked before OK so that, when both flags are given, OK ends up as the root
		// pane's default button, because the later setDefaultButton call wins. The order of these
		// blocks is also the left-to-right order of the buttons.
		if ((buttons & APPLY) != 0)
		{
			JButton button = d_applyButton = new ApplyBtn(this);
			addButton(button);
			getRootPane().setDefaultButton(button);
		}
		if ((buttons & OK) != 0)
		{
			JButton button = d_okButton = new OkBtn(this);
			addButton(button);
			getRootPane().setDefaultButton(button);
		}
		if ((buttons & RESET) != 0)
		{
			JButton button = d_resetButton = new ResetBtn(this);
			addButton(button);
		}
		if ((buttons & CANCEL) != 0)
		{
			JButton button = d_cancelButton = new CancelBtn(this);
			addButton(button);
		}
		if ((buttons & CLOSE) != 0)
		{
			JButton button = d_closeButton = new CloseBtn(this);
			addButton(button);
		}
		if ((buttons & HELP) != 0)
		{
			d_helpButton = new HelpBtn(this);
			addButton(d_helpButton);
		}

		// A zero size tells prepareSize that no size was chosen, so the first showing packs the
		// dialog. Calling setSize or loadPreferredSize before showing keeps that size.
		setSize(0,0);
	}
	//-------------------------------------------------------------------------
	/** Use the given predicate to determine if it's OK to cancel. */
	public void setCancelValidator(Predicate<guiDialog> validator)
	{
		// The predicate is tested by the Cancel button, the Escape key and the window's close box
		// before anything else happens. If it returns false, the dialog stays open and the status
		// is left unchanged.
		d_validateCancel = validator;
	}
	//-------------------------------------------------------------------------

	  //-----------------------------------------------------------------------
	  //  Wait cursor
	  //-----------------------------------------------------------------------

	/** Returns a reference to the wait cursor manager of this dialog. */
	public WaitCursorMgr getWaitCursorMgr()
	{
		return d_waitCursorMgr;
	}

	/** Begins a wait cursor. At the end of the wait operation,
	 {@link #endWaitCursor()} should be called.
	 This is a convenience method to
	 {@link #getWaitCursorMgr() getWaitCursorMgr}.{@link WaitCursorMgr#beginWaitCursor()
	 beginWaitCursor()}. */
	public void beginWaitCursor()
	{
		d_waitCursorMgr.beginWaitCursor();
	}
	//-------------------------------------------------------------------------
	/** Begins a wait cursor. At the end of the wait operation,
	 {@link #endWaitCursor()} should be called.
	 This is a convenience method to
	 {@link #getWaitCursorMgr() getWaitCursorMgr}.{@link
	 WaitCursorMgr#beginWaitCursor(boolean) beginWaitCursor(boolean)}. */
	public void beginWaitCursor(boolean delay)
	{
		d_waitCursorMgr.beginWaitCursor(delay);
	}
	//-------------------------------------------------------------------------
	/** Begins a wait cursor after the given delay. At the end of the wait operation,
	 {@link #endWaitCursor()} should be called.
	 This is a convenience method to
	 {@link #getWaitCursorMgr() getWaitCursorMgr}.{@link
	 WaitCursorMgr#beginWaitCursor(int) beginWaitCursor(int)}. */
	public void beginWaitCursor(int delay)
	{
		d_waitCursorMgr.beginWaitCursor(delay);
	}
	//-------------------------------------------------------------------------
	/** Ends a wait cursor. Should only be called in synchronization to <u>one</u>
	 previous call to {@link #beginWaitCursor()}.
	 This is a convenience method to
	 {@link #getWaitCursorMgr() getWaitCursorMgr}.{@link
	 WaitCursorMgr#endWaitCursor() endWaitCursor()}. */
	public void endWaitCursor()
	{
		d_waitCursorMgr.endWaitCursor();
	}
	//-------------------------------------------------------------------------
	/** Puts the passed component into the center of the "dialog pane" region. */
	public void setDialogComponent(JComponent comp)
	{
		getDialogPane().add(comp, "Center");
	}
	//-------------------------------------------------------------------------
	/** Packages the passed panels into a tabbed pane, with each tab being titled by the
	 corresponding entry in <i>names</i>. Each panel is wrapped in a panel that adds
	 12 pixels of spacing around it. */
	public void setDialogComponents(JComponent[] panels, String[] names)
	{
		// Only checked when assertions are enabled. Otherwise a shorter names array throws
		// ArrayIndexOutOfBoundsException, and extra names are ignored.
		assert(panels != null && names != null);
		assert(panels.length == names.length);

		JTabbedPane tabs = new JTabbedPane();
		for (int i = 0; i < panels.length; i++)
		{
			FlowLayout layout = new FlowLayout(FlowLayout.LEFT, 12, 12);
			guiPanel insetPanel = new guiPanel(layout);
			insetPanel.add(panels[i]);
			tabs.add(names[i], insetPanel);
		}

		setDialogComponent(tabs);
	}
	//-------------------------------------------------------------------------
	/** Returns the button corresponding to the specified button type. If not a default
	 button type, then null is returned. */
	public JButton getButton(int button)
	{
		// Only a single flag value matches. A combined value such as OK|CANCEL returns null, and
		// so does a button type that was not requested in the constructor.
		switch(button)
		{
			case OK:
				return d_okButton;
			case APPLY:
				return d_applyButton;
			case RESET:
				return d_resetButton;
			case CANCEL:
				return d_cancelButton;
			case CLOSE:
				return d_closeButton;
			case HELP:
				return d_helpButton;
			default:
				return null;
		}
	}
	//-------------------------------------------------------------------------
	/** Removes all old buttons and adds the passed set of new buttons. */
	public void setButtons(JComponent... buttons)
	{
		// The stored button fields are not cleared, so getButton can still return a button that
		// has been removed from the panel.
		d_btnPanel.removeAll();
		for (int i = 0; i < buttons.length; i++)
		{
			addButton(buttons[i]);
		}
	}
	//-------------------------------------------------------------------------
	/** Adds the passed component to the end of the bottom button panel. */
	public void addButton(JComponent button)
	{
		// Check for a reasonable minimum width
		// compare to the standard Cancel button
		JButton cancelButton = new JButton(Intl.intl("Cancel"));
		// Buttons narrower than a standard Cancel button are widened to its preferred size, which
		// includes its height, so short labels such as "OK" match Cancel's width.
		Dimension minSize = cancelButton.getPreferredSize();
		if (button.getPreferredSize().getWidth() < minSize.width) {
			button.setPreferredSize(minSize);
		}

		d_btnPanel.add(button);
	}
	//-------------------------------------------------------------------------
	public guiPanel getButtonPanel()
	{
		return d_btnPanel;
	}
	//-------------------------------------------------------------------------
	public guiPanel getDialogPane()
	{
		return d_dialogPane;
	}
	//-------------------------------------------------------------------------
	/** Does nothing. */
	public void setHelpIDString(String id)
	{
	}

	/**
	 * Packs when either dimension is zero, or always when minimum sizing is enabled. A size that
	 * was set explicitly is then restored after the pack. For example, with a size of 400x300 and
	 * minimum sizing on, the dialog packs to record its preferred size as the minimum, then goes
	 * back to 400x300.
	 */
	public void prepareSize()
	{
		Dimension setSize = getSize();
		if (setSize.width == 0 || setSize.height == 0 || d_minimumSizeEnabled)
			pack();
		if (d_minimumSizeEnabled)
			setMinimumSize(getPreferredSize());
		if (setSize.width != 0 && setSize.height != 0)
			setSize(setSize);
	}

	private void beginShowing()
	{
		// The status is reset on every showing, so a status left over from an earlier showing is
		// never returned.
		d_status = CANCEL;    //assume cancel until a button says otherwise
		prepareSize();
		setLocationRelativeTo(d_owner);
		setVisible(true);
	}

	/** Pops up the dialog in modeless mode. If already visible (see {@link JDialog#isVisible()}), this method
	 does nothing and returns false.
	 Otherwise, the dialog is shown and this function returns true.
	 @return true if the dialog was actually shown here
	 */
	public boolean doModeless()
	{
		// Returning false leaves the current modality and position unchanged.
		if (isVisible()) return false;
		setModal(false);
		beginShowing();
		return true;
	}
	//-------------------------------------------------------------------------
	public int doModal()
	{
		// With a modal dialog, setVisible(true) blocks until the dialog is hidden. By that time a
		// button or close handler has set d_status.
		setModal(true);
		beginShowing();
		return d_status;
	}
	//-------------------------------------------------------------------------
	protected void endModal(int status)
	{
		// The status has to be stored before hiding, because setVisible(false) may dispose the
		// dialog, and with modal showing it also releases the blocked doModal call.
		d_status = status;  // e.g. ok
		setVisible(false);
	}

	/** Set whether to dispose this dialog after modal. Default is true. */
	public void setDisposeAfterModal(boolean dispose)
	{
		d_disposeAfterModal = dispose;
	}

	/** Set whether to enable minimum size. */
	public void setMinimumSizeEnabled(boolean enabled)
	{
		// component, focus, mouse motion and window events
		if (enabled) enableEvents(101L);
		else disableEvents(101L);
		// When turning this off, setMinimumSize is not undone. A minimum size set by an earlier
		// prepareSize stays in place.
		d_minimumSizeEnabled = enabled;
	}

	/** Override and check to see if size is under minimum. */
	@Override
	protected void processComponentEvent(ComponentEvent e)
	{
		// Clamps the window back to its minimum size after each component event, including moves,
		// since setSize with an unchanged size has no effect.
		super.processComponentEvent(e);
		Dimension d = getSize();
		Dimension min = getMinimumSize();
		if (d.width < min.width) d.width = min.width;
		if (d.height < min.height) d.height = min.height;
		setSize(d);
	}

	/** Returns the status code of the latest call to a button or cross listener that is
	 pretending to be a button. */
	public int getStatus()
	{
		return d_status;
	}

	/**
	 * Always throws, so callers must use validateData(boolean, boolean).
	 */
	@Deprecated
	public final boolean validateData() throws Exception
	{
		throw new Exception("No. You lose.");
	}
	
	@Override
	public boolean validateData(final boolean showWarn, final boolean allowModify)
	{
		// When guiUtil says the dialog pane should not be validated, the data counts as valid and
		// the dialog may close.
		return !guiUtil.shouldValidateChild(d_dialogPane, 0) || d_dialogPane.validateData(showWarn, allowModify);
	}
	
	@Override
	public boolean isModified() { return d_dialogPane.isModified(); }
	
	@Override
	public void setModified(boolean modified) { d_dialogPane.setModified(modified); }

	//-------------------------------------------------------------------------
	//  DlgListener management
	//-------------------------------------------------------------------------
	public void addDlgListener(DlgListener l)
	{
		d_listeners.add(l);
	}
	//-------------------------------------------------------------------------
	public void removeDlgListener(DlgListener l)
	{
		d_listeners.remove(l);
	}
	//-------------------------------------------------------------------------
	protected void fireButtonPressed(int button)
	{
		// Listeners are called in the order they were added. The list is read by index, so a
		// listener removed during notification can cause the next one to be skipped.
		for (int i = 0; i < d_listeners.size(); i++)
		{
			DlgListener l = (DlgListener)d_listeners.get(i);
			switch (button)
			{
				case OK:
					l.okPressed();
					break;
				case APPLY:
					l.applyPressed();
					break;
				case RESET:
					l.resetPressed();
					break;
				case CANCEL:
					l.cancelPressed();
					break;
				case CLOSE:
					l.closePressed();
					break;
				case HELP:
					l.helpPressed();
					break;
				default:
					break;
			}
		}
	}
	//-------------------------------------------------------------------------
	/** Override, disposing of the dialog when it is hidden, unless
	 {@link #setDisposeAfterModal(boolean) setDisposeAfterModal(false)} was called. */
	@Override
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		// Any hide, including the one done by OK, Cancel and Close, disposes the dialog unless
		// setDisposeAfterModal(false) was called. A disposed dialog can still be shown again,
		// which rebuilds its native resources.
		if (visible == false && d_disposeAfterModal)
		{
			dispose();
		}
	}
	//-------------------------------------------------------------------------
	/** Indicates that some invalid data has been given: optionally shows a pop-up
	 message to the user and optionally gives the keyboard focus back to the field.
	 Always returns false. */
	protected boolean invalidateFld(boolean warn, boolean modify, guiField field,
	                                       String msg)
	{
		//only allow a pop-up warning if this is allowed here
		if (warn)
		{
			showMessageBox(msg);
		}
		//only give the focus back to the field if modification is allowed
		if (modify)
		{
			field.requestFocus();
		}
		return false;       //invalidates the data
	}
	//-------------------------------------------------------------------------
	/** Indicates that some invalid data has been given: optionally shows a pop-up
	 message to the user and optionally gives the keyboard focus back to the field.
	 Always returns false. */
	protected boolean invalidateFormattedFld(boolean warn, boolean modify, guiFormattedFld field,
	                                                String msg)
	{
		//only allow a pop-up warning if this is allowed here
		if (warn)
		{
			showMessageBox(msg);
		}
		//only give the focus back to the field if modification is allowed
		if (modify)
		{
			field.requestFocus();
		}
		return false;       //invalidates the data
	}
	//-------------------------------------------------------------------------
	/** Shows a message box explaining what's wrong with the currently typed in data. */
	protected void showMessageBox(String msg)
	{
		showInvalidEntryMessage(this, msg);
	}
	//-------------------------------------------------------------------------
	/** Shows a warning message box titled "Invalid Entry" explaining what's wrong with
	 the currently typed in data. */
	public static void showInvalidEntryMessage(Component parent, String message)
	{
		JOptionPane.showMessageDialog(parent, message, Intl.intl("Invalid Entry"),
				JOptionPane.WARNING_MESSAGE);
	}
	//-------------------------------------------------------------------------
	protected void requestFocusHack()
	{
		// Deferred, so focus is requested after the events now being processed have been handled.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				requestFocus();
			}
		});
	}
	//-------------------------------------------------------------------------
	//  Inner classes
	//-------------------------------------------------------------------------

	private class CancelListener extends WindowAdapter implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// Cancel button or Escape key: the dialog hides itself.
			cancel(true);
		}

		public void windowClosing(WindowEvent e)
		{
			// Close box: handled like the Cancel button, since the default close operation does
			// nothing.
			cancel(true);
		}

		private void cancel(boolean hide)
		{
			if (!d_validateCancel.test(guiDialog.this)) return;
			d_status = CANCEL;
			fireButtonPressed(CANCEL);
			if (hide)
				setVisible(false);
		}
	}
	public static class OkBtn extends JButton
	{
		private static final long serialVersionUID = 5288419225231272692L;
		private final guiDialog d_dlg;
		public OkBtn(guiDialog dlg)
		{
			super(Intl.intl("OK"));
			d_dlg = dlg;
			addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Data is validated with warnings and refocusing allowed. If it fails, the
					// dialog stays open and the status is unchanged.
					if (d_dlg.validateData(true, true))
					{
						d_dlg.d_status = OK;
						d_dlg.fireButtonPressed(OK);
						d_dlg.setVisible(false);
					}
				}
			});
		}
	}
	//-------------------------------------------------------------------------
	public static class ApplyBtn extends JButton
	{
		private static final long serialVersionUID = -5900679642675443611L;
		private final guiDialog d_dlg;
		public ApplyBtn(guiDialog dlg)
		{
			super(Intl.intl("Apply"));
			d_dlg = dlg;
			addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if (d_dlg.validateData(true, true))
					{
						// APPLY leaves the dialog open. A later close by Cancel still overwrites
						// the status with CANCEL.
						d_dlg.d_status = APPLY;
						d_dlg.fireButtonPressed(APPLY);
					}
				}
			});
		}
	}
	//-------------------------------------------------------------------------
	public static class ResetBtn extends JButton
	{
		private static final long serialVersionUID = 2856120676573873221L;
		private final guiDialog d_dlg;
		public ResetBtn(guiDialog dlg)
		{
			// This label is not passed through Intl, unlike the other buttons.
			super("Reset");
			d_dlg = dlg;
			addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					d_dlg.fireButtonPressed(RESET);
				}
			});
		}
	}
	//-------------------------------------------------------------------------
	public static class CancelBtn extends JButton
	{
		private static final long serialVersionUID = -3856647889207645831L;
		private final guiDialog d_dlg;
		public CancelBtn(guiDialog dlg)
		{
			super(Intl.intl("Cancel"));
			d_dlg = dlg;
			// Shares the dialog's cancel listener, so it behaves exactly like the Escape key,
			// including the cancel validator. This only works because init creates
			// d_cancelListener before any button is built.
			addActionListener(d_dlg.d_cancelListener);
		}
	}
	//-------------------------------------------------------------------------
	public static class CloseBtn extends JButton
	{
		private static final long serialVersionUID = 8787561999397553577L;
		private final guiDialog d_dlg;
		public CloseBtn(guiDialog dlg)
		{
			super(Intl.intl("Close"));
			d_dlg = dlg;
			addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Close skips validation and always hides the dialog.
					d_dlg.d_status = CLOSE;
					d_dlg.fireButtonPressed(CLOSE);
					d_dlg.setVisible(false);
				}
			});
		}
	}
	//-------------------------------------------------------------------------
	public static class HelpBtn extends JButton
	{
		private static final long serialVersionUID = -5078089665456375571L;
		private final guiDialog d_dlg;
		public HelpBtn(guiDialog dlg)
		{
			super(Intl.intl("Help"));
			d_dlg = dlg;
			addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					d_dlg.fireButtonPressed(HELP);
				}
			});
		}
	}
	//-------------------------------------------------------------------------
	//  Preferences
	//-------------------------------------------------------------------------

	/**
	* Loads the preferred size of the window from the application preferences if available.
	*
	* @param preferenceNameX  the name of the preference containing the X size
	* @param preferenceNameY  the name of the preference containing the Y size
	* @see #savePreferredSize(String, String)
	*/
	public void loadPreferredSize(String preferenceNameX, String preferenceNameY)
	{
		// Missing or non-numeric preferences leave that dimension unchanged. A parse failure is
		// logged and does not stop the other dimension from being read.
		if (Application.getApp() != null) {
			Dimension dim = getSize();
			boolean sizeChanged = false;

			// handle the x
			String sizeXS = Application.getApp().getPreference(preferenceNameX);
			if (null != sizeXS)
			{
				try
				{
					Integer sizeX = Integer.valueOf(sizeXS);
					dim.width = sizeX;
					sizeChanged = true;
				}
				catch (Exception e)
				{
					TeciLogging.logUnhandledException(e);
				}
			}
			// handle the y
			String sizeYS = Application.getApp().getPreference(preferenceNameY);
			if (null != sizeYS)
			{
				try
				{
					Integer sizeY = Integer.valueOf(sizeYS);
					dim.height = sizeY;
					sizeChanged = true;
				}
				catch (Exception e)
				{
					TeciLogging.logUnhandledException(e);
				}
			}
			// Setting a non-zero size here stops prepareSize from packing, unless minimum sizing
			// is enabled.
			if (sizeChanged) setSize(dim);
		}
	}

	/**
	 * Saves the size of the window to the application preferences.
	 *
	 * @param preferenceNameX  the name of the preference containing the X size
	 * @param preferenceNameY  the name of the preference containing the Y size
	* @see #loadPreferredSize(String, String)
	*/
	public void savePreferredSize(String preferenceNameX, String preferenceNameY)
	{
		if (Application.getApp() != null) {
			Dimension d = getSize();
			Application.getApp().setPreference(preferenceNameX, Integer.valueOf(d.width).toString());
			Application.getApp().setPreference(preferenceNameY, Integer.valueOf(d.height).toString());
		}
	}
	
} //end of guiDialog class
