/*
 * Implements InteropLibrary messages for TruffleByteBuffer receivers by forwarding each message to
 * the buffer method of the same name, and registers that implementation in a static initializer.
 * InteropLibraryExports hands out two kinds of library. Cached is a per-call-site node: it records
 * in an int bit set which of the 13 profiled buffer operations have run, and it shares one lazily
 * created BranchProfile among them. Uncached is a stateless node that passes
 * BranchProfile.getUncached() on every call. Pointer and size queries pass straight through in
 * both kinds. Cached nodes must be adopted into a node tree before use; Uncached nodes are never
 * adopted.
 */
package com.oracle.truffle.espresso.ffi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.InvalidBufferOffsetException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.BranchProfile;

import java.lang.invoke.VarHandle;
import java.nio.ByteOrder;

/**
 * Holder type only: its static state is the resolved dynamic-dispatch factory and the export
 * registration done when the class is initialized.
 */
@GeneratedBy(TruffleByteBuffer.class)
final class TruffleByteBufferGen {
    /**
     * Private, so the holder is never instantiated; all work happens in static members and in the
     * nested export classes.
     */
    private TruffleByteBufferGen() {
    }

    /**
     * Resolved once and read only inside the assertions of both accepts methods. With assertions
     * disabled it is loaded but never queried.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs once, when this holder class is initialized. It makes InteropLibraryExports the
        // export that InteropLibrary resolution finds for TruffleByteBuffer receivers.
        LibraryExport.register(TruffleByteBuffer.class, new InteropLibraryExports());
    }

    /**
     * Factory the library machinery calls to get either a profiling Cached node or a stateless
     * Uncached node for a TruffleByteBuffer receiver.
     */
    @GeneratedBy(TruffleByteBuffer.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {
        private InteropLibraryExports() {
            // Ties this export to InteropLibrary and to the exact receiver class
            // TruffleByteBuffer.
            super(InteropLibrary.class, TruffleByteBuffer.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // The receiver is checked only by assertion. Uncached keeps no per-receiver data, so
            // the argument is otherwise unused, and a new node is returned on every call.
            assert receiver instanceof TruffleByteBuffer;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            // Every call yields a fresh node with state 0 and no error profile, so separate call
            // sites warm up independently. The receiver is only asserted, never stored.
            assert receiver instanceof TruffleByteBuffer;
            return new Cached();
        }

        /**
         * Profiling node: each of the 13 profiled buffer operations owns one bit of state, and all
         * of them share the error BranchProfile. The first call of an operation takes the slow
         * path, which creates or reuses the profile, sets the bit and then performs the operation.
         * Later calls see the bit and go straight to the buffer.
         */
        @GeneratedBy(TruffleByteBuffer.class)
        private static final class Cached extends InteropLibrary {
            /**
             * Bit set of operations already seen, lowest bit first: readBufferByte 0b1, readBuffer
             * 0b10, writeBufferByte 0b100, then a read and a write bit each for short, int, long,
             * float and double, ending with writeBufferDouble at 0b1000000000000. Bits are only
             * added, never cleared. CompilationFinal lets compiled code fold the value, which is
             * why every change first goes through invalidation.
             */
            @CompilationFinal private int state;
            /**
             * Single profile shared by all 13 operations; null means not yet created. Once stored
             * it is never replaced, so an operation that specializes later reuses the instance
             * made by the first one.
             */
            @CompilationFinal private BranchProfile error;

            protected Cached() {
            }

            /**
             * Accepts exactly the TruffleByteBuffer instances. A type test is enough because the
             * node's state is not tied to any particular receiver.
             */
            @Override
            public boolean accepts(Object receiver) {
                // Assertion-only check: a TruffleByteBuffer must not also dispatch dynamically, so
                // the uncached dynamic-dispatch library has to report a null dispatch class for
                // it.
                assert !(receiver instanceof TruffleByteBuffer) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof TruffleByteBuffer;
            }

            /**
             * The five queries isPointer, asPointer, hasBufferElements, getBufferSize and
             * isBufferWritable take no profile. They neither read nor change state and behave the
             * same on every call.
             */
            @Override
            public boolean isPointer(Object receiver) {
                // With assertions off, nothing checks the receiver here; a foreign object then
                // fails at the cast below with ClassCastException instead of this message.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library is a node and must sit in an adopted tree before use. Uncached
                // omits this check because it can never be adopted.
                assert assertAdopted();
                return ((TruffleByteBuffer) receiver).isPointer();
            }

            /**
             * Any UnsupportedMessageException raised by the buffer propagates unchanged to the
             * caller.
             */
            @Override
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((TruffleByteBuffer) receiver).asPointer();
            }

            /**
             * The answer comes solely from the buffer; no profile or state bit is involved.
             */
            @Override
            public boolean hasBufferElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((TruffleByteBuffer) receiver).hasBufferElements();
            }

            /**
             * The size is returned exactly as the buffer reports it, and an
             * UnsupportedMessageException from the buffer is passed through.
             */
            @Override
            public long getBufferSize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((TruffleByteBuffer) receiver).getBufferSize();
            }

            /**
             * Writability is reported by the buffer alone. The write operations below do not call
             * this method and forward straight to the buffer.
             */
            @Override
            public boolean isBufferWritable(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((TruffleByteBuffer) receiver).isBufferWritable();
            }

            /**
             * Fast path for bit 0b1: when both the bit and the shared profile are present, the
             * buffer is called directly. Otherwise control falls to the slow path, which performs
             * the same read after specializing.
             */
            @Override
            public byte readBufferByte(Object receiver, long byteOffset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                TruffleByteBuffer buffer_ = (TruffleByteBuffer) receiver;
                // Read once into a local, so the test below works on one consistent snapshot even
                // if another thread specializes meanwhile.
                int state = this.state;
                // The bit alone is not trusted: error is read again and checked for null. A thread
                // that sees the bit before it sees the published profile therefore still takes the
                // slow path instead of passing null.
                if ((state & 0b1) != 0 /* is-state_0 readBufferByte(TruffleByteBuffer, long, BranchProfile) */) {
                    BranchProfile errorProfile = this.error;
                    if (errorProfile != null) {
                        return buffer_.readBufferByte(byteOffset, errorProfile);
                    }
                }
                // Compiled code must be left before state or error change, because both are
                // CompilationFinal and compiled code may have folded their old values.
                // Invalidation discards that code so it is recompiled with the new bits.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readBufferByteNode_AndSpecialize(buffer_, byteOffset);
            }

            /**
             * Slow path for readBufferByte: it obtains the profile, records bit 0b1 and then
             * reads. Example: on a fresh node, state goes from 0 to 1; if readBufferInt had
             * already run, it goes from 0b100000 (32) to 0b100001 (33). Only
             * InvalidBufferOffsetException is declared.
             */
            private byte readBufferByteNode_AndSpecialize(TruffleByteBuffer buffer_, long byteOffset) throws InvalidBufferOffsetException {
                int state = this.state;
                BranchProfile errorProfile;
                // Prefer the profile made by any earlier operation, since one instance serves all
                // 13 bits.
                BranchProfile error_shared = this.error;
                if (error_shared != null) {
                    errorProfile = error_shared;
                } else {
                    // No operation has specialized yet, so this call creates the profile that
                    // every other operation will reuse.
                    errorProfile = BranchProfile.create();
                    // null is reserved to mean the field is uninitialized. Storing a null from
                    // create() would make the fast path see the profile as missing forever, so
                    // this case throws instead.
                    if (errorProfile == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                // The field is checked again rather than the local. If another thread stored a
                // profile in between, that stored one is kept; this call still uses its own new
                // profile for this one read.
                if (error == null) {
                    // Orders the profile's construction writes before the reference is stored.
                    // Another thread that reads error without locking therefore never sees a
                    // partly built object.
                    VarHandle.storeStoreFence();
                    this.error = errorProfile;
                }
                // Bits are OR-ed in, so earlier operations stay specialized. Repeating this slow
                // path for the same bit leaves the value unchanged.
                state = state | 0b1 /* add-state_0 readBufferByte(TruffleByteBuffer, long, BranchProfile) */;
                // state is written after error, so by the time the new bit is visible, the profile
                // it depends on has already been stored.
                this.state = state;
                // The result of the first call comes from here, using the same profile that later
                // fast-path calls will use.
                return buffer_.readBufferByte(byteOffset, errorProfile);
            }

            /**
             * Bulk read into destination, bit 0b10. The array, destinationOffset and length go to
             * the buffer unchanged; this node does no range check on them.
             */
            @Override
            public void readBuffer(Object receiver, long byteOffset, byte[] destination, int destinationOffset, int length) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                TruffleByteBuffer buffer_ = (TruffleByteBuffer) receiver;
                int state = this.state;
                // Fast path for 0b10 (decimal 2). A node that has run only readBufferByte holds 1,
                // so 1 & 2 is 0 and this call specializes first.
                if ((state & 0b10) != 0 /* is-state_0 readBuffer(TruffleByteBuffer, long, byte[], int, int, BranchProfile) */) {
                    BranchProfile errorProfile = this.error;
                    if (errorProfile != null) {
                        buffer_.readBuffer(byteOffset, destination, destinationOffset, length, errorProfile);
                        return;
                    }
                }
                // Same invalidation rule as for the other operations: no state change may happen
                // while running compiled code.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                readBufferNode_AndSpecialize(buffer_, byteOffset, destination, destinationOffset, length);
            }

            /**
             * Records bit 0b10 after securing the shared profile. With only readBufferByte seen
             * before, state goes from 1 to 3. Nothing is returned, so the read's whole effect
             * lands in destination.
             */
            private void readBufferNode_AndSpecialize(TruffleByteBuffer buffer_, long byteOffset, byte[] destination, int destinationOffset, int length) throws InvalidBufferOffsetException {
                int state = this.state;
                BranchProfile errorProfile;
                BranchProfile error_shared = this.error;
                if (error_shared != null) {
                    errorProfile = error_shared;
                } else {
                    errorProfile = BranchProfile.create();
                    if (errorProfile == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (error == null) {
                    VarHandle.storeStoreFence();
                    this.error = errorProfile;
                }
                state = state | 0b10 /* add-state_0 readBuffer(TruffleByteBuffer, long, byte[], int, int, BranchProfile) */;
                this.state = state;
                buffer_.readBuffer(byteOffset, destination, destinationOffset, length, errorProfile);
            }

            /**
             * Single-byte write, bit 0b100. Unlike the reads, its slow path also declares
             * UnsupportedMessageException, which passes through from the buffer unchanged.
             */
            @Override
            public void writeBufferByte(Object receiver, long byteOffset, byte value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                TruffleByteBuffer buffer_ = (TruffleByteBuffer) receiver;
                int state = this.state;
                // Tests 0b100 (4). A state of 7 means readBufferByte, readBuffer and
                // writeBufferByte have all specialized.
                if ((state & 0b100) != 0 /* is-state_0 writeBufferByte(TruffleByteBuffer, long, byte, BranchProfile) */) {
                    BranchProfile errorProfile = this.error;
                    if (errorProfile != null) {
                        buffer_.writeBufferByte(byteOffset, value, errorProfile);
                        return;
                    }
                }
                // A first write on this node goes through invalidation and then the slow path,
                // which performs the write itself, so the value is written once.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeBufferByteNode_AndSpecialize(buffer_, byteOffset, value);
            }

            /**
             * Adds 4 to the bit set; for example, state 3 becomes 7 before the write is forwarded.
             */
            private void writeBufferByteNode_AndSpecialize(TruffleByteBuffer buffer_, long byteOffset, byte value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                int state = this.state;
                BranchProfile errorProfile;
                BranchProfile error_shared = this.error;
                if (error_shared != null) {
                    errorProfile = error_shared;
                } else {
                    errorProfile = BranchProfile.create();
                    if (errorProfile == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (error == null) {
                    VarHandle.storeStoreFence();
                    this.error = errorProfile;
                }
                // Set before the buffer call, so the bit stays even if the write then throws.
                state = state | 0b100 /* add-state_0 writeBufferByte(TruffleByteBuffer, long, byte, BranchProfile) */;
                this.state = state;
                buffer_.writeBufferByte(byteOffset, value, errorProfile);
            }

            /**
             * Short read in the caller's byteOrder, bit 0b1000 (8). byteOrder is forwarded as is:
             * this node neither checks nor converts it, and both orders share the same bit.
             */
            @Override
            public short readBufferShort(Object receiver, ByteOrder byteOrder, long byteOffset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                TruffleByteBuffer buffer_ = (TruffleByteBuffer) receiver;
                int state = this.state;
                // Only the operation's own bit matters; bits of other operations never let this
                // call skip specialization.
                if ((state & 0b1000) != 0 /* is-state_0 readBufferShort(TruffleByteBuffer, ByteOrder, long, BranchProfile) */) {
                    BranchProfile errorProfile = this.error;
                    if (errorProfile != null) {
                        return buffer_.readBufferShort(byteOrder, byteOffset, errorProfile);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readBufferShortNode_AndSpecialize(buffer_, byteOrder, byteOffset);
            }

            /**
             * Example: on a fresh node, the first readBufferShort finds error null, so create()
             * runs, the profile is stored, and state becomes 8.
             */
            private short readBufferShortNode_AndSpecialize(TruffleByteBuffer buffer_, ByteOrder byteOrder, long byteOffset) throws InvalidBufferOffsetException {
                int state = this.state;
                BranchProfile errorProfile;
                BranchProfile error_shared = this.error;
                if (error_shared != null) {
                    errorProfile = error_shared;
                } else {
                    errorProfile = BranchProfile.create();
                    if (errorProfile == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (error == null) {
                    VarHandle.storeStoreFence();
                    this.error = errorProfile;
                }
                state = state | 0b1000 /* add-state_0 readBufferShort(TruffleByteBuffer, ByteOrder, long, BranchProfile) */;
                this.state = state;
                return buffer_.readBufferShort(byteOrder, byteOffset, errorProfile);
            }

            /**
             * Short write with a caller-chosen order, bit 0b10000 (16).
             */
            @Override
            public void writeBufferShort(Object receiver, ByteOrder byteOrder, long byteOffset, short value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                TruffleByteBuffer buffer_ = (TruffleByteBuffer) receiver;
                int state = this.state;
                // A state of exactly 16 means writeBufferShort is the only operation run on this
                // node so far.
                if ((state & 0b10000) != 0 /* is-state_0 writeBufferShort(TruffleByteBuffer, ByteOrder, long, short, BranchProfile) */) {
                    BranchProfile errorProfile = this.error;
                    if (errorProfile != null) {
                        buffer_.writeBufferShort(byteOrder, byteOffset, value, errorProfile);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeBufferShortNode_AndSpecialize(buffer_, byteOrder, byteOffset, value);
            }

            /**
             * State and error are updated before the buffer call. If the first write throws
             * UnsupportedMessageException or InvalidBufferOffsetException, the operation still
             * counts as specialized.
             */
            private void writeBufferShortNode_AndSpecialize(TruffleByteBuffer buffer_, ByteOrder byteOrder, long byteOffset, short value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                int state = this.state;
                BranchProfile errorProfile;
                BranchProfile error_shared = this.error;
                if (error_shared != null) {
                    errorProfile = error_shared;
                } else {
                    errorProfile = BranchProfile.create();
                    if (errorProfile == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (error == null) {
                    VarHandle.storeStoreFence();
                    this.error = errorProfile;
                }
                state = state | 0b10000 /* add-state_0 writeBufferShort(TruffleByteBuffer, ByteOrder, long, short, BranchProfile) */;
                this.state = state;
                buffer_.writeBufferShort(byteOrder, byteOffset, value, errorProfile);
            }

            /**
             * Int read, bit 0b100000 (32).
             */
            @Override
            public int readBufferInt(Object receiver, ByteOrder byteOrder, long byteOffset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                TruffleByteBuffer buffer_ = (TruffleByteBuffer) receiver;
                int state = this.state;
                // When this test fails, the read is still performed, but only after the slow path
                // below has run.
                if ((state & 0b100000) != 0 /* is-state_0 readBufferInt(TruffleByteBuffer, ByteOrder, long, BranchProfile) */) {
                    BranchProfile errorProfile = this.error;
                    if (errorProfile != null) {
                        return buffer_.readBufferInt(byteOrder, byteOffset, errorProfile);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readBufferIntNode_AndSpecialize(buffer_, byteOrder, byteOffset);
            }

            /**
             * Bit 32 joins the set; a node that has read both bytes and ints holds 33.
             */
            private int readBufferIntNode_AndSpecialize(TruffleByteBuffer buffer_, ByteOrder byteOrder, long byteOffset) throws InvalidBufferOffsetException {
                int state = this.state;
                BranchProfile errorProfile;
                BranchProfile error_shared = this.error;
                if (error_shared != null) {
                    errorProfile = error_shared;
                } else {
                    errorProfile = BranchProfile.create();
                    if (errorProfile == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (error == null) {
                    VarHandle.storeStoreFence();
                    this.error = errorProfile;
                }
                state = state | 0b100000 /* add-state_0 readBufferInt(TruffleByteBuffer, ByteOrder, long, BranchProfile) */;
                this.state = state;
                return buffer_.readBufferInt(byteOrder, byteOffset, errorProfile);
            }

            /**
             * Int write, bit 0b1000000 (64).
             */
            @Override
            public void writeBufferInt(Object receiver, ByteOrder byteOrder, long byteOffset, int value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                TruffleByteBuffer buffer_ = (TruffleByteBuffer) receiver;
                int state = this.state;
                if ((state & 0b1000000) != 0 /* is-state_0 writeBufferInt(TruffleByteBuffer, ByteOrder, long, int, BranchProfile) */) {
                    BranchProfile errorProfile = this.error;
                    if (errorProfile != null) {
                        buffer_.writeBufferInt(byteOrder, byteOffset, value, errorProfile);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeBufferIntNode_AndSpecialize(buffer_, byteOrder, byteOffset, value);
            }

            /**
             * After an int read and an int write, state is 32 | 64 = 96.
             */
            private void writeBufferIntNode_AndSpecialize(TruffleByteBuffer buffer_, ByteOrder byteOrder, long byteOffset, int value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                int state = this.state;
                BranchProfile errorProfile;
                BranchProfile error_shared = this.error;
                if (error_shared != null) {
                    errorProfile = error_shared;
                } else {
                    errorProfile = BranchProfile.create();
                    if (errorProfile == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (error == null) {
                    VarHandle.storeStoreFence();
                    this.error = errorProfile;
                }
                state = state | 0b1000000 /* add-state_0 writeBufferInt(TruffleByteBuffer, ByteOrder, long, int, BranchProfile) */;
                this.state = state;
                buffer_.writeBufferInt(byteOrder, byteOffset, value, errorProfile);
            }

            /**
             * Long read, bit 0b10000000 (128). The value comes back as the buffer produces it for
             * the given byteOrder.
             */
            @Override
            public long readBufferLong(Object receiver, ByteOrder byteOrder, long byteOffset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                TruffleByteBuffer buffer_ = (TruffleByteBuffer) receiver;
                int state = this.state;
                if ((state & 0b10000000) != 0 /* is-state_0 readBufferLong(TruffleByteBuffer, ByteOrder, long, BranchProfile) */) {
                    BranchProfile errorProfile = this.error;
                    if (errorProfile != null) {
                        return buffer_.readBufferLong(byteOrder, byteOffset, errorProfile);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readBufferLongNode_AndSpecialize(buffer_, byteOrder, byteOffset);
            }

            /**
             * Bit 128 is added; a node that has read bytes, ints and longs holds 1 + 32 + 128 =
             * 161.
             */
            private long readBufferLongNode_AndSpecialize(TruffleByteBuffer buffer_, ByteOrder byteOrder, long byteOffset) throws InvalidBufferOffsetException {
                int state = this.state;
                BranchProfile errorProfile;
                BranchProfile error_shared = this.error;
                if (error_shared != null) {
                    errorProfile = error_shared;
                } else {
                    errorProfile = BranchProfile.create();
                    if (errorProfile == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (error == null) {
                    VarHandle.storeStoreFence();
                    this.error = errorProfile;
                }
                state = state | 0b10000000 /* add-state_0 readBufferLong(TruffleByteBuffer, ByteOrder, long, BranchProfile) */;
                this.state = state;
                return buffer_.readBufferLong(byteOrder, byteOffset, errorProfile);
            }

            /**
             * Long write, bit 0b100000000 (256). This is the first bit past the low eight, which
             * shows that state is a full int and not a byte-sized mask.
             */
            @Override
            public void writeBufferLong(Object receiver, ByteOrder byteOrder, long byteOffset, long value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                TruffleByteBuffer buffer_ = (TruffleByteBuffer) receiver;
                int state = this.state;
                if ((state & 0b100000000) != 0 /* is-state_0 writeBufferLong(TruffleByteBuffer, ByteOrder, long, long, BranchProfile) */) {
                    BranchProfile errorProfile = this.error;
                    if (errorProfile != null) {
                        buffer_.writeBufferLong(byteOrder, byteOffset, value, errorProfile);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeBufferLongNode_AndSpecialize(buffer_, byteOrder, byteOffset, value);
            }

            /**
             * Whichever operation reaches its slow path first creates the profile; here a node
             * that has only written longs holds 256 and a non-null error.
             */
            private void writeBufferLongNode_AndSpecialize(TruffleByteBuffer buffer_, ByteOrder byteOrder, long byteOffset, long value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                int state = this.state;
                BranchProfile errorProfile;
                BranchProfile error_shared = this.error;
                if (error_shared != null) {
                    errorProfile = error_shared;
                } else {
                    errorProfile = BranchProfile.create();
                    if (errorProfile == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (error == null) {
                    VarHandle.storeStoreFence();
                    this.error = errorProfile;
                }
                state = state | 0b100000000 /* add-state_0 writeBufferLong(TruffleByteBuffer, ByteOrder, long, long, BranchProfile) */;
                this.state = state;
                buffer_.writeBufferLong(byteOrder, byteOffset, value, errorProfile);
            }

            /**
             * Float read, bit 0b1000000000 (512).
             */
            @Override
            public float readBufferFloat(Object receiver, ByteOrder byteOrder, long byteOffset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                TruffleByteBuffer buffer_ = (TruffleByteBuffer) receiver;
                int state = this.state;
                if ((state & 0b1000000000) != 0 /* is-state_0 readBufferFloat(TruffleByteBuffer, ByteOrder, long, BranchProfile) */) {
                    BranchProfile errorProfile = this.error;
                    if (errorProfile != null) {
                        return buffer_.readBufferFloat(byteOrder, byteOffset, errorProfile);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readBufferFloatNode_AndSpecialize(buffer_, byteOrder, byteOffset);
            }

            /**
             * Adds 512. A float read after a double read takes state from 2048 to 2560.
             */
            private float readBufferFloatNode_AndSpecialize(TruffleByteBuffer buffer_, ByteOrder byteOrder, long byteOffset) throws InvalidBufferOffsetException {
                int state = this.state;
                BranchProfile errorProfile;
                BranchProfile error_shared = this.error;
                if (error_shared != null) {
                    errorProfile = error_shared;
                } else {
                    errorProfile = BranchProfile.create();
                    if (errorProfile == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (error == null) {
                    VarHandle.storeStoreFence();
                    this.error = errorProfile;
                }
                state = state | 0b1000000000 /* add-state_0 readBufferFloat(TruffleByteBuffer, ByteOrder, long, BranchProfile) */;
                this.state = state;
                return buffer_.readBufferFloat(byteOrder, byteOffset, errorProfile);
            }

            /**
             * Float write, bit 0b10000000000 (1024).
             */
            @Override
            public void writeBufferFloat(Object receiver, ByteOrder byteOrder, long byteOffset, float value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                TruffleByteBuffer buffer_ = (TruffleByteBuffer) receiver;
                int state = this.state;
                if ((state & 0b10000000000) != 0 /* is-state_0 writeBufferFloat(TruffleByteBuffer, ByteOrder, long, float, BranchProfile) */) {
                    BranchProfile errorProfile = this.error;
                    if (errorProfile != null) {
                        buffer_.writeBufferFloat(byteOrder, byteOffset, value, errorProfile);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeBufferFloatNode_AndSpecialize(buffer_, byteOrder, byteOffset, value);
            }

            /**
             * Adds 1024; a node that has read and written floats holds 512 + 1024 = 1536.
             */
            private void writeBufferFloatNode_AndSpecialize(TruffleByteBuffer buffer_, ByteOrder byteOrder, long byteOffset, float value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                int state = this.state;
                BranchProfile errorProfile;
                BranchProfile error_shared = this.error;
                if (error_shared != null) {
                    errorProfile = error_shared;
                } else {
                    errorProfile = BranchProfile.create();
                    if (errorProfile == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (error == null) {
                    VarHandle.storeStoreFence();
                    this.error = errorProfile;
                }
                state = state | 0b10000000000 /* add-state_0 writeBufferFloat(TruffleByteBuffer, ByteOrder, long, float, BranchProfile) */;
                this.state = state;
                buffer_.writeBufferFloat(byteOrder, byteOffset, value, errorProfile);
            }

            /**
             * Double read, bit 0b100000000000 (2048), the highest of the read bits.
             */
            @Override
            public double readBufferDouble(Object receiver, ByteOrder byteOrder, long byteOffset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                TruffleByteBuffer buffer_ = (TruffleByteBuffer) receiver;
                int state = this.state;
                if ((state & 0b100000000000) != 0 /* is-state_0 readBufferDouble(TruffleByteBuffer, ByteOrder, long, BranchProfile) */) {
                    BranchProfile errorProfile = this.error;
                    if (errorProfile != null) {
                        return buffer_.readBufferDouble(byteOrder, byteOffset, errorProfile);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readBufferDoubleNode_AndSpecialize(buffer_, byteOrder, byteOffset);
            }

            /**
             * Once every read-type operation has specialized (bits 1, 2, 8, 32, 128, 512 and
             * 2048), state is 2731.
             */
            private double readBufferDoubleNode_AndSpecialize(TruffleByteBuffer buffer_, ByteOrder byteOrder, long byteOffset) throws InvalidBufferOffsetException {
                int state = this.state;
                BranchProfile errorProfile;
                BranchProfile error_shared = this.error;
                if (error_shared != null) {
                    errorProfile = error_shared;
                } else {
                    errorProfile = BranchProfile.create();
                    if (errorProfile == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (error == null) {
                    VarHandle.storeStoreFence();
                    this.error = errorProfile;
                }
                state = state | 0b100000000000 /* add-state_0 readBufferDouble(TruffleByteBuffer, ByteOrder, long, BranchProfile) */;
                this.state = state;
                return buffer_.readBufferDouble(byteOrder, byteOffset, errorProfile);
            }

            /**
             * Double write, bit 0b1000000000000 (4096), the highest bit in use.
             */
            @Override
            public void writeBufferDouble(Object receiver, ByteOrder byteOrder, long byteOffset, double value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                TruffleByteBuffer buffer_ = (TruffleByteBuffer) receiver;
                int state = this.state;
                if ((state & 0b1000000000000) != 0 /* is-state_0 writeBufferDouble(TruffleByteBuffer, ByteOrder, long, double, BranchProfile) */) {
                    BranchProfile errorProfile = this.error;
                    if (errorProfile != null) {
                        buffer_.writeBufferDouble(byteOrder, byteOffset, value, errorProfile);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeBufferDoubleNode_AndSpecialize(buffer_, byteOrder, byteOffset, value);
            }

            /**
             * When all 13 operations have specialized, state is 0b1111111111111 = 8191, and from
             * then on every call stays on the fast path.
             */
            private void writeBufferDoubleNode_AndSpecialize(TruffleByteBuffer buffer_, ByteOrder byteOrder, long byteOffset, double value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                int state = this.state;
                BranchProfile errorProfile;
                BranchProfile error_shared = this.error;
                if (error_shared != null) {
                    errorProfile = error_shared;
                } else {
                    errorProfile = BranchProfile.create();
                    if (errorProfile == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (error == null) {
                    VarHandle.storeStoreFence();
                    this.error = errorProfile;
                }
                state = state | 0b1000000000000 /* add-state_0 writeBufferDouble(TruffleByteBuffer, ByteOrder, long, double, BranchProfile) */;
                this.state = state;
                buffer_.writeBufferDouble(byteOrder, byteOffset, value, errorProfile);
            }
        }

        /**
         * Stateless library used where no cached node is available. DenyReplace and
         * UnadoptableNode keep it out of node trees, so one instance can serve any caller without
         * adoption.
         */
        @GeneratedBy(TruffleByteBuffer.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {
            protected Uncached() {
            }

            /**
             * TruffleBoundary keeps this and every other uncached method out of partial
             * evaluation, so compiled callers make a plain call here.
             */
            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                // Same dynamic-dispatch assertion as in Cached; it costs nothing when assertions
                // are disabled.
                assert !(receiver instanceof TruffleByteBuffer) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof TruffleByteBuffer;
            }

            /**
             * No profiling happens, so these queries are pure forwards to the buffer after the
             * receiver assertion.
             */
            @Override
            @TruffleBoundary
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((TruffleByteBuffer) receiver).isPointer();
            }

            /**
             * An UnsupportedMessageException from the buffer is passed to the caller unchanged.
             */
            @Override
            @TruffleBoundary
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((TruffleByteBuffer) receiver).asPointer();
            }

            /**
             * Result comes straight from the buffer, exactly as in the cached flavour.
             */
            @Override
            @TruffleBoundary
            public boolean hasBufferElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((TruffleByteBuffer) receiver).hasBufferElements();
            }

            /**
             * Size and its possible UnsupportedMessageException come straight from the buffer.
             */
            @Override
            @TruffleBoundary
            public long getBufferSize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((TruffleByteBuffer) receiver).getBufferSize();
            }

            /**
             * Writability is reported by the buffer alone.
             */
            @Override
            @TruffleBoundary
            public boolean isBufferWritable(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((TruffleByteBuffer) receiver).isBufferWritable();
            }

            /**
             * Narrows the throws clause to InvalidBufferOffsetException, which Java allows for an
             * override; the cached flavour keeps the wider list.
             */
            @Override
            @TruffleBoundary
            public byte readBufferByte(Object receiver, long byteOffset) throws InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                TruffleByteBuffer buffer_ = (TruffleByteBuffer) receiver;
                // The uncached profile is fetched on every call instead of stored, which keeps
                // this node free of fields.
                BranchProfile errorProfile = BranchProfile.getUncached();
                return buffer_.readBufferByte(byteOffset, errorProfile);
            }

            /**
             * Bulk read with no state. destination, destinationOffset and length are forwarded
             * untouched.
             */
            @Override
            @TruffleBoundary
            public void readBuffer(Object receiver, long byteOffset, byte[] destination, int destinationOffset, int length) throws InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                TruffleByteBuffer buffer_ = (TruffleByteBuffer) receiver;
                BranchProfile errorProfile = BranchProfile.getUncached();
                buffer_.readBuffer(byteOffset, destination, destinationOffset, length, errorProfile);
            }

            /**
             * Writes keep both exceptions, so an UnsupportedMessageException from the buffer still
             * reaches the caller.
             */
            @Override
            @TruffleBoundary
            public void writeBufferByte(Object receiver, long byteOffset, byte value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                TruffleByteBuffer buffer_ = (TruffleByteBuffer) receiver;
                BranchProfile errorProfile = BranchProfile.getUncached();
                buffer_.writeBufferByte(byteOffset, value, errorProfile);
            }

            /**
             * byteOrder is passed through; the uncached profile replaces the shared cached one.
             */
            @Override
            @TruffleBoundary
            public short readBufferShort(Object receiver, ByteOrder byteOrder, long byteOffset) throws InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                TruffleByteBuffer buffer_ = (TruffleByteBuffer) receiver;
                BranchProfile errorProfile = BranchProfile.getUncached();
                return buffer_.readBufferShort(byteOrder, byteOffset, errorProfile);
            }

            /**
             * Short write forwarded with the caller's order and value.
             */
            @Override
            @TruffleBoundary
            public void writeBufferShort(Object receiver, ByteOrder byteOrder, long byteOffset, short value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                TruffleByteBuffer buffer_ = (TruffleByteBuffer) receiver;
                BranchProfile errorProfile = BranchProfile.getUncached();
                buffer_.writeBufferShort(byteOrder, byteOffset, value, errorProfile);
            }

            /**
             * Int read with the uncached profile; nothing is remembered between calls.
             */
            @Override
            @TruffleBoundary
            public int readBufferInt(Object receiver, ByteOrder byteOrder, long byteOffset) throws InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                TruffleByteBuffer buffer_ = (TruffleByteBuffer) receiver;
                BranchProfile errorProfile = BranchProfile.getUncached();
                return buffer_.readBufferInt(byteOrder, byteOffset, errorProfile);
            }

            /**
             * Int write forwarded unchanged, with both checked exceptions still declared.
             */
            @Override
            @TruffleBoundary
            public void writeBufferInt(Object receiver, ByteOrder byteOrder, long byteOffset, int value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                TruffleByteBuffer buffer_ = (TruffleByteBuffer) receiver;
                BranchProfile errorProfile = BranchProfile.getUncached();
                buffer_.writeBufferInt(byteOrder, byteOffset, value, errorProfile);
            }

            /**
             * Long read; the result is exactly what the buffer returns.
             */
            @Override
            @TruffleBoundary
            public long readBufferLong(Object receiver, ByteOrder byteOrder, long byteOffset) throws InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                TruffleByteBuffer buffer_ = (TruffleByteBuffer) receiver;
                BranchProfile errorProfile = BranchProfile.getUncached();
                return buffer_.readBufferLong(byteOrder, byteOffset, errorProfile);
            }

            /**
             * Long write forwarded with the uncached profile.
             */
            @Override
            @TruffleBoundary
            public void writeBufferLong(Object receiver, ByteOrder byteOrder, long byteOffset, long value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                TruffleByteBuffer buffer_ = (TruffleByteBuffer) receiver;
                BranchProfile errorProfile = BranchProfile.getUncached();
                buffer_.writeBufferLong(byteOrder, byteOffset, value, errorProfile);
            }

            /**
             * Float read; as with the other reads, only InvalidBufferOffsetException is declared.
             */
            @Override
            @TruffleBoundary
            public float readBufferFloat(Object receiver, ByteOrder byteOrder, long byteOffset) throws InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                TruffleByteBuffer buffer_ = (TruffleByteBuffer) receiver;
                BranchProfile errorProfile = BranchProfile.getUncached();
                return buffer_.readBufferFloat(byteOrder, byteOffset, errorProfile);
            }

            /**
             * Float write forwarded with order, offset and value unchanged.
             */
            @Override
            @TruffleBoundary
            public void writeBufferFloat(Object receiver, ByteOrder byteOrder, long byteOffset, float value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                TruffleByteBuffer buffer_ = (TruffleByteBuffer) receiver;
                BranchProfile errorProfile = BranchProfile.getUncached();
                buffer_.writeBufferFloat(byteOrder, byteOffset, value, errorProfile);
            }

            /**
             * Double read using the uncached profile, like every profiled operation in this class.
             */
            @Override
            @TruffleBoundary
            public double readBufferDouble(Object receiver, ByteOrder byteOrder, long byteOffset) throws InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                TruffleByteBuffer buffer_ = (TruffleByteBuffer) receiver;
                BranchProfile errorProfile = BranchProfile.getUncached();
                return buffer_.readBufferDouble(byteOrder, byteOffset, errorProfile);
            }

            /**
             * Double write, the last of the 13 profiled operations; like the rest, it keeps no
             * state between calls.
             */
            @Override
            @TruffleBoundary
            public void writeBufferDouble(Object receiver, ByteOrder byteOrder, long byteOffset, double value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                TruffleByteBuffer buffer_ = (TruffleByteBuffer) receiver;
                BranchProfile errorProfile = BranchProfile.getUncached();
                buffer_.writeBufferDouble(byteOrder, byteOffset, value, errorProfile);
            }
        }
    }
}
