/*
 * Makes gdcSetFillCall callable through Truffle interop by registering an InteropLibrary export
 * for that class when this class is initialized. The export hands out one of two libraries. Cached
 * is a node that fills one ExecuteData on its first execute, holding the profiles, the context
 * reference and the exception-handling node, and reuses it afterwards. Uncached has no cache and
 * passes uncached profiles and the uncached exception handler on every call. Both end in
 * gdcSetFillCall.execute with the same argument order, so that order must stay in step with its
 * parameter list.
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

import java.util.concurrent.locks.Lock;

// checkstyle: stop
// @formatter:off
// Checkstyle: stop
//CheckStyle: start generated

@SuppressWarnings("javadoc")
@GeneratedBy(gdcSetFillCall.class)
final class gdcSetFillCallGen {

    /**
     * Never instantiated; the class only carries the nested export and the static block that
     * registers it.
     */
    private gdcSetFillCallGen() {
    }

    /**
     * Resolved once per class and read only inside the accepts assertions, to check that a
     * gdcSetFillCall receiver does not also declare dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    @GeneratedBy(gdcSetFillCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Binds this export to InteropLibrary for receivers of the gdcSetFillCall class; false
            // registers it as an ordinary export rather than a default one.
            super(InteropLibrary.class, gdcSetFillCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            assert receiverValue instanceof gdcSetFillCall;
            // Uncached keeps no per-receiver data, so the receiver is used only by the assertion
            // and a new instance is returned on each request.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof gdcSetFillCall;
            // A new Cached starts with stateBits 0 and executeCache null, and so reports
            // UNINITIALIZED until its first execute fills the cache.
            return new Cached();
        }

        @GeneratedBy(gdcSetFillCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Only bit 0 is used, and it means executeCache and the context reference have been
             * set. It is volatile so that a thread seeing the bit also sees the fields written
             * before it.
             */
            @CompilationFinal private volatile int stateBits;
            @Child private ExecuteData executeCache;
            @CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiverValue) {
                // Fires only when assertions are on, for a gdcSetFillCall receiver whose dynamic
                // dispatch returns a non-null class, which this export does not support.
                assert !(receiverValue instanceof gdcSetFillCall) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // The test is on the runtime class alone, so every gdcSetFillCall instance is
                // accepted by any Cached library.
                return (receiverValue instanceof gdcSetFillCall);
            }

            @Override
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // Cached libraries hold child nodes and a context reference, so they must be
                // adopted into a node tree before they are used.
                assert assertAdopted();
                return ((gdcSetFillCall) receiverValue).isExecutable();
            }

            @Override
            public Object execute(Object receiverValue, Object... args) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                gdcSetFillCall receiver_ = (gdcSetFillCall) receiverValue;
                int state = stateBits;
                // This is the fast path. Once bit 0 is set, the stored profiles and handler are
                // reused without taking the lock.
                if (state != 0 /* is-active execute(Object, Object[]) */) {
                    ExecuteData s4_ = executeCache;
                    // A null cache falls through to the slow path instead of throwing.
                    if (s4_ != null) {
                        TruffleLanguage.ContextReference<RContext> ctxRef_1 = truffleRLanguageContextReference_;
                        return receiver_.execute(args, ctxRef_1, s4_.upCallProfile_, s4_.ctxProfile_, s4_.controlFlowExBranch_, s4_.errorExBranch_, s4_.handleExceptionNode_);
                    }
                }
                // Specializing writes @CompilationFinal fields that compiled code treats as
                // constants. Compiled code is therefore left and invalidated before they change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver_, args);
            }

            /**
             * Builds the single ExecuteData under the library's lock, publishes it and then
             * performs the call. Because the lock guards the build, two threads specializing at
             * once cannot publish half-filled profiles.
             */
            private Object executeAndSpecialize(gdcSetFillCall receiver, Object[] args) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = stateBits;
                try {
                    {
                        TruffleLanguage.ContextReference<RContext> ctxRef_ = null;
                        {
                            ExecuteData s1_2;
                            // insert adopts the new ExecuteData as a child of this library, so its
                            // own child nodes get a parent chain.
                            s1_2 = super.insert(new ExecuteData());
                            {
                                TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                                // The context reference is looked up once and kept in a
                                // @CompilationFinal field. Later calls, including the fast path,
                                // read the stored reference.
                                if (truffleRLanguageContextReference__ == null) {
                                    truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                                }
                                ctxRef_ = truffleRLanguageContextReference__;
                            }
                            s1_2.upCallProfile_ = ValueProfile.createClassProfile();
                            s1_2.ctxProfile_ = ValueProfile.createClassProfile();
                            s1_2.controlFlowExBranch_ = BranchProfile.create();
                            s1_2.errorExBranch_ = BranchProfile.create();
                            {
                                // The exception handler comes from the receiver's UpCallsRFFI
                                // instance, so each call site gets its own handler node.
                                UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = (receiver.upCallsImpl.createHandleUpCallExceptionNode());
                                // Adopted only if the returned handler is a Node; otherwise it is
                                // simply stored.
                                if (handleExceptionNode__ instanceof Node) {
                                    s1_2.insertAccessor((Node) handleExceptionNode__);
                                }
                                s1_2.handleExceptionNode_ = handleExceptionNode__;
                            }
                            // The cache is assigned before stateBits is written, so a fast-path
                            // reader that sees bit 0 never finds executeCache unset.
                            executeCache = s1_2;
                            state = state | 0b1 /* add-active execute(Object, Object[]) */;
                            stateBits = state;
                        }
                        // The lock is released before the upcall, so it is held only while the
                        // cache is built and not for the duration of gdcSetFillCall.execute.
                        lock.unlock();
                        hasLock = false;
                        return receiver.execute(args, ctxRef_, s1_2.upCallProfile_, s1_2.ctxProfile_, s1_2.controlFlowExBranch_, s1_2.errorExBranch_, s1_2.handleExceptionNode_);
                    }
                } finally {
                    // Covers an exception thrown while building the cache. In that case the lock
                    // is still held and must be released here.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * With one specialization, the cost is either UNINITIALIZED while stateBits is 0 or
             * MONOMORPHIC after the first execute.
             */
            @Override
            public NodeCost getCost() {
                int state = stateBits;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @GeneratedBy(gdcSetFillCall.class)
            private static final class ExecuteData extends Node {

                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;
                @CompilationFinal ValueProfile upCallProfile_;
                @CompilationFinal ValueProfile ctxProfile_;
                @CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilationFinal BranchProfile errorExBranch_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    // NONE keeps this holder out of cost accounting; the enclosing library reports
                    // the cost.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes Node's protected insert so that the outer library can adopt the
                    // exception node under this holder.
                    return super.insert(node);
                }
            }
        }

        @GeneratedBy(gdcSetFillCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Fixed at construction, so every call through this library uses the same context
             * reference.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached() {
                this.truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof gdcSetFillCall) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return (receiverValue instanceof gdcSetFillCall);
            }

            @Override
            public boolean isAdoptable() {
                // Uncached libraries are never inserted into a node tree, which is why they carry
                // no child nodes or mutable state.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // MEGAMORPHIC marks this as the generic path, used for any receiver without
                // per-site specialization.
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((gdcSetFillCall) receiverValue).isExecutable();
            }

            @TruffleBoundary
            @Override
            public Object execute(Object receiverValue, Object... args) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                gdcSetFillCall receiverValue_ = (gdcSetFillCall) receiverValue;
                // Uses the same argument order as the cached path, with uncached profiles and the
                // uncached handler in place of per-site state.
                return receiverValue_.execute(args, truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiverValue_.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }

    }

    static {
        // Runs on class initialization, after which InteropLibrary can find the export for
        // gdcSetFillCall receivers.
        LibraryExport.register(gdcSetFillCall.class, new InteropLibraryExports());
    }

}
