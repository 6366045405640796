/*
 * Picks how to run MaxCol for an RAbstractContainer and an int, between a cached findMaxCol and
 * findMaxColGeneric. The cached path keeps a linked chain of FindMaxColData entries, each holding
 * a VectorAccess with its own vector factory and dim-attribute reader. Execute walks the chain and
 * uses the first entry whose access supports the input. If no entry fits and a new one can't be
 * added, executeAndSpecialize switches permanently to the generic path: it marks findMaxCol
 * excluded, drops the chain, and creates node-level children for findMaxColGeneric. state_0_ holds
 * both active bits and the cast codes; exclude_ holds the excluded bit.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RDataFactory;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractContainer;
import com.oracle.truffle.r.runtime.data.nodes.VectorAccess;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions;

import java.util.concurrent.locks.Lock;

@GeneratedBy(MaxCol.class)
public final class MaxColNodeGen extends MaxCol {

    /**
     * Bit 0 is cached findMaxCol, bit 1 is findMaxColGeneric, and bits 2 to 7 are implicit-cast
     * codes for the first argument, read as (state & 0b11111100) >>> 2.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_0_;
    /**
     * Bit 0 is set once findMaxCol is given up, and executeAndSpecialize checks it so the node
     * never goes back to the chain.
     */
    @CompilerDirectives.CompilationFinal private volatile int exclude_;
    /**
     * Head of the cache chain; each new entry links to the previous head, so the newest entry is
     * searched first.
     */
    @Node.Child private FindMaxColData findMaxColCache;
    /**
     * Used only by findMaxColGeneric and created when that path is first chosen, as is the next
     * field.
     */
    @Node.Child private RDataFactory.VectorFactory findMaxColGenericVectorFactory_;
    @Node.Child private SpecialAttributesFunctions.GetDimAttributeNode findMaxColGenericGetDimNode_;

    private MaxColNodeGen() {
    }

    /**
     * The chain's entries are child nodes and so constant in compiled code, which lets the walk
     * below be unrolled.
     */
    @ExplodeLoop
    @Override
    public Object execute(VirtualFrame frameValue, Object xIntervalValue, Object xValue) {
        int state_0 = state_0_;
        // Shared guard for both specializations: the first argument must fit a recorded cast code
        // and the second must be an Integer.
        if ((state_0 & 0b11) != 0 /* is-active findMaxCol(RAbstractContainer, int, VectorAccess, VectorFactory, GetDimAttributeNode) || findMaxColGeneric(RAbstractContainer, int, VectorFactory, GetDimAttributeNode) */ && RTypesGen.isImplicitRAbstractContainer((((state_0 & 0b11111100)) >>> (2)), xIntervalValue) && xValue instanceof Integer) {
            RAbstractContainer xIntervalValue_ = RTypesGen.asImplicitRAbstractContainer((((state_0 & 0b11111100)) >>> (2)), xIntervalValue);
            int xValue_ = (int) xValue;
            if ((state_0 & 0b1) != 0 /* is-active findMaxCol(RAbstractContainer, int, VectorAccess, VectorFactory, GetDimAttributeNode) */) {
                FindMaxColData s0_ = this.findMaxColCache;
                // Linear search where the first supporting access wins. Running off the end tries
                // the generic path if it is active, and otherwise falls through to specialize
                // again.
                while (s0_ != null) {
                    if (s0_.xAccess.supports(xIntervalValue_)) {
                        return findMaxCol(xIntervalValue_, xValue_, s0_.xAccess, s0_.vectorFactory, s0_.getDimNode);
                    }
                    s0_ = s0_.next;
                }
            }
            if ((state_0 & 0b10) != 0 /* is-active findMaxColGeneric(RAbstractContainer, int, VectorFactory, GetDimAttributeNode) */) {
                return findMaxColGeneric(xIntervalValue_, xValue_, this.findMaxColGenericVectorFactory_, this.findMaxColGenericGetDimNode_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(xIntervalValue, xValue);
    }

    private RIntVector executeAndSpecialize(Object xIntervalValue, Object xValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state_0 = state_0_;
            int exclude = this.exclude_;
            RAbstractContainer xIntervalValue_;
            int xIntervalValue_cast_ = RTypesGen.specializeImplicitRAbstractContainer(xIntervalValue);
            if (xIntervalValue_cast_ != 0) {
                xIntervalValue_ = (RAbstractContainer) RTypesGen.asImplicitRAbstractContainer(xIntervalValue_cast_, xIntervalValue);
            } else {
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, xIntervalValue, xValue);
            }
            int xValue_;
            if (xValue instanceof Integer) {
                xValue_ = (int) xValue;
            } else {
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, xIntervalValue, xValue);
            }
            if ((exclude & 0b1) == 0 /* is-not-excluded findMaxCol(RAbstractContainer, int, VectorAccess, VectorFactory, GetDimAttributeNode) */) {
                // Counts the entries passed over. When nothing matches, that is the full chain
                // length and is compared with the cache limit.
                int findMaxCol_findMaxColCache_size = 0;
                FindMaxColData findMaxCol_findMaxColCache_ = this.findMaxColCache;
                if ((state_0 & 0b1) != 0 /* is-active findMaxCol(RAbstractContainer, int, VectorAccess, VectorFactory, GetDimAttributeNode) */) {
                    while (findMaxCol_findMaxColCache_ != null) {
                        if (findMaxCol_findMaxColCache_.xAccess.supports(xIntervalValue_)) {
                            break;
                        }
                        findMaxCol_findMaxColCache_ = findMaxCol_findMaxColCache_.next;
                        findMaxCol_findMaxColCache_size++;
                    }
                }
                // No entry supports the value, so an access is made from the value itself. If
                // getVectorAccessCacheSize() returned 3 and three entries already existed, this
                // new kind would go to the generic path instead.
                if (findMaxCol_findMaxColCache_ == null) {
                    VectorAccess xAccess__ = this.insert(xIntervalValue_.access());
                    if (xAccess__.supports(xIntervalValue_) && findMaxCol_findMaxColCache_size < (DSLConfig.getVectorAccessCacheSize())) {
                        // The new entry is linked in front of the current head, and its children
                        // are adopted through it.
                        findMaxCol_findMaxColCache_ = this.insert(new FindMaxColData(this.findMaxColCache));
                        findMaxCol_findMaxColCache_.xAccess = findMaxCol_findMaxColCache_.insertAccessor((xAccess__));
                        findMaxCol_findMaxColCache_.vectorFactory = findMaxCol_findMaxColCache_.insertAccessor((RDataFactory.VectorFactory.create()));
                        findMaxCol_findMaxColCache_.getDimNode = findMaxCol_findMaxColCache_.insertAccessor((SpecialAttributesFunctions.GetDimAttributeNode.create()));
                        this.findMaxColCache = findMaxCol_findMaxColCache_;
                        state_0 = state_0 | (xIntervalValue_cast_ << 2) | 0b1 /* add-active findMaxCol(RAbstractContainer, int, VectorAccess, VectorFactory, GetDimAttributeNode) */;
                        state_0_ = state_0;
                    }
                } else {
                    // An existing entry matches, so reaching here means the cast code wasn't yet
                    // in the state. Adding it lets the fast path accept this value next time.
                    state_0 = state_0 | (xIntervalValue_cast_ << 2) | 0b1 /* add-active findMaxCol(RAbstractContainer, int, VectorAccess, VectorFactory, GetDimAttributeNode) */;
                    state_0_ = state_0;
                }
                // Null here means either the access didn't support the value or the chain was
                // full, and both lead to the generic path.
                if (findMaxCol_findMaxColCache_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return findMaxCol(xIntervalValue_, xValue_, findMaxCol_findMaxColCache_.xAccess, findMaxCol_findMaxColCache_.vectorFactory, findMaxCol_findMaxColCache_.getDimNode);
                }
            }
            // Switching to the generic path: its children are created, findMaxCol is excluded, and
            // the chain is dropped. Bit 0 is cleared by 0xfffffffe and bit 1 set, while cast bits
            // are kept and extended.
            this.findMaxColGenericVectorFactory_ = this.insert((RDataFactory.VectorFactory.create()));
            this.findMaxColGenericGetDimNode_ = this.insert((SpecialAttributesFunctions.GetDimAttributeNode.create()));
            exclude = exclude | 0b1 /* add-excluded findMaxCol(RAbstractContainer, int, VectorAccess, VectorFactory, GetDimAttributeNode) */;
            this.exclude_ = exclude;
            this.findMaxColCache = null;
            state_0 = state_0 & 0xfffffffe /* remove-active findMaxCol(RAbstractContainer, int, VectorAccess, VectorFactory, GetDimAttributeNode) */;
            state_0 = state_0 | (xIntervalValue_cast_ << 2) | 0b10 /* add-active findMaxColGeneric(RAbstractContainer, int, VectorFactory, GetDimAttributeNode) */;
            state_0_ = state_0;
            lock.unlock();
            hasLock = false;
            // The lock is released before the call for the same reason as on the cached path.
            return findMaxColGeneric(xIntervalValue_, xValue_, findMaxColGenericVectorFactory_, findMaxColGenericGetDimNode_);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * MONOMORPHIC needs at most one of the two low bits set and at most one chain entry. For
     * example, state 0b111 gives 0b111 & 0b110 & 0b11 = 0b10, which is nonzero, so the cost is
     * POLYMORPHIC.
     */
    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        if ((state_0 & 0b11) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state_0 & (0b11 & (state_0 - 1))) == 0) {
            FindMaxColData cache = this.findMaxColCache;
            if (cache == null || cache.next == null) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    public static MaxCol create() {
        return new MaxColNodeGen();
    }

    @GeneratedBy(MaxCol.class)
    private static final class FindMaxColData extends Node {

        @Child FindMaxColData next;
        @Child VectorAccess xAccess;
        @Child RDataFactory.VectorFactory vectorFactory;
        @Child SpecialAttributesFunctions.GetDimAttributeNode getDimNode;

        FindMaxColData(FindMaxColData next0) {
            this.next = next0;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T accessor) {
            // Exposes the protected Node.insert so the outer node can adopt children into an
            // entry.
            return super.insert(accessor);
        }
    }
}
