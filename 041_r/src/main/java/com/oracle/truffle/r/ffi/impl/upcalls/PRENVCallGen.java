/*
 * Registers the InteropLibrary implementation for PRENVCall receivers and provides a cached and an
 * uncached version of it. The cached library specializes on its first execute: under the library
 * lock it builds one ExecuteData node holding the unwrap, materialize and native-mirror nodes, the
 * profiles and the exception handler, publishes it and sets a state bit, then passes those same
 * instances to PRENVCall.execute on every later call. The uncached library is not adoptable; it
 * passes uncached singletons and a context reference looked up once in its constructor. Both
 * versions accept only PRENVCall receivers and forward isExecutable unchanged.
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

@GeneratedBy(PRENVCall.class)
final class PRENVCallGen {

    /**
     * Resolved once; it is used only inside the accepts assertions, to check that a PRENVCall
     * receiver does not also dispatch dynamically.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when this class is initialized, making the export for PRENVCall.class known to the
        // library machinery.
        LibraryExport.register(PRENVCall.class, new InteropLibraryExports());
    }

    /**
     * Never instantiated; the class exists for its static registration and nested types.
     */
    private PRENVCallGen() {
    }

    @GeneratedBy(PRENVCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, PRENVCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof PRENVCall;

            // Each request builds a new Uncached, whose constructor looks up the language context
            // reference.
            InteropLibrary uncached = new Uncached();

            return uncached;

        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof PRENVCall;
            // A new cached library starts with state 0 and no cache; the nodes are created on its
            // first execute.
            return new Cached();
        }

        @GeneratedBy(PRENVCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 is set once execute_cache has been published. Being compilation-final,
             * compiled code treats it as a constant, which is why the slow path below invalidates
             * before changing it.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Looked up lazily on the first specialization and reused by every later one, as well
             * as by the fast path.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Held as a child so the nodes inserted into ExecuteData belong to this library's node
             * tree.
             */
            @Node.Child private ExecuteData execute_cache;

            Cached() {

            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof PRENVCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof PRENVCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library has to be adopted into a node tree before it is used.
                assert assertAdopted();
                return ((PRENVCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object receiver_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                PRENVCall receiver = (PRENVCall) receiver_;
                // State is read into a local once, so the check and the cache read below see a
                // single snapshot.
                int state = state_;
                // Fast path: with the state bit set and a cache present, the stored nodes and
                // profiles are reused and nothing is allocated.
                if (state != 0) {
                    ExecuteData cache = this.execute_cache;
                    if (cache != null) {
                        return receiver.execute(arguments, cache.xUnwrap_, cache.materializeNode_, cache.toNativeWrapperNode_, truffleRLanguageContextReference_, cache.upCallProfile_, cache.ctxProfile_, cache.controlFlowExBranch_, cache.errorExBranch_, cache.handleExceptionNode_);
                    }
                }
                // Discards compiled code that assumed the uninitialized state, then specializes in
                // the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver, arguments);
            }

            private Object executeAndSpecialize(PRENVCall receiver, Object[] arguments) {
                // The lock serializes specialization between threads; hasLock records whether the
                // finally block still owns the lock, because it is released early on success.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef = null;
                    int state = state_;
                    // Every trip through this slow path builds a fresh ExecuteData that replaces
                    // any earlier one. It is inserted first so that the nodes inserted into it
                    // next are adopted.
                    ExecuteData cache = super.insert(new ExecuteData());
                    cache.xUnwrap_ = cache.insertAccessor((FFIUnwrapNode.create()));
                    cache.materializeNode_ = cache.insertAccessor((FFIMaterializeNode.create()));
                    cache.toNativeWrapperNode_ = cache.insertAccessor((FFIToNativeMirrorNode.create()));
                    // The context reference is stored in the field on first use, so later
                    // specializations skip the lookup.
                    TruffleLanguage.ContextReference<RContext> contextRef = this.truffleRLanguageContextReference_;
                    if (contextRef == null) {
                        this.truffleRLanguageContextReference_ = contextRef = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef = contextRef;
                    cache.upCallProfile_ = ValueProfile.createClassProfile();
                    cache.ctxProfile_ = ValueProfile.createClassProfile();
                    cache.controlFlowExBranch_ = BranchProfile.create();
                    cache.errorExBranch_ = BranchProfile.create();
                    // The handler comes from the receiver's implementation; it is inserted as a
                    // child only when it is a Node, and is otherwise stored as a plain reference.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode = receiver.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode instanceof Node) {
                        cache.insertAccessor((Node) (handleExceptionNode));
                    }
                    cache.handleExceptionNode_ = handleExceptionNode;
                    // The cache is assigned before the state bit is set, so a thread that sees a
                    // nonzero state also finds the cache.
                    this.execute_cache = cache;
                    state = state | 0b1;
                    this.state_ = state;
                    // The lock covers only the cache setup, not the upcall itself; clearing
                    // hasLock stops the finally block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return receiver.execute(arguments, cache.xUnwrap_, cache.materializeNode_, cache.toNativeWrapperNode_, ctxRef, cache.upCallProfile_, cache.ctxProfile_, cache.controlFlowExBranch_, cache.errorExBranch_, cache.handleExceptionNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * UNINITIALIZED until the first execute, then MONOMORPHIC, since exactly one cache
             * entry ever exists.
             */
            public NodeCost getCost() {
                int state = state_;
                if (state == 0b0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(PRENVCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child FFIUnwrapNode xUnwrap_;
                @Node.Child FFIMaterializeNode materializeNode_;
                @Node.Child FFIToNativeMirrorNode toNativeWrapperNode_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                /**
                 * NONE keeps this holder node from affecting the library's reported cost.
                 */
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected Node.insert so that the enclosing library can adopt
                    // nodes into this holder.
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(PRENVCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once per Uncached instance and passed on every execute.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached() {
                this.truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            /**
             * Marked as a boundary so this check and the other uncached messages are not inlined
             * into compiled code.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof PRENVCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof PRENVCall;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            public NodeCost getCost() {
                // MEGAMORPHIC because it handles any PRENVCall receiver without specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((PRENVCall) receiver).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver_, Object... arguments) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                PRENVCall receiver = (PRENVCall) receiver_;
                // Uncached singletons replace the cached nodes and profiles, and the receiver's
                // implementation is asked for its uncached exception handler on every call.
                return receiver.execute(arguments, FFIUnwrapNodeGen.getUncached(), FFIMaterializeNode.getUncached(), FFIToNativeMirrorNode.getUncached(), truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiver.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
