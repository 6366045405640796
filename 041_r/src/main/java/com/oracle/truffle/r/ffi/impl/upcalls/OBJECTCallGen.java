/*
 * Supplies the InteropLibrary implementation for OBJECTCall receivers and registers it when the
 * class loads, so interop callers can ask whether the object is executable and execute it. The
 * Cached variant builds one ExecuteData child on its first execute. That child holds the unwrap
 * node, class and branch profiles and the exception handler node, and later calls reuse it without
 * further setup. The Uncached variant passes shared uncached nodes and profiles on every call
 * instead. Both variants end in OBJECTCall.execute with the same argument order, so that order
 * must track the parameter list of that method.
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

@GeneratedBy(OBJECTCall.class)
final class OBJECTCallGen {

    /**
     * Used only inside the accepts assertions, to check that an OBJECTCall receiver does not also
     * ask for dynamic dispatch, which this export does not expect.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registering in the static initializer makes the exports available as soon as this class
        // is loaded, before any library lookup for an OBJECTCall receiver.
        LibraryExport.register(OBJECTCall.class, new InteropLibraryExports());
    }

    private OBJECTCallGen() {
    }

    @GeneratedBy(OBJECTCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Binds these exports to InteropLibrary and the OBJECTCall receiver class; the false
            // flag marks it as a regular export rather than a default one.
            super(InteropLibrary.class, OBJECTCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof OBJECTCall;
            // The uncached library keeps no per-receiver state, so a fresh instance works for any
            // OBJECTCall.
            InteropLibrary cachedLibrary_ = new Uncached();
            return cachedLibrary_;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof OBJECTCall;
            // A new Cached instance starts with stateBits at 0 and no executeCache, so its first
            // execute goes through executeAndSpecialize.
            return new Cached();
        }

        @GeneratedBy(OBJECTCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 is set once executeCache has been filled. The field is volatile and written
             * after executeCache, so a thread that reads the bit as set also sees the stored
             * cache.
             */
            @CompilerDirectives.CompilationFinal private volatile int stateBits;

            /**
             * Stays null until the first specialization looks it up; after that it is reused for
             * every call.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference;
            @Node.Child private ExecuteData executeCache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                // Accepts exactly the objects that are instances of OBJECTCall. The assertion,
                // which only runs with assertions enabled, checks that such a receiver exports no
                // dynamic dispatch.
                assert !(receiver_ instanceof OBJECTCall) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                boolean accepts = receiver_ instanceof OBJECTCall;
                return accepts;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library has child nodes, so it must be adopted into a node tree before
                // it is used.
                assert assertAdopted();
                return ((OBJECTCall) receiver).isExecutable();
            }

            /**
             * Execute version specialized to a library instance.
             */
            @Override
            public Object execute(Object receiver_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                OBJECTCall call_ = (OBJECTCall) receiver_;
                int state = stateBits;
                // Fast path: once the state bit is set and the cache is present, the stored nodes
                // and profiles go straight to the upcall with no locking.
                if (state != 0 /* execute(Object[]) */) {
                    ExecuteData s1_ = executeCache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> ctxRef_;
                        TruffleLanguage.ContextReference<RContext> contextRef = this.truffleRLanguageContextReference;
                        ctxRef_ = contextRef;
                        return call_.execute(arguments, s1_.xUnwrap, ctxRef_, s1_.upCallProfile, s1_.ctxProfile, s1_.controlFlowExBranch, s1_.errorExBranch, s1_.handleExceptionNode);
                    }
                }
                // When the cache is missing, any compiled code that assumed the current state is
                // invalidated, and specialization continues in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(call_, arguments);
            }

            private Object executeAndSpecialize(OBJECTCall call, Object[] arguments) {
                // The library lock serialises specialization, so concurrent first calls do not
                // insert children into the tree at the same time.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = stateBits;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef_ = null;
                    // insert adopts the holder as a child of this library, which lets the holder
                    // adopt its own children in turn.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    s1_.xUnwrap = s1_.insertAccessor(FFIUnwrapNode.create());
                    TruffleLanguage.ContextReference<RContext> contextRef = this.truffleRLanguageContextReference;
                    if (contextRef == null) {
                        this.truffleRLanguageContextReference = contextRef = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef_ = contextRef;
                    s1_.upCallProfile = ValueProfile.createClassProfile();
                    s1_.ctxProfile = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch = BranchProfile.create();
                    s1_.errorExBranch = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode = call.upCallsImpl.createHandleUpCallExceptionNode();
                    // The handler returned by upCallsImpl is adopted only if it is a Node;
                    // otherwise it is stored without a parent.
                    if (handleExceptionNode instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode);
                    }
                    s1_.handleExceptionNode = handleExceptionNode;
                    // The cache is stored before the state bit is published, so the fast path
                    // never sees the bit without a holder.
                    executeCache = s1_;
                    state = state | 0b1 /* add execute(Object[]) */;
                    stateBits = state;
                    // The lock is released before the upcall runs, so a long or re-entrant upcall
                    // does not hold it. Clearing hasLock stops the finally block from unlocking a
                    // second time.
                    lock.unlock();
                    hasLock = false;
                    return call.execute(arguments, s1_.xUnwrap, ctxRef_, s1_.upCallProfile, s1_.ctxProfile, s1_.controlFlowExBranch, s1_.errorExBranch, s1_.handleExceptionNode);
                } finally {
                    // The finally block unlocks only if an exception was thrown before the
                    // explicit unlock above.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = stateBits;
                // Reports UNINITIALIZED until the first specialization. After that it reports
                // MONOMORPHIC, because there is a single specialization.
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            /**
             * Holds every cached value that one execute call needs, so the library has to guard a
             * single child field.
             */
            @GeneratedBy(OBJECTCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child FFIUnwrapNode xUnwrap;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // NONE keeps the holder itself out of cost reporting; the enclosing library
                    // reports the cost.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected Node.insert to the enclosing library, so the nodes it
                    // creates get this holder as their parent.
                    return super.insert(node);
                }

            }
        }

        /**
         * Shared, non-adoptable library used when no cached instance is available; every call
         * passes uncached helpers.
         */
        @GeneratedBy(OBJECTCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once, when the library is constructed, and passed to every execute.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof OBJECTCall) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                boolean accepts = receiver_ instanceof OBJECTCall;
                return accepts;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false keeps this shared instance from being inserted into any node
                // tree.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // MEGAMORPHIC because the library handles every OBJECTCall receiver without
                // specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((OBJECTCall) receiver).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver_, Object... arguments) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                OBJECTCall call_ = (OBJECTCall) receiver_;
                // Each call uses the uncached unwrap node and profiles, plus the receiver's own
                // uncached exception handler. TruffleBoundary keeps this path out of compiled
                // code.
                return call_.execute(arguments, FFIUnwrapNodeGen.getUncached(), truffleRLanguageContextReference, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), call_.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }

    }
}
