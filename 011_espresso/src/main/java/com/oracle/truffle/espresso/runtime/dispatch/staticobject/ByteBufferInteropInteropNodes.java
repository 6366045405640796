/*
 * Connects the ByteBufferInterop buffer operations to the interop message dispatch for
 * StaticObject receivers. registerMessages ties each of 16 buffer messages to one shared Factory,
 * and the factory's create switch builds the matching node when that message is requested. Each
 * node class has one specialization: it binds java.nio Buffer or ByteBuffer Method objects from
 * Meta, adds cached LookupAndInvokeKnownMethodNode and BranchProfile helpers, and passes
 * everything to the static method of the same name in ByteBufferInterop. The single INSTANCE is
 * what getInstance exposes for collection into InteropNodes.
 */
package com.oracle.truffle.espresso.runtime.dispatch.staticobject;

import com.oracle.truffle.api.dsl.Bind;
import com.oracle.truffle.api.dsl.Cached;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.interop.InvalidBufferOffsetException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.espresso.impl.Method;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.nodes.interop.LookupAndInvokeKnownMethodNode;
import com.oracle.truffle.espresso.runtime.dispatch.messages.InteropMessage;
import com.oracle.truffle.espresso.runtime.dispatch.messages.InteropMessageFactories;
import com.oracle.truffle.espresso.runtime.dispatch.messages.InteropMessageFactory;
import com.oracle.truffle.espresso.runtime.dispatch.messages.InteropNodes;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;

import java.nio.ByteOrder;

@Collect(value = InteropNodes.class, getter = "getInstance")
public final class ByteBufferInteropInteropNodes extends InteropNodes {

    /**
     * Static fields initialize in textual order, so this field is set before INSTANCE is built;
     * registerMessages hands out this field, and moving it below INSTANCE would leave it null if
     * registration happens during construction. The stored id comes from
     * InteropMessageFactories.dispatchToId for ByteBufferInterop.class.
     */
    private static final Factory factory = new Factory(InteropMessageFactories.dispatchToId(ByteBufferInterop.class));
    private static final InteropNodes INSTANCE = new ByteBufferInteropInteropNodes();

    private ByteBufferInteropInteropNodes() {
        // Passes ByteBufferInterop.class and the EspressoInterop node set to the base class, so
        // this set is tied to the ByteBufferInterop dispatch class.
        super(ByteBufferInterop.class, EspressoInteropInteropNodes.getInstance());
    }

    public static InteropNodes getInstance() {
        return INSTANCE;
    }

    /**
     * Stateless apart from the dispatch id, so one instance is shared by all 16 registrations in
     * registerMessages.
     */
    static final class Factory implements InteropMessageFactory {
        private final int sourceDispatch;

        Factory(int sourceDispatch) {
            this.sourceDispatch = sourceDispatch;
        }

        @Override
        public final int sourceDispatch() {
            // Returns the id obtained from dispatchToId(ByteBufferInterop.class), so nodes made
            // here are attributed to the ByteBufferInterop dispatch.
            return sourceDispatch;
        }

