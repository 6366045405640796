/*
 * Concrete fstat node that picks its behaviour from the runtime types of its first two arguments
 * and records that choice in an int bit set. Both execute methods check the recorded state and
 * call FstatNode.fstat directly when fd is a Long and the second argument is a pointer. Any other
 * case drops to the interpreter and specializeAndExecute, which builds the cached store nodes and
 * sets the state. prepareForAOT pre-builds the same cache and marks the node; the first
 * interpreted call after that resets the node and specializes it again.
 */
package com.oracle.truffle.llvm.syscalls.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI32StoreNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI64StoreNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.lang.invoke.VarHandle;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(FstatNode.class)
public final class FstatNodeGen extends FstatNode implements GenerateAOT.Provider {

    /**
     * Bit 0 marks the node as prepared ahead of time; bit 1 means the fstat specialization is
     * active and cachedNode_ has been set.
     */
    @CompilerDirectives.CompilationFinal private int specializationState;
    /**
     * Holds the two store nodes handed to fstat; it is read into a local before the null check so
     * the same reference is both checked and used.
     */
    @Child private FstatCache cachedNode_;

    private FstatNodeGen() {
    }

    @Override
    public Object executeGeneric(Object fdJavaObject0, Object pointerLLVMTypesObject1, Object storeI32NodeJavaObject2,
            Object storeI64NodeJavaObject3, Object storeI32NodeJavaObject4, Object storeI64NodeJavaObject5) {
        int stateSnapshot = specializationState;
        // An AOT-prepared state is only relied on in compiled code; in the interpreter it is
        // discarded and rebuilt from the actual arguments.
        if (CompilerDirectives.inInterpreter() && (stateSnapshot & 0b1) != 0) {
            // Prepared for AOT: reset and specialize again
            return specializeAndExecute(fdJavaObject0, pointerLLVMTypesObject1);
        }
        // Only fd and pointer are type-checked here; the store-node arguments are not read, and
        // the cached nodes are passed instead.
        if ((stateSnapshot & 0b10) != 0 /* is-state_ fstat(long, LLVMPointer, LLVMI32OffsetStoreNode, LLVMI64OffsetStoreNode) */) {
            if (fdJavaObject0 instanceof Long) {
                long fdJavaLong0 = (long) fdJavaObject0;
                if (LLVMTypes.isPointer(pointerLLVMTypesObject1)) {
                    LLVMPointer pointerLLVMPointer1 = LLVMTypes.asPointer(pointerLLVMTypesObject1);
                    FstatCache cachedNodeCast = this.cachedNode_;
                    if (cachedNodeCast != null) {
                        return fstat(fdJavaLong0, pointerLLVMPointer1, cachedNodeCast.storeI32Node_, cachedNodeCast.storeI64Node_);
                    }
                }
            }
        }
        // Compiled code that depends on this state is invalidated before re-specializing, so it
        // never keeps running on an outdated assumption.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specializeAndExecute(fdJavaObject0, pointerLLVMTypesObject1);
    }

