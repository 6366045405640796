/*
 * Property source indexed by primitive id. Its default methods measure runs of equal entries, cut
 * subsets, and iterate without end.
 */
package melvotra.scene3d.geom;

import java.io.Serializable;
import java.util.Iterator;

public interface IPropsSrc extends Serializable, Iterable<IPrimProps> {
	// Returns props for the given primitive id
	public abstract IPrimProps get(int ix);

	/**
	 * Counts consecutive entries from startix that equal the first one, capped at maxCount. For
	 * example, entries A, A, B with maxCount 3 give 2. The result is 1 even when maxCount is zero
	 * or negative.
	 */
	public default int getUniformCount(int startix, int maxCount) {
		int uniformCount = 1;
		IPrimProps first = get(startix);
		int end = startix + maxCount;
		for(int m = startix + 1; m < end; m++) {
			if (get(m).equals(first)) {
				uniformCount++;
			} else {
				break;
			}
		}
		return uniformCount;
	}
	
	public default IPropsSrc subset(int startix, int count) {
		// A single entry becomes uniform props; longer ranges become a sublist view.
		if (count == 1) {
			return new UniformProps(get(startix));
		} else {
			return new PropsSubList(this, startix, count);
		}
	}
	
	public abstract IPrimProps[] flatten(int numPrims);

	// Unbounded iterator: hasNext() is always true
	@Override
	public default Iterator<IPrimProps> iterator() {
		return new Iterator<IPrimProps>() {
			private int d_ix = 0;
			@Override
			public boolean hasNext() {
				return true;
			}	
			@Override
			public IPrimProps next() {
				IPrimProps next = get(d_ix);
				d_ix++;
				return next;
			}
		};
	}
	
}
