/*
 * Evaluates one child expression and routes its value by pointer kind: a managed pointer goes to
 * doIntrinsic, a native pointer goes to doError, and any other value raises
 * UnsupportedSpecializationException. The state_ field records which of the two routes have been
 * seen. executeGeneric tests only those routes and falls back to executeAndSpecialize, which adds
 * the matching bit, when a new kind arrives. prepareForAOT switches every route on in advance, and
 * the first interpreted run afterwards clears them through resetAOT so real values decide again.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.handles;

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
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(GraalVMCreateDerefHandle.class)
@SuppressWarnings("unused")
public final class GraalVMCreateDerefHandleNodeGen extends GraalVMCreateDerefHandle implements GenerateAOT.Provider {

    @Child private LLVMExpressionNode child;
    /**
     * Bit 0x1 marks AOT preparation, 0x2 the managed-pointer route and 0x4 the native-pointer
     * route; each execute call reads it once into a local so one run sees a single consistent set
     * of bits.
     */
    @CompilerDirectives.CompilationFinal private int state_;

    private GraalVMCreateDerefHandleNodeGen(LLVMExpressionNode child) {
        this.child = child;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int stateValue = state_;
        Object childValue_ = this.child.executeGeneric(frameValue);
        // The child is evaluated before this test, so its side effects happen once whichever
        // branch follows; after prepareForAOT every bit is set, and this sends the first
        // interpreted value to executeAndSpecialize to drop them.
        if (CompilerDirectives.inInterpreter() && ((stateValue & 0x1)) != 0 /* is-active executeAndSpecialize(Object) */) {
            return executeAndSpecialize(childValue_);
        }
        if (((stateValue & 0x2)) != 0 /* is-active doIntrinsic(LLVMManagedPointer) */ && LLVMTypes.isManagedPointer(childValue_)) {
            LLVMManagedPointer managedValue = LLVMTypes.asManagedPointer(childValue_);
            return this.doIntrinsic(managedValue);
        }
        if (((stateValue & 0x4)) != 0 /* is-active doError(LLVMNativePointer) */ && LLVMTypes.isNativePointer(childValue_)) {
            LLVMNativePointer nativeValue = LLVMTypes.asNativePointer(childValue_);
            return this.doError(nativeValue);
        }
        // Reaching here means the value's kind has no active route; compiled code is invalidated
        // so it can be rebuilt with the newly added bit.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(childValue_);
    }

    private LLVMNativePointer executeAndSpecialize(Object childValue) {
        // The reset must happen before state_ is read, so an AOT-prepared node restarts from 0 and
        // keeps only the route of the value actually passed, for example 0x2 for a managed
        // pointer.
        if ((state_ & 0x1) != 0) {
            resetAOT();
        }
        int stateValue = this.state_;
        if (LLVMTypes.isManagedPointer(childValue)) {
            LLVMManagedPointer managedValue = LLVMTypes.asManagedPointer(childValue);
            this.state_ = stateValue = stateValue | 0x2 /* add-active doIntrinsic(LLVMManagedPointer) */;
            return this.doIntrinsic(managedValue);
        }
        if (LLVMTypes.isNativePointer(childValue)) {
            LLVMNativePointer nativeValue = LLVMTypes.asNativePointer(childValue);
            this.state_ = stateValue = stateValue | 0x4 /* add-active doError(LLVMNativePointer) */;
            return this.doError(nativeValue);
        }
        // Only managed and native pointers have a route, so every other value ends in this
        // exception.
        throw new UnsupportedSpecializationException(this, new Node[] {this.child}, childValue);
    }

    @Override
    public NodeCost getCost() {
        int stateValue = state_;
        // Only bits 0x2 and 0x4 count as routes. x & (x - 1) clears the lowest set bit, so a zero
        // result means exactly one route: 0x2 gives MONOMORPHIC, while 0x6 gives 0x4 and so
        // POLYMORPHIC.
        if ((stateValue & 0x6) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((stateValue & 0x6 & ((stateValue & 0x6) - 1)) == 0) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode parentRootNode) {
        // An adopted node must be prepared under its AST lock because state_ is rewritten here;
        // once 0x1 is set, a repeated call returns without change.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int stateValue = state_;
        if ((stateValue & 0x1) != 0) {
            return;
        }
        this.state_ = stateValue = stateValue | 0x1 /* add-active executeAndSpecialize(Object) */ |
                        0x2 /* add-active doIntrinsic(LLVMManagedPointer) */ |
                        0x4 /* add-active doError(LLVMNativePointer) */;

    }

    private void resetAOT() {
        int stateValue = state_;
        if ((stateValue & 0x1) == 0) {
            return;
        }
        // Clearing every bit, not just 0x1, discards the routes that prepareForAOT enabled without
        // any observed value.
        this.state_ = stateValue = 0;
    }

    /**
     * The constructor is private, so this is how the node is built around the child whose value it
     * routes.
     */
    public static GraalVMCreateDerefHandle create(LLVMExpressionNode child0) {
        return new GraalVMCreateDerefHandleNodeGen(child0);
    }

}
