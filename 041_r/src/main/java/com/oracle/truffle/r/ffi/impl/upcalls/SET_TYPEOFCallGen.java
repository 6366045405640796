/*
 * Provides the InteropLibrary implementation for SET_TYPEOFCall and registers it for that class
 * from a static initializer. Cached is an adoptable node that creates the unwrap node, profiles,
 * exception handler node and context reference once, then reuses them on later calls. Uncached
 * passes shared uncached instances on every call instead. Both accept only SET_TYPEOFCall
 * receivers and forward isExecutable and execute to the receiver's own methods. In Cached, the
 * first execute goes through executeAndSpecialize under the library lock, which fills the cache
 * and sets the state bit that later calls test before taking the fast path.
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

@GeneratedBy(SET_TYPEOFCall.class)
@SuppressWarnings("javadoc")
final class SET_TYPEOFCallGen {

    private SET_TYPEOFCallGen() {
    }

    /**
     * Used only inside assertions, to check that an accepted receiver does not also resolve
     * through dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Makes this export known for SET_TYPEOFCall receivers as soon as the class is
        // initialized.
        LibraryExport.register(SET_TYPEOFCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(SET_TYPEOFCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, SET_TYPEOFCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof SET_TYPEOFCall;
            // The receiver is not stored, so one Uncached instance serves any SET_TYPEOFCall; the
            // per-object data is read from the receiver on each call.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof SET_TYPEOFCall;
            return new Cached();
        }

        @GeneratedBy(SET_TYPEOFCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Holds every node and profile that execute needs; it stays null until the first
             * specialization.
             */
            @Node.Child private ExecuteData execute_cache;

            /**
             * Bit 0 is set once execute_cache has been filled, and zero means uninitialized. The
             * field is volatile because it is read without the lock but written under it.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Looked up once; executeAndSpecialize only fetches it while it is still null.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Cached() {
            }

            @Override
            public boolean accepts(Object arg0Value_) {
                assert !(arg0Value_ instanceof SET_TYPEOFCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(arg0Value_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // An instanceof test is enough because SET_TYPEOFCall is final.
                return arg0Value_ instanceof SET_TYPEOFCall;
            }


            @Override
            public boolean isExecutable(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                SET_TYPEOFCall receiver = (SET_TYPEOFCall) arg0Value_;
                return (receiver.isExecutable());
            }

            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                SET_TYPEOFCall receiver = (SET_TYPEOFCall) arg0Value_;
                // Reads the volatile state once, so the check and the cache access below rely on a
                // single value.
                int state = state_;
                if (state != 0 /* execute(Object[], FFIUnwrapNode, ContextReference<RContext>, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */) {
                    ExecuteData s1_ = execute_cache;
                    // The fast path needs both the state bit and a non-null cache; otherwise the
                    // call falls through to specialization.
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference_;
                        return receiver.execute(arg1Value, s1_.xUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Leaving the fast path invalidates compiled code, so it is recompiled with the
                // specialized state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver, arg1Value);
            }

            private Object executeAndSpecialize(SET_TYPEOFCall receiver, Object[] arguments) {
                // Serializes specialization, so only one thread at a time builds and publishes the
                // cache.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // A fresh ExecuteData is adopted on each run of this method, and any earlier
                    // cache is replaced when execute_cache is assigned below.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    {
                        s1_.xUnwrap_ = s1_.insertAccessor((FFIUnwrapNode.create()));
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                        if (truffleRLanguageContextReference__ == null) {
                            truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                        }
                        ctxRef__ = truffleRLanguageContextReference__;
                        s1_.upCallProfile_ = ValueProfile.createClassProfile();
                        s1_.ctxProfile_ = ValueProfile.createClassProfile();
                        s1_.controlFlowExBranch_ = BranchProfile.create();
                        s1_.errorExBranch_ = BranchProfile.create();
                        // The handler comes from the receiver's UpCallsRFFI and is adopted into
                        // the tree only when it is actually a Node.
                        UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = receiver.upCallsImpl.createHandleUpCallExceptionNode();
                        if (handleExceptionNode__ instanceof Node) {
                            s1_.insertAccessor(((Node) handleExceptionNode__));
                        }
                        s1_.handleExceptionNode_ = handleExceptionNode__;
                    }
                    // The cache is stored before the state bit, so a thread that sees the bit
                    // through the volatile field also sees the cache.
                    execute_cache = s1_;
                    state_ = state = state | 0b1;
                    // The lock is released before the upcall runs, and clearing hasLock stops the
                    // finally block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return receiver.execute(arguments, s1_.xUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                // Reports uninitialized until the first execute has specialized, then monomorphic,
                // since bit 0 is the only state.
                if (state == 0 /* empty */) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(SET_TYPEOFCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child FFIUnwrapNode xUnwrap_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // NONE keeps this holder from counting as a cost of its own.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected insert, so the enclosing library can adopt the unwrap
                    // and handler nodes as children of this holder.
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(SET_TYPEOFCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Resolved once when the Uncached instance is created and shared by all of its calls.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof SET_TYPEOFCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof SET_TYPEOFCall;
            }

            @Override
            public boolean isAdoptable() {
                // Uncached instances are shared and never adopted into a tree.
                return false;
            }


            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((SET_TYPEOFCall) receiver).isExecutable();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object receiver, Object... args) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Each call gets uncached profiles and an uncached unwrap node, and the handler
                // comes from getUncachedHandleUpCallExceptionNode, matching the uncached
                // expression declared on execute.
                return ((SET_TYPEOFCall) receiver).execute(args, FFIUnwrapNodeGen.getUncached(), truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), ((SET_TYPEOFCall) receiver).upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
