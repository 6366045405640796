/*
 * Registers an InteropLibrary export for R_ParseVectorCall so interop callers can ask whether it
 * is executable and run it. Two library variants are offered. Cached is a node that, on its first
 * execute, builds one ExecuteData holder of child nodes and profiles while holding the node lock,
 * then reuses that holder on every later call. Uncached passes shared uncached helpers on each
 * call. Both forward to R_ParseVectorCall.execute with the same argument order, so that order must
 * match the receiver's method signature. The static block performs the registration when the class
 * is initialized.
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

/**
 * Holder for the nested library types; the private constructor means it is never instantiated.
 */
@GeneratedBy(R_ParseVectorCall.class)
final class R_ParseVectorCallGen {
    private R_ParseVectorCallGen() {
    }

    @GeneratedBy(R_ParseVectorCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Binds this export to InteropLibrary for receivers whose class is exactly
            // R_ParseVectorCall.
            super(InteropLibrary.class, R_ParseVectorCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverObject) {
            assert receiverObject instanceof R_ParseVectorCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiverObject) {
            assert receiverObject instanceof R_ParseVectorCall;
            return new Cached();
        }

        @GeneratedBy(R_ParseVectorCall.class)
        private static final class Cached extends InteropLibrary {

            Cached() {
            }

            @Override
            public boolean accepts(Object receiverObject) {
                // Accepts only R_ParseVectorCall instances. With assertions enabled, it also
                // checks that such a receiver declares no dynamic dispatch target, which would
                // conflict with this static export.
                assert !(receiverObject instanceof R_ParseVectorCall) || R_ParseVectorCallGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiverObject) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverObject instanceof R_ParseVectorCall;
            }

            @Override
            public boolean isExecutable(Object receiverObject) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                // The cached variant must already be adopted into a node tree, because
                // specialization inserts child nodes beneath it.
                assert assertAdopted();
                return ((R_ParseVectorCall) receiverObject).isExecutable();
            }

            @Override
            public Object execute(Object receiverObject, Object... argumentsArray) throws UnsupportedTypeException,
                    ArityException,
                    UnsupportedMessageException {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_ParseVectorCall receiverObject_ = (R_ParseVectorCall) receiverObject;
                // Fast path: when bit 0 of state_ is set and execute_cache is present, the stored
                // helpers and the remembered context reference go straight to the receiver without
                // locking.
                int s = this.state_;
                if (s != 0) {
                    ExecuteData s1_ = this.execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__;
                        truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return receiverObject_.execute(argumentsArray, s1_.textUnwrap_, s1_.srcFileUnwrap_, s1_.materializeNode_, s1_.toNativeWrapperNode_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Uninitialized case: the code leaves compiled code and invalidates it, because
                // specializing writes compilation-final fields that compiled code may have folded
                // as constants.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiverObject_, argumentsArray);
            }

            /**
             * Builds the single specialization. The ExecuteData holder is inserted as a child
             * first, and each helper node is then adopted under that holder. Profiles are plain
             * objects kept in compilation-final fields.
             */
            private Object executeAndSpecialize(R_ParseVectorCall receiverObject, Object[] argumentsArray) {
                // Taking the node lock serializes specialization, so concurrent first calls cannot
                // install competing caches.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int s = this.state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    s1_.textUnwrap_ = s1_.insertAccessor((FFIUnwrapNode.create()));
                    s1_.srcFileUnwrap_ = s1_.insertAccessor((FFIUnwrapNode.create()));
                    s1_.materializeNode_ = s1_.insertAccessor((FFIMaterializeNode.create()));
                    s1_.toNativeWrapperNode_ = s1_.insertAccessor((FFIToNativeMirrorNode.create()));
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__;
                    truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    // The context reference is looked up at most once per cached library and then
                    // kept for fast-path calls.
                    if (truffleRLanguageContextReference__ == null) {
                        truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__;
                    }
                    ctxRef__ = truffleRLanguageContextReference__;
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    // The exception handler is created by the receiver's upCallsImpl. It is
                    // adopted only if it is a Node; otherwise it is simply stored.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = receiverObject.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode___);
                    }
                    s1_.handleExceptionNode_ = (handleExceptionNode___);
                    // The cache is written before the volatile state_. A thread that sees bit 0
                    // set therefore also sees execute_cache.
                    this.execute_cache = s1_;
                    this.state_ = s = s | 0b1;
                    // The lock is released before the upcall runs, so a long or re-entrant call
                    // does not hold it. Clearing hasLock stops the finally block from unlocking a
                    // second time.
                    lock.unlock();
                    hasLock = false;
                    return receiverObject.execute(argumentsArray, s1_.textUnwrap_, s1_.srcFileUnwrap_, s1_.materializeNode_, s1_.toNativeWrapperNode_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int s = this.state_;
                if (s == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            /**
             * Bit 0 set means execute_cache has been installed; no other bit is used.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;

            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            @Node.Child private ExecuteData execute_cache;

            @GeneratedBy(R_ParseVectorCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child FFIUnwrapNode textUnwrap_;
                @Node.Child FFIUnwrapNode srcFileUnwrap_;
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
                   return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected Node.insert so the enclosing library can adopt helpers
                    // under this holder.
                    return super.insert(node);
                }
            }
        }

        /**
         * The uncached variant cannot be adopted and reports MEGAMORPHIC. Each message sits behind
         * a TruffleBoundary, so it is never inlined into compiled code.
         */
        @GeneratedBy(R_ParseVectorCall.class)
        private static final class Uncached extends InteropLibrary {

            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached() {
                // The context reference is resolved once, when this Uncached instance is
                // constructed.
                this.truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiverObject) {
                assert !(receiverObject instanceof R_ParseVectorCall) || R_ParseVectorCallGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiverObject) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverObject instanceof R_ParseVectorCall;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiverObject) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                return ((R_ParseVectorCall) receiverObject).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiverObject, Object... argumentsArray) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                R_ParseVectorCall receiverObject_ = (R_ParseVectorCall) receiverObject;
                // Passes uncached helper instances and uncached profiles, which collect no profile
                // data. Both the text and source-file unwrap slots receive an uncached
                // FFIUnwrapNode.
                return receiverObject_.execute(argumentsArray, FFIUnwrapNodeGen.getUncached(), FFIUnwrapNodeGen.getUncached(), FFIMaterializeNode.getUncached(), FFIToNativeMirrorNode.getUncached(), truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiverObject_.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
    /**
     * Used only in the accepts assertions, to check that receivers have no dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registration runs once, during class initialization; until then the export for
        // R_ParseVectorCall is not registered.
        LibraryExport.register(R_ParseVectorCall.class, new InteropLibraryExports());
    }

}
