/*
 * Attaches the Truffle InteropLibrary and NativeTypeLibrary messages to NativeUInt8Array
 * receivers, each in a cached form and an uncached form. The static initializer registers both
 * exports when the class loads, and the library machinery then calls createCached or
 * createUncached for a receiver. Pointer and array-shape queries go straight to the receiver.
 * toNative, readArrayElement and writeArrayElement branch on whether the receiver already has a
 * native address and hand off to NativeArray helper classes. The cached forms record in a state
 * int which branches they have seen, so compiled code only tests those branches.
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

@GeneratedBy(NativeUInt8Array.class)
@SuppressWarnings("javadoc")
final class NativeUInt8ArrayGen {

    private NativeUInt8ArrayGen() {
    }

    /**
     * Resolved once for the whole class and used only inside the accepts assertions, to check that
     * an accepted receiver does not also declare dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs once at class initialization, so both exports are known before any library lookup
        // for a NativeUInt8Array receiver can succeed.
        LibraryExport.register(NativeUInt8Array.class, new InteropLibraryExports(), new NativeTypeLibraryExports());
    }

    @GeneratedBy(NativeUInt8Array.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Binds this export to InteropLibrary for receivers of class NativeUInt8Array; the
            // third argument is passed as false.
            super(InteropLibrary.class, NativeUInt8Array.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof NativeUInt8Array;
            // The uncached variant keeps no specialization state and re-checks the receiver on
            // every call, so one instance can serve many receivers of the same class.
            return new Uncached(receiver);
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof NativeUInt8Array;
            // The cached variant is a node whose state grows as it sees new receiver shapes, so
            // each call site gets its own instance.
            return new Cached(receiver);
        }

        /**
         * Cached InteropLibrary bound to the exact class of the receiver it was created for.
         * Array-query and pointer messages delegate directly to the receiver. toNative,
         * readArrayElement and writeArrayElement use state_ to guard a fast path and specialize on
         * a miss.
         */
        @GeneratedBy(NativeUInt8Array.class)
        @SuppressWarnings("javadoc")
        private static final class Cached extends InteropLibrary {

            /**
             * Bit set recording the branches seen so far: 1 and 2 for toNative with and without a
             * native address, 4 and 8 for readArrayElement, 16 and 32 for writeArrayElement.
             * Compiled code treats it as a constant, so every write happens only after
             * transferToInterpreterAndInvalidate.
             */
            @CompilerDirectives.CompilationFinal private int state_;
            /**
             * Exact runtime class of the creating receiver; accepts compares against it, and
             * castExact lets compiled code assume this precise type.
             */
            private final Class<? extends NativeUInt8Array> receiverClass_;

            Cached(Object receiver_delegate) {
                this.receiverClass_ = ((NativeUInt8Array) receiver_delegate).getClass();
            }

            @Override
            public boolean accepts(Object receiver_) {
                // Equality of classes rather than instanceof, so a subclass receiver is rejected
                // here and gets its own library instance.
                assert receiver_.getClass() != this.receiverClass_ || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver_) == null: "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_.getClass() == this.receiverClass_;
            }

            @Override
            public boolean isPointer(Object receiver_) {
                // Callers must check accepts first; with assertions off, a wrong receiver would
                // fail in castExact instead.
                assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert this.assertAdopted();
                // castExact narrows to receiverClass_ without a type check in compiled code,
                // relying on accepts having held.
                NativeUInt8Array typedReceiver = CompilerDirectives.castExact(receiver_, this.receiverClass_);
                return ((NativeUInt8Array) typedReceiver).isPointer();
            }

            @Override
            public long asPointer(Object receiver_) throws UnsupportedMessageException {
                assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert this.assertAdopted();
                NativeUInt8Array typedReceiver = CompilerDirectives.castExact(receiver_, this.receiverClass_);
                return ((NativeUInt8Array) typedReceiver).asPointer();
            }

            @Override
            public boolean hasArrayElements(Object receiver_) {
                assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert this.assertAdopted();
                NativeUInt8Array typedReceiver = CompilerDirectives.castExact(receiver_, this.receiverClass_);
                return ((NativeUInt8Array) typedReceiver).hasArrayElements();
            }

            @Override
            public long getArraySize(Object receiver_) throws UnsupportedMessageException {
                assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert this.assertAdopted();
                NativeUInt8Array typedReceiver = CompilerDirectives.castExact(receiver_, this.receiverClass_);
                return ((NativeUInt8Array) typedReceiver).getArraySize();
            }

            @Override
            public boolean isArrayElementReadable(Object receiver_, long index) {
                assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert this.assertAdopted();
                NativeUInt8Array typedReceiver = CompilerDirectives.castExact(receiver_, this.receiverClass_);
                return ((NativeUInt8Array) typedReceiver).isArrayElementReadable(index);
            }

            public boolean isArrayElementModifiable(Object receiver_, long index) {
                assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert this.assertAdopted();
                NativeUInt8Array typedReceiver = CompilerDirectives.castExact(receiver_, this.receiverClass_);
                return ((NativeUInt8Array) typedReceiver).isArrayElementModifiable(index);
            }

            public boolean isArrayElementInsertable(Object receiver_, long index) {
                assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert this.assertAdopted();
                NativeUInt8Array typedReceiver = CompilerDirectives.castExact(receiver_, this.receiverClass_);
                return ((NativeUInt8Array) typedReceiver).isArrayElementInsertable(index);
            }

            /**
             * Only the toNative bits (mask 3) are counted. For example, state 1 gives MONOMORPHIC,
             * state 3 gives POLYMORPHIC, and state 12 masks to 0 and gives UNINITIALIZED although
             * reads have specialized.
             */
            public NodeCost getCost() {
                int state = this.state_;
                if ((state & 3) == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return (Integer.bitCount((state & 3)) <= 1 ? NodeCost.MONOMORPHIC : NodeCost.POLYMORPHIC);
            }

            @Override
            public void toNative(Object receiver_) {
                assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert this.assertAdopted();
                NativeUInt8Array typedReceiver = CompilerDirectives.castExact(receiver_, this.receiverClass_);
                int state = this.state_;
                // The fast path runs only if some toNative bit is set, and each branch needs both
                // its bit and a matching hasNativeAddress answer. With state 1 and a receiver
                // lacking an address, neither branch matches and control falls through to
                // specialization.
                if ((state & 3) != 0) {
                    if ((state & 1) != 0 && typedReceiver.hasNativeAddress()) {
                        // A receiver that already has a native address needs no conversion.
                        NativeArray.ToNative.doNothing(typedReceiver);
                        return;
                    }
                    if ((state & 2) != 0 && !typedReceiver.hasNativeAddress()) {
                        NativeArray.ToNative.doToNative(typedReceiver);
                        return;
                    }
                }

                // Discards compiled code for this node before state_ changes, so the next
                // compilation includes the newly enabled branch.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                this.toNativeAndSpecialize(typedReceiver);
            }

            /**
             * Runs in the interpreter after a miss. It ORs the bit for the branch the receiver
             * takes into state_, then performs that branch, so this call and later ones get the
             * same result.
             */
            private void toNativeAndSpecialize(NativeArray typedReceiver) {
                int state = this.state_;
                if (typedReceiver.hasNativeAddress()) {
                    // Bit 1 is kept alongside any earlier bits. For example, state 2 becomes 3,
                    // and both toNative paths are then allowed on the fast path.
                    this.state_ = state = state | 1;
                    NativeArray.ToNative.doNothing(typedReceiver);
                    return;
                }
                if (!typedReceiver.hasNativeAddress()) {
                    this.state_ = state = state | 2;
                    NativeArray.ToNative.doToNative(typedReceiver);
                    return;
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null}, typedReceiver);
            }

            @Override
            public Object readArrayElement(Object receiver_, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert this.assertAdopted();
                NativeUInt8Array typedReceiver = CompilerDirectives.castExact(receiver_, this.receiverClass_);
                int state = this.state_;
                // Mask 12 is bits 4 and 8, the two readArrayElement branches; without either, the
                // call goes straight to specialization.
                if ((state & 12) != 0) {
                    if ((state & 4) != 0 && typedReceiver.hasNativeAddress()) {
                        // Reads through the receiver's native memory when it has an address;
                        // otherwise the branch below reads from the receiver's array.
                        return NativeArray.ReadArrayElement.readFromNative(typedReceiver, index);
                    }
                    if ((state & 8) != 0 && !typedReceiver.hasNativeAddress()) {
                        return NativeArray.ReadArrayElement.readFromArray(typedReceiver, index);
                    }
                }

                // A miss deoptimizes so the bit set below takes effect in the next compilation.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.readArrayElementAndSpecialize(typedReceiver, index);
            }

            /**
             * Interpreter-only specialization for reads: records bit 4 or 8, depending on the
             * receiver's native address, then performs the matching read.
             */
            private Object readArrayElementAndSpecialize(NativeArray typedReceiver, long index) {
                int state = this.state_;
                if (typedReceiver.hasNativeAddress()) {
                    this.state_ = state = state | 4;
                    return NativeArray.ReadArrayElement.readFromNative(typedReceiver, index);
                }
                if (!typedReceiver.hasNativeAddress()) {
                    this.state_ = state = state | 8;
                    return NativeArray.ReadArrayElement.readFromArray(typedReceiver, index);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, typedReceiver, index);
            }

            @Override
            public void writeArrayElement(Object receiver_, long index, Object value) throws UnsupportedMessageException, UnsupportedTypeException, InvalidArrayIndexException {
                assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert this.assertAdopted();
                NativeUInt8Array typedReceiver = CompilerDirectives.castExact(receiver_, this.receiverClass_);
                int state = this.state_;
                // Mask 48 is bits 16 and 32, the writeArrayElement branches; values are passed
                // through unchanged to the NativeArray write helpers.
                if ((state & 48) != 0) {
                    if ((state & 16) != 0 && typedReceiver.hasNativeAddress()) {
                        NativeArray.WriteArrayElement.writeToNative(typedReceiver, index, value);
                        return;
                    }
                    if ((state & 32) != 0 && !typedReceiver.hasNativeAddress()) {
                        NativeArray.WriteArrayElement.writeToArray(typedReceiver, index, value);
                        return;
                    }
                }

                // Deoptimizes before writeArrayElementAndSpecialize changes state_.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                this.writeArrayElementAndSpecialize(typedReceiver, index, value);
            }

            /**
             * Records bit 16 for a receiver with a native address or 32 for one without, then
             * performs that write, mirroring the read and toNative specializations.
             */
            private void writeArrayElementAndSpecialize(NativeArray typedReceiver, long index, Object value) {
                int state = this.state_;
                if (typedReceiver.hasNativeAddress()) {
                    this.state_ = state = state | 16;
                    NativeArray.WriteArrayElement.writeToNative(typedReceiver, index, value);
                    return;
                }
                if (!typedReceiver.hasNativeAddress()) {
                    this.state_ = state = state | 32;
                    NativeArray.WriteArrayElement.writeToArray(typedReceiver, index, value);
                    return;
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, typedReceiver, index, value);
            }
        }

        /**
         * Uncached InteropLibrary: keeps no state, tests hasNativeAddress on every call, and marks
         * each message as a TruffleBoundary so it is not inlined into compiled code.
         */
        @GeneratedBy(NativeUInt8Array.class)
        @SuppressWarnings("javadoc")
        private static final class Uncached extends InteropLibrary {

            /**
             * Used only by accepts; the messages below cast to NativeArray, which the cached
             * variant shows is a supertype of NativeUInt8Array.
             */
            private final Class<? extends NativeUInt8Array> receiverClass_;

            Uncached(Object receiver_delegate) {
                this.receiverClass_ = ((NativeUInt8Array) receiver_delegate).getClass();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert receiver_.getClass() != this.receiverClass_ || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver_) == null: "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_.getClass() == this.receiverClass_;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false keeps this instance out of node trees, so it can be shared and
                // used without a parent.
                return false;
            }

            public NodeCost getCost() {
                // Always MEGAMORPHIC, since every call repeats the full branch selection.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void toNative(Object receiver_) {
                assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // A plain cast instead of castExact, because uncached code is not compiled against
                // a fixed receiver class.
                NativeArray typedReceiver = (NativeArray) receiver_;
                // Same branch rule as the cached toNative: an existing native address means
                // nothing is done, and otherwise the receiver is converted.
                if (typedReceiver.hasNativeAddress()) {
                    NativeArray.ToNative.doNothing(typedReceiver);
                    return;
                }
                if (!typedReceiver.hasNativeAddress()) {
                    NativeArray.ToNative.doToNative(typedReceiver);
                    return;
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null}, typedReceiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readArrayElement(Object receiver_, long index) {
                assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                NativeArray typedReceiver = (NativeArray) receiver_;
                // Chooses native memory or the array on each call, with no record kept.
                if (typedReceiver.hasNativeAddress()) {
                    return NativeArray.ReadArrayElement.readFromNative(typedReceiver, index);
                }
                if (!typedReceiver.hasNativeAddress()) {
                    return NativeArray.ReadArrayElement.readFromArray(typedReceiver, index);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, typedReceiver, index);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void writeArrayElement(Object receiver_, long index, Object value) {
                assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                NativeArray typedReceiver = (NativeArray) receiver_;
                // Chooses the write target per call by the same hasNativeAddress test as reads.
                if (typedReceiver.hasNativeAddress()) {
                    NativeArray.WriteArrayElement.writeToNative(typedReceiver, index, value);
                    return;
                }
                if (!typedReceiver.hasNativeAddress()) {
                    NativeArray.WriteArrayElement.writeToArray(typedReceiver, index, value);
                    return;
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, typedReceiver, index, value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isPointer(Object receiver_) {
                assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // Pointer queries need no branch selection and go directly to the receiver.
                return ((NativeArray) receiver_).isPointer();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long asPointer(Object receiver_) throws UnsupportedMessageException {
                assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((NativeArray) receiver_).asPointer();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasArrayElements(Object receiver_) {
                assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((NativeArray) receiver_).hasArrayElements();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long getArraySize(Object receiver_) throws UnsupportedMessageException {
                assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((NativeArray) receiver_).getArraySize();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementReadable(Object receiver_, long index) {
                assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((NativeArray) receiver_).isArrayElementReadable(index);
            }

            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementModifiable(Object receiver_, long index) {
                assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((NativeArray) receiver_).isArrayElementModifiable(index);
            }

            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementInsertable(Object receiver_, long index) {
                assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((NativeArray) receiver_).isArrayElementInsertable(index);
            }
        }
    }

    /**
     * Exports NativeTypeLibrary for NativeUInt8Array. getNativeType needs the current RContext of
     * TruffleRLanguage, so both variants hold a context reference: lazily in the cached form and
     * at construction in the uncached one.
     */
    @GeneratedBy(NativeUInt8Array.class)
    private static final class NativeTypeLibraryExports extends LibraryExport<NativeTypeLibrary> {

        private NativeTypeLibraryExports() {
            super(NativeTypeLibrary.class, NativeUInt8Array.class, false);
        }

        @Override
        protected NativeTypeLibrary createUncached(Object receiver) {
            assert receiver instanceof NativeUInt8Array;
            return new Uncached(receiver);
        }

        @Override
        protected NativeTypeLibrary createCached(Object receiver) {
            assert receiver instanceof NativeUInt8Array;
            // Each cached instance looks up its own context reference on first use.
            return new Cached(receiver);
        }

        /**
         * Cached NativeTypeLibrary that specializes once: after the first getNativeType the
         * context reference is stored and the state is nonzero.
         */
        @GeneratedBy(NativeUInt8Array.class)
        @SuppressWarnings("javadoc")
        private static final class Cached extends NativeTypeLibrary {

            /**
             * Only bit 1 is ever set, on the first getNativeType. It is volatile because
             * executeAndSpecialize writes it under the node lock while getNativeType reads it
             * without the lock.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            private final Class<? extends NativeUInt8Array> receiverClass_;
            /**
             * Null until the first executeAndSpecialize. It is assigned before state_ gains bit 1,
             * so a nonzero state implies this field is set.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference;

            Cached(Object receiver_delegate) {
                this.receiverClass_ = ((NativeUInt8Array) receiver_delegate).getClass();
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert receiver_.getClass() != this.receiverClass_ || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver_) == null: "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_.getClass() == this.receiverClass_;
            }

            public boolean hasNativeType(Object receiver_) {
                assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library has to sit under a RootNode before use; this assertion checks
                // that it has been adopted.
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                NativeUInt8Array typedReceiver = CompilerDirectives.castExact(receiver_, this.receiverClass_);
                return ((NativeUInt8Array) typedReceiver).hasNativeType();
            }

            public NodeCost getCost() {
                // With a single specialization, any nonzero state counts as MONOMORPHIC.
                if (this.state_ == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @Override
            public Object getNativeType(Object receiver_) {
                assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                NativeUInt8Array typedReceiver = CompilerDirectives.castExact(receiver_, this.receiverClass_);
                int state = this.state_;
                // Nonzero state means the context reference is already stored, so the fast path
                // only asks it for the current context.
                if (state != 0) {
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference;
                    RContext truffleRLanguageContext__ = truffleRLanguageContextReference__.get();
                    return typedReceiver.getNativeType(truffleRLanguageContext__);
                } else {
                    // The first call deoptimizes and does the lookup in the interpreter.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return this.executeAndSpecialize(typedReceiver);
                }
            }

            /**
             * Takes the node lock so concurrent first calls do not race on the two fields. The
             * lock is dropped before getNativeType runs, and hasLock tells the finally block
             * whether an unlock is still owed. For example, if lookupContextReference throws,
             * hasLock is still true and the finally block releases the lock.
             */
            private Object executeAndSpecialize(NativeArray typedReceiver) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = this.state_;
                    RContext truffleRLanguageContext_ = null;
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference;
                    // Another thread may have stored the reference while this one waited for the
                    // lock, so it is looked up only when still null.
                    if (truffleRLanguageContextReference__ == null) {
                        this.truffleRLanguageContextReference = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    truffleRLanguageContext_ = truffleRLanguageContextReference__.get();
                    // The state bit is set after the reference is stored, keeping the order that
                    // the unlocked fast path relies on.
                    this.state_ = state = state | 1;
                    // Released before calling into the receiver so getNativeType does not run
                    // while holding the node lock.
                    lock.unlock();
                    hasLock = false;
                    return typedReceiver.getNativeType(truffleRLanguageContext_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }
        }

        /**
         * Uncached NativeTypeLibrary: takes the context reference at construction and asks it for
         * the current context on each getNativeType.
         */
        @GeneratedBy(NativeUInt8Array.class)
        @SuppressWarnings("javadoc")
        private static final class Uncached extends NativeTypeLibrary {

            private final Class<? extends NativeUInt8Array> receiverClass_;
            /**
             * Initialized when the instance is created, so getNativeType needs no lazy lookup or
             * lock.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference = lookupContextReference(TruffleRLanguage.class);

            Uncached(Object receiver_delegate) {
                this.receiverClass_ = ((NativeUInt8Array) receiver_delegate).getClass();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert receiver_.getClass() != this.receiverClass_ || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver_) == null: "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_.getClass() == this.receiverClass_;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            public boolean hasNativeType(Object receiver_) {
                assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                NativeArray typedReceiver = (NativeArray) receiver_;
                return ((NativeArray) typedReceiver).hasNativeType();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getNativeType(Object receiver_) {
                assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                NativeArray typedReceiver = (NativeArray) receiver_;
                // The context is fetched from the reference on every call rather than cached, so
                // each call sees the context current at that moment.
                return typedReceiver.getNativeType(truffleRLanguageContextReference.get());
            }
        }
    }
}
