/*
 * Builds one check box per yes/no property and copies values between those boxes and a property
 * set. The constructor fixes the property list and box order once. init fills the boxes from a
 * set, and commit writes them back into the given set and returns that same set.
 */
package melvotra.cad.in;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;

import melvotra.Intl;
import melvotra.gui.GridBagHelper;
import melvotra.gui.IEditor;
import melvotra.gui.guiPanel;
import melvotra.util.IPropertySet;

/**
 * Material import settings: one check box per yes/no property given. The box's text is made from
 * the property key, e.g. "GeomImportSession.REPLACE_IDENTICAL_MATERIALS" shows "Replace identical
 * materials".
 */
public class MaterialPnl extends guiPanel implements IEditor<IPropertySet> {
	private static final long serialVersionUID = 1L;

	/**
	 * Parallel to d_boxes: the box at index i edits the property at index i, so both lists must
	 * always grow together.
	 */
	private final List<IPropertySet.Prop<Boolean>> d_props = new ArrayList<>();
	private final List<JCheckBox> d_boxes = new ArrayList<>();

	@SuppressWarnings("unchecked")
	public MaterialPnl(List<IPropertySet.Prop<?>> props) {
		GridBagHelper gb = new GridBagHelper(this);
		for (IPropertySet.Prop<?> p : props) {
			// Only properties whose default is a Boolean get a box, which is what makes the
			// unchecked cast below hold; other properties are skipped without error.
			if (!(p.getDefault() instanceof Boolean)) continue;
			JCheckBox box = new JCheckBox(Intl.intl(labelOf(p.key)));
			d_props.add((IPropertySet.Prop<Boolean>) p);
			d_boxes.add(box);
			gb.addRow(box, 0, 1.0);
		}
		gb.finalizeRows();
	}

	private static String labelOf(String key) {
		// The label comes from the part of the key after its last dot, or the whole key when it
		// has none; that derived English label is the text passed to Intl.
		String name = key.substring(key.lastIndexOf('.') + 1).replace('_', ' ').toLowerCase();
		return name.isEmpty() ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
	}

	@Override
	public void init(IPropertySet obj) {
		for (int i = 0; i < d_props.size(); i++) d_boxes.get(i).setSelected(obj.get(d_props.get(i)));
	}

	@Override
	public IPropertySet commit(IPropertySet obj) {
		for (int i = 0; i < d_props.size(); i++) obj.set(d_props.get(i), d_boxes.get(i).isSelected());
		return obj;
	}

	@Override
	public guiPanel getEditorPanel() {
		return this;
	}
}
