/*
 * Gives values of type RObjectDataPtr.CharSXPDataPtr the Truffle InteropLibrary and
 * NativeTypeLibrary messages by casting the receiver and forwarding each message to the method of
 * the same name on it. Each library has a cached node form and an uncached form. On the first
 * readArrayElement, toNative or getNativeType call, the cached form creates ConditionProfile
 * objects or a context reference and records this in a stateBits field. The uncached form passes
 * shared uncached profiles, or a context reference it looked up once when it was built.
 * Specialization happens under the node lock, but the forwarded call runs after the lock is
 * released.
 */
package com.oracle.truffle.r.runtime.ffi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage.ContextReference;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.InvalidArrayIndexException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.llvm.spi.NativeTypeLibrary;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;

import java.util.concurrent.locks.Lock;

@GeneratedBy(RObjectDataPtr.CharSXPDataPtr.class)
final class CharSXPDataPtrGen {

    /**
     * Used only inside the accepts assertions, to check that a CharSXPDataPtr receiver has no
     * dynamic dispatch target, since these exports bind to the class directly.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    private CharSXPDataPtrGen() {
    }
    static {
        // Runs once, when the class is initialized, and ties both exports to the CharSXPDataPtr
        // receiver class.
        LibraryExport.register(RObjectDataPtr.CharSXPDataPtr.class, new InteropLibraryExports(), new NativeTypeLibraryExports());
    }

    @GeneratedBy(RObjectDataPtr.CharSXPDataPtr.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, RObjectDataPtr.CharSXPDataPtr.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof RObjectDataPtr.CharSXPDataPtr;
            // The uncached library holds no per-receiver state, so the receiver is only
            // type-checked and otherwise not used.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof RObjectDataPtr.CharSXPDataPtr;
            // A new Cached node is created for each cache site, so its profiles and state bits
            // belong to that site alone.
            return new Cached();
        }

        @GeneratedBy(RObjectDataPtr.CharSXPDataPtr.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0b1 means the two readArrayElement profiles exist, and bit 0b10 means the
             * toNative profile exists. The field is volatile so that unlocked fast paths see
             * writes made under the lock, and compilation-final so that compiled code treats it as
             * a constant until invalidation.
             */
            @CompilationFinal private volatile int stateBits;
            @CompilationFinal private ConditionProfile readArrayElementProfile1;
            @CompilationFinal private ConditionProfile readArrayElementProfile2;
            @CompilationFinal private ConditionProfile toNativeNeedsTransitionProfile;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // The dynamic-dispatch check runs only with assertions enabled; the result itself
                // depends only on the instanceof test.
                assert !(receiver instanceof RObjectDataPtr.CharSXPDataPtr) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof RObjectDataPtr.CharSXPDataPtr;
            }

            @Override
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Cached nodes must be adopted into a node tree before use; the uncached form
                // skips this because it is not adoptable.
                assert assertAdopted();
                return ((RObjectDataPtr.CharSXPDataPtr) receiver).hasArrayElements();
            }

            @Override
            public long getArraySize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RObjectDataPtr.CharSXPDataPtr) receiver).getArraySize();
            }

            @Override
            public boolean isArrayElementReadable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RObjectDataPtr.CharSXPDataPtr) receiver).isArrayElementReadable(index);
            }

            @Override
            public Object readArrayElement(Object receiver, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RObjectDataPtr.CharSXPDataPtr charSXP = (RObjectDataPtr.CharSXPDataPtr) receiver;
                int state = stateBits;
                // The fast path is taken only once bit 0b1 is set, because only then are both
                // profile fields non-null.
                if ((state & 0b1) != 0 /* is-active readArrayElement(long, ConditionProfile, ConditionProfile) */) {
                    return charSXP.readArrayElement(index, readArrayElementProfile1, readArrayElementProfile2);
                } else {
                    // Drops compiled code that assumed the unspecialized state, so that
                    // recompilation sees the new bit and profiles.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return readArrayElementAndSpecialize(charSXP, index);
                }
            }

            /**
             * Returns the byte produced by the receiver's readArrayElement; the caller boxes it as
             * Object.
             */
            private byte readArrayElementAndSpecialize(RObjectDataPtr.CharSXPDataPtr charSXP, long index) throws InvalidArrayIndexException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = stateBits;
                try {
                    // The profiles are assigned before the state write, so a thread that sees bit
                    // 0b1 through the volatile read also finds them non-null.
                    readArrayElementProfile1 = ConditionProfile.createBinaryProfile();
                    readArrayElementProfile2 = ConditionProfile.createBinaryProfile();
                    state |= 0b1 /* add-active readArrayElement(long, ConditionProfile, ConditionProfile) */;
                    // The bit is ORed into the state read under the lock, so a toNative bit
                    // already set survives. For example, 0b10 becomes 0b11.
                    this.stateBits = state;
                    // The lock is released before the element read, so the read never runs while
                    // holding it. Setting hasLock to false stops the finally block from unlocking
                    // twice, while an exception thrown earlier still releases the lock.
                    lock.unlock();
                    hasLock = false;
                    return charSXP.readArrayElement(index, readArrayElementProfile1, readArrayElementProfile2);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Only bit 0b1 is inspected. For example, stateBits 0b10 (toNative only) reports
             * UNINITIALIZED, and 0b01 or 0b11 reports MONOMORPHIC.
             */
            public NodeCost getCost() {
                int state = stateBits;
                if ((state & 0b1) == 0 /* is-not-active readArrayElement(long, ConditionProfile, ConditionProfile) */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @Override
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RObjectDataPtr.CharSXPDataPtr) receiver).isPointer();
            }

            @Override
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RObjectDataPtr.CharSXPDataPtr) receiver).asPointer();
            }

            @Override
            public void toNative(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RObjectDataPtr.CharSXPDataPtr charSXP = (RObjectDataPtr.CharSXPDataPtr) receiver;
                int state = stateBits;
                // Checks the toNative bit independently of the read bit. For example, state 0b01
                // gives 0b01 & 0b10 = 0, so the first toNative still specializes.
                if ((state & 0b10) != 0 /* is-active toNative(ConditionProfile) */) {
                    charSXP.toNative(toNativeNeedsTransitionProfile);
                    return;
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    toNativeAndSpecialize(charSXP);
                    return;
                }
            }

            /**
             * Same locking pattern as readArrayElementAndSpecialize, but it creates one profile
             * and sets bit 0b10.
             */
            private void toNativeAndSpecialize(RObjectDataPtr.CharSXPDataPtr charSXP) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = stateBits;
                try {
                    toNativeNeedsTransitionProfile = ConditionProfile.createBinaryProfile();
                    state |= 0b10 /* add-active toNative(ConditionProfile) */;
                    this.stateBits = state;
                    lock.unlock();
                    hasLock = false;
                    charSXP.toNative(toNativeNeedsTransitionProfile);
                    return;
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isString(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RObjectDataPtr.CharSXPDataPtr) receiver).isString();
            }

            @Override
            public String asString(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RObjectDataPtr.CharSXPDataPtr) receiver).asString();
            }
        }

        /**
         * Stateless: every message sits behind a TruffleBoundary so compiled callers do not inline
         * it, and the profiles it passes are the shared uncached ones.
         */
        @GeneratedBy(RObjectDataPtr.CharSXPDataPtr.class)
        private static final class Uncached extends InteropLibrary {

            Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof RObjectDataPtr.CharSXPDataPtr) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof RObjectDataPtr.CharSXPDataPtr;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @TruffleBoundary
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RObjectDataPtr.CharSXPDataPtr) receiver).hasArrayElements();
            }

            @Override
            @TruffleBoundary
            public long getArraySize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RObjectDataPtr.CharSXPDataPtr) receiver).getArraySize();
            }

            @Override
            @TruffleBoundary
            public boolean isArrayElementReadable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RObjectDataPtr.CharSXPDataPtr) receiver).isArrayElementReadable(index);
            }

            @Override
            @TruffleBoundary
            public Object readArrayElement(Object receiver, long index) throws InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RObjectDataPtr.CharSXPDataPtr charSXP = (RObjectDataPtr.CharSXPDataPtr) receiver;
                // Two uncached profiles stand in for the per-node profiles that the cached form
                // creates, matching the receiver method's three-argument shape.
                return charSXP.readArrayElement(index, ConditionProfile.getUncached(), ConditionProfile.getUncached());
            }

            @Override
            @TruffleBoundary
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RObjectDataPtr.CharSXPDataPtr) receiver).isPointer();
            }

            @Override
            @TruffleBoundary
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RObjectDataPtr.CharSXPDataPtr) receiver).asPointer();
            }

            @Override
            @TruffleBoundary
            public void toNative(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RObjectDataPtr.CharSXPDataPtr charSXP = (RObjectDataPtr.CharSXPDataPtr) receiver;
                charSXP.toNative(ConditionProfile.getUncached());
            }

            @Override
            @TruffleBoundary
            public boolean isString(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RObjectDataPtr.CharSXPDataPtr) receiver).isString();
            }

            @Override
            @TruffleBoundary
            public String asString(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RObjectDataPtr.CharSXPDataPtr) receiver).asString();
            }
        }
    }

    @GeneratedBy(RObjectDataPtr.CharSXPDataPtr.class)
    private static final class NativeTypeLibraryExports extends LibraryExport<NativeTypeLibrary> {

        private NativeTypeLibraryExports() {
            super(NativeTypeLibrary.class, RObjectDataPtr.CharSXPDataPtr.class, false);
        }

        @Override
        protected NativeTypeLibrary createUncached(Object receiver) {
            assert receiver instanceof RObjectDataPtr.CharSXPDataPtr;
            NativeTypeLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected NativeTypeLibrary createCached(Object receiver) {
            assert receiver instanceof RObjectDataPtr.CharSXPDataPtr;
            return new Cached();
        }

        @GeneratedBy(RObjectDataPtr.CharSXPDataPtr.class)
        private static final class Cached extends NativeTypeLibrary {

            /**
             * Zero until the context reference has been looked up; any nonzero value guarantees
             * that truffleRLanguageContextReference is set.
             */
            @CompilationFinal private volatile int stateBits;

            @CompilationFinal private ContextReference<RContext> truffleRLanguageContextReference;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof RObjectDataPtr.CharSXPDataPtr) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof RObjectDataPtr.CharSXPDataPtr;
            }

            @Override
            public boolean hasNativeType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // This export checks adoption through getRootNode rather than assertAdopted;
                // either way, a cached node must sit under a RootNode.
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return ((RObjectDataPtr.CharSXPDataPtr) receiver).hasNativeType();
            }

            @Override
            public Object getNativeType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RObjectDataPtr.CharSXPDataPtr dataPtr = (RObjectDataPtr.CharSXPDataPtr) receiver;
                int state = stateBits;
                // On the fast path the context is read from the cached reference on every call
                // rather than stored, so each call gets the reference's current RContext.
                if (state != 0 /* is-active getNativeType(RObjectDataPtr, RContext) */) {
                    ContextReference<RContext> contextReference = truffleRLanguageContextReference;
                    RContext ctx = contextReference.get();
                    return dataPtr.getNativeType(ctx);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getNativeTypeAndSpecialize(dataPtr);
                }
            }

            /**
             * Takes the supertype RObjectDataPtr, since only its getNativeType(RContext) method is
             * needed here.
             */
            private Object getNativeTypeAndSpecialize(RObjectDataPtr dataPtr) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = stateBits;
                try {
                    RContext ctx = null;
                    ContextReference<RContext> contextReference = truffleRLanguageContextReference;
                    // The reference is looked up only on the first specialization and is stored
                    // before the state bit is set, so the fast path never reads a null reference.
                    if (contextReference == null) {
                        this.truffleRLanguageContextReference = contextReference = lookupContextReference(TruffleRLanguage.class);
                    }
                    ctx = contextReference.get();
                    state |= 0b1 /* add-active getNativeType(RObjectDataPtr, RContext) */;
                    this.stateBits = state;
                    // Released before getNativeType runs, matching the other specializing methods;
                    // the finally block unlocks only if an exception occurred before this point.
                    lock.unlock();
                    hasLock = false;
                    return dataPtr.getNativeType(ctx);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            public NodeCost getCost() {
                int state = stateBits;
                if (state == 0 /* is-not-active getNativeType(RObjectDataPtr, RContext) */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }

        @GeneratedBy(RObjectDataPtr.CharSXPDataPtr.class)
        private static final class Uncached extends NativeTypeLibrary {

            /**
             * Looked up once when this uncached instance is built and then reused by every
             * getNativeType call on it.
             */
            private final com.oracle.truffle.api.TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof RObjectDataPtr.CharSXPDataPtr) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof RObjectDataPtr.CharSXPDataPtr;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @TruffleBoundary
            public boolean hasNativeType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Casts to the supertype RObjectDataPtr; the accepts assertion has already limited
                // the receiver to CharSXPDataPtr.
                return ((RObjectDataPtr) receiver).hasNativeType();
            }

            @Override
            @TruffleBoundary
            public Object getNativeType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RObjectDataPtr dataPtr = (RObjectDataPtr) receiver;
                return dataPtr.getNativeType(truffleRLanguageContextReference.get());
            }
        }
    }
}
