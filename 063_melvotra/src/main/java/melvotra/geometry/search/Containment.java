package melvotra.geometry.search;

/**
 * How a box lies with respect to a search volume.
 */
public enum Containment {
	INSIDE,
	OUTSIDE,
	/**
	 * Partly inside and partly outside the search volume.
	 */
	INTERSECTS,
}
