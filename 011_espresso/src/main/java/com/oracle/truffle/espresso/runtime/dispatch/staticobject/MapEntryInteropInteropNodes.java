/*
 * Connects six Espresso interop array messages for guest objects handled by MapEntryInterop to
 * Truffle DSL nodes. Each node's single specialization takes a StaticObject receiver and forwards
 * to the static MapEntryInterop method of the same name. Only the read and write nodes need cached
 * helpers: an InvokeEspressoNode and an InteropUnwrapNode. registerMessages ties the six messages
 * to the Factory, which creates the generated node for each one, and the shared INSTANCE is
 * reached through getInstance.
 */
package com.oracle.truffle.espresso.runtime.dispatch.staticobject;

import com.oracle.truffle.api.dsl.Cached;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.interop.InvalidArrayIndexException;
import com.oracle.truffle.espresso.nodes.interop.InteropUnwrapNode;
import com.oracle.truffle.espresso.nodes.interop.InvokeEspressoNode;
import com.oracle.truffle.espresso.runtime.dispatch.messages.InteropMessage;
import com.oracle.truffle.espresso.runtime.dispatch.messages.InteropMessageFactories;
import com.oracle.truffle.espresso.runtime.dispatch.messages.InteropMessageFactory;
import com.oracle.truffle.espresso.runtime.dispatch.messages.InteropNodes;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = InteropNodes.class, getter="getInstance")
public final class MapEntryInteropInteropNodes extends InteropNodes {

    /**
     * Declared before INSTANCE, so it is already initialized while the constructor runs. The id is
     * derived from MapEntryInterop.class.
     */
    private static final Factory factory = new Factory(InteropMessageFactories.dispatchToId(MapEntryInterop.class));
    private static final InteropNodes INSTANCE = new MapEntryInteropInteropNodes();

    public static InteropNodes getInstance() { return INSTANCE; }

    /**
     * The superclass receives the EspressoInterop nodes singleton here, where the list nodes pass
     * the iterable singleton.
     */
    private MapEntryInteropInteropNodes() {
        super(MapEntryInterop.class, EspressoInteropInteropNodes.getInstance());
    }

    static final class Factory implements InteropMessageFactory {

        private final int sourceDispatch;

        Factory(int sourceDispatch) {
            this.sourceDispatch = sourceDispatch;
        }

        public final int sourceDispatch() {
            return sourceDispatch;
        }

        /**
         * Six messages are mapped, each to its DSL-generated node. Every other message returns
         * null, so each case must stay in step with registerMessages.
         */
        public final InteropMessage create(InteropMessage.Message message) {
            switch (message) {
                case HasArrayElements:
                    return MapEntryInteropInteropNodesFactory.HasArrayElementsNodeGen.create();
                case GetArraySize:
                    return MapEntryInteropInteropNodesFactory.GetArraySizeNodeGen.create();
                case IsArrayElementModifiable:
                    return MapEntryInteropInteropNodesFactory.IsArrayElementModifiableNodeGen.create();
                case IsArrayElementReadable:
                    return MapEntryInteropInteropNodesFactory.IsArrayElementReadableNodeGen.create();
                case WriteArrayElement:
                    return MapEntryInteropInteropNodesFactory.WriteArrayElementNodeGen.create();
                case ReadArrayElement:
                    return MapEntryInteropInteropNodesFactory.ReadArrayElementNodeGen.create();
                default:
                    return null;
            }
        }
    }

    abstract static class HasArrayElementsNode extends InteropMessage.HasArrayElements  {

        @Specialization
        static boolean hasArrayElements(StaticObject receiver) {
            return MapEntryInterop.hasArrayElements(receiver);
        }
    }

    /**
     * Unlike the list version, size needs no bound method or invoker, only the receiver.
     */
    abstract static class GetArraySizeNode extends InteropMessage.GetArraySize  {

        @Specialization
        static long getArraySize(StaticObject receiver) {
            return MapEntryInterop.getArraySize(receiver);
        }
    }

    /**
     * The modifiable and readable checks depend only on receiver and index, with no cached node.
     */
    abstract static class IsArrayElementModifiableNode extends InteropMessage.IsArrayElementModifiable  {

        @Specialization
        static boolean isArrayElementModifiable(StaticObject receiver, long index) {
            return MapEntryInterop.isArrayElementModifiable(receiver, index);
        }
    }

    abstract static class IsArrayElementReadableNode extends InteropMessage.IsArrayElementReadable  {

        @Specialization
        static boolean isArrayElementReadable(StaticObject receiver, long index) {
            return MapEntryInterop.isArrayElementReadable(receiver, index);
        }
    }

    abstract static class WriteArrayElementNode extends InteropMessage.WriteArrayElement  {

        /**
         * Writing passes a cached InvokeEspressoNode and InteropUnwrapNode to MapEntryInterop.
         * This node declares only InvalidArrayIndexException, not UnsupportedMessageException as
         * the list write node does.
         */
        @Specialization
        static void writeArrayElement(
                StaticObject receiver, long index, Object value,
                @Cached("create($parameters)") InvokeEspressoNode invoke,
                @Cached("create($parameters)") InteropUnwrapNode unwrapNode) throws InvalidArrayIndexException {
            MapEntryInterop.writeArrayElement(receiver, index, value, invoke, unwrapNode);
        }
    }

    abstract static class ReadArrayElementNode extends InteropMessage.ReadArrayElement  {

        /**
         * Reading uses the same two cached helpers as writing. Any InvalidArrayIndexException from
         * MapEntryInterop.readArrayElement propagates unchanged.
         */
        @Specialization
        static Object readArrayElement(
                StaticObject receiver, long index,
                @Cached("create($parameters)") InvokeEspressoNode invoke,
                @Cached("create($parameters)") InteropUnwrapNode unwrapNode) throws InvalidArrayIndexException {
            return MapEntryInterop.readArrayElement(receiver, index, invoke, unwrapNode);
        }
    }

    /**
     * Four of the six messages are registered with true as the last argument; only
     * WriteArrayElement and ReadArrayElement pass false. In the list nodes, only HasArrayElements
     * is registered with true.
     */
    @Override
    protected void registerMessages(Class<?> cls) {
        InteropMessageFactories.register(cls, InteropMessage.Message.HasArrayElements, factory, true);
        InteropMessageFactories.register(cls, InteropMessage.Message.GetArraySize, factory, true);
        InteropMessageFactories.register(cls, InteropMessage.Message.IsArrayElementModifiable, factory, true);
        InteropMessageFactories.register(cls, InteropMessage.Message.IsArrayElementReadable, factory, true);
        InteropMessageFactories.register(cls, InteropMessage.Message.WriteArrayElement, factory, false);
        InteropMessageFactories.register(cls, InteropMessage.Message.ReadArrayElement, factory, false);
    }
}
