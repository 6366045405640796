/*
 * Exposes Rf_errorcallCall to Truffle interop so callers can ask whether it is executable and
 * invoke it. Two library variants are handed out. The cached one, on its first execute, takes the
 * library lock, builds one ExecuteData holder of unwrap nodes, profiles and an exception handler
 * node, and reuses it on later calls. The uncached one passes uncached singletons on each call.
 * Both forward to Rf_errorcallCall.execute with the same nine arguments in the same order, so that
 * signature and these calls must change together.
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
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapString;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapStringNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_errorcallCall.class)
final class Rf_errorcallCallGen {

    private Rf_errorcallCallGen() {
    }

    /**
     * Resolved once and used only inside the accepts assertions, to check that an Rf_errorcallCall
     * receiver has no dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registers the export when this class is initialized, so library lookups for
        // Rf_errorcallCall receivers resolve to InteropLibraryExports.
        LibraryExport.register(Rf_errorcallCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(Rf_errorcallCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_errorcallCall.class, false);

        }

        @Override
        protected InteropLibrary createUncached(Object receiverObj) {
            // This is only an assertion: with assertions off, any receiver gets a library here.
            assert receiverObj instanceof Rf_errorcallCall;
            return new Uncached();
        }

        @Override
        protected InteropLibrary createCached(Object receiverObj) {
            assert receiverObj instanceof Rf_errorcallCall;
            return new Cached();
        }

        @GeneratedBy(Rf_errorcallCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Holds 0 until the first execute fills executeCache, then bit 0 is set. It is
             * volatile so a thread on the fast path sees the value written under the lock.
             */
            @CompilationFinal private volatile int stateBits;

            /**
             * Looked up on first specialization and kept in this field, so later calls skip the
             * lookup.
             */
            @CompilationFinal private ContextReference<RContext> truffleRLanguageContextReference;
            /**
             * Adopted child that bundles every per-call helper; it stays null until the first
             * execute specializes.
             */
            @Child private ExecuteData executeCache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiverObj) {
                // This library binds statically to the class, so an Rf_errorcallCall receiver that
                // also dispatched dynamically would be an invalid export.
                assert !(receiverObj instanceof Rf_errorcallCall) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiverObj) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverObj instanceof Rf_errorcallCall;
            }

            @Override
            public boolean isExecutable(Object receiverObj) {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                // Cached libraries must be inserted into a node tree before use; assertAdopted
                // checks this.
                assert assertAdopted();

                return ((Rf_errorcallCall) receiverObj).isExecutable();
            }

            @Override
            public Object execute(Object receiverObj, Object... argumentsArray) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_errorcallCall receiver_ = (Rf_errorcallCall) receiverObj;
                int state = stateBits;
                ExecuteData s0;
                // This is the fast path once specialization has run. The null check on the cache
                // also guards against seeing a set state bit without a usable cache.
                if (state != 0 && (s0 = this.executeCache) != null) {
                    ContextReference<RContext> truffleRLanguageContextReference = this.truffleRLanguageContextReference;
                    return receiver_.execute(argumentsArray, s0.callUnwrap, s0.msgUnwrap, truffleRLanguageContextReference, s0.upCallProfile, s0.ctxProfile, s0.controlFlowExBranch, s0.errorExBranch, s0.handleExceptionNode);
                }
                // The node tree is about to change, so leave compiled code and invalidate it
                // before specializing.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver_, argumentsArray);
            }

            private Object executeAndSpecialize(Rf_errorcallCall receiver_, Object[] argumentsArray) {
                // Specialization is serialized by the library's lock so concurrent first calls do
                // not interleave their changes to the cache.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = stateBits;
                    ContextReference<RContext> truffleRLanguageContextReference = null;
                    // insert adopts the holder into this library's tree, and insertAccessor then
                    // adopts each child node under the holder.
                    ExecuteData s0 = this.insert(new ExecuteData());

                    s0.callUnwrap = s0.insertAccessor(FFIUnwrapNode.create());
                    s0.msgUnwrap = s0.insertAccessor(FFIUnwrapStringNodeGen.create());
                    ContextReference<RContext> contextRef_ = this.truffleRLanguageContextReference;
                    if (contextRef_ == null) {
                        // The context reference is resolved only when the field is still empty,
                        // and then cached for reuse.
                        contextRef_ = lookupContextReference(TruffleRLanguage.class);
                        this.truffleRLanguageContextReference = contextRef_;
                    }
                    truffleRLanguageContextReference = contextRef_;
                    s0.upCallProfile = ValueProfile.createClassProfile();
                    s0.ctxProfile = ValueProfile.createClassProfile();
                    s0.controlFlowExBranch = BranchProfile.create();
                    s0.errorExBranch = BranchProfile.create();
                    HandleUpCallExceptionNode handleExceptionNode;
                    // The handler node comes from the receiver's upCallsImpl. It is adopted only
                    // when it is a Node; otherwise it is stored as is.
                    handleExceptionNode = receiver_.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode instanceof Node) {
                        s0.insertAccessor((Node) handleExceptionNode);
                    }
                    s0.handleExceptionNode = handleExceptionNode;
                    // The cache is published before the state bit is set, so a reader that sees
                    // state 1 also finds the filled cache.
                    executeCache = s0;
                    state = state | 0b1;
                    stateBits = state;
                    // The lock is dropped before running the upcall, which may run arbitrary code
                    // or throw. Setting hasLock to false keeps the finally block from unlocking
                    // twice.
                    lock.unlock();
                    hasLock = false;
                    return receiver_.execute(argumentsArray, s0.callUnwrap, s0.msgUnwrap, truffleRLanguageContextReference, s0.upCallProfile, s0.ctxProfile, s0.controlFlowExBranch, s0.errorExBranch,
                                    s0.handleExceptionNode);
                } finally {
                    // The lock is still held here only if setup threw before it was released.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // The result follows stateBits: UNINITIALIZED before the first execute and
                // MONOMORPHIC after it, since there is a single cache entry.
                int state = stateBits;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(Rf_errorcallCall.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapNode callUnwrap;
                @Child FFIUnwrapString msgUnwrap;
                @CompilationFinal ValueProfile upCallProfile;
                @CompilationFinal ValueProfile ctxProfile;
                @CompilationFinal BranchProfile controlFlowExBranch;
                @CompilationFinal BranchProfile errorExBranch;
                @Child HandleUpCallExceptionNode handleExceptionNode;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // Reports NONE so the holder adds nothing to the cost of the enclosing
                    // library.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    return this.insert(node);
                }
            }
        }

        @GeneratedBy(Rf_errorcallCall.class)
        private static final class Uncached extends InteropLibrary {

            private final ContextReference<RContext> truffleRLanguageContextReference;

            Uncached() {
                // The context reference is resolved once, when this uncached library is
                // constructed.
                this.truffleRLanguageContextReference = lookupContextReference(TruffleRLanguage.class);
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiverObj) {
                assert !(receiverObj instanceof Rf_errorcallCall) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiverObj) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverObj instanceof Rf_errorcallCall;
            }

            @Override
            public boolean isAdoptable() {
                // Never adopted into a tree, which is why its methods do not call assertAdopted.
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public boolean isExecutable(Object receiverObj) {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_errorcallCall) receiverObj).isExecutable();
            }

            @TruffleBoundary
            @Override
            public Object execute(Object receiverObj, Object... argumentsArray) {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                Rf_errorcallCall receiver_ = (Rf_errorcallCall) receiverObj;
                // The arguments follow the same order as the cached path. The uncached profiles
                // record nothing, so behavior matches the cached path without specialization.
                return receiver_.execute(argumentsArray, FFIUnwrapNodeGen.getUncached(), FFIUnwrapStringNodeGen.getUncached(), this.truffleRLanguageContextReference, ValueProfile.getUncached(),
                                ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiver_.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }

}
