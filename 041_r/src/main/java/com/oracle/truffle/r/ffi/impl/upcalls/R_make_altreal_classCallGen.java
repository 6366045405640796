/*
 * Exports InteropLibrary for R_make_altreal_classCall receivers so that interop callers can ask
 * whether one is executable and then execute it. When the class initializes it registers a
 * LibraryExport that hands out either a CachedImpl, a node that specializes itself, or an
 * UncachedImpl, which fetches shared uncached helpers on each call. On its first execute,
 * CachedImpl builds an ExecuteData child under the library lock. That child holds the string
 * unwrappers, the wrapping nodes, the class node, the profiles and the exception handler, and bit
 * 0 of state_ marks it ready. Both implementations end in receiver.execute with the args array
 * followed by the same eleven helpers in the same order.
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
import com.oracle.truffle.r.ffi.impl.nodes.MakeAltRealClassNode;
import com.oracle.truffle.r.ffi.impl.nodes.MakeAltRealClassNodeGen;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIMaterializeNode;
import com.oracle.truffle.r.runtime.ffi.FFIToNativeMirrorNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapString;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapStringNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(R_make_altreal_classCall.class)
final class R_make_altreal_classCallGen {

    /**
     * Used only inside the accepts assertions, to check that a receiver of this class declares no
     * dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registration runs when this class initializes and ties InteropLibrary messages for
        // R_make_altreal_classCall to the CachedImpl and UncachedImpl below.
        LibraryExport.register(R_make_altreal_classCall.class, new InteropLibraryExports());
    }

    /**
     * Holder class only; it is never instantiated.
     */
    private R_make_altreal_classCallGen() {
    }

    @GeneratedBy(R_make_altreal_classCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Binds this export to InteropLibrary and to the exact receiver class
            // R_make_altreal_classCall; the false flag marks it as not a default export.
            super(InteropLibrary.class, R_make_altreal_classCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof R_make_altreal_classCall;
            // Each request gets a new UncachedImpl, which keeps only a context reference, so
            // creating one is cheap.
            InteropLibrary uncached = new UncachedImpl();

            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof R_make_altreal_classCall;
            // A new CachedImpl starts with state_ 0 and no execute_cache, so its first execute
            // always takes the slow path.
            InteropLibrary c0 = new CachedImpl();
            return c0;
        }

        @GeneratedBy(R_make_altreal_classCall.class)
        private static final class CachedImpl extends InteropLibrary {

            /**
             * Bit 0 is set only after execute_cache has been assigned; volatile makes that
             * ordering visible to other threads, and compilation-final lets compiled code fold the
             * check until it is invalidated.
             */
            @CompilationFinal private volatile int state_;
            /**
             * Looked up lazily on the first specialization and then reused by every later
             * fast-path call.
             */
            @CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Adopted child holding every helper node and profile that execute passes on; null
             * until the first specialization.
             */
            @Child private CachedImpl.ExecuteData execute_cache;

            CachedImpl() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_make_altreal_classCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Any instance of the exact class is accepted; there is no per-instance identity
                // check, so one cached library serves every R_make_altreal_classCall.
                return receiver instanceof R_make_altreal_classCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert (this.accepts(receiver)) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library keeps child nodes, so it must already be adopted into a node
                // tree before it is used.
                assert this.assertAdopted();
                return ((R_make_altreal_classCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiver, Object... args) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert this.assertAdopted();

                R_make_altreal_classCall receiver_ = (R_make_altreal_classCall) receiver;
                CachedImpl.ExecuteData s0_ = null;
                TruffleLanguage.ContextReference<RContext> contextRef;
                ValueProfile upCallProfile;
                ValueProfile ctxProfile;
                BranchProfile controlFlowExBranch;
                BranchProfile errorExBranch;
                int state = state_;
                // The fast path needs both the ready bit and a non-null cache; execute_cache is
                // read once into s0_ so all helpers come from the same ExecuteData.
                if (state != 0 && (state & 0b1) != 0 /* is-state_0 execute(Object[], FFIUnwrapString, FFIUnwrapString, FFIMaterializeNode, FFIToNativeMirrorNode, ContextReference, MakeAltRealClassNode, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */ && (s0_ = this.execute_cache) != null) {
                    contextRef = truffleRLanguageContextReference_;
                    upCallProfile = s0_.upCallProfile_;
                    ctxProfile = s0_.ctxProfile_;
                    controlFlowExBranch = s0_.controlFlowExBranch_;
                    errorExBranch = s0_.errorExBranch_;
                    return receiver_.execute(args, s0_.classNameUnwrap_, s0_.packageNameUnwrap_, s0_.materializeNode_, s0_.toNativeWrapperNode_, contextRef, s0_.node_, upCallProfile, ctxProfile, controlFlowExBranch, errorExBranch, s0_.handleExceptionNode_);
                }
                // Otherwise compiled code that assumed the uninitialized state is invalidated, and
                // the helpers are built in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(receiver_, args);
            }

            private Object executeAndSpecialize(R_make_altreal_classCall receiver_, Object[] args) {
                // The library lock serializes specialization; each entry builds a new ExecuteData
                // and replaces whatever cache was there before.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    CachedImpl.ExecuteData s0_ = null;
                    TruffleLanguage.ContextReference<RContext> contextRef;
                    // Inserting ExecuteData as a child of this library gives its helper nodes a
                    // parent, which they need for adoption and for context lookups.
                    s0_ = super.insert(new CachedImpl.ExecuteData());
                    s0_.classNameUnwrap_ = s0_.insertAccessor(FFIUnwrapStringNodeGen.create());
                    s0_.packageNameUnwrap_ = s0_.insertAccessor(FFIUnwrapStringNodeGen.create());
                    s0_.materializeNode_ = s0_.insertAccessor(FFIMaterializeNode.create());
                    s0_.toNativeWrapperNode_ = s0_.insertAccessor(FFIToNativeMirrorNode.create());
                    // The context reference is fetched only once per CachedImpl; later
                    // specializations reuse it.
                    if (truffleRLanguageContextReference_ == null) {
                        truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
                    }
                    contextRef = truffleRLanguageContextReference_;
                    s0_.node_ = s0_.insertAccessor(MakeAltRealClassNode.create());
                    s0_.upCallProfile_ = ValueProfile.createClassProfile();
                    s0_.ctxProfile_ = ValueProfile.createClassProfile();
                    s0_.controlFlowExBranch_ = BranchProfile.create();
                    s0_.errorExBranch_ = BranchProfile.create();
                    // The exception handler comes from the receiver's upCallsImpl and is adopted
                    // only when it is actually a Node.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode = receiver_.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode instanceof Node) {
                        s0_.insertAccessor((Node) handleExceptionNode);
                    }
                    s0_.handleExceptionNode_ = handleExceptionNode;
                    // The cache is written before the volatile state_ write, so a thread that sees
                    // bit 0 set also sees a complete ExecuteData.
                    execute_cache = s0_;
                    state |= 0b1 /* add-state_0 execute(Object[], FFIUnwrapString, FFIUnwrapString, FFIMaterializeNode, FFIToNativeMirrorNode, ContextReference, MakeAltRealClassNode, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */;
                    state_ = state;

                    // The lock is released before the upcall so it is not held while
                    // receiver.execute runs; clearing hasLock keeps the finally block from
                    // unlocking twice.
                    lock.unlock();
                    hasLock = false;
                    return receiver_.execute(args, s0_.classNameUnwrap_, s0_.packageNameUnwrap_, s0_.materializeNode_, s0_.toNativeWrapperNode_, contextRef, s0_.node_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                } finally {
                    // Reached with the lock still held only if building the helpers threw before
                    // the explicit unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // There is only one specialization, so state_ 0 means uninitialized and any other
                // value means monomorphic.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            /**
             * Groups the per-library helpers so that one volatile check and one field read give
             * the fast path everything it needs.
             */
            @GeneratedBy(R_make_altreal_classCall.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapString classNameUnwrap_;
                @Child FFIUnwrapString packageNameUnwrap_;
                @Child FFIMaterializeNode materializeNode_;
                @Child FFIToNativeMirrorNode toNativeWrapperNode_;
                @Child MakeAltRealClassNode node_;
                @CompilationFinal ValueProfile upCallProfile_;
                @CompilationFinal ValueProfile ctxProfile_;
                @CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // Reports no cost of its own, so the enclosing CachedImpl alone decides the
                    // reported cost.
                    return NodeCost.NONE;
                }

                /** @see Node#insert(Node) */
                 <T extends Node> T insertAccessor(T node) {
                    // insert is protected in Node; this accessor lets the enclosing CachedImpl
                    // adopt helpers as children of ExecuteData instead of the library itself.
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(R_make_altreal_classCall.class)
        private static final class UncachedImpl extends InteropLibrary {

            /**
             * Fetched once when the UncachedImpl is constructed; every call on this instance reads
             * the same reference.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            UncachedImpl() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_make_altreal_classCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof R_make_altreal_classCall;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so it never joins a node tree and carries no per-site state.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as megamorphic because it does no specialization at all.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert (this.accepts(receiver)) : "Invalid library usage. Library does not accept given receiver.";
                return ((R_make_altreal_classCall) receiver).isExecutable();
            }

            @Override
            @TruffleBoundary
            public Object execute(Object receiver, Object... args) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                R_make_altreal_classCall receiver_ = (R_make_altreal_classCall) receiver;
                TruffleLanguage.ContextReference<RContext> contextRef = truffleRLanguageContextReference_;
                // The uncached profiles and branch profiles record nothing; they exist only to
                // fill receiver.execute's parameters.
                ValueProfile upCallProfile = ValueProfile.getUncached();
                ValueProfile ctxProfile = ValueProfile.getUncached();
                BranchProfile controlFlowExBranch = BranchProfile.getUncached();
                BranchProfile errorExBranch = BranchProfile.getUncached();
                // The arguments are in the same order as on the cached path, but each helper is an
                // uncached instance, and the exception handler is requested from upCallsImpl on
                // every call.
                return receiver_.execute(args, FFIUnwrapStringNodeGen.getUncached(), FFIUnwrapStringNodeGen.getUncached(), FFIMaterializeNode.getUncached(), FFIToNativeMirrorNode.getUncached(), contextRef, MakeAltRealClassNodeGen.getUncached(), upCallProfile, ctxProfile, controlFlowExBranch, errorExBranch, receiver_.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
