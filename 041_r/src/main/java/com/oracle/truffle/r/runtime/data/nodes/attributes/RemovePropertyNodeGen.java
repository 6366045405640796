/*
 * Dispatches RemovePropertyNode calls using a state bit mask. Bit 0b1 marks a linked list of no-op
 * cache entries and bit 0b10 marks the fallback. execute tries the cache first and then the
 * fallback. On any miss, or on an invalidated shape assumption, execute leaves compiled code and
 * calls executeAndSpecialize. That method holds the node lock while it adds a cache entry or
 * activates the fallback, then runs the chosen action after unlocking.
 * removeRemoveNonExistantAttr_ unlinks stale entries, and countCaches together with the state feed
 * the polymorphism report.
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

@GeneratedBy(RemovePropertyNode.class)
public final class RemovePropertyNodeGen extends RemovePropertyNode {

    /**
     * Zero means no specialization has been chosen, so every call goes to executeAndSpecialize.
     * Both bits can be set at once.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_;

    /**
     * Head of a singly linked list with the newest entry first; new entries are prepended under
     * the lock.
     */
    @CompilerDirectives.CompilationFinal private RemoveNonExistantAttrData removeNonExistantAttr_cache;

    private RemovePropertyNodeGen() {
    }

    @ExplodeLoop
    @Override
    public void execute(DynamicObject arg0Value, String arg1Value) {
        int state = state_;
        if (state != 0 /* is-not-active removeNonExistantAttr(DynamicObject, String, String, Shape, Location) || removeAttrFallback(DynamicObject, String) */) {
            if ((state & 0b1) != 0 /* is-active removeNonExistantAttr(DynamicObject, String, String, Shape, Location) */) {
                for (RemoveNonExistantAttrData s1_ = removeNonExistantAttr_cache; s1_ != null; s1_ = s1_.next_) {
                    // A shape whose assumption is no longer valid cannot prove absence any more.
                    // The entry is unlinked and the call re-specialized with the same arguments,
                    // so this call still completes.
                    if (!Assumption.isValidAssumption(s1_.assumption0_)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        removeRemoveNonExistantAttr_(s1_);
                        this.executeAndSpecialize(arg0Value, arg1Value);
                        return;
                    }
                    // A matching entry already proves the property is missing. The call is
                    // therefore a no-op, and the fallback is never reached.
                    if (((s1_.cachedName_.equals(arg1Value)) && (PropertyAccessNode.shapeCheck(s1_.shape_, arg0Value)))) {
                        assert s1_.location_ == null;
                        RemovePropertyNode.removeNonExistantAttr(arg0Value, arg1Value, s1_.cachedName_, s1_.shape_, s1_.location_);
                        return;
                    }
                }
            }
            // The fallback has no guard, so it catches every call that no cache entry matched.
            if ((state & 0b10) != 0 /* is-active removeAttrFallback(DynamicObject, String) */) {
                RemovePropertyNode.removeAttrFallback(arg0Value, arg1Value);
                return;
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        this.executeAndSpecialize(arg0Value, arg1Value);
    }

    private void executeAndSpecialize(DynamicObject arg0Value, String arg1Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = state_;
        int oldState = state;
        // Recorded before any change, so the finally block can tell whether this call added
        // entries.
        int oldCacheCount = state == 0 ? 0 : countCaches();
        try {
            int count1_ = 0;
            RemoveNonExistantAttrData s1_ = removeNonExistantAttr_cache;
            if ((state & 0b1) != 0 /* is-active removeNonExistantAttr(DynamicObject, String, String, Shape, Location) */) {
                // count1_ ends as the number of entries passed over. When nothing matches, that
                // equals the list length and is compared against the cache limit below.
                while (s1_ != null) {
                    if (((s1_.cachedName_.equals(arg1Value)) && (PropertyAccessNode.shapeCheck(s1_.shape_, arg0Value)))) {
                        assert s1_.location_ == null;
                        if ((s1_.assumption0_ == null || Assumption.isValidAssumption(s1_.assumption0_))) {
                            break;
                        }
                    }
                    s1_ = s1_.next_;
                    count1_++;
                }
            }
            if (s1_ == null) {
                Shape shape__ = PropertyAccessNode.lookupShape(arg0Value);
                if (PropertyAccessNode.shapeCheck(shape__, arg0Value)) {
                    String cachedName__ = arg1Value;
                    Location location__ = PropertyAccessNode.lookupLocation(shape__, cachedName__);
                    if (location__ == null) {
                        Assumption assumption0 = shape__.getValidAssumption();
                        // A new entry needs a still-valid assumption and spare room. If
                        // getCacheSize(3) returns 3 and three entries already exist, count1_ is 3,
                        // so a fourth pair is not cached and goes to the fallback.
                        if (Assumption.isValidAssumption(assumption0) && count1_ < DSLConfig.getCacheSize(3)) {
                            s1_ = new RemoveNonExistantAttrData(removeNonExistantAttr_cache);
                            s1_.cachedName_ = cachedName__;
                            s1_.shape_ = shape__;
                            s1_.location_ = location__;
                            s1_.assumption0_ = assumption0;
                            removeNonExistantAttr_cache = s1_;
                            state_ = state = state | 0b1 /* add-active removeNonExistantAttr(DynamicObject, String, String, Shape, Location) */;
                        }
                    }
                }
            }
            if (s1_ != null) {
                // The lock is released before the specialization runs, so the action itself never
                // executes while the lock is held.
                lock.unlock();
                hasLock = false;
                RemovePropertyNode.removeNonExistantAttr(arg0Value, arg1Value, s1_.cachedName_, s1_.shape_, s1_.location_);
                return;
            }
            {
                // Bit 0b1 is left as it is, so existing cache entries are still tried before the
                // fallback on later calls.
                state_ = state = state | 0b10 /* add-active removeAttrFallback(DynamicObject, String) */;
                lock.unlock();
                hasLock = false;
                RemovePropertyNode.removeAttrFallback(arg0Value, arg1Value);
                return;
            }
        } finally {
            // A first-time specialization from state 0 is not reported as polymorphic.
            if (oldState != 0) {
                checkForPolymorphicSpecialize(oldState, oldCacheCount);
            }
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    private void checkForPolymorphicSpecialize(int oldState, int oldCacheCount) {
        final int newState = state_;
        // Any changed state bit, or a longer cache list than before, counts as a polymorphic
        // change.
        if (((oldState ^ newState) != 0 || oldCacheCount < countCaches())) {
            reportPolymorphicSpecialize();
        }
    }

    private int countCaches() {
        int s1_ = 0;
        RemoveNonExistantAttrData s1_cache = removeNonExistantAttr_cache;
        while (s1_cache != null) {
            s1_++;
            s1_cache = s1_cache.next_;
        }
        return s1_;
    }

    public NodeCost getCost() {
        int state = state_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // state & (state - 1) is zero only when exactly one bit is set; 0b10 & 0b01 is 0, for
            // example. A lone fallback, or a cache holding at most one entry, is monomorphic.
            if ((state & (state - 1)) == 0 /* is-single-active  */) {
                RemoveNonExistantAttrData s1_ = removeNonExistantAttr_cache;
                if (s1_ == null || s1_.next_ == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Finds the entry by identity and links its predecessor, or the head, past it. An entry that
     * is not found leaves the list unchanged.
     */
    void removeRemoveNonExistantAttr_(Object s1__) {
        Lock lock = getLock();
        lock.lock();
        try {
            RemoveNonExistantAttrData s1_ = null;
            RemoveNonExistantAttrData s1_cache_ = this.removeNonExistantAttr_cache;
            while (s1_cache_ != null) {
                if (s1_cache_ == s1__) {
                    if (s1_ == null) {
                        removeNonExistantAttr_cache = s1_cache_.next_;
                    } else {
                        s1_.next_ = s1_cache_.next_;
                    }
                    break;
                }
                s1_ = s1_cache_;
                s1_cache_ = s1_cache_.next_;
            }
            // Clearing bit 0 on an empty list keeps execute from walking a list that has no
            // entries.
            if (removeNonExistantAttr_cache == null) {
                state_ = state_ & 0xfffffffe /* remove-inactive removeNonExistantAttr(DynamicObject, String, String, Shape, Location) */;
            }
        } finally {
            lock.unlock();
        }
    }

    public static RemovePropertyNode create() {
        return new RemovePropertyNodeGen();
    }

    /**
     * One cached name-and-shape pair, holding its location and the shape's valid assumption
     * checked in execute.
     */
    @GeneratedBy(RemovePropertyNode.class)
    private static final class RemoveNonExistantAttrData {

        @CompilerDirectives.CompilationFinal RemoveNonExistantAttrData next_;
        @CompilerDirectives.CompilationFinal String cachedName_;
        @CompilerDirectives.CompilationFinal Shape shape_;
        @CompilerDirectives.CompilationFinal Location location_;
        @CompilerDirectives.CompilationFinal Assumption assumption0_;

        RemoveNonExistantAttrData(RemoveNonExistantAttrData next_) {
            this.next_ = next_;
        }

    }
}
