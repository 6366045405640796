package melvotra.scene3d.nativebuffered;

/**
 * Something the renderer draws.
 */
public interface IDisplayable {
}
