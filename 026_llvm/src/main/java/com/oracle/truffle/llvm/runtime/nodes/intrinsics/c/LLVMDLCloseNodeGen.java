/*
 * Runs a one-argument operation whose argument must be a managed pointer that passes
 * isLLVMLibrary, and calls doOp on it. Both execute methods evaluate the child, use the fast path
 * when bit 0b10 of state_0_ is set, and otherwise fall back to executeAndSpecialize, which either
 * activates doOp or throws. Bit 0b1 marks ahead-of-time preparation: prepareForAOT sets it, and
 * the first interpreted run afterwards clears the whole state so it can be rebuilt from a real
 * argument.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.c;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMDLClose.class)
public final class LLVMDLCloseNodeGen extends LLVMDLClose implements GenerateAOT.Provider {

    /**
     * Produces the single argument; the operation is checked against its value on every call, not
     * just once.
     */
    @Node.Child private LLVMExpressionNode child0_;
    /**
     * Bit 0b1 means prepared ahead of time, and bit 0b10 means doOp is active; 0 means
     * uninitialized.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;

    private LLVMDLCloseNodeGen(LLVMExpressionNode child0) {
        this.child0_ = child0;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state_0 = state_0_;
        Object child0Value_ = child0_.executeGeneric(frameValue);
        // After preparation the state is 0b11. The interpreter goes through executeAndSpecialize,
        // which resets it to 0 and then sets 0b10 again only if the real argument passes the
        // guards.
        if (CompilerDirectives.inInterpreter() && (state_0 & 1) != 0) {
            return executeAndSpecialize(child0Value_);
        }
        if ((state_0 & 0b10) != 0  /* is-active doOp(LLVMManagedPointer) */) {
            // Even with doOp active, both guards are checked again, because a later argument may
            // not be a library; such a value falls through to respecialization.
            if (LLVMTypes.isManagedPointer(child0Value_)/* doOp(LLVMManagedPointer) */) {
                LLVMManagedPointer child0Value__ = LLVMTypes.asManagedPointer(child0Value_);
                if (isLLVMLibrary(child0Value__)) {
                    return doOp(child0Value__);
                }
            }
        }
        // Compiled code that assumed the current state is invalidated before the state is changed.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(child0Value_);
    }

    @Override
    public int executeI32(VirtualFrame frameValue) {
        int state_0 = state_0_;
        Object child0Value_ = child0_.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (state_0 & 1) != 0) {
            return executeAndSpecialize(child0Value_);
        }
        if ((state_0 & 0b10) != 0  /* is-active doOp(LLVMManagedPointer) */) {
            if (LLVMTypes.isManagedPointer(child0Value_)/* doOp(LLVMManagedPointer) */) {
                LLVMManagedPointer child0Value__ = LLVMTypes.asManagedPointer(child0Value_);
                if (isLLVMLibrary(child0Value__)) {
                    return doOp(child0Value__);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(child0Value_);
    }

    /**
     * For example, a managed pointer that passes isLLVMLibrary turns state 0 into 0b10 and runs
     * doOp. Any other value throws and leaves the state unchanged.
     */
    private int executeAndSpecialize(Object child0Value) {
        if ((state_0_ & 0b1) != 0) {
            resetAOT_();
        }
        int state_0 = state_0_;
        if (LLVMTypes.isManagedPointer(child0Value)) {
            LLVMManagedPointer child0Value_ = LLVMTypes.asManagedPointer(child0Value);
            if (isLLVMLibrary(child0Value_)) {
                this.state_0_ = state_0 = state_0 | 0b10 /* add-active doOp(LLVMManagedPointer) */;
                return doOp(child0Value_);
            }
        }
        throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, new Object[] {child0Value});
    }

    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        // Only bit 0b10 counts, so a state of 0b11 also reports MONOMORPHIC.
        if ((state_0 & 0b10) == 0 /* is-not-active doOp(LLVMManagedPointer) */) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_0 = state_0_;
        if ((state_0 & 0b1) != 0 /* is-compiled-aot-prepared */) {
            return;
        }
        // specialization does not have a cache nor limit

        this.state_0_ = state_0 = state_0 | 0b11 /* is-compiled-aot-prepared, add-active doOp(LLVMManagedPointer) */;

    }

    /**
     * Leaves the state unchanged unless the AOT bit is set, so calling it twice is harmless.
     */
    private void resetAOT_() {
        int state_0 = state_0_;
        if ((state_0 & 0b1) == 0 /* is-not-compiled-aot-prepared */) {
            return;
        }
        this.state_0_ = 0;
    }

    public static LLVMDLClose create(LLVMExpressionNode child0) {
        return new LLVMDLCloseNodeGen(child0);
    }

}
