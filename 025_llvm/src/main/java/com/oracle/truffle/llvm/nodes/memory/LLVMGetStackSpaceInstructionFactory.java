/*
 * Holds three node classes built around a doOp in their superclass, each keeping a size, alignment
 * and symbol type fixed at creation. The node without a child and the node with one child both
 * fetch an LLVMMemory on first execution, under the node's lock, and cache it. They then mark
 * state_ so later runs skip that lookup. The unique-slot node has no state and calls doOp
 * directly. The child-reading node keeps separate cached memory fields and state bits for int and
 * long operands.
 */
package com.oracle.truffle.llvm.nodes.memory;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.nodes.memory.LLVMGetStackSpaceInstruction.LLVMAllocaConstInstruction;
import com.oracle.truffle.llvm.nodes.memory.LLVMGetStackSpaceInstruction.LLVMAllocaInstruction;
import com.oracle.truffle.llvm.nodes.memory.LLVMGetStackSpaceInstruction.LLVMGetUniqueStackSpaceInstruction;
import com.oracle.truffle.llvm.runtime.memory.LLVMMemory;
import com.oracle.truffle.llvm.runtime.memory.LLVMStack.UniquesRegion;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.types.Type;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMGetStackSpaceInstruction.class)
public final class LLVMGetStackSpaceInstructionFactory {

    @GeneratedBy(LLVMAllocaConstInstruction.class)
    public static final class LLVMAllocaConstInstructionNodeGen extends LLVMAllocaConstInstruction {

        private final int size;
        private final int alignment;
        private final Type symbolType;
        /**
         * 0 until first execution; bit 0b1 means memory_ has been filled.
         */
        @CompilationFinal private int state_;
        @CompilationFinal private LLVMMemory memory_;

        private LLVMAllocaConstInstructionNodeGen(int size, int alignment, Type symbolType) {
            this.size = size;
            this.alignment = alignment;
            this.symbolType = symbolType;
        }

        @Override
        int getSize() {
            return size;
        }

        @Override
        int getAlignment() {
            return alignment;
        }

        @Override
        Type getSymbolType() {
            return symbolType;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            if (state != 0 /* is-active doOp(VirtualFrame, LLVMMemory) */) {
                // Once specialized, every call passes the cached memory to doOp with no further
                // lookup.
                return doOp(frameValue, memory_);
            }
            // On the first run, execution leaves compiled code and invalidates it, so the state
            // change is seen on recompilation.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue);
        }

        private LLVMNativePointer executeAndSpecialize(VirtualFrame frameValue) {
            // Holding the node's lock while memory_ and the state bit are written keeps two
            // threads that specialize at the same time from interleaving those writes.
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                memory_ = LLVMNode.getLLVMMemory();
                state_ = state = state | 0b1 /* add-active doOp(VirtualFrame, LLVMMemory) */;
                // Released before doOp so the call runs without the lock. hasLock lets finally
                // unlock only when this early release did not happen, for example when
                // getLLVMMemory throws.
                lock.unlock();
                hasLock = false;
                return doOp(frameValue, memory_);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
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

        public static LLVMAllocaConstInstruction create(int size, int alignment, Type symbolType) {
            return new LLVMAllocaConstInstructionNodeGen(size, alignment, symbolType);
        }
    }

    @GeneratedBy(LLVMGetUniqueStackSpaceInstruction.class)
    public static final class LLVMGetUniqueStackSpaceInstructionNodeGen extends LLVMGetUniqueStackSpaceInstruction {

        private final int size;
        private final int alignment;
        private final Type symbolType;
        /**
         * A slot in a uniques region, handed in at creation and returned by getUniqueSlot.
         */
        private final UniquesRegion.UniqueSlot uniqueSlot;

        private LLVMGetUniqueStackSpaceInstructionNodeGen(int size, int alignment, Type symbolType, UniquesRegion.UniqueSlot uniqueSlot) {
            this.size = size;
            this.alignment = alignment;
            this.symbolType = symbolType;
            this.uniqueSlot = uniqueSlot;
        }

        @Override
        int getSize() {
            return size;
        }

        @Override
        int getAlignment() {
            return alignment;
        }

        @Override
        Type getSymbolType() {
            return symbolType;
        }

        @Override
        UniquesRegion.UniqueSlot getUniqueSlot() {
            return uniqueSlot;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // There is no specialization: every call goes straight to doOp with the frame, which
            // is why getCost always reports MONOMORPHIC.
            return doOp(frameValue);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        public static LLVMGetUniqueStackSpaceInstruction create(int size, int alignment, Type symbolType, UniquesRegion.UniqueSlot uniqueSlot) {
            return new LLVMGetUniqueStackSpaceInstructionNodeGen(size, alignment, symbolType, uniqueSlot);
        }
    }

