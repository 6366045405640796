/*
 * Serves Truffle interop buffer messages on Espresso objects without cached specializations. Each
 * message first asserts that the receiver is accepted, then casts it to StaticObject. It then
 * looks up the needed guest java.nio method objects through EspressoInterop.getMeta(). It forwards
 * those methods, together with uncached LookupAndInvokeKnownMethodNode invokers and an uncached
 * BranchProfile, to the matching static helper in ByteBufferInterop. No state is kept between
 * calls, so the methods can be called in any order.
 */
package com.oracle.truffle.espresso.runtime.dispatch.staticobject;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.InvalidBufferOffsetException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.espresso.nodes.interop.LookupAndInvokeKnownMethodNodeGen;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import java.nio.ByteOrder;

/**
 * Holder produced for ByteBufferInterop; it only nests the InteropLibrary export and adds no
 * members of its own.
 */
@GeneratedBy(ByteBufferInterop.class)
final class ByteBufferInteropGen {

    /**
     * Export of the InteropLibrary messages that ByteBufferInterop implements; only the uncached
     * library variant appears here.
     */
    @GeneratedBy(ByteBufferInterop.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        /**
         * Truffle uses this node when no cached library instance applies. UnadoptableNode keeps it
         * out of any node tree, and DenyReplace forbids node replacement, so it must not hold
         * per-call-site state.
         */
        @GeneratedBy(ByteBufferInterop.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            /**
             * The TruffleBoundary annotation, repeated on every message here, stops partial
             * evaluation from inlining the body; compiled code therefore calls it as an ordinary
             * method.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isBufferWritable(Object receiver) {
                // Precondition for the caller: the receiver must already have passed accepts().
                // This check runs only with assertions enabled; without them, a receiver that is
                // not a StaticObject fails at the cast with ClassCastException.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject buffer = (StaticObject) receiver;
                // The guest Buffer.isReadOnly method and an uncached invoker for it go to the
                // helper, which produces the boolean; nothing is computed in this method itself.
                return ByteBufferInterop.isBufferWritable(buffer, EspressoInterop.getMeta().java_nio_Buffer_isReadOnly, LookupAndInvokeKnownMethodNodeGen.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long getBufferSize(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject buffer = (StaticObject) receiver;
                // Size comes from the guest Buffer.limit method rather than capacity, invoked
                // through an uncached invoker by the helper; the long return type widens whatever
                // the helper yields.
                return ByteBufferInterop.getBufferSize(buffer, EspressoInterop.getMeta().java_nio_Buffer_limit, LookupAndInvokeKnownMethodNodeGen.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public byte readBufferByte(Object receiver, long offset) throws InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject buffer = (StaticObject) receiver;
                // Besides the guest getByte method, an uncached BranchProfile is passed; in
                // uncached mode the profile records nothing, so any branch it marks in the helper
                // costs no profiling state.
                return ByteBufferInterop.readBufferByte(buffer, offset, EspressoInterop.getMeta().java_nio_ByteBuffer_getByte, LookupAndInvokeKnownMethodNodeGen.getUncached(), BranchProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void writeBufferByte(Object receiver, long offset, byte value)
                            throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject buffer = (StaticObject) receiver;
                // A write needs two guest methods, isReadOnly and then putByte, each paired with
                // its own uncached invoker. The argument order must follow the helper's signature
                // exactly, because the two invokers have the same type and a swap would still
                // compile.
                ByteBufferInterop.writeBufferByte(buffer, offset, value, EspressoInterop.getMeta().java_nio_Buffer_isReadOnly, LookupAndInvokeKnownMethodNodeGen.getUncached(),
                                EspressoInterop.getMeta().java_nio_ByteBuffer_putByte, LookupAndInvokeKnownMethodNodeGen.getUncached(), BranchProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public short readBufferShort(Object receiver, ByteOrder order, long offset)
                            throws InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject buffer = (StaticObject) receiver;
                // Multi-byte reads also carry the caller's ByteOrder. The helper gets getShort
                // plus the guest order and setOrder methods, each followed by its invoker, then
                // the profile. That is three method/invoker pairs in a fixed order.
                return ByteBufferInterop.readBufferShort(buffer, order, offset, EspressoInterop.getMeta().java_nio_ByteBuffer_getShort, LookupAndInvokeKnownMethodNodeGen.getUncached(),
                                EspressoInterop.getMeta().java_nio_ByteBuffer_order, LookupAndInvokeKnownMethodNodeGen.getUncached(), EspressoInterop.getMeta().java_nio_ByteBuffer_setOrder,
                                LookupAndInvokeKnownMethodNodeGen.getUncached(), BranchProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void writeBufferShort(Object receiver, ByteOrder order, long offset, short value)
                            throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject buffer = (StaticObject) receiver;
                // Pattern for every typed write below: isReadOnly, the put method for the width
                // (here putShort), order, and setOrder, each immediately followed by a separate
                // uncached invoker, then one BranchProfile. That is four pairs plus a profile.
                ByteBufferInterop.writeBufferShort(buffer, order, offset, value, EspressoInterop.getMeta().java_nio_Buffer_isReadOnly, LookupAndInvokeKnownMethodNodeGen.getUncached(),
                                EspressoInterop.getMeta().java_nio_ByteBuffer_putShort, LookupAndInvokeKnownMethodNodeGen.getUncached(), EspressoInterop.getMeta().java_nio_ByteBuffer_order,
                                LookupAndInvokeKnownMethodNodeGen.getUncached(), EspressoInterop.getMeta().java_nio_ByteBuffer_setOrder, LookupAndInvokeKnownMethodNodeGen.getUncached(),
                                BranchProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public int readBufferInt(Object receiver, ByteOrder order, long offset)
                            throws InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject buffer = (StaticObject) receiver;
                // Same three-pair read layout as readBufferShort, with getInt as the accessor. The
                // offset stays a long here, and its range checking is left to the helper, which
                // declares InvalidBufferOffsetException.
                return ByteBufferInterop.readBufferInt(buffer, order, offset, EspressoInterop.getMeta().java_nio_ByteBuffer_getInt, LookupAndInvokeKnownMethodNodeGen.getUncached(),
                                EspressoInterop.getMeta().java_nio_ByteBuffer_order,
                                LookupAndInvokeKnownMethodNodeGen.getUncached(), EspressoInterop.getMeta().java_nio_ByteBuffer_setOrder, LookupAndInvokeKnownMethodNodeGen.getUncached(),
                                BranchProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void writeBufferInt(Object receiver, ByteOrder order, long offset, int value)
                            throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject buffer = (StaticObject) receiver;
                // Same four-pair write layout as writeBufferShort, with putInt in the second slot;
                // both UnsupportedMessageException and InvalidBufferOffsetException from the
                // helper propagate unchanged to the interop caller.
                ByteBufferInterop.writeBufferInt(buffer, order, offset, value, EspressoInterop.getMeta().java_nio_Buffer_isReadOnly, LookupAndInvokeKnownMethodNodeGen.getUncached(),
                                EspressoInterop.getMeta().java_nio_ByteBuffer_putInt, LookupAndInvokeKnownMethodNodeGen.getUncached(), EspressoInterop.getMeta().java_nio_ByteBuffer_order,
                                LookupAndInvokeKnownMethodNodeGen.getUncached(), EspressoInterop.getMeta().java_nio_ByteBuffer_setOrder, LookupAndInvokeKnownMethodNodeGen.getUncached(),
                                BranchProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long readBufferLong(Object receiver, ByteOrder order, long offset)
                            throws InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject buffer = (StaticObject) receiver;
                // Read of a long through the guest getLong method, with order and setOrder pairs
                // following in the same positions as the other typed reads.
                return ByteBufferInterop.readBufferLong(buffer, order, offset, EspressoInterop.getMeta().java_nio_ByteBuffer_getLong, LookupAndInvokeKnownMethodNodeGen.getUncached(),
                                EspressoInterop.getMeta().java_nio_ByteBuffer_order,
                                LookupAndInvokeKnownMethodNodeGen.getUncached(), EspressoInterop.getMeta().java_nio_ByteBuffer_setOrder, LookupAndInvokeKnownMethodNodeGen.getUncached(),
                                BranchProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void writeBufferLong(Object receiver, ByteOrder order, long offset, long value)
                            throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject buffer = (StaticObject) receiver;
                // Write of a long; putLong occupies the second pair after isReadOnly, and the
                // order pairs come after it, exactly as in the other typed writes.
                ByteBufferInterop.writeBufferLong(buffer, order, offset, value, EspressoInterop.getMeta().java_nio_Buffer_isReadOnly, LookupAndInvokeKnownMethodNodeGen.getUncached(),
                                EspressoInterop.getMeta().java_nio_ByteBuffer_putLong, LookupAndInvokeKnownMethodNodeGen.getUncached(), EspressoInterop.getMeta().java_nio_ByteBuffer_order,
                                LookupAndInvokeKnownMethodNodeGen.getUncached(), EspressoInterop.getMeta().java_nio_ByteBuffer_setOrder, LookupAndInvokeKnownMethodNodeGen.getUncached(),
                                BranchProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public float readBufferFloat(Object receiver, ByteOrder order, long offset)
                            throws InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject buffer = (StaticObject) receiver;
                // Float read through the guest getFloat method. Any conversion between the guest
                // result and the Java float happens in the helper, not in this method.
                return ByteBufferInterop.readBufferFloat(buffer, order, offset, EspressoInterop.getMeta().java_nio_ByteBuffer_getFloat, LookupAndInvokeKnownMethodNodeGen.getUncached(),
                                EspressoInterop.getMeta().java_nio_ByteBuffer_order,
                                LookupAndInvokeKnownMethodNodeGen.getUncached(), EspressoInterop.getMeta().java_nio_ByteBuffer_setOrder, LookupAndInvokeKnownMethodNodeGen.getUncached(),
                                BranchProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void writeBufferFloat(Object receiver, ByteOrder order, long offset, float value)
                            throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject buffer = (StaticObject) receiver;
                // Float write; putFloat sits in the accessor slot, and the remaining pairs match
                // writeBufferInt one for one.
                ByteBufferInterop.writeBufferFloat(buffer, order, offset, value, EspressoInterop.getMeta().java_nio_Buffer_isReadOnly, LookupAndInvokeKnownMethodNodeGen.getUncached(),
                                EspressoInterop.getMeta().java_nio_ByteBuffer_putFloat, LookupAndInvokeKnownMethodNodeGen.getUncached(), EspressoInterop.getMeta().java_nio_ByteBuffer_order,
                                LookupAndInvokeKnownMethodNodeGen.getUncached(), EspressoInterop.getMeta().java_nio_ByteBuffer_setOrder, LookupAndInvokeKnownMethodNodeGen.getUncached(),
                                BranchProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public double readBufferDouble(Object receiver, ByteOrder order, long offset)
                            throws InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject buffer = (StaticObject) receiver;
                // Double read through the guest getDouble method, following the same three-pair
                // layout as the other typed reads.
                return ByteBufferInterop.readBufferDouble(buffer, order, offset, EspressoInterop.getMeta().java_nio_ByteBuffer_getDouble, LookupAndInvokeKnownMethodNodeGen.getUncached(),
                                EspressoInterop.getMeta().java_nio_ByteBuffer_order, LookupAndInvokeKnownMethodNodeGen.getUncached(), EspressoInterop.getMeta().java_nio_ByteBuffer_setOrder,
                                LookupAndInvokeKnownMethodNodeGen.getUncached(), BranchProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void writeBufferDouble(Object receiver, ByteOrder order, long offset, double value)
                            throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject buffer = (StaticObject) receiver;
                // Double write with putDouble in the accessor slot. This is the last typed write,
                // and it uses the same four-pair layout as the others.
                ByteBufferInterop.writeBufferDouble(buffer, order, offset, value, EspressoInterop.getMeta().java_nio_Buffer_isReadOnly, LookupAndInvokeKnownMethodNodeGen.getUncached(),
                                EspressoInterop.getMeta().java_nio_ByteBuffer_putDouble, LookupAndInvokeKnownMethodNodeGen.getUncached(), EspressoInterop.getMeta().java_nio_ByteBuffer_order,
                                LookupAndInvokeKnownMethodNodeGen.getUncached(), EspressoInterop.getMeta().java_nio_ByteBuffer_setOrder, LookupAndInvokeKnownMethodNodeGen.getUncached(),
                                BranchProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void readBuffer(Object receiver, long offset, byte[] bytes, int start, int length)
                            throws InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                StaticObject buffer = (StaticObject) receiver;
                // Bulk copy of length bytes starting at buffer offset into bytes from index start.
                // Unlike the other messages, it passes the whole Meta object instead of single
                // guest methods, so the helper selects the methods itself. It still gets only one
                // uncached invoker and one profile.
                ByteBufferInterop.readBuffer(buffer, offset, bytes, start, length, EspressoInterop.getMeta(), LookupAndInvokeKnownMethodNodeGen.getUncached(),
                                BranchProfile.getUncached());
            }
        }
    }
}
