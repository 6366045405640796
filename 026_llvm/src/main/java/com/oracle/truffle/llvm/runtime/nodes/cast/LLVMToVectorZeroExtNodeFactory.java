/*
 * Builds Truffle AST nodes that turn the vector value produced by a child expression into a vector
 * of one fixed element type, with one node class per target: I1, I8, I16, I32, I64, float and
 * double. Each node evaluates its child once, then picks a conversion method by the runtime class
 * of that value. It records in a single int state field which input classes it has seen, so
 * compiled code tests only those. An unseen class leaves compiled code, sets its bit and converts;
 * a class no method handles raises UnsupportedSpecializationException. Bit 0 marks ahead-of-time
 * preparation, which turns on every bit at once and is reset to zero on the first interpreted run.
 */
package com.oracle.truffle.llvm.runtime.nodes.cast;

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
import com.oracle.truffle.llvm.runtime.vector.LLVMDoubleVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMFloatVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI16Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI1Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI32Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI64Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI8Vector;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Holder with no state of its own. Each nested class is a concrete node, and its static create is
 * the only way to build one, since every constructor is private.
 */
@GeneratedBy(LLVMToVectorZeroExtNode.class)
public final class LLVMToVectorZeroExtNodeFactory {


    /**
     * Node whose only accepted input is an LLVMI1Vector. Its state therefore uses just bit 0 for
     * preparation and bit 1 for doI1Vector, and getCost can never report POLYMORPHIC.
     */
    @GeneratedBy(LLVMToVectorZeroExtNode.LLVMUnsignedCastToI1VectorNode.class)
    public static final class LLVMUnsignedCastToI1VectorNodeGen extends LLVMToVectorZeroExtNode.LLVMUnsignedCastToI1VectorNode implements GenerateAOT.Provider {

        /**
         * Fixed at construction and exposed only through the getVectorLength override. Nothing in
         * this class compares it with the length of the vector the child returns.
         */
        private final int vectorLength;
        /**
         * Produces the value to convert. It is also the node named in the
         * UnsupportedSpecializationException when that value has an unhandled class.
         */
        @Node.Child private LLVMExpressionNode fromNode;

        /**
         * Bit 0 means prepared ahead of time; bit 1 means doI1Vector is enabled. Because the field
         * is compilation final, compiled code treats its value as a constant. For that reason
         * every write reached from executeGeneric happens in the interpreter, either behind
         * inInterpreter or after transferToInterpreterAndInvalidate.
         */
        @CompilerDirectives.CompilationFinal private int state;

        /**
         * Private so that callers go through create.
         */
        private LLVMUnsignedCastToI1VectorNodeGen(LLVMExpressionNode fromNode, int vectorLength) {
            this.vectorLength = vectorLength;
            this.fromNode = fromNode;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = state;
            Object fromNodeValue_ = fromNode.executeGeneric(frameValue);
            // Right after prepareForAOT every bit is on, so the first interpreted run goes to
            // executeAndSpecialize to drop that blanket state and learn the real input class.
            // Compiled code skips this branch because inInterpreter is false there, and it keeps
            // all the prepared bits.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            } else if ((state_ & 0b10) != 0 /* is-active doI1Vector(LLVMI1Vector) */ && fromNodeValue_ instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue_1 = (LLVMI1Vector) fromNodeValue_;
                return doI1Vector(fromNodeValue_1);
            } else {
                // Reached on the first run (state 0) or when the value is not an LLVMI1Vector.
                // Invalidating first keeps compiled code from continuing on state bits that are
                // about to change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(fromNodeValue_);
            }
        }

