/*
 * Implements dictionary update and dictionary-storage access as self-specializing Truffle nodes.
 * Each node records, in a small integer bit set, which cases it has already met, and its fast path
 * runs only those cases. On a miss it drops to the interpreter, sets the new bit and runs the
 * matching case. UpdateNodeGen passes a dict and its argument to updateDictGeneric together with
 * an inlined built-in-object profile, GetDictStorageNode and UpdateInnerNode; UpdateInnerNode
 * picks a merge strategy and writes the storage back through UpdateDictStorageNode. Inlined
 * variants keep their bits and child nodes in fields of the host node, reached through StateField
 * bit ranges and ReferenceField slots, so every host must reserve exactly the bit and reference
 * counts that the inline methods demand.
 */
package com.oracle.graal.python.builtins.objects.dict;

import com.oracle.graal.python.builtins.objects.common.HashingStorage;
import com.oracle.graal.python.builtins.objects.common.HashingStorageFactory;
import com.oracle.graal.python.builtins.objects.common.HashingStorageNodes.HashingStorageAddAllToOther;
import com.oracle.graal.python.builtins.objects.common.HashingStorageNodes.HashingStorageGetIterator;
import com.oracle.graal.python.builtins.objects.common.HashingStorageNodes.HashingStorageGuards;
import com.oracle.graal.python.builtins.objects.common.HashingStorageNodes.HashingStorageIteratorNext;
import com.oracle.graal.python.builtins.objects.common.HashingStorageNodes.HashingStorageLen;
import com.oracle.graal.python.builtins.objects.common.HashingStorageNodes.HashingStorageSetItem;
import com.oracle.graal.python.builtins.objects.common.HashingStorageNodes.HashingStorageTransferItem;
import com.oracle.graal.python.builtins.objects.common.HashingStorageNodesFactory;
import com.oracle.graal.python.builtins.objects.common.PHashingCollection;
import com.oracle.graal.python.builtins.objects.dict.DictNodes.GetDictStorageNode;
import com.oracle.graal.python.builtins.objects.dict.DictNodes.UpdateDictStorageNode;
import com.oracle.graal.python.builtins.objects.dict.DictNodes.UpdateInnerNode;
import com.oracle.graal.python.lib.PyObjectLookupAttr;
import com.oracle.graal.python.lib.PyObjectLookupAttrNodeGen;
import com.oracle.graal.python.nodes.PRaiseNode;
import com.oracle.graal.python.nodes.PRaiseNodeGen;
import com.oracle.graal.python.nodes.object.BuiltinClassProfiles;
import com.oracle.graal.python.nodes.object.BuiltinClassProfilesFactory;
import com.oracle.graal.python.nodes.object.IsForeignObjectNode;
import com.oracle.graal.python.nodes.object.IsForeignObjectNodeGen;
import com.oracle.graal.python.runtime.PythonOptions;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport.SpecializationDataNode;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.RequiredField;
import com.oracle.truffle.api.dsl.InlineSupport.RequiredFields;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
import java.lang.invoke.VarHandle;
import java.util.Objects;

/**
 * Holds the node classes for the dict nodes; its only shared state is the interop library factory
 * below, which every foreign-value path uses.
 */
@GeneratedBy(DictNodes.class)
public final class DictNodesFactory {

    /**
     * Resolved once and shared by all nodes here: the cached paths call createDispatched on it,
     * and the uncached GetDictStorageNode takes its uncached library from it.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Standalone update node with a single path, so it keeps no case bits of its own; its two int
     * fields and eight Node slots exist only as storage for the three inlined helpers.
     */
    @GeneratedBy(DictNodes.UpdateNode.class)
    public static final class UpdateNodeGen extends DictNodes.UpdateNode {

        /**
         * Two state words are needed because the profile's 21 bits plus GetDictStorageNode's 4
         * bits use 25 of state_0_'s 32, and the 7 bits left cannot hold UpdateInnerNode's 9.
         */
        private static final StateField STATE_0_UpdateNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
        private static final StateField STATE_1_UpdateNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_1_");
        /**
         * The profile takes bits 0 to 20 of state_0_ (offset 0, width 21) and its three child
         * nodes go in isDictNode__field1_ to isDictNode__field3_.
         */
        private static final BuiltinClassProfiles.IsBuiltinObjectProfile INLINED_IS_DICT_NODE_ = BuiltinClassProfilesFactory.IsBuiltinObjectProfileNodeGen.inline(InlineTarget.create(BuiltinClassProfiles.IsBuiltinObjectProfile.class, UpdateNodeGen.STATE_0_UpdateNode_UPDATER.subUpdater(0, 21), ReferenceField.create(MethodHandles.lookup(), "isDictNode__field1_", Node.class), ReferenceField.create(MethodHandles.lookup(), "isDictNode__field2_", Node.class), ReferenceField.create(MethodHandles.lookup(), "isDictNode__field3_", Node.class)));
        /**
         * GetDictStorageNode gets bits 21 to 24 of state_0_ (offset 21, width 4), matching the 4
         * bits its inline method requires, plus the two reference slots that method asks for.
         */
        private static final GetDictStorageNode INLINED_GET_STORAGE_NODE_ = GetDictStorageNodeGen.inline(InlineTarget.create(GetDictStorageNode.class, UpdateNodeGen.STATE_0_UpdateNode_UPDATER.subUpdater(21, 4), ReferenceField.create(MethodHandles.lookup(), "getStorageNode__field1_", Node.class), ReferenceField.create(MethodHandles.lookup(), "getStorageNode__field2_", Node.class)));
        /**
         * UpdateInnerNode gets bits 0 to 8 of state_1_, the 9 bits its inline method requires,
         * followed by three reference slots in the order that method reads them.
         */
        private static final UpdateInnerNode INLINED_UPDATE_INNER_NODE_ = UpdateInnerNodeGen.inline(InlineTarget.create(UpdateInnerNode.class, UpdateNodeGen.STATE_1_UpdateNode_UPDATER.subUpdater(0, 9), ReferenceField.create(MethodHandles.lookup(), "updateInnerNode__field1_", Node.class), ReferenceField.create(MethodHandles.lookup(), "updateInnerNode__field2_", Node.class), ReferenceField.create(MethodHandles.lookup(), "updateInnerNode__field3_", Node.class)));

        /**
         * Written only while specializing; as CompilationFinal fields, compiled code treats their
         * current value as a constant and must be invalidated before they change, which the
         * helpers do before every write.
         */
        @CompilerDirectives.CompilationFinal @UnsafeAccessedField private int state_0_;
        @CompilerDirectives.CompilationFinal @UnsafeAccessedField private int state_1_;
        @Child @UnsafeAccessedField private Node isDictNode__field1_;
        @Child @UnsafeAccessedField private Node isDictNode__field2_;
        @Child @UnsafeAccessedField private Node isDictNode__field3_;
        @Child @UnsafeAccessedField private Node getStorageNode__field1_;
        @Child @UnsafeAccessedField private Node getStorageNode__field2_;
        @Child @UnsafeAccessedField private Node updateInnerNode__field1_;
        @Child @UnsafeAccessedField private Node updateInnerNode__field2_;
        @Child @UnsafeAccessedField private Node updateInnerNode__field3_;

