/*
 * Provides the InteropLibrary implementations that let SET_STRING_ELTCall objects be executed
 * through interop. Once this class initializes, its registered export hands callers one of two
 * libraries. A Cached library, on its first execute, builds a holder with two FFIUnwrapNode
 * children, a SetStringEltNode, two class profiles, two branch profiles and the exception handler,
 * then reuses that holder. An Uncached library passes the uncached form of each on every call.
 * Both send isExecutable and execute straight to the receiver, in the order
 * SET_STRING_ELTCall.execute declares: vector unwrap, value unwrap, context reference, store node,
 * then profiles and handler.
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
import com.oracle.truffle.r.ffi.impl.nodes.SetStringEltNode;
import com.oracle.truffle.r.ffi.impl.nodes.SetStringEltNodeGen;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(SET_STRING_ELTCall.class)
final class SET_STRING_ELTCallGen {
    static { LibraryExport.register(SET_STRING_ELTCall.class, new InteropLibraryExports()); }
    @GeneratedBy(SET_STRING_ELTCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {
        /**
         * A fresh Uncached instance per request; it holds only the context reference, taken at
         * construction.
         */
        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof SET_STRING_ELTCall;
            SET_STRING_ELTCallGen.InteropLibraryExports.Uncached uncached = new SET_STRING_ELTCallGen.InteropLibraryExports.Uncached();
            return uncached;
        }
        /**
         * Each Cached instance specializes on its own, so separate instances never share helper
         * nodes.
         */
        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof SET_STRING_ELTCall;
            return new SET_STRING_ELTCallGen.InteropLibraryExports.Cached();
        }
        private InteropLibraryExports() {
            super(InteropLibrary.class, com.oracle.truffle.r.ffi.impl.upcalls.SET_STRING_ELTCall.class, false);
        }

        /**
         * Node-tree library for SET_STRING_ELTCall. Only bit 0 of state_ is used: 0 means
         * unspecialized, and 1 means execute_cache holds ready helpers.
         */
        @GeneratedBy(SET_STRING_ELTCall.class)
        private static final class Cached extends InteropLibrary {
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            @CompilerDirectives.CompilationFinal private volatile int state_;
            @Child private SET_STRING_ELTCallGen.InteropLibraryExports.Cached.ExecuteData execute_cache;
            /**
             * Type test only; under assertions, it also checks that the receiver names no dynamic
             * dispatch target.
             */
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof SET_STRING_ELTCall) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof SET_STRING_ELTCall;
            }
            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((SET_STRING_ELTCall) receiver).isExecutable();
            }
            /**
             * With bit 0 set and the cache present, the call goes straight to the receiver with
             * the cached helpers; any other case drops to the interpreter and specializes first.
             */
            @Override
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                SET_STRING_ELTCall ref = (SET_STRING_ELTCall) receiver;
                int state = state_;
                if (state != 0) {
                    SET_STRING_ELTCallGen.InteropLibraryExports.Cached.ExecuteData s1_ = execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return ref.execute(arguments, s1_.xUnwrap_, s1_.vUnwrap_, ctxRef__, s1_.node_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ref, arguments);
            }
            /**
             * Runs with the node lock held while creating helpers. The holder is adopted via
             * super.insert, and each FFIUnwrapNode and the SetStringEltNode via insertAccessor.
             * The cache is stored before state_, so a reader of the volatile state sees it.
             */
            private Object executeAndSpecialize(SET_STRING_ELTCall ref, Object[] arguments) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    SET_STRING_ELTCallGen.InteropLibraryExports.Cached.ExecuteData s1_ = super.insert(new SET_STRING_ELTCallGen.InteropLibraryExports.Cached.ExecuteData());
                    s1_.xUnwrap_ = s1_.insertAccessor(FFIUnwrapNode.create());
                    s1_.vUnwrap_ = s1_.insertAccessor(FFIUnwrapNode.create());
                    // Looked up lazily and kept in a field, so later calls and re-specializations
                    // reuse the same reference.
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                            if (truffleRLanguageContextReference__1 == null) {
                                this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                            }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    // SetStringEltNode.create is the cached form; the Uncached library passes
                    // SetStringEltNodeGen.getUncached() in this slot instead.
                    s1_.node_ = s1_.insertAccessor(SetStringEltNode.create());
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    com.oracle.truffle.r.ffi.impl.upcalls.UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = ref.upCallsImpl.createHandleUpCallExceptionNode();
                    // Only a handler that is a Node can be adopted; any other implementation is
                    // stored without insertion.
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode___);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode___;
                    execute_cache = s1_;
                    state = state | 0b1;
                    state_ = state;
                    // The lock is released before the store upcall runs; clearing hasLock keeps
                    // the finally block from releasing it twice.
                    lock.unlock();
                    hasLock = false;
                    return ref.execute(arguments, s1_.xUnwrap_, s1_.vUnwrap_, ctxRef__, s1_.node_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }
            /**
             * UNINITIALIZED before the first execute, MONOMORPHIC after, as there is just one
             * specialization to take.
             */
            public NodeCost getCost() {
                int s = state_;
                if (s == 0) {
                    return NodeCost.UNINITIALIZED;
                } else  {
                    return NodeCost.MONOMORPHIC;
                }
            }
            Cached() {
            }

            /**
             * Bundles the helpers of the single execute specialization so they can be installed
             * and published as one object; it reports its own cost as NONE.
             */
            @GeneratedBy(SET_STRING_ELTCall.class)
            private static final class ExecuteData extends Node {
                @Child FFIUnwrapNode xUnwrap_;
                @Child FFIUnwrapNode vUnwrap_;
                @Child SetStringEltNode node_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }
                <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }
                ExecuteData() {
                }
            }

        }
        /**
         * Used where adoption is not possible, since isAdoptable is false. Every message is a
         * TruffleBoundary, and execute passes uncached unwrap and store nodes, uncached profiles
         * and the uncached exception handler from upCallsImpl on each call.
         */
        @GeneratedBy(SET_STRING_ELTCall.class)
        private static final class Uncached extends InteropLibrary {
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof SET_STRING_ELTCall) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof SET_STRING_ELTCall;
            }
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((SET_STRING_ELTCall) receiver).isExecutable();
            }
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver, Object... arguments) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                SET_STRING_ELTCall ref = (SET_STRING_ELTCall) receiver;
                // Same argument order as the cached path, so the vector unwrap, value unwrap and
                // store node land in the matching parameters of SET_STRING_ELTCall.execute.
                return ref.execute(arguments, FFIUnwrapNodeGen.getUncached(), FFIUnwrapNodeGen.getUncached(), truffleRLanguageContextReference_, SetStringEltNodeGen.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), ref.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }
            @Override
            public boolean isAdoptable() {
                return false;
            }
            Uncached() {
            }

        }
    }
    /**
     * Consulted only in the accepts assertions.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    private SET_STRING_ELTCallGen() {
    }
}
