/*
 * Returns the attribute array of an R object, choosing among several read paths and remembering
 * which ones it has used. The bits in specializationState select the active paths: bit 0 reads
 * through a cached list of attribute layouts matched by shape, bit 1 is a general path for any
 * DynamicObject, and bits 2 and 3 handle RAttributable values with and without attributes. execute
 * tries the active paths in that order. When none applies, it drops to executeAndSpecialize,
 * which, under the node lock, picks a path, records it in the state and runs it. A shared instance
 * with no state serves callers that want no caching.
 */
package com.oracle.truffle.r.runtime.data.nodes.attributes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.object.DynamicObject;
import com.oracle.truffle.r.runtime.data.RAttributable;
import com.oracle.truffle.r.runtime.data.RAttributesLayout;
import com.oracle.truffle.r.runtime.data.RAttributesLayout.AttrsLayout;
import com.oracle.truffle.r.runtime.data.RAttributesLayout.RAttribute;

import java.util.concurrent.locks.Lock;

@GeneratedBy(ArrayAttributeNode.class)
public final class ArrayAttributeNodeGen extends ArrayAttributeNode {

    /**
     * Single shared instance returned by getUncached; it is also passed to itself as the nested
     * node for RAttributable values that have attributes.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Decides the path on every call from the argument alone, with no state or caches, so a
     * DynamicObject always takes the general path and never the layout cache.
     */
    private static final class Uncached extends ArrayAttributeNode {

        @Override
        @TruffleBoundary
        public RAttribute[] execute(Object arg0Value) {
            if (arg0Value instanceof DynamicObject) {
                DynamicObject arg0_ = (DynamicObject) arg0Value;
                return getArrayFallback(arg0_);
            }
            if (arg0Value instanceof RAttributable) {
                RAttributable arg0_1 = (RAttributable) arg0Value;
                // hasAttributes splits RAttributable values: those with attributes are read with
                // the help of a nested node, which here is the shared uncached instance itself.
                if (hasAttributes(arg0_1)) {
                    return getArrayFallback(arg0_1, ArrayAttributeNodeGen.UNCACHED);
                } else if (!hasAttributes(arg0_1)) {
                    return getArrayFallback(arg0_1);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[] { null }, arg0Value);
                }
            } else {
                // A value that is neither a DynamicObject nor an RAttributable has no matching
                // path and is rejected.
                throw new UnsupportedSpecializationException(this, new Node[] { null }, arg0Value);
            }
        }

        /**
         * Reported as megamorphic and not adoptable, since this one instance is shared by all
         * callers.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        @Override
        public boolean isAdoptable() {
            return false;
        }
    }

    /**
     * Bit set of active paths: 0b1 layout cache, 0b10 DynamicObject fallback, 0b100 RAttributable
     * with attributes, 0b1000 RAttributable without; zero means no call has been specialized yet.
     */
    @CompilationFinal private volatile int specializationState;
    /**
     * Head of a singly linked list of known layouts; new entries are pushed at the front, so the
     * newest layout is checked first.
     */
    @CompilationFinal private GetArrayFromConstantLayoutsData getArrayFromConstantLayoutsCache;
    /**
     * Only bit 0b1 is used: once it is set, the layout cache is dropped for good and never
     * rebuilt.
     */
    @CompilationFinal private volatile int specializationExclude;
    /**
     * Nested node passed to the path for RAttributable values with attributes; it is inserted when
     * that path is first activated.
     */
    @Child private ArrayAttributeNode recursiveFallbackNode;

    private ArrayAttributeNodeGen() {
    }

