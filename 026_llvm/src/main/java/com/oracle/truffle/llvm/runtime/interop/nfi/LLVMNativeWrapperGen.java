/*
 * Exposes LLVMNativeWrapper objects through InteropLibrary, so interop callers can ask whether a
 * wrapper is executable and can execute it. The class's static block registers one export, which
 * hands out a specializing Cached instance per call site and an Uncached instance for slow-path
 * callers. Cached.execute keeps two bit sets: state_ marks the active paths (doExecute with a
 * CallbackHelperNode, or doError), and exclude_ marks doExecute as given up. A miss on the fast
 * path drops to executeAndSpecialize, which updates the bits under the node lock. Uncached.execute
 * always takes doError.
 */
package com.oracle.truffle.llvm.runtime.interop.nfi;

import com.oracle.truffle.api.CompilerDirectives;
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

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMNativeWrapper.class)
final class LLVMNativeWrapperGen {

    /**
     * Resolved once and used only by the accepts assertions, which check that a wrapper receiver
     * does not also supply dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when this class is initialized, so the export can be found for LLVMNativeWrapper
        // receivers.
        LibraryExport.register(LLVMNativeWrapper.class, new LLVMNativeWrapperGen.InteropLibraryExports());
    }

    private LLVMNativeWrapperGen() {
    }

    @GeneratedBy(LLVMNativeWrapper.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, LLVMNativeWrapper.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMNativeWrapper;
            // A new Uncached object is built on each call, though it holds no fields.
            InteropLibrary uncached = new LLVMNativeWrapperGen.InteropLibraryExports.Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMNativeWrapper;
            // Each cached call site gets its own Cached object, so state_ and callbackHelper_
            // belong to that one site.
            return new LLVMNativeWrapperGen.InteropLibraryExports.Cached();
        }

        @GeneratedBy(LLVMNativeWrapper.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bound to a single wrapper, and the doExecute path runs only while the receiver is
             * that same wrapper object, compared by identity.
             */
            @Node.Child private LLVMNativeWrapper.CallbackHelperNode callbackHelper_;
            /**
             * Bit 0 means doExecute is active and bit 1 means doError is active. The field is
             * volatile because of the lock-guarded writes, and compilation-final so that compiled
             * code treats it as a constant.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Bit 0 is set once doExecute is abandoned; after that, executeAndSpecialize never
             * reinstalls it.
             */
            @CompilerDirectives.CompilationFinal private volatile int exclude_;

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMNativeWrapper) || LLVMNativeWrapperGen.DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Any wrapper is accepted here; binding to one particular wrapper is checked in
                // execute instead.
                return receiver instanceof LLVMNativeWrapper;
            }

            @Override
            public Object execute(Object receiverObj_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverObj_) : "Invalid library usage. Library does not accept given receiver.";

                assert assertAdopted();
                LLVMNativeWrapper receiver_ = (LLVMNativeWrapper) receiverObj_;
                // Read once so that both checks below test the same value.
                int state = state_;
                if (state != 0) {
                    // For example, with state 0b01 and the same wrapper object as the helper's,
                    // the call stays on this path. A different wrapper falls through to
                    // specialization.
                    if ((state & 0b1) != 0 /* is-state_0 doExecute(LLVMNativeWrapper, Object[], CallbackHelperNode) */ && receiver_ == callbackHelper_.wrapper) {
                        return LLVMNativeWrapper.Execute.doExecute(receiver_, arguments, callbackHelper_);
                    } else if ((state & 0b10) != 0 /* is-state_0 doError(LLVMNativeWrapper, Object[]) */) {
                        return LLVMNativeWrapper.Execute.doError(receiver_, arguments);
                    }
                }
                // The specialization set is about to change, so compiled code that relied on the
                // old state is invalidated first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver_, arguments);
            }

            private Object executeAndSpecialize(LLVMNativeWrapper receiver_, Object[] arguments) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    // Re-read under the lock, because another thread may have specialized since
                    // the unlocked read in execute.
                    int state = state_;
                    int exclude = exclude_;
                    if (exclude == 0) {
                        boolean guard = false;
                        // The fast-path test is repeated under the lock for the same reason.
                        if ((state & 0b1) != 0 && receiver_ == callbackHelper_.wrapper) {
                            guard = true;
                        }
                        if (!guard) {
                            LLVMNativeWrapper.CallbackHelperNode newCallbackHelper = super.insert(LLVMNativeWrapperFactory.CallbackHelperNodeGen.create(receiver_));
                            // The new helper is installed only if no helper is active yet.
                            // Example: first call with wrapper A sets state 0b01 with helper(A). A
                            // later call with B builds helper(B) but cannot install it, so the
                            // site falls through to doError below.
                            if (receiver_ == newCallbackHelper.wrapper && (state & 0b1) == 0) {
                                this.callbackHelper_ = super.insert(newCallbackHelper);
                                this.state_ = state = state | 0b1;
                                guard = true;
                            }
                        }
                        if (guard) {
                            // The lock is released before doExecute runs, so the call into the
                            // wrapper does not hold it; hasLock stops the finally block from
                            // unlocking twice.
                            lock.unlock();
                            hasLock = false;
                            return LLVMNativeWrapper.Execute.doExecute(receiver_, arguments, callbackHelper_);
                        }
                    }
                    // doExecute is excluded and its state bit cleared, then doError is set. From
                    // here on, every call at this site goes to doError.
                    exclude_ = exclude = exclude | 0b1 /* add-exclude doExecute(LLVMNativeWrapper, Object[], CallbackHelperNode) */;
                    state = state & ~(0b1) /* remove-state_0 doExecute(LLVMNativeWrapper, Object[], CallbackHelperNode) */;
                    this.state_ = state = state | 0b10 /* set-state_0 doError(LLVMNativeWrapper, Object[]) */;
                    lock.unlock();
                    hasLock = false;
                    return LLVMNativeWrapper.Execute.doError(receiver_, arguments);
                } finally {
                    // Unlocks only if an earlier branch has not already done so, for example when
                    // insert throws.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // The answer depends only on the receiver, not on this site's state.
                return ((LLVMNativeWrapper) receiver).isExecutable();
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // Clearing the lowest set bit leaves zero only when exactly one bit is set. So
                    // 0b01 and 0b10 both report MONOMORPHIC.
                    if ((state & (state - 1)) == 0 /* is-single-state */) {
                        return NodeCost.MONOMORPHIC;
                    } else {
                        return NodeCost.POLYMORPHIC;
                    }
                }
            }
        }

        @GeneratedBy(LLVMNativeWrapper.class)
        private static final class Uncached extends InteropLibrary {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMNativeWrapper) || LLVMNativeWrapperGen.DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMNativeWrapper;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMNativeWrapper) receiver).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiverObj_, Object... arguments) {
                assert accepts(receiverObj_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMNativeWrapper receiver_ = (LLVMNativeWrapper) receiverObj_;
                // The uncached path never builds a callback helper; every call goes to doError.
                return LLVMNativeWrapper.Execute.doError(receiver_, arguments);
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so this instance is never inserted into a node tree.
                return false;
            }
        }
    }
}
