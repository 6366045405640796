/*
 * Wraps a child expression node and passes the vector value it produces to one of the superclass's
 * typed doXxx methods, chosen by the value's runtime vector class. Each nested node keeps a
 * bitmask in state_0_: bit 0 marks AOT preparation, and each higher bit records one input vector
 * type that has already been seen. executeGeneric first tries the recorded types. On a miss it
 * leaves compiled code and calls executeAndSpecialize, which records the new type's bit and
 * dispatches. prepareForAOT sets every type bit up front, and the first run in the interpreter
 * clears that prepared state again through resetAOT_.
 */
package com.oracle.truffle.llvm.runtime.nodes.cast;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.vector.LLVMDoubleVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMFloatVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI16Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI1Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI32Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI64Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI8Vector;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds seven node classes, one per result vector type, each with the same state layout and
 * dispatch scheme. Callers build nodes only through the static create methods, because every
 * constructor is private.
 */
@GeneratedBy(LLVMToVectorZeroExtNode.class)
public final class LLVMToVectorZeroExtNodeFactory {

    /**
     * Accepts I1, I8, I16, I32, I64 and float vectors. Their bits run from 0b10 up to 0b1000000,
     * in that order, and 0b1 is the prepared flag.
     */
    @GeneratedBy(LLVMToVectorZeroExtNode.LLVMUnsignedCastToFloatVectorNode.class)
    public static final class LLVMUnsignedCastToFloatVectorNodeGen extends LLVMToVectorZeroExtNode.LLVMUnsignedCastToFloatVectorNode implements GenerateAOT.Provider {

        /**
         * Fixed when the node is built and reported through getVectorLength; nothing in this class
         * changes it.
         */
        private final int vectorLength;

        /**
         * The operand: its executeGeneric result is the vector that gets converted on every
         * execution.
         */
        private @Child LLVMExpressionNode fromNode_;

