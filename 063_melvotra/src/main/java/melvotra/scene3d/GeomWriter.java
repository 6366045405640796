/*
 * Serializes a geometry tree for GeomReader. write flattens the tree, collect turns each piece
 * into Prim entries while handing out local and props indices, the triangle count is summed, and
 * writePrim emits each entry through writePolyElements or writeMesh, which share writeElement and
 * writeAttrs. Props are looked up in the IPropsSrc by the running props index, so collect and
 * writePrim must visit primitives in the same order. Two static maps, changed only under the class
 * lock, turn UV set names into long ids and back. writeTexture and writeMaterial are separate
 * entry points for textures and materials.
 */
package melvotra.scene3d;

import java.awt.Color;
import java.io.DataOutput;
import java.io.IOException;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Tuple3d;
import javax.vecmath.Vector3d;

import melvotra.geometry.objs.ICurve;
import melvotra.geometry.objs.IFace;
import melvotra.geometry.objs.IGeom;
import melvotra.geometry.objs.IPolygon;
import melvotra.geometry.objs.LineSeg;
import melvotra.geometry.objs.Mesh;
import melvotra.geometry.objs.Point;
import melvotra.geometry.objs.PolyLine;
import melvotra.geometry.objs.PolyUtil;
import melvotra.geometry.objs.Quad;
import melvotra.geometry.objs.Triangle;
import melvotra.geometry.objs.elem.ElementMesh;
import melvotra.geometry.objs.elem.ElementUniform;
import melvotra.geometry.objs.elem.Elements;
import melvotra.geometry.objs.elem.IElemSource;
import melvotra.geometry.objs.node.GeomNodeUtil;
import melvotra.geometry.objs.node.IGeomNode;
import melvotra.scene3d.geom.IMatAttrs;
import melvotra.scene3d.geom.IMaterial;
import melvotra.scene3d.geom.IPrimProps;
import melvotra.scene3d.geom.IPropsSrc;
import melvotra.scene3d.geom.MatChannel;
import melvotra.scene3d.geom.Texture;
import melvotra.util.IPropertySet;

/**
 * Writes geometry, textures and materials in the newest format of GeomFileMeta, field for field
 * as GeomReader reads them. Materials, textures and images go through the output's writeObject,
 * so the output decides how they are referenced.
 */
public class GeomWriter {
	/** First header value. */
	public static final int MAGIC = 0x47454f4d;
	/** The UV set that files before VERSION_0016 hold, with id 0. */
	public static final String DEFAULT_TEX_COORD_SET = "teciuv0x193fa";

	/**
	 * Id-to-name and name-to-id maps of UV sets; the static block seeds both with the default set
	 * as id 0.
	 */
	private static final Map<Long, String> TEX_COORD_SETS = new HashMap<>();
	private static final Map<String, Long> TEX_COORD_SET_IDS = new HashMap<>();
	static {
		TEX_COORD_SETS.put(0L, DEFAULT_TEX_COORD_SET);
		TEX_COORD_SET_IDS.put(DEFAULT_TEX_COORD_SET, 0L);
	}

	/**
	 * The name of a UV set id; an id never handed out by getTexCoordSetId gets a name made from
	 * it.
	 */
	public static synchronized String getTexCoordSet(long id) {
		// An unknown id is stored under its made-up name, e.g. 5 becomes "uvset5", but that name
		// is not added to TEX_COORD_SET_IDS.
		return TEX_COORD_SETS.computeIfAbsent(id, key -> "uvset" + key);
	}

	/**
	 * The id of a UV set name, handing out the next id for a new name.
	 */
	public static synchronized long getTexCoordSetId(String name) {
		// A null name means the default set, id 0.
		if (name == null) return 0;
		return TEX_COORD_SET_IDS.computeIfAbsent(name, key -> {
			// New ids start at the size of the id map and skip any taken id: with only the default
			// set present the first new name gets 1; if getTexCoordSet(1) had already stored a
			// made-up name, the size is 2 and the new name gets 2.
			long id = TEX_COORD_SETS.size();
			while (TEX_COORD_SETS.containsKey(id)) id++;
			TEX_COORD_SETS.put(id, key);
			return id;
		});
	}

