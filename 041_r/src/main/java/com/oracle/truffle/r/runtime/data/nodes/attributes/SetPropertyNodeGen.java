/*
 * Stores a value under a string key on a DynamicObject through a self-specializing node with three
 * paths. The first is a cache of shapes that already hold the key, the second a cache of shape
 * transitions that add the key, and the third a fallback that calls setAttrFallback. execute walks
 * whichever caches stateBits marks active. On a miss or an invalidated shape assumption it drops
 * to executeAndSpecialize, which under the node lock either adds a cache entry or switches the
 * node to the fallback for good. Each cache is a singly linked list capped by
 * DSLConfig.getCacheSize(3), and a shared Uncached instance uses only the fallback.
 */
package com.oracle.truffle.r.runtime.data.nodes.attributes;

import com.oracle.truffle.api.Assumption;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.object.DynamicObject;
import com.oracle.truffle.api.object.Location;
import com.oracle.truffle.api.object.Shape;
import com.oracle.truffle.r.runtime.DSLConfig;

import java.util.concurrent.locks.Lock;

@GeneratedBy(SetPropertyNode.class)
public final class SetPropertyNodeGen extends SetPropertyNode {

    /**
     * Bit 0 marks the existing-key cache active, bit 1 the new-key cache and bit 2 the fallback.
     * Zero means nothing has run yet, so execute must specialize.
     */
    @CompilerDirectives.CompilationFinal private volatile int stateBits;
    /**
     * Bits 0 and 1 are set together once the fallback is chosen, which bars both caches from being
     * rebuilt by executeAndSpecialize.
     */
    @CompilerDirectives.CompilationFinal private volatile int excludeBits;

    /**
     * Head of the list of entries for keys already present in the cached shape; new entries are
     * pushed at the front.
     */
    @CompilerDirectives.CompilationFinal private SetExistingAttrCachedData existingAttrCache;
    /**
     * Head of the list of entries that add a missing key by moving an object from oldShape to
     * newShape.
     */
    @CompilerDirectives.CompilationFinal private SetNewAttrCachedData newAttrCache;

    private SetPropertyNodeGen() {
    }