        @Override
        public final InteropMessage create(InteropMessage.Message message) {
            // Each call returns a new node, so callers do not share specialization state through
            // this factory. Messages outside the 16 cases give null. The cases match the
            // registrations in registerMessages one to one, so a message added there with no case
            // here would produce a null node.
            switch (message) {
                case HasBufferElements:
                    return ByteBufferInteropInteropNodesFactory.HasBufferElementsNodeGen.create();
                case IsBufferWritable:
                    return ByteBufferInteropInteropNodesFactory.IsBufferWritableNodeGen.create();
                case GetBufferSize:
                    return ByteBufferInteropInteropNodesFactory.GetBufferSizeNodeGen.create();
                case ReadBufferByte:
                    return ByteBufferInteropInteropNodesFactory.ReadBufferByteNodeGen.create();
                case WriteBufferByte:
                    return ByteBufferInteropInteropNodesFactory.WriteBufferByteNodeGen.create();
                case ReadBufferShort:
                    return ByteBufferInteropInteropNodesFactory.ReadBufferShortNodeGen.create();
                case WriteBufferShort:
                    return ByteBufferInteropInteropNodesFactory.WriteBufferShortNodeGen.create();
                case ReadBufferInt:
                    return ByteBufferInteropInteropNodesFactory.ReadBufferIntNodeGen.create();
                case WriteBufferInt:
                    return ByteBufferInteropInteropNodesFactory.WriteBufferIntNodeGen.create();
                case ReadBufferLong:
                    return ByteBufferInteropInteropNodesFactory.ReadBufferLongNodeGen.create();
                case WriteBufferLong:
                    return ByteBufferInteropInteropNodesFactory.WriteBufferLongNodeGen.create();
                case ReadBufferFloat:
                    return ByteBufferInteropInteropNodesFactory.ReadBufferFloatNodeGen.create();
                case WriteBufferFloat:
                    return ByteBufferInteropInteropNodesFactory.WriteBufferFloatNodeGen.create();
                case ReadBufferDouble:
                    return ByteBufferInteropInteropNodesFactory.ReadBufferDoubleNodeGen.create();
                case WriteBufferDouble:
                    return ByteBufferInteropInteropNodesFactory.WriteBufferDoubleNodeGen.create();
                case ReadBuffer:
                    return ByteBufferInteropInteropNodesFactory.ReadBufferNodeGen.create();
                default:
                    return null;
            }
        }
    }

    /**
     * Needs no bound Method or cached node: the answer comes straight from
     * ByteBufferInterop.hasBufferElements on the receiver.
     */
    abstract static class HasBufferElementsNode extends InteropMessage.HasBufferElements {

        @Specialization
        static boolean hasBufferElements(StaticObject receiver) {
            return ByteBufferInterop.hasBufferElements(receiver);
        }
    }

    /**
     * Binds the Buffer.isReadOnly Method from Meta and a cached invoker so the helper can run that
     * guest method on the receiver to decide writability.
     */
    abstract static class IsBufferWritableNode extends InteropMessage.IsBufferWritable {

        @Specialization
        static boolean isBufferWritable(StaticObject receiver,
                        @Bind("getMeta().java_nio_Buffer_isReadOnly") Method isReadOnlyMethod,
                        @Cached("create($parameters)") LookupAndInvokeKnownMethodNode lookup) {
            return ByteBufferInterop.isBufferWritable(receiver, isReadOnlyMethod, lookup);
        }
    }

    /**
     * The reported size comes from the guest Buffer.limit method, run on the receiver through the
     * cached invoker, not from the buffer's capacity.
     */
    abstract static class GetBufferSizeNode extends InteropMessage.GetBufferSize {

        @Specialization
        static long getBufferSize(StaticObject receiver,
                        @Bind("getMeta().java_nio_Buffer_limit") Method limitMethod,
                        @Cached("create($parameters)") LookupAndInvokeKnownMethodNode size) {
            return ByteBufferInterop.getBufferSize(receiver, limitMethod, size);
        }

    }

    /**
     * Passes the BranchProfile to the helper for its error path, which can end in
     * InvalidBufferOffsetException; the offset is a long, while the bound getByte Method is what
     * runs on the guest buffer.
     */
    abstract static class ReadBufferByteNode extends InteropMessage.ReadBufferByte {

        @Specialization
        static byte readBufferByte(StaticObject receiver, long byteOffset,
                        @Bind("getMeta().java_nio_ByteBuffer_getByte") Method getByteMethod,
                        @Cached("create($parameters)") LookupAndInvokeKnownMethodNode get,
                        @Cached("create($parameters)") BranchProfile error) throws InvalidBufferOffsetException {
            return ByteBufferInterop.readBufferByte(receiver, byteOffset, getByteMethod, get, error);
        }
    }

    /**
     * Binds two Methods, isReadOnly and putByte, each with its own cached invoker, so the
     * read-only check and the store go through separate call sites. The declared exceptions cover
     * an unsupported write and a bad offset.
     */
    abstract static class WriteBufferByteNode extends InteropMessage.WriteBufferByte {

