/*
 * Registers an InteropLibrary export for R_set_altreal_Elt_methodCall when the class is
 * initialized, routing isExecutable and execute messages to that object's methods. Cached
 * libraries build, under the library lock, one ExecuteData node on their first execute. That node
 * holds the unwrap node, the class and branch profiles and the exception handler node, and it is
 * reused afterwards. Uncached libraries supply shared uncached instances on each call. Both
 * variants forward to R_set_altreal_Elt_methodCall.execute with eight arguments in one fixed
 * order.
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

@GeneratedBy(R_set_altreal_Elt_methodCall.class)
@SuppressWarnings({"javadoc", "unused"})
final class R_set_altreal_Elt_methodCallGen {

    static {
        // Registration happens in the static initializer. Until this class is initialized, the
        // export cannot be found.
        LibraryExport.register(R_set_altreal_Elt_methodCall.class, new InteropLibraryExports());
    }

    private R_set_altreal_Elt_methodCallGen() {
    }

    // This is consulted only from assertions in accepts, to ensure an accepted receiver has no
    // dynamic dispatch.
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    @GeneratedBy(R_set_altreal_Elt_methodCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, R_set_altreal_Elt_methodCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            // Only receivers of the exported class should arrive here, and this is checked only
            // when assertions are enabled.
            assert receiverValue instanceof R_set_altreal_Elt_methodCall;
            InteropLibrary reference = new Uncached();
            return reference;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof R_set_altreal_Elt_methodCall;
            // A new cached library has state_ 0 and an empty cache, so its first execute
            // specializes.
            return new Cached();
        }

        @GeneratedBy(R_set_altreal_Elt_methodCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0b1 means execute_cache is ready. It is volatile for visibility across threads
             * and compilation-final so that compiled code can fold it. Any change to it is
             * therefore preceded by invalidation.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * This is filled on the first specialization and then reused without another lookup.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * A child node grouping the cached arguments, so that their nodes share this library
             * as an ancestor.
             */
            @Node.Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof R_set_altreal_Elt_methodCall) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Accepts instances of the exported class and nothing else. Null fails the
                // instanceof test.
                return receiverValue instanceof R_set_altreal_Elt_methodCall;
            }

            @Override
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // The cached variant must be adopted before use. The uncached variant has no such
                // requirement.
                assert assertAdopted();
                R_set_altreal_Elt_methodCall receiver_ = (R_set_altreal_Elt_methodCall) receiverValue;
                return receiver_.isExecutable();
            }

            @Override
            public Object execute(Object receiverValue, Object... argsValues) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_set_altreal_Elt_methodCall receiver_ = (R_set_altreal_Elt_methodCall) receiverValue;
                int state = state_;
                // The stored cache is reused when the bit is set. The null check guards against
                // observing the bit before the cache.
                if (state != 0 /* is-active execute(Object, Object[]) */) {
                    ExecuteData s1_ = execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return receiver_.execute(argsValues, s1_.classDescriptorUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Compiled code that relied on the current compilation-final values is invalidated
                // before specialization rewrites them.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiverValue, argsValues);
            }

            private Object executeAndSpecialize(Object receiverValue, Object[] argsValues) {
                // hasLock records whether the lock still needs releasing, whichever way the method
                // exits.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    R_set_altreal_Elt_methodCall receiver_ = (R_set_altreal_Elt_methodCall) receiverValue;
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // Inserting adopts the holder first, so the unwrap and handler nodes placed
                    // into it get parents.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    s1_.classDescriptorUnwrap_ = s1_.insertAccessor(FFIUnwrapNode.create());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                    if (truffleRLanguageContextReference__1 == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = receiver_.upCallsImpl.createHandleUpCallExceptionNode();
                    // The handler from UpCallsRFFI is adopted only when it is a Node. It is kept
                    // in the cache whether or not it is.
                    if (handleExceptionNode__ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode__);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode__;
                    // The cache is published before the state bit, so that a reader seeing the bit
                    // also finds the cache.
                    this.execute_cache = s1_;
                    state = state | 0b1 /* add-active execute(Object, Object[]) */;
                    state_ = state;
                    // The upcall is made after the lock is released. Clearing hasLock prevents a
                    // double unlock in finally.
                    lock.unlock();
                    hasLock = false;
                    return receiver_.execute(argsValues, s1_.classDescriptorUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // Releases the lock when building the cache throws before the explicit unlock
                    // is reached.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * UNINITIALIZED before the first execute and MONOMORPHIC once the single case is
             * cached.
             */
            public NodeCost getCost() {
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(R_set_altreal_Elt_methodCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child FFIUnwrapNode classDescriptorUnwrap_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                public NodeCost getCost() {
                    // NONE, because the holder only groups child nodes and profiles.
                    return NodeCost.NONE;
                }

                /**
                 * A typed wrapper around the protected Node.insert, used from the enclosing
                 * library to adopt nodes here.
                 */
                @SuppressWarnings("unchecked")
                <T extends Node> T insertAccessor(T node) {
                    return (T) super.insert(node);
                }
            }

        }

        @GeneratedBy(R_set_altreal_Elt_methodCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * It is resolved once at construction and passed on each uncached execute.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached() {
                this.truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof R_set_altreal_Elt_methodCall) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof R_set_altreal_Elt_methodCall;
            }

            @Override
            public boolean isAdoptable() {
                // Uncached libraries are never adopted into a tree, so their methods skip
                // assertAdopted.
                return false;
            }

            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                R_set_altreal_Elt_methodCall receiver_ = (R_set_altreal_Elt_methodCall) receiverValue;
                return receiver_.isExecutable();
            }

            /**
             * The boundary stops the compiler from inlining this generic, slow path.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object receiverValue, Object... argsValues) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                R_set_altreal_Elt_methodCall receiver_ = (R_set_altreal_Elt_methodCall) receiverValue;
                // Each call passes uncached profiles and FFIUnwrapNodeGen.getUncached(). The
                // handler comes from getUncachedHandleUpCallExceptionNode, matching the uncached
                // expression on the receiver's parameter.
                return receiver_.execute(argsValues, FFIUnwrapNodeGen.getUncached(), this.truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiver_.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

        }
    }
}
