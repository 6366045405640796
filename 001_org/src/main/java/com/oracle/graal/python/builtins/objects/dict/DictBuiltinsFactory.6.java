/*
 * Builds and runs the Truffle nodes behind four dictionary builtins: membership test, length, copy
 * and clear. Each is reached through a singleton NodeFactory whose createNode accepts no
 * arguments. Each node class packs the specialization state of its inlined helpers into one int
 * field, giving each helper a disjoint bit range through subUpdater. Each node passes itself as
 * the inlining target, so the shared static helper instances read and write that node's own
 * fields. Execution delegates to static methods of DictBuiltins. Only the copy node lazily creates
 * and caches a PythonObjectFactory, and only the length node offers an uncached instance.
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
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

/**
 * Generated node factories for the builtin nodes of {@link DictBuiltins}.
 */
@GeneratedBy(DictBuiltins.class)
public final class DictBuiltinsFactory {

    // ---------------------------------------------------------------------------------
    // ContainsNode
    // ---------------------------------------------------------------------------------

    @GeneratedBy(DictBuiltins.ContainsNode.class)
    public static final class ContainsNodeFactory implements NodeFactory<DictBuiltins.ContainsNode> {

        /**
         * Singleton returned by getInstance; the factory holds no state, so one instance serves
         * every caller.
         */
        private static final ContainsNodeFactory CONTAINS_NODE_FACTORY_INSTANCE = new ContainsNodeFactory();

        @GeneratedBy(DictBuiltins.ContainsNode.class)
        public static final class ContainsNodeGen extends DictBuiltins.ContainsNode {

