/*
 * Writes an IFC file with two slabs, then builds a display geometry of one triangle and one quad
 * sharing blue props. It writes that geometry to memory with GeomWriter and reads it back with
 * GeomReader. Out and In are a matched pair: Out writes a single false for each null object, and
 * In's three read methods consume that boolean and return null, so reads stay aligned with what
 * was written.
 */
package melvotra.example;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutput;

import javax.vecmath.Point3d;

import melvotra.cad.out.IfcWriter;
import melvotra.geometry.AABox;
import melvotra.geometry.objs.GeomUtil;
import melvotra.geometry.objs.Quad;
import melvotra.geometry.objs.Triangle;
import melvotra.geometry.objs.elem.Elements;
import melvotra.geometry.objs.node.GeomNodeUtil;
import melvotra.image.IImage;
import melvotra.scene3d.GeomFileMeta;
import melvotra.scene3d.GeomReader;
import melvotra.scene3d.GeomWriter;
import melvotra.scene3d.geom.DisplayGeom;
import melvotra.scene3d.geom.IMaterial;
import melvotra.scene3d.geom.IPrimProps;
import melvotra.scene3d.geom.MatChannel;
import melvotra.scene3d.geom.Texture;
import melvotra.scene3d.geom.UniformProps;

/**
 * Uses the melvotra library: writes an IFC file with two slabs, then writes a small geometry
 * stream and reads it back. Args: [output.ifc] (default melvotra-example.ifc).
 */
public class MelvotraExample {
	/** Geometry output; this example's props carry no materials or textures. */
	static class Out extends DataOutputStream implements ObjectOutput {
		Out(ByteArrayOutputStream bytes) {
			super(bytes);
		}

		@Override
		public void writeObject(Object obj) throws IOException {
			// Any non-null object stops the write with an IOException.
			if (obj != null) throw new IOException("no objects in this example: " + obj);
			writeBoolean(false);
		}
	}

	static class In extends DataInputStream implements GeomReader.IObjInput {
		In(byte[] bytes) {
			super(new ByteArrayInputStream(bytes));
		}

		@Override
		public IMaterial readMaterial(GeomFileMeta.Version ver) throws IOException {
			readBoolean();
			return null;
		}

		@Override
		public Texture readTexture(MatChannel chnl, GeomFileMeta.Version ver) throws IOException {
			readBoolean();
			return null;
		}

		@Override
		public IImage readImage(GeomFileMeta.Version ver) throws IOException {
			readBoolean();
			return null;
		}
	}

	public static void main(String[] args) throws IOException {
		// An empty first argument also falls back to the default file name.
		File ifcFile = new File(args.length > 0 && !args[0].isEmpty() ? args[0] : "melvotra-example.ifc");
		IfcWriter ifc = new IfcWriter();
		// The two boxes differ only in their third and sixth values: -0.25 to 0 for the floor and
		// 3 to 3.25 for the roof.
		ifc.createIfcSlab("Floor", "ground floor", new AABox(0, 0, -0.25, 12, 8, 0));
		ifc.createIfcSlab("Roof", "roof", new AABox(0, 0, 3, 12, 8, 3.25));
		ifc.validate();
		ifc.writeToFile(ifcFile);
		System.out.println("IFC file: " + ifcFile.getAbsolutePath() + " (" + ifcFile.length() + " bytes)");

		IPrimProps blue = new IPrimProps.GenericProps(Color.BLUE, null, 1, 0xffff, 1, 0).optimize(1);
		// UniformProps gives both faces the same blue props.
		DisplayGeom geom = new DisplayGeom(GeomNodeUtil.newNode(GeomUtil.group(
				new Triangle(new Point3d(0, 0, 0), new Point3d(1, 0, 0), new Point3d(0, 1, 0)),
				new Quad(new Point3d(0, 0, 1), new Point3d(2, 0, 1), new Point3d(2, 2, 1), new Point3d(0, 2, 1))),
				Elements.NONE), new UniformProps(blue));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		GeomWriter.write(new Out(bytes), geom.node, geom.props, 0.01, 0.01);
		// In must read the stream in the same order Out wrote it, since each null marker is one
		// boolean.
		DisplayGeom back = GeomReader.readGeom(new In(bytes.toByteArray()));
		// Prints the stream size, the current format version, the face count read back, the
		// triangle count after conversion, and the first prop's colour.
		System.out.println("geometry stream: " + bytes.size() + " bytes, version " + GeomFileMeta.Version.curr()
				+ ", read back " + back.node.getNumPrims(1) + " faces, "
				+ GeomUtil.convertToTriangles(0.01, back.node.quickFlatten(7).stream().map(qf -> qf.geom).toList()).size()
				+ " triangles, color " + back.props.get(0).getColor());
	}
}
