/*
 * Builds a node that creates its four helper children (stack lookup, direct call, per-argument
 * conversion and return conversion) on first use, then sends every later call through doCached
 * with them. The stateBits field holds two flags: 0b10 means cachedCache is built, and 0b1 means
 * prepareForAOT built it ahead of time. In the interpreter, a node prepared ahead of time goes
 * through executeAndSpecialize, where resetAOT discards the prepared cache and a fresh one is
 * built. prepareForAOT expects the AST lock to be held by the calling thread.
 */
package com.oracle.truffle.llvm.runtime.interop.nfi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.HostCompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.LLVMGetStackFromThreadNode;

import java.lang.invoke.VarHandle;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMNativeWrapper.class)
public final class LLVMNativeWrapperFactory {

    @GeneratedBy(LLVMNativeWrapper.CallbackHelperNode.class)
    static final class CallbackHelperNodeGen extends LLVMNativeWrapper.CallbackHelperNode implements GenerateAOT.Provider {

        /**
         * Zero means nothing is built yet; 0b10 marks a usable cache, 0b1 marks preparation done
         * ahead of time.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        /**
         * Keeps the four helper children together so one field write publishes them all at once.
         */
        @Node.Child private CachedData cachedCache;

        private CallbackHelperNodeGen(LLVMNativeWrapper wrapper) {
            super(wrapper);
        }

        @Override
        @HostCompilerDirectives.InliningRoot
        Object execute(Object[] arguments) {
            int state = stateBits;
            // Only the interpreter path resets a prepared node; compiled code keeps using the
            // prepared cache.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT.prepared */) {
                return executeAndSpecialize(arguments);
            }
            if ((state & 0b10) != 0 /* is-active cached(getStack, call, convertArgs, convertRet) */) {
                CachedData s0_ = cachedCache;
                // The cache can be null if resetAOT cleared it after state was read, so execution
                // falls through and rebuilds.
                if (s0_ != null) {
                    return doCached(arguments, s0_.getStack, s0_.call, s0_.convertArgs, s0_.convertRet);
                }
            }
            // Reaching here means no usable cache exists, so compiled code based on the old state
            // is invalidated before rebuilding.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arguments);
        }

        private Object executeAndSpecialize(Object[] arguments) {
            int state = stateBits;
            if (/* is-active */ (state & 0b1) != 0) {
                /* Remove the following line to assert that the AST is not reachable when specialize is called. */
                resetAOT();
                // resetAOT zeroes stateBits, so state is read again rather than keeping the stale
                // prepared flag.
                state = stateBits;
            }
            // CachedData is adopted as a child first, so the nodes inserted below are adopted
            // under it.
            CachedData s0_ = this.insert(new CachedData());
            s0_.getStack = s0_.insert(LLVMGetStackFromThreadNode.create());
            s0_.call = s0_.insert(createCallNode());
            s0_.convertArgs = s0_.insert(createFromNativeNodes());
            // The return converter is chosen from the return type of the wrapped LLVM function.
            s0_.convertRet = s0_.insert(LLVMNativeConvertNode.createToNative(this.wrapper.code.getLLVMFunction().getType().getReturnType()));
            // Orders the child writes before the cachedCache write, so a thread that sees the
            // cache also sees its children.
            VarHandle.storeStoreFence();
            cachedCache = s0_;
            // is-active cached(getStack, call, convertArgs, convertRet)
            state = state | 0b10;
            stateBits = state;
            return doCached(arguments, s0_.getStack, s0_.call, s0_.convertArgs, s0_.convertRet);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Checks the lock only for a node that can still be adopted.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            /* Only process the first execution of prepareForAOT(). */
            int state = stateBits;
            // The 0b1 flag makes later calls return early, so only the first call does any
            // preparation.
            if (/* is-active */ (state & 0b1) != 0) {
                return;
            }
            CachedData s0_ = this.insert(new CachedData());
            s0_.getStack = s0_.insert(LLVMGetStackFromThreadNode.create());
            s0_.call = s0_.insert(createCallNode());
            s0_.convertArgs = s0_.insert(createFromNativeNodes());
            s0_.convertRet = s0_.insert(LLVMNativeConvertNode.createToNative(this.wrapper.code.getLLVMFunction().getType().getReturnType()));
            VarHandle.storeStoreFence();
            cachedCache = s0_;
            // Of the four children, only getStack is asked to prepare itself, after a recursion
            // check.
            assert NodeUtil.assertRecursion(s0_.getStack, 1);
            ((GenerateAOT.Provider) s0_.getStack).prepareForAOT(language, root);
            // is-active cached(getStack, call, convertArgs, convertRet)
            state = state | 0b10;
            // is-active AOT.prepared
            state = state | 0b1;
            // With both flags set (0b11), the next interpreter execution resets and rebuilds the
            // cache.
            stateBits = state;
        }

        private void resetAOT() {
            // implicitly sets all specializations to inactive.
            int state = stateBits;
            // A node that was never prepared ahead of time has nothing to undo.
            if (/* is-not-active */ (state & 0b1) == 0) {
                return;
            }
            // Zeroing stateBits also clears 0b10, so the next execute call goes back to
            // executeAndSpecialize.
            stateBits = 0;
            cachedCache = null;
        }

        @NeverDefault
        public static LLVMNativeWrapper.CallbackHelperNode create(LLVMNativeWrapper wrapper) {
            return new LLVMNativeWrapperFactory.CallbackHelperNodeGen(wrapper);
        }

        @GeneratedBy(LLVMNativeWrapper.CallbackHelperNode.class)
        @DenyReplace
        private static final class CachedData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMGetStackFromThreadNode getStack;
            @Node.Child DirectCallNode call;
            /**
             * Holds one converter per argument, in the order createFromNativeNodes returns them.
             */
            @Node.Children LLVMNativeConvertNode[] convertArgs;
            @Node.Child LLVMNativeConvertNode convertRet;

            CachedData() {
            }
        }
    }
}
