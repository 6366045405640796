/*
 * Registers the InteropLibrary export for R_set_altraw_Elt_methodCall and provides two
 * implementations, Cached and Uncached. Both accept only R_set_altraw_Elt_methodCall receivers and
 * delegate isExecutable and execute to the receiver. On its first execute, Cached builds the
 * unwrap node, profiles and exception handler under a lock, stores them in one ExecuteData child
 * and sets bit 1 of state_. Later calls reuse that child. Uncached keeps no per-call state: on
 * each call it passes uncached singletons and a context reference it looked up once at
 * construction.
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

@GeneratedBy(R_set_altraw_Elt_methodCall.class)
final class R_set_altraw_Elt_methodCallGen {

    /**
     * Resolved once. It is used only inside the accepts assertions, to check that an exported
     * receiver has no dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when this class is initialized and links the export to the receiver class.
        LibraryExport.register(R_set_altraw_Elt_methodCall.class, new InteropLibraryExports());
    }

    private R_set_altraw_Elt_methodCallGen() {
    }

    @GeneratedBy(R_set_altraw_Elt_methodCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, R_set_altraw_Elt_methodCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object $receiver) {
            assert $receiver instanceof R_set_altraw_Elt_methodCall;
            InteropLibrary resolved = new InteropLibraryExports.Uncached();
            return resolved;
        }

        @Override
        protected InteropLibrary createCached(Object $receiver) {
            assert $receiver instanceof R_set_altraw_Elt_methodCall;
            InteropLibrary resolved = new InteropLibraryExports.Cached();
            return resolved;
        }

        @GeneratedBy(R_set_altraw_Elt_methodCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Zero means not yet specialized, and bit 1 is set once execute_cache is filled. The
             * field is volatile and is read once per execute.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Looked up on first specialization and reused from then on.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            @Node.Child private InteropLibraryExports.Cached.ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // Acceptance is a plain instanceof test. The assertion fails if an accepted
                // receiver also reports a dynamic dispatch target.
                assert !(receiver instanceof R_set_altraw_Elt_methodCall) || ((DynamicDispatchLibrary) (Object) R_set_altraw_Elt_methodCallGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof R_set_altraw_Elt_methodCall;
            }

            @Override
            public boolean isExecutable(Object $receiver) {
                assert this.accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert this.assertAdopted();
                R_set_altraw_Elt_methodCall $reciever_ = (R_set_altraw_Elt_methodCall) $receiver;
                return $reciever_.isExecutable();
            }

            @Override
            public Object execute(Object $receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert this.accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert this.assertAdopted();
                R_set_altraw_Elt_methodCall $reciever_ = (R_set_altraw_Elt_methodCall) $receiver;
                int state = this.state_;
                InteropLibraryExports.Cached.ExecuteData s1_;
                // The fast path needs both a nonzero state and a non-null cache. The cache is
                // copied into a local so that every argument comes from one snapshot.
                if (state != 0 && (s1_ = this.execute_cache) != null) {
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    TruffleLanguage.ContextReference<RContext> ctxRef__;
                    ctxRef__ = truffleRLanguageContextReference__;
                    return $reciever_.execute(arguments, s1_.classDescriptorUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                }
                // Invalidates compiled code that assumed the node was already specialized, then
                // specializes in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize($reciever_, arguments);
            }

            private Object executeAndSpecialize(R_set_altraw_Elt_methodCall $receiver, Object[] arguments) {
                // Serializes specialization between threads that share this node.
                Lock lock = this.getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = this.state_;
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // Inserting ExecuteData adopts it as a child of this library node, which lets
                    // its own children be adopted in turn.
                    InteropLibraryExports.Cached.ExecuteData s1_ = super.insert(new InteropLibraryExports.Cached.ExecuteData());
                    s1_.classDescriptorUnwrap_ = s1_.insertAccessor(FFIUnwrapNode.create());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                    // A context reference stored by an earlier specialization is reused instead of
                    // being looked up again.
                    if (truffleRLanguageContextReference__1 == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                    }

                    ctxRef__ = truffleRLanguageContextReference__1;
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    // The handler is adopted only if it is a Node. In every case it is stored in
                    // the cache.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = $receiver.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode___);
                    }

                    s1_.handleExceptionNode_ = handleExceptionNode___;
                    // The cache is written before the volatile state_ write, so a thread that
                    // reads state_ and then execute_cache sees the filled cache.
                    this.execute_cache = s1_;
                    state = state | 1;
                    this.state_ = state;
                    // The lock is released before the receiver runs, so the upcall never holds it.
                    // Clearing hasLock stops the finally block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return $receiver.execute(arguments, s1_.classDescriptorUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // Unlocks only if an exception left the try block before the explicit unlock.
                    if (hasLock) {
                        lock.unlock();
                    }

                }
            }

            @Override
            public NodeCost getCost() {
                // Reports UNINITIALIZED until the first execute sets bit 1, then MONOMORPHIC.
                int state = this.state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(R_set_altraw_Elt_methodCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child FFIUnwrapNode classDescriptorUnwrap_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // NONE keeps this holder out of the node's reported cost.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Lets the enclosing library adopt nodes under this ExecuteData, because
                    // Node.insert is not callable on it from outside.
                    return (T) super.insert(node);
                }
            }
        }

        @GeneratedBy(R_set_altraw_Elt_methodCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once when the instance is created and shared by every execute call.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = this.lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            /**
             * TruffleBoundary keeps this method and the other annotated uncached ones out of
             * compiled code.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_set_altraw_Elt_methodCall) || ((DynamicDispatchLibrary) (Object) R_set_altraw_Elt_methodCallGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof R_set_altraw_Elt_methodCall;
            }

            @Override
            public boolean isAdoptable() {
                // An uncached library is not placed in a tree, which is why these methods skip the
                // adoption assertion that Cached makes.
                return false;
            }

            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object $receiver) {
                assert this.accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                R_set_altraw_Elt_methodCall $reciever_ = (R_set_altraw_Elt_methodCall) $receiver;
                return $reciever_.isExecutable();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object $receiver, Object... arguments) {
                assert this.accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                R_set_altraw_Elt_methodCall $reciever_ = (R_set_altraw_Elt_methodCall) $receiver;
                // Each call passes the uncached unwrap node, uncached profiles and the
                // implementation's uncached exception handler.
                return $reciever_.execute(arguments, FFIUnwrapNodeGen.getUncached(), this.truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), $reciever_.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
