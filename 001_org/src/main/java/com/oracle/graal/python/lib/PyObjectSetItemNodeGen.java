/*
 * Decides at run time how to store value into primary under index, and records that decision in
 * node state so later calls skip the checks. The outer node has two paths. A builtin PList goes to
 * doList with a cached list SetSubscriptNode. Anything else goes to doGeneric, together with an
 * inlined slot-lookup node and the nested generic node. Given the object's TpSlots, the generic
 * node picks a mapping-slot call, a sequence-slot call (with a fast path for a non-negative int
 * index) or an error raise. Each node comes as a cached instance, an inlined variant whose state
 * lives in a host node's fields, and a shared uncached singleton with no state.
 */
package com.oracle.graal.python.lib;

import com.oracle.graal.python.builtins.objects.list.ListBuiltins;
import com.oracle.graal.python.builtins.objects.list.ListBuiltinsFactory;
import com.oracle.graal.python.builtins.objects.list.PList;
import com.oracle.graal.python.builtins.objects.type.TpSlots;
import com.oracle.graal.python.builtins.objects.type.TpSlotsFactory;
import com.oracle.graal.python.builtins.objects.type.slots.TpSlotMpAssSubscript;
import com.oracle.graal.python.builtins.objects.type.slots.TpSlotMpAssSubscriptFactory;
import com.oracle.graal.python.builtins.objects.type.slots.TpSlotSqAssItem;
import com.oracle.graal.python.builtins.objects.type.slots.TpSlotSqAssItemFactory;
import com.oracle.graal.python.nodes.PGuards;
import com.oracle.graal.python.nodes.PRaiseNode;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(PyObjectSetItem.class)
public final class PyObjectSetItemNodeGen extends PyObjectSetItem {

    /**
     * Descriptor for GenericData.generic_state_0_. Its bits are split between the two inlined
     * children: bits 0 to 23 belong to the slot-lookup node and bits 24 to 27 to the generic node,
     * so 28 of the 32 bits are used.
     */
    private static final InlineSupport.StateField GENERIC_PY_OBJECT_SET_ITEM_GENERIC_STATE_0_UPDATER = InlineSupport.StateField.create(GenericData.lookup_(), "generic_state_0_");
    /**
     * Slot-lookup node whose state and three references are stored in fields of a GenericData
     * instance rather than in this node. It is static because it only describes fields. The
     * GenericData passed as the second argument to doGeneric is the object those fields are read
     * from.
     */
    private static final TpSlots.GetObjectSlotsNode INLINED_GENERIC_GET_SLOTS_NODE_ = TpSlotsFactory.GetObjectSlotsNodeGen.inline(InlineSupport.InlineTarget.create(TpSlots.GetObjectSlotsNode.class, GENERIC_PY_OBJECT_SET_ITEM_GENERIC_STATE_0_UPDATER.subUpdater(0, 24), InlineSupport.ReferenceField.create(GenericData.lookup_(), "generic_getSlotsNode__field1_", Node.class), InlineSupport.ReferenceField.create(GenericData.lookup_(), "generic_getSlotsNode__field2_", Node.class), InlineSupport.ReferenceField.create(GenericData.lookup_(), "generic_getSlotsNode__field3_", Object.class)));
    /**
     * Generic node inlined into the same GenericData. It takes a 4-bit slice starting at bit 24,
     * above the lookup node's 24 bits, and four Node references, which matches what
     * PyObjectSetItemGenericNodeGen.inline requires.
     */
    private static final PyObjectSetItem.PyObjectSetItemGeneric INLINED_GENERIC_GENERIC_NODE_ = PyObjectSetItemGenericNodeGen.inline(InlineSupport.InlineTarget.create(PyObjectSetItem.PyObjectSetItemGeneric.class, GENERIC_PY_OBJECT_SET_ITEM_GENERIC_STATE_0_UPDATER.subUpdater(24, 4), InlineSupport.ReferenceField.create(GenericData.lookup_(), "generic_genericNode__field1_", Node.class), InlineSupport.ReferenceField.create(GenericData.lookup_(), "generic_genericNode__field2_", Node.class), InlineSupport.ReferenceField.create(GenericData.lookup_(), "generic_genericNode__field3_", Node.class), InlineSupport.ReferenceField.create(GenericData.lookup_(), "generic_genericNode__field4_", Node.class)));
    /**
     * Shared stateless instance returned by getUncached.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Bit 0b1 marks the list path as active and bit 0b10 the generic path. Zero means nothing is
     * specialized yet, so the first call always goes to executeAndSpecialize. Compiled code treats
     * the value as constant, so every change is preceded by transferToInterpreterAndInvalidate.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;
    /**
     * Non-null only while the list path is active. It is reset to null when the generic path
     * replaces it.
     */
    @Node.Child private ListBuiltins.SetSubscriptNode list_setItemNode_;
    /**
     * Holds the state and child references of the two inlined generic-path nodes. It is set once,
     * when the generic path is first taken.
     */
    @Node.Child private GenericData generic_cache;

