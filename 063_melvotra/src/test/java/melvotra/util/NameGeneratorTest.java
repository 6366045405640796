/*
 * These tests cover NameGenerator, which builds a prefix plus a zero-padded counter and skips
 * registered names. Generating a name does not register it, registrations are counted per name,
 * and a generator that allows duplicates keeps no registrations at all.
 */
package melvotra.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

class NameGeneratorTest {

	@Test
	void generatesAndSkipsRegisteredNames() {
		NameGenerator gen = new NameGenerator("Room");
		// generateName does not register its result, so calling it again gives the same name.
		assertEquals("Room01", gen.generateName());
		assertEquals("Room01", gen.generateName());
		gen.registerName("Room02");
		gen.registerName("Room01");
		// With Room01 and Room02 taken, the next free name is Room03, and this call registers it.
		assertEquals("Room03", gen.generateAndRegisterName());
		assertTrue(gen.isRegistered("Room03"));
		// The two names are not registered, which is why the next call gives Room04 again.
		assertEquals(List.of("Room04", "Room05"), gen.generateNames(2));
		assertEquals("Room04", gen.generateName());
	}

	@Test
	void unregisterCountsRegistrations() {
		// The prefix is Wall, the counter has three digits, and duplicates are not allowed.
		NameGenerator gen = new NameGenerator("Wall", 3, false);
		gen.registerName("Door1");
		gen.registerName("Door1");
		// Door1 was registered twice, so it takes two unregisters before it is free.
		gen.unregisterName("Door1");
		assertTrue(gen.isRegistered("Door1"));
		gen.unregisterName("Door1");
		assertFalse(gen.isRegistered("Door1"));
		// Door1 is renamed to Wall001, which registers Wall001, so Wall002 is the next free name.
		gen.updateRegisteredName("Door1", "Wall001");
		assertEquals("Wall002", gen.generateName());
	}

	@Test
	void validNames() {
		NameGenerator gen = new NameGenerator("Room");
		gen.registerNames(List.of("Room01", "Slab01", "Slab7"));
		// An unused name is returned as it is. A taken name is renumbered under its own prefix, as
		// Slab01 becomes Slab02. An empty name falls back to the generator's prefix.
		assertEquals("Stair", gen.generateValidName("Stair"));
		assertEquals("Slab02", gen.generateValidName("Slab01"));
		assertEquals("Room02", gen.generateValidName("Room01"));
		assertEquals("Room02", gen.generateValidName(""));
		// Slab7 is taken, so the names continue from Slab02 under the Slab prefix.
		assertEquals(List.of("Slab02", "Slab03"), gen.generateValidNames(2, "Slab7", Filters.rejectAll()));
	}

	@Test
	void duplicatesAllowed() {
		// When duplicates are allowed, registering a name does not record it, so Obj01 stays free.
		NameGenerator gen = new NameGenerator("Obj", 2, true);
		gen.registerName("Obj01");
		assertFalse(gen.isRegistered("Obj01"));
		assertEquals("Obj01", gen.generateName());
		assertEquals(List.of("Obj01", "Obj01"), gen.generateValidNames(2, "Obj01", Filters.rejectAll()));
	}
}
