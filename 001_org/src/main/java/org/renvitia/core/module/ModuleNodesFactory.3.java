/*
 * Builds the Truffle nodes for three module operations and remembers, per node, which
 * specializations have already been seen. Each factory is a singleton NodeFactory that reports its
 * signatures and creates the node. On every execute, the node reads a state bitmask and calls the
 * matching specialization of its parent class when that specialization's guard holds. Otherwise it
 * drops to the interpreter and calls executeAndSpecialize, which sets the bit and runs the
 * specialization, or throws UnsupportedSpecializationException when no guard matches. The reader
 * keeps a bounded list of per-object library caches, and the writer shares one IsFrozenNode
 * between its two cases.
 */
package org.renvitia.core.module;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.RootCallTarget;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.frame.MaterializedFrame;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.object.DynamicObjectLibrary;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;
import org.renvitia.language.RubyDynamicObject;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.objects.IsFrozenNode;
import org.renvitia.language.objects.IsFrozenNodeGen;
import org.renvitia.language.objects.WriteObjectFieldNode;
import org.renvitia.language.objects.WriteObjectFieldNodeGen;

@GeneratedBy(ModuleNodes.class)
public final class ModuleNodesFactory {
    /**
     * Resolved once and shared by every reader node. It is used both to create cached libraries
     * bound to a given object and to fetch uncached ones.
     */
    private static final LibraryFactory<DynamicObjectLibrary> DYNAMIC_OBJECT_LIBRARY_ = LibraryFactory.resolve(DynamicObjectLibrary.class);

    @GeneratedBy(ModuleNodes.AppendFeaturesNode.class)
    public static final class AppendFeaturesNodeFactory implements NodeFactory<ModuleNodes.AppendFeaturesNode> {

        /**
         * Stateless singleton returned by getInstance.
         */
        private static final AppendFeaturesNodeFactory APPEND_FEATURES_NODE_FACTORY_INSTANCE = new AppendFeaturesNodeFactory();

        private AppendFeaturesNodeFactory() {
        }

        @Override
        public ModuleNodes.AppendFeaturesNode createNode(Object... arguments) {
            // Accepts exactly one argument, which must be null or a RubyNode[]. For example,
            // createNode(new RubyNode[]{a, b}) builds a node with children a and b, while
            // createNode() or createNode(a, b) throws.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<ModuleNodes.AppendFeaturesNode> getNodeClass() {
            return ModuleNodes.AppendFeaturesNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The two RubyNode entries correspond to the children argumentNodes0_ and
            // argumentNodes1_, which are evaluated in that order.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Only one constructor shape exists: a single RubyNode array.
            return List.of(List.of(RubyNode[].class));
        }

        public static NodeFactory<ModuleNodes.AppendFeaturesNode> getInstance() {
            return APPEND_FEATURES_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ModuleNodes.AppendFeaturesNode create(RubyNode[] arguments) {
            return new AppendFeaturesNodeGen(arguments);
        }

        @GeneratedBy(ModuleNodes.AppendFeaturesNode.class)
        public static final class AppendFeaturesNodeGen extends ModuleNodes.AppendFeaturesNode {

            /**
             * Handle on state_0_ that lets inlined helpers own bit ranges of it. Bit 0 marks
             * appendFeatures as active.
             */
            private static final InlineSupport.StateField STATE_0_AppendFeaturesNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The error profile is stored inline in bit 1 of state_0_ (subUpdater(1, 1)), so it
             * needs no field of its own. The same profile is passed to every appendFeatures call.
             */
            private static final InlinedBranchProfile INLINED_ERROR_PROFILE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class,
                            AppendFeaturesNodeGen.STATE_0_AppendFeaturesNode_UPDATER.subUpdater(1, 1)));

            @CompilationFinal @UnsafeAccessedField private int state_0_;
            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;

