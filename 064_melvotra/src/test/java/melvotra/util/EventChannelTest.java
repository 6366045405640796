/*
 * Exercises EventChannel's record keeping: how adds, removes and changes of one object cancel or
 * combine, filtered views and change queries, identity versus equality keys, merging one channel
 * into another, and Events calling a listener only when something is pending.
 */
package melvotra.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class EventChannelTest {

	@Test
	void addRemoveChangeCancelOut() {
		// The second argument false keys objects by equals; identityHashing passes true.
		EventChannel<String> ch = new EventChannel<>(String.class, false);
		assertTrue(ch.added("a"));
		// Removing an object added in the same record cancels the add, so removed returns false
		// and neither set keeps it.
		assertFalse(ch.removed("a"));
		assertTrue(ch.getAddedObjs().isEmpty());

		assertTrue(ch.removed("b"));
		// The reverse order is not a cancel: the remove is dropped and the object counts as
		// changed with EVT_GENERAL.
		assertTrue(ch.added("b"));
		assertTrue(ch.getRemovedObjs().isEmpty());
		assertTrue(ch.isChanged("b", EventChannel.EVT_GENERAL));

		assertTrue(ch.changed("c", "color", "size"));
		// changed returns true only when it records a new change type, and color is already
		// recorded for c.
		assertFalse(ch.changed("c", "color"));
		// Removing a changed object discards its changes, so c is no longer changed, later changes
		// to it are refused, and only b's EVT_GENERAL is left among the change types.
		assertTrue(ch.removed("c"));
		assertFalse(ch.isChanged("c"));
		assertEquals(Set.of("c"), ch.getRemovedObjs());
		assertFalse(ch.changed("c", "color"));
		assertEquals(Set.of(EventChannel.EVT_GENERAL), ch.getChanges());
	}

	@Test
	void filterAndChangeQueries() {
		EventChannel<String> ch = new EventChannel<>(String.class, false);
		ch.changed(List.of("apple", "avocado", "bean"), "color");
		ch.changed("bean", "size");
		ch.added("almond");
		// bean fails the prefix test, so its size change is hidden from the view's change types.
		IEventRecord<String> aOnly = ch.filter(s -> s.startsWith("a"));
		assertEquals(Set.of("almond"), aOnly.getAddedObjs());
		assertEquals(Set.of("color"), aOnly.getChanges());
		assertFalse(aOnly.containsChange("size"));
		assertFalse(aOnly.isChanged("bean"));
		// The shared constant predicates are recognised by identity: always-true gives back the
		// channel itself and always-false the shared empty record.
		assertSame(ch, ch.filter(Predicates.alwaysTrue()));
		assertSame(EmptyEventRec.INSTANCE, ch.filter(Predicates.alwaysFalse()));

		assertEquals(List.of("apple", "avocado", "bean"), new ArrayList<>(ch.getChangedObjs()));
		assertEquals(Set.of("bean"), ch.getChangedObjs("size"));
		assertEquals(Set.of("apple", "avocado", "bean"), ch.filterChanges(c -> true));
		assertTrue(ch.filterChanges(Filters.rejectAll()).isEmpty());
		List<Object> changes = new ArrayList<>();
		ch.getChanges("bean", changes);
		assertEquals(List.of("color", "size"), changes);
		assertTrue(ch.isChangedThisType("apple", c -> c.equals("color")));
		assertFalse(ch.isChangedThisType("apple", c -> c.equals("size")));
	}

	@Test
	void filterOfAFilteredViewKeepsBoth() {
		EventChannel<String> ch = new EventChannel<>(String.class, false);
		ch.added(List.of("almond", "apple", "banana"));
		// Both filters apply: almond passes both, apple has only five letters, and banana fails
		// the prefix.
		assertEquals(Set.of("almond"), ch.filter(s -> s.startsWith("a")).filter(s -> s.length() > 5).getAddedObjs());
	}

	@Test
	void identityHashing() {
		String a1 = new String("a"), a2 = new String("a");
		EventChannel<String> byId = new EventChannel<>(String.class, true);
		byId.added(a1);
		// With identity keys, two equal but distinct strings are separate entries, so removing a2
		// does not cancel the add of a1.
		assertTrue(byId.removed(a2));
		assertEquals(1, byId.getAddedObjs().size());
		assertEquals(1, byId.getRemovedObjs().size());
	}

	@Test
	void mergeAndDispatch() {
		EventChannel<String> target = new EventChannel<>(String.class, false);
		target.added("x");
		target.changed("y", "color");
		EventChannel<String> from = new EventChannel<>(String.class, false);
		from.removed("x");
		from.added("z");
		from.changed("w", "size");
		// Merging replays from's events on target: removing x cancels target's add of x, z is
		// added, and the change types are joined.
		assertTrue(target.mergeFrom(from));
		assertEquals(Set.of("z"), target.getAddedObjs());
		assertTrue(target.getRemovedObjs().isEmpty());
		assertEquals(Set.of("color", "size"), target.getChanges());

		Events events = new Events();
		List<Set<Object>> seen = new ArrayList<>();
		events.addListener(rec -> seen.add(Set.copyOf(rec.getChangedObjs("status"))));
		assertFalse(events.dispatch());
		events.changed("undo", "status");
		// dispatch returns true only while changes are pending, so the listener runs once and sees
		// undo.
		assertTrue(events.dispatch());
		assertFalse(events.dispatch());
		assertEquals(List.of(Set.of("undo")), seen);
	}
}
