/*
 * Supplies the InteropLibrary implementation for RprintfCall, and every execute path ends in
 * RprintfCall.execute. The static initializer registers InteropLibraryExports, which hands out two
 * variants. Cached is a node: on its first execute it takes a lock, builds the helper nodes and
 * profiles into an ExecuteData child, sets bit 0 of state_, and then reuses those helpers on later
 * calls. Uncached is shared-style and unadoptable: it passes uncached helper instances on every
 * call and runs behind TruffleBoundary.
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

// Checkstyle: stop
// @formatter:off
@GeneratedBy(RprintfCall.class)
final class RprintfCallGen {

    /**
     * Used only inside the accepts assertions, to check that an RprintfCall receiver does not
     * itself declare dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registration happens when this class is initialized, binding the export to RprintfCall.
        LibraryExport.register(RprintfCall.class, new InteropLibraryExports());
    }

    private RprintfCallGen() {
    }

    @GeneratedBy(RprintfCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, RprintfCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver0) {
            // Apart from the type assertion, the receiver is ignored; each call returns a new
            // Uncached instance.
            assert receiver0 instanceof RprintfCall;
            InteropLibrary exportedLibrary = new InteropLibraryExports.Uncached();
            return exportedLibrary;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof RprintfCall;
            // Each cached library begins with state_ 0 and no ExecuteData, so its first execute
            // goes through executeAndSpecialize.
            return new InteropLibraryExports.Cached();
        }

        @GeneratedBy(RprintfCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 marks the single active specialization. The field is compilation-final so
             * compiled code can fold it, and volatile so the write made under the lock is seen by
             * other threads.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * The context reference is looked up once, then shared by every execution of this
             * library.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Holds the adopted helper nodes and profiles; it stays null until the first
             * specialization.
             */
            @Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver0) {
                assert !(receiver0 instanceof RprintfCall) ||  ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver0) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Any RprintfCall is accepted, with no check on instance identity, so one cached
                // library can serve every RprintfCall receiver.
                return receiver0 instanceof RprintfCall;
            }

            @Override
            public boolean isExecutable(Object receiver0) {
                assert accepts(receiver0) : "Invalid library usage. Library does not accept given receiver.";
                // Cached libraries must be adopted into a node tree before use; this assertion
                // enforces that.
                assert assertAdopted();
                RprintfCall receiver_ = (RprintfCall) receiver0;
                return receiver_.isExecutable();
            }

            @Override
            public Object execute(Object receiver0, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver0) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                {
                    RprintfCall rprintfCall_ = (RprintfCall) receiver0;
                    int state = state_;
                    // The fast path needs both the state bit and the cache, so it is taken only
                    // after executeAndSpecialize has stored the cache.
                    if (state != 0 /* is-active MONOMORPHIC */ && execute_cache != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return rprintfCall_.execute(arguments, execute_cache.messageUnwrap_, ctxRef__, execute_cache.upCallProfile_, execute_cache.ctxProfile_, execute_cache.controlFlowExBranch_, execute_cache.errorExBranch_, execute_cache.handleExceptionNode_);
                    }
                    // Specializing rewrites compilation-final fields, so any compiled code that
                    // assumed the old state is invalidated first.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(rprintfCall_, arguments);
                }
            }

            private Object executeAndSpecialize(RprintfCall rprintfCall_, Object[] arguments) {
                // The library's lock serializes specialization, so concurrent first calls do not
                // interleave the field writes.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // Inserting ExecuteData as a child adopts it, and its insertAccessor calls
                    // then adopt the helper nodes beneath it.
                    ExecuteData s0_ = super.insert(new ExecuteData());
                    s0_.messageUnwrap_ = s0_.insertAccessor((FFIUnwrapStringNodeGen.create()));
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__shared = truffleRLanguageContextReference_;
                    // Reuses an existing context reference; a lookup happens only while the field
                    // is still null.
                    if (truffleRLanguageContextReference__shared == null) {
                        truffleRLanguageContextReference__shared = truffleRLanguageContextReference_ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__shared;
                    s0_.upCallProfile_ = ValueProfile.createClassProfile();
                    s0_.ctxProfile_ = ValueProfile.createClassProfile();
                    s0_.controlFlowExBranch_ = BranchProfile.create();
                    s0_.errorExBranch_ = BranchProfile.create();
                    {
                        com.oracle.truffle.r.ffi.impl.upcalls.UpCallsRFFI.HandleUpCallExceptionNode node__ = (rprintfCall_.upCallsImpl.createHandleUpCallExceptionNode());
                        // Only a handler that is a Node is adopted into the tree, but it is stored
                        // in either case.
                        if (node__ instanceof Node) {
                            s0_.insertAccessor((Node) node__);
                        }
                        s0_.handleExceptionNode_ = node__;
                    }
                    // The cache is published before the state bit is set, matching the order the
                    // fast path checks.
                    this.execute_cache = s0_;
                    state = state | 0b1 /* add-active MONOMORPHIC */;
                    state_ = state;
                    // The lock is released before the upcall runs so that printing does not happen
                    // under it; clearing hasLock stops the finally block from unlocking a second
                    // time.
                    lock.unlock();
                    hasLock = false;
                    return rprintfCall_.execute(arguments, s0_.messageUnwrap_, ctxRef__, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                } finally {
                    // This unlock runs only if something threw before the explicit unlock above.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                // With state_ 0 no helpers exist yet; any set bit means the single monomorphic
                // specialization is in place.
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(RprintfCall.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapString messageUnwrap_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Child com.oracle.truffle.r.ffi.impl.upcalls.UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // Reports NONE so this holder adds nothing of its own to cost accounting; its
                    // children report their own costs.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected insert so the enclosing library can adopt helper nodes
                    // under this holder.
                    return super.insert(node);
                }

            }
        }

        @GeneratedBy(RprintfCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once at construction and reused by every execute call.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached() {
                this.truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            /**
             * The boundary keeps this uncached path out of partially evaluated code.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver0) {
                assert !(receiver0 instanceof RprintfCall) ||  ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver0) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver0 instanceof RprintfCall;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false keeps uncached instances from being inserted into node trees.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as MEGAMORPHIC, the most generic cost level.
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver0) {
                assert accepts(receiver0) : "Invalid library usage. Library does not accept given receiver.";
                {
                    RprintfCall rprintfCall_ = (RprintfCall) receiver0;
                    return rprintfCall_.isExecutable();
                }
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object receiver0, Object... arguments) {
                assert accepts(receiver0) : "Invalid library usage. Library does not accept given receiver.";
                {
                    RprintfCall rprintfCall_ = (RprintfCall) receiver0;
                    {
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference_;
                        // Uncached profile instances and the upcall's uncached exception handler
                        // take the place of the cached helpers.
                        return rprintfCall_.execute(arguments, FFIUnwrapStringNodeGen.getUncached(), ctxRef__, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), rprintfCall_.upCallsImpl.getUncachedHandleUpCallExceptionNode());
                    }
                }
            }
        }
    }
}
