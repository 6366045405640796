/*
 * Describes how an image is applied to a material channel: its combine mode, its wrap per axis, a
 * border color and a UV set name. Two textures are equal when they share the same image instance
 * and match in every other field.
 */
package melvotra.scene3d.geom;

import java.awt.Color;
import java.io.Serializable;
import java.util.Objects;

import melvotra.image.IImage;

/**
 * An image applied to a material channel.
 */
public class Texture implements Serializable {
	private static final long serialVersionUID = 1L;

	/** How the texture combines with the channel color. */
	public enum Mode { MODULATE, REPLACE, DECAL }

	public enum Wrap {
		/**
		 * Of these modes, only CLAMP_TO_BORDER sets the flag, so the border color matters for it
		 * alone.
		 */
		REPEAT(false), MIRRORED_REPEAT(false), CLAMP_TO_EDGE(false), CLAMP_TO_BORDER(true);

		/** Whether the wrap mode shows the border color. */
		public final boolean requiresBorderColor;

		Wrap(boolean requiresBorderColor) {
			this.requiresBorderColor = requiresBorderColor;
		}
	}

	public final IImage image;
	public final Mode mode;
	public final Wrap wrapS, wrapT;
	public final Color borderColor;
	public final String uvSet;

	public Texture(IImage image, Mode mode, Wrap wrapS, Wrap wrapT, Color borderColor, String uvSet) {
		this.image = image;
		this.mode = mode;
		this.wrapS = wrapS;
		this.wrapT = wrapT;
		this.borderColor = borderColor;
		this.uvSet = uvSet;
	}

	@Override
	public boolean equals(Object obj) {
		// The image is compared by identity, so two equal-looking images make different textures.
		// Color and UV set compare by value and may be null.
		return obj instanceof Texture o && image == o.image && mode == o.mode && wrapS == o.wrapS && wrapT == o.wrapT
				&& Objects.equals(borderColor, o.borderColor) && Objects.equals(uvSet, o.uvSet);
	}

	@Override
	public int hashCode() {
		// The identity hash of the image agrees with the identity test in equals, so equal
		// textures hash alike.
		return Objects.hash(System.identityHashCode(image), mode, wrapS, wrapT, borderColor, uvSet);
	}
}
