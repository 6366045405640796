/*
 * Builds Truffle nodes that evaluate a condition vector and two operand vectors, then pass them to
 * the superclass's doOp overload that matches their classes. There is one node class per element
 * type: I1, I8, I16, I32, I64 (mixed with pointer vectors), float and double. Each node keeps a
 * bit set in state_0_: bit 0 marks AOT preparation, and the higher bits record which operand-class
 * combinations have been seen. executeGeneric tries the recorded combinations on a fast path;
 * otherwise it invalidates compiled code and falls back to executeAndSpecialize, which records the
 * matching combination or throws UnsupportedSpecializationException. prepareForAOT presets all
 * bits for ahead-of-time code, and resetAOT_ clears them again on the first interpreter run.
 */
package com.oracle.truffle.llvm.runtime.nodes.others;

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
import com.oracle.truffle.llvm.runtime.vector.LLVMPointerVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMVector;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Only holds the node classes below and has no state of its own; each nested class is reached
 * through its static create method.
 */
@GeneratedBy(LLVMVectorSelectNode.class)
public final class LLVMVectorSelectNodeFactory {

    /**
     * Node whose condition, true and else values must all be LLVMI1Vector. It has a single
     * specialization, so state_0_ only ever uses bits 0 and 1.
     */
    @GeneratedBy(LLVMVectorSelectNode.LLVMI1VectorSelectNode.class)
    public static final class LLVMI1VectorSelectNodeGen extends LLVMVectorSelectNode.LLVMI1VectorSelectNode implements GenerateAOT.Provider {

        /**
         * Length fixed at creation and reported unchanged by getVectorLength; it is never
         * reassigned.
         */
        private final int vectorLength;

        /**
         * The condition, true and else children are evaluated in that order on every call, before
         * any class test. All three therefore run even when the call ends in an exception.
         */
        @Node.Child private LLVMExpressionNode conditionNode_;
        @Node.Child private LLVMExpressionNode trueNode_;
        @Node.Child private LLVMExpressionNode elseNode_;

        /**
         * Bit 0 means prepared for AOT; bit 1 means the all-LLVMI1Vector case has been recorded.
         * CompilationFinal lets compiled code treat the value as a constant, so a change must
         * invalidate that code first, as the fallback path does.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        /**
         * Stores the arguments as given; it is private, so instances come only from create.
         */
        private LLVMI1VectorSelectNodeGen(LLVMExpressionNode conditionNode, LLVMExpressionNode trueNode, LLVMExpressionNode elseNode, int vectorLength) {
            this.vectorLength = vectorLength;
            this.conditionNode_ = conditionNode;
            this.trueNode_ = trueNode;
            this.elseNode_ = elseNode;
        }

