/*
 * Runs a 64-bit arithmetic operation whose two operands may be longs, managed pointers or other
 * pointers, specializing on the kinds of operand actually seen. Each execute path reads the bits
 * in state_0_, evaluates the left child before the right one, and then tries only the cases whose
 * bits are set, in a fixed order, passing them their cached helper nodes. If no active case
 * matches, or a child cannot produce the primitive type asked for, control leaves compiled code
 * and executeAndSpecialize receives the boxed operands to choose a new case. executeI64 picks one
 * of four paths from the set bits, so a node that has only seen long operands never boxes them.
 */
package com.oracle.truffle.llvm.runtime.nodes.op;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.LLVMNativePointerSupport;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

/**
 * Outer holder type; the only node implementation in it is the nested I64 class.
 */
@GeneratedBy(LLVMArithmeticNode.class)
public final class LLVMArithmeticNodeFactory {

    /**
     * State and caches live in the fields below, and every execute method must check a state bit
     * before it touches the matching cache field.
     */
    @GeneratedBy(LLVMArithmeticNode.LLVMI64ArithmeticNode.class)
    static final class LLVMI64ArithmeticNodeGen extends LLVMArithmeticNode.LLVMI64ArithmeticNode implements GenerateAOT.Provider {

        /**
         * Left operand child; it is read with executeI64 on the paths that expect a long and with
         * executeGeneric otherwise.
         */
        @Child private LLVMArithmeticNode.PointerToI64Node leftNode_;

        /**
         * Right operand child; it is read the same way as the left one, and always after it.
         */
        @Child private LLVMArithmeticNode.PointerToI64Node rightNode_;

        // Specialization bits: 0x2 doLong, 0x4 doManagedLeft, 0x8 doManagedRight,
        // 0x10 doPointerRight, 0x20 doPointerLeft, 0x40 doPointer; 0x1 forces respecialization in the interpreter.
        @CompilerDirectives.CompilationFinal private int state_0_;
        /**
         * Read only when bit 0x4 is set, and even then only when it is non-null; a null value
         * sends execution to respecialization instead of the managed-left case.
         */
        @Child private ManagedLeftData managedLeft_cache;
        /**
         * Counterpart of managedLeft_cache for bit 0x8, used when the right operand is a managed
         * pointer and the left one is a long.
         */
        @Child private ManagedRightData managedRight_cache;
        /**
         * Conversion helper for the right operand, passed to doPointerRight when bit 0x10 is set.
         */
        @Child private LLVMNativePointerSupport.ToNativePointerNode pointerRight_toNativePointerRight_;
        /**
         * Conversion helper for the left operand, passed to doPointerLeft when bit 0x20 is set.
         */
        @Child private LLVMNativePointerSupport.ToNativePointerNode pointerLeft_toNativePointerLeft_;
        /**
         * Holds two conversion helpers, one for each operand, because doPointer converts both
         * sides.
         */
        @Child private PointerData pointer_cache;

        @GeneratedBy(LLVMArithmeticNode.LLVMI64ArithmeticNode.class)
        @DenyReplace
        private static final class ManagedLeftData extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMArithmeticNode.ManagedArithmeticNode node_;

            ManagedLeftData() {
            }
        }

        /**
         * Same wrapper shape as ManagedLeftData, but for the managed-right case, so the two cases
         * keep separate child nodes.
         */
        @GeneratedBy(LLVMArithmeticNode.LLVMI64ArithmeticNode.class)
        @DenyReplace
        private static final class ManagedRightData extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMArithmeticNode.ManagedArithmeticNode node_;

