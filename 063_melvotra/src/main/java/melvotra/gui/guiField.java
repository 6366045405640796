package melvotra.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultEditorKit;

import melvotra.Intl;

 /**
 Common base class for text fields in the app:
 
 <ul>
 <li>The whole text is selected when the field gains the focus other than by a mouse press.
 <li>The field can optionally validate its data when it loses the focus.
 </ul>
 
 <h1>Right Click Context Menu</h1>
 
 A context menu with cut, copy, paste, delete and select all is shown when
 {@link MouseEvent#isPopupTrigger() isPopupTrigger} is true, rather than relying on a
 specific mouse button, since the popup trigger depends on the platform.
 */

public abstract class guiField extends JTextField
implements Modifiable, Validateable
{
	private static final long serialVersionUID = -7408629154706139124L;
	
	// Keys of the context menu actions, named like the DefaultEditorKit actions
	private static final String
			CUT = "cut-to-clipboard",
			COPY = "copy-to-clipboard",
			PASTE = "paste-from-clipboard",
			DELETE_SELECTION = "delete-selection",
			SELECT_ALL = "select-all";

	boolean d_selectAll;
	boolean d_validate = false;
	/** Actions of the right-click menu, created together with the menu. */
	private Map<Object,Action> d_rightClickMenuActions;
	/** Right-click menu, created on first use. */
	private JPopupMenu d_rightClickMenu;

	//-------------------------------------------------------------------------
	//  Constructors
	//-------------------------------------------------------------------------
	
	public guiField()
	{
		// Set to false by a mouse press, and restored to true on a permanent focus loss. So a
		// click keeps the caret where it lands, while tabbing into the field selects everything.
		d_selectAll = true;//on first focus
		
		// give all input fields the same default width
		Dimension d = getPreferredSize();
		// Only the preferred width is fixed; the height keeps the look-and-feel's preferred
		// height.
		d.width = 90;
		setPreferredSize(d);
		setHorizontalAlignment(JTextField.LEFT);
		// Select all the text on focus
		addFocusListener(new FocusAdapter()
		{
			public void focusGained(FocusEvent e)
			{
				// Deferred because selecting inside focusGained would be undone by the caret
				// placement that follows the focus change.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						if (d_selectAll)
							selectAll();
					}
				});
			}
			
			public void focusLost(FocusEvent e)
			{
				// Temporary focus losses, such as opening a popup menu or switching windows,
				// neither reset the select-all flag nor trigger validation.
				if (!e.isTemporary())
				{
					d_selectAll = true;
					if (d_validate)
						validateData();
				}
			}
		});
		
		// A mouse press places the caret instead of selecting all the text, and may
		// show the context menu
		addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				d_selectAll = false;
				maybeShowPopup(e);
			}
			public void mouseReleased(MouseEvent e)
			{
				// Checked on both press and release, because platforms differ in which of these
				// events reports isPopupTrigger.
				maybeShowPopup(e);
			}
			private void maybeShowPopup(MouseEvent e)
			{
				Component c = e.getComponent();
				if (c.isEnabled() && e.isPopupTrigger())
				{
					JPopupMenu menu = getRightClickMenu();
					// Locations and coordinates are relative to this field, since the mouse
					// listener is attached to it.
					menu.setLocation(e.getPoint());
					menu.show(c, e.getX(), e.getY());
				}
			}
		});
	}
	//-------------------------------------------------------------------------
	private JPopupMenu getRightClickMenu()
	{
		// The menu and its actions are built once. Their enabled states are recalculated each time
		// the menu is requested, from the current selection and editability.
		if (d_rightClickMenu == null)
		{
			d_rightClickMenu = new JPopupMenu();
			d_rightClickMenuActions = new HashMap<>();
			Action cut = new DefaultEditorKit.CutAction();
			cut.putValue(Action.NAME, Intl.intl("Cut"));
			Action copy = new DefaultEditorKit.CopyAction();
			copy.putValue(Action.NAME, Intl.intl("Copy"));
			Action paste = new DefaultEditorKit.PasteAction();
			paste.putValue(Action.NAME, Intl.intl("Paste"));
			Action delete = new AbstractAction(Intl.intl("Delete")) {
				private static final long serialVersionUID = 7361904398991143122L;
				@Override public void actionPerformed(ActionEvent e) {
					replaceSelection("");
				}
			};
			Action selectAll = new AbstractAction(Intl.intl("Select All")) {
				private static final long serialVersionUID = 4420351387672631680L;
				@Override public void actionPerformed(ActionEvent e) {
					selectAll();
				}
			};
			d_rightClickMenuActions.put(CUT, cut);
			d_rightClickMenuActions.put(COPY, copy);
			d_rightClickMenuActions.put(PASTE, paste);
			d_rightClickMenuActions.put(DELETE_SELECTION, delete);
			d_rightClickMenuActions.put(SELECT_ALL, selectAll);
			d_rightClickMenu.add(cut);
			d_rightClickMenu.add(copy);
			d_rightClickMenu.add(paste);
			d_rightClickMenu.add(delete);
			d_rightClickMenu.addSeparator();
			d_rightClickMenu.add(selectAll);
		}
		String selText = getSelectedText();
		boolean canEdit = isEnabled() && isEditable();
		d_rightClickMenuActions.get(CUT).setEnabled(selText!=null && canEdit);
		d_rightClickMenuActions.get(COPY).setEnabled(selText!=null);
		d_rightClickMenuActions.get(PASTE).setEnabled(canEdit);
		d_rightClickMenuActions.get(DELETE_SELECTION).setEnabled(selText!=null && canEdit);
		// Select All is disabled when the field is empty or everything is already selected. For
		// example, with text "abc": no selection, or "ab" selected, enables it; "abc" selected
		// disables it.
		d_rightClickMenuActions.get(SELECT_ALL).setEnabled(!getText().isEmpty() && (selText==null || selText.length()<getText().length()));
		return d_rightClickMenu;
	}

	/** Sets whether the data is validated when the field loses the focus. */
	public void setAutoValidate(boolean flag) { d_validate = flag; }
	
	  //-----------------------------------------------------------------------
	  //  Message box
	  //-----------------------------------------------------------------------
	  
	/** Shows a pop-up message to the user indicating that some invalid
	 data has been given. */
	protected void showMessageBox(String msg)
	{
		showMessageBox(msg, false);
	}
	//-------------------------------------------------------------------------
	/** Shows a pop-up message to the user indicating that some invalid
	 data has been given. The <i>removeFocusListeners</i> flag detaches this field's
	 focus listeners while the message box is shown. */
	protected void showMessageBox(String msg, boolean removeFocusListeners)
	{
		// When removeFocusListeners is true, this field's focus listeners are detached while the
		// modal box is shown. That stops the focus loss to the box from firing auto-validation
		// again, and they are added back afterwards. If the dialog throws, they stay removed.
		FocusListener[] listeners=null;
		if(removeFocusListeners)
		{
			listeners = getFocusListeners();
			for(FocusListener l: listeners) removeFocusListener(l);
		}
		
		JOptionPane.showMessageDialog(
				SwingUtilities.getAncestorOfClass(Window.class, this),
				msg, Intl.intl("Invalid Entry"), JOptionPane.WARNING_MESSAGE);
				
		if(removeFocusListeners)
			for(FocusListener l: listeners) addFocusListener(l);
	}
	//-------------------------------------------------------------------------
	protected void requestFocusHack()
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				requestFocus();
			}
		});
	}

	  //-----------------------------------------------------------------------
	  //  Validateable
	  //-----------------------------------------------------------------------
	  
	@Deprecated
	public boolean validateData()
	{
		// Runs with warnings and refocusing both enabled. This is the path used by auto-validate
		// on focus loss.
		return validateData(true, true);
	}
} //end of guiField
