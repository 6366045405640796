package melvotra.scene3d.nativebuffered;

/**
 * An object placed in the 3D scene; text sources place their strings relative to one.
 */
public interface Object3D {
}
