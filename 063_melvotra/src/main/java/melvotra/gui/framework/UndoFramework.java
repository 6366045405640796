/*
 * Keeps undo and redo history for edits to domain objects, recording each user action as a
 * CompositeUndo built from smaller UndoOp entries. Callers open an UndoSession, or the older
 * beginUndo/endUndo pair, which can nest; entries pushed while the outermost level is open go into
 * one current op, which is pushed onto the undo stack when that level ends, if it holds any
 * entries. Every UndoOp's perform changes the model through the ICallback and returns its inverse,
 * so undo moves ops from the undo stack to the redo stack and redo moves them back. Interceptors
 * can wrap entries before they are stored, and breakChain wipes both stacks when a change cannot
 * be undone.
 */
package melvotra.gui.framework;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.Stack;

import melvotra.Intl;
import melvotra.gui.IDomainObject;
import melvotra.gui.Mediator;
import melvotra.util.Events;
import melvotra.util.MajorMinorBoundedStack;
import melvotra.util.PropValue;
import melvotra.util.TypedProp;
import melvotra.util.theUtil;

/** Undo implementation
 * @param <MedT> Mediator type
 * @param <ObjT> Domain object interface type 
 * @param <GroupT> Domain object type that contains other objects
 * @param <UndoImpl> Concrete implementer
 */
