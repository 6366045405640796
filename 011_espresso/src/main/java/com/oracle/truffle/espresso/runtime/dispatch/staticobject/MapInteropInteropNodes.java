/*
 * Exposes Espresso map objects to the Truffle interop hash protocol. registerMessages binds ten
 * hash messages for a receiver class to one shared Factory, and Factory.create maps each message
 * to the node class that handles it. Every node has a single specialization on StaticObject that
 * forwards to a static method of MapInterop. Each node passes along the cached helper nodes it
 * declares, so those helpers stay attached to the calling node instead of being created per call.
 * INSTANCE, reached through getInstance, is the only instance the private constructor makes here,
 * and its Factory carries the dispatch id computed for MapInterop.
 */
package com.oracle.truffle.espresso.runtime.dispatch.staticobject;

import com.oracle.truffle.api.dsl.Cached;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnknownKeyException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.CachedLibrary;
import com.oracle.truffle.espresso.nodes.interop.InteropUnwrapNode;
import com.oracle.truffle.espresso.nodes.interop.InvokeEspressoNode;
import com.oracle.truffle.espresso.runtime.dispatch.messages.InteropMessage;
import com.oracle.truffle.espresso.runtime.dispatch.messages.InteropMessageFactories;
import com.oracle.truffle.espresso.runtime.dispatch.messages.InteropMessageFactory;
import com.oracle.truffle.espresso.runtime.dispatch.messages.InteropNodes;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = InteropNodes.class, getter = "getInstance")
public final class MapInteropInteropNodes extends InteropNodes {
    /**
     * Static fields initialize in textual order, so factory is set before INSTANCE is built. The
     * id it stores comes from InteropMessageFactories.dispatchToId for MapInterop and is what
     * Factory.sourceDispatch reports.
     */
    private static final Factory factory = new Factory(InteropMessageFactories.dispatchToId(MapInterop.class));
    private static final InteropNodes INSTANCE = new MapInteropInteropNodes();

    /**
     * Only HasHashEntries is registered with true as the last argument; the other nine messages
     * pass false. A message added here also needs a matching case in Factory.create and a node
     * class below, or create returns null for it.
     */
    @Override
    protected void registerMessages(Class<?> cls) {
        InteropMessageFactories.register(cls, InteropMessage.Message.HasHashEntries, factory, true);
        InteropMessageFactories.register(cls, InteropMessage.Message.IsHashEntryReadable, factory, false);
        InteropMessageFactories.register(cls, InteropMessage.Message.IsHashEntryModifiable, factory, false);
        InteropMessageFactories.register(cls, InteropMessage.Message.IsHashEntryRemovable, factory, false);
        InteropMessageFactories.register(cls, InteropMessage.Message.IsHashEntryInsertable,factory, false);
        InteropMessageFactories.register(cls, InteropMessage.Message.GetHashSize, factory, false);
        InteropMessageFactories.register(cls, InteropMessage.Message.ReadHashValue, factory, false);
        InteropMessageFactories.register(cls, InteropMessage.Message.WriteHashEntry, factory, false);
        InteropMessageFactories.register(cls, InteropMessage.Message.RemoveHashEntry, factory, false);
        InteropMessageFactories.register(cls, InteropMessage.Message.GetHashEntriesIterator, factory, false);
    }

    /**
     * Private so that INSTANCE stays the only object. The superclass receives the MapInterop class
     * and the node set returned by EspressoInteropInteropNodes.getInstance().
     */
    private MapInteropInteropNodes() {
        super(MapInterop.class, EspressoInteropInteropNodes.getInstance());
    }

    public static InteropNodes getInstance() {
        return INSTANCE;
    }

    /**
     * A single Factory is shared by every registration above, and each create call asks the
     * DSL-built class for a new node for the requested message.
     */
    static final class Factory implements InteropMessageFactory {
        private final int sourceDispatch;

        Factory(int sourceDispatch) {
            this.sourceDispatch = sourceDispatch;
        }

        @Override
        public final int sourceDispatch() {
            return sourceDispatch;
        }

        /**
         * A message with no case below falls through to return null, so only the ten registered
         * messages yield a node.
         */
        @Override
        public final InteropMessage create(InteropMessage.Message message) {
            switch (message) {
                case HasHashEntries:
                    return MapInteropInteropNodesFactory.HasHashEntriesNodeGen.create();
                case IsHashEntryReadable:
                    return MapInteropInteropNodesFactory.IsHashEntryReadableNodeGen.create();
                case IsHashEntryModifiable:
                    return MapInteropInteropNodesFactory.IsHashEntryModifiableNodeGen.create();
                case IsHashEntryRemovable:
                    return MapInteropInteropNodesFactory.IsHashEntryRemovableNodeGen.create();
                case IsHashEntryInsertable:
                    return MapInteropInteropNodesFactory.IsHashEntryInsertableNodeGen.create();
                case GetHashSize:
                    return MapInteropInteropNodesFactory.GetHashSizeNodeGen.create();
                case ReadHashValue:
                    return MapInteropInteropNodesFactory.ReadHashValueNodeGen.create();
                case WriteHashEntry:
                    return MapInteropInteropNodesFactory.WriteHashEntryNodeGen.create();
                case RemoveHashEntry:
                    return MapInteropInteropNodesFactory.RemoveHashEntryNodeGen.create();
                case GetHashEntriesIterator:
                    return MapInteropInteropNodesFactory.GetHashEntriesIteratorNodeGen.create();
            }
            return null;
        }
    }

