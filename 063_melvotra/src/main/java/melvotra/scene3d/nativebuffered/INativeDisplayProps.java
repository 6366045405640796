/*
 * Display props that also translate between source materials and their native counterparts, in
 * both directions.
 */
package melvotra.scene3d.nativebuffered;

import melvotra.scene3d.geom.IDisplayProps;
import melvotra.scene3d.geom.IMaterial;

public interface INativeDisplayProps extends IDisplayProps {

	NativeMaterial getNativeMat(IMaterial mat);
	IMaterial getSourceMat(NativeMaterial mat);

}
