/*
 * Default LLVMNativeLibrary export for any Object receiver. It answers isPointer, asPointer and
 * toNativePointer by passing the receiver's InteropLibrary to the DefaultLibrary specializations.
 * The branch taken depends on InteropLibrary.isPointer, or on InteropLibrary.isNull for
 * toNativePointer. The export is registered in a static initializer. Cached holds an
 * InteropLibrary and a DynamicDispatchLibrary for its receiver and records each branch taken as a
 * bit in state_, specializing under the node lock on the first call that needs a new branch.
 * Uncached looks up the uncached InteropLibrary on every call.
 */
package com.oracle.truffle.llvm.runtime.library;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMNativeLibraryDefaults.DefaultLibrary.class)
final class DefaultLibraryGen {

    static {
        // Registration happens when this class is initialized, linking DefaultLibrary to the
        // LLVMNativeLibrary export lookup.
        LibraryExport.register(LLVMNativeLibraryDefaults.DefaultLibrary.class, new LLVMNativeLibraryExports());
    }

    /**
     * Resolved once and shared; Cached creates adoptable instances from these factories, while
     * Uncached uses their uncached instances.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    private DefaultLibraryGen() {
        // nothing to do
    }

    @GeneratedBy(LLVMNativeLibraryDefaults.DefaultLibrary.class)
    private static final class LLVMNativeLibraryExports extends LibraryExport<LLVMNativeLibrary> {

        private LLVMNativeLibraryExports() {
            // Declares the export for LLVMNativeLibrary with receiver type Object; the third
            // argument marks it as a default export.
            super(LLVMNativeLibrary.class, Object.class, true);
        }

        @Override
        protected LLVMNativeLibrary createUncached(Object receiver) {
            return new Uncached(receiver);
        }

        @Override
        protected LLVMNativeLibrary createCached(Object receiver) {
            return new Cached(receiver);
        }

        @GeneratedBy(LLVMNativeLibraryDefaults.DefaultLibrary.class)
        private static final class Cached extends LLVMNativeLibrary {

            /**
             * One InteropLibrary serves all three messages; the pointerInterop_, otherInterop_,
             * nullInterop_ and notNullInterop_ locals below are all aliases of it.
             */
            @Child private InteropLibrary receiverInteropLibrary;
            @Child private DynamicDispatchLibrary dynamicDispatch_;
            /**
             * Fixed at construction from the uncached dispatch library; accepts rejects any
             * receiver whose dynamic dispatch target differs, so one instance never serves two
             * dispatch targets.
             */
            private final Class<?> dynamicDispatchTarget_;
            /**
             * Each message has its own two bits: 0b1 and 0b10 for isPointer (doPointer, doOther),
             * 0b100 and 0b1000 for asPointer (doPointer, doNullCheck), and 0b10000 and 0b100000
             * for toNativePointer (doNull, doNotNull).
             */
            @CompilationFinal private int state_;
            /**
             * Created lazily under the lock on the first asPointer call or the first non-null
             * toNativePointer call, and then shared by those branches.
             */
            @CompilationFinal private BranchProfile exception;

            Cached(Object receiver) {
                this.receiverInteropLibrary = insert(INTEROP_LIBRARY_.create(receiver));
                this.dynamicDispatch_ = insert(DYNAMIC_DISPATCH_LIBRARY_.create(receiver));
                this.dynamicDispatchTarget_ = DYNAMIC_DISPATCH_LIBRARY_.getUncached(receiver).dispatch(receiver);
            }

            @Override
            public boolean accepts(Object receiver) {
                // Both the dispatch check and the interop check must pass; failing either makes
                // the caller use another library instance for this receiver.
                if (!(dynamicDispatch_.accepts(receiver) && dynamicDispatch_.dispatch(receiver) == dynamicDispatchTarget_)) {
                    return false;
                }
                if (!(receiverInteropLibrary.accepts(receiver))) {
                    return false;
                }
                return true;
            }

            @Override
            public boolean isPointer(Object receiver) {
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                int state = state_;
                // The guard isPointer is evaluated again on each fast-path call, so a receiver
                // whose answer needs a branch not yet enabled falls through. Example: with state
                // 0b1 and a non-pointer receiver, neither branch matches.
                if ((state & 0b11) != 0 /* is-active */) {
                    if ((state & 0b1) != 0 /* is-active IsPointer.doPointer(Object, InteropLibrary) */ && receiverInteropLibrary.isPointer(receiver)) {
                        return LLVMNativeLibraryDefaults.DefaultLibrary.IsPointer.doPointer(receiver, receiverInteropLibrary);
                    } else if ((state & 0b10) != 0 /* is-active IsPointer.doOther(Object, InteropLibrary) */ && !receiverInteropLibrary.isPointer(receiver)) {
                        return LLVMNativeLibraryDefaults.DefaultLibrary.IsPointer.doOther(receiver, receiverInteropLibrary);
                    }
                }
                // Enabling a new branch changes the compilation-final state_, so compiled code is
                // invalidated first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isPointerAndSpecialize(receiver);
            }

