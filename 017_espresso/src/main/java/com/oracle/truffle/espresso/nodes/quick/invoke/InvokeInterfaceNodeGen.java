/*
 * Dispatches an interface call on the receiver's klass through an inline cache of direct call
 * nodes, falling back to one indirect call node. Each cache entry links a receiver klass to a
 * method resolved from resolutionSeed and declaringKlass, and stays valid only while that method's
 * assumption holds. executeInterface walks the cache in compiled code. A miss or an invalid
 * assumption sends the call to executeAndSpecialize, which works under the node lock and either
 * prepends a new entry or gives up on direct calls for good. removeCallVirtualDirect unlinks stale
 * entries, and getCost reads stateBits and the cache length.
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

@GeneratedBy(InvokeInterfaceNode.class)
public final class InvokeInterfaceNodeGen extends InvokeInterfaceNode {

    /**
     * Bit 0b1 means the direct cache is in use and bit 0b10 means the indirect node is in use.
     */
    private @CompilerDirectives.CompilationFinal volatile int stateBits;
    /**
     * Once bit 0b1 is set here, the direct path is never tried again and every call goes through
     * the indirect node.
     */
    private @CompilerDirectives.CompilationFinal volatile int excludeBits;

    private @Child CallVirtualDirectData callVirtualDirectCache;
    private @Child IndirectCallNode callVirtualIndirectNode;

    private InvokeInterfaceNodeGen(Method nodeSeed, int top, int curBCI) {
        super(nodeSeed, top, curBCI);
    }

    @Override
    @ExplodeLoop
    protected Object executeInterface(StaticObject receiver, Object[] args) {
        int state_0 = stateBits;
        if (state_0 != 0 /* is-active */) {
            if ((state_0 & 0b1) != 0 /* is-state_0 CallVirtualDirect() */) {
                // ExplodeLoop unrolls this walk in compiled code, which works because the list is
                // only changed after invalidation.
                for (CallVirtualDirectData s0_ = callVirtualDirectCache; s0_ != null; s0_ = s0_.next) {
                    // An entry whose assumption no longer holds is unlinked, and the call is
                    // specialized again rather than running the stale method.
                    if (!Assumption.isValidAssumption(s0_.assumption)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        removeCallVirtualDirect(s0_);
                        return executeAndSpecialize(receiver, args);
                    }
                    // Klasses are compared by identity, so each entry matches exactly one receiver
                    // klass.
                    if (receiver.getKlass() == (s0_.cachedKlass)) {
                        return callVirtualDirect(receiver, args, s0_.cachedKlass, s0_.resolvedMethod, s0_.directCallNode);
                    }
                }
            }
            // Reached when the direct path is off or no entry matched the receiver klass.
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
                        // A usable entry that already exists is reused, so the same klass is not
                        // cached twice; count0_ ends as the number of entries walked without a
                        // match.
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
                        // This block runs once, and break leaves it early; s0_ stays null if it
                        // exits without adding an entry.
                        CACHED_KLASSES_EQUALS_0: do {
                            if (receiver.getKlass() != (klass)) {
                                break CACHED_KLASSES_EQUALS_0;
                            }
                            Method.MethodVersion resolvedMethod = InvokeInterfaceNode.methodLookup(receiver, resolutionSeed, declaringKlass);
                            Assumption assumption = resolvedMethod.getAssumption();
                            // An assumption that is already invalid is never cached, so the call
                            // falls through to the indirect path.
                            if (Assumption.isValidAssumption(assumption)) {
                                // Caps the cache at five entries: with five entries walked and
                                // none matching, count0_ is 5 and the call goes indirect.
                                if (count0_ < (5)) {
                                    // The new entry takes the current head as its next, so it is
                                    // prepended.
                                    s0_ = super.insert(new CallVirtualDirectData(callVirtualDirectCache));
                                    s0_.cachedKlass = klass;
                                    s0_.resolvedMethod = resolvedMethod;
                                    s0_.directCallNode = s0_.insertAccessor(DirectCallNode.create(resolvedMethod.getMethod().getCallTargetNoInit()));
                                    s0_.assumption = assumption;
                                    callVirtualDirectCache = s0_;
                                    state_0 = state_0 | 0b1;
                                    // The state is published only after the entry is filled and
                                    // linked.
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
            // From here on, the direct path is excluded, the cache is dropped, and bit 0b1 is
            // cleared with the mask 0xfffffffe while bit 0b10 is set.
            exclude_0 = exclude_0 | 0b1 /* add-excluded CallVirtualDirect() */;
            excludeBits = exclude_0;
            callVirtualIndirectNode = this.insert((IndirectCallNode.create()));
            callVirtualDirectCache = null;
            state_0 = state_0 & 0xfffffffe /* remove-state_0 CallVirtualDirect() */;
            state_0 = state_0 | 0b10 /* add-state_0 CallVirtualIndirect() */;
            stateBits = state_0;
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
                // MONOMORPHIC needs a single state bit and at most one cache entry; two or more
                // entries count as POLYMORPHIC.
                if ((s0_ == null || s0_.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Finds t by identity and unlinks it; if t is not in the list, nothing changes. adoptChildren
     * sets the parents again after relinking. When the list becomes empty, bit 0b1 is cleared, so
     * the fast path stops walking it.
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

    public static InvokeInterfaceNode create(Method nodeSeed, int top, int curBCI) {
        return new InvokeInterfaceNodeGen(nodeSeed, top, curBCI);
    }

    @GeneratedBy(InvokeInterfaceNode.class)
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
