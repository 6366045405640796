/*
 * Chooses, per call site, which handler of PyObjectDelItem and of its nested
 * PyObjectDelItemGeneric runs for a container and a key. Each chosen path is kept as a bit in an
 * int state, so later calls test only those bits. The outer node tries a builtin-PList path first;
 * otherwise it passes a GetObjectSlotsNode and the nested generic node to doGeneric. The nested
 * node picks a mapping-slot, sequence-slot or error handler from the TpSlots it is given. Each
 * node has a cached form, an Inlined form keeping its state in a host node's fields, and a
 * stateless Uncached singleton; in the cached forms a miss deoptimizes and executeAndSpecialize
 * adds a path and runs it.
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

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(PyObjectDelItem.class)
@SuppressWarnings("javadoc")
public final class PyObjectDelItemNodeGen extends PyObjectDelItem {

    /**
     * Packs the state of both helper nodes used by the generic path into the single int
     * generic_state_0_ of whichever GenericData node is passed to doGeneric; the two sub-ranges
     * below must not overlap.
     */
    private static final InlineSupport.StateField GENERIC_PY_OBJECT_DEL_ITEM_GENERIC_STATE_0_UPDATER = InlineSupport.StateField.create(GenericData.lookup_(), "generic_state_0_");
    /**
     * Bits 0 to 23 of generic_state_0_, with three reference fields, hold the GetObjectSlotsNode
     * state. The node is static because it reads and writes the fields of the GenericData instance
     * handed to it at call time, not fields of its own.
     */
    private static final TpSlots.GetObjectSlotsNode INLINED_GENERIC_GET_SLOTS_NODE_ = TpSlotsFactory.GetObjectSlotsNodeGen.inline(InlineSupport.InlineTarget.create(TpSlots.GetObjectSlotsNode.class, GENERIC_PY_OBJECT_DEL_ITEM_GENERIC_STATE_0_UPDATER.subUpdater(0, 24), InlineSupport.ReferenceField.create(GenericData.lookup_(), "generic_getSlotsNode__field1_", Node.class), InlineSupport.ReferenceField.create(GenericData.lookup_(), "generic_getSlotsNode__field2_", Node.class), InlineSupport.ReferenceField.create(GenericData.lookup_(), "generic_getSlotsNode__field3_", Object.class)));
    /**
     * Bits 24 to 27 hold the 4-bit state of the nested generic node, matching the four state bits
     * that PyObjectDelItemGenericNodeGen.inline requires, plus four node reference fields in
     * GenericData.
     */
    private static final PyObjectDelItem.PyObjectDelItemGeneric INLINED_GENERIC_GENERIC_NODE_ = PyObjectDelItemGenericNodeGen.inline(InlineSupport.InlineTarget.create(PyObjectDelItem.PyObjectDelItemGeneric.class, GENERIC_PY_OBJECT_DEL_ITEM_GENERIC_STATE_0_UPDATER.subUpdater(24, 4), InlineSupport.ReferenceField.create(GenericData.lookup_(), "generic_genericNode__field1_", Node.class), InlineSupport.ReferenceField.create(GenericData.lookup_(), "generic_genericNode__field2_", Node.class), InlineSupport.ReferenceField.create(GenericData.lookup_(), "generic_genericNode__field3_", Node.class), InlineSupport.ReferenceField.create(GenericData.lookup_(), "generic_genericNode__field4_", Node.class)));

    /**
     * Shared stateless instance returned by getUncached; it has no cache fields, so one object
     * serves every caller.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Bit 0 marks the builtin-list path as active and bit 1 the generic path; 0 means nothing has
     * run yet. The field is compilation-final, so compiled code treats it as a constant and must
     * be invalidated before it changes.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;
    /**
     * Cache for the list path; null means the path is not set up, which is why execute checks it
     * before use.
     */
    @Child private ListBuiltins.SetSubscriptNode list_setItemNode_;
    /**
     * Holder node for the generic path's inlined helper state; non-null only once bit 1 of
     * state_0_ is set.
     */
    @Child private GenericData generic_cache;

    /**
     * Instances come only from create(), so every cached node starts with state 0 and null caches.
     */
    private PyObjectDelItemNodeGen() {
    }

    /**
     * Fast path: checks only paths already recorded in state_0_ and runs the first whose guards
     * hold; anything else falls through to specialization.
     */
    @Override
    public void execute(Frame frameValue, Node __frameNode, Object container, Object key) {
        int state_0 = this.state_0_;
        // A zero state means no path has been taken yet, so the per-path tests are skipped
        // entirely.
        if (state_0 != 0) {
            // The list path needs both the active bit and a PList container; a PList that is not a
            // builtin list (isBuiltinList false) does not match here and, once generic is active,
            // is served by it.
            if ((state_0 & 0b1) != 0 /* is-active list(PList, Object) */ && container instanceof PList) {
                PList container_ = (PList) container;
                ListBuiltins.SetSubscriptNode setItemNode__ = this.list_setItemNode_;
                if (setItemNode__ != null && PGuards.isBuiltinList(container_)) {
                    PyObjectDelItem.doList((VirtualFrame) frameValue, container_, key, setItemNode__);
                    return;
                }
            }
            if ((state_0 & 0b10) != 0 /* is-active generic(Object, Object) */) {
                GenericData generic_cache = this.generic_cache;
                // A null cache with the bit set is treated as a miss and sent to specialization
                // rather than used.
                if (generic_cache != null) {
                    // generic_cache is passed as the node argument so the static inlined helpers
                    // store their state in its fields.
                    PyObjectDelItem.doGeneric((VirtualFrame) frameValue, generic_cache, container, key, INLINED_GENERIC_GET_SLOTS_NODE_, INLINED_GENERIC_GENERIC_NODE_);
                    return;
                }
            }
        }
        // State is about to change, so compiled code that depended on the old constant state is
        // invalidated and execution continues in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(frameValue, __frameNode, container, key);
    }

    /**
     * Picks a path for the current arguments, records it, then runs it. The list path is taken
     * only while generic is inactive; once generic is set it absorbs every later call, including
     * builtin lists.
     */
    private void executeAndSpecialize(Frame frameValue, Node __frameNode, Object container, Object key) {
        int state_0 = this.state_0_;
        if ((state_0 & 0b10) == 0 /* only-active list(PList, Object) */ && container instanceof PList) {
            PList container_ = (PList) container;
            if (PGuards.isBuiltinList(container_)) {
                // Inserting adopts the new child under this node so it gets a parent before it
                // runs.
                ListBuiltins.SetSubscriptNode setItemNode__ = (ListBuiltins.SetSubscriptNode) super.insert(ListBuiltinsFactory.SetSubscriptNodeFactory.create());
                // create() is declared never to give null; a null here would be indistinguishable
                // from an empty cache, so it is rejected at once.
                Objects.requireNonNull(setItemNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Orders the child's initialising stores before the stores that publish it and the
                // state bit, so a reader that sees bit 0 never sees a half-built child.
                VarHandle.storeStoreFence();
                this.list_setItemNode_ = setItemNode__;
                state_0 = state_0 | 0b1 /* add-active list(PList, Object) */;
                this.state_0_ = state_0;
                PyObjectDelItem.doList((VirtualFrame) frameValue, container_, key, setItemNode__);
                return;
            }
        }
        // Reached for any non-PList container, a non-builtin PList, or any call after generic
        // became active. Example: state 0b01 and a dict container gives state 0b10 after the two
        // mask steps below.
        GenericData generic_cache = (GenericData) super.insert(new GenericData());
        VarHandle.storeStoreFence();
        this.generic_cache = generic_cache;
        // The generic path covers lists too, so the list cache is dropped and bit 0 cleared;
        // afterwards execute only takes the generic branch.
        this.list_setItemNode_ = null;
        state_0 = state_0 & 0xfffffffe /* remove-active list(PList, Object) */;
        state_0 = state_0 | 0b10 /* add-active generic(Object, Object) */;
        this.state_0_ = state_0;
        PyObjectDelItem.doGeneric((VirtualFrame) frameValue, generic_cache, container, key, INLINED_GENERIC_GET_SLOTS_NODE_, INLINED_GENERIC_GENERIC_NODE_);
    }

    /**
     * Each call gives a new cached node with its own state and caches.
     */
    @NeverDefault
    public static PyObjectDelItem create() {
        return new PyObjectDelItemNodeGen();
    }

    /**
     * Returns the shared Uncached node, which re-checks guards every time and keeps no state.
     */
    @NeverDefault
    public static PyObjectDelItem getUncached() {
        return UNCACHED;
    }

    /**
     * Declares the host fields an inlined instance needs: a 2-bit state field at index 0, then two
     * node references at indices 1 and 2, which the Inlined constructor reads in that order.
     */
    @NeverDefault
    public static PyObjectDelItem inline(@SuppressWarnings("unused") @InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 2, value = InlineSupport.StateField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target) {
        return new Inlined(target);
    }

    /**
     * Same dispatch as the cached node, but state and caches are read and written through field
     * handles on the __frameNode host, so one shared object can serve many hosts.
     */
    @GeneratedBy(PyObjectDelItem.class)
    @SuppressWarnings({"javadoc", "truffle-max-node-length"})
    @DenyReplace
    private static final class Inlined extends PyObjectDelItem implements UnadoptableNode {

        // Handle to the two state bits in the host node; same bit meaning as state_0_ in the outer
        // class.
        private final InlineSupport.StateField state_0_;
        private final InlineSupport.ReferenceField<ListBuiltins.SetSubscriptNode> list_setItemNode_;
        private final InlineSupport.ReferenceField<GenericData> generic_cache;
        // These two helper nodes bind to GenericData fields, not host fields, so they match the
        // static INLINED_ constants of the outer class.
        private final TpSlots.GetObjectSlotsNode generic_getSlotsNode_;
        private final PyObjectDelItem.PyObjectDelItemGeneric generic_genericNode_;

        private Inlined(InlineSupport.InlineTarget target) {
            // Guards against an InlineTarget built for an unrelated node class.
            assert target.getTargetClass().isAssignableFrom(PyObjectDelItem.class);
            // Index 0 is the 2-bit state, index 1 the list cache, index 2 the generic cache,
            // matching the RequiredFields order on inline().
            this.state_0_ = target.getState(0, 2);
            this.list_setItemNode_ = target.getReference(1, ListBuiltins.SetSubscriptNode.class);
            this.generic_cache = target.getReference(2, GenericData.class);
            this.generic_getSlotsNode_ = TpSlotsFactory.GetObjectSlotsNodeGen.inline(InlineSupport.InlineTarget.create(TpSlots.GetObjectSlotsNode.class, GENERIC_PY_OBJECT_DEL_ITEM_GENERIC_STATE_0_UPDATER.subUpdater(0, 24), InlineSupport.ReferenceField.create(GenericData.lookup_(), "generic_getSlotsNode__field1_", Node.class), InlineSupport.ReferenceField.create(GenericData.lookup_(), "generic_getSlotsNode__field2_", Node.class), InlineSupport.ReferenceField.create(GenericData.lookup_(), "generic_getSlotsNode__field3_", Object.class)));
            this.generic_genericNode_ = PyObjectDelItemGenericNodeGen.inline(InlineSupport.InlineTarget.create(PyObjectDelItem.PyObjectDelItemGeneric.class, GENERIC_PY_OBJECT_DEL_ITEM_GENERIC_STATE_0_UPDATER.subUpdater(24, 4), InlineSupport.ReferenceField.create(GenericData.lookup_(), "generic_genericNode__field1_", Node.class), InlineSupport.ReferenceField.create(GenericData.lookup_(), "generic_genericNode__field2_", Node.class), InlineSupport.ReferenceField.create(GenericData.lookup_(), "generic_genericNode__field3_", Node.class), InlineSupport.ReferenceField.create(GenericData.lookup_(), "generic_genericNode__field4_", Node.class)));
        }

        @Override
        public void execute(Frame frameValue, Node __frameNode, Object container, Object key) {
            // The host node is needed for every field access, so __frameNode must be the node this
            // instance was inlined into.
            int state_0 = this.state_0_.get(__frameNode);
            if (state_0 != 0) {
                if ((state_0 & 0b1) != 0 /* is-active list(PList, Object) */ && container instanceof PList) {
                    PList container_ = (PList) container;
                    ListBuiltins.SetSubscriptNode setItemNode__ = this.list_setItemNode_.get(__frameNode);
                    if (setItemNode__ != null && PGuards.isBuiltinList(container_)) {
                        PyObjectDelItem.doList((VirtualFrame) frameValue, container_, key, setItemNode__);
                        return;
                    }
                }
                if ((state_0 & 0b10) != 0 /* is-active generic(Object, Object) */) {
                    GenericData generic_cache = this.generic_cache.get(__frameNode);
                    if (generic_cache != null) {
                        PyObjectDelItem.doGeneric((VirtualFrame) frameValue, generic_cache, container, key, this.generic_getSlotsNode_, this.generic_genericNode_);
                        return;
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, __frameNode, container, key);
        }

        // Same selection as the cached executeAndSpecialize, with each read and write redirected
        // to the host's fields.
        private void executeAndSpecialize(Frame frameValue, Node __frameNode, Object container, Object key) {
            int state_0 = this.state_0_.get(__frameNode);
            if ((state_0 & 0b10) == 0 /* only-active list(PList, Object) */ && container instanceof PList) {
                PList container_ = (PList) container;
                if (PGuards.isBuiltinList(container_)) {
                    // The inlined object cannot adopt children, so the new child is inserted under
                    // the host node instead.
                    ListBuiltins.SetSubscriptNode setItemNode__ = (ListBuiltins.SetSubscriptNode) __frameNode.insert(ListBuiltinsFactory.SetSubscriptNodeFactory.create());
                    Objects.requireNonNull(setItemNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.list_setItemNode_.set(__frameNode, setItemNode__);
                    state_0 = state_0 | 0b1 /* add-active list(PList, Object) */;
                    this.state_0_.set(__frameNode, state_0);
                    PyObjectDelItem.doList((VirtualFrame) frameValue, container_, key, setItemNode__);
                    return;
                }
            }
            // The GenericData holder is adopted by the host; its fields then carry the helper
            // state used by doGeneric.
            GenericData generic_cache = (GenericData) __frameNode.insert(new GenericData());
            VarHandle.storeStoreFence();
            this.generic_cache.set(__frameNode, generic_cache);
            this.list_setItemNode_.set(__frameNode, null);
            state_0 = state_0 & 0xfffffffe /* remove-active list(PList, Object) */;
            state_0 = state_0 | 0b10 /* add-active generic(Object, Object) */;
            this.state_0_.set(__frameNode, state_0);
            PyObjectDelItem.doGeneric((VirtualFrame) frameValue, generic_cache, container, key, this.generic_getSlotsNode_, this.generic_genericNode_);
        }
    }

    /**
     * Child node whose fields store the state and child references of the two helper nodes used by
     * the generic path, so those helpers need no node objects of their own.
     */
    @GeneratedBy(PyObjectDelItem.class)
    @SuppressWarnings({"javadoc", "truffle-max-node-length"})
    @DenyReplace
    private static final class GenericData extends Node implements DSLSupport.SpecializationDataNode {

        // Shared state int: bits 0 to 23 for the slots-lookup helper, bits 24 to 27 for the nested
        // generic node.
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int generic_state_0_;
        // Fields 1 to 3 are the reference slots of the slots-lookup helper; field 3 is typed
        // Object, not Node, as requested in INLINED_GENERIC_GET_SLOTS_NODE_.
        @Child @InlineSupport.UnsafeAccessedField private Node generic_getSlotsNode__field1_;
        @Child @InlineSupport.UnsafeAccessedField private Node generic_getSlotsNode__field2_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object generic_getSlotsNode__field3_;
        // Fields 1 to 4 are the reference slots of the nested generic node, one per reference
        // declared in its inline() requirements.
        @Child @InlineSupport.UnsafeAccessedField private Node generic_genericNode__field1_;
        @Child @InlineSupport.UnsafeAccessedField private Node generic_genericNode__field2_;
        @Child @InlineSupport.UnsafeAccessedField private Node generic_genericNode__field3_;
        @Child @InlineSupport.UnsafeAccessedField private Node generic_genericNode__field4_;

        GenericData() {
        }

        // Lookup with private access to this class, used when building the StateField and
        // ReferenceField handles that reach these private fields.
        private static MethodHandles.Lookup lookup_() {
            return MethodHandles.lookup();
        }

    }

    /**
     * Stateless form that always takes the generic path with uncached helpers; the list path is
     * never used here.
     */
    @GeneratedBy(PyObjectDelItem.class)
    @SuppressWarnings({"javadoc", "truffle-max-node-length"})
    @DenyReplace
    private static final class Uncached extends PyObjectDelItem implements UnadoptableNode {

        @Override
        public void execute(Frame frameValue, Node __frameNode, Object container, Object key) {
            // Invalidates any compiled code that reaches this node, so calls through it run in the
            // interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // __frameNode is passed where the cached form passes GenericData, since there is no
            // holder to store inlined state in.
            PyObjectDelItem.doGeneric((VirtualFrame) frameValue, __frameNode, container, key, TpSlotsFactory.GetObjectSlotsNodeGen.getUncached(), PyObjectDelItemGenericNodeGen.getUncached());
        }
    }

    /**
     * Holder for the nested generic node's inlined and uncached forms and for the per-path data
     * nodes it stores helper state in.
     */
    @GeneratedBy(PyObjectDelItem.PyObjectDelItemGeneric.class)
    static final class PyObjectDelItemGenericNodeGen {

        /**
         * One state handle per data node class; each helper inlined into that class takes a
         * sub-range of its state int.
         */
        private static final InlineSupport.StateField MAPPING_PY_OBJECT_DEL_ITEM_GENERIC_MAPPING_STATE_0_UPDATER = InlineSupport.StateField.create(MappingData.lookup_(), "mapping_state_0_");
        private static final InlineSupport.StateField SEQUENCE_FAST_PATH_PY_OBJECT_DEL_ITEM_GENERIC_SEQUENCE_FAST_PATH_STATE_0_UPDATER = InlineSupport.StateField.create(SequenceFastPathData.lookup_(), "sequenceFastPath_state_0_");
        private static final InlineSupport.StateField SEQUENCE_PY_OBJECT_DEL_ITEM_GENERIC_SEQUENCE_STATE_0_UPDATER = InlineSupport.StateField.create(SequenceData.lookup_(), "sequence_state_0_");

        /**
         * Single shared instance, used by the outer Uncached form through getUncached.
         */
        private static final Uncached UNCACHED = new Uncached();

        @NeverDefault
        public static PyObjectDelItem.PyObjectDelItemGeneric getUncached() {
            return UNCACHED;
        }

        /**
         * Host needs a 4-bit state field then four node references; the Inlined constructor reads
         * them as indices 0 to 4 in that order.
         */
        @NeverDefault
        public static PyObjectDelItem.PyObjectDelItemGeneric inline(@SuppressWarnings("unused") @InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 4, value = InlineSupport.StateField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target) {
            return new Inlined(target);
        }

        /**
         * Picks among mapping, sequenceFastPath, sequence and fallback. State bits: 0b1 mapping,
         * 0b10 sequenceFastPath, 0b100 sequence, 0b1000 fallback.
         */
        @GeneratedBy(PyObjectDelItem.PyObjectDelItemGeneric.class)
        @SuppressWarnings({"javadoc", "truffle-max-node-length"})
        @DenyReplace
        private static final class Inlined extends PyObjectDelItem.PyObjectDelItemGeneric implements UnadoptableNode {

            private final InlineSupport.StateField state_0_;
            private final InlineSupport.ReferenceField<MappingData> mapping_cache;
            private final InlineSupport.ReferenceField<SequenceFastPathData> sequenceFastPath_cache;
            private final InlineSupport.ReferenceField<SequenceData> sequence_cache;
            // Cache for the raise node used by error; null until the fallback path is first
            // chosen.
            private final InlineSupport.ReferenceField<PRaiseNode> fallback_raiseNode_;
            private final TpSlotMpAssSubscript.CallSlotMpAssSubscriptNode mapping_callNode_;
            private final TpSlotSqAssItem.CallSlotSqAssItemNode sequenceFastPath_callSqItem_;
            private final PySequenceGetItemNode.IndexForSqSlot sequence_indexForSqSlot_;
            private final TpSlotSqAssItem.CallSlotSqAssItemNode sequence_callSqItem_;

            private Inlined(InlineSupport.InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(PyObjectDelItem.PyObjectDelItemGeneric.class);
                // Four state bits, then references 1 to 4 for mapping, fast path, sequence and
                // raise node caches.
                this.state_0_ = target.getState(0, 4);
                this.mapping_cache = target.getReference(1, MappingData.class);
                this.sequenceFastPath_cache = target.getReference(2, SequenceFastPathData.class);
                this.sequence_cache = target.getReference(3, SequenceData.class);
                this.fallback_raiseNode_ = target.getReference(4, PRaiseNode.class);
                // The mapping helper uses bits 0 to 5 of MappingData's state and its five node
                // fields.
                this.mapping_callNode_ = TpSlotMpAssSubscriptFactory.CallSlotMpAssSubscriptNodeGen.inline(InlineSupport.InlineTarget.create(TpSlotMpAssSubscript.CallSlotMpAssSubscriptNode.class, MAPPING_PY_OBJECT_DEL_ITEM_GENERIC_MAPPING_STATE_0_UPDATER.subUpdater(0, 6), InlineSupport.ReferenceField.create(MappingData.lookup_(), "mapping_callNode__field1_", Node.class), InlineSupport.ReferenceField.create(MappingData.lookup_(), "mapping_callNode__field2_", Node.class), InlineSupport.ReferenceField.create(MappingData.lookup_(), "mapping_callNode__field3_", Node.class), InlineSupport.ReferenceField.create(MappingData.lookup_(), "mapping_callNode__field4_", Node.class), InlineSupport.ReferenceField.create(MappingData.lookup_(), "mapping_callNode__field5_", Node.class)));
                this.sequenceFastPath_callSqItem_ = TpSlotSqAssItemFactory.CallSlotSqAssItemNodeGen.inline(InlineSupport.InlineTarget.create(TpSlotSqAssItem.CallSlotSqAssItemNode.class, SEQUENCE_FAST_PATH_PY_OBJECT_DEL_ITEM_GENERIC_SEQUENCE_FAST_PATH_STATE_0_UPDATER.subUpdater(0, 6), InlineSupport.ReferenceField.create(SequenceFastPathData.lookup_(), "sequenceFastPath_callSqItem__field1_", Node.class), InlineSupport.ReferenceField.create(SequenceFastPathData.lookup_(), "sequenceFastPath_callSqItem__field2_", Node.class), InlineSupport.ReferenceField.create(SequenceFastPathData.lookup_(), "sequenceFastPath_callSqItem__field3_", Node.class), InlineSupport.ReferenceField.create(SequenceFastPathData.lookup_(), "sequenceFastPath_callSqItem__field4_", Node.class), InlineSupport.ReferenceField.create(SequenceFastPathData.lookup_(), "sequenceFastPath_callSqItem__field5_", Node.class)));
                // SequenceData holds two helpers: bits 0 to 3 for the index conversion node and
                // bits 4 to 9 for the slot call node, with separate reference fields.
                this.sequence_indexForSqSlot_ = PySequenceGetItemNodeGen.IndexForSqSlotNodeGen.inline(InlineSupport.InlineTarget.create(PySequenceGetItemNode.IndexForSqSlot.class, SEQUENCE_PY_OBJECT_DEL_ITEM_GENERIC_SEQUENCE_STATE_0_UPDATER.subUpdater(0, 4), InlineSupport.ReferenceField.create(SequenceData.lookup_(), "sequence_indexForSqSlot__field1_", Node.class), InlineSupport.ReferenceField.create(SequenceData.lookup_(), "sequence_indexForSqSlot__field2_", Node.class)));
                this.sequence_callSqItem_ = TpSlotSqAssItemFactory.CallSlotSqAssItemNodeGen.inline(InlineSupport.InlineTarget.create(TpSlotSqAssItem.CallSlotSqAssItemNode.class, SEQUENCE_PY_OBJECT_DEL_ITEM_GENERIC_SEQUENCE_STATE_0_UPDATER.subUpdater(4, 6), InlineSupport.ReferenceField.create(SequenceData.lookup_(), "sequence_callSqItem__field1_", Node.class), InlineSupport.ReferenceField.create(SequenceData.lookup_(), "sequence_callSqItem__field2_", Node.class), InlineSupport.ReferenceField.create(SequenceData.lookup_(), "sequence_callSqItem__field3_", Node.class), InlineSupport.ReferenceField.create(SequenceData.lookup_(), "sequence_callSqItem__field4_", Node.class), InlineSupport.ReferenceField.create(SequenceData.lookup_(), "sequence_callSqItem__field5_", Node.class)));
            }

            // Lets the fallback run only when no path that is still inactive could accept these
            // slots. Example: with state 0b1000 and slots with mp_ass_subscript set, the first
            // test returns false, so the call specializes into mapping instead of raising.
            private boolean fallbackGuard_(int state_0, Node __frameNode, Object container, TpSlots slots, Object key) {
                if ((state_0 & 0b1) == 0 /* is-not-active mapping(Object, TpSlots, Object) */ && slots.mp_ass_subscript() != null) {
                    return false;
                }
                // The container, key and __frameNode parameters are unused; only the state bits
                // and the slots decide.
                if ((state_0 & 0b100) == 0 /* is-not-active sequence(Object, TpSlots, Object) */ && slots.mp_ass_subscript() == null && slots.sq_ass_item() != null) {
                    return false;
                }
                return true;
            }

            // Tries active paths in the order mapping, fast path, sequence, fallback; the first
            // whose cache is set and guards hold runs, and any miss specializes.
            @Override
            public void execute(Frame frameValue, Node __frameNode, Object container, TpSlots slots, Object key) {
                int state_0 = this.state_0_.get(__frameNode);
                if (state_0 != 0) {
                    if ((state_0 & 0b1) != 0 /* is-active mapping(Object, TpSlots, Object) */) {
                        MappingData mapping_cache = this.mapping_cache.get(__frameNode);
                        if (mapping_cache != null && slots.mp_ass_subscript() != null) {
                            PyObjectDelItem.PyObjectDelItemGeneric.doMapping((VirtualFrame) frameValue, mapping_cache, container, slots, key, this.mapping_callNode_);
                            return;
                        }
                    }
                    // Only a boxed Integer key reaches the fast path; other key types, and
                    // negative Integers, go to the sequence path.
                    if ((state_0 & 0b10) != 0 /* is-active sequenceFastPath(Object, TpSlots, int) */ && key instanceof Integer) {
                        int index = (int) (Integer) key;
                        SequenceFastPathData sequenceFastPath_cache = this.sequenceFastPath_cache.get(__frameNode);
                        // The fast path requires no mapping slot, a sequence slot, and index at
                        // least 0; index -1 fails here and leads to specialization.
                        if (sequenceFastPath_cache != null && slots.mp_ass_subscript() == null && slots.sq_ass_item() != null && index >= 0) {
                            PyObjectDelItem.PyObjectDelItemGeneric.doSequenceFastPath((VirtualFrame) frameValue, sequenceFastPath_cache, container, slots, index, this.sequenceFastPath_callSqItem_);
                            return;
                        }
                    }
                    // One combined test skips both the sequence and fallback checks when neither
                    // bit is set.
                    if ((state_0 & 0b1100) != 0 /* is-active sequence(Object, TpSlots, Object) || fallback(Object, TpSlots, Object) */) {
                        if ((state_0 & 0b100) != 0 /* is-active sequence(Object, TpSlots, Object) */) {
                            SequenceData sequence_cache = this.sequence_cache.get(__frameNode);
                            if (sequence_cache != null && slots.mp_ass_subscript() == null && slots.sq_ass_item() != null) {
                                PyObjectDelItem.PyObjectDelItemGeneric.doSequence((VirtualFrame) frameValue, sequence_cache, container, slots, key, this.sequence_indexForSqSlot_, this.sequence_callSqItem_);
                                return;
                            }
                        }
                        if ((state_0 & 0b1000) != 0 /* is-active fallback(Object, TpSlots, Object) */) {
                            PRaiseNode raiseNode__ = this.fallback_raiseNode_.get(__frameNode);
                            // Fallback runs only while fallbackGuard_ still shows that no inactive
                            // path fits; otherwise the call specializes.
                            if (raiseNode__ != null && (fallbackGuard_(state_0, __frameNode, container, slots, key))) {
                                PyObjectDelItem.PyObjectDelItemGeneric.error(container, slots, key, raiseNode__);
                                return;
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, __frameNode, container, slots, key);
            }

            // Checks in the same priority as execute: a mapping slot wins over everything, then
            // the Integer fast path, then the general sequence path, and otherwise the error path.
            private void executeAndSpecialize(Frame frameValue, Node __frameNode, Object container, TpSlots slots, Object key) {
                int state_0 = this.state_0_.get(__frameNode);
                if (slots.mp_ass_subscript() != null) {
                    MappingData mapping_cache = (MappingData) __frameNode.insert(new MappingData());
                    VarHandle.storeStoreFence();
                    this.mapping_cache.set(__frameNode, mapping_cache);
                    state_0 = state_0 | 0b1 /* add-active mapping(Object, TpSlots, Object) */;
                    this.state_0_.set(__frameNode, state_0);
                    PyObjectDelItem.PyObjectDelItemGeneric.doMapping((VirtualFrame) frameValue, mapping_cache, container, slots, key, this.mapping_callNode_);
                    return;
                } else if ((state_0 & 0b100) == 0 /* only-active sequenceFastPath(Object, TpSlots, int) */ && key instanceof Integer) {
                    int index = (int) (Integer) key;
                    if (slots.mp_ass_subscript() == null && slots.sq_ass_item() != null && index >= 0) {
                        SequenceFastPathData sequenceFastPath_cache = (SequenceFastPathData) __frameNode.insert(new SequenceFastPathData());
                        VarHandle.storeStoreFence();
                        this.sequenceFastPath_cache.set(__frameNode, sequenceFastPath_cache);
                        state_0 = state_0 | 0b10 /* add-active sequenceFastPath(Object, TpSlots, int) */;
                        this.state_0_.set(__frameNode, state_0);
                        PyObjectDelItem.PyObjectDelItemGeneric.doSequenceFastPath((VirtualFrame) frameValue, sequenceFastPath_cache, container, slots, index, this.sequenceFastPath_callSqItem_);
                        return;
                    }
                }
                // The general sequence path replaces the fast path. Example: state 0b0010 and key
                // -1 fails the fast-path guard and ends as state 0b0100, with the fast path cache
                // cleared.
                if (slots.mp_ass_subscript() == null && slots.sq_ass_item() != null) {
                    SequenceData sequence_cache = (SequenceData) __frameNode.insert(new SequenceData());
                    VarHandle.storeStoreFence();
                    this.sequence_cache.set(__frameNode, sequence_cache);
                    // Dropping the fast path cache together with bit 1 keeps execute from taking
                    // that path again.
                    this.sequenceFastPath_cache.set(__frameNode, null);
                    state_0 = state_0 & 0xfffffffd /* remove-active sequenceFastPath(Object, TpSlots, int) */;
                    state_0 = state_0 | 0b100 /* add-active sequence(Object, TpSlots, Object) */;
                    this.state_0_.set(__frameNode, state_0);
                    PyObjectDelItem.PyObjectDelItemGeneric.doSequence((VirtualFrame) frameValue, sequence_cache, container, slots, key, this.sequence_indexForSqSlot_, this.sequence_callSqItem_);
                    return;
                } else {
                    PRaiseNode raiseNode__ = (PRaiseNode) __frameNode.insert(PRaiseNode.create());
                    Objects.requireNonNull(raiseNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Publishes the raise node only after its construction is visible, as for the
                    // other caches.
                    VarHandle.storeStoreFence();
                    this.fallback_raiseNode_.set(__frameNode, raiseNode__);
                    state_0 = state_0 | 0b1000 /* add-active fallback(Object, TpSlots, Object) */;
                    this.state_0_.set(__frameNode, state_0);
                    PyObjectDelItem.PyObjectDelItemGeneric.error(container, slots, key, raiseNode__);
                    return;
                }
            }
        }

        /**
         * Holds state bits 0 to 5 and five child references for the inlined mapping slot call
         * helper.
         */
        @GeneratedBy(PyObjectDelItem.PyObjectDelItemGeneric.class)
        @SuppressWarnings({"javadoc", "truffle-max-node-length"})
        @DenyReplace
        private static final class MappingData extends Node implements DSLSupport.SpecializationDataNode {

            // Only bits 0 to 5 of this int are used by the helper bound to it.
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int mapping_state_0_;
            @Child @InlineSupport.UnsafeAccessedField private Node mapping_callNode__field1_;
            @Child @InlineSupport.UnsafeAccessedField private Node mapping_callNode__field2_;
            @Child @InlineSupport.UnsafeAccessedField private Node mapping_callNode__field3_;
            @Child @InlineSupport.UnsafeAccessedField private Node mapping_callNode__field4_;
            @Child @InlineSupport.UnsafeAccessedField private Node mapping_callNode__field5_;

            MappingData() {
            }

            private static MethodHandles.Lookup lookup_() {
                return MethodHandles.lookup();
            }

        }

        /**
         * Same layout as MappingData, serving the slot call helper of the Integer fast path.
         */
        @GeneratedBy(PyObjectDelItem.PyObjectDelItemGeneric.class)
        @SuppressWarnings({"javadoc", "truffle-max-node-length"})
        @DenyReplace
        private static final class SequenceFastPathData extends Node implements DSLSupport.SpecializationDataNode {

            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int sequenceFastPath_state_0_;
            @Child @InlineSupport.UnsafeAccessedField private Node sequenceFastPath_callSqItem__field1_;
            @Child @InlineSupport.UnsafeAccessedField private Node sequenceFastPath_callSqItem__field2_;
            @Child @InlineSupport.UnsafeAccessedField private Node sequenceFastPath_callSqItem__field3_;
            @Child @InlineSupport.UnsafeAccessedField private Node sequenceFastPath_callSqItem__field4_;
            @Child @InlineSupport.UnsafeAccessedField private Node sequenceFastPath_callSqItem__field5_;

            SequenceFastPathData() {
            }

            private static MethodHandles.Lookup lookup_() {
                return MethodHandles.lookup();
            }

        }

        /**
         * Holds two helpers: the index conversion helper uses state bits 0 to 3 and two
         * references, the slot call helper bits 4 to 9 and five references.
         */
        @GeneratedBy(PyObjectDelItem.PyObjectDelItemGeneric.class)
        @SuppressWarnings({"javadoc", "truffle-max-node-length"})
        @DenyReplace
        private static final class SequenceData extends Node implements DSLSupport.SpecializationDataNode {

            // Shared between both helpers; the sub-range split above keeps their bits apart.
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int sequence_state_0_;
            @Child @InlineSupport.UnsafeAccessedField private Node sequence_indexForSqSlot__field1_;
            @Child @InlineSupport.UnsafeAccessedField private Node sequence_indexForSqSlot__field2_;
            @Child @InlineSupport.UnsafeAccessedField private Node sequence_callSqItem__field1_;
            @Child @InlineSupport.UnsafeAccessedField private Node sequence_callSqItem__field2_;
            @Child @InlineSupport.UnsafeAccessedField private Node sequence_callSqItem__field3_;
            @Child @InlineSupport.UnsafeAccessedField private Node sequence_callSqItem__field4_;
            @Child @InlineSupport.UnsafeAccessedField private Node sequence_callSqItem__field5_;

            SequenceData() {
            }

            private static MethodHandles.Lookup lookup_() {
                return MethodHandles.lookup();
            }

        }

        /**
         * Stateless form that decides from the slots on every call; it has no Integer fast path
         * and sends every sequence case through doSequence.
         */
        @GeneratedBy(PyObjectDelItem.PyObjectDelItemGeneric.class)
        @SuppressWarnings({"javadoc", "truffle-max-node-length"})
        @DenyReplace
        private static final class Uncached extends PyObjectDelItem.PyObjectDelItemGeneric implements UnadoptableNode {

            @Override
            public void execute(Frame frameValue, Node __frameNode, Object container, TpSlots slots, Object key) {
                // Invalidates compiled code reaching this form, so its calls run in the
                // interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Same order as specialization: the mapping slot first, then the sequence slot,
                // else error with the uncached raise node.
                if (slots.mp_ass_subscript() != null) {
                    PyObjectDelItem.PyObjectDelItemGeneric.doMapping((VirtualFrame) frameValue, __frameNode, container, slots, key, TpSlotMpAssSubscriptFactory.CallSlotMpAssSubscriptNodeGen.getUncached());
                    return;
                }
                if (slots.mp_ass_subscript() == null && slots.sq_ass_item() != null) {
                    PyObjectDelItem.PyObjectDelItemGeneric.doSequence((VirtualFrame) frameValue, __frameNode, container, slots, key, PySequenceGetItemNodeGen.IndexForSqSlotNodeGen.getUncached(), TpSlotSqAssItemFactory.CallSlotSqAssItemNodeGen.getUncached());
                    return;
                }
                PyObjectDelItem.PyObjectDelItemGeneric.error(container, slots, key, PRaiseNode.getUncached());
            }
        }
    }
}
