package melvotra.geometry.objs;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.geometry.Plane3d;

/**
 * A planar face bounded by straight loops; loop 0 is the outer one.
 */
public interface IPolygon extends IFace {
	/**
	 * Points of loop m run from 0 to getNumPoints(m) - 1.
	 */
	int getNumLoops();

	int getNumPoints(int loop);

	Point3d getPoint(int loop, int index);

	/**
	 * Number of vertices over all loops.
	 */
	int getNumVerts();

	/**
	 * Unit normal; reversed when ccw is false.
	 */
	Vector3d getNormal(boolean ccw);

	Plane3d getPlane(boolean ccw);
}
