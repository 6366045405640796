/*
 * Decodes a versioned binary geometry stream into a DisplayGeom, along with the texture and
 * material records that appear inside it. readGeom reads one tag per primitive until GT_END, sends
 * each tag to its reader, and adds each non-null DisplayGeomBuilder.Rep to a single builder. Every
 * reader gets a ReadInfo holding the stream and the format version. Many fields are present,
 * absent or reordered depending on that version, so every read must happen in exactly the stored
 * order. Nested materials, textures and images are read through the IObjInput callbacks, while
 * readTexture and readMaterial decode those two record layouts themselves.
 */
package melvotra.scene3d;

import java.awt.Color;
import java.io.DataInput;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.geometry.objs.GeneralPoly;
import melvotra.geometry.objs.IPolygon;
import melvotra.geometry.objs.LineSeg;
import melvotra.geometry.objs.Mesh;
import melvotra.geometry.objs.Point;
import melvotra.geometry.objs.PolyLine;
import melvotra.geometry.objs.Quad;
import melvotra.geometry.objs.Triangle;
import melvotra.geometry.objs.elem.ElementMesh;
import melvotra.geometry.objs.elem.ElementUniform;
import melvotra.geometry.objs.elem.Elements;
import melvotra.geometry.objs.elem.IElemSource;
import melvotra.image.IImage;
import melvotra.scene3d.geom.DisplayGeom;
import melvotra.scene3d.geom.DisplayGeomBuilder;
import melvotra.scene3d.geom.FlattenedProps;
import melvotra.scene3d.geom.IMatAttrs;
import melvotra.scene3d.geom.IMaterial;
import melvotra.scene3d.geom.IPrimProps;
import melvotra.scene3d.geom.IPropsSrc;
import melvotra.scene3d.geom.MatChannel;
import melvotra.scene3d.geom.Texture;
import melvotra.scene3d.geom.UniformProps;
import melvotra.util.IPropertySet;
import melvotra.util.ThrowingBiFunction;
import melvotra.util.ThrowingFunction;
import melvotra.util.ThrowingSupplier;
import melvotra.util.TriConsumer;

public class GeomReader {

	/**
	 * Adds reads for nested materials, textures and images to DataInput, each given the format
	 * version. readAttrs and readMaterial's channel reader hand those records to whatever decoding
	 * the stream implementation provides.
	 */
	public interface IObjInput extends DataInput {
		IMaterial readMaterial(GeomFileMeta.Version ver) throws IOException;
		Texture readTexture(MatChannel chnl, GeomFileMeta.Version ver) throws IOException;
		IImage readImage(GeomFileMeta.Version ver) throws IOException;
	}

	/**
	 * Bundles the stream with the format version so each reader can branch on version. Versions
	 * are compared by enum ordinal, so the Version constants must be declared in format order.
	 */
	private record ReadInfo(IObjInput stream, GeomFileMeta.Version version) {}

	/**
	 * Caps the up-front allocation for arrays whose length comes from the stream. A corrupt length
	 * then costs at most 1024 slots before the stream runs out and the element reads throw.
	 */
	private static final int INITIAL_CAPACITY = 1024;

	/**
	 * Rejects negative lengths read from the stream; zero passes and yields an empty array.
	 */
	private static int checkLength(int length) throws IOException {
		if (length < 0) {
			throw new IOException("Invalid array length: " + length);
		}
		return length;
	}

	/**
	 * Reads an int and uses it as an index into the enum's values(), so files store constants by
	 * declaration order. Reordering or removing constants changes how existing files decode.
	 */
	private static <E> E readEnum(DataInput stream, E[] values) throws IOException {
		final int index = stream.readInt();
		if (index < 0 || index >= values.length) {
			throw new IOException("Invalid enum index: " + index);
		}
		return values[index];
	}

	/**
	 * Reads four floats as red, green, blue and alpha. The float Color constructor throws
	 * IllegalArgumentException for any component outside 0 to 1.
	 */
	private static Color readColor4f(DataInput stream) throws IOException {
		final float r = stream.readFloat();
		final float g = stream.readFloat();
		final float b = stream.readFloat();
		final float a = stream.readFloat();
		return new Color(r, g, b, a);
	}

	/**
	 * Coordinates are stored as single-precision floats and widened to double for the vecmath
	 * types.
	 */
	private static Point3d readPoint3f(DataInput stream) throws IOException {
		final float x = stream.readFloat();
		final float y = stream.readFloat();
		final float z = stream.readFloat();
		return new Point3d(x, y, z);
	}

	private static Point2d readPoint2f(DataInput stream) throws IOException {
		final float x = stream.readFloat();
		final float y = stream.readFloat();
		return new Point2d(x, y);
	}

	private static Vector3d readVector3f(DataInput stream) throws IOException {
		final float x = stream.readFloat();
		final float y = stream.readFloat();
		final float z = stream.readFloat();
		return new Vector3d(x, y, z);
	}