    @Override
    @ExplodeLoop
    public RAttribute[] execute(Object arg0Value) {
        // The state is read once into a local so that all guards in this call see one consistent
        // value.
        int state = specializationState;
        if ((state & 0b11) != 0 /* is-active getArrayFromConstantLayouts || getArrayFallback(DynamicObject) */ && arg0Value instanceof DynamicObject) {
            DynamicObject arg0_ = (DynamicObject) arg0Value;
            if ((state & 0b1) != 0 /* is-active getArrayFromConstantLayouts */) {
                GetArrayFromConstantLayoutsData s0_ = getArrayFromConstantLayoutsCache;
                while (s0_ != null) {
                    assert (s0_.attrsLayout != null);
                    // A layout applies only if the object's shape passes its check; the first
                    // match in list order wins.
                    if ((s0_.attrsLayout.shape.check(arg0_))) {
                        return getArrayFromConstantLayouts(arg0_, s0_.attrsLayout);
                    }
                    s0_ = s0_.next;
                }
            }
            // Reached when no cached layout matched; if the fallback is not active yet, the call
            // falls through to re-specialization instead.
            if ((state & 0b10) != 0 /* is-active getArrayFallback(DynamicObject) */) {
                return getArrayFallback(arg0_);
            }
        }
        if ((state & 0b1100) != 0 /* is-active getArrayFallback(RAttributable, ArrayAttributeNode) || getArrayFallback(RAttributable) */ && arg0Value instanceof RAttributable) {
            RAttributable arg0_1 = (RAttributable) arg0Value;
            // Both RAttributable paths use the same hasAttributes test, so an input whose case is
            // not active yet also falls through.
            if ((state & 0b100) != 0 /* is-active getArrayFallback(RAttributable, ArrayAttributeNode) */ && (hasAttributes(arg0_1))) {
                return getArrayFallback(arg0_1, recursiveFallbackNode);
            }
            if ((state & 0b1000) != 0 /* is-active getArrayFallback(RAttributable) */ && (!hasAttributes(arg0_1))) {
                return getArrayFallback(arg0_1);
            }
        }
        // No active path fits, so compiled code built on the current state is invalidated before
        // the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value);
    }