    @Override
    @ExplodeLoop
    public void execute(DynamicObject object, String name, Object value) {
        // Reads the volatile field once so every check below sees the same bits.
        int state = stateBits;
        if (state != 0 /* is-active */) {
            if ((state & 0b1) != 0 /* is-active setExistingAttrCached(DynamicObject, String, Object, String, Shape, Location) */) {
                SetExistingAttrCachedData s = this.existingAttrCache;
                while (s != null) {
                    // An invalid shape assumption means the cached shape is obsolete, so the entry
                    // is unlinked and the call re-specializes instead of writing through its
                    // location.
                    if (!Assumption.isValidAssumption(s.assumption0)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        removeSetExistingAttrCached(s);
                        executeAndSpecialize(object, name, value);
                        return;
                    } else if (s.cachedName.equals(name) && PropertyAccessNode.shapeCheck(s.shape, object)) {
                        assert s.location != null;
                        // A matching shape whose location cannot take this value does not fail;
                        // the loop moves on, and if no entry fits the call falls through to
                        // specialization.
                        if (PropertyAccessNode.canSet(s.location, value)) {
                            setExistingAttrCached(object, name, value, s.cachedName, s.shape, s.location);
                            return;
                        }
                    }
                    s = s.next;
                }
            }
            if ((state & 0b10) != 0 /* is-active setNewAttrCached(DynamicObject, String, Object, String, Shape, Location, Shape, Location) */) {
                SetNewAttrCachedData s = this.newAttrCache;
                while (s != null) {
                    // Both the old and the new shape must still be valid, since the cached
                    // transition depends on each of them.
                    if ((!Assumption.isValidAssumption(s.assumption0)) || (!Assumption.isValidAssumption(s.assumption1))) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        removeSetNewAttrCached(s);
                        executeAndSpecialize(object, name, value);
                        return;
                    } else if (s.cachedName.equals(name) && PropertyAccessNode.shapeCheck(s.oldShape, object)) {
                        // Entries here are only built when name is absent from oldShape, so
                        // oldLocation is null by construction.
                        assert s.oldLocation == null;
                        if (PropertyAccessNode.canStore(s.newLocation, value)) {
                            setNewAttrCached(object, name, value, s.cachedName, s.oldShape, s.oldLocation, s.newShape, s.newLocation);
                            return;
                        }
                    }
                    s = s.next;
                }
            }
            // Once the fallback is active both lists are empty and their bits cleared, so this is
            // the only path that runs.
            if ((state & 0b100) != 0 /* is-active setAttrFallback(DynamicObject, String, Object) */) {
                setAttrFallback(object, name, value);
                return;
            }
        }
        // Reached when the node is uninitialized, or when no entry matched and the fallback is not
        // yet active.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(object, name, value);
    }

    /**
     * Re-checks the caches under the lock, since another thread may have added a matching entry
     * after execute read them. It then tries an entry for an existing key, then one for a new key,
     * and otherwise commits to the fallback. count0_ counts the entries walked, so a list already
     * at the size limit gets no new entry and the call moves on to the next path.
     */
    private void executeAndSpecialize(DynamicObject object, String name, Object value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = this.stateBits;
        int exclude = this.excludeBits;
        int oldState = state;
        int oldExclude = exclude;
        // The count before this call feeds the polymorphism report in the finally block; it is
        // skipped for an uninitialized node.
        int oldCacheCount = state == 0 ? 0 : countCaches();
        try {
            if ((exclude & 0b1) == 0 /* is-not-excluded setExistingAttrCached */) {
                int count0_ = 0;
                SetExistingAttrCachedData s_ = this.existingAttrCache;
                if ((state & 0b1) != 0 /* is-active setExistingAttrCached(DynamicObject, String, Object, String, Shape, Location) */) {
                    while (s_ != null) {
                        if (s_.cachedName.equals(name) && PropertyAccessNode.shapeCheck(s_.shape, object)) {
                            assert s_.location != null;
                            // Unlike execute, an entry whose assumption is invalid is skipped here
                            // rather than removed.
                            if (PropertyAccessNode.canSet(s_.location, value) && (s_.assumption0 == null || Assumption.isValidAssumption(s_.assumption0))) {
                                break;
                            }
                        }
                        s_ = s_.next;
                        count0_++;
                    }
                }
                if (s_ == null) {
                    {
                        // A candidate entry is built only if the object's current shape passes
                        // shapeCheck and already has a location for name that can take the value.
                        Shape oldShape = PropertyAccessNode.lookupShape(object);
                        if (PropertyAccessNode.shapeCheck(oldShape, object)) {
                            Location location = SetPropertyNode.lookupLocation(oldShape, name, value);
                            if (location != null) {
                                if (PropertyAccessNode.canSet(location, value)) {
                                    Assumption assumption0 = oldShape.getValidAssumption();
                                    if (Assumption.isValidAssumption(assumption0)) {
                                        // If getCacheSize returns 3 and three entries were walked,
                                        // count0_ is 3, no entry is added, and the call continues
                                        // to the new-key path.
                                        if (count0_ < (DSLConfig.getCacheSize(3))) {
                                            s_ = new SetExistingAttrCachedData(existingAttrCache);
                                            s_.cachedName = name;
                                            s_.shape = oldShape;
                                            s_.location = location;
                                            s_.assumption0 = assumption0;
                                            existingAttrCache = s_;
                                            state = state | 0b1 /* add-active setExistingAttrCached(DynamicObject, String, Object, String, Shape, Location) */ /* add-active setExistingAttrCached */;
                                            this.stateBits = state;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The lock is released before the write so the setter runs without holding it;
                // clearing hasLock stops the finally block from unlocking a second time.
                if (s_ != null) {
                    lock.unlock();
                    hasLock = false;
                    setExistingAttrCached(object, name, value, s_.cachedName, s_.shape, s_.location);
                    return;
                }
            }
            if ((exclude & 0b10) == 0 /* is-not-excluded setNewAttrCached */) {
                int count0_ = 0;
                SetNewAttrCachedData s_ = this.newAttrCache;
                if ((state & 0b10) != 0 /* is-active setNewAttrCached(DynamicObject, String, Object, String, Shape, Location, Shape, Location) */) {
                    while (s_ != null) {
                        if (s_.cachedName.equals(name) && PropertyAccessNode.shapeCheck(s_.oldShape, object)) {
                            assert s_.oldLocation == null;
                            if (PropertyAccessNode.canStore(s_.newLocation, value) && (s_.assumption0 == null || Assumption.isValidAssumption(s_.assumption0)) && (s_.assumption1 == null || Assumption.isValidAssumption(s_.assumption1))) {
                                break;
                            }
                        }
                        s_ = s_.next;
                        count0_++;
                    }
                }
                if (s_ == null) {
                    {
                        Shape oldShape = PropertyAccessNode.lookupShape(object);
                        if (PropertyAccessNode.shapeCheck(oldShape, object)) {
                            Location oldLocation = SetPropertyNode.lookupLocation(oldShape, name, value);
                            // The new-key path applies only when name is absent from the shape.
                            // defineProperty yields the shape after adding it, and lookupLocation
                            // gives where the value will go in that shape.
                            if (oldLocation == null) {
                                Shape newShape = PropertyAccessNode.defineProperty(oldShape, name, value);
                                Location newLocation = PropertyAccessNode.lookupLocation(newShape, name);
                                if (PropertyAccessNode.canStore(newLocation, value)) {
                                    Assumption assumption0 = oldShape.getValidAssumption();
                                    if (Assumption.isValidAssumption(assumption0)) {
                                        Assumption assumption1 = newShape.getValidAssumption();
                                        if (Assumption.isValidAssumption(assumption1)) {
                                            // This list is capped separately from the existing-key
                                            // list, each by the same getCacheSize(3) limit.
                                            if (count0_ < (DSLConfig.getCacheSize(3))) {
                                                s_ = new SetNewAttrCachedData(newAttrCache);
                                                s_.cachedName = name;
                                                s_.oldShape = oldShape;
                                                s_.oldLocation = oldLocation;
                                                s_.newShape = newShape;
                                                s_.newLocation = newLocation;
                                                s_.assumption0 = assumption0;
                                                s_.assumption1 = assumption1;
                                                newAttrCache = s_;
                                                state = state | 0b10 /* add-active setNewAttrCached(DynamicObject, String, Object, String, Shape, Location, Shape, Location) */ /* add-active setNewAttrCached */;
                                                this.stateBits = state;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                if (s_ != null) {
                    lock.unlock();
                    hasLock = false;
                    setNewAttrCached(object, name, value, s_.cachedName, s_.oldShape, s_.oldLocation, s_.newShape, s_.newLocation);
                    return;
                }
            }
            // Neither cache fits, so both are excluded and dropped and the fallback bit is set.
            // The mask 0xfffffffc clears bits 0 and 1, so for example state 0b011 becomes 0b100.
            exclude = exclude | 0b11 /* exclude setExistingAttrCached setNewAttrCached */;
            this.excludeBits = exclude;
            this.existingAttrCache = null;
            this.newAttrCache = null;
            state = state & 0xfffffffc /* remove-active setExistingAttrCached(DynamicObject, String, Object, String, Shape, Location) */ /* remove-active setNewAttrCached(DynamicObject, String, Object, String, Shape, Location, Shape, Location) */;
            state = state | 0b100 /* add-active setAttrFallback(DynamicObject, String, Object) */;
            this.stateBits = state;
            lock.unlock();
            hasLock = false;
            setAttrFallback(object, name, value);
        } finally {
            // A report is made only when the node had already specialized or excluded something
            // before this call.
            if (oldState != 0 || oldExclude != 0) {
                checkForPolymorphicSpecialize(oldState, oldExclude, oldCacheCount);
            }
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    private void checkForPolymorphicSpecialize(int oldState, int oldExclude, int oldCacheCount) {
        int newState = stateBits;
        int newExclude = excludeBits;
        // Any bit that differs in state or exclude, or a longer cache list, makes the value
        // nonzero and triggers the report. For example, oldState 0b01 and newState 0b11 give 0b10.
        if (((oldState ^ newState) | (oldExclude ^ newExclude) | (oldCacheCount < countCaches() ? 1 : 0)) != 0) {
            reportPolymorphicSpecialize();
        }
    }

    private int countCaches() {
        int count = 0;
        SetExistingAttrCachedData s1 = this.existingAttrCache;
        while (s1 != null) {
            count++;
            s1 = s1.next;
        }
        SetNewAttrCachedData s2 = this.newAttrCache;
        while (s2 != null) {
            count++;
            s2 = s2.next;
        }
        return count;
    }

    /**
     * Returns uninitialized when no bit is set, monomorphic when exactly one path is active and
     * each list holds at most one entry, and polymorphic otherwise. state & (state - 1) clears the
     * lowest set bit, so it is zero only for a single bit, e.g. 0b100 & 0b011 = 0.
     */
    public NodeCost getCost() {
        int state = this.stateBits;
        if (state == 0b0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & (state - 1)) == 0 /* is-single-active */) {
            SetExistingAttrCachedData s1 = this.existingAttrCache;
            SetNewAttrCachedData s2 = this.newAttrCache;
            if ((s1 == null || s1.next == null) && (s2 == null || s2.next == null)) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Unlinks the given entry by identity under the lock. An entry that is no longer in the list
     * leaves it unchanged, so a second removal of the same stale entry does nothing. The mask
     * 0xfffffffd clears bit 1 once the list is empty.
     */
    void removeSetNewAttrCached(Object arg1_) {
        Lock lock = getLock();
        lock.lock();
        try {
            SetNewAttrCachedData prev = null;
            SetNewAttrCachedData cur = this.newAttrCache;
            while (cur != null) {
                if (cur == arg1_) {
                    if (prev == null) {
                        this.newAttrCache = cur.next;
                    } else {
                        prev.next = cur.next;
                    }
                    break;
                }
                prev = cur;
                cur = cur.next;
            }
            if (this.newAttrCache == null) {
                this.stateBits = this.stateBits & 0xfffffffd /* remove-active setNewAttrCached(DynamicObject, String, Object, String, Shape, Location, Shape, Location) */;
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Same removal for the existing-key list; the mask 0xfffffffe clears bit 0 once that list is
     * empty.
     */
    void removeSetExistingAttrCached(Object arg1_) {
        Lock lock = getLock();
        lock.lock();
        try {
            SetExistingAttrCachedData prev = null;
            SetExistingAttrCachedData cur = this.existingAttrCache;
            while (cur != null) {
                if (cur == arg1_) {
                    if (prev == null) {
                        this.existingAttrCache = cur.next;
                    } else {
                        prev.next = cur.next;
                    }
                    break;
                }
                prev = cur;
                cur = cur.next;
            }
            if (this.existingAttrCache == null) {
                this.stateBits = this.stateBits & 0xfffffffe /* remove-active setExistingAttrCached(DynamicObject, String, Object, String, Shape, Location) */;
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Each call returns a fresh node with empty caches and zero state.
     */
    public static SetPropertyNode create() {
        return new SetPropertyNodeGen();
    }

    /**
     * Shared instance that keeps no caches and always calls setAttrFallback.
     */
    public static SetPropertyNode getUncached() {
        return UNCACHED;
    }

    private static final Uncached UNCACHED = new Uncached();

    /**
     * One cached case: writing name at location is valid while the object has shape and
     * assumption0 holds.
     */
    @GeneratedBy(SetPropertyNode.class)
    private static final class SetExistingAttrCachedData {

        @CompilerDirectives.CompilationFinal SetExistingAttrCachedData next;
        @CompilerDirectives.CompilationFinal String cachedName;
        @CompilerDirectives.CompilationFinal Shape shape;
        @CompilerDirectives.CompilationFinal Location location;
        @CompilerDirectives.CompilationFinal Assumption assumption0;

        SetExistingAttrCachedData(SetExistingAttrCachedData next) {
            this.next = next;
        }
    }

    /**
     * One cached transition: an object of oldShape gains name and moves to newShape, valid while
     * both assumptions hold.
     */
    @GeneratedBy(SetPropertyNode.class)
    private static final class SetNewAttrCachedData {

        @CompilerDirectives.CompilationFinal SetNewAttrCachedData next;
        @CompilerDirectives.CompilationFinal String cachedName;
        @CompilerDirectives.CompilationFinal Shape oldShape;
        @CompilerDirectives.CompilationFinal Location oldLocation;
        @CompilerDirectives.CompilationFinal Shape newShape;
        @CompilerDirectives.CompilationFinal Location newLocation;
        @CompilerDirectives.CompilationFinal Assumption assumption0;
        @CompilerDirectives.CompilationFinal Assumption assumption1;

        SetNewAttrCachedData(SetNewAttrCachedData next) {
            this.next = next;
        }
    }

    @GeneratedBy(SetPropertyNode.class)
    private static final class Uncached extends SetPropertyNode {

        @Override
        @CompilerDirectives.TruffleBoundary
        public void execute(DynamicObject object, String name, Object value) {
            setAttrFallback(object, name, value);
        }

        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        /**
         * Returning false keeps the shared instance from being adopted as a child of any parent
         * node.
         */
        @Override
        public boolean isAdoptable() {
            return false;
        }
    }
}
