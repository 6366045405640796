/*
 * Builds and runs three nodes: one reads an instance variable, one writes it, and one makes a
 * hidden key from a symbol. Each factory is a single shared instance that reports its node class
 * and child signature. Its createNode checks the argument shape and hands off to create, which
 * builds a node holding the child argument nodes. On execute, a node runs its children and then
 * tests bits in state_0_ to pick an active path. If no path fits, it drops compiled code and calls
 * executeAndSpecialize, which sets bits and runs the operation or throws
 * UnsupportedSpecializationException.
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
import com.oracle.truffle.api.object.HiddenKey;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Objects;
import org.renvitia.core.symbol.RubySymbol;
import org.renvitia.language.RubyDynamicObject;
import org.renvitia.language.RubyNode;
import org.renvitia.language.objects.WriteObjectFieldNode;
import org.renvitia.language.objects.WriteObjectFieldNodeGen;

@GeneratedBy(TypeNodes.class)
public final class TypeNodesFactory {
    /**
     * Shared library factory. create(object) gives a library specialized to that object and is
     * used for cache entries. getUncached(object) gives a general library, used once the read node
     * passes its cache limit.
     */
    private static final LibraryFactory<DynamicObjectLibrary> DYNAMIC_OBJECT_LIBRARY_ = LibraryFactory
            .resolve(DynamicObjectLibrary.class);

    /**
     * Factory for the instance-variable read node. It has two children: the receiver and the name.
     */
    @GeneratedBy(TypeNodes.ObjectIVarGetPrimitiveNode.class)
    public static final class ObjectIVarGetPrimitiveNodeFactory
            implements NodeFactory<TypeNodes.ObjectIVarGetPrimitiveNode> {

        /**
         * The one instance returned by getInstance; the private constructor keeps it the only one.
         */
        private static final ObjectIVarGetPrimitiveNodeFactory OBJECT_IVAR_GET_PRIMITIVE_NODE_FACTORY_INSTANCE = new ObjectIVarGetPrimitiveNodeFactory();


        private ObjectIVarGetPrimitiveNodeFactory() {
        }

        @Override
        public Class<TypeNodes.ObjectIVarGetPrimitiveNode> getNodeClass() {
            return TypeNodes.ObjectIVarGetPrimitiveNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Children run in this order on each call: the receiver first, then the name.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // There is a single construction shape: one RubyNode array holding all argument nodes.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public TypeNodes.ObjectIVarGetPrimitiveNode createNode(Object... arguments) {
            // A null array is accepted and passed on, so the node gets null children. Any other
            // count or type of argument is rejected.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TypeNodes.ObjectIVarGetPrimitiveNode> getInstance() {
            return OBJECT_IVAR_GET_PRIMITIVE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TypeNodes.ObjectIVarGetPrimitiveNode create(RubyNode[] argumentNodes) {
            // Always builds a new node, so the result is never null, as NeverDefault states.
            return new ObjectIVarGetPrimitiveNodeGen(argumentNodes);
        }

        @GeneratedBy(TypeNodes.ObjectIVarGetPrimitiveNode.class)
        public static final class ObjectIVarGetPrimitiveNodeGen extends TypeNodes.ObjectIVarGetPrimitiveNode {

            /**
             * Field handle for ivarGet0_cache. executeAndSpecialize uses it for volatile reads and
             * compare-and-set, so two threads racing to add an entry cannot silently overwrite
             * each other.
             */
            static final InlineSupport.ReferenceField<IvarGet0Data> IVAR_GET0_CACHE_UPDATER = InlineSupport.ReferenceField
                    .create(MethodHandles.lookup(), "ivarGet0_cache", IvarGet0Data.class);
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Bit 0 set means the cached-library path is active; bit 1 means the uncached path is
             * active. The field is CompilationFinal, so compiled code treats it as a constant and
             * must be invalidated before it changes.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Head of a singly linked list of cache entries, newest first. Each entry holds one
             * library that accepts some set of objects.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private IvarGet0Data ivarGet0_cache;

            private ObjectIVarGetPrimitiveNodeGen(RubyNode[] argumentNodes) {
                // A null or short array leaves the missing children null instead of throwing.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Builds a new array on each call, so a caller editing it does not change the
                // node's children.
                return new RubyNode[] { argumentNodes0_, argumentNodes1_ };
            }

            @ExplodeLoop
            @Override
            public Object execute(VirtualFrame frameValue) {
                // State is read once into a local, so every check below sees the same value for
                // this call.
                int state_0 = state_0_;
                Object objectValue = argumentNodes0_.execute(frameValue);
                Object nameValue = argumentNodes1_.execute(frameValue);
                // Zero means nothing has been specialized yet, so control goes straight to the
                // slow path.
                if (state_0 != 0) {
                    if (objectValue instanceof RubyDynamicObject) {
                        RubyDynamicObject object = (RubyDynamicObject) objectValue;
                        if (nameValue instanceof RubySymbol) {
                            RubySymbol name = (RubySymbol) nameValue;
                            if ((state_0 & 0b1) != 0 /* is-active ivarGet(RubyDynamicObject, RubySymbol, DynamicObjectLibrary) */) {
                                // Uses the first library whose accepts test passes for this
                                // object. The loop is unrolled in compiled code, which works
                                // because executeAndSpecialize caps the list length at the cache
                                // limit.
                                for (IvarGet0Data s = ivarGet0_cache; s != null;
                                        s = s.next_) {
                                    if (s.objectLibrary_.accepts(object)) {
                                        return ivarGet(object, name, s.objectLibrary_);
                                    }
                                }
                            }
                            // Reached when no cached library accepted the object, or when only the
                            // uncached path is active.
                            if ((state_0 & 0b10) != 0 /* is-active ivarGet(RubyDynamicObject, RubySymbol, DynamicObjectLibrary) */) {
                                // The uncached lookup runs behind a boundary, so compiled code
                                // calls it instead of inlining it.
                                return ivarGet1Boundary(state_0, object, name);
                            }
                        }
                    }
                }
                // No active path fits these values. Invalidate this node's compiled code before
                // its state changes, then specialize in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(objectValue, nameValue);
            }

            @CompilerDirectives.TruffleBoundary
            private Object ivarGet1Boundary(int state_0, RubyDynamicObject object, RubySymbol name) {
                // No library is stored for this path, so one is fetched on every call.
                DynamicObjectLibrary objectLibrary = TypeNodesFactory.DYNAMIC_OBJECT_LIBRARY_.getUncached(object);
                return ivarGet(object, name, objectLibrary);
            }

            private Object executeAndSpecialize(Object objectValue, Object nameValue) {
                int state_0 = state_0_;
                if (objectValue instanceof RubyDynamicObject) {
                    RubyDynamicObject object = (RubyDynamicObject) objectValue;
                    if (nameValue instanceof RubySymbol) {
                        RubySymbol name = (RubySymbol) nameValue;
                        // The cache is tried only until the uncached path takes over. Once bit 1
                        // is set, every object goes straight to the uncached library.
                        if ((state_0 & 0b10) == 0 /* is-not-active ivarGet(RubyDynamicObject, RubySymbol, DynamicObjectLibrary) */) {
                            while (true) {
                                int count0_ = 0;
                                // Volatile read of the head, so the scan and the compare-and-set
                                // below work from one snapshot.
                                IvarGet0Data s0_ = IVAR_GET0_CACHE_UPDATER.getVolatile(this);
                                IvarGet0Data o_ = s0_;
                                // Counts the entries that reject the object, for comparison with
                                // the limit. For example, with a limit of 3 and three entries that
                                // all reject, count0_ ends at 3 and no entry is added.
                                while (s0_ != null) {
                                    if (s0_.objectLibrary_.accepts(object)) {
                                        break;
                                    }
                                    s0_ = s0_.next_;
                                    count0_++;
                                }
                                if (s0_ == null) {
                                    if (count0_ < getDynamicObjectCacheLimit()) {
                                        // The new entry points at the old head o_ and is adopted
                                        // into the tree with insert. It becomes the head once
                                        // published.
                                        s0_ = this.insert(new IvarGet0Data(o_));
                                        DynamicObjectLibrary objectLibrary_ = s0_
                                                .insert(TypeNodesFactory.DYNAMIC_OBJECT_LIBRARY_.create(object));
                                        // A null library from create is treated as a setup error
                                        // rather than being stored.
                                        Objects.requireNonNull(objectLibrary_,
                                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s0_.objectLibrary_ = objectLibrary_;
                                        // If another thread changed the head after the volatile
                                        // read, drop this entry and rescan from the new head,
                                        // which may already hold a matching library.
                                        if (!IVAR_GET0_CACHE_UPDATER.compareAndSet(this, o_, s0_)) {
                                            continue;
                                        }
                                        // The cached bit is set only after the entry is published,
                                        // so execute sees the bit only once the list holds that
                                        // entry.
                                        state_0 = state_0 | 0b1 /* add-active ivarGet(RubyDynamicObject, RubySymbol, DynamicObjectLibrary) */;
                                        state_0_ = state_0;

                                    }
                                }
                                // s0_ is non-null here either because a scanned entry accepted the
                                // object or because a new entry was just added.
                                if (s0_ != null) {
                                    return ivarGet(object, name, s0_.objectLibrary_);
                                }
                                // The limit was reached with no match; leave the loop and switch
                                // to the uncached path below.
                                break;
                            }

                        }
                        DynamicObjectLibrary objectLibrary = null;
                        objectLibrary = TypeNodesFactory.DYNAMIC_OBJECT_LIBRARY_.getUncached(object);
                        // Switch to uncached: clear the list, clear the cached bit and set the
                        // uncached bit. For example, 0b01 becomes 0b10, and from then on execute
                        // takes only the boundary path.
                        ivarGet0_cache = null;
                        state_0 = state_0 & 0xfffffffe /* remove-active ivarGet(RubyDynamicObject, RubySymbol, DynamicObjectLibrary) */;
                        state_0 = state_0 | 0b10 /* add-active ivarGet(RubyDynamicObject, RubySymbol, DynamicObjectLibrary) */;
                        state_0_ = state_0;
                        return ivarGet(object, name, objectLibrary);
                    }
                }
                // Reached when the receiver is not a RubyDynamicObject or the name is not a
                // RubySymbol. The exception carries the children and the values that did not fit.
                throw new UnsupportedSpecializationException(this, new Node[] { argumentNodes0_, argumentNodes1_ },
                        objectValue, nameValue);
            }

            @DenyReplace
            @GeneratedBy(TypeNodes.ObjectIVarGetPrimitiveNode.class)
            private static final class IvarGet0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Next older entry, or null at the end of the list.
                 */
                @Node.Child IvarGet0Data next_;
                /**
                 * Library made for the object that missed the cache when this entry was built. It
                 * is set once, before the entry is published.
                 */
                @Node.Child DynamicObjectLibrary objectLibrary_;

                IvarGet0Data(IvarGet0Data next_) {
                    this.next_ = next_;
                }

            }
        }

    }

    /**
     * Factory for the instance-variable write node. It has three children: the receiver, the name
     * and the value.
     */
    @GeneratedBy(TypeNodes.ObjectIVarSetPrimitiveNode.class)
    public static final class ObjectIVarSetPrimitiveNodeFactory
            implements NodeFactory<TypeNodes.ObjectIVarSetPrimitiveNode> {

        private static final ObjectIVarSetPrimitiveNodeFactory OBJECT_IVAR_SET_PRIMITIVE_NODE_FACTORY_INSTANCE = new ObjectIVarSetPrimitiveNodeFactory();


        private ObjectIVarSetPrimitiveNodeFactory() {
        }

        @Override
        public Class<TypeNodes.ObjectIVarSetPrimitiveNode> getNodeClass() {
            return TypeNodes.ObjectIVarSetPrimitiveNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Children run in this order: the receiver, then the name, then the value.
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public TypeNodes.ObjectIVarSetPrimitiveNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TypeNodes.ObjectIVarSetPrimitiveNode> getInstance() {
            return OBJECT_IVAR_SET_PRIMITIVE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TypeNodes.ObjectIVarSetPrimitiveNode create(RubyNode[] argumentNodes) {
            return new ObjectIVarSetPrimitiveNodeGen(argumentNodes);
        }

        @GeneratedBy(TypeNodes.ObjectIVarSetPrimitiveNode.class)
        public static final class ObjectIVarSetPrimitiveNodeGen extends TypeNodes.ObjectIVarSetPrimitiveNode {

            /**
             * Handle on state_0_, so that part of this word can be lent to the inlined write node.
             */
            private static final InlineSupport.StateField STATE_0_ObjectIVarSetPrimitiveNode_UPDATER = InlineSupport.StateField
                    .create(MethodHandles.lookup(), "state_0_");
            /**
             * One static WriteObjectFieldNode shared by every instance of this class. It keeps
             * per-node data in the host node through the handles given here: three bits of
             * state_0_ starting at bit 1 (subUpdater(1, 3)), and the two Node fields below.
             */
            private static final WriteObjectFieldNode INLINED_WRITE_NODE_ = WriteObjectFieldNodeGen.inline(
                    InlineSupport.InlineTarget.create(WriteObjectFieldNode.class,
                            ObjectIVarSetPrimitiveNodeGen.STATE_0_ObjectIVarSetPrimitiveNode_UPDATER.subUpdater(1, 3),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "writeNode__field1_",
                                    Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "writeNode__field2_",
                                    Node.class)));
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            @Node.Child private RubyNode argumentNodes2_;
            /**
             * Bit 0 marks the ivarSet path as active. Bits 1 to 3 belong to the inlined write
             * node, so any update here must keep them, as the OR below does.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Storage owned by the inlined write node, reached only through the handles in
             * INLINED_WRITE_NODE_.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node writeNode__field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node writeNode__field2_;

            private ObjectIVarSetPrimitiveNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
                this.argumentNodes2_ = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] { argumentNodes0_, argumentNodes1_, argumentNodes2_ };
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object objectValue = argumentNodes0_.execute(frameValue);
                Object nameValue = argumentNodes1_.execute(frameValue);
                Object valueValue = argumentNodes2_.execute(frameValue);
                // Only one path exists, so bit 0 alone decides the fast path. The value child is
                // passed through without a type check.
                if ((state_0 & 0b1) != 0 /* is-active ivarSet(RubyDynamicObject, RubySymbol, Object, WriteObjectFieldNode) */) {
                    if (objectValue instanceof RubyDynamicObject) {
                        RubyDynamicObject object = (RubyDynamicObject) objectValue;
                        if (nameValue instanceof RubySymbol) {
                            RubySymbol name = (RubySymbol) nameValue;
                            // The shared inlined node finds this node's own state through its
                            // handles, so one static instance serves every node.
                            return ivarSet(object, name, valueValue, INLINED_WRITE_NODE_);
                        }
                    }
                }
                // Either bit 0 is clear or the receiver or name has the wrong type; invalidate and
                // take the slow path.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(objectValue, nameValue, valueValue);
            }

            private Object executeAndSpecialize(Object objectValue, Object nameValue, Object valueValue) {
                int state_0 = state_0_;
                if (objectValue instanceof RubyDynamicObject) {
                    RubyDynamicObject object = (RubyDynamicObject) objectValue;
                    if (nameValue instanceof RubySymbol) {
                        RubySymbol name = (RubySymbol) nameValue;
                        // OR keeps the write node's bits. For example, 0b0110 becomes 0b0111.
                        state_0 = state_0 | 0b1 /* add-active ivarSet(RubyDynamicObject, RubySymbol, Object, WriteObjectFieldNode) */;
                        state_0_ = state_0;
                        return ivarSet(object, name, valueValue, INLINED_WRITE_NODE_);
                    }
                }
                // The value is reported in the exception but never checked; only the receiver and
                // the name can cause this.
                throw new UnsupportedSpecializationException(this,
                        new Node[] { argumentNodes0_, argumentNodes1_, argumentNodes2_ },
                        objectValue, nameValue, valueValue);
            }

        }

    }

    /**
     * Factory for the node that turns a symbol into a HiddenKey. It has a single child, the name.
     */
    @GeneratedBy(TypeNodes.ObjectHiddenVarCreateNode.class)
    public static final class ObjectHiddenVarCreateNodeFactory
            implements NodeFactory<TypeNodes.ObjectHiddenVarCreateNode> {

        private static final ObjectHiddenVarCreateNodeFactory OBJECT_HIDDEN_VAR_CREATE_NODE_FACTORY_INSTANCE = new ObjectHiddenVarCreateNodeFactory();


        private ObjectHiddenVarCreateNodeFactory() {
        }

        @Override
        public Class<TypeNodes.ObjectHiddenVarCreateNode> getNodeClass() {
            return TypeNodes.ObjectHiddenVarCreateNode.class;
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
        public TypeNodes.ObjectHiddenVarCreateNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TypeNodes.ObjectHiddenVarCreateNode> getInstance() {
            return OBJECT_HIDDEN_VAR_CREATE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TypeNodes.ObjectHiddenVarCreateNode create(RubyNode[] argumentNodes) {
            return new ObjectHiddenVarCreateNodeGen(argumentNodes);
        }

        @GeneratedBy(TypeNodes.ObjectHiddenVarCreateNode.class)
        public static final class ObjectHiddenVarCreateNodeGen extends TypeNodes.ObjectHiddenVarCreateNode {

            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Bit 0 is set once a RubySymbol has been seen; no other data is kept.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private ObjectHiddenVarCreateNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] { argumentNodes0_ };
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object nameValue = argumentNodes0_.execute(frameValue);
                // Any set bit enables the fast path, which still checks on each call that the name
                // is a RubySymbol.
                if (state_0 != 0) {
                    if (nameValue instanceof RubySymbol) {
                        RubySymbol name = (RubySymbol) nameValue;
                        return createHiddenVar(name);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(nameValue);
            }

            /**
             * Declared to return HiddenKey, narrower than execute's Object.
             */
            private HiddenKey executeAndSpecialize(Object nameValue) {
                int state_0 = state_0_;
                if (nameValue instanceof RubySymbol) {
                    RubySymbol name = (RubySymbol) nameValue;
                    state_0 = state_0 | 0b1 /* add-active createHiddenVar(RubySymbol) */;
                    state_0_ = state_0;
                    return createHiddenVar(name);
                }
                // Thrown for any name that is not a RubySymbol. State is left unchanged, so the
                // next call specializes again.
                throw new UnsupportedSpecializationException(this, new Node[] { argumentNodes0_ }, nameValue);
            }

        }

    }
}
