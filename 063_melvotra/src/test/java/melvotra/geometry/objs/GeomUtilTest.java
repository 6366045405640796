/*
 * Exercises GeomUtil and the scene3d property helpers on small fixed shapes, mostly a unit cube
 * built from six quads. The tests cover exploding and converting groups into triangles, segments
 * and meshes, classifying and decomposing transforms, and fitting Catmull-Rom paths. They also
 * cover capping a clipped solid, planar texture mapping per primitive, and merging runs of
 * primitive props in PropsBuilder. Each test builds its inputs directly and compares counts,
 * points or areas with values worked out by hand.
 */
package melvotra.geometry.objs;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntUnaryOperator;

import javax.vecmath.AxisAngle4d;
import javax.vecmath.Matrix4d;
import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.junit.jupiter.api.Test;

import melvotra.geometry.ConvexHull;
import melvotra.geometry.Plane3d;
import melvotra.geometry.objs.elem.ElementUniform;
import melvotra.geometry.objs.elem.Elements;
import melvotra.geometry.objs.node.GeomNodeUtil;
import melvotra.geometry.objs.transform.MatrixXform;
import melvotra.geometry.objs.transform.RotateXform;
import melvotra.geometry.objs.transform.ScaleXform;
import melvotra.geometry.objs.transform.TranslateXform;
import melvotra.scene3d.geom.DisplayGeom;
import melvotra.scene3d.geom.FlattenedProps;
import melvotra.scene3d.geom.IDisplayProps;
import melvotra.scene3d.geom.IMaterial;
import melvotra.scene3d.geom.IPrimProps;
import melvotra.scene3d.geom.IPropsSrc;
import melvotra.scene3d.geom.MatAttrs;
import melvotra.scene3d.geom.PlanarCoordMapper;
import melvotra.scene3d.geom.PropsBuilder;
import melvotra.scene3d.geom.PropsUtil;
import melvotra.scene3d.geom.UniformProps;
import melvotra.util.Pair;

class GeomUtilTest {
	static Point3d p(double x, double y, double z) {
		return new Point3d(x, y, z);
	}

	/** Unit cube from 0 to 1, faces counter-clockwise seen from outside. */
	static IGeom cube() {
		Point3d[] c = new Point3d[8];
		// Corner k takes x, y and z from bits 0, 1 and 2 of k, so k = 5 (binary 101) is (1, 0, 1).
		for (int k = 0; k < 8; k++) c[k] = p(k & 1, (k >> 1) & 1, (k >> 2) & 1);
		// The rows are, in order, the faces at z = 0, z = 1, y = 0, y = 1, x = 0 and x = 1.
		int[][] faces = {{0, 2, 3, 1}, {4, 5, 7, 6}, {0, 1, 5, 4}, {2, 6, 7, 3}, {0, 4, 6, 2}, {1, 3, 7, 5}};
		List<IGeom> quads = new ArrayList<>();
		for (int[] f : faces) quads.add(new Quad(c[f[0]], c[f[1]], c[f[2]], c[f[3]]));
		return GeomUtil.solidify(GeomUtil.group(quads));
	}

	@Test
	void explodeMeshAndSegments() {
		IGeom group = GeomUtil.group(cube(), new PolyLine(new Point3d[] {p(0, 0, 0), p(1, 0, 0), p(1, 1, 0)}),
				new Point(p(5, 5, 5)));
		assertEquals(6, GeomUtil.explodeToTypes(group, 1).size());
		// The sum plus one must be 8, so seven faces and points are found: the six quads and the
		// single point.
		assertEquals(8, GeomUtil.explode(group, IFace.class, Point.class).size() + 1);
		// The six quads give 12 triangles, so the polyline and the point add none.
		assertEquals(12, GeomUtil.convertToTriangles(0.01, group).size());
		// The three-point polyline yields its two segments.
		assertEquals(2, GeomUtil.convertToLineSegs(0.01, group).size());
		assertEquals(1, GeomUtil.filter(group, 4).getNumPrims(7));

		Pair<Mesh, IntUnaryOperator> mesh = GeomUtil.convertToMesh(0.01, cube(), new ElementUniform<>(Elements.Orient.CCW));
		// Shared cube corners merge into 8 vertices for the 12 triangles.
		assertEquals(8, mesh.v1.vertices.length);
		assertEquals(12, mesh.v1.getNumPrims(1));
		assertFalse(mesh.v1.isShell());
		// The operator maps a triangle index back to its source quad at two triangles per quad, so
		// triangle 11 belongs to quad 5.
		assertEquals(5, mesh.v2.applyAsInt(11));
	}