            /**
             * Updater over state_0_ that lets the inlined helpers below read and write their own
             * bit ranges of that int without owning separate node objects.
             */
            private static final InlineSupport.StateField STATE_0_ContainsNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Packed specialization state: bits 0–3 belong to the storage lookup and bits 4–7 to
             * the item lookup, per the subUpdater(offset, length) calls below. CompilationFinal
             * lets compiled code treat the bits as constants and deoptimize when they change.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Child slots for the inlined storage lookup, reached through the ReferenceField
             * handles created by field name in INLINED_GET_STORAGE_NODE_, so renaming a field here
             * breaks that lookup.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node getStorageNode__field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node getStorageNode__field2_;
            /**
             * Four child slots handed to the inlined item lookup in the same way.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node getItem__field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node getItem__field2_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node getItem__field3_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node getItem__field4_;

            /**
             * Static helper shared by every ContainsNodeGen; it keeps no per-node data itself and
             * works on whichever node is passed as the inlining target, using 4 state bits from
             * offset 0.
             */
            private static final DictNodes.GetDictStorageNode INLINED_GET_STORAGE_NODE_ = DictNodesFactory.GetDictStorageNodeGen.inline(InlineSupport.InlineTarget.create(DictNodes.GetDictStorageNode.class, STATE_0_ContainsNode_UPDATER.subUpdater(0, 4), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getStorageNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getStorageNode__field2_", Node.class)));
            /**
             * Takes the 4 state bits from offset 4, so its range (bits 4–7) starts right after the
             * storage lookup's (bits 0–3) and the two never overlap.
             */
            private static final HashingStorageNodes.HashingStorageGetItem INLINED_GET_ITEM_ = HashingStorageNodesFactory.HashingStorageGetItemNodeGen.inline(InlineSupport.InlineTarget.create(HashingStorageNodes.HashingStorageGetItem.class, STATE_0_ContainsNode_UPDATER.subUpdater(4, 4), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getItem__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getItem__field2_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getItem__field3_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getItem__field4_", Node.class)));

            private ContainsNodeGen() {
            }

            @Override
            public Object execute(VirtualFrame frame, Object dict, Object key) {
                // Passing this as the inlining target is what makes the static helpers use this
                // node's state_0_ and child fields; run receives the frame, both arguments and
                // both helpers.
                Node inliningTarget = this;
                return DictBuiltins.ContainsNode.run(frame, dict, key, inliningTarget, INLINED_GET_STORAGE_NODE_, INLINED_GET_ITEM_);
            }

        }

        private ContainsNodeFactory() {
        }

        @Override
        public Class<DictBuiltins.ContainsNode> getNodeClass() {
            return DictBuiltins.ContainsNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two Node entries, one for each execute argument after the frame: the dict and the
            // key.
            return List.of(Node.class, Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // A single signature with no parameters, matching the only form createNode accepts.
            return List.of(List.of());
        }

        @Override
        public DictBuiltins.ContainsNode createNode(Object... arguments) {
            // Only an empty argument list is valid; any argument makes the call throw
            // IllegalArgumentException instead of being ignored.
            if (arguments.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        /**
         * NeverDefault tells caching callers the result is never null; each call builds a fresh,
         * unshared node.
         */
        @NeverDefault
        public static DictBuiltins.ContainsNode create() {
            return new ContainsNodeGen();
        }

        public static NodeFactory<DictBuiltins.ContainsNode> getInstance() {
            return CONTAINS_NODE_FACTORY_INSTANCE;
        }

    }

    // ---------------------------------------------------------------------------------
    // LenNode
    // ---------------------------------------------------------------------------------

    @GeneratedBy(DictBuiltins.LenNode.class)
    public static final class LenNodeFactory implements NodeFactory<DictBuiltins.LenNode> {

        private static final LenNodeFactory LEN_NODE_FACTORY_INSTANCE = new LenNodeFactory();

        @GeneratedBy(DictBuiltins.LenNode.class)
        public static final class LenNodeGen extends DictBuiltins.LenNode {

            private static final InlineSupport.StateField STATE_0_LenNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * One uncached node shared by all callers; getUncachedInstance and getUncached both
             * return it.
             */
            private static final Uncached UNCACHED = new Uncached();
            /**
             * Bits 0–3 hold the storage lookup's state and bits 4–8 the length helper's, which
             * needs 5 bits, one more than the storage lookup.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node getStorageNode__field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node getStorageNode__field2_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node lenNode__field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node lenNode__field2_;

            private static final DictNodes.GetDictStorageNode INLINED_GET_STORAGE_NODE_ = DictNodesFactory.GetDictStorageNodeGen.inline(InlineSupport.InlineTarget.create(DictNodes.GetDictStorageNode.class, STATE_0_LenNode_UPDATER.subUpdater(0, 4), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getStorageNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getStorageNode__field2_", Node.class)));
            /**
             * subUpdater(4, 5) starts where the storage lookup's 4 bits end and claims 5 bits,
             * covering bits 4 through 8.
             */
            private static final HashingStorageNodes.HashingStorageLen INLINED_LEN_NODE_ = HashingStorageNodesFactory.HashingStorageLenNodeGen.inline(InlineSupport.InlineTarget.create(HashingStorageNodes.HashingStorageLen.class, STATE_0_LenNode_UPDATER.subUpdater(4, 5), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "lenNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "lenNode__field2_", Node.class)));

            private LenNodeGen() {
            }

            @Override
            public int executeInt(VirtualFrame frame, Object dict) {
                // The node passes itself so the helpers keep their state in this node's fields;
                // len returns the int directly, with no boxing through Object.
                Node inliningTarget = this;
                return DictBuiltins.LenNode.len(dict, inliningTarget, INLINED_GET_STORAGE_NODE_, INLINED_LEN_NODE_);
            }

            /**
             * Variant with no state or children. DenyReplace blocks node rewriting and
             * UnadoptableNode keeps it out of any parent tree, so the single shared instance can
             * be used from many places.
             */
            @GeneratedBy(DictBuiltins.LenNode.class)
            @DenyReplace
            private static final class Uncached extends DictBuiltins.LenNode implements UnadoptableNode {

                @Override
                public int executeInt(VirtualFrame frame, Object dict) {
                    // If reached from compiled code, this leaves that code and invalidates it, so
                    // this path always runs in the interpreter.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // Passes itself as the inlining target but supplies the uncached helpers,
                    // which need no per-node fields.
                    return DictBuiltins.LenNode.len(dict, this, DictNodesFactory.GetDictStorageNodeGen.getUncached(), HashingStorageNodesFactory.HashingStorageLenNodeGen.getUncached());
                }

            }

        }

        private LenNodeFactory() {
        }

        @Override
        public Class<DictBuiltins.LenNode> getNodeClass() {
            return DictBuiltins.LenNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One Node entry for the single dict argument.
            return List.of(Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of());
        }

        @Override
        public DictBuiltins.LenNode createNode(Object... arguments) {
            if (arguments.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public DictBuiltins.LenNode getUncachedInstance() {
            return LenNodeGen.UNCACHED;
        }

        @NeverDefault
        public static DictBuiltins.LenNode create() {
            return new LenNodeGen();
        }

        @NeverDefault
        public static DictBuiltins.LenNode getUncached() {
            return LenNodeGen.UNCACHED;
        }

        public static NodeFactory<DictBuiltins.LenNode> getInstance() {
            return LEN_NODE_FACTORY_INSTANCE;
        }

    }

    // ---------------------------------------------------------------------------------
    // CopyNode
    // ---------------------------------------------------------------------------------

    @GeneratedBy(DictBuiltins.CopyNode.class)
    public static final class CopyNodeFactory implements NodeFactory<DictBuiltins.CopyNode> {

        private static final CopyNodeFactory COPY_NODE_FACTORY_INSTANCE = new CopyNodeFactory();

        @GeneratedBy(DictBuiltins.CopyNode.class)
        public static final class CopyNodeGen extends DictBuiltins.CopyNode {

            private static final InlineSupport.StateField STATE_0_CopyNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Bit 0 records that factory_ is set; the storage lookup owns bits 1–4 and the copy
             * helper bits 5–13, so the three ranges are disjoint.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node getStorageNode__field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node getStorageNode__field2_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node copyNode__field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node copyNode__field2_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node copyNode__field3_;
            /**
             * Object factory created on the first execution and reused afterwards; unlike the
             * inlined helpers, it is a real child node.
             */
            @Node.Child private PythonObjectFactory factory_;

            /**
             * The storage lookup starts at offset 1 here, not 0, because bit 0 is taken by the
             * factory flag.
             */
            private static final DictNodes.GetDictStorageNode INLINED_GET_STORAGE_NODE_ = DictNodesFactory.GetDictStorageNodeGen.inline(InlineSupport.InlineTarget.create(DictNodes.GetDictStorageNode.class, STATE_0_CopyNode_UPDATER.subUpdater(1, 4), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getStorageNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getStorageNode__field2_", Node.class)));
            /**
             * subUpdater(5, 9) begins right after the storage lookup's bits 1–4 and takes 9 bits,
             * that is bits 5 through 13.
             */
            private static final HashingStorageNodes.HashingStorageCopy INLINED_COPY_NODE_ = HashingStorageNodesFactory.HashingStorageCopyNodeGen.inline(InlineSupport.InlineTarget.create(HashingStorageNodes.HashingStorageCopy.class, STATE_0_CopyNode_UPDATER.subUpdater(5, 9), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "copyNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "copyNode__field2_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "copyNode__field3_", Node.class)));

            private CopyNodeGen() {
            }

            @Override
            public Object execute(VirtualFrame frame, Object dict) {
                // Reads the state once, so the bit test and the field read below use one snapshot.
                int state_0 = state_0_;
                // The fast path needs both the flag bit and a non-null factory. On the first call
                // state_0_ is 0, so control falls through to specialization.
                if ((state_0 & 0b1) != 0) {
                    PythonObjectFactory factory = this.factory_;
                    if (factory != null) {
                        Node inliningTarget = this;
                        return DictBuiltins.CopyNode.copy(dict, inliningTarget, INLINED_GET_STORAGE_NODE_, INLINED_COPY_NODE_, factory);
                    }
                }
                // Specializing changes node state, so it runs in the interpreter, and compiled
                // code that relied on the old state is invalidated.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(dict);
            }

            /**
             * Normally runs once per node: it creates the factory, publishes it, sets bit 0 and
             * then copies, so the first call still returns a result.
             */
            private PDict executeAndSpecialize(Object dict) {
                int state_0 = state_0_;
                Node inliningTarget = null;
                inliningTarget = this;
                // insert adopts the new factory as a child of this node before it is used.
                PythonObjectFactory factory = this.insert(PythonObjectFactory.create());
                // Enforces the NeverDefault rule: a null factory would look the same as the unset
                // field, so it fails here with NullPointerException.
                Objects.requireNonNull(factory, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Orders the factory's construction writes before its publication, so a thread
                // that sees factory_ as non-null also sees a fully built object.
                VarHandle.storeStoreFence();
                this.factory_ = factory;
                // The flag is set only after factory_ is stored; the fast path still checks for
                // null, so a reader that sees the bit early falls back to specializing.
                state_0 = state_0 | 0b1;
                state_0_ = state_0;
                return DictBuiltins.CopyNode.copy(dict, inliningTarget, INLINED_GET_STORAGE_NODE_, INLINED_COPY_NODE_, factory);
            }

        }

        private CopyNodeFactory() {
        }

        @Override
        public Class<DictBuiltins.CopyNode> getNodeClass() {
            return DictBuiltins.CopyNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One Node entry for the dict argument; the factory is not an execute argument.
            return List.of(Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of());
        }

        @Override
        public DictBuiltins.CopyNode createNode(Object... arguments) {
            // Same zero-argument rule as the other factories; a non-empty array throws.
            if (arguments.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @NeverDefault
        public static DictBuiltins.CopyNode create() {
            return new CopyNodeGen();
        }

        public static NodeFactory<DictBuiltins.CopyNode> getInstance() {
            return COPY_NODE_FACTORY_INSTANCE;
        }

    }

    // ---------------------------------------------------------------------------------
    // ClearNode
    // ---------------------------------------------------------------------------------

    @GeneratedBy(DictBuiltins.ClearNode.class)
    public static final class ClearNodeFactory implements NodeFactory<DictBuiltins.ClearNode> {

        private static final ClearNodeFactory CLEAR_NODE_FACTORY_INSTANCE = new ClearNodeFactory();

        @GeneratedBy(DictBuiltins.ClearNode.class)
        public static final class ClearNodeGen extends DictBuiltins.ClearNode {

            private static final InlineSupport.StateField STATE_0_ClearNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Bits 0–3 are for the storage lookup, 4–7 for the storage update and 8–14 for the
             * clear helper.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node getStorageNode__field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node getStorageNode__field2_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node clearNode__field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node clearNode__field2_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node clearNode__field3_;

            private static final DictNodes.GetDictStorageNode INLINED_GET_STORAGE_NODE_ = DictNodesFactory.GetDictStorageNodeGen.inline(InlineSupport.InlineTarget.create(DictNodes.GetDictStorageNode.class, STATE_0_ClearNode_UPDATER.subUpdater(0, 4), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getStorageNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getStorageNode__field2_", Node.class)));
            /**
             * The update helper gets a state range but no child slots, so all it keeps per node is
             * 4 bits from offset 4.
             */
            private static final DictNodes.UpdateDictStorageNode INLINED_UPDATE_STORAGE_NODE_ = DictNodesFactory.UpdateDictStorageNodeGen.inline(InlineSupport.InlineTarget.create(DictNodes.UpdateDictStorageNode.class, STATE_0_ClearNode_UPDATER.subUpdater(4, 4)));
            /**
             * subUpdater(8, 7) takes 7 bits from offset 8, covering bits 8 through 14, plus the
             * three child slots declared above.
             */
            private static final HashingStorageNodes.HashingStorageClear INLINED_CLEAR_NODE_ = HashingStorageNodesFactory.HashingStorageClearNodeGen.inline(InlineSupport.InlineTarget.create(HashingStorageNodes.HashingStorageClear.class, STATE_0_ClearNode_UPDATER.subUpdater(8, 7), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "clearNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "clearNode__field2_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "clearNode__field3_", Node.class)));

            private ClearNodeGen() {
            }

            @Override
            public Object execute(VirtualFrame frame, Object dict) {
                // All three helpers work on this node's fields through the inlining target. clear
                // gets them in the order lookup, update, clear, matching its parameter list.
                Node inliningTarget = this;
                return DictBuiltins.ClearNode.clear(dict, inliningTarget, INLINED_GET_STORAGE_NODE_, INLINED_UPDATE_STORAGE_NODE_, INLINED_CLEAR_NODE_);
            }

        }

        private ClearNodeFactory() {
        }

        @Override
        public Class<DictBuiltins.ClearNode> getNodeClass() {
            return DictBuiltins.ClearNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One Node entry for the dict argument.
            return List.of(Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of());
        }

        @Override
        public DictBuiltins.ClearNode createNode(Object... arguments) {
            // Only an empty argument list is accepted; anything else throws
            // IllegalArgumentException.
            if (arguments.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @NeverDefault
        public static DictBuiltins.ClearNode create() {
            return new ClearNodeGen();
        }

        public static NodeFactory<DictBuiltins.ClearNode> getInstance() {
            return CLEAR_NODE_FACTORY_INSTANCE;
        }

    }

}