	/**
	 * The geometry, its element data, its index among its leaf's primitives for element lookups,
	 * its first props index, and whether writeMesh should see only the single props entry collect
	 * reserved for a converted curve or face.
	 */
	private record Prim(IGeom geom, IPropertySet elements, int localIx, int propsIx, boolean oneProps) {}

	/**
	 * Writes the header (magic, version, triangle count, prim count), each primitive of the tree
	 * moved into the root's space, and GT_END. Curves other than lines are written as segments
	 * within curveError, faces other than polygons as triangles within faceError.
	 */
	public static void write(ObjectOutput out, IGeomNode node, IPropsSrc props, double curveError, double faceError)
			throws IOException {
		List<Prim> prims = new ArrayList<>();
		int propsIx = 0;
		// The props index runs on across all leaves, while the local index restarts at 0 for each
		// leaf's own elements.
		for (GeomNodeUtil.QuickFlatten qf : node.quickFlatten(7)) {
			IGeom geom = qf.ti.isIdentity() ? qf.geom : qf.geom.transform(qf.ti, 0);
			propsIx = collect(geom, qf.elements, new int[] {0}, propsIx, curveError, faceError, prims);
		}
		// Only meshes and polygons add triangles: a triangle mesh one per primitive, a quad mesh
		// two, other meshes none, a polygon n - 2 + 2h for n vertices and h holes, e.g. 8 vertices
		// with one hole give 8 - 2 + 2 = 8.
		int numTris = 0;
		for (Prim prim : prims) {
			if (prim.geom instanceof Mesh mesh) {
				numTris += mesh.primtype == 2 ? mesh.getNumPrims(1) : mesh.primtype == 3 ? 2 * mesh.getNumPrims(1) : 0;
			} else if (prim.geom instanceof IPolygon poly) {
				numTris += poly.getNumVerts() - 2 + 2 * (poly.getNumLoops() - 1);
			}
		}
		out.writeInt(MAGIC);
		out.writeInt(GeomFileMeta.CURR_VERSION);
		out.writeInt(numTris);
		// The final props index is the number of props entries the written primitives use.
		out.writeInt(propsIx);
		for (Prim prim : prims) {
			writePrim(out, prim, props);
		}
		out.writeInt(GeomFileMeta.GeomType.GT_END.ordinal());
	}

	private static int collect(IGeom geom, IPropertySet elements, int[] localIx, int propsIx, double curveError,
			double faceError, List<Prim> prims) {
		// Directly writable types keep their elements and take one props entry per primitive, e.g.
		// a 10-primitive mesh followed by a polygon get props indices 0 and 10, and 11 is
		// returned.
		if (geom instanceof Mesh || geom instanceof Point || geom instanceof LineSeg || geom instanceof PolyLine
				|| geom instanceof IPolygon) {
			prims.add(new Prim(geom, elements, localIx[0], propsIx, false));
			int num = geom.getNumPrims(7);
			localIx[0] += num;
			return propsIx + num;
		}
		// Curves and faces are converted within the given error, lose their element data and count
		// as one primitive with one props entry.
		if (geom instanceof ICurve curve) {
			prims.add(new Prim(curve.getSegments(curveError), Elements.NONE, localIx[0]++, propsIx, true));
			return propsIx + 1;
		}
		if (geom instanceof IFace face) {
			prims.add(new Prim(face.triangulate(faceError), Elements.NONE, localIx[0]++, propsIx, true));
			return propsIx + 1;
		}
		// Other geometry is split into parts sharing the leaf's elements and local counter;
		// geometry that cannot be split is left out and uses no props index.
		if (geom.canExplode()) {
			for (IGeom part : geom.explode(new ArrayList<>())) {
				propsIx = collect(part, elements, localIx, propsIx, curveError, faceError, prims);
			}
		}
		return propsIx;
	}

