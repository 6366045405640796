/*
 * The test feeds SharedGeomSimplifier four inputs. Three are nodes that reuse one quad Mesh under
 * different transforms, and the fourth is a group of two separate triangles. The result is checked
 * for triangle totals, one entry for each input keyed by the InputGeom itself, and output nodes
 * that keep the same geometry object, local transform and material. In this run the output
 * triangle count equals the input count, so wasSimplified reports false.
 */
package melvotra.scene3d.nativebuffered;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.util.List;

import javax.vecmath.Point3d;

import org.junit.jupiter.api.Test;

import melvotra.geometry.objs.GeomUtil;
import melvotra.geometry.objs.IGeom;
import melvotra.geometry.objs.Mesh;
import melvotra.geometry.objs.Triangle;
import melvotra.geometry.objs.elem.Elements;
import melvotra.geometry.objs.node.GeomNodeUtil;
import melvotra.geometry.objs.node.IGeomNode;
import melvotra.geometry.objs.transform.IdentityXform;
import melvotra.geometry.objs.transform.ScaleXform;
import melvotra.geometry.objs.transform.TranslateXform;
import melvotra.scene3d.geom.IMaterial;
import melvotra.scene3d.geom.IPrimProps;
import melvotra.scene3d.geom.MatAttrs;
import melvotra.scene3d.geom.SharedGeomSimplifier;
import melvotra.scene3d.geom.UniformProps;

class SimplifierTest {
	@Test
	void sharedGeometryIsSimplifiedOnce() {
		// The four corners are indexed as two triangles, (0,1,2) and (0,2,3).
		Mesh quad = new Mesh(new Point3d[] {new Point3d(0, 0, 0), new Point3d(1, 0, 0), new Point3d(1, 1, 0), new Point3d(0, 1, 0)},
				new int[] {0, 1, 2, 0, 2, 3}, (byte) 2);
		MatAttrs attrs = new MatAttrs();
		IMaterial mat = () -> attrs;
		UniformProps props = new UniformProps(new IPrimProps.GenericProps(Color.GRAY, mat, 1, 0xffff, 1, 0).optimize(1));
		// Nodes a, b and c share the same Mesh instance and differ only in their transforms.
		IGeomNode a = GeomNodeUtil.newNode(new TranslateXform(5, 0, 0), quad, Elements.NONE);
		IGeomNode b = GeomNodeUtil.newNode(new TranslateXform(0, 5, 0), quad, Elements.NONE);
		IGeomNode c = GeomNodeUtil.newNode(new ScaleXform(10, 10, 10), quad, Elements.NONE);
		IGeom tris = GeomUtil.group(new Triangle(new Point3d(0, 0, 0), new Point3d(1, 0, 0), new Point3d(0, 1, 0)),
				new Triangle(new Point3d(0, 0, 1), new Point3d(1, 0, 1), new Point3d(0, 1, 1)));
		var inputs = List.of(new SharedGeomSimplifier.InputGeom("a", a, props, IdentityXform.INSTANCE),
				new SharedGeomSimplifier.InputGeom("b", b, props, IdentityXform.INSTANCE),
				new SharedGeomSimplifier.InputGeom("c", c, props, IdentityXform.INSTANCE),
				new SharedGeomSimplifier.InputGeom("d", GeomNodeUtil.newNode(tris, Elements.NONE), props, IdentityXform.INSTANCE));

		var results = SharedGeomSimplifier.simplifyAll(inputs, SharedGeomSimplifier.Params.getDefault());

		// The total is three quad nodes of 2 triangles each plus the 2 grouped triangles: 3*2 + 2
		// = 8.
		assertEquals(8, results.inputTriangles());
		// the stand-in engine hands back the source, so nothing gets fewer triangles
		assertEquals(8, results.outputTriangles());
		assertFalse(results.wasSimplified());
		assertEquals(4, results.simplifiedGeoms().size());
		// Results are looked up by the very InputGeom objects that were passed in.
		assertSame(tris, results.simplifiedGeoms().get(inputs.get(3)).node().getLocalGeom());
		var out = results.simplifiedGeoms().get(inputs.get(0));
		assertSame(quad, out.node().getLocalGeom());
		// The output keeps input a's translation, with x equal to 5.
		assertEquals(new TranslateXform(5, 0, 0).x, ((TranslateXform) out.node().getLocalTransform()).x);
		assertSame(mat, out.props().get(0).getMaterial());
	}
}
