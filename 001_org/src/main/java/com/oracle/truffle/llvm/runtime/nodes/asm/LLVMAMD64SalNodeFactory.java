/*
 * Defines four generated nodes, one per left-operand width (byte, short, int, long). Each reads
 * its left operand at that width and its right operand always as a byte, then hands both to a
 * method inherited from its superclass. Every class keeps one compilation-final int, state_0_,
 * where bit 0b1 marks AOT preparation and bit 0b10 marks its single typed path as active. The
 * execute methods read that state and evaluate left, then right, calling the inherited method
 * directly when the typed path is active. Otherwise they go through executeAndSpecialize, which
 * checks the boxed types, sets the bit or throws; prepareForAOT presets both bits, and the first
 * interpreted run afterwards clears them through resetAOT_.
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
 * Only a holder: the nested constructors are private, so instances come from each class's static
 * create method.
 */
@GeneratedBy(LLVMAMD64SalNode.class)
public final class LLVMAMD64SalNodeFactory {

    /**
     * Byte-width variant: both children are read with executeI8 and the pair is passed to the
     * inherited doI8.
     */
    @GeneratedBy(LLVMAMD64SalNode.LLVMAMD64SalbNode.class)
    @SuppressWarnings({"javadoc", "unused", "cast", "hiding", "unchecked", "rawtypes", "static-method"})
    public static final class LLVMAMD64SalbNodeGen extends LLVMAMD64SalNode.LLVMAMD64SalbNode implements GenerateAOT.Provider {

        // Adopted child nodes, always evaluated left before right, and each exactly once per
        // execution on every path below.
        @Node.Child private LLVMExpressionNode left_;
        @Node.Child private LLVMExpressionNode right_;

        // Bit 0b1 means prepared for AOT and bit 0b10 means doI8 is active; 0 means nothing is
        // specialized yet. Compiled code folds this field as a constant, so the execute paths
        // change it only from the interpreter, deoptimizing first where compiled code may be
        // running.
        private @CompilerDirectives.CompilationFinal int state_0_;

        private LLVMAMD64SalbNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left_ = left;
            this.right_ = right;
        }

