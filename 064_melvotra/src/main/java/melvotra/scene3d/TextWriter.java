/*
 * Serializes a list of text labels and their shared text settings into a flat binary stream for a
 * reader that must read fields back in the same order. Each variable-length part is preceded by a
 * count or flag that tells the reader how much follows. Strings are written as a length followed
 * by raw characters, enums as their ordinal values, and double-precision geometry narrowed to
 * float.
 */
package melvotra.scene3d;

import java.awt.Color;
import java.io.DataOutput;
import java.io.IOException;
import java.io.ObjectOutput;
import java.util.List;

import javax.vecmath.Matrix4d;
import javax.vecmath.Tuple3d;

import melvotra.scene3d.text.RenderFont;
import melvotra.scene3d.text.RenderString;
import melvotra.scene3d.text.TextAttrs;

public class TextWriter
{
	/**
	 * The settings are written only after a non-empty list, so a reader must check the count
	 * first; with an empty list, attrs is never dereferenced.
	 */
	public static void write(ObjectOutput writer, List<RenderString> strings, TextAttrs attrs)
		throws IOException
	{
		writeList(writer, TextWriter::writeRenderString, strings);
		if (!strings.isEmpty())
			writeTextAttrs(writer, attrs);
	}

	private interface ThrowableBiConsumer<T, U> {
		void accept(T writer, U value) throws IOException;
	}

	private static <T> void writeList(DataOutput writer, ThrowableBiConsumer<DataOutput, T> vwriter, List<T> values) throws IOException
	{
		// The size prefix lets the reader know how many entries follow.
		writer.writeInt(values.size());
		for (T v : values)
			vwriter.accept(writer, v);
	}

	private static void writeRenderString(DataOutput writer, RenderString string)
		throws IOException
	{
		// The length is in chars, and writeChars emits two bytes per char with no terminator, so
		// "hi" gives int 2 then four bytes.
		writer.writeInt(string.text.length());
		writer.writeChars(string.text);
		writeColor(writer, string.color);
		writeTuple3d(writer, string.anchor);
		writeMatrix4d(writer, string.transform);
		// Stored as an ordinal, so reordering the enum's constants changes how existing data is
		// read.
		writer.writeInt(string.justification.ordinal());
		// A presence flag precedes the optional padding so the reader knows whether four ints
		// follow.
		if (string.padding == null)
			writer.writeBoolean(false);
		else {
			writer.writeBoolean(true);
			writeRect2i(writer, string.padding);
		}
	}

	private static void writeTextAttrs(DataOutput writer, TextAttrs attrs)
		throws IOException
	{
		writeRenderFont(writer, attrs.font);
		writer.writeBoolean(attrs.depthTest);
	}

	private static void writeRenderFont(DataOutput writer, RenderFont font)
		throws IOException
	{
		writer.writeInt(font.faceName.length());
		writer.writeChars(font.faceName);
		writer.writeFloat(font.size);
		writer.writeInt(font.renderType.ordinal());
		writer.writeInt(font.mode.ordinal());
	}

	private static void writeMatrix4d(DataOutput writer, Matrix4d m)
		throws IOException
	{
		// Row by row, 16 floats and 64 bytes, with each double narrowed to float.
		for (int i=0; i<4; ++i)
		for (int j=0; j<4; ++j)
			writer.writeFloat((float) m.getElement(i, j));
	}

	private static void writeTuple3d(DataOutput writer, Tuple3d t)
		throws IOException
	{
		writer.writeFloat((float) t.x);
		writer.writeFloat((float) t.y);
		writer.writeFloat((float) t.z);
	}

	private static void writeColor(DataOutput writer, Color color)
		throws IOException
	{
		// For a color with three components, getComponents returns them first and alpha last in
		// the fourth slot.
		float[] comps = new float[4];
		color.getComponents(comps);
		writer.writeFloat(comps[0]);
		writer.writeFloat(comps[1]);
		writer.writeFloat(comps[2]);
		writer.writeFloat(comps[3]);
	}

	private static void writeRect2i(DataOutput writer, int[] rect)
		throws IOException
	{
		writer.writeInt(rect[0]);
		writer.writeInt(rect[1]);
		writer.writeInt(rect[2]);
		writer.writeInt(rect[3]);
	}
}
