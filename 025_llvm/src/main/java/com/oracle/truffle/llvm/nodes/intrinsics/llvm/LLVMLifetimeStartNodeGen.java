/*
 * Implements the LLVMLifetimeStart node: each execution evaluates the size child as a long and the
 * expected child as any object, then passes both to doI1. A single state bit records whether doI1
 * is active. The first execution finds the bit clear, leaves compiled code and goes through
 * executeAndSpecialize, which sets the bit and calls doI1. Later executions call doI1 directly. A
 * size that is not a Long makes the node throw UnsupportedSpecializationException naming both
 * children and their values.
 */
package com.oracle.truffle.llvm.nodes.intrinsics.llvm;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.debug.scope.LLVMSourceLocation;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

@GeneratedBy(LLVMLifetimeStart.class)
public final class LLVMLifetimeStartNodeGen extends LLVMLifetimeStart {

    private final LLVMSourceLocation sourceLocation;
    @Child private LLVMExpressionNode sizeNode_;
    @Child private LLVMExpressionNode expectedNode_;

    /**
     * Bit 0b1 means doI1 is active and 0 means the node has not run yet. Compiled code treats this
     * field as a constant, so any change must first invalidate that code.
     */
    @CompilationFinal private int state_;

    private LLVMLifetimeStartNodeGen(LLVMExpressionNode sizeNode, LLVMExpressionNode expectedNode, LLVMSourceLocation sourceLocation) {
        this.sourceLocation = sourceLocation;
        this.sizeNode_ = sizeNode;
        this.expectedNode_ = expectedNode;
    }

    @Override
    public LLVMSourceLocation getSourceLocation() {
        return sourceLocation;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = state_;
        long sizeNodeValue_;
        try {
            // Reads the size unboxed. If the child cannot produce a long, the
            // UnexpectedResultException carries the value it did produce.
            sizeNodeValue_ = this.sizeNode_.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            // The expected child is still evaluated here, so both children run on every path
            // before the node specializes on the boxed size.
            Object expectedNodeValue_ = this.expectedNode_.executeGeneric(frameValue);
            return executeAndSpecialize(ex.getResult(), expectedNodeValue_);
        }
        Object expectedNodeValue_ = this.expectedNode_.executeGeneric(frameValue);
        if (state != 0 /* is-active doI1(long, Object) */) {
            return doI1(sizeNodeValue_, expectedNodeValue_);
        }
        // Reaching this point means the state is 0. Compiled code built on that state is discarded
        // before the bit is set.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(sizeNodeValue_, expectedNodeValue_);
    }

    /**
     * Takes boxed values so that it accepts both a normal size and one recovered from
     * UnexpectedResultException. Only a Long size activates doI1.
     */
    private Object executeAndSpecialize(Object sizeNodeValue, Object expectedNodeValue) {
        int state = state_;
        if (sizeNodeValue instanceof Long) {
            long sizeNodeValue_ = (long) sizeNodeValue;
            this.state_ = state = state | 0b1 /* add-active doI1(long, Object) */;
            return doI1(sizeNodeValue_, expectedNodeValue);
        }
        throw new UnsupportedSpecializationException(this, new Node[] {this.sizeNode_, this.expectedNode_}, sizeNodeValue, expectedNodeValue);
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        // Reports UNINITIALIZED until the single specialization is active and MONOMORPHIC after,
        // because only one bit exists.
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    public static LLVMLifetimeStart create(LLVMExpressionNode sizeNode, LLVMExpressionNode expectedNode, LLVMSourceLocation sourceLocation) {
        return new LLVMLifetimeStartNodeGen(sizeNode, expectedNode, sourceLocation);
    }

}
