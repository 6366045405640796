/*
 * Supplies the InteropLibrary implementation used for gdFlushCall receivers. A static initializer
 * registers an export that hands out two library variants, and both delegate to
 * gdFlushCall.execute. The uncached variant supplies shared uncached profiles and the
 * implementation's uncached exception node on every call, behind a Truffle boundary. The cached
 * variant starts with state_ at 0. Its first execute invalidates compiled code and, under the node
 * lock, builds one ExecuteData holding fresh profiles and an adopted exception-handling node. It
 * then publishes that data and sets a state bit, and later calls take the fast path with those
 * same objects.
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

import java.util.concurrent.locks.Lock;

@GeneratedBy(gdFlushCall.class)
final class gdFlushCallGen {
    /**
     * Used only inside the accepts assertions, to check that a gdFlushCall receiver does not also
     * use dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private gdFlushCallGen() {
    }

    @GeneratedBy(gdFlushCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {
        private InteropLibraryExports() {
            super(InteropLibrary.class, gdFlushCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof gdFlushCall;
            // A new instance is made on each request; it holds no per-receiver state apart from a
            // context reference.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof gdFlushCall;
            return new Cached();
        }

        @GeneratedBy(gdFlushCall.class)
        private static final class Uncached extends InteropLibrary {

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                // With assertions disabled, only the instanceof check decides acceptance.
                assert !(receiver_ instanceof gdFlushCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null :
                                "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof gdFlushCall;
            }

            @Override
            public boolean isAdoptable() {
                // Uncached libraries are not adopted into an AST, which is why they can be used
                // from any location without a parent node.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as megamorphic because it serves any gdFlushCall without caching
                // per-site profiles.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object this_) {
                assert accepts(this_) : "Invalid library usage. Library does not accept given receiver.";
                gdFlushCall this_1 = (gdFlushCall) this_;
                return this_1.isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object this_, Object... arguments) {
                assert accepts(this_) : "Invalid library usage. Library does not accept given receiver.";
                gdFlushCall this_1 = (gdFlushCall) this_;
                // Uncached profiles and the uncached exception node do no specialization, so every
                // call takes the generic path.
                return this_1.execute(arguments, this.truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(),
                                this_1.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

            /**
             * Looked up once when the uncached library is constructed and reused for every call.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
        }

        @GeneratedBy(gdFlushCall.class)
        private static final class Cached extends InteropLibrary {

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof gdFlushCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null :
                                "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof gdFlushCall;
            }

            @Override
            public boolean isExecutable(Object this_) {
                assert accepts(this_) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library must be inserted into a tree before use, because its
                // ExecuteData child is adopted beneath it.
                assert assertAdopted();
                gdFlushCall this_1 = (gdFlushCall) this_;
                return this_1.isExecutable();
            }

            @Override
            public Object execute(Object this_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(this_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                gdFlushCall this_1 = (gdFlushCall) this_;
                // A zero state means no ExecuteData has been built yet. The null check on the
                // cache covers a thread that sees the state bit before the cache field.
                int state_0 = this.state_;
                if (state_0 != 0) {
                    ExecuteData s1_ = this.execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return this_1.execute(arguments, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Invalidates any compiled code so it is recompiled once the new cached data
                // exists.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(this_1, arguments);
            }

            /**
             * Builds the per-node cache on first use and then performs the call with it.
             */
            private Object executeAndSpecialize(gdFlushCall this_1, Object[] arguments) {
                // The lock serializes creation and publication of the cache among threads sharing
                // this node.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_0 = this.state_;
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // Inserting ExecuteData as a child gives it a parent, so the exception node
                    // adopted into it below is also part of the tree.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                    // The context reference is looked up lazily the first time and kept in a
                    // compilation-final field afterwards.
                    if (truffleRLanguageContextReference__1 == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    {
                        UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = this_1.upCallsImpl.createHandleUpCallExceptionNode();
                        // Only handler objects that are Nodes are adopted; any other
                        // implementation is stored without insertion.
                        if (handleExceptionNode___ instanceof Node) {
                            s1_.insertAccessor((Node) handleExceptionNode___);
                        }
                        s1_.handleExceptionNode_ = handleExceptionNode___;
                    }
                    // The cache is written before the state bit, so the fast path finds data as
                    // soon as it sees a non-zero state.
                    this.execute_cache = s1_;
                    this.state_ = state_0 | 0b1;
                    // The lock is released before the upcall runs, so gdFlush and any exception
                    // handling run outside it. Clearing hasLock stops the finally block from
                    // unlocking twice.
                    lock.unlock();
                    hasLock = false;
                    return this_1.execute(arguments, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // Reached with the lock still held only if building the cache threw, and the
                    // lock is released here in that case.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Cost goes from UNINITIALIZED to MONOMORPHIC once the single cache entry exists,
                // matching the one ExecuteData this node ever uses.
                int state_0 = this.state_;
                if (state_0 == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(gdFlushCall.class)
            private static final class ExecuteData extends Node {

                @Override
                public NodeCost getCost() {
                    // Reports NONE so this holder adds nothing to the cost of the enclosing
                    // library node.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected insert so the outer library can adopt the
                    // exception-handling node under this holder.
                    return super.insert(node);
                }

                /**
                 * Compilation-final fields are written once during specialization and then treated
                 * as constants by compiled code.
                 */
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;
            }

            /**
             * Volatile so the state bit set under the lock is seen by threads reading on the
             * unlocked fast path.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * The child annotation keeps the ExecuteData node, and through it the exception node,
             * part of the AST.
             */
            @Child private ExecuteData execute_cache;
        }
    }

    static {
        // Registration happens when this class is initialized, pairing gdFlushCall with its
        // InteropLibrary export.
        LibraryExport.register(gdFlushCall.class, new InteropLibraryExports());
    }
}
