/*
 * Registers the interop implementation for Rf_qsignrankCall and supplies two InteropLibrary
 * variants that call its execute with the helper objects it needs. The cached variant starts
 * uninitialized; its first execute takes the library lock, builds one ExecuteData node holding the
 * rand-function node, the QSignrank function, the profiles and the exception handler, stores the
 * context reference, sets the state bit, and calls execute after unlocking. Later calls see the
 * bit and forward the cached helpers directly. The uncached variant looks up the context reference
 * at construction and passes uncached helper instances on each call behind Truffle boundaries.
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
import com.oracle.truffle.r.runtime.nmath.distr.Signrank;

import java.util.concurrent.locks.Lock;

@SuppressWarnings({"static-method", "unused"})
@GeneratedBy(Rf_qsignrankCall.class)
final class Rf_qsignrankCallGen {

    // Used only inside assertions, to check that no Rf_qsignrankCall receiver declares dynamic
    // dispatch.
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when this class is initialized, making the export for Rf_qsignrankCall known to
        // LibraryExport.
        LibraryExport.register(Rf_qsignrankCall.class, new InteropLibraryExports());
    }

    private Rf_qsignrankCallGen() {
    }

    @GeneratedBy(Rf_qsignrankCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // The false argument registers this as a non-default export for the receiver class.
            super(InteropLibrary.class, Rf_qsignrankCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof Rf_qsignrankCall;
            // Each request builds a new Uncached, which performs its own context reference lookup.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_qsignrankCall;
            // A new cached library starts with state 0 and no ExecuteData, so its first execute
            // specializes.
            return new Cached();
        }

        @GeneratedBy(Rf_qsignrankCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 is set once execute has been specialized; methods copy it into a local so one
             * call works from a single read.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Filled on the first specialization and reused by every later one on this library
             * node.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Groups the helper nodes and profiles so they are adopted together under one child.
             */
            @Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_qsignrankCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Rf_qsignrankCall is final, so this accepts instances of that class alone.
                return receiver instanceof Rf_qsignrankCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library must be adopted into an AST before use; this is checked only
                // under assertions.
                assert assertAdopted();
                return ((Rf_qsignrankCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_qsignrankCall arg0Value = (Rf_qsignrankCall) arg0Value_;
                // Fast path: with the bit set and the data present, the cached helpers are
                // forwarded with no allocation.
                int state = state_;
                if (state != 0) {
                    ExecuteData s1_ = this.execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return arg0Value.execute(arg1Value, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // First call: return to the interpreter and invalidate compiled code, because
                // specialization rewrites compilation-final fields.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            private Object executeAndSpecialize(Rf_qsignrankCall arg0Value, Object[] arg1Value) {
                // The lock serializes specialization when several threads reach this point
                // together.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                // state is re-read under the lock but not tested, so a thread that arrives second
                // still builds a new ExecuteData and replaces the cache.
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // insert adopts the new ExecuteData as a child of this library before its own
                    // children are added.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                    // The context reference is looked up at most once per library node and kept
                    // across later specializations.
                    if (truffleRLanguageContextReference__1 == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    s1_.node_ = s1_.insertAccessor((RandFunctionsNodes.RandFunction2_2Node) (RandFunctionsNodes.RandFunction2_2Node.create()));
                    s1_.function_ = ((Signrank.QSignrank) (Signrank.QSignrank.create()));
                    s1_.upCallProfile_ = ((ValueProfile) (ValueProfile.createClassProfile()));
                    s1_.ctxProfile_ = ((ValueProfile) (ValueProfile.createClassProfile()));
                    s1_.controlFlowExBranch_ = ((BranchProfile) (BranchProfile.create()));
                    s1_.errorExBranch_ = ((BranchProfile) (BranchProfile.create()));
                    // The handler comes from this receiver's UpCallsRFFI, so the first receiver
                    // seen decides the handler the cache keeps for all later receivers.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = (arg0Value.upCallsImpl.createHandleUpCallExceptionNode());
                    // Adopted only when the handler is a Node; any other handler is stored as a
                    // plain object.
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor(((Node) (handleExceptionNode___)));
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode___;
                    // The cache is written before the volatile state write, so a fast-path reader
                    // that sees the bit also finds the data.
                    execute_cache = s1_;
                    state_ = state = state | 0b1 /* add-active-0 */;
                    // The lock is released before the evaluation runs; setting hasLock to false
                    // stops the finally block from unlocking twice.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(arg1Value, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                // UNINITIALIZED until the first execute, then MONOMORPHIC, since execute has only
                // one specialization.
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            /**
             * Container node for the cached helpers; its cost of NONE keeps it out of cost
             * reporting as a node of its own.
             */
            @GeneratedBy(Rf_qsignrankCall.class)
            private static final class ExecuteData extends Node {

                /**
                 * Child fields are adopted nodes; the CompilationFinal fields act as constants in
                 * compiled code once set.
                 */
                @Child RandFunctionsNodes.RandFunction2_2Node node_;
                @CompilerDirectives.CompilationFinal Signrank.QSignrank function_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T n) {
                    // Exposes the protected Node.insert so the enclosing library can adopt nodes
                    // into this container.
                    return super.insert(n);
                }
            }
        }

        @GeneratedBy(Rf_qsignrankCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once in the constructor; this variant keeps no other state.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached() {
                this.truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_qsignrankCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_qsignrankCall;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so this variant is used without a parent node.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // MEGAMORPHIC marks this variant as handling any receiver without specialization.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_qsignrankCall) receiver).isExecutable();
            }

            /**
             * TruffleBoundary keeps this slow path out of compiled code.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object arg0Value_, Object... arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_qsignrankCall arg0Value = (Rf_qsignrankCall) arg0Value_;
                // Each helper is an uncached instance obtained per call, and the handler comes
                // from this receiver's own UpCallsRFFI each time.
                return arg0Value.execute(arg1Value, truffleRLanguageContextReference_, RandFunctionsNodesFactory.RandFunction2_2NodeGen.getUncached(), Signrank.QSignrank.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
