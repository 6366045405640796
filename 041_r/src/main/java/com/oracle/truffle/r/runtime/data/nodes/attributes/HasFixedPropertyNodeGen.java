/*
 * Answers whether a DynamicObject has a property under this node's fixed name, using a cache keyed
 * by object shape. execute walks a linked list of HasAttrCachedData entries, each holding a shape,
 * its location for the name and the shape's valid assumption, and calls hasAttrCached on the first
 * entry whose shape matches. executeAndSpecialize runs under the node lock. It adds an entry for a
 * new shape until the list reaches DSLConfig.getCacheSize(3). Past that limit, or for a shape that
 * fails its check, it gives up the cache and switches to hasAttrFallback for good.
 * specializationState and excludeState are bit sets read by every path here.
 */
package com.oracle.truffle.r.runtime.data.nodes.attributes;

import com.oracle.truffle.api.Assumption;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.object.DynamicObject;
import com.oracle.truffle.api.object.Location;
import com.oracle.truffle.api.object.Shape;
import com.oracle.truffle.r.runtime.DSLConfig;

import java.util.concurrent.locks.Lock;

@GeneratedBy(HasFixedPropertyNode.class)
public final class HasFixedPropertyNodeGen extends HasFixedPropertyNode {

    /**
     * Bit 0 is set while the shape cache is in use and bit 1 once hasAttrFallback is chosen; 0
     * means no call has been specialized yet. Being volatile lets execute, which takes no lock,
     * see bits written by another thread.
     */
    @CompilationFinal private volatile int specializationState;
    /**
     * Bit 0 is set once the shape cache is abandoned; from then on executeAndSpecialize skips the
     * cache search and never adds entries again.
     */
    @CompilationFinal private volatile int excludeState;
    /**
     * Head of a singly linked list; new entries are pushed at the front, so the most recently
     * added shape is checked first.
     */
    @CompilationFinal private HasAttrCachedData hasAttrCache;

    private HasFixedPropertyNodeGen(String name) {
        super(name);
    }