        // Returns the byte result boxed. Apart from the return type, it matches executeI8 step for
        // step.
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_0_;
            byte left_executeI8_value1;
            try {
                left_executeI8_value1 = left_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // A non-byte left value leaves compiled code. Right is still evaluated generically
                // so that both children run once before executeAndSpecialize receives the boxed
                // values, which then throws unless both are Byte.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object right_executeGeneric_value1 = right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), right_executeGeneric_value1);
            }
            byte right_executeI8_value1;
            try {
                right_executeI8_value1 = right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Left has already run as a byte here, so only the unexpected right value differs;
                // evaluation order and count stay the same.
                return executeAndSpecialize(left_executeI8_value1, ex.getResult());
            }
            // In the interpreter, an AOT-prepared state is not used for dispatch:
            // executeAndSpecialize drops the AOT bit and activates doI8 the ordinary way. Compiled
            // code skips this test and relies on the 0b10 bit that prepareForAOT set.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active execute(byte, byte) */) {
                return executeAndSpecialize(left_executeI8_value1, right_executeI8_value1);
            }
            if ((state & 0b10) != 0 /* is-active doI8(byte, byte) */) {
                return doI8(left_executeI8_value1, right_executeI8_value1);
            }
            // Reached when the doI8 bit is clear, as on the first execution, and state_0_ is about
            // to change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(left_executeI8_value1, right_executeI8_value1);
        }

        // Typed entry for parents that want a byte directly; the doI8 result is never boxed on
        // this path.
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state = state_0_;
            byte left_executeI8_value1;
            try {
                left_executeI8_value1 = left_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object right_executeGeneric_value1 = right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), right_executeGeneric_value1);
            }
            byte right_executeI8_value1;
            try {
                right_executeI8_value1 = right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(left_executeI8_value1, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active execute(byte, byte) */) {
                return executeAndSpecialize(left_executeI8_value1, right_executeI8_value1);
            }
            if ((state & 0b10) != 0 /* is-active doI8(byte, byte) */) {
                return doI8(left_executeI8_value1, right_executeI8_value1);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(left_executeI8_value1, right_executeI8_value1);
        }

        // Slow path: unboxes both operands, records the doI8 bit and returns its result. Example:
        // after prepareForAOT the state is 0b11 (3); resetAOT_ sets it to 0 and the add-active
        // step leaves 0b10 (2), so later interpreted runs no longer take the AOT branch.
        private byte executeAndSpecialize(Object left, Object right) {
            int state = state_0_;
            if ((state & 0b1) != 0 /* is-active execute(byte, byte) */) {
                this.resetAOT_();
                state = state_0_;
            }
            if (left instanceof Byte) {
                byte leftValue_ = (byte) left;
                if (right instanceof Byte) {
                    byte rightValue_ = (byte) right;
                    this.state_0_ = state = state | 0b10 /* add-active doI8(byte, byte) */;
                    return doI8(leftValue_, rightValue_);
                }
            }
            // Any other pairing ends here, for example a Short left or a null right. The exception
            // carries both children and both values.
            throw new UnsupportedSpecializationException(this, new Node[] {left_, right_}, left, right);
        }

        /**
         * Executed by the AOT preparation logic with an enclosing AST lock.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The lock check applies only to adoptable nodes; for the rest the assertion passes
            // without looking at the lock.
            assert !isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Repeated calls leave an already prepared node unchanged.
            if ((state_0_ & 0b1) != 0 /* is-active execute(byte, byte) */) {
                return;
            }
            // doI8 is activated before the AOT bit, so compiled code finds 0b10 set and can call
            // doI8 without deoptimizing. The resulting state is 0b11.
            this.state_0_ = state_0_ | 0b10 /* add-active doI8(byte, byte) */;
            int state = state_0_;
            state = state | 0b1 /* add-active execute(byte, byte) */;
            this.state_0_ = state;
            return;
        }

        // Zeroes the whole state, not just the AOT bit, so the caller must re-add any
        // specialization bit it needs. Does nothing for a node that was never prepared.
        private void resetAOT_() {
            int state = state_0_;
            if ((state & 0b1) == 0 /* is-not-active execute(byte, byte) */) {
                return;
            }
            // Writing 0 also clears 0b10; executeAndSpecialize sets it again right after this call
            // returns.
            this.state_0_ = 0;
        }

        // Public construction point, typed as the superclass.
        @NeverDefault
        public static LLVMAMD64SalNode.LLVMAMD64SalbNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64SalbNodeGen(left, right);
        }

    }
    /**
     * Short-width variant: left is read with executeI16, right still with executeI8, and the pair
     * is passed to the inherited doI16.
     */
    @GeneratedBy(LLVMAMD64SalNode.LLVMAMD64SalwNode.class)
    @SuppressWarnings({"javadoc", "unused", "cast", "hiding", "unchecked", "rawtypes", "static-method"})
    public static final class LLVMAMD64SalwNodeGen extends LLVMAMD64SalNode.LLVMAMD64SalwNode implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode left_;
        @Node.Child private LLVMExpressionNode right_;

        // Same layout as in the byte variant: 0b1 marks AOT preparation and 0b10 marks doI16.
        private @CompilerDirectives.CompilationFinal int state_0_;

        private LLVMAMD64SalwNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left_ = left;
            this.right_ = right;
        }

        // Boxes the short returned by doI16 and otherwise matches executeI16.
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_0_;
            short left_executeI16_value1;
            try {
                left_executeI16_value1 = left_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // A non-short left value still lets right run once, generically, so side effects
                // keep their order before specialization.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object right_executeGeneric_value1 = right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), right_executeGeneric_value1);
            }
            // The right operand is requested as a byte although left is a short; any other right
            // type makes executeAndSpecialize throw.
            byte right_executeI8_value1;
            try {
                right_executeI8_value1 = right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(left_executeI16_value1, ex.getResult());
            }
            // Only the interpreter reaches this branch with the AOT bit set. It converts the
            // prepared state into the ordinary 0b10 state.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active execute(short, byte) */) {
                return executeAndSpecialize(left_executeI16_value1, right_executeI8_value1);
            }
            // Fast path, taken both in compiled code and in the interpreter once the node has
            // specialized.
            if ((state & 0b10) != 0 /* is-active doI16(short, byte) */) {
                return doI16(left_executeI16_value1, right_executeI8_value1);
            }
            // State lacks 0b10, as on the first run, so this path invalidates compiled code before
            // specializing.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(left_executeI16_value1, right_executeI8_value1);
        }

        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state = state_0_;
            short left_executeI16_value1;
            try {
                left_executeI16_value1 = left_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object right_executeGeneric_value1 = right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), right_executeGeneric_value1);
            }
            byte right_executeI8_value1;
            try {
                right_executeI8_value1 = right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(left_executeI16_value1, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active execute(short, byte) */) {
                return executeAndSpecialize(left_executeI16_value1, right_executeI8_value1);
            }
            if ((state & 0b10) != 0 /* is-active doI16(short, byte) */) {
                return doI16(left_executeI16_value1, right_executeI8_value1);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(left_executeI16_value1, right_executeI8_value1);
        }

        // Example: a Short 5 left with a Byte 1 right sets 0b10 and calls doI16. An Integer 5 left
        // fails the first test and throws, because no widening or narrowing is tried.
        private short executeAndSpecialize(Object left, Object right) {
            int state = state_0_;
            if ((state & 0b1) != 0 /* is-active execute(short, byte) */) {
                this.resetAOT_();
                state = state_0_;
            }
            if (left instanceof Short) {
                short leftValue_ = (short) left;
                if (right instanceof Byte) {
                    byte rightValue_ = (byte) right;
                    this.state_0_ = state = state | 0b10 /* add-active doI16(short, byte) */;
                    return doI16(leftValue_, rightValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {left_, right_}, left, right);
        }

        /**
         * Executed by the AOT preparation logic with an enclosing AST lock.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Once the AOT bit is set, prepareForAOT has nothing more to do.
            if ((state_0_ & 0b1) != 0 /* is-active execute(short, byte) */) {
                return;
            }
            // doI16 is marked active ahead of the AOT bit, giving 0b11 in the end.
            this.state_0_ = state_0_ | 0b10 /* add-active doI16(short, byte) */;
            int state = state_0_;
            state = state | 0b1 /* add-active execute(short, byte) */;
            this.state_0_ = state;
            return;
        }

        // Reset used only by executeAndSpecialize, so the next specialization starts from a zero
        // state.
        private void resetAOT_() {
            int state = state_0_;
            if ((state & 0b1) == 0 /* is-not-active execute(short, byte) */) {
                return;
            }
            this.state_0_ = 0;
        }

        // Public way to build this node; the generated class stays hidden behind the superclass
        // return type.
        @NeverDefault
        public static LLVMAMD64SalNode.LLVMAMD64SalwNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64SalwNodeGen(left, right);
        }

    }
    /**
     * Int-width variant: left is read with executeI32, right with executeI8, and the pair is
     * passed to the inherited doI32.
     */
    @GeneratedBy(LLVMAMD64SalNode.LLVMAMD64SallNode.class)
    @SuppressWarnings({"javadoc", "unused", "cast", "hiding", "unchecked", "rawtypes", "static-method"})
    public static final class LLVMAMD64SallNodeGen extends LLVMAMD64SalNode.LLVMAMD64SallNode implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode left_;
        @Node.Child private LLVMExpressionNode right_;

        // 0b1 marks the node as prepared for AOT and 0b10 marks doI32 as active. The field is
        // compilation-final, so compiled code treats its value as fixed.
        private @CompilerDirectives.CompilationFinal int state_0_;

        private LLVMAMD64SallNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left_ = left;
            this.right_ = right;
        }

        // Generic entry returning the boxed int result; its control flow mirrors executeI32.
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_0_;
            int left_executeI32_value1;
            try {
                left_executeI32_value1 = left_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // A left value that is not an int sends the node back to the interpreter. Right is
                // still evaluated generically so it is not skipped.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object right_executeGeneric_value1 = right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), right_executeGeneric_value1);
            }
            byte right_executeI8_value1;
            try {
                right_executeI8_value1 = right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // A non-byte right value is passed on unconverted, so an Integer or Long right
                // value ends in the UnsupportedSpecializationException.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(left_executeI32_value1, ex.getResult());
            }
            // With the AOT bit set, an interpreted run re-specializes instead of dispatching from
            // the prepared state.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active execute(int, byte) */) {
                return executeAndSpecialize(left_executeI32_value1, right_executeI8_value1);
            }
            // The only specialization this node has; once its bit is set, compiled code takes this
            // call without guards beyond the two typed child reads.
            if ((state & 0b10) != 0 /* is-active doI32(int, byte) */) {
                return doI32(left_executeI32_value1, right_executeI8_value1);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(left_executeI32_value1, right_executeI8_value1);
        }

        // Unboxed entry for callers that need an int result.
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state = state_0_;
            int left_executeI32_value1;
            try {
                left_executeI32_value1 = left_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object right_executeGeneric_value1 = right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), right_executeGeneric_value1);
            }
            byte right_executeI8_value1;
            try {
                right_executeI8_value1 = right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(left_executeI32_value1, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active execute(int, byte) */) {
                return executeAndSpecialize(left_executeI32_value1, right_executeI8_value1);
            }
            if ((state & 0b10) != 0 /* is-active doI32(int, byte) */) {
                return doI32(left_executeI32_value1, right_executeI8_value1);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(left_executeI32_value1, right_executeI8_value1);
        }

        // Requires exactly Integer and Byte. Because both checks are instanceof tests, a null
        // operand falls through to the exception as well.
        private int executeAndSpecialize(Object left, Object right) {
            int state = state_0_;
            if ((state & 0b1) != 0 /* is-active execute(int, byte) */) {
                this.resetAOT_();
                state = state_0_;
            }
            // Only one specialization exists, so the bit is ORed in and never removed except by
            // resetAOT_.
            if (left instanceof Integer) {
                int leftValue_ = (int) left;
                if (right instanceof Byte) {
                    byte rightValue_ = (byte) right;
                    this.state_0_ = state = state | 0b10 /* add-active doI32(int, byte) */;
                    return doI32(leftValue_, rightValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {left_, right_}, left, right);
        }

        /**
         * Executed by the AOT preparation logic with an enclosing AST lock.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Skips preparation when the AOT bit is already present, so calling it twice gives the
            // same state.
            if ((state_0_ & 0b1) != 0 /* is-active execute(int, byte) */) {
                return;
            }
            // Activates doI32 and then the AOT bit, giving state 0b11.
            this.state_0_ = state_0_ | 0b10 /* add-active doI32(int, byte) */;
            int state = state_0_;
            state = state | 0b1 /* add-active execute(int, byte) */;
            this.state_0_ = state;
            return;
        }

        // Clears both bits when the AOT bit is set; leaves a non-AOT state untouched.
        private void resetAOT_() {
            int state = state_0_;
            if ((state & 0b1) == 0 /* is-not-active execute(int, byte) */) {
                return;
            }
            this.state_0_ = 0;
        }

        // Factory returning the superclass type for this node.
        @NeverDefault
        public static LLVMAMD64SalNode.LLVMAMD64SallNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64SallNodeGen(left, right);
        }

    }
    /**
     * Long-width variant: left is read with executeI64, right again with executeI8, and the pair
     * is passed to the inherited doI64.
     */
    @GeneratedBy(LLVMAMD64SalNode.LLVMAMD64SalqNode.class)
    @SuppressWarnings({"javadoc", "unused", "cast", "hiding", "unchecked", "rawtypes", "static-method"})
    public static final class LLVMAMD64SalqNodeGen extends LLVMAMD64SalNode.LLVMAMD64SalqNode implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode left_;
        @Node.Child private LLVMExpressionNode right_;

        // Shares the scheme of the other three variants: 0b1 marks AOT preparation and 0b10 marks
        // doI64.
        private @CompilerDirectives.CompilationFinal int state_0_;

        private LLVMAMD64SalqNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left_ = left;
            this.right_ = right;
        }

        // Returns the long result boxed; otherwise identical to executeI64.
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_0_;
            long left_executeI64_value1;
            try {
                left_executeI64_value1 = left_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // A left value that is not a long still lets right run generically before
                // specialization decides.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object right_executeGeneric_value1 = right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), right_executeGeneric_value1);
            }
            byte right_executeI8_value1;
            try {
                right_executeI8_value1 = right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Left is already a primitive long here, and executeAndSpecialize boxes it again
                // for its instanceof checks.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(left_executeI64_value1, ex.getResult());
            }
            // From a prepared state, this first interpreted run resets it: 0b11 becomes 0, then
            // 0b10.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active execute(long, byte) */) {
                return executeAndSpecialize(left_executeI64_value1, right_executeI8_value1);
            }
            // Steady-state path after specialization or preparation.
            if ((state & 0b10) != 0 /* is-active doI64(long, byte) */) {
                return doI64(left_executeI64_value1, right_executeI8_value1);
            }
            // No doI64 bit is set yet, so the node deoptimizes before state_0_ changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(left_executeI64_value1, right_executeI8_value1);
        }

        // Typed long entry, used by parents that avoid boxing.
        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state = state_0_;
            long left_executeI64_value1;
            try {
                left_executeI64_value1 = left_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object right_executeGeneric_value1 = right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), right_executeGeneric_value1);
            }
            byte right_executeI8_value1;
            try {
                right_executeI8_value1 = right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(left_executeI64_value1, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active execute(long, byte) */) {
                return executeAndSpecialize(left_executeI64_value1, right_executeI8_value1);
            }
            if ((state & 0b10) != 0 /* is-active doI64(long, byte) */) {
                return doI64(left_executeI64_value1, right_executeI8_value1);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(left_executeI64_value1, right_executeI8_value1);
        }

        // Example: a Long left with a Byte right records 0b10 and returns doI64. A Long left with
        // a Short right passes the first test, fails the second and throws.
        private long executeAndSpecialize(Object left, Object right) {
            int state = state_0_;
            if ((state & 0b1) != 0 /* is-active execute(long, byte) */) {
                this.resetAOT_();
                state = state_0_;
            }
            if (left instanceof Long) {
                long leftValue_ = (long) left;
                if (right instanceof Byte) {
                    byte rightValue_ = (byte) right;
                    this.state_0_ = state = state | 0b10 /* add-active doI64(long, byte) */;
                    return doI64(leftValue_, rightValue_);
                }
            }
            // The exception lists both child nodes and the values that failed the type checks.
            throw new UnsupportedSpecializationException(this, new Node[] {left_, right_}, left, right);
        }

        /**
         * Executed by the AOT preparation logic with an enclosing AST lock.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // With an adoptable node, the caller must already hold the tree lock that getLock
            // returns.
            assert !isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_0_ & 0b1) != 0 /* is-active execute(long, byte) */) {
                return;
            }
            // The same two-step preset as the other variants, ending at 0b11.
            this.state_0_ = state_0_ | 0b10 /* add-active doI64(long, byte) */;
            int state = state_0_;
            state = state | 0b1 /* add-active execute(long, byte) */;
            this.state_0_ = state;
            return;
        }

        // Cleared state lets executeAndSpecialize rebuild the bits from zero after AOT mode.
        private void resetAOT_() {
            int state = state_0_;
            if ((state & 0b1) == 0 /* is-not-active execute(long, byte) */) {
                return;
            }
            this.state_0_ = 0;
        }

        // Entry point for creating this node; callers receive it as the superclass type.
        @NeverDefault
        public static LLVMAMD64SalNode.LLVMAMD64SalqNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64SalqNodeGen(left, right);
        }

    }
}
