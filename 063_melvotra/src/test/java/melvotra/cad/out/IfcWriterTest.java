/*
 * Tests IfcWriter from start to finish. It adds two slabs and checks that validate() leaves the
 * native engine's count of live validation results unchanged. It then writes an IFC2X3 STEP file
 * and checks that each spatial-structure entity appears exactly once and that the slab names and
 * box geometry are present. Finally it checks that the file from writeToFileZip reads back as the
 * same text.
 */
package melvotra.cad.out;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.jna.Library;

import melvotra.geometry.AABox;

class IfcWriterTest {
	/** The IFC engine stand-in counts validation results that were not freed. */
	interface Live extends Library {
		int validateGetLiveResults();
	}

	@Test
	void writesSpatialStructureWithSlabs(@TempDir Path dir) throws Exception {
		IfcWriter writer = new IfcWriter();
		writer.createIfcSlab("floor", "ground floor slab", new AABox(0, 0, -0.2, 10, 8, 0));
		writer.createIfcSlab("roof", "roof slab", new AABox(0, 0, 3, 10, 8, 3.2));

		Live live = com.sun.jna.Native.load("ifcengine", Live.class);
		int before = live.validateGetLiveResults();
		writer.validate();
		assertEquals(before, live.validateGetLiveResults(), "validation results freed");

		File file = dir.resolve("model.ifc").toFile();
		writer.writeToFile(file);
		String ifc = Files.readString(file.toPath());
		assertTrue(ifc.startsWith("ISO-10303-21;"));
		assertTrue(ifc.contains("FILE_SCHEMA(('IFC2X3'))"));
		for (String entity : new String[] {"IFCPROJECT(", "IFCSITE(", "IFCBUILDING(", "IFCBUILDINGSTOREY(", "IFCRELCONTAINEDINSPATIALSTRUCTURE("}) {
			// Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is
			// the number of matches; a single match gives two pieces.
			assertEquals(1, ifc.split(java.util.regex.Pattern.quote(entity), -1).length - 1, entity);
		}
		// The slab's first attribute must be a 22-character id from that alphabet, then an entity
		// reference, then the name and description passed to createIfcSlab.
		assertTrue(ifc.matches("(?s).*IFCSLAB\\('[0-9A-Za-z_$]{22}',#\\d+,'floor','ground floor slab'.*"));
		assertTrue(ifc.contains("IFCBOUNDINGBOX(#"));
		// The floor box runs from z = -0.2 to 0 over 10 by 8, so its extents end in 10, 8 and 0.2,
		// and the next check finds its minimum corner.
		assertTrue(ifc.contains(",10.,8.,0.2);"));
		assertTrue(ifc.contains("IFCCARTESIANPOINT((0.,0.,-0.2))"));

		File zip = dir.resolve("model2.ifc").toFile();
		writer.writeToFileZip(zip);
		assertEquals(ifc, Files.readString(zip.toPath()));
	}
}
