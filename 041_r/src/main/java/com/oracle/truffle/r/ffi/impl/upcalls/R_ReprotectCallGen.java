/*
 * Makes R_ReprotectCall executable through the InteropLibrary by registering an export when the
 * class loads and offering two library implementations. The cached one starts empty. On its first
 * execute it takes the library lock and builds one ExecuteData holding an unwrap node, a
 * ReprotectNode, two class profiles, two branch profiles and an exception handler. It then sets
 * bit 0 of cacheState and from then on hands those same objects to R_ReprotectCall.execute. The
 * uncached one looks up the context reference when it is created and passes the shared uncached
 * form of each helper on every call.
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
import com.oracle.truffle.r.ffi.impl.nodes.ReprotectNode;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(R_ReprotectCall.class)
final class R_ReprotectCallGen {

    /**
     * Resolved once and used only inside the accepts assertions, to check that a receiver of this
     * class does not also name a dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when this holder class is initialized, so the InteropLibrary can find the cached
        // and uncached implementations for R_ReprotectCall receivers.
        LibraryExport.register(R_ReprotectCall.class, new InteropLibraryExports());
    }

    private R_ReprotectCallGen() {
    }

    @GeneratedBy(R_ReprotectCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, R_ReprotectCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            // Each call builds a new Uncached instance; the receiver is only checked, never kept.
            assert receiverValue instanceof R_ReprotectCall;
            InteropLibrary reflectionLibrary = new Uncached();
            return reflectionLibrary;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof R_ReprotectCall;
            // The receiver is not stored; a new Cached library has cacheState 0 and specializes on
            // its first execute.
            return new Cached();
        }

        @GeneratedBy(R_ReprotectCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 set means executeCache holds a full set of helpers, and 0 means nothing is
             * built yet. Because the field is volatile, writing it publishes the executeCache
             * store made just before.
             */
            @CompilerDirectives.CompilationFinal private volatile int cacheState;
            /**
             * Filled under the lock during the first specialization and reused by every later
             * fast-path call.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Child node that groups all per-call helpers; it stays null until the first execute
             * specializes.
             */
            @Node.Child private ExecuteData executeCache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiverValue) {
                // With assertions on, this rejects a receiver of this class that also dispatches
                // dynamically; with assertions off, only the type test remains.
                assert !(receiverValue instanceof R_ReprotectCall) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof R_ReprotectCall;
            }

            @Override
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library must be adopted into a node tree before use, and this assertion
                // checks that.
                assert assertAdopted();
                R_ReprotectCall receiver_ = (R_ReprotectCall) receiverValue;
                return receiver_.isExecutable();
            }

            @Override
            public Object execute(Object receiverValue, Object... argsArray) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_ReprotectCall receiver_ = (R_ReprotectCall) receiverValue;
                ExecuteData execute1_cache__ = this.executeCache;
                TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__2;
                int state_0 = this.cacheState;
                while (true) {
                    // Both conditions must hold. executeCache was read before the state, so a
                    // concurrent first specialization can leave the local null while the bit is
                    // already set; the slow path is then taken.
                    if ((state_0 & 0b1) != 0 /* is-active execute(Object[], FFIUnwrapNode, ContextReference, ReprotectNode, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */ && execute1_cache__ != null) {
                        truffleRLanguageContextReference__2 = this.truffleRLanguageContextReference_;
                        return receiver_.execute(argsArray, execute1_cache__.xUnwrap, truffleRLanguageContextReference__2, execute1_cache__.node, execute1_cache__.upCallProfile, execute1_cache__.ctxProfile, execute1_cache__.controlFlowExBranch, execute1_cache__.errorExBranch, execute1_cache__.handleExceptionNode);
                    }
                    // The loop body runs at most once; the loop only gives the break a target.
                    break;
                }
                // Leaves compiled code and invalidates it before specializing, because the steps
                // below change compilation-final fields.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver_, argsArray);
            }

            @SuppressWarnings("static-method")
            private Object executeAndSpecialize(R_ReprotectCall receiverValue, Object[] argsArray) {
                // The lock serializes specialization between threads that share this library
                // instance.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_0 = this.cacheState;
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__2 = null;
                    {
                        // A fresh ExecuteData is built and adopted each time this runs, replacing
                        // any earlier one. Helpers are inserted as its children so that they join
                        // the node tree.
                        ExecuteData execute1_cache__ = (insert(new ExecuteData()));
                        execute1_cache__.xUnwrap = execute1_cache__.insertAccessor((FFIUnwrapNode.create()));
                        truffleRLanguageContextReference__2 = this.truffleRLanguageContextReference_;
                        // The context reference is looked up only once and is kept for later
                        // calls.
                        if (truffleRLanguageContextReference__2 == null) {
                            this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__2 = (lookupContextReference(TruffleRLanguage.class));
                        }
                        execute1_cache__.node = execute1_cache__.insertAccessor((ReprotectNode.create()));
                        execute1_cache__.upCallProfile = (ValueProfile.createClassProfile());
                        execute1_cache__.ctxProfile = (ValueProfile.createClassProfile());
                        execute1_cache__.controlFlowExBranch = (BranchProfile.create());
                        execute1_cache__.errorExBranch = (BranchProfile.create());
                        {
                            // The handler comes from the receiver's upCallsImpl. It is adopted
                            // only when it is a Node, but it is stored either way.
                            UpCallsRFFI.HandleUpCallExceptionNode handleUpCallExceptionNode = (receiverValue.upCallsImpl.createHandleUpCallExceptionNode());
                            if (handleUpCallExceptionNode instanceof Node) {
                                execute1_cache__.insertAccessor((Node)handleUpCallExceptionNode);
                            }
                            execute1_cache__.handleExceptionNode = handleUpCallExceptionNode;
                        }
                        // executeCache is stored before cacheState, so a thread that sees bit 0
                        // also finds the helpers. For example, state 0 becomes 0 | 1 = 1.
                        executeCache = execute1_cache__;
                        state_0 = state_0 | 0b1 /* add-active execute(Object[], FFIUnwrapNode, ContextReference, ReprotectNode, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */;
                        this.cacheState = state_0;
                        // The lock is released before the call runs, so the up-call body does not
                        // run under the library lock. Clearing hasLock keeps the finally block
                        // from unlocking a second time.
                        lock.unlock();
                        hasLock = false;
                        return receiverValue.execute(argsArray, execute1_cache__.xUnwrap, truffleRLanguageContextReference__2, execute1_cache__.node, execute1_cache__.upCallProfile, execute1_cache__.ctxProfile, execute1_cache__.controlFlowExBranch, execute1_cache__.errorExBranch, execute1_cache__.handleExceptionNode);
                    }
                } finally {
                    // The lock is still held here only when building the helpers threw.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state_0 = this.cacheState;
                // Returns UNINITIALIZED before the first specialization and MONOMORPHIC after it,
                // because only one specialization exists.
                if (state_0 == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(R_ReprotectCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child FFIUnwrapNode xUnwrap;
                @Node.Child ReprotectNode node;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected insert, so the outer library can adopt helpers as
                    // children of this holder.
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(R_ReprotectCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once, when this Uncached instance is created.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof R_ReprotectCall) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof R_ReprotectCall;
            }

            @Override
            public boolean isAdoptable() {
                // Uncached libraries are never adopted into a node tree.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as MEGAMORPHIC because it serves any receiver without specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                R_ReprotectCall receiver_ = (R_ReprotectCall) receiverValue;
                return receiver_.isExecutable();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object receiverValue, Object... argsArray) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                R_ReprotectCall receiver_ = (R_ReprotectCall) receiverValue;
                // Each call passes the shared uncached form of every helper, plus the uncached
                // handler from the receiver's upCallsImpl, so nothing is cached between calls.
                return receiver_.execute(argsArray, FFIUnwrapNodeGen.getUncached(), truffleRLanguageContextReference_, ReprotectNode.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiver_.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }

}
