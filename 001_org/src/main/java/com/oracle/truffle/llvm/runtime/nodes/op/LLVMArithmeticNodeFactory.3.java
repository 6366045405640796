/*
 * Runs a 64-bit integer arithmetic node over five operand shapes: two longs, a managed pointer on
 * the left or right with a long, and a general pointer on the left or right with a long. Every
 * entry point evaluates or receives the left operand before the right, then tests only the
 * handlers whose bits are set in state_0_. The managed and pointer handlers for one side split on
 * canDoManaged of the long operand: the managed one runs when it holds, the pointer one when it
 * fails. When no guard matches, control drops to the interpreter, compiled code is invalidated,
 * and the operands already in hand go to executeAndSpecialize.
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
import com.oracle.truffle.llvm.runtime.ArithmeticOperation;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.LLVMNativePointerSupport;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

/**
 * Holder class whose only member is the I64 node class below, which keeps the dispatch bits, the
 * two operand children and a helper cache for each pointer handler.
 */
@GeneratedBy(LLVMArithmeticNode.class)
public final class LLVMArithmeticNodeFactory {

    /**
     * Node class for one I64 operation: the executeGeneric and executeI64 families pick a route
     * from the handler bits, and executeWithTarget dispatches on operands supplied by its caller.
     */
    @GeneratedBy(LLVMArithmeticNode.LLVMAbstractI64ArithmeticNode.class)
    public static final class LLVMAbstractI64ArithmeticNodeGen extends LLVMArithmeticNode.LLVMAbstractI64ArithmeticNode implements GenerateAOT.Provider {

        /**
         * Truffle's DenyReplace forbids Node.replace on this holder, so its ManagedArithmeticNode
         * child stays attached for as long as the holder sits in managedLeft_cache.
         */
        @DenyReplace
        @GeneratedBy(LLVMArithmeticNode.LLVMAbstractI64ArithmeticNode.class)
        private static final class ManagedLeftData extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Passed as the third argument to doManagedLeft and doManagedLeftLong; it is reached
             * only through a non-null managedLeft_cache.
             */
            @Node.Child LLVMArithmeticNode.ManagedArithmeticNode node_;

            ManagedLeftData() {
            }
        }

        /**
         * Right-side counterpart of ManagedLeftData, read through managedRight_cache by
         * doManagedRight and doManagedRightLong.
         */
        @DenyReplace
        @GeneratedBy(LLVMArithmeticNode.LLVMAbstractI64ArithmeticNode.class)
        private static final class ManagedRightData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMArithmeticNode.ManagedArithmeticNode node_;

