/*
 * Dispatches a six-argument syscall on the types of its first two arguments to one of two doOp
 * routines, each given its own pointer-store child; the other four arguments are ignored.
 * executeGeneric and executeLong share a fast path that consults the bits in state. When that
 * fails, they fall back to executeAndSpecialize, which under the node lock creates and adopts the
 * store child, sets its bit, and runs doOp after releasing the lock. prepareForAOT creates and
 * prepares both children and sets all bits in advance; resetAOT_ clears the bits on the first
 * interpreted call afterwards.
 */
package com.oracle.truffle.llvm.runtime.nodes.asm.syscall;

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
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMPointerStoreNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMAMD64SyscallArchPrctlNode.class)
public final class LLVMAMD64SyscallArchPrctlNodeGen extends LLVMAMD64SyscallArchPrctlNode implements GenerateAOT.Provider {

    /**
     * Bit 0 marks ahead-of-time preparation, bit 1 the (long, long) case using store0, and bit 2
     * the (long, pointer) case using store1. The field is volatile, so a thread that reads a set
     * bit also sees the child stored before that bit was written.
     */
    @CompilerDirectives.CompilationFinal private volatile int state;
    /**
     * Child for the (long, long) case; it is assigned only in executeAndSpecialize and
     * prepareForAOT.
     */
    @Node.Child private LLVMPointerStoreNode store0;
    @Node.Child private LLVMPointerStoreNode store1;

    private LLVMAMD64SyscallArchPrctlNodeGen() {
    }

    @Override
    public Object executeGeneric(Object objectValue1, Object objectValue2, Object objectValue3, Object objectValue4, Object objectValue5, Object objectValue6) {
        int state = this.state;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return this.executeAndSpecialize(objectValue1, objectValue2);
        }
        // Both cases require a Long first argument, so it is tested once here, and any other type
        // goes straight to the slow path.
        if ((state & 0b110) != 0 /* is-active doOp(long, long, LLVMPointerStoreNode) || doOp(long, LLVMPointer, LLVMPointerStoreNode) */ && objectValue1 instanceof Long) {
            long addr_offset = (long) objectValue1;
            if ((state & 0b010) != 0 /* is-active doOp(long, long, LLVMPointerStoreNode) */ && objectValue2 instanceof Long) {
                long size = (long) objectValue2;
                return doOp(addr_offset, size, this.store0);
            }
            if ((state & 0b100) != 0 /* is-active doOp(long, LLVMPointer, LLVMPointerStoreNode) */ && LLVMTypes.isPointer(objectValue2)) {
                LLVMPointer addr_address = LLVMTypes.asPointer(objectValue2);
                return doOp(addr_offset, addr_address, this.store1);
            }
        }
        // Neither active case matched (for example, a second argument that is a Double), so
        // compiled code is invalidated before re-specializing.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(objectValue1, objectValue2);
    }

    /**
     * Same dispatch as executeGeneric, but returns the long result without boxing it.
     */
    @Override
    public long executeLong(Object objectValue1, Object objectValue2, Object objectValue3, Object objectValue4, Object objectValue5, Object objectValue6) {
        int state = this.state;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return this.executeAndSpecialize(objectValue1, objectValue2);
        }
        if ((state & 0b110) != 0 /* is-active doOp(long, long, LLVMPointerStoreNode) || doOp(long, LLVMPointer, LLVMPointerStoreNode) */ && objectValue1 instanceof Long) {
            long addr_offset = (long) objectValue1;
            if ((state & 0b010) != 0 /* is-active doOp(long, long, LLVMPointerStoreNode) */ && objectValue2 instanceof Long) {
                long size = (long) objectValue2;
                return doOp(addr_offset, size, this.store0);
            }
            if ((state & 0b100) != 0 /* is-active doOp(long, LLVMPointer, LLVMPointerStoreNode) */ && LLVMTypes.isPointer(objectValue2)) {
                LLVMPointer addr_address = LLVMTypes.asPointer(objectValue2);
                return doOp(addr_offset, addr_address, this.store1);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(objectValue1, objectValue2);
    }

    private long executeAndSpecialize(Object objectValue1, Object objectValue2) {
        // The lock serializes child insertion and state updates between threads specializing the
        // same node.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            if ((this.state & 0b1) != 0) {
                resetAOT_();
            }
            int state = this.state;
            if (objectValue1 instanceof Long) {
                long addr_offset = (long) objectValue1;
                if (objectValue2 instanceof Long) {
                    long size = (long) objectValue2;
                    // The child is inserted before the bit is set, so the fast path never sees bit
                    // 1 while store0 is still unset.
                    this.store0 = super.insert((LLVMPointerStoreNode) (LLVMPointerStoreNode.create()));
                    this.state = state = state | 0b010 /* add-active doOp(long, long, LLVMPointerStoreNode) */;
                    // The lock is released before doOp runs, so the operation is not executed
                    // under the node lock. Clearing hasLock keeps the finally block from unlocking
                    // a second time.
                    lock.unlock();
                    hasLock = false;
                    return doOp(addr_offset, size, this.store0);
                }
                if (LLVMTypes.isPointer(objectValue2)) {
                    LLVMPointer addr_address = LLVMTypes.asPointer(objectValue2);
                    this.store1 = super.insert((LLVMPointerStoreNode) (LLVMPointerStoreNode.create()));
                    this.state = state = state | 0b100 /* add-active doOp(long, LLVMPointer, LLVMPointerStoreNode) */;
                    lock.unlock();
                    hasLock = false;
                    return doOp(addr_offset, addr_address, this.store1);
                }
            }
            // Reached when the first argument is not a Long, or the second is neither a Long nor a
            // pointer. The lock is still held here and is released in finally.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, objectValue1, objectValue2);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = this.state;
        // Only bits 1 and 2 count: one set is monomorphic, while both set (0b110, where 6 & 5 = 4)
        // is polymorphic.
        if ((state & 0b110) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & 0b110 & ((state & 0b110) - 1)) == 0) {
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";

        int state = this.state;
        if ((state & 0b1) != 0) {
            return;
        }

        // Each child is created, checked against recursive preparation and prepared itself before
        // the bits claim that its case is active.
        this.store0 = super.insert((LLVMPointerStoreNode) (LLVMPointerStoreNode.create()));
        assert NodeUtil.assertRecursion(this.store0, 1);
        ((GenerateAOT.Provider) this.store0).prepareForAOT(language, root);
        this.store1 = super.insert((LLVMPointerStoreNode) (LLVMPointerStoreNode.create()));
        assert NodeUtil.assertRecursion(this.store1, 1);
        ((GenerateAOT.Provider) this.store1).prepareForAOT(language, root);

        this.state = state |= 0b111;
    }

    private void resetAOT_() {
        int state = this.state;
        if ((state & 0b1) == 0) {
            return;
        }

        // Dropping the state to 0 leaves store0 and store1 in place; each is replaced when its
        // case is specialized again.
        this.state = 0;
    }

    public static LLVMAMD64SyscallArchPrctlNode create() {
        return new LLVMAMD64SyscallArchPrctlNodeGen();
    }

}
