/*
 * Eight Truffle expression nodes, each of which reads one to three boolean child values and passes
 * them to an inherited doI8 method, returning its byte result. Each class keeps one int state_0_:
 * bit 0 marks AOT preparation and bit 1 marks the boolean doI8 path as active. Execution evaluates
 * the children left to right with executeI1. If any child yields a non-boolean, the remaining
 * children are evaluated generically and all values go to executeAndSpecialize, which either
 * activates the boolean path or throws UnsupportedSpecializationException. prepareForAOT sets both
 * bits ahead of time, and the first interpreted run afterwards clears them through resetAOT_ and
 * sets bit 1 again.
 */
package com.oracle.truffle.llvm.runtime.nodes.asm;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds no fields of its own and serves as a namespace: callers reach each node through the static
 * create method of a nested class, whose declared return type is the abstract parent node.
 */
@GeneratedBy(LLVMAMD64GetFlagNodes.class)
public final class LLVMAMD64GetFlagNodesFactory {

    /**
     * Single-child node that evaluates value_ as a boolean and returns the byte from the inherited
     * doI8(boolean). It specializes on its first boolean input, moving state_0_ from 0 to 0b10,
     * and getCost reports that change.
     */
    @GeneratedBy(LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagNode.class)
    public static final class LLVMAMD64GetFlagNodeGen extends LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode value_;

        @CompilerDirectives.CompilationFinal private int state_0_;

        /**
         * Private, so the static create method below is the entry point from outside. The child is
         * stored as given and is not checked for null.
         */
        private LLVMAMD64GetFlagNodeGen(LLVMExpressionNode value) {
            this.value_ = value;
        }

