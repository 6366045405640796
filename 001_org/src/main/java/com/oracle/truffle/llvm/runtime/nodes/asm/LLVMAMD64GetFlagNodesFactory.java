/*
 * Holds one node class per flag operation, each of which evaluates one, two or three child
 * expression nodes as booleans and hands them, in child order, to its superclass's doI8 to get a
 * byte. Every class keeps the same small int state: bit 0x2 turns on the boolean fast path and bit
 * 0x1 marks a node set up by prepareForAOT that has not yet run in the interpreter. On a first
 * run, or when a child yields a non-boolean, control leaves compiled code and executeAndSpecialize
 * either records bit 0x2 or throws UnsupportedSpecializationException. Later runs call doI8
 * directly. Each node is built only through its static create method, because every constructor is
 * private.
 */
package com.oracle.truffle.llvm.runtime.nodes.asm;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Container for the node classes below. They share no state with each other; each keeps its own
 * state field and children.
 */
@GeneratedBy(LLVMAMD64GetFlagNodes.class)
public final class LLVMAMD64GetFlagNodesFactory {

    /**
     * Node with one child, value, whose boolean result goes to the superclass's doI8. Through
     * GenerateAOT.Provider it can be readied for ahead-of-time compilation before it ever runs.
     */
    @GeneratedBy(LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagNode.class)
    public static final class LLVMAMD64GetFlagNodeGen extends LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagNode implements GenerateAOT.Provider {

        /**
         * Set only by prepareForAOT. While it is set, the first interpreted run is routed through
         * executeAndSpecialize so that resetAOT can clear it.
         */
        @SuppressWarnings("unused") private static final int STATE_AOT = 0x1;
        /**
         * Enables the fast path that calls doI8 directly. Once set it stays set, except that
         * resetAOT clears it along with STATE_AOT and executeAndSpecialize sets it again straight
         * afterwards.
         */
        @SuppressWarnings("unused") private static final int STATE_SPECIALIZATIONS = 0x2;

        /**
         * Adopted as a child of this node and evaluated exactly once per execute call.
         */
        @Node.Child private LLVMExpressionNode value;

        /**
         * Bitset of STATE_AOT and STATE_SPECIALIZATIONS, starting at 0. Compiled code treats it as
         * a constant, so each write is reached after transferToInterpreterAndInvalidate, inside an
         * inInterpreter() branch, or from prepareForAOT.
         */
        @CompilerDirectives.CompilationFinal private int state;

        /**
         * Private, so create is the only entry point.
         */
        private LLVMAMD64GetFlagNodeGen(LLVMExpressionNode value) {
            this.value = value;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Read once into a local so that the AOT and fast-path tests below see one snapshot of
            // the field.
            int stateLocal = state;
            boolean value_;
            try {
                // Asks the child for a boolean directly. A child that yields some other kind of
                // value throws UnexpectedResultException carrying the value it did produce.
                value_ = this.value.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // Leaves compiled code before the state can change, then lets executeAndSpecialize
                // inspect the boxed value. A Boolean there still specializes, and anything else
                // ends in UnsupportedSpecializationException.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            // Only in the interpreter does a prepared node (state 3) go once through
            // executeAndSpecialize, which turns it into 2. In compiled code inInterpreter() is
            // false, so this test drops out and the fast path below applies, because prepareForAOT
            // also set bit 0x2.
            if (CompilerDirectives.inInterpreter() && (stateLocal & STATE_AOT) != 0) {
                return executeAndSpecialize(value_);
            }
            // Fast path: with bit 0x2 set, the boolean goes straight to doI8 without touching
            // state.
            if ((stateLocal & STATE_SPECIALIZATIONS) != 0) {
                return doI8(value_);
            }
            // Reached with state 0, meaning the node has never run. It invalidates compiled code
            // and specializes on this first value.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value_);
        }

        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int stateLocal = state;
            boolean value_;
            try {
                value_ = this.value.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (stateLocal & STATE_AOT) != 0) {
                return executeAndSpecialize(value_);
            }
            if ((stateLocal & STATE_SPECIALIZATIONS) != 0) {
                return doI8(value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value_);
        }

        /**
         * Slow path. It first clears an AOT mark, then accepts only a Boolean: it sets bit 0x2,
         * stores the state and returns doI8 of the unboxed value. Example: state 3 goes to 0
         * through resetAOT, then to 2, and the value is computed. Any other value, null included,
         * throws naming the child node and the value.
         */
        private byte executeAndSpecialize(Object valueValue) {
            int stateLocal = state;
            if ((stateLocal & STATE_AOT) != 0) {
                resetAOT();
                // Re-read after resetAOT zeroed the field. The old local still held 3, and OR-ing
                // 0x2 into it would write the AOT bit back.
                stateLocal = state;
            }
            if (valueValue instanceof Boolean) {
                boolean value1Cast_ = (boolean) valueValue;
                stateLocal |= STATE_SPECIALIZATIONS;
                state = stateLocal;
                return doI8(value1Cast_);
            }
            // Reached for any non-Boolean value. The state keeps whatever it had after an AOT
            // reset, so the next run tries to specialize again.
            throw new UnsupportedSpecializationException(this, new Node[]{this.value}, valueValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Callers must hold the tree lock unless the node cannot be adopted. The cast relies
            // on getLock returning a ReentrantLock.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state & STATE_AOT) != 0) {
                return;
            }
            // Sets bit 0x2 first; the AOT bit is then added through the local, so the final stored
            // value is 3 whatever the field held before.
            state |= STATE_SPECIALIZATIONS;
            int stateLocal = state;
            stateLocal |= STATE_AOT;
            state = stateLocal;
        }

        /**
         * Drops the AOT mark by zeroing the whole state, which also clears bit 0x2. If bit 0x1 is
         * not set it returns and leaves the state as it is.
         */
        private void resetAOT() {
            int stateLocal = state;
            if ((stateLocal & STATE_AOT) == 0) {
                return;
            }
            stateLocal = 0;
            state = stateLocal;
        }

        @NeverDefault
        public static LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagNode create(LLVMExpressionNode value) {
            return new LLVMAMD64GetFlagNodeGen(value);
        }
    }

