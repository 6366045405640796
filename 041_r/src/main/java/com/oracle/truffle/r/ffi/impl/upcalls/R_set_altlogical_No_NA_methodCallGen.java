/*
 * Makes R_set_altlogical_No_NA_methodCall objects executable through InteropLibrary by registering
 * an export when this class is initialized. The export offers two library variants. Cached builds
 * one set of helper nodes and profiles under the library lock on its first execute, then reuses
 * them on every later call. Uncached passes shared uncached helpers on each call. Both variants
 * accept only instances of that class and forward isExecutable and execute to the receiver,
 * handing execute the argument array together with the helpers.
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

@GeneratedBy(R_set_altlogical_No_NA_methodCall.class)
final class R_set_altlogical_No_NA_methodCallGen {

    /**
     * Used only inside the accepts assertions, to check that an accepted receiver does not also
     * declare dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private R_set_altlogical_No_NA_methodCallGen() {
    }

    static {
        // Runs once, at class initialization, and binds the receiver class to the export factory
        // below.
        LibraryExport.register(R_set_altlogical_No_NA_methodCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(R_set_altlogical_No_NA_methodCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, R_set_altlogical_No_NA_methodCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof R_set_altlogical_No_NA_methodCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof R_set_altlogical_No_NA_methodCall;
            return new Cached();
        }

        /**
         * Library variant that specializes once: state_ stays 0 until the first execute fills
         * execute_cache, and after that calls go straight to the receiver with the cached helpers.
         */
        @GeneratedBy(R_set_altlogical_No_NA_methodCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 is set once execute_cache has been built, and 0 means uninitialized. It is
             * volatile so that a thread reading it without the lock sees the published value. It
             * is compilation-final, so any change must be preceded by invalidating compiled code.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Looked up lazily in executeAndSpecialize and kept afterwards, so a second
             * specialization reuses it instead of looking it up again.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Child node that owns the unwrap node, profiles and exception handler; null until the
             * first specialization.
             */
            @Node.Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                // The assertion rejects a setup where a receiver of the exported class would also
                // use dynamic dispatch; the result itself is a plain instanceof test.
                assert !(receiver_ instanceof R_set_altlogical_No_NA_methodCall) || ((DynamicDispatchLibrary)DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof R_set_altlogical_No_NA_methodCall;
            }

            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((R_set_altlogical_No_NA_methodCall) receiver_).isExecutable();
            }

            @Override
            public Object execute(Object receiver_, Object... arg1) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_set_altlogical_No_NA_methodCall arg0Value = (R_set_altlogical_No_NA_methodCall) receiver_;
                // Fast path: taken only when the state bit is set and the cache is present.
                // Otherwise control falls through to specialization.
                int state = state_;
                if ((state) != 0) {
                    ExecuteData s1_ = execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                        return arg0Value.execute(arg1, s1_.classDescriptorUnwrap_, truffleRLanguageContextReference__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Compiled code treated state_ and execute_cache as constants, so it is
                // invalidated before executeAndSpecialize changes them.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1);
            }

            private Object executeAndSpecialize(R_set_altlogical_No_NA_methodCall arg0Value, Object[] arg1Value) {
                // The library lock serializes specialization between threads; state_ is re-read
                // after locking so the value is current.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // Inserting ExecuteData as a child adopts it into this library's node tree, so
                    // the nodes later inserted through insertAccessor have a parent.
                    ExecuteData s1_ = (ExecuteData) super.insert(new ExecuteData());
                    // insertAccessor exists because Node.insert is protected, and this class must
                    // insert into the child it owns.
                    s1_.classDescriptorUnwrap_ = s1_.insertAccessor((FFIUnwrapNode.create()));
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                    if (truffleRLanguageContextReference__1 == null) {
                        truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    s1_.upCallProfile_ = ((ValueProfile.createClassProfile()));
                    s1_.ctxProfile_ = ((ValueProfile.createClassProfile()));
                    s1_.controlFlowExBranch_ = ((BranchProfile.create()));
                    s1_.errorExBranch_ = ((BranchProfile.create()));
                    // The handler comes from the receiver's UpCallsRFFI. It is adopted only when
                    // it is a Node, but it is stored in the field either way.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = arg0Value.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode___);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode___;
                    // The cache is stored before the state bit is set. A reader that sees bit 0
                    // also finds the cache, and the fast path still checks it for null.
                    this.execute_cache = s1_;
                    state = state | 0b1 /* represents execute(Object[], FFIUnwrapNode, ContextReference, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */;
                    state_ = state;
                    // The lock is released before the upcall runs, so the call does not execute
                    // while holding it. Clearing hasLock stops the finally block from unlocking a
                    // second time.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(arg1Value, s1_.classDescriptorUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // Releases the lock only when something threw before the explicit unlock
                    // above.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Reports UNINITIALIZED until the first specialization and MONOMORPHIC after it,
                // since only one specialization exists.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }
            /**
             * Holder node grouping the per-library helpers so that they are created and published
             * together as one child.
             */
            @GeneratedBy(R_set_altlogical_No_NA_methodCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child FFIUnwrapNode classDescriptorUnwrap_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData(){
                }

                @Override
                public NodeCost getCost() {
                    // NONE keeps this holder from counting as a node of its own in cost reporting.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }

            }
        }

        /**
         * Library variant used without a node tree; every call gets uncached helper instances
         * instead of cached state.
         */
        @GeneratedBy(R_set_altlogical_No_NA_methodCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Captured once, when this instance is constructed, and passed to every execute.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof R_set_altlogical_No_NA_methodCall) || ((DynamicDispatchLibrary)DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof R_set_altlogical_No_NA_methodCall;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // Unlike Cached, this does not assert adoption, because Uncached instances are
                // never adopted.
                return ((R_set_altlogical_No_NA_methodCall) receiver_).isExecutable();
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver_, Object... arg1) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                R_set_altlogical_No_NA_methodCall arg0Value = (R_set_altlogical_No_NA_methodCall) receiver_;
                // The exception handler is fetched from the receiver's UpCallsRFFI on each call,
                // so it matches that receiver's implementation.
                return arg0Value.execute(arg1, FFIUnwrapNodeGen.getUncached(), truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

            @Override
            public NodeCost getCost() {
                // MEGAMORPHIC marks this as the uncached path, where no per-site specialization
                // exists.
                return NodeCost.MEGAMORPHIC;
            }

        }
    }
}