        /**
         * Runs the same steps as executeI8. The byte from doI8 or executeAndSpecialize is
         * autoboxed into a Byte for callers that need an Object.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Reads the compilation-final state once, so every check in this execution sees the
            // same bits even if executeAndSpecialize updates the field.
            int state_0 = state_0_;
            boolean valueValue_;
            try {
                // Asks the child for a boolean directly. A child that produces something else
                // throws UnexpectedResultException, which carries its real value.
                valueValue_ = value_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // The real value goes to executeAndSpecialize. That method still succeeds if the
                // value is a Boolean and otherwise throws UnsupportedSpecializationException
                // naming value_.
                return executeAndSpecialize(ex.getResult());
            }
            // After prepareForAOT the state is 0b11. In the interpreter, the first run takes
            // executeAndSpecialize, which clears the AOT bit and re-sets bit 1, leaving 0b10.
            // Compiled code skips this test because inInterpreter is false there, and falls to the
            // bit 1 check, which 0b11 also passes.
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1) != 0 /* is-state AOT-prepared */)) {
                return executeAndSpecialize(valueValue_);
            }
            // Fast path once specialized: the child gave a boolean, and doI8 handles it with no
            // further checks.
            if ((state_0 & 0b10) != 0 /* is-active doI8(boolean) */) {
                return doI8(valueValue_);
            }
            // Reached only with bit 1 clear, for example on the very first run from state 0.
            // Compiled code that assumed this state is discarded before executeAndSpecialize
            // writes the field.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(valueValue_);
        }

        /**
         * Primitive entry point that returns the byte without boxing. It follows exactly the steps
         * of executeGeneric above, so a change to one must be mirrored in the other.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state_0 = state_0_;
            boolean valueValue_;
            try {
                valueValue_ = value_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1) != 0 /* is-state AOT-prepared */)) {
                return executeAndSpecialize(valueValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI8(boolean) */) {
                return doI8(valueValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(valueValue_);
        }

        /**
         * Slow path that chooses the specialization from values already computed and then runs
         * doI8 itself, so the child is not evaluated twice. Trace from an AOT-prepared node: the
         * state starts at 0b11 and resetAOT_ gives 0b00. A Boolean input then sets 0b10 and doI8
         * runs; a non-Boolean input throws and leaves 0b00.
         */
        private byte executeAndSpecialize(Object valueValue) {
            // Dropping the AOT bit first stops the interpreter from taking this slow path on later
            // runs. It must happen before state_0 is read on the next line, so that the cleared
            // value is the base for the new bit.
            if ((state_0_ & 0b1) != 0) {
                resetAOT_();
            }
            int state_0 = state_0_;
            // Only Boolean values are accepted. Null and any other boxed type fail this test and
            // fall through to the exception.
            if (valueValue instanceof Boolean) {
                boolean valueValue_ = (boolean) valueValue;
                // Sets bit 1 while keeping the other bits. Only resetAOT_ clears it again.
                state_0_ = state_0 | 0b10 /* add-active doI8(boolean) */;
                return doI8(valueValue_);
            }
            // Reports this node, its child and the rejected value. This branch changes no state
            // bits beyond the AOT reset above.
            throw new UnsupportedSpecializationException(this, new Node[] {this.value_}, valueValue);
        }

        /**
         * Reports UNINITIALIZED until bit 1 is set and MONOMORPHIC afterwards. The AOT bit alone
         * is not tested, but prepareForAOT sets bit 1 too, so a prepared node reads as
         * MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b10) == 0 /* is-not doI8(boolean) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Sets both low bits, so the boolean doI8 path is active before any execution. The
         * language and root arguments are not used here.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Callers must hold the AST lock while the node is adoptable. The cast relies on
            // getLock returning a ReentrantLock, which isHeldByCurrentThread needs.
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            // Already prepared: returning here makes repeated calls idempotent.
            if ((state_0 & 0b1) != 0) {
                return;
            }
            // Clears bits 0 and 1, then sets both: from 0 or from 0b10 the result is 0b11. Higher
            // bits survive the 0xfffffffc mask.
            state_0_ = state_0 = (state_0 & 0xfffffffc) | 0b11;
        }

        /**
         * Undoes prepareForAOT. When bit 0 is set it clears both low bits, including bit 1, so the
         * caller must re-add bit 1 itself, as executeAndSpecialize does for a Boolean input.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            // A node that was never prepared has nothing to undo, so its specialization bit stays
            // untouched.
            if ((state_0 & 0b1) == 0) {
                return;
            }
            state_0_ = (state_0 & 0xfffffffc);
        }

        /**
         * Builds the node. The declared return type is the abstract parent, so callers do not
         * depend on this concrete class.
         */
        public static LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagNode create(LLVMExpressionNode value) {
            return new LLVMAMD64GetFlagNodeGen(value);
        }

    }

    /**
     * Single-child node with the same state handling as LLVMAMD64GetFlagNodeGen. Only the
     * inherited doI8(boolean) it calls differs, and that result is returned unchanged as a byte.
     */
    @GeneratedBy(LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagNegNode.class)
    public static final class LLVMAMD64GetFlagNegNodeGen extends LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagNegNode implements GenerateAOT.Provider {

        /**
         * Sole operand, adopted as a child and read once per execution.
         */
        @Child private LLVMExpressionNode value_;

        /**
         * Same layout as the state field of LLVMAMD64GetFlagNodeGen: bit 0 for AOT preparation,
         * bit 1 for the active boolean path.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMAMD64GetFlagNegNodeGen(LLVMExpressionNode value) {
            this.value_ = value;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            boolean valueValue_;
            try {
                // A non-boolean from the child abandons the typed path here. There are no further
                // children, so its value goes straight to executeAndSpecialize.
                valueValue_ = value_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            // Interpreter-only detour that lets an AOT-prepared node drop its preparation bit on
            // its first interpreted run.
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1) != 0 /* is-state AOT-prepared */)) {
                return executeAndSpecialize(valueValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI8(boolean) */) {
                return doI8(valueValue_);
            }
            // Invalidation comes before the state change, so no compiled code keeps running with
            // the old, constant-folded state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(valueValue_);
        }

        /**
         * Byte-returning twin of executeGeneric above, with identical control flow.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state_0 = state_0_;
            boolean valueValue_;
            try {
                valueValue_ = value_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1) != 0 /* is-state AOT-prepared */)) {
                return executeAndSpecialize(valueValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI8(boolean) */) {
                return doI8(valueValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(valueValue_);
        }

        /**
         * Starting from state 0b11 this ends at 0b10 after a Boolean input; starting from state 0
         * it also ends at 0b10.
         */
        private byte executeAndSpecialize(Object valueValue) {
            if ((state_0_ & 0b1) != 0) {
                resetAOT_();
            }
            int state_0 = state_0_;
            if (valueValue instanceof Boolean) {
                boolean valueValue_ = (boolean) valueValue;
                // Specializing requires only that the value be a Boolean; no other input type has
                // a path in this node.
                state_0_ = state_0 | 0b10 /* add-active doI8(boolean) */;
                return doI8(valueValue_);
            }
            // Thrown for a null or non-Boolean input, carrying the child node for error reporting.
            throw new UnsupportedSpecializationException(this, new Node[] {this.value_}, valueValue);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            // A node that has specialized reports MONOMORPHIC, since it has only one
            // specialization.
            if ((state_0 & 0b10) == 0 /* is-not doI8(boolean) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0) {
                return;
            }
            // Forces the state to 0b11, so compiled code can enter doI8 directly without a first
            // interpreted run.
            state_0_ = state_0 = (state_0 & 0xfffffffc) | 0b11;
        }

        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            // Clears both low bits; the mask keeps any bits above bit 1.
            state_0_ = (state_0 & 0xfffffffc);
        }

        /**
         * Outside entry point for building this node, since the constructor is private.
         */
        public static LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagNegNode create(LLVMExpressionNode value) {
            return new LLVMAMD64GetFlagNegNodeGen(value);
        }

    }

    /**
     * Two-operand node: both children are read as booleans, left to right, and passed to the
     * inherited doI8(boolean, boolean). State handling matches the single-child nodes. The extra
     * work is keeping the evaluation order and count intact when a child fails its boolean read.
     */
    @GeneratedBy(LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagOrNode.class)
    public static final class LLVMAMD64GetFlagOrNodeGen extends LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagOrNode implements GenerateAOT.Provider {

        /**
         * First operand, evaluated before value2_ on every path.
         */
        @Child private LLVMExpressionNode value1_;
        /**
         * Second operand. It is evaluated even when value1_ fails, so each child runs once per
         * execution.
         */
        @Child private LLVMExpressionNode value2_;

        /**
         * Bit 0 marks AOT preparation and bit 1 marks the active doI8(boolean, boolean) path.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMAMD64GetFlagOrNodeGen(LLVMExpressionNode value1, LLVMExpressionNode value2) {
            this.value1_ = value1;
            this.value2_ = value2;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            boolean value1Value_;
            try {
                // Typed read of the first operand; a failure jumps to the catch below before
                // value2_ is touched.
                value1Value_ = value1_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // value2_ still has to run, so it is evaluated generically rather than skipped.
                // This keeps its side effects and order the same as on the fast path.
                Object value2Value = value2_.executeGeneric(frameValue);
                // Both raw values are handed over; executeAndSpecialize succeeds only if both are
                // Boolean.
                return executeAndSpecialize(ex.getResult(), value2Value);
            }
            boolean value2Value_;
            try {
                value2Value_ = value2_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // value1Value_ is autoboxed to a Boolean, so only the second value decides whether
                // specialization succeeds.
                return executeAndSpecialize(value1Value_, ex.getResult());
            }
            // As in the single-child nodes, an AOT-prepared node takes the slow path once in the
            // interpreter to shed bit 0.
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1) != 0 /* is-state AOT-prepared */)) {
                return executeAndSpecialize(value1Value_, value2Value_);
            }
            // Specialized fast path, with both operands already unboxed.
            if ((state_0 & 0b10) != 0 /* is-active doI8(boolean, boolean) */) {
                return doI8(value1Value_, value2Value_);
            }
            // A first run from state 0 ends here, after compiled code that relied on the old state
            // is discarded.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value1Value_, value2Value_);
        }

        /**
         * Byte-returning twin of executeGeneric. Any change to the evaluation order must be made
         * in both methods.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state_0 = state_0_;
            boolean value1Value_;
            try {
                value1Value_ = value1_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                Object value2Value = value2_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), value2Value);
            }
            boolean value2Value_;
            try {
                value2Value_ = value2_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(value1Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1) != 0 /* is-state AOT-prepared */)) {
                return executeAndSpecialize(value1Value_, value2Value_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI8(boolean, boolean) */) {
                return doI8(value1Value_, value2Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value1Value_, value2Value_);
        }

        /**
         * Checks the first value, then the second; both must be Boolean before bit 1 is set.
         * Example: (true, Boolean.FALSE) specializes and calls doI8(true, false), while (true, 1)
         * throws.
         */
        private byte executeAndSpecialize(Object value1Value, Object value2Value) {
            if ((state_0_ & 0b1) != 0) {
                resetAOT_();
            }
            int state_0 = state_0_;
            if (value1Value instanceof Boolean) {
                boolean value1Value_ = (boolean) value1Value;
                if (value2Value instanceof Boolean) {
                    boolean value2Value_ = (boolean) value2Value;
                    // Bit 1 is set only after both type checks pass, so a failed check never
                    // leaves a half-specialized state.
                    state_0_ = state_0 | 0b10 /* add-active doI8(boolean, boolean) */;
                    return doI8(value1Value_, value2Value_);
                }
            }
            // Lists both child nodes and both raw values, including one that may have been a valid
            // Boolean.
            throw new UnsupportedSpecializationException(this, new Node[] {this.value1_, this.value2_}, value1Value, value2Value);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            // doI8(boolean, boolean) is the only specialization, so its single bit decides between
            // UNINITIALIZED and MONOMORPHIC.
            if ((state_0 & 0b10) == 0 /* is-not doI8(boolean, boolean) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0) {
                return;
            }
            // Activates the two-boolean path in advance; from state 0 the result is 0b11.
            state_0_ = state_0 = (state_0 & 0xfffffffc) | 0b11;
        }

        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            // Clears both low bits. executeAndSpecialize restores bit 1 on its next successful
            // Boolean check.
            state_0_ = (state_0 & 0xfffffffc);
        }

        /**
         * Operands are stored in order, and value1 is evaluated first on every path.
         */
        public static LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagOrNode create(LLVMExpressionNode value1, LLVMExpressionNode value2) {
            return new LLVMAMD64GetFlagOrNodeGen(value1, value2);
        }

    }

    /**
     * Two-operand node with the same structure as LLVMAMD64GetFlagOrNodeGen. It differs only in
     * which inherited doI8(boolean, boolean) it invokes.
     */
    @GeneratedBy(LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagNorNode.class)
    public static final class LLVMAMD64GetFlagNorNodeGen extends LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagNorNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode value1_;
        @Child private LLVMExpressionNode value2_;

        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMAMD64GetFlagNorNodeGen(LLVMExpressionNode value1, LLVMExpressionNode value2) {
            this.value1_ = value1;
            this.value2_ = value2;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            boolean value1Value_;
            try {
                value1Value_ = value1_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // Evaluates value2_ once, even after value1_ fails its boolean read, so both
                // operands run in order.
                Object value2Value = value2_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), value2Value);
            }
            boolean value2Value_;
            try {
                value2Value_ = value2_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // The second read failed. The first value, already read, is boxed, and both values
                // go to the slow path.
                return executeAndSpecialize(value1Value_, ex.getResult());
            }
            // Interpreter detour for a node that still carries the AOT bit.
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1) != 0 /* is-state AOT-prepared */)) {
                return executeAndSpecialize(value1Value_, value2Value_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI8(boolean, boolean) */) {
                return doI8(value1Value_, value2Value_);
            }
            // Invalidates compiled code before executeAndSpecialize writes the state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value1Value_, value2Value_);
        }

        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state_0 = state_0_;
            boolean value1Value_;
            try {
                value1Value_ = value1_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                Object value2Value = value2_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), value2Value);
            }
            boolean value2Value_;
            try {
                value2Value_ = value2_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(value1Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1) != 0 /* is-state AOT-prepared */)) {
                return executeAndSpecialize(value1Value_, value2Value_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI8(boolean, boolean) */) {
                return doI8(value1Value_, value2Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value1Value_, value2Value_);
        }

        /**
         * Sets bit 1 only for two Boolean inputs, and runs doI8 on them in the same call.
         */
        private byte executeAndSpecialize(Object value1Value, Object value2Value) {
            if ((state_0_ & 0b1) != 0) {
                resetAOT_();
            }
            int state_0 = state_0_;
            if (value1Value instanceof Boolean) {
                boolean value1Value_ = (boolean) value1Value;
                if (value2Value instanceof Boolean) {
                    boolean value2Value_ = (boolean) value2Value;
                    state_0_ = state_0 | 0b10 /* add-active doI8(boolean, boolean) */;
                    return doI8(value1Value_, value2Value_);
                }
            }
            // A null or non-Boolean input in either position ends here.
            throw new UnsupportedSpecializationException(this, new Node[] {this.value1_, this.value2_}, value1Value, value2Value);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            // Bit 1 is the only specialization bit tested, so the cost flips once and stays
            // MONOMORPHIC until resetAOT_ clears it.
            if ((state_0 & 0b10) == 0 /* is-not doI8(boolean, boolean) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0) {
                return;
            }
            // Sets the state to 0b11 while preserving higher bits.
            state_0_ = state_0 = (state_0 & 0xfffffffc) | 0b11;
        }

        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            // Clears the AOT bit together with bit 1.
            state_0_ = (state_0 & 0xfffffffc);
        }

        /**
         * Entry point that takes the operands in evaluation order.
         */
        public static LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagNorNode create(LLVMExpressionNode value1, LLVMExpressionNode value2) {
            return new LLVMAMD64GetFlagNorNodeGen(value1, value2);
        }

    }

    /**
     * Two-operand node built like LLVMAMD64GetFlagOrNodeGen, passing both boolean operands to its
     * own inherited doI8(boolean, boolean).
     */
    @GeneratedBy(LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagAndNode.class)
    public static final class LLVMAMD64GetFlagAndNodeGen extends LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagAndNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode value1_;
        @Child private LLVMExpressionNode value2_;

        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMAMD64GetFlagAndNodeGen(LLVMExpressionNode value1, LLVMExpressionNode value2) {
            this.value1_ = value1;
            this.value2_ = value2;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            boolean value1Value_;
            try {
                value1Value_ = value1_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // Evaluates the second operand generically, so both operands still run in order
                // before specializing.
                Object value2Value = value2_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), value2Value);
            }
            boolean value2Value_;
            try {
                value2Value_ = value2_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // Only the second operand failed; the first value is reused, not recomputed.
                return executeAndSpecialize(value1Value_, ex.getResult());
            }
            // Runs in the interpreter only, sending an AOT-prepared node through the slow path
            // once.
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1) != 0 /* is-state AOT-prepared */)) {
                return executeAndSpecialize(value1Value_, value2Value_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI8(boolean, boolean) */) {
                return doI8(value1Value_, value2Value_);
            }
            // Invalidation must come before the state change made in executeAndSpecialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value1Value_, value2Value_);
        }

        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state_0 = state_0_;
            boolean value1Value_;
            try {
                value1Value_ = value1_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                Object value2Value = value2_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), value2Value);
            }
            boolean value2Value_;
            try {
                value2Value_ = value2_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(value1Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1) != 0 /* is-state AOT-prepared */)) {
                return executeAndSpecialize(value1Value_, value2Value_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI8(boolean, boolean) */) {
                return doI8(value1Value_, value2Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value1Value_, value2Value_);
        }

        /**
         * Trace from state 0: inputs (false, true) set the state to 0b10 and return doI8(false,
         * true). Later executions then go straight to the fast path.
         */
        private byte executeAndSpecialize(Object value1Value, Object value2Value) {
            if ((state_0_ & 0b1) != 0) {
                resetAOT_();
            }
            int state_0 = state_0_;
            if (value1Value instanceof Boolean) {
                boolean value1Value_ = (boolean) value1Value;
                if (value2Value instanceof Boolean) {
                    boolean value2Value_ = (boolean) value2Value;
                    state_0_ = state_0 | 0b10 /* add-active doI8(boolean, boolean) */;
                    return doI8(value1Value_, value2Value_);
                }
            }
            // Reached when either value is null or not a Boolean.
            throw new UnsupportedSpecializationException(this, new Node[] {this.value1_, this.value2_}, value1Value, value2Value);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b10) == 0 /* is-not doI8(boolean, boolean) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The AST lock must be held while the node is adoptable.
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0) {
                return;
            }
            // From 0 or 0b10 this yields 0b11.
            state_0_ = state_0 = (state_0 & 0xfffffffc) | 0b11;
        }

        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            // Leaves bits above bit 1 untouched.
            state_0_ = (state_0 & 0xfffffffc);
        }

        /**
         * Entry point that takes both operands.
         */
        public static LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagAndNode create(LLVMExpressionNode value1, LLVMExpressionNode value2) {
            return new LLVMAMD64GetFlagAndNodeGen(value1, value2);
        }

    }

    /**
     * Two-operand node with the same structure as LLVMAMD64GetFlagOrNodeGen. Only its inherited
     * doI8(boolean, boolean) differs.
     */
    @GeneratedBy(LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagEqualNode.class)
    public static final class LLVMAMD64GetFlagEqualNodeGen extends LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagEqualNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode value1_;
        @Child private LLVMExpressionNode value2_;

        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMAMD64GetFlagEqualNodeGen(LLVMExpressionNode value1, LLVMExpressionNode value2) {
            this.value1_ = value1;
            this.value2_ = value2;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            boolean value1Value_;
            try {
                value1Value_ = value1_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // Keeps value2_ evaluated even though value1_ did not produce a boolean.
                Object value2Value = value2_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), value2Value);
            }
            boolean value2Value_;
            try {
                value2Value_ = value2_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // The first operand was read as a boolean and is boxed here for the slow path.
                return executeAndSpecialize(value1Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1) != 0 /* is-state AOT-prepared */)) {
                return executeAndSpecialize(value1Value_, value2Value_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI8(boolean, boolean) */) {
                return doI8(value1Value_, value2Value_);
            }
            // The state changes only after compiled code has been invalidated.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value1Value_, value2Value_);
        }

        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state_0 = state_0_;
            boolean value1Value_;
            try {
                value1Value_ = value1_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                Object value2Value = value2_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), value2Value);
            }
            boolean value2Value_;
            try {
                value2Value_ = value2_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(value1Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1) != 0 /* is-state AOT-prepared */)) {
                return executeAndSpecialize(value1Value_, value2Value_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI8(boolean, boolean) */) {
                return doI8(value1Value_, value2Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value1Value_, value2Value_);
        }

        /**
         * Unboxes both values after checking them, then records bit 1 and calls doI8.
         */
        private byte executeAndSpecialize(Object value1Value, Object value2Value) {
            if ((state_0_ & 0b1) != 0) {
                resetAOT_();
            }
            int state_0 = state_0_;
            if (value1Value instanceof Boolean) {
                boolean value1Value_ = (boolean) value1Value;
                if (value2Value instanceof Boolean) {
                    boolean value2Value_ = (boolean) value2Value;
                    state_0_ = state_0 | 0b10 /* add-active doI8(boolean, boolean) */;
                    return doI8(value1Value_, value2Value_);
                }
            }
            // Carries both children and both values for error reporting.
            throw new UnsupportedSpecializationException(this, new Node[] {this.value1_, this.value2_}, value1Value, value2Value);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            // MONOMORPHIC once bit 1 is set, whether by specialization or by prepareForAOT.
            if ((state_0 & 0b10) == 0 /* is-not doI8(boolean, boolean) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0) {
                return;
            }
            // Enables the boolean path and marks AOT preparation in one write.
            state_0_ = state_0 = (state_0 & 0xfffffffc) | 0b11;
        }

        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            // The interpreter calls this through executeAndSpecialize on its first run after
            // preparation.
            state_0_ = (state_0 & 0xfffffffc);
        }

        /**
         * Entry point with operands in evaluation order.
         */
        public static LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagEqualNode create(LLVMExpressionNode value1, LLVMExpressionNode value2) {
            return new LLVMAMD64GetFlagEqualNodeGen(value1, value2);
        }

    }

    /**
     * Two-operand node with the same structure as LLVMAMD64GetFlagOrNodeGen, calling its own
     * inherited doI8(boolean, boolean).
     */
    @GeneratedBy(LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagXorNode.class)
    public static final class LLVMAMD64GetFlagXorNodeGen extends LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagXorNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode value1_;
        @Child private LLVMExpressionNode value2_;

        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMAMD64GetFlagXorNodeGen(LLVMExpressionNode value1, LLVMExpressionNode value2) {
            this.value1_ = value1;
            this.value2_ = value2;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            boolean value1Value_;
            try {
                value1Value_ = value1_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // value2_ runs generically here, so both operands are evaluated exactly once.
                Object value2Value = value2_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), value2Value);
            }
            boolean value2Value_;
            try {
                value2Value_ = value2_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // Only the second read failed; the boxed first value accompanies it.
                return executeAndSpecialize(value1Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1) != 0 /* is-state AOT-prepared */)) {
                return executeAndSpecialize(value1Value_, value2Value_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI8(boolean, boolean) */) {
                return doI8(value1Value_, value2Value_);
            }
            // Invalidate, then specialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value1Value_, value2Value_);
        }

        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state_0 = state_0_;
            boolean value1Value_;
            try {
                value1Value_ = value1_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                Object value2Value = value2_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), value2Value);
            }
            boolean value2Value_;
            try {
                value2Value_ = value2_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(value1Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1) != 0 /* is-state AOT-prepared */)) {
                return executeAndSpecialize(value1Value_, value2Value_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI8(boolean, boolean) */) {
                return doI8(value1Value_, value2Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value1Value_, value2Value_);
        }

        /**
         * The type checks run in operand order, and bit 1 is set only when both pass.
         */
        private byte executeAndSpecialize(Object value1Value, Object value2Value) {
            if ((state_0_ & 0b1) != 0) {
                resetAOT_();
            }
            int state_0 = state_0_;
            if (value1Value instanceof Boolean) {
                boolean value1Value_ = (boolean) value1Value;
                if (value2Value instanceof Boolean) {
                    boolean value2Value_ = (boolean) value2Value;
                    state_0_ = state_0 | 0b10 /* add-active doI8(boolean, boolean) */;
                    return doI8(value1Value_, value2Value_);
                }
            }
            // Either value being null or not a Boolean lands here.
            throw new UnsupportedSpecializationException(this, new Node[] {this.value1_, this.value2_}, value1Value, value2Value);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b10) == 0 /* is-not doI8(boolean, boolean) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0) {
                return;
            }
            // Leaves the node prepared and specialized as 0b11.
            state_0_ = state_0 = (state_0 & 0xfffffffc) | 0b11;
        }

        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            // Clears both low bits on a prepared node; a node without bit 0 is left as it is.
            state_0_ = (state_0 & 0xfffffffc);
        }

        /**
         * Entry point with operands in evaluation order.
         */
        public static LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagXorNode create(LLVMExpressionNode value1, LLVMExpressionNode value2) {
            return new LLVMAMD64GetFlagXorNodeGen(value1, value2);
        }

    }

    /**
     * Three-operand node that reads zf_, sf_ and of_ as booleans in that order and passes them to
     * the inherited doI8(boolean, boolean, boolean). The state bits behave as in the other nodes.
     * The catch blocks grow because every operand after a failed read must still be evaluated.
     */
    @GeneratedBy(LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagGNode.class)
    public static final class LLVMAMD64GetFlagGNodeGen extends LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagGNode implements GenerateAOT.Provider {

        /**
         * First of the three operands, evaluated first on every path.
         */
        @Child private LLVMExpressionNode zf_;
        /**
         * Second operand, evaluated after zf_ whether or not zf_ produced a boolean.
         */
        @Child private LLVMExpressionNode sf_;
        /**
         * Last operand, evaluated once on every path, either typed or generically.
         */
        @Child private LLVMExpressionNode of_;

        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMAMD64GetFlagGNodeGen(LLVMExpressionNode zf, LLVMExpressionNode sf, LLVMExpressionNode of) {
            this.zf_ = zf;
            this.sf_ = sf;
            this.of_ = of;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            boolean zfValue_;
            try {
                zfValue_ = zf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // zf_ failed its boolean read, so sf_ and of_ are both evaluated generically, in
                // order, before the slow path.
                Object sfValue = sf_.executeGeneric(frameValue);
                Object ofValue = of_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), sfValue, ofValue);
            }
            boolean sfValue_;
            try {
                sfValue_ = sf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // zf_ gave a boolean but sf_ did not, so only of_ is left to evaluate.
                Object ofValue = of_.executeGeneric(frameValue);
                return executeAndSpecialize(zfValue_, ex.getResult(), ofValue);
            }
            boolean ofValue_;
            try {
                ofValue_ = of_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // The last operand failed; the two booleans read so far are boxed for
                // executeAndSpecialize.
                return executeAndSpecialize(zfValue_, sfValue_, ex.getResult());
            }
            // A prepared node in the interpreter takes the slow path once to drop bit 0.
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1) != 0 /* is-state AOT-prepared */)) {
                return executeAndSpecialize(zfValue_, sfValue_, ofValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI8(boolean, boolean, boolean) */) {
                // Fast path with all three operands unboxed.
                return doI8(zfValue_, sfValue_, ofValue_);
            }
            // A first run from state 0 invalidates compiled code and then specializes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(zfValue_, sfValue_, ofValue_);
        }

        /**
         * Byte-returning twin of executeGeneric. The three catch blocks must stay in step with
         * those above.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state_0 = state_0_;
            boolean zfValue_;
            try {
                zfValue_ = zf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                Object sfValue = sf_.executeGeneric(frameValue);
                Object ofValue = of_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), sfValue, ofValue);
            }
            boolean sfValue_;
            try {
                sfValue_ = sf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                Object ofValue = of_.executeGeneric(frameValue);
                return executeAndSpecialize(zfValue_, ex.getResult(), ofValue);
            }
            boolean ofValue_;
            try {
                ofValue_ = of_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(zfValue_, sfValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1) != 0 /* is-state AOT-prepared */)) {
                return executeAndSpecialize(zfValue_, sfValue_, ofValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI8(boolean, boolean, boolean) */) {
                return doI8(zfValue_, sfValue_, ofValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(zfValue_, sfValue_, ofValue_);
        }

        /**
         * Nested checks require all three values to be Boolean before bit 1 is set. Example:
         * (true, false, Boolean.TRUE) yields state 0b10 and doI8(true, false, true); a null in any
         * position throws.
         */
        private byte executeAndSpecialize(Object zfValue, Object sfValue, Object ofValue) {
            if ((state_0_ & 0b1) != 0) {
                resetAOT_();
            }
            int state_0 = state_0_;
            if (zfValue instanceof Boolean) {
                boolean zfValue_ = (boolean) zfValue;
                if (sfValue instanceof Boolean) {
                    boolean sfValue_ = (boolean) sfValue;
                    if (ofValue instanceof Boolean) {
                        boolean ofValue_ = (boolean) ofValue;
                        state_0_ = state_0 | 0b10 /* add-active doI8(boolean, boolean, boolean) */;
                        return doI8(zfValue_, sfValue_, ofValue_);
                    }
                }
            }
            // Reports all three children and values, so the failing position can be read from the
            // exception.
            throw new UnsupportedSpecializationException(this, new Node[] {this.zf_, this.sf_, this.of_}, zfValue, sfValue, ofValue);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            // The single three-boolean specialization decides the cost.
            if ((state_0 & 0b10) == 0 /* is-not doI8(boolean, boolean, boolean) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0) {
                return;
            }
            // Sets the state to 0b11 and keeps higher bits.
            state_0_ = state_0 = (state_0 & 0xfffffffc) | 0b11;
        }

        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            // Clears both low bits; executeAndSpecialize then sets bit 1 again for Boolean inputs.
            state_0_ = (state_0 & 0xfffffffc);
        }

        /**
         * Entry point with the operands in evaluation order: zf, then sf, then of.
         */
        public static LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagGNode create(LLVMExpressionNode zf, LLVMExpressionNode sf, LLVMExpressionNode of) {
            return new LLVMAMD64GetFlagGNodeGen(zf, sf, of);
        }

    }

    /**
     * Three-operand node structured exactly like LLVMAMD64GetFlagGNodeGen, differing only in the
     * inherited doI8(boolean, boolean, boolean) it calls.
     */
    @GeneratedBy(LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagLENode.class)
    public static final class LLVMAMD64GetFlagLENodeGen extends LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagLENode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode zf_;
        @Child private LLVMExpressionNode sf_;
        @Child private LLVMExpressionNode of_;

        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMAMD64GetFlagLENodeGen(LLVMExpressionNode zf, LLVMExpressionNode sf, LLVMExpressionNode of) {
            this.zf_ = zf;
            this.sf_ = sf;
            this.of_ = of;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            boolean zfValue_;
            try {
                zfValue_ = zf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // Both later operands still run, in order, after zf_ fails its typed read.
                Object sfValue = sf_.executeGeneric(frameValue);
                Object ofValue = of_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), sfValue, ofValue);
            }
            boolean sfValue_;
            try {
                sfValue_ = sf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // Only of_ remains to evaluate after sf_ fails.
                Object ofValue = of_.executeGeneric(frameValue);
                return executeAndSpecialize(zfValue_, ex.getResult(), ofValue);
            }
            boolean ofValue_;
            try {
                ofValue_ = of_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // Boxes the two booleans already read and passes them with the failing value.
                return executeAndSpecialize(zfValue_, sfValue_, ex.getResult());
            }
            // Interpreter-only detour that clears the AOT bit on the first run after preparation.
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1) != 0 /* is-state AOT-prepared */)) {
                return executeAndSpecialize(zfValue_, sfValue_, ofValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI8(boolean, boolean, boolean) */) {
                return doI8(zfValue_, sfValue_, ofValue_);
            }
            // Invalidation comes before the state write.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(zfValue_, sfValue_, ofValue_);
        }

        /**
         * Byte-returning twin of executeGeneric, with the same three-stage evaluation.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state_0 = state_0_;
            boolean zfValue_;
            try {
                zfValue_ = zf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                Object sfValue = sf_.executeGeneric(frameValue);
                Object ofValue = of_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), sfValue, ofValue);
            }
            boolean sfValue_;
            try {
                sfValue_ = sf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                Object ofValue = of_.executeGeneric(frameValue);
                return executeAndSpecialize(zfValue_, ex.getResult(), ofValue);
            }
            boolean ofValue_;
            try {
                ofValue_ = of_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(zfValue_, sfValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1) != 0 /* is-state AOT-prepared */)) {
                return executeAndSpecialize(zfValue_, sfValue_, ofValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI8(boolean, boolean, boolean) */) {
                return doI8(zfValue_, sfValue_, ofValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(zfValue_, sfValue_, ofValue_);
        }

        /**
         * Clears any AOT preparation, then specializes only when all three values are Boolean.
         */
        private byte executeAndSpecialize(Object zfValue, Object sfValue, Object ofValue) {
            if ((state_0_ & 0b1) != 0) {
                resetAOT_();
            }
            int state_0 = state_0_;
            if (zfValue instanceof Boolean) {
                boolean zfValue_ = (boolean) zfValue;
                if (sfValue instanceof Boolean) {
                    boolean sfValue_ = (boolean) sfValue;
                    if (ofValue instanceof Boolean) {
                        boolean ofValue_ = (boolean) ofValue;
                        // Bit 1 is set after all three checks pass, immediately before doI8 runs.
                        state_0_ = state_0 | 0b10 /* add-active doI8(boolean, boolean, boolean) */;
                        return doI8(zfValue_, sfValue_, ofValue_);
                    }
                }
            }
            // A null or non-Boolean value in any of the three positions ends here.
            throw new UnsupportedSpecializationException(this, new Node[] {this.zf_, this.sf_, this.of_}, zfValue, sfValue, ofValue);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            // UNINITIALIZED until bit 1 is set, MONOMORPHIC afterwards.
            if ((state_0 & 0b10) == 0 /* is-not doI8(boolean, boolean, boolean) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The AST lock must be held while the node is adoptable.
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0) {
                return;
            }
            // Marks the node prepared and specialized as 0b11.
            state_0_ = state_0 = (state_0 & 0xfffffffc) | 0b11;
        }

        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            // Clears both low bits, and the mask keeps higher bits.
            state_0_ = (state_0 & 0xfffffffc);
        }

        /**
         * Entry point with the operands in evaluation order: zf, then sf, then of.
         */
        public static LLVMAMD64GetFlagNodes.LLVMAMD64GetFlagLENode create(LLVMExpressionNode zf, LLVMExpressionNode sf, LLVMExpressionNode of) {
            return new LLVMAMD64GetFlagLENodeGen(zf, sf, of);
        }

    }

}