	private static void writePrim(ObjectOutput out, Prim prim, IPropsSrc props) throws IOException {
		IGeom geom = prim.geom;
		// Props are fetched by the index collect assigned, so the props source must cover every
		// index below the header's count.
		IPrimProps pprops = props.get(prim.propsIx);
		if (geom instanceof Point point) {
			out.writeInt(GeomFileMeta.GeomType.GT_POINT.ordinal());
			writeAttrs(out, pprops);
			writePoint3f(out, point.p);
		} else if (geom instanceof LineSeg seg) {
			out.writeInt(GeomFileMeta.GeomType.GT_LINESEG.ordinal());
			writeAttrs(out, pprops);
			writePoint3f(out, seg.p1);
			writePoint3f(out, seg.p2);
		} else if (geom instanceof PolyLine line) {
			out.writeInt(GeomFileMeta.GeomType.GT_LINE_STRIP.ordinal());
			writeAttrs(out, pprops);
			out.writeInt(line.points.length);
			for (Point3d p : line.points) writePoint3f(out, p);
		} else if (geom instanceof IPolygon poly) {
			boolean tri = poly instanceof Triangle, quad = poly instanceof Quad;
			out.writeInt((tri ? GeomFileMeta.GeomType.GT_TRIANGLE : quad ? GeomFileMeta.GeomType.GT_QUAD : GeomFileMeta.GeomType.GT_POLYGON).ordinal());
			// Polygons write their element block and attributes before the vertices, whereas
			// points and lines write attributes right after the type.
			writePolyElements(out, poly, prim.elements, prim.localIx, pprops);
			// Triangles and quads write their vertices with no count; other polygons write the
			// loop count and each loop's length before its points.
			if (tri || quad) {
				for (Point3d p : PolyUtil.getAllVerts(poly, false)) writePoint3f(out, p);
			} else {
				Point3d[][] loops = PolyUtil.getLoops(poly, false);
				out.writeInt(loops.length);
				for (Point3d[] loop : loops) {
					out.writeInt(loop.length);
					for (Point3d p : loop) writePoint3f(out, p);
				}
			}
		} else {
			out.writeInt(GeomFileMeta.GeomType.GT_MESH.ordinal());
			// Anything else is taken to be a mesh; a converted curve or face passes a one-entry
			// props subset.
			writeMesh(out, (Mesh) geom, prim.elements, prim.propsIx, prim.oneProps ? props.subset(prim.propsIx, 1) : props);
		}
	}

	private static void writePolyElements(ObjectOutput out, IPolygon poly, IPropertySet elements, int primIx, IPrimProps props)
			throws IOException {
		int numVerts = poly.getNumVerts();
		// Only per-vertex UV sources (ElementMesh) are written, and the count is taken after
		// filtering so it matches the entries that follow.
		Map<String, IElemSource<Point2d>> uvs = elements.get(Elements.UV);
		List<Map.Entry<String, IElemSource<Point2d>>> uvEntries = new ArrayList<>();
		for (var entry : uvs.entrySet()) {
			if (entry.getValue() instanceof ElementMesh) uvEntries.add(entry);
		}
		out.writeInt(uvEntries.size());
		for (var entry : uvEntries) {
			ElementMesh<Point2d> uv = (ElementMesh<Point2d>) entry.getValue();
			out.writeLong(getTexCoordSetId(entry.getKey()));
			out.writeInt(numVerts);
			for (int v = 0; v < numVerts; v++) writePoint2f(out, uv.getElement(primIx, v));
			out.writeInt(0); // no layers
		}
		IElemSource<Vector3d> normals = elements.get(Elements.NORMAL);
		// Normals are written only when given per vertex; any other source is written as a count
		// of 0.
		if (normals instanceof ElementMesh<Vector3d> nmesh) {
			out.writeInt(numVerts);
			for (int v = 0; v < numVerts; v++) writeTuple3f(out, nmesh.getElement(primIx, v));
		} else {
			out.writeInt(0);
		}
		IElemSource<Boolean> creases = elements.get(Elements.CREASE);
		if (creases != null) {
			out.writeInt(numVerts);
			for (int v = 0; v < numVerts; v++) {
				// Per-vertex creases are read per vertex; any other source repeats the primitive's
				// single value for every vertex.
				out.writeBoolean(creases instanceof ElementMesh<Boolean> cmesh ? cmesh.getElement(primIx, v) : creases.getPrimElement(primIx));
			}
		} else {
			out.writeInt(0);
		}
		// ORIENT is read without a null check, so the elements must supply an orientation for
		// every polygon.
		out.writeBoolean(elements.get(Elements.ORIENT).getPrimElement(primIx).isCCW());
		writeAttrs(out, props);
	}

