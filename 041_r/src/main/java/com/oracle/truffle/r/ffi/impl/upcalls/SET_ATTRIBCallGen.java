/*
 * Makes SET_ATTRIBCall objects executable through InteropLibrary by forwarding isExecutable and
 * execute to the receiver's own methods, together with the helper nodes and profiles its execute
 * takes. The Cached variant builds one ExecuteData on the first execute call and reuses it for
 * every later call: two FFIUnwrapNode children, a SetAttribNode, two class profiles, two branch
 * profiles and the exception-handling node. The Uncached variant holds no per-call state and
 * passes shared uncached instances each time. The export becomes known only once the static
 * initializer has run; the cached state is one bit, 0 before specialization and 1 after.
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
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(SET_ATTRIBCall.class)
final class SET_ATTRIBCallGen {

    private SET_ATTRIBCallGen() {
    }

    /**
     * Resolved once and used only inside assertions, to confirm that a receiver does not redirect
     * its messages through dynamic dispatch, since this export would then not be the one that
     * applies.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when the class is loaded, binding both library variants below to the SET_ATTRIBCall
        // receiver class.
        LibraryExport.register(SET_ATTRIBCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(SET_ATTRIBCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // The false argument marks this as a non-default export tied specifically to
            // SET_ATTRIBCall receivers.
            super(InteropLibrary.class, SET_ATTRIBCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverObject) {
            // The receiver is only checked by assertion; an uncached library carries no
            // per-receiver data, so any SET_ATTRIBCall can share it.
            assert receiverObject instanceof SET_ATTRIBCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiverObject) {
            assert receiverObject instanceof SET_ATTRIBCall;
            // Starts with state 0 and no cache; its nodes are built on the first execute call.
            return new Cached();
        }

        @GeneratedBy(SET_ATTRIBCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 is set only after execute_cache has been stored, and the field is volatile, so
             * a reader that sees 1 also sees the stored cache.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Looked up lazily during specialization and kept for every later call.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Adopted child that groups all the specialized helpers, so they belong to this
             * library's node tree.
             */
            @Node.Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiverObject) {
                assert !(receiverObject instanceof SET_ATTRIBCall) ||
                                (((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(
                                                receiverObject) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Acceptance depends on the receiver's class alone; the receiver has no guard
                // state.
                return receiverObject instanceof SET_ATTRIBCall;
            }

            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library must be inserted into a node tree before use, unlike Uncached,
                // which skips this check.
                assert assertAdopted();
                SET_ATTRIBCall receiver = (SET_ATTRIBCall) receiver_;
                return receiver.isExecutable();
            }

            @Override
            public Object execute(Object receiver_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                SET_ATTRIBCall receiver = (SET_ATTRIBCall) receiver_;
                // Fast path: the state is read into a local once, and the cache is used only when
                // the bit is set and the cache is non-null.
                int state_ = this.state_;
                if (state_ != 0) {
                    ExecuteData s1_ = this.execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = (TruffleLanguage.ContextReference<RContext>) truffleRLanguageContextReference__;
                        return receiver.execute(arguments, s1_.targetUnwrap_, s1_.attributesUnwrap_, ctxRef__, s1_.node_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Reached on the first call. It drops compiled code that assumed no
                // specialization, then builds the cache.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver, arguments);
            }

            private Object executeAndSpecialize(SET_ATTRIBCall receiver, Object[] arguments) {
                // Held while the cache and state are written, so those writes are made by one
                // thread at a time.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_ = this.state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // insert adopts ExecuteData under this library. The helper nodes are then
                    // inserted through insertAccessor, so they are adopted under ExecuteData.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    s1_.targetUnwrap_ = s1_.insertAccessor(FFIUnwrapNode.create());
                    s1_.attributesUnwrap_ = s1_.insertAccessor(FFIUnwrapNode.create());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    // Looked up only if no earlier specialization has already stored a context
                    // reference.
                    if (truffleRLanguageContextReference__ == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__;
                    s1_.node_ = s1_.insertAccessor(AttributesAccessNodes.SetAttribNode.create());
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    // The handler comes from the receiver's UpCallsRFFI. It is adopted only when
                    // it is actually a Node, because the interface type does not require it to be
                    // one.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = receiver.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode___);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode___;
                    // The cache is stored before the state bit is set, so the fast path never sees
                    // state 1 with a missing cache.
                    this.execute_cache = s1_;
                    this.state_ = state_ = state_ | 0b1;
                    // Released before the upcall runs, so the call does not hold the lock;
                    // clearing hasLock stops the finally block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return receiver.execute(arguments, s1_.targetUnwrap_, s1_.attributesUnwrap_, ctxRef__, s1_.node_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Reports UNINITIALIZED until the first execute, then MONOMORPHIC, because there
                // is only one specialization to be in.
                int state_ = this.state_;
                if (state_ == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(SET_ATTRIBCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child FFIUnwrapNode targetUnwrap_;
                @Node.Child FFIUnwrapNode attributesUnwrap_;
                @Node.Child AttributesAccessNodes.SetAttribNode node_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected Node.insert to the enclosing library, so that children
                    // can be adopted under this container.
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(SET_ATTRIBCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Obtained once at construction, whereas Cached looks this up on first execute.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = (TruffleLanguage.ContextReference<RContext>) lookupContextReference(
                            TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiverObject) {
                assert !(receiverObject instanceof SET_ATTRIBCall) ||
                                (((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(
                                                receiverObject) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverObject instanceof SET_ATTRIBCall;
            }

            @Override
            public boolean isAdoptable() {
                // Never inserted into a node tree, which is why these methods skip assertAdopted.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reports MEGAMORPHIC because one instance serves any receiver without
                // specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                SET_ATTRIBCall receiver = (SET_ATTRIBCall) receiver_;
                return receiver.isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver_, Object... arguments) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                SET_ATTRIBCall receiver = (SET_ATTRIBCall) receiver_;
                // Arguments follow the same order as the cached path: target unwrap, attributes
                // unwrap, context reference, SetAttribNode, two class profiles, two branch
                // profiles and the receiver's uncached handler.
                return receiver.execute(arguments, FFIUnwrapNodeGen.getUncached(), FFIUnwrapNodeGen.getUncached(), this.truffleRLanguageContextReference_, AttributesAccessNodesFactory.SetAttribNodeGen.getUncached(),
                                ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(),
                                BranchProfile.getUncached(), receiver.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
