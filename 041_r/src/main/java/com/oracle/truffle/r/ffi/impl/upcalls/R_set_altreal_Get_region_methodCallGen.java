/*
 * Supplies the InteropLibrary implementation for R_set_altreal_Get_region_methodCall objects, and
 * the static block registers it so interop lookups on that class find it. The cached variant
 * belongs to one call site: on its first execute it builds the unwrap node, profiles, context
 * reference and exception handler, and later calls reuse them. The uncached variant passes shared
 * uncached instances on every call instead. Both variants check the receiver with accepts and then
 * delegate isExecutable and execute to the receiver's own methods.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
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
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(R_set_altreal_Get_region_methodCall.class)
final class R_set_altreal_Get_region_methodCallGen {
    private R_set_altreal_Get_region_methodCallGen() {
    }

    @GeneratedBy(R_set_altreal_Get_region_methodCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {
        private InteropLibraryExports() {
            super(InteropLibrary.class, R_set_altreal_Get_region_methodCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof R_set_altreal_Get_region_methodCall;
            // A new uncached library is made for each request; its only state is the context
            // reference it looks up in its constructor.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof R_set_altreal_Get_region_methodCall;
            // Each cached library starts with state_ at 0 and an empty cache, which its first
            // execute fills.
            return new Cached();
        }

        @GeneratedBy(R_set_altreal_Get_region_methodCall.class)
        private static final class Cached extends InteropLibrary {
            @Node.Child
            private ExecuteData execute_cache;
            @CompilerDirectives.CompilationFinal
            private ContextReference<RContext> truffleRLanguageContextReference_;
            @CompilerDirectives.CompilationFinal
            private volatile int state_;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_set_altreal_Get_region_methodCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // The receiver class is final, so this instanceof test accepts exactly that class.
                // The assertion also checks that such a receiver does not use dynamic dispatch.
                return receiver instanceof R_set_altreal_Get_region_methodCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((R_set_altreal_Get_region_methodCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_set_altreal_Get_region_methodCall arg0Value = (R_set_altreal_Get_region_methodCall) arg0Value_;
                int state = state_;
                // Fast path: a nonzero state and a filled cache mean every argument for the
                // receiver's execute is ready. The null check covers a cache that is not yet
                // visible.
                if (state != 0 /* is-active execute(R_set_altreal_Get_region_methodCall, Object[], FFIUnwrapNode, ContextReference<RContext>, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */) {
                    ExecuteData s1_ = execute_cache;
                    if (s1_ != null) {
                        ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                        {
                            ContextReference<RContext> ctxRef__ = (truffleRLanguageContextReference__);
                            return arg0Value.execute(arg1Value, s1_.classDescriptorUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                        }
                    }
                }
                // On the first call, or when the cache is missing, this leaves compiled code,
                // invalidates it and builds the cache.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            private Object executeAndSpecialize(R_set_altreal_Get_region_methodCall arg0Value, Object[] arg1Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                // The lock serializes cache construction among threads that share this library
                // node.
                lock.lock();
                int state = state_;
                try {
                    ContextReference<RContext> ctxRef__ = null;
                    // A fresh ExecuteData is adopted as a child, so the nodes later inserted into
                    // it belong to this library's tree.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    s1_.classDescriptorUnwrap_ = s1_.insertAccessor(FFIUnwrapNode.create());
                    ContextReference<RContext> truffleRLanguageContextReference__1 = truffleRLanguageContextReference_;
                    // The context reference is looked up only if no earlier specialization has
                    // stored one.
                    if (truffleRLanguageContextReference__1 == null) {
                        truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__1 ;
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    HandleUpCallExceptionNode handleExceptionNode___ = (arg0Value.upCallsImpl.createHandleUpCallExceptionNode());
                    // The handler is adopted as a child only when it is a Node; otherwise it is
                    // stored as it is.
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode___);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode___;
                    {
                        // The cache is stored before the state bit is set, so a reader that sees
                        // the bit also finds the cache.
                        execute_cache = s1_;
                        state_ = state = state | 0b1 /* add-active execute(R_set_altreal_Get_region_methodCall, Object[], FFIUnwrapNode, ContextReference<RContext>, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */;
                        // Unlocks before calling execute, so the upcall does not run while holding
                        // the specialization lock. Setting hasLock to false keeps the finally
                        // block from unlocking a second time.
                        lock.unlock();
                        hasLock = false;
                        return arg0Value.execute(arg1Value, s1_.classDescriptorUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                } finally {
                    // Releases the lock if building the cache threw before the explicit unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                // The state stays 0 until the first specialization; after that there is a single
                // cached case.
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(R_set_altreal_Get_region_methodCall.class)
            private static final class ExecuteData extends Node {
                @Node.Child
                FFIUnwrapNode classDescriptorUnwrap_;
                @CompilerDirectives.CompilationFinal
                ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal
                ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal
                BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal
                BranchProfile errorExBranch_;
                @Node.Child
                HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected Node.insert so the enclosing library can adopt
                    // children under this node.
                    return super.insert(node);
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }
            }
        }

        @GeneratedBy(R_set_altreal_Get_region_methodCall.class)
        private static final class Uncached extends InteropLibrary {
            /**
             * Looked up once at construction and reused for every call, whereas the cached variant
             * looks it up lazily.
             */
            private final ContextReference<RContext> truffleRLanguageContextReference_;

            @TruffleBoundary
            Uncached() {
                truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_set_altreal_Get_region_methodCall) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof R_set_altreal_Get_region_methodCall;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((R_set_altreal_Get_region_methodCall) receiver).isExecutable();
            }

            @Override
            @TruffleBoundary
            public Object execute(Object arg0Value_, Object... arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                R_set_altreal_Get_region_methodCall arg0Value = (R_set_altreal_Get_region_methodCall) arg0Value_;
                {
                    ContextReference<RContext> ctxRef__ = (truffleRLanguageContextReference_);
                    // Each cached parameter is replaced by its uncached counterpart, and the
                    // receiver's upcalls implementation supplies the exception handler again on
                    // each call.
                    return arg0Value.execute(arg1Value, FFIUnwrapNodeGen.getUncached(), ctxRef__, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
                }
            }
        }
    }
    /**
     * Used only inside the accepts assertions.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registration happens when this class is initialized, which makes these exports available
        // for the receiver class.
        LibraryExport.register(R_set_altreal_Get_region_methodCall.class, new InteropLibraryExports());
    }

}
