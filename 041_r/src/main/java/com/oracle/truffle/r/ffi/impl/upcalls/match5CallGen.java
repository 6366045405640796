/*
 * Supplies the InteropLibrary implementation for match5Call receivers, so that foreign callers can
 * test isExecutable and call execute on them. A static initializer registers an export whose
 * cached and uncached libraries both forward to match5Call.execute with the argument array and
 * fourteen further helper values. The cached library builds those helpers once, under the library
 * lock, and stores them in an ExecuteData child node. It then sets a state bit, and later calls
 * read that bit and reuse the stored helpers. The uncached library passes uncached helper
 * instances and builds a new call target on each call.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.api.CallTarget;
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
import com.oracle.truffle.r.runtime.ffi.FFIMaterializeNode;
import com.oracle.truffle.r.runtime.ffi.FFIToNativeMirrorNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(match5Call.class)
final class match5CallGen {

    /**
     * Resolved once when the class loads and used only in the accepts assertions, to check that a
     * receiver does not supply its own dynamic dispatch, which this export does not expect.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registration runs when this class is initialized and makes InteropLibrary lookups on a
        // match5Call receiver resolve to the Cached or Uncached library below.
        LibraryExport.register(match5Call.class, new InteropLibraryExports());
    }

    private match5CallGen() {
    }

    @GeneratedBy(match5Call.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, match5Call.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // Returns a new Uncached library for each request; the receiver is only checked by the
            // assertion and is not stored.
            assert receiver instanceof match5Call;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            // Each cached library starts with state 0 and no ExecuteData, so its first execute
            // takes the specialization path.
            assert receiver instanceof match5Call;
            return new Cached();
        }

        @GeneratedBy(match5Call.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 is set once execute_cache holds a complete ExecuteData, and 0 means
             * uninitialized. The field is volatile so that a thread reading the bit also sees the
             * cache written before it.
             */
            @CompilationFinal private volatile int state_;
            /**
             * Looked up lazily on the first specialization and then reused for every call.
             */
            @CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Holds all per-call helpers so they are adopted as one child subtree of this library.
             */
            @Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            @SuppressWarnings("static-method")
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof match5Call) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Accepts every match5Call instance and nothing else; the assertion above only
                // runs when assertions are enabled.
                return receiver instanceof match5Call;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // Delegates to the receiver; this message needs no cached state.
                return ((match5Call) receiver).isExecutable();
            }

            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                match5Call arg0Value = ((match5Call) arg0Value_);
                // Fast path: with bit 0 set and the cache present, the stored helpers and the
                // context reference are passed straight to the receiver without taking the lock.
                int state = state_;
                if (state != 0) {
                    ExecuteData s1_ = execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return arg0Value.execute(arg1Value, s1_.itablesUnwrap_, s1_.ixUnwrap_, s1_.incomparablesUnwrap_, s1_.envUnwrap_, s1_.materializeNode_, s1_.toNativeWrapperNode_, ctxRef__, s1_.callNode_, s1_.callTarget_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Reaching here means there is no usable cache, so compiled code that assumed a
                // specialized state is discarded before specializing in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Builds a fresh ExecuteData under the library lock, publishes it, then runs the call.
             * For example, on the first call state_ is 0; this method sets it to 0b1, and the next
             * execute takes the fast path.
             */
            private Object executeAndSpecialize(match5Call arg0Value, Object[] arg1Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                // State is read only after the lock is held, so the OR below works on a value no
                // other thread is changing.
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // insert adopts ExecuteData as a child of this library, and insertAccessor
                    // then adopts each helper node under ExecuteData, so they all belong to the
                    // same node tree.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    s1_.itablesUnwrap_ = s1_.insertAccessor(FFIUnwrapNode.create());
                    s1_.ixUnwrap_ = s1_.insertAccessor(FFIUnwrapNode.create());
                    s1_.incomparablesUnwrap_ = s1_.insertAccessor(FFIUnwrapNode.create());
                    s1_.envUnwrap_ = s1_.insertAccessor(FFIUnwrapNode.create());
                    s1_.materializeNode_ = s1_.insertAccessor(FFIMaterializeNode.create());
                    s1_.toNativeWrapperNode_ = s1_.insertAccessor(FFIToNativeMirrorNode.create());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                    // Only the first specialization performs the lookup; the result is kept in the
                    // field for later fast-path calls.
                    if (truffleRLanguageContextReference__1 == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    s1_.callNode_ = s1_.insertAccessor(UpCallBaseFactory.CallNodeGen.create());
                    // The call target is built from the context that is current at specialization
                    // time and is then reused by every cached call.
                    s1_.callTarget_ = match5Call.createCallTarget(ctxRef__.get());
                    // The class profiles record the concrete class seen for the upcall
                    // implementation and for the context state; the branch profiles record whether
                    // the control-flow and error catch paths were ever entered.
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    // The exception handler comes from the receiver's upCallsImpl. It is adopted
                    // only when the returned object is actually a Node, since its declared type
                    // does not require one.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = arg0Value.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode___);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode___;
                    // The cache is stored before the volatile state write, so any thread that sees
                    // bit 0 set also finds execute_cache filled in.
                    execute_cache = s1_;
                    state = state | 0b1;
                    state_ = state;
                    // The lock is released before the call itself so the upcall does not run while
                    // holding it; clearing hasLock tells the finally block not to unlock a second
                    // time.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(arg1Value, s1_.itablesUnwrap_, s1_.ixUnwrap_, s1_.incomparablesUnwrap_, s1_.envUnwrap_, s1_.materializeNode_, s1_.toNativeWrapperNode_, ctxRef__, s1_.callNode_, s1_.callTarget_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // Unlocks here only if an exception was thrown before the explicit unlock
                    // above.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // With a single specialization, any nonzero state means the one cached form is in
                // use, which is reported as monomorphic.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            /**
             * Plain container node for the helpers. Fields marked Child are adopted nodes, and
             * fields marked CompilationFinal are treated as constants once compiled.
             */
            @GeneratedBy(match5Call.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapNode itablesUnwrap_;
                @Child FFIUnwrapNode ixUnwrap_;
                @Child FFIUnwrapNode incomparablesUnwrap_;
                @Child FFIUnwrapNode envUnwrap_;
                @Child FFIMaterializeNode materializeNode_;
                @Child FFIToNativeMirrorNode toNativeWrapperNode_;
                @Child UpCallBase.CallNode callNode_;
                @CompilationFinal CallTarget callTarget_;
                @CompilationFinal ValueProfile upCallProfile_;
                @CompilationFinal ValueProfile ctxProfile_;
                @CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // Reports no cost of its own, so tools count only the library node that owns
                    // it.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected Node.insert so that the enclosing library can adopt
                    // nodes under this container.
                    return super.insert(node);
                }
            }
        }

        /**
         * Shared form used where no node tree is available: it never specializes and takes every
         * helper in its uncached form.
         */
        @GeneratedBy(match5Call.class)
        private static final class Uncached extends InteropLibrary {

            @CompilationFinal private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached() {
                // Fixed at construction, since an uncached library cannot fill this in lazily.
                this.truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @Override
            @TruffleBoundary
            @SuppressWarnings("static-method")
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof match5Call) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof match5Call;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false keeps this library from being adopted into a node tree, because
                // it carries no per-site state.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Megamorphic signals that this form serves any receiver without specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((match5Call) receiver).isExecutable();
            }

            @Override
            @TruffleBoundary
            public Object execute(Object arg0Value_, Object... arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                match5Call arg0Value = ((match5Call) arg0Value_);
                // Unlike the cached path, a new call target is created from the current context on
                // every call, and the exception handler is the receiver's uncached one.
                return arg0Value.execute(arg1Value, FFIUnwrapNodeGen.getUncached(), FFIUnwrapNodeGen.getUncached(), FFIUnwrapNodeGen.getUncached(), FFIUnwrapNodeGen.getUncached(), FFIMaterializeNode.getUncached(), FFIToNativeMirrorNode.getUncached(), this.truffleRLanguageContextReference_, UpCallBaseFactory.CallNodeGen.getUncached(), match5Call.createCallTarget(this.truffleRLanguageContextReference_.get()), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
