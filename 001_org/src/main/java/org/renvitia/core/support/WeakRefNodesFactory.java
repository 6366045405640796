/*
 * Builds the nodes behind two primitives that take a Ruby dynamic object as their first argument:
 * one passes it with a second value to weakRefSetObject, and the other passes it to weakRefObject.
 * Each primitive has a singleton NodeFactory, reachable through getInstance and listed together by
 * getFactories, whose createNode checks its arguments before constructing the node. Each node
 * evaluates its argument children, then checks a state bitfield to pick a path it has already
 * prepared. When nothing matches, it drops to the interpreter, and executeAndSpecialize records
 * the chosen path in state_0_. The read-side node also keeps a bounded list of cached
 * DynamicObjectLibrary instances and switches to an uncached library once that list is full.
 */
package org.renvitia.core.support;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.object.DynamicObjectLibrary;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Objects;

import org.renvitia.builtins.PrimitiveArrayArgumentsNode;
import org.renvitia.core.support.WeakRefNodes.WeakRefObjectPrimitiveNode;
import org.renvitia.core.support.WeakRefNodes.WeakRefSetObjectPrimitiveNode;
import org.renvitia.language.RubyDynamicObject;
import org.renvitia.language.RubyNode;
import org.renvitia.language.objects.WriteObjectFieldNode;
import org.renvitia.language.objects.WriteObjectFieldNodeGen;

@GeneratedBy(WeakRefNodes.class)
public final class WeakRefNodesFactory {

    @GeneratedBy(WeakRefNodes.WeakRefSetObjectPrimitiveNode.class)
    public static final class WeakRefSetObjectPrimitiveNodeFactory implements NodeFactory<WeakRefSetObjectPrimitiveNode> {

        /**
         * Created once at class load and shared; getInstance and getFactories hand out this same
         * object.
         */
        private static final WeakRefSetObjectPrimitiveNodeFactory WEAK_REF_SET_OBJECT_PRIMITIVE_NODE_FACTORY_INSTANCE = new WeakRefSetObjectPrimitiveNodeFactory();

        private WeakRefSetObjectPrimitiveNodeFactory() {
        }

