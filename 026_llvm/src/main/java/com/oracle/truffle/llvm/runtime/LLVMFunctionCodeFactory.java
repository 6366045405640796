/*
 * Picks how to resolve an LLVMFunctionCode.Function by its runtime class, dispatching to
 * doLazyLLVMIRFunction, doUnresolvedFunction or doOther. The cached node keeps one int of bits:
 * 0x1 marks AOT preparation, and 0x2, 0x4 and 0x8 mark which of the three branches have been seen
 * so far. execute runs only the branches already marked; on a miss it drops to the interpreter,
 * and executeAndSpecialize adds the matching bit and calls that branch, so later calls of that
 * kind stay on the fast path. The Uncached variant keeps no state, tests the classes on every call
 * and is shared through getUncached.
 */
package com.oracle.truffle.llvm.runtime;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMFunctionCode.class)
public final class LLVMFunctionCodeFactory {
    @GeneratedBy(LLVMFunctionCode.ResolveFunctionNode.class)
    public static final class ResolveFunctionNodeGen extends LLVMFunctionCode.ResolveFunctionNode implements GenerateAOT.Provider {
        private static final Uncached UNCACHED = new Uncached();
        /**
         * CompilationFinal lets compiled code fold these bits as constants, so every change to
         * them is made only after transferToInterpreterAndInvalidate or while already
         * interpreting.
         */
        @CompilerDirectives.CompilationFinal
        private int state;

        private ResolveFunctionNodeGen() {
        }

        @Override
        LLVMFunctionCode.Function execute(LLVMFunctionCode.Function function, LLVMFunctionCode code) {
            int state = this.state;
            // After prepareForAOT every bit is set; the first interpreted call therefore goes
            // through executeAndSpecialize, which wipes that state and rebuilds the bits from the
            // real argument.
            if (CompilerDirectives.inInterpreter() && (state & 0x00000001) != 0) {
                return executeAndSpecialize(function, code);
            }
            if ((state & 0x0000000e) != 0) /* Is-implemented bits lazyLLVMIR, unresolved, other */ {
                if ((state & 0x00000002) != 0 /* is-active lazyLLVMIR */ && function instanceof LLVMFunctionCode.LazyLLVMIRFunction) {
                    LLVMFunctionCode.LazyLLVMIRFunction lazyLLVMIRFunction_ = (LLVMFunctionCode.LazyLLVMIRFunction) function;
                    return doLazyLLVMIRFunction(lazyLLVMIRFunction_, code);
                }
                if ((state & 0x00000004) != 0 /* is-active unresolved */ && function instanceof LLVMFunctionCode.UnresolvedFunction) {
                    LLVMFunctionCode.UnresolvedFunction unresolvedFunction_ = (LLVMFunctionCode.UnresolvedFunction) function;
                    return doUnresolvedFunction(unresolvedFunction_, code);
                }
                // doOther runs only when fallbackGuard confirms the value is not of a class whose
                // own branch is still inactive; with state 0x8 and a first LazyLLVMIRFunction, the
                // guard fails and the call falls through to respecialize, so the lazy branch gets
                // its bit.
                if ((state & 0x00000008) != 0 /* is-active other */ && fallbackGuard(state,  function, code)) {
                    return doOther(function, code);
                }
            }
            // The bits are about to change, so compiled code that assumed the old bits is
            // discarded first.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(function, code);
        }

