/*
 * Checks that a Swing dialog reports button presses to its listener, rejects a non-integer field
 * before applying and lets a cancel validator keep it open, and that two import property editors
 * copy settings from one property set into another. The dialog test runs every Swing call on the
 * event thread through OptionPanes.onEdt and is skipped when no display exists.
 */
package melvotra.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.GraphicsEnvironment;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import melvotra.cad.in.IGeomImportSession;
import melvotra.cad.in.MeshSimplifyPnl;
import melvotra.cad.in.ifc.IfcPropEditor;
import melvotra.cad.in.teigha.TeighaPropEditor;
import melvotra.cad.in.teigha.TeighaTriangulationPnl;
import melvotra.util.PropertySet;

/** The dialog test needs a display (xvfb-run -a); the editor test runs headless. */
class GuiDialogTest {

	@Test
	void dialogButtonsAndListener() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		List<String> pressed = new ArrayList<>();
		DlgListener l = new DlgListener() {
			public void okPressed() { pressed.add("ok"); }
			public void applyPressed() { pressed.add("apply"); }
			public void resetPressed() { pressed.add("reset"); }
			public void cancelPressed() { pressed.add("cancel"); }
			public void closePressed() { pressed.add("close"); }
			public void helpPressed() { pressed.add("help"); }
		};
		// A one-element array lets the event-thread lambda assign the dialog, since a captured
		// local must be effectively final.
		guiDialog[] dlg = new guiDialog[1];
		guiIntField field = new guiIntField(7);
		OptionPanes.onEdt(() -> {
			dlg[0] = new guiDialog(null, "Test", guiDialog.OK | guiDialog.APPLY | guiDialog.RESET
					| guiDialog.CANCEL | guiDialog.HELP);
			guiPanel pnl = new guiPanel();
			pnl.add(field);
			dlg[0].setDialogComponent(pnl);
			dlg[0].addDlgListener(l);
			dlg[0].doModeless();
		});
		// CLOSE was not among the flags passed, so the dialog has no button for it.
		assertNull(dlg[0].getButton(guiDialog.CLOSE));
		assertFalse(dlg[0].isModified());
		OptionPanes.onEdt(() -> field.setText("abc"));
		assertTrue(dlg[0].isModified());
		// "abc" is not a whole number, so Apply shows a message box; OptionPanes.answer presses OK
		// on it and returns its text. The listener is not told, as pressed ends up holding only
		// one "apply".
		assertEquals("Please enter a whole number.",
				OptionPanes.answer(dlg[0].getButton(guiDialog.APPLY)::doClick, JOptionPane.OK_OPTION, null));
		assertEquals(guiDialog.CANCEL, dlg[0].getStatus());
		OptionPanes.onEdt(() -> {
			field.setText("42");
			dlg[0].getButton(guiDialog.APPLY).doClick();
			dlg[0].getButton(guiDialog.RESET).doClick();
			dlg[0].getButton(guiDialog.HELP).doClick();
			// The validator returns false, so Cancel and the window-closing event neither close
			// the dialog nor reach the listener, which is why "cancel" and "close" never appear
			// and the status stays APPLY.
			dlg[0].setCancelValidator(d -> false);
			dlg[0].getButton(guiDialog.CANCEL).doClick();
			dlg[0].dispatchEvent(new WindowEvent(dlg[0], WindowEvent.WINDOW_CLOSING));
		});
		assertEquals(guiDialog.APPLY, dlg[0].getStatus());
		assertTrue(dlg[0].isVisible());
		OptionPanes.onEdt(() -> dlg[0].getButton(guiDialog.OK).doClick());
		assertEquals(guiDialog.OK, dlg[0].getStatus());
		// OK disposes the dialog, so it is no longer displayable.
		assertFalse(dlg[0].isDisplayable());
		assertEquals(List.of("apply", "reset", "help", "ok"), pressed);
		assertEquals(42, field.getValue());
		// Clearing the dialog's modified flag also clears the field's.
		dlg[0].setModified(false);
		assertFalse(field.isModified());
	}

	@Test
	void importEditorsInitAndCommit() {
		PropertySet in = new PropertySet();
		in.set(IfcPropEditor.IFC_GROUPING, IfcPropEditor.IfcGrouping.TYPE);
		in.set(MeshSimplifyPnl.SIMPLIFY_TOLERANCE, 0.02);
		in.set(IGeomImportSession.REPLACE_IDENTICAL_MATERIALS, false);
		in.set(TeighaTriangulationPnl.CURVE_QUALITY, TeighaTriangulationPnl.CurveQuality.HIGH);

		IfcPropEditor ifc = new IfcPropEditor();
		ifc.init(in);
		PropertySet out = new PropertySet();
		// commit fills the given set and returns that same instance.
		assertSame(out, ifc.commit(out));
		assertEquals(IfcPropEditor.IfcGrouping.TYPE, out.get(IfcPropEditor.IFC_GROUPING));
		assertEquals(0.02, out.get(MeshSimplifyPnl.SIMPLIFY_TOLERANCE), 1e-9);
		assertEquals(IfcPropEditor.IFC_GROUPING, IfcPropEditor.PROPS.get(IfcPropEditor.PROPS.size() - 1));

		TeighaPropEditor dwg = new TeighaPropEditor();
		dwg.init(in);
		PropertySet out2 = new PropertySet();
		dwg.commit(out2);
		assertEquals(false, out2.get(IGeomImportSession.REPLACE_IDENTICAL_MATERIALS));
		assertEquals(TeighaTriangulationPnl.CurveQuality.HIGH, out2.get(TeighaTriangulationPnl.CURVE_QUALITY));
		assertEquals(0.02, out2.get(MeshSimplifyPnl.SIMPLIFY_TOLERANCE), 1e-9);
		// SIMPLIFY_MESHES was never set on the input, yet the committed set holds true.
		assertTrue(out2.get(MeshSimplifyPnl.SIMPLIFY_MESHES));
		assertTrue(TeighaPropEditor.PROPS.contains(IGeomImportSession.REPLACE_IDENTICAL_MATERIALS));
	}
}
