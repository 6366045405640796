/*
 * Registers the InteropLibrary export for Rf_pchisqCall and supplies two library implementations
 * that route isExecutable and execute to it. The cached variant builds its nodes and profiles
 * lazily on the first execute. It stores them in an ExecuteData child node and reuses them on
 * later calls from the same site. The uncached variant passes uncached instances of each node and
 * profile and runs behind Truffle boundaries, so it serves receivers without being adopted into an
 * AST. Both variants accept only Rf_pchisqCall instances.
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
import com.oracle.truffle.r.runtime.nmath.distr.Chisq;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_pchisqCall.class)
final class Rf_pchisqCallGen {

    /**
     * Used only inside assertions, to confirm that an accepted receiver has no dynamic dispatch
     * target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs on class initialization so that library lookups for Rf_pchisqCall find
        // InteropLibraryExports.
        LibraryExport.register(Rf_pchisqCall.class, new LibraryExport[]{new InteropLibraryExports()});
    }

    /**
     * Holder for the export classes; not instantiated.
     */
    private Rf_pchisqCallGen() {
    }

    @GeneratedBy(Rf_pchisqCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_pchisqCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof Rf_pchisqCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_pchisqCall;
            return new Cached();
        }

        @GeneratedBy(Rf_pchisqCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 is set once executeData_cache has been filled; zero means no call has been
             * specialized yet.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Looked up on the first specialization and kept for the life of this library node.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            @Node.Child private Rf_pchisqCallGen.InteropLibraryExports.Cached.ExecuteData executeData_cache;

            Cached() {
            }

            public boolean accepts(Object arg0) {
                assert !(arg0 instanceof Rf_pchisqCall) || ((DynamicDispatchLibrary)(Object) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(arg0) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return arg0 instanceof Rf_pchisqCall;
            }

            public boolean isExecutable(Object arg0) {
                assert this.accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                boolean result = ((Rf_pchisqCall)arg0).isExecutable();
                return result;
            }

            /**
             * Fast path: when the state bit is set and the cache is present, it calls
             * Rf_pchisqCall.execute with the stored nodes and profiles; otherwise it leaves
             * compiled code and specializes.
             */
            public Object execute(Object arg0, Object... arg1) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert this.accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_pchisqCall this_ = (Rf_pchisqCall)arg0;
                int state_0 = this.state_;
                if (state_0 != 0) {
                    Rf_pchisqCallGen.InteropLibraryExports.Cached.ExecuteData s1_ = this.executeData_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return this_.execute(arg1, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Invalidation is needed here because the slow path rewrites compilation-final
                // fields that compiled code may have folded.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(this_, arg1);
            }

            private Object executeAndSpecialize(Rf_pchisqCall this_, Object[] arg1) {
                // The library lock keeps two threads from filling the cached fields at the same
                // time.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int s0_ = this.state_;
                Object result;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__Shared = null;
                    // ExecuteData is inserted as a child first, so the nodes added under it are
                    // adopted into this library's tree.
                    Rf_pchisqCallGen.InteropLibraryExports.Cached.ExecuteData s1_ = super.insert(new Rf_pchisqCallGen.InteropLibraryExports.Cached.ExecuteData());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    if (truffleRLanguageContextReference__ == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__Shared = truffleRLanguageContextReference__;
                    s1_.node_ = s1_.insertAccessor(RandFunctionsNodes.RandFunction2_2Node.create());
                    s1_.function_ = Chisq.PChisq.create();
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    // The exception node comes from the receiver's upcall implementation and is
                    // adopted only when it actually is a Node.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = this_.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor((Node)handleExceptionNode___);
                    }

                    s1_.handleExceptionNode_ = handleExceptionNode___;
                    // The cache is stored before the state bit, so a fast path that sees the bit
                    // also finds executeData_cache filled.
                    this.executeData_cache = s1_;
                    this.state_ = s0_ = s0_ | 1;
                    // The lock is released before the upcall runs, so the R computation never
                    // executes while holding it; hasLock stops the finally block from unlocking a
                    // second time.
                    lock.unlock();
                    hasLock = false;
                    result = this_.execute(arg1, ctxRef__Shared, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }

                }

                return result;
            }

            /**
             * Reports UNINITIALIZED until the first specialization and MONOMORPHIC afterwards,
             * since only one specialization exists.
             */
            public NodeCost getCost() {
                int state_0 = this.state_;
                if (state_0 == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(Rf_pchisqCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child RandFunctionsNodes.RandFunction2_2Node node_;
                @CompilerDirectives.CompilationFinal Chisq.PChisq function_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T nodeToInsert) {
                    // Exposes Node.insert to the enclosing class so that children can be adopted
                    // under this node.
                    return (T) super.insert(nodeToInsert);
                }
            }
        }

        /**
         * Used where no cached node is available; each call passes uncached node and profile
         * instances, so nothing is specialized or stored per site.
         */
        @GeneratedBy(Rf_pchisqCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Resolved when this Uncached object is created and reused for every execute.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object arg0) {
                assert !(arg0 instanceof Rf_pchisqCall) || ((DynamicDispatchLibrary)(Object) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(arg0) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return arg0 instanceof Rf_pchisqCall;
            }

            /**
             * Uncached libraries are not adopted as children of an AST.
             */
            public boolean isAdoptable() {
                return false;
            }

            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object arg0) {
                assert this.accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                boolean result = ((Rf_pchisqCall)arg0).isExecutable();
                return result;
            }

            @CompilerDirectives.TruffleBoundary
            public Object execute(Object arg0, Object... arg1) {
                assert this.accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                Rf_pchisqCall this_ = (Rf_pchisqCall)arg0;
                // Builds the argument list from uncached instances, including the upcall
                // implementation's uncached exception handler, matching the uncached attribute of
                // the @Cached parameter on execute.
                return this_.execute(arg1, this.truffleRLanguageContextReference_, RandFunctionsNodesFactory.RandFunction2_2NodeGen.getUncached(), Chisq.PChisq.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), this_.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
