/*
 * Produces planar texture coordinates. Each vertex's offset from a fixed texture origin is
 * projected onto two unit axes lying in the plane perpendicular to a normal, then divided by the
 * material's texture size. One path streams a UV for every vertex of each polygon in a primitive
 * list to a consumer. The other builds a per-vertex UV ElementMesh for one triangulated mesh using
 * the averaged triangle normal.
 */
package melvotra.scene3d.geom;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import melvotra.geometry.GeomConstants;
import melvotra.geometry.Util3D;
import melvotra.geometry.objs.IPolygon;
import melvotra.geometry.objs.IPrimitive;
import melvotra.geometry.objs.Mesh;
import melvotra.geometry.objs.elem.AInfiniteElems;
import melvotra.geometry.objs.elem.ElementMesh;
import melvotra.geometry.objs.elem.Elements;
import melvotra.geometry.objs.elem.IElemSource;

public class PlanarCoordMapper extends AInfiniteElems<Point2d> implements Serializable {
	
	static final long serialVersionUID = 1L;
	/**
	 * Maps a material to its texture width (x) and height (y). Both are inverted, so a zero size
	 * yields infinite coordinates.
	 */
	private final Function<IMaterial, Point2d> d_matSize;
	private final Point3d d_texOrigin;
		
	/**
	 * @param matSize fn to lookup size of a texture given a material
	 */
	public PlanarCoordMapper(Function<IMaterial, Point2d> matSize, Point3d texOrigin) {
		d_matSize = matSize;
		d_texOrigin = texOrigin;
	}

	@Override
	public boolean isPropsSourceRequired() {
		// Props are required because texture size comes from each primitive's material.
		return true;
	}
	
	@Override
	public boolean isUniform() {
		return false;
	}
	
	@Override
	protected Point2d getDefVal() {
		return new Point2d();
	}

	@Override
	public void generate(Class<Point2d> type, List<? extends IPrimitive> prims,
			IElemSource<Elements.Orient> orients, IPropsSrc props,
			Consumer<Point2d> consumer) {
		int numPrims = prims.size();
		// When every primitive shares equal props, the texture size is looked up once. For
		// example, 4 primitives with equal props give ucount 4.
		int ucount = props.getUniformCount(0, numPrims);
		
		// if all props are the same
		if (ucount == numPrims) {
			Point2d size = d_matSize.apply(props.get(0).getMaterial());
			double iwidth = 1.0 / size.x;
			double iheight = 1.0 / size.y;
			
			for(int m = 0; m < prims.size(); m++) {
				IPrimitive prim = prims.get(m);
				// Non-polygon primitives emit nothing, so the consumer can receive fewer points
				// than there are primitives.
				if (prim instanceof IPolygon) {
					generate((IPolygon)prim, orients.getPrimElement(m), iwidth, iheight, consumer);
				}
			}		
		} else {
			// One props entry per prim, so the nth props entry goes to the nth prim.
			Iterator<IPrimProps> propit = props.iterator();
			for(int m = 0; m < prims.size(); m++) {
				IPrimitive prim = prims.get(m);
				IPrimProps primProps = propit.next();
				if (prim instanceof IPolygon) {
					generate((IPolygon)prim, orients.getPrimElement(m), primProps, consumer);
				}
			}				
		}

	}
		
	private void generate(IPolygon face, Elements.Orient orient, IPrimProps props, Consumer<Point2d> result) {
		Point2d size = d_matSize.apply(props.getMaterial());
		double iwidth = 1.0 / size.x;
		double iheight = 1.0 / size.y;
		
		generate(face, orient, iwidth, iheight, result);
	}
	
	private void generate(IPolygon face, Elements.Orient orient, double iwidth, double iheight,
				Consumer<Point2d> result) {		
		// The orientation flag chooses which way the face normal points.
		Vector3d[] localVecs = generateLocalVecs(face.getNormal(orient == Elements.Orient.CCW));
		int numLoops = face.getNumLoops();
		
		for(int m = 0; m < numLoops; m++) {
			int numVerts = face.getNumPoints(m);
		
			for(int n = 0; n < numVerts; n++) {
				Point3d p = face.getPoint(m,n);
				// UVs are emitted loop by loop, point by point, in the face's own order.
				result.accept(generateTexUV(d_texOrigin, iwidth, iheight, localVecs[0], localVecs[1], p));
			}
		}		
	}

