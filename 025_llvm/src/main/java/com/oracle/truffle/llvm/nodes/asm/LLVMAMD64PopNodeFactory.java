/*
 * Builds child-less nodes that, for a 16-, 32- or 64-bit width, return the result of doI16, doI32
 * or doI64, given the frame, a frame slot and an LLVMMemory. The slot and the memory are fetched
 * only on the first execution. Under the lock from getLock, that execution stores the slot from
 * getStackPointerSlot and the memory from LLVMNode.getLLVMMemory, then sets the state bit. Later
 * executions use the cached fields without locking, and executeGeneric and each typed execute
 * method follow the same path.
 */
package com.oracle.truffle.llvm.nodes.asm;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.FrameSlot;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.memory.LLVMMemory;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMNode;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMAMD64PopNode.class)
public final class LLVMAMD64PopNodeFactory {

    /**
     * 16-bit node, whose results are shorts returned by doI16.
     */
    @GeneratedBy(LLVMAMD64PopNode.LLVMAMD64PopwNode.class)
    public static final class LLVMAMD64PopwNodeGen extends LLVMAMD64PopNode.LLVMAMD64PopwNode {

        /**
         * slot and memory are written only inside executeAndSpecialize, and the fast path reads
         * them only when state is nonzero.
         */
        @CompilerDirectives.CompilationFinal private int state;
        @CompilerDirectives.CompilationFinal private FrameSlot slot;
        @CompilerDirectives.CompilationFinal private LLVMMemory memory;

        private LLVMAMD64PopwNodeGen() {
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state;
            // With the bit set, compiled code can treat slot and memory as constants, and no lock
            // is taken.
            if ((state != 0)) {
                return doI16(frameValue, slot, memory);
            } else {
                // Uninitialized: leave compiled code before the CompilationFinal fields are
                // written.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue);
            }
        }

        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state = this.state;
            if ((state != 0)) {
                return doI16(frameValue, slot, memory);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue);
            }
        }

        /**
         * The lock keeps concurrent first executions from overlapping their writes. Each call that
         * arrives while state is 0 still repeats the lookups.
         */
        private short executeAndSpecialize(VirtualFrame frameValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = this.state;
                // Both fields are assigned before the bit is set, matching the order the fast path
                // depends on.
                this.slot = getStackPointerSlot();
                this.memory = LLVMNode.getLLVMMemory();
                this.state = (state = state | 0b1);
                // The lock is released before doI16 runs, so the operation itself is not
                // serialized. Setting hasLock to false stops the finally block from unlocking a
                // second time.
                lock.unlock();
                hasLock = false;
                return doI16(frameValue, slot, memory);
            } finally {
                // The lock is still held here only if something before the early unlock threw,
                // such as getStackPointerSlot.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * UNINITIALIZED until the first execution has cached slot and memory, MONOMORPHIC
         * afterwards.
         */
        @Override
        public NodeCost getCost() {
            int state = this.state;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static LLVMAMD64PopNode.LLVMAMD64PopwNode create() {
            return new LLVMAMD64PopwNodeGen();
        }
    }

    /**
     * 32-bit node, identical to the 16-bit one except that it returns ints from doI32.
     */
    @GeneratedBy(LLVMAMD64PopNode.LLVMAMD64PoplNode.class)
    public static final class LLVMAMD64PoplNodeGen extends LLVMAMD64PopNode.LLVMAMD64PoplNode {

        @CompilerDirectives.CompilationFinal private int state;
        @CompilerDirectives.CompilationFinal private FrameSlot slot;
        @CompilerDirectives.CompilationFinal private LLVMMemory memory;

        private LLVMAMD64PoplNodeGen() {
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state;
            if ((state != 0)) {
                return doI32(frameValue, slot, memory);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue);
            }
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state = this.state;
            if ((state != 0)) {
                return doI32(frameValue, slot, memory);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue);
            }
        }

        /**
         * The same locked caching as the 16-bit node, ending in a call to doI32 outside the lock.
         */
        private int executeAndSpecialize(VirtualFrame frameValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = this.state;
                this.slot = getStackPointerSlot();
                this.memory = LLVMNode.getLLVMMemory();
                this.state = (state = state | 0b1);
                lock.unlock();
                hasLock = false;
                return doI32(frameValue, slot, memory);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static LLVMAMD64PopNode.LLVMAMD64PoplNode create() {
            return new LLVMAMD64PoplNodeGen();
        }
    }

    /**
     * 64-bit node, returning longs from doI64.
     */
    @GeneratedBy(LLVMAMD64PopNode.LLVMAMD64PopqNode.class)
    public static final class LLVMAMD64PopqNodeGen extends LLVMAMD64PopNode.LLVMAMD64PopqNode {

        @CompilerDirectives.CompilationFinal private int state;
        @CompilerDirectives.CompilationFinal private FrameSlot slot;
        @CompilerDirectives.CompilationFinal private LLVMMemory memory;

        private LLVMAMD64PopqNodeGen() {
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state;
            if ((state != 0)) {
                return doI64(frameValue, slot, memory);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue);
            }
        }

        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state = this.state;
            if ((state != 0)) {
                return doI64(frameValue, slot, memory);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue);
            }
        }

        /**
         * If getLLVMMemory throws, state stays 0 while slot may already be assigned, so the next
         * call repeats both lookups.
         */
        private long executeAndSpecialize(VirtualFrame frameValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = this.state;
                this.slot = getStackPointerSlot();
                this.memory = LLVMNode.getLLVMMemory();
                this.state = (state = state | 0b1);
                lock.unlock();
                hasLock = false;
                return doI64(frameValue, slot, memory);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * The only way to construct the 64-bit node. It takes no arguments because the slot and
         * memory are looked up on first execution.
         */
        public static LLVMAMD64PopNode.LLVMAMD64PopqNode create() {
            return new LLVMAMD64PopqNodeGen();
        }
    }
}
