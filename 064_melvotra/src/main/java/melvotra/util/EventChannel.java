package melvotra.util;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * An EventRecord is essentially a collection of objects that were added, removed, or changed. An EventChannel is an EventRecord to which you can add objects. When identityObjHash is set, they are compared using IDENTITY equals and hashcode rather than the objects equals() and hashCode().
 */
public class EventChannel<ObjT> extends AEventRec<ObjT> implements Cloneable{

	public final static Object EVT_GENERAL = Events.EVT_GENERAL;

	private Set<ObjT> d_adds;
	private Set<ObjT> d_removes;
	private Map<Object,Set<ObjT>> d_changeMap;
	private final Class<ObjT> d_type;
	private final boolean d_identityObjHash;
	private final Predicate<? super ObjT> d_filter;

	/**
	 * With identityObjHash, objects are matched by reference rather than by equals() and
	 * hashCode(). The insertion-ordered sets keep dispatch order the same as the order events were
	 * recorded.
	 */
	public EventChannel(Class<ObjT> objType,boolean identityObjHash){
		d_type = objType;
		d_identityObjHash = identityObjHash;
		d_adds = newObjSet();
		d_removes = newObjSet();
		d_changeMap = new LinkedHashMap<>();
		d_filter = Predicates.alwaysTrue();
	}

	/**
	 * Shares the given sets and map with the caller instead of copying them, so a filtered view
	 * sees, and is cleared with, the channel it came from.
	 */
	protected EventChannel(Class<ObjT> type,Set<ObjT> adds,Set<ObjT> removes,Map<Object,Set<ObjT>> changeMap,boolean identityObjHash,Predicate<? super ObjT> filter){
		d_type = type;
		d_adds = adds;
		d_removes = removes;
		d_changeMap = changeMap;
		d_identityObjHash = identityObjHash;
		d_filter = filter;
	}

	@Override
	public IEventRecord<ObjT> filter(Predicate<? super ObjT> filter){
		// Always-true and always-false filters skip the wrapper: the first returns this channel
		// and the second returns the shared empty record.
		if(Predicates.alwaysTrue(filter))return this;
		if(Predicates.alwaysFalse(filter))return EmptyEventRec.INSTANCE;
		Predicate<? super ObjT> combined = filter;
		if(!Predicates.alwaysTrue(d_filter))combined = (ObjT o)->d_filter.test(o)&&filter.test(o);
		return new EventChannel<>(d_type,d_adds,d_removes,d_changeMap,d_identityObjHash,combined);
	}

	/**
	 * Deep enough that edits to the clone's adds, removes and change sets do not reach this
	 * channel. The change keys are shared.
	 */
	@Override
	protected EventChannel<ObjT> clone(){
		try{
			EventChannel<ObjT> clone = (EventChannel<ObjT>)super.clone();
			clone.d_adds = newObjSet(this.d_adds);
			clone.d_removes = newObjSet(this.d_removes);
			clone.d_changeMap = new LinkedHashMap<>(this.d_changeMap);
			clone.d_changeMap.replaceAll((change,objs)->newObjSet(objs));
			return clone;
		}catch(CloneNotSupportedException e){
			assert(false);
			return this;
		}
	}

	/**
	 * Replays adds, then changes, then removes through the normal rules, so cancellations between
	 * the two channels still apply. Returns true if anything here fired.
	 */
	public boolean mergeFrom(EventChannel<ObjT> from){
		boolean merged = false;
		merged |= added(from.d_adds);
		for(Map.Entry<Object,Set<ObjT>> entry:from.d_changeMap.entrySet()){
			merged |= changed(entry.getValue(),entry.getKey());
		}
		merged |= removed(from.d_removes);
		return merged;
	}

	public Class<ObjT> getObjectType(){return d_type;}

	public Predicate<? super ObjT> getFilter(){return d_filter;}

	public boolean handlesSubType(Class type){
		return type.isAssignableFrom(d_type);
	}

	protected Set<ObjT> newObjSet(){
		return newObjSet(Collections.emptySet());
	}
	protected Set<ObjT> newObjSet(Collection<ObjT> existing){
		return d_identityObjHash?new LinkedIdentityHashSet<>(existing):new LinkedHashSet<>(existing);
	}

	// return true if the event will fire as a result
	public boolean added(ObjT obj){
		// An add cancels a pending remove of the same object. For example, remove(x) then add(x)
		// leaves x neither removed nor added, but records it as changed.
		if(!d_removes.remove(obj)){
			d_adds.add(obj);
			return true;
		}else{//re-adding a removed object is reported as a change to it
			return changed(obj);
		}
	}