            ManagedRightData() {
            }
        }

        /**
         * Left operand child; every path runs it before rightNode_, either as executeI64 or as
         * executeGeneric depending on the chosen route.
         */
        @Node.Child private LLVMArithmeticNode.PointerToI64Node leftNode_;
        @Node.Child private LLVMArithmeticNode.PointerToI64Node rightNode_;
        /**
         * Bit 0 sends interpreter calls straight to executeAndSpecialize; bits 1 to 5 mark doLong
         * (0b10), doManagedLeft (0b100), doManagedRight (0b1000), doPointerRight (0b10000) and
         * doPointerLeft (0b100000) as active. Being CompilationFinal, the value is folded as a
         * constant in compiled code, so each miss path calls transferToInterpreterAndInvalidate
         * before executeAndSpecialize.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;
        /**
         * Null means the doManagedLeft handler cannot run; every reader checks for null and
         * otherwise falls through to the next guard or the miss path.
         */
        @Node.Child private ManagedLeftData managedLeft_cache;
        @Node.Child private ManagedRightData managedRight_cache;
        /**
         * Helper handed to doPointerRight; like the caches above, a null value makes the dispatch
         * skip that handler.
         */
        @Node.Child private LLVMNativePointerSupport.ToNativePointerNode pointerRight_toNativePointerRight_;
        @Node.Child private LLVMNativePointerSupport.ToNativePointerNode pointerLeft_toNativePointerLeft_;

        /**
         * Both expression children are passed through createCast and stored as PointerToI64Node
         * fields; op goes to the parent constructor.
         */
        private LLVMAbstractI64ArithmeticNodeGen(ArithmeticOperation op, LLVMExpressionNode leftNode, LLVMExpressionNode rightNode) {
            super(op);
            this.leftNode_ = createCast(leftNode);
            this.rightNode_ = createCast(rightNode);
        }

        /**
         * Same handler order as executeGeneric_generic3, but on values the caller already
         * computed, so no child is executed here.
         */
        @Override
        public Object executeWithTarget(Object leftNodeValue, Object rightNodeValue) {
            int state_0 = this.state_0_;
            // In the interpreter, bit 0 bypasses every fast check; compiled code skips this test
            // because inInterpreter folds to false there.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active executeAndSpecialize(Object, Object) */) {
                return executeAndSpecialize(leftNodeValue, rightNodeValue);
            }
            // With no handler bit set, for example state 0 or 0b1, all type checks are skipped and
            // control goes straight to the miss path.
            if ((state_0 & 0b111110) != 0 /* is-active doLong(long, long) || doManagedLeft(LLVMManagedPointer, long, ManagedArithmeticNode) || doManagedRight(long, LLVMManagedPointer, ManagedArithmeticNode) || doPointerRight(long, LLVMPointer, ToNativePointerNode) || doPointerLeft(LLVMPointer, long, ToNativePointerNode) */) {
                // Groups the two handlers that need a Long right operand, so the unboxing cast is
                // done once for both.
                if ((state_0 & 0b000110) != 0 /* is-active doLong(long, long) || doManagedLeft(LLVMManagedPointer, long, ManagedArithmeticNode) */ && rightNodeValue instanceof Long) {
                    long rightNodeValue_ = (long) rightNodeValue;
                    if ((state_0 & 0b000010) != 0 /* is-active doLong(long, long) */ && leftNodeValue instanceof Long) {
                        long leftNodeValue_ = (long) leftNodeValue;
                        return doLong(leftNodeValue_, rightNodeValue_);
                    }
                    // Reached when the left value is not a Long, or doLong is inactive, and the
                    // right value is a Long.
                    if ((state_0 & 0b000100) != 0 /* is-active doManagedLeft(LLVMManagedPointer, long, ManagedArithmeticNode) */ && LLVMTypes.isManagedPointer(leftNodeValue)) {
                        LLVMManagedPointer leftNodeValue_ = LLVMTypes.asManagedPointer(leftNodeValue);
                        ManagedLeftData s2_ = this.managedLeft_cache;
                        if (s2_ != null) {
                            // The managed handler accepts only a right long for which canDoManaged
                            // holds; otherwise control falls to the later checks, so that
                            // doPointerLeft can take the same operands.
                            if (canDoManaged(rightNodeValue_)) {
                                return doManagedLeft(leftNodeValue_, rightNodeValue_, s2_.node_);
                            }
                        }
                    }
                }
                // Groups the two handlers that need a Long left operand; the managed check comes
                // first, then the pointer check with the opposite canDoManaged result.
                if ((state_0 & 0b011000) != 0 /* is-active doManagedRight(long, LLVMManagedPointer, ManagedArithmeticNode) || doPointerRight(long, LLVMPointer, ToNativePointerNode) */ && leftNodeValue instanceof Long) {
                    long leftNodeValue_ = (long) leftNodeValue;
                    if ((state_0 & 0b001000) != 0 /* is-active doManagedRight(long, LLVMManagedPointer, ManagedArithmeticNode) */ && LLVMTypes.isManagedPointer(rightNodeValue)) {
                        LLVMManagedPointer rightNodeValue_ = LLVMTypes.asManagedPointer(rightNodeValue);
                        ManagedRightData s4_ = this.managedRight_cache;
                        if (s4_ != null) {
                            if (canDoManaged(leftNodeValue_)) {
                                return doManagedRight(leftNodeValue_, rightNodeValue_, s4_.node_);
                            }
                        }
                    }
                    // Runs even after the managed check above has failed; a long left value with
                    // canDoManaged false lands here, never in doManagedRight.
                    if ((state_0 & 0b010000) != 0 /* is-active doPointerRight(long, LLVMPointer, ToNativePointerNode) */ && LLVMTypes.isPointer(rightNodeValue)) {
                        LLVMPointer rightNodeValue_ = LLVMTypes.asPointer(rightNodeValue);
                        LLVMNativePointerSupport.ToNativePointerNode toNativePointerRight__ = this.pointerRight_toNativePointerRight_;
                        if (toNativePointerRight__ != null) {
                            // Complements the canDoManaged test at the doManagedRight branch, so
                            // for one left long at most one of the two right-side handlers accepts
                            // it.
                            if (!canDoManaged(leftNodeValue_)) {
                                return doPointerRight(leftNodeValue_, rightNodeValue_, toNativePointerRight__);
                            }
                        }
                    }
                }
                // Checked last and on its own because doPointerLeft needs a Long right value,
                // which must be tested again here.
                if ((state_0 & 0b100000) != 0 /* is-active doPointerLeft(LLVMPointer, long, ToNativePointerNode) */ && LLVMTypes.isPointer(leftNodeValue)) {
                    LLVMPointer leftNodeValue_ = LLVMTypes.asPointer(leftNodeValue);
                    if (rightNodeValue instanceof Long) {
                        long rightNodeValue_ = (long) rightNodeValue;
                        LLVMNativePointerSupport.ToNativePointerNode toNativePointerLeft__ = this.pointerLeft_toNativePointerLeft_;
                        if (toNativePointerLeft__ != null) {
                            // Mirror of the doPointerRight rule: a right long passing canDoManaged
                            // belongs to doManagedLeft, so it is rejected here.
                            if (!canDoManaged(rightNodeValue_)) {
                                return doPointerLeft(leftNodeValue_, rightNodeValue_, toNativePointerLeft__);
                            }
                        }
                    }
                }
            }
            // Miss path: leave compiled code and invalidate it before executeAndSpecialize,
            // because the folded state_0_ may no longer describe the operands.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftNodeValue, rightNodeValue);
        }

        /**
         * Picks one of four routes from the handler bits, so the children are asked for primitive
         * longs wherever every active handler has a long on that side.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            // Taken when doLong is the only active handler. Example: state_0 = 0b000010 gives
            // 0b000010 & 0b111100 = 0 and 0b000010 & 0b111110 != 0, so both children are read as
            // longs.
            if ((state_0 & 0b111100) == 0 /* is-not-active doManagedLeft || doManagedRight || doPointerRight || doPointerLeft */ && (state_0 & 0b111110) != 0 /* is-active doLong(long, long) || doManagedLeft(LLVMManagedPointer, long, ManagedArithmeticNode) || doManagedRight(long, LLVMManagedPointer, ManagedArithmeticNode) || doPointerRight(long, LLVMPointer, ToNativePointerNode) || doPointerLeft(LLVMPointer, long, ToNativePointerNode) */) {
                return executeGeneric_long_long0(state_0, frameValue);
            } else if ((state_0 & 0b011010) == 0 /* is-not-active doLong || doManagedRight || doPointerRight */ && (state_0 & 0b111110) != 0 /* is-active doLong(long, long) || doManagedLeft(LLVMManagedPointer, long, ManagedArithmeticNode) || doManagedRight(long, LLVMManagedPointer, ManagedArithmeticNode) || doPointerRight(long, LLVMPointer, ToNativePointerNode) || doPointerLeft(LLVMPointer, long, ToNativePointerNode) */) {
                return executeGeneric_long1(state_0, frameValue);
            } else if ((state_0 & 0b100110) == 0 /* is-not-active doLong || doManagedLeft || doPointerLeft */ && (state_0 & 0b111110) != 0 /* is-active doLong(long, long) || doManagedLeft(LLVMManagedPointer, long, ManagedArithmeticNode) || doManagedRight(long, LLVMManagedPointer, ManagedArithmeticNode) || doPointerRight(long, LLVMPointer, ToNativePointerNode) || doPointerLeft(LLVMPointer, long, ToNativePointerNode) */) {
                return executeGeneric_long2(state_0, frameValue);
            }
            // Mixed or empty states land here. Example: 0b001010 (doLong plus doManagedRight)
            // fails all three masks above, and state 0 fails the 0b111110 test in each.
            return executeGeneric_generic3(state_0, frameValue);
        }

        /**
         * Route for the state where doLong is the only handler: both children are read as
         * primitive longs, so there is no boxing on the hot path.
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
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftNodeValue_, ex.getResult());
            }
            // Tested only after both children ran, so their side effects happen exactly once even
            // when the call is rerouted to executeAndSpecialize.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active executeAndSpecialize(Object, Object) */) {
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            }
            // Holds because executeGeneric picks this route only when doLong is the single active
            // handler bit.
            assert (state_0 & 0b000010) != 0 /* is-active doLong(long, long) */;
            return doLong(leftNodeValue_, rightNodeValue_);
        }

        /**
         * Route for states where only the left-pointer handlers are active: the right operand is
         * always a long, while the left is read generically.
         */
        private Object executeGeneric_long1(int state_0, VirtualFrame frameValue) {
            Object leftNodeValue_ = this.leftNode_.executeGeneric(frameValue);
            long rightNodeValue_;
            try {
                rightNodeValue_ = this.rightNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftNodeValue_, ex.getResult());
            }
            // Same rule as in executeGeneric_long_long0: both children have run, so any reroute to
            // executeAndSpecialize uses their results.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active executeAndSpecialize(Object, Object) */) {
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            }
            // Only the two left-pointer handlers can be set on this route; doLong is excluded by
            // the dispatch mask, so a Long left value reaches the miss path.
            if ((state_0 & 0b100100) != 0 /* is-active doManagedLeft(LLVMManagedPointer, long, ManagedArithmeticNode) || doPointerLeft(LLVMPointer, long, ToNativePointerNode) */) {
                if ((state_0 & 0b000100) != 0 /* is-active doManagedLeft(LLVMManagedPointer, long, ManagedArithmeticNode) */ && LLVMTypes.isManagedPointer(leftNodeValue_)) {
                    LLVMManagedPointer leftNodeValue__ = LLVMTypes.asManagedPointer(leftNodeValue_);
                    ManagedLeftData s2_ = this.managedLeft_cache;
                    if (s2_ != null) {
                        if (canDoManaged(rightNodeValue_)) {
                            return doManagedLeft(leftNodeValue__, rightNodeValue_, s2_.node_);
                        }
                    }
                }
                if ((state_0 & 0b100000) != 0 /* is-active doPointerLeft(LLVMPointer, long, ToNativePointerNode) */ && LLVMTypes.isPointer(leftNodeValue_)) {
                    LLVMPointer leftNodeValue__ = LLVMTypes.asPointer(leftNodeValue_);
                    LLVMNativePointerSupport.ToNativePointerNode toNativePointerLeft__ = this.pointerLeft_toNativePointerLeft_;
                    if (toNativePointerLeft__ != null) {
                        // Opposite of the canDoManaged test above, so for a given right long only
                        // one of the two left handlers applies.
                        if (!canDoManaged(rightNodeValue_)) {
                            return doPointerLeft(leftNodeValue__, rightNodeValue_, toNativePointerLeft__);
                        }
                    }
                }
            }
            // No guard matched. The boxed left value and the right long go to executeAndSpecialize
            // after the compiled code is invalidated.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
        }

        /**
         * Mirror of executeGeneric_long1 for states with only right-pointer handlers: the left
         * child is read as a long, the right one generically.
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
            // Read generically because it must be either a managed pointer or a pointer for the
            // handlers on this route.
            Object rightNodeValue_ = this.rightNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active executeAndSpecialize(Object, Object) */) {
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            }
            // On this route only doManagedRight and doPointerRight can be set, so these are the
            // only checks.
            if ((state_0 & 0b011000) != 0 /* is-active doManagedRight(long, LLVMManagedPointer, ManagedArithmeticNode) || doPointerRight(long, LLVMPointer, ToNativePointerNode) */) {
                if ((state_0 & 0b001000) != 0 /* is-active doManagedRight(long, LLVMManagedPointer, ManagedArithmeticNode) */ && LLVMTypes.isManagedPointer(rightNodeValue_)) {
                    LLVMManagedPointer rightNodeValue__ = LLVMTypes.asManagedPointer(rightNodeValue_);
                    ManagedRightData s4_ = this.managedRight_cache;
                    if (s4_ != null) {
                        if (canDoManaged(leftNodeValue_)) {
                            return doManagedRight(leftNodeValue_, rightNodeValue__, s4_.node_);
                        }
                    }
                }
                if ((state_0 & 0b010000) != 0 /* is-active doPointerRight(long, LLVMPointer, ToNativePointerNode) */ && LLVMTypes.isPointer(rightNodeValue_)) {
                    LLVMPointer rightNodeValue__ = LLVMTypes.asPointer(rightNodeValue_);
                    LLVMNativePointerSupport.ToNativePointerNode toNativePointerRight__ = this.pointerRight_toNativePointerRight_;
                    if (toNativePointerRight__ != null) {
                        // A left long with canDoManaged false is handled as a native-pointer case,
                        // never by doManagedRight.
                        if (!canDoManaged(leftNodeValue_)) {
                            return doPointerRight(leftNodeValue_, rightNodeValue__, toNativePointerRight__);
                        }
                    }
                }
            }
            // Reached when the right value is neither kind of pointer, or the needed helper is
            // null, or canDoManaged rules it out.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
        }

        /**
         * Fully general route: both operands are boxed, and the five handlers are tried in the
         * order doLong, doManagedLeft, doManagedRight, doPointerRight, doPointerLeft.
         */
        private Object executeGeneric_generic3(int state_0, VirtualFrame frameValue) {
            Object leftNodeValue_ = this.leftNode_.executeGeneric(frameValue);
            Object rightNodeValue_ = this.rightNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active executeAndSpecialize(Object, Object) */) {
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            }
            // Guards against states with no handler bit, which skip straight to the miss path.
            if ((state_0 & 0b111110) != 0 /* is-active doLong(long, long) || doManagedLeft(LLVMManagedPointer, long, ManagedArithmeticNode) || doManagedRight(long, LLVMManagedPointer, ManagedArithmeticNode) || doPointerRight(long, LLVMPointer, ToNativePointerNode) || doPointerLeft(LLVMPointer, long, ToNativePointerNode) */) {
                if ((state_0 & 0b000110) != 0 /* is-active doLong(long, long) || doManagedLeft(LLVMManagedPointer, long, ManagedArithmeticNode) */ && rightNodeValue_ instanceof Long) {
                    long rightNodeValue__ = (long) rightNodeValue_;
                    if ((state_0 & 0b000010) != 0 /* is-active doLong(long, long) */ && leftNodeValue_ instanceof Long) {
                        long leftNodeValue__ = (long) leftNodeValue_;
                        return doLong(leftNodeValue__, rightNodeValue__);
                    }
                    if ((state_0 & 0b000100) != 0 /* is-active doManagedLeft(LLVMManagedPointer, long, ManagedArithmeticNode) */ && LLVMTypes.isManagedPointer(leftNodeValue_)) {
                        LLVMManagedPointer leftNodeValue__ = LLVMTypes.asManagedPointer(leftNodeValue_);
                        ManagedLeftData s2_ = this.managedLeft_cache;
                        if (s2_ != null) {
                            if (canDoManaged(rightNodeValue__)) {
                                return doManagedLeft(leftNodeValue__, rightNodeValue__, s2_.node_);
                            }
                        }
                    }
                }
                // Left-long group, reached when the right value was not a Long or neither
                // right-long handler accepted it.
                if ((state_0 & 0b011000) != 0 /* is-active doManagedRight(long, LLVMManagedPointer, ManagedArithmeticNode) || doPointerRight(long, LLVMPointer, ToNativePointerNode) */ && leftNodeValue_ instanceof Long) {
                    long leftNodeValue__ = (long) leftNodeValue_;
                    if ((state_0 & 0b001000) != 0 /* is-active doManagedRight(long, LLVMManagedPointer, ManagedArithmeticNode) */ && LLVMTypes.isManagedPointer(rightNodeValue_)) {
                        LLVMManagedPointer rightNodeValue__ = LLVMTypes.asManagedPointer(rightNodeValue_);
                        ManagedRightData s4_ = this.managedRight_cache;
                        if (s4_ != null) {
                            if (canDoManaged(leftNodeValue__)) {
                                return doManagedRight(leftNodeValue__, rightNodeValue__, s4_.node_);
                            }
                        }
                    }
                    if ((state_0 & 0b010000) != 0 /* is-active doPointerRight(long, LLVMPointer, ToNativePointerNode) */ && LLVMTypes.isPointer(rightNodeValue_)) {
                        LLVMPointer rightNodeValue__ = LLVMTypes.asPointer(rightNodeValue_);
                        LLVMNativePointerSupport.ToNativePointerNode toNativePointerRight__ = this.pointerRight_toNativePointerRight_;
                        if (toNativePointerRight__ != null) {
                            if (!canDoManaged(leftNodeValue__)) {
                                return doPointerRight(leftNodeValue__, rightNodeValue__, toNativePointerRight__);
                            }
                        }
                    }
                }
                // doPointerLeft comes last; its right-side Long test is repeated because the first
                // group may have been skipped by its own bit mask.
                if ((state_0 & 0b100000) != 0 /* is-active doPointerLeft(LLVMPointer, long, ToNativePointerNode) */ && LLVMTypes.isPointer(leftNodeValue_)) {
                    LLVMPointer leftNodeValue__ = LLVMTypes.asPointer(leftNodeValue_);
                    if (rightNodeValue_ instanceof Long) {
                        long rightNodeValue__ = (long) rightNodeValue_;
                        LLVMNativePointerSupport.ToNativePointerNode toNativePointerLeft__ = this.pointerLeft_toNativePointerLeft_;
                        if (toNativePointerLeft__ != null) {
                            if (!canDoManaged(rightNodeValue__)) {
                                return doPointerLeft(leftNodeValue__, rightNodeValue__, toNativePointerLeft__);
                            }
                        }
                    }
                }
            }
            // Both boxed values are handed on unchanged, so executeAndSpecialize can decide on the
            // exact runtime types.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
        }

        /**
         * Primitive-long entry point using the same four-way mask dispatch as executeGeneric; a
         * caller expecting a long gets UnexpectedResultException when the result is not one.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = this.state_0_;
            // Same masks as executeGeneric. Example: state_0 = 0b000010 selects
            // executeI64_long_long4, and the left and right children are both read through
            // executeI64.
            if ((state_0 & 0b111100) == 0 /* is-not-active doManagedLeft || doManagedRight || doPointerRight || doPointerLeft */ && (state_0 & 0b111110) != 0 /* is-active doLong(long, long) || doManagedLeft(LLVMManagedPointer, long, ManagedArithmeticNode) || doManagedRight(long, LLVMManagedPointer, ManagedArithmeticNode) || doPointerRight(long, LLVMPointer, ToNativePointerNode) || doPointerLeft(LLVMPointer, long, ToNativePointerNode) */) {
                return executeI64_long_long4(state_0, frameValue);
            } else if ((state_0 & 0b011010) == 0 /* is-not-active doLong || doManagedRight || doPointerRight */ && (state_0 & 0b111110) != 0 /* is-active doLong(long, long) || doManagedLeft(LLVMManagedPointer, long, ManagedArithmeticNode) || doManagedRight(long, LLVMManagedPointer, ManagedArithmeticNode) || doPointerRight(long, LLVMPointer, ToNativePointerNode) || doPointerLeft(LLVMPointer, long, ToNativePointerNode) */) {
                return executeI64_long5(state_0, frameValue);
            } else if ((state_0 & 0b100110) == 0 /* is-not-active doLong || doManagedLeft || doPointerLeft */ && (state_0 & 0b111110) != 0 /* is-active doLong(long, long) || doManagedLeft(LLVMManagedPointer, long, ManagedArithmeticNode) || doManagedRight(long, LLVMManagedPointer, ManagedArithmeticNode) || doPointerRight(long, LLVMPointer, ToNativePointerNode) || doPointerLeft(LLVMPointer, long, ToNativePointerNode) */) {
                return executeI64_long6(state_0, frameValue);
            }
            // Mixed or empty handler states, such as 0 or 0b001010, use the fully boxed route.
            return executeI64_generic7(state_0, frameValue);
        }

        /**
         * I64 twin of executeGeneric_long_long0; results from executeAndSpecialize go through
         * LLVMTypesGen.expectLong so that the long return type holds.
         */
        private long executeI64_long_long4(int state_0, VirtualFrame frameValue) throws UnexpectedResultException {
            long leftNodeValue_;
            try {
                leftNodeValue_ = this.leftNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightNodeValue = this.rightNode_.executeGeneric(frameValue);
                // The right child is still evaluated after the left one missed, keeping
                // left-then-right order and a single evaluation of each child.
                return LLVMTypesGen.expectLong(executeAndSpecialize(ex.getResult(), rightNodeValue));
            }
            long rightNodeValue_;
            try {
                rightNodeValue_ = this.rightNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectLong(executeAndSpecialize(leftNodeValue_, ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active executeAndSpecialize(Object, Object) */) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(leftNodeValue_, rightNodeValue_));
            }
            // Valid for the same reason as in executeGeneric_long_long0: this route is chosen only
            // when doLong is the sole active handler.
            assert (state_0 & 0b000010) != 0 /* is-active doLong(long, long) */;
            return doLong(leftNodeValue_, rightNodeValue_);
        }

        /**
         * I64 twin of executeGeneric_long1; the managed case calls doManagedLeftLong instead of
         * doManagedLeft, so the result is already a primitive long.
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
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active executeAndSpecialize(Object, Object) */) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(leftNodeValue_, rightNodeValue_));
            }
            if ((state_0 & 0b100100) != 0 /* is-active doManagedLeft(LLVMManagedPointer, long, ManagedArithmeticNode) || doPointerLeft(LLVMPointer, long, ToNativePointerNode) */) {
                if ((state_0 & 0b000100) != 0 /* is-active doManagedLeft(LLVMManagedPointer, long, ManagedArithmeticNode) */ && LLVMTypes.isManagedPointer(leftNodeValue_)) {
                    LLVMManagedPointer leftNodeValue__ = LLVMTypes.asManagedPointer(leftNodeValue_);
                    ManagedLeftData s2_ = this.managedLeft_cache;
                    if (s2_ != null) {
                        if (canDoManaged(rightNodeValue_)) {
                            // Uses the Long variant because this method must return a primitive
                            // long.
                            return doManagedLeftLong(leftNodeValue__, rightNodeValue_, s2_.node_);
                        }
                    }
                }
                if ((state_0 & 0b100000) != 0 /* is-active doPointerLeft(LLVMPointer, long, ToNativePointerNode) */ && LLVMTypes.isPointer(leftNodeValue_)) {
                    LLVMPointer leftNodeValue__ = LLVMTypes.asPointer(leftNodeValue_);
                    LLVMNativePointerSupport.ToNativePointerNode toNativePointerLeft__ = this.pointerLeft_toNativePointerLeft_;
                    if (toNativePointerLeft__ != null) {
                        if (!canDoManaged(rightNodeValue_)) {
                            return doPointerLeft(leftNodeValue__, rightNodeValue_, toNativePointerLeft__);
                        }
                    }
                }
            }
            // Whatever executeAndSpecialize returns is checked by expectLong before it is returned
            // as a long.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(executeAndSpecialize(leftNodeValue_, rightNodeValue_));
        }

        /**
         * I64 twin of executeGeneric_long2: the left child is read as a long, the right one
         * generically, and the managed case uses doManagedRightLong.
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
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active executeAndSpecialize(Object, Object) */) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(leftNodeValue_, rightNodeValue_));
            }
            if ((state_0 & 0b011000) != 0 /* is-active doManagedRight(long, LLVMManagedPointer, ManagedArithmeticNode) || doPointerRight(long, LLVMPointer, ToNativePointerNode) */) {
                if ((state_0 & 0b001000) != 0 /* is-active doManagedRight(long, LLVMManagedPointer, ManagedArithmeticNode) */ && LLVMTypes.isManagedPointer(rightNodeValue_)) {
                    LLVMManagedPointer rightNodeValue__ = LLVMTypes.asManagedPointer(rightNodeValue_);
                    ManagedRightData s4_ = this.managedRight_cache;
                    if (s4_ != null) {
                        if (canDoManaged(leftNodeValue_)) {
                            // Long variant of doManagedRight, with the same canDoManaged guard on
                            // the left long.
                            return doManagedRightLong(leftNodeValue_, rightNodeValue__, s4_.node_);
                        }
                    }
                }
                if ((state_0 & 0b010000) != 0 /* is-active doPointerRight(long, LLVMPointer, ToNativePointerNode) */ && LLVMTypes.isPointer(rightNodeValue_)) {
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
            // Miss path, as in the other I64 routes: invalidate, respecialize with both evaluated
            // operands, and require a long result.
            return LLVMTypesGen.expectLong(executeAndSpecialize(leftNodeValue_, rightNodeValue_));
        }

        /**
         * I64 counterpart of executeGeneric_generic3. The managed cases call their Long variants,
         * and a non-long result from respecialization raises UnexpectedResultException.
         */
        private long executeI64_generic7(int state_0, VirtualFrame frameValue) throws UnexpectedResultException {
            // Both children are evaluated before any state check, so rerouting never repeats them.
            Object leftNodeValue_ = this.leftNode_.executeGeneric(frameValue);
            Object rightNodeValue_ = this.rightNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active executeAndSpecialize(Object, Object) */) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(leftNodeValue_, rightNodeValue_));
            }
            // Without any handler bit, for example state 0, the checks are skipped and control
            // goes to executeAndSpecialize through expectLong.
            if ((state_0 & 0b111110) != 0 /* is-active doLong || doManagedLeft || doManagedRight || doPointerRight || doPointerLeft */) {
                if ((state_0 & 0b000110) != 0 /* is-active doLong || doManagedLeft */ && rightNodeValue_ instanceof Long) {
                    long rightNodeValue__ = (long) rightNodeValue_;
                    if ((state_0 & 0b000010) != 0 /* is-active doLong(long, long) */ && leftNodeValue_ instanceof Long) {
                        return doLong((long) leftNodeValue_, rightNodeValue__);
                    }
                    if ((state_0 & 0b000100) != 0 /* is-active doManagedLeft */ && LLVMTypes.isManagedPointer(leftNodeValue_)) {
                        ManagedLeftData s2_ = this.managedLeft_cache;
                        if (s2_ != null && canDoManaged(rightNodeValue__)) {
                            return doManagedLeftLong(LLVMTypes.asManagedPointer(leftNodeValue_), rightNodeValue__, s2_.node_);
                        }
                    }
                }
                if ((state_0 & 0b011000) != 0 /* is-active doManagedRight || doPointerRight */ && leftNodeValue_ instanceof Long) {
                    long leftNodeValue__ = (long) leftNodeValue_;
                    if ((state_0 & 0b001000) != 0 /* is-active doManagedRight */ && LLVMTypes.isManagedPointer(rightNodeValue_)) {
                        ManagedRightData s4_ = this.managedRight_cache;
                        if (s4_ != null && canDoManaged(leftNodeValue__)) {
                            return doManagedRightLong(leftNodeValue__, LLVMTypes.asManagedPointer(rightNodeValue_), s4_.node_);
                        }
                    }
                    if ((state_0 & 0b010000) != 0 /* is-active doPointerRight */ && LLVMTypes.isPointer(rightNodeValue_)) {
                        LLVMNativePointerSupport.ToNativePointerNode toNativePointerRight__ = this.pointerRight_toNativePointerRight_;
                        if (toNativePointerRight__ != null && !canDoManaged(leftNodeValue__)) {
                            return doPointerRight(leftNodeValue__, LLVMTypes.asPointer(rightNodeValue_), toNativePointerRight__);
                        }
                    }
                }
                // Type check and Long test are combined into one condition here, but the rule is
                // the same as elsewhere: doPointerLeft runs only for a right long that fails
                // canDoManaged.
                if ((state_0 & 0b100000) != 0 /* is-active doPointerLeft */ && LLVMTypes.isPointer(leftNodeValue_) && rightNodeValue_ instanceof Long) {
                    long rightNodeValue__ = (long) rightNodeValue_;
                    LLVMNativePointerSupport.ToNativePointerNode toNativePointerLeft__ = this.pointerLeft_toNativePointerLeft_;
                    if (toNativePointerLeft__ != null && !canDoManaged(rightNodeValue__)) {
                        return doPointerLeft(LLVMTypes.asPointer(leftNodeValue_), rightNodeValue__, toNativePointerLeft__);
                    }
                }
            }
            // Last resort for this route: leave compiled code, respecialize with the boxed
            // operands, and require a long result.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(executeAndSpecialize(leftNodeValue_, rightNodeValue_));
        }

    }
}
