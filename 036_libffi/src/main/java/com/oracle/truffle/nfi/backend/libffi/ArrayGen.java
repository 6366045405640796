/*
 * Connects NativeBuffer.Array to two Truffle libraries, SerializableLibrary and InteropLibrary, by
 * registering one export object for each in the static initializer. Each export creates either a
 * Cached node for a call site or an Uncached instance, and every message casts the receiver to
 * NativeBuffer.Array and forwards to the method of the same name on it. A Cached node keeps a bit
 * set of active paths plus its caches: a child InteropLibrary for the serialize target, and one
 * BranchProfile shared by all six buffer reads. A fast path runs only when its bit is set and its
 * cache is non-null. Otherwise the node drops to the interpreter with
 * transferToInterpreterAndInvalidate, and a specializing method fills the cache and sets the bit
 * before forwarding. The Uncached variants look up uncached libraries or profiles on every call
 * and keep no state.
 */
package com.oracle.truffle.nfi.backend.libffi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.InvalidBufferOffsetException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.nfi.api.SerializableLibrary;

import java.lang.invoke.VarHandle;
import java.nio.ByteOrder;
import java.util.Objects;

// @formatter:off
// Checkstyle: stop
//@Checkstyle:OFF
@GeneratedBy(NativeBuffer.Array.class)
final class ArrayGen {

    /**
     * Private so the holder is never instantiated; it exists only for its nested exports and the
     * registration in the static block.
     */
    private ArrayGen() {
    }

    /**
     * Export of SerializableLibrary for NativeBuffer.Array: decides whether the receiver can be
     * serialized and writes it into a target through the target's InteropLibrary.
     */
    @GeneratedBy(NativeBuffer.Array.class)
    private static final class SerializableLibraryExports extends LibraryExport<SerializableLibrary> {

        private SerializableLibraryExports() {
            // Binds this export to the SerializableLibrary interface and to NativeBuffer.Array as
            // the receiver class.
            super(SerializableLibrary.class, NativeBuffer.Array.class, false, false, 0);
        }

