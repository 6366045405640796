/*
 * Does for doMul what its division sibling does for doDiv. Before its first use, the node has no
 * cached size. The first execution takes the lock, stores getSizeInBytes() in sizeInBytes and sets
 * bit 0 of stateBits. It then releases the lock and calls doMul. Later executions see the bit and
 * call doMul with the stored size, and getCost reports MONOMORPHIC once the bit is set.
 */
package com.oracle.truffle.llvm.nodes.intrinsics.llvm.arith;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMComplex80BitFloatMul.class)
public final class LLVMComplex80BitFloatMulNodeGen extends LLVMComplex80BitFloatMul {

    /**
     * Only bit 0 is ever set, and nothing clears it, so after the first call the node stays
     * specialized.
     */
    private @CompilerDirectives.CompilationFinal int stateBits;
    /**
     * Passed to doMul on every call; it must be written before stateBits, because the fast path
     * trusts the size once the bit is nonzero.
     */
    private @CompilerDirectives.CompilationFinal int sizeInBytes;

    private LLVMComplex80BitFloatMulNodeGen(LLVMExpressionNode alloc, LLVMExpressionNode real1, LLVMExpressionNode imag1,
                    LLVMExpressionNode real2, LLVMExpressionNode imag2) {
        super(alloc, real1, imag1, real2, imag2);
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int stateBits_ = this.stateBits;
        if (stateBits_ != 0 /* is-active doMul */) {
            return this.doMul(frameValue, sizeInBytes);
        } else {
            // Leaving compiled code first keeps stale constant values of the two compilation-final
            // fields from surviving the writes below.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue);
        }
    }

    private Object executeAndSpecialize(VirtualFrame frameValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int stateBits = this.stateBits;
        try {
            this.sizeInBytes = this.getSizeInBytes();
            stateBits = stateBits | 0b1 /* add-active doMul */;
            this.stateBits = stateBits;
            // Unlocking before doMul keeps the multiplication itself outside the lock; if
            // getSizeInBytes throws, the finally block still releases it.
            lock.unlock();
            hasLock = false;
            return this.doMul(frameValue, this.sizeInBytes);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int stateBits = this.stateBits;
        // Zero state means no call has finished specializing yet.
        if (stateBits == 0 /* is-not doMul */) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    public static LLVMComplex80BitFloatMul create(LLVMExpressionNode alloc, LLVMExpressionNode real1, LLVMExpressionNode imag1, LLVMExpressionNode real2, LLVMExpressionNode imag2) {
        return new LLVMComplex80BitFloatMulNodeGen(alloc, real1, imag1, real2, imag2);
    }

}
