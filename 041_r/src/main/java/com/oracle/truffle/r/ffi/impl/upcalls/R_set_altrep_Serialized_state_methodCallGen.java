/*
 * Gives R_set_altrep_Serialized_state_methodCall receivers cached and uncached InteropLibrary
 * implementations, registered for that class in a static initializer. Each one forwards
 * isExecutable and execute to the receiver and supplies execute's extra parameters. The cached
 * library fills them once on its first execute, under the library lock, into one ExecuteData
 * child, then sets state bit 1 so later calls take the fast path. The uncached library instead
 * hands over uncached unwrap, profile and exception-handler instances on each call, runs behind a
 * TruffleBoundary and refuses adoption.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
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

@GeneratedBy(R_set_altrep_Serialized_state_methodCall.class)
final class R_set_altrep_Serialized_state_methodCallGen {

    /**
     * Only the accepts assertions read this, to confirm that an accepted receiver does not also
     * use dynamic dispatch; this export is selected by class.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs once when this class loads, so the export is tied to the receiver class a single
        // time.
        LibraryExport.register(R_set_altrep_Serialized_state_methodCall.class, new InteropLibraryExports());
    }

    private R_set_altrep_Serialized_state_methodCallGen() {
    }

    @GeneratedBy(R_set_altrep_Serialized_state_methodCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        @Override
        protected InteropLibrary createUncached(Object delegate) {
            assert delegate instanceof R_set_altrep_Serialized_state_methodCall;
            // Each request gets a fresh Uncached; its context reference is fixed when it is
            // constructed.
            InteropLibrary uncached = new InteropLibraryExports.Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object delegate) {
            assert delegate instanceof R_set_altrep_Serialized_state_methodCall;
            // A new cached library starts unspecialized: stateBits 0 and executeCache null.
            return new InteropLibraryExports.Cached();
        }

        private InteropLibraryExports() {
            super(InteropLibrary.class, R_set_altrep_Serialized_state_methodCall.class, false);
        }

        @GeneratedBy(R_set_altrep_Serialized_state_methodCall.class)
        private static final class Cached extends InteropLibrary {

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_set_altrep_Serialized_state_methodCall) || (DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // An instanceof test decides acceptance, so subclasses of the receiver class are
                // accepted too.
                return receiver instanceof R_set_altrep_Serialized_state_methodCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Cached instances hold child nodes, so they must already be adopted into an AST
                // when they are called.
                assert assertAdopted();
                R_set_altrep_Serialized_state_methodCall typedReceiver = (R_set_altrep_Serialized_state_methodCall) receiver;
                return typedReceiver.isExecutable();
            }

            @Override
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_set_altrep_Serialized_state_methodCall typedReceiver = (R_set_altrep_Serialized_state_methodCall) receiver;

                int s0_ = stateBits;
                // The fast path needs both the state bit and a non-null cache.
                // executeAndSpecialize writes the cache and contextReference before it sets the
                // bit.
                if ((s0_ & 0b1) != 0) {
                    ExecuteData s0_cache = (ExecuteData) executeCache;
                    if (s0_cache != null) {
                        // The stored reference is only narrowed to the R context type here; it is
                        // non-null once the bit is set.
                        TruffleRLanguage.ContextReference<RContext> ctxRef__ = (TruffleRLanguage.ContextReference<RContext>) this.contextReference;
                        return typedReceiver.execute(arguments, s0_cache.classDescriptorUnwrap, ctxRef__, s0_cache.upCallProfile, s0_cache.ctxProfile, s0_cache.controlFlowExBranch, s0_cache.errorExBranch, s0_cache.handleExceptionNode);
                    }
                }
                // The slow path changes compilation-final state, so compiled code built on the old
                // state is discarded before it runs.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(typedReceiver, arguments);
            }

            private Object executeAndSpecialize(R_set_altrep_Serialized_state_methodCall typedReceiver, Object[] arguments) {
                // Specialization runs under the library's lock, so concurrent first calls cannot
                // install two caches at once.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int s0_ = stateBits;
                    TruffleRLanguage.ContextReference<RContext> ctxRef__ = null;

                    ExecuteData s0_cache = null;
                    // Inserted as a child so that this holder and the nodes placed under it join
                    // this library's tree.
                    s0_cache = super.insert(new ExecuteData());
                    s0_cache.classDescriptorUnwrap = s0_cache.insertAccessor(FFIUnwrapNode.create());
                    ctxRef__ = this.contextReference;
                    // The context is looked up only when no earlier specialization has stored a
                    // reference.
                    if (ctxRef__ == null) {
                        this.contextReference = ctxRef__ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    s0_cache.upCallProfile = ValueProfile.createClassProfile();
                    s0_cache.ctxProfile = ValueProfile.createClassProfile();
                    s0_cache.controlFlowExBranch = BranchProfile.create();
                    s0_cache.errorExBranch = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode s0_cache_handleExceptionNode__ = typedReceiver.upCallsImpl.createHandleUpCallExceptionNode();
                    // The handler from the receiver's upCallsImpl is adopted only if it is a Node,
                    // and it is kept as the handler whether or not it is.
                    if (s0_cache_handleExceptionNode__ instanceof Node) {
                        s0_cache.insertAccessor((Node) s0_cache_handleExceptionNode__);
                    }
                    s0_cache.handleExceptionNode = s0_cache_handleExceptionNode__;
                    // The write order matters: the cache first, then the state bit, so that a
                    // reader seeing bit 0b1 also sees a filled cache.
                    this.executeCache = s0_cache;
                    this.stateBits = s0_ = s0_ | 0b1;
                    // Unlocked before the upcall runs; hasLock set to false stops the finally
                    // block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return typedReceiver.execute(arguments, s0_cache.classDescriptorUnwrap, ctxRef__, s0_cache.upCallProfile, s0_cache.ctxProfile, s0_cache.controlFlowExBranch, s0_cache.errorExBranch, s0_cache.handleExceptionNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Returns {@link NodeCost#UNINITIALIZED} until the first execution has specialized this
             * library, {@link NodeCost#MONOMORPHIC} afterwards.
             */
            public NodeCost getCost() {
                int state = stateBits;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            /**
             * 0 while unspecialized and 0b1 once executeCache is set. It is volatile so fast-path
             * readers on other threads see the write made under the lock.
             */
            @CompilationFinal private volatile int stateBits;

            @CompilationFinal private TruffleLanguage.ContextReference<RContext> contextReference;

            /**
             * Holds every cached argument for the receiver's execute in one child node.
             */
            @Child private ExecuteData executeCache;

            @GeneratedBy(R_set_altrep_Serialized_state_methodCall.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapNode classDescriptorUnwrap;
                @CompilationFinal ValueProfile upCallProfile;
                @CompilationFinal ValueProfile ctxProfile;
                @CompilationFinal BranchProfile controlFlowExBranch;
                @CompilationFinal BranchProfile errorExBranch;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode;

                public NodeCost getCost() {
                    // Reports NONE so that this holder adds nothing to the library's reported
                    // cost.
                    return NodeCost.NONE;
                }

                @SuppressWarnings("unchecked")
                <T extends Node> T insertAccessor(T n) {
                    return super.insert(n);
                }
            }

        }
        @GeneratedBy(R_set_altrep_Serialized_state_methodCall.class)
        private static final class Uncached extends InteropLibrary {

            private final TruffleLanguage.ContextReference<RContext> contextReference = lookupContextReference(TruffleRLanguage.class);

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_set_altrep_Serialized_state_methodCall) || (DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof R_set_altrep_Serialized_state_methodCall;
            }

            @Override
            public boolean isAdoptable() {
                // Returns false because this library holds no node state and is shared rather than
                // inserted.
                return false;
            }

            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                R_set_altrep_Serialized_state_methodCall typedReceiver = (R_set_altrep_Serialized_state_methodCall) receiver;
                return typedReceiver.isExecutable();
            }

            @TruffleBoundary
            @Override
            public Object execute(Object receiver, Object... arguments) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                R_set_altrep_Serialized_state_methodCall typedReceiver = (R_set_altrep_Serialized_state_methodCall) receiver;
                // Each call gets uncached instances of every node and profile, plus the receiver's
                // uncached exception handler, so nothing is specialized between calls.
                return typedReceiver.execute(arguments, FFIUnwrapNodeGen.getUncached(), contextReference, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), typedReceiver.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

        }
    }
}
