/*
 * Provides the InteropLibrary and NativeTypeLibrary implementations used for NativeCharArray
 * receivers, each with a cached and an uncached variant, and registers both pairs when the class
 * initializes. The cached interop variant keeps a small bit set in state_ that records, per
 * message, whether it has seen an array that already has a native address, one that does not, or
 * both. A call takes the fast path only when the bit for the current case is set; otherwise it
 * leaves compiled code, sets the bit and runs that case. The uncached variants test
 * hasNativeAddress on every call instead. Most other messages forward directly to methods of the
 * receiver. The cached native-type variant resolves the R context reference once, under the node
 * lock.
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

@GeneratedBy(NativeCharArray.class)
@SuppressWarnings("javadoc")
final class NativeCharArrayGen {

    /**
     * Used only inside the accepts assertions, to check that a NativeCharArray receiver does not
     * also declare dynamic dispatch; acceptance itself depends only on the instanceof test.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs once, when this class is initialized, so that both the interop and native-type
        // exports for NativeCharArray are known to the library framework before any library
        // instance is requested for such a receiver.
        LibraryExport.register(NativeCharArray.class, new InteropLibraryExports(), new NativeTypeLibraryExports());
    }

    /**
     * Holds only nested types and the static registration, so it is never instantiated.
     */
    private NativeCharArrayGen() {
    }

    /**
     * Factory that hands the library framework either a specializing Cached instance or an
     * Uncached instance for a NativeCharArray receiver.
     */
    @GeneratedBy(NativeCharArray.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, NativeCharArray.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver_) {
            // The type check is only an assertion; with assertions disabled any receiver yields an
            // Uncached instance, and the mismatch surfaces later as a failed cast.
            assert receiver_ instanceof NativeCharArray;
            InteropLibrary uncached_ = new Uncached();
            return uncached_;
        }

        @Override
        protected InteropLibrary createCached(Object receiver_) {
            assert receiver_ instanceof NativeCharArray;
            // Each call returns a fresh Cached node with all state bits clear, so it starts
            // uninitialized and learns its cases from the receivers it sees.
            return new Cached();
        }

        /**
         * Specializing interop node. state_ holds two bits per specialized message: bit 0 means
         * the toNative case for an array with a native address has been seen and bit 1 the case
         * for one without; bits 2 and 3 do the same for readArrayElement, and bits 4 and 5 for
         * writeArrayElement. Bits are only ever set, never cleared.
         */
        @GeneratedBy(NativeCharArray.class)
        private static final class Cached extends InteropLibrary {

            /* bits 0-1: toNative, bits 2-3: readArrayElement, bits 4-5: writeArrayElement */
            @CompilerDirectives.CompilationFinal private int state_;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof NativeCharArray) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof NativeCharArray;
            }

            @Override
            public void toNative(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // assertAdopted checks that the node has been inserted into a node tree before
                // use, which the cached variant needs because it rewrites its own state.
                assert assertAdopted();
                NativeCharArray array = (NativeCharArray) receiverValue;
                // Reads the field into a local once, so every test below sees the same snapshot.
                int state_ = this.state_;
                // Example: state_ is 0b01 and the array has no native address yet. The first inner
                // test fails on hasNativeAddress, the second fails because bit 1 is clear, so
                // control falls through to specialization, which sets bit 1 and leaves state_ at
                // 0b11.
                if ((state_ & 0b11) != 0) {
                    if ((state_ & 0b1) != 0 && array.hasNativeAddress()) {
                        NativeArray.ToNative.doNothing(array);
                        return;
                    }
                    if ((state_ & 0b10) != 0 && !array.hasNativeAddress()) {
                        NativeArray.ToNative.doToNative(array);
                        return;
                    }
                }
                // The state is about to change, so compiled code that assumed the old bits is
                // invalidated and execution continues in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                toNativeAndSpecialize(array);
            }

            /**
             * Sets the bit for whichever case matches and runs that case at once. The two tests
             * cover both results of hasNativeAddress, so the throw is reached only if that method
             * gives different answers on consecutive calls.
             */
            private void toNativeAndSpecialize(NativeArray array) {
                int state_ = this.state_;
                if (array.hasNativeAddress()) {
                    this.state_ = state_ = state_ | 0b1;
                    NativeArray.ToNative.doNothing(array);
                    return;
                }
                if (!array.hasNativeAddress()) {
                    this.state_ = state_ = state_ | 0b10;
                    NativeArray.ToNative.doToNative(array);
                    return;
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null}, new Object[]{array
                });
            }

            /**
             * Reports the node's polymorphism from the toNative bits alone; the read and write
             * bits do not affect it. x & (x - 1) is zero exactly when at most one bit of x is set:
             * for 0b10 it is 0b10 & 0b01 = 0, giving MONOMORPHIC, while for 0b11 it is 0b11 & 0b10
             * = 0b10, giving POLYMORPHIC.
             */
            public com.oracle.truffle.api.nodes.NodeCost getCost() {
                int state_ = this.state_;
                if ((state_ & 0b11) == 0b0) {
                    return NodeCost.UNINITIALIZED;
                } else if (((state_ & 0b11) & ((state_ & 0b11) - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }

            /**
             * Chooses between reading through the native address and reading the array contents by
             * whether the receiver currently has a native address. The index is passed on without
             * any check here.
             */
            @Override
            public Object readArrayElement(Object receiverValue, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                NativeCharArray array = (NativeCharArray) receiverValue;
                int state_ = this.state_;
                // 0b1100 masks bits 2 and 3; if neither is set no read case has been seen yet and
                // the call goes straight to specialization.
                if ((state_ & 0b1100) != 0) {
                    if ((state_ & 0b100) != 0 && array.hasNativeAddress()) {
                        return NativeArray.ReadArrayElement.readFromNative(array, index);
                    }
                    if ((state_ & 0b1000) != 0 && !array.hasNativeAddress()) {
                        return NativeArray.ReadArrayElement.readFromArray(array, index);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readArrayElementAndSpecialize(array, index);
            }

            /**
             * Same pattern as toNativeAndSpecialize, using bit 2 (0b100) for the native case and
             * bit 3 (0b1000) for the array case.
             */
            private Object readArrayElementAndSpecialize(NativeArray array, long index) {
                int state_ = this.state_;
                if (array.hasNativeAddress()) {
                    this.state_ = state_ = state_ | 0b100;
                    return NativeArray.ReadArrayElement.readFromNative(array, index);
                }
                if (!array.hasNativeAddress()) {
                    this.state_ = state_ = state_ | 0b1000;
                    return NativeArray.ReadArrayElement.readFromArray(array, index);
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{array
                        , index});
            }

            /**
             * Like readArrayElement, but dispatches writes using bits 4 and 5; value is passed
             * through unchanged to the chosen write helper.
             */
            @Override
            public void writeArrayElement(Object receiverValue, long index, Object value) throws UnsupportedMessageException, UnsupportedTypeException, InvalidArrayIndexException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                NativeCharArray array = (NativeCharArray) receiverValue;
                int state_ = this.state_;
                if ((state_ & 0b110000) != 0) {
                    if ((state_ & 0b10000) != 0 && array.hasNativeAddress()) {
                        NativeArray.WriteArrayElement.writeToNative(array, index, value);
                        return;
                    }
                    if ((state_ & 0b100000) != 0 && !array.hasNativeAddress()) {
                        NativeArray.WriteArrayElement.writeToArray(array, index, value);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeArrayElementAndSpecialize(array, index, value);
            }

            /**
             * Sets bit 4 (0b10000) when the array has a native address, otherwise bit 5
             * (0b100000), and performs the write in the same call.
             */
            private void writeArrayElementAndSpecialize(NativeArray array, long index, Object value) {
                int state_ = this.state_;
                if (array.hasNativeAddress()) {
                    this.state_ = state_ = state_ | 0b10000;
                    NativeArray.WriteArrayElement.writeToNative(array, index, value);
                    return;
                }
                if (!array.hasNativeAddress()) {
                    this.state_ = state_ = state_ | 0b100000;
                    NativeArray.WriteArrayElement.writeToArray(array, index, value);
                    return;
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, new Object[]{array
                        , index, value});
            }

            /**
             * The pointer, array-size, element-query and string messages carry no specialization
             * state; each casts the receiver and forwards to the method of the same name.
             */
            @Override
            public boolean isPointer(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((NativeCharArray) receiver_).isPointer();
            }

            @Override
            public long asPointer(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((NativeCharArray) receiver_).asPointer();
            }

            @Override
            public boolean hasArrayElements(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((NativeCharArray) receiver_).hasArrayElements();
            }

            @Override
            public long getArraySize(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((NativeCharArray) receiver_).getArraySize();
            }

            @Override
            public boolean isArrayElementReadable(Object receiver_, long index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((NativeCharArray) receiver_).isArrayElementReadable(index);
            }

            /**
             * Forwards the modifiability query for the given index to the receiver without
             * touching state_.
             */
            public boolean isArrayElementModifiable(Object receiver_, long index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((NativeCharArray) receiver_).isArrayElementModifiable(index);
            }

            public boolean isArrayElementInsertable(Object receiver_, long index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((NativeCharArray) receiver_).isArrayElementInsertable(index);
            }

            /**
             * Both string messages are answered by the receiver itself, so whether a
             * NativeCharArray counts as a string is decided there.
             */
            @Override
            public boolean isString(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((NativeCharArray) receiver_).isString();
            }

            @Override
            public String asString(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((NativeCharArray) receiver_).asString();
            }
        }

        /**
         * Shared, non-specializing interop implementation. It keeps no state and decides each case
         * on every call, and TruffleBoundary on its methods keeps them out of partially evaluated
         * code.
         */
        @GeneratedBy(NativeCharArray.class)
        private static final class Uncached extends InteropLibrary {

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof NativeCharArray) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof NativeCharArray;
            }

            /**
             * Returning false keeps this instance out of node trees, so one instance can serve
             * many call sites.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

            /**
             * Always MEGAMORPHIC, because this variant does not specialize on any receiver.
             */
            public com.oracle.truffle.api.nodes.NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void toNative(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // Casts to NativeArray because the ToNative helpers take that type; accepts has
                // already limited receivers to NativeCharArray.
                NativeArray array = (NativeArray) receiverValue;
                if (array.hasNativeAddress()) {
                    NativeArray.ToNative.doNothing(array);
                    return;
                }
                if (!array.hasNativeAddress()) {
                    NativeArray.ToNative.doToNative(array);
                    return;
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null}, new Object[]{array
                });
            }

            /**
             * Tests hasNativeAddress on every call, picking the native or array read with no
             * recorded state.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readArrayElement(Object receiverValue, long index) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                NativeArray array = (NativeArray) receiverValue;
                if (array.hasNativeAddress()) {
                    return NativeArray.ReadArrayElement.readFromNative(array, index);
                }
                if (!array.hasNativeAddress()) {
                    return NativeArray.ReadArrayElement.readFromArray(array, index);
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{array
                        , index});
            }

            /**
             * Same per-call choice as readArrayElement, for writes.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public void writeArrayElement(Object receiverValue, long index, Object value) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                NativeArray array = (NativeArray) receiverValue;
                if (array.hasNativeAddress()) {
                    NativeArray.WriteArrayElement.writeToNative(array, index, value);
                    return;
                }
                if (!array.hasNativeAddress()) {
                    NativeArray.WriteArrayElement.writeToArray(array, index, value);
                    return;
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, new Object[]{array
                        , index, value});
            }

            /**
             * From here on each message casts and forwards, mirroring the Cached variant but
             * behind a TruffleBoundary.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isPointer(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((NativeArray) receiver_).isPointer();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long asPointer(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((NativeArray) receiver_).asPointer();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasArrayElements(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((NativeArray) receiver_).hasArrayElements();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long getArraySize(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((NativeArray) receiver_).getArraySize();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementReadable(Object receiver_, long index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((NativeArray) receiver_).isArrayElementReadable(index);
            }

            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementModifiable(Object receiver_, long index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((NativeArray) receiver_).isArrayElementModifiable(index);
            }

            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementInsertable(Object receiver_, long index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((NativeArray) receiver_).isArrayElementInsertable(index);
            }

            /**
             * The string messages cast to NativeCharArray rather than NativeArray, since isString
             * and asString are called on that type.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isString(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((NativeCharArray) receiver_).isString();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public String asString(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((NativeCharArray) receiver_).asString();
            }
        }
    }

    /**
     * Factory for the NativeTypeLibrary implementations of NativeCharArray, built the same way as
     * the interop factory.
     */
    @GeneratedBy(NativeCharArray.class)
    private static final class NativeTypeLibraryExports extends LibraryExport<NativeTypeLibrary> {

        private NativeTypeLibraryExports() {
            super(NativeTypeLibrary.class, NativeCharArray.class, false);
        }

        @Override
        protected NativeTypeLibrary createUncached(Object receiver_) {
            assert receiver_ instanceof NativeCharArray;
            NativeTypeLibrary uncached_ = new Uncached();
            return uncached_;
        }

        @Override
        protected NativeTypeLibrary createCached(Object receiver_) {
            assert receiver_ instanceof NativeCharArray;
            return new Cached();
        }

        /**
         * Specializing native-type node. state_ uses a single bit: it becomes 1 once the R context
         * reference has been looked up and stored, after which getNativeType never needs the lock.
         */
        @GeneratedBy(NativeCharArray.class)
        private static final class Cached extends NativeTypeLibrary {

            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Filled lazily by executeAndSpecialize on the first getNativeType call; it is null
             * until state_ becomes nonzero.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof NativeCharArray) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof NativeCharArray;
            }

            public boolean hasNativeType(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // Unlike the interop node, this one asserts that it sits under a RootNode, which
                // context lookup from a node relies on.
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return ((NativeCharArray) receiver_).hasNativeType();
            }

            @Override
            public Object getNativeType(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                NativeCharArray array = (NativeCharArray) receiverValue;
                int state_ = this.state_;
                // A nonzero state implies the context reference was stored, because
                // executeAndSpecialize writes the reference before it sets the bit.
                if (state_ != 0) {
                    RContext ctx;
                    TruffleLanguage.ContextReference<RContext> contextReference = this.truffleRLanguageContextReference_;
                    ctx = contextReference.get();
                    return array.getNativeType(ctx);
                }
                // Leaves compiled code before the first specialization, since the reference field
                // and state_ are both about to change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(array);
            }

            /**
             * Holds the node lock while it resolves and stores the context reference and sets the
             * state bit, so concurrent first calls do not interleave those writes. The lock is
             * released before getNativeType runs, so that call never executes under the lock;
             * hasLock tells the finally block whether it must still unlock, which is the case when
             * the lookup or get throws.
             */
            private Object executeAndSpecialize(NativeArray array) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_ = this.state_;
                try {
                    RContext ctx = null;
                    TruffleLanguage.ContextReference<RContext> contextReference = this.truffleRLanguageContextReference_;
                    // Another thread may already have stored the reference while this one waited
                    // for the lock, so it is looked up only if still null.
                    if (contextReference == null) {
                        this.truffleRLanguageContextReference_ = contextReference = this.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctx = contextReference.get();
                    // Written after the reference field, so a reader that sees the bit set also
                    // finds the reference.
                    this.state_ = state_ = state_ | 0b1;
                    lock.unlock();
                    hasLock = false;
                    return array.getNativeType(ctx);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Only two outcomes are possible with one state bit: UNINITIALIZED before the first
             * getNativeType call, MONOMORPHIC afterwards.
             */
            public com.oracle.truffle.api.nodes.NodeCost getCost() {
                int state_ = this.state_;
                if (state_ == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }

        /**
         * Shared, non-specializing native-type implementation that never takes a lock.
         */
        @GeneratedBy(NativeCharArray.class)
        private static final class Uncached extends NativeTypeLibrary {

            /**
             * Looked up once in the field initializer, when the instance is constructed, rather
             * than lazily as in the Cached variant.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof NativeCharArray) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof NativeCharArray;
            }

            /**
             * Not adoptable, so the single instance is used directly instead of being inserted
             * into a node tree.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

            public com.oracle.truffle.api.nodes.NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Forwards the query to the receiver, cast as NativeArray.
             */
            @CompilerDirectives.TruffleBoundary
            public boolean hasNativeType(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((NativeArray) receiver_).hasNativeType();
            }

            @Override

            @CompilerDirectives.TruffleBoundary
            public Object getNativeType(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                NativeArray array = (NativeArray) receiverValue;
                // Obtains the current RContext from the stored reference on every call and passes
                // it to the array, which computes the native type.
                return array.getNativeType(this.truffleRLanguageContextReference_.get());
            }
        }
    }
}
