/*
 * Round-trips display geometry through the binary format. DataObjectOutput writes materials and
 * textures in place with GeomWriter's helpers and writes each image as an index into the static
 * IMAGES list, with a leading flag for null. In reads the same layout back. The tests cover faces
 * with holes, curves, points and meshes with their props, a mesh whose orient channel is not
 * written, per-prim props for a spline and a custom face, and hand-built bytes in two older
 * layouts.
 */
package melvotra.scene3d;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point3d;

import org.junit.jupiter.api.Test;

import melvotra.geometry.AABox;
import melvotra.geometry.objs.CatmullRomSpline;
import melvotra.geometry.objs.GeomUtil;
import melvotra.geometry.objs.ICurve;
import melvotra.geometry.objs.IFace;
import melvotra.geometry.objs.IGeom;
import melvotra.geometry.objs.IPolygon;
import melvotra.geometry.objs.LineSeg;
import melvotra.geometry.objs.Mesh;
import melvotra.geometry.objs.Point;
import melvotra.geometry.objs.PolyUtil;
import melvotra.geometry.objs.Triangle;
import melvotra.geometry.objs.elem.Elements;
import melvotra.geometry.objs.transform.TransformInfo;
import melvotra.image.IImage;
import melvotra.scene3d.geom.DisplayGeom;
import melvotra.scene3d.geom.DisplayGeomBuilder;
import melvotra.scene3d.geom.IMatAttrs;
import melvotra.scene3d.geom.IMaterial;
import melvotra.scene3d.geom.IPrimProps;
import melvotra.scene3d.geom.MatAttrs;
import melvotra.scene3d.geom.MatChannel;
import melvotra.scene3d.geom.Texture;
import melvotra.scene3d.geom.UniformProps;

/**
 * Writes geometry with GeomWriter and reads it back with GeomReader, through streams that keep
 * materials, textures and images inline.
 */
class GeomFileTest {
	/**
	 * Writer and reader both use this list, so a read image is the very object that was written;
	 * it is never cleared and only grows across tests.
	 */
	static final List<IImage> IMAGES = new ArrayList<>();

	static IImage image(String name) {
		// An image with no stream source, known only by its file name.
		return new IImage() {
			@Override public melvotra.io.streamsrc.IStreamSrc getSource() { return null; }
			@Override public String getFilename() { return name; }
		};
	}

	static class In extends DataInputStream implements GeomReader.IObjInput {
		In(byte[] bytes) {
			super(new ByteArrayInputStream(bytes));
		}

		@Override
		public IMaterial readMaterial(GeomFileMeta.Version ver) throws IOException {
			// Matches writeObject: a false flag means the material was null.
			if (!readBoolean()) return null;
			MatAttrs attrs = new MatAttrs();
			// Attributes are read into a fresh MatAttrs that a lambda material returns.
			IMaterial mat = () -> attrs;
			GeomReader.readMaterial(this, ver, mat);
			return mat;
		}

		@Override
		public Texture readTexture(MatChannel chnl, GeomFileMeta.Version ver) throws IOException {
			return readBoolean() ? GeomReader.readTexture(this, chnl, ver) : null;
		}

		@Override
		public IImage readImage(GeomFileMeta.Version ver) throws IOException {
			// The int indexes IMAGES and returns the same image object that was written.
			return readBoolean() ? IMAGES.get(readInt()) : null;
		}
	}

