/*
 * Holds two node types that each evaluate one child expression and hand its value to an inherited
 * operation: doI32 on a 32-bit int for the Bswapl node, doI64 on a 64-bit long for the Bswapq
 * node. Each node keeps a one-bit state that stays zero until the first value of the expected
 * primitive type arrives; after that, the fast path calls the operation directly. On the first
 * run, or when the child yields another type, the value goes to executeAndSpecialize. That method
 * sets the bit for an Integer or a Long and throws UnsupportedSpecializationException for anything
 * else. getCost reports UNINITIALIZED until the bit is set and MONOMORPHIC after it.
 */
package com.oracle.truffle.llvm.nodes.asm;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

@GeneratedBy(LLVMAMD64BswapNode.class)
public final class LLVMAMD64BswapNodeFactory {

    @GeneratedBy(LLVMAMD64BswapNode.LLVMAMD64BswaplNode.class)
    public static final class LLVMAMD64BswaplNodeGen extends LLVMAMD64BswapNode.LLVMAMD64BswaplNode {

        @Node.Child private LLVMExpressionNode data;
        /**
         * Bit 0 marks doI32 as active. Being CompilationFinal, compiled code may fold this value
         * as a constant.
         */
        @CompilerDirectives.CompilationFinal private int state;

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Reads the field once, so the check below works on a single snapshot.
            int state = this.state;
            int dataValue;
            try {
                dataValue = this.data.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // The child produced something other than an int. The boxed result goes to the
                // slow path, which accepts it only if it is an Integer.
                return executeAndSpecialize(ex.getResult());
            }
            if (state != 0 /* is-active doI32(int) */) {
                return this.doI32(dataValue);
            }
            // First call with state still 0: leave compiled code and invalidate it, because the
            // slow path is about to change state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(dataValue);
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state = this.state;
            int dataValue;
            try {
                dataValue = this.data.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // The slow path returns the int from doI32 directly, or throws if the value is not
                // an Integer.
                return executeAndSpecialize(ex.getResult());
            }
            if (state != 0 /* is-active doI32(int) */) {
                return this.doI32(dataValue);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(dataValue);
        }

        /**
         * For example, Integer 7 with state 0 sets state to 0b1 and returns doI32(7). A Long or
         * null fails the instanceof test and throws, naming the data child and the value.
         */
        private int executeAndSpecialize(Object dataValue) {
            int state = this.state;
            if (dataValue instanceof Integer) {
                int dataValue_ = (int) dataValue;
                this.state = state = state | 0b1 /* add-active doI32(int) */;
                return this.doI32(dataValue_);
            } else {
                throw new UnsupportedSpecializationException(this, new Node[] {this.data}, dataValue);
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            // State is only ever 0 or 0b1 here, so exactly these two costs can be reported.
            return state == 0b00000000 ? NodeCost.UNINITIALIZED : NodeCost.MONOMORPHIC;
        }

        public static LLVMAMD64BswapNode.LLVMAMD64BswaplNode create(LLVMExpressionNode data) {
            return new LLVMAMD64BswaplNodeGen(data);
        }

        private LLVMAMD64BswaplNodeGen(LLVMExpressionNode data) {
            this.data = data;
        }

    }
    @GeneratedBy(LLVMAMD64BswapNode.LLVMAMD64BswapqNode.class)
    public static final class LLVMAMD64BswapqNodeGen extends LLVMAMD64BswapNode.LLVMAMD64BswapqNode {

        @Node.Child private LLVMExpressionNode data;
        /**
         * Bit 0 marks doI64 as active, with the same CompilationFinal folding as the 32-bit node.
         */
        @CompilerDirectives.CompilationFinal private int state;

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state;
            long dataValue;
            try {
                dataValue = this.data.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // A non-long result from the child is passed boxed to the slow path, which accepts
                // only a Long.
                return executeAndSpecialize(ex.getResult());
            }
            if (state != 0 /* is-active doI64(long) */) {
                return this.doI64(dataValue);
            }
            // First call: invalidate compiled code before state is set.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(dataValue);
        }

        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state = this.state;
            long dataValue;
            try {
                dataValue = this.data.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (state != 0 /* is-active doI64(long) */) {
                return this.doI64(dataValue);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(dataValue);
        }

        /**
         * For example, Long 1 sets state to 0b1 and returns doI64(1). An Integer is rejected even
         * though it is numeric, because only Long passes the check.
         */
        private long executeAndSpecialize(Object dataValue) {
            int state = this.state;
            if (dataValue instanceof Long) {
                long dataValue_ = (long) dataValue;
                this.state = state = state | 0b1 /* add-active doI64(long) */;
                return this.doI64(dataValue_);
            } else {
                throw new UnsupportedSpecializationException(this, new Node[] {this.data}, dataValue);
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            return state == 0b00000000 ? NodeCost.UNINITIALIZED : NodeCost.MONOMORPHIC;
        }

        public static LLVMAMD64BswapNode.LLVMAMD64BswapqNode create(LLVMExpressionNode data) {
            return new LLVMAMD64BswapqNodeGen(data);
        }

        private LLVMAMD64BswapqNodeGen(LLVMExpressionNode data) {
            this.data = data;
        }

    }
}