        @Override
        protected int getVectorLength() {
            return this.vectorLength;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Read once into a local so that the AOT test and the specialization test below see
            // the same value.
            int state_0 = this.state_0_;
            Object conditionNodeValue_ = this.conditionNode_.executeGeneric(frameValue);
            Object trueNodeValue_ = this.trueNode_.executeGeneric(frameValue);
            Object elseNodeValue_ = this.elseNode_.executeGeneric(frameValue);
            // After prepareForAOT both bits are set. The first interpreter execution is sent to
            // executeAndSpecialize, which discards the preset bits and records what the operands
            // really are. Compiled code skips this test because inInterpreter is false there.
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1) != 0 /* is-state_0 AOT-prepared */)) {
                return executeAndSpecialize(conditionNodeValue_, trueNodeValue_, elseNodeValue_);
            }
            // Fast path, taken only when bit 1 is recorded and all three values are still
            // LLVMI1Vector instances. Any mismatch falls through to the fallback below.
            if ((state_0 & 0b10) != 0 /* is-state_0 doOp(LLVMI1Vector, LLVMI1Vector, LLVMI1Vector) */) {
                if (conditionNodeValue_ instanceof LLVMI1Vector) {
                    LLVMI1Vector conditionNodeValue__ = (LLVMI1Vector) conditionNodeValue_;
                    if (trueNodeValue_ instanceof LLVMI1Vector) {
                        LLVMI1Vector trueNodeValue__ = (LLVMI1Vector) trueNodeValue_;
                        if (elseNodeValue_ instanceof LLVMI1Vector) {
                            LLVMI1Vector elseNodeValue__ = (LLVMI1Vector) elseNodeValue_;
                            return doOp(conditionNodeValue__, trueNodeValue__, elseNodeValue__);
                        }
                    }
                }
            }
            // Reached when the state does not cover the values. Compiled code that assumed the old
            // state is invalidated before executeAndSpecialize changes state_0_.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(conditionNodeValue_, trueNodeValue_, elseNodeValue_);
        }

        /**
         * Slow path: first drops AOT presets, then checks the three value classes, sets bit 1 on a
         * match and calls doOp. For example, state 0b11 left by prepareForAOT becomes 0 and then
         * 0b10.
         */
        private LLVMI1Vector executeAndSpecialize(Object conditionNodeValue, Object trueNodeValue, Object elseNodeValue) {
            if ((this.state_0_ & 0b1) != 0 /* is-state_0 AOT-prepared */) {
                resetAOT_();
            }
            int state_0 = this.state_0_;
            if (conditionNodeValue instanceof LLVMI1Vector) {
                LLVMI1Vector conditionNodeValue_ = (LLVMI1Vector) conditionNodeValue;
                if (trueNodeValue instanceof LLVMI1Vector) {
                    LLVMI1Vector trueNodeValue_ = (LLVMI1Vector) trueNodeValue;
                    if (elseNodeValue instanceof LLVMI1Vector) {
                        LLVMI1Vector elseNodeValue_ = (LLVMI1Vector) elseNodeValue;
                        // OR-ing keeps any bit already present and assigns the field and the local
                        // together; with one specialization the result here is always 0b10.
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 doOp(LLVMI1Vector, LLVMI1Vector, LLVMI1Vector) */;
                        return doOp(conditionNodeValue_, trueNodeValue_, elseNodeValue_);
                    }
                }
            }
            // Any other combination, such as a condition that is not an LLVMI1Vector, is reported
            // with the three child nodes and their values. No specialization bit is added in that
            // case.
            throw new UnsupportedSpecializationException(this, new Node[] {this.conditionNode_, this.trueNode_, this.elseNode_}, conditionNodeValue, trueNodeValue, elseNodeValue);
        }

        /**
         * Reports UNINITIALIZED until bit 1 is recorded and MONOMORPHIC afterwards; bit 0 alone
         * does not count as a specialization.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b10) == 0 /* is-state_0 doOp(LLVMI1Vector, LLVMI1Vector, LLVMI1Vector) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // When the node can be adopted into a tree, the AST lock must be held while state_0_
            // is changed here; the assertion checks that the current thread owns it.
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = this.state_0_;
            // A second call on an already prepared node changes nothing.
            if ((state_0 & 0b1) != 0) /* is-state_0 AOT-prepared */ {
                return;
            }
            // Sets bit 0 and the sole specialization bit, giving 0b11, so ahead-of-time compiled
            // code contains the doOp path.
            this.state_0_ = state_0 = state_0 | 0b11 /* add-state_0 AOT-prepared, doOp(LLVMI1Vector, LLVMI1Vector, LLVMI1Vector) */;
        }

        /**
         * Clears every bit, AOT and specialization alike, but only while bit 0 is set, so state
         * gathered purely at run time is never discarded here.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-state_0 AOT-prepared */) {
                return;
            }
            // Zero means no case is recorded, so the caller re-checks the values from scratch.
            this.state_0_ = 0;
        }

        /**
         * The only way in this class to obtain an instance; the four arguments are handed to the
         * private constructor.
         */
        public static LLVMVectorSelectNode.LLVMI1VectorSelectNode create(LLVMExpressionNode conditionNode, LLVMExpressionNode trueNode, LLVMExpressionNode elseNode, int vectorLength) {
            return new LLVMI1VectorSelectNodeGen(conditionNode, trueNode, elseNode, vectorLength);
        }

    }
    /**
     * Same scheme as the LLVMI1Vector node, except the true and else values must be LLVMI8Vector
     * while the condition stays LLVMI1Vector.
     */
    @GeneratedBy(LLVMVectorSelectNode.LLVMI8VectorSelectNode.class)
    public static final class LLVMI8VectorSelectNodeGen extends LLVMVectorSelectNode.LLVMI8VectorSelectNode implements GenerateAOT.Provider {

        /**
         * Length fixed at creation, returned as is by getVectorLength.
         */
        private final int vectorLength;

        /**
         * All three children run on every execution, in the order condition, true, else, before
         * their results are examined.
         */
        @Node.Child private LLVMExpressionNode conditionNode_;
        @Node.Child private LLVMExpressionNode trueNode_;
        @Node.Child private LLVMExpressionNode elseNode_;

        /**
         * Bit 0 marks AOT preparation; bit 1 records the LLVMI1Vector, LLVMI8Vector, LLVMI8Vector
         * case.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMI8VectorSelectNodeGen(LLVMExpressionNode conditionNode, LLVMExpressionNode trueNode, LLVMExpressionNode elseNode, int vectorLength) {
            this.vectorLength = vectorLength;
            this.conditionNode_ = conditionNode;
            this.trueNode_ = trueNode;
            this.elseNode_ = elseNode;
        }

        @Override
        protected int getVectorLength() {
            return this.vectorLength;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Single read of the state so both tests below agree.
            int state_0 = this.state_0_;
            Object conditionNodeValue_ = this.conditionNode_.executeGeneric(frameValue);
            Object trueNodeValue_ = this.trueNode_.executeGeneric(frameValue);
            Object elseNodeValue_ = this.elseNode_.executeGeneric(frameValue);
            // In the interpreter, an AOT-prepared node takes the slow path once, which clears the
            // preset bits before recording the actual case.
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1) != 0 /* is-state_0 AOT-prepared */)) {
                return executeAndSpecialize(conditionNodeValue_, trueNodeValue_, elseNodeValue_);
            }
            // Fast path: all three instanceof tests must pass, or control drops to the
            // invalidating fallback.
            if ((state_0 & 0b10) != 0 /* is-state_0 doOp(LLVMI1Vector, LLVMI8Vector, LLVMI8Vector) */) {
                if (conditionNodeValue_ instanceof LLVMI1Vector) {
                    LLVMI1Vector conditionNodeValue__ = (LLVMI1Vector) conditionNodeValue_;
                    if (trueNodeValue_ instanceof LLVMI8Vector) {
                        LLVMI8Vector trueNodeValue__ = (LLVMI8Vector) trueNodeValue_;
                        if (elseNodeValue_ instanceof LLVMI8Vector) {
                            LLVMI8Vector elseNodeValue__ = (LLVMI8Vector) elseNodeValue_;
                            return doOp(conditionNodeValue__, trueNodeValue__, elseNodeValue__);
                        }
                    }
                }
            }
            // Invalidation happens before the state change so compiled code does not keep relying
            // on the old constant value.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(conditionNodeValue_, trueNodeValue_, elseNodeValue_);
        }

        /**
         * Example: an LLVMI1Vector condition with two LLVMI8Vector operands sets the state to 0b10
         * and returns doOp's LLVMI8Vector result, while an LLVMI16Vector operand reaches the
         * exception.
         */
        private LLVMI8Vector executeAndSpecialize(Object conditionNodeValue, Object trueNodeValue, Object elseNodeValue) {
            if ((this.state_0_ & 0b1) != 0 /* is-state_0 AOT-prepared */) {
                resetAOT_();
            }
            int state_0 = this.state_0_;
            if (conditionNodeValue instanceof LLVMI1Vector) {
                LLVMI1Vector conditionNodeValue_ = (LLVMI1Vector) conditionNodeValue;
                if (trueNodeValue instanceof LLVMI8Vector) {
                    LLVMI8Vector trueNodeValue_ = (LLVMI8Vector) trueNodeValue;
                    if (elseNodeValue instanceof LLVMI8Vector) {
                        LLVMI8Vector elseNodeValue_ = (LLVMI8Vector) elseNodeValue;
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 doOp(LLVMI1Vector, LLVMI8Vector, LLVMI8Vector) */;
                        return doOp(conditionNodeValue_, trueNodeValue_, elseNodeValue_);
                    }
                }
            }
            // Unmatched classes are reported along with the child nodes that produced them.
            throw new UnsupportedSpecializationException(this, new Node[] {this.conditionNode_, this.trueNode_, this.elseNode_}, conditionNodeValue, trueNodeValue, elseNodeValue);
        }

        @Override
        public NodeCost getCost() {
            // Only bit 1 decides the cost; a node that is merely AOT-prepared would already have
            // bit 1 set as well.
            int state_0 = this.state_0_;
            if ((state_0 & 0b10) == 0 /* is-state_0 doOp(LLVMI1Vector, LLVMI8Vector, LLVMI8Vector) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Requires the AST lock for adoptable nodes, as in the other classes.
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) != 0) /* is-state_0 AOT-prepared */ {
                return;
            }
            // 0b11 marks the node prepared and presets its single case.
            this.state_0_ = state_0 = state_0 | 0b11 /* add-state_0 AOT-prepared, doOp(LLVMI1Vector, LLVMI8Vector, LLVMI8Vector) */;
        }

        /**
         * Undoes prepareForAOT only; a node that was never prepared keeps its bits.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-state_0 AOT-prepared */) {
                return;
            }
            this.state_0_ = 0;
        }

        /**
         * Factory that forwards the children and length to the private constructor.
         */
        public static LLVMVectorSelectNode.LLVMI8VectorSelectNode create(LLVMExpressionNode conditionNode, LLVMExpressionNode trueNode, LLVMExpressionNode elseNode, int vectorLength) {
            return new LLVMI8VectorSelectNodeGen(conditionNode, trueNode, elseNode, vectorLength);
        }

    }
    /**
     * Same layout again, for LLVMI16Vector true and else values with an LLVMI1Vector condition.
     */
    @GeneratedBy(LLVMVectorSelectNode.LLVMI16VectorSelectNode.class)
    public static final class LLVMI16VectorSelectNodeGen extends LLVMVectorSelectNode.LLVMI16VectorSelectNode implements GenerateAOT.Provider {

        private final int vectorLength;

        @Node.Child private LLVMExpressionNode conditionNode_;
        @Node.Child private LLVMExpressionNode trueNode_;
        @Node.Child private LLVMExpressionNode elseNode_;

        /**
         * Bit 0 marks AOT preparation; bit 1 records the LLVMI1Vector, LLVMI16Vector,
         * LLVMI16Vector case.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMI16VectorSelectNodeGen(LLVMExpressionNode conditionNode, LLVMExpressionNode trueNode, LLVMExpressionNode elseNode, int vectorLength) {
            this.vectorLength = vectorLength;
            this.conditionNode_ = conditionNode;
            this.trueNode_ = trueNode;
            this.elseNode_ = elseNode;
        }

        @Override
        protected int getVectorLength() {
            return this.vectorLength;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            // Evaluation order is condition, true, else, and no child is skipped even if a later
            // class test fails.
            Object conditionNodeValue_ = this.conditionNode_.executeGeneric(frameValue);
            Object trueNodeValue_ = this.trueNode_.executeGeneric(frameValue);
            Object elseNodeValue_ = this.elseNode_.executeGeneric(frameValue);
            // A preset AOT state is never trusted in the interpreter; the first run here rebuilds
            // it from the real values.
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1) != 0 /* is-state_0 AOT-prepared */)) {
                return executeAndSpecialize(conditionNodeValue_, trueNodeValue_, elseNodeValue_);
            }
            // The recorded case is reused only while each value still has the expected class.
            if ((state_0 & 0b10) != 0 /* is-state_0 doOp(LLVMI1Vector, LLVMI16Vector, LLVMI16Vector) */) {
                if (conditionNodeValue_ instanceof LLVMI1Vector) {
                    LLVMI1Vector conditionNodeValue__ = (LLVMI1Vector) conditionNodeValue_;
                    if (trueNodeValue_ instanceof LLVMI16Vector) {
                        LLVMI16Vector trueNodeValue__ = (LLVMI16Vector) trueNodeValue_;
                        if (elseNodeValue_ instanceof LLVMI16Vector) {
                            LLVMI16Vector elseNodeValue__ = (LLVMI16Vector) elseNodeValue_;
                            return doOp(conditionNodeValue__, trueNodeValue__, elseNodeValue__);
                        }
                    }
                }
            }
            // Falling through here means a new or unsupported combination, so compiled code is
            // invalidated first.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(conditionNodeValue_, trueNodeValue_, elseNodeValue_);
        }

        /**
         * Clears AOT presets, then either records bit 1 and calls doOp or throws for any other
         * classes.
         */
        private LLVMI16Vector executeAndSpecialize(Object conditionNodeValue, Object trueNodeValue, Object elseNodeValue) {
            if ((this.state_0_ & 0b1) != 0 /* is-state_0 AOT-prepared */) {
                resetAOT_();
            }
            int state_0 = this.state_0_;
            if (conditionNodeValue instanceof LLVMI1Vector) {
                LLVMI1Vector conditionNodeValue_ = (LLVMI1Vector) conditionNodeValue;
                if (trueNodeValue instanceof LLVMI16Vector) {
                    LLVMI16Vector trueNodeValue_ = (LLVMI16Vector) trueNodeValue;
                    if (elseNodeValue instanceof LLVMI16Vector) {
                        LLVMI16Vector elseNodeValue_ = (LLVMI16Vector) elseNodeValue;
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 doOp(LLVMI1Vector, LLVMI16Vector, LLVMI16Vector) */;
                        return doOp(conditionNodeValue_, trueNodeValue_, elseNodeValue_);
                    }
                }
            }
            // For example, an LLVMI8Vector true value, or an else value that is not LLVMI16Vector,
            // ends here.
            throw new UnsupportedSpecializationException(this, new Node[] {this.conditionNode_, this.trueNode_, this.elseNode_}, conditionNodeValue, trueNodeValue, elseNodeValue);
        }

        @Override
        public NodeCost getCost() {
            // UNINITIALIZED while bit 1 is clear, MONOMORPHIC once it is set.
            int state_0 = this.state_0_;
            if ((state_0 & 0b10) == 0 /* is-state_0 doOp(LLVMI1Vector, LLVMI16Vector, LLVMI16Vector) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) != 0) /* is-state_0 AOT-prepared */ {
                return;
            }
            // Marks the node prepared and presets its one doOp case, giving 0b11.
            this.state_0_ = state_0 = state_0 | 0b11 /* add-state_0 AOT-prepared, doOp(LLVMI1Vector, LLVMI16Vector, LLVMI16Vector) */;
        }

        /**
         * Resets to 0 only when bit 0 shows AOT preparation.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-state_0 AOT-prepared */) {
                return;
            }
            this.state_0_ = 0;
        }

        public static LLVMVectorSelectNode.LLVMI16VectorSelectNode create(LLVMExpressionNode conditionNode, LLVMExpressionNode trueNode, LLVMExpressionNode elseNode, int vectorLength) {
            return new LLVMI16VectorSelectNodeGen(conditionNode, trueNode, elseNode, vectorLength);
        }

    }
    /**
     * Same layout, for LLVMI32Vector true and else values with an LLVMI1Vector condition.
     */
    @GeneratedBy(LLVMVectorSelectNode.LLVMI32VectorSelectNode.class)
    public static final class LLVMI32VectorSelectNodeGen extends LLVMVectorSelectNode.LLVMI32VectorSelectNode implements GenerateAOT.Provider {

        private final int vectorLength;

        @Node.Child private LLVMExpressionNode conditionNode_;
        @Node.Child private LLVMExpressionNode trueNode_;
        @Node.Child private LLVMExpressionNode elseNode_;

        /**
         * Bit 0 marks AOT preparation; bit 1 records the LLVMI1Vector, LLVMI32Vector,
         * LLVMI32Vector case.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMI32VectorSelectNodeGen(LLVMExpressionNode conditionNode, LLVMExpressionNode trueNode, LLVMExpressionNode elseNode, int vectorLength) {
            this.vectorLength = vectorLength;
            this.conditionNode_ = conditionNode;
            this.trueNode_ = trueNode;
            this.elseNode_ = elseNode;
        }

        @Override
        protected int getVectorLength() {
            return this.vectorLength;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            Object conditionNodeValue_ = this.conditionNode_.executeGeneric(frameValue);
            Object trueNodeValue_ = this.trueNode_.executeGeneric(frameValue);
            Object elseNodeValue_ = this.elseNode_.executeGeneric(frameValue);
            // The AOT bit forces the interpreter through the slow path, which resets the preset
            // state before recording.
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1) != 0 /* is-state_0 AOT-prepared */)) {
                return executeAndSpecialize(conditionNodeValue_, trueNodeValue_, elseNodeValue_);
            }
            // Fast path for the single recorded case; a mismatching class drops to the fallback
            // below.
            if ((state_0 & 0b10) != 0 /* is-state_0 doOp(LLVMI1Vector, LLVMI32Vector, LLVMI32Vector) */) {
                if (conditionNodeValue_ instanceof LLVMI1Vector) {
                    LLVMI1Vector conditionNodeValue__ = (LLVMI1Vector) conditionNodeValue_;
                    if (trueNodeValue_ instanceof LLVMI32Vector) {
                        LLVMI32Vector trueNodeValue__ = (LLVMI32Vector) trueNodeValue_;
                        if (elseNodeValue_ instanceof LLVMI32Vector) {
                            LLVMI32Vector elseNodeValue__ = (LLVMI32Vector) elseNodeValue_;
                            return doOp(conditionNodeValue__, trueNodeValue__, elseNodeValue__);
                        }
                    }
                }
            }
            // Compiled code is invalidated before executeAndSpecialize rewrites state_0_.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(conditionNodeValue_, trueNodeValue_, elseNodeValue_);
        }

        /**
         * Example: a prepared state of 0b11 is reset to 0; matching LLVMI1Vector, LLVMI32Vector,
         * LLVMI32Vector values then give 0b10.
         */
        private LLVMI32Vector executeAndSpecialize(Object conditionNodeValue, Object trueNodeValue, Object elseNodeValue) {
            if ((this.state_0_ & 0b1) != 0 /* is-state_0 AOT-prepared */) {
                resetAOT_();
            }
            int state_0 = this.state_0_;
            if (conditionNodeValue instanceof LLVMI1Vector) {
                LLVMI1Vector conditionNodeValue_ = (LLVMI1Vector) conditionNodeValue;
                if (trueNodeValue instanceof LLVMI32Vector) {
                    LLVMI32Vector trueNodeValue_ = (LLVMI32Vector) trueNodeValue;
                    if (elseNodeValue instanceof LLVMI32Vector) {
                        LLVMI32Vector elseNodeValue_ = (LLVMI32Vector) elseNodeValue;
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 doOp(LLVMI1Vector, LLVMI32Vector, LLVMI32Vector) */;
                        return doOp(conditionNodeValue_, trueNodeValue_, elseNodeValue_);
                    }
                }
            }
            // Any other class mix is rejected with the child nodes and their values.
            throw new UnsupportedSpecializationException(this, new Node[] {this.conditionNode_, this.trueNode_, this.elseNode_}, conditionNodeValue, trueNodeValue, elseNodeValue);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b10) == 0 /* is-state_0 doOp(LLVMI1Vector, LLVMI32Vector, LLVMI32Vector) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Adoptable nodes must be prepared under the AST lock; the assertion enforces this.
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) != 0) /* is-state_0 AOT-prepared */ {
                return;
            }
            // Presets bit 0 and the single case bit.
            this.state_0_ = state_0 = state_0 | 0b11 /* add-state_0 AOT-prepared, doOp(LLVMI1Vector, LLVMI32Vector, LLVMI32Vector) */;
        }

        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-state_0 AOT-prepared */) {
                return;
            }
            this.state_0_ = 0;
        }

        /**
         * Only way in this class to create the node; the arguments are passed unchanged.
         */
        public static LLVMVectorSelectNode.LLVMI32VectorSelectNode create(LLVMExpressionNode conditionNode, LLVMExpressionNode trueNode, LLVMExpressionNode elseNode, int vectorLength) {
            return new LLVMI32VectorSelectNodeGen(conditionNode, trueNode, elseNode, vectorLength);
        }

    }
    /**
     * Node whose true and else values may each be an LLVMI64Vector or an LLVMPointerVector, so up
     * to four cases can be active together. Unlike the other classes, it can report POLYMORPHIC.
     */
    @GeneratedBy(LLVMVectorSelectNode.LLVMI64VectorSelectNode.class)
    public static final class LLVMI64VectorSelectNodeGen extends LLVMVectorSelectNode.LLVMI64VectorSelectNode implements GenerateAOT.Provider {

        private final int vectorLength;

        @Node.Child private LLVMExpressionNode conditionNode_;
        @Node.Child private LLVMExpressionNode trueNode_;
        @Node.Child private LLVMExpressionNode elseNode_;

        /**
         * Bit 0 marks AOT preparation. Bits 1 to 4 record, in order, the true/else pairs I64/I64,
         * I64/pointer, pointer/I64 and pointer/pointer.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMI64VectorSelectNodeGen(LLVMExpressionNode conditionNode, LLVMExpressionNode trueNode, LLVMExpressionNode elseNode, int vectorLength) {
            this.vectorLength = vectorLength;
            this.conditionNode_ = conditionNode;
            this.trueNode_ = trueNode;
            this.elseNode_ = elseNode;
        }

        @Override
        protected int getVectorLength() {
            return this.vectorLength;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            Object conditionNodeValue_ = this.conditionNode_.executeGeneric(frameValue);
            Object trueNodeValue_ = this.trueNode_.executeGeneric(frameValue);
            Object elseNodeValue_ = this.elseNode_.executeGeneric(frameValue);
            // The first interpreter run after prepareForAOT goes to the slow path, which discards
            // the preset 0b11111.
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1) != 0 /* is-state_0 AOT-prepared */)) {
                return executeAndSpecialize(conditionNodeValue_, trueNodeValue_, elseNodeValue_);
            }
            // 0b11110 masks all four case bits, and the condition must be an LLVMI1Vector in every
            // one of them.
            if ((state_0 & 0b11110) != 0 /* is-state_0 doOp(LLVMI1Vector, LLVMI64Vector, LLVMI64Vector) || doOp(LLVMI1Vector, LLVMI64Vector, LLVMPointerVector) || doOp(LLVMI1Vector, LLVMPointerVector, LLVMI64Vector) || doOp(LLVMI1Vector, LLVMPointerVector, LLVMPointerVector) */) {
                if (conditionNodeValue_ instanceof LLVMI1Vector) {
                    LLVMI1Vector conditionNodeValue__ = (LLVMI1Vector) conditionNodeValue_;
                    // 0b110 groups the two cases with an LLVMI64Vector true value, so that class
                    // test runs only when one of them is recorded.
                    if ((state_0 & 0b110) != 0) {
                        if (trueNodeValue_ instanceof LLVMI64Vector) {
                            LLVMI64Vector trueNodeValue__ = (LLVMI64Vector) trueNodeValue_;
                            // The else cases are tried in turn. If only bit 1 is set and the else
                            // value is a pointer vector, neither branch returns and control ends
                            // in the fallback.
                            if ((state_0 & 0b10) != 0 /* is-state_0 doOp(LLVMI1Vector, LLVMI64Vector, LLVMI64Vector) */) {
                                if (elseNodeValue_ instanceof LLVMI64Vector) {
                                    LLVMI64Vector elseNodeValue__ = (LLVMI64Vector) elseNodeValue_;
                                    return doOp(conditionNodeValue__, trueNodeValue__, elseNodeValue__);
                                }
                            }
                            if ((state_0 & 0b100) != 0 /* is-state_0 doOp(LLVMI1Vector, LLVMI64Vector, LLVMPointerVector) */) {
                                if (elseNodeValue_ instanceof LLVMPointerVector) {
                                    LLVMPointerVector elseNodeValue__ = (LLVMPointerVector) elseNodeValue_;
                                    return doOp(conditionNodeValue__, trueNodeValue__, elseNodeValue__);
                                }
                            }
                        }
                    }
                    // 0b11000 groups the two cases with an LLVMPointerVector true value; this is
                    // reached when the I64 branch did not return.
                    if ((state_0 & 0b11000) != 0) {
                        if (trueNodeValue_ instanceof LLVMPointerVector) {
                            LLVMPointerVector trueNodeValue__ = (LLVMPointerVector) trueNodeValue_;
                            if ((state_0 & 0b1000) != 0 /* is-state_0 doOp(LLVMI1Vector, LLVMPointerVector, LLVMI64Vector) */) {
                                if (elseNodeValue_ instanceof LLVMI64Vector) {
                                    LLVMI64Vector elseNodeValue__ = (LLVMI64Vector) elseNodeValue_;
                                    return doOp(conditionNodeValue__, trueNodeValue__, elseNodeValue__);
                                }
                            }
                            if ((state_0 & 0b10000) != 0 /* is-state_0 doOp(LLVMI1Vector, LLVMPointerVector, LLVMPointerVector) */) {
                                if (elseNodeValue_ instanceof LLVMPointerVector) {
                                    LLVMPointerVector elseNodeValue__ = (LLVMPointerVector) elseNodeValue_;
                                    return doOp(conditionNodeValue__, trueNodeValue__, elseNodeValue__);
                                }
                            }
                        }
                    }
                }
            }
            // A valid but unrecorded combination lands here and is added as another bit. For
            // example, state 0b10 with a pointer else value becomes 0b110.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(conditionNodeValue_, trueNodeValue_, elseNodeValue_);
        }

        /**
         * Declared to return LLVMVector so it can return the result of any of the four doOp
         * overloads.
         */
        private LLVMVector executeAndSpecialize(Object conditionNodeValue, Object trueNodeValue, Object elseNodeValue) {
            if ((this.state_0_ & 0b1) != 0 /* is-state_0 AOT-prepared */) {
                resetAOT_();
            }
            int state_0 = this.state_0_;
            // The chain tests the true value's class and then the else value's class. Each match
            // ORs in its own bit, keeping earlier ones; for example, state 0b10 plus values (I1,
            // pointer, I64) gives 0b1010.
            if (conditionNodeValue instanceof LLVMI1Vector) {
                LLVMI1Vector conditionNodeValue_ = (LLVMI1Vector) conditionNodeValue;
                if (trueNodeValue instanceof LLVMI64Vector) {
                    LLVMI64Vector trueNodeValue_ = (LLVMI64Vector) trueNodeValue;
                    if (elseNodeValue instanceof LLVMI64Vector) {
                        LLVMI64Vector elseNodeValue_ = (LLVMI64Vector) elseNodeValue;
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 doOp(LLVMI1Vector, LLVMI64Vector, LLVMI64Vector) */;
                        return doOp(conditionNodeValue_, trueNodeValue_, elseNodeValue_);
                    } else if (elseNodeValue instanceof LLVMPointerVector) {
                        LLVMPointerVector elseNodeValue_ = (LLVMPointerVector) elseNodeValue;
                        this.state_0_ = state_0 = state_0 | 0b100 /* add-state_0 doOp(LLVMI1Vector, LLVMI64Vector, LLVMPointerVector) */;
                        return doOp(conditionNodeValue_, trueNodeValue_, elseNodeValue_);
                    }
                } else if (trueNodeValue instanceof LLVMPointerVector) {
                    LLVMPointerVector trueNodeValue_ = (LLVMPointerVector) trueNodeValue;
                    if (elseNodeValue instanceof LLVMI64Vector) {
                        LLVMI64Vector elseNodeValue_ = (LLVMI64Vector) elseNodeValue;
                        this.state_0_ = state_0 = state_0 | 0b1000 /* add-state_0 doOp(LLVMI1Vector, LLVMPointerVector, LLVMI64Vector) */;
                        return doOp(conditionNodeValue_, trueNodeValue_, elseNodeValue_);
                    } else if (elseNodeValue instanceof LLVMPointerVector) {
                        LLVMPointerVector elseNodeValue_ = (LLVMPointerVector) elseNodeValue;
                        this.state_0_ = state_0 = state_0 | 0b10000 /* add-state_0 doOp(LLVMI1Vector, LLVMPointerVector, LLVMPointerVector) */;
                        return doOp(conditionNodeValue_, trueNodeValue_, elseNodeValue_);
                    }
                }
            }
            // The condition is not an LLVMI1Vector, or the true or else value is neither an I64
            // vector nor a pointer vector.
            throw new UnsupportedSpecializationException(this, new Node[] {this.conditionNode_, this.trueNode_, this.elseNode_}, conditionNodeValue, trueNodeValue, elseNodeValue);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = this.state_0_;
            // No case bit among bits 1 to 4 means nothing has been recorded yet.
            if ((state_0 & 0b11110) == 0 /* is-state_0 doOp(LLVMI1Vector, LLVMI64Vector, LLVMI64Vector) || doOp(LLVMI1Vector, LLVMI64Vector, LLVMPointerVector) || doOp(LLVMI1Vector, LLVMPointerVector, LLVMI64Vector) || doOp(LLVMI1Vector, LLVMPointerVector, LLVMPointerVector) */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_0 & 0b11110 & ((state_0 & 0b11110) - 1)) == 0 /* only-active doOp(LLVMI1Vector, LLVMI64Vector, LLVMI64Vector) || doOp(LLVMI1Vector, LLVMI64Vector, LLVMPointerVector) || doOp(LLVMI1Vector, LLVMPointerVector, LLVMI64Vector) || doOp(LLVMI1Vector, LLVMPointerVector, LLVMPointerVector) */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The AST lock must be held for adoptable nodes while the state is preset.
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) != 0) /* is-state_0 AOT-prepared */ {
                return;
            }
            // Presets all five bits, 0b11111, so compiled AOT code contains every fast-path
            // branch. The first interpreter call resets the state to 0 and keeps only the cases
            // actually seen.
            this.state_0_ = state_0 = state_0 | 0b11111 /* add-state_0 AOT-prepared, doOp(LLVMI1Vector, LLVMI64Vector, LLVMI64Vector) || doOp(LLVMI1Vector, LLVMI64Vector, LLVMPointerVector) || doOp(LLVMI1Vector, LLVMPointerVector, LLVMI64Vector) || doOp(LLVMI1Vector, LLVMPointerVector, LLVMPointerVector) */;
        }

        /**
         * Clears all five bits when bit 0 is set; run-time state without bit 0 is left untouched.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-state_0 AOT-prepared */) {
                return;
            }
            this.state_0_ = 0;
        }

        /**
         * Hands the children and length to the private constructor.
         */
        public static LLVMVectorSelectNode.LLVMI64VectorSelectNode create(LLVMExpressionNode conditionNode, LLVMExpressionNode trueNode, LLVMExpressionNode elseNode, int vectorLength) {
            return new LLVMI64VectorSelectNodeGen(conditionNode, trueNode, elseNode, vectorLength);
        }

    }
    /**
     * Same single-case layout, for LLVMFloatVector true and else values with an LLVMI1Vector
     * condition.
     */
    @GeneratedBy(LLVMVectorSelectNode.LLVMFloatVectorSelectNode.class)
    public static final class LLVMFloatVectorSelectNodeGen extends LLVMVectorSelectNode.LLVMFloatVectorSelectNode implements GenerateAOT.Provider {

        private final int vectorLength;

        @Node.Child private LLVMExpressionNode conditionNode_;
        @Node.Child private LLVMExpressionNode trueNode_;
        @Node.Child private LLVMExpressionNode elseNode_;

        /**
         * Bit 0 marks AOT preparation; bit 1 records the LLVMI1Vector, LLVMFloatVector,
         * LLVMFloatVector case.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMFloatVectorSelectNodeGen(LLVMExpressionNode conditionNode, LLVMExpressionNode trueNode, LLVMExpressionNode elseNode, int vectorLength) {
            this.vectorLength = vectorLength;
            this.conditionNode_ = conditionNode;
            this.trueNode_ = trueNode;
            this.elseNode_ = elseNode;
        }

        @Override
        protected int getVectorLength() {
            return this.vectorLength;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            // The three children run in order before any class check, so their side effects happen
            // on every call.
            Object conditionNodeValue_ = this.conditionNode_.executeGeneric(frameValue);
            Object trueNodeValue_ = this.trueNode_.executeGeneric(frameValue);
            Object elseNodeValue_ = this.elseNode_.executeGeneric(frameValue);
            // The interpreter never uses preset AOT bits directly; it rebuilds the state from the
            // first real values.
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1) != 0 /* is-state_0 AOT-prepared */)) {
                return executeAndSpecialize(conditionNodeValue_, trueNodeValue_, elseNodeValue_);
            }
            // Reuses the recorded case only while the condition and both operands keep their
            // expected classes.
            if ((state_0 & 0b10) != 0 /* is-state_0 doOp(LLVMI1Vector, LLVMFloatVector, LLVMFloatVector) */) {
                if (conditionNodeValue_ instanceof LLVMI1Vector) {
                    LLVMI1Vector conditionNodeValue__ = (LLVMI1Vector) conditionNodeValue_;
                    if (trueNodeValue_ instanceof LLVMFloatVector) {
                        LLVMFloatVector trueNodeValue__ = (LLVMFloatVector) trueNodeValue_;
                        if (elseNodeValue_ instanceof LLVMFloatVector) {
                            LLVMFloatVector elseNodeValue__ = (LLVMFloatVector) elseNodeValue_;
                            return doOp(conditionNodeValue__, trueNodeValue__, elseNodeValue__);
                        }
                    }
                }
            }
            // Compiled code assuming the current state is invalidated before the slow path changes
            // it.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(conditionNodeValue_, trueNodeValue_, elseNodeValue_);
        }

        /**
         * Resets AOT presets, then records bit 1 and calls doOp for matching classes; a double
         * vector operand, for example, ends in the exception.
         */
        private LLVMFloatVector executeAndSpecialize(Object conditionNodeValue, Object trueNodeValue, Object elseNodeValue) {
            if ((this.state_0_ & 0b1) != 0 /* is-state_0 AOT-prepared */) {
                resetAOT_();
            }
            int state_0 = this.state_0_;
            if (conditionNodeValue instanceof LLVMI1Vector) {
                LLVMI1Vector conditionNodeValue_ = (LLVMI1Vector) conditionNodeValue;
                if (trueNodeValue instanceof LLVMFloatVector) {
                    LLVMFloatVector trueNodeValue_ = (LLVMFloatVector) trueNodeValue;
                    if (elseNodeValue instanceof LLVMFloatVector) {
                        LLVMFloatVector elseNodeValue_ = (LLVMFloatVector) elseNodeValue;
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 doOp(LLVMI1Vector, LLVMFloatVector, LLVMFloatVector) */;
                        return doOp(conditionNodeValue_, trueNodeValue_, elseNodeValue_);
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.conditionNode_, this.trueNode_, this.elseNode_}, conditionNodeValue, trueNodeValue, elseNodeValue);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = this.state_0_;
            // Bit 1 alone decides between UNINITIALIZED and MONOMORPHIC.
            if ((state_0 & 0b10) == 0 /* is-state_0 doOp(LLVMI1Vector, LLVMFloatVector, LLVMFloatVector) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) != 0) /* is-state_0 AOT-prepared */ {
                return;
            }
            // Marks the node prepared and presets the float case, giving 0b11.
            this.state_0_ = state_0 = state_0 | 0b11 /* add-state_0 AOT-prepared, doOp(LLVMI1Vector, LLVMFloatVector, LLVMFloatVector) */;
        }

        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-state_0 AOT-prepared */) {
                return;
            }
            this.state_0_ = 0;
        }

        /**
         * Creates the node with the children and length unchanged.
         */
        public static LLVMVectorSelectNode.LLVMFloatVectorSelectNode create(LLVMExpressionNode conditionNode, LLVMExpressionNode trueNode, LLVMExpressionNode elseNode, int vectorLength) {
            return new LLVMFloatVectorSelectNodeGen(conditionNode, trueNode, elseNode, vectorLength);
        }

    }
    /**
     * Same single-case layout, for LLVMDoubleVector true and else values with an LLVMI1Vector
     * condition.
     */
    @GeneratedBy(LLVMVectorSelectNode.LLVMDoubleVectorSelectNode.class)
    public static final class LLVMDoubleVectorSelectNodeGen extends LLVMVectorSelectNode.LLVMDoubleVectorSelectNode implements GenerateAOT.Provider {

        private final int vectorLength;

        @Node.Child private LLVMExpressionNode conditionNode_;
        @Node.Child private LLVMExpressionNode trueNode_;
        @Node.Child private LLVMExpressionNode elseNode_;

        /**
         * Bit 0 marks AOT preparation; bit 1 records the LLVMI1Vector, LLVMDoubleVector,
         * LLVMDoubleVector case.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMDoubleVectorSelectNodeGen(LLVMExpressionNode conditionNode, LLVMExpressionNode trueNode, LLVMExpressionNode elseNode, int vectorLength) {
            this.vectorLength = vectorLength;
            this.conditionNode_ = conditionNode;
            this.trueNode_ = trueNode;
            this.elseNode_ = elseNode;
        }

        @Override
        protected int getVectorLength() {
            return this.vectorLength;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            Object conditionNodeValue_ = this.conditionNode_.executeGeneric(frameValue);
            Object trueNodeValue_ = this.trueNode_.executeGeneric(frameValue);
            Object elseNodeValue_ = this.elseNode_.executeGeneric(frameValue);
            // After prepareForAOT the first interpreter call takes the slow path, which clears the
            // 0b11 preset.
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1) != 0 /* is-state_0 AOT-prepared */)) {
                return executeAndSpecialize(conditionNodeValue_, trueNodeValue_, elseNodeValue_);
            }
            // The fast path needs bit 1 plus matching classes for all three values.
            if ((state_0 & 0b10) != 0 /* is-state_0 doOp(LLVMI1Vector, LLVMDoubleVector, LLVMDoubleVector) */) {
                if (conditionNodeValue_ instanceof LLVMI1Vector) {
                    LLVMI1Vector conditionNodeValue__ = (LLVMI1Vector) conditionNodeValue_;
                    if (trueNodeValue_ instanceof LLVMDoubleVector) {
                        LLVMDoubleVector trueNodeValue__ = (LLVMDoubleVector) trueNodeValue_;
                        if (elseNodeValue_ instanceof LLVMDoubleVector) {
                            LLVMDoubleVector elseNodeValue__ = (LLVMDoubleVector) elseNodeValue_;
                            return doOp(conditionNodeValue__, trueNodeValue__, elseNodeValue__);
                        }
                    }
                }
            }
            // Any mismatch invalidates compiled code and retries on the slow path.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(conditionNodeValue_, trueNodeValue_, elseNodeValue_);
        }

        /**
         * Example: 0b11 from AOT preparation becomes 0, then 0b10 once the values are
         * LLVMI1Vector, LLVMDoubleVector, LLVMDoubleVector.
         */
        private LLVMDoubleVector executeAndSpecialize(Object conditionNodeValue, Object trueNodeValue, Object elseNodeValue) {
            if ((this.state_0_ & 0b1) != 0 /* is-state_0 AOT-prepared */) {
                resetAOT_();
            }
            int state_0 = this.state_0_;
            if (conditionNodeValue instanceof LLVMI1Vector) {
                LLVMI1Vector conditionNodeValue_ = (LLVMI1Vector) conditionNodeValue;
                if (trueNodeValue instanceof LLVMDoubleVector) {
                    LLVMDoubleVector trueNodeValue_ = (LLVMDoubleVector) trueNodeValue;
                    if (elseNodeValue instanceof LLVMDoubleVector) {
                        LLVMDoubleVector elseNodeValue_ = (LLVMDoubleVector) elseNodeValue;
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 doOp(LLVMI1Vector, LLVMDoubleVector, LLVMDoubleVector) */;
                        return doOp(conditionNodeValue_, trueNodeValue_, elseNodeValue_);
                    }
                }
            }
            // Unsupported classes are reported together with the three child nodes.
            throw new UnsupportedSpecializationException(this, new Node[] {this.conditionNode_, this.trueNode_, this.elseNode_}, conditionNodeValue, trueNodeValue, elseNodeValue);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b10) == 0 /* is-state_0 doOp(LLVMI1Vector, LLVMDoubleVector, LLVMDoubleVector) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Requires the AST lock for adoptable nodes before the state is written.
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) != 0) /* is-state_0 AOT-prepared */ {
                return;
            }
            // Presets bit 0 and the double case bit.
            this.state_0_ = state_0 = state_0 | 0b11 /* add-state_0 AOT-prepared, doOp(LLVMI1Vector, LLVMDoubleVector, LLVMDoubleVector) */;
        }

        /**
         * Undoes the AOT preset only when bit 0 is present.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-state_0 AOT-prepared */) {
                return;
            }
            this.state_0_ = 0;
        }

        /**
         * Factory for this node; the constructor stays private.
         */
        public static LLVMVectorSelectNode.LLVMDoubleVectorSelectNode create(LLVMExpressionNode conditionNode, LLVMExpressionNode trueNode, LLVMExpressionNode elseNode, int vectorLength) {
            return new LLVMDoubleVectorSelectNodeGen(conditionNode, trueNode, elseNode, vectorLength);
        }

    }
}
