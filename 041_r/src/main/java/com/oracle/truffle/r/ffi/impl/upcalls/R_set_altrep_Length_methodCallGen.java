/*
 * Makes R_set_altrep_Length_methodCall objects callable through InteropLibrary, with a cached and
 * an uncached implementation registered for that class when this class loads. Both forward
 * isExecutable and execute to the receiver. The cached one specializes on its first execute. Under
 * the library lock it builds one ExecuteData child that holds the unwrap node, the class and
 * branch profiles and the exception-handling node. It then sets state bit 1, and later calls reuse
 * that child. The uncached one passes uncached nodes and profiles on every call behind a
 * TruffleBoundary, and cannot be adopted into an AST.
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

@GeneratedBy(R_set_altrep_Length_methodCall.class)
final class R_set_altrep_Length_methodCallGen {

    /**
     * Used only inside the accepts assertions, to check that an accepted receiver does not also
     * declare dynamic dispatch, since this export is chosen by the receiver's class alone.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // The static initializer runs once per class load, so each of the two exports below is
        // registered exactly once for the receiver class.
        LibraryExport.register(R_set_altrep_Length_methodCall.class, new InteropLibraryExports());
    }

    private R_set_altrep_Length_methodCallGen() {
    }

    @GeneratedBy(R_set_altrep_Length_methodCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        @Override
        protected InteropLibrary createUncached(Object delegate) {
            assert delegate instanceof R_set_altrep_Length_methodCall;
            // A new Uncached instance is built on each call; it keeps only its context reference,
            // which it looks up when it is constructed.
            InteropLibrary uncached = new InteropLibraryExports.Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object delegate) {
            assert delegate instanceof R_set_altrep_Length_methodCall;
            // Each cached library starts with stateBits 0 and no ExecuteData, so it reports
            // UNINITIALIZED until its first execute.
            return new InteropLibraryExports.Cached();
        }

        private InteropLibraryExports() {
            super(InteropLibrary.class, R_set_altrep_Length_methodCall.class, false);
        }

        @GeneratedBy(R_set_altrep_Length_methodCall.class)
        private static final class Cached extends InteropLibrary {

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_set_altrep_Length_methodCall) || (DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Acceptance is a plain instanceof test, so any R_set_altrep_Length_methodCall
                // instance, including a subclass, is handled by this export.
                return receiver instanceof R_set_altrep_Length_methodCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The cached library owns child nodes, so it must already be inserted into an AST
                // before it is used.
                assert assertAdopted();
                R_set_altrep_Length_methodCall typedReceiver = (R_set_altrep_Length_methodCall) receiver;
                return typedReceiver.isExecutable();
            }

            @Override
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_set_altrep_Length_methodCall typedReceiver = (R_set_altrep_Length_methodCall) receiver;

                int s0_ = stateBits;
                // Bit 0b1 is set only after executeAndSpecialize has stored executeCache. A set
                // bit with a non-null cache therefore means every cached value, and
                // contextReference, is ready.
                if ((s0_ & 0b1) != 0) {
                    ExecuteData s0_cache = (ExecuteData) executeCache;
                    if (s0_cache != null) {
                        // contextReference was filled in before the state bit was set, so this
                        // cast only narrows the stored reference to the R context type.
                        TruffleRLanguage.ContextReference<RContext> ctxRef__ = (TruffleRLanguage.ContextReference<RContext>) this.contextReference;
                        return typedReceiver.execute(arguments, s0_cache.classDescriptorUnwrap, ctxRef__, s0_cache.upCallProfile, s0_cache.ctxProfile, s0_cache.controlFlowExBranch, s0_cache.errorExBranch, s0_cache.handleExceptionNode);
                    }
                }
                // Specializing writes compilation-final fields, so any compiled code that assumed
                // the uninitialized state is invalidated before the slow path runs.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(typedReceiver, arguments);
            }

            private Object executeAndSpecialize(R_set_altrep_Length_methodCall typedReceiver, Object[] arguments) {
                // The lock keeps two threads from specializing the same library at once; the state
                // is read again inside it.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int s0_ = stateBits;
                    TruffleRLanguage.ContextReference<RContext> ctxRef__ = null;

                    ExecuteData s0_cache = null;
                    // Inserting ExecuteData as a child adopts it into this library's tree, so the
                    // nodes it later inserts have a parent.
                    s0_cache = super.insert(new ExecuteData());
                    s0_cache.classDescriptorUnwrap = s0_cache.insertAccessor(FFIUnwrapNode.create());
                    ctxRef__ = this.contextReference;
                    // The context reference is looked up at most once per library and reused on
                    // every later specialization and fast-path call.
                    if (ctxRef__ == null) {
                        this.contextReference = ctxRef__ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    s0_cache.upCallProfile = ValueProfile.createClassProfile();
                    s0_cache.ctxProfile = ValueProfile.createClassProfile();
                    s0_cache.controlFlowExBranch = BranchProfile.create();
                    s0_cache.errorExBranch = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode s0_cache_handleExceptionNode__ = typedReceiver.upCallsImpl.createHandleUpCallExceptionNode();
                    // The exception handler comes from the receiver's upCallsImpl. It is adopted
                    // only when it is a Node, but it is stored in either case.
                    if (s0_cache_handleExceptionNode__ instanceof Node) {
                        s0_cache.insertAccessor((Node) s0_cache_handleExceptionNode__);
                    }
                    s0_cache.handleExceptionNode = s0_cache_handleExceptionNode__;
                    // The cache is stored before the state bit is set, so a fast-path reader that
                    // sees bit 0b1 also finds a non-null executeCache.
                    this.executeCache = s0_cache;
                    this.stateBits = s0_ = s0_ | 0b1;
                    // The lock is released before the upcall so that the receiver's execute never
                    // runs while the lock is held. Clearing hasLock keeps the finally block from
                    // unlocking a second time.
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
             * 0 means not yet specialized, and bit 0b1 means executeCache is ready. The field is
             * volatile so other threads see the change made under the lock.
             */
            @CompilationFinal private volatile int stateBits;

            @CompilationFinal private TruffleLanguage.ContextReference<RContext> contextReference;

            /**
             * The single child that holds every cached argument passed to the receiver's execute.
             */
            @Child private ExecuteData executeCache;

            @GeneratedBy(R_set_altrep_Length_methodCall.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapNode classDescriptorUnwrap;
                @CompilationFinal ValueProfile upCallProfile;
                @CompilationFinal ValueProfile ctxProfile;
                @CompilationFinal BranchProfile controlFlowExBranch;
                @CompilationFinal BranchProfile errorExBranch;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode;

                public NodeCost getCost() {
                    // The holder reports NONE so that it does not count as a separate node in cost
                    // reporting.
                    return NodeCost.NONE;
                }

                @SuppressWarnings("unchecked")
                <T extends Node> T insertAccessor(T n) {
                    return super.insert(n);
                }
            }

        }
        @GeneratedBy(R_set_altrep_Length_methodCall.class)
        private static final class Uncached extends InteropLibrary {

            private final TruffleLanguage.ContextReference<RContext> contextReference = lookupContextReference(TruffleRLanguage.class);

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_set_altrep_Length_methodCall) || (DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof R_set_altrep_Length_methodCall;
            }

            @Override
            public boolean isAdoptable() {
                // Never adoptable, because this library keeps no per-node state.
                return false;
            }

            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                R_set_altrep_Length_methodCall typedReceiver = (R_set_altrep_Length_methodCall) receiver;
                return typedReceiver.isExecutable();
            }

            @TruffleBoundary
            @Override
            public Object execute(Object receiver, Object... arguments) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                R_set_altrep_Length_methodCall typedReceiver = (R_set_altrep_Length_methodCall) receiver;
                // Uses the uncached unwrap node, profiles and exception handler each time, so no
                // specialization state is kept between calls.
                return typedReceiver.execute(arguments, FFIUnwrapNodeGen.getUncached(), contextReference, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), typedReceiver.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

        }
    }
}
