/*
 * Four node classes run an exchange on two operands of 8, 16, 32 or 64 bits, each handing a pair
 * of typed values to the inherited doOp together with the frame. Each class evaluates its left
 * child, then its right child, as the width's primitive type and keeps an int state whose bit 1
 * marks the doOp path as active and whose bit 0 marks AOT preparation. The first run, a child
 * returning another type, or an interpreted run after prepareForAOT diverts to
 * executeAndSpecialize, which checks both values, updates the state and calls doOp or throws.
 * prepareForAOT sets both bits ahead of time, and the next interpreted execute clears them and
 * sets bit 1 again.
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
import com.oracle.truffle.llvm.runtime.nodes.asm.support.LLVMAMD64WriteTupelNode;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds one concrete node class per operand width; each offers a static create method that returns
 * a new instance, so callers never use the private constructors.
 */
@GeneratedBy(LLVMAMD64XchgNode.class)
public final class LLVMAMD64XchgNodeFactory {

    /**
     * Byte-wide variant: both children are read with executeI8 and doOp takes two byte values.
     */
    @GeneratedBy(LLVMAMD64XchgNode.LLVMAMD64XchgbNode.class)
    public static final class LLVMAMD64XchgbNodeGen extends LLVMAMD64XchgNode.LLVMAMD64XchgbNode implements GenerateAOT.Provider {

        /**
         * Evaluated first on each execute, so any side effects of the left operand come before
         * those of the right.
         */
        @Child private LLVMExpressionNode left;
        @Child private LLVMExpressionNode right;

        // bit 0: prepared for AOT, bit 1: doOp specialization active
        @CompilerDirectives.CompilationFinal private int state;

