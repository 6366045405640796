/*
 * Holds the ordered edge uses forming one boundary loop of a face.
 */
package melvotra.geometry.nmt;

import java.util.ArrayList;
import java.util.List;

public class FaceLoop {
	public final List<EdgeUse> edges = new ArrayList<>();
}