        /**
         * Instances come only from create(), which starts them with every state bit clear.
         */
        private UpdateNodeGen() {
        }

        @Override
        public void execute(Frame frameValue, Object self, Object other) {
            // The node itself is the inlining target, so each static helper reads and writes its
            // bits and children in this instance's fields. The frame is cast to VirtualFrame, so
            // callers must pass one.
            Node inliningTarget = this;
            DictNodes.UpdateNode.updateDictGeneric((VirtualFrame) frameValue, self, other, inliningTarget, INLINED_IS_DICT_NODE_, INLINED_GET_STORAGE_NODE_, INLINED_UPDATE_INNER_NODE_);
        }

        /**
         * Returns a fresh node whose helpers all start unspecialized, so each helper picks its
         * cases on the first calls.
         */
        @NeverDefault
        public static DictNodes.UpdateNode create() {
            return new UpdateNodeGen();
        }

    }

    /**
     * Supplies only inlined UpdateInnerNode instances. Any host must offer a 9-bit state range and
     * three Node references.
     */
    @GeneratedBy(DictNodes.UpdateInnerNode.class)
    public static final class UpdateInnerNodeGen {

        /**
         * Updaters into the private int of each per-case data node. Helpers of updateDictGeneric
         * and updateArg keep their bits there instead of in the host's 9 bits, so those bits cost
         * nothing at sites that never take these cases.
         */
        private static final StateField UPDATE_DICT_GENERIC_UPDATE_INNER_NODE_UPDATE_DICT_GENERIC_STATE_0_UPDATER = StateField.create(UpdateInnerNodeGen.UpdateDictGenericData.lookup_(), "updateDictGeneric_state_0_");
        private static final StateField UPDATE_ARG_UPDATE_INNER_NODE_UPDATE_ARG_STATE_0_UPDATER = StateField.create(UpdateInnerNodeGen.UpdateArgData.lookup_(), "updateArg_state_0_");

        /**
         * The RequiredFields list fixes the order the host hands over: a 9-bit state range, then
         * three Node references, which the constructor binds to the addAllToOther child, the
         * generic case's data node and the updateArg data node.
         */
        @NeverDefault
        public static UpdateInnerNode inline(@RequiredFields({@RequiredField(bits = 9, value = StateField.class), @RequiredField(type = Node.class, value = ReferenceField.class), @RequiredField(type = Node.class, value = ReferenceField.class), @RequiredField(type = Node.class, value = ReferenceField.class)}) InlineTarget target) {
            return new UpdateInnerNodeGen.Inlined(target);
        }

        /**
         * One instance is bound to a host layout and may be shared; it is never adopted into a
         * tree, and all per-site data lives in the node passed as inliningTarget.
         */
        @GeneratedBy(DictNodes.UpdateInnerNode.class)
        @DenyReplace
        private static final class Inlined extends DictNodes.UpdateInnerNode implements UnadoptableNode {

            /**
             * Host range layout: bits 0 to 2 are the case bits, bits 3 to 4 belong to
             * addAllToOther, and bits 5 to 8 belong to the no-side-effects UpdateDictStorageNode.
             */
            private final StateField state_0_;
            private final ReferenceField<Node> updateDictNoSideEffects_addAllToOther__field1_;
            /**
             * Data nodes are created lazily when their case first runs; a null reference means
             * that case has not been set up at this host.
             */
            private final ReferenceField<UpdateDictGenericData> updateDictGeneric_cache;
            private final ReferenceField<UpdateArgData> updateArg_cache;
            /**
             * Helpers of the no-side-effects case keep their state in the host's range. Helpers of
             * the other two cases keep theirs in the matching data node.
             */
            private final HashingStorageAddAllToOther updateDictNoSideEffects_addAllToOther_;
            private final DictNodes.UpdateDictStorageNode updateDictNoSideEffects_updateStorageNode_;
            private final DictNodes.UpdateDictStorageNode updateDictGeneric_updateStorageNode_;
            private final HashingStorageTransferItem updateDictGeneric_transferItem_;
            private final HashingStorageGetIterator updateDictGeneric_getOtherIter_;
            private final HashingStorageIteratorNext updateDictGeneric_iterNext_;
            private final HashingStorageLen updateDictGeneric_otherLenNode_;
            private final PRaiseNode.Lazy updateDictGeneric_raiseNode_;
            private final DictNodes.UpdateDictStorageNode updateArg_updateStorageNode_;
            private final HashingStorageSetItem updateArg_setItem_;
            private final PyObjectLookupAttr updateArg_lookupKeys_;