        /**
         * Classes are tested in a fixed order, LazyLLVMIRFunction, then UnresolvedFunction, else
         * anything; bits only accumulate, so a node that saw a lazy function and then an
         * unresolved one holds 0x6.
         */
        private LLVMFunctionCode.Function executeAndSpecialize(LLVMFunctionCode.Function function, LLVMFunctionCode code) {
            if ((state & 0x00000001) != 0) {
                resetAOT();
            }
            int state = this.state;
            if (function instanceof LLVMFunctionCode.LazyLLVMIRFunction) {
                LLVMFunctionCode.LazyLLVMIRFunction lazyLLVMIRFunction_ = (LLVMFunctionCode.LazyLLVMIRFunction) function;
                this.state = state = state | 0x00000002 /* add-active lazyLLVMIR */;
                return doLazyLLVMIRFunction(lazyLLVMIRFunction_, code);
            }
            if (function instanceof LLVMFunctionCode.UnresolvedFunction) {
                LLVMFunctionCode.UnresolvedFunction unresolvedFunction_ = (LLVMFunctionCode.UnresolvedFunction) function;
                this.state = state = state | 0x00000004 /* add-active unresolved */;
                return doUnresolvedFunction(unresolvedFunction_, code);
            }
            {
                this.state = state = state | 0x00000008 /* add-active other */;
                return doOther(function, code);
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            if ((state & 0x0000000e) == 0 /* is-not doLazyLLVMIRFunction(LLVMFunctionCode.LazyLLVMIRFunction, LLVMFunctionCode) && is-not doUnresolvedFunction(LLVMFunctionCode.UnresolvedFunction, LLVMFunctionCode) && is-not doOther(LLVMFunctionCode.Function, LLVMFunctionCode) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // x & (x - 1) clears the lowest set bit, so a zero result means exactly one branch
                // bit: for state 0x6, 0x6 & 0x5 is 0x4, not zero, giving POLYMORPHIC.
                if ((state & 0x0000000e & ((state & 0x0000000e) - 1)) == 0 /* is-single doLazyLLVMIRFunction(LLVMFunctionCode.LazyLLVMIRFunction, LLVMFunctionCode) || doUnresolvedFunction(LLVMFunctionCode.UnresolvedFunction, LLVMFunctionCode) || doOther(LLVMFunctionCode.Function, LLVMFunctionCode) */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Sets all three branch bits plus the AOT bit, 0xf, so every path exists in compiled
            // code ahead of time; a second call returns early.
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0x00000001) != 0 /* is-aot */) {
                return;
            }
            this.state = state = state | 0x0000000f /* add-active lazyLLVMIR, unresolved, other, aot */;
        }

        private void resetAOT() {
            int state = this.state;
            if ((state & 0x00000001) == 0 /* is-not aot */) {
                return;
            }
            // Clearing the whole int, not only 0x1, drops the branch bits that AOT set blindly, so
            // executeAndSpecialize re-adds only those the real input needs.
            this.state = 0;
        }

        /**
         * True unless the value belongs to a specific branch whose bit is still clear; with state
         * 0x8 and an UnresolvedFunction it returns false.
         */
        private static boolean fallbackGuard(int state, LLVMFunctionCode.Function function, LLVMFunctionCode code) {
            if ((state & 0x00000002) == 0 /* is-not lazyLLVMIR */ && function instanceof LLVMFunctionCode.LazyLLVMIRFunction) {
                return false;
            }
            if ((state & 0x00000004) == 0 /* is-not unresolved */ && function instanceof LLVMFunctionCode.UnresolvedFunction) {
                return false;
            }
            return true;
        }

        public static LLVMFunctionCode.ResolveFunctionNode create() {
            return new LLVMFunctionCodeFactory.ResolveFunctionNodeGen();
        }

        public static LLVMFunctionCode.ResolveFunctionNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(LLVMFunctionCode.ResolveFunctionNode.class)
        private static final class Uncached extends LLVMFunctionCode.ResolveFunctionNode {
            @Override
            @CompilerDirectives.TruffleBoundary
            LLVMFunctionCode.Function execute(LLVMFunctionCode.Function function, LLVMFunctionCode code) {
                if (function instanceof LLVMFunctionCode.LazyLLVMIRFunction) {
                    LLVMFunctionCode.LazyLLVMIRFunction lazyLLVMIRFunction_ = (LLVMFunctionCode.LazyLLVMIRFunction) function;
                    return doLazyLLVMIRFunction(lazyLLVMIRFunction_, code);
                }
                if (function instanceof LLVMFunctionCode.UnresolvedFunction) {
                    LLVMFunctionCode.UnresolvedFunction unresolvedFunction_ = (LLVMFunctionCode.UnresolvedFunction) function;
                    return doUnresolvedFunction(unresolvedFunction_, code);
                }
                return doOther(function, code);
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }
        }
    }
}
