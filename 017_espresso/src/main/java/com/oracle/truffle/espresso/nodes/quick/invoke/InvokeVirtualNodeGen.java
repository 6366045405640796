/*
 * Dispatches a virtual call on the receiver's klass, caching up to five direct call nodes keyed by
 * klass before switching permanently to an indirect call node. Each entry keeps the method version
 * that methodLookup returned for that receiver, plus the version's assumption. executeVirtual
 * scans the entries in compiled code. On a miss or a dead assumption, it falls back to
 * executeAndSpecialize, which holds the node lock while it adds an entry or switches to indirect
 * dispatch. removeCallVirtualDirect drops invalidated entries, and getCost reads stateBits
 * together with the entry count.
 */
package com.oracle.truffle.espresso.nodes.quick.invoke;

import com.oracle.truffle.api.Assumption;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.IndirectCallNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.espresso.impl.Klass;
import com.oracle.truffle.espresso.impl.Method;
import com.oracle.truffle.espresso.runtime.StaticObject;

import java.util.concurrent.locks.Lock;

@GeneratedBy(InvokeVirtualNode.class)
public final class InvokeVirtualNodeGen extends InvokeVirtualNode {

    /**
     * Bit 0b1 marks the direct cache as active and bit 0b10 marks the indirect node as active;
     * compiled code reads the value as a constant.
     */
    private @CompilerDirectives.CompilationFinal volatile int stateBits;
    /**
     * Once bit 0b1 is set here, it stays set, so the cache is never rebuilt.
     */
    private @CompilerDirectives.CompilationFinal volatile int excludeBits;

    private @Child CallVirtualDirectData callVirtualDirectCache;
    private @Child IndirectCallNode callVirtualIndirectNode;

    private InvokeVirtualNodeGen(Method nodeSeed, int top, int curBCI) {
        super(nodeSeed, top, curBCI);
    }

