package melvotra.geometry.nmt;

import javax.vecmath.Point3d;

public class Vertex {
	public final Point3d loc;

	Vertex(Point3d loc) {
		// Copies loc, so the vertex keeps its own point.
		this.loc = new Point3d(loc);
	}

	/**
	 * The attributes this vertex has in the given face; the model keeps none, so null.
	 */
	public Object getFaceAttrib(Face face) {
		return null;
	}
}
