/*
 * Exposes R_set_altinteger_Min_methodCall objects to InteropLibrary callers as executable values,
 * with calls forwarded to the receiver's own execute method. Initializing the class registers the
 * export, which creates Cached or Uncached library instances on request. A Cached instance starts
 * empty. On its first execute it builds, under the node lock, an ExecuteData child holding an
 * unwrap node, profiles and an exception handler, then sets a state bit so that later calls reuse
 * those helpers directly. An Uncached instance passes shared uncached helpers on every call and
 * runs behind Truffle boundaries.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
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
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(R_set_altinteger_Min_methodCall.class)
@SuppressWarnings("unused")
final class R_set_altinteger_Min_methodCallGen {

    /**
     * No instances are created; only the static members and the nested classes are used.
     */
    private R_set_altinteger_Min_methodCallGen() {
    }

    /**
     * Resolved once for the whole class and read only inside the accepts assertions, to check that
     * a receiver has no dynamic dispatch of its own.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when this class is initialized and maps InteropLibrary messages for the receiver
        // class onto the implementations below.
        LibraryExport.register(R_set_altinteger_Min_methodCall.class, new InteropLibraryExports());
    }

    @GeneratedBy(R_set_altinteger_Min_methodCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class
                    , R_set_altinteger_Min_methodCall.class
            , false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // The assertion checks the receiver type only when assertions are enabled; a new
            // Uncached object is built on each call of this method.
            assert receiver instanceof R_set_altinteger_Min_methodCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof R_set_altinteger_Min_methodCall;
            // The returned node starts with state 0 and specializes on its first execute.
            return new Cached();
        }

        @GeneratedBy(R_set_altinteger_Min_methodCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 is set once execute_cache has been filled. Because the field is
             * compilation-final, compiled code treats it as constant, so any change must first
             * invalidate that code (see execute). It is volatile so that threads reading without
             * the lock see the write made under it.
             */
            @CompilationFinal private volatile int state_;
            /**
             * Filled lazily on the first specialization and kept for all later calls.
             */
            @CompilationFinal private ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Null until the first specialization and then replaced by a node whose children are
             * the helpers handed to the receiver's execute.
             */
            @Child private InteropLibraryExports.Cached.ExecuteData execute_cache;


            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // The assertion fails if a receiver of this class also supplies a dynamic dispatch
                // target, because this export expects none.
                assert !(receiver instanceof R_set_altinteger_Min_methodCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof R_set_altinteger_Min_methodCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // Answers by delegating to the receiver rather than returning a fixed value.
                return ((R_set_altinteger_Min_methodCall) receiver).isExecutable();
            }

            @SuppressWarnings({"unchecked", "unused"})
            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_set_altinteger_Min_methodCall arg0Value = (R_set_altinteger_Min_methodCall) arg0Value_;
                // The state is read once into a local so that the check and the cache read that
                // follows work from the same snapshot.
                int state = state_;
                if (state != 0) {
                    InteropLibraryExports.Cached.ExecuteData s1_ = execute_cache;
                    // The fast path also requires a non-null cache. Otherwise the call falls
                    // through to the slow path below.
                    if (s1_ != null) {
                        ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                        ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        // Fast path: the receiver gets the cached unwrap node, context reference,
                        // profiles and handler, with no allocation or locking.
                        return arg0Value.execute(arg1Value, s1_.classDescriptorUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // Leaves compiled code and invalidates it, because specializing writes
                // compilation-final fields that the compiled code assumed fixed.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            private Object executeAndSpecialize(R_set_altinteger_Min_methodCall arg0Value, Object[] arg1Value) {
                // Specialization holds the node lock so that two threads cannot install competing
                // caches in the same node tree.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                // The state is read again under the lock, and the new bit is OR'ed into this
                // value.
                int state = state_;
                try {
                    ContextReference<RContext> ctxRef__ = null;
                    // insert adopts ExecuteData as a child of this library node, so its own
                    // children become part of the same tree.
                    InteropLibraryExports.Cached.ExecuteData s1_ = super.insert(new InteropLibraryExports.Cached.ExecuteData());
                    s1_.classDescriptorUnwrap_ = s1_.insertAccessor((FFIUnwrapNode.create()));
                    ContextReference<RContext> truffleRLanguageContextReference__1 = truffleRLanguageContextReference_;
                    // The context reference is looked up only when no earlier specialization
                    // stored one.
                    if (truffleRLanguageContextReference__1 == null) {
                                    truffleRLanguageContextReference__1 = lookupContextReference(TruffleRLanguage.class);
                                    truffleRLanguageContextReference_ = truffleRLanguageContextReference__1;
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    // Class profiles remember the first class they see, so later profile() calls
                    // can give compiled code an exact type.
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    // The handler comes from the receiver's upCallsImpl field and is created once
                    // per specialization.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = (arg0Value.upCallsImpl.createHandleUpCallExceptionNode());
                    // The handler is adopted as a child only if it is a Node. Otherwise it is kept
                    // as a plain reference.
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode___);
                    }
                    s1_.handleExceptionNode_ = (handleExceptionNode___);
                    // The cache is written before the state bit, so a thread that sees the bit set
                    // finds the cache in place.
                    execute_cache = s1_;
                    state_ = state = state | 0b1;
                    // The lock is released before the upcall runs, so the call does not hold it.
                    // Clearing hasLock stops the finally block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(arg1Value, s1_.classDescriptorUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // Releases the lock when an exception escapes before the explicit unlock, for
                    // example while the helper nodes are being created.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Reports UNINITIALIZED until the bit is set and MONOMORPHIC afterwards, since
                // there is only one specialization.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(R_set_altinteger_Min_methodCall.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapNode classDescriptorUnwrap_;
                @CompilationFinal ValueProfile upCallProfile_;
                @CompilationFinal ValueProfile ctxProfile_;
                @CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;



                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                /**
                 * Lets the enclosing Cached class adopt nodes under this one through the protected
                 * insert method.
                 */
                private <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }

            }
        }

        @GeneratedBy(R_set_altinteger_Min_methodCall.class)
        private static final class Uncached extends InteropLibrary {

            private final ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached() {
                // The context reference is looked up once, when this object is built, and reused
                // for every execute.
                truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_set_altinteger_Min_methodCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof R_set_altinteger_Min_methodCall;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false keeps this library instance from being inserted into an AST as a
                // child node.
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((R_set_altinteger_Min_methodCall) receiver).isExecutable();
            }

            @TruffleBoundary
            @SuppressWarnings("unchecked")
            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                R_set_altinteger_Min_methodCall arg0Value = (R_set_altinteger_Min_methodCall) arg0Value_;
                // Each call uses the uncached unwrap node, uncached profiles, which record
                // nothing, and the uncached exception handler from the receiver's upCallsImpl.
                return arg0Value.execute(arg1Value, FFIUnwrapNodeGen.getUncached(), truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

        }
    }
}
