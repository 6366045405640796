/*
 * Connects NativeArray receivers to the Truffle InteropLibrary and NativeTypeLibrary messages, so
 * that interop calls on a NativeArray reach NativeArray's own methods and its ToNative,
 * ReadArrayElement and WriteArrayElement cases. The static initializer registers two export
 * objects. Each export hands out either a cached library node or an uncached library. The cached
 * node records in a bit field which cases it has already run, so compiled code tests only those.
 * The uncached library chooses the case anew on every call. For toNative, reads and writes, the
 * case depends only on whether the array currently has a native address. getNativeType also needs
 * the current RContext, which is reached through a TruffleRLanguage context reference.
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
 * Holder for the two export classes only; the private constructor below keeps it from being
 * instantiated, and all of its members are static.
 */
@GeneratedBy(NativeArray.class)
final class NativeArrayGen {

    /**
     * Resolved once for the whole class and used only inside the accepts assertions, to check that
     * a receiver of the exported class does not also declare dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when this class is initialized and ties NativeArray to both message implementations
        // below, one export per library.
        LibraryExport.register(NativeArray.class, new InteropLibraryExports(), new NativeTypeLibraryExports());
    }

    private NativeArrayGen() {
    }

    @GeneratedBy(NativeArray.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Declares that this export serves InteropLibrary messages for receivers of class
            // NativeArray.
            super(InteropLibrary.class, NativeArray.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // Both factories only assert the receiver type; with assertions disabled, a wrong
            // receiver would instead fail at the cast in the Cached or Uncached constructor.
            assert receiver instanceof NativeArray;
            InteropLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof NativeArray;
            return new Cached(receiver);
        }

        @GeneratedBy(NativeArray.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit layout: bit 0 is doNothing and bit 1 is doToNative; bits 2 and 3 are
             * readFromNative and readFromArray; bits 4 and 5 are writeToNative and writeToArray.
             * Bits are only ever added. Because the field is compilation-final, every path that
             * sets a bit first calls transferToInterpreterAndInvalidate.
             */
            @CompilerDirectives.CompilationFinal private int stateBits;
            /**
             * Exact runtime class of the receiver this node was created for. accepts compares
             * classes by identity, so an instance of a NativeArray subclass is not accepted by
             * this node.
             */
            @SuppressWarnings("unused") private final Class<? extends NativeArray> receiverClass;

            Cached(Object receiver) {
                NativeArray castedReceiver = (NativeArray) receiver;
                this.receiverClass = castedReceiver.getClass();
            }

            @Override
            public boolean accepts(Object receiver) {
                // The dispatch check only runs when the class matches, and it only runs under
                // assertions; the result depends solely on the class comparison.
                assert receiver.getClass() != receiverClass ||
                                DYNAMIC_DISPATCH_LIBRARY.getUncached(
                                ).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver.getClass() == this.receiverClass;
            }

            @Override
            public void toNative(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // castExact lets compiled code assume the exact class that accepts has already
                // confirmed, avoiding a further type check.
                NativeArray castedReceiver = (NativeArray) CompilerDirectives.castExact(receiver, receiverClass);
                int stateBits = this.stateBits;
                // ((1 << 2) - 1) is 0b11, which selects bits 0 and 1. If neither bit is set, both
                // cases are skipped and control goes straight to specialization.
                if ((stateBits & ((0b1 << 2) - 1)) != 0 /* is-active ToNative.doNothing(array) || ToNative.doToNative(array) */) {
                    // An active bit alone is not enough: the native-address guard is re-tested,
                    // because one node can see arrays in either state. Example: with only bit 0
                    // set and an array that has no native address, both tests fail. Specialization
                    // then adds bit 1, giving 0b11.
                    if ((stateBits & (0b1 << 0)) != 0 /* is-state_0 ToNative.doNothing(array) */ && (castedReceiver.hasNativeAddress())) {
                        NativeArray.ToNative.doNothing(castedReceiver);
                        return;
                    }
                    if ((stateBits & (0b1 << 1)) != 0 /* is-state_0 ToNative.doToNative(array) */ && (!castedReceiver.hasNativeAddress())) {
                        NativeArray.ToNative.doToNative(castedReceiver);
                        return;
                    }
                }
                // Compiled code that folded the old stateBits value is discarded before the bits
                // change; afterwards the code runs in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                toNativeAndSpecialize(castedReceiver);
            }

