/*
 * Implements the three push variants as Truffle nodes. Each evaluates a value child and hands the
 * value, with a matching 16-, 32- or 64-bit store child, to the superclass doVoid. Per-node state
 * uses bit 0b1 for "AOT-prepared" and bit 0b10 for "store child inserted". execute evaluates the
 * value once with the width's typed method, then calls doVoid directly or goes through
 * executeAndSpecialize. That method checks the boxed type, inserts the store child under the
 * node's lock, then calls doVoid. Values of any other type raise
 * UnsupportedSpecializationException.
 */
package com.oracle.truffle.llvm.runtime.nodes.asm;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.memory.LLVMStack;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI16StoreNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI32StoreNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI64StoreNode;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMAMD64PushNode.class)
public final class LLVMAMD64PushNodeFactory {

    /**
     * Word push: the value must be a short. There is one specialization, so cost is UNINITIALIZED
     * or MONOMORPHIC.
     */
    @GeneratedBy(LLVMAMD64PushNode.LLVMAMD64PushwNode.class)
    public static final class LLVMAMD64PushwNodeGen extends LLVMAMD64PushNode.LLVMAMD64PushwNode implements GenerateAOT.Provider {

        /**
         * Expression producing the value to push; set by the constructor and evaluated once per
         * execute.
         */
        @Child private LLVMExpressionNode valueNode;
        /**
         * Bit 0b1 means AOT-prepared and bit 0b10 means the store child is inserted.
         * Compilation-final lets compiled code fold these tests.
         */
        @CompilerDirectives.CompilationFinal private volatile int state;
        /**
         * 16-bit store child passed to doVoid; it stays null until the first specialization or
         * prepareForAOT.
         */
        @Child private LLVMI16StoreNode store;

        private LLVMAMD64PushwNodeGen(LLVMStack.LLVMStackAccess stackAccess, LLVMExpressionNode value) {
            super(stackAccess);
            this.valueNode = value;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            // State is read before the value is evaluated, so the dispatch below uses this
            // snapshot.
            int state = this.state;
            short valueValue_ = 0;
            try {
                // executeI16 throws UnexpectedResultException when the child yields something
                // other than a short.
                valueValue_ = this.valueNode.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // The exception carries the value already computed, so valueNode is not evaluated
                // again. executeAndSpecialize then accepts it as a Short or rejects it.
                this.executeAndSpecialize(frameValue, ex.getResult());
                return;
            }
            // The evaluated value is passed on, boxed, so the slow path does not rerun valueNode.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                this.executeAndSpecialize(frameValue, valueValue_);
                return;
            } else if ((state & 0b10) != 0) {
                // Fast path, taken once bit 0b10 is set.
                super.doVoid(frameValue, valueValue_, store);
                return;
            } else {
                // State 0: leave compiled code before the store child is created.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                this.executeAndSpecialize(frameValue, valueValue_);
                return;
            }

        }

        /**
         * Slow path: picks the only specialization by the value's runtime type, while holding the
         * node's lock.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object valueValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // For an AOT-prepared node (state 0b11), this resets state to 0 before a fresh
                // store child is inserted.
                if ((this.state & 0b1) != 0) {
                    resetAOT_();
                }
                int state = this.state;
                // Example: a Short 5 takes this branch and leaves state at 0b10; an Integer 5
                // takes the else branch and throws.
                if (valueValue instanceof Short) {
                    short valueValue_ = (short) valueValue;
                    {
                        store = super.insert(LLVMI16StoreNode.create());
                        this.state = state = state | 0b10;
                        // The lock is dropped before doVoid, so the store runs outside it.
                        lock.unlock();
                        hasLock = false;
                        super.doVoid(frameValue, valueValue_, store);
                        return;
                    }
                } else {
                    // Reports this node, its value child and the rejected value; this call inserts
                    // no store child.
                    throw new UnsupportedSpecializationException(this, new Node[]{this.valueNode}, valueValue);
                }
            } finally {
                // Unlock here only on paths that did not already unlock: the throw above, or a
                // failure in create or insert.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Cost depends on bit 0b10 only, so both 0b10 and 0b11 report MONOMORPHIC.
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
         * Requires the lock when the node is adoptable. It inserts the store child, prepares it
         * recursively, then sets 0b11. valueNode is not touched here.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            // Already prepared: keep the existing store child.
            if ((state & 0b1) != 0) {
                return;
            }
            store = super.insert(LLVMI16StoreNode.create());
            assert NodeUtil.assertRecursion(store, 1);
            ((GenerateAOT.Provider) store).prepareForAOT(language, root);
            this.state = state = state | 0b11;
        }

        /**
         * Clears the whole state to 0, but only if bit 0b1 is set.
         */
        private void resetAOT_() {
            int state = this.state;
            if ((state & 0b1) == 0) {
                return;
            }
            this.state = 0;
        }