    /**
     * Single-child node with the same state machine as the class above; value's boolean goes to
     * this superclass's own doI8.
     */
    @GeneratedBy(LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagNegNode.class)
    public static final class LLVMAMD64GetFlagNegNodeGen extends LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagNegNode implements GenerateAOT.Provider {

        @SuppressWarnings("unused") private static final int STATE_AOT = 0x1;
        @SuppressWarnings("unused") private static final int STATE_SPECIALIZATIONS = 0x2;

        /**
         * Evaluated once per execute call, always through executeI1 first.
         */
        @Node.Child private LLVMExpressionNode value;

        /**
         * Same encoding: 0 means never run, 2 means specialized, and 3 means prepared for AOT but
         * not yet run in the interpreter.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMAMD64GetFlagNegNodeGen(LLVMExpressionNode value) {
            this.value = value;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateLocal = state;
            boolean value_;
            try {
                value_ = this.value.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // A non-boolean child result forces deoptimization before executeAndSpecialize
                // decides between specializing and throwing.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            // The 3-to-2 transition happens here on the first interpreted run after prepareForAOT.
            // Compiled code skips straight to the fast path.
            if (CompilerDirectives.inInterpreter() && (stateLocal & STATE_AOT) != 0) {
                return executeAndSpecialize(value_);
            }
            // Normal steady state: bit 0x2 set, no state write, direct call.
            if ((stateLocal & STATE_SPECIALIZATIONS) != 0) {
                return doI8(value_);
            }
            // Only state 0 gets here, that is, the very first execution.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value_);
        }

        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int stateLocal = state;
            boolean value_;
            try {
                value_ = this.value.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (stateLocal & STATE_AOT) != 0) {
                return executeAndSpecialize(value_);
            }
            if ((stateLocal & STATE_SPECIALIZATIONS) != 0) {
                return doI8(value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value_);
        }

        /**
         * Clears any AOT mark, then stores bit 0x2 before calling doI8, so the next call takes the
         * fast path. A non-Boolean input throws instead.
         */
        private byte executeAndSpecialize(Object valueValue) {
            int stateLocal = state;
            if ((stateLocal & STATE_AOT) != 0) {
                resetAOT();
                // Picks up the zeroed field so the AOT bit is not written back.
                stateLocal = state;
            }
            if (valueValue instanceof Boolean) {
                boolean value1Cast_ = (boolean) valueValue;
                stateLocal |= STATE_SPECIALIZATIONS;
                state = stateLocal;
                return doI8(value1Cast_);
            }
            // UnsupportedSpecializationException reports this node, its child and the rejected
            // value.
            throw new UnsupportedSpecializationException(this, new Node[]{this.value}, valueValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state & STATE_AOT) != 0) {
                return;
            }
            state |= STATE_SPECIALIZATIONS;
            int stateLocal = state;
            stateLocal |= STATE_AOT;
            state = stateLocal;
        }

        /**
         * Zeroes state only when the AOT bit is present; executeAndSpecialize restores bit 0x2
         * right after.
         */
        private void resetAOT() {
            int stateLocal = state;
            if ((stateLocal & STATE_AOT) == 0) {
                return;
            }
            stateLocal = 0;
            state = stateLocal;
        }

        @NeverDefault
        public static LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagNegNode create(LLVMExpressionNode value) {
            return new LLVMAMD64GetFlagNegNodeGen(value);
        }
    }

    /**
     * Two-child node: value1 and value2 are both read as booleans and passed in that order to the
     * superclass's doI8.
     */
    @GeneratedBy(LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagOrNode.class)
    public static final class LLVMAMD64GetFlagOrNodeGen extends LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagOrNode implements GenerateAOT.Provider {

