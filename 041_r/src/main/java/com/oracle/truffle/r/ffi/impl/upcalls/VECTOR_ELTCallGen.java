/*
 * Exposes VECTOR_ELTCall objects to Truffle interop as executable values by registering one
 * InteropLibrary export with a cached and an uncached implementation. The cached library starts
 * with stateBits at zero. Its first execute leaves compiled code and, under the node lock, builds
 * one ExecuteData child holding the unwrap, materialize, mirror and getter nodes, four profiles
 * and an exception handler, then sets bit 1. Later calls pass those stored nodes straight to
 * VECTOR_ELTCall.execute. The uncached library passes shared uncached instances on every call
 * instead, and both libraries answer isExecutable by asking the receiver.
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
import com.oracle.truffle.r.ffi.impl.nodes.VectorElementGetterNode;
import com.oracle.truffle.r.ffi.impl.nodes.VectorElementGetterNodeGen;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIMaterializeNode;
import com.oracle.truffle.r.runtime.ffi.FFIToNativeMirrorNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(VECTOR_ELTCall.class)
final class VECTOR_ELTCallGen {
    /**
     * Resolved once for the class; accepts uses it only inside an assertion, to check that a
     * receiver does not also supply dynamic dispatch, which this export does not expect.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when the class is initialized, binding VECTOR_ELTCall to the single export created
        // here.
        LibraryExport.register(VECTOR_ELTCall.class, new LibraryExport[]{new InteropLibraryExports()});
    }

    private VECTOR_ELTCallGen() {
    }

    @GeneratedBy(VECTOR_ELTCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {
        /**
         * Builds a new Uncached library on each request; the instanceof check is enforced only
         * when assertions are enabled.
         */
        protected InteropLibrary createUncached(Object $receiver) {
            assert $receiver instanceof VECTOR_ELTCall;
            InteropLibrary $uncached = new Uncached();
            return $uncached;
        }

        /**
         * Each cached library starts unspecialized, so the first execute on it goes through
         * executeAndSpecialize.
         */
        protected InteropLibrary createCached(Object $receiver) {
            assert $receiver instanceof VECTOR_ELTCall;
            return new Cached();
        }

        private InteropLibraryExports() {
            super(InteropLibrary.class, VECTOR_ELTCall.class, false);
        }

        @GeneratedBy(VECTOR_ELTCall.class)
        private static final class Cached extends InteropLibrary {
            /**
             * Zero means execute has no cached nodes yet, and bit 1 means it has them.
             * executeAndSpecialize writes this volatile field after executeCache, so a thread that
             * reads a nonzero value here also sees the stored cache.
             */
            @CompilerDirectives.CompilationFinal
            private volatile int stateBits;
            /**
             * Looked up on the first specialization and kept, so any later specialization reuses
             * the same reference.
             */
            @CompilerDirectives.CompilationFinal
            private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference;
            /**
             * Groups every per-node value that execute needs under one adopted child, so a single
             * field read on the fast path reaches all of them.
             */
            @Node.Child
            private InteropLibraryExports.Cached.ExecuteData executeCache;

            Cached() {
            }

            public boolean accepts(Object $receiver) {
                // Returns true exactly for VECTOR_ELTCall instances; every other message asserts
                // this before it casts the receiver.
                assert !($receiver instanceof VECTOR_ELTCall) || ((DynamicDispatchLibrary)VECTOR_ELTCallGen.DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch($receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return $receiver instanceof VECTOR_ELTCall;
            }

            public boolean isExecutable(Object $receiver) {
                assert this.accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert this.assertAdopted();

                return ((VECTOR_ELTCall)$receiver).isExecutable();
            }

            public Object execute(Object $receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert this.accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert this.assertAdopted();

                VECTOR_ELTCall upCall = (VECTOR_ELTCall)$receiver;
                // Both a nonzero state and a non-null cache are required before the stored nodes
                // are used; otherwise control falls through to specialization.
                int state = this.stateBits;
                if (state != 0) {
                    InteropLibraryExports.Cached.ExecuteData executeCache_ = this.executeCache;
                    if (executeCache_ != null) {
                        return upCall.execute(arguments, executeCache_.unwrapNode, executeCache_.materializeNode, executeCache_.mirrorNode, this.truffleRLanguageContextReference, executeCache_.getterNode, executeCache_.profiler0, executeCache_.profiler1, executeCache_.profiler2, executeCache_.profiler3, executeCache_.handlerNode);
                    }
                }
                // Invalidates compiled code that was built for the current state before the slow
                // path changes it, and continues in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(upCall, arguments);
            }

            private Object executeAndSpecialize(VECTOR_ELTCall upCall, Object[] arguments) {
                TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = null;
                // The lock stops threads that share this library node from building caches
                // concurrently.
                Lock lock = this.getLock();
                boolean hasLock = true;
                lock.lock();

                try {
                    int state = this.stateBits;
                    // Inserting a fresh ExecuteData adopts it as a child of this library node;
                    // each pass through here builds a new one and replaces any earlier cache.
                    InteropLibraryExports.Cached.ExecuteData executeCache_ = (InteropLibraryExports.Cached.ExecuteData)super.insert(new InteropLibraryExports.Cached.ExecuteData());
                    executeCache_.unwrapNode = (FFIUnwrapNode)executeCache_.insertAccessor(FFIUnwrapNode.create());
                    executeCache_.materializeNode = (FFIMaterializeNode)executeCache_.insertAccessor(FFIMaterializeNode.create());
                    executeCache_.mirrorNode = (FFIToNativeMirrorNode)executeCache_.insertAccessor(FFIToNativeMirrorNode.create());
                    // The context reference is looked up only when the field is still null, and
                    // the result is saved for the fast path.
                    truffleRLanguageContextReference_ = this.truffleRLanguageContextReference == null ? (this.truffleRLanguageContextReference = this.lookupContextReference(TruffleRLanguage.class)) : this.truffleRLanguageContextReference;
                    executeCache_.getterNode = (VectorElementGetterNode)executeCache_.insertAccessor(VectorElementGetterNode.create());
                    // The two class profiles and two branch profiles reach VECTOR_ELTCall.execute
                    // as positional arguments profiler0 through profiler3, so their order must
                    // match that method's parameter order.
                    executeCache_.profiler0 = ValueProfile.createClassProfile();
                    executeCache_.profiler1 = ValueProfile.createClassProfile();
                    executeCache_.profiler2 = BranchProfile.create();
                    executeCache_.profiler3 = BranchProfile.create();
                    // The handler comes from the receiver's upcall implementation. It is adopted
                    // only when it is a Node, because insert accepts nodes only; otherwise it is
                    // stored without adoption.
                    UpCallsRFFI.HandleUpCallExceptionNode newHandleExceptionNode_ = upCall.upCallsImpl.createHandleUpCallExceptionNode();
                    if (newHandleExceptionNode_ instanceof Node) {
                        executeCache_.insertAccessor((Node)newHandleExceptionNode_);
                    }

                    executeCache_.handlerNode = newHandleExceptionNode_;
                    this.executeCache = executeCache_;
                    // Starting from 0, state |= 1 gives 1, which execute treats as specialized and
                    // getCost reports as MONOMORPHIC.
                    state |= 1;
                    this.stateBits = state;

                    // The lock is released before the upcall runs, so the call itself never holds
                    // it; clearing hasLock stops the finally block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return upCall.execute(arguments, executeCache_.unwrapNode, executeCache_.materializeNode, executeCache_.mirrorNode, truffleRLanguageContextReference_, executeCache_.getterNode, executeCache_.profiler0, executeCache_.profiler1, executeCache_.profiler2, executeCache_.profiler3, executeCache_.handlerNode);
                } finally {
                    // Still true only if creating or looking up something above threw before the
                    // explicit unlock.
                    if (hasLock) {
                        lock.unlock();
                    }

                }
            }

            /**
             * Reports UNINITIALIZED for state 0 and MONOMORPHIC for any other state, since execute
             * has only one specialization.
             */
            public NodeCost getCost() {
                int state = this.stateBits;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(VECTOR_ELTCall.class)
            private static final class ExecuteData extends Node {
                @Node.Child
                FFIUnwrapNode unwrapNode;
                @Node.Child
                FFIMaterializeNode materializeNode;
                @Node.Child
                FFIToNativeMirrorNode mirrorNode;
                @Node.Child
                VectorElementGetterNode getterNode;
                @CompilerDirectives.CompilationFinal
                ValueProfile profiler0;
                @CompilerDirectives.CompilationFinal
                ValueProfile profiler1;
                @CompilerDirectives.CompilationFinal
                BranchProfile profiler2;
                @CompilerDirectives.CompilationFinal
                BranchProfile profiler3;
                @Node.Child
                UpCallsRFFI.HandleUpCallExceptionNode handlerNode;

                ExecuteData() {
                }

                /**
                 * Returns NONE, so this holder is not counted as a cost of its own apart from the
                 * enclosing library.
                 */
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T accessor) {
                    // Lets code in the enclosing Cached class adopt nodes under this ExecuteData,
                    // because Node.insert is protected and cannot be called on another class's
                    // instance from there.
                    return (T)super.insert(accessor);
                }
            }
        }

        @GeneratedBy(VECTOR_ELTCall.class)
        private static final class Uncached extends InteropLibrary {
            /**
             * Looked up once when the Uncached library is constructed and shared by all of its
             * execute calls.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference = this.lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object $receiver) {
                assert !($receiver instanceof VECTOR_ELTCall) || ((DynamicDispatchLibrary)VECTOR_ELTCallGen.DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch($receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return $receiver instanceof VECTOR_ELTCall;
            }

            /**
             * Returns false, so this library is never inserted into a node tree and one instance
             * can serve any caller.
             */
            public boolean isAdoptable() {
                return false;
            }

            /**
             * Reports MEGAMORPHIC, because any receiver accepted here goes through the same
             * uncached path.
             */
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object $receiver) {
                assert this.accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";

                return ((VECTOR_ELTCall)$receiver).isExecutable();
            }

            /**
             * Runs behind a Truffle boundary and supplies uncached singletons for every node and
             * profile, plus the implementation's uncached exception handler, each time it is
             * called.
             */
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object $receiver, Object... arguments) {
                assert this.accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";

                VECTOR_ELTCall upCall = (VECTOR_ELTCall)$receiver;
                return upCall.execute(arguments, FFIUnwrapNodeGen.getUncached(), FFIMaterializeNode.getUncached(), FFIToNativeMirrorNode.getUncached(), this.truffleRLanguageContextReference, VectorElementGetterNodeGen.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), upCall.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
