/*
 * Registers the InteropLibrary export for Rf_ftruncCall and provides two library implementations
 * that call its execute message with the extra arguments it declares. The uncached variant passes
 * shared uncached profiles and the up-call's uncached exception handler on every call. The cached
 * variant is a node. On its first execute it takes the library lock and builds an ExecuteData
 * child holding fresh class and branch profiles and an adopted handler node. It also records a
 * context reference and sets bit 0 of state_, and later calls reuse these objects. In both
 * variants, accepts admits only Rf_ftruncCall instances.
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

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_ftruncCall.class)
final class Rf_ftruncCallGen {

    private Rf_ftruncCallGen() {
    }

    /**
     * Used only inside the accepts assertions, to confirm that a Rf_ftruncCall receiver does not
     * also declare dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when this class is initialized and links Rf_ftruncCall receivers to the exports
        // below.
        LibraryExport.register(Rf_ftruncCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(Rf_ftruncCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_ftruncCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver_) {
            assert receiver_ instanceof Rf_ftruncCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver_) {
            assert receiver_ instanceof Rf_ftruncCall;
            InteropLibrary cached = new Cached();
            return cached;
        }

        @GeneratedBy(Rf_ftruncCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once when the instance is built, then shared by every execute through this
             * instance.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver_) {
                // TruffleBoundary keeps this type test out of compiled code, since an uncached
                // library is reached from non-specialized paths.
                assert !(receiver_ instanceof Rf_ftruncCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof Rf_ftruncCall;
            }

            @Override
            public boolean isAdoptable() {
                // An uncached library is never inserted into an AST, so it cannot be adopted as a
                // child node.
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object this_) {
                assert accepts(this_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_ftruncCall this_cast = (Rf_ftruncCall) this_;
                return this_cast.isExecutable();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object this_, Object... arguments) {
                assert accepts(this_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_ftruncCall this_cast = (Rf_ftruncCall) this_;
                // Uncached profiles record nothing, so every call takes the generic path; the
                // handler comes from the up-call object's uncached getter.
                return this_cast.execute(arguments, truffleRLanguageContextReference, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), this_cast.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }

        @GeneratedBy(Rf_ftruncCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 set means executeCache and the context reference are filled in; 0 means
             * execute has not yet run through this node.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference;
            /**
             * Child slot, so the profiles and handler node it holds are part of this node's tree
             * and can be compiled against.
             */
            @Child private ExecuteData executeCache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof Rf_ftruncCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof Rf_ftruncCall;
            }

            @Override
            public boolean isExecutable(Object this_) {
                assert accepts(this_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_ftruncCall this_cast = (Rf_ftruncCall) this_;
                return this_cast.isExecutable();
            }

            @Override
            public Object execute(Object this_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(this_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_ftruncCall this_cast = (Rf_ftruncCall) this_;
                // Reads state and cache into locals once, so the check and the call use one
                // consistent snapshot.
                int state_0 = this.state_;
                ExecuteData s1_ = this.executeCache;
                // The fast path needs both the state bit and a non-null cache; otherwise the call
                // falls through to specialization.
                if ((state_0 & 0b1) != 0 /* is-active executeCache(ExecuteData) */ && s1_ != null) {
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference;
                    return this_cast.execute(arguments, truffleRLanguageContextReference__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                }
                // Invalidates compiled code that assumed the uninitialized state, because
                // specialization is about to change this node.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(this_cast, arguments);
            }

            private Object executeAndSpecialize(Rf_ftruncCall this_cast, Object[] arguments) {
                // Specialization is serialized on the library node's lock, so two threads do not
                // build caches at once.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_0 = this.state_;
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = null;
                    ExecuteData s1_ = null;
                    // insert adopts the new ExecuteData as a child of this library node before its
                    // fields are filled.
                    s1_ = super.insert(new ExecuteData());
                    truffleRLanguageContextReference__ = this.truffleRLanguageContextReference;
                    // The context reference is looked up only on the first specialization and kept
                    // in a CompilationFinal field afterwards.
                    if (truffleRLanguageContextReference__ == null) {
                        this.truffleRLanguageContextReference = truffleRLanguageContextReference__ = this.lookupContextReference(TruffleRLanguage.class);
                    }
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode = this_cast.upCallsImpl.createHandleUpCallExceptionNode();
                    // The handler factory returns an interface type; only a result that is a Node
                    // is adopted under ExecuteData.
                    if (handleExceptionNode instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode;
                    // The cache is stored before the state bit is set, so a reader that sees bit 0
                    // also finds a filled cache.
                    this.executeCache = s1_;
                    this.state_ = state_0 = state_0 | 0b1 /* add-active executeCache(ExecuteData) */;
                    // The lock is released before the up-call runs; setting hasLock to false stops
                    // the finally block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return this_cast.execute(arguments, truffleRLanguageContextReference__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state_0 = this.state_;
                // State 0 means no call has specialized this node yet; any set bit means the
                // single cached form is in use.
                if (state_0 == 0b0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(Rf_ftruncCall.class)
            private static final class ExecuteData extends Node {

                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes Node.insert, which is protected, so the enclosing library node can
                    // adopt the handler under this ExecuteData.
                    return super.insert(node);
                }
            }
        }
    }
}
