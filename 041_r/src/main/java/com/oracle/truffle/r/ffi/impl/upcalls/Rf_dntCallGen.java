/*
 * Makes Rf_dntCall objects executable through InteropLibrary and registers that export when the
 * class loads. Uncached serves shared, unadopted calls: each execute is a TruffleBoundary call
 * that passes uncached singletons. Cached is adopted into a tree and builds one ExecuteData child
 * on its first execute, holding the RandFunction3_1Node, Dnt instance, profiles and exception
 * handler. Later calls reuse that child on a fast path gated by stateBits. Both paths end in
 * Rf_dntCall.execute with the same nine arguments in the same order.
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
import com.oracle.truffle.r.ffi.impl.nodes.RandFunctionsNodes;
import com.oracle.truffle.r.ffi.impl.nodes.RandFunctionsNodesFactory;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.nmath.distr.Dnt;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_dntCall.class)
final class Rf_dntCallGen {
    private Rf_dntCallGen() {
    }
    /**
     * Resolved once per class and read only inside the accepts assertions, to check that a
     * receiver of this exact class does not also use dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    @GeneratedBy(Rf_dntCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {
        private InteropLibraryExports() {
            // The false flag marks this as a non-default export, bound to the Rf_dntCall receiver
            // class.
            super(InteropLibrary.class, Rf_dntCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            // The receiver is not stored, so one Uncached instance can serve any Rf_dntCall.
            assert receiverValue instanceof Rf_dntCall;
            InteropLibrary lib = new Uncached();
            return lib;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof Rf_dntCall;
            // Starts with stateBits 0 and no cache; nothing is built until the first execute.
            return new Cached();
        }

        @GeneratedBy(Rf_dntCall.class)
        private static final class Uncached extends InteropLibrary {
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiverValue) {
                // The dispatch check is an assertion only; with assertions off, accepts is just
                // the instanceof test.
                assert !(receiverValue instanceof Rf_dntCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiverValue) == null: "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof Rf_dntCall;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so this instance can never hold child nodes; every call gets
                // uncached node and profile singletons instead.
                return false;
            }
            @Override
            public NodeCost getCost() {
                // MEGAMORPHIC tells the runtime that this path never specializes.
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Looked up once when the instance is built and then shared by every call made through
             * it.
             */
            private final TruffleLanguage.ContextReference<RContext> contextReference = lookupContextReference(TruffleRLanguage.class);

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object this_) {
               assert accepts(this_) : "Invalid library usage. Library does not accept given receiver.";
               return ((Rf_dntCall) this_).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object this_, Object... args) {
               assert accepts(this_) : "Invalid library usage. Library does not accept given receiver.";
               Rf_dntCall _this_ = ((Rf_dntCall) this_);
               // The argument order must match Rf_dntCall.execute: args, context reference,
               // RandFunction3_1Node, Dnt, upcall profile, context profile, control-flow branch,
               // error branch, handle node. The handle node comes from this receiver's
               // upCallsImpl, so two receivers can use different handlers.
               return _this_.execute(args, contextReference, RandFunctionsNodesFactory.RandFunction3_1NodeGen.getUncached(), Dnt.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), _this_.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }

        @GeneratedBy(Rf_dntCall.class)
        private static final class Cached extends InteropLibrary {
            /**
             * Bit 0 is set only after executeCache is filled; 0 means not yet specialized. It is
             * volatile so threads reading outside the lock see the write.
             */
            @CompilerDirectives.CompilationFinal private volatile int stateBits;
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> contextReference;

            /**
             * Holds only one entry, because execute has one specialization with no guards.
             */
            @Child private ExecuteData executeCache;

            @Override
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof Rf_dntCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiverValue) == null: "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof Rf_dntCall;
            }

            @Override
            public boolean isExecutable(Object this_) {
               assert accepts(this_) : "Invalid library usage. Library does not accept given receiver.";
               assert assertAdopted();
               return ((Rf_dntCall) this_).isExecutable();
            }

            @Override
            public Object execute(Object this_, Object... args) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
               assert accepts(this_) : "Invalid library usage. Library does not accept given receiver.";
               assert assertAdopted();
               Rf_dntCall _this_ = ((Rf_dntCall) this_);
               int state_ = stateBits;
               // Fast path: a nonzero state and a non-null cache together mean every cached piece
               // is ready; any other case falls through to executeAndSpecialize.
               if (state_ != 0) {
                  ExecuteData c = executeCache;
                  if (c != null) {
                     TruffleLanguage.ContextReference<RContext> contextReference_ = contextReference;
                     TruffleLanguage.ContextReference<RContext> ctxRef = contextReference_;
                     return _this_.execute(args, ctxRef, c.node, c.function, c.upCallProfile, c.ctxProfile, c.controlFlowExBranch, c.errorExBranch, c.handleExceptionNode);
                  }
               }
               // Invalidates compiled code before the fields change, so code compiled against the
               // empty cache is discarded.
               CompilerDirectives.transferToInterpreterAndInvalidate();
               return executeAndSpecialize(_this_, args);
            }
            // Builds the cached nodes and profiles on the first call, then runs the call with them.
            @SuppressWarnings("unused")
            private Object executeAndSpecialize(Rf_dntCall _this_, Object[] args) {
                // Serializes specialization with other threads that share this node tree.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_ = stateBits;
                    TruffleLanguage.ContextReference<RContext> ctxRef = null;
                    // Each time this runs it inserts a new ExecuteData that replaces any earlier
                    // one. The fast path stops it running more than once in normal use.
                    ExecuteData c = super.insert(new ExecuteData());
                    ctxRef = contextReference;
                    // The context reference is kept outside ExecuteData and is looked up only if
                    // no earlier call set it.
                    if (ctxRef == null) {
                      contextReference = ctxRef = lookupContextReference(TruffleRLanguage.class);
                    }
                    c.node = c.insertAccessor(RandFunctionsNodes.RandFunction3_1Node.create());
                    c.function = Dnt.create();
                    c.upCallProfile = ValueProfile.createClassProfile();
                    c.ctxProfile = ValueProfile.createClassProfile();
                    c.controlFlowExBranch = BranchProfile.create();
                    c.errorExBranch = BranchProfile.create();
                    c.handleExceptionNode = (_this_.upCallsImpl.createHandleUpCallExceptionNode());
                    // The handler is adopted as a child only when it is a Node; otherwise it is
                    // stored as a plain reference.
                    if (c.handleExceptionNode instanceof Node) {
                      c.insertAccessor((Node) c.handleExceptionNode);
                    }
                    // The cache is published before the state bit, so a reader that sees bit 0 set
                    // also finds the cache.
                    executeCache = c;
                    stateBits = state_ = state_ | 0b1;
                    // Released before the call runs, so the upcall does not run while holding the
                    // lock. Setting hasLock to false stops the finally block from unlocking a
                    // second time.
                    lock.unlock();
                    hasLock = false;
                    return _this_.execute(args, ctxRef, c.node, c.function, c.upCallProfile, c.ctxProfile, c.controlFlowExBranch, c.errorExBranch, c.handleExceptionNode);
                } finally {
                   // Reached with the lock still held only if something throws before the explicit
                   // unlock.
                   if (hasLock) {
                       lock.unlock();
                   }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = stateBits;
                // Reports only two states because there is one specialization: 0 is UNINITIALIZED,
                // and bit 0 set is MONOMORPHIC.
                if (state == 0b0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(Rf_dntCall.class)
            private static final class ExecuteData extends Node {
                @Node.Child RandFunctionsNodes.RandFunction3_1Node node;
                @CompilerDirectives.CompilationFinal Dnt function;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T n) {
                    // Exposes the protected Node.insert so the enclosing class can adopt children
                    // under this node.
                    return super.insert(n);
                }

            }
        }
    }
    static {
        // Runs when this class loads; without it, library lookup would have no InteropLibrary
        // export for Rf_dntCall.
        LibraryExport.register(Rf_dntCall.class, new InteropLibraryExports());
    }

}
