package melvotra.scene3d.text;

import java.util.List;

import melvotra.scene3d.geom.IDisplayProps;
import melvotra.scene3d.nativebuffered.Object3D;

/**
 * Supplies the strings to draw together with the attributes shared by all of them.
 */
public interface IDisplayableTextSrc{
	public List<RenderString> getStrings();
	public TextAttrs getAttrs();

	/**
	 * The strings as displayed with the given properties under the given scene parent; by default
	 * the plain strings.
	 */
	public default List<RenderString> getStrings(IDisplayProps dispProps, Object3D parent) {
		return getStrings();
	}

	/**
	 * The attributes used for display; by default the plain attributes.
	 */
	public default TextAttrs getTextDisplayAttrs() {
		return getAttrs();
	}
}
