/*
 * Wraps doDiv, inherited from LLVMComplex80BitFloatDiv, in a node that specializes itself on its
 * first run. That first run takes the node lock, reads getSizeInBytes() once, caches it in
 * sizeInBytes and sets bit 0 of stateBits. Every later run skips the lock and calls doDiv with the
 * cached size. Both fields are compilation-final, so compiled code reads them as constants.
 */
package com.oracle.truffle.llvm.nodes.intrinsics.llvm.arith;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMComplex80BitFloatDiv.class)
public final class LLVMComplex80BitFloatDivNodeGen extends LLVMComplex80BitFloatDiv {

    /**
     * A value of zero means the node has never run; bit 0 set means sizeInBytes holds the cached
     * size and doDiv can be called directly.
     */
    private @CompilerDirectives.CompilationFinal int stateBits;
    /**
     * Filled once from getSizeInBytes() under the lock, before the state bit is set, so a nonzero
     * stateBits always comes with a valid size.
     */
    private @CompilerDirectives.CompilationFinal int sizeInBytes;

    private LLVMComplex80BitFloatDivNodeGen(LLVMExpressionNode alloc, LLVMExpressionNode real1, LLVMExpressionNode imag1,
                    LLVMExpressionNode real2, LLVMExpressionNode imag2) {
        super(alloc, real1, imag1, real2, imag2);
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int stateBits_ = this.stateBits;
        if (stateBits_ != 0 /* is-active doDiv */) {
            return this.doDiv(frameValue, sizeInBytes);
        } else {
            // Compiled code read stateBits as a constant, so it has to be invalidated before
            // executeAndSpecialize writes the field.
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
            stateBits = stateBits | 0b1 /* add-active doDiv */;
            this.stateBits = stateBits;
            // The lock guards only the field writes; doDiv runs after it is released, and hasLock
            // tells the finally block whether an exception came before this unlock.
            lock.unlock();
            hasLock = false;
            return this.doDiv(frameValue, this.sizeInBytes);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int stateBits = this.stateBits;
        // Zero means doDiv has never been reached through this node.
        if (stateBits == 0 /* is-not doDiv */) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    public static LLVMComplex80BitFloatDiv create(LLVMExpressionNode alloc, LLVMExpressionNode real1, LLVMExpressionNode imag1, LLVMExpressionNode real2, LLVMExpressionNode imag2) {
        return new LLVMComplex80BitFloatDivNodeGen(alloc, real1, imag1, real2, imag2);
    }

}
