/*
 * Provides four node classes, for 8-, 16-, 32- and 64-bit operands, that each run two child
 * expressions, a value and a boolean flag, and pass both results to the superclass's do method for
 * that width. Each node reads its children through typed execute calls and, while its one
 * specialization is marked active in state_, calls the do method directly. The first call, a child
 * result of an unexpected type, and an interpreter run after AOT preparation go through
 * executeAndSpecialize instead. That method either sets the active bit after checking the boxed
 * types or throws UnsupportedSpecializationException. prepareForAOT marks the specialization
 * active ahead of time, and resetAOT clears that mark again. The constructors are private, so
 * nodes are built through the static create methods.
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
 * Holds only the nested node classes and their create methods; it keeps no state of its own.
 */
@GeneratedBy(CountTrailingZeroesNode.class)
public final class CountTrailingZeroesNodeFactory {

    @GeneratedBy(CountTrailingZeroesNode.CountTrailingZeroesI8Node.class)
    public static final class CountTrailingZeroesI8NodeGen extends com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.bit.CountTrailingZeroesNode.CountTrailingZeroesI8Node implements GenerateAOT.Provider {

        /**
         * Yields the operand, read with executeI8; if the child produces another type, its
         * UnexpectedResultException carries that value instead.
         */
        @Node.Child private LLVMExpressionNode valueChild_;
        /**
         * Yields the flag, read through executeI1 on the normal path and through executeGeneric
         * once the value child has already failed.
         */
        @Node.Child private LLVMExpressionNode flagChild_;
        /**
         * Bit 0b1 marks the node as prepared for AOT and bit 0b10 marks doI8 as active; 0 means
         * nothing has run yet. Compiled code treats this field as a constant, which is why the
         * specializing paths call transferToInterpreterAndInvalidate before they reach
         * executeAndSpecialize.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private CountTrailingZeroesI8NodeGen(LLVMExpressionNode valueChild, LLVMExpressionNode flagChild) {
            this.valueChild_ = valueChild;
            this.flagChild_ = flagChild;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Reads state_ once so every test below checks the same snapshot.
            int state = state_;
            byte valueChildValue_;
            try {
                valueChildValue_ = this.valueChild_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // The value had another type: leave compiled code, still evaluate the flag so both
                // children run in their usual order, and let executeAndSpecialize check the boxed
                // value from ex.getResult().
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object flagChildValue__ = this.flagChild_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), flagChildValue__);
            }
            boolean flagChildValue_;
            try {
                flagChildValue_ = this.flagChild_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // The value is a byte but the flag is not a boolean; the boxed flag goes to
                // executeAndSpecialize, which throws because it accepts only a Boolean flag.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(valueChildValue_, ex.getResult());
            }
            // In the interpreter, a state still marked AOT-prepared is sent once through
            // executeAndSpecialize, so 0b11 becomes 0 and then 0b10. Compiled code skips this test
            // and, since 0b10 is already set, calls doI8 directly.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(valueChildValue_, flagChildValue_);
            }
            // Fast path: both child results reach doI8 without boxing.
            if ((state & 0b10) != 0 /* is-active doI8(byte, boolean) */) {
                return doI8(valueChildValue_, flagChildValue_);
            } else {
                // Not yet specialized, e.g. state 0 on the first run: leave compiled code before
                // executeAndSpecialize writes the constant-folded state_.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(valueChildValue_, flagChildValue_);
            }
        }

        /**
         * Same steps as executeGeneric, but returns the unboxed byte for parents that ask for an
         * I8 result rather than an Object.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state = state_;
            byte valueChildValue_;
            try {
                valueChildValue_ = this.valueChild_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object flagChildValue__ = this.flagChild_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), flagChildValue__);
            }
            boolean flagChildValue_;
            try {
                flagChildValue_ = this.flagChild_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(valueChildValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(valueChildValue_, flagChildValue_);
            }
            if ((state & 0b10) != 0 /* is-active doI8(byte, boolean) */) {
                return doI8(valueChildValue_, flagChildValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(valueChildValue_, flagChildValue_);
            }
        }

        /**
         * Slow path for both execute methods. It accepts only a Byte value with a Boolean flag,
         * records doI8 as active and computes the result. Any other pair, including a null from
         * either child, leads to UnsupportedSpecializationException, which carries both children
         * and the values it received.
         */
        private byte executeAndSpecialize(Object valueChildValue, Object flagChildValue) {
            int state = state_;
            // An AOT-prepared node first has its state cleared. The state is then reread so the
            // bit added below lands on 0 rather than on the stale 0b11.
            if ((state & 0b1) != 0 /* prepared for AOT */) {
                resetAOT();
                state = state_;
            }
            if (valueChildValue instanceof Byte) {
                byte valueChildValue_ = (byte) valueChildValue;
                if (flagChildValue instanceof Boolean) {
                    boolean flagChildValue_ = (boolean) flagChildValue;
                    // Written to the field and the local together; the bit is never cleared here,
                    // so later calls in both execute methods take the fast path.
                    this.state_ = state = state | 0b10 /* add-active doI8(byte, boolean) */;
                    return doI8(valueChildValue_, flagChildValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.valueChild_, this.flagChild_}, valueChildValue, flagChildValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Changing state_ here requires the AST lock whenever the node can be adopted. The
            // assertion casts getLock() to ReentrantLock to ask whether this thread holds it.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Repeat calls leave an already prepared node unchanged.
            if ((state_ & 0b1) != 0) {
                return;
            }
            // Marks doI8 active in advance so compiled code can take the fast path without a first
            // specializing call, then sets the AOT mark; a fresh node goes from 0 to 0b11.
            this.state_ |= 0b10;
            this.state_ |= 0b1;
        }

        /**
         * Clears the whole state only when the AOT mark is present, so a node specialized in the
         * usual way at 0b10 keeps its active bit.
         */
        private void resetAOT() {
            int state = state_;
            if ((state & 0b1) == 0) {
                return;
            }
            this.state_ = 0;
        }

        /**
         * Returns a node in state 0; its first execution specializes it.
         */
        @NeverDefault
        public static CountTrailingZeroesNode.CountTrailingZeroesI8Node create(LLVMExpressionNode valueChild, LLVMExpressionNode flagChild) {
            return new CountTrailingZeroesI8NodeGen(valueChild, flagChild);
        }

    }
    /**
     * Same scheme for 16-bit operands: the value child is read with executeI16, the slow path
     * accepts a Short, and doI16 receives a short.
     */
    @GeneratedBy(CountTrailingZeroesNode.CountTrailingZeroesI16Node.class)
    public static final class CountTrailingZeroesI16NodeGen extends com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.bit.CountTrailingZeroesNode.CountTrailingZeroesI16Node implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode valueChild_;
        @Node.Child private LLVMExpressionNode flagChild_;
        /**
         * Same bit layout as the 8-bit node, with 0b10 marking doI16 as active.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private CountTrailingZeroesI16NodeGen(LLVMExpressionNode valueChild, LLVMExpressionNode flagChild) {
            this.valueChild_ = valueChild;
            this.flagChild_ = flagChild;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            short valueChildValue_;
            try {
                valueChildValue_ = this.valueChild_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // The value child produced something other than a short; the flag is still
                // evaluated before executeAndSpecialize checks the boxed pair.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object flagChildValue__ = this.flagChild_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), flagChildValue__);
            }
            boolean flagChildValue_;
            try {
                flagChildValue_ = this.flagChild_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(valueChildValue_, ex.getResult());
            }
            // An AOT-prepared state such as 0b11 is reset to 0 and then set to 0b10 on this
            // interpreter call.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(valueChildValue_, flagChildValue_);
            }
            if ((state & 0b10) != 0 /* is-active doI16(short, boolean) */) {
                return doI16(valueChildValue_, flagChildValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(valueChildValue_, flagChildValue_);
            }
        }

        /**
         * Serves parents that ask for a short result and never boxes on the fast path.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state = state_;
            short valueChildValue_;
            try {
                valueChildValue_ = this.valueChild_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object flagChildValue__ = this.flagChild_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), flagChildValue__);
            }
            boolean flagChildValue_;
            try {
                flagChildValue_ = this.flagChild_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(valueChildValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(valueChildValue_, flagChildValue_);
            }
            if ((state & 0b10) != 0 /* is-active doI16(short, boolean) */) {
                return doI16(valueChildValue_, flagChildValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(valueChildValue_, flagChildValue_);
            }
        }

        /**
         * Throws unless the value is a Short and the flag a Boolean. A boxed Byte or Integer fails
         * the instanceof test and is not converted.
         */
        private short executeAndSpecialize(Object valueChildValue, Object flagChildValue) {
            int state = state_;
            if ((state & 0b1) != 0 /* prepared for AOT */) {
                resetAOT();
                state = state_;
            }
            if (valueChildValue instanceof Short) {
                short valueChildValue_ = (short) valueChildValue;
                if (flagChildValue instanceof Boolean) {
                    boolean flagChildValue_ = (boolean) flagChildValue;
                    // After this bit is set, both execute methods call doI16 directly.
                    this.state_ = state = state | 0b10 /* add-active doI16(short, boolean) */;
                    return doI16(valueChildValue_, flagChildValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.valueChild_, this.flagChild_}, valueChildValue, flagChildValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The AST lock must be held here unless the node cannot be adopted.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_ & 0b1) != 0) {
                return;
            }
            // A fresh node at 0 ends up at 0b11: doI16 active and AOT-prepared.
            this.state_ |= 0b10;
            this.state_ |= 0b1;
        }

        private void resetAOT() {
            int state = state_;
            if ((state & 0b1) == 0) {
                return;
            }
            // Reached only with the AOT bit set; it clears the active bit too, so
            // executeAndSpecialize must set it again.
            this.state_ = 0;
        }

        @NeverDefault
        public static CountTrailingZeroesNode.CountTrailingZeroesI16Node create(LLVMExpressionNode valueChild, LLVMExpressionNode flagChild) {
            return new CountTrailingZeroesI16NodeGen(valueChild, flagChild);
        }

    }
    /**
     * 32-bit variant: the value child is read with executeI32, the slow path accepts an Integer,
     * and doI32 receives an int.
     */
    @GeneratedBy(CountTrailingZeroesNode.CountTrailingZeroesI32Node.class)
    public static final class CountTrailingZeroesI32NodeGen extends com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.bit.CountTrailingZeroesNode.CountTrailingZeroesI32Node implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode valueChild_;
        @Node.Child private LLVMExpressionNode flagChild_;
        /**
         * Bit 0b1 is the AOT mark and bit 0b10 marks doI32 as active.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private CountTrailingZeroesI32NodeGen(LLVMExpressionNode valueChild, LLVMExpressionNode flagChild) {
            this.valueChild_ = valueChild;
            this.flagChild_ = flagChild;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            int valueChildValue_;
            try {
                valueChildValue_ = this.valueChild_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // The boxed value from the failed executeI32 is checked by executeAndSpecialize
                // after the flag has been evaluated generically.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object flagChildValue__ = this.flagChild_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), flagChildValue__);
            }
            boolean flagChildValue_;
            try {
                flagChildValue_ = this.flagChild_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(valueChildValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(valueChildValue_, flagChildValue_);
            }
            // Fast path once doI32 is active, e.g. in state 0b10, or 0b11 in compiled code after
            // prepareForAOT.
            if ((state & 0b10) != 0 /* is-active doI32(int, boolean) */) {
                return doI32(valueChildValue_, flagChildValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(valueChildValue_, flagChildValue_);
            }
        }

        /**
         * Returns the int result directly to parents that request an I32 value.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state = state_;
            int valueChildValue_;
            try {
                valueChildValue_ = this.valueChild_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object flagChildValue__ = this.flagChild_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), flagChildValue__);
            }
            boolean flagChildValue_;
            try {
                flagChildValue_ = this.flagChild_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(valueChildValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(valueChildValue_, flagChildValue_);
            }
            if ((state & 0b10) != 0 /* is-active doI32(int, boolean) */) {
                return doI32(valueChildValue_, flagChildValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(valueChildValue_, flagChildValue_);
            }
        }

        /**
         * Slow path: an Integer value with a Boolean flag makes doI32 active; any other pair
         * throws.
         */
        private int executeAndSpecialize(Object valueChildValue, Object flagChildValue) {
            int state = state_;
            if ((state & 0b1) != 0 /* prepared for AOT */) {
                resetAOT();
                state = state_;
            }
            // Only an Integer passes. A boxed Long, even one holding a small number such as 5L,
            // still throws.
            if (valueChildValue instanceof Integer) {
                int valueChildValue_ = (int) valueChildValue;
                if (flagChildValue instanceof Boolean) {
                    boolean flagChildValue_ = (boolean) flagChildValue;
                    this.state_ = state = state | 0b10 /* add-active doI32(int, boolean) */;
                    return doI32(valueChildValue_, flagChildValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.valueChild_, this.flagChild_}, valueChildValue, flagChildValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // AST lock check, as in the other variants.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_ & 0b1) != 0) {
                return;
            }
            // A fresh node goes from 0 to 0b11, active and AOT-prepared.
            this.state_ |= 0b10;
            this.state_ |= 0b1;
        }

        private void resetAOT() {
            int state = state_;
            if ((state & 0b1) == 0) {
                return;
            }
            // Drops to 0 so executeAndSpecialize can add 0b10 to a clean state.
            this.state_ = 0;
        }

        @NeverDefault
        public static CountTrailingZeroesNode.CountTrailingZeroesI32Node create(LLVMExpressionNode valueChild, LLVMExpressionNode flagChild) {
            return new CountTrailingZeroesI32NodeGen(valueChild, flagChild);
        }

    }
    /**
     * 64-bit variant: the value child is read with executeI64, the slow path accepts a Long, and
     * doI64 receives a long.
     */
    @GeneratedBy(CountTrailingZeroesNode.CountTrailingZeroesI64Node.class)
    public static final class CountTrailingZeroesI64NodeGen extends com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.bit.CountTrailingZeroesNode.CountTrailingZeroesI64Node implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode valueChild_;
        @Node.Child private LLVMExpressionNode flagChild_;
        /**
         * Bit 0b1 is the AOT mark and bit 0b10 marks doI64 as active.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private CountTrailingZeroesI64NodeGen(LLVMExpressionNode valueChild, LLVMExpressionNode flagChild) {
            this.valueChild_ = valueChild;
            this.flagChild_ = flagChild;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            long valueChildValue_;
            try {
                valueChildValue_ = this.valueChild_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // The boxed value from the failed executeI64 is checked by executeAndSpecialize
                // after the flag has been evaluated generically.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object flagChildValue__ = this.flagChild_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), flagChildValue__);
            }
            boolean flagChildValue_;
            try {
                flagChildValue_ = this.flagChild_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(valueChildValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(valueChildValue_, flagChildValue_);
            }
            // Fast path once doI64 is active.
            if ((state & 0b10) != 0 /* is-active doI64(long, boolean) */) {
                return doI64(valueChildValue_, flagChildValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(valueChildValue_, flagChildValue_);
            }
        }

        /**
         * Returns the long result directly to parents that request an I64 value.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state = state_;
            long valueChildValue_;
            try {
                valueChildValue_ = this.valueChild_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object flagChildValue__ = this.flagChild_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), flagChildValue__);
            }
            boolean flagChildValue_;
            try {
                flagChildValue_ = this.flagChild_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(valueChildValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(valueChildValue_, flagChildValue_);
            }
            if ((state & 0b10) != 0 /* is-active doI64(long, boolean) */) {
                return doI64(valueChildValue_, flagChildValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(valueChildValue_, flagChildValue_);
            }
        }

        /**
         * Slow path: a Long value with a Boolean flag makes doI64 active; any other pair throws.
         */
        private long executeAndSpecialize(Object valueChildValue, Object flagChildValue) {
            int state = state_;
            if ((state & 0b1) != 0 /* prepared for AOT */) {
                resetAOT();
                state = state_;
            }
            // Only a Long passes. A boxed Integer such as 5 is not widened and leads to
            // UnsupportedSpecializationException.
            if (valueChildValue instanceof Long) {
                long valueChildValue_ = (long) valueChildValue;
                if (flagChildValue instanceof Boolean) {
                    boolean flagChildValue_ = (boolean) flagChildValue;
                    this.state_ = state = state | 0b10 /* add-active doI64(long, boolean) */;
                    return doI64(valueChildValue_, flagChildValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.valueChild_, this.flagChild_}, valueChildValue, flagChildValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // AST lock check, as in the other variants.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_ & 0b1) != 0) {
                return;
            }
            // A fresh node goes from 0 to 0b11, active and AOT-prepared.
            this.state_ |= 0b10;
            this.state_ |= 0b1;
        }

        private void resetAOT() {
            int state = state_;
            if ((state & 0b1) == 0) {
                return;
            }
            // Drops to 0 so executeAndSpecialize can add 0b10 to a clean state.
            this.state_ = 0;
        }

        /**
         * Returns a node in state 0, specialized by its first execution.
         */
        @NeverDefault
        public static CountTrailingZeroesNode.CountTrailingZeroesI64Node create(LLVMExpressionNode valueChild, LLVMExpressionNode flagChild) {
            return new CountTrailingZeroesI64NodeGen(valueChild, flagChild);
        }

    }

}