        @Specialization
        static void writeBufferByte(StaticObject receiver, long byteOffset, byte value,
                        @Bind("getMeta().java_nio_Buffer_isReadOnly") Method isReadOnlyMethod,
                        @Cached("create($parameters)") LookupAndInvokeKnownMethodNode lookup,
                        @Bind("getMeta().java_nio_ByteBuffer_putByte") Method putByteAtMethod,
                        @Cached("create($parameters)") LookupAndInvokeKnownMethodNode put,
                        @Cached("create($parameters)") BranchProfile error) throws UnsupportedMessageException, InvalidBufferOffsetException {
            ByteBufferInterop.writeBufferByte(receiver, byteOffset, value, isReadOnlyMethod, lookup, putByteAtMethod, put, error);
        }
    }

    /**
     * Unlike the byte read, a multi-byte read takes a ByteOrder and also binds ByteBuffer.order
     * and setOrder with their own invokers, so the helper can query and set the guest buffer's
     * order around the getShort call. The same pattern holds for the int, long, float and double
     * reads below.
     */
    abstract static class ReadBufferShortNode extends InteropMessage.ReadBufferShort {

        @Specialization
        static short readBufferShort(StaticObject receiver, ByteOrder order, long byteOffset,
                        @Bind("getMeta().java_nio_ByteBuffer_getShort") Method getShortMethod,
                        @Cached("create($parameters)") LookupAndInvokeKnownMethodNode get,
                        @Bind("getMeta().java_nio_ByteBuffer_order") Method orderMethod,
                        @Cached("create($parameters)") LookupAndInvokeKnownMethodNode orderNode,
                        @Bind("getMeta().java_nio_ByteBuffer_setOrder") Method setOrderMethod,
                        @Cached("create($parameters)") LookupAndInvokeKnownMethodNode setOrderNode,
                        @Cached("create($parameters)") BranchProfile error) throws InvalidBufferOffsetException {
            return ByteBufferInterop.readBufferShort(receiver, order, byteOffset, getShortMethod, get, orderMethod, orderNode, setOrderMethod, setOrderNode, error);
        }
    }

    /**
     * Combines the write pattern (isReadOnly check plus put) with the order and setOrder pair used
     * by multi-byte reads, which gives four bound Methods, four invokers and one error profile.
     */
    abstract static class WriteBufferShortNode extends InteropMessage.WriteBufferShort {
        @Specialization
        static void writeBufferShort(StaticObject receiver, ByteOrder order, long byteOffset, short value,
                        @Bind("getMeta().java_nio_Buffer_isReadOnly") Method isReadOnlyMethod,
                        @Cached("create($parameters)") LookupAndInvokeKnownMethodNode lookup,
                        @Bind("getMeta().java_nio_ByteBuffer_putShort") Method putShortMethod,
                        @Cached("create($parameters)") LookupAndInvokeKnownMethodNode put,
                        @Bind("getMeta().java_nio_ByteBuffer_order") Method orderMethod,
                        @Cached("create($parameters)") LookupAndInvokeKnownMethodNode orderNode,
                        @Bind("getMeta().java_nio_ByteBuffer_setOrder") Method setOrderMethod,
                        @Cached("create($parameters)") LookupAndInvokeKnownMethodNode setOrderNode,
                        @Cached("create($parameters)") BranchProfile error) throws UnsupportedMessageException, InvalidBufferOffsetException {
            ByteBufferInterop.writeBufferShort(receiver, order, byteOffset, value, isReadOnlyMethod, lookup, putShortMethod, put, orderMethod, orderNode, setOrderMethod, setOrderNode,
                            error);
        }
    }

    /**
     * Same shape as the short read, with ByteBuffer.getInt as the accessor; the order handling is
     * done in ByteBufferInterop.readBufferInt.
     */
    abstract static class ReadBufferIntNode extends InteropMessage.ReadBufferInt {