    @Override
    @ExplodeLoop
    public boolean execute(DynamicObject value) {
        // Read once, so every test below uses one snapshot even if another thread respecializes
        // meanwhile.
        int state = specializationState;
        if (state != 0) {
            if ((state & 0b1) != 0) {
                HasAttrCachedData s0_ = hasAttrCache;
                while (s0_ != null) {
                    // If an entry's assumption no longer holds, its stored location cannot be
                    // relied on. The entry is unlinked and the call goes back through
                    // specialization, so later entries are not tried on this call.
                    if (!(Assumption.isValidAssumption(s0_.assumption))) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        removeHasAttrCache(s0_);
                        return executeAndSpecialize(value);
                    }
                    if (PropertyAccessNode.shapeCheck(s0_.shape, value)) {
                        return hasAttrCached(value, s0_.shape, s0_.location);
                    }
                    s0_ = s0_.next;
                }
            }
            // Reached when no cached shape matched; bit 1 is set only after the cache has been
            // excluded.
            if ((state & 0b10) != 0) {
                return hasAttrFallback(value);
            }
        }
        // Either nothing has been specialized yet or the value's shape is not cached and the
        // fallback is not active, so the compiled code is dropped before the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    private boolean executeAndSpecialize(DynamicObject value) {
        Lock lock = getLock();
        boolean haveLock = true;
        lock.lock();
        try {
            int state = specializationState;
            int exclude = excludeState;
            int oldState = state;
            int oldExclude = exclude;
            // Counted before any change, so checkForPolymorphicSpecialize can tell whether this
            // call grew the list.
            int oldCacheCount = state == 0 ? 0 : countCaches();
            try {
                if ((exclude & 0b1) == 0) {
                    int count0_ = 0;
                    HasAttrCachedData s0_ = null;
                    s0_ = hasAttrCache;
                    if ((state & 0b1) != 0) {
                        while (s0_ != null) {
                            // A match needs both a passing shape check and a still-valid
                            // assumption; stale entries are stepped over and still counted toward
                            // the limit.
                            if ((PropertyAccessNode.shapeCheck(s0_.shape, value)) && (s0_.assumption == null || Assumption.isValidAssumption(s0_.assumption))) {
                                break;
                            }
                            s0_ = s0_.next;
                            // count0_ ends as the number of entries walked. For example, with a
                            // limit of 3, a fourth distinct shape leaves count0_ at 3, gets no
                            // entry and drops to the exclude step below.
                            count0_++;
                        }
                    }
                    if (s0_ == null) {
                        {
                            Shape shape = PropertyAccessNode.lookupShape(value);
                            // The shape is checked against the value again, and a shape without a
                            // valid assumption is not cached; either failure leaves s0_ null and
                            // leads to exclusion.
                            if (PropertyAccessNode.shapeCheck(shape, value)) {
                                Assumption assumption = shape.getValidAssumption();
                                if ((Assumption.isValidAssumption(assumption))) {
                                    if (count0_ < (DSLConfig.getCacheSize(3))) {
                                        s0_ = new HasAttrCachedData(hasAttrCache);
                                        s0_.shape = shape;
                                        // The location for name is looked up once per shape here,
                                        // so the cached path does not repeat the lookup.
                                        s0_.location = PropertyAccessNode.lookupLocation(shape, name);
                                        s0_.assumption = assumption;
                                        hasAttrCache = s0_;
                                        state = state | 0b1 /* add-active  HasAttrCachedData {  */;
                                        // The entry is already linked in when the bit is written,
                                        // so execute never sees the bit without the entry.
                                        this.specializationState = state;
                                    }
                                }
                            }
                        }
                    }
                    if (s0_ != null) {
                        // The lock is released before the real lookup runs; haveLock is cleared so
                        // the outer finally does not unlock a second time.
                        lock.unlock();
                        haveLock = false;
                        return hasAttrCached(value, s0_.shape, s0_.location);
                    }
                }
                // Reached when the cache was already excluded, the limit was hit or the shape was
                // unusable. The whole list is dropped and bit 0 cleared, so every later call takes
                // hasAttrFallback.
                exclude = this.excludeState = exclude | 0b1 /* add-exclude HasAttrCachedData {  */;
                hasAttrCache = null;
                state = state & 0xfffffffe /* remove-state  HasAttrCachedData {  */;
                state = state | 0b10 /* add-active  HasAttrFallback */;
                this.specializationState = state;
                {
                    lock.unlock();
                    haveLock = false;
                    return hasAttrFallback(value);
                }
            } finally {
                // A node that started from no state at all is not reported; only a change to an
                // already specialized node counts as polymorphic.
                if (oldState != 0 || oldExclude != 0) {
                    checkForPolymorphicSpecialize(oldState, oldExclude, oldCacheCount);
                }
            }
        } finally {
            if (haveLock) {
                lock.unlock();
            }
        }
    }

    private void checkForPolymorphicSpecialize(int oldState, int oldExclude, int oldCacheCount) {
        int newState = specializationState;
        int newExclude = excludeState;
        // Reports if any state or exclude bit flipped, or if the cache list grew during this call.
        if ((oldState ^ newState) != 0 || (oldExclude ^ newExclude) != 0 || oldCacheCount < countCaches()) {
            reportPolymorphicSpecialize();
        }
    }

    private int countCaches() {
        int cacheCount = 0;
        HasAttrCachedData s0_ = hasAttrCache;
        while (s0_ != null) {
            cacheCount++;
            s0_ = s0_.next;
        }
        return cacheCount;
    }

    @Override
    public NodeCost getCost() {
        int state = specializationState;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        }
        // state & (state - 1) clears the lowest set bit, so zero means exactly one specialization
        // is active; for example 0b01 gives 0, while 0b11 gives 0b10 and is polymorphic.
        int bits = state & (state - 1);
        if ((bits) == 0) {
            HasAttrCachedData s0_ = hasAttrCache;
            // Even with one active bit, two or more cached shapes make the node polymorphic.
            if (s0_ == null || s0_.next == null) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Unlinks the given entry by identity under the lock; if another thread already removed it,
     * the list is left as is.
     */
    void removeHasAttrCache(Object hasAttrCache_) {
        Lock lock = getLock();
        lock.lock();
        try {
            HasAttrCachedData prev = null;
            HasAttrCachedData cur = hasAttrCache;
            while (cur != null) {
                if (cur == hasAttrCache_) {
                    if (prev == null) {
                        hasAttrCache = cur.next;
                    } else {
                        prev.next = cur.next;
                    }
                    break;
                }
                prev = cur;
                cur = cur.next;
            }
            // With the list empty, bit 0 is cleared so the next execute goes back to
            // specialization.
            if (hasAttrCache == null) {
                this.specializationState = this.specializationState & 0xfffffffe;
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * One cache entry; its fields are set under the lock before the entry is published at the head
     * of the list.
     */
    @GeneratedBy(HasFixedPropertyNode.class)
    private static final class HasAttrCachedData {

        @CompilationFinal HasAttrCachedData next;
        @CompilationFinal Shape shape;
        @CompilationFinal Location location;
        @CompilationFinal Assumption assumption;

        HasAttrCachedData(HasAttrCachedData next) {
            this.next = next;
        }

    }

    /**
     * Each node is created with its own name, which is used for every location lookup this node
     * caches.
     */
    public static HasFixedPropertyNode create(String name) {
        return new HasFixedPropertyNodeGen(name);
    }

}
