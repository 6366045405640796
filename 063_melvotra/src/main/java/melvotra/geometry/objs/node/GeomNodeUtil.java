/*
 * Builds immutable geometry tree nodes and flattens them. quickFlatten walks the tree depth first,
 * each node before its children, combining the accumulated parent transform with each local one.
 * It collects every local geometry that has prims of the requested mask, along with its
 * accumulated transform and elements. getBoundingBox is built on that walk, and getNumPrims uses
 * the same node-then-children recursion.
 */
package melvotra.geometry.objs.node;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import melvotra.geometry.AABox;
import melvotra.geometry.objs.GeomUtil;
import melvotra.geometry.objs.IGeom;
import melvotra.geometry.objs.transform.ITransform;
import melvotra.geometry.objs.transform.IdentityXform;
import melvotra.geometry.objs.transform.TransformInfo;
import melvotra.util.IPropertySet;

public class GeomNodeUtil {
	/**
	 * A node's geometry together with its transform to the root.
	 */
	public static class QuickFlatten {
		public final IGeom geom;
		public final TransformInfo ti;
		public final IPropertySet elements;

		public QuickFlatten(IGeom geom, TransformInfo ti, IPropertySet elements) {
			this.geom = geom;
			this.ti = ti;
			this.elements = elements;
		}
	}

	public static IGeomNode newNode(IGeom geom, IPropertySet elements) {
		// A root node placed by the identity transform.
		return newNode(IdentityXform.INSTANCE, geom, elements);
	}

	public static IGeomNode newNode(ITransform xform, IGeom geom, IPropertySet elements) {
		// The node starts with no children; trees with children are built through the instance
		// newNode.
		return new GeomNode(xform, geom, elements, List.of());
	}

	private static class GeomNode implements IGeomNode {
		private static final long serialVersionUID = 1L;
		private final ITransform d_xform;
		private final IGeom d_geom;
		private final IPropertySet d_elements;
		private final List<IGeomNode> d_children;

		GeomNode(ITransform xform, IGeom geom, IPropertySet elements, Collection<IGeomNode> children) {
			d_xform = xform;
			d_geom = geom;
			d_elements = elements;
			// The list is an unmodifiable copy, and a null child throws NullPointerException.
			d_children = List.copyOf(children);
		}

		@Override
		public ITransform getLocalTransform() {
			return d_xform;
		}

		@Override
		public IGeom getLocalGeom() {
			return d_geom;
		}

		@Override
		public IPropertySet getLocalElements() {
			return d_elements;
		}

		@Override
		public Collection<IGeomNode> getChildren() {
			return d_children;
		}

		@Override
		public int getNumPrims(int primTypes) {
			// Local prims plus each child subtree's prims, following the node-then-children
			// numbering.
			int num = d_geom.getNumPrims(primTypes);
			for (IGeomNode child : d_children) num += child.getNumPrims(primTypes);
			return num;
		}

		@Override
		public Collection<QuickFlatten> quickFlatten(int primTypes) {
			List<QuickFlatten> result = new ArrayList<>();
			// The walk starts from identity, so the transforms are relative to the node this is
			// called on.
			flatten(this, IdentityXform.INSTANCE, primTypes, result);
			return result;
		}

		private static void flatten(IGeomNode node, ITransform parent, int primTypes, List<QuickFlatten> result) {
			ITransform xform = parent.concatenate(node.getLocalTransform());
			// A node whose local geometry has no prims of the mask is left out, but its children
			// are still visited with the combined transform.
			if (node.getLocalGeom().getNumPrims(primTypes) > 0) {
				result.add(new QuickFlatten(node.getLocalGeom(), new TransformInfo(xform), node.getLocalElements()));
			}
			for (IGeomNode child : node.getChildren()) flatten(child, xform, primTypes, result);
		}

		@Override
		public AABox getBoundingBox(AABox aabb) {
			// Mask 7 (1 | 2 | 4) selects faces, curves and points, so every node with any prim
			// contributes.
			for (QuickFlatten qf : quickFlatten(7)) {
				GeomUtil.getTransformedBounds(qf.ti, qf.geom, aabb);
			}
			return aabb;
		}

		@Override
		public IGeomNode newNode(ITransform xform, IGeom geom, IPropertySet elements, Collection<IGeomNode> children) {
			// Builds a fresh node entirely from the arguments; this node's own parts are not
			// reused.
			return new GeomNode(xform, geom, elements, children);
		}
	}
}
