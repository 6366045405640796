/*
 * Makes SerializeArgumentNode.BufferSlice objects usable through the interop buffer messages by
 * registering an InteropLibrary export for that class. The export returns one of two shared
 * singletons. One is an uncached variant whose methods sit behind TruffleBoundary; the other is a
 * cached variant without it. Both are built once, when the nested export class is initialized.
 * Every message in either variant asserts that the receiver is accepted, casts it to BufferSlice
 * and forwards to the like-named method on the slice. The exception is the short, int, long, float
 * and double reads, which all forward to the single readOther method.
 */
package com.oracle.truffle.nfi.backend.libffi;

import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.InvalidBufferOffsetException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.NodeCost;

import java.nio.ByteOrder;

/**
 * A holder with no instances that does its work in its static initializer, which Java runs once
 * when the class is first initialized.
 */
@GeneratedBy(SerializeArgumentNode.BufferSlice.class)
final class BufferSliceGen {

    /**
     * Resolved once, when this class is initialized. Its uncached instance is used only inside the
     * acceptance assertions of both variants, to check that a receiver has no dynamic dispatch
     * target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs once, as a side effect of initializing this class; until then no InteropLibrary
        // export for BufferSlice is registered here.
        LibraryExport.register(SerializeArgumentNode.BufferSlice.class, new InteropLibraryExports());
    }

    /**
     * The private constructor keeps the holder from being instantiated.
     */
    private BufferSliceGen() {
    }

