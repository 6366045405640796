/*
 * Pairs a managed pointer with a structured interop type and hands them to doAsTyped, along with
 * an LLVMAsForeignNode child that is created the first time this case is seen. A pointer paired
 * with an LLVMInteropType.Value goes to doError instead. Bit 0b1 of state_ marks the doAsTyped
 * case and bit 0b10 marks the doError case. executeGeneric evaluates both children and tries the
 * recorded cases in that order. An unmatched pair invalidates compiled code and goes to
 * executeAndSpecialize, which holds the node's lock while it adds the needed bit, or throws
 * UnsupportedSpecializationException when neither case fits.
 */
package com.oracle.truffle.llvm.nodes.intrinsics.interop.typed;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.interop.LLVMAsForeignNode;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropType;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMPolyglotAsTyped.class)
public final class LLVMPolyglotAsTypedNodeGen extends LLVMPolyglotAsTyped {

    @Child private LLVMExpressionNode ptr_;
    @Child private LLVMExpressionNode typeid_;
    /**
     * Bits of the cases seen so far; they are only ever added. Each execution reads the field
     * once, so every check in one call sees the same value.
     */
    @CompilerDirectives.CompilationFinal private int state_;
    /**
     * Assigned by executeAndSpecialize before bit 0b1 is set, then passed to doAsTyped.
     */
    @Child private LLVMAsForeignNode asTyped_asForeign_;

    private LLVMPolyglotAsTypedNodeGen(LLVMExpressionNode ptr, LLVMExpressionNode typeid) {
        this.ptr_ = ptr;
        this.typeid_ = typeid;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = state_;
        Object ptrValue_ = this.ptr_.executeGeneric(frameValue);
        Object typeidValue_ = this.typeid_.executeGeneric(frameValue);
        // doAsTyped is tried before doError, so a pair that passes both sets of checks is handled
        // by doAsTyped.
        if ((state & 0b1) != 0) /* is-active doAsTyped(LLVMManagedPointer, LLVMInteropType.Structured, LLVMAsForeignNode) */ {
            if (LLVMTypes.isManagedPointer(ptrValue_)) {
                LLVMManagedPointer ptrValue__ = LLVMTypes.asManagedPointer(ptrValue_);
                if (typeidValue_ instanceof LLVMInteropType.Structured) {
                    LLVMInteropType.Structured typeidValue__ = (LLVMInteropType.Structured) typeidValue_;
                    return doAsTyped(ptrValue__, typeidValue__, this.asTyped_asForeign_);
                }
            }
        }
        if ((state & 0b10) != 0 /* is-active doError(LLVMPointer, LLVMInteropType.Value) */) {
            if (LLVMTypes.isPointer(ptrValue_)) {
                LLVMPointer ptrValue__ = LLVMTypes.asPointer(ptrValue_);
                if (typeidValue_ instanceof LLVMInteropType.Value) {
                    LLVMInteropType.Value typeidValue__ = (LLVMInteropType.Value) typeidValue_;
                    return doError(ptrValue__, typeidValue__);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(ptrValue_, typeidValue_);
    }

    private LLVMManagedPointer executeAndSpecialize(Object ptrValue, Object typeidValue) {
        // Holding the lock serializes specialization, so the child insertion and the
        // read-modify-write of state_ do not interleave between callers.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = state_;
        try {
            if (LLVMTypes.isManagedPointer(ptrValue)) {
                LLVMManagedPointer ptrValue_ = LLVMTypes.asManagedPointer(ptrValue);
                if (typeidValue instanceof LLVMInteropType.Structured) {
                    LLVMInteropType.Structured typeidValue_ = (LLVMInteropType.Structured) typeidValue;
                    // super.insert adopts the new LLVMAsForeignNode as a child of this node. It is
                    // stored before the state bit is added.
                    this.asTyped_asForeign_ = super.insert(LLVMAsForeignNode.create());
                    this.state_ = state = state | 0b1 /* add-active doAsTyped(LLVMManagedPointer, LLVMInteropType.Structured, LLVMAsForeignNode) */;
                    // The lock is released before the case body runs. Clearing hasLock stops the
                    // finally block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return doAsTyped(ptrValue_, typeidValue_, this.asTyped_asForeign_);
                }
            }
            if (LLVMTypes.isPointer(ptrValue)) {
                LLVMPointer ptrValue_1 = LLVMTypes.asPointer(ptrValue);
                if (typeidValue instanceof LLVMInteropType.Value) {
                    LLVMInteropType.Value typeidValue_1 = (LLVMInteropType.Value) typeidValue;
                    this.state_ = state = state | 0b10 /* add-active doError(LLVMPointer, LLVMInteropType.Value) */;
                    lock.unlock();
                    hasLock = false;
                    return doError(ptrValue_1, typeidValue_1);
                }
            }
            // Reached for a non-pointer, a non-managed pointer with a structured type id, or any
            // type id that is neither Structured nor Value. state_ is left unchanged, so the same
            // input throws again on the next call.
            throw new UnsupportedSpecializationException(this, new Node[] { this.ptr_, this.typeid_}, ptrValue, typeidValue);
        } finally {
            // Only the throwing path still holds the lock here, because both successful paths
            // released it before returning.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        if (state == 0 /* is-state_ 0b0 == uninitialized */) {
            return NodeCost.UNINITIALIZED;
        } else {
            // A single set bit means one case has been seen: 0b10 & 0b01 = 0 is monomorphic, while
            // 0b11 & 0b10 is nonzero and polymorphic.
            if ((state & (state - 1)) == 0 /* is-single-active  */ ) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Takes the pointer and type-id child expressions; the node starts with state_ 0.
     */
    public static LLVMPolyglotAsTyped create(LLVMExpressionNode ptr, LLVMExpressionNode typeid) {
        return new LLVMPolyglotAsTypedNodeGen(ptr, typeid);
    }

}
