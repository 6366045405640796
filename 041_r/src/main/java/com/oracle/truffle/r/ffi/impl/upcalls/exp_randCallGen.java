/*
 * Exposes exp_randCall objects to Truffle interop as executable values through one registered
 * InteropLibrary export, in a cached and an uncached form. The cached form keeps a volatile
 * stateBits. While it is zero, execute invalidates compiled code and calls executeAndSpecialize.
 * That method, under the node lock, stores the context reference and builds an ExecuteData child
 * holding four profiles and an exception handler, then sets bit 1. Later calls hand those stored
 * values to exp_randCall.execute. The uncached form passes uncached profiles and handler on every
 * call.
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

import java.util.concurrent.locks.Lock;

@GeneratedBy(exp_randCall.class)
final class exp_randCallGen {
    /**
     * Used only in the accepts assertions, to confirm that an exp_randCall receiver does not
     * declare dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registers the single export for exp_randCall when this class is initialized.
        LibraryExport.register(exp_randCall.class, new LibraryExport[]{new InteropLibraryExports()});
    }

    private exp_randCallGen() {
    }

    @GeneratedBy(exp_randCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {
        /**
         * A new Uncached library is returned for every request.
         */
        protected InteropLibrary createUncached(Object $receiver) {
            assert $receiver instanceof exp_randCall;
            InteropLibrary $uncached = new Uncached();
            return $uncached;
        }

        /**
         * Every cached library begins with zero state, so its first execute specializes.
         */
        protected InteropLibrary createCached(Object $receiver) {
            assert $receiver instanceof exp_randCall;
            return new Cached();
        }

        private InteropLibraryExports() {
            super(InteropLibrary.class, exp_randCall.class, false);
        }

        @GeneratedBy(exp_randCall.class)
        private static final class Cached extends InteropLibrary {
            /**
             * Zero means not specialized and 1 means the cache is built. It is written after
             * executeCache, so a thread reading a nonzero value through this volatile field also
             * sees that cache.
             */
            @CompilerDirectives.CompilationFinal
            private volatile int stateBits;
            /**
             * Set on first specialization only if still null, and reused from then on.
             */
            @CompilerDirectives.CompilationFinal
            private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference;
            @Node.Child
            private InteropLibraryExports.Cached.ExecuteData executeCache;

            Cached() {
            }

            /**
             * True exactly for exp_randCall instances, which is what the other messages assert
             * before they cast.
             */
            public boolean accepts(Object $receiver) {
                assert !($receiver instanceof exp_randCall) || ((DynamicDispatchLibrary)exp_randCallGen.DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch($receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return $receiver instanceof exp_randCall;
            }

            public boolean isExecutable(Object $receiver) {
                assert this.accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert this.assertAdopted();

                return ((exp_randCall)$receiver).isExecutable();
            }

            public Object execute(Object $receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert this.accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert this.assertAdopted();

                exp_randCall upCall = (exp_randCall)$receiver;
                int state = this.stateBits;
                // Uses the stored values only when the state is nonzero and the cache exists; in
                // any other case it specializes first.
                if (state != 0) {
                    exp_randCallGen.InteropLibraryExports.Cached.ExecuteData executeCache_ = this.executeCache;
                    if (executeCache_ != null) {
                        // Trace of the positional mapping onto exp_randCall.execute: profiler0
                        // becomes upCallProfile, profiler1 becomes ctxProfile, profiler2 becomes
                        // controlFlowExBranch, profiler3 becomes errorExBranch, and handlerNode
                        // becomes handleExceptionNode.
                        return upCall.execute(arguments, this.truffleRLanguageContextReference, executeCache_.profiler0, executeCache_.profiler1, executeCache_.profiler2, executeCache_.profiler3, executeCache_.handlerNode);
                    }
                }
                // Discards compiled code built for the unspecialized state before that state
                // changes, and stays in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(upCall, arguments);
            }

            private Object executeAndSpecialize(exp_randCall upCall, Object[] arguments) {
                TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = null;
                // Specialization runs under the node lock so that concurrent first calls on a
                // shared node do not interleave their setup.
                Lock lock = this.getLock();
                boolean hasLock = true;
                lock.lock();

                try {
                    int state = this.stateBits;
                    // Adopts a new ExecuteData as a child of this library node; a repeated
                    // specialization replaces the earlier cache with the new one.
                    exp_randCallGen.InteropLibraryExports.Cached.ExecuteData executeCache_ = (exp_randCallGen.InteropLibraryExports.Cached.ExecuteData)super.insert(new exp_randCallGen.InteropLibraryExports.Cached.ExecuteData());
                    truffleRLanguageContextReference_ = this.truffleRLanguageContextReference == null ? (this.truffleRLanguageContextReference = this.lookupContextReference(TruffleRLanguage.class)) : this.truffleRLanguageContextReference;
                    // The two class profiles and two branch profiles are created in the order that
                    // execute's parameters expect them.
                    executeCache_.profiler0 = ValueProfile.createClassProfile();
                    executeCache_.profiler1 = ValueProfile.createClassProfile();
                    executeCache_.profiler2 = BranchProfile.create();
                    executeCache_.profiler3 = BranchProfile.create();
                    // The receiver's implementation supplies the handler. It is adopted as a child
                    // only if it is a Node, and stored in either case.
                    UpCallsRFFI.HandleUpCallExceptionNode newHandleExceptionNode_ = upCall.upCallsImpl.createHandleUpCallExceptionNode();
                    if (newHandleExceptionNode_ instanceof Node) {
                        executeCache_.insertAccessor((Node)newHandleExceptionNode_);
                    }

                    executeCache_.handlerNode = newHandleExceptionNode_;
                    this.executeCache = executeCache_;
                    // Going from 0, the OR yields 1, so the fast path is used from now on and
                    // getCost answers MONOMORPHIC.
                    state |= 1;
                    this.stateBits = state;

                    // The upcall runs after the lock is released, and hasLock=false keeps the
                    // finally block from unlocking again.
                    lock.unlock();
                    hasLock = false;
                    return upCall.execute(arguments, truffleRLanguageContextReference_, executeCache_.profiler0, executeCache_.profiler1, executeCache_.profiler2, executeCache_.profiler3, executeCache_.handlerNode);
                } finally {
                    // The lock is still held here only if a step before the explicit unlock threw.
                    if (hasLock) {
                        lock.unlock();
                    }

                }
            }

            /**
             * 0 maps to UNINITIALIZED and any other value maps to MONOMORPHIC.
             */
            public NodeCost getCost() {
                int state = this.stateBits;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(exp_randCall.class)
            private static final class ExecuteData extends Node {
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
                 * Returns NONE, so the holder adds no cost of its own to the enclosing library.
                 */
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T accessor) {
                    // Gives the enclosing Cached class access to the protected Node.insert, so the
                    // handler node is adopted under this holder.
                    return (T)super.insert(accessor);
                }
            }
        }

        @GeneratedBy(exp_randCall.class)
        private static final class Uncached extends InteropLibrary {
            /**
             * The context reference is resolved once, when the uncached library is created.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference = this.lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object $receiver) {
                assert !($receiver instanceof exp_randCall) || ((DynamicDispatchLibrary)exp_randCallGen.DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch($receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return $receiver instanceof exp_randCall;
            }

            /**
             * Returns false, so this instance is never adopted into a tree and can be shared.
             */
            public boolean isAdoptable() {
                return false;
            }

            /**
             * Reports MEGAMORPHIC, because one uncached path serves every accepted receiver.
             */
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object $receiver) {
                assert this.accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";

                return ((exp_randCall)$receiver).isExecutable();
            }

            /**
             * Stays behind a Truffle boundary and supplies uncached profiles, plus the
             * implementation's uncached exception handler, on each call.
             */
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object $receiver, Object... arguments) {
                assert this.accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";

                exp_randCall upCall = (exp_randCall)$receiver;
                return upCall.execute(arguments, this.truffleRLanguageContextReference, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), upCall.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
