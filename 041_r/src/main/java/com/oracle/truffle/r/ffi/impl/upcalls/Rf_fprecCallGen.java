/*
 * Registers, when the class loads, the InteropLibrary export for Rf_fprecCall receivers and
 * supplies two library implementations that forward execute to the receiver's execute with a
 * context reference, an FPrecNode, two class profiles, two branch profiles and an exception
 * handler. The uncached library hands over uncached instances on every call, behind a Truffle
 * boundary. The cached library starts with state_ at 0; its first execute leaves compiled code,
 * creates one ExecuteData holder under the node lock, sets state bit 1, and every later call
 * reuses the stored helpers. getCost reports the specialization level each library has reached.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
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
import com.oracle.truffle.r.ffi.impl.nodes.MathFunctionsNodes;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_fprecCall.class)
final class Rf_fprecCallGen {

    private Rf_fprecCallGen() {
    }

    /**
     * Used only in the accepts assertions, to confirm that a receiver declares no dynamic dispatch
     * target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs on class initialization; until then the library system cannot find these
        // implementations for Rf_fprecCall.
        LibraryExport.register(Rf_fprecCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(Rf_fprecCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_fprecCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // Only the type is checked, so one uncached instance can serve every Rf_fprecCall
            // receiver.
            assert receiver instanceof Rf_fprecCall;
            InteropLibrary uncached = new UncachedInteropLibrary();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_fprecCall;
            return new CachedInteropLibrary();
        }

        @GeneratedBy(Rf_fprecCall.class)
        private static final class UncachedInteropLibrary extends InteropLibrary {

            /**
             * Fetched once per uncached instance and passed to every execute it handles.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_fprecCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_fprecCall;
            }

            @Override
            public boolean isAdoptable() {
                // Never adopted into an AST, so this instance cannot hold child nodes and relies
                // on uncached helpers.
                return false;
            }

            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_fprecCall) receiver).isExecutable();
            }

            @Override
            @TruffleBoundary
            public Object execute(Object arg0Value_, Object... arg1Value) {
                assert this.accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_fprecCall arg0Value = (Rf_fprecCall) arg0Value_;
                // Argument order follows the receiver's execute signature: the context reference
                // comes before the FPrecNode here, unlike the ordering used for the find-variable
                // call. The exception handler is taken from the receiver's own upCallsImpl.
                return arg0Value.execute(arg1Value, this.truffleRLanguageContextReference_, MathFunctionsNodes.FPrecNode.getUncached(), ValueProfile.getUncached(),
                                ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }

        @GeneratedBy(Rf_fprecCall.class)
        private static final class CachedInteropLibrary extends InteropLibrary {

            /**
             * Null until the first execute; filled once by executeAndSpecialize.
             */
            @Child private ExecuteData execute_cache;
            /**
             * Bit 1 means the holder is ready; it is written after execute_cache, so a reader that
             * sees 1 also sees the filled holder.
             */
            @CompilationFinal private volatile int state_;
            @CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            private CachedInteropLibrary() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_fprecCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_fprecCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // This library inserts child nodes, so it must already sit in an AST when used.
                assert assertAdopted();
                return ((Rf_fprecCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert this.accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_fprecCall arg0Value = (Rf_fprecCall) arg0Value_;
                // Fast path taken once specialization has happened, with no locking and no
                // allocation.
                int state = state_;
                if (state != 0) {
                    ExecuteData s1_ = execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = (truffleRLanguageContextReference__);
                        return arg0Value.execute(arg1Value, ctxRef__, s1_.node_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Invalidates compiled code that assumed the uninitialized state, since the next
                // step changes compilation-final fields.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Creates and publishes the helpers while holding the node lock, then unlocks before
             * running the upcall so that the math computation does not run under the lock. If a
             * create call throws first, finally releases the lock because hasLock is still true.
             */
            private Object executeAndSpecialize(Rf_fprecCall arg0Value, Object[] arg1Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // Adopting the holder first makes the FPrecNode and the handler inserted below
                    // part of this library's tree.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                    // The context reference is looked up only if none is stored yet, and then
                    // reused.
                    if (truffleRLanguageContextReference__ == null) {
                        truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__;
                    s1_.node_ = s1_.insertAccessor(MathFunctionsNodes.FPrecNode.create());
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = arg0Value.upCallsImpl.createHandleUpCallExceptionNode();
                    // Only a handler that is a Node is adopted as a child; any other
                    // implementation is kept as a plain field.
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode___);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode___;
                    // The holder must be stored before the state bit is set, so the fast path
                    // never sees the bit without the cache.
                    execute_cache = s1_;
                    state_ = state |= 1;
                    lock.unlock();
                    // Cleared right after unlocking so finally does not unlock a second time.
                    hasLock = false;
                    return arg0Value.execute(arg1Value, ctxRef__, s1_.node_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * With a single cache entry the cost only moves from UNINITIALIZED to MONOMORPHIC.
             */
            public NodeCost getCost() {
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(Rf_fprecCall.class)
            private static final class ExecuteData extends Node {

                @Child MathFunctionsNodes.FPrecNode node_;
                @CompilationFinal ValueProfile upCallProfile_;
                @CompilationFinal ValueProfile ctxProfile_;
                @CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                private ExecuteData() {
                }

                public NodeCost getCost() {
                    // Acts purely as a container, so it reports no cost of its own.
                    return NodeCost.NONE;
                }

                /**
                 * Gives the enclosing library access to the protected Node.insert while keeping
                 * the node's static type.
                 */
                private <T extends Node> T insertAccessor(T node) {
                    return (T) super.insert(node);
                }
            }
        }
    }
}
