package melvotra.scene3d.text;

/**
 * Attributes shared by all strings of a text source: the font and whether the text is hidden
 * behind nearer geometry.
 */
public class TextAttrs {
	/**
	 * Both fields are final; a different font needs a new TextAttrs.
	 */
	public final RenderFont font;
	public final boolean depthTest;

	/**
	 * The default font, depth tested.
	 */
	public TextAttrs() {
		this(new RenderFont(), true);
	}

	public TextAttrs(RenderFont font, boolean depthTest) {
		this.font = font;
		this.depthTest = depthTest;
	}
}
