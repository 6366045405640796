/*
 * Evaluates one child expression and routes its value. A managed pointer goes to doZero when its
 * offset is 0 and to doNonZero otherwise, a native pointer goes to doError, and any other value
 * raises UnsupportedSpecializationException. Bits of the state field record which of these three
 * routes have been seen. executeGeneric tries only those routes and calls executeAndSpecialize to
 * add one when a value matches none. prepareForAOT turns all routes on ahead of time, and resetAOT
 * clears them on the first interpreted run so that real values decide again.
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

@GeneratedBy(GraalVMCreateHandle.class)
@SuppressWarnings("unused")
public final class GraalVMCreateHandleNodeGen extends GraalVMCreateHandle implements GenerateAOT.Provider {

    @Child private LLVMExpressionNode child;
    /**
     * Bit 0x1 marks AOT preparation, 0x2 zero-offset managed pointers, 0x4 nonzero-offset managed
     * pointers and 0x8 native pointers.
     */
    @CompilerDirectives.CompilationFinal private int state;

    private GraalVMCreateHandleNodeGen(LLVMExpressionNode child) {
        this.child = child;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int stateValue = state;
        Object childValue_ = child.executeGeneric(frameValue);
        // After prepareForAOT all bits are set, so in the interpreter this hands the value
        // straight to executeAndSpecialize, which resets the state before learning from it.
        if (CompilerDirectives.inInterpreter() && ((stateValue & 0x1)) != 0) /* is-active executeAndSpecialize(Object) */ {
            return executeAndSpecialize(childValue_);
        }
        // The shared 0x6 test lets both offset routes use one managed-pointer cast. If the
        // pointer's offset has no active route, for example offset 8 with only 0x2 set, control
        // falls past the native check to respecialization, which adds 0x4.
        if (((stateValue & 0x6)) != 0 /* is-active doZero(LLVMManagedPointer) || doNonZero(LLVMManagedPointer) */ && LLVMTypes.isManagedPointer(childValue_)) {
            LLVMManagedPointer managedValue = LLVMTypes.asManagedPointer(childValue_);
            if (((stateValue & 0x2)) != 0 /* is-active doZero(LLVMManagedPointer) */ && managedValue.getOffset() == 0L) {
                return doZero(managedValue);
            }
            if (((stateValue & 0x4)) != 0 /* is-active doNonZero(LLVMManagedPointer) */ && managedValue.getOffset() != 0L) {
                return doNonZero(managedValue);
            }
        }
        if (((stateValue & 0x8)) != 0 /* is-active doError(LLVMNativePointer) */ && LLVMTypes.isNativePointer(childValue_)) {
            LLVMNativePointer nativeValue = LLVMTypes.asNativePointer(childValue_);
            return doError(nativeValue);
        }
        // Invalidating compiled code first makes sure the bit added by executeAndSpecialize is
        // picked up when the node is compiled again.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(childValue_);
    }

    private LLVMNativePointer executeAndSpecialize(Object childValue) {
        if ((state & 0x1) != 0) {
            resetAOT();
        }
        int stateValue = this.state;
        if (LLVMTypes.isManagedPointer(childValue)) {
            LLVMManagedPointer managedValue = LLVMTypes.asManagedPointer(childValue);
            // The two offset tests are complementary, so a managed pointer always gets a route and
            // never reaches the exception below.
            if (managedValue.getOffset() == 0L) {

                state = stateValue = stateValue | 0x2 /* add-active doZero(LLVMManagedPointer) */;
                return doZero(managedValue);
            }
            if (managedValue.getOffset() != 0L) {

                state = stateValue = stateValue | 0x4 /* add-active doNonZero(LLVMManagedPointer) */;
                return doNonZero(managedValue);
            }
        }
        if (LLVMTypes.isNativePointer(childValue)) {
            LLVMNativePointer nativeValue = LLVMTypes.asNativePointer(childValue);
            state = stateValue = stateValue | 0x8 /* add-active doError(LLVMNativePointer) */;
            return doError(nativeValue);
        }
        // Reached only for values that are neither managed nor native pointers.
        throw new UnsupportedSpecializationException(this, new Node[]{this.child}, childValue);
    }

    public NodeCost getCost() {
        int stateValue = this.state;
        // Mask 0xe keeps the three route bits and ignores 0x1. Clearing the lowest set bit leaves
        // zero only for a single route, so 0x4 is MONOMORPHIC and 0xc is POLYMORPHIC, since 0xc &
        // 0xb = 0x8.
        if ((stateValue & 0xe) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if ((stateValue & 0xe & ((stateValue & 0xe) - 1)) == 0) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode parentRootNode) {
        // An adopted node needs its AST lock held here; returning when 0x1 is already set makes a
        // repeated call change nothing.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int stateValue = state;
        if ((stateValue & 0x1) != 0) {
            return;
        }
        state = stateValue = stateValue | 0x1 /* add-active executeAndSpecialize(Object) */ |
                        0x2 /* add-active doZero(LLVMManagedPointer) */ |
                        0x4 /* add-active doNonZero(LLVMManagedPointer) */ |
                        0x8 /* add-active doError(LLVMNativePointer) */;

    }

    private void resetAOT() {
        int stateValue = state;
        if ((stateValue & 0x1) == 0) {
            return;
        }
        // Dropping every bit discards routes that were enabled without observed values, so
        // executeAndSpecialize rebuilds the state from the current value alone.
        state = stateValue = 0;
    }

    /**
     * The constructor is private, so this factory is the way to wrap a child expression in this
     * node.
     */
    public static GraalVMCreateHandle create(LLVMExpressionNode child0) {
        return new GraalVMCreateHandleNodeGen(child0);
    }

}
