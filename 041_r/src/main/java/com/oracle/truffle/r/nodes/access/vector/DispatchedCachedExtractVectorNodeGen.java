/*
 * Dispatches extraction from a container, given positions and exact and drop arguments, to a chain
 * of cached extract nodes, each chosen by its own isSupported test. On a miss it builds a node
 * with createCachedExtractNode. It prepends the node if it supports the arguments and the chain is
 * shorter than DSLConfig.getCacheSize(3). Otherwise it installs a GenericVectorExtractNode, drops
 * the chain, and from then on calls doUncached. Lookups run without locking. Changes happen under
 * the node lock, after compiled code is invalidated.
 */
package com.oracle.truffle.r.nodes.access.vector;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.model.RAbstractContainer;

import java.util.concurrent.locks.Lock;

@GeneratedBy(DispatchedCachedExtractVectorNode.class)
public final class DispatchedCachedExtractVectorNodeGen extends DispatchedCachedExtractVectorNode {

    /**
     * Bit 0b1 marks the cached chain as active and 0b10 marks the uncached generic path. The field
     * is volatile because it is written under the lock and read without it.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_0_;
    /**
     * Bit 0b1 is set once caching is given up and is never cleared, so the chain is never rebuilt.
     */
    @CompilerDirectives.CompilationFinal private volatile int exclude_;
    /**
     * Head of the cache chain, newest entry first.
     */
    @Child private CachedData cachedData;
    /**
     * Child used only after the switch to doUncached, and set during that switch.
     */
    @Child private GenericVectorExtractNode uncachedGeneric;

    private DispatchedCachedExtractVectorNodeGen(ElementAccessMode mode, boolean recursive) {
        super(mode, recursive);
    }