	@Test
	void transformChecksAndDecomposition() {
		Matrix4d scale = new ScaleXform(2, 3, 4).toMatrix(false);
		scale.setTranslation(new Vector3d(1, 2, 3));
		// A scale with a translation passes, a negative scale fails, and a translate concatenated
		// with a uniform scale passes.
		assertTrue(GeomUtil.isTranslateScaleOnly(new MatrixXform(scale), 1e-9));
		assertFalse(GeomUtil.isTranslateScaleOnly(new ScaleXform(-1, 1, 1), 1e-9));
		assertTrue(GeomUtil.isTranslateScaleOnly(new TranslateXform(1, 2, 3).concatenate(new ScaleXform(2, 2, 2)), 1e-9));
		RotateXform rot = new RotateXform(new AxisAngle4d(0, 0, 1, Math.PI / 2));
		// A quarter turn about z maps axes onto axes, so it is axis aligned and a z rotation but
		// not translate-scale only; an eighth turn is not axis aligned.
		assertFalse(GeomUtil.isTranslateScaleOnly(new MatrixXform(rot.toMatrix(false)), 1e-9));
		assertTrue(GeomUtil.isAxisAligned(rot, 1e-9));
		assertFalse(GeomUtil.isAxisAligned(new RotateXform(new AxisAngle4d(0, 0, 1, Math.PI / 4)), 1e-9));
		assertTrue(GeomUtil.isZRotation(rot, 1e-9));

		Matrix4d m = rot.toMatrix(false);
		// m is the rotation times the scale, with translation (7, 8, 9), so decompose must give
		// back that translation, the angle pi/2 and the scales (2, 3, 4).
		m.mul(new ScaleXform(2, 3, 4).toMatrix(false));
		m.setTranslation(new Vector3d(7, 8, 9));
		Vector3d[] parts = new Vector3d[2];
		AxisAngle4d[] angle = new AxisAngle4d[1];
		GeomUtil.decompose(m, 1e-3, t -> parts[0] = t, r -> angle[0] = r, s -> parts[1] = s);
		assertEquals(new Vector3d(7, 8, 9), parts[0]);
		assertEquals(Math.PI / 2, angle[0].angle, 1e-6);
		assertTrue(parts[1].epsilonEquals(new Vector3d(2, 3, 4), 1e-5), parts[1].toString());
		Vector3d[] polar = new Vector3d[1];
		// Null consumers skip the translation and rotation; the scale must still be reported.
		GeomUtil.decomposePolar(m, null, null, s -> polar[0] = s);
		assertTrue(polar[0].epsilonEquals(new Vector3d(2, 3, 4), 1e-6));
	}

	@Test
	void rotationJustUnderARightAngleIsAxisAligned() {
		// An angle 1e-12 short of pi/2 lies within the 1e-9 tolerance of a right angle.
		assertTrue(GeomUtil.isAxisAligned(new AxisAngle4d(0, 0, 1, Math.PI / 2 - 1e-12), 1e-9));
	}

	@Test
	void zeroOnDiagonalOfATiltedRotationIsNotAxisAligned() {
		double c = Math.sqrt(0.5);
		// The diagonal holds 0, 0 and c, but columns 0 and 2 point halfway between the y and z
		// axes (entries c = sqrt(0.5)), so zeros on the diagonal alone must not count as aligned.
		assertFalse(GeomUtil.isAxisAligned(new Matrix4d(0, -1, 0, 0, c, 0, -c, 0, c, 0, c, 0, 0, 0, 0, 1), 1e-6));
	}

	@Test
	void catmullRomPathPassesThroughPoints() {
		List<Point3d> pts = List.of(p(0, 0, 0), p(1, 1, 0), p(2, 0, 0), p(3, 1, 0));
		ICurve open = GeomUtil.generatePathCatmullRom(pts, false, CatmullRomSpline.Type.CENTRIPETAL);
		Mesh segs = open.getSegments(0.001);
		// The open path must start and end at the first and last points and pass through the inner
		// point (1, 1, 0).
		assertEquals(pts.get(0), segs.vertices[0]);
		assertEquals(pts.get(3), segs.vertices[segs.vertices.length - 1]);
		assertTrue(List.of(segs.vertices).contains(pts.get(1)));
		ICurve loop = GeomUtil.generatePathCatmullRom(pts, true, CatmullRomSpline.Type.UNIFORM);
		// The closed uniform loop has one curve per input point, four here, and two points give a
		// straight LineSeg.
		assertEquals(4, ((PolyCurve) loop).curves.length);
		assertInstanceOf(LineSeg.class, GeomUtil.generatePathCatmullRom(pts.subList(0, 2), false, CatmullRomSpline.Type.CHORDAL));
	}

