/*
 * Supplies the cached and uncached implementations of LLVMNativeLibrary for receivers covered by
 * the default export in LLVMNativeLibraryDefaults.DefaultLibrary, and registers them with the
 * Truffle library system when the class is initialized. A Cached node is bound to one receiver's
 * dynamic dispatch class. For each of isPointer, asPointer and toNativePointer it asks an
 * InteropLibrary which specialization method applies, records the branches taken in a bit field,
 * and on a miss drops to the interpreter to specialize under the node lock. The Uncached variant
 * keeps no such state and queries uncached interop libraries on every call. Both variants refuse
 * receivers whose dispatch class differs from the one seen at creation.
 */
package com.oracle.truffle.llvm.runtime.library.internal;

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
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMNativeLibraryDefaults.DefaultLibrary.class)
final class DefaultLibraryGen {

    /**
     * Never instantiated; the class only carries the static registration and the nested export.
     */
    private DefaultLibraryGen() {
    }

    /**
     * Resolved once and shared by both variants: Cached uses them to create child libraries it can
     * adopt, while Uncached fetches uncached instances per receiver or value.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    static {
        // Registering in the static initializer ties this export to DefaultLibrary, so the library
        // system can find it as soon as this class has been loaded.
        LibraryExport.register(LLVMNativeLibraryDefaults.DefaultLibrary.class, new LLVMNativeLibraryExports());
    }

    @GeneratedBy(LLVMNativeLibraryDefaults.DefaultLibrary.class)
    private static final class LLVMNativeLibraryExports extends LibraryExport<LLVMNativeLibrary> {

        private LLVMNativeLibraryExports() {
            // Declares LLVMNativeLibrary as the exported library and Object as the receiver type,
            // so any receiver class can be handed to this export.
            super(LLVMNativeLibrary.class, Object.class, true, false, 0);
        }

        @Override
        protected LLVMNativeLibrary createUncached(Object receiver) {
            // Each call builds a fresh Uncached instance bound to the dispatch class of the given
            // receiver.
            LLVMNativeLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected LLVMNativeLibrary createCached(Object receiver) {
            // The new Cached node's interop and dispatch children are inserted in its constructor,
            // so the node must still be adopted by a RootNode before use, as the assertions below
            // require.
            return new Cached(receiver);
        }

        @GeneratedBy(LLVMNativeLibraryDefaults.DefaultLibrary.class)
        private static final class Cached extends LLVMNativeLibrary {

            /**
             * Every guard and specialization body in Cached goes through this one library, which
             * is why accepts also requires it to accept the receiver.
             */
            @Child private InteropLibrary receiverInteropLibrary_;
            @Child private DynamicDispatchLibrary dynamicDispatch_;
            /**
             * Fixed at construction; accepts compares it by identity, so a receiver with any other
             * dispatch class is rejected and must be served by another library instance.
             */
            private final Class<?> dynamicDispatchTarget_;
            /**
             * Bit layout: 0b1/0b10 are the pointer and other cases of isPointer, 0b100/0b1000 the
             * pointer and null-check cases of asPointer, and 0b10000/0b100000/0b1000000 the null,
             * already-native and not-null cases of toNativePointer. Bits are written only while
             * holding the lock; CompilationFinal lets compiled code treat the value as constant
             * until it is invalidated.
             */
            @CompilationFinal private volatile int state_0_;
            /**
             * Bit 0b1 permanently disables the already-native case of toNativePointer once that
             * case failed or was subsumed by the not-null case; it is never cleared.
             */
            @CompilationFinal private volatile int exclude_;
            /**
             * Created lazily by the first asPointer or not-null toNativePointer specialization and
             * then shared by all of those cases.
             */
            @CompilationFinal private BranchProfile exception;

            protected Cached(Object receiver) {
                super();
                this.receiverInteropLibrary_ = super.insert(INTEROP_LIBRARY_.create(receiver));
                this.dynamicDispatch_ = super.insert(DYNAMIC_DISPATCH_LIBRARY_.create(receiver));
                // The target is computed once with the uncached dispatch library; every later
                // accepts and assertion compares against this value.
                this.dynamicDispatchTarget_ = DYNAMIC_DISPATCH_LIBRARY_.getUncached(receiver).dispatch(receiver);
            }

