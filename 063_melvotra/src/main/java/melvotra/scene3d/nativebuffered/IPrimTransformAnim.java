package melvotra.scene3d.nativebuffered;

/**
 * An animation of a displayed object's transform, run by the renderer.
 */
public interface IPrimTransformAnim {
}
