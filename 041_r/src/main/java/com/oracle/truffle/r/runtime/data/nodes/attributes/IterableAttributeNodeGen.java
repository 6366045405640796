/*
 * Returns an RAttributeIterable for a value that is a DynamicObject or an RAttributable, and
 * throws UnsupportedSpecializationException for anything else. For a DynamicObject it keeps a
 * linked cache of AttrsLayout entries matched by shape and calls getArrayFromConstantLayouts on a
 * hit. When no usable layout is found or getCacheLimit is reached, the cache is excluded and
 * getArrayFallback(DynamicObject) is used from then on. Any other RAttributable goes to
 * getArrayFallback with a branch profile and a recursive child node. State bits are 0 for the
 * layout cache, 1 for the DynamicObject fallback and 2 for the RAttributable fallback.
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
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.r.runtime.data.RAttributable;
import com.oracle.truffle.r.runtime.data.RAttributesLayout.AttrsLayout;
import com.oracle.truffle.r.runtime.data.RAttributesLayout.RAttributeIterable;

import java.util.concurrent.locks.Lock;

@GeneratedBy(IterableAttributeNode.class)
public final class IterableAttributeNodeGen extends IterableAttributeNode {

    private static final Uncached UNCACHED = new Uncached();

    /**
     * Bits 0 to 2 select the paths named in execute; 0 means no call has been specialized yet.
     */
    @CompilationFinal private volatile int specializationState;
    /**
     * Bit 0 marks the layout cache as abandoned, after which no layouts are cached again.
     */
    @CompilationFinal private volatile int excludeState;
    /**
     * Head of the layout cache list; new entries go in front.
     */
    @CompilationFinal private GetArrayFromConstantLayoutsData getArrayFromConstantLayoutsCache;
    /**
     * Created together with getArrayFallbackRecursive the first time a non-DynamicObject
     * RAttributable is seen.
     */
    @CompilationFinal private BranchProfile getArrayFallbackAttrNullProfile;
    /**
     * A child node is passed to getArrayFallback for its recursive lookups; it specializes on its
     * own.
     */
    @Child private IterableAttributeNode getArrayFallbackRecursive;

    private IterableAttributeNodeGen() {
    }

    @Override
    @ExplodeLoop
    public RAttributeIterable execute(Object value) {
        int state = specializationState;
        // DynamicObjects are tested first. One that matches no cached layout while the fallback
        // bit is clear continues to the RAttributable test and then to respecialization.
        if ((state & 0b11) != 0 /* is-active  is-one-of  GetArrayFromConstantLayouts(DynamicObject),GetArrayFallback(DynamicObject) */ && value instanceof DynamicObject) {
            DynamicObject value_ = (DynamicObject) value;
            if ((state & 0b1) != 0 /* is-active GetArrayFromConstantLayouts(DynamicObject) */) {
                GetArrayFromConstantLayoutsData s0_ = getArrayFromConstantLayoutsCache;
                while (s0_ != null) {
                    // Entries always receive a layout before they are published, so this holds for
                    // every list element.
                    assert s0_.attrsLayout != null;
                    // The layout is used only for an object whose shape it matches; any other
                    // shape moves on to the next entry.
                    if (AttributeIterativeAccessNode.shapeCheck(s0_.attrsLayout.shape, value_)) {
                        return getArrayFromConstantLayouts(value_, s0_.attrsLayout);
                    }
                    s0_ = s0_.next;
                }
            }
            if ((state & 0b10) != 0 /* is-active GetArrayFallback(DynamicObject) */) {
                return getArrayFallback(value_);
            }
        }
        if ((state & 0b100) != 0 /* is-active GetArrayFallback(RAttributable) */ && value instanceof RAttributable) {
            RAttributable value_1 = (RAttributable) value;
            return getArrayFallback(value_1, getArrayFallbackAttrNullProfile, getArrayFallbackRecursive);
        }
        // No active path fits this value, so the compiled code is dropped before the state
        // changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    private RAttributeIterable executeAndSpecialize(Object value) {
        Lock lock = getLock();
        boolean haveLock = true;
        lock.lock();
        try {
            int state = specializationState;
            int exclude = excludeState;
            int oldState = state;
            int oldExclude = exclude;
            // Counted first, so checkForPolymorphicSpecialize can detect a newly added layout.
            int oldCacheCount = state == 0 ? 0 : countCaches();
            try {
                if (value instanceof DynamicObject) {
                    DynamicObject value_ = (DynamicObject) value;
                    if ((exclude & 0b1) == 0) {
                        int count0_ = 0;
                        GetArrayFromConstantLayoutsData s0_ = null;
                        s0_ = getArrayFromConstantLayoutsCache;
                        if ((state & 0b1) != 0) {
                            while (s0_ != null) {
                                assert s0_.attrsLayout != null;
                                // No assumption is checked; an entry stays in the list until the
                                // whole cache is dropped on exclusion.
                                if (AttributeIterativeAccessNode.shapeCheck(s0_.attrsLayout.shape, value_)) {
                                    break;
                                }
                                s0_ = s0_.next;
                                // count0_ is the number of entries walked. For example, if
                                // getCacheLimit returns 4 and four layouts are cached, a fifth
                                // shape leaves count0_ at 4, so no entry is added and the cache is
                                // excluded.
                                count0_++;
                            }
                        }
                        if (s0_ == null) {
                            {
                                // A null layout, or one whose shape does not fit the value, leaves
                                // s0_ null and leads to exclusion below.
                                AttrsLayout layout = AttributeIterativeAccessNode.findLayout(value_, createLoopProfiles());
                                if (layout != null && AttributeIterativeAccessNode.shapeCheck(layout.shape, value_)) {
                                    if (count0_ < (getCacheLimit())) {
                                        s0_ = new GetArrayFromConstantLayoutsData(getArrayFromConstantLayoutsCache);
                                        s0_.attrsLayout = layout;
                                        getArrayFromConstantLayoutsCache = s0_;
                                        state = state | 0b1 /* add-active  GetArrayFromConstantLayouts {  */;
                                        // The entry is linked in before the bit is published, so
                                        // execute never sees the bit without the entry.
                                        this.specializationState = state;
                                    }
                                }
                            }
                        }
                        if (s0_ != null) {
                            // The lock is released before the real work, and haveLock is cleared
                            // so the outer finally skips its unlock.
                            lock.unlock();
                            haveLock = false;
                            return getArrayFromConstantLayouts(value_, s0_.attrsLayout);
                        }
                    }
                    // From here on every DynamicObject uses getArrayFallback; the exclude bit
                    // stops later calls from rebuilding the cache.
                    exclude = this.excludeState = exclude | 0b1 /* add-exclude GetArrayFromConstantLayouts {  */;
                    getArrayFromConstantLayoutsCache = null;
                    state = state & 0xfffffffe /* remove-state  GetArrayFromConstantLayouts {  */;
                    state = state | 0b10 /* add-active  GetArrayFallback(DynamicObject) */;
                    this.specializationState = state;
                    {
                        lock.unlock();
                        haveLock = false;
                        return getArrayFallback(value_);
                    }
                }
                // Reached only for RAttributable values that are not DynamicObjects, because the
                // DynamicObject branch always returns.
                if (value instanceof RAttributable) {
                    RAttributable value_1 = (RAttributable) value;
                    getArrayFallbackAttrNullProfile = BranchProfile.create();
                    // insert adopts the new node as this node's child, so the recursive calls run
                    // inside the same tree.
                    getArrayFallbackRecursive = super.insert(com.oracle.truffle.r.runtime.data.nodes.attributes.IterableAttributeNode.create());
                    state = state | 0b100 /* add-active  GetArrayFallback {  */;
                    this.specializationState = state;
                    {
                        lock.unlock();
                        haveLock = false;
                        return getArrayFallback(value_1, getArrayFallbackAttrNullProfile, getArrayFallbackRecursive);
                    }
                }
                // The value is neither a DynamicObject nor an RAttributable.
                throw new UnsupportedSpecializationException(this, new Node[]{null}, value);
            } finally {
                // A node specialized for the first time from no state is not reported.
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
        // Reports if any state or exclude bit flipped, or if the layout list grew during this
        // call.
        if ((oldState ^ newState) != 0 || (oldExclude ^ newExclude) != 0 || oldCacheCount < countCaches()) {
            reportPolymorphicSpecialize();
        }
    }

    private int countCaches() {
        int cacheCount = 0;
        GetArrayFromConstantLayoutsData s0_ = getArrayFromConstantLayoutsCache;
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
        // Clearing the lowest set bit leaves zero only when one path is active; for example 0b100
        // is monomorphic, while 0b110 is polymorphic.
        int bits = state & (state - 1);
        if ((bits) == 0) {
            GetArrayFromConstantLayoutsData s0_ = getArrayFromConstantLayoutsCache;
            // With only bit 1 or bit 2 set, the list is null and the node counts as monomorphic.
            if (s0_ == null || s0_.next == null) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    public static IterableAttributeNode create() {
        return new IterableAttributeNodeGen();
    }

    public static IterableAttributeNode getUncached() {
        return IterableAttributeNodeGen.UNCACHED;
    }

    /**
     * One layout cache entry; attrsLayout is set under the lock before the entry is published.
     */
    @GeneratedBy(IterableAttributeNode.class)
    private static final class GetArrayFromConstantLayoutsData {

        @CompilationFinal GetArrayFromConstantLayoutsData next;
        @CompilationFinal AttrsLayout attrsLayout;

        GetArrayFromConstantLayoutsData(GetArrayFromConstantLayoutsData next) {
            this.next = next;
        }

    }

    @GeneratedBy(IterableAttributeNode.class)
    private static final class Uncached extends IterableAttributeNode {

        @Override
        @TruffleBoundary
        public RAttributeIterable execute(Object value) {
            // Without a cache, a DynamicObject always takes the fallback path.
            if (value instanceof DynamicObject) {
                DynamicObject value_ = (DynamicObject) value;
                return getArrayFallback(value_);
            }
            if (value instanceof RAttributable) {
                RAttributable value_1 = (RAttributable) value;
                // The recursion also uses the uncached node, so an uncached call never creates or
                // adopts nodes.
                return getArrayFallback(value_1, BranchProfile.getUncached(), com.oracle.truffle.r.runtime.data.nodes.attributes.IterableAttributeNodeGen.getUncached());
            }
            throw new UnsupportedSpecializationException(this, new Node[]{null}, value);
        }

        @Override
        public boolean isAdoptable() {
            // Returning false keeps this shared instance out of any node tree.
            return false;
        }

        @Override
        public NodeCost getCost() {
            // It never specializes, so it reports itself as megamorphic.
            return NodeCost.MEGAMORPHIC;
        }
    }

}
