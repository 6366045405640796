/*
 * Makes R_set_altreal_Is_sorted_methodCall objects executable through InteropLibrary, so interop
 * callers can ask isExecutable and call execute on them. Two implementations are built from one
 * export: Cached builds its helper nodes and profiles once, under the node lock, on the first
 * execute and reuses them afterwards, and Uncached passes uncached singletons on every call. Both
 * end in the receiver's own execute with the same eight arguments in the same order. The static
 * initializer registers the export when the class loads, and createCached or createUncached is
 * then chosen per receiver.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage.ContextReference;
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

@GeneratedBy(R_set_altreal_Is_sorted_methodCall.class)
final class R_set_altreal_Is_sorted_methodCallGen {

    /**
     * Used only inside assertions, to check that a receiver of the exported type does not also
     * declare dynamic dispatch; this export is bound by receiver class alone.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    @GeneratedBy(R_set_altreal_Is_sorted_methodCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        @GeneratedBy(R_set_altreal_Is_sorted_methodCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 is set once execute has been specialized, and getCost reads 0 as
             * uninitialized. The field is volatile because execute reads it without the lock while
             * executeAndSpecialize writes it under the lock.
             */
            @CompilationFinal private volatile int state_;
            /**
             * Looked up lazily on the first specialization and then kept, so later executions skip
             * the lookup.
             */
            @CompilationFinal private ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Holds the unwrap node, profiles and exception handler; as a child it gives the nodes
             * inside it a parent in the tree.
             */
            @Child private ExecuteData execute_cache;

            @Override
            public boolean accepts(Object arg0Value) {
                assert !(arg0Value instanceof R_set_altreal_Is_sorted_methodCall) || (DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(arg0Value) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Any instance of the exported class is accepted; every other receiver is refused,
                // and the methods below cast without checking again.
                return arg0Value instanceof R_set_altreal_Is_sorted_methodCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_set_altreal_Is_sorted_methodCall s0_;
                s0_ = (R_set_altreal_Is_sorted_methodCall) receiver;
                return s0_.isExecutable();
            }

            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_set_altreal_Is_sorted_methodCall arg0Value = (R_set_altreal_Is_sorted_methodCall) arg0Value_;
                int state = state_;
                ExecuteData s1_ = execute_cache;
                // The fast path needs both the state bit and a non-null cache.
                // executeAndSpecialize stores the cache before setting the bit, so a thread that
                // sees the bit also sees the cache.
                if ((state & 0b1) != 0 /* is-active execute(R_set_altreal_Is_sorted_methodCall, Object[]) */) {
                    if (s1_ != null) {
                        ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return arg0Value.execute(arg1Value, s1_.classDescriptorUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Any miss invalidates compiled code before specializing, so compiled code never
                // has to run the locking slow path.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            private Object executeAndSpecialize(R_set_altreal_Is_sorted_methodCall arg0Value, Object[] arg1Value) {
                // The lock serializes specialization, so two threads sharing this node cannot each
                // insert their own ExecuteData.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    ContextReference<RContext> ctxRef__ = null;
                    // Inserting the holder first adopts it, so the nodes placed under it with
                    // insertAccessor get a parent.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    s1_.classDescriptorUnwrap_ = s1_.insertAccessor((FFIUnwrapNode.create()));
                    ContextReference<RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                    // The context reference is looked up only when no earlier specialization
                    // stored one.
                    if (truffleRLanguageContextReference__1 == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference((TruffleRLanguage.class));
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = (arg0Value.upCallsImpl.createHandleUpCallExceptionNode());
                    // The handler is added to the tree only when it is a Node; any other
                    // implementation is kept as a plain reference.
                    if ((handleExceptionNode___) instanceof Node) {
                        s1_.insertAccessor((Node) (handleExceptionNode___));
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode___;
                    // The cache is published before the state bit; the fast path in execute
                    // depends on this order.
                    this.execute_cache = s1_;
                    state |= 0b1 /* add-active execute(R_set_altreal_Is_sorted_methodCall, Object[]) */;
                    this.state_ = state;
                    // The lock is released before the upcall runs, so the call itself holds no
                    // lock; clearing hasLock stops the finally block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(arg1Value, s1_.classDescriptorUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // Releases the lock only when an exception was thrown before the explicit
                    // unlock above.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                // With a single specialization, any nonzero state means exactly one cached path is
                // active.
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(R_set_altreal_Is_sorted_methodCall.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapNode classDescriptorUnwrap_;
                @CompilationFinal ValueProfile upCallProfile_;
                @CompilationFinal ValueProfile ctxProfile_;
                @CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // Reports no cost of its own, so only the enclosing library's cost counts.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Node.insert is protected, so this wrapper lets the enclosing library adopt
                    // nodes under this holder.
                    return super.insert(node);
                }

            }
        }

        @GeneratedBy(R_set_altreal_Is_sorted_methodCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Each Uncached instance looks up the context reference once, when it is constructed,
             * and uses it for all later calls.
             */
            private final ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference((TruffleRLanguage.class));

            @Override
            @TruffleBoundary
            public boolean accepts(Object arg0Value) {
                assert !(arg0Value instanceof R_set_altreal_Is_sorted_methodCall) || (DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(arg0Value) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return arg0Value instanceof R_set_altreal_Is_sorted_methodCall;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so this instance stays out of any node tree and can serve any
                // caller.
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @TruffleBoundary
            public boolean isExecutable(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                R_set_altreal_Is_sorted_methodCall arg0Value = (R_set_altreal_Is_sorted_methodCall) arg0Value_;
                return arg0Value.isExecutable();
            }

            @Override
            @TruffleBoundary
            public Object execute(Object arg0Value_, Object... arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                R_set_altreal_Is_sorted_methodCall arg0Value = (R_set_altreal_Is_sorted_methodCall) arg0Value_;
                // Every call gets the uncached unwrap node, profiles and exception handler, so
                // nothing is specialized or kept between calls.
                return arg0Value.execute(arg1Value, FFIUnwrapNodeGen.getUncached(), this.truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

        }
        private InteropLibraryExports() {
            super(InteropLibrary.class, R_set_altreal_Is_sorted_methodCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof R_set_altreal_Is_sorted_methodCall;
            // Each call makes a fresh Uncached instance, and with it a fresh context lookup.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof R_set_altreal_Is_sorted_methodCall;
            return new Cached();
        }

    }
    static {
        // Registration runs when the class is loaded, before the library can resolve an
        // implementation for this receiver class.
        LibraryExport.register(R_set_altreal_Is_sorted_methodCall.class, new InteropLibraryExports());
    }

}
