/*
 * Registers an InteropLibrary export for Rf_bessel_y_exCall receivers, so interop callers can ask
 * isExecutable and call execute on them. The static initializer hands the export to LibraryExport.
 * The export gives out either a Cached library or an Uncached one. The Cached library builds the
 * call node, the call target, the profiles and the exception handler once, under the library lock,
 * and reuses them on later calls. The Uncached library fetches or creates its parts on every call.
 * Both paths end in the receiver's own execute, passing the same arguments in the same order. In
 * Cached, bit 0b1 of state_ records that execute_cache has been filled.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.api.CallTarget;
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

@GeneratedBy(Rf_bessel_y_exCall.class)
final class Rf_bessel_y_exCallGen {

    /**
     * The private constructor means the holder is never created; its work is done by the nested
     * export and the static initializer.
     */
    private Rf_bessel_y_exCallGen() {
    }

    @GeneratedBy(Rf_bessel_y_exCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_bessel_y_exCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof Rf_bessel_y_exCall;
            // A new Uncached is made for each request. Its only state is the context reference it
            // looks up in its constructor.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_bessel_y_exCall;
            // A new Cached starts with state_ at 0, so its first execute always takes the
            // executeAndSpecialize path.
            return new Cached();
        }

        @GeneratedBy(Rf_bessel_y_exCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0b1 is set once execute_cache holds a filled ExecuteData. The field is volatile
             * so other threads see the bit once the lock is released. It is CompilationFinal, so
             * compiled code treats it as a constant; that is why leaving the uninitialized state
             * goes through transferToInterpreterAndInvalidate.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Filled lazily on the first specialization and reused afterwards; it stays null until
             * then.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * As a child, ExecuteData is adopted into this library's tree, and so are the nodes
             * inserted into it.
             */
            @Child private InteropLibraryExports.Cached.ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                // This export is bound to the receiver class itself, so a receiver that also
                // answers dynamic dispatch would be ambiguous; the assertion rejects that case.
                assert !(receiver_ instanceof Rf_bessel_y_exCall) || ((DynamicDispatchLibrary) Rf_bessel_y_exCallGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with"
                                +
                                " dynamic dispatch found but not expected.";
                return receiver_ instanceof Rf_bessel_y_exCall;
            }

            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert this.assertAdopted();
                // The receiver decides executability; the library adds only its assertions.
                return ((Rf_bessel_y_exCall) receiver_).isExecutable();
            }

            @Override
            public Object execute(Object receiver_, Object... args) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert this.assertAdopted();
                Rf_bessel_y_exCall rec_ = (Rf_bessel_y_exCall) receiver_;
                int state__ = state_;
                // The fast path needs both the state bit and a non-null cache; if either is
                // missing, the call drops to the slow path.
                if (state__ != 0) {
                    Rf_bessel_y_exCallGen.InteropLibraryExports.Cached.ExecuteData s0_ = this.execute_cache;
                    if (s0_ != null) {
                        TruffleLanguage.ContextReference<RContext> contextRef = this.truffleRLanguageContextReference_;
                        return rec_.execute(args, contextRef, s0_.callNode_, s0_.callTarget_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                    }
                }
                // Any compiled code that assumed the uninitialized state is discarded before
                // specializing in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(rec_, args);
            }

            private Object executeAndSpecialize(Rf_bessel_y_exCall rec_, Object[] args) {
                // The lock serializes specialization on this library. state_ is re-read under the
                // lock so the OR below keeps any bits that are already set.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state__ = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> contextRef;
                    TruffleLanguage.ContextReference<RContext> s1_;
                    contextRef = this.truffleRLanguageContextReference_;
                    // The context is looked up only on the first specialization; after that the
                    // stored reference is reused.
                    if (contextRef == null) {
                        this.truffleRLanguageContextReference_ = contextRef = this.lookupContextReference(TruffleRLanguage.class);
                    }
                    s1_ = contextRef;
                    // ExecuteData is inserted before its own children, so the nodes added through
                    // insertAccessor are adopted under this library.
                    Rf_bessel_y_exCallGen.InteropLibraryExports.Cached.ExecuteData s0_ = super.insert(new Rf_bessel_y_exCallGen.InteropLibraryExports.Cached.ExecuteData());
                    s0_.callNode_ = s0_.insertAccessor(UpCallBaseFactory.CallNodeGen.create());
                    // The call target is built once from the context that is current at
                    // specialization time. Every later cached call reuses it.
                    s0_.callTarget_ = Rf_bessel_y_exCall.createCallTarget(s1_.get());
                    s0_.upCallProfile_ = ValueProfile.createClassProfile();
                    s0_.ctxProfile_ = ValueProfile.createClassProfile();
                    s0_.controlFlowExBranch_ = BranchProfile.create();
                    s0_.errorExBranch_ = BranchProfile.create();
                    {
                        // The handler comes from the receiver's upCallsImpl. It is inserted as a
                        // child only when it is a Node; otherwise it is stored as a plain
                        // reference.
                        UpCallsRFFI.HandleUpCallExceptionNode next0_ = rec_.upCallsImpl.createHandleUpCallExceptionNode();
                        if (next0_ instanceof Node) {
                            s0_.insertAccessor((Node) next0_);
                        }
                        s0_.handleExceptionNode_ = next0_;
                    }
                    // The cache is stored before the state bit is set, so a fast path that sees
                    // the bit also finds the cache.
                    execute_cache = s0_;
                    state_ = state__ = state__ | 0b1;
                    // The lock is released before the upcall runs, so the call does not hold the
                    // specialization lock. Setting hasLock to false stops the finally block from
                    // unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return rec_.execute(args, s1_, s0_.callNode_, s0_.callTarget_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                } finally {
                    // This branch is reached only when something fails during specialization
                    // before the explicit unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // With a single specialization, the cost is UNINITIALIZED while state_ is 0 and
                // MONOMORPHIC once the bit is set.
                int state__ = state_;
                if (state__ == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(Rf_bessel_y_exCall.class)
            private static final class ExecuteData extends Node {

                @Child UpCallBase.CallNode callNode_;
                @CompilerDirectives.CompilationFinal CallTarget callTarget_;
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

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected insert so the enclosing library can adopt nodes under
                    // this holder.
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(Rf_bessel_y_exCall.class)
        private static final class Uncached extends InteropLibrary {

            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached() {
                // Looked up once here, so each Uncached is tied to the context reference it found
                // at construction.
                truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof Rf_bessel_y_exCall) || ((DynamicDispatchLibrary) Rf_bessel_y_exCallGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with"
                                +
                                " dynamic dispatch found but not expected.";
                return receiver_ instanceof Rf_bessel_y_exCall;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so this library is never inserted into a node tree.
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver_) {
                assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_bessel_y_exCall) receiver_).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver_, Object... args) {
                assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_bessel_y_exCall rec_ = (Rf_bessel_y_exCall) receiver_;
                // On each call a fresh call target is created from the current context, and
                // uncached call nodes, profiles and handler are used. The TruffleBoundary keeps
                // this work out of compiled code.
                return rec_.execute(args, truffleRLanguageContextReference_, UpCallBaseFactory.CallNodeGen.getUncached(), Rf_bessel_y_exCall.createCallTarget(truffleRLanguageContextReference_.get()),
                                ValueProfile.getUncached(),
                                ValueProfile.getUncached(),
                                BranchProfile.getUncached(),
                                BranchProfile.getUncached(),
                                rec_.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }

    /**
     * Resolved once at class load; it is used by the accepts assertions.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registration runs when this class is initialized, which makes the export available to
        // library lookups on Rf_bessel_y_exCall.
        LibraryExport.register(Rf_bessel_y_exCall.class, new InteropLibraryExports());
    }

}
