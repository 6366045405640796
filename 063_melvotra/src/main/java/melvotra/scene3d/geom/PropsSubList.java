/*
 * Presents a window of count entries of another props source, shifting every index by the start,
 * so prim 0 of the window is prim startix of the source.
 */
package melvotra.scene3d.geom;

/**
 * View of count props of another source, from startix on.
 */
public class PropsSubList implements IPropsSrc {
	private static final long serialVersionUID = 1L;
	private final IPropsSrc d_src;
	private final int d_start;
	private final int d_count;

	public PropsSubList(IPropsSrc src, int startix, int count) {
		d_src = src;
		d_start = startix;
		d_count = count;
	}

	@Override
	public IPrimProps get(int ix) {
		return d_src.get(d_start + ix);
	}

	@Override
	public int getUniformCount(int startix, int maxCount) {
		// The run is capped at the entries left in the window. For example, with start 10, count
		// 5, getUniformCount(3, 8) asks the source at 13 with a cap of min(8, 2) = 2.
		return d_src.getUniformCount(d_start + startix, Math.min(maxCount, d_count - startix));
	}

	@Override
	public IPrimProps[] flatten(int numPrims) {
		IPrimProps[] props = new IPrimProps[numPrims];
		for (int k = 0; k < numPrims; k++) props[k] = get(k);
		return props;
	}
}