    /**
     * Binds InteropLibrary to the BufferSlice receiver class and picks which of the two shared
     * implementations below a lookup gets.
     */
    @GeneratedBy(SerializeArgumentNode.BufferSlice.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Names the exported library and the receiver class; the two false flags and the
            // trailing 0 go to the LibraryExport constructor unchanged.
            super(InteropLibrary.class, SerializeArgumentNode.BufferSlice.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            // The assertion only documents the expected receiver type. With assertions disabled,
            // any receiver gets UNCACHED back.
            assert receiverValue instanceof SerializeArgumentNode.BufferSlice;
            // Uncached has no fields, so one shared instance can serve every BufferSlice receiver.
            return UNCACHED;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof SerializeArgumentNode.BufferSlice;
            // Cached lookups also get one shared instance rather than a new node per call site,
            // which is why Cached reports itself as not adoptable.
            return CACHE;
        }

        /**
         * The variant for uncached lookups. DenyReplace keeps the shared instance from being
         * replaced in a node tree. Every message is marked TruffleBoundary, so compiled code calls
         * it instead of inlining it.
         */
        @GeneratedBy(SerializeArgumentNode.BufferSlice.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary {

            protected Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                // A BufferSlice receiver must not report a target through DynamicDispatchLibrary,
                // because acceptance here is decided by class alone. The check runs only with
                // assertions enabled, and the short-circuit skips it for non-BufferSlice
                // receivers.
                assert !(receiver instanceof SerializeArgumentNode.BufferSlice) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof SerializeArgumentNode.BufferSlice;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable because the single instance is shared by all callers; adopting it
                // would tie it to one parent node.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as megamorphic because one instance serves every receiver and call site
                // without specializing on anything.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @TruffleBoundary
            public boolean hasBufferElements(Object receiverValue) {
                // The acceptance check runs only with assertions enabled. Without them, a wrong
                // receiver fails at the cast below with ClassCastException.
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((SerializeArgumentNode.BufferSlice) receiverValue).hasBufferElements();
            }

            @Override
            @TruffleBoundary
            public boolean isBufferWritable(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((SerializeArgumentNode.BufferSlice) receiverValue).isBufferWritable();
            }

            @Override
            @TruffleBoundary
            public long getBufferSize(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((SerializeArgumentNode.BufferSlice) receiverValue).getBufferSize();
            }

            @Override
            @TruffleBoundary
            public void writeBufferByte(Object receiverValue, long byteOffset, byte value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                // Writes return nothing. UnsupportedMessageException or
                // InvalidBufferOffsetException thrown by the slice passes straight through to the
                // caller.
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                ((SerializeArgumentNode.BufferSlice) receiverValue).writeBufferByte(byteOffset, value);
            }

            @Override
            @TruffleBoundary
            public void writeBufferShort(Object receiverValue, ByteOrder order, long byteOffset, short value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                ((SerializeArgumentNode.BufferSlice) receiverValue).writeBufferShort(order, byteOffset, value);
            }

            @Override
            @TruffleBoundary
            public void writeBufferInt(Object receiverValue, ByteOrder order, long byteOffset, int value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                ((SerializeArgumentNode.BufferSlice) receiverValue).writeBufferInt(order, byteOffset, value);
            }

            @Override
            @TruffleBoundary
            public void writeBufferLong(Object receiverValue, ByteOrder order, long byteOffset, long value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                ((SerializeArgumentNode.BufferSlice) receiverValue).writeBufferLong(order, byteOffset, value);
            }

            @Override
            @TruffleBoundary
            public void writeBufferFloat(Object receiverValue, ByteOrder order, long byteOffset, float value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                ((SerializeArgumentNode.BufferSlice) receiverValue).writeBufferFloat(order, byteOffset, value);
            }

            @Override
            @TruffleBoundary
            public void writeBufferDouble(Object receiverValue, ByteOrder order, long byteOffset, double value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                ((SerializeArgumentNode.BufferSlice) receiverValue).writeBufferDouble(order, byteOffset, value);
            }

            @Override
            @TruffleBoundary
            public byte readBufferByte(Object receiverValue, long byteOffset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // Byte reads use a dedicated method on the slice, unlike the wider reads below,
                // which take a ByteOrder.
                return ((SerializeArgumentNode.BufferSlice) receiverValue).readBufferByte(byteOffset);
            }

            @Override
            @TruffleBoundary
            public short readBufferShort(Object receiverValue, ByteOrder order, long byteOffset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // readOther serves the short, int, long, float and double reads alike. Because
                // Java picks its result type from each call site's declared return, that type must
                // be a type parameter, resolved here to short.
                return ((SerializeArgumentNode.BufferSlice) receiverValue).readOther(order, byteOffset);
            }

            @Override
            @TruffleBoundary
            public int readBufferInt(Object receiverValue, ByteOrder order, long byteOffset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // The same readOther call as the short read, resolved here to int; the ByteOrder
                // and offset are forwarded unchanged.
                return ((SerializeArgumentNode.BufferSlice) receiverValue).readOther(order, byteOffset);
            }

            @Override
            @TruffleBoundary
            public long readBufferLong(Object receiverValue, ByteOrder order, long byteOffset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // Resolved to long; the order and offset pass through as given.
                return ((SerializeArgumentNode.BufferSlice) receiverValue).readOther(order, byteOffset);
            }

            @Override
            @TruffleBoundary
            public float readBufferFloat(Object receiverValue, ByteOrder order, long byteOffset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // Resolved to float; how the bytes are decoded is up to readOther.
                return ((SerializeArgumentNode.BufferSlice) receiverValue).readOther(order, byteOffset);
            }

            @Override
            @TruffleBoundary
            public double readBufferDouble(Object receiverValue, ByteOrder order, long byteOffset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // Resolved to double, the last of the five reads that share readOther.
                return ((SerializeArgumentNode.BufferSlice) receiverValue).readOther(order, byteOffset);
            }
        }

        /**
         * The variant for cached lookups. It forwards exactly as Uncached does, but has no
         * TruffleBoundary, so compiled code can inline the slice methods. It also has no
         * DenyReplace and no getCost override.
         */
        @GeneratedBy(SerializeArgumentNode.BufferSlice.class)
        private static final class Cached extends InteropLibrary {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiverValue) {
                // Same acceptance rule as Uncached: a receiver is accepted exactly when it is a
                // BufferSlice, and the dynamic dispatch check runs only under assertions.
                assert !(receiverValue instanceof SerializeArgumentNode.BufferSlice) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof SerializeArgumentNode.BufferSlice;
            }

            @Override
            public boolean isAdoptable() {
                // A shared singleton, so like Uncached it must not be adopted by a single parent.
                return false;
            }

            @Override
            public boolean hasBufferElements(Object receiverValue) {
                // Outside assertions, a non-BufferSlice receiver surfaces as ClassCastException
                // from the cast rather than as an interop error.
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((SerializeArgumentNode.BufferSlice) receiverValue).hasBufferElements();
            }

            @Override
            public boolean isBufferWritable(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((SerializeArgumentNode.BufferSlice) receiverValue).isBufferWritable();
            }

            @Override
            public long getBufferSize(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((SerializeArgumentNode.BufferSlice) receiverValue).getBufferSize();
            }

            @Override
            public void writeBufferByte(Object receiverValue, long byteOffset, byte value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                ((SerializeArgumentNode.BufferSlice) receiverValue).writeBufferByte(byteOffset, value);
            }

            @Override
            public void writeBufferShort(Object receiverValue, ByteOrder order, long byteOffset, short value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                ((SerializeArgumentNode.BufferSlice) receiverValue).writeBufferShort(order, byteOffset, value);
            }

            @Override
            public void writeBufferInt(Object receiverValue, ByteOrder order, long byteOffset, int value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                ((SerializeArgumentNode.BufferSlice) receiverValue).writeBufferInt(order, byteOffset, value);
            }

            @Override
            public void writeBufferLong(Object receiverValue, ByteOrder order, long byteOffset, long value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                ((SerializeArgumentNode.BufferSlice) receiverValue).writeBufferLong(order, byteOffset, value);
            }

            @Override
            public void writeBufferFloat(Object receiverValue, ByteOrder order, long byteOffset, float value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                ((SerializeArgumentNode.BufferSlice) receiverValue).writeBufferFloat(order, byteOffset, value);
            }

            @Override
            public void writeBufferDouble(Object receiverValue, ByteOrder order, long byteOffset, double value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                ((SerializeArgumentNode.BufferSlice) receiverValue).writeBufferDouble(order, byteOffset, value);
            }

            @Override
            public byte readBufferByte(Object receiverValue, long byteOffset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // Mirrors the uncached byte read, without the boundary.
                return ((SerializeArgumentNode.BufferSlice) receiverValue).readBufferByte(byteOffset);
            }

            @Override
            public short readBufferShort(Object receiverValue, ByteOrder order, long byteOffset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // As in Uncached, each wider read delegates to readOther with the result type
                // taken from this method's return.
                return ((SerializeArgumentNode.BufferSlice) receiverValue).readOther(order, byteOffset);
            }

            @Override
            public int readBufferInt(Object receiverValue, ByteOrder order, long byteOffset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((SerializeArgumentNode.BufferSlice) receiverValue).readOther(order, byteOffset);
            }

            @Override
            public long readBufferLong(Object receiverValue, ByteOrder order, long byteOffset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((SerializeArgumentNode.BufferSlice) receiverValue).readOther(order, byteOffset);
            }

            @Override
            public float readBufferFloat(Object receiverValue, ByteOrder order, long byteOffset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((SerializeArgumentNode.BufferSlice) receiverValue).readOther(order, byteOffset);
            }

            @Override
            public double readBufferDouble(Object receiverValue, ByteOrder order, long byteOffset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((SerializeArgumentNode.BufferSlice) receiverValue).readOther(order, byteOffset);
            }
        }

        /**
         * Created when InteropLibraryExports is initialized and returned by every createUncached
         * call.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Returned by every createCached call; one instance for all BufferSlice receivers.
         */
        private static final Cached CACHE = new Cached();
    }
}
