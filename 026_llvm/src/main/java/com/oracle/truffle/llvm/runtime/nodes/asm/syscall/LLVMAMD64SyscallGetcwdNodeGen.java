/*
 * Dispatches a six-argument syscall on its first two arguments: the second must be a Long size,
 * and the first is a pointer or a long. Each form goes to its own doOp with its own string-helper
 * child, and arguments three to six are ignored. executeGeneric and executeLong share a fast path
 * over the bits in state and fall back to executeAndSpecialize, which under the node lock inserts
 * the helper, sets the bit and runs doOp after unlocking. prepareForAOT creates and prepares both
 * helpers and sets every bit; resetAOT_ clears the bits on the first later interpreted call.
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
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMAMD64SyscallGetcwdNode.class)
public final class LLVMAMD64SyscallGetcwdNodeGen extends LLVMAMD64SyscallGetcwdNode implements GenerateAOT.Provider {

    /**
     * Bit 0 marks ahead-of-time preparation, bit 1 the pointer form using strcpy0, and bit 2 the
     * long form using strcpy1. The field is volatile so that a reader of a set bit also sees the
     * helper written before it.
     */
    @CompilerDirectives.CompilationFinal private volatile int state;
    @Node.Child private LLVMStringHelper strcpy0;
    @Node.Child private LLVMStringHelper strcpy1;

    private LLVMAMD64SyscallGetcwdNodeGen() {
    }

    @Override
    public Object executeGeneric(Object objectValue1, Object objectValue2, Object objectValue3, Object objectValue4, Object objectValue5, Object objectValue6) {
        int state = this.state;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return this.executeAndSpecialize(objectValue1, objectValue2);
        }
        // Size is the argument both forms share, so it is checked once; a size that is not a Long
        // skips both forms and goes to the slow path.
        if ((state & 0b110) != 0 /* is-active doOp(LLVMPointer, long, LLVMStringHelper) || doOp(long, long, LLVMStringHelper) */ && objectValue2 instanceof Long) {
            long size = (long) objectValue2;
            if ((state & 0b010) != 0 /* is-active doOp(LLVMPointer, long, LLVMStringHelper) */ && LLVMTypes.isPointer(objectValue1)) {
                LLVMPointer ptr = LLVMTypes.asPointer(objectValue1);
                return doOp(ptr, size, this.strcpy0);
            }
            if ((state & 0b100) != 0 /* is-active doOp(long, long, LLVMStringHelper) */ && objectValue1 instanceof Long) {
                long ptrValue = (long) objectValue1;
                return doOp(ptrValue, size, this.strcpy1);
            }
        }
        // Ends here when, for example, a Long size comes with a first argument that is neither a
        // pointer nor a Long, or whose form is not yet active.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(objectValue1, objectValue2);
    }

    @Override
    public long executeLong(Object objectValue1, Object objectValue2, Object objectValue3, Object objectValue4, Object objectValue5, Object objectValue6) {
        int state = this.state;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return this.executeAndSpecialize(objectValue1, objectValue2);
        }
        if ((state & 0b110) != 0 /* is-active doOp(LLVMPointer, long, LLVMStringHelper) || doOp(long, long, LLVMStringHelper) */ && objectValue2 instanceof Long) {
            long size = (long) objectValue2;
            if ((state & 0b010) != 0 /* is-active doOp(LLVMPointer, long, LLVMStringHelper) */ && LLVMTypes.isPointer(objectValue1)) {
                LLVMPointer ptr = LLVMTypes.asPointer(objectValue1);
                return doOp(ptr, size, this.strcpy0);
            }
            if ((state & 0b100) != 0 /* is-active doOp(long, long, LLVMStringHelper) */ && objectValue1 instanceof Long) {
                long ptrValue = (long) objectValue1;
                return doOp(ptrValue, size, this.strcpy1);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(objectValue1, objectValue2);
    }

    /**
     * Returns doOp's long result; executeGeneric boxes it.
     */
    private long executeAndSpecialize(Object objectValue1, Object objectValue2) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // A prepared state is dropped first, so only the form of these arguments becomes
            // active.
            if ((this.state & 0b1) != 0) {
                resetAOT_();
            }
            int state = this.state;
            if (objectValue2 instanceof Long) {
                long size = (long) objectValue2;
                if (LLVMTypes.isPointer(objectValue1)) {
                    LLVMPointer ptr = LLVMTypes.asPointer(objectValue1);
                    // A fresh helper is adopted with insert before bit 1 is set, so the fast path
                    // never reads an unset strcpy0 while its bit is set.
                    this.strcpy0 = super.insert((LLVMStringHelper) (LLVMStringHelperNodeGen.create()));
                    this.state = state = state | 0b010 /* add-active doOp(LLVMPointer, long, LLVMStringHelper) */;
                    // doOp runs outside the lock; clearing hasLock keeps the finally block from
                    // unlocking a lock that is already released.
                    lock.unlock();
                    hasLock = false;
                    return doOp(ptr, size, this.strcpy0);
                }
                if (objectValue1 instanceof Long) {
                    long ptrValue = (long) objectValue1;
                    this.strcpy1 = super.insert((LLVMStringHelper) (LLVMStringHelperNodeGen.create()));
                    this.state = state = state | 0b100 /* add-active doOp(long, long, LLVMStringHelper) */;
                    lock.unlock();
                    hasLock = false;
                    return doOp(ptrValue, size, this.strcpy1);
                }
            }
            // Thrown with the lock still held; the finally block releases it.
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
        // Only bits 1 and 2 are counted: one set gives monomorphic, and 0b110 gives 6 & 5 = 4,
        // which is polymorphic.
        if ((state & 0b110) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & 0b110 & ((state & 0b110) - 1)) == 0) {
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Requires the AST lock whenever the node can be adopted, the same lock
        // executeAndSpecialize takes.
        assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";

        int state = this.state;
        if ((state & 0b1) != 0) {
            return;
        }

        // Both helpers are created and prepared, with a check against recursive preparation,
        // before 0b111 marks both forms active.
        this.strcpy0 = super.insert((LLVMStringHelper) (LLVMStringHelperNodeGen.create()));
        assert NodeUtil.assertRecursion(this.strcpy0, 1);
        ((GenerateAOT.Provider) this.strcpy0).prepareForAOT(language, root);
        this.strcpy1 = super.insert((LLVMStringHelper) (LLVMStringHelperNodeGen.create()));
        assert NodeUtil.assertRecursion(this.strcpy1, 1);
        ((GenerateAOT.Provider) this.strcpy1).prepareForAOT(language, root);

        this.state = state |= 0b111;
    }

    private void resetAOT_() {
        int state = this.state;
        if ((state & 0b1) == 0) {
            return;
        }

        // Only the flags are cleared; strcpy0 and strcpy1 stay until executeAndSpecialize replaces
        // them.
        this.state = 0;
    }

    public static LLVMAMD64SyscallGetcwdNode create() {
        return new LLVMAMD64SyscallGetcwdNodeGen();
    }

}
