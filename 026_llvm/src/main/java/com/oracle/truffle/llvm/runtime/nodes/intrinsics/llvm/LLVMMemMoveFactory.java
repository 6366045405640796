/*
 * Builds and runs a self-specializing node for the memmove intrinsic with a 64-bit length, taking
 * four child expressions: destination, source, length and a volatile flag. executeGeneric
 * evaluates the children, and once the state bit is set it calls doVoid directly when both
 * addresses are pointers. On the first run, or when a child yields an unexpected type, control
 * falls to executeAndSpecialize. That method checks all four values, sets the state bit and
 * performs the move, or throws UnsupportedSpecializationException. The same state field drives
 * getCost, and instances are made only through create.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.memory.LLVMMemMoveNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

@GeneratedBy(LLVMMemMove.class)
public final class LLVMMemMoveFactory {

    @GeneratedBy(LLVMMemMove.LLVMMemMoveI64.class)
    public static final class LLVMMemMoveI64NodeGen extends LLVMMemMove.LLVMMemMoveI64 {

        /**
         * sourceLocation and statement are plain storage behind the four debug accessors below; no
         * other code here reads them.
         */
        private com.oracle.truffle.llvm.runtime.debug.scope.LLVMSourceLocation sourceLocation;
        private boolean statement;
        @Child private LLVMExpressionNode dest_;
        @Child private LLVMExpressionNode src_;
        @Child private LLVMExpressionNode length_;
        @Child private LLVMExpressionNode isVolatile_;
        /**
         * Bit 0 records that the pointer, pointer, long, boolean case has been taken. Compiled
         * code treats the field as constant, so it must only change after invalidation.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMMemMoveI64NodeGen(LLVMMemMoveNode memMove, LLVMExpressionNode dest, LLVMExpressionNode src, LLVMExpressionNode length, LLVMExpressionNode isVolatile) {
            super(memMove);
            this.dest_ = dest;
            this.src_ = src;
            this.length_ = length;
            this.isVolatile_ = isVolatile;
        }

        @Override
        public com.oracle.truffle.llvm.runtime.debug.scope.LLVMSourceLocation getSourceLocation() {
            return sourceLocation;
        }

        @Override
        public void setSourceLocation(com.oracle.truffle.llvm.runtime.debug.scope.LLVMSourceLocation sourceLocation) {
            this.sourceLocation = sourceLocation;
        }

        @Override
        protected boolean isStatement() {
            return statement;
        }

        @Override
        protected void setStatement(boolean statement) {
            this.statement = statement;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // The children are always evaluated in the order dest, src, length, isVolatile,
            // including on the fallback paths.
            Object destValue_ = dest_.executeGeneric(frameValue);
            Object srcValue_ = src_.executeGeneric(frameValue);
            long lengthValue_;
            try {
                lengthValue_ = length_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object isVolatileValue = isVolatile_.executeGeneric(frameValue);
                return executeAndSpecialize(destValue_, srcValue_, ex.getResult(), isVolatileValue);
            }
            boolean isVolatileValue_;
            try {
                isVolatileValue_ = isVolatile_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(destValue_, srcValue_, lengthValue_, ex.getResult());
            }
            // With state 0, as on the very first call, this block is skipped and execution reaches
            // the invalidation below even when the values are valid pointers.
            if (state != 0 /* is-active */ && LLVMTypes.isPointer(destValue_)) {
                LLVMPointer destValue__ = LLVMTypes.asPointer(destValue_);
                if (LLVMTypes.isPointer(srcValue_)) {
                    LLVMPointer srcValue__ = LLVMTypes.asPointer(srcValue_);
                    return doVoid(destValue__, srcValue__, lengthValue_, isVolatileValue_);
                }
            }
            // Compiled code is discarded before executeAndSpecialize may write the
            // compilation-final state_, so no compiled code keeps a stale value.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(destValue_, srcValue_, lengthValue_, isVolatileValue_);
        }

        /**
         * Tests dest, src, length and isVolatile in turn and sets the state bit only when all four
         * match; any mismatch ends in the exception.
         */
        private Object executeAndSpecialize(Object destValue, Object srcValue, Object lengthValue, Object isVolatileValue) {
            int state = state_;
            if (LLVMTypes.isPointer(destValue)) {
                LLVMPointer destValue_ = LLVMTypes.asPointer(destValue);
                if (LLVMTypes.isPointer(srcValue)) {
                    LLVMPointer srcValue_ = LLVMTypes.asPointer(srcValue);
                    if (lengthValue instanceof Long) {
                        long lengthValue_ = (long) lengthValue;
                        if (isVolatileValue instanceof Boolean) {
                            boolean isVolatileValue_ = (boolean) isVolatileValue;
                            // The bit is only ever added here, never cleared, so after the first
                            // match getCost reports MONOMORPHIC for good.
                            state_ = state = state | 0b1 /* add-active I64[boolean] */;
                            return doVoid(destValue_, srcValue_, lengthValue_, isVolatileValue_);
                        }
                    }
                }
            }
            // The exception carries the four child nodes and the values they produced, so the
            // caller can tell which operand had the wrong type.
            throw new UnsupportedSpecializationException(this, new Node[]{dest_, src_, this.length_, this.isVolatile_}, destValue, srcValue, lengthValue, isVolatileValue);
        }

        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Wraps the memmove helper and the four child expressions in a new node whose state starts
         * at 0, uninitialized.
         */
        public static LLVMMemMove.LLVMMemMoveI64 create(LLVMMemMoveNode memMove, LLVMExpressionNode dest, LLVMExpressionNode src, LLVMExpressionNode length, LLVMExpressionNode isVolatile) {
            return new LLVMMemMoveI64NodeGen(memMove, dest, src, length, isVolatile);
        }

    }
}