            private AppendFeaturesNodeGen(RubyNode[] arguments) {
                // Entries beyond index 1 are ignored, and a missing or null array leaves the
                // matching child null.
                this.argumentNodes0_ = ((arguments) != null && 0 < arguments.length) ? ((RubyNode)(arguments[0])) : null;
                this.argumentNodes1_ = ((arguments) != null && 1 < arguments.length) ? ((RubyNode)(arguments[1])) : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The state is read once into a local, so both guard checks test the same
                // snapshot.
                int state_0 = this.state_0_;
                // Both children are evaluated before any guard is tested, so their effects happen
                // even when no specialization matches.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // The fast path is taken only when bit 0 is already set and both values are
                // RubyModule.
                if ((state_0 & 0b1) != 0 /* is-active appendFeatures(RubyModule, RubyModule, InlinedBranchProfile) */ && argumentNodes0Value_ instanceof RubyModule) {
                    RubyModule argumentNodes0Value__ = (RubyModule) argumentNodes0Value_;
                    if (argumentNodes1Value_ instanceof RubyModule) {
                        RubyModule argumentNodes1Value__ = (RubyModule) argumentNodes1Value_;
                        return appendFeatures(argumentNodes0Value__, argumentNodes1Value__, INLINED_ERROR_PROFILE_);
                    }
                }
                // Any other case invalidates compiled code and specializes in the interpreter,
                // passing the values already computed so the children are not run twice.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof RubyModule) {
                    RubyModule argumentNodes0Value_ = (RubyModule) argumentNodes0Value;
                    if (argumentNodes1Value instanceof RubyModule) {
                        RubyModule argumentNodes1Value_ = (RubyModule) argumentNodes1Value;
                        // The bit is set before the call, so the next execution takes the fast
                        // path. This node has only one specialization, so no other bit is ever
                        // set.
                        this.state_0_ = state_0 = state_0 | 0b1 /* add-active appendFeatures(RubyModule, RubyModule, InlinedBranchProfile) */;
                        return appendFeatures(argumentNodes0Value_, argumentNodes1Value_, INLINED_ERROR_PROFILE_);
                    }
                }
                // For example, a RubyModule paired with an Integer reaches this line. The
                // exception names both child nodes and both values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }
    @GeneratedBy(ModuleNodes.GeneratedReaderNode.class)
    public static final class GeneratedReaderNodeFactory implements NodeFactory<ModuleNodes.GeneratedReaderNode> {

        private static final GeneratedReaderNodeFactory GENERATED_READER_NODE_FACTORY_INSTANCE = new GeneratedReaderNodeFactory();

        private GeneratedReaderNodeFactory() {
        }

        @Override
        public ModuleNodes.GeneratedReaderNode createNode(Object... arguments) {
            // This node has no children, because its operands are passed straight to execute.
            if (arguments.length != 0) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return create();
        }

        @Override
        public Class<ModuleNodes.GeneratedReaderNode> getNodeClass() {
            return ModuleNodes.GeneratedReaderNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(Node.class, Node.class, Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of());
        }

        @Override
        public ModuleNodes.GeneratedReaderNode getUncachedInstance() {
            // Returns the shared Uncached node, which keeps no state.
            return GeneratedReaderNodeGen.UNCACHED;
        }

