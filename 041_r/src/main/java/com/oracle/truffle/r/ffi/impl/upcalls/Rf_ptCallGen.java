/*
 * Registers the InteropLibrary export for Rf_ptCall and provides two library implementations that
 * call Rf_ptCall.execute with the nodes and profiles it declares. The uncached variant passes
 * shared uncached instances on every call behind a TruffleBoundary. The cached variant builds one
 * ExecuteData child node on its first execute and reuses it afterwards. state_ records whether
 * that cache is filled, and the library's lock guards the step that fills it; registration happens
 * in the static initializer when the class loads.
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
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.ffi.impl.nodes.RandFunctionsNodes;
import com.oracle.truffle.r.ffi.impl.nodes.RandFunctionsNodesFactory;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.nmath.distr.Pt;

import java.util.concurrent.locks.Lock;

// CheckStyle: start generated

@GeneratedBy(Rf_ptCall.class)
@SuppressWarnings("javadoc")
final class Rf_ptCallGen {

    /**
     * Creates per-receiver library instances; both factories only assert the receiver type, since
     * each message reads what it needs from the receiver passed to it.
     */
    @GeneratedBy(Rf_ptCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_ptCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof Rf_ptCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_ptCall;
            return new Cached();
        }

        @GeneratedBy(Rf_ptCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once when the uncached library is built and reused for every execute.
             */
            @CompilationFinal private final ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object arg0) {
                // Rf_ptCall must not also be reachable through dynamic dispatch, so the assertion
                // expects the dispatch library to return null before acceptance is decided by type
                // alone.
                assert !(arg0 instanceof Rf_ptCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(arg0) ==
                                null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return arg0 instanceof Rf_ptCall;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so one instance can serve many call sites without being inserted
                // into a node tree.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Megamorphic cost signals that this path keeps no specialization.
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public boolean isExecutable(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_ptCall) arg0).isExecutable();
            }

            @TruffleBoundary
            @Override
            public Object execute(Object arg0, Object... arg1) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                Rf_ptCall receiver = (Rf_ptCall) arg0;
                // Each call gets uncached nodes and profiles, so nothing is learned between calls;
                // the exception node comes from the receiver's own upcalls implementation.
                return receiver.execute(arg1, truffleRLanguageContextReference_, RandFunctionsNodesFactory.RandFunction2_2NodeGen.getUncached(), Pt.getUncached(), ValueProfile.getUncached(),
                                ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiver.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }

        @GeneratedBy(Rf_ptCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 set means execute_cache holds a filled ExecuteData; zero means the next
             * execute must take the slow path.
             */
            @CompilationFinal private volatile int state_;
            /**
             * Holds all per-call-site helpers in one child node so they are adopted together.
             */
            @Child private ExecuteData execute_cache;
            /**
             * Filled lazily under the lock the first time executeAndSpecialize runs.
             */
            @CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Cached() {
            }

            @Override
            public boolean accepts(Object arg0) {
                assert !(arg0 instanceof Rf_ptCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(arg0) ==
                                null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return arg0 instanceof Rf_ptCall;
            }

            @Override
            public boolean isExecutable(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((Rf_ptCall) arg0).isExecutable();
            }

            @Override
            public Object execute(Object arg0, Object... arg1) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_ptCall s0_ = (Rf_ptCall) arg0;
                int state = state_;
                // Fast path: once state_ is nonzero and the cache is present, execute uses the
                // cached helpers without locking.
                if (state != 0) {
                    ExecuteData s1_ = execute_cache;
                    if (s1_ != null) {
                        ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                        ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return s0_.execute(arg1, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Otherwise compiled code is invalidated before the slow path, so the new
                // specialization is picked up when the code is compiled again.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(s0_, arg1);
            }

            private Object executeAndSpecialize(Rf_ptCall s0_, Object[] arg1) {
                // The lock serializes specialization across threads; hasLock tells the finally
                // block whether it still has to release it.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    ContextReference<RContext> ctxRef__ = null;
                    // The holder is inserted before its fields are filled, so the nodes inserted
                    // next are adopted under it.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    ContextReference<RContext> truffleRLanguageContextReference__1 = truffleRLanguageContextReference_;
                    // The context reference is looked up only while the field is null; later
                    // specializations reuse the stored one.
                    if (truffleRLanguageContextReference__1 == null) {
                        truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(com.oracle.truffle.r.runtime.context.TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    s1_.node_ = s1_.insertAccessor(RandFunctionsNodes.RandFunction2_2Node.create());
                    s1_.function_ = Pt.create();
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = (s0_.upCallsImpl.createHandleUpCallExceptionNode());
                    // The handler is adopted only when it is a Node; otherwise it is stored as a
                    // plain object.
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode___);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode___;
                    // execute_cache is written before the volatile state_ write, so a thread that
                    // sees bit 0 set also sees the filled cache.
                    execute_cache = s1_;
                    state_ = state = state | 0b1;
                    // The lock is released before execute so the upcall does not run while holding
                    // it, and hasLock is cleared so finally does not unlock twice.
                    lock.unlock();
                    hasLock = false;
                    return s0_.execute(arg1, ctxRef__, s1_.node_, s1_.function_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                // Uninitialized until the first execute, monomorphic afterwards, matching the
                // single cached specialization.
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(Rf_ptCall.class)
            private static final class ExecuteData extends Node {

                @Child RandFunctionsNodes.RandFunction2_2Node node_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;
                @CompilationFinal Pt function_;
                @CompilationFinal ValueProfile upCallProfile_;
                @CompilationFinal ValueProfile ctxProfile_;
                @CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilationFinal BranchProfile errorExBranch_;

                ExecuteData() {
                }

                <T extends Node> T insertAccessor(T n) {
                    // Node.insert is protected, so this wrapper lets the enclosing library adopt
                    // children into the holder.
                    return super.insert(n);
                }

                @Override
                public NodeCost getCost() {
                    // The holder reports no cost of its own.
                    return NodeCost.NONE;
                }
            }
        }
    }

    // Static and Constructor

    private Rf_ptCallGen() {
    }

    /**
     * Resolved once and used only by the acceptance assertions.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registration runs during static initialization, so the export becomes known as soon as
        // this class is initialized.
        LibraryExport.register(Rf_ptCall.class, new InteropLibraryExports());
    }
}
// CheckStyle: stop generated
