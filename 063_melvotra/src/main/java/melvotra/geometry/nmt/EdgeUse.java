package melvotra.geometry.nmt;

/**
 * An edge as used by one face loop, starting at v1.
 */
public class EdgeUse {
	public final Edge edge;
	private final Vertex d_v1;

	/**
	 * Several uses can share one edge, as Face does for a whole loop.
	 */
	EdgeUse(Edge edge, Vertex v1) {
		this.edge = edge;
		d_v1 = v1;
	}

	public Vertex v1() {
		return d_v1;
	}
}
