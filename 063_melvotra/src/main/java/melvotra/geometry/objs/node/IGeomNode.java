package melvotra.geometry.objs.node;

import java.io.Serializable;
import java.util.Collection;

import melvotra.geometry.AABox;
import melvotra.geometry.objs.IGeom;
import melvotra.geometry.objs.transform.ITransform;
import melvotra.util.IPropertySet;

/**
 * A node of a geometry tree: local geometry with its elements, placed by a local transform, and
 * child nodes placed relative to it. Prims are numbered node first, then children in order.
 */
public interface IGeomNode extends Serializable {
	/**
	 * Places this node relative to its parent.
	 */
	ITransform getLocalTransform();

	IGeom getLocalGeom();

	IPropertySet getLocalElements();

	/**
	 * Children are placed relative to this node.
	 */
	Collection<IGeomNode> getChildren();

	/**
	 * Prims of the given types in this node and all below it.
	 */
	int getNumPrims(int primTypes);

	/**
	 * Every node's local geometry that has prims of the given types, with its transform to the
	 * root's space, in prim order.
	 */
	Collection<GeomNodeUtil.QuickFlatten> quickFlatten(int primTypes);

	/**
	 * Adds the transformed bounds of the tree to aabb and returns aabb.
	 */
	AABox getBoundingBox(AABox aabb);

	/**
	 * A node of the same kind with the given parts.
	 */
	IGeomNode newNode(ITransform xform, IGeom geom, IPropertySet elements, Collection<IGeomNode> children);
}