            /**
             * Reads the current bits and ORs in the bit for whichever case matches the array now,
             * then runs that case. Since bits accumulate, once both cases have been seen the node
             * handles either state without leaving compiled code again.
             */
            private void toNativeAndSpecialize(NativeArray castedReceiver) {
                int oldState = stateBits;
                if (castedReceiver.hasNativeAddress()) {
                    stateBits = oldState |= 0b1 /* add-active ToNative.doNothing(array) */;
                    NativeArray.ToNative.doNothing(castedReceiver);
                    return;
                } else if (!castedReceiver.hasNativeAddress()) {
                    stateBits = oldState |= 0b10 /* add-active ToNative.doToNative(array) */;
                    NativeArray.ToNative.doToNative(castedReceiver);
                    return;
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{null}, castedReceiver);
                }
            }

            @Override
            public NodeCost getCost() {
                int stateBits = this.stateBits;
                // Only the toNative bits (0 and 1) are counted here, so a node that has only run
                // reads, for example stateBits 0b1100, reports UNINITIALIZED.
                if ((stateBits & ((0b1 << 2) - 1)) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if (((stateBits & ((0b1 << 2) - 1)) & ((stateBits & ((0b1 << 2) - 1)) - 1)) == 0 /* is-single-active */){
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }

            @Override
            public Object readArrayElement(Object receiver, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                NativeArray castedReceiver = (NativeArray) CompilerDirectives.castExact(receiver, receiverClass);
                int stateBits = this.stateBits;
                // (0b11 << 2) is 0b1100, which selects the two read cases. The guards mirror
                // toNative: a native address means read from native memory, and otherwise read
                // from the array.
                if ((stateBits & (((0b1 << 2) - 1) << 2)) != 0 /* is-active ReadArrayElement.readFromNative(array, index) || ReadArrayElement.readFromArray(array, index) */) {
                    if ((stateBits & (0b1 << 2)) != 0 /* is-state_0 ReadArrayElement.readFromNative(array, index) */ && (castedReceiver.hasNativeAddress())) {
                        return NativeArray.ReadArrayElement.readFromNative(castedReceiver, index);
                    }
                    if ((stateBits & (0b1 << 3)) != 0 /* is-state_0 ReadArrayElement.readFromArray(array, index) */ && (!castedReceiver.hasNativeAddress())) {
                        return NativeArray.ReadArrayElement.readFromArray(castedReceiver, index);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readArrayElementAndSpecialize(castedReceiver, index);
            }

            /**
             * Adds 0b100 (bit 2) for a native read or 0b1000 (bit 3) for an array read, then
             * performs that read and returns its value.
             */
            private Object readArrayElementAndSpecialize(NativeArray castedReceiver, long index) {
                int oldState = stateBits;
                if (castedReceiver.hasNativeAddress()) {
                    stateBits = oldState |= 0b100 /* add-active ReadArrayElement.readFromNative(array, index) */;
                    return NativeArray.ReadArrayElement.readFromNative(castedReceiver, index);
                } else if (!castedReceiver.hasNativeAddress()) {
                    stateBits = oldState |= 0b1000 /* add-active ReadArrayElement.readFromArray(array, index) */;
                    return NativeArray.ReadArrayElement.readFromArray(castedReceiver, index);
                } else {
                    // The Node array has one null slot per argument (receiver and index), which
                    // matches the values passed after it.
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null}, castedReceiver, index);
                }
            }

            @Override
            public void writeArrayElement(Object receiver, long index, Object value) throws UnsupportedMessageException, UnsupportedTypeException, InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                NativeArray castedReceiver = (NativeArray) CompilerDirectives.castExact(receiver, receiverClass);
                int stateBits = this.stateBits;
                // (0b11 << 4) is 0b110000, which selects the two write cases in bits 4 and 5.
                if ((stateBits & (((0b1 << 2) - 1) << 4)) != 0 /* is-active WriteArrayElement.writeToNative(array, index, value) || WriteArrayElement.writeToArray(array, index, value) */) {
                    if ((stateBits & (0b1 << 4)) != 0 /* is-state_0 WriteArrayElement.writeToNative(array, index, value) */ && (castedReceiver.hasNativeAddress())) {
                        NativeArray.WriteArrayElement.writeToNative(castedReceiver, index, value);
                        return;
                    }
                    if ((stateBits & (0b1 << 5)) != 0 /* is-state_0 WriteArrayElement.writeToArray(array, index, value) */ && (!castedReceiver.hasNativeAddress())) {
                        NativeArray.WriteArrayElement.writeToArray(castedReceiver, index, value);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeArrayElementAndSpecialize(castedReceiver, index, value);
            }

            /**
             * Adds 0b10000 (bit 4) for a native write or 0b100000 (bit 5) for an array write, then
             * performs the write.
             */
            private void writeArrayElementAndSpecialize(NativeArray castedReceiver, long index, Object value) {
                int oldState = stateBits;
                if (castedReceiver.hasNativeAddress()) {
                    stateBits = oldState |= 0b10000 /* add-active WriteArrayElement.writeToNative(array, index, value) */;
                    NativeArray.WriteArrayElement.writeToNative(castedReceiver, index, value);
                    return;
                } else if (!castedReceiver.hasNativeAddress()) {
                    stateBits = oldState |= 0b100000 /* add-active WriteArrayElement.writeToArray(array, index, value) */;
                    NativeArray.WriteArrayElement.writeToArray(castedReceiver, index, value);
                    return;
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, castedReceiver, index, value);
                }
            }

            /**
             * This and the following messages have a single implementation each, so they keep no
             * state bits and forward straight to the NativeArray instance method after the
             * exact-class cast.
             */
            @Override
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return (((NativeArray) CompilerDirectives.castExact(receiver, receiverClass))).isPointer(
                                );
            }

            @Override
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return (((NativeArray) CompilerDirectives.castExact(receiver, receiverClass))).asPointer(
                                );
            }

            @Override
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return (((NativeArray) CompilerDirectives.castExact(receiver, receiverClass))).hasArrayElements(
                                );
            }

            @Override
            public long getArraySize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return (((NativeArray) CompilerDirectives.castExact(receiver, receiverClass))).getArraySize(
                                );
            }

            @Override
            public boolean isArrayElementReadable(Object receiver, long identifier) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // The identifier is passed through unchanged as the element index for NativeArray
                // to check.
                return (((NativeArray) CompilerDirectives.castExact(receiver, receiverClass))).isArrayElementReadable(
                                identifier);
            }

            @Override
            public boolean isArrayElementModifiable(Object receiver, long identifier) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return (((NativeArray) CompilerDirectives.castExact(receiver, receiverClass))).isArrayElementModifiable(
                                identifier);
            }

            @Override
            public boolean isArrayElementInsertable(Object receiver, long identifier) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return (((NativeArray) CompilerDirectives.castExact(receiver, receiverClass))).isArrayElementInsertable(
                                identifier);
            }

        }

        /**
         * Keeps no state: each message re-evaluates hasNativeAddress and runs the matching case.
         * The TruffleBoundary annotations keep these bodies out of compiled code.
         */
        @GeneratedBy(NativeArray.class)
        private static final class Uncached extends InteropLibrary {

            @SuppressWarnings("unused") private final Class<? extends NativeArray> receiverClass;

            Uncached(Object receiver) {
                NativeArray castedReceiver = (NativeArray) receiver;
                this.receiverClass = castedReceiver.getClass();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert receiver.getClass() != receiverClass ||
                                DYNAMIC_DISPATCH_LIBRARY.getUncached(
                                ).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver.getClass() == this.receiverClass;
            }

            /**
             * This library is not meant to be adopted into a node tree, so it carries no
             * per-call-site profile; this is also why getCost reports MEGAMORPHIC.
             */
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
            public void toNative(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // A plain cast is used because accepts has already matched the exact class and
                // this body is never partially evaluated.
                NativeArray castedReceiver = (NativeArray) receiver;
                // Same choice as the cached node: doNothing when a native address already exists,
                // and doToNative otherwise.
                if (castedReceiver.hasNativeAddress()) {
                    NativeArray.ToNative.doNothing(castedReceiver);
                    return;
                } else if (!castedReceiver.hasNativeAddress()) {
                    NativeArray.ToNative.doToNative(castedReceiver);
                    return;
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{null}, castedReceiver);
                }
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readArrayElement(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                NativeArray castedReceiver = (NativeArray) receiver;
                // Reads from native memory when the array has a native address, and otherwise from
                // the array.
                if (castedReceiver.hasNativeAddress()) {
                    return NativeArray.ReadArrayElement.readFromNative(castedReceiver, index);
                } else if (!castedReceiver.hasNativeAddress()) {
                    return NativeArray.ReadArrayElement.readFromArray(castedReceiver, index);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null}, castedReceiver, index);
                }
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void writeArrayElement(Object receiver, long index, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                NativeArray castedReceiver = (NativeArray) receiver;
                // Writes to native memory when the array has a native address, and otherwise to
                // the array.
                if (castedReceiver.hasNativeAddress()) {
                    NativeArray.WriteArrayElement.writeToNative(castedReceiver, index, value);
                    return;
                } else if (!castedReceiver.hasNativeAddress()) {
                    NativeArray.WriteArrayElement.writeToArray(castedReceiver, index, value);
                    return;
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, castedReceiver, index, value);
                }
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Forwards directly, as with the other single-case messages below.
                return (((NativeArray) receiver)).isPointer(
                                );
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return (((NativeArray) receiver)).asPointer(
                                );
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return (((NativeArray) receiver)).hasArrayElements(
                                );
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long getArraySize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return (((NativeArray) receiver)).getArraySize(
                                );
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementReadable(Object receiver, long identifier) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return (((NativeArray) receiver)).isArrayElementReadable(
                                identifier);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementModifiable(Object receiver, long identifier) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return (((NativeArray) receiver)).isArrayElementModifiable(
                                identifier);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementInsertable(Object receiver, long identifier) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return (((NativeArray) receiver)).isArrayElementInsertable(
                                identifier);
            }

        }
    }

    /**
     * Serves the NativeTypeLibrary messages for NativeArray. hasNativeType forwards directly,
     * while getNativeType also needs the current RContext.
     */
    @GeneratedBy(NativeArray.class)
    private static final class NativeTypeLibraryExports extends LibraryExport<NativeTypeLibrary> {

        private NativeTypeLibraryExports() {
            // Declares that this export serves NativeTypeLibrary messages for receivers of class
            // NativeArray.
            super(NativeTypeLibrary.class, NativeArray.class, false);
        }

        @Override
        protected NativeTypeLibrary createUncached(Object receiver) {
            assert receiver instanceof NativeArray;
            NativeTypeLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected NativeTypeLibrary createCached(Object receiver) {
            assert receiver instanceof NativeArray;
            return new Cached(receiver);
        }

        @GeneratedBy(NativeArray.class)
        private static final class Cached extends NativeTypeLibrary {

            /**
             * Only bit 0 is used; it means contextReference has been looked up. The field is
             * volatile and is written only while the library lock is held in executeAndSpecialize.
             */
            @CompilerDirectives.CompilationFinal private volatile int stateBits;
            @SuppressWarnings("unused") private final Class<? extends NativeArray> receiverClass;
            /**
             * Stays null until the first getNativeType call specializes. After that, the fast path
             * only calls get() on it.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> contextReference;

            Cached(Object receiver) {
                NativeArray castedReceiver = (NativeArray) receiver;
                this.receiverClass = castedReceiver.getClass();
            }

            @Override
            public boolean accepts(Object receiver) {
                assert receiver.getClass() != receiverClass ||
                                DYNAMIC_DISPATCH_LIBRARY.getUncached(
                                ).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver.getClass() == this.receiverClass;
            }

            @Override
            public boolean hasNativeType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The cached node must belong to a tree with a root node before it runs; this is
                // checked only under assertions.
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return (((NativeArray) CompilerDirectives.castExact(receiver, receiverClass))).hasNativeType(
                                );
            }

            @Override
            public Object getNativeType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                NativeArray castedReceiver = (NativeArray) CompilerDirectives.castExact(receiver, receiverClass);
                int stateBits = this.stateBits;
                // Bit 0 set implies contextReference is non-null, because executeAndSpecialize
                // assigns the field before it publishes the bit.
                if ((stateBits & (0b1 << 0)) != 0 /* is-active getNativeType(array,context) */) {
                    TruffleLanguage.ContextReference<RContext> context_ = (this.contextReference);
                    RContext context = (context_.get());
                    return castedReceiver.getNativeType(context);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(castedReceiver);
            }

            /**
             * Reads the state under the lock so that concurrent specializers agree. It looks up
             * the context reference once, publishes bit 0, and then releases the lock before
             * calling getNativeType, so that call runs unlocked. hasLock tells the finally block
             * whether the unlock already happened, so an exception from the lookup or from get()
             * still releases the lock exactly once.
             */
            private Object executeAndSpecialize(NativeArray castedReceiver) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int stateBits = this.stateBits;
                try {
                    RContext context = null;
                    TruffleLanguage.ContextReference<RContext> contextReference_ = this.contextReference;
                    // Only the first specialization performs the lookup; later entries reuse the
                    // stored reference.
                    if (contextReference_ == null) {
                        this.contextReference = contextReference_ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    context = (contextReference_.get());
                    // 0xfffffffe clears bit 0 and keeps the other bits, and OR 1 then sets it.
                    // Since no other bits are used, the result is 1.
                    stateBits = (stateBits & 0xfffffffe) | (0b1 /* add-active getNativeType(array,context) */);
                    this.stateBits = stateBits;
                    lock.unlock();
                    hasLock = false;
                    return castedReceiver.getNativeType(context);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int stateBits = this.stateBits;
                // With a single case, any nonzero state is MONOMORPHIC, and the node never reports
                // POLYMORPHIC.
                if (stateBits == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

        }

        @GeneratedBy(NativeArray.class)
        private static final class Uncached extends NativeTypeLibrary {

            /**
             * Looked up once in the constructor, so each getNativeType call only needs get() to
             * reach the current RContext.
             */
            private final TruffleLanguage.ContextReference<RContext> contextReference;
            @SuppressWarnings("unused") private final Class<? extends NativeArray> receiverClass;

            Uncached(Object receiver) {
                NativeArray castedReceiver = (NativeArray) receiver;
                this.receiverClass = castedReceiver.getClass();
                this.contextReference = lookupContextReference(TruffleRLanguage.class);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert receiver.getClass() != receiverClass ||
                                DYNAMIC_DISPATCH_LIBRARY.getUncached(
                                ).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver.getClass() == this.receiverClass;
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
                return (((NativeArray) receiver)).hasNativeType(
                                );
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getNativeType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                NativeArray castedReceiver = (NativeArray) receiver;
                // The context is resolved at call time through the stored reference and passed to
                // NativeArray, which computes the native type.
                return (castedReceiver.getNativeType((contextReference.get())));
            }

        }
    }
}
