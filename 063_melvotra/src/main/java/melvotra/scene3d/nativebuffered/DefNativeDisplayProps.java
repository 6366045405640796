/*
 * Keeps display settings for native-buffered geometry: a wireframe predicate, curve and face error
 * tolerances, and weak caches that map each registered IMaterial to a NativeMaterial. Materials
 * whose attributes are equal as map keys share one NativeMaterial. Writers swap it in through
 * getNativeMat, and readers map it back through getSourceMat.
 */
package melvotra.scene3d.nativebuffered;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import melvotra.scene3d.geom.IMatAttrs;
import melvotra.scene3d.geom.IMaterial;
import melvotra.util.PropertySet;

public class DefNativeDisplayProps extends PropertySet implements INativeDisplayProps {
	private static final long serialVersionUID = 1L;
    private final Predicate<Object> d_isWireframe;
    private final Map<IMaterial, NativeMaterial> d_materials;
    private final Map<IMatAttrs, NativeMaterial> d_attrMats;
	private double d_curveError;
	private double d_faceError;
    
    public DefNativeDisplayProps(Predicate<Object> isWireframe) {
    	// Defaults are curve error 0.01 and face error 0.1.
    	this(isWireframe, 0.01, 0.1);
    }
    
    public DefNativeDisplayProps(Predicate<Object> isWireframe, double curveError, double faceError) {
        d_isWireframe = isWireframe;
        d_materials = new WeakHashMap<>();
        d_attrMats = new WeakHashMap<>();
        d_curveError = curveError;
        d_faceError = faceError;
    }
    
    @Override
    public boolean isWireframe(Object o) {
        return d_isWireframe.test(o);
    }

	@Override
	public double getCurveError() {
		return d_curveError;
	}
	
	public void setCurveError(double error) {
		d_curveError = error;
	}
	
	@Override
	public double getFaceError() {
		return d_faceError;
	}
	
	public void setFaceError(double error) {
		d_faceError = error;
	}
    
    public NativeMaterial registerMat(IMaterial mat) {
        return updateMat(mat, false);
    }
    
    public NativeMaterial updateMat(IMaterial mat) {
        return updateMat(mat, true);
    }
    
    /**
     * Without forceUpdate, a cached mapping is returned as is. With forceUpdate, the material's
     * current attributes are looked up again, so a material whose attributes changed is remapped.
     * Example: registering A and then B, whose attributes are equal to A's, gives both the
     * NativeMaterial created for A.
     */
    private NativeMaterial updateMat(IMaterial mat, boolean forceUpdate) {
        NativeMaterial nmat = d_materials.get(mat);
        if (nmat == null || forceUpdate) {
            IMatAttrs attrs = mat.getAttributes();
            nmat = d_attrMats.get(attrs);
            if (nmat == null) {
                nmat = new NativeMaterial(attrs);
                d_attrMats.put(attrs, nmat);
            }
            d_materials.put(mat, nmat);
        }
        return nmat;
    }
    
    /**
     * Only the material entry goes; the attribute cache keeps its NativeMaterial for reuse.
     */
    public void removeMat(IMaterial mat) {
        d_materials.remove(mat);
    }

    public void clearMaterials() {
        d_materials.clear();
    }

	@Override
	public NativeMaterial getNativeMat(IMaterial mat) {
		return d_materials.get(mat);
	}

	@Override
	public IMaterial getSourceMat(NativeMaterial mat) {
		// Scans by identity. When several materials share one NativeMaterial, whichever entry
		// iterates first is returned, and null is returned when none matches.
		return d_materials.entrySet().stream().filter(entry -> entry.getValue() == mat)
			.findFirst().map(Map.Entry::getKey).orElse(null);
	}
}
