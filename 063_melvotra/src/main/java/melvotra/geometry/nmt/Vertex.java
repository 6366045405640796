package melvotra.geometry.nmt;

import java.util.IdentityHashMap;
import java.util.Map;

import javax.vecmath.Point3d;

public class Vertex {
	public final Point3d loc;
	private final Map<Face, Object> d_faceAttribs = new IdentityHashMap<>();

	Vertex(Point3d loc) {
		this.loc = new Point3d(loc);
	}

	/**
	 * The attributes this vertex has in the given face, or null.
	 */
	public Object getFaceAttrib(Face face) {
		return d_faceAttribs.get(face);
	}
}
