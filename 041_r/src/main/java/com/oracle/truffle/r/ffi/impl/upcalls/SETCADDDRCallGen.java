/*
 * Exports the interop "executable" behaviour for SETCADDDRCall receivers: every call ends in
 * SETCADDDRCall.execute, passing the nodes, profiles and context reference that method needs. The
 * static initializer registers InteropLibraryExports, which hands out either a Cached or an
 * Uncached library. Cached builds its helper nodes the first time execute runs, under the node
 * lock, keeps them in one ExecuteData child, and reuses them on later calls. Uncached passes
 * shared uncached instances of the same helpers and is never adopted into a node tree.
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
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.ffi.impl.nodes.ListAccessNodes;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIMaterializeNode;
import com.oracle.truffle.r.runtime.ffi.FFIToNativeMirrorNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(SETCADDDRCall.class)
final class SETCADDDRCallGen {

    /**
     * Used only inside the accepts assertions, to check that a SETCADDDRCall receiver has no
     * dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registered when the class is initialized, so InteropLibrary lookups for SETCADDDRCall
        // find these exports.
        LibraryExport.register(SETCADDDRCall.class, new InteropLibraryExports());
    }

    private SETCADDDRCallGen() {
    }

    @GeneratedBy(SETCADDDRCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, SETCADDDRCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // The receiver is only checked by assertion; each call returns a new Uncached, whose
            // constructor looks up the context reference.
            assert receiver instanceof SETCADDDRCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof SETCADDDRCall;
            return new Cached();
        }

        @GeneratedBy(SETCADDDRCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 is set once execute_cache has been installed; 0 means not yet specialized.
             * Being volatile, the write made under the lock is visible to the unlocked fast path.
             */
            @CompilationFinal private volatile int state_;
            /**
             * Null until the first specialization fills it; then reused for every later call.
             */
            @CompilationFinal private ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Declared as a child so that ExecuteData, and the nodes it holds, belong to this
             * library's node tree.
             */
            @Child private ExecuteData execute_cache;


            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof SETCADDDRCall) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Accepts only SETCADDDRCall instances; any other receiver is rejected.
                return receiver instanceof SETCADDDRCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The cached library carries per-site state, so it must have been adopted into a
                // node tree before use.
                assert assertAdopted();
                return ((SETCADDDRCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiver_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                SETCADDDRCall receiver = (SETCADDDRCall) receiver_;
                // Fast path: with the state bit set and a cache present, the stored nodes go
                // straight to the receiver.
                int state = state_;
                if (state != 0) {
                    ExecuteData s1_ = execute_cache;
                    if (s1_ != null) {
                        ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                        ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return receiver.execute(arguments, s1_.xUnwrap_, s1_.yUnwrap_, s1_.materializeNode_, s1_.toNativeWrapperNode_, ctxRef__, s1_.node_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Reaching the slow path invalidates any compiled code built on the old state, so
                // it is recompiled once the cache exists.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver, arguments);
            }
            
            private Object executeAndSpecialize(SETCADDDRCall receiver, Object[] arguments) {
                // The lock stops two threads from specializing at the same time; hasLock records
                // whether the finally block still has to release it.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    ContextReference<RContext> ctxRef__ = null;
                    // Each pass through here builds a fresh ExecuteData and replaces
                    // execute_cache. insert adopts it as a child, and insertAccessor adopts each
                    // helper node in turn.
                    ExecuteData s1_ = (ExecuteData) super.insert(new ExecuteData());
                    s1_.xUnwrap_ = s1_.insertAccessor(FFIUnwrapNode.create());
                    s1_.yUnwrap_ = s1_.insertAccessor(FFIUnwrapNode.create());
                    s1_.materializeNode_ = s1_.insertAccessor(FFIMaterializeNode.create());
                    s1_.toNativeWrapperNode_ = s1_.insertAccessor(FFIToNativeMirrorNode.create());
                    ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                    // The context reference is looked up only once and kept in the field for later
                    // specializations.
                    if (truffleRLanguageContextReference__ == null) {
                        truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__;
                    s1_.node_ = s1_.insertAccessor(ListAccessNodes.SETCADDDRNode.create());
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    // The exception handler comes from the receiver's upcalls implementation. It
                    // is adopted only when it is a Node, since the declared type need not be one.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = receiver.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor(((Node)handleExceptionNode___));
                    }
                    s1_.handleExceptionNode_ = (handleExceptionNode___);
                    // The cache is stored before the state bit is set; the fast path also
                    // null-checks the cache before using it.
                    execute_cache = s1_;
                    state_ = state = state | 0b1 /* add-active */;
                    // The lock is released before the upcall runs, so the call does not execute
                    // while holding it. Clearing hasLock keeps the finally block from unlocking a
                    // second time.
                    lock.unlock();
                    hasLock = false;
                    return receiver.execute(arguments, s1_.xUnwrap_, s1_.yUnwrap_, s1_.materializeNode_, s1_.toNativeWrapperNode_, ctxRef__, s1_.node_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // There is a single specialization, so the cost is UNINITIALIZED before the first
                // execute and MONOMORPHIC after it.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(SETCADDDRCall.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapNode xUnwrap_;
                @Child FFIUnwrapNode yUnwrap_;
                @Child FFIMaterializeNode materializeNode_;
                @Child FFIToNativeMirrorNode toNativeWrapperNode_;
                @Child ListAccessNodes.SETCADDDRNode node_;
                @CompilationFinal ValueProfile upCallProfile_;
                @CompilationFinal ValueProfile ctxProfile_;
                @CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;
            
                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // NONE keeps this holder from adding to the cost reported for the tree.
                    return NodeCost.NONE;
                }
            
                /**
                 * Exposes the protected Node.insert to the enclosing library, so each helper is
                 * adopted under this holder.
                 */
                private <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(SETCADDDRCall.class)
        private static final class Uncached extends InteropLibrary {

            @CompilationFinal private ContextReference<RContext> truffleRLanguageContextReference_;


            Uncached() {
                // Looked up once at construction; every call through this instance then uses the
                // same reference.
                this.truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof SETCADDDRCall) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof SETCADDDRCall;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as MEGAMORPHIC because one instance serves any receiver without
                // specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((SETCADDDRCall) receiver).isExecutable();
            }

            @Override
            @TruffleBoundary
            public Object execute(Object receiver_, Object... arguments) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                SETCADDDRCall receiver = (SETCADDDRCall) receiver_;
                // Passes the uncached counterpart of each cached parameter, in the same order as
                // the cached path; the exception handler comes from the receiver's upcalls
                // implementation.
                return receiver.execute(arguments, FFIUnwrapNodeGen.getUncached(), FFIUnwrapNodeGen.getUncached(), FFIMaterializeNode.getUncached(), FFIToNativeMirrorNode.getUncached(), truffleRLanguageContextReference_, ListAccessNodes.SETCADDDRNode.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiver.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
