/*
 * Supplies the InteropLibrary implementations for Rf_phyperCall, registered in the static
 * initializer. The Cached variant specializes on its first execute: under the library lock it
 * builds an ExecuteData holder with the node, PHyper instance, profiles and exception handler. It
 * then sets the active state bit, and later calls reuse that holder without locking. The Uncached
 * variant passes shared uncached helpers on every call. Both variants forward isExecutable and
 * execute to Rf_phyperCall, together with the RContext reference.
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
import com.oracle.truffle.r.runtime.nmath.distr.PHyper;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_phyperCall.class)
final class Rf_phyperCallGen {

    private Rf_phyperCallGen() {
    }

    @GeneratedBy(Rf_phyperCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_phyperCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof Rf_phyperCall;
            // A fresh Uncached is returned per request; it holds only a context reference looked
            // up at construction.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_phyperCall;
            return new Cached();
        }

        @GeneratedBy(Rf_phyperCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 marks that execute_cache is installed. Volatile lets threads on the lock-free
             * fast path observe the write made under the lock.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            @Node.Child private Cached.ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // Accepts only Rf_phyperCall receivers; the assertion checks that such a receiver
                // does not use dynamic dispatch.
                assert !(receiver instanceof Rf_phyperCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_phyperCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((Rf_phyperCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_phyperCall arg0Value = (Rf_phyperCall) arg0Value_;
                int state = this.state_;
                // Fast path: when the active bit is set and the holder exists, the cached nodes
                // and profiles are passed straight to Rf_phyperCall.execute.
                if (state != 0) /* is-active */ {
                    Cached.ExecuteData s1_ = this.execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return arg0Value.execute(arg1Value, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Reaching here means no specialization yet, so compiled code is invalidated
                // before the slow path builds the cache.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            private Object executeAndSpecialize(Rf_phyperCall arg0Value, Object[] arg1Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                // The lock serializes specialization, so two threads arriving first do not both
                // install competing holders at the same time.
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // insert adopts the holder as a child, so the nodes it later adopts join this
                    // library's tree.
                    Cached.ExecuteData s1_ = super.insert(new Cached.ExecuteData());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                    // The context reference is looked up once and kept for all later calls.
                    if (truffleRLanguageContextReference__1 == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    s1_.node_ = s1_.insertAccessor((RandFunctionsNodes.RandFunction4_2Node.create()));
                    s1_.function_ = PHyper.create();
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = arg0Value.upCallsImpl.createHandleUpCallExceptionNode();
                    // The handler is adopted as a child only when it is a Node; otherwise it is
                    // stored as a plain value.
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor((Node) (handleExceptionNode___));
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode___;
                    // The holder is published before the state bit, and the fast path also checks
                    // it for null, so a reader never uses a half-built cache.
                    this.execute_cache = s1_;
                    state = state | 0b1 /* add-active */;
                    this.state_ = state;
                    // The lock is released before the upcall runs, so native evaluation never
                    // holds it. The finally block unlocks only if a step above threw first.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(arg1Value, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * There is a single specialization, so the node is UNINITIALIZED before the first
             * execute and MONOMORPHIC afterwards.
             */
            public NodeCost getCost() {
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(Rf_phyperCall.class)
            private static final class ExecuteData extends Node {

                /**
                 * node_ and handleExceptionNode_ are children so they are adopted into the tree;
                 * the remaining fields are compilation-final constants once set.
                 */
                @Node.Child RandFunctionsNodes.RandFunction4_2Node node_;
                @CompilerDirectives.CompilationFinal PHyper function_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                public NodeCost getCost() {
                    // NONE keeps this holder from adding to the reported cost of the library node.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }

            }
        }

        @GeneratedBy(Rf_phyperCall.class)
        private static final class Uncached extends InteropLibrary {

            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_phyperCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_phyperCall;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable: the instance is used outside any node tree.
                return false;
            }

            public NodeCost getCost() {
                // Reported as MEGAMORPHIC because it serves any accepted receiver without
                // specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_phyperCall) receiver).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object arg0Value_, Object... arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_phyperCall arg0Value = (Rf_phyperCall) arg0Value_;
                // Each call passes the uncached singletons of the node, PHyper, profiles and
                // handler. TruffleBoundary keeps this path out of compiled code.
                return arg0Value.execute(arg1Value, truffleRLanguageContextReference_, RandFunctionsNodesFactory.RandFunction4_2NodeGen.getUncached(), PHyper.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

        }
    }

    /**
     * Used only by the accepts assertions to check that receivers lack dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registers the export when this class is initialized, linking InteropLibrary messages on
        // Rf_phyperCall to the implementations above.
        LibraryExport.register(Rf_phyperCall.class, new InteropLibraryExports());
    }
}
