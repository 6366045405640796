/*
 * Registers the InteropLibrary export for R_set_altrep_Inspect_methodCall and supplies two
 * implementations that both end in its execute method. Cached builds its profiles and nodes on the
 * first call, under the library lock, stores them in one adopted child, and reuses them
 * afterwards. Uncached passes uncached singletons on every call and keeps out of compiled code.
 * Cached's state_ bit 0 says the cache is filled; until then execute deoptimizes and goes through
 * executeAndSpecialize. Both accept only instances of R_set_altrep_Inspect_methodCall.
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
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(R_set_altrep_Inspect_methodCall.class)
// Checkstyle: stop
@SuppressWarnings("unused")
// Checkstyle: resume
final class R_set_altrep_Inspect_methodCallGen {

    private R_set_altrep_Inspect_methodCallGen() {
    }

    /**
     * Used only inside the accepts assertions, to check that an accepted receiver does not declare
     * dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when this class loads and links the receiver class to its export.
        LibraryExport.register(R_set_altrep_Inspect_methodCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(R_set_altrep_Inspect_methodCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, R_set_altrep_Inspect_methodCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof R_set_altrep_Inspect_methodCall;
            // Uncached keeps no per-receiver state beyond a context reference, so the receiver is
            // used only in the assert.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof R_set_altrep_Inspect_methodCall;
            return new Cached();
        }

        @GeneratedBy(R_set_altrep_Inspect_methodCall.class)
        private static final class Cached extends InteropLibrary {

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // Receivers of this class must not dispatch dynamically; if one did, this export
                // would be the wrong one.
                assert !(receiver instanceof R_set_altrep_Inspect_methodCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(
                                receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof R_set_altrep_Inspect_methodCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // Delegates straight to the receiver, which always answers true.
                return ((R_set_altrep_Inspect_methodCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_set_altrep_Inspect_methodCall methodCall = (R_set_altrep_Inspect_methodCall) receiver;
                // The state is read once into a local, so the bit test and cache read below see a
                // single snapshot.
                int state = state_;
                if ((state & 0b1) != 0 /* is-active execute(Object, Object[], FFIUnwrapNode, ContextReference<RContext>, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */) {
                    ExecuteData cache = execute_cache;
                    // Both the state bit and a non-null cache are required; failing either falls
                    // through to specialization.
                    if (cache != null) {
                        TruffleLanguage.ContextReference<RContext> contextRef = truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef = contextRef;
                        return methodCall.execute(arguments, cache.classDescriptorUnwrap_, ctxRef, cache.upCallProfile_, cache.ctxProfile_, cache.controlFlowExBranch_, cache.errorExBranch_, cache.handleExceptionNode_);
                    }
                }
                // Specializing writes CompilationFinal fields, so compiled code that assumed the
                // old values is invalidated first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(methodCall, arguments);
            }

            /**
             * 0 before the first execute and 1 after it; getCost maps these to UNINITIALIZED and
             * MONOMORPHIC.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Looked up once, on first specialization, then reused by every later fast-path call.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            private Object executeAndSpecialize(R_set_altrep_Inspect_methodCall methodCall, Object[] arguments) {
                // The lock serializes specialization; hasLock records whether the finally block
                // still has to release it.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef = null;
                    // insert adopts ExecuteData as a child of this library node so its own
                    // children get a parent.
                    ExecuteData s0_ = super.insert(new ExecuteData());
                    s0_.classDescriptorUnwrap_ = (FFIUnwrapNode) s0_.insertAccessor(FFIUnwrapNode.create());
                    TruffleLanguage.ContextReference<RContext> contextRef = truffleRLanguageContextReference_;
                    if (contextRef == null) {
                        truffleRLanguageContextReference_ = contextRef = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef = contextRef;
                    s0_.upCallProfile_ = ValueProfile.createClassProfile();
                    s0_.ctxProfile_ = ValueProfile.createClassProfile();
                    s0_.controlFlowExBranch_ = BranchProfile.create();
                    s0_.errorExBranch_ = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode = methodCall.upCallsImpl.createHandleUpCallExceptionNode();
                    // The exception node's type is an interface, so it is adopted only when it
                    // actually is a Node.
                    if (handleExceptionNode instanceof Node) {
                        s0_.insertAccessor((Node) handleExceptionNode);
                    }
                    s0_.handleExceptionNode_ = handleExceptionNode;
                    // The cache is published before the state bit is set, so a reader that sees
                    // bit 0 also finds a filled cache.
                    execute_cache = s0_;
                    state_ = state = state | 0b1 /* add-active execute(Object, Object[], FFIUnwrapNode, ContextReference<RContext>, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */;
                    // The lock is dropped before the upcall runs, so the upcall itself never holds
                    // it; clearing hasLock stops the finally block from unlocking twice.
                    lock.unlock();
                    hasLock = false;
                    return methodCall.execute(arguments, s0_.classDescriptorUnwrap_, ctxRef, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Groups every cached argument of execute into one child node, so the fast path reads
             * a single field.
             */
            @GeneratedBy(R_set_altrep_Inspect_methodCall.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapNode classDescriptorUnwrap_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // Reports no cost of its own, so the enclosing library's cost is what counts.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }

            }

            @Override
            public NodeCost getCost() {
                // Only bit 0 is ever set, so any non-zero state means the single specialization is
                // active.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @Child private ExecuteData execute_cache;
        }

        @GeneratedBy(R_set_altrep_Inspect_methodCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Resolved once when the uncached instance is created and reused for every call.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_set_altrep_Inspect_methodCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(
                                receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof R_set_altrep_Inspect_methodCall;
            }

            @Override
            public boolean isAdoptable() {
                // The uncached library is shared and must never be adopted into an AST.
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((R_set_altrep_Inspect_methodCall) receiver).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver, Object... arguments) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                R_set_altrep_Inspect_methodCall methodCall = (R_set_altrep_Inspect_methodCall) receiver;
                // Each cached parameter of execute gets its uncached counterpart, and the
                // exception node comes from the receiver's uncached factory.
                return methodCall.execute(arguments, FFIUnwrapNodeGen.getUncached(), truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(),
                                BranchProfile.getUncached(), methodCall.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

        }
    }
}
