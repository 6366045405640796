/*
 * Implements the three pop variants as Truffle nodes that differ only in operand width. Each pairs
 * a superclass doI16, doI32 or doI64 routine with a 16-, 32- or 64-bit load child. One int of
 * state per node uses bit 0b1 for "prepared for ahead-of-time compilation" and bit 0b10 for "load
 * child inserted". executeGeneric calls the routine directly once 0b10 is set; otherwise
 * executeAndSpecialize inserts the child under the node's lock, sets 0b10 and then runs the
 * routine. prepareForAOT leaves state at 0b11 until the first interpreted run resets it.
 */
package com.oracle.truffle.llvm.runtime.nodes.asm;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.memory.LLVMStack;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI16LoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI32LoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI64LoadNode;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMAMD64PopNode.class)
public final class LLVMAMD64PopNodeFactory {

    /**
     * Word-sized pop; there is a single specialization, so getCost can only report UNINITIALIZED
     * or MONOMORPHIC.
     */
    @GeneratedBy(LLVMAMD64PopNode.LLVMAMD64PopwNode.class)
    public static final class LLVMAMD64PopwNodeGen extends LLVMAMD64PopNode.LLVMAMD64PopwNode implements GenerateAOT.Provider {

        /**
         * Bit 0b1 means AOT-prepared and bit 0b10 means the load child is present; 0 means
         * neither. Compilation-final lets compiled code fold the bit tests, and volatile makes
         * writes made under the lock visible to readers that do not hold it.
         */
        @CompilerDirectives.CompilationFinal private volatile int state;
        /**
         * 16-bit load child handed to doI16; it stays null until executeAndSpecialize or
         * prepareForAOT inserts it, which is why the fast path tests bit 0b10 first.
         */
        @Child private LLVMI16LoadNode load;

        private LLVMAMD64PopwNodeGen(LLVMStack.LLVMStackAccess stackAccess) {
            super(stackAccess);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Read the volatile field once so both tests below work on the same snapshot.
            int state = this.state;
            // An AOT-prepared node (bit 0b1) is respecialized the first time it runs in the
            // interpreter. In compiled code inInterpreter() is false, so AOT code keeps using the
            // prepared child.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return this.executeAndSpecialize(frameValue);
            } else if ((state & 0b10) != 0) {
                return super.doI16(frameValue, load);
            } else {
                // State 0 means the node has never run; compiled code that reaches this point is
                // invalidated before the interpreter specializes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(frameValue);
            }
        }

        /**
         * Slow path: holds the node's lock while changing the child and the state, so concurrent
         * threads cannot interleave two inserts.
         */
        private Object executeAndSpecialize(VirtualFrame frameValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Clear AOT state first. For state 0b11, resetAOT_ sets it to 0; a fresh child is
                // then inserted below and state becomes 0b10.
                if ((this.state & 0b1) != 0) {
                    resetAOT_();
                }
                int state = this.state;
                {
                    // insert adopts the new load node as a child of this node; the assignment
                    // replaces any child that prepareForAOT put there.
                    load = super.insert(LLVMI16LoadNode.create());
                    this.state = state = state | 0b10;
                    // The lock is released before doI16 runs, so the load does not execute under
                    // it; hasLock tells the finally block not to unlock a second time.
                    lock.unlock();
                    hasLock = false;
                    return super.doI16(frameValue, load);
                }
            } finally {
                // Only true when something throws before the unlock above, for example in
                // LLVMI16LoadNode.create or insert.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Cost depends on bit 0b10 alone, so an AOT-prepared node (0b11) counts as MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = this.state;
            if ((state & 0b10) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Callers must hold the lock whenever the node can be adopted, as the assertion checks.
         * The child is then prepared recursively.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            // Already prepared: returning keeps the existing child and avoids a second insert.
            if ((state & 0b1) != 0) {
                return;
            }
            load = super.insert(LLVMI16LoadNode.create());
            assert NodeUtil.assertRecursion(load, 1);
            ((GenerateAOT.Provider) load).prepareForAOT(language, root);
            // Sets both bits, so 0 becomes 0b11. Compiled code can then take the fast path, while
            // the interpreter still respecializes on the first run.
            this.state = state = state | 0b11;
        }

        /**
         * Drops AOT state only when bit 0b1 is set. It leaves the load child in place, and
         * executeAndSpecialize overwrites that child right afterwards.
         */
        private void resetAOT_() {
            int state = this.state;
            if ((state & 0b1) == 0) {
                return;
            }
            // Zero also clears bit 0b10, so until the caller sets it again getCost reports
            // UNINITIALIZED.
            this.state = 0;
        }

        /**
         * Returns a node that starts with state 0 and no load child.
         */
        public static LLVMAMD64PopNode.LLVMAMD64PopwNode create(LLVMStack.LLVMStackAccess stackAccess) {
            return new LLVMAMD64PopwNodeGen(stackAccess);
        }

    }