	/** Bytes written through a plain data stream (ObjectOutputStream adds block markers). */
	static byte[] write(DisplayGeom dg) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(bytes);
		// GeomWriter takes an ObjectOutput, so the adapter below routes its object writes into the
		// plain byte stream.
		GeomWriter.write(new DataObjectOutput(data), dg.node, dg.props, 0.01, 0.01);
		return bytes.toByteArray();
	}

	/** ObjectOutput over a DataOutputStream, with objects written as Out writes them. */
	static class DataObjectOutput extends java.io.DataOutputStream implements java.io.ObjectOutput {
		DataObjectOutput(java.io.OutputStream out) {
			super(out);
		}

		@Override
		public void writeObject(Object obj) throws IOException {
			// Each object starts with a presence flag, which In reads with readBoolean; a type not
			// listed below writes only that flag.
			writeBoolean(obj != null);
			if (obj instanceof IMaterial mat) GeomWriter.writeMaterial(this, mat);
			else if (obj instanceof Texture tex) GeomWriter.writeTexture(this, tex);
			else if (obj instanceof IImage image) {
				IMAGES.add(image);
				// The index written is the image's position just added to IMAGES.
				writeInt(IMAGES.size() - 1);
			}
		}
	}

	@Test
	void geometryMaterialAndTextureRoundTrip() throws IOException {
		IImage image = image("wood.png");
		MatAttrs attrs = new MatAttrs();
		attrs.set(IMatAttrs.getColorProp(MatChannel.DIFFUSE), new Color(10, 20, 30, 255));
		attrs.set(IMatAttrs.getTextureProp(MatChannel.DIFFUSE), new Texture(image, Texture.Mode.MODULATE,
				Texture.Wrap.REPEAT, Texture.Wrap.CLAMP_TO_BORDER, Color.RED, "uvset"));
		attrs.set(IMatAttrs.MASKING, IMatAttrs.Masking.ALPHA_TEST);
		IMaterial mat = () -> attrs;
		// Blue color, stipple 0xf0f0 and options 5 are checked again after reading.
		IPrimProps faceProps = new IPrimProps.GenericProps(Color.BLUE, mat, 2, 0xf0f0, 3, 5).optimize(1);

		DisplayGeomBuilder builder = new DisplayGeomBuilder();
		builder.add(new DisplayGeomBuilder.Rep(new Triangle(new Point3d(0, 0, 0), new Point3d(1, 0, 0), new Point3d(0, 1, 0)),
				Elements.NONE, new UniformProps(faceProps)));
		// A 4 x 4 outer square with a 1 x 1 hole at z = 1, so the triangulated area read back is
		// 16 - 1 = 15.
		IPolygon hole = PolyUtil.newPoly(new Point3d[][] {
			{new Point3d(0, 0, 1), new Point3d(4, 0, 1), new Point3d(4, 4, 1), new Point3d(0, 4, 1)},
			{new Point3d(1, 1, 1), new Point3d(1, 2, 1), new Point3d(2, 2, 1), new Point3d(2, 1, 1)}});
		builder.add(new DisplayGeomBuilder.Rep(hole, Elements.NONE, new UniformProps(faceProps)));
		builder.add(new DisplayGeomBuilder.Rep(new LineSeg(new Point3d(0, 0, 0), new Point3d(0, 0, 5)), Elements.NONE,
				new UniformProps(IPrimProps.DEF)));
		builder.add(new DisplayGeomBuilder.Rep(new Point(new Point3d(7, 8, 9)), Elements.NONE, new UniformProps(IPrimProps.DEF)));
		// Two triangles over a unit square sharing four vertices.
		builder.add(new DisplayGeomBuilder.Rep(new Mesh(new Point3d[] {new Point3d(0, 0, 0), new Point3d(1, 0, 0),
				new Point3d(1, 1, 0), new Point3d(0, 1, 0)}, new int[] {0, 1, 2, 0, 2, 3}, (byte) 2, 4), Elements.NONE,
				new UniformProps(faceProps)));
		DisplayGeom dg = builder.finish().toDisplay();

		DisplayGeom back = GeomReader.readGeom(new In(write(dg)));
		// The total triangle count must survive, along with one segment and one point.
		assertEquals(dg.node.getNumPrims(1), back.node.getNumPrims(1));
		assertEquals(1, back.node.getNumPrims(2));
		assertEquals(1, back.node.getNumPrims(4));
		// Children come back in insertion order, so the second is the polygon.
		IPolygon polyBack = (IPolygon) back.node.getChildren().stream().toList().get(1).getLocalGeom();
		double area = 0;
		for (Triangle t : GeomUtil.convertToTriangles(0.01, polyBack)) {
			javax.vecmath.Vector3d a = new javax.vecmath.Vector3d(), b = new javax.vecmath.Vector3d(), n = new javax.vecmath.Vector3d();
			a.sub(t.getPoint(0, 1), t.getPoint(0, 0));
			b.sub(t.getPoint(0, 2), t.getPoint(0, 0));
			n.cross(a, b);
			area += n.length() / 2;
		}
		assertEquals(15, area, 1e-9);
		assertEquals(2, polyBack.getNumLoops());
		// Point 2 of the hole loop keeps the position it was written with.
		assertEquals(new Point3d(2, 2, 1), polyBack.getPoint(1, 2));

		// Entry 0 belongs to the triangle and comes back as Face props with color, stipple and
		// options intact.
		IPrimProps propsBack = back.props.get(0);
		assertInstanceOf(IPrimProps.Face.class, propsBack);
		assertEquals(Color.BLUE, propsBack.getColor());
		assertEquals(0xf0f0, propsBack.getEdgeStipple());
		assertEquals(5, propsBack.getOptions());
		IMatAttrs attrsBack = propsBack.getMaterial().getAttributes();
		assertEquals(new Color(10, 20, 30, 255), attrsBack.getColor(MatChannel.DIFFUSE));
		assertEquals(IMatAttrs.Masking.ALPHA_TEST, attrsBack.get(IMatAttrs.MASKING));
		Texture tex = attrsBack.get(IMatAttrs.getTextureProp(MatChannel.DIFFUSE));
		// The image index resolves to the identical image object.
		assertSame(image, tex.image);
		assertEquals(Texture.Wrap.CLAMP_TO_BORDER, tex.wrapT);
		assertEquals(Color.RED, tex.borderColor);
		Mesh meshBack = (Mesh) back.node.getChildren().stream().toList().get(4).getLocalGeom();
		// Entries 4 and 5 come after the first four prims and must be equal, since the mesh's
		// uniform props cover each of its triangles.
		assertEquals(back.props.get(4), back.props.get(5));
	}

	@Test
	void meshWithoutOrientChannelReads() throws IOException {
		melvotra.util.IPropertySet elements = Elements.newElements();
		elements.set(Elements.ORIENT, ix -> Elements.Orient.CCW); // neither mesh nor uniform: not written
		DisplayGeomBuilder builder = new DisplayGeomBuilder();
		builder.add(new DisplayGeomBuilder.Rep(new Mesh(new Point3d[] {new Point3d(0, 0, 0), new Point3d(1, 0, 0),
				new Point3d(0, 1, 0)}, new int[] {0, 1, 2}, (byte) 2), elements, new UniformProps(IPrimProps.DEF)));
		// Reading must still succeed and give the single triangle.
		assertEquals(1, GeomReader.readGeom(new In(write(builder.finish().toDisplay()))).node.getNumPrims(1));
	}

	@Test
	void curveAndFaceKeepTheirOwnProps() throws IOException {
		IPrimProps red = IPrimProps.DEF.setColor(Color.RED), green = IPrimProps.DEF.setColor(Color.GREEN);
		ICurve spline = GeomUtil.generatePathCatmullRom(List.of(new Point3d(0, 0, 0), new Point3d(1, 1, 0), new Point3d(2, 0, 0),
				new Point3d(3, 1, 0)), false, CatmullRomSpline.Type.UNIFORM);
		IFace face = new IFace() {
			@Override public void getBoundary(List<ICurve> boundary) {}
			@Override public Mesh triangulate(double errorTol) {
				return new Mesh(new Point3d[] {new Point3d(0, 0, 0), new Point3d(1, 0, 0), new Point3d(1, 1, 0), new Point3d(0, 1, 0)},
						new int[] {0, 1, 2, 0, 2, 3}, (byte) 2);
			}
			@Override public IGeom transform(TransformInfo ti, int flags) { return this; }
			@Override public AABox getBoundingBox(AABox aabb) { return aabb; }
		};
		DisplayGeomBuilder builder = new DisplayGeomBuilder();
		builder.add(new DisplayGeomBuilder.Rep(spline, Elements.NONE, new UniformProps(red)));
		builder.add(new DisplayGeomBuilder.Rep(face, Elements.NONE, new UniformProps(green)));
		builder.add(new DisplayGeomBuilder.Rep(new Point(new Point3d(7, 8, 9)), Elements.NONE, new UniformProps(IPrimProps.DEF)));
		DisplayGeom back = GeomReader.readGeom(new In(write(builder.finish().toDisplay())));
		int segs = spline.getSegments(0.01).getNumPrims(2);
		// Mask 7 counts every prim here: the spline's segments, the face's two triangles and the
		// point, hence segs + 3.
		assertEquals(segs + 3, back.node.getNumPrims(7));
		for (int k = 0; k < segs + 3; k++) {
			// Props come back in prim order: red for the spline's segments, green for the face's
			// triangles, then the default color for the point.
			assertEquals(k < segs ? Color.RED : k < segs + 2 ? Color.GREEN : IPrimProps.DEF.getColor(), back.props.get(k).getColor(), "prim " + k);
		}
	}

	@Test
	void olderVersionsReadTheirLayout() throws IOException {
		// VERSION_0011 texture: one wrap mode for both axes, border color since it needs one
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		IMAGES.add(image("old.png"));
		// Texture in the VERSION_0011 layout: presence flag and image index, then the mode and a
		// single wrap ordinal.
		out.writeBoolean(true);
		out.writeInt(IMAGES.size() - 1);
		out.writeInt(Texture.Mode.DECAL.ordinal());
		out.writeInt(Texture.Wrap.CLAMP_TO_BORDER.ordinal());
		// Border color as RGBA floats, 0, 1, 0, 1 giving green.
		for (float c : new float[] {0, 1, 0, 1}) out.writeFloat(c);
		// VERSION_0001 point: material first (none given: override color follows), no stipple
		out.writeInt(0);
		out.writeInt(0);
		out.writeInt(0);
		out.writeInt(0);
		out.writeInt(1); // GT_POINT
		out.writeBoolean(false); // no material
		out.writeBoolean(true); // override color
		// Override color red as RGBA floats.
		for (float c : new float[] {1, 0, 0, 1}) out.writeFloat(c);
		out.writeFloat(1);
		out.writeFloat(4);
		out.writeInt(0);
		// The point's position, (1, 2, 3).
		for (float c : new float[] {1, 2, 3}) out.writeFloat(c);
		out.writeInt(0); // GT_END

		In in = new In(bytes.toByteArray());
		// The texture reader must use exactly its own bytes so that the stream is left at the
		// geometry.
		Texture back = GeomReader.readTexture(in, MatChannel.DIFFUSE, GeomFileMeta.Version.VERSION_0011);
		assertEquals(Texture.Mode.DECAL, back.mode);
		assertEquals(Texture.Wrap.CLAMP_TO_BORDER, back.wrapT);
		assertEquals(Color.GREEN, back.borderColor);
		// The old layout must give one point, red from the override color.
		DisplayGeom dg = GeomReader.readGeom(in, GeomFileMeta.Version.VERSION_0001);
		assertEquals(1, dg.node.getNumPrims(4));
		assertEquals(Color.RED, dg.props.get(0).getColor());
		// With no stipple in this layout, it reads back as 0xffff.
		assertEquals(0xffff, dg.props.get(0).getEdgeStipple());
	}
}
