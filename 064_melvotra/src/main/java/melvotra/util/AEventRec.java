package melvotra.util;

/**
 * Base of event records.
 */
public abstract class AEventRec<ObjT> implements IEventRecord<ObjT> {

	/** True if nothing was added, removed or changed. */
	public boolean isEmpty() {
		// The record is empty only when all three sets are empty.
		return getAddedObjs().isEmpty() && getRemovedObjs().isEmpty() && getChanges().isEmpty();
	}
}
