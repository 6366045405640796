/*
 * Registers an InteropLibrary export for SET_OBJECTCall receivers and supplies two ways to run it.
 * Cached builds one ExecuteData node on its first execute, holding an unwrap node, a
 * SetObjectNode, class and branch profiles and an exception handler, and reuses that node on later
 * calls. Uncached passes the library's uncached singletons for the same parameters on every call.
 * Both variants forward isExecutable and execute to the receiver, so the receiver's execute method
 * decides what the upcall does.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage.ContextReference;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.ffi.impl.nodes.MiscNodes.SetObjectNode;
import com.oracle.truffle.r.ffi.impl.nodes.MiscNodesFactory.SetObjectNodeGen;
import com.oracle.truffle.r.ffi.impl.upcalls.UpCallsRFFI.HandleUpCallExceptionNode;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

// CheckStyle: start generated
@GeneratedBy(SET_OBJECTCall.class)
final class SET_OBJECTCallGen {

    /**
     * Resolved once and used only inside the accepts assertions, to check that a receiver of this
     * class does not also declare dynamic dispatch, which this export does not expect.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when this class is initialised and ties the export object to the receiver class.
        LibraryExport.register(SET_OBJECTCall.class, new InteropLibraryExports());
    }

    private SET_OBJECTCallGen() {
    }

    @GeneratedBy(SET_OBJECTCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // The false argument marks this as an ordinary export of InteropLibrary for
            // SET_OBJECTCall, not a default export.
            super(InteropLibrary.class, SET_OBJECTCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // Callers ask only for receivers of the exported class, and the assertion checks this.
            // Each request gets a fresh Uncached, which looks up its own context reference.
            assert receiver instanceof SET_OBJECTCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof SET_OBJECTCall;
            return new Cached();
        }

        @GeneratedBy(SET_OBJECTCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 set means executeCache has been filled, and 0 means no execute has specialized
             * yet. The field is volatile so that a reader seeing the bit also sees the cache
             * written before it.
             */
            @CompilationFinal private volatile int stateBits;
            /**
             * Looked up on the first specialization and kept for every later call.
             */
            @CompilationFinal private ContextReference<RContext> truffleRLanguageContextReference;
            @Child private ExecuteData executeCache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof SET_OBJECTCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Any instance of the receiver class is accepted, with no per-instance guard, so
                // one cached library serves every such receiver.
                return receiver instanceof SET_OBJECTCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((SET_OBJECTCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                SET_OBJECTCall call = (SET_OBJECTCall) receiver;
                int state = stateBits;
                // Fast path: once bit 0 is set and the cache is present, the adopted nodes and
                // profiles are reused without taking the lock.
                if ((state & 0b1) != 0) {
                    ExecuteData to_execute_data_ = executeCache;
                    if (to_execute_data_ != null) {
                        ContextReference<RContext> ctxRef = null;
                        ctxRef = truffleRLanguageContextReference;
                        return call.execute(arguments, to_execute_data_.xUnwrap, ctxRef, to_execute_data_.setObjectNode, to_execute_data_.upCallProfile, to_execute_data_.ctxProfile, to_execute_data_.controlFlowExBranch, to_execute_data_.errorExBranch, to_execute_data_.handleExceptionNode);
                    }
                }
                // Reached only while unspecialized. Invalidating throws away compiled code that
                // assumed this state before the cache is built.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(call, arguments);
            }

            /**
             * Builds the cache while holding the node lock, so concurrent first calls cannot both
             * insert children at once. Each entry here creates a new ExecuteData and replaces
             * executeCache.
             */
            private Object executeAndSpecialize(SET_OBJECTCall call, Object[] arguments) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = stateBits;
                try {
                    ContextReference<RContext> ctxRef = null;
                    // ExecuteData is inserted as a child so that every node placed in it is
                    // adopted into this library's tree.
                    ExecuteData to_execute_data_ = this.insert(new ExecuteData());
                    to_execute_data_.xUnwrap = to_execute_data_.insertAccessor(FFIUnwrapNode.create());
                    ContextReference<RContext> contextRef = truffleRLanguageContextReference;
                    if (contextRef == null) {
                        truffleRLanguageContextReference = contextRef = this.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef = contextRef;
                    to_execute_data_.setObjectNode = to_execute_data_.insertAccessor(SetObjectNode.create());
                    to_execute_data_.upCallProfile = ValueProfile.createClassProfile();
                    to_execute_data_.ctxProfile = ValueProfile.createClassProfile();
                    to_execute_data_.controlFlowExBranch = BranchProfile.create();
                    to_execute_data_.errorExBranch = BranchProfile.create();
                    // The handler comes from the receiver's upCallsImpl. It is inserted as a child
                    // only when it is a Node; otherwise it is kept as a plain reference.
                    HandleUpCallExceptionNode newHandleExceptionNode = call.upCallsImpl.createHandleUpCallExceptionNode();
                    if (newHandleExceptionNode instanceof Node) {
                        to_execute_data_.insertAccessor((Node) newHandleExceptionNode);
                    }
                    to_execute_data_.handleExceptionNode = newHandleExceptionNode;
                    // The cache is stored before the state bit, so a fast-path reader that sees
                    // bit 0 finds a non-null executeCache.
                    executeCache = to_execute_data_;
                    state |= 0b1 /* add-active-state */;
                    stateBits = state;
                    // The lock is released before the receiver runs, so the upcall executes
                    // unlocked. Clearing hasLock stops the finally block from unlocking a second
                    // time.
                    lock.unlock();
                    hasLock = false;
                    return call.execute(arguments, to_execute_data_.xUnwrap, ctxRef, to_execute_data_.setObjectNode, to_execute_data_.upCallProfile, to_execute_data_.ctxProfile, to_execute_data_.controlFlowExBranch, to_execute_data_.errorExBranch, to_execute_data_.handleExceptionNode);
                } finally {
                    // Unlocks here only when an exception was thrown before the explicit release.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = stateBits;
                // There is only one specialization, so any non-zero state means MONOMORPHIC.
                if (state == 0b0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(SET_OBJECTCall.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapNode xUnwrap;
                @Child SetObjectNode setObjectNode;
                @CompilationFinal ValueProfile upCallProfile;
                @CompilationFinal ValueProfile ctxProfile;
                @CompilationFinal BranchProfile controlFlowExBranch;
                @CompilationFinal BranchProfile errorExBranch;
                @Child HandleUpCallExceptionNode handleExceptionNode;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected insert so the enclosing library can adopt nodes under
                    // this one.
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(SET_OBJECTCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once, when this Uncached is created, instead of on each call.
             */
            private final ContextReference<RContext> truffleRLanguageContextReference = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof SET_OBJECTCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof SET_OBJECTCall;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so it can be used without a parent node. That is why its methods
                // run behind TruffleBoundary and getCost reports MEGAMORPHIC.
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((SET_OBJECTCall) receiver).isExecutable();
            }

            @TruffleBoundary
            @Override
            public Object execute(Object receiver, Object... arguments) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                SET_OBJECTCall call = (SET_OBJECTCall) receiver;
                // Passes uncached singletons for every node and profile, plus the uncached handler
                // from upCallsImpl, so no state is kept between calls.
                return call.execute(arguments, FFIUnwrapNodeGen.getUncached(), truffleRLanguageContextReference, SetObjectNodeGen.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), call.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
// CheckStyle: end