	/**
	 * The element count is an int that comes before the elements in the stream.
	 */
	private static<T> T[] readArray(IObjInput stream, Class<T> clazz, ThrowingFunction<IObjInput, T, IOException> readElement) throws IOException {
		return readArray(stream, clazz, stream.readInt(), readElement);
	}

	/**
	 * Grows a list instead of presizing to length, so a huge length only allocates what is
	 * actually read. clazz gives the runtime element type, which may itself be an array type, as
	 * readPolygon uses for its loops.
	 */
	private static<T> T[] readArray(IObjInput stream, Class<T> clazz, int length, ThrowingFunction<IObjInput, T, IOException> readElement) throws IOException {
		checkLength(length);
		final var list = new ArrayList<T>(Math.min(length, INITIAL_CAPACITY));
		for (int idx = 0; idx < length; ++idx) {
			list.add(readElement.apply(stream));
		}
		return list.toArray((T[]) Array.newInstance(clazz, list.size()));
	}

	/**
	 * Starts at min(length, 1024) and doubles, capped at length, as elements arrive. For length
	 * 3000 the array goes 1024, 2048, 3000. The long multiply keeps the doubling from overflowing
	 * int.
	 */
	private static int[] readIntArray(DataInput stream) throws IOException {
		final int length = checkLength(stream.readInt());
		int[] arr = new int[Math.min(length, INITIAL_CAPACITY)];
		for (int idx = 0; idx < length; ++idx) {
			if (idx == arr.length) {
				arr = Arrays.copyOf(arr, (int) Math.min(length, 2L * arr.length));
			}
			arr[idx] = stream.readInt();
		}
		return arr;
	}

	/**
	 * Uses the same growth scheme as readIntArray, reading 16-bit values.
	 */
	private static short[] readShortArray(DataInput stream) throws IOException {
		final int length = checkLength(stream.readInt());
		short[] arr = new short[Math.min(length, INITIAL_CAPACITY)];
		for (int idx = 0; idx < length; ++idx) {
			if (idx == arr.length) {
				arr = Arrays.copyOf(arr, (int) Math.min(length, 2L * arr.length));
			}
			arr[idx] = stream.readShort();
		}
		return arr;
	}

	/**
	 * Reads one primitive attribute block and returns GenericProps optimized for the primTypes
	 * value passed by each caller; the colour and material part of the layout depends on version.
	 */
	private static IPrimProps readAttrs(ReadInfo ri, int primTypes) throws IOException {
		Color primColor;
		IMaterial mat = null;

		// Before 0002 a material comes first, and an override flag chooses between an explicit
		// color and the material's diffuse color. From 0002 up to 0003 the flag picks either a
		// color or a material, never both, leaving mat null when overriding. From 0003 both are
		// always present, color first.
		if (ri.version.ordinal() < GeomFileMeta.Version.VERSION_0002.ordinal()) {
			mat = ri.stream.readMaterial(ri.version);
			boolean overrideMaterial = ri.stream.readBoolean();
			if (overrideMaterial) {
				primColor = readColor4f(ri.stream);
			} else {
				assert mat != null;
				primColor = mat.getAttributes().getColor(MatChannel.DIFFUSE);
			}
		} else if (ri.version.ordinal() < GeomFileMeta.Version.VERSION_0003.ordinal()) {
			boolean overrideMaterial = ri.stream.readBoolean();
			if (overrideMaterial) {
				primColor = readColor4f(ri.stream);
			} else {
				mat = ri.stream.readMaterial(ri.version);
				assert mat != null;
				primColor = mat.getAttributes().getColor(MatChannel.DIFFUSE);
			}
		} else {
			primColor = readColor4f(ri.stream);
			mat = ri.stream.readMaterial(ri.version);
		}

		{
			// The common tail is line width, stipple, point size, an int present from 0014, and
			// options.
			final float lineWidth = ri.stream.readFloat();
			// Files before 0002 carry no stipple int; the constant's low 16 bits give the pattern
			// 0xffff.
			final int lineStipple = (ri.version.ordinal() < GeomFileMeta.Version.VERSION_0002.ordinal() ?
					0x1ffff :
					ri.stream.readInt());
			final int lineStippleFactor = (ri.version.ordinal() < GeomFileMeta.Version.VERSION_0013.ordinal() ? 1 : ((lineStipple >> 16) & 0xffff));
			// Only the low 16 bits of the stipple go into the props, as the pattern.
			final int lineStipplePattern = (lineStipple & 0xffff);
			final float pointSize = ri.stream.readFloat();
			if (ri.version.ordinal() >= GeomFileMeta.Version.VERSION_0014.ordinal()) {
				// This value, present from 0014 on, is discarded but must be consumed before
				// options.
				ri.stream.readInt();
			}
			final int options = ri.stream.readInt();
			var props = new IPrimProps.GenericProps(primColor, mat, lineWidth, lineStipplePattern, pointSize, options);
			return props.optimize(primTypes);
		}
	}

