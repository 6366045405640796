/*
 * Registers an InteropLibrary export for SET_RDEBUGCall and provides a cached and an uncached way
 * to run it. The cached library specializes on the first execute by building one ExecuteData child
 * that holds an unwrap node, two class profiles, two branch profiles and the exception handler,
 * then reuses it. The uncached library passes uncached singletons for the same parameters on each
 * call. Both forward isExecutable and execute to the receiver, whose execute carries out the
 * upcall.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage.ContextReference;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.ffi.impl.upcalls.UpCallsRFFI.HandleUpCallExceptionNode;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

// CheckStyle: start generated
@GeneratedBy(SET_RDEBUGCall.class)
final class SET_RDEBUGCallGen {

    /**
     * Used only by the accepts assertions, to confirm that receivers of this class do not declare
     * dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Ties this export to SET_RDEBUGCall once, when the class is initialised.
        LibraryExport.register(SET_RDEBUGCall.class, new InteropLibraryExports());
    }

    private SET_RDEBUGCallGen() {
    }

    @GeneratedBy(SET_RDEBUGCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Exports InteropLibrary for SET_RDEBUGCall as a non-default export.
            super(InteropLibrary.class, SET_RDEBUGCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // A new Uncached is made per request, each with its own context reference lookup.
            assert receiver instanceof SET_RDEBUGCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof SET_RDEBUGCall;
            return new Cached();
        }

        @GeneratedBy(SET_RDEBUGCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Zero until the first execute specializes; after that bit 0 marks executeCache as
             * ready. The field is volatile so the cache write is visible to readers that see the
             * bit.
             */
            @CompilationFinal private volatile int stateBits;
            /**
             * Filled the first time executeAndSpecialize runs, then shared by all later fast-path
             * calls.
             */
            @CompilationFinal private ContextReference<RContext> truffleRLanguageContextReference;
            @Child private ExecuteData executeCache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof SET_RDEBUGCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // A plain class check with no per-instance guard, so every SET_RDEBUGCall shares
                // this cached library.
                return receiver instanceof SET_RDEBUGCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((SET_RDEBUGCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                SET_RDEBUGCall call = (SET_RDEBUGCall) receiver;
                int state = stateBits;
                // When specialized and the cache is present, the call goes straight to the
                // receiver with the stored nodes.
                if ((state & 0b1) != 0) {
                    ExecuteData to_execute_data_ = executeCache;
                    if (to_execute_data_ != null) {
                        ContextReference<RContext> ctxRef = null;
                        ctxRef = truffleRLanguageContextReference;
                        return call.execute(arguments, to_execute_data_.xUnwrap, ctxRef, to_execute_data_.upCallProfile, to_execute_data_.ctxProfile, to_execute_data_.controlFlowExBranch, to_execute_data_.errorExBranch, to_execute_data_.handleExceptionNode);
                    }
                }
                // The slow path invalidates compiled code built for the unspecialized state before
                // filling the cache.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(call, arguments);
            }

            /**
             * Holds the node lock while building and publishing ExecuteData, so concurrent first
             * calls insert children one at a time. Each entry replaces any earlier cache with a
             * new one.
             */
            private Object executeAndSpecialize(SET_RDEBUGCall call, Object[] arguments) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = stateBits;
                try {
                    ContextReference<RContext> ctxRef = null;
                    // Inserting ExecuteData first lets the nodes created next be adopted beneath
                    // it.
                    ExecuteData to_execute_data_ = this.insert(new ExecuteData());
                    to_execute_data_.xUnwrap = to_execute_data_.insertAccessor(FFIUnwrapNode.create());
                    ContextReference<RContext> contextRef = truffleRLanguageContextReference;
                    if (contextRef == null) {
                        truffleRLanguageContextReference = contextRef = this.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef = contextRef;
                    to_execute_data_.upCallProfile = ValueProfile.createClassProfile();
                    to_execute_data_.ctxProfile = ValueProfile.createClassProfile();
                    to_execute_data_.controlFlowExBranch = BranchProfile.create();
                    to_execute_data_.errorExBranch = BranchProfile.create();
                    // The handler is created by the receiver's upCallsImpl and adopted only if it
                    // is a Node.
                    HandleUpCallExceptionNode newHandleExceptionNode = call.upCallsImpl.createHandleUpCallExceptionNode();
                    if (newHandleExceptionNode instanceof Node) {
                        to_execute_data_.insertAccessor((Node) newHandleExceptionNode);
                    }
                    to_execute_data_.handleExceptionNode = newHandleExceptionNode;
                    // Publishing the cache before setting bit 0 keeps the fast path from seeing
                    // the bit with no cache.
                    executeCache = to_execute_data_;
                    state |= 0b1 /* add-active-state */;
                    stateBits = state;
                    // The receiver runs after the lock is released, and hasLock records that the
                    // finally block must not unlock again.
                    lock.unlock();
                    hasLock = false;
                    return call.execute(arguments, to_execute_data_.xUnwrap, ctxRef, to_execute_data_.upCallProfile, to_execute_data_.ctxProfile, to_execute_data_.controlFlowExBranch, to_execute_data_.errorExBranch, to_execute_data_.handleExceptionNode);
                } finally {
                    // Covers an exception thrown while the lock is still held.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = stateBits;
                // MONOMORPHIC once specialized, since this library has a single specialization.
                if (state == 0b0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(SET_RDEBUGCall.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapNode xUnwrap;
                @CompilationFinal ValueProfile upCallProfile;
                @CompilationFinal ValueProfile ctxProfile;
                @CompilationFinal BranchProfile controlFlowExBranch;
                @CompilationFinal BranchProfile errorExBranch;
                @Child HandleUpCallExceptionNode handleExceptionNode;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Gives the enclosing library access to the protected insert method.
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(SET_RDEBUGCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * One context reference lookup per Uncached instance, reused for every call.
             */
            private final ContextReference<RContext> truffleRLanguageContextReference = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof SET_RDEBUGCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof SET_RDEBUGCall;
            }

            @Override
            public boolean isAdoptable() {
                // Uncached is never adopted into a tree, so its methods cross a TruffleBoundary.
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((SET_RDEBUGCall) receiver).isExecutable();
            }

            @TruffleBoundary
            @Override
            public Object execute(Object receiver, Object... arguments) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                SET_RDEBUGCall call = (SET_RDEBUGCall) receiver;
                // Supplies uncached singletons for all profiles and nodes, with the handler taken
                // from upCallsImpl's uncached variant.
                return call.execute(arguments, FFIUnwrapNodeGen.getUncached(), truffleRLanguageContextReference, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), call.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
// CheckStyle: end
