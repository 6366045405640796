/*
 * Answers the is-list-factor question through a two-level node chain. The outer node keeps one
 * IsListFactorInternal child per distinct boolean recursive argument, held in a linked list of
 * IsListFactorData holders. The inner node chooses between a path for non-empty list vectors,
 * which uses an IsFactorNode child, and a fallback for every other value. Both levels record their
 * enabled paths as bits in state_ and rewrite themselves under the node lock when a call misses.
 * Each derives its reported cost from those bits.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.nodes.unary.IsFactorNode;
import com.oracle.truffle.r.runtime.data.model.RAbstractListVector;

import java.util.concurrent.locks.Lock;

@GeneratedBy(IsListFactor.class)
public final class IsListFactorNodeGen extends IsListFactor {

    /**
     * Bit 0 is set once the cache list holds an entry. Zero means nothing has been specialized, so
     * execute falls straight through to executeAndSpecialize.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_;
    /**
     * Head of the cache list. New entries are prepended, so lookups test the most recently added
     * recursive value first.
     */
    @Child private IsListFactorNodeGen.IsListFactorData isListFactorCache_cache;

    private IsListFactorNodeGen() {
    }

    @ExplodeLoop
    @Override
    public Object execute(VirtualFrame frameValue, Object listValue, Object recursiveValue) {
        int state = state_;
        // A recursive argument that is not a Boolean skips the cache and ends in
        // UnsupportedSpecializationException inside executeAndSpecialize.
        if (state != 0 && recursiveValue instanceof Boolean) {
            boolean recursiveValue_ = (boolean) recursiveValue;
            IsListFactorNodeGen.IsListFactorData s1_ = isListFactorCache_cache;
            while (s1_ != null) {
                if ((recursiveValue_ == s1_.node_.recursive)) {
                    return isListFactor(listValue, recursiveValue_, s1_.node_);
                }
                s1_ = s1_.next_;
            }
        }
        // Reached on any miss. Compiled code is invalidated so that it picks up the rewritten
        // cache and state.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(listValue, recursiveValue);
    }

    private byte executeAndSpecialize(Object listValue, Object recursiveValue) {
        // The lock serializes cache edits. It is released before isListFactor runs, so the actual
        // check never runs under the lock. hasLock tells the finally block whether an unlock is
        // still owed.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = state_;
        try {
            if (recursiveValue instanceof Boolean) {
                boolean recursiveValue_ = (boolean) recursiveValue;
                int count1_ = 0;
                IsListFactorNodeGen.IsListFactorData s1_ = isListFactorCache_cache;
                // The list is scanned again under the lock because another thread may have added
                // the matching entry after execute missed. count1_ counts the entries passed.
                if ((state & 0b1) != 0) {
                    while (s1_ != null) {
                        if ((recursiveValue_ == s1_.node_.recursive)) {
                            break;
                        }
                        s1_ = s1_.next_;
                        count1_++;
                    }
                }
                if (s1_ == null) {
                    // An entry is added only for a flag not yet in the list, so the list holds at
                    // most two entries and the 99 limit is not reached.
                    IsListFactor.IsListFactorInternal node1 = (IsListFactor.IsListFactorInternal) super.insert(IsListFactor.createNode(recursiveValue_));
                    // If the created node's recursive field differs from the requested flag, s1_
                    // stays null and the call ends in the exception below.
                    if ((recursiveValue_ == node1.recursive) && count1_ < (99)) {
                        s1_ = super.insert(new IsListFactorData(isListFactorCache_cache));
                        s1_.node_ = s1_.insertAccessor(node1);
                        isListFactorCache_cache = s1_;
                        // Updates both the local copy and the field, so the bit survives for later
                        // calls.
                        state_ = state |= 0b1;
                    }
                }
                if (s1_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return isListFactor(listValue, recursiveValue_, s1_.node_);
                }
            }
            // The two nulls stand for the two arguments, which have no child nodes.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, listValue, recursiveValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        }
        // The expression is zero when exactly one bit is set. Only bit 0 is used here, so the cost
        // is monomorphic while the list holds one entry and polymorphic once both true and false
        // are cached.
        if ((state & (state - 1)) == 0) /* is-single-active */ {
            IsListFactorNodeGen.IsListFactorData s1_ = this.isListFactorCache_cache;
            if (s1_ == null || s1_.next_ == null) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    public static IsListFactor create() {
        return new IsListFactorNodeGen();
    }

    @GeneratedBy(IsListFactor.class)
    private static final class IsListFactorData extends Node {

        @Child private IsListFactorNodeGen.IsListFactorData next_;
        @Child private IsListFactor.IsListFactorInternal node_;

        IsListFactorData(IsListFactorNodeGen.IsListFactorData next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Exposes the protected insert so the outer node can adopt the internal node as a
            // child of this holder.
            return super.insert(node);
        }
    }

    @GeneratedBy(IsListFactor.IsListFactorInternal.class)
    protected static final class IsListFactorInternalNodeGen extends IsListFactor.IsListFactorInternal {

        /**
         * Bit 0 enables the non-empty-list path and bit 1 enables the fallback. Both may be set
         * together.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_;
        @Child private IsFactorNode isFactorNode_;

        private IsListFactorInternalNodeGen(boolean recursive) {
            super(recursive);
        }

        @Override
        public boolean execute(Object listValue) {
            int state = state_;
            if ((state & 0b1) != 0 /* is-active islistfactor(RAbstractListVector, IsFactorNode) */ && listValue instanceof RAbstractListVector) {
                RAbstractListVector listValue_ = (RAbstractListVector) listValue;
                // An empty list fails this guard and is handled by the fallback. For example, a
                // list of length 0 goes to islistfactor(Object).
                if (((
                listValue_.getLength() > 0))) {
                    return islistfactor(listValue_, isFactorNode_);
                }
            }
            // fallbackGuard_ is the exact negation of the guard on the first path, so no value
            // matches both paths.
            if ((state & 0b10) != 0 /* is-active islistfactor(Object) */ && fallbackGuard_(listValue)) {
                return islistfactor(listValue);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(listValue);
        }

        private boolean executeAndSpecialize(Object listValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                if (listValue instanceof RAbstractListVector) {
                    RAbstractListVector listValue_ = (RAbstractListVector) listValue;
                    if (((
                    listValue_.getLength() > 0))) {
                        // The IsFactorNode child is created when this path is first enabled and is
                        // then reused by execute.
                        this.isFactorNode_ = this.insert(new IsFactorNode());
                        state_ = state |= 0b1 /* add-active islistfactor(RAbstractListVector, IsFactorNode) */;
                        lock.unlock();
                        hasLock = false;
                        return islistfactor(listValue_, isFactorNode_);
                    }
                }
                // Every other input, whether a non-list or an empty list, enables the fallback.
                // This method therefore never throws.
                state_ = state |= 0b10 /* add-active islistfactor(Object) */;
                lock.unlock();
                hasLock = false;
                return islistfactor(listValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            // For example, with both paths active the state is 0b11, and 0b11 & 0b10 is nonzero,
            // giving polymorphic.
            if ((state & (state - 1)) == 0) /* is-single-active */ {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        private static boolean fallbackGuard_(Object listValue) {
            if (listValue instanceof RAbstractListVector) {
                RAbstractListVector listValue_ = (RAbstractListVector) listValue;
                if ((
                listValue_.getLength() > 0)) {
                    return false;
                }
            }
            return true;
        }

        public static IsListFactor.IsListFactorInternal create(boolean recursive) {
            return new IsListFactorInternalNodeGen(recursive);
        }
    }
}