        /**
         * Enables the bit for the value's class and converts in the same call, so the value that
         * triggered specialization still gets its result. The return type shows that doI1Vector
         * yields an LLVMI1Vector.
         */
        private LLVMI1Vector executeAndSpecialize(Object fromNodeValue) {
            // Clearing the prepared state first means bit 1 below is set from the actual input
            // rather than left on from prepareForAOT.
            if ((state & 0b1) != 0 /* is-aot-prepared */) {
                resetAOT();
            }
            // Read again after resetAOT, because that call may have just set state to zero.
            int state_ = state;
            if (fromNodeValue instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                // Bits only accumulate here. Only resetAOT clears them, so once a class has been
                // seen the node keeps checking for it.
                state = state_ = state_ | 0b10 /* add-active doI1Vector(LLVMI1Vector) */;
                return doI1Vector(fromNodeValue_);
            }
            // Any other value ends here, including null, since instanceof is false for null. The
            // exception names this node, the child and the offending value.
            throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode}, fromNodeValue);
        }

        /**
         * Ignores bit 0. A fresh node (state 0) is UNINITIALIZED; state 0b10, or 0b11 after
         * preparation, is MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state_ = state;
            if ((state_ & 0b10) == 0 /* is-not-active doI1Vector(LLVMI1Vector) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Must run under the tree's lock whenever the node can be adopted, which the assert checks
         * only when assertions are enabled. A second call sees bit 0 already set and returns
         * unchanged. Setting 0b11 turns on the preparation flag and doI1Vector together, so
         * compiled code built from this state accepts an LLVMI1Vector without deoptimizing.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_ = state;
            if ((state_ & 0b1) != 0 /* is-aot-prepared */) {
                return;
            }
            state = state_ = state_ | 0b11;
        }

        /**
         * Sets state to zero rather than clearing bit 0 alone, so specializations turned on by
         * prepareForAOT are dropped too. It does nothing on a node that was never prepared.
         */
        private void resetAOT() {
            int state_ = state;
            if ((state_ & 0b1) == 0 /* is-not-aot-prepared */) {
                return;
            }
            state = 0;
        }

        /**
         * The declared return type is the superclass, so callers need not refer to this concrete
         * class.
         */
        public static LLVMToVectorZeroExtNode.LLVMUnsignedCastToI1VectorNode create(LLVMExpressionNode fromNode, int vectorLength) {
            return new LLVMToVectorZeroExtNodeFactory.LLVMUnsignedCastToI1VectorNodeGen(fromNode, vectorLength);
        }
    }

    /**
     * Accepts an LLVMI1Vector or an LLVMI8Vector and returns an LLVMI8Vector. It tracks them as
     * bits 1 and 2 above the shared preparation bit 0, so unlike the I1 node it can become
     * POLYMORPHIC.
     */
    @GeneratedBy(LLVMToVectorZeroExtNode.LLVMUnsignedCastToI8VectorNode.class)
    public static final class LLVMUnsignedCastToI8VectorNodeGen extends LLVMToVectorZeroExtNode.LLVMUnsignedCastToI8VectorNode implements GenerateAOT.Provider {

        /**
         * Set once in the constructor; only getVectorLength reads it in this class.
         */
        private final int vectorLength;
        @Node.Child private LLVMExpressionNode fromNode;

        /**
         * Layout: bit 0 prepared, bit 1 doI1Vector, bit 2 doI8Vector. For example, a node that
         * first sees an I8 vector and later an I1 vector goes from 0 to 0b100 to 0b110.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMUnsignedCastToI8VectorNodeGen(LLVMExpressionNode fromNode, int vectorLength) {
            this.vectorLength = vectorLength;
            this.fromNode = fromNode;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = state;
            Object fromNodeValue_ = fromNode.executeGeneric(frameValue);
            // Only in the interpreter: a prepared node gives up its all-on bits here on its first
            // run and keeps just the class it actually receives.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            } else if ((state_ & 0b10) != 0 /* is-active doI1Vector(LLVMI1Vector) */ && fromNodeValue_ instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue_1 = (LLVMI1Vector) fromNodeValue_;
                return doI1Vector(fromNodeValue_1);
            } else if ((state_ & 0b100) != 0 /* is-active doI8Vector(LLVMI8Vector) */ && fromNodeValue_ instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue_1 = (LLVMI8Vector) fromNodeValue_;
                return doI8Vector(fromNodeValue_1);
            } else {
                // Reached for a new class or an unsupported one. An unsupported value still pays
                // for invalidation before executeAndSpecialize throws.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(fromNodeValue_);
            }
        }

        /**
         * Example: with state 0b10 and an LLVMI8Vector, the first instanceof fails, the second
         * sets state to 0b110, and doI8Vector returns the LLVMI8Vector result.
         */
        private LLVMI8Vector executeAndSpecialize(Object fromNodeValue) {
            if ((state & 0b1) != 0 /* is-aot-prepared */) {
                resetAOT();
            }
            // Taken after the possible reset so the new bit is ORed onto the current value, not
            // onto a stale copy.
            int state_ = state;
            if (fromNodeValue instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                state = state_ = state_ | 0b10 /* add-active doI1Vector(LLVMI1Vector) */;
                return doI1Vector(fromNodeValue_);
            } else if (fromNodeValue instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue_ = (LLVMI8Vector) fromNodeValue;
                state = state_ = state_ | 0b100 /* add-active doI8Vector(LLVMI8Vector) */;
                return doI8Vector(fromNodeValue_);
            }
            // An LLVMI16Vector, LLVMI32Vector, LLVMI64Vector, float vector or double vector lands
            // here, because this node has no method for them.
            throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode}, fromNodeValue);
        }

        /**
         * Masks with 0b110 to drop the preparation bit, then tests mask & (mask - 1), which clears
         * the lowest set bit. Subtraction binds tighter than &, so the expression reads that way.
         * For 0b100 it gives 0b100 & 0b011 = 0, so MONOMORPHIC; for 0b110 it gives 0b110 & 0b101 =
         * 0b100, so POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state_ = state;
            if ((state_ & 0b110) == 0 /* is-not-active doI1Vector(LLVMI1Vector) || doI8Vector(LLVMI8Vector) */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_ & 0b110 & (state_ & 0b110) - 1) == 0 /* is-single-active doI1Vector(LLVMI1Vector) || doI8Vector(LLVMI8Vector) */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Setting 0b111 turns on preparation and both specializations. A prepared node therefore
         * reports POLYMORPHIC until its first interpreted run resets it.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_ = state;
            if ((state_ & 0b1) != 0 /* is-aot-prepared */) {
                return;
            }
            state = state_ = state_ | 0b111;
        }

        /**
         * Returning to 0 makes getCost report UNINITIALIZED again until executeAndSpecialize sets
         * the bit for the first real input.
         */
        private void resetAOT() {
            int state_ = state;
            if ((state_ & 0b1) == 0 /* is-not-aot-prepared */) {
                return;
            }
            state = 0;
        }

        /**
         * Builds a node with an empty state, so nothing is specialized until the first execution.
         */
        public static LLVMToVectorZeroExtNode.LLVMUnsignedCastToI8VectorNode create(LLVMExpressionNode fromNode, int vectorLength) {
            return new LLVMToVectorZeroExtNodeFactory.LLVMUnsignedCastToI8VectorNodeGen(fromNode, vectorLength);
        }
    }

    /**
     * Accepts LLVMI1Vector, LLVMI8Vector or LLVMI16Vector and returns an LLVMI16Vector.
     * Specialization bits 1 to 3 sit above preparation bit 0.
     */
    @GeneratedBy(LLVMToVectorZeroExtNode.LLVMUnsignedCastToI16VectorNode.class)
    public static final class LLVMUnsignedCastToI16VectorNodeGen extends LLVMToVectorZeroExtNode.LLVMUnsignedCastToI16VectorNode implements GenerateAOT.Provider {

        private final int vectorLength;
        @Node.Child private LLVMExpressionNode fromNode;

        /**
         * Layout: bit 0 prepared, bit 1 doI1Vector, bit 2 doI8Vector, bit 3 doI16Vector; the
         * specialization mask is 0b1110.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMUnsignedCastToI16VectorNodeGen(LLVMExpressionNode fromNode, int vectorLength) {
            this.vectorLength = vectorLength;
            this.fromNode = fromNode;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Read once before the child runs; every branch below tests this local copy.
            int state_ = state;
            Object fromNodeValue_ = fromNode.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            } else if ((state_ & 0b10) != 0 /* is-active doI1Vector(LLVMI1Vector) */ && fromNodeValue_ instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue_1 = (LLVMI1Vector) fromNodeValue_;
                return doI1Vector(fromNodeValue_1);
            } else if ((state_ & 0b100) != 0 /* is-active doI8Vector(LLVMI8Vector) */ && fromNodeValue_ instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue_1 = (LLVMI8Vector) fromNodeValue_;
                return doI8Vector(fromNodeValue_1);
            } else if ((state_ & 0b1000) != 0 /* is-active doI16Vector(LLVMI16Vector) */ && fromNodeValue_ instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue_1 = (LLVMI16Vector) fromNodeValue_;
                return doI16Vector(fromNodeValue_1);
            } else {
                // Also reached when the class is supported but its bit is still clear, such as an
                // LLVMI8Vector arriving at a node with state 0b1000.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(fromNodeValue_);
            }
        }

        /**
         * Example: state 0 and an LLVMI16Vector fail the I1 and I8 tests, then set state to 0b1000
         * and call doI16Vector.
         */
        private LLVMI16Vector executeAndSpecialize(Object fromNodeValue) {
            if ((state & 0b1) != 0 /* is-aot-prepared */) {
                resetAOT();
            }
            int state_ = state;
            if (fromNodeValue instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                state = state_ = state_ | 0b10 /* add-active doI1Vector(LLVMI1Vector) */;
                return doI1Vector(fromNodeValue_);
            } else if (fromNodeValue instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue_ = (LLVMI8Vector) fromNodeValue;
                state = state_ = state_ | 0b100 /* add-active doI8Vector(LLVMI8Vector) */;
                return doI8Vector(fromNodeValue_);
            } else if (fromNodeValue instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue_ = (LLVMI16Vector) fromNodeValue;
                state = state_ = state_ | 0b1000 /* add-active doI16Vector(LLVMI16Vector) */;
                return doI16Vector(fromNodeValue_);
            }
            // Only values outside these three integer vector classes reach this point, such as an
            // LLVMI32Vector or null.
            throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode}, fromNodeValue);
        }

        /**
         * Example: state 0b1010 (I1 and I16 seen) masks to 0b1010; 0b1010 & 0b1001 = 0b1000, which
         * is not zero, so POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state_ = state;
            if ((state_ & 0b1110) == 0 /* is-not-active doI1Vector(LLVMI1Vector) || doI8Vector(LLVMI8Vector) || doI16Vector(LLVMI16Vector) */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_ & 0b1110 & (state_ & 0b1110) - 1) == 0 /* is-single-active doI1Vector(LLVMI1Vector) || doI8Vector(LLVMI8Vector) || doI16Vector(LLVMI16Vector) */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * 0b1111 is the preparation bit plus all three specializations. Calling this again on a
         * prepared node has no effect.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_ = state;
            if ((state_ & 0b1) != 0 /* is-aot-prepared */) {
                return;
            }
            state = state_ = state_ | 0b1111;
        }

        /**
         * Does nothing unless bit 0 is set. A node that specialized normally keeps its accumulated
         * bits.
         */
        private void resetAOT() {
            int state_ = state;
            if ((state_ & 0b1) == 0 /* is-not-aot-prepared */) {
                return;
            }
            state = 0;
        }

        /**
         * Builds a node with an empty state.
         */
        public static LLVMToVectorZeroExtNode.LLVMUnsignedCastToI16VectorNode create(LLVMExpressionNode fromNode, int vectorLength) {
            return new LLVMToVectorZeroExtNodeFactory.LLVMUnsignedCastToI16VectorNodeGen(fromNode, vectorLength);
        }
    }

    /**
     * Accepts the four integer vector classes from I1 to I32 and returns an LLVMI32Vector.
     * Specialization bits 1 to 4 sit above preparation bit 0.
     */
    @GeneratedBy(LLVMToVectorZeroExtNode.LLVMUnsignedCastToI32VectorNode.class)
    public static final class LLVMUnsignedCastToI32VectorNodeGen extends LLVMToVectorZeroExtNode.LLVMUnsignedCastToI32VectorNode implements GenerateAOT.Provider {

        private final int vectorLength;
        @Node.Child private LLVMExpressionNode fromNode;

        /**
         * Layout: bit 0 prepared, then bits 1 to 4 for doI1Vector, doI8Vector, doI16Vector and
         * doI32Vector; mask 0b11110.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMUnsignedCastToI32VectorNodeGen(LLVMExpressionNode fromNode, int vectorLength) {
            this.vectorLength = vectorLength;
            this.fromNode = fromNode;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = state;
            Object fromNodeValue_ = fromNode.executeGeneric(frameValue);
            // Example: a prepared node holds 0b11111. Its first interpreted run with an
            // LLVMI32Vector resets state to 0, then sets 0b10000, so getCost falls from
            // POLYMORPHIC to MONOMORPHIC.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            } else if ((state_ & 0b10) != 0 /* is-active doI1Vector(LLVMI1Vector) */ && fromNodeValue_ instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue_1 = (LLVMI1Vector) fromNodeValue_;
                return doI1Vector(fromNodeValue_1);
            } else if ((state_ & 0b100) != 0 /* is-active doI8Vector(LLVMI8Vector) */ && fromNodeValue_ instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue_1 = (LLVMI8Vector) fromNodeValue_;
                return doI8Vector(fromNodeValue_1);
            } else if ((state_ & 0b1000) != 0 /* is-active doI16Vector(LLVMI16Vector) */ && fromNodeValue_ instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue_1 = (LLVMI16Vector) fromNodeValue_;
                return doI16Vector(fromNodeValue_1);
            } else if ((state_ & 0b10000) != 0 /* is-active doI32Vector(LLVMI32Vector) */ && fromNodeValue_ instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue_1 = (LLVMI32Vector) fromNodeValue_;
                return doI32Vector(fromNodeValue_1);
            } else {
                // Throwing away compiled code here lets the next compilation see the enlarged
                // state. Without it, compiled code would keep treating the old bits as constants.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(fromNodeValue_);
            }
        }

        /**
         * Tests the classes from narrowest to widest and ORs in the single matching bit.
         */
        private LLVMI32Vector executeAndSpecialize(Object fromNodeValue) {
            if ((state & 0b1) != 0 /* is-aot-prepared */) {
                resetAOT();
            }
            int state_ = state;
            if (fromNodeValue instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                state = state_ = state_ | 0b10 /* add-active doI1Vector(LLVMI1Vector) */;
                return doI1Vector(fromNodeValue_);
            } else if (fromNodeValue instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue_ = (LLVMI8Vector) fromNodeValue;
                state = state_ = state_ | 0b100 /* add-active doI8Vector(LLVMI8Vector) */;
                return doI8Vector(fromNodeValue_);
            } else if (fromNodeValue instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue_ = (LLVMI16Vector) fromNodeValue;
                state = state_ = state_ | 0b1000 /* add-active doI16Vector(LLVMI16Vector) */;
                return doI16Vector(fromNodeValue_);
            } else if (fromNodeValue instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue_ = (LLVMI32Vector) fromNodeValue;
                state = state_ = state_ | 0b10000 /* add-active doI32Vector(LLVMI32Vector) */;
                return doI32Vector(fromNodeValue_);
            }
            // Reached for LLVMI64Vector, the float and double vector classes, null or any other
            // object.
            throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode}, fromNodeValue);
        }

        /**
         * The mask 0b11110 leaves out the preparation bit, so a fully prepared 0b11111 is judged
         * on 0b11110 alone: 0b11110 & 0b11101 = 0b11100, which is POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state_ = state;
            if ((state_ & 0b11110) == 0 /* is-not-active doI1Vector(LLVMI1Vector) || doI8Vector(LLVMI8Vector) || doI16Vector(LLVMI16Vector) || doI32Vector(LLVMI32Vector) */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_ & 0b11110 & (state_ & 0b11110) - 1) == 0 /* is-single-active doI1Vector(LLVMI1Vector) || doI8Vector(LLVMI8Vector) || doI16Vector(LLVMI16Vector) || doI32Vector(LLVMI32Vector) */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Sets 0b11111, turning on preparation and all four integer specializations at once.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_ = state;
            if ((state_ & 0b1) != 0 /* is-aot-prepared */) {
                return;
            }
            state = state_ = state_ | 0b11111;
        }

        /**
         * Zeroes every bit, so the specializations turned on by preparation do not survive the
         * first interpreted run.
         */
        private void resetAOT() {
            int state_ = state;
            if ((state_ & 0b1) == 0 /* is-not-aot-prepared */) {
                return;
            }
            state = 0;
        }

        /**
         * Builds a node with an empty state.
         */
        public static LLVMToVectorZeroExtNode.LLVMUnsignedCastToI32VectorNode create(LLVMExpressionNode fromNode, int vectorLength) {
            return new LLVMToVectorZeroExtNodeFactory.LLVMUnsignedCastToI32VectorNodeGen(fromNode, vectorLength);
        }
    }

    /**
     * Accepts any of the five integer vector classes from I1 to I64 and returns an LLVMI64Vector.
     * Specialization bits 1 to 5 sit above preparation bit 0.
     */
    @GeneratedBy(LLVMToVectorZeroExtNode.LLVMUnsignedCastToI64VectorNode.class)
    public static final class LLVMUnsignedCastToI64VectorNodeGen extends LLVMToVectorZeroExtNode.LLVMUnsignedCastToI64VectorNode implements GenerateAOT.Provider {

        private final int vectorLength;
        @Node.Child private LLVMExpressionNode fromNode;

        /**
         * Layout: bit 0 prepared; bits 1 to 5 for doI1Vector through doI64Vector; mask 0b111110.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMUnsignedCastToI64VectorNodeGen(LLVMExpressionNode fromNode, int vectorLength) {
            this.vectorLength = vectorLength;
            this.fromNode = fromNode;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = state;
            Object fromNodeValue_ = fromNode.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            } else if ((state_ & 0b10) != 0 /* is-active doI1Vector(LLVMI1Vector) */ && fromNodeValue_ instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue_1 = (LLVMI1Vector) fromNodeValue_;
                return doI1Vector(fromNodeValue_1);
            } else if ((state_ & 0b100) != 0 /* is-active doI8Vector(LLVMI8Vector) */ && fromNodeValue_ instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue_1 = (LLVMI8Vector) fromNodeValue_;
                return doI8Vector(fromNodeValue_1);
            } else if ((state_ & 0b1000) != 0 /* is-active doI16Vector(LLVMI16Vector) */ && fromNodeValue_ instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue_1 = (LLVMI16Vector) fromNodeValue_;
                return doI16Vector(fromNodeValue_1);
            } else if ((state_ & 0b10000) != 0 /* is-active doI32Vector(LLVMI32Vector) */ && fromNodeValue_ instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue_1 = (LLVMI32Vector) fromNodeValue_;
                return doI32Vector(fromNodeValue_1);
            } else if ((state_ & 0b100000) != 0 /* is-active doI64Vector(LLVMI64Vector) */ && fromNodeValue_ instanceof LLVMI64Vector) {
                // Last guarded test. A float or double vector never matches any branch and always
                // ends in executeAndSpecialize's exception.
                LLVMI64Vector fromNodeValue_1 = (LLVMI64Vector) fromNodeValue_;
                return doI64Vector(fromNodeValue_1);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(fromNodeValue_);
            }
        }

        /**
         * Example: state 0b10 (I1 seen) and an LLVMI64Vector walk past four instanceof checks, set
         * state to 0b100010 and call doI64Vector.
         */
        private LLVMI64Vector executeAndSpecialize(Object fromNodeValue) {
            if ((state & 0b1) != 0 /* is-aot-prepared */) {
                resetAOT();
            }
            int state_ = state;
            if (fromNodeValue instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                state = state_ = state_ | 0b10 /* add-active doI1Vector(LLVMI1Vector) */;
                return doI1Vector(fromNodeValue_);
            } else if (fromNodeValue instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue_ = (LLVMI8Vector) fromNodeValue;
                state = state_ = state_ | 0b100 /* add-active doI8Vector(LLVMI8Vector) */;
                return doI8Vector(fromNodeValue_);
            } else if (fromNodeValue instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue_ = (LLVMI16Vector) fromNodeValue;
                state = state_ = state_ | 0b1000 /* add-active doI16Vector(LLVMI16Vector) */;
                return doI16Vector(fromNodeValue_);
            } else if (fromNodeValue instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue_ = (LLVMI32Vector) fromNodeValue;
                state = state_ = state_ | 0b10000 /* add-active doI32Vector(LLVMI32Vector) */;
                return doI32Vector(fromNodeValue_);
            } else if (fromNodeValue instanceof LLVMI64Vector) {
                LLVMI64Vector fromNodeValue_ = (LLVMI64Vector) fromNodeValue;
                state = state_ = state_ | 0b100000 /* add-active doI64Vector(LLVMI64Vector) */;
                return doI64Vector(fromNodeValue_);
            }
            // Reached for float or double vectors and for anything that is not one of the five
            // integer vector classes.
            throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode}, fromNodeValue);
        }

        /**
         * Example: prepared state 0b111111 masks to 0b111110; 0b111110 & 0b111101 = 0b111100, so
         * POLYMORPHIC. State 0b100000 gives 0b100000 & 0b011111 = 0, so MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state_ = state;
            if ((state_ & 0b111110) == 0 /* is-not-active doI1Vector(LLVMI1Vector) || doI8Vector(LLVMI8Vector) || doI16Vector(LLVMI16Vector) || doI32Vector(LLVMI32Vector) || doI64Vector(LLVMI64Vector) */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_ & 0b111110 & (state_ & 0b111110) - 1) == 0 /* is-single-active doI1Vector(LLVMI1Vector) || doI8Vector(LLVMI8Vector) || doI16Vector(LLVMI16Vector) || doI32Vector(LLVMI32Vector) || doI64Vector(LLVMI64Vector) */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Sets 0b111111: the preparation flag plus all five specializations.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_ = state;
            if ((state_ & 0b1) != 0 /* is-aot-prepared */) {
                return;
            }
            state = state_ = state_ | 0b111111;
        }

        /**
         * Only clears a prepared node; otherwise it returns with the bits untouched.
         */
        private void resetAOT() {
            int state_ = state;
            if ((state_ & 0b1) == 0 /* is-not-aot-prepared */) {
                return;
            }
            state = 0;
        }

        /**
         * Builds a node with an empty state.
         */
        public static LLVMToVectorZeroExtNode.LLVMUnsignedCastToI64VectorNode create(LLVMExpressionNode fromNode, int vectorLength) {
            return new LLVMToVectorZeroExtNodeFactory.LLVMUnsignedCastToI64VectorNodeGen(fromNode, vectorLength);
        }
    }

    /**
     * Produces an LLVMFloatVector from any integer vector class from I1 to I64, or from an
     * LLVMFloatVector, through doI1 to doFloat. These are tracked as bits 1 to 6 above preparation
     * bit 0.
     */
    @GeneratedBy(LLVMToVectorZeroExtNode.LLVMUnsignedCastToFloatVectorNode.class)
    public static final class LLVMUnsignedCastToFloatVectorNodeGen extends LLVMToVectorZeroExtNode.LLVMUnsignedCastToFloatVectorNode implements GenerateAOT.Provider {

        private final int vectorLength;
        @Node.Child private LLVMExpressionNode fromNode;

        /**
         * Layout: bit 0 prepared; bits 1 to 5 for the integer sources doI1 to doI64; bit 6
         * (0b1000000) for doFloat; mask 0b1111110.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMUnsignedCastToFloatVectorNodeGen(LLVMExpressionNode fromNode, int vectorLength) {
            this.vectorLength = vectorLength;
            this.fromNode = fromNode;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = state;
            Object fromNodeValue_ = fromNode.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            } else if ((state_ & 0b10) != 0 /* is-active doI1(LLVMI1Vector) */ && fromNodeValue_ instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue_1 = (LLVMI1Vector) fromNodeValue_;
                return doI1(fromNodeValue_1);
            } else if ((state_ & 0b100) != 0 /* is-active doI8(LLVMI8Vector) */ && fromNodeValue_ instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue_1 = (LLVMI8Vector) fromNodeValue_;
                return doI8(fromNodeValue_1);
            } else if ((state_ & 0b1000) != 0 /* is-active doI16(LLVMI16Vector) */ && fromNodeValue_ instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue_1 = (LLVMI16Vector) fromNodeValue_;
                return doI16(fromNodeValue_1);
            } else if ((state_ & 0b10000) != 0 /* is-active doI32(LLVMI32Vector) */ && fromNodeValue_ instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue_1 = (LLVMI32Vector) fromNodeValue_;
                return doI32(fromNodeValue_1);
            } else if ((state_ & 0b100000) != 0 /* is-active doI64(LLVMI64Vector) */ && fromNodeValue_ instanceof LLVMI64Vector) {
                LLVMI64Vector fromNodeValue_1 = (LLVMI64Vector) fromNodeValue_;
                return doI64(fromNodeValue_1);
            } else if ((state_ & 0b1000000) != 0 /* is-active doFloat(LLVMFloatVector) */ && fromNodeValue_ instanceof LLVMFloatVector) {
                LLVMFloatVector fromNodeValue_1 = (LLVMFloatVector) fromNodeValue_;
                return doFloat(fromNodeValue_1);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(fromNodeValue_);
            }
        }

        /**
         * Example: state 0b100 (I8 seen) and an LLVMFloatVector fail five tests, then set state to
         * 0b1000100 and call doFloat, which makes the node POLYMORPHIC.
         */
        private LLVMFloatVector executeAndSpecialize(Object fromNodeValue) {
            if ((state & 0b1) != 0 /* is-aot-prepared */) {
                resetAOT();
            }
            int state_ = state;
            if (fromNodeValue instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                state = state_ = state_ | 0b10 /* add-active doI1(LLVMI1Vector) */;
                return doI1(fromNodeValue_);
            } else if (fromNodeValue instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue_ = (LLVMI8Vector) fromNodeValue;
                state = state_ = state_ | 0b100 /* add-active doI8(LLVMI8Vector) */;
                return doI8(fromNodeValue_);
            } else if (fromNodeValue instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue_ = (LLVMI16Vector) fromNodeValue;
                state = state_ = state_ | 0b1000 /* add-active doI16(LLVMI16Vector) */;
                return doI16(fromNodeValue_);
            } else if (fromNodeValue instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue_ = (LLVMI32Vector) fromNodeValue;
                state = state_ = state_ | 0b10000 /* add-active doI32(LLVMI32Vector) */;
                return doI32(fromNodeValue_);
            } else if (fromNodeValue instanceof LLVMI64Vector) {
                LLVMI64Vector fromNodeValue_ = (LLVMI64Vector) fromNodeValue;
                state = state_ = state_ | 0b100000 /* add-active doI64(LLVMI64Vector) */;
                return doI64(fromNodeValue_);
            } else if (fromNodeValue instanceof LLVMFloatVector) {
                LLVMFloatVector fromNodeValue_ = (LLVMFloatVector) fromNodeValue;
                state = state_ = state_ | 0b1000000 /* add-active doFloat(LLVMFloatVector) */;
                return doFloat(fromNodeValue_);
            }
            // Reached for LLVMDoubleVector, null or any other class; double vectors are not
            // handled by this node.
            throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode}, fromNodeValue);
        }

        /**
         * Example: state 0b1000000 (only float seen) masks to itself; 0b1000000 & 0b0111111 = 0,
         * so MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state_ = state;
            if ((state_ & 0b1111110) == 0 /* is-not-active doI1(LLVMI1Vector) || doI8(LLVMI8Vector) || doI16(LLVMI16Vector) || doI32(LLVMI32Vector) || doI64(LLVMI64Vector) || doFloat(LLVMFloatVector) */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_ & 0b1111110 & (state_ & 0b1111110) - 1) == 0 /* is-single-active doI1(LLVMI1Vector) || doI8(LLVMI8Vector) || doI16(LLVMI16Vector) || doI32(LLVMI32Vector) || doI64(LLVMI64Vector) || doFloat(LLVMFloatVector) */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Sets 0b1111111, the preparation flag plus all six specializations.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_ = state;
            if ((state_ & 0b1) != 0 /* is-aot-prepared */) {
                return;
            }
            state = state_ = state_ | 0b1111111;
        }

        /**
         * Resets a prepared node to 0; an unprepared one is left unchanged.
         */
        private void resetAOT() {
            int state_ = state;
            if ((state_ & 0b1) == 0 /* is-not-aot-prepared */) {
                return;
            }
            state = 0;
        }

        /**
         * Builds a node with an empty state.
         */
        public static LLVMToVectorZeroExtNode.LLVMUnsignedCastToFloatVectorNode create(LLVMExpressionNode fromNode, int vectorLength) {
            return new LLVMToVectorZeroExtNodeFactory.LLVMUnsignedCastToFloatVectorNodeGen(fromNode, vectorLength);
        }
    }

    /**
     * The widest node here: it accepts every integer vector class from I1 to I64 and both float
     * and double vectors, and returns an LLVMDoubleVector. It uses specialization bits 1 to 7
     * above preparation bit 0.
     */
    @GeneratedBy(LLVMToVectorZeroExtNode.LLVMUnsignedCastToDoubleVectorNode.class)
    public static final class LLVMUnsignedCastToDoubleVectorNodeGen extends LLVMToVectorZeroExtNode.LLVMUnsignedCastToDoubleVectorNode implements GenerateAOT.Provider {

        private final int vectorLength;
        @Node.Child private LLVMExpressionNode fromNode;

        /**
         * Layout: bit 0 prepared; bits 1 to 5 for doI1 to doI64; bit 6 doFloat; bit 7 (0b10000000)
         * doDouble; mask 0b11111110.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMUnsignedCastToDoubleVectorNodeGen(LLVMExpressionNode fromNode, int vectorLength) {
            this.vectorLength = vectorLength;
            this.fromNode = fromNode;
        }

        @Override
        protected int getVectorLength() {
            return vectorLength;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = state;
            Object fromNodeValue_ = fromNode.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            } else if ((state_ & 0b10) != 0 /* is-active doI1(LLVMI1Vector) */ && fromNodeValue_ instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue_1 = (LLVMI1Vector) fromNodeValue_;
                return doI1(fromNodeValue_1);
            } else if ((state_ & 0b100) != 0 /* is-active doI8(LLVMI8Vector) */ && fromNodeValue_ instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue_1 = (LLVMI8Vector) fromNodeValue_;
                return doI8(fromNodeValue_1);
            } else if ((state_ & 0b1000) != 0 /* is-active doI16(LLVMI16Vector) */ && fromNodeValue_ instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue_1 = (LLVMI16Vector) fromNodeValue_;
                return doI16(fromNodeValue_1);
            } else if ((state_ & 0b10000) != 0 /* is-active doI32(LLVMI32Vector) */ && fromNodeValue_ instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue_1 = (LLVMI32Vector) fromNodeValue_;
                return doI32(fromNodeValue_1);
            } else if ((state_ & 0b100000) != 0 /* is-active doI64(LLVMI64Vector) */ && fromNodeValue_ instanceof LLVMI64Vector) {
                LLVMI64Vector fromNodeValue_1 = (LLVMI64Vector) fromNodeValue_;
                return doI64(fromNodeValue_1);
            } else if ((state_ & 0b1000000) != 0 /* is-active doFloat(LLVMFloatVector) */ && fromNodeValue_ instanceof LLVMFloatVector) {
                LLVMFloatVector fromNodeValue_1 = (LLVMFloatVector) fromNodeValue_;
                return doFloat(fromNodeValue_1);
            } else if ((state_ & 0b10000000) != 0 /* is-active doDouble(LLVMDoubleVector) */ && fromNodeValue_ instanceof LLVMDoubleVector) {
                LLVMDoubleVector fromNodeValue_1 = (LLVMDoubleVector) fromNodeValue_;
                return doDouble(fromNodeValue_1);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(fromNodeValue_);
            }
        }

        /**
         * Example: state 0 and an LLVMDoubleVector fail six instanceof tests, then set state to
         * 0b10000000 and call doDouble.
         */
        private LLVMDoubleVector executeAndSpecialize(Object fromNodeValue) {
            if ((state & 0b1) != 0 /* is-aot-prepared */) {
                resetAOT();
            }
            int state_ = state;
            if (fromNodeValue instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                state = state_ = state_ | 0b10 /* add-active doI1(LLVMI1Vector) */;
                return doI1(fromNodeValue_);
            } else if (fromNodeValue instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue_ = (LLVMI8Vector) fromNodeValue;
                state = state_ = state_ | 0b100 /* add-active doI8(LLVMI8Vector) */;
                return doI8(fromNodeValue_);
            } else if (fromNodeValue instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue_ = (LLVMI16Vector) fromNodeValue;
                state = state_ = state_ | 0b1000 /* add-active doI16(LLVMI16Vector) */;
                return doI16(fromNodeValue_);
            } else if (fromNodeValue instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue_ = (LLVMI32Vector) fromNodeValue;
                state = state_ = state_ | 0b10000 /* add-active doI32(LLVMI32Vector) */;
                return doI32(fromNodeValue_);
            } else if (fromNodeValue instanceof LLVMI64Vector) {
                LLVMI64Vector fromNodeValue_ = (LLVMI64Vector) fromNodeValue;
                state = state_ = state_ | 0b100000 /* add-active doI64(LLVMI64Vector) */;
                return doI64(fromNodeValue_);
            } else if (fromNodeValue instanceof LLVMFloatVector) {
                LLVMFloatVector fromNodeValue_ = (LLVMFloatVector) fromNodeValue;
                state = state_ = state_ | 0b1000000 /* add-active doFloat(LLVMFloatVector) */;
                return doFloat(fromNodeValue_);
            } else if (fromNodeValue instanceof LLVMDoubleVector) {
                LLVMDoubleVector fromNodeValue_ = (LLVMDoubleVector) fromNodeValue;
                state = state_ = state_ | 0b10000000 /* add-active doDouble(LLVMDoubleVector) */;
                return doDouble(fromNodeValue_);
            }
            // Only reached for values outside all seven vector classes, for instance null or a
            // non-vector object.
            throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode}, fromNodeValue);
        }

        /**
         * Example: a fully prepared 0b11111111 masks to 0b11111110; 0b11111110 & 0b11111101 =
         * 0b11111100, which is not zero, so POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state_ = state;
            if ((state_ & 0b11111110) == 0 /* is-not-active doI1(LLVMI1Vector) || doI8(LLVMI8Vector) || doI16(LLVMI16Vector) || doI32(LLVMI32Vector) || doI64(LLVMI64Vector) || doFloat(LLVMFloatVector) || doDouble(LLVMDoubleVector) */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_ & 0b11111110 & (state_ & 0b11111110) - 1) == 0 /* is-single-active doI1(LLVMI1Vector) || doI8(LLVMI8Vector) || doI16(LLVMI16Vector) || doI32(LLVMI32Vector) || doI64(LLVMI64Vector) || doFloat(LLVMFloatVector) || doDouble(LLVMDoubleVector) */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Sets 0b11111111, the preparation flag plus all seven specializations; the whole state
         * fits in the low byte.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_ = state;
            if ((state_ & 0b1) != 0 /* is-aot-prepared */) {
                return;
            }
            state = state_ = state_ | 0b11111111;
        }

        /**
         * Zeroing the state makes the next executeAndSpecialize keep only the bit for the value it
         * actually receives.
         */
        private void resetAOT() {
            int state_ = state;
            if ((state_ & 0b1) == 0 /* is-not-aot-prepared */) {
                return;
            }
            state = 0;
        }

        /**
         * Builds a node with an empty state, so getCost reports UNINITIALIZED until the first
         * execution.
         */
        public static LLVMToVectorZeroExtNode.LLVMUnsignedCastToDoubleVectorNode create(LLVMExpressionNode fromNode, int vectorLength) {
            return new LLVMToVectorZeroExtNodeFactory.LLVMUnsignedCastToDoubleVectorNodeGen(fromNode, vectorLength);
        }
    }
}