            @Override
            public boolean accepts(Object receiver) {
                // A receiver is accepted only if it dispatches to the same class and the interop
                // child also accepts it, because that child is reused for every value.
                if (this.dynamicDispatch_.accepts(receiver) && this.dynamicDispatch_.dispatch(receiver) == this.dynamicDispatchTarget_) {
                    if (!this.receiverInteropLibrary_.accepts(receiver)) {
                        return false;
                    }
                    return true;
                }
                return false;
            }

            @Override
            public boolean isPointer(Object value) {
                assert dynamicDispatch_.accepts(value) && dynamicDispatch_.dispatch(value) == this.dynamicDispatchTarget_ : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                int state_0 = state_0_;
                // Fast path: tries only cases already activated. Example: with state_0 = 0b01 a
                // pointer value returns through doPointer, but a non-pointer value falls through,
                // and specialization adds 0b10 so later calls take either branch.
                if ((state_0 & 0b11) != 0 /* is-active IsPointer(Object, InteropLibrary) || IsPointer(Object, InteropLibrary) */) {
                    {
                        InteropLibrary isPointer_pointer_interop__ = (this.receiverInteropLibrary_);
                        if ((state_0 & 0b1) != 0 /* is-active IsPointer(Object, InteropLibrary) */ && isPointer_pointer_interop__.isPointer(value)) {
                            return LLVMNativeLibraryDefaults.DefaultLibrary.IsPointer.doPointer(value, isPointer_pointer_interop__);
                        }
                    }
                    {
                        InteropLibrary isPointer_other_interop__ = (this.receiverInteropLibrary_);
                        if ((state_0 & 0b10) != 0 /* is-active IsPointer(Object, InteropLibrary) */ && !isPointer_other_interop__.isPointer(value)) {
                            return LLVMNativeLibraryDefaults.DefaultLibrary.IsPointer.doOther(value, isPointer_other_interop__);
                        }
                    }
                }
                // Compiled code was built for the old state, so it is invalidated before the state
                // can change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isPointerAndSpecialize(value);
            }

