/*
 * Supplies the InteropLibrary implementations through which SET_S4_OBJECTCall objects are executed
 * as interop upcalls. A static initializer registers an export object. That object hands out
 * either a Cached library, which builds its helper nodes and profiles on the first execute and
 * reuses them afterwards, or an Uncached library, which passes shared uncached helpers on every
 * call. Both forward isExecutable and execute to the SET_S4_OBJECTCall receiver. The receiver gets
 * the unwrap node, the R context reference, two class profiles, two branch profiles and the upcall
 * exception handler as extra arguments, in that order.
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

@GeneratedBy(SET_S4_OBJECTCall.class)
final class SET_S4_OBJECTCallGen {
    static { LibraryExport.register(SET_S4_OBJECTCall.class, new InteropLibraryExports()); }
    @GeneratedBy(SET_S4_OBJECTCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {
        /**
         * Returns a new Uncached library for each request; the assertion only catches a receiver
         * of the wrong class when assertions are enabled.
         */
        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof SET_S4_OBJECTCall;
            SET_S4_OBJECTCallGen.InteropLibraryExports.Uncached uncached = new SET_S4_OBJECTCallGen.InteropLibraryExports.Uncached();
            return uncached;
        }
        /**
         * Each cached library starts with state 0 and an empty cache, so its first execute always
         * takes the specialization path.
         */
        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof SET_S4_OBJECTCall;
            return new SET_S4_OBJECTCallGen.InteropLibraryExports.Cached();
        }
        private InteropLibraryExports() {
            super(InteropLibrary.class, com.oracle.truffle.r.ffi.impl.upcalls.SET_S4_OBJECTCall.class, false);
        }

        /**
         * Library instance adopted into a caller's node tree. Bit 0 of state_ records that
         * execute_cache has been filled; the context reference and the cache are written only in
         * executeAndSpecialize, under the node lock.
         */
        @GeneratedBy(SET_S4_OBJECTCall.class)
        private static final class Cached extends InteropLibrary {
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            @CompilerDirectives.CompilationFinal private volatile int state_;
            @Child private SET_S4_OBJECTCallGen.InteropLibraryExports.Cached.ExecuteData execute_cache;
            /**
             * Accepts by type test alone; with assertions on, it also checks that such a receiver
             * does not name a dynamic dispatch target, which this export does not handle.
             */
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof SET_S4_OBJECTCall) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof SET_S4_OBJECTCall;
            }
            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((SET_S4_OBJECTCall) receiver).isExecutable();
            }
            /**
             * Fast path: once state_ is nonzero and execute_cache is set, every call reuses the
             * same unwrap node, profiles and handler. Both conditions must hold, because the cache
             * field is read separately from the state.
             */
            @Override
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                SET_S4_OBJECTCall ref = (SET_S4_OBJECTCall) receiver;
                int state = state_;
                if (state != 0) {
                    SET_S4_OBJECTCallGen.InteropLibraryExports.Cached.ExecuteData s1_ = execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return ref.execute(arguments, s1_.xUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Reaching here discards any compiled code that assumed a specialized state, then
                // specializes in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ref, arguments);
            }
            /**
             * Builds the full ExecuteData under the node lock, stores it in execute_cache, and
             * only then sets bit 0 of the volatile state_, so a reader that sees the bit also
             * finds a filled cache.
             */
            private Object executeAndSpecialize(SET_S4_OBJECTCall ref, Object[] arguments) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // Inserting the holder through super.insert adopts it as a child of this
                    // library, and insertAccessor then adopts each helper node beneath it before
                    // any of them runs.
                    SET_S4_OBJECTCallGen.InteropLibraryExports.Cached.ExecuteData s1_ = super.insert(new SET_S4_OBJECTCallGen.InteropLibraryExports.Cached.ExecuteData());
                    s1_.xUnwrap_ = s1_.insertAccessor(FFIUnwrapNode.create());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                            // The context reference is looked up once per library and kept in the
                            // field; later specializations reuse it.
                            if (truffleRLanguageContextReference__1 == null) {
                                this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                            }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    // The handler type is an interface; it is adopted into the tree only when the
                    // returned object is actually a Node, but it is stored either way.
                    com.oracle.truffle.r.ffi.impl.upcalls.UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = ref.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode___);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode___;
                    execute_cache = s1_;
                    state = state | 0b1;
                    state_ = state;
                    // The lock is released before the upcall runs, so the call itself never
                    // executes while holding it; clearing hasLock stops the finally block from
                    // unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return ref.execute(arguments, s1_.xUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }
            /**
             * Reports UNINITIALIZED until the first execute has specialized, then MONOMORPHIC,
             * since there is only one specialization.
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
             * Holder for all per-library helpers of the single execute specialization, installed
             * and published as one object; it reports its own cost as NONE.
             */
            @GeneratedBy(SET_S4_OBJECTCall.class)
            private static final class ExecuteData extends Node {
                @Child FFIUnwrapNode xUnwrap_;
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
         * Variant for use without a node tree: isAdoptable returns false, each message is a
         * TruffleBoundary, and execute fetches the uncached unwrap node, profiles and handler on
         * every call instead of caching them.
         */
        @GeneratedBy(SET_S4_OBJECTCall.class)
        private static final class Uncached extends InteropLibrary {
            /**
             * Context reference fetched once, when this library is constructed.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof SET_S4_OBJECTCall) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof SET_S4_OBJECTCall;
            }
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((SET_S4_OBJECTCall) receiver).isExecutable();
            }
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver, Object... arguments) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                SET_S4_OBJECTCall ref = (SET_S4_OBJECTCall) receiver;
                return ref.execute(arguments, FFIUnwrapNodeGen.getUncached(), truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), ref.upCallsImpl.getUncachedHandleUpCallExceptionNode());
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
     * Used only inside the accepts assertions, to check that receivers carry no dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    private SET_S4_OBJECTCallGen() {
    }
}
