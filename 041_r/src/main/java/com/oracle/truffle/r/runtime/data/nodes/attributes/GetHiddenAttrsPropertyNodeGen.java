/*
 * Reads the hidden-attributes RPairList stored under KEY in a DynamicObject, using an inline cache
 * of (shape, location, assumption) entries kept as a linked list. The execute fast path walks that
 * list without a lock and passes the first entry whose shape matches to getCached. A miss, an
 * invalid assumption or an empty state falls to executeAndSpecialize. Under the node lock, that
 * method either pushes a new entry or gives up caching for good and switches to getGeneric.
 * stateBits and excludeBits record that choice and drive both dispatch and getCost.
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
import com.oracle.truffle.r.runtime.data.RPairList;

import java.util.concurrent.locks.Lock;

@GeneratedBy(GetHiddenAttrsProperty.class)
public final class GetHiddenAttrsPropertyNodeGen extends GetHiddenAttrsProperty {

    /**
     * Shared instance handed out by getUncached; it keeps no cache and always takes the generic
     * path.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Bit 0b1 means the cached list is in use and bit 0b10 means getGeneric is in use; zero means
     * nothing has run yet, so execute must specialize.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * Bit 0b1 marks the cached path as abandoned; once set, executeAndSpecialize never builds
     * entries again.
     */
    @CompilationFinal private volatile int excludeBits;

    /**
     * Newest entry first, because new entries are pushed at the head; null when empty or after the
     * switch to generic.
     */
    @CompilationFinal private GetCachedData getCachedHead;

    private GetHiddenAttrsPropertyNodeGen() {
    }

    @Override
    @ExplodeLoop
    public RPairList execute(DynamicObject arg0) {
        int state = stateBits;
        if (state != 0 /* is-active execute(arg0) */) {
            if ((state & 0b1) != 0 /* is-active getCached(arg0) */) {
                GetCachedData current = getCachedHead;
                while (true) {
                    if (current == null) {
                        break;
                    }
                    // An entry whose shape assumption has failed is stale, so it is unlinked
                    // before respecializing, letting the next lookup cache the object's current
                    // shape.
                    if (!Assumption.isValidAssumption(current.assumption)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        removeGetCached(current);
                        return executeAndSpecialize(arg0);
                    }
                    if (PropertyAccessNode.shapeCheck(current.shape, arg0)) {
                        return GetHiddenAttrsProperty.getCached(arg0, current.shape, current.location);
                    }

                    current = current.next;
                }
            }
            // Reached when no entry matched or caching is off; the generic read does not touch the
            // list.
            if ((state & 0b10) != 0 /* is-active getGeneric(arg0) */) {
                return GetHiddenAttrsProperty.getGeneric(arg0);
            }
        }
        // Neither path could answer, so compiled code is discarded before the node rewrites
        // itself.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0);
    }

    /**
     * Holds the node lock while reading and changing the list and bits, so concurrent callers
     * cannot both grow the list. Example: on a fresh node, an object of shape S adds an entry for
     * S and state becomes 0b1. Each new shape adds another entry until the limit from
     * DSLConfig.getCacheSize(3) is reached; the next new shape sets the exclude bit, clears the
     * list and sets state to 0b10.
     */
    private RPairList executeAndSpecialize(DynamicObject arg0) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = stateBits;
            int exclude = excludeBits;
            int oldState = state;
            int oldExclude = exclude;
            // Snapshot used in the finally block to decide whether this rewrite is reported as
            // polymorphic.
            int oldCacheCount = state == 0 ? 0 : countCaches();
            try {
                if (exclude == 0 /* is-not-excluded getCached(DynamicObject) */) {
                    {
                        int cacheCount = 0;
                        GetCachedData current = getCachedHead;
                        if ((state & 0b1) != 0 /* is-active getCached(DynamicObject) */) {
                            // Unlike the fast path, this search skips entries with an invalid
                            // assumption rather than removing them; cacheCount ends as the number
                            // of entries passed over.
                            while (current != null && (!PropertyAccessNode.shapeCheck(current.shape, arg0) || (current.assumption != null && !Assumption.isValidAssumption(current.assumption)))) {
                                current = current.next;
                                cacheCount++;
                            }
                        }
                        if (current == null) {
                            // Currently in interpreted mode, and no cached version fit.
                            // Lookup shape and property and create a new specialization.
                            Shape newShape = PropertyAccessNode.lookupShape(arg0);
                            // The looked-up shape is cached only if it still matches the object
                            // and its assumption is valid; otherwise current stays null and
                            // control falls through to generic.
                            if (PropertyAccessNode.shapeCheck(newShape, arg0)) {
                                Assumption assumption = newShape.getValidAssumption();
                                if (Assumption.isValidAssumption(assumption)) {
                                    // A full list also leaves current null, which is where a node
                                    // that has seen too many shapes goes generic.
                                    if (cacheCount < DSLConfig.getCacheSize(3)) {
                                        current = new GetCachedData(getCachedHead);
                                        current.shape = newShape;
                                        current.location = PropertyAccessNode.lookupLocation(newShape, KEY);
                                        current.assumption = assumption;

                                        this.getCachedHead = current;
                                        stateBits = state = state | 0b1 /* add-active getCached(DynamicObject) */;
                                    }
                                }
                            }
                            // If the newly created specialization applies for the current
                            // operation, perform the operation. If not,
                            // fall back to generic mode.

                        }
                        // Either a matching existing entry or the one just pushed; the lock is
                        // released first so the read runs unlocked, and hasLock stops the outer
                        // finally from unlocking twice.
                        if (current != null /* has-active-found getCached(DynamicObject DynamicObject Shape Location) */) {
                            lock.unlock();
                            hasLock = false;
                            return GetHiddenAttrsProperty.getCached(arg0, current.shape, current.location);
                        }
                    }
                }
                // no cached entry fits: exclude getCached and switch to getGeneric

                {
                    // is-active getGeneric(DynamicObject)
                    this.excludeBits = exclude = exclude | 0b1 /* add-excluded getCached(DynamicObject) */;
                    // Dropping the list while clearing bit 0b1 keeps the fast path from consulting
                    // stale entries; this change is never undone.
                    this.getCachedHead = null;
                    this.stateBits = state = state & 0xfffffffe /* remove-active getCached(DynamicObject) */ | 0b10 /* add-active getGeneric(DynamicObject) */;
                    lock.unlock();
                    hasLock = false;
                    return GetHiddenAttrsProperty.getGeneric(arg0);
                }
            } finally {
                // A node whose state and exclude were both zero was being set up for the first
                // time, which is not reported.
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
     * Reports only if the rewrite changed the active or excluded bits or left more entries than
     * before; reusing an existing entry reports nothing.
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
        for (GetCachedData current0 = getCachedHead; current0 != null; current0 = current0.next) {
            cacheCount++;
        }
        return cacheCount;
    }

    @Override
    public NodeCost getCost() {
        int state = stateBits;
        if (state == 0 /* is-state_0 execute(DynamicObject) */) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & state - 1) == 0 /* is-single-active execute(DynamicObject) */) {
            GetCachedData cached1 = this.getCachedHead;
            if (cached1 == null || cached1.next == null) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Unlinks the given entry by identity; if it is not in the list, nothing is unlinked.
     */
    void removeGetCached(Object arg0) {
        Lock lock = getLock();
        lock.lock();
        try {
            GetCachedData current = getCachedHead;
            GetCachedData prev = null;
            while (current != null) {
                if (current == arg0) {
                    if (prev == null) {
                        getCachedHead = current.next;
                    } else {
                        prev.next = current.next;
                    }
                    break;
                }
                prev = current;
                current = current.next;
            }
            // With no entries left the cached bit is cleared, so execute uses generic if active or
            // otherwise specializes again.
            boolean readNext = getCachedHead == null;
            if (readNext) {
                stateBits = stateBits & 0xfffffffe /* remove-active getCached(DynamicObject) */;
            }
        } finally {
            lock.unlock();
        }
    }

    public static GetHiddenAttrsProperty create() {
        return new GetHiddenAttrsPropertyNodeGen();
    }

    public static GetHiddenAttrsProperty getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(GetHiddenAttrsProperty.class)
    private static final class GetCachedData {

        @CompilationFinal GetCachedData next;
        @CompilationFinal Shape shape;
        @CompilationFinal Location location;
        @CompilationFinal Assumption assumption;

        GetCachedData(GetCachedData next) {
            this.next = next;
        }
    }

    @GeneratedBy(GetHiddenAttrsProperty.class)
    private static final class Uncached extends GetHiddenAttrsProperty {

        @Override
        @TruffleBoundary
        public RPairList execute(DynamicObject arg0) {
            return GetHiddenAttrsProperty.getGeneric(arg0);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        @Override
        public boolean isAdoptable() {
            // Returning false keeps this shared instance from being adopted as a child in a node
            // tree.
            return false;
        }
    }
}
