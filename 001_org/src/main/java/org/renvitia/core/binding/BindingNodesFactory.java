/*
 * Builds and runs the specializing Truffle nodes behind binding operations: duplicating a binding,
 * testing whether a local is defined, reading, writing and listing locals, and fetching the
 * receiver, the source location, a new allocation or an empty binding. Each top-level node
 * evaluates its RubyNode children, takes a fast path guarded by bits in an int state field, and
 * otherwise drops to the interpreter, where executeAndSpecialize sets the bits and runs the
 * matching method of BindingNodes. The variable helpers (has-local, defined, get, set) are
 * inlined: one shared instance per host class keeps its bits and cache lists in the host node's
 * own fields, reached through StateField and ReferenceField updaters. Several helpers keep linked
 * lists of cache entries keyed by name and FrameDescriptor identity, add entries with
 * compare-and-set, and switch to an uncached form once getCacheLimit() entries exist.
 */
package org.renvitia.core.binding;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.RequiredField;
import com.oracle.truffle.api.dsl.InlineSupport.RequiredFields;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.FrameDescriptor;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.strings.TruffleString.FromJavaStringNode;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

import org.renvitia.core.array.RubyArray;
import org.renvitia.core.cast.NameToJavaStringNode;
import org.renvitia.core.cast.NameToJavaStringNodeGen;
import org.renvitia.core.klass.RubyClass;
import org.renvitia.language.RubyContextSourceNode;
import org.renvitia.language.RubyNode;
import org.renvitia.language.locals.FindDeclarationVariableNodes;
import org.renvitia.language.locals.FindDeclarationVariableNodes.FindAndReadDeclarationVariableNode;
import org.renvitia.language.locals.FindDeclarationVariableNodes.FrameSlotAndDepth;
import org.renvitia.language.locals.FindDeclarationVariableNodesFactory;
import org.renvitia.language.locals.FindDeclarationVariableNodesFactory.FindAndReadDeclarationVariableNodeGen;
import org.renvitia.language.locals.WriteFrameSlotNode;
import org.renvitia.language.locals.WriteFrameSlotNodeGen;

/**
 * Holds one NodeFactory per top-level binding node and holder classes for the inlinable helpers;
 * it has no instance state, and every nested factory is a stateless singleton.
 */
@GeneratedBy(BindingNodes.class)
public final class BindingNodesFactory {

    /**
     * Returns the nine factories for the nodes that take RubyNode children, in a fixed order;
     * List.of gives an unmodifiable list. The four helper nodes (HasLocalVariableNode,
     * LocalVariableDefinedNode, LocalVariableGetNode, LocalVariableSetNode) are absent because
     * they are reached only through their inline or getUncached entry points.
     */
    public static List<NodeFactory<? extends RubyContextSourceNode>> getFactories() {
        return List.of(DupNodeFactory.getInstance(), BindingLocalVariableDefinedNodeFactory.getInstance(),
                BindingLocalVariableGetNodeFactory.getInstance(), BindingLocalVariableSetNodeFactory.getInstance(),
                LocalVariablesNodeFactory.getInstance(), ReceiverNodeFactory.getInstance(),
                SourceLocationNodeFactory.getInstance(), AllocateNodeFactory.getInstance(),
                CreateEmptyBindingNodeFactory.getInstance());
    }

    /**
     * Factory for the node that duplicates a binding; it describes one RubyNode child and creates
     * DupNodeGen instances from a RubyNode array.
     */
    @GeneratedBy(BindingNodes.DupNode.class)
    public static final class DupNodeFactory implements NodeFactory<BindingNodes.DupNode> {

        private DupNodeFactory() {
        }

        @Override
        public Class<BindingNodes.DupNode> getNodeClass() {
            return BindingNodes.DupNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One entry per child the node evaluates, here the single expression producing the
            // binding to copy.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The only constructor shape accepted is a single RubyNode array, which createNode
            // checks before delegating to create.
            return List.of(
                        List.of(RubyNode[].class));
        }

        /**
         * Reflective creation entry: it accepts exactly one argument that is either null or a
         * RubyNode array; any other count or type, for example two arguments or a String, raises
         * IllegalArgumentException. A null array passes the check and leaves every child field
         * null.
         */
        @Override
        public BindingNodes.DupNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        /**
         * Returns the single shared instance; the factory holds no per-call state, so sharing it
         * across callers is sound.
         */
        public static NodeFactory<BindingNodes.DupNode> getInstance() {
            return DUP_NODE_FACTORY_INSTANCE;
        }

        private static final DupNodeFactory DUP_NODE_FACTORY_INSTANCE = new DupNodeFactory();

        /**
         * NeverDefault marks that this never returns null, letting cached call sites skip a null
         * check.
         */
        @NeverDefault
        public static BindingNodes.DupNode create(RubyNode[] argumentNodes) {
            return new DupNodeGen(argumentNodes);
        }

        /**
         * Node that evaluates its child and, when the value is a RubyBinding, returns dup of it;
         * it has a single specialization, tracked by the low bit of state_0_.
         */
        @GeneratedBy(BindingNodes.DupNode.class)
        public static final class DupNodeGen extends BindingNodes.DupNode {

            @Child private RubyNode argumentNode0_;
            /**
             * Zero until the first successful specialization, then 0b1; CompilationFinal lets
             * compiled code treat the value as a constant and deoptimize when it changes.
             */
            @CompilationFinal private int state_0_;

            /**
             * Copies the first array element into the child field; a null or empty array leaves
             * the child null, and any extra elements are ignored.
             */
            private DupNodeGen(RubyNode[] argumentNodes) {
                this.argumentNode0_ = (((argumentNodes) != null && 0 < (argumentNodes).length) ? (argumentNodes)[0] : null);
            }

            /**
             * The child is evaluated before the state is tested, so its side effects happen
             * exactly once whichever path is taken; the fast path needs both the active bit and a
             * RubyBinding value.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object arguments0_ = this.argumentNode0_.execute(frameValue);
                if (state_0 != 0 /* is-active dup(RubyBinding) */ && arguments0_ instanceof RubyBinding arguments0_cast0_) {
                    return dup(arguments0_cast0_);
                }
                // Leaving compiled code and invalidating it is needed because the slow path below
                // writes state_0_, which compiled code assumed constant.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(arguments0_);
            }

