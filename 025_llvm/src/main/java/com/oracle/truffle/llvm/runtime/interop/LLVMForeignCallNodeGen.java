/*
 * Dispatches a call of an LLVM function descriptor with foreign arguments through a node that
 * specializes itself. executeCall first tries the forms recorded in stateBits: a linked list of up
 * to three direct-call entries keyed by descriptor identity and argument count, then a single
 * indirect-call entry. On a miss it leaves compiled code, and executeAndSpecialize, holding the
 * node's lock, either adds a direct entry or switches the node permanently to the indirect form,
 * which it records in excludeBits. A shared uncached instance serves callers that need no node
 * state.
 */
package com.oracle.truffle.llvm.runtime.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.IndirectCallNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.LLVMFunctionDescriptor;
import com.oracle.truffle.llvm.runtime.LLVMGetStackNode;
import com.oracle.truffle.llvm.runtime.LLVMGetStackNodeGen;
import com.oracle.truffle.llvm.runtime.memory.LLVMThreadingStack;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMForeignCallNode.class)
public final class LLVMForeignCallNodeGen extends LLVMForeignCallNode {

    /**
     * Single shared instance returned by getUncached; Uncached declares no fields, so one object
     * serves every caller.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Bit 0b1 marks the direct-call list as active and bit 0b10 the indirect call; 0 means nothing
     * has been specialized yet. Because the field is compilation-final, compiled code treats it as
     * a constant and must be invalidated before it changes.
     */
    @CompilerDirectives.CompilationFinal private int stateBits;
    /**
     * Bit 0b1 is set once the direct-call list has overflowed; after that no direct entry is built
     * again.
     */
    @CompilerDirectives.CompilationFinal private int excludeBits;

    /**
     * Head of the direct-call list; new entries are prepended, so the newest descriptor and length
     * pair is tried first.
     */
    @Child private CallDirectCachedData directCache;
    @Child private CallIndirectData indirectCache;

    private LLVMForeignCallNodeGen() {
    }

    /**
     * The loop over direct entries is fully unrolled in compiled code, which stays bounded because
     * the list never grows past three entries.
     */
    @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
    public Object executeCall(final LLVMFunctionDescriptor function, final Object[] arguments) throws ArityException, UnsupportedTypeException {
        int stateBitsLocal;
        stateBitsLocal = this.stateBits;
        if (stateBitsLocal != 0 /* only active if at least one specialization is active */) {
            // *** evaluate the guards of the active specializations
            if ((stateBitsLocal & 0b1 /* is active callDirectCached(LLVMFunctionDescriptor, Object[], LLVMFunctionDescriptor, DirectCallNode, PackForeignArgumentsNode, int, LLVMDataEscapeNode, LLVMThreadingStack, LLVMGetStackNode) */) != 0) {
                for (CallDirectCachedData s = this.directCache; s != null; s = s.next) {
                    // A match needs the same descriptor reference and the exact argument count, so
                    // one function called with 2 and with 3 arguments takes two entries, each with
                    // a pack node sized for its count.
                    if (function == s.cachedFunction //
                        && s.cachedLength == arguments.length) {
                        return callDirectCached(function, arguments, s.cachedFunction, s.callNode, s.packNode, s.cachedLength, s.prepareValueForEscape, s.threadingStack, s.getStack);
                    }
                }
            }
            // With bit 0b10 set, bit 0b1 has already been cleared and the list dropped, so this
            // single entry handles every descriptor and length.
            if ((stateBitsLocal & 0b10 /* is active callIndirect(LLVMFunctionDescriptor, Object[], IndirectCallNode, LLVMDataEscapeNode, LLVMGetStackNode) */) != 0) {
                CallIndirectData s = this.indirectCache;
                if (s != null) {
                    return LLVMForeignCallNode.callIndirect(function, arguments, s.callNode, s.prepareValueForEscape, s.getStack);
                }
            }
        }
        // Any miss means the node is about to change, so compiled code that relied on the current
        // compilation-final state is discarded before specializing.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(function, arguments);
    }

