/*
 * Supplies the InteropLibrary behaviour for PRINTNAMECall receivers, so interop callers can ask
 * whether one is executable and then invoke it. A static initializer registers
 * InteropLibraryExports, which hands out one of two libraries: a Cached one that builds its helper
 * nodes once and reuses them, or an Uncached one that passes shared uncached helpers on every
 * call. Both end in PRINTNAMECall.execute, passing an unwrap node, a materialize node, a
 * to-native-mirror node, the R context reference, two class profiles, two branch profiles and an
 * exception-handling node. The Cached library's one-bit state and its ExecuteData child are
 * written together under the library lock.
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
import com.oracle.truffle.r.runtime.ffi.FFIMaterializeNode;
import com.oracle.truffle.r.runtime.ffi.FFIToNativeMirrorNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(PRINTNAMECall.class)
final class PRINTNAMECallGen {

    private PRINTNAMECallGen() {
    }

    /**
     * Used only inside the accepts assertions, to check that a PRINTNAMECall receiver does not
     * also declare dynamic dispatch, which this export does not expect.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs once when the class loads and ties InteropLibrary messages for PRINTNAMECall to
        // this export.
        LibraryExport.register(PRINTNAMECall.class, new InteropLibraryExports());
    }

    @GeneratedBy(PRINTNAMECall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Binds the export to InteropLibrary and the PRINTNAMECall receiver class; the false
            // flag marks it as a non-default export.
            super(InteropLibrary.class, PRINTNAMECall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            assert receiverValue instanceof PRINTNAMECall;
            // A fresh Uncached is built per request; it holds nothing specific to the receiver
            // beyond the context reference.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof PRINTNAMECall;
            // Starts with state 0 and no ExecuteData; the helper nodes are built on the first
            // execute.
            return new Cached();
        }

        @SuppressWarnings("unused")
        @GeneratedBy(PRINTNAMECall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 set means the single execute specialization is active, and 0 means nothing has
             * been built. The field is volatile so other threads see the value written in
             * executeAndSpecialize.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Looked up lazily on the first specialization, then reused by the fast path.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            @Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof PRINTNAMECall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverValue) == null :
                        "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Accepts any PRINTNAMECall, so a cached library created for one receiver also
                // serves other PRINTNAMECall instances.
                return receiverValue instanceof PRINTNAMECall;
            }

            @Override
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // Holds only when this library has been adopted into a node tree, as cached
                // libraries must be.
                assert assertAdopted();
                PRINTNAMECall receiver_ = (PRINTNAMECall) receiverValue;
                boolean result = receiver_.isExecutable();
                return result;
            }

            @Override
            public Object execute(Object receiverValue, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                PRINTNAMECall arg0Value = (PRINTNAMECall) receiverValue;
                int state = state_;
                ExecuteData s1_;
                // The fast path needs both the state bit and a non-null cache. Reading
                // execute_cache into a local means the check and the call use the same holder.
                if (state != 0 /* is-active execute(PRINTNAMECall, Object[], FFIUnwrapNode, FFIMaterializeNode, FFIToNativeMirrorNode, ContextReference<RContext>, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */ && (s1_ = this.execute_cache) != null) {
                    TruffleLanguage.ContextReference<RContext> ctxRef = this.truffleRLanguageContextReference_;
                    return arg0Value.execute(arguments, s1_.xUnwrap_, s1_.materializeNode_, s1_.toNativeWrapperNode_, ctxRef, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                }
                // A miss invalidates any compiled code that assumed the node was initialized, then
                // builds the cache in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arguments);
            }

            private Object executeAndSpecialize(PRINTNAMECall arg0Value, Object[] arguments) {
                // The lock serialises specialization, so two threads do not insert ExecuteData
                // children at the same time.
                Lock lock = getLock();
                // Tracks whether the finally block still owns the lock. It becomes false once the
                // lock is released just before the upcall.
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef = null;
                    /* Specialization 'execute(PRINTNAMECall, Object[], FFIUnwrapNode, FFIMaterializeNode, FFIToNativeMirrorNode, ContextReference<RContext>, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode)' has cached initalized data. */
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    // ExecuteData is inserted first, so each helper inserted through it gets this
                    // holder as its parent.
                    s1_.xUnwrap_ = s1_.insertAccessor((FFIUnwrapNode) (FFIUnwrapNode.create()));
                    s1_.materializeNode_ = s1_.insertAccessor((FFIMaterializeNode) (FFIMaterializeNode.create()));
                    s1_.toNativeWrapperNode_ = s1_.insertAccessor((FFIToNativeMirrorNode) (FFIToNativeMirrorNode.create()));
                    // The context reference is looked up at most once per library and kept in the
                    // field for later calls.
                    ctxRef = this.truffleRLanguageContextReference_;
                    if (ctxRef == null) {
                        this.truffleRLanguageContextReference_ = ctxRef = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    // The exception-handling node comes from the receiver's own upCallsImpl. It is
                    // adopted only when it really is a Node, because its declared type does not
                    // guarantee that.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = (arg0Value.upCallsImpl).createHandleUpCallExceptionNode();
                    if (handleExceptionNode__ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode__);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode__;
                    // Published only after every helper is set, and before state_ marks the
                    // specialization active.
                    this.execute_cache = s1_;
                    // Example: state 0 becomes 0b1 = 1, which getCost then reports as MONOMORPHIC.
                    state = state | 0b1 /* add-active execute(PRINTNAMECall, Object[], FFIUnwrapNode, FFIMaterializeNode, FFIToNativeMirrorNode, ContextReference<RContext>, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */;
                    state_ = state;
                    // Released before the upcall, so PRINTNAMECall.execute never runs while
                    // holding the specialization lock.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(arguments, s1_.xUnwrap_, s1_.materializeNode_, s1_.toNativeWrapperNode_, ctxRef, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // Unlocks only when an exception escaped before the explicit unlock, avoiding
                    // a double release.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public com.oracle.truffle.api.nodes.NodeCost getCost() {
                int state = state_;
                if (state == 0) {
                    return com.oracle.truffle.api.nodes.NodeCost.UNINITIALIZED;
                } else {
                    return com.oracle.truffle.api.nodes.NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(PRINTNAMECall.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapNode xUnwrap_;
                @Child FFIMaterializeNode materializeNode_;
                @Child FFIToNativeMirrorNode toNativeWrapperNode_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                    super();
                }

                @Override
                public NodeCost getCost() {
                    // NONE keeps this holder out of cost reports; the enclosing library reports
                    // the cost instead.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected Node.insert, so the enclosing library can adopt
                    // helpers under this holder.
                    return super.insert(node);
                }

            }
        }

        @GeneratedBy(PRINTNAMECall.class)
        private static final class Uncached extends InteropLibrary {

            @CompilerDirectives.CompilationFinal private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached() {
                // Final and fetched eagerly in the constructor, unlike the cached variant's lazy
                // lookup.
                this.truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof PRINTNAMECall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverValue) == null :
                        "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof PRINTNAMECall;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                PRINTNAMECall receiver_ = (PRINTNAMECall) receiverValue;
                return receiver_.isExecutable();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object receiverValue, Object... arguments) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                PRINTNAMECall arg0Value = (PRINTNAMECall) receiverValue;
                // Every helper is a shared uncached instance, and the exception node is fetched
                // from the receiver's upCallsImpl on each call, so nothing is kept between calls.
                return arg0Value.execute(arguments, FFIUnwrapNodeGen.getUncached(), FFIMaterializeNode.getUncached(), FFIToNativeMirrorNode.getUncached(), this.truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), ((PRINTNAMECall) receiverValue).upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so this library runs without a parent node, which is why its
                // methods skip assertAdopted.
                return false;
            }

            @Override
            public com.oracle.truffle.api.nodes.NodeCost getCost() {
                // MEGAMORPHIC signals that this variant serves any PRINTNAMECall without
                // specializing.
                return com.oracle.truffle.api.nodes.NodeCost.MEGAMORPHIC;
            }

        }
    }
}
