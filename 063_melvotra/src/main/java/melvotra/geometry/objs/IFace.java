package melvotra.geometry.objs;

import java.util.List;

import melvotra.util.Pair;

public interface IFace extends IPrimitive {
	@Override
	default int getPrimType() {
		// 1 is the face bit of the prim type mask.
		return 1;
	}

	/**
	 * Adds the boundary curves of the face to boundary.
	 */
	void getBoundary(List<ICurve> boundary);

	/**
	 * Triangle mesh of the face, wound like the face, within errorTol of it.
	 */
	Mesh triangulate(double errorTol);

	/**
	 * The triangulation, and whether its triangles are counter-clockwise for the requested
	 * orientation (false means they must be reversed).
	 */
	default Pair<Mesh, Boolean> triangulate(double errorTol, boolean ccw) {
		// This default does not reorient; it returns the mesh as wound and passes ccw back
		// unchanged.
		return new Pair<>(triangulate(errorTol), ccw);
	}
}
