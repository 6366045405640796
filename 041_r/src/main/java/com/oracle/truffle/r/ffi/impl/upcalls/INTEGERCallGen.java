/*
 * Registers the InteropLibrary implementation for INTEGERCall in two forms, both of which end in
 * INTEGERCall.execute. The cached form is a specializing node. Its first execute takes a lock,
 * builds one ExecuteData child holding the unwrap node, INTEGERNode, the profiles and the
 * exception handler, and sets bit 0 of state_. Later calls reuse that data without locking. The
 * uncached form passes shared uncached helpers and a context reference resolved once per instance,
 * and it is never adopted into a tree. The static initializer performs the registration when the
 * class is initialized.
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
import com.oracle.truffle.r.ffi.impl.nodes.INTEGERNode;
import com.oracle.truffle.r.ffi.impl.nodes.INTEGERNodeGen;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(INTEGERCall.class)
@SuppressWarnings({"javadoc", "unused"})
final class INTEGERCallGen {

    // Used only in the accepts assertions, to check that INTEGERCall receivers resolve no dynamic
    // dispatch target.
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        LibraryExport.register(INTEGERCall.class, new InteropLibraryExports());
    }

    private INTEGERCallGen() {
    }

    @GeneratedBy(INTEGERCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, INTEGERCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(java.lang.Object receiver) {
            assert receiver instanceof INTEGERCall;
            // A fresh Uncached is created per request; it holds only a context reference and no
            // per-receiver state.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(java.lang.Object receiver) {
            assert receiver instanceof INTEGERCall;
            // Each cached library starts with state_ 0 and specializes on its first execute.
            return new Cached();
        }

        @GeneratedBy(INTEGERCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 set means execute_cache has been installed; no other bit is used. Because it
             * is CompilationFinal, compiled code treats it as a constant, so it is only changed
             * after invalidation.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Looked up lazily in executeAndSpecialize and kept for every later call.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Holds every cached argument for INTEGERCall.execute; it is null until the first
             * specialization.
             */
            @Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(java.lang.Object receiver) {
                assert !(receiver instanceof INTEGERCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Accepts any INTEGERCall instance, with no comparison of its upcall
                // implementation against the one the cache was built from.
                return receiver instanceof INTEGERCall;
            }

            @Override
            public boolean isExecutable(java.lang.Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The cached helpers are inserted child nodes, so this library must already be
                // adopted into a node tree.
                assert assertAdopted();
                return ((INTEGERCall) receiver).isExecutable();
            }

            @Override
            public java.lang.Object execute(java.lang.Object receiver_, java.lang.Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                INTEGERCall receiver = (INTEGERCall) receiver_;
                {
                    // The fast path needs both the state bit and a non-null cache; otherwise
                    // control falls through to specialization.
                    int state = state_;
                    if (state != 0) {
                        ExecuteData cache = this.execute_cache;
                        if (cache != null) {
                            TruffleLanguage.ContextReference<RContext> contextRef = this.truffleRLanguageContextReference_;
                            TruffleLanguage.ContextReference<RContext> ctxRef = contextRef;
                            return receiver.execute(arguments, cache.xUnwrap_, ctxRef, cache.node_, cache.upCallProfile_, cache.ctxProfile_, cache.controlFlowExBranch_, cache.errorExBranch_, cache.handleExceptionNode_);
                        }
                    }
                }
                // Specialization writes CompilationFinal fields, so compiled code that read the
                // old values must be invalidated first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver, arguments);
            }

            private java.lang.Object executeAndSpecialize(INTEGERCall receiver, java.lang.Object[] arguments) {
                // The lock serializes specialization, but state is not re-checked under it. A
                // thread that reached this point before the first one finished still builds and
                // installs its own ExecuteData.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    TruffleLanguage.ContextReference<RContext> ctxRef = null;
                    // insert adopts the ExecuteData as a child of this library; the nodes inside
                    // it are adopted through insertAccessor.
                    ExecuteData cache = this.insert(new ExecuteData());
                    cache.xUnwrap_ = cache.insertAccessor((FFIUnwrapNode.create()));
                    {
                        TruffleLanguage.ContextReference<RContext> contextRef = this.truffleRLanguageContextReference_;
                        if (contextRef == null) {
                            this.truffleRLanguageContextReference_ = contextRef = this.lookupContextReference(TruffleRLanguage.class);
                        }
                        ctxRef = contextRef;
                    }
                    cache.node_ = cache.insertAccessor((INTEGERNode.create()));
                    cache.upCallProfile_ = ValueProfile.createClassProfile();
                    cache.ctxProfile_ = ValueProfile.createClassProfile();
                    cache.controlFlowExBranch_ = BranchProfile.create();
                    cache.errorExBranch_ = BranchProfile.create();
                    // The handler comes from this receiver's upcall implementation, and later
                    // receivers reuse it through the cache.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode = receiver.upCallsImpl.createHandleUpCallExceptionNode();
                    // The handler is typed as an interface here, so it is adopted only when it
                    // really is a Node.
                    if (handleExceptionNode instanceof Node) {
                        cache.insertAccessor((Node) handleExceptionNode);
                    }
                    cache.handleExceptionNode_ = handleExceptionNode;
                    // The cache is written before the volatile state_, so a thread that sees bit 0
                    // also sees the cache.
                    this.execute_cache = cache;
                    this.state_ = state = state | 0b1 /* add-active execute(java.lang.Object[], FFIUnwrapNode, ContextReference, INTEGERNode, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */;
                    // Unlocking before the call keeps the lock out of the upcall's own execution;
                    // clearing hasLock stops the finally block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return receiver.execute(arguments, cache.xUnwrap_, ctxRef, cache.node_, cache.upCallProfile_, cache.ctxProfile_, cache.controlFlowExBranch_, cache.errorExBranch_, cache.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            public NodeCost getCost() {
                // Reports UNINITIALIZED until the first execute and MONOMORPHIC afterwards, since
                // only one cache entry ever exists.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(INTEGERCall.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapNode xUnwrap_;
                @Child INTEGERNode node_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(INTEGERCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Resolved once per Uncached instance and used for every call.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = this.lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(java.lang.Object receiver) {
                assert !(receiver instanceof INTEGERCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof INTEGERCall;
            }

            @Override
            public boolean isAdoptable() {
                // Uncached instances live outside any node tree, so adoption is refused.
                return false;
            }

            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(java.lang.Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((INTEGERCall) receiver).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public java.lang.Object execute(java.lang.Object receiver_, java.lang.Object... arguments) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                INTEGERCall receiver = (INTEGERCall) receiver_;
                // Each helper is its uncached shared variant, and the handler comes from this
                // receiver's own upcall implementation; TruffleBoundary keeps this path out of
                // compiled code.
                return receiver.execute(arguments, FFIUnwrapNodeGen.getUncached(), this.truffleRLanguageContextReference_, INTEGERNodeGen.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiver.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
