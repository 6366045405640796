/*
 * Edits import settings for the Teigha path: curve-quality triangulation, mesh simplification,
 * general options and material handling, laid out under titled separators. init and commit hand
 * the same IPropertySet to the four sub-panels in layout order, and commit returns that set. PROPS
 * lists every key those panels use.
 */
package melvotra.cad.in.teigha;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import melvotra.Intl;
import melvotra.cad.in.IGeomImportSession;
import melvotra.cad.in.MaterialPnl;
import melvotra.cad.in.MeshSimplifyPnl;
import melvotra.cad.in.OptionsPnl;
import melvotra.gui.GridBagHelper;
import melvotra.gui.IEditor;
import melvotra.gui.TitleSeparator;
import melvotra.gui.guiPanel;
import melvotra.util.IPropertySet;

public class TeighaPropEditor extends guiPanel implements IEditor<IPropertySet>
{
  private static final long serialVersionUID = -4274459483888395075L;
  
  /**
   * Shared by PROPS and the MaterialPnl so both work from the same material keys. It must stay
   * declared above the static block, or PROPS.addAll would receive null.
   */
  private static final List<IPropertySet.Prop<?>> MAT_PROPS = Arrays.asList(IGeomImportSession.REPLACE_IDENTICAL_MATERIALS);
  
  public static final List<IPropertySet.Prop<?>> PROPS = new ArrayList<>();
  static
  {
    PROPS.addAll(TeighaTriangulationPnl.PROPS);
    PROPS.addAll(MeshSimplifyPnl.PROPS);
    PROPS.addAll(OptionsPnl.PROPS);
    PROPS.addAll(MAT_PROPS);
  }
  
  private final TeighaTriangulationPnl d_triPnl = new TeighaTriangulationPnl();
  private final MeshSimplifyPnl d_meshSimplify = new MeshSimplifyPnl();
  private final OptionsPnl d_options = new OptionsPnl();
  private final MaterialPnl d_materials = new MaterialPnl(MAT_PROPS);
  
  public TeighaPropEditor()
  {
    final GridBagHelper gb = new GridBagHelper(this);
    gb.addFilledRow( new TitleSeparator(Intl.intl("Curve Quality")));
    // Indented rows sit under the title separator added just above them.
    gb.addIdentRow(d_triPnl, 0, 1.0);
    gb.addRow(d_meshSimplify, 0 ,1.0);
    
    gb.addRow(d_options, 0, 1.0);
    
    gb.addFilledRow(new TitleSeparator(Intl.intl("Materials")));
    gb.addIdentRow(d_materials,0,1.0);
    
    gb.finalizeRows();
  }

  @Override
  public void init(IPropertySet obj)
  {
    d_triPnl.init(obj);
    d_meshSimplify.init(obj);
    d_options.init(obj);
    d_materials.init(obj);
  }

  @Override
  public IPropertySet commit(IPropertySet obj)
  {
    d_triPnl.commit(obj);
    d_meshSimplify.commit(obj);
    d_options.commit(obj);
    d_materials.commit(obj);
    return obj;
  }

  @Override
  public guiPanel getEditorPanel()
  {
    return this;
  }
}
