/*
 * Exposes TruffleByteBuffer to interop by registering an InteropLibrary export whose messages all
 * forward to the receiver's own methods. These cover pointer queries, buffer size and writability,
 * and reads and writes of bytes and of short, int, long, float and double values at a byte offset
 * in a given ByteOrder. Loading this class registers the export, which yields either a stateless
 * Uncached library or a per-site Cached node. The Cached node keeps one bit per typed read or
 * write plus one shared BranchProfile. The first call of each such message drops out of compiled
 * code and sets its bit under the node lock before accessing the buffer; later calls go straight
 * through.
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
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;

import java.nio.ByteOrder;
import java.util.concurrent.locks.Lock;

@GeneratedBy(TruffleByteBuffer.class)
final class TruffleByteBufferGen {

    /**
     * Resolved once when the class is initialized and used only inside the accepts assertions, so
     * with assertions disabled it is never queried.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    /**
     * Never instantiated; the class serves only to run the static registration and to hold the
     * nested export types.
     */
    private TruffleByteBufferGen() {
    }

    static {
        // Runs once when this class is initialized, so the export exists for every later interop
        // lookup on a TruffleByteBuffer receiver; the exports instance is handed over and not kept
        // in a field here.
        LibraryExport.register(TruffleByteBuffer.class, new InteropLibraryExports());
    }

    /**
     * Binds InteropLibrary to the TruffleByteBuffer receiver class and builds the two library
     * forms the framework asks for: a stateless uncached library and a cached node per call site.
     */
    @GeneratedBy(TruffleByteBuffer.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, TruffleByteBuffer.class, false);
        }

        /**
         * The receiver is checked only by assertion and then ignored: the Uncached library keeps
         * no per-receiver data, so a fresh one serves any TruffleByteBuffer.
         */
        @Override
        protected InteropLibrary createUncached(Object receiver_) {
            assert receiver_ instanceof TruffleByteBuffer;
            InteropLibrary uncached;
            uncached = new TruffleByteBufferGen.InteropLibraryExports.Uncached();
            return uncached;
        }

        /**
         * Each call yields a new Cached node with empty state, so specialization bits and the
         * error profile belong to that node, not to a receiver or to the whole program.
         */
        @Override
        protected InteropLibrary createCached(Object receiver_) {
            assert receiver_ instanceof TruffleByteBuffer;
            return new TruffleByteBufferGen.InteropLibraryExports.Cached();
        }

        /**
         * Holds no fields: each message asserts the receiver, casts it and delegates, passing
         * BranchProfile.getUncached() where a profile is needed, so it reaches the same buffer
         * methods as the cached path without any specialization state. Every method is a
         * TruffleBoundary, so compiled callers call it rather than inlining it.
         */
        @GeneratedBy(TruffleByteBuffer.class)
        private static final class Uncached extends InteropLibrary {

            protected Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver_) {
                // The assertion demands that a TruffleByteBuffer receiver have no dynamic dispatch
                // target, since this export is bound statically to the class; acceptance itself is
                // a plain instanceof test, so null and any other type give false.
                assert !(receiver_ instanceof TruffleByteBuffer) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof TruffleByteBuffer;
            }

            /**
             * Not adoptable, so this instance is never inserted into a node tree and can be shared
             * by many callers.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

            /**
             * Reported as MEGAMORPHIC because this form never specializes to the calls it has
             * seen.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @TruffleBoundary
            public boolean isPointer(Object receiver_) {
                // The assertion only runs with assertions enabled; without it, a receiver of
                // another type fails at the cast below with a ClassCastException.
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((TruffleByteBuffer)receiver_).isPointer();
            }

            /**
             * Any UnsupportedMessageException thrown by the buffer's own asPointer propagates to
             * the caller unchanged.
             */
            @Override
            @TruffleBoundary
            public long asPointer(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((TruffleByteBuffer)receiver_).asPointer();
            }

            @Override
            @TruffleBoundary
            public boolean hasBufferElements(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((TruffleByteBuffer)receiver_).hasBufferElements();
            }

            /**
             * Under the InteropLibrary buffer contract the size is a count of bytes, and the
             * offsets taken by every read and write message below are measured in the same bytes.
             */
            @Override
            @TruffleBoundary
            public long getBufferSize(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((TruffleByteBuffer)receiver_).getBufferSize();
            }

            @Override
            @TruffleBoundary
            public boolean isBufferWritable(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((TruffleByteBuffer)receiver_).isBufferWritable();
            }

            /**
             * A single byte has no byte order, so only the offset is forwarded; an out-of-range
             * offset surfaces as the InvalidBufferOffsetException thrown by the buffer.
             */
            @Override
            @TruffleBoundary
            public byte readBufferByte(Object receiver_, long byteOffset) throws InvalidBufferOffsetException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                TruffleByteBuffer receiverCasted_ = (TruffleByteBuffer)receiver_;
                // The uncached profile keeps no per-site data, so nothing about the error branch
                // is recorded on this path.
                return receiverCasted_.readBufferByte(byteOffset, BranchProfile.getUncached());
            }

            /**
             * Under the InteropLibrary contract, UnsupportedMessageException signals a buffer that
             * is not writable and InvalidBufferOffsetException an offset outside it; both come
             * from the buffer and pass through.
             */
            @Override
            @TruffleBoundary
            public void writeBufferByte(Object receiver_, long byteOffset, byte value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                TruffleByteBuffer receiverCasted_ = (TruffleByteBuffer)receiver_;
                receiverCasted_.writeBufferByte(byteOffset, value, BranchProfile.getUncached());
            }

            @Override
            @TruffleBoundary
            public short readBufferShort(Object receiver_, ByteOrder order, long byteOffset) throws InvalidBufferOffsetException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                TruffleByteBuffer receiverCasted_ = (TruffleByteBuffer)receiver_;
                // The ByteOrder is forwarded untouched; under the InteropLibrary contract, bytes
                // 0x01 0x02 at the offset read as 0x0102 with BIG_ENDIAN and as 0x0201 with
                // LITTLE_ENDIAN.
                return receiverCasted_.readBufferShort(order, byteOffset, BranchProfile.getUncached());
            }

            /**
             * Same forwarding as the short read, with the value added; offset, order and value
             * reach the buffer together with the uncached profile.
             */
            @Override
            @TruffleBoundary
            public void writeBufferShort(Object receiver_, ByteOrder order, long byteOffset, short value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                TruffleByteBuffer receiverCasted_ = (TruffleByteBuffer)receiver_;
                receiverCasted_.writeBufferShort(order, byteOffset, value, BranchProfile.getUncached());
            }

            @Override
            @TruffleBoundary
            public int readBufferInt(Object receiver_, ByteOrder order, long byteOffset) throws InvalidBufferOffsetException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                TruffleByteBuffer receiverCasted_ = (TruffleByteBuffer)receiver_;
                // Four bytes are read from byteOffset; under the interop contract all four must
                // lie inside the buffer, so offset 6 in an 8-byte buffer is invalid because 6 + 4
                // exceeds 8.
                return receiverCasted_.readBufferInt(order, byteOffset, BranchProfile.getUncached());
            }

            /**
             * Int writes follow the same width rule as int reads: four bytes starting at
             * byteOffset must fit inside the buffer.
             */
            @Override
            @TruffleBoundary
            public void writeBufferInt(Object receiver_, ByteOrder order, long byteOffset, int value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                TruffleByteBuffer receiverCasted_ = (TruffleByteBuffer)receiver_;
                receiverCasted_.writeBufferInt(order, byteOffset, value, BranchProfile.getUncached());
            }

            @Override
            @TruffleBoundary
            public long readBufferLong(Object receiver_, ByteOrder order, long byteOffset) throws InvalidBufferOffsetException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                TruffleByteBuffer receiverCasted_ = (TruffleByteBuffer)receiver_;
                // Eight bytes are read, so in a 16-byte buffer the highest valid offset under the
                // interop contract is 8.
                return receiverCasted_.readBufferLong(order, byteOffset, BranchProfile.getUncached());
            }

            /**
             * Long writes cover eight bytes from byteOffset, in the order given by the caller.
             */
            @Override
            @TruffleBoundary
            public void writeBufferLong(Object receiver_, ByteOrder order, long byteOffset, long value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                TruffleByteBuffer receiverCasted_ = (TruffleByteBuffer)receiver_;
                receiverCasted_.writeBufferLong(order, byteOffset, value, BranchProfile.getUncached());
            }

            @Override
            @TruffleBoundary
            public float readBufferFloat(Object receiver_, ByteOrder order, long byteOffset) throws InvalidBufferOffsetException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                TruffleByteBuffer receiverCasted_ = (TruffleByteBuffer)receiver_;
                // Float reads use the same offset and order rules as int reads of the same
                // four-byte width.
                return receiverCasted_.readBufferFloat(order, byteOffset, BranchProfile.getUncached());
            }

            /**
             * Float writes forward the value unchanged; converting it to bytes in the requested
             * order is left to the buffer.
             */
            @Override
            @TruffleBoundary
            public void writeBufferFloat(Object receiver_, ByteOrder order, long byteOffset, float value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                TruffleByteBuffer receiverCasted_ = (TruffleByteBuffer)receiver_;
                receiverCasted_.writeBufferFloat(order, byteOffset, value, BranchProfile.getUncached());
            }

            @Override
            @TruffleBoundary
            public double readBufferDouble(Object receiver_, ByteOrder order, long byteOffset) throws InvalidBufferOffsetException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                TruffleByteBuffer receiverCasted_ = (TruffleByteBuffer)receiver_;
                // Double reads follow the long rules for width: eight bytes starting at
                // byteOffset.
                return receiverCasted_.readBufferDouble(order, byteOffset, BranchProfile.getUncached());
            }

            @Override
            @TruffleBoundary
            public void writeBufferDouble(Object receiver_, ByteOrder order, long byteOffset, double value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                TruffleByteBuffer receiverCasted_ = (TruffleByteBuffer)receiver_;
                // Like every uncached message it touches no shared state, so concurrent callers
                // need no lock here, unlike the Cached slow paths.
                receiverCasted_.writeBufferDouble(order, byteOffset, value, BranchProfile.getUncached());
            }
        }

        /**
         * A node holding specialization state for the twelve typed read and write messages: each
         * message tests its own bit in state_ and, once the bit is set, calls the buffer with the
         * shared error_ profile; until then it leaves compiled code and specializes. Pointer, size
         * and writability queries use no state.
         */
        @GeneratedBy(TruffleByteBuffer.class)
        private static final class Cached extends InteropLibrary {
            /**
             * Bit set from 0x1 for readBufferByte through 0x800 for writeBufferDouble, one bit per
             * typed message, read then write for each width. Bits are only added in this class,
             * e.g. after readBufferInt (0x10) then writeBufferLong (0x80) it holds 0x90, and 0xFFF
             * once all twelve have run. Compiled code treats it as constant, so each change is
             * preceded by transferToInterpreterAndInvalidate.
             */
            @CompilationFinal private volatile int state_;
            /**
             * One profile object shared by all twelve typed messages, null until the first of them
             * specializes and then kept for the node's life; it is assigned before the bit that
             * publishes it, so any path that sees a set bit sees a non-null profile.
             */
            @CompilationFinal private BranchProfile error_;

            protected Cached() {
            }

            /**
             * Same check as the uncached form but without a TruffleBoundary, so compiled code can
             * inline it.
             */
            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof TruffleByteBuffer) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof TruffleByteBuffer;
            }

            @Override
            public boolean isPointer(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // Checks, with assertions on, that this cached node has been adopted into a node
                // tree before it is used.
                assert assertAdopted();
                // No state bit is involved: pointer, size and writability queries carry no profile
                // and always delegate straight to the buffer.
                return ((TruffleByteBuffer)receiver_).isPointer();
            }

            @Override
            public long asPointer(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((TruffleByteBuffer)receiver_).asPointer();
            }

            @Override
            public boolean hasBufferElements(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((TruffleByteBuffer)receiver_).hasBufferElements();
            }

            @Override
            public long getBufferSize(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((TruffleByteBuffer)receiver_).getBufferSize();
            }

            @Override
            public boolean isBufferWritable(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((TruffleByteBuffer)receiver_).isBufferWritable();
            }

            @Override
            public byte readBufferByte(Object receiver_, long byteOffset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                TruffleByteBuffer receiver__ = (TruffleByteBuffer) receiver_;
                // Reading the volatile field once gives a single snapshot for the bit test below.
                int state_ = this.state_;
                // With the bit set, error_ was assigned before the bit was published, so the fast
                // path can pass it without a null check.
                if ((state_ & 0x1) != 0 /* is-active readBufferByte(TruffleByteBuffer, long, BranchProfile) */) {
                    return receiver__.readBufferByte(byteOffset, this.error_);
                } else {
                    // state_ and error_ are compilation-final, so compiled code that assumed this
                    // bit clear is invalidated before the slow path changes them.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return readBufferByteNode_AndSpecialize(receiver__, byteOffset);
                }
            }

            /**
             * Slow path for the first readBufferByte on this node: under the node lock it makes
             * sure the profile exists and sets bit 0x1, then releases the lock, performs the read
             * and returns its result.
             */
            private byte readBufferByteNode_AndSpecialize(TruffleByteBuffer receiver__, long byteOffset) throws InvalidBufferOffsetException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                // Re-read under the lock so that bits set by another thread since the unlocked
                // test are kept when 0x1 is OR-ed in.
                int state_ = this.state_;
                try {
                    // Another typed message may have specialized first and created the profile; it
                    // is reused rather than replaced, so every message on the node passes the same
                    // profile object.
                    if (this.error_ == null) {
                        this.error_ = BranchProfile.create();
                    }
                    // Writing the volatile state_ after error_ makes the profile visible to any
                    // thread that later reads the bit.
                    this.state_ = state_ = state_ | 0x1 /* add-active readBufferByte(TruffleByteBuffer, long, BranchProfile) */;
                    // The lock is released before touching the buffer, so the read and any
                    // exception it throws happen outside the lock; clearing hasLock keeps the
                    // finally block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    // If this throws InvalidBufferOffsetException the bit stays set, so the next
                    // call on this node takes the fast path anyway.
                    return receiver__.readBufferByte(byteOffset, this.error_);
                } finally {
                    // Only true when something failed before the unlock above, such as profile
                    // creation; the lock is then released here instead.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Cost follows only the readBufferByte bit: with 0x1 clear it reports
                // UNINITIALIZED, with 0x1 set it reports MONOMORPHIC.
                int state_ = this.state_;
                if ((state_ & 0x1) == 0 /* is-not-active readBufferByte(TruffleByteBuffer, long, BranchProfile) */)
                    return NodeCost.UNINITIALIZED;
                return NodeCost.MONOMORPHIC;
            }

            @Override
            public void writeBufferByte(Object receiver_, long byteOffset, byte value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                TruffleByteBuffer receiver__ = (TruffleByteBuffer) receiver_;
                int state_ = this.state_;
                // Bit 0x2 gates the write; a node that has only read bytes holds 0x1, so its first
                // writeBufferByte still takes the slow path.
                if ((state_ & 0x2) != 0 /* is-active writeBufferByte(TruffleByteBuffer, long, byte, BranchProfile) */) {
                    receiver__.writeBufferByte(byteOffset, value, this.error_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    writeBufferByteNode_AndSpecialize(receiver__, byteOffset, value);
                }
            }

            /**
             * Same lock, profile and bit steps as the byte read, with 0x2; the write runs after
             * the lock is released, and a failing write still leaves the bit set.
             */
            private void writeBufferByteNode_AndSpecialize(TruffleByteBuffer receiver__, long byteOffset, byte value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_ = this.state_;
                try {
                    if (this.error_ == null) {
                        this.error_ = BranchProfile.create();
                    }
                    this.state_ = state_ = state_ | 0x2 /* add-active writeBufferByte(TruffleByteBuffer, long, byte, BranchProfile) */;
                    lock.unlock();
                    hasLock = false;
                    receiver__.writeBufferByte(byteOffset, value, this.error_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public short readBufferShort(Object receiver_, ByteOrder order, long byteOffset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                TruffleByteBuffer receiver__ = (TruffleByteBuffer) receiver_;
                int state_ = this.state_;
                // Bit 0x4; the ByteOrder is not part of the state, so reads in either order share
                // one specialization and one profile.
                if ((state_ & 0x4) != 0 /* is-active readBufferShort(TruffleByteBuffer, ByteOrder, long, BranchProfile) */) {
                    return receiver__.readBufferShort(order, byteOffset, this.error_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return readBufferShortNode_AndSpecialize(receiver__, order, byteOffset);
                }
            }

            /**
             * Slow path for the first readBufferShort; since error_ is shared, a node that already
             * specialized byte reads reuses that profile here and only adds 0x4, so 0x1 becomes
             * 0x5.
             */
            private short readBufferShortNode_AndSpecialize(TruffleByteBuffer receiver__, ByteOrder order, long byteOffset) throws InvalidBufferOffsetException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_ = this.state_;
                try {
                    if (this.error_ == null) {
                        this.error_ = BranchProfile.create();
                    }
                    this.state_ = state_ = state_ | 0x4 /* add-active readBufferShort(TruffleByteBuffer, ByteOrder, long, BranchProfile) */;
                    lock.unlock();
                    hasLock = false;
                    return receiver__.readBufferShort(order, byteOffset, this.error_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public void writeBufferShort(Object receiver_, ByteOrder order, long byteOffset, short value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                TruffleByteBuffer receiver__ = (TruffleByteBuffer) receiver_;
                int state_ = this.state_;
                // Bit 0x8 for short writes; a node with all byte and short messages active holds
                // 0xF.
                if ((state_ & 0x8) != 0 /* is-active writeBufferShort(TruffleByteBuffer, ByteOrder, long, short, BranchProfile) */) {
                    receiver__.writeBufferShort(order, byteOffset, value, this.error_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    writeBufferShortNode_AndSpecialize(receiver__, order, byteOffset, value);
                }
            }

            /**
             * Specializes writeBufferShort by adding 0x8 under the lock, then writes with the lock
             * already released.
             */
            private void writeBufferShortNode_AndSpecialize(TruffleByteBuffer receiver__, ByteOrder order, long byteOffset, short value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_ = this.state_;
                try {
                    if (this.error_ == null) {
                        this.error_ = BranchProfile.create();
                    }
                    this.state_ = state_ = state_ | 0x8 /* add-active writeBufferShort(TruffleByteBuffer, ByteOrder, long, short, BranchProfile) */;
                    lock.unlock();
                    hasLock = false;
                    receiver__.writeBufferShort(order, byteOffset, value, this.error_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public int readBufferInt(Object receiver_, ByteOrder order, long byteOffset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                TruffleByteBuffer receiver__ = (TruffleByteBuffer) receiver_;
                int state_ = this.state_;
                // Bit 0x10; the receiver was already cast above, so the fast path is one bit test
                // and a direct call.
                if ((state_ & 0x10) != 0 /* is-active readBufferInt(TruffleByteBuffer, ByteOrder, long, BranchProfile) */) {
                    return receiver__.readBufferInt(order, byteOffset, this.error_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return readBufferIntNode_AndSpecialize(receiver__, order, byteOffset);
                }
            }

            /**
             * Slow path for readBufferInt: OR-ing 0x10 into the freshly read state keeps bits set
             * concurrently, so 0x3 becomes 0x13.
             */
            private int readBufferIntNode_AndSpecialize(TruffleByteBuffer receiver__, ByteOrder order, long byteOffset) throws InvalidBufferOffsetException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_ = this.state_;
                try {
                    if (this.error_ == null) {
                        this.error_ = BranchProfile.create();
                    }
                    this.state_ = state_ = state_ | 0x10 /* add-active readBufferInt(TruffleByteBuffer, ByteOrder, long, BranchProfile) */;
                    lock.unlock();
                    hasLock = false;
                    return receiver__.readBufferInt(order, byteOffset, this.error_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public void writeBufferInt(Object receiver_, ByteOrder order, long byteOffset, int value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                TruffleByteBuffer receiver__ = (TruffleByteBuffer) receiver_;
                int state_ = this.state_;
                // Bit 0x20 marks writeBufferInt; a clear bit sends only this message to the slow
                // path, while messages whose bits are set stay on their fast paths.
                if ((state_ & 0x20) != 0 /* is-active writeBufferInt(TruffleByteBuffer, ByteOrder, long, int, BranchProfile) */) {
                    receiver__.writeBufferInt(order, byteOffset, value, this.error_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    writeBufferIntNode_AndSpecialize(receiver__, order, byteOffset, value);
                }
            }

            /**
             * The lock covers only the profile and state change; the buffer write, which may throw
             * UnsupportedMessageException, runs after it is released.
             */
            private void writeBufferIntNode_AndSpecialize(TruffleByteBuffer receiver__, ByteOrder order, long byteOffset, int value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_ = this.state_;
                try {
                    if (this.error_ == null) {
                        this.error_ = BranchProfile.create();
                    }
                    this.state_ = state_ = state_ | 0x20 /* add-active writeBufferInt(TruffleByteBuffer, ByteOrder, long, int, BranchProfile) */;
                    lock.unlock();
                    hasLock = false;
                    receiver__.writeBufferInt(order, byteOffset, value, this.error_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public long readBufferLong(Object receiver_, ByteOrder order, long byteOffset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                TruffleByteBuffer receiver__ = (TruffleByteBuffer) receiver_;
                int state_ = this.state_;
                // Bit 0x40; the same error_ object passed to narrower reads is passed to
                // readBufferLong as well.
                if ((state_ & 0x40) != 0 /* is-active readBufferLong(TruffleByteBuffer, ByteOrder, long, BranchProfile) */) {
                    return receiver__.readBufferLong(order, byteOffset, this.error_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return readBufferLongNode_AndSpecialize(receiver__, order, byteOffset);
                }
            }

            /**
             * Adds 0x40 under the lock; on a fresh node state_ goes from 0 to 0x40 and error_ is
             * created here.
             */
            private long readBufferLongNode_AndSpecialize(TruffleByteBuffer receiver__, ByteOrder order, long byteOffset) throws InvalidBufferOffsetException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_ = this.state_;
                try {
                    if (this.error_ == null) {
                        this.error_ = BranchProfile.create();
                    }
                    this.state_ = state_ = state_ | 0x40 /* add-active readBufferLong(TruffleByteBuffer, ByteOrder, long, BranchProfile) */;
                    lock.unlock();
                    hasLock = false;
                    return receiver__.readBufferLong(order, byteOffset, this.error_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public void writeBufferLong(Object receiver_, ByteOrder order, long byteOffset, long value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                TruffleByteBuffer receiver__ = (TruffleByteBuffer) receiver_;
                int state_ = this.state_;
                // Bit 0x80; as with every typed write, the value and order are forwarded untouched
                // to the buffer.
                if ((state_ & 0x80) != 0 /* is-active writeBufferLong(TruffleByteBuffer, ByteOrder, long, long, BranchProfile) */) {
                    receiver__.writeBufferLong(order, byteOffset, value, this.error_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    writeBufferLongNode_AndSpecialize(receiver__, order, byteOffset, value);
                }
            }

            /**
             * Slow path for writeBufferLong; the lock is released exactly once, either right after
             * setting 0x80 or in the finally block if something failed before that.
             */
            private void writeBufferLongNode_AndSpecialize(TruffleByteBuffer receiver__, ByteOrder order, long byteOffset, long value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_ = this.state_;
                try {
                    if (this.error_ == null) {
                        this.error_ = BranchProfile.create();
                    }
                    this.state_ = state_ = state_ | 0x80 /* add-active writeBufferLong(TruffleByteBuffer, ByteOrder, long, long, BranchProfile) */;
                    lock.unlock();
                    hasLock = false;
                    receiver__.writeBufferLong(order, byteOffset, value, this.error_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public float readBufferFloat(Object receiver_, ByteOrder order, long byteOffset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                TruffleByteBuffer receiver__ = (TruffleByteBuffer) receiver_;
                int state_ = this.state_;
                // Bit 0x100 marks readBufferFloat; the float is returned as the buffer gives it,
                // with no conversion on this side.
                if ((state_ & 0x100) != 0 /* is-active readBufferFloat(TruffleByteBuffer, ByteOrder, long, BranchProfile) */) {
                    return receiver__.readBufferFloat(order, byteOffset, this.error_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return readBufferFloatNode_AndSpecialize(receiver__, order, byteOffset);
                }
            }

            /**
             * Adds 0x100; with every byte, short, int and long message already active the state
             * goes from 0xFF to 0x1FF.
             */
            private float readBufferFloatNode_AndSpecialize(TruffleByteBuffer receiver__, ByteOrder order, long byteOffset) throws InvalidBufferOffsetException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_ = this.state_;
                try {
                    if (this.error_ == null) {
                        this.error_ = BranchProfile.create();
                    }
                    this.state_ = state_ = state_ | 0x100 /* add-active readBufferFloat(TruffleByteBuffer, ByteOrder, long, BranchProfile) */;
                    lock.unlock();
                    hasLock = false;
                    return receiver__.readBufferFloat(order, byteOffset, this.error_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public void writeBufferFloat(Object receiver_, ByteOrder order, long byteOffset, float value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                TruffleByteBuffer receiver__ = (TruffleByteBuffer) receiver_;
                int state_ = this.state_;
                // Bit 0x200 for writeBufferFloat; since no bit is cleared in this class, the
                // invalidating slow path runs at most once per node for this message unless
                // threads race to it.
                if ((state_ & 0x200) != 0 /* is-active writeBufferFloat(TruffleByteBuffer, ByteOrder, long, float, BranchProfile) */) {
                    receiver__.writeBufferFloat(order, byteOffset, value, this.error_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    writeBufferFloatNode_AndSpecialize(receiver__, order, byteOffset, value);
                }
            }

            /**
             * Specializes float writes: profile ensured, 0x200 added, lock released, then the
             * write.
             */
            private void writeBufferFloatNode_AndSpecialize(TruffleByteBuffer receiver__, ByteOrder order, long byteOffset, float value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_ = this.state_;
                try {
                    if (this.error_ == null) {
                        this.error_ = BranchProfile.create();
                    }
                    this.state_ = state_ = state_ | 0x200 /* add-active writeBufferFloat(TruffleByteBuffer, ByteOrder, long, float, BranchProfile) */;
                    lock.unlock();
                    hasLock = false;
                    receiver__.writeBufferFloat(order, byteOffset, value, this.error_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public double readBufferDouble(Object receiver_, ByteOrder order, long byteOffset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                TruffleByteBuffer receiver__ = (TruffleByteBuffer) receiver_;
                int state_ = this.state_;
                // Bit 0x400 marks readBufferDouble, which like the long read covers eight bytes.
                if ((state_ & 0x400) != 0 /* is-active readBufferDouble(TruffleByteBuffer, ByteOrder, long, BranchProfile) */) {
                    return receiver__.readBufferDouble(order, byteOffset, this.error_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return readBufferDoubleNode_AndSpecialize(receiver__, order, byteOffset);
                }
            }

            /**
             * Adds 0x400; the double is read from the buffer only after the lock has been dropped.
             */
            private double readBufferDoubleNode_AndSpecialize(TruffleByteBuffer receiver__, ByteOrder order, long byteOffset) throws InvalidBufferOffsetException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_ = this.state_;
                try {
                    if (this.error_ == null) {
                        this.error_ = BranchProfile.create();
                    }
                    this.state_ = state_ = state_ | 0x400 /* add-active readBufferDouble(TruffleByteBuffer, ByteOrder, long, BranchProfile) */;
                    lock.unlock();
                    hasLock = false;
                    return receiver__.readBufferDouble(order, byteOffset, this.error_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public void writeBufferDouble(Object receiver_, ByteOrder order, long byteOffset, double value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                TruffleByteBuffer receiver__ = (TruffleByteBuffer) receiver_;
                int state_ = this.state_;
                // Bit 0x800 is the highest bit used; once it and all lower bits are set the node
                // holds 0xFFF and no typed message takes the slow path again.
                if ((state_ & 0x800) != 0 /* is-active writeBufferDouble(TruffleByteBuffer, ByteOrder, long, double, BranchProfile) */) {
                    receiver__.writeBufferDouble(order, byteOffset, value, this.error_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    writeBufferDoubleNode_AndSpecialize(receiver__, order, byteOffset, value);
                }
            }

            /**
             * Last slow path, same steps with 0x800; if the write throws, the bit stays set and
             * the exception reaches the caller with the lock already released.
             */
            private void writeBufferDoubleNode_AndSpecialize(TruffleByteBuffer receiver__, ByteOrder order, long byteOffset, double value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_ = this.state_;
                try {
                    if (this.error_ == null) {
                        this.error_ = BranchProfile.create();
                    }
                    this.state_ = state_ = state_ | 0x800 /* add-active writeBufferDouble(TruffleByteBuffer, ByteOrder, long, double, BranchProfile) */;
                    lock.unlock();
                    hasLock = false;
                    receiver__.writeBufferDouble(order, byteOffset, value, this.error_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }
        }
    }
}
