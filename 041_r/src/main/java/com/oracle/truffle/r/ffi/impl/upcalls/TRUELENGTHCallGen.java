/*
 * Connects the interop execute and isExecutable messages for TRUELENGTHCall receivers to
 * TRUELENGTHCall's own methods. On its first execute, the Cached variant creates the unwrap node,
 * the TRUELENGTHNode, the profiles and the exception handler under the library lock. It keeps them
 * in one child holder and marks bit 0 of stateBits, so later calls skip setup. The Uncached
 * variant hands shared uncached instances to every call. Both variants are registered in the
 * static initializer.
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
import com.oracle.truffle.r.ffi.impl.nodes.MiscNodes;
import com.oracle.truffle.r.ffi.impl.nodes.MiscNodesFactory;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(value = TRUELENGTHCall.class)
final class TRUELENGTHCallGen {

    private TRUELENGTHCallGen() {
    }

    /**
     * Only the accepts assertions consult it, to confirm that TRUELENGTHCall receivers do not
     * declare dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registration happens once, when this class is initialized, making the exports visible to
        // library lookups on TRUELENGTHCall.
        LibraryExport.register(TRUELENGTHCall.class, new InteropLibraryExports());

    }

    @GeneratedBy(value = TRUELENGTHCall.class)
  private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Ties the export to InteropLibrary and exactly to TRUELENGTHCall; false means it is
            // not a default export.
            super(InteropLibrary.class, TRUELENGTHCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver_) {
            assert receiver_ instanceof TRUELENGTHCall;
            // Each request builds a fresh Uncached; its only field is the context reference.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver_) {
            assert receiver_ instanceof TRUELENGTHCall;
            // A fresh cached library begins with stateBits at 0 and specializes on its first
            // execute.
            return new Cached();
        }

    @GeneratedBy(value = TRUELENGTHCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Zero until setup finishes; bit 0 set means executeCache holds ready nodes. It is
             * volatile so the cache write made before it is visible to readers of the bit.
             */
            @CompilerDirectives.CompilationFinal private volatile int stateBits;
            /**
             * Filled the first time the slow path runs; reused afterwards.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference;

            /**
             * Owns every helper for execute, so replacing it replaces all of them at once.
             */
            @Child private ExecuteData executeCache;

    @GeneratedBy(value = TRUELENGTHCall.class)
            @SuppressWarnings("unused")
            private static final class ExecuteData extends Node {

                @Node.Child FFIUnwrapNode xUnwrap;
                @Node.Child MiscNodes.TRUELENGTHNode node;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode;

                public NodeCost getCost() {
                    // NONE keeps the holder out of cost accounting; the library's own getCost
                    // reports the state.
                    return NodeCost.NONE;
                }

                ExecuteData() {
                    super();
                }

                <T extends Node> T insertAccessor(T node) {
                    // Makes Node.insert reachable from the enclosing library, so children are
                    // adopted with this holder as their parent.
                    return super.insert(node);
                }

            }

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof TRUELENGTHCall) || TRUELENGTHCallGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // True only for TRUELENGTHCall instances; the assertion runs only with assertions
                // enabled.
                return receiver_ instanceof TRUELENGTHCall;
            }

            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // Requires this cached library to be adopted before use.
                assert assertAdopted();
                return ((TRUELENGTHCall) receiver_).isExecutable();
            }

            @Override
            public Object execute(Object receiver_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                TRUELENGTHCall truelengthCall = (TRUELENGTHCall)receiver_;
                // Read once; the loop body always returns or throws, so at most one pass happens.
                int state_ = stateBits;
                while (true) {
                    // With bit 0 set and the holder present, execute is called directly with the
                    // cached helpers and no locking.
                    if (state_ != 0) {
                        ExecuteData s0 = this.executeCache;
                        if (s0 != null) {
                            TruffleLanguage.ContextReference<RContext> ctxRef = this.truffleRLanguageContextReference;
                            return truelengthCall.execute(arguments, s0.xUnwrap, ctxRef, s0.node, s0.upCallProfile, s0.ctxProfile, s0.controlFlowExBranch, s0.errorExBranch, s0.handleExceptionNode);
                        }
                    }
                    // Invalidates compiled code before the tree is modified on this slow path.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    Lock lock = getLock();
                    boolean hasLock = true;
                    // Serializes node creation among threads using the same library.
                    lock.lock();
                    try {
                        TruffleLanguage.ContextReference<RContext> ctxRef = this.truffleRLanguageContextReference;
                        // Fresh read under the lock; only bit 0 is OR-ed in below.
                        state_ = stateBits;

                        // Adopting the holder first gives the children inserted next a rooted
                        // parent.
                        ExecuteData s0 = this.insert(new ExecuteData());
                        s0.xUnwrap = s0.insertAccessor(FFIUnwrapNode.create());
                        // The reference is looked up only when the field is still null.
                        if (ctxRef == null) {
                            this.truffleRLanguageContextReference = ctxRef = this.lookupContextReference(TruffleRLanguage.class);
                        }
                        s0.node = s0.insertAccessor(MiscNodes.TRUELENGTHNode.create());
                        s0.upCallProfile = ValueProfile.createClassProfile();
                        s0.ctxProfile = ValueProfile.createClassProfile();
                        s0.controlFlowExBranch = BranchProfile.create();
                        s0.errorExBranch = BranchProfile.create();
                        // Obtained from the receiver's upcall implementation and adopted only when
                        // it is a Node; it is stored either way.
                        UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode = truelengthCall.upCallsImpl.createHandleUpCallExceptionNode();
                        if (handleExceptionNode instanceof Node) {
                            s0.insertAccessor((Node) handleExceptionNode);
                        }
                        s0.handleExceptionNode = handleExceptionNode;
                        // The holder is stored before the bit is set, so a reader that sees the
                        // bit finds the holder.
                        this.executeCache = s0;
                        state_ = state_ | 0b1;
                        stateBits = state_;
                        // The lock is dropped before the upcall itself runs; hasLock false stops
                        // the finally block from unlocking again.
                        lock.unlock();
                        hasLock = false;
                        return truelengthCall.execute(arguments, s0.xUnwrap, ctxRef, s0.node, s0.upCallProfile, s0.ctxProfile, s0.controlFlowExBranch, s0.errorExBranch, s0.handleExceptionNode);
                    } finally {
                        if (hasLock) {
                            lock.unlock();
                        }
                    }
                }
            }

            /**
             * UNINITIALIZED before the first execute, MONOMORPHIC after, since there is only one
             * specialization.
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

    @GeneratedBy(value = TRUELENGTHCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once per uncached instance and passed to every execute.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference = this.lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof TRUELENGTHCall) || TRUELENGTHCallGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof TRUELENGTHCall;
            }

            @Override
            public boolean isAdoptable() {
                // Never adopted, so one instance can serve callers outside any node tree.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // MEGAMORPHIC marks this as the generic variant that handles every receiver
                // without specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((TRUELENGTHCall) receiver_).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver_, Object... arguments) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                TRUELENGTHCall truelengthCall = (TRUELENGTHCall)receiver_;
                // Uncached singletons are passed in the same order as the cached call, and the
                // handler is taken from the receiver's upcall implementation.
                return truelengthCall.execute(arguments, FFIUnwrapNodeGen.getUncached(), truffleRLanguageContextReference, MiscNodesFactory.TRUELENGTHNodeGen.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), truelengthCall.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }

    }

}
