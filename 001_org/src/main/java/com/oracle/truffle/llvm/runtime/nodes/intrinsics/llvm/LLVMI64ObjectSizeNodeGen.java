/*
 * Computes a long result by evaluating an object child and a boolean child and handing both to the
 * inherited doI64. One int, state_0_, tracks two flags: 0b10 means doI64 is enabled, and 0b1 means
 * prepareForAOT set the state ahead of time. Both execute methods read that state, run the
 * children in order, and call doI64 directly once 0b10 is set. Otherwise they leave compiled code
 * and go through executeAndSpecialize, which sets 0b10, or throws when the boolean child gave
 * something other than a boolean. Starting from state 0b11 in the interpreter,
 * executeAndSpecialize clears the state through resetAOT_ and then sets it back to 0b10.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMI64ObjectSize.class)
public final class LLVMI64ObjectSizeNodeGen extends LLVMI64ObjectSize implements GenerateAOT.Provider {

    @Child private LLVMExpressionNode objectNode_;
    @Child private LLVMExpressionNode minNode_;

    /**
     * These are the bit flags described above. The field is compilation-final, so compiled code
     * treats its value as a constant, which is why the execute paths only reach
     * executeAndSpecialize, where the value can change, from the interpreter.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;

    private LLVMI64ObjectSizeNodeGen(LLVMExpressionNode objectNode, LLVMExpressionNode minNode) {
        this.objectNode_ = objectNode;
        this.minNode_ = minNode;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state_0 = this.state_0_;
        Object objectNodeValue_ = this.objectNode_.executeGeneric(frameValue);
        boolean minNodeValue_;
        try {
            minNodeValue_ = this.minNode_.executeI1(frameValue);
        } catch (UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(objectNodeValue_, ex.getResult());
        }
        // inInterpreter is false in compiled code, so only interpreted runs of an AOT-prepared
        // node take this path, replacing the preset state with one derived from real values.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active aot */) {
            return this.executeAndSpecialize(objectNodeValue_, minNodeValue_);
        }
        if ((state_0 & 0b10) != 0 /* is-state_0 doI64(Object, boolean) */) {
            return doI64(objectNodeValue_, minNodeValue_);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return this.executeAndSpecialize(objectNodeValue_, minNodeValue_);
    }

    /**
     * Same steps as executeGeneric, but it returns the primitive long from doI64 without boxing
     * it.
     */
    @Override
    public long executeI64(VirtualFrame frameValue) {
        int state_0 = this.state_0_;
        Object objectNodeValue_ = this.objectNode_.executeGeneric(frameValue);
        boolean minNodeValue_;
        try {
            minNodeValue_ = this.minNode_.executeI1(frameValue);
        } catch (UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(objectNodeValue_, ex.getResult());
        }
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active aot */) {
            return this.executeAndSpecialize(objectNodeValue_, minNodeValue_);
        }
        if ((state_0 & 0b10) != 0 /* is-state_0 doI64(Object, boolean) */) {
            return doI64(objectNodeValue_, minNodeValue_);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return this.executeAndSpecialize(objectNodeValue_, minNodeValue_);
    }

    /**
     * Takes boxed values so the typed path and the exception path can share it; the only accepted
     * case is a Boolean min, and anything else ends in the throw below.
     */
    private long executeAndSpecialize(Object objectValue, Object minValue) {
        int state_0 = this.state_0_;
        if ((state_0 & 0b1) != 0 /* is-active aot */) {
            this.resetAOT_();
            state_0 = this.state_0_;
        }
        if (minValue instanceof Boolean) {
            boolean minValue_ = (boolean) minValue;
            this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 doI64(Object, boolean) */;
            return doI64(objectValue, minValue_);
        }
        throw new UnsupportedSpecializationException(this, new Node[] {this.objectNode_, this.minNode_}, objectValue, minValue);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        if ((this.state_0_ & 0b1) != 0 /* is-active aot */) {
            return;
        }
        this.state_0_ |= 0b10 /* add-state_0 doI64(Object, boolean) */;
        this.state_0_ |= 0b1 /* set-active aot */;
    }

    private void resetAOT_() {
        if ((this.state_0_ & 0b1) == 0 /* is-not-active aot */) {
            return;
        }
        this.state_0_ = 0;
    }

    @NeverDefault
    public static LLVMI64ObjectSize create(LLVMExpressionNode objectNode, LLVMExpressionNode minNode) {
        return new LLVMI64ObjectSizeNodeGen(objectNode, minNode);
    }
}
