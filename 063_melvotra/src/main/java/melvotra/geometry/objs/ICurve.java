package melvotra.geometry.objs;

public interface ICurve extends IPrimitive {
	@Override
	default int getPrimType() {
		// 2 is the curve bit of the prim type mask in IGeom.
		return 2;
	}

	/**
	 * Line segment mesh (two indices per segment) within errorTol of the curve.
	 */
	Mesh getSegments(double errorTol);
}
