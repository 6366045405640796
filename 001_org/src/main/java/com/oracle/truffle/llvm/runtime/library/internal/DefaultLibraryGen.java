/*
 * Implements LLVMNativeLibrary for any receiver object by asking InteropLibrary about the value
 * and then calling the matching static case in LLVMNativeLibraryDefaults.DefaultLibrary. A static
 * initializer registers an export whose factory methods build either a Cached node or an Uncached
 * one. A Cached node is tied to the dynamic-dispatch class of the receiver it was built for and
 * records, in a bit set, which cases each message has already taken. Calls first try only the
 * recorded cases; when none match, they leave compiled code and run a specialize method that picks
 * a case and sets its bit. The Uncached node keeps no state and fetches uncached interop libraries
 * on every call.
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
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.lang.invoke.VarHandle;

@GeneratedBy(LLVMNativeLibraryDefaults.DefaultLibrary.class)
final class DefaultLibraryGen {

    /**
     * Both factories are resolved once per class. The cached path uses them to create per-receiver
     * libraries; the uncached path uses them for lookups on each call.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    static {
        // Runs when the class is initialized, so lookups of LLVMNativeLibrary for DefaultLibrary
        // receivers can find this export from then on.
        LibraryExport.register(LLVMNativeLibraryDefaults.DefaultLibrary.class, new LLVMNativeLibraryExports());
    }

    private DefaultLibraryGen() {
    }

    @GeneratedBy(LLVMNativeLibraryDefaults.DefaultLibrary.class)
    private static final class LLVMNativeLibraryExports extends LibraryExport<LLVMNativeLibrary> {

        private LLVMNativeLibraryExports() {
            // The receiver type is Object, so the export can serve any value; narrowing per
            // receiver is left to the dispatch-class check in accepts.
            super(LLVMNativeLibrary.class, Object.class, true, false, 0);
        }

        @Override
        protected LLVMNativeLibrary createUncached(Object receiver) {
            // A new Uncached instance is built per receiver because it captures that receiver's
            // dispatch target class.
            LLVMNativeLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected LLVMNativeLibrary createCached(Object receiver) {
            return new Cached(receiver);
        }

        @GeneratedBy(LLVMNativeLibraryDefaults.DefaultLibrary.class)
        private static final class Cached extends LLVMNativeLibrary {

            /**
             * Created for the receiver passed to the constructor and shared by every case of all
             * three messages. accepts also requires this library to accept a value, so one node
             * never serves values its interop library rejects.
             */
            @Child private InteropLibrary receiverInteropLibrary;
            @Child private DynamicDispatchLibrary dynamicDispatch;
            /**
             * Class that dispatch returned for the constructing receiver; accepts rejects any
             * later receiver that dispatches to a different class.
             */
            private final Class<?> dynamicDispatchTarget;
            /**
             * Bit layout: 0b1 and 0b10 are the isPointer cases doPointer and doOther; 0b100 and
             * 0b1000 are the asPointer cases doPointer and doNullCheck; 0b10000, 0b100000 and
             * 0b10000000 are the toNativePointer cases doNull, doAlreadyNative and doNotNull;
             * 0b1000000 marks doAlreadyNative as excluded. Every write happens on a path entered
             * after transferToInterpreterAndInvalidate, so compiled code can treat the value as
             * constant.
             */
            @CompilationFinal private int stateBits;
            /**
             * Null until the first asPointer or toNativePointer case that needs a profile runs;
             * that case creates it and later cases in both messages reuse the same instance.
             */
            @CompilationFinal private BranchProfile exception;

            protected Cached(Object receiver) {
                this.receiverInteropLibrary = INTEROP_LIBRARY.create(receiver);
                this.dynamicDispatch = insert(DYNAMIC_DISPATCH_LIBRARY.create(receiver));
                // The target is computed once with the uncached dispatch library, so the
                // constructor needs no adopted node to read it.
                this.dynamicDispatchTarget = (Class<?>) DYNAMIC_DISPATCH_LIBRARY.getUncached(receiver).dispatch(receiver);
            }

            @Override
            public boolean accepts(Object receiver) {
                // Dispatch acceptance and the dispatch-class match are checked before the interop
                // library, so receivers of another dispatch class are rejected without consulting
                // interop.
                if (!(dynamicDispatch.accepts(receiver)) || !(((Class<?>) dynamicDispatch.dispatch(receiver)) == dynamicDispatchTarget)) {
                    return false;
                }
                if (!((receiverInteropLibrary).accepts(receiver))) {
                    return false;
                }
                return true;
            }

            @Override
            public boolean isPointer(Object value) {
                assert dynamicDispatch.accepts(value) && (((Class<?>) dynamicDispatch.dispatch(value)) == dynamicDispatchTarget) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted(this);
                // Fast path: reads the state once and runs only cases whose bit is set,
                // re-checking each guard because a set bit means the case was seen before, not
                // that it fits this value.
                int state = stateBits;
                if ((state & 0b11) != 0 /* is-active doPointer(Object, InteropLibrary) || doOther(Object, InteropLibrary) */) {
                    if ((state & 0b1) != 0 /* is-active doPointer(Object, InteropLibrary) */) {
                        InteropLibrary interopNode_ = this.receiverInteropLibrary;
                        // Example: with state 0b01 and a non-pointer value, this guard fails and
                        // bit 0b10 is clear, so control reaches the specialize method, which sets
                        // 0b10 and leaves the state at 0b11.
                        if (interopNode_.isPointer(value)) {
                            return LLVMNativeLibraryDefaults.DefaultLibrary.IsPointer.doPointer(value, interopNode_);
                        }
                    }
                    if ((state & 0b10) != 0 /* is-active doOther(Object, InteropLibrary) */) {
                        InteropLibrary interopNode_1 = this.receiverInteropLibrary;
                        if (!interopNode_1.isPointer(value)) {
                            return LLVMNativeLibraryDefaults.DefaultLibrary.IsPointer.doOther(value, interopNode_1);
                        }
                    }
                }
                // Invalidates compiled code before the state changes, so no compiled version keeps
                // assuming the old set of cases.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isPointerAndSpecialize(value);
            }

            /**
             * Tries doPointer, then doOther, and sets the bit of the first case whose guard holds.
             * The guards are complements of the same isPointer query, so one matches unless two
             * isPointer calls on the value answer differently, which leads to the exception below.
             */
            private boolean isPointerAndSpecialize(Object value) {
                int state = stateBits;
                InteropLibrary interopNode_ = null;
                interopNode_ = (this.receiverInteropLibrary);
                if (interopNode_.isPointer(value)) {
                    this.stateBits = state = state | 0b1 /* add-active doPointer(Object, InteropLibrary) */;
                    return LLVMNativeLibraryDefaults.DefaultLibrary.IsPointer.doPointer(value, interopNode_);
                }
                InteropLibrary interopNode_1 = null;
                interopNode_1 = (this.receiverInteropLibrary);
                if (!interopNode_1.isPointer(value)) {
                    this.stateBits = state = state | 0b10 /* add-active doOther(Object, InteropLibrary) */;
                    return LLVMNativeLibraryDefaults.DefaultLibrary.IsPointer.doOther(value, interopNode_1);
                }
                // Reached only when neither guard held for the value.
                throw new UnsupportedSpecializationException(this, null, value);
            }

            @Override
            public long asPointer(Object value) throws UnsupportedMessageException {
                assert dynamicDispatch.accepts(value) && (((Class<?>) dynamicDispatch.dispatch(value)) == dynamicDispatchTarget) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted(this);
                int state = stateBits;
                // Mask 0b1100 covers both asPointer cases; if neither is recorded the call goes
                // straight to specialization.
                if ((state & 0b1100) != 0 /* is-active doPointer(Object, InteropLibrary, BranchProfile) || doNullCheck(Object, InteropLibrary, BranchProfile) */) {
                    if ((state & 0b100) != 0 /* is-active doPointer(Object, InteropLibrary, BranchProfile) */) {
                        BranchProfile exception_ = this.exception;
                        // A case bit is only set after the profile has been published, but the
                        // field is still checked so a null profile is never passed to a case.
                        if (exception_ != null) {
                            InteropLibrary interopNode_ = this.receiverInteropLibrary;
                            if (interopNode_.isPointer(value)) {
                                return LLVMNativeLibraryDefaults.DefaultLibrary.AsPointer.doPointer(value, interopNode_, exception_);
                            }
                        }
                    }
                    if ((state & 0b1000) != 0 /* is-active doNullCheck(Object, InteropLibrary, BranchProfile) */) {
                        BranchProfile exception_1 = this.exception;
                        if (exception_1 != null) {
                            InteropLibrary interopNode_1 = this.receiverInteropLibrary;
                            if (!interopNode_1.isPointer(value)) {
                                return LLVMNativeLibraryDefaults.DefaultLibrary.AsPointer.doNullCheck(value, interopNode_1, exception_1);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asPointerAndSpecialize(value);
            }

            /**
             * Same case order as isPointerAndSpecialize, but each case first makes sure the shared
             * BranchProfile exists.
             */
            private long asPointerAndSpecialize(Object value) throws UnsupportedMessageException {
                int state = stateBits;
                InteropLibrary interopNode_ = null;
                interopNode_ = (this.receiverInteropLibrary);
                if (interopNode_.isPointer(value)) {
                    BranchProfile exception_;
                    {
                        // Reuses the profile if another case already created it, so asPointer and
                        // toNativePointer cases share one profile rather than one each.
                        BranchProfile exception__ = this.exception;
                        if (exception__ != null) {
                            exception_ = exception__;
                        } else {
                            exception_ = BranchProfile.create();
                            // Null is how this node marks the profile as not yet created, so a
                            // null result from create could not be told apart and is rejected.
                            if (exception_ == null) {
                                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                            }
                        }
                        if (exception__ == null) {
                            // The store-store fence orders the writes that build the profile
                            // before the write that publishes it, so a thread that reads a
                            // non-null field sees an initialized object.
                            VarHandle.storeStoreFence();
                            this.exception = exception_;
                        }
                    }
                    // The bit is set after the profile is stored, keeping the fast path's
                    // guarantee that an active case finds a non-null profile.
                    this.stateBits = state = state | 0b100 /* add-active doPointer(Object, InteropLibrary, BranchProfile) */;
                    return LLVMNativeLibraryDefaults.DefaultLibrary.AsPointer.doPointer(value, interopNode_, exception_);
                }
                InteropLibrary interopNode_1 = null;
                interopNode_1 = (this.receiverInteropLibrary);
                if (!interopNode_1.isPointer(value)) {
                    BranchProfile exception_1;
                    {
                        BranchProfile exception__1 = this.exception;
                        if (exception__1 != null) {
                            exception_1 = exception__1;
                        } else {
                            exception_1 = BranchProfile.create();
                            if (exception_1 == null) {
                                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                            }
                        }
                        if (exception__1 == null) {
                            VarHandle.storeStoreFence();
                            this.exception = exception_1;
                        }
                    }
                    // Like the pointer branch above: publish the profile first, then record
                    // doNullCheck as active.
                    this.stateBits = state = state | 0b1000 /* add-active doNullCheck(Object, InteropLibrary, BranchProfile) */;
                    return LLVMNativeLibraryDefaults.DefaultLibrary.AsPointer.doNullCheck(value, interopNode_1, exception_1);
                }
                // Reached only if both isPointer answers disagreed for the same value.
                throw new UnsupportedSpecializationException(this, null, value);
            }

            @Override
            public LLVMNativePointer toNativePointer(Object value) {
                assert dynamicDispatch.accepts(value) && (((Class<?>) dynamicDispatch.dispatch(value)) == dynamicDispatchTarget) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted(this);
                int state = stateBits;
                // Mask 0b10110000 covers doNull, doAlreadyNative and doNotNull; the exclusion bit
                // 0b1000000 is not a case, so it is left out of the test.
                if ((state & 0b10110000) != 0 /* is-active doNull(Object, InteropLibrary) || doAlreadyNative(Object, InteropLibrary) || doNotNull(Object, InteropLibrary, BranchProfile) */) {
                    if ((state & 0b10000) != 0 /* is-active doNull(Object, InteropLibrary) */) {
                        InteropLibrary interopNode_ = this.receiverInteropLibrary;
                        // Null values are tested first; both other cases require a non-null value.
                        if (interopNode_.isNull(value)) {
                            return LLVMNativeLibraryDefaults.DefaultLibrary.ToNativePointer.doNull(value, interopNode_);
                        }
                    }
                    if ((state & 0b100000) != 0 /* is-active doAlreadyNative(Object, InteropLibrary) */) {
                        InteropLibrary interopNode_1 = this.receiverInteropLibrary;
                        // doAlreadyNative needs a non-null value that interop reports as a
                        // pointer.
                        if (!interopNode_1.isNull(value) && interopNode_1.isPointer(value)) {
                            try {
                                return LLVMNativeLibraryDefaults.DefaultLibrary.ToNativePointer.doAlreadyNative(value, interopNode_1);
                            } catch (UnsupportedMessageException e) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                state = stateBits;
                                state = state & ~0b100000 /* remove-active doAlreadyNative(Object, InteropLibrary) */;
                                state = state | 0b1000000 /* add-excluded doAlreadyNative(Object, InteropLibrary) */;
                                this.stateBits = state;
                                return toNativePointerAndSpecialize(value);
                            }
                        }
                    }
                    // doNotNull's guard is only non-null, so it also covers pointers; that is why
                    // doAlreadyNative, the narrower case, is tried before it.
                    if ((state & 0b10000000) != 0 /* is-active doNotNull(Object, InteropLibrary, BranchProfile) */) {
                        BranchProfile exception_ = this.exception;
                        if (exception_ != null) {
                            InteropLibrary interopNode_2 = this.receiverInteropLibrary;
                            if (!interopNode_2.isNull(value)) {
                                return LLVMNativeLibraryDefaults.DefaultLibrary.ToNativePointer.doNotNull(value, interopNode_2, exception_);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return toNativePointerAndSpecialize(value);
            }

            /**
             * Picks doNull, doAlreadyNative or doNotNull in that order and records the choice in
             * stateBits; the exclusion bit and the doNotNull bit can both rule out
             * doAlreadyNative.
             */
            private LLVMNativePointer toNativePointerAndSpecialize(Object value) {
                int state = stateBits;
                InteropLibrary interopNode_ = null;
                interopNode_ = (this.receiverInteropLibrary);
                if (interopNode_.isNull(value)) {
                    this.stateBits = state = state | 0b10000 /* add-active doNull(Object, InteropLibrary) */;
                    return LLVMNativeLibraryDefaults.DefaultLibrary.ToNativePointer.doNull(value, interopNode_);
                }
                InteropLibrary interopNode_1 = null;
                // doAlreadyNative is only considered while doNotNull is inactive and
                // doAlreadyNative is not excluded. Example: from state 0b10000000 a non-null
                // pointer skips this block and is handled by doNotNull.
                if ((state & 0b10000000 /* is-not-active doNotNull(Object, InteropLibrary, BranchProfile) */) == 0 && (state & 0b1000000 /* is-not-excluded doAlreadyNative(Object, InteropLibrary) */) == 0) {
                    interopNode_1 = (this.receiverInteropLibrary);
                    if (!interopNode_1.isNull(value) && interopNode_1.isPointer(value)) {
                        this.stateBits = state = state | 0b100000 /* add-active doAlreadyNative(Object, InteropLibrary) */;
                        try {
                            return LLVMNativeLibraryDefaults.DefaultLibrary.ToNativePointer.doAlreadyNative(value, interopNode_1);
                        } catch (UnsupportedMessageException e) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            state = stateBits;
                            state = state & ~0b100000 /* remove-active doAlreadyNative(Object, InteropLibrary) */;
                            state = state | 0b1000000 /* add-excluded doAlreadyNative(Object, InteropLibrary) */;
                            this.stateBits = state;
                            return toNativePointerAndSpecialize(value);
                        }
                    }
                }
                InteropLibrary interopNode_2 = null;
                interopNode_2 = (this.receiverInteropLibrary);
                // Any non-null value that reached here was either not a pointer or not allowed to
                // use doAlreadyNative.
                if (!interopNode_2.isNull(value)) {
                    BranchProfile exception_;
                    {
                        BranchProfile exception__ = this.exception;
                        if (exception__ != null) {
                            exception_ = exception__;
                        } else {
                            exception_ = BranchProfile.create();
                            if (exception_ == null) {
                                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                            }
                        }
                        if (exception__ == null) {
                            VarHandle.storeStoreFence();
                            this.exception = exception_;
                        }
                    }
                    // doNotNull covers every value doAlreadyNative would take, so the narrower
                    // case is dropped when the general one is added. Example: state 0b00110000
                    // becomes 0b10010000.
                    this.stateBits = state = state & ~0b100000 /* remove-active doAlreadyNative(Object, InteropLibrary) */;
                    this.stateBits = state = state | 0b10000000 /* add-active doNotNull(Object, InteropLibrary, BranchProfile) */;
                    return LLVMNativeLibraryDefaults.DefaultLibrary.ToNativePointer.doNotNull(value, interopNode_2, exception_);
                }
                // Reached only when isNull answered differently between the checks above.
                throw new UnsupportedSpecializationException(this, null, value);
            }
        }

        /**
         * Keeps no case state or profiles; each message runs behind a TruffleBoundary and looks up
         * an uncached InteropLibrary for the value. As an UnadoptableNode marked DenyReplace, it
         * is not adopted into or replaced within a node tree.
         */
        @GeneratedBy(LLVMNativeLibraryDefaults.DefaultLibrary.class)
        @DenyReplace
        private static final class Uncached extends LLVMNativeLibrary implements UnadoptableNode {

            @Child private DynamicDispatchLibrary dynamicDispatch;
            private final Class<?> dynamicDispatchTarget;

            protected Uncached(Object receiver) {
                // Uses the uncached dispatch library because this node is never adopted and cannot
                // hold an inserted child.
                this.dynamicDispatch = DYNAMIC_DISPATCH_LIBRARY.getUncached(receiver);
                this.dynamicDispatchTarget = (Class<?>) this.dynamicDispatch.dispatch(receiver);
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                // Only the dispatch class is checked; unlike Cached, there is no per-receiver
                // interop library to ask, since one is looked up for each value.
                if (!(dynamicDispatch.accepts(receiver)) || !(((Class<?>) dynamicDispatch.dispatch(receiver)) == dynamicDispatchTarget)) {
                    return false;
                }
                return true;
            }

            @Override
            @TruffleBoundary
            public boolean isPointer(Object value) {
                assert accepts(value) : "Invalid library usage. Library does not accept given receiver.";
                // Same case order as the cached path: pointer first, then the complementary
                // non-pointer case.
                if ((INTEROP_LIBRARY.getUncached(value).isPointer(value))) {
                    return LLVMNativeLibraryDefaults.DefaultLibrary.IsPointer.doPointer(value, INTEROP_LIBRARY.getUncached(value));
                }
                if ((!INTEROP_LIBRARY.getUncached(value).isPointer(value))) {
                    return LLVMNativeLibraryDefaults.DefaultLibrary.IsPointer.doOther(value, INTEROP_LIBRARY.getUncached(value));
                }
                throw newUnsupportedSpecializationException1(this, value);
            }

            @TruffleBoundary
            private static UnsupportedSpecializationException newUnsupportedSpecializationException1(Node thisLibrary, Object value) {
                return new UnsupportedSpecializationException(thisLibrary, null, value);
            }

            @Override
            @TruffleBoundary
            public long asPointer(Object value) throws UnsupportedMessageException {
                assert accepts(value) : "Invalid library usage. Library does not accept given receiver.";
                if ((INTEROP_LIBRARY.getUncached(value).isPointer(value))) {
                    // The uncached profile replaces the shared field that the cached node creates
                    // lazily.
                    BranchProfile exception_ = BranchProfile.getUncached();
                    return LLVMNativeLibraryDefaults.DefaultLibrary.AsPointer.doPointer(value, INTEROP_LIBRARY.getUncached(value), exception_);
                }
                if ((!INTEROP_LIBRARY.getUncached(value).isPointer(value))) {
                    BranchProfile exception_1 = BranchProfile.getUncached();
                    return LLVMNativeLibraryDefaults.DefaultLibrary.AsPointer.doNullCheck(value, INTEROP_LIBRARY.getUncached(value), exception_1);
                }
                throw newUnsupportedSpecializationException1(this, value);
            }

            @Override
            @TruffleBoundary
            public LLVMNativePointer toNativePointer(Object value) {
                assert accepts(value) : "Invalid library usage. Library does not accept given receiver.";
                // Unlike the cached path there is no doAlreadyNative case: non-null values go
                // straight to doNotNull, the same choice the cached node settles on once doNotNull
                // is active.
                if ((INTEROP_LIBRARY.getUncached(value).isNull(value))) {
                    return LLVMNativeLibraryDefaults.DefaultLibrary.ToNativePointer.doNull(value, INTEROP_LIBRARY.getUncached(value));
                }
                if ((!INTEROP_LIBRARY.getUncached(value).isNull(value))) {
                    BranchProfile exception_ = BranchProfile.getUncached();
                    return LLVMNativeLibraryDefaults.DefaultLibrary.ToNativePointer.doNotNull(value, INTEROP_LIBRARY.getUncached(value), exception_);
                }
                // Reached only if the two isNull answers for the value differ.
                throw newUnsupportedSpecializationException1(this, value);
            }
        }
    }
}