        @SuppressWarnings("unused") private static final int STATE_AOT = 0x1;
        @SuppressWarnings("unused") private static final int STATE_SPECIALIZATIONS = 0x2;

        /**
         * Always evaluated before value2, on both the fast and the failure paths.
         */
        @Node.Child private LLVMExpressionNode value1;
        @Node.Child private LLVMExpressionNode value2;

        /**
         * Same two-bit encoding as the single-child nodes; one bit covers both children, since
         * only the all-boolean case exists.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMAMD64GetFlagOrNodeGen(LLVMExpressionNode value1, LLVMExpressionNode value2) {
            this.value1 = value1;
            this.value2 = value2;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateLocal = state;
            boolean value1_;
            boolean value2_;
            try {
                // value1 runs first; a failure here means value2 has not run yet.
                value1_ = this.value1.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Runs value2 generically so that each child is executed exactly once before
                // executeAndSpecialize sees both values; skipping this would leave value2
                // unevaluated for this call.
                Object value2Value = this.value2.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), value2Value);
            }
            try {
                value2_ = this.value2.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // value1 already gave a boolean, which is boxed and passed along with value2's
                // unexpected result.
                return executeAndSpecialize(value1_, ex.getResult());
            }
            // A prepared node (state 3) is reset to 2 on its first interpreted run; compiled code
            // goes on to the fast path.
            if (CompilerDirectives.inInterpreter() && (stateLocal & STATE_AOT) != 0) {
                return executeAndSpecialize(value1_, value2_);
            }
            if ((stateLocal & STATE_SPECIALIZATIONS) != 0) {
                // Both children produced booleans and bit 0x2 is set, so doI8 runs with no state
                // change.
                return doI8(value1_, value2_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // First ever run: deoptimize, then specialize on both values.
            return executeAndSpecialize(value1_, value2_);
        }

        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int stateLocal = state;
            boolean value1_;
            boolean value2_;
            try {
                value1_ = this.value1.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object value2Value = this.value2.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), value2Value);
            }
            try {
                value2_ = this.value2.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(value1_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (stateLocal & STATE_AOT) != 0) {
                return executeAndSpecialize(value1_, value2_);
            }
            if ((stateLocal & STATE_SPECIALIZATIONS) != 0) {
                return doI8(value1_, value2_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value1_, value2_);
        }

        /**
         * Accepts only when both values are Boolean. The nested checks reject a non-Boolean value1
         * before value2 is examined. Example: (true, Integer 1) throws with both nodes and both
         * values, while (true, false) stores bit 0x2 and returns doI8(true, false).
         */
        private byte executeAndSpecialize(Object value1Value, Object value2Value) {
            int stateLocal = state;
            if ((stateLocal & STATE_AOT) != 0) {
                resetAOT();
                // Re-read because resetAOT has just set the field to 0.
                stateLocal = state;
            }
            if (value1Value instanceof Boolean) {
                boolean value1Cast_ = (boolean) value1Value;
                if (value2Value instanceof Boolean) {
                    boolean value2Cast_ = (boolean) value2Value;
                    stateLocal |= STATE_SPECIALIZATIONS;
                    state = stateLocal;
                    return doI8(value1Cast_, value2Cast_);
                }
            }
            // The exception lists both children and both values in child order.
            throw new UnsupportedSpecializationException(this, new Node[]{this.value1, this.value2}, value1Value, value2Value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Lock must be held for adoptable nodes while they are prepared.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state & STATE_AOT) != 0) {
                return;
            }
            state |= STATE_SPECIALIZATIONS;
            int stateLocal = state;
            stateLocal |= STATE_AOT;
            state = stateLocal;
        }

        /**
         * Clears both bits, but only if the AOT bit was set.
         */
        private void resetAOT() {
            int stateLocal = state;
            if ((stateLocal & STATE_AOT) == 0) {
                return;
            }
            stateLocal = 0;
            state = stateLocal;
        }

