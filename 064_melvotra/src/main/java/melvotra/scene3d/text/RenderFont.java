/*
 * Describes a font for rendering text by its face name, size, rasterising type and 2D or 3D mode,
 * all fixed at construction.
 */
package melvotra.scene3d.text;

import melvotra.scene3d.nativebuffered.TextRenderer;

public class RenderFont{
		public enum RenderType{PIXMAP,TEXTURE,BITMAP}
		public enum Mode{MODE_2D,MODE_3D}
		public final String faceName;
		public final float size;
		public final RenderType renderType;
		public final Mode mode;

		/**
		 * Defaults to size 12, texture rendering, 2D mode and the renderer's default face.
		 */
		public RenderFont() {this(12,RenderType.TEXTURE,Mode.MODE_2D);}

		public RenderFont(float size,RenderType renderType,Mode mode) {
			this(TextRenderer.getDefaultFont(),size,renderType, mode);
		}

		public RenderFont(String faceName,float size,RenderType renderType,Mode mode){
			this.faceName = faceName;
			this.size = size;
			this.renderType = renderType;
			this.mode = mode;
		}
	}