    /**
     * Runs the same checks as executeGeneric but is typed as long, so callers avoid boxing the
     * result.
     */
    @Override
    public long executeLong(Object fdJavaObject0, Object pointerLLVMTypesObject1, Object storeI32NodeJavaObject2,
            Object storeI64NodeJavaObject3, Object storeI32NodeJavaObject4, Object storeI64NodeJavaObject5) {
        int stateSnapshot = specializationState;
        if (CompilerDirectives.inInterpreter() && (stateSnapshot & 0b1) != 0) {
            // Prepared for AOT: reset and specialize again
            return specializeAndExecute(fdJavaObject0, pointerLLVMTypesObject1);
        }
        if ((stateSnapshot & 0b10) != 0 /* is-state_ fstat(long, LLVMPointer, LLVMI32OffsetStoreNode, LLVMI64OffsetStoreNode) */) {
            if (fdJavaObject0 instanceof Long) {
                long fdJavaLong0 = (long) fdJavaObject0;
                if (LLVMTypes.isPointer(pointerLLVMTypesObject1)) {
                    LLVMPointer pointerLLVMPointer1 = LLVMTypes.asPointer(pointerLLVMTypesObject1);
                    FstatCache cachedNodeCast = this.cachedNode_;
                    if (cachedNodeCast != null) {
                        return fstat(fdJavaLong0, pointerLLVMPointer1, cachedNodeCast.storeI32Node_, cachedNodeCast.storeI64Node_);
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specializeAndExecute(fdJavaObject0, pointerLLVMTypesObject1);
    }

    private long specializeAndExecute(Object fdJavaObject0, Object pointerLLVMTypesObject1) {
        int stateSnapshot = specializationState;
        // Example: after prepareForAOT the state is 0b11; reset clears it to 0 and drops the
        // cache, and the path below then leaves 0b10.
        if ((stateSnapshot & 1) != 0 /* is-prepared-for-AOT */) {
            reset();
            stateSnapshot = specializationState;
        }
        if (fdJavaObject0 instanceof Long) {
            long fdJavaLong0 = (long) fdJavaObject0;
            if (LLVMTypes.isPointer(pointerLLVMTypesObject1)) {
                LLVMPointer pointerLLVMPointer1 = LLVMTypes.asPointer(pointerLLVMTypesObject1);
                // insert adopts the new cache as a child of this node, and the cache in turn
                // adopts its two store nodes.
                FstatCache cachedNodeInsert = this.insert(new FstatCache());
                cachedNodeInsert.storeI32Node_ = cachedNodeInsert.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                cachedNodeInsert.storeI64Node_ = cachedNodeInsert.insert(LLVMI64StoreNode.LLVMI64OffsetStoreNode.create());
                // The fence orders the child-field stores before cachedNode_ is published, so a
                // thread that sees the cache also sees its filled fields.
                VarHandle.storeStoreFence();
                this.cachedNode_ = cachedNodeInsert;
                stateSnapshot = stateSnapshot | 0b10 /* add-active_ fstat(long, LLVMPointer, LLVMI32OffsetStoreNode, LLVMI64OffsetStoreNode)*/;
                this.specializationState = stateSnapshot;
                return fstat(fdJavaLong0, pointerLLVMPointer1, cachedNodeInsert.storeI32Node_, cachedNodeInsert.storeI64Node_);
            }
        }
        // Reached when fd is not a Long or the second argument is not a pointer, because no other
        // specialization exists.
        throw new UnsupportedSpecializationException(this, null, fdJavaObject0, pointerLLVMTypesObject1);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // The AST lock must be held when the node is adoptable; a repeated call returns early
        // because bit 0 is already set.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread(): "During prepare AST lock must be held.";
        if ((specializationState & 0b1) != 0) {
            return;
        }
        FstatCache cachedNodeInsert = this.insert(new FstatCache());
        cachedNodeInsert.storeI32Node_ = cachedNodeInsert.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
        cachedNodeInsert.storeI64Node_ = cachedNodeInsert.insert(LLVMI64StoreNode.LLVMI64OffsetStoreNode.create());
        VarHandle.storeStoreFence();
        this.cachedNode_ = cachedNodeInsert;
        assert NodeUtil.assertRecursion(cachedNodeInsert.storeI32Node_, 1);
        ((GenerateAOT.Provider) cachedNodeInsert.storeI32Node_).prepareForAOT(language, root);
        assert NodeUtil.assertRecursion(cachedNodeInsert.storeI64Node_, 1);
        ((GenerateAOT.Provider) cachedNodeInsert.storeI64Node_).prepareForAOT(language, root);
        // Setting both bits gives 0b11, so compiled code takes the fast path while interpreted
        // code resets first.
        specializationState |= 0b10;
        specializationState |= 0b1;
    }

    private void reset() {
        // Only an AOT-prepared node is reset; a node specialized from real arguments keeps its
        // state.
        if ((specializationState & 0b1) == 0) {
            return;
        }
        this.specializationState = 0;
        this.cachedNode_ = null;
    }

    public static FstatNode create() {
        return new FstatNodeGen();
    }

    /**
     * Per-node data for the fstat specialization, holding its two cached children; DenyReplace
     * keeps node replacement from swapping it out.
     */
    @GeneratedBy(FstatNode.class)
    @DenyReplace
    private static final class FstatCache extends Node implements DSLSupport.SpecializationDataNode {

        @Child LLVMI32StoreNode.LLVMI32OffsetStoreNode storeI32Node_;
        @Child LLVMI64StoreNode.LLVMI64OffsetStoreNode storeI64Node_;

        FstatCache() {
        }
    }
}
