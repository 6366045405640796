package melvotra.scene3d.geom;

import java.util.function.Consumer;

import melvotra.geometry.objs.node.IGeomNode;

/**
 * Utility methods for props.
 *
 */
public class PropsUtil {
	/**
	 * Get the materials referenced by the given geometry/props.
	 * 
	 * @param node      geometry
	 * @param props     props
	 * @param refedMats receives the referenced materials
	 */
	public static void getReferencedMaterials(IGeomNode node, IPropsSrc props, Consumer<? super IMaterial> refedMats) {
		var numPrims = node.getNumPrims(7);
		// Steps by whole uniform runs so each run's material is reported once; a material can
		// still be reported again by a later run.
		for (var m = 0; m < numPrims;) {
			// Capped at the prims left so the run cannot pass numPrims.
			var count = props.getUniformCount(m, numPrims - m);
			var pprops = props.get(m);
			var pmat = pprops.getMaterial();
			if (pmat != null) {
				refedMats.accept(pmat);
			}
			m += count;
		}
	}
}
