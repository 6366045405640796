/*
 * Supplies the InteropLibrary implementation for Rf_dgammaCall receivers and registers it with
 * LibraryExport when this class is initialized. The Cached variant keeps state for each call site.
 * On its first execute it takes the library lock and builds one ExecuteData holder: a
 * RandFunction3_1Node, a DGamma function, two class profiles, two branch profiles and an up-call
 * exception handler. It then sets a state bit and, on later calls, passes that same holder's
 * contents to Rf_dgammaCall.execute. The Uncached variant instead passes shared uncached instances
 * on every call, and both variants forward isExecutable unchanged to the receiver.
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
import com.oracle.truffle.r.runtime.nmath.distr.DGamma;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_dgammaCall.class)
final class Rf_dgammaCallGen {

    /**
     * Resolved once and used only in the accepts assertions, which check that an Rf_dgammaCall
     * receiver reports no dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // After this runs, InteropLibrary lookups for Rf_dgammaCall receivers are served by
        // InteropLibraryExports.
        LibraryExport.register(Rf_dgammaCall.class, new InteropLibraryExports());
    }

    /**
     * Never instantiated; the class only holds the static registration and the nested library
     * types.
     */
    private Rf_dgammaCallGen() {
    }

    @GeneratedBy(Rf_dgammaCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Binds InteropLibrary to the Rf_dgammaCall receiver class; false marks this as a
            // non-default export.
            super(InteropLibrary.class, Rf_dgammaCall.class, false);
        }

        /**
         * Each request builds a fresh Uncached, whose constructor resolves the language context
         * reference immediately.
         */
        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof Rf_dgammaCall;
            InteropLibrary lib = new Uncached();
            return lib;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            // The returned instance starts with stateBits 0 and an empty cache; it specializes on
            // its first execute.
            assert receiver instanceof Rf_dgammaCall;
            return new Cached();
        }

        @GeneratedBy(Rf_dgammaCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * 0 until executeAndSpecialize has filled executeCache; bit 0 is then set and nothing
             * in this class clears it. Volatile, so a thread that reads the bit also sees
             * executeCache, which is written before it.
             */
            @CompilerDirectives.CompilationFinal private volatile int stateBits;
            /**
             * Resolved lazily on the first specialization and reused by every later fast-path
             * call.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference;
            /**
             * Child node carrying all cached arguments for execute; null until the first
             * specialization.
             */
            @Node.Child private Cached.ExecuteData executeCache;

            Cached() {
            }

            @Override
            public boolean accepts(Object arg0) {
                assert !(arg0 instanceof Rf_dgammaCall) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(arg0) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Accepts any Rf_dgammaCall instance, since no receiver-specific guard is cached.
                return arg0 instanceof Rf_dgammaCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // Adds no logic of its own; the answer comes from the receiver.
                return ((Rf_dgammaCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object arg0values, Object... args) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0values) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_dgammaCall receiver_ = (Rf_dgammaCall) arg0values;
                // The fast path needs both the state bit and a non-null holder; if either is
                // missing, control falls to the slow path below.
                int state = stateBits;
                if (state != 0 /* is-active execute(Object, Object...) */) {
                    Cached.ExecuteData s0_ = executeCache;
                    if (s0_ != null /* is-active execute(Object, Object...) */) {
                        TruffleLanguage.ContextReference<RContext> arg2shared_ = truffleRLanguageContextReference;
                        TruffleLanguage.ContextReference<RContext> ctxRef = arg2shared_;
                        return receiver_.execute(args, ctxRef, s0_.node, s0_.function, s0_.upCallProfile, s0_.ctxProfile, s0_.controlFlowExBranch, s0_.errorExBranch, s0_.handleExceptionNode);
                    }
                }
                // The node's state is about to change, so compiled code that assumed the old state
                // is discarded before specializing.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(receiver_, args);
            }

            private Object executeAndSpecialize(Rf_dgammaCall receiver_, Object[] args) {
                // The lock serializes specialization among threads that share this library node.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                // Read again under the lock, because another thread may have set the bit between
                // the fast-path check and here.
                int state = stateBits;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef = null;
                    // insert adopts the holder as a child, so the nodes placed in it become part
                    // of this library node's tree.
                    Cached.ExecuteData s0_ = super.insert(new Cached.ExecuteData());
                    TruffleLanguage.ContextReference<RContext> arg2shared_ = this.truffleRLanguageContextReference;
                    // Only the first specialization performs the lookup; later ones reuse the
                    // stored reference.
                    if (arg2shared_ == null) {
                        arg2shared_ = this.truffleRLanguageContextReference = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef = arg2shared_;
                    s0_.node = s0_.insertAccessor((RandFunctionsNodes.RandFunction3_1Node.create()));
                    s0_.function = DGamma.create();
                    s0_.upCallProfile = ValueProfile.createClassProfile();
                    s0_.ctxProfile = ValueProfile.createClassProfile();
                    s0_.controlFlowExBranch = BranchProfile.create();
                    s0_.errorExBranch = BranchProfile.create();
                    // The handler is adopted only when it is a Node; a non-node handler is stored
                    // without being inserted.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode = receiver_.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode instanceof Node) {
                        s0_.insertAccessor(((Node) handleExceptionNode));
                    }
                    s0_.handleExceptionNode = handleExceptionNode;
                    // executeCache is published before the state bit, so a reader that sees bit 0
                    // set finds a complete holder.
                    this.executeCache = s0_;
                    this.stateBits = state = state | 0b1;
                    // Released before running the up-call so other threads are not blocked for its
                    // duration; clearing hasLock stops the finally block from unlocking a second
                    // time.
                    lock.unlock();
                    hasLock = false;
                    return receiver_.execute(args, ctxRef, s0_.node, s0_.function, s0_.upCallProfile, s0_.ctxProfile, s0_.controlFlowExBranch, s0_.errorExBranch, s0_.handleExceptionNode);
                } finally {
                    // Reached with the lock held only if something threw before the explicit
                    // unlock above.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // UNINITIALIZED until the first specialization, MONOMORPHIC afterwards, because
                // there is exactly one cached case.
                int s = stateBits;
                if (s == 0b0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(Rf_dgammaCall.class)
            private static final class ExecuteData extends Node {

                /**
                 * Adopted through insertAccessor so that it is a proper child of this holder.
                 */
                @Node.Child RandFunctionsNodes.RandFunction3_1Node node;
                @CompilerDirectives.CompilationFinal DGamma function;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // The holder adds no cost of its own; the enclosing Cached library reports the
                    // cost.
                    return NodeCost.NONE;
                }

                <T extends com.oracle.truffle.api.nodes.Node> T insertAccessor(final T node) {
                    // Makes the protected Node.insert usable from executeAndSpecialize, which
                    // lives outside this class.
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(Rf_dgammaCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Resolved once in the constructor and passed as ctxRef on every execute.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference;

            Uncached() {
                truffleRLanguageContextReference = lookupContextReference(TruffleRLanguage.class);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object arg0) {
                assert !(arg0 instanceof Rf_dgammaCall) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(arg0) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return arg0 instanceof Rf_dgammaCall;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so this instance is never inserted into a node tree and can serve
                // any caller.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reports MEGAMORPHIC because it handles every receiver without caching anything.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object arg0receiver_) {
                assert accepts(arg0receiver_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_dgammaCall receiver_ = (Rf_dgammaCall) arg0receiver_;
                return receiver_.isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object arg0receiver_, Object... args) {
                assert accepts(arg0receiver_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_dgammaCall receiver_ = (Rf_dgammaCall) arg0receiver_;
                // Every call obtains uncached node, function, profile and handler instances, so
                // nothing is specialized to a call site.
                return receiver_.execute(args, this.truffleRLanguageContextReference, RandFunctionsNodesFactory.RandFunction3_1NodeGen.getUncached(), DGamma.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiver_.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
