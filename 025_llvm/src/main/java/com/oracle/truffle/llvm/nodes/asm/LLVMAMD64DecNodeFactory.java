/*
 * Defines four Truffle nodes, one per integer width (byte, short, int, long). Each evaluates one
 * child expression at its width and passes the value, with the frame, to the superclass's doI8,
 * doI16, doI32 or doI64; the flags node given at creation goes straight to the superclass
 * constructor. Every node keeps a one-bit state_ that starts at 0. The first execution drops to
 * the interpreter, sets the bit and then runs the operation; later executions with a correctly
 * typed child call the operation directly. A value of another type goes through
 * executeAndSpecialize, which accepts only the matching boxed type and otherwise throws
 * UnsupportedSpecializationException.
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

// checkstyle: stop
// @formatter:off
@GeneratedBy(LLVMAMD64DecNode.class)
public final class LLVMAMD64DecNodeFactory {

    /**
     * Byte-width node: the child is read with executeI8 and its value goes to doI8. Instances come
     * only from the static create method, because the constructor is private.
     */
    @GeneratedBy(LLVMAMD64DecNode.LLVMAMD64DecbNode.class)
    public static final class LLVMAMD64DecbNodeGen extends LLVMAMD64DecNode.LLVMAMD64DecbNode {

        /**
         * Operand expression, held as a Truffle child so the framework adopts it into this node's
         * tree; it is evaluated exactly once per execute call.
         */
        @Child private LLVMExpressionNode valueNode_;

        /**
         * Holds 0 until the first execution and 1 afterwards, set by ORing in 0b1, and it is never
         * cleared. Because the field is compilation-final, compiled code treats it as a constant,
         * so compiled code must be invalidated before the value changes.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64DecbNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdatePZSOFlagsNode flags, LLVMExpressionNode valueNode) {
            super(flags);
            this.valueNode_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            byte valueNodeValue_;
            try {
                // If the child cannot produce a byte, it throws UnexpectedResultException carrying
                // its real result. executeAndSpecialize then type-checks that result: a Byte still
                // specializes, and anything else becomes UnsupportedSpecializationException.
                valueNodeValue_ = valueNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, ex.getResult());
            }
            // Fast path after specialization: with state_ at 1 and a child value of 5, this calls
            // doI8(frame, 5) and leaves state_ untouched.
            if (state != 0 /* is-state_0 doI8(byte) */) {
                return doI8(frameValue, valueNodeValue_);
            }
            // On the first execution state_ is still 0. Compiled code is therefore invalidated and
            // execution continues in the interpreter before executeAndSpecialize writes the field,
            // so no compiled code keeps running with the old constant.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, valueNodeValue_);
        }

        /**
         * Same flow as executeGeneric, but doI8's byte result is returned unboxed to callers that
         * ask for a byte.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state = state_;
            byte valueNodeValue_;
            try {
                valueNodeValue_ = valueNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, ex.getResult());
            }
            if (state != 0 /* is-state_0 doI8(byte) */) {
                return doI8(frameValue, valueNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, valueNodeValue_);
        }

        /**
         * Performs the only state transition: a Byte value turns state_ into 0 | 0b1 = 1 and then
         * runs doI8. Because the bit is ORed in, reaching this method again when the bit is
         * already set leaves state_ at 1.
         */
        private byte executeAndSpecialize(VirtualFrame frameValue, Object valueNodeValue) {
            int state = state_;
            if (valueNodeValue instanceof Byte) {
                byte valueNodeValue_ = (byte) valueNodeValue;
                this.state_ = state = state | 0b1 /* add-state_0 doI8(byte) */;
                return doI8(frameValue, valueNodeValue_);
            }
            // Reached for any value that is not a Byte, such as a Short from a mistyped child. The
            // exception records this node, the child and the offending value.
            throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode_}, valueNodeValue);
        }

        /**
         * Only two outcomes exist because state_ only ever holds 0 or 1: UNINITIALIZED before the
         * first execution and MONOMORPHIC after it.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Public way to build the node: flags goes to the superclass and valueNode becomes the
         * child.
         */
        public static LLVMAMD64DecNode.LLVMAMD64DecbNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdatePZSOFlagsNode flags, LLVMExpressionNode valueNode) {
            return new LLVMAMD64DecbNodeGen(flags, valueNode);
        }

    }
    /**
     * Word-width node with the same protocol as the byte node, using executeI16, a Short check and
     * doI16.
     */
    @GeneratedBy(LLVMAMD64DecNode.LLVMAMD64DecwNode.class)
    public static final class LLVMAMD64DecwNodeGen extends LLVMAMD64DecNode.LLVMAMD64DecwNode {

        @Child private LLVMExpressionNode valueNode_;

        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64DecwNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdatePZSOFlagsNode flags, LLVMExpressionNode valueNode) {
            super(flags);
            this.valueNode_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            short valueNodeValue_;
            try {
                valueNodeValue_ = valueNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, ex.getResult());
            }
            // Until state_ is set, even a correctly typed short goes through the
            // invalidate-and-specialize path below.
            if (state != 0 /* is-state_0 doI16(short) */) {
                return doI16(frameValue, valueNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, valueNodeValue_);
        }

        /**
         * Typed entry point for callers that expect a short; it returns doI16's result without
         * boxing.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state = state_;
            short valueNodeValue_;
            try {
                valueNodeValue_ = valueNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, ex.getResult());
            }
            if (state != 0 /* is-state_0 doI16(short) */) {
                return doI16(frameValue, valueNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, valueNodeValue_);
        }

        private short executeAndSpecialize(VirtualFrame frameValue, Object valueNodeValue) {
            int state = state_;
            // Only a boxed Short is accepted. An Integer holding a small number is not narrowed,
            // so it reaches the throw.
            if (valueNodeValue instanceof Short) {
                short valueNodeValue_ = (short) valueNodeValue;
                this.state_ = state = state | 0b1 /* add-state_0 doI16(short) */;
                return doI16(frameValue, valueNodeValue_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode_}, valueNodeValue);
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static LLVMAMD64DecNode.LLVMAMD64DecwNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdatePZSOFlagsNode flags, LLVMExpressionNode valueNode) {
            return new LLVMAMD64DecwNodeGen(flags, valueNode);
        }

    }
    /**
     * Doubleword node with the same protocol, using executeI32, an Integer check and doI32.
     */
    @GeneratedBy(LLVMAMD64DecNode.LLVMAMD64DeclNode.class)
    public static final class LLVMAMD64DeclNodeGen extends LLVMAMD64DecNode.LLVMAMD64DeclNode {

        @Child private LLVMExpressionNode valueNode_;

        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64DeclNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdatePZSOFlagsNode flags, LLVMExpressionNode valueNode) {
            super(flags);
            this.valueNode_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            int valueNodeValue_;
            try {
                // A child that answers executeI32 with a non-int result lands in the catch with
                // that result boxed inside the exception.
                valueNodeValue_ = valueNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, ex.getResult());
            }
            if (state != 0 /* is-state_0 doI32(int) */) {
                return doI32(frameValue, valueNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, valueNodeValue_);
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state = state_;
            int valueNodeValue_;
            try {
                valueNodeValue_ = valueNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, ex.getResult());
            }
            if (state != 0 /* is-state_0 doI32(int) */) {
                return doI32(frameValue, valueNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, valueNodeValue_);
        }

        private int executeAndSpecialize(VirtualFrame frameValue, Object valueNodeValue) {
            int state = state_;
            // Accepts only Integer. For example, a Long from the child is rejected even when its
            // value fits in 32 bits.
            if (valueNodeValue instanceof Integer) {
                int valueNodeValue_ = (int) valueNodeValue;
                this.state_ = state = state | 0b1 /* add-state_0 doI32(int) */;
                return doI32(frameValue, valueNodeValue_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode_}, valueNodeValue);
        }

        /**
         * Same two cost states as the narrower widths, driven by the single state bit.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static LLVMAMD64DecNode.LLVMAMD64DeclNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdatePZSOFlagsNode flags, LLVMExpressionNode valueNode) {
            return new LLVMAMD64DeclNodeGen(flags, valueNode);
        }

    }
    /**
     * Quadword node with the same protocol, using executeI64, a Long check and doI64.
     */
    @GeneratedBy(LLVMAMD64DecNode.LLVMAMD64DecqNode.class)
    public static final class LLVMAMD64DecqNodeGen extends LLVMAMD64DecNode.LLVMAMD64DecqNode {

        @Child private LLVMExpressionNode valueNode_;

        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64DecqNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdatePZSOFlagsNode flags, LLVMExpressionNode valueNode) {
            super(flags);
            this.valueNode_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            long valueNodeValue_;
            try {
                valueNodeValue_ = valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, ex.getResult());
            }
            if (state != 0 /* is-state_0 doI64(long) */) {
                return doI64(frameValue, valueNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, valueNodeValue_);
        }

        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state = state_;
            long valueNodeValue_;
            try {
                valueNodeValue_ = valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, ex.getResult());
            }
            // Once state_ is 1, every long from the child goes straight to doI64.
            if (state != 0 /* is-state_0 doI64(long) */) {
                return doI64(frameValue, valueNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, valueNodeValue_);
        }

        private long executeAndSpecialize(VirtualFrame frameValue, Object valueNodeValue) {
            int state = state_;
            // Only Long is accepted. Integer values are not widened here, so an int-typed child
            // fails with UnsupportedSpecializationException.
            if (valueNodeValue instanceof Long) {
                long valueNodeValue_ = (long) valueNodeValue;
                this.state_ = state = state | 0b1 /* add-state_0 doI64(long) */;
                return doI64(frameValue, valueNodeValue_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode_}, valueNodeValue);
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Builds the quadword node; flags is forwarded to the superclass and valueNode becomes its
         * only child.
         */
        public static LLVMAMD64DecNode.LLVMAMD64DecqNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdatePZSOFlagsNode flags, LLVMExpressionNode valueNode) {
            return new LLVMAMD64DecqNodeGen(flags, valueNode);
        }

    }
}
