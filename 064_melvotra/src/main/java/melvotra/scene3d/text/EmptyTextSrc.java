/*
 * Text source that never yields any strings, offered as one shared static instance.
 */
package melvotra.scene3d.text;

import java.util.Collections;
import java.util.List;

public class EmptyTextSrc implements IDisplayableTextSrc {
	public static final EmptyTextSrc INSTANCE = new EmptyTextSrc();

	@Override
	public List<RenderString> getStrings() {
		return Collections.emptyList();
	}
	@Override
	public TextAttrs getAttrs() {
		// Builds a new default attribute object on every call.
		return new TextAttrs();
	}
}
