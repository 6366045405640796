/*
 * Evaluates a child expression and, when its value is an LLVMPointer, passes that pointer to
 * doLLVMPointer from StructLiteralNode, which was built with the offsets, element write nodes and
 * value expressions given to create. State bit 0b1 marks AOT preparation and 0b10 marks
 * doLLVMPointer active; a call with no matching bits leaves compiled code and goes through
 * executeAndSpecialize.
 */
package com.oracle.truffle.llvm.runtime.nodes.vars;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMStoreNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(StructLiteralNode.class)
public final class StructLiteralNodeGen extends StructLiteralNode implements GenerateAOT.Provider {

    @Node.Child private LLVMExpressionNode child;
    @CompilerDirectives.CompilationFinal private int stateBits;

    private StructLiteralNodeGen(long[] offsets, LLVMStoreNode[] elementWriteNodes, LLVMExpressionNode[] values, LLVMExpressionNode child) {
        super(offsets, elementWriteNodes, values);
        this.child = child;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state_ = stateBits;
        // The child runs before the AOT check, so it is evaluated exactly once per call on every
        // path.
        Object child_ = this.child.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
            return executeAndSpecialize(frameValue, child_);
        }
        if ((state_ & 0b10) != 0 /* is-active doLLVMPointer(VirtualFrame, LLVMPointer) */ && LLVMTypes.isPointer(child_)) {
            LLVMPointer child1 = LLVMTypes.asPointer(child_);
            return doLLVMPointer(frameValue, child1);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, child_);
    }

    private LLVMPointer executeAndSpecialize(VirtualFrame frameValue, Object child) {
        int state_ = stateBits;
        if ((state_ & 0b1) != 0 /* is-active AOT */) {
            this.resetAOT();
            state_ = stateBits;
        }
        if (LLVMTypes.isPointer(child)) {
            LLVMPointer child1 = LLVMTypes.asPointer(child);
            state_ = state_ | 0b10 /* add doLLVMPointer(VirtualFrame, LLVMPointer) */;
            this.stateBits = state_;
            return doLLVMPointer(frameValue, child1);
        }
        // A non-pointer child value, such as a boxed long, matches no specialization: no bit is
        // set and the exception names the child node and its value.
        throw new UnsupportedSpecializationException(this, new Node[] {this.child}, child);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // assert lock acquired
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        if ((stateBits & 0b1) != 0 /* is-active AOT */) { // already prepared
            return;
        }
        // With a single specialization, preparation enables it and then marks the node AOT.
        stateBits |= 0b10; // doLLVMPointer(VirtualFrame, LLVMPointer)
        int state_ = stateBits;
        state_ |= 0b1 /* add AOT */;
        stateBits = state_;
    }

    private void resetAOT() {
        int state_ = stateBits;
        if ((state_ & 0b1) == 0 /* is-not AOT */) { // already reset
            return;
        }
        // No specialization stays active, so the next execution specializes from the actual child
        // value.
        stateBits = 0;
    }

    @NeverDefault
    public static StructLiteralNode create(long[] offsets, LLVMStoreNode[] elementWriteNodes, LLVMExpressionNode[] values, LLVMExpressionNode child) {
        return new StructLiteralNodeGen(offsets, elementWriteNodes, values, child);
    }

}
