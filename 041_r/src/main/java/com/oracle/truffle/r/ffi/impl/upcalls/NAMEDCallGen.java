/*
 * Supplies the two InteropLibrary implementations through which NAMEDCall's isExecutable and
 * execute are reached. Both forward to NAMEDCall.execute and differ only in where the helper nodes
 * and profiles come from. Cached creates them once, on its first execute, and keeps them in an
 * adopted child node. Uncached builds nothing and passes the shared uncached variants on every
 * call. The static block registers the export so the library can find these implementations for
 * NAMEDCall receivers.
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

@GeneratedBy(NAMEDCall.class)
final class NAMEDCallGen {
    /**
     * Used only in the accepts assertions, to check that a NAMEDCall receiver does not also
     * declare dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registration runs when the class is initialized, mapping NAMEDCall to its InteropLibrary
        // export.
        LibraryExport.register(NAMEDCall.class, new LibraryExport[]{new InteropLibraryExports()});
    }

    private NAMEDCallGen() {
    }

    @GeneratedBy(NAMEDCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {
        private InteropLibraryExports() {
            // The final false says the export does not use a default receiver type, so only
            // NAMEDCall receivers are served.
            super(InteropLibrary.class, NAMEDCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof NAMEDCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof NAMEDCall;
            return new Cached();
        }

        @GeneratedBy(NAMEDCall.class)
        private static final class Cached extends InteropLibrary {
            /**
             * Bit 1 is set once executeCache and the context reference are ready; 0 means no call
             * has specialized this library yet.
             */
            @CompilerDirectives.CompilationFinal private volatile int stateBits;
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> rLanguageContextRef;
            /**
             * Holds the specialized nodes and profiles, adopted as a child so that the inserted
             * nodes belong to this library's tree.
             */
            @Node.Child private ExecuteData executeCache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof NAMEDCall) || ((DynamicDispatchLibrary) (Object) NAMEDCallGen.DYNAMIC_DISPATCH_LIBRARY.getUncached()).
                                dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Because of the assertion above, the receiver must be a NAMEDCall without dynamic
                // dispatch; any other object is rejected.
                return receiver instanceof NAMEDCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((NAMEDCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                NAMEDCall upCall = (NAMEDCall) receiver;
                int state = this.stateBits;
                // Fast path: once the state bit is set and the cache exists, the cached nodes and
                // context reference go straight to NAMEDCall.execute.
                if (state != 0) {
                    ExecuteData cache = this.executeCache;
                    if (cache != null) {
                        TruffleLanguage.ContextReference<RContext> rLanguageContextRef = this.rLanguageContextRef;
                        TruffleLanguage.ContextReference<RContext> ctxRef = rLanguageContextRef;
                        return upCall.execute(arguments, cache.xUnwrap, ctxRef, cache.upCallProfile, cache.ctxProfile, cache.controlFlowExBranch, cache.errorExBranch, cache.handleExceptionNode);
                    }
                }
                // The state and cache fields are compilation-final, so compiled code that relied
                // on the uninitialized state is invalidated before they change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(upCall, arguments);
            }

            private Object executeAndSpecialize(NAMEDCall upCall, Object[] arguments) {
                // The lock makes concurrent first calls build the cache one at a time; hasLock
                // records whether the finally block must still release it.
                Lock lock = this.getLock();
                boolean hasLock = true;
                lock.lock();

                Object result;
                try {
                    int state = this.stateBits;
                    TruffleLanguage.ContextReference<RContext> ctxRef = null;
                    // A fresh ExecuteData is inserted on each specialization, and the nodes placed
                    // into it become part of this library's tree.
                    ExecuteData cache = (ExecuteData) super.insert(new ExecuteData());
                    cache.xUnwrap = cache.insertAccessor(FFIUnwrapNode.create());
                    TruffleLanguage.ContextReference<RContext> rLanguageContextRef = this.rLanguageContextRef;
                    // The context reference is looked up only once and then reused by later
                    // specializations.
                    if (rLanguageContextRef == null) {
                        this.rLanguageContextRef = rLanguageContextRef = super.lookupContextReference(TruffleRLanguage.class);
                    }

                    ctxRef = rLanguageContextRef;
                    cache.upCallProfile = ValueProfile.createClassProfile();
                    cache.ctxProfile = ValueProfile.createClassProfile();
                    cache.controlFlowExBranch = BranchProfile.create();
                    cache.errorExBranch = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode newHandleExceptionNode = upCall.upCallsImpl.createHandleUpCallExceptionNode();
                    // The exception handler is declared through its UpCallsRFFI type, so it is
                    // adopted as a child only when it is actually a Node.
                    if (newHandleExceptionNode instanceof Node) {
                        cache.insertAccessor((Node) newHandleExceptionNode);
                    }

                    cache.handleExceptionNode = newHandleExceptionNode;
                    // The cache is published before the state bit, so the fast path does not take
                    // a state of 1 as ready while executeCache is still being filled.
                    this.executeCache = cache;
                    state |= 1;
                    this.stateBits = state;
                    // The lock is released before the upcall runs, so native code that calls back
                    // into this library does not wait on it.
                    lock.unlock();
                    hasLock = false;
                    result = upCall.execute(arguments, cache.xUnwrap, ctxRef, cache.upCallProfile, cache.ctxProfile, cache.controlFlowExBranch, cache.errorExBranch, cache.handleExceptionNode);
                } finally {
                    // Reached with the lock still held only if building the cache threw; in that
                    // case the state bit stays 0.
                    if (hasLock) {
                        lock.unlock();
                    }

                }

                return result;
            }

            /**
             * A set state bit means one fixed set of helpers is in use, hence MONOMORPHIC.
             */
            public NodeCost getCost() {
                int state = this.stateBits;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(NAMEDCall.class)
            private static final class ExecuteData extends Node {
                @Node.Child FFIUnwrapNode xUnwrap;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode;

                ExecuteData() {
                }

                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected insert so that the outer library can adopt nodes into
                    // this holder.
                    return (T) super.insert(node);
                }
            }
        }

        @GeneratedBy(NAMEDCall.class)
        private static final class Uncached extends InteropLibrary {
            /**
             * The context reference is resolved once, when the instance is created, and reused for
             * every call.
             */
            private final TruffleLanguage.ContextReference<RContext> rLanguageContextRef = this.lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            /**
             * Each uncached method is a TruffleBoundary, so compilation stops at the call instead
             * of inlining these slow-path bodies.
             */
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof NAMEDCall) || ((DynamicDispatchLibrary) (Object) NAMEDCallGen.DYNAMIC_DISPATCH_LIBRARY.getUncached()).
                                dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof NAMEDCall;
            }

            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((NAMEDCall) receiver).isExecutable();
            }

            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver, Object... arguments) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                NAMEDCall upCall = (NAMEDCall) receiver;
                // Each call gets the shared uncached unwrap node, profiles and exception handler,
                // so nothing is specialized or stored between calls.
                return upCall.execute(arguments, FFIUnwrapNodeGen.getUncached(), this.rLanguageContextRef, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), upCall.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

            public boolean isAdoptable() {
                // This library keeps no per-call nodes, so it is never inserted into a tree.
                return false;
            }

            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }
        }
    }
}
