package melvotra.scene3d.text;

import java.util.List;

/**
 * Supplies the strings to draw together with the attributes shared by all of them.
 */
public interface IDisplayableTextSrc{
	public List<RenderString> getStrings();
	public TextAttrs getAttrs();
}
