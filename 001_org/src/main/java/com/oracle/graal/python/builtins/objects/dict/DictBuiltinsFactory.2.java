/*
 * Supplies Truffle node factories and self-specializing nodes for four dict builtins: pop-item,
 * keys, items (one argument each) and get (three arguments). Each factory is a stateless singleton
 * whose createNode accepts only an empty argument list. In the one-argument nodes, execute takes a
 * fast path only when the specialization's state bit is set and the cached PythonObjectFactory
 * child is present; otherwise it deoptimizes and calls executeAndSpecialize, which installs the
 * cache, sets the bit and runs the case. Inlined helper nodes keep their state in bit ranges of
 * the owner's state_0_ word and in dedicated fields.
 */
package com.oracle.graal.python.builtins.objects.dict;

import com.oracle.graal.python.builtins.objects.common.HashingStorageNodes;
import com.oracle.graal.python.builtins.objects.common.HashingStorageNodesFactory;
import com.oracle.graal.python.nodes.PRaiseNode;
import com.oracle.graal.python.nodes.PRaiseNodeGen;
import com.oracle.graal.python.runtime.object.PythonObjectFactory;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

@GeneratedBy(DictBuiltins.class)
public final class DictBuiltinsFactory {

    /**
     * Factory for the pop-item node; it holds no per-instance state, so the single shared instance
     * serves every caller.
     */
    @GeneratedBy(DictBuiltins.PopItemNode.class)
    public static final class PopItemNodeFactory implements NodeFactory<DictBuiltins.PopItemNode> {

        /**
         * The only instance; the private constructor below prevents others, and getInstance hands
         * this one out.
         */
        private static final PopItemNodeFactory POP_ITEM_NODE_FACTORY_INSTANCE = new PopItemNodeFactory();

        private PopItemNodeFactory() {
        }

        @Override
        public Class<DictBuiltins.PopItemNode> getNodeClass() {
            return DictBuiltins.PopItemNode.class;
        }

        /**
         * One Node-typed entry means the node executes with exactly one argument, the receiver.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // A single empty signature: the node has one constructor and it takes no arguments.
            return List.of(List.of());
        }

        @Override
        public DictBuiltins.PopItemNode createNode(Object... arguments) {
            // Only the empty argument list matches the sole signature; any other count, even one
            // null argument, is rejected with IllegalArgumentException.
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<DictBuiltins.PopItemNode> getInstance() {
            return POP_ITEM_NODE_FACTORY_INSTANCE;
        }

        /**
         * NeverDefault declares that create never yields null, so callers caching the result need
         * no null check.
         */
        @NeverDefault
        public static DictBuiltins.PopItemNode create() {
            return new PopItemNodeGen();
        }

        /**
         * Pop-item node with one specialization; bit 0 of state_0_ marks it active, and three
         * helper nodes are inlined into this node's own fields instead of being separate children.
         */
        @GeneratedBy(DictBuiltins.PopItemNode.class)
        public static final class PopItemNodeGen extends DictBuiltins.PopItemNode {