	/**
	 * Point layout is an attribute block, then one coordinate triple; the primitive carries no
	 * per-vertex elements.
	 */
	private static DisplayGeomBuilder.Rep readPoint(ReadInfo ri) throws IOException {
		final IPrimProps props = readAttrs(ri, 4);
		final var p = readPoint3f(ri.stream);
		var point = new Point(p);
		return new DisplayGeomBuilder.Rep(point, Elements.NONE, new UniformProps(props));
	}

	/**
	 * Segment layout is an attribute block, then two endpoints.
	 */
	private static DisplayGeomBuilder.Rep readLineSeg(ReadInfo ri) throws IOException {
		final IPrimProps props = readAttrs(ri, 2);
		final var p1 = readPoint3f(ri.stream);
		final var p2 = readPoint3f(ri.stream);
		var lineSeg = new LineSeg(p1, p2);
		return new DisplayGeomBuilder.Rep(lineSeg, Elements.NONE, new UniformProps(props));
	}

	/**
	 * A strip with zero points still consumes its attribute block and count, then returns null,
	 * which readGeom skips.
	 */
	private static DisplayGeomBuilder.Rep readLineStrip(ReadInfo ri) throws IOException {
		final IPrimProps props = readAttrs(ri, 2);

		final int numPoints = ri.stream.readInt();
		if (numPoints == 0) {
			return null;
		}
		Point3d[] points = readArray(ri.stream, Point3d.class, numPoints, GeomReader::readPoint3f);
		var polyLine = new PolyLine(points);
		return new DisplayGeomBuilder.Rep(polyLine, Elements.NONE, new UniformProps(props));
	}

