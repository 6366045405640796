/*
 * Exposes Rf_ncolsCall objects to Truffle interop as executable values by registering an
 * InteropLibrary export with two implementations. Cached serves one call site: its first execute
 * takes a lock, builds one ExecuteData holding the unwrap node, class profiles, branch profiles
 * and exception handler node, then sets bit 0b1 in state_ and reuses those objects for every later
 * call to Rf_ncolsCall.execute. Uncached serves callers that cannot adopt nodes and passes shared
 * uncached helpers instead. Both paths cast the receiver and delegate, so the upcall logic itself
 * stays in Rf_ncolsCall.execute.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.TruffleLanguage.ContextReference;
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
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_ncolsCall.class)
final class Rf_ncolsCallGen {

    /**
     * Resolved once for the class; accepts uses its uncached instance only inside assertions, to
     * check that a receiver has no dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when the class loads, so the library lookup for an Rf_ncolsCall receiver finds the
        // Cached and Uncached implementations below.
        LibraryExport.register(Rf_ncolsCall.class, new InteropLibraryExports());
    }

    private Rf_ncolsCallGen() {
    }

    @GeneratedBy(Rf_ncolsCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_ncolsCall.class, false);
        }

        /**
         * The receiver is checked only by assertion and is not stored, so one instance can serve
         * any Rf_ncolsCall.
         */
        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            assert receiverValue instanceof Rf_ncolsCall;
            InteropLibrary lib = new Uncached();
            return lib;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof Rf_ncolsCall;
            return new Cached();
        }

        /**
         * Library for a single call site. state_ is 0 until the first execute, then 0b1, and from
         * then on the fields below are reused rather than rebuilt.
         */
        @GeneratedBy(Rf_ncolsCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Volatile, so a thread that reads a nonzero value also sees execute_cache and the
             * context reference, which were written before it under the lock.
             */
            @CompilationFinal private volatile int state_;
            @CompilationFinal private ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Null until specialization; execute still null-checks it before taking the fast path.
             */
            @Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiverValue) {
                // A receiver that reported a dynamic dispatch target would contradict this static
                // export. Outside assertions, acceptance is a plain instanceof test, which also
                // rejects null.
                assert !(receiverValue instanceof Rf_ncolsCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof Rf_ncolsCall;
            }

            @Override
            public boolean isExecutable(Object arg0Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_ncolsCall arg0 = (Rf_ncolsCall) arg0Value;
                return arg0.isExecutable();
            }

            @Override
            public Object execute(Object arg0Value, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_ncolsCall arg0 = (Rf_ncolsCall) arg0Value;
                // Fast path: the same profiles and nodes are handed to every call, so compiled
                // code sees stable profile objects.
                int state = state_;
                if (state != 0) {
                    ExecuteData s1 = execute_cache;
                    if (s1 != null) {
                        ContextReference<RContext> ctxRef = truffleRLanguageContextReference_;
                        return arg0.execute(arg1Value, s1.xUnwrap_, ctxRef, s1.upCallProfile_, s1.ctxProfile_, s1.controlFlowExBranch_, s1.errorExBranch_, s1.handleExceptionNode_);
                    }
                }
                // Reaching this point means the code ran an uninitialized path, so any compiled
                // code is invalidated before specializing.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0, arg1Value);
            }

            /**
             * Builds the single specialization under the library lock. Child nodes are inserted
             * and the cache is stored before the state bit is set. The lock is released before the
             * upcall itself, so a long or reentrant upcall does not hold it.
             */
            private Object executeAndSpecialize(Rf_ncolsCall arg0, Object[] arg1Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    ContextReference<RContext> ctxRef = null;
                    // insert adopts ExecuteData under this library, and insertAccessor adopts the
                    // unwrap node under ExecuteData, so both have parents before they execute.
                    ExecuteData s1 = super.insert(new ExecuteData());
                    s1.xUnwrap_ = s1.insertAccessor((FFIUnwrapNode.create()));
                    ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    // The context reference is looked up only once per library instance; later
                    // passes reuse the stored value.
                    if (truffleRLanguageContextReference__ == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef = truffleRLanguageContextReference__;
                    s1.upCallProfile_ = ValueProfile.createClassProfile();
                    s1.ctxProfile_ = ValueProfile.createClassProfile();
                    s1.controlFlowExBranch_ = BranchProfile.create();
                    s1.errorExBranch_ = BranchProfile.create();
                    // The handler comes from the receiver's upcall implementation. It is adopted
                    // only when it is a Node, because a handler that is not a node has no parent
                    // to set.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = arg0.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode__ instanceof Node) {
                        s1.insertAccessor((Node) handleExceptionNode__);
                    }
                    s1.handleExceptionNode_ = handleExceptionNode__;
                    // Publishing the cache before the state bit means that a fast path seeing 0b1
                    // finds a non-null execute_cache.
                    this.execute_cache = s1;
                    state = state | 0b1;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return arg0.execute(arg1Value, s1.xUnwrap_, ctxRef, s1.upCallProfile_, s1.ctxProfile_, s1.controlFlowExBranch_, s1.errorExBranch_, s1.handleExceptionNode_);
                } finally {
                    // Unlocks only when an exception escaped before the explicit unlock above, so
                    // the lock is never released twice.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * UNINITIALIZED before the first execute and MONOMORPHIC afterwards, since there is
             * exactly one specialization.
             */
            @Override
            public NodeCost getCost() {
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            /**
             * Holds the per-site state. The Child fields join the node tree, and the profiles are
             * CompilationFinal, so compiled code treats them as constants.
             */
            @GeneratedBy(Rf_ncolsCall.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapNode xUnwrap_;
                @CompilationFinal ValueProfile upCallProfile_;
                @CompilationFinal ValueProfile ctxProfile_;
                @CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends com.oracle.truffle.api.nodes.Node> T insertAccessor(T node) {
                    // Exposes the protected Node.insert so the enclosing library can adopt nodes
                    // under this holder.
                    return super.insert(node);
                }
            }
        }

        /**
         * Used where nodes cannot be cached. Each call crosses a TruffleBoundary and uses uncached
         * helpers, so no per-site profiling state is kept.
         */
        @GeneratedBy(Rf_ncolsCall.class)
        private static final class Uncached extends InteropLibrary {

            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof Rf_ncolsCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof Rf_ncolsCall;
            }

            /**
             * Declares that this instance cannot be inserted into a node tree, which is why it
             * never calls insert.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                // One instance serves every receiver without specializing, hence MEGAMORPHIC.
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public boolean isExecutable(Object arg0Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                Rf_ncolsCall arg0 = (Rf_ncolsCall) arg0Value;
                return arg0.isExecutable();
            }

            @TruffleBoundary
            @Override
            public Object execute(Object arg0Value, Object... arg1Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                Rf_ncolsCall arg0 = (Rf_ncolsCall) arg0Value;
                // Supplies the uncached unwrap node, the shared uncached profiles and the
                // implementation's uncached exception handler in place of the per-site objects
                // that Cached builds.
                return arg0.execute(arg1Value, FFIUnwrapNodeGen.getUncached(), truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(),
                                BranchProfile.getUncached(), BranchProfile.getUncached(), arg0.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
