/*
 * Connects the Espresso interop array messages for guest objects handled by ListInterop to Truffle
 * DSL nodes. Each abstract node class has one specialization on a StaticObject receiver. That
 * specialization forwards to the ListInterop static method of the same name, passing the cached
 * helper nodes and the List.size method bound from the meta object. registerMessages records nine
 * array messages against the shared Factory. When a node is needed, the Factory maps the message
 * back to the DSL-generated class. The single INSTANCE is reached through getInstance, the getter
 * the @Collect annotation names.
 */
package com.oracle.truffle.espresso.runtime.dispatch.staticobject;

import com.oracle.truffle.api.dsl.Bind;
import com.oracle.truffle.api.dsl.Cached;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.interop.InvalidArrayIndexException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.espresso.impl.Method;
import com.oracle.truffle.espresso.nodes.interop.InteropUnwrapNode;
import com.oracle.truffle.espresso.nodes.interop.LookupAndInvokeKnownMethodNode;
import com.oracle.truffle.espresso.runtime.dispatch.messages.InteropMessage;
import com.oracle.truffle.espresso.runtime.dispatch.messages.InteropMessageFactories;
import com.oracle.truffle.espresso.runtime.dispatch.messages.InteropMessageFactory;
import com.oracle.truffle.espresso.runtime.dispatch.messages.InteropNodes;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = InteropNodes.class, getter="getInstance")
public final class ListInteropInteropNodes extends InteropNodes {

    /**
     * Static fields initialize in textual order, so factory is set before INSTANCE is constructed.
     * If these two lines were swapped, any use of factory while the constructor runs would see
     * null. The id comes from dispatchToId for ListInterop.class, and sourceDispatch hands it back
     * unchanged.
     */
    private static final Factory factory = new Factory(InteropMessageFactories.dispatchToId(ListInterop.class));
    private static final InteropNodes INSTANCE = new ListInteropInteropNodes();

    public static InteropNodes getInstance() { return INSTANCE; }

    /**
     * The constructor is private, so INSTANCE stays the only instance. The superclass receives
     * ListInterop.class and the iterable nodes singleton.
     */
    private ListInteropInteropNodes() {
        super(ListInterop.class, IterableInteropInteropNodes.getInstance());
    }

    /**
     * Holds the ListInterop dispatch id and turns a message constant into a newly created node,
     * one per create call.
     */
    static final class Factory implements InteropMessageFactory {

        private final int sourceDispatch;

        Factory(int sourceDispatch) {
            this.sourceDispatch = sourceDispatch;
        }

        public final int sourceDispatch() {
            return sourceDispatch;
        }

        /**
         * Each case returns a new instance of the class that the Truffle DSL generates from the
         * abstract node of the same name in this file. Any other message returns null. A message
         * added to registerMessages without a matching case here would therefore get null instead
         * of a node.
         */
        public final InteropMessage create(InteropMessage.Message message) {
            switch (message) {
                case HasArrayElements:
                    return ListInteropInteropNodesFactory.HasArrayElementsNodeGen.create();
                case GetArraySize:
                    return ListInteropInteropNodesFactory.GetArraySizeNodeGen.create();
                case ReadArrayElement:
                    return ListInteropInteropNodesFactory.ReadArrayElementNodeGen.create();
                case WriteArrayElement:
                    return ListInteropInteropNodesFactory.WriteArrayElementNodeGen.create();
                case RemoveArrayElement:
                    return ListInteropInteropNodesFactory.RemoveArrayElementNodeGen.create();
                case IsArrayElementReadable:
                    return ListInteropInteropNodesFactory.IsArrayElementReadableNodeGen.create();
                case IsArrayElementModifiable:
                    return ListInteropInteropNodesFactory.IsArrayElementModifiableNodeGen.create();
                case IsArrayElementInsertable:
                    return ListInteropInteropNodesFactory.IsArrayElementInsertableNodeGen.create();
                case IsArrayElementRemovable:
                    return ListInteropInteropNodesFactory.IsArrayElementRemovableNodeGen.create();
                default:
                    return null;
            }
        }
    }

    /**
     * This is the only list node with no cached helper and no bound method, so its answer comes
     * from the receiver alone.
     */
    abstract static class HasArrayElementsNode extends InteropMessage.HasArrayElements  {

        @Specialization
        static boolean hasArrayElements(StaticObject receiver) {
            return ListInterop.hasArrayElements(receiver);
        }
    }

    abstract static class GetArraySizeNode extends InteropMessage.GetArraySize  {

        @Specialization
        static long getArraySize(
                StaticObject receiver,
                @Bind("getMeta().java_util_List_size") Method listSizeMethod,
                @Cached("create($parameters)") LookupAndInvokeKnownMethodNode size) {
            return ListInterop.getArraySize(receiver, listSizeMethod, size);
        }
    }

    abstract static class ReadArrayElementNode extends InteropMessage.ReadArrayElement  {

        /**
         * Reading gets a cached ListGet node, the size method and its invoker, an
         * InteropUnwrapNode, and a BranchProfile named error. An InvalidArrayIndexException raised
         * inside ListInterop.readArrayElement propagates unchanged to the caller.
         */
        @Specialization
        static Object readArrayElement(
                StaticObject receiver, long index,
                @Cached("create($parameters)") ListInterop.ListGet listGet,
                @Bind("getMeta().java_util_List_size") Method listSizeMethod,
                @Cached("create($parameters)") LookupAndInvokeKnownMethodNode size,
                @Cached("create($parameters)") InteropUnwrapNode unwrapNode,
                @Cached("create($parameters)") BranchProfile error) throws InvalidArrayIndexException {
            return ListInterop.readArrayElement(receiver, index, listGet, listSizeMethod, size, unwrapNode, error);
        }
    }

