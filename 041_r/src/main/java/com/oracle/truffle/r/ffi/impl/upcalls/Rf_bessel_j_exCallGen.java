/*
 * Makes Rf_bessel_j_exCall objects executable through InteropLibrary by registering a
 * LibraryExport in the static initializer, which supplies two library implementations. The Cached
 * one is a node. Its first execute builds, under the node lock, one ExecuteData holding a call
 * node, a call target, two class profiles, two branch profiles and an exception handler node. It
 * then sets bit 0b1 of state_ so later calls reuse that holder directly. The Uncached one keeps
 * only a context reference and, on each execute, passes uncached nodes and profiles plus a call
 * target requested at that moment. Both forward the argument array unchanged to the receiver's own
 * execute method.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.api.CallTarget;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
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
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_bessel_j_exCall.class)
final class Rf_bessel_j_exCallGen {

    /**
     * Resolved once per class and used only inside the accepts assertions, to confirm the receiver
     * is not dispatched dynamically.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private Rf_bessel_j_exCallGen() {
    }

    @GeneratedBy(Rf_bessel_j_exCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Binds this export to InteropLibrary for receivers of class Rf_bessel_j_exCall; false
            // marks it as not a default export.
            super(InteropLibrary.class, Rf_bessel_j_exCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof Rf_bessel_j_exCall;
            // A new Uncached instance is made per request; the receiver is only checked by the
            // assertion and is not stored.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_bessel_j_exCall;
            return new Cached();
        }

        @GeneratedBy(Rf_bessel_j_exCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Null until the first execute specializes; because it is a child field, nodes
             * inserted under the holder are adopted into this library's tree.
             */
            @Child private Rf_bessel_j_exCallGen.InteropLibraryExports.Cached.ExecuteData execute_cache;
            /**
             * Zero means uninitialized; bit 0b1 is set only after execute_cache has been assigned,
             * and both execute and getCost read it.
             */
            @CompilationFinal private volatile int state_;
            /**
             * Looked up on the first specialization and kept for every later cached call.
             */
            @CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert (!(receiver_ instanceof Rf_bessel_j_exCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // True exactly for Rf_bessel_j_exCall instances; the assertion above runs only
                // when Java assertions are enabled.
                return receiver_ instanceof Rf_bessel_j_exCall;
            }

            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library must have been inserted into a node tree before use, unlike
                // Uncached, which refuses adoption.
                assert assertAdopted();
                Rf_bessel_j_exCall receiver = (Rf_bessel_j_exCall) receiver_;
                return receiver.isExecutable();
            }

            @Override
            public Object execute(Object receiver_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_bessel_j_exCall receiver = (Rf_bessel_j_exCall) receiver_;
                int state = this.state_;
                // The fast path needs both the state bit and a non-null holder; otherwise control
                // falls through to specialization.
                if (state != 0) {
                    Rf_bessel_j_exCallGen.InteropLibraryExports.Cached.ExecuteData s0_ = this.execute_cache;
                    if (s0_ != null) {
                        return receiver.execute(arg1Value, this.truffleRLanguageContextReference_, s0_.callNode_, s0_.callTarget_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                    }
                }
                // Discards compiled code that assumed the uninitialized state, so specialization
                // runs in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver, arg1Value);
            }

            private Object executeAndSpecialize(Rf_bessel_j_exCall receiver, Object[] arg1Value) {
                // The node lock serializes writes to execute_cache and state_ by threads
                // specializing this same library.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = this.state_;
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = null;
                    // The holder is inserted before its fields are filled so that insertAccessor
                    // can adopt the call node and handler node under it.
                    Rf_bessel_j_exCallGen.InteropLibraryExports.Cached.ExecuteData s0_ = super.insert(new Rf_bessel_j_exCallGen.InteropLibraryExports.Cached.ExecuteData());
                    truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    if (truffleRLanguageContextReference__ == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    s0_.callNode_ = s0_.insertAccessor((UpCallBaseFactory.CallNodeGen.create()));
                    // The call target is built from the RContext current at specialization and
                    // reused by later cached calls of this library instance.
                    s0_.callTarget_ = Rf_bessel_j_exCall.createCallTarget(truffleRLanguageContextReference__.get());
                    s0_.upCallProfile_ = com.oracle.truffle.api.profiles.ValueProfile.createClassProfile();
                    s0_.ctxProfile_ = com.oracle.truffle.api.profiles.ValueProfile.createClassProfile();
                    s0_.controlFlowExBranch_ = com.oracle.truffle.api.profiles.BranchProfile.create();
                    s0_.errorExBranch_ = com.oracle.truffle.api.profiles.BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = receiver.upCallsImpl.createHandleUpCallExceptionNode();
                    // The handler is adopted only when it actually is a Node, since the declared
                    // interface type gives no such guarantee.
                    if (handleExceptionNode__ instanceof Node) {
                        s0_.insertAccessor((Node) handleExceptionNode__);
                    }
                    s0_.handleExceptionNode_ = handleExceptionNode__;
                    this.execute_cache = s0_;
                    // Setting the bit after assigning execute_cache, through a volatile write,
                    // means a reader that sees state != 0 also finds the holder.
                    this.state_ = state = state | 0b1;
                    // The lock is released before the upcall runs so the receiver's execute does
                    // not hold it; hasLock = false stops the finally block from unlocking twice.
                    lock.unlock();
                    hasLock = false;
                    return receiver.execute(arg1Value, truffleRLanguageContextReference__, s0_.callNode_, s0_.callTarget_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                } finally {
                    // Reached with the lock still held only when the specialization steps
                    // themselves threw.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = this.state_;
                // Reports UNINITIALIZED before the first execute and MONOMORPHIC once the single
                // holder exists.
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            /**
             * Holds every cached argument of the receiver's execute in one node so they are
             * installed together and read through one field.
             */
            @GeneratedBy(Rf_bessel_j_exCall.class)
            private static final class ExecuteData extends com.oracle.truffle.api.nodes.Node {

                /**
                 * callNode_ and handleExceptionNode_ are child nodes adopted through
                 * insertAccessor; the remaining fields are compilation-final values.
                 */
                @Child UpCallBase.CallNode callNode_;
                @CompilationFinal CallTarget callTarget_;
                @CompilationFinal com.oracle.truffle.api.profiles.ValueProfile upCallProfile_;
                @CompilationFinal com.oracle.truffle.api.profiles.ValueProfile ctxProfile_;
                @CompilationFinal com.oracle.truffle.api.profiles.BranchProfile controlFlowExBranch_;
                @CompilationFinal com.oracle.truffle.api.profiles.BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // The holder adds no cost of its own to the tree's cost report.
                    return NodeCost.NONE;
                }

                <T extends com.oracle.truffle.api.nodes.Node> T insertAccessor(T node) {
                    // Exposes the protected Node.insert so the outer library can adopt children
                    // into this holder.
                    return super.insert(node);
                }

            }

        }

        @GeneratedBy(Rf_bessel_j_exCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Fixed at construction and shared by every call through this instance.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached() {
                this.truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver_) {
                assert (!(receiver_ instanceof Rf_bessel_j_exCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof Rf_bessel_j_exCall;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false keeps this library out of any node tree, so it holds no child
                // nodes.
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_bessel_j_exCall receiver = (Rf_bessel_j_exCall) receiver_;
                return receiver.isExecutable();
            }

            @TruffleBoundary
            @Override
            public Object execute(Object receiver_, Object... arg1Value) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                Rf_bessel_j_exCall receiver = (Rf_bessel_j_exCall) receiver_;
                // Each call passes uncached nodes and profiles, the uncached exception handler,
                // and a call target from createCallTarget using the context current at that call.
                return receiver.execute(arg1Value, this.truffleRLanguageContextReference_, UpCallBaseFactory.CallNodeGen.getUncached(), Rf_bessel_j_exCall.createCallTarget(this.truffleRLanguageContextReference_.get()), com.oracle.truffle.api.profiles.ValueProfile.getUncached(), com.oracle.truffle.api.profiles.ValueProfile.getUncached(), com.oracle.truffle.api.profiles.BranchProfile.getUncached(), com.oracle.truffle.api.profiles.BranchProfile.getUncached(), receiver.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

        }

    }

    static {
        // Registers the export when this class is initialized, making the Cached and Uncached
        // libraries available for Rf_bessel_j_exCall receivers.
        LibraryExport.register(Rf_bessel_j_exCall.class, new InteropLibraryExports());
    }

}