    private PyObjectSetItemNodeGen() {
    }

    @Override
    public void execute(Frame frameValue, Node inliningTarget, Object primary, Object index, Object value) {
        // Read the state once into a local so every guard below tests the same value.
        int state_0 = state_0_;
        if (state_0 != 0 /* is-active */) {
            // The list path needs both its state bit and a PList argument. A PList that fails
            // isBuiltinList below falls through to the generic check.
            if ((state_0 & 0b1) != 0 /* is-active list */ && primary instanceof PList) {
                PList primaryCast_list = (PList) primary;
                ListBuiltins.SetSubscriptNode setItemNode_ = list_setItemNode_;
                // The null check covers a field that reads empty even though the state bit is set,
                // for example right after the generic path cleared it.
                if (setItemNode_ != null && PGuards.isBuiltinList(primaryCast_list)) {
                    PyObjectSetItem.doList((VirtualFrame)frameValue, primaryCast_list, index, value, setItemNode_);
                    return;
                }
            }
            // The generic path accepts any primary, so once its bit is set, falling past this
            // check only happens if generic_cache is still null.
            if ((state_0 & 0b10) != 0 /* is-active generic */) {
                GenericData generic_cache = this.generic_cache;
                if (generic_cache != null) {
                    PyObjectSetItem.doGeneric((VirtualFrame)frameValue, generic_cache, primary, index, value, INLINED_GENERIC_GET_SLOTS_NODE_, INLINED_GENERIC_GENERIC_NODE_);
                    return;
                }
            }
        }
        // No active path accepted these arguments. Control leaves compiled code and the code is
        // invalidated, so it is recompiled with the new state that executeAndSpecialize writes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(frameValue,inliningTarget,primary,index,value);
    }

