/*
 * Four node classes, one per operand width (byte, short, int, long), each evaluate a left and a
 * right child expression node and pass both results with the frame to the superclass method doI8,
 * doI16, doI32 or doI64. An int field in each node records two things: whether that single path is
 * active, and whether the node was prepared ahead of time. Execution goes straight to the
 * do-method when the active bit is set; otherwise it falls into executeAndSpecialize, which checks
 * the boxed operand types, sets the bit and calls the do-method. A child that cannot supply the
 * expected primitive sends both values, boxed, down that same path, where a type mismatch throws
 * UnsupportedSpecializationException. The constructors are private, so outside code builds nodes
 * through the static create methods, which pass the flags node to the superclass constructor.
 */
package com.oracle.truffle.llvm.runtime.nodes.asm;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.support.LLVMAMD64UpdateFlagsNode;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Holder only: it has no state or methods of its own, and each nested class works independently of
 * the others.
 */
@GeneratedBy(LLVMAMD64AndNode.class)
public final class LLVMAMD64AndNodeFactory {

    /**
     * Byte-width node: both children are read with executeI8 and the pair goes to doI8.
     */
    @GeneratedBy(LLVMAMD64AndNode.LLVMAMD64AndbNode.class)
    public static final class LLVMAMD64AndbNodeGen extends LLVMAMD64AndNode.LLVMAMD64AndbNode implements GenerateAOT.Provider {

        /**
         * Bit 0 (0b1) marks the node as prepared ahead of time; bit 1 (0b10) marks the doI8 path
         * as active. A fresh node holds 0, so its first execution always specializes. Being
         * compilation-final, any write to it must be preceded by a deoptimizing transfer to the
         * interpreter, which is why every path that may change it calls
         * transferToInterpreterAndInvalidate first.
         */
        @CompilationFinal private int stateBits;

        /**
         * Evaluated before right_ on every path, including the fallback paths, so the children's
         * side effects keep a left-then-right order.
         */
        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        private LLVMAMD64AndbNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdatePZSFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(flags);
            this.left_ = left;
            this.right_ = right;
        }