        /**
         * Bit 0 means prepared for AOT and bits 1 to 6 mean a type was seen; CompilationFinal lets
         * compiled code fold it as a constant, so any write must happen after
         * transferToInterpreterAndInvalidate or in the interpreter.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        /**
         * Private so that instances only come from create; the child is stored as is, and a null
         * child would fail at the first executeGeneric.
         */
        private LLVMUnsignedCastToFloatVectorNodeGen(LLVMExpressionNode fromNode, int vectorLength) {
            this.vectorLength = vectorLength;
            this.fromNode_ = fromNode;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            // The child is evaluated before any state check, so it runs exactly once per call on
            // every path, including the respecialize path.
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            // A prepared node has all type bits set from prepareForAOT; in the interpreter it is
            // routed to executeAndSpecialize so the blanket state is replaced by the bit of the
            // type really seen. Compiled code ignores the flag and keeps using the full set.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            // A zero result here means no type is recorded yet, as on a fresh node, so the
            // individual checks are skipped and control goes straight to the slow path.
            if ((state_0 & 0b1111110) != 0) {
                // Both the bit and the instanceof test must pass; a value of a known class whose
                // bit is unset still takes the slow path and gets its bit recorded there.
                if ((state_0 & 0b000010) != 0 && fromNodeValue_ instanceof LLVMI1Vector) {
                    LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                    return doI1(fromNodeValue__);
                }
                if ((state_0 & 0b000100) != 0 && fromNodeValue_ instanceof LLVMI8Vector) {
                    LLVMI8Vector fromNodeValue__ = (LLVMI8Vector) fromNodeValue_;
                    return doI8(fromNodeValue__);
                }
                if ((state_0 & 0b001000) != 0 && fromNodeValue_ instanceof LLVMI16Vector) {
                    LLVMI16Vector fromNodeValue__ = (LLVMI16Vector) fromNodeValue_;
                    return doI16(fromNodeValue__);
                }
                if ((state_0 & 0b010000) != 0 && fromNodeValue_ instanceof LLVMI32Vector) {
                    LLVMI32Vector fromNodeValue__ = (LLVMI32Vector) fromNodeValue_;
                    return doI32(fromNodeValue__);
                }
                if ((state_0 & 0b100000) != 0 && fromNodeValue_ instanceof LLVMI64Vector) {
                    LLVMI64Vector fromNodeValue__ = (LLVMI64Vector) fromNodeValue_;
                    return doI64(fromNodeValue__);
                }
                if ((state_0 & 0b1000000) != 0 && fromNodeValue_ instanceof LLVMFloatVector) {
                    LLVMFloatVector fromNodeValue__ = (LLVMFloatVector) fromNodeValue_;
                    return doFloat(fromNodeValue__);
                }
            }
            // Leaves compiled code and invalidates it, because state_0_ is about to gain a bit and
            // compiled code folded the old value.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Slow path: it records the bit of the value's class and calls the matching conversion;
         * the returned float vector is what executeGeneric hands back.
         */
        private LLVMFloatVector executeAndSpecialize(Object fromNodeValue) {
            int state_0 = state_0_;
            // Clears all bits, including every type bit set by prepareForAOT, so that only the
            // types really seen from now on stay recorded.
            if ((state_0 & 0b1) != 0 /* is-prepared */) {
                resetAOT_();
                state_0 = state_0_;
            }
            if (fromNodeValue instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                // Example: a fresh node receiving an I1 vector goes from state 0 to 0b10; if an
                // I64 vector arrives later, the state becomes 0b100010.
                state_0 = state_0 | 0b000010;
                this.state_0_ = state_0;
                return doI1(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue_ = (LLVMI8Vector) fromNodeValue;
                state_0 = state_0 | 0b000100;
                this.state_0_ = state_0;
                return doI8(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue_ = (LLVMI16Vector) fromNodeValue;
                state_0 = state_0 | 0b001000;
                this.state_0_ = state_0;
                return doI16(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue_ = (LLVMI32Vector) fromNodeValue;
                state_0 = state_0 | 0b010000;
                this.state_0_ = state_0;
                return doI32(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI64Vector) {
                LLVMI64Vector fromNodeValue_ = (LLVMI64Vector) fromNodeValue;
                state_0 = state_0 | 0b100000;
                this.state_0_ = state_0;
                return doI64(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMFloatVector) {
                LLVMFloatVector fromNodeValue_ = (LLVMFloatVector) fromNodeValue;
                state_0 = state_0 | 0b1000000;
                this.state_0_ = state_0;
                return doFloat(fromNodeValue_);
            }
            // Reached for any value that is none of the six vector classes, including null, since
            // instanceof is false for null; no bit is written, so the next call tries again.
            throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Changing state outside the AST lock is rejected when assertions are on, except for
            // nodes that cannot be adopted.
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Calling it twice does nothing more, because the prepared bit is already set.
            if ((this.state_0_ & 0b1) != 0) {
                return;
            }
            // On a fresh node this gives 0b1111110, and the next line makes it 0b1111111, so
            // compiled code accepts all six input types without deoptimizing.
            this.state_0_ = this.state_0_ | 0b1111110;
            state_0_ |= 0b1;
        }

        /**
         * Does nothing unless the prepared bit is set; otherwise it wipes the whole mask back to
         * 0, the fresh state, instead of clearing only bit 0.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            state_0_ = 0;
        }

        /**
         * The only way to build this node; the result is never null, as the NeverDefault marker
         * states.
         */
        @NeverDefault
        public static LLVMToVectorZeroExtNode.LLVMUnsignedCastToFloatVectorNode create(LLVMExpressionNode fromNode, int vectorLength) {
            return new LLVMUnsignedCastToFloatVectorNodeGen(fromNode, vectorLength);
        }

    }
    /**
     * Same scheme as the float variant, with a seventh type: double vectors take bit 0b10000000,
     * so the type mask grows to 0b11111110.
     */
    @GeneratedBy(LLVMToVectorZeroExtNode.LLVMUnsignedCastToDoubleVectorNode.class)
    public static final class LLVMUnsignedCastToDoubleVectorNodeGen extends LLVMToVectorZeroExtNode.LLVMUnsignedCastToDoubleVectorNode implements GenerateAOT.Provider {

        private final int vectorLength;

        private @Child LLVMExpressionNode fromNode_;

        /**
         * Bit 0 is the prepared flag and bits 1 to 7 stand for I1, I8, I16, I32, I64, float and
         * double vectors, in that order.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMUnsignedCastToDoubleVectorNodeGen(LLVMExpressionNode fromNode, int vectorLength) {
            this.vectorLength = vectorLength;
            this.fromNode_ = fromNode;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            // The operand is evaluated once, before the state is checked, on every path.
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            // Zero means nothing recorded yet, so every check below is skipped and the slow path
            // runs.
            if ((state_0 & 0b11111110) != 0) {
                if ((state_0 & 0b00000010) != 0 && fromNodeValue_ instanceof LLVMI1Vector) {
                    LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                    return doI1(fromNodeValue__);
                }
                if ((state_0 & 0b00000100) != 0 && fromNodeValue_ instanceof LLVMI8Vector) {
                    LLVMI8Vector fromNodeValue__ = (LLVMI8Vector) fromNodeValue_;
                    return doI8(fromNodeValue__);
                }
                if ((state_0 & 0b00001000) != 0 && fromNodeValue_ instanceof LLVMI16Vector) {
                    LLVMI16Vector fromNodeValue__ = (LLVMI16Vector) fromNodeValue_;
                    return doI16(fromNodeValue__);
                }
                if ((state_0 & 0b00010000) != 0 && fromNodeValue_ instanceof LLVMI32Vector) {
                    LLVMI32Vector fromNodeValue__ = (LLVMI32Vector) fromNodeValue_;
                    return doI32(fromNodeValue__);
                }
                if ((state_0 & 0b00100000) != 0 && fromNodeValue_ instanceof LLVMI64Vector) {
                    LLVMI64Vector fromNodeValue__ = (LLVMI64Vector) fromNodeValue_;
                    return doI64(fromNodeValue__);
                }
                if ((state_0 & 0b01000000) != 0 && fromNodeValue_ instanceof LLVMFloatVector) {
                    LLVMFloatVector fromNodeValue__ = (LLVMFloatVector) fromNodeValue_;
                    return doFloat(fromNodeValue__);
                }
                // Double vectors are checked last; the order only costs time, because exactly one
                // class test can match a given value.
                if ((state_0 & 0b10000000) != 0 && fromNodeValue_ instanceof LLVMDoubleVector) {
                    LLVMDoubleVector fromNodeValue__ = (LLVMDoubleVector) fromNodeValue_;
                    return doDouble(fromNodeValue__);
                }
            }
            // Invalidates compiled code before the slow path changes the CompilationFinal mask.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * It returns a double vector for every accepted input class and throws for anything else.
         */
        private LLVMDoubleVector executeAndSpecialize(Object fromNodeValue) {
            int state_0 = state_0_;
            // If the node was prepared, the mask drops to 0 before the bit of the actual type is
            // set, so after the first run only one type bit remains.
            if ((state_0 & 0b1) != 0 /* is-prepared */) {
                resetAOT_();
                state_0 = state_0_;
            }
            if (fromNodeValue instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                state_0 = state_0 | 0b00000010;
                this.state_0_ = state_0;
                return doI1(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue_ = (LLVMI8Vector) fromNodeValue;
                state_0 = state_0 | 0b00000100;
                this.state_0_ = state_0;
                return doI8(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue_ = (LLVMI16Vector) fromNodeValue;
                state_0 = state_0 | 0b00001000;
                this.state_0_ = state_0;
                return doI16(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue_ = (LLVMI32Vector) fromNodeValue;
                state_0 = state_0 | 0b00010000;
                this.state_0_ = state_0;
                return doI32(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI64Vector) {
                LLVMI64Vector fromNodeValue_ = (LLVMI64Vector) fromNodeValue;
                state_0 = state_0 | 0b00100000;
                this.state_0_ = state_0;
                return doI64(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMFloatVector) {
                LLVMFloatVector fromNodeValue_ = (LLVMFloatVector) fromNodeValue;
                state_0 = state_0 | 0b01000000;
                this.state_0_ = state_0;
                return doFloat(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMDoubleVector) {
                LLVMDoubleVector fromNodeValue_ = (LLVMDoubleVector) fromNodeValue;
                // Example: after prepareForAOT the state is 0b11111111; a double vector arriving
                // first in the interpreter resets it to 0 and then sets 0b10000000.
                state_0 = state_0 | 0b10000000;
                this.state_0_ = state_0;
                return doDouble(fromNodeValue_);
            }
            // Covers null and every class other than the seven vector types; the state is left
            // untouched.
            throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_0_ & 0b1) != 0) {
                return;
            }
            // Sets all seven type bits, so compiled code never deoptimizes on a supported type
            // until the first interpreted run clears them.
            this.state_0_ = this.state_0_ | 0b11111110;
            state_0_ |= 0b1;
        }

        /**
         * Only acts if the prepared bit is set, and then clears every bit.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            state_0_ = 0;
        }

        @NeverDefault
        public static LLVMToVectorZeroExtNode.LLVMUnsignedCastToDoubleVectorNode create(LLVMExpressionNode fromNode, int vectorLength) {
            return new LLVMUnsignedCastToDoubleVectorNodeGen(fromNode, vectorLength);
        }

    }
    /**
     * Accepts only I1 vectors, so its mask has a single type bit, 0b10, next to the prepared flag
     * 0b1.
     */
    @GeneratedBy(LLVMToVectorZeroExtNode.LLVMUnsignedCastToI1VectorNode.class)
    public static final class LLVMUnsignedCastToI1VectorNodeGen extends LLVMToVectorZeroExtNode.LLVMUnsignedCastToI1VectorNode implements GenerateAOT.Provider {

        private final int vectorLength;

        private @Child LLVMExpressionNode fromNode_;

        /**
         * Bit 0 marks preparation and bit 1 records that an I1 vector was seen; no other bit is
         * ever set.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMUnsignedCastToI1VectorNodeGen(LLVMExpressionNode fromNode, int vectorLength) {
            this.vectorLength = vectorLength;
            this.fromNode_ = fromNode;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            // The operand runs once per call, before the state is read.
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            // With one type there is no outer group test; the bit and the class test together
            // decide the fast path.
            if ((state_0 & 0b10) != 0 && fromNodeValue_ instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                return doI1Vector(fromNodeValue__);
            }
            // Any other value, including an I1 vector before its bit is set, deoptimizes and goes
            // to executeAndSpecialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Either records bit 0b10 and converts the value, or throws because the value is not an I1
         * vector.
         */
        private LLVMI1Vector executeAndSpecialize(Object fromNodeValue) {
            int state_0 = state_0_;
            // Drops the prepared state before recording, so a prepared mask 0b11 becomes 0 and
            // then 0b10.
            if ((state_0 & 0b1) != 0 /* is-prepared */) {
                resetAOT_();
                state_0 = state_0_;
            }
            if (fromNodeValue instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                state_0 = state_0 | 0b10;
                this.state_0_ = state_0;
                return doI1Vector(fromNodeValue_);
            }
            // Raised for every non-I1 input, including null.
            throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_0_ & 0b1) != 0) {
                return;
            }
            // Turns on the only type bit, and the following line adds the prepared flag, giving
            // 0b11.
            this.state_0_ = this.state_0_ | 0b10;
            state_0_ |= 0b1;
        }

        /**
         * Resets to 0 only when the prepared flag is set; otherwise it leaves a recorded 0b10
         * alone.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            state_0_ = 0;
        }

        @NeverDefault
        public static LLVMToVectorZeroExtNode.LLVMUnsignedCastToI1VectorNode create(LLVMExpressionNode fromNode, int vectorLength) {
            return new LLVMUnsignedCastToI1VectorNodeGen(fromNode, vectorLength);
        }

    }
    /**
     * Accepts I1 and I8 vectors, recorded as 0b010 and 0b100.
     */
    @GeneratedBy(LLVMToVectorZeroExtNode.LLVMUnsignedCastToI8VectorNode.class)
    public static final class LLVMUnsignedCastToI8VectorNodeGen extends LLVMToVectorZeroExtNode.LLVMUnsignedCastToI8VectorNode implements GenerateAOT.Provider {

        private final int vectorLength;

        private @Child LLVMExpressionNode fromNode_;

        /**
         * Bit 0 is the prepared flag, bit 1 stands for I1 and bit 2 for I8.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMUnsignedCastToI8VectorNodeGen(LLVMExpressionNode fromNode, int vectorLength) {
            this.vectorLength = vectorLength;
            this.fromNode_ = fromNode;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            // Evaluated once, ahead of every branch.
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            // Zero under mask 0b110 means neither type has been seen yet, so the node goes to the
            // slow path.
            if ((state_0 & 0b110) != 0) {
                if ((state_0 & 0b010) != 0 && fromNodeValue_ instanceof LLVMI1Vector) {
                    LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                    return doI1Vector(fromNodeValue__);
                }
                // Tested only after the I1 check has failed; the two classes are distinct, so at
                // most one branch applies.
                if ((state_0 & 0b100) != 0 && fromNodeValue_ instanceof LLVMI8Vector) {
                    LLVMI8Vector fromNodeValue__ = (LLVMI8Vector) fromNodeValue_;
                    return doI8Vector(fromNodeValue__);
                }
            }
            // Invalidates compiled code that assumed the current mask, then re-specializes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Same scheme with two candidate types; the result is always an I8 vector.
         */
        private LLVMI8Vector executeAndSpecialize(Object fromNodeValue) {
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-prepared */) {
                resetAOT_();
                state_0 = state_0_;
            }
            if (fromNodeValue instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                // Example: state 0b100 (only I8 seen) followed by an I1 vector becomes 0b110, and
                // both types then take the fast path.
                state_0 = state_0 | 0b010;
                this.state_0_ = state_0;
                return doI1Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue_ = (LLVMI8Vector) fromNodeValue;
                state_0 = state_0 | 0b100;
                this.state_0_ = state_0;
                return doI8Vector(fromNodeValue_);
            }
            // Anything other than I1 or I8 vectors, null included, ends here without changing the
            // state.
            throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_0_ & 0b1) != 0) {
                return;
            }
            // Gives 0b110, and the next line adds the prepared flag for 0b111.
            this.state_0_ = this.state_0_ | 0b110;
            state_0_ |= 0b1;
        }

        /**
         * Clears the mask completely, but only from the prepared state.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            state_0_ = 0;
        }

        @NeverDefault
        public static LLVMToVectorZeroExtNode.LLVMUnsignedCastToI8VectorNode create(LLVMExpressionNode fromNode, int vectorLength) {
            return new LLVMUnsignedCastToI8VectorNodeGen(fromNode, vectorLength);
        }

    }
    /**
     * Accepts I1, I8 and I16 vectors, with bits 0b0010, 0b0100 and 0b1000 above the prepared flag.
     */
    @GeneratedBy(LLVMToVectorZeroExtNode.LLVMUnsignedCastToI16VectorNode.class)
    public static final class LLVMUnsignedCastToI16VectorNodeGen extends LLVMToVectorZeroExtNode.LLVMUnsignedCastToI16VectorNode implements GenerateAOT.Provider {

        private final int vectorLength;

        private @Child LLVMExpressionNode fromNode_;

        /**
         * Bit 0 is the prepared flag; bits 1 to 3 record I1, I8 and I16 in that order.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMUnsignedCastToI16VectorNodeGen(LLVMExpressionNode fromNode, int vectorLength) {
            this.vectorLength = vectorLength;
            this.fromNode_ = fromNode;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            // The child runs exactly once per execution, whatever path follows.
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            // The mask 0b1110 covers all three type bits; zero sends a fresh node straight to the
            // slow path.
            if ((state_0 & 0b1110) != 0) {
                if ((state_0 & 0b0010) != 0 && fromNodeValue_ instanceof LLVMI1Vector) {
                    LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                    return doI1Vector(fromNodeValue__);
                }
                if ((state_0 & 0b0100) != 0 && fromNodeValue_ instanceof LLVMI8Vector) {
                    LLVMI8Vector fromNodeValue__ = (LLVMI8Vector) fromNodeValue_;
                    return doI8Vector(fromNodeValue__);
                }
                // I16 is tested last, after the narrower types.
                if ((state_0 & 0b1000) != 0 && fromNodeValue_ instanceof LLVMI16Vector) {
                    LLVMI16Vector fromNodeValue__ = (LLVMI16Vector) fromNodeValue_;
                    return doI16Vector(fromNodeValue__);
                }
            }
            // Any unmatched value costs a deoptimization before it is recorded in the slow path.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Records the bit for the incoming class and converts it; the bits of types seen earlier
         * stay set.
         */
        private LLVMI16Vector executeAndSpecialize(Object fromNodeValue) {
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-prepared */) {
                resetAOT_();
                state_0 = state_0_;
            }
            if (fromNodeValue instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                // Example: a fresh node sees an I8 vector (state 0b0100) and then an I1 vector,
                // which misses the fast path and yields 0b0110.
                state_0 = state_0 | 0b0010;
                this.state_0_ = state_0;
                return doI1Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue_ = (LLVMI8Vector) fromNodeValue;
                state_0 = state_0 | 0b0100;
                this.state_0_ = state_0;
                return doI8Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue_ = (LLVMI16Vector) fromNodeValue;
                state_0 = state_0 | 0b1000;
                this.state_0_ = state_0;
                return doI16Vector(fromNodeValue_);
            }
            // Only the three accepted classes avoid this; null and other types throw, and the mask
            // is unchanged.
            throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_0_ & 0b1) != 0) {
                return;
            }
            // Sets all three type bits, so the prepared mask ends up as 0b1111.
            this.state_0_ = this.state_0_ | 0b1110;
            state_0_ |= 0b1;
        }

        /**
         * Leaves a normally grown mask alone and wipes only a prepared one.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            state_0_ = 0;
        }

        @NeverDefault
        public static LLVMToVectorZeroExtNode.LLVMUnsignedCastToI16VectorNode create(LLVMExpressionNode fromNode, int vectorLength) {
            return new LLVMUnsignedCastToI16VectorNodeGen(fromNode, vectorLength);
        }

    }
    /**
     * Accepts I1, I8, I16 and I32 vectors, recorded from 0b00010 up to 0b10000.
     */
    @GeneratedBy(LLVMToVectorZeroExtNode.LLVMUnsignedCastToI32VectorNode.class)
    public static final class LLVMUnsignedCastToI32VectorNodeGen extends LLVMToVectorZeroExtNode.LLVMUnsignedCastToI32VectorNode implements GenerateAOT.Provider {

        private final int vectorLength;

        private @Child LLVMExpressionNode fromNode_;

        /**
         * Bit 0 is the prepared flag; bits 1 to 4 record I1, I8, I16 and I32.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMUnsignedCastToI32VectorNodeGen(LLVMExpressionNode fromNode, int vectorLength) {
            this.vectorLength = vectorLength;
            this.fromNode_ = fromNode;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            // Evaluated once per call, before the state is inspected.
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            // A zero result under 0b11110 means no type has been seen; this single test skips all
            // four checks.
            if ((state_0 & 0b11110) != 0) {
                if ((state_0 & 0b00010) != 0 && fromNodeValue_ instanceof LLVMI1Vector) {
                    LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                    return doI1Vector(fromNodeValue__);
                }
                if ((state_0 & 0b00100) != 0 && fromNodeValue_ instanceof LLVMI8Vector) {
                    LLVMI8Vector fromNodeValue__ = (LLVMI8Vector) fromNodeValue_;
                    return doI8Vector(fromNodeValue__);
                }
                if ((state_0 & 0b01000) != 0 && fromNodeValue_ instanceof LLVMI16Vector) {
                    LLVMI16Vector fromNodeValue__ = (LLVMI16Vector) fromNodeValue_;
                    return doI16Vector(fromNodeValue__);
                }
                // The widest accepted input is tested last.
                if ((state_0 & 0b10000) != 0 && fromNodeValue_ instanceof LLVMI32Vector) {
                    LLVMI32Vector fromNodeValue__ = (LLVMI32Vector) fromNodeValue_;
                    return doI32Vector(fromNodeValue__);
                }
            }
            // Invalidates compiled code before the slow path widens the recorded set.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * It returns an I32 vector for every accepted class and throws otherwise.
         */
        private LLVMI32Vector executeAndSpecialize(Object fromNodeValue) {
            int state_0 = state_0_;
            // A prepared node is first reset to 0, so the AOT blanket mask does not survive the
            // first interpreted execution.
            if ((state_0 & 0b1) != 0 /* is-prepared */) {
                resetAOT_();
                state_0 = state_0_;
            }
            if (fromNodeValue instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                state_0 = state_0 | 0b00010;
                this.state_0_ = state_0;
                return doI1Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue_ = (LLVMI8Vector) fromNodeValue;
                state_0 = state_0 | 0b00100;
                this.state_0_ = state_0;
                return doI8Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue_ = (LLVMI16Vector) fromNodeValue;
                state_0 = state_0 | 0b01000;
                this.state_0_ = state_0;
                return doI16Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue_ = (LLVMI32Vector) fromNodeValue;
                // Example: after I8 and I16 vectors (0b01100), an I32 vector adds 0b10000 for
                // 0b11100.
                state_0 = state_0 | 0b10000;
                this.state_0_ = state_0;
                return doI32Vector(fromNodeValue_);
            }
            // Hit by null and by every class other than the four integer vector types.
            throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_0_ & 0b1) != 0) {
                return;
            }
            // Sets all four type bits, giving 0b11111 once the prepared flag is added.
            this.state_0_ = this.state_0_ | 0b11110;
            state_0_ |= 0b1;
        }

        /**
         * Clears only a prepared state, back to the fresh value 0.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            state_0_ = 0;
        }

        @NeverDefault
        public static LLVMToVectorZeroExtNode.LLVMUnsignedCastToI32VectorNode create(LLVMExpressionNode fromNode, int vectorLength) {
            return new LLVMUnsignedCastToI32VectorNodeGen(fromNode, vectorLength);
        }

    }
    /**
     * Accepts all five integer vector widths, I1 to I64, with bits 0b000010 to 0b100000.
     */
    @GeneratedBy(LLVMToVectorZeroExtNode.LLVMUnsignedCastToI64VectorNode.class)
    public static final class LLVMUnsignedCastToI64VectorNodeGen extends LLVMToVectorZeroExtNode.LLVMUnsignedCastToI64VectorNode implements GenerateAOT.Provider {

        private final int vectorLength;

        private @Child LLVMExpressionNode fromNode_;

        /**
         * Bit 0 is the prepared flag; bits 1 to 5 record I1, I8, I16, I32 and I64.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMUnsignedCastToI64VectorNodeGen(LLVMExpressionNode fromNode, int vectorLength) {
            this.vectorLength = vectorLength;
            this.fromNode_ = fromNode;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            // The child is evaluated exactly once, before any branch.
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            // 0b111110 covers all five type bits; a zero result sends a fresh node to the slow
            // path.
            if ((state_0 & 0b111110) != 0) {
                if ((state_0 & 0b000010) != 0 && fromNodeValue_ instanceof LLVMI1Vector) {
                    LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                    return doI1Vector(fromNodeValue__);
                }
                if ((state_0 & 0b000100) != 0 && fromNodeValue_ instanceof LLVMI8Vector) {
                    LLVMI8Vector fromNodeValue__ = (LLVMI8Vector) fromNodeValue_;
                    return doI8Vector(fromNodeValue__);
                }
                if ((state_0 & 0b001000) != 0 && fromNodeValue_ instanceof LLVMI16Vector) {
                    LLVMI16Vector fromNodeValue__ = (LLVMI16Vector) fromNodeValue_;
                    return doI16Vector(fromNodeValue__);
                }
                if ((state_0 & 0b010000) != 0 && fromNodeValue_ instanceof LLVMI32Vector) {
                    LLVMI32Vector fromNodeValue__ = (LLVMI32Vector) fromNodeValue_;
                    return doI32Vector(fromNodeValue__);
                }
                // I64 vectors are tested last.
                if ((state_0 & 0b100000) != 0 && fromNodeValue_ instanceof LLVMI64Vector) {
                    LLVMI64Vector fromNodeValue__ = (LLVMI64Vector) fromNodeValue_;
                    return doI64Vector(fromNodeValue__);
                }
            }
            // Invalidates compiled code whose folded mask lacks the incoming type.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Accumulates bits across calls; when I1 and I64 vectors alternate, the state settles at
         * 0b100010 and neither type deoptimizes again.
         */
        private LLVMI64Vector executeAndSpecialize(Object fromNodeValue) {
            int state_0 = state_0_;
            // Resetting first means a prepared mask of 0b111111 shrinks to the single bit of the
            // first type seen in the interpreter.
            if ((state_0 & 0b1) != 0 /* is-prepared */) {
                resetAOT_();
                state_0 = state_0_;
            }
            if (fromNodeValue instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                state_0 = state_0 | 0b000010;
                this.state_0_ = state_0;
                return doI1Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue_ = (LLVMI8Vector) fromNodeValue;
                state_0 = state_0 | 0b000100;
                this.state_0_ = state_0;
                return doI8Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue_ = (LLVMI16Vector) fromNodeValue;
                state_0 = state_0 | 0b001000;
                this.state_0_ = state_0;
                return doI16Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue_ = (LLVMI32Vector) fromNodeValue;
                state_0 = state_0 | 0b010000;
                this.state_0_ = state_0;
                return doI32Vector(fromNodeValue_);
            }
            if (fromNodeValue instanceof LLVMI64Vector) {
                LLVMI64Vector fromNodeValue_ = (LLVMI64Vector) fromNodeValue;
                state_0 = state_0 | 0b100000;
                this.state_0_ = state_0;
                return doI64Vector(fromNodeValue_);
            }
            // Any non-integer vector, such as a float vector, or null lands here without a state
            // change.
            throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_0_ & 0b1) != 0) {
                return;
            }
            // Sets all five type bits; the next line adds the prepared flag for 0b111111.
            this.state_0_ = this.state_0_ | 0b111110;
            state_0_ |= 0b1;
        }

        /**
         * Wipes the mask only when it carries the prepared flag.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            state_0_ = 0;
        }

        @NeverDefault
        public static LLVMToVectorZeroExtNode.LLVMUnsignedCastToI64VectorNode create(LLVMExpressionNode fromNode, int vectorLength) {
            return new LLVMUnsignedCastToI64VectorNodeGen(fromNode, vectorLength);
        }

    }
}
