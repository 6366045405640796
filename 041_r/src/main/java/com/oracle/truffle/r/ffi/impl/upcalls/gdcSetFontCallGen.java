/*
 * Registers an InteropLibrary export for gdcSetFontCall and supplies the per-call state that its
 * execute needs. A Cached library, on its first execute and under its lock, creates one
 * ExecuteData holding an FFIUnwrapString node for the font family, two class profiles, two branch
 * profiles and the exception-handling node, and stores the context reference in its own field.
 * Later calls read these without locking. The Uncached library passes uncached counterparts of
 * each on every call. Both feed gdcSetFontCall.execute in the same parameter order, with the
 * unwrap node second.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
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
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapString;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapStringNodeGen;

import java.util.concurrent.locks.Lock;

// checkstyle: stop
// @formatter:off
// Checkstyle: stop
//CheckStyle: start generated

@SuppressWarnings("javadoc")
@GeneratedBy(gdcSetFontCall.class)
final class gdcSetFontCallGen {

    /**
     * Never instantiated; the class only carries the nested export and its static registration.
     */
    private gdcSetFontCallGen() {
    }

    /**
     * Used only by the accepts assertions, which check that gdcSetFontCall receivers do not
     * declare dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    @GeneratedBy(gdcSetFontCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Ties this export to InteropLibrary for gdcSetFontCall receivers; false marks it as
            // not being a default export.
            super(InteropLibrary.class, gdcSetFontCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            assert receiverValue instanceof gdcSetFontCall;
            // Uncached holds only a context reference and no per-receiver data, so the receiver is
            // used only by the assertion.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof gdcSetFontCall;
            // A fresh Cached is unspecialized; its first execute builds the unwrap node and the
            // profiles.
            return new Cached();
        }

        @GeneratedBy(gdcSetFontCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 set means executeCache and the context reference are ready. It is volatile so
             * that the unlocked fast path sees fields written under the lock.
             */
            @CompilationFinal private volatile int stateBits;
            @Child private ExecuteData executeCache;
            @CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiverValue) {
                // Assertion-only check that a gdcSetFontCall receiver has no dynamic-dispatch
                // target, which this export does not handle.
                assert !(receiverValue instanceof gdcSetFontCall) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Acceptance depends only on the receiver's class, so one Cached library serves
                // any gdcSetFontCall instance.
                return (receiverValue instanceof gdcSetFontCall);
            }

            @Override
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // The cached library owns child nodes, so it must be adopted before use.
                assert assertAdopted();
                return ((gdcSetFontCall) receiverValue).isExecutable();
            }

            @Override
            public Object execute(Object receiverValue, Object... args) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                gdcSetFontCall receiver_ = (gdcSetFontCall) receiverValue;
                int state = stateBits;
                // Fast path: after specialization, the cached unwrap node, profiles and handler
                // are passed straight to the receiver without locking.
                if (state != 0 /* is-active execute(Object, Object[]) */) {
                    ExecuteData s6_ = executeCache;
                    // If the cache is null despite the bit, control falls through to the slow
                    // path.
                    if (s6_ != null) {
                        TruffleLanguage.ContextReference<RContext> ctxRef_7 = truffleRLanguageContextReference_;
                        return receiver_.execute(args, s6_.fontfamilyUnwrap_, ctxRef_7, s6_.upCallProfile_, s6_.ctxProfile_, s6_.controlFlowExBranch_, s6_.errorExBranch_, s6_.handleExceptionNode_);
                    }
                }
                // The slow path writes @CompilationFinal fields, so any compiled code relying on
                // their old values is invalidated first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver_, args);
            }

            /**
             * Creates and publishes the only ExecuteData under the lock, then performs the call. A
             * second thread waits on the lock instead of building a competing cache.
             */
            private Object executeAndSpecialize(gdcSetFontCall receiver, Object[] args) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = stateBits;
                try {
                    {
                        TruffleLanguage.ContextReference<RContext> ctxRef_ = null;
                        {
                            ExecuteData s5_2;
                            // insert makes ExecuteData a child of this library before its own
                            // children are attached, so their parent chains reach the library.
                            s5_2 = super.insert(new ExecuteData());
                            {
                                // The string unwrap node is adopted under ExecuteData; it converts
                                // argument 5, the font family, on every call.
                                s5_2.fontfamilyUnwrap_ = s5_2.insertAccessor(FFIUnwrapStringNodeGen.create());
                                {
                                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                                    // Looked up only the first time; the stored reference is
                                    // reused by the fast path and by later specializations.
                                    if (truffleRLanguageContextReference__ == null) {
                                        truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                                    }
                                    ctxRef_ = truffleRLanguageContextReference__;
                                }
                                s5_2.upCallProfile_ = ValueProfile.createClassProfile();
                                s5_2.ctxProfile_ = ValueProfile.createClassProfile();
                                s5_2.controlFlowExBranch_ = BranchProfile.create();
                                s5_2.errorExBranch_ = BranchProfile.create();
                                {
                                    // The handler is created by the receiver's UpCallsRFFI, so its
                                    // kind depends on that implementation.
                                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = (receiver.upCallsImpl.createHandleUpCallExceptionNode());
                                    // Adopted only when the handler is itself a Node; any other
                                    // handler is just stored.
                                    if (handleExceptionNode__ instanceof Node) {
                                        s5_2.insertAccessor(((Node) handleExceptionNode__));
                                    }
                                    s5_2.handleExceptionNode_ = handleExceptionNode__;
                                }
                                // Publishing the cache before setting stateBits keeps the fast
                                // path from seeing bit 0 with a null cache.
                                executeCache = s5_2;
                                state = state | 0b1 /* add-active execute(Object, Object[]) */;
                                stateBits = state;
                            }
                            // The lock is dropped before the upcall, so gdcSetFont and the
                            // exception handling run without holding it.
                            lock.unlock();
                            hasLock = false;
                            return receiver.execute(args, s5_2.fontfamilyUnwrap_, ctxRef_, s5_2.upCallProfile_, s5_2.ctxProfile_, s5_2.controlFlowExBranch_, s5_2.errorExBranch_, s5_2.handleExceptionNode_);
                        }
                    }
                } finally {
                    // Releases the lock if building the cache threw before the explicit unlock was
                    // reached.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * One specialization gives two states: UNINITIALIZED before the first execute and
             * MONOMORPHIC after it.
             */
            @Override
            public NodeCost getCost() {
                int state = stateBits;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(gdcSetFontCall.class)
            private static final class ExecuteData extends Node {

                @Child FFIUnwrapString fontfamilyUnwrap_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;
                @CompilationFinal ValueProfile upCallProfile_;
                @CompilationFinal ValueProfile ctxProfile_;
                @CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilationFinal BranchProfile errorExBranch_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // The holder reports NONE so that cost is attributed only to the enclosing
                    // library.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Gives the enclosing library access to Node's protected insert for adopting
                    // children of this holder.
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(gdcSetFontCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Set once in the constructor and passed to every execute call.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached() {
                this.truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof gdcSetFontCall) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return (receiverValue instanceof gdcSetFontCall);
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so this library is used without a parent node and holds no child
                // nodes.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as MEGAMORPHIC because this generic path serves every receiver without
                // specialization.
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((gdcSetFontCall) receiverValue).isExecutable();
            }

            @TruffleBoundary
            @Override
            public Object execute(Object receiverValue, Object... args) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                gdcSetFontCall receiverValue_ = (gdcSetFontCall) receiverValue;
                return receiverValue_.execute(args, FFIUnwrapStringNodeGen.getUncached(), truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiverValue_.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }

    }

    static {
        // Runs when this class is initialized, making the export visible to InteropLibrary for
        // gdcSetFontCall receivers.
        LibraryExport.register(gdcSetFontCall.class, new InteropLibraryExports());
    }

}
