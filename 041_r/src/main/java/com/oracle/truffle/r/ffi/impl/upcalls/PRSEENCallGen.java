/*
 * Provides InteropLibrary dispatch for PRSEENCall receivers. It registers an export whose Cached
 * library builds one ExecuteData holder on the first execute, and whose Uncached library passes
 * shared helpers on every call. Either path ends in PRSEENCall.execute with an unwrap node, the R
 * context reference, two class profiles, two branch profiles and an exception-handling node taken
 * from the receiver's upCallsImpl. The cached state bit and the execute_cache child are written
 * under the library lock, and the fast path uses the cache only when both are set.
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

@GeneratedBy(PRSEENCall.class)
final class PRSEENCallGen {

    private PRSEENCallGen() {
    }

    /**
     * Only read in the accepts assertions, to reject PRSEENCall receivers that also declare
     * dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registration at class load makes this export the InteropLibrary implementation for
        // PRSEENCall.
        LibraryExport.register(PRSEENCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(PRSEENCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, PRSEENCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            assert receiverValue instanceof PRSEENCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof PRSEENCall;
            // A new cached library begins with state 0 and builds nothing until execute is first
            // called.
            return new Cached();
        }

        @SuppressWarnings("unused")
        @GeneratedBy(PRSEENCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * 0 means uninitialized and bit 0 means the execute specialization is built. The field
             * is volatile so the write under the lock is visible to other threads' fast paths.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Null until executeAndSpecialize stores a fully built holder.
             */
            @Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof PRSEENCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverValue) == null :
                        "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof PRSEENCall;
            }

            @Override
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                PRSEENCall receiver_ = (PRSEENCall) receiverValue;
                boolean result = receiver_.isExecutable();
                return result;
            }

            @Override
            public Object execute(Object receiverValue, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                PRSEENCall arg0Value = (PRSEENCall) receiverValue;
                int state = state_;
                ExecuteData s1_;
                // Both the state bit and a non-null cache are required. The holder is read once
                // into a local so the arguments all come from the same instance.
                if (state != 0 /* is-active execute(PRSEENCall, Object[], FFIUnwrapNode, ContextReference<RContext>, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */ && (s1_ = this.execute_cache) != null) {
                    TruffleLanguage.ContextReference<RContext> ctxRef = this.truffleRLanguageContextReference_;
                    return arg0Value.execute(arguments, s1_.xUnwrap_, ctxRef, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                }
                // Invalidates compiled code that assumed initialization, then specializes in the
                // interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arguments);
            }

            private Object executeAndSpecialize(PRSEENCall arg0Value, Object[] arguments) {
                // Guards specialization, so concurrent first calls insert their holders one at a
                // time.
                Lock lock = getLock();
                // Lets the finally block know whether it must still release the lock.
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef = null;
                    /* Specialization 'execute(PRSEENCall, Object[], FFIUnwrapNode, ContextReference<RContext>, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode)' has cached initalized data. */
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    // The holder is already a child of this library, so inserting the unwrap node
                    // through it gives that node a parent.
                    s1_.xUnwrap_ = s1_.insertAccessor((FFIUnwrapNode) (FFIUnwrapNode.create()));
                    // The context reference is shared with the fast path and looked up at most
                    // once per library.
                    ctxRef = this.truffleRLanguageContextReference_;
                    if (ctxRef == null) {
                        this.truffleRLanguageContextReference_ = ctxRef = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    // These four profiles fill PRSEENCall.execute's upCallProfile, ctxProfile,
                    // controlFlowExBranch and errorExBranch parameters.
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    // Created by the receiver's upCallsImpl, and adopted only if the returned
                    // object is a Node.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = (arg0Value.upCallsImpl).createHandleUpCallExceptionNode();
                    if (handleExceptionNode__ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode__);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode__;
                    // Stored after every field is filled and before the state bit is set.
                    this.execute_cache = s1_;
                    // Example: 0 | 0b1 gives 1, so getCost afterwards reports MONOMORPHIC.
                    state = state | 0b1 /* add-active execute(PRSEENCall, Object[], FFIUnwrapNode, ContextReference<RContext>, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */;
                    state_ = state;
                    // The upcall runs after the lock is released, so it never holds the
                    // specialization lock.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(arguments, s1_.xUnwrap_, ctxRef, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // Only true when an exception escaped before the explicit unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public com.oracle.truffle.api.nodes.NodeCost getCost() {
                // A single specialization means the cost is either UNINITIALIZED, with state 0, or
                // MONOMORPHIC.
                int state = state_;
                if (state == 0) {
                    return com.oracle.truffle.api.nodes.NodeCost.UNINITIALIZED;
                } else {
                    return com.oracle.truffle.api.nodes.NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(PRSEENCall.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapNode xUnwrap_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                    super();
                }

                @Override
                public NodeCost getCost() {
                    // The holder reports no cost of its own.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Gives the enclosing library access to the protected Node.insert for adopting
                    // helpers.
                    return super.insert(node);
                }

            }
        }

        @GeneratedBy(PRSEENCall.class)
        private static final class Uncached extends InteropLibrary {

            @CompilerDirectives.CompilationFinal private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached() {
                // Fetched once when each Uncached is constructed and passed on every execute.
                this.truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiverValue) {
                // Boundary-marked, so this check is not inlined into compiled callers.
                assert !(receiverValue instanceof PRSEENCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverValue) == null :
                        "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof PRSEENCall;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                PRSEENCall receiver_ = (PRSEENCall) receiverValue;
                return receiver_.isExecutable();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object receiverValue, Object... arguments) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                PRSEENCall arg0Value = (PRSEENCall) receiverValue;
                // Shared uncached helpers plus an exception node fetched from upCallsImpl per
                // call; this path keeps no state between calls.
                return arg0Value.execute(arguments, FFIUnwrapNodeGen.getUncached(), this.truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(),
                        BranchProfile.getUncached(), BranchProfile.getUncached(), ((PRSEENCall) receiverValue).upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

            @Override
            public boolean isAdoptable() {
                // Cannot be adopted, so it works without a parent node and never checks adoption.
                return false;
            }

            @Override
            public com.oracle.truffle.api.nodes.NodeCost getCost() {
                // Reported as MEGAMORPHIC because it serves every PRSEENCall without specializing.
                return com.oracle.truffle.api.nodes.NodeCost.MEGAMORPHIC;
            }

        }
    }
}
