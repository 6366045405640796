/*
 * Implements InteropLibrary for Rf_log1pmxCall objects in two forms, which the static initializer
 * registers with the library system. The cached form starts empty. Its first execute takes the
 * node lock, builds one ExecuteData holding the Log1pmxNode, the profiles and the
 * exception-handling node, sets bit 0 of stateBits, and then calls Rf_log1pmxCall.execute with
 * them; later calls reuse that data directly. The uncached form cannot be adopted into a tree and
 * passes uncached nodes and profiles on every call. Both forms accept only Rf_log1pmxCall
 * receivers and delegate isExecutable and execute to them.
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

@GeneratedBy(Rf_log1pmxCall.class)
final class Rf_log1pmxCallGen {

    /**
     * Holds only static members and is not meant to be instantiated.
     */
    private Rf_log1pmxCallGen() {
    }

    /**
     * Used only in the accepts assertions, to check that a receiver does not also declare a
     * dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when the class is loaded, so InteropLibrary can find these exports for
        // Rf_log1pmxCall receivers.
        LibraryExport.register(Rf_log1pmxCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(Rf_log1pmxCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_log1pmxCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverObject) {
            assert receiverObject instanceof Rf_log1pmxCall;
            InteropLibrary exportLibrary = new Uncached();
            return exportLibrary;
        }

        @Override
        protected InteropLibrary createCached(Object receiverObject) {
            assert receiverObject instanceof Rf_log1pmxCall;
            return new Cached();
        }

        @GeneratedBy(Rf_log1pmxCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Zero means nothing is set up yet; bit 0 means executeCache and the context reference
             * have been filled. Each method reads it once into a local so that it sees one
             * consistent value.
             */
            @CompilerDirectives.CompilationFinal private volatile int stateBits;
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference;
            /**
             * Declared as a child so that the nodes it holds are adopted into this library node's
             * tree.
             */
            @Child private ExecuteData executeCache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiverObject) {
                assert !(receiverObject instanceof Rf_log1pmxCall) ||
                                DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiverObject) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverObject instanceof Rf_log1pmxCall;
            }

            @Override
            public boolean isExecutable(Object receiverObject) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((Rf_log1pmxCall) receiverObject).isExecutable();
            }

            @Override
            public Object execute(Object receiverObject, Object... argumentsArray) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_log1pmxCall receiverObjectCasted = (Rf_log1pmxCall) receiverObject;
                int stateBits = this.stateBits;
                // Fast path: when bit 0 is set and the cache is present, the call delegates with
                // the cached values; otherwise it falls through to specialization.
                if (stateBits != 0) {
                    ExecuteData s0_ = this.executeCache;
                    if (s0_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = this.truffleRLanguageContextReference;
                        return receiverObjectCasted.execute(argumentsArray, truffleRLanguageContextReference_, s0_.node, s0_.upCallProfile, s0_.ctxProfile, s0_.controlFlowExBranch, s0_.errorExBranch, s0_.handleExceptionNode);
                    }
                }
                // Invalidates compiled code because the specialization state is about to change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiverObjectCasted, argumentsArray);
            }

            private Object executeAndSpecialize(Rf_log1pmxCall receiverObjectCasted, Object[] argumentsArray) {
                // The lock serializes specialization, so only one thread at a time builds and
                // publishes the cache.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int stateBits = this.stateBits;
                try {
                    // Inserted before it is filled, so the children added through insertAccessor
                    // are adopted under this library node.
                    ExecuteData s0_ = super.insert(new ExecuteData());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = this.truffleRLanguageContextReference;
                    // The context reference is looked up only on the first specialization and kept
                    // for the fast path.
                    if (truffleRLanguageContextReference_ == null) {
                        this.truffleRLanguageContextReference = truffleRLanguageContextReference_ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    s0_.node = (MathFunctionsNodes.Log1pmxNode) s0_.insertAccessor((MathFunctionsNodes.Log1pmxNode.create()));
                    s0_.upCallProfile = (ValueProfile.createClassProfile());
                    s0_.ctxProfile = (ValueProfile.createClassProfile());
                    s0_.controlFlowExBranch = (BranchProfile.create());
                    s0_.errorExBranch = (BranchProfile.create());
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode = receiverObjectCasted.upCallsImpl.createHandleUpCallExceptionNode();
                    // The exception node is declared by an interface type, so it is adopted as a
                    // child only when the instance is actually a Node.
                    if (handleExceptionNode instanceof Node) {
                        s0_.insertAccessor(((Node) handleExceptionNode));
                    }
                    s0_.handleExceptionNode = handleExceptionNode;
                    // The cache is stored before the volatile state bit is written, so a reader
                    // that sees bit 0 also sees executeCache.
                    this.executeCache = s0_;
                    stateBits = stateBits | 0b1;
                    this.stateBits = stateBits;
                    // The lock is released before delegating, so the upcall and any exception
                    // handling do not run under it. hasLock tells the finally block whether it
                    // still must unlock, for example when a node factory throws first.
                    lock.unlock();
                    hasLock = false;
                    return receiverObjectCasted.execute(argumentsArray, truffleRLanguageContextReference_, s0_.node, s0_.upCallProfile, s0_.ctxProfile, s0_.controlFlowExBranch, s0_.errorExBranch, s0_.handleExceptionNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Reports UNINITIALIZED until the first execute has specialized, then MONOMORPHIC,
                // since there is exactly one specialization.
                int stateBits = this.stateBits;
                if (stateBits == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(Rf_log1pmxCall.class)
            private static final class ExecuteData extends Node {

                @Child MathFunctionsNodes.Log1pmxNode node;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // Reports NONE so the holder adds nothing to the cost of the enclosing node.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }

            }
        }

        @GeneratedBy(Rf_log1pmxCall.class)
        private static final class Uncached extends InteropLibrary {

            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference;

            Uncached() {
                // Resolved once at construction and reused for every call.
                this.truffleRLanguageContextReference = lookupContextReference(TruffleRLanguage.class);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiverObject) {
                assert !(receiverObject instanceof Rf_log1pmxCall) ||
                                DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiverObject) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverObject instanceof Rf_log1pmxCall;
            }

            @Override
            public boolean isAdoptable() {
                // Cannot be inserted into an AST, since it keeps no per-site specializations.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // MEGAMORPHIC signals that it serves any receiver without specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiverObject) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_log1pmxCall) receiverObject).isExecutable();
            }

            /**
             * Behind a TruffleBoundary, so compiled callers call it rather than inlining the
             * upcall.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiverObject, Object... argumentsArray) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                Rf_log1pmxCall receiverObjectCasted = (Rf_log1pmxCall) receiverObject;
                return receiverObjectCasted.execute(argumentsArray, truffleRLanguageContextReference, (MathFunctionsNodes.Log1pmxNode.getUncached()), (ValueProfile.getUncached()), (ValueProfile.getUncached()), (BranchProfile.getUncached()), (BranchProfile.getUncached()), receiverObjectCasted.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

        }
    }
}