        @Specialization
        static int readBufferInt(StaticObject receiver, ByteOrder order, long byteOffset,
                        @Bind("getMeta().java_nio_ByteBuffer_getInt") Method getIntMethod,
                        @Cached("create($parameters)") LookupAndInvokeKnownMethodNode get,
                        @Bind("getMeta().java_nio_ByteBuffer_order") Method orderMethod,
                        @Cached("create($parameters)") LookupAndInvokeKnownMethodNode orderNode,
                        @Bind("getMeta().java_nio_ByteBuffer_setOrder") Method setOrderMethod,
                        @Cached("create($parameters)") LookupAndInvokeKnownMethodNode setOrderNode,
                        @Cached("create($parameters)") BranchProfile error) throws InvalidBufferOffsetException {
            return ByteBufferInterop.readBufferInt(receiver, order, byteOffset, getIntMethod, get, orderMethod, orderNode, setOrderMethod, setOrderNode, error);
        }
    }

    /**
     * Same shape as the short write, with ByteBuffer.putInt as the store.
     */
    abstract static class WriteBufferIntNode extends InteropMessage.WriteBufferInt {
        @Specialization
        static void writeBufferInt(StaticObject receiver, ByteOrder order, long byteOffset, int value,
                        @Bind("getMeta().java_nio_Buffer_isReadOnly") Method isReadOnlyMethod,
                        @Cached("create($parameters)") LookupAndInvokeKnownMethodNode lookup,
                        @Bind("getMeta().java_nio_ByteBuffer_putInt") Method putIntMethod,
                        @Cached("create($parameters)") LookupAndInvokeKnownMethodNode put,
                        @Bind("getMeta().java_nio_ByteBuffer_order") Method orderMethod,
                        @Cached("create($parameters)") LookupAndInvokeKnownMethodNode orderNode,
                        @Bind("getMeta().java_nio_ByteBuffer_setOrder") Method setOrderMethod,
                        @Cached("create($parameters)") LookupAndInvokeKnownMethodNode setOrderNode,
                        @Cached("create($parameters)") BranchProfile error) throws UnsupportedMessageException, InvalidBufferOffsetException {
            ByteBufferInterop.writeBufferInt(receiver, order, byteOffset, value, isReadOnlyMethod, lookup, putIntMethod, put, orderMethod, orderNode, setOrderMethod, setOrderNode,
                            error);
        }
    }

    /**
     * Same shape as the short read, with ByteBuffer.getLong as the accessor.
     */
    abstract static class ReadBufferLongNode extends InteropMessage.ReadBufferLong {

        @Specialization
        static long readBufferLong(StaticObject receiver, ByteOrder order, long byteOffset,
                        @Bind("getMeta().java_nio_ByteBuffer_getLong") Method getLongMethod,
                        @Cached("create($parameters)") LookupAndInvokeKnownMethodNode get,
                        @Bind("getMeta().java_nio_ByteBuffer_order") Method orderMethod,
                        @Cached("create($parameters)") LookupAndInvokeKnownMethodNode orderNode,
                        @Bind("getMeta().java_nio_ByteBuffer_setOrder") Method setOrderMethod,
                        @Cached("create($parameters)") LookupAndInvokeKnownMethodNode setOrderNode,
                        @Cached("create($parameters)") BranchProfile error) throws InvalidBufferOffsetException {
            return ByteBufferInterop.readBufferLong(receiver, order, byteOffset, getLongMethod, get, orderMethod, orderNode, setOrderMethod, setOrderNode, error);
        }
    }

    /**
     * Same shape as the short write, with ByteBuffer.putLong as the store.
     */
    abstract static class WriteBufferLongNode extends InteropMessage.WriteBufferLong {
        @Specialization
        static void writeBufferLong(StaticObject receiver, ByteOrder order, long byteOffset, long value,
                        @Bind("getMeta().java_nio_Buffer_isReadOnly") Method isReadOnlyMethod,
                        @Cached("create($parameters)") LookupAndInvokeKnownMethodNode lookup,
                        @Bind("getMeta().java_nio_ByteBuffer_putLong") Method putLongMethod,
                        @Cached("create($parameters)") LookupAndInvokeKnownMethodNode put,
                        @Bind("getMeta().java_nio_ByteBuffer_order") Method orderMethod,
                        @Cached("create($parameters)") LookupAndInvokeKnownMethodNode orderNode,
                        @Bind("getMeta().java_nio_ByteBuffer_setOrder") Method setOrderMethod,
                        @Cached("create($parameters)") LookupAndInvokeKnownMethodNode setOrderNode,
                        @Cached("create($parameters)") BranchProfile error) throws UnsupportedMessageException, InvalidBufferOffsetException {
            ByteBufferInterop.writeBufferLong(receiver, order, byteOffset, value, isReadOnlyMethod, lookup, putLongMethod, put, orderMethod, orderNode, setOrderMethod, setOrderNode,
                            error);
        }
    }

