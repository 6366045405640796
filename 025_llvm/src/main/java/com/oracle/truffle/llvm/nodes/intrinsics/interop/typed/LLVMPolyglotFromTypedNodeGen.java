/*
 * Sends a pointer and a type id to doPointer when the type id is an LLVMInteropType.Structured,
 * and to doError when it is an LLVMInteropType.Value. Bits 0b1 and 0b10 of state_ record which of
 * these cases have run. executeGeneric checks the pointer once for both recorded cases and falls
 * back to executeAndSpecialize on any miss. That method adds the matching bit without taking a
 * lock, or throws UnsupportedSpecializationException for a non-pointer or any other type id.
 */
package com.oracle.truffle.llvm.nodes.intrinsics.interop.typed;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropType;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

@GeneratedBy(LLVMPolyglotFromTyped.class)
public final class LLVMPolyglotFromTypedNodeGen extends LLVMPolyglotFromTyped {

    @Child private LLVMExpressionNode ptr_;
    @Child private LLVMExpressionNode typeid_;
    /**
     * Bit set of the cases seen so far; it is only ever widened.
     */
    @CompilerDirectives.CompilationFinal private int state_;

    private LLVMPolyglotFromTypedNodeGen(LLVMExpressionNode ptr, LLVMExpressionNode typeid) {
        this.ptr_ = ptr;
        this.typeid_ = typeid;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = state_;
        Object ptrValue_ = this.ptr_.executeGeneric(frameValue);
        Object typeidValue_ = this.typeid_.executeGeneric(frameValue);
        // A zero state skips all checks, so the first call goes straight to specialization.
        if (state != 0 /* is-active doPointer(LLVMPointer, LLVMInteropType.Structured) || doError(LLVMPointer, LLVMInteropType.Value) */) {
            // Both cases take an LLVMPointer, so the pointer test is done once for them. A
            // non-pointer value always misses here.
            if (LLVMTypes.isPointer(ptrValue_)) {
                LLVMPointer ptrValue__ = LLVMTypes.asPointer(ptrValue_);
                if ((state & 0b1) != 0 /* is-active doPointer(LLVMPointer, LLVMInteropType.Structured) */) {
                    if (typeidValue_ instanceof LLVMInteropType.Structured) {
                        LLVMInteropType.Structured typeidValue__ = (LLVMInteropType.Structured) typeidValue_;
                        return doPointer(ptrValue__, typeidValue__);
                    }
                }
                if ((state & 0b10) != 0 /* is-active doError(LLVMPointer, LLVMInteropType.Value) */) {
                    if (typeidValue_ instanceof LLVMInteropType.Value) {
                        LLVMInteropType.Value typeidValue__1 = (LLVMInteropType.Value) typeidValue_;
                        return doError(ptrValue__, typeidValue__1);
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(ptrValue_, typeidValue_);
    }

    /**
     * Tests the type id regardless of state_, so a pair first seen here records its bit. doPointer
     * is chosen ahead of doError.
     */
    private LLVMPointer executeAndSpecialize(Object ptrValue, Object typeidValue) {
        int state = state_;
        if (LLVMTypes.isPointer(ptrValue)) {
            LLVMPointer ptrValue_ = LLVMTypes.asPointer(ptrValue);
            if (typeidValue instanceof LLVMInteropType.Structured) {
                LLVMInteropType.Structured typeidValue_ = (LLVMInteropType.Structured) typeidValue;
                this.state_ = state = state | 0b1 /* add-active doPointer(LLVMPointer, LLVMInteropType.Structured) */;
                return doPointer(ptrValue_, typeidValue_);
            }
            if (typeidValue instanceof LLVMInteropType.Value) {
                LLVMInteropType.Value typeidValue_1 = (LLVMInteropType.Value) typeidValue;
                this.state_ = state = state | 0b10 /* add-active doError(LLVMPointer, LLVMInteropType.Value) */;
                return doError(ptrValue_, typeidValue_1);
            }
        }
        // state_ is not changed on this path, so unsupported input throws on every call.
        throw new UnsupportedSpecializationException(this, new Node[] { this.ptr_, this.typeid_}, ptrValue, typeidValue);
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        if (state == 0 /* is-state_ 0b0 == uninitialized */) {
            return NodeCost.UNINITIALIZED;
        } else {
            // Zero after clearing the lowest bit means exactly one case is active: 0b1 is
            // monomorphic, and 0b11 is polymorphic.
            if ((state & (state - 1)) == 0 /* is-single-active  */ ) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Takes the pointer and type-id child expressions; the new node starts uninitialized.
     */
    public static LLVMPolyglotFromTyped create(LLVMExpressionNode ptr, LLVMExpressionNode typeid) {
        return new LLVMPolyglotFromTypedNodeGen(ptr, typeid);
    }

}
