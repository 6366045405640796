/*
 * Registers an InteropLibrary export for R_set_altstring_No_NA_methodCall and supplies two library
 * implementations for it. Uncached, on every call, passes uncached unwrap and profile singletons
 * and the receiver's uncached exception handler to the receiver's execute. Cached builds an
 * ExecuteData node under a lock on its first execute, stores it in execute_cache and sets bit 0 of
 * state_. Later calls read state_ and reuse the stored nodes. Both variants accept only instances
 * of that class, checked with instanceof.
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

@GeneratedBy(R_set_altstring_No_NA_methodCall.class)
final class R_set_altstring_No_NA_methodCallGen {

    static {
        // Runs when the class is initialized and binds the export to the receiver class, so
        // interop library lookups for that class find these implementations.
        LibraryExport.register(R_set_altstring_No_NA_methodCall.class, new LibraryExport[]{new InteropLibraryExports()});
    }

    /**
     * Private and unused in this class, which holds only the static registration and nested types.
     */
    private R_set_altstring_No_NA_methodCallGen() {
    }

    @GeneratedBy(R_set_altstring_No_NA_methodCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, R_set_altstring_No_NA_methodCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof R_set_altstring_No_NA_methodCall;
            // A new Uncached instance is returned on each request; it keeps no per-receiver state
            // beyond the context reference.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof R_set_altstring_No_NA_methodCall;
            return new Cached();
        }

        @GeneratedBy(R_set_altstring_No_NA_methodCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Resolved once in the constructor and passed to every execute, because an uncached
             * library has no lazily filled cache.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached() {
                truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so this library is never inserted into a node tree and can be
                // called from any location.
                return false;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                // The assertion only checks that receivers of this class do not also resolve
                // through dynamic dispatch; acceptance itself is a plain instanceof test.
                assert !(receiver instanceof R_set_altstring_No_NA_methodCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof R_set_altstring_No_NA_methodCall;
            }

            @Override
            public NodeCost getCost() {
                // Reported as megamorphic because no per-site specialization takes place.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((R_set_altstring_No_NA_methodCall) receiver).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver_, Object... args) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                R_set_altstring_No_NA_methodCall receiver = (R_set_altstring_No_NA_methodCall) receiver_;
                // The arguments match the cached parameters of execute in order: unwrap node,
                // context reference, two value profiles, two branch profiles and the handler.
                return receiver.execute(args, FFIUnwrapNodeGen.getUncached(), truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(),
                                BranchProfile.getUncached(), receiver.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }

        @GeneratedBy(R_set_altstring_No_NA_methodCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Null until the first execute specializes; set in the same locked step that sets bit
             * 0 of state_.
             */
            @Node.Child private ExecuteData execute_cache;
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Volatile so the unlocked read in execute sees the value written under the lock; 0
             * means uninitialized and bit 0 means execute_cache is ready.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_set_altstring_No_NA_methodCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof R_set_altstring_No_NA_methodCall;
            }

            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((R_set_altstring_No_NA_methodCall) receiver_).isExecutable();
            }

            @Override
            public Object execute(Object receiver_, Object... args) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_set_altstring_No_NA_methodCall receiver = (R_set_altstring_No_NA_methodCall) receiver_;
                int state = state_;
                // Fast path: when bit 0 is set and the cache is present, the stored nodes are used
                // directly and no lock is taken.
                if (state != 0) {
                    ExecuteData s1_ = this.execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef = truffleRLanguageContextReference__;
                        return receiver.execute(args, s1_.classDescriptorUnwrap_, ctxRef, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Invalidates compiled code that assumed the uninitialized state before new child
                // nodes are inserted.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver, args);
            }

            private Object executeAndSpecialize(R_set_altstring_No_NA_methodCall receiver, Object[] args) {
                Lock lock = getLock();
                boolean hasLock = true;
                // The library lock serializes insertion of child nodes and updates to the cache
                // fields.
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef = null;
                    // ExecuteData is inserted as a child of this library, so the nodes it holds
                    // are adopted into the same tree.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    s1_.classDescriptorUnwrap_ = s1_.insertAccessor(FFIUnwrapNode.create());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                    if (truffleRLanguageContextReference__1 == null) {
                        // The context reference is looked up only the first time and then kept in
                        // a compilation-final field for later calls.
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef = truffleRLanguageContextReference__1;
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = receiver.upCallsImpl.createHandleUpCallExceptionNode();
                    // The handler is adopted as a child only when it is a Node; otherwise it is
                    // just stored.
                    if (handleExceptionNode__ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode__);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode__;
                    this.execute_cache = s1_;
                    // The state bit is set after execute_cache is assigned, so the fast path never
                    // finds the bit without the cache.
                    this.state_ = state = state | 0b1;
                    // The lock is released before delegating, so the upcall never runs while
                    // holding it; clearing hasLock stops the finally block from unlocking a second
                    // time.
                    lock.unlock();
                    hasLock = false;
                    return receiver.execute(args, s1_.classDescriptorUnwrap_, ctxRef, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // Reached with the lock still held only when something throws before the
                    // explicit unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                // UNINITIALIZED before the first execute, then MONOMORPHIC because exactly one
                // cache entry ever exists.
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(R_set_altstring_No_NA_methodCall.class)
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
                    // NONE keeps this holder from counting toward the cost of the enclosing tree.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T n) {
                    // Exposes the protected insert so the enclosing library can adopt nodes as
                    // children of this holder.
                    return super.insert(n);
                }
            }
        }
    }

    /**
     * Resolved once and used only by the accept assertions in both library variants.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
}
