/*
 * Makes R_altrep_data2Call objects executable through the interop library, with two
 * implementations that both forward to R_altrep_data2Call.execute. The static initializer
 * registers an export whose factory hands out either a Cached library or an Uncached one. Cached
 * builds its unwrap, materialize, native-mirror, AltrepData2Node, profile and exception-handler
 * helpers once, on the first execute and under the library lock, then reuses them from
 * execute_cache. Uncached passes uncached singletons on every call and keeps only a context
 * reference. In Cached, bit 0b1 of state_ records that the cache is filled and drives both the
 * fast path and getCost.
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
import com.oracle.truffle.r.ffi.impl.nodes.AltrepData2Node;
import com.oracle.truffle.r.ffi.impl.nodes.AltrepData2NodeGen;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIMaterializeNode;
import com.oracle.truffle.r.runtime.ffi.FFIToNativeMirrorNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(R_altrep_data2Call.class)
final class R_altrep_data2CallGen {

    private R_altrep_data2CallGen() {
    }

    /**
     * Resolved once and read only inside the accepts assertions, which check that a receiver of
     * this type does not use dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when the class loads, so InteropLibrary can find this export before any
        // R_altrep_data2Call receiver is used.
        LibraryExport.register(R_altrep_data2Call.class, new InteropLibraryExports());
    }

    @GeneratedBy(R_altrep_data2Call.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, R_altrep_data2Call.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver0) {
            assert receiver0 instanceof R_altrep_data2Call;
            // A new Uncached is built on every call, and each one looks up its own context
            // reference in its constructor.
            InteropLibrary library = new InteropLibraryExports.Uncached();
            return library;
        }

        @Override
        protected InteropLibrary createCached(Object receiver0) {
            assert receiver0 instanceof R_altrep_data2Call;
            // A new Cached starts with state_ 0 and no cache, so its first execute always takes
            // the specialization path.
            return new InteropLibraryExports.Cached();
        }

        @GeneratedBy(R_altrep_data2Call.class)
        private static final class Cached extends InteropLibrary {

            @CompilerDirectives.CompilationFinal @SuppressWarnings("unused")
            private volatile int state_;
            /**
             * Filled lazily under the lock on the first specialization and kept across later ones.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            /**
             * Declared as a child so the helper container and all its nodes are adopted into this
             * library's tree.
             */
            @Child private InteropLibraryExports.Cached.ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_altrep_data2Call) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Only R_altrep_data2Call instances are accepted, and every other message asserts
                // this before casting.
                return receiver instanceof R_altrep_data2Call;
            }


            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_altrep_data2Call receiver_ = (R_altrep_data2Call) receiver;
                return receiver_.isExecutable();
            }

            @Override
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_altrep_data2Call receiver_ = (R_altrep_data2Call) receiver;
                // The fast path needs both the state bit and a non-null cache. Copying the cache
                // into a local reads the field once, so all helpers passed on come from the same
                // ExecuteData.
                int state = state_;
                InteropLibraryExports.Cached.ExecuteData s0_ = null;
                if (state != 0 && (s0_ = this.execute_cache) != null) {
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    return receiver_.execute(arguments, s0_.instanceUnwrap_, s0_.materializeNode_, s0_.toNativeWrapperNode_, truffleRLanguageContextReference__, s0_.node_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                }
                // On a miss, compiled code that assumed the uninitialized state is invalidated
                // before the node tree is changed.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver_, arguments);
            }
            private Object executeAndSpecialize(R_altrep_data2Call receiver, Object[] arguments) {
                // The lock keeps concurrent first calls from building and publishing their caches
                // at the same time.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    InteropLibraryExports.Cached.ExecuteData s0_ = null;
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = null;
                    // Each pass builds a fresh ExecuteData. Helpers go through insertAccessor, so
                    // they are adopted by the container, which is itself inserted under this
                    // library.
                    s0_ = super.insert(new InteropLibraryExports.Cached.ExecuteData());
                    s0_.instanceUnwrap_ = s0_.insertAccessor((FFIUnwrapNode.create()));
                    s0_.materializeNode_ = s0_.insertAccessor((FFIMaterializeNode.create()));
                    s0_.toNativeWrapperNode_ = s0_.insertAccessor((FFIToNativeMirrorNode.create()));
                    truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    if (truffleRLanguageContextReference__ == null) {
                        // Only the first specialization looks the reference up, and later ones
                        // reuse the stored value.
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    s0_.node_ = s0_.insertAccessor((AltrepData2Node.create()));
                    s0_.upCallProfile_ = (ValueProfile.createClassProfile());
                    s0_.ctxProfile_ = (ValueProfile.createClassProfile());
                    s0_.controlFlowExBranch_ = (BranchProfile.create());
                    s0_.errorExBranch_ = (BranchProfile.create());
                    {
                        // The exception handler comes from the receiver's upCallsImpl. It is
                        // adopted only when it is a Node, but it is stored in the cache either
                        // way.
                        UpCallsRFFI.HandleUpCallExceptionNode node__ = (receiver.upCallsImpl.createHandleUpCallExceptionNode());
                        if (node__ instanceof Node) {
                            s0_.insertAccessor((Node) node__);
                        }
                        s0_.handleExceptionNode_ = node__;
                    }
                    // The cache is assigned before the state bit is set, so a reader that sees the
                    // bit also finds the helpers.
                    this.execute_cache = s0_;
                    state_ = state = state | 0b1 /* add-active execute(Object[], FFIUnwrapNode, FFIMaterializeNode, FFIToNativeMirrorNode, ContextReference<RContext>, AltrepData2Node, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */;
                    // The lock is released before the up-call runs, so the call does not hold it.
                    // Clearing hasLock stops the finally block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return receiver.execute(arguments, s0_.instanceUnwrap_, s0_.materializeNode_, s0_.toNativeWrapperNode_, truffleRLanguageContextReference__, s0_.node_, s0_.upCallProfile_, s0_.ctxProfile_, s0_.controlFlowExBranch_, s0_.errorExBranch_, s0_.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            public NodeCost getCost() {
                int state = state_;
                // A state of 0 reports UNINITIALIZED and exactly 0b1 reports MONOMORPHIC. Any
                // other value falls through to MEGAMORPHIC.
                if (state == 0b0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    if (state == 0b1 /* is-active execute(Object[], FFIUnwrapNode, FFIMaterializeNode, FFIToNativeMirrorNode, ContextReference<RContext>, AltrepData2Node, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */) {
                        return NodeCost.MONOMORPHIC;
                    }
                    return NodeCost.MEGAMORPHIC;
                }
            }

            @GeneratedBy(R_altrep_data2Call.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapNode instanceUnwrap_;
                @Child FFIMaterializeNode materializeNode_;
                @Child FFIToNativeMirrorNode toNativeWrapperNode_;
                @Child AltrepData2Node node_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                public NodeCost getCost() {
                    // NONE, so the container adds no cost of its own beyond the owning library's
                    // state.
                    return NodeCost.NONE;
                }
                @SuppressWarnings("unchecked")
                <T extends Node> T insertAccessor(T node) {
                    return (T) ((Node)(node != null ? super.insert(node) : (T)null));
                }
            }
        }

        @GeneratedBy(R_altrep_data2Call.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once in the constructor and passed on every execute.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached() {
                this.truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_altrep_data2Call) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof R_altrep_data2Call;
            }


            @Override
            public boolean isAdoptable() {
                // Uncached libraries are shared across callers and can never be adopted into a
                // node tree, which is why they report MEGAMORPHIC.
                return false;
            }
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                R_altrep_data2Call receiver_ = (R_altrep_data2Call) receiver;
                return receiver_.isExecutable();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object receiver, Object... arguments) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                R_altrep_data2Call receiver_ = (R_altrep_data2Call) receiver;
                return receiver_.execute(arguments, FFIUnwrapNodeGen.getUncached(), FFIMaterializeNode.getUncached(), FFIToNativeMirrorNode.getUncached(), truffleRLanguageContextReference_, AltrepData2NodeGen.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiver_.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
