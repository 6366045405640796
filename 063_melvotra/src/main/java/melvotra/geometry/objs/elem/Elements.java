package melvotra.geometry.objs.elem;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import javax.vecmath.Point2d;
import javax.vecmath.Vector3d;

import melvotra.util.IPropertySet;
import melvotra.util.PropertySet;

/**
 * The element channels of a geometry, kept in a property set.
 */
public class Elements {
	public enum Orient {
		CCW,
		CW;

		public boolean isCCW() {
			return this == CCW;
		}
	}

	/**
	 * A null default means no normals or creases are set.
	 */
	public static final IPropertySet.Prop<IElemSource<Vector3d>> NORMAL = new IPropertySet.Prop<>("Elements.NORMAL", null);
	public static final IPropertySet.Prop<IElemSource<Boolean>> CREASE = new IPropertySet.Prop<>("Elements.CREASE", null);
	/**
	 * When unset, every prim is CCW.
	 */
	public static final IPropertySet.Prop<IElemSource<Orient>> ORIENT = new IPropertySet.Prop<>("Elements.ORIENT", new ElementUniform<>(Orient.CCW));
	/** UV sets by name. */
	public static final IPropertySet.Prop<Map<String, IElemSource<Point2d>>> UV = new IPropertySet.Prop<>("Elements.UV", Map.of());

	/** No elements. */
	public static final IPropertySet NONE = newElements();

	public static IPropertySet newElements() {
		// Each call makes a new set, so changes do not reach other users.
		return new PropertySet();
	}

	/**
	 * Elements holding one UV set.
	 */
	public static IPropertySet newElements(String uvSetName, IElemSource<Point2d> uv) {
		IPropertySet elements = newElements();
		// A LinkedHashMap keeps the UV sets in insertion order and can change, unlike the Map.of
		// default.
		Map<String, IElemSource<Point2d>> uvs = new LinkedHashMap<>();
		uvs.put(uvSetName, uv);
		elements.set(UV, uvs);
		return elements;
	}

	/**
	 * Drops UV sets that are not in use (null) and an empty UV map, so empty element sets compare
	 * equal.
	 */
	public static IPropertySet finalizeElements(IPropertySet elements) {
		// Copied, because the stored map may be the unmodifiable default.
		Map<String, IElemSource<Point2d>> uvs = new LinkedHashMap<>(elements.get(UV));
		uvs.values().removeIf(Objects::isNull);
		// An empty result is stored as Map.of(), equal to the default.
		elements.setIfNotDefault(UV, uvs.isEmpty() ? Map.of() : uvs);
		return elements;
	}
}
