/*
 * Four expression nodes each evaluate two child expressions, a signed integer of fixed width (8,
 * 16, 32 or 64 bits) and a boolean, and pass both to the inherited doI8, doI16, doI32 or doI64
 * method. They share one scheme: an int state field whose bit 0b10 marks the single specialization
 * as active and whose bit 0b1 marks it as pre-activated by prepareForAOT. The typed execute
 * methods read the children with typed calls and fall back to executeAndSpecialize when a child
 * yields the wrong type, the specialization is not yet active, or an ahead-of-time state must be
 * cleared. executeAndSpecialize sets the active bit or throws UnsupportedSpecializationException.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.bit;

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
 * Only holds the four node classes; the classes differ only in the operand type and in which typed
 * child method and do-method they call.
 */
@GeneratedBy(CountLeadingZeroesNode.class)
public final class CountLeadingZeroesNodeFactory {

    /**
     * Byte-width node: child0 is read with executeI8 and the result is produced by doI8.
     */
    @GeneratedBy(CountLeadingZeroesNode.CountLeadingZeroesI8Node.class)
    public static final class CountLeadingZeroesI8NodeGen extends CountLeadingZeroesNode.CountLeadingZeroesI8Node implements GenerateAOT.Provider {

        /**
         * Operand read as a byte; any other runtime type makes executeAndSpecialize throw.
         */
        @Child private LLVMExpressionNode child0;
        /**
         * Second operand, read as an i1 boolean.
         */
        @Child private LLVMExpressionNode child1;

