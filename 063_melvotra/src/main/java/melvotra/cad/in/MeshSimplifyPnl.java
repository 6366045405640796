/*
 * Edits two mesh simplification settings, an on/off flag and a tolerance, through a check box and
 * a spinner. The property stores metres while the spinner shows centimetres, so init multiplies by
 * 100 and commit divides by 100. The spinner is enabled only while the box is ticked.
 */
package melvotra.cad.in;

import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import melvotra.Intl;
import melvotra.gui.GridBagHelper;
import melvotra.gui.IEditor;
import melvotra.gui.guiPanel;
import melvotra.util.IPropertySet;

/**
 * Import settings for simplifying meshes: whether to simplify, and the tolerance in metres (shown
 * in centimetres).
 */
public class MeshSimplifyPnl extends guiPanel implements IEditor<IPropertySet> {
	private static final long serialVersionUID = 1L;

	public static final IPropertySet.Prop<Boolean> SIMPLIFY_MESHES =
			new IPropertySet.Prop<>("GeomImportSession.SIMPLIFY_MESHES", Boolean.TRUE);
	/** Tolerance in metres. */
	public static final IPropertySet.Prop<Double> SIMPLIFY_TOLERANCE =
			new IPropertySet.Prop<>("GeomImportSession.SIMPLIFY_TOLERANCE", 0.005);

	public static final List<IPropertySet.Prop<?>> PROPS = List.of(SIMPLIFY_MESHES, SIMPLIFY_TOLERANCE);

	private final JCheckBox d_simplify = new JCheckBox(Intl.intl("Simplify meshes"));
	/**
	 * Range 0 to 1000 cm in 0.1 cm steps; the starting 0.5 cm equals the 0.005 m default.
	 */
	private final JSpinner d_toleranceCm = new JSpinner(new SpinnerNumberModel(0.5, 0.0, 1000.0, 0.1));

	public MeshSimplifyPnl() {
		GridBagHelper gb = new GridBagHelper(this);
		gb.addRow(d_simplify, 0, 1.0);
		gb.addRow(Intl.intl("Tolerance (cm):"), d_toleranceCm, 0);
		gb.finalizeRows();
		// Keeps the spinner's enabled state in step with the box whenever its selection changes.
		d_simplify.addItemListener(e -> d_toleranceCm.setEnabled(d_simplify.isSelected()));
	}

	@Override
	public void init(IPropertySet obj) {
		d_simplify.setSelected(obj.get(SIMPLIFY_MESHES));
		d_toleranceCm.setValue(obj.get(SIMPLIFY_TOLERANCE) * 100.0);
		// Set directly as well, because the item listener fires only on a change, so a stored
		// value equal to the current box state would leave the spinner's state stale.
		d_toleranceCm.setEnabled(d_simplify.isSelected());
	}

	@Override
	public IPropertySet commit(IPropertySet obj) {
		obj.set(SIMPLIFY_MESHES, d_simplify.isSelected());
		// For example, a spinner value of 1.5 cm is stored as 0.015 m.
		obj.set(SIMPLIFY_TOLERANCE, ((Number) d_toleranceCm.getValue()).doubleValue() / 100.0);
		return obj;
	}

	@Override
	public guiPanel getEditorPanel() {
		return this;
	}
}
