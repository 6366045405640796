/*
 * Combines a base pointer with an offset operand and picks a handling case from the runtime types
 * of both. The offset may be an int, a long, a native pointer, or another pointer, and two managed
 * pointers whose objects are negations of each other go to the difference cases. Cases already
 * seen are recorded as bits in specializationState: bit 0 marks AOT preparation, and bits 1 to 6
 * select doPointerDiff, doPointerDiffRev, doInt, doLong, doNativePointer and computeOffset.
 * executeGeneric reads those bits to pick a typed or generic path. Any miss invalidates compiled
 * code and calls executeSpecialized, which adds a bit and computes the result.
 */
package com.oracle.truffle.llvm.managed.nodes.memory;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.memory.LLVMGetElementPtrNode;
import com.oracle.truffle.llvm.runtime.nodes.op.ToComparableValue;
import com.oracle.truffle.llvm.runtime.nodes.op.ToComparableValueNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;
import com.oracle.truffle.llvm.runtime.types.Type;

import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The handling logic for each case is inherited, and this class only selects which inherited
 * method runs for a given pair of operands.
 */
@GeneratedBy(ManagedElementPtrCompareNode.class)
public final class PointerOffsetNode extends ManagedElementPtrCompareNode implements GenerateAOT.Provider {

    /**
     * Yields the pointer that the offset is applied to.
     */
    @Child private LLVMExpressionNode base;
    /**
     * Evaluated as an i32, an i64 or a generic value, depending on which path the current state
     * selects.
     */
    @Child private LLVMExpressionNode offset;
    /**
     * Compiled code treats this value as a constant, so every path that adds a bit first calls
     * transferToInterpreterAndInvalidate. Bits are only ever added, except by
     * resetComparableCache.
     */
    @CompilerDirectives.CompilationFinal private int specializationState;
    /**
     * Stays null until computeOffset is first specialized or prepareForAOT runs, and is dropped
     * again by a reset.
     */
    @Child private ToComparableValue comparableCache;

    private PointerOffsetNode(long sourceAddress, Type resolvedType, LLVMExpressionNode base, LLVMExpressionNode offset) {
        super(sourceAddress, resolvedType);
        this.base = base;
        this.offset = offset;
    }

    public LLVMExpressionNode getBase() {
        return base;
    }

    public LLVMExpressionNode getOffset() {
        return offset;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int localSpecializationState_ = specializationState;
        // The first mask requires bits 1, 2, 4, 5 and 6 to be clear, and the second requires some
        // bit from 1 to 6 to be set, so only doInt is active. For example, a state of 0b1000 takes
        // this path, while 0b11000 does not.
        if (((localSpecializationState_ & 0b1110110) == 0) && (localSpecializationState_ & 0b1111110) != 0 /* is-state_0 doInt(LLVMPointer, int) */) {
            return executeWithI32Offset(localSpecializationState_, frameValue);
        } else if (((localSpecializationState_ & 0b1101110) == 0) && (localSpecializationState_ & 0b1111110) != 0 /* is-state_0 doLong(LLVMPointer, long) */) {
            return executeWithI64Offset(localSpecializationState_, frameValue);
        } else {
            return executeWithGenericOffset(localSpecializationState_, frameValue);
        }
    }

