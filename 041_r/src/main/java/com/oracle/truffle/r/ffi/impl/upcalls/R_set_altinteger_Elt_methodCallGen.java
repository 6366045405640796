/*
 * Registers the InteropLibrary export for R_set_altinteger_Elt_methodCall and supplies two library
 * implementations that both end in its execute method. Uncached fills every cached parameter with
 * an uncached equivalent and runs behind a Truffle boundary. Cached starts empty: the first
 * execute takes the node lock, builds one ExecuteData child holding the unwrap node, profiles and
 * exception handler, stores it in execute_cache and sets bit 0 of state_. Later calls see the bit
 * and the cache and call straight through with the stored objects, while the context reference is
 * kept in a separate field filled on that first call.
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

@GeneratedBy(R_set_altinteger_Elt_methodCall.class)
@SuppressWarnings("unused")
final class R_set_altinteger_Elt_methodCallGen {

    /**
     * Used only inside accepts assertions, to check that a matching receiver does not also declare
     * dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private R_set_altinteger_Elt_methodCallGen() {
    }

    static {
        // Runs once when this class is initialized, linking the receiver class to its
        // InteropLibrary export.
        LibraryExport.register(R_set_altinteger_Elt_methodCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(R_set_altinteger_Elt_methodCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, R_set_altinteger_Elt_methodCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // Each request builds a new Uncached instance; it has no per-receiver state beyond the
            // context reference.
            assert receiver instanceof R_set_altinteger_Elt_methodCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof R_set_altinteger_Elt_methodCall;
            // A new Cached starts with state_ 0 and no cache, so its first execute goes through
            // executeAndSpecialize.
            return new Cached();
        }

        @GeneratedBy(R_set_altinteger_Elt_methodCall.class)
        private static final class Uncached extends InteropLibrary {

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_set_altinteger_Elt_methodCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // The receiver class is final, so instanceof here accepts that class and nothing
                // else.
                return receiver instanceof R_set_altinteger_Elt_methodCall;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so this instance is shared rather than inserted into an AST.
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
                // The boundary above keeps this call out of compiled code; the receiver always
                // answers true.
                return ((R_set_altinteger_Elt_methodCall) receiver).isExecutable();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object receiver_, Object... arg1Value) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                R_set_altinteger_Elt_methodCall arg0Value = ((R_set_altinteger_Elt_methodCall) receiver_);
                return arg0Value.execute(arg1Value, FFIUnwrapNodeGen.getUncached(), this.truffleRLanguageContextReference_, ValueProfile.getUncached(),
                                ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(),
                                arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

            /**
             * Looked up once when the instance is built, unlike the cached variant, which fills
             * its field lazily.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
        }

        @GeneratedBy(R_set_altinteger_Elt_methodCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Null until the first execute; as a child it becomes part of this library node's
             * tree.
             */
            @Child private ExecuteData execute_cache;

            /**
             * Bit 0 means execute_cache is filled; CompilationFinal lets compiled code treat the
             * value as constant until it changes.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_set_altinteger_Elt_methodCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof R_set_altinteger_Elt_methodCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((R_set_altinteger_Elt_methodCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiver_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_set_altinteger_Elt_methodCall arg0Value = ((R_set_altinteger_Elt_methodCall) receiver_);
                int state = state_;
                // Fast path needs both a set bit and a non-null cache; for example the first call
                // sees state 0 and specializes, and the second sees 1 and reuses the stored nodes.
                if (state != 0) {
                    ExecuteData s1_ = this.execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return arg0Value.execute(arg1Value, s1_.classDescriptorUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Leaving compiled code here and invalidating it means code compiled against the
                // empty state is discarded once the cache exists.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                // Only one specialization exists, so cost goes from UNINITIALIZED straight to
                // MONOMORPHIC after the first execute.
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @SuppressWarnings("unchecked")
            private Object executeAndSpecialize(R_set_altinteger_Elt_methodCall arg0Value, Object[] arg1Value) {
                // The node lock guards building and publishing the cache; hasLock tracks whether
                // the finally block still has to release it.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    // Inserting the holder through super.insert adopts it, and its own
                    // insertAccessor then adopts the unwrap node beneath it.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    s1_.classDescriptorUnwrap_ = s1_.insertAccessor(FFIUnwrapNode.create());
                    {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        // The context reference is looked up only when the field is still null and
                        // is reused by later calls.
                        if (truffleRLanguageContextReference__ == null) {
                            this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                        }
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        s1_.upCallProfile_ = ValueProfile.createClassProfile();
                        s1_.ctxProfile_ = ValueProfile.createClassProfile();
                        s1_.controlFlowExBranch_ = BranchProfile.create();
                        s1_.errorExBranch_ = BranchProfile.create();
                        com.oracle.truffle.r.ffi.impl.upcalls.UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = (arg0Value.upCallsImpl.createHandleUpCallExceptionNode());
                        // The handler type may not be a Node, so it is adopted as a child only
                        // when it is one.
                        if (handleExceptionNode__ instanceof Node) {
                            s1_.insertAccessor(((Node) handleExceptionNode__));
                        }
                        s1_.handleExceptionNode_ = handleExceptionNode__;
                        // The cache is stored before the state bit is written, so a caller that
                        // sees bit 0 set also finds the cache.
                        this.execute_cache = s1_;
                        state = state | 0b1;
                        state_ = state;
                        // The lock is released before the upcall runs, so the call itself holds no
                        // lock; clearing hasLock stops the finally block from unlocking twice.
                        lock.unlock();
                        hasLock = false;
                        return arg0Value.execute(arg1Value, s1_.classDescriptorUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_,
                                        s1_.handleExceptionNode_);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @GeneratedBy(R_set_altinteger_Elt_methodCall.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapNode classDescriptorUnwrap_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Child com.oracle.truffle.r.ffi.impl.upcalls.UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // Reports no cost of its own; the cost of the library node comes from its
                    // state bit.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Gives the enclosing library access to the protected insert so nodes can be
                    // adopted under this holder.
                    return super.insert(node);
                }
            }

            /**
             * Context reference for TruffleRLanguage, written under the lock on first
             * specialization and read by the fast path.
             */
            @CompilerDirectives.CompilationFinal private com.oracle.truffle.api.TruffleLanguage.ContextReference<com.oracle.truffle.r.runtime.context.RContext> truffleRLanguageContextReference_;
        }
    }
}
