/*
 * Drives UndoFramework through a minimal domain: a root Group holding Obj children, with a
 * callback that edits the structure, saves names as mementos and keeps per-object property maps.
 * Each helper opens a session, applies a change and records how to reverse it. The tests then
 * check the undo and redo stacks and their names, undo-through and redo-through, cancelled, nested
 * and ignored sessions, property restores, and op interception. A listener on the shared Events
 * collects the objects reported as changed under UNDO_REDO, so event dispatch can be checked as
 * well.
 */
package melvotra.gui.framework;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalInt;

import org.junit.jupiter.api.Test;

import melvotra.gui.IDomainObject;
import melvotra.gui.Mediator;
import melvotra.util.Events;
import melvotra.util.PropValue;
import melvotra.util.TypedProp;

class UndoFrameworkTest {
	static class Med implements Mediator { }
	static class Obj implements IDomainObject<Med> {
		String name; Group parent; final Map<String, Object> props = new HashMap<>();
		Obj(String name) { this.name = name; }
	}
	static class Group extends Obj {
		final List<Obj> children = new ArrayList<>();
		Group(String name) { super(name); }
	}
	static class Undo extends UndoFramework<Med, Obj, Group, Undo> {
		Undo(ICallback<Med, Obj, Group> cb) { super(cb); }
	}

	final Med med = new Med();
	final Group root = new Group("root");
	final Events events = new Events();
	final List<Object> changes = new ArrayList<>();
	Undo undo;
	final TypedProp<String> COLOR = new TypedProp<>("color", "white");

	final UndoFramework.ICallback<Med, Obj, Group> cb = new UndoFramework.ICallback<>() {
		public Events getEvents() { return events; }
		public UndoFramework.IWriteLock lockWrites() { return () -> { }; }
		public Class<Group> getGroupType() { return Group.class; }
		public Class<Obj> getObjType() { return Obj.class; }
		public Obj getSelection(Med domain) { return root; }
		public Object getParent(Med domain, Object part) { return ((Obj) part).parent; }
		public int indexOf(Med domain, Group parent, Obj part) { return parent.children.indexOf(part); }
		public void removeAll(Group parent, Collection<? extends Obj> items) {
			parent.children.removeAll(items);
			items.forEach(o -> o.parent = null);
		}
		public void addAll(Group parent, Collection<? extends Obj> items, OptionalInt ix) {
			parent.children.addAll(ix.orElse(parent.children.size()), items);
			items.forEach(o -> o.parent = parent);
		}
		public boolean contains(Group parent, Obj obj) { return parent.children.contains(obj); }
		public boolean canAdd(Group parent, Obj obj) { return true; }
		public String getName(Obj obj) { return obj.name; }
		public Object getRestoreObj(Obj obj) { return obj.name; }
		// Mementos hold only the name, so restore entries undo renames and nothing else.
		public void restoreFrom(Obj obj, Object momento) { obj.name = (String) momento; }
		@SuppressWarnings("unchecked")
		public <T> PropValue<T> getWithDetails(Obj obj, TypedProp<T> prop) {
			return obj.props.containsKey(prop.key) ? PropValue.of((T) obj.props.get(prop.key)) : PropValue.absent();
		}
		public <T> void set(Obj obj, TypedProp<T> prop, T val) { obj.props.put(prop.key, val); }
		public Optional<UndoFramework.UndoOp> getUndoOpPropRestore(Obj obj, Collection<? extends TypedProp<?>> props) {
			// The root gets no property-restore op, which brokenChainAndIntercepts uses to see
			// what an empty result does to a session.
			return obj == root ? Optional.empty() : Optional.of(undo.getRestoreProp(obj, props));
		}
	};

	UndoFrameworkTest() {
		undo = new Undo(cb);
		// Gathers what each dispatched record reports as changed under UNDO_REDO.
		events.addListener(rec -> changes.addAll(rec.getChangedObjs(UndoFramework.UNDO_REDO)));
	}

	Obj add(String name) {
		Obj o = new Obj(name);
		try (var s = undo.beginSession("Add " + name)) {
			cb.addAll(root, List.of(o), OptionalInt.empty());
			// The object is added first, so undoing this session deletes it from root again.
			s.insertUndoEntry_delete(root, o);
		}
		return o;
	}

	void rename(Obj o, String name) {
		try (var s = undo.beginSession("Rename")) {
			// The restore entry is recorded before the change, so the memento from getRestoreObj
			// holds the old name.
			s.insertUndoEntry_restore(o);
			o.name = name;
		}
	}

