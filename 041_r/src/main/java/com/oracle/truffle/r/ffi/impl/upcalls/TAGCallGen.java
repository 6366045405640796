/*
 * Connects the interop execute and isExecutable messages for TAGCall receivers to TAGCall's own
 * methods. The Cached library builds all helper nodes and profiles once, on the first execute,
 * while holding the library lock. It stores them in a single child holder and sets bit 0 of
 * stateBits, so later calls go straight to TAGCall.execute. The Uncached library passes shared
 * uncached instances on every call and is never adopted into a tree. The static initializer
 * registers both variants when the class is loaded.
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
import com.oracle.truffle.r.ffi.impl.nodes.AttributesAccessNodes;
import com.oracle.truffle.r.ffi.impl.nodes.AttributesAccessNodesFactory;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIMaterializeNode;
import com.oracle.truffle.r.runtime.ffi.FFIToNativeMirrorNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(value = TAGCall.class)
final class TAGCallGen {

    private TAGCallGen() {
    }

    /**
     * Used only inside the accepts assertions, to confirm that a TAGCall receiver does not also
     * declare dynamic dispatch, which this export does not handle.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs once, at class initialization; from then on, library lookups for TAGCall receivers
        // resolve to these exports.
        LibraryExport.register(TAGCall.class, new InteropLibraryExports());

    }

    @GeneratedBy(value = TAGCall.class)
  private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Binds the export to InteropLibrary and to the exact receiver class TAGCall; the
            // false argument marks it as not a default export.
            super(InteropLibrary.class, TAGCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver_) {
            assert receiver_ instanceof TAGCall;
            // A new Uncached instance is created on each request; it keeps no per-receiver state
            // apart from its context reference.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver_) {
            assert receiver_ instanceof TAGCall;
            // Each cached library starts with stateBits at 0 and builds its nodes lazily on the
            // first execute call.
            return new Cached();
        }

    @GeneratedBy(value = TAGCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Zero means nothing is initialized yet, and bit 0 means executeCache is filled. It is
             * volatile so that a thread seeing the bit also sees the executeCache stored just
             * before it.
             */
            @CompilerDirectives.CompilationFinal private volatile int stateBits;
            /**
             * Looked up once on the slow path and then reused by every later execute on this
             * library node.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference;

            /**
             * Single child that owns every node and profile the execute message needs, so they are
             * created and adopted together.
             */
            @Child private ExecuteData executeCache;

    @GeneratedBy(value = TAGCall.class)
            @SuppressWarnings("unused")
            private static final class ExecuteData extends Node {

                @Node.Child FFIUnwrapNode eUnwrap;
                @Node.Child FFIMaterializeNode materializeNode;
                @Node.Child FFIToNativeMirrorNode toNativeWrapperNode;
                @Node.Child AttributesAccessNodes.TAG node;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode;

                /**
                 * Reports NONE so the holder adds nothing to the cost; the outer getCost reports
                 * the real state.
                 */
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                ExecuteData() {
                    super();
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected Node.insert so the enclosing library can adopt
                    // children directly under this holder, giving each one a parent.
                    return super.insert(node);
                }

            }

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                // With assertions enabled, this also checks the dispatch rule; the return value is
                // true only for TAGCall instances.
                assert !(receiver_ instanceof TAGCall) || TAGCallGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof TAGCall;
            }

            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // The cached library must already be adopted into a node tree before its messages
                // are used.
                assert assertAdopted();
                return ((TAGCall) receiver_).isExecutable();
            }

            @Override
            public Object execute(Object receiver_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                TAGCall tagCall = (TAGCall)receiver_;
                // A single read of the volatile state; each pass through the loop below either
                // returns or throws, so it runs at most once.
                int state_ = stateBits;
                while (true) {
                    // Fast path: once bit 0 is set and the holder is present, all prepared helpers
                    // go straight to TAGCall.execute with no locking.
                    if (state_ != 0) {
                        ExecuteData s0 = this.executeCache;
                        if (s0 != null) {
                            TruffleLanguage.ContextReference<RContext> ctxRef = this.truffleRLanguageContextReference;
                            return tagCall.execute(arguments, s0.eUnwrap, s0.materializeNode, s0.toNativeWrapperNode, ctxRef, s0.node, s0.upCallProfile, s0.ctxProfile, s0.controlFlowExBranch, s0.errorExBranch, s0.handleExceptionNode);
                        }
                    }
                    // Leaves compiled code and invalidates it, because the node tree is about to
                    // change.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    Lock lock = getLock();
                    boolean hasLock = true;
                    // The lock serializes node insertion with other threads specializing the same
                    // library.
                    lock.lock();
                    try {
                        TruffleLanguage.ContextReference<RContext> ctxRef = this.truffleRLanguageContextReference;
                        // Re-read under the lock; the value is only OR-ed with bit 0 further down.
                        state_ = stateBits;

                        // The holder is adopted under this library first, so the children inserted
                        // into it next have a rooted parent.
                        ExecuteData s0 = this.insert(new ExecuteData());
                        s0.eUnwrap = s0.insertAccessor(FFIUnwrapNode.create());
                        s0.materializeNode = s0.insertAccessor(FFIMaterializeNode.create());
                        s0.toNativeWrapperNode = s0.insertAccessor(FFIToNativeMirrorNode.create());
                        // The context reference is fetched only while the field is still null, and
                        // is kept for all later calls.
                        if (ctxRef == null) {
                            this.truffleRLanguageContextReference = ctxRef = this.lookupContextReference(TruffleRLanguage.class);
                        }
                        s0.node = s0.insertAccessor(AttributesAccessNodes.TAG.create());
                        s0.upCallProfile = ValueProfile.createClassProfile();
                        s0.ctxProfile = ValueProfile.createClassProfile();
                        s0.controlFlowExBranch = BranchProfile.create();
                        s0.errorExBranch = BranchProfile.create();
                        // The handler comes from the receiver's upcall implementation. It is
                        // adopted as a child only when it is a Node, otherwise it is just stored.
                        UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode = tagCall.upCallsImpl.createHandleUpCallExceptionNode();
                        if (handleExceptionNode instanceof Node) {
                            s0.insertAccessor((Node) handleExceptionNode);
                        }
                        s0.handleExceptionNode = handleExceptionNode;
                        // The cache is written before the state bit, so the fast path never sees
                        // bit 0 set with a missing holder.
                        this.executeCache = s0;
                        state_ = state_ | 0b1;
                        stateBits = state_;
                        // Released before the upcall runs, so the lock is not held during
                        // TAGCall.execute; clearing hasLock stops the finally block from unlocking
                        // a second time.
                        lock.unlock();
                        hasLock = false;
                        return tagCall.execute(arguments, s0.eUnwrap, s0.materializeNode, s0.toNativeWrapperNode, ctxRef, s0.node, s0.upCallProfile, s0.ctxProfile, s0.controlFlowExBranch, s0.errorExBranch, s0.handleExceptionNode);
                    } finally {
                        if (hasLock) {
                            lock.unlock();
                        }
                    }
                }
            }

            /**
             * There is only one specialization: UNINITIALIZED before the first execute,
             * MONOMORPHIC after it.
             */
            public NodeCost getCost() {
                int state = stateBits;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

        }

    @GeneratedBy(value = TAGCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Resolved once when the uncached library is built, then shared by every execute call.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference = this.lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof TAGCall) || TAGCallGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof TAGCall;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so this instance can be used from any caller without being
                // inserted into a tree.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // MEGAMORPHIC tells the runtime that this variant serves any receiver without
                // specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((TAGCall) receiver_).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver_, Object... arguments) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                TAGCall tagCall = (TAGCall)receiver_;
                // Passes uncached singletons in the same parameter order as the cached path, with
                // the handler taken from the receiver's upcall implementation.
                return tagCall.execute(arguments, FFIUnwrapNodeGen.getUncached(), FFIMaterializeNode.getUncached(), FFIToNativeMirrorNode.getUncached(), truffleRLanguageContextReference, AttributesAccessNodesFactory.TAGNodeGen.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), tagCall.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }

    }

}
