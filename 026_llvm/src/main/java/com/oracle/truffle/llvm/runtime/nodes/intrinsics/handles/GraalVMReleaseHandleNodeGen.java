/*
 * Routes the value of its child expression by type: native pointers go to doIntrinsic and every
 * other value goes to doFail. Bits in state record which paths have been seen. executeGeneric
 * takes a path directly when its bit is set and otherwise calls executeAndSpecialize, which sets
 * the bit and runs the path. prepareForAOT presets every bit, and the first interpreted call
 * afterwards clears them through resetAOT.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.handles;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(GraalVMReleaseHandle.class)
public final class GraalVMReleaseHandleNodeGen extends GraalVMReleaseHandle implements GenerateAOT.Provider {

    /**
     * Bit 0b1 marks AOT preparation, 0b10 the doIntrinsic path and 0b100 the fallback path; bits
     * are only added, except when resetAOT sets the whole value back to 0.
     */
    @CompilerDirectives.CompilationFinal private int state;
    @Child private LLVMExpressionNode child;

    private GraalVMReleaseHandleNodeGen(LLVMExpressionNode child) {
        this.child = child;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int stateValue0 = state;
        Object childValue0_ = this.child.executeGeneric(frameValue);
        // An AOT-prepared node running in the interpreter always re-specializes, which first drops
        // the preset bits.
        if (CompilerDirectives.inInterpreter()) {
            if ((stateValue0 & 0b1) != 0 /* is-active aot-prepared */) {
                return executeAndSpecialize(childValue0_);
            }
        }
        if ((stateValue0 & 0b10) != 0 && LLVMTypes.isNativePointer(childValue0_)) {
            LLVMNativePointer execute_native = LLVMTypes.asNativePointer(childValue0_);
            return doIntrinsic(execute_native);
        }
        // While doIntrinsic is inactive, fallbackGuard_ keeps a native pointer out of doFail, so
        // that value reaches executeAndSpecialize and enables doIntrinsic instead.
        if ((stateValue0 & 0b100) != 0 && fallbackGuard_(stateValue0, childValue0_)) {
            return doFail(childValue0_);
        }
        // No active path accepts the value, so compiled code is discarded before the state is
        // widened.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(childValue0_);
    }

    private Object executeAndSpecialize(Object childValue0_) {
        if ((state & 0b1) != 0) {
            resetAOT();
        }
        int stateValue0 = state;
        if (LLVMTypes.isNativePointer(childValue0_)) {
            LLVMNativePointer execute_native = LLVMTypes.asNativePointer(childValue0_);
            this.state = stateValue0 = stateValue0 | 0b10 /* add-active doIntrinsic */;
            return doIntrinsic(execute_native);
        }

        this.state = stateValue0 = stateValue0 | 0b100 /* add-active fallback */;
        return doFail(childValue0_);
    }

    @Override
    public NodeCost getCost() {
        int stateValue0 = state;
        if ((stateValue0 & 0b110) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((stateValue0 & 0b110 & ((stateValue0 & 0b110) - 1)) == 0 /* is-single-active */) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int stateValue0 = this.state;
        if ((stateValue0 & 0b1) != 0 /* is-active aot-prepared */) {
            return;
        }
        // Enabling both paths lets AOT-compiled code handle any value without deoptimizing; a
        // second call returns early at the check above.
        this.state = stateValue0 = stateValue0 | 0b111 /* add-active aot-prepared, doIntrinsic, fallback */;
    }

    private void resetAOT() {
        int stateValue0 = this.state;
        if ((stateValue0 & 0b1) == 0 /* is-not-active aot-prepared */) {
            return;
        }
        // Clearing every bit, not just 0b1, means later calls enable only the paths they actually
        // observe.
        this.state = 0;
    }

    private static boolean fallbackGuard_(int state, Object childValue0_) {
        if ((state & 0b10) == 0 && LLVMTypes.isNativePointer(childValue0_)) {
            return false;
        }
        return true;
    }

    public static GraalVMReleaseHandle create(LLVMExpressionNode child) {
        return new GraalVMReleaseHandleNodeGen(child);
    }

}
