/*
 * Implements type-checked dispatch for the R mapply builtin and for its internal worker node. The
 * outer node accepts only an RFunction FUN and a list of varargs, and it picks one of two mApply
 * overloads depending on whether MoreArgs is a list or NULL. It records each overload it has seen
 * as a bit in state_. The internal node keeps a chain of cached entries keyed on argument counts
 * and names, each holding prebuilt element and call nodes. When the chain cannot take a new shape,
 * it drops the chain and switches for good to a generic path. Fast paths only read state and
 * cached fields; any miss drops to the interpreter, which rewrites state under the node lock.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.nodes.access.vector.ExtractVectorNode;
import com.oracle.truffle.r.nodes.control.RLengthNode;
import com.oracle.truffle.r.nodes.function.RCallBaseNode;
import com.oracle.truffle.r.nodes.function.call.RExplicitCallNode;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RFunction;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.model.RAbstractListVector;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Mapply.class)
@SuppressWarnings("unused")
public final class MapplyNodeGen extends Mapply {

    /**
     * Bit 0 is set once the list-MoreArgs overload has run and bit 1 once the NULL overload has
     * run, so both can be set; zero means no call has been specialized yet.
     */
    @CompilerDirectives.CompilationFinal private int state_;

    private MapplyNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object FUNValue, Object varargValue, Object moreArgsValue) {
        int state_MAPPLY_ = this.state_;
        // The fast path is taken only for overloads whose bit is already set; everything else
        // falls through to executeAndSpecialize.
        if ((state_MAPPLY_ & 0b11) != 0 /* is-active mApply(RFunction, RAbstractListVector, RAbstractListVector) || mApply(RFunction, RAbstractListVector, RNull) */) {
            if (FUNValue instanceof RFunction) {
                RFunction FUNValue_ = (RFunction) FUNValue;
                if (varargValue instanceof RAbstractListVector) {
                    RAbstractListVector varargValue_ = (RAbstractListVector) varargValue;
                    if ((state_MAPPLY_ & 0b1) != 0 /* is-state mApply(RFunction, RAbstractListVector, RAbstractListVector) */ && moreArgsValue instanceof RAbstractListVector) {
                        RAbstractListVector moreArgsValue_ = (RAbstractListVector) moreArgsValue;
                        return mApply(frameValue, FUNValue_, varargValue_, moreArgsValue_);
                    }
                    // Example: with state_ at 0b01 and a NULL MoreArgs, the list check fails and
                    // this check fails because bit 1 is clear, so control reaches the block below,
                    // which then sets bit 1.
                    if ((state_MAPPLY_ & 0b10) != 0 /* is-state mApply(RFunction, RAbstractListVector, RNull) */ && RTypes.isRNull(moreArgsValue)) {
                        RNull moreArgsValue_ = RTypes.asRNull(moreArgsValue);
                        return mApply(frameValue, FUNValue_, varargValue_, moreArgsValue_);
                    }
                }
            }
        }
        {
            // Compiled code was built assuming the current state_, so it is invalidated before
            // executeAndSpecialize may add a bit.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, FUNValue, varargValue, moreArgsValue);
        }
    }

    private Object executeAndSpecialize(VirtualFrame frameValue, Object FUNValue, Object varargValue, Object moreArgsValue) {
        int state_MAPPLY_ = this.state_;
        if (FUNValue instanceof RFunction) {
            RFunction FUNValue_ = (RFunction) FUNValue;
            if (varargValue instanceof RAbstractListVector) {
                RAbstractListVector varargValue_ = (RAbstractListVector) varargValue;
                if (moreArgsValue instanceof RAbstractListVector) {
                    RAbstractListVector moreArgsValue_ = (RAbstractListVector) moreArgsValue;
                    // The bit is stored before mApply runs, so later calls take the fast path even
                    // if this call throws.
                    this.state_ = state_MAPPLY_ = state_MAPPLY_ | 0b1 /* add-state mApply(RFunction, RAbstractListVector, RAbstractListVector) */;
                    return mApply(frameValue, FUNValue_, varargValue_, moreArgsValue_);
                }
                if (RTypes.isRNull(moreArgsValue)) {
                    RNull moreArgsValue_ = RTypes.asRNull(moreArgsValue);
                    this.state_ = state_MAPPLY_ = state_MAPPLY_ | 0b10 /* add-state mApply(RFunction, RAbstractListVector, RNull) */;
                    return mApply(frameValue, FUNValue_, varargValue_, moreArgsValue_);
                }
            }
        }
        // Reached when FUN is not an RFunction, when vararg is not a list, or when MoreArgs is
        // neither a list nor NULL; state_ is left unchanged.
        throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, FUNValue, varargValue, moreArgsValue);
    }

    @Override
    public NodeCost getCost() {
        int state_MAPPLY_ = this.state_;
        if (state_MAPPLY_ == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) clears the lowest set bit, so zero means exactly one bit is set: 0b10
            // gives MONOMORPHIC and 0b11 gives POLYMORPHIC.
            if ((state_MAPPLY_ & (state_MAPPLY_ - 1)) == 0 /* is-single-state */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    /**
     * Starts with state_ at zero, so the first execute always goes through executeAndSpecialize.
     */
    public static Mapply create() {
        return new MapplyNodeGen();
    }

    @GeneratedBy(Mapply.MapplyInternalNode.class)
    @SuppressWarnings("unused")
    public static final class MapplyInternalNodeGen extends Mapply.MapplyInternalNode {

        /**
         * Bit 0 means the cached chain is active and bit 1 means the generic path is active; it is
         * written under the lock but read without it.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_;
        /**
         * Bit 0 set here permanently stops new cached entries from being built or searched.
         */
        @CompilerDirectives.CompilationFinal private volatile int exclude_;
        /**
         * Head of a linked chain of cached shapes; the newest entry is first.
         */
        @Child private CachedMApplyData cachedMApplyCache;
        @Child private MApplyData mApplyCache;

        private MapplyInternalNodeGen() {
        }

        @Override
        @ExplodeLoop
        public Object[] execute(VirtualFrame frameValue, RAbstractListVector lengthsOfArgs, RFunction FUN, RAbstractListVector moreArgsValue) {
            int state_MAPPLY_INTERNAL_ = this.state_;
            if (state_MAPPLY_INTERNAL_ != 0 /* is-active any specialization */) {
                if ((state_MAPPLY_INTERNAL_ & 0b1) != 0 /* is-state cachedMApply */) {
                    CachedMApplyData s1_ = this.cachedMApplyCache;
                    while (s1_ != null) {
                        // An entry matches only when both list lengths and both recorded name
                        // arrays agree with the current arguments; the first matching entry in the
                        // chain wins.
                        if (lengthsOfArgs.getLength() == s1_.lengthsOfArgsLength_) {
                            if (moreArgsValue.getLength() == s1_.moreArgsValueCastLength_) {
                                if (Mapply.MapplyInternalNode.sameNames(lengthsOfArgs, s1_.cachedLengthsOfArgsNames_)) {
                                    if (Mapply.MapplyInternalNode.sameNames(moreArgsValue, s1_.cachedMoreArgsValueCastNames_)) {
                                        return cachedMApply(frameValue, lengthsOfArgs, FUN, moreArgsValue,s1_.lengthsOfArgsLength_, s1_.moreArgsValueCastLength_, s1_.cachedLengthsOfArgsNames_, s1_.cachedMoreArgsValueCastNames_, s1_.cachedElementNodeArray_, s1_.callNode_);
                                    }
                                }
                            }
                        }
                        s1_ = s1_.next_;
                    }
                }
                // Bit 1 is only set together with clearing bit 0, so once the generic path exists
                // it handles every input.
                if ((state_MAPPLY_INTERNAL_ & 0b10) != 0 /* is-state mApply */) {
                    MApplyData s4_ = this.mApplyCache;
                    if (s4_ != null) {
                        return mApply(frameValue, lengthsOfArgs, FUN, moreArgsValue, s4_.lengthNode_, s4_.extractNode_, s4_.callNode_);
                    }
                }
            }
            {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, lengthsOfArgs, FUN, moreArgsValue);
            }
        }

        private Object[] executeAndSpecialize(VirtualFrame frameValue, RAbstractListVector lengthsOfArgs, RFunction FUN, RAbstractListVector moreArgsValue) {
            // Specialization changes children and state under the node's lock, so concurrent
            // threads cannot each insert their own entry for the same shape.
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state_MAPPLY_INTERNAL_ = this.state_;
            // Both masks are read again after taking the lock, because another thread may have
            // changed them since the fast path read them.
            int exclude_MAPPLY_INTERNAL_ = this.exclude_;
            try {
                if ((exclude_MAPPLY_INTERNAL_ & 0b1) == 0 /* is-not-excluded cachedMApply */) {
                    int cached1_ = 0;
                    CachedMApplyData s1_ = this.cachedMApplyCache;
                    if ((state_MAPPLY_INTERNAL_ & 0b1) != 0 /* is-state cachedMApply */) {
                        // The chain is searched again under the lock in case another thread has
                        // just added a match; cached1_ counts the entries passed, so it equals the
                        // chain length when s1_ ends up null.
                        while (s1_ != null && !(lengthsOfArgs.getLength() == s1_.lengthsOfArgsLength_ && moreArgsValue.getLength() == s1_.moreArgsValueCastLength_ && Mapply.MapplyInternalNode.sameNames(lengthsOfArgs, s1_.cachedLengthsOfArgsNames_) && Mapply.MapplyInternalNode.sameNames(moreArgsValue, s1_.cachedMoreArgsValueCastNames_))) {
                            s1_ = s1_.next_;
                            cached1_++;
                        }
                    }
                    if (s1_ == null) {
                        int lengthsOfArgsLength__ = lengthsOfArgs.getLength();
                        if (lengthsOfArgs.getLength() == lengthsOfArgsLength__) {
                            int moreArgsValueCastLength__ = moreArgsValue.getLength();
                            if (moreArgsValue.getLength() == moreArgsValueCastLength__) {
                                String[] cachedLengthsOfArgsNames__ = Mapply.MapplyInternalNode.extractNames(lengthsOfArgs);
                                if (Mapply.MapplyInternalNode.sameNames(lengthsOfArgs, cachedLengthsOfArgsNames__)) {
                                    String[] cachedMoreArgsValueCastNames__ = Mapply.MapplyInternalNode.extractNames(moreArgsValue);
                                    if (Mapply.MapplyInternalNode.sameNames(moreArgsValue, cachedMoreArgsValueCastNames__)) {
                                        // Caps the chain length; for example, with a limit of 5
                                        // and five entries, a sixth shape skips insertion and
                                        // falls through to the generic path below.
                                        if (cached1_ < DSLConfig.getCacheSize(5)) {
                                            // The new entry is linked in front of the current
                                            // head, so the whole chain stays reachable through
                                            // next_.
                                            s1_ = super.insert(new CachedMApplyData(cachedMApplyCache));
                                            s1_.lengthsOfArgsLength_ = lengthsOfArgsLength__;
                                            s1_.moreArgsValueCastLength_ = moreArgsValueCastLength__;
                                            s1_.cachedLengthsOfArgsNames_ = cachedLengthsOfArgsNames__;
                                            s1_.cachedMoreArgsValueCastNames_ = cachedMoreArgsValueCastNames__;
                                            // The element nodes are built from the recorded counts
                                            // and names, and the call node is built from those
                                            // element nodes, so this order is required.
                                            s1_.cachedElementNodeArray_ = s1_.insertAccessor((createElementNodeArray(lengthsOfArgsLength__, moreArgsValueCastLength__, cachedLengthsOfArgsNames__, cachedMoreArgsValueCastNames__)));
                                            s1_.callNode_ = s1_.insertAccessor((createCallNode(s1_.cachedElementNodeArray_)));
                                            // The entry becomes visible as the head only after all
                                            // its fields are set.
                                            this.cachedMApplyCache = s1_;
                                            state_MAPPLY_INTERNAL_ = state_MAPPLY_INTERNAL_ | 0b1 /* add-state cachedMApply */;
                                            this.state_ = state_MAPPLY_INTERNAL_;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (s1_ != null) {
                        // The lock is released before FUN runs so that other threads are not
                        // blocked for the length of the R call.
                        lock.unlock();
                        hasLock = false;
                        return cachedMApply(frameValue, lengthsOfArgs, FUN, moreArgsValue,s1_.lengthsOfArgsLength_, s1_.moreArgsValueCastLength_, s1_.cachedLengthsOfArgsNames_, s1_.cachedMoreArgsValueCastNames_, s1_.cachedElementNodeArray_, s1_.callNode_);
                    }
                }
                // Reached when cached entries are excluded or when the chain is full; this path
                // builds nodes that work for any argument shape.
                MApplyData s4_ = super.insert(new MApplyData());
                {
                    RLengthNode lengthNode__ = s4_.insertAccessor((RLengthNode.create()));
                    s4_.lengthNode_ = lengthNode__;
                    ExtractVectorNode extractNode__ = s4_.insertAccessor((createExtractNode()));
                    s4_.extractNode_ = extractNode__;
                    RExplicitCallNode callNode__ = s4_.insertAccessor((RExplicitCallNode.create()));
                    s4_.callNode_ = callNode__;
                }
                this.mApplyCache = s4_;
                // Excluding cachedMApply and dropping the chain makes the switch one-way: later
                // calls never search or grow cached entries again.
                exclude_MAPPLY_INTERNAL_ = exclude_MAPPLY_INTERNAL_ | 0b1 /* add-excluded cachedMApply */;
                this.exclude_ = exclude_MAPPLY_INTERNAL_;
                this.cachedMApplyCache = null;
                state_MAPPLY_INTERNAL_ = state_MAPPLY_INTERNAL_ & 0xfffffffe /* remove-state cachedMApply */;
                state_MAPPLY_INTERNAL_ = state_MAPPLY_INTERNAL_ | 0b10 /* add-state mApply */;
                this.state_ = state_MAPPLY_INTERNAL_;
                lock.unlock();
                hasLock = false;
                return mApply(frameValue, lengthsOfArgs, FUN, moreArgsValue, s4_.lengthNode_, s4_.extractNode_, s4_.callNode_);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_MAPPLY_INTERNAL_ = this.state_;
            if (state_MAPPLY_INTERNAL_ == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // One set bit is not enough: with only the cached bit set, a chain of two or more
                // entries still counts as POLYMORPHIC.
                if ((state_MAPPLY_INTERNAL_ & (state_MAPPLY_INTERNAL_ - 1)) == 0 /* is-single-state */) {
                    CachedMApplyData s1_ = this.cachedMApplyCache;
                    if (s1_ == null || s1_.next_ == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        public static Mapply.MapplyInternalNode create() {
            return new MapplyInternalNodeGen();
        }

        /**
         * One cached argument shape: the two list lengths and name arrays it was built for, plus
         * the element nodes and the call node prepared for exactly that shape.
         */
        @GeneratedBy(Mapply.MapplyInternalNode.class)
        private static final class CachedMApplyData extends Node {

            /**
             * Takes the current chain head as its successor, which is how new entries are
             * prepended.
             */
            CachedMApplyData(CachedMApplyData next_) {
                this.next_ = next_;
            }

            @Child CachedMApplyData next_;
            @CompilerDirectives.CompilationFinal int lengthsOfArgsLength_;
            @CompilerDirectives.CompilationFinal int moreArgsValueCastLength_;
            /**
             * The arrays are compilation-final down to their elements, so compiled code can treat
             * the stored names as constants.
             */
            @CompilerDirectives.CompilationFinal(dimensions = 1) String[] cachedLengthsOfArgsNames_;
            @CompilerDirectives.CompilationFinal(dimensions = 1) String[] cachedMoreArgsValueCastNames_;
            @Children Mapply.ElementNode[] cachedElementNodeArray_;
            @Child RCallBaseNode callNode_;

            @Override
            public NodeCost getCost() {
                // Reports NONE so that cost is judged by the owning node's getCost rather than by
                // this holder.
                return NodeCost.NONE;
            }

            <T extends Node> T[] insertAccessor(T[] array) {
                // Exposes Node.insert to the enclosing node, so the element node array is adopted
                // as children of this entry.
                return ((T[]) insert(array));
            }

            <T extends Node> T insertAccessor(T node) {
                return ((T) insert(node));
            }

        }
        /**
         * Holds the generic path's length, extract and call nodes, which are created once when the
         * generic path is first chosen.
         */
        @GeneratedBy(Mapply.MapplyInternalNode.class)
        private static final class MApplyData extends Node {
            @Child RLengthNode lengthNode_;
            @Child ExtractVectorNode extractNode_;
            @Child RExplicitCallNode callNode_;

            MApplyData() {
            }

            <T extends Node> T insertAccessor(T node) {
                // Lets the enclosing node adopt each new child under this holder while it builds
                // the generic path.
                return ((T) insert(node));
            }

            @Override
            public NodeCost getCost() {
                // Like the cached holder, this node adds no cost of its own.
                return NodeCost.NONE;
            }
        }

    }
}
