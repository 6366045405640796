/*
 * Evaluates a pointer child and a type child, then runs doPointer when the type value is an
 * LLVMInteropType.Structured or doError when it is an LLVMInteropType.Value. The pointer must pass
 * LLVMTypes.isPointer in both cases. stateBits records which of the two cases has been seen.
 * executeGeneric takes a case directly only when its bit is already set. Any miss deoptimizes into
 * executeAndSpecialize, which sets the bit and runs the case, or throws
 * UnsupportedSpecializationException for any other input.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.typed;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropType;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMPolyglotFromTyped.class)
public final class LLVMPolyglotFromTypedNodeGen extends LLVMPolyglotFromTyped implements GenerateAOT.Provider {

    @Child private LLVMExpressionNode ptr;
    @Child private LLVMExpressionNode typeid;

    /**
     * Bit 0 (0b1) marks AOT preparation, bit 1 (0b10) marks doPointer as active and bit 2 (0b100)
     * marks doError as active. The field is compilation-final, so compiled code folds it as a
     * constant and must be invalidated before it changes.
     */
    @CompilerDirectives.CompilationFinal private int stateBits;

    private LLVMPolyglotFromTypedNodeGen(LLVMExpressionNode ptr, LLVMExpressionNode typeid) {
        this.ptr = ptr;
        this.typeid = typeid;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        // The state is read once, before the children run, so every check below tests the same
        // snapshot.
        int state = stateBits;
        Object ptrValue_ = this.ptr.executeGeneric(frameValue);
        Object typeidValue_ = this.typeid.executeGeneric(frameValue);
        // Only interpreted runs take this branch. executeAndSpecialize clears the preset bits
        // through resetAOT and then respecializes on the real values, so this branch runs at most
        // once after prepareForAOT.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
            return executeAndSpecialize(ptrValue_, typeidValue_);
        }
        // The outer test skips the pointer conversion when neither case is active. For example,
        // with state 0b010 and a Value type id, the Structured test fails and the doError bit is
        // off, so control falls through and respecialization adds 0b100.
        if ((state & 0b110) != 0 /* is-active doPointer(LLVMPointer, Structured) || doError(LLVMPointer, Value) */ && LLVMTypes.isPointer(ptrValue_)) {
            LLVMPointer ptrValue__ = LLVMTypes.asPointer(ptrValue_);
            if ((state & 0b10) != 0 /* is-active doPointer(LLVMPointer, Structured) */ && typeidValue_ instanceof LLVMInteropType.Structured) {
                LLVMInteropType.Structured typeidValue__ = (LLVMInteropType.Structured) typeidValue_;
                return doPointer(ptrValue__, typeidValue__);
            }
            if ((state & 0b100) != 0 /* is-active doError(LLVMPointer, Value) */ && typeidValue_ instanceof LLVMInteropType.Value) {
                LLVMInteropType.Value typeidValue__ = (LLVMInteropType.Value) typeidValue_;
                return doError(ptrValue__, typeidValue__);
            }
        }
        // stateBits is about to change, so compiled code that assumed the old bits is discarded
        // first.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(ptrValue_, typeidValue_);
    }

    /**
     * Structured is tested before Value, so a type id that matched both would go to doPointer. The
     * return type shows that both cases yield an LLVMPointer.
     */
    private LLVMPointer executeAndSpecialize(Object ptrValue, Object typeidValue) {
        int state = stateBits;
        if ((state & 0b1) != 0 /* is-active AOT-prepared */) {
            this.resetAOT();
            state = stateBits;
        }
        if (LLVMTypes.isPointer(ptrValue)) {
            LLVMPointer ptrValue_ = LLVMTypes.asPointer(ptrValue);
            if (typeidValue instanceof LLVMInteropType.Structured) {
                LLVMInteropType.Structured typeidValue_ = (LLVMInteropType.Structured) typeidValue;
                this.stateBits = state = state | 0b10 /* add-active doPointer(LLVMPointer, Structured) */;
                return doPointer(ptrValue_, typeidValue_);
            }
            if (typeidValue instanceof LLVMInteropType.Value) {
                LLVMInteropType.Value typeidValue_ = (LLVMInteropType.Value) typeidValue;
                this.stateBits = state = state | 0b100 /* add-active doError(LLVMPointer, Value) */;
                return doError(ptrValue_, typeidValue_);
            }
        }
        // This is reached when ptr is not a pointer, or when typeid is neither Structured nor
        // Value. The exception carries both child nodes and both values.
        throw new UnsupportedSpecializationException(this, new Node[] {this.ptr, this.typeid}, ptrValue, typeidValue);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Changing the state of a node that can be adopted requires the AST lock, and the assert
        // checks that the current thread holds it.
        assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        if ((this.stateBits & 0b1) != 0) /* is-active AOT-prepared */ {
            return;
        }
        this.stateBits |= 0b10; /* add-active doPointer(LLVMPointer, Structured) */
        this.stateBits |= 0b100; /* add-active doError(LLVMPointer, Value) */
        // The 0xfffffffe mask clears bit 0 before it is set again. For example, 0b110 becomes
        // 0b111, so both cases stay active in compiled code.
        this.stateBits = (stateBits & 0xfffffffe) | 0b1; /* add-active AOT-prepared */;
    }

    private void resetAOT() {
        int state = stateBits;
        if ((state & 0b1) == 0 /* is-not-active AOT-prepared */) {
            return;
        }
        // Resetting to 0 drops both case bits along with the AOT flag, so the next specialization
        // records only the cases that real inputs reach.
        this.stateBits = state = 0;
    }

    @NeverDefault
    public static LLVMPolyglotFromTyped create(LLVMExpressionNode ptr, LLVMExpressionNode typeid) {
        return new LLVMPolyglotFromTypedNodeGen(ptr, typeid);
    }

}
