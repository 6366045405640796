package melvotra.scene3d.geom;

/**
 * Supplies geometry with its props for display.
 */
public interface IDisplayableGeomSrc {
	/**
	 * The returned props line up with the node's primitives by index.
	 */
	DisplayGeom getDisplayGeom(IDisplayProps dispProps);
}
