/*
 * Reads the property named by a String argument from a DynamicObject, caching one entry per (name,
 * shape) pair in a linked list headed by getAttrCachedHead. The execute fast path walks the list
 * without a lock; the first entry whose cachedName equals the argument and whose shape matches the
 * object is passed to getAttrCached. A miss, an invalid assumption or an empty state falls to
 * executeAndSpecialize. Under the node lock, that method either pushes a new entry or excludes
 * caching for good and switches to getAttrFallback. stateBits and excludeBits record that choice
 * and are read by getCost.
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

@GeneratedBy(GetPropertyNode.class)
public final class GetPropertyNodeGen extends GetPropertyNode {

    /**
     * Shared instance handed out by getUncached; it keeps no cache and always uses
     * getAttrFallback.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Bit 0b1 means the cached list is in use and bit 0b10 means getAttrFallback is in use; zero
     * means execute must specialize before answering.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * Bit 0b1 marks the cached path as abandoned, after which no entries are ever created again.
     */
    @CompilationFinal private volatile int excludeBits;

    /**
     * Newest entry first; null when empty or after switching to the fallback.
     */
    @CompilationFinal private GetAttrCachedData getAttrCachedHead;

    private GetPropertyNodeGen() {
    }

    @Override
    @ExplodeLoop
    public Object execute(DynamicObject arg0, String arg1) {
        int state = stateBits;
        if (state != 0 /* is-active execute(arg0, arg1) */) {
            if ((state & 0b1) != 0 /* is-active getAttrCached(arg0, arg1) */) {
                GetAttrCachedData current = getAttrCachedHead;
                while (true) {
                    if (current == null) {
                        break;
                    }
                    // A failed shape assumption makes the entry stale; it is unlinked and the node
                    // respecializes so the object's current shape can be cached.
                    if (!Assumption.isValidAssumption(current.assumption)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        removeGetAttrCached(current);
                        return executeAndSpecialize(arg0, arg1);
                    }
                    // Both the name and the shape must match, so one shape read under two names
                    // needs two entries.
                    if (current.cachedName.equals(arg1) && PropertyAccessNode.shapeCheck(current.shape, arg0)) {
                        return GetPropertyNode.getAttrCached(arg0, arg1, current.cachedName, current.shape, current.location);
                    }

                    current = current.next;
                }
            }
            // Reached when no entry matched or caching is off; the fallback handles any name and
            // object.
            if ((state & 0b10) != 0 /* is-active getAttrFallback(arg0, arg1) */) {
                return GetPropertyNode.getAttrFallback(arg0, arg1);
            }
        }
        // Neither path applied, so compiled code is invalidated before the node rewrites itself.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0, arg1);
    }

    /**
     * Holds the node lock while changing the list and bits. Example: reading "dim" and then
     * "names" from objects of one shape fills two entries. Once the list holds as many entries as
     * DSLConfig.getCacheSize(3) allows, the next new (name, shape) pair sets the exclude bit,
     * empties the list and leaves state at 0b10, so every later call goes to getAttrFallback.
     */
    private Object executeAndSpecialize(DynamicObject arg0, String arg1) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = stateBits;
            int exclude = excludeBits;
            int oldState = state;
            int oldExclude = exclude;
            // Snapshot compared in the finally block to decide whether to report a polymorphic
            // rewrite.
            int oldCacheCount = state == 0 ? 0 : countCaches();
            try {
                if (exclude == 0 /* is-not-excluded getAttrCached(DynamicObject, String) */) {
                    {
                        int cacheCount = 0;
                        GetAttrCachedData current = getAttrCachedHead;
                        if ((state & 0b1) != 0 /* is-active getAttrCached(DynamicObject, String) */) {
                            // This search passes over entries with a failed assumption instead of
                            // removing them, and cacheCount ends as the number of entries skipped.
                            while (current != null && (!current.cachedName.equals(arg1) || !PropertyAccessNode.shapeCheck(current.shape, arg0) || (current.assumption != null && !Assumption.isValidAssumption(current.assumption)))) {
                                current = current.next;
                                cacheCount++;
                            }
                        }
                        if (current == null) {
                            // Currently in interpreted mode, and no cached version fit.
                            // Lookup shape and property and create a new specialization.
                            Shape newShape = PropertyAccessNode.lookupShape(arg0);
                            // Only a shape that still matches and has a valid assumption is
                            // cached; otherwise current stays null and the code falls through to
                            // the fallback.
                            if (PropertyAccessNode.shapeCheck(newShape, arg0)) {
                                Assumption assumption = newShape.getValidAssumption();
                                if (Assumption.isValidAssumption(assumption)) {
                                    // When the list is full, current also stays null, so the node
                                    // goes to the fallback here.
                                    if (cacheCount < DSLConfig.getCacheSize(3)) {
                                        current = new GetAttrCachedData(getAttrCachedHead);
                                        current.cachedName = arg1;
                                        current.shape = newShape;
                                        // The location is looked up once per entry for this name,
                                        // so the cached read need not look the property up by name
                                        // again.
                                        current.location = PropertyAccessNode.lookupLocation(newShape, arg1);
                                        current.assumption = assumption;

                                        this.getAttrCachedHead = current;
                                        stateBits = state = state | 0b1 /* add-active getAttrCached(DynamicObject, String) */;
                                    }
                                }
                            }
                            // If the newly created specialization applies for the current
                            // operation, perform the operation. If not,
                            // fall back to generic mode.

                        }
                        // The lock is released before the read; hasLock tells the outer finally
                        // not to unlock a second time.
                        if (current != null /* has-active-found getAttrCached(DynamicObject String String Shape Location) */) {
                            lock.unlock();
                            hasLock = false;
                            return GetPropertyNode.getAttrCached(arg0, arg1, current.cachedName, current.shape, current.location);
                        }
                    }
                }
                // no cached entry fits: exclude getAttrCached and switch to getAttrFallback

                {
                    // is-active getAttrFallback(DynamicObject, String)
                    this.excludeBits = exclude = exclude | 0b1 /* add-excluded getAttrCached(DynamicObject, String) */;
                    // The list is cleared together with bit 0b1 so the fast path cannot use stale
                    // entries; the switch is permanent.
                    this.getAttrCachedHead = null;
                    this.stateBits = state = state & 0xfffffffe /* remove-active getAttrCached(DynamicObject, String) */ | 0b10 /* add-active getAttrFallback(DynamicObject, String) */;
                    lock.unlock();
                    hasLock = false;
                    return GetPropertyNode.getAttrFallback(arg0, arg1);
                }
            } finally {
                // First-time setup from all-zero bits is not reported.
                if (oldState != 0 || oldExclude != 0) {
                    checkForPolymorphicSpecialize(oldState, oldExclude, oldCacheCount);
                }
            }
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports when the active or excluded bits changed or the list grew; a call that reused an
     * entry reports nothing.
     */
    private void checkForPolymorphicSpecialize(int oldState, int oldExclude, int oldCacheCount) {
        int newState = stateBits;
        int newExclude = excludeBits;
        // Checkstyle: stop
        // @formatter:off
        if((oldState ^ newState) != 0 || (oldExclude ^ newExclude) != 0 || (oldCacheCount < countCaches())) {
        // @formatter:on

        // Checkstyle: resume
        reportPolymorphicSpecialize();
    }
}

    private int countCaches() {
        int cacheCount;
        cacheCount = 0;
        for (GetAttrCachedData current1 = getAttrCachedHead; current1 != null; current1 = current1.next) {
            cacheCount++;
        }
        return cacheCount;
    }

    @Override
    public NodeCost getCost() {
        int state = stateBits;
        if (state == 0 /* is-state_0 execute(DynamicObject, String) */) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & state - 1) == 0 /* is-single-active execute(DynamicObject, String) */) {
            GetAttrCachedData cached2 = this.getAttrCachedHead;
            if (cached2 == null || cached2.next == null) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Unlinks the entry by identity and leaves the list unchanged if the entry is absent.
     */
    void removeGetAttrCached(Object arg0) {
        Lock lock = getLock();
        lock.lock();
        try {
            GetAttrCachedData current = getAttrCachedHead;
            GetAttrCachedData prev = null;
            while (current != null) {
                if (current == arg0) {
                    if (prev == null) {
                        getAttrCachedHead = current.next;
                    } else {
                        prev.next = current.next;
                    }
                    break;
                }
                prev = current;
                current = current.next;
            }
            // An emptied list clears the cached bit so execute goes to the fallback or specializes
            // afresh.
            boolean readNext = getAttrCachedHead == null;
            if (readNext) {
                stateBits = stateBits & 0xfffffffe /* remove-active getAttrCached(DynamicObject, String) */;
            }
        } finally {
            lock.unlock();
        }
    }

    public static GetPropertyNode create() {
        return new GetPropertyNodeGen();
    }

    public static GetPropertyNode getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(GetPropertyNode.class)
    private static final class GetAttrCachedData {

        @CompilationFinal GetAttrCachedData next;
        @CompilationFinal String cachedName;
        @CompilationFinal Shape shape;
        @CompilationFinal Location location;
        @CompilationFinal Assumption assumption;

        GetAttrCachedData(GetAttrCachedData next) {
            this.next = next;
        }
    }

    @GeneratedBy(GetPropertyNode.class)
    private static final class Uncached extends GetPropertyNode {

        @Override
        @TruffleBoundary
        public Object execute(DynamicObject arg0, String arg1) {
            return GetPropertyNode.getAttrFallback(arg0, arg1);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        @Override
        public boolean isAdoptable() {
            // Keeps the shared instance from being adopted into a node tree.
            return false;
        }
    }
}
