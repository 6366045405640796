/*
 * Implements the InteropLibrary messages isExecutable and execute for Rf_inheritsCall receivers
 * and registers them in a static initializer. The Cached variant creates its helpers on the first
 * execute and keeps them in one holder node: an FFIUnwrapNode for the object, an FFIUnwrapString
 * for the class name, the context reference, the profiles and the handler. The Uncached variant
 * passes uncached equivalents of the same helpers on every call. Both forward the native argument
 * array unchanged to the receiver's execute, which checks the argument count.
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
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapString;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapStringNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_inheritsCall.class)
final class Rf_inheritsCallGen {
    /**
     * Used only inside the accepts assertions, to confirm that a receiver does not redirect
     * messages through dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory
                    .resolve(DynamicDispatchLibrary.class);

    static {
        // Makes InteropLibrary lookups on Rf_inheritsCall receivers resolve to the Cached and
        // Uncached classes declared below.
        LibraryExport.register(Rf_inheritsCall.class,
                        new LibraryExport[]{
                                        new InteropLibraryExports()
                        });
    }

    /**
     * Never instantiated; the class exists for its registration block and its nested types.
     */
    private Rf_inheritsCallGen() {
    }

    @GeneratedBy(Rf_inheritsCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {
        private InteropLibraryExports() {
            // Binds this export to InteropLibrary as the library and to Rf_inheritsCall as the
            // receiver class.
            super(InteropLibrary.class, Rf_inheritsCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // Each request returns a new Uncached library, and that library resolves its own
            // context reference when it is constructed.
            assert receiver instanceof Rf_inheritsCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_inheritsCall;
            return new Cached();
        }

        @GeneratedBy(Rf_inheritsCall.class)
        private static final class Cached extends InteropLibrary {
            /**
             * 0 means nothing is cached yet, and 1 means execute_cache and the context reference
             * are ready. Because the field is compilation-final, execute invalidates compiled code
             * before it changes the value.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            @Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // Only runs under assertions: an accepted receiver must not also supply a dynamic
                // dispatch target, since this export is tied to the class itself.
                assert !(receiver instanceof Rf_inheritsCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_inheritsCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Under assertions, this checks that the library has a parent, because a cached
                // library owns child nodes.
                assert assertAdopted();
                return ((Rf_inheritsCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert this.accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_inheritsCall arg0Value = (Rf_inheritsCall) arg0Value_;
                int state = state_;
                // Both the state bit and a non-null cache are needed for the fast path; otherwise
                // the call specializes.
                if (state != 0) {
                    ExecuteData s1_ = this.execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return arg0Value.execute(arg1Value, s1_.xUnwrap_, s1_.clazzUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // A call that misses the fast path deoptimizes first, because specialization
                // changes fields that compiled code treats as constant.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            private Object executeAndSpecialize(Rf_inheritsCall arg0Value, Object[] arg1Value) {
                // The tree lock keeps other threads from specializing this library at the same
                // time.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // The holder is adopted before its children are inserted, so every helper ends
                    // up in this library's tree.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    s1_.xUnwrap_ = s1_.insertAccessor(FFIUnwrapNode.create());
                    // The class-name argument gets a string unwrap node rather than a general one,
                    // which matches the String cast in Rf_inheritsCall.execute.
                    s1_.clazzUnwrap_ = s1_.insertAccessor(FFIUnwrapStringNodeGen.create());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                    // The context reference is looked up only on the first specialization and then
                    // kept in the library's field.
                    if (truffleRLanguageContextReference__1 == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    // The handler comes from the receiver's upCallsImpl and is adopted only when
                    // it is a Node; the field is assigned either way.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = arg0Value.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode___);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode___;
                    // The cache is stored before state_ changes, so any thread that sees state 1
                    // finds the cache filled.
                    this.execute_cache = s1_;
                    state_ = state |= 1;
                    // The upcall runs after the lock is released; clearing hasLock stops the
                    // finally block from releasing the lock again.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(arg1Value, s1_.xUnwrap_, s1_.clazzUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // Releases the lock only when an exception escaped before the explicit unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Reports UNINITIALIZED before the first specialization and MONOMORPHIC after it,
                // because only one specialization exists.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(Rf_inheritsCall.class)
            private static final class ExecuteData extends Node {
                @Child FFIUnwrapNode xUnwrap_;
                @Child FFIUnwrapString clazzUnwrap_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // Reporting NONE leaves cost reporting to the enclosing library.
                    return NodeCost.NONE;
                }

                /**
                 * Lets the enclosing library call the protected insert method, so helpers are
                 * adopted under this holder rather than directly under the library.
                 */
                final <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(Rf_inheritsCall.class)
        private static final class Uncached extends InteropLibrary {
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_inheritsCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_inheritsCall;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                // MEGAMORPHIC marks this library as the generic fallback.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_inheritsCall) receiver).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object arg0Value_, Object... arg1Value) {
                assert this.accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_inheritsCall arg0Value = (Rf_inheritsCall) arg0Value_;
                // Same argument order as the cached path, but the unwrap nodes and profiles are
                // obtained uncached on every call, and the handler comes from the receiver's
                // upCallsImpl.
                return arg0Value.execute(arg1Value, FFIUnwrapNodeGen.getUncached(), FFIUnwrapStringNodeGen.getUncached(), truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
