/*
 * Lets NativeBuffer.Array receivers answer SerializableLibrary and InteropLibrary messages, each
 * through a cached node form and an uncached form. The static initializer registers one export
 * object per library against Array, and the library system calls createCached or createUncached on
 * them to get an implementation for a receiver. Cached nodes keep a volatile state bitset of the
 * specializations already taken. They test it on the fast path, and on a miss they leave compiled
 * code, set the bit under the node lock and then call into Array. Uncached forms call Array
 * directly with uncached interop libraries and branch profiles.
 */
package com.oracle.truffle.nfi.backend.libffi;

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
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.nfi.api.SerializableLibrary;
import com.oracle.truffle.nfi.backend.libffi.NativeBuffer.Array;

import java.nio.ByteOrder;
import java.util.concurrent.locks.Lock;

// Checkstyle: stop
// @formatter:off
@GeneratedBy(NativeBuffer.Array.class)
final class ArrayGen {

    /**
     * Holder for the nested export classes and the shared library factories; it has no instances.
     */
    private ArrayGen() {
    }

    @GeneratedBy(NativeBuffer.Array.class)
    private static final class SerializableLibraryExports extends LibraryExport<SerializableLibrary> {

        private SerializableLibraryExports() {
            // Binds this export to SerializableLibrary for receivers of class Array.
            super(SerializableLibrary.class, Array.class, false, false, 0);
        }

        @Override
        protected SerializableLibrary createUncached(Object receiver) {
            // Only Array receivers may reach this export; the assertion checks that before a new
            // Uncached instance is returned.
            assert receiver instanceof Array;
            SerializableLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected SerializableLibrary createCached(Object receiver) {
            assert receiver instanceof Array;
            // Each call returns a fresh node with state 0, so its first serialize call always goes
            // through executeAndSpecialize.
            return new Cached();
        }

        @GeneratedBy(NativeBuffer.Array.class)
        private static final class Cached extends SerializableLibrary {

            /**
             * Bit 0b1 means the path through cachedInterop is active, and bit 0b10 means the path
             * through a per-call uncached interop library is active.
             */
            @CompilationFinal private volatile int state;
            /**
             * Bit 0b1 is set once the cached path has been given up; while it is set,
             * executeAndSpecialize never installs cachedInterop again.
             */
            @CompilationFinal private volatile int exclude;
            /**
             * Inserted as a child under the lock so that it is adopted; it is read only while
             * state bit 0b1 is set.
             */
            @Node.Child private InteropLibrary cachedInterop;

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // The assertion checks that an Array receiver does not also use dynamic dispatch,
                // because this export is matched by plain instanceof.
                assert !(receiver instanceof Array) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Array;
            }

            @Override
            public boolean isSerializable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                // This message has no specialization state and passes straight to the receiver.
                return ((Array) receiver).isSerializable();
            }

            @Override
            public void serialize(Object receiver, Object output) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                Array buffer = (Array) receiver;
                // The volatile field is read once, so both bit tests below see the same snapshot
                // even if another thread specializes meanwhile.
                int state = this.state;
                if (state != 0) {
                    // Fast path: the cached library is used only when it accepts this particular
                    // output object; if it rejects it, control falls through to the next test.
                    if ((state & 0b1) != 0 && cachedInterop.accepts(output)) {
                        buffer.serialize(output, cachedInterop);
                        return;
                    }
                    // The generic path, which is reached once the cached path has been excluded,
                    // works for any output.
                    if ((state & 0b10) != 0) {
                        serializeBoundary(state, buffer, output);
                        return;
                    }
                }
                // On a miss, compiled code is invalidated, because the specialization about to run
                // changes state, which the compiler treated as constant.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(buffer, output);
                return;
            }

            @TruffleBoundary
            private void serializeBoundary(int state0_, Array buffer, Object output) throws UnsupportedMessageException {
                // The current encapsulating node is set to this node for the duration of the
                // uncached call, and the finally block restores the previous node even if
                // serialize throws.
                EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                Node prev = encapsulating.set(this);
                try {
                    // The uncached interop library is looked up per call for this output, which is
                    // why this runs behind a boundary and not in compiled code.
                    InteropLibrary uncachedInterop = INTEROP_LIBRARY.getUncached(output);
                    buffer.serialize(output, uncachedInterop);
                    return;
                } finally {
                    encapsulating.set(prev);
                }
            }

