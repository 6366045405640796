/*
 * Provides four node classes that evaluate a left and a right child expression at byte, short, int
 * or long width and pass both results, with the frame, to the inherited doOp; the flags and out
 * nodes go straight to the superclass constructor. Each class first reads its children with a
 * typed execute call. When a child yields a value of another type, the caught result falls back to
 * executeAndSpecialize, which checks the boxed types and either records the doOp bit or throws
 * UnsupportedSpecializationException. The state_0_ word is shared by execute,
 * executeAndSpecialize, getCost, prepareForAOT and resetAOT_: bit 0b1 marks AOT preparation and
 * bit 0b10 marks doOp as active. Instances come only from the static create methods, since every
 * constructor is private.
 */
package com.oracle.truffle.llvm.runtime.nodes.asm;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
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
import com.oracle.truffle.llvm.runtime.nodes.asm.LLVMAMD64XaddNode.LLVMAMD64XaddbNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.LLVMAMD64XaddNode.LLVMAMD64XaddlNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.LLVMAMD64XaddNode.LLVMAMD64XaddqNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.LLVMAMD64XaddNode.LLVMAMD64XaddwNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.support.LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPZSOFlagsNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.support.LLVMAMD64WriteTupelNode;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds no state of its own; it only groups the four width-specific classes and their create
 * methods.
 */
@GeneratedBy(LLVMAMD64XaddNode.class)
public final class LLVMAMD64XaddNodeFactory {

    /**
     * Byte-width variant: its children are read with executeI8 and doOp receives two byte values.
     */
    @GeneratedBy(LLVMAMD64XaddbNode.class)
    public static final class LLVMAMD64XaddbNodeGen extends LLVMAMD64XaddbNode implements GenerateAOT.Provider {

        /**
         * Evaluated before right_ on every execute path, so any side effects of the left child
         * always happen first.
         */
        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;
        @CompilationFinal private int state_0_;

