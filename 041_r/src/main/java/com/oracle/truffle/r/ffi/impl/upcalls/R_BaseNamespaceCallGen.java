/*
 * Makes R_BaseNamespaceCall objects executable through InteropLibrary by registering an export
 * that hands out two library flavours. The Cached library starts empty and, on its first execute,
 * builds helper nodes, profiles and an exception-handler node under the node lock, stores them in
 * one ExecuteData child and sets a state bit; later calls take the fast path straight to
 * R_BaseNamespaceCall.execute. The Uncached library passes shared uncached instances on every call
 * instead. Both paths pass the same ten arguments in the same order, so that order must match
 * R_BaseNamespaceCall.execute's parameter list.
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
import com.oracle.truffle.r.ffi.impl.nodes.R_BaseNamespaceNode;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIMaterializeNode;
import com.oracle.truffle.r.runtime.ffi.FFIToNativeMirrorNode;

import java.util.concurrent.locks.Lock;

@GeneratedBy(R_BaseNamespaceCall.class)
final class R_BaseNamespaceCallGen {

    /**
     * Used only inside assertions, to confirm that an accepted receiver does not also declare
     * dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when this holder class is initialized, so both library kinds for
        // R_BaseNamespaceCall are resolvable from then on.
        LibraryExport.register(R_BaseNamespaceCall.class, new InteropLibraryExports());
    }

    private R_BaseNamespaceCallGen() {
    }

    @GeneratedBy(R_BaseNamespaceCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, R_BaseNamespaceCall.class, false);
        }

        @Override
        @SuppressWarnings("unchecked")
        protected InteropLibrary createUncached(Object receiver) {
            // The receiver is only asserted, never stored, so one Uncached instance can serve any
            // R_BaseNamespaceCall.
            assert receiver instanceof R_BaseNamespaceCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof R_BaseNamespaceCall;
            // A new Cached library has state 0 and no ExecuteData; nothing is built until its
            // first execute.
            return new Cached();
        }

        @GeneratedBy(R_BaseNamespaceCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0b1 means execute_cache has been filled. Compiled code treats this as a
             * constant, which is why every change is preceded by
             * transferToInterpreterAndInvalidate.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Filled lazily during specialization and kept for later calls, so the context lookup
             * happens once per library instance.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> contextReference;
            /**
             * Holds every per-call helper in a single child node, so all of them are adopted into
             * this library's node tree together.
             */
            @Node.Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_BaseNamespaceCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) ==
                                null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof R_BaseNamespaceCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((R_BaseNamespaceCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiverObj_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverObj_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_BaseNamespaceCall call_ = (R_BaseNamespaceCall) receiverObj_;
                int state_ = this.state_;
                // The fast path needs both the state bit and a non-null cache; if either is
                // missing, control falls through to specialization.
                if (state_ != 0 /* is-active execute(Object, Object[]) */) {
                    ExecuteData s0_ = this.execute_cache;
                    if (s0_ != null /* is-active */) {
                        TruffleLanguage.ContextReference<RContext> contextReference_ = this.contextReference;
                        TruffleLanguage.ContextReference<RContext> ctxRef = contextReference_;
                        return call_.execute(arguments, s0_.materializeNode_, s0_.toNativeWrapperNode_, ctxRef, s0_.node_,
                                        s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                    }
                }
                // Discards compiled code that assumed the uninitialized state before the slow path
                // rewrites the fields.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(call_, arguments);
            }

            private Object executeAndSpecialize(R_BaseNamespaceCall call_, Object[] arguments) {
                // The lock serializes specialization among threads that share this library node.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_ = this.state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef = null;
                    // Inserting ExecuteData as a child adopts it. The helpers are then inserted
                    // under it, so they belong to the tree before execute runs.
                    ExecuteData s0_ = super.insert(new ExecuteData());
                    s0_.materializeNode_ = s0_.insertAccessor((FFIMaterializeNode.create()));
                    s0_.toNativeWrapperNode_ = s0_.insertAccessor((FFIToNativeMirrorNode.create()));
                    TruffleLanguage.ContextReference<RContext> contextReference_ = this.contextReference;
                    if (contextReference_ == null) {
                        // Only looked up when the field is still null, so a second specialization
                        // reuses the existing reference.
                        this.contextReference = contextReference_ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef = contextReference_;
                    s0_.node_ = s0_.insertAccessor((R_BaseNamespaceNode.create()));
                    s0_.upCallProfile_ = ValueProfile.createClassProfile();
                    s0_.ctxProfile_ = ValueProfile.createClassProfile();
                    s0_.controlFlowExBranch_ = BranchProfile.create();
                    s0_.errorExBranch_ = BranchProfile.create();
                    // The handler comes from the current receiver's upCallsImpl. Because the cache
                    // is kept afterwards, the handler built for the first receiver is the one that
                    // later calls use.
                    UpCallsRFFI.HandleUpCallExceptionNode newHandleExceptionNode = (call_.upCallsImpl.createHandleUpCallExceptionNode());
                    // Only adopted as a child when the handler is a Node; otherwise it is stored
                    // as a plain reference.
                    if (newHandleExceptionNode instanceof Node) {
                        s0_.insertAccessor(((Node) newHandleExceptionNode));
                    }
                    s0_.handleExceptionNode_ = newHandleExceptionNode;
                    this.execute_cache = s0_;
                    // The bit is set after execute_cache is assigned, so a reader that sees the
                    // bit also finds the data in place.
                    state_ = state_ | 0b1 /* add-active execute(Object, Object[]) */;
                    this.state_ = state_;

                    // Released before the actual call, so the upcall itself never runs while this
                    // library's lock is held.
                    lock.unlock();
                    hasLock = false;
                    return call_.execute(arguments, s0_.materializeNode_, s0_.toNativeWrapperNode_, ctxRef, s0_.node_, s0_.upCallProfile_,
                                    s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                } finally {
                    // True only if something threw before the explicit unlock above, which keeps
                    // the lock from being released twice.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Reports UNINITIALIZED before the first execute and MONOMORPHIC after it, since there
             * is only one specialization to activate.
             */
            public NodeCost getCost() {
                int state_ = this.state_;
                if (state_ == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(R_BaseNamespaceCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child FFIMaterializeNode materializeNode_;
                @Node.Child FFIToNativeMirrorNode toNativeWrapperNode_;
                @Node.Child R_BaseNamespaceNode node_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                /**
                 * The holder reports no cost of its own; the owning Cached library reports cost
                 * for the whole specialization.
                 */
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                @SuppressWarnings("unchecked")
                <T extends Node> T insertAccessor(T node) {
                    return (T) (super.insert(node));
                }

            }
        }

        @GeneratedBy(R_BaseNamespaceCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Resolved once when this Uncached library is constructed and reused on every execute.
             */
            private final TruffleLanguage.ContextReference<RContext> contextReference = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_BaseNamespaceCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) ==
                                null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof R_BaseNamespaceCall;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                // MEGAMORPHIC marks the uncached path, which works for any receiver without
                // specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((R_BaseNamespaceCall) receiver).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiverObj_, Object... arguments) {
                assert accepts(receiverObj_) : "Invalid library usage. Library does not accept given receiver.";
                R_BaseNamespaceCall call_ = (R_BaseNamespaceCall) receiverObj_;
                // Every call receives shared uncached node and profile instances plus the
                // receiver's uncached exception handler, so nothing is created or cached per call.
                return call_.execute(arguments, FFIMaterializeNode.getUncached(), FFIToNativeMirrorNode.getUncached(), contextReference, R_BaseNamespaceNode.getUncached(),
                                ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(),
                                call_.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

        }
    }
}