        @NeverDefault
        public static LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagOrNode create(LLVMExpressionNode value1, LLVMExpressionNode value2) {
            return new LLVMAMD64GetFlagOrNodeGen(value1, value2);
        }
    }

    /**
     * Two-child node with the same layout as the one above, feeding value1 then value2 to its
     * superclass's doI8.
     */
    @GeneratedBy(LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagNorNode.class)
    public static final class LLVMAMD64GetFlagNorNodeGen extends LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagNorNode implements GenerateAOT.Provider {

        @SuppressWarnings("unused") private static final int STATE_AOT = 0x1;
        @SuppressWarnings("unused") private static final int STATE_SPECIALIZATIONS = 0x2;

        /**
         * First operand, evaluated before value2 on every path.
         */
        @Node.Child private LLVMExpressionNode value1;
        @Node.Child private LLVMExpressionNode value2;

        /**
         * 0, 2 or 3, as in the other nodes.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMAMD64GetFlagNorNodeGen(LLVMExpressionNode value1, LLVMExpressionNode value2) {
            this.value1 = value1;
            this.value2 = value2;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateLocal = state;
            boolean value1_;
            boolean value2_;
            try {
                value1_ = this.value1.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // value2 is still unevaluated at this point, so it runs generically to keep one
                // evaluation per child before specializing.
                Object value2Value = this.value2.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), value2Value);
            }
            try {
                value2_ = this.value2.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Passes value1's boolean boxed, together with value2's non-boolean result.
                return executeAndSpecialize(value1_, ex.getResult());
            }
            // Interpreter-only detour for a node still carrying the AOT mark.
            if (CompilerDirectives.inInterpreter() && (stateLocal & STATE_AOT) != 0) {
                return executeAndSpecialize(value1_, value2_);
            }
            // Steady state: no branches into the slow path.
            if ((stateLocal & STATE_SPECIALIZATIONS) != 0) {
                return doI8(value1_, value2_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value1_, value2_);
        }

        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int stateLocal = state;
            boolean value1_;
            boolean value2_;
            try {
                value1_ = this.value1.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object value2Value = this.value2.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), value2Value);
            }
            try {
                value2_ = this.value2.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(value1_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (stateLocal & STATE_AOT) != 0) {
                return executeAndSpecialize(value1_, value2_);
            }
            if ((stateLocal & STATE_SPECIALIZATIONS) != 0) {
                return doI8(value1_, value2_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value1_, value2_);
        }

        /**
         * Resets an AOT mark, then requires both values to be Boolean before setting bit 0x2 and
         * calling doI8; any other pair throws.
         */
        private byte executeAndSpecialize(Object value1Value, Object value2Value) {
            int stateLocal = state;
            if ((stateLocal & STATE_AOT) != 0) {
                resetAOT();
                // Avoids carrying the cleared AOT bit back into the store below.
                stateLocal = state;
            }
            if (value1Value instanceof Boolean) {
                boolean value1Cast_ = (boolean) value1Value;
                if (value2Value instanceof Boolean) {
                    boolean value2Cast_ = (boolean) value2Value;
                    stateLocal |= STATE_SPECIALIZATIONS;
                    state = stateLocal;
                    return doI8(value1Cast_, value2Cast_);
                }
            }
            // State stays at its value after any reset, so a later call repeats the attempt.
            throw new UnsupportedSpecializationException(this, new Node[]{this.value1, this.value2}, value1Value, value2Value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state & STATE_AOT) != 0) {
                return;
            }
            state |= STATE_SPECIALIZATIONS;
            int stateLocal = state;
            stateLocal |= STATE_AOT;
            state = stateLocal;
        }

        /**
         * Resets to 0 only while bit 0x1 is set.
         */
        private void resetAOT() {
            int stateLocal = state;
            if ((stateLocal & STATE_AOT) == 0) {
                return;
            }
            stateLocal = 0;
            state = stateLocal;
        }

        @NeverDefault
        public static LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagNorNode create(LLVMExpressionNode value1, LLVMExpressionNode value2) {
            return new LLVMAMD64GetFlagNorNodeGen(value1, value2);
        }
    }

    /**
     * Two-child node: value1 and value2 as booleans, in that order, into the superclass's doI8,
     * with the shared state machine.
     */
    @GeneratedBy(LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagAndNode.class)
    public static final class LLVMAMD64GetFlagAndNodeGen extends LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagAndNode implements GenerateAOT.Provider {

        @SuppressWarnings("unused") private static final int STATE_AOT = 0x1;
        @SuppressWarnings("unused") private static final int STATE_SPECIALIZATIONS = 0x2;

        /**
         * Read before value2 in every branch.
         */
        @Node.Child private LLVMExpressionNode value1;
        @Node.Child private LLVMExpressionNode value2;

        /**
         * Shared encoding: bit 0x2 for the fast path and bit 0x1 for the AOT mark.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMAMD64GetFlagAndNodeGen(LLVMExpressionNode value1, LLVMExpressionNode value2) {
            this.value1 = value1;
            this.value2 = value2;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateLocal = state;
            boolean value1_;
            boolean value2_;
            try {
                value1_ = this.value1.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Evaluates the not-yet-run second child generically so that both values reach
                // executeAndSpecialize after exactly one evaluation each.
                Object value2Value = this.value2.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), value2Value);
            }
            try {
                value2_ = this.value2.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // value1 succeeded as a boolean and is boxed here.
                return executeAndSpecialize(value1_, ex.getResult());
            }
            // The first interpreted run after prepareForAOT goes through the slow path once, going
            // from state 3 to 2.
            if (CompilerDirectives.inInterpreter() && (stateLocal & STATE_AOT) != 0) {
                return executeAndSpecialize(value1_, value2_);
            }
            if ((stateLocal & STATE_SPECIALIZATIONS) != 0) {
                return doI8(value1_, value2_);
            }
            // Only a never-run node (state 0) arrives here.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value1_, value2_);
        }

        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int stateLocal = state;
            boolean value1_;
            boolean value2_;
            try {
                value1_ = this.value1.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object value2Value = this.value2.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), value2Value);
            }
            try {
                value2_ = this.value2.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(value1_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (stateLocal & STATE_AOT) != 0) {
                return executeAndSpecialize(value1_, value2_);
            }
            if ((stateLocal & STATE_SPECIALIZATIONS) != 0) {
                return doI8(value1_, value2_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value1_, value2_);
        }

        /**
         * Accepts the pair only if both are Boolean, records bit 0x2 and returns doI8; otherwise
         * it throws with both nodes and values.
         */
        private byte executeAndSpecialize(Object value1Value, Object value2Value) {
            int stateLocal = state;
            if ((stateLocal & STATE_AOT) != 0) {
                resetAOT();
                // Field was zeroed by resetAOT; the local must follow it.
                stateLocal = state;
            }
            if (value1Value instanceof Boolean) {
                boolean value1Cast_ = (boolean) value1Value;
                if (value2Value instanceof Boolean) {
                    boolean value2Cast_ = (boolean) value2Value;
                    stateLocal |= STATE_SPECIALIZATIONS;
                    state = stateLocal;
                    return doI8(value1Cast_, value2Cast_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[]{this.value1, this.value2}, value1Value, value2Value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state & STATE_AOT) != 0) {
                return;
            }
            state |= STATE_SPECIALIZATIONS;
            int stateLocal = state;
            stateLocal |= STATE_AOT;
            state = stateLocal;
        }

        private void resetAOT() {
            // Zeroes both bits, but only while the AOT bit is set.
            int stateLocal = state;
            if ((stateLocal & STATE_AOT) == 0) {
                return;
            }
            stateLocal = 0;
            state = stateLocal;
        }

        @NeverDefault
        public static LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagAndNode create(LLVMExpressionNode value1, LLVMExpressionNode value2) {
            return new LLVMAMD64GetFlagAndNodeGen(value1, value2);
        }
    }

    /**
     * Two-child node, same shape again, with value1 and value2 going as booleans to this
     * superclass's doI8.
     */
    @GeneratedBy(LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagEqualNode.class)
    public static final class LLVMAMD64GetFlagEqualNodeGen extends LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagEqualNode implements GenerateAOT.Provider {

        @SuppressWarnings("unused") private static final int STATE_AOT = 0x1;
        @SuppressWarnings("unused") private static final int STATE_SPECIALIZATIONS = 0x2;

        /**
         * First operand; value2 never runs before it.
         */
        @Node.Child private LLVMExpressionNode value1;
        @Node.Child private LLVMExpressionNode value2;

        /**
         * 0 before the first run, 2 once specialized, 3 after prepareForAOT.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMAMD64GetFlagEqualNodeGen(LLVMExpressionNode value1, LLVMExpressionNode value2) {
            this.value1 = value1;
            this.value2 = value2;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateLocal = state;
            boolean value1_;
            boolean value2_;
            try {
                value1_ = this.value1.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // value2 has not run yet, so it is executed generically rather than skipped.
                Object value2Value = this.value2.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), value2Value);
            }
            try {
                value2_ = this.value2.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // value1's boolean goes along boxed with value2's unexpected value.
                return executeAndSpecialize(value1_, ex.getResult());
            }
            // Applies only in the interpreter and only with the AOT bit, resetting the node once.
            if (CompilerDirectives.inInterpreter() && (stateLocal & STATE_AOT) != 0) {
                return executeAndSpecialize(value1_, value2_);
            }
            if ((stateLocal & STATE_SPECIALIZATIONS) != 0) {
                // Fast path with no state write.
                return doI8(value1_, value2_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value1_, value2_);
        }

        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int stateLocal = state;
            boolean value1_;
            boolean value2_;
            try {
                value1_ = this.value1.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object value2Value = this.value2.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), value2Value);
            }
            try {
                value2_ = this.value2.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(value1_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (stateLocal & STATE_AOT) != 0) {
                return executeAndSpecialize(value1_, value2_);
            }
            if ((stateLocal & STATE_SPECIALIZATIONS) != 0) {
                return doI8(value1_, value2_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value1_, value2_);
        }

        /**
         * Clears the AOT mark, then specializes only on two Booleans; a non-Boolean in either
         * position throws.
         */
        private byte executeAndSpecialize(Object value1Value, Object value2Value) {
            int stateLocal = state;
            if ((stateLocal & STATE_AOT) != 0) {
                resetAOT();
                // Reflects the reset so the AOT bit is not stored again.
                stateLocal = state;
            }
            if (value1Value instanceof Boolean) {
                boolean value1Cast_ = (boolean) value1Value;
                if (value2Value instanceof Boolean) {
                    boolean value2Cast_ = (boolean) value2Value;
                    stateLocal |= STATE_SPECIALIZATIONS;
                    state = stateLocal;
                    return doI8(value1Cast_, value2Cast_);
                }
            }
            // Reports both children and both received values.
            throw new UnsupportedSpecializationException(this, new Node[]{this.value1, this.value2}, value1Value, value2Value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state & STATE_AOT) != 0) {
                return;
            }
            state |= STATE_SPECIALIZATIONS;
            int stateLocal = state;
            stateLocal |= STATE_AOT;
            state = stateLocal;
        }

        private void resetAOT() {
            // Resets state to 0 only when bit 0x1 is present.
            int stateLocal = state;
            if ((stateLocal & STATE_AOT) == 0) {
                return;
            }
            stateLocal = 0;
            state = stateLocal;
        }

        @NeverDefault
        public static LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagEqualNode create(LLVMExpressionNode value1, LLVMExpressionNode value2) {
            return new LLVMAMD64GetFlagEqualNodeGen(value1, value2);
        }
    }

    /**
     * Two-child node following the same pattern; value1 then value2 go as booleans into the
     * superclass's doI8.
     */
    @GeneratedBy(LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagXorNode.class)
    public static final class LLVMAMD64GetFlagXorNodeGen extends LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagXorNode implements GenerateAOT.Provider {

        @SuppressWarnings("unused") private static final int STATE_AOT = 0x1;
        @SuppressWarnings("unused") private static final int STATE_SPECIALIZATIONS = 0x2;

        /**
         * First child, evaluated ahead of value2 on each path.
         */
        @Node.Child private LLVMExpressionNode value1;
        @Node.Child private LLVMExpressionNode value2;

        /**
         * Same 0/2/3 state values as the sibling nodes.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMAMD64GetFlagXorNodeGen(LLVMExpressionNode value1, LLVMExpressionNode value2) {
            this.value1 = value1;
            this.value2 = value2;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateLocal = state;
            boolean value1_;
            boolean value2_;
            try {
                value1_ = this.value1.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Runs value2 generically so that neither child is skipped or run twice before
                // specializing.
                Object value2Value = this.value2.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), value2Value);
            }
            try {
                value2_ = this.value2.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Boxes value1's boolean and passes value2's unexpected result.
                return executeAndSpecialize(value1_, ex.getResult());
            }
            // Routes a still-marked node once through executeAndSpecialize in the interpreter.
            if (CompilerDirectives.inInterpreter() && (stateLocal & STATE_AOT) != 0) {
                return executeAndSpecialize(value1_, value2_);
            }
            if ((stateLocal & STATE_SPECIALIZATIONS) != 0) {
                return doI8(value1_, value2_);
            }
            // First execution only: invalidate and specialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value1_, value2_);
        }

        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int stateLocal = state;
            boolean value1_;
            boolean value2_;
            try {
                value1_ = this.value1.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object value2Value = this.value2.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), value2Value);
            }
            try {
                value2_ = this.value2.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(value1_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (stateLocal & STATE_AOT) != 0) {
                return executeAndSpecialize(value1_, value2_);
            }
            if ((stateLocal & STATE_SPECIALIZATIONS) != 0) {
                return doI8(value1_, value2_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value1_, value2_);
        }

        /**
         * Requires Boolean for both values; success stores bit 0x2 and calls doI8, and failure
         * throws.
         */
        private byte executeAndSpecialize(Object value1Value, Object value2Value) {
            int stateLocal = state;
            if ((stateLocal & STATE_AOT) != 0) {
                resetAOT();
                // Re-reads the field that resetAOT cleared.
                stateLocal = state;
            }
            if (value1Value instanceof Boolean) {
                boolean value1Cast_ = (boolean) value1Value;
                if (value2Value instanceof Boolean) {
                    boolean value2Cast_ = (boolean) value2Value;
                    stateLocal |= STATE_SPECIALIZATIONS;
                    state = stateLocal;
                    return doI8(value1Cast_, value2Cast_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[]{this.value1, this.value2}, value1Value, value2Value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state & STATE_AOT) != 0) {
                return;
            }
            state |= STATE_SPECIALIZATIONS;
            int stateLocal = state;
            stateLocal |= STATE_AOT;
            state = stateLocal;
        }

        private void resetAOT() {
            // Clears state only while the AOT bit is set.
            int stateLocal = state;
            if ((stateLocal & STATE_AOT) == 0) {
                return;
            }
            stateLocal = 0;
            state = stateLocal;
        }

        @NeverDefault
        public static LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagXorNode create(LLVMExpressionNode value1, LLVMExpressionNode value2) {
            return new LLVMAMD64GetFlagXorNodeGen(value1, value2);
        }
    }

    /**
     * Three-child node: zf, sf and of are read as booleans in that order and passed together to
     * the superclass's doI8.
     */
    @GeneratedBy(LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagGNode.class)
    public static final class LLVMAMD64GetFlagGNodeGen extends LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagGNode implements GenerateAOT.Provider {

        @SuppressWarnings("unused") private static final int STATE_AOT = 0x1;
        @SuppressWarnings("unused") private static final int STATE_SPECIALIZATIONS = 0x2;

        /**
         * First of the three children; it always runs before sf and of.
         */
        @Node.Child private LLVMExpressionNode zf;
        @Node.Child private LLVMExpressionNode sf;
        @Node.Child private LLVMExpressionNode of;

        /**
         * One pair of bits covers all three children, since the all-boolean case is the only one
         * handled.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMAMD64GetFlagGNodeGen(LLVMExpressionNode zf, LLVMExpressionNode sf, LLVMExpressionNode of) {
            this.zf = zf;
            this.sf = sf;
            this.of = of;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateLocal = state;
            boolean zf_;
            boolean sf_;
            boolean of_;
            try {
                // If zf fails, neither sf nor of has run yet.
                zf_ = this.zf.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Evaluates sf then of generically, keeping the child order and one evaluation per
                // child before specializing.
                Object sfValue = this.sf.executeGeneric(frameValue);
                Object ofValue = this.of.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), sfValue, ofValue);
            }
            try {
                sf_ = this.sf.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // zf succeeded and sf did not, so only of still needs to run.
                Object ofValue = this.of.executeGeneric(frameValue);
                return executeAndSpecialize(zf_, ex.getResult(), ofValue);
            }
            try {
                of_ = this.of.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // zf and sf are both booleans here; only of's result is unexpected.
                return executeAndSpecialize(zf_, sf_, ex.getResult());
            }
            // A node marked by prepareForAOT passes once through the slow path in the interpreter,
            // going from state 3 to 2.
            if (CompilerDirectives.inInterpreter() && (stateLocal & STATE_AOT) != 0) {
                return executeAndSpecialize(zf_, sf_, of_);
            }
            if ((stateLocal & STATE_SPECIALIZATIONS) != 0) {
                // Fast path with all three booleans.
                return doI8(zf_, sf_, of_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // Reached only on the very first run, with state 0.
            return executeAndSpecialize(zf_, sf_, of_);
        }

        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int stateLocal = state;
            boolean zf_;
            boolean sf_;
            boolean of_;
            try {
                zf_ = this.zf.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object sfValue = this.sf.executeGeneric(frameValue);
                Object ofValue = this.of.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), sfValue, ofValue);
            }
            try {
                sf_ = this.sf.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object ofValue = this.of.executeGeneric(frameValue);
                return executeAndSpecialize(zf_, ex.getResult(), ofValue);
            }
            try {
                of_ = this.of.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(zf_, sf_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (stateLocal & STATE_AOT) != 0) {
                return executeAndSpecialize(zf_, sf_, of_);
            }
            if ((stateLocal & STATE_SPECIALIZATIONS) != 0) {
                return doI8(zf_, sf_, of_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(zf_, sf_, of_);
        }

        /**
         * Checks zf, then sf, then of for Boolean; only when all three pass are bit 0x2 and doI8
         * reached. Example: (false, true, false) specializes, while (false, null, true) throws at
         * the sf check with all three nodes and values.
         */
        private byte executeAndSpecialize(Object zfValue, Object sfValue, Object ofValue) {
            int stateLocal = state;
            if ((stateLocal & STATE_AOT) != 0) {
                resetAOT();
                // Reflects resetAOT's zeroing so the AOT bit is not written back.
                stateLocal = state;
            }
            if (zfValue instanceof Boolean) {
                boolean zfCast = (boolean) zfValue;
                if (sfValue instanceof Boolean) {
                    boolean sfCast = (boolean) sfValue;
                    if (ofValue instanceof Boolean) {
                        boolean ofCast = (boolean) ofValue;
                        stateLocal |= STATE_SPECIALIZATIONS;
                        state = stateLocal;
                        return doI8(zfCast, sfCast, ofCast);
                    }
                }
            }
            // The exception carries all three children and values in child order.
            throw new UnsupportedSpecializationException(this, new Node[]{this.zf, this.sf, this.of}, zfValue, sfValue, ofValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Lock must be held for adoptable nodes while they are prepared.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state & STATE_AOT) != 0) {
                return;
            }
            state |= STATE_SPECIALIZATIONS;
            int stateLocal = state;
            stateLocal |= STATE_AOT;
            state = stateLocal;
        }

        private void resetAOT() {
            // Zeroes state only while bit 0x1 is set.
            int stateLocal = state;
            if ((stateLocal & STATE_AOT) == 0) {
                return;
            }
            stateLocal = 0;
            state = stateLocal;
        }

        @NeverDefault
        public static LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagGNode create(LLVMExpressionNode zf, LLVMExpressionNode sf, LLVMExpressionNode of) {
            return new LLVMAMD64GetFlagGNodeGen(zf, sf, of);
        }
    }

    /**
     * Three-child node with the same layout as the one above; zf, sf and of go as booleans to this
     * superclass's doI8.
     */
    @GeneratedBy(LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagLENode.class)
    public static final class LLVMAMD64GetFlagLENodeGen extends LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagLENode implements GenerateAOT.Provider {

        @SuppressWarnings("unused") private static final int STATE_AOT = 0x1;
        @SuppressWarnings("unused") private static final int STATE_SPECIALIZATIONS = 0x2;

        /**
         * Read first; sf and of follow in that order.
         */
        @Node.Child private LLVMExpressionNode zf;
        @Node.Child private LLVMExpressionNode sf;
        @Node.Child private LLVMExpressionNode of;

        /**
         * State values 0, 2 and 3, as in every node here.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMAMD64GetFlagLENodeGen(LLVMExpressionNode zf, LLVMExpressionNode sf, LLVMExpressionNode of) {
            this.zf = zf;
            this.sf = sf;
            this.of = of;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateLocal = state;
            boolean zf_;
            boolean sf_;
            boolean of_;
            try {
                zf_ = this.zf.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Both later children still need evaluating, and they run generically, sf before
                // of.
                Object sfValue = this.sf.executeGeneric(frameValue);
                Object ofValue = this.of.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), sfValue, ofValue);
            }
            try {
                sf_ = this.sf.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Only of remains unevaluated after sf fails.
                Object ofValue = this.of.executeGeneric(frameValue);
                return executeAndSpecialize(zf_, ex.getResult(), ofValue);
            }
            try {
                of_ = this.of.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // All three values reach executeAndSpecialize, with zf and sf boxed.
                return executeAndSpecialize(zf_, sf_, ex.getResult());
            }
            // An interpreter-only reset for a node still holding the AOT mark.
            if (CompilerDirectives.inInterpreter() && (stateLocal & STATE_AOT) != 0) {
                return executeAndSpecialize(zf_, sf_, of_);
            }
            if ((stateLocal & STATE_SPECIALIZATIONS) != 0) {
                return doI8(zf_, sf_, of_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // State 0: the first run specializes.
            return executeAndSpecialize(zf_, sf_, of_);
        }

        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int stateLocal = state;
            boolean zf_;
            boolean sf_;
            boolean of_;
            try {
                zf_ = this.zf.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object sfValue = this.sf.executeGeneric(frameValue);
                Object ofValue = this.of.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), sfValue, ofValue);
            }
            try {
                sf_ = this.sf.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object ofValue = this.of.executeGeneric(frameValue);
                return executeAndSpecialize(zf_, ex.getResult(), ofValue);
            }
            try {
                of_ = this.of.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(zf_, sf_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (stateLocal & STATE_AOT) != 0) {
                return executeAndSpecialize(zf_, sf_, of_);
            }
            if ((stateLocal & STATE_SPECIALIZATIONS) != 0) {
                return doI8(zf_, sf_, of_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(zf_, sf_, of_);
        }

        /**
         * Clears the AOT mark, then needs all three values to be Boolean before storing bit 0x2
         * and returning doI8; any other mix throws.
         */
        private byte executeAndSpecialize(Object zfValue, Object sfValue, Object ofValue) {
            int stateLocal = state;
            if ((stateLocal & STATE_AOT) != 0) {
                resetAOT();
                // Re-reads after the reset so the stale AOT bit is dropped.
                stateLocal = state;
            }
            if (zfValue instanceof Boolean) {
                boolean zfCast = (boolean) zfValue;
                if (sfValue instanceof Boolean) {
                    boolean sfCast = (boolean) sfValue;
                    if (ofValue instanceof Boolean) {
                        boolean ofCast = (boolean) ofValue;
                        stateLocal |= STATE_SPECIALIZATIONS;
                        state = stateLocal;
                        return doI8(zfCast, sfCast, ofCast);
                    }
                }
            }
            // The state keeps its value after any reset, so a later call retries.
            throw new UnsupportedSpecializationException(this, new Node[]{this.zf, this.sf, this.of}, zfValue, sfValue, ofValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state & STATE_AOT) != 0) {
                return;
            }
            state |= STATE_SPECIALIZATIONS;
            int stateLocal = state;
            stateLocal |= STATE_AOT;
            state = stateLocal;
        }

        private void resetAOT() {
            // Clears both bits only when the AOT bit is set.
            int stateLocal = state;
            if ((stateLocal & STATE_AOT) == 0) {
                return;
            }
            stateLocal = 0;
            state = stateLocal;
        }

        @NeverDefault
        public static LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagLENode create(LLVMExpressionNode zf, LLVMExpressionNode sf, LLVMExpressionNode of) {
            return new LLVMAMD64GetFlagLENodeGen(zf, sf, of);
        }
    }
}
