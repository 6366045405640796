/*
 * Dispatches a callback to an LLVM function descriptor, choosing between a per-descriptor cached
 * path and a generic path. The execute method reads state_ and walks the cached_cache list looking
 * for the exact descriptor object; on a hit it calls doCached with that entry's stack node,
 * context reference, direct call node and converters. On a miss, or on the first call, it
 * deoptimizes and calls executeAndSpecialize. That method, holding the node lock, either prepends
 * a new entry (up to three) or excludes caching for good and switches to doGeneric. getUncached
 * returns one shared instance that always takes the generic path and cannot be adopted.
 */
package com.oracle.truffle.llvm.runtime.interop.nfi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage.ContextReference;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.ExplodeLoop.LoopExplosionKind;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.Node.Children;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.LLVMContext;
import com.oracle.truffle.llvm.runtime.LLVMFunctionDescriptor;
import com.oracle.truffle.llvm.runtime.LLVMGetStackNode;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.interop.nfi.LLVMNativeWrapper.CallbackHelperNode;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMNativeWrapper.class)
public final class LLVMNativeWrapperFactory {

    @GeneratedBy(LLVMNativeWrapper.CallbackHelperNode.class)
    static final class CallbackHelperNodeGen extends LLVMNativeWrapper.CallbackHelperNode {

        /**
         * Shared by every caller of getUncached; it keeps no per-call state, so one instance
         * serves all.
         */
        private static final LLVMNativeWrapperFactory.CallbackHelperNodeGen.Uncached UNCACHED = new LLVMNativeWrapperFactory.CallbackHelperNodeGen.Uncached();

        /**
         * Bit 0b1 means cached entries are in use and bit 0b10 means the generic path is in use.
         * Zero means nothing has run yet, so execute falls through to executeAndSpecialize.
         */
        @CompilationFinal private int state_;
        /**
         * Bit 0b1 is set once the cache is abandoned, and nothing shown clears it, so from then on
         * executeAndSpecialize never adds entries again.
         */
        @CompilationFinal private int exclude_;

        /**
         * Head of a singly linked list of entries; new entries are prepended, so the most recently
         * added descriptor is checked first.
         */
        @Child private LLVMNativeWrapperFactory.CallbackHelperNodeGen.CachedData cached_cache;

        private CallbackHelperNodeGen() {
        }