    /**
     * Same shape as the short read, with ByteBuffer.getFloat as the accessor.
     */
    abstract static class ReadBufferFloatNode extends InteropMessage.ReadBufferFloat {

        @Specialization
        static float readBufferFloat(StaticObject receiver, ByteOrder order, long byteOffset,
                        @Bind("getMeta().java_nio_ByteBuffer_getFloat") Method getFloatMethod,
                        @Cached("create($parameters)") LookupAndInvokeKnownMethodNode get,
                        @Bind("getMeta().java_nio_ByteBuffer_order") Method orderMethod,
                        @Cached("create($parameters)") LookupAndInvokeKnownMethodNode orderNode,
                        @Bind("getMeta().java_nio_ByteBuffer_setOrder") Method setOrderMethod,
                        @Cached("create($parameters)") LookupAndInvokeKnownMethodNode setOrderNode,
                        @Cached("create($parameters)") BranchProfile error) throws InvalidBufferOffsetException {
            return ByteBufferInterop.readBufferFloat(receiver, order, byteOffset, getFloatMethod, get, orderMethod, orderNode, setOrderMethod, setOrderNode, error);
        }
    }

    /**
     * Same shape as the short write, with ByteBuffer.putFloat as the store.
     */
    abstract static class WriteBufferFloatNode extends InteropMessage.WriteBufferFloat {
        @Specialization
        static void writeBufferFloat(StaticObject receiver, ByteOrder order, long byteOffset, float value,
                        @Bind("getMeta().java_nio_Buffer_isReadOnly") Method isReadOnlyMethod,
                        @Cached("create($parameters)") LookupAndInvokeKnownMethodNode lookup,
                        @Bind("getMeta().java_nio_ByteBuffer_putFloat") Method putFloatMethod,
                        @Cached("create($parameters)") LookupAndInvokeKnownMethodNode put,
                        @Bind("getMeta().java_nio_ByteBuffer_order") Method orderMethod,
                        @Cached("create($parameters)") LookupAndInvokeKnownMethodNode orderNode,
                        @Bind("getMeta().java_nio_ByteBuffer_setOrder") Method setOrderMethod,
                        @Cached("create($parameters)") LookupAndInvokeKnownMethodNode setOrderNode,
                        @Cached("create($parameters)") BranchProfile error) throws UnsupportedMessageException, InvalidBufferOffsetException {
            ByteBufferInterop.writeBufferFloat(receiver, order, byteOffset, value, isReadOnlyMethod, lookup, putFloatMethod, put, orderMethod, orderNode, setOrderMethod, setOrderNode,
                            error);
        }
    }

    /**
     * Same shape as the short read, with ByteBuffer.getDouble as the accessor.
     */
    abstract static class ReadBufferDoubleNode extends InteropMessage.ReadBufferDouble {

        @Specialization
        static double readBufferDouble(StaticObject receiver, ByteOrder order, long byteOffset,
                        @Bind("getMeta().java_nio_ByteBuffer_getDouble") Method getDoubleMethod,
                        @Cached("create($parameters)") LookupAndInvokeKnownMethodNode get,
                        @Bind("getMeta().java_nio_ByteBuffer_order") Method orderMethod,
                        @Cached("create($parameters)") LookupAndInvokeKnownMethodNode orderNode,
                        @Bind("getMeta().java_nio_ByteBuffer_setOrder") Method setOrderMethod,
                        @Cached("create($parameters)") LookupAndInvokeKnownMethodNode setOrderNode,
                        @Cached("create($parameters)") BranchProfile error) throws InvalidBufferOffsetException {
            return ByteBufferInterop.readBufferDouble(receiver, order, byteOffset, getDoubleMethod, get, orderMethod, orderNode, setOrderMethod, setOrderNode, error);
        }
    }