	@Test
	void undoRedoOfSessions() {
		Obj a = add("a");
		assertEquals("Undo Add a", undo.getUndoName(true));
		assertTrue(events.dispatch());
		// The one change reported is UNDO_STATUS.
		assertEquals(List.of(UndoFramework.UNDO_STATUS), changes);

		// deleting records an add, at the object's index
		try (var s = undo.beginSession("Delete")) {
			// The entry is recorded before the removal, while indexOf can still find a in root.
			s.insertUndoEntry_insert(med, a);
			cb.removeAll(root, List.of(a));
		}
		undo.performUndo();
		assertEquals(List.of(a), root.children);
		undo.performUndo();
		assertTrue(root.children.isEmpty());
		assertFalse(undo.canUndo());
		undo.performRedo();
		undo.performRedo();
		assertTrue(root.children.isEmpty());
		// Undo re-adds a, then undoes the Add; the two redos add it and delete it again, leaving
		// nothing to redo and a bare "Redo" label.
		assertEquals("Redo", undo.getRedoName(true));
	}

	@Test
	void undoAndRedoThrough() {
		Obj a = add("a");
		rename(a, "b");
		// target is the first Rename, so undoing through it also undoes the two later renames and
		// leaves only the Add on the undo stack.
		var target = undo.getUndoStack().peek();
		rename(a, "c");
		rename(a, "d");
		undo.performUndoThrough(target);
		assertEquals("a", a.name);
		assertEquals(1, undo.getUndoStack().size());
		// Undoing pushed the renames to d, c and b in that order, so index 1 of the oldest-first
		// list is the rename to c; redoing through it replays b and then c and leaves the rename
		// to d.
		undo.performRedoThrough(undo.getRedoStack().toList().get(1));
		assertEquals("c", a.name);
		assertEquals("Redo Rename", undo.getRedoName(true));
	}

	@Test
	void cancelledAndNestedSessions() {
		Obj a = add("a");
		try (var outer = undo.beginSession("Outer")) {
			outer.insertUndoEntry_restore(a);
			a.name = "x";
			try (var inner = undo.beginSession("Inner")) {
				inner.insertUndoEntry_restore(a);
				a.name = "y";
				// Cancelling the inner session rolls its change back to "x".
				inner.cancel();
			}
			assertEquals("x", a.name);
			// Entries recorded while ignoring are dropped, so the outer restore, taken while the
			// name was "a", is what undo applies.
			try (var ignored = outer.beginIgnoreNextUndoOps()) {
				ignored.insertUndoEntry_restore(a);
				a.name = "z";
			}
		}
		undo.performUndo();
		assertEquals("a", a.name);
		// an outermost session with nothing recorded leaves the stacks alone
		try (var s = undo.beginSession("Nothing")) { }
		assertEquals("Redo Outer", undo.getRedoName(true));
	}

	@Test
	void minorOpsKeepRedoAndPropsRestore() {
		Obj a = add("a");
		try (var s = undo.beginSession("Paint")) {
			s.insertUndoEntry_propRestore(a, COLOR);
			a.props.put("color", "red");
		}
		// no value before the change: nothing to restore, so nothing was recorded
		assertEquals("Add a", undo.getUndoName(false));
		// Giving the prop a value first gives the Repaint session something to restore.
		a.props.put("color", "red");
		try (var s = undo.beginSession("Repaint")) {
			s.insertUndoEntry_propRestore(a, COLOR);
			a.props.put("color", "blue");
		}
		undo.performUndo();
		assertEquals("red", a.props.get("color"));
		try (var s = undo.beginSession("Select")) {
			// A selection entry is minor: it keeps the redo stack and does not become the last
			// major undo, while the Add of b that follows clears redo.
			s.insertUndoEntry_restoreSelection(med);
		}
		assertTrue(undo.canRedo());
		assertFalse(undo.lastMajorUndo().getName().equals("Select"));
		add("b");
		assertFalse(undo.canRedo());
	}

	@Test
	void brokenChainAndIntercepts() {
		Obj a = add("a");
		try (var s = undo.beginSession("Root paint")) {
			s.insertUndoEntry_propRestore(root, COLOR);
			s.insertUndoEntry_restore(a);
			a.name = "q";
		}
		// The root's empty property restore breaks the session, and afterwards not even the
		// earlier Add can be undone.
		assertFalse(undo.canUndo());
		rename(a, "r");
		// The next ordinary rename records normally again.
		assertTrue(undo.canUndo());

		List<UndoFramework.UndoOp> seen = new ArrayList<>();
		try (var s = undo.beginSession("Intercepted");
				var i = s.beginInterceptOps(op -> { seen.add(op); return UndoFramework.MAJOR_EMPTY_OP; })) {
			s.insertUndoEntry_restore(a);
			a.name = "s";
		}
		// The interceptor sees the single op and puts MAJOR_EMPTY_OP in its place, so undo leaves
		// the name at "s".
		assertEquals(1, seen.size());
		undo.performUndo();
		assertEquals("s", a.name);
	}
}
