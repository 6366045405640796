/*
 * Implements the interop protocol for isSeekableCall receivers so that InteropLibrary isExecutable
 * and execute messages reach the receiver's own methods. The static initializer registers the
 * export, which hands out either a Cached or an Uncached library. The Cached library is a node: on
 * its first execute it builds one ExecuteData child holding the unwrap node, four profiles and the
 * exception handler, records this in bit 0b1 of stateBits, and reuses them on later calls. The
 * Uncached library passes the shared uncached variants of the same helpers on every call. Until
 * the bit is set, execute goes through executeAndSpecialize, which fills the cache under the node
 * lock.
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
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

// Checkstyle: stop
// @formatter:off
@GeneratedBy(isSeekableCall.class)
final class isSeekableCallGen {
    private isSeekableCallGen() {
    }

    /**
     * Used only inside the accepts assertions, to confirm that an isSeekableCall receiver has no
     * dynamic dispatch target that would override this export.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when this class is initialized and ties the export to the receiver class, so
        // InteropLibrary lookups on an isSeekableCall find this implementation.
        LibraryExport.register(isSeekableCall.class, InteropLibraryExports.INSTANCE);
    }

    @GeneratedBy(isSeekableCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private static final InteropLibraryExports INSTANCE = new InteropLibraryExports();

        private InteropLibraryExports() {
            super(InteropLibrary.class, isSeekableCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof isSeekableCall;
            return new Uncached();
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof isSeekableCall;
            return new Cached();
        }

        @GeneratedBy(isSeekableCall.class)
        private static final class Cached extends InteropLibrary {
            /**
             * Bit 0b1 is set once execute_cache is built. It is volatile so a thread that reads
             * the bit after another thread's specialization sees the finished cache, and
             * compilation-final so compiled code treats it as constant until invalidated.
             */
            @CompilerDirectives.CompilationFinal private volatile int stateBits;
            /**
             * Looked up on the first specialization and then kept, so later specializations reuse
             * it instead of looking it up again.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference;
            /**
             * Stays null until the first execute and is then replaced only under the lock.
             */
            @Node.Child private ExecuteData execute_cache;

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof isSeekableCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Any receiver that is not an isSeekableCall is rejected, so callers must use a
                // different library for it.
                return receiver instanceof isSeekableCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                isSeekableCall castedReceiver = (isSeekableCall) receiver;
                return castedReceiver.isExecutable();
            }

            @Override
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                isSeekableCall castedReceiver = (isSeekableCall) receiver;
                int state = stateBits;
                ExecuteData s1_ = execute_cache;
                // The fast path needs both the bit and a non-null cache; either one missing sends
                // the call to specialization.
                if ((state & 0b1) != 0 /* is-active execute(Object, Object[], FFIUnwrapNode, ContextReference, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */ && s1_ != null) {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference;
                    return castedReceiver.execute(arguments, s1_.unwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                }
                // Discards compiled code that assumed the cache was ready, because the node is
                // about to change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(castedReceiver, arguments);
            }

            private Object executeAndSpecialize(isSeekableCall castedReceiver, Object[] arguments) {
                // The node lock serializes specialization, so two threads entering at once do not
                // each build and insert their own ExecuteData.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = stateBits;
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // insert adopts the holder as a child of this library node, and nodes later
                    // inserted into the holder are then parented through it.
                    ExecuteData s1_1 = super.insert(new ExecuteData());
                    FFIUnwrapNode unwrap__ = (s1_1.insertAccessor((FFIUnwrapNode.create())));
                    s1_1.unwrap_ = unwrap__;
                    ctxRef__ = truffleRLanguageContextReference;
                    if (ctxRef__ == null) {
                        truffleRLanguageContextReference = ctxRef__ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    s1_1.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_1.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_1.controlFlowExBranch_ = BranchProfile.create();
                    s1_1.errorExBranch_ = BranchProfile.create();
                    // The exception handler comes from the receiver's upCallsImpl. It is adopted
                    // as a child only when it is a Node; otherwise it is just stored.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = (castedReceiver.upCallsImpl.createHandleUpCallExceptionNode());
                    if (handleExceptionNode__ instanceof Node) {
                        s1_1.insertAccessor((Node) handleExceptionNode__);
                    }
                    s1_1.handleExceptionNode_ = handleExceptionNode__;
                    // The cache is published before the bit, so a reader that sees the bit set
                    // also finds a non-null cache.
                    execute_cache = s1_1;
                    state = state | 0b1 /* add-active execute(Object, Object[], FFIUnwrapNode, ContextReference, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */;
                    stateBits = state;
                    // The lock is released before calling into the receiver, so the upcall runs
                    // without holding it; clearing hasLock keeps the finally block from unlocking
                    // a second time.
                    lock.unlock();
                    hasLock = false;
                    return castedReceiver.execute(arguments, s1_1.unwrap_, ctxRef__, s1_1.upCallProfile_, s1_1.ctxProfile_, s1_1.controlFlowExBranch_, s1_1.errorExBranch_, s1_1.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int tbitset = stateBits;
                // Reports UNINITIALIZED until the first execute, and MONOMORPHIC afterwards
                // because only one specialization exists.
                if ((tbitset & 0b1) == 0 /* is-not-default execute(Object, Object[], FFIUnwrapNode, ContextReference, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(isSeekableCall.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapNode unwrap_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // Reports NONE so that the holder is not counted as a cost of its own, apart
                    // from the library node that owns it.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected insert method so the enclosing library can adopt the
                    // unwrap node and the handler into this holder.
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(isSeekableCall.class)
        private static final class Uncached extends InteropLibrary {
            /**
             * Resolved once when the library instance is created, then passed into every execute
             * call.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference = lookupContextReference(TruffleRLanguage.class);

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof isSeekableCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof isSeekableCall;
            }

            @Override
            public boolean isAdoptable() {
                // The uncached instance is shared and must not be adopted into any node tree.
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                isSeekableCall castedReceiver = (isSeekableCall) receiver;
                return castedReceiver.isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver, Object... arguments) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                isSeekableCall castedReceiver = (isSeekableCall) receiver;
                // Every call passes uncached singletons; the uncached profiles record nothing, so
                // this path never specializes.
                return castedReceiver.execute(arguments, FFIUnwrapNodeGen.getUncached(), truffleRLanguageContextReference, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), castedReceiver.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
// @formatter:on
// Checkstyle: resume