    @Override
    @ExplodeLoop
    protected Object executeVirtual(StaticObject receiver, Object[] args) {
        int state_0 = stateBits;
        if (state_0 != 0 /* is-active */) {
            if ((state_0 & 0b1) != 0 /* is-state_0 CallVirtualDirect() */) {
                // The loop is unrolled in compiled code, one guard per cached klass.
                for (CallVirtualDirectData s0_ = callVirtualDirectCache; s0_ != null; s0_ = s0_.next) {
                    // A dead assumption means the cached method version is out of date; the entry
                    // is removed before respecializing.
                    if (!Assumption.isValidAssumption(s0_.assumption)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        removeCallVirtualDirect(s0_);
                        return executeAndSpecialize(receiver, args);
                    }
                    // On an identity match of the klass, the cached direct call node runs the
                    // call.
                    if (receiver.getKlass() == (s0_.cachedKlass)) {
                        return callVirtualDirect(receiver, args, s0_.cachedKlass, s0_.resolvedMethod, s0_.directCallNode);
                    }
                }
            }
            // The indirect node handles any receiver once the direct path has been excluded.
            if ((state_0 & 0b10) != 0 /* is-state_0 CallVirtualIndirect() */) {
                return callVirtualIndirect(receiver, args, this.callVirtualIndirectNode);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(receiver, args);
    }

    private Object executeAndSpecialize(StaticObject receiver, Object[] args) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state_0 = stateBits;
            int exclude_0 = excludeBits;
            if ((exclude_0 & 0b1) == 0 /* is-not-excluded CallVirtualDirect() */) {
                int count0_ = 0;
                CallVirtualDirectData s0_ = callVirtualDirectCache;
                if ((state_0 & 0b1) != 0 /* is-state_0 CallVirtualDirect() */) {
                    while (s0_ != null) {
                        // An existing entry for this klass with a live or absent assumption is
                        // reused; otherwise count0_ counts every entry passed.
                        if (receiver.getKlass() == (s0_.cachedKlass) && (s0_.assumption == null || Assumption.isValidAssumption(s0_.assumption))) {
                            break;
                        }
                        s0_ = s0_.next;
                        count0_++;
                    }
                }
                if (s0_ == null) {
                    Klass klass = receiver.getKlass();
                    {
                        CACHED_KLASSES_EQUALS_0: do {
                            if (receiver.getKlass() != (klass)) {
                                break CACHED_KLASSES_EQUALS_0;
                            }
                            // Resolves the method for this receiver; a version whose assumption is
                            // already invalid is not cached.
                            Method.MethodVersion resolvedMethod = methodLookup(receiver);
                            Assumption assumption = resolvedMethod.getAssumption();
                            if (Assumption.isValidAssumption(assumption)) {
                                // Example: four entries with no match give count0_ = 4, so a fifth
                                // entry is added; on the next miss, count0_ = 5 and the call goes
                                // indirect.
                                if (count0_ < (5)) {
                                    // The new entry is linked in front of the current head.
                                    s0_ = super.insert(new CallVirtualDirectData(callVirtualDirectCache));
                                    s0_.cachedKlass = klass;
                                    s0_.resolvedMethod = resolvedMethod;
                                    s0_.directCallNode = s0_.insertAccessor(DirectCallNode.create(resolvedMethod.getCallTargetNoInit()));
                                    s0_.assumption = assumption;
                                    callVirtualDirectCache = s0_;
                                    state_0 = state_0 | 0b1;
                                    // The bit is written after the entry is complete, so the fast
                                    // path never sees a half-built entry.
                                    stateBits = state_0;
                                }
                            }
                        } while (false);
                    }
                }
                if (s0_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return callVirtualDirect(receiver, args, s0_.cachedKlass, s0_.resolvedMethod, s0_.directCallNode);
                }
            }
            // No entry could be used, so the direct path is excluded for good, the list is
            // released, and only the indirect bit remains.
            exclude_0 = exclude_0 | 0b1 /* add-excluded CallVirtualDirect() */;
            excludeBits = exclude_0;
            callVirtualIndirectNode = this.insert((IndirectCallNode.create()));
            callVirtualDirectCache = null;
            state_0 = state_0 & 0xfffffffe /* remove-state_0 CallVirtualDirect() */;
            state_0 = state_0 | 0b10 /* add-state_0 CallVirtualIndirect() */;
            stateBits = state_0;
            // The lock is released before the call, so the callee does not run while the node lock
            // is held.
            lock.unlock();
            hasLock = false;
            return callVirtualIndirect(receiver, args, callVirtualIndirectNode);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state_0 = stateBits;
        if (state_0 == 0b0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if ((state_0 & (state_0 - 1)) == 0) {
                CallVirtualDirectData s0_ = callVirtualDirectCache;
                // With one bit set, a single entry or no entries is MONOMORPHIC; a longer chain is
                // POLYMORPHIC.
                if ((s0_ == null || s0_.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Unlinks the entry t, matched by identity, and re-adopts the children of whichever node now
     * holds the link. Bit 0b1 is cleared only once no entries are left.
     */
    void removeCallVirtualDirect(Object t) {
        Lock lock = getLock();
        lock.lock();
        try {
            CallVirtualDirectData prev = null;
            CallVirtualDirectData cur = callVirtualDirectCache;
            while (cur != null) {
                if (cur == t) {
                    if (prev == null) {
                        callVirtualDirectCache = cur.next;
                        adoptChildren();
                    } else {
                        prev.next = cur.next;
                        prev.adoptChildren();
                    }
                    break;
                }
                prev = cur;
                cur = cur.next;
            }
            if (callVirtualDirectCache == null) {
                stateBits = stateBits & 0xfffffffe /* remove-state_0 CallVirtualDirect() */;
            }
        } finally {
            lock.unlock();
        }
    }

    public static InvokeVirtualNode create(Method nodeSeed, int top, int curBCI) {
        return new InvokeVirtualNodeGen(nodeSeed, top, curBCI);
    }

    @GeneratedBy(InvokeVirtualNode.class)
    private static final class CallVirtualDirectData extends Node {

        @Child CallVirtualDirectData next;
        @CompilerDirectives.CompilationFinal Klass cachedKlass;
        @CompilerDirectives.CompilationFinal Method.MethodVersion resolvedMethod;
        @Child DirectCallNode directCallNode;
        @CompilerDirectives.CompilationFinal Assumption assumption;

        CallVirtualDirectData(CallVirtualDirectData next) {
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
