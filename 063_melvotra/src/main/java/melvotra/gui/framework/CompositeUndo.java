package melvotra.gui.framework;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import melvotra.gui.framework.UndoFramework.UndoOp;

/**
 * A named undo operation made of the entries recorded during one session. Performing it performs
 * the entries newest first and returns the composite of their inverses, which performed in turn
 * redoes them in the original order.
 */
public class CompositeUndo implements UndoOp {
	private final String d_name;
	private List<UndoOp> d_entries = new ArrayList<>();

	public CompositeUndo(String name) {
		d_name = name;
	}

	public String getName() {
		return d_name;
	}

	public void insertEntry(UndoOp op) {
		d_entries.add(op);
	}

	/** The position of the next entry; pass it to {@link #cancel(int)} to undo what follows. */
	public int marker() {
		return d_entries.size();
	}

	/** Performs and drops the entries from the marker on, newest first. */
	public void cancel(int marker) {
		for (int i = d_entries.size() - 1; i >= marker; --i) {
			// Each entry's own inverse is discarded, so cancelled steps cannot be redone.
			d_entries.remove(i).perform();
		}
	}

	public void clear() {
		d_entries.clear();
	}

	public boolean isEmpty() {
		return d_entries.isEmpty();
	}

	/** Ends recording; no entries can be added after this. */
	public void complete() {
		// After this, insertEntry and clear throw UnsupportedOperationException, as does cancel
		// when it has entries to drop.
		d_entries = Collections.unmodifiableList(d_entries);
	}

	@Override
	public CompositeUndo perform() {
		CompositeUndo inverse = new CompositeUndo(d_name);
		// Newest first, since later entries were recorded on the state that earlier ones left. The
		// inverses are stored in that order: with entries A, B this runs B, A, and the inverse
		// runs A', B'.
		for (int i = d_entries.size() - 1; i >= 0; --i) {
			inverse.insertEntry(d_entries.get(i).perform());
		}
		inverse.complete();
		return inverse;
	}

	/** Major when any entry is. */
	@Override
	public boolean isMajor() {
		for (UndoOp op : d_entries) if (op.isMajor()) return true;
		return false;
	}

	@Override
	public String toString() {
		return getClass().getName() + "[" + d_name + ", |entries|=" + d_entries.size() + "]";
	}
}
