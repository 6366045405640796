/*
 * Registers an InteropLibrary export for SET_CLOENVCall and supplies two library versions that
 * both end in SET_CLOENVCall.execute with the same ten helper arguments. The cached version starts
 * with stateBits at 0. Its first execute goes through executeAndSpecialize under the node lock,
 * which builds an ExecuteData holder for the unwrap nodes, the environment-setting node, the
 * profiles and the exception node, then sets bit 0b1. Later calls find the bit and the holder and
 * call straight through without locking. The uncached version keeps no state and passes uncached
 * node and profile instances on every call.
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
import com.oracle.truffle.r.ffi.impl.nodes.MiscNodes;
import com.oracle.truffle.r.ffi.impl.nodes.MiscNodesFactory;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(SET_CLOENVCall.class)
final class SET_CLOENVCallGen {

    /**
     * Used only inside the accepts assertions, to check that a SET_CLOENVCall receiver does not
     * also declare dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when the class is loaded, so InteropLibrary lookups for SET_CLOENVCall find these
        // implementations.
        LibraryExport.register(SET_CLOENVCall.class, new InteropLibraryExports());

    }

    /**
     * Holds only static registration, so it is never instantiated.
     */
    private SET_CLOENVCallGen() {
    }

    @GeneratedBy(SET_CLOENVCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, SET_CLOENVCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object delegate) {
            assert delegate instanceof SET_CLOENVCall;
            // The delegate is checked only by the assertion. Every call returns a fresh, stateless
            // Uncached.
            InteropLibrary resolved = new Uncached();
            return resolved;
        }

        @Override
        protected InteropLibrary createCached(Object delegate) {
            assert delegate instanceof SET_CLOENVCall;
            // Each cached library instance gets its own state bits and cache, so specialisation at
            // one call site does not affect another.
            return new Cached();
        }

        @GeneratedBy(SET_CLOENVCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * 0 means nothing is built yet, and bit 0b1 means executeCache is filled. Volatile
             * lets the unlocked fast-path read see a write made under the lock by another thread.
             */
            @CompilationFinal private volatile int stateBits;
            /**
             * Looked up at most once, on the first specialisation, and then reused.
             */
            @CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Child holder for every cached node and profile passed to execute. It stays null
             * until the first specialisation.
             */
            @Child private ExecuteData executeCache;


            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof SET_CLOENVCall) || ((DynamicDispatchLibrary)DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Accepts a receiver by its type alone, so any SET_CLOENVCall instance can share
                // one cached library.
                return receiver instanceof SET_CLOENVCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The cached library keeps child nodes, so it must already be adopted into a tree
                // before it is used.
                assert assertAdopted();
                return ((SET_CLOENVCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                com.oracle.truffle.r.ffi.impl.upcalls.SET_CLOENVCall $receiver = (com.oracle.truffle.r.ffi.impl.upcalls.SET_CLOENVCall) receiver;
                // Reads the volatile state once into a local, so the bit test and the cache read
                // below rely on a single read.
                int $stateBits = stateBits;
                if ($stateBits != 0) {
                    ExecuteData s0_ = executeCache;
                    // If either the bit or the cache is missing, control falls through to
                    // specialisation instead.
                    if (s0_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef = truffleRLanguageContextReference__;
                        return $receiver.execute(arguments, s0_.xUnwrap_, s0_.yUnwrap_, ctxRef, s0_.node_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                    }
                }
                // Building the cache changes the node tree, so any compiled code for this site is
                // invalidated first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver, arguments);
            }

            private Object executeAndSpecialize(Object receiver, Object[] arguments) {
                com.oracle.truffle.r.ffi.impl.upcalls.SET_CLOENVCall $receiver = (com.oracle.truffle.r.ffi.impl.upcalls.SET_CLOENVCall) receiver;
                // The lock keeps threads from building the cache at the same time. Each entry
                // still builds a fresh ExecuteData and replaces any previous one.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = stateBits;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef = null;
                    // insert adopts the holder as a child of this library, so the nodes inserted
                    // into it get a parent.
                    ExecuteData s0_ = super.insert(new ExecuteData());
                    s0_.xUnwrap_ = s0_.insertAccessor((FFIUnwrapNode.create()));
                    s0_.yUnwrap_ = s0_.insertAccessor((FFIUnwrapNode.create()));
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = truffleRLanguageContextReference_;
                    if (truffleRLanguageContextReference__1 == null) {
                        // The context reference is looked up only when no earlier specialisation
                        // has stored one.
                        truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef = truffleRLanguageContextReference__1;
                    s0_.node_ = s0_.insertAccessor((MiscNodes.SetFunctionEnvironment.create()));
                    s0_.upCallProfile_ = ValueProfile.createClassProfile();
                    s0_.ctxProfile_ = ValueProfile.createClassProfile();
                    s0_.controlFlowExBranch_ = BranchProfile.create();
                    s0_.errorExBranch_ = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode handleNode__ = ((com.oracle.truffle.r.ffi.impl.upcalls.SET_CLOENVCall) $receiver).upCallsImpl.createHandleUpCallExceptionNode();
                    // The handle node is adopted only if it is a Node. It is stored in the holder
                    // either way.
                    if (handleNode__ instanceof Node) {
                        s0_.insertAccessor((Node)handleNode__);
                    }
                    s0_.handleExceptionNode_ = handleNode__;
                    // The cache is assigned before the state bit is published, so a fast-path
                    // reader that sees 0b1 also finds executeCache.
                    executeCache = s0_;
                    state = state | 0b1 /* add-active-specialization-id */;
                    stateBits = state;
                    // The lock is released before the up-call runs, so the R work done by execute
                    // does not hold the node lock. hasLock is cleared so the finally block does
                    // not unlock a second time.
                    lock.unlock();
                    hasLock = false;
                    return $receiver.execute(arguments, s0_.xUnwrap_, s0_.yUnwrap_, ctxRef, s0_.node_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                } finally {
                    // Unlocks only when an exception left the try block before the explicit
                    // unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Reports UNINITIALIZED until the first specialisation sets the bit, and
                // MONOMORPHIC after that, because there is only one specialisation.
                int $stateBits = stateBits;
                if ($stateBits == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(SET_CLOENVCall.class)
            private static final class ExecuteData extends Node {

                @Child private FFIUnwrapNode xUnwrap_;
                @Child private FFIUnwrapNode yUnwrap_;
                @Child private MiscNodes.SetFunctionEnvironment node_;
                @CompilationFinal private ValueProfile upCallProfile_;
                @CompilationFinal private ValueProfile ctxProfile_;
                @CompilationFinal private BranchProfile controlFlowExBranch_;
                @CompilationFinal private BranchProfile errorExBranch_;
                @Child private UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;


                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }

            }
        }

        @GeneratedBy(SET_CLOENVCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once when the uncached instance is built and reused on every call.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            /**
             * Kept out of compiled code, because the uncached path is not meant to be partially
             * evaluated.
             */
            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof SET_CLOENVCall) || ((DynamicDispatchLibrary)DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof SET_CLOENVCall;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as megamorphic because it handles any accepted receiver without
                // specialising.
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((SET_CLOENVCall) receiver).isExecutable();
            }

            @TruffleBoundary
            @Override
            public Object execute(Object receiver, Object... arguments) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                com.oracle.truffle.r.ffi.impl.upcalls.SET_CLOENVCall $receiver = (com.oracle.truffle.r.ffi.impl.upcalls.SET_CLOENVCall) receiver;
                TruffleLanguage.ContextReference<RContext> ctxRef = truffleRLanguageContextReference_;
                // Every node and profile is an uncached instance that is fetched on each call, so
                // nothing is recorded between calls. The exception node comes from the receiver's
                // up-call implementation.
                return $receiver.execute(arguments, FFIUnwrapNodeGen.getUncached(), FFIUnwrapNodeGen.getUncached(), ctxRef, MiscNodesFactory.SetFunctionEnvironmentNodeGen.getUncached(), com.oracle.truffle.api.profiles.ValueProfile.getUncached(), com.oracle.truffle.api.profiles.ValueProfile.getUncached(), com.oracle.truffle.api.profiles.BranchProfile.getUncached(), com.oracle.truffle.api.profiles.BranchProfile.getUncached(), $receiver.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

        }
    }
}