            private Inlined(InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(UpdateInnerNode.class);
                // Slots are taken by index in the order of the RequiredFields on inline: the state
                // at index 0, then references 1 to 3.
                this.state_0_ = target.getState(0, 9);
                this.updateDictNoSideEffects_addAllToOther__field1_ = target.getReference(1, Node.class);
                this.updateDictGeneric_cache = target.getReference(2, UpdateDictGenericData.class);
                this.updateArg_cache = target.getReference(3, UpdateArgData.class);
                // Bits 3 to 4 of the host range (offset 3, width 2), with the child node in
                // reference slot 1.
                this.updateDictNoSideEffects_addAllToOther_ = HashingStorageNodesFactory.HashingStorageAddAllToOtherNodeGen.inline(InlineTarget.create(HashingStorageAddAllToOther.class, state_0_.subUpdater(3, 2), updateDictNoSideEffects_addAllToOther__field1_));
                // Bits 5 to 8 (offset 5, width 4); 5 + 4 = 9 uses the host range exactly, so no
                // further helper can take host bits.
                this.updateDictNoSideEffects_updateStorageNode_ = UpdateDictStorageNodeGen.inline(InlineTarget.create(DictNodes.UpdateDictStorageNode.class, state_0_.subUpdater(5, 4)));
                // From here on the offsets index the generic data node's own int: bits 0 to 3
                // here, then 4 to 6, 7 to 11, 12 to 20 and 21 to 25, and bit 26 for the raise
                // helper, which is 27 bits in all.
                this.updateDictGeneric_updateStorageNode_ = UpdateDictStorageNodeGen.inline(InlineTarget.create(DictNodes.UpdateDictStorageNode.class, UPDATE_DICT_GENERIC_UPDATE_INNER_NODE_UPDATE_DICT_GENERIC_STATE_0_UPDATER.subUpdater(0, 4)));
                this.updateDictGeneric_transferItem_ = HashingStorageNodesFactory.HashingStorageTransferItemNodeGen.inline(InlineTarget.create(HashingStorageTransferItem.class, UPDATE_DICT_GENERIC_UPDATE_INNER_NODE_UPDATE_DICT_GENERIC_STATE_0_UPDATER.subUpdater(4, 3), ReferenceField.create(UpdateInnerNodeGen.UpdateDictGenericData.lookup_(), "updateDictGeneric_transferItem__field1_", Node.class), ReferenceField.create(UpdateInnerNodeGen.UpdateDictGenericData.lookup_(), "updateDictGeneric_transferItem__field2_", Node.class), ReferenceField.create(UpdateInnerNodeGen.UpdateDictGenericData.lookup_(), "updateDictGeneric_transferItem__field3_", Node.class)));
                this.updateDictGeneric_getOtherIter_ = HashingStorageNodesFactory.HashingStorageGetIteratorNodeGen.inline(InlineTarget.create(HashingStorageGetIterator.class, UPDATE_DICT_GENERIC_UPDATE_INNER_NODE_UPDATE_DICT_GENERIC_STATE_0_UPDATER.subUpdater(7, 5), ReferenceField.create(UpdateInnerNodeGen.UpdateDictGenericData.lookup_(), "updateDictGeneric_getOtherIter__field1_", Node.class), ReferenceField.create(UpdateInnerNodeGen.UpdateDictGenericData.lookup_(), "updateDictGeneric_getOtherIter__field2_", Node.class)));
                this.updateDictGeneric_iterNext_ = HashingStorageNodesFactory.HashingStorageIteratorNextNodeGen.inline(InlineTarget.create(HashingStorageIteratorNext.class, UPDATE_DICT_GENERIC_UPDATE_INNER_NODE_UPDATE_DICT_GENERIC_STATE_0_UPDATER.subUpdater(12, 9), ReferenceField.create(UpdateInnerNodeGen.UpdateDictGenericData.lookup_(), "updateDictGeneric_iterNext__field1_", Node.class), ReferenceField.create(UpdateInnerNodeGen.UpdateDictGenericData.lookup_(), "updateDictGeneric_iterNext__field2_", Node.class), ReferenceField.create(UpdateInnerNodeGen.UpdateDictGenericData.lookup_(), "updateDictGeneric_iterNext__field3_", Node.class)));
                this.updateDictGeneric_otherLenNode_ = HashingStorageNodesFactory.HashingStorageLenNodeGen.inline(InlineTarget.create(HashingStorageLen.class, UPDATE_DICT_GENERIC_UPDATE_INNER_NODE_UPDATE_DICT_GENERIC_STATE_0_UPDATER.subUpdater(21, 5), ReferenceField.create(UpdateInnerNodeGen.UpdateDictGenericData.lookup_(), "updateDictGeneric_otherLenNode__field1_", Node.class), ReferenceField.create(UpdateInnerNodeGen.UpdateDictGenericData.lookup_(), "updateDictGeneric_otherLenNode__field2_", Node.class)));
                this.updateDictGeneric_raiseNode_ = PRaiseNodeGen.LazyNodeGen.inline(InlineTarget.create(PRaiseNode.Lazy.class, UPDATE_DICT_GENERIC_UPDATE_INNER_NODE_UPDATE_DICT_GENERIC_STATE_0_UPDATER.subUpdater(26, 1), ReferenceField.create(UpdateInnerNodeGen.UpdateDictGenericData.lookup_(), "updateDictGeneric_raiseNode__field1_", Node.class)));
                // updateArg helpers use the UpdateArgData int: bits 0 to 3 here, 4 to 10 for
                // setItem and 11 to 15 for the attribute lookup, 16 bits in all.
                this.updateArg_updateStorageNode_ = UpdateDictStorageNodeGen.inline(InlineTarget.create(DictNodes.UpdateDictStorageNode.class, UPDATE_ARG_UPDATE_INNER_NODE_UPDATE_ARG_STATE_0_UPDATER.subUpdater(0, 4)));
                this.updateArg_setItem_ = HashingStorageNodesFactory.HashingStorageSetItemNodeGen.inline(InlineTarget.create(HashingStorageSetItem.class, UPDATE_ARG_UPDATE_INNER_NODE_UPDATE_ARG_STATE_0_UPDATER.subUpdater(4, 7), ReferenceField.create(UpdateInnerNodeGen.UpdateArgData.lookup_(), "updateArg_setItem__field1_", Node.class), ReferenceField.create(UpdateInnerNodeGen.UpdateArgData.lookup_(), "updateArg_setItem__field2_", Node.class), ReferenceField.create(UpdateInnerNodeGen.UpdateArgData.lookup_(), "updateArg_setItem__field3_", Node.class), ReferenceField.create(UpdateInnerNodeGen.UpdateArgData.lookup_(), "updateArg_setItem__field4_", Node.class), ReferenceField.create(UpdateInnerNodeGen.UpdateArgData.lookup_(), "updateArg_setItem__field5_", Node.class), ReferenceField.create(UpdateInnerNodeGen.UpdateArgData.lookup_(), "updateArg_setItem__field6_", Node.class)));
                this.updateArg_lookupKeys_ = PyObjectLookupAttrNodeGen.inline(InlineTarget.create(PyObjectLookupAttr.class, UPDATE_ARG_UPDATE_INNER_NODE_UPDATE_ARG_STATE_0_UPDATER.subUpdater(11, 5), ReferenceField.create(UpdateInnerNodeGen.UpdateArgData.lookup_(), "updateArg_lookupKeys__field1_", Node.class), ReferenceField.create(UpdateInnerNodeGen.UpdateArgData.lookup_(), "updateArg_lookupKeys__field2_", Node.class), ReferenceField.create(UpdateInnerNodeGen.UpdateArgData.lookup_(), "updateArg_lookupKeys__field3_", Node.class), ReferenceField.create(UpdateInnerNodeGen.UpdateArgData.lookup_(), "updateArg_lookupKeys__field4_", Node.class), ReferenceField.create(UpdateInnerNodeGen.UpdateArgData.lookup_(), "updateArg_lookupKeys__field5_", Node.class), ReferenceField.create(UpdateInnerNodeGen.UpdateArgData.lookup_(), "updateArg_lookupKeys__field6_", Node.class), ReferenceField.create(UpdateInnerNodeGen.UpdateArgData.lookup_(), "updateArg_lookupKeys__field7_", Node.class), ReferenceField.create(UpdateInnerNodeGen.UpdateArgData.lookup_(), "updateArg_lookupKeys__field8_", Node.class)));
            }

