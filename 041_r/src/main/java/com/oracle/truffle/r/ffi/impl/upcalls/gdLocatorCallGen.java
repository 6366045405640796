/*
 * Supplies the InteropLibrary implementations behind gdLocatorCall's exported isExecutable and
 * execute messages, registering them when the class is loaded. The cached library fills its state
 * lazily on the first execute, under the node lock. It creates the materialize and mirror nodes,
 * the profiles and the exception handler, stores them in an ExecuteData child, and then sets bit 0
 * of stateBits. Later executes read that bit and pass the stored objects straight to
 * gdLocatorCall.execute. The uncached library passes uncached variants on every call instead and
 * runs behind Truffle boundaries.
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

import java.util.concurrent.locks.Lock;

@GeneratedBy(gdLocatorCall.class)
final class gdLocatorCallGen {

    /**
     * Used only inside assertions, to check that a gdLocatorCall receiver does not also declare
     * dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(com.oracle.truffle.api.library.DynamicDispatchLibrary.class);

    static {
        // Registration runs in the static initializer, so InteropLibrary can obtain cached and
        // uncached instances for gdLocatorCall receivers once this class is initialized.
        LibraryExport.register(gdLocatorCall.class, new InteropLibraryExports());
    }

    private gdLocatorCallGen() {
    }

    @GeneratedBy(gdLocatorCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {
        private InteropLibraryExports() {
            super(InteropLibrary.class, gdLocatorCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof gdLocatorCall;
            // A new Uncached is built for each request; its only field is the context reference it
            // looks up on construction.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof gdLocatorCall;
            return new Cached();
        }

        @GeneratedBy(gdLocatorCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 is set once executeCache has been filled, and 0 means the library has not
             * specialized yet. The field is volatile, so a thread that sees the bit also sees the
             * cache stored before it.
             */
            @CompilerDirectives.CompilationFinal private volatile int stateBits;
            /**
             * Looked up on the first specialization and then reused by the fast path in execute.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference;
            @Node.Child private gdLocatorCallGen.InteropLibraryExports.Cached.ExecuteData executeCache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof gdLocatorCall) || ((DynamicDispatchLibrary) gdLocatorCallGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Any gdLocatorCall is accepted, so every receiver handled by this library
                // instance shares the single cached state.
                return receiver instanceof gdLocatorCall;
            }

            @Override
            public boolean isExecutable(
                                        Object receiverObj) {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                gdLocatorCall receiver = (gdLocatorCall) receiverObj;
                return receiver.isExecutable();
            }

            @Override
            public Object execute(Object receiverObj,
                            Object... arguments) throws UnsupportedTypeException,
                            ArityException,
                            UnsupportedMessageException {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                gdLocatorCall receiver = (gdLocatorCall) receiverObj;
                int localStateBits_ = this.stateBits;
                // Fast path: with bit 0 set and the cache present, the stored nodes and profiles
                // are used without taking the lock.
                if ((localStateBits_ & 0b1) != 0) {
                    gdLocatorCallGen.InteropLibraryExports.Cached.ExecuteData s = this.executeCache;
                    if (s != null) {
                        TruffleLanguage.ContextReference<RContext> localTruffleRLanguageContextReference_ = this.truffleRLanguageContextReference;
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReferenceShared1Update = localTruffleRLanguageContextReference_;
                        return receiver.execute(arguments, s.materializeNode, s.toNativeWrapperNode, truffleRLanguageContextReferenceShared1Update, s.upCallProfile, s.ctxProfile, s.controlFlowExBranch, s.errorExBranch, s.handleExceptionNode);
                    }
                }
                // Reaching here means no specialization has happened yet, so compiled code is
                // invalidated before the state is built.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver, arguments);
            }

            private Object executeAndSpecialize(gdLocatorCall receiver,
                            Object[] arguments) {
                // The lock keeps concurrent specializations from interleaving their writes to
                // executeCache, the context reference and stateBits.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int localStateBits_ = this.stateBits;
                try {
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReferenceShared1Update = null;
                    // insert adopts the ExecuteData as a child of this library, and insertAccessor
                    // then adopts the two FFI nodes beneath it.
                    gdLocatorCallGen.InteropLibraryExports.Cached.ExecuteData s = super.insert(new gdLocatorCallGen.InteropLibraryExports.Cached.ExecuteData());
                    s.materializeNode = s.insertAccessor(FFIMaterializeNode.create());
                    s.toNativeWrapperNode = s.insertAccessor(FFIToNativeMirrorNode.create());
                    TruffleLanguage.ContextReference<RContext> localTruffleRLanguageContextReference_ = this.truffleRLanguageContextReference;
                    if (localTruffleRLanguageContextReference_ == null) {
                        // The context reference is fetched only while the field is still null, so
                        // a later specialization reuses the stored one.
                        truffleRLanguageContextReference = localTruffleRLanguageContextReference_ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    truffleRLanguageContextReferenceShared1Update = localTruffleRLanguageContextReference_;
                    s.upCallProfile = ValueProfile.createClassProfile();
                    s.ctxProfile = ValueProfile.createClassProfile();
                    s.controlFlowExBranch = BranchProfile.create();
                    s.errorExBranch = BranchProfile.create();
                    // The handler is created from the upCallsImpl of the receiver seen at
                    // specialization and is then kept for all later calls through this cache.
                    UpCallsRFFI.HandleUpCallExceptionNode nodeInit = receiver.upCallsImpl.createHandleUpCallExceptionNode();
                    // The handler is adopted only if it is a Node; either way it is stored for the
                    // call.
                    if (nodeInit instanceof Node) {
                        s.insertAccessor((Node) nodeInit);
                    }
                    s.handleExceptionNode = nodeInit;
                    // The cache is stored before the volatile stateBits write, so a reader that
                    // sees bit 0 finds executeCache already set.
                    this.executeCache = s;
                    localStateBits_ |= 0b1;
                    this.stateBits = localStateBits_;
                    // The lock is released before the upcall runs, and hasLock is cleared so the
                    // finally block does not unlock a second time. If setup throws before this
                    // point, finally releases the lock.
                    lock.unlock();
                    hasLock = false;
                    return receiver.execute(arguments, s.materializeNode, s.toNativeWrapperNode, truffleRLanguageContextReferenceShared1Update, s.upCallProfile, s.ctxProfile, s.controlFlowExBranch, s.errorExBranch, s.handleExceptionNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            public NodeCost getCost() {
                int localStateBits_ = stateBits;
                // Only one specialization exists, so any nonzero state reports MONOMORPHIC.
                if (localStateBits_ == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(gdLocatorCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child FFIMaterializeNode materializeNode;
                @Node.Child FFIToNativeMirrorNode toNativeWrapperNode;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode;

                ExecuteData() {
                }

                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                @SuppressWarnings("unchecked")
                <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(gdLocatorCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once when the Uncached instance is built and passed to every execute.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof gdLocatorCall) || ((DynamicDispatchLibrary) gdLocatorCallGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof gdLocatorCall;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false keeps this library from being inserted as a child into a node
                // tree.
                return false;
            }

            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(
                                        Object receiverObj) {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                gdLocatorCall receiver = (gdLocatorCall) receiverObj;
                return receiver.isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiverObj,
                            Object... arguments) {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                gdLocatorCall receiver = (gdLocatorCall) receiverObj;
                // Each call gets the uncached nodes and profiles and asks the receiver's own
                // upCallsImpl for the uncached handler, so unlike the cached library nothing is
                // fixed by an earlier receiver.
                return receiver.execute(arguments, FFIMaterializeNode.getUncached(), FFIToNativeMirrorNode.getUncached(), truffleRLanguageContextReference, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiver.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
