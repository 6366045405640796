/*
 * Resolves a pointer from a base pointer and an offset through `doResolve`, which is given an
 * `LLVMForeignReadNode` child. The node has a single specialization; the first call creates the
 * read child while holding the node lock and sets the `doResolve` bit, and later calls reuse that
 * child. `prepareForAOT` creates the read child and prepares it as well. The `Uncached` variant
 * passes the uncached read node instead.
 */
package com.oracle.truffle.llvm.runtime.interop.export;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMForeignVirtualSuperElemPtrNode.class)
public final class LLVMForeignVirtualSuperElemPtrNodeGen extends LLVMForeignVirtualSuperElemPtrNode implements GenerateAOT.Provider {

    private static final Uncached UNCACHED = new Uncached();

    /**
     * Bit 1 = AOT prepared, 2 = doResolve.
     */
    @CompilationFinal private volatile int state;

    /**
     * Created on first specialization or in prepareForAOT, and replaced whenever
     * executeAndSpecialize runs again.
     */
    @Child private LLVMForeignReadNode read;

    private LLVMForeignVirtualSuperElemPtrNodeGen() {
    }

    @Override
    public LLVMPointer execute(final LLVMPointer pointer, final long offset) {
        int stateLocal = state;
        // After AOT preparation, the first call in the interpreter respecializes so that the
        // preset state is reset.
        if (CompilerDirectives.inInterpreter() && (stateLocal & 0b1) != 0 /* is-active AOTPrepared */) {
            return executeAndSpecialize(pointer, offset);
        } else if ((stateLocal & 0b10) != 0 /* is-active doResolve */) {
            return doResolve(pointer, offset, this.read);
        }
        // Reached only before the first specialization or after a reset.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(pointer, offset);
    }

    private LLVMPointer executeAndSpecialize(final LLVMPointer pointer, final long offset) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            if ((state & 0b1) != 0 /* is-active AOTPrepared */) {
                this.resetAOT_();
            }
            int stateLocal = state;
            // A fresh read child is inserted each time, so after an AOT reset the preset child is
            // replaced.
            this.read = super.insert(LLVMForeignReadNodeGen.create());
            state = stateLocal | 0b10 /* add-active doResolve */;
            // The lock is released before doResolve runs, and hasLock=false stops the finally
            // block from unlocking a second time.
            lock.unlock();
            hasLock = false;
            return doResolve(pointer, offset, this.read);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        final int stateLocal = state;
        // With a single specialization, the cost is either UNINITIALIZED or MONOMORPHIC.
        if ((stateLocal & 0b10) == 0 /* is-not-active doResolve */) {
            return NodeCost.UNINITIALIZED;
        }
        return NodeCost.MONOMORPHIC;
    }

    @Override
    public void prepareForAOT(final TruffleLanguage<?> language, final RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int stateLocal = state;
        if ((stateLocal & 0b1) != 0 /* is-active AOTPrepared */) {
            return;
        }
        // The read child is created and prepared too, so the preset doResolve path has a ready
        // child to call.
        this.read = super.insert(LLVMForeignReadNodeGen.create());
        assert NodeUtil.assertRecursion(this.read, 1);
        ((GenerateAOT.Provider) this.read).prepareForAOT(language, root);
        // 0b11 marks the node as AOT prepared and turns on doResolve.
        stateLocal = stateLocal | 0b11 /* add-active AOTPrepared, doResolve */;
        state = stateLocal;
    }

    private void resetAOT_() {
        int stateLocal = state;
        if ((stateLocal & 0b1) == 0) {
            return;
        }
        // The read child is kept, but the next executeAndSpecialize replaces it.
        state = 0 /* remove-active AOTPrepared, doResolve */;
    }

    public static LLVMForeignVirtualSuperElemPtrNode create() {
        return new LLVMForeignVirtualSuperElemPtrNodeGen();
    }

    public static LLVMForeignVirtualSuperElemPtrNode getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(LLVMForeignVirtualSuperElemPtrNode.class)
    private static final class Uncached extends LLVMForeignVirtualSuperElemPtrNode {

        @Override
        @TruffleBoundary
        public LLVMPointer execute(final LLVMPointer pointer, final long offset) {
            // The uncached read node lets doResolve run with no node state.
            return doResolve(pointer, offset, LLVMForeignReadNodeGen.getUncached());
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
