/*
 * Pairs a geometry node with the props source for its prims; EMPTY holds an empty-geometry node
 * with no elements and gives DEF props for every prim index.
 */
package melvotra.scene3d.geom;

import java.io.Serializable;

import melvotra.geometry.objs.EmptyGeom;
import melvotra.geometry.objs.elem.Elements;
import melvotra.geometry.objs.node.GeomNodeUtil;
import melvotra.geometry.objs.node.IGeomNode;

/**
 * A geometry tree with the props of its prims, in prim order.
 */
public class DisplayGeom implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Shared by every caller that needs a display with nothing to draw.
	 */
	public static final DisplayGeom EMPTY = new DisplayGeom(GeomNodeUtil.newNode(EmptyGeom.INSTANCE, Elements.NONE),
			new UniformProps(IPrimProps.DEF));

	public final IGeomNode node;
	public final IPropsSrc props;

	public DisplayGeom(IGeomNode node, IPropsSrc props) {
		this.node = node;
		this.props = props;
	}
}