	private static void writeMesh(ObjectOutput out, Mesh mesh, IPropertySet elements, int propsIx, IPropsSrc props)
			throws IOException {
		out.writeBoolean((mesh.flags & 2) != 0);
		// Types 0, 1 and 2 map to points, segments and triangles; any other value is written as
		// quads, matching the two triangles per primitive counted for type 3.
		GeomFileMeta.GeomType type = switch (mesh.primtype) {
			case 0 -> GeomFileMeta.GeomType.GT_POINT;
			case 1 -> GeomFileMeta.GeomType.GT_LINESEG;
			case 2 -> GeomFileMeta.GeomType.GT_TRIANGLE;
			default -> GeomFileMeta.GeomType.GT_QUAD;
		};
		out.writeInt(type.ordinal());
		out.writeInt(mesh.vertices.length);
		for (Point3d p : mesh.vertices) writePoint3f(out, p);
		writeIntArray(out, mesh.indices);
		Map<String, IElemSource<Point2d>> uvs = elements.get(Elements.UV);
		// Unlike polygons, meshes write every UV source; writeElement marks one that is neither
		// ElementMesh nor ElementUniform as absent.
		out.writeInt(uvs.size());
		for (var entry : uvs.entrySet()) {
			out.writeLong(getTexCoordSetId(entry.getKey()));
			writeElement(out, entry.getValue(), mesh, GeomWriter::writePoint2f);
			out.writeBoolean(false); // no layers
		}
		writeElement(out, elements.get(Elements.NORMAL), mesh, GeomWriter::writeTuple3f);
		writeElement(out, elements.get(Elements.CREASE), mesh, DataOutput::writeBoolean);
		writeElement(out, elements.get(Elements.ORIENT), mesh, (o, orient) -> o.writeBoolean(orient.isCCW()));
		// distinct props, then runs of (count, index)
		int numPrims = mesh.getNumPrims(7);
		List<IPrimProps> unique = new ArrayList<>();
		List<int[]> runs = new ArrayList<>();
		// getUniformCount must return at least 1 or m never advances; distinct props are matched
		// with equals, e.g. props A, A, B, B, A give the list [A, B] and runs (2, 0), (2, 1), (1,
		// 0).
		for (int m = 0; m < numPrims;) {
			int count = props.getUniformCount(propsIx + m, numPrims - m);
			IPrimProps p = props.get(propsIx + m);
			int ix = unique.indexOf(p);
			if (ix < 0) {
				ix = unique.size();
				unique.add(p);
			}
			runs.add(new int[] {count, ix});
			m += count;
		}
		out.writeInt(unique.size());
		for (IPrimProps p : unique) writeAttrs(out, p);
		out.writeInt(numPrims);
		for (int[] run : runs) {
			out.writeInt(run[0]);
			out.writeInt(run[1]);
		}
	}