            /**
             * Bit-level accessor for state_0_; the helpers below receive sub-ranges of it, so none
             * of the ranges may overlap.
             */
            private static final InlineSupport.StateField STATE_0_PopItemNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Storage-lookup helper inlined with state bits 1 to 4 (four bits above the popItem
             * flag at bit 0) and two child fields.
             */
            private static final DictNodes.GetDictStorageNode INLINED_GET_STORAGE_NODE_ = DictNodesFactory.GetDictStorageNodeGen.inline(InlineSupport.InlineTarget.create(DictNodes.GetDictStorageNode.class,
                    STATE_0_PopItemNode_UPDATER.subUpdater(1, 4), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getStorageNode__field1_", Node.class),
                    InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getStorageNode__field2_", Node.class)));
            /**
             * Pop helper inlined with state bits 5 to 9 (five bits starting at 5), four int fields
             * and one child field; changing any range width would shift the next helper's bits.
             */
            private static final HashingStorageNodes.HashingStoragePop INLINED_POP_NODE_ = HashingStorageNodesFactory.HashingStoragePopNodeGen.inline(InlineSupport.InlineTarget.create(HashingStorageNodes.HashingStoragePop.class,
                    STATE_0_PopItemNode_UPDATER.subUpdater(5, 5), InlineSupport.IntField.create(MethodHandles.lookup(), "popNode__field1_"),
                    InlineSupport.IntField.create(MethodHandles.lookup(), "popNode__field2_"), InlineSupport.IntField.create(MethodHandles.lookup(), "popNode__field3_"),
                    InlineSupport.IntField.create(MethodHandles.lookup(), "popNode__field4_"), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "popNode__field5_", Node.class)));
            /**
             * Raise helper inlined with the single bit 10, so state_0_ uses bits 0 through 10 in
             * total.
             */
            private static final PRaiseNode.Lazy INLINED_RAISE_NODE_ = PRaiseNodeGen.LazyNodeGen.inline(InlineSupport.InlineTarget.create(PRaiseNode.Lazy.class, STATE_0_PopItemNode_UPDATER.subUpdater(10, 1),
                    InlineSupport.ReferenceField.create(MethodHandles.lookup(), "raiseNode__field1_", Node.class)));

            /**
             * CompilationFinal lets compiled code treat the state as a constant; every write to it
             * must therefore happen after a transfer to the interpreter, as executeAndSpecialize
             * does.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @InlineSupport.UnsafeAccessedField @Child private Node getStorageNode__field1_;
            @InlineSupport.UnsafeAccessedField @Child private Node getStorageNode__field2_;
            @InlineSupport.UnsafeAccessedField @CompilerDirectives.CompilationFinal private int popNode__field1_;
            @InlineSupport.UnsafeAccessedField @CompilerDirectives.CompilationFinal private int popNode__field2_;
            @InlineSupport.UnsafeAccessedField @CompilerDirectives.CompilationFinal private int popNode__field3_;
            @InlineSupport.UnsafeAccessedField @CompilerDirectives.CompilationFinal private int popNode__field4_;
            @InlineSupport.UnsafeAccessedField @Child private Node popNode__field5_;
            /**
             * Cached object factory; a null value means the specialization has not been set up
             * yet, even if a stale state bit were set.
             */
            @Child private PythonObjectFactory factory_;
            @InlineSupport.UnsafeAccessedField @Child private Node raiseNode__field1_;

            private PopItemNodeGen() {
            }

            @Override
            public Object execute(VirtualFrame frameValue, Object arg0Value) {
                int state_0 = state_0_;
                // Fast path needs both the active bit and a non-null cached factory; if either is
                // missing the call falls through to specialization.
                if ((state_0 & 0b1) != 0 /* is-active popItem */) {
                    PythonObjectFactory factory__ = this.factory_;
                    if (factory__ != null) {
                        // The inlined helpers are static singletons, so this node is passed as the
                        // target whose fields hold their actual state.
                        Node inliningTarget__ = this;
                        return DictBuiltins.PopItemNode.popItem(arg0Value, inliningTarget__, INLINED_GET_STORAGE_NODE_, INLINED_POP_NODE_, factory__, INLINED_RAISE_NODE_);
                    }
                }
                // Deoptimizes any compiled code relying on the current state, since specialization
                // is about to change CompilationFinal fields.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value);
            }

            /**
             * Sets up the only specialization: creates and adopts the factory, publishes it, sets
             * bit 0 and then performs the same popItem call as the fast path.
             */
            private Object executeAndSpecialize(Object arg0Value) {
                int state_0 = state_0_;
                // insert adopts the new factory as a child of this node, so it becomes part of the
                // node tree.
                PythonObjectFactory factory__ = this.insert(PythonObjectFactory.create());
                // Fails fast with NullPointerException if create ever returns null, because null
                // is reserved to mean uninitialized in the fast-path check.
                Objects.requireNonNull(factory__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Orders every store that built the factory before the store that publishes it, so
                // a thread seeing a non-null field also sees a fully built factory.
                VarHandle.storeStoreFence();
                this.factory_ = factory__;
                // The bit is set only after the factory field is written; a racing reader that
                // sees the bit first still finds null and re-specializes.
                state_0 = state_0 | 0b1 /* add-active popItem */;
                state_0_ = state_0;
                Node inliningTarget__ = this;
                return DictBuiltins.PopItemNode.popItem(arg0Value, inliningTarget__, INLINED_GET_STORAGE_NODE_, INLINED_POP_NODE_, factory__, INLINED_RAISE_NODE_);
            }

        }

    }

