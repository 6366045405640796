/*
 * Connects InteropLibrary messages on an Rf_dwilcoxCall object to that receiver's isExecutable and
 * execute. execute needs a context reference, a RandFunction3_1Node, a Wilcox.DWilcox function,
 * two class profiles, two branch profiles and an exception-handling node. The Cached library
 * creates this set the first time its call site runs, holding the node lock while doing so, then
 * reuses it. The Uncached library takes uncached instances anew on each call. A static initializer
 * registers the export at class load time.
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
import com.oracle.truffle.r.runtime.nmath.distr.Wilcox;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_dwilcoxCall.class)
final class Rf_dwilcoxCallGen {
    /**
     * Only read inside assertions, where it checks that an accepted receiver has no dynamic
     * dispatch of its own.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    /**
     * Factory for the two library variants of Rf_dwilcoxCall; the static block below registers one
     * instance.
     */
    @GeneratedBy(Rf_dwilcoxCall.class)
    @SuppressWarnings("all")
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {
        /**
         * Library bound to one call site: empty at first, filled with helpers by the first
         * execute, reused by all later ones.
         */
        @GeneratedBy(Rf_dwilcoxCall.class)
        private static final class Cached extends InteropLibrary {
            /**
             * Stays null until executeAndSpecialize runs; as a child, the helper nodes inside it
             * join this library's tree.
             */
            @Child private ExecuteData execute_cache;
            /**
             * Becomes 1 once execute_cache is set; being volatile, a non-zero read also makes the
             * earlier cache write visible.
             */
            @CompilationFinal private volatile int state_;

            /**
             * Filled on the first specialization and kept, so the context lookup happens at most
             * once here.
             */
            @CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof Rf_dwilcoxCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Any Rf_dwilcoxCall passes this type test; nothing else about the receiver is
                // checked.
                return receiver_ instanceof Rf_dwilcoxCall;
            }

            /**
             * Holder node for the helpers given to Rf_dwilcoxCall.execute; the node helpers are
             * adopted under it.
             */
            @GeneratedBy(Rf_dwilcoxCall.class)
            private static final class ExecuteData extends Node {
                @Child RandFunctionsNodes.RandFunction3_1Node node_;
                @CompilationFinal Wilcox.DWilcox function_;
                @CompilationFinal ValueProfile upCallProfile_;
                @CompilationFinal ValueProfile ctxProfile_;
                @CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilationFinal BranchProfile errorExBranch_;
                /**
                 * Interface-typed; executeAndSpecialize adopts it only when the object is also a
                 * Node.
                 */
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // Contributes no cost, so cost reports reflect only the enclosing library's
                    // state.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected insert to the enclosing library, which uses it to
                    // adopt helpers.
                    return super.insert(node);
                }
            }

            @Override
            public boolean isExecutable(Object receiver_) {
                assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert this.assertAdopted();
                return ((Rf_dwilcoxCall) receiver_).isExecutable();
            }

            @Override
            public Object execute(Object receiver_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert this.assertAdopted();
                Rf_dwilcoxCall receiver = (Rf_dwilcoxCall) receiver_;
                // With state set and a cache present, the stored helpers are used directly and no
                // lock is taken.
                int s = this.state_;
                if (s != 0) {
                    ExecuteData s1 = this.execute_cache;
                    if (s1 != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef = truffleRLanguageContextReference__;
                        return receiver.execute(arguments, ctxRef, s1.node_, s1.function_, s1.upCallProfile_, s1.ctxProfile_, s1.controlFlowExBranch_, s1.errorExBranch_, s1.handleExceptionNode_);
                    }
                }
                // First use: invalidates compiled code that assumed the empty state, then
                // specializes in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver, arguments);
            }

            /**
             * Creates the helpers, stores them, then performs the call; starting from state 0,
             * state ends as 0 | 1 << 0 = 1 and the cache is filled.
             */
            private Object executeAndSpecialize(Rf_dwilcoxCall receiver, Object[] arguments) {
                // getLock supplies the tree's lock, so concurrent specializations here run one at
                // a time.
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
                            // The context reference is fetched only while the field is still null.
                            if (truffleRLanguageContextReference__ == null) {
                                this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                            }
                            ctxRef = truffleRLanguageContextReference__;
                        }
                        s1_.node_ = s1_.insertAccessor(RandFunctionsNodes.RandFunction3_1Node.create());
                        s1_.function_ = Wilcox.DWilcox.create();
                        s1_.upCallProfile_ = ValueProfile.createClassProfile();
                        s1_.ctxProfile_ = ValueProfile.createClassProfile();
                        s1_.controlFlowExBranch_ = BranchProfile.create();
                        s1_.errorExBranch_ = BranchProfile.create();
                        // Which exception handler is created depends on the receiver's
                        // upCallsImpl.
                        UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = receiver.upCallsImpl.createHandleUpCallExceptionNode();
                        if (handleExceptionNode__ instanceof Node) {
                            s1_.insertAccessor((Node) handleExceptionNode__);
                        }
                        s1_.handleExceptionNode_ = handleExceptionNode__;
                        // The cache is stored before the volatile state, so any reader that sees
                        // state 1 also sees it.
                        this.execute_cache = s1_;
                        s |= 1 << count0_;
                        this.state_ = s;
                    }
                    // The up-call runs after the lock is released; clearing hasLock keeps the
                    // finally block from a second unlock.
                    lock.unlock();
                    hasLock = false;
                    return receiver.execute(arguments, ctxRef, this.execute_cache.node_, this.execute_cache.function_, this.execute_cache.upCallProfile_, this.execute_cache.ctxProfile_, this.execute_cache.controlFlowExBranch_, this.execute_cache.errorExBranch_, this.execute_cache.handleExceptionNode_);
                } finally {
                    // Only reached with the lock held if setup threw before the explicit unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // State 0 means never specialized; once the cache is set there is one path,
                // reported as monomorphic.
                int s = this.state_;
                if (s == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }

        /**
         * Library with no per-call-site state; every execute takes fresh uncached helpers.
         */
        @GeneratedBy(Rf_dwilcoxCall.class)
        private static final class Uncached extends InteropLibrary {
            /**
             * Resolved when this instance is built and shared by all its calls.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof Rf_dwilcoxCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof Rf_dwilcoxCall;
            }

            @Override
            @TruffleBoundary
            public boolean isExecutable(Object receiver_) {
                assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_dwilcoxCall) receiver_).isExecutable();
            }

            @Override
            @TruffleBoundary
            public Object execute(Object receiver_, Object... arguments) {
                assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_dwilcoxCall receiver = (Rf_dwilcoxCall) receiver_;
                TruffleLanguage.ContextReference<RContext> ctxRef = truffleRLanguageContextReference_;
                // Every cached helper is swapped for its uncached form; uncached profiles keep no
                // profile data.
                RandFunctionsNodes.RandFunction3_1Node node = RandFunctionsNodesFactory.RandFunction3_1NodeGen.getUncached();
                Wilcox.DWilcox function = Wilcox.DWilcox.getUncached();
                ValueProfile upCallProfile = ValueProfile.getUncached();
                ValueProfile ctxProfile = ValueProfile.getUncached();
                BranchProfile controlFlowExBranch = BranchProfile.getUncached();
                BranchProfile errorExBranch = BranchProfile.getUncached();
                // The handler still depends on the receiver's upCallsImpl.
                UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode = receiver.upCallsImpl.getUncachedHandleUpCallExceptionNode();
                return receiver.execute(arguments, ctxRef, node, function, upCallProfile, ctxProfile, controlFlowExBranch, errorExBranch, handleExceptionNode);
            }

            @Override
            public boolean isAdoptable() {
                // Cannot be adopted, so this instance never becomes a child node.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Megamorphic, as it handles any receiver without specializing.
                return NodeCost.MEGAMORPHIC;
            }
        }

        private InteropLibraryExports() {
            // Ties InteropLibrary to Rf_dwilcoxCall; false marks a non-default export.
            super(InteropLibrary.class, Rf_dwilcoxCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver_) {
            assert receiver_ instanceof Rf_dwilcoxCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver_) {
            // A new, empty Cached per cached request; it specializes when first executed.
            assert receiver_ instanceof Rf_dwilcoxCall;
            return new Cached();
        }
    }

    private Rf_dwilcoxCallGen() {
    }

    static {
        // Executed at class load, so the export becomes known for Rf_dwilcoxCall.
        LibraryExport.register(Rf_dwilcoxCall.class, new InteropLibraryExports());
    }
}