    @GeneratedBy(LLVMAllocaInstruction.class)
    public static final class LLVMAllocaInstructionNodeGen extends LLVMAllocaInstruction {

        private final int size;
        private final int alignment;
        private final Type symbolType;
        @Child private LLVMExpressionNode child0_;
        /**
         * Bit 0b1 is the int-operand handler using op0_memory_, and bit 0b10 is the long-operand
         * handler using op1_memory_. Each field is filled when its bit is first set.
         */
        @CompilationFinal private int state_;
        @CompilationFinal private LLVMMemory op0_memory_;
        @CompilationFinal private LLVMMemory op1_memory_;

        private LLVMAllocaInstructionNodeGen(LLVMExpressionNode child0, int size, int alignment, Type symbolType) {
            this.size = size;
            this.alignment = alignment;
            this.symbolType = symbolType;
            this.child0_ = child0;
        }

        @Override
        int getSize() {
            return size;
        }

        @Override
        int getAlignment() {
            return alignment;
        }

        @Override
        Type getSymbolType() {
            return symbolType;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // Int-only fast path: state 0b1 gives 0b1 & 0b10 = 0. executeI32 reads the operand
            // unboxed, and a result of another type is carried by the exception into
            // specialization without running the child again.
            if ((state & 0b10) == 0 /* only-active doOp(VirtualFrame, int, LLVMMemory) */ && state != 0) {
                try {
                    int child0Value_ = child0_.executeI32(frameValue);
                    assert (state & 0b1) != 0;
                    return doOp(frameValue, child0Value_, op0_memory_);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(frameValue, ex.getResult());
                }
            }
            // Long-only fast path for state 0b10, reading the operand with executeI64.
            if ((state & 0b1) == 0 /* only-active doOp(VirtualFrame, long, LLVMMemory) */ && state != 0) {
                try {
                    long child0Value_ = child0_.executeI64(frameValue);
                    assert (state & 0b10) != 0;
                    return doOp(frameValue, child0Value_, op1_memory_);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(frameValue, ex.getResult());
                }
            }
            {
                // Reached when both bits are set (0b11) or none are. The boxed value is matched
                // against the active bits, Integer first.
                Object child0Value_ = child0_.executeGeneric(frameValue);
                if ((state & 0b1) != 0 /* is-active doOp(VirtualFrame, int, LLVMMemory) */ && child0Value_ instanceof Integer) {
                    int child0Value__ = (int) child0Value_;
                    return doOp(frameValue, child0Value__, op0_memory_);
                }
                if ((state & 0b10) != 0 /* is-active doOp(VirtualFrame, long, LLVMMemory) */ && child0Value_ instanceof Long) {
                    long child0Value__ = (long) child0Value_;
                    return doOp(frameValue, child0Value__, op1_memory_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, child0Value_);
            }
        }

        /**
         * Under the lock, an Integer operand fills op0_memory_ and sets 0b1, and a Long fills
         * op1_memory_ and sets 0b10. Anything else throws UnsupportedSpecializationException, and
         * finally then releases the lock because hasLock is still true. For example, an int first
         * gives state 0b1. A later long makes executeI32 throw and adds 0b10, and state 0b11 sends
         * every later run through the generic block.
         */
        private LLVMNativePointer executeAndSpecialize(VirtualFrame frameValue, Object child0Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                if (child0Value instanceof Integer) {
                    int child0Value_ = (int) child0Value;
                    op0_memory_ = LLVMNode.getLLVMMemory();
                    state_ = state = state | 0b1 /* add-active doOp(VirtualFrame, int, LLVMMemory) */;
                    lock.unlock();
                    hasLock = false;
                    return doOp(frameValue, child0Value_, op0_memory_);
                } else if (child0Value instanceof Long) {
                    long child0Value_ = (long) child0Value;
                    op1_memory_ = LLVMNode.getLLVMMemory();
                    state_ = state = state | 0b10 /* add-active doOp(VirtualFrame, long, LLVMMemory) */;
                    lock.unlock();
                    hasLock = false;
                    return doOp(frameValue, child0Value_, op1_memory_);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[] {child0_}, child0Value);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // For example, 0b11 & 0b10 = 0b10, which is not 0, so having both handlers active
                // reports polymorphic.
                if ((state & state - 1) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        public static LLVMAllocaInstruction create(LLVMExpressionNode child0, int size, int alignment, Type symbolType) {
            return new LLVMAllocaInstructionNodeGen(child0, size, alignment, symbolType);
        }
    }
}
