/*
 * Routes a call of an R builtin function to a node built for that particular builtin, keeping a
 * chain of per-builtin entries no longer than cacheLimit. execute compares the function's builtin
 * descriptor by identity against each entry. On a miss, or before anything is specialized, it
 * leaves compiled code and calls executeAndSpecialize. That method, under the node lock, either
 * finds or adds an entry or, once the limit is hit, switches for good to one generic node.
 * stateBits says which path is active, and excludeBits records that the per-builtin chain has been
 * abandoned.
 */
package com.oracle.truffle.r.nodes.function.call;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.nodes.builtin.RBuiltinNode;
import com.oracle.truffle.r.runtime.builtins.RBuiltinDescriptor;
import com.oracle.truffle.r.runtime.data.RFunction;

import java.util.concurrent.locks.Lock;

@GeneratedBy(CallRBuiltinCachedNode.class)
public final class CallRBuiltinCachedNodeGen extends CallRBuiltinCachedNode {

    /**
     * Bit 0 means the per-builtin chain is active and bit 1 means the generic path is active; zero
     * means no call has been specialized yet.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * Once bit 0 is set, executeAndSpecialize skips the chain entirely, so no builtin is ever
     * cached again on this node.
     */
    @CompilationFinal private volatile int excludeBits;

    /**
     * New entries are pushed at the head, so the most recently added builtin is compared first.
     */
    @Child private CallBuiltinData callBuiltinCache;
    @Child private CallBuiltinGeneric callBuiltinGenericNode;

    private CallRBuiltinCachedNodeGen(int cacheLimit) {
        super(cacheLimit);
    }

    @Override
    @ExplodeLoop
    public Object execute(VirtualFrame frameValue, RFunction functionValue, Object[] argsValue) {
        int state_ = stateBits;
        if (state_ != 0 /* is-active */) {
            if ((state_ & 0b1) != 0 /* is-active CallBuiltin(RBuiltinDescriptor, RBuiltinNode) */) {
                // The walk can be unrolled because the chain only changes after a transfer to the
                // interpreter.
                for (CallBuiltinData s0_ = callBuiltinCache; s0_ != null; s0_ = s0_.next) {
                    if (s0_.builtin == functionValue.getRBuiltin()) {
                        return callBuiltin(frameValue, functionValue, argsValue, s0_.builtin, s0_.callBuiltinNode);
                    }
                }
            }
            if ((state_ & 0b10) != 0 /* is-active CallBuiltinGeneric(CallBuiltinGeneric) */) {
                return callBuiltinGeneric(frameValue, functionValue, argsValue, callBuiltinGenericNode);
            }
        }
        // Invalidating here makes compiled code that assumed the old state be discarded before the
        // state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, functionValue, argsValue);
    }

    private Object executeAndSpecialize(VirtualFrame frameValue, RFunction functionValue, Object[] argsValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        // The state is re-read under the lock because another thread may have specialized this
        // node since execute read it.
        int state_ = stateBits;
        int exclude_ = excludeBits;
        try {
            if (exclude_ == 0 /* is-not excluded CallBuiltin(RBuiltinDescriptor, RBuiltinNode) */) {
                int count0_ = 0;
                CallBuiltinData s0_ = callBuiltinCache;
                if ((state_ & 0b1) != 0 /* is-active CallBuiltin(RBuiltinDescriptor, RBuiltinNode) */) {
                    while (s0_ != null) {
                        if (s0_.builtin == functionValue.getRBuiltin()) {
                            break;
                        }
                        s0_ = s0_.next;
                        count0_++;
                    }
                }
                // With cacheLimit 2 and two other builtins cached, count0_ reaches 2, no entry is
                // added, and control falls through to the generic switch.
                if (s0_ == null) {
                    RBuiltinDescriptor builtinValue__ = functionValue.getRBuiltin();
                    if (builtinValue__ == functionValue.getRBuiltin() && ((count0_) < (cacheLimit))) {
                        s0_ = super.insert((new CallBuiltinData(callBuiltinCache)));
                        s0_.builtin = builtinValue__;
                        s0_.callBuiltinNode = s0_.insertAccessor(createBuiltinInline(builtinValue__));
                        callBuiltinCache = s0_;
                        stateBits = state_ = state_ | 0b1 /* add-active CallBuiltin(RBuiltinDescriptor, RBuiltinNode) */;
                    }
                }
                // The lock is released before the builtin runs, so the call itself never executes
                // while holding it.
                if (s0_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return callBuiltin(frameValue, functionValue, argsValue, s0_.builtin, s0_.callBuiltinNode);
                }
            }
            // Switching to generic sets the exclude bit, drops the chain and swaps bit 0 for bit
            // 1, so every later call goes straight to callBuiltinGeneric.
            callBuiltinGenericNode = super.insert(CallBuiltinGeneric.create());
            excludeBits = exclude_ = exclude_ | 0b1 /* exclude CallBuiltin(RBuiltinDescriptor, RBuiltinNode) */;
            callBuiltinCache = null;
            stateBits = state_ = (state_ & 0xfffffffe /* remove-active CallBuiltin(RBuiltinDescriptor, RBuiltinNode) */) | 0b10 /* add-active CallBuiltinGeneric(CallBuiltinGeneric) */;
            lock.unlock();
            hasLock = false;
            return callBuiltinGeneric(frameValue, functionValue, argsValue, callBuiltinGenericNode);
        } finally {
            // hasLock is false after every explicit unlock, so this only releases the lock when an
            // exception escapes first and never unlocks twice.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    public static CallRBuiltinCachedNode create(int cacheLimit) {
        return new CallRBuiltinCachedNodeGen(cacheLimit);
    }

    /**
     * One chain link pairing a builtin descriptor with its inlined builtin node; it reports
     * NodeCost.NONE, and insertAccessor exposes Node.insert so the outer node can adopt the
     * builtin node under this entry.
     */
    @GeneratedBy(CallRBuiltinCachedNode.class)
    private static final class CallBuiltinData extends Node {

        @Child CallBuiltinData next;
        @CompilationFinal RBuiltinDescriptor builtin;
        @Child RBuiltinNode callBuiltinNode;

        CallBuiltinData(CallBuiltinData next) {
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
