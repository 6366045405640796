/*
 * Reads one fixed named property from a DynamicObject through self-specializing nodes: one final
 * node class for the base type and one nested final class per subtype, each with its own copy of
 * the same machinery. execute is the fast path. It walks a short chain of cached (shape, location,
 * assumption) entries and reads through the location whose shape matches the target; if none
 * matches, it takes the fallback read when that path is enabled. On a miss or a stale entry it
 * leaves compiled code and calls executeAndSpecialize. Under the node lock, that method either
 * prepends a new cache entry or, when the shape cannot be cached or the chain is full, switches
 * the node for good to getAttrFallback. stateBits records which path is enabled, excludeBits
 * records that caching was given up, and getAttrCachedHead holds the chain; all three are written
 * only while the lock is held, and every variant except the generic one also offers a shared
 * uncached instance.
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

/**
 * Node for the base GetFixedPropertyNode: create() returns a fresh instance with its own cache for
 * each use site, while getUncached() returns the one shared UNCACHED node.
 */
@GeneratedBy(GetFixedPropertyNode.class)
public final class GetFixedPropertyNodeGen extends GetFixedPropertyNode {

    /**
     * Single shared instance handed out by getUncached(); it keeps no cache state, so one object
     * can serve every caller.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Bit 0 means the cached-shape path is enabled, bit 1 means the fallback path is enabled, and
     * 0 means the node has not specialized yet. The code only ever stores 0, 0b1 or 0b10, because
     * the fallback setup clears bit 0 as it sets bit 1 and the cached path is never enabled again
     * afterwards. Volatile so that readers outside the lock see the latest value;
     * compilation-final so compiled code folds it as a constant and must be invalidated before it
     * changes.
     */
    @CompilerDirectives.CompilationFinal private volatile int stateBits;
    /**
     * Bit 0 set means caching was given up. Nothing ever clears it, so once it is set the node
     * never tries the shape cache again.
     */
    @CompilerDirectives.CompilationFinal private volatile int excludeBits;
    /**
     * Head of a singly linked chain of cache entries, newest first because new entries are
     * prepended; null when nothing is cached or after the switch to the fallback.
     */
    @CompilerDirectives.CompilationFinal private GetAttrCachedData getAttrCachedHead;

    /**
     * Private, so instances come only from create().
     */
    private GetFixedPropertyNodeGen() {
    }

    /**
     * ExplodeLoop unrolls the walk over the cache chain in compiled code, which works because the
     * chain fields are compilation-final and the chain length is bounded by the cache limit.
     * Returns the value read through the first entry whose shape matches, else the fallback read
     * if enabled, else whatever respecializing yields.
     */
    @Override
    @ExplodeLoop
    public Object execute(DynamicObject target) {
        // Read the volatile field once, so every check below uses the same snapshot.
        int state = stateBits;
        if (state != 0 /* is-active */) {
            if ((state & 0b1) != 0 /* is-active getAttrCached(DynamicObject, Shape, Location) */) {
                for (GetAttrCachedData cache = this.getAttrCachedHead; cache != null; cache = cache.next) {
                    // Validity is checked before the shape test, so a stale entry ahead of the
                    // match forces a deopt and a rebuild even when a later entry would match.
                    // Example: with chain [A (invalid), B] and a target of shape B, A is unlinked
                    // and executeAndSpecialize then finds B.
                    if (!Assumption.isValidAssumption(cache.assumption)) {
                        // Compiled code has the current chain baked in, so it must be discarded
                        // before the chain is changed.
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        removeGetAttrCached(cache);
                        return executeAndSpecialize(target);
                    }
                    // On a shape match the read uses the location that was looked up for that
                    // shape when the entry was made, so no new property lookup happens.
                    if (PropertyAccessNode.shapeCheck(cache.shape, target)) {
                        return getAttrCached(target, cache.shape, cache.location);
                    }
                }
            }
            // Reached only when no cache entry matched. Bit 1 is set only after caching was given
            // up and bit 0 cleared, so a fallback node skips the cache loop and lands here
            // directly.
            if ((state & 0b10) != 0 /* is-active getAttrFallback(DynamicObject) */) {
                return getAttrFallback(target);
            }
        }
        // Uninitialized node, or a shape not in the chain while the fallback is off: drop compiled
        // code and specialize in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(target);
    }