	private interface ElemWriter<T> {
		void write(DataOutput out, T value) throws IOException;
	}

	private static <T> void writeElement(ObjectOutput out, IElemSource<T> elems, Mesh mesh, ElemWriter<T> writer)
			throws IOException {
		if (elems instanceof ElementMesh<T> em) {
			out.writeBoolean(true);
			GeomFileMeta.ElemMapping mapping = switch (em.mapping) {
				case PER_PRIM_VERTEX -> GeomFileMeta.ElemMapping.EM_PER_INDEX;
				case PER_PRIM -> GeomFileMeta.ElemMapping.EM_PER_FACE;
				case ALL_SAME -> GeomFileMeta.ElemMapping.EM_ALL_SAME;
			};
			out.writeInt(mapping.ordinal());
			out.writeInt(em.elements.length);
			for (T e : em.elements) writer.write(out, e);
			// Indices are compared by reference: only an array other than the mesh's own is
			// written.
			boolean ownIndices = em.indices != mesh.indices;
			out.writeBoolean(ownIndices);
			if (ownIndices) {
				int[] indices = em.indices;
				// Missing indices are made from the mapping: k per vertex, the primitive holding
				// slot k per primitive, else 0; e.g. 6 slots over 2 triangles give 0, 0, 0, 1, 1,
				// 1, and the long product keeps k times numPrims from overflowing.
				if (indices == null) {
					indices = new int[mesh.indices.length];
					int numPrims = mesh.getNumPrims(7);
					for (int k = 0; k < indices.length; k++) indices[k] = em.mapping == ElementMesh.Mapping.PER_PRIM_VERTEX ? k
							: em.mapping == ElementMesh.Mapping.PER_PRIM ? (int) ((long) k * numPrims / indices.length) : 0;
				}
				writeIntArray(out, indices);
			}
		} else if (elems instanceof ElementUniform<T> eu) {
			out.writeBoolean(true);
			out.writeInt(GeomFileMeta.ElemMapping.EM_ALL_SAME.ordinal());
			out.writeInt(1);
			writer.write(out, eu.value);
			out.writeBoolean(false);
		} else {
			// A null or other element source is written as absent.
			out.writeBoolean(false);
		}
	}

	private static void writeAttrs(ObjectOutput out, IPrimProps props) throws IOException {
		writeColor4f(out, props.getColor());
		out.writeObject(props.getMaterial());
		out.writeFloat(props.getEdgeWidth());
		// stipple factor 1 in the high 16 bits
		out.writeInt((1 << 16) | (props.getEdgeStipple() & 0xffff));
		out.writeFloat(props.getPointSize());
		out.writeInt(0);
		out.writeInt(props.getOptions());
	}

	/**
	 * Writes a texture as GeomReader.readTexture reads it; the image goes through writeObject.
	 */
	public static void writeTexture(ObjectOutput out, Texture texture) throws IOException {
		out.writeObject(texture.image);
		out.writeInt(texture.mode.ordinal());
		out.writeInt(texture.wrapS.ordinal());
		out.writeInt(texture.wrapT.ordinal());
		// The border colour is present only when either wrap mode needs one, so the reader must
		// test the same condition.
		if (texture.wrapS.requiresBorderColor || texture.wrapT.requiresBorderColor) {
			writeColor4f(out, texture.borderColor);
		}
	}