    /**
     * Same shape as the short write, with ByteBuffer.putDouble as the store.
     */
    abstract static class WriteBufferDoubleNode extends InteropMessage.WriteBufferDouble {
        @Specialization
        static void writeBufferDouble(StaticObject receiver, ByteOrder order, long byteOffset, double value,
                        @Bind("getMeta().java_nio_Buffer_isReadOnly") Method isReadOnlyMethod,
                        @Cached("create($parameters)") LookupAndInvokeKnownMethodNode lookup,
                        @Bind("getMeta().java_nio_ByteBuffer_putDouble") Method putDoubleMethod,
                        @Cached("create($parameters)") LookupAndInvokeKnownMethodNode put,
                        @Bind("getMeta().java_nio_ByteBuffer_order") Method orderMethod,
                        @Cached("create($parameters)") LookupAndInvokeKnownMethodNode orderNode,
                        @Bind("getMeta().java_nio_ByteBuffer_setOrder") Method setOrderMethod,
                        @Cached("create($parameters)") LookupAndInvokeKnownMethodNode setOrderNode,
                        @Cached("create($parameters)") BranchProfile error) throws UnsupportedMessageException, InvalidBufferOffsetException {
            ByteBufferInterop.writeBufferDouble(receiver, order, byteOffset, value, isReadOnlyMethod, lookup, putDoubleMethod, put, orderMethod, orderNode, setOrderMethod, setOrderNode,
                            error);
        }
    }

    /**
     * Binds the whole Meta rather than one Method and uses one cached invoker, leaving it to
     * ByteBufferInterop.readBuffer to choose the guest method that copies `length` bytes from
     * byteOffset into destination starting at destinationOffset.
     */
    abstract static class ReadBufferNode extends InteropMessage.ReadBuffer {

        @Specialization
        static void readBuffer(StaticObject receiver, long byteOffset, byte[] destination, int destinationOffset, int length,
                        @Bind("getMeta()") Meta meta,
                        @Cached("create($parameters)") LookupAndInvokeKnownMethodNode readBuffer,
                        @Cached("create($parameters)") BranchProfile error) throws InvalidBufferOffsetException {
            ByteBufferInterop.readBuffer(receiver, byteOffset, destination, destinationOffset, length, meta, readBuffer, error);
        }
    }

    /**
     * Registers every buffer message for `cls` against the shared factory with the same trailing
     * false flag. The list has to match the create switch: a message registered here but missing
     * there would make the factory return null for it.
     */
    @Override
    protected void registerMessages(Class<?> cls) {
        InteropMessageFactories.register(cls, InteropMessage.Message.HasBufferElements, factory, false);
        InteropMessageFactories.register(cls, InteropMessage.Message.IsBufferWritable, factory, false);
        InteropMessageFactories.register(cls, InteropMessage.Message.GetBufferSize, factory, false);
        InteropMessageFactories.register(cls, InteropMessage.Message.ReadBufferByte, factory, false);
        InteropMessageFactories.register(cls, InteropMessage.Message.WriteBufferByte, factory, false);
        InteropMessageFactories.register(cls, InteropMessage.Message.ReadBufferShort, factory, false);
        InteropMessageFactories.register(cls, InteropMessage.Message.WriteBufferShort, factory, false);
        InteropMessageFactories.register(cls, InteropMessage.Message.ReadBufferInt, factory, false);
        InteropMessageFactories.register(cls, InteropMessage.Message.WriteBufferInt, factory, false);
        InteropMessageFactories.register(cls, InteropMessage.Message.ReadBufferLong, factory, false);
        InteropMessageFactories.register(cls, InteropMessage.Message.WriteBufferLong, factory, false);
        InteropMessageFactories.register(cls, InteropMessage.Message.ReadBufferFloat, factory, false);
        InteropMessageFactories.register(cls, InteropMessage.Message.WriteBufferFloat, factory, false);
        InteropMessageFactories.register(cls, InteropMessage.Message.ReadBufferDouble, factory, false);
        InteropMessageFactories.register(cls, InteropMessage.Message.WriteBufferDouble, factory, false);
        InteropMessageFactories.register(cls, InteropMessage.Message.ReadBuffer, factory, false);
    }
}
