/*
 * Exposes Rf_lgammafn_signCall objects as executable interop values and supplies two
 * InteropLibrary implementations for them. The static block registers the export so Truffle can
 * create either one for a receiver. The cached implementation builds its helper nodes and profiles
 * once, on the first execute, and reuses them on later calls. The uncached implementation passes
 * shared uncached helpers on every call. Both end in the receiver's own execute, which gets the
 * arguments array, the R context reference, an LGammafnSignNode, two class profiles, two branch
 * profiles and the exception-handling node.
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
import com.oracle.truffle.r.ffi.impl.nodes.MathFunctionsNodes;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_lgammafn_signCall.class)
final class Rf_lgammafn_signCallGen {

    private Rf_lgammafn_signCallGen() {
    }

    /**
     * Used only by the assertions in accepts, to check that an accepted receiver declares no
     * dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    @GeneratedBy(Rf_lgammafn_signCall.class)
    @SuppressWarnings("unused")
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_lgammafn_signCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object $receiver) {
            // The assertion checks only the receiver type; Uncached keeps no state from the
            // receiver.
            assert $receiver instanceof Rf_lgammafn_signCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object $receiver) {
            assert $receiver instanceof Rf_lgammafn_signCall;
            // Each cached instance starts unspecialized, with state_ zero and execute_cache null,
            // until its first execute.
            return new Cached();
        }

        @GeneratedBy(Rf_lgammafn_signCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 is set once execute has been specialized. The write is volatile, so a thread
             * that reads a nonzero value also sees the execute_cache assigned just before it.
             * Compiled code treats the field as a constant, so it may only change after the
             * compiled code is invalidated.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;

            /**
             * Looked up on the first specialization and kept for every later fast-path call.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            /**
             * Holds the adopted helper nodes and profiles for execute; it is null while state_ is
             * zero.
             */
            @Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object $receiver) {
                // The export is bound to the receiver class itself, so a receiver that also
                // dispatched dynamically would be a misuse.
                assert !($receiver instanceof Rf_lgammafn_signCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch($receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return $receiver instanceof Rf_lgammafn_signCall;
            }

            @Override
            public boolean isExecutable(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library must sit inside an adopted node tree before its messages run.
                assert assertAdopted();
                return ((Rf_lgammafn_signCall) $receiver).isExecutable();
            }

            @SuppressWarnings("static-method")
            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_lgammafn_signCall arg0Value = (Rf_lgammafn_signCall) arg0Value_;
                int state = state_;
                // The fast path needs both the state bit and a non-null cache; if either is
                // missing, execution falls through to specialization.
                if (state != 0) {
                    ExecuteData s1_ = execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return arg0Value.execute(arg1Value, ctxRef__, s1_.node_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Deoptimizes before specializing, because the CompilationFinal fields are about
                // to change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            private Object executeAndSpecialize(Rf_lgammafn_signCall arg0Value, Object[] arg1Value) {
                // Specialization runs under the node tree's lock, so two threads cannot insert
                // children at the same time.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;

                    // insert adopts the new holder under this library, so the nodes it later
                    // inserts become part of the tree.
                    ExecuteData s1_ = insert(new ExecuteData());

                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;

                    // The context reference is resolved only once; later specializations reuse the
                    // stored one.
                    if (truffleRLanguageContextReference__ == null) {
                        truffleRLanguageContextReference__ = lookupContextReference(TruffleRLanguage.class);
                        truffleRLanguageContextReference_ = truffleRLanguageContextReference__;
                    }

                    ctxRef__ = truffleRLanguageContextReference__;
                    s1_.node_ = s1_.insertAccessor((MathFunctionsNodes.LGammafnSignNode.create()));
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = (arg0Value.upCallsImpl.createHandleUpCallExceptionNode());
                    // The handler's declared type need not be a Node, so it is adopted only when
                    // it is one; the field is assigned either way.
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode___);
                    }
                    s1_.handleExceptionNode_ = (handleExceptionNode___);
                    // The cache is published before state_, so any reader that sees bit 0 finds a
                    // filled holder.
                    execute_cache = s1_;
                    state = state | 0b1 /* add execute(Object[], ContextReference, LGammafnSignNode, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */;
                    state_ = state;
                    // The lock is released before the upcall runs, and hasLock is cleared so the
                    // finally block does not unlock a second time.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(arg1Value, ctxRef__, s1_.node_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                // UNINITIALIZED until the first specialization; after that there is exactly one
                // cached specialization, hence MONOMORPHIC.
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(Rf_lgammafn_signCall.class)
            private static final class ExecuteData extends Node {

                @Child MathFunctionsNodes.LGammafnSignNode node_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                @SuppressWarnings("unused")
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                @SuppressWarnings("unchecked")
                <T extends Node> T insertAccessor(T node) {
                    return (T) insert(node);
                }

            }
        }

        @GeneratedBy(Rf_lgammafn_signCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Resolved once, when the instance is built, and passed unchanged to every execute.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @SuppressWarnings("static-method")
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object $receiver) {
                assert !($receiver instanceof Rf_lgammafn_signCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch($receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return $receiver instanceof Rf_lgammafn_signCall;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * The boundary keeps partial evaluation from inlining these uncached calls.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_lgammafn_signCall) $receiver).isExecutable();
            }

            @SuppressWarnings("static-method")
            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_lgammafn_signCall arg0Value = (Rf_lgammafn_signCall) arg0Value_;
                // A fresh set of uncached helpers is fetched on each call, so no per-call state is
                // kept between invocations.
                return arg0Value.execute(arg1Value, truffleRLanguageContextReference_, MathFunctionsNodes.LGammafnSignNode.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(),
                                BranchProfile.getUncached(), BranchProfile.getUncached(), arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

        }
    }

    static {
        // The static block runs when the class is initialized, and from then on the library can
        // find this export for Rf_lgammafn_signCall.
        LibraryExport.register(Rf_lgammafn_signCall.class, new InteropLibraryExports());
    }

}