        /**
         * Bit 0b1 means prepareForAOT pre-activated the node; bit 0b10 means doI8 is active; 0
         * means nothing has run yet. Compiled code treats the value as a constant, so every path
         * that changes it runs in the interpreter or after transferToInterpreterAndInvalidate.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private CountLeadingZeroesI8NodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0 = child0;
            this.child1 = child1;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // The field is copied once so all checks below test one consistent value.
            int state = this.state;
            byte child0Value_;
            try {
                // A non-byte result arrives as UnexpectedResultException carrying the boxed value,
                // which executeAndSpecialize then rejects.
                child0Value_ = this.child0.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // child1 is still evaluated after child0 fails, so both children run exactly once
                // and in the same order as on the normal path.
                Object child1Value_ = this.child1.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value_);
            }
            boolean child1Value_1;
            try {
                child1Value_1 = this.child1.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Here child0 already produced a byte, so only child1's boxed result is passed on.
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            // Only in the interpreter: a node that prepareForAOT marked (state 0b11) is routed
            // through executeAndSpecialize once, which resets it to 0 and then sets 0b10, so later
            // calls take the direct branch. Compiled code skips this test and keeps the
            // ahead-of-time state.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-initialized */) {
                return executeAndSpecialize(child0Value_, child1Value_1);
            }
            // Normal fast path once state has 0b10 set.
            if ((state & 0b10) != 0 /* is-active doI8(byte, boolean) */) {
                return doI8(child0Value_, child1Value_1);
            } else {
                // First execution (state 0): compiled code is discarded before state is written.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_1);
            }
        }

        /**
         * Same steps as executeGeneric, but the result stays an unboxed byte for callers that
         * expect one.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state = this.state;
            byte child0Value_;
            try {
                child0Value_ = this.child0.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object child1Value_ = this.child1.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value_);
            }
            boolean child1Value_1;
            try {
                child1Value_1 = this.child1.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-initialized */) {
                return executeAndSpecialize(child0Value_, child1Value_1);
            }
            if ((state & 0b10) != 0 /* is-active doI8(byte, boolean) */) {
                return doI8(child0Value_, child1Value_1);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_1);
            }
        }

        /**
         * Works on boxed values so it can take both typed reads and the results of
         * UnexpectedResultException. Example: state 0, arguments (Byte 5, Boolean true) sets state
         * to 2 and returns doI8(5, true).
         */
        private byte executeAndSpecialize(Object child0Value, Object child1Value) {
            int state = this.state;
            // A pre-activated node is cleared first so the state is rebuilt from the values
            // actually seen.
            if ((state & 0b1) != 0) {
                this.resetAOT();
                state = this.state;
            }
            // Both checks must pass; a Short or Integer operand is not widened or narrowed and
            // falls through to the exception.
            if (child0Value instanceof Byte) {
                byte child0Value_ = (byte) child0Value;
                if (child1Value instanceof Boolean) {
                    boolean child1Value_ = (boolean) child1Value;
                    state = state | 0b10 /* add-active doI8(byte, boolean) */;
                    this.state = state;
                    return doI8(child0Value_, child1Value_);
                }
            }
            // Reports both child nodes and both values so the failure names the offending operand.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0, this.child1}, child0Value, child1Value);
        }

        /**
         * Activates doI8 without running the node, so compiled code needs no later specialization.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // For an adoptable node the caller must hold the AST lock, because this writes state
            // outside normal execution.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Repeated calls are no-ops once bit 0b1 is set.
            if (((state) & 0b1) != 0 /* is-initialized */) {
                return;
            }

            // The active bit is set before the initialized bit, giving state 0b11.
            this.state |= 0b10;

            int state = this.state;
            state = state | 0b1 /* add-initialized */;
            this.state = state;
        }

        /**
         * Clears the whole state, active bit included, but only when bit 0b1 shows a prepareForAOT
         * call; a node specialized by execution keeps its bits.
         */
        private void resetAOT() {
            int state = this.state;
            if ((state & 0b1) == 0) {
                return;
            }
            this.state = 0;
        }

        /**
         * Only way to build the node, since the constructor is private; both children are stored
         * as given.
         */
        @NeverDefault
        public static CountLeadingZeroesNode.CountLeadingZeroesI8Node create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new CountLeadingZeroesI8NodeGen(child0, child1);
        }
    }

    /**
     * Short-width node; it reads child0 with executeI16 and calls doI16, with state bits as in the
     * byte-width node.
     */
    @GeneratedBy(CountLeadingZeroesNode.CountLeadingZeroesI16Node.class)
    public static final class CountLeadingZeroesI16NodeGen extends CountLeadingZeroesNode.CountLeadingZeroesI16Node implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode child0;
        @Child private LLVMExpressionNode child1;

        /**
         * 0b1 marks preparation by prepareForAOT and 0b10 marks doI16 as active.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private CountLeadingZeroesI16NodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0 = child0;
            this.child1 = child1;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state;
            short child0Value_;
            try {
                child0Value_ = this.child0.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // A wrong-typed child0 still lets child1 be evaluated before specializing, so side
                // effects keep their order.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object child1Value_ = this.child1.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value_);
            }
            boolean child1Value_1;
            try {
                child1Value_1 = this.child1.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            // Interpreter-only reset of the ahead-of-time state, after which state becomes 0b10.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-initialized */) {
                return executeAndSpecialize(child0Value_, child1Value_1);
            }
            if ((state & 0b10) != 0 /* is-active doI16(short, boolean) */) {
                return doI16(child0Value_, child1Value_1);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_1);
            }
        }

        /**
         * Returns an unboxed short; otherwise follows executeGeneric.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state = this.state;
            short child0Value_;
            try {
                child0Value_ = this.child0.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object child1Value_ = this.child1.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value_);
            }
            boolean child1Value_1;
            try {
                child1Value_1 = this.child1.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-initialized */) {
                return executeAndSpecialize(child0Value_, child1Value_1);
            }
            if ((state & 0b10) != 0 /* is-active doI16(short, boolean) */) {
                return doI16(child0Value_, child1Value_1);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_1);
            }
        }

        /**
         * Sets 0b10 only when child0 is a Short and child1 a Boolean; any other pair throws.
         */
        private short executeAndSpecialize(Object child0Value, Object child1Value) {
            int state = this.state;
            if ((state & 0b1) != 0) {
                this.resetAOT();
                state = this.state;
            }
            if (child0Value instanceof Short) {
                short child0Value_ = (short) child0Value;
                if (child1Value instanceof Boolean) {
                    boolean child1Value_ = (boolean) child1Value;
                    state = state | 0b10 /* add-active doI16(short, boolean) */;
                    this.state = state;
                    return doI16(child0Value_, child1Value_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0, this.child1}, child0Value, child1Value);
        }

        /**
         * Leaves state at 0b11; a later interpreted call resets it to 0b10.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if (((state) & 0b1) != 0 /* is-initialized */) {
                return;
            }

            this.state |= 0b10;

            int state = this.state;
            state = state | 0b1 /* add-initialized */;
            this.state = state;
        }

        /**
         * Resets to 0 only when bit 0b1 is set.
         */
        private void resetAOT() {
            int state = this.state;
            if ((state & 0b1) == 0) {
                return;
            }
            this.state = 0;
        }

        @NeverDefault
        public static CountLeadingZeroesNode.CountLeadingZeroesI16Node create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new CountLeadingZeroesI16NodeGen(child0, child1);
        }
    }

    /**
     * Int-width node; it reads child0 with executeI32 and calls doI32, with the same state layout
     * as the byte-width node.
     */
    @GeneratedBy(CountLeadingZeroesNode.CountLeadingZeroesI32Node.class)
    public static final class CountLeadingZeroesI32NodeGen extends CountLeadingZeroesNode.CountLeadingZeroesI32Node implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode child0;
        @Child private LLVMExpressionNode child1;

        /**
         * 0b1 marks preparation by prepareForAOT and 0b10 marks doI32 as active.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private CountLeadingZeroesI32NodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0 = child0;
            this.child1 = child1;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state;
            int child0Value_;
            try {
                child0Value_ = this.child0.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object child1Value_ = this.child1.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value_);
            }
            boolean child1Value_1;
            try {
                child1Value_1 = this.child1.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            // In the interpreter, state 0b11 becomes 0b10 through executeAndSpecialize before
            // doI32 runs.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-initialized */) {
                return executeAndSpecialize(child0Value_, child1Value_1);
            }
            if ((state & 0b10) != 0 /* is-active doI32(int, boolean) */) {
                return doI32(child0Value_, child1Value_1);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_1);
            }
        }

        /**
         * Returns an unboxed int; otherwise identical to executeGeneric.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state = this.state;
            int child0Value_;
            try {
                child0Value_ = this.child0.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object child1Value_ = this.child1.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value_);
            }
            boolean child1Value_1;
            try {
                child1Value_1 = this.child1.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-initialized */) {
                return executeAndSpecialize(child0Value_, child1Value_1);
            }
            if ((state & 0b10) != 0 /* is-active doI32(int, boolean) */) {
                return doI32(child0Value_, child1Value_1);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_1);
            }
        }

        /**
         * Example: state 3 after prepareForAOT, arguments (Integer 1, Boolean false): resetAOT
         * makes state 0, then it becomes 2 and doI32(1, false) is returned.
         */
        private int executeAndSpecialize(Object child0Value, Object child1Value) {
            int state = this.state;
            if ((state & 0b1) != 0) {
                this.resetAOT();
                state = this.state;
            }
            // Requires an Integer exactly; a Long from child0 is not narrowed.
            if (child0Value instanceof Integer) {
                int child0Value_ = (int) child0Value;
                if (child1Value instanceof Boolean) {
                    boolean child1Value_ = (boolean) child1Value;
                    state = state | 0b10 /* add-active doI32(int, boolean) */;
                    this.state = state;
                    return doI32(child0Value_, child1Value_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0, this.child1}, child0Value, child1Value);
        }

        /**
         * Same as the other widths: a no-op if already prepared, otherwise state becomes 0b11.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if (((state) & 0b1) != 0 /* is-initialized */) {
                return;
            }

            this.state |= 0b10;

            int state = this.state;
            state = state | 0b1 /* add-initialized */;
            this.state = state;
        }

        /**
         * State written by execution alone (0b10) is left untouched.
         */
        private void resetAOT() {
            int state = this.state;
            if ((state & 0b1) == 0) {
                return;
            }
            this.state = 0;
        }

        @NeverDefault
        public static CountLeadingZeroesNode.CountLeadingZeroesI32Node create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new CountLeadingZeroesI32NodeGen(child0, child1);
        }
    }

    /**
     * Long-width node; it reads child0 with executeI64 and calls doI64, with the same state layout
     * as the byte-width node.
     */
    @GeneratedBy(CountLeadingZeroesNode.CountLeadingZeroesI64Node.class)
    public static final class CountLeadingZeroesI64NodeGen extends CountLeadingZeroesNode.CountLeadingZeroesI64Node implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode child0;
        @Child private LLVMExpressionNode child1;

        /**
         * 0b1 marks preparation by prepareForAOT and 0b10 marks doI64 as active.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private CountLeadingZeroesI64NodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0 = child0;
            this.child1 = child1;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state;
            long child0Value_;
            try {
                child0Value_ = this.child0.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // Deoptimizes before evaluating child1 generically and specializing on the boxed
                // values.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object child1Value_ = this.child1.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value_);
            }
            boolean child1Value_1;
            try {
                child1Value_1 = this.child1.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            // Routes an ahead-of-time prepared node through executeAndSpecialize so the
            // interpreter clears bit 0b1.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-initialized */) {
                return executeAndSpecialize(child0Value_, child1Value_1);
            }
            if ((state & 0b10) != 0 /* is-active doI64(long, boolean) */) {
                return doI64(child0Value_, child1Value_1);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_1);
            }
        }

        /**
         * Returns an unboxed long; otherwise the same path as executeGeneric.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state = this.state;
            long child0Value_;
            try {
                child0Value_ = this.child0.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object child1Value_ = this.child1.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value_);
            }
            boolean child1Value_1;
            try {
                child1Value_1 = this.child1.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-initialized */) {
                return executeAndSpecialize(child0Value_, child1Value_1);
            }
            if ((state & 0b10) != 0 /* is-active doI64(long, boolean) */) {
                return doI64(child0Value_, child1Value_1);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_1);
            }
        }

        /**
         * Throws unless child0 is a Long and child1 a Boolean; on success it leaves state at 0b10
         * and returns doI64's result.
         */
        private long executeAndSpecialize(Object child0Value, Object child1Value) {
            int state = this.state;
            if ((state & 0b1) != 0) {
                this.resetAOT();
                state = this.state;
            }
            if (child0Value instanceof Long) {
                long child0Value_ = (long) child0Value;
                if (child1Value instanceof Boolean) {
                    boolean child1Value_ = (boolean) child1Value;
                    state = state | 0b10 /* add-active doI64(long, boolean) */;
                    this.state = state;
                    return doI64(child0Value_, child1Value_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0, this.child1}, child0Value, child1Value);
        }

        /**
         * Pre-activates doI64 under the AST lock assertion, leaving state at 0b11.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if (((state) & 0b1) != 0 /* is-initialized */) {
                return;
            }

            this.state |= 0b10;

            int state = this.state;
            state = state | 0b1 /* add-initialized */;
            this.state = state;
        }

        /**
         * Resets to 0 only when bit 0b1 is set.
         */
        private void resetAOT() {
            int state = this.state;
            if ((state & 0b1) == 0) {
                return;
            }
            this.state = 0;
        }

        /**
         * Private construction is routed through this factory method, which stores both children
         * as given.
         */
        @NeverDefault
        public static CountLeadingZeroesNode.CountLeadingZeroesI64Node create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new CountLeadingZeroesI64NodeGen(child0, child1);
        }
    }
}
