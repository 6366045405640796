package melvotra.scene3d.geom;

import java.util.ArrayList;
import java.util.List;

import melvotra.geometry.objs.EmptyGeom;
import melvotra.geometry.objs.GeomUtil;
import melvotra.geometry.objs.IGeom;
import melvotra.geometry.objs.elem.Elements;
import melvotra.geometry.objs.node.GeomNodeUtil;
import melvotra.geometry.objs.node.IGeomNode;
import melvotra.util.IPropertySet;

/**
 * Collects pieces of geometry, each with its elements and props, into one DisplayGeom.
 */
public class DisplayGeomBuilder {
	public record Rep(IGeom geom, IPropertySet elements, IPropsSrc props) {
	}

	private final List<Rep> d_reps = new ArrayList<>();

	public void add(Rep rep) {
		d_reps.add(rep);
	}

	/**
	 * Ends building; further adds are not seen by the result.
	 */
	public Result finish() {
		// List.copyOf makes an unmodifiable snapshot, so later adds never reach this result. It
		// also throws on a null piece.
		return new Result(List.copyOf(d_reps));
	}

	public record Result(List<Rep> reps) {
		/**
		 * One piece becomes a single node, and so do several with equal elements, as one node of
		 * their group (a simplifier's result is read from its node's own geometry). Other pieces
		 * become children of an empty root. Either way the order is the order they were added.
		 */
		public DisplayGeom toDisplay() {
			// No pieces gives the shared EMPTY instance, not a new one.
			if (reps.isEmpty()) {
				return DisplayGeom.EMPTY;
			}
			// A single piece keeps its own props source as it is, with no rebuilding.
			if (reps.size() == 1) {
				Rep rep = reps.get(0);
				return new DisplayGeom(GeomNodeUtil.newNode(rep.geom, rep.elements), rep.props);
			}
			PropsBuilder props = new PropsBuilder();
			List<IGeomNode> children = new ArrayList<>();
			for (Rep rep : reps) {
				children.add(GeomNodeUtil.newNode(rep.geom, rep.elements));
				// Props are appended in the same order as the pieces, so their prim indices line
				// up with the grouped or child order.
				props.add(rep.props, rep.geom.getNumPrims(7));
			}
			IPropertySet elements = reps.get(0).elements;
			if (reps.stream().allMatch(rep -> rep.elements.equals(elements))) {
				return new DisplayGeom(GeomNodeUtil.newNode(GeomUtil.group(reps.stream().map(Rep::geom).toList()),
						elements), props.finalizeProps());
			}
			// This root adds no geometry; it only supplies the local transform for the node that
			// carries the children.
			IGeomNode root = GeomNodeUtil.newNode(EmptyGeom.INSTANCE, Elements.NONE);
			return new DisplayGeom(root.newNode(root.getLocalTransform(), EmptyGeom.INSTANCE, Elements.NONE, children),
					props.finalizeProps());
		}
	}
}