            /**
             * Re-reads the state under the lock and evaluates the guards in the same order as the
             * fast path. The lock is released before the chosen body runs, and hasLock tells the
             * finally block whether an unlock is still owed.
             */
            private boolean isPointerAndSpecialize(Object value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_0 = state_0_;
                    InteropLibrary isPointer_pointer_interop__ = null;
                    InteropLibrary isPointer_other_interop__ = null;
                    isPointer_pointer_interop__ = (this.receiverInteropLibrary_);
                    if (isPointer_pointer_interop__.isPointer(value)) {
                        this.state_0_ = state_0 = state_0 | 0b1 /* add-active IsPointer(Object, InteropLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        return LLVMNativeLibraryDefaults.DefaultLibrary.IsPointer.doPointer(value, isPointer_pointer_interop__);
                    }
                    isPointer_other_interop__ = (this.receiverInteropLibrary_);
                    // Reached only after isPointer returned false above; if the repeated query now
                    // returns true, neither guard matched consistently, so no case is activated
                    // and the value is rejected.
                    if (isPointer_other_interop__.isPointer(value)) {
                        throw new UnsupportedSpecializationException(this, new Node[]{null}, new Object[]{value});
                    }
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-active IsPointer(Object, InteropLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return LLVMNativeLibraryDefaults.DefaultLibrary.IsPointer.doOther(value, isPointer_other_interop__);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Only bits 0b11 (the isPointer cases) decide the cost. Example: 0b01 gives 0b01 &
             * 0b00 = 0, so MONOMORPHIC; 0b11 gives 0b11 & 0b10 = 0b10, so POLYMORPHIC. Bits of the
             * other messages never change the answer.
             */
            public NodeCost getCost() {
                int state_0 = this.state_0_;
                if ((state_0 & 0b11) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    if ((state_0 & (state_0 & 0b11) - 1) == 0 /* is-single-active IsPointer(Object, InteropLibrary) || IsPointer(Object, InteropLibrary) */) {
                        return NodeCost.MONOMORPHIC;
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            @Override
            public long asPointer(Object value) throws UnsupportedMessageException {
                assert dynamicDispatch_.accepts(value) && dynamicDispatch_.dispatch(value) == this.dynamicDispatchTarget_ : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                int state_0 = state_0_;
                // Same scheme as isPointer but on bits 0b1100; both bodies receive the shared
                // exception profile read from the field.
                if ((state_0 & 0b1100) != 0 /* is-active AsPointer(Object, InteropLibrary) || AsPointer(Object, InteropLibrary) */) {
                    {
                        InteropLibrary asPointer_pointer_interop__ = (this.receiverInteropLibrary_);
                        if ((state_0 & 0b100) != 0 /* is-active AsPointer(Object, InteropLibrary) */ && asPointer_pointer_interop__.isPointer(value)) {
                            return LLVMNativeLibraryDefaults.DefaultLibrary.AsPointer.doPointer(value, asPointer_pointer_interop__, exception);
                        }
                    }
                    {
                        InteropLibrary asPointer_nullCheck_interop__ = (this.receiverInteropLibrary_);
                        if ((state_0 & 0b1000) != 0 /* is-active AsPointer(Object, InteropLibrary) */ && !asPointer_nullCheck_interop__.isPointer(value)) {
                            return LLVMNativeLibraryDefaults.DefaultLibrary.AsPointer.doNullCheck(value, asPointer_nullCheck_interop__, exception);
                        }
                    }
                }
                // No active case matched, so compiled code is invalidated and the slow path picks
                // and records a case for this value.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asPointerAndSpecialize(value);
            }

            private long asPointerAndSpecialize(Object value) throws UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_0 = state_0_;
                    InteropLibrary asPointer_pointer_interop__ = null;
                    InteropLibrary asPointer_nullCheck_interop__ = null;
                    asPointer_pointer_interop__ = (this.receiverInteropLibrary_);
                    if (asPointer_pointer_interop__.isPointer(value)) {
                        // The profile is stored before the volatile state write, so a fast-path
                        // reader that sees 0b100 also sees a non-null profile.
                        this.exception = this.exception == null ? BranchProfile.create() : this.exception;
                        this.state_0_ = state_0 = state_0 | 0b100 /* add-active AsPointer(Object, InteropLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        return LLVMNativeLibraryDefaults.DefaultLibrary.AsPointer.doPointer(value, asPointer_pointer_interop__, this.exception);
                    }
                    asPointer_nullCheck_interop__ = (this.receiverInteropLibrary_);
                    // As in isPointer, a second query answering true after a first false means
                    // neither guard holds, so the value is rejected.
                    if (asPointer_nullCheck_interop__.isPointer(value)) {
                        throw new UnsupportedSpecializationException(this, new Node[]{null}, new Object[]{value});
                    }
                    // Reuses the profile if the pointer case already created it, so both asPointer
                    // cases and toNativePointer share one instance.
                    this.exception = this.exception == null ? BranchProfile.create() : this.exception;
                    this.state_0_ = state_0 = state_0 | 0b1000 /* add-active AsPointer(Object, InteropLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return LLVMNativeLibraryDefaults.DefaultLibrary.AsPointer.doNullCheck(value, asPointer_nullCheck_interop__, this.exception);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public LLVMNativePointer toNativePointer(Object value) {
                assert dynamicDispatch_.accepts(value) && dynamicDispatch_.dispatch(value) == this.dynamicDispatchTarget_ : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                int state_0 = state_0_;
                // Cases are tried in a fixed order: null first, then already-native for non-null
                // pointers, then the not-null catch-all. Bits 0b1110000 cover all three.
                if ((state_0 & 0b1110000) != 0 /* is-active ToNativePointer(Object, InteropLibrary) || ToNativePointer(Object, InteropLibrary) || ToNativePointer(Object, InteropLibrary) */) {
                    {
                        InteropLibrary toNativePointer_null_interop__ = (this.receiverInteropLibrary_);
                        if ((state_0 & 0b10000) != 0 /* is-active ToNativePointer(Object, InteropLibrary) */ && toNativePointer_null_interop__.isNull(value)) {
                            return LLVMNativeLibraryDefaults.DefaultLibrary.ToNativePointer.doNull(value, toNativePointer_null_interop__);
                        }
                    }
                    {
                        InteropLibrary toNativePointer_alreadyNative_interop__ = (this.receiverInteropLibrary_);
                        if ((state_0 & 0b100000) != 0 /* is-active ToNativePointer(Object, InteropLibrary) */ && !toNativePointer_alreadyNative_interop__.isNull(value) && toNativePointer_alreadyNative_interop__.isPointer(value)) {
                            // The already-native body may fail with UnsupportedMessageException
                            // even though isPointer returned true. That failure is handled here
                            // instead of being thrown to the caller.
                            try {
                                return LLVMNativeLibraryDefaults.DefaultLibrary.ToNativePointer.doAlreadyNative(value, toNativePointer_alreadyNative_interop__);
                            } catch (UnsupportedMessageException ex) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                Lock lock = getLock();
                                lock.lock();
                                try {
                                    // Under the lock, the case is excluded for good and its active
                                    // bit 0b100000 is cleared (0xffffffdf keeps every other bit).
                                    // Re-specializing then routes this value to the not-null case.
                                    this.exclude_ = this.exclude_ | 0b1 /* add-excluded ToNativePointer(Object, InteropLibrary) */;
                                    this.state_0_ = this.state_0_ & 0xffffffdf /* remove-active ToNativePointer(Object, InteropLibrary) */;
                                } finally {
                                    lock.unlock();
                                }
                                return toNativePointerAndSpecialize(value);
                            }
                        }
                    }
                    {
                        InteropLibrary toNativePointer_notNull_interop__ = (this.receiverInteropLibrary_);
                        // Non-null values of any kind land here, including pointers, because
                        // activating this case also excludes the already-native case.
                        if ((state_0 & 0b1000000) != 0 /* is-active ToNativePointer(Object, InteropLibrary) */ && !toNativePointer_notNull_interop__.isNull(value)) {
                            return LLVMNativeLibraryDefaults.DefaultLibrary.ToNativePointer.doNotNull(value, toNativePointer_notNull_interop__, exception);
                        }
                    }
                }
                // Reached when no active case matched or none is active yet; after invalidation
                // the slow path records a case for this value.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return toNativePointerAndSpecialize(value);
            }

            /**
             * Takes the lock and snapshots both state and exclusions, so the choice below sees a
             * consistent pair.
             */
            private LLVMNativePointer toNativePointerAndSpecialize(Object value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_0 = state_0_;
                    int exclude = exclude_;
                    InteropLibrary toNativePointer_null_interop__ = null;
                    InteropLibrary toNativePointer_alreadyNative_interop__ = null;
                    InteropLibrary toNativePointer_notNull_interop__ = null;
                    toNativePointer_null_interop__ = (this.receiverInteropLibrary_);
                    // Null values always take the null case, whatever has been excluded.
                    if (toNativePointer_null_interop__.isNull(value)) {
                        this.state_0_ = state_0 = state_0 | 0b10000 /* add-active ToNativePointer(Object, InteropLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        return LLVMNativeLibraryDefaults.DefaultLibrary.ToNativePointer.doNull(value, toNativePointer_null_interop__);
                    }
                    // The already-native case is offered only while it has not been excluded,
                    // either by an earlier failure or by activation of the not-null case.
                    if ((exclude & 0b1) == 0) {
                        toNativePointer_alreadyNative_interop__ = (this.receiverInteropLibrary_);
                        if (!toNativePointer_alreadyNative_interop__.isNull(value) && toNativePointer_alreadyNative_interop__.isPointer(value)) {
                            this.state_0_ = state_0 = state_0 | 0b100000 /* add-active ToNativePointer(Object, InteropLibrary) */;
                            // The lock is released inside the try, so the catch below can
                            // re-acquire it to record the exclusion.
                            try {
                                lock.unlock();
                                hasLock = false;
                                return LLVMNativeLibraryDefaults.DefaultLibrary.ToNativePointer.doAlreadyNative(value, toNativePointer_alreadyNative_interop__);
                            } catch (UnsupportedMessageException ex) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                // hasLock is already false, so this lock is paired with its own
                                // finally, and the finally of the outer try does not unlock again.
                                lock.lock();
                                try {
                                    this.exclude_ = this.exclude_ | 0b1 /* add-excluded ToNativePointer(Object, InteropLibrary) */;
                                    this.state_0_ = this.state_0_ & 0xffffffdf /* remove-active ToNativePointer(Object, InteropLibrary) */;
                                } finally {
                                    lock.unlock();
                                }
                                // The retry starts with the exclusion bit set, so it can no longer
                                // choose already-native and will activate not-null for a non-null
                                // value.
                                return toNativePointerAndSpecialize(value);
                            }
                        }
                    }
                    toNativePointer_notNull_interop__ = (this.receiverInteropLibrary_);
                    // Activating the not-null case also excludes already-native and clears its
                    // bit, as not-null subsumes it. Example: state 0b0110000 becomes 0b1010000 and
                    // exclude_ gains 0b1.
                    if (!toNativePointer_notNull_interop__.isNull(value)) {
                        this.exception = this.exception == null ? BranchProfile.create() : this.exception;
                        this.exclude_ = exclude = exclude | 0b1 /* add-excluded ToNativePointer(Object, InteropLibrary) */;
                        state_0 = state_0 & 0xffffffdf /* remove-active ToNativePointer(Object, InteropLibrary) */;
                        this.state_0_ = state_0 = state_0 | 0b1000000 /* add-active ToNativePointer(Object, InteropLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        return LLVMNativeLibraryDefaults.DefaultLibrary.ToNativePointer.doNotNull(value, toNativePointer_notNull_interop__, this.exception);
                    }
                    // Reached only when isNull returned false here after returning false at the
                    // first check being inverted, i.e. the value answered isNull inconsistently,
                    // so it is rejected.
                    throw new UnsupportedSpecializationException(this, new Node[]{null}, new Object[]{value});
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

        }

        @GeneratedBy(LLVMNativeLibraryDefaults.DefaultLibrary.class)
        private static final class Uncached extends LLVMNativeLibrary {

            /**
             * Holds the uncached dispatch library; it is stored, not inserted as a child, since
             * this variant is never adopted.
             */
            @Child private DynamicDispatchLibrary dynamicDispatch_;
            private final Class<?> dynamicDispatchTarget_;

            protected Uncached(Object receiver) {
                super();
                this.dynamicDispatch_ = DYNAMIC_DISPATCH_LIBRARY_.getUncached(receiver);
                this.dynamicDispatchTarget_ = this.dynamicDispatch_.dispatch(receiver);
            }

            /**
             * Unlike Cached, acceptance depends only on the dispatch class; interop libraries are
             * fetched per value instead of being bound to one receiver.
             */
            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                return this.dynamicDispatch_.accepts(receiver) && this.dynamicDispatch_.dispatch(receiver) == this.dynamicDispatchTarget_;
            }

            /**
             * Reporting false keeps the library system from adopting this instance into a tree, so
             * one instance can be used from anywhere.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

            /**
             * Reported as MEGAMORPHIC since no case selection is cached; every call re-evaluates
             * the guards.
             */
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public boolean isPointer(Object value) {
                assert accepts(value) : "Invalid library usage. Library does not accept given receiver.";
                // Each call looks up the uncached InteropLibrary for the value, both for the guard
                // and for the body.
                if (INTEROP_LIBRARY_.getUncached(value).isPointer(value)) {
                    return LLVMNativeLibraryDefaults.DefaultLibrary.IsPointer.doPointer(value, INTEROP_LIBRARY_.getUncached(value));
                }
                if (!INTEROP_LIBRARY_.getUncached(value).isPointer(value)) {
                    return LLVMNativeLibraryDefaults.DefaultLibrary.IsPointer.doOther(value, INTEROP_LIBRARY_.getUncached(value));
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null}, new Object[]{value});
            }

            @TruffleBoundary
            @Override
            public long asPointer(Object value) throws UnsupportedMessageException {
                assert accepts(value) : "Invalid library usage. Library does not accept given receiver.";
                if (INTEROP_LIBRARY_.getUncached(value).isPointer(value)) {
                    // The uncached branch profile carries no profiling state, so the bodies behave
                    // as in Cached without collecting branch data.
                    return LLVMNativeLibraryDefaults.DefaultLibrary.AsPointer.doPointer(value, INTEROP_LIBRARY_.getUncached(value), BranchProfile.getUncached());
                }
                if (!INTEROP_LIBRARY_.getUncached(value).isPointer(value)) {
                    return LLVMNativeLibraryDefaults.DefaultLibrary.AsPointer.doNullCheck(value, INTEROP_LIBRARY_.getUncached(value), BranchProfile.getUncached());
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null}, new Object[]{value});
            }

            @TruffleBoundary
            @Override
            public LLVMNativePointer toNativePointer(Object value) {
                assert accepts(value) : "Invalid library usage. Library does not accept given receiver.";
                // Unlike Cached, this path has no already-native case: every non-null value,
                // pointer or not, goes to doNotNull.
                if (INTEROP_LIBRARY_.getUncached(value).isNull(value)) {
                    return LLVMNativeLibraryDefaults.DefaultLibrary.ToNativePointer.doNull(value, INTEROP_LIBRARY_.getUncached(value));
                }
                if (!INTEROP_LIBRARY_.getUncached(value).isNull(value)) {
                    return LLVMNativeLibraryDefaults.DefaultLibrary.ToNativePointer.doNotNull(value, INTEROP_LIBRARY_.getUncached(value), BranchProfile.getUncached());
                }
                // As in Cached, reached only if isNull returns false and then true for the same
                // value, so the value is rejected.
                throw new UnsupportedSpecializationException(this, new Node[]{null}, new Object[]{value});
            }

        }
    }

}
