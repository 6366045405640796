/*
 * EmptyEventRec is an event record that always answers as empty. Every set it returns is an
 * immutable empty set, every query returns false, filter returns the record itself, and isEmpty,
 * inherited from AEventRec, is therefore true.
 */
package melvotra.util;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.function.Predicate;

/**
 * An event record with nothing in it.
 */
@SuppressWarnings("rawtypes")
public class EmptyEventRec<ObjT> extends AEventRec<ObjT> {
	/**
	 * The raw type lets one instance serve any element type through an unchecked cast, and the
	 * private constructor leaves this as the only instance.
	 */
	public static final EmptyEventRec INSTANCE = new EmptyEventRec();

	private EmptyEventRec() { }

	/**
	 * Filtering an empty record can only give an empty record, so it returns itself.
	 */
	@Override
	public IEventRecord<ObjT> filter(Predicate<? super ObjT> filter) { return this; }
	@Override
	public Set<ObjT> getAddedObjs() { return Collections.emptySet(); }
	@Override
	public Set<ObjT> getRemovedObjs() { return Collections.emptySet(); }
	@Override
	public Set<Object> getChanges() { return Collections.emptySet(); }
	/**
	 * The collection passed in is left unchanged.
	 */
	@Override
	public void getChanges(Object obj, Collection<Object> changes) { }
	@Override
	public Set<ObjT> filterChanges(Predicate<Object> changeFilter) { return Collections.emptySet(); }
	@Override
	public Set<ObjT> getChangedObjs(Object... changes) { return Collections.emptySet(); }
	@Override
	public boolean isChanged(Object obj) { return false; }
	@Override
	public boolean isChanged(Object obj, Object change) { return false; }
	@Override
	public boolean containsChange(Object change) { return false; }
}
