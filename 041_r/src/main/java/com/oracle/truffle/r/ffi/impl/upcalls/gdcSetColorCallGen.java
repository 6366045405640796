/*
 * Registers the InteropLibrary implementation for gdcSetColorCall in a cached and an uncached
 * form, both of which check the receiver's class and forward isExecutable and execute to it. The
 * cached form starts uninitialized. Its first execute takes the library lock, builds one
 * ExecuteData node holding the profiles and exception handler, stores it, sets state bit 0b1 and
 * calls through. Later calls use the stored data directly. The uncached form passes uncached
 * profiles and the uncached handler on every call and is never adopted into a node tree.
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

import java.util.concurrent.locks.Lock;

@GeneratedBy(gdcSetColorCall.class)
final class gdcSetColorCallGen {
    private gdcSetColorCallGen() {
    }

    @GeneratedBy(gdcSetColorCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, gdcSetColorCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // A fresh library object is returned per request; the receiver's type is checked only
            // by assertion.
            assert receiver instanceof gdcSetColorCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof gdcSetColorCall;
            return new Cached();
        }

        @GeneratedBy(gdcSetColorCall.class)
        private static final class Cached extends InteropLibrary {
            /**
             * Bit 0b1 is set once execute has been specialized. CompilationFinal lets compiled
             * code treat the value as constant, which is why changing it goes through
             * transferToInterpreterAndInvalidate.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Looked up on the first specialization and reused afterwards.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Child node holding execute's profiles and handler; null until the first
             * specialization.
             */
            @Node.Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // This export binds directly to the class, so a receiver that also reports a
                // dynamic dispatch target is rejected by assertion.
                assert !(receiver instanceof gdcSetColorCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Acceptance depends only on the class, so one cached library serves every
                // gdcSetColorCall instance.
                return receiver instanceof gdcSetColorCall;
            }

            @Override
            public boolean isExecutable(Object arg0Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                gdcSetColorCall receiverCasted = (gdcSetColorCall) arg0Value;
                return receiverCasted.isExecutable();
            }

            @Override
            public Object execute(Object arg0Value, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                gdcSetColorCall receiverCasted = (gdcSetColorCall) arg0Value;
                int state = state_;
                {
                    ExecuteData s1_ = this.execute_cache;
                    // The fast path needs both the bit and a non-null cache, then passes the
                    // stored profiles and handler through to gdcSetColorCall.execute.
                    if ((state & 0b1) != 0 /* is-active execute(Object[], ContextReference, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */ && s1_ != null) {
                        return receiverCasted.execute(arg1Value, truffleRLanguageContextReference_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Otherwise compiled code is discarded and specialization runs in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiverCasted, arg1Value);
            }

            private Object executeAndSpecialize(gdcSetColorCall receiverCasted, Object[] arg1Value) {
                // Building the cache and setting the state bit happen while this lock is held.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // insert adopts the new ExecuteData as a child of this library, so the handler
                    // node inserted into it below also joins the tree.
                    ExecuteData s1_ = super.insert((new gdcSetColorCallGen.InteropLibraryExports.Cached.ExecuteData()));
                    ctxRef__ = this.truffleRLanguageContextReference_;
                    // The context reference is fetched only when none is stored yet.
                    if (ctxRef__ == null) {
                        this.truffleRLanguageContextReference_ = ctxRef__ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_ = receiverCasted.upCallsImpl.createHandleUpCallExceptionNode();
                    // The handler is adopted as a child only when it is a Node; otherwise it is
                    // simply stored.
                    if ((handleExceptionNode_) instanceof Node) {
                        s1_.insertAccessor((((Node) (handleExceptionNode_))));
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode_;
                    // The cache field is written before the state bit; the fast path still checks
                    // the cache for null as well.
                    this.execute_cache = s1_;
                    this.state_ = state | 0b1;
                    // The lock is released before the actual upcall, so the call never runs under
                    // it. Clearing hasLock stops the finally block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return receiverCasted.execute(arg1Value, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // Unlocks only when an exception escaped before the explicit unlock above.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int s = state_;
                byte fst0 = (byte) (s & 0b1);
                // With a single specialization, the cost is UNINITIALIZED until bit 0b1 is set and
                // MONOMORPHIC afterwards.
                return fst0 == 0 ? NodeCost.UNINITIALIZED : NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(gdcSetColorCall.class)
            private static final class ExecuteData extends Node {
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
                    // Exposes the protected Node.insert so the enclosing library can adopt the
                    // handler node under this node.
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(gdcSetColorCall.class)
        private static final class Uncached extends InteropLibrary {
            /**
             * Looked up once when each Uncached instance is constructed.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof gdcSetColorCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof gdcSetColorCall;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false means this instance is never inserted into a node tree, so it
                // can be used without a parent.
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object arg0Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                gdcSetColorCall receiverCasted = (gdcSetColorCall) arg0Value;
                return receiverCasted.isExecutable();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object arg0Value, Object... arg1Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                gdcSetColorCall receiverCasted = (gdcSetColorCall) arg0Value;
                // Each call gets uncached profiles, which record nothing, and the upcall
                // implementation's uncached handler node.
                return receiverCasted.execute(arg1Value, truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiverCasted.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }

    /**
     * Resolves DynamicDispatchLibrary for the dispatch checks in both accepts methods.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    static {
        // Registration happens in the static initializer, so the export becomes known for
        // gdcSetColorCall when this class is initialized.
        LibraryExport.register(gdcSetColorCall.class, new InteropLibraryExports());
    }
}
