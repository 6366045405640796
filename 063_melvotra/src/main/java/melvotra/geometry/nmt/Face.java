/*
 * Builds a face from its outer points as one loop of edge uses, each starting at its own vertex,
 * and reads those points back in the same order.
 */
package melvotra.geometry.nmt;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point3d;

import melvotra.geometry.Plane3d;

/**
 * A planar face, belonging to one or more groups.
 */
public class Face {
	public final List<FaceLoop> edgeLoops = new ArrayList<>();
	public final int[] groups;
	public final Plane3d plane;

	Face(int[] groups, Plane3d plane, List<Point3d> outer) {
		this.groups = groups;
		this.plane = plane;
		FaceLoop loop = new FaceLoop();
		Edge edge = new Edge(groups);
		List<Vertex> verts = new ArrayList<>();
		// Vertex copies each point, so later changes to the caller's points do not move the face.
		for (Point3d p : outer) verts.add(new Vertex(p));
		for (int k = 0; k < verts.size(); k++) {
			// All edge uses share the one Edge that carries the face's groups.
			loop.edges.add(new EdgeUse(edge, verts.get(k)));
		}
		edgeLoops.add(loop);
	}

	List<Point3d> getOuterPoints() {
		List<Point3d> points = new ArrayList<>();
		for (EdgeUse eu : edgeLoops.get(0).edges) points.add(eu.v1().loc);
		return points;
	}
}
