/*
 * Builds the executable nodes for sixteen three-operand operations: an 8-, 16-, 32- and 64-bit
 * scalar form and a vector form for each of the Fshl and Fshr parent families. Every node
 * evaluates its left, right and shift child expressions in that order and passes the results to
 * the parent's doFshl method. Each node keeps an int bit set, state_0_, that records which operand
 * types it has specialized on. Execute methods take a fast path when those bits and the runtime
 * types agree, and otherwise fall back to executeAndSpecialize, which either sets a bit or throws
 * UnsupportedSpecializationException. prepareForAOT sets the bits ahead of time, and resetAOT_
 * clears them when a prepared node next reaches executeAndSpecialize; only Fshl_I64 adds a second,
 * pointer-operand specialization backed by cached ToNativePointerNode children.
 */
package com.oracle.truffle.llvm.runtime.nodes.op;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesLongPointerGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.LLVMNativePointerSupport.ToNativePointerNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.LLVMNativePointerSupportFactory;
import com.oracle.truffle.llvm.runtime.nodes.op.LLVMFunnelShiftNode.Fshl_I16;
import com.oracle.truffle.llvm.runtime.nodes.op.LLVMFunnelShiftNode.Fshl_I16Vector;
import com.oracle.truffle.llvm.runtime.nodes.op.LLVMFunnelShiftNode.Fshl_I32;
import com.oracle.truffle.llvm.runtime.nodes.op.LLVMFunnelShiftNode.Fshl_I32Vector;
import com.oracle.truffle.llvm.runtime.nodes.op.LLVMFunnelShiftNode.Fshl_I64;
import com.oracle.truffle.llvm.runtime.nodes.op.LLVMFunnelShiftNode.Fshl_I64Vector;
import com.oracle.truffle.llvm.runtime.nodes.op.LLVMFunnelShiftNode.Fshl_I8;
import com.oracle.truffle.llvm.runtime.nodes.op.LLVMFunnelShiftNode.Fshl_I8Vector;
import com.oracle.truffle.llvm.runtime.nodes.op.LLVMFunnelShiftNode.Fshr_I16;
import com.oracle.truffle.llvm.runtime.nodes.op.LLVMFunnelShiftNode.Fshr_I16Vector;
import com.oracle.truffle.llvm.runtime.nodes.op.LLVMFunnelShiftNode.Fshr_I32;
import com.oracle.truffle.llvm.runtime.nodes.op.LLVMFunnelShiftNode.Fshr_I32Vector;
import com.oracle.truffle.llvm.runtime.nodes.op.LLVMFunnelShiftNode.Fshr_I64;
import com.oracle.truffle.llvm.runtime.nodes.op.LLVMFunnelShiftNode.Fshr_I64Vector;
import com.oracle.truffle.llvm.runtime.nodes.op.LLVMFunnelShiftNode.Fshr_I8;
import com.oracle.truffle.llvm.runtime.nodes.op.LLVMFunnelShiftNode.Fshr_I8Vector;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;
import com.oracle.truffle.llvm.runtime.vector.LLVMI16Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI32Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI64Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI8Vector;

import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holder for the node classes only; it has no state of its own. Every nested class has a private
 * constructor, so the static create method of each nested class is the only way to obtain an
 * instance, and each create returns a new node every time it is called.
 */
@GeneratedBy(LLVMFunnelShiftNode.class)
public final class LLVMFunnelShiftNodeFactory {

    /**
     * Byte specialization of the Fshl_I8 parent. It has one operand specialization (all three
     * operands are byte) plus the prepared-for-AOT flag, and it offers both a boxed executeGeneric
     * and a primitive executeI8 entry point that share the same decision logic.
     */
    @GeneratedBy(LLVMFunnelShiftNode.Fshl_I8.class)
    public static final class Fshl_I8NodeGen extends Fshl_I8 implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;
        @Child private LLVMExpressionNode shift_;
        /**
         * Bit set driving dispatch: bit 0 (0b1) means prepareForAOT has run, and bit 1 (0b10)
         * means the byte specialization is active. Zero means nothing is specialized yet, so the
         * first execution always ends in executeAndSpecialize. Compiled code treats the value as a
         * constant, so each change must happen in the interpreter or after deoptimization.
         */
        @CompilationFinal private int state_0_;

        /**
         * Stores the children without checking them; a null child would fail only at the first
         * execution.
         */
        private Fshl_I8NodeGen(LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode shift) {
            this.left_ = left;
            this.right_ = right;
            this.shift_ = shift;
        }