    /**
     * Long-sized pop: the same state handling as the word variant, with a 32-bit load and doI32.
     */
    @GeneratedBy(LLVMAMD64PopNode.LLVMAMD64PoplNode.class)
    public static final class LLVMAMD64PoplNodeGen extends LLVMAMD64PopNode.LLVMAMD64PoplNode implements GenerateAOT.Provider {

        /**
         * Same bit layout as the word variant: 0b1 means AOT-prepared, 0b10 means the load child
         * is inserted.
         */
        @CompilerDirectives.CompilationFinal private volatile int state;
        @Child private LLVMI32LoadNode load;

        private LLVMAMD64PoplNodeGen(LLVMStack.LLVMStackAccess stackAccess) {
            super(stackAccess);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return this.executeAndSpecialize(frameValue);
            } else if ((state & 0b10) != 0) {
                return super.doI32(frameValue, load);
            } else {
                // Uninitialized node: leave compiled code and specialize in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(frameValue);
            }
        }

        private Object executeAndSpecialize(VirtualFrame frameValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((this.state & 0b1) != 0) {
                    resetAOT_();
                }
                int state = this.state;
                {
                    load = super.insert(LLVMI32LoadNode.create());
                    this.state = state = state | 0b10;
                    // Unlock before doI32 so the pop itself runs outside the lock.
                    lock.unlock();
                    hasLock = false;
                    return super.doI32(frameValue, load);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            if ((state & 0b10) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Same contract as the word variant: the lock is held when the node is adoptable, the
         * child is prepared recursively, and state ends as 0b11.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0) {
                return;
            }
            load = super.insert(LLVMI32LoadNode.create());
            assert NodeUtil.assertRecursion(load, 1);
            ((GenerateAOT.Provider) load).prepareForAOT(language, root);
            this.state = state = state | 0b11;
        }

        /**
         * Resets state to 0 only when bit 0b1 is set; otherwise state is left alone.
         */
        private void resetAOT_() {
            int state = this.state;
            if ((state & 0b1) == 0) {
                return;
            }
            this.state = 0;
        }

        public static LLVMAMD64PopNode.LLVMAMD64PoplNode create(LLVMStack.LLVMStackAccess stackAccess) {
            return new LLVMAMD64PoplNodeGen(stackAccess);
        }

    }

    /**
     * Quad-sized pop using a 64-bit load child and doI64.
     */
    @GeneratedBy(LLVMAMD64PopNode.LLVMAMD64PopqNode.class)
    public static final class LLVMAMD64PopqNodeGen extends LLVMAMD64PopNode.LLVMAMD64PopqNode implements GenerateAOT.Provider {

        @CompilerDirectives.CompilationFinal private volatile int state;
        @Child private LLVMI64LoadNode load;

        private LLVMAMD64PopqNodeGen(LLVMStack.LLVMStackAccess stackAccess) {
            super(stackAccess);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state;
            // The first interpreted run after prepareForAOT takes the slow path to discard AOT
            // state.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return this.executeAndSpecialize(frameValue);
            } else if ((state & 0b10) != 0) {
                return super.doI64(frameValue, load);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(frameValue);
            }
        }

        private Object executeAndSpecialize(VirtualFrame frameValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((this.state & 0b1) != 0) {
                    resetAOT_();
                }
                int state = this.state;
                {
                    load = super.insert(LLVMI64LoadNode.create());
                    this.state = state = state | 0b10;
                    // Release the lock before doI64 runs; the finally block then skips its unlock.
                    lock.unlock();
                    hasLock = false;
                    return super.doI64(frameValue, load);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            if ((state & 0b10) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0) {
                return;
            }
            load = super.insert(LLVMI64LoadNode.create());
            assert NodeUtil.assertRecursion(load, 1);
            ((GenerateAOT.Provider) load).prepareForAOT(language, root);
            // For example, 0 becomes 0b11, so getCost reports MONOMORPHIC from here on.
            this.state = state = state | 0b11;
        }

        private void resetAOT_() {
            int state = this.state;
            if ((state & 0b1) == 0) {
                return;
            }
            this.state = 0;
        }

        /**
         * Returns a new node with state 0 and no load child.
         */
        public static LLVMAMD64PopNode.LLVMAMD64PopqNode create(LLVMStack.LLVMStackAccess stackAccess) {
            return new LLVMAMD64PopqNodeGen(stackAccess);
        }

    }
}
