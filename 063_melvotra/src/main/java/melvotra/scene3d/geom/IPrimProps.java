package melvotra.scene3d.geom;

import java.awt.Color;
import java.io.Serializable;
import java.util.Objects;

/**
 * How a primitive is drawn: color, material, line width and stipple, point size and option bits.
 */
public interface IPrimProps extends Serializable {
	Color getColor();

	IMaterial getMaterial();

	float getEdgeWidth();

	/** 16-bit line stipple pattern; 0xffff is solid. */
	int getEdgeStipple();

	float getPointSize();

	int getOptions();

	/**
	 * A copy with another color.
	 */
	IPrimProps setColor(Color color);

	/** Props of faces. */
	interface Face extends IPrimProps {
	}

	/** White, no material, width 1, solid, size 1, no options. */
	IPrimProps DEF = new GenericProps(Color.WHITE, null, 1, 0xffff, 1, 0);

	/**
	 * Props with every field. Equal when all fields are equal (materials by identity).
	 */
	class GenericProps implements IPrimProps {
		private static final long serialVersionUID = 1L;
		private final Color d_color;
		private final IMaterial d_material;
		private final float d_edgeWidth;
		private final int d_edgeStipple;
		private final float d_pointSize;
		private final int d_options;

		public GenericProps(Color color, IMaterial material, float edgeWidth, int edgeStipple, float pointSize, int options) {
			d_color = color;
			d_material = material;
			d_edgeWidth = edgeWidth;
			d_edgeStipple = edgeStipple;
			d_pointSize = pointSize;
			d_options = options;
		}

		@Override public Color getColor() { return d_color; }
		@Override public IMaterial getMaterial() { return d_material; }
		@Override public float getEdgeWidth() { return d_edgeWidth; }
		@Override public int getEdgeStipple() { return d_edgeStipple; }
		@Override public float getPointSize() { return d_pointSize; }
		@Override public int getOptions() { return d_options; }

		@Override
		public IPrimProps setColor(Color color) {
			GenericProps props = new GenericProps(color, d_material, d_edgeWidth, d_edgeStipple, d_pointSize, d_options);
			// Face props stay face props after a color change.
			return this instanceof IPrimProps.Face ? props.optimize(1) : props;
		}

		/**
		 * Props for prims of the given types: face props when the types are faces only.
		 */
		public IPrimProps optimize(int primTypes) {
			// Only a primTypes of exactly 1 turns plain props into FaceProps. Props that are
			// already face props, and any other value, return this.
			if (primTypes == 1 && !(this instanceof IPrimProps.Face)) {
				return new FaceProps(d_color, d_material, d_edgeWidth, d_edgeStipple, d_pointSize, d_options);
			}
			return this;
		}

		@Override
		public boolean equals(Object obj) {
			// The classes must match exactly, so a FaceProps never equals a GenericProps with the
			// same fields. Materials must be the same object.
			return obj instanceof GenericProps o && o.getClass() == getClass() && Objects.equals(d_color, o.d_color)
					&& d_material == o.d_material && d_edgeWidth == o.d_edgeWidth && d_edgeStipple == o.d_edgeStipple
					&& d_pointSize == o.d_pointSize && d_options == o.d_options;
		}

		@Override
		public int hashCode() {
			// Mixes in the class and the material's identity hash to agree with equals.
			return Objects.hash(getClass(), d_color, System.identityHashCode(d_material), d_edgeWidth, d_edgeStipple, d_pointSize, d_options);
		}
	}

	class FaceProps extends GenericProps implements Face {
		private static final long serialVersionUID = 1L;

		public FaceProps(Color color, IMaterial material, float edgeWidth, int edgeStipple, float pointSize, int options) {
			super(color, material, edgeWidth, edgeStipple, pointSize, options);
		}
	}
}
