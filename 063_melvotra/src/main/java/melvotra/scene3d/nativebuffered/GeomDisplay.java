/*
 * Mirrors a displayable geometry, with optional text, into a native peer. Selection and the
 * transform animation are pushed to the peer through Native.manager as soon as they change. A new
 * geometry or text source only marks the peer dirty, and writeNativeData later streams the
 * geometry and strings afresh. Materials are written as the NativeMaterial registered for them in
 * the display props, so they must be registered there first.
 */
package melvotra.scene3d.nativebuffered;

import java.io.IOException;
import java.util.List;

import melvotra.io.nativexfer.INativeStream;
import melvotra.io.nativexfer.INativelyMirrored;
import melvotra.io.nativexfer.Native;
import melvotra.scene3d.GeomWriter;
import melvotra.scene3d.TextWriter;
import melvotra.scene3d.geom.DisplayGeom;
import melvotra.scene3d.geom.IDisplayableGeomSrc;
import melvotra.scene3d.geom.IMaterial;
import melvotra.scene3d.text.EmptyTextSrc;
import melvotra.scene3d.text.IDisplayableTextSrc;
import melvotra.scene3d.text.RenderString;
import melvotra.scene3d.text.TextAttrs;

public class GeomDisplay extends ISceneObject implements INativelyMirrored {
	private static final long serialVersionUID = -5532815377322717550L;

	private enum Methods {
		setSelected,
		setTransformAnim,
	}

	private boolean d_selected = false;
    private final INativeDisplayProps d_dispProps;
    private IDisplayableGeomSrc d_geomSrc;
    private IPrimTransformAnim d_transformAnim;
    /**
     * Passed to the text source when fetching strings; when null, the display itself is passed
     * instead.
     */
    private Object3D d_textParentDisp;
    private IDisplayableTextSrc d_textSource;
	
	public GeomDisplay(INativeDisplayProps dispProps, IDisplayableGeomSrc source) {
        this(dispProps, source, null, new EmptyTextSrc(), null);
    }
	
	public GeomDisplay(INativeDisplayProps dispProps, IDisplayableGeomSrc source, IPrimTransformAnim anim) {
        this(dispProps, source, anim, EmptyTextSrc.INSTANCE, null);
    }
	
	public GeomDisplay(INativeDisplayProps dispProps, IDisplayableGeomSrc geomSrc, IDisplayableTextSrc textSrc,
			Object3D textParentDisp) {
		this(dispProps, geomSrc, null, textSrc, textParentDisp);
	}
	
	public GeomDisplay(INativeDisplayProps dispProps, IDisplayableGeomSrc geomSrc, IPrimTransformAnim anim,
			IDisplayableTextSrc textSrc, Object3D textParentDisp) {
        d_dispProps = dispProps;
        d_geomSrc = geomSrc;
        d_textSource = textSrc;
        d_textParentDisp = textParentDisp;
        // Called once the fields its data is written from are set.
        nativeConstructed(GeomDisplay.class);
        // Routed through the setter after the peer is constructed, so a non-null anim is sent to
        // that peer; a null anim matches the initial field value and sends nothing.
        setTransformAnim(anim);
	}

	@Override
	public Class resolveNativeClass() {
		return GeomDisplay.class;
	}
	
	@Override
	public void markNativeClean() {
	}
	
	public IPrimTransformAnim getTransformAnim() {
		return d_transformAnim;
	}
	
	public void setTransformAnim(IPrimTransformAnim anim) {
		// An identical reference returns early, so repeated calls send nothing to the peer.
		if (d_transformAnim == anim) {
			return;
		}
		d_transformAnim = anim;
		Native.manager.execMethod(GeomDisplay.class, this, Methods.setTransformAnim, anim);
	}
	
	/**
	 * Returns a one-element array holding only this display.
	 */
	public IDisplayable[] getDisplayObjs() {
		return new IDisplayable[] { this };
	}
	
	public INativeDisplayProps getDisplayProps() {
		return d_dispProps;
	}
	
	public void setSelected(boolean selected) {
		// Skips the native call when the state is unchanged.
		if (d_selected == selected) {
			return;
		}
		d_selected = selected;
		Native.manager.execMethod(GeomDisplay.class, this, Methods.setSelected, selected);
	}
	
	public boolean isSelected() {
		return d_selected;
	}
	
	public IDisplayableGeomSrc getSource() {
		return d_geomSrc;
	}

	public void setSource(IDisplayableGeomSrc geomSrc) {
		// Marks the peer dirty rather than sending anything now.
		d_geomSrc = geomSrc;
		update();
	}

	public IDisplayableTextSrc getTextSource() {
		return d_textSource;
	}

	public void setTextSource(IDisplayableTextSrc textSrc) {
		d_textSource = textSrc;
		update();
	}

	public void update() {
		markNativeDirty();
	}
	
	@Override
	public void writeNativeData(INativeStream writer) {
		// Geometry and strings are fetched on each write, so they reflect the sources' current
		// state.
		DisplayGeom dg = d_geomSrc.getDisplayGeom(d_dispProps);
		List<RenderString> strings = d_textSource.getStrings(d_dispProps,
			d_textParentDisp != null ? d_textParentDisp : this);
		TextAttrs attrs = d_textSource.getTextDisplayAttrs();
		try {
			// Wraps the stream so each IMaterial is replaced by the NativeMaterial the display
			// props return for it, so the written geometry references native materials rather than
			// Java ones.
			NativeGeomWriterOutput nwriter = new NativeGeomWriterOutput(writer) {
				@Override
				public void writeObject(Object obj) throws IOException {
					if (obj instanceof IMaterial) {
						obj = d_dispProps.getNativeMat((IMaterial)obj);
					}
					super.writeObject(obj);
				}
			};
			// Geometry is written before text, using the props' curve and face error tolerances.
			GeomWriter.write(nwriter, dg.node, dg.props, d_dispProps.getCurveError(), d_dispProps.getFaceError());
			TextWriter.write(nwriter, strings, attrs);
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}
}