            /**
             * Runs in the interpreter: sets the active bit so later calls take the fast path, then
             * performs the dup; values of any other type change no state.
             */
            private RubyBinding executeAndSpecialize(Object arguments0_) {
                int state_0 = this.state_0_;
                if (arguments0_ instanceof RubyBinding) {
                    RubyBinding arguments0_cast0_ = (RubyBinding) arguments0_;
                    state_0 |= 0b1 /* add-active dup(RubyBinding) */;
                    this.state_0_ = state_0;
                    return dup(arguments0_cast0_);
                }
                // Reports the child node and the offending value, so a caller passing, for
                // example, an Integer gets an exception naming both.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode0_}, arguments0_);
            }
        }

    }

    /**
     * Holder for the two forms of HasLocalVariableNode: a shared uncached instance and an inlined
     * form that stores its state in a host node.
     */
    @GeneratedBy(BindingNodes.HasLocalVariableNode.class)
    public static final class HasLocalVariableNodeGen {

        /**
         * Returns the singleton that always takes the uncached lookup, for callers without a node
         * tree to specialize.
         */
        @NeverDefault
        public static BindingNodes.HasLocalVariableNode getUncached() {
            return Uncached.UNCACHED;
        }

        /**
         * The host must supply two state bits (0b1 cached lookup, 0b10 uncached) and one reference
         * field holding the head of the cache list; the RequiredFields annotation makes the DSL
         * check this at inline time.
         */
        @NeverDefault
        public static BindingNodes.HasLocalVariableNode inline(@RequiredFields({@RequiredField(bits = 2, value = StateField.class), @RequiredField(type = Object.class, value = ReferenceField.class)}) InlineTarget target) {
            return new Inlined(target);
        }

        /**
         * DenyReplace and UnadoptableNode keep this shared singleton out of any tree, so it can
         * never be replaced or given a parent.
         */
        @GeneratedBy(BindingNodes.HasLocalVariableNode.class)
        @DenyReplace
        private static final class Uncached extends BindingNodes.HasLocalVariableNode implements UnadoptableNode {

            private static final BindingNodesFactory.HasLocalVariableNodeGen.Uncached UNCACHED = new Uncached();

            /**
             * TruffleBoundary stops compilation from inlining the lookup; every call resolves the
             * name against the binding's frame afresh.
             */
            @Override
            @TruffleBoundary
            public boolean execute(Node node, RubyBinding binding, String name) {
                return localVariableDefinedUncached(binding,name);
            }

        }

        /**
         * Inlined form: the object itself holds only field accessors, so one instance can serve
         * many host nodes, each passing itself as the node argument.
         */
        @GeneratedBy(BindingNodes.HasLocalVariableNode.class)
        @DenyReplace
        private static final class Inlined extends BindingNodes.HasLocalVariableNode implements UnadoptableNode {

            /**
             * Accessor for this helper's two bits inside the host's state word, not a field of
             * this object.
             */
            private final StateField state_0_;
            private final ReferenceField<BindingNodesFactory.HasLocalVariableNodeGen.LocalVariableDefinedCachedData> localVariableDefinedCache;

            /**
             * getState(0, 2) takes the first state field of the target and claims two bits of it;
             * getReference(1, ...) takes the second declared field, which must hold
             * LocalVariableDefinedCachedData.
             */
            private Inlined(InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(BindingNodes.HasLocalVariableNode.class);
                this.state_0_ = target.getState(0, 2);
                this.localVariableDefinedCache = target.getReference(1, LocalVariableDefinedCachedData.class);
            }

            /**
             * ExplodeLoop unrolls the cache scan in compiled code; this is bounded because the
             * list never grows past getCacheLimit() entries and its fields are CompilationFinal.
             */
            @ExplodeLoop
            @Override
            public boolean execute(Node node, RubyBinding binding, String name) {
                int state_0 = state_0_.get(node);
                // A zero state means nothing has specialized yet, so both checks are skipped and
                // control goes straight to the slow path.
                if (state_0 != 0 /* is-active localVariableDefinedCached(RubyBinding, String, LocalVariableDefinedCachedData) || localVariableDefinedUncached(RubyBinding, String) */) {
                    if ((state_0 & 0b1) != 0 /* is-active localVariableDefinedCached(RubyBinding, String, LocalVariableDefinedCachedData) */) {
                        // Walks the cache list from the head; the first entry whose name and
                        // descriptor both match decides the result.
                        for (BindingNodesFactory.HasLocalVariableNodeGen.LocalVariableDefinedCachedData localVariableDefinedCache_cacheCast0_ = localVariableDefinedCache.get(node);localVariableDefinedCache_cacheCast0_ != null; localVariableDefinedCache_cacheCast0_ = localVariableDefinedCache_cacheCast0_.next) {
                            // Both keys are compared by reference: the name must be the same
                            // String instance and the binding's FrameDescriptor the same object; a
                            // string with equal characters but a different instance is a miss.
                            if ((name == localVariableDefinedCache_cacheCast0_.cachedName) && ((BindingNodes.getFrameDescriptor(binding)) == (localVariableDefinedCache_cacheCast0_.cachedDescriptor))) {
                                return localVariableDefinedCached(binding, name, localVariableDefinedCache_cacheCast0_.cachedName, localVariableDefinedCache_cacheCast0_.cachedDescriptor, localVariableDefinedCache_cacheCast0_.cachedFrameSlot);
                            }
                        }
                    }
                    // Reached only after no cache entry matched; once set, this bit handles every
                    // name and descriptor.
                    if ((state_0 & 0b10) != 0 /* is-active localVariableDefinedUncached(RubyBinding, String) */) {
                        return localVariableDefinedUncached(binding,name);

                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(node, binding, name);
            }

            /**
             * Slow path: either finds or adds a cache entry for this name and descriptor, or, when
             * the list is full, discards the list and switches permanently to the uncached lookup.
             */
            private boolean executeAndSpecialize(Node node, RubyBinding binding, String name) {
                int state_0 = state_0_.get(node);
                // Once the uncached bit is set the cache is never rebuilt, so a node that went
                // uncached stays uncached.
                if ((state_0 & 0b10) == 0 /* is-not-active localVariableDefinedUncached(RubyBinding, String) */) {
                    while (true) {
                        // Counts the entries already present; it is reset on every retry so a
                        // concurrent addition is counted too.
                        int iterationCount_ = 0;
                        // Volatile read of the list head, paired with the compare-and-set below so
                        // a concurrently added entry is seen.
                        BindingNodesFactory.HasLocalVariableNodeGen.LocalVariableDefinedCachedData localVariableDefinedCache_cache = this.localVariableDefinedCache.getVolatile(node);
                        // Remembered so the new entry can be chained in front of exactly this head
                        // and the swap can check the head has not moved.
                        BindingNodesFactory.HasLocalVariableNodeGen.LocalVariableDefinedCachedData localVariableDefinedCache_cacheOriginal_ = localVariableDefinedCache_cache;
                        // Stops at the first entry matching both keys; otherwise iterationCount_
                        // ends equal to the list length.
                        while (localVariableDefinedCache_cache != null && (name != localVariableDefinedCache_cache.cachedName || BindingNodes.getFrameDescriptor(binding) != localVariableDefinedCache_cache.cachedDescriptor)) {
                            iterationCount_++;
                            localVariableDefinedCache_cache = localVariableDefinedCache_cache.next;
                        }
                        if (localVariableDefinedCache_cache == null) {
                            FrameDescriptor localVariableDefinedCache_cachedDescriptor__ = (BindingNodes.getFrameDescriptor(binding));
                            // Re-checks the guard against the freshly computed descriptor and
                            // refuses to grow past the limit; with a limit of 3 and 3 entries
                            // present, iterationCount_ is 3 and no entry is added.
                            if ((BindingNodes.getFrameDescriptor(binding)) == (localVariableDefinedCache_cachedDescriptor__) && (iterationCount_ < getCacheLimit())) {
                                // New entries go to the front, pointing at the old head, so
                                // existing entries are never mutated after publication.
                                localVariableDefinedCache_cache = new HasLocalVariableNodeGen.LocalVariableDefinedCachedData(localVariableDefinedCache_cacheOriginal_);
                                localVariableDefinedCache_cache.cachedName = name;
                                localVariableDefinedCache_cache.cachedDescriptor = localVariableDefinedCache_cachedDescriptor__;
                                // The frame slot is resolved once here and kept in the entry;
                                // findFrameSlotOrNull may yield null, which is stored as is and
                                // handed to localVariableDefinedCached.
                                localVariableDefinedCache_cache.cachedFrameSlot = FindDeclarationVariableNodes.findFrameSlotOrNull(name, binding.getFrame());
                                // If another thread changed the head since it was read, the swap
                                // fails and the whole scan restarts from the new head rather than
                                // losing that thread's entry.
                                if (!this.localVariableDefinedCache.compareAndSet(node, localVariableDefinedCache_cacheOriginal_, localVariableDefinedCache_cache)) {
                                    continue;
                                }
                                // The cached bit is set only after the entry is published, so the
                                // fast path never sees the bit without a list to scan.
                                state_0 |= 0b1 /* add-active localVariableDefinedCached(RubyBinding, String, LocalVariableDefinedCachedData) */;
                                state_0_.set(node, state_0);
                            }
                        }
                        // Covers both a freshly added entry and one found by the scan.
                        if (localVariableDefinedCache_cache != null) {
                            return localVariableDefinedCached(binding, name, localVariableDefinedCache_cache.cachedName, localVariableDefinedCache_cache.cachedDescriptor, localVariableDefinedCache_cache.cachedFrameSlot);
                        }
                        break;
                    }
                }
                // Reached when the cache is full or the uncached bit was already set: dropping the
                // list and clearing bit 0b1 leaves only the uncached path, so for example state
                // 0b01 becomes 0b10.
                localVariableDefinedCache.set(node, null);
                state_0 &= 0xfffffffe /* remove-active localVariableDefinedCached(RubyBinding, String, LocalVariableDefinedCachedData) */;
                state_0 |= 0b10 /* add-active localVariableDefinedUncached(RubyBinding, String) */;
                state_0_.set(node, state_0);

                return localVariableDefinedUncached(binding,name);
            }

        }

        /**
         * One cache entry: the key pair (name, descriptor) plus the frame slot resolved for it; it
         * is not a Node, so it holds no children.
         */
        @GeneratedBy(BindingNodes.HasLocalVariableNode.class)
        @DenyReplace
        private static final class LocalVariableDefinedCachedData implements DSLSupport.SpecializationDataNode {

            /**
             * Final link to the older entries; an entry's position in the list never changes once
             * created.
             */
            @CompilationFinal final LocalVariableDefinedCachedData next;
            @CompilationFinal String cachedName;
            @CompilationFinal FrameDescriptor cachedDescriptor;
            @CompilationFinal FrameSlotAndDepth cachedFrameSlot;

            LocalVariableDefinedCachedData(LocalVariableDefinedCachedData next) {
                this.next = next;
            }
        }
    }

    /**
     * Factory for the node that answers whether a binding defines a named local; its two children
     * produce the binding and the name.
     */
    @GeneratedBy(BindingNodes.BindingLocalVariableDefinedNode.class)
    public static final class BindingLocalVariableDefinedNodeFactory implements NodeFactory<BindingNodes.BindingLocalVariableDefinedNode> {

        private BindingLocalVariableDefinedNodeFactory() {
        }

        @Override
        public Class<BindingNodes.BindingLocalVariableDefinedNode> getNodeClass() {
            return BindingNodes.BindingLocalVariableDefinedNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two children, evaluated in order: first the binding, then the name object.
            return List.of(RubyNode.class,RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                        List.of(RubyNode[].class));
        }

        /**
         * Same single-array contract as every other factory here: one argument that is null or a
         * RubyNode array.
         */
        @Override
        public BindingNodes.BindingLocalVariableDefinedNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<BindingNodes.BindingLocalVariableDefinedNode> getInstance() {
            return BINDING_LOCAL_VARIABLE_DEFINED_NODE_FACTORY_INSTANCE;
        }

        private static final BindingLocalVariableDefinedNodeFactory BINDING_LOCAL_VARIABLE_DEFINED_NODE_FACTORY_INSTANCE = new BindingLocalVariableDefinedNodeFactory();

        @NeverDefault
        public static BindingNodes.BindingLocalVariableDefinedNode create(RubyNode[] argumentNodes) {
            return new BindingLocalVariableDefinedNodeGen(argumentNodes);
        }

        /**
         * Host node that converts the name with an inlined NameToJavaStringNode and queries an
         * inlined LocalVariableDefinedNode; both helpers keep their state inside this node's
         * fields.
         */
        @GeneratedBy(BindingNodes.BindingLocalVariableDefinedNode.class)
        public static final class BindingLocalVariableDefinedNodeGen extends BindingNodes.BindingLocalVariableDefinedNode {

            /**
             * Updater over the whole int state_0_; sub-updaters below hand disjoint bit ranges of
             * it to the inlined helpers.
             */
            private static final StateField STATE_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The name converter gets bits 1 to 16 and 17 to 22 of state_0_ plus three Node
             * reference fields; bit 0 stays with this node's own specialization.
             */
            private static final NameToJavaStringNode INLINED_NAME_TO_JAVA_STRING_NODE = NameToJavaStringNodeGen.inline(InlineTarget.create(NameToJavaStringNode.class, STATE_UPDATER.subUpdater(1, 16), STATE_UPDATER.subUpdater(17, 6), ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field2_", Node.class), ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field3_", Node.class), ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field4_", Node.class)));
            /**
             * The defined-check helper takes bits 23 to 25, its required three bits, plus one
             * Object field for its cache list head; together the ranges use bits 0 to 25 of the
             * int.
             */
            private static final BindingNodes.LocalVariableDefinedNode INLINED_LOCAL_VARIABLE_DEFINED_NODE = LocalVariableDefinedNodeGen.inline(InlineTarget.create(BindingNodes.LocalVariableDefinedNode.class, STATE_UPDATER.subUpdater(23, 3), ReferenceField.create(MethodHandles.lookup(), "localVariableDefinedNode__field1_", Object.class)));

            @Child private RubyNode argumentNode0_;
            @Child private RubyNode argumentNode1_;
            /**
             * Shared state word: bit 0 is this node's specialization, the rest belong to the
             * inlined helpers; UnsafeAccessedField marks it as written through the updaters.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            /**
             * Storage owned by the inlined name converter; this node only declares it, and only
             * the helper reads or writes it.
             */
            @Child @UnsafeAccessedField private Node nameToJavaStringNode__field2_;
            @Child @UnsafeAccessedField private Node nameToJavaStringNode__field3_;
            @Child @UnsafeAccessedField private Node nameToJavaStringNode__field4_;
            /**
             * Head of the LocalVariableDefinedNode cache list, stored as Object to match the
             * helper's required field type.
             */
            @CompilationFinal @UnsafeAccessedField private Object localVariableDefinedNode__field1_;

            /**
             * Takes the first two array elements as children; a shorter or null array leaves the
             * missing ones null.
             */
            private BindingLocalVariableDefinedNodeGen(RubyNode[] argumentNodes) {
                this.argumentNode0_ = (((argumentNodes) != null && 0 < (argumentNodes).length) ? (argumentNodes)[0] : null);
                this.argumentNode1_ = (((argumentNodes) != null && 1 < (argumentNodes).length) ? (argumentNodes)[1] : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object arguments0_ = this.argumentNode0_.execute(frameValue);
                Object arguments1_ = this.argumentNode1_.execute(frameValue);
                // Only the first value's type is checked here; the name stays an Object and is
                // converted by the inlined NameToJavaStringNode inside localVariableDefined.
                if ((state_0 & 0b1) != 0 /* is-active localVariableDefined(RubyBinding, Object, NameToJavaStringNode, LocalVariableDefinedNode) */ && arguments0_ instanceof RubyBinding) {
                    RubyBinding arguments0_cast0_ = (RubyBinding) arguments0_;
                    return localVariableDefined(arguments0_cast0_, arguments1_, INLINED_NAME_TO_JAVA_STRING_NODE, INLINED_LOCAL_VARIABLE_DEFINED_NODE);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(arguments0_, arguments1_);
            }

            /**
             * Sets bit 0 with a plain OR, which leaves the helper bits in positions 1 to 25
             * intact, then runs the same call as the fast path.
             */
            private boolean executeAndSpecialize(Object arguments0_, Object arguments1_) {
                int state_0 = this.state_0_;
                if (arguments0_ instanceof RubyBinding) {
                    RubyBinding arguments0_cast0_ = (RubyBinding) arguments0_;
                    state_0 |= 0b1 /* add-active localVariableDefined(RubyBinding, Object, NameToJavaStringNode, LocalVariableDefinedNode) */;
                    this.state_0_ = state_0;
                    return localVariableDefined(arguments0_cast0_, arguments1_, INLINED_NAME_TO_JAVA_STRING_NODE, INLINED_LOCAL_VARIABLE_DEFINED_NODE);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode0_, this.argumentNode1_}, arguments0_, arguments1_);
            }
        }

    }

    /**
     * Holder for the inlined LocalVariableDefinedNode, which adds a third path for names that
     * isHiddenVariable accepts.
     */
    @GeneratedBy(BindingNodes.LocalVariableDefinedNode.class)
    public static final class LocalVariableDefinedNodeGen {

        /**
         * Needs three state bits (0b1 cached, 0b10 uncached, 0b100 last-line) and one Object
         * reference for the cache list head.
         */
        @NeverDefault
        public static BindingNodes.LocalVariableDefinedNode inline(@RequiredFields({@RequiredField(bits = 3, value = StateField.class), @RequiredField(type = Object.class, value = ReferenceField.class)}) InlineTarget target) {
            return new Inlined(target);
        }

        /**
         * Shared, field-less apart from the accessors; all per-site state lives in the host passed
         * as the node argument.
         */
        @GeneratedBy(BindingNodes.LocalVariableDefinedNode.class)
        @DenyReplace
        private static final class Inlined extends BindingNodes.LocalVariableDefinedNode implements UnadoptableNode {

            private final StateField state_0_;
            private final ReferenceField<BindingNodesFactory.LocalVariableDefinedNodeGen.LocalVariableDefinedCachedData> localVariableDefinedCache;

            private Inlined(InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(BindingNodes.LocalVariableDefinedNode.class);
                this.state_0_ = target.getState(0, 3);
                this.localVariableDefinedCache = target.getReference(1, LocalVariableDefinedCachedData.class);
            }

            /**
             * Checks run in order cached, uncached, last-line; the first whose bit is set and
             * whose guard holds returns.
             */
            @ExplodeLoop
            @Override
            public boolean execute(Node node, RubyBinding binding, String name) {
                int state_0 = state_0_.get(node);
                if (state_0 != 0 /* is-active localVariableDefinedCached(RubyBinding, String, LocalVariableDefinedCachedData) || localVariableDefinedUncached(RubyBinding, String) || localVariableDefinedLastLine(Node, RubyBinding, String) */) {
                    if ((state_0 & 0b1) != 0 /* is-active localVariableDefinedCached(RubyBinding, String, LocalVariableDefinedCachedData) */) {
                        for (BindingNodesFactory.LocalVariableDefinedNodeGen.LocalVariableDefinedCachedData localVariableDefinedCache_cacheCast0_ = localVariableDefinedCache.get(node);localVariableDefinedCache_cacheCast0_ != null; localVariableDefinedCache_cacheCast0_ = localVariableDefinedCache_cacheCast0_.next) {
                            // The name identity test runs first, the descriptor test only for
                            // entries with the same name instance.
                            if (name == localVariableDefinedCache_cacheCast0_.cachedName) {
                                // Entries are created only for names isHiddenVariable rejects, and
                                // with assertions on this re-checks that the guard still gives the
                                // same answer.
                                assert DSLSupport.assertIdempotence(!BindingNodes.isHiddenVariable(localVariableDefinedCache_cacheCast0_.cachedName));
                                if (BindingNodes.getFrameDescriptor(binding) == localVariableDefinedCache_cacheCast0_.cachedDescriptor) {
                                    return localVariableDefinedCached(binding, name, localVariableDefinedCache_cacheCast0_.cachedName, localVariableDefinedCache_cacheCast0_.cachedDescriptor, localVariableDefinedCache_cacheCast0_.cachedFrameSlot);
                                }
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active localVariableDefinedUncached(RubyBinding, String) */) {
                        // Even with the uncached bit set, a hidden name fails this guard and falls
                        // through to the last-line check or the slow path.
                        if (!BindingNodes.isHiddenVariable(name)) {
                            return localVariableDefinedUncached(binding,name);

                        }
                    }
                    if ((state_0 & 0b100) != 0 /* is-active localVariableDefinedLastLine(Node, RubyBinding, String) */) {
                        // The last-line path accepts only hidden names, so for any name exactly
                        // one of the uncached and last-line guards can hold.
                        if (BindingNodes.isHiddenVariable(name)) {
                            return localVariableDefinedLastLine(node, binding,name);

                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(node, binding, name);
            }

            /**
             * Slow path that picks a specialization for this name, and afterwards reports a
             * polymorphic change when an already-specialized node gains a bit or an entry.
             */
            private boolean executeAndSpecialize(Node node, RubyBinding binding, String name) {
                int state_0 = state_0_.get(node);
                // The state and cache count before any change are kept for the check in the
                // finally block.
                int oldState_ = state_0;
                int oldCacheCount_ = countCaches(node);
                try {
                    // While the uncached bit is clear the cache list may still be searched or
                    // grown.
                    if ((state_0 & 0b10) == 0 /* is-not-active localVariableDefinedUncached(RubyBinding, String) */) {
                        while (true) {
                            int iterationCount_ = 0;
                            BindingNodesFactory.LocalVariableDefinedNodeGen.LocalVariableDefinedCachedData localVariableDefinedCache_cache = this.localVariableDefinedCache.getVolatile(node);
                            BindingNodesFactory.LocalVariableDefinedNodeGen.LocalVariableDefinedCachedData localVariableDefinedCache_cacheOriginal_ = localVariableDefinedCache_cache;
                            // Scans for an entry with the same name instance and descriptor,
                            // counting every visited entry toward the limit.
                            while (localVariableDefinedCache_cache != null) {
                                if (name == localVariableDefinedCache_cache.cachedName) {
                                    assert DSLSupport.assertIdempotence(!BindingNodes.isHiddenVariable(localVariableDefinedCache_cache.cachedName));
                                    if (BindingNodes.getFrameDescriptor(binding) == localVariableDefinedCache_cache.cachedDescriptor) {
                                        break;
                                    }
                                }
                                iterationCount_++;
                                localVariableDefinedCache_cache = localVariableDefinedCache_cache.next;
                            }
                            if (localVariableDefinedCache_cache == null) {
                                String localVariableDefinedCache_cachedName__ = (name);
                                // Hidden names are never cached, so they skip entry creation and
                                // reach the last-line branch below.
                                if (!(BindingNodes.isHiddenVariable(localVariableDefinedCache_cachedName__))) {
                                    FrameDescriptor localVariableDefinedCache_cachedDescriptor__ = (BindingNodes.getFrameDescriptor(binding));
                                    // The entry limit counts all entries, whatever their name;
                                    // with 2 entries for other names and a limit of 2, a third
                                    // name cannot be cached.
                                    if ((BindingNodes.getFrameDescriptor(binding)) == (localVariableDefinedCache_cachedDescriptor__) && (iterationCount_ < getCacheLimit())) {
                                        localVariableDefinedCache_cache = new LocalVariableDefinedNodeGen.LocalVariableDefinedCachedData(localVariableDefinedCache_cacheOriginal_);
                                        localVariableDefinedCache_cache.cachedName = localVariableDefinedCache_cachedName__;
                                        localVariableDefinedCache_cache.cachedDescriptor = localVariableDefinedCache_cachedDescriptor__;
                                        localVariableDefinedCache_cache.cachedFrameSlot = FindDeclarationVariableNodes.findFrameSlotOrNull(name, binding.getFrame());
                                        // A lost race restarts the scan so the other thread's
                                        // entry is kept and may even match.
                                        if (!this.localVariableDefinedCache.compareAndSet(node, localVariableDefinedCache_cacheOriginal_, localVariableDefinedCache_cache)) {
                                            continue;
                                        }
                                        state_0 |= 0b1 /* add-active localVariableDefinedCached(RubyBinding, String, LocalVariableDefinedCachedData) */;
                                        state_0_.set(node, state_0);
                                    }
                                }
                            }
                            if (localVariableDefinedCache_cache != null) {
                                return localVariableDefinedCached(binding, name, localVariableDefinedCache_cache.cachedName, localVariableDefinedCache_cache.cachedDescriptor, localVariableDefinedCache_cache.cachedFrameSlot);
                            }
                            break;
                        }
                    }
                    // A non-hidden name that could not be cached clears the list and the cached
                    // bit and sets the uncached bit, e.g. 0b101 becomes 0b110; the last-line bit
                    // is kept.
                    if (!(BindingNodes.isHiddenVariable(name))) {
                        localVariableDefinedCache.set(node, null);
                        state_0 &= 0xfffffffe /* remove-active localVariableDefinedCached(RubyBinding, String, LocalVariableDefinedCachedData) */;
                        state_0 |= 0b10 /* add-active localVariableDefinedUncached(RubyBinding, String) */;
                        state_0_.set(node, state_0);

                        return localVariableDefinedUncached(binding,name);
                    }
                    if (!(BindingNodes.isHiddenVariable(name))) {
                        throw new UnsupportedSpecializationException(this, null, node, binding, name);
                    }
                    // Only hidden names get here; bit 0b100 is added alongside whatever else is
                    // active.
                    state_0 |= 0b100 /* add-active localVariableDefinedLastLine(Node, RubyBinding, String) */;
                    state_0_.set(node, state_0);

                    return localVariableDefinedLastLine(node, binding,name);
                } finally {
                    if (oldState_ != 0) {
                        checkForPolymorphicSpecialize(node, oldState_, oldCacheCount_);
                    }
                }
            }

            /**
             * Reports to the runtime when the state changed or the list grew; e.g. old state 0b1
             * with 1 entry and a second name added gives a count of 2, so a report is made.
             */
            private void checkForPolymorphicSpecialize(Node node, int oldState_, int oldCacheCount_) {
                int state_0 = state_0_.get(node);
                int newState_ = state_0;
                if (((oldState_ ^ newState_) != 0) || oldCacheCount_ < countCaches(node)) {
                    node.reportPolymorphicSpecialize();
                }
            }

            /**
             * Walks the list from the head; used before and after specialization to detect growth.
             */
            private int countCaches(Node node) {
                int count = 0;
                for (BindingNodesFactory.LocalVariableDefinedNodeGen.LocalVariableDefinedCachedData c = localVariableDefinedCache.get(node); c != null; c = c.next) {
                    count++;
                }
                return count;
            }
        }

        /**
         * Cache entry for a non-hidden name: the name, the descriptor it was seen with, and the
         * frame slot found for it, which may be null.
         */
        @GeneratedBy(BindingNodes.LocalVariableDefinedNode.class)
        @DenyReplace
        private static final class LocalVariableDefinedCachedData implements DSLSupport.SpecializationDataNode {

            @CompilationFinal final LocalVariableDefinedCachedData next;
            @CompilationFinal String cachedName;
            @CompilationFinal FrameDescriptor cachedDescriptor;
            @CompilationFinal FrameSlotAndDepth cachedFrameSlot;

            LocalVariableDefinedCachedData(LocalVariableDefinedCachedData next) {
                this.next = next;
            }
        }
    }

    /**
     * Factory for the node that reads a named local from a binding; its children give the binding
     * and the name.
     */
    @GeneratedBy(BindingNodes.BindingLocalVariableGetNode.class)
    public static final class BindingLocalVariableGetNodeFactory implements NodeFactory<BindingNodes.BindingLocalVariableGetNode> {

        private BindingLocalVariableGetNodeFactory() {
        }

        @Override
        public Class<BindingNodes.BindingLocalVariableGetNode> getNodeClass() {
            return BindingNodes.BindingLocalVariableGetNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class,RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                        List.of(RubyNode[].class));
        }

        @Override
        public BindingNodes.BindingLocalVariableGetNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<BindingNodes.BindingLocalVariableGetNode> getInstance() {
            return BINDING_LOCAL_VARIABLE_GET_NODE_FACTORY_INSTANCE;
        }

        private static final BindingLocalVariableGetNodeFactory BINDING_LOCAL_VARIABLE_GET_NODE_FACTORY_INSTANCE = new BindingLocalVariableGetNodeFactory();

        @NeverDefault
        public static BindingNodes.BindingLocalVariableGetNode create(RubyNode[] argumentNodes) {
            return new BindingLocalVariableGetNodeGen(argumentNodes);
        }

        /**
         * Host node for reading a local: converts the name with the inlined NameToJavaStringNode
         * and reads with the inlined LocalVariableGetNode, both stored in this node's fields.
         */
        @GeneratedBy(BindingNodes.BindingLocalVariableGetNode.class)
        public static final class BindingLocalVariableGetNodeGen extends BindingNodes.BindingLocalVariableGetNode {

            private static final StateField STATE_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            private static final NameToJavaStringNode INLINED_NAME_TO_JAVA_STRING_NODE = NameToJavaStringNodeGen.inline(InlineTarget.create(NameToJavaStringNode.class, STATE_UPDATER.subUpdater(1, 16), STATE_UPDATER.subUpdater(17, 6), ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field2_", Node.class), ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field3_", Node.class), ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field4_", Node.class)));
            /**
             * The getter receives bits 23 to 26 (four bits) and one Node field; the name converter
             * keeps bits 1 to 22 as in the other hosts.
             */
            private static final BindingNodes.LocalVariableGetNode INLINED_LOCAL_VARIABLE_GET_NODE = LocalVariableGetNodeGen.inline(InlineTarget.create(BindingNodes.LocalVariableGetNode.class, STATE_UPDATER.subUpdater(23, 4), ReferenceField.create(MethodHandles.lookup(), "localVariableGetNode__field1_", Node.class)));

            @Child private RubyNode argumentNode0_;
            @Child private RubyNode argumentNode1_;
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            @Child @UnsafeAccessedField private Node nameToJavaStringNode__field2_;
            @Child @UnsafeAccessedField private Node nameToJavaStringNode__field3_;
            @Child @UnsafeAccessedField private Node nameToJavaStringNode__field4_;
            /**
             * Holds the child node of the inlined read helper, so it is a Child field rather than
             * a plain Object.
             */
            @Child @UnsafeAccessedField private Node localVariableGetNode__field1_;

            private BindingLocalVariableGetNodeGen(RubyNode[] argumentNodes) {
                this.argumentNode0_ = (((argumentNodes) != null && 0 < (argumentNodes).length) ? (argumentNodes)[0] : null);
                this.argumentNode1_ = (((argumentNodes) != null && 1 < (argumentNodes).length) ? (argumentNodes)[1] : null);
            }

            /**
             * Both children run before the state test; the fast path only requires a RubyBinding
             * first value.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object arguments0_ = this.argumentNode0_.execute(frameValue);
                Object arguments1_ = this.argumentNode1_.execute(frameValue);
                if ((state_0 & 0b1) != 0 /* is-active localVariableGet(RubyBinding, Object, NameToJavaStringNode, LocalVariableGetNode) */ && arguments0_ instanceof RubyBinding) {
                    RubyBinding arguments0_cast0_ = (RubyBinding) arguments0_;
                    return localVariableGet(arguments0_cast0_, arguments1_, INLINED_NAME_TO_JAVA_STRING_NODE, INLINED_LOCAL_VARIABLE_GET_NODE);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(arguments0_, arguments1_);
            }

            /**
             * Sets bit 0 without disturbing the helper bits, then delegates to localVariableGet
             * exactly as the fast path does.
             */
            private Object executeAndSpecialize(Object arguments0_, Object arguments1_) {
                int state_0 = this.state_0_;
                if (arguments0_ instanceof RubyBinding) {
                    RubyBinding arguments0_cast0_ = (RubyBinding) arguments0_;
                    state_0 |= 0b1 /* add-active localVariableGet(RubyBinding, Object, NameToJavaStringNode, LocalVariableGetNode) */;
                    this.state_0_ = state_0;
                    return localVariableGet(arguments0_cast0_, arguments1_, INLINED_NAME_TO_JAVA_STRING_NODE, INLINED_LOCAL_VARIABLE_GET_NODE);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode0_, this.argumentNode1_}, arguments0_, arguments1_);
            }
        }

    }

    /**
     * Holder for the uncached and inlined forms of LocalVariableGetNode, which choose between a
     * plain read and a last-line read by isHiddenVariable.
     */
    @GeneratedBy(BindingNodes.LocalVariableGetNode.class)
    public static final class LocalVariableGetNodeGen {

        @NeverDefault
        public static BindingNodes.LocalVariableGetNode getUncached() {
            return Uncached.UNCACHED;
        }

        /**
         * Kept out of compiled code by TruffleBoundary, since building the exception is rare and
         * costly.
         */
        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecialization(Node thisNode, Object arg0, Object arg1, Object arg2) {
            return new UnsupportedSpecializationException(thisNode, null, arg0, arg1, arg2);
        }

        /**
         * Requires four state bits and one Node reference; bits 0 and 1 are its own, bits 2 and 3
         * go to the nested read node.
         */
        @NeverDefault
        public static BindingNodes.LocalVariableGetNode inline(@RequiredFields({@RequiredField(bits = 4, value = StateField.class), @RequiredField(type = Node.class, value = ReferenceField.class)}) InlineTarget target) {
            return new Inlined(target);
        }

        /**
         * Shared uncached form: every call re-tests isHiddenVariable and uses the uncached
         * declaration-variable reader.
         */
        @GeneratedBy(BindingNodes.LocalVariableGetNode.class)
        @DenyReplace
        private static final class Uncached extends BindingNodes.LocalVariableGetNode implements UnadoptableNode {

            private static final BindingNodesFactory.LocalVariableGetNodeGen.Uncached UNCACHED = new Uncached();

            @Override
            @TruffleBoundary
            public Object execute(Node node, RubyBinding binding, String name) {
                // Non-hidden names go to localVariableGet with the uncached reader; hidden names
                // go to the last-line read.
                if (!BindingNodes.isHiddenVariable(name)) {
                    return localVariableGet(node, binding,name,FindAndReadDeclarationVariableNodeGen.getUncached());

                }
                if (BindingNodes.isHiddenVariable(name)) {
                    return localVariableGetLastLine(node, binding,name);

                }
                throw BindingNodesFactory.LocalVariableGetNodeGen.newUnsupportedSpecialization(this, node, binding, name);
            }

        }

        /**
         * Inlined form whose only cached value is a nested inlined
         * FindAndReadDeclarationVariableNode, sharing this helper's state word.
         */
        @GeneratedBy(BindingNodes.LocalVariableGetNode.class)
        @DenyReplace
        private static final class Inlined extends BindingNodes.LocalVariableGetNode implements UnadoptableNode {

            private final StateField state_0_;
            /**
             * Accessor for the host's Node field handed down to the nested reader.
             */
            private final ReferenceField<Node> localVariableGetReadNodeField1;
            /**
             * Built once in the constructor and shared by every host that uses this inline
             * instance.
             */
            private final FindAndReadDeclarationVariableNode localVariableGetReadNode;

            private Inlined(InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(BindingNodes.LocalVariableGetNode.class);
                this.state_0_ = target.getState(0, 4);
                this.localVariableGetReadNodeField1 = target.getReference(1, Node.class);
                // The nested reader gets bits 2 and 3 of this helper's four bits, so in a host
                // using bits 23 to 26 it occupies host bits 25 and 26.
                this.localVariableGetReadNode = FindDeclarationVariableNodesFactory.FindAndReadDeclarationVariableNodeGen.inline(InlineTarget.create(FindAndReadDeclarationVariableNode.class, state_0_.subUpdater(2, 2), localVariableGetReadNodeField1));
            }

            @Override
            public Object execute(Node node, RubyBinding binding, String name) {
                int state_0 = state_0_.get(node);
                // Mask 0b11 looks only at this helper's own bits, ignoring the nested reader's
                // bits 2 and 3.
                if ((state_0 & 0b11) != 0 /* is-active localVariableGet(Node, RubyBinding, String, FindAndReadDeclarationVariableNode) || localVariableGetLastLine(Node, RubyBinding, String) */) {
                    if ((state_0 & 0b1) != 0 /* is-active localVariableGet(Node, RubyBinding, String, FindAndReadDeclarationVariableNode) */) {
                        if (!BindingNodes.isHiddenVariable(name)) {
                            // With assertions on, checks that the host node carries the fields
                            // this helper was inlined with.
                            assert InlineSupport.validate(node, state_0_, localVariableGetReadNodeField1);

                            return localVariableGet(node, binding, name, localVariableGetReadNode);

                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active localVariableGetLastLine(Node, RubyBinding, String) */) {
                        if (BindingNodes.isHiddenVariable(name)) {
                            return localVariableGetLastLine(node, binding,name);

                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(node, binding, name);
            }

            /**
             * No cache lists here: the first call with a non-hidden name sets 0b1, with a hidden
             * name 0b10, and both bits can end up set.
             */
            private Object executeAndSpecialize(Node node, RubyBinding binding, String name) {
                int state_0 = state_0_.get(node);
                // isHiddenVariable alone picks the branch; the state bit only records that the
                // branch has been seen.
                if (!(BindingNodes.isHiddenVariable(name))) {
                    state_0 |= 0b1 /* add-active localVariableGet(Node, RubyBinding, String, FindAndReadDeclarationVariableNode) */;
                    state_0_.set(node, state_0);

                    assert InlineSupport.validate(node, state_0_, localVariableGetReadNodeField1);

                    return localVariableGet(node, binding, name, localVariableGetReadNode);
                }
                if (BindingNodes.isHiddenVariable(name)) {
                    state_0 |= 0b10 /* add-active localVariableGetLastLine(Node, RubyBinding, String) */;
                    state_0_.set(node, state_0);

                    return localVariableGetLastLine(node, binding,name);
                }
                throw BindingNodesFactory.LocalVariableGetNodeGen.newUnsupportedSpecialization(this, node, binding, name);
            }

        }
    }

    /**
     * Factory for the node that assigns a named local in a binding; its three children give
     * binding, name and value.
     */
    @GeneratedBy(BindingNodes.BindingLocalVariableSetNode.class)
    public static final class BindingLocalVariableSetNodeFactory implements NodeFactory<BindingNodes.BindingLocalVariableSetNode> {

        private BindingLocalVariableSetNodeFactory() {
        }

        @Override
        public Class<BindingNodes.BindingLocalVariableSetNode> getNodeClass() {
            return BindingNodes.BindingLocalVariableSetNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three children, evaluated in order: binding, name, value.
            return List.of(RubyNode.class,RubyNode.class,RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                        List.of(RubyNode[].class));
        }

        @Override
        public BindingNodes.BindingLocalVariableSetNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<BindingNodes.BindingLocalVariableSetNode> getInstance() {
            return BINDING_LOCAL_VARIABLE_SET_NODE_FACTORY_INSTANCE;
        }

        private static final BindingLocalVariableSetNodeFactory BINDING_LOCAL_VARIABLE_SET_NODE_FACTORY_INSTANCE = new BindingLocalVariableSetNodeFactory();

        @NeverDefault
        public static BindingNodes.BindingLocalVariableSetNode create(RubyNode[] argumentNodes) {
            return new BindingLocalVariableSetNodeGen(argumentNodes);
        }

        /**
         * Host node for assignment: converts the name with the inlined converter and writes
         * through the inlined LocalVariableSetNode, which needs two reference fields.
         */
        @GeneratedBy(BindingNodes.BindingLocalVariableSetNode.class)
        public static final class BindingLocalVariableSetNodeGen extends BindingNodes.BindingLocalVariableSetNode {

            private static final StateField STATE_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            private static final NameToJavaStringNode INLINED_NAME_TO_JAVA_STRING_NODE = NameToJavaStringNodeGen.inline(InlineTarget.create(NameToJavaStringNode.class, STATE_UPDATER.subUpdater(1, 16), STATE_UPDATER.subUpdater(17, 6), ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field2_", Node.class), ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field3_", Node.class), ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field4_", Node.class)));
            /**
             * The setter gets bits 23 to 26 and two Node fields, one per cache list (existing-slot
             * and new-slot entries).
             */
            private static final BindingNodes.LocalVariableSetNode INLINED_LOCAL_VARIABLE_SET_NODE = LocalVariableSetNodeGen.inline(InlineTarget.create(BindingNodes.LocalVariableSetNode.class, STATE_UPDATER.subUpdater(23, 4), ReferenceField.create(MethodHandles.lookup(), "localVariableSetNode__field1_", Node.class), ReferenceField.create(MethodHandles.lookup(), "localVariableSetNode__field2_", Node.class)));

            @Child private RubyNode argumentNode0_;
            @Child private RubyNode argumentNode1_;
            @Child private RubyNode argumentNode2_;
            /**
             * Bit 0 is this node's specialization; bits 1 to 26 are split between the two inlined
             * helpers.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            @Child @UnsafeAccessedField private Node nameToJavaStringNode__field2_;
            @Child @UnsafeAccessedField private Node nameToJavaStringNode__field3_;
            @Child @UnsafeAccessedField private Node nameToJavaStringNode__field4_;
            /**
             * Head of the setter's existing-slot cache list.
             */
            @Child @UnsafeAccessedField private Node localVariableSetNode__field1_;
            /**
             * Head of the setter's new-slot cache list.
             */
            @Child @UnsafeAccessedField private Node localVariableSetNode__field2_;

            /**
             * Takes the first three array elements as binding, name and value children.
             */
            private BindingLocalVariableSetNodeGen(RubyNode[] argumentNodes) {
                this.argumentNode0_ = (((argumentNodes) != null && 0 < (argumentNodes).length) ? (argumentNodes)[0] : null);
                this.argumentNode1_ = (((argumentNodes) != null && 1 < (argumentNodes).length) ? (argumentNodes)[1] : null);
                this.argumentNode2_ = (((argumentNodes) != null && 2 < (argumentNodes).length) ? (argumentNodes)[2] : null);
            }

            /**
             * All three children run before the state test, so the value expression is evaluated
             * even if specialization later throws.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object arguments0_ = this.argumentNode0_.execute(frameValue);
                Object arguments1_ = this.argumentNode1_.execute(frameValue);
                Object arguments2_ = this.argumentNode2_.execute(frameValue);
                if ((state_0 & 0b1) != 0 /* is-active localVariableSet(RubyBinding, Object, Object, NameToJavaStringNode, LocalVariableSetNode) */ && arguments0_ instanceof RubyBinding) {
                    RubyBinding arguments0_cast0_ = (RubyBinding) arguments0_;
                    return localVariableSet(arguments0_cast0_, arguments1_, arguments2_, INLINED_NAME_TO_JAVA_STRING_NODE, INLINED_LOCAL_VARIABLE_SET_NODE);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(arguments0_, arguments1_, arguments2_);
            }

            /**
             * Failure reports all three children and all three values.
             */
            private Object executeAndSpecialize(Object arguments0_, Object arguments1_, Object arguments2_) {
                int state_0 = this.state_0_;
                if (arguments0_ instanceof RubyBinding) {
                    RubyBinding arguments0_cast0_ = (RubyBinding) arguments0_;
                    state_0 |= 0b1 /* add-active localVariableSet(RubyBinding, Object, Object, NameToJavaStringNode, LocalVariableSetNode) */;
                    this.state_0_ = state_0;
                    return localVariableSet(arguments0_cast0_, arguments1_, arguments2_, INLINED_NAME_TO_JAVA_STRING_NODE, INLINED_LOCAL_VARIABLE_SET_NODE);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode0_, this.argumentNode1_, this.argumentNode2_}, arguments0_, arguments1_, arguments2_);
            }
        }

    }

    /**
     * Holder for LocalVariableSetNode forms; the inlined form keeps two separate caches, for names
     * that already have a slot and for names that have none.
     */
    @GeneratedBy(BindingNodes.LocalVariableSetNode.class)
    public static final class LocalVariableSetNodeGen {

        @NeverDefault
        public static BindingNodes.LocalVariableSetNode getUncached() {
            return Uncached.UNCACHED;
        }

        /**
         * Same boundary-kept exception helper as for the getter, but with four arguments including
         * the value.
         */
        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecialization(Node thisNode, Object arg0, Object arg1, Object arg2, Object arg3) {
            return new UnsupportedSpecializationException(thisNode, null, arg0, arg1, arg2, arg3);
        }

        /**
         * Four state bits (0b1 existing-slot cache, 0b10 uncached, 0b100 new-slot cache, 0b1000
         * last-line) and two Node references, one per list.
         */
        @NeverDefault
        public static BindingNodes.LocalVariableSetNode inline(@RequiredFields({@RequiredField(bits = 4, value = StateField.class), @RequiredField(type = Node.class, value = ReferenceField.class), @RequiredField(type = Node.class, value = ReferenceField.class)}) InlineTarget target) {
            return new Inlined(target);
        }

        /**
         * Shared uncached form, picking between localVariableSetUncached and the last-line write
         * by isHiddenVariable on every call.
         */
        @GeneratedBy(BindingNodes.LocalVariableSetNode.class)
        @DenyReplace
        private static final class Uncached extends BindingNodes.LocalVariableSetNode implements UnadoptableNode {

            private static final BindingNodesFactory.LocalVariableSetNodeGen.Uncached UNCACHED = new Uncached();

            @Override
            @TruffleBoundary
            public Object execute(Node node, RubyBinding binding, String name, Object value) {
                if (!BindingNodes.isHiddenVariable(name)) {
                    return localVariableSetUncached(binding,name,value);
                }
                if (BindingNodes.isHiddenVariable(name)) {
                    return localVariableSetLastLine(node, binding,name,value);

                }
                throw BindingNodesFactory.LocalVariableSetNodeGen.newUnsupportedSpecialization(this, node, binding, name, value);
            }

        }

        /**
         * Inlined setter; its cache entries are Nodes inserted into the host tree, because each
         * owns a WriteFrameSlotNode child.
         */
        @GeneratedBy(BindingNodes.LocalVariableSetNode.class)
        @DenyReplace
        private static final class Inlined extends BindingNodes.LocalVariableSetNode implements UnadoptableNode {

            /**
             * The two list heads are kept apart so each can be scanned and limited on its own.
             */
            private final StateField state_0_;
            private final ReferenceField<BindingNodesFactory.LocalVariableSetNodeGen.LocalVariableSetCachedData> localVariableSetCache;
            private final ReferenceField<BindingNodesFactory.LocalVariableSetNodeGen.LocalVariableSetNewCachedData> localVariableSetNewCache;

            /**
             * Reference index 1 holds existing-slot entries and index 2 holds new-slot entries,
             * matching the order of the RequiredField declarations.
             */
            private Inlined(InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(BindingNodes.LocalVariableSetNode.class);
                this.state_0_ = target.getState(0, 4);
                this.localVariableSetCache = target.getReference(1, LocalVariableSetCachedData.class);
                this.localVariableSetNewCache = target.getReference(2, LocalVariableSetNewCachedData.class);
            }

            /**
             * Tried in the order existing-slot cache, new-slot cache, uncached, last-line; the
             * first match returns.
             */
            @ExplodeLoop
            @Override
            public Object execute(Node node, RubyBinding binding, String name, Object value) {
                int state_0 = state_0_.get(node);
                if (state_0 != 0 /* is-active localVariableSetCached(RubyBinding, String, Object, LocalVariableSetCachedData) || localVariableSetNewCached(RubyBinding, String, Object, LocalVariableSetNewCachedData) || localVariableSetUncached(RubyBinding, String, Object) || localVariableSetLastLine(Node, RubyBinding, String, Object) */) {
                    if ((state_0 & 0b1) != 0 /* is-active localVariableSetCached(RubyBinding, String, Object, LocalVariableSetCachedData) */) {
                        for (BindingNodesFactory.LocalVariableSetNodeGen.LocalVariableSetCachedData localVariableSetCache_cacheCast0_ = localVariableSetCache.get(node);localVariableSetCache_cacheCast0_ != null; localVariableSetCache_cacheCast0_ = localVariableSetCache_cacheCast0_.next) {
                            if (name == localVariableSetCache_cacheCast0_.cachedName) {
                                assert DSLSupport.assertIdempotence(!BindingNodes.isHiddenVariable(localVariableSetCache_cacheCast0_.cachedName));
                                if (BindingNodes.getFrameDescriptor(binding) == localVariableSetCache_cacheCast0_.cachedFrameDescriptor) {
                                    // An entry in this list always has a slot, since one is
                                    // created only when findFrameSlotOrNull returned non-null.
                                    assert DSLSupport.assertIdempotence(localVariableSetCache_cacheCast0_.cachedFrameSlot != null);
                                    return localVariableSetCached(binding, name, value, localVariableSetCache_cacheCast0_.cachedName, localVariableSetCache_cacheCast0_.cachedFrameDescriptor, localVariableSetCache_cacheCast0_.cachedFrameSlot, localVariableSetCache_cacheCast0_.writeLocalVariableNode);
                                }
                            }
                        }
                    }
                    // Bit 0b100 marks the new-slot list; the ordering of bits does not follow the
                    // ordering of the checks.
                    if ((state_0 & 0b100) != 0 /* is-active localVariableSetNewCached(RubyBinding, String, Object, LocalVariableSetNewCachedData) */) {
                        for (BindingNodesFactory.LocalVariableSetNodeGen.LocalVariableSetNewCachedData localVariableSetNewCache_cacheCast0_ = localVariableSetNewCache.get(node);localVariableSetNewCache_cacheCast0_ != null; localVariableSetNewCache_cacheCast0_ = localVariableSetNewCache_cacheCast0_.next) {
                            if (name == localVariableSetNewCache_cacheCast0_.cachedName) {
                                assert DSLSupport.assertIdempotence(!BindingNodes.isHiddenVariable(localVariableSetNewCache_cacheCast0_.cachedName));
                                if (BindingNodes.getFrameDescriptor(binding) == localVariableSetNewCache_cacheCast0_.cachedFrameDescriptor) {
                                    // New-slot entries record that the name had no slot when
                                    // cached; they also carry a prepared descriptor and writer.
                                    assert DSLSupport.assertIdempotence(localVariableSetNewCache_cacheCast0_.cachedFrameSlot == null);
                                    return localVariableSetNewCached(binding, name, value, localVariableSetNewCache_cacheCast0_.cachedName, localVariableSetNewCache_cacheCast0_.cachedFrameDescriptor, localVariableSetNewCache_cacheCast0_.cachedFrameSlot, localVariableSetNewCache_cacheCast0_.newDescriptor, localVariableSetNewCache_cacheCast0_.writeLocalVariableNode);
                                }
                            }
                        }
                    }
                    // The uncached write is reached only when no cached entry matched and the name
                    // is not hidden.
                    if ((state_0 & 0b10) != 0 /* is-active localVariableSetUncached(RubyBinding, String, Object) */) {
                        if (!BindingNodes.isHiddenVariable(name)) {
                            return localVariableSetUncached(binding, name, value);

                        }
                    }
                    if ((state_0 & 0b1000) != 0 /* is-active localVariableSetLastLine(Node, RubyBinding, String, Object) */) {
                        if (BindingNodes.isHiddenVariable(name)) {
                            return localVariableSetLastLine(node, binding,name,value);

                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(node, binding, name, value);
            }

            /**
             * Slow path: tries an existing-slot entry, then a new-slot entry, then falls back to
             * uncached or last-line; the polymorphism check runs in finally.
             */
            private Object executeAndSpecialize(Node node, RubyBinding binding, String name, Object value) {
                int state_0 = state_0_.get(node);
                int oldState_ = state_0;
                int oldCacheCount_ = countCaches(node);
                try {
                    // Both cache blocks are skipped once the uncached bit is set, so caches are
                    // never rebuilt after the switch.
                    if ((state_0 & 0b10) == 0 /* is-not-active localVariableSetUncached(RubyBinding, String, Object) */) {
                        while (true) {
                            int iterationCount_ = 0;
                            BindingNodesFactory.LocalVariableSetNodeGen.LocalVariableSetCachedData localVariableSetCache_cache = this.localVariableSetCache.getVolatile(node);
                            BindingNodesFactory.LocalVariableSetNodeGen.LocalVariableSetCachedData localVariableSetCache_cacheOriginal_ = localVariableSetCache_cache;
                            // Same name-identity then descriptor test as the fast path, counting
                            // visited entries.
                            while (localVariableSetCache_cache != null) {
                                if (name == localVariableSetCache_cache.cachedName) {
                                    assert DSLSupport.assertIdempotence(!BindingNodes.isHiddenVariable(localVariableSetCache_cache.cachedName));
                                    if (BindingNodes.getFrameDescriptor(binding) == localVariableSetCache_cache.cachedFrameDescriptor) {
                                        assert DSLSupport.assertIdempotence(localVariableSetCache_cache.cachedFrameSlot != null);
                                        break;
                                    }
                                }
                                iterationCount_++;
                                localVariableSetCache_cache = localVariableSetCache_cache.next;
                            }
                            // A new existing-slot entry needs a non-hidden name, a matching
                            // descriptor, a slot found in the binding's frame, and room under the
                            // limit.
                            if (localVariableSetCache_cache == null) {
                                String localVariableSetCache_nameToCache__ = (name);
                                if (!(BindingNodes.isHiddenVariable(localVariableSetCache_nameToCache__))) {
                                    FrameDescriptor localVariableSetCache_descriptorToCache__ = (BindingNodes.getFrameDescriptor(binding));
                                    if ((BindingNodes.getFrameDescriptor(binding)) == (localVariableSetCache_descriptorToCache__)) {
                                        // Resolved before the entry is built; a null slot means
                                        // the name belongs in the new-slot list instead.
                                        FrameSlotAndDepth localVariableSetCache_frameSlotToCache__ = (FindDeclarationVariableNodes.findFrameSlotOrNull(name, binding.getFrame()));
                                        if (localVariableSetCache_frameSlotToCache__ != null && (iterationCount_ < getCacheLimit())) {
                                            // Entries are inserted into the host node so they are
                                            // adopted into the tree before the child writer is
                                            // inserted below them.
                                            localVariableSetCache_cache = node.insert(new LocalVariableSetNodeGen.LocalVariableSetCachedData(localVariableSetCache_cacheOriginal_));
                                            localVariableSetCache_cache.cachedName = localVariableSetCache_nameToCache__;
                                            localVariableSetCache_cache.cachedFrameDescriptor = localVariableSetCache_descriptorToCache__;
                                            localVariableSetCache_cache.cachedFrameSlot = localVariableSetCache_frameSlotToCache__;
                                            // The writer targets the slot index found in the
                                            // binding's frame, so it stays valid only for frames
                                            // with the cached descriptor.
                                            WriteFrameSlotNode writeLocalVariableNode__ = localVariableSetCache_cache.insert(WriteFrameSlotNodeGen.create(localVariableSetCache_frameSlotToCache__.slot));
                                            // The writer must not be null, since the fast path
                                            // calls it without checking.
                                            Objects.requireNonNull(writeLocalVariableNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                            localVariableSetCache_cache.writeLocalVariableNode = writeLocalVariableNode__;
                                            // A failed swap discards the built entry and rescans;
                                            // nothing is lost since the entry was never published.
                                            if (!this.localVariableSetCache.compareAndSet(node, localVariableSetCache_cacheOriginal_, localVariableSetCache_cache)) {
                                                continue;
                                            }
                                            state_0 |= 0b1 /* add-active localVariableSetCached(RubyBinding, String, Object, LocalVariableSetCachedData) */;
                                            state_0_.set(node, state_0);
                                        }
                                    }
                                }
                            }
                            if (localVariableSetCache_cache != null) {
                                return localVariableSetCached(binding, name, value, localVariableSetCache_cache.cachedName, localVariableSetCache_cache.cachedFrameDescriptor, localVariableSetCache_cache.cachedFrameSlot, localVariableSetCache_cache.writeLocalVariableNode);
                            }
                            break;
                        }
                    }
                    // Runs only when the existing-slot block found nothing and added nothing, for
                    // example because the name has no slot yet or that list is full.
                    if ((state_0 & 0b10) == 0 /* is-not-active localVariableSetUncached(RubyBinding, String, Object) */) {
                        while (true) {
                            int iterationCount_ = 0;
                            BindingNodesFactory.LocalVariableSetNodeGen.LocalVariableSetNewCachedData localVariableSetNewCache_cache = this.localVariableSetNewCache.getVolatile(node);
                            BindingNodesFactory.LocalVariableSetNodeGen.LocalVariableSetNewCachedData localVariableSetNewCache_cacheOriginal_ = localVariableSetNewCache_cache;
                            while (localVariableSetNewCache_cache != null) {
                                if (name == localVariableSetNewCache_cache.cachedName) {
                                    assert DSLSupport.assertIdempotence(!BindingNodes.isHiddenVariable(localVariableSetNewCache_cache.cachedName));
                                    if (BindingNodes.getFrameDescriptor(binding) == localVariableSetNewCache_cache.cachedFrameDescriptor) {
                                        assert DSLSupport.assertIdempotence(localVariableSetNewCache_cache.cachedFrameSlot == null);
                                        break;
                                    }
                                }
                                iterationCount_++;
                                localVariableSetNewCache_cache = localVariableSetNewCache_cache.next;
                            }
                            if (localVariableSetNewCache_cache == null) {
                                String localVariableSetNewCache_nameToCache__ = (name);
                                if (!(BindingNodes.isHiddenVariable(localVariableSetNewCache_nameToCache__))) {
                                    FrameDescriptor localVariableSetNewCache_descriptorToCache__ = (BindingNodes.getFrameDescriptor(binding));
                                    if ((BindingNodes.getFrameDescriptor(binding)) == (localVariableSetNewCache_descriptorToCache__)) {
                                        // The slot lookup is repeated here; only a null result
                                        // qualifies for this list.
                                        FrameSlotAndDepth localVariableSetNewCache_frameSlotToCache__ = (FindDeclarationVariableNodes.findFrameSlotOrNull(name, binding.getFrame()));
                                        // This list has its own limit count; with a limit of 2,
                                        // two new-slot entries may exist beside two existing-slot
                                        // entries.
                                        if (localVariableSetNewCache_frameSlotToCache__ == null && (iterationCount_ < getCacheLimit())) {
                                            localVariableSetNewCache_cache = node.insert(new LocalVariableSetNodeGen.LocalVariableSetNewCachedData(localVariableSetNewCache_cacheOriginal_));
                                            localVariableSetNewCache_cache.cachedName = localVariableSetNewCache_nameToCache__;
                                            localVariableSetNewCache_cache.cachedFrameDescriptor = localVariableSetNewCache_descriptorToCache__;
                                            localVariableSetNewCache_cache.cachedFrameSlot = localVariableSetNewCache_frameSlotToCache__;
                                            // The descriptor for a frame that includes the new
                                            // name is prepared once per entry, from the cached
                                            // descriptor and the name.
                                            localVariableSetNewCache_cache.newDescriptor = (BindingNodes.newFrameDescriptor(localVariableSetNewCache_descriptorToCache__, name));
                                            // Unlike the existing-slot writer, this one is always
                                            // created for slot index 1.
                                            WriteFrameSlotNode writeLocalVariableNode__ = localVariableSetNewCache_cache.insert(WriteFrameSlotNodeGen.create(1));
                                            Objects.requireNonNull(writeLocalVariableNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                            localVariableSetNewCache_cache.writeLocalVariableNode = writeLocalVariableNode__;
                                            if (!this.localVariableSetNewCache.compareAndSet(node, localVariableSetNewCache_cacheOriginal_, localVariableSetNewCache_cache)) {
                                                continue;
                                            }
                                            state_0 |= 0b100 /* add-active localVariableSetNewCached(RubyBinding, String, Object, LocalVariableSetNewCachedData) */;
                                            state_0_.set(node, state_0);
                                        }
                                    }
                                }
                            }
                            if (localVariableSetNewCache_cache != null) {
                                return localVariableSetNewCached(binding, name, value, localVariableSetNewCache_cache.cachedName, localVariableSetNewCache_cache.cachedFrameDescriptor, localVariableSetNewCache_cache.cachedFrameSlot, localVariableSetNewCache_cache.newDescriptor, localVariableSetNewCache_cache.writeLocalVariableNode);
                            }
                            break;
                        }
                    }
                    // A non-hidden name with no usable cache drops both lists and clears bits 0b1,
                    // 0b10 and 0b100, then sets 0b10.
                    if (!(BindingNodes.isHiddenVariable(name))) {
                        localVariableSetCache.set(node, null);
                        localVariableSetNewCache.set(node, null);
                        // Mask 0xfffffff8 clears the three low bits; e.g. state 0b1101 becomes
                        // 0b1000, and after the OR below 0b1010, keeping the last-line bit.
                        state_0 &= 0xfffffff8 /* remove-active localVariableSetCached(RubyBinding, String, Object, LocalVariableSetCachedData) || localVariableSetNewCached(RubyBinding, String, Object, LocalVariableSetNewCachedData) */;
                        state_0 |= 0b10 /* add-active localVariableSetUncached(RubyBinding, String, Object) */;
                        state_0_.set(node, state_0);

                        return localVariableSetUncached(binding,name,value);
                    }
                    if (!(BindingNodes.isHiddenVariable(name))) {
                        throw BindingNodesFactory.LocalVariableSetNodeGen.newUnsupportedSpecialization(this, node, binding, name, value);
                    }
                    // Only hidden names reach this; the last-line bit is added without clearing
                    // others.
                    state_0 |= 0b1000 /* add-active localVariableSetLastLine(Node, RubyBinding, String, Object) */;
                    state_0_.set(node, state_0);

                    return localVariableSetLastLine(node, binding,name,value);
                } finally {
                    if (oldState_ != 0) {
                        checkForPolymorphicSpecialize(node, oldState_, oldCacheCount_);
                    }
                }
            }

            /**
             * Reports when any bit changed or either list grew; adding one entry to either list
             * raises the combined count by one.
             */
            private void checkForPolymorphicSpecialize(Node node, int oldState_, int oldCacheCount_) {
                int state_0 = state_0_.get(node);
                int newState_ = state_0;
                if (((oldState_ ^ newState_) != 0) || oldCacheCount_ < countCaches(node)) {
                    node.reportPolymorphicSpecialize();
                }
            }

            /**
             * Sums the lengths of both lists, so growth of either one is detected.
             */
            private int countCaches(Node node) {
                int count = 0;
                for (BindingNodesFactory.LocalVariableSetNodeGen.LocalVariableSetCachedData c = localVariableSetCache.get(node); c != null; c = c.next) {
                    count++;
                }
                for (BindingNodesFactory.LocalVariableSetNodeGen.LocalVariableSetNewCachedData c = localVariableSetNewCache.get(node); c != null; c = c.next) {
                    count++;
                }
                return count;
            }
        }

        /**
         * New-slot cache entry: a Node so it can own its writer; next is a Child link so the whole
         * chain stays adopted.
         */
        @GeneratedBy(BindingNodes.LocalVariableSetNode.class)
        @DenyReplace
        private static final class LocalVariableSetNewCachedData extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Not final because Child fields are set through adoption; it is assigned once, in the
             * constructor.
             */
            @Node.Child LocalVariableSetNewCachedData next;
            @CompilationFinal String cachedName;
            @CompilationFinal FrameDescriptor cachedFrameDescriptor;
            @CompilationFinal FrameSlotAndDepth cachedFrameSlot;
            /**
             * Descriptor returned by BindingNodes.newFrameDescriptor for the cached descriptor and
             * name, passed to localVariableSetNewCached.
             */
            @CompilationFinal FrameDescriptor newDescriptor;
            @Child WriteFrameSlotNode writeLocalVariableNode;

            LocalVariableSetNewCachedData(LocalVariableSetNewCachedData next) {
                this.next = next;
            }
        }

        /**
         * Existing-slot cache entry: the key pair, the found slot, and a writer built for that
         * slot's index.
         */
        @GeneratedBy(BindingNodes.LocalVariableSetNode.class)
        @DenyReplace
        private static final class LocalVariableSetCachedData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LocalVariableSetCachedData next;
            @CompilationFinal String cachedName;
            @CompilationFinal FrameDescriptor cachedFrameDescriptor;
            @CompilationFinal FrameSlotAndDepth cachedFrameSlot;
            @Child WriteFrameSlotNode writeLocalVariableNode;

            LocalVariableSetCachedData(LocalVariableSetCachedData next) {
                this.next = next;
            }
        }
    }

    /**
     * Factory for the node that returns a binding's local variable names as a RubyArray.
     */
    @GeneratedBy(BindingNodes.LocalVariablesNode.class)
    public static final class LocalVariablesNodeFactory implements NodeFactory<BindingNodes.LocalVariablesNode> {

        private LocalVariablesNodeFactory() {
        }

        @Override
        public Class<BindingNodes.LocalVariablesNode> getNodeClass() {
            return BindingNodes.LocalVariablesNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                        List.of(RubyNode[].class));
        }

        @Override
        public BindingNodes.LocalVariablesNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<BindingNodes.LocalVariablesNode> getInstance() {
            return LOCAL_VARIABLES_NODE_FACTORY_INSTANCE;
        }

        private static final LocalVariablesNodeFactory LOCAL_VARIABLES_NODE_FACTORY_INSTANCE = new LocalVariablesNodeFactory();

        @NeverDefault
        public static BindingNodes.LocalVariablesNode create(RubyNode[] argumentNodes) {
            return new LocalVariablesNodeGen(argumentNodes);
        }

        /**
         * Node with a per-descriptor cache of the names array and a general fallback; unlike the
         * inlined helpers, its cache lives in its own field.
         */
        @GeneratedBy(BindingNodes.LocalVariablesNode.class)
        public static final class LocalVariablesNodeGen extends BindingNodes.LocalVariablesNode {

            @Child private RubyNode argumentNode0_;
            @CompilationFinal private int state_0_;
            /**
             * Head of the cache list, read and swapped through the updater below.
             */
            @CompilationFinal @UnsafeAccessedField private LocalVariablesCachedData localVariablesCached_cache;
            /**
             * Field updater giving volatile reads and compare-and-set on this node's own cache
             * head.
             */
            static final ReferenceField<LocalVariablesNodeGen.LocalVariablesCachedData> LOCAL_VARIABLES_CACHE_UPDATER = ReferenceField.create(MethodHandles.lookup(), "localVariablesCached_cache", LocalVariablesCachedData.class);

            private LocalVariablesNodeGen(RubyNode[] argumentNodes) {
                this.argumentNode0_ = (((argumentNodes) != null && 0 < (argumentNodes).length) ? (argumentNodes)[0] : null);
            }

            /**
             * Builds a new one-element array on each call.
             */
            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argumentNode0_};
            }
            /**
             * ExplodeLoop lets compiled code unroll the descriptor scan, bounded by the cache
             * limit.
             */
            @ExplodeLoop
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object arguments0_ = this.argumentNode0_.execute(frameValue);
                // Both paths need a RubyBinding; any other value, or zero state, goes to the slow
                // path.
                if (state_0 != 0 /* is-active localVariablesCached(RubyBinding, LocalVariablesCachedData) || localVariables(RubyBinding) */ && arguments0_ instanceof RubyBinding) {
                    RubyBinding arguments0_cast0_ = (RubyBinding) arguments0_;
                    if ((state_0 & 0b1) != 0 /* is-active localVariablesCached(RubyBinding, LocalVariablesCachedData) */) {
                        for (LocalVariablesCachedData localVariablesCached_cache_cacheCast0_ = localVariablesCached_cache;localVariablesCached_cache_cacheCast0_ != null; localVariablesCached_cache_cacheCast0_ = localVariablesCached_cache_cacheCast0_.next) {
                            // Matches by FrameDescriptor identity alone; the names in the entry
                            // were computed from the first binding seen with that descriptor.
                            if ((BindingNodes.getFrameDescriptor(arguments0_cast0_)) == (localVariablesCached_cache_cacheCast0_.cachedFrameDescriptor)) {
                                return localVariablesCached(arguments0_cast0_, localVariablesCached_cache_cacheCast0_.cachedFrameDescriptor, localVariablesCached_cache_cacheCast0_.names);
                            }
                        }
                    }
                    // The uncached path recomputes the names on every call.
                    if ((state_0 & 0b10) != 0 /* is-active localVariables(RubyBinding) */) {
                        return localVariables(arguments0_cast0_);

                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(arguments0_);
            }

            /**
             * Finds or adds a descriptor entry, or switches to the general path when the list is
             * full or already abandoned.
             */
            private RubyArray executeAndSpecialize(Object arguments0_) {
                int state_0 = this.state_0_;
                if (arguments0_ instanceof RubyBinding) {
                    RubyBinding arguments0_cast0_ = (RubyBinding) arguments0_;
                    // Once the general path is active, no cache entries are added again.
                    if ((state_0 & 0b10) == 0 /* is-not-active localVariables(RubyBinding) */) {
                        while (true) {
                            int iterationCount_ = 0;
                            LocalVariablesCachedData localVariablesCached_cache = LOCAL_VARIABLES_CACHE_UPDATER.getVolatile(this);
                            LocalVariablesCachedData localVariablesCached_cacheOriginal_ = localVariablesCached_cache;
                            // Stops at the first entry for this descriptor; iterationCount_
                            // otherwise equals the list length.
                            while (localVariablesCached_cache != null && BindingNodes.getFrameDescriptor(arguments0_cast0_) != localVariablesCached_cache.cachedFrameDescriptor) {
                                iterationCount_++;
                                localVariablesCached_cache = localVariablesCached_cache.next;
                            }
                            if (localVariablesCached_cache == null) {
                                FrameDescriptor localVariablesCached_cachedFrameDescriptor__ = (BindingNodes.getFrameDescriptor(arguments0_cast0_));
                                // With a limit of 4, a fifth distinct descriptor finds
                                // iterationCount_ equal to 4 and is not cached.
                                if ((BindingNodes.getFrameDescriptor(arguments0_cast0_)) == (localVariablesCached_cachedFrameDescriptor__) && (iterationCount_ < getCacheLimit())) {
                                    localVariablesCached_cache = new LocalVariablesCachedData(localVariablesCached_cacheOriginal_);
                                    localVariablesCached_cache.cachedFrameDescriptor = localVariablesCached_cachedFrameDescriptor__;
                                    // The names are computed once here, from the current binding's
                                    // frame, and reused for every later binding with the same
                                    // descriptor.
                                    localVariablesCached_cache.names = listLocalVariablesAsSymbols(getContext(), arguments0_cast0_.getFrame());
                                    // A failed swap restarts the scan from the current head.
                                    if (!LOCAL_VARIABLES_CACHE_UPDATER.compareAndSet(this, localVariablesCached_cacheOriginal_, localVariablesCached_cache)) {
                                        continue;
                                    }
                                    state_0 |= 0b1 /* add-active localVariablesCached(RubyBinding, LocalVariablesCachedData) */;
                                    this.state_0_ = state_0;
                                }
                            }
                            if (localVariablesCached_cache != null) {
                                return localVariablesCached(arguments0_cast0_, localVariablesCached_cache.cachedFrameDescriptor, localVariablesCached_cache.names);
                            }
                            break;
                        }
                    }
                    // Dropping the list and switching bits turns, e.g., state 0b01 into 0b10.
                    this.localVariablesCached_cache = null;
                    state_0 &= 0xfffffffe /* remove-active localVariablesCached(RubyBinding, LocalVariablesCachedData) */;
                    state_0 |= 0b10 /* add-active localVariables(RubyBinding) */;
                    this.state_0_ = state_0;

                    return localVariables(arguments0_cast0_);
                }
                // Only reached for a non-RubyBinding value.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode0_}, arguments0_);
            }

            /**
             * Entry keyed by one descriptor instance, holding the names array built for it.
             */
            @GeneratedBy(BindingNodes.LocalVariablesNode.class)
            @DenyReplace
            private static final class LocalVariablesCachedData implements DSLSupport.SpecializationDataNode {

                @CompilationFinal final LocalVariablesCachedData next;
                @CompilationFinal FrameDescriptor cachedFrameDescriptor;
                /**
                 * Computed by listLocalVariablesAsSymbols when the entry is created and then
                 * handed out by localVariablesCached.
                 */
                @CompilationFinal RubyArray names;

                LocalVariablesCachedData(LocalVariablesCachedData next) {
                    this.next = next;
                }
            }
        }

    }

    /**
     * Factory for the node that returns the receiver of a binding.
     */
    @GeneratedBy(BindingNodes.ReceiverNode.class)
    public static final class ReceiverNodeFactory implements NodeFactory<BindingNodes.ReceiverNode> {

        private ReceiverNodeFactory() {
        }

        @Override
        public Class<BindingNodes.ReceiverNode> getNodeClass() {
            return BindingNodes.ReceiverNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                        List.of(RubyNode[].class));
        }

        @Override
        public BindingNodes.ReceiverNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<BindingNodes.ReceiverNode> getInstance() {
            return RECEIVER_NODE_FACTORY_INSTANCE;
        }

        private static final ReceiverNodeFactory RECEIVER_NODE_FACTORY_INSTANCE = new ReceiverNodeFactory();

        @NeverDefault
        public static BindingNodes.ReceiverNode create(RubyNode[] argumentNodes) {
            return new ReceiverNodeGen(argumentNodes);
        }

        /**
         * Single-specialization node: one RubyBinding check, one state bit.
         */
        @GeneratedBy(BindingNodes.ReceiverNode.class)
        public static final class ReceiverNodeGen extends BindingNodes.ReceiverNode {

            @Child private RubyNode argumentNode0_;
            @CompilationFinal private int state_0_;

            private ReceiverNodeGen(RubyNode[] argumentNodes) {
                this.argumentNode0_ = (((argumentNodes) != null && 0 < (argumentNodes).length) ? (argumentNodes)[0] : null);
            }

            /**
             * The fast path calls receiver directly once the bit is set and the value is a
             * RubyBinding.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object arguments0_ = this.argumentNode0_.execute(frameValue);
                if (state_0 != 0 /* is-active receiver(RubyBinding) */ && arguments0_ instanceof RubyBinding) {
                    RubyBinding arguments0_cast0_ = (RubyBinding) arguments0_;
                    return receiver(arguments0_cast0_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(arguments0_);
            }

            /**
             * Interpreter path: marks the specialization active and calls receiver; other types
             * throw.
             */
            private Object executeAndSpecialize(Object arguments0_) {
                int state_0 = this.state_0_;
                if (arguments0_ instanceof RubyBinding) {
                    RubyBinding arguments0_cast0_ = (RubyBinding) arguments0_;
                    state_0 |= 0b1 /* add-active receiver(RubyBinding) */;
                    this.state_0_ = state_0;
                    return receiver(arguments0_cast0_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode0_}, arguments0_);
            }
        }

    }

    /**
     * Factory for the node that returns a binding's source location.
     */
    @GeneratedBy(BindingNodes.SourceLocationNode.class)
    public static final class SourceLocationNodeFactory implements NodeFactory<BindingNodes.SourceLocationNode> {

        private SourceLocationNodeFactory() {
        }

        @Override
        public Class<BindingNodes.SourceLocationNode> getNodeClass() {
            return BindingNodes.SourceLocationNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                        List.of(RubyNode[].class));
        }

        @Override
        public BindingNodes.SourceLocationNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<BindingNodes.SourceLocationNode> getInstance() {
            return SOURCE_LOCATION_NODE_FACTORY_INSTANCE;
        }

        private static final SourceLocationNodeFactory SOURCE_LOCATION_NODE_FACTORY_INSTANCE = new SourceLocationNodeFactory();

        @NeverDefault
        public static BindingNodes.SourceLocationNode create(RubyNode[] argumentNodes) {
            return new SourceLocationNodeGen(argumentNodes);
        }

        /**
         * Node whose only specialization also caches a FromJavaStringNode child for building
         * strings.
         */
        @GeneratedBy(BindingNodes.SourceLocationNode.class)
        public static final class SourceLocationNodeGen extends BindingNodes.SourceLocationNode {

            @Child private RubyNode argumentNode0_;
            @CompilationFinal private int state_0_;
            /**
             * Null until first specialization; the fast path tests it so a set bit with an unset
             * child still goes to the slow path.
             */
            @Child private FromJavaStringNode fromJavaStringNode;

            private SourceLocationNodeGen(RubyNode[] argumentNodes) {
                this.argumentNode0_ = (((argumentNodes) != null && 0 < (argumentNodes).length) ? (argumentNodes)[0] : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object arguments0_ = this.argumentNode0_.execute(frameValue);
                if (state_0 != 0 /* is-active sourceLocation(RubyBinding, FromJavaStringNode) */ && arguments0_ instanceof RubyBinding) {
                    RubyBinding arguments0_cast0_ = (RubyBinding) arguments0_;
                    FromJavaStringNode fromJavaStringNode__ = this.fromJavaStringNode;
                    // Both the state bit and a non-null child are needed before the cached
                    // converter is used.
                    if (fromJavaStringNode__ != null) {
                        return sourceLocation(arguments0_cast0_, fromJavaStringNode__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(arguments0_);
            }

            /**
             * Creates and adopts the converter, publishes it, then sets the bit.
             */
            private Object executeAndSpecialize(Object arguments0_) {
                int state_0 = this.state_0_;
                if (arguments0_ instanceof RubyBinding) {
                    RubyBinding arguments0_cast0_ = (RubyBinding) arguments0_;
                    // insert adopts the new node as a child so it gets a parent before use.
                    FromJavaStringNode fromJavaStringNode__ = this.insert((FromJavaStringNode.create()));
                    Objects.requireNonNull(fromJavaStringNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // The fence orders the inserted node's writes before publishing it in the
                    // field, so a thread reading the field sees a fully adopted node.
                    VarHandle.storeStoreFence();
                    this.fromJavaStringNode = fromJavaStringNode__;
                    state_0 |= 0b1 /* add-active sourceLocation(RubyBinding, FromJavaStringNode) */;
                    this.state_0_ = state_0;
                    return sourceLocation(arguments0_cast0_, fromJavaStringNode__);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode0_}, arguments0_);
            }
        }

    }

    /**
     * Factory for the node that allocates a new instance for a class.
     */
    @GeneratedBy(BindingNodes.AllocateNode.class)
    public static final class AllocateNodeFactory implements NodeFactory<BindingNodes.AllocateNode> {

        private AllocateNodeFactory() {
        }

        @Override
        public Class<BindingNodes.AllocateNode> getNodeClass() {
            return BindingNodes.AllocateNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                        List.of(RubyNode[].class));
        }

        @Override
        public BindingNodes.AllocateNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<BindingNodes.AllocateNode> getInstance() {
            return ALLOCATE_NODE_FACTORY_INSTANCE;
        }

        private static final AllocateNodeFactory ALLOCATE_NODE_FACTORY_INSTANCE = new AllocateNodeFactory();

        @NeverDefault
        public static BindingNodes.AllocateNode create(RubyNode[] argumentNodes) {
            return new AllocateNodeGen(argumentNodes);
        }

        /**
         * Specializes on the child producing a RubyClass rather than a binding.
         */
        @GeneratedBy(BindingNodes.AllocateNode.class)
        public static final class AllocateNodeGen extends BindingNodes.AllocateNode {

            @Child private RubyNode argumentNode0_;
            @CompilationFinal private int state_0_;

            private AllocateNodeGen(RubyNode[] argumentNodes) {
                this.argumentNode0_ = (((argumentNodes) != null && 0 < (argumentNodes).length) ? (argumentNodes)[0] : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object arguments0_ = this.argumentNode0_.execute(frameValue);
                // Only a RubyClass value with the bit set takes the fast path.
                if (state_0 != 0 /* is-active allocate(RubyClass) */ && arguments0_ instanceof RubyClass) {
                    RubyClass arguments0_cast0_ = (RubyClass) arguments0_;
                    return allocate(arguments0_cast0_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(arguments0_);
            }

            /**
             * Marks the specialization and calls allocate; any non-RubyClass value throws.
             */
            private Object executeAndSpecialize(Object arguments0_) {
                int state_0 = this.state_0_;
                if (arguments0_ instanceof RubyClass) {
                    RubyClass arguments0_cast0_ = (RubyClass) arguments0_;
                    state_0 |= 0b1 /* add-active allocate(RubyClass) */;
                    this.state_0_ = state_0;
                    return allocate(arguments0_cast0_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode0_}, arguments0_);
            }
        }

    }

    /**
     * Factory for the node that builds a binding from the current frame, with no children.
     */
    @GeneratedBy(BindingNodes.CreateEmptyBindingNode.class)
    public static final class CreateEmptyBindingNodeFactory implements NodeFactory<BindingNodes.CreateEmptyBindingNode> {

        private CreateEmptyBindingNodeFactory() {
        }

        @Override
        public Class<BindingNodes.CreateEmptyBindingNode> getNodeClass() {
            return BindingNodes.CreateEmptyBindingNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Empty: the node evaluates no child expressions.
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The array shape is still declared so createNode keeps the same single-argument
            // contract as the other factories.
            return List.of(
                        List.of(RubyNode[].class));
        }

        @Override
        public BindingNodes.CreateEmptyBindingNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<BindingNodes.CreateEmptyBindingNode> getInstance() {
            return CREATE_EMPTY_BINDING_NODE_FACTORY_INSTANCE;
        }

        private static final CreateEmptyBindingNodeFactory CREATE_EMPTY_BINDING_NODE_FACTORY_INSTANCE = new CreateEmptyBindingNodeFactory();

        @NeverDefault
        public static BindingNodes.CreateEmptyBindingNode create(RubyNode[] argumentNodes) {
            return new CreateEmptyBindingNodeGen(argumentNodes);
        }

        /**
         * Childless node with no state: each call builds a binding from the frame it runs in.
         */
        @GeneratedBy(BindingNodes.CreateEmptyBindingNode.class)
        public static final class CreateEmptyBindingNodeGen extends BindingNodes.CreateEmptyBindingNode {

            /**
             * The argument array is accepted for the shared factory contract and otherwise
             * ignored.
             */
            private CreateEmptyBindingNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // A new empty array on each call, since the node has no children.
                return new RubyNode[] {};
            }
            /**
             * No specialization or state: binding is called directly with the current frame.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                return binding(frameValue);
            }
        }

    }
}
