/*
 * Connects NativeRawArray receivers to two Truffle libraries, the interop protocol and the LLVM
 * native-type library, so that library calls reach the static handlers in NativeArray or the
 * array's own methods. Each export has two variants. The cached variant is a node that records in
 * a bit mask which handler branches it has taken, and it keeps fast paths only for those branches.
 * The uncached variant chooses the branch on every call, behind a Truffle boundary. For
 * conversion, reads and writes, the branch depends on whether the receiver already has a native
 * address. The static initializer registers both exports for NativeRawArray.
 */
package com.oracle.truffle.r.runtime.ffi.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.InvalidArrayIndexException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.spi.NativeTypeLibrary;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;

import java.util.concurrent.locks.Lock;

/**
 * Has no instances, because its constructor is private. Its static state registers the two
 * exports, and the nested classes do all the work.
 */
@GeneratedBy(NativeRawArray.class)
final class NativeRawArrayGen {

    private NativeRawArrayGen() {
    }

    /**
     * Implements InteropLibrary for NativeRawArray. The super call passes false as the
     * default-export flag, so this export is specific to this receiver class.
     */
    @GeneratedBy(NativeRawArray.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, NativeRawArray.class, false);
        }

        /**
         * Returns a new stateless instance on each call. The type check is an assertion, so it
         * runs only when assertions are enabled.
         */
        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof NativeRawArray;
            InteropLibrary uncached = new InteropLibraryExports.Uncached();
            return uncached;
        }

        /**
         * Each cached library is a new node whose state_ starts at zero, so two call sites learn
         * their branches independently.
         */
        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof NativeRawArray;
            return new InteropLibraryExports.Cached();
        }

        @GeneratedBy(NativeRawArray.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit mask of the branches already taken. Bit 0 is toNative with a native address and
             * bit 1 is toNative without one. Bits 2 and 3 are the same split for reads, and bits 4
             * and 5 for writes. Bits are only ever added. CompilationFinal lets compiled code fold
             * the mask as a constant, so every change has to be preceded by invalidation.
             */
            @CompilerDirectives.CompilationFinal private int state_;

            Cached() {
            }

            /**
             * Accepts only by an instanceof test. The assertion checks that NativeRawArray
             * receivers report no dynamic-dispatch target, because such a target would make this
             * static export the wrong one.
             */
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof NativeRawArray) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof NativeRawArray;
            }

            @Override
            public void toNative(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                NativeRawArray receiver = (NativeRawArray) receiver_;
                int state = state_;
                // The outer test of both toNative bits skips the inner checks when neither is set,
                // for example on the first call, when state is 0.
                if ((state & 0b11) != 0 /* is-active toNative(NativeArray) */) {
                    if ((state & 0b1) != 0 /* is-active doNothing(NativeRawArray) */ && (receiver.hasNativeAddress())) {
                        NativeArray.ToNative.doNothing(receiver);
                        return;
                    }
                    if ((state & 0b10) != 0 /* is-active doToNative(NativeRawArray) */ && (!receiver.hasNativeAddress())) {
                        NativeArray.ToNative.doToNative(receiver);
                        return;
                    }
                }
                // Invalidation has to come before the slow path changes state_, because compiled
                // code has folded the old mask as a constant.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                toNativeAndSpecialize(receiver);
            }

            /**
             * Slow path run in the interpreter. It sets the bit for the branch that matches the
             * current receiver, then runs that branch. Example: with state 0 and a receiver
             * without an address, bit 1 is added, giving 0b10. A later receiver with an address
             * adds bit 0, giving 0b11, and after that both fast paths are live.
             */
            private void toNativeAndSpecialize(NativeArray receiver) {
                int state = state_;
                if (receiver.hasNativeAddress()) {
                    state_ = state = state | 0b1 /* add-active doNothing(NativeRawArray) */;
                    NativeArray.ToNative.doNothing(receiver);
                    return;
                }
                if (!receiver.hasNativeAddress()) {
                    state_ = state = state | 0b10 /* add-active doToNative(NativeRawArray) */;
                    NativeArray.ToNative.doToNative(receiver);
                    return;
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null}, receiver);
            }

            /**
             * Cost looks only at the toNative bits, 0 and 1. The expression x & (x - 1) clears the
             * lowest set bit, so it is zero exactly when a single bit is set. With 0b01 the result
             * is 0, which gives MONOMORPHIC. With 0b11 the result is 0b11 & 0b10 = 0b10, which
             * gives POLYMORPHIC.
             */
            @Override
            public NodeCost getCost() {
                int state = state_;
                if ((state & 0b11) == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                if ((state & 0b11 & (state & 0b11) - 1) == 0) { // is-single-active
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }

            @Override
            public Object readArrayElement(Object receiver_, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                NativeRawArray receiver = (NativeRawArray) receiver_;
                int state = state_;
                if ((state & 0b1100) != 0 /* is-active readArrayElement(NativeArray, long) */) {
                    if ((state & 0b100) != 0 /* is-active readFromNative(NativeRawArray, long) */ && (receiver.hasNativeAddress())) {
                        return NativeArray.ReadArrayElement.readFromNative(receiver, index);
                    }
                    if ((state & 0b1000) != 0 /* is-active readFromArray(NativeRawArray, long) */ && (!receiver.hasNativeAddress())) {
                        return NativeArray.ReadArrayElement.readFromArray(receiver, index);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readArrayElementAndSpecialize(receiver, index);
            }

            /**
             * Example: state 0b10 is left over from toNative, and the first read sees a receiver
             * without an address. Bit 3 is added, giving 0b1010, and later reads of such receivers
             * stay on the fast path.
             */
            private Object readArrayElementAndSpecialize(NativeArray receiver, long index) {
                int state = state_;
                if (receiver.hasNativeAddress()) {
                    state_ = state = state | 0b100 /* add-active readFromNative(NativeRawArray, long) */;
                    return NativeArray.ReadArrayElement.readFromNative(receiver, index);
                }
                if (!receiver.hasNativeAddress()) {
                    state_ = state = state | 0b1000 /* add-active readFromArray(NativeRawArray, long) */;
                    return NativeArray.ReadArrayElement.readFromArray(receiver, index);
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, receiver, index);
            }

            @Override
            public void writeArrayElement(Object receiver_, long index, Object value) throws UnsupportedMessageException, UnsupportedTypeException, InvalidArrayIndexException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                NativeRawArray receiver = (NativeRawArray) receiver_;
                int state = state_;
                if ((state & 0b110000) != 0 /* is-active writeArrayElement(NativeArray, long, Object) */) {
                    if ((state & 0b10000) != 0 /* is-active writeToNative(NativeRawArray, long, Object) */ && (receiver.hasNativeAddress())) {
                        NativeArray.WriteArrayElement.writeToNative(receiver, index, value);
                        return;
                    }
                    if ((state & 0b100000) != 0 /* is-active writeToArray(NativeRawArray, long, Object) */ && (!receiver.hasNativeAddress())) {
                        NativeArray.WriteArrayElement.writeToArray(receiver, index, value);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeArrayElementAndSpecialize(receiver, index, value);
            }

            /**
             * Adds bit 4 or bit 5 to whatever read and toNative bits are already set, so learning
             * a write branch never drops an earlier fast path.
             */
            private void writeArrayElementAndSpecialize(NativeArray receiver, long index, Object value) {
                int state = state_;
                if (receiver.hasNativeAddress()) {
                    state_ = state = state | 0b10000 /* add-active writeToNative(NativeRawArray, long, Object) */;
                    NativeArray.WriteArrayElement.writeToNative(receiver, index, value);
                    return;
                }
                if (!receiver.hasNativeAddress()) {
                    state_ = state = state | 0b100000 /* add-active writeToArray(NativeRawArray, long, Object) */;
                    NativeArray.WriteArrayElement.writeToArray(receiver, index, value);
                    return;
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, receiver, index, value);
            }

            @Override
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((NativeRawArray) receiver).isPointer();
            }

            @Override
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((NativeRawArray) receiver).asPointer();
            }

            @Override
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((NativeRawArray) receiver).hasArrayElements();
            }

            @Override
            public long getArraySize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((NativeRawArray) receiver).getArraySize();
            }

            @Override
            public boolean isArrayElementReadable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((NativeRawArray) receiver).isArrayElementReadable(index);
            }

            @Override
            public boolean isArrayElementModifiable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((NativeRawArray) receiver).isArrayElementModifiable(index);
            }

            @Override
            public boolean isArrayElementInsertable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((NativeRawArray) receiver).isArrayElementInsertable(index);
            }

        }

        /**
         * Stateless variant that can be shared across call sites. isAdoptable returning false
         * keeps it out of node trees, and getCost reports MEGAMORPHIC. Each message is a
         * TruffleBoundary, so compiled callers call it rather than inline it.
         */
        @GeneratedBy(NativeRawArray.class)
        private static final class Uncached extends InteropLibrary {

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof NativeRawArray) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof NativeRawArray;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void toNative(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                NativeArray receiver = (NativeArray) receiver_;
                if (receiver.hasNativeAddress()) {
                    NativeArray.ToNative.doNothing(receiver);
                    return;
                }
                if (!receiver.hasNativeAddress()) {
                    NativeArray.ToNative.doToNative(receiver);
                    return;
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null}, receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readArrayElement(Object receiver_, long index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                NativeArray receiver = (NativeArray) receiver_;
                if (receiver.hasNativeAddress()) {
                    return NativeArray.ReadArrayElement.readFromNative(receiver, index);
                }
                if (!receiver.hasNativeAddress()) {
                    return NativeArray.ReadArrayElement.readFromArray(receiver, index);
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, receiver, index);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void writeArrayElement(Object receiver_, long index, Object value) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                NativeArray receiver = (NativeArray) receiver_;
                if (receiver.hasNativeAddress()) {
                    NativeArray.WriteArrayElement.writeToNative(receiver, index, value);
                    return;
                }
                if (!receiver.hasNativeAddress()) {
                    NativeArray.WriteArrayElement.writeToArray(receiver, index, value);
                    return;
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, receiver, index, value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((NativeArray) receiver).isPointer();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((NativeArray) receiver).asPointer();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((NativeArray) receiver).hasArrayElements();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long getArraySize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((NativeArray) receiver).getArraySize();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementReadable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((NativeArray) receiver).isArrayElementReadable(index);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementModifiable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((NativeArray) receiver).isArrayElementModifiable(index);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementInsertable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((NativeArray) receiver).isArrayElementInsertable(index);
            }

        }

    }

    /**
     * Implements NativeTypeLibrary for NativeRawArray. getNativeType needs the RContext of the R
     * language, so both variants hold a context reference.
     */
    @GeneratedBy(NativeRawArray.class)
    private static final class NativeTypeLibraryExports extends LibraryExport<NativeTypeLibrary> {

        private NativeTypeLibraryExports() {
            super(NativeTypeLibrary.class, NativeRawArray.class, false);
        }

        @Override
        protected NativeTypeLibrary createUncached(Object receiver) {
            assert receiver instanceof NativeRawArray;
            NativeTypeLibrary uncached = new NativeTypeLibraryExports.Uncached();
            return uncached;
        }

        @Override
        protected NativeTypeLibrary createCached(Object receiver) {
            assert receiver instanceof NativeRawArray;
            return new NativeTypeLibraryExports.Cached();
        }

        @GeneratedBy(NativeRawArray.class)
        private static final class Cached extends NativeTypeLibrary {

            /**
             * Only bit 0 is used; it records that the context reference has been looked up. The
             * field is volatile, and it is written under the node lock because the fast path reads
             * it without the lock.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Set lazily by the first slow-path call and null until then. The fast path may read
             * it only after it has seen state_ non-zero.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof NativeRawArray) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof NativeRawArray;
            }

            @Override
            public boolean hasNativeType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return ((NativeRawArray) receiver).hasNativeType();
            }

            @Override
            public Object getNativeType(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                NativeRawArray receiver = (NativeRawArray) receiver_;
                int state = state_;
                if (state != 0 /* is-state_0 executeAndSpecialize(RContext) */) {
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    RContext ctx__ = (RContext) truffleRLanguageContextReference__.get();
                    return receiver.getNativeType(ctx__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver);
            }

            /**
             * Runs under the node's lock, so concurrent first calls on the same node look up the
             * reference at most once. The lock is released before getNativeType runs. hasLock
             * tells the finally block whether an unlock is still owed: a throw during the lookup
             * or get still unlocks, and a throw from getNativeType does not unlock twice.
             */
            private Object executeAndSpecialize(NativeArray receiver) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    RContext ctx__ = null;
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                    // Skips the lookup when a reference is already stored, for example when this
                    // slow path is entered a second time.
                    if (truffleRLanguageContextReference__1 == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctx__ = (RContext) truffleRLanguageContextReference__1.get();
                    // The reference is stored before this volatile write of state_, so any reader
                    // that sees bit 0 also sees the reference.
                    state_ = state = state | 0b1 /* add-state_0 executeAndSpecialize(RContext) */;
                    lock.unlock();
                    hasLock = false;
                    return receiver.getNativeType(ctx__);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                if (state == 0 /* is-state_0 executeAndSpecialize(RContext) */) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

        }

        /**
         * Looks up the context reference once, at construction, and keeps it final. Each
         * getNativeType call still fetches the current context through it.
         */
        @GeneratedBy(NativeRawArray.class)
        private static final class Uncached extends NativeTypeLibrary {

            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached() {
                this.truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof NativeRawArray) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof NativeRawArray;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasNativeType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((NativeArray) receiver).hasNativeType();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object getNativeType(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                NativeArray receiver = (NativeArray) receiver_;
                return receiver.getNativeType((RContext) this.truffleRLanguageContextReference_.get());
            }

        }

    }

    /**
     * Used only by the accepts assertions. It is declared before the static block, so it is
     * initialized before the exports are registered.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when this class initializes and registers both exports for NativeRawArray. Library
        // lookups for that receiver class then resolve to them.
        LibraryExport.register(NativeRawArray.class, new InteropLibraryExports(), new NativeTypeLibraryExports());
    }

}
