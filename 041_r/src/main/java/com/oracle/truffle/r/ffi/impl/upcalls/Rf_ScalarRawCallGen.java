/*
 * Makes Rf_ScalarRawCall objects executable through InteropLibrary, offering a cached and an
 * uncached implementation that both forward isExecutable and execute to the receiver's own
 * methods. The receiver's execute expects a set of helpers: materialize and native-mirror nodes,
 * the R context reference, class and branch profiles, and an up-call exception handler. The cached
 * variant builds these helpers once, under the library lock, on the first execute call. It keeps
 * them in a child ExecuteData node and marks them active by setting bit 0 of stateBits, so later
 * calls read that cache directly. The uncached variant passes each helper's uncached instance on
 * every call.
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

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_ScalarRawCall.class)
final class Rf_ScalarRawCallGen {

    private Rf_ScalarRawCallGen() {
    }

    /**
     * Used only inside assertions, to check that an accepted receiver does not also declare
     * dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs once when the class is loaded, so that InteropLibrary lookups on an
        // Rf_ScalarRawCall receiver find the two implementations below.
        LibraryExport.register(Rf_ScalarRawCall.class, new LibraryExport[]{
            new InteropLibraryExports(),
        });
    }

    @GeneratedBy(Rf_ScalarRawCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, Rf_ScalarRawCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof Rf_ScalarRawCall;
            // A new Uncached is built on each request; its context reference is resolved when it
            // is constructed.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Rf_ScalarRawCall;
            // A fresh Cached starts with stateBits 0 and no cache, so its first execute call goes
            // through executeAndSpecialize.
            return new Cached();
        }

        @GeneratedBy(Rf_ScalarRawCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Stays null until executeAndSpecialize installs it; the fast path in execute checks
             * for null as well as checking stateBits.
             */
            @Node.Child private ExecuteData executeCache;

            /**
             * 0 means not yet specialized and bit 0 means executeCache is active; compiled code
             * treats the value as a constant, so any change must first invalidate that code.
             */
            @CompilerDirectives.CompilationFinal private volatile int stateBits;
            /**
             * Resolved lazily on the first specialization and reused afterwards.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> contextReference;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_ScalarRawCall) || ((DynamicDispatchLibrary) Rf_ScalarRawCallGen.DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // The assertion additionally requires that DynamicDispatchLibrary reports no
                // dispatch target for such a receiver.
                return receiver instanceof Rf_ScalarRawCall;
            }

            @Override
            public boolean isExecutable(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library must be adopted into a node tree before use, because its
                // helpers are child nodes.
                assert assertAdopted();
                return ((Rf_ScalarRawCall) arg0).isExecutable();
            }

            @Override
            public Object execute(Object arg0, Object... arg1) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Rf_ScalarRawCall receiver = (Rf_ScalarRawCall) arg0;
                int s0_ = stateBits;
                // The fast path is taken only when the execute bit is set and the cache is
                // present; otherwise control falls through to specialization.
                if (s0_ != 0 /* is-active execute(Object[],FFIMaterializeNode,FFIToNativeMirrorNode,ContextReference<RContext>,ValueProfile,ValueProfile,BranchProfile,BranchProfile,HandleUpCallExceptionNode) */) {
                    ExecuteData s0_cache_ = executeCache;
                    if (s0_cache_ != null) {
                        TruffleLanguage.ContextReference<RContext> s2_ = contextReference;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = (s2_);
                        return receiver.execute(arg1, s0_cache_.materializeNode_, s0_cache_.toNativeWrapperNode_, ctxRef__, s0_cache_.upCallProfile_, s0_cache_.ctxProfile_, s0_cache_.controlFlowExBranch_, s0_cache_.errorExBranch_, s0_cache_.handleExceptionNode_);
                    }
                }
                // Compiled code assumed the uninitialized state, so it is discarded before that
                // state is changed.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver, arg1);
            }

            /**
             * Builds the full set of helpers for the single specialization while holding the
             * library lock, installs them, and then performs the first call with them.
             */
            private Object executeAndSpecialize(Rf_ScalarRawCall receiver, Object[] arg1) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int s0_ = stateBits;
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // Inserting ExecuteData as a child adopts it into this library's tree, so that
                    // the nodes it inserts next are adopted too.
                    ExecuteData s0_cache__ = super.insert(new ExecuteData());
                    s0_cache__.materializeNode_ = s0_cache__.insertAccessor((FFIMaterializeNode.create()));
                    s0_cache__.toNativeWrapperNode_ = s0_cache__.insertAccessor((FFIToNativeMirrorNode.create()));
                    ctxRef__ = (contextReference);
                    // The context reference is looked up only when no earlier specialization has
                    // stored one.
                    if ((contextReference) == null) {
                        contextReference = super.lookupContextReference(TruffleRLanguage.class);
                        ctxRef__ = (contextReference);
                    }
                    s0_cache__.upCallProfile_ = (ValueProfile.createClassProfile());
                    s0_cache__.ctxProfile_ = (ValueProfile.createClassProfile());
                    s0_cache__.controlFlowExBranch_ = (BranchProfile.create());
                    s0_cache__.errorExBranch_ = (BranchProfile.create());
                    UpCallsRFFI.HandleUpCallExceptionNode newHandleExceptionNode = (receiver.upCallsImpl.createHandleUpCallExceptionNode());
                    // The handler is adopted as a child only when it is a Node; otherwise it is
                    // just stored in the field.
                    if (newHandleExceptionNode instanceof Node) {
                        s0_cache__.insertAccessor((Node) newHandleExceptionNode);
                    }
                    s0_cache__.handleExceptionNode_ = newHandleExceptionNode;
                    // The cache is published before the state bit, so a reader that sees bit 0 set
                    // also finds executeCache filled in.
                    executeCache = s0_cache__;
                    stateBits = s0_ | 0b1 /* add-active execute(Object[],FFIMaterializeNode,FFIToNativeMirrorNode,ContextReference<RContext>,ValueProfile,ValueProfile,BranchProfile,BranchProfile,HandleUpCallExceptionNode) */;
                    // The lock is released before the up-call runs, and hasLock is cleared so that
                    // the finally block does not unlock a second time.
                    lock.unlock();
                    hasLock = false;
                    return receiver.execute(arg1, s0_cache__.materializeNode_, s0_cache__.toNativeWrapperNode_, ctxRef__, s0_cache__.upCallProfile_, s0_cache__.ctxProfile_, s0_cache__.controlFlowExBranch_, s0_cache__.errorExBranch_, s0_cache__.handleExceptionNode_);
                } finally {
                    // The lock is still held here only if building the cache threw an exception.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Before the first execute the state is 0, giving UNINITIALIZED; afterwards the
                // one specialization makes it MONOMORPHIC.
                int s0_ = stateBits;
                if (s0_ == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(Rf_ScalarRawCall.class)
            private static final class ExecuteData extends Node {

                @Node.Child FFIMaterializeNode materializeNode_;
                @Node.Child FFIToNativeMirrorNode toNativeWrapperNode_;
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected insert so that the enclosing Cached class can adopt
                    // nodes under this holder.
                    return super.insert(node);
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }
            }
        }

        @GeneratedBy(Rf_ScalarRawCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Resolved once when this instance is constructed and then reused by every execute
             * call.
             */
            private final TruffleLanguage.ContextReference<RContext> contextReference = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Rf_ScalarRawCall) || ((DynamicDispatchLibrary) Rf_ScalarRawCallGen.DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Rf_ScalarRawCall;
            }

            @Override
            public boolean isAdoptable() {
                // This instance is never placed in a node tree, which is why it receives only
                // uncached helpers.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as MEGAMORPHIC because no state is specialized per receiver.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                return ((Rf_ScalarRawCall) arg0).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object arg0, Object... arg1) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                Rf_ScalarRawCall receiver = (Rf_ScalarRawCall) arg0;
                TruffleLanguage.ContextReference<RContext> ctxRef__ = (contextReference);
                // Passes uncached helpers on each call, and takes the exception handler from the
                // receiver's own up-call implementation.
                return receiver.execute(arg1, FFIMaterializeNode.getUncached(), FFIToNativeMirrorNode.getUncached(), ctxRef__, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiver.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
