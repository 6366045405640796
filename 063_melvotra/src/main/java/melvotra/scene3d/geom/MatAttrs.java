package melvotra.scene3d.geom;

import melvotra.util.PropertySet;

/**
 * Material attributes held as a property set; equal attributes compare equal.
 */
public class MatAttrs extends PropertySet implements IMatAttrs {
	/**
	 * Keys and defaults come from IMatAttrs; the values sit in the inherited property set.
	 */
	private static final long serialVersionUID = 1L;
}