	@Override
	public ElementMesh<Point2d> generate(Class<Point2d> type, IPrimitive prim, 
			Elements.Orient primOrient, Mesh tmesh, IPrimProps props) {
		
		// Only mesh primtype values 2 and 3 are handled; any other value returns null.
		if (tmesh.primtype == 2 || tmesh.primtype == 3) {
			Point3d[] tempPoints = new Point3d[3];
			List<Point3d> pList = Arrays.asList(tempPoints);
			
			boolean ccw = primOrient == Elements.Orient.CCW;
			
			Vector3d avgNormal = new Vector3d(0d, 0d, 0d);
			// Indices are read three at a time as triangles, and their normals are summed.
			// Degenerate triangles return null and are skipped.
			for(int m = 0; m < tmesh.indices.length;) {
				tempPoints[0] = tmesh.vertices[tmesh.indices[m++]]; 
				tempPoints[1] = tmesh.vertices[tmesh.indices[m++]]; 
				tempPoints[2] = tmesh.vertices[tmesh.indices[m++]]; 
				Vector3d tnorm = Util3D.simplePolygonNormal(pList, ccw);
				if (tnorm != null) {
					avgNormal.add(tnorm);
				}
			}
			// If the sum has zero length, because all triangles are degenerate or their normals
			// cancel, +Z is used instead.
			if (Util3D.safeNormalize(avgNormal, 0d) == 0) {
				avgNormal = GeomConstants.VEC3D_ZPOS;
			}
			
			Vector3d[] localVecs = generateLocalVecs(avgNormal);
			
			Point2d size = d_matSize.apply(props.getMaterial());
			double iwidth = 1.0 / size.x;
			double iheight = 1.0 / size.y;
			
			Point2d uv[] = new Point2d[tmesh.vertices.length];
			for (int m = 0; m < tmesh.vertices.length; m++) {
				Point3d p = tmesh.vertices[m];
				uv[m] = generateTexUV(d_texOrigin, iwidth, iheight, localVecs[0], localVecs[1], p);
			}
			
			// There is one UV per mesh vertex and the mesh's own indices are reused, which matches
			// the per-primitive-vertex mapping.
			return new ElementMesh<>(ElementMesh.Mapping.PER_PRIM_VERTEX, uv, tmesh.indices, tmesh.getNumVertsPerPrim());
			
		}
		
		return null;
	}
	

	
	/**
	 * Dots the offset from the origin with each axis, then scales. For example, origin (0,0,0),
	 * tangent (1,0,0), bitangent (0,1,0), point (2,3,5) and size 4×2 give (0.5, 1.5).
	 */
	private static Point2d generateTexUV(Point3d origin, double iwidth, double iheight, 
			Vector3d tangent, Vector3d bitangent, Point3d p) {
	
		double dx = p.x - origin.x;
		double dy = p.y - origin.y;
		double dz = p.z - origin.z;
		
		double lx = tangent.x * dx + tangent.y * dy + tangent.z * dz;
		double ly = bitangent.x * dx + bitangent.y * dy + bitangent.z * dz;
		
		return new Point2d(lx * iwidth, ly * iheight);		
	}
	
	/**
	 * The tangent is horizontal and perpendicular to the normal, because (-ny, nx, 0)·n = 0. A
	 * normal along Z has no xy part, so the X axis is used instead.
	 */
	private static Vector3d[] generateLocalVecs(Vector3d normal) {
		Vector3d tangent;
		
		if ((normal.x == 0d) &&
            (normal.y == 0d)) {  // If parallel to z axis
			tangent = new Vector3d(1d, 0d, 0d);
		} else {
			tangent = new Vector3d(-normal.y, normal.x, 0d);
			// Normalizing the tangent keeps the projected distances in world units.
			tangent.normalize();
		}
		// normal x tangent is another vector perpendicular to both normal and tangent
		// we call it the bitangent
		Vector3d bitangent = Util3D.cross(normal, tangent);
		bitangent.normalize();
		
		return new Vector3d[] { tangent, bitangent };
	}
	

}