    private Object executeAndSpecialize(final LLVMFunctionDescriptor function, final Object[] arguments) throws ArityException, UnsupportedTypeException {
        // The lock serializes specialization so that two threads cannot both grow the list or
        // switch modes at once; the state is re-read under the lock because another thread may
        // have specialized in between.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int stateBitsLocal;
            int exclude;
            stateBitsLocal = this.stateBits;
            exclude = this.excludeBits;
            if (exclude == 0 /* is not excluded yet */) {
                {
                    int cachedCount_ = 0;
                    CallDirectCachedData s = this.directCache;
                    if ((stateBitsLocal & 0b1 /* is-active callDirectCached(LLVMFunctionDescriptor, Object[], LLVMFunctionDescriptor, DirectCallNode, PackForeignArgumentsNode, int, LLVMDataEscapeNode, LLVMThreadingStack, LLVMGetStackNode) */) != 0) {
                        // Walks to a matching entry and counts the entries skipped; with no match,
                        // cachedCount_ ends equal to the list length.
                        while (s != null && (function != s.cachedFunction || s.cachedLength != arguments.length)) {
                            s = s.next;
                            cachedCount_++;
                        }
                    }
                    // Example: with entries for (f,1), (g,2) and (h,0), a call of (k,1) leaves
                    // cachedCount_ at 3, so no entry is added and control reaches the switch to
                    // indirect calls below.
                    if (s == null //
                        && cachedCount_ < 3) {
                        s = super.insert(new CallDirectCachedData(directCache));
                        s.cachedFunction = function;
                        s.callNode = s.insertAccessor((DirectCallNode.create(LLVMForeignCallNode.getCallTarget(s.cachedFunction))));
                        s.packNode = s.insertAccessor((createFastPackArguments(s.cachedFunction, arguments.length)));
                        s.cachedLength = arguments.length;
                        s.prepareValueForEscape = s.insertAccessor((LLVMDataEscapeNode.create()));
                        // The threading stack is read once, from the context of the cached
                        // descriptor, when the entry is built.
                        s.threadingStack = s.cachedFunction.getContext().getThreadingStack();
                        s.getStack = s.insertAccessor((LLVMGetStackNode.create()));
                        // Every field of the entry is filled before the list head and then
                        // stateBits are updated.
                        this.directCache = s;
                        stateBitsLocal = stateBitsLocal | 0b1 /* add-active callDirectCached(LLVMFunctionDescriptor, Object[], LLVMFunctionDescriptor, DirectCallNode, PackForeignArgumentsNode, int, LLVMDataEscapeNode, LLVMThreadingStack, LLVMGetStackNode) */;
                        this.stateBits = stateBitsLocal;
                    }
                }
                if (s != null) {
                    // The lock is released before the call runs, so the callee does not execute
                    // under it; clearing hasLock keeps the finally block from unlocking a second
                    // time.
                    lock.unlock();
                    hasLock = false;
                    return callDirectCached(function, arguments, s.cachedFunction, s.callNode, s.packNode, s.cachedLength, s.prepareValueForEscape, s.threadingStack, s.getStack);
                }
            }
            {
                // Switch to indirect calls: the direct list is dropped and excluded for good, and
                // from then on one IndirectCallNode serves every descriptor and argument count.
                CallIndirectData s = super.insert(new CallIndirectData());
                s.callNode = s.insertAccessor((IndirectCallNode.create()));
                s.prepareValueForEscape = s.insertAccessor((LLVMDataEscapeNode.create()));
                s.getStack = s.insertAccessor((LLVMGetStackNode.create()));
                this.indirectCache = s;
                this.excludeBits = exclude = exclude | 0b1 /* add-excluded callDirectCached(LLVMFunctionDescriptor, Object[], LLVMFunctionDescriptor, DirectCallNode, PackForeignArgumentsNode, int, LLVMDataEscapeNode, LLVMThreadingStack, LLVMGetStackNode) */;
                this.directCache = null;
                stateBitsLocal = stateBitsLocal & ~0b1 /* remove-active callDirectCached(LLVMFunctionDescriptor, Object[], LLVMFunctionDescriptor, DirectCallNode, PackForeignArgumentsNode, int, LLVMDataEscapeNode, LLVMThreadingStack, LLVMGetStackNode) */;
                this.stateBits = stateBitsLocal = stateBitsLocal | 0b10 /* add-active callIndirect(LLVMFunctionDescriptor, Object[], IndirectCallNode, LLVMDataEscapeNode, LLVMGetStackNode) */;
                lock.unlock();
                hasLock = false;
                return LLVMForeignCallNode.callIndirect(function, arguments, s.callNode, s.prepareValueForEscape, s.getStack);
            }
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Returns UNINITIALIZED before any specialization, MONOMORPHIC when exactly one state bit is
     * set and the direct list holds at most one entry, and POLYMORPHIC otherwise. The single-bit
     * test works like this: 0b10 & 0b01 is 0, so one bit passes, while 0b11 & 0b10 is 0b10, so two
     * bits fail.
     */
    public NodeCost getCost() {
        int sb = this.stateBits;
        if (sb == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if ((sb & (sb - 1)) == 0 /* is-single-active  */) {
                CallDirectCachedData s0_ = this.directCache;
                if ((s0_ == null || s0_.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * One direct-call entry: the descriptor and argument count it was built for, plus the call,
     * pack, escape and stack nodes made for that pair; next links to the older entry.
     */
    @GeneratedBy(LLVMForeignCallNode.class)
    private static final class CallDirectCachedData extends Node {

        @Child CallDirectCachedData next;
        @CompilerDirectives.CompilationFinal LLVMFunctionDescriptor cachedFunction;
        @Child DirectCallNode callNode;
        @Child PackForeignArgumentsNode packNode;
        @CompilerDirectives.CompilationFinal int cachedLength;
        @Child LLVMDataEscapeNode prepareValueForEscape;
        @CompilerDirectives.CompilationFinal LLVMThreadingStack threadingStack;
        @Child LLVMGetStackNode getStack;

        /**
         * Takes the current list head, so the new entry is placed in front of it.
         */
        CallDirectCachedData(CallDirectCachedData next0) {
            this.next = next0;
        }

        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        /**
         * Lets the outer node adopt a child into this entry, so that the entry becomes the child's
         * parent.
         */
        @SuppressWarnings("unchecked")
        private <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }

    /**
     * Holds the nodes of the indirect-call form, which serves any descriptor and argument count.
     */
    @GeneratedBy(LLVMForeignCallNode.class)
    private static final class CallIndirectData extends Node {

        @Child IndirectCallNode callNode;
        @Child LLVMDataEscapeNode prepareValueForEscape;
        @Child LLVMGetStackNode getStack;

        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        private <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }

    /**
     * Form used without a node tree: each call fetches uncached call, escape and stack nodes and
     * runs behind a boundary; it refuses adoption and reports MEGAMORPHIC.
     */
    @GeneratedBy(LLVMForeignCallNode.class)
    private static final class Uncached extends LLVMForeignCallNode {

        @CompilerDirectives.TruffleBoundary
        public Object executeCall(LLVMFunctionDescriptor function, Object[] arguments) throws ArityException, UnsupportedTypeException {
            return LLVMForeignCallNode.callIndirect(function, arguments, IndirectCallNode.getUncached(), LLVMDataEscapeNodeGen.getUncached(), LLVMGetStackNodeGen.getUncached());
        }

        @Override
        public boolean isAdoptable() {
            return false;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

    }
    /**
     * Each call returns a new node whose state bits start at 0, so its first executeCall
     * specializes it.
     */
    public static LLVMForeignCallNode create() {
        return new LLVMForeignCallNodeGen();
    }

    public static LLVMForeignCallNode getUncached() {
        return UNCACHED;
    }
}
