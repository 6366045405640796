package melvotra.util;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Collects added, removed and changed objects in an {@link EventChannel} and hands the record to
 * the listeners when {@link #dispatch()} is called; the channel is then cleared.
 */
public class Events {
	/** Change key used when an object is changed without a specific key. */
	public final static Object EVT_GENERAL = "Events.EVT_GENERAL";

	private final EventChannel<Object> d_channel = new EventChannel<>(Object.class, true);
	private final List<Consumer<? super IEventRecord<Object>>> d_listeners = new ArrayList<>();

	public void addListener(Consumer<? super IEventRecord<Object>> l) {
		d_listeners.add(l);
	}

	public boolean changed(Object obj, Object... changes) {
		return d_channel.changed(obj, changes);
	}

	/**
	 * Hands the pending record to each listener, then clears it. Does nothing when nothing is
	 * pending. Returns true if listeners were called.
	 */
	public boolean dispatch() {
		if (d_channel.isEmpty()) return false;
		// Iterating over a copy lets a listener add listeners during dispatch; those are first
		// called on the next dispatch.
		for (var l : new ArrayList<>(d_listeners)) l.accept(d_channel);
		// Cleared only after every listener has run, so each sees the full record. If a listener
		// throws, the record stays pending.
		d_channel.eventDispatched();
		return true;
	}
}