        /**
         * Same flow as executeI8 below; the byte result of doI8 or executeAndSpecialize is boxed
         * to a Byte on return.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = stateBits;
            byte left_executeI8_;
            byte right_executeI8_;
            // The state is read once into a local before the children run, so the branches below
            // test the value seen at entry even if a child's execution changes the field.
            try {
                left_executeI8_ = left_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The right child is still evaluated, generically and exactly once, so its side
                // effects happen before specialization sees both values; executeAndSpecialize then
                // throws unless both turn out to be Byte.
                Object right_executeGeneric_ = right_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), right_executeGeneric_);
            }
            try {
                right_executeI8_ = right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The left value is already a primitive byte and is boxed to Byte here, so only
                // the right value's type decides whether specialization succeeds.
                return executeAndSpecialize(frameValue, left_executeI8_, ex.getResult());
            }
            // let's ignore fall through in compiled code
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-set aot-prepared */) {
                // In the interpreter an AOT-prepared node goes through executeAndSpecialize once.
                // That call clears the prepared state and sets only the active bit: a state of
                // 0b11 becomes 0b10. Compiled code skips this test and uses the active bit
                // directly.
                return executeAndSpecialize(frameValue, left_executeI8_, right_executeI8_);
            }
            // Fast path: with the active bit set, no type checks are made on the primitive values.
            if ((state & 0b10) != 0 /* is-active doI8(VirtualFrame, byte, byte) */) {
                return doI8(frameValue, left_executeI8_, right_executeI8_);
            }
            // Reached only when the state has no active bit (for example 0 on first run); the
            // transfer discards compiled code because stateBits is about to change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, left_executeI8_, right_executeI8_);
        }

        /**
         * Typed entry point used by a parent that wants a primitive byte. It never throws
         * UnexpectedResultException itself, because its result type always matches doI8's.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state = stateBits;
            byte left_executeI8_;
            byte right_executeI8_;
            try {
                left_executeI8_ = left_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object right_executeGeneric_ = right_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), right_executeGeneric_);
            }
            try {
                right_executeI8_ = right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, left_executeI8_, ex.getResult());
            }
            // let's ignore fall through in compiled code
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-set aot-prepared */) {
                return executeAndSpecialize(frameValue, left_executeI8_, right_executeI8_);
            }
            if ((state & 0b10) != 0 /* is-active doI8(VirtualFrame, byte, byte) */) {
                return doI8(frameValue, left_executeI8_, right_executeI8_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, left_executeI8_, right_executeI8_);
        }

        /**
         * Receives boxed operands from any of the paths above. If the node was AOT-prepared it
         * first wipes that state, then re-reads it, then accepts only a Byte and Byte pair. For
         * example, left (Byte) 3 and right (Integer) 5 fail the second check and throw. Left
         * (Byte) 3 and right (Byte) 6 store 0b10 and return doI8's result.
         */
        private byte executeAndSpecialize(VirtualFrame frameValue, Object left, Object right) {
            int state = stateBits;
            // The state must be re-read after resetAOT, since resetAOT sets the field to 0 and the
            // stale local would otherwise keep the prepared bit alive.
            if ((state & 0b1) != 0 /* is-set aot-prepared */) {
                this.resetAOT();
                state = stateBits;
            }
            if (left instanceof Byte) {
                byte left_ = (byte) left;
                if (right instanceof Byte) {
                    byte right_ = (byte) right;
                    // The bit is written to the field before doI8 runs, so later executions take
                    // the fast path even if doI8 throws.
                    state = state | 0b10 /* add-active doI8(VirtualFrame, byte, byte) */;
                    stateBits = state;
                    return doI8(frameValue, left_, right_);
                }
            }
            // Both children and both offending values go into the exception so the caller can
            // report which operand had the wrong type; stateBits is left unchanged.
            throw new UnsupportedSpecializationException(this, new Node[]{this.left_, this.right_}, left, right);
        }

        /**
         * Marks the doI8 path active without executing anything, so compiled code can use it from
         * the start. Calling it a second time returns early and leaves the state alone.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Callers must hold the AST lock for adopted nodes; an unadopted node is exempt. This
            // is checked only when assertions are enabled.
            assert isAdoptable() == false || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0x1) != 0 /* is-set aot-prepared */) {
                return;
            }
            // The active bit is set before the prepared bit, so the prepared state always implies
            // the active path: the end value is 0b11.
            this.stateBits = this.stateBits | 0b10 /* add-active doI8(VirtualFrame, byte, byte) */;

            this.stateBits = this.stateBits | 0b1 /* set aot-prepared */;
        }

        /**
         * Undoes AOT preparation on first interpreted execution; a node that was never prepared is
         * left as is, so an active bit gained normally survives.
         */
        private void resetAOT() {
            int state = this.stateBits;
            if ((state & 0b1) == 0 /* is-not aot-prepared */) {
                return;
            }
            // Clears the active bit too, not just bit 0; the caller in executeAndSpecialize
            // re-adds it right after.
            this.stateBits = 0b0 /* remove all */;
        }

        /**
         * The result is never null: it is always a new node holding the given flags node and the
         * two children.
         */
        @NeverDefault
        public static LLVMAMD64AndNode.LLVMAMD64AndbNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdatePZSFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64AndbNodeGen(flags, left, right);
        }

    }

    /**
     * Short-width counterpart of the byte node: the same two-bit state and control flow, with
     * executeI16 and doI16.
     */
    @GeneratedBy(LLVMAMD64AndNode.LLVMAMD64AndwNode.class)
    public static final class LLVMAMD64AndwNodeGen extends LLVMAMD64AndNode.LLVMAMD64AndwNode implements GenerateAOT.Provider {

        /**
         * Same layout as in the byte node: 0b1 is AOT-prepared and 0b10 is the doI16 path.
         */
        @CompilationFinal private int stateBits;

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        private LLVMAMD64AndwNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdatePZSFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(flags);
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = stateBits;
            short left_executeI16_;
            short right_executeI16_;
            try {
                left_executeI16_ = left_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // A non-short left result still forces the right child to run generically, keeping
                // evaluation order and a single evaluation of each child.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object right_executeGeneric_ = right_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), right_executeGeneric_);
            }
            try {
                right_executeI16_ = right_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, left_executeI16_, ex.getResult());
            }
            // let's ignore fall through in compiled code
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-set aot-prepared */) {
                // An AOT-prepared state of 0b11 is reset here in the interpreter and ends as 0b10
                // after executeAndSpecialize.
                return executeAndSpecialize(frameValue, left_executeI16_, right_executeI16_);
            }
            if ((state & 0b10) != 0 /* is-active doI16(VirtualFrame, short, short) */) {
                return doI16(frameValue, left_executeI16_, right_executeI16_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, left_executeI16_, right_executeI16_);
        }

        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state = stateBits;
            short left_executeI16_;
            short right_executeI16_;
            try {
                left_executeI16_ = left_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object right_executeGeneric_ = right_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), right_executeGeneric_);
            }
            try {
                right_executeI16_ = right_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, left_executeI16_, ex.getResult());
            }
            // let's ignore fall through in compiled code
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-set aot-prepared */) {
                return executeAndSpecialize(frameValue, left_executeI16_, right_executeI16_);
            }
            if ((state & 0b10) != 0 /* is-active doI16(VirtualFrame, short, short) */) {
                return doI16(frameValue, left_executeI16_, right_executeI16_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, left_executeI16_, right_executeI16_);
        }

        /**
         * Requires exact Short boxes; no widening or narrowing is done. Left (Short) 7 and right
         * (Short) 2 store 0b10 and call doI16. A Byte operand, for example, is rejected and
         * throws.
         */
        private short executeAndSpecialize(VirtualFrame frameValue, Object left, Object right) {
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-set aot-prepared */) {
                this.resetAOT();
                state = stateBits;
            }
            if (left instanceof Short) {
                short left_ = (short) left;
                if (right instanceof Short) {
                    short right_ = (short) right;
                    state = state | 0b10 /* add-active doI16(VirtualFrame, short, short) */;
                    stateBits = state;
                    return doI16(frameValue, left_, right_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[]{this.left_, this.right_}, left, right);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Same locking precondition as the byte node: unadopted nodes skip the lock check.
            assert isAdoptable() == false || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0x1) != 0 /* is-set aot-prepared */) {
                return;
            }
            this.stateBits = this.stateBits | 0b10 /* add-active doI16(VirtualFrame, short, short) */;

            this.stateBits = this.stateBits | 0b1 /* set aot-prepared */;
        }

        /**
         * Only a prepared node is reset; its whole state drops to 0.
         */
        private void resetAOT() {
            int state = this.stateBits;
            if ((state & 0b1) == 0 /* is-not aot-prepared */) {
                return;
            }
            this.stateBits = 0b0 /* remove all */;
        }

        @NeverDefault
        public static LLVMAMD64AndNode.LLVMAMD64AndwNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdatePZSFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64AndwNodeGen(flags, left, right);
        }

    }

    /**
     * Int-width counterpart: the children are read with executeI32 and the result comes from
     * doI32.
     */
    @GeneratedBy(LLVMAMD64AndNode.LLVMAMD64AndlNode.class)
    public static final class LLVMAMD64AndlNodeGen extends LLVMAMD64AndNode.LLVMAMD64AndlNode implements GenerateAOT.Provider {

        /**
         * Bit layout: 0b1 is AOT-prepared and 0b10 is the doI32 path active.
         */
        @CompilationFinal private int stateBits;

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        private LLVMAMD64AndlNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdatePZSFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(flags);
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = stateBits;
            int left_executeI32_;
            int right_executeI32_;
            try {
                left_executeI32_ = left_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // Deoptimizes before specializing, because the specialization path may write the
                // compilation-final state field.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object right_executeGeneric_ = right_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), right_executeGeneric_);
            }
            try {
                right_executeI32_ = right_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, left_executeI32_, ex.getResult());
            }
            // let's ignore fall through in compiled code
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-set aot-prepared */) {
                return executeAndSpecialize(frameValue, left_executeI32_, right_executeI32_);
            }
            // In compiled code a prepared state of 0b11 reaches this test directly and calls doI32
            // without specializing first.
            if ((state & 0b10) != 0 /* is-active doI32(VirtualFrame, int, int) */) {
                return doI32(frameValue, left_executeI32_, right_executeI32_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, left_executeI32_, right_executeI32_);
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state = stateBits;
            int left_executeI32_;
            int right_executeI32_;
            try {
                left_executeI32_ = left_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object right_executeGeneric_ = right_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), right_executeGeneric_);
            }
            try {
                right_executeI32_ = right_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, left_executeI32_, ex.getResult());
            }
            // let's ignore fall through in compiled code
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-set aot-prepared */) {
                return executeAndSpecialize(frameValue, left_executeI32_, right_executeI32_);
            }
            if ((state & 0b10) != 0 /* is-active doI32(VirtualFrame, int, int) */) {
                return doI32(frameValue, left_executeI32_, right_executeI32_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, left_executeI32_, right_executeI32_);
        }

        /**
         * Only Integer and Integer pairs pass. A Short or Long operand is not converted and leads
         * to UnsupportedSpecializationException, even when its value would fit in an int.
         */
        private int executeAndSpecialize(VirtualFrame frameValue, Object left, Object right) {
            int state = stateBits;
            // Resets an AOT-prepared node first, so the state written below is exactly 0b10 rather
            // than 0b11.
            if ((state & 0b1) != 0 /* is-set aot-prepared */) {
                this.resetAOT();
                state = stateBits;
            }
            if (left instanceof Integer) {
                int left_ = (int) left;
                if (right instanceof Integer) {
                    int right_ = (int) right;
                    state = state | 0b10 /* add-active doI32(VirtualFrame, int, int) */;
                    stateBits = state;
                    return doI32(frameValue, left_, right_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[]{this.left_, this.right_}, left, right);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert isAdoptable() == false || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0x1) != 0 /* is-set aot-prepared */) {
                return;
            }
            // Enables the doI32 path ahead of any execution; the prepared bit follows in a second
            // write.
            this.stateBits = this.stateBits | 0b10 /* add-active doI32(VirtualFrame, int, int) */;

            this.stateBits = this.stateBits | 0b1 /* set aot-prepared */;
        }

        /**
         * Leaves a non-prepared state untouched; otherwise it clears every bit.
         */
        private void resetAOT() {
            int state = this.stateBits;
            if ((state & 0b1) == 0 /* is-not aot-prepared */) {
                return;
            }
            this.stateBits = 0b0 /* remove all */;
        }

        /**
         * Always returns a new node; the flags node goes to the superclass constructor and the
         * children go to the fields.
         */
        @NeverDefault
        public static LLVMAMD64AndNode.LLVMAMD64AndlNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdatePZSFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64AndlNodeGen(flags, left, right);
        }

    }

    /**
     * Long-width counterpart: the children are read with executeI64 and the pair goes to doI64.
     */
    @GeneratedBy(LLVMAMD64AndNode.LLVMAMD64AndqNode.class)
    public static final class LLVMAMD64AndqNodeGen extends LLVMAMD64AndNode.LLVMAMD64AndqNode implements GenerateAOT.Provider {

        /**
         * 0b1 is AOT-prepared and 0b10 is the doI64 path active; it starts at 0, so the first call
         * specializes.
         */
        @CompilationFinal private int stateBits;

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        private LLVMAMD64AndqNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdatePZSFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(flags);
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = stateBits;
            long left_executeI64_;
            long right_executeI64_;
            try {
                left_executeI64_ = left_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object right_executeGeneric_ = right_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), right_executeGeneric_);
            }
            try {
                right_executeI64_ = right_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // The left long is boxed to Long here; the right child's actual value comes from
                // the exception.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, left_executeI64_, ex.getResult());
            }
            // let's ignore fall through in compiled code
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-set aot-prepared */) {
                // Interpreted calls on an AOT-prepared node specialize once, which turns 0b11 into
                // 0b10.
                return executeAndSpecialize(frameValue, left_executeI64_, right_executeI64_);
            }
            if ((state & 0b10) != 0 /* is-active doI64(VirtualFrame, long, long) */) {
                return doI64(frameValue, left_executeI64_, right_executeI64_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, left_executeI64_, right_executeI64_);
        }

        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state = stateBits;
            long left_executeI64_;
            long right_executeI64_;
            try {
                left_executeI64_ = left_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object right_executeGeneric_ = right_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), right_executeGeneric_);
            }
            try {
                right_executeI64_ = right_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, left_executeI64_, ex.getResult());
            }
            // let's ignore fall through in compiled code
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-set aot-prepared */) {
                return executeAndSpecialize(frameValue, left_executeI64_, right_executeI64_);
            }
            if ((state & 0b10) != 0 /* is-active doI64(VirtualFrame, long, long) */) {
                return doI64(frameValue, left_executeI64_, right_executeI64_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, left_executeI64_, right_executeI64_);
        }

        /**
         * Accepts only Long and Long. An Integer operand is not widened to long, so it throws;
         * (Long) 12 and (Long) 10 set 0b10 and call doI64.
         */
        private long executeAndSpecialize(VirtualFrame frameValue, Object left, Object right) {
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-set aot-prepared */) {
                this.resetAOT();
                state = stateBits;
            }
            if (left instanceof Long) {
                long left_ = (long) left;
                if (right instanceof Long) {
                    long right_ = (long) right;
                    state = state | 0b10 /* add-active doI64(VirtualFrame, long, long) */;
                    stateBits = state;
                    return doI64(frameValue, left_, right_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[]{this.left_, this.right_}, left, right);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Assertion-only precondition: an adopted node needs the current thread to hold its
            // AST lock.
            assert isAdoptable() == false || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0x1) != 0 /* is-set aot-prepared */) {
                return;
            }
            this.stateBits = this.stateBits | 0b10 /* add-active doI64(VirtualFrame, long, long) */;

            this.stateBits = this.stateBits | 0b1 /* set aot-prepared */;
        }

        /**
         * Only the prepared state is wiped to 0, leaving normal specialization to set the active
         * bit again.
         */
        private void resetAOT() {
            int state = this.stateBits;
            if ((state & 0b1) == 0 /* is-not aot-prepared */) {
                return;
            }
            this.stateBits = 0b0 /* remove all */;
        }

        /**
         * Never returns null; a new long-width node is made on each call.
         */
        @NeverDefault
        public static LLVMAMD64AndNode.LLVMAMD64AndqNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdatePZSFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64AndqNodeGen(flags, left, right);
        }

    }
}
