/*
 * Builds the executable nodes for hashing-collection work: writing one item into a dict's storage,
 * filling a storage with one value, making a new hashing storage from a collection, dict keys
 * view, string or iterable, and fetching a set-style storage. GetClonedHashingStorageNode,
 * SetValueHashingStorageNode and GetSetStorageNode keep a bitmask of active specializations. Their
 * execute tests those bits against the argument's type and guards. On a miss it drops to the
 * interpreter and calls executeAndSpecialize, which sets the bit, builds any cache nodes and runs
 * that case. Inlined variants keep the same state and children in fields of a host node, reached
 * through StateField and ReferenceField accessors. GetSetStorageNode's generic case calls
 * GetClonedHashingStorageNode, which hands collections that come with a value to
 * GetClonedHashingCollectionNode, and that node relies on SetValueHashingStorageNode.
 */
package com.oracle.graal.python.builtins.objects.common;

import com.oracle.graal.python.builtins.objects.common.HashingCollectionNodes.GetClonedHashingStorageNode;
import com.oracle.graal.python.builtins.objects.common.HashingCollectionNodes.GetClonedHashingStorageNode.GetClonedHashingCollectionNode;
import com.oracle.graal.python.builtins.objects.common.HashingCollectionNodes.GetSetStorageNode;
import com.oracle.graal.python.builtins.objects.common.HashingCollectionNodes.SetItemNode;
import com.oracle.graal.python.builtins.objects.common.HashingCollectionNodes.SetValueHashingStorageNode;
import com.oracle.graal.python.builtins.objects.common.HashingStorageNodes.HashingStorageCopy;
import com.oracle.graal.python.builtins.objects.common.HashingStorageNodes.HashingStorageGetIterator;
import com.oracle.graal.python.builtins.objects.common.HashingStorageNodes.HashingStorageIteratorKey;
import com.oracle.graal.python.builtins.objects.common.HashingStorageNodes.HashingStorageIteratorNext;
import com.oracle.graal.python.builtins.objects.common.HashingStorageNodes.HashingStorageSetItem;
import com.oracle.graal.python.builtins.objects.common.ObjectHashMap.PutNode;
import com.oracle.graal.python.builtins.objects.dict.DictNodes;
import com.oracle.graal.python.builtins.objects.dict.DictNodesFactory;
import com.oracle.graal.python.builtins.objects.dict.PDictView.PDictKeysView;
import com.oracle.graal.python.lib.GetNextNode;
import com.oracle.graal.python.lib.PyObjectGetIter;
import com.oracle.graal.python.lib.PyObjectGetIterNodeGen;
import com.oracle.graal.python.nodes.PGuards;
import com.oracle.graal.python.nodes.object.BuiltinClassProfiles;
import com.oracle.graal.python.nodes.object.BuiltinClassProfiles.IsBuiltinObjectProfile;
import com.oracle.graal.python.nodes.object.BuiltinClassProfilesFactory;
import com.oracle.graal.python.nodes.util.CastToTruffleStringNode;
import com.oracle.graal.python.nodes.util.CastToTruffleStringNodeGen;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.DSLSupport.SpecializationDataNode;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.IntField;
import com.oracle.truffle.api.dsl.InlineSupport.LongField;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.RequiredField;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedLoopConditionProfile;
import com.oracle.truffle.api.strings.TruffleString;
import com.oracle.truffle.api.strings.TruffleString.CodePointLengthNode;
import com.oracle.truffle.api.strings.TruffleString.CreateCodePointIteratorNode;
import com.oracle.truffle.api.strings.TruffleString.FromCodePointNode;
import com.oracle.truffle.api.strings.TruffleStringIterator;
import com.oracle.truffle.api.strings.TruffleStringIterator.NextNode;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

/**
 * Holder for the node classes of HashingCollectionNodes; it has no state of its own and is only a
 * namespace for the nested classes and their create, inline and getUncached factories.
 */
@GeneratedBy(HashingCollectionNodes.class)
public final class HashingCollectionNodesFactory {

    /**
     * Node that stores a key and value into a dict's storage through one entry point, doSetItem.
     * It has no specialization bits of its own, so every call goes straight to doSetItem with
     * three helpers: get storage, update storage and set item. Three forms exist: a cached
     * instance with its own fields, an Inlined form that keeps its state in a host node, and one
     * shared Uncached instance.
     */
    @GeneratedBy(HashingCollectionNodes.SetItemNode.class)
    public static final class SetItemNodeGen extends HashingCollectionNodes.SetItemNode {