public class UndoFramework <
		MedT extends Mediator,
		ObjT extends IDomainObject<MedT>,
		GroupT extends ObjT,
		UndoImpl extends UndoFramework<MedT, ObjT, GroupT, UndoImpl>> {

	/**
	 * Marker class whose single instance, UNDO_STATUS, tags change events so listeners can tell
	 * undo status changes apart.
	 */
	public static class UndoStatus { }
	public final static UndoStatus UNDO_STATUS = new UndoStatus();
	public final static Object UNDO_REDO = "Undo.UNDO_REDO";
	/**
	 * Read once when the class loads; only controls the indented trace output from print.
	 */
	private static boolean DEBUG_PRINT = theUtil.testSystemProp("Undo.debug");
	
	/**
	 * Both stacks classify entries with UndoOp::isMajor, so their bounds apply separately to major
	 * and minor ops.
	 */
	private final MajorMinorBoundedStack<CompositeUndo> STACK_UNDO = new MajorMinorBoundedStack<>(5, 5, UndoOp::isMajor);
	private final MajorMinorBoundedStack<CompositeUndo> STACK_REDO = new MajorMinorBoundedStack<>(5, 5, UndoOp::isMajor);
	/**
	 * Null whenever no session is recording; created by the first beginUndo while ACCEPTING is
	 * true and cleared by the outermost endUndo or by breakChain.
	 */
	private CompositeUndo CURRENT_OP = null;
	/**
	 * position is the value CURRENT_OP.marker() gave when a nesting level began, used to cancel
	 * that level's entries; recording false makes accepting() refuse entries at that level.
	 */
	private record Marker (int position, boolean recording) {  }
	/**
	 * One marker per open begin call, so its size is the nesting depth and an empty stack means no
	 * session is open.
	 */
	private final Stack<Marker> CURRENT_OP_MARKERS = new Stack<>();
	/**
	 * The newest interceptor is at the front and is the only one applied; the identity interceptor
	 * added in the constructor stays at the bottom.
	 */
	private final Deque<IOpInterceptor> d_interceptors = new ArrayDeque<>();
	
	/**
	 * Supplied by the callback; wrapped by WriteLock so it can be used in try-with-resources.
	 */
	public interface IWriteLock {
		void close();
	}
	
	/**
	 * Scoped handle for one nesting level: creating a valid session calls beginUndo and closing it
	 * calls endUndo once. An invalid session, from beginPhantomOps, opens no level and its insert
	 * and restore-entry methods do nothing, while the op factories and beginInterceptOps still
	 * work.
	 */
	public class UndoSession implements AutoCloseable {
		private boolean d_valid = true;
		private boolean d_keep = true;
		protected UndoSession(String actionName, boolean valid, boolean record) {
			d_valid = valid;
			if (valid)
				UndoFramework.this.beginUndo(actionName, record);
		}
		/**
		 * Cast to the concrete implementer type given by the self-referencing type parameter.
		 */
		public UndoImpl stack() { return (UndoImpl) UndoFramework.this; }
		
		/** Cancel all changes made under this instance when it is closed. */
		public boolean cancel() {
			// Only sets a flag; the entries are discarded when close passes false to endUndo.
			// Returns whether the session can still be closed, so a closed or phantom session
			// returns false.
			d_keep = false;
			return d_valid;
		}
		
		@Override
		public void close() {
			// Clearing d_valid first makes a second close a no-op, so the level is ended exactly
			// once.
			if (d_valid) {
				d_valid = false;
				UndoFramework.this.endUndo(d_keep);
			}
		}
		
		public UndoSession beginIgnoreNextUndoOps( ) {
			// A phantom or closed session returns itself, whose close does nothing, so no nesting
			// level is opened.
			if (!d_valid) return this;
			return UndoFramework.this.beginIgnoreNextUndoOps();
		}
		
		/**
		 * Not gated by d_valid, so interception also starts for phantom or closed sessions.
		 */
		public InterceptSession beginInterceptOps(IOpInterceptor interceptor) {
			return UndoFramework.this.beginIntercept(interceptor);
		}
		
		/** Returns an op that restores the object to its current snapshot. */
		public UndoOp getRestoreAllOp(ObjT obj) { return UndoFramework.this.getRestoreAll(obj); }
		public UndoOp getRestoreAllOp(ObjT obj, Object momento) { return UndoFramework.this.getRestoreAll(obj, momento); }
		public UndoOp getRestorePropOp(ObjT obj, TypedProp<?> prop) { return UndoFramework.this.getRestoreProp(obj, List.of(prop)); }
		public <PropT> UndoOp newPropRestoreOp(TypedProp<PropT> prop, ObjT ce) {
			return UndoFramework.this.newPropRestoreOp(prop, ce);
		}
		
		public void insertEntry_breakChain() {
			if (!d_valid) return;
			UndoFramework.this.breakChain();
		}
		
		public void insertEntry(UndoOp op) {
			if (!d_valid) return;
			UndoFramework.this.pushEntry(op);
		}
		
		public void insertUndoEntry_add(MedT domain, Collection<? extends ObjT> objs) {
			if (!d_valid) return;
			UndoFramework.this.pushEntry_add(domain, objs);
		}
		
		public void insertUndoEntry_add(MedT domain, @SuppressWarnings("unchecked") ObjT... objs) {
			if (!d_valid) return;
			UndoFramework.this.pushEntry_add(domain, objs);
		}
		
		public void insertUndoEntry_delete(GroupT parent, Collection<? extends ObjT> objs) {
			if (!d_valid) return;
			UndoFramework.this.pushEntry_delete(parent, objs);
		}
		
		public void insertUndoEntry_delete(GroupT parent, @SuppressWarnings("unchecked") ObjT... objs) {
			if (!d_valid) return;
			UndoFramework.this.pushEntry_delete(parent, objs);
		}
		
		public void insertUndoEntry_deletePreserveIx(GroupT parent, Collection<? extends ObjT> objs, int ix) {
			if (!d_valid) return;
			UndoFramework.this.pushEntry_deletePreserveIx(parent, objs, ix);
		}
		
		public void insertUndoEntry_deletePreserveIx(GroupT parent, ObjT obj, int ix) {
			if (!d_valid) return;
			UndoFramework.this.pushEntry_deletePreserveIx(parent, obj, ix);
		}
		
		public void insertUndoEntry_insert(MedT domain, ObjT obj) {
			if (!d_valid) return;
			UndoFramework.this.pushEntry_insert(domain, obj);
		}
		
		public void insertUndoEntry_propRestore(Collection<? extends ObjT> objs, TypedProp<?> prop) {
			if (!d_valid) return;
			// accepting() is checked once up front, before looping over the objects.
			if (!UndoFramework.this.accepting()) return;
			for (var o : objs) UndoFramework.this.pushEntry_propRestore(o, prop);
		}
		
		public void insertUndoEntry_propRestore(ObjT obj, Collection<? extends TypedProp<?>> props) {
			if (!d_valid) return;
			UndoFramework.this.pushEntry_propRestore(obj, props);
		}
		
		public void insertUndoEntry_propRestore(ObjT obj, TypedProp<?> prop) {
			if (!d_valid) return;
			UndoFramework.this.pushEntry_propRestore(obj, prop);
		}
		
		public void insertUndoEntry_restore(Collection<? extends ObjT> objs) {
			if (!d_valid) return;
			UndoFramework.this.pushEntry_restore(objs);
		}
		
		public void insertUndoEntry_restore(ObjT obj) {
			if (!d_valid) return;
			UndoFramework.this.pushEntry_restore(obj);
		}
		
		public void insertUndoEntry_restore(ObjT obj, Object momento) {
			if (!d_valid) return;
			UndoFramework.this.pushEntry_restore(obj, momento);
		}
		
		public void insertUndoEntry_restoreSelection(MedT md) {
			if (!d_valid) return;
			UndoFramework.this.pushEntry_restoreSelection(md);
		}
	}
	
	/**
	 * An operation and its inverse form a pair: perform applies one and returns the other, which
	 * is stored on the opposite stack.
	 */
	public interface UndoOp {
		/** Perform the operation; return the undo operation created. */
		UndoOp perform();
		boolean isMajor();
	}

	///////////////////////////////////////////////////////////////////////////// State 
	/** False after the chain is broken, until the outermost session ends. */
	private boolean ACCEPTING = true;

	private final ICallback<MedT, ObjT, GroupT> d_callback; 
	/**
	 * Called after every change to either stack so listeners can refresh undo and redo names and
	 * enabled states.
	 */
	protected void fireChangeEvt() {
		d_callback.getEvents().changed(UNDO_STATUS, UNDO_REDO);
	}

	private static class WriteLock implements AutoCloseable {
		private final IWriteLock d_base;
		private WriteLock(IWriteLock base) { d_base = base; }
		@Override
		public void close() { d_base.close(); }
	}
	/**
	 * Takes the lock from the callback immediately; the returned wrapper releases it on close.
	 */
	private WriteLock lockWrite() { return new WriteLock(d_callback.lockWrites()); }
	
	/** Undo the last completed operation; does nothing if there is none. */
	public void performUndo() {
		try (var lock = lockWrite()) {
			if (!canUndo()) return;
			// Nothing is pushed onto the undo stack by this; the inverse goes to the redo stack so
			// the step can be redone.
			var undoTo = STACK_UNDO.pop();
			var currentState = undoTo.perform();
			// Performing an operation returns its inverse, which becomes the redo entry.
			STACK_REDO.push(currentState);
			fireChangeEvt();
		}
	}

	/** Undo operations until the supplied one has been undone or nothing is left to undo. */
	public void performUndoThrough(UndoOp op) {
		// The whole loop holds one lock and fires a single change event at the end, even when
		// nothing was undone.
		try (var lock = lockWrite()) {
			UndoOp lastUndone = null;
			// Stops after the popped op is the given one by identity; if that op is not on the
			// stack, everything is undone.
			while (canUndo() && lastUndone != op) {
				lastUndone = STACK_UNDO.pop();
				var currentState = lastUndone.perform();
				STACK_REDO.push((CompositeUndo) currentState);
			}
			fireChangeEvt();
		}
	}

	/** Redo the last undone operation; does nothing if there is none. */
	public void performRedo() {
		try (var lock = lockWrite()) {
			if (!canRedo()) return;
			var redoTo = STACK_REDO.pop();
			var currentState = redoTo.perform();
			STACK_UNDO.push(currentState);
			fireChangeEvt();
		}
	}

	/** Redo operations until the supplied one has been redone or nothing is left to redo. */
	public void performRedoThrough(UndoOp op) {
		try (var lock = lockWrite()) {
			UndoOp lastRedone = null;
			// Mirrors performUndoThrough: stops when op itself has been redone, by identity, or
			// the redo stack is empty.
			while (canRedo() && lastRedone != op) {
				lastRedone = STACK_REDO.pop();
				var currentState = lastRedone.perform();
				STACK_UNDO.push((CompositeUndo) currentState);
			}
			fireChangeEvt();
		}
	}

	///////////////////////////////////////////////////////////////////////////// Interface 
	public UndoFramework(ICallback<MedT, ObjT, GroupT> callback) {
		d_callback = callback;
		// Base identity interceptor, so intercept always finds a front element while interceptor
		// sessions are closed in balance.
		d_interceptors.addFirst(op -> op);
	}
	
	/**
	 * Everything that touches the domain model goes through this interface, so the framework
	 * itself only moves ops between stacks.
	 */
	public interface ICallback <
			MedT extends Mediator,
			ObjT extends IDomainObject<MedT>,
			GroupT extends ObjT> {
		
		Events getEvents();
		
		/** Lock held while undo operations are performed. */
		IWriteLock lockWrites();
		
		Class<GroupT> getGroupType();
		Class<ObjT> getObjType();
		
		ObjT getSelection(MedT domain);
		/**
		 * The result is checked against getGroupType before use; parents of any other type are
		 * skipped by the callers.
		 */
		Object getParent(MedT domain, Object part);
		int indexOf(MedT domain, GroupT parent, ObjT part);
		void removeAll(GroupT parent, Collection<? extends ObjT> items);
		/** Add the items to the parent, at the given index if present. */
		void addAll(GroupT parent, Collection<? extends ObjT> items, OptionalInt ix);
		boolean contains(GroupT parent, ObjT obj);
		boolean canAdd(GroupT parent, ObjT obj);
		/** A name for the entity. For debugging. */
		String getName(ObjT obj);
		Object getRestoreObj(ObjT obj);
		void restoreFrom(ObjT obj, Object momento);
		
		<T> PropValue<T> getWithDetails(ObjT obj, TypedProp<T> prop);
		<T> void set(ObjT obj, TypedProp<T> prop, T val);
		
		/**
		 * An empty Optional makes pushEntry_propRestore call breakChain; an EmptyOp result is
		 * dropped without being recorded.
		 */
		Optional<UndoOp> getUndoOpPropRestore(ObjT obj, Collection<? extends TypedProp<?>> props);
	}

	public MajorMinorBoundedStack<CompositeUndo> getUndoStack() { return STACK_UNDO; }
	public MajorMinorBoundedStack<CompositeUndo> getRedoStack() { return STACK_REDO; }

	public boolean canUndo() {
		return STACK_UNDO.size() > 0;
	}
	
	/**
	 * With nothing to undo the plain localized word is returned; otherwise prefix selects "Undo
	 * <name>" or just the action name.
	 */
	public String getUndoName(boolean prefix) {
		if (!canUndo()) return Intl.intl("Undo");
		String actionName = STACK_UNDO.peek().getName();
		return prefix ? String.format(Intl.intl("Undo %s"), actionName) : actionName;
	}
	
	public boolean canRedo() {
		return STACK_REDO.size() > 0;
	}
	
	public String getRedoName(boolean prefix) {
		if (!canRedo()) return Intl.intl("Redo");
		String actionName = STACK_REDO.peek().getName();
		return prefix ? String.format(Intl.intl("Redo %s"), actionName) : actionName;
	}
	
	/**
	 * Only a major op clears the redo stack, so minor ops such as selection restores leave redo
	 * history intact.
	 */
	private void pushNewOp(CompositeUndo op) {
		STACK_UNDO.push(op);
		if (op.isMajor()) STACK_REDO.clear();
	}	
	
	/** Some operations don't support undo; these clear the undo and redo stacks.
	 * Entries pushed until the outermost session ends are ignored. */
	public void breakChain() {
		// ACCEPTING is cleared only while an op is being recorded, so entries from the rest of the
		// outermost session are refused; outside a session it stays true.
		if (canAccept()) ACCEPTING = false;
		STACK_UNDO.clear();
		STACK_REDO.clear();
		// Dropping the current op means the outermost endUndo stores nothing for this session.
		CURRENT_OP = null;
		fireChangeEvt();
	}
	
	/**
	 * Indents by one space per open nesting level; does nothing unless the debug flag is set.
	 */
	private void print(String s) {
		if (!DEBUG_PRINT) return;
		int level = CURRENT_OP_MARKERS.size(); 
		for (int i = 0; i < level; ++i) System.out.print(" ");
		System.out.println(s);
	}
	
	/**
	 * Checks that recording is active at some level, ignoring the marker's recording flag; used
	 * where a suppressed level must still be able to clear or cancel.
	 */
	private boolean canAccept() {
		return ACCEPTING && (CURRENT_OP != null);
	}
	
	public boolean accepting() {
		// The short-circuit order matters: the marker stack is peeked only after CURRENT_OP is
		// known to be non-null, which implies at least one marker is open.
		return ACCEPTING && (CURRENT_OP != null) && CURRENT_OP_MARKERS.peek().recording;
	}
	
	public void pushEntry(UndoOp op) {
		if (!accepting()) return;
		print("pushEntry: "+op.toString());
		// Each entry goes through the current interceptor before it is added to the composite.
		CURRENT_OP.insertEntry(intercept(op));
	}

	private UndoOp intercept(UndoOp op) {
		// peekFirst returns only the newest interceptor, so interceptors are not chained.
		var curr = d_interceptors.peekFirst();
		return curr.intercept(op);
	}

	/** Clears the entries of the operation being recorded. */
	public void clearCurrentOp() {
		// Unlike pushEntry, this still clears while the innermost level is not recording.
		if (!canAccept()) return;
		CURRENT_OP.clear();
	}
	
	public UndoSession beginSession(String actionName) {
		return beginSession(actionName, true);
	}
	
	public UndoSession beginSession(String actionName, boolean record) {
		return newSession(actionName, true, record);
	}
	
	/**
	 * Opens a real nesting level with recording off, so entries pushed inside it are refused until
	 * it closes.
	 */
	public UndoSession beginIgnoreNextUndoOps() {
		return beginSession("", false);
	}
	
	/**
	 * Opens no nesting level at all; the returned session ignores its insert calls and its close
	 * does nothing.
	 */
	public UndoSession beginPhantomOps() {
		return newSession("", false, true);
	}
	
	/**
	 * Single construction point for sessions, overridable so implementers can return their own
	 * session type.
	 */
	protected UndoSession newSession(String actionName, boolean valid, boolean record) {
		return new UndoSession(actionName, valid, record);
	}
	
	@Deprecated public void beginUndo(String actionName) { beginUndo(actionName, true); }
	@Deprecated public void beginUndo(String actionName, boolean record) {
		// After breakChain, ACCEPTING is false, so nested begins create no new op until the
		// outermost session ends.
		if (CURRENT_OP == null && ACCEPTING) CURRENT_OP = new CompositeUndo(actionName);
		// With no op being recorded the position is 0 and is never used, because endUndo returns
		// before cancelling.
		int marker = CURRENT_OP == null ? 0 : CURRENT_OP.marker();
		CURRENT_OP_MARKERS.push(new Marker(marker, record));
		if (canAccept()) print("begin()");
	}
	
	@Deprecated public void endUndo() { endUndo(true); }
	
	/** Close the most recent opened beginUndo call.
	 * @param keepLast set to false to discard items stored since the last beginUndo() call */
	@Deprecated public void endUndo(boolean keepLast) {
		// Throws EmptyStackException when called without a matching beginUndo, as
		// java.util.Stack.pop does.
		var lastMarker = CURRENT_OP_MARKERS.pop();
		// Restoring ACCEPTING when the outermost level closes ends the suppression started by
		// breakChain.
		if (CURRENT_OP_MARKERS.isEmpty()) ACCEPTING = true;
		// Cancelling passes the position saved when this level began to the current op and runs
		// under the write lock, as undo and redo do.
		if (!canAccept()) return;
		print("end()");
		
		if (!keepLast) 
			try (var lock = lockWrite()) { CURRENT_OP.cancel(lastMarker.position); }
		
		if (CURRENT_OP_MARKERS.isEmpty()) {
			//Outermost session ended: store the recorded operation if it has entries
			var op = CURRENT_OP;
			CURRENT_OP = null;
			
			// An outermost session that recorded nothing leaves both stacks and listeners
			// untouched.
			if (!op.isEmpty()) {
				op.complete();
				pushNewOp(op);
				fireChangeEvt();
			}
		}
	}
	
	///////////////////////////////////////////////////////////////////////////// Ops 
	public void pushEntry_delete(GroupT parent, Collection<? extends ObjT> objs) {
		if (!accepting()) return;
		pushEntry(new DelOp(parent, objs));
	}

	public void pushEntry_delete(GroupT parent, @SuppressWarnings("unchecked") ObjT... objs) {
		if (!accepting()) return;
		pushEntry_delete(parent, Arrays.asList(objs));
	}
	
	public void pushEntry_add(MedT md, @SuppressWarnings("unchecked") ObjT... objs) {
		if (!accepting()) return;
		pushEntry_add(md, Arrays.asList(objs));
	}
	
	public void pushEntry_add(MedT md, Collection<? extends ObjT> objs) {
		if (!accepting()) return;
		for (var o : objs) {
			// The parent is looked up now, when the entry is recorded, and each object gets its
			// own AddOp.
			var parent = d_callback.getParent(md, o);
			if (d_callback.getGroupType().isInstance(parent))
				pushEntry(new AddOp((GroupT) parent, List.of(o)));
		}
	}
	
	public void pushEntry_insert(MedT md, ObjT obj) {
		if (!accepting()) return;
		Object parent = d_callback.getParent(md, obj);
		if (d_callback.getGroupType().isInstance(parent)) {
			GroupT cparent = (GroupT) parent;
			// The object's current index is stored; since it is in the parent, performing the
			// entry removes it and the inverse puts it back at that index.
			pushEntry(new InsertOp(cparent, List.of(obj), d_callback.indexOf(md, cparent, obj)));
		}
	}

	/** Records a deletion that is undone by re-inserting the objects at the given index. */
	public void pushEntry_deletePreserveIx(GroupT parent, ObjT obj, int ix) {
		// Relies on the collection overload for the accepting() check.
		pushEntry_deletePreserveIx(parent, List.of(obj), ix);
	}
	public void pushEntry_deletePreserveIx(GroupT parent, Collection<? extends ObjT> objs, int ix) {
		if (!accepting()) return;
		// Performing this InsertOp re-inserts objects absent from the parent at ix, or removes
		// them if present.
		pushEntry(new InsertOp(parent, objs, ix));
	}
	
	/** Save a snapshot of the objects so they can be restored during an undo. */
	public void pushEntry_restore(Collection<? extends ObjT> objs) {
		if (!accepting()) return;
		for (var o : objs) pushEntry_restore(o);
	}
	
	public UndoOp getRestoreAll(ObjT obj) {
		// The snapshot is taken now, so undo returns the object to its state at this point.
		return new RestoreOp(obj, d_callback.getRestoreObj(obj), true);
	}
	
	public UndoOp getRestoreAll(ObjT obj, Object momento) {
		return new RestoreOp(obj, momento, true);
	}
	
	public UndoOp getRestoreProp(ObjT obj, Collection<? extends TypedProp<?>> props) {
		// No properties gives a minor no-op; one gives a single op; several are bundled into an
		// unnamed CompositeUndo.
		if (props.isEmpty()) return MINOR_EMPTY_OP;
		if (props.size() == 1) return newPropRestoreOp(props.iterator().next(), obj);
		
		var result = new CompositeUndo("");
		for (var p : props)
			result.insertEntry(newPropRestoreOp(p, obj));
		return result;
	}
	
	public void pushEntry_restore(ObjT obj) {
		if (!accepting()) return;
		pushEntry(getRestoreAll(obj));
	}
	
	public void pushEntry_restore(ObjT obj, Object momento) {
		if (!accepting()) return;
		pushEntry(getRestoreAll(obj, momento));
	}
	
	/** Save the prop value of the object so it can be restored during an undo. */
	public void pushEntry_propRestore(ObjT obj, TypedProp<?> prop) {
		pushEntry_propRestore(obj, List.of(prop));
	}
	
	/** Save the prop values of the object so they can be restored during an undo. */
	public void pushEntry_propRestore(ObjT obj, Collection<? extends TypedProp<?>> props) {
		if (!accepting()) return;
		// The callback chooses how the properties are captured, so it can build its own ops
		// instead of PropRestoreOp.
		UndoOp entry = d_callback.getUndoOpPropRestore(obj, props).orElse(null);
		//No restore op available: the undo history can't be kept consistent
		if (entry == null) breakChain();
		else {
			if (!(entry instanceof EmptyOp)) pushEntry(entry);
		}
	}
	
	public void pushEntry_restoreSelection(MedT md) {
		if (!accepting()) return;
		var sel = d_callback.getSelection(md);
		// A minor RestoreOp of the selection, so recording it on its own does not clear the redo
		// stack.
		pushEntry(new RestoreOp(sel, d_callback.getRestoreObj(sel), false));
	}

	/** Returns the most recent major undo operation. */
	public CompositeUndo lastMajorUndo() {
		var ops = STACK_UNDO.toList();
		// Scans from the end of the list toList returns back to its start and returns the first
		// major op met, or null when the stack holds only minor ops or is empty.
		for (int i = ops.size() - 1; i >= 0; --i) {
			var op = ops.get(i);
			if (op.isMajor()) return op;
		}
		return null;
	}

	/** Returns the most recent major redo operation. */
	public CompositeUndo lastMajorRedo() {
		var ops = STACK_REDO.toList();
		for (int i = ops.size() - 1; i >= 0; --i) {
			var op = ops.get(i);
			if (op.isMajor()) return op;
		}
		return null;
	}

	///////////////////////////////////////////////////////////////////////////// Operation Types 
	public class AddOp implements UndoOp {
		/**
		 * Always major; perform adds the objects with no index and returns a DelOp for the same
		 * objects.
		 */
		private final GroupT d_addTo;
		private final Collection<? extends ObjT> d_objs;
		public AddOp(GroupT addTo, Collection<? extends ObjT> objs) {
			d_addTo = addTo;
			d_objs = objs;
		}
		@Override
		public UndoOp perform() {
			// The inverse is built before the model changes; it only needs the same parent and
			// objects.
			var undo = new DelOp(d_addTo, d_objs);
			d_callback.addAll(d_addTo, d_objs, OptionalInt.empty());
			return undo;
		}
		
		@Override
		public boolean isMajor() { return true; }
		
		@Override
		public String toString() {
			String s = getClass().getName();
			if (d_addTo != null) s += " [addTo="+d_callback.getName(d_addTo);
			if (d_objs != null) s += ",|objs|="+d_objs.size()+"]";
			return s;
		}
	}
	
	/** Toggles objects in a parent: removes them if the first one is contained,
	 * otherwise adds them at the stored index. */
	public class InsertOp implements UndoOp {
		/**
		 * InsertOp is its own inverse: perform returns an InsertOp with identical data, and the
		 * model state at perform time decides which direction runs.
		 */
		private final GroupT d_parent;
		private final Object d_objects;
		private final int d_ix;
		
		/**
		 * @param parent Parent of the object
		 * @param objs The objects to insert
		 * @param ix The index at which the objects are inserted.
		 */
		public InsertOp(GroupT parent, Collection<? extends ObjT> objs, int ix) {
			// Checked only when assertions are enabled.
			assert objs.stream().allMatch(o -> d_callback.canAdd(parent, o));
			d_parent = parent;
			// A single object is stored unwrapped; an empty or larger collection is stored as
			// given and getObjs rebuilds a collection either way.
			d_objects = objs.size() == 1 ? objs.iterator().next() : objs;
			d_ix = ix; 
		}
		protected Collection<? extends ObjT> getObjs() {
			return d_objects instanceof Collection ? (Collection<? extends ObjT>) d_objects
												   : Collections.singletonList((ObjT) d_objects);
		}
		@Override
		public UndoOp perform() {
			var undo = new InsertOp(d_parent, getObjs(), d_ix);
			var objs = getObjs();
			// An empty collection changes nothing, but the returned inverse is still a valid no-op
			// entry.
			if (objs.isEmpty()) return undo;
			var obj = objs.iterator().next();
			// Only the first object is tested, so all objects are expected to be either in the
			// parent or out of it together.
			if (d_callback.contains(d_parent, obj)) {
				d_callback.removeAll(d_parent, objs);
			} else {
				d_callback.addAll(d_parent, objs, OptionalInt.of(d_ix));
			}
			return undo;
		}
		
		@Override
		public boolean isMajor() { return true; }
	}

	/** Removes objects from a group; used to undo an addition. */
	public class DelOp implements UndoOp {
		private final GroupT d_delFrom;
		private final Collection<? extends ObjT> d_objs;
		/**
		 * Both arguments must be non-null; checked only when assertions are enabled.
		 */
		public DelOp(GroupT delFrom, Collection<? extends ObjT> objs) {
			assert objs != null && delFrom != null;
			d_delFrom = delFrom;
			d_objs = objs;
		}
		@Override
		public UndoOp perform() {
			// The inverse AddOp re-adds without an index, so the objects need not return to their
			// earlier positions.
			d_callback.removeAll(d_delFrom, d_objs);
			return new AddOp(d_delFrom, d_objs);
		}
		
		@Override
		public boolean isMajor() { return true; }
		
		@Override
		public String toString() {
			String s = getClass().getName();
			if (d_delFrom != null) s += " [delFrom="+d_callback.getName(d_delFrom);
			if (d_objs != null) s += ",|objs|="+d_objs.size()+"]";
			return s;
		}
	}
	
	/** Restores an object from a saved snapshot. */
	public class RestoreOp implements UndoOp {
		private final ObjT d_obj;
		private final Object d_momento;
		private final boolean d_isMajor;
		/**
		 * isMajor is carried into every inverse, so a minor restore stays minor across undo and
		 * redo.
		 */
		public RestoreOp(ObjT obj, Object momento, boolean isMajor) {
			d_obj = obj;
			d_momento = momento;
			d_isMajor = isMajor;
		}
		
		public ObjT getObj() { return d_obj; }
		public Object getMomento() { return d_momento; }
		
		@Override
		public RestoreOp perform() {
			// The current state is snapshotted before restoring so the inverse can return to it;
			// reversing these two steps would capture the restored state instead.
			var undo = new RestoreOp(d_obj, d_callback.getRestoreObj(d_obj), d_isMajor);
			d_callback.restoreFrom(d_obj, d_momento);
			return undo;
		}
		
		@Override public boolean isMajor() { return d_isMajor; }

		@Override
		public String toString() {
			return getClass().getName()+"[obj="+d_obj.getClass().getName()+",momento="+
					d_momento.getClass().getName()+"]";
		}
	}
	
	/* ==== PropRestore op generation */
	public <PropT> UndoOp newPropRestoreOp(TypedProp<PropT> prop, ObjT ce) { return newPropRestoreOp(prop, ce, true); }
	/**
	 * Captures the property's value now; the returned op sets it back when performed.
	 */
	public <PropT> UndoOp newPropRestoreOp(TypedProp<PropT> prop, ObjT ce, boolean isMajor) {
		PropValue<PropT> val = d_callback.getWithDetails(ce, prop);
		// These checks run only when assertions are enabled; the property must be supported
		// directly by this object with a single uniform value.
		assert val.isSupported() : String.format("Attempted to get unsupported property, %s, from a %s. %s should only be used when the object locally supports the property.",
				prop.key.toString(), ce.getClass().getSimpleName(), PropRestoreOp.class.getSimpleName());
		assert val.isUniform() : String.format("Property, %s, was non-uniform when retrieved from a %s. %s should only be used when the object locally supports the property.",
				prop.key.toString(), ce.getClass().getSimpleName(), PropRestoreOp.class.getSimpleName()); 
		// When no value is present the result is MAJOR_EMPTY_OP, whatever isMajor was requested;
		// otherwise an anonymous subclass reports the requested isMajor.
		return val.isPresent() ? new PropRestoreOp<>(prop, ce, val.get()) { @Override public boolean isMajor() { return isMajor; } } : MAJOR_EMPTY_OP;
	}

	/** Restores a single property value of an object. */
	public class PropRestoreOp<PropT> implements UndoOp {
		private final TypedProp<PropT> d_prop;
		private final ObjT d_obj;
		private final PropT d_val;
		private PropRestoreOp(TypedProp<PropT> prop, ObjT ce, PropT val) {
			d_prop = prop;
			d_obj = ce;
			d_val = val;
		}
		@Override
		public UndoOp perform() {
			// The inverse is built from the current value before set runs, through the
			// two-argument overload, so the inverse is always major; if the property now has no
			// value, the inverse is an empty op.
			var undo = newPropRestoreOp(d_prop, d_obj);
			d_callback.set(d_obj, d_prop, d_val);
			return undo;
		}
		
		@Override public boolean isMajor() { return true; }
	}
	
	/**
	 * Shared instances; pushEntry_propRestore checks for EmptyOp to skip recording them.
	 */
	public static final UndoOp MAJOR_EMPTY_OP = new EmptyOp(true), MINOR_EMPTY_OP = new EmptyOp(false);
	public static class EmptyOp implements UndoOp {
		private final boolean d_major;
		public EmptyOp(boolean major) { d_major = major; }
		@Override
		public UndoOp perform() {
			// Returning itself makes undo and redo of an empty op a permanent no-op.
			return this;
		}

		@Override
		public boolean isMajor() { return d_major; }
	}
	
	/**
	 * Wraps a pair of actions; perform runs the first and returns a CustomOp with the two swapped,
	 * so undo and redo alternate between them.
	 */
	public static class CustomOp implements UndoOp {
		private final Runnable perform, undo;
		public CustomOp(Runnable perform, Runnable undo) {
			this.perform = perform;
			this.undo = undo;
		}
		
		@Override
		public UndoOp perform() {
			perform.run();
			return new CustomOp(undo, perform);
		}

		@Override
		public boolean isMajor() { return true; }
	}
	
	///////////////////////////////////////////////////////////////////////////// 
	public interface IOpInterceptor {
		/**
		 * Returns the op to record in place of delegate, which may be delegate itself.
		 */
		UndoOp intercept(UndoOp delegate);
	}
	public InterceptSession beginIntercept(IOpInterceptor interceptor) {
		// The new interceptor replaces the current one until its session closes.
		d_interceptors.addFirst(interceptor);
		return new InterceptSession();
	}
	
	public class InterceptSession implements AutoCloseable {
		private boolean d_valid = true;
		@Override
		public void close() {
			if (d_valid) {
				// Removes whichever interceptor is at the front, not necessarily the one this
				// session added, so interceptor sessions must close in reverse order of opening.
				d_interceptors.removeFirst();
				d_valid = false;
			}
		}
	}
}