            private boolean isPointerAndSpecialize(Object receiver) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    InteropLibrary pointerInterop_ = this.receiverInteropLibrary;
                    // The two guards are complements, so the exception below is reached only if
                    // two isPointer calls on the same receiver give different answers.
                    if ((pointerInterop_.isPointer(receiver))) {
                        state_ = state = state | 0b1 /* add IsPointer.doPointer(Object, InteropLibrary) */;
                        // The lock is released before calling into the specialization, and hasLock
                        // keeps the finally block from unlocking a second time.
                        lock.unlock();
                        hasLock = false;
                        return LLVMNativeLibraryDefaults.DefaultLibrary.IsPointer.doPointer(receiver, pointerInterop_);
                    }

                    InteropLibrary otherInterop_ = this.receiverInteropLibrary;
                    if (!(otherInterop_.isPointer(receiver))) {
                        state_ = state = state | 0b10 /* add IsPointer.doOther(Object, InteropLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        return LLVMNativeLibraryDefaults.DefaultLibrary.IsPointer.doOther(receiver, otherInterop_);
                    }
                    throw new UnsupportedSpecializationException(this, new Node[]{null}, receiver);
                } finally {
                    // Unlocks only when no return path released the lock already, for example when
                    // UnsupportedSpecializationException is thrown.
                    if (hasLock) {
                        lock.unlock();
                    }
                }

            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                // Looks only at the isPointer bits 0b11. Example: 0b01 gives MONOMORPHIC, while
                // 0b11 gives 0b11 & 0b10 = 0b10, which is nonzero, so POLYMORPHIC.
                if ((state & 0b11) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if (((state & 0b11) & ((state & 0b11) - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }

            @Override
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                int state = state_;
                // Uses the asPointer bits only; as with isPointer, the guard is checked again and
                // a receiver needing an inactive branch goes to asPointerAndSpecialize.
                if ((state & 0b1100) != 0 /* is-active */) {
                    if ((state & 0b100) != 0 /* is-active AsPointer.doPointer(Object, InteropLibrary, BranchProfile) */ && receiverInteropLibrary.isPointer(receiver)) {
                        // Both branches receive the shared profile, which is non-null once either
                        // bit is set because asPointerAndSpecialize creates it before setting
                        // them.
                        return LLVMNativeLibraryDefaults.DefaultLibrary.AsPointer.doPointer(receiver, receiverInteropLibrary, exception);
                    } else if ((state & 0b1000) != 0 /* is-active AsPointer.doNullCheck(Object, InteropLibrary, BranchProfile) */ && !receiverInteropLibrary.isPointer(receiver)) {
                        return LLVMNativeLibraryDefaults.DefaultLibrary.AsPointer.doNullCheck(receiver, receiverInteropLibrary, exception);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asPointerAndSpecialize(receiver);
            }

            private long asPointerAndSpecialize(Object receiver) throws UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    InteropLibrary pointerInterop_ = this.receiverInteropLibrary;
                    if ((pointerInterop_.isPointer(receiver))) {
                        // The profile must exist before the state bit is published, since the fast
                        // path passes it without a null check.
                        if (exception == null) {
                            exception = BranchProfile.create();
                        }
                        state_ = state = state | 0b100 /* add AsPointer.doPointer(Object, InteropLibrary, BranchProfile) */;
                        lock.unlock();
                        hasLock = false;
                        return LLVMNativeLibraryDefaults.DefaultLibrary.AsPointer.doPointer(receiver, pointerInterop_, exception);
                    }

                    InteropLibrary otherInterop_ = this.receiverInteropLibrary;
                    if (!(otherInterop_.isPointer(receiver))) {
                        if (exception == null) {
                            exception = BranchProfile.create();
                        }
                        state_ = state = state | 0b1000 /* add AsPointer.doNullCheck(Object, InteropLibrary, BranchProfile) */;
                        lock.unlock();
                        hasLock = false;
                        return LLVMNativeLibraryDefaults.DefaultLibrary.AsPointer.doNullCheck(receiver, otherInterop_, exception);
                    }
                    // As with isPointer, the complementary guards leave this throw reachable only
                    // if the two isPointer answers disagree.
                    throw new UnsupportedSpecializationException(this, new Node[]{null}, receiver);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }

            }

            @Override
            public LLVMNativePointer toNativePointer(Object receiver) {
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                int state = state_;
                // Uses the toNativePointer bits and picks the branch from isNull instead of
                // isPointer.
                if ((state & 0b110000) != 0 /* is-active */) {
                    if ((state & 0b10000) != 0 /* is-active ToNativePointer.doNull(Object, InteropLibrary) */ && receiverInteropLibrary.isNull(receiver)) {
                        return LLVMNativeLibraryDefaults.DefaultLibrary.ToNativePointer.doNull(receiver, receiverInteropLibrary);
                    } else if ((state & 0b100000) != 0 /* is-active ToNativePointer.doNotNull(Object, InteropLibrary, BranchProfile) */ && !receiverInteropLibrary.isNull(receiver)) {
                        return LLVMNativeLibraryDefaults.DefaultLibrary.ToNativePointer.doNotNull(receiver, receiverInteropLibrary, exception);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return toNativePointerAndSpecialize(receiver);
            }

            private LLVMNativePointer toNativePointerAndSpecialize(Object receiver) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    InteropLibrary nullInterop_ = this.receiverInteropLibrary;
                    // The null branch takes no profile, so a receiver that is only ever null never
                    // creates exception.
                    if ((nullInterop_.isNull(receiver))) {
                        state_ = state = state | 0b10000 /* add ToNativePointer.doNull(Object, InteropLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        return LLVMNativeLibraryDefaults.DefaultLibrary.ToNativePointer.doNull(receiver, nullInterop_);
                    }

                    InteropLibrary notNullInterop_ = this.receiverInteropLibrary;
                    if (!(notNullInterop_.isNull(receiver))) {
                        // Created before bit 0b100000 is set, so the fast path never passes a null
                        // profile to doNotNull.
                        if (exception == null) {
                            exception = BranchProfile.create();
                        }
                        state_ = state = state | 0b100000 /* add ToNativePointer.doNotNull(Object, InteropLibrary, BranchProfile) */;
                        lock.unlock();
                        hasLock = false;
                        return LLVMNativeLibraryDefaults.DefaultLibrary.ToNativePointer.doNotNull(receiver, notNullInterop_, exception);
                    }
                    throw new UnsupportedSpecializationException(this, new Node[]{null}, receiver);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }

            }

        }

        @GeneratedBy(LLVMNativeLibraryDefaults.DefaultLibrary.class)
        private static final class Uncached extends LLVMNativeLibrary {

            @Child private DynamicDispatchLibrary dynamicDispatch_;
            private final Class<?> dynamicDispatchTarget_;

            Uncached(Object receiver) {
                // Uses the uncached dispatch library directly, with no insert, since this instance
                // is not adoptable.
                this.dynamicDispatch_ = DYNAMIC_DISPATCH_LIBRARY_.getUncached(receiver);
                this.dynamicDispatchTarget_ = dynamicDispatch_.dispatch(receiver);
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                return dynamicDispatch_.accepts(receiver) && dynamicDispatch_.dispatch(receiver) == dynamicDispatchTarget_;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public boolean isPointer(Object receiver) {
                // Fetches the uncached InteropLibrary again for each check and argument; the same
                // complementary-guard rule governs the final throw.
                if (INTEROP_LIBRARY_.getUncached(receiver).isPointer(receiver)) {
                    return LLVMNativeLibraryDefaults.DefaultLibrary.IsPointer.doPointer(receiver, INTEROP_LIBRARY_.getUncached(receiver));
                }
                if (!INTEROP_LIBRARY_.getUncached(receiver).isPointer(receiver)) {
                    return LLVMNativeLibraryDefaults.DefaultLibrary.IsPointer.doOther(receiver, INTEROP_LIBRARY_.getUncached(receiver));
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null}, receiver);
            }

            @TruffleBoundary
            @Override
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                if (INTEROP_LIBRARY_.getUncached(receiver).isPointer(receiver)) {
                    // BranchProfile.getUncached stands in for the cached profile because this path
                    // keeps no per-node state.
                    return LLVMNativeLibraryDefaults.DefaultLibrary.AsPointer.doPointer(receiver, INTEROP_LIBRARY_.getUncached(receiver), BranchProfile.getUncached());
                }
                if (!INTEROP_LIBRARY_.getUncached(receiver).isPointer(receiver)) {
                    return LLVMNativeLibraryDefaults.DefaultLibrary.AsPointer.doNullCheck(receiver, INTEROP_LIBRARY_.getUncached(receiver), BranchProfile.getUncached());
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null}, receiver);
            }

            @TruffleBoundary
            @Override
            public LLVMNativePointer toNativePointer(Object receiver) {
                // As in Cached, the null check selects the branch and only doNotNull receives a
                // profile.
                if (INTEROP_LIBRARY_.getUncached(receiver).isNull(receiver)) {
                    return LLVMNativeLibraryDefaults.DefaultLibrary.ToNativePointer.doNull(receiver, INTEROP_LIBRARY_.getUncached(receiver));
                }
                if (!INTEROP_LIBRARY_.getUncached(receiver).isNull(receiver)) {
                    return LLVMNativeLibraryDefaults.DefaultLibrary.ToNativePointer.doNotNull(receiver, INTEROP_LIBRARY_.getUncached(receiver), BranchProfile.getUncached());
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null}, receiver);
            }

        }
    }
}
