/*
 * Builds executable nodes for four operand widths (8, 16, 32 and 64 bit). Each node is a final
 * subclass of a matching inner class of LLVMAMD64IncNode, and its doI8, doI16, doI32 or doI64
 * method is called with the frame and the operand. Each node reads its single operand from the
 * child valueNode through the typed execute call for its width. It then dispatches on a one-bit
 * specializationState: while that is 0, a call leaves compiled code and goes through
 * executeAndSpecialize, which sets the bit and runs the do method, and later calls go straight to
 * the do method. Constructors are private, so the static create methods are the way to build these
 * nodes.
 */
package com.oracle.truffle.llvm.nodes.asm;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.nodes.asm.support.LLVMAMD64UpdateFlagsNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

/**
 * Holds the four node classes as static nested members and has no fields of its own.
 */
@GeneratedBy(LLVMAMD64IncNode.class)
public final class LLVMAMD64IncNodeFactory {

    /**
     * Byte-width node, where the operand stays a primitive byte unless the child reports another
     * type.
     */
    @GeneratedBy(LLVMAMD64IncNode.LLVMAMD64IncbNode.class)
    public static final class LLVMAMD64IncbNodeGen extends LLVMAMD64IncNode.LLVMAMD64IncbNode {
        /**
         * Operand source, marked as a Truffle child so the node tree adopts it. It is evaluated on
         * every execution before the state decides which path runs.
         */
        @Node.Child private LLVMExpressionNode valueNode;
        /**
         * Bit 0 records that the byte specialization is active. CompilationFinal lets compiled
         * code fold this field as a constant, so changing it must invalidate that code. The value
         * only moves from 0 to 1 and is never reset.
         */
        @CompilerDirectives.CompilationFinal private int specializationState;

        /**
         * The flags node is passed to the superclass constructor; this class keeps only the
         * operand child.
         */
        private LLVMAMD64IncbNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdatePZSOFlagsNode flags, LLVMExpressionNode value) {
            super(flags);
            this.valueNode = value;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int currentState = this.specializationState;
            byte arg0Value_;
            try {
                // If the child cannot produce a byte, it throws UnexpectedResultException carrying
                // the actual value as an Object. That value goes to executeAndSpecialize, which
                // specializes if it is still a Byte and throws otherwise.
                arg0Value_ = this.valueNode.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, ex.getResult());
            }

