/*
 * Concrete futex node that chooses between FutexNode.futex and unsupportedFutex from the runtime
 * types of its six arguments and records the choice in specializationState. The execute methods
 * test the state bits, cast or convert each argument, and call the matching specialization. futex
 * receives a load node and a struct access node from a shared cache object. Any miss transfers to
 * the interpreter, where specializeAndExecute enables the fitting specialization, rebuilds the
 * cache for futex and records how timeout and address2 were converted to pointers. prepareForAOT
 * pre-activates everything, and the first interpreted call after that resets the node and
 * re-specializes it from real arguments.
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
import com.oracle.truffle.llvm.managed.nodes.structs.StructAccessNode;
import com.oracle.truffle.llvm.managed.nodes.structs.StructAccessNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesLongPointer;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesLongPointerGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI32LoadNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(FutexNode.class)
public final class FutexNodeGen extends FutexNode implements GenerateAOT.Provider {

    /**
     * Bit 0 marks AOT preparation, bit 1 enables futex and bit 2 enables unsupportedFutex. Bits
     * 3-4 hold the implicit-pointer conversion state for timeout, and bits 5-6 hold the same for
     * address2.
     */
    @CompilerDirectives.CompilationFinal private int specializationState;
    /**
     * Holds futex's load and struct nodes; it stays null until the futex specialization is first
     * taken.
     */
    @Child private FutexCache cachedNode_;

    private FutexNodeGen() {
    }

    @Override
    public Object executeGeneric(Object addressLLVMManagedPointerObject0, Object opJavaObject1, Object valJavaObject2,
            Object timeoutLLVMPointerObject3, Object address2LLVMPointerObject4, Object val3JavaObject5) {
        int stateSnapshot = specializationState;
        // In the interpreter an AOT-prepared state is discarded, so the node specializes on the
        // arguments it actually sees.
        if (CompilerDirectives.inInterpreter() && (stateSnapshot & 0b1) != 0) {
            // Prepared for AOT: reset and specialize again
            return specializeAndExecute(addressLLVMManagedPointerObject0, opJavaObject1, valJavaObject2, timeoutLLVMPointerObject3, address2LLVMPointerObject4, val3JavaObject5);
        }
        // 0b110 tests whether either specialization is active; both need op, val and val3 as
        // Longs, so those are checked once up front.
        if ((stateSnapshot & 0b110) != 0 /* is-state_ futex(LLVMManagedPointer, long, long, LLVMPointer, LLVMPointer, long, LLVMI32OffsetLoadNode, StructAccessNode) || unsupportedFutex(long, long, long, long, long, long)*/) {
            if (opJavaObject1 instanceof Long) {
                long opJavaLong1 = (long) opJavaObject1;
                if (valJavaObject2 instanceof Long) {
                    long valJavaLong2 = (long) valJavaObject2;
                    if (val3JavaObject5 instanceof Long) {
                        long val3JavaLong5 = (long) val3JavaObject5;
                        // futex is tried first, and it requires the address to already be a
                        // managed pointer.
                        if ((stateSnapshot & 0b10) != 0 /* is-state_ futex(LLVMManagedPointer, long, long, LLVMPointer, LLVMPointer, long, LLVMI32OffsetLoadNode, StructAccessNode)*/ && LLVMTypesLongPointer.isManagedPointer(addressLLVMManagedPointerObject0)) {
                            LLVMManagedPointer addressLLVMManagedPointer0 = LLVMTypesLongPointer.asManagedPointer(addressLLVMManagedPointerObject0);
                            // (state & 0b11000) >>> 3 extracts the two-bit conversion state for
                            // timeout, and (state & 0b1100000) >>> 5 does the same for address2;
                            // each argument passes only if it fits a recorded conversion. Example:
                            // state 0b0101010 gives 0b01 for both.
                            if (LLVMTypesLongPointerGen.isImplicitLLVMPointer((stateSnapshot & 0b11000) >>> 3, timeoutLLVMPointerObject3)) {
                                LLVMPointer timeoutLLVMPointer3 = LLVMTypesLongPointerGen.asImplicitLLVMPointer((stateSnapshot & 0b11000) >>> 3, timeoutLLVMPointerObject3);
                                if (LLVMTypesLongPointerGen.isImplicitLLVMPointer((stateSnapshot & 0b1100000) >>> 5, address2LLVMPointerObject4)) {
                                    LLVMPointer address2LLVMPointer4 = LLVMTypesLongPointerGen.asImplicitLLVMPointer((stateSnapshot & 0b1100000) >>> 5, address2LLVMPointerObject4);
                                    // The cache is read into a local once, so the null check and
                                    // the call see the same object.
                                    FutexCache cachedNodeCast = this.cachedNode_;
                                    if (cachedNodeCast != null) {
                                        return futex(addressLLVMManagedPointer0, opJavaLong1, valJavaLong2, timeoutLLVMPointer3, address2LLVMPointer4, val3JavaLong5, cachedNodeCast.loadI32Node_, cachedNodeCast.structNode_);
                                    }
                                }
                            }
                        }
                        // unsupportedFutex is tried second and needs address, timeout and address2
                        // all boxed as Long; a Long address cannot pass the managed-pointer check
                        // above.
                        if ((stateSnapshot & 0b100) != 0 /* is-state_ unsupportedFutex(long, long, long, long, long, long)*/ && addressLLVMManagedPointerObject0 instanceof Long) {
                            long addressLong0 = (long) addressLLVMManagedPointerObject0;
                            if (timeoutLLVMPointerObject3 instanceof Long) {
                                long timeoutLong3 = (long) timeoutLLVMPointerObject3;
                                if (address2LLVMPointerObject4 instanceof Long) {
                                    long address2Long4 = (long) address2LLVMPointerObject4;
                                    return unsupportedFutex(addressLong0, opJavaLong1, valJavaLong2, timeoutLong3, address2Long4, val3JavaLong5);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reaching this point means no active specialization fits; compiled code is invalidated
        // before the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specializeAndExecute(addressLLVMManagedPointerObject0, opJavaObject1, valJavaObject2, timeoutLLVMPointerObject3, address2LLVMPointerObject4, val3JavaObject5);
    }

    @Override
    public long executeLong(Object addressLLVMManagedPointerObject0, Object opJavaObject1, Object valJavaObject2,
            Object timeoutLLVMPointerObject3, Object address2LLVMPointerObject4, Object val3JavaObject5) {
        int stateSnapshot = specializationState;
        if (CompilerDirectives.inInterpreter() && (stateSnapshot & 0b1) != 0) {
            // Prepared for AOT: reset and specialize again
            return specializeAndExecute(addressLLVMManagedPointerObject0, opJavaObject1, valJavaObject2, timeoutLLVMPointerObject3, address2LLVMPointerObject4, val3JavaObject5);
        }
        if ((stateSnapshot & 0b110) != 0 /* is-state_ futex(LLVMManagedPointer, long, long, LLVMPointer, LLVMPointer, long, LLVMI32OffsetLoadNode, StructAccessNode) || unsupportedFutex(long, long, long, long, long, long)*/) {
            if (opJavaObject1 instanceof Long) {
                long opJavaLong1 = (long) opJavaObject1;
                if (valJavaObject2 instanceof Long) {
                    long valJavaLong2 = (long) valJavaObject2;
                    if (val3JavaObject5 instanceof Long) {
                        long val3JavaLong5 = (long) val3JavaObject5;
                        if ((stateSnapshot & 0b10) != 0 /* is-state_ futex(LLVMManagedPointer, long, long, LLVMPointer, LLVMPointer, long, LLVMI32OffsetLoadNode, StructAccessNode)*/ && LLVMTypesLongPointer.isManagedPointer(addressLLVMManagedPointerObject0)) {
                            LLVMManagedPointer addressLLVMManagedPointer0 = LLVMTypesLongPointer.asManagedPointer(addressLLVMManagedPointerObject0);
                            if (LLVMTypesLongPointerGen.isImplicitLLVMPointer((stateSnapshot & 0b11000) >>> 3, timeoutLLVMPointerObject3)) {
                                LLVMPointer timeoutLLVMPointer3 = LLVMTypesLongPointerGen.asImplicitLLVMPointer((stateSnapshot & 0b11000) >>> 3, timeoutLLVMPointerObject3);
                                if (LLVMTypesLongPointerGen.isImplicitLLVMPointer((stateSnapshot & 0b1100000) >>> 5, address2LLVMPointerObject4)) {
                                    LLVMPointer address2LLVMPointer4 = LLVMTypesLongPointerGen.asImplicitLLVMPointer((stateSnapshot & 0b1100000) >>> 5, address2LLVMPointerObject4);
                                    FutexCache cachedNodeCast = this.cachedNode_;
                                    if (cachedNodeCast != null) {
                                        return futex(addressLLVMManagedPointer0, opJavaLong1, valJavaLong2, timeoutLLVMPointer3, address2LLVMPointer4, val3JavaLong5, cachedNodeCast.loadI32Node_, cachedNodeCast.structNode_);
                                    }
                                }
                            }
                        }
                        if ((stateSnapshot & 0b100) != 0 /* is-state_ unsupportedFutex(long, long, long, long, long, long)*/ && addressLLVMManagedPointerObject0 instanceof Long) {
                            long addressLong0 = (long) addressLLVMManagedPointerObject0;
                            if (timeoutLLVMPointerObject3 instanceof Long) {
                                long timeoutLong3 = (long) timeoutLLVMPointerObject3;
                                if (address2LLVMPointerObject4 instanceof Long) {
                                    long address2Long4 = (long) address2LLVMPointerObject4;
                                    return unsupportedFutex(addressLong0, opJavaLong1, valJavaLong2, timeoutLong3, address2Long4, val3JavaLong5);
                                }
                            }
                        }
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specializeAndExecute(addressLLVMManagedPointerObject0, opJavaObject1, valJavaObject2, timeoutLLVMPointerObject3, address2LLVMPointerObject4, val3JavaObject5);
    }

    private long specializeAndExecute(Object addressLLVMManagedPointerObject0, Object opJavaObject1,
            Object valJavaObject2, Object timeoutLLVMPointerObject3, Object address2LLVMPointerObject4,
            Object val3JavaObject5) {
        int stateSnapshot = specializationState;
        // Example: prepareForAOT leaves 0b1111111; reset brings that to 0 and the cache to null,
        // so only the specializations these arguments select are enabled again.
        if ((stateSnapshot & 1) != 0 /* is-prepared-for-AOT */) {
            reset();
            stateSnapshot = specializationState;
        }
        // Both specializations need op, val and val3 as Longs; otherwise nothing matches and the
        // exception at the end is thrown.
        if (opJavaObject1 instanceof Long) {
            long opJavaLong1 = (long) opJavaObject1;
            if (valJavaObject2 instanceof Long) {
                long valJavaLong2 = (long) valJavaObject2;
                if (val3JavaObject5 instanceof Long) {
                    long val3JavaLong5 = (long) val3JavaObject5;
                    if (LLVMTypesLongPointer.isManagedPointer(addressLLVMManagedPointerObject0)) {
                        LLVMManagedPointer addressLLVMManagedPointer0 = LLVMTypesLongPointer.asManagedPointer(addressLLVMManagedPointerObject0);
                        // Returns 0 when timeout cannot be taken as an LLVMPointer; otherwise it
                        // returns a nonzero code that asImplicitLLVMPointer uses to convert it and
                        // that is stored at bits 3-4.
                        int typedState_ = LLVMTypesLongPointerGen.specializeImplicitLLVMPointer(timeoutLLVMPointerObject3);
                        if (typedState_ != 0) {
                            LLVMPointer timeoutLLVMPointer3 = LLVMTypesLongPointerGen.asImplicitLLVMPointer(typedState_, timeoutLLVMPointerObject3);
                            int typedState_1 = LLVMTypesLongPointerGen.specializeImplicitLLVMPointer(address2LLVMPointerObject4);
                            if (typedState_1 != 0) {
                                LLVMPointer address2LLVMPointer4 = LLVMTypesLongPointerGen.asImplicitLLVMPointer(typedState_1, address2LLVMPointerObject4);
                                // Each pass through here builds a new cache and replaces
                                // cachedNode_, while the type codes are ORed into the state, so
                                // the accepted argument types only widen.
                                FutexCache cachedNodeInsert = this.insert(new FutexCache());
                                cachedNodeInsert.loadI32Node_ = cachedNodeInsert.insert(LLVMI32LoadNode.LLVMI32OffsetLoadNode.create());
                                // requireNonNull fails fast with this message if creating the
                                // struct access node yields null.
                                cachedNodeInsert.structNode_ = Objects.requireNonNull(cachedNodeInsert.insert(StructAccessNodeGen.create()), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                // The fence makes the cache's child fields visible before
                                // cachedNode_ is published to other threads.
                                VarHandle.storeStoreFence();
                                this.cachedNode_ = cachedNodeInsert;
                                // Example: with typedState_ 0b01 and typedState_1 0b10, the added
                                // bits are 0b01000, 0b1000000 and 0b10, giving 0b1001010.
                                stateSnapshot = stateSnapshot | typedState_ << 3 /* add-state_ futex(LLVMManagedPointer, long, long, LLVMPointer, LLVMPointer, long, LLVMI32OffsetLoadNode, StructAccessNode)*/ | typedState_1 << 5 /* add-state_ futex(LLVMManagedPointer, long, long, LLVMPointer, LLVMPointer, long, LLVMI32OffsetLoadNode, StructAccessNode)*/ | 0b10 /* add-active_ futex(LLVMManagedPointer, long, long, LLVMPointer, LLVMPointer, long, LLVMI32OffsetLoadNode, StructAccessNode)*/;
                                this.specializationState = stateSnapshot;
                                return futex(addressLLVMManagedPointer0, opJavaLong1, valJavaLong2, timeoutLLVMPointer3, address2LLVMPointer4, val3JavaLong5, cachedNodeInsert.loadI32Node_, cachedNodeInsert.structNode_);
                            }
                        }
                    }
                    // Reached when futex's types did not fit; only a state bit is set, because
                    // unsupportedFutex uses no cache.
                    if (addressLLVMManagedPointerObject0 instanceof Long) {
                        long addressLong0 = (long) addressLLVMManagedPointerObject0;
                        if (timeoutLLVMPointerObject3 instanceof Long) {
                            long timeoutLong3 = (long) timeoutLLVMPointerObject3;
                            if (address2LLVMPointerObject4 instanceof Long) {
                                long address2Long4 = (long) address2LLVMPointerObject4;
                                stateSnapshot = stateSnapshot | 0b100 /* add-active_ unsupportedFutex(long, long, long, long, long, long)*/;
                                this.specializationState = stateSnapshot;
                                return unsupportedFutex(addressLong0, opJavaLong1, valJavaLong2, timeoutLong3, address2Long4, val3JavaLong5);
                            }
                        }
                    }
                }
            }
        }
        // Thrown when op, val or val3 is not a Long, or when the remaining arguments fit neither
        // specialization.
        throw new UnsupportedSpecializationException(this, null, addressLLVMManagedPointerObject0, opJavaObject1, valJavaObject2, timeoutLLVMPointerObject3, address2LLVMPointerObject4, val3JavaObject5);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // The AST lock is needed when the node is adoptable; a node that is already prepared
        // returns early, so its cache is not rebuilt.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread(): "During prepare AST lock must be held.";
        if ((specializationState & 0b1) != 0) {
            return;
        }
        FutexCache cachedNodeInsert = this.insert(new FutexCache());
        cachedNodeInsert.loadI32Node_ = cachedNodeInsert.insert(LLVMI32LoadNode.LLVMI32OffsetLoadNode.create());
        cachedNodeInsert.structNode_ = Objects.requireNonNull(cachedNodeInsert.insert(StructAccessNodeGen.create()), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        this.cachedNode_ = cachedNodeInsert;
        // Both cached children are prepared for AOT too, so the subtree is complete before the
        // state bits announce it.
        assert NodeUtil.assertRecursion(cachedNodeInsert.loadI32Node_, 1);
        ((GenerateAOT.Provider) cachedNodeInsert.loadI32Node_).prepareForAOT(language, root);
        assert NodeUtil.assertRecursion(cachedNodeInsert.structNode_, 1);
        ((GenerateAOT.Provider) cachedNodeInsert.structNode_).prepareForAOT(language, root);
        specializationState |= 0b10;
        specializationState |= 0b100;
        // Setting all four conversion bits along with both activation bits turns on every check in
        // the execute methods.
        specializationState |= 0b1 | 0b0001_1000 | 0b0110_0000;
    }

    private void reset() {
        // Only AOT-prepared state is cleared; state gained from real arguments is kept.
        if ((specializationState & 0b1) == 0) {
            return;
        }
        this.specializationState = 0;
        this.cachedNode_ = null;
    }

    public static FutexNode create() {
        return new FutexNodeGen();
    }

    /**
     * Per-node data for the futex specialization, holding its two cached children; DenyReplace
     * keeps node replacement from swapping it out.
     */
    @GeneratedBy(FutexNode.class)
    @DenyReplace
    private static final class FutexCache extends Node implements DSLSupport.SpecializationDataNode {

        @Child LLVMI32LoadNode.LLVMI32OffsetLoadNode loadI32Node_;
        @Child StructAccessNode structNode_;

        FutexCache() {
        }
    }
}
