/*
 * Runs a memory-move intrinsic whose length is a 64-bit value: it evaluates the destination,
 * source, length and volatile-flag child expressions and passes them to the inherited doVoid once
 * both addresses are recognised as pointers. A single state bit records that this
 * pointer/pointer/long/boolean case has been activated. executeGeneric takes the fast path only
 * while that bit is set. Any other input goes to executeAndSpecialize, which either sets the bit
 * and performs the move or throws UnsupportedSpecializationException.
 */
package com.oracle.truffle.llvm.nodes.intrinsics.llvm;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.debug.scope.LLVMSourceLocation;
import com.oracle.truffle.llvm.runtime.memory.LLVMMemMoveNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

@GeneratedBy(LLVMMemMove.class)
public final class LLVMMemMoveFactory {

    @GeneratedBy(LLVMMemMove.LLVMMemMoveI64.class)
    public static final class LLVMMemMoveI64NodeGen extends LLVMMemMove.LLVMMemMoveI64 {

        private final LLVMSourceLocation sourceLocation;
        @Node.Child private LLVMExpressionNode dest;
        @Node.Child private LLVMExpressionNode src;
        @Node.Child private LLVMExpressionNode length;
        @Node.Child private LLVMExpressionNode isVolatile;

        /**
         * Bit 0b1 marks the only case this node supports. It is compilation-final, so compiled
         * code treats it as a constant, and any change to it must be preceded by invalidation.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMMemMoveI64NodeGen(LLVMMemMoveNode memMove, LLVMExpressionNode dest, LLVMExpressionNode src, LLVMExpressionNode length, LLVMExpressionNode isVolatile, LLVMSourceLocation sourceLocation) {
            super(memMove);
            this.sourceLocation = sourceLocation;
            this.dest = dest;
            this.src = src;
            this.length = length;
            this.isVolatile = isVolatile;
        }

        @Override
        public LLVMSourceLocation getSourceLocation() {
            return sourceLocation;
        }

        @Override
        public Object executeGeneric(VirtualFrame frame) {
            int state = this.state;
            Object destValue_ = this.dest.executeGeneric(frame);
            Object srcValue_ = this.src.executeGeneric(frame);
            long lengthValue_;
            try {
                lengthValue_ = this.length.executeI64(frame);
            } catch (UnexpectedResultException ex) {
                Object isVolatileValue = this.isVolatile.executeGeneric(frame);
                return this.executeAndSpecialize(destValue_, srcValue_, ex.getResult(), isVolatileValue);
            }
            boolean isVolatileValue_;
            try {
                isVolatileValue_ = this.isVolatile.executeI1(frame);
            } catch (UnexpectedResultException ex) {
                // The boxed result of the failed boolean read replaces the flag, so
                // executeAndSpecialize sees the actual value.
                return this.executeAndSpecialize(destValue_, srcValue_, lengthValue_, ex.getResult());
            }
            // On the first execution state is 0, so this test fails and control reaches
            // executeAndSpecialize below, which activates the case.
            if ((state & 0b1) != 0 && LLVMTypes.isPointer(destValue_)) {
                LLVMPointer destValue = LLVMTypes.asPointer(destValue_);
                if (LLVMTypes.isPointer(srcValue_)) {
                    LLVMPointer srcValue = LLVMTypes.asPointer(srcValue_);
                    return this.doVoid(destValue, srcValue, lengthValue_, isVolatileValue_);
                }
            }
            // Compiled code that assumed the old state is discarded before the state can change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(destValue_, srcValue_, lengthValue_, isVolatileValue_);
        }

        private Object executeAndSpecialize(Object destValue_, Object srcValue_, Object lengthValue_, Object isVolatileValue_) {
            int state = this.state;
            if (LLVMTypes.isPointer(destValue_)) {
                LLVMPointer destValue = LLVMTypes.asPointer(destValue_);
                if (LLVMTypes.isPointer(srcValue_)) {
                    LLVMPointer srcValue = LLVMTypes.asPointer(srcValue_);
                    if (lengthValue_ instanceof Long) {
                        long lengthValue = (long) lengthValue_;
                        if (isVolatileValue_ instanceof Boolean) {
                            boolean isVolatileValue = (boolean) isVolatileValue_;
                            // The bit is written back to the field, so later executeGeneric calls
                            // take the fast path without rechecking length and flag types.
                            this.state = state = state | 0b1;
                            return this.doVoid(destValue, srcValue, lengthValue, isVolatileValue);
                        }
                    }
                }
            }
            // Reached when either address is not a pointer, the length is not a Long, or the flag
            // is not a Boolean; the exception carries the four children and the values they
            // produced.
            throw new UnsupportedSpecializationException(this, new Node[]{this.dest, this.src, this.length, this.isVolatile}, new Object[]{destValue_, srcValue_, lengthValue_, isVolatileValue_});
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            // Zero means no case has been taken yet; with a single possible bit, any other state
            // is monomorphic.
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Factory entry point that wires the memmove helper, the four operand expressions and the
         * source location into a new node.
         */
        public static LLVMMemMove.LLVMMemMoveI64 create(LLVMMemMoveNode memMove, LLVMExpressionNode dest, LLVMExpressionNode src, LLVMExpressionNode length, LLVMExpressionNode isVolatile, LLVMSourceLocation sourceLocation) {
            return new LLVMMemMoveI64NodeGen(memMove, dest, src, length, isVolatile, sourceLocation);
        }

    }
}
