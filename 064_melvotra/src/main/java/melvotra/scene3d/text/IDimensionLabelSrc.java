/*
 * Turns dimension values into text labels drawn at 3D points, using a fixed 2D pixmap font of size
 * 16. Each dimension is a point paired with a length in metres. Implementers supply the pairs, and
 * the default method passes them through the static builder into a list-backed text source.
 */
package melvotra.scene3d.text;

import java.awt.Color;
import java.util.List;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.jscience.physics.units.SI;
import org.jscience.physics.units.Unit;

import melvotra.units.UnitDouble;
import melvotra.util.Global;
import melvotra.util.Pair;

public interface IDimensionLabelSrc{
	public static final RenderFont DIMENSION_FONT = new RenderFont(16, RenderFont.RenderType.PIXMAP, RenderFont.Mode.MODE_2D);
	public static final TextAttrs DIMENSION_ATTRS = new TextAttrs(DIMENSION_FONT, false);
	public abstract List<Pair<Point3d,Double>> getDimensions();

	static List<RenderString> getLabels(List<Pair<Point3d,Double>> dimensions,Unit displayUnit,Color color){
		// Each label gets an identity transform translated to its point. Its value is read as
		// metres and formatted into the display unit. It is drawn left-justified, with a zero
		// anchor and padding of 8 on all four sides.
		return dimensions.stream().map(label -> {
			Matrix4d transform = new Matrix4d();
			transform.setIdentity();
			transform.setTranslation(new Vector3d(label.v1.x,label.v1.y,label.v1.z));
			String displayText = Global.format(new UnitDouble(label.v2,SI.METER), displayUnit, 1);
			return new RenderString(displayText, color, transform, RenderString.Justification.LEFT, new Point3d(), new int[]{8,8,8,8});
		}).toList();
	}

	public static IDisplayableTextSrc getLabelTextSrc(List<Pair<Point3d,Double>> dimensions,Unit displayUnit,Color color){
		return new ListTextSrc(getLabels(dimensions,displayUnit,color), DIMENSION_ATTRS);
	}

	default IDisplayableTextSrc getLabelTextSrc(Unit displayUnit,Color color){
		return getLabelTextSrc(getDimensions(),displayUnit,color);
	}
}
