/*
 * Runs the call target returned by the parseSource child, dispatching it either through a chain of
 * direct call nodes (one per distinct target) or through a single indirect call. execute reads the
 * state bits and walks the chain. On a miss, or when no case is active, it deoptimizes and calls
 * executeAndSpecialize, which holds the node lock while it either extends the chain or switches to
 * the generic call. The exclude field keeps the chain disabled for good once the generic call
 * takes over, and getCost reports the node's shape from the same bits.
 */
package com.oracle.truffle.llvm.nfi;

import com.oracle.truffle.api.CallTarget;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.IndirectCallNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.source.Source;

import java.util.concurrent.locks.Lock;

@GeneratedBy(SulongNFIRootNode.class)
final class SulongNFIRootNodeGen extends SulongNFIRootNode {

    /**
     * Bit 0 means the cached chain is active and bit 1 means the generic indirect call is active;
     * zero means the node has not run yet.
     */
    @CompilationFinal private volatile int state;
    /**
     * Bit 0 is set when the generic case takes over, which stops executeAndSpecialize from ever
     * building chain entries again.
     */
    @CompilationFinal private volatile int exclude;
    /**
     * Head of the chain; new entries are prepended, so the newest target is checked first.
     */
    @Child private CachedData cache;
    @Child private IndirectCallNode genericCall;

    private SulongNFIRootNodeGen(SulongNFI language, Source sulongSource) {
        super(language, sulongSource);
    }

    @Override
    @ExplodeLoop
    public Object execute(VirtualFrame frameValue) {
        int state_ = state;
        // parseSource is evaluated on every call before any case check, so the chain is always
        // compared against the current target.
        CallTarget parseSourceValue_ = super.parseSource.execute();
        if (state_ != 0 /* is-active */) {
            if ((state_ & 0b1) != 0 /* is-state_0 doCached(CallTarget, DirectCallNode) */) {
                CachedData cache__ = this.cache;
                // The walk is unrolled in compiled code, and the entry limit in
                // executeAndSpecialize keeps the chain short.
                while (cache__ != null) {
                    if (cache__.callNode.getCallTarget() == parseSourceValue_) {
                        return doCached(parseSourceValue_, cache__.callNode);
                    }
                    cache__ = cache__.next;
                }
            }
            if ((state_ & 0b10) != 0 /* is-state_0 doGeneric(CallTarget, IndirectCallNode) */) {
                return doGeneric(parseSourceValue_, genericCall);
            }
        }
        // Reached on the first call, or when the target matches no entry and the generic case is
        // inactive; compiled code is discarded before the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(parseSourceValue_);
    }

    private Object executeAndSpecialize(CallTarget parseSourceValue) {
        // The lock serializes specialization so that two threads cannot both prepend entries or
        // switch cases at the same time.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state_ = state;
            int exclude_ = exclude;
            if ((exclude_ & 0b1) == 0 /* is-not-exclude doGeneric(CallTarget, IndirectCallNode) */) {
                {
                    int count1_ = 0;
                    CachedData cache_ = this.cache;
                    if ((state_ & 0b1) != 0 /* is-state_0 doCached(CallTarget, DirectCallNode) */) {
                        // On a miss, count1_ ends equal to the chain length, for example 3 after
                        // walking three entries.
                        while (cache_ != null && cache_.callNode.getCallTarget() != parseSourceValue) {
                            cache_ = cache_.next;
                            count1_++;
                        }
                    }
                    if (cache_ == null) {
                        DirectCallNode callNode__;
                        callNode__ = (DirectCallNode) super.insert((DirectCallNode.create(parseSourceValue)));
                        // at most three cached call targets before switching to the generic call
                        if (callNode__.getCallTarget() == parseSourceValue && count1_ < 3) {
                            // With count1_ at 0, 1 or 2 the new entry is prepended; a fourth
                            // distinct target arrives with count1_ at 3 and falls through to the
                            // generic case.
                            cache_ = super.insert(new CachedData(this.cache));
                            cache_.callNode = cache_.insertAccessor((callNode__));
                            // The fence makes the entry's fields visible before this.cache
                            // publishes it, so a thread walking the chain without the lock never
                            // sees a half-built entry.
                            MemoryFence.storeStore();
                            this.cache = cache_;
                            state_ = state_ | 0b1 /* add-active doCached(CallTarget, DirectCallNode) */;
                            this.state = state_;
                        }
                    }
                    if (cache_ != null) {
                        // The lock is released before the callee runs, and hasLock stops the
                        // finally block from unlocking a second time.
                        lock.unlock();
                        hasLock = false;
                        return doCached(parseSourceValue, cache_.callNode);
                    }
                }
            }
            {
                genericCall = (IndirectCallNode) super.insert((IndirectCallNode.create()));
                exclude_ = exclude_ | 0b1 /* add-active doGeneric(CallTarget, IndirectCallNode) */;
                this.exclude = exclude_;
                // Dropping the chain and clearing bit 0 sends every later call, whatever its
                // target, straight to the indirect call.
                this.cache = null;
                state_ = state_ & 0xfffffffe /* remove-active doCached(CallTarget, DirectCallNode) */;
                state_ = state_ | 0b10 /* add-active doGeneric(CallTarget, IndirectCallNode) */;
                this.state = state_;
                lock.unlock();
                hasLock = false;
                return doGeneric(parseSourceValue, genericCall);
            }
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state_ = state;
        if (state_ == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // state_ & (state_ - 1) is zero only when a single bit is set: 0b01 or 0b10, but not
            // 0b11.
            if ((state_ & (state_ - 1)) == 0 /* is-single-active */) {
                CachedData cache__ = this.cache;
                // In generic-only state cache is null, so the node counts as monomorphic; a chain
                // counts as monomorphic only while it has one entry.
                if ((cache__ == null || cache__.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    @GeneratedBy(SulongNFIRootNode.class)
    private static final class CachedData extends Node {

        @Child CachedData next;
        @Child DirectCallNode callNode;

        CachedData(CachedData next) {
            this.next = next;
        }

        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T newNode) {
            return (T) super.insert(newNode);
        }

    }

    public static SulongNFIRootNode create(SulongNFI language, Source sulongSource) {
        return new SulongNFIRootNodeGen(language, sulongSource);
    }

}
