/*
 * These tests exercise the native display classes, all sharing the static Native.manager. A
 * GeomDisplay writes one triangle, its registered material and one text string into a Capture
 * buffer. A local GeomReader.IObjInput then reads that data back, turning each material reference
 * into its source material through the manager and the display props. Other tests check that a
 * NativeImage opens an encrypted image's base source, that a flush blocked on the Native class
 * monitor leaves the manager usable, and that a RenderBuffer sizes, replaces and renders its pixel
 * buffer.
 */
package melvotra.scene3d.nativebuffered;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.Callable;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;

import org.junit.jupiter.api.Test;

import melvotra.geometry.objs.Triangle;
import melvotra.geometry.objs.elem.Elements;
import melvotra.geometry.objs.node.GeomNodeUtil;
import melvotra.image.IImage;
import melvotra.io.nativexfer.ABufferedNativeStream;
import melvotra.io.nativexfer.Native;
import melvotra.io.streamsrc.DecryptStreamSrc;
import melvotra.io.streamsrc.IStreamSrc;
import melvotra.scene3d.GeomFileMeta;
import melvotra.scene3d.GeomReader;
import melvotra.scene3d.geom.DisplayGeom;
import melvotra.scene3d.geom.IMatAttrs;
import melvotra.scene3d.geom.IMaterial;
import melvotra.scene3d.geom.IPrimProps;
import melvotra.scene3d.geom.MatAttrs;
import melvotra.scene3d.geom.MatChannel;
import melvotra.scene3d.geom.Texture;
import melvotra.scene3d.geom.UniformProps;
import melvotra.scene3d.text.ListTextSrc;
import melvotra.scene3d.text.RenderString;

class NativeDisplayTest {
	/** Collects what a native object writes. */
	static class Capture extends ABufferedNativeStream {
		/**
		 * The array is sized from the current write position, and the flip makes those bytes
		 * readable from index zero.
		 */
		byte[] bytes() {
			ByteBuffer out = getOutput();
			byte[] b = new byte[out.position()];
			out.flip();
			out.get(b);
			return b;
		}
	}

	/**
	 * Each call builds a fresh attribute set in which only the diffuse colour is set, so two
	 * materials built from it are distinct objects with equal attributes.
	 */
	static MatAttrs attrs(Color diffuse) {
		MatAttrs attrs = new MatAttrs();
		attrs.set(IMatAttrs.getColorProp(MatChannel.DIFFUSE), diffuse);
		return attrs;
	}

	@Test
	void geomDisplayWritesGeometryWithNativeMaterialsAndText() throws IOException {
		DefNativeDisplayProps props = new DefNativeDisplayProps(o -> false);
		IMaterial mat = () -> attrs(Color.ORANGE);
		IMaterial same = () -> attrs(Color.ORANGE);
		// The two lambdas are different objects with equal attributes, yet registering both yields
		// the same NativeMaterial, so either one may be reported as the source.
		NativeMaterial nmat = props.registerMat(mat);
		assertSame(nmat, props.registerMat(same));
		assertTrue(props.getSourceMat(nmat) == mat || props.getSourceMat(nmat) == same);

		IPrimProps pp = new IPrimProps.GenericProps(Color.WHITE, mat, 1, 0xffff, 1, 0).optimize(1);
		DisplayGeom dg = new DisplayGeom(GeomNodeUtil.newNode(new Triangle(new Point3d(0, 0, 0), new Point3d(1, 0, 0),
				new Point3d(0, 1, 0)), Elements.NONE), new UniformProps(pp));
		Matrix4d id = new Matrix4d();
		id.setIdentity();
		ListTextSrc text = new ListTextSrc(List.of(new RenderString("A1", Color.BLACK, id, RenderString.Justification.CENTER, new Point3d(), null)));
		// The geometry function ignores its argument and always returns the same DisplayGeom.
		GeomDisplay display = new GeomDisplay(props, dp -> dg, text, null);
		display.setSelected(true);
		Native.manager.flush();

		Capture capture = new Capture();
		display.writeNativeData(capture);
		byte[] data = capture.bytes();
		// The reader reverses what writeNativeData wrote for a material: a presence flag, then a
		// class key, an object key and a pointer, which Native.manager resolves back to the
		// NativeMaterial. The texture and image readers throw, so the test fails if the written
		// data contains either.
		class Input extends DataInputStream implements GeomReader.IObjInput {
			Input() {
				super(new ByteArrayInputStream(data));
			}

			@Override
			public IMaterial readMaterial(GeomFileMeta.Version ver) throws IOException {
				if (!readBoolean()) return null;
				int classKey = readInt(), key = readInt();
				long cptr = readLong();
				return props.getSourceMat((NativeMaterial) Native.manager.readObject(classKey, key, cptr));
			}

			@Override
			public Texture readTexture(MatChannel chnl, GeomFileMeta.Version ver) {
				throw new UnsupportedOperationException();
			}

			@Override
			public IImage readImage(GeomFileMeta.Version ver) {
				throw new UnsupportedOperationException();
			}
		}
		Input input = new Input();
		// Reading the geometry consumes exactly its own bytes, so the next int in the stream is
		// the text string count.
		DisplayGeom back = GeomReader.readGeom(input);
		assertEquals(1, back.node.getNumPrims(1));
		assertNotNull(back.props.get(0).getMaterial());
		assertEquals(1, input.readInt()); // one text string follows
	}

