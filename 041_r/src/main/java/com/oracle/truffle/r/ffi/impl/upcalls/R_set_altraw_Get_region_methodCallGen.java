/*
 * Registers, when the class is initialized, an InteropLibrary export for
 * R_set_altraw_Get_region_methodCall, so that isExecutable and execute messages sent to such an
 * object reach the object's own methods. Two library variants do the forwarding. Cached builds one
 * ExecuteData node on its first execute, under the library lock, and reuses it on later calls.
 * That node holds an unwrap node, two class profiles, two branch profiles and an exception handler
 * node. Uncached passes shared uncached instances on every call. Both variants cast the receiver
 * and call receiver.execute with the same eight arguments in the same order.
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

@GeneratedBy(R_set_altraw_Get_region_methodCall.class)
@SuppressWarnings({"javadoc", "unused"})
final class R_set_altraw_Get_region_methodCallGen {

    static {
        // Registration runs in the static initializer, so the export can be found once this class
        // has been initialized.
        LibraryExport.register(R_set_altraw_Get_region_methodCall.class, new InteropLibraryExports());
    }

    private R_set_altraw_Get_region_methodCallGen() {
    }

    // This is used only inside the accepts assertions, to check that an accepted receiver does not
    // also declare dynamic dispatch.
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    @GeneratedBy(R_set_altraw_Get_region_methodCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, R_set_altraw_Get_region_methodCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            // The factory is asked only for receivers of the exported class, and the assertion
            // enforces that when assertions are enabled.
            assert receiverValue instanceof R_set_altraw_Get_region_methodCall;
            InteropLibrary reference = new Uncached();
            return reference;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof R_set_altraw_Get_region_methodCall;
            return new Cached();
        }

        @GeneratedBy(R_set_altraw_Get_region_methodCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0b1 is set once execute_cache has been filled. It is volatile so that other
             * threads see the write. It is compilation-final, so compiled code treats it as a
             * constant, which is why execute invalidates before changing it.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * The context reference is looked up lazily on the first specialization and kept for
             * all later fast-path calls.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * The child node that bundles every cached argument for receiver.execute. Because it
             * is a child, its nodes are adopted into this library's tree.
             */
            @Node.Child private ExecuteData execute_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof R_set_altraw_Get_region_methodCall) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Acceptance is a plain type test, so null and objects of other classes are
                // rejected.
                return receiverValue instanceof R_set_altraw_Get_region_methodCall;
            }

            @Override
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library must be part of a node tree before use. The uncached variant
                // skips this check because it is never adopted.
                assert assertAdopted();
                R_set_altraw_Get_region_methodCall receiver_ = (R_set_altraw_Get_region_methodCall) receiverValue;
                return receiver_.isExecutable();
            }

            @Override
            public Object execute(Object receiverValue, Object... argsValues) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_set_altraw_Get_region_methodCall receiver_ = (R_set_altraw_Get_region_methodCall) receiverValue;
                int state = state_;
                // Fast path: the state bit is set and the cache is present. The null check also
                // covers a caller that reads state_ before the cache is visible.
                if (state != 0 /* is-active execute(Object, Object[]) */) {
                    ExecuteData s1_ = execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return receiver_.execute(argsValues, s1_.classDescriptorUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                    }
                }
                // The specialization below writes compilation-final fields, so any compiled code
                // that assumed the old values is discarded first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiverValue, argsValues);
            }

            private Object executeAndSpecialize(Object receiverValue, Object[] argsValues) {
                // The lock is held while the cache is built and published. Unlocking is tracked by
                // hasLock so that it happens exactly once.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    R_set_altraw_Get_region_methodCall receiver_ = (R_set_altraw_Get_region_methodCall) receiverValue;
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // insert makes ExecuteData a child of this library, so the nodes later placed
                    // inside it get a proper parent.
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
                    // The handler is created by the receiver's UpCallsRFFI. It is adopted only
                    // when it really is a Node, but it is stored either way.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode__ = receiver_.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode__ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode__);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode__;
                    // The cache is stored before the state bit is set, so a reader that sees the
                    // bit finds a filled cache.
                    this.execute_cache = s1_;
                    state = state | 0b1 /* add-active execute(Object, Object[]) */;
                    state_ = state;
                    // The lock is released before the upcall runs, so the upcall does not run
                    // while the lock is held. Clearing hasLock stops the finally block from
                    // unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return receiver_.execute(argsValues, s1_.classDescriptorUnwrap_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_, s1_.handleExceptionNode_);
                } finally {
                    // This covers an exception thrown while the cache is being built, before the
                    // explicit unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Reports UNINITIALIZED until the first execute sets the state bit, and MONOMORPHIC
             * afterwards, since there is a single cached case.
             */
            public NodeCost getCost() {
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(R_set_altraw_Get_region_methodCall.class)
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
                    // NONE keeps this holder from counting as a node of its own in cost reports.
                    return NodeCost.NONE;
                }

                /**
                 * Exposes Node.insert, which is protected, so that the enclosing library can adopt
                 * nodes under this holder.
                 */
                @SuppressWarnings("unchecked")
                <T extends Node> T insertAccessor(T node) {
                    return (T) super.insert(node);
                }
            }

        }

        @GeneratedBy(R_set_altraw_Get_region_methodCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * It is resolved once in the constructor and passed unchanged on every uncached
             * execute.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached() {
                this.truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof R_set_altraw_Get_region_methodCall) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof R_set_altraw_Get_region_methodCall;
            }

            @Override
            public boolean isAdoptable() {
                // Uncached libraries are shared and are not placed in a node tree, so the adoption
                // assertion is omitted from their methods.
                return false;
            }

            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                R_set_altraw_Get_region_methodCall receiver_ = (R_set_altraw_Get_region_methodCall) receiverValue;
                return receiver_.isExecutable();
            }

            /**
             * The boundary keeps this slow, uncached path out of compiled code.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object receiverValue, Object... argsValues) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                R_set_altraw_Get_region_methodCall receiver_ = (R_set_altraw_Get_region_methodCall) receiverValue;
                // The handler comes from getUncachedHandleUpCallExceptionNode instead of
                // createHandleUpCallExceptionNode. This matches the uncached expression declared
                // on the receiver's execute parameter.
                return receiver_.execute(argsValues, FFIUnwrapNodeGen.getUncached(), this.truffleRLanguageContextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiver_.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }

        }
    }
}
