/*
 * Implements 64-bit subtraction as a self-specializing Truffle node whose operands may be plain
 * longs, managed pointers or other pointers. One int, state_0_, records which of eight cases are
 * active: bit 1 for long minus long, bits 2 and 5 for a pointer on the left with a long on the
 * right, bits 3 and 4 for a long on the left with a pointer on the right, and bits 6 and 7 for two
 * managed pointers over the same or different objects. executeGeneric and executeI64 read this
 * mask once and pick a path that evaluates each child only as widely as the active cases need.
 * They then run the first case whose guard holds. A value that no active case accepts drops to the
 * interpreter, invalidating compiled code, and goes through executeAndSpecialize, which widens the
 * mask and fills the per-case child caches.
 */
package com.oracle.truffle.llvm.runtime.nodes.op;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.LLVMNativePointerSupport;
import com.oracle.truffle.llvm.runtime.nodes.util.LLVMSameObjectNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

/**
 * Outer holder for the subtraction node class below.
 */
@GeneratedBy(LLVMArithmeticNode.class)
public final class LLVMArithmeticNodeFactory {

    @GeneratedBy(LLVMArithmeticNode.LLVMI64SubNode.class)
    static final class LLVMI64SubNodeGen extends LLVMArithmeticNode.LLVMI64SubNode implements GenerateAOT.Provider {

        /**
         * Left operand child; every path evaluates it before rightNode_, so the children's side
         * effects keep left-to-right order even on the respecialization paths.
         */
        @Child private LLVMArithmeticNode.PointerToI64Node leftNode_;
        @Child private LLVMArithmeticNode.PointerToI64Node rightNode_;
        /**
         * Bitmask of active cases. It is CompilationFinal, so compiled code folds it to a
         * constant; the fallbacks here call transferToInterpreterAndInvalidate before
         * executeAndSpecialize can change it.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;
        /**
         * Holder for the managed-left case (bit 2); readers null-check it and treat null as a
         * miss, sending the operands to respecialization.
         */
        @Child private LLVMArithmeticNodeFactory.LLVMI64SubNodeGen.ManagedLeftData managedLeft_cache;
        /**
         * Holder for the managed-right case (bit 3), read and null-checked the same way as
         * managedLeft_cache.
         */
        @Child private LLVMArithmeticNodeFactory.LLVMI64SubNodeGen.ManagedRightData managedRight_cache;
        /**
         * Conversion child used only by the pointer-right case (bit 4); a null value counts as a
         * miss.
         */
        @Child private LLVMNativePointerSupport.ToNativePointerNode pointerRight_toNativePointerRight_;
        /**
         * Conversion child used only by the pointer-left case (bit 5); a null value counts as a
         * miss.
         */
        @Child private LLVMNativePointerSupport.ToNativePointerNode pointerLeft_toNativePointerLeft_;
        /**
         * Head of a chain of same-object entries (bit 6); a lookup walks next_ until an entry's
         * LLVMSameObjectNode reports the two objects identical.
         */
        @Child @InlineSupport.UnsafeAccessedField private LLVMArithmeticNodeFactory.LLVMI64SubNodeGen.SameObjectLongData sameObjectLong_cache;
        /**
         * Head of a chain of not-same-object entries (bit 7); an entry matches when its comparison
         * reports the objects differ.
         */
        @Child @InlineSupport.UnsafeAccessedField private LLVMArithmeticNodeFactory.LLVMI64SubNodeGen.NotSameObjectData notSameObject_cache;

        @DenyReplace
        @GeneratedBy(LLVMArithmeticNode.LLVMI64SubNode.class)
        private static final class ManagedLeftData extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMArithmeticNode.ManagedArithmeticNode node_;

            ManagedLeftData() {}
        }

        @DenyReplace
        @GeneratedBy(LLVMArithmeticNode.LLVMI64SubNode.class)
        private static final class ManagedRightData extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMArithmeticNode.ManagedArithmeticNode node_;