    /**
     * Slow path, run under the node lock. It finds or adds a cache entry for the target's shape
     * and reads through it, or it disables caching and reads through the fallback. It never
     * returns without performing a read.
     */
    private Object executeAndSpecialize(DynamicObject target) {
        // stateBits, excludeBits and the chain are changed only while this lock is held. hasLock
        // tracks whether the outer finally still has to release it.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // Snapshots taken before any change, so checkForPolymorphicSpecialize can compare them
            // with the result.
            int state = stateBits;
            int exclude = excludeBits;
            int oldState = state;
            int oldExclude = exclude;
            // Counting is skipped on a node with state 0: its chain is empty, and the polymorphism
            // check below is not run for it anyway.
            int oldCacheCount = 0;
            if (state != 0) {
                oldCacheCount = countCaches();
            }
            try {
                // Once caching has been given up, the whole search is skipped and control falls
                // through to the fallback setup.
                if (exclude == 0) {
                    // Counts entries passed over without a match. When nothing matches, it ends up
                    // equal to the chain length, which is the figure compared against the cache
                    // limit.
                    int cachedArgs = 0;

                    GetAttrCachedData s1_getAttrCached_cache__;
                    s1_getAttrCached_cache__ = this.getAttrCachedHead;
                    // The chain is searched again under the lock, because another thread may have
                    // added an entry for this shape after execute missed.
                    if ((state & 0b1) != 0 /* is-active getAttrCached(DynamicObject, Shape, Location) */) {
                        while (s1_getAttrCached_cache__ != null) {
                            // Unlike the fast path, an entry is taken only if its shape matches
                            // and its assumption is absent or still valid. A stale entry is
                            // stepped over but still counts toward cachedArgs.
                            if (PropertyAccessNode.shapeCheck(s1_getAttrCached_cache__.shape, target) && (s1_getAttrCached_cache__.assumption == null || Assumption.isValidAssumption(s1_getAttrCached_cache__.assumption))) {
                                break;
                            }
                            s1_getAttrCached_cache__ = s1_getAttrCached_cache__.next;
                            cachedArgs++;
                        }
                    }
                    // No usable entry was found: try to create one for the target's current shape.
                    if (s1_getAttrCached_cache__ == null) {
                        Shape s1_target_lookupShape__;
                        // lookupShape gives the shape to cache. The shapeCheck that follows is the
                        // same guard the fast path will apply, so an entry is added only if that
                        // guard passes for this target.
                        s1_target_lookupShape__ = PropertyAccessNode.lookupShape(target);
                        if (PropertyAccessNode.shapeCheck(s1_target_lookupShape__, target)) {
                            Assumption s1_target_shapeValidAssumption__;
                            // The shape's valid assumption is stored with the entry so that the
                            // fast path can drop the entry once the assumption is invalidated. A
                            // shape whose assumption is already invalid is not cached, and the
                            // call leads to the fallback.
                            s1_target_shapeValidAssumption__ = s1_target_lookupShape__.getValidAssumption();
                            if (Assumption.isValidAssumption(s1_target_shapeValidAssumption__)) {
                                // Cache limit: an entry is added only while fewer entries exist
                                // than DSLConfig.getCacheSize(3) returns. Example, if it returns
                                // 3: shapes A, B and C each add an entry (cachedArgs 0, 1, 2). A
                                // fourth shape D finds cachedArgs == 3, adds nothing, and the node
                                // switches to the fallback for good.
                                if (cachedArgs < (DSLConfig.getCacheSize(3))) {
                                    // Prepended: the new entry's next is the current head.
                                    s1_getAttrCached_cache__ = new GetAttrCachedData(getAttrCachedHead);
                                    s1_getAttrCached_cache__.shape = s1_target_lookupShape__;
                                    // The location is looked up once per shape, using this node's
                                    // property name, and reused for every later read of an object
                                    // with that shape.
                                    s1_getAttrCached_cache__.location = PropertyAccessNode.lookupLocation(s1_target_lookupShape__, getPropertyName());
                                    s1_getAttrCached_cache__.assumption = s1_target_shapeValidAssumption__;
                                    // The entry is linked in and bit 0 is set together, while
                                    // still holding the lock; execute walks the chain only when
                                    // bit 0 is set.
                                    this.getAttrCachedHead = s1_getAttrCached_cache__;
                                    stateBits = state = state | 0b1 /* add-active getAttrCached(DynamicObject, Shape, Location) */;
                                }
                            }
                        }
                    }
                    // Found or newly created entry. The lock is released before the read, so the
                    // property access itself runs unlocked, and hasLock is cleared so the finally
                    // does not unlock a second time.
                    if (s1_getAttrCached_cache__ != null) {
                        lock.unlock();
                        hasLock = false;
                        return getAttrCached(target, s1_getAttrCached_cache__.shape, s1_getAttrCached_cache__.location);
                    }
                }
                // Reached when caching is already excluded, when the shape check or its assumption
                // failed, or when the chain is full. Setting the exclude bit makes the switch
                // permanent.
                excludeBits = exclude = exclude | 0b1 /* add-exclude getAttrCached(DynamicObject, Shape, Location) */;
                // Dropping the chain and clearing bit 0 leaves bit 1 as the only bit set. From now
                // on execute goes straight to the fallback, and getCost reports MONOMORPHIC.
                this.getAttrCachedHead = null;
                state = state & 0xfffffffe /* remove-active getAttrCached(DynamicObject, Shape, Location) */;

                stateBits = state = state | 0b10 /* add-active getAttrFallback(DynamicObject) */;

                // Same unlock-before-read pattern as on the cached path.
                lock.unlock();
                hasLock = false;
                return getAttrFallback(target);
            } finally {
                // A node that had neither state nor exclusion is not checked, so its first
                // specialization never counts as polymorphic. Example: when removing the only
                // entry clears bit 0, the respecialization that follows also sees oldState 0 and
                // is not reported.
                if (oldState != 0 || oldExclude != 0) {
                    checkForPolymorphicSpecialize(oldState, oldExclude, oldCacheCount);
                }
            }
        } finally {
            // True only if an exception was thrown before either return released the lock, for
            // example from a shape or location lookup.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports a polymorphic specialization if the activation state or the exclusion state changed,
     * or if the number of cache entries grew compared to the values before specialization.
     */
    private void checkForPolymorphicSpecialize(int oldState, int oldExclude, int oldCacheCount) {
        int newState = stateBits;
        int newExclude = excludeBits;
        // Example: oldState 0b1 with one entry; a second shape adds an entry, the count goes from
        // 1 to 2, and this is reported. Switching to the fallback turns 0b1 into 0b10, so the XOR
        // is non-zero and it is reported too. A hit on an existing entry changes nothing and is
        // not reported.
        if ((oldState ^ newState) != 0 || (oldExclude ^ newExclude) != 0 || (oldCacheCount < countCaches())) {
            reportPolymorphicSpecialize();
        }
    }

    /**
     * Returns the number of cache entries.
     */
    private int countCaches() {
        int count = 0;
        // The walk is short: an entry is added only while the chain is below the cache limit.
        for (GetAttrCachedData cache = this.getAttrCachedHead; cache != null; cache = cache.next) {
            count++;
        }
        return count;
    }

    @Override
    public NodeCost getCost() {
        // UNINITIALIZED for state 0, MONOMORPHIC for a single enabled path with at most one entry,
        // POLYMORPHIC otherwise. In the check that follows, state & (state - 1) clears the lowest
        // set bit, so it is 0 exactly when one bit is set. Example: 0b1 with one entry is
        // MONOMORPHIC, 0b1 with two entries is POLYMORPHIC, and 0b10 with the chain cleared is
        // MONOMORPHIC.
        int state = stateBits;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((((state & (state - 1)) == 0 /* is-single-state */ && (this.getAttrCachedHead == null || this.getAttrCachedHead.next == null)))) {
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Unlinks the given entry from the chain under the lock, matching it by reference; execute
     * calls it when an entry's assumption is no longer valid. If the entry is no longer in the
     * chain, for example because another thread removed it or the switch to the fallback cleared
     * the chain, nothing changes.
     */
    void removeGetAttrCached(Object s) {
        Lock lock = getLock();
        lock.lock();
        try {
            GetAttrCachedData prev = null;
            GetAttrCachedData cur = this.getAttrCachedHead;
            while (cur != null) {
                if (cur == s) {
                    if (prev == null) {
                        this.getAttrCachedHead = cur.next;
                    } else {
                        prev.next = cur.next;
                    }
                    break;
                }
                prev = cur;
                cur = cur.next;
            }
            // With no entries left, the cached path is disabled. A state holding only bit 0 drops
            // to 0, and the next execute specializes as on a fresh node.
            if (this.getAttrCachedHead == null) {
                stateBits = stateBits & 0xfffffffe /* remove-active getAttrCached(DynamicObject, Shape, Location) */;
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns a new, uninitialized node on every call; each instance keeps its own cache.
     */
    public static GetFixedPropertyNode create() {
        return new GetFixedPropertyNodeGen();
    }

    /**
     * Returns the shared uncached instance, which never specializes.
     */
    public static GetFixedPropertyNode getUncached() {
        return UNCACHED;
    }

    /**
     * One cache entry: a shape seen at this node, the property's location for that shape, and the
     * shape's valid assumption. The fields are compilation-final, so compiled code treats them as
     * constants.
     */
    @GeneratedBy(GetFixedPropertyNode.class)
    private static final class GetAttrCachedData {

        /**
         * Next older entry, or null at the end of the chain.
         */
        @CompilerDirectives.CompilationFinal GetAttrCachedData next;
        @CompilerDirectives.CompilationFinal Shape shape;
        @CompilerDirectives.CompilationFinal Location location;
        /**
         * Checked on every fast-path pass; once it is invalid, the entry is unlinked and the node
         * respecializes.
         */
        @CompilerDirectives.CompilationFinal Assumption assumption;

        GetAttrCachedData(GetAttrCachedData next) {
            this.next = next;
        }

    }

    /**
     * Stateless variant handed out by getUncached(): every call reads through getAttrFallback.
     */
    @GeneratedBy(GetFixedPropertyNode.class)
    private static final class Uncached extends GetFixedPropertyNode {

        /**
         * TruffleBoundary keeps this call out of compiled code, so partial evaluation does not
         * inline the fallback read.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        public Object execute(DynamicObject target) {
            return getAttrFallback(target);
        }

        /**
         * MEGAMORPHIC, because it accepts every shape without caching.
         */
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        /**
         * Not adoptable, so the single shared instance is never inserted into a node tree and has
         * no parent.
         */
        public boolean isAdoptable() {
            return false;
        }

    }

    /**
     * Specializing node for the GetClassPropertyNode subtype. Its state bits, exclusion bits and
     * cache chain are its own, separate from the outer node and from every sibling.
     */
    @GeneratedBy(GetFixedPropertyNode.GetClassPropertyNode.class)
    public static final class GetClassPropertyNodeGen extends GetClassPropertyNode {

        /**
         * Shared stateless instance returned by getUncached() for this subtype.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Same encoding as the outer node: 0 uninitialized, 0b1 cached shapes in use, 0b10
         * fallback in use.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        /**
         * Bit 0 records that caching was abandoned for this node; it is only ever OR-ed in and
         * never cleared.
         */
        @CompilerDirectives.CompilationFinal private volatile int excludeBits;
        /**
         * Newest-first chain of shape entries for this node.
         */
        @CompilerDirectives.CompilationFinal private GetAttrCachedData getAttrCachedHead;

        private GetClassPropertyNodeGen() {
        }

        /**
         * Fast path. With ExplodeLoop, each chain entry becomes its own shape test in compiled
         * code, tried newest first.
         */
        @Override
        @ExplodeLoop
        public Object execute(DynamicObject target) {
            int state = stateBits;
            if (state != 0 /* is-active */) {
                if ((state & 0b1) != 0 /* is-active getAttrCached(DynamicObject, Shape, Location) */) {
                    for (GetAttrCachedData cache = this.getAttrCachedHead; cache != null; cache = cache.next) {
                        // A stale entry is removed before its shape is even compared. The node
                        // then returns whatever the rebuilt slow path yields for the same target.
                        if (!Assumption.isValidAssumption(cache.assumption)) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeGetAttrCached(cache);
                            return executeAndSpecialize(target);
                        }
                        // Shape hit: read through the location stored with that shape instead of
                        // looking the property up again.
                        if (PropertyAccessNode.shapeCheck(cache.shape, target)) {
                            return getAttrCached(target, cache.shape, cache.location);
                        }
                    }
                }
                // Fallback reads work for any shape and need no per-shape data.
                if ((state & 0b10) != 0 /* is-active getAttrFallback(DynamicObject) */) {
                    return getAttrFallback(target);
                }
            }
            // Deoptimize first, because executeAndSpecialize changes compilation-final fields that
            // compiled code has folded.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(target);
        }

        /**
         * Slow path for this subtype, run under the node lock; it ends in either a cached read or
         * a fallback read.
         */
        private Object executeAndSpecialize(DynamicObject target) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = stateBits;
                int exclude = excludeBits;
                int oldState = state;
                int oldExclude = exclude;
                int oldCacheCount = 0;
                // When state is 0 the chain is empty, so the count would be 0 anyway.
                if (state != 0) {
                    oldCacheCount = countCaches();
                }
                try {
                    if (exclude == 0) {
                        // Example: with chain [C, B, A] and a target of shape D, the loop passes
                        // all three entries, leaves cachedArgs at 3 and ends with no entry.
                        int cachedArgs = 0;

                        GetAttrCachedData s1_getAttrCached_cache__;
                        s1_getAttrCached_cache__ = this.getAttrCachedHead;
                        if ((state & 0b1) != 0 /* is-active getAttrCached(DynamicObject, Shape, Location) */) {
                            while (s1_getAttrCached_cache__ != null) {
                                if (PropertyAccessNode.shapeCheck(s1_getAttrCached_cache__.shape, target) && (s1_getAttrCached_cache__.assumption == null || Assumption.isValidAssumption(s1_getAttrCached_cache__.assumption))) {
                                    break;
                                }
                                s1_getAttrCached_cache__ = s1_getAttrCached_cache__.next;
                                cachedArgs++;
                            }
                        }
                        if (s1_getAttrCached_cache__ == null) {
                            Shape s1_target_lookupShape__;
                            s1_target_lookupShape__ = PropertyAccessNode.lookupShape(target);
                            if (PropertyAccessNode.shapeCheck(s1_target_lookupShape__, target)) {
                                Assumption s1_target_shapeValidAssumption__;
                                s1_target_shapeValidAssumption__ = s1_target_lookupShape__.getValidAssumption();
                                if (Assumption.isValidAssumption(s1_target_shapeValidAssumption__)) {
                                    // Entries are added only below the limit from
                                    // DSLConfig.getCacheSize(3). With a limit of 1, the second
                                    // distinct shape this node sees already turns it into a
                                    // fallback node.
                                    if (cachedArgs < (DSLConfig.getCacheSize(3))) {
                                        s1_getAttrCached_cache__ = new GetAttrCachedData(getAttrCachedHead);
                                        s1_getAttrCached_cache__.shape = s1_target_lookupShape__;
                                        // getPropertyName() supplies the property this subtype
                                        // reads; the location is resolved once here, not on every
                                        // call.
                                        s1_getAttrCached_cache__.location = PropertyAccessNode.lookupLocation(s1_target_lookupShape__, getPropertyName());
                                        s1_getAttrCached_cache__.assumption = s1_target_shapeValidAssumption__;
                                        this.getAttrCachedHead = s1_getAttrCached_cache__;
                                        stateBits = state = state | 0b1 /* add-active getAttrCached(DynamicObject, Shape, Location) */;
                                    }
                                }
                            }
                        }
                        // The read runs after the lock is released, and the chosen entry's shape
                        // and location go straight to getAttrCached.
                        if (s1_getAttrCached_cache__ != null) {
                            lock.unlock();
                            hasLock = false;
                            return getAttrCached(target, s1_getAttrCached_cache__.shape, s1_getAttrCached_cache__.location);
                        }
                    }
                    // Giving up caching: the exclude bit is set, the chain is dropped and bit 0 is
                    // replaced by bit 1. Every later call on this node reads through the fallback.
                    excludeBits = exclude = exclude | 0b1 /* add-exclude getAttrCached(DynamicObject, Shape, Location) */;
                    this.getAttrCachedHead = null;
                    state = state & 0xfffffffe /* remove-active getAttrCached(DynamicObject, Shape, Location) */;

                    stateBits = state = state | 0b10 /* add-active getAttrFallback(DynamicObject) */;

                    lock.unlock();
                    hasLock = false;
                    return getAttrFallback(target);
                } finally {
                    // Example: a removal that empties the chain clears bit 0 first. The next
                    // specialization then sees oldState 0 with no exclusion and is not reported,
                    // even though the node had specialized before.
                    if (oldState != 0 || oldExclude != 0) {
                        checkForPolymorphicSpecialize(oldState, oldExclude, oldCacheCount);
                    }
                }
            } finally {
                // True only if an exception escaped before either read released the lock.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Reports a polymorphic specialization if the activation state or the exclusion state
         * changed, or if the number of cache entries grew compared to the values before
         * specialization.
         */
        private void checkForPolymorphicSpecialize(int oldState, int oldExclude, int oldCacheCount) {
            int newState = stateBits;
            int newExclude = excludeBits;
            // XOR of old and new is non-zero exactly when a bit differs. Example: 0b1 ^ 0b10 is
            // 0b11, so switching to the fallback is reported.
            if ((oldState ^ newState) != 0 || (oldExclude ^ newExclude) != 0 || (oldCacheCount < countCaches())) {
                reportPolymorphicSpecialize();
            }
        }

        /**
         * Returns the number of cache entries.
         */
        private int countCaches() {
            int count = 0;
            // The chain cannot loop: entries are only prepended with the old head as next, or
            // unlinked.
            for (GetAttrCachedData cache = this.getAttrCachedHead; cache != null; cache = cache.next) {
                count++;
            }
            return count;
        }

        @Override
        public NodeCost getCost() {
            // A node whose only enabled path is the fallback counts as monomorphic, since its
            // chain is null at that point.
            int state = stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((((state & (state - 1)) == 0 /* is-single-state */ && (this.getAttrCachedHead == null || this.getAttrCachedHead.next == null)))) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Entry removal for this subtype. s is matched by reference, so passing an object that is
         * not in the chain changes nothing.
         */
        void removeGetAttrCached(Object s) {
            Lock lock = getLock();
            lock.lock();
            try {
                GetAttrCachedData prev = null;
                GetAttrCachedData cur = this.getAttrCachedHead;
                while (cur != null) {
                    if (cur == s) {
                        if (prev == null) {
                            this.getAttrCachedHead = cur.next;
                        } else {
                            prev.next = cur.next;
                        }
                        break;
                    }
                    prev = cur;
                    cur = cur.next;
                }
                // Only an empty chain disables the cached path; removing one of several entries
                // leaves bit 0 set.
                if (this.getAttrCachedHead == null) {
                    stateBits = stateBits & 0xfffffffe /* remove-active getAttrCached(DynamicObject, Shape, Location) */;
                }
            } finally {
                lock.unlock();
            }
        }

        /**
         * Fresh, uninitialized node on each call.
         */
        public static GetClassPropertyNode create() {
            return new GetClassPropertyNodeGen();
        }

        /**
         * Always the same shared instance.
         */
        public static GetClassPropertyNode getUncached() {
            return UNCACHED;
        }

        /**
         * Per-shape cache entry for this subtype; it has the same fields as the outer entry type
         * but is a distinct class.
         */
        @GeneratedBy(GetFixedPropertyNode.GetClassPropertyNode.class)
        private static final class GetAttrCachedData {

            @CompilerDirectives.CompilationFinal GetAttrCachedData next;
            @CompilerDirectives.CompilationFinal Shape shape;
            @CompilerDirectives.CompilationFinal Location location;
            @CompilerDirectives.CompilationFinal Assumption assumption;

            GetAttrCachedData(GetAttrCachedData next) {
                this.next = next;
            }

        }

        /**
         * Uncached form for this subtype: no state, and every call reads through the fallback.
         */
        @GeneratedBy(GetFixedPropertyNode.GetClassPropertyNode.class)
        private static final class Uncached extends GetClassPropertyNode {

            /**
             * Behind a TruffleBoundary, so compiled callers invoke it as an out-of-line call.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(DynamicObject target) {
                return getAttrFallback(target);
            }

            /**
             * Reported as MEGAMORPHIC, since it serves every shape alike.
             */
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Returns false, so the shared instance is never adopted into a tree.
             */
            public boolean isAdoptable() {
                return false;
            }

        }

    }

    /**
     * Specializing node for the GetNamesPropertyNode subtype, with its own state and cache chain.
     */
    @GeneratedBy(GetFixedPropertyNode.GetNamesPropertyNode.class)
    public static final class GetNamesPropertyNodeGen extends GetNamesPropertyNode {

        /**
         * Shared uncached instance for this subtype.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * 0 until the first call, then 0b1 while cached entries serve reads, or 0b10 once the
         * fallback has taken over.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        /**
         * Once bit 0 is set here, the cached path is closed for the rest of this node's life.
         */
        @CompilerDirectives.CompilationFinal private volatile int excludeBits;
        /**
         * Chain of cache entries; its length is bounded by the limit checked in
         * executeAndSpecialize.
         */
        @CompilerDirectives.CompilationFinal private GetAttrCachedData getAttrCachedHead;

        private GetNamesPropertyNodeGen() {
        }

        /**
         * Fast path: tries each cached shape, then the fallback if enabled, and otherwise
         * respecializes.
         */
        @Override
        @ExplodeLoop
        public Object execute(DynamicObject target) {
            int state = stateBits;
            if (state != 0 /* is-active */) {
                if ((state & 0b1) != 0 /* is-active getAttrCached(DynamicObject, Shape, Location) */) {
                    for (GetAttrCachedData cache = this.getAttrCachedHead; cache != null; cache = cache.next) {
                        // Example: with chain [B, A], A's assumption invalidated and a target of
                        // shape B, B is tested first and matches. A stays in the chain until a
                        // call reaches it.
                        if (!Assumption.isValidAssumption(cache.assumption)) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeGetAttrCached(cache);
                            return executeAndSpecialize(target);
                        }
                        if (PropertyAccessNode.shapeCheck(cache.shape, target)) {
                            return getAttrCached(target, cache.shape, cache.location);
                        }
                    }
                }
                // Bit 1 is set only together with the exclude bit, so this branch serves every
                // call once caching has been given up.
                if ((state & 0b10) != 0 /* is-active getAttrFallback(DynamicObject) */) {
                    return getAttrFallback(target);
                }
            }
            // Reached on the first call (state 0), or for a shape not in the chain while the
            // fallback is not yet enabled.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(target);
        }

        /**
         * Lock-protected specialization for this subtype; returns the value read on whichever path
         * it settles on.
         */
        private Object executeAndSpecialize(DynamicObject target) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Read inside the lock, so these see the values the last specializer stored.
                int state = stateBits;
                int exclude = excludeBits;
                int oldState = state;
                int oldExclude = exclude;
                int oldCacheCount = 0;
                if (state != 0) {
                    oldCacheCount = countCaches();
                }
                try {
                    // With exclusion already set, the search is skipped and the fallback setup
                    // below runs again, leaving the bits as they were.
                    if (exclude == 0) {
                        int cachedArgs = 0;

                        GetAttrCachedData s1_getAttrCached_cache__;
                        s1_getAttrCached_cache__ = this.getAttrCachedHead;
                        if ((state & 0b1) != 0 /* is-active getAttrCached(DynamicObject, Shape, Location) */) {
                            while (s1_getAttrCached_cache__ != null) {
                                if (PropertyAccessNode.shapeCheck(s1_getAttrCached_cache__.shape, target) && (s1_getAttrCached_cache__.assumption == null || Assumption.isValidAssumption(s1_getAttrCached_cache__.assumption))) {
                                    break;
                                }
                                s1_getAttrCached_cache__ = s1_getAttrCached_cache__.next;
                                cachedArgs++;
                            }
                        }
                        if (s1_getAttrCached_cache__ == null) {
                            Shape s1_target_lookupShape__;
                            // The target's current shape is what gets cached; the entry then
                            // serves any later target that passes the same shape check.
                            s1_target_lookupShape__ = PropertyAccessNode.lookupShape(target);
                            if (PropertyAccessNode.shapeCheck(s1_target_lookupShape__, target)) {
                                Assumption s1_target_shapeValidAssumption__;
                                s1_target_shapeValidAssumption__ = s1_target_lookupShape__.getValidAssumption();
                                if (Assumption.isValidAssumption(s1_target_shapeValidAssumption__)) {
                                    // Example: if the limit is 2 and the chain holds [B, A], a
                                    // target of shape C leaves cachedArgs at 2 and fails this
                                    // test. The node then switches to the fallback and discards
                                    // both entries.
                                    if (cachedArgs < (DSLConfig.getCacheSize(3))) {
                                        s1_getAttrCached_cache__ = new GetAttrCachedData(getAttrCachedHead);
                                        s1_getAttrCached_cache__.shape = s1_target_lookupShape__;
                                        s1_getAttrCached_cache__.location = PropertyAccessNode.lookupLocation(s1_target_lookupShape__, getPropertyName());
                                        s1_getAttrCached_cache__.assumption = s1_target_shapeValidAssumption__;
                                        // Because the new entry becomes the head, the most
                                        // recently added shape is tested first on the fast path.
                                        this.getAttrCachedHead = s1_getAttrCached_cache__;
                                        stateBits = state = state | 0b1 /* add-active getAttrCached(DynamicObject, Shape, Location) */;
                                    }
                                }
                            }
                        }
                        // A cached read is possible: unlock, then read through the entry's
                        // location.
                        if (s1_getAttrCached_cache__ != null) {
                            lock.unlock();
                            hasLock = false;
                            return getAttrCached(target, s1_getAttrCached_cache__.shape, s1_getAttrCached_cache__.location);
                        }
                    }
                    // From here on the node reads only through the fallback; the discarded entries
                    // are no longer reachable from this node.
                    excludeBits = exclude = exclude | 0b1 /* add-exclude getAttrCached(DynamicObject, Shape, Location) */;
                    this.getAttrCachedHead = null;
                    state = state & 0xfffffffe /* remove-active getAttrCached(DynamicObject, Shape, Location) */;

                    stateBits = state = state | 0b10 /* add-active getAttrFallback(DynamicObject) */;

                    lock.unlock();
                    hasLock = false;
                    return getAttrFallback(target);
                } finally {
                    // Nodes that were uninitialized are not reported, so the very first
                    // specialization is silent.
                    if (oldState != 0 || oldExclude != 0) {
                        checkForPolymorphicSpecialize(oldState, oldExclude, oldCacheCount);
                    }
                }
            } finally {
                // Unlocks only when an exception left the try while the lock was still held.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Reports a polymorphic specialization if the activation state or the exclusion state
         * changed, or if the number of cache entries grew compared to the values before
         * specialization.
         */
        private void checkForPolymorphicSpecialize(int oldState, int oldExclude, int oldCacheCount) {
            int newState = stateBits;
            int newExclude = excludeBits;
            // Example: old count 2, a new entry is prepended, new count 3. This is reported even
            // though the state bits stay at 0b1.
            if ((oldState ^ newState) != 0 || (oldExclude ^ newExclude) != 0 || (oldCacheCount < countCaches())) {
                reportPolymorphicSpecialize();
            }
        }

        /**
         * Returns the number of cache entries.
         */
        private int countCaches() {
            int count = 0;
            for (GetAttrCachedData cache = this.getAttrCachedHead; cache != null; cache = cache.next) {
                count++;
            }
            return count;
        }

        @Override
        public NodeCost getCost() {
            // Example: state 0b10 gives 0b10 & 0b01 = 0, so exactly one bit is set; the head is
            // null, so the result is MONOMORPHIC.
            int state = stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((((state & (state - 1)) == 0 /* is-single-state */ && (this.getAttrCachedHead == null || this.getAttrCachedHead.next == null)))) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Unlinks a stale entry from this node's chain under the lock.
         */
        void removeGetAttrCached(Object s) {
            Lock lock = getLock();
            lock.lock();
            try {
                GetAttrCachedData prev = null;
                GetAttrCachedData cur = this.getAttrCachedHead;
                while (cur != null) {
                    // Identity comparison: the entry passed from execute is the exact object found
                    // in the chain.
                    if (cur == s) {
                        if (prev == null) {
                            this.getAttrCachedHead = cur.next;
                        } else {
                            prev.next = cur.next;
                        }
                        break;
                    }
                    prev = cur;
                    cur = cur.next;
                }
                if (this.getAttrCachedHead == null) {
                    // Bit 0 is cleared only when the chain is empty, so any remaining entries stay
                    // in use by execute.
                    stateBits = stateBits & 0xfffffffe /* remove-active getAttrCached(DynamicObject, Shape, Location) */;
                }
            } finally {
                lock.unlock();
            }
        }

        /**
         * New node with empty state; each use site needs its own instance for its own cache.
         */
        public static GetNamesPropertyNode create() {
            return new GetNamesPropertyNodeGen();
        }

        /**
         * Shared instance for callers that do not keep a node.
         */
        public static GetNamesPropertyNode getUncached() {
            return UNCACHED;
        }

        /**
         * Cache entry for this subtype: shape, location and the shape's valid assumption, chained
         * newest first.
         */
        @GeneratedBy(GetFixedPropertyNode.GetNamesPropertyNode.class)
        private static final class GetAttrCachedData {

            @CompilerDirectives.CompilationFinal GetAttrCachedData next;
            @CompilerDirectives.CompilationFinal Shape shape;
            @CompilerDirectives.CompilationFinal Location location;
            @CompilerDirectives.CompilationFinal Assumption assumption;

            GetAttrCachedData(GetAttrCachedData next) {
                this.next = next;
            }

        }

        /**
         * Fallback-only uncached variant for this subtype.
         */
        @GeneratedBy(GetFixedPropertyNode.GetNamesPropertyNode.class)
        private static final class Uncached extends GetNamesPropertyNode {

            /**
             * Runs behind a TruffleBoundary and reads through getAttrFallback for every target.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(DynamicObject target) {
                return getAttrFallback(target);
            }

            /**
             * MEGAMORPHIC, since it does not specialize on shape.
             */
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Never adopted, which is what lets one instance be shared.
             */
            public boolean isAdoptable() {
                return false;
            }

        }

    }

    /**
     * Specializing node for the GetDimPropertyNode subtype; same cache protocol as the outer node,
     * with its own fields.
     */
    @GeneratedBy(GetFixedPropertyNode.GetDimPropertyNode.class)
    public static final class GetDimPropertyNodeGen extends GetDimPropertyNode {

        /**
         * Stateless shared instance used by getUncached().
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Volatile state word. Only executeAndSpecialize and removeGetAttrCached write it, both
         * under the node lock.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        /**
         * Exclusion word; once it is non-zero, executeAndSpecialize skips the cache search.
         */
        @CompilerDirectives.CompilationFinal private volatile int excludeBits;
        /**
         * Newest-first cache chain, cleared when the node switches to the fallback.
         */
        @CompilerDirectives.CompilationFinal private GetAttrCachedData getAttrCachedHead;

        private GetDimPropertyNodeGen() {
        }

        /**
         * Compiled fast path; the order is validity check, shape check, then fallback.
         */
        @Override
        @ExplodeLoop
        public Object execute(DynamicObject target) {
            int state = stateBits;
            if (state != 0 /* is-active */) {
                if ((state & 0b1) != 0 /* is-active getAttrCached(DynamicObject, Shape, Location) */) {
                    for (GetAttrCachedData cache = this.getAttrCachedHead; cache != null; cache = cache.next) {
                        // The entry was tied to this assumption, so once the assumption is invalid
                        // the entry is unlinked before respecializing.
                        if (!Assumption.isValidAssumption(cache.assumption)) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeGetAttrCached(cache);
                            return executeAndSpecialize(target);
                        }
                        // Hit: the cached location is reused without a new property lookup.
                        if (PropertyAccessNode.shapeCheck(cache.shape, target)) {
                            return getAttrCached(target, cache.shape, cache.location);
                        }
                    }
                }
                if ((state & 0b10) != 0 /* is-active getAttrFallback(DynamicObject) */) {
                    return getAttrFallback(target);
                }
            }
            // A miss with the fallback disabled always ends here, in the slow path.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(target);
        }

        /**
         * Under the node lock, picks or creates an entry for the target's shape or gives up
         * caching, then reads the property.
         */
        private Object executeAndSpecialize(DynamicObject target) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = stateBits;
                int exclude = excludeBits;
                int oldState = state;
                int oldExclude = exclude;
                // Stays 0 unless the node already has state; used only by the polymorphism check.
                int oldCacheCount = 0;
                if (state != 0) {
                    oldCacheCount = countCaches();
                }
                try {
                    if (exclude == 0) {
                        int cachedArgs = 0;

                        GetAttrCachedData s1_getAttrCached_cache__;
                        s1_getAttrCached_cache__ = this.getAttrCachedHead;
                        // The chain is walked only while the cached path is enabled.
                        if ((state & 0b1) != 0 /* is-active getAttrCached(DynamicObject, Shape, Location) */) {
                            while (s1_getAttrCached_cache__ != null) {
                                if (PropertyAccessNode.shapeCheck(s1_getAttrCached_cache__.shape, target) && (s1_getAttrCached_cache__.assumption == null || Assumption.isValidAssumption(s1_getAttrCached_cache__.assumption))) {
                                    break;
                                }
                                s1_getAttrCached_cache__ = s1_getAttrCached_cache__.next;
                                cachedArgs++;
                            }
                        }
                        if (s1_getAttrCached_cache__ == null) {
                            Shape s1_target_lookupShape__;
                            s1_target_lookupShape__ = PropertyAccessNode.lookupShape(target);
                            // If the target fails the shape check against its own looked-up shape,
                            // no entry is made and the node falls back.
                            if (PropertyAccessNode.shapeCheck(s1_target_lookupShape__, target)) {
                                Assumption s1_target_shapeValidAssumption__;
                                s1_target_shapeValidAssumption__ = s1_target_lookupShape__.getValidAssumption();
                                if (Assumption.isValidAssumption(s1_target_shapeValidAssumption__)) {
                                    // Example: the first call on a fresh node has cachedArgs 0. As
                                    // long as the limit is at least 1, an entry is created and bit
                                    // 0 is set, turning state from 0 into 0b1.
                                    if (cachedArgs < (DSLConfig.getCacheSize(3))) {
                                        s1_getAttrCached_cache__ = new GetAttrCachedData(getAttrCachedHead);
                                        s1_getAttrCached_cache__.shape = s1_target_lookupShape__;
                                        // The location lookup is keyed on the shape and this
                                        // node's property name.
                                        s1_getAttrCached_cache__.location = PropertyAccessNode.lookupLocation(s1_target_lookupShape__, getPropertyName());
                                        s1_getAttrCached_cache__.assumption = s1_target_shapeValidAssumption__;
                                        this.getAttrCachedHead = s1_getAttrCached_cache__;
                                        stateBits = state = state | 0b1 /* add-active getAttrCached(DynamicObject, Shape, Location) */;
                                    }
                                }
                            }
                        }
                        // The entry here came either from the search or from the creation just
                        // above; both are read the same way, after unlocking.
                        if (s1_getAttrCached_cache__ != null) {
                            lock.unlock();
                            hasLock = false;
                            return getAttrCached(target, s1_getAttrCached_cache__.shape, s1_getAttrCached_cache__.location);
                        }
                    }
                    // Every path that could not produce an entry meets here: exclusion already
                    // set, a failed shape check, an invalid shape assumption, or a full chain.
                    excludeBits = exclude = exclude | 0b1 /* add-exclude getAttrCached(DynamicObject, Shape, Location) */;
                    this.getAttrCachedHead = null;
                    state = state & 0xfffffffe /* remove-active getAttrCached(DynamicObject, Shape, Location) */;

                    stateBits = state = state | 0b10 /* add-active getAttrFallback(DynamicObject) */;

                    lock.unlock();
                    hasLock = false;
                    return getAttrFallback(target);
                } finally {
                    // Compare before and after only for a node that had specialized before this
                    // call.
                    if (oldState != 0 || oldExclude != 0) {
                        checkForPolymorphicSpecialize(oldState, oldExclude, oldCacheCount);
                    }
                }
            } finally {
                // Covers exceptions thrown while the lock is still held, such as from the shape or
                // location lookups.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Reports a polymorphic specialization if the activation state or the exclusion state
         * changed, or if the number of cache entries grew compared to the values before
         * specialization.
         */
        private void checkForPolymorphicSpecialize(int oldState, int oldExclude, int oldCacheCount) {
            int newState = stateBits;
            int newExclude = excludeBits;
            // Reported when any state bit flips, the exclusion changes, or the chain grew; a chain
            // that only shrank is not reported.
            if ((oldState ^ newState) != 0 || (oldExclude ^ newExclude) != 0 || (oldCacheCount < countCaches())) {
                reportPolymorphicSpecialize();
            }
        }

        /**
         * Returns the number of cache entries.
         */
        private int countCaches() {
            int count = 0;
            for (GetAttrCachedData cache = this.getAttrCachedHead; cache != null; cache = cache.next) {
                count++;
            }
            return count;
        }

        @Override
        public NodeCost getCost() {
            // Two or more chain entries make the node POLYMORPHIC, even though only bit 0 is set.
            int state = stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((((state & (state - 1)) == 0 /* is-single-state */ && (this.getAttrCachedHead == null || this.getAttrCachedHead.next == null)))) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Removes one entry by reference under the lock; the other entries keep their order.
         */
        void removeGetAttrCached(Object s) {
            Lock lock = getLock();
            lock.lock();
            try {
                GetAttrCachedData prev = null;
                GetAttrCachedData cur = this.getAttrCachedHead;
                while (cur != null) {
                    if (cur == s) {
                        // Removing the head moves the head to its successor.
                        if (prev == null) {
                            this.getAttrCachedHead = cur.next;
                        } else {
                            prev.next = cur.next;
                        }
                        break;
                    }
                    prev = cur;
                    cur = cur.next;
                }
                // An empty chain leaves nothing for the cached path to test, so bit 0 is cleared.
                if (this.getAttrCachedHead == null) {
                    stateBits = stateBits & 0xfffffffe /* remove-active getAttrCached(DynamicObject, Shape, Location) */;
                }
            } finally {
                lock.unlock();
            }
        }

        /**
         * Fresh node for this subtype.
         */
        public static GetDimPropertyNode create() {
            return new GetDimPropertyNodeGen();
        }

        /**
         * Shared uncached node for this subtype.
         */
        public static GetDimPropertyNode getUncached() {
            return UNCACHED;
        }

        /**
         * Cache entry holding one shape, its property location and its valid assumption.
         */
        @GeneratedBy(GetFixedPropertyNode.GetDimPropertyNode.class)
        private static final class GetAttrCachedData {

            @CompilerDirectives.CompilationFinal GetAttrCachedData next;
            @CompilerDirectives.CompilationFinal Shape shape;
            @CompilerDirectives.CompilationFinal Location location;
            @CompilerDirectives.CompilationFinal Assumption assumption;

            GetAttrCachedData(GetAttrCachedData next) {
                this.next = next;
            }

        }

        /**
         * Uncached variant that always reads through the fallback.
         */
        @GeneratedBy(GetFixedPropertyNode.GetDimPropertyNode.class)
        private static final class Uncached extends GetDimPropertyNode {

            /**
             * TruffleBoundary stops compilation from inlining the fallback read.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(DynamicObject target) {
                return getAttrFallback(target);
            }

            /**
             * Fixed at MEGAMORPHIC.
             */
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Not adoptable, so it can be shared as a static singleton.
             */
            public boolean isAdoptable() {
                return false;
            }

        }

    }

    /**
     * Specializing node for the GetDimNamesPropertyNode subtype; it behaves like the outer node
     * but has its own cache.
     */
    @GeneratedBy(GetFixedPropertyNode.GetDimNamesPropertyNode.class)
    public static final class GetDimNamesPropertyNodeGen extends GetDimNamesPropertyNode {

        /**
         * getUncached() returns this single instance.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Holds 0, 0b1 or 0b10; bits 0 and 1 are never set together.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        /**
         * Set to 0b1 on the switch to the fallback and never reset.
         */
        @CompilerDirectives.CompilationFinal private volatile int excludeBits;
        /**
         * Entries are prepended here and unlinked by removeGetAttrCached.
         */
        @CompilerDirectives.CompilationFinal private GetAttrCachedData getAttrCachedHead;

        private GetDimNamesPropertyNodeGen() {
        }

        /**
         * ExplodeLoop lets compiled code test each cached shape inline; any change to the chain
         * invalidates that code first.
         */
        @Override
        @ExplodeLoop
        public Object execute(DynamicObject target) {
            int state = stateBits;
            if (state != 0 /* is-active */) {
                if ((state & 0b1) != 0 /* is-active getAttrCached(DynamicObject, Shape, Location) */) {
                    for (GetAttrCachedData cache = this.getAttrCachedHead; cache != null; cache = cache.next) {
                        // Example: with chain [A] and A's assumption invalidated, A is unlinked,
                        // the chain becomes empty and bit 0 is cleared, so the slow path starts
                        // again from state 0.
                        if (!Assumption.isValidAssumption(cache.assumption)) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeGetAttrCached(cache);
                            return executeAndSpecialize(target);
                        }
                        if (PropertyAccessNode.shapeCheck(cache.shape, target)) {
                            return getAttrCached(target, cache.shape, cache.location);
                        }
                    }
                }
                // With the fallback enabled, every shape not matched above is read this way.
                if ((state & 0b10) != 0 /* is-active getAttrFallback(DynamicObject) */) {
                    return getAttrFallback(target);
                }
            }
            // Compiled code must not change compilation-final fields, so it transfers to the
            // interpreter before specializing.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(target);
        }

        /**
         * Specialization under the lock; also used after a stale entry was removed.
         */
        private Object executeAndSpecialize(DynamicObject target) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = stateBits;
                int exclude = excludeBits;
                int oldState = state;
                int oldExclude = exclude;
                int oldCacheCount = 0;
                if (state != 0) {
                    oldCacheCount = countCaches();
                }
                try {
                    // Caching is still allowed: search the chain, then try to add an entry.
                    if (exclude == 0) {
                        int cachedArgs = 0;

                        GetAttrCachedData s1_getAttrCached_cache__;
                        s1_getAttrCached_cache__ = this.getAttrCachedHead;
                        if ((state & 0b1) != 0 /* is-active getAttrCached(DynamicObject, Shape, Location) */) {
                            while (s1_getAttrCached_cache__ != null) {
                                if (PropertyAccessNode.shapeCheck(s1_getAttrCached_cache__.shape, target) && (s1_getAttrCached_cache__.assumption == null || Assumption.isValidAssumption(s1_getAttrCached_cache__.assumption))) {
                                    break;
                                }
                                s1_getAttrCached_cache__ = s1_getAttrCached_cache__.next;
                                cachedArgs++;
                            }
                        }
                        if (s1_getAttrCached_cache__ == null) {
                            Shape s1_target_lookupShape__;
                            s1_target_lookupShape__ = PropertyAccessNode.lookupShape(target);
                            // The shape check runs against the shape just looked up, the same
                            // guard that later fast-path hits rely on.
                            if (PropertyAccessNode.shapeCheck(s1_target_lookupShape__, target)) {
                                Assumption s1_target_shapeValidAssumption__;
                                s1_target_shapeValidAssumption__ = s1_target_lookupShape__.getValidAssumption();
                                // If the shape's assumption is already invalid, no entry is
                                // created and the node goes to the fallback.
                                if (Assumption.isValidAssumption(s1_target_shapeValidAssumption__)) {
                                    // Example: with a limit of 3 and chain [B, A], a target of
                                    // shape C sees cachedArgs 2 < 3 and gets entry C at the head,
                                    // giving [C, B, A].
                                    if (cachedArgs < (DSLConfig.getCacheSize(3))) {
                                        s1_getAttrCached_cache__ = new GetAttrCachedData(getAttrCachedHead);
                                        s1_getAttrCached_cache__.shape = s1_target_lookupShape__;
                                        s1_getAttrCached_cache__.location = PropertyAccessNode.lookupLocation(s1_target_lookupShape__, getPropertyName());
                                        s1_getAttrCached_cache__.assumption = s1_target_shapeValidAssumption__;
                                        // The head and bit 0 are updated together while the lock
                                        // is still held.
                                        this.getAttrCachedHead = s1_getAttrCached_cache__;
                                        stateBits = state = state | 0b1 /* add-active getAttrCached(DynamicObject, Shape, Location) */;
                                    }
                                }
                            }
                        }
                        // Read with the entry's shape and location once the lock has been
                        // released.
                        if (s1_getAttrCached_cache__ != null) {
                            lock.unlock();
                            hasLock = false;
                            return getAttrCached(target, s1_getAttrCached_cache__.shape, s1_getAttrCached_cache__.location);
                        }
                    }
                    // No entry is available: caching is closed for good, and this and all later
                    // calls go to getAttrFallback.
                    excludeBits = exclude = exclude | 0b1 /* add-exclude getAttrCached(DynamicObject, Shape, Location) */;
                    this.getAttrCachedHead = null;
                    state = state & 0xfffffffe /* remove-active getAttrCached(DynamicObject, Shape, Location) */;

                    stateBits = state = state | 0b10 /* add-active getAttrFallback(DynamicObject) */;

                    lock.unlock();
                    hasLock = false;
                    // The fallback value is returned directly to the caller.
                    return getAttrFallback(target);
                } finally {
                    // Polymorphism reporting, only for nodes that had already specialized.
                    if (oldState != 0 || oldExclude != 0) {
                        checkForPolymorphicSpecialize(oldState, oldExclude, oldCacheCount);
                    }
                }
            } finally {
                // Releases the lock only on the exceptional path.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Reports a polymorphic specialization if the activation state or the exclusion state
         * changed, or if the number of cache entries grew compared to the values before
         * specialization.
         */
        private void checkForPolymorphicSpecialize(int oldState, int oldExclude, int oldCacheCount) {
            int newState = stateBits;
            int newExclude = excludeBits;
            // Example: state stays 0b1, exclusion stays 0, and the count is 3 before and after, so
            // nothing is reported.
            if ((oldState ^ newState) != 0 || (oldExclude ^ newExclude) != 0 || (oldCacheCount < countCaches())) {
                reportPolymorphicSpecialize();
            }
        }

        /**
         * Returns the number of cache entries.
         */
        private int countCaches() {
            int count = 0;
            for (GetAttrCachedData cache = this.getAttrCachedHead; cache != null; cache = cache.next) {
                count++;
            }
            return count;
        }

        @Override
        public NodeCost getCost() {
            // Exactly one state bit and at most one cache entry gives MONOMORPHIC.
            int state = stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((((state & (state - 1)) == 0 /* is-single-state */ && (this.getAttrCachedHead == null || this.getAttrCachedHead.next == null)))) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Unlinks the given stale entry; it is called with the lock free and takes the lock
         * itself.
         */
        void removeGetAttrCached(Object s) {
            Lock lock = getLock();
            lock.lock();
            try {
                GetAttrCachedData prev = null;
                GetAttrCachedData cur = this.getAttrCachedHead;
                while (cur != null) {
                    if (cur == s) {
                        if (prev == null) {
                            this.getAttrCachedHead = cur.next;
                        } else {
                            prev.next = cur.next;
                        }
                        break;
                    }
                    prev = cur;
                    cur = cur.next;
                }
                // Clear the cached-path bit when no entries remain.
                if (this.getAttrCachedHead == null) {
                    stateBits = stateBits & 0xfffffffe /* remove-active getAttrCached(DynamicObject, Shape, Location) */;
                }
            } finally {
                lock.unlock();
            }
        }

        /**
         * Returns a new node with its own empty cache.
         */
        public static GetDimNamesPropertyNode create() {
            return new GetDimNamesPropertyNodeGen();
        }

        /**
         * Returns the shared uncached node.
         */
        public static GetDimNamesPropertyNode getUncached() {
            return UNCACHED;
        }

        /**
         * Entry type for this subtype's chain.
         */
        @GeneratedBy(GetFixedPropertyNode.GetDimNamesPropertyNode.class)
        private static final class GetAttrCachedData {

            @CompilerDirectives.CompilationFinal GetAttrCachedData next;
            @CompilerDirectives.CompilationFinal Shape shape;
            @CompilerDirectives.CompilationFinal Location location;
            @CompilerDirectives.CompilationFinal Assumption assumption;

            GetAttrCachedData(GetAttrCachedData next) {
                this.next = next;
            }

        }

        /**
         * Fallback-only uncached node that can be shared.
         */
        @GeneratedBy(GetFixedPropertyNode.GetDimNamesPropertyNode.class)
        private static final class Uncached extends GetDimNamesPropertyNode {

            /**
             * Always reads through getAttrFallback, behind a TruffleBoundary.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(DynamicObject target) {
                return getAttrFallback(target);
            }

            /**
             * Reports MEGAMORPHIC, since it never narrows to particular shapes.
             */
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Cannot be adopted into a node tree.
             */
            public boolean isAdoptable() {
                return false;
            }

        }

    }

    /**
     * Specializing node for the GetRowNamesPropertyNode subtype; its cache protocol matches the
     * outer node.
     */
    @GeneratedBy(GetFixedPropertyNode.GetRowNamesPropertyNode.class)
    public static final class GetRowNamesPropertyNodeGen extends GetRowNamesPropertyNode {

        /**
         * Shared uncached instance for this subtype.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Enabled-path bits for this node: 0b1 cached, 0b10 fallback.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        /**
         * Exclusion bits for this node; non-zero means the fallback is permanent.
         */
        @CompilerDirectives.CompilationFinal private volatile int excludeBits;
        /**
         * Cache chain for this node, never longer than the configured limit.
         */
        @CompilerDirectives.CompilationFinal private GetAttrCachedData getAttrCachedHead;

        private GetRowNamesPropertyNodeGen() {
        }

        /**
         * Tries cached shapes newest first, then the fallback, then respecializes.
         */
        @Override
        @ExplodeLoop
        public Object execute(DynamicObject target) {
            int state = stateBits;
            if (state != 0 /* is-active */) {
                if ((state & 0b1) != 0 /* is-active getAttrCached(DynamicObject, Shape, Location) */) {
                    for (GetAttrCachedData cache = this.getAttrCachedHead; cache != null; cache = cache.next) {
                        // A stale entry forces a deopt even when the target itself would match a
                        // later entry.
                        if (!Assumption.isValidAssumption(cache.assumption)) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeGetAttrCached(cache);
                            return executeAndSpecialize(target);
                        }
                        // The shape test picks the entry, and that entry's location is then used
                        // for the read.
                        if (PropertyAccessNode.shapeCheck(cache.shape, target)) {
                            return getAttrCached(target, cache.shape, cache.location);
                        }
                    }
                }
                // Once caching is excluded, bit 0 is clear and the loop above is skipped, so calls
                // land here directly.
                if ((state & 0b10) != 0 /* is-active getAttrFallback(DynamicObject) */) {
                    return getAttrFallback(target);
                }
            }
            // No path matched; specialize in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(target);
        }

        /**
         * Lock-protected specialization; returns the value read.
         */
        private Object executeAndSpecialize(DynamicObject target) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = stateBits;
                int exclude = excludeBits;
                int oldState = state;
                int oldExclude = exclude;
                int oldCacheCount = 0;
                // Snapshot of the chain length, taken only when the node already has a state.
                if (state != 0) {
                    oldCacheCount = countCaches();
                }
                try {
                    if (exclude == 0) {
                        int cachedArgs = 0;

                        GetAttrCachedData s1_getAttrCached_cache__;
                        s1_getAttrCached_cache__ = this.getAttrCachedHead;
                        // The search runs only while the cached path is enabled.
                        if ((state & 0b1) != 0 /* is-active getAttrCached(DynamicObject, Shape, Location) */) {
                            while (s1_getAttrCached_cache__ != null) {
                                if (PropertyAccessNode.shapeCheck(s1_getAttrCached_cache__.shape, target) && (s1_getAttrCached_cache__.assumption == null || Assumption.isValidAssumption(s1_getAttrCached_cache__.assumption))) {
                                    break;
                                }
                                s1_getAttrCached_cache__ = s1_getAttrCached_cache__.next;
                                cachedArgs++;
                            }
                        }
                        if (s1_getAttrCached_cache__ == null) {
                            Shape s1_target_lookupShape__;
                            // The shape to cache is taken from the target itself.
                            s1_target_lookupShape__ = PropertyAccessNode.lookupShape(target);
                            if (PropertyAccessNode.shapeCheck(s1_target_lookupShape__, target)) {
                                Assumption s1_target_shapeValidAssumption__;
                                s1_target_shapeValidAssumption__ = s1_target_lookupShape__.getValidAssumption();
                                if (Assumption.isValidAssumption(s1_target_shapeValidAssumption__)) {
                                    // Example with a limit of 3: a node that keeps seeing new
                                    // shapes gains entries until the fourth new shape, which finds
                                    // three entries and switches the node to the fallback.
                                    if (cachedArgs < (DSLConfig.getCacheSize(3))) {
                                        s1_getAttrCached_cache__ = new GetAttrCachedData(getAttrCachedHead);
                                        s1_getAttrCached_cache__.shape = s1_target_lookupShape__;
                                        // The property name comes from getPropertyName() for this
                                        // subtype.
                                        s1_getAttrCached_cache__.location = PropertyAccessNode.lookupLocation(s1_target_lookupShape__, getPropertyName());
                                        s1_getAttrCached_cache__.assumption = s1_target_shapeValidAssumption__;
                                        this.getAttrCachedHead = s1_getAttrCached_cache__;
                                        stateBits = state = state | 0b1 /* add-active getAttrCached(DynamicObject, Shape, Location) */;
                                    }
                                }
                            }
                        }
                        // The read happens outside the lock.
                        if (s1_getAttrCached_cache__ != null) {
                            lock.unlock();
                            hasLock = false;
                            return getAttrCached(target, s1_getAttrCached_cache__.shape, s1_getAttrCached_cache__.location);
                        }
                    }
                    // Fallback switch: the exclusion bit is set, the chain is emptied and the
                    // state becomes 0b10.
                    excludeBits = exclude = exclude | 0b1 /* add-exclude getAttrCached(DynamicObject, Shape, Location) */;
                    this.getAttrCachedHead = null;
                    state = state & 0xfffffffe /* remove-active getAttrCached(DynamicObject, Shape, Location) */;

                    stateBits = state = state | 0b10 /* add-active getAttrFallback(DynamicObject) */;

                    lock.unlock();
                    hasLock = false;
                    return getAttrFallback(target);
                } finally {
                    // First specializations are not reported.
                    if (oldState != 0 || oldExclude != 0) {
                        checkForPolymorphicSpecialize(oldState, oldExclude, oldCacheCount);
                    }
                }
            } finally {
                // Unlock on exceptional exit only.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Reports a polymorphic specialization if the activation state or the exclusion state
         * changed, or if the number of cache entries grew compared to the values before
         * specialization.
         */
        private void checkForPolymorphicSpecialize(int oldState, int oldExclude, int oldCacheCount) {
            int newState = stateBits;
            int newExclude = excludeBits;
            // Chain growth is measured against the count taken before the change.
            if ((oldState ^ newState) != 0 || (oldExclude ^ newExclude) != 0 || (oldCacheCount < countCaches())) {
                reportPolymorphicSpecialize();
            }
        }

        /**
         * Returns the number of cache entries.
         */
        private int countCaches() {
            int count = 0;
            for (GetAttrCachedData cache = this.getAttrCachedHead; cache != null; cache = cache.next) {
                count++;
            }
            return count;
        }

        @Override
        public NodeCost getCost() {
            // Example: state 0b1 with chain [B, A] is POLYMORPHIC.
            int state = stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((((state & (state - 1)) == 0 /* is-single-state */ && (this.getAttrCachedHead == null || this.getAttrCachedHead.next == null)))) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Stale-entry removal for this subtype, done under the lock.
         */
        void removeGetAttrCached(Object s) {
            Lock lock = getLock();
            lock.lock();
            try {
                GetAttrCachedData prev = null;
                GetAttrCachedData cur = this.getAttrCachedHead;
                while (cur != null) {
                    if (cur == s) {
                        if (prev == null) {
                            this.getAttrCachedHead = cur.next;
                        } else {
                            prev.next = cur.next;
                        }
                        break;
                    }
                    prev = cur;
                    cur = cur.next;
                }
                // An empty chain also disables the cached path.
                if (this.getAttrCachedHead == null) {
                    stateBits = stateBits & 0xfffffffe /* remove-active getAttrCached(DynamicObject, Shape, Location) */;
                }
            } finally {
                lock.unlock();
            }
        }

        /**
         * New, uninitialized node.
         */
        public static GetRowNamesPropertyNode create() {
            return new GetRowNamesPropertyNodeGen();
        }

        /**
         * Shared uncached node.
         */
        public static GetRowNamesPropertyNode getUncached() {
            return UNCACHED;
        }

        /**
         * Cache entry: shape, location and valid assumption.
         */
        @GeneratedBy(GetFixedPropertyNode.GetRowNamesPropertyNode.class)
        private static final class GetAttrCachedData {

            @CompilerDirectives.CompilationFinal GetAttrCachedData next;
            @CompilerDirectives.CompilationFinal Shape shape;
            @CompilerDirectives.CompilationFinal Location location;
            @CompilerDirectives.CompilationFinal Assumption assumption;

            GetAttrCachedData(GetAttrCachedData next) {
                this.next = next;
            }

        }

        /**
         * Uncached variant that always uses the fallback read.
         */
        @GeneratedBy(GetFixedPropertyNode.GetRowNamesPropertyNode.class)
        private static final class Uncached extends GetRowNamesPropertyNode {

            /**
             * Behind a TruffleBoundary, so it is not inlined into compiled callers.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(DynamicObject target) {
                return getAttrFallback(target);
            }

            /**
             * Reports MEGAMORPHIC.
             */
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Not adoptable, which allows the static singleton.
             */
            public boolean isAdoptable() {
                return false;
            }

        }

    }

    /**
     * Specializing node for the GetTspPropertyNode subtype; it follows the outer node's cache
     * protocol with fields of its own.
     */
    @GeneratedBy(GetFixedPropertyNode.GetTspPropertyNode.class)
    public static final class GetTspPropertyNodeGen extends GetTspPropertyNode {

        /**
         * Single shared instance for getUncached().
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * State word: which read path is enabled for this node.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        /**
         * Exclusion word: set once caching is abandoned.
         */
        @CompilerDirectives.CompilationFinal private volatile int excludeBits;
        /**
         * Cache chain, emptied on the switch to the fallback.
         */
        @CompilerDirectives.CompilationFinal private GetAttrCachedData getAttrCachedHead;

        private GetTspPropertyNodeGen() {
        }

        /**
         * Fast path: cached shapes first, fallback second, respecialization last.
         */
        @Override
        @ExplodeLoop
        public Object execute(DynamicObject target) {
            int state = stateBits;
            if (state != 0 /* is-active */) {
                if ((state & 0b1) != 0 /* is-active getAttrCached(DynamicObject, Shape, Location) */) {
                    for (GetAttrCachedData cache = this.getAttrCachedHead; cache != null; cache = cache.next) {
                        // A single invalid entry sends the whole call to the slow path after the
                        // entry is unlinked.
                        if (!Assumption.isValidAssumption(cache.assumption)) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeGetAttrCached(cache);
                            return executeAndSpecialize(target);
                        }
                        // Match found: the stored location is used for the read.
                        if (PropertyAccessNode.shapeCheck(cache.shape, target)) {
                            return getAttrCached(target, cache.shape, cache.location);
                        }
                    }
                }
                // Fallback path once caching has been given up.
                if ((state & 0b10) != 0 /* is-active getAttrFallback(DynamicObject) */) {
                    return getAttrFallback(target);
                }
            }
            // Nothing matched, so specialize in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(target);
        }

        /**
         * Specializes under the node lock and returns the property value.
         */
        private Object executeAndSpecialize(DynamicObject target) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = stateBits;
                int exclude = excludeBits;
                int oldState = state;
                int oldExclude = exclude;
                int oldCacheCount = 0;
                // Chain length before the change, needed to detect growth.
                if (state != 0) {
                    oldCacheCount = countCaches();
                }
                try {
                    // Caching is permitted only while no exclusion bit is set.
                    if (exclude == 0) {
                        int cachedArgs = 0;

                        GetAttrCachedData s1_getAttrCached_cache__;
                        s1_getAttrCached_cache__ = this.getAttrCachedHead;
                        if ((state & 0b1) != 0 /* is-active getAttrCached(DynamicObject, Shape, Location) */) {
                            while (s1_getAttrCached_cache__ != null) {
                                if (PropertyAccessNode.shapeCheck(s1_getAttrCached_cache__.shape, target) && (s1_getAttrCached_cache__.assumption == null || Assumption.isValidAssumption(s1_getAttrCached_cache__.assumption))) {
                                    break;
                                }
                                s1_getAttrCached_cache__ = s1_getAttrCached_cache__.next;
                                cachedArgs++;
                            }
                        }
                        if (s1_getAttrCached_cache__ == null) {
                            Shape s1_target_lookupShape__;
                            // Look up the shape the new entry will be keyed on.
                            s1_target_lookupShape__ = PropertyAccessNode.lookupShape(target);
                            if (PropertyAccessNode.shapeCheck(s1_target_lookupShape__, target)) {
                                Assumption s1_target_shapeValidAssumption__;
                                s1_target_shapeValidAssumption__ = s1_target_lookupShape__.getValidAssumption();
                                // The shape's assumption must still be valid when the entry is
                                // made.
                                if (Assumption.isValidAssumption(s1_target_shapeValidAssumption__)) {
                                    // Example: if the limit were 0, this test would fail on the
                                    // very first call and the node would go straight to the
                                    // fallback.
                                    if (cachedArgs < (DSLConfig.getCacheSize(3))) {
                                        s1_getAttrCached_cache__ = new GetAttrCachedData(getAttrCachedHead);
                                        s1_getAttrCached_cache__.shape = s1_target_lookupShape__;
                                        s1_getAttrCached_cache__.location = PropertyAccessNode.lookupLocation(s1_target_lookupShape__, getPropertyName());
                                        s1_getAttrCached_cache__.assumption = s1_target_shapeValidAssumption__;
                                        this.getAttrCachedHead = s1_getAttrCached_cache__;
                                        // Enable the cached path now that the chain holds an
                                        // entry.
                                        stateBits = state = state | 0b1 /* add-active getAttrCached(DynamicObject, Shape, Location) */;
                                    }
                                }
                            }
                        }
                        // Read through the entry after unlocking.
                        if (s1_getAttrCached_cache__ != null) {
                            lock.unlock();
                            hasLock = false;
                            return getAttrCached(target, s1_getAttrCached_cache__.shape, s1_getAttrCached_cache__.location);
                        }
                    }
                    // Permanent switch to the fallback for this node.
                    excludeBits = exclude = exclude | 0b1 /* add-exclude getAttrCached(DynamicObject, Shape, Location) */;
                    this.getAttrCachedHead = null;
                    state = state & 0xfffffffe /* remove-active getAttrCached(DynamicObject, Shape, Location) */;

                    stateBits = state = state | 0b10 /* add-active getAttrFallback(DynamicObject) */;

                    lock.unlock();
                    hasLock = false;
                    return getAttrFallback(target);
                } finally {
                    // Report only when the node had specialized earlier.
                    if (oldState != 0 || oldExclude != 0) {
                        checkForPolymorphicSpecialize(oldState, oldExclude, oldCacheCount);
                    }
                }
            } finally {
                // Unlock only if an exception skipped the unlocks before the reads.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Reports a polymorphic specialization if the activation state or the exclusion state
         * changed, or if the number of cache entries grew compared to the values before
         * specialization.
         */
        private void checkForPolymorphicSpecialize(int oldState, int oldExclude, int oldCacheCount) {
            int newState = stateBits;
            int newExclude = excludeBits;
            // Example: oldState 0b10, oldExclude 0b1, and the chain null before and after: nothing
            // changed, so there is no report.
            if ((oldState ^ newState) != 0 || (oldExclude ^ newExclude) != 0 || (oldCacheCount < countCaches())) {
                reportPolymorphicSpecialize();
            }
        }

        /**
         * Returns the number of cache entries.
         */
        private int countCaches() {
            int count = 0;
            // Counts every entry, valid or stale.
            for (GetAttrCachedData cache = this.getAttrCachedHead; cache != null; cache = cache.next) {
                count++;
            }
            return count;
        }

        @Override
        public NodeCost getCost() {
            // State 0 means the node has not specialized yet or has lost its last cache entry.
            int state = stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((((state & (state - 1)) == 0 /* is-single-state */ && (this.getAttrCachedHead == null || this.getAttrCachedHead.next == null)))) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Unlinks a stale entry under the lock.
         */
        void removeGetAttrCached(Object s) {
            Lock lock = getLock();
            lock.lock();
            try {
                GetAttrCachedData prev = null;
                GetAttrCachedData cur = this.getAttrCachedHead;
                while (cur != null) {
                    // Entries are compared by reference.
                    if (cur == s) {
                        if (prev == null) {
                            this.getAttrCachedHead = cur.next;
                        } else {
                            prev.next = cur.next;
                        }
                        break;
                    }
                    prev = cur;
                    cur = cur.next;
                }
                // No entries left: disable the cached path.
                if (this.getAttrCachedHead == null) {
                    stateBits = stateBits & 0xfffffffe /* remove-active getAttrCached(DynamicObject, Shape, Location) */;
                }
            } finally {
                lock.unlock();
            }
        }

        /**
         * New node on each call.
         */
        public static GetTspPropertyNode create() {
            return new GetTspPropertyNodeGen();
        }

        /**
         * Shared uncached node.
         */
        public static GetTspPropertyNode getUncached() {
            return UNCACHED;
        }

        /**
         * Cache entry type for this subtype.
         */
        @GeneratedBy(GetFixedPropertyNode.GetTspPropertyNode.class)
        private static final class GetAttrCachedData {

            @CompilerDirectives.CompilationFinal GetAttrCachedData next;
            @CompilerDirectives.CompilationFinal Shape shape;
            @CompilerDirectives.CompilationFinal Location location;
            @CompilerDirectives.CompilationFinal Assumption assumption;

            GetAttrCachedData(GetAttrCachedData next) {
                this.next = next;
            }

        }

        /**
         * Uncached form that always uses getAttrFallback.
         */
        @GeneratedBy(GetFixedPropertyNode.GetTspPropertyNode.class)
        private static final class Uncached extends GetTspPropertyNode {

            /**
             * TruffleBoundary keeps the read out of compiled code.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(DynamicObject target) {
                return getAttrFallback(target);
            }

            /**
             * Reports MEGAMORPHIC, since it handles all shapes alike.
             */
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Not adoptable, so it can be shared.
             */
            public boolean isAdoptable() {
                return false;
            }

        }

    }

    /**
     * Specializing node for the GetCommentPropertyNode subtype, with the same cache protocol as
     * the outer node.
     */
    @GeneratedBy(GetFixedPropertyNode.GetCommentPropertyNode.class)
    public static final class GetCommentPropertyNodeGen extends GetCommentPropertyNode {

        /**
         * Shared uncached instance.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * 0 before specialization, 0b1 for cached reads, 0b10 for fallback reads.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        /**
         * Non-zero once the fallback has been chosen for good.
         */
        @CompilerDirectives.CompilationFinal private volatile int excludeBits;
        /**
         * Newest-first cache chain.
         */
        @CompilerDirectives.CompilationFinal private GetAttrCachedData getAttrCachedHead;

        private GetCommentPropertyNodeGen() {
        }

        /**
         * ExplodeLoop unrolls the chain walk in compiled code.
         */
        @Override
        @ExplodeLoop
        public Object execute(DynamicObject target) {
            int state = stateBits;
            if (state != 0 /* is-active */) {
                if ((state & 0b1) != 0 /* is-active getAttrCached(DynamicObject, Shape, Location) */) {
                    for (GetAttrCachedData cache = this.getAttrCachedHead; cache != null; cache = cache.next) {
                        // A stale entry is removed and the call is redone through the slow path.
                        if (!Assumption.isValidAssumption(cache.assumption)) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeGetAttrCached(cache);
                            return executeAndSpecialize(target);
                        }
                        // Shape hit: read at the cached location.
                        if (PropertyAccessNode.shapeCheck(cache.shape, target)) {
                            return getAttrCached(target, cache.shape, cache.location);
                        }
                    }
                }
                // Fallback for any shape once caching is excluded.
                if ((state & 0b10) != 0 /* is-active getAttrFallback(DynamicObject) */) {
                    return getAttrFallback(target);
                }
            }
            // Leave compiled code before compilation-final state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(target);
        }

        /**
         * Slow path under the node lock.
         */
        private Object executeAndSpecialize(DynamicObject target) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = stateBits;
                int exclude = excludeBits;
                int oldState = state;
                int oldExclude = exclude;
                int oldCacheCount = 0;
                // Only a node that already has state needs its chain counted.
                if (state != 0) {
                    oldCacheCount = countCaches();
                }
                try {
                    // Skip the cache entirely once it is excluded.
                    if (exclude == 0) {
                        int cachedArgs = 0;

                        GetAttrCachedData s1_getAttrCached_cache__;
                        s1_getAttrCached_cache__ = this.getAttrCachedHead;
                        if ((state & 0b1) != 0 /* is-active getAttrCached(DynamicObject, Shape, Location) */) {
                            while (s1_getAttrCached_cache__ != null) {
                                if (PropertyAccessNode.shapeCheck(s1_getAttrCached_cache__.shape, target) && (s1_getAttrCached_cache__.assumption == null || Assumption.isValidAssumption(s1_getAttrCached_cache__.assumption))) {
                                    break;
                                }
                                s1_getAttrCached_cache__ = s1_getAttrCached_cache__.next;
                                cachedArgs++;
                            }
                        }
                        if (s1_getAttrCached_cache__ == null) {
                            Shape s1_target_lookupShape__;
                            s1_target_lookupShape__ = PropertyAccessNode.lookupShape(target);
                            // The target must pass the shape check against its own shape before it
                            // can be cached.
                            if (PropertyAccessNode.shapeCheck(s1_target_lookupShape__, target)) {
                                Assumption s1_target_shapeValidAssumption__;
                                s1_target_shapeValidAssumption__ = s1_target_lookupShape__.getValidAssumption();
                                if (Assumption.isValidAssumption(s1_target_shapeValidAssumption__)) {
                                    // Example: with a limit of 2, shapes A and B are cached; shape
                                    // C then switches the node to the fallback and drops [B, A].
                                    if (cachedArgs < (DSLConfig.getCacheSize(3))) {
                                        s1_getAttrCached_cache__ = new GetAttrCachedData(getAttrCachedHead);
                                        s1_getAttrCached_cache__.shape = s1_target_lookupShape__;
                                        // Location of this subtype's property in the given shape.
                                        s1_getAttrCached_cache__.location = PropertyAccessNode.lookupLocation(s1_target_lookupShape__, getPropertyName());
                                        s1_getAttrCached_cache__.assumption = s1_target_shapeValidAssumption__;
                                        this.getAttrCachedHead = s1_getAttrCached_cache__;
                                        stateBits = state = state | 0b1 /* add-active getAttrCached(DynamicObject, Shape, Location) */;
                                    }
                                }
                            }
                        }
                        // Unlock, then read through the entry.
                        if (s1_getAttrCached_cache__ != null) {
                            lock.unlock();
                            hasLock = false;
                            return getAttrCached(target, s1_getAttrCached_cache__.shape, s1_getAttrCached_cache__.location);
                        }
                    }
                    // Switch to the fallback: set the exclusion, then clear the chain and bit 0.
                    excludeBits = exclude = exclude | 0b1 /* add-exclude getAttrCached(DynamicObject, Shape, Location) */;
                    this.getAttrCachedHead = null;
                    state = state & 0xfffffffe /* remove-active getAttrCached(DynamicObject, Shape, Location) */;

                    // Enable the fallback bit; the state is now exactly 0b10.
                    stateBits = state = state | 0b10 /* add-active getAttrFallback(DynamicObject) */;

                    lock.unlock();
                    hasLock = false;
                    return getAttrFallback(target);
                } finally {
                    // Check for polymorphism only if there was earlier state.
                    if (oldState != 0 || oldExclude != 0) {
                        checkForPolymorphicSpecialize(oldState, oldExclude, oldCacheCount);
                    }
                }
            } finally {
                // Release on an exceptional exit.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Reports a polymorphic specialization if the activation state or the exclusion state
         * changed, or if the number of cache entries grew compared to the values before
         * specialization.
         */
        private void checkForPolymorphicSpecialize(int oldState, int oldExclude, int oldCacheCount) {
            int newState = stateBits;
            int newExclude = excludeBits;
            // Any bit change or chain growth triggers reportPolymorphicSpecialize().
            if ((oldState ^ newState) != 0 || (oldExclude ^ newExclude) != 0 || (oldCacheCount < countCaches())) {
                reportPolymorphicSpecialize();
            }
        }

        /**
         * Returns the number of cache entries.
         */
        private int countCaches() {
            int count = 0;
            for (GetAttrCachedData cache = this.getAttrCachedHead; cache != null; cache = cache.next) {
                count++;
            }
            return count;
        }

        @Override
        public NodeCost getCost() {
            // UNINITIALIZED for state 0, MONOMORPHIC for one bit with at most one entry, otherwise
            // POLYMORPHIC.
            int state = stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((((state & (state - 1)) == 0 /* is-single-state */ && (this.getAttrCachedHead == null || this.getAttrCachedHead.next == null)))) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Stale-entry removal, under the lock.
         */
        void removeGetAttrCached(Object s) {
            Lock lock = getLock();
            lock.lock();
            try {
                GetAttrCachedData prev = null;
                GetAttrCachedData cur = this.getAttrCachedHead;
                while (cur != null) {
                    if (cur == s) {
                        if (prev == null) {
                            this.getAttrCachedHead = cur.next;
                        } else {
                            prev.next = cur.next;
                        }
                        break;
                    }
                    prev = cur;
                    cur = cur.next;
                }
                // Clear bit 0 when the chain is empty.
                if (this.getAttrCachedHead == null) {
                    stateBits = stateBits & 0xfffffffe /* remove-active getAttrCached(DynamicObject, Shape, Location) */;
                }
            } finally {
                lock.unlock();
            }
        }

        /**
         * New node instance with its own cache.
         */
        public static GetCommentPropertyNode create() {
            return new GetCommentPropertyNodeGen();
        }

        /**
         * Shared uncached instance.
         */
        public static GetCommentPropertyNode getUncached() {
            return UNCACHED;
        }

        /**
         * Cache entry: shape, location and assumption.
         */
        @GeneratedBy(GetFixedPropertyNode.GetCommentPropertyNode.class)
        private static final class GetAttrCachedData {

            @CompilerDirectives.CompilationFinal GetAttrCachedData next;
            @CompilerDirectives.CompilationFinal Shape shape;
            @CompilerDirectives.CompilationFinal Location location;
            @CompilerDirectives.CompilationFinal Assumption assumption;

            GetAttrCachedData(GetAttrCachedData next) {
                this.next = next;
            }

        }

        /**
         * Uncached variant that uses only the fallback.
         */
        @GeneratedBy(GetFixedPropertyNode.GetCommentPropertyNode.class)
        private static final class Uncached extends GetCommentPropertyNode {

            /**
             * Runs behind a TruffleBoundary.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(DynamicObject target) {
                return getAttrFallback(target);
            }

            /**
             * Reports MEGAMORPHIC.
             */
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Not adoptable.
             */
            public boolean isAdoptable() {
                return false;
            }

        }

    }

    /**
     * Specializing node for GetGenericPropertyNode. Its property name is given at creation instead
     * of being fixed by the subtype, and it has no uncached form.
     */
    @GeneratedBy(GetFixedPropertyNode.GetGenericPropertyNode.class)
    public static final class GetGenericPropertyNodeGen extends GetGenericPropertyNode {

        /**
         * State bits, with the same encoding as in the other variants.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        /**
         * Exclusion bit, set on the switch to the fallback.
         */
        @CompilerDirectives.CompilationFinal private volatile int excludeBits;
        /**
         * Cache chain keyed by shape; the locations in it are for this node's property name.
         */
        @CompilerDirectives.CompilationFinal private GetAttrCachedData getAttrCachedHead;

        /**
         * The name is handed to the superclass constructor; the slow path asks getPropertyName()
         * for the name to look up.
         */
        private GetGenericPropertyNodeGen(String propertyName) {
            super(propertyName);
        }

        /**
         * Fast path, with the same order of checks as every other variant.
         */
        @Override
        @ExplodeLoop
        public Object execute(DynamicObject target) {
            int state = stateBits;
            if (state != 0 /* is-active */) {
                if ((state & 0b1) != 0 /* is-active getAttrCached(DynamicObject, Shape, Location) */) {
                    for (GetAttrCachedData cache = this.getAttrCachedHead; cache != null; cache = cache.next) {
                        // Removes a stale entry and respecializes.
                        if (!Assumption.isValidAssumption(cache.assumption)) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeGetAttrCached(cache);
                            return executeAndSpecialize(target);
                        }
                        // Shape hit: read at the location cached for this name.
                        if (PropertyAccessNode.shapeCheck(cache.shape, target)) {
                            return getAttrCached(target, cache.shape, cache.location);
                        }
                    }
                }
                // Fallback read for this node's name.
                if ((state & 0b10) != 0 /* is-active getAttrFallback(DynamicObject) */) {
                    return getAttrFallback(target);
                }
            }
            // Specialize in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(target);
        }

        /**
         * Lock-protected specialization for the generic node.
         */
        private Object executeAndSpecialize(DynamicObject target) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = stateBits;
                int exclude = excludeBits;
                int oldState = state;
                int oldExclude = exclude;
                int oldCacheCount = 0;
                // Count entries only when some state exists.
                if (state != 0) {
                    oldCacheCount = countCaches();
                }
                try {
                    // Cache search and creation, skipped once caching is excluded.
                    if (exclude == 0) {
                        int cachedArgs = 0;

                        GetAttrCachedData s1_getAttrCached_cache__;
                        s1_getAttrCached_cache__ = this.getAttrCachedHead;
                        if ((state & 0b1) != 0 /* is-active getAttrCached(DynamicObject, Shape, Location) */) {
                            while (s1_getAttrCached_cache__ != null) {
                                // Accepts an entry only with a matching shape and an absent or
                                // valid assumption.
                                if (PropertyAccessNode.shapeCheck(s1_getAttrCached_cache__.shape, target) && (s1_getAttrCached_cache__.assumption == null || Assumption.isValidAssumption(s1_getAttrCached_cache__.assumption))) {
                                    break;
                                }
                                s1_getAttrCached_cache__ = s1_getAttrCached_cache__.next;
                                cachedArgs++;
                            }
                        }
                        if (s1_getAttrCached_cache__ == null) {
                            Shape s1_target_lookupShape__;
                            s1_target_lookupShape__ = PropertyAccessNode.lookupShape(target);
                            // Shape guard for the target's own shape.
                            if (PropertyAccessNode.shapeCheck(s1_target_lookupShape__, target)) {
                                Assumption s1_target_shapeValidAssumption__;
                                s1_target_shapeValidAssumption__ = s1_target_lookupShape__.getValidAssumption();
                                if (Assumption.isValidAssumption(s1_target_shapeValidAssumption__)) {
                                    // An entry is added only below the limit from
                                    // DSLConfig.getCacheSize(3).
                                    if (cachedArgs < (DSLConfig.getCacheSize(3))) {
                                        s1_getAttrCached_cache__ = new GetAttrCachedData(getAttrCachedHead);
                                        s1_getAttrCached_cache__.shape = s1_target_lookupShape__;
                                        // The location depends on the name this node was created
                                        // with, so two generic nodes for different names keep
                                        // separate chains, even for the same shape.
                                        s1_getAttrCached_cache__.location = PropertyAccessNode.lookupLocation(s1_target_lookupShape__, getPropertyName());
                                        s1_getAttrCached_cache__.assumption = s1_target_shapeValidAssumption__;
                                        this.getAttrCachedHead = s1_getAttrCached_cache__;
                                        stateBits = state = state | 0b1 /* add-active getAttrCached(DynamicObject, Shape, Location) */;
                                    }
                                }
                            }
                        }
                        // Read after unlocking.
                        if (s1_getAttrCached_cache__ != null) {
                            lock.unlock();
                            hasLock = false;
                            return getAttrCached(target, s1_getAttrCached_cache__.shape, s1_getAttrCached_cache__.location);
                        }
                    }
                    // Give up caching permanently.
                    excludeBits = exclude = exclude | 0b1 /* add-exclude getAttrCached(DynamicObject, Shape, Location) */;
                    this.getAttrCachedHead = null;
                    state = state & 0xfffffffe /* remove-active getAttrCached(DynamicObject, Shape, Location) */;

                    // Only the fallback bit remains.
                    stateBits = state = state | 0b10 /* add-active getAttrFallback(DynamicObject) */;

                    lock.unlock();
                    hasLock = false;
                    return getAttrFallback(target);
                } finally {
                    // Report changes only for nodes that had specialized earlier.
                    if (oldState != 0 || oldExclude != 0) {
                        checkForPolymorphicSpecialize(oldState, oldExclude, oldCacheCount);
                    }
                }
            } finally {
                // Unlock on exceptional exit.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Reports a polymorphic specialization if the activation state or the exclusion state
         * changed, or if the number of cache entries grew compared to the values before
         * specialization.
         */
        private void checkForPolymorphicSpecialize(int oldState, int oldExclude, int oldCacheCount) {
            int newState = stateBits;
            int newExclude = excludeBits;
            // Example: going from 0b1 with two entries to 0b10 with none is reported, because the
            // state bits differ.
            if ((oldState ^ newState) != 0 || (oldExclude ^ newExclude) != 0 || (oldCacheCount < countCaches())) {
                reportPolymorphicSpecialize();
            }
        }

        /**
         * Returns the number of cache entries.
         */
        private int countCaches() {
            int count = 0;
            for (GetAttrCachedData cache = this.getAttrCachedHead; cache != null; cache = cache.next) {
                count++;
            }
            return count;
        }

        @Override
        public NodeCost getCost() {
            // Same cost rules as the other variants.
            int state = stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((((state & (state - 1)) == 0 /* is-single-state */ && (this.getAttrCachedHead == null || this.getAttrCachedHead.next == null)))) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Unlinks a stale entry under the lock.
         */
        void removeGetAttrCached(Object s) {
            Lock lock = getLock();
            lock.lock();
            try {
                GetAttrCachedData prev = null;
                GetAttrCachedData cur = this.getAttrCachedHead;
                while (cur != null) {
                    if (cur == s) {
                        if (prev == null) {
                            this.getAttrCachedHead = cur.next;
                        } else {
                            prev.next = cur.next;
                        }
                        break;
                    }
                    prev = cur;
                    cur = cur.next;
                }
                // Disable the cached path once the chain is empty.
                if (this.getAttrCachedHead == null) {
                    stateBits = stateBits & 0xfffffffe /* remove-active getAttrCached(DynamicObject, Shape, Location) */;
                }
            } finally {
                lock.unlock();
            }
        }

        /**
         * Creates a node for the given property name; this subtype has no getUncached().
         */
        public static GetGenericPropertyNode create(String propertyName) {
            return new GetGenericPropertyNodeGen(propertyName);
        }

        /**
         * Cache entry type for the generic node.
         */
        @GeneratedBy(GetFixedPropertyNode.GetGenericPropertyNode.class)
        private static final class GetAttrCachedData {

            @CompilerDirectives.CompilationFinal GetAttrCachedData next;
            @CompilerDirectives.CompilationFinal Shape shape;
            @CompilerDirectives.CompilationFinal Location location;
            @CompilerDirectives.CompilationFinal Assumption assumption;

            GetAttrCachedData(GetAttrCachedData next) {
                this.next = next;
            }

        }

    }

}
