/*
 * Supplies the InteropLibrary implementation for R_WeakRefValueCall receivers. Interop
 * isExecutable and execute messages reach the receiver's own methods, and execute also gets the
 * unwrap, materialize and native-mirror nodes, the context reference, the profiles and the
 * exception handler node it takes. Loading the class registers an export that hands out a Cached
 * library per call site or an Uncached one. The Cached library builds all helpers on the first
 * execute under the library lock, stores them in one ExecuteData child and sets state bit 0; later
 * calls test that bit and reuse the stored helpers. The Uncached library passes uncached helper
 * instances on every call and is not adoptable.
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
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.ffi.impl.upcalls.UpCallsRFFI.HandleUpCallExceptionNode;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIMaterializeNode;
import com.oracle.truffle.r.runtime.ffi.FFIToNativeMirrorNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(R_WeakRefValueCall.class)
final class R_WeakRefValueCallGen {
    /**
     * Resolved once and used only inside the assertions in both accepts methods, to check that a
     * receiver of this class does not also report a dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when this class is loaded; only then can InteropLibrary find this export for
        // R_WeakRefValueCall receivers.
        LibraryExport.register(R_WeakRefValueCall.class, new InteropLibraryExports());
    }

    private R_WeakRefValueCallGen() {
    }

    @GeneratedBy(R_WeakRefValueCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {
        private InteropLibraryExports() {
            super(InteropLibrary.class, R_WeakRefValueCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof R_WeakRefValueCall;
            // A new Uncached is built on each request; its only state is the context reference it
            // looks up at construction.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof R_WeakRefValueCall;
            // Each cached request gets a fresh library with state 0, so helpers are built and kept
            // per call site.
            return new Cached();
        }

        @GeneratedBy(R_WeakRefValueCall.class)
        private static final class Cached extends InteropLibrary {
            /**
             * Stays 0 until the first execute specializes; bit 0 then means execute_cache holds
             * the helpers. It is volatile, so a thread that reads the bit before reading the cache
             * also sees the cache written before the bit.
             */
            @CompilationFinal private volatile int state_;
            /**
             * Null until the first specialization; after that the fast path reads it without a
             * lookup.
             */
            @CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Holds every per-site helper; as a child it puts the helper nodes into this library's
             * node tree.
             */
            @Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_WeakRefValueCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof R_WeakRefValueCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Cached libraries insert child nodes, so they must be adopted before they are
                // used.
                assert assertAdopted();
                return ((R_WeakRefValueCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiver_, Object[] arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_WeakRefValueCall receiver = (R_WeakRefValueCall) receiver_;
                // The volatile state is read once here, and the fast path needs both bit 0 and a
                // non-null cache.
                int state = state_;
                {
                    ExecuteData s1_ = execute_cache;
                    if ((state & 0b1) != 0 /* is-active execute(Object[], FFIUnwrapNode, FFIMaterializeNode, FFIToNativeMirrorNode, ContextReference<RContext>, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */ && s1_ != null) {
                        ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return receiver.execute(arguments, s1_.wUnwrap_, s1_.materializeNode_, s1_.toNativeWrapperNode_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Not yet specialized: compiled code that assumed the empty state is invalidated,
                // and the helpers are built in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver, arguments);
            }

            private Object executeAndSpecialize(R_WeakRefValueCall receiver, Object[] arguments)  {
                // The library lock makes concurrent first calls build and insert their helper
                // holders one after another.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    ContextReference<RContext> ctxRef__ = null;
                    // insert adopts the holder under this library, and insertAccessor adopts each
                    // helper under the holder, so every node has its parent before it runs.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    s1_.wUnwrap_ = s1_.insertAccessor(FFIUnwrapNode.create());
                    s1_.materializeNode_ = s1_.insertAccessor(FFIMaterializeNode.create());
                    s1_.toNativeWrapperNode_ = s1_.insertAccessor(FFIToNativeMirrorNode.create());
                    ContextReference<RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                    // The reference is stored on the library, outside ExecuteData, so a second
                    // thread that specializes after the first reuses it instead of looking it up
                    // again.
                    if (truffleRLanguageContextReference__1 == null) {
                        truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__1;
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    // The handler comes from the receiver's upcall implementation and is adopted
                    // under the holder only when it is a Node; otherwise it is kept as a plain
                    // value.
                    HandleUpCallExceptionNode handleExceptionNode___ = receiver.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode___);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode___;
                    // The cache is written before the volatile state, so any reader that sees bit
                    // 0 set also finds the holder.
                    this.execute_cache = s1_;
                    state = state | 0b1 /* add-active execute(Object[], FFIUnwrapNode, FFIMaterializeNode, FFIToNativeMirrorNode, ContextReference<RContext>, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */;
                    state_ = state;
                    // The lock is dropped before the receiver runs so the upcall does not hold it;
                    // clearing hasLock keeps the finally block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return receiver.execute(arguments, s1_.wUnwrap_, s1_.materializeNode_, s1_.toNativeWrapperNode_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // True only if building the helpers threw before the unlock above.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * State 0 gives UNINITIALIZED; a state with exactly one set bit passes the s & (s - 1)
             * test, for example 1 & 0 = 0, and gives MONOMORPHIC.
             */
            public NodeCost getCost() {
                int s = state_;
                if (s == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if ((s & (s - 1)) == 0 /* is-single-active  */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }

            @GeneratedBy(R_WeakRefValueCall.class)
            private static final class ExecuteData extends Node {
                @Child FFIUnwrapNode wUnwrap_;
                @Child FFIMaterializeNode materializeNode_;
                @Child FFIToNativeMirrorNode toNativeWrapperNode_;
                @CompilationFinal ValueProfile upCallProfile_;
                @CompilationFinal ValueProfile ctxProfile_;
                @CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilationFinal BranchProfile errorExBranch_;
                @Child HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                public NodeCost getCost() {
                    // NONE keeps the holder itself from adding to the cost reported for this call
                    // site.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Wraps the protected insert so the enclosing library can adopt helper nodes
                    // under this holder.
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(R_WeakRefValueCall.class)
        private static final class Uncached extends InteropLibrary {
            /**
             * Looked up when the instance is built and handed to every execute call.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_WeakRefValueCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof R_WeakRefValueCall;
            }

            @Override
            public boolean isAdoptable() {
                // Never adopted, so this instance is used without a parent node.
                return false;
            }

            public NodeCost getCost() {
                // Marks the generic path, which serves any accepted receiver without per-site
                // specialization.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((R_WeakRefValueCall) receiver).isExecutable();
            }

            @Override
            @TruffleBoundary
            public Object execute(Object receiver_, Object[] arguments) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                R_WeakRefValueCall receiver = (R_WeakRefValueCall) receiver_;
                // Each call passes uncached unwrap, materialize and native-mirror nodes, uncached
                // profiles and the implementation's uncached handler; the @TruffleBoundary on this
                // method keeps it out of compiled code.
                return receiver.execute(arguments, FFIUnwrapNodeGen.getUncached(), FFIMaterializeNode.getUncached(), FFIToNativeMirrorNode.getUncached(), truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiver.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
