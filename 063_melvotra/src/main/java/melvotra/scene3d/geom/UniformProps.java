/*
 * Gives one props instance to every primitive, whatever its index.
 */
package melvotra.scene3d.geom;

import java.util.Arrays;

/**
 * The same props for every primitive.
 */
public class UniformProps implements IPropsSrc {
	private static final long serialVersionUID = 1L;
	private final IPrimProps d_props;

	public UniformProps(IPrimProps props) {
		d_props = props;
	}

	@Override
	public IPrimProps get(int ix) {
		return d_props;
	}

	@Override
	public int getUniformCount(int startix, int maxCount) {
		// Every prim shares the same props, so the run is all of maxCount. It is raised to 1 when
		// maxCount is zero or negative.
		return Math.max(maxCount, 1);
	}

	@Override
	public IPrimProps[] flatten(int numPrims) {
		IPrimProps[] props = new IPrimProps[numPrims];
		Arrays.fill(props, d_props);
		return props;
	}
}
