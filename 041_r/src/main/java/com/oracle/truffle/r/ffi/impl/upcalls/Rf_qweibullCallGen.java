/*
 * Connects Rf_qweibullCall to the InteropLibrary protocol, so that isExecutable and execute
 * messages sent to it reach that class's own methods. Cached is for node trees: its first execute,
 * under a lock, builds one ExecuteData holder with the distribution node, the QWeibull function,
 * two class profiles, two branch profiles and the exception handler, then reuses that holder on
 * every later call. Uncached serves callers without a node tree and passes shared uncached
 * instances on each call. Both hand the argument array unchanged to Rf_qweibullCall.execute, and
 * state_ tells whether the holder has been built.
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
import com.oracle.truffle.r.ffi.impl.nodes.RandFunctionsNodes;
import com.oracle.truffle.r.ffi.impl.nodes.RandFunctionsNodesFactory;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.nmath.distr.Weibull;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_qweibullCall.class)
final class Rf_qweibullCallGen {

    private Rf_qweibullCallGen() {
    }

    /**
     * Resolved once per class and used only inside the accepts assertions, to check that a
     * receiver of this type names no dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registration runs when the class loads, so later InteropLibrary lookups for
        // Rf_qweibullCall receivers find these two implementations.
        LibraryExport.register(Rf_qweibullCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(Rf_qweibullCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // The trailing false marks this export as not being the library's default export.
            super(InteropLibrary.class, Rf_qweibullCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // The assert is the only receiver check here; with assertions off, a receiver of the
            // wrong type would fail later at the cast in execute.
            assert receiver instanceof Rf_qweibullCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_qweibullCall;
            return new Cached();
        }

        @GeneratedBy(Rf_qweibullCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 1 is set once execute_cache holds a filled ExecuteData, and 0 means not yet
             * specialized; volatile makes the write done under the lock visible to threads reading
             * it on the fast path.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Single child holding every cached helper; it stays null until the first call runs
             * executeAndSpecialize.
             */
            @Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // Dispatch is resolved through the uncached DynamicDispatchLibrary, so this check
                // works even though this library is not yet adopted.
                assert !(receiver instanceof Rf_qweibullCall) || (((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached())).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_qweibullCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library may only run once it is adopted into a node tree, which insert
                // and the helper nodes rely on.
                assert assertAdopted();
                return ((Rf_qweibullCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_qweibullCall arg0Value = (Rf_qweibullCall)arg0Value_;
                // Fast path: it needs both a nonzero state and a non-null holder, and on a miss
                // falls through to specialization.
                int state = state_;
                if (state != 0) {
                    ExecuteData s1_ = this.execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return arg0Value.execute(arg1Value, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Compiled code was built assuming the uninitialized state, so it is discarded
                // before the node is changed.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Fills the cache for the first call and then runs it; later calls take the fast path
             * in execute.
             */
            private Object executeAndSpecialize(Rf_qweibullCall arg0Value, Object[] arg1Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // The holder is adopted before it is filled, so the nodes added through
                    // insertAccessor get a parent chain that leads back to this library.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                    // The context reference is looked up once and kept in a field for every later
                    // call.
                    if (truffleRLanguageContextReference__1 == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    s1_.node_ = s1_.insertAccessor(RandFunctionsNodes.RandFunction3_2Node.create());
                    s1_.function_ = com.oracle.truffle.r.runtime.nmath.distr.Weibull.QWeibull.create();
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = arg0Value.upCallsImpl.createHandleUpCallExceptionNode();
                    // The handler is typed as an interface, so it is adopted as a child only when
                    // the object is actually a Node.
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode___);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode___;
                    // The holder is stored before the state bit is set, so a reader that sees
                    // state 1 also finds the holder, for example state 0 to 1 after the first
                    // call.
                    this.execute_cache = s1_;
                    this.state_ = state |= 1;
                    // The lock is released before the upcall runs so it is not held during the
                    // call; clearing hasLock stops the finally block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(arg1Value, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // Only reached with the lock still held when an exception is thrown before the
                    // early unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Reports UNINITIALIZED until the first execute has filled the cache, and
                // MONOMORPHIC afterwards, because only one holder ever exists.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(Rf_qweibullCall.class)
            private static final class ExecuteData extends Node {

                @Child RandFunctionsNodes.RandFunction3_2Node node_;
                @CompilerDirectives.CompilationFinal Weibull.QWeibull function_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // NONE keeps the holder itself out of the cost reported for the tree.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected Node.insert so the enclosing Cached can adopt nodes
                    // under this holder.
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(Rf_qweibullCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Resolved once at construction and reused on every call.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            /**
             * The boundary keeps these bodies out of partially evaluated code, since nothing here
             * is specialized.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_qweibullCall) || (((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached())).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_qweibullCall;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                // MEGAMORPHIC marks that this library handles any receiver of the class without
                // caching.
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_qweibullCall) receiver).isExecutable();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_qweibullCall arg0Value = (Rf_qweibullCall)arg0Value_;
                // Same argument order as the cached path, with getUncached instances of the node,
                // the QWeibull function, the profiles and the handler.
                return arg0Value.execute(arg1Value, this.truffleRLanguageContextReference_, RandFunctionsNodesFactory.RandFunction3_2NodeGen.getUncached(), Weibull.QWeibull.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