	@Test
	void clipCapCoversTheCrossSection() {
		IPrimProps red = new IPrimProps.GenericProps(Color.RED, null, 1, 0xffff, 1, 0).optimize(1);
		DisplayGeom solid = new DisplayGeom(GeomNodeUtil.newNode(cube(), Elements.NONE), new UniformProps(red));
		IDisplayProps dp = new IDisplayProps() {
			@Override public boolean isWireframe(Object o) { return false; }
			@Override public double getCurveError() { return 0.01; }
			@Override public double getFaceError() { return 0.01; }
		};
		// keeps z <= 0.5 (normal pointing down)
		ConvexHull region = new ConvexHull(new Plane3d(true, p(0, 0, 0.5), p(0, 1, 0.5), p(1, 0, 0.5)));
		List<IPropsSrc> srcs = new ArrayList<>();
		srcs.add(null);
		DisplayGeom caps = GeomUtil.generateClipCaps(dp, solid, List.of(region), srcs, false, new ElementUniform<>(new Point2d()));
		double area = 0;
		// Each triangle's area is half the length of the cross product of two of its edges; the
		// caps must lie on z = 0.5 and cover the cube's 1 x 1 cross section, a total of 1.
		for (Triangle t : GeomUtil.convertToTriangles(0.01, caps.node.getLocalGeom())) {
			Vector3d a = new Vector3d(), b = new Vector3d(), n = new Vector3d();
			a.sub(t.getPoint(0, 1), t.getPoint(0, 0));
			b.sub(t.getPoint(0, 2), t.getPoint(0, 0));
			n.cross(a, b);
			area += n.length() / 2;
			for (int k = 0; k < 3; k++) assertEquals(0.5, t.getPoint(0, k).z, 1e-9);
		}
		assertEquals(1, area, 1e-9);
		// The caps take their color from the solid's red props.
		assertEquals(Color.RED, caps.props.get(0).getColor());
		// A hull built with no planes gives back the shared DisplayGeom.EMPTY instance itself.
		assertSame(DisplayGeom.EMPTY, GeomUtil.generateClipCaps(dp, solid, List.of(new ConvexHull()), srcs, false, null));
	}

	@Test
	void planarMappingUsesEachPrimsProps() {
		MatAttrs a1 = new MatAttrs(), a2 = new MatAttrs();
		a2.set(melvotra.scene3d.geom.IMatAttrs.OPTIONS, 1);
		IMaterial small = () -> a1, big = () -> a2;
		// The mapper gives each material its own size, 1 x 1 for small and 2 x 2 for big, measured
		// from the origin.
		PlanarCoordMapper mapper = new PlanarCoordMapper(mat -> mat == small ? new Point2d(1, 1) : new Point2d(2, 2), p(0, 0, 0));
		IPrimProps pSmall = new IPrimProps.GenericProps(Color.WHITE, small, 1, 0xffff, 1, 0);
		IPrimProps pBig = new IPrimProps.GenericProps(Color.WHITE, big, 1, 0xffff, 1, 0);
		List<IPrimitive> prims = List.of(new LineSeg(p(0, 0, 0), p(1, 0, 0)), new Triangle(p(0, 0, 0), p(4, 0, 0), p(0, 4, 0)));
		List<Point2d> uvs = new ArrayList<>();
		mapper.generate(Point2d.class, prims, new ElementUniform<>(Elements.Orient.CCW), new FlattenedProps(new IPrimProps[] {pSmall, pBig}), uvs::add);
		// One coordinate per triangle corner, so the line segment adds none and index 1 is the
		// corner at (4, 0, 0).
		assertEquals(3, uvs.size());
		// the triangle has the big (2 x 2) material: its point at x = 4 maps to u = 2
		assertEquals(2, Math.abs(uvs.get(1).x) + Math.abs(uvs.get(1).y), 1e-9);
	}

	@Test
	void propsBuilderMergesRuns() {
		IPrimProps a = IPrimProps.DEF, b = a.setColor(Color.GREEN);
		PropsBuilder builder = new PropsBuilder();
		builder.add(a);
		builder.add(a, 3);
		builder.add(b);
		builder.add(new UniformProps(b), 2);
		// Runs of 1 + 3 + 1 + 2 entries make 7.
		assertEquals(7, builder.size());
		// The first uniform run holds the four copies of a, so the count stops at 4 even though
		// the limit is 10.
		assertEquals(4, builder.getUniformCount(0, 10));
		assertEquals(b, builder.get(6));
		// Index 1 of a subset starting at 1 is entry 2, still inside the run of a.
		assertEquals(a, builder.subset(1, 2).get(1));
		IPrimProps[] flat = builder.flatten(7);
		// Entry 3 is the last a and entry 4 is the first b, so flattening keeps the run boundary.
		assertEquals(a, flat[3]);
		assertEquals(b, flat[4]);
		assertSame(builder, builder.finalizeProps());
		List<IMaterial> mats = new ArrayList<>();
		MatAttrs attrs = new MatAttrs();
		IMaterial mat = () -> attrs;
		PropsUtil.getReferencedMaterials(GeomNodeUtil.newNode(GeomUtil.group(new Point(p(0, 0, 0)), new Point(p(1, 0, 0))), Elements.NONE),
				new FlattenedProps(new IPrimProps[] {a, new IPrimProps.GenericProps(Color.RED, mat, 1, 0xffff, 1, 0)}), mats::add);
		// The DEF props name no material, so only mat is reported.
		assertEquals(List.of(mat), mats);
	}
}
