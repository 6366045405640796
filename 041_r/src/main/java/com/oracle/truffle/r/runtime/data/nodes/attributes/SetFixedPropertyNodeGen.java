/*
 * Stores one fixed-named property into a DynamicObject. Each node picks its own way of doing the
 * store at run time, using two chained caches and a fallback. execute first walks the SetAttr
 * list, whose entries serve targets whose shape already has a location for the name. It then walks
 * the SetNewAttr list, whose entries move a target from an old shape to a new one. On a miss it
 * calls executeAndSpecialize, which holds the node's lock while it finds or builds a fitting
 * entry, or rules out both caches for good and switches to setFallback. stateBits records which of
 * the three paths are active and excludeBits which are ruled out; these and the two lists are
 * shared by the unlocked fast path and the locked slow path. The top-level node and each nested
 * node keep this machinery for the name their superclass gives, while Uncached always takes the
 * fallback.
 */
package com.oracle.truffle.r.runtime.data.nodes.attributes;

import com.oracle.truffle.api.Assumption;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.object.DynamicObject;
import com.oracle.truffle.api.object.Location;
import com.oracle.truffle.api.object.Shape;
import com.oracle.truffle.r.runtime.DSLConfig;

import java.util.concurrent.locks.Lock;

/**
 * Specializing setter handed out by create(). Its four fields are read on every execute and
 * written only by executeAndSpecialize, removeSetAttrCached and removeSetNewAttrCached, each of
 * which does so while holding getLock().
 */
@GeneratedBy(SetFixedPropertyNode.class)
public final class SetFixedPropertyNodeGen extends SetFixedPropertyNode {

    /**
     * Single instance returned by getUncached. Uncached keeps no per-node state and is never
     * adopted into a tree, so one object can serve every caller.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Bit 0b1 marks the SetAttr list as active, 0b10 the SetNewAttr list and 0b100 the fallback; 0
     * means the node has not specialized yet, which sends execute straight to
     * executeAndSpecialize. Being volatile, a value stored under the lock is seen by the later
     * unlocked read at the top of execute.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * Bits 0b1 and 0b10 mark the SetAttr and SetNewAttr paths as ruled out. executeAndSpecialize
     * sets both at once when it switches to the fallback, and nothing in this class clears them,
     * so that switch is final for this node.
     */
    @CompilationFinal private volatile int excludeBits;

    /**
     * Head of a singly linked list of SetAttr entries, newest first, because each entry is built
     * with the current head as its next; null when empty, and set to null again on the fallback
     * switch.
     */
    @CompilationFinal private SetAttrCachedData attrCache;
    /**
     * Head of the list of SetNewAttr entries, each caching a transition from a shape without the
     * property to a shape with it; it grows by prepending and shrinks through
     * removeSetNewAttrCached.
     */
    @CompilationFinal private SetNewAttrCachedData newAttrCache;

    /**
     * Private so that nodes come only from create(); every field starts at 0 or null, which
     * execute treats as uninitialized.
     */
    private SetFixedPropertyNodeGen() {
    }

    @Override
    @ExplodeLoop
    public void execute(DynamicObject target, Object value) {
        // Read once into a local, so every bit test below sees the same snapshot even if another
        // thread respecializes the node meanwhile.
        int state = stateBits;
        if (state != 0 /* is-at-least-initialized */) {
            if ((state & 0b1) != 0 /* is-active SetAttr(DynamicObject, Object, Shape, Location) */) {
                // An entry is used only if its assumption holds, shapeCheck accepts the target
                // against the cached shape and canSet accepts the value for the cached location.
                // An entry that fails only the shape or the value test is passed over so the next
                // one can be tried.
                for (SetAttrCachedData s = attrCache; s != null; s = s.next) {
                    // The assumption is tested before the shape. A stale entry is therefore
                    // removed on the first call that meets it, even if it would not have matched
                    // this target.
                    if (Assumption.isValidAssumption(s.assumption0)) {
                        if (PropertyAccessNode.shapeCheck(s.shape, target)) {
                            // executeAndSpecialize builds SetAttr entries only after
                            // lookupLocation returned a non-null location, which this assertion
                            // restates.
                            assert s.location != null;
                            if (PropertyAccessNode.canSet(s.location, value)) {
                                setAttrCached(target, value, s.shape, s.location);
                                return;
                            }
                        }
                    } else {
                        // Invalidates the compiled code that had the current list built in, so the
                        // list can be changed from the interpreter.
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        // Unlinks exactly this entry under the lock; if that leaves the list
                        // empty, bit 0b1 of stateBits is cleared too.
                        removeSetAttrCached(s);
                        // Respecializes with the same arguments, so the value is still written in
                        // this call and execute must not write again.
                        executeAndSpecialize(target, value);
                        return;
                    }
                }
            }
            // Reached only when no SetAttr entry took the value, for instance when the target's
            // shape has no location for the name yet.
            if ((state & 0b10) != 0 /* is-active SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */) {
                for (SetNewAttrCachedData s = newAttrCache; s != null; s = s.next) {
                    // Both the old shape's and the new shape's assumptions must hold; if either is
                    // broken, the entry is removed the same way as a stale SetAttr entry.
                    if (Assumption.isValidAssumption(s.assumption0) && Assumption.isValidAssumption(s.assumption1)) {
                        if (PropertyAccessNode.shapeCheck(s.oldShape, target)) {
                            // SetNewAttr entries are built only when lookupLocation found nothing
                            // in the old shape, so oldLocation is null in every entry.
                            assert s.oldLocation == null;
                            // canStore is asked about the location in the new shape, where the
                            // value will go after the transition, not about the absent old
                            // location.
                            if (PropertyAccessNode.canStore(s.newLocation, value)) {
                                setNewAttrCached(target, value, s.oldShape, s.oldLocation, s.newShape, s.newLocation);
                                return;
                            }
                        }
                    } else {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        removeSetNewAttrCached(s);
                        executeAndSpecialize(target, value);
                        return;
                    }
                }
            }
            // The fallback bit is set only together with clearing both cache bits, so when this
            // test passes neither loop above has run; the fallback needs no cached data.
            if ((state & 0b100) != 0 /* is-active Fallback(Property) */) {
                setFallback(target, value);
                return;
            }
        }
        // Reached when stateBits is 0 or when no active path accepted this target and value; the
        // slow path may add an entry or switch the node to the fallback.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(target, value);
    }

