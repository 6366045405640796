/*
 * Implements the interop library messages for R_set_altrep_Duplicate_methodCall objects so that an
 * interop execute call on such an object reaches its execute method with all of its helpers filled
 * in. Loading the class registers an export with a cached and an uncached variant. The cached
 * variant creates its unwrap node, profiles and exception handler once, inside a locked
 * specialization step, and keeps them in one ExecuteData child. The uncached variant supplies the
 * shared uncached helpers on each call instead.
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
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(R_set_altrep_Duplicate_methodCall.class)
final class R_set_altrep_Duplicate_methodCallGen {

    /**
     * Appears only in the accepts assertions, where it checks that no receiver of this class
     * defines a dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private R_set_altrep_Duplicate_methodCallGen() {
    }

    static {
        // Registration happens at class load, which lets the library system find the cached and
        // uncached variants for this receiver class.
        LibraryExport.register(R_set_altrep_Duplicate_methodCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(R_set_altrep_Duplicate_methodCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, R_set_altrep_Duplicate_methodCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // The receiver check is an assertion only; the uncached instance does not depend on
            // which receiver asked for it.
            assert receiver instanceof R_set_altrep_Duplicate_methodCall;
            InteropLibrary uncached = new InteropLibraryExports.Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof R_set_altrep_Duplicate_methodCall;
            // A new instance starts with no cache and state 0, so its first execute goes through
            // executeAndSpecialize.
            return new InteropLibraryExports.Cached();
        }

        @GeneratedBy(R_set_altrep_Duplicate_methodCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Set to 1 after ExecuteData has been built and stored, and 0 before that. Because it
             * is volatile, a store made under the lock is seen by threads that read it without the
             * lock.
             */
            @CompilationFinal private volatile int state_;
            /**
             * Looked up during the first specialization and reused on any later one.
             */
            @CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Holds the helpers that execute needs as one adopted child; it stays null until the
             * first specialization.
             */
            @Node.Child private InteropLibraryExports.Cached.ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_set_altrep_Duplicate_methodCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Any instance of this exact class is accepted, so a single cached library handles
                // all such receivers.
                return receiver instanceof R_set_altrep_Duplicate_methodCall;
            }

            @Override
            public boolean isExecutable(Object this_) {
                assert accepts(this_) : "Invalid library usage. Library does not accept given receiver.";
                // Fails under assertions if this cached library was never inserted into a node
                // tree.
                assert assertAdopted();
                return ((R_set_altrep_Duplicate_methodCall) this_).isExecutable();
            }

            @Override
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_set_altrep_Duplicate_methodCall this_ = (R_set_altrep_Duplicate_methodCall) receiver;
                {
                    // When the specialization exists, the call uses the stored helpers directly,
                    // with no lock and no allocation.
                    int state = state_;
                    if (state != 0) {
                        InteropLibraryExports.Cached.ExecuteData s1_ = execute_cache;
                        if (s1_ != null) {
                            TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                            TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                            return this_.execute(arguments, s1_.classDescriptorUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);

                        }
                    }
                }
                // The first call ends up here: compiled code is invalidated and the rest of the
                // work runs in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(this_, arguments);
            }

            /**
             * Sets up the cached state for the single specialization under getLock(), then
             * performs the current call.
             */
            private Object executeAndSpecialize(R_set_altrep_Duplicate_methodCall this_, Object[] arguments) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // The holder is inserted before it is filled, so each node added through
                    // insertAccessor gets it as parent.
                    InteropLibraryExports.Cached.ExecuteData s1_ = super.insert(new InteropLibraryExports.Cached.ExecuteData());
                    s1_.classDescriptorUnwrap_ = s1_.insertAccessor(FFIUnwrapNode.create());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = truffleRLanguageContextReference_;
                    // The context reference is looked up only if no earlier specialization has
                    // stored one.
                    if (truffleRLanguageContextReference__1 == null) {
                        truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                        truffleRLanguageContextReference_ = truffleRLanguageContextReference__1;
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = this_.upCallsImpl.createHandleUpCallExceptionNode();
                    // The handler factory returns an interface type, so it is inserted as a child
                    // only when the value is a Node.
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode___);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode___;
                    // The store order matters: the cache is written first and then the state, so a
                    // fast-path reader that sees state 1 also finds the cache.
                    execute_cache = s1_;
                    state_ = state = state | 1;
                    // Unlocking before the call keeps the lock out of the upcall, including any
                    // exception handling it triggers.
                    lock.unlock();
                    hasLock = false;
                    return this_.execute(arguments, s1_.classDescriptorUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // Covers an exception thrown during setup; after a normal unlock, hasLock is
                    // false and nothing more is released.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // With state 0 the node is UNINITIALIZED; after the single specialization it is
                // MONOMORPHIC.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(R_set_altrep_Duplicate_methodCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child FFIUnwrapNode classDescriptorUnwrap_;
                @CompilationFinal ValueProfile upCallProfile_;
                @CompilationFinal ValueProfile ctxProfile_;
                @CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // Zero cost, since the holder does no work itself and only its children count.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Node.insert is protected, so this wrapper lets the enclosing library adopt
                    // nodes under the holder.
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(R_set_altrep_Duplicate_methodCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up when the instance is created, since the uncached path keeps no state that
             * it could fill in later.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_set_altrep_Duplicate_methodCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof R_set_altrep_Duplicate_methodCall;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false keeps this shared instance out of any node tree.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as MEGAMORPHIC because it handles every receiver without specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @TruffleBoundary
            public boolean isExecutable(Object this_) {
                assert accepts(this_) : "Invalid library usage. Library does not accept given receiver.";
                return ((R_set_altrep_Duplicate_methodCall) this_).isExecutable();
            }

            @Override
            @TruffleBoundary
            public Object execute(Object receiver, Object... arguments) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                R_set_altrep_Duplicate_methodCall this_ = (R_set_altrep_Duplicate_methodCall) receiver;
                // The helpers passed are the shared uncached unwrap node, uncached value and
                // branch profiles, and the handler from upCallsImpl, so no profiling data is
                // gathered.
                return this_.execute(arguments, FFIUnwrapNodeGen.getUncached(), truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(),
                                BranchProfile.getUncached(), this_.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
