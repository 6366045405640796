/*
 * Registers the InteropLibrary export for gdRasterCall and supplies a cached and an uncached
 * implementation. The cached one specializes on its first execute: under the library lock it
 * builds a child node holding one byte-array unwrap node, class and branch profiles and the
 * exception-handling node, sets the active bit, and then runs the upcall. Later calls see that bit
 * and pass the stored helpers straight to gdRasterCall.execute. The uncached one needs no setup
 * and passes uncached helpers on every call.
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
import com.oracle.truffle.r.runtime.ffi.FFINativeByteArrayUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFINativeByteArrayUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(gdRasterCall.class)
final class gdRasterCallGen {

    private gdRasterCallGen() {
    }

    /**
     * Used only in the accepts assertions, to confirm that a receiver does not redirect dispatch
     * elsewhere.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when the class loads and makes this export available to InteropLibrary for
        // gdRasterCall receivers.
        LibraryExport.register(gdRasterCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(gdRasterCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, gdRasterCall.class, false);
        }

        /**
         * The receiver is checked only by an assertion; every call returns a separate instance.
         */
        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof gdRasterCall;
            InteropLibrary uncached = new InteropLibraryExports.Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof gdRasterCall;
            return new InteropLibraryExports.Cached();
        }

        @GeneratedBy(gdRasterCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Null until the first execute, and filled only under the lock in
             * executeAndSpecialize.
             */
            @Child private InteropLibraryExports.Cached.ExecuteData execute_cache;
            /**
             * 0 while uninitialized, with bit 0 set once the cache exists. Volatile so the
             * unlocked fast path sees the value written under the lock.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Resolved lazily on the first specialization and reused after that.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            /**
             * Holds the per-call helpers as adopted children, so one write of execute_cache
             * publishes all of them.
             */
            @GeneratedBy(gdRasterCall.class)
            private static final class ExecuteData extends Node {

                @Child FFINativeByteArrayUnwrapNode imgUnwrap_;
                @Child @SuppressWarnings("unused") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;
                @CompilerDirectives.CompilationFinal @SuppressWarnings("unused") ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal @SuppressWarnings("unused") ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal @SuppressWarnings("unused") BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal @SuppressWarnings("unused") BranchProfile errorExBranch_;

                ExecuteData() {
                    super();
                }

                /**
                 * Exposes the protected Node.insert to the enclosing library so it can adopt
                 * children here.
                 */
                @SuppressWarnings("unchecked")
                <T extends Node> T insertAccessor(T node) {
                    return (T) super.insert(node);
                }

                /**
                 * The holder reports no cost of its own; the library's getCost reflects the state.
                 */
                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

            }
            Cached() {
            }

            /**
             * The result depends only on the receiver's class; the assertion rejects a
             * gdRasterCall that uses dynamic dispatch.
             */
            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof gdRasterCall) || ((DynamicDispatchLibrary)(Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof gdRasterCall;
            }

            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                gdRasterCall receiver = (gdRasterCall) receiver_;
                return ((gdRasterCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiver_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                gdRasterCall receiver = (gdRasterCall) receiver_;

                // With the active bit set and the cache present, no lock is taken and the stored
                // helpers go to the receiver.
                int state = state_;

                if (state != 0 /* is-active */) {
                    ExecuteData execute_cache = this.execute_cache;
                    if (execute_cache != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        return receiver.execute(arguments, execute_cache.imgUnwrap_, truffleRLanguageContextReference__, execute_cache.upCallProfile_, execute_cache.ctxProfile_, execute_cache.controlFlowExBranch_, execute_cache.errorExBranch_, execute_cache.handleExceptionNode_);
                    }
                }
                // Otherwise compiled code is invalidated and the interpreter specializes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver, arguments);
            }

            /**
             * Takes the library lock so that only one thread builds the cache at a time; every
             * pass through here installs a new holder.
             */
            private Object executeAndSpecialize(gdRasterCall receiver, Object[] arguments) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    ExecuteData execute_cache = null;
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = null;
                    execute_cache = super.insert(new InteropLibraryExports.Cached.ExecuteData());
                    // The image unwrap node is adopted into the holder, so it can specialize on
                    // the pointer type it sees.
                    execute_cache.imgUnwrap_ = execute_cache.insertAccessor((FFINativeByteArrayUnwrapNodeGen.create()));
                    // Reuses a context reference that a previous specialization already found, and
                    // looks it up only when the field is still null.
                    truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    if (truffleRLanguageContextReference__ == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    execute_cache.upCallProfile_ = ValueProfile.createClassProfile();
                    execute_cache.ctxProfile_ = ValueProfile.createClassProfile();
                    execute_cache.controlFlowExBranch_ = BranchProfile.create();
                    execute_cache.errorExBranch_ = BranchProfile.create();
                    {
                        // The exception node comes from the receiver's upcall implementation and
                        // is adopted only if it is a Node.
                        UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = receiver.upCallsImpl.createHandleUpCallExceptionNode();
                        if (handleExceptionNode__ instanceof Node) {
                            execute_cache.insertAccessor((Node) handleExceptionNode__);
                        }
                        execute_cache.handleExceptionNode_ = handleExceptionNode__;
                    }
                    // Publishing the cache before the state bit keeps the fast path's null check
                    // meaningful.
                    this.execute_cache = execute_cache;
                    this.state_ = state = state | 0b1 /* add-active */;
                    // Releasing the lock before the upcall keeps the native drawing and any nested
                    // upcalls from running under it; hasLock false tells finally not to unlock
                    // again.
                    lock.unlock();
                    hasLock = false;
                    return receiver.execute(arguments, execute_cache.imgUnwrap_, truffleRLanguageContextReference__, execute_cache.upCallProfile_, execute_cache.ctxProfile_, execute_cache.controlFlowExBranch_, execute_cache.errorExBranch_, execute_cache.handleExceptionNode_);
                } finally {
                    // True here only if building the cache threw before the explicit unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * UNINITIALIZED until the first execute, then MONOMORPHIC, because only one cache is
             * kept.
             */
            @Override
            public NodeCost getCost() {
                int s = state_;
                if (s == 0 /* is-uninitialized */) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

        }

        /**
         * Serves calls that have no owning AST; the context reference is set in the constructor
         * and every call uses uncached helpers.
         */
        @GeneratedBy(gdRasterCall.class)
        private static final class Uncached extends InteropLibrary {

            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached() {
                this.truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof gdRasterCall) || ((DynamicDispatchLibrary)(Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof gdRasterCall;
            }

            /**
             * This instance is shared, so it must not be adopted as a child of any node.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

            /**
             * MEGAMORPHIC marks it as the variant that does not specialize.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                gdRasterCall receiver = (gdRasterCall) receiver_;
                return ((gdRasterCall) receiver).isExecutable();
            }

            /**
             * Passes the uncached byte-array unwrap node, uncached profiles and the receiver's
             * uncached exception node; TruffleBoundary keeps the call out of compiled code.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver_, Object... arguments) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                gdRasterCall receiver = (gdRasterCall) receiver_;
                return receiver.execute(arguments, FFINativeByteArrayUnwrapNodeGen.getUncached(), truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiver.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

        }
    }
}
