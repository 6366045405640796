/*
 * Makes IS_S4_OBJECTCall objects callable through InteropLibrary by supplying a cached and an
 * uncached implementation of the isExecutable and execute messages. Both forward to
 * IS_S4_OBJECTCall.execute, passing in an unwrap node, the R context reference, two class
 * profiles, two branch profiles and an exception-handling node. The cached version starts empty.
 * On its first execute it builds these helpers once under the library lock, stores them, and sets
 * a state bit, so later calls take a fast path. The uncached version passes the shared uncached
 * helpers on every call.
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

@GeneratedBy(IS_S4_OBJECTCall.class)
final class IS_S4_OBJECTCallGen {

    /**
     * Used only inside the accepts assertions, to check that an IS_S4_OBJECTCall receiver does not
     * also declare a dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private IS_S4_OBJECTCallGen() {
    }

    static {
        // Runs when this class is initialized, so InteropLibrary lookups for IS_S4_OBJECTCall
        // receivers resolve to the implementations below.
        LibraryExport.register(IS_S4_OBJECTCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(IS_S4_OBJECTCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, IS_S4_OBJECTCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof IS_S4_OBJECTCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof IS_S4_OBJECTCall;
            return new Cached();
        }

        @GeneratedBy(IS_S4_OBJECTCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Stays null until the first execute builds the helper nodes. After that it is
             * assigned only inside executeAndSpecialize, under the lock.
             */
            private @Child ExecuteData executeCache;

            /**
             * Nodes and profiles cached for the execute message.
             */
            @GeneratedBy(IS_S4_OBJECTCall.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapNode xUnwrap;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode;

                /**
                 * Reports NONE so this grouping node does not add its own cost to the enclosing
                 * library node.
                 */
                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }

            }

            /**
             * Bit 0 is set once executeCache has been filled; 0 means uninitialized. It is
             * volatile so the unlocked fast path in execute sees the value published by
             * executeAndSpecialize.
             */
            @CompilerDirectives.CompilationFinal private volatile int stateBits;

            /**
             * Looked up lazily on the first specialization and kept, so later specializations
             * reuse the same reference.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof IS_S4_OBJECTCall) ||
                 ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiver) ==
                  null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof IS_S4_OBJECTCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                IS_S4_OBJECTCall receiverCasted = (IS_S4_OBJECTCall) receiver;
                return receiverCasted.isExecutable();
            }

            @Override
            public Object execute(Object receiver, Object... arguments)
                            throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                IS_S4_OBJECTCall receiverCasted = (IS_S4_OBJECTCall) receiver;
                int state = stateBits;
                // The fast path needs both the state bit and a non-null cache; if either is
                // missing, control falls through to specialization.
                if (state != 0) {
                    ExecuteData executeCache = this.executeCache;
                    if (executeCache != null) {
                        TruffleLanguage.ContextReference<RContext> contextReference = this.truffleRLanguageContextReference;
                        TruffleLanguage.ContextReference<RContext> ctxRef = contextReference;
                        return receiverCasted.execute(arguments, executeCache.xUnwrap, ctxRef, executeCache.upCallProfile, executeCache.ctxProfile, executeCache.controlFlowExBranch, executeCache.errorExBranch, executeCache.handleExceptionNode);
                    }
                }
                // Leaving compiled code and invalidating it here means that code which ran before
                // specialization is recompiled to use the new cache.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiverCasted, arguments);
            }

            /**
             * Each call builds a fresh ExecuteData, replaces executeCache with it and sets bit 0,
             * then performs the call with the new helpers.
             */
            private Object executeAndSpecialize(IS_S4_OBJECTCall receiverCasted, Object[] arguments) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    ExecuteData s0_;
                    int state = stateBits;
                    TruffleLanguage.ContextReference<RContext> contextReference;
                    contextReference = this.truffleRLanguageContextReference;
                    // Reuses the context reference from an earlier specialization if there is one;
                    // otherwise looks it up for TruffleRLanguage and stores it.
                    if (contextReference == null) {
                        this.truffleRLanguageContextReference = contextReference = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    s0_ = super.insert(new ExecuteData());
                    s0_.xUnwrap = s0_.insertAccessor((FFIUnwrapNode.create()));
                    s0_.upCallProfile = (ValueProfile.createClassProfile());
                    s0_.ctxProfile = (ValueProfile.createClassProfile());
                    s0_.controlFlowExBranch = (BranchProfile.create());
                    s0_.errorExBranch = (BranchProfile.create());
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode = receiverCasted.upCallsImpl.createHandleUpCallExceptionNode();
                    // The handler is typed by an interface, so it is adopted into the tree only
                    // when the returned object really is a Node.
                    if (handleExceptionNode instanceof Node) {
                        s0_.insertAccessor(((Node) handleExceptionNode));
                    }
                    s0_.handleExceptionNode = (handleExceptionNode);

                    // executeCache is written before stateBits, so a reader that sees the bit set
                    // finds the cache already stored.
                    this.executeCache = s0_;
                    state = state | 0b1 /* 0000-BitSet:executeCache */;
                    stateBits = state;
                    // The lock is released before the upcall runs, so the call does not hold it.
                    // Clearing hasLock stops the finally block from unlocking a second time. If
                    // building the helpers throws, the finally block still releases the lock.
                    lock.unlock();
                    hasLock = false;
                    return receiverCasted.execute(arguments, s0_.xUnwrap, contextReference, s0_.upCallProfile, s0_.ctxProfile, s0_.controlFlowExBranch, s0_.errorExBranch,
                                    s0_.handleExceptionNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Cost follows the state: 0 gives UNINITIALIZED. Any set bit, which here can only
                // be bit 0, gives MONOMORPHIC.
                int state = stateBits;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

        }

        @GeneratedBy(IS_S4_OBJECTCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once, when the uncached library is constructed, and reused on every call.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference;

            Uncached() {
                this.truffleRLanguageContextReference = lookupContextReference(TruffleRLanguage.class);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof IS_S4_OBJECTCall) ||
                 ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiver) ==
                  null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof IS_S4_OBJECTCall;
            }

            /**
             * Returning false keeps this instance out of any node tree, which is also why its
             * messages skip the assertAdopted check.
             */
            @Override
            public boolean isAdoptable() {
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
                IS_S4_OBJECTCall receiverCasted = (IS_S4_OBJECTCall) receiver;
                return receiverCasted.isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver, Object... arguments) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                IS_S4_OBJECTCall receiverCasted = (IS_S4_OBJECTCall) receiver;
                return receiverCasted.execute(arguments, FFIUnwrapNodeGen.getUncached(), this.truffleRLanguageContextReference, (ValueProfile.getUncached()),
                                (ValueProfile.getUncached()), (BranchProfile.getUncached()), (BranchProfile.getUncached()), receiverCasted.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

        }

    }

}
