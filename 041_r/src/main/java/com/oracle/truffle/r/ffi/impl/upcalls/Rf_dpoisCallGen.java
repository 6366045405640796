/*
 * Makes Rf_dpoisCall objects executable through InteropLibrary and registers that export in a
 * static initializer. Uncached serves shared, unadopted use: each execute crosses a
 * TruffleBoundary with uncached singletons. Cached is adopted into a tree and, on its first
 * execute, builds one ExecuteData child holding the RandFunction2_1Node, DPois instance, profiles
 * and exception handler. Later calls reuse that child once stateBits is nonzero. Both routes call
 * Rf_dpoisCall.execute with the same nine arguments in the same order.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.ffi.impl.nodes.RandFunctionsNodes;
import com.oracle.truffle.r.ffi.impl.nodes.RandFunctionsNodesFactory;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.nmath.distr.DPois;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_dpoisCall.class)
final class Rf_dpoisCallGen {
    private Rf_dpoisCallGen() {
    }
    /**
     * Used only by the accepts assertions, to confirm that Rf_dpoisCall receivers do not also use
     * dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    @GeneratedBy(Rf_dpoisCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {
        private InteropLibraryExports() {
            // false marks a non-default export tied to the exact Rf_dpoisCall class.
            super(InteropLibrary.class, Rf_dpoisCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            assert receiverValue instanceof Rf_dpoisCall;
            // No per-receiver state is kept, so this instance works for any Rf_dpoisCall.
            InteropLibrary lib = new Uncached();
            return lib;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof Rf_dpoisCall;
            // Empty until the first execute fills executeCache.
            return new Cached();
        }

        @GeneratedBy(Rf_dpoisCall.class)
        private static final class Uncached extends InteropLibrary {
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiverValue) {
                // With assertions off, only the instanceof test remains.
                assert !(receiverValue instanceof Rf_dpoisCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiverValue) == null: "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof Rf_dpoisCall;
            }

            @Override
            public boolean isAdoptable() {
                // Never inserted into a tree, so it cannot own children and uses uncached
                // singletons on each call.
                return false;
            }
            @Override
            public NodeCost getCost() {
                // Signals that this library performs no specialization.
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Looked up once per Uncached instance and reused by all its calls.
             */
            private final TruffleLanguage.ContextReference<RContext> contextReference = lookupContextReference(TruffleRLanguage.class);

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object this_) {
               assert accepts(this_) : "Invalid library usage. Library does not accept given receiver.";
               return ((Rf_dpoisCall) this_).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object this_, Object... args) {
               assert accepts(this_) : "Invalid library usage. Library does not accept given receiver.";
               Rf_dpoisCall _this_ = ((Rf_dpoisCall) this_);
               // This order must match the parameters of Rf_dpoisCall.execute. The handle node is
               // taken from this receiver's upCallsImpl on every call.
               return _this_.execute(args, contextReference, RandFunctionsNodesFactory.RandFunction2_1NodeGen.getUncached(), DPois.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), _this_.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }

        @GeneratedBy(Rf_dpoisCall.class)
        private static final class Cached extends InteropLibrary {
            /**
             * 0 means uninitialized, and bit 0 means executeCache is ready. It is volatile so the
             * unlocked fast path sees a value written under the lock.
             */
            @CompilerDirectives.CompilationFinal private volatile int stateBits;
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> contextReference;

            /**
             * One entry is enough, since the single specialization has no guards.
             */
            @Child private ExecuteData executeCache;

            @Override
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof Rf_dpoisCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiverValue) == null: "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof Rf_dpoisCall;
            }

            @Override
            public boolean isExecutable(Object this_) {
               assert accepts(this_) : "Invalid library usage. Library does not accept given receiver.";
               assert assertAdopted();
               return ((Rf_dpoisCall) this_).isExecutable();
            }

            @Override
            public Object execute(Object this_, Object... args) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
               assert accepts(this_) : "Invalid library usage. Library does not accept given receiver.";
               assert assertAdopted();
               Rf_dpoisCall _this_ = ((Rf_dpoisCall) this_);
               int state_ = stateBits;
               // Both checks must pass before the cached pieces are used; otherwise the call goes
               // to the slow path.
               if (state_ != 0) {
                  ExecuteData c = executeCache;
                  if (c != null) {
                     TruffleLanguage.ContextReference<RContext> contextReference_ = contextReference;
                     TruffleLanguage.ContextReference<RContext> ctxRef = contextReference_;
                     return _this_.execute(args, ctxRef, c.node, c.function, c.upCallProfile, c.ctxProfile, c.controlFlowExBranch, c.errorExBranch, c.handleExceptionNode);
                  }
               }
               // Drops compiled code that assumed an empty cache before any field changes.
               CompilerDirectives.transferToInterpreterAndInvalidate();
               return executeAndSpecialize(_this_, args);
            }
            // Builds the cached nodes and profiles on the first call, then runs the call with them.
            @SuppressWarnings("unused")
            private Object executeAndSpecialize(Rf_dpoisCall _this_, Object[] args) {
                // Shared tree lock, so two threads cannot specialize this node at the same time.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_ = stateBits;
                    TruffleLanguage.ContextReference<RContext> ctxRef = null;
                    // A new ExecuteData is inserted on every slow-path entry and replaces the old
                    // one. After the first success the fast path keeps this from happening again.
                    ExecuteData c = super.insert(new ExecuteData());
                    ctxRef = contextReference;
                    // Only the first specialization looks the context reference up; later ones
                    // reuse the stored field.
                    if (ctxRef == null) {
                      contextReference = ctxRef = lookupContextReference(TruffleRLanguage.class);
                    }
                    c.node = c.insertAccessor(RandFunctionsNodes.RandFunction2_1Node.create());
                    c.function = DPois.create();
                    c.upCallProfile = ValueProfile.createClassProfile();
                    c.ctxProfile = ValueProfile.createClassProfile();
                    c.controlFlowExBranch = BranchProfile.create();
                    c.errorExBranch = BranchProfile.create();
                    c.handleExceptionNode = (_this_.upCallsImpl.createHandleUpCallExceptionNode());
                    // Only a Node can be adopted, so any other handler is kept as a bare
                    // reference.
                    if (c.handleExceptionNode instanceof Node) {
                      c.insertAccessor((Node) c.handleExceptionNode);
                    }
                    // Ordering matters: the cache is written before the state bit, so no reader
                    // sees the bit set with a null cache.
                    executeCache = c;
                    stateBits = state_ = state_ | 0b1;
                    // The lock is dropped before the upcall runs. hasLock then tells the finally
                    // block not to unlock again.
                    lock.unlock();
                    hasLock = false;
                    return _this_.execute(args, ctxRef, c.node, c.function, c.upCallProfile, c.ctxProfile, c.controlFlowExBranch, c.errorExBranch, c.handleExceptionNode);
                } finally {
                   // True only when an exception escapes before the explicit unlock above.
                   if (hasLock) {
                       lock.unlock();
                   }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = stateBits;
                // With one specialization, any nonzero state means MONOMORPHIC.
                if (state == 0b0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(Rf_dpoisCall.class)
            private static final class ExecuteData extends Node {
                @Node.Child RandFunctionsNodes.RandFunction2_1Node node;
                @CompilerDirectives.CompilationFinal DPois function;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T n) {
                    // Lets the enclosing class call the protected Node.insert to adopt children
                    // into this holder.
                    return super.insert(n);
                }

            }
        }
    }
    static {
        // Executed at class load; without it, library lookup finds no InteropLibrary export for
        // Rf_dpoisCall.
        LibraryExport.register(Rf_dpoisCall.class, new InteropLibraryExports());
    }

}