        /**
         * Full explosion lets the compiler unroll the walk over the small, compilation-final cache
         * list into a chain of identity checks.
         */
        @Override
        @ExplodeLoop(kind = LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
        Object execute(LLVMFunctionDescriptor function, Object[] args) {
            int state = state_;
            if (state != 0 /* only active */ ) {
                if ((state & 0b1) != 0 /* is-active cached(LLVMFunctionDescriptor) */ ) {
                    LLVMNativeWrapperFactory.CallbackHelperNodeGen.CachedData s0_ = cached_cache;
                    while (s0_ != null) {
                        // Compares by reference, so a different descriptor object is a miss even
                        // if it describes the same function.
                        if (function == (s0_.cachedFunction_)) {
                            return doCached(function, args, s0_.cachedFunction_, s0_.getStack_, s0_.ctxRef_, s0_.call_, s0_.convertArgs_, s0_.convertRet_);
                        }
                        s0_ = s0_.next_;
                    }
                }
                if ((state & 0b10) != 0 /* is-active generic() */ ) {
                    return doGeneric(function, args);
                }
            }
            // Specializing rewrites compilation-final fields, so compiled code that relied on the
            // old state must be invalidated before the slow path runs.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(function, args);
        }

        /**
         * Runs under the node lock so that two threads cannot specialize at the same time; state_
         * and exclude_ are reread after the lock is taken.
         */
        private Object executeAndSpecialize(LLVMFunctionDescriptor function, Object[] args) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            int exclude = exclude_;
            try {
                if (exclude == 0 /* is-not-exclude cached(LLVMFunctionDescriptor) */ ) {
                    int cachedLimit = 0;
                    LLVMNativeWrapperFactory.CallbackHelperNodeGen.CachedData s0_ = cached_cache;
                    if ((state & 0b1) != 0 /* is-active cached(LLVMFunctionDescriptor) */ ) {
                        // cachedLimit ends as the number of entries walked before a match, or the
                        // full list length when there is no match.
                        while (s0_ != null && function != (s0_.cachedFunction_)) {
                            cachedLimit++;
                            s0_ = s0_.next_;
                        }
                    }
                    // Adds an entry only on a miss with fewer than three entries. Example: with
                    // entries A, B, C and a new descriptor D, the walk counts 3, s0_ is null, 3 <
                    // 3 fails, and control reaches the generic block.
                    if (s0_ == null && cachedLimit < 3) {
                        // The new entry takes the old head as its next_, and insert adopts it as a
                        // child of this node.
                        s0_ = super.insert(new LLVMNativeWrapperFactory.CallbackHelperNodeGen.CachedData(cached_cache));
                        s0_.cachedFunction_ = function;
                        // Every node the entry owns goes through insertAccessor so the entry
                        // adopts it; the converters are built from the descriptor's function type
                        // and its return type.
                        s0_.getStack_ = s0_.insertAccessor(LLVMGetStackNode.create());
                        s0_.ctxRef_ = LLVMLanguage.getLLVMContextReference();
                        s0_.call_ = s0_.insertAccessor(createCallNode(s0_.cachedFunction_));
                        s0_.convertArgs_ = s0_.insertAccessor(CallbackHelperNode.createFromNativeNodes(s0_.cachedFunction_.getType()));
                        s0_.convertRet_ = s0_.insertAccessor(LLVMNativeConvertNode.createToNative(s0_.cachedFunction_.getType().getReturnType()));
                        cached_cache = s0_;
                        state_ = state = state | 0b1;
                    }
                    if (s0_ != null) {
                        // The lock is released before doCached so it is not held while the callee
                        // runs; hasLock = false stops the finally block from unlocking a second
                        // time.
                        lock.unlock();
                        hasLock = false;
                        return doCached(function, args, s0_.cachedFunction_, s0_.getStack_, s0_.ctxRef_, s0_.call_, s0_.convertArgs_, s0_.convertRet_);
                    }
                }
                {
                    // Example: state 0b1 becomes 0b10. Caching is excluded, the list is dropped,
                    // bit 0b1 is cleared and the generic bit is set, so every later call goes
                    // straight to doGeneric.
                    exclude_ = exclude = exclude | 0b1 /* add-exclude cached(LLVMFunctionDescriptor) */;
                    cached_cache = null;
                    state = state & 0xfffffffe /* remove-active cached(LLVMFunctionDescriptor) */;
                    state_ = state = state | 0b10;
                    lock.unlock();
                    hasLock = false;
                    return doGeneric(function, args);
                }
            } finally {
                // Unlocks only on paths that did not already release the lock, including an
                // exception thrown while building an entry.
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
                // state & (state - 1) is zero exactly when one bit is set. For example 0b10 & 0b01
                // = 0, but 0b11 & 0b10 != 0.
                if ((state & (state - 1)) == 0 /* is-single-active */ ) {
                    CachedData s0_ = cached_cache;
                    // A single active bit still counts as polymorphic if the cache holds two or
                    // more descriptors; in the generic-only state the list is null, so the result
                    // is MONOMORPHIC.
                    if ((s0_ == null || s0_.next_ == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        public static CallbackHelperNode create() {
            return new LLVMNativeWrapperFactory.CallbackHelperNodeGen();
        }

        public static CallbackHelperNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(LLVMNativeWrapper.CallbackHelperNode.class)
        private static final class CachedData extends Node {

            @Child LLVMNativeWrapperFactory.CallbackHelperNodeGen.CachedData next_;
            @CompilationFinal LLVMFunctionDescriptor cachedFunction_;
            @Child LLVMGetStackNode getStack_;
            @CompilationFinal ContextReference<LLVMContext> ctxRef_;
            @Child DirectCallNode call_;
            @Children LLVMNativeConvertNode[] convertArgs_;
            @Child LLVMNativeConvertNode convertRet_;

            CachedData(LLVMNativeWrapperFactory.CallbackHelperNodeGen.CachedData next_) {
                this.next_ = next_;
            }

            /**
             * Reports NONE so that entries do not count separately in the cost of the tree.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T[] insertAccessor(T[] nodes) {
                // Exposes the protected insert of Node to the enclosing class, which builds the
                // entry from outside.
                return super.insert(nodes);
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }

        @GeneratedBy(LLVMNativeWrapper.CallbackHelperNode.class)
        private static final class Uncached extends CallbackHelperNode {

            /**
             * Kept out of compilation because this instance is used without being adopted into a
             * tree.
             */
            @TruffleBoundary
            @Override
            Object execute(LLVMFunctionDescriptor function, Object[] args) {
                return doGeneric(function, args);
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }
        }
    }
}
