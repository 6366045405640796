/*
 * Supplies the InteropLibrary implementation for Rf_qbinomCall receivers in two forms: a cached
 * form that builds the nodes and profiles execute needs and keeps them, and an uncached form that
 * passes shared uncached instances on every call. The static initializer registers both forms
 * through InteropLibraryExports, whose createCached and createUncached hand them out. In the
 * cached form, the first execute call goes through executeAndSpecialize. That method fills an
 * ExecuteData holder under the library lock and sets bit 0b1 of cacheState. Later calls see the
 * bit and pass the stored pieces straight to Rf_qbinomCall.execute.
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
import com.oracle.truffle.r.runtime.nmath.distr.Qbinom;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_qbinomCall.class)
@SuppressWarnings("unused")
final class Rf_qbinomCallGen {

    /**
     * Used only inside the accepts asserts, to check that a receiver does not declare dynamic
     * dispatch, which these exports do not expect.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private Rf_qbinomCallGen() {
    }
    static {
        // Runs when this class is loaded; until then the library has no export registered for
        // Rf_qbinomCall receivers.
        com.oracle.truffle.api.library.LibraryExport.register(Rf_qbinomCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(Rf_qbinomCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_qbinomCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object delegate) {
            assert delegate instanceof Rf_qbinomCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object delegate) {
            assert delegate instanceof Rf_qbinomCall;
            InteropLibrary cached = new Cached();
            return cached;
        }

        @GeneratedBy(Rf_qbinomCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * When bit 0b1 is set, executeCache holds a fully built ExecuteData; zero means no
             * call has specialized yet. The field is volatile, so a thread that sees the bit also
             * sees the holder written before it.
             */
            @CompilerDirectives.CompilationFinal private volatile int cacheState;
            /**
             * Looked up once in executeAndSpecialize, then reused by every fast-path call.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            @Child private ExecuteData executeCache;

            Cached() {
            }

            @Override
            public boolean accepts(Object delegate0) {
                assert !(delegate0 instanceof Rf_qbinomCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(delegate0) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Only Rf_qbinomCall receivers are accepted. Callers must check this before
                // sending messages, because the message methods only assert it and then cast
                // unchecked.
                return delegate0 instanceof Rf_qbinomCall;
            }

            @Override
            public boolean isExecutable(Object arg0Value) throws IllegalArgumentException {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                {
                    Rf_qbinomCall arg0Cast1_ = (Rf_qbinomCall) arg0Value;
                    return arg0Cast1_.isExecutable();
                }
            }

            @Override
            public Object execute(Object arg0Value, Object... arg1Value) throws IllegalArgumentException, UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                {
                    Rf_qbinomCall arg0Cast1_ = (Rf_qbinomCall) arg0Value;
                    ExecuteData s0_0 = null;
                    Object result = null;
                    int state = cacheState;
                    // The fast path needs both the state bit and a non-null holder.
                    // executeAndSpecialize assigns the holder before it sets the bit, so once the
                    // bit is visible the holder is already complete.
                    if ((state & 0b1) != 0 /* is-active execute(Object, Object[], ContextReference, Node, Qbinom, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */ && (s0_0 = executeCache) != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                        result = arg0Cast1_.execute(arg1Value, truffleRLanguageContextReference__, s0_0.node, s0_0.function, s0_0.upCallProfile, s0_0.ctxProfile, s0_0.controlFlowExBranch, s0_0.errorExBranch, s0_0.handleExceptionNode);
                        return result;
                    }
                    // Reached on the first call, or whenever the cache is not yet visible; any
                    // compiled code that gets here is invalidated so it can be recompiled against
                    // the new state.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    result = executeAndSpecialize(arg0Cast1_, arg0Value, arg1Value);
                    return result;
                }
            }

            private Object executeAndSpecialize(Rf_qbinomCall arg0Cast1_, Object arg0Value, Object[] arg1Value) {
                // The lock stops two threads from building and inserting child nodes into this
                // library node at the same time.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = cacheState;
                    TruffleLanguage.ContextReference<RContext> ctxRef = null;
                    // insert adopts the holder as a child, so the nodes inserted into it below get
                    // a parent and are compiled together with this library node.
                    ExecuteData current = (ExecuteData) super.insert(new ExecuteData());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                    if (truffleRLanguageContextReference__ == null) {
                        truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef = truffleRLanguageContextReference__;
                    // Each piece matches the corresponding @Cached default on
                    // Rf_qbinomCall.execute, so the cached form behaves like a call with newly
                    // created nodes and profiles.
                    current.node = current.insertAccessor((RandFunctionsNodes.RandFunction3_2Node.create()));
                    current.function = (Qbinom.create());
                    current.upCallProfile = (ValueProfile.createClassProfile());
                    current.ctxProfile = (ValueProfile.createClassProfile());
                    current.controlFlowExBranch = (BranchProfile.create());
                    current.errorExBranch = (BranchProfile.create());
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode = arg0Cast1_.upCallsImpl.createHandleUpCallExceptionNode();
                    // Only a Node needs to be adopted into the tree; a handler that is not a Node
                    // is stored as it is.
                    if (handleExceptionNode instanceof Node) {
                        current.insertAccessor((Node) handleExceptionNode);
                    }
                    current.handleExceptionNode = handleExceptionNode;
                    // The holder is published before the state bit, which is the order the
                    // fast-path check relies on.
                    executeCache = current;
                    state = state | 0b1;
                    cacheState = state;
                    // The lock is released before the up-call runs, so it is not held during the
                    // math call; clearing hasLock stops the finally block from unlocking a second
                    // time.
                    lock.unlock();
                    hasLock = false;
                    return arg0Cast1_.execute(arg1Value, ctxRef, current.node, current.function, current.upCallProfile, current.ctxProfile, current.controlFlowExBranch, current.errorExBranch, current.handleExceptionNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = cacheState;
                // Only one bit is ever set, so state 0 reads as UNINITIALIZED and state 1 gives 1
                // & 0 = 0, which is MONOMORPHIC; POLYMORPHIC would need two bits set.
                if (state == 0b0) {
                    return NodeCost.UNINITIALIZED;
                } else if ((state & (state - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }

            @GeneratedBy(Rf_qbinomCall.class)
            private static final class ExecuteData extends Node {

                /**
                 * Child fields are adopted through insertAccessor; the function and the profiles
                 * are CompilationFinal, so compiled code reads them as constants.
                 */
                @Child RandFunctionsNodes.RandFunction3_2Node node;
                @CompilerDirectives.CompilationFinal Qbinom function;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode;

                ExecuteData() {
                }

                @Override
                public com.oracle.truffle.api.nodes.NodeCost getCost() {
                    // The holder reports no cost of its own; the library node's getCost above
                    // reflects the specialization state from cacheState alone.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected Node.insert, so the enclosing library can adopt child
                    // nodes into this holder.
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(Rf_qbinomCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Resolved once when the uncached library is constructed, then shared by every call
             * made through it.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object delegate0) {
                assert !(delegate0 instanceof Rf_qbinomCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(delegate0) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return delegate0 instanceof Rf_qbinomCall;
            }

            @Override
            public boolean isAdoptable() {
                // Uncached instances are shared and never placed in a node tree, so they refuse
                // adoption.
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object arg0Value) {
                assert accepts(arg0Value): "Invalid library usage. Library does not accept given receiver.";
                Rf_qbinomCall arg0Cast = (Rf_qbinomCall) arg0Value;
                return arg0Cast.isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object arg0Value, Object... arg1Value) {
                assert accepts(arg0Value): "Invalid library usage. Library does not accept given receiver.";
                Rf_qbinomCall arg0Cast = (Rf_qbinomCall) arg0Value;
                TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                // Every call passes the shared uncached node, function, profiles and exception
                // handler, so nothing is specialized or kept between calls.
                return arg0Cast.execute(arg1Value, truffleRLanguageContextReference__, RandFunctionsNodesFactory.RandFunction3_2NodeGen.getUncached(), Qbinom.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), arg0Cast.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
