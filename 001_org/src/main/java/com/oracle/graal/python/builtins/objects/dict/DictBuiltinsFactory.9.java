/*
 * Builds and runs the specializing nodes behind three dict operations: binary or, in-place or, and
 * class subscription. Each nested factory is a singleton that hands out fresh nodes and throws on
 * any creation arguments. Each node starts with a zero state word. Its first execution drops to
 * the interpreter, allocates its cached helpers, publishes them and sets a state bit, after which
 * execute takes the fast path. The binary-or node also keeps a copy-on-write cache object, swapped
 * in by compare-and-set, that holds the state of inlined helper nodes for the both-dicts case,
 * while a non-dict operand routes to a generic fallback.
 */
package com.oracle.graal.python.builtins.objects.dict;
import com.oracle.graal.python.builtins.objects.common.HashingStorageNodes;
import com.oracle.graal.python.builtins.objects.common.HashingStorageNodesFactory;
import com.oracle.graal.python.lib.PyDictCheckNode;
import com.oracle.graal.python.lib.PyDictCheckNodeGen;
import com.oracle.graal.python.runtime.object.PythonObjectFactory;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

@GeneratedBy(DictBuiltins.class)
public final class DictBuiltinsFactory {

    /**
     * Stateless singleton factory for the binary-or node; getInstance and create are the two entry
     * points.
     */
    @GeneratedBy(DictBuiltins.OrNode.class)
    static final class OrNodeFactory implements NodeFactory<DictBuiltins.OrNode> {

        private static final OrNodeFactory OR_NODE_FACTORY_INSTANCE = new OrNodeFactory();

        private OrNodeFactory() {
        }