            ManagedRightData() {
            }
        }

        /**
         * Bundles both conversion helpers for the pointer-and-pointer case into a single cached
         * child, so one null check covers both.
         */
        @GeneratedBy(LLVMArithmeticNode.LLVMI64ArithmeticNode.class)
        @DenyReplace
        private static final class PointerData extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMNativePointerSupport.ToNativePointerNode toNativePointerLeft_;
            @Child LLVMNativePointerSupport.ToNativePointerNode toNativePointerRight_;

            PointerData() {
            }
        }

        /**
         * Path for when only the left-pointer cases (bits 0x4 and 0x20) are active: the left
         * operand stays generic and the right one is read as a long without boxing.
         */
        private Object executeGeneric_long1(int state, VirtualFrame frameValue) {
            Object leftNodeValue_ = this.leftNode_.executeGeneric(frameValue);
            long rightNodeValue_;
            try {
                rightNodeValue_ = this.rightNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // The right child produced something other than a long. Compiled code built on the
                // old state is thrown away, and the actual value taken from the exception is
                // passed on together with the left value that was already evaluated.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftNodeValue_, ex.getResult());
            }
            // Compiled code never reaches this call, because inInterpreter is false there; in the
            // interpreter, bit 0x1 sends every call to respecialization.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            }
            // Both inner cases need a pointer on the left, so the group is skipped in one test
            // when neither bit 0x4 nor bit 0x20 is set.
            if ((state & 0b100100) != 0) {
                if ((state & 0b100) != 0 && LLVMTypes.isManagedPointer(leftNodeValue_)) {
                    LLVMManagedPointer llvmPointerLeftManaged = LLVMTypes.asManagedPointer(leftNodeValue_);
                    ManagedLeftData s1_ = this.managedLeft_cache;
                    // The managed-left case requires canDoManaged on the right value, and the
                    // pointer-left case below requires its negation, so a single right value never
                    // qualifies for both.
                    if ((s1_ != null) && canDoManaged(rightNodeValue_)) {
                        return doManagedLeft(llvmPointerLeftManaged, rightNodeValue_, s1_.node_);
                    }
                }
                if ((state & 0b100000) != 0 && LLVMTypes.isPointer(leftNodeValue_)) {
                    LLVMPointer llvmPointerLeft = LLVMTypes.asPointer(leftNodeValue_);
                    LLVMNativePointerSupport.ToNativePointerNode s3_ = this.pointerLeft_toNativePointerLeft_;
                    // This is reached either when the left value is not a managed pointer or when
                    // canDoManaged rejected the right value in the case above.
                    if ((s3_ != null) && !(canDoManaged(rightNodeValue_))) {
                        return doPointerLeft(llvmPointerLeft, rightNodeValue_, s3_);
                    }
                }
            }
            // No active case matched. state_0_ is compilation-final, so compiled code must be
            // invalidated before executeAndSpecialize changes it; otherwise machine code that
            // folded the old bits would keep running.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
        }

        /**
         * Mirror of executeGeneric_long1 for the right-pointer cases (bits 0x8 and 0x10): the left
         * operand is read as a long and the right one generically.
         */
        private Object executeGeneric_long2(int state, VirtualFrame frameValue) {
            long leftNodeValue_;
            try {
                leftNodeValue_ = this.leftNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The right child is still executed, so both operands are evaluated exactly once
                // and in order, even though specialization is about to restart.
                Object rightNodeValue_ = this.rightNode_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightNodeValue_);
            }
            Object rightNodeValue_ = this.rightNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            }
            // The test mirrors the left-side group: both inner cases need a long on the left and a
            // pointer on the right.
            if ((state & 0b11000) != 0) {
                if ((state & 0b1000) != 0 && LLVMTypes.isManagedPointer(rightNodeValue_)) {
                    LLVMManagedPointer llvmPointerRightManaged = LLVMTypes.asManagedPointer(rightNodeValue_);
                    ManagedRightData s2_ = this.managedRight_cache;
                    if ((s2_ != null) && canDoManaged(leftNodeValue_)) {
                        return doManagedRight(leftNodeValue_, llvmPointerRightManaged, s2_.node_);
                    }
                }
                if ((state & 0b10000) != 0 && LLVMTypes.isPointer(rightNodeValue_)) {
                    LLVMPointer llvmPointerRight = LLVMTypes.asPointer(rightNodeValue_);
                    LLVMNativePointerSupport.ToNativePointerNode s4_ = this.pointerRight_toNativePointerRight_;
                    if ((s4_ != null) && !(canDoManaged(leftNodeValue_))) {
                        return doPointerRight(leftNodeValue_, llvmPointerRight, s4_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
        }

        /**
         * Fallback that reads both operands boxed and tries all six cases. The instanceof and
         * pointer tests are grouped so that one type check serves several cases.
         */
        private Object executeGeneric_generic3(int state, VirtualFrame frameValue) {
            Object leftNodeValue_ = this.leftNode_.executeGeneric(frameValue);
            Object rightNodeValue_ = this.rightNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            }
            // If no specialization bit is set (state 0 or 0x1), every test is skipped and the call
            // goes straight to respecialization.
            if ((state & 0b1111110) != 0) {
                // First group: the right operand is a Long, which serves both doLong (bit 0x2) and
                // managed-left (bit 0x4). For example, with Long operands 3 and 4 and bit 0x2 set,
                // the result is doLong(3, 4).
                if ((state & 0b0110) != 0 && rightNodeValue_ instanceof Long) {
                    long rightNodeValue__ = (long) rightNodeValue_;
                    if ((state & 0b10) != 0 && leftNodeValue_ instanceof Long) {
                        long leftNodeValue__ = (long) leftNodeValue_;
                        return doLong(leftNodeValue__, rightNodeValue__);
                    }
                    if ((state & 0b100) != 0 && LLVMTypes.isManagedPointer(leftNodeValue_)) {
                        LLVMManagedPointer llvmPointerLeftManaged = LLVMTypes.asManagedPointer(leftNodeValue_);
                        ManagedLeftData s1_ = this.managedLeft_cache;
                        if ((s1_ != null) && canDoManaged(rightNodeValue__)) {
                            return doManagedLeft(llvmPointerLeftManaged, rightNodeValue__, s1_.node_);
                        }
                    }
                }
                // Second group: the left operand is a Long and the right one is some kind of
                // pointer, for bits 0x8 and 0x10.
                if ((state & 0b11000) != 0 && leftNodeValue_ instanceof Long) {
                    long leftNodeValue__1 = (long) leftNodeValue_;
                    if ((state & 0b1000) != 0 && LLVMTypes.isManagedPointer(rightNodeValue_)) {
                        LLVMManagedPointer llvmPointerRightManaged = LLVMTypes.asManagedPointer(rightNodeValue_);
                        ManagedRightData s2_ = this.managedRight_cache;
                        if ((s2_ != null) && canDoManaged(leftNodeValue__1)) {
                            return doManagedRight(leftNodeValue__1, llvmPointerRightManaged, s2_.node_);
                        }
                    }
                    if ((state & 0b10000) != 0 && LLVMTypes.isPointer(rightNodeValue_)) {
                        LLVMPointer llvmPointerRight = LLVMTypes.asPointer(rightNodeValue_);
                        LLVMNativePointerSupport.ToNativePointerNode s4_ = this.pointerRight_toNativePointerRight_;
                        if ((s4_ != null) && !(canDoManaged(leftNodeValue__1))) {
                            return doPointerRight(leftNodeValue__1, llvmPointerRight, s4_);
                        }
                    }
                }
                // Third group: the left operand is a pointer and the right one is either a Long
                // (bit 0x20) or another pointer (bit 0x40).
                if ((state & 0b1100000) != 0 && LLVMTypes.isPointer(leftNodeValue_)) {
                    LLVMPointer llvmPointerLeft = LLVMTypes.asPointer(leftNodeValue_);
                    if ((state & 0b100000) != 0 && rightNodeValue_ instanceof Long) {
                        long rightNodeValue__2 = (long) rightNodeValue_;
                        LLVMNativePointerSupport.ToNativePointerNode s3_ = this.pointerLeft_toNativePointerLeft_;
                        if ((s3_ != null) && !(canDoManaged(rightNodeValue__2))) {
                            return doPointerLeft(llvmPointerLeft, rightNodeValue__2, s3_);
                        }
                    }
                    if ((state & 0b1000000) != 0 && LLVMTypes.isPointer(rightNodeValue_)) {
                        LLVMPointer llvmPointerRight = LLVMTypes.asPointer(rightNodeValue_);
                        PointerData s5_ = this.pointer_cache;
                        // The pointer-and-pointer case has no value guard; it needs only the
                        // cached PointerData to exist.
                        if ((s5_ != null)) {
                            return doPointer(llvmPointerLeft, llvmPointerRight, s5_.toNativePointerLeft_, s5_.toNativePointerRight_);
                        }
                    }
                }
            }
            // Reached when every guard failed or a cache was null; the boxed operands go to
            // executeAndSpecialize to pick or add a case.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
        }

        /**
         * Selects a path from the set bits alone; each of the first three tests requires at least
         * one of bits 0x2..0x40 to be set and all bits outside its own group to be clear.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state_0_;
            // Only doLong is active. For example, state 0b10 gives 0b10 & 0b1111100 = 0, and 0b10
            // is nonzero, so both operands are read as longs.
            if ((state & 0b1111100) == 0 && (state & 0b1111110) != 0) {
                return executeI64_long_long4(state, frameValue);
            } else if ((state & 0b1011010) == 0 && (state & 0b1111110) != 0) {
                return executeI64_long5(state, frameValue);
            } else if ((state & 0b1100110) == 0 && (state & 0b1111110) != 0) {
                return executeI64_long6(state, frameValue);
            } else {
                return executeI64_generic7(state, frameValue);
            }
        }

        /**
         * Both children are read as longs, so no operand is boxed while the state holds only
         * doLong.
         */
        private long executeI64_long_long4(int state, VirtualFrame frameValue) throws UnexpectedResultException {
            long leftNodeValue_;
            try {
                leftNodeValue_ = this.leftNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Both children must run before respecializing. expectLong then turns the Object
                // result back into a long; the method declares UnexpectedResultException for a
                // result that is not one.
                Object rightNodeValue_ = this.rightNode_.executeGeneric(frameValue);
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult(), rightNodeValue_));
            }
            long rightNodeValue_;
            try {
                rightNodeValue_ = this.rightNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectLong(executeAndSpecialize(leftNodeValue_, ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(leftNodeValue_, rightNodeValue_));
            }
            // The dispatcher chose this path only if some bit of 0b1111110 was set and none of
            // 0b1111100 was, which leaves bit 0x2 as the only possibility.
            assert (state & 0b10) != 0;
            return doLong(leftNodeValue_, rightNodeValue_);
        }

        /**
         * Long-returning version of executeGeneric_long1; the managed case calls
         * doManagedLeftLong, the long-typed variant of doManagedLeft, because this method must
         * return a primitive long.
         */
        private long executeI64_long5(int state, VirtualFrame frameValue) throws UnexpectedResultException {
            Object leftNodeValue_ = this.leftNode_.executeGeneric(frameValue);
            long rightNodeValue_;
            try {
                rightNodeValue_ = this.rightNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectLong(executeAndSpecialize(leftNodeValue_, ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(leftNodeValue_, rightNodeValue_));
            }
            if ((state & 0b100100) != 0) {
                if ((state & 0b100) != 0 && LLVMTypes.isManagedPointer(leftNodeValue_)) {
                    LLVMManagedPointer llvmPointerLeftManaged = LLVMTypes.asManagedPointer(leftNodeValue_);
                    ManagedLeftData s1_ = this.managedLeft_cache;
                    if ((s1_ != null) && canDoManaged(rightNodeValue_)) {
                        // doManagedLeftLong is used here instead of doManagedLeft because the
                        // caller expects a long, not an Object.
                        return doManagedLeftLong(llvmPointerLeftManaged, rightNodeValue_, s1_.node_);
                    }
                }
                if ((state & 0b100000) != 0 && LLVMTypes.isPointer(leftNodeValue_)) {
                    LLVMPointer llvmPointerLeft = LLVMTypes.asPointer(leftNodeValue_);
                    LLVMNativePointerSupport.ToNativePointerNode s3_ = this.pointerLeft_toNativePointerLeft_;
                    if ((s3_ != null) && !(canDoManaged(rightNodeValue_))) {
                        return doPointerLeft(llvmPointerLeft, rightNodeValue_, s3_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // Respecialization returns an Object, so its result is checked through expectLong
            // before being returned as a long.
            return LLVMTypesGen.expectLong(executeAndSpecialize(leftNodeValue_, rightNodeValue_));
        }

        /**
         * Long-returning version of executeGeneric_long2, with doManagedRightLong used for the
         * managed-right case.
         */
        private long executeI64_long6(int state, VirtualFrame frameValue) throws UnexpectedResultException {
            long leftNodeValue_;
            try {
                leftNodeValue_ = this.leftNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightNodeValue_ = this.rightNode_.executeGeneric(frameValue);
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult(), rightNodeValue_));
            }
            Object rightNodeValue_ = this.rightNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(leftNodeValue_, rightNodeValue_));
            }
            if ((state & 0b11000) != 0) {
                if ((state & 0b1000) != 0 && LLVMTypes.isManagedPointer(rightNodeValue_)) {
                    LLVMManagedPointer llvmPointerRightManaged = LLVMTypes.asManagedPointer(rightNodeValue_);
                    ManagedRightData s2_ = this.managedRight_cache;
                    if ((s2_ != null) && canDoManaged(leftNodeValue_)) {
                        // doManagedRightLong is the long-typed variant of the managed-right
                        // operation, which keeps the return type primitive.
                        return doManagedRightLong(leftNodeValue_, llvmPointerRightManaged, s2_.node_);
                    }
                }
                if ((state & 0b10000) != 0 && LLVMTypes.isPointer(rightNodeValue_)) {
                    LLVMPointer llvmPointerRight = LLVMTypes.asPointer(rightNodeValue_);
                    LLVMNativePointerSupport.ToNativePointerNode s4_ = this.pointerRight_toNativePointerRight_;
                    if ((s4_ != null) && !(canDoManaged(leftNodeValue_))) {
                        return doPointerRight(leftNodeValue_, llvmPointerRight, s4_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(executeAndSpecialize(leftNodeValue_, rightNodeValue_));
        }

        /**
         * Generic path for executeI64. The guard order matches executeGeneric_generic3; the
         * difference is that the managed cases call their Long variants and fallbacks go through
         * expectLong.
         */
        private long executeI64_generic7(int state, VirtualFrame frameValue) throws UnexpectedResultException {
            Object leftNodeValue_ = this.leftNode_.executeGeneric(frameValue);
            Object rightNodeValue_ = this.rightNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(leftNodeValue_, rightNodeValue_));
            }
            if ((state & 0b1111110) != 0) {
                if ((state & 0b0110) != 0 && rightNodeValue_ instanceof Long) {
                    long rightNodeValue__ = (long) rightNodeValue_;
                    if ((state & 0b10) != 0 && leftNodeValue_ instanceof Long) {
                        long leftNodeValue__ = (long) leftNodeValue_;
                        return doLong(leftNodeValue__, rightNodeValue__);
                    }
                    if ((state & 0b100) != 0 && LLVMTypes.isManagedPointer(leftNodeValue_)) {
                        LLVMManagedPointer llvmPointerLeftManaged = LLVMTypes.asManagedPointer(leftNodeValue_);
                        ManagedLeftData s1_ = this.managedLeft_cache;
                        if ((s1_ != null) && canDoManaged(rightNodeValue__)) {
                            return doManagedLeftLong(llvmPointerLeftManaged, rightNodeValue__, s1_.node_);
                        }
                    }
                }
                if ((state & 0b11000) != 0 && leftNodeValue_ instanceof Long) {
                    long leftNodeValue__1 = (long) leftNodeValue_;
                    if ((state & 0b1000) != 0 && LLVMTypes.isManagedPointer(rightNodeValue_)) {
                        LLVMManagedPointer llvmPointerRightManaged = LLVMTypes.asManagedPointer(rightNodeValue_);
                        ManagedRightData s2_ = this.managedRight_cache;
                        if ((s2_ != null) && canDoManaged(leftNodeValue__1)) {
                            return doManagedRightLong(leftNodeValue__1, llvmPointerRightManaged, s2_.node_);
                        }
                    }
                    if ((state & 0b10000) != 0 && LLVMTypes.isPointer(rightNodeValue_)) {
                        LLVMPointer llvmPointerRight = LLVMTypes.asPointer(rightNodeValue_);
                        LLVMNativePointerSupport.ToNativePointerNode s4_ = this.pointerRight_toNativePointerRight_;
                        if ((s4_ != null) && !(canDoManaged(leftNodeValue__1))) {
                            return doPointerRight(leftNodeValue__1, llvmPointerRight, s4_);
                        }
                    }
                }
                if ((state & 0b1100000) != 0 && LLVMTypes.isPointer(leftNodeValue_)) {
                    LLVMPointer llvmPointerLeft = LLVMTypes.asPointer(leftNodeValue_);
                    if ((state & 0b100000) != 0 && rightNodeValue_ instanceof Long) {
                        long rightNodeValue__2 = (long) rightNodeValue_;
                        LLVMNativePointerSupport.ToNativePointerNode s3_ = this.pointerLeft_toNativePointerLeft_;
                        if ((s3_ != null) && !(canDoManaged(rightNodeValue__2))) {
                            return doPointerLeft(llvmPointerLeft, rightNodeValue__2, s3_);
                        }
                    }
                    if ((state & 0b1000000) != 0 && LLVMTypes.isPointer(rightNodeValue_)) {
                        LLVMPointer llvmPointerRight = LLVMTypes.asPointer(rightNodeValue_);
                        PointerData s5_ = this.pointer_cache;
                        if ((s5_ != null)) {
                            return doPointer(llvmPointerLeft, llvmPointerRight, s5_.toNativePointerLeft_, s5_.toNativePointerRight_);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(executeAndSpecialize(leftNodeValue_, rightNodeValue_));
        }

        /**
         * Entry point for callers that already hold two long values, so no child is executed here
         * and only the doLong case can apply.
         */
        @Override
        public long executeLongWithTarget(long leftNodeValue_, long rightNodeValue_) {
            int state = state_0_;
            // The (long) cast unboxes the Object that executeAndSpecialize returns.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return (long) executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            }
            // Other specializations do not matter here, since both operands are already longs;
            // only bit 0x2 decides whether the fast call is valid.
            if ((state & 0b10) != 0) {
                return doLong(leftNodeValue_, rightNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // doLong is not active yet, so compiled code is invalidated and specialization chooses
            // a case for these two long operands.
            return (long) executeAndSpecialize(leftNodeValue_, rightNodeValue_);
        }
    }

}
