/*
 * Connects InteropLibrary messages sent to an R_make_altstring_classCall to that class's own
 * isExecutable and execute methods. The Cached library starts empty. On its first execute it
 * builds one child node that holds two string-unwrap nodes, a materialize node, a native-mirror
 * node, a MakeAltStringClassNode, four profiles and an exception-handler node. It reuses that
 * child node on every later call. The Uncached library passes shared uncached instances on each
 * call instead. The static initializer registers both when the class loads.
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
import com.oracle.truffle.r.ffi.impl.nodes.MakeAltStringClassNode;
import com.oracle.truffle.r.ffi.impl.nodes.MakeAltStringClassNodeGen;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIMaterializeNode;
import com.oracle.truffle.r.runtime.ffi.FFIToNativeMirrorNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapString;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapStringNodeGen;

import java.util.concurrent.locks.Lock;

// Checkstyle: stop
// @formatter:off
@GeneratedBy(R_make_altstring_classCall.class)
@SuppressWarnings("javadoc")
final class R_make_altstring_classCallGen {

    /**
     * Never instantiated; the class only carries the nested export types and the static
     * registration.
     */
    private R_make_altstring_classCallGen() {
    }


    @GeneratedBy(R_make_altstring_classCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Binds this export to InteropLibrary and to receivers whose class is
            // R_make_altstring_classCall.
            super(InteropLibrary.class, R_make_altstring_classCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(java.lang.Object receiver) {
            assert receiver instanceof R_make_altstring_classCall;
            // An Uncached library keeps no per-receiver state, only a context reference looked up
            // at construction, so a new one works for any accepted receiver.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(java.lang.Object receiver) {
            assert receiver instanceof R_make_altstring_classCall;
            // A new Cached library starts with state_ 0 and no execute_cache; its first execute
            // fills them in.
            return new Cached();
        }

        @GeneratedBy(R_make_altstring_classCall.class)
        @SuppressWarnings("truffle-abstract-export")
        private static final class Cached extends InteropLibrary {
            /**
             * Stays null until executeAndSpecialize stores a fully built ExecuteData; the fast
             * path in execute tests it for null before using it.
             */
            @Child private ExecuteData execute_cache;

            @com.oracle.truffle.api.CompilerDirectives.CompilationFinal
            private volatile int state_;

            @com.oracle.truffle.api.CompilerDirectives.CompilationFinal
            private com.oracle.truffle.api.TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            @Override
            public boolean accepts(java.lang.Object receiver) {
                // Acceptance is a plain class test. The assertion also requires that such a
                // receiver does not use dynamic dispatch, which would bypass this export.
                assert !(receiver instanceof R_make_altstring_classCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof R_make_altstring_classCall;
            }

            @Override
            public boolean isExecutable(java.lang.Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Cached libraries hold child nodes, so they must be adopted into a node tree
                // before they are used.
                assert assertAdopted();
                return ((R_make_altstring_classCall) receiver).isExecutable();
            }

            @Override
            public java.lang.Object execute(java.lang.Object receiver, java.lang.Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_make_altstring_classCall receiver_ = (R_make_altstring_classCall) receiver;
                int state = state_;
                // Fast path: after specialization, every call goes straight to the receiver with
                // the cached nodes and the cached context reference.
                if (state != 0) {
                    ExecuteData s0_ = execute_cache;
                    if (s0_ != null) {
                        com.oracle.truffle.api.TruffleLanguage.ContextReference<RContext> ctxRef = truffleRLanguageContextReference_;
                        return receiver_.execute(arguments, s0_.classNameUnwrap_, s0_.packageNameUnwrap_, s0_.materializeNode_, s0_.toNativeWrapperNode_, ctxRef, s0_.node_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                    }
                }
                // If the cache is not set yet, this drops any compiled code that assumed the
                // uninitialized state, then specializes in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver_, arguments);
            }

            private java.lang.Object executeAndSpecialize(R_make_altstring_classCall receiver_, java.lang.Object[] arguments) {
                // The lock stops two threads from building the cache at the same time. hasLock
                // records whether the finally block still has to release it.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    com.oracle.truffle.api.TruffleLanguage.ContextReference<RContext> ctxRef = null;
                    // ExecuteData is inserted as a child first, so that each helper inserted into
                    // it through insertAccessor becomes part of this library's node tree.
                    ExecuteData s0_ = super.insert(new ExecuteData());
                    s0_.classNameUnwrap_ = (FFIUnwrapString) s0_.insertAccessor((FFIUnwrapStringNodeGen.create()));
                    s0_.packageNameUnwrap_ = (FFIUnwrapString) s0_.insertAccessor((FFIUnwrapStringNodeGen.create()));
                    s0_.materializeNode_ = (com.oracle.truffle.r.runtime.ffi.FFIMaterializeNode) s0_.insertAccessor((com.oracle.truffle.r.runtime.ffi.FFIMaterializeNode.create()));
                    s0_.toNativeWrapperNode_ = (com.oracle.truffle.r.runtime.ffi.FFIToNativeMirrorNode) s0_.insertAccessor((com.oracle.truffle.r.runtime.ffi.FFIToNativeMirrorNode.create()));
                    com.oracle.truffle.api.TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference = truffleRLanguageContextReference_;
                    // The context reference is fetched only when the field is still null, so a
                    // later respecialization reuses the first lookup.
                    if (truffleRLanguageContextReference == null) {
                        truffleRLanguageContextReference_ = truffleRLanguageContextReference = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef = truffleRLanguageContextReference;
                    s0_.node_ = (MakeAltStringClassNode) s0_.insertAccessor((MakeAltStringClassNode.create()));
                    s0_.upCallProfile_ = ValueProfile.createClassProfile();
                    s0_.ctxProfile_ = ValueProfile.createClassProfile();
                    s0_.controlFlowExBranch_ = BranchProfile.create();
                    s0_.errorExBranch_ = BranchProfile.create();
                    // The handler comes from the receiver's upCallsImpl. It is adopted as a child
                    // only when it is a Node, and it is stored in every case.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = receiver_.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode__ instanceof Node) {
                        s0_.insertAccessor(((Node) (handleExceptionNode__)));
                    }
                    s0_.handleExceptionNode_ = (UpCallsRFFI.HandleUpCallExceptionNode) (handleExceptionNode__);
                    // The cache is stored before the volatile state write. A thread that sees
                    // state 1 on the fast path therefore also sees the filled-in cache.
                    execute_cache = s0_;
                    state_ = state = state | 0x1 /* execute(Object[], FFIUnwrapString, FFIUnwrapString, FFIMaterializeNode, FFIToNativeMirrorNode, ContextReference<RContext>, MakeAltStringClassNode, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */;
                    // The lock is released before the upcall runs, so the receiver's execute never
                    // runs while holding it. Clearing hasLock stops the finally block from
                    // unlocking twice.
                    lock.unlock();
                    hasLock = false;
                    return receiver_.execute(arguments, s0_.classNameUnwrap_, s0_.packageNameUnwrap_, s0_.materializeNode_, s0_.toNativeWrapperNode_, ctxRef, s0_.node_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Only one specialization exists, so the cost is UNINITIALIZED while state is 0
                // and MONOMORPHIC after the first execute.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(R_make_altstring_classCall.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapString classNameUnwrap_;
                @Child FFIUnwrapString packageNameUnwrap_;
                @Child com.oracle.truffle.r.runtime.ffi.FFIMaterializeNode materializeNode_;
                @Child com.oracle.truffle.r.runtime.ffi.FFIToNativeMirrorNode toNativeWrapperNode_;
                @Child MakeAltStringClassNode node_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                @Override
                public NodeCost getCost() {
                    // Reports no cost of its own; the enclosing library reports the cost through
                    // getCost.
                    return NodeCost.NONE;
                }

                @SuppressWarnings("unchecked")
                <T extends Node> T insertAccessor(T node) {
                    return (T) super.insert(node);
                }

            }
        }

        @GeneratedBy(R_make_altstring_classCall.class)
        @SuppressWarnings("truffle-abstract-export")
        private static final class Uncached extends InteropLibrary {
            /**
             * Looked up once when the library is built and then shared by every execute call on
             * it.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(java.lang.Object receiver) {
                assert !(receiver instanceof R_make_altstring_classCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof R_make_altstring_classCall;
            }

            @Override
            public boolean isAdoptable() {
                // An uncached library has no per-call-site state, so it must not be inserted into
                // a node tree.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // MEGAMORPHIC marks this as the shared generic path, used where no cached
                // specialization applies.
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(java.lang.Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                R_make_altstring_classCall receiver_ = (R_make_altstring_classCall) receiver;
                return receiver_.isExecutable();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public java.lang.Object execute(java.lang.Object receiver, java.lang.Object... arguments) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                R_make_altstring_classCall receiver_ = (R_make_altstring_classCall) receiver;
                com.oracle.truffle.api.TruffleLanguage.ContextReference<RContext> ctxRef = truffleRLanguageContextReference_;
                // Each call gets uncached singletons. The same uncached unwrap node serves both
                // string arguments, and each profile argument is the no-op uncached profile.
                return receiver_.execute(arguments, FFIUnwrapStringNodeGen.getUncached(), FFIUnwrapStringNodeGen.getUncached(), com.oracle.truffle.r.runtime.ffi.FFIMaterializeNode.getUncached(), com.oracle.truffle.r.runtime.ffi.FFIToNativeMirrorNode.getUncached(), ctxRef, MakeAltStringClassNodeGen.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiver_.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }

    /**
     * Used only inside the accepts assertions, to check that a receiver has no dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registers the export when the class is initialized, so the interop library can find it
        // for R_make_altstring_classCall receivers.
        LibraryExport.register(R_make_altstring_classCall.class, new InteropLibraryExports());
    }

}
// @formatter:on
// Checkstyle: resume