        public static NodeFactory<ModuleNodes.GeneratedReaderNode> getInstance() {
            return GENERATED_READER_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ModuleNodes.GeneratedReaderNode create() {
            return new GeneratedReaderNodeGen();
        }

        @NeverDefault
        public static ModuleNodes.GeneratedReaderNode getUncached() {
            return ModuleNodesFactory.GeneratedReaderNodeFactory.GeneratedReaderNodeGen.UNCACHED;
        }

        @GeneratedBy(ModuleNodes.GeneratedReaderNode.class)
        public static final class GeneratedReaderNodeGen extends ModuleNodes.GeneratedReaderNode {

            /**
             * Handle for volatile reads and compareAndSet on the head of the reader0_cache list,
             * so concurrent specialization can publish entries.
             */
            static final InlineSupport.ReferenceField<GeneratedReaderNodeFactory.GeneratedReaderNodeGen.Reader0Data> READER0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "reader0_cache", GeneratedReaderNodeFactory.GeneratedReaderNodeGen.Reader0Data.class);
            private static final Uncached UNCACHED = new GeneratedReaderNodeFactory.GeneratedReaderNodeGen.Uncached();

            /**
             * Bit 0b1 means the cached-library list is in use, 0b10 means the uncached-library
             * case is in use, and 0b100 means notObject is in use.
             */
            @CompilationFinal private int state_0_;
            /**
             * Head of a linked list of per-object libraries. New entries are pushed in front of
             * the old head, so the newest entry is checked first.
             */
            @Child @UnsafeAccessedField private ModuleNodesFactory.GeneratedReaderNodeFactory.GeneratedReaderNodeGen.Reader0Data reader0_cache;

            private GeneratedReaderNodeGen() {
            }

            @Override
            @ExplodeLoop
            public Object execute(Frame frameValue, Object arg0Value, Object[] arg1Value, RootCallTarget arg2Value) {
                int state_0 = this.state_0_;
                // A state of zero means nothing has been specialized yet, so control goes directly
                // to the slow path.
                if (state_0 != 0) {
                    // Both reader variants require the first operand to be a RubyDynamicObject.
                    if ((state_0 & 0b11) != 0 /* is-active reader(Frame, RubyDynamicObject, Object[], RootCallTarget, DynamicObjectLibrary) || reader(Frame, RubyDynamicObject, Object[], RootCallTarget, DynamicObjectLibrary) */ && arg0Value instanceof RubyDynamicObject) {
                        RubyDynamicObject arg0Value_ = (RubyDynamicObject) arg0Value;
                        if ((state_0 & 0b1) != 0 /* is-active reader(Frame, RubyDynamicObject, Object[], RootCallTarget, DynamicObjectLibrary) */) {
                            ModuleNodesFactory.GeneratedReaderNodeFactory.GeneratedReaderNodeGen.Reader0Data s0_ = this.reader0_cache;
                            // Walks the list until an entry's library accepts the object. The list
                            // length is capped by getDynamicObjectCacheLimit, which keeps the
                            // unrolled loop bounded.
                            while (s0_ != null) {
                                if ((s0_.objectLibrary_.accepts(arg0Value_))) {
                                    return reader(frameValue, arg0Value_, arg1Value, arg2Value, s0_.objectLibrary_);
                                }
                                s0_ = s0_.next_;
                            }
                        }
                        // When no cached entry matched but the uncached variant is active, the
                        // read goes through the boundary method.
                        if ((state_0 & 0b10) != 0 /* is-active reader(Frame, RubyDynamicObject, Object[], RootCallTarget, DynamicObjectLibrary) */) {
                            // The frame is materialized because a virtual frame cannot be passed
                            // into a TruffleBoundary method.
                            return reader1Boundary(state_0, frameValue.materialize(), arg0Value_, arg1Value, arg2Value);
                        }
                    }
                    // Taken only for values that are not RubyDynamicObject. A RubyDynamicObject
                    // that misses every cached entry while only bit 0 is set falls through to the
                    // slow path, which can add an entry.
                    if ((state_0 & 0b100) != 0 /* is-active notObject(Frame, Object, Object[], RootCallTarget) */ && !(RubyGuards.isRubyDynamicObject(arg0Value))) {
                        return notObject(frameValue, arg0Value, arg1Value, arg2Value);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, arg0Value, arg1Value, arg2Value);
            }

            /**
             * Keeps the uncached library lookup, and the read that uses it, out of compiled code.
             */
            @TruffleBoundary
            private Object reader1Boundary(int state_0, MaterializedFrame frameValue, RubyDynamicObject arg0Value_,
                            Object[] arg1Value, RootCallTarget arg2Value) {
                // Fetches an uncached library for this particular object on every call.
                DynamicObjectLibrary objectLibrary__ = ModuleNodesFactory.DYNAMIC_OBJECT_LIBRARY_.getUncached(arg0Value_);
                return reader(frameValue, arg0Value_, arg1Value, arg2Value, objectLibrary__);
            }

            private Object executeAndSpecialize(Frame frameValue, Object arg0Value, Object[] arg1Value,
                            RootCallTarget arg2Value) {
                int state_0 = this.state_0_;
                if (arg0Value instanceof RubyDynamicObject) {
                    RubyDynamicObject arg0Value_ = (RubyDynamicObject) arg0Value;
                    {
                        DynamicObjectLibrary objectLibrary__ = null;
                        // Once the uncached variant is active, the list is never grown again, and
                        // control skips straight to the uncached lookup.
                        if ((state_0 & 0b10) == 0 /* is-not-active reader(Frame, RubyDynamicObject, Object[], RootCallTarget, DynamicObjectLibrary) */) {
                            // retried when another thread changed the cache list concurrently
                            while (true) {
                                // Counts the entries passed over, so that the list length can be
                                // compared against the cache limit.
                                int reader0_cache_splitCount = 0;
                                // Volatile read, so entries published by another thread's
                                // compareAndSet are visible here.
                                ModuleNodesFactory.GeneratedReaderNodeFactory.GeneratedReaderNodeGen.Reader0Data s0_ = READER0_CACHE_UPDATER.getVolatile(this);
                                // The head seen at the start of the scan is kept as the expected
                                // value for the compareAndSet.
                                ModuleNodesFactory.GeneratedReaderNodeFactory.GeneratedReaderNodeGen.Reader0Data s0_original = s0_;
                                while (s0_ != null) {
                                    if ((s0_.objectLibrary_.accepts(arg0Value_))) {
                                        break;
                                    }
                                    reader0_cache_splitCount++;
                                    s0_ = s0_.next_;
                                }
                                if (s0_ == null) {
                                    // For example, with a limit of 3 and three entries that do not
                                    // match, the count is 3 and 3 < 3 is false. No entry is added,
                                    // s0_ stays null, and control falls to the uncached variant.
                                    if (reader0_cache_splitCount < (getDynamicObjectCacheLimit())) {
                                        // The new entry links to the old head and becomes the new
                                        // head once published.
                                        s0_ = this.insert(new ModuleNodesFactory.GeneratedReaderNodeFactory.GeneratedReaderNodeGen.Reader0Data(s0_original));
                                        // Creates a library specialized to this object and adopts
                                        // it as a child of the entry.
                                        objectLibrary__ = s0_.insert(ModuleNodesFactory.DYNAMIC_OBJECT_LIBRARY_.create(arg0Value_));
                                        // A null library would look like an empty entry, so it is
                                        // rejected here.
                                        Objects.requireNonNull(objectLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s0_.objectLibrary_ = objectLibrary__;
                                        // Fails if another thread replaced the head after the
                                        // scan. The loop then rescans the new list, which may now
                                        // contain an entry that accepts the object.
                                        if (!READER0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                            continue;
                                        }
                                        // Bit 0 is set only after the entry has been published
                                        // successfully.
                                        this.state_0_ = state_0 = state_0 | 0b1 /* add-active reader(Frame, RubyDynamicObject, Object[], RootCallTarget, DynamicObjectLibrary) */;
                                    }
                                }
                                // s0_ is non-null here either because an existing entry matched or
                                // because one was just added.
                                if (s0_ != null) {
                                    return reader(frameValue, arg0Value_, arg1Value, arg2Value, s0_.objectLibrary_);
                                }
                                // Reached only when the list is full and nothing matched.
                                break;
                            }
                        }
                        objectLibrary__ = ModuleNodesFactory.DYNAMIC_OBJECT_LIBRARY_.getUncached(arg0Value_);
                        // Switching to the uncached variant drops the whole list, clears bit 0 and
                        // sets bit 1. For example, state 0b101 becomes 0b110.
                        this.reader0_cache = null;
                        state_0 = state_0 & 0xfffffffe /* remove-active reader(Frame, RubyDynamicObject, Object[], RootCallTarget, DynamicObjectLibrary) */;
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-active reader(Frame, RubyDynamicObject, Object[], RootCallTarget, DynamicObjectLibrary) */;
                        return reader(frameValue, arg0Value_, arg1Value, arg2Value, objectLibrary__);
                    }
                }
                // The notObject guard. Its bit is added without removing any other bit.
                if (!(RubyGuards.isRubyDynamicObject(arg0Value))) {
                    this.state_0_ = state_0 = state_0 | 0b100 /* add-active notObject(Frame, Object, Object[], RootCallTarget) */;
                    return notObject(frameValue, arg0Value, arg1Value, arg2Value);
                }
                // Thrown only when the value fails the instanceof RubyDynamicObject check while
                // RubyGuards.isRubyDynamicObject reports true for it.
                throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value, arg2Value);
            }

            /**
             * Builds the exception behind a boundary, so the uncached path constructs it outside
             * compiled code.
             */
            @TruffleBoundary
            private static UnsupportedSpecializationException newUnsupportedSpecializationException3(
                            Node thisNode_, Object arg0Value, Object arg1Value, Object arg2Value) {
                return new UnsupportedSpecializationException(thisNode_, null, arg0Value, arg1Value, arg2Value);
            }

            /**
             * One list entry: a library for the objects it accepts and a link to the next entry.
             * DenyReplace stops the entry from being swapped out by node replacement.
             */
            @GeneratedBy(ModuleNodes.GeneratedReaderNode.class)
            @DenyReplace
            private static final class Reader0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Child Reader0Data next_;
                @Child DynamicObjectLibrary objectLibrary_;

                Reader0Data(Reader0Data next_) {
                    this.next_ = next_;
                }
            }

            @GeneratedBy(ModuleNodes.GeneratedReaderNode.class)
            @DenyReplace
            private static final class Uncached extends ModuleNodes.GeneratedReaderNode implements UnadoptableNode {

                @Override
                public Object execute(Frame frameValue, Object arg0Value, Object[] arg1Value, RootCallTarget arg2Value) {
                    // Always leaves compiled code first, so this body runs only in the
                    // interpreter.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    if (arg0Value instanceof RubyDynamicObject) {
                        RubyDynamicObject arg0Value_ = (RubyDynamicObject) arg0Value;
                        // Uses an uncached library for each object instead of building a cache
                        // list.
                        return reader(frameValue, arg0Value_, arg1Value, arg2Value, ModuleNodesFactory.DYNAMIC_OBJECT_LIBRARY_.getUncached(arg0Value_));
                    }
                    if (!(RubyGuards.isRubyDynamicObject(arg0Value))) {
                        return notObject(frameValue, arg0Value, arg1Value, arg2Value);
                    }
                    throw ModuleNodesFactory.GeneratedReaderNodeFactory.GeneratedReaderNodeGen.newUnsupportedSpecializationException3(this, arg0Value, arg1Value, arg2Value);
                }
            }
        }
    }
    @GeneratedBy(ModuleNodes.GeneratedWriterNode.class)
    public static final class GeneratedWriterNodeFactory implements NodeFactory<ModuleNodes.GeneratedWriterNode> {

