/*
 * Provides the InteropLibrary behaviour for SET_NAMED_FASTRCall by forwarding isExecutable and
 * execute to that class. Loading the class registers InteropLibraryExports, which creates either
 * an Uncached library or a Cached library for a receiver. Uncached sits behind TruffleBoundary and
 * passes uncached profiles and nodes on every call. Cached builds the unwrap node, profiles and
 * exception node on its first execute, under the library lock. It stores them in an ExecuteData
 * child and sets bit 0 of state_, and later calls read them back without locking.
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

// Checkstyle: stop
// @formatter:off
@GeneratedBy(SET_NAMED_FASTRCall.class)
final class SET_NAMED_FASTRCallGen {

    /**
     * Used only by the accepts assertions, which check that a receiver does not also use dynamic
     * dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private SET_NAMED_FASTRCallGen() {
    }

    static {
        // Runs once, at class initialization, and registers these exports for SET_NAMED_FASTRCall
        // receivers.
        LibraryExport.register(SET_NAMED_FASTRCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(SET_NAMED_FASTRCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, SET_NAMED_FASTRCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            assert receiverValue instanceof SET_NAMED_FASTRCall;
            // A new stateless instance is created for each request, because Uncached keeps nothing
            // apart from its context reference.
            InteropLibrary lib = new Uncached();
            return lib;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof SET_NAMED_FASTRCall;
            return new Cached();
        }

        @GeneratedBy(SET_NAMED_FASTRCall.class)
        private static final class Uncached extends InteropLibrary {

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiverValue) {
                // A receiver is accepted on its type alone. The assertion rejects a receiver that
                // also has a dynamic dispatch target.
                assert !(receiverValue instanceof SET_NAMED_FASTRCall) || ((DynamicDispatchLibrary) SET_NAMED_FASTRCallGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof SET_NAMED_FASTRCall;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so this instance is used without a parent node.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as megamorphic because it never specializes.
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object arg0Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                return ((SET_NAMED_FASTRCall) arg0Value).isExecutable();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object arg0Value, Object... arg1Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                // Each cached parameter of SET_NAMED_FASTRCall.execute is replaced by its uncached
                // variant. The exception node comes from the receiver's own upCallsImpl.
                return ((SET_NAMED_FASTRCall) arg0Value).execute(arg1Value, FFIUnwrapNodeGen.getUncached(), this.truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), ((SET_NAMED_FASTRCall) arg0Value).upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

            /**
             * Looked up once, when the Uncached instance is created, and then shared by all
             * execute calls.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
        }

        @GeneratedBy(SET_NAMED_FASTRCall.class)
        private static final class Cached extends InteropLibrary {

            @Override
            public boolean accepts(Object arg0Value) {
                // Same type test as Uncached.accepts, but without a boundary, so it can be
                // compiled inline.
                assert !(arg0Value instanceof SET_NAMED_FASTRCall) || ((DynamicDispatchLibrary) SET_NAMED_FASTRCallGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(arg0Value) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return arg0Value instanceof SET_NAMED_FASTRCall;
            }

            @Override
            public boolean isExecutable(Object arg0Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                // The Cached library owns child nodes, so it must be adopted into a node tree
                // before use.
                assert assertAdopted();
                return ((SET_NAMED_FASTRCall) arg0Value).isExecutable();
            }

            @Override
            public Object execute(Object arg0Value, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // Fast path: once bit 0 is set, the stored ExecuteData and context reference are
                // reused on every call.
                if (this.state_ != 0 /* is-active executeData(Object[], FFIUnwrapNode, ContextReference, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */) {
                    {
                        SET_NAMED_FASTRCallGen.InteropLibraryExports.Cached.ExecuteData s1_ = this.execute_cache;
                        if (s1_ != null) {
                            TruffleLanguage.ContextReference<RContext> ctxRef__ = this.truffleRLanguageContextReference_;
                            return ((SET_NAMED_FASTRCall) arg0Value).execute(arg1Value, s1_.xUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                        }
                    }
                }
                // If nothing is cached yet, compiled code is invalidated and the library
                // specializes in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Runs under the library lock. Each time it runs, it builds a fresh ExecuteData,
             * replaces any earlier one, sets the state bit, and then runs the upcall with the new
             * values.
             */
            private Object executeAndSpecialize(Object arg0Value, Object[] arg1Value) {
                Lock lock = getLock();
                // Tracks whether the finally block still has to unlock. It is cleared after the
                // explicit unlock so the lock is never released twice.
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = this.state_;
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // insert adopts ExecuteData as a child of this library, so the nodes inserted
                    // into it become part of the tree.
                    SET_NAMED_FASTRCallGen.InteropLibraryExports.Cached.ExecuteData s1_ = super.insert(new SET_NAMED_FASTRCallGen.InteropLibraryExports.Cached.ExecuteData());
                    s1_.xUnwrap_ = s1_.insertAccessor(FFIUnwrapNode.create());
                    {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        // The context reference is looked up only on first use and then kept in a
                        // compilation-final field.
                        if (truffleRLanguageContextReference__ == null) {
                            this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                        }
                        ctxRef__ = truffleRLanguageContextReference__;
                    }
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = ((SET_NAMED_FASTRCall) arg0Value).upCallsImpl.createHandleUpCallExceptionNode();
                    // The exception node is adopted only if it is a Node, because its declared
                    // type does not guarantee that.
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode___);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode___;
                    // The cache is written before the volatile state_ write. A fast-path reader
                    // that sees bit 0 therefore also sees the filled execute_cache.
                    this.execute_cache = s1_;
                    this.state_ = state | 0b1 /* add-active executeData(Object[], FFIUnwrapNode, ContextReference, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */;
                    // The lock is released before execute, so the upcall itself runs without
                    // holding the specialization lock.
                    lock.unlock();
                    hasLock = false;
                    return ((SET_NAMED_FASTRCall) arg0Value).execute(arg1Value, s1_.xUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // UNINITIALIZED until the first specialization, then MONOMORPHIC, because there is
                // only one specialization.
                int state = this.state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            /**
             * Bit 0 set means execute_cache holds a usable ExecuteData; 0 means nothing is
             * specialized yet.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * A child field, so the cached nodes are adopted and compiled together with this
             * library.
             */
            @Node.Child private SET_NAMED_FASTRCallGen.InteropLibraryExports.Cached.ExecuteData execute_cache;

            @GeneratedBy(SET_NAMED_FASTRCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child FFIUnwrapNode xUnwrap_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                public NodeCost getCost() {
                    // NONE, because this holder node adds no cost of its own.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Gives the enclosing library access to the protected insert, so nodes can be
                    // adopted into this holder.
                    return super.insert(node);
                }

            }
        }
    }
}
