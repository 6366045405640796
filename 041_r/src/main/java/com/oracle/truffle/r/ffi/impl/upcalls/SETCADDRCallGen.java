/*
 * Registers an InteropLibrary export for SETCADDRCall so that interop callers can test and invoke
 * it as an executable object. The export hands out one of two library variants. Cached builds one
 * set of helper nodes and profiles under the node lock on its first execute, adopts them, and
 * reuses them after that. Uncached passes shared uncached helpers on every call. Both variants
 * check the receiver type in accepts and forward isExecutable and execute to the receiver,
 * supplying the helpers that its execute method takes as extra parameters.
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
import com.oracle.truffle.r.ffi.impl.nodes.ListAccessNodes;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIMaterializeNode;
import com.oracle.truffle.r.runtime.ffi.FFIToNativeMirrorNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(SETCADDRCall.class)
final class SETCADDRCallGen {

    /**
     * Resolved once and used only inside the accepts assertions, to check that a SETCADDRCall
     * receiver does not also declare dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when the class is initialized, binding the InteropLibrary export to SETCADDRCall so
        // that library lookups on such receivers reach the Cached or Uncached variant below.
        LibraryExport.register(SETCADDRCall.class, new InteropLibraryExports());
    }

    private SETCADDRCallGen() {
    }

    @GeneratedBy(SETCADDRCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, SETCADDRCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            assert receiverValue instanceof SETCADDRCall;
            // Each uncached request builds a new Uncached instance, which holds only a context
            // reference and no per-call state.
            InteropLibrary lib = new Uncached();
            return lib;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof SETCADDRCall;
            // A new Cached instance starts with state_ at zero and no cache, so its first execute
            // always goes through executeAndSpecialize.
            return new Cached();
        }

        @GeneratedBy(SETCADDRCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 set means execute_cache and the context reference have been filled. The field
             * is volatile, so a thread that reads it without the lock also sees the cache writes
             * made before the bit was set.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Holds the adopted helper nodes and profiles together; it is null until the first
             * specialization and is replaced as a whole, never field by field.
             */
            @Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof SETCADDRCall) || ((DynamicDispatchLibrary) SETCADDRCallGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverValue) ==
                                null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Only the concrete receiver type decides acceptance; the dispatch assertion above
                // runs only with assertions enabled.
                return receiverValue instanceof SETCADDRCall;
            }

            @Override
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                SETCADDRCall receiver_ = (SETCADDRCall) receiverValue;
                return receiver_.isExecutable();
            }

            @Override
            public Object execute(Object receiverValue, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                SETCADDRCall receiver_ = (SETCADDRCall) receiverValue;
                // Fast path: when state_ is nonzero and the cache is present, the receiver runs
                // with the stored helpers and context reference without taking the lock.
                int state_0 = state_;
                if (state_0 != 0) {
                    ExecuteData s1_ = this.execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return receiver_.execute(arguments, s1_.xUnwrap_, s1_.yUnwrap_, s1_.materializeNode_, s1_.toNativeWrapperNode_, ctxRef__, s1_.node_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Leaving compiled code here also invalidates it, so a recompilation treats the
                // newly filled cache as constant.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver_, arguments);
            }

            private Object executeAndSpecialize(SETCADDRCall receiver_, Object[] arguments) {
                // Building and publishing the cache happens under the node lock, so only one
                // thread at a time inserts helper nodes into this tree.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_0 = state_;
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // The fresh ExecuteData is inserted as this node's child first, so each helper
                    // added through insertAccessor is adopted into this library's node tree.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    s1_.xUnwrap_ = s1_.insertAccessor(FFIUnwrapNode.create());
                    s1_.yUnwrap_ = s1_.insertAccessor(FFIUnwrapNode.create());
                    s1_.materializeNode_ = s1_.insertAccessor(FFIMaterializeNode.create());
                    s1_.toNativeWrapperNode_ = s1_.insertAccessor(FFIToNativeMirrorNode.create());
                    TruffleLanguage.ContextReference<RContext> contextReference = this.truffleRLanguageContextReference_;
                    // The context reference is looked up only on the first specialization and is
                    // kept after that.
                    if (contextReference == null) {
                        this.truffleRLanguageContextReference_ = contextReference = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = contextReference;
                    s1_.node_ = s1_.insertAccessor((ListAccessNodes.SETCADDRNode.create()));
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    // The exception handler comes from the receiver's upcall implementation; it is
                    // adopted only when it is a Node, but it is stored either way.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode = receiver_.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode instanceof Node) {
                        s1_.insertAccessor((Node) (handleExceptionNode));
                    }
                    s1_.handleExceptionNode_ = (handleExceptionNode);
                    this.execute_cache = s1_;
                    // Writing the cache before the volatile state bit means a reader that sees bit
                    // 0 also sees the filled cache.
                    this.state_ = state_0 = state_0 | 0b1;
                    // The lock is released before the upcall runs, so the upcall does not hold it;
                    // clearing hasLock stops the finally block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return receiver_.execute(arguments, s1_.xUnwrap_, s1_.yUnwrap_, s1_.materializeNode_, s1_.toNativeWrapperNode_, ctxRef__, s1_.node_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Reports UNINITIALIZED until the first execute and MONOMORPHIC afterwards,
                // because only one specialization exists.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(SETCADDRCall.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapNode xUnwrap_;
                @Child FFIUnwrapNode yUnwrap_;
                @Child FFIMaterializeNode materializeNode_;
                @Child FFIToNativeMirrorNode toNativeWrapperNode_;
                @Child ListAccessNodes.SETCADDRNode node_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // NONE marks this holder as adding no cost of its own; the enclosing Cached
                    // reports the specialization state.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Widens access to the protected insert so the enclosing Cached code can adopt
                    // each helper into this holder.
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(SETCADDRCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Set at construction, so each Uncached instance looks up the R language context
             * reference once.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof SETCADDRCall) || ((DynamicDispatchLibrary) SETCADDRCallGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverValue) ==
                                null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof SETCADDRCall;
            }

            @Override
            public boolean isAdoptable() {
                // Uncached instances are shared rather than placed in a node tree, so they must
                // not be adopted.
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                SETCADDRCall receiver_ = (SETCADDRCall) receiverValue;
                return receiver_.isExecutable();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object receiverValue, Object... arguments) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                SETCADDRCall receiver_ = (SETCADDRCall) receiverValue;
                // On every call, each helper is fetched from its uncached instance and the
                // exception handler from the upcall implementation's uncached getter; the context
                // reference is the one stored at construction.
                return receiver_.execute(arguments, (FFIUnwrapNodeGen.getUncached()), (FFIUnwrapNodeGen.getUncached()), (FFIMaterializeNode.getUncached()), (FFIToNativeMirrorNode.getUncached()), truffleRLanguageContextReference_, (ListAccessNodes.SETCADDRNode.getUncached()), (ValueProfile.getUncached()), (ValueProfile.getUncached()), (BranchProfile.getUncached()), (BranchProfile.getUncached()), receiver_.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