	/**
	 * Returns true as soon as any crease flag is false. Returns false for an empty array or when
	 * every flag is true.
	 */
	private static boolean needsEdgeFlags(Boolean[] creases) {
		for (var crease : creases) {
			if (!crease) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Holds the per-polygon data shared by triangles, quads and polygons: props plus per-vertex
	 * normals, crease flags, winding and named UV sets. Empty arrays mean the file had none.
	 */
	private record PolyElements(IPrimProps props, Vector3d[] normals, Boolean[] creases, Elements.Orient orient,
	                            List<TexCoordEntry> texCoords) {
		private record TexCoordEntry(String uvSetName, Point2d[] coords, short[] layers) {
		}

		/**
		 * Before 0004 the attribute block comes first, followed by one UV array; winding is fixed
		 * to CCW, with no normals or creases. From 0004 the UV data, normals, creases and a
		 * winding flag come before the attribute block. Either way this block sits before the
		 * vertices, so callers must call it first.
		 */
		static PolyElements read(ReadInfo ri, int primTypes) throws IOException {
			Vector3d[] normals = new Vector3d[0];
			Boolean[] creases = new Boolean[0];
			List<TexCoordEntry> texCoords = new ArrayList<>();
			IPrimProps props;
			Elements.Orient orient;

			if (ri.version.ordinal() < GeomFileMeta.Version.VERSION_0004.ordinal()) {
				props = readAttrs(ri, primTypes);
				Point2d[] texuv = readArray(ri.stream, Point2d.class, GeomReader::readPoint2f);
				texCoords.add(new TexCoordEntry("teciuv0x193fa", texuv, new short[0]));
				orient = Elements.Orient.CCW;
			}
			else {
				if (ri.version.ordinal() < GeomFileMeta.Version.VERSION_0016.ordinal()) {
					Point2d[] texuv = readArray(ri.stream, Point2d.class, GeomReader::readPoint2f);
					texCoords.add(new TexCoordEntry("teciuv0x193fa", texuv, new short[0]));
				} else {
					// From 0016 each set carries a long id, which GeomWriter.getTexCoordSet turns
					// into its set name, then its UVs and a short array of layers.
					final int numTexCoordSets = ri.stream.readInt();
					for (int idx = 0; idx < numTexCoordSets; ++idx) {
						long id = ri.stream.readLong();
						Point2d[] texuv = readArray(ri.stream, Point2d.class, GeomReader::readPoint2f);
						short[] layers = readShortArray(ri.stream);
						texCoords.add(new TexCoordEntry(GeomWriter.getTexCoordSet(id), texuv, layers));
					}
				}
				normals = readArray(ri.stream, Vector3d.class, GeomReader::readVector3f);
				creases = readArray(ri.stream, Boolean.class, DataInput::readBoolean);
				// A true flag means counter-clockwise winding, false clockwise.
				orient = (ri.stream.readBoolean() ? Elements.Orient.CCW : Elements.Orient.CW);
				props = readAttrs(ri, primTypes);
			}

			return new PolyElements(props, normals, creases, orient, texCoords);
		}

		/**
		 * Builds the element property set with each per-vertex array mapped PER_PRIM_VERTEX over
		 * vertsPerPrim. Empty arrays are skipped, but the winding is always set.
		 */
		public IPropertySet toElements(int vertsPerPrim) {
			IPropertySet elements = Elements.newElements();
			if (normals.length > 0) {
				IElemSource<Vector3d> normalsEl = new ElementMesh<>(ElementMesh.Mapping.PER_PRIM_VERTEX, normals, vertsPerPrim);
				elements.set(Elements.NORMAL, normalsEl);
			}
			if (creases.length > 0) {
				IElemSource<Boolean> creaseEl = new ElementMesh<>(ElementMesh.Mapping.PER_PRIM_VERTEX, creases, vertsPerPrim);
				elements.set(Elements.CREASE, creaseEl);
			}
			elements.set(Elements.ORIENT, new ElementUniform<>(orient));
			if (!texCoords.isEmpty()) {
				// Keyed by set name; Collectors.toMap throws IllegalStateException if two entries
				// share a name.
				Map<String, IElemSource<Point2d>> uvEl = texCoords.stream().collect(
					Collectors.toMap(
							entry -> entry.uvSetName,
							entry -> new ElementMesh<>(ElementMesh.Mapping.PER_PRIM_VERTEX, entry.coords, vertsPerPrim)
					));
				elements.set(Elements.UV, uvEl);
			}
			elements = Elements.finalizeElements(elements);
			return elements;
		}
	}

	/**
	 * The polygon element block is read before the three vertices, matching stream order.
	 * toElements(3) maps the per-vertex arrays over three corners.
	 */
	private static DisplayGeomBuilder.Rep readTriangle(ReadInfo ri) throws IOException {
		PolyElements elements = PolyElements.read(ri, 1);
		final var p1 = readPoint3f(ri.stream);
		final var p2 = readPoint3f(ri.stream);
		final var p3 = readPoint3f(ri.stream);
		var triangle = new Triangle(p1, p2, p3);
		return new DisplayGeomBuilder.Rep(triangle, elements.toElements(3), new UniformProps(elements.props));
	}

	/**
	 * Same layout as readTriangle but with four vertices, so the per-vertex arrays map over four
	 * corners.
	 */
	private static DisplayGeomBuilder.Rep readQuad(ReadInfo ri) throws IOException {
		PolyElements elements = PolyElements.read(ri, 1);
		final var p1 = readPoint3f(ri.stream);
		final var p2 = readPoint3f(ri.stream);
		final var p3 = readPoint3f(ri.stream);
		final var p4 = readPoint3f(ri.stream);
		var quad = new Quad(p1, p2, p3, p4);
		return new DisplayGeomBuilder.Rep(quad, elements.toElements(4), new UniformProps(elements.props));
	}

	/**
	 * Reads the element block, a loop count, then each loop as a length-prefixed point array. A
	 * zero loop count returns null after the element block has been consumed. Per-vertex element
	 * arrays are mapped over the polygon's total vertex count across all loops.
	 */
	private static DisplayGeomBuilder.Rep readPolygon(ReadInfo ri) throws IOException {
		{
			// read polygon
			PolyElements elements = PolyElements.read(ri, 1);

			int numLoops = ri.stream.readInt();
			if (numLoops == 0) {
				return null;
			}
			Point3d[][] loops = readArray(ri.stream, Point3d[].class, numLoops,
					s -> readArray(s, Point3d.class, GeomReader::readPoint3f));
			IPolygon poly = new GeneralPoly(loops);

			return new DisplayGeomBuilder.Rep(poly, elements.toElements(poly.getNumVerts()), new UniformProps(elements.props));
		}
	}

	/**
	 * Reads one optional per-element channel of a mesh. A false in-use flag ends the record with
	 * null. Otherwise a mapping enum, the value array and a flag follow: false means reuse
	 * meshIndices, true means the channel's own index array follows. EM_NONE still consumes all of
	 * that before returning null, which keeps the stream aligned for the next channel.
	 */
	private static<T> IElemSource<T> readElement(ReadInfo ri, Class<T> clazz, ThrowingFunction<IObjInput, T, IOException> readItem, int[] meshIndices, int vertsPerPrim) throws IOException {
		ThrowingSupplier<IElemSource<T>, IOException> getBaseElems = () -> {
			final boolean inUse = ri.stream.readBoolean();
			if (!inUse) {
				return null;
			}
			final var mapping = readEnum(ri.stream, GeomFileMeta.ElemMapping.values());
			final T[] elements = readArray(ri.stream, clazz, readItem);
			final boolean shareMeshIndices = !ri.stream.readBoolean();
			final int[] indices = shareMeshIndices ? meshIndices : readIntArray(ri.stream);
			if (mapping == GeomFileMeta.ElemMapping.EM_NONE) {
				return null;
			}
			return new ElementMesh<>(mapping.toMeshMapping(), elements, indices, vertsPerPrim).optimize(clazz);
		};
		return getBaseElems.get();
	}

	/**
	 * Reads an indexed mesh of points, segments, triangles or quads. vertsPerPrim, taken from the
	 * geometry type, drives how every element channel maps onto the index list.
	 */
	private static DisplayGeomBuilder.Rep readMesh(ReadInfo ri) throws IOException {
		final boolean smoothNormals = ri.stream.readBoolean();
		final var geomType = readEnum(ri.stream, GeomFileMeta.GeomType.values());

		final int primType = switch (geomType) {
			case GT_POINT -> 4;
			case GT_LINESEG -> 2;
			case GT_TRIANGLE -> 1;
			case GT_QUAD -> 1;
			default -> {
				assert false;
				yield 0;
			}
		};
		final int vertsPerPrim = geomType.getNumVerts();

		// primitive props
		IPrimProps[] primPropsArr = new IPrimProps[] {IPrimProps.DEF};
		// Reads numUniqueProps attribute blocks, then numMeta pairs of run count and block index.
		// A pair whose count equals numMeta gives the whole mesh the first block, as a one-element
		// array. Otherwise a numMeta-sized array is filled run by run: numMeta 5 with pairs (2,0)
		// and (3,1) yields [p0, p0, p1, p1, p1]. Non-positive or overrunning counts and
		// out-of-range indices throw IOException.
		ThrowingFunction<IElemSource<Elements.Orient>, IPrimProps[], IOException> readPrimAttrs = orients -> {
			// read prim props
			IPrimProps[] primProps = new IPrimProps[0];

			// ignored: should either be separate mesh, or separate prims
			final var orient = (orients != null ? orients.getPrimElement(0) : null);

			final int numUniqueProps = checkLength(ri.stream.readInt());
			var primPropsSet = new ArrayList<IPrimProps>(Math.min(numUniqueProps, INITIAL_CAPACITY));
			for (int idx = 0; idx < numUniqueProps; ++idx) {
				primPropsSet.add(readAttrs(ri, primType));
			}
			final int numMeta = checkLength(ri.stream.readInt());
			for (int primIndex = 0; primIndex < numMeta; ) {
				final int count = ri.stream.readInt();
				final int ix = ri.stream.readInt();
				if (count == numMeta) {
					// assume a global primProps for the mesh
					assert primProps.length == 0;
					if (primPropsSet.isEmpty()) {
						throw new IOException("Missing primitive properties");
					}
					primProps = new IPrimProps[] {primPropsSet.getFirst()};
					primIndex += count;
					continue;
				} else {
					// assume per-prim props for the mesh
					if (primProps.length == 0) {
						primProps = new IPrimProps[numMeta];
					}
				}
				if (count <= 0 || count > numMeta - primIndex || primProps.length != numMeta) {
					throw new IOException("Invalid primitive property count: " + count);
				}
				if (ix < 0 || ix >= primPropsSet.size()) {
					throw new IOException("Invalid primitive property index: " + ix);
				}
				final int end = primIndex + count;
				while (primIndex < end) {
					primProps[primIndex] = primPropsSet.get(ix);
					++primIndex;
				}
			}

			return primProps;
		};

		// Before 0004 the attribute section comes before the vertices; later versions read it
		// after the winding channel.
		if (ri.version.ordinal() < GeomFileMeta.Version.VERSION_0004.ordinal()) {
			primPropsArr = readPrimAttrs.apply(new ElementUniform<Elements.Orient>(Elements.Orient.CCW));
		}

		final Point3d[] verts = readArray(ri.stream, Point3d.class, GeomReader::readPoint3f);

		final ThrowingSupplier<int[], IOException> readIndices = () -> readIntArray(ri.stream);

		// indices and per-element data
		final int[] indices;
		Map<String, IElemSource<Point2d>> texCoords = new LinkedHashMap<>();
		IElemSource<Vector3d> normalsEl;
		IElemSource<Boolean> creaseEl;
		IElemSource<Elements.Orient> orientEl;
		// Pre-0004 meshes store a UV array before the index list and always map it over three
		// vertices per primitive. Winding is CCW, creases are uniformly false, and there are no
		// normals.
		if (ri.version.ordinal() < GeomFileMeta.Version.VERSION_0004.ordinal()) {
			Point2d[] texuvs = readArray(ri.stream, Point2d.class, GeomReader::readPoint2f);
			indices = readIndices.get();
			if (texuvs.length > 0) {
				texCoords.put("teciuv0x193fa", new ElementMesh<>(ElementMesh.Mapping.PER_PRIM_VERTEX, texuvs, indices, 3));
			}
			orientEl = new ElementUniform<>(Elements.Orient.CCW);
			creaseEl = new ElementUniform<>(false);
			normalsEl = null;
		} else {
			// From 0004 the index list comes first, so every element channel can share it.
			indices = readIndices.get();

			// texcoords
			if (ri.version.ordinal() < GeomFileMeta.Version.VERSION_0016.ordinal()) {
				// triangle-based tex coords
				final IElemSource<Point2d> defTexUvs = readElement(ri, Point2d.class, GeomReader::readPoint2f, indices, vertsPerPrim);
				texCoords.put("teciuv0x193fa", defTexUvs);
				// Files from 0014 up to 0016 carry a second UV channel, which is read and dropped
				// to keep the stream aligned.
				if (ri.version.ordinal() >= GeomFileMeta.Version.VERSION_0014.ordinal()) {
					// skip vertex-based tex coords here
					readElement(ri, Point2d.class, GeomReader::readPoint2f, indices, vertsPerPrim);
				}
			} else {
				// From 0016 each UV set has a long id, a UV channel and a short channel; the short
				// channel is read and dropped.
				final int numTexCoords = ri.stream.readInt();
				for (int idx = 0; idx < numTexCoords; ++idx) {
					long id = ri.stream.readLong();
					final var texuv = readElement(ri, Point2d.class, GeomReader::readPoint2f, indices, vertsPerPrim);
					readElement(ri, Short.class, DataInput::readShort, indices, vertsPerPrim);
					texCoords.put(GeomWriter.getTexCoordSet(id), texuv);
				}
			}

			normalsEl = readElement(ri, Vector3d.class, GeomReader::readVector3f, indices, vertsPerPrim);
			creaseEl = readElement(ri, Boolean.class, DataInput::readBoolean, indices, vertsPerPrim);
			ThrowingFunction<IObjInput, Elements.Orient, IOException> readOrient = stream ->
					stream.readBoolean() ? Elements.Orient.CCW : Elements.Orient.CW;
			// Winding is stored as booleans, true for CCW, using the same optional-channel format.
			orientEl = readElement(ri, Elements.Orient.class, readOrient, indices, vertsPerPrim);

			// In these versions the attribute section follows the winding channel.
			primPropsArr = readPrimAttrs.apply(orientEl);
		}

		// Mesh primitive codes follow the order point, segment, triangle, quad.
		final byte meshPrimType = switch (geomType) {
			case GT_POINT -> (byte)0;
			case GT_LINESEG -> (byte)1;
			case GT_TRIANGLE -> (byte)2;
			case GT_QUAD -> (byte)3;
			default -> {
				assert false;
				yield (byte)0;
			}
		};

		// Smooth normals set the 2 bit; no other flag bit is set here.
		int flags = 0;
		if (smoothNormals) {
			flags |= 2;
		}
		var mesh = new Mesh(verts, indices, meshPrimType, flags);

		IPropertySet elements = Elements.newElements();
		if (normalsEl != null) {
			elements.set(Elements.NORMAL, normalsEl);
		}
		if (creaseEl != null) {
			elements.set(Elements.CREASE, creaseEl);
		}
		if (orientEl != null) {
			elements.set(Elements.ORIENT, orientEl);
		}
		// The UV map is always set, possibly empty, unlike the other channels, which are skipped
		// when null.
		elements.set(Elements.UV, texCoords);

		elements = Elements.finalizeElements(elements);

		IPropsSrc primPropsSrc;
		// A single props entry becomes uniform props. Any other length, including an empty array
		// when numMeta is zero, goes to FlattenedProps.
		if (primPropsArr.length == 1) {
			primPropsSrc = new UniformProps(primPropsArr[0]);
		} else {
			primPropsSrc = new FlattenedProps(primPropsArr);
		}

		return new DisplayGeomBuilder.Rep(mesh, elements, primPropsSrc);
	}

	/**
	 * Reads using the current format version.
	 */
	public static DisplayGeom readGeom(IObjInput stream) throws IOException {
		return readGeom(stream, GeomFileMeta.Version.curr());
	}

	/**
	 * The four leading header ints are read only to advance the stream. Each tag is an enum index,
	 * and the loop runs until GT_END. A reader that returns null, such as an empty strip or
	 * polygon, adds nothing to the builder.
	 */
	public static DisplayGeom readGeom(IObjInput stream, GeomFileMeta.Version version) throws IOException {
		// header values, unused
		stream.readInt();
		stream.readInt();
		stream.readInt();
		stream.readInt();

		DisplayGeomBuilder geomBuilder = new DisplayGeomBuilder();
		ReadInfo ri = new ReadInfo(stream, version);
		var geomType = readEnum(stream, GeomFileMeta.GeomType.values());
		while (geomType != GeomFileMeta.GeomType.GT_END) {
			DisplayGeomBuilder.Rep rep = switch (geomType) {
				case GT_POINT -> readPoint(ri);
				case GT_LINESEG -> readLineSeg(ri);
				case GT_TRIANGLE -> readTriangle(ri);
				case GT_QUAD -> readQuad(ri);
				case GT_LINE_STRIP -> readLineStrip(ri);
				case GT_POLYGON -> readPolygon(ri);
				case GT_MESH -> readMesh(ri);
				default -> {
					assert false;
					yield null;
				}
			};
			if (rep != null) {
				geomBuilder.add(rep);
			}
			geomType = readEnum(stream, GeomFileMeta.GeomType.values());
		}
		return geomBuilder.finish().toDisplay();
	}

	public static Texture readTexture(IObjInput stream, MatChannel chnl) throws IOException {
		return readTexture(stream, chnl, GeomFileMeta.Version.curr());
	}

	/**
	 * A null image means no further texture fields follow, so nothing more is read. Before 0012 a
	 * single wrap applies to both axes. A border color is read only when either wrap requires it;
	 * otherwise it is black.
	 */
	public static Texture readTexture(IObjInput stream, MatChannel chnl, GeomFileMeta.Version version) throws IOException {
		final IImage image = stream.readImage(version);
		if (image == null) {
			return null;
		}
		final var mode = readEnum(stream, Texture.Mode.values());
		final var wrapS = readEnum(stream, Texture.Wrap.values());
		final var wrapT = (version.ordinal() >= GeomFileMeta.Version.VERSION_0012.ordinal() ?
				readEnum(stream, Texture.Wrap.values()) :
				wrapS);

		Color borderColor = Color.BLACK;
		if (wrapS.requiresBorderColor || wrapT.requiresBorderColor) {
			borderColor = readColor4f(stream);
		}

		return new Texture(image, mode, wrapS, wrapT, borderColor, "uvset");
	}

	public static void readMaterial(IObjInput stream, IMaterial mat) throws IOException {
		readMaterial(stream, GeomFileMeta.Version.curr(), mat);
	}

	/**
	 * Fills mat's attributes from a fixed sequence of channel records: ambient, bump with its
	 * scale, diffuse, emissive, normal, opacity, reflection and specular, then shininess.
	 * Version-gated sections follow. Within each section every read happens before the writes, so
	 * the read order alone must match the file.
	 */
	public static void readMaterial(IObjInput stream, GeomFileMeta.Version version, IMaterial mat) throws IOException {
		// From 0010, single-component channels store which component the texture supplies; earlier
		// files default to R.
		ThrowingFunction<MatChannel, IMatAttrs.Component, IOException> readTexComponent =
			chnl -> ((version.ordinal() >= GeomFileMeta.Version.VERSION_0010.ordinal() &&
				IMatAttrs.isSingleCompChannel(chnl)) ?
				readEnum(stream, IMatAttrs.Component.values()) :
				IMatAttrs.Component.R);

		ThrowingFunction<MatChannel, String, IOException> readTexCoordSet = chnl -> {
			// Before 0016 there is no id, and 0 is passed to getTexCoordSet.
			long id = (version.ordinal() >= GeomFileMeta.Version.VERSION_0016.ordinal() ? stream.readLong() : 0);
			return GeomWriter.getTexCoordSet(id);
		};

		record ChannelReadVals(Color color, Texture texture, IMatAttrs.Component comp, String texCoordSet,
		                       IMatAttrs.ChannelFadeSrc fadeSrc, float fade, MatChannel redirect) {
			/**
			 * Copies the record with only the color replaced; the pre-0005 alpha migration uses
			 * this.
			 */
			ChannelReadVals setColor(Color c) {
				return new ChannelReadVals(c, texture, comp, texCoordSet, fadeSrc, fade, redirect);
			}
		}

		ThrowingBiFunction<MatChannel, Boolean, ChannelReadVals, IOException> readChannel =
			(chnl, texOnly) -> {
				Color color = Color.BLACK;
				IMatAttrs.Component comp = IMatAttrs.Component.R;
				IMatAttrs.ChannelFadeSrc fadeSrc = IMatAttrs.ChannelFadeSrc.FROM_MATERIAL;
				float fade = 0.0F;
				var redirect = chnl;

				if (!texOnly) {
					color = readColor4f(stream);
				}
				Texture texture = stream.readTexture(chnl, version);
				if (IMatAttrs.isSingleCompChannel(chnl)) {
					comp = readTexComponent.apply(chnl);
				}
				String texCoordSet = readTexCoordSet.apply(chnl);
				if (!texOnly) {
					fadeSrc = (version.ordinal() >= GeomFileMeta.Version.VERSION_0009.ordinal() ?
							readEnum(stream, IMatAttrs.ChannelFadeSrc.values()) :
							IMatAttrs.ChannelFadeSrc.FROM_MATERIAL);
					fade = stream.readFloat();
					redirect = (version.ordinal() >= GeomFileMeta.Version.VERSION_0008.ordinal() ?
							MatChannel.fromNativeId(stream.readInt()) :
							chnl);
				}
				return new ChannelReadVals(color, texture, comp, texCoordSet, fadeSrc, fade, redirect);
			};

		ChannelReadVals ambient = readChannel.apply(MatChannel.AMBIENT, false);
		ChannelReadVals bump = readChannel.apply(MatChannel.BUMP, true);
		float bumpScale = stream.readFloat();
		ChannelReadVals diffuse = readChannel.apply(MatChannel.DIFFUSE, false);
		ChannelReadVals emissive = readChannel.apply(MatChannel.EMISSIVE, false);
		ChannelReadVals normal = readChannel.apply(MatChannel.NORMAL, true);
		ChannelReadVals opacity = readChannel.apply(MatChannel.OPACITY, false);
		ChannelReadVals reflection = readChannel.apply(MatChannel.REFLECTION, false);
		ChannelReadVals specular = readChannel.apply(MatChannel.SPECULAR, false);
		float shininess = stream.readFloat();
		Texture shininessTexture = null;
		if (version.ordinal() >= GeomFileMeta.Version.VERSION_0006.ordinal()) {
			shininessTexture = stream.readTexture(MatChannel.SHININESS, version);
		}

		// For example, a diffuse alpha of 128 turns opacity into gray (128,128,128,255) and makes
		// diffuse opaque. An alpha of 255 leaves both unchanged. When the migration applies, the
		// opacity color read from the file is replaced.
		if (version.ordinal() < GeomFileMeta.Version.VERSION_0005.ordinal()) {
			// move a translucent diffuse alpha into the opacity channel
			int alpha = diffuse.color.getAlpha();
			if (alpha < 255) {
				diffuse = diffuse.setColor(new Color(diffuse.color.getRed(), diffuse.color.getGreen(), diffuse.color.getBlue(), 255));
				opacity = opacity.setColor(new Color(alpha, alpha, alpha, 255));
			}
		}

		IMatAttrs matAttrs = mat.getAttributes();
		// Writes a channel's texture and set, and the component only for single-component
		// channels. Color, fade (as a double), redirect and fade source are written only for full
		// channels.
		var setc = (TriConsumer<ChannelReadVals, MatChannel, Boolean>) (c, chnl, texOnly) -> {
			// TODO: if texture mode is used, optimize attributes and make them weakly referenced?
			matAttrs.set(IMatAttrs.getTextureProp(chnl), c.texture);
			matAttrs.set(IMatAttrs.getTexCoordSetProp(chnl), c.texCoordSet);
			if (IMatAttrs.isSingleCompChannel(chnl)) {
				matAttrs.set(IMatAttrs.getCompProp(chnl), c.comp);
			}
			if (!texOnly) {
				matAttrs.set(IMatAttrs.getColorProp(chnl), c.color);
				// TODO: if texture mode is used, don't store fade unless compatibility mode is needed
				matAttrs.set(IMatAttrs.getFadeProp(chnl), (double) c.fade);
				matAttrs.set(IMatAttrs.getRedirectProp(chnl), c.redirect);
				matAttrs.set(IMatAttrs.getFadeSourceProp(chnl), c.fadeSrc);
			}
		};
		setc.accept(ambient, MatChannel.AMBIENT, false);
		setc.accept(bump, MatChannel.BUMP, true);
		matAttrs.setIfNotDefault(IMatAttrs.BUMP_SCALE, (double)bumpScale);
		setc.accept(diffuse, MatChannel.DIFFUSE, false);
		setc.accept(emissive, MatChannel.EMISSIVE, false);
		setc.accept(normal, MatChannel.NORMAL, true);
		setc.accept(opacity, MatChannel.OPACITY, false);
		// only the reflection texture is kept for this channel

		matAttrs.set(IMatAttrs.getTextureProp(MatChannel.REFLECTION), reflection.texture);
		setc.accept(specular, MatChannel.SPECULAR, false);
		// Shininess goes into all four components of a color, so the float Color constructor
		// rejects values outside 0 to 1.
		matAttrs.set(IMatAttrs.getColorProp(MatChannel.SHININESS), new Color(shininess, shininess, shininess, shininess));
		matAttrs.set(IMatAttrs.getTextureProp(MatChannel.SHININESS), shininessTexture);

		// From 0007, five more channels, a parallax scale, a workflow and options follow, and all
		// are read before any is stored.
		if (version.ordinal() >= GeomFileMeta.Version.VERSION_0007.ordinal()) {
			ChannelReadVals roughness = readChannel.apply(MatChannel.ROUGHNESS, false);
			ChannelReadVals glossiness = readChannel.apply(MatChannel.GLOSSINESS, false);
			ChannelReadVals metallic = readChannel.apply(MatChannel.METALLIC, false);
			ChannelReadVals ambientOcclusion = readChannel.apply(MatChannel.AMBIENT_OCCLUSION, false);
			ChannelReadVals parallax = readChannel.apply(MatChannel.PARALLAX, true);
			float parallaxScale = stream.readFloat();
			final var workflow = readEnum(stream, IMatAttrs.Workflow.values());
			final int options = stream.readInt();

			setc.accept(roughness, MatChannel.ROUGHNESS, false);
			setc.accept(glossiness, MatChannel.GLOSSINESS, false);
			setc.accept(metallic, MatChannel.METALLIC, false);
			setc.accept(ambientOcclusion, MatChannel.AMBIENT_OCCLUSION, false);
			setc.accept(parallax, MatChannel.PARALLAX, true);
			// Scalar settings use setIfNotDefault, while channel values are always set.
			matAttrs.setIfNotDefault(IMatAttrs.PARALLAX_SCALE, (double) parallaxScale);
			matAttrs.setIfNotDefault(IMatAttrs.WORKFLOW, workflow);
			matAttrs.setIfNotDefault(IMatAttrs.OPTIONS, options);
		}

		// Masking comes from 0011 and the overlay channel from 0015, each appended in that order.
		if (version.ordinal() >= GeomFileMeta.Version.VERSION_0011.ordinal()) {
			final var masking = readEnum(stream, IMatAttrs.Masking.values());
			matAttrs.setIfNotDefault(IMatAttrs.MASKING, masking);
		}

		if (version.ordinal() >= GeomFileMeta.Version.VERSION_0015.ordinal()) {
			ChannelReadVals overlay = readChannel.apply(MatChannel.OVERLAY, false);
			setc.accept(overlay, MatChannel.OVERLAY, false);
		}
	}
}
