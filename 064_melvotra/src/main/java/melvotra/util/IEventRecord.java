package melvotra.util;

import java.util.Collection;
import java.util.Set;
import java.util.function.Predicate;

/**
 * A record of objects that were added, removed or changed, with the change keys for each changed
 * object.
 */
public interface IEventRecord<ObjT> {
	/** A view of this record holding only the objects that pass the filter. */
	IEventRecord<ObjT> filter(Predicate<? super ObjT> filter);

	Set<ObjT> getAddedObjs();

	Set<ObjT> getRemovedObjs();

	/** All change keys recorded. */
	Set<Object> getChanges();

	/** Adds the change keys recorded for the object to the collection. */
	void getChanges(Object obj, Collection<Object> changes);

	/** Objects changed under any change key the filter accepts. */
	Set<ObjT> filterChanges(Predicate<Object> changeFilter);

	/** Objects changed under any of the change keys, or under any key if none is given. */
	Set<ObjT> getChangedObjs(Object... changes);

	/**
	 * True if at least one change key is recorded for the object.
	 */
	boolean isChanged(Object obj);

	/**
	 * True if this exact change key is recorded for the object.
	 */
	boolean isChanged(Object obj, Object change);

	/**
	 * True if any object in the record carries the change key.
	 */
	boolean containsChange(Object change);
}
