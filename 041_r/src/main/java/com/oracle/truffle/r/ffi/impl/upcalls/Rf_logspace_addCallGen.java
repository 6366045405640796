/*
 * Makes Rf_logspace_addCall objects callable through InteropLibrary by registering an export whose
 * execute forwards to Rf_logspace_addCall.execute with the nodes and profiles that method asks
 * for. The Cached library builds one ExecuteData child on its first execute, holding a
 * LogspaceAddNode, two class profiles, two branch profiles and the up-call exception handler, and
 * reuses it afterwards. The Uncached library passes uncached singletons on every call. The state_
 * bit records whether the cache is filled, and execute takes the fast path only when it is set.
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
import com.oracle.truffle.r.ffi.impl.nodes.MathFunctionsNodes;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_logspace_addCall.class)
@SuppressWarnings("unused")
final class Rf_logspace_addCallGen {

    /**
     * Holds only static members and nested types, so it is never instantiated.
     */
    private Rf_logspace_addCallGen() {
    }

    /**
     * Used only inside the accepts assertions, to confirm that a receiver does not also declare
     * dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when the class loads and binds the single InteropLibrary export to
        // Rf_logspace_addCall, so library lookups for that receiver class find it.
        LibraryExport.register(Rf_logspace_addCall.class, new LibraryExport[]{new InteropLibraryExports()});
    }

    @GeneratedBy(Rf_logspace_addCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_logspace_addCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // Each call returns a new Uncached, so uncached instances are not shared through this
            // factory.
            assert receiver instanceof Rf_logspace_addCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_logspace_addCall;
            // Each cached library starts with state_ 0 and no ExecuteData, so its first execute
            // always specializes.
            return new Cached();
        }

        @GeneratedBy(Rf_logspace_addCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 is set once execute_cache is filled. The field is volatile so other threads
             * see it after the lock is released. Compiled code treats it as a constant, which is
             * why changing it is preceded by transferToInterpreterAndInvalidate.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Looked up lazily during the first specialization and then reused for every later
             * execute.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * A child field, so the ExecuteData and the nodes under it are adopted into this
             * library's node tree.
             */
            @Node.Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // Returns true for any Rf_logspace_addCall instance. With assertions on, it also
                // checks that dynamic dispatch yields null for it.
                assert !(receiver instanceof Rf_logspace_addCall) || ((DynamicDispatchLibrary) (Object) Rf_logspace_addCallGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(
                                receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_logspace_addCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library must be adopted into a node tree before its messages are used.
                assert assertAdopted();
                return ((Rf_logspace_addCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object arg0Value_, Object ...arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_logspace_addCall arg0Value = (Rf_logspace_addCall) arg0Value_;
                // Reads the volatile state once, so the check below uses a single consistent
                // value.
                int state = state_;
                if (state != 0) {
                    ExecuteData s1_ = execute_cache;
                    // The fast path needs both the state bit and a non-null cache; if either is
                    // missing, control falls through to specialization.
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        // Forwards the arguments with the cached context reference and all cached
                        // children, without locking or allocating.
                        return arg0Value.execute(arg1Value, ctxRef__, s1_.node_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Specializing writes CompilationFinal fields, so any compiled code that assumed
                // the old values is invalidated first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Builds a fresh ExecuteData under the library lock on every call, replacing any
             * earlier cache, and then runs the call once with it.
             */
            private Object executeAndSpecialize(Rf_logspace_addCall arg0Value, Object[] arg1Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // insert adopts the new ExecuteData as a child of this library before any node
                    // is attached beneath it.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        // The context reference is looked up only the first time; later
                        // specializations reuse the stored one.
                        if (truffleRLanguageContextReference__ == null) {
                            truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                        }
                        ctxRef__ = truffleRLanguageContextReference__;
                    }
                    // insertAccessor adopts the LogspaceAddNode under ExecuteData so it belongs to
                    // the same tree.
                    s1_.node_ = s1_.insertAccessor(MathFunctionsNodes.LogspaceAddNode.create());
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    // Checkstyle: stop
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = arg0Value.upCallsImpl.createHandleUpCallExceptionNode();
                    // The handler is adopted only when it is a Node; a non-node handler is still
                    // stored in the field below.
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode___);
                    }
                    // Checkstyle: resume
                    s1_.handleExceptionNode_ = handleExceptionNode___;
                    // The cache is published before the state bit is set, so a fast path that sees
                    // the bit also finds a filled cache.
                    execute_cache = s1_;
                    state_ = state = state | 0b1;
                    // The lock is released before the computation runs. Setting hasLock to false
                    // stops the finally block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(arg1Value, ctxRef__, s1_.node_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // This unlock runs only if an exception escaped before the explicit unlock
                    // above.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Reports UNINITIALIZED until the first specialization, then MONOMORPHIC, because
                // there is only ever one cache.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            /**
             * A plain node that groups all per-call-site children and profiles, so a single child
             * field covers them.
             */
            @GeneratedBy(Rf_logspace_addCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child MathFunctionsNodes.LogspaceAddNode node_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                // Checkstyle: stop
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;
                // Checkstyle: resume

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // NONE keeps this container out of the cost reported for the tree; the
                    // library's own getCost carries it.
                    return NodeCost.NONE;
                }

                @SuppressWarnings("unchecked")
                <T extends Node> T insertAccessor(T node) {
                    return (T) insert(node);
                }
            }
        }

        @GeneratedBy(Rf_logspace_addCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Resolved once when the instance is constructed and reused for every call.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_logspace_addCall) || ((DynamicDispatchLibrary) (Object) Rf_logspace_addCallGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(
                                receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_logspace_addCall;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false marks this library as one that must not be inserted into a node
                // tree.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reports MEGAMORPHIC because it handles any accepted receiver without
                // specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_logspace_addCall) receiver).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object arg0Value_, Object ...arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_logspace_addCall arg0Value = (Rf_logspace_addCall) arg0Value_;
                // Passes shared uncached variants of the node and profiles, and asks the
                // receiver's upCallsImpl for its uncached exception handler on each call.
                return arg0Value.execute(arg1Value, truffleRLanguageContextReference_, MathFunctionsNodes.LogspaceAddNode.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), // Checkstyle: stop
                                arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
                // Checkstyle: resume
            }
        }
    }
}