    abstract static class WriteArrayElementNode extends InteropMessage.WriteArrayElement  {

        /**
         * Both a ListSet and a ListAdd node are cached and passed to ListInterop, which decides
         * which of them runs for the given index. This message can fail with either
         * InvalidArrayIndexException or UnsupportedMessageException.
         */
        @Specialization
        static void writeArrayElement(
                StaticObject receiver, long index, Object value,
                @Cached("create($parameters)") ListInterop.ListSet listSet,
                @Cached("create($parameters)") ListInterop.ListAdd listAdd,
                @Bind("getMeta().java_util_List_size") Method listSizeMethod,
                @Cached("create($parameters)") LookupAndInvokeKnownMethodNode size,
                @Cached("create($parameters)") BranchProfile error) throws InvalidArrayIndexException, UnsupportedMessageException {
            ListInterop.writeArrayElement(receiver, index, value, listSet, listAdd, listSizeMethod, size, error);
        }
    }

    abstract static class RemoveArrayElementNode extends InteropMessage.RemoveArrayElement  {

        /**
         * Removal passes a cached ListRemove node together with the size pair and the error
         * profile. It declares the same two exceptions as the write node.
         */
        @Specialization
        static void removeArrayElement(
                StaticObject receiver, long index,
                @Cached("create($parameters)") ListInterop.ListRemove listRemove,
                @Bind("getMeta().java_util_List_size") Method listSizeMethod,
                @Cached("create($parameters)") LookupAndInvokeKnownMethodNode size,
                @Cached("create($parameters)") BranchProfile error) throws UnsupportedMessageException, InvalidArrayIndexException {
            ListInterop.removeArrayElement(receiver, index, listRemove, listSizeMethod, size, error);
        }
    }

    abstract static class IsArrayElementReadableNode extends InteropMessage.IsArrayElementReadable  {

        /**
         * The four IsArrayElement nodes share one shape: receiver, index, and the List.size method
         * with its invoker. Each returns the boolean from ListInterop and declares no checked
         * exception.
         */
        @Specialization
        static boolean isArrayElementReadable(
                StaticObject receiver, long index,
                @Bind("getMeta().java_util_List_size") Method listSizeMethod,
                @Cached("create($parameters)") LookupAndInvokeKnownMethodNode size) {
            return ListInterop.isArrayElementReadable(receiver, index, listSizeMethod, size);
        }
    }

    abstract static class IsArrayElementModifiableNode extends InteropMessage.IsArrayElementModifiable  {

        @Specialization
        static boolean isArrayElementModifiable(
                StaticObject receiver, long index,
                @Bind("getMeta().java_util_List_size") Method listSizeMethod,
                @Cached("create($parameters)") LookupAndInvokeKnownMethodNode size) {
            return ListInterop.isArrayElementModifiable(receiver, index, listSizeMethod, size);
        }
    }

    abstract static class IsArrayElementInsertableNode extends InteropMessage.IsArrayElementInsertable  {

        @Specialization
        static boolean isArrayElementInsertable(
                StaticObject receiver, long index,
                @Bind("getMeta().java_util_List_size") Method listSizeMethod,
                @Cached("create($parameters)") LookupAndInvokeKnownMethodNode size) {
            return ListInterop.isArrayElementInsertable(receiver, index, listSizeMethod, size);
        }
    }

    abstract static class IsArrayElementRemovableNode extends InteropMessage.IsArrayElementRemovable  {

        @Specialization
        static boolean isArrayElementRemovable(
                StaticObject receiver, long index,
                @Bind("getMeta().java_util_List_size") Method listSizeMethod,
                @Cached("create($parameters)") LookupAndInvokeKnownMethodNode size) {
            return ListInterop.isArrayElementRemovable(receiver, index, listSizeMethod, size);
        }
    }

    /**
     * These registrations must match the cases in Factory.create, or the factory will hand back
     * null for a registered message. HasArrayElements is the only message registered with true as
     * the last argument; the other eight pass false.
     */
    @Override
    protected void registerMessages(Class<?> cls) {
        InteropMessageFactories.register(cls, InteropMessage.Message.HasArrayElements, factory, true);
        InteropMessageFactories.register(cls, InteropMessage.Message.GetArraySize, factory, false);
        InteropMessageFactories.register(cls, InteropMessage.Message.ReadArrayElement, factory, false);
        InteropMessageFactories.register(cls, InteropMessage.Message.WriteArrayElement, factory, false);
        InteropMessageFactories.register(cls, InteropMessage.Message.RemoveArrayElement, factory, false);
        InteropMessageFactories.register(cls, InteropMessage.Message.IsArrayElementReadable, factory, false);
        InteropMessageFactories.register(cls, InteropMessage.Message.IsArrayElementModifiable, factory, false);
        InteropMessageFactories.register(cls, InteropMessage.Message.IsArrayElementInsertable, factory, false);
        InteropMessageFactories.register(cls, InteropMessage.Message.IsArrayElementRemovable, factory, false);
    }
}