    /**
     * Slow path under the node's lock. It reuses an entry that still fits, or adds one while the
     * list holds fewer entries than DSLConfig.getCacheSize(3) returns; it tries SetAttr first and
     * then SetNewAttr. If neither works, it rules out both caches and installs the fallback. Each
     * of the three write calls comes after the lock is released, and hasLock tells the outer
     * finally whether an unlock is still owed.
     */
    private void executeAndSpecialize(DynamicObject target, Object value) {
        Lock lock = getLock();
        // Set to false right before each early unlock, so the outer finally does not unlock a lock
        // this thread no longer holds.
        boolean hasLock = true;
        lock.lock();
        try {
            // Re-read under the lock, since another thread may have changed the bits or the lists
            // after execute took its snapshot.
            int state = stateBits;
            int exclude = excludeBits;
            // These copies are compared with the final values in checkForPolymorphicSpecialize.
            int oldState = state;
            int oldExclude = exclude;
            // Counting is skipped for a state of 0, where 0 is already the right count: a list's
            // bit is cleared only once that list is null, and a new node has null lists.
            int oldCacheCount = (oldState == 0 ? 0 : countCaches());
            try {
                // Passes until the fallback switch has set bit 0b1 in excludeBits; after that the
                // SetAttr path is never tried again.
                if ((exclude & (0b1 /* is-not SetAttr(DynamicObject, Object, Shape, Location) */)) == 0 /* is-not SetAttr(DynamicObject, Object, Shape, Location) && is-not Fallback(Property) */) {
                    // Number of entries passed without a match. When the walk ends at null it
                    // equals the list length, and it is then compared with the cache limit.
                    int count0 = 0;
                    SetAttrCachedData s = attrCache;
                    // The walk runs only while bit 0b1 is set. Otherwise s keeps the value of
                    // attrCache, which is then null, because the bit is cleared only once the list
                    // is empty.
                    if ((state & 0b1) != 0 /* is-active SetAttr(DynamicObject, Object, Shape, Location) */) {
                        while (s != null) {
                            if (PropertyAccessNode.shapeCheck(s.shape, target)) {
                                assert s.location != null;
                                // Unlike execute, this test lets a null assumption count as valid.
                                // A broken assumption only makes the match fail, so the stale
                                // entry stays in the list, still counts toward count0, and is left
                                // for execute to unlink.
                                if (PropertyAccessNode.canSet(s.location, value) && (s.assumption0 == null || Assumption.isValidAssumption(s.assumption0))) {
                                    break;
                                }
                            }
                            s = s.next;
                            count0++;
                        }
                    }
                    // No existing entry fits, so the node tries to build one from the target's
                    // current shape.
                    if (s == null) {
                        {
                            // The shape is read from the target and checked against it at once. If
                            // the check fails, no SetAttr entry is built and the SetNewAttr block
                            // is tried next.
                            Shape shape = PropertyAccessNode.lookupShape(target);
                            if (PropertyAccessNode.shapeCheck(shape, target)) {
                                // A null location means this shape has no slot for the name yet;
                                // that case is handled by the SetNewAttr block below.
                                Location location = PropertyAccessNode.lookupLocation(shape, getPropertyName());
                                if (location != null && PropertyAccessNode.canSet(location, value)) {
                                    Assumption assumption0 = shape.getValidAssumption();
                                    // An entry is added only while count0 is below the limit. For
                                    // example, with a limit of 3 and three entries passed, count0
                                    // is 3 and nothing is added; because the name exists in this
                                    // shape, the SetNewAttr block builds nothing either, and the
                                    // call ends in the fallback unless an existing SetNewAttr
                                    // entry fits.
                                    if (Assumption.isValidAssumption(assumption0) && (count0 < (DSLConfig.getCacheSize(3)))) {
                                        // The constructor links the new entry in front of the
                                        // current head. Its fields are all filled before attrCache
                                        // is pointed at it.
                                        s = new SetAttrCachedData(attrCache);
                                        s.shape = shape;
                                        s.location = location;
                                        s.assumption0 = assumption0;
                                        attrCache = s;
                                        // The bit is set, and the volatile stateBits stored, only
                                        // after attrCache holds the entry. A later execute that
                                        // sees bit 0b1 therefore also sees the entry.
                                        state |= 0b1 /* is-active SetAttr(DynamicObject, Object, Shape, Location) */;
                                        stateBits = state;
                                    }
                                }
                            }
                        }
                    }
                    // s is either the entry the walk found or the one just built. The lock is
                    // released first, so the write itself runs without it.
                    if (s != null) {
                        lock.unlock();
                        hasLock = false;
                        setAttrCached(target, value, s.shape, s.location);
                        return;
                    }
                }

                // Like the SetAttr block, this is skipped for good once the fallback switch has
                // set bit 0b10 in excludeBits.
                if ((exclude & (0b10 /* is-not SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */)) == 0 /* is-not SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) && is-not Fallback(Property) */) {
                    int count1 = 0;
                    SetNewAttrCachedData s1 = newAttrCache;
                    // Same walk as above over the transitions; count1 ends as the list length when
                    // nothing fits.
                    if ((state & 0b10) != 0 /* is-active SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */) {
                        while (s1 != null) {
                            if (PropertyAccessNode.shapeCheck(s1.oldShape, target)) {
                                assert s1.oldLocation == null;
                                // Each of the two assumptions may be null or valid for a match; an
                                // entry whose assumption is broken is passed over but still
                                // counted.
                                if (PropertyAccessNode.canStore(s1.newLocation, value) && (s1.assumption0 == null || Assumption.isValidAssumption(s1.assumption0)) && (s1.assumption1 == null ||
                                                Assumption.isValidAssumption(s1.assumption1))) {
                                    break;
                                }
                            }
                            s1 = s1.next;
                            count1++;
                        }
                    }
                    // A transition is built only from a shape that passes shapeCheck and has no
                    // location for the name; the new shape and its location come from
                    // defineProperty and lookupLocation.
                    if (s1 == null) {
                        {
                            // Morph to SetNewAttr.
                            Shape oldShape = PropertyAccessNode.lookupShape(target);
                            if (PropertyAccessNode.shapeCheck(oldShape, target)) {
                                Location oldLocation = PropertyAccessNode.lookupLocation(oldShape, getPropertyName());
                                if (oldLocation == null) {
                                    // defineProperty receives the value as well as the old shape
                                    // and the name; canStore below then confirms that the value
                                    // fits the location the new shape gives the name.
                                    Shape newShape = PropertyAccessNode.defineProperty(oldShape, getPropertyName(), value);
                                    Location newLocation = PropertyAccessNode.lookupLocation(newShape, getPropertyName());
                                    if (PropertyAccessNode.canStore(newLocation, value)) {
                                        // Both shapes' assumptions are captured, so execute can
                                        // drop the entry as soon as either is broken; an invalid
                                        // old shape ends the attempt before the new shape's
                                        // assumption is even taken.
                                        Assumption assumption0 = oldShape.getValidAssumption();
                                        if (Assumption.isValidAssumption(assumption0)) {
                                            Assumption assumption1 = newShape.getValidAssumption();
                                            // Same limit as the SetAttr list but counted
                                            // separately, so each list can hold up to the limit on
                                            // its own.
                                            if (Assumption.isValidAssumption(assumption1) && (count1 < (DSLConfig.getCacheSize(3)))) {
                                                s1 = new SetNewAttrCachedData(newAttrCache);
                                                s1.oldShape = oldShape;
                                                // Always null here, as the enclosing test requires;
                                                // execute's assertion relies on it.
                                                s1.oldLocation = oldLocation;
                                                s1.newShape = newShape;
                                                s1.newLocation = newLocation;
                                                s1.assumption0 = assumption0;
                                                s1.assumption1 = assumption1;
                                                newAttrCache = s1;
                                                state |= 0b10 /* is-active SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */;
                                                stateBits = state;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Writes through the found or new transition after the lock is released.
                    if (s1 != null) {
                        lock.unlock();
                        hasLock = false;
                        setNewAttrCached(target, value, s1.oldShape, s1.oldLocation, s1.newShape, s1.newLocation);
                        return;
                    }
                }

                // Neither cache fits, so both are ruled out. From now on the exclude tests at the
                // top of both blocks skip them, and this node writes only through setFallback.
                exclude |= (0b1 /* is-not SetAttr(DynamicObject, Object, Shape, Location) */ | 0b10 /* is-not SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */);
                excludeBits = exclude;
                // Dropping both lists keeps countCaches at 0 and getCost from counting old entries
                // after the switch.
                attrCache = null;
                newAttrCache = null;
                // 0xfffffffc keeps every bit except the two cache bits, and then 0b100 is added;
                // for example, 0b011 becomes (0b011 & 0xfffffffc) | 0b100 = 0b100.
                state = (state & 0xfffffffc /* remove SetAttr(DynamicObject, Object, Shape, Location), SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */) | 0b100 /* add
                                                                                                                                                                              * Fallback(Property) */;
                stateBits = state;
                // Unlocked before the write, as on the cached paths, with hasLock cleared so the
                // outer finally does not unlock again.
                lock.unlock();
                hasLock = false;
                setFallback(target, value);
            } finally {
                // Runs after each return above and after the fallback write, but only if the node
                // had been specialized before this call, so a first specialization is never
                // reported.
                if (oldState != 0 || oldExclude != 0) {
                    checkForPolymorphicSpecialize(oldState, oldExclude, oldCacheCount);
                }
            }
        } finally {
            if (hasLock) {
                // The lock is still held here only if something threw before any unlock, for
                // example lookupShape or defineProperty.
                lock.unlock();
            }
        }
    }

    /**
     * Reports a polymorphic specialization when this call changed the state or exclude bits or
     * grew the caches. For example, state 0b001 with one entry becoming 0b001 with two entries is
     * reported through the count test alone.
     */
    private void checkForPolymorphicSpecialize(int oldState, int oldExclude, int oldCacheCount) {
        int newState = stateBits;
        int newExclude = excludeBits;
        // XOR is nonzero exactly when some bit differs between the old and the new value.
        if (((oldState ^ newState) != 0 || (oldExclude ^ newExclude) != 0 || oldCacheCount < countCaches())) {
            reportPolymorphicSpecialize();
        }
    }

    /**
     * Adds up the lengths of both lists; after the fallback switch both are null and it returns 0.
     */
    private int countCaches() {
        int count = 0;
        SetAttrCachedData s = attrCache;
        while (s != null) {
            count++;
            s = s.next;
        }

        SetNewAttrCachedData s1 = newAttrCache;
        while (s1 != null) {
            count++;
            s1 = s1.next;
        }

        return count;
    }

    /**
     * Maps stateBits to a NodeCost: 0 is UNINITIALIZED, a single active path with at most one
     * entry in each list is MONOMORPHIC, and anything else is POLYMORPHIC.
     */
    public NodeCost getCost() {
        int state = stateBits;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & (state - 1)) == 0 /* is-single-active */) {
            // Reached when exactly one bit is set, since state & (state - 1) clears the lowest set
            // bit: 0b100 & 0b011 = 0, but 0b011 & 0b010 = 0b010. The fallback alone (0b100)
            // therefore counts as MONOMORPHIC, because its lists are null.
            SetAttrCachedData s = attrCache;
            SetNewAttrCachedData s1 = newAttrCache;
            if ((s == null || s.next == null) && (s1 == null || s1.next == null)) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Called from execute after a broken assumption. It unlinks the transition identical to s
     * under the lock, and an entry that is already gone leaves the list unchanged. When the list
     * ends up empty, bit 0b10 is cleared, so execute stops walking it and the next miss goes to
     * executeAndSpecialize.
     */
    void removeSetNewAttrCached(Object s) {
        Lock lock = getLock();
        lock.lock();
        try {
            SetNewAttrCachedData prev = null;
            SetNewAttrCachedData cur = newAttrCache;
            while (cur != null) {
                // Reference comparison, so only this exact entry is removed even if another entry
                // holds the same shapes.
                if (cur == s) {
                    if (prev == null) {
                        newAttrCache = cur.next;
                    } else {
                        prev.next = cur.next;
                    }
                    break;
                }
                prev = cur;
                cur = cur.next;
            }
            // Tested after the search, so the bit is also cleared if the list was already empty;
            // 0xfffffffd keeps every bit except 0b10, turning 0b011 into 0b001.
            if (newAttrCache == null) {
                stateBits &= 0xfffffffd /* remove SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */;
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * SetAttr counterpart of the method above: the same search by identity, then bit 0b1 is
     * cleared through 0xfffffffe once attrCache is null, so 0b011 becomes 0b010.
     */
    void removeSetAttrCached(Object s) {
        Lock lock = getLock();
        lock.lock();
        try {
            SetAttrCachedData prev = null;
            SetAttrCachedData cur = attrCache;
            while (cur != null) {
                if (cur == s) {
                    if (prev == null) {
                        attrCache = cur.next;
                    } else {
                        prev.next = cur.next;
                    }
                    break;
                }
                prev = cur;
                cur = cur.next;
            }
            if (attrCache == null) {
                stateBits &= 0xfffffffe /* remove SetAttr(DynamicObject, Object, Shape, Location) */;
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Each call returns a new node with its own empty lists and a state of 0.
     */
    public static SetFixedPropertyNode create() {
        return new SetFixedPropertyNodeGen();
    }

    /**
     * Returns the shared UNCACHED instance, not a new node.
     */
    public static SetFixedPropertyNode getUncached() {
        return UNCACHED;
    }

    /**
     * One SetAttr entry: the shape a target must pass shapeCheck against, the name's location in
     * that shape, and the shape's validity assumption.
     */
    @GeneratedBy(SetFixedPropertyNode.class)
    private static final class SetAttrCachedData {

        /**
         * Set when the entry is created; only removeSetAttrCached rewrites it, on the entry before
         * a removed one.
         */
        @CompilationFinal SetAttrCachedData next;
        @CompilationFinal Shape shape;
        @CompilationFinal Location location;
        /**
         * Taken from shape.getValidAssumption(); once it is invalid, execute unlinks this entry.
         */
        @CompilationFinal Assumption assumption0;

        SetAttrCachedData(SetAttrCachedData next) {
            this.next = next;
        }
    }

    /**
     * One SetNewAttr entry: a transition from oldShape, which has no location for the name, to
     * newShape as produced by defineProperty, with the name at newLocation.
     */
    @GeneratedBy(SetFixedPropertyNode.class)
    private static final class SetNewAttrCachedData {

        @CompilationFinal SetNewAttrCachedData next;
        @CompilationFinal Shape oldShape;
        /**
         * Null in every entry, since entries are made only when the old shape has no location for
         * the name; it is still passed on to setNewAttrCached.
         */
        @CompilationFinal Location oldLocation;
        @CompilationFinal Shape newShape;
        @CompilationFinal Location newLocation;
        /**
         * Validity of oldShape; assumption1 guards newShape, and execute needs both to be valid.
         */
        @CompilationFinal Assumption assumption0;
        @CompilationFinal Assumption assumption1;

        SetNewAttrCachedData(SetNewAttrCachedData next) {
            this.next = next;
        }
    }

    /**
     * Cache-free variant with no state and no lock; every call goes straight to setFallback.
     */
    @GeneratedBy(SetFixedPropertyNode.class)
    private static final class Uncached extends SetFixedPropertyNode {

        @Override
        @TruffleBoundary
        public void execute(DynamicObject target, Object value) {
            setFallback(target, value);
        }

        /**
         * Reports MEGAMORPHIC, since it keeps no per-shape specialization at all.
         */
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        /**
         * Returning false means this node is never adopted as a child in a tree, which lets the
         * single UNCACHED instance be shared.
         */
        @Override
        public boolean isAdoptable() {
            return false;
        }

    }

    /**
     * Same three-path specialization as the enclosing node, for a name passed to the superclass
     * constructor at creation. Every lookup below goes through getPropertyName(), and each
     * instance has its own bits, lists and entry types, so nodes built for different names never
     * share entries.
     */
    @GeneratedBy(SetFixedPropertyNode.SetGenericPropertyNode.class)
    public static final class SetGenericPropertyNodeGen extends SetFixedPropertyNode.SetGenericPropertyNode {

        /**
         * This node's own copy of the path bits, separate from the enclosing node's: 0b1 SetAttr,
         * 0b10 SetNewAttr, 0b100 fallback, and 0 for a node that has never run.
         */
        @CompilationFinal private volatile int stateBits;
        /**
         * Once both 0b1 and 0b10 are set here, the two cache blocks in executeAndSpecialize are
         * skipped on every later call.
         */
        @CompilationFinal private volatile int excludeBits;

        /**
         * Entries of this class's own SetAttrCachedData type, newest first.
         */
        @CompilationFinal private SetAttrCachedData attrCache;
        /**
         * Transition entries for this node's name; set to null on the fallback switch.
         */
        @CompilationFinal private SetNewAttrCachedData newAttrCache;

        /**
         * Reached only through create(String).
         */
        private SetGenericPropertyNodeGen(String name) {
            super(name);
        }

        @Override
        @ExplodeLoop
        public void execute(DynamicObject target, Object value) {
            // One volatile read per call; the tests below use the local copy.
            int state = stateBits;
            if (state != 0 /* is-at-least-initialized */) {
                if ((state & 0b1) != 0 /* is-active SetAttr(DynamicObject, Object, Shape, Location) */) {
                    // In compiled code this loop is unrolled over the entries present at compile
                    // time. Every path here that changes the list first calls
                    // transferToInterpreterAndInvalidate.
                    for (SetAttrCachedData s = attrCache; s != null; s = s.next) {
                        // Checked before the shape, so a stale entry is removed even when it would
                        // not have matched this target.
                        if (Assumption.isValidAssumption(s.assumption0)) {
                            if (PropertyAccessNode.shapeCheck(s.shape, target)) {
                                // Holds for every entry built by executeAndSpecialize, which
                                // requires a non-null location.
                                assert s.location != null;
                                // A value that canSet rejects falls through to the next entry, and
                                // after the last one control reaches the transition loop.
                                if (PropertyAccessNode.canSet(s.location, value)) {
                                    setAttrCached(target, value, s.shape, s.location);
                                    return;
                                }
                            }
                        } else {
                            // Leaves compiled code before the list is changed.
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            // Removes only this entry; the others stay, and executeAndSpecialize
                            // may reuse them.
                            removeSetAttrCached(s);
                            // The value is written inside this nested call, so execute returns
                            // without writing again.
                            executeAndSpecialize(target, value);
                            return;
                        }
                    }
                }
                // Tried for any target the SetAttr entries turned away, such as one whose shape
                // has no slot for the name.
                if ((state & 0b10) != 0 /* is-active SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */) {
                    for (SetNewAttrCachedData s = newAttrCache; s != null; s = s.next) {
                        // Both the before shape and the after shape must still be valid for the
                        // transition to be reused.
                        if (Assumption.isValidAssumption(s.assumption0) && Assumption.isValidAssumption(s.assumption1)) {
                            if (PropertyAccessNode.shapeCheck(s.oldShape, target)) {
                                // Restates how executeAndSpecialize builds these entries: only for
                                // old shapes where the name has no location.
                                assert s.oldLocation == null;
                                // Tests the value against the location in newShape, the place it
                                // will be stored.
                                if (PropertyAccessNode.canStore(s.newLocation, value)) {
                                    // Passes both shapes and both locations; oldLocation is null
                                    // in every such entry.
                                    setNewAttrCached(target, value, s.oldShape, s.oldLocation, s.newShape, s.newLocation);
                                    return;
                                }
                            }
                        } else {
                            // Same recovery as for a stale SetAttr entry: leave compiled code,
                            // unlink the entry, respecialize.
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeSetNewAttrCached(s);
                            executeAndSpecialize(target, value);
                            return;
                        }
                    }
                }
                // With the fallback bit set, both cache bits are clear and can never be set again,
                // so this is the only path execute takes from then on.
                if ((state & 0b100) != 0 /* is-active Fallback(Property) */) {
                    setFallback(target, value);
                    return;
                }
            }
            // Covers both a node that has never run and a miss on every active path.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(target, value);
        }

        /**
         * Decides and records the path for this target and value while holding getLock(), then
         * writes after releasing it, step for step like the enclosing node's executeAndSpecialize.
         * The comments below trace a first call on a new node whose target already has the name.
         */
        private void executeAndSpecialize(DynamicObject target, Object value) {
            Lock lock = getLock();
            // Becomes false before each write, so the outer finally knows the lock was already
            // released.
            boolean hasLock = true;
            lock.lock();
            try {
                int state = stateBits;
                int exclude = excludeBits;
                int oldState = state;
                int oldExclude = exclude;
                // On a first call oldState is 0, so countCaches is skipped and the baseline count
                // is 0.
                int oldCacheCount = (oldState == 0 ? 0 : countCaches());
                try {
                    // Bit 0b1 of exclude stays clear until the fallback switch, so on a first call
                    // this block always runs.
                    if ((exclude & (0b1 /* is-not SetAttr(DynamicObject, Object, Shape, Location) */)) == 0 /* is-not SetAttr(DynamicObject, Object, Shape, Location) && is-not Fallback(Property) */) {
                        int count0 = 0;
                        // On a first call the bit test fails and no walk happens, leaving s as the
                        // null attrCache.
                        SetAttrCachedData s = attrCache;
                        if ((state & 0b1) != 0 /* is-active SetAttr(DynamicObject, Object, Shape, Location) */) {
                            while (s != null) {
                                if (PropertyAccessNode.shapeCheck(s.shape, target)) {
                                    assert s.location != null;
                                    // An entry fits only if the shape check, canSet and its
                                    // assumption all pass; a null assumption is accepted here.
                                    if (PropertyAccessNode.canSet(s.location, value) && (s.assumption0 == null || Assumption.isValidAssumption(s.assumption0))) {
                                        break;
                                    }
                                }
                                s = s.next;
                                count0++;
                            }
                        }
                        // In the first-call trace s is null, so the node looks at the target's
                        // current shape.
                        if (s == null) {
                            {
                                Shape shape = PropertyAccessNode.lookupShape(target);
                                if (PropertyAccessNode.shapeCheck(shape, target)) {
                                    // In the trace the shape already has the name, so this
                                    // location is where setAttrCached will write.
                                    Location location = PropertyAccessNode.lookupLocation(shape, getPropertyName());
                                    if (location != null && PropertyAccessNode.canSet(location, value)) {
                                        Assumption assumption0 = shape.getValidAssumption();
                                        // On a first call count0 is 0, which is below any positive
                                        // limit, so a valid shape gets the node's first entry.
                                        if (Assumption.isValidAssumption(assumption0) && (count0 < (DSLConfig.getCacheSize(3)))) {
                                            // The new entry's next is the old head, which is null
                                            // on a first call.
                                            s = new SetAttrCachedData(attrCache);
                                            s.shape = shape;
                                            s.location = location;
                                            s.assumption0 = assumption0;
                                            attrCache = s;
                                            state |= 0b1 /* is-active SetAttr(DynamicObject, Object, Shape, Location) */;
                                            // After this store a first call leaves state at 0b001,
                                            // and the next execute with the same shape takes the
                                            // fast path.
                                            stateBits = state;
                                        }
                                    }
                                }
                            }
                        }
                        // s is the entry found by the walk or the one just built; either way the
                        // write runs after unlocking.
                        if (s != null) {
                            lock.unlock();
                            hasLock = false;
                            setAttrCached(target, value, s.shape, s.location);
                            return;
                        }
                    }

                    // Reaching this block means no SetAttr entry fitted or could be added, for
                    // example because the name is absent from the target's shape or the SetAttr
                    // list is full.
                    if ((exclude & (0b10 /* is-not SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */)) == 0 /*
                                                                                                                                     * is-not SetNewAttr(DynamicObject, Object, Shape, Location,
                                                                                                                                     * Shape, Location) && is-not Fallback(Property)
                                                                                                                                     */) {
                        int count1 = 0;
                        SetNewAttrCachedData s1 = newAttrCache;
                        if ((state & 0b10) != 0 /* is-active SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */) {
                            // The walk stops at the first entry whose old shape, value and
                            // assumptions all fit; count1 counts the ones passed.
                            while (s1 != null) {
                                if (PropertyAccessNode.shapeCheck(s1.oldShape, target)) {
                                    assert s1.oldLocation == null;
                                    if (PropertyAccessNode.canStore(s1.newLocation, value) && (s1.assumption0 == null || Assumption.isValidAssumption(s1.assumption0)) && (s1.assumption1 == null ||
                                                    Assumption.isValidAssumption(s1.assumption1))) {
                                        break;
                                    }
                                }
                                s1 = s1.next;
                                count1++;
                            }
                        }
                        // No cached transition fits, so one is computed from the target's current
                        // shape.
                        if (s1 == null) {
                            {
                                // Morph to SetNewAttr.
                                Shape oldShape = PropertyAccessNode.lookupShape(target);
                                if (PropertyAccessNode.shapeCheck(oldShape, target)) {
                                    Location oldLocation = PropertyAccessNode.lookupLocation(oldShape, getPropertyName());
                                    // If the name is already present but the SetAttr list was
                                    // full, this test fails and no transition is built, which
                                    // leads on to the fallback.
                                    if (oldLocation == null) {
                                        // defineProperty takes the value as well as the name;
                                        // canStore below confirms the value fits the location this
                                        // produces.
                                        Shape newShape = PropertyAccessNode.defineProperty(oldShape, getPropertyName(), value);
                                        Location newLocation = PropertyAccessNode.lookupLocation(newShape, getPropertyName());
                                        if (PropertyAccessNode.canStore(newLocation, value)) {
                                            // The old shape's assumption is taken first, and the
                                            // new shape's only if it holds, so an invalid old
                                            // shape ends the attempt early.
                                            Assumption assumption0 = oldShape.getValidAssumption();
                                            if (Assumption.isValidAssumption(assumption0)) {
                                                Assumption assumption1 = newShape.getValidAssumption();
                                                // count1 is compared with the same limit as count0
                                                // but counts only transition entries.
                                                if (Assumption.isValidAssumption(assumption1) && (count1 < (DSLConfig.getCacheSize(3)))) {
                                                    // Built in front of the current transition head.
                                                    s1 = new SetNewAttrCachedData(newAttrCache);
                                                    s1.oldShape = oldShape;
                                                    s1.oldLocation = oldLocation;
                                                    s1.newShape = newShape;
                                                    s1.newLocation = newLocation;
                                                    s1.assumption0 = assumption0;
                                                    s1.assumption1 = assumption1;
                                                    // Published only after all six fields are set.
                                                    newAttrCache = s1;
                                                    // Bit 0b10 joins any bit already set; after a
                                                    // SetAttr entry and then a transition, state is
                                                    // 0b011.
                                                    state |= 0b10 /* is-active SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */;
                                                    stateBits = state;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Writes through the found or new transition, with the lock already
                        // released.
                        if (s1 != null) {
                            lock.unlock();
                            hasLock = false;
                            setNewAttrCached(target, value, s1.oldShape, s1.oldLocation, s1.newShape, s1.newLocation);
                            return;
                        }
                    }

                    // Reached only when neither list offered or could take an entry; from here on
                    // this node writes only through setFallback.
                    exclude |= (0b1 /* is-not SetAttr(DynamicObject, Object, Shape, Location) */ | 0b10 /* is-not SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */);
                    excludeBits = exclude;
                    // Cleared together with the bits, so countCaches and getCost see empty caches
                    // afterwards.
                    attrCache = null;
                    newAttrCache = null;
                    // 0xfffffffc keeps every bit but the two cache bits, and adding 0b100 leaves
                    // state at 0b100 whichever cache bits were on before.
                    state = (state & 0xfffffffc /* remove SetAttr(DynamicObject, Object, Shape, Location), SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */) | 0b100 /*
                                                                                                                                                                                                    * add
                                                                                                                                                                                                    * Fallback(Property)
                                                                                                                                                                                                    */;
                    // The volatile store makes execute take the fallback on its next read.
                    stateBits = state;
                    lock.unlock();
                    hasLock = false;
                    // This call's write, done after unlocking.
                    setFallback(target, value);
                } finally {
                    // Skipped when oldState and oldExclude are both 0, which happens on a first
                    // call or after every entry was removed.
                    if (oldState != 0 || oldExclude != 0) {
                        checkForPolymorphicSpecialize(oldState, oldExclude, oldCacheCount);
                    }
                }
            } finally {
                // Only reached with hasLock true when an exception left the lock held.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * The node's first SetAttr entry is not reported, because the caller skips this check when
         * oldState and oldExclude are both 0.
         */
        private void checkForPolymorphicSpecialize(int oldState, int oldExclude, int oldCacheCount) {
            int newState = stateBits;
            int newExclude = excludeBits;
            if (((oldState ^ newState) != 0 || (oldExclude ^ newExclude) != 0 || oldCacheCount < countCaches())) {
                reportPolymorphicSpecialize();
            }
        }

        /**
         * Combined length of both lists, used before and after specialization to detect growth.
         */
        private int countCaches() {
            int count = 0;
            SetAttrCachedData s = attrCache;
            while (s != null) {
                count++;
                s = s.next;
            }

            SetNewAttrCachedData s1 = newAttrCache;
            while (s1 != null) {
                count++;
                s1 = s1.next;
            }

            return count;
        }

        /**
         * Node cost computed from the bits and the list heads without taking the lock.
         */
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active */) {
                SetAttrCachedData s = attrCache;
                SetNewAttrCachedData s1 = newAttrCache;
                // A list passes when it is empty or has a single entry, so state 0b010 with two
                // transitions is POLYMORPHIC.
                if ((s == null || s.next == null) && (s1 == null || s1.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Called from execute after a broken assumption. It unlinks the given transition by
         * identity and clears bit 0b10 if the list becomes empty.
         */
        void removeSetNewAttrCached(Object s) {
            Lock lock = getLock();
            lock.lock();
            try {
                SetNewAttrCachedData prev = null;
                SetNewAttrCachedData cur = newAttrCache;
                while (cur != null) {
                    // A match at the head moves the head to the next entry; otherwise the previous
                    // entry is relinked past it.
                    if (cur == s) {
                        if (prev == null) {
                            newAttrCache = cur.next;
                        } else {
                            prev.next = cur.next;
                        }
                        break;
                    }
                    prev = cur;
                    cur = cur.next;
                }
                // Tested after the search, so the bit is cleared even if the list was already
                // empty before the call.
                if (newAttrCache == null) {
                    stateBits &= 0xfffffffd /* remove SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */;
                }
            } finally {
                lock.unlock();
            }
        }

        /**
         * SetAttr counterpart of the method above; bit 0b1 is cleared when attrCache becomes null.
         */
        void removeSetAttrCached(Object s) {
            Lock lock = getLock();
            lock.lock();
            try {
                SetAttrCachedData prev = null;
                SetAttrCachedData cur = attrCache;
                while (cur != null) {
                    if (cur == s) {
                        if (prev == null) {
                            attrCache = cur.next;
                        } else {
                            prev.next = cur.next;
                        }
                        break;
                    }
                    prev = cur;
                    cur = cur.next;
                }
                if (attrCache == null) {
                    stateBits &= 0xfffffffe /* remove SetAttr(DynamicObject, Object, Shape, Location) */;
                }
            } finally {
                lock.unlock();
            }
        }

        /**
         * Separate from the enclosing class's type of the same name; inside this class the name
         * refers to this type, so entries never pass between node kinds.
         */
        @GeneratedBy(SetFixedPropertyNode.SetGenericPropertyNode.class)
        private static final class SetAttrCachedData {

            /**
             * Link to the older entry; only removeSetAttrCached rewrites it.
             */
            @CompilationFinal SetAttrCachedData next;
            @CompilationFinal Shape shape;
            @CompilationFinal Location location;
            /**
             * Must still be valid for execute to use the entry.
             */
            @CompilationFinal Assumption assumption0;

            SetAttrCachedData(SetAttrCachedData next) {
                this.next = next;
            }
        }

        /**
         * Transition entry for this node's name: oldShape as read from the target, and newShape as
         * produced by defineProperty.
         */
        @GeneratedBy(SetFixedPropertyNode.SetGenericPropertyNode.class)
        private static final class SetNewAttrCachedData {

            @CompilationFinal SetNewAttrCachedData next;
            @CompilationFinal Shape oldShape;
            /**
             * Stays null, since executeAndSpecialize builds entries only when the lookup in
             * oldShape finds nothing.
             */
            @CompilationFinal Location oldLocation;
            @CompilationFinal Shape newShape;
            @CompilationFinal Location newLocation;
            @CompilationFinal Assumption assumption0;
            /**
             * Guards newShape; assumption0 guards oldShape.
             */
            @CompilationFinal Assumption assumption1;

            SetNewAttrCachedData(SetNewAttrCachedData next) {
                this.next = next;
            }
        }

        /**
         * Returns a new node per call with empty caches; name goes straight to the constructor.
         */
        public static SetFixedPropertyNode.SetGenericPropertyNode create(String name) {
            return new SetGenericPropertyNodeGen(name);
        }
    }

    /**
     * Same specializing setter for the property name its superclass supplies through
     * getPropertyName(), with its own bits, lists and entry types. The comments below trace a
     * second shape arriving after one SetAttr entry exists.
     */
    @GeneratedBy(SetFixedPropertyNode.SetNamesPropertyNode.class)
    public static final class SetNamesPropertyNodeGen extends SetFixedPropertyNode.SetNamesPropertyNode {

        /**
         * Read without the lock in execute and written under it; for example, 0b011 means both
         * lists are active and the fallback is off.
         */
        @CompilationFinal private volatile int stateBits;
        /**
         * 0 until this node gives up on caching, then 0b011 from then on.
         */
        @CompilationFinal private volatile int excludeBits;

        /**
         * Grows by prepending; after shapes A and then B are cached, the list reads B, A.
         */
        @CompilationFinal private SetAttrCachedData attrCache;
        /**
         * Transitions; a target that matches an entry's old shape takes that entry's transition.
         */
        @CompilationFinal private SetNewAttrCachedData newAttrCache;

        /**
         * Takes no arguments; the name is not stored in this class.
         */
        private SetNamesPropertyNodeGen() {
        }

        /**
         * Write entry point; the walk order is the SetAttr list, then the SetNewAttr list, then
         * the fallback, and finally respecialization.
         */
        @Override
        @ExplodeLoop
        public void execute(DynamicObject target, Object value) {
            // A state of 0 skips all three tests and goes straight to executeAndSpecialize.
            int state = stateBits;
            if (state != 0 /* is-at-least-initialized */) {
                if ((state & 0b1) != 0 /* is-active SetAttr(DynamicObject, Object, Shape, Location) */) {
                    // Entries are tried in reverse order of insertion, so the most recently added
                    // shape comes first.
                    for (SetAttrCachedData s = attrCache; s != null; s = s.next) {
                        // An entry with a broken assumption ends the walk at once, whatever later
                        // entries hold.
                        if (Assumption.isValidAssumption(s.assumption0)) {
                            if (PropertyAccessNode.shapeCheck(s.shape, target)) {
                                assert s.location != null;
                                // A value that canSet rejects falls through to later entries and
                                // then to the transition list.
                                if (PropertyAccessNode.canSet(s.location, value)) {
                                    setAttrCached(target, value, s.shape, s.location);
                                    return;
                                }
                            }
                        } else {
                            // Invalidates the compiled code that had this entry built in, before
                            // the entry is unlinked.
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeSetAttrCached(s);
                            // Specializes again for this target; the write happens inside that
                            // call.
                            executeAndSpecialize(target, value);
                            return;
                        }
                    }
                }
                // In the second-shape trace, state is 0b001 and the one entry's shape check fails,
                // so control arrives here, finds bit 0b10 clear, skips the fallback test and
                // reaches executeAndSpecialize.
                if ((state & 0b10) != 0 /* is-active SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */) {
                    for (SetNewAttrCachedData s = newAttrCache; s != null; s = s.next) {
                        // Both validity assumptions are tested before the shape, so a stale
                        // transition is dropped the first time it is met.
                        if (Assumption.isValidAssumption(s.assumption0) && Assumption.isValidAssumption(s.assumption1)) {
                            if (PropertyAccessNode.shapeCheck(s.oldShape, target)) {
                                assert s.oldLocation == null;
                                // Fits only if the value can be stored at the new location.
                                if (PropertyAccessNode.canStore(s.newLocation, value)) {
                                    setNewAttrCached(target, value, s.oldShape, s.oldLocation, s.newShape, s.newLocation);
                                    return;
                                }
                            }
                        } else {
                            // Stale transition: invalidate, unlink, respecialize.
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeSetNewAttrCached(s);
                            executeAndSpecialize(target, value);
                            return;
                        }
                    }
                }
                // True only after the fallback switch, when both cache bits are clear.
                if ((state & 0b100) != 0 /* is-active Fallback(Property) */) {
                    setFallback(target, value);
                    return;
                }
            }
            // Also reached in the second-shape trace above.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(target, value);
        }

        /**
         * Locked decision step. Continuing the second-shape trace, oldState is 0b001 and
         * oldCacheCount is 1.
         */
        private void executeAndSpecialize(DynamicObject target, Object value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = stateBits;
                int exclude = excludeBits;
                int oldState = state;
                int oldExclude = exclude;
                // Counted only for a node that is already initialized; in the trace this gives 1.
                int oldCacheCount = (oldState == 0 ? 0 : countCaches());
                try {
                    // exclude is 0 in the trace, so the SetAttr block runs.
                    if ((exclude & (0b1 /* is-not SetAttr(DynamicObject, Object, Shape, Location) */)) == 0 /* is-not SetAttr(DynamicObject, Object, Shape, Location) && is-not Fallback(Property) */) {
                        // In the trace the walk passes the one entry and ends with count0 = 1 and
                        // s null.
                        int count0 = 0;
                        SetAttrCachedData s = attrCache;
                        if ((state & 0b1) != 0 /* is-active SetAttr(DynamicObject, Object, Shape, Location) */) {
                            while (s != null) {
                                if (PropertyAccessNode.shapeCheck(s.shape, target)) {
                                    assert s.location != null;
                                    // Here a broken assumption just fails the match, whereas
                                    // execute would remove the entry.
                                    if (PropertyAccessNode.canSet(s.location, value) && (s.assumption0 == null || Assumption.isValidAssumption(s.assumption0))) {
                                        break;
                                    }
                                }
                                s = s.next;
                                count0++;
                            }
                        }
                        // In the trace no entry fits, so the target's own shape is examined.
                        if (s == null) {
                            {
                                Shape shape = PropertyAccessNode.lookupShape(target);
                                if (PropertyAccessNode.shapeCheck(shape, target)) {
                                    // In the trace the target's shape has no location for the
                                    // name, so this returns null and no SetAttr entry is built.
                                    Location location = PropertyAccessNode.lookupLocation(shape, getPropertyName());
                                    if (location != null && PropertyAccessNode.canSet(location, value)) {
                                        Assumption assumption0 = shape.getValidAssumption();
                                        // Both conditions must hold; a valid shape cannot be added
                                        // to a full list.
                                        if (Assumption.isValidAssumption(assumption0) && (count0 < (DSLConfig.getCacheSize(3)))) {
                                            // Built in front of the current head, which the new
                                            // entry keeps as its next.
                                            s = new SetAttrCachedData(attrCache);
                                            s.shape = shape;
                                            s.location = location;
                                            s.assumption0 = assumption0;
                                            attrCache = s;
                                            // Marks the SetAttr path active in the local copy
                                            // before storing it.
                                            state |= 0b1 /* is-active SetAttr(DynamicObject, Object, Shape, Location) */;
                                            stateBits = state;
                                        }
                                    }
                                }
                            }
                        }
                        // Null in the trace, so control moves on to the transition block.
                        if (s != null) {
                            lock.unlock();
                            hasLock = false;
                            setAttrCached(target, value, s.shape, s.location);
                            return;
                        }
                    }

                    // Runs in the trace, since exclude is still 0.
                    if ((exclude & (0b10 /* is-not SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */)) == 0 /* is-not SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) && is-not Fallback(Property) */) {
                        // In the trace bit 0b10 was clear, so no walk happens and count1 stays 0.
                        int count1 = 0;
                        SetNewAttrCachedData s1 = newAttrCache;
                        if ((state & 0b10) != 0 /* is-active SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */) {
                            // Looks for a transition already built from the target's shape.
                            while (s1 != null) {
                                if (PropertyAccessNode.shapeCheck(s1.oldShape, target)) {
                                    assert s1.oldLocation == null;
                                    // Each of the two assumptions may be null or valid for a
                                    // match.
                                    if (PropertyAccessNode.canStore(s1.newLocation, value) && (s1.assumption0 == null || Assumption.isValidAssumption(s1.assumption0)) && (s1.assumption1 == null ||
                                                    Assumption.isValidAssumption(s1.assumption1))) {
                                        break;
                                    }
                                }
                                s1 = s1.next;
                                count1++;
                            }
                        }
                        // In the trace no transition exists yet, so one is computed.
                        if (s1 == null) {
                            {
                                // Morph to SetNewAttr.
                                Shape oldShape = PropertyAccessNode.lookupShape(target);
                                // The shape lookupShape returned must pass shapeCheck for this
                                // target before anything is built from it.
                                if (PropertyAccessNode.shapeCheck(oldShape, target)) {
                                    // Null in the trace, which is what allows a transition to be
                                    // built.
                                    Location oldLocation = PropertyAccessNode.lookupLocation(oldShape, getPropertyName());
                                    if (oldLocation == null) {
                                        // Computes newShape from the old shape, the name and the
                                        // value.
                                        Shape newShape = PropertyAccessNode.defineProperty(oldShape, getPropertyName(), value);
                                        Location newLocation = PropertyAccessNode.lookupLocation(newShape, getPropertyName());
                                        // If the value cannot be stored at its new location, no
                                        // transition is cached and the fallback follows.
                                        if (PropertyAccessNode.canStore(newLocation, value)) {
                                            Assumption assumption0 = oldShape.getValidAssumption();
                                            if (Assumption.isValidAssumption(assumption0)) {
                                                Assumption assumption1 = newShape.getValidAssumption();
                                                // In the trace count1 is 0, so a valid pair of
                                                // shapes yields the first transition.
                                                if (Assumption.isValidAssumption(assumption1) && (count1 < (DSLConfig.getCacheSize(3)))) {
                                                    // Becomes the new head of the transition list.
                                                    s1 = new SetNewAttrCachedData(newAttrCache);
                                                    s1.oldShape = oldShape;
                                                    s1.oldLocation = oldLocation;
                                                    s1.newShape = newShape;
                                                    s1.newLocation = newLocation;
                                                    s1.assumption0 = assumption0;
                                                    s1.assumption1 = assumption1;
                                                    // Published after its fields are set and before the
                                                    // bit.
                                                    newAttrCache = s1;
                                                    // In the trace state goes from 0b001 to 0b011.
                                                    state |= 0b10 /* is-active SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */;
                                                    stateBits = state;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // In the trace s1 is the new entry, so the transition write runs after
                        // unlocking.
                        if (s1 != null) {
                            lock.unlock();
                            hasLock = false;
                            setNewAttrCached(target, value, s1.oldShape, s1.oldLocation, s1.newShape, s1.newLocation);
                            return;
                        }
                    }

                    // Not reached in the trace; reached only when neither block produced a usable
                    // entry.
                    exclude |= (0b1 /* is-not SetAttr(DynamicObject, Object, Shape, Location) */ | 0b10 /* is-not SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */);
                    excludeBits = exclude;
                    // With both lists cleared, the earlier entries are no longer reachable from
                    // this node.
                    attrCache = null;
                    newAttrCache = null;
                    // Leaves 0b100 whichever cache bits were on before.
                    state = (state & 0xfffffffc /* remove SetAttr(DynamicObject, Object, Shape, Location), SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */) | 0b100 /*
                                                                                                                                                                                                    * add
                                                                                                                                                                                                    * Fallback(Property)
                                                                                                                                                                                                    */;
                    // Stored after the lists were set to null.
                    stateBits = state;
                    lock.unlock();
                    hasLock = false;
                    // Fallback write for this call, after unlocking.
                    setFallback(target, value);
                } finally {
                    // In the trace oldState is 0b001, so the check runs, and it reports because
                    // the state changed to 0b011.
                    if (oldState != 0 || oldExclude != 0) {
                        checkForPolymorphicSpecialize(oldState, oldExclude, oldCacheCount);
                    }
                }
            } finally {
                // Releases the lock only if no path above already did.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Compares the saved state, exclude bits and cache count with the current ones.
         */
        private void checkForPolymorphicSpecialize(int oldState, int oldExclude, int oldCacheCount) {
            int newState = stateBits;
            int newExclude = excludeBits;
            // In the trace 0b001 ^ 0b011 = 0b010, which is nonzero, so reportPolymorphicSpecialize
            // is called.
            if (((oldState ^ newState) != 0 || (oldExclude ^ newExclude) != 0 || oldCacheCount < countCaches())) {
                reportPolymorphicSpecialize();
            }
        }

        /**
         * Walks both lists; in the trace, after the transition is added, this returns 2.
         */
        private int countCaches() {
            int count = 0;
            SetAttrCachedData s = attrCache;
            while (s != null) {
                count++;
                s = s.next;
            }

            SetNewAttrCachedData s1 = newAttrCache;
            while (s1 != null) {
                count++;
                s1 = s1.next;
            }

            return count;
        }

        /**
         * In the trace the node now reports POLYMORPHIC, since 0b011 has two bits set.
         */
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active */) {
                // Reached only with a single bit set; both lists are then checked for a second
                // entry.
                SetAttrCachedData s = attrCache;
                SetNewAttrCachedData s1 = newAttrCache;
                // A second entry in either list makes the node POLYMORPHIC even with one bit set.
                if ((s == null || s.next == null) && (s1 == null || s1.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Drops one SetAttr entry by identity under the lock.
         */
        void removeSetAttrCached(Object s) {
            Lock lock = getLock();
            lock.lock();
            try {
                SetAttrCachedData prev = null;
                SetAttrCachedData cur = attrCache;
                while (cur != null) {
                    // Reference equality: a different entry with the same shape stays in the list.
                    if (cur == s) {
                        if (prev == null) {
                            attrCache = cur.next;
                        } else {
                            prev.next = cur.next;
                        }
                        break;
                    }
                    prev = cur;
                    cur = cur.next;
                }
                // An emptied list turns off bit 0b1, so 0b011 becomes 0b010.
                if (attrCache == null) {
                    stateBits &= 0xfffffffe /* remove SetAttr(DynamicObject, Object, Shape, Location) */;
                }
            } finally {
                lock.unlock();
            }
        }

        /**
         * Drops one transition entry by identity under the lock.
         */
        void removeSetNewAttrCached(Object s) {
            Lock lock = getLock();
            lock.lock();
            try {
                SetNewAttrCachedData prev = null;
                SetNewAttrCachedData cur = newAttrCache;
                while (cur != null) {
                    if (cur == s) {
                        if (prev == null) {
                            newAttrCache = cur.next;
                        } else {
                            prev.next = cur.next;
                        }
                        break;
                    }
                    prev = cur;
                    cur = cur.next;
                }
                // An emptied transition list turns off bit 0b10, so 0b011 becomes 0b001.
                if (newAttrCache == null) {
                    stateBits &= 0xfffffffd /* remove SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */;
                }
            } finally {
                lock.unlock();
            }
        }

        /**
         * This node kind's own entry type, holding a shape, the name's location in it and the
         * shape's assumption.
         */
        @GeneratedBy(SetFixedPropertyNode.SetNamesPropertyNode.class)
        private static final class SetAttrCachedData {

            @CompilationFinal SetAttrCachedData next;
            @CompilationFinal Shape shape;
            @CompilationFinal Location location;
            /**
             * Taken from shape.getValidAssumption() when the entry is built.
             */
            @CompilationFinal Assumption assumption0;

            SetAttrCachedData(SetAttrCachedData next) {
                this.next = next;
            }
        }

        /**
         * This node kind's own transition entry type.
         */
        @GeneratedBy(SetFixedPropertyNode.SetNamesPropertyNode.class)
        private static final class SetNewAttrCachedData {

            @CompilationFinal SetNewAttrCachedData next;
            /**
             * Null in every entry, matching the assertion in execute.
             */
            @CompilationFinal Shape oldShape;
            @CompilationFinal Location oldLocation;
            @CompilationFinal Shape newShape;
            @CompilationFinal Location newLocation;
            @CompilationFinal Assumption assumption0;
            @CompilationFinal Assumption assumption1;

            SetNewAttrCachedData(SetNewAttrCachedData next) {
                this.next = next;
            }
        }

        /**
         * Returns a new node with state 0 and no entries.
         */
        public static SetFixedPropertyNode.SetNamesPropertyNode create() {
            return new SetNamesPropertyNodeGen();
        }
    }

    /**
     * Same caching scheme for the name this node's superclass provides, with bits, lists and entry
     * types of its own. The comments below trace a node at 0b001 whose single SetAttr entry has
     * just lost its assumption.
     */
    @GeneratedBy(SetFixedPropertyNode.SetDimPropertyNode.class)
    public static final class SetDimPropertyNodeGen extends SetFixedPropertyNode.SetDimPropertyNode {

        /**
         * In that trace this starts at 0b001 and drops to 0 when the entry is removed.
         */
        @CompilationFinal private volatile int stateBits;
        /**
         * Stays 0 in that trace; only the fallback switch sets it.
         */
        @CompilationFinal private volatile int excludeBits;

        /**
         * Holds the trace's single entry until removeSetAttrCached unlinks it.
         */
        @CompilationFinal private SetAttrCachedData attrCache;
        /**
         * Transition list, empty in the trace.
         */
        @CompilationFinal private SetNewAttrCachedData newAttrCache;

        /**
         * Called only by create().
         */
        private SetDimPropertyNodeGen() {
        }

        /**
         * Fast path; in the trace it meets the broken entry first.
         */
        @Override
        @ExplodeLoop
        public void execute(DynamicObject target, Object value) {
            // 0b001 in the trace.
            int state = stateBits;
            if (state != 0 /* is-at-least-initialized */) {
                // The bit is set, so the SetAttr list is walked.
                if ((state & 0b1) != 0 /* is-active SetAttr(DynamicObject, Object, Shape, Location) */) {
                    for (SetAttrCachedData s = attrCache; s != null; s = s.next) {
                        // False in the trace, so the else branch runs whatever the target's shape
                        // is.
                        if (Assumption.isValidAssumption(s.assumption0)) {
                            if (PropertyAccessNode.shapeCheck(s.shape, target)) {
                                assert s.location != null;
                                if (PropertyAccessNode.canSet(s.location, value)) {
                                    setAttrCached(target, value, s.shape, s.location);
                                    return;
                                }
                            }
                        } else {
                            // Invalidates this node's compiled code before any list change.
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            // In the trace the only entry is removed, attrCache becomes null and
                            // bit 0b1 is cleared, so stateBits is now 0.
                            removeSetAttrCached(s);
                            // Specialization starts again from a state of 0, as for a new node.
                            executeAndSpecialize(target, value);
                            return;
                        }
                    }
                }
                // Tested only when no SetAttr entry wrote the value.
                if ((state & 0b10) != 0 /* is-active SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */) {
                    for (SetNewAttrCachedData s = newAttrCache; s != null; s = s.next) {
                        // Either broken assumption sends the entry through removeSetNewAttrCached.
                        if (Assumption.isValidAssumption(s.assumption0) && Assumption.isValidAssumption(s.assumption1)) {
                            if (PropertyAccessNode.shapeCheck(s.oldShape, target)) {
                                assert s.oldLocation == null;
                                if (PropertyAccessNode.canStore(s.newLocation, value)) {
                                    setNewAttrCached(target, value, s.oldShape, s.oldLocation, s.newShape, s.newLocation);
                                    return;
                                }
                            }
                        } else {
                            // Mirrors the SetAttr removal, for transition entries.
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeSetNewAttrCached(s);
                            executeAndSpecialize(target, value);
                            return;
                        }
                    }
                }
                // Fallback only, once both caches are ruled out.
                if ((state & 0b100) != 0 /* is-active Fallback(Property) */) {
                    setFallback(target, value);
                    return;
                }
            }
            // Node never run, or a full miss.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(target, value);
        }

        /**
         * In the trace this starts with a state of 0, even though the node had run before.
         */
        private void executeAndSpecialize(DynamicObject target, Object value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = stateBits;
                int exclude = excludeBits;
                int oldState = state;
                int oldExclude = exclude;
                // 0 in the trace, since state is 0 and both lists are null.
                int oldCacheCount = (oldState == 0 ? 0 : countCaches());
                try {
                    // Runs in the trace, since exclude is 0.
                    if ((exclude & (0b1 /* is-not SetAttr(DynamicObject, Object, Shape, Location) */)) == 0 /* is-not SetAttr(DynamicObject, Object, Shape, Location) && is-not Fallback(Property) */) {
                        int count0 = 0;
                        SetAttrCachedData s = attrCache;
                        if ((state & 0b1) != 0 /* is-active SetAttr(DynamicObject, Object, Shape, Location) */) {
                            while (s != null) {
                                if (PropertyAccessNode.shapeCheck(s.shape, target)) {
                                    assert s.location != null;
                                    // A broken assumption fails the match here rather than being
                                    // removed; execute does the removal.
                                    if (PropertyAccessNode.canSet(s.location, value) && (s.assumption0 == null || Assumption.isValidAssumption(s.assumption0))) {
                                        break;
                                    }
                                }
                                s = s.next;
                                count0++;
                            }
                        }
                        // In the trace the list is empty, so s is null and the target's shape is
                        // read afresh.
                        if (s == null) {
                            {
                                Shape shape = PropertyAccessNode.lookupShape(target);
                                if (PropertyAccessNode.shapeCheck(shape, target)) {
                                    Location location = PropertyAccessNode.lookupLocation(shape, getPropertyName());
                                    // If the name still has a location in the target's current
                                    // shape, a new entry can take the removed one's place.
                                    if (location != null && PropertyAccessNode.canSet(location, value)) {
                                        Assumption assumption0 = shape.getValidAssumption();
                                        // The assumption must be valid right now. In the trace an
                                        // already broken one builds no entry; with the name
                                        // present and no transitions cached, the block below
                                        // builds nothing either, so this call switches the node to
                                        // the fallback.
                                        if (Assumption.isValidAssumption(assumption0) && (count0 < (DSLConfig.getCacheSize(3)))) {
                                            s = new SetAttrCachedData(attrCache);
                                            s.shape = shape;
                                            s.location = location;
                                            s.assumption0 = assumption0;
                                            attrCache = s;
                                            state |= 0b1 /* is-active SetAttr(DynamicObject, Object, Shape, Location) */;
                                            stateBits = state;
                                        }
                                    }
                                }
                            }
                        }
                        // Writes through the new entry after unlocking.
                        if (s != null) {
                            lock.unlock();
                            hasLock = false;
                            setAttrCached(target, value, s.shape, s.location);
                            return;
                        }
                    }

                    // Skipped only after the fallback switch.
                    if ((exclude & (0b10 /* is-not SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */)) == 0 /* is-not SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) && is-not Fallback(Property) */) {
                        int count1 = 0;
                        SetNewAttrCachedData s1 = newAttrCache;
                        if ((state & 0b10) != 0 /* is-active SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */) {
                            while (s1 != null) {
                                if (PropertyAccessNode.shapeCheck(s1.oldShape, target)) {
                                    assert s1.oldLocation == null;
                                    // Same matching rule as the fast path, except that broken
                                    // assumptions just fail the match.
                                    if (PropertyAccessNode.canStore(s1.newLocation, value) && (s1.assumption0 == null || Assumption.isValidAssumption(s1.assumption0)) && (s1.assumption1 == null ||
                                                    Assumption.isValidAssumption(s1.assumption1))) {
                                        break;
                                    }
                                }
                                s1 = s1.next;
                                count1++;
                            }
                        }
                        if (s1 == null) {
                            {
                                // Morph to SetNewAttr.
                                Shape oldShape = PropertyAccessNode.lookupShape(target);
                                if (PropertyAccessNode.shapeCheck(oldShape, target)) {
                                    Location oldLocation = PropertyAccessNode.lookupLocation(oldShape, getPropertyName());
                                    // A shape that already has the name never gets a transition
                                    // entry.
                                    if (oldLocation == null) {
                                        Shape newShape = PropertyAccessNode.defineProperty(oldShape, getPropertyName(), value);
                                        Location newLocation = PropertyAccessNode.lookupLocation(newShape, getPropertyName());
                                        if (PropertyAccessNode.canStore(newLocation, value)) {
                                            Assumption assumption0 = oldShape.getValidAssumption();
                                            if (Assumption.isValidAssumption(assumption0)) {
                                                Assumption assumption1 = newShape.getValidAssumption();
                                                // The transition list has its own count and limit
                                                // check.
                                                if (Assumption.isValidAssumption(assumption1) && (count1 < (DSLConfig.getCacheSize(3)))) {
                                                    s1 = new SetNewAttrCachedData(newAttrCache);
                                                    s1.oldShape = oldShape;
                                                    s1.oldLocation = oldLocation;
                                                    s1.newShape = newShape;
                                                    s1.newLocation = newLocation;
                                                    s1.assumption0 = assumption0;
                                                    s1.assumption1 = assumption1;
                                                    newAttrCache = s1;
                                                    state |= 0b10 /* is-active SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */;
                                                    stateBits = state;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Transition write after unlocking.
                        if (s1 != null) {
                            lock.unlock();
                            hasLock = false;
                            setNewAttrCached(target, value, s1.oldShape, s1.oldLocation, s1.newShape, s1.newLocation);
                            return;
                        }
                    }

                    // Last step when nothing fits: both caches are excluded for good.
                    exclude |= (0b1 /* is-not SetAttr(DynamicObject, Object, Shape, Location) */ | 0b10 /* is-not SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */);
                    excludeBits = exclude;
                    attrCache = null;
                    newAttrCache = null;
                    // The result is always 0b100.
                    state = (state & 0xfffffffc /* remove SetAttr(DynamicObject, Object, Shape, Location), SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */) | 0b100 /*
                                                                                                                                                                                                    * add
                                                                                                                                                                                                    * Fallback(Property)
                                                                                                                                                                                                    */;
                    stateBits = state;
                    lock.unlock();
                    hasLock = false;
                    setFallback(target, value);
                } finally {
                    // In the trace both saved values are 0, so nothing is reported even though the
                    // node had been specialized before.
                    if (oldState != 0 || oldExclude != 0) {
                        checkForPolymorphicSpecialize(oldState, oldExclude, oldCacheCount);
                    }
                }
            } finally {
                // Unlocks only if the lock is still held.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Called only after a specialization that was not the node's first.
         */
        private void checkForPolymorphicSpecialize(int oldState, int oldExclude, int oldCacheCount) {
            int newState = stateBits;
            int newExclude = excludeBits;
            if (((oldState ^ newState) != 0 || (oldExclude ^ newExclude) != 0 || oldCacheCount < countCaches())) {
                reportPolymorphicSpecialize();
            }
        }

        /**
         * Total number of entries in both lists.
         */
        private int countCaches() {
            int count = 0;
            SetAttrCachedData s = attrCache;
            while (s != null) {
                count++;
                s = s.next;
            }

            SetNewAttrCachedData s1 = newAttrCache;
            while (s1 != null) {
                count++;
                s1 = s1.next;
            }

            return count;
        }

        /**
         * In the trace, right after the removal, state 0 makes this UNINITIALIZED until
         * executeAndSpecialize stores a new state.
         */
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active */) {
                SetAttrCachedData s = attrCache;
                SetNewAttrCachedData s1 = newAttrCache;
                // One bit and at most one entry per list gives MONOMORPHIC.
                if ((s == null || s.next == null) && (s1 == null || s1.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Used in the trace: unlinks the stale entry and, with the list now empty, clears bit 0b1.
         */
        void removeSetAttrCached(Object s) {
            Lock lock = getLock();
            lock.lock();
            try {
                SetAttrCachedData prev = null;
                SetAttrCachedData cur = attrCache;
                while (cur != null) {
                    if (cur == s) {
                        if (prev == null) {
                            attrCache = cur.next;
                        } else {
                            prev.next = cur.next;
                        }
                        break;
                    }
                    prev = cur;
                    cur = cur.next;
                }
                // Clears the bit only when no SetAttr entries remain.
                if (attrCache == null) {
                    stateBits &= 0xfffffffe /* remove SetAttr(DynamicObject, Object, Shape, Location) */;
                }
            } finally {
                lock.unlock();
            }
        }

        /**
         * Transition counterpart; clears bit 0b10 once the list is empty.
         */
        void removeSetNewAttrCached(Object s) {
            Lock lock = getLock();
            lock.lock();
            try {
                SetNewAttrCachedData prev = null;
                SetNewAttrCachedData cur = newAttrCache;
                while (cur != null) {
                    if (cur == s) {
                        if (prev == null) {
                            newAttrCache = cur.next;
                        } else {
                            prev.next = cur.next;
                        }
                        break;
                    }
                    prev = cur;
                    cur = cur.next;
                }
                if (newAttrCache == null) {
                    stateBits &= 0xfffffffd /* remove SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */;
                }
            } finally {
                lock.unlock();
            }
        }

        /**
         * Entry type private to this node kind.
         */
        @GeneratedBy(SetFixedPropertyNode.SetDimPropertyNode.class)
        private static final class SetAttrCachedData {

            @CompilationFinal SetAttrCachedData next;
            @CompilationFinal Shape shape;
            @CompilationFinal Location location;
            /**
             * Its invalidation is what starts the removal in the trace above.
             */
            @CompilationFinal Assumption assumption0;

            SetAttrCachedData(SetAttrCachedData next) {
                this.next = next;
            }
        }

        /**
         * Transition entry type private to this node kind.
         */
        @GeneratedBy(SetFixedPropertyNode.SetDimPropertyNode.class)
        private static final class SetNewAttrCachedData {

            @CompilationFinal SetNewAttrCachedData next;
            @CompilationFinal Shape oldShape;
            @CompilationFinal Location oldLocation;
            @CompilationFinal Shape newShape;
            @CompilationFinal Location newLocation;
            @CompilationFinal Assumption assumption0;
            /**
             * Second guard; an entry needs both assumption0 and this to be valid.
             */
            @CompilationFinal Assumption assumption1;

            SetNewAttrCachedData(SetNewAttrCachedData next) {
                this.next = next;
            }
        }

        /**
         * Returns a new node in the uninitialized state.
         */
        public static SetFixedPropertyNode.SetDimPropertyNode create() {
            return new SetDimPropertyNodeGen();
        }
    }

    /**
     * Same machinery for this node's own property name; the comments below focus on how getCost
     * and the polymorphism report read the bits and lists.
     */
    @GeneratedBy(SetFixedPropertyNode.SetDimNamesPropertyNode.class)
    public static final class SetDimNamesPropertyNodeGen extends SetFixedPropertyNode.SetDimNamesPropertyNode {

        /**
         * The bit pattern read by getCost: 0 gives UNINITIALIZED, one bit with short lists gives
         * MONOMORPHIC, anything else POLYMORPHIC.
         */
        @CompilationFinal private volatile int stateBits;
        /**
         * Fallback marker pair, set once and never cleared in this class.
         */
        @CompilationFinal private volatile int excludeBits;

        /**
         * Its length feeds both getCost and countCaches.
         */
        @CompilationFinal private SetAttrCachedData attrCache;
        /**
         * Length of the transition list matters in the same two places.
         */
        @CompilationFinal private SetNewAttrCachedData newAttrCache;

        /**
         * Private constructor used by create().
         */
        private SetDimNamesPropertyNodeGen() {
        }

        /**
         * Each path ends in one write: setAttrCached, setNewAttrCached or setFallback, either here
         * or inside executeAndSpecialize.
         */
        @Override
        @ExplodeLoop
        public void execute(DynamicObject target, Object value) {
            // Snapshot of the path bits for this call.
            int state = stateBits;
            if (state != 0 /* is-at-least-initialized */) {
                if ((state & 0b1) != 0 /* is-active SetAttr(DynamicObject, Object, Shape, Location) */) {
                    // The walk is never longer than the cache limit, because executeAndSpecialize
                    // adds entries only while fewer than the limit are in the list.
                    for (SetAttrCachedData s = attrCache; s != null; s = s.next) {
                        // Assumption first, then shape, then value.
                        if (Assumption.isValidAssumption(s.assumption0)) {
                            if (PropertyAccessNode.shapeCheck(s.shape, target)) {
                                assert s.location != null;
                                // Only a location that canSet accepts for this value is written
                                // through the cached entry.
                                if (PropertyAccessNode.canSet(s.location, value)) {
                                    setAttrCached(target, value, s.shape, s.location);
                                    return;
                                }
                            }
                        } else {
                            // A stale entry forces the node out of compiled code.
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            // Unlinks it under the lock, clearing bit 0b1 if the list empties.
                            removeSetAttrCached(s);
                            // Respecializes; the value is written there.
                            executeAndSpecialize(target, value);
                            return;
                        }
                    }
                }
                // Transitions are consulted only after every SetAttr entry missed.
                if ((state & 0b10) != 0 /* is-active SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */) {
                    for (SetNewAttrCachedData s = newAttrCache; s != null; s = s.next) {
                        // Both shapes must still be valid.
                        if (Assumption.isValidAssumption(s.assumption0) && Assumption.isValidAssumption(s.assumption1)) {
                            if (PropertyAccessNode.shapeCheck(s.oldShape, target)) {
                                assert s.oldLocation == null;
                                if (PropertyAccessNode.canStore(s.newLocation, value)) {
                                    setNewAttrCached(target, value, s.oldShape, s.oldLocation, s.newShape, s.newLocation);
                                    return;
                                }
                            }
                        } else {
                            // A stale transition is handled like a stale SetAttr entry.
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeSetNewAttrCached(s);
                            executeAndSpecialize(target, value);
                            return;
                        }
                    }
                }
                // Writes through the fallback once caching has been given up.
                if ((state & 0b100) != 0 /* is-active Fallback(Property) */) {
                    setFallback(target, value);
                    return;
                }
            }
            // Slow path for any miss.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(target, value);
        }

        /**
         * Locked slow path, matching the enclosing node's step for step; its outcome changes what
         * getCost returns.
         */
        private void executeAndSpecialize(DynamicObject target, Object value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = stateBits;
                int exclude = excludeBits;
                int oldState = state;
                int oldExclude = exclude;
                // Baseline entry count for the growth test in checkForPolymorphicSpecialize.
                int oldCacheCount = (oldState == 0 ? 0 : countCaches());
                try {
                    // SetAttr block, open until the fallback switch.
                    if ((exclude & (0b1 /* is-not SetAttr(DynamicObject, Object, Shape, Location) */)) == 0 /* is-not SetAttr(DynamicObject, Object, Shape, Location) && is-not Fallback(Property) */) {
                        int count0 = 0;
                        SetAttrCachedData s = attrCache;
                        if ((state & 0b1) != 0 /* is-active SetAttr(DynamicObject, Object, Shape, Location) */) {
                            while (s != null) {
                                if (PropertyAccessNode.shapeCheck(s.shape, target)) {
                                    assert s.location != null;
                                    // An entry fits on shape, value and assumption together.
                                    if (PropertyAccessNode.canSet(s.location, value) && (s.assumption0 == null || Assumption.isValidAssumption(s.assumption0))) {
                                        break;
                                    }
                                }
                                s = s.next;
                                count0++;
                            }
                        }
                        // No entry fits, so the node tries to cache the current shape.
                        if (s == null) {
                            {
                                Shape shape = PropertyAccessNode.lookupShape(target);
                                if (PropertyAccessNode.shapeCheck(shape, target)) {
                                    Location location = PropertyAccessNode.lookupLocation(shape, getPropertyName());
                                    // The location must exist and accept the value.
                                    if (location != null && PropertyAccessNode.canSet(location, value)) {
                                        Assumption assumption0 = shape.getValidAssumption();
                                        // With a valid assumption and room below the limit, the
                                        // entry is added.
                                        if (Assumption.isValidAssumption(assumption0) && (count0 < (DSLConfig.getCacheSize(3)))) {
                                            s = new SetAttrCachedData(attrCache);
                                            s.shape = shape;
                                            s.location = location;
                                            s.assumption0 = assumption0;
                                            // From this point the entry is reachable from
                                            // attrCache and counted by countCaches.
                                            attrCache = s;
                                            state |= 0b1 /* is-active SetAttr(DynamicObject, Object, Shape, Location) */;
                                            // Once stored, getCost sees bit 0b1.
                                            stateBits = state;
                                        }
                                    }
                                }
                            }
                        }
                        // Cached write after unlocking.
                        if (s != null) {
                            lock.unlock();
                            hasLock = false;
                            setAttrCached(target, value, s.shape, s.location);
                            return;
                        }
                    }

                    // Transition block, also open until the fallback switch.
                    if ((exclude & (0b10 /* is-not SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */)) == 0 /* is-not SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) && is-not Fallback(Property) */) {
                        int count1 = 0;
                        SetNewAttrCachedData s1 = newAttrCache;
                        if ((state & 0b10) != 0 /* is-active SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */) {
                            while (s1 != null) {
                                if (PropertyAccessNode.shapeCheck(s1.oldShape, target)) {
                                    assert s1.oldLocation == null;
                                    // A transition fits on old shape, value and both assumptions.
                                    if (PropertyAccessNode.canStore(s1.newLocation, value) && (s1.assumption0 == null || Assumption.isValidAssumption(s1.assumption0)) && (s1.assumption1 == null ||
                                                    Assumption.isValidAssumption(s1.assumption1))) {
                                        break;
                                    }
                                }
                                s1 = s1.next;
                                count1++;
                            }
                        }
                        if (s1 == null) {
                            {
                                // Morph to SetNewAttr.
                                Shape oldShape = PropertyAccessNode.lookupShape(target);
                                if (PropertyAccessNode.shapeCheck(oldShape, target)) {
                                    Location oldLocation = PropertyAccessNode.lookupLocation(oldShape, getPropertyName());
                                    // Only shapes without the name get a transition.
                                    if (oldLocation == null) {
                                        Shape newShape = PropertyAccessNode.defineProperty(oldShape, getPropertyName(), value);
                                        Location newLocation = PropertyAccessNode.lookupLocation(newShape, getPropertyName());
                                        if (PropertyAccessNode.canStore(newLocation, value)) {
                                            Assumption assumption0 = oldShape.getValidAssumption();
                                            if (Assumption.isValidAssumption(assumption0)) {
                                                Assumption assumption1 = newShape.getValidAssumption();
                                                // With both assumptions valid and room below the
                                                // limit, the transition is added.
                                                if (Assumption.isValidAssumption(assumption1) && (count1 < (DSLConfig.getCacheSize(3)))) {
                                                    s1 = new SetNewAttrCachedData(newAttrCache);
                                                    s1.oldShape = oldShape;
                                                    s1.oldLocation = oldLocation;
                                                    s1.newShape = newShape;
                                                    s1.newLocation = newLocation;
                                                    s1.assumption0 = assumption0;
                                                    s1.assumption1 = assumption1;
                                                    newAttrCache = s1;
                                                    state |= 0b10 /* is-active SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */;
                                                    stateBits = state;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Transition write after unlocking.
                        if (s1 != null) {
                            lock.unlock();
                            hasLock = false;
                            setNewAttrCached(target, value, s1.oldShape, s1.oldLocation, s1.newShape, s1.newLocation);
                            return;
                        }
                    }

                    // Gives up on caching for this node.
                    exclude |= (0b1 /* is-not SetAttr(DynamicObject, Object, Shape, Location) */ | 0b10 /* is-not SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */);
                    excludeBits = exclude;
                    attrCache = null;
                    newAttrCache = null;
                    // Cache bits off, fallback bit on; getCost then reports MONOMORPHIC, since one
                    // bit is set and both lists are null.
                    state = (state & 0xfffffffc /* remove SetAttr(DynamicObject, Object, Shape, Location), SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */) | 0b100 /*
                                                                                                                                                                                                    * add
                                                                                                                                                                                                    * Fallback(Property)
                                                                                                                                                                                                    */;
                    stateBits = state;
                    lock.unlock();
                    hasLock = false;
                    setFallback(target, value);
                } finally {
                    // Growth test only for calls that are not the first.
                    if (oldState != 0 || oldExclude != 0) {
                        checkForPolymorphicSpecialize(oldState, oldExclude, oldCacheCount);
                    }
                }
            } finally {
                // Releases the lock if it has not already been released.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Reports when the bits changed or the caches grew.
         */
        private void checkForPolymorphicSpecialize(int oldState, int oldExclude, int oldCacheCount) {
            int newState = stateBits;
            int newExclude = excludeBits;
            // For example, old 0b001 with 2 entries against new 0b001 with 3 entries: the bits
            // match, but 2 < 3, so it reports.
            if (((oldState ^ newState) != 0 || (oldExclude ^ newExclude) != 0 || oldCacheCount < countCaches())) {
                reportPolymorphicSpecialize();
            }
        }

        /**
         * Sum of both list lengths.
         */
        private int countCaches() {
            int count = 0;
            SetAttrCachedData s = attrCache;
            while (s != null) {
                count++;
                s = s.next;
            }

            SetNewAttrCachedData s1 = newAttrCache;
            while (s1 != null) {
                count++;
                s1 = s1.next;
            }

            return count;
        }

        /**
         * For example, 0b011 gives POLYMORPHIC because 0b011 & 0b010 = 0b010; 0b001 with one entry
         * gives MONOMORPHIC.
         */
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active */) {
                SetAttrCachedData s = attrCache;
                SetNewAttrCachedData s1 = newAttrCache;
                // A single active bit with two SetAttr entries still gives POLYMORPHIC.
                if ((s == null || s.next == null) && (s1 == null || s1.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Unlinks a SetAttr entry by identity.
         */
        void removeSetAttrCached(Object s) {
            Lock lock = getLock();
            lock.lock();
            try {
                SetAttrCachedData prev = null;
                SetAttrCachedData cur = attrCache;
                while (cur != null) {
                    if (cur == s) {
                        if (prev == null) {
                            attrCache = cur.next;
                        } else {
                            prev.next = cur.next;
                        }
                        break;
                    }
                    prev = cur;
                    cur = cur.next;
                }
                // Bit 0b1 goes off when the list empties.
                if (attrCache == null) {
                    stateBits &= 0xfffffffe /* remove SetAttr(DynamicObject, Object, Shape, Location) */;
                }
            } finally {
                lock.unlock();
            }
        }

        /**
         * Unlinks a transition entry by identity.
         */
        void removeSetNewAttrCached(Object s) {
            Lock lock = getLock();
            lock.lock();
            try {
                SetNewAttrCachedData prev = null;
                SetNewAttrCachedData cur = newAttrCache;
                while (cur != null) {
                    if (cur == s) {
                        if (prev == null) {
                            newAttrCache = cur.next;
                        } else {
                            prev.next = cur.next;
                        }
                        break;
                    }
                    prev = cur;
                    cur = cur.next;
                }
                // Bit 0b10 goes off when the list empties.
                if (newAttrCache == null) {
                    stateBits &= 0xfffffffd /* remove SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */;
                }
            } finally {
                lock.unlock();
            }
        }

        /**
         * This node kind's SetAttr entry.
         */
        @GeneratedBy(SetFixedPropertyNode.SetDimNamesPropertyNode.class)
        private static final class SetAttrCachedData {

            @CompilationFinal SetAttrCachedData next;
            @CompilationFinal Shape shape;
            @CompilationFinal Location location;
            /**
             * Must stay valid for execute to use the entry.
             */
            @CompilationFinal Assumption assumption0;

            SetAttrCachedData(SetAttrCachedData next) {
                this.next = next;
            }
        }

        /**
         * This node kind's transition entry.
         */
        @GeneratedBy(SetFixedPropertyNode.SetDimNamesPropertyNode.class)
        private static final class SetNewAttrCachedData {

            @CompilationFinal SetNewAttrCachedData next;
            @CompilationFinal Shape oldShape;
            @CompilationFinal Location oldLocation;
            @CompilationFinal Shape newShape;
            @CompilationFinal Location newLocation;
            @CompilationFinal Assumption assumption0;
            /**
             * Guards newShape.
             */
            @CompilationFinal Assumption assumption1;

            SetNewAttrCachedData(SetNewAttrCachedData next) {
                this.next = next;
            }
        }

        /**
         * Returns a new node with no state.
         */
        public static SetFixedPropertyNode.SetDimNamesPropertyNode create() {
            return new SetDimNamesPropertyNodeGen();
        }
    }

    /**
     * Same specializing setter for the name its superclass provides. The comments below trace a
     * transition list that has reached the cache limit L, the value returned by
     * DSLConfig.getCacheSize(3).
     */
    @GeneratedBy(SetFixedPropertyNode.SetRowNamesPropertyNode.class)
    public static final class SetRowNamesPropertyNodeGen extends SetFixedPropertyNode.SetRowNamesPropertyNode {

        /**
         * In that trace it holds 0b010 until the call that finds the list full.
         */
        @CompilationFinal private volatile int stateBits;
        /**
         * Set to 0b011 by that call.
         */
        @CompilationFinal private volatile int excludeBits;

        /**
         * Empty in the trace.
         */
        @CompilationFinal private SetAttrCachedData attrCache;
        /**
         * Holds L transitions in the trace, none of which fits the incoming target.
         */
        @CompilationFinal private SetNewAttrCachedData newAttrCache;

        /**
         * Used only by create().
         */
        private SetRowNamesPropertyNodeGen() {
        }

        /**
         * Fast path; in the trace both lists miss.
         */
        @Override
        @ExplodeLoop
        public void execute(DynamicObject target, Object value) {
            // 0b010 in the trace.
            int state = stateBits;
            if (state != 0 /* is-at-least-initialized */) {
                // Bit 0b1 is clear in the trace, so this walk is skipped.
                if ((state & 0b1) != 0 /* is-active SetAttr(DynamicObject, Object, Shape, Location) */) {
                    // Unrolled in compiled code over the cached entries.
                    for (SetAttrCachedData s = attrCache; s != null; s = s.next) {
                        // A broken assumption leads to removal rather than a skip.
                        if (Assumption.isValidAssumption(s.assumption0)) {
                            if (PropertyAccessNode.shapeCheck(s.shape, target)) {
                                assert s.location != null;
                                // Writes through the first fitting entry.
                                if (PropertyAccessNode.canSet(s.location, value)) {
                                    setAttrCached(target, value, s.shape, s.location);
                                    return;
                                }
                            }
                        } else {
                            // Leaves compiled code before unlinking.
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            // May clear bit 0b1 if the list empties.
                            removeSetAttrCached(s);
                            // The write happens during respecialization.
                            executeAndSpecialize(target, value);
                            return;
                        }
                    }
                }
                // In the trace all L transitions are tried and none fits.
                if ((state & 0b10) != 0 /* is-active SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */) {
                    // Newest transition first.
                    for (SetNewAttrCachedData s = newAttrCache; s != null; s = s.next) {
                        // Both shapes' assumptions must hold.
                        if (Assumption.isValidAssumption(s.assumption0) && Assumption.isValidAssumption(s.assumption1)) {
                            if (PropertyAccessNode.shapeCheck(s.oldShape, target)) {
                                assert s.oldLocation == null;
                                // The value must fit the new location.
                                if (PropertyAccessNode.canStore(s.newLocation, value)) {
                                    setNewAttrCached(target, value, s.oldShape, s.oldLocation, s.newShape, s.newLocation);
                                    return;
                                }
                            }
                        } else {
                            // A stale transition is unlinked, then the node respecializes.
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeSetNewAttrCached(s);
                            executeAndSpecialize(target, value);
                            return;
                        }
                    }
                }
                // Clear in the trace, so control reaches the slow path.
                if ((state & 0b100) != 0 /* is-active Fallback(Property) */) {
                    setFallback(target, value);
                    return;
                }
            }
            // Trace reaches here with state 0b010.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(target, value);
        }

        /**
         * Locked slow path; in the trace it ends in the fallback switch.
         */
        private void executeAndSpecialize(DynamicObject target, Object value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = stateBits;
                int exclude = excludeBits;
                int oldState = state;
                int oldExclude = exclude;
                // In the trace this is L.
                int oldCacheCount = (oldState == 0 ? 0 : countCaches());
                try {
                    // Runs in the trace, since exclude is 0.
                    if ((exclude & (0b1 /* is-not SetAttr(DynamicObject, Object, Shape, Location) */)) == 0 /* is-not SetAttr(DynamicObject, Object, Shape, Location) && is-not Fallback(Property) */) {
                        int count0 = 0;
                        SetAttrCachedData s = attrCache;
                        if ((state & 0b1) != 0 /* is-active SetAttr(DynamicObject, Object, Shape, Location) */) {
                            // Skipped in the trace, since bit 0b1 is clear.
                            while (s != null) {
                                if (PropertyAccessNode.shapeCheck(s.shape, target)) {
                                    assert s.location != null;
                                    if (PropertyAccessNode.canSet(s.location, value) && (s.assumption0 == null || Assumption.isValidAssumption(s.assumption0))) {
                                        break;
                                    }
                                }
                                s = s.next;
                                count0++;
                            }
                        }
                        // In the trace a target without the name gets no SetAttr entry here.
                        if (s == null) {
                            {
                                Shape shape = PropertyAccessNode.lookupShape(target);
                                if (PropertyAccessNode.shapeCheck(shape, target)) {
                                    Location location = PropertyAccessNode.lookupLocation(shape, getPropertyName());
                                    if (location != null && PropertyAccessNode.canSet(location, value)) {
                                        Assumption assumption0 = shape.getValidAssumption();
                                        // The limit applies to SetAttr entries only.
                                        if (Assumption.isValidAssumption(assumption0) && (count0 < (DSLConfig.getCacheSize(3)))) {
                                            s = new SetAttrCachedData(attrCache);
                                            s.shape = shape;
                                            s.location = location;
                                            s.assumption0 = assumption0;
                                            attrCache = s;
                                            state |= 0b1 /* is-active SetAttr(DynamicObject, Object, Shape, Location) */;
                                            stateBits = state;
                                        }
                                    }
                                }
                            }
                        }
                        // Null in the trace.
                        if (s != null) {
                            lock.unlock();
                            hasLock = false;
                            setAttrCached(target, value, s.shape, s.location);
                            return;
                        }
                    }

                    // Runs in the trace.
                    if ((exclude & (0b10 /* is-not SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */)) == 0 /* is-not SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) && is-not Fallback(Property) */) {
                        // In the trace, walking L non-fitting entries leaves count1 equal to L.
                        int count1 = 0;
                        SetNewAttrCachedData s1 = newAttrCache;
                        if ((state & 0b10) != 0 /* is-active SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */) {
                            // Stops at the first transition that fits.
                            while (s1 != null) {
                                if (PropertyAccessNode.shapeCheck(s1.oldShape, target)) {
                                    assert s1.oldLocation == null;
                                    if (PropertyAccessNode.canStore(s1.newLocation, value) && (s1.assumption0 == null || Assumption.isValidAssumption(s1.assumption0)) && (s1.assumption1 == null ||
                                                    Assumption.isValidAssumption(s1.assumption1))) {
                                        break;
                                    }
                                }
                                s1 = s1.next;
                                count1++;
                            }
                        }
                        // Nothing fits, so the node tries to build a new transition.
                        if (s1 == null) {
                            {
                                // Morph to SetNewAttr.
                                Shape oldShape = PropertyAccessNode.lookupShape(target);
                                // The target's shape must pass its own check.
                                if (PropertyAccessNode.shapeCheck(oldShape, target)) {
                                    Location oldLocation = PropertyAccessNode.lookupLocation(oldShape, getPropertyName());
                                    // True in the trace, since the name is absent.
                                    if (oldLocation == null) {
                                        Shape newShape = PropertyAccessNode.defineProperty(oldShape, getPropertyName(), value);
                                        Location newLocation = PropertyAccessNode.lookupLocation(newShape, getPropertyName());
                                        if (PropertyAccessNode.canStore(newLocation, value)) {
                                            Assumption assumption0 = oldShape.getValidAssumption();
                                            if (Assumption.isValidAssumption(assumption0)) {
                                                Assumption assumption1 = newShape.getValidAssumption();
                                                // In the trace count1 = L, which is not below L, so
                                                // no transition is added and s1 stays null.
                                                if (Assumption.isValidAssumption(assumption1) && (count1 < (DSLConfig.getCacheSize(3)))) {
                                                    s1 = new SetNewAttrCachedData(newAttrCache);
                                                    s1.oldShape = oldShape;
                                                    s1.oldLocation = oldLocation;
                                                    s1.newShape = newShape;
                                                    s1.newLocation = newLocation;
                                                    s1.assumption0 = assumption0;
                                                    s1.assumption1 = assumption1;
                                                    newAttrCache = s1;
                                                    state |= 0b10 /* is-active SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */;
                                                    stateBits = state;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Null in the trace, so control falls to the fallback switch.
                        if (s1 != null) {
                            lock.unlock();
                            hasLock = false;
                            setNewAttrCached(target, value, s1.oldShape, s1.oldLocation, s1.newShape, s1.newLocation);
                            return;
                        }
                    }

                    // Marks both caches excluded; in the trace exclude becomes 0b011.
                    exclude |= (0b1 /* is-not SetAttr(DynamicObject, Object, Shape, Location) */ | 0b10 /* is-not SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */);
                    // Stored under the lock.
                    excludeBits = exclude;
                    // The L transitions are dropped with newAttrCache.
                    attrCache = null;
                    newAttrCache = null;
                    // In the trace 0b010 becomes (0b010 & 0xfffffffc) | 0b100 = 0b100.
                    state = (state & 0xfffffffc /* remove SetAttr(DynamicObject, Object, Shape, Location), SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */) | 0b100 /*
                                                                                                                                                                                                    * add
                                                                                                                                                                                                    * Fallback(Property)
                                                                                                                                                                                                    */;
                    // Makes execute take only the fallback from now on.
                    stateBits = state;
                    lock.unlock();
                    hasLock = false;
                    // Fallback write for the trace's call.
                    setFallback(target, value);
                } finally {
                    // In the trace oldState is 0b010, so the check runs.
                    if (oldState != 0 || oldExclude != 0) {
                        checkForPolymorphicSpecialize(oldState, oldExclude, oldCacheCount);
                    }
                }
            } finally {
                // Unlocks if still held.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * In the trace both the bits and the exclude mask changed, so it reports.
         */
        private void checkForPolymorphicSpecialize(int oldState, int oldExclude, int oldCacheCount) {
            int newState = stateBits;
            int newExclude = excludeBits;
            // 0b010 ^ 0b100 = 0b110, which is nonzero.
            if (((oldState ^ newState) != 0 || (oldExclude ^ newExclude) != 0 || oldCacheCount < countCaches())) {
                reportPolymorphicSpecialize();
            }
        }

        /**
         * Returns 0 after the trace, since both lists are null.
         */
        private int countCaches() {
            int count = 0;
            SetAttrCachedData s = attrCache;
            while (s != null) {
                count++;
                s = s.next;
            }

            SetNewAttrCachedData s1 = newAttrCache;
            while (s1 != null) {
                count++;
                s1 = s1.next;
            }

            return count;
        }

        /**
         * After the trace this returns MONOMORPHIC: one bit, null lists.
         */
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active */) {
                SetAttrCachedData s = attrCache;
                SetNewAttrCachedData s1 = newAttrCache;
                // Null lists pass both tests.
                if ((s == null || s.next == null) && (s1 == null || s1.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Transition removal by identity under the lock.
         */
        void removeSetNewAttrCached(Object s) {
            Lock lock = getLock();
            lock.lock();
            try {
                SetNewAttrCachedData prev = null;
                SetNewAttrCachedData cur = newAttrCache;
                while (cur != null) {
                    // Only the exact instance is unlinked.
                    if (cur == s) {
                        if (prev == null) {
                            newAttrCache = cur.next;
                        } else {
                            prev.next = cur.next;
                        }
                        break;
                    }
                    prev = cur;
                    cur = cur.next;
                }
                // Clears bit 0b10 when no transitions remain.
                if (newAttrCache == null) {
                    stateBits &= 0xfffffffd /* remove SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */;
                }
            } finally {
                lock.unlock();
            }
        }

        /**
         * SetAttr removal by identity under the lock.
         */
        void removeSetAttrCached(Object s) {
            Lock lock = getLock();
            lock.lock();
            try {
                SetAttrCachedData prev = null;
                SetAttrCachedData cur = attrCache;
                while (cur != null) {
                    if (cur == s) {
                        if (prev == null) {
                            attrCache = cur.next;
                        } else {
                            prev.next = cur.next;
                        }
                        break;
                    }
                    prev = cur;
                    cur = cur.next;
                }
                // Clears bit 0b1 when no SetAttr entries remain.
                if (attrCache == null) {
                    stateBits &= 0xfffffffe /* remove SetAttr(DynamicObject, Object, Shape, Location) */;
                }
            } finally {
                lock.unlock();
            }
        }

        /**
         * This node kind's SetAttr entry.
         */
        @GeneratedBy(SetFixedPropertyNode.SetRowNamesPropertyNode.class)
        private static final class SetAttrCachedData {

            @CompilationFinal SetAttrCachedData next;
            @CompilationFinal Shape shape;
            @CompilationFinal Location location;
            /**
             * Shape validity guard.
             */
            @CompilationFinal Assumption assumption0;

            SetAttrCachedData(SetAttrCachedData next) {
                this.next = next;
            }
        }

        /**
         * This node kind's transition entry.
         */
        @GeneratedBy(SetFixedPropertyNode.SetRowNamesPropertyNode.class)
        private static final class SetNewAttrCachedData {

            @CompilationFinal SetNewAttrCachedData next;
            @CompilationFinal Shape oldShape;
            @CompilationFinal Location oldLocation;
            @CompilationFinal Shape newShape;
            @CompilationFinal Location newLocation;
            @CompilationFinal Assumption assumption0;
            /**
             * Validity of newShape.
             */
            @CompilationFinal Assumption assumption1;

            SetNewAttrCachedData(SetNewAttrCachedData next) {
                this.next = next;
            }
        }

        /**
         * Returns a new uninitialized node.
         */
        public static SetFixedPropertyNode.SetRowNamesPropertyNode create() {
            return new SetRowNamesPropertyNodeGen();
        }
    }

    /**
     * Same specializing setter for the name its superclass provides; the comments below follow a
     * node that has already switched to the fallback, so stateBits is 0b100 and excludeBits is
     * 0b011.
     */
    @GeneratedBy(SetFixedPropertyNode.SetClassPropertyNode.class)
    public static final class SetClassPropertyNodeGen extends SetFixedPropertyNode.SetClassPropertyNode {

        /**
         * 0b100 in that state; no code path here sets a cache bit again once both are excluded.
         */
        @CompilationFinal private volatile int stateBits;
        /**
         * 0b011 in that state; nothing in this class clears it.
         */
        @CompilationFinal private volatile int excludeBits;

        /**
         * Null in the fallback state.
         */
        @CompilationFinal private SetAttrCachedData attrCache;
        /**
         * Also null in the fallback state.
         */
        @CompilationFinal private SetNewAttrCachedData newAttrCache;

        /**
         * Called by create().
         */
        private SetClassPropertyNodeGen() {
        }

        /**
         * In the fallback state each call ends in setFallback without taking the lock.
         */
        @Override
        @ExplodeLoop
        public void execute(DynamicObject target, Object value) {
            // 0b100 in the fallback state.
            int state = stateBits;
            if (state != 0 /* is-at-least-initialized */) {
                // Clear in the fallback state, so no walk happens.
                if ((state & 0b1) != 0 /* is-active SetAttr(DynamicObject, Object, Shape, Location) */) {
                    for (SetAttrCachedData s = attrCache; s != null; s = s.next) {
                        // Before the switch, a broken assumption triggers removal.
                        if (Assumption.isValidAssumption(s.assumption0)) {
                            if (PropertyAccessNode.shapeCheck(s.shape, target)) {
                                assert s.location != null;
                                if (PropertyAccessNode.canSet(s.location, value)) {
                                    setAttrCached(target, value, s.shape, s.location);
                                    return;
                                }
                            }
                        } else {
                            // Invalidates, then the list is changed.
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeSetAttrCached(s);
                            executeAndSpecialize(target, value);
                            return;
                        }
                    }
                }
                // Clear in the fallback state as well.
                if ((state & 0b10) != 0 /* is-active SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */) {
                    for (SetNewAttrCachedData s = newAttrCache; s != null; s = s.next) {
                        // Both shapes must be valid.
                        if (Assumption.isValidAssumption(s.assumption0) && Assumption.isValidAssumption(s.assumption1)) {
                            if (PropertyAccessNode.shapeCheck(s.oldShape, target)) {
                                assert s.oldLocation == null;
                                if (PropertyAccessNode.canStore(s.newLocation, value)) {
                                    setNewAttrCached(target, value, s.oldShape, s.oldLocation, s.newShape, s.newLocation);
                                    return;
                                }
                            }
                        } else {
                            // A stale transition is removed, then the node respecializes.
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeSetNewAttrCached(s);
                            executeAndSpecialize(target, value);
                            return;
                        }
                    }
                }
                // Set in the fallback state, so every call returns here.
                if ((state & 0b100) != 0 /* is-active Fallback(Property) */) {
                    // Fallback write.
                    setFallback(target, value);
                    return;
                }
            }
            // Not reached in the fallback state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(target, value);
        }

        /**
         * Called only before the fallback switch; after it, execute never comes here.
         */
        private void executeAndSpecialize(DynamicObject target, Object value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = stateBits;
                int exclude = excludeBits;
                int oldState = state;
                int oldExclude = exclude;
                // Count taken before any change.
                int oldCacheCount = (oldState == 0 ? 0 : countCaches());
                try {
                    // Blocked once exclude holds 0b1.
                    if ((exclude & (0b1 /* is-not SetAttr(DynamicObject, Object, Shape, Location) */)) == 0 /* is-not SetAttr(DynamicObject, Object, Shape, Location) && is-not Fallback(Property) */) {
                        int count0 = 0;
                        SetAttrCachedData s = attrCache;
                        if ((state & 0b1) != 0 /* is-active SetAttr(DynamicObject, Object, Shape, Location) */) {
                            while (s != null) {
                                if (PropertyAccessNode.shapeCheck(s.shape, target)) {
                                    assert s.location != null;
                                    // An entry matches on shape, value and assumption.
                                    if (PropertyAccessNode.canSet(s.location, value) && (s.assumption0 == null || Assumption.isValidAssumption(s.assumption0))) {
                                        break;
                                    }
                                }
                                s = s.next;
                                count0++;
                            }
                        }
                        // No entry fits, so the current shape is examined.
                        if (s == null) {
                            {
                                Shape shape = PropertyAccessNode.lookupShape(target);
                                if (PropertyAccessNode.shapeCheck(shape, target)) {
                                    Location location = PropertyAccessNode.lookupLocation(shape, getPropertyName());
                                    if (location != null && PropertyAccessNode.canSet(location, value)) {
                                        Assumption assumption0 = shape.getValidAssumption();
                                        // Entry added only below the limit with a valid
                                        // assumption.
                                        if (Assumption.isValidAssumption(assumption0) && (count0 < (DSLConfig.getCacheSize(3)))) {
                                            s = new SetAttrCachedData(attrCache);
                                            s.shape = shape;
                                            s.location = location;
                                            s.assumption0 = assumption0;
                                            attrCache = s;
                                            state |= 0b1 /* is-active SetAttr(DynamicObject, Object, Shape, Location) */;
                                            stateBits = state;
                                        }
                                    }
                                }
                            }
                        }
                        // Cached write after unlocking.
                        if (s != null) {
                            lock.unlock();
                            hasLock = false;
                            setAttrCached(target, value, s.shape, s.location);
                            return;
                        }
                    }

                    // Blocked once exclude holds 0b10.
                    if ((exclude & (0b10 /* is-not SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */)) == 0 /* is-not SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) && is-not Fallback(Property) */) {
                        int count1 = 0;
                        SetNewAttrCachedData s1 = newAttrCache;
                        if ((state & 0b10) != 0 /* is-active SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */) {
                            while (s1 != null) {
                                if (PropertyAccessNode.shapeCheck(s1.oldShape, target)) {
                                    assert s1.oldLocation == null;
                                    // A transition matches on old shape, value and both
                                    // assumptions.
                                    if (PropertyAccessNode.canStore(s1.newLocation, value) && (s1.assumption0 == null || Assumption.isValidAssumption(s1.assumption0)) && (s1.assumption1 == null ||
                                                    Assumption.isValidAssumption(s1.assumption1))) {
                                        break;
                                    }
                                }
                                s1 = s1.next;
                                count1++;
                            }
                        }
                        if (s1 == null) {
                            {
                                // Morph to SetNewAttr.
                                Shape oldShape = PropertyAccessNode.lookupShape(target);
                                if (PropertyAccessNode.shapeCheck(oldShape, target)) {
                                    Location oldLocation = PropertyAccessNode.lookupLocation(oldShape, getPropertyName());
                                    // Only a shape that lacks the name leads to a transition.
                                    if (oldLocation == null) {
                                        Shape newShape = PropertyAccessNode.defineProperty(oldShape, getPropertyName(), value);
                                        Location newLocation = PropertyAccessNode.lookupLocation(newShape, getPropertyName());
                                        if (PropertyAccessNode.canStore(newLocation, value)) {
                                            Assumption assumption0 = oldShape.getValidAssumption();
                                            if (Assumption.isValidAssumption(assumption0)) {
                                                Assumption assumption1 = newShape.getValidAssumption();
                                                // Transition added only below the limit with both
                                                // assumptions valid.
                                                if (Assumption.isValidAssumption(assumption1) && (count1 < (DSLConfig.getCacheSize(3)))) {
                                                    s1 = new SetNewAttrCachedData(newAttrCache);
                                                    s1.oldShape = oldShape;
                                                    s1.oldLocation = oldLocation;
                                                    s1.newShape = newShape;
                                                    s1.newLocation = newLocation;
                                                    s1.assumption0 = assumption0;
                                                    s1.assumption1 = assumption1;
                                                    newAttrCache = s1;
                                                    state |= 0b10 /* is-active SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */;
                                                    stateBits = state;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Transition write after unlocking.
                        if (s1 != null) {
                            lock.unlock();
                            hasLock = false;
                            setNewAttrCached(target, value, s1.oldShape, s1.oldLocation, s1.newShape, s1.newLocation);
                            return;
                        }
                    }

                    // This is how the fallback state is entered.
                    exclude |= (0b1 /* is-not SetAttr(DynamicObject, Object, Shape, Location) */ | 0b10 /* is-not SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */);
                    excludeBits = exclude;
                    // Lists cleared at the switch.
                    attrCache = null;
                    newAttrCache = null;
                    // Leaves exactly 0b100.
                    state = (state & 0xfffffffc /* remove SetAttr(DynamicObject, Object, Shape, Location), SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */) | 0b100 /*
                                                                                                                                                                                                    * add
                                                                                                                                                                                                    * Fallback(Property)
                                                                                                                                                                                                    */;
                    // After this store every execute returns through setFallback.
                    stateBits = state;
                    lock.unlock();
                    hasLock = false;
                    // Fallback write for the call that caused the switch.
                    setFallback(target, value);
                } finally {
                    // Reports the switch unless this was the first call.
                    if (oldState != 0 || oldExclude != 0) {
                        checkForPolymorphicSpecialize(oldState, oldExclude, oldCacheCount);
                    }
                }
            } finally {
                // Unlocks if still held.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * The switch changes both the bits and the exclude mask, so it is always reported when
         * checked.
         */
        private void checkForPolymorphicSpecialize(int oldState, int oldExclude, int oldCacheCount) {
            int newState = stateBits;
            int newExclude = excludeBits;
            // Any of the three differences triggers the report.
            if (((oldState ^ newState) != 0 || (oldExclude ^ newExclude) != 0 || oldCacheCount < countCaches())) {
                reportPolymorphicSpecialize();
            }
        }

        /**
         * 0 in the fallback state.
         */
        private int countCaches() {
            int count = 0;
            SetAttrCachedData s = attrCache;
            while (s != null) {
                count++;
                s = s.next;
            }

            SetNewAttrCachedData s1 = newAttrCache;
            while (s1 != null) {
                count++;
                s1 = s1.next;
            }

            return count;
        }

        /**
         * In the fallback state this is MONOMORPHIC.
         */
        public NodeCost getCost() {
            int state = stateBits;
            // A state of 0 means never run.
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active */) {
                SetAttrCachedData s = attrCache;
                SetNewAttrCachedData s1 = newAttrCache;
                // Null lists count as short.
                if ((s == null || s.next == null) && (s1 == null || s1.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * SetAttr removal, used only before the switch.
         */
        void removeSetAttrCached(Object s) {
            Lock lock = getLock();
            lock.lock();
            try {
                SetAttrCachedData prev = null;
                SetAttrCachedData cur = attrCache;
                while (cur != null) {
                    if (cur == s) {
                        if (prev == null) {
                            attrCache = cur.next;
                        } else {
                            prev.next = cur.next;
                        }
                        break;
                    }
                    prev = cur;
                    cur = cur.next;
                }
                // Clears bit 0b1 on an empty list.
                if (attrCache == null) {
                    stateBits &= 0xfffffffe /* remove SetAttr(DynamicObject, Object, Shape, Location) */;
                }
            } finally {
                lock.unlock();
            }
        }

        /**
         * Transition removal, used only before the switch.
         */
        void removeSetNewAttrCached(Object s) {
            Lock lock = getLock();
            lock.lock();
            try {
                SetNewAttrCachedData prev = null;
                SetNewAttrCachedData cur = newAttrCache;
                while (cur != null) {
                    if (cur == s) {
                        if (prev == null) {
                            newAttrCache = cur.next;
                        } else {
                            prev.next = cur.next;
                        }
                        break;
                    }
                    prev = cur;
                    cur = cur.next;
                }
                // Clears bit 0b10 on an empty list.
                if (newAttrCache == null) {
                    stateBits &= 0xfffffffd /* remove SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */;
                }
            } finally {
                lock.unlock();
            }
        }

        /**
         * This node kind's SetAttr entry.
         */
        @GeneratedBy(SetFixedPropertyNode.SetClassPropertyNode.class)
        private static final class SetAttrCachedData {

            @CompilationFinal SetAttrCachedData next;
            @CompilationFinal Shape shape;
            @CompilationFinal Location location;
            /**
             * Entry is dropped once this is invalid.
             */
            @CompilationFinal Assumption assumption0;

            SetAttrCachedData(SetAttrCachedData next) {
                this.next = next;
            }
        }

        /**
         * This node kind's transition entry.
         */
        @GeneratedBy(SetFixedPropertyNode.SetClassPropertyNode.class)
        private static final class SetNewAttrCachedData {

            @CompilationFinal SetNewAttrCachedData next;
            @CompilationFinal Shape oldShape;
            @CompilationFinal Location oldLocation;
            /**
             * Shape produced by defineProperty from oldShape.
             */
            @CompilationFinal Shape newShape;
            @CompilationFinal Location newLocation;
            @CompilationFinal Assumption assumption0;
            @CompilationFinal Assumption assumption1;

            SetNewAttrCachedData(SetNewAttrCachedData next) {
                this.next = next;
            }
        }

        /**
         * Returns a new node at state 0.
         */
        public static SetFixedPropertyNode.SetClassPropertyNode create() {
            return new SetClassPropertyNodeGen();
        }
    }

    /**
     * Same specializing setter for the name its superclass provides; the comments below look at
     * lock handling, including what happens when a call inside the locked region throws.
     */
    @GeneratedBy(SetFixedPropertyNode.SetTspPropertyNode.class)
    public static final class SetTspPropertyNodeGen extends SetFixedPropertyNode.SetTspPropertyNode {

        /**
         * Written only while the lock is held.
         */
        @CompilationFinal private volatile int stateBits;
        /**
         * Written only while the lock is held, and only on the fallback switch.
         */
        @CompilationFinal private volatile int excludeBits;

        /**
         * Changed only under the lock.
         */
        @CompilationFinal private SetAttrCachedData attrCache;
        /**
         * Changed only under the lock.
         */
        @CompilationFinal private SetNewAttrCachedData newAttrCache;

        /**
         * Called by create().
         */
        private SetTspPropertyNodeGen() {
        }

        /**
         * Takes no lock; only executeAndSpecialize and the remove methods lock.
         */
        @Override
        @ExplodeLoop
        public void execute(DynamicObject target, Object value) {
            // Read without the lock.
            int state = stateBits;
            if (state != 0 /* is-at-least-initialized */) {
                // SetAttr walk when active.
                if ((state & 0b1) != 0 /* is-active SetAttr(DynamicObject, Object, Shape, Location) */) {
                    for (SetAttrCachedData s = attrCache; s != null; s = s.next) {
                        // A broken assumption leads to removal.
                        if (Assumption.isValidAssumption(s.assumption0)) {
                            if (PropertyAccessNode.shapeCheck(s.shape, target)) {
                                assert s.location != null;
                                if (PropertyAccessNode.canSet(s.location, value)) {
                                    setAttrCached(target, value, s.shape, s.location);
                                    return;
                                }
                            }
                        } else {
                            // Leaves compiled code first.
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeSetAttrCached(s);
                            executeAndSpecialize(target, value);
                            return;
                        }
                    }
                }
                // Transition walk when active.
                if ((state & 0b10) != 0 /* is-active SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */) {
                    for (SetNewAttrCachedData s = newAttrCache; s != null; s = s.next) {
                        // Both assumptions must hold.
                        if (Assumption.isValidAssumption(s.assumption0) && Assumption.isValidAssumption(s.assumption1)) {
                            if (PropertyAccessNode.shapeCheck(s.oldShape, target)) {
                                assert s.oldLocation == null;
                                if (PropertyAccessNode.canStore(s.newLocation, value)) {
                                    setNewAttrCached(target, value, s.oldShape, s.oldLocation, s.newShape, s.newLocation);
                                    return;
                                }
                            }
                        } else {
                            // Stale transition handling.
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeSetNewAttrCached(s);
                            executeAndSpecialize(target, value);
                            return;
                        }
                    }
                }
                // Fallback once caching is excluded.
                if ((state & 0b100) != 0 /* is-active Fallback(Property) */) {
                    setFallback(target, value);
                    return;
                }
            }
            // Goes to the locked slow path.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(target, value);
        }

        /**
         * Holds getLock() only while deciding, then releases it before writing; exceptions are
         * covered by the two nested finally blocks.
         */
        private void executeAndSpecialize(DynamicObject target, Object value) {
            Lock lock = getLock();
            // True from the lock call until one of the three explicit unlocks.
            boolean hasLock = true;
            // Taken before the try, so the finally never unlocks a lock that was not acquired.
            lock.lock();
            try {
                int state = stateBits;
                int exclude = excludeBits;
                int oldState = state;
                int oldExclude = exclude;
                // Computed under the lock.
                int oldCacheCount = (oldState == 0 ? 0 : countCaches());
                try {
                    // SetAttr block.
                    if ((exclude & (0b1 /* is-not SetAttr(DynamicObject, Object, Shape, Location) */)) == 0 /* is-not SetAttr(DynamicObject, Object, Shape, Location) && is-not Fallback(Property) */) {
                        int count0 = 0;
                        SetAttrCachedData s = attrCache;
                        if ((state & 0b1) != 0 /* is-active SetAttr(DynamicObject, Object, Shape, Location) */) {
                            while (s != null) {
                                if (PropertyAccessNode.shapeCheck(s.shape, target)) {
                                    assert s.location != null;
                                    if (PropertyAccessNode.canSet(s.location, value) && (s.assumption0 == null || Assumption.isValidAssumption(s.assumption0))) {
                                        break;
                                    }
                                }
                                s = s.next;
                                count0++;
                            }
                        }
                        // If lookupShape throws here, hasLock is still true and the outer finally
                        // releases the lock.
                        if (s == null) {
                            {
                                Shape shape = PropertyAccessNode.lookupShape(target);
                                if (PropertyAccessNode.shapeCheck(shape, target)) {
                                    Location location = PropertyAccessNode.lookupLocation(shape, getPropertyName());
                                    if (location != null && PropertyAccessNode.canSet(location, value)) {
                                        Assumption assumption0 = shape.getValidAssumption();
                                        // Entry added only below the limit with a valid
                                        // assumption.
                                        if (Assumption.isValidAssumption(assumption0) && (count0 < (DSLConfig.getCacheSize(3)))) {
                                            s = new SetAttrCachedData(attrCache);
                                            s.shape = shape;
                                            s.location = location;
                                            s.assumption0 = assumption0;
                                            attrCache = s;
                                            state |= 0b1 /* is-active SetAttr(DynamicObject, Object, Shape, Location) */;
                                            stateBits = state;
                                        }
                                    }
                                }
                            }
                        }
                        // Found or new entry.
                        if (s != null) {
                            // Released before the write.
                            lock.unlock();
                            // Tells the outer finally not to unlock again.
                            hasLock = false;
                            setAttrCached(target, value, s.shape, s.location);
                            return;
                        }
                    }

                    // Transition block.
                    if ((exclude & (0b10 /* is-not SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */)) == 0 /* is-not SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) && is-not Fallback(Property) */) {
                        int count1 = 0;
                        SetNewAttrCachedData s1 = newAttrCache;
                        if ((state & 0b10) != 0 /* is-active SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */) {
                            while (s1 != null) {
                                if (PropertyAccessNode.shapeCheck(s1.oldShape, target)) {
                                    assert s1.oldLocation == null;
                                    if (PropertyAccessNode.canStore(s1.newLocation, value) && (s1.assumption0 == null || Assumption.isValidAssumption(s1.assumption0)) && (s1.assumption1 == null ||
                                                    Assumption.isValidAssumption(s1.assumption1))) {
                                        break;
                                    }
                                }
                                s1 = s1.next;
                                count1++;
                            }
                        }
                        if (s1 == null) {
                            {
                                // Morph to SetNewAttr.
                                Shape oldShape = PropertyAccessNode.lookupShape(target);
                                // The shape must pass its own check.
                                if (PropertyAccessNode.shapeCheck(oldShape, target)) {
                                    Location oldLocation = PropertyAccessNode.lookupLocation(oldShape, getPropertyName());
                                    if (oldLocation == null) {
                                        // If defineProperty throws, the inner finally first runs
                                        // checkForPolymorphicSpecialize (for a node specialized
                                        // before) with the lock still held, then the outer finally
                                        // unlocks, and the exception leaves execute.
                                        Shape newShape = PropertyAccessNode.defineProperty(oldShape, getPropertyName(), value);
                                        Location newLocation = PropertyAccessNode.lookupLocation(newShape, getPropertyName());
                                        if (PropertyAccessNode.canStore(newLocation, value)) {
                                            Assumption assumption0 = oldShape.getValidAssumption();
                                            if (Assumption.isValidAssumption(assumption0)) {
                                                Assumption assumption1 = newShape.getValidAssumption();
                                                // Transition added only below the limit with both
                                                // assumptions valid.
                                                if (Assumption.isValidAssumption(assumption1) && (count1 < (DSLConfig.getCacheSize(3)))) {
                                                    s1 = new SetNewAttrCachedData(newAttrCache);
                                                    s1.oldShape = oldShape;
                                                    s1.oldLocation = oldLocation;
                                                    s1.newShape = newShape;
                                                    s1.newLocation = newLocation;
                                                    s1.assumption0 = assumption0;
                                                    s1.assumption1 = assumption1;
                                                    newAttrCache = s1;
                                                    state |= 0b10 /* is-active SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */;
                                                    stateBits = state;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Transition write after unlocking.
                        if (s1 != null) {
                            lock.unlock();
                            hasLock = false;
                            setNewAttrCached(target, value, s1.oldShape, s1.oldLocation, s1.newShape, s1.newLocation);
                            return;
                        }
                    }

                    // Both caches excluded.
                    exclude |= (0b1 /* is-not SetAttr(DynamicObject, Object, Shape, Location) */ | 0b10 /* is-not SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */);
                    excludeBits = exclude;
                    attrCache = null;
                    newAttrCache = null;
                    state = (state & 0xfffffffc /* remove SetAttr(DynamicObject, Object, Shape, Location), SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */) | 0b100 /*
                                                                                                                                                                                                    * add
                                                                                                                                                                                                    * Fallback(Property)
                                                                                                                                                                                                    */;
                    stateBits = state;
                    // Released before the fallback write.
                    lock.unlock();
                    // Prevents a second unlock in the outer finally.
                    hasLock = false;
                    setFallback(target, value);
                } finally {
                    // Runs on every exit from the try, returns and exceptions alike.
                    if (oldState != 0 || oldExclude != 0) {
                        checkForPolymorphicSpecialize(oldState, oldExclude, oldCacheCount);
                    }
                }
            } finally {
                // True only on the exception path.
                if (hasLock) {
                    // Releases the lock still held after a throw.
                    lock.unlock();
                }
            }
        }

        /**
         * Compares saved and current bits and counts.
         */
        private void checkForPolymorphicSpecialize(int oldState, int oldExclude, int oldCacheCount) {
            int newState = stateBits;
            int newExclude = excludeBits;
            if (((oldState ^ newState) != 0 || (oldExclude ^ newExclude) != 0 || oldCacheCount < countCaches())) {
                reportPolymorphicSpecialize();
            }
        }

        /**
         * Lengths of both lists added together.
         */
        private int countCaches() {
            int count = 0;
            SetAttrCachedData s = attrCache;
            while (s != null) {
                count++;
                s = s.next;
            }

            SetNewAttrCachedData s1 = newAttrCache;
            while (s1 != null) {
                count++;
                s1 = s1.next;
            }

            return count;
        }

        /**
         * Read without the lock.
         */
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active */) {
                SetAttrCachedData s = attrCache;
                SetNewAttrCachedData s1 = newAttrCache;
                if ((s == null || s.next == null) && (s1 == null || s1.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Takes the lock itself, so callers need not hold it.
         */
        void removeSetNewAttrCached(Object s) {
            // Reentrant with respect to executeAndSpecialize only if getLock's lock is; execute
            // calls removal before, not inside, the slow path.
            Lock lock = getLock();
            lock.lock();
            try {
                SetNewAttrCachedData prev = null;
                SetNewAttrCachedData cur = newAttrCache;
                while (cur != null) {
                    if (cur == s) {
                        if (prev == null) {
                            newAttrCache = cur.next;
                        } else {
                            prev.next = cur.next;
                        }
                        break;
                    }
                    prev = cur;
                    cur = cur.next;
                }
                // Clears bit 0b10 on an empty list.
                if (newAttrCache == null) {
                    stateBits &= 0xfffffffd /* remove SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */;
                }
            } finally {
                lock.unlock();
            }
        }

        /**
         * Takes the lock itself, like the transition removal.
         */
        void removeSetAttrCached(Object s) {
            Lock lock = getLock();
            lock.lock();
            try {
                SetAttrCachedData prev = null;
                SetAttrCachedData cur = attrCache;
                while (cur != null) {
                    if (cur == s) {
                        if (prev == null) {
                            attrCache = cur.next;
                        } else {
                            prev.next = cur.next;
                        }
                        break;
                    }
                    prev = cur;
                    cur = cur.next;
                }
                // Clears bit 0b1 on an empty list.
                if (attrCache == null) {
                    stateBits &= 0xfffffffe /* remove SetAttr(DynamicObject, Object, Shape, Location) */;
                }
            } finally {
                lock.unlock();
            }
        }

        /**
         * This node kind's SetAttr entry.
         */
        @GeneratedBy(SetFixedPropertyNode.SetTspPropertyNode.class)
        private static final class SetAttrCachedData {

            @CompilationFinal SetAttrCachedData next;
            @CompilationFinal Shape shape;
            @CompilationFinal Location location;
            /**
             * Shape validity guard.
             */
            @CompilationFinal Assumption assumption0;

            SetAttrCachedData(SetAttrCachedData next) {
                this.next = next;
            }
        }

        /**
         * This node kind's transition entry.
         */
        @GeneratedBy(SetFixedPropertyNode.SetTspPropertyNode.class)
        private static final class SetNewAttrCachedData {

            @CompilationFinal SetNewAttrCachedData next;
            @CompilationFinal Shape oldShape;
            @CompilationFinal Location oldLocation;
            /**
             * Shape produced by defineProperty.
             */
            @CompilationFinal Shape newShape;
            @CompilationFinal Location newLocation;
            @CompilationFinal Assumption assumption0;
            @CompilationFinal Assumption assumption1;

            SetNewAttrCachedData(SetNewAttrCachedData next) {
                this.next = next;
            }
        }

        /**
         * Returns a new uninitialized node.
         */
        public static SetFixedPropertyNode.SetTspPropertyNode create() {
            return new SetTspPropertyNodeGen();
        }
    }

    /**
     * Same specializing setter for the name its superclass provides; the comments below trace two
     * threads that miss on the same new shape at the same time, and how entries are counted.
     */
    @GeneratedBy(SetFixedPropertyNode.SetCommentPropertyNode.class)
    public static final class SetCommentPropertyNodeGen extends SetFixedPropertyNode.SetCommentPropertyNode {

        /**
         * Both threads read it without the lock in execute.
         */
        @CompilationFinal private volatile int stateBits;
        /**
         * Unchanged in the trace.
         */
        @CompilationFinal private volatile int excludeBits;

        /**
         * Gets one entry in the trace, not two.
         */
        @CompilationFinal private SetAttrCachedData attrCache;
        /**
         * Empty in the trace.
         */
        @CompilationFinal private SetNewAttrCachedData newAttrCache;

        /**
         * Called by create().
         */
        private SetCommentPropertyNodeGen() {
        }

        /**
         * In the trace both threads miss and head for executeAndSpecialize.
         */
        @Override
        @ExplodeLoop
        public void execute(DynamicObject target, Object value) {
            // Each thread has its own snapshot.
            int state = stateBits;
            if (state != 0 /* is-at-least-initialized */) {
                // Skipped when bit 0b1 is clear.
                if ((state & 0b1) != 0 /* is-active SetAttr(DynamicObject, Object, Shape, Location) */) {
                    for (SetAttrCachedData s = attrCache; s != null; s = s.next) {
                        // A broken assumption leads to removal.
                        if (Assumption.isValidAssumption(s.assumption0)) {
                            if (PropertyAccessNode.shapeCheck(s.shape, target)) {
                                assert s.location != null;
                                if (PropertyAccessNode.canSet(s.location, value)) {
                                    setAttrCached(target, value, s.shape, s.location);
                                    return;
                                }
                            }
                        } else {
                            // Stale entry: leave compiled code.
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeSetAttrCached(s);
                            executeAndSpecialize(target, value);
                            return;
                        }
                    }
                }
                // Transitions when active.
                if ((state & 0b10) != 0 /* is-active SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */) {
                    for (SetNewAttrCachedData s = newAttrCache; s != null; s = s.next) {
                        // Both shapes must be valid.
                        if (Assumption.isValidAssumption(s.assumption0) && Assumption.isValidAssumption(s.assumption1)) {
                            if (PropertyAccessNode.shapeCheck(s.oldShape, target)) {
                                assert s.oldLocation == null;
                                if (PropertyAccessNode.canStore(s.newLocation, value)) {
                                    setNewAttrCached(target, value, s.oldShape, s.oldLocation, s.newShape, s.newLocation);
                                    return;
                                }
                            }
                        } else {
                            // Stale transition: leave compiled code.
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeSetNewAttrCached(s);
                            executeAndSpecialize(target, value);
                            return;
                        }
                    }
                }
                // Fallback when excluded caches.
                if ((state & 0b100) != 0 /* is-active Fallback(Property) */) {
                    setFallback(target, value);
                    return;
                }
            }
            // Both threads in the trace reach here.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(target, value);
        }

        /**
         * The lock orders the two threads; the second one waits until the first has added its
         * entry and unlocked.
         */
        private void executeAndSpecialize(DynamicObject target, Object value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = stateBits;
                int exclude = excludeBits;
                int oldState = state;
                int oldExclude = exclude;
                // The second thread computes its count after the first thread's entry exists.
                int oldCacheCount = (oldState == 0 ? 0 : countCaches());
                try {
                    // Open for both threads.
                    if ((exclude & (0b1 /* is-not SetAttr(DynamicObject, Object, Shape, Location) */)) == 0 /* is-not SetAttr(DynamicObject, Object, Shape, Location) && is-not Fallback(Property) */) {
                        int count0 = 0;
                        SetAttrCachedData s = attrCache;
                        if ((state & 0b1) != 0 /* is-active SetAttr(DynamicObject, Object, Shape, Location) */) {
                            while (s != null) {
                                if (PropertyAccessNode.shapeCheck(s.shape, target)) {
                                    assert s.location != null;
                                    // The second thread's walk finds the first thread's entry for
                                    // the same shape and breaks out, so no duplicate entry is
                                    // built.
                                    if (PropertyAccessNode.canSet(s.location, value) && (s.assumption0 == null || Assumption.isValidAssumption(s.assumption0))) {
                                        break;
                                    }
                                }
                                s = s.next;
                                count0++;
                            }
                        }
                        // Entered only by the first thread in the trace.
                        if (s == null) {
                            {
                                Shape shape = PropertyAccessNode.lookupShape(target);
                                if (PropertyAccessNode.shapeCheck(shape, target)) {
                                    Location location = PropertyAccessNode.lookupLocation(shape, getPropertyName());
                                    if (location != null && PropertyAccessNode.canSet(location, value)) {
                                        Assumption assumption0 = shape.getValidAssumption();
                                        // Adds the single entry for the shared shape.
                                        if (Assumption.isValidAssumption(assumption0) && (count0 < (DSLConfig.getCacheSize(3)))) {
                                            s = new SetAttrCachedData(attrCache);
                                            s.shape = shape;
                                            s.location = location;
                                            s.assumption0 = assumption0;
                                            attrCache = s;
                                            state |= 0b1 /* is-active SetAttr(DynamicObject, Object, Shape, Location) */;
                                            stateBits = state;
                                        }
                                    }
                                }
                            }
                        }
                        // Both threads write through the same entry, each after unlocking.
                        if (s != null) {
                            lock.unlock();
                            hasLock = false;
                            setAttrCached(target, value, s.shape, s.location);
                            return;
                        }
                    }

                    // Transition block.
                    if ((exclude & (0b10 /* is-not SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */)) == 0 /* is-not SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) && is-not Fallback(Property) */) {
                        int count1 = 0;
                        SetNewAttrCachedData s1 = newAttrCache;
                        if ((state & 0b10) != 0 /* is-active SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */) {
                            while (s1 != null) {
                                if (PropertyAccessNode.shapeCheck(s1.oldShape, target)) {
                                    assert s1.oldLocation == null;
                                    // A transition matches on old shape, value and both
                                    // assumptions.
                                    if (PropertyAccessNode.canStore(s1.newLocation, value) && (s1.assumption0 == null || Assumption.isValidAssumption(s1.assumption0)) && (s1.assumption1 == null ||
                                                    Assumption.isValidAssumption(s1.assumption1))) {
                                        break;
                                    }
                                }
                                s1 = s1.next;
                                count1++;
                            }
                        }
                        if (s1 == null) {
                            {
                                // Morph to SetNewAttr.
                                Shape oldShape = PropertyAccessNode.lookupShape(target);
                                if (PropertyAccessNode.shapeCheck(oldShape, target)) {
                                    Location oldLocation = PropertyAccessNode.lookupLocation(oldShape, getPropertyName());
                                    // Only shapes lacking the name get a transition.
                                    if (oldLocation == null) {
                                        Shape newShape = PropertyAccessNode.defineProperty(oldShape, getPropertyName(), value);
                                        Location newLocation = PropertyAccessNode.lookupLocation(newShape, getPropertyName());
                                        if (PropertyAccessNode.canStore(newLocation, value)) {
                                            Assumption assumption0 = oldShape.getValidAssumption();
                                            if (Assumption.isValidAssumption(assumption0)) {
                                                Assumption assumption1 = newShape.getValidAssumption();
                                                // Transition added only below the limit with both
                                                // assumptions valid.
                                                if (Assumption.isValidAssumption(assumption1) && (count1 < (DSLConfig.getCacheSize(3)))) {
                                                    s1 = new SetNewAttrCachedData(newAttrCache);
                                                    s1.oldShape = oldShape;
                                                    s1.oldLocation = oldLocation;
                                                    s1.newShape = newShape;
                                                    s1.newLocation = newLocation;
                                                    s1.assumption0 = assumption0;
                                                    s1.assumption1 = assumption1;
                                                    newAttrCache = s1;
                                                    state |= 0b10 /* is-active SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */;
                                                    stateBits = state;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Transition write after unlocking.
                        if (s1 != null) {
                            lock.unlock();
                            hasLock = false;
                            setNewAttrCached(target, value, s1.oldShape, s1.oldLocation, s1.newShape, s1.newLocation);
                            return;
                        }
                    }

                    // Excludes both caches.
                    exclude |= (0b1 /* is-not SetAttr(DynamicObject, Object, Shape, Location) */ | 0b10 /* is-not SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */);
                    excludeBits = exclude;
                    attrCache = null;
                    newAttrCache = null;
                    // Leaves 0b100.
                    state = (state & 0xfffffffc /* remove SetAttr(DynamicObject, Object, Shape, Location), SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */) | 0b100 /*
                                                                                                                                                                                                    * add
                                                                                                                                                                                                    * Fallback(Property)
                                                                                                                                                                                                    */;
                    stateBits = state;
                    lock.unlock();
                    hasLock = false;
                    setFallback(target, value);
                } finally {
                    // For the second thread, state, exclude and count are all unchanged, so
                    // nothing is reported.
                    if (oldState != 0 || oldExclude != 0) {
                        checkForPolymorphicSpecialize(oldState, oldExclude, oldCacheCount);
                    }
                }
            } finally {
                // Unlocks if still held.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Compares the snapshot taken under the lock with the current values.
         */
        private void checkForPolymorphicSpecialize(int oldState, int oldExclude, int oldCacheCount) {
            int newState = stateBits;
            int newExclude = excludeBits;
            // For example, 2 SetAttr entries and 1 transition before, 3 and 1 after: 3 < 4, so it
            // reports.
            if (((oldState ^ newState) != 0 || (oldExclude ^ newExclude) != 0 || oldCacheCount < countCaches())) {
                reportPolymorphicSpecialize();
            }
        }

        /**
         * For example, 2 SetAttr entries and 1 transition give 3.
         */
        private int countCaches() {
            int count = 0;
            SetAttrCachedData s = attrCache;
            while (s != null) {
                count++;
                s = s.next;
            }

            // Continues the count over transitions.
            SetNewAttrCachedData s1 = newAttrCache;
            while (s1 != null) {
                count++;
                s1 = s1.next;
            }

            return count;
        }

        /**
         * One entry and state 0b001 after the trace give MONOMORPHIC.
         */
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active */) {
                SetAttrCachedData s = attrCache;
                SetNewAttrCachedData s1 = newAttrCache;
                // Short lists with a single bit.
                if ((s == null || s.next == null) && (s1 == null || s1.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Transition removal by identity.
         */
        void removeSetNewAttrCached(Object s) {
            Lock lock = getLock();
            lock.lock();
            try {
                SetNewAttrCachedData prev = null;
                SetNewAttrCachedData cur = newAttrCache;
                while (cur != null) {
                    // Reference match only.
                    if (cur == s) {
                        if (prev == null) {
                            newAttrCache = cur.next;
                        } else {
                            prev.next = cur.next;
                        }
                        break;
                    }
                    prev = cur;
                    cur = cur.next;
                }
                // Clears bit 0b10 on an empty list.
                if (newAttrCache == null) {
                    stateBits &= 0xfffffffd /* remove SetNewAttr(DynamicObject, Object, Shape, Location, Shape, Location) */;
                }
            } finally {
                lock.unlock();
            }
        }

        /**
         * SetAttr removal by identity.
         */
        void removeSetAttrCached(Object s) {
            Lock lock = getLock();
            lock.lock();
            try {
                SetAttrCachedData prev = null;
                SetAttrCachedData cur = attrCache;
                while (cur != null) {
                    if (cur == s) {
                        if (prev == null) {
                            attrCache = cur.next;
                        } else {
                            prev.next = cur.next;
                        }
                        break;
                    }
                    prev = cur;
                    cur = cur.next;
                }
                // Clears bit 0b1 on an empty list.
                if (attrCache == null) {
                    stateBits &= 0xfffffffe /* remove SetAttr(DynamicObject, Object, Shape, Location) */;
                }
            } finally {
                lock.unlock();
            }
        }

        /**
         * This node kind's SetAttr entry.
         */
        @GeneratedBy(SetFixedPropertyNode.SetCommentPropertyNode.class)
        private static final class SetAttrCachedData {

            @CompilationFinal SetAttrCachedData next;
            @CompilationFinal Shape shape;
            @CompilationFinal Location location;
            /**
             * Shape validity guard.
             */
            @CompilationFinal Assumption assumption0;

            SetAttrCachedData(SetAttrCachedData next) {
                this.next = next;
            }
        }

        /**
         * This node kind's transition entry.
         */
        @GeneratedBy(SetFixedPropertyNode.SetCommentPropertyNode.class)
        private static final class SetNewAttrCachedData {

            @CompilationFinal SetNewAttrCachedData next;
            @CompilationFinal Shape oldShape;
            @CompilationFinal Location oldLocation;
            @CompilationFinal Shape newShape;
            @CompilationFinal Location newLocation;
            @CompilationFinal Assumption assumption0;
            /**
             * Validity of newShape.
             */
            @CompilationFinal Assumption assumption1;

            SetNewAttrCachedData(SetNewAttrCachedData next) {
                this.next = next;
            }
        }

        /**
         * Returns a new uninitialized node.
         */
        public static SetFixedPropertyNode.SetCommentPropertyNode create() {
            return new SetCommentPropertyNodeGen();
        }
    }
}
