/*
 * Registers InteropLibrary implementations for REALCall when the class loads and routes each
 * isExecutable and execute message to REALCall's own methods. The uncached library passes shared
 * uncached helper objects on every call. The cached library builds its helper nodes and profiles
 * once, under the node lock, into an ExecuteData child. It then sets a state bit so later calls
 * take a fast path that reuses them. The cached state consists of the state_ bit, the ExecuteData
 * child and the context reference, and executeAndSpecialize must fill all three before the fast
 * path can be taken.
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
import com.oracle.truffle.r.ffi.impl.nodes.REALNode;
import com.oracle.truffle.r.ffi.impl.nodes.REALNodeGen;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(REALCall.class)
@SuppressWarnings("unused")
final class REALCallGen {

    private REALCallGen() {
    }

    /**
     * Used only inside assertions, to check that a REALCall receiver does not declare dynamic
     * dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> dynamicDispatchLibrary_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // The export becomes known to the library lookup as soon as this class is initialized.
        LibraryExport.register(REALCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(REALCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, REALCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof REALCall;
            return new Uncached();
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof REALCall;
            return new Cached();
        }

        @GeneratedBy(REALCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once per uncached library instance and reused for every execute it serves.
             */
            private final TruffleLanguage.ContextReference<RContext> contextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof REALCall) || (dynamicDispatchLibrary_.getUncached().dispatch(receiver_) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Any REALCall instance is accepted, so one library can serve many receivers.
                return receiver_ instanceof REALCall;
            }

            @Override
            public boolean isAdoptable() {
                // The uncached library cannot be inserted into a node tree as a child.
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                REALCall receiver = (REALCall) receiver_;
                return receiver.isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver_, Object... arguments) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                REALCall receiver = (REALCall) receiver_;
                // Every call receives the shared uncached unwrap node, REAL node and profiles. The
                // exception handler is fetched from this receiver's upCallsImpl on each call
                // rather than being cached.
                return receiver.execute(arguments, FFIUnwrapNodeGen.getUncached(), contextReference_, REALNodeGen.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiver.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }

        @GeneratedBy(REALCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 means executeCache is filled. The field is volatile so a thread that sees the
             * bit also sees the cache written before it, and CompilationFinal lets compiled code
             * fold the check to a constant.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> contextReference_;

            /**
             * Child node that groups every cached helper, so they are adopted under this library.
             */
            @Node.Child private ExecuteData executeCache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof REALCall) || (dynamicDispatchLibrary_.getUncached().dispatch(receiver_) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof REALCall;
            }

            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                REALCall receiver = (REALCall) receiver_;
                return receiver.isExecutable();
            }

            @Override
            public Object execute(Object receiver_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                REALCall receiver = (REALCall) receiver_;
                // Read once so the test and the call below use one consistent snapshot.
                int state = state_;
                {
                    REALCallGen.InteropLibraryExports.Cached.ExecuteData s1_ = executeCache;
                    // The fast path needs both the state bit and a non-null cache; until
                    // specialization has run, state is 0 and control falls through.
                    if (state != 0 /* is-active execute(Object[], FFIUnwrapNode, TruffleLanguage.ContextReference, INTEGERNode, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */ && s1_ != null) {
                        return receiver.execute(arguments, s1_.xUnwrap, contextReference_, s1_.node, s1_.upCallProfile, s1_.ctxProfile, s1_.controlFlowExBranch, s1_.errorExBranch, s1_.handleExceptionNode);
                    }
                }
                // Discards compiled code that assumed the uninitialized state before the cache is
                // built.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver, arguments);
            }

            private Object executeAndSpecialize(REALCall receiver, Object[] arguments) {
                // The lock serializes specialization, so two threads cannot build and publish
                // caches at the same time.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    REALCallGen.InteropLibraryExports.Cached.ExecuteData s1_ = null;
                    TruffleLanguage.ContextReference<RContext> contextReference = null;
                    // A fresh ExecuteData replaces any earlier child, and each helper node is
                    // adopted beneath it through insertAccessor.
                    s1_ = super.insert(new REALCallGen.InteropLibraryExports.Cached.ExecuteData());
                    s1_.xUnwrap = s1_.insertAccessor((FFIUnwrapNode.create()));
                    contextReference = contextReference_;
                    // The context reference is looked up only the first time and is reused on
                    // later specializations.
                    if (contextReference == null) {
                        contextReference_ = contextReference = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    s1_.node = s1_.insertAccessor((REALNodeGen.create()));
                    s1_.upCallProfile = ValueProfile.createClassProfile();
                    s1_.ctxProfile = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch = BranchProfile.create();
                    s1_.errorExBranch = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode createdNode = receiver.upCallsImpl.createHandleUpCallExceptionNode();
                    // The handler is adopted only when it is a Node; the field below stores it in
                    // either case.
                    if (createdNode instanceof Node) {
                        s1_.insertAccessor((Node) createdNode);
                    }
                    s1_.handleExceptionNode = createdNode;
                    // The cache is stored before the volatile state write, so a reader that sees
                    // bit 0 set finds executeCache already assigned.
                    executeCache = s1_;
                    state = state | 0b1 /* add-active execute(Object[], FFIUnwrapNode, TruffleLanguage.ContextReference, INTEGERNode, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */;
                    state_ = state;
                    // The lock is released before the upcall runs; hasLock tells the finally block
                    // not to unlock a second time.
                    lock.unlock();
                    hasLock = false;
                    // This first call uses the helpers just built, the same ones later fast-path
                    // calls receive.
                    return receiver.execute(arguments, s1_.xUnwrap, contextReference, s1_.node, s1_.upCallProfile, s1_.ctxProfile, s1_.controlFlowExBranch, s1_.errorExBranch, s1_.handleExceptionNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // The expression state & (state - 1) clears the lowest set bit, so it is 0
                    // exactly when one bit is set. For example, state 1 gives 1 & 0 = 0 and
                    // reports MONOMORPHIC. Only bit 0 is ever set here, so after initialization
                    // this always yields MONOMORPHIC.
                    if (((state & (state - 1)) == 0 /* is-single-active execute(Object[], FFIUnwrapNode, TruffleLanguage.ContextReference, INTEGERNode, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }

            @GeneratedBy(REALCall.class)
            private static final class ExecuteData extends Node {

                /**
                 * Node children are adopted and can be replaced, while the CompilationFinal
                 * profiles are treated as constants by compiled code.
                 */
                @Node.Child FFIUnwrapNode xUnwrap;
                @Node.Child REALNode node;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // The holder itself adds no cost; the cost is reported by the enclosing
                    // library.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Inserts the node as a child of this holder and returns it with its own
                    // static type.
                    return (T) (super.insert(node));
                }
            }
        }
    }
}
