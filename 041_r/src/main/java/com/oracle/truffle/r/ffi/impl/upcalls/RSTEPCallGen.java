/*
 * Registers the InteropLibrary export for RSTEPCall and supplies two library implementations that
 * call RSTEPCall.execute with its extra parameters filled in. The cached variant starts empty: the
 * first execute takes the lock, builds an ExecuteData node holding the unwrap node, profiles and
 * handle-exception node, stores it and sets bit 0 of stateBits. Later calls reuse that stored data
 * directly. The uncached variant instead passes shared uncached nodes and profiles on every call
 * and cannot be adopted into a node tree. Both variants accept only RSTEPCall receivers.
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

@GeneratedBy(RSTEPCall.class)
@SuppressWarnings("javadoc")
final class RSTEPCallGen {

    /**
     * Used only inside assertions, to check that an RSTEPCall receiver does not also use dynamic
     * dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when this class is loaded and registers the export, so InteropLibrary can find
        // cached and uncached implementations for RSTEPCall.
        LibraryExport.register(RSTEPCall.class, new InteropLibraryExports());
    }

    private RSTEPCallGen() {
    }

    @GeneratedBy(RSTEPCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, RSTEPCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver_) {
            assert receiver_ instanceof RSTEPCall;
            // Uncached holds no per-receiver state, so the receiver is only checked and a new
            // instance is returned.
            InteropLibrary uncached_ = new Uncached();
            return uncached_;
        }

        @Override
        protected InteropLibrary createCached(Object receiver_) {
            assert receiver_ instanceof RSTEPCall;
            // Each cached library starts uninitialized; it specializes on its first execute.
            return new Cached();
        }

        @GeneratedBy(RSTEPCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 set means executeCache has been filled; zero means the next call must
             * specialize. Because the field is volatile, a thread that reads the bit as set also
             * sees the cache written before it.
             */
            @CompilerDirectives.CompilationFinal private volatile int stateBits;
            /**
             * Looked up on the first specialization and kept for every later call.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference;
            /**
             * Holds every cached node and profile that execute needs; it stays null until the
             * first call.
             */
            @Child private ExecuteData executeCache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof RSTEPCall) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Acceptance is by class only, so one cached library serves every RSTEPCall
                // instance, and upCallsImpl is read from the receiver on each call.
                return receiver instanceof RSTEPCall;
            }

            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // Under assertions, checks that this library has been adopted into a node tree,
                // which the cached variant requires.
                assert assertAdopted();
                RSTEPCall receiverCasted_ = (RSTEPCall) receiver_;
                return receiverCasted_.isExecutable();
            }

            @Override
            public Object execute(Object receiver_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RSTEPCall receiverCasted_ = (RSTEPCall) receiver_;
                int state = stateBits;
                // Fast path: once bit 0 is set and the cache is present, the call goes straight
                // through with the stored nodes and profiles.
                if (state != 0) {
                    ExecuteData s0_ = executeCache;
                    if (s0_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = this.truffleRLanguageContextReference;
                        TruffleLanguage.ContextReference<RContext> ctxRef = truffleRLanguageContextReference_;
                        return receiverCasted_.execute(arguments, s0_.xUnwrap, ctxRef, s0_.upCallProfile, s0_.ctxProfile, s0_.controlFlowExBranch, s0_.errorExBranch, s0_.handleExceptionNode);
                    }
                }
                // Otherwise compiled code built for the uninitialized state is invalidated, and
                // specialization runs in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiverCasted_, arguments);
            }

            private Object executeAndSpecialize(RSTEPCall receiverCasted_, Object[] arguments) {
                // The lock serializes specialization, so concurrent first calls do not insert
                // cache nodes at the same time.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = stateBits;
                    ExecuteData s0_ = null;
                    TruffleLanguage.ContextReference<RContext> ctxRef = null;
                    // insert adopts the new holder as a child of this library, so the nodes placed
                    // under it get a parent.
                    s0_ = super.insert(new ExecuteData());
                    s0_.xUnwrap = s0_.insertAccessor(FFIUnwrapNode.create());
                    ctxRef = this.truffleRLanguageContextReference;
                    // The context reference is looked up only if no earlier specialization stored
                    // one.
                    if (ctxRef == null) {
                        this.truffleRLanguageContextReference = ctxRef = lookupContextReference(TruffleRLanguage.class);
                    }
                    {
                        s0_.upCallProfile = ValueProfile.createClassProfile();
                        s0_.ctxProfile = ValueProfile.createClassProfile();
                        s0_.controlFlowExBranch = BranchProfile.create();
                        s0_.errorExBranch = BranchProfile.create();
                        // The exception node comes from the current receiver's upCallsImpl. It is
                        // adopted under ExecuteData only if it is a Truffle Node, because the
                        // interface type alone does not guarantee that.
                        UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode = receiverCasted_.upCallsImpl.createHandleUpCallExceptionNode();
                        if (handleExceptionNode instanceof Node) {
                            s0_.insertAccessor((Node) handleExceptionNode);
                        }
                        s0_.handleExceptionNode = handleExceptionNode;
                        // executeCache is written before stateBits, so a reader that sees bit 0
                        // through the volatile field also sees the filled cache.
                        executeCache = s0_;
                        state = state | 0b1;
                        stateBits = state;
                        // The lock is released before the upcall runs, and clearing hasLock stops
                        // the finally block from unlocking twice; if building the cache throws,
                        // finally still releases the lock.
                        lock.unlock();
                        hasLock = false;
                    }
                    return receiverCasted_.execute(arguments, s0_.xUnwrap, ctxRef, s0_.upCallProfile, s0_.ctxProfile, s0_.controlFlowExBranch, s0_.errorExBranch, s0_.handleExceptionNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * There is only one cached case, so the cost is UNINITIALIZED before specialization
             * and MONOMORPHIC after it.
             */
            public NodeCost getCost() {
                int state = stateBits;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(RSTEPCall.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapNode xUnwrap;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode;

                ExecuteData() {
                }

                /**
                 * The holder only groups children, so it reports no cost of its own.
                 */
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Node.insert is protected, so the library code calls this accessor to adopt
                    // children under the holder rather than under itself.
                    return ((T) (super.insert(node)));
                }
            }
        }

        @GeneratedBy(RSTEPCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once, when the Uncached instance is created.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof RSTEPCall) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof RSTEPCall;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so one instance can be used from any call site without being
                // inserted into a tree.
                return false;
            }

            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RSTEPCall receiverCasted_ = (RSTEPCall) receiver_;
                return receiverCasted_.isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver_, Object... arguments) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RSTEPCall receiverCasted_ = (RSTEPCall) receiver_;
                // Each call receives the shared uncached unwrap node, profiles and exception node,
                // so nothing specializes. The TruffleBoundary keeps this path out of the caller's
                // compiled code.
                return receiverCasted_.execute(arguments, FFIUnwrapNodeGen.getUncached(), truffleRLanguageContextReference, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiverCasted_.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
