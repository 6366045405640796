/*
 * Three expression nodes for toolchain queries, each built through its static create method
 * because the constructors are private. The tool and path nodes each evaluate a single child and
 * hand its value, of any type, to doOp together with a string-reading node created on first use.
 * Their flags word records AOT preparation (0b1) and the doOp specialization (0b10), and both
 * share the same lock, reset and AOT-preparation steps. The identifier node has no children or
 * state and calls doOp directly on every execution.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.sulong;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMReadStringNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMReadStringNodeGen;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMToolchainNode.class)
public final class LLVMToolchainNodeFactory {

    @GeneratedBy(LLVMToolchainNode.LLVMToolchainToolNode.class)
    public static final class LLVMToolchainToolNodeGen extends LLVMToolchainNode.LLVMToolchainToolNode implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode name;
        /**
         * Example values: 0 when new, 2 after the first call, 3 after prepareForAOT.
         */
        @CompilerDirectives.CompilationFinal private volatile int flags;
        @Node.Child private LLVMReadStringNode readString;

        private LLVMToolchainToolNodeGen(LLVMExpressionNode name) {
            this.name = name;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = flags;
            Object nameValue = this.name.executeGeneric(frameValue);
            // An AOT-prepared node goes once through executeAndSpecialize in the interpreter,
            // which clears both bits and inserts a fresh readString before running doOp.
            if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* is-active aot-prepared */) {
                return executeAndSpecialize(nameValue);
            } else if (((state & 0b10)) != 0 /* is-active doOp(Object, LLVMReadStringNode) */) {
                return doOp(nameValue, this.readString);
            } else {
                // Reached only while 0b10 is clear, so compiled code is invalidated before the
                // node specializes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(nameValue);
            }
        }

        private Object executeAndSpecialize(Object nameValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Clearing the flags here lets the block below replace the readString that
                // prepareForAOT inserted.
                if ((flags & 0b1) != 0 /* is-active aot-prepared */) {
                    resetAOT();
                }
                int state = flags;
                {
                    // The only specialization accepts any value, so this path never throws an
                    // unsupported-specialization error.
                    this.readString = super.insert(LLVMReadStringNodeGen.create());
                    state = state | 0b10 /* add-active doOp(Object, LLVMReadStringNode) */;
                    flags = state;
                    // Unlocked before doOp so the string read runs without the node lock; hasLock
                    // keeps the finally block from unlocking again.
                    lock.unlock();
                    hasLock = false;
                    return doOp(nameValue, this.readString);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = flags;
            if ((state & 0b10) == 0 /* is-not-active doOp(Object, LLVMReadStringNode) */) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) (getLock())).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = flags;
            // Returns early if already prepared, so readString is not replaced a second time.
            if ((state & 0b1) != 0 /* is-active aot-prepared */) {
                return;
            }
            this.readString = super.insert(LLVMReadStringNodeGen.create());
            // The new child is prepared for AOT before both bits are set, letting executeGeneric
            // take the doOp path without specializing.
            assert NodeUtil.assertRecursion(this.readString, 1);
            ((GenerateAOT.Provider) this.readString).prepareForAOT(language, root);
            flags = state = state | 0b1 /* add-active aot-prepared */ | 0b10 /* add-active doOp(Object, LLVMReadStringNode) */;
        }

        /* Resets the node to its uninitialized state. */
        private void resetAOT() {
            int state = flags;
            if ((state & 0b1) == 0 /* is-not-active aot-prepared */) {
                return;
            }
            flags = 0;
        }

        public static LLVMToolchainNode.LLVMToolchainToolNode create(LLVMExpressionNode name) {
            return new LLVMToolchainToolNodeGen(name);
        }

    }
    @GeneratedBy(LLVMToolchainNode.LLVMToolchainPathNode.class)
    public static final class LLVMToolchainPathNodeGen extends LLVMToolchainNode.LLVMToolchainPathNode implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode path;
        @CompilerDirectives.CompilationFinal private volatile int flags;
        @Node.Child private LLVMReadStringNode readString;

        private LLVMToolchainPathNodeGen(LLVMExpressionNode path) {
            this.path = path;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = flags;
            Object pathValue = this.path.executeGeneric(frameValue);
            // The first interpreted run after AOT preparation re-specializes, as in the tool node.
            if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* is-active aot-prepared */) {
                return executeAndSpecialize(pathValue);
            } else if (((state & 0b10)) != 0 /* is-active doOp(Object, LLVMReadStringNode) */) {
                // Any path value, whatever its type, reaches doOp along with the readString child.
                return doOp(pathValue, this.readString);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pathValue);
            }
        }

        private Object executeAndSpecialize(Object pathValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Resetting before the insert keeps the 0b1 bit from surviving specialization.
                if ((flags & 0b1) != 0 /* is-active aot-prepared */) {
                    resetAOT();
                }
                int state = flags;
                {
                    this.readString = super.insert(LLVMReadStringNodeGen.create());
                    state = state | 0b10 /* add-active doOp(Object, LLVMReadStringNode) */;
                    flags = state;
                    // doOp runs without the lock; the finally block unlocks only if an exception
                    // left it held.
                    lock.unlock();
                    hasLock = false;
                    return doOp(pathValue, this.readString);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = flags;
            // With a single specialization the cost is either uninitialized or monomorphic.
            if ((state & 0b10) == 0 /* is-not-active doOp(Object, LLVMReadStringNode) */) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) (getLock())).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = flags;
            if ((state & 0b1) != 0 /* is-active aot-prepared */) {
                return;
            }
            this.readString = super.insert(LLVMReadStringNodeGen.create());
            assert NodeUtil.assertRecursion(this.readString, 1);
            ((GenerateAOT.Provider) this.readString).prepareForAOT(language, root);
            // Sets 0b1 and 0b10 together, giving flags the value 3.
            flags = state = state | 0b1 /* add-active aot-prepared */ | 0b10 /* add-active doOp(Object, LLVMReadStringNode) */;
        }

        /* Resets the node to its uninitialized state. */
        private void resetAOT() {
            int state = flags;
            if ((state & 0b1) == 0 /* is-not-active aot-prepared */) {
                return;
            }
            // Zero clears both bits, so the next execution specializes again.
            flags = 0;
        }

        public static LLVMToolchainNode.LLVMToolchainPathNode create(LLVMExpressionNode path) {
            return new LLVMToolchainPathNodeGen(path);
        }

    }

    /**
     * Has no child, no flags and no specialization state, so it never rewrites itself.
     */
    @GeneratedBy(LLVMToolchainNode.LLVMToolchainIdentifierNode.class)
    public static final class LLVMToolchainIdentifierNodeGen extends LLVMToolchainNode.LLVMToolchainIdentifierNode implements GenerateAOT.Provider {

        private LLVMToolchainIdentifierNodeGen() {
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Calls doOp without evaluating anything from the frame.
            return doOp();
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Only checks the lock rule; there is no child or state to prepare.
            assert !isAdoptable() || ((ReentrantLock) (getLock())).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        public static LLVMToolchainNode.LLVMToolchainIdentifierNode create() {
            return new LLVMToolchainIdentifierNodeGen();
        }

    }
}
