/*
 * Shows one check box for importing hidden objects and copies its state to and from a property
 * set. commit writes into the given set and returns that same set.
 */
package melvotra.cad.in;

import java.util.List;

import javax.swing.JCheckBox;

import melvotra.Intl;
import melvotra.gui.GridBagHelper;
import melvotra.gui.IEditor;
import melvotra.gui.guiPanel;
import melvotra.util.IPropertySet;

/**
 * General import settings.
 */
public class OptionsPnl extends guiPanel implements IEditor<IPropertySet> {
	private static final long serialVersionUID = 1L;

	/** Whether objects hidden in the source file are imported too. */
	public static final IPropertySet.Prop<Boolean> IMPORT_HIDDEN =
			new IPropertySet.Prop<>("GeomImportSession.IMPORT_HIDDEN", Boolean.FALSE);

	/**
	 * The properties this panel reads and writes.
	 */
	public static final List<IPropertySet.Prop<?>> PROPS = List.of(IMPORT_HIDDEN);

	private final JCheckBox d_importHidden = new JCheckBox(Intl.intl("Import hidden objects"));

	public OptionsPnl() {
		GridBagHelper gb = new GridBagHelper(this);
		gb.addRow(d_importHidden, 0, 1.0);
		gb.finalizeRows();
	}

	@Override
	public void init(IPropertySet obj) {
		d_importHidden.setSelected(obj.get(IMPORT_HIDDEN));
	}

	@Override
	public IPropertySet commit(IPropertySet obj) {
		obj.set(IMPORT_HIDDEN, d_importHidden.isSelected());
		return obj;
	}

	@Override
	public guiPanel getEditorPanel() {
		return this;
	}
}
