/*
 * Invokes a method of a class-typed LLVM object, choosing between a virtual call through the
 * vtable and a direct non-virtual call by testing vtableOffset with isVirtual. Virtual calls are
 * first served by a list of at most three per-type cache entries, each with its own interop
 * library, vtable access node and the type's vtable access names. A fourth type switches the node
 * to one generic virtual path, after which the list is discarded and excluded. The state and
 * exclude bit sets are changed only under the node lock in executeAndSpecialize and read without
 * it in execute. The Uncached variant skips the per-type list and picks the generic virtual or the
 * non-virtual path on each call.
 */
package com.oracle.truffle.llvm.runtime.interop.access;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnknownIdentifierException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMInteropMethodInvokeNode.class)
public final class LLVMInteropMethodInvokeNodeGen extends LLVMInteropMethodInvokeNode implements GenerateAOT.Provider {

    private static final Uncached UNCACHED = new Uncached();
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bit 0 marks AOT preparation, bit 1 the per-type cached virtual path, bit 2 the generic
     * virtual path and bit 3 the non-virtual path.
     */
    @CompilationFinal private volatile int state;
    /**
     * Bit 0 set means the per-type cached path is never added again; only resetAOT clears it.
     */
    @CompilationFinal private volatile int exclude;
    /**
     * Head of the per-type list; new entries go in front, so the most recently added type is
     * checked first.
     */
    @Child private VirtualCallCachedData virtualCallCached_cache;
    @Child private InteropLibrary virtualCall_interop_;
    @Child private LLVMInteropVtableAccessNode virtualCall_vtableAccessNode_;
    @Child private LLVMInteropNonvirtualCallNode nonvirtualCall_call_;

    private LLVMInteropMethodInvokeNodeGen() {
    }