    /**
     * Runs with the node lock held so that concurrent callers don't both edit the state and the
     * list. Each branch unlocks and clears hasLock before calling its path, so the path runs
     * unlocked and the outer finally does not unlock a second time.
     */
    private RAttribute[] executeAndSpecialize(Object arg0Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int oldState_ = 0;
            int oldExclude_ = 0;
            int oldCount_ = 0;
            int state;
            int exclude;
            state = specializationState;
            exclude = specializationExclude;
            oldState_ = state;
            oldExclude_ = exclude;
            // The old cache count is taken for the polymorphism check; a zero state means the list
            // is empty, so it is not walked.
            oldCount_ = (state == 0 /* is-not-active  */) ? 0 : countCaches();
            try {
                if (arg0Value instanceof DynamicObject) {
                    DynamicObject arg0_ = (DynamicObject) arg0Value;
                    if ((exclude & 0b1) == 0 /* is-not-excluded getArrayFromConstantLayouts */) {
                        int count0_ = 0;
                        GetArrayFromConstantLayoutsData s0_ = getArrayFromConstantLayoutsCache;
                        // The list is walked only when the layout path is active; count0_ ends as
                        // the number of entries passed over, which is the whole list length when
                        // nothing matched.
                        if ((state & 0b1) != 0 /* is-active getArrayFromConstantLayouts */) {
                            while (s0_ != null) {
                                assert (s0_.attrsLayout != null);
                                if ((s0_.attrsLayout.shape.check(arg0_))) {
                                    break;
                                }
                                s0_ = s0_.next;
                                count0_++;
                            }
                        }
                        if (s0_== null) {
                            AttrsLayout newLayout = AttributeIterativeAccessNode.findLayout(arg0_, createLoopProfiles());
                            // A new layout is cached only when findLayout returns one, the
                            // object's shape passes its check, and the list is below
                            // getCacheLimit(); for example, with a limit of 3 and three entries
                            // cached, count0_ is 3 and nothing is added.
                            if (newLayout != null && newLayout.shape.check(arg0_) && count0_ < getCacheLimit()) {
                                s0_ = new ArrayAttributeNodeGen.GetArrayFromConstantLayoutsData(getArrayFromConstantLayoutsCache);
                                s0_.attrsLayout = newLayout;
                                getArrayFromConstantLayoutsCache = s0_;
                                state = state | 0b1 /* add-active getArrayFromConstantLayouts */;
                                specializationState = state;
                            }
                        }
                        if (s0_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return getArrayFromConstantLayouts(arg0_, s0_.attrsLayout);
                        }
                    }
                    // Reached when the layout cache is excluded or could not take this object: the
                    // list is dropped and its bit cleared, so from now on every DynamicObject
                    // takes the general path.
                    exclude = exclude | 0b1 /* add-excluded getArrayFromConstantLayouts */;
                    specializationExclude = exclude;
                    getArrayFromConstantLayoutsCache = null;
                    state = state & 0xfffffffe /* remove-active getArrayFromConstantLayouts */;
                    specializationState = state;
                    state = state | 0b10 /* add-active getArrayFallback(DynamicObject) */;
                    specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return getArrayFallback(arg0_);
                }
                if (arg0Value instanceof RAttributable) {
                    RAttributable arg0_1 = (RAttributable) arg0Value;
                    if ((hasAttributes(arg0_1))) {
                        // The fresh nested node is inserted as a child so that it is adopted into
                        // this node's tree before use.
                        recursiveFallbackNode = super.insert((ArrayAttributeNode.create()));
                        state = state | 0b100 /* add-active getArrayFallback(RAttributable, ArrayAttributeNode) */;
                        specializationState = state;
                        lock.unlock();
                        hasLock = false;
                        return getArrayFallback(arg0_1, recursiveFallbackNode);
                    }
                    if ((!hasAttributes(arg0_1))) {
                        state = state | 0b1000 /* add-active getArrayFallback(RAttributable) */;
                        specializationState = state;
                        lock.unlock();
                        hasLock = false;
                        return getArrayFallback(arg0_1);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] { null }, arg0Value);
            } finally {
                // Skipped on the first specialization, when both old values are zero, so only
                // later changes count as polymorphic.
                if (oldState_ != 0 || oldExclude_ != 0) {
                    checkForPolymorphicSpecialize(oldState_, oldExclude_, oldCount_);
                }
            }
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports when the state or exclude bits differ from before, or when the layout list grew; for
     * example, old state 0b1 with one layout and new state 0b1 with two layouts reports, because
     * the count rose from 1 to 2.
     */
    private void checkForPolymorphicSpecialize(int oldState_, int oldExclude_, int oldCount_) {
        int newState_ = specializationState;
        int newExclude_ = specializationExclude;
        if ((oldState_ ^ newState_) != 0 || (oldExclude_ ^ newExclude_) != 0 || oldCount_ < countCaches())
            reportPolymorphicSpecialize();
    }

    /**
     * Length of the layout list, walked from its head.
     */
    private int countCaches() {
        int count_ = 0;
        GetArrayFromConstantLayoutsData s0_ = getArrayFromConstantLayoutsCache;
        while (s0_ != null) {
            count_++;
            s0_ = s0_.next;
        }
        return count_;
    }

    /**
     * MONOMORPHIC needs exactly one active bit and at most one cached layout; for example, state
     * 0b1010 gives 0b1010 & 0b1001 = 0b1000, which is not zero, so the cost is POLYMORPHIC.
     */
    @Override
    public NodeCost getCost() {
        int state = specializationState;
        if (state == 0 /* is-not-active  */) {
            return NodeCost.UNINITIALIZED;
        } else {
            if ((state & (state - 1)) == 0 /* is-single-active  */) {
                GetArrayFromConstantLayoutsData s0 = getArrayFromConstantLayoutsCache;
                if (s0 == null || s0.next == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Each call makes a new node with empty state.
     */
    public static ArrayAttributeNode create() {
        return new ArrayAttributeNodeGen();
    }

    public static ArrayAttributeNode getUncached() {
        return UNCACHED;
    }

    /**
     * One cached layout plus a link to the next; the constructor takes the current head, so new
     * entries go in front.
     */
    @GeneratedBy(ArrayAttributeNode.class)
    private static final class GetArrayFromConstantLayoutsData {

        @CompilationFinal GetArrayFromConstantLayoutsData next;
        @CompilationFinal RAttributesLayout.AttrsLayout attrsLayout;

        GetArrayFromConstantLayoutsData(GetArrayFromConstantLayoutsData next) {
            this.next = next;
        }

    }
}