	// return true if the event will fire as a result
	public boolean added(ObjT... objs){
		boolean evtFired = false;
		for(ObjT obj:objs){
			if(added(obj))evtFired = true;
		}
		return evtFired;
	}

	// return true if the event will fire as a result
	public boolean added(Collection<? extends ObjT> objs){
		boolean evtFired = false;
		for(ObjT obj:objs){
			if(added(obj))evtFired = true;
		}
		return evtFired;
	}

	//remove all changes for whom it is listed as a changed object
	private void removeChangesTo(ObjT obj){
		for(Iterator<Map.Entry<Object,Set<ObjT>>> changeIt = d_changeMap.entrySet().iterator();changeIt.hasNext();){
			Map.Entry<Object,Set<ObjT>> entry = changeIt.next();
			Set<ObjT> objs = entry.getValue();
			if(objs.remove(obj)){
				if(objs.isEmpty())changeIt.remove();
			}
		}
	}

	/**
	 * Returns false when the object was already listed under this change.
	 */
	private boolean addChangeTo(ObjT obj,Object change){
		Set<ObjT> changedObjs = d_changeMap.get(change);
		if(changedObjs==null){
			changedObjs = newObjSet();
			d_changeMap.put(change, changedObjs);
		}
		return changedObjs.add(obj);
	}

	// return true if the event will fire as a result
	public boolean removed(ObjT obj){
		// A remove cancels a pending add, so add(x) then remove(x) records nothing and returns
		// false. Otherwise any pending changes to the object are dropped, because a removed object
		// has nothing left to change.
		if(!d_adds.remove(obj)){
			removeChangesTo(obj);
			d_removes.add(obj);
			return true;
		}else return false;
	}

	// return true if the event will fire as a result
	public boolean removed(ObjT... objs){
		boolean evtFired = false;
		for(ObjT obj:objs)evtFired |= removed(obj);
		return evtFired;
	}

	// return true if the event will fire as a result
	public boolean removed(Collection<? extends ObjT> objs){
		boolean evtFired = false;
		for(ObjT obj:objs)evtFired |= removed(obj);
		return evtFired;
	}

	// return true if the event will fire as a result
	public boolean changed(ObjT obj,Object... changes){
		 //If an object has been added or removed, then changes to this object are noise because the object will either no longer exist, or is ambiguous whether its latest addition or removal
		if(d_adds.contains(obj)||d_removes.contains(obj))return false;
		boolean modified = false;
		// A call with no change keys is recorded under EVT_GENERAL.
		if(changes.length==0){
			modified |= addChangeTo(obj,EVT_GENERAL);
		}else for(Object change:changes){
			modified |= addChangeTo(obj,change);
		}
		return modified;
	}

	// return true if the event will fire as a result
	public boolean changed(Collection<? extends ObjT> objs,Object... changes){
		boolean evtFired = false;
		for(ObjT obj:objs)evtFired |= changed(obj, changes);
		return evtFired;
	}

	private Set<ObjT> filter(Set<ObjT> objs){
		// Always-true and always-false filters skip the per-element filtering.
		return Predicates.alwaysTrue(d_filter)?objs:(Predicates.alwaysFalse(d_filter)?Collections.emptySet():theUtil.filter(objs,d_filter));
	}

	@Override
	public Set<ObjT> getAddedObjs() {
		return filter(Collections.unmodifiableSet(d_adds));
	}

	public boolean isAdded(Object o){
		return d_type.isInstance(o)&&d_filter.test(d_type.cast(o))&&d_adds.contains(o);
	}

	public boolean isAddedThisType(ObjT o){
		assert(d_type.isInstance(o));
		return d_filter.test(o)&&d_adds.contains(o);
	}

	@Override
	public Set<ObjT> getRemovedObjs() {
		return filter(Collections.unmodifiableSet(d_removes));
	}

	public boolean isRemoved(Object o){
		return d_type.isInstance(o)&&d_filter.test(d_type.cast(o))&&d_removes.contains(o);
	}
	public boolean isRemovedThisType(ObjT o){
		assert(d_type.isInstance(o));
		return d_filter.test(o)&&d_removes.contains(o);
	}

