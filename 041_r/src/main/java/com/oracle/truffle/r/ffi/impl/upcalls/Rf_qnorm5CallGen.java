/*
 * Supplies the InteropLibrary implementation for Rf_qnorm5Call and registers it with LibraryExport
 * when this class initializes. There are two variants. Cached builds one ExecuteData node on the
 * first execute, holding the RandFunction3_2Node, the Qnorm instance, the profiles and the
 * exception handler, and reuses it on later calls. Uncached passes shared uncached instances on
 * each call and runs behind TruffleBoundary. Both accept only Rf_qnorm5Call receivers and forward
 * isExecutable and execute to that receiver's methods.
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
import com.oracle.truffle.r.runtime.nmath.distr.Qnorm;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_qnorm5Call.class)
final class Rf_qnorm5CallGen {

    /**
     * Resolved once and used only in the accepts assertions, to check that a receiver does not
     * declare dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registering in the static initializer makes the export known as soon as this class is
        // initialized.
        LibraryExport.register(Rf_qnorm5Call.class, new InteropLibraryExports());
    }

    private Rf_qnorm5CallGen() {
    }

    @GeneratedBy(Rf_qnorm5Call.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_qnorm5Call.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof Rf_qnorm5Call;
            InteropLibrary uncached = new InteropLibraryExports.Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_qnorm5Call;
            return new InteropLibraryExports.Cached();
        }

        @GeneratedBy(Rf_qnorm5Call.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Holds 0 until executeAndSpecialize runs, and bit 0 afterwards; volatile so other
             * threads see the change after the cache is published.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Looked up under the lock on first specialization and kept for later calls.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Child node holding every cached argument of Rf_qnorm5Call.execute; null until the
             * first specialization.
             */
            @Node.Child private InteropLibraryExports.Cached.ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_qnorm5Call) || ((DynamicDispatchLibrary)Rf_qnorm5CallGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null :
                    "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // An instanceof test is enough because Rf_qnorm5Call is final, so no subclass can
                // reach here.
                return receiver instanceof Rf_qnorm5Call;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((Rf_qnorm5Call) receiver).isExecutable();
            }

            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_qnorm5Call arg0Value = (Rf_qnorm5Call) arg0Value_;
                // Reads state_ once into a local so the fast path works on a single snapshot.
                int state = state_;
                if (state != 0) {
                    InteropLibraryExports.Cached.ExecuteData s1_ = execute_cache;
                    // The cache is stored before the state bit is set, so a set bit normally finds
                    // it; if it is still null, control falls through to specialization.
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return arg0Value.execute(arg1Value, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Changing the specialization state invalidates compiled code that assumed the
                // uninitialized state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            private Object executeAndSpecialize(Rf_qnorm5Call arg0Value, Object[] arg1Value) {
                // Specialization runs under the library's lock so that child insertion and the
                // state update happen for one thread at a time.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    InteropLibraryExports.Cached.ExecuteData s1_ = null;
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // A fresh ExecuteData is inserted as a child each time this method runs,
                    // replacing any earlier cache.
                    s1_ = super.insert(new InteropLibraryExports.Cached.ExecuteData());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = truffleRLanguageContextReference_;
                    // The context reference is fetched at most once and reused afterwards.
                    if (truffleRLanguageContextReference__1 == null) {
                        truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(com.oracle.truffle.r.runtime.context.TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    s1_.node_ = s1_.insertAccessor((RandFunctionsNodes.RandFunction3_2Node.create()));
                    s1_.function_ = (Qnorm.create());
                    s1_.upCallProfile_ = (ValueProfile.createClassProfile());
                    s1_.ctxProfile_ = (ValueProfile.createClassProfile());
                    s1_.controlFlowExBranch_ = (BranchProfile.create());
                    s1_.errorExBranch_ = (BranchProfile.create());
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = (arg0Value.upCallsImpl.createHandleUpCallExceptionNode());
                    // The handler type need not be a Node, so it is adopted as a child only when
                    // it is one; otherwise it is just stored.
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode___);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode___;
                    // The cache is published before state_ is written, the order the fast path in
                    // execute depends on.
                    execute_cache = s1_;
                    state_ = state = state | 0b1;
                    // The lock is released before the upcall runs, so the computation and any
                    // exception handling do not hold it; clearing hasLock stops the finally block
                    // from unlocking twice.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(arg1Value, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                // Zero means execute has never specialized; a set bit means the single cached
                // ExecuteData is in use.
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(Rf_qnorm5Call.class)
            private static final class ExecuteData extends Node {

                @Node.Child RandFunctionsNodes.RandFunction3_2Node node_;
                @CompilerDirectives.CompilationFinal Qnorm function_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // Holds data only, so it reports no cost of its own.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Forwards to the protected Node.insert so the enclosing library can adopt
                    // children under this node.
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(Rf_qnorm5Call.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once, when this instance is built, rather than lazily as in the cached
             * variant.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(com.oracle.truffle.r.runtime.context.TruffleRLanguage.class);

            Uncached() {
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_qnorm5Call) || ((DynamicDispatchLibrary)Rf_qnorm5CallGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null :
                    "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_qnorm5Call;
            }

            @Override
            public boolean isAdoptable() {
                // Cannot be adopted as a child node, so it is used without a parent.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as megamorphic because no per-receiver state is cached.
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_qnorm5Call) receiver).isExecutable();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_qnorm5Call arg0Value = (Rf_qnorm5Call) arg0Value_;
                // Each call passes the uncached node, Qnorm, profiles and exception handler, so
                // nothing is specialized; TruffleBoundary keeps this path out of compiled code.
                return arg0Value.execute(arg1Value, truffleRLanguageContextReference_, RandFunctionsNodesFactory.RandFunction3_2NodeGen.getUncached(),
                                Qnorm.getUncached(),
                                ValueProfile.getUncached(),
                                ValueProfile.getUncached(),
                                BranchProfile.getUncached(),
                                BranchProfile.getUncached(),
                                arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
