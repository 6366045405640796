/*
 * Implements the interop "executable" export for R_make_altinteger_classCall objects, so that
 * native code calling through InteropLibrary reaches R_make_altinteger_classCall.execute. The
 * static initializer registers the exports, and the library then hands out either a Cached or an
 * Uncached instance. Cached starts with no nodes. Its first execute moves to the interpreter and
 * calls executeAndSpecialize, which builds one ExecuteData holding all child nodes and profiles,
 * stores it in execute_cache and sets state_. Later calls take the fast path straight to the
 * receiver. Uncached passes each node's uncached variant in the same argument order.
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
import com.oracle.truffle.r.ffi.impl.nodes.MakeAltIntegerClassNode;
import com.oracle.truffle.r.ffi.impl.nodes.MakeAltIntegerClassNodeGen;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIMaterializeNode;
import com.oracle.truffle.r.runtime.ffi.FFIToNativeMirrorNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapString;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapStringNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(R_make_altinteger_classCall.class)
final class R_make_altinteger_classCallGen {

    /**
     * Used only inside the accepts assertions, to check that an accepted receiver does not also
     * declare dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registration runs when this class is loaded, so InteropLibrary lookups for
        // R_make_altinteger_classCall receivers can find these exports.
        LibraryExport.register(R_make_altinteger_classCall.class, new InteropLibraryExports());
    }

    /**
     * Holder class only; the private constructor prevents instances.
     */
    private R_make_altinteger_classCallGen() {
    }

    @GeneratedBy(R_make_altinteger_classCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // The false argument marks this as an explicit export rather than a default export of
            // InteropLibrary for this receiver class.
            super(InteropLibrary.class, R_make_altinteger_classCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // The receiver is only type-checked here; every call returns a fresh Uncached that
            // does not depend on the receiver.
            assert receiver instanceof R_make_altinteger_classCall;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof R_make_altinteger_classCall;
            return new Cached();
        }

        @GeneratedBy(R_make_altinteger_classCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Zero means not yet specialized; bit value 1 is set once execute_cache is filled. It
             * is volatile because execute reads it without taking the lock.
             */
            @CompilationFinal private volatile int state_;
            /**
             * Looked up lazily on the first specialization and reused afterwards.
             */
            @CompilationFinal private ContextReference<RContext> truffleRLanguageContextReference_;

            /**
             * Holds every cached node and profile for execute; it stays null until
             * executeAndSpecialize runs.
             */
            @Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_make_altinteger_classCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(
                                receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof R_make_altinteger_classCall;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library must be adopted into a node tree before use, because its child
                // nodes need a parent.
                assert assertAdopted();
                return ((R_make_altinteger_classCall) receiver).isExecutable();
            }

            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_make_altinteger_classCall arg0Value = (R_make_altinteger_classCall) arg0Value_;
                // The fast path needs both a nonzero state and a non-null cache; otherwise control
                // goes to specialization.
                int state = state_;
                ExecuteData s1_;
                if (state != 0 /* is-active execute(R_make_altinteger_classCall, Object) */ &&
                                (s1_ = this.execute_cache) != null) {
                    ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    ContextReference<RContext> ctxRef__ = (ContextReference<RContext>) truffleRLanguageContextReference__;
                    return arg0Value.execute(arg1Value, s1_.classNameUnwrap_, s1_.packageNameUnwrap_, s1_.materializeNode_, s1_.toNativeWrapperNode_, ctxRef__, s1_.node_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } else {
                    // Compiled code that assumed the uninitialized state is invalidated, because
                    // new child nodes are about to be inserted.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(arg0Value, arg1Value);
                }
            }

            @SuppressWarnings("unused")
            private Object executeAndSpecialize(R_make_altinteger_classCall arg0Value, Object[] arg1Value) {
                // Holding the node lock serializes insertion of ExecuteData and its children into
                // the tree.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    ContextReference<RContext> ctxRef__ = null;
                    // insert adopts ExecuteData as a child of this library, so the nodes added
                    // into it get a proper parent chain.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    // Two separate unwrap nodes are used, one for the class name and one for the
                    // package name, matching the order of execute's parameters.
                    s1_.classNameUnwrap_ = s1_.insertAccessor((FFIUnwrapStringNodeGen.create()));
                    s1_.packageNameUnwrap_ = s1_.insertAccessor((FFIUnwrapStringNodeGen.create()));
                    s1_.materializeNode_ = s1_.insertAccessor((FFIMaterializeNode.create()));
                    s1_.toNativeWrapperNode_ = s1_.insertAccessor((FFIToNativeMirrorNode.create()));
                    ContextReference<RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                    // The context reference is looked up only once; later specializations reuse
                    // the stored reference.
                    if (truffleRLanguageContextReference__1 == null) {
                        this.truffleRLanguageContextReference_ = super.lookupContextReference(TruffleRLanguage.class);
                        truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                    }
                    ctxRef__ = (ContextReference<RContext>) truffleRLanguageContextReference__1;
                    s1_.node_ = s1_.insertAccessor((MakeAltIntegerClassNode.create()));
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    // The exception handler comes from the receiver's upCallsImpl and is adopted
                    // only if it is actually a Node.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = arg0Value.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor(((Node) handleExceptionNode___));
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode___;
                    this.execute_cache = (s1_);
                    // state_ is written after execute_cache, so a fast-path reader that sees the
                    // bit also finds a complete cache.
                    state_ = state = state | 1 /* add-active execute(R_make_altinteger_classCall, Object) */;
                    // The lock is released before the upcall runs, so the R-level work does not
                    // hold it; clearing hasLock stops the finally block from unlocking a second
                    // time.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(arg1Value, s1_.classNameUnwrap_, s1_.packageNameUnwrap_, s1_.materializeNode_, s1_.toNativeWrapperNode_, (ctxRef__), s1_.node_, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // This only runs if setup threw before the explicit unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                // There is a single specialization, so the cost is UNINITIALIZED before the first
                // execute and MONOMORPHIC after it.
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(R_make_altinteger_classCall.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapString classNameUnwrap_;
                @Child FFIUnwrapString packageNameUnwrap_;
                @Child FFIMaterializeNode materializeNode_;
                @Child FFIToNativeMirrorNode toNativeWrapperNode_;
                @Child MakeAltIntegerClassNode node_;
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

                <T extends Node> T insertAccessor(T node) {
                    // Exposes Node.insert to the enclosing library, so each child is adopted under
                    // this ExecuteData.
                    return (T) super.insert(node);
                }

            }
        }

        @GeneratedBy(R_make_altinteger_classCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Resolved once when the Uncached instance is constructed and passed to every execute.
             */
            private final ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_make_altinteger_classCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(
                                receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof R_make_altinteger_classCall;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, because it keeps no child nodes and can be used outside a node
                // tree.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as megamorphic because it handles any accepted receiver without
                // specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((R_make_altinteger_classCall) receiver).isExecutable();
            }

            @Override
            @TruffleBoundary
            public Object execute(Object arg0Value_, Object... arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                R_make_altinteger_classCall arg0Value = (R_make_altinteger_classCall) arg0Value_;
                // Every node and profile is the shared uncached variant; the receiver's
                // upCallsImpl supplies the uncached exception handler, in the same positions the
                // cached path uses.
                return arg0Value.execute(arg1Value, FFIUnwrapStringNodeGen.getUncached(), FFIUnwrapStringNodeGen.getUncached(), FFIMaterializeNode.getUncached(), FFIToNativeMirrorNode.getUncached(),
                                truffleRLanguageContextReference_, MakeAltIntegerClassNodeGen.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(),
                                BranchProfile.getUncached(), arg0Value.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
