package melvotra.geometry.objs;

import javax.vecmath.Point3d;

/**
 * Polygon with any number of points and loops.
 */
public class GeneralPoly extends APolygon {
	private static final long serialVersionUID = 1L;

	/**
	 * The loops go to APolygon as given; loop 0 is the outer one.
	 */
	public GeneralPoly(Point3d[][] loops) {
		super(loops);
	}
}