        private LLVMAMD64XaddbNodeGen(LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(flags, out);
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            // Read once into a local so the AOT check and the doOp check below test the same
            // value.
            int state_0 = state_0_;
            byte leftValue_;
            try {
                leftValue_ = left_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // The left child has already run, so the right child is still evaluated,
                // generically, to keep the evaluation order before specializing; ex.getResult()
                // carries the left value that was not a byte.
                Object rightValue = right_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rightValue);
                return;
            }
            byte rightValue_;
            try {
                rightValue_ = right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // The left value is a byte here and gets boxed; the right child's actual result
                // comes from the exception.
                executeAndSpecialize(frameValue, leftValue_, ex.getResult());
                return;
            }
            // While AOT-prepared, an interpreter run goes through executeAndSpecialize so the AOT
            // bit is dropped; compiled code skips this and uses the prepared doOp bit. Example:
            // state 0b11 in the interpreter is reset to 0, then set to 0b10.
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1) != 0 /* is-active AOT */)) {
                executeAndSpecialize(frameValue, leftValue_, rightValue_);
                return;
            }
            if (((state_0 & 0b10) != 0 /* is-active doOp(byte, byte) */)) {
                doOp(frameValue, leftValue_, rightValue_);
                return;
            }
            // Reached only with the doOp bit clear, for example state 0 on the first run: compiled
            // code is invalidated because state_0_ is about to change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue_, rightValue_);
            return;
        }

        /**
         * Takes boxed values and succeeds only when both are Byte; otherwise it throws with both
         * children and both values, so the error names the operands.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            // Drops AOT state first, so the type check below starts from a cleared state word.
            if ((state_0_ & 0b1) != 0) {
                resetAOT_();
            }
            int state_0 = state_0_;
            if ((leftValue instanceof Byte)) {
                byte leftValue_ = (byte) leftValue;
                if ((rightValue instanceof Byte)) {
                    byte rightValue_ = (byte) rightValue;
                    // Storing 0b10 in the field makes later execute calls take the direct doOp
                    // branch without boxing.
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-active doOp(byte, byte) */;
                    doOp(frameValue, leftValue_, rightValue_);
                    return;
                }
            }
            // Any non-Byte operand, such as an Integer from a wider child, ends here, and no state
            // bit is written in that case.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, leftValue, rightValue);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            // Only the doOp bit is tested: with it clear the node has not specialized yet, and
            // with it set there is exactly one path, including after prepareForAOT.
            if ((state_0 & 0b10) == 0 /* doOp */) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Precondition: once the node can be adopted, the caller must hold the tree lock,
            // because state_0_ is written here without any further synchronization.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread(): "During prepare AST lock must be held.";
            int state_0 = state_0_;
            // Repeated calls are no-ops once the AOT bit is set.
            if ((state_0 & 0b1) != 0) {
                /* is-active AOT */
                return;
            }
            // Sets both bits, so compiled code can call doOp before the node has ever run; the
            // interpreter undoes this on its first execute.
            this.state_0_ = state_0 = state_0 | 0b11 /* add-active AOT, doOp(byte, byte) */;
        }

        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                /* is-not-active AOT */
                return;
            }
            // Clears the whole word, including the doOp bit, so executeAndSpecialize must derive
            // the specialization again from the actual operand types.
            this.state_0_ = 0;
        }

        /**
         * The only way to build this node: flags and out go to the superclass, while left and
         * right become the children.
         */
        public static LLVMAMD64XaddbNode create(LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64XaddbNodeGen(flags, out, left, right);
        }

    }
    /**
     * Short-width variant with the same state layout and control flow as the byte class, reading
     * its children with executeI16.
     */
    @GeneratedBy(LLVMAMD64XaddwNode.class)
    public static final class LLVMAMD64XaddwNodeGen extends LLVMAMD64XaddwNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;
        @CompilationFinal private int state_0_;

        private LLVMAMD64XaddwNodeGen(LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(flags, out);
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state_0 = state_0_;
            short leftValue_;
            try {
                leftValue_ = left_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // The right child still runs even though the left result was not a short, keeping
                // left-then-right order; both values then reach the boxed type check.
                Object rightValue = right_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rightValue);
                return;
            }
            short rightValue_;
            try {
                rightValue_ = right_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(frameValue, leftValue_, ex.getResult());
                return;
            }
            // In the interpreter an AOT-prepared node, state 0b11, is routed through the reset
            // path; compiled code goes on to the doOp bit test.
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1) != 0 /* is-active AOT */)) {
                executeAndSpecialize(frameValue, leftValue_, rightValue_);
                return;
            }
            if (((state_0 & 0b10) != 0 /* is-active doOp(short, short) */)) {
                doOp(frameValue, leftValue_, rightValue_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue_, rightValue_);
            return;
        }

        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            if ((state_0_ & 0b1) != 0) {
                resetAOT_();
            }
            int state_0 = state_0_;
            // Requires an exact Short; a Byte or an Integer operand is neither widened nor
            // narrowed here and leads to the exception below.
            if ((leftValue instanceof Short)) {
                short leftValue_ = (short) leftValue;
                if ((rightValue instanceof Short)) {
                    short rightValue_ = (short) rightValue;
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-active doOp(short, short) */;
                    doOp(frameValue, leftValue_, rightValue_);
                    return;
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, leftValue, rightValue);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b10) == 0 /* doOp */) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread(): "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0) {
                /* is-active AOT */
                return;
            }
            // Marks AOT and doOp together, giving 0b11, so compiled code has a ready path for two
            // short operands.
            this.state_0_ = state_0 = state_0 | 0b11 /* add-active AOT, doOp(short, short) */;
        }

        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                /* is-not-active AOT */
                return;
            }
            // Resetting to 0 also forgets the doOp bit; the caller, executeAndSpecialize, sets it
            // again right after if the types match.
            this.state_0_ = 0;
        }

        public static LLVMAMD64XaddwNode create(LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64XaddwNodeGen(flags, out, left, right);
        }

    }
    /**
     * Int-width variant: its children are read with executeI32 and doOp receives two int values.
     */
    @GeneratedBy(LLVMAMD64XaddlNode.class)
    public static final class LLVMAMD64XaddlNodeGen extends LLVMAMD64XaddlNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;
        @CompilationFinal private int state_0_;

        private LLVMAMD64XaddlNodeGen(LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(flags, out);
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state_0 = state_0_;
            int leftValue_;
            try {
                // executeI32 throws UnexpectedResultException when the left child produces
                // something other than an int, and that value is passed on boxed.
                leftValue_ = left_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = right_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rightValue);
                return;
            }
            int rightValue_;
            try {
                rightValue_ = right_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(frameValue, leftValue_, ex.getResult());
                return;
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1) != 0 /* is-active AOT */)) {
                executeAndSpecialize(frameValue, leftValue_, rightValue_);
                return;
            }
            // Fast path: with the doOp bit set, both unboxed ints go straight to doOp and nothing
            // is written to state.
            if (((state_0 & 0b10) != 0 /* is-active doOp(int, int) */)) {
                doOp(frameValue, leftValue_, rightValue_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue_, rightValue_);
            return;
        }

        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            if ((state_0_ & 0b1) != 0) {
                resetAOT_();
            }
            int state_0 = state_0_;
            // Requires an exact Integer; for example a Long of 5 fails this check even though the
            // value would fit in an int.
            if ((leftValue instanceof Integer)) {
                int leftValue_ = (int) leftValue;
                if ((rightValue instanceof Integer)) {
                    int rightValue_ = (int) rightValue;
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-active doOp(int, int) */;
                    doOp(frameValue, leftValue_, rightValue_);
                    return;
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, leftValue, rightValue);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b10) == 0 /* doOp */) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread(): "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0) {
                /* is-active AOT */
                return;
            }
            this.state_0_ = state_0 = state_0 | 0b11 /* add-active AOT, doOp(int, int) */;
        }

        private void resetAOT_() {
            // Returns at once when the AOT bit is clear, so a node that specialized normally keeps
            // its doOp bit.
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                /* is-not-active AOT */
                return;
            }
            this.state_0_ = 0;
        }

        public static LLVMAMD64XaddlNode create(LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64XaddlNodeGen(flags, out, left, right);
        }

    }
    /**
     * Long-width variant: its children are read with executeI64 and doOp receives two long values.
     */
    @GeneratedBy(LLVMAMD64XaddqNode.class)
    public static final class LLVMAMD64XaddqNodeGen extends LLVMAMD64XaddqNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;
        @CompilationFinal private int state_0_;

        private LLVMAMD64XaddqNodeGen(LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(flags, out);
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state_0 = state_0_;
            long leftValue_;
            try {
                leftValue_ = left_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // Both operands reach executeAndSpecialize as Objects; a non-long left result ends
                // in the exception unless it is in fact a Long.
                Object rightValue = right_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rightValue);
                return;
            }
            long rightValue_;
            try {
                rightValue_ = right_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(frameValue, leftValue_, ex.getResult());
                return;
            }
            // Same AOT check as in the narrower variants: only the interpreter clears AOT state,
            // and compiled code keeps using the prepared path.
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1) != 0 /* is-active AOT */)) {
                executeAndSpecialize(frameValue, leftValue_, rightValue_);
                return;
            }
            if (((state_0 & 0b10) != 0 /* is-active doOp(long, long) */)) {
                doOp(frameValue, leftValue_, rightValue_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue_, rightValue_);
            return;
        }

        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            if ((state_0_ & 0b1) != 0) {
                resetAOT_();
            }
            int state_0 = state_0_;
            // Requires an exact Long; an Integer operand is not widened and fails here.
            if ((leftValue instanceof Long)) {
                long leftValue_ = (long) leftValue;
                if ((rightValue instanceof Long)) {
                    long rightValue_ = (long) rightValue;
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-active doOp(long, long) */;
                    doOp(frameValue, leftValue_, rightValue_);
                    return;
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, leftValue, rightValue);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b10) == 0 /* doOp */) {
                return NodeCost.UNINITIALIZED;
            }
            // Reached whenever bit 0b10 is set, whether by a real run or by prepareForAOT.
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread(): "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0) {
                /* is-active AOT */
                return;
            }
            // Both bits are set at once; a later interpreter run clears them and sets 0b10 again
            // for long operands.
            this.state_0_ = state_0 = state_0 | 0b11 /* add-active AOT, doOp(long, long) */;
        }

        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                /* is-not-active AOT */
                return;
            }
            this.state_0_ = 0;
        }

        /**
         * Builds the long-width node; flags and out go to the superclass, while left and right
         * become the children evaluated in execute.
         */
        public static LLVMAMD64XaddqNode create(LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64XaddqNodeGen(flags, out, left, right);
        }

    }
}