            @Override
            public void execute(Frame frameValue, Node inliningTarget, Object dict, HashingStorage dictStorage, Object other, Object otherStorage) {
                // Reads the case bits from the host. If no bit is set, or no active case's guard
                // holds for these arguments, execution falls through to specialization.
                int state_0 = state_0_.get(inliningTarget);
                // state bits: 1 = updateDictNoSideEffects, 2 = updateDictGeneric, 4 = updateArg
                if ((state_0 & 0b111) != 0) {
                    // Both dict cases require the argument's storage to be a HashingStorage. Their
                    // guards on dictStorage are opposite, so at most one of them matches a given
                    // call.
                    if ((state_0 & 0b11) != 0 && otherStorage instanceof HashingStorage) {
                        HashingStorage otherStorageValue = (HashingStorage) otherStorage;
                        // Chosen when comparing keys of the target storage cannot run user code,
                        // so every entry of the other storage is copied by addAllToOther and the
                        // result is written back.
                        if ((state_0 & 0b1) != 0 && !(HashingStorageGuards.mayHaveSideEffectingEq(dictStorage))) {
                            assert InlineSupport.validate(inliningTarget, state_0_, updateDictNoSideEffects_addAllToOther__field1_, state_0_);
                            DictNodes.UpdateInnerNode.updateDictNoSideEffects(inliningTarget, dict, dictStorage, other, otherStorageValue, updateDictNoSideEffects_addAllToOther_, updateDictNoSideEffects_updateStorageNode_);
                            return;
                        }
                        if ((state_0 & 0b10) != 0) {
                            UpdateInnerNodeGen.UpdateDictGenericData updateDictGeneric_cacheValue = this.updateDictGeneric_cache.get(inliningTarget);
                            // Used when key comparison in the target storage may run user code.
                            // The helpers passed in show how it works: it walks the other storage
                            // with an iterator and moves items through transferItem, with the
                            // frame passed along and a raise helper and a length node available.
                            if (updateDictGeneric_cacheValue != null && HashingStorageGuards.mayHaveSideEffectingEq(dictStorage)) {
                                DictNodes.UpdateInnerNode.updateDictGeneric((VirtualFrame)frameValue, updateDictGeneric_cacheValue, dict, dictStorage, other, otherStorageValue, updateDictGeneric_updateStorageNode_, updateDictGeneric_transferItem_, updateDictGeneric_getOtherIter_, updateDictGeneric_iterNext_, updateDictGeneric_otherLenNode_, updateDictGeneric_raiseNode_);
                                return;
                            }
                        }
                    }
                    // Taken only when the caller supplied no storage for the argument. The entries
                    // then come from the object itself, through an attribute lookup, setItem and
                    // the pair converter kept in UpdateArgData.
                    if ((state_0 & 0b100) != 0) {
                        UpdateInnerNodeGen.UpdateArgData updateArg_cacheValue = this.updateArg_cache.get(inliningTarget);
                        if (updateArg_cacheValue != null && otherStorage == null) {
                            DictNodes.UpdateInnerNode.updateArg((VirtualFrame)frameValue, updateArg_cacheValue, dict, dictStorage, other, otherStorage, updateArg_updateStorageNode_, updateArg_setItem_, updateArg_lookupKeys_, updateArg_cacheValue.toArrayPair_);
                            return;
                        }
                    }
                }
                // A miss invalidates compiled code that assumed the current bits, before
                // executeAndSpecialize changes them.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, inliningTarget, dict, dictStorage, other, otherStorage);
                return;
            }

            /**
             * Tests the cases in the same order as execute, sets the first matching case's bit and
             * runs that case. Bits are only ever added. Example: with state 0b001, a target
             * storage with side-effecting equality arrives; the generic data node is inserted,
             * state becomes 0b011, and both dict cases stay on the fast path.
             */
            private void executeAndSpecialize(Frame frameValue, Node inliningTarget, Object dict, HashingStorage dictStorage, Object other, Object otherStorage) {
                int state_0 = state_0_.get(inliningTarget);
                if (otherStorage instanceof HashingStorage) {
                    HashingStorage otherStorageValue = (HashingStorage) otherStorage;
                    if (!(HashingStorageGuards.mayHaveSideEffectingEq(dictStorage))) {
                        state_0 = state_0 | 0b1;
                        state_0_.set(inliningTarget, state_0);
                        assert InlineSupport.validate(inliningTarget, state_0_, updateDictNoSideEffects_addAllToOther__field1_, state_0_);
                        DictNodes.UpdateInnerNode.updateDictNoSideEffects(inliningTarget, dict, dictStorage, other, otherStorageValue, updateDictNoSideEffects_addAllToOther_, updateDictNoSideEffects_updateStorageNode_);
                        return;
                    }
                    if (HashingStorageGuards.mayHaveSideEffectingEq(dictStorage)) {
                        // Inserting under the host makes the data node, and later its children,
                        // part of the host's tree.
                        UpdateInnerNodeGen.UpdateDictGenericData updateDictGeneric_cacheValue = inliningTarget.insert((new UpdateInnerNodeGen.UpdateDictGenericData()));
                        // The fence orders the writes that built the data node before the write
                        // that publishes it, so another thread that reads the reference finds a
                        // constructed node.
                        VarHandle.storeStoreFence();
                        this.updateDictGeneric_cache.set(inliningTarget, updateDictGeneric_cacheValue);
                        // The case bit is written only after the cache reference is stored.
                        state_0 = state_0 | 0b10;
                        state_0_.set(inliningTarget, state_0);
                        DictNodes.UpdateInnerNode.updateDictGeneric((VirtualFrame)frameValue, updateDictGeneric_cacheValue, dict, dictStorage, other, otherStorageValue, updateDictGeneric_updateStorageNode_, updateDictGeneric_transferItem_, updateDictGeneric_getOtherIter_, updateDictGeneric_iterNext_, updateDictGeneric_otherLenNode_, updateDictGeneric_raiseNode_);
                        return;
                    }
                }
                // A non-null otherStorage that is not a HashingStorage matches no case and ends in
                // UnsupportedSpecializationException below.
                if (otherStorage == null) {
                    UpdateInnerNodeGen.UpdateArgData updateArg_cacheValue = inliningTarget.insert((new UpdateInnerNodeGen.UpdateArgData()));
                    // The pair converter becomes a child of the data node, not of the host, and is
                    // created once per site.
                    HashingStorage.ObjectToArrayPairNode toArrayPair = updateArg_cacheValue.insert((HashingStorageFactory.ObjectToArrayPairNodeGen.create()));
                    // Rejects a null converter, because a null cached value would be
                    // indistinguishable from a cache that was never filled.
                    Objects.requireNonNull(toArrayPair, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    updateArg_cacheValue.toArrayPair_ = toArrayPair;
                    VarHandle.storeStoreFence();
                    this.updateArg_cache.set(inliningTarget, updateArg_cacheValue);
                    state_0 = state_0 | 0b100;
                    state_0_.set(inliningTarget, state_0);
                    DictNodes.UpdateInnerNode.updateArg((VirtualFrame)frameValue, updateArg_cacheValue, dict, dictStorage, other, otherStorage, updateArg_updateStorageNode_, updateArg_setItem_, updateArg_lookupKeys_, toArrayPair);
                    return;
                }
                // Reached only when otherStorage is non-null but not a HashingStorage; the
                // exception carries all four arguments.
                throw new UnsupportedSpecializationException(this, null, inliningTarget, dict, dictStorage, other, otherStorage);
            }
        }

        /**
         * Holds the generic case's helper children and their shared state word. It exists only
         * after the generic case has run, so other sites carry none of these eleven slots.
         */
        @GeneratedBy(DictNodes.UpdateInnerNode.class)
        @DenyReplace
        private static final class UpdateDictGenericData extends Node implements SpecializationDataNode {