    abstract static class HasHashEntriesNode extends InteropMessage.HasHashEntries {
        @Specialization
        static boolean hasHashEntries(StaticObject receiver) {
            return MapInterop.hasHashEntries(receiver);
        }
    }

    /**
     * The InvokeEspressoNode and InteropUnwrapNode are cached per node instance and handed to
     * MapInterop. This lets MapInterop call into guest code without building helpers on each call.
     */
    abstract static class IsHashEntryReadableNode extends InteropMessage.IsHashEntryReadable {
        @Specialization
        static boolean isHashEntryReadable(StaticObject receiver, Object key,
                                           @Cached InvokeEspressoNode invoke,
                                           @Cached InteropUnwrapNode unwrapNode) {
            return MapInterop.isHashEntryReadable(receiver, key, invoke, unwrapNode);
        }
    }

    abstract static class IsHashEntryModifiableNode extends InteropMessage.IsHashEntryModifiable {
        @Specialization
        static boolean isHashEntryModifiable(StaticObject receiver, Object key,
                                             @Cached InvokeEspressoNode invoke,
                                             @Cached InteropUnwrapNode unwrapNode) {
            return MapInterop.isHashEntryReadable(receiver, key, invoke, unwrapNode);
        }
    }

    abstract static class IsHashEntryRemovableNode extends InteropMessage.IsHashEntryRemovable{
        @Specialization
        static boolean isHashEntryRemovable(StaticObject receiver, Object key,
                                            @Cached InvokeEspressoNode invoke,
                                            @Cached InteropUnwrapNode unwrapNode) {
            return MapInterop.isHashEntryReadable(receiver, key, invoke, unwrapNode);
        }
    }

    abstract static class IsHashEntryInsertableNode extends InteropMessage.IsHashEntryInsertable {
        @Specialization
        static boolean isHashEntryInsertable(StaticObject receiver, Object key,
                                             @Cached InvokeEspressoNode invoke,
                                             @Cached InteropUnwrapNode unwrapNode) {
            return MapInterop.isHashEntryInsertable(receiver, key, invoke, unwrapNode);
        }
    }

    /**
     * UnsupportedMessageException raised by MapInterop.getHashSize passes through unchanged to the
     * interop caller.
     */
    abstract static class GetHashSizeNode extends InteropMessage.GetHashSize {
        @Specialization
        static long getHashSize(StaticObject receiver,
                                @Cached InvokeEspressoNode invoke,
                                @Cached InteropUnwrapNode unwrapNode) throws UnsupportedMessageException {
            return MapInterop.getHashSize(receiver, invoke, unwrapNode);
        }
    }

    abstract static class ReadHashValueNode extends InteropMessage.ReadHashValue {
        @Specialization
        static Object readHashValue(StaticObject receiver, Object key,
                                    @Cached InvokeEspressoNode invoke,
                                    @Cached InvokeEspressoNode contains,
                                    @Cached InteropUnwrapNode unwrapNode) throws UnknownKeyException {
            return MapInterop.readHashValue(receiver, key, invoke, contains, unwrapNode);
        }
    }

    /**
     * Both UnknownKeyException and UnsupportedMessageException from MapInterop.writeHashEntry
     * propagate unchanged.
     */
    abstract static class WriteHashEntryNode extends InteropMessage.WriteHashEntry {
        @Specialization
        static void writeHashEntry(StaticObject receiver, Object key, Object value,
                                   @Cached InvokeEspressoNode invoke,
                                   @Cached InteropUnwrapNode unwrapNode) throws UnknownKeyException, UnsupportedMessageException {
            MapInterop.writeHashEntry(receiver, key, value, invoke, unwrapNode);
        }
    }

    /**
     * Like the read node, this takes two separate InvokeEspressoNode instances, invoke and
     * contains, so each of MapInterop's uses keeps its own cached node.
     */
    abstract static class RemoveHashEntryNode extends InteropMessage.RemoveHashEntry {
        @Specialization
        static void removeHashEntry(StaticObject receiver, Object key,
                                    @Cached InvokeEspressoNode invoke,
                                    @Cached InvokeEspressoNode contains,
                                    @Cached InteropUnwrapNode unwrapNode) throws UnknownKeyException, UnsupportedMessageException {
            MapInterop.removeHashEntry(receiver, key, invoke, contains, unwrapNode);
        }
    }

    /**
     * With limit 1, setLibrary specializes on the first receiver value it sees and falls back to
     * an uncached library for any other. It is handed to MapInterop together with the invoke and
     * unwrap nodes.
     */
    abstract static class GetHashEntriesIteratorNode extends InteropMessage.GetHashEntriesIterator {
        @Specialization
        static Object getHashEntriesIterator(StaticObject receiver,
                                             @CachedLibrary(limit = "1") InteropLibrary setLibrary,
                                             @Cached InvokeEspressoNode invoke,
                                             @Cached InteropUnwrapNode unwrapNode) throws UnsupportedMessageException {
            return MapInterop.getHashEntriesIterator(receiver, setLibrary, invoke, unwrapNode);
        }
    }
}