            // Example: on the first call the state is 0, so the else branch invalidates and
            // specializes, the state becomes 1, and every later call takes this branch.
            if (currentState != 0 /* is-active doI8(byte) */) {
                return doI8(frameValue, arg0Value_);
            } else {
                // Invalidation comes before executeAndSpecialize writes the CompilationFinal
                // state, so code compiled under state 0 is discarded rather than kept with a stale
                // constant.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, arg0Value_);
            }
        }

        /**
         * Same path as executeGeneric, but it returns the primitive byte, so a caller expecting an
         * i8 result avoids boxing.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            /*
             * The node is uninitialized as long as the specializationState is 0.
             */
            int currentState = this.specializationState;
            byte arg0Value_;
            try {
                arg0Value_ = this.valueNode.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, ex.getResult());
            }

            if (currentState != 0 /* is-active doI8(byte) */) {
                return this.doI8(frameValue, arg0Value_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(frameValue, arg0Value_);
            }
        }

        /**
         * Reached from the uninitialized branch or from a child type mismatch. It ORs bit 0 into
         * the state: 0|1 gives 1, and 1|1 stays 1, so calling it again changes nothing.
         */
        private byte executeAndSpecialize(VirtualFrame frameValue, Object arg0Value) {
            int state = this.specializationState;
            byte result;
            // Only Byte values are supported; anything else is rejected.
            if (arg0Value instanceof Byte) {
                byte arg0Value_ = (byte) arg0Value;
                state = state | 0b1;
                this.specializationState = state;
                result = this.doI8(frameValue, arg0Value_);

            } else {
                // The exception carries this node, its operand child and the offending value, for
                // example an Integer arriving where a Byte was expected.
                throw new UnsupportedSpecializationException(this, new Node[]{this.valueNode}, arg0Value);
            }

            return result;
        }

        /**
         * Reports UNINITIALIZED until the first successful specialization and MONOMORPHIC after
         * it, since only one specialization exists.
         */
        public NodeCost getCost() {
            int currentState = this.specializationState;
            if (currentState == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Public entry point that wraps the private constructor.
         */
        public static LLVMAMD64IncNode.LLVMAMD64IncbNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdatePZSOFlagsNode flags, LLVMExpressionNode value) {
            return new LLVMAMD64IncbNodeGen(flags, value);
        }

    }

    /**
     * 16-bit counterpart of the byte node, with the same state machine built on executeI16, Short
     * and doI16.
     */
    @GeneratedBy(LLVMAMD64IncNode.LLVMAMD64IncwNode.class)
    public static final class LLVMAMD64IncwNodeGen extends LLVMAMD64IncNode.LLVMAMD64IncwNode {
        @Node.Child private LLVMExpressionNode valueNode;
        @CompilerDirectives.CompilationFinal private int specializationState;

        private LLVMAMD64IncwNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdatePZSOFlagsNode flags, LLVMExpressionNode value) {
            super(flags);
            this.valueNode = value;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int currentState = this.specializationState;
            short arg0Value_;
            try {
                // A child type mismatch bypasses the state check and goes directly to
                // executeAndSpecialize, without calling transferToInterpreterAndInvalidate first.
                arg0Value_ = this.valueNode.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, ex.getResult());
            }

            if (currentState != 0 /* is-active doI16(short) */) {
                return doI16(frameValue, arg0Value_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, arg0Value_);
            }
        }

        @Override
        public short executeI16(VirtualFrame frameValue) {
            /*
             * The node is uninitialized as long as the specializationState is 0.
             */
            int currentState = this.specializationState;
            short arg0Value_;
            try {
                arg0Value_ = this.valueNode.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, ex.getResult());
            }

            // Once the state is 1, no state read or write happens on this path, so compiled code
            // reduces to the child call plus doI16.
            if (currentState != 0 /* is-active doI16(short) */) {
                return this.doI16(frameValue, arg0Value_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(frameValue, arg0Value_);
            }
        }

        /**
         * Reached from both execute methods. Like the byte version, it sets bit 0 before running
         * doI16, so the state is already 1 even if doI16 throws.
         */
        private short executeAndSpecialize(VirtualFrame frameValue, Object arg0Value) {
            int state = this.specializationState;
            short result;
            // Only Short values are supported; anything else is rejected.
            if (arg0Value instanceof Short) {
                // The cast unboxes only after the instanceof check has passed, so it cannot raise
                // ClassCastException.
                short arg0Value_ = (short) arg0Value;
                state = state | 0b1;
                this.specializationState = state;
                result = this.doI16(frameValue, arg0Value_);

            } else {
                throw new UnsupportedSpecializationException(this, new Node[]{this.valueNode}, arg0Value);
            }

            return result;
        }

        /**
         * A state of 1 is the only non-zero value this class writes, so MONOMORPHIC is the only
         * other answer.
         */
        public NodeCost getCost() {
            int currentState = this.specializationState;
            if (currentState == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static LLVMAMD64IncNode.LLVMAMD64IncwNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdatePZSOFlagsNode flags, LLVMExpressionNode value) {
            return new LLVMAMD64IncwNodeGen(flags, value);
        }

    }

    /**
     * 32-bit variant, reading the operand with executeI32 and dispatching to doI32.
     */
    @GeneratedBy(LLVMAMD64IncNode.LLVMAMD64InclNode.class)
    public static final class LLVMAMD64InclNodeGen extends LLVMAMD64IncNode.LLVMAMD64InclNode {
        @Node.Child private LLVMExpressionNode valueNode;
        @CompilerDirectives.CompilationFinal private int specializationState;

        private LLVMAMD64InclNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdatePZSOFlagsNode flags, LLVMExpressionNode value) {
            super(flags);
            this.valueNode = value;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int currentState = this.specializationState;
            int arg0Value_;
            try {
                arg0Value_ = this.valueNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // For example, a child that yields a Long here leads to executeAndSpecialize
                // rejecting it, because the value is not an Integer.
                return executeAndSpecialize(frameValue, ex.getResult());
            }

            if (currentState != 0 /* is-active doI32(int) */) {
                return doI32(frameValue, arg0Value_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, arg0Value_);
            }
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            /*
             * The node is uninitialized as long as the specializationState is 0.
             */
            int currentState = this.specializationState;
            int arg0Value_;
            try {
                arg0Value_ = this.valueNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, ex.getResult());
            }

            // Specialized path: it calls doI32 directly with the unboxed int.
            if (currentState != 0 /* is-active doI32(int) */) {
                return this.doI32(frameValue, arg0Value_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(frameValue, arg0Value_);
            }
        }

        private int executeAndSpecialize(VirtualFrame frameValue, Object arg0Value) {
            int state = this.specializationState;
            int result;
            // Only Integer values are supported; anything else is rejected.
            if (arg0Value instanceof Integer) {
                // The boxed Integer from the mismatch path is unboxed here, after the instanceof
                // check.
                int arg0Value_ = (int) arg0Value;
                state = state | 0b1;
                this.specializationState = state;
                result = this.doI32(frameValue, arg0Value_);

            } else {
                // Thrown for any operand type other than Integer, including null, since null fails
                // the instanceof check.
                throw new UnsupportedSpecializationException(this, new Node[]{this.valueNode}, arg0Value);
            }

            return result;
        }

        public NodeCost getCost() {
            int currentState = this.specializationState;
            if (currentState == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static LLVMAMD64IncNode.LLVMAMD64InclNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdatePZSOFlagsNode flags, LLVMExpressionNode value) {
            return new LLVMAMD64InclNodeGen(flags, value);
        }

    }

    /**
     * 64-bit variant using executeI64, Long and doI64. Its state has a single bit, like the
     * others, so getCost never reports POLYMORPHIC.
     */
    @GeneratedBy(LLVMAMD64IncNode.LLVMAMD64IncqNode.class)
    public static final class LLVMAMD64IncqNodeGen extends LLVMAMD64IncNode.LLVMAMD64IncqNode {
        @Node.Child private LLVMExpressionNode valueNode;
        @CompilerDirectives.CompilationFinal private int specializationState;

        private LLVMAMD64IncqNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdatePZSOFlagsNode flags, LLVMExpressionNode value) {
            super(flags);
            this.valueNode = value;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int currentState = this.specializationState;
            long arg0Value_;
            try {
                arg0Value_ = this.valueNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // The child's value is passed on as an Object; if it is a boxed Long, the node
                // still specializes and returns the doI64 result.
                return executeAndSpecialize(frameValue, ex.getResult());
            }

            if (currentState != 0 /* is-active doI64(long) */) {
                return doI64(frameValue, arg0Value_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, arg0Value_);
            }
        }

        @Override
        public long executeI64(VirtualFrame frameValue) {
            /*
             * The node is uninitialized as long as the specializationState is 0.
             */
            int currentState = this.specializationState;
            long arg0Value_;
            try {
                // The operand is read before the state is consulted, so the child runs once per
                // call on every path.
                arg0Value_ = this.valueNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, ex.getResult());
            }

            if (currentState != 0 /* is-active doI64(long) */) {
                return this.doI64(frameValue, arg0Value_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(frameValue, arg0Value_);
            }
        }

        private long executeAndSpecialize(VirtualFrame frameValue, Object arg0Value) {
            int state = this.specializationState;
            long result;
            // Only Long values are supported; anything else is rejected.
            if (arg0Value instanceof Long) {
                // Unboxes the Long accepted by the instanceof check just above.
                long arg0Value_ = (long) arg0Value;
                state = state | 0b1;
                this.specializationState = state;
                result = this.doI64(frameValue, arg0Value_);

            } else {
                // Rejects any non-Long operand with the node, its child and the value, leaving the
                // state unchanged.
                throw new UnsupportedSpecializationException(this, new Node[]{this.valueNode}, arg0Value);
            }

            return result;
        }

        public NodeCost getCost() {
            int currentState = this.specializationState;
            if (currentState == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static LLVMAMD64IncNode.LLVMAMD64IncqNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdatePZSOFlagsNode flags, LLVMExpressionNode value) {
            // Public entry point for the 64-bit node, wrapping the private constructor.
            return new LLVMAMD64IncqNodeGen(flags, value);
        }

    }

}
