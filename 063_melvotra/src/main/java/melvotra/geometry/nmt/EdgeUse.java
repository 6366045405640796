package melvotra.geometry.nmt;

/**
 * An edge as used by one face loop, running from v1 to v2.
 */
public class EdgeUse {
	public final Edge edge;
	private final Vertex d_v1, d_v2;

	EdgeUse(Edge edge, Vertex v1, Vertex v2) {
		this.edge = edge;
		d_v1 = v1;
		d_v2 = v2;
	}

	public Vertex v1() {
		return d_v1;
	}

	public Vertex v2() {
		return d_v2;
	}
}