    @Override
    @ExplodeLoop
    public Object execute(RAbstractContainer container, Object[] positions, PositionsCheckNode.PositionProfile[] profiles, Object exactObj, Object dropObj) {
        int state_0 = state_0_;
        if (state_0 != 0 /* is-active */) {
            // The first entry whose node supports the arguments wins. Since newer entries sit at
            // the front, a newer node that supports the same call shadows older ones.
            if ((state_0 & 0b1) != 0 /* is-state_0 doCached(RAbstractContainer, Object[], PositionProfile[], Object, Object, CachedExtractVectorNode) */) {
                CachedData s3_ = cachedData;
                while (s3_ != null) {
                    if (s3_.cachedExtractVectorNode.isSupported(container, positions, exactObj, dropObj)) {
                        return doCached(container, positions, profiles, exactObj, dropObj, s3_.cachedExtractVectorNode);
                    }
                    s3_ = s3_.next;
                }
            }
            // Reached only when no cached node matched, or when the chain has been dropped.
            if ((state_0 & 0b10) != 0 /* is-state_0 doUncached(RAbstractContainer, Object[], PositionProfile[], Object, Object, DispatchedCachedExtractVectorNode.GenericVectorExtractNode) */) {
                return doUncached(container, positions, profiles, exactObj, dropObj, uncachedGeneric);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(container, positions, profiles, exactObj, dropObj);
    }

    private Object executeAndSpecialize(RAbstractContainer container, Object[] positions, PositionsCheckNode.PositionProfile[] profiles, Object exactObj, Object dropObj) {
        // Serializes specialization. hasLock tells the finally block whether an early unlock
        // already happened.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // State is read again under the lock in case another thread specialized after the fast
            // path failed.
            int state_0 = state_0_;
            int exclude = exclude_;
            if ((exclude & 0b1) == 0 /* is-not-excluded doCached(RAbstractContainer, Object[], PositionProfile[], Object, Object, CachedExtractVectorNode) */) {
                DispatchedCachedExtractVectorNodeGen.CachedData s3_;
                {
                    int count3_ = 0;
                    s3_ = cachedData;
                    // Counts the entries passed so the chain length can be compared with the cache
                    // size.
                    if ((state_0 & 0b1) != 0 /* is-state_0 doCached(RAbstractContainer, Object[], PositionProfile[], Object, Object, CachedExtractVectorNode) */) {
                        while (s3_ != null) {
                            if (s3_.cachedExtractVectorNode.isSupported(container, positions, exactObj, dropObj)) {
                                break;
                            }
                            s3_ = s3_.next;
                            count3_++;
                        }
                    }
                    if (s3_ == null) {
                        // The new node is adopted as a child of this node before its isSupported
                        // check. If the check or the size test fails, no entry is added and the
                        // code falls through to the generic switch.
                        CachedExtractVectorNode cachedExtractVectorNode__ = this.insert((createCachedExtractNode(container, positions, exactObj, dropObj)));
                        if (cachedExtractVectorNode__.isSupported(container, positions, exactObj, dropObj)) {
                            // With a cache size of 2 and two entries already cached, a third
                            // distinct call shape gives count3_ = 2, which is not below 2, so the
                            // node goes generic.
                            if (count3_ < (DSLConfig.getCacheSize(3))) {
                                // The new entry takes the old head as its next, so it is
                                // prepended.
                                s3_ = super.insert(new DispatchedCachedExtractVectorNodeGen.CachedData(cachedData));
                                s3_.cachedExtractVectorNode = s3_.insertAccessor((cachedExtractVectorNode__));
                                cachedData = s3_;
                                state_0 = state_0 | 0b1 /* add-state_0 doCached(RAbstractContainer, Object[], PositionProfile[], Object, Object, CachedExtractVectorNode) */;
                                state_0_ = state_0;
                            }
                        }
                    }
                }
                if (s3_ != null) {
                    // The lock is released before doCached runs, so it is not held during the
                    // extraction.
                    lock.unlock();
                    hasLock = false;
                    return doCached(container, positions, profiles, exactObj, dropObj, s3_.cachedExtractVectorNode);
                }
            }
            {
                // The generic node is created while still holding the lock. It replaces any
                // earlier value of uncachedGeneric.
                uncachedGeneric = this.insert((DispatchedCachedExtractVectorNode.GenericVectorExtractNode.create()));
            }
            // Permanent switch: exclude caching, drop the chain, and replace bit 0b1 with 0b10.
            // Later calls reach doUncached directly on the fast path.
            exclude = exclude | 0b1 /* add-excluded doCached(RAbstractContainer, Object[], PositionProfile[], Object, Object, CachedExtractVectorNode) */;
            exclude_ = exclude;
            cachedData = null;
            state_0 = state_0 & 0xfffffffe /* remove-state_0 doCached(RAbstractContainer, Object[], PositionProfile[], Object, Object, CachedExtractVectorNode) */;
            state_0 = state_0 | 0b10 /* add-state_0 doUncached(RAbstractContainer, Object[], PositionProfile[], Object, Object, DispatchedCachedExtractVectorNode.GenericVectorExtractNode) */;
            state_0_ = state_0;
            lock.unlock();
            hasLock = false;
            return doUncached(container, positions, profiles, exactObj, dropObj, uncachedGeneric);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        if (state_0 == 0b0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // MONOMORPHIC also requires at most one cached entry. A single active bit with a
            // two-entry chain reports POLYMORPHIC.
            if ((state_0 & (state_0 - 1)) == 0 /* is-single-state_0 */ && (cachedData == null || cachedData.next == null)) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    public static DispatchedCachedExtractVectorNode create(ElementAccessMode mode, boolean recursive) {
        return new DispatchedCachedExtractVectorNodeGen(mode, recursive);
    }

    /**
     * One chain link. As a Node it adopts its cached extract node as a child.
     */
    @GeneratedBy(DispatchedCachedExtractVectorNode.class)
    private static final class CachedData extends Node {

        @Child DispatchedCachedExtractVectorNodeGen.CachedData next;
        @Child CachedExtractVectorNode cachedExtractVectorNode;

        CachedData(DispatchedCachedExtractVectorNodeGen.CachedData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Exposes the protected Node.insert so the enclosing class can adopt the cached node
            // under this entry.
            return super.insert(node);
        }

    }
}
