package melvotra.cad.in;

import melvotra.util.IPropertySet;

/**
 * Settings shared by the geometry import sessions.
 */
public interface IGeomImportSession {
	/** Whether materials with the same colour and texture are merged into one on import. */
	IPropertySet.Prop<Boolean> REPLACE_IDENTICAL_MATERIALS =
			new IPropertySet.Prop<>("GeomImportSession.REPLACE_IDENTICAL_MATERIALS", Boolean.TRUE);
}