        @Override
        public Class<WeakRefSetObjectPrimitiveNode> getNodeClass() {
            return WeakRefSetObjectPrimitiveNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two RubyNode children, evaluated in this order as argumentNode0 and argumentNode1.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The only constructor form takes a single RubyNode array, matching create and
            // createNode.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public WeakRefSetObjectPrimitiveNode createNode(Object... arguments) {
            // Exactly one argument is accepted, and it must be null or a RubyNode array. For
            // example, createNode(new RubyNode[] {a, b}) builds a node, while createNode(a, b) has
            // length 2 and throws.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }


        public static NodeFactory<WeakRefSetObjectPrimitiveNode> getInstance() {
            return WEAK_REF_SET_OBJECT_PRIMITIVE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static WeakRefSetObjectPrimitiveNode create(RubyNode[] argumentNodes) {
            return new WeakRefSetObjectPrimitiveNodeGen(argumentNodes);
        }

        @GeneratedBy(WeakRefNodes.WeakRefSetObjectPrimitiveNode.class)
        public static final class WeakRefSetObjectPrimitiveNodeGen extends WeakRefSetObjectPrimitiveNode {

            /**
             * Bit 0x1 of state_0_ belongs to this node's own specialization; subUpdater(1, 3)
             * lends the next three bits to the inlined WriteObjectFieldNode, so both share one
             * int.
             */
            private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The inlined write node has no object of its own; its state and its two child slots
             * live in this node's fields, reached through these updaters.
             */
            private static final WriteObjectFieldNode INLINED_FIELD_NODE = WriteObjectFieldNodeGen.inline(InlineSupport.InlineTarget.create(WriteObjectFieldNode.class, STATE_UPDATER.subUpdater(1, 3), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "fieldNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "fieldNode__field2_", Node.class)));

            @Child private RubyNode argumentNode0;
            @Child private RubyNode argumentNode1;
            /**
             * Holds 0x1 once a RubyDynamicObject has been seen as the first argument. Because it
             * is compilation-final, compiled code treats each value as constant until invalidated.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Storage for the inlined write node's children; only INLINED_FIELD_NODE reaches
             * these, through reference fields.
             */
            @Child @InlineSupport.UnsafeAccessedField private Node fieldNode__field1_;
            @Child @InlineSupport.UnsafeAccessedField private Node fieldNode__field2_;

            private WeakRefSetObjectPrimitiveNodeGen(RubyNode[] argumentNodes) {
                // A null or too-short array leaves the matching child null.
                this.argumentNode0 = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNode1 = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Each call returns a fresh array, so changing it does not replace the children.
                return new RubyNode[] {argumentNode0, argumentNode1};
            }

            @Override
            public Object execute(VirtualFrame frame) {
                int state = state_0_;
                // Both arguments are evaluated before any type check, so their side effects happen
                // even when the node then throws.
                Object argumentValue0 = argumentNode0.execute(frame);
                Object argumentValue1 = argumentNode1.execute(frame);
                // The fast path needs the bit already set and a RubyDynamicObject first argument;
                // the second value is passed through with any type.
                if ((state & 0x1) != 0 && argumentValue0 instanceof RubyDynamicObject) {
                    RubyDynamicObject object0 = (RubyDynamicObject) argumentValue0;
                    return weakRefSetObject(object0, argumentValue1, INLINED_FIELD_NODE);
                }
                // The state is about to change, so compiled code that assumed the old state is
                // discarded first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentValue0, argumentValue1);
            }

            private Object executeAndSpecialize(Object argumentValue0, Object argumentValue1) {
                int state = state_0_;
                if (argumentValue0 instanceof RubyDynamicObject) {
                    RubyDynamicObject object0 = (RubyDynamicObject) argumentValue0;
                    // The bit is stored before the call, so the next execution takes the fast path
                    // directly.
                    state = state | 0x1;
                    state_0_ = state;
                    return weakRefSetObject(object0, argumentValue1, INLINED_FIELD_NODE);
                }
                // Any other first-argument type, such as an Integer, ends here, and the exception
                // carries both children and both values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode0, this.argumentNode1}, argumentValue0, argumentValue1);
            }

        }
    }

    @GeneratedBy(WeakRefNodes.WeakRefObjectPrimitiveNode.class)
    public static final class WeakRefObjectPrimitiveNodeFactory implements NodeFactory<WeakRefObjectPrimitiveNode> {

        private static final WeakRefObjectPrimitiveNodeFactory WEAK_REF_OBJECT_PRIMITIVE_NODE_FACTORY_INSTANCE = new WeakRefObjectPrimitiveNodeFactory();

        private WeakRefObjectPrimitiveNodeFactory() {
        }

        @Override
        public Class<WeakRefObjectPrimitiveNode> getNodeClass() {
            return WeakRefObjectPrimitiveNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public WeakRefObjectPrimitiveNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }


        public static NodeFactory<WeakRefObjectPrimitiveNode> getInstance() {
            return WEAK_REF_OBJECT_PRIMITIVE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static WeakRefObjectPrimitiveNode create(RubyNode[] argumentNodes) {
            return new WeakRefObjectPrimitiveNodeGen(argumentNodes);
        }

        @GeneratedBy(WeakRefNodes.WeakRefObjectPrimitiveNode.class)
        public static final class WeakRefObjectPrimitiveNodeGen extends WeakRefObjectPrimitiveNode {

            /**
             * Gives a volatile read and a compare-and-set on the head of the cache list, so
             * concurrent specialization can add entries without losing any.
             */
            static final InlineSupport.ReferenceField<CacheEntry> CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "weakRefObject0_cache", CacheEntry.class);

            @Child private RubyNode argumentNode0;
            /**
             * 0x1 means cached libraries are in use, and 0x2 means the uncached library is in use;
             * setting 0x2 clears 0x1.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Head of a singly linked list, with newer entries placed in front of older ones.
             */
            @Child @InlineSupport.UnsafeAccessedField private CacheEntry weakRefObject0_cache;

            private WeakRefObjectPrimitiveNodeGen(RubyNode[] argumentNodes) {
                this.argumentNode0 = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {argumentNode0};
            }

            /**
             * The cache loop is unrolled in compiled code, which works because the list length is
             * capped by the cache limit.
             */
            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frame) {
                int state = state_0_;
                Object argumentValue0 = argumentNode0.execute(frame);
                if (state != 0 && argumentValue0 instanceof RubyDynamicObject) {
                    RubyDynamicObject object0 = (RubyDynamicObject) argumentValue0;
                    if ((state & 0x1) != 0) {
                        // The first entry whose library accepts the object is used; later entries
                        // are not checked.
                        for (CacheEntry entry = this.weakRefObject0_cache; entry != null; entry = entry.next) {
                            if (entry.objectLibrary.accepts(object0)) {
                                return weakRefObject(object0, entry.objectLibrary);
                            }
                        }
                    }
                    if ((state & 0x2) != 0) {
                        // Once in uncached mode, the library lookup runs behind a boundary rather
                        // than inside compiled code.
                        return weakRefObject1Boundary(state, object0);
                    }
                }
                // Reached when no cached library accepts the object and uncached mode is off, or
                // when the value is not a RubyDynamicObject.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentValue0);
            }

            @CompilerDirectives.TruffleBoundary
            private Object weakRefObject1Boundary(int state, RubyDynamicObject object0) {
                DynamicObjectLibrary objectLibrary = DYNAMIC_OBJECT_LIBRARY.getUncached(object0);
                return weakRefObject(object0, objectLibrary);
            }

            private Object executeAndSpecialize(Object argumentValue0) {
                int state = state_0_;
                if (argumentValue0 instanceof RubyDynamicObject) {
                    RubyDynamicObject object0 = (RubyDynamicObject) argumentValue0;
                    // New cache entries are tried only until uncached mode starts; after that
                    // every object uses the uncached library.
                    if ((state & 0x2) == 0) {
                        // Repeats the scan whenever another thread changes the list head between
                        // the read and the compare-and-set.
                        while (true) {
                            int count = 0;
                            CacheEntry entry = CACHE_UPDATER.getVolatile(this);
                            CacheEntry originalEntry = entry;
                            // On a miss, count ends equal to the list length, which is then
                            // compared to the limit.
                            while (entry != null && !entry.objectLibrary.accepts(object0)) {
                                entry = entry.next;
                                count++;
                            }
                            // A new entry is added only on a miss while the list is below the
                            // limit. For example, with a limit of 3 and three non-matching
                            // entries, count is 3, nothing is added, and control falls to the
                            // uncached path.
                            if (entry == null && count < getDynamicObjectCacheLimit()) {
                                // The new entry links to the head read above and is adopted by
                                // this node before it becomes visible.
                                entry = insert(new CacheEntry(originalEntry));
                                DynamicObjectLibrary objectLibrary = entry.insert(DYNAMIC_OBJECT_LIBRARY.create(object0));
                                Objects.requireNonNull(objectLibrary, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                entry.objectLibrary = objectLibrary;
                                // If the head changed meanwhile, this entry is discarded and the
                                // loop rescans the new list, which may now contain a match.
                                if (!CACHE_UPDATER.compareAndSet(this, originalEntry, entry)) {
                                    continue;
                                }
                                state = state | 0x1;
                                state_0_ = state;
                            }
                            // The entry is either an existing match or the one just published.
                            if (entry != null) {
                                return weakRefObject(object0, entry.objectLibrary);
                            }
                            // Only a full list with no match gets here, so the node moves to
                            // uncached mode.
                            break;
                        }
                    }
                    DynamicObjectLibrary objectLibrary = null;
                    objectLibrary = DYNAMIC_OBJECT_LIBRARY.getUncached(object0);
                    // The cached list is dropped because it will not be consulted again.
                    this.weakRefObject0_cache = null;
                    // For example, state 0x1 becomes 0x2, so execute stops scanning entries and
                    // goes straight to the boundary call.
                    state = (state & 0xfffffffe /* NOT, for doing exclusion */) | 0x2;
                    state_0_ = state;
                    return weakRefObject(object0, objectLibrary);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode0}, argumentValue0);
            }

            /**
             * One list element holding a library that accepts some objects. As a Node, its
             * children are adopted into the tree, and DenyReplace stops node replacement from
             * swapping it out.
             */
            @GeneratedBy(WeakRefNodes.WeakRefObjectPrimitiveNode.class)
            @DenyReplace
            private static final class CacheEntry extends Node implements DSLSupport.SpecializationDataNode {

                @Child CacheEntry next;
                @Child DynamicObjectLibrary objectLibrary;

                CacheEntry(CacheEntry next) {
                    this.next = next;
                }
            }
        }
    }
    /**
     * Resolved once and used both to create cached libraries for specific objects and to fetch
     * uncached ones.
     */
    private static final LibraryFactory<DynamicObjectLibrary> DYNAMIC_OBJECT_LIBRARY = LibraryFactory.resolve(DynamicObjectLibrary.class);

    /**
     * Returns the two singleton factories in a fixed order: the set node first, then the object
     * node.
     */
    public static List<NodeFactory<? extends PrimitiveArrayArgumentsNode>> getFactories() {
        return List.of(WeakRefSetObjectPrimitiveNodeFactory.getInstance(), WeakRefObjectPrimitiveNodeFactory.getInstance());
    }

}
