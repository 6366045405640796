/*
 * Compresses a sequence of per-primitive props into runs of equal values. Appending extends the
 * tail run, turns an equal single entry into a run, or stores the prop alone. Lookups by global
 * primitive index binary-search the run list for the nearest run starting at or before the index,
 * then convert to a position in the entry list. Builders are filled through the add methods and
 * handed to finalizeProps, which may return a simpler source.
 */
package melvotra.scene3d.geom;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Objects;

/**
 * Utility to build an {@link IPropsSrc} efficiently.
 *
 */
public class PropsBuilder implements IPropsSrc {
	static final long serialVersionUID = 1L;

	/**
	 * Entries in primitive order, each a single IPrimProps or a RangeEntry covering consecutive
	 * primitives; a RangeEntry's lix is its position here.
	 */
	private final ArrayList<Object> d_props = new ArrayList<>();
	/**
	 * The same RangeEntry objects as in d_props, in ascending gmin order because runs are only
	 * appended at the tail, which the binary search relies on.
	 */
	private final ArrayList<RangeEntry> d_ranges = new ArrayList<>();

	@Override
	public IPropsSrc subset(int begin, int length) {
		if (begin == 0 && length == size()) {
			return this;
		}
		if (length == 1) {
			return new UniformProps(get(begin));
		}
		var endIx = begin + length - 1;
		var entry = getPreviousRangeEntry(begin);
		// The found run starts at or before begin, so the subset is uniform when its last index is
		// still inside that run.
		if (entry != null && begin <= entry.gmax && endIx <= entry.gmax) {
			return new UniformProps(entry.props);
		}
		return new PropsSubList(this, begin, length);
	}

	public void add(IPropsSrc src, int count) {
		if (src instanceof UniformProps) {
			add(src.get(0), count);
		} else if (src instanceof PropsBuilder builder) {
			var remaining = count;
			for (var p : builder.d_props) {
				if (remaining == 0)
					return;
				if (p instanceof IPrimProps) {
					add((IPrimProps) p);
					--remaining;
				} else {
					var re = (RangeEntry) p;
					var toAdd = Math.min(remaining, re.gmax - re.gmin + 1);
					add(re.props, toAdd);
					remaining -= toAdd;
				}
			}
		} else {
			for (var m = 0; m < count; ++m) {
				add(src.get(m));
			}
		}
	}

	public void add(IPrimProps props) {
		add(props, 1);
	}

	public void add(IPrimProps props, int numPrims) {
		if (numPrims <= 0) {
			return;
		}
		if (!d_props.isEmpty()) {
			var prev = d_props.get(d_props.size() - 1);
			if (prev instanceof RangeEntry) {
				if (((RangeEntry) prev).props.equals(props)) {
					var re = (RangeEntry) prev;
					re.gmax += numPrims;
					return;
				}
			} else if (prev.equals(props)) {
				var currSize = size();
				// The equal single entry at global index currSize-1 becomes a run at the same list
				// position; e.g. with size 5 and numPrims 2 it covers 4..6.
				var re = new RangeEntry(props, currSize - 1, currSize + numPrims - 1, d_props.size() - 1);
				d_props.set(re.lix, re);
				d_ranges.add(re);
				return;
			}
		}

		if (numPrims == 1) {
			d_props.add(props);
		} else {
			var lix = d_props.size();
			var gmin = size();
			var gmax = gmin + numPrims - 1;
			var re = new RangeEntry(props, gmin, gmax, lix);
			d_ranges.add(re);
			d_props.add(re);
		}
	}

	@Override
	public IPrimProps[] flatten(int count) {
		var props = new IPrimProps[count];
		var ix = 0;
		for (var o : d_props) {
			if (ix >= count)
				break;
			if (o instanceof IPrimProps) {
				props[ix++] = (IPrimProps) o;
			} else {
				var re = (RangeEntry) o;
				// Clamping to count-1 stops a run from writing past the requested length; slots
				// beyond the builder's size stay null.
				var max = Math.min(re.gmax, count - 1);
				for (; ix <= max; ++ix) {
					props[ix] = re.props;
				}
			}
		}
		return props;
	}