            // Caches one interop library; once it no longer accepts the output, switches for good to the uncached one.
            private void executeAndSpecialize(Array buffer, Object output) {
                // The node lock serializes every change to state, exclude and cachedInterop.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    // Re-read under the lock, because another thread may have specialized since
                    // the fast path read its snapshot.
                    int state = this.state;
                    int exclude = this.exclude;
                    // The cached path may still be used or installed only while nothing has been
                    // excluded.
                    if (exclude == 0) {
                        boolean duplicateFound = false;
                        // Another thread may already have installed a library that accepts this
                        // output, in which case it is reused rather than replaced.
                        if ((state & 0b1) != 0 && cachedInterop.accepts(output)) {
                            duplicateFound = true;
                        }
                        // A library is created only when none exists yet. If one exists but
                        // rejects the output (state 0b1, accepts false), nothing is installed here
                        // and control drops to the generic transition below.
                        if (!duplicateFound && (state & 0b1) == 0) {
                            cachedInterop = super.insert((INTEROP_LIBRARY.create(output)));
                            this.state = state = state | 0b1;
                            duplicateFound = true;
                        }
                        if (duplicateFound) {
                            // The lock is released before calling into Array so serialization does
                            // not run while holding it; clearing hasLock keeps the outer finally
                            // from unlocking twice.
                            lock.unlock();
                            hasLock = false;
                            buffer.serialize(output, cachedInterop);
                            return;
                        }
                    }
                    InteropLibrary uncachedInterop_ = null;
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    // The encapsulating node is set around the uncached lookup and call, as in
                    // serializeBoundary, and restored in the inner finally.
                    Node prev = encapsulating.set(this);
                    try {
                        uncachedInterop_ = INTEROP_LIBRARY.getUncached(output);
                        // The cached path is excluded for good. Masking with 0xfffffffe clears bit
                        // 0 and then bit 1 is set, e.g. state 0b1 becomes 0b0 and then 0b10. The
                        // fast path therefore stops testing cachedInterop, though the field keeps
                        // its old value.
                        this.exclude = exclude = exclude | 0b1;
                        state = state & 0xfffffffe;
                        this.state = state = state | 0b10;
                        // Again the lock is dropped before delegating, after the new state has
                        // been published.
                        lock.unlock();
                        hasLock = false;
                        buffer.serialize(output, uncachedInterop_);
                        return;
                    } finally {
                        encapsulating.set(prev);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            public NodeCost getCost() {
                int state = this.state;
                // With no bits set, nothing has been specialized yet.
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if ((state & (state - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }

        }
        /**
         * Shared form with no state, which handles every Array receiver through uncached interop
         * lookups.
         */
        @GeneratedBy(NativeBuffer.Array.class)
        @DenyReplace
        private static final class Uncached extends SerializableLibrary {

            protected Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                // Same receiver test as the cached form, but behind a boundary because this form
                // is not compiled per call site.
                assert !(receiver instanceof Array) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Array;
            }

            @Override
            public boolean isAdoptable() {
                // It cannot be adopted into a node tree, so it has no root node and skips the
                // adoption assertions used by Cached.
                return false;
            }

            public NodeCost getCost() {
                // It is reported as megamorphic because it serves any receiver and output without
                // specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @TruffleBoundary
            public boolean isSerializable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Array) receiver).isSerializable();
            }

            @Override
            @TruffleBoundary
            public void serialize(Object receiver, Object output) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                Array buffer = (Array) receiver;
                // An uncached interop library is resolved for the output on every call, with no
                // caching between calls.
                buffer.serialize(output, INTEROP_LIBRARY.getUncached(output));
            }

        }

    }

    /**
     * Export of the buffer read messages of InteropLibrary for Array receivers.
     */
    @GeneratedBy(NativeBuffer.Array.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Binds this export to InteropLibrary for receivers of class Array.
            super(InteropLibrary.class, Array.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof Array;
            // The receiver type is asserted before a new Uncached instance is handed out.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Array;
            // A fresh node starts with all read bits clear and a null profile, so the first call
            // to each read message specializes.
            return new Cached();
        }

        @GeneratedBy(NativeBuffer.Array.class)
        private static final class Cached extends InteropLibrary {

            // One bit per read message that has been specialized.
            @CompilationFinal private volatile int state;
            /**
             * A single profile shared by all six read messages; it is created lazily by whichever
             * read specializes first and is then reused by the rest.
             */
            @CompilationFinal private BranchProfile exception;

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Array) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Matched by plain instanceof; the assertion rules out Array receivers that also
                // declare dynamic dispatch.
                return receiver instanceof Array;
            }

            public boolean hasBufferElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Cached libraries must be adopted before use; the assertion form means the check
                // only runs with assertions on.
                assert assertAdopted();
                // Buffer presence and size have no specialization and pass straight to the
                // receiver.
                return (((Array) receiver).hasBufferElements());
            }

            public long getBufferSize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return (((Array) receiver).getBufferSize());
            }

            public byte readBufferByte(Object receiver, long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Array buffer = (Array) receiver;
                int state = this.state;
                // Bit 0b1 marks byte reads as specialized, which also means the shared profile is
                // already set.
                if ((state & 0b1) != 0) {
                    return buffer.readBufferByte(offset, exception);
                } else {
                    // First byte read on this node: compiled code is invalidated before the state
                    // changes.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return readBufferByteAndSpecialize(buffer, offset);
                }
            }

            private byte readBufferByteAndSpecialize(Array buffer, long offset) throws InvalidBufferOffsetException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = this.state;
                    // An existing profile from another read message is kept, so all reads share
                    // one instance.
                    exception = exception == null ? BranchProfile.create() : exception;
                    // The bit is written to the volatile field after the profile is assigned, so a
                    // thread that sees the bit also sees the profile.
                    this.state = state = state | 0b1;
                    // The read runs without the lock; it may throw InvalidBufferOffsetException,
                    // and hasLock = false stops the finally block from unlocking again.
                    lock.unlock();
                    hasLock = false;
                    return buffer.readBufferByte(offset, exception);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            public NodeCost getCost() {
                int state = this.state;
                // Only the byte-read bit is consulted, so a node that has specialized, for
                // example, only short reads (state 0b10) reports UNINITIALIZED.
                if ((state & 0b1) == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            public short readBufferShort(Object receiver, ByteOrder byteOrder, long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Array buffer = (Array) receiver;
                int state = this.state;
                // Bit 0b10 marks short reads; the remaining reads use 0b100 for int, 0b1000 for
                // long, 0b10000 for float and 0b100000 for double.
                if ((state & 0b10) != 0) {
                    return buffer.readBufferShort(byteOrder, offset, exception);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // First short read: leave compiled code, then set bit 0b10 under the lock.
                    return readBufferShortAndSpecialize(buffer, byteOrder, offset);
                }
            }

            private short readBufferShortAndSpecialize(Array buffer, ByteOrder byteOrder, long offset) throws InvalidBufferOffsetException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = this.state;
                    // Reuses the profile if a read of another width created it first.
                    exception = exception == null ? BranchProfile.create() : exception;
                    // The short bit is published after the profile, so the fast path never reads a
                    // null profile.
                    this.state = state = state | 0b10;
                    lock.unlock();
                    hasLock = false;
                    return buffer.readBufferShort(byteOrder, offset, exception);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            public int readBufferInt(Object receiver, ByteOrder byteOrder, long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Array buffer = (Array) receiver;
                int state = this.state;
                // Bit 0b100 marks int reads as specialized.
                if ((state & 0b100) != 0) {
                    return buffer.readBufferInt(byteOrder, offset, exception);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // First int read goes through the locked specialization, which deoptimizes
                    // first.
                    return readBufferIntAndSpecialize(buffer, byteOrder, offset);
                }
            }

            private int readBufferIntAndSpecialize(Array buffer, ByteOrder byteOrder, long offset) throws InvalidBufferOffsetException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = this.state;
                    exception = exception == null ? BranchProfile.create() : exception;
                    // The int bit is set after the profile exists; other bits keep their values,
                    // since this only ORs.
                    this.state = state = state | 0b100;
                    lock.unlock();
                    hasLock = false;
                    return buffer.readBufferInt(byteOrder, offset, exception);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            public long readBufferLong(Object receiver, ByteOrder byteOrder, long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Array buffer = (Array) receiver;
                int state = this.state;
                // Bit 0b1000 marks long reads as specialized.
                if ((state & 0b1000) != 0) {
                    return buffer.readBufferLong(byteOrder, offset, exception);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // First long read on this node triggers the locked specialization.
                    return readBufferLongAndSpecialize(buffer, byteOrder, offset);
                }
            }

            private long readBufferLongAndSpecialize(Array buffer, ByteOrder byteOrder, long offset) throws InvalidBufferOffsetException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = this.state;
                    exception = exception == null ? BranchProfile.create() : exception;
                    // The long bit is published after the shared profile is assigned.
                    this.state = state = state | 0b1000;
                    lock.unlock();
                    hasLock = false;
                    return buffer.readBufferLong(byteOrder, offset, exception);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            public float readBufferFloat(Object receiver, ByteOrder byteOrder, long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Array buffer = (Array) receiver;
                int state = this.state;
                // Bit 0b10000 marks float reads as specialized.
                if ((state & 0b10000) != 0) {
                    return buffer.readBufferFloat(byteOrder, offset, exception);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // First float read on this node triggers the locked specialization.
                    return readBufferFloatAndSpecialize(buffer, byteOrder, offset);
                }
            }

            private float readBufferFloatAndSpecialize(Array buffer, ByteOrder byteOrder, long offset) throws InvalidBufferOffsetException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = this.state;
                    exception = exception == null ? BranchProfile.create() : exception;
                    // The float bit is published after the shared profile is assigned.
                    this.state = state = state | 0b10000;
                    lock.unlock();
                    hasLock = false;
                    return buffer.readBufferFloat(byteOrder, offset, exception);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            public double readBufferDouble(Object receiver, ByteOrder byteOrder, long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                Array buffer = (Array) receiver;
                int state = this.state;
                // Bit 0b100000 marks double reads as specialized.
                if ((state & 0b100000) != 0) {
                    return buffer.readBufferDouble(byteOrder, offset, exception);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // First double read on this node triggers the locked specialization.
                    return readBufferDoubleAndSpecialize(buffer, byteOrder, offset);
                }
            }

            private double readBufferDoubleAndSpecialize(Array buffer, ByteOrder byteOrder, long offset) throws InvalidBufferOffsetException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = this.state;
                    exception = exception == null ? BranchProfile.create() : exception;
                    // The double bit is published after the shared profile is assigned; once all
                    // six bits are set, state is 0b111111.
                    this.state = state = state | 0b100000;
                    lock.unlock();
                    hasLock = false;
                    return buffer.readBufferDouble(byteOrder, offset, exception);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

        }
        /**
         * Form with no state, which serves all Array receivers; each read passes the uncached
         * branch profile, so nothing is recorded.
         */
        @GeneratedBy(NativeBuffer.Array.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary {

            protected Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Array) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Array;
            }

            @Override
            public boolean isAdoptable() {
                // It cannot be adopted as a child node, which is why its messages omit the
                // adoption assertion.
                return false;
            }

            public NodeCost getCost() {
                // It is reported as megamorphic because it serves any receiver without
                // specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            public boolean hasBufferElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return (((Array) receiver).hasBufferElements());
            }

            @TruffleBoundary
            public long getBufferSize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return (((Array) receiver).getBufferSize());
            }

            @TruffleBoundary
            public byte readBufferByte(Object receiver, long offset) throws InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                Array buffer = (Array) receiver;
                // The uncached profile takes the place of the per-node profile that Cached creates
                // lazily.
                return buffer.readBufferByte(offset, BranchProfile.getUncached());
            }

            @TruffleBoundary
            public short readBufferShort(Object receiver, ByteOrder byteOrder, long offset) throws InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                Array buffer = (Array) receiver;
                return buffer.readBufferShort(byteOrder, offset, BranchProfile.getUncached());
            }

            @TruffleBoundary
            public int readBufferInt(Object receiver, ByteOrder byteOrder, long offset) throws InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                Array buffer = (Array) receiver;
                return buffer.readBufferInt(byteOrder, offset, BranchProfile.getUncached());
            }

            @TruffleBoundary
            public long readBufferLong(Object receiver, ByteOrder byteOrder, long offset) throws InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                Array buffer = (Array) receiver;
                return buffer.readBufferLong(byteOrder, offset, BranchProfile.getUncached());
            }

            @TruffleBoundary
            public float readBufferFloat(Object receiver, ByteOrder byteOrder, long offset) throws InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                Array buffer = (Array) receiver;
                return buffer.readBufferFloat(byteOrder, offset, BranchProfile.getUncached());
            }

            @TruffleBoundary
            public double readBufferDouble(Object receiver, ByteOrder byteOrder, long offset) throws InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                Array buffer = (Array) receiver;
                return buffer.readBufferDouble(byteOrder, offset, BranchProfile.getUncached());
            }

        }

    }

    /**
     * Resolved once and used by the dynamic-dispatch assertions in every accepts method.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * Supplies cached interop nodes via create and per-call libraries via getUncached for
     * serialization outputs.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    static {
        // Runs when this class is initialized and registers both exports for Array at once, after
        // the two factories above are assigned.
        LibraryExport.register(Array.class, new SerializableLibraryExports(), new InteropLibraryExports());
    }

}
