/*
 * Specializing implementation of FstatNode with one case, taking a Long descriptor and any LLVM
 * pointer as the stat buffer. Two child store nodes, for 32-bit and 64-bit writes, are created
 * when the node specializes and passed to doFstat on each call. state uses bit 0 for AOT
 * preparation and bit 1 for the active case. It changes only under the node lock but is read
 * without it on the fast path.
 */
package com.oracle.truffle.llvm.syscall;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI32StoreNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI64StoreNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(FstatNode.class)
public final class FstatNodeGen extends FstatNode implements GenerateAOT.Provider {

    /**
     * Null until executeAndSpecialize or prepareForAOT inserts it. The fast path uses these fields
     * only once bit 1 is set, which happens after both are assigned.
     */
    @Node.Child private LLVMI32StoreNode.LLVMI32OffsetStoreNode store32Node;
    @Node.Child private LLVMI64StoreNode.LLVMI64OffsetStoreNode store64Node;

    /**
     * Volatile because it is written under the lock and read without it by the execute methods.
     */
    @CompilerDirectives.CompilationFinal private volatile int state;

    private FstatNodeGen() {
    }

    @Override
    public Object executeGeneric(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value) {
        int state = this.state;
        // After AOT preparation, the first interpreted call resets the state and respecializes
        // with the real arguments.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return executeAndSpecialize(arg0Value, arg1Value);
        }
        // Only the descriptor and buffer arguments are used; the other four are ignored.
        if ((state & 0b10) != 0) {
            if (arg0Value instanceof Long) {
                long arg0Value_ = (long) arg0Value;
                if (LLVMTypes.isPointer(arg1Value)) {
                    LLVMPointer arg1Value_ = LLVMTypes.asPointer(arg1Value);
                    return doFstat(arg0Value_, arg1Value_, store32Node, store64Node);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value);
    }

    @Override
    public long executeLong(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value) {
        int state = this.state;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return executeAndSpecialize(arg0Value, arg1Value);
        }
        if ((state & 0b10) != 0) {
            if (arg0Value instanceof Long) {
                long arg0Value_ = (long) arg0Value;
                if (LLVMTypes.isPointer(arg1Value)) {
                    LLVMPointer arg1Value_ = LLVMTypes.asPointer(arg1Value);
                    return doFstat(arg0Value_, arg1Value_, store32Node, store64Node);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value);
    }

    private long executeAndSpecialize(Object arg0Value, Object arg1Value) {
        // The lock guards child insertion and state updates. hasLock tells the finally block
        // whether it must still release the lock.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            if ((state & 0b1) != 0) {
                reset();
            }
            int state = this.state;
            int oldState = state;
            if (arg0Value instanceof Long) {
                long arg0Value_ = (long) arg0Value;
                if (LLVMTypes.isPointer(arg1Value)) {
                    LLVMPointer arg1Value_ = LLVMTypes.asPointer(arg1Value);
                    // Every successful specialization creates and adopts new store nodes,
                    // replacing any assigned earlier, for example during AOT preparation.
                    this.store32Node = super.insert((LLVMI32StoreNode.LLVMI32OffsetStoreNode.create()));
                    this.store64Node = super.insert((LLVMI64StoreNode.LLVMI64OffsetStoreNode.create()));
                    this.state = state = oldState | 0b10; /* Activate state: 1 */
                    // The lock is released before doFstat so the syscall and buffer writes run
                    // without holding it. Clearing hasLock keeps finally from releasing the lock a
                    // second time.
                    lock.unlock();
                    hasLock = false;
                    return doFstat(arg0Value_, arg1Value_, store32Node, store64Node);
                }
            }
            // Reached when the descriptor is not a Long or the second argument is not a pointer.
            // finally still releases the lock.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {arg0Value, arg1Value});
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        // With a single case, the node is either UNINITIALIZED or MONOMORPHIC.
        if ((state & 0b10) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int oldState = state;
        if ((oldState & 0b1) != 0) {
            /* already prepared */
            return;
        }
        // Children are created and prepared for AOT before the state bits are written, so bit 1
        // never appears while a child is still null.
        this.store32Node = super.insert((LLVMI32StoreNode.LLVMI32OffsetStoreNode.create()));
        assert NodeUtil.assertRecursion(this.store32Node, 1);
        ((GenerateAOT.Provider) this.store32Node).prepareForAOT(language, root);
        this.store64Node = super.insert((LLVMI64StoreNode.LLVMI64OffsetStoreNode.create()));
        assert NodeUtil.assertRecursion(this.store64Node, 1);
        ((GenerateAOT.Provider) this.store64Node).prepareForAOT(language, root);
        oldState |= 0b10;
        int newState = oldState | 0b1;
        this.state = newState;
    }

    /**
     * Clears the state only when it was AOT-prepared. The child fields are left in place and
     * replaced by the next specialization.
     */
    private void reset() {
        int oldState = state;
        if ((oldState & 0b1) == 0) {
            return;
        }
        int newState = 0b0;
        state = newState;
    }

    public static FstatNode create() {
        return new FstatNodeGen();
    }

}
