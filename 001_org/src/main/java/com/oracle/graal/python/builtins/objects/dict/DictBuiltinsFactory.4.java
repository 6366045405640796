/*
 * Supplies node factories for three dictionary builtins: forward iteration, reversed iteration and
 * equality. Each factory is a singleton reached through getInstance and builds a node only from an
 * empty argument list. The iteration and reversed-iteration nodes follow one pattern. The first
 * execute finds no cached object factory, so it drops to the interpreter, inserts and caches a
 * PythonObjectFactory, sets bit 0 of state_0_ and delegates to the builtin's static run method;
 * later calls go straight to run. The same state_0_ int also holds the state bits of three inlined
 * helper nodes, whose child nodes live in paired reference fields.
 */
package com.oracle.graal.python.builtins.objects.dict;
import com.oracle.graal.python.builtins.objects.common.HashingStorageNodes;
import com.oracle.graal.python.builtins.objects.common.HashingStorageNodesFactory;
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
     * Factory for the iteration node; its node takes one child argument and has no constructor
     * parameters.
     */
    @GeneratedBy(DictBuiltins.IterNode.class)
    public static final class IterNodeFactory implements NodeFactory<DictBuiltins.IterNode> {

        private IterNodeFactory() {
        }

        @Override
        public Class<DictBuiltins.IterNode> getNodeClass() {
            return DictBuiltins.IterNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of());
        }

        /**
         * Accepts only an empty argument array, matching the single empty signature; any argument
         * count other than zero throws IllegalArgumentException rather than being ignored.
         */
        @Override
        public DictBuiltins.IterNode createNode(Object... arguments) {
            if (arguments.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        /**
         * Returns the one shared instance, so callers never create their own factory.
         */
        public static NodeFactory<DictBuiltins.IterNode> getInstance() {
            return ITER_NODE_FACTORY_INSTANCE;
        }

        private static final IterNodeFactory ITER_NODE_FACTORY_INSTANCE = new IterNodeFactory();

        /**
         * Builds a new, unspecialized node on every call; the node only acquires its object
         * factory on its first execute.
         */
        @NeverDefault
        public static DictBuiltins.IterNode create() {
            return new IterNodeGen();
        }

        /**
         * Node whose state_0_ bit 0 marks the single specialization as active, and whose higher
         * bits belong to the inlined helpers.
         */
        @GeneratedBy(DictBuiltins.IterNode.class)
        public static final class IterNodeGen extends DictBuiltins.IterNode {

            /**
             * Bit 0 is this node's specialization flag; bits 1 to 14 are split among the three
             * inlined helpers. The field is compilation-final, so compiled code treats its current
             * value as a constant until the node is invalidated.
             */
            private @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField int state_0_;
            /**
             * Cached object factory passed to run; it stays null until executeAndSpecialize stores
             * it, and the fast path also checks for null.
             */
            private @Node.Child PythonObjectFactory factory_;

            private IterNodeGen() {
            }

            /**
             * The fast path needs both the state bit and a non-null factory_. The node itself
             * serves as the inlining target, because the inlined helpers keep their state in this
             * node's fields.
             */
            @Override
            public Object execute(VirtualFrame frameValue, Object arg0Value) {
                int state_0 = state_0_;
                if ((state_0 & 0x00000001) != 0) {
                    PythonObjectFactory factory__ = this.factory_;
                    if (factory__ != null) {
                        Node inliningTarget__ = this;
                        return DictBuiltins.IterNode.run(arg0Value, inliningTarget__, INLINED_GET_STORAGE_NODE_, INLINED_LEN_NODE_, INLINED_GET_ITERATOR_, factory__);
                    }
                }
                // Any miss invalidates compiled code that assumed the old state, then specializes
                // in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value);
            }

            /**
             * Runs at most once per node in practice. Once bit 0 is set, execute no longer reaches
             * here unless factory_ reads null.
             */
            private Object executeAndSpecialize(Object arg0Value) {
                int state_0 = state_0_;
                Node inliningTarget__ = null;
                inliningTarget__ = this;
                // insert adopts the new PythonObjectFactory as a child of this node before it is
                // used.
                PythonObjectFactory factory__ = this.insert((PythonObjectFactory.create()));
                // The cache must not hold null, because a null factory_ is what the fast path
                // reads as not yet cached.
                Objects.requireNonNull(factory__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");

                // The fence orders the writes so that the factory_ store becomes visible before
                // the state bit. A thread that sees bit 0 therefore also sees the factory.
                VarHandle.storeStoreFence();
                this.factory_ = factory__;
                // Sets bit 0, for example turning a state of 0x0 into 0x1; helper bits that are
                // already set are kept.
                state_0 = state_0 | 0x00000001;
                state_0_ = state_0;
                return DictBuiltins.IterNode.run(arg0Value, inliningTarget__, INLINED_GET_STORAGE_NODE_, INLINED_LEN_NODE_, INLINED_GET_ITERATOR_, factory__);
            }

            /**
             * Updater over state_0_ from which each inlined helper receives its own bit window.
             */
            private static final InlineSupport.StateField STATE_0_IterNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * subUpdater(1, 4) gives the storage getter bits 1 to 4, mask 0x1E, leaving bit 0 to
             * this node.
             */
            private static final DictNodes.GetDictStorageNode INLINED_GET_STORAGE_NODE_ = DictNodesFactory.GetDictStorageNodeGen.inline(InlineSupport.InlineTarget.create(DictNodes.GetDictStorageNode.class, STATE_0_IterNode_UPDATER.subUpdater(1, 4), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getStorageNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getStorageNode__field2_", Node.class)));
            /**
             * subUpdater(5, 5) gives the length helper bits 5 to 9, mask 0x3E0, directly after the
             * storage getter's window.
             */
            private static final HashingStorageNodes.HashingStorageLen INLINED_LEN_NODE_ = HashingStorageNodesFactory.HashingStorageLenNodeGen.inline(InlineSupport.InlineTarget.create(HashingStorageNodes.HashingStorageLen.class, STATE_0_IterNode_UPDATER.subUpdater(5, 5), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "lenNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "lenNode__field2_", Node.class)));
            /**
             * subUpdater(10, 5) gives the iterator helper bits 10 to 14, mask 0x7C00, so none of
             * the three windows overlap.
             */
            private static final HashingStorageNodes.HashingStorageGetIterator INLINED_GET_ITERATOR_ = HashingStorageNodesFactory.HashingStorageGetIteratorNodeGen.inline(InlineSupport.InlineTarget.create(HashingStorageNodes.HashingStorageGetIterator.class, STATE_0_IterNode_UPDATER.subUpdater(10, 5), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getIterator__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getIterator__field2_", Node.class)));

            /**
             * Paired reference fields hold each inlined helper's child nodes. They are looked up
             * by name in the static initializers above, so renaming one breaks that lookup.
             */
            @InlineSupport.UnsafeAccessedField private @Child Node getStorageNode__field1_;
            @InlineSupport.UnsafeAccessedField private @Child Node lenNode__field1_;
            @InlineSupport.UnsafeAccessedField private @Child Node getIterator__field1_;
            @InlineSupport.UnsafeAccessedField private @Child Node getStorageNode__field2_;
            @InlineSupport.UnsafeAccessedField private @Child Node lenNode__field2_;
            @InlineSupport.UnsafeAccessedField private @Child Node getIterator__field2_;
        }

    }

    /**
     * Factory for the reversed-iteration node, built like the iteration factory.
     */
    @GeneratedBy(DictBuiltins.ReversedNode.class)
    public static final class ReversedNodeFactory implements NodeFactory<DictBuiltins.ReversedNode> {

        private ReversedNodeFactory() {
        }

        @Override
        public Class<DictBuiltins.ReversedNode> getNodeClass() {
            return DictBuiltins.ReversedNode.class;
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
        public DictBuiltins.ReversedNode createNode(Object... arguments) {
            if (arguments.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<DictBuiltins.ReversedNode> getInstance() {
            return REVERSED_NODE_FACTORY_INSTANCE;
        }

        private static final ReversedNodeFactory REVERSED_NODE_FACTORY_INSTANCE = new ReversedNodeFactory();

        @NeverDefault
        public static DictBuiltins.ReversedNode create() {
            return new ReversedNodeGen();
        }

        /**
         * Differs from IterNodeGen only in passing a reverse-iterator helper to ReversedNode.run.
         */
        @GeneratedBy(DictBuiltins.ReversedNode.class)
        public static final class ReversedNodeGen extends DictBuiltins.ReversedNode {

            private @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField int state_0_;
            private @Node.Child PythonObjectFactory factory_;

            private ReversedNodeGen() {
            }

            @Override
            public Object execute(VirtualFrame frameValue, Object arg0Value) {
                int state_0 = state_0_;
                // The fast path requires bit 0 and a non-null cached factory, as in the iteration
                // node.
                if ((state_0 & 0x00000001) != 0) {
                    PythonObjectFactory factory__ = this.factory_;
                    if (factory__ != null) {
                        Node inliningTarget__ = this;
                        return DictBuiltins.ReversedNode.run(arg0Value, inliningTarget__, INLINED_GET_STORAGE_NODE_, INLINED_LEN_NODE_, INLINED_GET_REVERSE_ITERATOR_, factory__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value);
            }

            private Object executeAndSpecialize(Object arg0Value) {
                int state_0 = state_0_;
                Node inliningTarget__ = null;
                inliningTarget__ = this;
                PythonObjectFactory factory__ = this.insert((PythonObjectFactory.create()));
                Objects.requireNonNull(factory__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");

                // Publishes factory_ before the state bit, so a reader that sees bit 0 never gets
                // a null factory.
                VarHandle.storeStoreFence();
                this.factory_ = factory__;
                state_0 = state_0 | 0x00000001;
                state_0_ = state_0;
                return DictBuiltins.ReversedNode.run(arg0Value, inliningTarget__, INLINED_GET_STORAGE_NODE_, INLINED_LEN_NODE_, INLINED_GET_REVERSE_ITERATOR_, factory__);
            }

            private static final InlineSupport.StateField STATE_0_ReversedNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            private static final DictNodes.GetDictStorageNode INLINED_GET_STORAGE_NODE_ = DictNodesFactory.GetDictStorageNodeGen.inline(InlineSupport.InlineTarget.create(DictNodes.GetDictStorageNode.class, STATE_0_ReversedNode_UPDATER.subUpdater(1, 4), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getStorageNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getStorageNode__field2_", Node.class)));
            private static final HashingStorageNodes.HashingStorageLen INLINED_LEN_NODE_ = HashingStorageNodesFactory.HashingStorageLenNodeGen.inline(InlineSupport.InlineTarget.create(HashingStorageNodes.HashingStorageLen.class, STATE_0_ReversedNode_UPDATER.subUpdater(5, 5), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "lenNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "lenNode__field2_", Node.class)));
            /**
             * The reverse-iterator helper takes bits 10 to 14, the same window the forward
             * iterator uses in the other node.
             */
            private static final HashingStorageNodes.HashingStorageGetReverseIterator INLINED_GET_REVERSE_ITERATOR_ = HashingStorageNodesFactory.HashingStorageGetReverseIteratorNodeGen.inline(InlineSupport.InlineTarget.create(HashingStorageNodes.HashingStorageGetReverseIterator.class, STATE_0_ReversedNode_UPDATER.subUpdater(10, 5), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getReverseIterator__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getReverseIterator__field2_", Node.class)));

            @InlineSupport.UnsafeAccessedField private @Child Node getStorageNode__field1_;
            @InlineSupport.UnsafeAccessedField private @Child Node lenNode__field1_;
            @InlineSupport.UnsafeAccessedField private @Child Node getReverseIterator__field1_;
            @InlineSupport.UnsafeAccessedField private @Child Node getStorageNode__field2_;
            @InlineSupport.UnsafeAccessedField private @Child Node lenNode__field2_;
            @InlineSupport.UnsafeAccessedField private @Child Node getReverseIterator__field2_;
        }

    }

    /**
     * Factory for the equality node, which takes two child arguments.
     */
    @GeneratedBy(DictBuiltins.EqNode.class)
    public static final class EqNodeFactory implements NodeFactory<DictBuiltins.EqNode> {

        private EqNodeFactory() {
        }

        @Override
        public Class<DictBuiltins.EqNode> getNodeClass() {
            return DictBuiltins.EqNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two entries, one for each operand child of the comparison.
            return List.of(Node.class, Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // A single empty signature, so createNode accepts only zero arguments.
            return List.of(List.of(

                            ));
        }

        @Override
        public DictBuiltins.EqNode createNode(Object... arguments) {
            if (arguments.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<DictBuiltins.EqNode> getInstance() {
            return EQ_NODE_FACTORY_INSTANCE;
        }

        private static final EqNodeFactory EQ_NODE_FACTORY_INSTANCE = new EqNodeFactory();

        /**
         * Returns a fresh equality node on each call.
         */
        @NeverDefault
        public static DictBuiltins.EqNode create() {
            return new EqNodeGen();
        }
    }

}
