package melvotra.geometry.nmt;

/**
 * An edge with the groups of the faces it bounds.
 */
public class Edge {
	public final int[] groups;

	/**
	 * groups is kept as passed, not copied.
	 */
	Edge(int[] groups) {
		this.groups = groups;
	}
}