        @Override
        public Class<DictBuiltins.OrNode> getNodeClass() {
            return DictBuiltins.OrNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The node takes two child operands, so the execution signature lists two Node slots.
            return List.of(Node.class, Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // A single empty signature: the node is built with no constructor arguments.
            return List.of(List.of());
        }

        @Override
        public DictBuiltins.OrNode createNode(Object... arguments) {
            // Only the zero-argument form is accepted; passing anything else throws instead of
            // ignoring the extras.
            if (arguments.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        static NodeFactory<DictBuiltins.OrNode> getInstance() {
            return OR_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static DictBuiltins.OrNode create() {
            return new OrNodeGen();
        }

        /**
         * Two specializations share one state word: bit 0b1 means the both-dicts path is active
         * and bit 0b10 means the generic fallback is active. Both bits can be set at once, for
         * example after a dict|dict call followed by a dict|int call.
         */
        @GeneratedBy(DictBuiltins.OrNode.class)
        static final class OrNodeGen extends DictBuiltins.OrNode {

            /**
             * Updater over the cache object's own state word. The inlined helpers below each claim
             * a bit range of it through subUpdater(offset, length), so bits 0 to 2 stay free for
             * the cache's own flags.
             */
            private static final InlineSupport.StateField OR_OR_NODE_OR_STATE_0_UPDATER = InlineSupport.StateField.create(OrData.lookup_(), "or_state_0_");
            /**
             * Compare-and-set access to or_cache, which lets concurrent specializers publish a new
             * cache object without locks.
             */
            static final InlineSupport.ReferenceField<OrData> OR_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "or_cache", OrData.class);

            /**
             * The inlined dict check keeps its state in bits 3–4 and one child field of the cache
             * object, so every call must pass that cache object as the inlining target.
             */
            private static final PyDictCheckNode INLINED_OR_IS_DICT_NODE_ = PyDictCheckNodeGen.inline(InlineSupport.InlineTarget.create(PyDictCheckNode.class, OR_OR_NODE_OR_STATE_0_UPDATER.subUpdater(3, 2),
                            InlineSupport.ReferenceField.create(OrData.lookup_(), "or_isDictNode__field1_", Node.class)));
            /**
             * The storage getter uses bits 5–8 and two child fields. The next free bit is 9, which
             * the copy helper starts at.
             */
            private static final DictNodes.GetDictStorageNode INLINED_OR_GET_STORAGE_NODE_ = DictNodesFactory.GetDictStorageNodeGen.inline(InlineSupport.InlineTarget.create(DictNodes.GetDictStorageNode.class,
                            OR_OR_NODE_OR_STATE_0_UPDATER.subUpdater(5, 4), InlineSupport.ReferenceField.create(OrData.lookup_(), "or_getStorageNode__field1_", Node.class),
                            InlineSupport.ReferenceField.create(OrData.lookup_(), "or_getStorageNode__field2_", Node.class)));
            /**
             * The copy helper uses bits 9–17 and three child fields of the cache object.
             */
            private static final HashingStorageNodes.HashingStorageCopy INLINED_OR_COPY_NODE_ = HashingStorageNodesFactory.HashingStorageCopyNodeGen.inline(InlineSupport.InlineTarget.create(HashingStorageNodes.HashingStorageCopy.class,
                            OR_OR_NODE_OR_STATE_0_UPDATER.subUpdater(9, 9), InlineSupport.ReferenceField.create(OrData.lookup_(), "or_copyNode__field1_", Node.class),
                            InlineSupport.ReferenceField.create(OrData.lookup_(), "or_copyNode__field2_", Node.class),
                            InlineSupport.ReferenceField.create(OrData.lookup_(), "or_copyNode__field3_", Node.class)));

            /**
             * Read once per execute and treated as a constant by compiled code, so every write to
             * it is preceded by a transfer to the interpreter.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Holds the current cache snapshot. It is null until the first specialization
             * publishes one, and it is replaced rather than mutated once visible.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private OrData or_cache;

            private OrNodeGen() {
            }

            /**
             * Tells whether the fallback applies. It runs the inlined dict check on an operand
             * only if the matching cache bit (0b1 for a, 0b10 for b) shows that check was set up.
             * With no cache at all it returns false, which sends the call back to specialization.
             */
            private boolean fallbackGuard_(int state_0, Object aValue, Object bValue) {
                OrData s0_ = or_cache;
                if (s0_ != null && (s0_.or_state_0_ & 0b1) != 0 && !INLINED_OR_IS_DICT_NODE_.execute(s0_, aValue)
                                || s0_ != null && (s0_.or_state_0_ & 0b10) != 0
                                                && !INLINED_OR_IS_DICT_NODE_.execute(s0_, bValue)) {
                    return true;
                }
                return false;
            }

            /**
             * Fast path. The both-dicts route needs the cache fully built (bit 0b100) and both
             * operands to pass the dict check. Otherwise the fallback is tried, and a miss on both
             * deoptimizes and respecializes.
             */
            @Override
            public Object execute(VirtualFrame frameValue, Object aValue, Object bValue) {
                int state_0 = state_0_;
                if (state_0 != 0 /* is-active */) {
                    if ((state_0 & 0b1) != 0 /* is-active or(dict, dict) */) {
                        OrData s0_ = or_cache;
                        // Bit 0b100 is set only after updateNode_ and factory_ are filled in, so
                        // the cached fields read below are never null.
                        if (s0_ != null && (s0_.or_state_0_ & 0b100) != 0
                                        && INLINED_OR_IS_DICT_NODE_.execute(s0_, aValue)
                                        && INLINED_OR_IS_DICT_NODE_.execute(s0_, bValue)) {
                            return DictBuiltins.OrNode.or(frameValue, aValue, bValue, s0_, INLINED_OR_IS_DICT_NODE_, INLINED_OR_GET_STORAGE_NODE_, INLINED_OR_COPY_NODE_, s0_.updateNode_, s0_.factory_);
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active fallback */ && fallbackGuard_(state_0, aValue, bValue)) {
                        return DictBuiltins.OrNode.or(aValue, bValue);
                    }
                }
                // No active path matched, so compiled code built on the current state is discarded
                // before the state changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, aValue, bValue);
            }

            /**
             * Decides and records which specialization handles these operands. The loop retries
             * whenever a compare-and-set loses a race with another thread.
             */
            private Object executeAndSpecialize(VirtualFrame frameValue, Object aValue, Object bValue) {
                int state_0 = state_0_;
                Node inliningTarget_ = null;
                OrData s0_;
                while (true) {
                    int count0_ = 0;
                    // Volatile read so that a snapshot published by another thread is seen
                    // together with the fields it carries.
                    s0_ = OR_CACHE_UPDATER.getVolatile(this);
                    OrData prev_ = s0_;
                    existing: {
                        if (s0_ != null) {
                            // A complete cache whose dict checks both pass is reused as is: the
                            // labeled break keeps s0_ non-null.
                            if ((s0_.or_state_0_ & 0b100) != 0) {
                                inliningTarget_ = s0_;
                                if (INLINED_OR_IS_DICT_NODE_.execute(inliningTarget_, aValue)
                                                && INLINED_OR_IS_DICT_NODE_.execute(inliningTarget_, bValue)) {
                                    break existing;
                                }
                            }
                            // A complete cache that did not match is counted. One complete cache
                            // is the limit, so such operands go to the fallback rather than
                            // getting a second cache.
                            if ((s0_.or_state_0_ & 0b100) != 0) {
                                count0_++;
                            }
                            s0_ = null;
                        }
                    }
                    // Leaves with s0_ set for a matching cache, or with s0_ null once the limit is
                    // reached. Example: after dict|dict has built the cache, a dict|int call gets
                    // count0_ = 1 and s0_ = null, so it ends in the fallback and sets bit 0b10.
                    if (s0_ != null || count0_ >= 1) {
                        break;
                    }
                    // No complete cache exists (none, or one another thread left half built), so a
                    // fresh one is started, with prev_ as the value the compare-and-set expects.
                    s0_ = insert(new OrData());
                    inliningTarget_ = s0_;
                    // Marks that the check on a is about to run and publishes that mark before
                    // running it. This is what fallbackGuard_ relies on.
                    if ((s0_.or_state_0_ & 0b1) == 0) {
                        s0_.or_state_0_ |= 0b1;
                        // Another thread replaced the cache first, so the loop restarts from the
                        // newer snapshot.
                        if (!OR_CACHE_UPDATER.compareAndSet(this, prev_, s0_)) {
                            continue;
                        }
                        prev_ = s0_;
                        // After publishing, further edits go to a copy so that the visible
                        // snapshot is never mutated.
                        s0_ = insert(new OrData(s0_));
                    }
                    // a is not a dict: no cache is finished and control drops to the fallback.
                    if (!INLINED_OR_IS_DICT_NODE_.execute(inliningTarget_, aValue)) {
                        s0_ = null;
                        break;
                    }
                    // Same publish-then-copy step as for a, now marking that the check on b is set
                    // up (bit 0b10).
                    if ((s0_.or_state_0_ & 0b10) == 0) {
                        s0_.or_state_0_ |= 0b10;
                        if (!OR_CACHE_UPDATER.compareAndSet(this, prev_, s0_)) {
                            continue;
                        }
                        prev_ = s0_;
                        s0_ = insert(new OrData(s0_));
                    }
                    if (!INLINED_OR_IS_DICT_NODE_.execute(inliningTarget_, bValue)) {
                        s0_ = null;
                        break;
                    }
                    // The cached update and factory nodes are adopted as children of the cache
                    // object, not of this node.
                    DictNodes.UpdateNode updateNode__ = s0_.insert(DictNodes.UpdateNode.create());
                    Objects.requireNonNull(updateNode__, "A specialization cache returned a default value. The cache initializer must never return "
                                    + "a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value "
                                    + "or make sure the cache initializer never returns the default value.");
                    s0_.updateNode_ = updateNode__;
                    PythonObjectFactory factory__ = s0_.insert(PythonObjectFactory.create());
                    Objects.requireNonNull(factory__, "A specialization cache returned a default value. The cache initializer must never return a "
                                    + "default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value "
                                    + "or make sure the cache initializer never returns the default value.");
                    s0_.factory_ = factory__;
                    // Bit 0b100 marks the cache complete; the fast path and reuse both test for
                    // it.
                    s0_.or_state_0_ |= 0b100;
                    // The node's own state bit is raised only after the complete cache has been
                    // published. A failed swap restarts the loop.
                    if (OR_CACHE_UPDATER.compareAndSet(this, prev_, s0_)) {
                        state_0 |= 0b1 /* is-active or(dict, dict) */;
                        state_0_ = state_0;
                        break;
                    }
                }
                // inliningTarget_ is the cache just built or reused, so the inlined helpers read
                // their state from it.
                if (s0_ != null) {
                    return DictBuiltins.OrNode.or(frameValue, aValue, bValue, inliningTarget_, INLINED_OR_IS_DICT_NODE_, INLINED_OR_GET_STORAGE_NODE_, INLINED_OR_COPY_NODE_, s0_.updateNode_, s0_.factory_);
                }
                // Reached when an operand is not a dict or the cache limit is hit. The fallback
                // bit is then kept for later calls.
                state_0 |= 0b10 /* is-active fallback */;
                state_0_ = state_0;
                return DictBuiltins.OrNode.or(aValue, bValue);
            }

            /**
             * Cache snapshot that also serves as parent and state holder for the inlined helpers.
             * It is replaced as a whole through OR_CACHE_UPDATER and never edited after it is
             * published.
             */
            @GeneratedBy(DictBuiltins.OrNode.class)
            @DenyReplace
            private static final class OrData extends Node implements DSLSupport.SpecializationDataNode {
                /**
                 * Bits 0b1, 0b10 and 0b100 track setup progress (check on a, check on b,
                 * complete). Bits 3 and up belong to the inlined helpers.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int or_state_0_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node or_isDictNode__field1_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node or_getStorageNode__field1_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node or_getStorageNode__field2_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node or_copyNode__field1_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node or_copyNode__field2_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node or_copyNode__field3_;

                @Node.Child DictNodes.UpdateNode updateNode_;
                @Node.Child PythonObjectFactory factory_;

                OrData() {
                }

                /**
                 * Copy constructor used for copy-on-write. It carries over the state word and
                 * every child so that the next step starts from the published snapshot.
                 */
                OrData(OrData next_) {
                    this.or_state_0_ = next_.or_state_0_;
                    this.or_isDictNode__field1_ = next_.or_isDictNode__field1_;
                    this.or_getStorageNode__field1_ = next_.or_getStorageNode__field1_;
                    this.or_getStorageNode__field2_ = next_.or_getStorageNode__field2_;
                    this.or_copyNode__field1_ = next_.or_copyNode__field1_;
                    this.or_copyNode__field2_ = next_.or_copyNode__field2_;
                    this.or_copyNode__field3_ = next_.or_copyNode__field3_;
                    this.updateNode_ = next_.updateNode_;
                    this.factory_ = next_.factory_;
                }

                /**
                 * Gives the field updaters access to the private fields of this class.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }
        }
    }

    /**
     * Singleton factory for the in-place or node. It takes no creation arguments and has two
     * operand children.
     */
    @GeneratedBy(DictBuiltins.IOrNode.class)
    static final class IOrNodeFactory implements NodeFactory<DictBuiltins.IOrNode> {

        private static final IOrNodeFactory IOR_NODE_FACTORY_INSTANCE = new IOrNodeFactory();

        /**
         * Caches one update node that is created lazily on the first execution.
         */
        @GeneratedBy(DictBuiltins.IOrNode.class)
        static final class IOrNodeGen extends DictBuiltins.IOrNode {

            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child private DictNodes.UpdateNode updateNode_;

            private IOrNodeGen() {
            }

            @Override
            public Object execute(VirtualFrame frameValue, Object self, Object b) {
                int state_ = state_0_;
                DictNodes.UpdateNode updateNode__ = updateNode_;
                // Both the state bit and a non-null update node are required, so a partly
                // initialized node never takes the fast path.
                if (state_ != 0 /* is-active */ && updateNode__ != null) {
                    return or(frameValue, self, b, updateNode__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, self, b);
            }

            /**
             * Runs once, in the interpreter: it creates and adopts the update node, publishes it,
             * then delegates to the or operation.
             */
            private Object executeAndSpecialize(VirtualFrame frameValue, Object self, Object b) {
                int state_ = this.state_0_;
                DictNodes.UpdateNode updateNode__;
                updateNode__ = this.insert((DictNodes.UpdateNode.create()));
                Objects.requireNonNull(updateNode__, "A specialization cache returned a default value. The cache initializer must never return "
                                + "a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value "
                                + "or make sure the cache initializer never returns the default value.");
                // Orders the writes that set up the new child before the field store that
                // publishes it, so a reader seeing the field sees a ready node.
                VarHandle.storeStoreFence();
                this.updateNode_ = updateNode__;
                // The state is set after the field, matching the order checked in execute.
                state_ = state_ | 0b1 /* is-active */;
                this.state_0_ = state_;
                return or(frameValue, self, b, updateNode__);
            }
        }

        private IOrNodeFactory() {
        }

        @Override
        public Class<DictBuiltins.IOrNode> getNodeClass() {
            return DictBuiltins.IOrNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(Node.class, Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of());
        }

        @Override
        public DictBuiltins.IOrNode createNode(Object... arguments) {
            if (arguments.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        static NodeFactory<DictBuiltins.IOrNode> getInstance() {
            return IOR_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static DictBuiltins.IOrNode create() {
            return new IOrNodeGen();
        }
    }

    /**
     * Public singleton factory for the class-subscription node. Like the others it builds nodes
     * only from an empty argument list.
     */
    @GeneratedBy(DictBuiltins.ClassGetItemNode.class)
    public static final class ClassGetItemNodeFactory implements NodeFactory<DictBuiltins.ClassGetItemNode> {

        private static final ClassGetItemNodeFactory CLASS_GET_ITEM_NODE_FACTORY_INSTANCE = new ClassGetItemNodeFactory();

        /**
         * Lazily caches one object factory, which classGetItem uses to build its result.
         */
        @GeneratedBy(DictBuiltins.ClassGetItemNode.class)
        public static final class ClassGetItemNodeGen extends DictBuiltins.ClassGetItemNode {

            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child private PythonObjectFactory factory_;

            private ClassGetItemNodeGen() {
            }

            /**
             * The frame is not passed on, because classGetItem takes only the class, the key and
             * the object factory.
             */
            @Override
            public Object execute(VirtualFrame frameValue, Object cls, Object key) {
                int state_ = state_0_;
                PythonObjectFactory factory__ = factory_;
                if (state_ != 0 /* is-active */ && factory__ != null) {
                    return DictBuiltins.ClassGetItemNode.classGetItem(cls, key, factory__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(cls, key);
            }

            /**
             * First-call path. It allocates the object factory as an adopted child, publishes it
             * behind a store-store fence, then sets the state bit so later calls stay on the fast
             * path.
             */
            private Object executeAndSpecialize(Object cls, Object key) {
                int state_ = this.state_0_;
                PythonObjectFactory factory__ = this.insert((PythonObjectFactory.create()));
                Objects.requireNonNull(factory__, "A specialization cache returned a default value. The cache initializer must never return "
                                + "a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value "
                                + "or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.factory_ = factory__;
                state_ = state_ | 0b1 /* is-active */;
                this.state_0_ = state_;
                return DictBuiltins.ClassGetItemNode.classGetItem(cls, key, factory__);
            }
        }

        private ClassGetItemNodeFactory() {
        }

        @Override
        public Class<DictBuiltins.ClassGetItemNode> getNodeClass() {
            return DictBuiltins.ClassGetItemNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(Node.class, Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of());
        }

        @Override
        public DictBuiltins.ClassGetItemNode createNode(Object... arguments) {
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<DictBuiltins.ClassGetItemNode> getInstance() {
            return CLASS_GET_ITEM_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static DictBuiltins.ClassGetItemNode create() {
            return new ClassGetItemNodeGen();
        }
    }


}
