/*
 * Supplies the node that performs a managed down call, in a cached form that specializes once and
 * a shared uncached form. Both forms finish in doCall with the frame, native function, arguments
 * and an R language context reference. The cached node gets that reference on its first execute,
 * under the node lock, and marks it with a state bit so later calls skip the lookup. The uncached
 * node resolves the reference at construction and is never adopted.
 */
package com.oracle.truffle.r.ffi.impl.managed;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.NativeFunction;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Managed_DownCallNodeFactory.class)
public final class Managed_DownCallNodeFactoryFactory {

    @GeneratedBy(Managed_DownCallNodeFactory.Managed_DownCallNode.class)
    protected static final class Managed_DownCallNodeGen extends Managed_DownCallNodeFactory.Managed_DownCallNode {

        /**
         * A single shared instance, returned by every getUncached call.
         */
        private static final Uncached UNCACHED = new Uncached();
        /**
         * Bit 0 marks contextReference as set. The field is volatile so that a reader who sees the
         * bit also sees the reference.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> contextReference;

        private Managed_DownCallNodeGen() {
        }

        @Override
        protected Object execute(Frame frame,NativeFunction function,Object[] args) {
            int state_ = stateBits;
            // Before the first call the state is 0, so control moves to the interpreter,
            // invalidating compiled code, to specialize.
            if (state_ != 0) {
                TruffleLanguage.ContextReference<RContext> ctxRef_ = this.contextReference;
                ctxRef_ = contextReference;
                return doCall(frame,function,args,ctxRef_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frame,function,args);
            }
        }

        private Object executeAndSpecialize(Frame frame,NativeFunction function,Object[] args) {
            // Cleared before doCall so the finally block unlocks only if the steps before the
            // early unlock fail.
            boolean hasLock_ = true;
            Lock lock_ = getLock();
            lock_.lock();
            int state_ = stateBits;
            try {
                TruffleLanguage.ContextReference<RContext> ctxRef_ = null;
                ctxRef_ = this.contextReference;
                if (ctxRef_ == null) {
                    // Looked up only while still null, so a thread that waited on the lock reuses
                    // the reference stored by the first caller.
                    this.contextReference = ctxRef_ = super.lookupContextReference(TruffleRLanguage.class);
                }
                // The reference is published before the bit. Once stateBits becomes 0b1, the fast
                // path in execute may read contextReference directly.
                this.stateBits = state_ = state_ | 0b1;
                // The lock is released before doCall, so the down call itself runs without the
                // node lock held.
                lock_.unlock();
                hasLock_ = false;
                return doCall(frame,function,args,ctxRef_);
            } finally {
                if (hasLock_) {
                    lock_.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_ = stateBits;
            if (state_ == 0b0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Each call returns a new node whose stateBits is 0, so it specializes on its own first
         * execute.
         */
        public static Managed_DownCallNodeFactory.Managed_DownCallNode create() {
            return new Managed_DownCallNodeGen();
        }

        public static Managed_DownCallNodeFactory.Managed_DownCallNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(Managed_DownCallNodeFactory.Managed_DownCallNode.class)
        private static final class Uncached extends Managed_DownCallNodeFactory.Managed_DownCallNode {

            /**
             * Fixed at construction and passed to doCall on every execute, which keeps the
             * uncached path free of lookups.
             */
            private final TruffleLanguage.ContextReference<RContext> contextReference = lookupContextReference(TruffleRLanguage.class);

            @CompilerDirectives.TruffleBoundary
            @Override
            protected Object execute(Frame frame,NativeFunction function,Object[] args) {
                return doCall(frame,function,args,contextReference);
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
