/*
 * Dispatches a method-handle basic invoke to its target Method. Each call either hits a chain of
 * at most five cached direct call nodes, one per inlinable target, or goes through one shared
 * indirect call node. executeCall tests the state bits on the fast path. On any miss it leaves
 * compiled code and calls executeAndSpecialize, which holds the node lock while it either grows
 * the cache or switches for good to the indirect path. getCost reports the shape that results.
 */
package com.oracle.truffle.espresso.nodes.methodhandle;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.IndirectCallNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.espresso.impl.Method;

import java.util.concurrent.locks.Lock;

@GeneratedBy(MHInvokeBasicNode.class)
public final class MHInvokeBasicNodeGen extends MHInvokeBasicNode {

    /**
     * Active-path bits: bit 0 means direct cache in use, bit 1 means indirect call in use; 0 means
     * no call has been specialized yet.
     */
    @CompilationFinal private volatile int state;
    /**
     * Bit 0 set means the direct path has been abandoned and must not be rebuilt.
     */
    @CompilationFinal private volatile int exclude;
    /**
     * Head of the singly linked cache list; the newest entry comes first.
     */
    @Child private MHInvokeBasicNodeGen.DirectCallData directCache;
    @Child private IndirectCallNode indirectCallNode;

    private MHInvokeBasicNodeGen(Method method) {
        super(method);
    }

    @Override
    @ExplodeLoop
    protected Object executeCall(Object[] arguments, Method target) {
        // Reads the volatile field once so every check below uses the same snapshot.
        int state_ = state;
        if (state_ != 0 /* is-not Uninitialized */) {
            if ((state_ & 0b1) != 0 /* is-active executeCallDirect(Object[], Method, Method, DirectCallNode) */) {
                assert inliningEnabled();
                MHInvokeBasicNodeGen.DirectCallData s1_ = directCache;
                // The loop is unrolled in compiled code, so each cached target becomes its own
                // guarded direct call.
                while (s1_ != null) {
                    if (MHInvokeBasicNode.canInline(target, s1_.cachedTarget)) {
                        return executeCallDirect(arguments, target, s1_.cachedTarget, s1_.directCallNode);
                    }
                    s1_ = s1_.next;
                }
            }
            if ((state_ & 0b10) != 0 /* is-active executeCallIndirect(Object[], Method, IndirectCallNode) */) {
                return executeCallIndirect(arguments, target, indirectCallNode);
            }
        }
        // Specialization changes the node tree, so compiled code built on the old tree must be
        // discarded.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arguments, target);
    }

    private Object executeAndSpecialize(Object[] arguments, Method target) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state_ = state;
            int exclude_ = exclude;
            // The direct path is only tried while it has not been excluded and inlining is
            // enabled.
            if ((exclude_ & 0b1) == 0 /* is-not executeCallDirect_DISABLED */ && inliningEnabled()) {
                int count1_ = 0;
                MHInvokeBasicNodeGen.DirectCallData s1_ = directCache;
                if ((state_ & 0b1) != 0 /* is-active executeCallDirect(Object[], Method, Method, DirectCallNode) */) {
                    // Rescans under the lock, since another thread may have added a matching
                    // entry; count1_ counts the entries that did not match.
                    while (s1_ != null && !MHInvokeBasicNode.canInline(target, s1_.cachedTarget)) {
                        s1_ = s1_.next;
                        count1_++;
                    }
                }
                if (s1_ == null) {
                    Method target1 = target;
                    // With five cached entries and a new target, count1_ reaches 5, so no entry is
                    // added and control falls through to the indirect path.
                    if (MHInvokeBasicNode.canInline(target, target1) && count1_ < (5)) {
                        // The new entry links to the old head, so it is prepended.
                        s1_ = super.insert(new MHInvokeBasicNodeGen.DirectCallData(directCache));
                        s1_.cachedTarget = target1;
                        s1_.directCallNode = s1_.insertChild(DirectCallNode.create(target.getCallTarget()));
                        directCache = s1_;
                        state = state_ = state_ | 0b1;
                    }
                }
                if (s1_ != null) {
                    // Releases the lock before the call so it is not held while the target runs.
                    lock.unlock();
                    hasLock = false;
                    return executeCallDirect(arguments, target, s1_.cachedTarget, s1_.directCallNode);
                }
            }
            // Moves to the indirect path for good: the direct flag is excluded, the cache is
            // dropped, and the state goes, for example, from 0b1 to 0b10.
            indirectCallNode = super.insert((IndirectCallNode.create()));
            exclude = exclude_ = exclude_ | 0b1 /* add-excluded-flag executeCallDirect_DISABLED */;
            directCache = null;
            state = state_ = (state_ & 0xfffffffe /* remove-active-flag executeCallDirect(Object[], Method, Method, DirectCallNode) */) | 0b10 /* add-active-flag executeCallIndirect(Object[], Method, IndirectCallNode) */;
            lock.unlock();
            hasLock = false;
            return executeCallIndirect(arguments, target, indirectCallNode);
        } finally {
            // Unlocks only if an earlier path has not already done so, which covers exceptions
            // thrown while nodes are created or inserted.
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
            // True when exactly one path bit is set; with the direct path, the node is monomorphic
            // only while the cache holds at most one entry.
            if ((state_ & (state_ - 1)) == 0 /* is-single-active */) {
                MHInvokeBasicNodeGen.DirectCallData s1_ = directCache;
                if (s1_ == null || s1_.next == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * One cache entry, holding the target it matches and the direct call node bound to that
     * target's call target.
     */
    @GeneratedBy(MHInvokeBasicNode.class)
    private static final class DirectCallData extends Node {

        @Child MHInvokeBasicNodeGen.DirectCallData next;
        @CompilationFinal Method cachedTarget;
        @Child DirectCallNode directCallNode;

        DirectCallData(MHInvokeBasicNodeGen.DirectCallData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        /**
         * Gives the outer class access to insert, so the direct call node is adopted as a child of
         * this entry.
         */
        @SuppressWarnings("unchecked")
        <T extends Node> T insertChild(T n) {
            return super.insert(n);
        }
    }

    public static MHInvokeBasicNode create(Method method) {
        return new MHInvokeBasicNodeGen(method);
    }

}