	@Override
	public Set<Object> getChanges() {
		// With a real filter, only the change keys that still have at least one object passing the
		// filter are returned.
		if(d_changeMap.isEmpty()||Predicates.alwaysTrue(d_filter)){
			return Collections.unmodifiableSet(d_changeMap.keySet());
		}else{
			return theUtil.map(theUtil.filter(d_changeMap.entrySet(),e->!filter(e.getValue()).isEmpty()),e->e.getKey());
		}
	}

	@Override
	public void getChanges(Object obj, Collection<Object> changes) {
		// Objects of another type are not filtered here; they simply never match the change sets.
		if(d_type.isInstance(obj)&&!d_filter.test((ObjT)obj))return;
		for(Map.Entry<Object,Set<ObjT>> entry:d_changeMap.entrySet()){
			if(entry.getValue().contains(obj))changes.add(entry.getKey());
		}
	}

	@Override
	public Set<ObjT> filterChanges(Predicate<Object> changeFilter){
		// Returns the shared first accepted set when only one change key passes, and builds a new
		// set only when a second one passes.
		if(d_changeMap.isEmpty()||changeFilter==Filters.rejectAll())return Collections.EMPTY_SET;
		int acceptedCount=0;
		Set<ObjT> objs = Collections.EMPTY_SET;
		for(Map.Entry<Object,Set<ObjT>> entry:d_changeMap.entrySet()){
			if(!changeFilter.test(entry.getKey()))continue;
			if(acceptedCount==0){
				objs = filter(entry.getValue());
			}else{
				if(acceptedCount==1){
					//the first accepted set is shared, so copy it before merging more into it
					Set<ObjT> newObjs = newObjSet();
					newObjs.addAll(filter(objs));
					objs = newObjs;
				}
				objs.addAll(filter(entry.getValue()));
			}
			acceptedCount++;
		}
		return objs;
	}

	public Set<ObjT> getChangedObjs(Object change){
		Set<ObjT> changedObjs = d_changeMap.get(change);
		if(changedObjs==null)return Collections.EMPTY_SET;
		return filter(changedObjs);
	}

	@Override
	public Set<ObjT> getChangedObjs(Object... changes) {
		if(d_changeMap.isEmpty())return Collections.EMPTY_SET;
		// With no change keys given, returns the union over all changes. A single change key
		// returns its set directly, without copying.
		if(changes.length==0){
			if(d_changeMap.size()==1){
				return filter(d_changeMap.values().iterator().next());
			}else{
				Set<ObjT> allObjs = newObjSet();
				for(Set<ObjT> objs:d_changeMap.values()){
					allObjs.addAll(filter(objs));
				}
				return allObjs;
			}
		}else if(changes.length==1){
			return getChangedObjs(changes[0]);
		}
		Set<ObjT> objs = newObjSet();
		for(Object change:changes){
			Set<ObjT> changedObjs = d_changeMap.get(change);
			if(changedObjs!=null){
				objs.addAll(filter(changedObjs));
			}
		}
		return objs;
	}

	public boolean isChangedThisType(ObjT obj){
		return isChangedThisType(obj, Predicates.alwaysTrue());
	}
	public boolean isChangedThisType(ObjT obj,Predicate<Object> changeFilter){
		if(!d_filter.test(obj))return false;
		// EVT_GENERAL changes always count, whatever the change filter accepts.
		return d_changeMap.entrySet().stream().filter(entry->entry.getKey()==EVT_GENERAL||changeFilter.test(entry.getKey()))
				.anyMatch(entry->entry.getValue().contains(obj));
	}

	@Override
	public boolean isChanged(Object obj){
		return d_type.isInstance(obj)&&isChangedThisType(d_type.cast(obj));
	}

	public boolean isChangedThisType(ObjT obj,Object change){
		if(!d_filter.test(obj))return false;
		return d_changeMap.getOrDefault(change,Collections.emptySet()).contains(obj);
	}

	@Override
	public boolean isChanged(Object obj,Object change){
		return d_type.isInstance(obj)&&isChangedThisType(d_type.cast(obj),change);
	}

	@Override
	public boolean containsChange(Object change) {
		Set<ObjT> changedObjs = d_changeMap.get(change);
		if(changedObjs==null)return false;
		return !filter(changedObjs).isEmpty();
	}

	/**
	 * Clears the recorded adds, removes and changes.
	 */
	protected void eventDispatched(){
		d_adds.clear();
		d_removes.clear();
		d_changeMap.clear();
	}

	@Override
	public String toString() {
		return "EventChannel of "+d_type;
	}
}