            ManagedRightData() {}
        }

        @DenyReplace
        @GeneratedBy(LLVMArithmeticNode.LLVMI64SubNode.class)
        private static final class SameObjectLongData extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMArithmeticNodeFactory.LLVMI64SubNodeGen.SameObjectLongData next_;
            @Child LLVMSameObjectNode sameObject_;

            SameObjectLongData(LLVMArithmeticNodeFactory.LLVMI64SubNodeGen.SameObjectLongData next_) {
                this.next_ = next_;
            }
        }

        @DenyReplace
        @GeneratedBy(LLVMArithmeticNode.LLVMI64SubNode.class)
        private static final class NotSameObjectData extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMArithmeticNodeFactory.LLVMI64SubNodeGen.NotSameObjectData next_;
            @Child LLVMSameObjectNode sameObject_;
            @Child LLVMNativePointerSupport.ToNativePointerNode toNativePointerLeft_;
            @Child LLVMNativePointerSupport.ToNativePointerNode toNativePointerRight_;

            NotSameObjectData(LLVMArithmeticNodeFactory.LLVMI64SubNodeGen.NotSameObjectData next_) {
                this.next_ = next_;
            }
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            // pick a narrower path when only specializations with long operands are active
            if ((state_0 & 0b11111100) == 0 && (state_0 & 0b11111110) != 0) {
                return executeGeneric_long_long0(state_0, frameValue);
            }
            // Mask 0b11011010 clears bits 1, 3, 4, 6 and 7, leaving only the left-pointer cases
            // (bits 2 and 5); for example, state 0b100101 fails the first test (0b100100 survives
            // that mask) but gives 0 here, so it takes this path.
            if ((state_0 & 0b11011010) == 0 && (state_0 & 0b11111110) != 0) {
                return executeGeneric_long1(state_0, frameValue);
            }
            // Allows only bits 0, 3 and 4, the cases with a long on the left and a pointer on the
            // right, so the left child can be read as a long.
            if ((state_0 & 0b11100110) == 0 && (state_0 & 0b11111110) != 0) {
                return executeGeneric_long2(state_0, frameValue);
            }
            // Mixed masks such as 0b110 (doLong plus managed-left), any two-managed-pointer case,
            // and the states 0 and 1 with no case active fail all three tests and take the fully
            // generic path.
            return executeGeneric_generic3(state_0, frameValue);
        }

        /**
         * Only doLong is active here, so both children are asked for a primitive long, avoiding
         * boxing.
         */
        private Object executeGeneric_long_long0(int state_0, VirtualFrame frameValue) {
            long leftNodeValue_;
            try {
                leftNodeValue_ = this.leftNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightNodeValue = this.rightNode_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightNodeValue);
            }
            long rightNodeValue_;
            try {
                rightNodeValue_ = this.rightNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // The left long is already computed and is passed boxed, with the right child's
                // actual value, into respecialization.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftNodeValue_, ex.getResult());
            }
            // With bit 0 set, each interpreter run goes through executeAndSpecialize; in compiled
            // code inInterpreter() is false, so this check drops out.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            }
            // The dispatch test left bit 1 as the only possible nonzero case bit, and the mask was
            // nonzero, so bit 1 must be set.
            assert (state_0 & 0b10) != 0;
            return doLong(leftNodeValue_, rightNodeValue_);
        }

        private Object executeGeneric_long1(int state_0, VirtualFrame frameValue) {
            // The active cases put a pointer on the left, so that child is read as Object while
            // the right is read as a long.
            Object leftNodeValue_ = this.leftNode_.executeGeneric(frameValue);
            long rightNodeValue_;
            try {
                rightNodeValue_ = this.rightNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            }
            // Tests bits 2 and 5 together first; managed-left needs canDoManaged(right) and
            // pointer-left needs it false, so the two guards exclude each other for a given right
            // value.
            if ((state_0 & 0b100100) != 0) {
                if ((state_0 & 0b100) != 0 && LLVMTypes.isManagedPointer(leftNodeValue_)) {
                    LLVMManagedPointer leftNodeValue__ = LLVMTypes.asManagedPointer(leftNodeValue_);
                    LLVMArithmeticNodeFactory.LLVMI64SubNodeGen.ManagedLeftData s2_ = this.managedLeft_cache;
                    if (s2_ != null) {
                        if (canDoManaged(rightNodeValue_)) {
                            return doManagedLeft(leftNodeValue__, rightNodeValue_, s2_.node_);
                        }
                    }
                }
                if ((state_0 & 0b100000) != 0 && LLVMTypes.isPointer(leftNodeValue_)) {
                    LLVMPointer leftNodeValue__ = LLVMTypes.asPointer(leftNodeValue_);
                    LLVMNativePointerSupport.ToNativePointerNode toNativePointerLeft__ = this.pointerLeft_toNativePointerLeft_;
                    if (toNativePointerLeft__ != null) {
                        if (!canDoManaged(rightNodeValue_)) {
                            return doPointerLeft(leftNodeValue__, rightNodeValue_, toNativePointerLeft__);
                        }
                    }
                }
            }
            // No active case accepted these operands, so compiled code is dropped and
            // executeAndSpecialize adds or replaces a case for them.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
        }

        /**
         * Mirror of executeGeneric_long1: the left is read as a long and the right, which holds a
         * pointer in the active cases, is read as Object.
         */
        private Object executeGeneric_long2(int state_0, VirtualFrame frameValue) {
            long leftNodeValue_;
            try {
                leftNodeValue_ = this.leftNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightNodeValue = this.rightNode_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightNodeValue);
            }
            Object rightNodeValue_ = this.rightNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            }
            // Bits 3 and 4: managed-right needs canDoManaged(left) and pointer-right needs it
            // false.
            if ((state_0 & 0b11000) != 0) {
                if ((state_0 & 0b1000) != 0 && LLVMTypes.isManagedPointer(rightNodeValue_)) {
                    LLVMManagedPointer rightNodeValue__ = LLVMTypes.asManagedPointer(rightNodeValue_);
                    LLVMArithmeticNodeFactory.LLVMI64SubNodeGen.ManagedRightData s4_ = this.managedRight_cache;
                    if (s4_ != null) {
                        if (canDoManaged(leftNodeValue_)) {
                            return doManagedRight(leftNodeValue_, rightNodeValue__, s4_.node_);
                        }
                    }
                }
                if ((state_0 & 0b10000) != 0 && LLVMTypes.isPointer(rightNodeValue_)) {
                    LLVMPointer rightNodeValue__ = LLVMTypes.asPointer(rightNodeValue_);
                    LLVMNativePointerSupport.ToNativePointerNode toNativePointerRight__ = this.pointerRight_toNativePointerRight_;
                    if (toNativePointerRight__ != null) {
                        if (!canDoManaged(leftNodeValue_)) {
                            return doPointerRight(leftNodeValue_, rightNodeValue__, toNativePointerRight__);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
        }

        /**
         * ExplodeLoop makes compiled code unroll the walks over the two cache chains into
         * straight-line checks.
         */
        @ExplodeLoop
        private Object executeGeneric_generic3(int state_0, VirtualFrame frameValue) {
            Object leftNodeValue_ = this.leftNode_.executeGeneric(frameValue);
            Object rightNodeValue_ = this.rightNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            }
            // Cases are tried in bit order 1 through 7 and the first matching guard wins, so two
            // Long operands always reach doLong when bit 1 is active, even if other cases are
            // active too.
            if ((state_0 & 0b11111110) != 0) {
                // Bits 1 and 2 both need a Long on the right, so that type test and unboxing are
                // done once for both.
                if ((state_0 & 0b110) != 0 && rightNodeValue_ instanceof Long) {
                    long rightNodeValue__ = (long) rightNodeValue_;
                    if ((state_0 & 0b10) != 0 && leftNodeValue_ instanceof Long) {
                        long leftNodeValue__ = (long) leftNodeValue_;
                        return doLong(leftNodeValue__, rightNodeValue__);
                    }
                    if ((state_0 & 0b100) != 0 && LLVMTypes.isManagedPointer(leftNodeValue_)) {
                        LLVMManagedPointer leftNodeValue__1 = LLVMTypes.asManagedPointer(leftNodeValue_);
                        LLVMArithmeticNodeFactory.LLVMI64SubNodeGen.ManagedLeftData s2_ = this.managedLeft_cache;
                        if (s2_ != null) {
                            if (canDoManaged(rightNodeValue__)) {
                                return doManagedLeft(leftNodeValue__1, rightNodeValue__, s2_.node_);
                            }
                        }
                    }
                }
                // Bits 3 and 4 both need a Long on the left, shared the same way.
                if ((state_0 & 0b11000) != 0 && leftNodeValue_ instanceof Long) {
                    long leftNodeValue__2 = (long) leftNodeValue_;
                    if ((state_0 & 0b1000) != 0 && LLVMTypes.isManagedPointer(rightNodeValue_)) {
                        LLVMManagedPointer rightNodeValue__2 = LLVMTypes.asManagedPointer(rightNodeValue_);
                        LLVMArithmeticNodeFactory.LLVMI64SubNodeGen.ManagedRightData s4_ = this.managedRight_cache;
                        if (s4_ != null) {
                            if (canDoManaged(leftNodeValue__2)) {
                                return doManagedRight(leftNodeValue__2, rightNodeValue__2, s4_.node_);
                            }
                        }
                    }
                    if ((state_0 & 0b10000) != 0 && LLVMTypes.isPointer(rightNodeValue_)) {
                        LLVMPointer rightNodeValue__3 = LLVMTypes.asPointer(rightNodeValue_);
                        LLVMNativePointerSupport.ToNativePointerNode toNativePointerRight__ = this.pointerRight_toNativePointerRight_;
                        if (toNativePointerRight__ != null) {
                            if (!canDoManaged(leftNodeValue__2)) {
                                return doPointerRight(leftNodeValue__2, rightNodeValue__3, toNativePointerRight__);
                            }
                        }
                    }
                }
                // Pointer-left also needs a Long on the right, checked after the pointer test on
                // the left.
                if ((state_0 & 0b100000) != 0 && LLVMTypes.isPointer(leftNodeValue_)) {
                    LLVMPointer leftNodeValue__3 = LLVMTypes.asPointer(leftNodeValue_);
                    if (rightNodeValue_ instanceof Long) {
                        long rightNodeValue__4 = (long) rightNodeValue_;
                        LLVMNativePointerSupport.ToNativePointerNode toNativePointerLeft__ = this.pointerLeft_toNativePointerLeft_;
                        if (toNativePointerLeft__ != null) {
                            if (!canDoManaged(rightNodeValue__4)) {
                                return doPointerLeft(leftNodeValue__3, rightNodeValue__4, toNativePointerLeft__);
                            }
                        }
                    }
                }
                // Bits 6 and 7 need two managed pointers; whether getObject() of each side refers
                // to the same object decides which chain can match.
                if ((state_0 & 0b11000000) != 0 && LLVMTypes.isManagedPointer(leftNodeValue_)) {
                    LLVMManagedPointer leftNodeValue__4 = LLVMTypes.asManagedPointer(leftNodeValue_);
                    if (LLVMTypes.isManagedPointer(rightNodeValue_)) {
                        LLVMManagedPointer rightNodeValue__5 = LLVMTypes.asManagedPointer(rightNodeValue_);
                        if ((state_0 & 0b1000000) != 0) {
                            // If no entry reports the objects identical, the loop ends without a
                            // result and the not-same-object chain is tried next.
                            for (LLVMArithmeticNodeFactory.LLVMI64SubNodeGen.SameObjectLongData s7_ = this.sameObjectLong_cache; s7_ != null; s7_ = s7_.next_) {
                                if (s7_.sameObject_.execute(leftNodeValue__4.getObject(), rightNodeValue__5.getObject())) {
                                    return doSameObjectLong(leftNodeValue__4, rightNodeValue__5, s7_.sameObject_);
                                }
                            }
                        }
                        if ((state_0 & 0b10000000) != 0) {
                            // The first entry whose comparison reports different objects handles
                            // the call, passing its own comparison and conversion nodes.
                            for (LLVMArithmeticNodeFactory.LLVMI64SubNodeGen.NotSameObjectData s8_ = this.notSameObject_cache; s8_ != null; s8_ = s8_.next_) {
                                if (!s8_.sameObject_.execute(leftNodeValue__4.getObject(), rightNodeValue__5.getObject())) {
                                    return doNotSameObject(leftNodeValue__4, rightNodeValue__5, s8_.sameObject_, s8_.toNativePointerLeft_, s8_.toNativePointerRight_);
                                }
                            }
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
        }

        /**
         * Same dispatch masks as executeGeneric, but the result is a primitive long; values
         * returned by executeAndSpecialize pass through expectLong, which throws
         * UnexpectedResultException for a non-Long so the caller can fall back to executeGeneric.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            if ((state_0 & 0b11111100) == 0 && (state_0 & 0b11111110) != 0) {
                return executeI64_long_long4(state_0, frameValue);
            }
            if ((state_0 & 0b11011010) == 0 && (state_0 & 0b11111110) != 0) {
                return executeI64_long5(state_0, frameValue);
            }
            if ((state_0 & 0b11100110) == 0 && (state_0 & 0b11111110) != 0) {
                return executeI64_long6(state_0, frameValue);
            }
            return executeI64_generic7(state_0, frameValue);
        }

        private long executeI64_long_long4(int state_0, VirtualFrame frameValue) throws UnexpectedResultException {
            long leftNodeValue_;
            try {
                leftNodeValue_ = this.leftNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightNodeValue = this.rightNode_.executeGeneric(frameValue);
                // Even on this path the specialization result must be a long, or the caller
                // receives UnexpectedResultException carrying the actual value.
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult(), rightNodeValue));
            }
            long rightNodeValue_;
            try {
                rightNodeValue_ = this.rightNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectLong(executeAndSpecialize(leftNodeValue_, ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(leftNodeValue_, rightNodeValue_));
            }
            // Only bit 1 can be active here, for the same reason as in executeGeneric_long_long0.
            assert (state_0 & 0b10) != 0;
            return doLong(leftNodeValue_, rightNodeValue_);
        }

        /**
         * Unlike executeGeneric_long1, the managed-left case calls doManagedLeftLong, whose result
         * is returned as a long; doPointerLeft's result is returned as a long here too.
         */
        private long executeI64_long5(int state_0, VirtualFrame frameValue) throws UnexpectedResultException {
            Object leftNodeValue_ = this.leftNode_.executeGeneric(frameValue);
            long rightNodeValue_;
            try {
                rightNodeValue_ = this.rightNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectLong(executeAndSpecialize(leftNodeValue_, ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(leftNodeValue_, rightNodeValue_));
            }
            // Guard order and the exclusive canDoManaged tests match executeGeneric_long1, so both
            // entry points choose the same case for the same operands.
            if ((state_0 & 0b100100) != 0) {
                if ((state_0 & 0b100) != 0 && LLVMTypes.isManagedPointer(leftNodeValue_)) {
                    LLVMManagedPointer leftNodeValue__ = LLVMTypes.asManagedPointer(leftNodeValue_);
                    LLVMArithmeticNodeFactory.LLVMI64SubNodeGen.ManagedLeftData s2_ = this.managedLeft_cache;
                    if (s2_ != null) {
                        if (canDoManaged(rightNodeValue_)) {
                            return doManagedLeftLong(leftNodeValue__, rightNodeValue_, s2_.node_);
                        }
                    }
                }
                if ((state_0 & 0b100000) != 0 && LLVMTypes.isPointer(leftNodeValue_)) {
                    LLVMPointer leftNodeValue__ = LLVMTypes.asPointer(leftNodeValue_);
                    LLVMNativePointerSupport.ToNativePointerNode toNativePointerLeft__ = this.pointerLeft_toNativePointerLeft_;
                    if (toNativePointerLeft__ != null) {
                        if (!canDoManaged(rightNodeValue_)) {
                            return doPointerLeft(leftNodeValue__, rightNodeValue_, toNativePointerLeft__);
                        }
                    }
                }
            }
            // The fallback both invalidates compiled code and forces the specialized result into a
            // long.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(executeAndSpecialize(leftNodeValue_, rightNodeValue_));
        }

        /**
         * Right-pointer counterpart of executeI64_long5: doManagedRightLong replaces
         * doManagedRight, and doPointerRight's result is returned as a long.
         */
        private long executeI64_long6(int state_0, VirtualFrame frameValue) throws UnexpectedResultException {
            long leftNodeValue_;
            try {
                leftNodeValue_ = this.leftNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightNodeValue = this.rightNode_.executeGeneric(frameValue);
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult(), rightNodeValue));
            }
            Object rightNodeValue_ = this.rightNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(leftNodeValue_, rightNodeValue_));
            }
            // As in executeGeneric_long2, managed-right is tried before pointer-right, and
            // canDoManaged(left) decides between them.
            if ((state_0 & 0b11000) != 0) {
                if ((state_0 & 0b1000) != 0 && LLVMTypes.isManagedPointer(rightNodeValue_)) {
                    LLVMManagedPointer rightNodeValue__ = LLVMTypes.asManagedPointer(rightNodeValue_);
                    LLVMArithmeticNodeFactory.LLVMI64SubNodeGen.ManagedRightData s4_ = this.managedRight_cache;
                    if (s4_ != null) {
                        if (canDoManaged(leftNodeValue_)) {
                            return doManagedRightLong(leftNodeValue_, rightNodeValue__, s4_.node_);
                        }
                    }
                }
                if ((state_0 & 0b10000) != 0 && LLVMTypes.isPointer(rightNodeValue_)) {
                    LLVMPointer rightNodeValue__ = LLVMTypes.asPointer(rightNodeValue_);
                    LLVMNativePointerSupport.ToNativePointerNode toNativePointerRight__ = this.pointerRight_toNativePointerRight_;
                    if (toNativePointerRight__ != null) {
                        if (!canDoManaged(leftNodeValue_)) {
                            return doPointerRight(leftNodeValue_, rightNodeValue__, toNativePointerRight__);
                        }
                    }
                }
            }
            // No right-pointer case matched, so control returns to the interpreter for
            // respecialization and the result is checked to be a long.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(executeAndSpecialize(leftNodeValue_, rightNodeValue_));
        }
    }
}