        @Override
        protected SerializableLibrary createUncached(Object $receiver) {
            // The assertion only runs with assertions enabled. The Uncached instance does not keep
            // the receiver, so one instance can serve any NativeBuffer.Array.
            assert $receiver instanceof NativeBuffer.Array;
            SerializableLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected SerializableLibrary createCached(Object $receiver) {
            assert $receiver instanceof NativeBuffer.Array;
            // A fresh Cached node starts with state 0 and no cached library, so its first
            // serialize call always goes through executeAndSpecialize.
            return new Cached();
        }

        @GeneratedBy(NativeBuffer.Array.class)
        private static final class Cached extends SerializableLibrary {

            /**
             * Bit 0b1 means serialize uses the cached serialize0_interop_, and bit 0b10 means the
             * generic path with an uncached lookup per call. The field is CompilationFinal, so
             * compiled code treats it as a constant, and every change to it is preceded by
             * transferToInterpreterAndInvalidate.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Child library for the kind of target seen on the first call. It is adopted through
             * insert and set back to null when the node goes generic.
             */
            @Node.Child private InteropLibrary serialize0_interop_;

            protected Cached() {
            }

            @Override
            public boolean accepts(Object $receiver) {
                // The receiver must not use dynamic dispatch, because this export is bound by
                // class. Acceptance is a plain instanceof test.
                assert !($receiver instanceof NativeBuffer.Array) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch($receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return $receiver instanceof NativeBuffer.Array;
            }

            @Override
            public boolean isSerializable(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library is a node, so it has to be inside a tree under a RootNode
                // before use.
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                NativeBuffer.Array $localReceiver = (NativeBuffer.Array) $receiver;
                return $localReceiver.isSerializable();
            }

            @Override
            public void serialize(Object $receiver, Object target) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                NativeBuffer.Array $localReceiver = (NativeBuffer.Array) $receiver;
                // Reads the state into a local once, so every check below sees the same snapshot.
                int state_0 = state_0_;
                if (state_0 != 0 /* is-active serialize(NativeBuffer.Array, Object, InteropLibrary) */) {
                    // Both the bit and a non-null library are required, because the generic
                    // transition clears the field and the bit together.
                    if ((state_0 & 0b1) != 0 /* is-active serialize(NativeBuffer.Array, Object, InteropLibrary) > serialize(NativeBuffer.Array, Object, InteropLibrary) */ && serialize0_interop_ != null) {
                        // The cached library only handles targets it accepts. For a different
                        // target with no generic bit set, control falls through to specialization
                        // below.
                        if ((serialize0_interop_.accepts(target))) {
                            $localReceiver.serialize(target, serialize0_interop_);
                            return;
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active serialize(NativeBuffer.Array, Object, InteropLibrary) > Generic */) {
                        // Generic mode: a new uncached library is looked up for each target,
                        // behind a boundary.
                        serializeNode__Serialize1Boundary(state_0, $localReceiver, target);
                        return;
                    }
                }
                // No usable path matched, so the compiled code is invalidated before the state
                // changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize($localReceiver, target);
            }

            /**
             * TruffleBoundary keeps the uncached library lookup and call out of compiled code.
             */
            @CompilerDirectives.TruffleBoundary
            private void serializeNode__Serialize1Boundary(int state_0, NativeBuffer.Array $localReceiver, Object target) throws UnsupportedMessageException {
                {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    // Makes this node the current encapsulating node while the uncached library
                    // runs, so that code can find a location node. The previous one is restored in
                    // finally even when serialize throws.
                    Node prev_ = encapsulating_.set(this);
                    try {
                        InteropLibrary interop__ = INTEROP_LIBRARY_.getUncached(target);
                        $localReceiver.serialize(target, interop__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            /**
             * Runs in the interpreter. It either installs the single cached library or switches
             * the node for good to the generic, uncached path.
             */
            private void executeAndSpecialize(NativeBuffer.Array $localReceiver,
                            Object target) {
                int state_0 = state_0_;
                // Once the generic bit is set, this whole block is skipped and the node never
                // returns to the cached path.
                if ((state_0 & 0b10) == 0 /* is-not-active serialize(NativeBuffer.Array, Object, InteropLibrary) > Generic */) {
                    boolean serialize0_duplicateFound_ = false;
                    // If the cached library already accepts this target, it is reused instead of
                    // creating another.
                    if ((state_0 & 0b1) != 0 /* is-active serialize(NativeBuffer.Array, Object, InteropLibrary) > serialize(NativeBuffer.Array, Object, InteropLibrary) */) {
                        if (serialize0_interop_ != null && ((serialize0_interop_.accepts(target)))) {
                            serialize0_duplicateFound_ = true;
                        }
                    }
                    // At most one cached library is kept. It is created only when bit 0b1 is still
                    // clear, so a second kind of target cannot add another entry.
                    if (!serialize0_duplicateFound_ && (state_0 & 0b1) == 0) /* is-not-active serialize(NativeBuffer.Array, Object, InteropLibrary) > serialize(NativeBuffer.Array, Object, InteropLibrary) */ {
                        // insert adopts the new library as a child of this node before it is
                        // stored.
                        InteropLibrary interop__ = insert((InteropLibrary) INTEROP_LIBRARY_.create(target));
                        // A null library would be indistinguishable from the uninitialized field,
                        // so the cache must never be null.
                        interop__ = Objects.requireNonNull(interop__, "Specialization 'serialize(Array, Object, InteropLibrary)' cache 'interop' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                        serialize0_interop_ = interop__;
                        state_0 = state_0 | 0b1 /* add-active serialize(NativeBuffer.Array, Object, InteropLibrary) > serialize(NativeBuffer.Array, Object, InteropLibrary) */;
                        // The field is written before the state bit is published, so the fast path
                        // never sees the bit without its library.
                        state_0_ = state_0;
                        serialize0_duplicateFound_ = true;
                    }
                    if (serialize0_duplicateFound_) {
                        $localReceiver.serialize(target, serialize0_interop_);
                        return;
                    }
                }
                // Reached when a cached library exists but rejects this target, for example first
                // target A and later target B of another kind.
                InteropLibrary interop__ = null;
                {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        interop__ = INTEROP_LIBRARY_.getUncached(target);
                        // Drops the cached child and replaces bit 0b1 with 0b10. For example,
                        // state 0b01 becomes (0b01 & 0xfffffffe) | 0b10 = 0b10.
                        serialize0_interop_ = null;
                        state_0 = state_0 & 0xfffffffe | 0b10 /* add-active serialize(NativeBuffer.Array, Object, InteropLibrary) > Generic */;
                        state_0_ = state_0;
                        // The call runs with this node as encapsulating node, just like the
                        // boundary path.
                        $localReceiver.serialize(target, interop__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state_0 = state_0_;
                if (state_0 == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // x & (x - 1) clears the lowest set bit, so a result of zero means exactly one
                    // bit is set. For example, 0b10 & 0b01 = 0 gives MONOMORPHIC.
                    if ((state_0 & (state_0 - 1)) == 0 /* is-single-active  */) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }

        }
        /**
         * Stateless variant used when no node is adopted. DenyReplace keeps it from being replaced
         * in a tree.
         */
        @GeneratedBy(NativeBuffer.Array.class)
        @DenyReplace
        private static final class Uncached extends SerializableLibrary {

            protected Uncached() {
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object $receiver) {
                assert !($receiver instanceof NativeBuffer.Array) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch($receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return $receiver instanceof NativeBuffer.Array;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so the same instance can be used without being inserted under a
                // parent node.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as MEGAMORPHIC because it does not specialize on anything.
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isSerializable(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                NativeBuffer.Array $localReceiver = (NativeBuffer.Array) $receiver;
                return $localReceiver.isSerializable();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void serialize(Object $receiver, Object target) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                NativeBuffer.Array $localReceiver = (NativeBuffer.Array) $receiver;
                // Looks up the target's uncached InteropLibrary on every call, with no caching.
                $localReceiver.serialize(target, INTEROP_LIBRARY_.getUncached(target));
            }
        }
    }

    /**
     * Export of InteropLibrary for NativeBuffer.Array. It covers the buffer messages: whether
     * there are buffer elements, the size, and typed reads by offset and byte order.
     */
    @GeneratedBy(NativeBuffer.Array.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Binds this export to the InteropLibrary interface and to NativeBuffer.Array as the
            // receiver class.
            super(InteropLibrary.class, NativeBuffer.Array.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object $receiver) {
            assert $receiver instanceof NativeBuffer.Array;
            // A new Uncached instance is returned for each call. It carries no receiver state.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object $receiver) {
            assert $receiver instanceof NativeBuffer.Array;
            // The Cached node starts with no profile and all read bits clear.
            return new Cached();
        }

        @GeneratedBy(NativeBuffer.Array.class)
        private static final class Cached extends InteropLibrary {

            /**
             * One bit per read kind: 0b1 byte, 0b10 short, 0b100 int, 0b1000 long, 0b10000 float,
             * 0b100000 double.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * A single BranchProfile shared by all six reads. Whichever read specializes first
             * creates it, and the others reuse it.
             */
            @CompilerDirectives.CompilationFinal private BranchProfile exception;

            protected Cached() {
            }

            @Override
            public boolean accepts(Object $receiver) {
                assert !($receiver instanceof NativeBuffer.Array) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch($receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return $receiver instanceof NativeBuffer.Array;
            }

            @Override
            public boolean hasBufferElements(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Checks, when assertions are enabled, that this node has been adopted into a
                // tree.
                assert assertAdopted();
                NativeBuffer.Array $localReceiver = (NativeBuffer.Array) $receiver;
                // hasBufferElements and getBufferSize need no cache, so they forward without
                // touching the state.
                return $localReceiver.hasBufferElements();
            }

            @Override
            public long getBufferSize(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                NativeBuffer.Array $localReceiver = (NativeBuffer.Array) $receiver;
                return $localReceiver.getBufferSize();
            }

            @Override
            public byte readBufferByte(Object $receiver, long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                NativeBuffer.Array $localReceiver = (NativeBuffer.Array) $receiver;
                int state_0 = state_0_;
                // The fast path needs both the byte-read bit and an existing shared profile.
                if ((state_0 & 0b1) != 0 /* is-active readBufferByte(NativeBuffer.Array, long, BranchProfile) > readBufferByte(NativeBuffer.Array, long, BranchProfile) */) {
                    BranchProfile exception__fallback = exception;
                    if (exception__fallback != null) {
                        return $localReceiver.readBufferByte(offset, exception__fallback);
                    }
                }
                // Invalidates compiled code before setting the byte-read bit and possibly the
                // profile.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readBufferByteNode_AndSpecialize($localReceiver, offset);
            }

            /**
             * Specializes readBufferByte: makes sure the shared profile exists, sets bit 0b1, then
             * performs the read.
             */
            private byte readBufferByteNode_AndSpecialize(NativeBuffer.Array $localReceiver,
                            long offset) throws InvalidBufferOffsetException {
                int state_0 = state_0_;
                BranchProfile exception__fallback = exception;
                BranchProfile exception_;
                // Reuses the profile if another read has already created it, so all reads share
                // one instance.
                if (exception__fallback != null) {
                    exception_ = exception__fallback;
                } else {
                    exception_ = BranchProfile.create();
                    // The profile must not be null, since null marks the shared cache as not yet
                    // set.
                    if (exception_ == null) {
                        throw new IllegalStateException("Specialization 'readBufferByte(Array, long, BranchProfile)' contains a shared cache with name 'exception' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                // Only the first specializing read stores the profile. The store-store fence makes
                // the profile's initialized contents visible before its reference does, for
                // threads reading the field without locks.
                if (exception == null) {
                    VarHandle.storeStoreFence();
                    exception = exception_;
                }
                // Adds only this read's bit to any bits already set. For example, after an int
                // read, state 0b100 becomes 0b101.
                state_0 = state_0 | 0b1 /* add-active readBufferByte(NativeBuffer.Array, long, BranchProfile) > readBufferByte(NativeBuffer.Array, long, BranchProfile) */;
                state_0_ = state_0;
                // The receiver method does the bounds-checked read and gets the shared profile
                // along with the offset.
                return $localReceiver.readBufferByte(offset, exception_);
            }

            @Override
            public NodeCost getCost() {
                int state_0 = state_0_;
                if ((state_0 & 0b1) == 0 /* is-not-active readBufferByte(NativeBuffer.Array, long, BranchProfile) > readBufferByte(NativeBuffer.Array, long, BranchProfile) */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @Override
            public short readBufferShort(Object $receiver, ByteOrder byteOrder, long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                NativeBuffer.Array $localReceiver = (NativeBuffer.Array) $receiver;
                int state_0 = state_0_;
                // Same pattern as the byte read, using bit 0b10 for the short read.
                if ((state_0 & 0b10) != 0 /* is-active readBufferShort(NativeBuffer.Array, ByteOrder, long, BranchProfile) > readBufferShort(NativeBuffer.Array, ByteOrder, long, BranchProfile) */) {
                    BranchProfile exception__fallback = exception;
                    if (exception__fallback != null) {
                        return $localReceiver.readBufferShort(byteOrder, offset, exception__fallback);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readBufferShortNode_AndSpecialize($localReceiver, byteOrder, offset);
            }

            /**
             * Specializes readBufferShort with the shared profile and bit 0b10, using the same
             * reuse-or-create logic as the byte read.
             */
            private short readBufferShortNode_AndSpecialize(NativeBuffer.Array $localReceiver,
                            ByteOrder byteOrder, long offset) throws InvalidBufferOffsetException {
                int state_0 = state_0_;
                BranchProfile exception__fallback = exception;
                BranchProfile exception_;
                if (exception__fallback != null) {
                    exception_ = exception__fallback;
                } else {
                    exception_ = BranchProfile.create();
                    if (exception_ == null) {
                        throw new IllegalStateException("Specialization 'readBufferShort(Array, ByteOrder, long, BranchProfile)' contains a shared cache with name 'exception' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                // Publishes the profile only if no other read has done so, with a fence before the
                // store.
                if (exception == null) {
                    VarHandle.storeStoreFence();
                    exception = exception_;
                }
                // For example, state 0b001 becomes 0b011, and the byte and short fast paths then
                // share one profile.
                state_0 = state_0 | 0b10 /* add-active readBufferShort(NativeBuffer.Array, ByteOrder, long, BranchProfile) > readBufferShort(NativeBuffer.Array, ByteOrder, long, BranchProfile) */;
                state_0_ = state_0;
                return $localReceiver.readBufferShort(byteOrder, offset, exception_);
            }

            @Override
            public int readBufferInt(Object $receiver, ByteOrder byteOrder, long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                NativeBuffer.Array $localReceiver = (NativeBuffer.Array) $receiver;
                int state_0 = state_0_;
                // Int read fast path, guarded by bit 0b100 and the shared profile.
                if ((state_0 & 0b100) != 0 /* is-active readBufferInt(NativeBuffer.Array, ByteOrder, long, BranchProfile) > readBufferInt(NativeBuffer.Array, ByteOrder, long, BranchProfile) */) {
                    BranchProfile exception__fallback = exception;
                    if (exception__fallback != null) {
                        return $localReceiver.readBufferInt(byteOrder, offset, exception__fallback);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readBufferIntNode_AndSpecialize($localReceiver, byteOrder, offset);
            }

            /**
             * Specializes readBufferInt: reuses or creates the shared profile, then sets bit
             * 0b100.
             */
            private int readBufferIntNode_AndSpecialize(NativeBuffer.Array $localReceiver,
                            ByteOrder byteOrder, long offset) throws InvalidBufferOffsetException {
                int state_0 = state_0_;
                BranchProfile exception__fallback = exception;
                BranchProfile exception_;
                if (exception__fallback != null) {
                    exception_ = exception__fallback;
                } else {
                    exception_ = BranchProfile.create();
                    if (exception_ == null) {
                        throw new IllegalStateException("Specialization 'readBufferInt(Array, ByteOrder, long, BranchProfile)' contains a shared cache with name 'exception' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                // Stores the profile only when still null, so an earlier read's profile is never
                // replaced.
                if (exception == null) {
                    VarHandle.storeStoreFence();
                    exception = exception_;
                }
                state_0 = state_0 | 0b100 /* add-active readBufferInt(NativeBuffer.Array, ByteOrder, long, BranchProfile) > readBufferInt(NativeBuffer.Array, ByteOrder, long, BranchProfile) */;
                state_0_ = state_0;
                return $localReceiver.readBufferInt(byteOrder, offset, exception_);
            }

            @Override
            public long readBufferLong(Object $receiver, ByteOrder byteOrder, long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                NativeBuffer.Array $localReceiver = (NativeBuffer.Array) $receiver;
                int state_0 = state_0_;
                // Long read fast path, guarded by bit 0b1000 and the shared profile.
                if ((state_0 & 0b1000) != 0 /* is-active readBufferLong(NativeBuffer.Array, ByteOrder, long, BranchProfile) > readBufferLong(NativeBuffer.Array, ByteOrder, long, BranchProfile) */) {
                    BranchProfile exception__fallback = exception;
                    if (exception__fallback != null) {
                        return $localReceiver.readBufferLong(byteOrder, offset, exception__fallback);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readBufferLongNode_AndSpecialize($localReceiver, byteOrder, offset);
            }

            /**
             * Specializes readBufferLong with bit 0b1000, using the same shared-profile logic.
             */
            private long readBufferLongNode_AndSpecialize(NativeBuffer.Array $localReceiver,
                            ByteOrder byteOrder, long offset) throws InvalidBufferOffsetException {
                int state_0 = state_0_;
                BranchProfile exception__fallback = exception;
                BranchProfile exception_;
                if (exception__fallback != null) {
                    exception_ = exception__fallback;
                } else {
                    exception_ = BranchProfile.create();
                    if (exception_ == null) {
                        throw new IllegalStateException("Specialization 'readBufferLong(Array, ByteOrder, long, BranchProfile)' contains a shared cache with name 'exception' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                // The fence ensures the profile is fully built before other threads can see the
                // reference.
                if (exception == null) {
                    VarHandle.storeStoreFence();
                    exception = exception_;
                }
                state_0 = state_0 | 0b1000 /* add-active readBufferLong(NativeBuffer.Array, ByteOrder, long, BranchProfile) > readBufferLong(NativeBuffer.Array, ByteOrder, long, BranchProfile) */;
                state_0_ = state_0;
                return $localReceiver.readBufferLong(byteOrder, offset, exception_);
            }

            @Override
            public float readBufferFloat(Object $receiver, ByteOrder byteOrder, long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                NativeBuffer.Array $localReceiver = (NativeBuffer.Array) $receiver;
                int state_0 = state_0_;
                // Float read fast path, guarded by bit 0b10000 and the shared profile.
                if ((state_0 & 0b10000) != 0 /* is-active readBufferFloat(NativeBuffer.Array, ByteOrder, long, BranchProfile) > readBufferFloat(NativeBuffer.Array, ByteOrder, long, BranchProfile) */) {
                    BranchProfile exception__fallback = exception;
                    if (exception__fallback != null) {
                        return $localReceiver.readBufferFloat(byteOrder, offset, exception__fallback);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readBufferFloatNode_AndSpecialize($localReceiver, byteOrder, offset);
            }

            /**
             * Specializes readBufferFloat with bit 0b10000, using the same shared-profile logic.
             */
            private float readBufferFloatNode_AndSpecialize(NativeBuffer.Array $localReceiver,
                            ByteOrder byteOrder, long offset) throws InvalidBufferOffsetException {
                int state_0 = state_0_;
                BranchProfile exception__fallback = exception;
                BranchProfile exception_;
                if (exception__fallback != null) {
                    exception_ = exception__fallback;
                } else {
                    exception_ = BranchProfile.create();
                    if (exception_ == null) {
                        throw new IllegalStateException("Specialization 'readBufferFloat(Array, ByteOrder, long, BranchProfile)' contains a shared cache with name 'exception' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                // Stores the shared profile only if no earlier read has done so.
                if (exception == null) {
                    VarHandle.storeStoreFence();
                    exception = exception_;
                }
                state_0 = state_0 | 0b10000 /* add-active readBufferFloat(NativeBuffer.Array, ByteOrder, long, BranchProfile) > readBufferFloat(NativeBuffer.Array, ByteOrder, long, BranchProfile) */;
                state_0_ = state_0;
                return $localReceiver.readBufferFloat(byteOrder, offset, exception_);
            }

            @Override
            public double readBufferDouble(Object $receiver, ByteOrder byteOrder, long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                NativeBuffer.Array $localReceiver = (NativeBuffer.Array) $receiver;
                int state_0 = state_0_;
                // Double read fast path, guarded by bit 0b100000 and the shared profile.
                if ((state_0 & 0b100000) != 0 /* is-active readBufferDouble(NativeBuffer.Array, ByteOrder, long, BranchProfile) > readBufferDouble(NativeBuffer.Array, ByteOrder, long, BranchProfile) */) {
                    BranchProfile exception__fallback = exception;
                    if (exception__fallback != null) {
                        return $localReceiver.readBufferDouble(byteOrder, offset, exception__fallback);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readBufferDoubleNode_AndSpecialize($localReceiver, byteOrder, offset);
            }

            /**
             * Specializes readBufferDouble with bit 0b100000. Once all six reads have run, state
             * is 0b111111 and there is still one profile.
             */
            private double readBufferDoubleNode_AndSpecialize(NativeBuffer.Array $localReceiver,
                            ByteOrder byteOrder, long offset) throws InvalidBufferOffsetException {
                int state_0 = state_0_;
                BranchProfile exception__fallback = exception;
                BranchProfile exception_;
                if (exception__fallback != null) {
                    exception_ = exception__fallback;
                } else {
                    exception_ = BranchProfile.create();
                    if (exception_ == null) {
                        throw new IllegalStateException("Specialization 'readBufferDouble(Array, ByteOrder, long, BranchProfile)' contains a shared cache with name 'exception' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                // Stores the shared profile only if no earlier read has done so, with a fence
                // before the store.
                if (exception == null) {
                    VarHandle.storeStoreFence();
                    exception = exception_;
                }
                state_0 = state_0 | 0b100000 /* add-active readBufferDouble(NativeBuffer.Array, ByteOrder, long, BranchProfile) > readBufferDouble(NativeBuffer.Array, ByteOrder, long, BranchProfile) */;
                state_0_ = state_0;
                return $localReceiver.readBufferDouble(byteOrder, offset, exception_);
            }

        }
        /**
         * Stateless InteropLibrary for non-adopted use. Every message runs behind a
         * TruffleBoundary and forwards directly to the receiver.
         */
        @GeneratedBy(NativeBuffer.Array.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary {

            protected Uncached() {
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object $receiver) {
                assert !($receiver instanceof NativeBuffer.Array) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch($receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return $receiver instanceof NativeBuffer.Array;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so this instance is used without a parent node.
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean hasBufferElements(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                NativeBuffer.Array $localReceiver = (NativeBuffer.Array) $receiver;
                return $localReceiver.hasBufferElements();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public long getBufferSize(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                NativeBuffer.Array $localReceiver = (NativeBuffer.Array) $receiver;
                return $localReceiver.getBufferSize();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public byte readBufferByte(Object $receiver, long offset) throws InvalidBufferOffsetException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                NativeBuffer.Array $localReceiver = (NativeBuffer.Array) $receiver;
                // Passes the uncached BranchProfile, because this instance has no per-node profile
                // to hand over.
                return $localReceiver.readBufferByte(offset, BranchProfile.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public short readBufferShort(Object $receiver, ByteOrder byteOrder, long offset) throws InvalidBufferOffsetException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                NativeBuffer.Array $localReceiver = (NativeBuffer.Array) $receiver;
                // Same forwarding as the byte read, with the caller's byte order.
                return $localReceiver.readBufferShort(byteOrder, offset, BranchProfile.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public int readBufferInt(Object $receiver, ByteOrder byteOrder, long offset) throws InvalidBufferOffsetException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                NativeBuffer.Array $localReceiver = (NativeBuffer.Array) $receiver;
                // Forwards the int read with the uncached profile.
                return $localReceiver.readBufferInt(byteOrder, offset, BranchProfile.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public long readBufferLong(Object $receiver, ByteOrder byteOrder, long offset) throws InvalidBufferOffsetException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                NativeBuffer.Array $localReceiver = (NativeBuffer.Array) $receiver;
                // Forwards the long read with the uncached profile.
                return $localReceiver.readBufferLong(byteOrder, offset, BranchProfile.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public float readBufferFloat(Object $receiver, ByteOrder byteOrder, long offset) throws InvalidBufferOffsetException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                NativeBuffer.Array $localReceiver = (NativeBuffer.Array) $receiver;
                // Forwards the float read with the uncached profile.
                return $localReceiver.readBufferFloat(byteOrder, offset, BranchProfile.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public double readBufferDouble(Object $receiver, ByteOrder byteOrder, long offset) throws InvalidBufferOffsetException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                NativeBuffer.Array $localReceiver = (NativeBuffer.Array) $receiver;
                // Forwards the double read with the uncached profile.
                return $localReceiver.readBufferDouble(byteOrder, offset, BranchProfile.getUncached());
            }
        }
    }

    /**
     * Used only in the accepts assertions, to check that a receiver has no dynamic dispatch.
     */
    @SuppressWarnings("unused")
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    /**
     * Source of target libraries: create for the cached serialize path, and getUncached for the
     * generic and uncached paths.
     */
    @SuppressWarnings("unused")
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    static {
        // Runs when this class is initialized and registers both exports for NativeBuffer.Array.
        // The two library factories are declared above, so they are already set when this block
        // runs.
        LibraryExport.register(NativeBuffer.Array.class, new LibraryExport<?>[]{
                new SerializableLibraryExports(),
                new InteropLibraryExports()
        });
    }

}
