/*
 * Gives R_set_altcomplex_Elt_methodCall objects their InteropLibrary behaviour, so foreign callers
 * can test whether the object is executable and then call it. The static initializer registers an
 * export that returns one of two library variants for a receiver. The Cached variant builds the
 * receiver's unwrap node, context reference, profiles and exception handler on the first execute
 * and reuses them afterwards. The Uncached variant passes shared uncached instances on every call.
 * Both variants accept only instances of the receiver class and pass the real work to the
 * receiver's own execute method.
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

@GeneratedBy(R_set_altcomplex_Elt_methodCall.class)
final class R_set_altcomplex_Elt_methodCallGen {

    /**
     * Resolved once when the class loads and used only inside assertions, to check that an
     * accepted receiver does not also declare dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registers the export when this class is initialized, so that an InteropLibrary lookup
        // for the receiver class can produce the Cached or Uncached instances below.
        LibraryExport.register(R_set_altcomplex_Elt_methodCall.class, new InteropLibraryExports());
    }

    private R_set_altcomplex_Elt_methodCallGen() {
    }

    @GeneratedBy(R_set_altcomplex_Elt_methodCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, R_set_altcomplex_Elt_methodCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            // Only an assertion: creation does not read the receiver, so every receiver of the
            // class gets an identical uncached library.
            assert receiverValue instanceof R_set_altcomplex_Elt_methodCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected InteropLibrary createCached(Object receiverValue) {
            // A new Cached library is returned on each request, so each one specializes on its
            // own.
            assert receiverValue instanceof R_set_altcomplex_Elt_methodCall;
            return new Cached();
        }

        @GeneratedBy(R_set_altcomplex_Elt_methodCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Zero means nothing has been built yet, and bit 0 is set once execute_cache is
             * filled. It is volatile and written after execute_cache, so a thread that reads a
             * nonzero value here also sees the stored cache.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Looked up lazily under the lock by executeAndSpecialize, then read without locking
             * on the fast path.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            /**
             * Holds every node and profile that execute needs, and stays null until the first call
             * specializes.
             */
            @Node.Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiverValue) {
                // The assertion guards against a receiver that is both exported here and routed
                // elsewhere by dynamic dispatch; the return value is a plain instanceof test.
                assert !(receiverValue instanceof R_set_altcomplex_Elt_methodCall) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof R_set_altcomplex_Elt_methodCall;
            }

            @Override
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library must be adopted into a node tree before use, because its
                // children and profiles belong to that tree.
                assert assertAdopted();
                return ((R_set_altcomplex_Elt_methodCall) receiverValue).isExecutable();
            }

            @Override
            public Object execute(Object receiverValue, Object... args) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_set_altcomplex_Elt_methodCall receiver_ = (R_set_altcomplex_Elt_methodCall) receiverValue;
                // The fast path needs both a nonzero state and a non-null cache. If either is
                // missing, control falls through to specialization.
                int state = state_;
                if (state != 0) {
                    ExecuteData s0_ = execute_cache;
                    if (s0_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        TruffleLanguage.ContextReference<RContext> ctxRef__shared = ctxRef__;
                        // Forwards the stored unwrap node, context reference, profiles and
                        // exception handler unchanged, so the receiver sees the same objects on
                        // every cached call.
                        return receiver_.execute(args, s0_.classDescriptorUnwrap_, ctxRef__shared, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                    }
                }
                // Invalidates any compiled code that assumed the uninitialized state before the
                // slow path changes the node.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver_, args);
            }

            /**
             * Reports UNINITIALIZED until the first execute and MONOMORPHIC afterwards, because
             * only one specialization exists.
             */
            public NodeCost getCost() {
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            /**
             * Builds a new ExecuteData under the library lock, publishes it, and then performs the
             * call that triggered specialization.
             */
            private Object executeAndSpecialize(R_set_altcomplex_Elt_methodCall receiver_, Object[] args) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // insert adopts ExecuteData as a child of this library, so that the nodes
                    // later inserted into it join the same tree.
                    ExecuteData s0_ = super.insert(new ExecuteData());
                    s0_.classDescriptorUnwrap_ = s0_.insertAccessor(FFIUnwrapNode.create());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                    // The context reference is looked up at most once per library; later
                    // specializations reuse the stored value.
                    if (truffleRLanguageContextReference__1 == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    s0_.upCallProfile_ = ValueProfile.createClassProfile();
                    s0_.ctxProfile_ = ValueProfile.createClassProfile();
                    s0_.controlFlowExBranch_ = BranchProfile.create();
                    s0_.errorExBranch_ = BranchProfile.create();
                    // The receiver's up-call implementation supplies the exception handler. It is
                    // adopted as a child only if it is a Node, but it is stored in either case.
                    UpCallsRFFI.HandleUpCallExceptionNode newHandleExceptionNode = (receiver_.upCallsImpl).createHandleUpCallExceptionNode();
                    if (newHandleExceptionNode instanceof Node) {
                        s0_.insertAccessor((Node) (newHandleExceptionNode));
                    }
                    s0_.handleExceptionNode_ = newHandleExceptionNode;
                    // The cache is stored before the state bit. For example, with state 0 the OR
                    // gives 1, and only then can the fast path use execute_cache.
                    this.execute_cache = s0_;
                    state = state | 0b1 /* add state_0 */;
                    state_ = state;
                    // The lock is released before the up-call, so the call itself runs unlocked.
                    // Clearing hasLock stops the finally block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return receiver_.execute(args, s0_.classDescriptorUnwrap_, ctxRef__, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                } finally {
                    // Unlocks here only if setup threw before the explicit unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Groups the per-specialization children and profiles so they can be installed
             * together as one child node.
             */
            @GeneratedBy(R_set_altcomplex_Elt_methodCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child FFIUnwrapNode classDescriptorUnwrap_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected Node.insert so the enclosing library can adopt nodes
                    // under this holder.
                    return super.insert(node);
                }

                public NodeCost getCost() {
                    // NONE keeps this holder out of node cost accounting; the enclosing library
                    // reports the cost instead.
                    return NodeCost.NONE;
                }

            }
        }

        @GeneratedBy(R_set_altcomplex_Elt_methodCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once when the instance is constructed and reused for every call.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof R_set_altcomplex_Elt_methodCall) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof R_set_altcomplex_Elt_methodCall;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so it can be used without a parent node, for example from code
                // running at a boundary.
                return false;
            }

            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((R_set_altcomplex_Elt_methodCall) receiverValue).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiverValue, Object... args) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                R_set_altcomplex_Elt_methodCall receiver_ = (R_set_altcomplex_Elt_methodCall) receiverValue;
                // Every call passes uncached unwrap, profile and exception-handler instances, so
                // nothing here specializes on what it sees.
                return receiver_.execute(args, FFIUnwrapNodeGen.getUncached(), this.truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), (receiver_.upCallsImpl).getUncachedHandleUpCallExceptionNode());
            }

        }
    }
}
