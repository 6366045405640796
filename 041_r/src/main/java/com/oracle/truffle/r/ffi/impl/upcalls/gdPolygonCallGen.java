/*
 * Implements the InteropLibrary export for gdPolygonCall, registered from a static initializer.
 * createCached returns a Cached library node and createUncached returns an Uncached one, and each
 * accepts only gdPolygonCall receivers. The Cached node builds all of execute's helper nodes and
 * profiles under the library lock on its first execute. It keeps them in an ExecuteData child and
 * sets bit 0 of state_, and later calls read them straight from that child. The Uncached variant
 * passes shared uncached helpers on every call and refuses adoption into a node tree.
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
import com.oracle.truffle.r.runtime.ffi.FFINativeDoubleArrayUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFINativeDoubleArrayUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(gdPolygonCall.class)
@SuppressWarnings("javadoc")
final class gdPolygonCallGen {

    /**
     * Resolved once; used only in the accepts assertions to check that the receiver has no dynamic
     * dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs at class initialization and binds gdPolygonCall to the exports below.
        LibraryExport.register(gdPolygonCall.class, new InteropLibraryExports());
    }

    /**
     * Holder for static members only; never instantiated.
     */
    private gdPolygonCallGen() {
    }

    @GeneratedBy(gdPolygonCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, gdPolygonCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            assert receiverValue instanceof gdPolygonCall;
            // A new Uncached is built per request; it captures the context reference when
            // constructed.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof gdPolygonCall;
            // A fresh cached node starts with state_ 0 and no ExecuteData, so its first execute
            // specializes.
            return new Cached();
        }

        @GeneratedBy(gdPolygonCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * 0 means not yet specialized and bit 0 means ExecuteData is installed. It is volatile
             * for reads from other threads and compilation-final, so compiled code folds it, and a
             * change must invalidate that code.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Looked up lazily on the first specialization and then reused.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            /**
             * Child field, so the helper nodes inserted into ExecuteData are adopted beneath this
             * library node.
             */
            @Node.Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof gdPolygonCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof gdPolygonCall;
            }

            @Override
            @SuppressWarnings("static-method")
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library must be adopted into a node tree before use; checked only with
                // assertions enabled.
                assert (boolean) assertAdopted();
                gdPolygonCall receiver = (gdPolygonCall) receiver_;
                return receiver.isExecutable();
            }

            @Override
            public Object execute(Object receiver_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert (boolean) assertAdopted();
                gdPolygonCall receiver = (gdPolygonCall) receiver_;
                // Read once into a local so the check and the cache read use one consistent
                // snapshot.
                int state_ = this.state_;
                if (state_ != 0) {
                    ExecuteData s1_ = this.execute_cache;
                    // Fast path needs both the state bit and a non-null cache; otherwise it falls
                    // through to specialization.
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return receiver.execute(arguments, s1_.xUnwrap_, s1_.yUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // First call: discard compiled code so the new state is picked up when it is
                // compiled again.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver, arguments);
            }

            private Object executeAndSpecialize(gdPolygonCall receiver, Object[] arguments) {
                // The lock serializes specialization; state_ is re-read here but not tested, so
                // every call reaching this method builds and installs a fresh ExecuteData.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_ = this.state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // insert adopts ExecuteData as a child of this library node before its own
                    // children are added.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    // The x and y unwrap nodes are separate instances, so each keeps its own
                    // specialization state.
                    s1_.xUnwrap_ = s1_.insertAccessor((FFINativeDoubleArrayUnwrapNode) (FFINativeDoubleArrayUnwrapNodeGen.create()));
                    s1_.yUnwrap_ = s1_.insertAccessor((FFINativeDoubleArrayUnwrapNode) (FFINativeDoubleArrayUnwrapNodeGen.create()));
                    {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        // The context reference is fetched only once and kept across
                        // specializations.
                        if (truffleRLanguageContextReference__ == null) {
                            this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                        }
                        ctxRef__ = truffleRLanguageContextReference__;
                    }
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    {
                        // The handler is made from the receiver's upCallsImpl; it is inserted as a
                        // child only when it really is a Node, since the declared type is an
                        // interface.
                        UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = (receiver.upCallsImpl.createHandleUpCallExceptionNode());
                        if (handleExceptionNode__ instanceof Node) {
                            s1_.insertAccessor((Node) (handleExceptionNode__));
                        }
                        s1_.handleExceptionNode_ = handleExceptionNode__;
                    }
                    // The cache is stored before the state bit is set, so a reader that sees the
                    // bit also finds the data.
                    this.execute_cache = s1_;
                    state_ = state_ | 0b1;
                    this.state_ = state_;
                    // Unlocked before the upcall runs, so the lock is not held during it; clearing
                    // hasLock keeps finally from unlocking twice.
                    lock.unlock();
                    hasLock = false;
                    return receiver.execute(arguments, s1_.xUnwrap_, s1_.yUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // Unlocks only when an exception escaped before the explicit unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // UNINITIALIZED until the first execute, then MONOMORPHIC, because execute has a
                // single specialization.
                int state_ = this.state_;
                if (state_ == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(gdPolygonCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child FFINativeDoubleArrayUnwrapNode xUnwrap_;
                @Node.Child FFINativeDoubleArrayUnwrapNode yUnwrap_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                @SuppressWarnings("unchecked")
                <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(gdPolygonCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Fetched when the instance is created, because uncached libraries keep no lazy state.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof gdPolygonCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof gdPolygonCall;
            }

            @Override
            public boolean isAdoptable() {
                // Shared uncached instances are never inserted into an AST.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // MEGAMORPHIC marks that it serves any accepted receiver without specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            @SuppressWarnings("static-method")
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                gdPolygonCall receiver = (gdPolygonCall) receiver_;
                return receiver.isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver_, Object... arguments) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                gdPolygonCall receiver = (gdPolygonCall) receiver_;
                // Each call passes shared uncached unwrap nodes and uncached profiles; the
                // exception handler is fetched from the receiver's upCallsImpl on every call.
                return receiver.execute(arguments, FFINativeDoubleArrayUnwrapNodeGen.getUncached(), FFINativeDoubleArrayUnwrapNodeGen.getUncached(), this.truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiver.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
