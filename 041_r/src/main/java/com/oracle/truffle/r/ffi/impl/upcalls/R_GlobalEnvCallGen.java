/*
 * Registers the InteropLibrary export for R_GlobalEnvCall and provides two implementations that
 * accept only R_GlobalEnvCall receivers and forward isExecutable and execute to it. The cached
 * form starts empty and, on its first execute, builds a child node holding every node and profile
 * that R_GlobalEnvCall.execute takes. After that it passes those stored objects on each call. The
 * uncached form passes shared uncached instances on every call and cannot be adopted into a node
 * tree. The static initializer performs the registration when this class is loaded.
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
import com.oracle.truffle.r.ffi.impl.nodes.R_GlobalEnvNode;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIMaterializeNode;
import com.oracle.truffle.r.runtime.ffi.FFIToNativeMirrorNode;

import java.util.concurrent.locks.Lock;

@GeneratedBy(R_GlobalEnvCall.class)
final class R_GlobalEnvCallGen {

    /**
     * Used only inside the accepts assertions, to check that a receiver has no dynamic dispatch
     * target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registration runs once, when the class is initialized, binding R_GlobalEnvCall to the
        // export below.
        LibraryExport.register(R_GlobalEnvCall.class, new InteropLibraryExports());
    }

    private R_GlobalEnvCallGen() {
    }

    @GeneratedBy(R_GlobalEnvCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, R_GlobalEnvCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof R_GlobalEnvCall;
            // A new Uncached instance is made per request; it looks up the context reference in
            // its constructor.
            InteropLibrary ret = new Uncached();
            return ret;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof R_GlobalEnvCall;
            return new Cached();
        }

        @GeneratedBy(R_GlobalEnvCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Zero until executeAndSpecialize has filled executeCache, then bit 0 is set; compiled
             * code treats it as a constant, so changing it requires invalidation.
             */
            @CompilerDirectives.CompilationFinal private volatile int state;
            /**
             * Looked up on the first specialization and reused by every later call.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference;
            /**
             * Holds all cached arguments for execute; null until the first specialization.
             */
            @Node.Child private ExecuteData executeCache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_GlobalEnvCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof R_GlobalEnvCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Cached libraries must be adopted into a node tree before use; this only runs
                // with assertions enabled.
                assert assertAdopted();
                return ((R_GlobalEnvCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_GlobalEnvCall $receiver = (R_GlobalEnvCall) receiver;
                int $state = state;
                // Fast path: once the state bit is set and the cache exists, the stored nodes and
                // profiles go straight to the receiver.
                if ($state != 0) {
                    ExecuteData executeData_ = executeCache;
                    if (executeData_ != null) {
                        TruffleLanguage.ContextReference<RContext> ctxRef = truffleRLanguageContextReference;
                        return $receiver.execute(arguments, executeData_.materializeNode, executeData_.toNativeWrapperNode, ctxRef, executeData_.node, executeData_.upCallProfile, executeData_.ctxProfile, executeData_.controlFlowExBranch, executeData_.errorExBranch, executeData_.handleExceptionNode);
                    }
                }
                // The first call, or a call that finds no cache, invalidates compiled code so it
                // is recompiled against the new state, then specializes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize($receiver,arguments);
            }

            private Object executeAndSpecialize(R_GlobalEnvCall receiver, Object[] arguments)  {
                TruffleLanguage.ContextReference<RContext> ctxRef;
                // The lock serializes specialization; each entry builds a fresh ExecuteData and
                // overwrites executeCache, so all its nodes belong to one holder.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int $state = state;
                try {
                    ctxRef = null;
                    // Inserting the holder as a child adopts it, so nodes added through
                    // insertAccessor become part of this library's tree.
                    ExecuteData executeData_ = super.insert(new ExecuteData());
                    executeData_.materializeNode = executeData_.insertAccessor((FFIMaterializeNode.create()));
                    executeData_.toNativeWrapperNode = executeData_.insertAccessor((FFIToNativeMirrorNode.create()));
                    if (truffleRLanguageContextReference == null) {
                        truffleRLanguageContextReference = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef = truffleRLanguageContextReference;
                    executeData_.node = executeData_.insertAccessor((R_GlobalEnvNode.create()));
                    executeData_.upCallProfile = ValueProfile.createClassProfile();
                    executeData_.ctxProfile = ValueProfile.createClassProfile();
                    executeData_.controlFlowExBranch = BranchProfile.create();
                    executeData_.errorExBranch = BranchProfile.create();
                    // The exception node comes from the receiver's upcall implementation, and its
                    // declared type need not be a Node, so it is only adopted when it is one.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = (receiver.upCallsImpl.createHandleUpCallExceptionNode());
                    if (handleExceptionNode__ instanceof Node) {
                        executeData_.insertAccessor((Node) handleExceptionNode__);
                    }
                    executeData_.handleExceptionNode = handleExceptionNode__;
                    // The cache is stored before the state bit is set, so a fast-path reader that
                    // sees the bit normally also sees the cache; the null check covers the rest.
                    executeCache = executeData_;
                    // Only one specialization exists, so the state only ever moves from 0 to 1.
                    int s0_ = $state | 0b1 /* add-active-state */;
                    $state = s0_;
                    state = s0_;
                    // The lock is released before running the upcall, so the call itself does not
                    // hold it; clearing hasLock stops the finally block from unlocking a second
                    // time.
                    lock.unlock();
                    hasLock = false;
                    return receiver.execute(arguments, executeData_.materializeNode, executeData_.toNativeWrapperNode, ctxRef, executeData_.node, executeData_.upCallProfile, executeData_.ctxProfile, executeData_.controlFlowExBranch, executeData_.errorExBranch, executeData_.handleExceptionNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Reports UNINITIALIZED before the first execute and MONOMORPHIC after, since a single
             * cache serves every call.
             */
            public NodeCost getCost() {
                int $state = state;
                if ($state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(R_GlobalEnvCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child FFIMaterializeNode materializeNode;
                @Node.Child FFIToNativeMirrorNode toNativeWrapperNode;
                @Node.Child R_GlobalEnvNode node;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode;

                ExecuteData() {
                }

                /**
                 * NONE keeps this holder from adding to the cost reported for the tree.
                 */
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                /**
                 * Exposes the protected Node.insert so the enclosing library can adopt children
                 * into this holder.
                 */
                @SuppressWarnings("unchecked")
                <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }

            }
        }

        @GeneratedBy(R_GlobalEnvCall.class)
        private static final class Uncached extends InteropLibrary {

            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference;

            Uncached() {
                this.truffleRLanguageContextReference = lookupContextReference(TruffleRLanguage.class);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_GlobalEnvCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof R_GlobalEnvCall;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((R_GlobalEnvCall) receiver).isExecutable();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object receiver, Object... arguments) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                R_GlobalEnvCall $receiver = (R_GlobalEnvCall) receiver;
                // Every call gets uncached nodes and profiles; the exception node is fetched again
                // from the receiver's upcall implementation each time.
                return $receiver.execute(arguments, FFIMaterializeNode.getUncached(), FFIToNativeMirrorNode.getUncached(), this.truffleRLanguageContextReference, R_GlobalEnvNode.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), ((R_GlobalEnvCall) receiver).upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
