/*
 * Four node classes, one per operand width (byte, short, int, long), read an operand from a child
 * expression node and pass it to the inherited doI8, doI16, doI32 or doI64 method, which computes
 * the result. Each class keeps a small int state: bit 1 (0b10) records that its single
 * specialization is active, and bit 0 (0b1) records that prepareForAOT has run. Execution reads
 * the child with its typed execute method and, once bit 1 is set and bit 0 is clear, calls the
 * inherited method directly. Otherwise it drops to the interpreter and calls executeAndSpecialize,
 * which clears any AOT marker, sets bit 1, and computes the result.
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
import com.oracle.truffle.llvm.runtime.nodes.asm.support.LLVMAMD64UpdateFlagsNode;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Holder only: it has no state of its own and exposes each width's node through that nested
 * class's static create method.
 */
@GeneratedBy(LLVMAMD64DecNode.class)
public final class LLVMAMD64DecNodeFactory {

    /**
     * Byte-width node; the flags node goes to the superclass constructor and the value node
     * becomes this class's child.
     */
    @GeneratedBy(LLVMAMD64DecNode.LLVMAMD64DecbNode.class)
    public static final class LLVMAMD64DecbNodeGen extends LLVMAMD64DecNode.LLVMAMD64DecbNode implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode valueNode_;
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMAMD64DecbNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdatePZSOFlagsNode flags, LLVMExpressionNode valueNode) {
            super(flags);
            this.valueNode_ = valueNode;
        }

        /**
         * Boxed entry point; gets its value the same way as executeI8, and the byte result is
         * boxed on return.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = state;
            byte op0 = 0;
            try {
                // A child that cannot produce a byte throws UnexpectedResultException carrying its
                // boxed result, which is handed on unchanged.
                op0 = valueNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                {
                    // Compiled code built on the current state is discarded before state is
                    // written, so it is never left running on a stale assumption.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(frameValue, ex.getResult());
                }
            }
            // After prepareForAOT the state is 0b11; the first interpreted run comes here so that
            // executeAndSpecialize can reset it to the ordinary 0b10.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT:prepareAST|specialize */) {
                return executeAndSpecialize(frameValue, op0);
            }
            // With state 0b10 this is the only path taken, and no state is written.
            if ((state_ & 0b10) != 0 /* is-active doI8(byte) */) {
                return doI8(frameValue, op0);
            } else {
                // Reached while state is still 0, i.e. on the first execution after create.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, op0);
            }
        }

        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state_ = state;
            byte op0 = 0;
            try {
                op0 = valueNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(frameValue, ex.getResult());
                }
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT:prepareAST|specialize */) {
                return executeAndSpecialize(frameValue, op0);
            }
            if ((state_ & 0b10) != 0 /* is-active doI8(byte) */) {
                return doI8(frameValue, op0);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, op0);
            }
        }

        /**
         * Chooses the specialization from the runtime type of op0: a Byte activates doI8 and
         * returns its result; any other type throws.
         */
        private byte executeAndSpecialize(VirtualFrame frameValue, Object op0) {
            int state_ = state;
            if ((state_ & 0b1) != 0 /* is-active AOT:prepareAST|specialize */) {
                // resetAOT sets state to 0, so the local copy must be reloaded; without that the
                // stale bit 0 would be written back below as 0b11.
                this.resetAOT();
                state_ = state;
            }
            // Example: the first call with state 0 and op0 a Byte leaves state at 0b10, and later
            // calls skip this method.
            if (op0 instanceof Byte) {
                byte op0_ = (byte) op0;
                {
                    state_ |= 0b10 /* add-active doI8(byte) */;
                    state = state_;
                    return doI8(frameValue, op0_);
                }
            } else {
                // This is also where a non-byte result from the child ends up, because the catch
                // block passes the boxed value here.
                throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode_}, op0);
            }
        }

        /**
         * Marks the specialization active ahead of any execution; the early return makes a second
         * call a no-op.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The assertion applies only to adoptable nodes, which must hold the node's lock while
            // state is changed here.
            assert !isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state & 0b1) != 0) {
                return ;
            }
            // doI8 is the only specialization, so enabling it needs no type check.
            state |= 0b10 /* add-active doI8(byte) */;
            int state_ = state;
            state_ |= 0b1 /* add-active-control AOT:prepareAST|specialize */;
            state = state_;
        }

        /**
         * Clears only a state that has bit 0 set; a state of 0 or 0b10 is left as is.
         */
        private void resetAOT() {
            int state_ = state;
            if ((state_ & 0b1) == 0) {
                return ;
            }
            state = 0;
        }

        @NeverDefault
        public static LLVMAMD64DecNode.LLVMAMD64DecbNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdatePZSOFlagsNode flags, LLVMExpressionNode valueNode) {
            return new LLVMAMD64DecbNodeGen(flags, valueNode);
        }

    }
    /**
     * Short-width counterpart of the byte node, with the same two state bits and the same control
     * flow.
     */
    @GeneratedBy(LLVMAMD64DecNode.LLVMAMD64DecwNode.class)
    public static final class LLVMAMD64DecwNodeGen extends LLVMAMD64DecNode.LLVMAMD64DecwNode implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode valueNode_;
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMAMD64DecwNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdatePZSOFlagsNode flags, LLVMExpressionNode valueNode) {
            super(flags);
            this.valueNode_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = state;
            short op0 = 0;
            try {
                // executeI16 either yields a short or throws with the child's boxed result, which
                // executeAndSpecialize then type-checks.
                op0 = valueNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // executeAndSpecialize returns a short here, which is boxed because this
                    // method's return type is Object.
                    return executeAndSpecialize(frameValue, ex.getResult());
                }
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT:prepareAST|specialize */) {
                return executeAndSpecialize(frameValue, op0);
            }
            if ((state_ & 0b10) != 0 /* is-active doI16(short) */) {
                return doI16(frameValue, op0);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, op0);
            }
        }

        /**
         * Typed entry point for callers expecting a short; returns doI16's result without boxing.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state_ = state;
            short op0 = 0;
            try {
                op0 = valueNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(frameValue, ex.getResult());
                }
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT:prepareAST|specialize */) {
                return executeAndSpecialize(frameValue, op0);
            }
            if ((state_ & 0b10) != 0 /* is-active doI16(short) */) {
                return doI16(frameValue, op0);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, op0);
            }
        }

        private short executeAndSpecialize(VirtualFrame frameValue, Object op0) {
            int state_ = state;
            if ((state_ & 0b1) != 0 /* is-active AOT:prepareAST|specialize */) {
                this.resetAOT();
                state_ = state;
            }
            // Only a boxed Short matches; for example an Integer from the child is not narrowed
            // and leads to the exception below.
            if (op0 instanceof Short) {
                short op0_ = (short) op0;
                {
                    state_ |= 0b10 /* add-active doI16(short) */;
                    state = state_;
                    return doI16(frameValue, op0_);
                }
            } else {
                // The exception names valueNode_ and the offending value, so errors point at the
                // child that produced the wrong type.
                throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode_}, op0);
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state & 0b1) != 0) {
                return ;
            }
            // Example: state 0 becomes 0b10 here and 0b11 after the next two lines; a later call
            // finds bit 0 set and returns at once.
            state |= 0b10 /* add-active doI16(short) */;
            int state_ = state;
            state_ |= 0b1 /* add-active-control AOT:prepareAST|specialize */;
            state = state_;
        }

        private void resetAOT() {
            int state_ = state;
            if ((state_ & 0b1) == 0) {
                return ;
            }
            // Zeroing also clears bit 1, but the caller sets it again immediately, so the node
            // ends in the plain active state 0b10.
            state = 0;
        }

        /**
         * The parameters are passed to the private constructor unchanged.
         */
        @NeverDefault
        public static LLVMAMD64DecNode.LLVMAMD64DecwNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdatePZSOFlagsNode flags, LLVMExpressionNode valueNode) {
            return new LLVMAMD64DecwNodeGen(flags, valueNode);
        }

    }
    /**
     * Int-width counterpart; reads the operand with executeI32 and calls doI32.
     */
    @GeneratedBy(LLVMAMD64DecNode.LLVMAMD64DeclNode.class)
    public static final class LLVMAMD64DeclNodeGen extends LLVMAMD64DecNode.LLVMAMD64DeclNode implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode valueNode_;
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMAMD64DeclNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdatePZSOFlagsNode flags, LLVMExpressionNode valueNode) {
            super(flags);
            this.valueNode_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = state;
            int op0 = 0;
            try {
                // The int branch does not itself convert or validate the value; a wrong type from
                // the child surfaces only as the caught exception.
                op0 = valueNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(frameValue, ex.getResult());
                }
            }
            // inInterpreter() folds to false in compiled code, so compiled code does not evaluate
            // the bit 0 test.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT:prepareAST|specialize */) {
                return executeAndSpecialize(frameValue, op0);
            }
            if ((state_ & 0b10) != 0 /* is-active doI32(int) */) {
                return doI32(frameValue, op0);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, op0);
            }
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state_ = state;
            int op0 = 0;
            try {
                op0 = valueNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(frameValue, ex.getResult());
                }
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT:prepareAST|specialize */) {
                return executeAndSpecialize(frameValue, op0);
            }
            if ((state_ & 0b10) != 0 /* is-active doI32(int) */) {
                return doI32(frameValue, op0);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, op0);
            }
        }

        /**
         * Same order as the other widths: clear AOT state, type-check op0 as Integer, set bit 1,
         * then compute.
         */
        private int executeAndSpecialize(VirtualFrame frameValue, Object op0) {
            int state_ = state;
            if ((state_ & 0b1) != 0 /* is-active AOT:prepareAST|specialize */) {
                this.resetAOT();
                state_ = state;
            }
            if (op0 instanceof Integer) {
                int op0_ = (int) op0;
                {
                    state_ |= 0b10 /* add-active doI32(int) */;
                    state = state_;
                    return doI32(frameValue, op0_);
                }
            } else {
                throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode_}, op0);
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Reads the field directly rather than a local copy, since nothing has been loaded yet
            // at this point.
            if ((state & 0b1) != 0) {
                return ;
            }
            state |= 0b10 /* add-active doI32(int) */;
            int state_ = state;
            state_ |= 0b1 /* add-active-control AOT:prepareAST|specialize */;
            state = state_;
        }

        private void resetAOT() {
            int state_ = state;
            if ((state_ & 0b1) == 0) {
                return ;
            }
            state = 0;
        }

        @NeverDefault
        public static LLVMAMD64DecNode.LLVMAMD64DeclNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdatePZSOFlagsNode flags, LLVMExpressionNode valueNode) {
            return new LLVMAMD64DeclNodeGen(flags, valueNode);
        }

    }
    /**
     * Long-width counterpart; reads the operand with executeI64 and calls doI64.
     */
    @GeneratedBy(LLVMAMD64DecNode.LLVMAMD64DecqNode.class)
    public static final class LLVMAMD64DecqNodeGen extends LLVMAMD64DecNode.LLVMAMD64DecqNode implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode valueNode_;
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMAMD64DecqNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdatePZSOFlagsNode flags, LLVMExpressionNode valueNode) {
            super(flags);
            this.valueNode_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = state;
            long op0 = 0L;
            try {
                // Unlike the other widths, this operand is held in a long initialised with 0L
                // before the child is read.
                op0 = valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(frameValue, ex.getResult());
                }
            }
            // Example: after prepareForAOT (state 0b11), the first interpreted run passes op0
            // here, resetAOT sets 0, bit 1 is set again, and the state becomes 0b10.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT:prepareAST|specialize */) {
                return executeAndSpecialize(frameValue, op0);
            }
            if ((state_ & 0b10) != 0 /* is-active doI64(long) */) {
                return doI64(frameValue, op0);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, op0);
            }
        }

        /**
         * Returns a primitive long for callers that ask for the 64-bit value directly.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state_ = state;
            long op0 = 0L;
            try {
                op0 = valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(frameValue, ex.getResult());
                }
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT:prepareAST|specialize */) {
                return executeAndSpecialize(frameValue, op0);
            }
            if ((state_ & 0b10) != 0 /* is-active doI64(long) */) {
                return doI64(frameValue, op0);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, op0);
            }
        }

        private long executeAndSpecialize(VirtualFrame frameValue, Object op0) {
            int state_ = state;
            if ((state_ & 0b1) != 0 /* is-active AOT:prepareAST|specialize */) {
                this.resetAOT();
                state_ = state;
            }
            // A boxed Long is unboxed into a primitive before doI64 is called.
            if (op0 instanceof Long) {
                long op0_ = (long) op0;
                {
                    state_ |= 0b10 /* add-active doI64(long) */;
                    state = state_;
                    return doI64(frameValue, op0_);
                }
            } else {
                throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode_}, op0);
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state & 0b1) != 0) {
                return ;
            }
            state |= 0b10 /* add-active doI64(long) */;
            int state_ = state;
            state_ |= 0b1 /* add-active-control AOT:prepareAST|specialize */;
            // Bits 0b10 and 0b1 are written in two separate stores.
            state = state_;
        }

        private void resetAOT() {
            int state_ = state;
            if ((state_ & 0b1) == 0) {
                return ;
            }
            // Only reached when bit 0 is set, i.e. after prepareForAOT and before any interpreted
            // execution has reset it.
            state = 0;
        }

        @NeverDefault
        public static LLVMAMD64DecNode.LLVMAMD64DecqNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdatePZSOFlagsNode flags, LLVMExpressionNode valueNode) {
            // Returns the superclass type, so callers do not depend on this node class directly.
            return new LLVMAMD64DecqNodeGen(flags, valueNode);
        }

    }
}
