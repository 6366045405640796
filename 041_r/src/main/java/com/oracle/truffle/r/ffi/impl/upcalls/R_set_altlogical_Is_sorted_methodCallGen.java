/*
 * Registers and implements the InteropLibrary export for R_set_altlogical_Is_sorted_methodCall.
 * Loading the class registers InteropLibraryExports, which returns a Cached library for call sites
 * that specialize and an Uncached one otherwise. The first execute on Cached takes the lock and
 * builds an ExecuteData node holding the unwrap node, profiles and exception handler. It stores
 * that node and sets the state bit, and later calls reuse what was cached. Uncached instead passes
 * uncached versions of every dependency on each call. Both variants answer isExecutable by asking
 * the receiver.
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

@GeneratedBy(R_set_altlogical_Is_sorted_methodCall.class)
final class R_set_altlogical_Is_sorted_methodCallGen {

    /**
     * Resolved once; it is used only inside assertions, to check that an accepted receiver does
     * not also use dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when this class is initialized, making the export known for receivers of the
        // exported class.
        LibraryExport.register(R_set_altlogical_Is_sorted_methodCall.class, new InteropLibraryExports());
    }

    private R_set_altlogical_Is_sorted_methodCallGen() {
    }

    @GeneratedBy(R_set_altlogical_Is_sorted_methodCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, R_set_altlogical_Is_sorted_methodCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof R_set_altlogical_Is_sorted_methodCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof R_set_altlogical_Is_sorted_methodCall;
            return new Cached();
        }

        @GeneratedBy(R_set_altlogical_Is_sorted_methodCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * 0 until the first specialization, then bit 0 is set once execute_cache holds its
             * values; execute reads it once into a local.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Looked up on the first specialization and kept for every later call.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Declared a child so the nodes inside ExecuteData become part of this library's node
             * tree.
             */
            @Node.Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_set_altlogical_Is_sorted_methodCall) || ((DynamicDispatchLibrary)DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // The exported class is final, so this accepts exactly its instances.
                return receiver instanceof R_set_altlogical_Is_sorted_methodCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((R_set_altlogical_Is_sorted_methodCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_set_altlogical_Is_sorted_methodCall arg0Value = ((R_set_altlogical_Is_sorted_methodCall) arg0Value_);
                int state = state_;
                // Fast path: with the state bit set and the cache present, the call goes straight
                // to the receiver with the cached values.
                if (state != 0) {
                    ExecuteData s1_ = execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = (truffleRLanguageContextReference__);
                        return arg0Value.execute(arg1Value, s1_.classDescriptorUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Otherwise compiled code is invalidated and the slow path builds the cache before
                // calling.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            private Object executeAndSpecialize(R_set_altlogical_Is_sorted_methodCall arg0Value, Object[] arg1Value) {
                // The lock serializes building the cache; state is read but not rechecked, so
                // every call reaching this path builds and installs a new ExecuteData.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = 0;
                state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // insert adopts the new holder as a child of this library before its own
                    // children are inserted into it.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    s1_.classDescriptorUnwrap_ = s1_.insertAccessor(FFIUnwrapNode.create());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = truffleRLanguageContextReference_;
                    if (truffleRLanguageContextReference__1 == null) {
                        truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = (truffleRLanguageContextReference__1);
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    // The receiver's implementation supplies the handler; it is inserted as a
                    // child only when it is actually a Node, because the declared type need not be
                    // one.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = arg0Value.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode__ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode__);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode__;
                    execute_cache = s1_;
                    // The state bit is set only after execute_cache is assigned, so a fast-path
                    // reader that sees the bit also finds the cache.
                    state_ = state = state | 0b1;
                    // Released before the upcall runs, so the upcall never executes while holding
                    // the lock; the finally block unlocks only when something threw before this
                    // point.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(arg1Value, s1_.classDescriptorUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // A state of 0 reports UNINITIALIZED; a state of 1, after specialization, reports
                // MONOMORPHIC.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(R_set_altlogical_Is_sorted_methodCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child FFIUnwrapNode classDescriptorUnwrap_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes Node.insert so the enclosing library can adopt children under this
                    // holder rather than under itself.
                    return super.insert(node);
                }

            }
        }

        @GeneratedBy(R_set_altlogical_Is_sorted_methodCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once in the constructor and shared by all calls through this instance.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached() {
                this.truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_set_altlogical_Is_sorted_methodCall) || ((DynamicDispatchLibrary)DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof R_set_altlogical_Is_sorted_methodCall;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so this instance is never inserted into a node tree and can serve
                // any caller.
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((R_set_altlogical_Is_sorted_methodCall) receiver).isExecutable();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                R_set_altlogical_Is_sorted_methodCall arg0Value = ((R_set_altlogical_Is_sorted_methodCall) arg0Value_);
                // Each call gets the uncached unwrap node, uncached profiles, and the uncached
                // exception handler from the receiver's implementation.
                return arg0Value.execute(arg1Value, FFIUnwrapNodeGen.getUncached(), truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