    /**
     * Factory for the keys node; same singleton and zero-argument rules as the pop-item factory.
     */
    @GeneratedBy(DictBuiltins.KeysNode.class)
    public static final class KeysNodeFactory implements NodeFactory<DictBuiltins.KeysNode> {

        private static final KeysNodeFactory KEYS_NODE_FACTORY_INSTANCE = new KeysNodeFactory();

        private KeysNodeFactory() {
        }

        @Override
        public Class<DictBuiltins.KeysNode> getNodeClass() {
            return DictBuiltins.KeysNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of());
        }

        @Override
        public DictBuiltins.KeysNode createNode(Object... arguments) {
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<DictBuiltins.KeysNode> getInstance() {
            return KEYS_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static DictBuiltins.KeysNode create() {
            return new KeysNodeGen();
        }

        /**
         * Keys node with two specializations that share one factory field: bit 0 for PDict
         * receivers (keys) and bit 1 for every other receiver (foreign).
         */
        @GeneratedBy(DictBuiltins.KeysNode.class)
        public static final class KeysNodeGen extends DictBuiltins.KeysNode {

            @CompilerDirectives.CompilationFinal private int state_0_;
            @Child private PythonObjectFactory factory;

            private KeysNodeGen() {
            }

            /**
             * Limits the foreign case: it returns false only when the keys bit is still clear and
             * the argument is a PDict. Example: with state 0b10 and a PDict argument the guard
             * fails, the call re-specializes, state becomes 0b11 and keys handles it rather than
             * foreign.
             */
            private boolean fallbackGuard_(int state_0, Object arg0Value) {
                if (((state_0 & 0b1)) == 0 /* is-not PDict */ && (arg0Value instanceof PDict)) {
                    return false;
                }
                return true;
            }

            @Override
            public Object execute(VirtualFrame frameValue, Object arg0Value) {
                int state_0 = state_0_;
                if (state_0 != 0) {
                    // The pattern match both tests and casts, so keys always receives a PDict.
                    if ((state_0 & 0b1) != 0 /* is-active keys */ && arg0Value instanceof PDict arg0Value_) {
                        PythonObjectFactory factory_ = this.factory;
                        if (factory_ != null) {
                            return DictBuiltins.KeysNode.keys(arg0Value_, factory_);
                        }
                    }
                    // Reached for non-PDict arguments, or for a PDict while the keys bit is still
                    // clear, which the guard then sends to specialization.
                    if ((state_0 & 0b10) != 0 /* is-active foreign */) {
                        PythonObjectFactory factory_1 = this.factory;
                        if (factory_1 != null) {
                            if (fallbackGuard_(state_0, arg0Value)) {
                                return DictBuiltins.KeysNode.foreign(arg0Value, factory_1);
                            }
                        }
                    }
                }
                // No active case matched; both specializations may end up set, after which this
                // point is reached only while the shared factory is missing.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value);
            }

            /**
             * Chooses the case by type: a PDict always activates keys, anything else activates
             * foreign; either path reuses the factory if the other case already created it.
             */
            private PDictView executeAndSpecialize(Object arg0Value) {
                int state_0 = state_0_;
                if (arg0Value instanceof PDict arg0Value_) {
                    PythonObjectFactory factory_ = null;
                    factory_ = this.factory;
                    // Creates the shared factory only once; a second specialization reads the
                    // existing one instead of replacing a child in use.
                    if (factory_ == null) {
                        factory_ = PythonObjectFactory.create();
                        factory_ = this.insert(factory_);
                        // Null is reserved for the uninitialized shared cache, so a null result
                        // cannot be stored and is rejected with IllegalStateException.
                        if (factory_ == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                        // Makes the factory's construction visible before its reference is
                        // published to other threads reading the field.
                        VarHandle.storeStoreFence();
                        factory = factory_;
                    }
                    state_0 = state_0 | 0b1 /* add-active keys */;
                    state_0_ = state_0;
                    return DictBuiltins.KeysNode.keys(arg0Value_, factory_);
                }
                // Non-PDict path: same lazy creation of the shared factory as above, then the
                // foreign bit is added.
                PythonObjectFactory factory_1 = null;
                factory_1 = this.factory;
                if (factory_1 == null) {
                    factory_1 = PythonObjectFactory.create();
                    factory_1 = this.insert(factory_1);
                    if (factory_1 == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                    VarHandle.storeStoreFence();
                    factory = factory_1;
                }
                // OR keeps bit 0 if keys was already active, so the state grows from 0b01 to 0b11
                // rather than losing a case.
                state_0 = state_0 | 0b10 /* add-active foreign */;
                state_0_ = state_0;
                return DictBuiltins.KeysNode.foreign(arg0Value, factory_1);
            }

        }

    }

    /**
     * Factory for the items node; it mirrors the keys factory with the items node class.
     */
    @GeneratedBy(DictBuiltins.ItemsNode.class)
    public static final class ItemsNodeFactory implements NodeFactory<DictBuiltins.ItemsNode> {

        private static final ItemsNodeFactory ITEMS_NODE_FACTORY_INSTANCE = new ItemsNodeFactory();

        private ItemsNodeFactory() {
        }

        @Override
        public Class<DictBuiltins.ItemsNode> getNodeClass() {
            return DictBuiltins.ItemsNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of());
        }

        @Override
        public DictBuiltins.ItemsNode createNode(Object... arguments) {
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<DictBuiltins.ItemsNode> getInstance() {
            return ITEMS_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static DictBuiltins.ItemsNode create() {
            return new ItemsNodeGen();
        }

        /**
         * Items node built like the keys node: bit 0 selects items for PDict receivers and bit 1
         * the foreign case, with one shared factory field.
         */
        @GeneratedBy(DictBuiltins.ItemsNode.class)
        public static final class ItemsNodeGen extends DictBuiltins.ItemsNode {

            @CompilerDirectives.CompilationFinal private int state_0_;
            @Child private PythonObjectFactory factory;

            private ItemsNodeGen() {
            }

            /**
             * Returns false only for a PDict seen before the items bit is set, so PDicts always
             * reach items rather than foreign.
             */
            private boolean fallbackGuard_(int state_0, Object arg0Value) {
                if (((state_0 & 0b1)) == 0 /* is-not PDict */ && (arg0Value instanceof PDict)) {
                    return false;
                }
                return true;
            }

            @Override
            public Object execute(VirtualFrame frameValue, Object arg0Value) {
                int state_0 = state_0_;
                if (state_0 != 0) {
                    // Active items case plus a PDict argument, cast by the pattern match.
                    if ((state_0 & 0b1) != 0 /* is-active items */ && arg0Value instanceof PDict arg0Value_) {
                        PythonObjectFactory factory_ = this.factory;
                        if (factory_ != null) {
                            return DictBuiltins.ItemsNode.items(arg0Value_, factory_);
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active foreign */) {
                        PythonObjectFactory factory_1 = this.factory;
                        if (factory_1 != null) {
                            if (fallbackGuard_(state_0, arg0Value)) {
                                return DictBuiltins.ItemsNode.foreign(arg0Value, factory_1);
                            }
                        }
                    }
                }
                // Deoptimizes before changing the compilation-final state and the shared factory.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value);
            }

            /**
             * A PDict always activates items and anything else activates foreign, creating the
             * shared factory only when it is still null.
             */
            private PDictView executeAndSpecialize(Object arg0Value) {
                int state_0 = state_0_;
                if (arg0Value instanceof PDict arg0Value_) {
                    PythonObjectFactory factory_ = null;
                    factory_ = this.factory;
                    if (factory_ == null) {
                        factory_ = PythonObjectFactory.create();
                        factory_ = this.insert(factory_);
                        if (factory_ == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                        VarHandle.storeStoreFence();
                        factory = factory_;
                    }
                    // OR preserves a previously active foreign bit.
                    state_0 = state_0 | 0b1 /* add-active items */;
                    state_0_ = state_0;
                    return DictBuiltins.ItemsNode.items(arg0Value_, factory_);
                }
                PythonObjectFactory factory_1 = null;
                factory_1 = this.factory;
                if (factory_1 == null) {
                    factory_1 = PythonObjectFactory.create();
                    factory_1 = this.insert(factory_1);
                    if (factory_1 == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                    VarHandle.storeStoreFence();
                    factory = factory_1;
                }
                state_0 = state_0 | 0b10 /* add-active foreign */;
                state_0_ = state_0;
                return DictBuiltins.ItemsNode.foreign(arg0Value, factory_1);
            }

        }

    }

    /**
     * Factory for the get node; unlike the others its execution signature has three arguments.
     */
    @GeneratedBy(DictBuiltins.GetNode.class)
    public static final class GetNodeFactory implements NodeFactory<DictBuiltins.GetNode> {

        private static final GetNodeFactory GET_NODE_FACTORY_INSTANCE = new GetNodeFactory();

        private GetNodeFactory() {
        }

        @Override
        public Class<DictBuiltins.GetNode> getNodeClass() {
            return DictBuiltins.GetNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three Node-typed entries: the node executes with three arguments.
            return List.of(Node.class, Node.class, Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of());
        }

        @Override
        public DictBuiltins.GetNode createNode(Object... arguments) {
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<DictBuiltins.GetNode> getInstance() {
            return GET_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static DictBuiltins.GetNode create() {
            return new GetNodeGen();
        }

        /**
         * Get node with no specialization of its own; execute always makes the same call, and
         * state_0_ holds only the inlined helpers' bits.
         */
        @GeneratedBy(DictBuiltins.GetNode.class)
        public static final class GetNodeGen extends DictBuiltins.GetNode {

            /**
             * Accessor for state_0_, split between the two inlined helpers below.
             */
            private static final InlineSupport.StateField STATE_0_GetNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Storage-lookup helper inlined with state bits 0 to 3 and two child fields.
             */
            private static final DictNodes.GetDictStorageNode INLINED_GET_STORAGE_NODE_ = DictNodesFactory.GetDictStorageNodeGen.inline(InlineSupport.InlineTarget.create(
                    DictNodes.GetDictStorageNode.class, STATE_0_GetNode_UPDATER.subUpdater(0, 4), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getStorageNode__field1_", Node.class),
                    InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getStorageNode__field2_", Node.class)));
            /**
             * Item-lookup helper inlined with bits 4 to 7, directly after the storage helper's
             * range, plus four child fields.
             */
            private static final HashingStorageNodes.HashingStorageGetItem INLINED_GET_ITEM_ = HashingStorageNodesFactory.HashingStorageGetItemNodeGen.inline(InlineSupport.InlineTarget.create(HashingStorageNodes.HashingStorageGetItem.class,
                    STATE_0_GetNode_UPDATER.subUpdater(4, 4), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getItem__field1_", Node.class),
                    InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getItem__field2_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getItem__field3_", Node.class),
                    InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getItem__field4_", Node.class)));

            /**
             * CompilationFinal state word holding only the helpers' bits 0 to 7; this class itself
             * never writes it.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @InlineSupport.UnsafeAccessedField @Child private Node getStorageNode__field1_;
            @InlineSupport.UnsafeAccessedField @Child private Node getStorageNode__field2_;
            @InlineSupport.UnsafeAccessedField @Child private Node getItem__field1_;
            @InlineSupport.UnsafeAccessedField @Child private Node getItem__field2_;
            @InlineSupport.UnsafeAccessedField @Child private Node getItem__field3_;
            @InlineSupport.UnsafeAccessedField @Child private Node getItem__field4_;

            private GetNodeGen() {
            }

            @Override
            public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value, Object arg2Value) {
                // Passes the frame, all three arguments and this node as the inlining target
                // straight to doWithDefault, with no state check or deoptimization here.
                Node inliningTarget__ = this;
                return DictBuiltins.GetNode.doWithDefault(frameValue, arg0Value, arg1Value, arg2Value, inliningTarget__, INLINED_GET_STORAGE_NODE_, INLINED_GET_ITEM_);
            }

        }

    }

}