        /**
         * Asks each child for a primitive byte so that no boxing happens on the fast path, and
         * boxes only the final result returned from doFshl.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Reads the state once into a local, so every check in this call sees the same value
            // even if another execution changes the field meanwhile.
            int state_0 = this.state_0_;
            byte leftValue_;
            try {
                leftValue_ = this.left_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // The left child produced a non-byte value, which the exception carries in
                // getResult. The call deoptimizes because the compiled byte assumption no longer
                // holds. Right and shift are then evaluated generically, so they still run exactly
                // once, and all three raw values go to executeAndSpecialize, which throws if any
                // of them is not a Byte.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right_.executeGeneric(frameValue);
                Object shiftValue = this.shift_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue, shiftValue);
            }
            byte rightValue_;
            try {
                rightValue_ = this.right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Left already succeeded as a byte and is passed on boxed. Only shift remains to
                // be evaluated, and it is run generically so no child runs twice.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object shiftValue = this.shift_.executeGeneric(frameValue);
                return executeAndSpecialize(leftValue_, ex.getResult(), shiftValue);
            }
            byte shiftValue_;
            try {
                shiftValue_ = this.shift_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Both earlier operands are already in hand, so only the shift value from the
                // exception is new.
                return executeAndSpecialize(leftValue_, rightValue_, ex.getResult());
            }
            // A prepared node in the interpreter always re-specializes on its real values, and
            // this clears the AOT state. Compiled code gets false from inInterpreter, so
            // AOT-compiled code keeps using the pre-set byte bit without this detour.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 executeAndSpecialize(byte, byte, byte) */) {
                return executeAndSpecialize(leftValue_, rightValue_, shiftValue_);
            }
            // Fast path: all three values are already primitive bytes here, so the active bit is
            // the only check needed.
            if ((state_0 & 0b10) != 0 /* is-state_0 doFshl(byte, byte, byte) */) {
                return doFshl(leftValue_, rightValue_, shiftValue_);
            }
            // Reached only while the state has no byte bit, in practice on the very first call.
            // Deoptimizing first means no compiled code can go on assuming the old state after
            // executeAndSpecialize changes it.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_, shiftValue_);
        }

        /**
         * Same three-child evaluation and dispatch as executeGeneric, but the result stays a
         * primitive byte for callers that ask for one. Both methods must keep identical state
         * handling, because either one may be the first to specialize the node.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            byte leftValue_;
            try {
                leftValue_ = this.left_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right_.executeGeneric(frameValue);
                Object shiftValue = this.shift_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue, shiftValue);
            }
            byte rightValue_;
            try {
                rightValue_ = this.right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object shiftValue = this.shift_.executeGeneric(frameValue);
                return executeAndSpecialize(leftValue_, ex.getResult(), shiftValue);
            }
            byte shiftValue_;
            try {
                shiftValue_ = this.shift_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, rightValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 executeAndSpecialize(byte, byte, byte) */) {
                return executeAndSpecialize(leftValue_, rightValue_, shiftValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-state_0 doFshl(byte, byte, byte) */) {
                return doFshl(leftValue_, rightValue_, shiftValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_, shiftValue_);
        }

        /**
         * Slow path shared by both execute methods. It takes boxed values because a failed typed
         * child execute can only hand over an Object. It returns the byte result so that callers
         * can return it directly.
         */
        private byte executeAndSpecialize(Object leftValue, Object rightValue, Object shiftValue) {
            int state_0 = this.state_0_;
            // On a prepared node, resetAOT_ sets the field to zero, and the local must be re-read
            // or the stale prepared bits would be written back below. Example: a prepared state of
            // 0b11 becomes 0, then becomes 0b10 once three bytes arrive.
            if ((state_0 & 0b1) != 0 /* is-state_0 executeAndSpecialize(byte, byte, byte) */) {
                resetAOT_();
                state_0 = this.state_0_;
            }
            // All three values must be boxed Byte. A null or any other type falls through to the
            // exception, with the checks made in the order left, right, shift.
            if (leftValue instanceof Byte) {
                byte leftValue_ = (byte) leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte) rightValue;
                    if (shiftValue instanceof Byte) {
                        byte shiftValue_ = (byte) shiftValue;
                        // Publishes the byte bit before computing the result, so the next call
                        // takes the fast path. The assignment updates both the field and the
                        // local.
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 doFshl(byte, byte, byte) */;
                        return doFshl(leftValue_, rightValue_, shiftValue_);
                    }
                }
            }
            // Unsupported operand types leave the state as it was, apart from any AOT reset
            // already done above. The exception names all three child nodes and the offending
            // values, for error reporting.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_, this.shift_}, leftValue, rightValue, shiftValue);
        }

        /**
         * Prepares the node for ahead-of-time compilation, where no runtime values exist yet to
         * choose a specialization. It switches the byte specialization on in advance and marks the
         * node as prepared.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Callers must hold the tree's lock when the node can be adopted, because the state is
            // changed without further synchronization.
            assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Makes the method idempotent: a second call on an already prepared node changes
            // nothing.
            if ((this.state_0_ & 0b1) /* is-prepared_ executeAndSpecialize(byte, byte, byte) */ != 0) {
                return;
            }

            // The specialization bit is set first, then the prepared bit, giving a final state of
            // 0b11 (3).
            this.state_0_ = this.state_0_ | 0b10 /* add-pre-initialized-state_0 doFshl(byte, byte, byte) */;
            int state_0 = this.state_0_;
            state_0 = state_0 | 0b1 /* add-prepared-state_0 executeAndSpecialize(byte, byte, byte) */;
            this.state_0_ = state_0;
        }

        /**
         * Undoes prepareForAOT so that real values decide the specialization. It returns at once
         * unless bit 0 is set, and otherwise clears every bit, including the byte bit set ahead of
         * time.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) /* is-prepared_ executeAndSpecialize(byte, byte, byte) */ == 0) {
                return;
            }

            this.state_0_ = 0;
        }

        /**
         * Public entry point; the annotation declares that the returned node is never null.
         */
        @NeverDefault
        public static LLVMFunnelShiftNode.Fshl_I8 create(LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode shift) {
            return new Fshl_I8NodeGen(left, right, shift);
        }

    }
    /**
     * Byte-vector form of Fshl_I8. It has only executeGeneric, because its operands are objects
     * with no primitive execute method, and it specializes when all three operands are
     * LLVMI8Vector instances.
     */
    @GeneratedBy(LLVMFunnelShiftNode.Fshl_I8Vector.class)
    public static final class Fshl_I8VectorNodeGen extends Fshl_I8Vector implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;
        @Child private LLVMExpressionNode shift_;
        /**
         * Same two-bit layout as the scalar byte node: 0b1 marks the node prepared, and 0b10 marks
         * the LLVMI8Vector specialization active.
         */
        @CompilationFinal private int state_0_;

        /**
         * vectorSize goes straight to the parent constructor; this class never reads it itself.
         */
        private Fshl_I8VectorNodeGen(int vectorSize, LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode shift) {
            super(vectorSize);
            this.left_ = left;
            this.right_ = right;
            this.shift_ = shift;
        }

        /**
         * All three children are evaluated generically before any type check. So a type mismatch
         * is found only after every child has run once, and executeAndSpecialize receives all
         * three values without evaluating anything again.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            Object leftValue_ = this.left_.executeGeneric(frameValue);
            Object rightValue_ = this.right_.executeGeneric(frameValue);
            Object shiftValue_ = this.shift_.executeGeneric(frameValue);
            // A prepared node in the interpreter re-specializes on the real vectors first.
            // Compiled code skips this branch and relies on the pre-set bit.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 executeAndSpecialize(Object, Object, Object) */) {
                return executeAndSpecialize(leftValue_, rightValue_, shiftValue_);
            }
            // The active bit alone is not enough here, because nothing has checked the types yet.
            // All three values must also be LLVMI8Vector. A null or a wider vector type fails
            // instanceof and falls through to re-specialization.
            if ((state_0 & 0b10) != 0 /* is-state_0 doFshl(LLVMI8Vector, LLVMI8Vector, LLVMI8Vector) */ && leftValue_ instanceof LLVMI8Vector) {
                LLVMI8Vector leftValue__ = (LLVMI8Vector) leftValue_;
                if (rightValue_ instanceof LLVMI8Vector) {
                    LLVMI8Vector rightValue__ = (LLVMI8Vector) rightValue_;
                    if (shiftValue_ instanceof LLVMI8Vector) {
                        LLVMI8Vector shiftValue__ = (LLVMI8Vector) shiftValue_;
                        return doFshl(leftValue__, rightValue__, shiftValue__);
                    }
                }
            }
            // Any miss (no active bit, or a wrong operand type) deoptimizes before
            // executeAndSpecialize, which either throws or sets the bit again.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_, shiftValue_);
        }

        /**
         * Resets a prepared state, then accepts only three LLVMI8Vector operands. Since there is
         * just one specialization, it never adds a second bit: a later mismatch throws instead of
         * widening the node.
         */
        private LLVMI8Vector executeAndSpecialize(Object leftValue, Object rightValue, Object shiftValue) {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) != 0 /* is-state_0 executeAndSpecialize(Object, Object, Object) */) {
                resetAOT_();
                state_0 = this.state_0_;
            }
            if (leftValue instanceof LLVMI8Vector) {
                LLVMI8Vector leftValue_ = (LLVMI8Vector) leftValue;
                if (rightValue instanceof LLVMI8Vector) {
                    LLVMI8Vector rightValue_ = (LLVMI8Vector) rightValue;
                    if (shiftValue instanceof LLVMI8Vector) {
                        LLVMI8Vector shiftValue_ = (LLVMI8Vector) shiftValue;
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 doFshl(LLVMI8Vector, LLVMI8Vector, LLVMI8Vector) */;
                        return doFshl(leftValue_, rightValue_, shiftValue_);
                    }
                }
            }
            // Mixed vector types, such as an LLVMI16Vector on the right, throw here with the state
            // unchanged.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_, this.shift_}, leftValue, rightValue, shiftValue);
        }

        /**
         * Turns on the LLVMI8Vector specialization and the prepared flag without seeing any
         * values, so AOT compilation has a path to compile. Repeated calls return early.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_0_ & 0b1) /* is-prepared_ executeAndSpecialize(Object, Object, Object) */ != 0) {
                return;
            }

            this.state_0_ = this.state_0_ | 0b10 /* add-pre-initialized-state_0 doFshl(LLVMI8Vector, LLVMI8Vector, LLVMI8Vector) */;
            int state_0 = this.state_0_;
            state_0 = state_0 | 0b1 /* add-prepared-state_0 executeAndSpecialize(Object, Object, Object) */;
            this.state_0_ = state_0;
        }

        /**
         * Clears the whole state only when the prepared bit is present, so an ordinary specialized
         * node is never reset by mistake.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) /* is-prepared_ executeAndSpecialize(Object, Object, Object) */ == 0) {
                return;
            }

            this.state_0_ = 0;
        }

        /**
         * Takes the vector length first, then the three children, and returns a new vector node.
         */
        @NeverDefault
        public static LLVMFunnelShiftNode.Fshl_I8Vector create(int vectorSize, LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode shift) {
            return new Fshl_I8VectorNodeGen(vectorSize, left, right, shift);
        }

    }
    /**
     * 16-bit scalar node of the Fshl family. Its dispatch matches the byte node, but it uses
     * executeI16 on the children and checks for boxed Short in the slow path.
     */
    @GeneratedBy(LLVMFunnelShiftNode.Fshl_I16.class)
    public static final class Fshl_I16NodeGen extends Fshl_I16 implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;
        @Child private LLVMExpressionNode shift_;
        /**
         * Bit 0 marks the node prepared, and bit 1 marks the short specialization. There are no
         * other bits.
         */
        @CompilationFinal private int state_0_;

        private Fshl_I16NodeGen(LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode shift) {
            this.left_ = left;
            this.right_ = right;
            this.shift_ = shift;
        }

        /**
         * Fetches primitive shorts from the three children in order; any child that returns some
         * other type diverts the call into the slow path, carrying the values gathered so far.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            short leftValue_;
            try {
                leftValue_ = this.left_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // The left value from the exception may be of any type. Right and shift are still
                // run once each, generically, before specialization decides.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right_.executeGeneric(frameValue);
                Object shiftValue = this.shift_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue, shiftValue);
            }
            short rightValue_;
            try {
                rightValue_ = this.right_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // Passes on the already read left short boxed, together with the right value held
                // in the exception.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object shiftValue = this.shift_.executeGeneric(frameValue);
                return executeAndSpecialize(leftValue_, ex.getResult(), shiftValue);
            }
            short shiftValue_;
            try {
                shiftValue_ = this.shift_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // Only the shift child failed, so no child is evaluated again.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, rightValue_, ex.getResult());
            }
            // In the interpreter, a prepared node drops its AOT state here, on its first run with
            // real shorts.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 executeAndSpecialize(short, short, short) */) {
                return executeAndSpecialize(leftValue_, rightValue_, shiftValue_);
            }
            // With three primitive shorts in hand and the bit set, the result comes from doFshl
            // directly.
            if ((state_0 & 0b10) != 0 /* is-state_0 doFshl(short, short, short) */) {
                return doFshl(leftValue_, rightValue_, shiftValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_, shiftValue_);
        }

        /**
         * Primitive-returning twin of executeGeneric for callers that want a short. Any change to
         * the dispatch must be made in both methods.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            short leftValue_;
            try {
                leftValue_ = this.left_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right_.executeGeneric(frameValue);
                Object shiftValue = this.shift_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue, shiftValue);
            }
            short rightValue_;
            try {
                rightValue_ = this.right_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object shiftValue = this.shift_.executeGeneric(frameValue);
                return executeAndSpecialize(leftValue_, ex.getResult(), shiftValue);
            }
            short shiftValue_;
            try {
                shiftValue_ = this.shift_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, rightValue_, ex.getResult());
            }
            // The same prepared-node detour as in executeGeneric; executeAndSpecialize returns a
            // short, so no cast is needed.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 executeAndSpecialize(short, short, short) */) {
                return executeAndSpecialize(leftValue_, rightValue_, shiftValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-state_0 doFshl(short, short, short) */) {
                return doFshl(leftValue_, rightValue_, shiftValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_, shiftValue_);
        }

        /**
         * Returns a short so that both executeI16 and executeGeneric can use it. Everything except
         * three boxed Short values throws.
         */
        private short executeAndSpecialize(Object leftValue, Object rightValue, Object shiftValue) {
            int state_0 = this.state_0_;
            // Resets and then re-reads the field; without the re-read, the OR below would restore
            // the stale prepared bit.
            if ((state_0 & 0b1) != 0 /* is-state_0 executeAndSpecialize(short, short, short) */) {
                resetAOT_();
                state_0 = this.state_0_;
            }
            // Example: left Short 5, right Short 7 and shift Integer 1 fail the last check and
            // throw, because an Integer shift is not widened or narrowed.
            if (leftValue instanceof Short) {
                short leftValue_ = (short) leftValue;
                if (rightValue instanceof Short) {
                    short rightValue_ = (short) rightValue;
                    if (shiftValue instanceof Short) {
                        short shiftValue_ = (short) shiftValue;
                        // Publishing 0b10 routes later calls to the primitive fast path.
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 doFshl(short, short, short) */;
                        return doFshl(leftValue_, rightValue_, shiftValue_);
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_, this.shift_}, leftValue, rightValue, shiftValue);
        }

        /**
         * Pre-enables the short specialization for AOT and marks the node prepared; the lock
         * assertion and the early return for a second call work as in the byte node.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_0_ & 0b1) /* is-prepared_ executeAndSpecialize(short, short, short) */ != 0) {
                return;
            }

            this.state_0_ = this.state_0_ | 0b10 /* add-pre-initialized-state_0 doFshl(short, short, short) */;
            int state_0 = this.state_0_;
            state_0 = state_0 | 0b1 /* add-prepared-state_0 executeAndSpecialize(short, short, short) */;
            this.state_0_ = state_0;
        }

        /**
         * A no-op unless bit 0 is set; otherwise it zeroes the state, so the next specialization
         * starts from nothing.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) /* is-prepared_ executeAndSpecialize(short, short, short) */ == 0) {
                return;
            }

            this.state_0_ = 0;
        }

        /**
         * Builds a new 16-bit node over the given children.
         */
        @NeverDefault
        public static LLVMFunnelShiftNode.Fshl_I16 create(LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode shift) {
            return new Fshl_I16NodeGen(left, right, shift);
        }

    }
    /**
     * LLVMI16Vector form of Fshl_I16. All operands are objects checked with instanceof, and the
     * only specialization requires three LLVMI16Vector values.
     */
    @GeneratedBy(LLVMFunnelShiftNode.Fshl_I16Vector.class)
    public static final class Fshl_I16VectorNodeGen extends Fshl_I16Vector implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;
        @Child private LLVMExpressionNode shift_;
        /**
         * The layout is 0b1 for prepared and 0b10 for the LLVMI16Vector specialization.
         */
        @CompilationFinal private int state_0_;

        /**
         * Forwards vectorSize unchanged to the parent; the node keeps no copy of it.
         */
        private Fshl_I16VectorNodeGen(int vectorSize, LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode shift) {
            super(vectorSize);
            this.left_ = left;
            this.right_ = right;
            this.shift_ = shift;
        }

        /**
         * Evaluates left, right and shift generically and only then dispatches, so all three
         * children have run once whichever branch is taken.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            Object leftValue_ = this.left_.executeGeneric(frameValue);
            Object rightValue_ = this.right_.executeGeneric(frameValue);
            Object shiftValue_ = this.shift_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 executeAndSpecialize(Object, Object, Object) */) {
                return executeAndSpecialize(leftValue_, rightValue_, shiftValue_);
            }
            // Each operand is checked separately. Example: an LLVMI16Vector left with an
            // LLVMI8Vector right passes the first check, fails the second, and reaches
            // re-specialization, which then throws.
            if ((state_0 & 0b10) != 0 /* is-state_0 doFshl(LLVMI16Vector, LLVMI16Vector, LLVMI16Vector) */ && leftValue_ instanceof LLVMI16Vector) {
                LLVMI16Vector leftValue__ = (LLVMI16Vector) leftValue_;
                if (rightValue_ instanceof LLVMI16Vector) {
                    LLVMI16Vector rightValue__ = (LLVMI16Vector) rightValue_;
                    if (shiftValue_ instanceof LLVMI16Vector) {
                        LLVMI16Vector shiftValue__ = (LLVMI16Vector) shiftValue_;
                        return doFshl(leftValue__, rightValue__, shiftValue__);
                    }
                }
            }
            // Deoptimizes so no compiled code keeps using a state that the slow path may be about
            // to change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_, shiftValue_);
        }

        /**
         * After any AOT reset, the slow path sets bit 1 only when all three values are
         * LLVMI16Vector.
         */
        private LLVMI16Vector executeAndSpecialize(Object leftValue, Object rightValue, Object shiftValue) {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) != 0 /* is-state_0 executeAndSpecialize(Object, Object, Object) */) {
                resetAOT_();
                state_0 = this.state_0_;
            }
            if (leftValue instanceof LLVMI16Vector) {
                LLVMI16Vector leftValue_ = (LLVMI16Vector) leftValue;
                if (rightValue instanceof LLVMI16Vector) {
                    LLVMI16Vector rightValue_ = (LLVMI16Vector) rightValue;
                    if (shiftValue instanceof LLVMI16Vector) {
                        LLVMI16Vector shiftValue_ = (LLVMI16Vector) shiftValue;
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 doFshl(LLVMI16Vector, LLVMI16Vector, LLVMI16Vector) */;
                        return doFshl(leftValue_, rightValue_, shiftValue_);
                    }
                }
            }
            // There is no fallback specialization, so any other combination of types throws.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_, this.shift_}, leftValue, rightValue, shiftValue);
        }

        /**
         * Marks the LLVMI16Vector specialization active and the node prepared, in that order,
         * giving state 0b11.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_0_ & 0b1) /* is-prepared_ executeAndSpecialize(Object, Object, Object) */ != 0) {
                return;
            }

            this.state_0_ = this.state_0_ | 0b10 /* add-pre-initialized-state_0 doFshl(LLVMI16Vector, LLVMI16Vector, LLVMI16Vector) */;
            int state_0 = this.state_0_;
            state_0 = state_0 | 0b1 /* add-prepared-state_0 executeAndSpecialize(Object, Object, Object) */;
            this.state_0_ = state_0;
        }

        /**
         * Returns without effect on a node that was never prepared; otherwise it clears all bits.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) /* is-prepared_ executeAndSpecialize(Object, Object, Object) */ == 0) {
                return;
            }

            this.state_0_ = 0;
        }

        /**
         * Factory for the 16-bit vector node: vector length first, then the three children.
         */
        @NeverDefault
        public static LLVMFunnelShiftNode.Fshl_I16Vector create(int vectorSize, LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode shift) {
            return new Fshl_I16VectorNodeGen(vectorSize, left, right, shift);
        }

    }
    /**
     * 32-bit scalar node of the Fshl family. Children are read through executeI32, and the slow
     * path requires boxed Integer values.
     */
    @GeneratedBy(LLVMFunnelShiftNode.Fshl_I32.class)
    public static final class Fshl_I32NodeGen extends Fshl_I32 implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;
        @Child private LLVMExpressionNode shift_;
        /**
         * Bit 0 marks the node prepared, and bit 1 marks the int specialization.
         */
        @CompilationFinal private int state_0_;

        private Fshl_I32NodeGen(LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode shift) {
            this.left_ = left;
            this.right_ = right;
            this.shift_ = shift;
        }

        /**
         * The result of doFshl is boxed only here; executeI32 below returns it as a primitive int.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            int leftValue_;
            try {
                leftValue_ = this.left_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // Left returned a non-int value. The call deoptimizes, runs right and shift once
                // each generically, and lets executeAndSpecialize decide, which accepts only
                // Integer values.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right_.executeGeneric(frameValue);
                Object shiftValue = this.shift_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue, shiftValue);
            }
            int rightValue_;
            try {
                rightValue_ = this.right_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // The already read int left is passed on boxed; shift is still evaluated once.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object shiftValue = this.shift_.executeGeneric(frameValue);
                return executeAndSpecialize(leftValue_, ex.getResult(), shiftValue);
            }
            int shiftValue_;
            try {
                shiftValue_ = this.shift_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // Shift was the only child that failed.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, rightValue_, ex.getResult());
            }
            // A prepared node, in the interpreter, re-specializes on its first real ints, which
            // clears the AOT bits.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 executeAndSpecialize(int, int, int) */) {
                return executeAndSpecialize(leftValue_, rightValue_, shiftValue_);
            }
            // Fast path once bit 1 is set, with no further type checks needed.
            if ((state_0 & 0b10) != 0 /* is-state_0 doFshl(int, int, int) */) {
                return doFshl(leftValue_, rightValue_, shiftValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_, shiftValue_);
        }

        /**
         * Primitive int twin of executeGeneric with identical state handling.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            int leftValue_;
            try {
                leftValue_ = this.left_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right_.executeGeneric(frameValue);
                Object shiftValue = this.shift_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue, shiftValue);
            }
            int rightValue_;
            try {
                rightValue_ = this.right_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object shiftValue = this.shift_.executeGeneric(frameValue);
                return executeAndSpecialize(leftValue_, ex.getResult(), shiftValue);
            }
            int shiftValue_;
            try {
                shiftValue_ = this.shift_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, rightValue_, ex.getResult());
            }
            // The same prepared check as in executeGeneric.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 executeAndSpecialize(int, int, int) */) {
                return executeAndSpecialize(leftValue_, rightValue_, shiftValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-state_0 doFshl(int, int, int) */) {
                return doFshl(leftValue_, rightValue_, shiftValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_, shiftValue_);
        }

        /**
         * Slow path returning int. Its order of steps: reset the AOT state if the node was
         * prepared, require three Integer values, set bit 1, compute.
         */
        private int executeAndSpecialize(Object leftValue, Object rightValue, Object shiftValue) {
            int state_0 = this.state_0_;
            // Re-reading after the reset keeps the cleared value, so the stale prepared bit is not
            // written back.
            if ((state_0 & 0b1) != 0 /* is-state_0 executeAndSpecialize(int, int, int) */) {
                resetAOT_();
                state_0 = this.state_0_;
            }
            // A Long or Short in any position fails here; no numeric conversion is attempted.
            if (leftValue instanceof Integer) {
                int leftValue_ = (int) leftValue;
                if (rightValue instanceof Integer) {
                    int rightValue_ = (int) rightValue;
                    if (shiftValue instanceof Integer) {
                        int shiftValue_ = (int) shiftValue;
                        // Sets bit 1 in the field and the local together before computing.
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 doFshl(int, int, int) */;
                        return doFshl(leftValue_, rightValue_, shiftValue_);
                    }
                }
            }
            // Reports all three child nodes and the values they produced.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_, this.shift_}, leftValue, rightValue, shiftValue);
        }

        /**
         * Sets the int specialization for AOT compilation and then the prepared flag. A node that
         * is already prepared returns at once.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_0_ & 0b1) /* is-prepared_ executeAndSpecialize(int, int, int) */ != 0) {
                return;
            }

            this.state_0_ = this.state_0_ | 0b10 /* add-pre-initialized-state_0 doFshl(int, int, int) */;
            int state_0 = this.state_0_;
            state_0 = state_0 | 0b1 /* add-prepared-state_0 executeAndSpecialize(int, int, int) */;
            this.state_0_ = state_0;
        }

        /**
         * Resets only a prepared node, clearing the state to zero.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) /* is-prepared_ executeAndSpecialize(int, int, int) */ == 0) {
                return;
            }

            this.state_0_ = 0;
        }

        /**
         * Creates a new 32-bit node.
         */
        @NeverDefault
        public static LLVMFunnelShiftNode.Fshl_I32 create(LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode shift) {
            return new Fshl_I32NodeGen(left, right, shift);
        }

    }
    /**
     * LLVMI32Vector form of Fshl_I32, with one specialization requiring three LLVMI32Vector
     * operands.
     */
    @GeneratedBy(LLVMFunnelShiftNode.Fshl_I32Vector.class)
    public static final class Fshl_I32VectorNodeGen extends Fshl_I32Vector implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;
        @Child private LLVMExpressionNode shift_;
        /**
         * Bit 0 marks the node prepared, and bit 1 marks the LLVMI32Vector specialization.
         */
        @CompilationFinal private int state_0_;

        /**
         * The vector length is handed to the parent constructor and not stored here.
         */
        private Fshl_I32VectorNodeGen(int vectorSize, LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode shift) {
            super(vectorSize);
            this.left_ = left;
            this.right_ = right;
            this.shift_ = shift;
        }

        /**
         * Runs all three children before any type test, so a mismatch never leaves a child
         * unevaluated.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            Object leftValue_ = this.left_.executeGeneric(frameValue);
            Object rightValue_ = this.right_.executeGeneric(frameValue);
            Object shiftValue_ = this.shift_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 executeAndSpecialize(Object, Object, Object) */) {
                return executeAndSpecialize(leftValue_, rightValue_, shiftValue_);
            }
            // Checks all three values, in order, against LLVMI32Vector, even when the bit is set.
            // A null operand fails instanceof and goes to the slow path, where it throws.
            if ((state_0 & 0b10) != 0 /* is-state_0 doFshl(LLVMI32Vector, LLVMI32Vector, LLVMI32Vector) */ && leftValue_ instanceof LLVMI32Vector) {
                LLVMI32Vector leftValue__ = (LLVMI32Vector) leftValue_;
                if (rightValue_ instanceof LLVMI32Vector) {
                    LLVMI32Vector rightValue__ = (LLVMI32Vector) rightValue_;
                    if (shiftValue_ instanceof LLVMI32Vector) {
                        LLVMI32Vector shiftValue__ = (LLVMI32Vector) shiftValue_;
                        return doFshl(leftValue__, rightValue__, shiftValue__);
                    }
                }
            }
            // Deoptimizes on any miss before the state can change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_, shiftValue_);
        }

        /**
         * After an AOT reset it re-reads the state, then accepts only LLVMI32Vector values.
         */
        private LLVMI32Vector executeAndSpecialize(Object leftValue, Object rightValue, Object shiftValue) {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) != 0 /* is-state_0 executeAndSpecialize(Object, Object, Object) */) {
                resetAOT_();
                state_0 = this.state_0_;
            }
            if (leftValue instanceof LLVMI32Vector) {
                LLVMI32Vector leftValue_ = (LLVMI32Vector) leftValue;
                if (rightValue instanceof LLVMI32Vector) {
                    LLVMI32Vector rightValue_ = (LLVMI32Vector) rightValue;
                    if (shiftValue instanceof LLVMI32Vector) {
                        LLVMI32Vector shiftValue_ = (LLVMI32Vector) shiftValue;
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 doFshl(LLVMI32Vector, LLVMI32Vector, LLVMI32Vector) */;
                        return doFshl(leftValue_, rightValue_, shiftValue_);
                    }
                }
            }
            // Any other types throw, with the state left as the reset made it.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_, this.shift_}, leftValue, rightValue, shiftValue);
        }

        /**
         * Pre-enables the LLVMI32Vector specialization and marks the node prepared.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_0_ & 0b1) /* is-prepared_ executeAndSpecialize(Object, Object, Object) */ != 0) {
                return;
            }

            this.state_0_ = this.state_0_ | 0b10 /* add-pre-initialized-state_0 doFshl(LLVMI32Vector, LLVMI32Vector, LLVMI32Vector) */;
            int state_0 = this.state_0_;
            state_0 = state_0 | 0b1 /* add-prepared-state_0 executeAndSpecialize(Object, Object, Object) */;
            this.state_0_ = state_0;
        }

        /**
         * Undoes the AOT preparation only when bit 0 is present.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) /* is-prepared_ executeAndSpecialize(Object, Object, Object) */ == 0) {
                return;
            }

            this.state_0_ = 0;
        }

        /**
         * Factory for the 32-bit vector node.
         */
        @NeverDefault
        public static LLVMFunnelShiftNode.Fshl_I32Vector create(int vectorSize, LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode shift) {
            return new Fshl_I32VectorNodeGen(vectorSize, left, right, shift);
        }

    }
    /**
     * The 64-bit node of the Fshl family, and the only one with two specializations. Either left
     * and right are longs, or each can be implicitly cast to an LLVMPointer, which then goes
     * through a cached ToNativePointerNode. Shift is a long in both cases. The execute entry
     * points pick one of three variants according to which specializations are active.
     */
    @GeneratedBy(LLVMFunnelShiftNode.Fshl_I64.class)
    public static final class Fshl_I64NodeGen extends Fshl_I64 implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;
        @Child private LLVMExpressionNode shift_;
        /**
         * Bits: 0 marks the node prepared, 1 marks the long specialization, 2 marks the pointer
         * specialization, 3-4 hold the implicit-cast tag of the left operand and 5-6 that of the
         * right. Example: tags 1 and 2 with the pointer specialization give 0b100 | 1<<3 | 2<<5 =
         * 0b1001100 (76).
         */
        @CompilationFinal private int state_0_;
        /**
         * Converter nodes used only by the pointer specialization. They stay null until that
         * specialization is first chosen or prepareForAOT runs, and resetAOT_ sets them back to
         * null.
         */
        @Child private ToNativePointerNode fshl1_toNativePointerLeft_;
        @Child private ToNativePointerNode fshl1_toNativePointerRight_;

        private Fshl_I64NodeGen(LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode shift) {
            this.left_ = left;
            this.right_ = right;
            this.shift_ = shift;
        }

        /**
         * Three-way dispatch on the state snapshot. Only the long bit set (for example 0b10) goes
         * to the long variant, only the pointer bit set (0b100 plus tags) goes to the pointer
         * variant, and neither or both (0 or 0b110) go to the generic variant.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            // Since the pointer bit is clear and the OR test passes, the long bit must be set.
            if ((state_0 & 0b100) == 0  /* only-active doFshl(long, long, long) */ && ((state_0 & 0b110) != 0 /* is-active_ doFshl(long, long, long) || doFshl(LLVMPointer, LLVMPointer, long, ToNativePointerNode, ToNativePointerNode) */)) {
                return executeGeneric_long_long_long0(state_0, frameValue);
            } else if ((state_0 & 0b10) == 0  /* only-active doFshl(LLVMPointer, LLVMPointer, long, ToNativePointerNode, ToNativePointerNode) */ && ((state_0 & 0b110) != 0 /* is-active_ doFshl(long, long, long) || doFshl(LLVMPointer, LLVMPointer, long, ToNativePointerNode, ToNativePointerNode) */)) {
                return executeGeneric_long1(state_0, frameValue);
            } else {
                return executeGeneric_generic2(state_0, frameValue);
            }
        }

        /**
         * Variant for a node specialized only on longs. All three children are read as primitive
         * longs, as in the narrower scalar nodes.
         */
        private Object executeGeneric_long_long_long0(int state_0, VirtualFrame frameValue) {
            long leftValue_;
            try {
                leftValue_ = this.left_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // A non-long left value (for instance a pointer object) deoptimizes; right and
                // shift then run generically, once each, and the slow path may add the pointer
                // specialization.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right_.executeGeneric(frameValue);
                Object shiftValue = this.shift_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue, shiftValue);
            }
            long rightValue_;
            try {
                rightValue_ = this.right_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // The long left value is kept and passed on boxed; only shift remains to be
                // evaluated.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object shiftValue = this.shift_.executeGeneric(frameValue);
                return executeAndSpecialize(leftValue_, ex.getResult(), shiftValue);
            }
            long shiftValue_;
            try {
                shiftValue_ = this.shift_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // The shift child failed; every specialization needs a long shift, so the slow
                // path will throw.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, rightValue_, ex.getResult());
            }
            // A prepared node normally has both specialization bits set and so takes the generic
            // variant. This check still keeps the pattern of the other variants.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 executeAndSpecialize(long, long, long) */) {
                return executeAndSpecialize(leftValue_, rightValue_, shiftValue_);
            }
            // Holds because this variant is chosen only when bit 1 is set, and the state snapshot
            // is passed in rather than read again.
            assert (state_0 & 0b10) != 0 /* is-exact-state_0 doFshl(long, long, long) */;
            return doFshl(leftValue_, rightValue_, shiftValue_);
        }

        /**
         * Variant for a node specialized only on pointer operands. Left and right are read as
         * objects because pointers cannot come from a primitive execute; shift is still read as a
         * long.
         */
        private Object executeGeneric_long1(int state_0, VirtualFrame frameValue) {
            Object leftValue_ = this.left_.executeGeneric(frameValue);
            Object rightValue_ = this.right_.executeGeneric(frameValue);
            long shiftValue_;
            try {
                shiftValue_ = this.shift_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // Left and right are already evaluated, so only the shift value from the exception
                // is new.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, rightValue_, ex.getResult());
            }
            // In the interpreter, a prepared node goes through executeAndSpecialize first, which
            // clears its AOT state and converters.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 executeAndSpecialize(Object, Object, long) */) {
                return executeAndSpecialize(leftValue_, rightValue_, shiftValue_);
            }
            // Holds because this variant is chosen only when the pointer bit is set.
            assert (state_0 & 0b100) != 0 /* is-exact-state_0 doFshl(LLVMPointer, LLVMPointer, long, ToNativePointerNode, ToNativePointerNode) */;
            // The cached two-bit tag selects which implicit conversion to check. Example: with
            // state 76, (76 & 0b11000) >>> 3 gives 1 for the left operand.
            if (LLVMTypesLongPointerGen.isImplicitLLVMPointer((state_0 & 0b11000) >>> 3 /* extract-implicit-tag fshl1_ */, leftValue_)) {
                LLVMPointer leftValue__ = LLVMTypesLongPointerGen.asImplicitLLVMPointer((state_0 & 0b11000) >>> 3 /* extract-implicit-tag fshl1_ */, leftValue_);
                if (LLVMTypesLongPointerGen.isImplicitLLVMPointer((state_0 & 0b1100000) >>> 5 /* extract-implicit-tag fshl1_ */, rightValue_)) {
                    // The right operand's tag comes from bits 5-6: with state 76, (76 & 0b1100000)
                    // >>> 5 gives 2.
                    LLVMPointer rightValue__ = LLVMTypesLongPointerGen.asImplicitLLVMPointer((state_0 & 0b1100000) >>> 5 /* extract-implicit-tag fshl1_ */, rightValue_);
                    // The converter fields are read into locals and checked for null.
                    // executeAndSpecialize stores them before it sets the pointer bit, and a null
                    // converter still leads to the slow path rather than to a call.
                    ToNativePointerNode toNativePointerLeft__ = this.fshl1_toNativePointerLeft_;
                    if (toNativePointerLeft__ != null) {
                        ToNativePointerNode toNativePointerRight__ = this.fshl1_toNativePointerRight_;
                        if (toNativePointerRight__ != null) {
                            return doFshl(leftValue__, rightValue__, shiftValue_, toNativePointerLeft__, toNativePointerRight__);
                        }
                    }
                }
            }
            // Reached when an operand no longer matches its cached tag. Re-specializing may add
            // the long bit, after which both bits are set and calls take the generic variant.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_, shiftValue_);
        }

        /**
         * Generic variant, used when no specialization or both are active. It tries the long
         * specialization first, then the pointer specialization, and falls back to
         * re-specialization when neither applies.
         */
        private Object executeGeneric_generic2(int state_0, VirtualFrame frameValue) {
            Object leftValue_ = this.left_.executeGeneric(frameValue);
            Object rightValue_ = this.right_.executeGeneric(frameValue);
            long shiftValue_;
            try {
                shiftValue_ = this.shift_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, rightValue_, ex.getResult());
            }
            // The prepared-node detour; for a prepared node, with bits 1 and 2 both set, this is
            // the variant that reaches it.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 executeAndSpecialize(Object, Object, long) */) {
                return executeAndSpecialize(leftValue_, rightValue_, shiftValue_);
            }
            // With neither bit set, as on a fresh node, both checks are skipped and execution goes
            // straight to specialization.
            if ((state_0 & 0b110) != 0 /* is-active_ doFshl(long, long, long) || doFshl(LLVMPointer, LLVMPointer, long, ToNativePointerNode, ToNativePointerNode) */) {
                // The long specialization needs boxed Long values in both left and right; shift is
                // already a primitive long.
                if ((state_0 & 0b10) != 0 /* is-active_ doFshl(long, long, long) */ && leftValue_ instanceof Long) {
                    long leftValue__ = (long) leftValue_;
                    if (rightValue_ instanceof Long) {
                        long rightValue__ = (long) rightValue_;
                        return doFshl(leftValue__, rightValue__, shiftValue_);
                    }
                }
                // Otherwise the operands are matched against the cached implicit-cast tags,
                // exactly as in the pointer-only variant.
                if ((state_0 & 0b100) != 0 /* is-active_ doFshl(LLVMPointer, LLVMPointer, long, ToNativePointerNode, ToNativePointerNode) */ && LLVMTypesLongPointerGen.isImplicitLLVMPointer((state_0 & 0b11000) >>> 3 /* extract-implicit-tag fshl1_ */, leftValue_)) {
                    LLVMPointer leftValue__ = LLVMTypesLongPointerGen.asImplicitLLVMPointer((state_0 & 0b11000) >>> 3 /* extract-implicit-tag fshl1_ */, leftValue_);
                    if (LLVMTypesLongPointerGen.isImplicitLLVMPointer((state_0 & 0b1100000) >>> 5 /* extract-implicit-tag fshl1_ */, rightValue_)) {
                        LLVMPointer rightValue__ = LLVMTypesLongPointerGen.asImplicitLLVMPointer((state_0 & 0b1100000) >>> 5 /* extract-implicit-tag fshl1_ */, rightValue_);
                        ToNativePointerNode toNativePointerLeft__ = this.fshl1_toNativePointerLeft_;
                        if (toNativePointerLeft__ != null) {
                            ToNativePointerNode toNativePointerRight__ = this.fshl1_toNativePointerRight_;
                            if (toNativePointerRight__ != null) {
                                return doFshl(leftValue__, rightValue__, shiftValue_, toNativePointerLeft__, toNativePointerRight__);
                            }
                        }
                    }
                }
            }
            // Nothing matched: deoptimize, then re-specialize or throw.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_, shiftValue_);
        }

        /**
         * Primitive-long entry point using the same three-way split over the state bits as
         * executeGeneric, so a caller that wants a long never sees a boxed result.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            if ((state_0 & 0b100) == 0  /* only-active doFshl(long, long, long) */ && ((state_0 & 0b110) != 0 /* is-active_ doFshl(long, long, long) || doFshl(LLVMPointer, LLVMPointer, long, ToNativePointerNode, ToNativePointerNode) */)) {
                return executeI64_long_long_long3(state_0, frameValue);
            } else if ((state_0 & 0b10) == 0  /* only-active doFshl(LLVMPointer, LLVMPointer, long, ToNativePointerNode, ToNativePointerNode) */ && ((state_0 & 0b110) != 0 /* is-active_ doFshl(long, long, long) || doFshl(LLVMPointer, LLVMPointer, long, ToNativePointerNode, ToNativePointerNode) */)) {
                return executeI64_long4(state_0, frameValue);
            } else {
                return executeI64_generic5(state_0, frameValue);
            }
        }

        /**
         * Long-only variant returning a primitive; its fallbacks to executeAndSpecialize match
         * executeGeneric_long_long_long0.
         */
        private long executeI64_long_long_long3(int state_0, VirtualFrame frameValue) {
            long leftValue_;
            try {
                leftValue_ = this.left_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right_.executeGeneric(frameValue);
                Object shiftValue = this.shift_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue, shiftValue);
            }
            long rightValue_;
            try {
                rightValue_ = this.right_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object shiftValue = this.shift_.executeGeneric(frameValue);
                return executeAndSpecialize(leftValue_, ex.getResult(), shiftValue);
            }
            long shiftValue_;
            try {
                shiftValue_ = this.shift_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, rightValue_, ex.getResult());
            }
            // The prepared-node detour here too, before trusting the asserted long bit.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 executeAndSpecialize(long, long, long) */) {
                return executeAndSpecialize(leftValue_, rightValue_, shiftValue_);
            }
            assert (state_0 & 0b10) != 0 /* is-exact-state_0 doFshl(long, long, long) */;
            return doFshl(leftValue_, rightValue_, shiftValue_);
        }

        /**
         * Pointer-only variant returning a long. Left and right are still evaluated generically,
         * because they arrive as pointer objects.
         */
        private long executeI64_long4(int state_0, VirtualFrame frameValue) {
            Object leftValue_ = this.left_.executeGeneric(frameValue);
            Object rightValue_ = this.right_.executeGeneric(frameValue);
            long shiftValue_;
            try {
                shiftValue_ = this.shift_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, rightValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 executeAndSpecialize(Object, Object, long) */) {
                return executeAndSpecialize(leftValue_, rightValue_, shiftValue_);
            }
            // Holds because the caller chose this variant only when the pointer bit is set.
            assert (state_0 & 0b100) != 0 /* is-exact-state_0 doFshl(LLVMPointer, LLVMPointer, long, ToNativePointerNode, ToNativePointerNode) */;
            if (LLVMTypesLongPointerGen.isImplicitLLVMPointer((state_0 & 0b11000) >>> 3 /* extract-implicit-tag fshl1_ */, leftValue_)) {
                LLVMPointer leftValue__ = LLVMTypesLongPointerGen.asImplicitLLVMPointer((state_0 & 0b11000) >>> 3 /* extract-implicit-tag fshl1_ */, leftValue_);
                if (LLVMTypesLongPointerGen.isImplicitLLVMPointer((state_0 & 0b1100000) >>> 5 /* extract-implicit-tag fshl1_ */, rightValue_)) {
                    LLVMPointer rightValue__ = LLVMTypesLongPointerGen.asImplicitLLVMPointer((state_0 & 0b1100000) >>> 5 /* extract-implicit-tag fshl1_ */, rightValue_);
                    ToNativePointerNode toNativePointerLeft__ = this.fshl1_toNativePointerLeft_;
                    if (toNativePointerLeft__ != null) {
                        ToNativePointerNode toNativePointerRight__ = this.fshl1_toNativePointerRight_;
                        if (toNativePointerRight__ != null) {
                            return doFshl(leftValue__, rightValue__, shiftValue_, toNativePointerLeft__, toNativePointerRight__);
                        }
                    }
                }
            }
            // Deoptimizes and re-specializes whenever a cached tag or a converter check fails.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_, shiftValue_);
        }

        /**
         * Generic variant with a primitive result, used when neither or both specializations are
         * active.
         */
        private long executeI64_generic5(int state_0, VirtualFrame frameValue) {
            Object leftValue_ = this.left_.executeGeneric(frameValue);
            Object rightValue_ = this.right_.executeGeneric(frameValue);
            long shiftValue_;
            try {
                shiftValue_ = this.shift_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, rightValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 executeAndSpecialize(Object, Object, long) */) {
                return executeAndSpecialize(leftValue_, rightValue_, shiftValue_);
            }
            // Tries longs before pointers, the same priority executeAndSpecialize uses when
            // choosing.
            if ((state_0 & 0b110) != 0 /* is-active_ doFshl(long, long, long) || doFshl(LLVMPointer, LLVMPointer, long, ToNativePointerNode, ToNativePointerNode) */) {
                if ((state_0 & 0b10) != 0 /* is-active_ doFshl(long, long, long) */ && leftValue_ instanceof Long) {
                    long leftValue__ = (long) leftValue_;
                    if (rightValue_ instanceof Long) {
                        long rightValue__ = (long) rightValue_;
                        return doFshl(leftValue__, rightValue__, shiftValue_);
                    }
                }
                if ((state_0 & 0b100) != 0 /* is-active_ doFshl(LLVMPointer, LLVMPointer, long, ToNativePointerNode, ToNativePointerNode) */ && LLVMTypesLongPointerGen.isImplicitLLVMPointer((state_0 & 0b11000) >>> 3 /* extract-implicit-tag fshl1_ */, leftValue_)) {
                    LLVMPointer leftValue__ = LLVMTypesLongPointerGen.asImplicitLLVMPointer((state_0 & 0b11000) >>> 3 /* extract-implicit-tag fshl1_ */, leftValue_);
                    if (LLVMTypesLongPointerGen.isImplicitLLVMPointer((state_0 & 0b1100000) >>> 5 /* extract-implicit-tag fshl1_ */, rightValue_)) {
                        LLVMPointer rightValue__ = LLVMTypesLongPointerGen.asImplicitLLVMPointer((state_0 & 0b1100000) >>> 5 /* extract-implicit-tag fshl1_ */, rightValue_);
                        ToNativePointerNode toNativePointerLeft__ = this.fshl1_toNativePointerLeft_;
                        if (toNativePointerLeft__ != null) {
                            ToNativePointerNode toNativePointerRight__ = this.fshl1_toNativePointerRight_;
                            if (toNativePointerRight__ != null) {
                                return doFshl(leftValue__, rightValue__, shiftValue_, toNativePointerLeft__, toNativePointerRight__);
                            }
                        }
                    }
                }
            }
            // Falls back when no active specialization accepts the values.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_, shiftValue_);
        }

        /**
         * Chooses or adds a specialization from boxed values. The shift must be a Long for either
         * specialization; longs are checked before pointer conversion, so long left and right
         * operands always choose the long specialization.
         */
        private long executeAndSpecialize(Object leftValue, Object rightValue, Object shiftValue) {
            int state_0 = this.state_0_;
            // A prepared node loses its AOT bits and both converters here; the re-read keeps the
            // stale bits from being written back.
            if ((state_0 & 0b1) != 0 /* is-state_0 executeAndSpecialize(long, long, long) */) {
                resetAOT_();
                state_0 = this.state_0_;
            }
            // Without a Long shift, neither branch applies and the call ends in the exception
            // below.
            if (shiftValue instanceof Long) {
                long shiftValue_ = (long) shiftValue;
                if (leftValue instanceof Long) {
                    long leftValue_ = (long) leftValue;
                    if (rightValue instanceof Long) {
                        long rightValue_ = (long) rightValue;
                        // Adds the long bit to the existing bits instead of replacing them, so a
                        // node that already uses pointers ends up with both and dispatches to the
                        // generic variant.
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-active doFshl(long, long, long) */;
                        return doFshl(leftValue_, rightValue_, shiftValue_);
                    }
                }
                // specializeImplicitLLVMPointer returns a nonzero tag naming the conversion that
                // fits the value, and 0 when none does; the tag is saved so the fast paths can
                // repeat the same conversion.
                int leftValue_cacheFshl_toNativePointer0 = 0;
                if ((leftValue_cacheFshl_toNativePointer0 = LLVMTypesLongPointerGen.specializeImplicitLLVMPointer(leftValue)) != 0) {
                    LLVMPointer leftValue_ = LLVMTypesLongPointerGen.asImplicitLLVMPointer(leftValue_cacheFshl_toNativePointer0 /* specialize-cast fshl1_leftInLLVMPointer */, leftValue);
                    int rightValue_cacheFshl_toNativePointer1 = 0;
                    // The right operand gets its own tag, which may differ from the left one.
                    if ((rightValue_cacheFshl_toNativePointer1 = LLVMTypesLongPointerGen.specializeImplicitLLVMPointer(rightValue)) != 0) {
                        LLVMPointer rightValue_ = LLVMTypesLongPointerGen.asImplicitLLVMPointer(rightValue_cacheFshl_toNativePointer1 /* specialize-cast fshl1_rightInLLVMPointer */, rightValue);
                        // insert makes the new converter a child of this node. requireNonNull
                        // enforces the never-default rule for this cache. The fence orders the
                        // node's construction before the field store, so a thread that reads the
                        // field sees a fully built converter.
                        ToNativePointerNode toNativePointerLeft__ = this.insert(LLVMNativePointerSupportFactory.ToNativePointerNodeGen.create());
                        Objects.requireNonNull(toNativePointerLeft__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        this.fshl1_toNativePointerLeft_ = toNativePointerLeft__;
                        // The right converter is created and published the same way, separately,
                        // so the two operands never share one converter.
                        ToNativePointerNode toNativePointerRight__ = this.insert(LLVMNativePointerSupportFactory.ToNativePointerNodeGen.create());
                        Objects.requireNonNull(toNativePointerRight__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        this.fshl1_toNativePointerRight_ = toNativePointerRight__;
                        // State bits are built up in the local and written only after both
                        // converters are stored, so no fast path sees the pointer bit while a
                        // converter is still missing.
                        state_0 = state_0 | 0b100 /* add-active doFshl(LLVMPointer, LLVMPointer, long, ToNativePointerNode, ToNativePointerNode) */;
                        // Tags are shifted into place: a left tag of 1 becomes 0b1000, and a right
                        // tag of 2 becomes 0b1000000 in the next step.
                        state_0 = state_0 | (leftValue_cacheFshl_toNativePointer0 /* implicit-pointer-cast fshl1_leftInLLVMPointer */ << 3);
                        // A single write publishes the pointer bit and both tags together, then
                        // the pointer specialization computes the result.
                        this.state_0_ = state_0 = state_0 | (rightValue_cacheFshl_toNativePointer1 /* implicit-pointer-cast fshl1_rightInLLVMPointer */ << 5);
                        return doFshl(leftValue_, rightValue_, shiftValue_, toNativePointerLeft__, toNativePointerRight__);
                    }
                }
            }
            // Reached when shift is not a Long, or when an operand is neither a Long nor
            // convertible to a pointer. Example: a Long left with an unconvertible right fails the
            // long check and then the pointer check.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_, this.shift_}, leftValue, rightValue, shiftValue);
        }

        /**
         * Prepares both specializations for AOT compilation: it sets the long bit, creates both
         * converters and prepares them in turn, sets the pointer bit, marks every tag bit, and
         * finally sets the prepared flag.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_0_ & 0b1) /* is-prepared_ executeAndSpecialize(long, long, long) */ != 0) {
                return;
            }

            // The long specialization needs no cached state, so only its bit is set.
            this.state_0_ = this.state_0_ | 0b10 /* add-pre-initialized-active doFshl(long, long, long) */;
            {
                // The converters are created and published exactly as in executeAndSpecialize,
                // with the same null check and fence before each field store.
                ToNativePointerNode toNativePointerLeft__ = this.insert(LLVMNativePointerSupportFactory.ToNativePointerNodeGen.create());
                Objects.requireNonNull(toNativePointerLeft__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.fshl1_toNativePointerLeft_ = toNativePointerLeft__;
                ToNativePointerNode toNativePointerRight__ = this.insert(LLVMNativePointerSupportFactory.ToNativePointerNodeGen.create());
                Objects.requireNonNull(toNativePointerRight__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.fshl1_toNativePointerRight_ = toNativePointerRight__;
                // Before each converter is prepared in turn, an assertion checks the recursion
                // limit through the cached child nodes.
                assert NodeUtil.assertRecursion(this.fshl1_toNativePointerLeft_, 1);
                ((GenerateAOT.Provider) this.fshl1_toNativePointerLeft_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(this.fshl1_toNativePointerRight_, 1);
                ((GenerateAOT.Provider) this.fshl1_toNativePointerRight_).prepareForAOT(language, root);
            }
            // The pointer bit is set only after both converters exist and are prepared.
            this.state_0_ = this.state_0_ | 0b100 /* add-pre-initialized-active doFshl(LLVMPointer, LLVMPointer, long, ToNativePointerNode, ToNativePointerNode) */;
            int state_0 = this.state_0_;
            state_0 = state_0 | 0b1 /* add-prepared-state_0 executeAndSpecialize(long, long, long) */;
            // 0b1111000 sets bits 3 through 6, so both tag fields read 0b11. Together with the
            // other bits the state becomes 0b1111111 (127), and with bits 1 and 2 both set,
            // execution takes the generic variants.
            state_0 = state_0 | 0b1111000 /* add-prepared-implicit-tags fshl1_ */;
            this.state_0_ = state_0;
        }

        /**
         * Undoes the AOT preparation: it returns unless bit 0 is set, and otherwise clears every
         * bit and tag and drops both converters, so new ones are created if the pointer
         * specialization is chosen again.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) /* is-prepared_ executeAndSpecialize(long, long, long) */ == 0) {
                return;
            }

            this.state_0_ = 0;
            // The converters are cleared after the state, and the fast paths null-check them
            // anyway, so a path that reads a null converter re-specializes instead of calling it.
            this.fshl1_toNativePointerLeft_ = null;
            this.fshl1_toNativePointerRight_ = null;
        }

        /**
         * Creates a new 64-bit node with empty state and no converters.
         */
        @NeverDefault
        public static LLVMFunnelShiftNode.Fshl_I64 create(LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode shift) {
            return new Fshl_I64NodeGen(left, right, shift);
        }

    }
    /**
     * LLVMI64Vector form of Fshl_I64. Unlike the scalar 64-bit node it has no pointer
     * specialization: only three LLVMI64Vector operands are accepted.
     */
    @GeneratedBy(LLVMFunnelShiftNode.Fshl_I64Vector.class)
    public static final class Fshl_I64VectorNodeGen extends Fshl_I64Vector implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;
        @Child private LLVMExpressionNode shift_;
        /**
         * Bit 0 marks the node prepared, and bit 1 marks the LLVMI64Vector specialization.
         */
        @CompilationFinal private int state_0_;

        /**
         * Passes the vector length to the parent and stores the children.
         */
        private Fshl_I64VectorNodeGen(int vectorSize, LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode shift) {
            super(vectorSize);
            this.left_ = left;
            this.right_ = right;
            this.shift_ = shift;
        }

        /**
         * Evaluates left, right and shift generically, then checks the single specialization.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            Object leftValue_ = this.left_.executeGeneric(frameValue);
            Object rightValue_ = this.right_.executeGeneric(frameValue);
            Object shiftValue_ = this.shift_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 executeAndSpecialize(Object, Object, Object) */) {
                return executeAndSpecialize(leftValue_, rightValue_, shiftValue_);
            }
            // All three operands must be LLVMI64Vector; one scalar long among them fails and goes
            // to the slow path.
            if ((state_0 & 0b10) != 0 /* is-state_0 doFshl(LLVMI64Vector, LLVMI64Vector, LLVMI64Vector) */ && leftValue_ instanceof LLVMI64Vector) {
                LLVMI64Vector leftValue__ = (LLVMI64Vector) leftValue_;
                if (rightValue_ instanceof LLVMI64Vector) {
                    LLVMI64Vector rightValue__ = (LLVMI64Vector) rightValue_;
                    if (shiftValue_ instanceof LLVMI64Vector) {
                        LLVMI64Vector shiftValue__ = (LLVMI64Vector) shiftValue_;
                        return doFshl(leftValue__, rightValue__, shiftValue__);
                    }
                }
            }
            // Deoptimizes before any state change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_, shiftValue_);
        }

        /**
         * Resets a prepared node, then sets bit 1 for three LLVMI64Vector values or throws.
         */
        private LLVMI64Vector executeAndSpecialize(Object leftValue, Object rightValue, Object shiftValue) {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) != 0 /* is-state_0 executeAndSpecialize(Object, Object, Object) */) {
                resetAOT_();
                state_0 = this.state_0_;
            }
            if (leftValue instanceof LLVMI64Vector) {
                LLVMI64Vector leftValue_ = (LLVMI64Vector) leftValue;
                if (rightValue instanceof LLVMI64Vector) {
                    LLVMI64Vector rightValue_ = (LLVMI64Vector) rightValue;
                    if (shiftValue instanceof LLVMI64Vector) {
                        LLVMI64Vector shiftValue_ = (LLVMI64Vector) shiftValue;
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 doFshl(LLVMI64Vector, LLVMI64Vector, LLVMI64Vector) */;
                        return doFshl(leftValue_, rightValue_, shiftValue_);
                    }
                }
            }
            // No pointer or scalar fallback exists for the vector form, so other types throw.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_, this.shift_}, leftValue, rightValue, shiftValue);
        }

        /**
         * Marks the LLVMI64Vector specialization active for AOT compilation, then sets the
         * prepared bit.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_0_ & 0b1) /* is-prepared_ executeAndSpecialize(Object, Object, Object) */ != 0) {
                return;
            }

            this.state_0_ = this.state_0_ | 0b10 /* add-pre-initialized-state_0 doFshl(LLVMI64Vector, LLVMI64Vector, LLVMI64Vector) */;
            int state_0 = this.state_0_;
            state_0 = state_0 | 0b1 /* add-prepared-state_0 executeAndSpecialize(Object, Object, Object) */;
            this.state_0_ = state_0;
        }

        /**
         * Clears a prepared state back to zero; there are no cached nodes to drop.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) /* is-prepared_ executeAndSpecialize(Object, Object, Object) */ == 0) {
                return;
            }

            this.state_0_ = 0;
        }

        /**
         * Factory for the 64-bit vector node.
         */
        @NeverDefault
        public static LLVMFunnelShiftNode.Fshl_I64Vector create(int vectorSize, LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode shift) {
            return new Fshl_I64VectorNodeGen(vectorSize, left, right, shift);
        }

    }
    /**
     * Byte node of the Fshr family. Its dispatch matches Fshl_I8NodeGen, with its bits named after
     * doFshl, the method it calls on its Fshr_I8 parent.
     */
    @GeneratedBy(LLVMFunnelShiftNode.Fshr_I8.class)
    public static final class Fshr_I8NodeGen extends Fshr_I8 implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;
        @Child private LLVMExpressionNode shift_;
        /**
         * Bit 0 marks the node prepared, and bit 1 marks the byte specialization; zero means the
         * node is unspecialized.
         */
        @CompilationFinal private int state_0_;

        private Fshr_I8NodeGen(LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode shift) {
            this.left_ = left;
            this.right_ = right;
            this.shift_ = shift;
        }

        /**
         * Typed byte reads of all three children, with the boxed result returned from doFshl.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            byte leftValue_;
            try {
                leftValue_ = this.left_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // A non-byte left value leads to generic evaluation of the rest, then to
                // specialization, which throws unless all three values are Byte.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right_.executeGeneric(frameValue);
                Object shiftValue = this.shift_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue, shiftValue);
            }
            byte rightValue_;
            try {
                rightValue_ = this.right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Passes on the left byte already read, plus the right value from the exception.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object shiftValue = this.shift_.executeGeneric(frameValue);
                return executeAndSpecialize(leftValue_, ex.getResult(), shiftValue);
            }
            byte shiftValue_;
            try {
                shiftValue_ = this.shift_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Only the shift value is new here.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, rightValue_, ex.getResult());
            }
            // In the interpreter, a prepared node re-specializes on its first real values, which
            // clears its AOT state.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 executeAndSpecialize(byte, byte, byte) */) {
                return executeAndSpecialize(leftValue_, rightValue_, shiftValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-state_0 doFshl(byte, byte, byte) */) {
                return doFshl(leftValue_, rightValue_, shiftValue_);
            }
            // A fresh node with state 0 arrives here on its first call.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_, shiftValue_);
        }

        /**
         * Primitive byte entry point with the same order of evaluation and state handling as
         * executeGeneric.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            byte leftValue_;
            try {
                leftValue_ = this.left_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right_.executeGeneric(frameValue);
                Object shiftValue = this.shift_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue, shiftValue);
            }
            byte rightValue_;
            try {
                rightValue_ = this.right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object shiftValue = this.shift_.executeGeneric(frameValue);
                return executeAndSpecialize(leftValue_, ex.getResult(), shiftValue);
            }
            byte shiftValue_;
            try {
                shiftValue_ = this.shift_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, rightValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 executeAndSpecialize(byte, byte, byte) */) {
                return executeAndSpecialize(leftValue_, rightValue_, shiftValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-state_0 doFshl(byte, byte, byte) */) {
                return doFshl(leftValue_, rightValue_, shiftValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_, shiftValue_);
        }

        /**
         * Slow path: clears any AOT state, requires three Byte values, sets bit 1, and computes.
         */
        private byte executeAndSpecialize(Object leftValue, Object rightValue, Object shiftValue) {
            int state_0 = this.state_0_;
            // Re-reads after the reset so the stale prepared bit is not written back.
            if ((state_0 & 0b1) != 0 /* is-state_0 executeAndSpecialize(byte, byte, byte) */) {
                resetAOT_();
                state_0 = this.state_0_;
            }
            if (leftValue instanceof Byte) {
                byte leftValue_ = (byte) leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte) rightValue;
                    if (shiftValue instanceof Byte) {
                        byte shiftValue_ = (byte) shiftValue;
                        // From here on, the fast path in both execute methods is taken.
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 doFshl(byte, byte, byte) */;
                        return doFshl(leftValue_, rightValue_, shiftValue_);
                    }
                }
            }
            // Mismatched types throw without setting any bit.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_, this.shift_}, leftValue, rightValue, shiftValue);
        }

        /**
         * Pre-enables the byte specialization and marks the node prepared, giving state 0b11;
         * calling it twice has no further effect.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_0_ & 0b1) /* is-prepared_ executeAndSpecialize(byte, byte, byte) */ != 0) {
                return;
            }

            this.state_0_ = this.state_0_ | 0b10 /* add-pre-initialized-state_0 doFshl(byte, byte, byte) */;
            int state_0 = this.state_0_;
            state_0 = state_0 | 0b1 /* add-prepared-state_0 executeAndSpecialize(byte, byte, byte) */;
            this.state_0_ = state_0;
        }

        /**
         * Resets a prepared node to zero so that real values decide the specialization.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) /* is-prepared_ executeAndSpecialize(byte, byte, byte) */ == 0) {
                return;
            }

            this.state_0_ = 0;
        }

        /**
         * Builds a new Fshr byte node.
         */
        @NeverDefault
        public static LLVMFunnelShiftNode.Fshr_I8 create(LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode shift) {
            return new Fshr_I8NodeGen(left, right, shift);
        }

    }
    /**
     * Byte-vector node of the Fshr family, accepting only three LLVMI8Vector operands.
     */
    @GeneratedBy(LLVMFunnelShiftNode.Fshr_I8Vector.class)
    public static final class Fshr_I8VectorNodeGen extends Fshr_I8Vector implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;
        @Child private LLVMExpressionNode shift_;
        /**
         * Bit 0 marks the node prepared, and bit 1 marks the LLVMI8Vector specialization.
         */
        @CompilationFinal private int state_0_;

        /**
         * vectorSize goes to the parent constructor only.
         */
        private Fshr_I8VectorNodeGen(int vectorSize, LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode shift) {
            super(vectorSize);
            this.left_ = left;
            this.right_ = right;
            this.shift_ = shift;
        }

        /**
         * All children are evaluated generically first, so each runs exactly once whichever branch
         * follows.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            Object leftValue_ = this.left_.executeGeneric(frameValue);
            Object rightValue_ = this.right_.executeGeneric(frameValue);
            Object shiftValue_ = this.shift_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 executeAndSpecialize(Object, Object, Object) */) {
                return executeAndSpecialize(leftValue_, rightValue_, shiftValue_);
            }
            // Every operand is checked against LLVMI8Vector even with the bit set, because the
            // values are untyped objects.
            if ((state_0 & 0b10) != 0 /* is-state_0 doFshl(LLVMI8Vector, LLVMI8Vector, LLVMI8Vector) */ && leftValue_ instanceof LLVMI8Vector) {
                LLVMI8Vector leftValue__ = (LLVMI8Vector) leftValue_;
                if (rightValue_ instanceof LLVMI8Vector) {
                    LLVMI8Vector rightValue__ = (LLVMI8Vector) rightValue_;
                    if (shiftValue_ instanceof LLVMI8Vector) {
                        LLVMI8Vector shiftValue__ = (LLVMI8Vector) shiftValue_;
                        return doFshl(leftValue__, rightValue__, shiftValue__);
                    }
                }
            }
            // Deoptimizes before calling the slow path, which may change the state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_, shiftValue_);
        }

        /**
         * Resets a prepared state, then either sets bit 1 for three LLVMI8Vector values or throws.
         */
        private LLVMI8Vector executeAndSpecialize(Object leftValue, Object rightValue, Object shiftValue) {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) != 0 /* is-state_0 executeAndSpecialize(Object, Object, Object) */) {
                resetAOT_();
                state_0 = this.state_0_;
            }
            if (leftValue instanceof LLVMI8Vector) {
                LLVMI8Vector leftValue_ = (LLVMI8Vector) leftValue;
                if (rightValue instanceof LLVMI8Vector) {
                    LLVMI8Vector rightValue_ = (LLVMI8Vector) rightValue;
                    if (shiftValue instanceof LLVMI8Vector) {
                        LLVMI8Vector shiftValue_ = (LLVMI8Vector) shiftValue;
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 doFshl(LLVMI8Vector, LLVMI8Vector, LLVMI8Vector) */;
                        return doFshl(leftValue_, rightValue_, shiftValue_);
                    }
                }
            }
            // Other operand types produce the exception with the state unchanged.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_, this.shift_}, leftValue, rightValue, shiftValue);
        }

        /**
         * The AOT preparation sets the vector specialization and then the prepared flag.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_0_ & 0b1) /* is-prepared_ executeAndSpecialize(Object, Object, Object) */ != 0) {
                return;
            }

            this.state_0_ = this.state_0_ | 0b10 /* add-pre-initialized-state_0 doFshl(LLVMI8Vector, LLVMI8Vector, LLVMI8Vector) */;
            int state_0 = this.state_0_;
            state_0 = state_0 | 0b1 /* add-prepared-state_0 executeAndSpecialize(Object, Object, Object) */;
            this.state_0_ = state_0;
        }

        /**
         * A no-op unless the node was prepared.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) /* is-prepared_ executeAndSpecialize(Object, Object, Object) */ == 0) {
                return;
            }

            this.state_0_ = 0;
        }

        /**
         * Factory for the Fshr byte-vector node.
         */
        @NeverDefault
        public static LLVMFunnelShiftNode.Fshr_I8Vector create(int vectorSize, LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode shift) {
            return new Fshr_I8VectorNodeGen(vectorSize, left, right, shift);
        }

    }
    /**
     * 16-bit scalar node of the Fshr family, with short operands read through executeI16.
     */
    @GeneratedBy(LLVMFunnelShiftNode.Fshr_I16.class)
    public static final class Fshr_I16NodeGen extends Fshr_I16 implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;
        @Child private LLVMExpressionNode shift_;
        /**
         * Bit 0 marks the node prepared, and bit 1 marks the short specialization.
         */
        @CompilationFinal private int state_0_;

        private Fshr_I16NodeGen(LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode shift) {
            this.left_ = left;
            this.right_ = right;
            this.shift_ = shift;
        }

        /**
         * Reads three primitive shorts in order; any failure diverts to the slow path with the
         * values gathered so far.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            short leftValue_;
            try {
                leftValue_ = this.left_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // The remaining children are evaluated generically after a left mismatch, so none
                // is skipped or repeated.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right_.executeGeneric(frameValue);
                Object shiftValue = this.shift_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue, shiftValue);
            }
            short rightValue_;
            try {
                rightValue_ = this.right_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object shiftValue = this.shift_.executeGeneric(frameValue);
                return executeAndSpecialize(leftValue_, ex.getResult(), shiftValue);
            }
            short shiftValue_;
            try {
                shiftValue_ = this.shift_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, rightValue_, ex.getResult());
            }
            // A prepared node re-specializes once in the interpreter before it uses the fast path.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 executeAndSpecialize(short, short, short) */) {
                return executeAndSpecialize(leftValue_, rightValue_, shiftValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-state_0 doFshl(short, short, short) */) {
                return doFshl(leftValue_, rightValue_, shiftValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_, shiftValue_);
        }

        /**
         * Primitive short entry point, kept identical in logic to executeGeneric.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            short leftValue_;
            try {
                leftValue_ = this.left_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right_.executeGeneric(frameValue);
                Object shiftValue = this.shift_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue, shiftValue);
            }
            short rightValue_;
            try {
                rightValue_ = this.right_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object shiftValue = this.shift_.executeGeneric(frameValue);
                return executeAndSpecialize(leftValue_, ex.getResult(), shiftValue);
            }
            short shiftValue_;
            try {
                shiftValue_ = this.shift_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, rightValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 executeAndSpecialize(short, short, short) */) {
                return executeAndSpecialize(leftValue_, rightValue_, shiftValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-state_0 doFshl(short, short, short) */) {
                return doFshl(leftValue_, rightValue_, shiftValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_, shiftValue_);
        }

        /**
         * Accepts three boxed Short values only; any other type throws.
         */
        private short executeAndSpecialize(Object leftValue, Object rightValue, Object shiftValue) {
            int state_0 = this.state_0_;
            // The reset happens before the type checks, so even a call that throws leaves a
            // prepared node unprepared.
            if ((state_0 & 0b1) != 0 /* is-state_0 executeAndSpecialize(short, short, short) */) {
                resetAOT_();
                state_0 = this.state_0_;
            }
            if (leftValue instanceof Short) {
                short leftValue_ = (short) leftValue;
                if (rightValue instanceof Short) {
                    short rightValue_ = (short) rightValue;
                    if (shiftValue instanceof Short) {
                        short shiftValue_ = (short) shiftValue;
                        // Sets bit 1 in the field and the local, then computes.
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 doFshl(short, short, short) */;
                        return doFshl(leftValue_, rightValue_, shiftValue_);
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_, this.shift_}, leftValue, rightValue, shiftValue);
        }

        /**
         * Makes the short specialization available to AOT compilation and marks the node prepared.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_0_ & 0b1) /* is-prepared_ executeAndSpecialize(short, short, short) */ != 0) {
                return;
            }

            this.state_0_ = this.state_0_ | 0b10 /* add-pre-initialized-state_0 doFshl(short, short, short) */;
            int state_0 = this.state_0_;
            state_0 = state_0 | 0b1 /* add-prepared-state_0 executeAndSpecialize(short, short, short) */;
            this.state_0_ = state_0;
        }

        /**
         * Clears the state of a prepared node only.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) /* is-prepared_ executeAndSpecialize(short, short, short) */ == 0) {
                return;
            }

            this.state_0_ = 0;
        }

        /**
         * Builds a new Fshr 16-bit node.
         */
        @NeverDefault
        public static LLVMFunnelShiftNode.Fshr_I16 create(LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode shift) {
            return new Fshr_I16NodeGen(left, right, shift);
        }

    }
    /**
     * 16-bit vector node of the Fshr family, requiring LLVMI16Vector for all three operands.
     */
    @GeneratedBy(LLVMFunnelShiftNode.Fshr_I16Vector.class)
    public static final class Fshr_I16VectorNodeGen extends Fshr_I16Vector implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;
        @Child private LLVMExpressionNode shift_;
        /**
         * Bit 0 marks the node prepared, and bit 1 marks the LLVMI16Vector specialization.
         */
        @CompilationFinal private int state_0_;

        private Fshr_I16VectorNodeGen(int vectorSize, LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode shift) {
            super(vectorSize);
            this.left_ = left;
            this.right_ = right;
            this.shift_ = shift;
        }

        /**
         * Evaluates all three children, checks the prepared detour, then checks the types.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            Object leftValue_ = this.left_.executeGeneric(frameValue);
            Object rightValue_ = this.right_.executeGeneric(frameValue);
            Object shiftValue_ = this.shift_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 executeAndSpecialize(Object, Object, Object) */) {
                return executeAndSpecialize(leftValue_, rightValue_, shiftValue_);
            }
            // A null or differently typed vector in any position leads to the slow path.
            if ((state_0 & 0b10) != 0 /* is-state_0 doFshl(LLVMI16Vector, LLVMI16Vector, LLVMI16Vector) */ && leftValue_ instanceof LLVMI16Vector) {
                LLVMI16Vector leftValue__ = (LLVMI16Vector) leftValue_;
                if (rightValue_ instanceof LLVMI16Vector) {
                    LLVMI16Vector rightValue__ = (LLVMI16Vector) rightValue_;
                    if (shiftValue_ instanceof LLVMI16Vector) {
                        LLVMI16Vector shiftValue__ = (LLVMI16Vector) shiftValue_;
                        return doFshl(leftValue__, rightValue__, shiftValue__);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_, shiftValue_);
        }

        /**
         * Clears any AOT state, then specializes on three LLVMI16Vector values or throws.
         */
        private LLVMI16Vector executeAndSpecialize(Object leftValue, Object rightValue, Object shiftValue) {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) != 0 /* is-state_0 executeAndSpecialize(Object, Object, Object) */) {
                resetAOT_();
                state_0 = this.state_0_;
            }
            if (leftValue instanceof LLVMI16Vector) {
                LLVMI16Vector leftValue_ = (LLVMI16Vector) leftValue;
                if (rightValue instanceof LLVMI16Vector) {
                    LLVMI16Vector rightValue_ = (LLVMI16Vector) rightValue;
                    if (shiftValue instanceof LLVMI16Vector) {
                        LLVMI16Vector shiftValue_ = (LLVMI16Vector) shiftValue;
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 doFshl(LLVMI16Vector, LLVMI16Vector, LLVMI16Vector) */;
                        return doFshl(leftValue_, rightValue_, shiftValue_);
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_, this.shift_}, leftValue, rightValue, shiftValue);
        }

        /**
         * Pre-sets the vector specialization bit and the prepared bit, in that order.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_0_ & 0b1) /* is-prepared_ executeAndSpecialize(Object, Object, Object) */ != 0) {
                return;
            }

            this.state_0_ = this.state_0_ | 0b10 /* add-pre-initialized-state_0 doFshl(LLVMI16Vector, LLVMI16Vector, LLVMI16Vector) */;
            int state_0 = this.state_0_;
            state_0 = state_0 | 0b1 /* add-prepared-state_0 executeAndSpecialize(Object, Object, Object) */;
            this.state_0_ = state_0;
        }

        /**
         * Resets only when bit 0 shows the node was prepared.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) /* is-prepared_ executeAndSpecialize(Object, Object, Object) */ == 0) {
                return;
            }

            this.state_0_ = 0;
        }

        /**
         * Factory for the Fshr 16-bit vector node.
         */
        @NeverDefault
        public static LLVMFunnelShiftNode.Fshr_I16Vector create(int vectorSize, LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode shift) {
            return new Fshr_I16VectorNodeGen(vectorSize, left, right, shift);
        }

    }
    /**
     * 32-bit scalar node of the Fshr family, reading ints through executeI32.
     */
    @GeneratedBy(LLVMFunnelShiftNode.Fshr_I32.class)
    public static final class Fshr_I32NodeGen extends Fshr_I32 implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;
        @Child private LLVMExpressionNode shift_;
        /**
         * Bit 0 marks the node prepared, and bit 1 marks the int specialization.
         */
        @CompilationFinal private int state_0_;

        private Fshr_I32NodeGen(LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode shift) {
            this.left_ = left;
            this.right_ = right;
            this.shift_ = shift;
        }

        /**
         * The result is boxed only at the end; the typed reads avoid boxing the operands.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            int leftValue_;
            try {
                leftValue_ = this.left_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // A non-int left value goes to the slow path after right and shift have run once
                // each.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right_.executeGeneric(frameValue);
                Object shiftValue = this.shift_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue, shiftValue);
            }
            int rightValue_;
            try {
                rightValue_ = this.right_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object shiftValue = this.shift_.executeGeneric(frameValue);
                return executeAndSpecialize(leftValue_, ex.getResult(), shiftValue);
            }
            int shiftValue_;
            try {
                shiftValue_ = this.shift_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, rightValue_, ex.getResult());
            }
            // Compiled code skips this prepared check and keeps using the AOT bits.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 executeAndSpecialize(int, int, int) */) {
                return executeAndSpecialize(leftValue_, rightValue_, shiftValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-state_0 doFshl(int, int, int) */) {
                return doFshl(leftValue_, rightValue_, shiftValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_, shiftValue_);
        }

        /**
         * Primitive int variant of executeGeneric with the same state handling.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            int leftValue_;
            try {
                leftValue_ = this.left_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right_.executeGeneric(frameValue);
                Object shiftValue = this.shift_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue, shiftValue);
            }
            int rightValue_;
            try {
                rightValue_ = this.right_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object shiftValue = this.shift_.executeGeneric(frameValue);
                return executeAndSpecialize(leftValue_, ex.getResult(), shiftValue);
            }
            int shiftValue_;
            try {
                shiftValue_ = this.shift_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, rightValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 executeAndSpecialize(int, int, int) */) {
                return executeAndSpecialize(leftValue_, rightValue_, shiftValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-state_0 doFshl(int, int, int) */) {
                return doFshl(leftValue_, rightValue_, shiftValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_, shiftValue_);
        }

        /**
         * Requires three Integer values after resetting any AOT state. Example: an Integer left,
         * an Integer right and a Long shift throw.
         */
        private int executeAndSpecialize(Object leftValue, Object rightValue, Object shiftValue) {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) != 0 /* is-state_0 executeAndSpecialize(int, int, int) */) {
                resetAOT_();
                state_0 = this.state_0_;
            }
            if (leftValue instanceof Integer) {
                int leftValue_ = (int) leftValue;
                if (rightValue instanceof Integer) {
                    int rightValue_ = (int) rightValue;
                    if (shiftValue instanceof Integer) {
                        int shiftValue_ = (int) shiftValue;
                        // Publishes the int specialization before computing.
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 doFshl(int, int, int) */;
                        return doFshl(leftValue_, rightValue_, shiftValue_);
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_, this.shift_}, leftValue, rightValue, shiftValue);
        }

        /**
         * Pre-enables the int specialization for AOT compilation, then sets the prepared flag.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_0_ & 0b1) /* is-prepared_ executeAndSpecialize(int, int, int) */ != 0) {
                return;
            }

            this.state_0_ = this.state_0_ | 0b10 /* add-pre-initialized-state_0 doFshl(int, int, int) */;
            int state_0 = this.state_0_;
            state_0 = state_0 | 0b1 /* add-prepared-state_0 executeAndSpecialize(int, int, int) */;
            this.state_0_ = state_0;
        }

        /**
         * Zeroes the state only on a prepared node.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) /* is-prepared_ executeAndSpecialize(int, int, int) */ == 0) {
                return;
            }

            this.state_0_ = 0;
        }

        /**
         * Builds a new Fshr 32-bit node.
         */
        @NeverDefault
        public static LLVMFunnelShiftNode.Fshr_I32 create(LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode shift) {
            return new Fshr_I32NodeGen(left, right, shift);
        }

    }
    /**
     * 32-bit vector node of the Fshr family, requiring three LLVMI32Vector operands.
     */
    @GeneratedBy(LLVMFunnelShiftNode.Fshr_I32Vector.class)
    public static final class Fshr_I32VectorNodeGen extends Fshr_I32Vector implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;
        @Child private LLVMExpressionNode shift_;
        /**
         * Bit 0 marks the node prepared, and bit 1 marks the LLVMI32Vector specialization.
         */
        @CompilationFinal private int state_0_;

        private Fshr_I32VectorNodeGen(int vectorSize, LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode shift) {
            super(vectorSize);
            this.left_ = left;
            this.right_ = right;
            this.shift_ = shift;
        }

        /**
         * Generic evaluation of all three children, followed by the prepared detour and the
         * instanceof checks.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            Object leftValue_ = this.left_.executeGeneric(frameValue);
            Object rightValue_ = this.right_.executeGeneric(frameValue);
            Object shiftValue_ = this.shift_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 executeAndSpecialize(Object, Object, Object) */) {
                return executeAndSpecialize(leftValue_, rightValue_, shiftValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-state_0 doFshl(LLVMI32Vector, LLVMI32Vector, LLVMI32Vector) */ && leftValue_ instanceof LLVMI32Vector) {
                LLVMI32Vector leftValue__ = (LLVMI32Vector) leftValue_;
                if (rightValue_ instanceof LLVMI32Vector) {
                    LLVMI32Vector rightValue__ = (LLVMI32Vector) rightValue_;
                    if (shiftValue_ instanceof LLVMI32Vector) {
                        LLVMI32Vector shiftValue__ = (LLVMI32Vector) shiftValue_;
                        return doFshl(leftValue__, rightValue__, shiftValue__);
                    }
                }
            }
            // Any miss deoptimizes first, then re-specializes or throws.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_, shiftValue_);
        }

        /**
         * The single specialization is set for LLVMI32Vector values; anything else throws.
         */
        private LLVMI32Vector executeAndSpecialize(Object leftValue, Object rightValue, Object shiftValue) {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) != 0 /* is-state_0 executeAndSpecialize(Object, Object, Object) */) {
                resetAOT_();
                state_0 = this.state_0_;
            }
            if (leftValue instanceof LLVMI32Vector) {
                LLVMI32Vector leftValue_ = (LLVMI32Vector) leftValue;
                if (rightValue instanceof LLVMI32Vector) {
                    LLVMI32Vector rightValue_ = (LLVMI32Vector) rightValue;
                    if (shiftValue instanceof LLVMI32Vector) {
                        LLVMI32Vector shiftValue_ = (LLVMI32Vector) shiftValue;
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 doFshl(LLVMI32Vector, LLVMI32Vector, LLVMI32Vector) */;
                        return doFshl(leftValue_, rightValue_, shiftValue_);
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_, this.shift_}, leftValue, rightValue, shiftValue);
        }

        /**
         * Prepares the LLVMI32Vector specialization for AOT compilation.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_0_ & 0b1) /* is-prepared_ executeAndSpecialize(Object, Object, Object) */ != 0) {
                return;
            }

            this.state_0_ = this.state_0_ | 0b10 /* add-pre-initialized-state_0 doFshl(LLVMI32Vector, LLVMI32Vector, LLVMI32Vector) */;
            int state_0 = this.state_0_;
            state_0 = state_0 | 0b1 /* add-prepared-state_0 executeAndSpecialize(Object, Object, Object) */;
            this.state_0_ = state_0;
        }

        /**
         * Clears the AOT state only when it is present.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) /* is-prepared_ executeAndSpecialize(Object, Object, Object) */ == 0) {
                return;
            }

            this.state_0_ = 0;
        }

        /**
         * Factory for the Fshr 32-bit vector node.
         */
        @NeverDefault
        public static LLVMFunnelShiftNode.Fshr_I32Vector create(int vectorSize, LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode shift) {
            return new Fshr_I32VectorNodeGen(vectorSize, left, right, shift);
        }

    }
    /**
     * 64-bit scalar node of the Fshr family. It has only the long specialization, with no pointer
     * operands or cached converters, so its execute methods dispatch directly instead of splitting
     * into three variants as Fshl_I64NodeGen does.
     */
    @GeneratedBy(LLVMFunnelShiftNode.Fshr_I64.class)
    public static final class Fshr_I64NodeGen extends Fshr_I64 implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;
        @Child private LLVMExpressionNode shift_;
        /**
         * Bit 0 marks the node prepared, and bit 1 marks the long specialization; there are no tag
         * bits.
         */
        @CompilationFinal private int state_0_;

        private Fshr_I64NodeGen(LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode shift) {
            this.left_ = left;
            this.right_ = right;
            this.shift_ = shift;
        }

        /**
         * Reads three primitive longs; a pointer object in any position ends in the slow path,
         * which throws.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            long leftValue_;
            try {
                leftValue_ = this.left_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // A non-long left value still lets right and shift run once each before the
                // exception is thrown.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right_.executeGeneric(frameValue);
                Object shiftValue = this.shift_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue, shiftValue);
            }
            long rightValue_;
            try {
                rightValue_ = this.right_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object shiftValue = this.shift_.executeGeneric(frameValue);
                return executeAndSpecialize(leftValue_, ex.getResult(), shiftValue);
            }
            long shiftValue_;
            try {
                shiftValue_ = this.shift_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, rightValue_, ex.getResult());
            }
            // A prepared node takes the re-specialization detour once in the interpreter.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 executeAndSpecialize(long, long, long) */) {
                return executeAndSpecialize(leftValue_, rightValue_, shiftValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-state_0 doFshl(long, long, long) */) {
                return doFshl(leftValue_, rightValue_, shiftValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_, shiftValue_);
        }

        /**
         * Primitive long variant of executeGeneric with the same state handling.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            long leftValue_;
            try {
                leftValue_ = this.left_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right_.executeGeneric(frameValue);
                Object shiftValue = this.shift_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue, shiftValue);
            }
            long rightValue_;
            try {
                rightValue_ = this.right_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object shiftValue = this.shift_.executeGeneric(frameValue);
                return executeAndSpecialize(leftValue_, ex.getResult(), shiftValue);
            }
            long shiftValue_;
            try {
                shiftValue_ = this.shift_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, rightValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 executeAndSpecialize(long, long, long) */) {
                return executeAndSpecialize(leftValue_, rightValue_, shiftValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-state_0 doFshl(long, long, long) */) {
                return doFshl(leftValue_, rightValue_, shiftValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_, shiftValue_);
        }

        /**
         * Only three boxed Long values are accepted. Unlike Fshl_I64NodeGen, no implicit pointer
         * conversion is tried.
         */
        private long executeAndSpecialize(Object leftValue, Object rightValue, Object shiftValue) {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) != 0 /* is-state_0 executeAndSpecialize(long, long, long) */) {
                resetAOT_();
                state_0 = this.state_0_;
            }
            if (leftValue instanceof Long) {
                long leftValue_ = (long) leftValue;
                if (rightValue instanceof Long) {
                    long rightValue_ = (long) rightValue;
                    if (shiftValue instanceof Long) {
                        long shiftValue_ = (long) shiftValue;
                        // Sets bit 1 so later calls use the primitive fast path.
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 doFshl(long, long, long) */;
                        return doFshl(leftValue_, rightValue_, shiftValue_);
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_, this.shift_}, leftValue, rightValue, shiftValue);
        }

        /**
         * Pre-enables the long specialization and marks the node prepared, giving state 0b11.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_0_ & 0b1) /* is-prepared_ executeAndSpecialize(long, long, long) */ != 0) {
                return;
            }

            this.state_0_ = this.state_0_ | 0b10 /* add-pre-initialized-state_0 doFshl(long, long, long) */;
            int state_0 = this.state_0_;
            state_0 = state_0 | 0b1 /* add-prepared-state_0 executeAndSpecialize(long, long, long) */;
            this.state_0_ = state_0;
        }

        /**
         * Zeroes a prepared state; this node has no cached children to drop.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) /* is-prepared_ executeAndSpecialize(long, long, long) */ == 0) {
                return;
            }

            this.state_0_ = 0;
        }

        /**
         * Builds a new Fshr 64-bit node.
         */
        @NeverDefault
        public static LLVMFunnelShiftNode.Fshr_I64 create(LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode shift) {
            return new Fshr_I64NodeGen(left, right, shift);
        }

    }
    /**
     * 64-bit vector node of the Fshr family, accepting three LLVMI64Vector operands only.
     */
    @GeneratedBy(LLVMFunnelShiftNode.Fshr_I64Vector.class)
    public static final class Fshr_I64VectorNodeGen extends Fshr_I64Vector implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;
        @Child private LLVMExpressionNode shift_;
        /**
         * Bit 0 marks the node prepared, and bit 1 marks the LLVMI64Vector specialization.
         */
        @CompilationFinal private int state_0_;

        private Fshr_I64VectorNodeGen(int vectorSize, LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode shift) {
            super(vectorSize);
            this.left_ = left;
            this.right_ = right;
            this.shift_ = shift;
        }

        /**
         * Evaluates the three children generically and dispatches on the state snapshot.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            Object leftValue_ = this.left_.executeGeneric(frameValue);
            Object rightValue_ = this.right_.executeGeneric(frameValue);
            Object shiftValue_ = this.shift_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 executeAndSpecialize(Object, Object, Object) */) {
                return executeAndSpecialize(leftValue_, rightValue_, shiftValue_);
            }
            // All three values must be LLVMI64Vector for the fast path.
            if ((state_0 & 0b10) != 0 /* is-state_0 doFshl(LLVMI64Vector, LLVMI64Vector, LLVMI64Vector) */ && leftValue_ instanceof LLVMI64Vector) {
                LLVMI64Vector leftValue__ = (LLVMI64Vector) leftValue_;
                if (rightValue_ instanceof LLVMI64Vector) {
                    LLVMI64Vector rightValue__ = (LLVMI64Vector) rightValue_;
                    if (shiftValue_ instanceof LLVMI64Vector) {
                        LLVMI64Vector shiftValue__ = (LLVMI64Vector) shiftValue_;
                        return doFshl(leftValue__, rightValue__, shiftValue__);
                    }
                }
            }
            // Deoptimizes so compiled code never continues on a state the slow path changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_, shiftValue_);
        }

        /**
         * Resets a prepared node, then specializes or throws.
         */
        private LLVMI64Vector executeAndSpecialize(Object leftValue, Object rightValue, Object shiftValue) {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) != 0 /* is-state_0 executeAndSpecialize(Object, Object, Object) */) {
                resetAOT_();
                state_0 = this.state_0_;
            }
            if (leftValue instanceof LLVMI64Vector) {
                LLVMI64Vector leftValue_ = (LLVMI64Vector) leftValue;
                if (rightValue instanceof LLVMI64Vector) {
                    LLVMI64Vector rightValue_ = (LLVMI64Vector) rightValue;
                    if (shiftValue instanceof LLVMI64Vector) {
                        LLVMI64Vector shiftValue_ = (LLVMI64Vector) shiftValue;
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 doFshl(LLVMI64Vector, LLVMI64Vector, LLVMI64Vector) */;
                        return doFshl(leftValue_, rightValue_, shiftValue_);
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_, this.shift_}, leftValue, rightValue, shiftValue);
        }

        /**
         * The last AOT preparation in the file: it sets the LLVMI64Vector bit and then the
         * prepared bit.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_0_ & 0b1) /* is-prepared_ executeAndSpecialize(Object, Object, Object) */ != 0) {
                return;
            }

            this.state_0_ = this.state_0_ | 0b10 /* add-pre-initialized-state_0 doFshl(LLVMI64Vector, LLVMI64Vector, LLVMI64Vector) */;
            int state_0 = this.state_0_;
            state_0 = state_0 | 0b1 /* add-prepared-state_0 executeAndSpecialize(Object, Object, Object) */;
            this.state_0_ = state_0;
        }

        /**
         * Returns at once on an unprepared node; otherwise it clears all bits.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) /* is-prepared_ executeAndSpecialize(Object, Object, Object) */ == 0) {
                return;
            }

            this.state_0_ = 0;
        }

        /**
         * Factory for the Fshr 64-bit vector node: vector length first, then the left, right and
         * shift children.
         */
        @NeverDefault
        public static LLVMFunnelShiftNode.Fshr_I64Vector create(int vectorSize, LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode shift) {
            return new Fshr_I64VectorNodeGen(vectorSize, left, right, shift);
        }

    }
}