            /**
             * 27 bits used by the six helpers, laid out by the offsets in the Inlined constructor;
             * the top 5 bits stay unused.
             */
            @CompilerDirectives.CompilationFinal @UnsafeAccessedField private int updateDictGeneric_state_0_;
            @Child @UnsafeAccessedField private Node updateDictGeneric_transferItem__field1_;
            @Child @UnsafeAccessedField private Node updateDictGeneric_transferItem__field2_;
            @Child @UnsafeAccessedField private Node updateDictGeneric_transferItem__field3_;
            @Child @UnsafeAccessedField private Node updateDictGeneric_getOtherIter__field1_;
            @Child @UnsafeAccessedField private Node updateDictGeneric_getOtherIter__field2_;
            @Child @UnsafeAccessedField private Node updateDictGeneric_iterNext__field1_;
            @Child @UnsafeAccessedField private Node updateDictGeneric_iterNext__field2_;
            @Child @UnsafeAccessedField private Node updateDictGeneric_iterNext__field3_;
            @Child @UnsafeAccessedField private Node updateDictGeneric_otherLenNode__field1_;
            @Child @UnsafeAccessedField private Node updateDictGeneric_otherLenNode__field2_;
            @Child @UnsafeAccessedField private Node updateDictGeneric_raiseNode__field1_;

            UpdateDictGenericData() {
            }

            /**
             * Gives the static updaters a lookup that can reach this class's private fields.
             */
            private static Lookup lookup_() {
                return MethodHandles.lookup();
            }

        }

        /**
         * Plays the same role for updateArg: a 16-bit state word, six setItem slots, eight lookup
         * slots and the pair converter.
         */
        @GeneratedBy(DictNodes.UpdateInnerNode.class)
        @DenyReplace
        private static final class UpdateArgData extends Node implements SpecializationDataNode {

            @CompilerDirectives.CompilationFinal @UnsafeAccessedField private int updateArg_state_0_;
            @Child @UnsafeAccessedField private Node updateArg_setItem__field1_;
            @Child @UnsafeAccessedField private Node updateArg_setItem__field2_;
            @Child @UnsafeAccessedField private Node updateArg_setItem__field3_;
            @Child @UnsafeAccessedField private Node updateArg_setItem__field4_;
            @Child @UnsafeAccessedField private Node updateArg_setItem__field5_;
            @Child @UnsafeAccessedField private Node updateArg_setItem__field6_;
            @Child @UnsafeAccessedField private Node updateArg_lookupKeys__field1_;
            @Child @UnsafeAccessedField private Node updateArg_lookupKeys__field2_;
            @Child @UnsafeAccessedField private Node updateArg_lookupKeys__field3_;
            @Child @UnsafeAccessedField private Node updateArg_lookupKeys__field4_;
            @Child @UnsafeAccessedField private Node updateArg_lookupKeys__field5_;
            @Child @UnsafeAccessedField private Node updateArg_lookupKeys__field6_;
            @Child @UnsafeAccessedField private Node updateArg_lookupKeys__field7_;
            @Child @UnsafeAccessedField private Node updateArg_lookupKeys__field8_;
            /**
             * A plain child, set once during specialization and handed directly to updateArg on
             * the fast path.
             */
            @Child HashingStorage.ObjectToArrayPairNode toArrayPair_;

            UpdateArgData() {
            }

            private static Lookup lookup_() {
                return MethodHandles.lookup();
            }

        }
    }

    /**
     * Gets the HashingStorage behind a value in one of three cases: the collection's own storage
     * for a PHashingCollection, doForeign for a foreign object that reports hash entries, and
     * doFallback for anything else. The same logic comes as a standalone node, an inlined node and
     * an uncached singleton.
     */
    @GeneratedBy(DictNodes.GetDictStorageNode.class)
    public static final class GetDictStorageNodeGen extends GetDictStorageNode {

        /**
         * The foreign-object check keeps its state inside ForeignData, in bits 3 to 10 of
         * foreign_state_0_, above the three progress bits that use bits 0 to 2.
         */
        private static final StateField FOREIGN_GET_DICT_STORAGE_NODE_FOREIGN_STATE_0_UPDATER = StateField.create(GetDictStorageNodeGen.ForeignData.lookup_(), "foreign_state_0_");
        private static final StateField STATE_0_GetDictStorageNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * Lets specialization read the foreign cache with volatile semantics and replace it only
         * by compare-and-set.
         */
        static final ReferenceField<GetDictStorageNodeGen.ForeignData> FOREIGN_CACHE_UPDATER = ReferenceField.create(MethodHandles.lookup(), "foreign_cache", GetDictStorageNodeGen.ForeignData.class);
        private static final IsForeignObjectNode INLINED_FOREIGN_IS_FOREIGN_OBJECT_NODE_ = IsForeignObjectNodeGen.inline(InlineTarget.create(IsForeignObjectNode.class, FOREIGN_GET_DICT_STORAGE_NODE_FOREIGN_STATE_0_UPDATER.subUpdater(3, 8)));
        /**
         * The raise helper takes bit 3 of state_0_, above the three case bits; that is why the
         * inlined form asks its host for 4 bits.
         */
        private static final PRaiseNode.Lazy INLINED_FALLBACK_RAISE_NODE_ = PRaiseNodeGen.LazyNodeGen.inline(InlineTarget.create(PRaiseNode.Lazy.class, STATE_0_GetDictStorageNode_UPDATER.subUpdater(3, 1), ReferenceField.create(MethodHandles.lookup(), "fallback_raiseNode__field1_", Node.class)));
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Case bits: 1 = collection, 2 = foreign, 4 = fallback; the bit with value 8 belongs to
         * the raise helper.
         */
        @CompilerDirectives.CompilationFinal @UnsafeAccessedField private int state_0_;
        /**
         * Null until the first value that is not a collection arrives. Afterwards it is replaced
         * by compare-and-set instead of being changed in place.
         */
        @Child @UnsafeAccessedField private GetDictStorageNodeGen.ForeignData foreign_cache;
        @Child @UnsafeAccessedField private Node fallback_raiseNode__field1_;

        private GetDictStorageNodeGen() {
        }

        /**
         * Decides whether doFallback may serve a value on the fast path. It returns false for a
         * collection while the collection case is inactive, so that case gets specialized. It
         * returns true when the foreign cache records a foreign-case check that the value fails.
         * Example: cache bit 1 is set and IsForeignObjectNode returns false, so the result is
         * true. With no foreign cache the result is false, and the call respecializes.
         */
        private boolean fallbackGuard_(int state_0, Node inliningTarget, Object object) {
            if ((state_0 & 0b1) == 0 && (object instanceof PHashingCollection)) {
                return false;
            }
            GetDictStorageNodeGen.ForeignData foreignData = this.foreign_cache;
            // Each test runs only if the progress bit shows that the check's state was set up: bit
            // 1 for the foreign check, bit 2 for the library.
            if (foreignData != null && (foreignData.foreign_state_0_ & 0b1) != 0 && !(INLINED_FOREIGN_IS_FOREIGN_OBJECT_NODE_.execute(foreignData, object))
            || foreignData != null && (foreignData.foreign_state_0_ & 0b10) != 0 && !(foreignData.interop_.hasHashEntries(object))) {
                return true;
            }
            return false;
        }

