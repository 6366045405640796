/*
 * Runs doPointer, the single specialization, on receivers that LLVMTypes recognises as pointers,
 * passing the method index, the arguments, a foreign read node and an interop library. Both
 * children are created under the node lock the first time a pointer receiver arrives, and later
 * calls reuse them without locking. Bit 0b1 of specializationState marks preparation by
 * prepareForAOT, and bit 0b10 marks doPointer as active. Any other receiver ends in
 * UnsupportedSpecializationException. The Uncached variant applies the same check on each call and
 * uses uncached nodes.
 */
package com.oracle.truffle.llvm.runtime.interop.access;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.interop.export.LLVMForeignReadNode;
import com.oracle.truffle.llvm.runtime.interop.export.LLVMForeignReadNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMInteropVtableAccessNode.class)
@SuppressWarnings({"unused", "hiding", "static-method"})
public final class LLVMInteropVtableAccessNodeGen extends LLVMInteropVtableAccessNode implements GenerateAOT.Provider {

    // Shared, non-adoptable instance returned by getUncached.
    private static final LLVMInteropVtableAccessNodeGen.Uncached UNCACHED = new LLVMInteropVtableAccessNodeGen.Uncached();

    // Supplies dispatched libraries with a limit of 5 and the uncached library used by Uncached.
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    // Written only under the node lock and read without it in execute, hence volatile.
    @CompilerDirectives.CompilationFinal private volatile int specializationState;

    // The read and interop children are set together when doPointer is activated and are shared by
    // every later call.
    @Node.Child private LLVMForeignReadNode read;

    @Node.Child private InteropLibrary interop;

    private LLVMInteropVtableAccessNodeGen() {
    }

    @Override
    Object execute(Object receiver, long methodIndex, Object[] arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
        int state = specializationState;
        // While marked by prepareForAOT, interpreted calls go through executeAndSpecialize so the
        // mark is cleared before any specialization.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active prepareForAOT(TruffleLanguage<?>, RootNode) */) {
            return executeAndSpecialize(receiver, methodIndex, arguments);
        }
        if ((state & 0b10) != 0 /* is-active doPointer(LLVMPointer, long, Object[], LLVMForeignReadNode, InteropLibrary) */) {
            // The only guard is the pointer check; a non-pointer receiver falls through even once
            // doPointer is active.
            if (LLVMTypes.isPointer(receiver)) {
                LLVMPointer receiver_ = LLVMTypes.asPointer(receiver);
                return doPointer(receiver_, methodIndex, arguments, read, interop);
            }
        }
        // Invalidates compiled code that assumed the current state, then specializes or fails
        // under the lock.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(receiver, methodIndex, arguments);
    }

    private Object executeAndSpecialize(Object receiver, long methodIndex, Object[] arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // resetAOT_ zeroes the whole state, so the doPointer bit is set again below.
            if ((specializationState & 0b1) != 0 /* is-active prepareForAOT(TruffleLanguage<?>, RootNode) */) {
                this.resetAOT_();
            }
            int state = specializationState;
            if (LLVMTypes.isPointer(receiver)) {
                LLVMPointer receiver_ = LLVMTypes.asPointer(receiver);
                // Each pass through here creates new children, replacing any earlier read and
                // interop nodes.
                read = this.insert(LLVMForeignReadNodeGen.create());
                interop = this.insert(INTEROP_LIBRARY_.createDispatched(5));
                state = state | 0b10 /* add-active doPointer(LLVMPointer, long, Object[], LLVMForeignReadNode, InteropLibrary) */;
                specializationState = state;
                lock.unlock();
                hasLock = false;
                return doPointer(receiver_, methodIndex, arguments, read, interop);
            }
            // Non-pointer receivers have no specialization; the node array holds one null per
            // execute parameter.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, receiver, methodIndex, arguments);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = specializationState;
        // With only one specialization, the cost is either uninitialized or monomorphic.
        if ((state & 0b10) == 0 /* is-not-active doPointer(LLVMPointer, long, Object[], LLVMForeignReadNode, InteropLibrary) */) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // The caller must hold the node lock for an adoptable node; repeated calls leave the state
        // unchanged.
        assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = specializationState;
        if ((state & 0b1) != 0 /* is-active prepareForAOT(TruffleLanguage<?>, RootNode) */) {
            return;
        }
        state = state | 0b1 /* add-active prepareForAOT(TruffleLanguage<?>, RootNode) */;
        specializationState = state;
    }

    // Clears every bit, not only the preparation mark, when that mark is set.
    private void resetAOT_() {
        int state = specializationState;
        if ((state & 0b1) == 0 /* is-not-active prepareForAOT(TruffleLanguage<?>, RootNode) */) {
            return;
        }
        state = 0 /* remove-active prepareForAOT(TruffleLanguage<?>, RootNode) */;
        specializationState = state;
    }

    public static LLVMInteropVtableAccessNode create() {
        return new LLVMInteropVtableAccessNodeGen();
    }

    public static LLVMInteropVtableAccessNode getUncached() {
        return LLVMInteropVtableAccessNodeGen.UNCACHED;
    }

    @GeneratedBy(LLVMInteropVtableAccessNode.class)
    private static final class Uncached extends LLVMInteropVtableAccessNode {

        /**
         * Does the same pointer check on each call with uncached nodes; the boundary annotation
         * keeps it out of compiled code.
         */
        @CompilerDirectives.TruffleBoundary
        @Override
        Object execute(Object receiver, long methodIndex, Object[] arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
            if (LLVMTypes.isPointer(receiver)) {
                LLVMPointer receiver_ = LLVMTypes.asPointer(receiver);
                return doPointer(receiver_, methodIndex, arguments, LLVMForeignReadNodeGen.getUncached(), LLVMInteropVtableAccessNodeGen.INTEROP_LIBRARY_.getUncached());
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, receiver, methodIndex, arguments);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        /**
         * Never adoptable, so the shared instance cannot be placed in a tree.
         */
        @Override
        public boolean isAdoptable() {
            return false;
        }

    }

}
