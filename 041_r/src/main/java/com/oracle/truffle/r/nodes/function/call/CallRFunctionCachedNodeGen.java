/*
 * Calls an R function's CallTarget, using a DirectCallNode per distinct target for up to
 * cacheLimit targets and a shared IndirectCallNode for the rest. execute first scans the
 * direct-call chain by target identity, then uses the indirect node if it is active. Otherwise it
 * falls back to executeAndSpecialize, which runs under the node lock. Unlike the builtin cache,
 * turning on the indirect path keeps the chain, so both bits can be set and already cached targets
 * still get direct calls.
 */
package com.oracle.truffle.r.nodes.function.call;

import com.oracle.truffle.api.CallTarget;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.IndirectCallNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.RCaller;

import java.util.concurrent.locks.Lock;

@GeneratedBy(CallRFunctionCachedNode.class)
public final class CallRFunctionCachedNodeGen extends CallRFunctionCachedNode {

    /**
     * Bit 0 means the direct-call chain is active and bit 1 means the IndirectCallNode exists;
     * both may be set at once.
     */
    @CompilationFinal private volatile int stateBits;

    @Child private Call0Data call0Cache;
    @Child private IndirectCallNode call1CallNode;

    private CallRFunctionCachedNodeGen(int cacheLimit) {
        super(cacheLimit);
    }

    @Override
    @ExplodeLoop
    protected Object execute(VirtualFrame frameValue, CallTarget targetValue, Object[] argumentsValue, RCaller callerValue) {
        int state_ = stateBits;
        if (state_ != 0 /* is-active */) {
            if ((state_ & 0b1) != 0 /* is-active Call0(DirectCallNode) */) {
                for (Call0Data s0_ = call0Cache; s0_ != null; s0_ = s0_.next) {
                    // Targets are matched by reference, so two equal but distinct CallTarget
                    // objects occupy separate entries.
                    if (targetValue == s0_.callNode.getCallTarget()) {
                        return call(frameValue, targetValue, argumentsValue, callerValue, s0_.callNode);
                    }
                }
            }
            if ((state_ & 0b10) != 0 /* is-active Call1(IndirectCallNode) */) {
                return call(frameValue, targetValue, argumentsValue, callerValue, call1CallNode);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, targetValue, argumentsValue, callerValue);
    }

    private Object executeAndSpecialize(VirtualFrame frameValue, CallTarget targetValue, Object[] argumentsValue, RCaller callerValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        // The state is re-read under the lock because another thread may have changed it since
        // execute looked.
        int state_ = stateBits;
        try {
            int count0_ = 0;
            Call0Data s0_ = call0Cache;
            if ((state_ & 0b1) != 0 /* is-active Call0(DirectCallNode) */) {
                while (s0_ != null) {
                    if (targetValue == s0_.callNode.getCallTarget()) {
                        break;
                    }
                    s0_ = s0_.next;
                    count0_++;
                }
            }
            if (s0_ == null) {
                // The DirectCallNode is created before the limit check. It is placed in the chain
                // only when it reports targetValue as its target and fewer than cacheLimit entries
                // were walked.
                DirectCallNode callNode__ = super.insert(createDirectCallNode(targetValue));
                if (targetValue == callNode__.getCallTarget() && ((count0_) < (cacheLimit))) {
                    s0_ = super.insert((new Call0Data(call0Cache)));
                    s0_.callNode = s0_.insertAccessor(callNode__);
                    call0Cache = s0_;
                    stateBits = state_ = state_ | 0b1 /* add-active Call0(DirectCallNode) */;
                }
            }
            // The lock is dropped before the call, so the callee never runs while this node's lock
            // is held.
            if (s0_ != null) {
                lock.unlock();
                hasLock = false;
                return call(frameValue, targetValue, argumentsValue, callerValue, s0_.callNode);
            }
            // Only bit 1 is added here; the chain and bit 0 stay, so execute still tries direct
            // calls first.
            call1CallNode = super.insert(createIndirectCallNode());
            stateBits = state_ = state_ | 0b10 /* add-active Call1(IndirectCallNode) */;
            lock.unlock();
            hasLock = false;
            return call(frameValue, targetValue, argumentsValue, callerValue, call1CallNode);
        } finally {
            // hasLock guards against unlocking twice, since every normal return has already
            // released the lock.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    public static CallRFunctionCachedNode create(int cacheLimit) {
        return new CallRFunctionCachedNodeGen(cacheLimit);
    }

    /**
     * One chain link holding a DirectCallNode; it reports NodeCost.NONE, and insertAccessor
     * exposes Node.insert so the call node is adopted under this entry.
     */
    @GeneratedBy(CallRFunctionCachedNode.class)
    private static final class Call0Data extends Node {

        @Child Call0Data next;
        @Child DirectCallNode callNode;

        Call0Data(Call0Data next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }
}