    /**
     * Tries the paths in declaration order, list then generic. It publishes the new cache and
     * state bits, then performs the store itself, so the call that triggers specialization still
     * completes.
     */
    private void executeAndSpecialize(Frame frameValue, Node inliningTarget, Object primary, Object index, Object value) {
        int state_0 = state_0_;
        // The list path is only offered while generic is inactive. Once generic has replaced it,
        // builtin lists also use doGeneric, and the state never returns to list-only.
        if ((state_0 & 0b10) == 0 /* is-not-active generic */ && primary instanceof PList) {
            PList primaryCast_list = (PList) primary;
            if (PGuards.isBuiltinList(primaryCast_list)) {
                // insert adopts the new child under this node, so it has a parent before its first
                // execution.
                ListBuiltins.SetSubscriptNode setItemNode_ = (ListBuiltins.SetSubscriptNode) insert((ListBuiltins.SetSubscriptNode) ListBuiltinsFactory.SetSubscriptNodeFactory.create());
                // Rejects a null result from the factory. A null cache would be indistinguishable
                // from the "not yet set" state that execute checks for.
                Objects.requireNonNull(setItemNode_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // The fence makes the new node's initialized contents visible before the reference
                // stored next. Storing the cache before the state bit means a reader that sees the
                // bit also finds the cache.
                VarHandle.storeStoreFence();
                this.list_setItemNode_ = setItemNode_;
                // For example, a first call with a builtin list moves state from 0 to 0b1.
                state_0 = state_0 | 0b1 /* add-active list */;
                this.state_0_ = state_0;
                PyObjectSetItem.doList((VirtualFrame)frameValue, primaryCast_list, index, value, setItemNode_);
                return;
            }
        }
        // Reached by any primary that did not qualify for the list path, including every call made
        // after generic has become active.
        GenericData generic_cache = (GenericData) insert(new GenericData());
        VarHandle.storeStoreFence();
        this.generic_cache = generic_cache;
        // The generic path replaces the list path, so its cached node is dropped and execute's
        // null check stops it from being used.
        this.list_setItemNode_ = null;
        // The mask 0xfffffffe clears bit 0. For example, a list call followed by a non-list call
        // turns 0b1 into 0b0, then ORs in 0b10, giving 0b10.
        state_0 = (state_0 & 0xfffffffe /* remove-active list */) | 0b10 /* add-active generic */;
        this.state_0_ = state_0;
        PyObjectSetItem.doGeneric((VirtualFrame)frameValue, generic_cache, primary, index, value, INLINED_GENERIC_GET_SLOTS_NODE_, INLINED_GENERIC_GENERIC_NODE_);
        return;
    }

    /**
     * Returns a new cached node whose state starts at 0, so its first execute specializes.
     */
    @NeverDefault
    public static PyObjectSetItem create() {
        return new PyObjectSetItemNodeGen();
    }

    /**
     * Returns the single shared uncached instance. It keeps no state between calls.
     */
    @NeverDefault
    public static PyObjectSetItem getUncached() {
        return UNCACHED;
    }

    /**
     * The host must supply 2 state bits (list and generic) and two Node reference fields. Inlined
     * reads them as index 0 for state, 1 for the list node and 2 for the generic cache.
     */
    @NeverDefault
    public static PyObjectSetItem inline(@InlineSupport.RequiredField(bits = 2, value = InlineSupport.StateField.class) @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class) @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class) InlineSupport.InlineTarget inlineTarget) {
        return new Inlined( inlineTarget);
    }

    /**
     * Specialization data node for the generic path. Its fields are not touched directly but
     * through the StateField and ReferenceField descriptors above, which find them by name.
     */
    @GeneratedBy(PyObjectSetItem.class)
    @DenyReplace
    private static final class GenericData extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * Packed state of the two inlined children: bits 0 to 23 for the slot lookup and 24 to 27
         * for the generic node.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int generic_state_0_;
        /**
         * First of three reference slots handed to the slot-lookup node. The third slot holds an
         * Object and is CompilationFinal rather than a child, so it is not adopted as a node.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private Node generic_getSlotsNode__field1_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node generic_getSlotsNode__field2_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object generic_getSlotsNode__field3_;
        /**
         * Four reference slots for the inlined generic node, in the same order they are passed to
         * its inline call.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private Node generic_genericNode__field1_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node generic_genericNode__field2_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node generic_genericNode__field3_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node generic_genericNode__field4_;

        GenericData() {
        }

        /**
         * Gives the descriptors private access to this class's fields. Renaming a field without
         * updating the name strings makes creating those descriptors fail.
         */
        private static final java.lang.invoke.MethodHandles.Lookup lookup_() {
            return java.lang.invoke.MethodHandles.lookup();
        }
    }

    /**
     * Inlined variant. It follows the same steps as the outer class, but every state and reference
     * access goes through field descriptors against the host node passed as inliningTarget.
     */
    @GeneratedBy(PyObjectSetItem.class)
    @DenyReplace
    private static final class Inlined extends PyObjectSetItem implements UnadoptableNode {

        private final InlineSupport.StateField state_0_;
        private final InlineSupport.ReferenceField<ListBuiltins.SetSubscriptNode> list_setItemNode_;
        private final InlineSupport.ReferenceField<GenericData> generic_cache;
        private final TpSlots.GetObjectSlotsNode generic_getSlotsNode_;
        private final PyObjectSetItem.PyObjectSetItemGeneric generic_genericNode_;

        private Inlined(InlineSupport.InlineTarget inlineTarget) {
            assert inlineTarget.getTargetClass().isAssignableFrom(PyObjectSetItem.class);
            // State is the first required field, with 2 bits: 0b1 for list and 0b10 for generic,
            // the same encoding as state_0_ above.
            this.state_0_ = inlineTarget.getState(0, 2);
            this.list_setItemNode_ = inlineTarget.getReference(1, ListBuiltins.SetSubscriptNode.class);
            this.generic_cache = inlineTarget.getReference(2, GenericData.class);
            // The children's descriptors still point at GenericData fields, so this node and the
            // outer class share one layout for the generic data.
            this.generic_getSlotsNode_ = TpSlotsFactory.GetObjectSlotsNodeGen.inline(InlineSupport.InlineTarget.create(TpSlots.GetObjectSlotsNode.class, GENERIC_PY_OBJECT_SET_ITEM_GENERIC_STATE_0_UPDATER.subUpdater(0, 24),InlineSupport.ReferenceField.create(GenericData.lookup_(), "generic_getSlotsNode__field1_", Node.class),InlineSupport.ReferenceField.create(GenericData.lookup_(), "generic_getSlotsNode__field2_", Node.class),InlineSupport.ReferenceField.create(GenericData.lookup_(), "generic_getSlotsNode__field3_", Object.class)));
            this.generic_genericNode_ = PyObjectSetItemGenericNodeGen.inline(InlineSupport.InlineTarget.create(PyObjectSetItem.PyObjectSetItemGeneric.class, GENERIC_PY_OBJECT_SET_ITEM_GENERIC_STATE_0_UPDATER.subUpdater(24, 4),InlineSupport.ReferenceField.create(GenericData.lookup_(), "generic_genericNode__field1_", Node.class),InlineSupport.ReferenceField.create(GenericData.lookup_(), "generic_genericNode__field2_", Node.class),InlineSupport.ReferenceField.create(GenericData.lookup_(), "generic_genericNode__field3_", Node.class),InlineSupport.ReferenceField.create(GenericData.lookup_(), "generic_genericNode__field4_", Node.class)));
        }

        @Override
        public void execute(Frame frameValue, Node inliningTarget, Object primary, Object index, Object value) {
            // The state is read from the host node's field, not from this object, which holds only
            // descriptors.
            int state_0 = state_0_.get(inliningTarget);
            if (state_0 != 0 /* is-active */) {
                if ((state_0 & 0b1) != 0 /* is-active list */ && primary instanceof PList) {
                    PList primaryCast_list = (PList) primary;
                    ListBuiltins.SetSubscriptNode setItemNode_ = this.list_setItemNode_.get(inliningTarget);
                    if (setItemNode_ != null && PGuards.isBuiltinList(primaryCast_list)) {
                        PyObjectSetItem.doList((VirtualFrame)frameValue, primaryCast_list, index, value, setItemNode_);
                        return;
                    }
                }
                if ((state_0 & 0b10) != 0 /* is-active generic */) {
                    GenericData generic_cache = this.generic_cache.get(inliningTarget);
                    if (generic_cache != null) {
                        PyObjectSetItem.doGeneric((VirtualFrame)frameValue, generic_cache, primary, index, value, generic_getSlotsNode_, generic_genericNode_);
                        return;
                    }
                }
            }
            // No active path matched. Compiled code is invalidated before the slow path rewrites
            // the host's state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue,inliningTarget,primary,index,value);
        }

        private void executeAndSpecialize(Frame frameValue, Node inliningTarget, Object primary, Object index, Object value) {
            int state_0 = state_0_.get(inliningTarget);
            if ((state_0 & 0b10) == 0 /* is-not-active generic */ && primary instanceof PList) {
                PList primaryCast_list = (PList) primary;
                if (PGuards.isBuiltinList(primaryCast_list)) {
                    // The host node adopts the child, because this variant is unadoptable and
                    // cannot be a parent itself.
                    ListBuiltins.SetSubscriptNode setItemNode_ = (ListBuiltins.SetSubscriptNode) inliningTarget.insert((ListBuiltins.SetSubscriptNode) ListBuiltinsFactory.SetSubscriptNodeFactory.create());
                    Objects.requireNonNull(setItemNode_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.list_setItemNode_.set(inliningTarget, setItemNode_);
                    state_0 = state_0 | 0b1 /* add-active list */;
                    state_0_.set(inliningTarget, state_0);
                    PyObjectSetItem.doList((VirtualFrame)frameValue, primaryCast_list, index, value, setItemNode_);
                    return;
                }
            }
            // Same fallthrough as in the outer class: any primary ends here once the list path is
            // skipped or excluded.
            GenericData generic_cache = (GenericData) inliningTarget.insert(new GenericData());
            VarHandle.storeStoreFence();
            this.generic_cache.set(inliningTarget, generic_cache);
            // Clears the host's list reference alongside removing bit 0 below, matching the outer
            // class.
            this.list_setItemNode_.set(inliningTarget, null);
            state_0 = (state_0 & 0xfffffffe /* remove-active list */) | 0b10 /* add-active generic */;
            state_0_.set(inliningTarget, state_0);
            PyObjectSetItem.doGeneric((VirtualFrame)frameValue, generic_cache, primary, index, value, generic_getSlotsNode_, generic_genericNode_);
            return;
        }


    }

    /**
     * Stateless variant. It calls transferToInterpreterAndInvalidate first, then always takes the
     * generic path, using the caller's inliningTarget and uncached children, and records nothing.
     */
    @GeneratedBy(PyObjectSetItem.class)
    @DenyReplace
    private static final class Uncached extends PyObjectSetItem implements UnadoptableNode {

        @Override
        public void execute(Frame frameValue, Node inliningTarget, Object primary, Object index, Object value) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            PyObjectSetItem.doGeneric((VirtualFrame)frameValue, inliningTarget, primary, index, value, TpSlotsFactory.GetObjectSlotsNodeGen.getUncached(), PyObjectSetItemGenericNodeGen.getUncached());
        }


    }

    /**
     * Holder for the nested generic node. It offers only inline and getUncached, so this node
     * exists only inside a host node or as the shared uncached instance.
     */
    @GeneratedBy(PyObjectSetItem.PyObjectSetItemGeneric.class)
    static final class PyObjectSetItemGenericNodeGen {

        /**
         * One state descriptor per data class, each bound to that class's private state field
         * through its own lookup_.
         */
        private static final InlineSupport.StateField MAPPING_PY_OBJECT_SET_ITEM_GENERIC_MAPPING_STATE_0_UPDATER = InlineSupport.StateField.create(MappingData.lookup_(), "mapping_state_0_");
        private static final InlineSupport.StateField SEQUENCE_FAST_PATH_PY_OBJECT_SET_ITEM_GENERIC_SEQUENCE_FAST_PATH_STATE_0_UPDATER = InlineSupport.StateField.create(SequenceFastPathData.lookup_(), "sequenceFastPath_state_0_");
        private static final InlineSupport.StateField SEQUENCE_PY_OBJECT_SET_ITEM_GENERIC_SEQUENCE_STATE_0_UPDATER = InlineSupport.StateField.create(SequenceData.lookup_(), "sequence_state_0_");

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Shared instance used by the outer Uncached node for every call.
         */
        @NeverDefault
        public static PyObjectSetItem.PyObjectSetItemGeneric getUncached() {
            return UNCACHED;
        }

        /**
         * Requires 4 state bits (0b1 mapping, 0b10 sequenceFastPath, 0b100 sequence, 0b1000
         * fallback) and four references. They are read as index 1 mapping data, 2 fast-path data,
         * 3 sequence data and 4 the raise node.
         */
        @NeverDefault
        public static PyObjectSetItem.PyObjectSetItemGeneric inline(@InlineSupport.RequiredField(bits = 4, value = InlineSupport.StateField.class) @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class) @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class) @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class) @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class) InlineSupport.InlineTarget inlineTarget) {
            return new Inlined( inlineTarget);
        }

        /**
         * Data for the mapping path. The state field's low 6 bits and five reference slots back
         * the inlined mp_ass_subscript call node.
         */
        @GeneratedBy(PyObjectSetItem.PyObjectSetItemGeneric.class)
        @DenyReplace
        private static final class MappingData extends Node implements DSLSupport.SpecializationDataNode {

            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int mapping_state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node mapping_callNode__field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node mapping_callNode__field2_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node mapping_callNode__field3_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node mapping_callNode__field4_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node mapping_callNode__field5_;

            MappingData() {
            }

            private static final java.lang.invoke.MethodHandles.Lookup lookup_() {
                return java.lang.invoke.MethodHandles.lookup();
            }
        }

        /**
         * Data for the fast path with a non-negative int index, laid out the same way for the
         * inlined sq_ass_item call node.
         */
        @GeneratedBy(PyObjectSetItem.PyObjectSetItemGeneric.class)
        @DenyReplace
        private static final class SequenceFastPathData extends Node implements DSLSupport.SpecializationDataNode {

            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int sequenceFastPath_state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node sequenceFastPath_callSqItem__field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node sequenceFastPath_callSqItem__field2_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node sequenceFastPath_callSqItem__field3_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node sequenceFastPath_callSqItem__field4_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node sequenceFastPath_callSqItem__field5_;

            SequenceFastPathData() {
            }

            private static final java.lang.invoke.MethodHandles.Lookup lookup_() {
                return java.lang.invoke.MethodHandles.lookup();
            }
        }

        /**
         * Data for the general sequence path. State bits 0 to 3 go to the index-conversion node
         * and bits 4 to 9 to the sq_ass_item call node.
         */
        @GeneratedBy(PyObjectSetItem.PyObjectSetItemGeneric.class)
        @DenyReplace
        private static final class SequenceData extends Node implements DSLSupport.SpecializationDataNode {

            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int sequence_state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node sequence_indexForSqSlot__field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node sequence_indexForSqSlot__field2_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node sequence_callSqItem__field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node sequence_callSqItem__field2_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node sequence_callSqItem__field3_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node sequence_callSqItem__field4_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node sequence_callSqItem__field5_;

            SequenceData() {
            }

            private static final java.lang.invoke.MethodHandles.Lookup lookup_() {
                return java.lang.invoke.MethodHandles.lookup();
            }
        }

        @GeneratedBy(PyObjectSetItem.PyObjectSetItemGeneric.class)
        @DenyReplace
        private static final class Inlined extends PyObjectSetItem.PyObjectSetItemGeneric implements UnadoptableNode {

            /**
             * Host state field with the four specialization bits listed at inline.
             */
            private final InlineSupport.StateField state_0_;
            private final InlineSupport.ReferenceField<MappingData> mapping_cache;
            private final InlineSupport.ReferenceField<SequenceFastPathData> sequenceFastPath_cache;
            private final InlineSupport.ReferenceField<SequenceData> sequence_cache;
            /**
             * Raise node for the path where neither slot is present. It is stored directly because
             * that path needs no data class.
             */
            private final InlineSupport.ReferenceField<PRaiseNode> fallback_raiseNode_;
            private final TpSlotMpAssSubscript.CallSlotMpAssSubscriptNode mapping_callNode_;
            private final TpSlotSqAssItem.CallSlotSqAssItemNode sequenceFastPath_callSqItem_;
            private final PySequenceGetItemNode.IndexForSqSlot sequence_indexForSqSlot_;
            private final TpSlotSqAssItem.CallSlotSqAssItemNode sequence_callSqItem_;

            private Inlined(InlineSupport.InlineTarget inlineTarget) {
                assert inlineTarget.getTargetClass().isAssignableFrom(PyObjectSetItem.PyObjectSetItemGeneric.class);
                this.state_0_ = inlineTarget.getState(0, 4);
                this.mapping_cache = inlineTarget.getReference(1, MappingData.class);
                this.sequenceFastPath_cache = inlineTarget.getReference(2, SequenceFastPathData.class);
                this.sequence_cache = inlineTarget.getReference(3, SequenceData.class);
                this.fallback_raiseNode_ = inlineTarget.getReference(4, PRaiseNode.class);
                // Each data class's state is sliced by bit offset and width. Here the call node
                // gets bits 0 to 5 of mapping_state_0_.
                this.mapping_callNode_ = TpSlotMpAssSubscriptFactory.CallSlotMpAssSubscriptNodeGen.inline(InlineSupport.InlineTarget.create(TpSlotMpAssSubscript.CallSlotMpAssSubscriptNode.class, MAPPING_PY_OBJECT_SET_ITEM_GENERIC_MAPPING_STATE_0_UPDATER.subUpdater(0, 6),InlineSupport.ReferenceField.create(MappingData.lookup_(), "mapping_callNode__field1_", Node.class),InlineSupport.ReferenceField.create(MappingData.lookup_(), "mapping_callNode__field2_", Node.class),InlineSupport.ReferenceField.create(MappingData.lookup_(), "mapping_callNode__field3_", Node.class),InlineSupport.ReferenceField.create(MappingData.lookup_(), "mapping_callNode__field4_", Node.class),InlineSupport.ReferenceField.create(MappingData.lookup_(), "mapping_callNode__field5_", Node.class)));
                this.sequenceFastPath_callSqItem_ = TpSlotSqAssItemFactory.CallSlotSqAssItemNodeGen.inline(InlineSupport.InlineTarget.create(TpSlotSqAssItem.CallSlotSqAssItemNode.class, SEQUENCE_FAST_PATH_PY_OBJECT_SET_ITEM_GENERIC_SEQUENCE_FAST_PATH_STATE_0_UPDATER.subUpdater(0, 6),InlineSupport.ReferenceField.create(SequenceFastPathData.lookup_(), "sequenceFastPath_callSqItem__field1_", Node.class),InlineSupport.ReferenceField.create(SequenceFastPathData.lookup_(), "sequenceFastPath_callSqItem__field2_", Node.class),InlineSupport.ReferenceField.create(SequenceFastPathData.lookup_(), "sequenceFastPath_callSqItem__field3_", Node.class),InlineSupport.ReferenceField.create(SequenceFastPathData.lookup_(), "sequenceFastPath_callSqItem__field4_", Node.class),InlineSupport.ReferenceField.create(SequenceFastPathData.lookup_(), "sequenceFastPath_callSqItem__field5_", Node.class)));
                // The index node uses bits 0 to 3 of sequence_state_0_ and the call node below
                // starts at bit 4, so their slices do not overlap.
                this.sequence_indexForSqSlot_ = PySequenceGetItemNodeGen.IndexForSqSlotNodeGen.inline(InlineSupport.InlineTarget.create(PySequenceGetItemNode.IndexForSqSlot.class, SEQUENCE_PY_OBJECT_SET_ITEM_GENERIC_SEQUENCE_STATE_0_UPDATER.subUpdater(0, 4),InlineSupport.ReferenceField.create(SequenceData.lookup_(), "sequence_indexForSqSlot__field1_", Node.class),InlineSupport.ReferenceField.create(SequenceData.lookup_(), "sequence_indexForSqSlot__field2_", Node.class)));
                this.sequence_callSqItem_ = TpSlotSqAssItemFactory.CallSlotSqAssItemNodeGen.inline(InlineSupport.InlineTarget.create(TpSlotSqAssItem.CallSlotSqAssItemNode.class, SEQUENCE_PY_OBJECT_SET_ITEM_GENERIC_SEQUENCE_STATE_0_UPDATER.subUpdater(4, 6),InlineSupport.ReferenceField.create(SequenceData.lookup_(), "sequence_callSqItem__field1_", Node.class),InlineSupport.ReferenceField.create(SequenceData.lookup_(), "sequence_callSqItem__field2_", Node.class),InlineSupport.ReferenceField.create(SequenceData.lookup_(), "sequence_callSqItem__field3_", Node.class),InlineSupport.ReferenceField.create(SequenceData.lookup_(), "sequence_callSqItem__field4_", Node.class),InlineSupport.ReferenceField.create(SequenceData.lookup_(), "sequence_callSqItem__field5_", Node.class)));
            }

            /**
             * Returns false when a specialization that is not yet active would accept these slots,
             * so fallback cannot shadow it. For example, with only fallback active and a type that
             * has mp_ass_subscript, this returns false and the slow path adds mapping. The fast
             * path needs no check because the sequence test covers every slot combination it
             * accepts.
             */
            private boolean fallbackGuard_(int state_0, Node inliningTarget, Object primary, TpSlots slots, Object index, Object value) {
                if ((state_0 & 0b1) == 0 /* is-not-active mapping */  && slots.mp_ass_subscript() != null) {
                    return false;
                }
                if ((state_0 & 0b100) == 0 /* is-not-active sequence */  && slots.mp_ass_subscript() == null && slots.sq_ass_item() != null) {
                    return false;
                }
                return true;
            }

            @Override
            public void execute(Frame frameValue, Node inliningTarget, Object primary, TpSlots slots, Object index, Object value) {
                // Read once so every guard below tests a single value.
                int state_0 = state_0_.get(inliningTarget);
                if (state_0 != 0 /* is-active */) {
                    if ((state_0 & 0b1) != 0 /* is-active mapping */) {
                        MappingData mapping_cache = this.mapping_cache.get(inliningTarget);
                        // The slot is re-tested on each call, because the state bit only records
                        // that some earlier call took this path.
                        if (mapping_cache != null && slots.mp_ass_subscript() != null) {
                            PyObjectSetItem.PyObjectSetItemGeneric.doMapping((VirtualFrame)frameValue, mapping_cache, primary, slots, index, value, mapping_callNode_);
                            return;
                        }
                    }
                    // Only a boxed Integer index is eligible. For example, index 3 passes and
                    // index -1 fails at the >= 0 test, moving on to the sequence checks.
                    if ((state_0 & 0b10) != 0 /* is-active sequenceFastPath */ && index instanceof Integer) {
                        int indexCast_int = (int) index;
                        SequenceFastPathData sequenceFastPath_cache = this.sequenceFastPath_cache.get(inliningTarget);
                        if (sequenceFastPath_cache != null && slots.mp_ass_subscript() == null && slots.sq_ass_item() != null && indexCast_int >= 0) {
                            PyObjectSetItem.PyObjectSetItemGeneric.doSequenceFastPath((VirtualFrame)frameValue, sequenceFastPath_cache, primary, slots, indexCast_int, value, sequenceFastPath_callSqItem_);
                            return;
                        }
                    }
                    // The mask 0b1100 tests the sequence and fallback bits together, so one test
                    // skips both when neither is active.
                    if ((state_0 & 0b1100) != 0 /* is-active sequence || fallback */) {
                        if ((state_0 & 0b100) != 0 /* is-active sequence */) {
                            SequenceData sequence_cache = this.sequence_cache.get(inliningTarget);
                            if (sequence_cache != null && slots.mp_ass_subscript() == null && slots.sq_ass_item() != null) {
                                PyObjectSetItem.PyObjectSetItemGeneric.doSequence((VirtualFrame)frameValue, sequence_cache, primary, slots, index, value, sequence_indexForSqSlot_, sequence_callSqItem_);
                                return;
                            }
                        }
                        if ((state_0 & 0b1000) != 0 /* is-active fallback */) {
                            PRaiseNode fallback_raiseNode__ = this.fallback_raiseNode_.get(inliningTarget);
                            // The guard keeps fallback from running when mapping or sequence,
                            // still inactive, should be specialized instead.
                            if (fallback_raiseNode__ != null && fallbackGuard_(state_0, inliningTarget, primary, slots, index, value)) {
                                PyObjectSetItem.PyObjectSetItemGeneric.error(primary, slots, index, value, fallback_raiseNode__);
                                return;
                            }
                        }
                    }
                }
                // No active path accepted these slots or this index. Compiled code is invalidated
                // and the slow path adds the missing specialization.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue,inliningTarget,primary,slots,index,value);
            }

            private void executeAndSpecialize(Frame frameValue, Node inliningTarget, Object primary, TpSlots slots, Object index, Object value) {
                int state_0 = state_0_.get(inliningTarget);
                // Mapping always takes priority: any type with mp_ass_subscript gets this path,
                // whatever the index.
                if (slots.mp_ass_subscript() != null) {
                    MappingData mapping_cache = (MappingData) inliningTarget.insert(new MappingData());
                    VarHandle.storeStoreFence();
                    this.mapping_cache.set(inliningTarget, mapping_cache);
                    state_0 = state_0 | 0b1 /* add-active mapping */;
                    state_0_.set(inliningTarget, state_0);
                    PyObjectSetItem.PyObjectSetItemGeneric.doMapping((VirtualFrame)frameValue, mapping_cache, primary, slots, index, value, mapping_callNode_);
                    return;
                }
                // The fast path is offered only until the general sequence path exists. After
                // that, int indices also go through doSequence.
                if ((state_0 & 0b100) == 0 /* is-not-active sequence */  && index instanceof Integer) {
                    int indexCast_int = (int) index;
                    // For example, index 3 with only sq_ass_item present sets bit 0b10, and later
                    // calls with non-negative ints stay on the fast path.
                    if (slots.mp_ass_subscript() == null && slots.sq_ass_item() != null && indexCast_int >= 0) {
                        SequenceFastPathData sequenceFastPath_cache = (SequenceFastPathData) inliningTarget.insert(new SequenceFastPathData());
                        VarHandle.storeStoreFence();
                        this.sequenceFastPath_cache.set(inliningTarget, sequenceFastPath_cache);
                        state_0 = state_0 | 0b10 /* add-active sequenceFastPath */;
                        state_0_.set(inliningTarget, state_0);
                        PyObjectSetItem.PyObjectSetItemGeneric.doSequenceFastPath((VirtualFrame)frameValue, sequenceFastPath_cache, primary, slots, indexCast_int, value, sequenceFastPath_callSqItem_);
                        return;
                    }
                }
                // Reached with sq_ass_item present and an index that is not a non-negative
                // Integer, such as -1 or a non-int object.
                if (slots.mp_ass_subscript() == null && slots.sq_ass_item() != null) {
                    SequenceData sequence_cache = (SequenceData) inliningTarget.insert(new SequenceData());
                    VarHandle.storeStoreFence();
                    this.sequence_cache.set(inliningTarget, sequence_cache);
                    this.sequenceFastPath_cache.set(inliningTarget, null);
                    // The mask 0xfffffffd clears the fast-path bit. For example, 0b10 becomes 0b0,
                    // then ORing 0b100 gives 0b100, so doSequence now handles every index.
                    state_0 = (state_0 & 0xfffffffd /* remove-active sequenceFastPath */) | 0b100 /* add-active sequence */;
                    state_0_.set(inliningTarget, state_0);
                    PyObjectSetItem.PyObjectSetItemGeneric.doSequence((VirtualFrame)frameValue, sequence_cache, primary, slots, index, value, sequence_indexForSqSlot_, sequence_callSqItem_);
                    return;
                }
                // Neither slot is present. The raise node is cached, and error is called each time
                // this case recurs.
                PRaiseNode fallback_raiseNode__ = (PRaiseNode) inliningTarget.insert(PRaiseNode.create());
                Objects.requireNonNull(fallback_raiseNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.fallback_raiseNode_.set(inliningTarget, fallback_raiseNode__);
                // Fallback is added without clearing other bits, so it can sit alongside mapping
                // or sequence paths for other types.
                state_0 = state_0 | 0b1000 /* add-active fallback */;
                state_0_.set(inliningTarget, state_0);
                PyObjectSetItem.PyObjectSetItemGeneric.error(primary, slots, index, value, fallback_raiseNode__);
                return;
            }

        }

        /**
         * Uncached form. It applies the same order (mapping, then sequence, then error) with
         * uncached children on each call, and it has no int fast path.
         */
        @GeneratedBy(PyObjectSetItem.PyObjectSetItemGeneric.class)
        @DenyReplace
        private static final class Uncached extends PyObjectSetItem.PyObjectSetItemGeneric implements UnadoptableNode {

            @Override
            public void execute(Frame frameValue, Node inliningTarget, Object primary, TpSlots slots, Object index, Object value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                if (slots.mp_ass_subscript() != null) {
                    PyObjectSetItem.PyObjectSetItemGeneric.doMapping((VirtualFrame)frameValue, inliningTarget, primary, slots, index, value, TpSlotMpAssSubscriptFactory.CallSlotMpAssSubscriptNodeGen.getUncached());
                    return;
                }
                // The mp_ass_subscript() == null test always holds here, because the non-null case
                // returned above.
                if (slots.mp_ass_subscript() == null && slots.sq_ass_item() != null) {
                    PyObjectSetItem.PyObjectSetItemGeneric.doSequence((VirtualFrame)frameValue, inliningTarget, primary, slots, index, value, PySequenceGetItemNodeGen.IndexForSqSlotNodeGen.getUncached(), TpSlotSqAssItemFactory.CallSlotSqAssItemNodeGen.getUncached());
                    return;
                }
                // Reached only when neither slot is present. A shared uncached raise node is used.
                PyObjectSetItem.PyObjectSetItemGeneric.error(primary, slots, index, value, PRaiseNode.getUncached());
            }


        }
    }
}