    private Object executeWithI32Offset(int state_0, VirtualFrame frameValue) {
        Object base__ = this.base.executeGeneric(frameValue);
        int offset__;
        try {
            // If the offset turns out not to be an int, the exception carries the real value,
            // which is respecialized as a generic object.
            offset__ = this.offset.executeI32(frameValue);
        } catch (UnexpectedResultException e_) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeSpecialized(base__, e_.getResult());
        }
        // A state filled by prepareForAOT is not trusted while interpreting. executeSpecialized
        // resets it and rebuilds it from the types actually seen.
        if ((CompilerDirectives.inInterpreter()) && ((state_0 & 0b1)) != 0 /* is-state_0 prepared */) {
            return executeSpecialized(base__, offset__);
        }
        assert (state_0 & 0b1000) != 0 /* is-state_0 doInt(LLVMPointer, int) */;
        if (LLVMTypes.isPointer(base__)) {
            LLVMPointer base0_ = LLVMTypes.asPointer(base__);
            return doInt(base0_, offset__);
        }
        // A base that is not a pointer under the int-only state means that assumption failed, so
        // specialization must widen the state.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeSpecialized(base__, offset__);
    }

    private Object executeWithI64Offset(int state_0, VirtualFrame frameValue) {
        Object base__ = this.base.executeGeneric(frameValue);
        long offset__;
        try {
            // Like the int path, a non-long offset falls back to specialization with the value the
            // exception carries.
            offset__ = this.offset.executeI64(frameValue);
        } catch (UnexpectedResultException e_) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeSpecialized(base__, e_.getResult());
        }
        if ((CompilerDirectives.inInterpreter()) && ((state_0 & 0b1)) != 0 /* is-state_0 prepared */) {
            return executeSpecialized(base__, offset__);
        }
        assert (state_0 & 0b10000) != 0 /* is-state_0 doLong(LLVMPointer, long) */;
        if (LLVMTypes.isPointer(base__)) {
            LLVMPointer base0_ = LLVMTypes.asPointer(base__);
            return doLong(base0_, offset__);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeSpecialized(base__, offset__);
    }

    private Object executeWithGenericOffset(int state_0, VirtualFrame frameValue) {
        Object base__ = this.base.executeGeneric(frameValue);
        Object offset__ = this.offset.executeGeneric(frameValue);
        if ((CompilerDirectives.inInterpreter()) && ((state_0 & 0b1)) != 0 /* is-state_0 prepared */) {
            return executeSpecialized(base__, offset__);
        }
        if ((state_0 & 0b1111110) != 0 /* is-state_0 doPointerDiff || doPointerDiffRev || doInt || doLong || doNativePointer || computeOffset */) {
            // The difference cases are tried before the general pointer cases, matching the order
            // used in executeSpecialized so that a negated managed pair is handled the same way on
            // both paths.
            if ((state_0 & 0b0000110) != 0 /* is-state_0 doPointerDiff || doPointerDiffRev */) {
                if (LLVMTypes.isManagedPointer(base__)) {
                    LLVMManagedPointer base1_ = LLVMTypes.asManagedPointer(base__);
                    if (LLVMTypes.isManagedPointer(offset__)) {
                        LLVMManagedPointer offset1_ = LLVMTypes.asManagedPointer(offset__);
                        if ((state_0 & 0b10) != 0 /* is-state_0 doPointerDiff(LLVMManagedPointer, LLVMManagedPointer) */) {
                            // doPointerDiff applies only when the base object is the negation of
                            // the offset object, and doPointerDiffRev applies to the reverse
                            // pairing.
                            if (LLVMGetElementPtrNode.isNegated(base1_.getObject(), offset1_.getObject())) {
                                return doPointerDiff(base1_, offset1_);
                            }
                        }
                        if ((state_0 & 0b100) != 0 /* is-state_0 doPointerDiffRev(LLVMManagedPointer, LLVMManagedPointer) */) {
                            if (LLVMGetElementPtrNode.isNegated(offset1_.getObject(), base1_.getObject())) {
                                return doPointerDiffRev(base1_, offset1_);
                            }
                        }
                    }
                }
            }
            if ((state_0 & 0b1111000) != 0 /* is-state_0 doInt || doLong || doNativePointer || computeOffset */) {
                if (LLVMTypes.isPointer(base__)) {
                    LLVMPointer base2_ = LLVMTypes.asPointer(base__);
                    if ((state_0 & 0b1000) != 0 /* is-state_0 doInt(LLVMPointer, int) */) {
                        if (offset__ instanceof Integer) {
                            int offset2_ = (int) offset__;
                            return doInt(base2_, offset2_);
                        }
                    }
                    if ((state_0 & 0b10000) != 0 /* is-state_0 doLong(LLVMPointer, long) */) {
                        if (offset__ instanceof Long) {
                            long offset3_ = (long) offset__;
                            return doLong(base2_, offset3_);
                        }
                    }
                    if ((state_0 & 0b100000) != 0 /* is-state_0 doNativePointer(LLVMPointer, LLVMNativePointer) */) {
                        if (LLVMTypes.isNativePointer(offset__)) {
                            LLVMNativePointer offset5_ = LLVMTypes.asNativePointer(offset__);
                            return doNativePointer(base2_, offset5_);
                        }
                    }
                    if ((state_0 & 0b1000000) != 0 /* is-state_0 computeOffset(LLVMPointer, LLVMPointer, ToComparableValue) */) {
                        if (LLVMTypes.isPointer(offset__)) {
                            LLVMPointer offset6_ = LLVMTypes.asPointer(offset__);
                            ToComparableValue offset6Value_ = this.comparableCache;
                            // Because the cache is stored before bit 6 is set, this null check
                            // only matters if the state and the cache fall out of step.
                            if (offset6Value_ != null) {
                                return computeOffset(base2_, offset6_, offset6Value_);
                            }
                        }
                    }
                }
            }
        }
        // No active case matched this pair, so a new case has to be added.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeSpecialized(base__, offset__);
    }

    private Object executeSpecialized(Object base, Object offset) {
        int state_0 = this.specializationState;
        // Drops an AOT-prepared state before anything is added, so that only cases actually
        // observed stay active.
        if ((state_0 & 0b1) != 0) {
            resetComparableCache();
            // The state is read again because the reset may have cleared it. Without this, the OR
            // operations below would bring the stale bits back.
            state_0 = this.specializationState;
        }
        if (LLVMTypes.isManagedPointer(base)) {
            LLVMManagedPointer base1_ = LLVMTypes.asManagedPointer(base);
            if (LLVMTypes.isManagedPointer(offset)) {
                LLVMManagedPointer offset1_ = LLVMTypes.asManagedPointer(offset);
                // isNegated is tested in both argument orders, and the first match decides between
                // the plain and the reversed difference.
                if (LLVMGetElementPtrNode.isNegated(base1_.getObject(), offset1_.getObject())) {
                    this.specializationState = state_0 = state_0 | 0b10; /* add-state_0 doPointerDiff(LLVMManagedPointer, LLVMManagedPointer) */
                    return doPointerDiff(base1_, offset1_);
                }
                if (LLVMGetElementPtrNode.isNegated(offset1_.getObject(), base1_.getObject())) {
                    this.specializationState = state_0 = state_0 | 0b100; /* add-state_0 doPointerDiffRev(LLVMManagedPointer, LLVMManagedPointer) */
                    return doPointerDiffRev(base1_, offset1_);
                }
            }
        }
        // The int, long, native pointer and general pointer offsets are tested in that order, so
        // an offset that fits an earlier case never reaches computeOffset.
        if (LLVMTypes.isPointer(base)) {
            LLVMPointer base2_ = LLVMTypes.asPointer(base);
            if (offset instanceof Integer) {
                int offset2_ = (int) offset;
                this.specializationState = state_0 = state_0 | 0b1000; /* add-state_0 doInt(LLVMPointer, int) */
                return doInt(base2_, offset2_);
            }
            if (offset instanceof Long) {
                long offset3_ = (long) offset;
                this.specializationState = state_0 = state_0 | 0b10000; /* add-state_0 doLong(LLVMPointer, long) */
                return doLong(base2_, offset3_);
            }
            if (LLVMTypes.isNativePointer(offset)) {
                LLVMNativePointer offset5_ = LLVMTypes.asNativePointer(offset);
                this.specializationState = state_0 = state_0 | 0b100000; /* add-state_0 doNativePointer(LLVMPointer, LLVMNativePointer) */
                return doNativePointer(base2_, offset5_);
            }
            if (LLVMTypes.isPointer(offset)) {
                LLVMPointer offset6_ = LLVMTypes.asPointer(offset);
                // Inserting adopts the new ToComparableValue as a child of this node before it is
                // used.
                ToComparableValue offset6Value_ = (ToComparableValue) super.insert(ToComparableValueNodeGen.create());
                Objects.requireNonNull(offset6Value_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // The fence keeps the fully built cache node visible before the field store and
                // the state bit that lets the generic path use it.
                VarHandle.storeStoreFence();
                this.comparableCache = offset6Value_;
                this.specializationState = state_0 = state_0 | 0b1000000; /* add-state_0 computeOffset(LLVMPointer, LLVMPointer, ToComparableValue) */
                return computeOffset(base2_, offset6_, offset6Value_);
            }
        }
        // Reached when the base is not a pointer, or when the offset is of no recognized kind.
        // Both child nodes and both values are reported.
        throw new UnsupportedSpecializationException(this, new Node[] {this.base, this.offset}, base, offset);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // State may only be changed under the AST lock when the node is adoptable, so that
        // preparation does not race with specialization.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        if ((specializationState & 0b1) != 0 /* is-state_0 prepared */) {
            return;
        }
        // Every case is switched on ahead of time so that AOT-compiled code covers all input types
        // without needing to respecialize.
        specializationState |= 0b10; /* add-state_0 doPointerDiff(LLVMManagedPointer, LLVMManagedPointer) */
        specializationState |= 0b100; /* add-state_0 doPointerDiffRev(LLVMManagedPointer, LLVMManagedPointer) */
        specializationState |= 0b1000; /* add-state_0 doInt(LLVMPointer, int) */
        specializationState |= 0b10000; /* add-state_0 doLong(LLVMPointer, long) */
        specializationState |= 0b100000; /* add-state_0 doNativePointer(LLVMPointer, LLVMNativePointer) */
        ToComparableValue offset6Value_ = (ToComparableValue) super.insert(ToComparableValueNodeGen.create());
        Objects.requireNonNull(offset6Value_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        this.comparableCache = offset6Value_;
        assert NodeUtil.assertRecursion(this.comparableCache, 1);
        ((GenerateAOT.Provider) this.comparableCache).prepareForAOT(language, root);
        specializationState |= 0b1000000; /* add-state_0 computeOffset(LLVMPointer, LLVMPointer, ToComparableValue) */
        // The prepared bit is set last, so it only appears once every other bit and the cache are
        // in place.
        specializationState |= 0b1; /* add-state_0 prepared */
    }

    private void resetComparableCache() {
        // Only a prepared state is cleared. A state built from observed types stays as it is.
        if ((specializationState & 0b1) == 0) {
            return;
        }
        // Clearing the state also clears the prepared bit, so this runs at most once for each
        // preparation.
        specializationState = 0;
        comparableCache = null;
    }

    /**
     * The constructor is private, so nodes are built through this factory, which returns the
     * ManagedElementPtrCompareNode supertype.
     */
    public static ManagedElementPtrCompareNode create(long sourceAddress, final Type resolvedType, final LLVMExpressionNode base, final LLVMExpressionNode offset) {
        return new PointerOffsetNode(sourceAddress, resolvedType, base, offset);
    }
}
