/*
 * Connects Rf_rmultinomCall objects to the interop protocol, so that isExecutable and execute
 * messages sent to them reach the class's own methods. A static initializer registers
 * InteropLibraryExports, which returns either a Cached library for use inside a node tree or an
 * Uncached one for calls made from outside any tree. On its first execute, Cached builds its
 * helper nodes and profiles under the node lock and stores them in an ExecuteData child. It then
 * sets bit 0 of state_, so later calls pass the stored helpers straight through. Uncached fetches
 * or builds equivalent helpers on every call and cannot be adopted.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.api.CallTarget;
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

@GeneratedBy(Rf_rmultinomCall.class)
final class Rf_rmultinomCallGen {

    /**
     * Resolved once per class. It is only consulted inside accepts assertions, which check that a
     * receiver does not also declare dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private Rf_rmultinomCallGen() {
    }

    static {
        // Runs when this class is initialized, so the export is known to the library system before
        // any library is created for an Rf_rmultinomCall receiver.
        LibraryExport.register(Rf_rmultinomCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(Rf_rmultinomCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_rmultinomCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverObject) {
            // The library system only asks this export for receivers of the exported class, so
            // other types here mean a misuse caught by assertions.
            assert receiverObject instanceof Rf_rmultinomCall;
            InteropLibrary uncachedInteropLibrary_ = new Uncached();
            return uncachedInteropLibrary_;
        }

        @Override
        protected InteropLibrary createCached(Object receiverObject) {
            assert receiverObject instanceof Rf_rmultinomCall;
            return new Cached();
        }

        @GeneratedBy(Rf_rmultinomCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Specialization bits: 0 means execute has never run, and bit 0 set means
             * execute_cache holds the helpers. Being compilation-final, compiled code treats it as
             * a constant until it is changed and the code is invalidated.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Filled on the first specialization and reused afterwards, so the context reference
             * is looked up at most once per cached library.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Groups every per-call helper under one adopted child, so the helpers live and are
             * replaced together with this library node.
             */
            @Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiverObject) {
                assert !(receiverObject instanceof Rf_rmultinomCall) || ((DynamicDispatchLibrary)Rf_rmultinomCallGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverObject) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // The decision rests on the receiver's type alone, so one cached library serves
                // every Rf_rmultinomCall instance reaching this call site.
                return receiverObject instanceof Rf_rmultinomCall;
            }

            @Override
            public boolean isExecutable(Object receiverObject_) {
                assert accepts(receiverObject_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_rmultinomCall receiverObject = (Rf_rmultinomCall) receiverObject_;
                return receiverObject.isExecutable();
            }

            @Override
            public Object execute(Object receiverObject_, Object... argsArray) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverObject_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_rmultinomCall receiverObject = (Rf_rmultinomCall) receiverObject_;
                // Read into a local once, so the state test and the cache read below work from one
                // snapshot of the field.
                int state = state_;

                if (state != 0) {
                    ExecuteData s1_ = execute_cache;

                    // executeAndSpecialize writes execute_cache before it sets state_, so a
                    // nonzero state is seen together with a filled cache. Even so, the cache is
                    // checked before use.
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return receiverObject.execute(argsArray, ctxRef__, s1_.callNode_, s1_.callTarget_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }

                // Slow path: specialization writes compilation-final fields, so compiled code that
                // assumed the old values is dropped before they change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiverObject, argsArray);
            }

            private Object executeAndSpecialize(Rf_rmultinomCall receiverObject, Object[] argsArray) {
                // Specialization runs under the tree lock, so that child insertion and field
                // writes from concurrent first calls do not interleave.
                final Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();

                final int state = state_;

                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // Inserted before it is filled, so the nodes it adopts through insertAccessor
                    // join this library's tree.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = truffleRLanguageContextReference_;
                    if (truffleRLanguageContextReference__1 == null) {
                        truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    s1_.callNode_ = s1_.insertAccessor((UpCallBaseFactory.CallNodeGen.create()));
                    // The call target is created from the context current at specialization and
                    // then reused for every later call through this cached library.
                    s1_.callTarget_ = Rf_rmultinomCall.createCallTarget(ctxRef__.get());
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    // The handler comes from the receiver's upcall implementation. It is adopted
                    // only if it is a Node, since the interface type need not be one.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = receiverObject.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor((Node)(handleExceptionNode___));
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode___;
                    // Publishing the cache before setting the state bit keeps the fast path from
                    // seeing bit 0 set with no helpers stored.
                    execute_cache = s1_;
                    state_ = state | 0b1;
                    // Released before the upcall runs, so the call itself never holds the lock.
                    // Clearing hasLock stops the finally block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return receiverObject.execute(argsArray, ctxRef__, s1_.callNode_, s1_.callTarget_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // Only reached with the lock still held if an exception escaped during
                    // specialization, before the explicit unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                // Reports UNINITIALIZED until the first execute and MONOMORPHIC after it, because
                // there is only one specialization.
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(Rf_rmultinomCall.class)
            private static final class ExecuteData extends Node {

                @Child UpCallBase.CallNode callNode_;
                @CompilerDirectives.CompilationFinal CallTarget callTarget_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Lets the enclosing library call insert, which is protected, on this node.
                    // The cast only restores the argument's own type.
                    return ((T) (super.insert(node)));
                }
            }
        }

        @GeneratedBy(Rf_rmultinomCall.class)
        private static final class Uncached extends InteropLibrary {

            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached() {
                // Looked up once when the library is built, then shared by every call made through
                // it.
                truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiverObject) {
                assert !(receiverObject instanceof Rf_rmultinomCall) || ((DynamicDispatchLibrary)Rf_rmultinomCallGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverObject) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverObject instanceof Rf_rmultinomCall;
            }

            @Override
            public boolean isAdoptable() {
                // Never inserted into a tree, so assertAdopted is not asserted in its messages,
                // unlike in Cached.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // MEGAMORPHIC because one uncached instance handles any receiver, with no
                // specialization.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiverObject_) {
                assert accepts(receiverObject_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_rmultinomCall receiverObject = (Rf_rmultinomCall) receiverObject_;
                return receiverObject.isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiverObject_, Object... argsArray) {
                assert accepts(receiverObject_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_rmultinomCall receiverObject = (Rf_rmultinomCall) receiverObject_;
                // Unlike Cached, every call creates a new call target from the current context and
                // asks the upcall implementation for its uncached exception handler.
                return receiverObject.execute(argsArray, truffleRLanguageContextReference_, UpCallBaseFactory.CallNodeGen.getUncached(), Rf_rmultinomCall.createCallTarget(truffleRLanguageContextReference_.get()), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiverObject.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
