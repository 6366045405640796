package melvotra.geometry;

import melvotra.geometry.search.Containment;

/**
 * A volume that boxes can be tested against.
 */
public interface ISearchVol {
	/**
	 * Whether box lies inside this volume, outside it, or across its border.
	 */
	Containment test(AABox box);

	/**
	 * Adds the bounds of this volume to aabb and returns aabb.
	 */
	AABox getBoundingBox(AABox aabb);
}
