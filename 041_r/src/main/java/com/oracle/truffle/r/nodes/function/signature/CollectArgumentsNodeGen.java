/*
 * Runs CollectArgumentsNode.execute through one of two specializations: combineCached, which keeps
 * a linked list of entries keyed by signature identity, or the uncached combine. execute reads the
 * state bits without locking and walks the list. When nothing matches, it invalidates compiled
 * code and calls executeAndSpecialize. That method, under the node lock, either adds a list entry
 * of read nodes built for the signature or, once the list holds DSLConfig.getCacheSize(3) entries,
 * turns on combine. Entries are never removed, and combineCached is still tried before combine
 * after both are active.
 */
package com.oracle.truffle.r.nodes.function.signature;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.runtime.ArgumentsSignature;
import com.oracle.truffle.r.runtime.DSLConfig;

import java.util.concurrent.locks.Lock;

@GeneratedBy(CollectArgumentsNode.class)
public final class CollectArgumentsNodeGen extends CollectArgumentsNode {

    /**
     * Bit 0b1 marks combineCached active and bit 0b10 marks combine active; zero means no call has
     * been specialized yet. The field is volatile because execute reads it without the lock while
     * executeAndSpecialize writes it under the lock.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_0;
    @Child private CombineCachedData combineCachedCache;

    private CollectArgumentsNodeGen() {
    }

    @ExplodeLoop
    @Override
    public Object[] execute(VirtualFrame frameValue, ArgumentsSignature sgn) {
        int state_ = state_0;
        if (state_ != 0 /* is-active */) {
            if ((state_ & 0b1) != 0 /* is-active combineCached */) {
                CombineCachedData s0_ = combineCachedCache;
                while (s0_ != null) {
                    // Signatures match by reference, so two equal signatures that are distinct
                    // objects take separate entries.
                    if (s0_.cachedSignature == sgn) {
                        return combineCached(frameValue, sgn, s0_.cachedSignature, s0_.reads, s0_.valueMissingProfile, s0_.defaultArgumentProfile);
                    }
                    s0_ = s0_.next_;
                }
            }
            if ((state_ & 0b10) != 0 /* is-active combine(VirtualFrame, ArgumentsSignature) */) {
                return combine(frameValue, sgn);
            }
        }
        // No active specialization accepted these arguments, so the node state is about to change
        // and any compiled code built on the old state must be discarded.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, sgn);
    }

    private Object[] executeAndSpecialize(VirtualFrame frameValue, ArgumentsSignature sgn) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        // The state is re-read under the lock because another thread may have specialized the node
        // since execute read it.
        int state_ = state_0;
        try {
            {
                // count0_ counts the entries walked without a match and enforces the cache limit.
                // For example, with a limit of 3 and three entries for other signatures, count0_
                // ends at 3, no entry is added, and control falls through to combine.
                int count0_ = 0;
                CombineCachedData s0_ = combineCachedCache;
                if ((state_ & 0b1) != 0 /* is-active combineCached */) {
                    while (s0_ != null) {
                        if (s0_.cachedSignature == sgn) {
                            break;
                        }
                        s0_ = s0_.next_;
                        count0_++;
                    }
                }
                if (s0_ == null) {
                    if (count0_ < (DSLConfig.getCacheSize(3))) {
                        // insert adopts the new entry as a child. Its next_ points at the current
                        // head, so the new entry is prepended.
                        s0_ = super.insert(new CombineCachedData(combineCachedCache));
                        s0_.cachedSignature = sgn;
                        // The read nodes come from createArgs for this exact signature and frame,
                        // and they are adopted as children of the entry so they join the tree.
                        s0_.reads = s0_.insertAccessor(createArgs(sgn, frameValue));
                        s0_.valueMissingProfile = ConditionProfile.createBinaryProfile();
                        s0_.defaultArgumentProfile = ConditionProfile.createBinaryProfile();
                        // The head is stored before the state bit is published, so a reader that
                        // sees bit 0b1 finds the entry in the list.
                        combineCachedCache = s0_;
                        state_ = state_ | 0b1 /* add-active combineCached */;
                        state_0 = state_;
                    }
                }
                if (s0_ != null) {
                    {
                        // The lock is released before the specialization runs. hasLock is cleared
                        // so the finally block does not unlock a second time.
                        lock.unlock();
                        hasLock = false;
                        return combineCached(frameValue, sgn, s0_.cachedSignature, s0_.reads, s0_.valueMissingProfile, s0_.defaultArgumentProfile);
                    }
                }
            }
            {
                // This point is reached only when the cache is full. Setting bit 0b10 sends later
                // misses straight to combine, but existing cache entries still answer for their
                // own signatures.
                state_0 = state_ = state_ | 0b10 /* add-active combine(VirtualFrame, ArgumentsSignature) */;
                lock.unlock();
                hasLock = false;
                return combine(frameValue, sgn);
            }
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state_ = state_0;
        if (state_ == 0 /* is-not-active  */) {
            return NodeCost.UNINITIALIZED;
        } else {
            // state & (state - 1) is zero only when exactly one bit is set. For example, 0b10 &
            // 0b01 = 0, while 0b11 & 0b10 = 0b10.
            boolean monomorphic = (state_ & (state_ - 1)) == 0 /* is-single-active */;
            if (monomorphic) {
                CombineCachedData s0_ = combineCachedCache;
                // With a single active bit and at most one cache entry there is one code path. An
                // empty list, where only combine is active, also counts as monomorphic.
                if (s0_ == null || s0_.next_ == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    public static CollectArgumentsNode create() {
        return new CollectArgumentsNodeGen();
    }

    @GeneratedBy(CollectArgumentsNode.class)
    private static final class CombineCachedData extends Node {

        @Child public CombineCachedData next_;
        @CompilerDirectives.CompilationFinal public ArgumentsSignature cachedSignature;
        @Children public Node[] reads;
        @CompilerDirectives.CompilationFinal public ConditionProfile valueMissingProfile;
        @CompilerDirectives.CompilationFinal public ConditionProfile defaultArgumentProfile;

        CombineCachedData(CombineCachedData next_0) {
            this.next_ = next_0;
        }

        <T extends Node> T[] insertAccessor(T[] nodes) {
            // Exposes Node.insert for arrays so the enclosing node can adopt the read nodes under
            // this entry.
            return super.insert(nodes);
        }
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }
    }
}