	@Test
	void nativeImageLoadsTheBaseOfAnEncryptedSource() {
		assertFalse(NativeImage.getImageTypes(NativeImage.IIO_READ).isEmpty());
		// The one-element array lets the lambda increment a counter the test can read afterwards.
		int[] opened = {0};
		IStreamSrc base = () -> {
			opened[0]++;
			return new ByteArrayInputStream(new byte[] {1, 2, 3});
		};
		IImage image = new IImage() {
			@Override public IStreamSrc getSource() { return new DecryptStreamSrc(base); }
			@Override public String getFilename() { return "logo.png"; }
		};
		// Building the NativeImage opens the base source, which the DecryptStreamSrc wraps,
		// exactly once.
		NativeImage nimage = new NativeImage(image) {};
		assertSame(image, nimage.getBaseImage());
		assertEquals(1, opened[0]);
	}

	@Test
	void flushWaitingForTheEngineDoesNotBlockTheManager() throws InterruptedException {
		// Registering a class gives the flush something to send.
		Native.manager.registerClass(Runnable.class); // something to send
		Thread flusher = new Thread(Native.manager::flush);
		// Holding the Native class monitor stalls the flusher thread, and the loop spins until it
		// reports BLOCKED. Registering another class must then finish within five seconds, which
		// fails if the stalled flush also holds the manager.
		synchronized (Native.class) {
			flusher.start();
			while (flusher.getState() != Thread.State.BLOCKED) Thread.onSpinWait();
			assertTimeoutPreemptively(java.time.Duration.ofSeconds(5), () -> Native.manager.registerClass(Callable.class));
		}
		// The join runs only after the monitor is released, so the flusher can finish.
		flusher.join();
	}

	@Test
	void renderBufferPixels() {
		// A 4 by 3 surface gives 48 bytes, 4 bytes for each of the 12 pixels.
		RenderBuffer buffer = new RenderBuffer(new IConcreteRenderSurface() {
			@Override public int getWidth() { return 4; }
			@Override public int getHeight() { return 3; }
		});
		ByteBuffer pixels = buffer.getBuffer();
		assertEquals(48, pixels.capacity());
		// The replacement holds 60 bytes, all set to 7.
		ByteBuffer mine = ByteBuffer.allocateDirect(3 * 20);
		for (int k = 0; k < mine.capacity(); k++) mine.put(k, (byte) 7);
		buffer.setBuffer(mine, 20);
		assertEquals(7, buffer.getBuffer().get(47));
		// After rendering a 2 by 3 viewport, byte 0 reads 0 and byte 3 reads 255, while byte 47
		// still holds 7.
		buffer.render(new Viewport(0, 0, 2, 3));
		ByteBuffer after = buffer.getBuffer();
		assertEquals(0, after.get(0));
		assertEquals((byte) 255, after.get(3));
		assertEquals(7, after.get(47));
	}
}