        /**
         * Keeps the value child; state starts at 0 with no store child.
         */
        public static LLVMAMD64PushNode.LLVMAMD64PushwNode create(LLVMStack.LLVMStackAccess stackAccess, LLVMExpressionNode value) {
            return new LLVMAMD64PushwNodeGen(stackAccess, value);
        }

    }

    /**
     * Long push: the same flow with int values, executeI32 and a 32-bit store.
     */
    @GeneratedBy(LLVMAMD64PushNode.LLVMAMD64PushlNode.class)
    public static final class LLVMAMD64PushlNodeGen extends LLVMAMD64PushNode.LLVMAMD64PushlNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode valueNode;
        @CompilerDirectives.CompilationFinal private volatile int state;
        @Child private LLVMI32StoreNode store;

        private LLVMAMD64PushlNodeGen(LLVMStack.LLVMStackAccess stackAccess, LLVMExpressionNode value) {
            super(stackAccess);
            this.valueNode = value;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state = this.state;
            int valueValue_ = 0;
            try {
                // Throws UnexpectedResultException for a non-int result; the carried value goes to
                // the slow path.
                valueValue_ = this.valueNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                this.executeAndSpecialize(frameValue, ex.getResult());
                return;
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                this.executeAndSpecialize(frameValue, valueValue_);
                return;
            } else if ((state & 0b10) != 0) {
                super.doVoid(frameValue, valueValue_, store);
                return;
            } else {
                // Never specialized: invalidate compiled code and specialize in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                this.executeAndSpecialize(frameValue, valueValue_);
                return;
            }

        }

        private void executeAndSpecialize(VirtualFrame frameValue, Object valueValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((this.state & 0b1) != 0) {
                    resetAOT_();
                }
                int state = this.state;
                // Only Integer is accepted; for example, a Long result from valueNode ends in
                // UnsupportedSpecializationException.
                if (valueValue instanceof Integer) {
                    int valueValue_ = (int) valueValue;
                    {
                        store = super.insert(LLVMI32StoreNode.create());
                        this.state = state = state | 0b10;
                        // Release the lock before doVoid performs the 32-bit store.
                        lock.unlock();
                        hasLock = false;
                        super.doVoid(frameValue, valueValue_, store);
                        return;
                    }
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{this.valueNode}, valueValue);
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
         * Same contract as the word variant; the 32-bit store child is prepared recursively.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0) {
                return;
            }
            store = super.insert(LLVMI32StoreNode.create());
            assert NodeUtil.assertRecursion(store, 1);
            ((GenerateAOT.Provider) store).prepareForAOT(language, root);
            // For example, 0 becomes 0b11, which makes the fast path usable in compiled code.
            this.state = state = state | 0b11;
        }

        private void resetAOT_() {
            int state = this.state;
            if ((state & 0b1) == 0) {
                return;
            }
            this.state = 0;
        }

        public static LLVMAMD64PushNode.LLVMAMD64PushlNode create(LLVMStack.LLVMStackAccess stackAccess, LLVMExpressionNode value) {
            return new LLVMAMD64PushlNodeGen(stackAccess, value);
        }

    }

    /**
     * Quad push: long values, executeI64 and a 64-bit store.
     */
    @GeneratedBy(LLVMAMD64PushNode.LLVMAMD64PushqNode.class)
    public static final class LLVMAMD64PushqNodeGen extends LLVMAMD64PushNode.LLVMAMD64PushqNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode valueNode;
        @CompilerDirectives.CompilationFinal private volatile int state;
        @Child private LLVMI64StoreNode store;

        private LLVMAMD64PushqNodeGen(LLVMStack.LLVMStackAccess stackAccess, LLVMExpressionNode value) {
            super(stackAccess);
            this.valueNode = value;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state = this.state;
            long valueValue_ = 0L;
            try {
                // A non-long result raises UnexpectedResultException, and the boxed value goes to
                // executeAndSpecialize.
                valueValue_ = this.valueNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                this.executeAndSpecialize(frameValue, ex.getResult());
                return;
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                this.executeAndSpecialize(frameValue, valueValue_);
                return;
            } else if ((state & 0b10) != 0) {
                super.doVoid(frameValue, valueValue_, store);
                return;
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                this.executeAndSpecialize(frameValue, valueValue_);
                return;
            }

        }

        private void executeAndSpecialize(VirtualFrame frameValue, Object valueValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((this.state & 0b1) != 0) {
                    resetAOT_();
                }
                int state = this.state;
                // Only Long is accepted; an Integer is not widened here and is rejected.
                if (valueValue instanceof Long) {
                    long valueValue_ = (long) valueValue;
                    {
                        store = super.insert(LLVMI64StoreNode.create());
                        this.state = state = state | 0b10;
                        // The lock is dropped before doVoid runs the 64-bit store.
                        lock.unlock();
                        hasLock = false;
                        super.doVoid(frameValue, valueValue_, store);
                        return;
                    }
                } else {
                    // Raised for any non-Long value; the caller sees the exception and the value
                    // is not pushed.
                    throw new UnsupportedSpecializationException(this, new Node[]{this.valueNode}, valueValue);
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
            store = super.insert(LLVMI64StoreNode.create());
            assert NodeUtil.assertRecursion(store, 1);
            ((GenerateAOT.Provider) store).prepareForAOT(language, root);
            // Both bits set: compiled code takes the fast path, and the first interpreted run
            // resets state through resetAOT_.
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
         * Keeps the value child; state starts at 0 with no store child.
         */
        public static LLVMAMD64PushNode.LLVMAMD64PushqNode create(LLVMStack.LLVMStackAccess stackAccess, LLVMExpressionNode value) {
            return new LLVMAMD64PushqNodeGen(stackAccess, value);
        }

    }

}
