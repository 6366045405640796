/*
 * Exports the interop execute protocol for R_FindNamespaceCall objects, so that callers can ask
 * whether such an object is executable and then run it. A static initializer registers a factory
 * that supplies either a cached, self-specializing library or an uncached one. On its first
 * execute, the cached variant builds and adopts an ExecuteData node under a lock. That node holds
 * the unwrap, materialize and native-mirror nodes, the profiles and the exception-handler node,
 * and later calls reuse it. The uncached variant passes uncached helper instances on every call
 * and keeps no state.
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
import com.oracle.truffle.r.runtime.ffi.FFIMaterializeNode;
import com.oracle.truffle.r.runtime.ffi.FFIToNativeMirrorNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(R_FindNamespaceCall.class)
final class R_FindNamespaceCallGen {

    /**
     * Used only inside assertions, to check that an accepted receiver does not also declare
     * dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registered when the class initializes, so that library lookups for R_FindNamespaceCall
        // receivers find these exports.
        LibraryExport.register(R_FindNamespaceCall.class, new LibraryExport[]{new InteropLibraryExports()});
    }

    private R_FindNamespaceCallGen() {
    }

    @GeneratedBy(R_FindNamespaceCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, R_FindNamespaceCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // The type check runs only when assertions are enabled; each request returns a new
            // Uncached library.
            assert receiver instanceof R_FindNamespaceCall;
            return new Uncached();
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof R_FindNamespaceCall;
            return new Cached();
        }

        @GeneratedBy(R_FindNamespaceCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 is set once the execute cache has been built, and zero means uninitialized. It
             * is volatile so that a thread reading it outside the lock sees the value written
             * under the lock.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Looked up on the first specialization and then reused by every later execute.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Stays null until the first execute and is then replaced only by a later
             * specialization.
             */
            @Node.Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_FindNamespaceCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Only instances of R_FindNamespaceCall itself are accepted, and the same test
                // guards every message below through the accepts assertions.
                return receiver instanceof R_FindNamespaceCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((R_FindNamespaceCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_FindNamespaceCall call = (R_FindNamespaceCall) receiver;
                // Both fields are read once into locals, so the checks and the call below use the
                // same snapshot.
                int state = state_;
                ExecuteData cache = execute_cache;
                // Either value missing means the node is not yet specialized. For example, the
                // first call sees state 0, deoptimizes and takes the locked slow path.
                if (state == 0 || cache == null) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(call, arguments);
                }
                TruffleLanguage.ContextReference<RContext> ctxRef = truffleRLanguageContextReference_;
                return call.execute(arguments, cache.nameUnwrap_, cache.materializeNode_, cache.toNativeWrapperNode_, ctxRef, cache.upCallProfile_, cache.ctxProfile_, cache.controlFlowExBranch_, cache.errorExBranch_, cache.handleExceptionNode_);
            }

            /**
             * Each entry builds and installs a new ExecuteData, replacing any earlier one, and
             * then performs the call with it.
             */
            private Object executeAndSpecialize(R_FindNamespaceCall call, Object[] arguments) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef = null;
                    int state = state_;
                    // insert adopts the cache as a child of this library, so the helper nodes
                    // inserted into it get a parent.
                    ExecuteData cache = super.insert(new ExecuteData());
                    cache.nameUnwrap_ = cache.insertAccessor(FFIUnwrapNode.create());
                    cache.materializeNode_ = cache.insertAccessor(FFIMaterializeNode.create());
                    cache.toNativeWrapperNode_ = cache.insertAccessor(FFIToNativeMirrorNode.create());
                    if (truffleRLanguageContextReference_ == null) {
                        truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef = truffleRLanguageContextReference_;
                    cache.upCallProfile_ = ValueProfile.createClassProfile();
                    cache.ctxProfile_ = ValueProfile.createClassProfile();
                    cache.controlFlowExBranch_ = BranchProfile.create();
                    cache.errorExBranch_ = BranchProfile.create();
                    // The handler comes from the upcall implementation behind the call object. It
                    // is adopted only when it is actually a Node, because its declared type is
                    // UpCallsRFFI.HandleUpCallExceptionNode and not Node.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode = call.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode instanceof Node) {
                        Node node = (Node) handleExceptionNode;
                        cache.insertAccessor(node);
                    }
                    cache.handleExceptionNode_ = handleExceptionNode;
                    // The cache is stored before state_ is written, so a nonzero state is never
                    // published ahead of its cache.
                    this.execute_cache = cache;
                    state |= 0b1 /* execute(Object[], FFIUnwrapNode, FFIMaterializeNode, FFIToNativeMirrorNode, ContextReference<RContext>, ValueProfile, ValueProfile, BranchProfile, BranchProfile, UpCallsRFFI.HandleUpCallExceptionNode) */;
                    state_ = state;
                    // The lock is released before the upcall runs, and hasLock is cleared so the
                    // finally block does not unlock a second time.
                    lock.unlock();
                    hasLock = false;
                    return call.execute(arguments, cache.nameUnwrap_, cache.materializeNode_, cache.toNativeWrapperNode_, ctxRef, cache.upCallProfile_, cache.ctxProfile_, cache.controlFlowExBranch_, cache.errorExBranch_, cache.handleExceptionNode_);
                } finally {
                    // This releases the lock only when an exception escapes before the explicit
                    // unlock above.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                // The cost is UNINITIALIZED until bit 0 is set, and MONOMORPHIC after that, since
                // only one specialization exists.
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(R_FindNamespaceCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child FFIUnwrapNode nameUnwrap_;
                @Node.Child FFIMaterializeNode materializeNode_;
                @Node.Child FFIToNativeMirrorNode toNativeWrapperNode_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // Reports NONE so this container does not count toward the cost of the tree;
                    // its enclosing library reports that.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // This exposes the protected insert to the enclosing library class, so that it
                    // can adopt nodes into this container.
                    return super.insert(node);
                }

            }

        }

        @GeneratedBy(R_FindNamespaceCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once, when the library is constructed, and shared by every execute on it.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_FindNamespaceCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof R_FindNamespaceCall;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((R_FindNamespaceCall) receiver).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver, Object... arguments) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                R_FindNamespaceCall call = (R_FindNamespaceCall) receiver;
                TruffleLanguage.ContextReference<RContext> ctxRef = truffleRLanguageContextReference_;
                // Every call passes uncached helper nodes and profiles, plus the implementation's
                // uncached exception handler, so no profiling information accumulates.
                return call.execute(arguments, FFIUnwrapNodeGen.getUncached(), FFIMaterializeNode.getUncached(), FFIToNativeMirrorNode.getUncached(), ctxRef, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), call.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

            @Override
            public boolean isAdoptable() {
                // Returning false keeps this library from being adopted into a node tree, and it
                // runs behind TruffleBoundary methods.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // The uncached form handles any accepted receiver without specializing, which is
                // why it reports MEGAMORPHIC.
                return NodeCost.MEGAMORPHIC;
            }

        }

    }

}
