/*
 * Runs a native callback through a node that builds its working children once and then reuses
 * them. On first execution, executeAndSpecialize fills one CachedData holder with four children: a
 * stack lookup, a direct call node, argument converters and a return converter. It publishes the
 * holder in cacheData and sets bit 0b10 so later calls go straight to doCached. prepareForAOT
 * builds the same holder ahead of time and also sets bit 0b1. In the interpreter, the first call
 * on such a node discards that cache through resetAOT_ and builds a fresh one.
 */
package com.oracle.truffle.llvm.runtime.interop.nfi;

import com.oracle.truffle.api.CompilerDirectives;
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
         * Bit 0b1 means prepared ahead of time, and bit 0b10 means doCached is active with
         * cacheData filled. For example, after prepareForAOT the state is 0b11, and after an
         * interpreted call on that node it becomes 0b10.
         */
        @CompilerDirectives.CompilationFinal private int specializationState;
        @Child private CachedData cacheData;

        private CallbackHelperNodeGen(LLVMNativeWrapper wrapper) {
            super(wrapper);
        }

        @Override
        Object execute(Object[] args) {
            int state = specializationState;
            // An AOT-prepared node takes the slow path in the interpreter, so the prepared cache
            // is replaced before real use.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(args);
            }
            if ((state & 0b10) != 0 /* is-active doCached */) {
                CachedData current = cacheData;
                // A null cache despite the active bit falls through to re-specialization rather
                // than being dereferenced.
                if (current != null) {
                    return doCached(args, current.stack, current.call,
                                    current.convertArgs, current.convertRet);
                }
            }
            // The state is about to change, so compiled code that assumed the old state is
            // invalidated first.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(args);
        }

        private Object executeAndSpecialize(Object[] args) {
            int state = specializationState;
            // Example: state 0b11 goes through resetAOT_ to 0, and the rest of this method then
            // sets it to 0b10.
            if ((state & 0b1) != 0 /* is-aot-prepared */) {
                resetAOT_();
                state = specializationState;
            }
            // Each child is inserted under the holder, so it is adopted into this node's tree
            // before the holder becomes visible.
            CachedData current = insert(new CachedData());
            current.stack = current.insert(LLVMGetStackFromThreadNode.create());
            current.call = current.insert(createCallNode());
            current.convertArgs = current.insert(createFromNativeNodes());
            // The return converter is chosen from the return type of the wrapped LLVM function.
            current.convertRet = current.insert(LLVMNativeConvertNode.createToNative(wrapper.code.getLLVMFunction().getType().getReturnType()));
            // The fence orders the child stores before cacheData is published, so a thread that
            // reads a non-null cacheData in execute also sees its fields set.
            VarHandle.storeStoreFence();
            cacheData = current;
            state = state | 0b10 /* add-active doCached */;
            specializationState = state;
            return doCached(args, current.stack, current.call,
                            current.convertArgs, current.convertRet);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Adoptable nodes may only be prepared while the current thread holds the AST lock.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((specializationState & 0b1) != 0 /* is-aot-prepared */) {
                // already prepared
                return;
            }
            CachedData current = insert(new CachedData());
            current.stack = current.insert(LLVMGetStackFromThreadNode.create());
            current.call = current.insert(createCallNode());
            current.convertArgs = current.insert(createFromNativeNodes());
            current.convertRet = current.insert(LLVMNativeConvertNode.createToNative(wrapper.code.getLLVMFunction().getType().getReturnType()));
            VarHandle.storeStoreFence();
            cacheData = current;
            // Only the stack child is prepared further; it must implement GenerateAOT.Provider, or
            // the cast fails.
            assert NodeUtil.assertRecursion(current.stack, 1);
            ((GenerateAOT.Provider) current.stack).prepareForAOT(language, root);
            // The doCached bit is set before the AOT bit, so both end up set together.
            specializationState |= 0b10 /* add-active doCached */;
            int state = specializationState;
            state = state | 0b1 /* add-aot-prepared */;
            specializationState = state;
        }

        private void resetAOT_() {
            int state = specializationState;
            if ((state & 0b1) == 0) {
                // not prepared for AOT
                return;
            }
            // Clearing both the state and the cache forces the next call to rebuild everything
            // from scratch.
            specializationState = 0;
            cacheData = null;
        }

        @NeverDefault
        public static LLVMNativeWrapper.CallbackHelperNode create(LLVMNativeWrapper wrapper) {
            // Returns a fresh, unspecialized node whose state is 0 and whose cache is null.
            return new CallbackHelperNodeGen(wrapper);
        }

        @DenyReplace
        @GeneratedBy(LLVMNativeWrapper.CallbackHelperNode.class)
        private static final class CachedData extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * These children are set only by executeAndSpecialize or prepareForAOT, and only
             * before the holder is published.
             */
            @Child LLVMGetStackFromThreadNode stack;
            @Child DirectCallNode call;
            @Children LLVMNativeConvertNode[] convertArgs;
            @Child LLVMNativeConvertNode convertRet;

            CachedData() {
            }
        }
    }
}
