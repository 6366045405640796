/*
 * Lets the user pick one of three curve qualities for cutting curved surfaces into triangles,
 * stored under CURVE_QUALITY with MEDIUM as the default. init selects the stored value in a combo
 * box, and commit writes the selection back into the given set and returns it.
 */
package melvotra.cad.in.teigha;

import java.util.List;

import melvotra.Intl;
import melvotra.gui.GridBagHelper;
import melvotra.gui.IEditor;
import melvotra.gui.guiComboBox;
import melvotra.gui.guiPanel;
import melvotra.gui.guiUtil;
import melvotra.util.IPropertySet;

/**
 * How finely curved surfaces of a drawing are cut into triangles on import.
 */
public class TeighaTriangulationPnl extends guiPanel implements IEditor<IPropertySet> {
	private static final long serialVersionUID = 1L;

	public enum CurveQuality { LOW, MEDIUM, HIGH }

	public static final IPropertySet.Prop<CurveQuality> CURVE_QUALITY =
			new IPropertySet.Prop<>("GeomImportSession.TEIGHA_CURVE_QUALITY", CurveQuality.MEDIUM);

	public static final List<IPropertySet.Prop<?>> PROPS = List.of(CURVE_QUALITY);

	/**
	 * Each quality is given together with a translated name and a translated description, in the
	 * order LOW, MEDIUM, HIGH.
	 */
	private final guiComboBox<CurveQuality> d_quality = guiUtil.newCombo(
			CurveQuality.LOW, Intl.intl("Low"), Intl.intl("Fewest triangles; curves look faceted."),
			CurveQuality.MEDIUM, Intl.intl("Medium"), Intl.intl("Balance of detail and size."),
			CurveQuality.HIGH, Intl.intl("High"), Intl.intl("Smooth curves; many triangles."));

	public TeighaTriangulationPnl() {
		GridBagHelper gb = new GridBagHelper(this);
		gb.addRow(Intl.intl("Quality:"), d_quality, 0);
		gb.finalizeRows();
	}

	@Override
	public void init(IPropertySet obj) {
		d_quality.setSelectedItem(obj.get(CURVE_QUALITY));
	}

	@Override
	public IPropertySet commit(IPropertySet obj) {
		// The combo holds only CurveQuality values, so the cast holds.
		obj.set(CURVE_QUALITY, (CurveQuality) d_quality.getSelectedItem());
		return obj;
	}

	@Override
	public guiPanel getEditorPanel() {
		return this;
	}
}