	public int size() {
		if (d_ranges.isEmpty()) {
			return d_props.size();
		}
		var lastRange = d_ranges.get(d_ranges.size() - 1);
		// Entries after the last run are single prims; e.g. [A, run 1..4 at lix 1, C] gives 4 + (3
		// - 1) = 6.
		var diff = d_props.size() - lastRange.lix;
		return lastRange.gmax + diff;
	}

	protected int getLocalIx(int gix) {
		var reix = getPreviousRangeEntryIx(gix);
		if (reix == -1) {
			return gix;
		} else {
			var re = d_ranges.get(reix);
			if (gix <= re.gmax) {
				return re.lix;
			}
			// Past the run each global index maps to one entry: gix 5 in the example above gives 5
			// - 4 + 1 = 2, the entry C.
			return gix - re.gmax + re.lix;
		}
	}

	@Override
	public IPrimProps get(int ix) {
		var lix = Math.min(getLocalIx(ix), d_props.size() - 1);
		var obj = d_props.get(lix);
		return obj instanceof RangeEntry ? ((RangeEntry) obj).props : (IPrimProps) obj;
	}

	@Override
	public int getUniformCount(int startix, int maxCount) {
		return Math.min(getUniformCount(startix), maxCount);
	}

	public int getUniformCount(int startix) {
		var re = getPreviousRangeEntry(startix);
		// Returns 1 when startix is the run's last index, lies past the run, or comes before the
		// first run.
		if (re != null && startix < re.gmax) {
			return re.gmax - startix + 1;
		}
		return 1;
	}

	private RangeEntry getPreviousRangeEntry(int ix) {
		var reix = getPreviousRangeEntryIx(ix);
		return reix < 0 ? null : d_ranges.get(reix);
	}

	private int getPreviousRangeEntryIx(int ix) {
		if (d_ranges.isEmpty())
			return -1;
		// RangeEntry compares its gmin with the key, so a hit is a run starting at ix; otherwise
		// insertion point minus one is the last run starting before ix.
		var rangeix = Collections.binarySearch(d_ranges, ix);
		if (rangeix < 0) {
			rangeix = -rangeix - 1;
			if (rangeix == 0) {
				return -1;
			}
			--rangeix;
		}
		return rangeix;
	}

	/**
	 * Only when runs exist is the builder itself returned, with both lists trimmed.
	 */
	public IPropsSrc finalizeProps() {
		if (d_props.size() == 1) {
			var props = d_props.get(0);
			var p = props instanceof RangeEntry ? ((RangeEntry) props).props : (IPrimProps) props;
			return new UniformProps(p);
		}
		if (d_ranges.isEmpty()) {
			var props = new IPrimProps[d_props.size()];
			for (var m = 0; m < props.length; ++m) {
				props[m] = (IPrimProps) d_props.get(m);
			}
			return new FlattenedProps(props);
		}
		d_props.trimToSize();
		d_ranges.trimToSize();
		return this;
	}

	@Override
	public Iterator<IPrimProps> iterator() {
		var size = size();
		return new Iterator<>() {
			private int d_ix = 0;
			private int d_entryIx = 0;

			@Override
			public boolean hasNext() {
				return d_ix < size;
			}

			@Override
			public IPrimProps next() {
				++d_ix;
				var prop = d_props.get(d_entryIx);
				if (prop instanceof RangeEntry re) {
					// d_ix was already advanced, so it exceeds gmax once the run's last index has
					// been returned.
					if (d_ix > re.gmax)
						++d_entryIx;
					return re.props;
				}
				++d_entryIx;
				return (IPrimProps) prop;
			}
		};
	}

	private static class RangeEntry implements Comparable<Integer>, Serializable {
		static final long serialVersionUID = 1L;

		public final IPrimProps props;
		public final int gmin;
		public int gmax;
		public final int lix;

		public RangeEntry(IPrimProps props, int gmin, int gmax, int lix) {
			super();
			this.props = props;
			this.gmin = gmin;
			this.gmax = gmax;
			this.lix = lix;
		}

		@Override
		public int compareTo(Integer o) {
			return gmin - o;
		}
	}
}
