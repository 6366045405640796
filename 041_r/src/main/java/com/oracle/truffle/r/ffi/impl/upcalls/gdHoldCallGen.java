/*
 * Registers an InteropLibrary export for gdHoldCall receivers, so interop can ask whether one is
 * executable and can call it. InteropLibraryExports builds two variants. CachedData is a node
 * that, on its first execute, creates the profiles and the exception-handling node under a lock
 * and then reuses them. Uncached passes uncached profiles and the shared uncached exception node
 * on every call. Both accept only gdHoldCall instances and forward isExecutable and execute to the
 * receiver, adding the R language context reference.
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
import com.oracle.truffle.r.ffi.impl.upcalls.UpCallsRFFI.HandleUpCallExceptionNode;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;

import java.util.concurrent.locks.Lock;

@GeneratedBy(gdHoldCall.class)
final class gdHoldCallGen {

    /**
     * Resolved once when the class loads and used only inside accepts assertions, to check that a
     * receiver does not ask for dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private gdHoldCallGen() {
    }

    static {
        // Binds InteropLibraryExports to gdHoldCall when the class is initialised, so library
        // lookups for that receiver class resolve to the Cached or Uncached variants below.
        LibraryExport.register(gdHoldCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(gdHoldCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // The final false marks this as a regular export for gdHoldCall rather than a default
            // export.
            super(InteropLibrary.class, gdHoldCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // The receiver type is checked only when assertions are enabled, so callers must pass
            // a gdHoldCall.
            assert receiver instanceof gdHoldCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof gdHoldCall;
            // Each new cached library starts with state_ 0 and specialises on its first execute.
            return new CachedData();
        }

        @GeneratedBy(gdHoldCall.class)
        private static final class CachedData extends InteropLibrary {

            /**
             * Bit 0 set means executeAndSpecialize has filled execute_cache and the context
             * reference, and 0 means no execute has happened on this node yet. It is volatile so a
             * reader that sees the bit also sees the fields written before it.
             */
            @CompilationFinal private volatile int state_;
            /**
             * Filled lazily during the first specialisation and reused for every later call on
             * this node.
             */
            @CompilationFinal private ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Holds the per-node profiles and exception handler; as a child it belongs to this
             * library's node tree.
             */
            @Child private gdHoldCallGen.InteropLibraryExports.CachedData.ExecuteData execute_cache;

            CachedData() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof gdHoldCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Acceptance is a plain instanceof test; the dispatch library is consulted only in
                // the assertion.
                return receiver instanceof gdHoldCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library must be adopted into a node tree before it is used.
                assert assertAdopted();
                gdHoldCall arg0Value = (gdHoldCall) receiver;
                return arg0Value.isExecutable();
            }

            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                gdHoldCall arg0Value = (gdHoldCall) arg0Value_;
                // Read once, so both branches work from one snapshot of the specialisation state.
                int state = state_;
                // First call: leave compiled code and invalidate it, because specialising writes
                // compilation-final fields.
                if (state == 0) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(arg0Value, arg1Value);
                } else {
                    gdHoldCallGen.InteropLibraryExports.CachedData.ExecuteData s1_ = execute_cache;
                    // The state bit is set but no cache is found, so specialise again rather than
                    // dereference null.
                    if (s1_ == null) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        return executeAndSpecialize(arg0Value, arg1Value);
                    } else {
                        ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                        final ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        // Fast path: reuses the profiles and handler made during specialisation,
                        // so profile data builds up across calls on this node.
                        return arg0Value.execute(arg1Value, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
            }

            /**
             * Builds and publishes the ExecuteData cache while holding the node lock, then makes
             * the first call after releasing it, so the upcall does not run under the lock. The
             * finally block unlocks only if that early release has not happened, for example when
             * creating the handler throws.
             */
            private Object executeAndSpecialize(gdHoldCall arg0Value, Object[] arg1Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    ContextReference<RContext> ctxRef__ = null;
                    {
                        // insert adopts the new holder as a child of this library, giving it a
                        // parent before the handler is inserted under it.
                        gdHoldCallGen.InteropLibraryExports.CachedData.ExecuteData s1_ = super.insert(new gdHoldCallGen.InteropLibraryExports.CachedData.ExecuteData());
                        ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                        // The context reference is looked up at most once per node; a later
                        // specialisation reuses the stored one.
                        if (truffleRLanguageContextReference__ == null) {
                            truffleRLanguageContextReference__ = this.lookupContextReference(TruffleRLanguage.class);
                            truffleRLanguageContextReference_ = truffleRLanguageContextReference__;
                        }
                        ctxRef__ = truffleRLanguageContextReference__;
                        s1_.upCallProfile_ = ValueProfile.createClassProfile();
                        s1_.ctxProfile_ = ValueProfile.createClassProfile();
                        s1_.controlFlowExBranch_ = BranchProfile.create();
                        s1_.errorExBranch_ = BranchProfile.create();
                        HandleUpCallExceptionNode handleExceptionNode__ = arg0Value.upCallsImpl.createHandleUpCallExceptionNode();
                        // The handler is adopted under the holder only when it is actually a Node.
                        if (handleExceptionNode__ instanceof Node) {
                            s1_.insertAccessor((Node) handleExceptionNode__);
                        }
                        s1_.handleExceptionNode_ = handleExceptionNode__;
                        // The cache is stored before state_, so a reader that sees bit 0 through
                        // the volatile read also finds execute_cache set.
                        execute_cache = s1_;
                        // With no earlier bits, state goes from 0 to 1 (0 | 0b1), and getCost then
                        // reports MONOMORPHIC.
                        state_ = state = state | 0b1;
                        lock.unlock();
                        // Cleared before the call so the finally block does not unlock a second
                        // time.
                        hasLock = false;
                        return arg0Value.execute(arg1Value, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                // There is only one specialisation, so any nonzero state counts as monomorphic.
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(gdHoldCall.class)
            private static final class ExecuteData extends Node {

                @CompilationFinal ValueProfile upCallProfile_;
                @CompilationFinal ValueProfile ctxProfile_;
                @CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilationFinal BranchProfile errorExBranch_;
                @Child HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // Reports NONE so this holder adds nothing to the parent's cost.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected Node.insert so the enclosing library can adopt the
                    // handler under this holder.
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(gdHoldCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once when the instance is built and used for every call, unlike
             * CachedData, which looks it up lazily.
             */
            private final ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof gdHoldCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof gdHoldCall;
            }

            @Override
            public boolean isAdoptable() {
                // It cannot be adopted into a tree, so it keeps no per-node state.
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                gdHoldCall arg0Value = (gdHoldCall) receiver;
                return arg0Value.isExecutable();
            }

            @Override
            @TruffleBoundary
            public Object execute(Object arg0Value_, Object... arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                gdHoldCall arg0Value = (gdHoldCall) arg0Value_;
                // The exception handler here is the shared uncached one supplied by the receiver's
                // UpCallsRFFI instance.
                return arg0Value.execute(arg1Value, truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(),
                                arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
