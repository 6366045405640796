package melvotra.scene3d.nativebuffered;

/**
 * A pixel rectangle of a surface.
 */
public record Viewport(int x, int y, int width, int height) {
	@Override
	public String toString() {
		// No spaces between values, for example "0,0,640,480".
		return x + "," + y + "," + width + "," + height;
	}
}