	/**
	 * Writes a material's attributes as GeomReader.readMaterial reads them; textures go through
	 * writeObject.
	 */
	public static void writeMaterial(ObjectOutput out, IMaterial mat) throws IOException {
		IMatAttrs attrs = mat.getAttributes();
		// The channel order and texOnly flags fix the layout; bump, normal and parallax carry only
		// texture and UV set, and bump and parallax are each followed by a scale.
		writeChannel(out, attrs, MatChannel.AMBIENT, false);
		writeChannel(out, attrs, MatChannel.BUMP, true);
		out.writeFloat(attrs.get(IMatAttrs.BUMP_SCALE).floatValue());
		writeChannel(out, attrs, MatChannel.DIFFUSE, false);
		writeChannel(out, attrs, MatChannel.EMISSIVE, false);
		writeChannel(out, attrs, MatChannel.NORMAL, true);
		writeChannel(out, attrs, MatChannel.OPACITY, false);
		writeChannel(out, attrs, MatChannel.REFLECTION, false);
		writeChannel(out, attrs, MatChannel.SPECULAR, false);
		// Shininess has no full channel: its strength is the colour's alpha scaled to 0..1 (alpha
		// 128 gives about 0.502), followed only by its texture.
		out.writeFloat(attrs.getColor(MatChannel.SHININESS).getAlpha() / 255f);
		out.writeObject(attrs.get(IMatAttrs.getTextureProp(MatChannel.SHININESS)));
		writeChannel(out, attrs, MatChannel.ROUGHNESS, false);
		writeChannel(out, attrs, MatChannel.GLOSSINESS, false);
		writeChannel(out, attrs, MatChannel.METALLIC, false);
		writeChannel(out, attrs, MatChannel.AMBIENT_OCCLUSION, false);
		writeChannel(out, attrs, MatChannel.PARALLAX, true);
		out.writeFloat(attrs.get(IMatAttrs.PARALLAX_SCALE).floatValue());
		out.writeInt(attrs.get(IMatAttrs.WORKFLOW).ordinal());
		out.writeInt(attrs.get(IMatAttrs.OPTIONS));
		out.writeInt(attrs.get(IMatAttrs.MASKING).ordinal());
		writeChannel(out, attrs, MatChannel.OVERLAY, false);
	}

	private static void writeChannel(ObjectOutput out, IMatAttrs attrs, MatChannel chnl, boolean texOnly) throws IOException {
		// texOnly channels skip the colour here and the fade source, fade and redirect fields
		// below.
		if (!texOnly) {
			writeColor4f(out, attrs.get(IMatAttrs.getColorProp(chnl)));
		}
		out.writeObject(attrs.get(IMatAttrs.getTextureProp(chnl)));
		if (IMatAttrs.isSingleCompChannel(chnl)) {
			out.writeInt(attrs.get(IMatAttrs.getCompProp(chnl)).ordinal());
		}
		// A channel with no UV set name gets id 0 through getTexCoordSetId.
		out.writeLong(getTexCoordSetId(attrs.get(IMatAttrs.getTexCoordSetProp(chnl))));
		if (!texOnly) {
			out.writeInt(attrs.get(IMatAttrs.getFadeSourceProp(chnl)).ordinal());
			out.writeFloat(attrs.get(IMatAttrs.getFadeProp(chnl)).floatValue());
			out.writeInt(attrs.get(IMatAttrs.getRedirectProp(chnl)).nativeId);
		}
	}

	private static void writeIntArray(DataOutput out, int[] values) throws IOException {
		out.writeInt(values.length);
		for (int v : values) out.writeInt(v);
	}

	private static void writeColor4f(DataOutput out, Color color) throws IOException {
		// getRGBComponents gives red, green, blue and alpha in 0..1, so four floats are written.
		float[] comps = color.getRGBComponents(null);
		for (float c : comps) out.writeFloat(c);
	}

	private static void writePoint3f(DataOutput out, Tuple3d p) throws IOException {
		writeTuple3f(out, p);
	}

	private static void writeTuple3f(DataOutput out, Tuple3d t) throws IOException {
		out.writeFloat((float) t.x);
		out.writeFloat((float) t.y);
		out.writeFloat((float) t.z);
	}

	private static void writePoint2f(DataOutput out, Point2d p) throws IOException {
		out.writeFloat((float) p.x);
		out.writeFloat((float) p.y);
	}
}