        /**
         * One int, state_0_, is split among the three inlined helpers: bits 0-3 for
         * GetDictStorageNode, bits 4-7 for UpdateDictStorageNode and bits 8-14 for
         * HashingStorageSetItem. That is 15 bits in all, which is why inline() asks for a
         * StateField of 15 bits. Widening any range means moving the later offsets too, or the
         * helpers would overwrite each other's bits.
         */
        private static final InlineSupport.StateField STATE_0_SetItemNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * Static helper instances are shared by all cached SetItemNodeGen objects because they
         * keep no data of their own. They read and write the fields of whichever node is passed as
         * the inlining target, and execute passes this. The two reference fields named here must
         * match the getStorageNode__field fields declared below.
         */
        private static final DictNodes.GetDictStorageNode INLINED_GET_STORAGE_NODE_ = DictNodesFactory.GetDictStorageNodeGen.inline(InlineSupport.InlineTarget.create(DictNodes.GetDictStorageNode.class, STATE_0_SetItemNode_UPDATER.subUpdater(0, 4), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getStorageNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getStorageNode__field2_", Node.class)));
        private static final DictNodes.UpdateDictStorageNode INLINED_UPDATE_STORAGE_NODE_ = DictNodesFactory.UpdateDictStorageNodeGen.inline(InlineSupport.InlineTarget.create(DictNodes.UpdateDictStorageNode.class, STATE_0_SetItemNode_UPDATER.subUpdater(4, 4)));
        /**
         * The set-item helper needs seven state bits (8 to 14) and six child reference fields.
         * That is the largest share of this node's state and of its eight reference fields.
         */
        private static final HashingStorageNodes.HashingStorageSetItem INLINED_SET_ITEM_ = HashingStorageNodesFactory.HashingStorageSetItemNodeGen.inline(InlineSupport.InlineTarget.create(HashingStorageNodes.HashingStorageSetItem.class, STATE_0_SetItemNode_UPDATER.subUpdater(8, 7), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "setItem__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "setItem__field2_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "setItem__field3_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "setItem__field4_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "setItem__field5_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "setItem__field6_", Node.class)));
        /**
         * One Uncached instance serves every getUncached() caller. It never specializes, so it can
         * be shared with no per-call state.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Marked CompilationFinal, so compiled code treats the bits as constant and has to be
         * invalidated when a helper changes them. It is reached through
         * STATE_0_SetItemNode_UPDATER, not read directly.
         */
        @CompilationFinal @UnsafeAccessedField private int state_0_;
        /**
         * The two child slots owned by the inlined GetDictStorageNode. Being Child fields, any
         * node the helper stores here is adopted into this node's tree.
         */
        @Child @UnsafeAccessedField private Node getStorageNode__field1_;
        @Child @UnsafeAccessedField private Node getStorageNode__field2_;
        /**
         * The six child slots owned by the inlined HashingStorageSetItem, in the order given to
         * its InlineTarget. The order must stay in step with the ReferenceField list in
         * INLINED_SET_ITEM_.
         */
        @Child @UnsafeAccessedField private Node setItem__field1_;
        @Child @UnsafeAccessedField private Node setItem__field2_;
        @Child @UnsafeAccessedField private Node setItem__field3_;
        @Child @UnsafeAccessedField private Node setItem__field4_;
        @Child @UnsafeAccessedField private Node setItem__field5_;
        @Child @UnsafeAccessedField private Node setItem__field6_;

        private SetItemNodeGen() {
        }

        /**
         * The cached form ignores arg0Value and passes this as the inlining target, because the
         * helpers' state lives in this object's own fields. arg1Value to arg3Value are forwarded
         * unchanged to doSetItem.
         */
        @Override
        public void execute(Frame frameValue, Node arg0Value, Object arg1Value, Object arg2Value, Object arg3Value) {
            HashingCollectionNodes.SetItemNode.doSetItem(frameValue, this, arg1Value, arg2Value, arg3Value, INLINED_GET_STORAGE_NODE_, INLINED_UPDATE_STORAGE_NODE_, INLINED_SET_ITEM_);
        }

        @NeverDefault
        public static HashingCollectionNodes.SetItemNode create() {
            return new SetItemNodeGen();
        }

        /**
         * Returns the shared uncached instance. Its execute looks up uncached helper nodes on
         * every call instead of keeping any state.
         */
        @NeverDefault
        public static HashingCollectionNodes.SetItemNode getUncached() {
            return UNCACHED;
        }

        /**
         * Builds a SetItemNode whose state sits in a host node. The target must supply one 15-bit
         * state field followed by eight Node reference fields, in the order Inlined's constructor
         * reads them: indices 1-2 for get-storage and 3-8 for set-item.
         */
        @NeverDefault
        public static HashingCollectionNodes.SetItemNode inline(@RequiredField(value = StateField.class, bits = 15) @RequiredField(value = ReferenceField.class, type = Node.class) @RequiredField(value = ReferenceField.class, type = Node.class) @RequiredField(value = ReferenceField.class, type = Node.class) @RequiredField(value = ReferenceField.class, type = Node.class) @RequiredField(value = ReferenceField.class, type = Node.class) @RequiredField(value = ReferenceField.class, type = Node.class) @RequiredField(value = ReferenceField.class, type = Node.class) @RequiredField(value = ReferenceField.class, type = Node.class) InlineTarget target) {
            return new Inlined(target);
        }

        /**
         * Inlined form: it is never adopted into a tree (UnadoptableNode) and cannot be replaced
         * (DenyReplace). It holds only field accessors and helper objects, and the node passed as
         * arg0Value owns the actual data.
         */
        @GeneratedBy(HashingCollectionNodes.SetItemNode.class)
        @DenyReplace
        private static final class Inlined extends HashingCollectionNodes.SetItemNode implements UnadoptableNode {

            private final StateField state_0_;
            private final ReferenceField<Node> getStorageNode__field1_;
            private final ReferenceField<Node> getStorageNode__field2_;
            private final ReferenceField<Node> setItem__field1_;
            private final ReferenceField<Node> setItem__field2_;
            private final ReferenceField<Node> setItem__field3_;
            private final ReferenceField<Node> setItem__field4_;
            private final ReferenceField<Node> setItem__field5_;
            private final ReferenceField<Node> setItem__field6_;
            private final DictNodes.GetDictStorageNode getStorageNode_;
            private final DictNodes.UpdateDictStorageNode updateStorageNode_;
            private final HashingStorageNodes.HashingStorageSetItem setItem_;

            /**
             * Reads the fields from the target in a fixed order: index 0 is the 15-bit state and
             * indices 1 to 8 are the references. The helper objects are then built over sub-ranges
             * of that one state, using the same bit offsets as the cached form (0/4, 4/4, 8/7).
             */
            private Inlined(InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(SetItemNode.class);
                this.state_0_ = target.getState(0, 15);
                this.getStorageNode__field1_ = target.getReference(1, Node.class);
                this.getStorageNode__field2_ = target.getReference(2, Node.class);
                this.setItem__field1_ = target.getReference(3, Node.class);
                this.setItem__field2_ = target.getReference(4, Node.class);
                this.setItem__field3_ = target.getReference(5, Node.class);
                this.setItem__field4_ = target.getReference(6, Node.class);
                this.setItem__field5_ = target.getReference(7, Node.class);
                this.setItem__field6_ = target.getReference(8, Node.class);
                this.getStorageNode_ = DictNodesFactory.GetDictStorageNodeGen.inline(InlineTarget.create(DictNodes.GetDictStorageNode.class, state_0_.subUpdater(0, 4), getStorageNode__field1_, getStorageNode__field2_));
                this.updateStorageNode_ = DictNodesFactory.UpdateDictStorageNodeGen.inline(InlineTarget.create(DictNodes.UpdateDictStorageNode.class, state_0_.subUpdater(4, 4)));
                this.setItem_ = HashingStorageNodesFactory.HashingStorageSetItemNodeGen.inline(InlineTarget.create(HashingStorageNodes.HashingStorageSetItem.class, state_0_.subUpdater(8, 7), setItem__field1_, setItem__field2_, setItem__field3_, setItem__field4_, setItem__field5_, setItem__field6_));
            }

            @Override
            public void execute(Frame frameValue, Node arg0Value, Object arg1Value, Object arg2Value, Object arg3Value) {
                // With assertions on, InlineSupport.validate checks that arg0Value is a node the
                // given state and reference fields can be used on. state_0_ is listed three times
                // because three helpers each use a slice of it.
                assert InlineSupport.validate(arg0Value, state_0_, getStorageNode__field1_, getStorageNode__field2_, state_0_, state_0_, setItem__field1_, setItem__field2_, setItem__field3_, setItem__field4_, setItem__field5_, setItem__field6_);
                HashingCollectionNodes.SetItemNode.doSetItem(frameValue, arg0Value, arg1Value, arg2Value, arg3Value, getStorageNode_, updateStorageNode_, setItem_);
            }

        }

        /**
         * Form used when no node tree is present. Each call fetches the uncached variants of the
         * three helpers and passes arg0Value as the inlining target.
         */
        @GeneratedBy(HashingCollectionNodes.SetItemNode.class)
        @DenyReplace
        private static final class Uncached extends HashingCollectionNodes.SetItemNode implements UnadoptableNode {

            @Override
            public void execute(Frame frameValue, Node arg0Value, Object arg1Value, Object arg2Value, Object arg3Value) {
                // Any compiled code that reaches this point is invalidated and execution goes back
                // to the interpreter, so the uncached lookups below only run interpreted.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                HashingCollectionNodes.SetItemNode.doSetItem(frameValue, arg0Value, arg1Value, arg2Value, arg3Value, DictNodesFactory.GetDictStorageNodeGen.getUncached(), DictNodesFactory.UpdateDictStorageNodeGen.getUncached(), HashingStorageNodesFactory.HashingStorageSetItemNodeGen.getUncached());
            }

        }

    }

    /**
     * Holds only the inline factory and its Inlined class, so this operation exists only in
     * inlined form. The inlined node picks between an EconomicMapStorage case and a generic case
     * for any other storage.
     */
    @GeneratedBy(HashingCollectionNodes.SetValueHashingStorageNode.class)
    static final class SetValueHashingStorageNodeGen {

        /**
         * The generic case's helpers keep their state in the generic_state_0_ field of a
         * GenericData node, not in the host. This updater reaches that field through GenericData's
         * own lookup, because the field is private to that class.
         */
        private static final InlineSupport.StateField GENERIC_SET_VALUE_HASHING_STORAGE_NODE_GENERIC_STATE_0_UPDATER = InlineSupport.StateField.create(GenericData.lookup_(), "generic_state_0_");

        /**
         * The target must supply, in order: a 30-bit state, eight int fields, two Node references,
         * a long, an int and a Node reference, which makes indices 0 to 13. The first twelve after
         * the state belong to the put node and the loop profile; the last holds the GenericData
         * cache.
         */
        @NeverDefault
        public static SetValueHashingStorageNode inline(@RequiredField(value = StateField.class, bits = 30) @RequiredField(value = IntField.class) @RequiredField(value = IntField.class) @RequiredField(value = IntField.class) @RequiredField(value = IntField.class) @RequiredField(value = IntField.class) @RequiredField(value = IntField.class) @RequiredField(value = IntField.class) @RequiredField(value = IntField.class) @RequiredField(value = ReferenceField.class, type = Node.class) @RequiredField(value = ReferenceField.class, type = Node.class) @RequiredField(value = LongField.class) @RequiredField(value = IntField.class) @RequiredField(value = ReferenceField.class, type = Node.class) InlineTarget target) {
            return new Inlined(target);
        }

        /**
         * Inlined form whose state lives in the host node given as arg0Value. Bit 0 of the state
         * marks doEconomicStorage as active, bit 1 marks doGeneric, and bits 2 to 29 belong to the
         * put node.
         */
        @GeneratedBy(SetValueHashingStorageNode.class)
        @DenyReplace
        private static final class Inlined extends SetValueHashingStorageNode implements UnadoptableNode {

            private final StateField state_0_;
            private final IntField putNode_field1_;
            private final IntField putNode_field2_;
            private final IntField putNode_field3_;
            private final IntField putNode_field4_;
            private final IntField putNode_field5_;
            private final IntField putNode_field6_;
            private final IntField putNode_field7_;
            private final IntField putNode_field8_;
            private final ReferenceField<Node> putNode_field9_;
            private final ReferenceField<Node> putNode_field10_;
            private final LongField loopProfile_field0_;
            private final IntField loopProfile_field1_;
            private final ReferenceField<GenericData> generic_cache;
            private final PutNode putNode;
            private final InlinedLoopConditionProfile loopProfile;
            private final HashingStorageSetItem generic_setItem_;
            private final HashingStorageGetIterator generic_getIterator_;
            private final HashingStorageIteratorNext generic_itNext_;
            private final HashingStorageIteratorKey generic_itKey_;
            private final PutNode generic_putNode_;
            private final InlinedLoopConditionProfile generic_loopProfile_;

            private Inlined(InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(SetValueHashingStorageNode.class);
                // 30 bits in all: two specialization flags plus 28 bits handed to the PutNode at
                // offset 2.
                this.state_0_ = target.getState(0, 30);
                this.putNode_field1_ = target.getPrimitive(1, IntField.class);
                this.putNode_field2_ = target.getPrimitive(2, IntField.class);
                this.putNode_field3_ = target.getPrimitive(3, IntField.class);
                this.putNode_field4_ = target.getPrimitive(4, IntField.class);
                this.putNode_field5_ = target.getPrimitive(5, IntField.class);
                this.putNode_field6_ = target.getPrimitive(6, IntField.class);
                this.putNode_field7_ = target.getPrimitive(7, IntField.class);
                this.putNode_field8_ = target.getPrimitive(8, IntField.class);
                this.putNode_field9_ = target.getReference(9, Node.class);
                this.putNode_field10_ = target.getReference(10, Node.class);
                this.loopProfile_field0_ = target.getPrimitive(11, LongField.class);
                this.loopProfile_field1_ = target.getPrimitive(12, IntField.class);
                // The last target slot holds the GenericData node. It is null until the generic
                // case is first specialized, and execute checks for that null before using it.
                this.generic_cache = target.getReference(13, GenericData.class);
                // The put node's state starts at bit 2, so its bits never overlap the two
                // specialization flags in bits 0 and 1.
                this.putNode = ObjectHashMapFactory.PutNodeGen.inline(InlineTarget.create(PutNode.class, state_0_.subUpdater(2, 28), putNode_field1_, putNode_field2_, putNode_field3_, putNode_field4_, putNode_field5_, putNode_field6_, putNode_field7_, putNode_field8_, putNode_field9_, putNode_field10_));
                // The loop profile keeps its data in a long and an int field of the host, not in
                // the state bits.
                this.loopProfile = InlinedLoopConditionProfile.inline(InlineTarget.create(InlinedLoopConditionProfile.class, loopProfile_field0_, loopProfile_field1_));
                // The generic helpers divide GenericData's generic_state_0_ as follows: set-item
                // bits 0-6, get-iterator bits 7-11, iterator-next bits 12-20, iterator-key bits
                // 21-25. That uses 26 bits, and each helper also has its own reference fields in
                // GenericData.
                this.generic_setItem_ = HashingStorageNodesFactory.HashingStorageSetItemNodeGen.inline(InlineTarget.create(HashingStorageNodes.HashingStorageSetItem.class, GENERIC_SET_VALUE_HASHING_STORAGE_NODE_GENERIC_STATE_0_UPDATER.subUpdater(0, 7), ReferenceField.create(GenericData.lookup_(), "generic_setItem__field1_", Node.class), ReferenceField.create(GenericData.lookup_(), "generic_setItem__field2_", Node.class), ReferenceField.create(GenericData.lookup_(), "generic_setItem__field3_", Node.class), ReferenceField.create(GenericData.lookup_(), "generic_setItem__field4_", Node.class), ReferenceField.create(GenericData.lookup_(), "generic_setItem__field5_", Node.class), ReferenceField.create(GenericData.lookup_(), "generic_setItem__field6_", Node.class)));
                this.generic_getIterator_ = HashingStorageNodesFactory.HashingStorageGetIteratorNodeGen.inline(InlineTarget.create(HashingStorageNodes.HashingStorageGetIterator.class, GENERIC_SET_VALUE_HASHING_STORAGE_NODE_GENERIC_STATE_0_UPDATER.subUpdater(7, 5), ReferenceField.create(GenericData.lookup_(), "generic_getIterator__field1_", Node.class), ReferenceField.create(GenericData.lookup_(), "generic_getIterator__field2_", Node.class)));
                this.generic_itNext_ = HashingStorageNodesFactory.HashingStorageIteratorNextNodeGen.inline(InlineTarget.create(HashingStorageNodes.HashingStorageIteratorNext.class, GENERIC_SET_VALUE_HASHING_STORAGE_NODE_GENERIC_STATE_0_UPDATER.subUpdater(12, 9), ReferenceField.create(GenericData.lookup_(), "generic_itNext__field1_", Node.class), ReferenceField.create(GenericData.lookup_(), "generic_itNext__field2_", Node.class), ReferenceField.create(GenericData.lookup_(), "generic_itNext__field3_", Node.class)));
                this.generic_itKey_ = HashingStorageNodesFactory.HashingStorageIteratorKeyNodeGen.inline(InlineTarget.create(HashingStorageNodes.HashingStorageIteratorKey.class, GENERIC_SET_VALUE_HASHING_STORAGE_NODE_GENERIC_STATE_0_UPDATER.subUpdater(21, 5), ReferenceField.create(GenericData.lookup_(), "generic_itKey__field1_", Node.class)));
                // Built over exactly the same bits and fields as putNode, so the economic and
                // generic cases act on one shared put state instead of two separate copies. The
                // same holds for generic_loopProfile_ below and loopProfile.
                this.generic_putNode_ = ObjectHashMapFactory.PutNodeGen.inline(InlineTarget.create(PutNode.class, state_0_.subUpdater(2, 28), putNode_field1_, putNode_field2_, putNode_field3_, putNode_field4_, putNode_field5_, putNode_field6_, putNode_field7_, putNode_field8_, putNode_field9_, putNode_field10_));
                this.generic_loopProfile_ = InlinedLoopConditionProfile.inline(InlineTarget.create(InlinedLoopConditionProfile.class, loopProfile_field0_, loopProfile_field1_));
            }

            /**
             * Fast path. It runs a case only when that case's bit is already set and its guard
             * holds for this storage; anything else goes to executeAndSpecialize.
             */
            @Override
            HashingStorage execute(VirtualFrame frameValue, Node arg0Value, HashingStorage arg1Value, Object arg2Value) {
                int state_0 = state_0_.get(arg0Value);
                // If neither bit 0 nor bit 1 is set, nothing has been specialized yet, and both
                // case checks are skipped at once.
                if ((state_0 & 0b11) != 0 /* is-active doEconomicStorage || doGeneric */) {
                    // The economic case is tried first and needs only the instanceof check,
                    // because it uses no cache node.
                    if ((state_0 & 0b1) != 0 /* is-active doEconomicStorage */ && arg1Value instanceof EconomicMapStorage) {
                        EconomicMapStorage arg1Value_ = (EconomicMapStorage) arg1Value;
                        return SetValueHashingStorageNode.doEconomicStorage(frameValue, arg0Value, arg1Value_, arg2Value, this.putNode, this.loopProfile);
                    }
                    if ((state_0 & 0b10) != 0 /* is-active doGeneric */) {
                        // The generic case also needs its GenericData node to be present. A null
                        // here, or a storage that is an economic map, falls through to
                        // respecialization.
                        GenericData s1_ = this.generic_cache.get(arg0Value);
                        if ((s1_ != null)
                                && !SetValueHashingStorageNode.isEconomicMapStorage(arg1Value)) {
                            return SetValueHashingStorageNode.doGeneric(frameValue, s1_, arg1Value, arg2Value, this.generic_setItem_, this.generic_getIterator_, this.generic_itNext_, this.generic_itKey_, this.generic_putNode_, this.generic_loopProfile_);
                        }
                    }
                }
                // Reached for a storage no active case covers. Compiled code is invalidated so the
                // new state bit can take effect the next time it is compiled.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, arg0Value, arg1Value, arg2Value);
            }

            /**
             * Picks the first case whose guard holds for this storage, ORs its bit into the state
             * and runs it. Bits are only ever added, so once both cases have run the node keeps
             * both active. Example: state 0 with a non-economic storage leads to state 0b10 and a
             * new GenericData.
             */
            private HashingStorage executeAndSpecialize(VirtualFrame frameValue, Node arg0Value, HashingStorage arg1Value, Object arg2Value) {
                int state_0 = state_0_.get(arg0Value);
                // EconomicMapStorage is checked before the generic guard, so an economic storage
                // always gets the dedicated case and never causes a GenericData to be allocated.
                if ((arg1Value instanceof EconomicMapStorage)) {
                    EconomicMapStorage arg1Value_ = (EconomicMapStorage) arg1Value;
                    state_0_.set(arg0Value, state_0 | 0b1);
                    return SetValueHashingStorageNode.doEconomicStorage(frameValue, arg0Value, arg1Value_, arg2Value, this.putNode, this.loopProfile);
                }
                if (!(SetValueHashingStorageNode.isEconomicMapStorage(arg1Value))) {
                    // A new GenericData is inserted as a child of the host node, so the Child
                    // fields its helpers fill in are adopted under that host.
                    GenericData s1_ = (arg0Value.insert((new GenericData())));
                    // The store-store fence keeps the GenericData's earlier stores from being
                    // reordered past the store that publishes it. Another thread that sees the
                    // cache reference therefore sees a fully built node.
                    VarHandle.storeStoreFence();
                    this.generic_cache.set(arg0Value, s1_);
                    // The bit is set only after the cache has been published. A fast-path reader
                    // that sees bit 1 can still find a null cache only if the state and reference
                    // writes race, and the null check in execute covers that case.
                    state_0_.set(arg0Value, state_0 | 0b10);
                    return SetValueHashingStorageNode.doGeneric(frameValue, s1_, arg1Value, arg2Value, this.generic_setItem_, this.generic_getIterator_, this.generic_itNext_, this.generic_itKey_, this.generic_putNode_, this.generic_loopProfile_);
                }
                // Reached only if this storage passes neither the instanceof check nor the
                // isEconomicMapStorage guard.
                throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value, arg2Value);
            }

        }

        /**
         * Per-host data for the generic case: one state int divided among four helpers plus their
         * twelve child reference slots. Because it is a Node, the helpers' children are adopted
         * under it rather than under the host.
         */
        @GeneratedBy(SetValueHashingStorageNode.class)
        @DenyReplace
        private static final class GenericData extends Node implements SpecializationDataNode {

            @CompilationFinal @UnsafeAccessedField private int generic_state_0_;
            @Child @UnsafeAccessedField private Node generic_setItem__field1_;
            @Child @UnsafeAccessedField private Node generic_setItem__field2_;
            @Child @UnsafeAccessedField private Node generic_setItem__field3_;
            @Child @UnsafeAccessedField private Node generic_setItem__field4_;
            @Child @UnsafeAccessedField private Node generic_setItem__field5_;
            @Child @UnsafeAccessedField private Node generic_setItem__field6_;
            @Child @UnsafeAccessedField private Node generic_getIterator__field1_;
            @Child @UnsafeAccessedField private Node generic_getIterator__field2_;
            @Child @UnsafeAccessedField private Node generic_itNext__field1_;
            @Child @UnsafeAccessedField private Node generic_itNext__field2_;
            @Child @UnsafeAccessedField private Node generic_itNext__field3_;
            @Child @UnsafeAccessedField private Node generic_itKey__field1_;

            GenericData() {
            }

            /**
             * Gives the static field accessors access to this class's private fields. Without it,
             * StateField.create and ReferenceField.create could not reach them.
             */
            private static MethodHandles.Lookup lookup_() {
                return MethodHandles.lookup();
            }

        }
    }

    /**
     * Produces a new HashingStorage from an object and an optional value, in six cases. If the
     * second argument is a no-value, a hashing collection or dict keys view goes to a copy node.
     * If not, it goes to GetClonedHashingCollectionNode. A string or any other iterable is walked
     * item by item into a storage.
     */
    @GeneratedBy(HashingCollectionNodes.GetClonedHashingStorageNode.class)
    public static final class GetClonedHashingStorageNodeGen extends HashingCollectionNodes.GetClonedHashingStorageNode {

        /**
         * The cached form's state_0_ uses bits 0-5 as flags for the six cases and bits 6-14 for
         * the copy node, 15 bits in all. That matches the 15-bit StateField inline() asks for.
         */
        private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * The string and iterable cases each keep their helpers' state in a separate data node
         * (StringData, IterableData), reached through that node's own lookup.
         */
        private static final InlineSupport.StateField STRING_GET_CLONED_HASHING_STORAGE_NODE_STRING_STATE_0_UPDATER = InlineSupport.StateField.create(StringData.lookup_(), "string_state_0_");
        private static final InlineSupport.StateField ITERABLE_GET_CLONED_HASHING_STORAGE_NODE_ITERABLE_STATE_0_UPDATER = InlineSupport.StateField.create(IterableData.lookup_(), "iterable_state_0_");
        /**
         * The copy node is shared by both no-value cases (collection and dict keys view), so its
         * nine bits and three child slots are kept only once.
         */
        private static final HashingStorageNodes.HashingStorageCopy INLINED_COPY_NODE = HashingStorageNodesFactory.HashingStorageCopyNodeGen.inline(InlineSupport.InlineTarget.create(HashingStorageNodes.HashingStorageCopy.class, STATE_0_UPDATER.subUpdater(6, 9), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "copyNode_field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "copyNode_field2_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "copyNode_field3_", Node.class)));
        /**
         * In StringData, the cast-to-string helper takes string_state_0_ bits 0-7 and the set-item
         * helper takes bits 8-14, each with its own three or six child slots.
         */
        private static final CastToTruffleStringNode INLINED_STRING_CAST_TO_STRING_NODE_ = CastToTruffleStringNodeGen.inline(InlineSupport.InlineTarget.create(CastToTruffleStringNode.class, STRING_GET_CLONED_HASHING_STORAGE_NODE_STRING_STATE_0_UPDATER.subUpdater(0, 8), InlineSupport.ReferenceField.create(StringData.lookup_(), "string_castToStringNode__field1_", Node.class), InlineSupport.ReferenceField.create(StringData.lookup_(), "string_castToStringNode__field2_", Node.class), InlineSupport.ReferenceField.create(StringData.lookup_(), "string_castToStringNode__field3_", Node.class)));
        private static final HashingStorageNodes.HashingStorageSetItem INLINED_STRING_SET_STORAGE_ITEM_ = HashingStorageNodesFactory.HashingStorageSetItemNodeGen.inline(InlineSupport.InlineTarget.create(HashingStorageNodes.HashingStorageSetItem.class, STRING_GET_CLONED_HASHING_STORAGE_NODE_STRING_STATE_0_UPDATER.subUpdater(8, 7), InlineSupport.ReferenceField.create(StringData.lookup_(), "string_setStorageItem__field1_", Node.class), InlineSupport.ReferenceField.create(StringData.lookup_(), "string_setStorageItem__field2_", Node.class), InlineSupport.ReferenceField.create(StringData.lookup_(), "string_setStorageItem__field3_", Node.class), InlineSupport.ReferenceField.create(StringData.lookup_(), "string_setStorageItem__field4_", Node.class), InlineSupport.ReferenceField.create(StringData.lookup_(), "string_setStorageItem__field5_", Node.class), InlineSupport.ReferenceField.create(StringData.lookup_(), "string_setStorageItem__field6_", Node.class)));
        /**
         * IterableData's iterable_state_0_ is split into get-iter bits 0-1, error profile bits
         * 2-22 (21 bits) and set-item bits 23-29. That uses all 30 bits, so a new helper there
         * would need a second state field.
         */
        private static final PyObjectGetIter INLINED_ITERABLE_GET_ITER_ = PyObjectGetIterNodeGen.inline(InlineSupport.InlineTarget.create(PyObjectGetIter.class, ITERABLE_GET_CLONED_HASHING_STORAGE_NODE_ITERABLE_STATE_0_UPDATER.subUpdater(0, 2), InlineSupport.ReferenceField.create(IterableData.lookup_(), "iterable_getIter__field1_", Node.class), InlineSupport.ReferenceField.create(IterableData.lookup_(), "iterable_getIter__field2_", Node.class)));
        private static final BuiltinClassProfiles.IsBuiltinObjectProfile INLINED_ITERABLE_ERROR_PROFILE_ = BuiltinClassProfilesFactory.IsBuiltinObjectProfileNodeGen.inline(InlineSupport.InlineTarget.create(BuiltinClassProfiles.IsBuiltinObjectProfile.class, ITERABLE_GET_CLONED_HASHING_STORAGE_NODE_ITERABLE_STATE_0_UPDATER.subUpdater(2, 21), InlineSupport.ReferenceField.create(IterableData.lookup_(), "iterable_errorProfile__field1_", Node.class), InlineSupport.ReferenceField.create(IterableData.lookup_(), "iterable_errorProfile__field2_", Node.class), InlineSupport.ReferenceField.create(IterableData.lookup_(), "iterable_errorProfile__field3_", Node.class)));
        private static final HashingStorageNodes.HashingStorageSetItem INLINED_ITERABLE_SET_STORAGE_ITEM_ = HashingStorageNodesFactory.HashingStorageSetItemNodeGen.inline(InlineSupport.InlineTarget.create(HashingStorageNodes.HashingStorageSetItem.class, ITERABLE_GET_CLONED_HASHING_STORAGE_NODE_ITERABLE_STATE_0_UPDATER.subUpdater(23, 7), InlineSupport.ReferenceField.create(IterableData.lookup_(), "iterable_setStorageItem__field1_", Node.class), InlineSupport.ReferenceField.create(IterableData.lookup_(), "iterable_setStorageItem__field2_", Node.class), InlineSupport.ReferenceField.create(IterableData.lookup_(), "iterable_setStorageItem__field3_", Node.class), InlineSupport.ReferenceField.create(IterableData.lookup_(), "iterable_setStorageItem__field4_", Node.class), InlineSupport.ReferenceField.create(IterableData.lookup_(), "iterable_setStorageItem__field5_", Node.class), InlineSupport.ReferenceField.create(IterableData.lookup_(), "iterable_setStorageItem__field6_", Node.class)));

        /**
         * Accessed directly in this cached form, and through STATE_0_UPDATER by the inlined copy
         * node.
         */
        @CompilationFinal @UnsafeAccessedField private int state_0_;
        @Child @UnsafeAccessedField private Node copyNode_field1_;
        @Child @UnsafeAccessedField private Node copyNode_field2_;
        @Child @UnsafeAccessedField private Node copyNode_field3_;
        /**
         * Created on first use by either the doHashingCollection or the doPDictView case, then
         * shared by both. Whichever case runs first fills it and the other reuses it.
         */
        @Child private GetClonedHashingCollectionNode hashingCollectionNode;
        /**
         * StringData and IterableData stay null until their case is first specialized, and the
         * fast path checks for null before using them.
         */
        @Child private StringData string_cache;
        @Child private IterableData iterable_cache;

        private GetClonedHashingStorageNodeGen() {
        }

        /**
         * Checks the six active cases in a fixed order, each behind its own state bit. The
         * no-value cases come before the with-value cases, and the string case comes before the
         * iterable catch-all. The first case whose bit is set and whose guards pass returns the
         * result; otherwise the node respecializes.
         */
        @Override
        public HashingStorage execute(VirtualFrame frameValue, Node arg0Value, Object arg1Value, Object arg2Value) {
            int state_0 = this.state_0_;
            // A 0 in the six low bits means no case is active yet, so all checks are skipped. The
            // copy node's bits above bit 5 play no part here.
            if ((state_0 & 0b111111) != 0 /* is-active doHashingCollectionNoValue || doPDictKeyViewNoValue || doHashingCollection || doPDictView || doString || doIterable */) {
                // arg0Value is not used by the cached form; this is the inlining target of the
                // copy node, whose state is in this object's fields.
                if ((state_0 & 0b1) != 0 /* is-active doHashingCollectionNoValue */ && arg1Value instanceof PHashingCollection && PGuards.isNoValue(arg2Value)) {
                    PHashingCollection arg1Value_ = (PHashingCollection) arg1Value;
                    return GetClonedHashingStorageNode.doHashingCollectionNoValue(this, arg1Value_, arg2Value, INLINED_COPY_NODE);
                }
                if ((state_0 & 0b10) != 0 /* is-active doPDictKeyViewNoValue */ && arg1Value instanceof PDictKeysView && PGuards.isNoValue(arg2Value)) {
                    PDictKeysView arg1Value_1 = (PDictKeysView) arg1Value;
                    return GetClonedHashingStorageNode.doPDictKeyViewNoValue(this, arg1Value_1, arg2Value, INLINED_COPY_NODE);
                }
                // For a collection together with a real value, the shared collection node must
                // already be present. If it is null, or the value is a no-value, the check falls
                // through to the remaining cases.
                if ((state_0 & 0b100) != 0 /* is-active doHashingCollection */ && arg1Value instanceof PHashingCollection) {
                    PHashingCollection arg1Value_2 = (PHashingCollection) arg1Value;
                    GetClonedHashingCollectionNode hashingCollectionNode_ = this.hashingCollectionNode;
                    if (hashingCollectionNode_ != null && !(PGuards.isNoValue(arg2Value))) {
                        return GetClonedHashingStorageNode.doHashingCollection(frameValue, arg1Value_2, arg2Value, hashingCollectionNode_);
                    }
                }
                if ((state_0 & 0b1000) != 0 /* is-active doPDictView */ && arg1Value instanceof PDictKeysView) {
                    PDictKeysView arg1Value_3 = (PDictKeysView) arg1Value;
                    GetClonedHashingCollectionNode hashingCollectionNode_1 = this.hashingCollectionNode;
                    if (hashingCollectionNode_1 != null && !(PGuards.isNoValue(arg2Value))) {
                        return GetClonedHashingStorageNode.doPDictView(frameValue, arg1Value_3, arg2Value, hashingCollectionNode_1);
                    }
                }
                // Bits 4 and 5 together guard the string and iterable cases, so an object of some
                // other kind skips both inner checks with one test.
                if ((state_0 & 0b110000) != 0 /* is-active doString || doIterable */) {
                    if ((state_0 & 0b10000) != 0 /* is-active doString */) {
                        StringData s4_ = this.string_cache;
                        if ((s4_ != null)) {
                            // The TruffleString nodes are taken from the cache node, while the
                            // cast and set-item helpers are the static inlined ones, which work on
                            // that same cache node as their target.
                            if ((PGuards.isString(arg1Value))) {
                                return GetClonedHashingStorageNode.doString(s4_, arg1Value, arg2Value, INLINED_STRING_CAST_TO_STRING_NODE_, INLINED_STRING_SET_STORAGE_ITEM_, s4_.codePointLengthNode_, s4_.createCodePointIteratorNode_, s4_.nextNode_, s4_.fromCodePointNode_);
                            }
                        }
                    }
                    if ((state_0 & 0b100000) != 0 /* is-active doIterable */) {
                        IterableData s5_ = this.iterable_cache;
                        if ((s5_ != null)) {
                            // The iterable case excludes hashing collections, dict keys views and
                            // strings, which leaves those objects to their own cases. A collection
                            // whose own bit is not yet set therefore respecializes here instead of
                            // being iterated.
                            if ((!PGuards.isPHashingCollection(arg1Value))
                                    && (!(PGuards.isDictKeysView(arg1Value)))
                                    && (!(PGuards.isString(arg1Value)))) {
                                return GetClonedHashingStorageNode.doIterable(frameValue, s5_, arg1Value, arg2Value, INLINED_ITERABLE_GET_ITER_, s5_.nextNode_, INLINED_ITERABLE_ERROR_PROFILE_, INLINED_ITERABLE_SET_STORAGE_ITEM_);
                            }
                        }
                    }
                }
            }
            // An argument no active case covers invalidates compiled code before new state is
            // added.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, arg0Value, arg1Value, arg2Value);
        }

        /**
         * Runs the guards in the same order as execute. It ORs in the bit of the first case that
         * matches, builds its cache nodes if needed and runs it. Example: state 0 with a dict keys
         * view and a real value fails the two no-value checks and the collection check, then
         * matches the dict-view case. That creates the shared collection node and leaves the state
         * at 0b1000, which is 8.
         */
        private HashingStorage executeAndSpecialize(VirtualFrame frameValue, Node arg0Value, Object arg1Value, Object arg2Value) {
            int state_0 = this.state_0_;
            // The no-value test decides between the copy path and the value path. A collection
            // with a no-value never reaches the collection-node creation below.
            if (arg1Value instanceof PHashingCollection && PGuards.isNoValue(arg2Value)) {
                PHashingCollection arg1Value_ = (PHashingCollection) arg1Value;
                state_0 = this.state_0_ = state_0 | 0b1;
                return GetClonedHashingStorageNode.doHashingCollectionNoValue(this, arg1Value_, arg2Value, INLINED_COPY_NODE);
            }
            if (arg1Value instanceof PDictKeysView && PGuards.isNoValue(arg2Value)) {
                PDictKeysView arg1Value_1 = (PDictKeysView) arg1Value;
                state_0 = this.state_0_ = state_0 | 0b10;
                return GetClonedHashingStorageNode.doPDictKeyViewNoValue(this, arg1Value_1, arg2Value, INLINED_COPY_NODE);
            }
            // If the shared collection node already exists, for example because the dict-view case
            // ran first, it is reused, and only this case's bit is added. Example: 0b1000 becomes
            // 0b1100.
            if (arg1Value instanceof PHashingCollection && !(PGuards.isNoValue(arg2Value))) {
                PHashingCollection arg1Value_2 = (PHashingCollection) arg1Value;
                GetClonedHashingCollectionNode hashingCollectionNode__ = this.hashingCollectionNode;
                GetClonedHashingCollectionNode hashingCollectionNode_;
                if (hashingCollectionNode__ != null) {
                    hashingCollectionNode_ = hashingCollectionNode__;
                } else {
                    {
                        // Inserting adopts the new node as a child of this node before it is
                        // published.
                        GetClonedHashingCollectionNode hashingCollectionNode___ = this.insert(GetClonedHashingCollectionNodeGen.create());
                        // A null from create() is rejected because a null field is how the fast
                        // path recognizes the not-yet-created state.
                        if (hashingCollectionNode___ == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                        hashingCollectionNode_ = hashingCollectionNode___;
                    }
                }
                // Stores the node only when the field is still empty, so an existing shared
                // instance is never replaced. The fence before the store orders the node's
                // construction ahead of its publication.
                if (this.hashingCollectionNode == null) {
                    VarHandle.storeStoreFence();
                    this.hashingCollectionNode = hashingCollectionNode_;
                }
                state_0 = this.state_0_ = state_0 | 0b100;
                return GetClonedHashingStorageNode.doHashingCollection(frameValue, arg1Value_2, arg2Value, hashingCollectionNode_);
            }
            // Same creation and sharing steps as the collection case, for dict keys views with a
            // real value. Both cases share the single hashingCollectionNode field.
            if (arg1Value instanceof PDictKeysView && !(PGuards.isNoValue(arg2Value))) {
                PDictKeysView arg1Value_3 = (PDictKeysView) arg1Value;
                GetClonedHashingCollectionNode hashingCollectionNode_1__ = this.hashingCollectionNode;
                GetClonedHashingCollectionNode hashingCollectionNode_1_;
                if (hashingCollectionNode_1__ != null) {
                    hashingCollectionNode_1_ = hashingCollectionNode_1__;
                } else {
                    {
                        GetClonedHashingCollectionNode hashingCollectionNode_1___ = this.insert(GetClonedHashingCollectionNodeGen.create());
                        if (hashingCollectionNode_1___ == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                        hashingCollectionNode_1_ = hashingCollectionNode_1___;
                    }
                }
                if (this.hashingCollectionNode == null) {
                    VarHandle.storeStoreFence();
                    this.hashingCollectionNode = hashingCollectionNode_1_;
                }
                state_0 = this.state_0_ = state_0 | 0b1000;
                return GetClonedHashingStorageNode.doPDictView(frameValue, arg1Value_3, arg2Value, hashingCollectionNode_1_);
            }
            // The string case builds a StringData, adopts four TruffleString helper nodes into it,
            // and rejects a null from any factory with requireNonNull. Only then is the data node
            // published.
            if (PGuards.isString(arg1Value)) {
                StringData s4_ = (this.insert((new StringData())));
                TruffleString.CodePointLengthNode codePointLengthNode__ = (s4_.insert((TruffleString.CodePointLengthNode.create())));
                Objects.requireNonNull(codePointLengthNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s4_.codePointLengthNode_ = codePointLengthNode__;
                TruffleString.CreateCodePointIteratorNode createCodePointIteratorNode__ = (s4_.insert((TruffleString.CreateCodePointIteratorNode.create())));
                Objects.requireNonNull(createCodePointIteratorNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s4_.createCodePointIteratorNode_ = createCodePointIteratorNode__;
                TruffleStringIterator.NextNode nextNode__ = (s4_.insert((TruffleStringIterator.NextNode.create())));
                Objects.requireNonNull(nextNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s4_.nextNode_ = nextNode__;
                TruffleString.FromCodePointNode fromCodePointNode__ = (s4_.insert((TruffleString.FromCodePointNode.create())));
                Objects.requireNonNull(fromCodePointNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s4_.fromCodePointNode_ = fromCodePointNode__;
                // The fence makes sure the four child assignments are visible before the
                // string_cache reference that exposes them is stored.
                VarHandle.storeStoreFence();
                this.string_cache = s4_;
                state_0 = this.state_0_ = state_0 | 0b10000;
                return GetClonedHashingStorageNode.doString(s4_, arg1Value, arg2Value, INLINED_STRING_CAST_TO_STRING_NODE_, INLINED_STRING_SET_STORAGE_ITEM_, codePointLengthNode__, createCodePointIteratorNode__, nextNode__, fromCodePointNode__);
            }
            // The last case accepts every object that is not a hashing collection, dict keys view
            // or string. Its IterableData holds the GetNextNode used to step through the iterator.
            if ((!PGuards.isPHashingCollection(arg1Value)) && (!(PGuards.isDictKeysView(arg1Value))) && (!(PGuards.isString(arg1Value)))) {
                IterableData s5_ = (this.insert((new IterableData())));
                GetNextNode nextNode__1 = (s5_.insert((GetNextNode.create())));
                Objects.requireNonNull(nextNode__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s5_.nextNode_ = nextNode__1;
                VarHandle.storeStoreFence();
                this.iterable_cache = s5_;
                state_0 = this.state_0_ = state_0 | 0b100000;
                return GetClonedHashingStorageNode.doIterable(frameValue, s5_, arg1Value, arg2Value, INLINED_ITERABLE_GET_ITER_, nextNode__1, INLINED_ITERABLE_ERROR_PROFILE_, INLINED_ITERABLE_SET_STORAGE_ITEM_);
            }
            // Reached only if the object fails every guard above.
            throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value, arg2Value);
        }

        /**
         * Creates a standalone cached node that keeps its state in its own fields.
         */
        @NeverDefault
        public static GetClonedHashingStorageNode create() {
            return new GetClonedHashingStorageNodeGen();
        }

        /**
         * The target must supply a 15-bit state and six Node reference fields, in the order the
         * Inlined constructor reads them: copy node at 1-3, shared collection node at 4, string
         * cache at 5 and iterable cache at 6.
         */
        @NeverDefault
        public static GetClonedHashingStorageNode inline(@RequiredField(value = StateField.class, bits = 15) @RequiredField(value = ReferenceField.class, type = Node.class) @RequiredField(value = ReferenceField.class, type = Node.class) @RequiredField(value = ReferenceField.class, type = Node.class) @RequiredField(value = ReferenceField.class, type = Node.class) @RequiredField(value = ReferenceField.class, type = Node.class) @RequiredField(value = ReferenceField.class, type = Node.class) InlineTarget target) {
            return new Inlined(target);
        }

        /**
         * Inlined form that keeps its state bits, copy-node children and three cache references in
         * the host node passed as arg0Value. It uses the same bit layout and case order as the
         * cached form.
         */
        @GeneratedBy(GetClonedHashingStorageNode.class)
        @DenyReplace
        private static final class Inlined extends GetClonedHashingStorageNode implements UnadoptableNode {

            private final StateField state_0_;
            private final ReferenceField<Node> copyNode_field1_;
            private final ReferenceField<Node> copyNode_field2_;
            private final ReferenceField<Node> copyNode_field3_;
            private final ReferenceField<GetClonedHashingCollectionNode> hashingCollectionNode;
            private final ReferenceField<StringData> string_cache;
            private final ReferenceField<IterableData> iterable_cache;
            private final HashingStorageCopy copyNode;
            private final CastToTruffleStringNode string_castToStringNode_;
            private final HashingStorageSetItem string_setStorageItem_;
            private final PyObjectGetIter iterable_getIter_;
            private final IsBuiltinObjectProfile iterable_errorProfile_;
            private final HashingStorageSetItem iterable_setStorageItem_;

            private Inlined(InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(GetClonedHashingStorageNode.class);
                // Index 0 is the state, with the same layout as the cached form: six flags in bits
                // 0-5 and copy-node bits at offset 6.
                this.state_0_ = target.getState(0, 15);
                this.copyNode_field1_ = target.getReference(1, Node.class);
                this.copyNode_field2_ = target.getReference(2, Node.class);
                this.copyNode_field3_ = target.getReference(3, Node.class);
                // Typed reference fields for the shared collection node and the two data nodes.
                // They hold null until executeAndSpecialize fills them in the host.
                this.hashingCollectionNode = target.getReference(4, GetClonedHashingCollectionNode.class);
                this.string_cache = target.getReference(5, StringData.class);
                this.iterable_cache = target.getReference(6, IterableData.class);
                this.copyNode = HashingStorageNodesFactory.HashingStorageCopyNodeGen.inline(InlineTarget.create(HashingStorageCopy.class, state_0_.subUpdater(6, 9), copyNode_field1_, copyNode_field2_, copyNode_field3_));
                // The string and iterable helpers are built with static updaters on StringData and
                // IterableData, not on the host. When called, they get the data node itself as
                // their target.
                this.string_castToStringNode_ = CastToTruffleStringNodeGen.inline(InlineTarget.create(CastToTruffleStringNode.class, STRING_GET_CLONED_HASHING_STORAGE_NODE_STRING_STATE_0_UPDATER.subUpdater(0, 8), ReferenceField.create(StringData.lookup_(), "string_castToStringNode__field1_", Node.class), ReferenceField.create(StringData.lookup_(), "string_castToStringNode__field2_", Node.class), ReferenceField.create(StringData.lookup_(), "string_castToStringNode__field3_", Node.class)));
                this.string_setStorageItem_ = HashingStorageNodesFactory.HashingStorageSetItemNodeGen.inline(InlineTarget.create(HashingStorageSetItem.class, STRING_GET_CLONED_HASHING_STORAGE_NODE_STRING_STATE_0_UPDATER.subUpdater(8, 7), ReferenceField.create(StringData.lookup_(), "string_setStorageItem__field1_", Node.class), ReferenceField.create(StringData.lookup_(), "string_setStorageItem__field2_", Node.class), ReferenceField.create(StringData.lookup_(), "string_setStorageItem__field3_", Node.class), ReferenceField.create(StringData.lookup_(), "string_setStorageItem__field4_", Node.class), ReferenceField.create(StringData.lookup_(), "string_setStorageItem__field5_", Node.class), ReferenceField.create(StringData.lookup_(), "string_setStorageItem__field6_", Node.class)));
                this.iterable_getIter_ = PyObjectGetIterNodeGen.inline(InlineTarget.create(PyObjectGetIter.class, ITERABLE_GET_CLONED_HASHING_STORAGE_NODE_ITERABLE_STATE_0_UPDATER.subUpdater(0, 2), ReferenceField.create(IterableData.lookup_(), "iterable_getIter__field1_", Node.class), ReferenceField.create(IterableData.lookup_(), "iterable_getIter__field2_", Node.class)));
                this.iterable_errorProfile_ = BuiltinClassProfilesFactory.IsBuiltinObjectProfileNodeGen.inline(InlineTarget.create(IsBuiltinObjectProfile.class, ITERABLE_GET_CLONED_HASHING_STORAGE_NODE_ITERABLE_STATE_0_UPDATER.subUpdater(2, 21), ReferenceField.create(IterableData.lookup_(), "iterable_errorProfile__field1_", Node.class), ReferenceField.create(IterableData.lookup_(), "iterable_errorProfile__field2_", Node.class), ReferenceField.create(IterableData.lookup_(), "iterable_errorProfile__field3_", Node.class)));
                this.iterable_setStorageItem_ = HashingStorageNodesFactory.HashingStorageSetItemNodeGen.inline(InlineTarget.create(HashingStorageSetItem.class, ITERABLE_GET_CLONED_HASHING_STORAGE_NODE_ITERABLE_STATE_0_UPDATER.subUpdater(23, 7), ReferenceField.create(IterableData.lookup_(), "iterable_setStorageItem__field1_", Node.class), ReferenceField.create(IterableData.lookup_(), "iterable_setStorageItem__field2_", Node.class), ReferenceField.create(IterableData.lookup_(), "iterable_setStorageItem__field3_", Node.class), ReferenceField.create(IterableData.lookup_(), "iterable_setStorageItem__field4_", Node.class), ReferenceField.create(IterableData.lookup_(), "iterable_setStorageItem__field5_", Node.class), ReferenceField.create(IterableData.lookup_(), "iterable_setStorageItem__field6_", Node.class)));
            }

            /**
             * Same checks and order as the cached execute, except that all state and cache reads
             * go through the host node arg0Value.
             */
            @Override
            public HashingStorage execute(VirtualFrame frameValue, Node arg0Value, Object arg1Value, Object arg2Value) {
                // The state is read from the host each call. Inlined nodes shared across hosts
                // therefore see each host's own specializations.
                int state_0 = this.state_0_.get(arg0Value);
                if ((state_0 & 0b111111) != 0 /* is-active doHashingCollectionNoValue || doPDictKeyViewNoValue || doHashingCollection || doPDictView || doString || doIterable */) {
                    if ((state_0 & 0b1) != 0 /* is-active doHashingCollectionNoValue */ && arg1Value instanceof PHashingCollection && PGuards.isNoValue(arg2Value)) {
                        PHashingCollection arg1Value_ = (PHashingCollection) arg1Value;
                        return GetClonedHashingStorageNode.doHashingCollectionNoValue(arg0Value, arg1Value_, arg2Value, this.copyNode);
                    }
                    if ((state_0 & 0b10) != 0 /* is-active doPDictKeyViewNoValue */ && arg1Value instanceof PDictKeysView && PGuards.isNoValue(arg2Value)) {
                        PDictKeysView arg1Value_1 = (PDictKeysView) arg1Value;
                        return GetClonedHashingStorageNode.doPDictKeyViewNoValue(arg0Value, arg1Value_1, arg2Value, this.copyNode);
                    }
                    if ((state_0 & 0b100) != 0 /* is-active doHashingCollection */ && arg1Value instanceof PHashingCollection) {
                        PHashingCollection arg1Value_2 = (PHashingCollection) arg1Value;
                        GetClonedHashingCollectionNode hashingCollectionNode_ = this.hashingCollectionNode.get(arg0Value);
                        if (hashingCollectionNode_ != null && !(PGuards.isNoValue(arg2Value))) {
                            return GetClonedHashingStorageNode.doHashingCollection(frameValue, arg1Value_2, arg2Value, hashingCollectionNode_);
                        }
                    }
                    if ((state_0 & 0b1000) != 0 /* is-active doPDictView */ && arg1Value instanceof PDictKeysView) {
                        PDictKeysView arg1Value_3 = (PDictKeysView) arg1Value;
                        GetClonedHashingCollectionNode hashingCollectionNode_1 = this.hashingCollectionNode.get(arg0Value);
                        if (hashingCollectionNode_1 != null && !(PGuards.isNoValue(arg2Value))) {
                            return GetClonedHashingStorageNode.doPDictView(frameValue, arg1Value_3, arg2Value, hashingCollectionNode_1);
                        }
                    }
                    if ((state_0 & 0b110000) != 0 /* is-active doString || doIterable */) {
                        if ((state_0 & 0b10000) != 0 /* is-active doString */) {
                            StringData s4_ = this.string_cache.get(arg0Value);
                            if ((s4_ != null)) {
                                if ((PGuards.isString(arg1Value))) {
                                    return GetClonedHashingStorageNode.doString(s4_, arg1Value, arg2Value, this.string_castToStringNode_, this.string_setStorageItem_, s4_.codePointLengthNode_, s4_.createCodePointIteratorNode_, s4_.nextNode_, s4_.fromCodePointNode_);
                                }
                            }
                        }
                        if ((state_0 & 0b100000) != 0 /* is-active doIterable */) {
                            IterableData s5_ = this.iterable_cache.get(arg0Value);
                            if ((s5_ != null)) {
                                if ((!PGuards.isPHashingCollection(arg1Value))
                                        && (!(PGuards.isDictKeysView(arg1Value)))
                                        && (!(PGuards.isString(arg1Value)))) {
                                    return GetClonedHashingStorageNode.doIterable(frameValue, s5_, arg1Value, arg2Value, this.iterable_getIter_, s5_.nextNode_, this.iterable_errorProfile_, this.iterable_setStorageItem_);
                                }
                            }
                        }
                    }
                }
                // An unmatched argument invalidates compiled code and moves on to specializing
                // against this host's state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, arg0Value, arg1Value, arg2Value);
            }

            /**
             * Mirrors the cached executeAndSpecialize, but inserts new children under the host
             * arg0Value and writes state and cache references through the field accessors.
             */
            private HashingStorage executeAndSpecialize(VirtualFrame frameValue, Node arg0Value, Object arg1Value, Object arg2Value) {
                int state_0 = this.state_0_.get(arg0Value);
                if (arg1Value instanceof PHashingCollection && PGuards.isNoValue(arg2Value)) {
                    PHashingCollection arg1Value_ = (PHashingCollection) arg1Value;
                    this.state_0_.set(arg0Value, state_0 | 0b1);
                    return GetClonedHashingStorageNode.doHashingCollectionNoValue(arg0Value, arg1Value_, arg2Value, this.copyNode);
                }
                if (arg1Value instanceof PDictKeysView && PGuards.isNoValue(arg2Value)) {
                    PDictKeysView arg1Value_1 = (PDictKeysView) arg1Value;
                    this.state_0_.set(arg0Value, state_0 | 0b10);
                    return GetClonedHashingStorageNode.doPDictKeyViewNoValue(arg0Value, arg1Value_1, arg2Value, this.copyNode);
                }
                if (arg1Value instanceof PHashingCollection && !(PGuards.isNoValue(arg2Value))) {
                    PHashingCollection arg1Value_2 = (PHashingCollection) arg1Value;
                    // The shared collection node is read from the host. If it is missing, a new
                    // one is adopted under the host and stored only while the host field is still
                    // null.
                    GetClonedHashingCollectionNode hashingCollectionNode__ = this.hashingCollectionNode.get(arg0Value);
                    GetClonedHashingCollectionNode hashingCollectionNode_;
                    if (hashingCollectionNode__ != null) {
                        hashingCollectionNode_ = hashingCollectionNode__;
                    } else {
                        {
                            GetClonedHashingCollectionNode hashingCollectionNode___ = arg0Value.insert(GetClonedHashingCollectionNodeGen.create());
                            if (hashingCollectionNode___ == null) {
                                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                            }
                            hashingCollectionNode_ = hashingCollectionNode___;
                        }
                    }
                    if (this.hashingCollectionNode.get(arg0Value) == null) {
                        VarHandle.storeStoreFence();
                        this.hashingCollectionNode.set(arg0Value, hashingCollectionNode_);
                    }
                    this.state_0_.set(arg0Value, state_0 | 0b100);
                    return GetClonedHashingStorageNode.doHashingCollection(frameValue, arg1Value_2, arg2Value, hashingCollectionNode_);
                }
                if (arg1Value instanceof PDictKeysView && !(PGuards.isNoValue(arg2Value))) {
                    PDictKeysView arg1Value_3 = (PDictKeysView) arg1Value;
                    GetClonedHashingCollectionNode hashingCollectionNode_1__ = this.hashingCollectionNode.get(arg0Value);
                    GetClonedHashingCollectionNode hashingCollectionNode_1_;
                    if (hashingCollectionNode_1__ != null) {
                        hashingCollectionNode_1_ = hashingCollectionNode_1__;
                    } else {
                        {
                            GetClonedHashingCollectionNode hashingCollectionNode_1___ = arg0Value.insert(GetClonedHashingCollectionNodeGen.create());
                            if (hashingCollectionNode_1___ == null) {
                                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                            }
                            hashingCollectionNode_1_ = hashingCollectionNode_1___;
                        }
                    }
                    if (this.hashingCollectionNode.get(arg0Value) == null) {
                        VarHandle.storeStoreFence();
                        this.hashingCollectionNode.set(arg0Value, hashingCollectionNode_1_);
                    }
                    this.state_0_.set(arg0Value, state_0 | 0b1000);
                    return GetClonedHashingStorageNode.doPDictView(frameValue, arg1Value_3, arg2Value, hashingCollectionNode_1_);
                }
                if (PGuards.isString(arg1Value)) {
                    // The StringData is adopted under the host, and its four TruffleString nodes
                    // are adopted under StringData itself, as in the cached form.
                    StringData s4_ = (arg0Value.insert((new StringData())));
                    TruffleString.CodePointLengthNode codePointLengthNode__ = (s4_.insert((TruffleString.CodePointLengthNode.create())));
                    Objects.requireNonNull(codePointLengthNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s4_.codePointLengthNode_ = codePointLengthNode__;
                    TruffleString.CreateCodePointIteratorNode createCodePointIteratorNode__ = (s4_.insert((TruffleString.CreateCodePointIteratorNode.create())));
                    Objects.requireNonNull(createCodePointIteratorNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s4_.createCodePointIteratorNode_ = createCodePointIteratorNode__;
                    TruffleStringIterator.NextNode nextNode__ = (s4_.insert((TruffleStringIterator.NextNode.create())));
                    Objects.requireNonNull(nextNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s4_.nextNode_ = nextNode__;
                    TruffleString.FromCodePointNode fromCodePointNode__ = (s4_.insert((TruffleString.FromCodePointNode.create())));
                    Objects.requireNonNull(fromCodePointNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s4_.fromCodePointNode_ = fromCodePointNode__;
                    // The data node is published only after all four children are assigned, and
                    // the state bit is set after that.
                    VarHandle.storeStoreFence();
                    this.string_cache.set(arg0Value, s4_);
                    this.state_0_.set(arg0Value, state_0 | 0b10000);
                    return GetClonedHashingStorageNode.doString(s4_, arg1Value, arg2Value, this.string_castToStringNode_, this.string_setStorageItem_, codePointLengthNode__, createCodePointIteratorNode__, nextNode__, fromCodePointNode__);
                }
                // Catch-all iterable case: it creates an IterableData holding a GetNextNode and
                // stores it in the host's iterable cache slot.
                if ((!PGuards.isPHashingCollection(arg1Value)) && (!(PGuards.isDictKeysView(arg1Value))) && (!(PGuards.isString(arg1Value)))) {
                    IterableData s5_ = (arg0Value.insert((new IterableData())));
                    GetNextNode nextNode__1 = (s5_.insert((GetNextNode.create())));
                    Objects.requireNonNull(nextNode__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s5_.nextNode_ = nextNode__1;
                    VarHandle.storeStoreFence();
                    this.iterable_cache.set(arg0Value, s5_);
                    this.state_0_.set(arg0Value, state_0 | 0b100000);
                    return GetClonedHashingStorageNode.doIterable(frameValue, s5_, arg1Value, arg2Value, this.iterable_getIter_, nextNode__1, this.iterable_errorProfile_, this.iterable_setStorageItem_);
                }
                throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value, arg2Value);
            }

        }

        /**
         * Cache node for the string case. It holds the state and child slots of the inlined cast
         * and set-item helpers, plus the four TruffleString nodes used to walk code points and
         * turn them back into strings.
         */
        @GeneratedBy(GetClonedHashingStorageNode.class)
        @DenyReplace
        private static final class StringData extends Node implements SpecializationDataNode {

            @CompilationFinal @UnsafeAccessedField private int string_state_0_;
            @Child @UnsafeAccessedField private Node string_castToStringNode__field1_;
            @Child @UnsafeAccessedField private Node string_castToStringNode__field2_;
            @Child @UnsafeAccessedField private Node string_castToStringNode__field3_;
            @Child @UnsafeAccessedField private Node string_setStorageItem__field1_;
            @Child @UnsafeAccessedField private Node string_setStorageItem__field2_;
            @Child @UnsafeAccessedField private Node string_setStorageItem__field3_;
            @Child @UnsafeAccessedField private Node string_setStorageItem__field4_;
            @Child @UnsafeAccessedField private Node string_setStorageItem__field5_;
            @Child @UnsafeAccessedField private Node string_setStorageItem__field6_;
            /**
             * Plain Child fields, not inlined, so the fast path passes them to doString directly.
             */
            @Child CodePointLengthNode codePointLengthNode_;
            @Child CreateCodePointIteratorNode createCodePointIteratorNode_;
            @Child NextNode nextNode_;
            @Child FromCodePointNode fromCodePointNode_;

            StringData() {
            }

            private static MethodHandles.Lookup lookup_() {
                return MethodHandles.lookup();
            }

        }

        /**
         * Cache node for the iterable case. It holds one 30-bit state shared by get-iter, the
         * error profile and set-item, their child slots, and the GetNextNode.
         */
        @GeneratedBy(GetClonedHashingStorageNode.class)
        @DenyReplace
        private static final class IterableData extends Node implements SpecializationDataNode {

            @CompilationFinal @UnsafeAccessedField private int iterable_state_0_;
            @Child @UnsafeAccessedField private Node iterable_getIter__field1_;
            @Child @UnsafeAccessedField private Node iterable_getIter__field2_;
            /**
             * The only non-inlined helper here, read straight from the data node on each fast-path
             * call.
             */
            @Child GetNextNode nextNode_;
            @Child @UnsafeAccessedField private Node iterable_errorProfile__field1_;
            @Child @UnsafeAccessedField private Node iterable_errorProfile__field2_;
            @Child @UnsafeAccessedField private Node iterable_errorProfile__field3_;
            @Child @UnsafeAccessedField private Node iterable_setStorageItem__field1_;
            @Child @UnsafeAccessedField private Node iterable_setStorageItem__field2_;
            @Child @UnsafeAccessedField private Node iterable_setStorageItem__field3_;
            @Child @UnsafeAccessedField private Node iterable_setStorageItem__field4_;
            @Child @UnsafeAccessedField private Node iterable_setStorageItem__field5_;
            @Child @UnsafeAccessedField private Node iterable_setStorageItem__field6_;

            IterableData() {
            }

            private static MethodHandles.Lookup lookup_() {
                return MethodHandles.lookup();
            }

        }

        /**
         * Node the collection cases call when a value is supplied. It has no specialization bits:
         * every call goes to doHashingCollection with an inlined SetValueHashingStorageNode and an
         * inlined copy node, with this as the inlining target.
         */
        @GeneratedBy(GetClonedHashingStorageNode.GetClonedHashingCollectionNode.class)
        static final class GetClonedHashingCollectionNodeGen extends GetClonedHashingCollectionNode {

            private static final InlineSupport.StateField STATE_0_GetClonedHashingCollectionNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            private static final InlineSupport.StateField STATE_1_GetClonedHashingCollectionNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");
            /**
             * Set-value gets all 30 bits of state_0_ and thirteen further fields, in the exact
             * order SetValueHashingStorageNodeGen.inline expects: eight ints, two Node references,
             * a long, an int, and a Node reference for its generic cache.
             */
            private static final HashingCollectionNodes.SetValueHashingStorageNode INLINED_SET_VALUE_ = SetValueHashingStorageNodeGen.inline(InlineSupport.InlineTarget.create(HashingCollectionNodes.SetValueHashingStorageNode.class, STATE_0_GetClonedHashingCollectionNode_UPDATER.subUpdater(0, 30), InlineSupport.IntField.create(MethodHandles.lookup(), "setValue__field1_"), InlineSupport.IntField.create(MethodHandles.lookup(), "setValue__field2_"), InlineSupport.IntField.create(MethodHandles.lookup(), "setValue__field3_"), InlineSupport.IntField.create(MethodHandles.lookup(), "setValue__field4_"), InlineSupport.IntField.create(MethodHandles.lookup(), "setValue__field5_"), InlineSupport.IntField.create(MethodHandles.lookup(), "setValue__field6_"), InlineSupport.IntField.create(MethodHandles.lookup(), "setValue__field7_"), InlineSupport.IntField.create(MethodHandles.lookup(), "setValue__field8_"), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "setValue__field9_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "setValue__field10_", Node.class), InlineSupport.LongField.create(MethodHandles.lookup(), "setValue__field11_"), InlineSupport.IntField.create(MethodHandles.lookup(), "setValue__field12_"), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "setValue__field13_", Node.class)));
            /**
             * The copy node takes bits 0-8 of a separate state_1_, because state_0_ is entirely
             * used by set-value.
             */
            private static final HashingStorageNodes.HashingStorageCopy INLINED_COPY_NODE_ = HashingStorageNodesFactory.HashingStorageCopyNodeGen.inline(InlineSupport.InlineTarget.create(HashingStorageNodes.HashingStorageCopy.class, STATE_1_GetClonedHashingCollectionNode_UPDATER.subUpdater(0, 9), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "copyNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "copyNode__field2_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "copyNode__field3_", Node.class)));

            /**
             * Two state ints: state_0_ belongs entirely to set-value and state_1_ to the copy
             * node. Neither carries flags for this node itself.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            @CompilationFinal @UnsafeAccessedField private int state_1_;
            /**
             * Plain int, long and Node slots that the inlined set-value node reads and writes
             * through its IntField, LongField and ReferenceField accessors. The types and order
             * must match the list in INLINED_SET_VALUE_.
             */
            @CompilationFinal @UnsafeAccessedField private int setValue__field1_;
            @CompilationFinal @UnsafeAccessedField private int setValue__field2_;
            @CompilationFinal @UnsafeAccessedField private int setValue__field3_;
            @CompilationFinal @UnsafeAccessedField private int setValue__field4_;
            @CompilationFinal @UnsafeAccessedField private int setValue__field5_;
            @CompilationFinal @UnsafeAccessedField private int setValue__field6_;
            @CompilationFinal @UnsafeAccessedField private int setValue__field7_;
            @CompilationFinal @UnsafeAccessedField private int setValue__field8_;
            @Child @UnsafeAccessedField private Node setValue__field9_;
            @Child @UnsafeAccessedField private Node setValue__field10_;
            @CompilationFinal @UnsafeAccessedField private long setValue__field11_;
            @CompilationFinal @UnsafeAccessedField private int setValue__field12_;
            @Child @UnsafeAccessedField private Node setValue__field13_;
            @Child @UnsafeAccessedField private Node copyNode__field1_;
            @Child @UnsafeAccessedField private Node copyNode__field2_;
            @Child @UnsafeAccessedField private Node copyNode__field3_;

            private GetClonedHashingCollectionNodeGen() {
            }

            /**
             * Passes itself as the inlining target so the static helpers use this object's fields.
             * The storage and value arguments are forwarded unchanged.
             */
            @Override
            HashingStorage execute(VirtualFrame frameValue, HashingStorage arg0Value, Object arg1Value) {
                Node inliningTarget__ = this;
                return GetClonedHashingCollectionNode.doHashingCollection(frameValue, arg0Value, arg1Value, inliningTarget__, INLINED_SET_VALUE_, INLINED_COPY_NODE_);
            }

            /**
             * The only factory for this node, called when the shared collection node of
             * GetClonedHashingStorageNodeGen is first needed.
             */
            @NeverDefault
            public static GetClonedHashingCollectionNode create() {
                return new GetClonedHashingCollectionNodeGen();
            }

        }
    }

    /**
     * Returns a HashingStorage for an object in three cases. Hashing collections and dict keys
     * views go to their own handlers with no helper nodes. Any other object goes through an
     * inlined GetClonedHashingStorageNode kept in a GenericData node.
     */
    @GeneratedBy(HashingCollectionNodes.GetSetStorageNode.class)
    public static final class GetSetStorageNodeGen extends HashingCollectionNodes.GetSetStorageNode {

        private static final InlineSupport.StateField GENERIC_GET_SET_STORAGE_NODE_GENERIC_STATE_0_UPDATER = InlineSupport.StateField.create(GenericData.lookup_(), "generic_state_0_");
        /**
         * The generic case's GetClonedHashingStorageNode takes bits 0-14 of GenericData's
         * generic_state_0_ and six child slots there, the same 15-bit and six-reference layout its
         * inline() requires.
         */
        private static final HashingCollectionNodes.GetClonedHashingStorageNode INLINED_GENERIC_GET_HASHING_STORAGE_NODE_ = GetClonedHashingStorageNodeGen.inline(InlineSupport.InlineTarget.create(HashingCollectionNodes.GetClonedHashingStorageNode.class, GENERIC_GET_SET_STORAGE_NODE_GENERIC_STATE_0_UPDATER.subUpdater(0, 15), InlineSupport.ReferenceField.create(GenericData.lookup_(), "generic_getHashingStorageNode__field1_", Node.class), InlineSupport.ReferenceField.create(GenericData.lookup_(), "generic_getHashingStorageNode__field2_", Node.class), InlineSupport.ReferenceField.create(GenericData.lookup_(), "generic_getHashingStorageNode__field3_", Node.class), InlineSupport.ReferenceField.create(GenericData.lookup_(), "generic_getHashingStorageNode__field4_", Node.class), InlineSupport.ReferenceField.create(GenericData.lookup_(), "generic_getHashingStorageNode__field5_", Node.class), InlineSupport.ReferenceField.create(GenericData.lookup_(), "generic_getHashingStorageNode__field6_", Node.class)));

        /**
         * Bits: 0b1 collection, 0b10 dict keys view, 0b100 generic. This is a plain field in the
         * cached form, and the three flags are why inline() needs only 3 bits.
         */
        @CompilationFinal private int state_0_;
        /**
         * Null until the generic case is first specialized. Once set, it is never replaced.
         */
        @Child private GenericData generic_cache;

        private GetSetStorageNodeGen() {
        }

        /**
         * The collection and dict-view cases take only the object, without the frame. Only the
         * generic case needs the frame and its cached data node.
         */
        @Override
        public HashingStorage execute(VirtualFrame frameValue, Node arg0Value, Object arg1Value) {
            int state_0 = this.state_0_;
            // A zero state means nothing is specialized yet. Any nonzero value is safe to test bit
            // by bit, because this state holds no helper bits.
            if (state_0 != 0 /* is-active doHashingCollection || doPDictView || doGeneric */) {
                if ((state_0 & 0b1) != 0 /* is-active doHashingCollection */ && arg1Value instanceof PHashingCollection) {
                    PHashingCollection arg1Value_ = (PHashingCollection) arg1Value;
                    return GetSetStorageNode.doHashingCollection(arg1Value_);
                }
                if ((state_0 & 0b10) != 0 /* is-active doPDictView */ && arg1Value instanceof PDictKeysView) {
                    PDictKeysView arg1Value_1 = (PDictKeysView) arg1Value;
                    return GetSetStorageNode.doPDictView(arg1Value_1);
                }
                if ((state_0 & 0b100) != 0 /* is-active doGeneric */) {
                    GenericData s2_ = this.generic_cache;
                    if ((s2_ != null)) {
                        // The generic guard excludes the other two kinds, so a collection arriving
                        // before its own bit is set respecializes instead of being sent to the
                        // generic path.
                        if ((!PGuards.isPHashingCollection(arg1Value))
                                && (!(PGuards.isDictKeysView(arg1Value)))) {
                            return GetSetStorageNode.doGeneric(frameValue, s2_, arg1Value, INLINED_GENERIC_GET_HASHING_STORAGE_NODE_);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, arg0Value, arg1Value);
        }

        /**
         * Adds the first matching case's bit and runs it. Example: state 0b1 with a plain iterable
         * allocates GenericData, publishes it after the fence and leaves the state at 0b101.
         */
        private HashingStorage executeAndSpecialize(VirtualFrame frameValue, Node arg0Value, Object arg1Value) {
            int state_0 = this.state_0_;
            // Type checks come before the generic guard, so collections and dict keys views never
            // allocate a GenericData.
            if (arg1Value instanceof PHashingCollection) {
                PHashingCollection arg1Value_ = (PHashingCollection) arg1Value;
                state_0 = this.state_0_ = state_0 | 0b1;
                return GetSetStorageNode.doHashingCollection(arg1Value_);
            }
            if (arg1Value instanceof PDictKeysView) {
                PDictKeysView arg1Value_1 = (PDictKeysView) arg1Value;
                state_0 = this.state_0_ = state_0 | 0b10;
                return GetSetStorageNode.doPDictView(arg1Value_1);
            }
            if ((!PGuards.isPHashingCollection(arg1Value)) && (!(PGuards.isDictKeysView(arg1Value)))) {
                // The data node is adopted as a child, and the fence orders its construction ahead
                // of the cache store that publishes it.
                GenericData s2_ = this.insert((new GenericData()));
                VarHandle.storeStoreFence();
                this.generic_cache = s2_;
                state_0 = this.state_0_ = state_0 | 0b100;
                return GetSetStorageNode.doGeneric(frameValue, s2_, arg1Value, INLINED_GENERIC_GET_HASHING_STORAGE_NODE_);
            }
            // Reached only if the object fails all three guards.
            throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value);
        }

        @NeverDefault
        public static GetSetStorageNode create() {
            return new GetSetStorageNodeGen();
        }

        /**
         * The target needs just a 3-bit state and one Node reference for the GenericData cache.
         * The helper's own state lives inside GenericData.
         */
        @NeverDefault
        public static GetSetStorageNode inline(@RequiredField(value = StateField.class, bits = 3) @RequiredField(value = ReferenceField.class, type = Node.class) InlineTarget target) {
            return new Inlined(target);
        }

        /**
         * Inlined form that stores the three flags and the GenericData reference in the host node
         * passed as arg0Value.
         */
        @GeneratedBy(GetSetStorageNode.class)
        @DenyReplace
        private static final class Inlined extends GetSetStorageNode implements UnadoptableNode {

            private final StateField state_0_;
            private final ReferenceField<GenericData> generic_cache;
            private final GetClonedHashingStorageNode generic_getHashingStorageNode_;

            /**
             * The inner GetClonedHashingStorageNode is built over GenericData's updater and
             * fields. At run time it is handed the GenericData node, not the host, as its target.
             */
            private Inlined(InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(GetSetStorageNode.class);
                this.state_0_ = target.getState(0, 3);
                this.generic_cache = target.getReference(1, GenericData.class);
                this.generic_getHashingStorageNode_ = GetClonedHashingStorageNodeGen.inline(InlineTarget.create(GetClonedHashingStorageNode.class, GENERIC_GET_SET_STORAGE_NODE_GENERIC_STATE_0_UPDATER.subUpdater(0, 15), ReferenceField.create(GenericData.lookup_(), "generic_getHashingStorageNode__field1_", Node.class), ReferenceField.create(GenericData.lookup_(), "generic_getHashingStorageNode__field2_", Node.class), ReferenceField.create(GenericData.lookup_(), "generic_getHashingStorageNode__field3_", Node.class), ReferenceField.create(GenericData.lookup_(), "generic_getHashingStorageNode__field4_", Node.class), ReferenceField.create(GenericData.lookup_(), "generic_getHashingStorageNode__field5_", Node.class), ReferenceField.create(GenericData.lookup_(), "generic_getHashingStorageNode__field6_", Node.class)));
            }

            @Override
            public HashingStorage execute(VirtualFrame frameValue, Node arg0Value, Object arg1Value) {
                // Reads this host's flags through the accessor, then tests the cases in the same
                // order as the cached form.
                int state_0 = this.state_0_.get(arg0Value);
                if (state_0 != 0 /* is-active doHashingCollection || doPDictView || doGeneric */) {
                    if ((state_0 & 0b1) != 0 /* is-active doHashingCollection */ && arg1Value instanceof PHashingCollection) {
                        PHashingCollection arg1Value_ = (PHashingCollection) arg1Value;
                        return GetSetStorageNode.doHashingCollection(arg1Value_);
                    }
                    if ((state_0 & 0b10) != 0 /* is-active doPDictView */ && arg1Value instanceof PDictKeysView) {
                        PDictKeysView arg1Value_1 = (PDictKeysView) arg1Value;
                        return GetSetStorageNode.doPDictView(arg1Value_1);
                    }
                    if ((state_0 & 0b100) != 0 /* is-active doGeneric */) {
                        GenericData s2_ = this.generic_cache.get(arg0Value);
                        if ((s2_ != null)) {
                            if ((!PGuards.isPHashingCollection(arg1Value))
                                    && (!(PGuards.isDictKeysView(arg1Value)))) {
                                return GetSetStorageNode.doGeneric(frameValue, s2_, arg1Value, this.generic_getHashingStorageNode_);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, arg0Value, arg1Value);
            }

            /**
             * Same choice of case as the cached form, with the state and the cache reference
             * written into the host through the accessors.
             */
            private HashingStorage executeAndSpecialize(VirtualFrame frameValue, Node arg0Value, Object arg1Value) {
                int state_0 = this.state_0_.get(arg0Value);
                if (arg1Value instanceof PHashingCollection) {
                    PHashingCollection arg1Value_ = (PHashingCollection) arg1Value;
                    this.state_0_.set(arg0Value, state_0 | 0b1);
                    return GetSetStorageNode.doHashingCollection(arg1Value_);
                }
                if (arg1Value instanceof PDictKeysView) {
                    PDictKeysView arg1Value_1 = (PDictKeysView) arg1Value;
                    this.state_0_.set(arg0Value, state_0 | 0b10);
                    return GetSetStorageNode.doPDictView(arg1Value_1);
                }
                if ((!PGuards.isPHashingCollection(arg1Value)) && (!(PGuards.isDictKeysView(arg1Value)))) {
                    // The GenericData is inserted under the host, so its helper children join the
                    // host's subtree.
                    GenericData s2_ = (arg0Value.insert((new GenericData())));
                    VarHandle.storeStoreFence();
                    this.generic_cache.set(arg0Value, s2_);
                    this.state_0_.set(arg0Value, state_0 | 0b100);
                    return GetSetStorageNode.doGeneric(frameValue, s2_, arg1Value, this.generic_getHashingStorageNode_);
                }
                throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value);
            }

        }

        /**
         * Cache node for the generic case. It holds the 15-bit state and six child slots of the
         * inlined GetClonedHashingStorageNode.
         */
        @GeneratedBy(GetSetStorageNode.class)
        @DenyReplace
        private static final class GenericData extends Node implements SpecializationDataNode {

            @CompilationFinal @UnsafeAccessedField private int generic_state_0_;
            @Child @UnsafeAccessedField private Node generic_getHashingStorageNode__field1_;
            @Child @UnsafeAccessedField private Node generic_getHashingStorageNode__field2_;
            @Child @UnsafeAccessedField private Node generic_getHashingStorageNode__field3_;
            @Child @UnsafeAccessedField private Node generic_getHashingStorageNode__field4_;
            @Child @UnsafeAccessedField private Node generic_getHashingStorageNode__field5_;
            @Child @UnsafeAccessedField private Node generic_getHashingStorageNode__field6_;

            GenericData() {
            }

            /**
             * Lets the static accessors reach generic_state_0_ and the private reference fields of
             * this class.
             */
            private static MethodHandles.Lookup lookup_() {
                return MethodHandles.lookup();
            }

        }
    }
}
