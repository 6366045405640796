/*
 * Edits the import settings of an IFC session held in an IPropertySet. It stacks a
 * mesh-simplification panel, a general options panel and a small panel that chooses how imported
 * objects are grouped. init pushes values from the set into each sub-panel, and commit writes them
 * back into the same set in the same fixed order and returns that set. PROPS collects every key
 * these panels read or write.
 */
package melvotra.cad.in.ifc;

import java.util.ArrayList;
import java.util.List;

import melvotra.Intl;
import melvotra.cad.in.MeshSimplifyPnl;
import melvotra.cad.in.OptionsPnl;
import melvotra.gui.GridBagHelper;
import melvotra.gui.IEditor;
import melvotra.gui.guiComboBox;
import melvotra.gui.guiPanel;
import melvotra.gui.guiUtil;
import melvotra.util.IPropertySet;

public class IfcPropEditor extends guiPanel implements IEditor<IPropertySet>
{
  private static final long serialVersionUID = 1874068199809235926L;
  
  public static enum IfcGrouping
  {
    SPATIAL,
    TYPE;
  }
  
  public static final IPropertySet.Prop<IfcGrouping> IFC_GROUPING = new IPropertySet.Prop<>("GeomImportSession.IFC_GROUPING",IfcGrouping.SPATIAL);
  
  /**
   * The static block fills this from the two shared panels' key lists plus IFC_GROUPING.
   * IFC_GROUPING is declared above the block, so it is already assigned when added; declared below
   * it, null would be added instead.
   */
  public static final List<IPropertySet.Prop<?>> PROPS = new ArrayList<>();
  static
  {
    PROPS.addAll(MeshSimplifyPnl.PROPS);
    PROPS.addAll(OptionsPnl.PROPS);
    PROPS.add(IFC_GROUPING);
  }
  
  private final MeshSimplifyPnl d_meshSimplify = new MeshSimplifyPnl();
  private final OptionsPnl d_options = new OptionsPnl();
  private final ObjectsPnl d_objects = new ObjectsPnl();
  
  public IfcPropEditor()
  {
    final GridBagHelper gb = new GridBagHelper(this);
    gb.addRow(d_meshSimplify, 0 ,1.0);
    gb.addRow(d_options, 0, 1.0);
    
    gb.addTitle(Intl.intl("Objects"));
    gb.addIdentRow(d_objects, 0, 1.0);
    
    gb.finalizeRows();
  }

  @Override
  public void init(IPropertySet obj)
  {
    d_meshSimplify.init(obj);
    d_options.init(obj);
    d_objects.init(obj);
  }

  @Override
  public IPropertySet commit(IPropertySet obj)
  {
    d_meshSimplify.commit(obj);
    d_options.commit(obj);
    d_objects.commit(obj);
    return obj;
  }

  @Override
  public guiPanel getEditorPanel()
  {
    return this;
  }

  /**
   * Private sub-editor that maps the single IFC_GROUPING key to a combo box.
   */
  private static class ObjectsPnl extends guiPanel implements IEditor<IPropertySet>
  {
    private static final long serialVersionUID = -346394712777796963L;
    
    /**
     * Each option is given as a value, label and description triple, with each text passed through
     * Intl.intl.
     */
    private final guiComboBox<IfcGrouping> d_grouping = guiUtil.newCombo(
        IfcGrouping.SPATIAL,  Intl.intl("Spatial"), Intl.intl("Groups objects by their spatial structure. For example, Building->Floor 1->Slab 1"),
        IfcGrouping.TYPE,  Intl.intl("By Type"), Intl.intl("Groups objects by their type. For example, Wall -> {Wall 1, Wall 2}")
    );
    
    public ObjectsPnl()
    {
      final GridBagHelper gb = new GridBagHelper(this);
      gb.addRow(Intl.intl("Object Grouping:"), d_grouping,0);
      
      gb.finalizeRows();
    }
    
    @Override
    public void init(IPropertySet dataObj)
    {
      d_grouping.setSelectedItem( dataObj.get(IFC_GROUPING));
    }

    @Override
    public IPropertySet commit(IPropertySet dataObj)
    {
      // The cast narrows the combo's selection to IfcGrouping before it is stored under
      // IFC_GROUPING.
      dataObj.set(IFC_GROUPING, (IfcGrouping) d_grouping.getSelectedItem());
      return dataObj;
    }

    @Override
    public guiPanel getEditorPanel()
    {
      return this;
    }
  }
  
}
