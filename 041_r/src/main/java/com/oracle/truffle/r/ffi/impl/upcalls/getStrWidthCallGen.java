/*
 * Makes getStrWidthCall objects callable through InteropLibrary by registering an export at class
 * initialization. On its first execute, the Cached library fills one child holder with an
 * FFIUnwrapString node, two class profiles, two branch profiles and an exception handler. It then
 * passes those same objects, plus the stored context reference, on every later call to
 * getStrWidthCall.execute. The Uncached library instead forwards each call behind Truffle
 * boundaries, using uncached helper instances and a context reference it looked up when it was
 * created.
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
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapString;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapStringNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(getStrWidthCall.class)
final class getStrWidthCallGen {

    /**
     * Read only inside the accepts assertions, to check that getStrWidthCall receivers do not use
     * dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs once at class initialization and makes the two libraries below available for
        // getStrWidthCall receivers.
        LibraryExport.register(getStrWidthCall.class, new InteropLibraryExports());
    }

    private getStrWidthCallGen() {
    }

    @GeneratedBy(getStrWidthCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, getStrWidthCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // As in createCached, only an assertion checks the receiver's class.
            assert receiver instanceof getStrWidthCall;
            InteropLibrary library = new InteropLibraryExports.Uncached();
            return library;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof getStrWidthCall;
            return new InteropLibraryExports.Cached();
        }

        @GeneratedBy(getStrWidthCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Stays 0 until the first execute has filled execute_cache, then becomes 1; both
             * execute and getCost read it.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Written once, under the lock, and read without locking on the fast path.
             */
            @Node.Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof getStrWidthCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Acceptance is a plain instanceof test on the receiver.
                return receiver instanceof getStrWidthCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert this.assertAdopted();
                return ((getStrWidthCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert this.assertAdopted();
                getStrWidthCall call = (getStrWidthCall) receiver;
                int state = this.state_;
                // The fast path needs both the state bit and a non-null cache; if either is
                // missing, control falls through to specialization.
                if (state != 0) {
                    InteropLibraryExports.Cached.ExecuteData s0_;
                    if ((s0_ = this.execute_cache) != null) {
                        TruffleLanguage.ContextReference<RContext> ctxRef = this.truffleRLanguageContextReference_;
                        return call.execute(arguments, s0_.strUnwrap_, ctxRef, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                    }
                }

                // Compiled code that assumed the empty state is discarded before the new children
                // are installed.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(call, arguments);
            }

            /**
             * Builds the cache while holding the library lock, publishes it, and then serves the
             * current call from it, so the first call uses the same objects that later calls will
             * use.
             */
            private Object executeAndSpecialize(getStrWidthCall call, Object[] arguments) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.state_;
                try {
                    InteropLibraryExports.Cached.ExecuteData s0_ = super.insert(new InteropLibraryExports.Cached.ExecuteData());
                    // The string unwrapper is the only argument-conversion node cached here,
                    // matching getStrWidthCall.execute, which unwraps only its second argument.
                    s0_.strUnwrap_ = s0_.insertAccessor(FFIUnwrapStringNodeGen.create());
                    TruffleLanguage.ContextReference<RContext> ctxRef = this.truffleRLanguageContextReference_;
                    // The lookup runs only while the field is still empty; if this method runs
                    // again, it reuses the stored reference.
                    if (ctxRef == null) {
                        this.truffleRLanguageContextReference_ = ctxRef = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    s0_.upCallProfile_ = ValueProfile.createClassProfile();
                    s0_.ctxProfile_ = ValueProfile.createClassProfile();
                    s0_.controlFlowExBranch_ = BranchProfile.create();
                    s0_.errorExBranch_ = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode = call.upCallsImpl.createHandleUpCallExceptionNode();
                    // The handler is adopted into the holder only when it is a Node; otherwise it
                    // is just stored in the field.
                    if (handleExceptionNode instanceof Node) {
                        s0_.insertAccessor((Node) handleExceptionNode);
                    }
                    s0_.handleExceptionNode_ = handleExceptionNode;
                    // The cache is assigned before the state bit, so a reader that sees state 1
                    // also finds the holder.
                    this.execute_cache = s0_;
                    this.state_ = state |= 1;
                    // Releasing the lock before the up-call means the call runs unlocked; clearing
                    // hasLock stops the finally block from unlocking again.
                    lock.unlock();
                    hasLock = false;
                    return call.execute(arguments, s0_.strUnwrap_, ctxRef, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                } finally {
                    // The lock is still held here only if building the cache threw. In that case
                    // state_ is unchanged, so the next execute tries specialization again.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = this.state_;
                // Any nonzero state means the single specialization is in place, so MONOMORPHIC.
                return state == 0 ? NodeCost.UNINITIALIZED : NodeCost.MONOMORPHIC;
            }

            /**
             * Gathers the cached helpers for the single execute specialization under one child, so
             * they are installed together and read through one field.
             */
            @GeneratedBy(getStrWidthCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child FFIUnwrapString strUnwrap_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // NONE leaves cost reporting to the enclosing Cached library.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected Node.insert so the enclosing library can adopt nodes
                    // under this holder while keeping the caller's static type.
                    return (T) super.insert(node);
                }
            }
        }

        /**
         * Used where no node tree is available. It caches nothing per call and gives the same
         * uncached helpers to every receiver it serves.
         */
        @GeneratedBy(getStrWidthCall.class)
        private static final class Uncached extends InteropLibrary {

            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached() {
                // The context reference is resolved here, once per instance, rather than lazily as
                // in Cached.
                this.truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof getStrWidthCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof getStrWidthCall;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false means this library is never inserted as a child node.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // With nothing specialized, the cost is reported as MEGAMORPHIC.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((getStrWidthCall) receiver).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver, Object... arguments) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                getStrWidthCall call = (getStrWidthCall) receiver;
                TruffleLanguage.ContextReference<RContext> ctxRef = this.truffleRLanguageContextReference_;
                // Each helper is an uncached instance, and the two profiles of each kind record
                // nothing. The handler comes from the receiver's upCallsImpl on every call.
                return call.execute(arguments, FFIUnwrapStringNodeGen.getUncached(), ctxRef, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), call.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
