/*
 * Static helpers for the geometry objects: they break geometry trees into primitives of chosen
 * kinds, test and decompose transforms, convert faces and curves into triangles, line segments and
 * meshes, and build Catmull-Rom paths. Most conversions run through explodeToTypes, which walks
 * groups recursively and collects the requested primitive classes, and then through the
 * triangulate or getSegments results of each primitive. Transform checks dispatch on the concrete
 * transform class through testTransforms and fall back to matrix decomposition via getRotation and
 * decompose. generateClipCaps combines these with a non-manifold model to build cap faces where
 * clip regions cut solid display geometry.
 */
package melvotra.geometry.objs;

import java.awt.Color;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.IntUnaryOperator;
import java.util.function.Predicate;

import javax.vecmath.AxisAngle4d;
import javax.vecmath.Matrix3d;
import javax.vecmath.Matrix4d;
import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.SingularMatrixException;
import javax.vecmath.Vector3d;

import melvotra.geometry.AABox;
import melvotra.geometry.ConvexHull;
import melvotra.geometry.GeomConstants;
import melvotra.geometry.ISearchVol;
import melvotra.geometry.Inter3D;
import melvotra.geometry.Plane3d;
import melvotra.geometry.Util;
import melvotra.geometry.Util3D;
import melvotra.geometry.nmt.EdgeUse;
import melvotra.geometry.nmt.Face;
import melvotra.geometry.nmt.FaceLoop;
import melvotra.geometry.nmt.Model;
import melvotra.geometry.nmt.Vertex;
import melvotra.geometry.objs.elem.Elements;
import melvotra.geometry.objs.elem.IElemSource;
import melvotra.geometry.objs.node.GeomNodeUtil;
import melvotra.geometry.objs.node.IGeomNode;
import melvotra.geometry.objs.transform.ConcatTransform;
import melvotra.geometry.objs.transform.ITransform;
import melvotra.geometry.objs.transform.MatrixXform;
import melvotra.geometry.objs.transform.MirrorXform;
import melvotra.geometry.objs.transform.RotateXform;
import melvotra.geometry.objs.transform.ScaleXform;
import melvotra.geometry.objs.transform.TransformInfo;
import melvotra.geometry.objs.transform.TranslateXform;
import melvotra.geometry.search.Containment;
import melvotra.scene3d.geom.DisplayGeom;
import melvotra.scene3d.geom.IDisplayProps;
import melvotra.scene3d.geom.IMatAttrs;
import melvotra.scene3d.geom.IPrimProps;
import melvotra.scene3d.geom.IPropsSrc;
import melvotra.scene3d.geom.PropsBuilder;
import melvotra.scene3d.geom.UniformProps;
import melvotra.util.IPropertySet;
import melvotra.util.Pair;
import melvotra.util.TriConsumer;
import melvotra.util.theUtil;

public class GeomUtil {
	/**
	 * Lookup tables for cyclic index stepping, so that PLUS1MOD3[i] equals (i + 1) % 3 without a
	 * division. The MINUS tables refer to the same arrays as the PLUS tables they equal; for
	 * example, stepping back one in a cycle of four is stepping forward three.
	 */
	public static final int[] PLUS1MOD3 = {1, 2, 0};
	public static final int[] PLUS2MOD3 = {2, 0, 1};
	public static final int[] PLUS1MOD4 = {1, 2, 3, 0};
	public static final int[] PLUS2MOD4 = {2, 3, 0, 1};
	public static final int[] PLUS3MOD4 = {3, 0, 1, 2};
	public static final int[] MINUS1MOD3 = PLUS2MOD3;
	public static final int[] MINUS1MOD4 = PLUS3MOD4;
	public static final int[] MINUS2MOD4 = PLUS2MOD4;

	/**
	 * Wraps the single geometry in a one-element list and uses the collection version, so the
	 * result holds the matching primitives in depth-first order.
	 */
	public static List<IPrimitive> explodeToTypes(IGeom geom, int primTypes) {
		return explodeToTypes(Arrays.asList(geom), primTypes);
	}

	/**
	 * primTypes is a bit mask handled by getPrimClasses. The result list is presized from each
	 * geometry's getNumPrims count, and the assertion checks that the recursive walk produced
	 * exactly that many primitives.
	 */
	public static List<IPrimitive> explodeToTypes(Collection<? extends IGeom> geomList, int primTypes) {
		Class<? extends IPrimitive>[] types = getPrimClasses(primTypes);
		int primCount = 0;
		for (IGeom geom : geomList) {
			primCount += geom.getNumPrims(primTypes);
		}
		List<IPrimitive> prims = new ArrayList<>(primCount);
		explodeToTypes(geomList, types, prims);
		assert prims.size() == primCount;
		return prims;
	}
	
	/**
	 * Unlike explodeToTypes, this takes the wanted classes directly and the list grows as needed,
	 * so any IPrimitive subclass can be requested.
	 */
	public static <T extends IPrimitive> List<T> explode(IGeom geom, Class<? extends T>... primTypes) {
		return explode(Arrays.asList(geom), primTypes);
	}

	public static <T extends IPrimitive> List<T> explode(Collection<? extends IGeom> geomList, Class<? extends T>... primTypes) {
		List<T> prims = new ArrayList<T>();
		explodeToTypes(geomList, primTypes, prims);
		return prims;
	}

	/**
	 * Depth-first walk. A geometry that is an instance of any requested class is added whole and
	 * not exploded further. Otherwise it is exploded into a fresh list and each part is visited in
	 * turn. A geometry that neither matches nor can explode adds nothing.
	 */
	private static <T extends IPrimitive> void explodeToTypes(Collection<? extends IGeom> geomList, Class<? extends T>[] types, List<T> prims) {
		for (IGeom geom : geomList) {
			if (isType(geom, types)) {
				prims.add((T) geom);
			} else if (geom.canExplode()) {
				Collection<IGeom> subGeom = geom.explode(new ArrayList<>());
				explodeToTypes(subGeom, types, prims);
			}
		}
	}

	public static boolean isEmpty(IGeom geom) {
		// Mask 7 covers faces, curves and points. The shared EmptyGeom instance is caught by
		// identity first, without asking it for a count.
		return geom == EmptyGeom.INSTANCE || geom.getNumPrims(7) == 0;
	}

	// bit 1 = faces, bit 2 = curves, bit 4 = points
	private static Class<? extends IPrimitive>[] getPrimClasses(int primTypes) {
		// Bits above 4 are dropped, and the array length equals the number of set bits. The array
		// always lists faces, then curves, then points. For example, mask 5 gives {IFace, Point},
		// and mask 8 gives an empty array that matches nothing.
		primTypes &= 7;
		int numTypes = Integer.bitCount(primTypes);
		Class<? extends IPrimitive>[] types = new Class[numTypes];
		int ix = 0;
		if ((primTypes & 1) != 0) types[ix++] =  IFace.class;
		if ((primTypes & 2) != 0) types[ix++] =  ICurve.class;
		if ((primTypes & 4) != 0) types[ix++] =  Point.class;
		return types;
	}