        @Override
        public HashingStorage execute(Node inliningTarget, Object object) {
            int state_0 = this.state_0_;
            // state bits: 1 = doPHashingCollection, 2 = doForeign, 4 = doFallback
            if ((state_0 & 0b111) != 0) {
                // Collections are tested first, so while bit 1 is set a PHashingCollection never
                // reaches the foreign or fallback code.
                if ((state_0 & 0b1) != 0 && object instanceof PHashingCollection) {
                    PHashingCollection collection = (PHashingCollection) object;
                    return doPHashingCollection(collection);
                }
                if ((state_0 & 0b110) != 0) {
                    if ((state_0 & 0b10) != 0) {
                        GetDictStorageNodeGen.ForeignData foreignData = this.foreign_cache;
                        // The foreign case applies only when the cache is complete (value 4 in
                        // foreign_state_0_), the value is foreign and its library reports hash
                        // entries.
                        if (foreignData != null && (foreignData.foreign_state_0_ & 0b100) != 0 && INLINED_FOREIGN_IS_FOREIGN_OBJECT_NODE_.execute(foreignData, object) && foreignData.interop_.hasHashEntries(object)) {
                            return doForeign(foreignData, object, INLINED_FOREIGN_IS_FOREIGN_OBJECT_NODE_, foreignData.interop_);
                        }
                    }
                    // Fallback runs only when its guard proves that the foreign case does not
                    // apply to this value.
                    if ((state_0 & 0b100) != 0 && fallbackGuard_(state_0, inliningTarget, object)) {
                        return doFallback(this, object, INLINED_FALLBACK_RAISE_NODE_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // Callers see the result of the case just specialized, so a miss costs speed but not
            // correctness.
            return executeAndSpecialize(inliningTarget, object);
        }

        /**
         * Specializes in order: collection, foreign, fallback. The foreign case is built in stages
         * so that its check state and library are available to fallbackGuard_ even when the value
         * turns out not to be foreign.
         */
        private HashingStorage executeAndSpecialize(Node inliningTarget, Object object) {
            int state_0 = this.state_0_;
            if (object instanceof PHashingCollection) {
                PHashingCollection collection = (PHashingCollection) object;
                state_0 = state_0 | 0b1;
                this.state_0_ = state_0;
                return doPHashingCollection(collection);
            }
            GetDictStorageNodeGen.ForeignData foreignData;
            // Each pass rereads the cache. A compare-and-set that fails because another thread
            // replaced the cache restarts the loop, and at most one complete foreign cache exists
            // per site.
            while (true) {
                int count1_ = 0;
                foreignData = FOREIGN_CACHE_UPDATER.getVolatile(this);
                GetDictStorageNodeGen.ForeignData foreignData_original = foreignData;
                // An existing cache that is incomplete, or whose guards fail for this value, is
                // dropped for this pass. count1_ records whether it was complete.
                if (foreignData != null && ((foreignData.foreign_state_0_ & 0b100) == 0 || !(INLINED_FOREIGN_IS_FOREIGN_OBJECT_NODE_.execute(foreignData, object))
                || !(foreignData.interop_.hasHashEntries(object)))) {
                    if ((foreignData.foreign_state_0_ & 0b100) != 0) {
                        count1_++;
                    }
                    foreignData = null;
                }
                // Stops with the existing cache when it matches. When count1_ is 1, a complete
                // cache exists but rejects the value; the one-instance limit is reached,
                // foreignData is null, and the value goes to fallback.
                if (foreignData != null || count1_ >= 1) {
                    break;
                }
                // Stage 1: a fresh data node gets bit 1, marking that the foreign check's state
                // now lives in it; it is published before the check runs.
                foreignData = (this.insert(new GetDictStorageNodeGen.ForeignData()));
                if ((foreignData.foreign_state_0_ & 0b1) == 0) {
                    foreignData.foreign_state_0_ = foreignData.foreign_state_0_ | 0b1;
                    // Compares against the reference read at the start of this pass. A failure
                    // means the cache changed, so the pass starts over.
                    if (!FOREIGN_CACHE_UPDATER.compareAndSet(this, foreignData_original, foreignData)) {
                        continue;
                    }
                    foreignData_original = foreignData;
                    // Later changes go to a copy, so the published instance is not modified while
                    // others may read it.
                    foreignData = (this.insert(new GetDictStorageNodeGen.ForeignData(foreignData_original)));
                }
                // A value that is not foreign gets no foreign specialization and goes to fallback.
                // The published stage-1 cache stays in place for fallbackGuard_.
                if (!(INLINED_FOREIGN_IS_FOREIGN_OBJECT_NODE_.execute(foreignData, object))) {
                    foreignData = null;
                    break;
                }
                // The library is dispatched with at most
                // PythonOptions.getCallSiteInlineCacheMaxDepth() cached receiver types.
                InteropLibrary interopLib = foreignData.insert((DictNodesFactory.INTEROP_LIBRARY_.createDispatched(PythonOptions.getCallSiteInlineCacheMaxDepth())));
                // Stage 2 publishes the library under bit 2, so that fallbackGuard_ can call
                // hasHashEntries on later values.
                if ((foreignData.foreign_state_0_ & 0b10) == 0) {
                    Objects.requireNonNull(foreignData.insert((interopLib)), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    foreignData.interop_ = interopLib;
                    foreignData.foreign_state_0_ = foreignData.foreign_state_0_ | 0b10;
                    if (!FOREIGN_CACHE_UPDATER.compareAndSet(this, foreignData_original, foreignData)) {
                        continue;
                    }
                    foreignData_original = foreignData;
                    foreignData = (this.insert(new GetDictStorageNodeGen.ForeignData(foreignData_original)));
                }
                // A foreign value without hash entries also goes to fallback.
                if (!(interopLib.hasHashEntries(object))) {
                    foreignData = null;
                    break;
                }
                Objects.requireNonNull(foreignData.insert((interopLib)), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                foreignData.interop_ = interopLib;
                // Stage 3 marks the cache complete. The node's foreign case bit is set only after
                // this compare-and-set succeeds; a failed one loops back to reread.
                foreignData.foreign_state_0_ = foreignData.foreign_state_0_ | 0b100;
                if (FOREIGN_CACHE_UPDATER.compareAndSet(this, foreignData_original, foreignData)) {
                    state_0 = state_0 | 0b10;
                    this.state_0_ = state_0;
                    break;
                }
            }
            if (foreignData != null) {
                return doForeign(foreignData, object, INLINED_FOREIGN_IS_FOREIGN_OBJECT_NODE_, foreignData.interop_);
            }
            // Fallback's bit is set only here, after the foreign attempt has left a cache that
            // fallbackGuard_ can test.
            state_0 = state_0 | 0b100;
            this.state_0_ = state_0;
            return doFallback(this, object, INLINED_FALLBACK_RAISE_NODE_);
        }

        @NeverDefault
        public static GetDictStorageNode create() {
            // A fresh node with no case bits set and no foreign cache.
            return new GetDictStorageNodeGen();
        }

        @NeverDefault
        public static GetDictStorageNode getUncached() {
            // Shared stateless instance; see Uncached below.
            return GetDictStorageNodeGen.UNCACHED;
        }

        /**
         * The host provides 4 state bits and two references: the foreign cache slot, then the
         * raise helper's child.
         */
        @NeverDefault
        public static GetDictStorageNode inline(@RequiredFields({@RequiredField(bits = 4, value = StateField.class), @RequiredField(type = Node.class, value = ReferenceField.class), @RequiredField(type = Node.class, value = ReferenceField.class)}) InlineTarget target) {
            return new GetDictStorageNodeGen.Inlined(target);
        }

        /**
         * Cache for the foreign case. Progress bits are 1 (foreign check set up), 2 (library set)
         * and 4 (complete); the check's own state sits above them, next to the dispatched library.
         */
        @GeneratedBy(DictNodes.GetDictStorageNode.class)
        @DenyReplace
        private static final class ForeignData extends Node implements SpecializationDataNode {

            @CompilerDirectives.CompilationFinal @UnsafeAccessedField private int foreign_state_0_;
            @Child InteropLibrary interop_;

            ForeignData() {
            }

            /**
             * Copy used to continue building a stage after the original was published; it carries
             * over the progress bits and the library.
             */
            ForeignData(ForeignData delegate) {
                this.foreign_state_0_ = delegate.foreign_state_0_;
                this.interop_ = delegate.interop_;
            }

            /**
             * Lets the static updater reach foreign_state_0_ even though the field is private.
             */
            private static Lookup lookup_() {
                return MethodHandles.lookup();
            }

        }

        /**
         * Mirrors the standalone class, but reads its state and cache through handles into the
         * host. It passes inliningTarget instead of this to doFallback.
         */
        @GeneratedBy(DictNodes.GetDictStorageNode.class)
        @DenyReplace
        private static final class Inlined extends GetDictStorageNode implements UnadoptableNode {

            private final StateField state_0_;
            private final ReferenceField<GetDictStorageNodeGen.ForeignData> foreign_cache;
            private final ReferenceField<Node> fallback_raiseNode__field1_;
            private final IsForeignObjectNode foreign_isForeignObjectNode_;
            private final PRaiseNode.Lazy fallback_raiseNode_;

            private Inlined(InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(GetDictStorageNode.class);
                // The state comes from index 0 and the two references from indexes 1 and 2, in the
                // order declared on inline.
                this.state_0_ = target.getState(0, 4);
                this.foreign_cache = target.getReference(1, GetDictStorageNodeGen.ForeignData.class);
                this.fallback_raiseNode__field1_ = target.getReference(2, Node.class);
                // The foreign check keeps its state inside ForeignData, so it is built on the same
                // static updater as in the standalone class. Only the raise helper's bit is taken
                // from the host range.
                this.foreign_isForeignObjectNode_ = IsForeignObjectNodeGen.inline(InlineTarget.create(IsForeignObjectNode.class, FOREIGN_GET_DICT_STORAGE_NODE_FOREIGN_STATE_0_UPDATER.subUpdater(3, 8)));
                this.fallback_raiseNode_ = PRaiseNodeGen.LazyNodeGen.inline(InlineTarget.create(PRaiseNode.Lazy.class, state_0_.subUpdater(3, 1), fallback_raiseNode__field1_));
            }

            private boolean fallbackGuard_(int state_0, Node inliningTarget, Object object) {
                if ((state_0 & 0b1) == 0 && (object instanceof PHashingCollection)) {
                    return false;
                }
                // The cache is read from the host's reference slot; the test that follows is the
                // same as in the standalone fallbackGuard_.
                GetDictStorageNodeGen.ForeignData foreignData = this.foreign_cache.get(inliningTarget);
                if (foreignData != null && (foreignData.foreign_state_0_ & 0b1) != 0 && !(this.foreign_isForeignObjectNode_.execute(foreignData, object))
                || foreignData != null && (foreignData.foreign_state_0_ & 0b10) != 0 && !(foreignData.interop_.hasHashEntries(object))) {
                    return true;
                }
                return false;
            }

            @Override
            public HashingStorage execute(Node inliningTarget, Object object) {
                int state_0 = state_0_.get(inliningTarget);
                if ((state_0 & 0b111) != 0) {
                    if ((state_0 & 0b1) != 0 && object instanceof PHashingCollection) {
                        PHashingCollection collection = (PHashingCollection) object;
                        return doPHashingCollection(collection);
                    }
                    if ((state_0 & 0b110) != 0) {
                        if ((state_0 & 0b10) != 0) {
                            GetDictStorageNodeGen.ForeignData foreignData = this.foreign_cache.get(inliningTarget);
                            // Same completeness and guard test as the standalone node, on the
                            // cache read from the host.
                            if (foreignData != null && (foreignData.foreign_state_0_ & 0b100) != 0 && this.foreign_isForeignObjectNode_.execute(foreignData, object) && foreignData.interop_.hasHashEntries(object)) {
                                return doForeign(foreignData, object, this.foreign_isForeignObjectNode_, foreignData.interop_);
                            }
                        }
                        if ((state_0 & 0b100) != 0 && fallbackGuard_(state_0, inliningTarget, object)) {
                            // Assertion check that inliningTarget really carries the fields this
                            // instance was bound to.
                            assert InlineSupport.validate(inliningTarget, state_0_, fallback_raiseNode__field1_);
                            return doFallback(inliningTarget, object, this.fallback_raiseNode_);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(inliningTarget, object);
            }

            private HashingStorage executeAndSpecialize(Node inliningTarget, Object object) {
                int state_0 = state_0_.get(inliningTarget);
                if (object instanceof PHashingCollection) {
                    PHashingCollection collection = (PHashingCollection) object;
                    state_0 = state_0 | 0b1;
                    state_0_.set(inliningTarget, state_0);
                    return doPHashingCollection(collection);
                }
                GetDictStorageNodeGen.ForeignData foreignData;
                // Same staged compare-and-set build as the standalone node, acting on the host's
                // slot; new data nodes are inserted under inliningTarget.
                while (true) {
                    int count1_ = 0;
                    foreignData = this.foreign_cache.getVolatile(inliningTarget);
                    GetDictStorageNodeGen.ForeignData foreignData_original = foreignData;
                    if (foreignData != null && ((foreignData.foreign_state_0_ & 0b100) == 0 || !(this.foreign_isForeignObjectNode_.execute(foreignData, object))
                    || !(foreignData.interop_.hasHashEntries(object)))) {
                        if ((foreignData.foreign_state_0_ & 0b100) != 0) {
                            count1_++;
                        }
                        foreignData = null;
                    }
                    if (foreignData != null || count1_ >= 1) {
                        break;
                    }
                    // Inserted under the host, so the data node belongs to the host's tree and not
                    // to this shared instance.
                    foreignData = (inliningTarget.insert(new GetDictStorageNodeGen.ForeignData()));
                    if ((foreignData.foreign_state_0_ & 0b1) == 0) {
                        foreignData.foreign_state_0_ = foreignData.foreign_state_0_ | 0b1;
                        if (!this.foreign_cache.compareAndSet(inliningTarget, foreignData_original, foreignData)) {
                            continue;
                        }
                        foreignData_original = foreignData;
                        foreignData = (inliningTarget.insert(new GetDictStorageNodeGen.ForeignData(foreignData_original)));
                    }
                    if (!(this.foreign_isForeignObjectNode_.execute(foreignData, object))) {
                        foreignData = null;
                        break;
                    }
                    // Same dispatch depth limit as the standalone form.
                    InteropLibrary interopLib = foreignData.insert((DictNodesFactory.INTEROP_LIBRARY_.createDispatched(PythonOptions.getCallSiteInlineCacheMaxDepth())));
                    if ((foreignData.foreign_state_0_ & 0b10) == 0) {
                        Objects.requireNonNull(foreignData.insert((interopLib)), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        foreignData.interop_ = interopLib;
                        foreignData.foreign_state_0_ = foreignData.foreign_state_0_ | 0b10;
                        if (!this.foreign_cache.compareAndSet(inliningTarget, foreignData_original, foreignData)) {
                            continue;
                        }
                        foreignData_original = foreignData;
                        foreignData = (inliningTarget.insert(new GetDictStorageNodeGen.ForeignData(foreignData_original)));
                    }
                    if (!(interopLib.hasHashEntries(object))) {
                        foreignData = null;
                        break;
                    }
                    Objects.requireNonNull(foreignData.insert((interopLib)), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    foreignData.interop_ = interopLib;
                    foreignData.foreign_state_0_ = foreignData.foreign_state_0_ | 0b100;
                    // Only a successful publish of the complete cache sets the foreign case bit in
                    // the host range.
                    if (this.foreign_cache.compareAndSet(inliningTarget, foreignData_original, foreignData)) {
                        state_0 = state_0 | 0b10;
                        state_0_.set(inliningTarget, state_0);
                        break;
                    }
                }
                if (foreignData != null) {
                    return doForeign(foreignData, object, this.foreign_isForeignObjectNode_, foreignData.interop_);
                }
                // Fallback's bit and the raise helper's bit share the host's 4-bit range, bits 2
                // and 3.
                state_0 = state_0 | 0b100;
                state_0_.set(inliningTarget, state_0);
                assert InlineSupport.validate(inliningTarget, state_0_, fallback_raiseNode__field1_);
                return doFallback(inliningTarget, object, this.fallback_raiseNode_);
            }

        }

        @GeneratedBy(DictNodes.GetDictStorageNode.class)
        @DenyReplace
        private static final class Uncached extends GetDictStorageNode implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public HashingStorage execute(Node inliningTarget, Object object) {
                if (object instanceof PHashingCollection) {
                    PHashingCollection collection = (PHashingCollection) object;
                    return doPHashingCollection(collection);
                }
                if ((IsForeignObjectNodeGen.getUncached().execute(inliningTarget, object)) && (DictNodesFactory.INTEROP_LIBRARY_.getUncached().hasHashEntries(object))) {
                    return doForeign(inliningTarget, object, IsForeignObjectNodeGen.getUncached(), DictNodesFactory.INTEROP_LIBRARY_.getUncached());
                }
                return doFallback(inliningTarget, object, PRaiseNode.Lazy.getUncached());
            }

        }
    }

    /**
     * Writes a storage back into a value: doPHashingCollection for a PHashingCollection, doForeign
     * for anything else. Only inlined and uncached forms exist.
     */
    @GeneratedBy(DictNodes.UpdateDictStorageNode.class)
    public static final class UpdateDictStorageNodeGen {

        private static final Uncached UNCACHED = new Uncached();

        @NeverDefault
        public static UpdateDictStorageNode getUncached() {
            return UpdateDictStorageNodeGen.UNCACHED;
        }

        @NeverDefault
        public static UpdateDictStorageNode inline(@RequiredField(bits = 4, value = StateField.class) InlineTarget target) {
            return new UpdateDictStorageNodeGen.Inlined(target);
        }

        @GeneratedBy(DictNodes.UpdateDictStorageNode.class)
        @DenyReplace
        private static final class Inlined extends UpdateDictStorageNode implements UnadoptableNode {

            private final StateField state_0_;
            /**
             * A condition profile for doPHashingCollection, stored in bits 2 to 3 of the host
             * range (offset 2, width 2).
             */
            private final InlinedConditionProfile pHashingCollection_generalizedProfile_;

            private Inlined(InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(UpdateDictStorageNode.class);
                this.state_0_ = target.getState(0, 4);
                this.pHashingCollection_generalizedProfile_ = InlinedConditionProfile.inline(InlineTarget.create(InlinedConditionProfile.class, state_0_.subUpdater(2, 2)));
            }

            /**
             * The foreign case serves every value except a collection that the collection case has
             * not yet claimed; for that value it returns false to force specialization.
             */
            private boolean fallbackGuard_(int state_0, Node inliningTarget, Object dict, HashingStorage selfStorage, HashingStorage other) {
                if ((state_0 & 0b1) == 0 && (dict instanceof PHashingCollection)) {
                    return false;
                }
                return true;
            }

            @Override
            public void execute(Node inliningTarget, Object dict, HashingStorage selfStorage, HashingStorage other) {
                // Bit 1 = collection, bit 2 = foreign. Once both are set, every value has a
                // fast-path case.
                int state_0 = state_0_.get(inliningTarget);
                // state bits: 1 = doPHashingCollection, 2 = doForeign
                if ((state_0 & 0b11) != 0) {
                    if ((state_0 & 0b1) != 0 && dict instanceof PHashingCollection) {
                        PHashingCollection collection = (PHashingCollection) dict;
                        assert InlineSupport.validate(inliningTarget, state_0_);
                        // The profile is passed to doPHashingCollection together with the target
                        // storage and the new storage.
                        doPHashingCollection(inliningTarget, collection, selfStorage, other, pHashingCollection_generalizedProfile_);
                        return;
                    }
                    if ((state_0 & 0b10) != 0 && fallbackGuard_(state_0, inliningTarget, dict, selfStorage, other)) {
                        doForeign(dict, selfStorage, other);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(inliningTarget, dict, selfStorage, other);
                return;
            }

            /**
             * Collections get the collection case; any other value selects doForeign. No path
             * throws, so once both bits are set this node stops respecializing.
             */
            private void executeAndSpecialize(Node inliningTarget, Object dict, HashingStorage selfStorage, HashingStorage other) {
                int state_0 = state_0_.get(inliningTarget);
                if (dict instanceof PHashingCollection) {
                    PHashingCollection collection = (PHashingCollection) dict;
                    state_0 = state_0 | 0b1;
                    state_0_.set(inliningTarget, state_0);
                    assert InlineSupport.validate(inliningTarget, state_0_);
                    doPHashingCollection(inliningTarget, collection, selfStorage, other, pHashingCollection_generalizedProfile_);
                    return;
                }
                state_0 = state_0 | 0b10;
                state_0_.set(inliningTarget, state_0);
                doForeign(dict, selfStorage, other);
                return;
            }

        }

        @GeneratedBy(DictNodes.UpdateDictStorageNode.class)
        @DenyReplace
        private static final class Uncached extends UpdateDictStorageNode implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public void execute(Node inliningTarget, Object dict, HashingStorage selfStorage, HashingStorage other) {
                if (dict instanceof PHashingCollection) {
                    PHashingCollection collection = (PHashingCollection) dict;
                    doPHashingCollection(inliningTarget, collection, selfStorage, other, InlinedConditionProfile.getUncached());
                    return;
                }
                doForeign(dict, selfStorage, other);
                return;
            }

        }
    }
}