        private static final GeneratedWriterNodeFactory GENERATED_WRITER_NODE_FACTORY_INSTANCE = new GeneratedWriterNodeFactory();

        private GeneratedWriterNodeFactory() {
        }

        @Override
        public ModuleNodes.GeneratedWriterNode createNode(Object... arguments) {
            // This node has no children either: its operands arrive through execute.
            if (arguments.length != 0) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return create();
        }

        @Override
        public Class<ModuleNodes.GeneratedWriterNode> getNodeClass() {
            return ModuleNodes.GeneratedWriterNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(Node.class, Node.class, Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of());
        }

        @Override
        public ModuleNodes.GeneratedWriterNode getUncachedInstance() {
            return GeneratedWriterNodeGen.UNCACHED;
        }

        public static NodeFactory<ModuleNodes.GeneratedWriterNode> getInstance() {
            return GENERATED_WRITER_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ModuleNodes.GeneratedWriterNode create() {
            return new GeneratedWriterNodeGen();
        }

        @NeverDefault
        public static ModuleNodes.GeneratedWriterNode getUncached() {
            return ModuleNodesFactory.GeneratedWriterNodeFactory.GeneratedWriterNodeGen.UNCACHED;
        }

        @GeneratedBy(ModuleNodes.GeneratedWriterNode.class)
        public static final class GeneratedWriterNodeGen extends ModuleNodes.GeneratedWriterNode {

            /**
             * Handle on state_0_. Bit 0 marks writer, bit 1 marks frozen, and bits 2 to 4
             * (subUpdater(2, 3)) belong to the inlined WriteObjectFieldNode.
             */
            private static final InlineSupport.StateField STATE_0_GeneratedWriterNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The inlined write node keeps its state in bits 2 to 4 of state_0_ and its two child
             * nodes in the field1/field2 fields. Its data lives in each node's own fields, so one
             * static instance serves every writer node.
             */
            private static final WriteObjectFieldNode INLINED_WRITER_WRITE_OBJECT_FIELD_NODE_ = WriteObjectFieldNodeGen.inline(InlineSupport.InlineTarget.create(WriteObjectFieldNode.class,
                            GeneratedWriterNodeGen.STATE_0_GeneratedWriterNode_UPDATER.subUpdater(2, 3),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "writer_writeObjectFieldNode__field1_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "writer_writeObjectFieldNode__field2_", Node.class)));
            private static final Uncached UNCACHED = new GeneratedWriterNodeFactory.GeneratedWriterNodeGen.Uncached();

            /**
             * The writer and frozen bits can both be set, since the same node may see both frozen
             * and unfrozen receivers.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            @Child @UnsafeAccessedField private Node writer_writeObjectFieldNode__field1_;
            @Child @UnsafeAccessedField private Node writer_writeObjectFieldNode__field2_;
            /**
             * A single IsFrozenNode shared by both specializations. It is created on the first
             * slow-path call and published only once a guard passes.
             */
            @Child private IsFrozenNode isFrozenNode;

            private GeneratedWriterNodeGen() {
            }

            @Override
            public Object execute(Frame frameValue, Object arg0Value, Object[] arg1Value, RootCallTarget arg2Value) {
                int state_0 = this.state_0_;
                // When neither specialization is active, control goes straight to the slow path.
                if ((state_0 & 0b11) != 0 /* is-active writer(Frame, Object, Object[], RootCallTarget, IsFrozenNode, WriteObjectFieldNode), frozen(Frame, Object, Object[], RootCallTarget, IsFrozenNode) */) {
                    if ((state_0 & 0b1) != 0 /* is-active writer(Frame, Object, Object[], RootCallTarget, IsFrozenNode, WriteObjectFieldNode) */) {
                        IsFrozenNode isFrozenNode_ = this.isFrozenNode;
                        // The null check covers the case where the shared node has not been
                        // published. The writer runs only when the receiver is not frozen.
                        if (isFrozenNode_ != null && (isFrozenNode_.execute(arg0Value)) == false) {
                            return writer(frameValue, arg0Value, arg1Value, arg2Value, isFrozenNode_, INLINED_WRITER_WRITE_OBJECT_FIELD_NODE_);
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active frozen(Frame, Object, Object[], RootCallTarget, IsFrozenNode) */) {
                        IsFrozenNode isFrozenNode_1 = this.isFrozenNode;
                        // Makes a second isFrozen call for the frozen case. A receiver that failed
                        // the writer guard is tested again rather than assumed frozen.
                        if (isFrozenNode_1 != null && (isFrozenNode_1.execute(arg0Value)) != false) {
                            return frozen(frameValue, arg0Value, arg1Value, arg2Value, isFrozenNode_1);
                        }
                    }
                }
                // A receiver whose frozen state matches no active bit re-specializes in the
                // interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, arg0Value, arg1Value, arg2Value);
            }

            private Object executeAndSpecialize(Frame frameValue, Object arg0Value, Object[] arg1Value,
                            RootCallTarget arg2Value) {
                int state_0 = this.state_0_;
                {
                    // Reuses the shared node if one exists. Otherwise it creates and adopts a new
                    // one but holds it locally until a guard passes.
                    IsFrozenNode isFrozenNode__shared = this.isFrozenNode;
                    IsFrozenNode isFrozenNode_;
                    if (isFrozenNode__shared != null) {
                        isFrozenNode_ = isFrozenNode__shared;
                    } else {
                        isFrozenNode_ = (this.insert(IsFrozenNodeGen.create()));
                        if (isFrozenNode_ == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    // A receiver that is not frozen selects writer.
                    if ((isFrozenNode_.execute(arg0Value)) == false) {
                        if (this.isFrozenNode == null) {
                            // Ensures the fully built node is visible to other threads before the
                            // fast path, which reads the field without locking, can see the
                            // reference.
                            VarHandle.storeStoreFence();
                            this.isFrozenNode = isFrozenNode_;
                        }
                        // The writer bit is set before the call, so later unfrozen receivers take
                        // the fast path.
                        this.state_0_ = state_0 = state_0 | 0b1 /* add-active writer(Frame, Object, Object[], RootCallTarget, IsFrozenNode, WriteObjectFieldNode) */;
                        return writer(frameValue, arg0Value, arg1Value, arg2Value, isFrozenNode_, INLINED_WRITER_WRITE_OBJECT_FIELD_NODE_);
                    }
                }
                {
                    // If the first block created a node whose guard failed, the field is still
                    // null here, so this block creates its own node.
                    IsFrozenNode isFrozenNode_1_shared = this.isFrozenNode;
                    IsFrozenNode isFrozenNode_1;
                    if (isFrozenNode_1_shared != null) {
                        isFrozenNode_1 = isFrozenNode_1_shared;
                    } else {
                        isFrozenNode_1 = (this.insert(IsFrozenNodeGen.create()));
                        if (isFrozenNode_1 == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    // A receiver reported as frozen selects frozen, and the frozen method receives
                    // the same node that made the check.
                    if ((isFrozenNode_1.execute(arg0Value)) != false) {
                        if (this.isFrozenNode == null) {
                            VarHandle.storeStoreFence();
                            this.isFrozenNode = isFrozenNode_1;
                        }
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-active frozen(Frame, Object, Object[], RootCallTarget, IsFrozenNode) */;
                        return frozen(frameValue, arg0Value, arg1Value, arg2Value, isFrozenNode_1);
                    }
                }
                // Reached only when the first isFrozen call returned true and the second returned
                // false.
                throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value, arg2Value);
            }

            /**
             * Constructs the exception behind a boundary for the uncached path.
             */
            @TruffleBoundary
            private static UnsupportedSpecializationException newUnsupportedSpecializationException3(
                            Node thisNode_, Object arg0Value, Object arg1Value, Object arg2Value) {
                return new UnsupportedSpecializationException(thisNode_, null, arg0Value, arg1Value, arg2Value);
            }

            @GeneratedBy(ModuleNodes.GeneratedWriterNode.class)
            @DenyReplace
            private static final class Uncached extends ModuleNodes.GeneratedWriterNode implements UnadoptableNode {

                @Override
                public Object execute(Frame frameValue, Object arg0Value, Object[] arg1Value, RootCallTarget arg2Value) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    {
                        // Uses the uncached IsFrozenNode for the guard, and fetches fresh uncached
                        // nodes again for the arguments passed to writer.
                        IsFrozenNode isFrozenNode_ = IsFrozenNodeGen.getUncached();
                        if ((isFrozenNode_.execute(arg0Value)) == false) {
                            return writer(frameValue, arg0Value, arg1Value, arg2Value, IsFrozenNodeGen.getUncached(), WriteObjectFieldNodeGen.getUncached());
                        }
                    }
                    {
                        IsFrozenNode isFrozenNode_1 = IsFrozenNodeGen.getUncached();
                        // Same order as the cached node: writer is tried first, then frozen.
                        if ((isFrozenNode_1.execute(arg0Value)) != false) {
                            return frozen(frameValue, arg0Value, arg1Value, arg2Value, IsFrozenNodeGen.getUncached());
                        }
                    }
                    throw ModuleNodesFactory.GeneratedWriterNodeFactory.GeneratedWriterNodeGen.newUnsupportedSpecializationException3(this, arg0Value, arg1Value, arg2Value);
                }
            }
        }
    }
}