	/**
	 * Writes dest[destOffset + k] = src[srcOffset + length - 1 - k]. For example, src {a, b, c} at
	 * offset 0 with length 3 writes {c, b, a} into dest.
	 */
	public static <T> void reverse(final T[] src, final int srcOffset, final T[] dest, final int destOffset, int length) {
		int srcEnd = srcOffset + length - 1;
		for (int k = 0;k < length;k++) {
			dest[destOffset + k] = src[srcEnd - k];
		}
	}
	
	public static <T> T[] reverse(final T[] src, Class<T> type) {
		// A new array of the runtime element type is created, so src is left in its original
		// order.
		T[] newArr = (T[]) Array.newInstance(type, src.length);
		reverse(src, 0, newArr, 0, src.length);
		return newArr;
	}

	/**
	 * Returns true on the first class that o is an instance of. With an empty class list, or a
	 * null o, the result is false, because isInstance(null) is false.
	 */
	public static boolean isType(Object o, Class... types) {
		for (int k = 0;k < types.length;k++) {
			if (types[k].isInstance(o)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * These deprecated polygon helpers only forward to PolyUtil. Loop-aware variants are called
	 * with false for their extra flag.
	 */
	@Deprecated
	public static IPolygon newPoly(Point3d[] points) {
		return PolyUtil.newPoly(points);
	}

	@Deprecated
	public static IPolygon newPoly(Point3d[] points, int[] loopOffsets) {
		return PolyUtil.newPoly(points, loopOffsets);
	}

	@Deprecated
	public static IPolygon newPoly(Point3d[][] points) {
		return PolyUtil.newPoly(points);
	}
	
	@Deprecated
	public static boolean polysEqual(IPolygon poly1, IPolygon poly2) {
		return PolyUtil.polysEqual(poly1, poly2);
	}

	public static boolean test(int flags, int flag) {
		// Requires every bit of flag to be set, not just one. For example, flags 6 passes flag 2
		// but fails flag 3.
		return (flags & flag) == flag;
	}
	
	public static boolean isTranslateScaleOnly(TransformInfo ti, double tol) {
		// The structured transform tree is tried first. If any node fails there, the composed
		// matrix from getMatrix gets a second chance, so, for example, a rotation followed by its
		// inverse can still pass.
		return isTranslateScaleOnly(ti.xform, tol) || isTranslateScaleOnly(ti.getMatrix(), tol);
	}

	public static boolean isTranslateScaleOnly(ITransform xform, double tol) {
		// Translations always pass. Mirrors, rotations and other transform types pass only when
		// they are the identity. Scales need every factor to be zero or more. A matrix node is
		// checked with the Matrix4d overload below.
		return GeomUtil.testTransforms(xform, t -> true, mir -> mir.isIdentity(), 
				r -> r.isIdentity(), s -> s.x >= 0 && s.y >= 0 && s.z >= 0, mat -> GeomUtil.isTranslateScaleOnly(mat.xform, tol), other -> other.isIdentity());
	}

	public static boolean isTranslateScaleOnly(Matrix4d xform, double tol) {
		// Needs a positive diagonal, zero off-diagonal entries in the upper 3x3, and a projective
		// bottom row of (0, 0, 0, positive). The entries are compared exactly against zero.
		return (xform.m00 > 0 && xform.m01 == 0 && xform.m02 == 0) &&
			   (xform.m10 == 0 && xform.m11 > 0 && xform.m12 == 0) &&
			   (xform.m20 == 0 && xform.m21 == 0 && xform.m22 > 0) &&
			   (xform.m30 == 0 && xform.m31 == 0 && xform.m32 == 0 && xform.m33 > 0);
	}

	public static boolean isAxisAligned(TransformInfo ti, double tol) {
		// As with isTranslateScaleOnly, the composed matrix is consulted only when the per-node
		// test of the transform tree fails.
		return isAxisAligned(ti.xform, tol) || isAxisAligned(ti.getMatrix(), tol);
	}

	public static boolean isAxisAligned(ITransform xform, double tol) {
		// Each known transform kind is routed to its own overload. Matrix nodes go to the matrix
		// check, and any other kind counts as aligned only if it is the identity.
		return testTransforms(xform, x -> isAxisAligned(x, tol), x -> isAxisAligned(x, tol),
				x -> isAxisAligned(x, tol), x -> isAxisAligned(x, tol), x -> isAxisAligned(x, tol),
				x -> x.isIdentity());
	}

	public static boolean isAxisAligned(TranslateXform xform, double tol) {
		return true;
	}

	public static boolean isAxisAligned(ScaleXform xform, double tol) {
		return true;
	}
	
	public static boolean isAxisAligned(MatrixXform xform, double tol) {
		return isAxisAligned(xform.xform, tol);
	}

	public static boolean isAxisAligned(MirrorXform xform, double tol) {
		return isAxisAligned(xform.plane, tol);
	}

	public static boolean isAxisAligned(RotateXform xform, double tol) {
		return isAxisAligned(xform.getAxisAngle(), tol);
	}

	public static boolean isAxisAligned(ConcatTransform cxform, double tol) {
		// Both operands must be aligned, and the left operand is tested first.
		return isAxisAligned(cxform.left, tol) && isAxisAligned(cxform.right, tol);
	}
	
	/**
	 * Determines whether plane's normal (Ax + By + Cz + D = 0) is axis aligned.
	 */
	public static boolean isAxisAligned(Plane3d plane, double tol) {
		// Only the normal components are tested, so an offset plane whose normal lies along an
		// axis passes.
		return isAxisAligned(plane.x, plane.y, plane.z, tol);
	}
	
	/**
	 * Determine whether vector is axis aligned within a certain tolerance. That is,
	 * two of the coordinates are approximately zero relative to the largest one.
	 */
	public static boolean isAxisAligned(Vector3d vec, double tol) {
		return isAxisAligned(vec.x, vec.y, vec.z, tol);
	}

	/**
	 * Determines whether the axis portion of rotation represents an axis-aligned vector.
	 * Angle of rotation is not taken into account.
	 */
	public static boolean isAxisAlignedAxis(AxisAngle4d aa, double tol) {
		return isAxisAligned(aa.x, aa.y, aa.z, tol);
	}

	public static boolean isAxisAligned(double ax, double ay, double az, double tol) {
		// The largest absolute component must be strictly larger than the other two, and each of
		// the others must be within tol times that largest one. For example, (1, 0.001, 0) with
		// tol 0.01 gives eps 0.01 and passes. (1, 1, 0) fails because no component is strictly
		// largest, and the zero vector fails for the same reason.
		ax = Math.abs(ax);
		ay = Math.abs(ay);
		az = Math.abs(az);
		if (ax > ay && ax > az) {
			double eps = ax * tol;
			return ay <= eps && az <= eps;
		} else if (ay > ax && ay > az) {
			double eps = ay * tol;
			return ax <= eps && az <= eps;
		} else if (az > ax && az > ay) {
			double eps = az * tol;
			return ax <= eps && ay <= eps;
		} else {
			return false;
		}
	}

	public static boolean isAxisAligned(AxisAngle4d rotation, double tol) {
		// The axis must lie along a coordinate axis, and the angle must be a whole number of
		// quarter turns. For example, an angle of PI gives num90s 2 and passes. An angle of 1
		// radian gives 0.6366, which rounds to 1 with a difference of -0.363, so it fails for any
		// small tol.
		if (!isAxisAlignedAxis(rotation, tol))  return false;
		double num90s = Math.abs(rotation.angle / (Math.PI / 2));
		return theUtil.eq0((num90s - Math.rint(num90s)), tol);
	}

	public static boolean isAxisAligned(Matrix4d xform, double tol) {
		// A zero on the diagonal is accepted as axis aligned when every column of the upper 3x3
		// lies along an axis or is zero, before getRotation would return null for such a matrix.
		if ((xform.m00 == 0 || xform.m11 == 0 || xform.m22 == 0) &&
				isAxisAlignedOrZero(xform.m00, xform.m10, xform.m20, tol) &&
				isAxisAlignedOrZero(xform.m01, xform.m11, xform.m21, tol) &&
				isAxisAlignedOrZero(xform.m02, xform.m12, xform.m22, tol)) { return true; }
		// A null rotation means getRotation could not read the matrix. An angle of exactly 0 is
		// accepted without checking the axis, because getRotation can return an angle of 0 with an
		// arbitrary axis.
		AxisAngle4d angle = getRotation(xform);
		if (angle == null) return false;
		if (angle.angle == 0) return true;
		return isAxisAligned(angle, tol);
	}

	private static boolean isAxisAlignedOrZero(double x, double y, double z, double tol) {
		// A column that is all zero counts as aligned here. The general vector test would reject
		// it, because no component is strictly largest.
		return (x == 0 && y == 0 && z == 0) || isAxisAligned(x, y, z, tol);
	}

	public static List<Pair<ICurve, Integer>> getFaceOutlines(IGeom geom) {
		List<ICurve> curves = new ArrayList<>();
		// The list is presized to one entry per face. Faces with several boundary curves make it
		// grow past that.
		List<Pair<ICurve, Integer>> lines = new ArrayList<>(geom.getNumPrims(1));
		List<IPrimitive> polys = explodeToTypes(geom, 1);
		// The integer in each pair is the face's position in the exploded face list, not an id
		// stored on the face. The shared curves list is cleared before each face, so each face
		// reports only its own boundary.
		for (int faceIndex = 0;faceIndex < polys.size();faceIndex++) {
			IFace face = (IFace) polys.get(faceIndex);
			if (face == null) continue;
			curves.clear();
			face.getBoundary(curves);
			for (ICurve curve : curves) {
				lines.add(new Pair<>(curve, faceIndex));
			}
		}
		return lines;
	}

	@Deprecated
	public static void getBoundary(List<ICurve> boundary, IPolygon poly) {
		PolyUtil.getBoundary(boundary, poly);
	}

	@Deprecated
	public static Point3d[] getAllVerts(IPolygon poly) {
		return PolyUtil.getAllVerts(poly, false);
	}

	@Deprecated
	public static Point3d[][] getLoops(IPolygon poly) {
		return PolyUtil.getLoops(poly, false);
	}

	@Deprecated
	public static int[] getLoopOffsets(IPolygon poly) {
		return PolyUtil.getLoopOffsets(poly, false);
	}
	
	/**
	 * Only GeomGroup nodes are opened. Any other geometry, including one that could explode, is
	 * added as a single entry, in depth-first order.
	 */
	public static void flatten(IGeom geom, List<IGeom> geoms) {
		if (geom instanceof GeomGroup) {
			for (IGeom child : ((GeomGroup) geom).children) {
				flatten(child, geoms);
			}
		} else {
			geoms.add(geom);
		}
	}
	
	public static List<IGeom> flatten(IGeom geom) {
		List<IGeom> geoms = new ArrayList<>();
		flatten(geom, geoms);
		return geoms;
	}

	/**
	 * Checks whether rotation only rotates around the z axis.
	 */
	public static boolean isZRotation(RotateXform xform, double tol) {
		return isZRotation(xform.getAxisAngle(), tol);
	}

	/**
	 * Checks whether rotation only rotates around the z axis.
	 */
	public static boolean isZRotation(AxisAngle4d rot, double tol) {
		// A rotation whose angle is near zero counts regardless of its axis. Otherwise the axis
		// must have near-zero x and y and a z that is not near zero. Near zero is judged by
		// theUtil.eq0 with tol.
		return theUtil.eq0(rot.angle, tol) || (theUtil.eq0(rot.x, tol) && theUtil.eq0(rot.y, tol) && !theUtil.eq0(rot.z, tol));
	}
	
	public static boolean testTransforms(ITransform xform, Predicate<TranslateXform> tTest, Predicate<MirrorXform> mirTest,
			Predicate<RotateXform> rTest, Predicate<ScaleXform> sTest, Predicate<MatrixXform> mTest, Predicate<ITransform> otherTest) {
		// MatrixXform is tested before the mirror, rotate and scale types. A ConcatTransform
		// passes only if both halves pass, and the right half is skipped once the left half fails.
		// Any other type goes to otherTest.
		if (xform instanceof TranslateXform) {
			return tTest.test((TranslateXform) xform);
		} else if (xform instanceof MatrixXform) {
			return mTest.test((MatrixXform) xform);
		} else if (xform instanceof MirrorXform) {
			return mirTest.test((MirrorXform) xform);
		} else if (xform instanceof RotateXform) {
			return rTest.test((RotateXform) xform);
		} else if (xform instanceof ScaleXform) {
			return sTest.test((ScaleXform) xform);
		} else if (xform instanceof ConcatTransform) {
			ConcatTransform cxform = (ConcatTransform) xform;
			return testTransforms(cxform.left, tTest, mirTest, rTest, sTest, mTest, otherTest) &&
				   testTransforms(cxform.right, tTest, mirTest, rTest, sTest, mTest, otherTest); 
		} else {
			return otherTest.test(xform);
		}
	}

	public static boolean testTransforms(ITransform xform, Predicate<TranslateXform> tTest, Predicate<MirrorXform> mirTest,
			Predicate<RotateXform> rTest, Predicate<ScaleXform> sTest, Predicate<ITransform> otherTest) {
		// In this variant a matrix node is decomposed into translation, rotation and scale, and
		// each part is run through the same predicates as the explicit nodes.
		return testTransforms(xform, tTest, mirTest, rTest, sTest, m -> testTransforms(m.xform, tTest, rTest, sTest), otherTest);
	}

	public static boolean testTransforms(Matrix4d matrix, Predicate<TranslateXform> tTest, Predicate<RotateXform> rTest, Predicate<ScaleXform> sTest) {
		// decompose reports only through callbacks, so the one-element array counts the callbacks
		// from inside the lambdas. A failing predicate throws CancellationException to stop
		// decompose early, and that exception is turned into false below.
		final int[] decomposeCount = {0};
		try {
			GeomUtil.decompose(matrix, 0d, t -> {
				decomposeCount[0]++;
				if (!tTest.test(new TranslateXform(t.x, t.y, t.z))) {
					throw new CancellationException();
				}
			}, r -> {
				decomposeCount[0]++;
				if (!rTest.test(new RotateXform(r))) {
					throw new CancellationException();
				}
			}, s -> {
				decomposeCount[0]++;
				if (!sTest.test(new ScaleXform(s.x, s.y, s.z))) {
					throw new CancellationException();
				}
			});
		} catch (CancellationException e) {
			return false;
		}
		// All three parts must have been reported. decompose stops after the translation when
		// getRotation returns null, and it skips the scale when the per-axis ratios disagree, so
		// the count is then below 3 and the matrix is rejected.
		return decomposeCount[0] == 3;
	}

	public static void decompose(Matrix4d xform, double tol, Consumer<Vector3d> translate, Consumer<AxisAngle4d> rotate, Consumer<Vector3d> scale) {
		if (translate != null) {
			// The translation is always the fourth column, whatever the rest of the matrix holds.
			translate.accept(new Vector3d(xform.m03, xform.m13, xform.m23));
		}
		if (scale == null && rotate == null) return;

		// If no rotation can be found, neither rotate nor scale is called. Callers that need both
		// must therefore check whether their callbacks ran.
		AxisAngle4d aa = GeomUtil.getRotation(xform);
		if (aa == null) {
			return;
		}
		if (rotate != null) {
			rotate.accept(aa);
		}
		if (scale != null) {
			// The found rotation is rebuilt as a pure rotation matrix. Dividing each element of
			// xform by the matching rotation element gives up to three estimates of each column's
			// scale. Zero rotation elements give a ratio of 0 and are ignored by getScale.
			Matrix4d rotXform = new Matrix4d();
			rotXform.setIdentity();
			rotXform.setRotation(aa);

			@SuppressWarnings("unused")
			double sx1, sx2, sx3, sy1, sy2, sy3, sz1, sz2, sz3;
			// Example: a pure scale of (2, 3, 4) yields an identity rotation. sx1 = 2 / 1 = 2,
			// while sx2 and sx3 are 0 because those rotation entries are zero, so getScale returns
			// 2 for x.
			sx1 = rotXform.m00 == 0 ? 0 : xform.m00 / rotXform.m00;
			sx2 = rotXform.m10 == 0 ? 0 : xform.m10 / rotXform.m10;
			sx3 = rotXform.m20 == 0 ? 0 : xform.m20 / rotXform.m20;
			sy1 = rotXform.m01 == 0 ? 0 : xform.m01 / rotXform.m01;
			sy2 = rotXform.m11 == 0 ? 0 : xform.m11 / rotXform.m11;
			sy3 = rotXform.m21 == 0 ? 0 : xform.m21 / rotXform.m21;
			sz1 = rotXform.m02 == 0 ? 0 : xform.m02 / rotXform.m02;
			sz2 = rotXform.m12 == 0 ? 0 : xform.m12 / rotXform.m12;
			sz3 = rotXform.m22 == 0 ? 0 : xform.m22 / rotXform.m22;

			double sx = getScale(sx1, sx2, sx3, tol);
			double sy = getScale(sy1, sy2, sy3, tol);
			double sz = getScale(sz1, sz2, sz3, tol);
			// NaN means the ratios for some axis disagreed beyond 1e-5, for example a sheared
			// matrix. In that case no scale is reported at all.
			if (!Double.isNaN(sx) && !Double.isNaN(sy) && !Double.isNaN(sz)) {
				scale.accept(new Vector3d(sx, sy, sz));
			}
		}
	}
	
	/**
	 * Ratios that are zero within tol, according to theUtil.eq0, are treated as missing. The
	 * remaining ratios must agree within 1e-5, and the first of them is returned. If all three are
	 * zero the scale is 0. If two are nonzero and disagree the result is NaN.
	 */
	private static double getScale(double s1, double s2, double s3, double tol) {
		boolean s10 = theUtil.eq0(s1, tol);
		boolean s20 = theUtil.eq0(s2, tol);
		boolean s30 = theUtil.eq0(s3, tol);
		if (s10 && s20 && s30) {
			return 0;
		} else if (s10 && s20) {
			return s3;
		} else if (s10 && s30) {
			return s2;
		} else if (s20 && s30) {
			return s1;
		} else if (s10) {
			return theUtil.eq(s2, s3, 1e-5) ? s2 : Double.NaN;
		} else if (s20) {
			return theUtil.eq(s1, s3, 1e-5) ? s1 : Double.NaN;
		} else if (s30) {
			return theUtil.eq(s1, s2, 1e-5) ? s1 : Double.NaN;
		} else {
			return theUtil.eq(s1, s2, 1e-5) && theUtil.eq(s1, s3, 1e-5) ? s1 : Double.NaN;
		}
	}

	public static AxisAngle4d getRotation(Matrix4d xform) {
		AxisAngle4d aa = new AxisAngle4d();
		// AxisAngle4d.set gives axis (0, 1, 0) with angle 0 when the antisymmetric part of the
		// matrix vanishes. That happens both for the identity and for half turns, so the diagonal
		// is examined to tell them apart.
		aa.set(xform);

		if (aa.x == 0 && aa.y == 1 && aa.z == 0 && aa.angle == 0) {
			double sig0 = Math.signum(xform.m00);
			double sig1 = Math.signum(xform.m11);
			double sig2 = Math.signum(xform.m22);
			// The diagonal must have no zero entries and the off-diagonal 3x3 entries must be
			// within 1e-12 of zero. Otherwise the matrix is neither an identity nor a half turn
			// about an axis, and null is returned.
			if (sig0 == 0 || sig1 == 0 || sig2 == 0 || !theUtil.eq0(xform.m01, 1e-12) || !theUtil.eq0(xform.m10, 1e-12) ||
					!theUtil.eq0(xform.m20, 1e-12) || !theUtil.eq0(xform.m02, 1e-12) || !theUtil.eq0(xform.m21, 1e-12) ||
					!theUtil.eq0(xform.m12, 1e-12)) {
				return null;
			}
			// The odd sign out picks the half-turn axis. For example, diag(1, -1, -1) is a half
			// turn about x, and diag(-1, -1, 1) is a half turn about z. When all three signs are
			// equal, including all negative, angle 0 about z is returned.
			if (sig0 != sig1 && sig1 == sig2) {
				aa.set(1, 0, 0, Math.PI);
			} else if (sig0 != sig1 && sig0 == sig2) {
				aa.set(0, 1, 0, Math.PI);
			} else if (sig0 == sig1 && sig1 != sig2) {
				aa.set(0, 0, 1, Math.PI);
			} else {
				aa.set(0, 0, 1, 0);
			}
		}
		return aa;
	}

	/**
	 * Unlike decompose, this uses a polar decomposition, so the rotation is reported as an
	 * orthogonal matrix rather than an axis and angle. A matrix with a reflection or shear still
	 * gives a scale here.
	 */
	public static void decomposePolar(Matrix4d xform, Consumer<Vector3d> translate, Consumer<Matrix3d> rotate, Consumer<Vector3d> scale) {
		if (translate != null) {
			translate.accept(new Vector3d(xform.m03, xform.m13, xform.m23));
		}
		if (scale == null && rotate == null) return;
		
		Matrix3d q = new Matrix3d();
		q.m00 = xform.m00; q.m01 = xform.m01; q.m02 = xform.m02;
		q.m10 = xform.m10; q.m11 = xform.m11; q.m12 = xform.m12;
		q.m20 = xform.m20; q.m21 = xform.m21; q.m22 = xform.m22;
		final Matrix3d orig = new Matrix3d(q);
		
		// Measures how far mat is from orthogonal, as the Frobenius norm of 0.5 * (matT * mat -
		// I). The value is 0 exactly when the transpose times the matrix is the identity.
		Function<Matrix3d, Double> computeError = mat -> {
			Matrix3d matT = new Matrix3d(mat);
			matT.transpose();
			matT.mul(mat);

			Matrix3d error = new Matrix3d();
			error.setIdentity();
			
			for (int r = 0;r < 3;r++) {
				for (int c = 0;c < 3;c++) {
					error.setElement(r, c, 0.5 * (matT.getElement(r, c) - error.getElement(r, c)));
				}
			}

			double scalarError = 0;
			for (int r = 0;r < 3;r++) {
				for (int c = 0;c < 3;c++) {
					scalarError += Math.pow(error.getElement(r, c), 2);
				}
			}
			scalarError = Math.sqrt(scalarError);
			return scalarError;
		};
		
		double error;
		int numIterations = 0;
		// Newton iteration for the orthogonal polar factor: q is replaced by the average of q and
		// the transpose of its inverse. The loop stops once the error drops below 1e-9 or after 20
		// rounds, whichever comes first.
		do {
			Matrix3d qInvT = new Matrix3d(q);
			try {
				qInvT.invert();
			} catch (SingularMatrixException e) {
				// singular matrix; cannot decompose
				return;
			}
			qInvT.transpose();

			for (int row = 0;row < 3;row++) {
				for (int col = 0;col < 3;col++) {
					q.setElement(row, col, 0.5 * (q.getElement(row, col) + qInvT.getElement(row, col)));
				}
			}
			
			error = computeError.apply(q);
			numIterations++;
		} while (error >= 1E-9 && numIterations < 20);
		
		if (scale != null) {
			// The stretch factor is qT * orig. Only the absolute values of its diagonal are
			// reported, so any off-diagonal part, such as a shear, is dropped.
			Matrix3d s = new Matrix3d(q);
			s.transpose();
			s.mul(orig);
			
			scale.accept(new Vector3d(Math.abs(s.m00), Math.abs(s.m11), Math.abs(s.m22)));
		}
		// A negative determinant means q contains a reflection, so no rotation is reported in that
		// case, although the scale already was.
		if (rotate != null && q.determinant() > 0) {
			rotate.accept(q);
		}
	}

	public static Point3d[] xformVerts(Point3d[] vertices, Matrix4d xform) {
		// The result has one point per input vertex, in the same order, each passed through
		// Util3D.xform.
		Point3d[] newVerts = new Point3d[vertices.length];
		for (int k = 0;k < vertices.length;k++) {
			newVerts[k] = Util3D.xform(xform, vertices[k]);
		}
		return newVerts;
	}
	
	public static Vector3d getClosestAxis(Vector3d vec) {
		double largestDot = 0;
		int bestVec = -1;
		Vector3d[] axes = {GeomConstants.VEC3D_XPOS, GeomConstants.VEC3D_YPOS, GeomConstants.VEC3D_ZPOS};
		for (int k = 0;k < axes.length;k++) {
			double dot = vec.dot(axes[k]);
			// The strict comparison keeps the earlier axis on ties, so (1, 1, 0) maps to +X. The
			// sign of the winning dot product picks the positive or negative axis. For example,
			// (0.2, -0.9, 0.1) gives -Y.
			if (Math.abs(dot) > Math.abs(largestDot)) {
				largestDot = dot;
				bestVec = k;
			}
		}
		if (bestVec == -1) {
			// zero vector
			return GeomConstants.VEC3D_XNEG;
		} else if (largestDot < 0) {
			switch (bestVec) {
				case 0: return GeomConstants.VEC3D_XNEG;
				case 1: return GeomConstants.VEC3D_YNEG;
				case 2: return GeomConstants.VEC3D_ZNEG;
			}
		}
		return axes[bestVec];
	}

	/**
	 * The six axis directions ordered negative then positive per axis, so the entry at 2 * axis +
	 * (positive ? 1 : 0) is that direction. For example, index 3 is +Y.
	 */
	public static final Vector3d[] AXIS_VECS = new Vector3d[] {
		new Vector3d(-1, 0, 0), new Vector3d(1,  0,  0),
		new Vector3d( 0,-1, 0), new Vector3d(0,  1,  0),
		new Vector3d( 0, 0,-1), new Vector3d(0,  0,  1)
	};
	
	// conversions to single-type geometries ---------------------------------------------------------

	public static List<LineSeg> getLineSegs(double errorTol, ICurve... curves) {
		return getLineSegs(errorTol, Arrays.asList(curves));
	}

	public static List<LineSeg> getLineSegs(double errorTol, Collection<? extends ICurve> curves) {
		List<LineSeg> lineSegs = new ArrayList<>();
		for (ICurve curve : curves) {
			Mesh mesh = curve.getSegments(errorTol);
			// The index array of a segment mesh is read in pairs, and each pair becomes one
			// LineSeg.
			for (int k = 0;k < mesh.indices.length;) {
				Point3d p1 = mesh.vertices[mesh.indices[k++]];
				Point3d p2 = mesh.vertices[mesh.indices[k++]];
				lineSegs.add(new LineSeg(p1, p2));
			}
		}
		return lineSegs;
	}

	public static List<LineSeg> convertToLineSegs(double errorTol, IGeom geom) {
		return convertToLineSegs(errorTol, Arrays.asList(geom));
	}

	public static List<LineSeg> convertToLineSegs(double errorTol, Collection<? extends IGeom> geoms) {
		// Mask 2 collects curves only. The filter narrows the IPrimitive list to ICurve for
		// getLineSegs.
		List<IPrimitive> curves = explodeToTypes(geoms, 2);
		return getLineSegs(errorTol, theUtil.filter(curves, ICurve.class));
	}
	
	public static List<Triangle> convertToTriangles(double errorTol, IGeom geom) {
		return convertToTriangles(errorTol, Arrays.asList(geom));
	}

	public static List<Triangle> convertToTriangles(double errorTol, Collection<? extends IGeom> geoms) {
		// Mask 1 collects faces only, and each face is triangulated with the given error
		// tolerance.
		List<IPrimitive> faces = explodeToTypes(geoms, 1);
		return getTriangles(errorTol, theUtil.filter(faces, IFace.class));
	}

	/**
	 * Converts geometry to a mesh.
	 * @param errorTol max distance between sampled point and original curve
	 * @param faceOrients orientation (cw / ccw) of faces
	 * @return tuple of (mesh, mesh tri ix -> geom face ix)
	 */
	public static Pair<Mesh, IntUnaryOperator> convertToMesh(double errorTol, IGeom geom, IElemSource<Elements.Orient> faceOrients) {
		// An existing Mesh is returned as it is with an identity index map. In that case
		// faceOrients is not read.
		if (geom instanceof Mesh) {
			return new Pair<>((Mesh) geom, i -> i);
		}
		
		// Vertices are merged by Point3d equality. newIx returns the map's size before insertion,
		// so each new point gets the next index, and the LinkedHashMap key order matches those
		// indices when the keys are turned into the vertex array.
		Map<Point3d, Integer> pixMap = new LinkedHashMap<>();
		Function<Point3d, Integer> newIx = p -> pixMap.size();
		List<Integer> ixes = new ArrayList<>();
		List<Integer> faceIds = new ArrayList<>();
		
		TriConsumer<Mesh, Boolean, Integer> addMesh = (triMesh, ccw, faceId) -> {
			TriConsumer<Point3d, Point3d, Point3d> addTri;
			// For clockwise faces the three corners are written in reverse, c then b then a, so
			// every output triangle ends up counter-clockwise.
			if (ccw) {
				addTri = (a, b, c) -> {
					ixes.add(pixMap.computeIfAbsent(a, newIx));
					ixes.add(pixMap.computeIfAbsent(b, newIx));
					ixes.add(pixMap.computeIfAbsent(c, newIx));
				};
			} else {
				addTri = (a, b, c) -> {
					ixes.add(pixMap.computeIfAbsent(c, newIx));
					ixes.add(pixMap.computeIfAbsent(b, newIx));
					ixes.add(pixMap.computeIfAbsent(a, newIx));
				};
			}

			for (int k = 0;k < triMesh.indices.length;) {
				Point3d p1 = triMesh.vertices[triMesh.indices[k++]];
				Point3d p2 = triMesh.vertices[triMesh.indices[k++]];
				Point3d p3 = triMesh.vertices[triMesh.indices[k++]];
				addTri.accept(p1, p2, p3);
				// One face id is recorded per triangle, so faceIds[i] is the source face of output
				// triangle i.
				faceIds.add(faceId);
			}
		};

		List<IPrimitive> faces = explodeToTypes(geom, 1);
		// The per-primitive orientation iterator is advanced once per face, so it must supply at
		// least as many entries as there are faces.
		Iterator<Elements.Orient> uorients = faceOrients.getPerPrimIterator(); 
		int faceIndex = 0;
		for (IFace face : theUtil.filter(faces, IFace.class)) {
			Elements.Orient orient = uorients.next();
			// The winding flag passed to addMesh is the one that triangulate returns for its mesh,
			// not the requested orientation itself.
			Pair<Mesh, Boolean> result = face.triangulate(errorTol, orient.isCCW());
			addMesh.accept(result.v1, result.v2, faceIndex++);
		}
		// If no triangles were produced, an empty mesh with an identity map is returned.
		if (ixes.isEmpty()) {
			Mesh mesh = new Mesh(new Point3d[0], new int[0], (byte) 2);
			return new Pair<>(mesh, i -> i);
		}
		
		int flags = 0;
		if (!geom.isShell()) {
			flags |= 4;
		}
		Mesh mesh = new Mesh(theUtil.toArray(pixMap.keySet(), Point3d.class), theUtil.toIntArray(ixes), (byte) 2, flags);
		int[] faceIdsArr = theUtil.toIntArray(faceIds);
		// The returned operator maps a triangle index to its face index. For example, two faces
		// with two and one triangles give faceIds {0, 0, 1}, so triangle 2 maps to face 1.
		return new Pair<>(mesh, i -> faceIdsArr[i]);
	}
	
	public static List<Triangle> getTriangles(double errorTol, IFace... faces) {
		return getTriangles(errorTol, Arrays.asList(faces));
	}

	public static List<Triangle> getTriangles(double errorTol, Collection<? extends IFace> faces) {
		List<Triangle> tris = new ArrayList<>();
		for (IFace face : faces) {
			// The face's triangle mesh is read in index triples, each of which becomes one
			// Triangle.
			Mesh mesh = face.triangulate(errorTol);
			for (int k = 0;k < mesh.indices.length;) {
				Point3d p1 = mesh.vertices[mesh.indices[k++]];
				Point3d p2 = mesh.vertices[mesh.indices[k++]];
				Point3d p3 = mesh.vertices[mesh.indices[k++]];
				tris.add(new Triangle(p1, p2, p3));
			}
		}
		return tris;
	}
	
	public static IGeom group(IGeom... geoms) {
		// No wrapper is made for zero or one geometry. An empty input gives the shared EmptyGeom
		// instance, and a single geometry is returned as it is.
		if (geoms.length == 0) return EmptyGeom.INSTANCE;
		if (geoms.length == 1) return geoms[0];
		return new GeomGroup(Arrays.asList(geoms));
	}

	public static IGeom group(Collection<? extends IGeom> geoms) {
		if (geoms.isEmpty()) return EmptyGeom.INSTANCE;
		if (geoms.size() == 1) return geoms.iterator().next();
		return new GeomGroup(geoms);
	}

	public static SolidGeom solidify(IGeom geom) {
		// A geometry that is already a SolidGeom is returned as it is rather than wrapped a second
		// time.
		if (geom instanceof SolidGeom) {
			return (SolidGeom) geom;
		}
		return new SolidGeom(geom);
	}
	
	/**
	 * Converts a geometry to a geometry of only the given type(s).
	 */
	public static IGeom filter(IGeom geom, int primTypes) {
		// When exactly one primitive matches, group returns that primitive itself, not a group.
		List<IPrimitive> geoms = explodeToTypes(geom, primTypes);
		return group(geoms);
	}

	public static ICurve generatePathCatmullRom(List<Point3d> points, boolean loop, CatmullRomSpline.Type type) {
		assert points.size() >= 2;

		// Two points always become a straight segment, even when loop is set.
		if (points.size() == 2) {
			return new LineSeg(points.get(0), points.get(1));
		}

		// The end control points serve as phantom neighbours. An open path repeats its first and
		// last points. A loop uses the last point before the first one and the first point after
		// the last one, so the curve's tangents wrap around.
		final Point3d pFirst, pLast;
		if (loop) {
			pFirst = points.get(points.size() - 1);
			pLast = points.get(0);
		} else {
			pFirst = points.get(0);
			pLast = points.get(points.size() - 1);
		}
		final int numCurves = loop ? points.size() : points.size() - 1;
		ICurve[] curves = new ICurve[numCurves];

		Point3d p0 = pFirst;
		// Segment k runs from point k to point k + 1, with p0 trailing one point behind. Example
		// for an open path A, B, C: the segments are (A, A, B, C) and (A, B, C, C).
		for (int k = 0;k < points.size() - 1;k++) {
			Point3d p1 = points.get(k);
			Point3d p2 = points.get(k + 1);
			Point3d p3 = k == points.size() - 2 ? pLast : points.get(k + 2);
			curves[k] = new CatmullRomSpline(type, p0, p1, p2, p3);
			p0 = p1;
		}
		// A loop gets one more segment from the last point back to the first. For the loop A, B, C
		// the segments are (C, A, B, C), (A, B, C, A) and the closing (B, C, A, B).
		if (loop) {
			Point3d p1 = pFirst;
			Point3d p2 = pLast;
			Point3d p3 = points.get(1);
			curves[numCurves - 1] = new CatmullRomSpline(type, p0, p1, p2, p3);
		}
		return new PolyCurve(curves);
	}

	public static AABox getTransformedBounds(TransformInfo ti, IGeom geom, AABox aabb) {
		// The geometry adds its bounds into the transforming proxy, which forwards them into aabb.
		// The box that was passed in is the one returned.
		geom.getBoundingBox(getBoundsTransformer(ti, aabb));
		return aabb;
	}
	
	public static AABox getBoundsTransformer(TransformInfo ti, AABox aabb) {
		// For the identity transform the target box is used directly, with no proxy.
		if (ti.isIdentity()) return aabb;
		Matrix4d mat = ti.getMatrix();
		// The proxy keeps no bounds of its own. Every box or point added to it is transformed by
		// the matrix and added to the outer aabb.
		return new AABox() {
			private static final long serialVersionUID = 1L;

			@Override
			public void add(AABox box) {
				aabb.add(box.transform(mat));
			}

			@Override
			public void add(ISearchVol vol) {
				assert false;
				aabb.add(vol);
			}

			@Override
			public void addPoint(double x, double y, double z) {
				Point3d p = new Point3d(x, y, z);
				mat.transform(p);
				aabb.addPoint(p.x, p.y, p.z);
			}
		};
	}
	

	public static IPolygon toPoly(Model model, Face face) {
		// Same conversion, but the edge ids and vertex attributes are ignored.
		return toPoly(model, face, i -> {}, o -> {});
	}
	
	/**
	 * Converts nmt face into poly, reporting edge group ids and vertex attributes. Loops with fewer than three
	 * edges are skipped.
	 */
	public static <T> IPolygon toPoly(Model model, Face face, Consumer<int[]> edgeids, Consumer<T> vertAttrs) {
		// The model's default attributes are used for vertices that carry no attribute for this
		// face. If the model has no interpolator they are null.
		T defAttrs = model.getAttributeInterpolator() != null ? (T) model.getAttributeInterpolator().getDefault() : null;

		List<Point3d[]> verts = new ArrayList<>();
		for (int k = 0;k < face.edgeLoops.size();k++) {
			FaceLoop loop = face.edgeLoops.get(k);
			if (loop.edges.size() < 3) {
				continue;
			}
			Point3d[] loopVerts = new Point3d[loop.edges.size()];
			// Each edge use contributes its start vertex. Both callbacks fire once per vertex, in
			// loop order, so their sequences line up with the polygon's vertices.
			for (int j = 0;j < loop.edges.size();j++) {
				EdgeUse eu = loop.edges.get(j);
				Vertex v = eu.v1();
				loopVerts[j] = v.loc;
				Object attrs = v.getFaceAttrib(face);

				edgeids.accept(eu.edge.groups);
				vertAttrs.accept(attrs != null ? (T) attrs : defAttrs);
			}
			verts.add(loopVerts);
		}
		return PolyUtil.newPoly(theUtil.toArray(verts, Point3d[].class));
	}

	
	public static DisplayGeom generateClipCaps(IDisplayProps drawProps, DisplayGeom uncappedGeom, List<ConvexHull> regions, List<IPropsSrc> propSources, boolean autoOpacity, IElemSource<Point2d> capUV) {
		// An empty result is returned early when there is nothing to cap: no draw properties,
		// every region accepts everything, the geometry has no faces, or it holds no non-shell
		// geometry.
		if (drawProps == null) return DisplayGeom.EMPTY;
		try {
			if (regions.stream().allMatch(ConvexHull::acceptsAll)) {
				return DisplayGeom.EMPTY;
			}
			if (uncappedGeom.node.getNumPrims(1) == 0) return DisplayGeom.EMPTY;
			
			// add cap face where boundaries are
			Collection<GeomNodeUtil.QuickFlatten> solidGeom = theUtil.filter(uncappedGeom.node.quickFlatten(5), pair -> !pair.geom.isShell());
			if (solidGeom.isEmpty()) return DisplayGeom.EMPTY;
			List<IGeom> geomResult = new ArrayList<>();
			PropsBuilder pbuilder = new PropsBuilder();
			for (int i = 0; i < regions.size(); i++) {
				ConvexHull region = regions.get(i);
				IPropsSrc psrc = propSources.get(i);

				AABox bounds = uncappedGeom.node.getBoundingBox(new AABox());
				// Only regions whose hull cuts the uncapped bounding box can need caps. Regions
				// wholly inside or outside are skipped.
				if (region.test(bounds) == Containment.INTERSECTS) {
					int geomid = Integer.MAX_VALUE;
					Model model = null;
					Matrix4d wl = null, lw = null;
					Point3d tp = null;
					AABox lbounds = null;
					Plane3d[] planes = region.getPlanes();
					for (int planeIx = 0; planeIx < planes.length;planeIx++) {
						Plane3d plane = planes[planeIx];
						double side = Inter3D.testPlaneAABox(plane, bounds, 1E-6d);
						// A side of 0 means this plane passes through the bounding box. The model
						// and its scratch objects are created on the first such plane and reused
						// for later planes.
						if (side == 0) {
							if (model == null) {
								model = new Model();
								wl = new Matrix4d();
								lw = new Matrix4d();
								tp = new Point3d();
								lbounds = new AABox();
							} else {
								lbounds.reset();
							}

							Util.getPlaneTransforms(plane, wl, lw);
							// The eight box corners are taken into the plane's local frame, where
							// the plane is z = 0. The bounds are enlarged by 1.5, and the
							// rectangle at z = 0 is mapped back to world space, so the quad covers
							// the whole cut. Each quad is stored under its plane index as the
							// group.
							for (int c = 0;c < 8;c++) {
								bounds.getCorner(c, tp);
								wl.transform(tp);
								lbounds.add(tp);
							}
							lbounds = lbounds.scale(1.5d);
							Point3d[] fverts = {new Point3d(lbounds.getMinX(), lbounds.getMinY(), 0),
												new Point3d(lbounds.getMaxX(), lbounds.getMinY(), 0),
												new Point3d(lbounds.getMaxX(), lbounds.getMaxY(), 0),
												new Point3d(lbounds.getMinX(), lbounds.getMaxY(), 0)};
							for (Point3d p : fverts) {
								lw.transform(p);
							}
							
							model.addPolygonFace(planeIx, plane, fverts);
						}
					}

					if (model != null && !model.getFaces().isEmpty()) {
						// explode face + transform into place and triangulate
						List<IGeom> xformedSolidGeoms = new ArrayList<>(theUtil.map(solidGeom, qxform -> qxform.geom.transform(qxform.ti, 0x0)));
						// The solid geometry is transformed into world space before it is
						// exploded, so it is in the same space as the plane quads.
						List<IFace> solidFaces = explode(xformedSolidGeoms, IFace.class);
						List<Face> delFaces = new ArrayList<>();
						for (IFace face : solidFaces) {
							boolean triangulate = true;
							// Single-loop polygons are added to the model directly. Any other
							// face, such as a polygon with holes, is first triangulated and each
							// triangle is added.
							if (face instanceof IPolygon && ((IPolygon) face).getNumLoops() == 1) {
								IPolygon poly = (IPolygon) face;
								model.addPolygonFace(Integer.MAX_VALUE, poly.getPlane(true), PolyUtil.getAllVerts(poly, false));
								triangulate = false;
							}
							
							if (triangulate) {
								Mesh fmesh = face.triangulate(drawProps.getFaceError());
								for (int k = 0;k < fmesh.indices.length;) {
									Point3d p1 = fmesh.vertices[fmesh.indices[k++]];
									Point3d p2 = fmesh.vertices[fmesh.indices[k++]];
									Point3d p3 = fmesh.vertices[fmesh.indices[k++]];
									model.addPolygonFace(Integer.MAX_VALUE, new Plane3d(true, p1, p2, p3), p1, p2, p3);
								}
							}
							
							// cleanup
							delFaces.clear();
							// After each solid face is added, faces reported for group
							// Integer.MAX_VALUE that carry that single group are deleted. Faces
							// with more than one group stay in the model.
							delFaces.addAll(model.getFaces(Integer.MAX_VALUE));
							for (Face delFace : delFaces) {
								if (delFace.groups.length > 1) continue;
								model.deleteFace(delFace, true, true);
							}
						}
						
						int alpha = -1;
						// When a region has no properties of its own, or opacity is automatic, the
						// first face properties of the uncapped geometry are looked up. If there
						// are none, this region gets no caps.
						if (psrc == null || autoOpacity) {
							IPropsSrc cprops = null;
							int numPrims = uncappedGeom.node.getNumPrims(7);
							for (int primIx = 0,nuniform;primIx < numPrims;primIx += nuniform) {
								nuniform = uncappedGeom.props.getUniformCount(primIx, (numPrims - primIx));
								IPrimProps pprops = uncappedGeom.props.get(primIx);
								if (pprops instanceof IPrimProps.Face) {
									cprops = new UniformProps(pprops);
									break;
								}
							}
							if (cprops == null) continue;
							if (psrc == null) {
								psrc = cprops;
							} else {
								// With automatic opacity and explicit region properties, only the
								// alpha is taken from the geometry, either from its colour or from
								// its material's diffuse and opacity.
								IPrimProps props0 = cprops.get(0);
								if (props0.getMaterial() == null) {
									alpha = props0.getColor().getAlpha();
								} else {
									IMatAttrs attrs = props0.getMaterial().getAttributes();
									alpha = attrs.getAlphaFromDiffuseAndOpacity();
								}
							}
						}


						// skip nmt faces not part of solid
						List<ManifoldSolid> solidInfos = null;
						for (Face face : model.getFaces()) {
							// A point inside each model face decides whether that face is kept.
							// Faces with no such point, or whose point lies outside the region,
							// are skipped.
							tp = model.findPointInFace(face); // point inside face to test inclusion / exclusion
							if (tp == null || !region.contains(tp, 1e-6)) continue;
							// A face with a single group is only a piece of a plane quad. It is
							// kept only if its test point is not classified OUTSIDE for at least
							// one of the solids, which are built lazily on first need.
							if (face.groups.length == 1) {
								if (solidInfos == null) {
									solidInfos = new ArrayList<>();
									for (IGeom solid : xformedSolidGeoms) solidInfos.add(new ManifoldSolid(solid, false));
								}
								boolean inSolid = false;
								for (ManifoldSolid si : solidInfos) {
									if (si.classify(tp, 1e-6) != ManifoldSolid.PointClassify.OUTSIDE) {
										inSolid = true;
										break;
									}
								}
								if (!inSolid) continue;
							}
							
							// add to results
							IPolygon poly = toPoly(model, face);
							geomResult.add(poly);
							int pid = -1;
							// The first group id other than Integer.MAX_VALUE is the plane index.
							// It selects the cap's properties from psrc.
							for (int id : face.groups) {
								if (id == Integer.MAX_VALUE) continue;
								pid = id;
								break;
							}
							assert pid != -1;
							IPrimProps fprops = psrc.get(pid);
							// When an alpha was found, it replaces the cap colour's alpha, and the
							// red, green and blue channels are kept.
							if (alpha != -1 && alpha != fprops.getColor().getAlpha()) {
								Color c = fprops.getColor();
								fprops = fprops.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha));
							}
							// Properties are added in the same order as the polygons in
							// geomResult, so the built properties line up with the group's
							// primitives.
							pbuilder.add(fprops);
						}
					}
				}
			}
			
			if (geomResult.isEmpty()) return DisplayGeom.EMPTY;

			IPropertySet elements = Elements.newElements("teciuv0x193fa", capUV);
			IGeomNode node = GeomNodeUtil.newNode(group(geomResult), elements);
			return new DisplayGeom(node, pbuilder.finalizeProps());
		} catch (Throwable t) {
			t.printStackTrace();
			return DisplayGeom.EMPTY;
		}
	}
}
