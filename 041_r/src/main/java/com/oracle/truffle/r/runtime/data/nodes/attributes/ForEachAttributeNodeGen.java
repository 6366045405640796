/*
 * Runs an attribute action over a DynamicObject, choosing a code path by the object's layout.
 * execute reads the bitmask state_ and walks a linked list of cached layouts, checking each one's
 * shape against the incoming object. A miss falls to executeAndSpecialize. Under the node lock, it
 * either prepends a new layout entry or permanently excludes the constant-layout path and switches
 * to iterateAnyLayout. On a node that was already active, any change to state, exclusion or cache
 * size is reported as polymorphic specialization.
 */
package com.oracle.truffle.r.runtime.data.nodes.attributes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.object.DynamicObject;
import com.oracle.truffle.r.runtime.data.RAttributesLayout;

import java.util.concurrent.locks.Lock;

@GeneratedBy(ForEachAttributeNode.class)
public final class ForEachAttributeNodeGen extends ForEachAttributeNode {

    /**
     * Bit 0 marks the constant-layout cache as in use and bit 1 the any-layout path; zero means
     * the node has not run yet.
     */
    @CompilationFinal private volatile int state_;
    /**
     * Bit 0 means the constant-layout path was given up; nothing here clears it, so later misses
     * go straight to the any-layout path.
     */
    @CompilationFinal private volatile int exclude_;
    /**
     * Head of a singly linked list of layouts; new entries are prepended, so lookup goes from
     * newest to oldest.
     */
    @CompilationFinal private IterateConstLayoutData iterateConstLayout_cache;

    private ForEachAttributeNodeGen(ForEachAttributeNode.AttributeAction actionNode) {
        super(actionNode);
    }

    @Override
    @ExplodeLoop
    public Object execute(DynamicObject attributes, Object arg2) {

        int state = state_;
        if (state != 0 /* is-active */) {
            if ((state & 0b1) != 0 /* is-active iterateConstLayout(DynamicObject, Object, AttrsLayout) */) {
                // ExplodeLoop unrolls this walk, so the list length bounds the compiled code; the
                // first entry whose shape accepts the object wins.
                for (IterateConstLayoutData s0 = this.iterateConstLayout_cache; s0 != null; s0 = s0.next_) {
                    assert (s0.attrsLayout_ != null);
                    if (s0.attrsLayout_.shape.check(attributes)) {
                        return iterateConstLayout(attributes, arg2, s0.attrsLayout_);
                    }
                }
            }
            if ((state & 0b10) != 0 /* is-active iterateAnyLayout(DynamicObject, Object) */) {
                return iterateAnyLayout(attributes, arg2);
            }
        }
        // No active path matched, so compiled code that relied on the current state is discarded
        // before the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(attributes, arg2);
    }

    private Object executeAndSpecialize(DynamicObject attributes, Object arg2) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = state_;
            int exclude = exclude_;
            int oldState = state;
            int oldExclude = exclude;
            // Cache size before any change, compared in the finally block to see whether an entry
            // was added; an uninitialized node counts as zero without walking the list.
            int oldCacheCount = state == 0 ? 0 : countCaches();
            try {
                if (exclude == 0 /* is-not-excluded iterateConstLayout(DynamicObject, Object, AttrsLayout) */) {
                    // count0_ ends as the number of entries that failed the shape check, which is
                    // the full list length when nothing matched.
                    int count0_ = 0;
                    IterateConstLayoutData s0 = this.iterateConstLayout_cache;
                    if ((state & 0b1) != 0 /* is-active */) {
                        while (s0 != null) {
                            assert (s0.attrsLayout_ != null);
                            if (s0.attrsLayout_.shape.check(attributes)) {
                                break;
                            }
                            s0 = s0.next_;
                            count0_++;
                        }
                    }
                    if (s0 == null) {
                        {
                            // A layout is cached only if one is found, its shape accepts this
                            // object and fewer than getCacheLimit() entries failed. Example: with
                            // a limit of 3 and three non-matching entries, count0_ is 3, nothing
                            // is added and control falls to the exclusion block.
                            RAttributesLayout.AttrsLayout attrsLayout_ = AttributeIterativeAccessNode.findLayout(attributes, this.createLoopProfiles());
                            if (attrsLayout_ != null && attrsLayout_.shape.check(attributes) && count0_ < (getCacheLimit())) {
                                s0 = new IterateConstLayoutData(iterateConstLayout_cache);
                                s0.attrsLayout_ = attrsLayout_;
                                this.iterateConstLayout_cache = s0;
                                this.state_ = state = state | (0b1 /* add-active iterateConstLayout(DynamicObject, Object, AttrsLayout) */);
                            }
                        }
                    }
                    if (s0 != null) {
                        // The lock is released before the action runs; hasLock stops the outer
                        // finally from unlocking a second time.
                        lock.unlock();
                        hasLock = false;
                        return iterateConstLayout(attributes, arg2, s0.attrsLayout_);
                    }
                }
                {
                    // Taking the generic path drops every cached layout and clears bit 0, so
                    // execute no longer walks the list.
                    this.exclude_ = exclude = exclude | (0b1 /* add-excluded iterateConstLayout(DynamicObject, Object, AttrsLayout) */);
                    this.iterateConstLayout_cache = null;
                    state = state & 0xfffffffe /* remove-active iterateConstLayout(DynamicObject, Object, AttrsLayout) */;
                    this.state_ = state = state | (0b10 /* add-active iterateAnyLayout(DynamicObject, Object) */);
                    lock.unlock();
                    hasLock = false;
                    return iterateAnyLayout(attributes, arg2);
                }
            } finally {
                // A fresh node's first specialization is not reported as polymorphic.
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

    private void checkForPolymorphicSpecialize(int oldState, int oldExclude, int oldCacheCount) {
        int newState = state_;
        int newExclude = exclude_;
        // Any flipped bit in state or exclude, or a longer cache list, counts as a new
        // specialization.
        if ((oldState ^ newState) != 0 || (oldExclude ^ newExclude) != 0 || oldCacheCount < countCaches()) {
            reportPolymorphicSpecialize();
        }
    }

    private int countCaches() {
        int cacheCount = 0;
        IterateConstLayoutData s1_ = this.iterateConstLayout_cache;
        while (s1_ != null) {
            cacheCount++;
            s1_ = s1_.next_;
        }
        return cacheCount;
    }

    public NodeCost getCost() {
        int state = state_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // state & (state - 1) is zero only with exactly one bit set: for example 0b10 & 0b01 =
            // 0, but 0b11 & 0b10 = 0b10. Even with one bit, more than one cached layout still
            // makes the node polymorphic.
            if ((state & (state - 1)) == 0 /* is-single-active */) {
                if (iterateConstLayout_cache == null || iterateConstLayout_cache.next_ == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    public static ForEachAttributeNode create(ForEachAttributeNode.AttributeAction actionNode) {
        return new ForEachAttributeNodeGen(actionNode);
    }

    @GeneratedBy(ForEachAttributeNode.class)
    private static final class IterateConstLayoutData {

        @CompilationFinal IterateConstLayoutData next_;
        @CompilationFinal RAttributesLayout.AttrsLayout attrsLayout_;

        IterateConstLayoutData(IterateConstLayoutData next_) {
            this.next_ = next_;
        }
    }

}
