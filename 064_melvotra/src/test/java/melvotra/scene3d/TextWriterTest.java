/*
 * Checks the byte layout that TextWriter.write produces by writing render strings through an
 * ObjectOutputStream and reading each field back, in order, with a DataInputStream. The
 * empty-source case checks that an empty list writes nothing after the count.
 */
package melvotra.scene3d;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;

import org.jscience.physics.units.SI;
import org.junit.jupiter.api.Test;

import melvotra.scene3d.text.EmptyTextSrc;
import melvotra.scene3d.text.IDimensionLabelSrc;
import melvotra.scene3d.text.IDisplayableTextSrc;
import melvotra.scene3d.text.ListTextSrc;
import melvotra.scene3d.text.RenderString;
import melvotra.util.Pair;

class TextWriterTest {
	/**
	 * Strings appear as an int length followed by that many two-byte chars, so the reader must
	 * consume exactly len chars to stay aligned with the next field.
	 */
	private static String readChars(DataInputStream in) throws Exception {
		int len = in.readInt();
		StringBuilder sb = new StringBuilder();
		for (int k = 0; k < len; k++) sb.append(in.readChar());
		return sb.toString();
	}

	@Test
	void writesLabelsOfDimensionSource() throws Exception {
		IDimensionLabelSrc dims = () -> List.of(new Pair<>(new Point3d(1, 2, 3), 1.5));
		// The value 1.5 is taken as metres and shown in centimetres, so the label reads 150.0 cm;
		// the regex allows a dot or a comma because the decimal separator follows the default
		// locale.
		IDisplayableTextSrc src = dims.getLabelTextSrc(SI.CENTI(SI.METER), Color.RED);
		List<RenderString> strings = src.getStrings(null, null);
		assertEquals(1, strings.size());
		assertTrue(strings.get(0).text.matches("150[.,]0 cm"), strings.get(0).text);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Closing the stream in try-with-resources flushes its buffered block data before the
		// bytes are read below.
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			TextWriter.write(out, strings, src.getTextDisplayAttrs());
		}
		// ObjectOutputStream puts a stream header and block-data markers around the data
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray(), 6, bytes.size() - 6));
		assertEquals(1, in.readInt());
		assertEquals(strings.get(0).text, readChars(in));
		// Color.RED has a red component of 1.0, so the first colour float is 1f.
		assertEquals(1f, in.readFloat());
		in.skipNBytes(3 * 4 + 3 * 4); // rest of color, anchor
		Matrix4d m = new Matrix4d();
		// Elements are read row by row (i / 4 is the row, i % 4 the column); m23 is the z
		// translation and must equal the label point's z of 3.
		for (int i = 0; i < 16; i++) m.setElement(i / 4, i % 4, in.readFloat());
		assertEquals(3, m.m23, 0);
		assertEquals(RenderString.Justification.LEFT.ordinal(), in.readInt());
		assertTrue(in.readBoolean());
		assertEquals(8, in.readInt());
		in.skipNBytes(12);
		assertEquals(IDimensionLabelSrc.DIMENSION_FONT.faceName, readChars(in));
		assertEquals(16f, in.readFloat());
	}

	@Test
	void emptySourcesWriteOnlyACount() throws Exception {
		assertTrue(EmptyTextSrc.INSTANCE.getStrings().isEmpty());
		assertTrue(new ListTextSrc().getStrings().isEmpty());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			TextWriter.write(out, EmptyTextSrc.INSTANCE.getStrings(), EmptyTextSrc.INSTANCE.getAttrs());
		}
		assertEquals(4 + 2 + 4, bytes.size()); // header, block marker, count
	}
}