        /**
         * The out node goes only to the superclass constructor; this class stores just the two
         * operand children.
         */
        private LLVMAMD64XchgbNodeGen(LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(out);
            this.left = left;
            this.right = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            // State is read once, before the children run, so both later bit tests see the same
            // snapshot even if a child's evaluation changes the field.
            int stateValue = this.state;
            byte leftValue_;
            try {
                leftValue_ = this.left.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // The state is about to change and it is compilation-final, so compiled code that
                // assumed the old value is invalidated before leaving the fast path.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The right child is still evaluated, generically, so both operands are computed
                // exactly once even on this fallback; the unexpected left result is passed on
                // boxed.
                Object rightValue = this.right.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rightValue);
                return;
            }
            byte rightValue_;
            try {
                rightValue_ = this.right.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The already-read left byte is boxed here, so executeAndSpecialize sees a Byte
                // for it and whatever object the right child produced.
                executeAndSpecialize(frameValue, leftValue_, ex.getResult());
                return;
            }
            // After prepareForAOT the state is 0b11; the first interpreted run goes through
            // executeAndSpecialize so the AOT flag is dropped before the fast path is used, while
            // compiled code skips this test.
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active AOT-prepared */) {
                executeAndSpecialize(frameValue, leftValue_, rightValue_);
                return;
            }
            // Fast path once the doOp bit is set: e.g. state 0b10 with operands 3 and 5 calls
            // doOp(frame, 3, 5) with no further checks.
            if ((stateValue & 0b10) != 0 /* is-active doOp(byte, byte) */) {
                this.doOp(frameValue, leftValue_, rightValue_);
                return;
            }
            // Reached when bit 1 is clear, e.g. on the first run with state 0, which then becomes
            // 0b10 inside executeAndSpecialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue_, rightValue_);
        }

        /**
         * Takes boxed operands so it can serve every fallback path; it clears AOT preparation,
         * accepts only two Byte values, records the doOp bit and runs doOp, otherwise it throws.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            int stateValue = this.state;
            if ((stateValue & 0b1) != 0 /* is-active AOT-prepared */) {
                // resetAOT sets the whole state to zero, which also clears the doOp bit, so the
                // local copy is reloaded before bit 1 is set again below.
                this.resetAOT();
                stateValue = this.state;
            }
            byte typedLeft;
            byte typedRight;
            if ((leftValue instanceof Byte) && (rightValue instanceof Byte)) {
                typedLeft = (byte) leftValue;
                typedRight = (byte) rightValue;
                // The bit is written before doOp runs, so a doOp that throws still leaves the node
                // on the doOp path for later runs.
                stateValue = stateValue | 0b10 /* add-active doOp(byte, byte) */;
                this.state = stateValue;
                this.doOp(frameValue, typedLeft, typedRight);
                return;
            }
            // Any other pair, e.g. a Byte with a Short, fails here; the exception carries both
            // children and both values, and the state stays as it was, which after an AOT reset is
            // 0.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left, this.right}, leftValue, rightValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> languageValue, RootNode rootValue) {
            // Preparation must hold the node's lock whenever the node can be adopted into a tree;
            // a node that cannot be adopted is exempt.
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // A second call changes nothing, since bit 0 already shows the node as prepared.
            if ((this.state & 0b1) != 0 /* is-active AOT-prepared */) {
                return;
            }
            // The doOp path is enabled ahead of any execution, so AOT-compiled code can use it
            // without having seen real operand values.
            this.state |= 0b10 /* add-active doOp(byte, byte) */;
            int stateValue = this.state;            this.state = stateValue | 0b1 /* add-active AOT-prepared */;
        }

        /**
         * Only acts when bit 0 is set; then it drops every bit, both AOT preparation and the doOp
         * bit.
         */
        private void resetAOT() {
            int stateValue = this.state;
            if ((stateValue & 0b1) == 0 /* is-not AOT-prepared */) {
                return;
            }
            this.state = 0b0;
        }

        /**
         * Always returns a fresh node; the annotation declares the result never to be the default
         * value.
         */
        @NeverDefault
        public static LLVMAMD64XchgNode.LLVMAMD64XchgbNode create(LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64XchgbNodeGen(out, left, right);
        }

    }
    /**
     * 16-bit variant: same flow as the byte node, but children are read with executeI16 and only
     * two Short values reach doOp.
     */
    @GeneratedBy(LLVMAMD64XchgNode.LLVMAMD64XchgwNode.class)
    public static final class LLVMAMD64XchgwNodeGen extends LLVMAMD64XchgNode.LLVMAMD64XchgwNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left;
        @Child private LLVMExpressionNode right;

        // bit 0: prepared for AOT, bit 1: doOp specialization active
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMAMD64XchgwNodeGen(LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(out);
            this.left = left;
            this.right = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int stateValue = this.state;
            short leftValue_;
            try {
                leftValue_ = this.left.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // Invalidates compiled code before the state changes, then evaluates the right
                // child generically so it still runs once.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rightValue);
                return;
            }
            short rightValue_;
            try {
                rightValue_ = this.right.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, leftValue_, ex.getResult());
                return;
            }
            // An interpreted run on a node prepared for AOT resets the state through
            // executeAndSpecialize before any fast-path use.
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active AOT-prepared */) {
                executeAndSpecialize(frameValue, leftValue_, rightValue_);
                return;
            }
            if ((stateValue & 0b10) != 0 /* is-active doOp(short, short) */) {
                this.doOp(frameValue, leftValue_, rightValue_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue_, rightValue_);
        }

        /**
         * Boxed entry point for every fallback; a mismatched pair such as Short and Integer throws
         * UnsupportedSpecializationException instead of being converted.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            int stateValue = this.state;
            if ((stateValue & 0b1) != 0 /* is-active AOT-prepared */) {
                this.resetAOT();
                stateValue = this.state;
            }
            short typedLeft;
            short typedRight;
            if ((leftValue instanceof Short) && (rightValue instanceof Short)) {
                typedLeft = (short) leftValue;
                typedRight = (short) rightValue;
                stateValue = stateValue | 0b10 /* add-active doOp(short, short) */;
                this.state = stateValue;
                this.doOp(frameValue, typedLeft, typedRight);
                return;
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left, this.right}, leftValue, rightValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> languageValue, RootNode rootValue) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state & 0b1) != 0 /* is-active AOT-prepared */) {
                return;
            }
            // Sets the doOp bit first and the AOT bit after it, giving state 0b11 from a fresh
            // node.
            this.state |= 0b10 /* add-active doOp(short, short) */;
            int stateValue = this.state;            this.state = stateValue | 0b1 /* add-active AOT-prepared */;
        }

        private void resetAOT() {
            int stateValue = this.state;
            if ((stateValue & 0b1) == 0 /* is-not AOT-prepared */) {
                return;
            }
            this.state = 0b0;
        }

        @NeverDefault
        public static LLVMAMD64XchgNode.LLVMAMD64XchgwNode create(LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64XchgwNodeGen(out, left, right);
        }

    }
    /**
     * 32-bit variant: children are read with executeI32 and only two Integer values reach doOp.
     */
    @GeneratedBy(LLVMAMD64XchgNode.LLVMAMD64XchglNode.class)
    public static final class LLVMAMD64XchglNodeGen extends LLVMAMD64XchgNode.LLVMAMD64XchglNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left;
        @Child private LLVMExpressionNode right;

        // bit 0: prepared for AOT, bit 1: doOp specialization active
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMAMD64XchglNodeGen(LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(out);
            this.left = left;
            this.right = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int stateValue = this.state;
            int leftValue_;
            try {
                leftValue_ = this.left.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // Compiled code treated the state as constant, so it is invalidated here before
                // specialization rewrites the field.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rightValue);
                return;
            }
            int rightValue_;
            try {
                rightValue_ = this.right.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, leftValue_, ex.getResult());
                return;
            }
            // With state 0b11 in the interpreter, executeAndSpecialize first turns it into 0 and
            // then into 0b10 if both values are Integer.
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active AOT-prepared */) {
                executeAndSpecialize(frameValue, leftValue_, rightValue_);
                return;
            }
            if ((stateValue & 0b10) != 0 /* is-active doOp(int, int) */) {
                this.doOp(frameValue, leftValue_, rightValue_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue_, rightValue_);
        }

        /**
         * Receives boxed ints; a Long from a child fails the Integer test here even if its value
         * would fit in 32 bits.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            int stateValue = this.state;
            if ((stateValue & 0b1) != 0 /* is-active AOT-prepared */) {
                this.resetAOT();
                stateValue = this.state;
            }
            int typedLeft;
            int typedRight;
            if ((leftValue instanceof Integer) && (rightValue instanceof Integer)) {
                typedLeft = (int) leftValue;
                typedRight = (int) rightValue;
                // Keeps any other bits in the local copy; after an AOT reset that copy is 0, so
                // the result is exactly 0b10.
                stateValue = stateValue | 0b10 /* add-active doOp(int, int) */;
                this.state = stateValue;
                this.doOp(frameValue, typedLeft, typedRight);
                return;
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left, this.right}, leftValue, rightValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> languageValue, RootNode rootValue) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state & 0b1) != 0 /* is-active AOT-prepared */) {
                return;
            }
            this.state |= 0b10 /* add-active doOp(int, int) */;
            int stateValue = this.state;            this.state = stateValue | 0b1 /* add-active AOT-prepared */;
        }

        /**
         * Clearing all bits to zero means the doOp path must be set again by executeAndSpecialize,
         * which happens right after this call.
         */
        private void resetAOT() {
            int stateValue = this.state;
            if ((stateValue & 0b1) == 0 /* is-not AOT-prepared */) {
                return;
            }
            this.state = 0b0;
        }

        @NeverDefault
        public static LLVMAMD64XchgNode.LLVMAMD64XchglNode create(LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64XchglNodeGen(out, left, right);
        }

    }
    /**
     * 64-bit variant: children are read with executeI64 and only two Long values reach doOp.
     */
    @GeneratedBy(LLVMAMD64XchgNode.LLVMAMD64XchgqNode.class)
    public static final class LLVMAMD64XchgqNodeGen extends LLVMAMD64XchgNode.LLVMAMD64XchgqNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left;
        @Child private LLVMExpressionNode right;

        // bit 0: prepared for AOT, bit 1: doOp specialization active
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMAMD64XchgqNodeGen(LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(out);
            this.left = left;
            this.right = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int stateValue = this.state;
            long leftValue_;
            try {
                leftValue_ = this.left.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The left child's unexpected result is forwarded as is, alongside the generically
                // evaluated right operand, so no value is narrowed or widened.
                Object rightValue = this.right.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rightValue);
                return;
            }
            long rightValue_;
            try {
                rightValue_ = this.right.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The left long is boxed to Long here, so the type check below passes for it and
                // only the right value decides.
                executeAndSpecialize(frameValue, leftValue_, ex.getResult());
                return;
            }
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active AOT-prepared */) {
                executeAndSpecialize(frameValue, leftValue_, rightValue_);
                return;
            }
            // Bit 1 alone selects the direct call; bit 0 was only acted on in the interpreter test
            // just above.
            if ((stateValue & 0b10) != 0 /* is-active doOp(long, long) */) {
                this.doOp(frameValue, leftValue_, rightValue_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue_, rightValue_);
        }

        /**
         * Converts both boxed values back to long only after both pass the Long check; otherwise
         * it throws with the original values.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            int stateValue = this.state;
            if ((stateValue & 0b1) != 0 /* is-active AOT-prepared */) {
                this.resetAOT();
                stateValue = this.state;
            }
            long typedLeft;
            long typedRight;
            if ((leftValue instanceof Long) && (rightValue instanceof Long)) {
                typedLeft = (long) leftValue;
                typedRight = (long) rightValue;
                stateValue = stateValue | 0b10 /* add-active doOp(long, long) */;
                this.state = stateValue;
                this.doOp(frameValue, typedLeft, typedRight);
                return;
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left, this.right}, leftValue, rightValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> languageValue, RootNode rootValue) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state & 0b1) != 0 /* is-active AOT-prepared */) {
                return;
            }
            // Marks the long doOp path active ahead of execution so AOT code never has to
            // specialize.
            this.state |= 0b10 /* add-active doOp(long, long) */;
            int stateValue = this.state;            this.state = stateValue | 0b1 /* add-active AOT-prepared */;
        }

        private void resetAOT() {
            int stateValue = this.state;
            if ((stateValue & 0b1) == 0 /* is-not AOT-prepared */) {
                return;
            }
            this.state = 0b0;
        }

        /**
         * Factory method used in place of the private constructor; each call builds a new node
         * with state 0.
         */
        @NeverDefault
        public static LLVMAMD64XchgNode.LLVMAMD64XchgqNode create(LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64XchgqNodeGen(out, left, right);
        }

    }
}
