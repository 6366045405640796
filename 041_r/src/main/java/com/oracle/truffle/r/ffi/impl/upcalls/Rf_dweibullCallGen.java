/*
 * Lets native code call an Rf_dweibullCall object through InteropLibrary by routing isExecutable
 * and execute to the receiver's own methods. Each execute passes the receiver a fixed set of
 * helpers: a context reference, a RandFunction3_1Node, a Weibull.DWeibull function, two class
 * profiles, two branch profiles and an exception-handling node. The Cached library builds these
 * once per call site under the node lock and reuses them afterwards. The Uncached library fetches
 * shared uncached helpers on every call. The static initializer registers both when the class is
 * loaded.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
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
import com.oracle.truffle.r.runtime.nmath.distr.Weibull;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_dweibullCall.class)
final class Rf_dweibullCallGen {
    /**
     * Resolved once for the class and used only inside assertions, to confirm that an accepted
     * receiver does not also declare dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    /**
     * Hands out cached and uncached InteropLibrary instances for Rf_dweibullCall receivers; one
     * instance is registered in the static block below.
     */
    @GeneratedBy(Rf_dweibullCall.class)
    @SuppressWarnings("all")
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {
        /**
         * Per-call-site library: it starts empty, fills its helper cache on the first execute and
         * reuses those helpers on every later execute.
         */
        @GeneratedBy(Rf_dweibullCall.class)
        private static final class Cached extends InteropLibrary {
            /**
             * Null until executeAndSpecialize fills it; as a child, its helper nodes become part
             * of this library's node tree.
             */
            @Child private ExecuteData execute_cache;
            /**
             * Bit 0 is set once execute_cache is filled; the field is volatile, so a thread that
             * reads a non-zero value also sees the cache written before it.
             */
            @CompilationFinal private volatile int state_;

            /**
             * Set lazily in executeAndSpecialize and never reset, so the lookup runs at most once
             * per library instance.
             */
            @CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof Rf_dweibullCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // A plain type test: any Rf_dweibullCall receiver is accepted, whatever its state.
                return receiver_ instanceof Rf_dweibullCall;
            }

            /**
             * Node that groups the helpers passed to Rf_dweibullCall.execute, so the node-valued
             * helpers can be adopted beneath it.
             */
            @GeneratedBy(Rf_dweibullCall.class)
            private static final class ExecuteData extends Node {
                @Child RandFunctionsNodes.RandFunction3_1Node node_;
                @CompilationFinal Weibull.DWeibull function_;
                @CompilationFinal ValueProfile upCallProfile_;
                @CompilationFinal ValueProfile ctxProfile_;
                @CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilationFinal BranchProfile errorExBranch_;
                /**
                 * Declared by interface type; executeAndSpecialize adopts it only when the
                 * concrete object is a Node.
                 */
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // Adds no cost of its own, so only the enclosing library's state shows in cost
                    // reports.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Makes the protected insert callable from the enclosing library, which adopts
                    // helper nodes through it.
                    return super.insert(node);
                }
            }

            @Override
            public boolean isExecutable(Object receiver_) {
                assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert this.assertAdopted();
                return ((Rf_dweibullCall) receiver_).isExecutable();
            }

            @Override
            public Object execute(Object receiver_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert this.assertAdopted();
                Rf_dweibullCall receiver = (Rf_dweibullCall) receiver_;
                // Fast path: a non-zero state means the helpers exist, so they go straight to the
                // receiver without locking.
                int s = this.state_;
                if (s != 0) {
                    ExecuteData s1 = this.execute_cache;
                    if (s1 != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef = truffleRLanguageContextReference__;
                        return receiver.execute(arguments, ctxRef, s1.node_, s1.function_, s1.upCallProfile_, s1.ctxProfile_, s1.controlFlowExBranch_, s1.errorExBranch_, s1.handleExceptionNode_);
                    }
                }
                // Reached on the first call: compiled code that assumed the empty state is
                // invalidated and the helpers are built in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver, arguments);
            }

            /**
             * Builds every helper, publishes them, then runs the call; for example, from state 0
             * the cache is filled and state becomes 0 | 1 << 0 = 1.
             */
            private Object executeAndSpecialize(Rf_dweibullCall receiver, Object[] arguments) {
                // The lock from getLock serializes this specialization with others in the same
                // node tree.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int s = this.state_;
                    TruffleLanguage.ContextReference<RContext> ctxRef = null;
                    {
                        int count0_ = 0;
                        ExecuteData s1_ = super.insert(new ExecuteData());
                        {
                            TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                            // The context reference is fetched only when the field is still null,
                            // then kept.
                            if (truffleRLanguageContextReference__ == null) {
                                this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                            }
                            ctxRef = truffleRLanguageContextReference__;
                        }
                        s1_.node_ = s1_.insertAccessor(RandFunctionsNodes.RandFunction3_1Node.create());
                        s1_.function_ = Weibull.DWeibull.create();
                        s1_.upCallProfile_ = ValueProfile.createClassProfile();
                        s1_.ctxProfile_ = ValueProfile.createClassProfile();
                        s1_.controlFlowExBranch_ = BranchProfile.create();
                        s1_.errorExBranch_ = BranchProfile.create();
                        // The receiver's upCallsImpl decides which exception handler is created.
                        UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = receiver.upCallsImpl.createHandleUpCallExceptionNode();
                        if (handleExceptionNode__ instanceof Node) {
                            s1_.insertAccessor((Node) handleExceptionNode__);
                        }
                        s1_.handleExceptionNode_ = handleExceptionNode__;
                        // The cache is assigned before the volatile state write, so a reader that
                        // sees state 1 also sees this cache.
                        this.execute_cache = s1_;
                        s |= 1 << count0_;
                        this.state_ = s;
                    }
                    // The lock is released before the up-call runs, so the receiver's work and its
                    // exception handling happen outside it; clearing hasLock stops the finally
                    // block from unlocking again.
                    lock.unlock();
                    hasLock = false;
                    return receiver.execute(arguments, ctxRef, this.execute_cache.node_, this.execute_cache.function_, this.execute_cache.upCallProfile_, this.execute_cache.ctxProfile_, this.execute_cache.controlFlowExBranch_, this.execute_cache.errorExBranch_, this.execute_cache.handleExceptionNode_);
                } finally {
                    // Unlocks here only if setup threw before the explicit unlock above.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // State 0 means execute has never specialized; after that the single cached path
                // counts as monomorphic.
                int s = this.state_;
                if (s == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }

        /**
         * Library for uncached use: it keeps no per-call-site state and fetches uncached helpers
         * on each execute.
         */
        @GeneratedBy(Rf_dweibullCall.class)
        private static final class Uncached extends InteropLibrary {
            /**
             * Looked up once when this instance is constructed and reused for every call.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof Rf_dweibullCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof Rf_dweibullCall;
            }

            @Override
            @TruffleBoundary
            public boolean isExecutable(Object receiver_) {
                assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_dweibullCall) receiver_).isExecutable();
            }

            @Override
            @TruffleBoundary
            public Object execute(Object receiver_, Object... arguments) {
                assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_dweibullCall receiver = (Rf_dweibullCall) receiver_;
                TruffleLanguage.ContextReference<RContext> ctxRef = truffleRLanguageContextReference_;
                // Every cached helper is replaced by its uncached counterpart; the uncached
                // profiles record nothing.
                RandFunctionsNodes.RandFunction3_1Node node = RandFunctionsNodesFactory.RandFunction3_1NodeGen.getUncached();
                Weibull.DWeibull function = Weibull.DWeibull.getUncached();
                ValueProfile upCallProfile = ValueProfile.getUncached();
                ValueProfile ctxProfile = ValueProfile.getUncached();
                BranchProfile controlFlowExBranch = BranchProfile.getUncached();
                BranchProfile errorExBranch = BranchProfile.getUncached();
                // The handler comes from the receiver's upCallsImpl, as in the cached path.
                UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode = receiver.upCallsImpl.getUncachedHandleUpCallExceptionNode();
                return receiver.execute(arguments, ctxRef, node, function, upCallProfile, ctxProfile, controlFlowExBranch, errorExBranch, handleExceptionNode);
            }

            @Override
            public boolean isAdoptable() {
                // Cannot be adopted, so this instance is never inserted as a child node.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as megamorphic because it serves any receiver without specializing.
                return NodeCost.MEGAMORPHIC;
            }
        }

        private InteropLibraryExports() {
            // Binds InteropLibrary to Rf_dweibullCall; false marks this as not a default export.
            super(InteropLibrary.class, Rf_dweibullCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver_) {
            assert receiver_ instanceof Rf_dweibullCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver_) {
            assert receiver_ instanceof Rf_dweibullCall;
            return new Cached();
        }
    }

    private Rf_dweibullCallGen() {
    }

    static {
        // Runs when the class is loaded, making this export known for Rf_dweibullCall.
        LibraryExport.register(Rf_dweibullCall.class, new InteropLibraryExports());
    }
}