    /**
     * The loop over the cache list is unrolled in compiled code; it stays short because at most
     * three entries are ever added.
     */
    @ExplodeLoop
    @Override
    Object execute(LLVMPointer base, String functionName, LLVMInteropType.Clazz targetType, LLVMInteropType.Method method, long vtableOffset, Object[] arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException, UnknownIdentifierException {
        int state_ = state;
        if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT-prepared */) {
            return executeAndSpecialize(base, functionName, targetType, method, vtableOffset, arguments);
        }
        if ((state_ & 0b1110) != 0 /* is-active VirtualCallCached || VirtualCall || NonvirtualCall */) {
            if ((state_ & 0b10) != 0 /* is-active VirtualCallCached(InteropLibrary, Clazz, String[], LLVMInteropVtableAccessNode) */ && isVirtual(vtableOffset)) {
                VirtualCallCachedData s1_ = this.virtualCallCached_cache;
                while (s1_ != null) {
                    // Entries match on the identity of the Clazz object, so two equal but distinct
                    // type objects take separate entries.
                    if ((targetType == s1_.typeHash_)) {
                        return doVirtualCallCached(base, functionName, targetType, method, vtableOffset, arguments, s1_.interop_, s1_.typeHash_, s1_.vtableHelpNames_, s1_.vtableAccessNode_);
                    }
                    s1_ = s1_.next_;
                }
            }
            // Takes any virtual call once bit 2 is set; bit 1 is cleared in the same write, so the
            // list is no longer consulted then.
            if ((state_ & 0b100) != 0 /* is-active VirtualCall(InteropLibrary, LLVMInteropVtableAccessNode) */ && isVirtual(vtableOffset)) {
                return doVirtualCall(base, functionName, targetType, method, vtableOffset, arguments, virtualCall_interop_, virtualCall_vtableAccessNode_);
            }
            if ((state_ & 0b1000) != 0 /* is-active NonvirtualCall(LLVMInteropNonvirtualCallNode) */ && !isVirtual(vtableOffset)) {
                return doNonvirtualCall(base, functionName, targetType, method, vtableOffset, arguments, nonvirtualCall_call_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(base, functionName, targetType, method, vtableOffset, arguments);
    }

    private Object executeAndSpecialize(LLVMPointer base, String functionName, LLVMInteropType.Clazz targetType, LLVMInteropType.Method method, long vtableOffset, Object[] arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException, UnknownIdentifierException {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state_ = state;
            if ((state_ & 0b1) != 0 /* is-active AOT-prepared */) {
                resetAOT();
            }
            state_ = state;
            int exclude_ = exclude;
            // The per-type path is considered only until a switch to the generic path excludes it.
            if (exclude_ == 0 /* is-not-excluded VirtualCallCached */) {
                if (isVirtual(vtableOffset)) {
                    {
                        // count8_ counts the entries passed while searching, so a full list is
                        // recognised without a separate size field.
                        int count8_ = 0;
                        VirtualCallCachedData s1_ = this.virtualCallCached_cache;
                        if ((state_ & 0b10) != 0 /* is-active VirtualCallCached(InteropLibrary, Clazz, String[], LLVMInteropVtableAccessNode) */) {
                            while (s1_ != null) {
                                if ((targetType == s1_.typeHash_)) {
                                    break;
                                }
                                s1_ = s1_.next_;
                                count8_++;
                            }
                        }
                        if (s1_ == null) {
                            {
                                // With entries for types A, B and C, a call for type D finds no
                                // match after count8_ reaches 3, so s1_ stays null and control
                                // falls to the generic virtual path below.
                                if (count8_ < (3)) {
                                    // The constructor takes the current head as next_, so the new
                                    // entry is prepended and older entries stay reachable.
                                    s1_ = super.insert(new VirtualCallCachedData(virtualCallCached_cache));
                                    s1_.interop_ = s1_.insertAccessor(INTEROP_LIBRARY_.createDispatched(5));
                                    s1_.typeHash_ = targetType;
                                    s1_.vtableHelpNames_ = targetType.getVtableAccessNames();
                                    s1_.vtableAccessNode_ = s1_.insertAccessor(LLVMInteropVtableAccessNode.create());
                                    // Orders the stores into the new entry before
                                    // virtualCallCached_cache makes it visible to readers without
                                    // the lock.
                                    MemoryFence.storeStore();
                                    this.virtualCallCached_cache = s1_;
                                    state = state_ = state_ | 0b10 /* add-active VirtualCallCached(InteropLibrary, Clazz, String[], LLVMInteropVtableAccessNode) */;
                                }
                            }
                        }
                        if (s1_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return doVirtualCallCached(base, functionName, targetType, method, vtableOffset, arguments, s1_.interop_, s1_.typeHash_, s1_.vtableHelpNames_, s1_.vtableAccessNode_);
                        }
                    }
                }
            }
            if (isVirtual(vtableOffset)) {
                this.virtualCall_interop_ = super.insert(INTEROP_LIBRARY_.createDispatched(5));
                this.virtualCall_vtableAccessNode_ = super.insert(LLVMInteropVtableAccessNode.create());
                // Switching to the generic path excludes the per-type path, drops the whole list
                // and replaces bit 1 with bit 2 in a single state write; the mask clears only bit
                // 1.
                this.exclude = exclude_ = exclude_ | 0b1 /* add-excluded VirtualCallCached */;
                this.virtualCallCached_cache = null;
                state = state_ = ((state_ & 0b11111111111111111111111111111101) /* remove-active VirtualCallCached(InteropLibrary, Clazz, String[], LLVMInteropVtableAccessNode) */ | 0b100) /* add-active VirtualCall(InteropLibrary, LLVMInteropVtableAccessNode) */;
                // The lock is released before the call proceeds, so other threads can specialize
                // this node meanwhile; hasLock stops the finally block from unlocking again.
                lock.unlock();
                hasLock = false;
                return doVirtualCall(base, functionName, targetType, method, vtableOffset, arguments, this.virtualCall_interop_, this.virtualCall_vtableAccessNode_);
            }
            if (!isVirtual(vtableOffset)) {
                // The non-virtual path needs one child, shared by all target types.
                this.nonvirtualCall_call_ = super.insert(LLVMInteropNonvirtualCallNode.create());
                state = state_ = state_ | 0b1000 /* add-active NonvirtualCall(LLVMInteropNonvirtualCallNode) */;
                lock.unlock();
                hasLock = false;
                return doNonvirtualCall(base, functionName, targetType, method, vtableOffset, arguments, this.nonvirtualCall_call_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null, null}, new Object[] {base, functionName, targetType, method, vtableOffset, arguments});
        } finally {
            // The lock is still held here only when child creation threw or the final exception
            // was raised.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = this.state;
        if ((state & 0b1110) == 0b0) {
            // MONOMORPHIC also needs a per-type list of at most one entry, so a single active bit
            // 1 with two cached types counts as POLYMORPHIC.
            return NodeCost.UNINITIALIZED;
        } else if ((state & 0b1110 & ((state & 0b1110) - 1)) == 0) {
            VirtualCallCachedData s0_ = this.virtualCallCached_cache;
            if (s0_ == null || (s0_.next_) == null) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_ = state;
        if ((state_ & 0b1) != 0 /* is-active AOT-prepared */) {
            return;
        }
        // Ahead of time only the non-virtual path is set up, creating its child and preparing that
        // child in turn; the virtual paths are left to run-time specialization.
        this.nonvirtualCall_call_ = super.insert(LLVMInteropNonvirtualCallNode.create());
        assert NodeUtil.assertRecursion(this.nonvirtualCall_call_, 1);
        ((GenerateAOT.Provider) this.nonvirtualCall_call_).prepareForAOT(language, root);
        state = state_ = state_ | 0b1001 /* add-active AOT-prepared, NonvirtualCall(LLVMInteropNonvirtualCallNode) */;
    }

    private void resetAOT() {
        int state_ = state;
        if ((state_ & 0b1) == 0 /* is-not active AOT-prepared */) {
            return;
        }
        // Clearing exclude as well lets a prepared node use the per-type virtual cache again after
        // its first real call.
        this.state = 0b0;
        this.exclude = 0b0;
    }

    public static LLVMInteropMethodInvokeNode create() {
        return new LLVMInteropMethodInvokeNodeGen();
    }

    public static LLVMInteropMethodInvokeNode getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(LLVMInteropMethodInvokeNode.class)
    private static final class VirtualCallCachedData extends Node {

        /**
         * next_ is a child, so each entry in the chain is adopted under the entry before it.
         */
        @Child VirtualCallCachedData next_;
        @Child InteropLibrary interop_;
        /**
         * Compared by identity in execute; being compilation-final lets compiled code treat it as
         * a constant.
         */
        @CompilationFinal LLVMInteropType.Clazz typeHash_;
        /**
         * dimensions = 1 makes the array elements compilation-final too, not just the reference.
         */
        @CompilationFinal(dimensions = 1) String[] vtableHelpNames_;
        @Child LLVMInteropVtableAccessNode vtableAccessNode_;

        VirtualCallCachedData(VirtualCallCachedData next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T n) {
            return super.insert(n);
        }

    }

    @GeneratedBy(LLVMInteropMethodInvokeNode.class)
    private static final class Uncached extends LLVMInteropMethodInvokeNode {

        /**
         * Under the boundary each call picks a path anew; virtual calls always take the generic
         * path, never a per-type entry.
         */
        @TruffleBoundary
        @Override
        Object execute(LLVMPointer base, String functionName, LLVMInteropType.Clazz targetType, LLVMInteropType.Method method, long vtableOffset, Object[] arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException, UnknownIdentifierException {
            if (isVirtual(vtableOffset)) {
                return doVirtualCall(base, functionName, targetType, method, vtableOffset, arguments, INTEROP_LIBRARY_.getUncached(), LLVMInteropVtableAccessNodeGen.getUncached());
            }
            if (!isVirtual(vtableOffset)) {
                return doNonvirtualCall(base, functionName, targetType, method, vtableOffset, arguments, LLVMInteropNonvirtualCallNodeGen.getUncached());
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null, null}, new Object[] {base, functionName, targetType, method, vtableOffset, arguments});
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        @Override
        public boolean isAdoptable() {
            return false;
        }
    }
}
