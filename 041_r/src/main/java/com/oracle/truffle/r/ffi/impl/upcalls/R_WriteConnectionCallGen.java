/*
 * Supplies the InteropLibrary implementation for R_WriteConnectionCall. Interop isExecutable and
 * execute messages reach the receiver, and execute also gets the context reference, the profiles
 * and the exception handler node it takes. Loading the class registers an export whose Cached
 * library specializes on first use: the first execute builds the profiles and handler under the
 * library lock, stores them in an ExecuteData child and sets state bit 0. After that, calls go
 * straight to the receiver with the stored values. The Uncached library is not adoptable and
 * passes uncached profiles and the implementation's uncached handler on each call.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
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
import com.oracle.truffle.r.ffi.impl.upcalls.UpCallsRFFI.HandleUpCallExceptionNode;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;

import java.util.concurrent.locks.Lock;

@GeneratedBy(R_WriteConnectionCall.class)
final class R_WriteConnectionCallGen {
    /**
     * Used only by the accepts assertions, to catch a receiver of this class that also reports a
     * dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs at class load; it lets InteropLibrary find this export for R_WriteConnectionCall
        // receivers.
        LibraryExport.register(R_WriteConnectionCall.class, new InteropLibraryExports());
    }

    private R_WriteConnectionCallGen() {
    }

    @GeneratedBy(R_WriteConnectionCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {
        private InteropLibraryExports() {
            super(InteropLibrary.class, R_WriteConnectionCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof R_WriteConnectionCall;
            // A fresh Uncached per request; its only state is the context reference fetched at
            // construction.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof R_WriteConnectionCall;
            // Each cached request starts a new library with state 0, so the helpers are kept per
            // call site.
            return new Cached();
        }

        @GeneratedBy(R_WriteConnectionCall.class)
        private static final class Cached extends InteropLibrary {
            /**
             * Stays 0 until the first execute specializes; bit 0 then marks execute_cache as
             * ready. It is volatile, so reading it before the cache orders both reads after the
             * writes in executeAndSpecialize.
             */
            @CompilationFinal private volatile int state_;
            /**
             * Filled on the first specialization and read by the fast path; it lives on the
             * library, not in ExecuteData.
             */
            @CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Holds the profiles and handler; as a child it makes the handler node part of this
             * library's tree.
             */
            @Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_WriteConnectionCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof R_WriteConnectionCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Cached instances insert child nodes, so they must be adopted before use.
                assert assertAdopted();
                return ((R_WriteConnectionCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiver_, Object[] arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_WriteConnectionCall receiver = (R_WriteConnectionCall) receiver_;
                // A single read of the volatile state feeds the fast-path test below.
                int state = state_;
                {
                    ExecuteData s1_ = execute_cache;
                    if ((state & 0b1) != 0 /* is-active execute(Object[], ContextReference<RContext>, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */ && s1_ != null) {
                        ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return receiver.execute(arguments, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Not yet specialized: compiled code that assumed the empty state is invalidated,
                // and the helpers are built in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver, arguments);
            }

            private Object executeAndSpecialize(R_WriteConnectionCall receiver, Object[] arguments)  {
                // Holding the library lock makes concurrent first calls insert their holders one
                // after another.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    ContextReference<RContext> ctxRef__ = null;
                    // Adopted at once so the handler inserted under it gets a parent.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    ContextReference<RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                    // Looked up only while absent, so a thread that specializes after another has
                    // done so reuses the stored reference.
                    if (truffleRLanguageContextReference__1 == null) {
                        truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__1;
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    // Obtained from the receiver's upcall implementation; adopted under the holder
                    // only when it is a Node.
                    HandleUpCallExceptionNode handleExceptionNode___ = receiver.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode___);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode___;
                    // The cache is written before the state bit, so any reader that sees bit 0 set
                    // finds the holder.
                    this.execute_cache = s1_;
                    state = state | 0b1 /* add-active execute(Object[], ContextReference<RContext>, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */;
                    state_ = state;
                    // Unlocked before the receiver runs so the write upcall executes without the
                    // lock; clearing hasLock keeps the finally block from unlocking again.
                    lock.unlock();
                    hasLock = false;
                    return receiver.execute(arguments, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // True only if building the helpers threw before the unlock above.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * State 0 gives UNINITIALIZED; exactly one set bit gives MONOMORPHIC, for example
             * state 1 gives 1 & 0 = 0.
             */
            public NodeCost getCost() {
                int s = state_;
                if (s == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if ((s & (s - 1)) == 0 /* is-single-active  */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }

            @GeneratedBy(R_WriteConnectionCall.class)
            private static final class ExecuteData extends Node {
                @CompilationFinal ValueProfile upCallProfile_;
                @CompilationFinal ValueProfile ctxProfile_;
                @CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilationFinal BranchProfile errorExBranch_;
                @Child HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                public NodeCost getCost() {
                    // NONE keeps the holder from counting toward this site's cost.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Wraps the protected insert so the enclosing library can adopt the handler
                    // under this holder.
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(R_WriteConnectionCall.class)
        private static final class Uncached extends InteropLibrary {
            /**
             * Fetched once at construction and passed on each execute.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_WriteConnectionCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof R_WriteConnectionCall;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so this instance is used without a parent node.
                return false;
            }

            public NodeCost getCost() {
                // Marks the generic path, which serves any accepted receiver without specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((R_WriteConnectionCall) receiver).isExecutable();
            }

            @Override
            @TruffleBoundary
            public Object execute(Object receiver_, Object[] arguments) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                R_WriteConnectionCall receiver = (R_WriteConnectionCall) receiver_;
                // Each call passes uncached profiles and the implementation's uncached handler;
                // the @TruffleBoundary on this method keeps it out of compiled code.
                return receiver.execute(arguments, truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiver.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
