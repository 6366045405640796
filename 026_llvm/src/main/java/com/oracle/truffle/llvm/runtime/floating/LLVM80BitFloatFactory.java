/*
 * Builds the specializing node that calls a native helper on two 80-bit float operands. A volatile
 * bit set records which path has been chosen. Bit 0b10 calls through a cached native function
 * node, bit 0b100 uses the call that needs no function node, and bit 0b1 marks a node prepared
 * ahead of time. execute dispatches on these bits and sends every unmatched case to
 * executeAndSpecialize, which picks a path while holding the node lock.
 */
package com.oracle.truffle.llvm.runtime.floating;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.NativeContextExtension;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVM80BitFloat.class)
public final class LLVM80BitFloatFactory {

    @GeneratedBy(LLVM80BitFloat.LLVM80BitFloatNativeCallNode.class)
    protected static final class LLVM80BitFloatNativeCallNodeGen extends LLVM80BitFloat.LLVM80BitFloatNativeCallNode implements GenerateAOT.Provider {

        @CompilerDirectives.CompilationFinal private volatile int state;
        @Child private NativeContextExtension.WellKnownNativeFunctionNode function;
        private LLVM80BitFloatNativeCallNodeGen(String functionName) {
            super(functionName);
        }
        @Override
        public LLVM80BitFloat execute(LLVM80BitFloat arg0, LLVM80BitFloat arg1) {
            // The volatile field is read once, so every check below sees the same snapshot. In the
            // interpreter, a prepared node (bit 0b1) always respecializes, and the prepared state
            // is discarded first.
            int state = this.state;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(arg0, arg1);
            }
            if ((state & 0b110) != 0) {
                // The cached function path is tried first. The function field is set only together
                // with bit 0b10.
                if ((state & 0b10) != 0) {
                    {
                        assert function != null;
                        return doCall(arg0, arg1, function);
                    }
                } else {
                    if ((state & 0b100) != 0) {
                        return doCall(arg0, arg1);
                    }
                }
            }
            // No active bit matched, so state, which is compilation-final, must change: compiled
            // code is invalidated before specializing.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0, arg1);
        }

        private LLVM80BitFloat executeAndSpecialize(LLVM80BitFloat arg0, LLVM80BitFloat arg1) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // drop the AOT-prepared state before specializing
                if ((this.state & 0b1) != 0) {
                    this.state = 0;
                }
                int state = this.state;
                {
                    // When createFunction yields null there is no native function node, so the
                    // node settles on the uncached call path, bit 0b100.
                    NativeContextExtension.WellKnownNativeFunctionNode newFunction = super.insert(super.createFunction());
                    if (newFunction != null) {
                        this.function = super.insert(newFunction);
                        this.state = (state) | 0b10 /* add-active DO_CALL */;
                        // The lock is released before the call, so the native call runs unlocked.
                        // hasLock stops the finally block from unlocking twice, but the lock is
                        // still released if insert or createFunction throws.
                        lock.unlock();
                        hasLock = false;
                        return doCall(arg0, arg1, newFunction);
                    }
                }
                this.state = (state) | 0b100 /* add-active DO_CALL_UNCACHED */;
                lock.unlock();
                hasLock = false;
                return doCall(arg0, arg1);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state & 0b110;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // state & (state - 1) clears the lowest set bit, so zero means exactly one path is
                // active. For 0b10, 0b10 & 0b01 = 0, which is monomorphic. For 0b110, the result
                // is 0b100, which is polymorphic.
                if ((state & (state - 1)) == 0) {/* is-single-active  */
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Sets bit 0b1 plus the uncached call bit 0b100, so compiled code of a prepared node runs
         * the path that needs no function node, without deoptimizing.
         */
        private static final int AOT_PREPARED = 0b101;

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Preparation must hold the AST lock of an adoptable node. An already prepared node
            // returns at once, leaving state unchanged.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0) {
                return;
            }

            this.state = state | AOT_PREPARED;
        }

        public static LLVM80BitFloat.LLVM80BitFloatNativeCallNode create(String functionName) {
            return new LLVM80BitFloatNativeCallNodeGen(functionName);
        }
    }
}
