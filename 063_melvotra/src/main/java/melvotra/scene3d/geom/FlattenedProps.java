/*
 * Holds one props entry per primitive in an array and answers each index directly from it.
 */
package melvotra.scene3d.geom;

import java.util.Arrays;

/**
 * One props entry per primitive.
 */
public class FlattenedProps implements IPropsSrc {
	private static final long serialVersionUID = 1L;
	private final IPrimProps[] d_props;

	public FlattenedProps(IPrimProps[] props) {
		d_props = props;
	}

	@Override
	public IPrimProps get(int ix) {
		return d_props[ix];
	}

	@Override
	public IPrimProps[] flatten(int numPrims) {
		// Arrays.copyOf cuts the result to numPrims, or pads the tail with null when numPrims is
		// larger than the stored count.
		return Arrays.copyOf(d_props, numPrims);
	}
}
