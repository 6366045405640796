/*
 * Fetches the item at an int index from a Python sequence by handing the sequence and index to
 * PySequenceGetItemNode.doGeneric together with four helpers: object-slot lookup, index adjustment
 * for the sq slot, the sq_item slot call and lazy exception raising. The cached node keeps the
 * helpers' specialization state in bit ranges of its one int field state_0_ and their child nodes
 * in its own reference fields, while one shared uncached instance passes uncached helpers instead.
 * The nested IndexForSqSlotIntNodeGen and IndexForSqSlotNodeGen supply inlined and uncached forms
 * of the index helpers. On first use they pick a path (non-negative int, negative int, or any
 * index object), record that choice in state bits, and create a data node that holds the extra
 * helpers of the slower path.
 */
package com.oracle.graal.python.lib;

import com.oracle.graal.python.builtins.objects.type.TpSlots;
import com.oracle.graal.python.builtins.objects.type.TpSlotsFactory;
import com.oracle.graal.python.builtins.objects.type.slots.TpSlotLen;
import com.oracle.graal.python.builtins.objects.type.slots.TpSlotLenFactory;
import com.oracle.graal.python.builtins.objects.type.slots.TpSlotSizeArgFun;
import com.oracle.graal.python.builtins.objects.type.slots.TpSlotSizeArgFunFactory;
import com.oracle.graal.python.nodes.PRaiseNode;
import com.oracle.graal.python.nodes.PRaiseNodeGen;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.RequiredField;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;

@GeneratedBy(PySequenceGetItemNode.class)
public final class PySequenceGetItemNodeGen extends PySequenceGetItemNode {

    /**
     * Updater over state_0_ that the four inlined helpers below split up: bits 0 to 23 go to slot
     * lookup, 24 to 25 to index adjustment, 26 to 30 to the sq_item call and bit 31 to raising.
     * Together they use all 32 bits of the int.
     */
    private static final InlineSupport.StateField STATE_0_PySequenceGetItemNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    /**
     * The slot-lookup helper gets the widest state range, 24 bits, plus three reference fields:
     * two Node fields and one Object field. The fields are looked up by their string names, so
     * those names must match the declarations below.
     */
    private static final TpSlots.GetObjectSlotsNode INLINED_GET_SLOTS_NODE_ = TpSlotsFactory.GetObjectSlotsNodeGen.inline(InlineSupport.InlineTarget.create(TpSlots.GetObjectSlotsNode.class, STATE_0_PySequenceGetItemNode_UPDATER.subUpdater(0, 24), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getSlotsNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getSlotsNode__field2_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getSlotsNode__field3_", Object.class)));
    /**
     * Two state bits at offset 24 and one Node field, as IndexForSqSlotIntNodeGen.inline demands
     * through its RequiredField annotations.
     */
    private static final IndexForSqSlotInt INLINED_INDEX_FOR_SQ_SLOT_ = IndexForSqSlotIntNodeGen.inline(InlineSupport.InlineTarget.create(IndexForSqSlotInt.class, STATE_0_PySequenceGetItemNode_UPDATER.subUpdater(24, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "indexForSqSlot__field1_", Node.class)));
    /**
     * Five state bits starting at bit 26, backed by the five callSqItem Node fields.
     */
    private static final TpSlotSizeArgFun.CallSlotSizeArgFun INLINED_CALL_SQ_ITEM_ = TpSlotSizeArgFunFactory.CallSlotSizeArgFunNodeGen.inline(InlineSupport.InlineTarget.create(TpSlotSizeArgFun.CallSlotSizeArgFun.class, STATE_0_PySequenceGetItemNode_UPDATER.subUpdater(26, 5), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "callSqItem__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "callSqItem__field2_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "callSqItem__field3_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "callSqItem__field4_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "callSqItem__field5_", Node.class)));
    /**
     * The raise helper takes only the top bit, bit 31, and one Node field.
     */
    private static final PRaiseNode.Lazy INLINED_RAISE_NODE_ = PRaiseNodeGen.LazyNodeGen.inline(InlineSupport.InlineTarget.create(PRaiseNode.Lazy.class, STATE_0_PySequenceGetItemNode_UPDATER.subUpdater(31, 1), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "raiseNode__field1_", Node.class)));
    /**
     * Stateless instance shared by every caller that has no adopted node tree.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Marked CompilationFinal, so compiled code treats the bits as constants. Any change to them
     * must go through invalidation first, or compiled code keeps running with stale bits.
     */
    @CompilationFinal @UnsafeAccessedField private int state_0_;
    /**
     * Storage the inlined helpers reach through ReferenceField handles rather than by direct
     * access, which is why each one is marked UnsafeAccessedField.
     */
    @Child @UnsafeAccessedField private Node getSlotsNode__field1_;
    @Child @UnsafeAccessedField private Node getSlotsNode__field2_;
    @CompilationFinal @UnsafeAccessedField private Object getSlotsNode__field3_;
    @Child @UnsafeAccessedField private Node indexForSqSlot__field1_;
    @Child @UnsafeAccessedField private Node callSqItem__field1_;
    @Child @UnsafeAccessedField private Node callSqItem__field2_;
    @Child @UnsafeAccessedField private Node callSqItem__field3_;
    @Child @UnsafeAccessedField private Node callSqItem__field4_;
    @Child @UnsafeAccessedField private Node callSqItem__field5_;
    @Child @UnsafeAccessedField private Node raiseNode__field1_;

    /**
     * Private constructor: instances come only from create().
     */
    private PySequenceGetItemNodeGen() {
    }

    @Override
    public Object execute(Frame frame, Object sequence, int index) {
        // The node itself serves as the inlining target, so the static helper objects read and
        // write their state in this instance's fields.
        Node inliningTarget = this;
        // The cast to VirtualFrame throws for any other Frame type. A null frame passes the cast
        // unchanged.
        return PySequenceGetItemNode.doGeneric((VirtualFrame) frame, sequence, index, inliningTarget, INLINED_GET_SLOTS_NODE_, INLINED_INDEX_FOR_SQ_SLOT_, INLINED_CALL_SQ_ITEM_, INLINED_RAISE_NODE_);
    }

    @NeverDefault
    public static PySequenceGetItemNode create() {
        return new PySequenceGetItemNodeGen();
    }

    @NeverDefault
    public static PySequenceGetItemNode getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(PySequenceGetItemNode.class)
    @DenyReplace
    private static final class Uncached extends PySequenceGetItemNode implements UnadoptableNode {

        Uncached() {
        }

        @Override
        public Object execute(Frame frame, Object sequence, int index) {
            // Uncached execution is meant to run only in the interpreter, so compiled code that
            // reaches this point is dropped.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // This instance is passed as the inlining target, but each uncached helper passed
            // alongside it does its work without keeping specialization state.
            return PySequenceGetItemNode.doGeneric((VirtualFrame) frame, sequence, index, this, TpSlotsFactory.GetObjectSlotsNodeGen.getUncached(), IndexForSqSlotIntNodeGen.getUncached(), TpSlotSizeArgFunFactory.CallSlotSizeArgFunNodeGen.getUncached(), PRaiseNode.Lazy.getUncached());
        }

    }

    @GeneratedBy(PySequenceGetItemNode.IndexForSqSlotInt.class)
    static final class IndexForSqSlotIntNodeGen {

        /**
         * Updater on FallbackData's own state field. It lets the negative-index helpers keep their
         * state in the lazily created data node instead of in the host's two bits.
         */
        private static final InlineSupport.StateField FALLBACK_INDEX_FOR_SQ_SLOT_INT_FALLBACK_STATE_0_UPDATER = InlineSupport.StateField.create(FallbackData.lookup_(), "fallback_state_0_");
        private static final Uncached UNCACHED = new Uncached();

        @NeverDefault
        public static IndexForSqSlotInt getUncached() {
            return UNCACHED;
        }

        /**
         * The host must give two state bits and one Node reference field. That reference later
         * holds the FallbackData node.
         */
        @NeverDefault
        public static IndexForSqSlotInt inline(@RequiredField(bits = 2, value = StateField.class) @RequiredField(type = Node.class, value = ReferenceField.class) InlineTarget target) {
            return new Inlined(target);
        }

        @GeneratedBy(PySequenceGetItemNode.IndexForSqSlotInt.class)
        @DenyReplace
        private static final class Inlined extends IndexForSqSlotInt implements UnadoptableNode {

            private final StateField state_0_;
            private final ReferenceField<FallbackData> fallback_cache;
            private final InlinedConditionProfile fallback_negativeIndexProfile_;
            private final TpSlotLen.CallSlotLenNode fallback_callLenSlot_;

            private Inlined(InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(IndexForSqSlotInt.class);
                // Bit 0 of this range marks the doInt path and bit 1 marks the doNegativeInt path.
                this.state_0_ = target.getState(0, 2);
                // Reference 1 of the target, since reference 0 is the state, holds the
                // FallbackData created on the first negative index.
                this.fallback_cache = target.getReference(1, FallbackData.class);
                // In FallbackData's state, the condition profile takes bits 0 to 1 and the
                // length-slot call takes bits 2 to 7 along with five Node fields.
                this.fallback_negativeIndexProfile_ = InlinedConditionProfile.inline(InlineTarget.create(InlinedConditionProfile.class, FALLBACK_INDEX_FOR_SQ_SLOT_INT_FALLBACK_STATE_0_UPDATER.subUpdater(0, 2)));
                this.fallback_callLenSlot_ = TpSlotLenFactory.CallSlotLenNodeGen.inline(InlineTarget.create(TpSlotLen.CallSlotLenNode.class, FALLBACK_INDEX_FOR_SQ_SLOT_INT_FALLBACK_STATE_0_UPDATER.subUpdater(2, 6), ReferenceField.create(FallbackData.lookup_(), "fallback_callLenSlot__field1_", Node.class), ReferenceField.create(FallbackData.lookup_(), "fallback_callLenSlot__field2_", Node.class), ReferenceField.create(FallbackData.lookup_(), "fallback_callLenSlot__field3_", Node.class), ReferenceField.create(FallbackData.lookup_(), "fallback_callLenSlot__field4_", Node.class), ReferenceField.create(FallbackData.lookup_(), "fallback_callLenSlot__field5_", Node.class)));
            }

            /**
             * Returns false only when doInt is inactive and the index is non-negative, so that
             * such an index goes on to specialize doInt. With doInt active this check is reached
             * only for negative indexes. Example: state 0b10 with index 3 gives false, and the
             * call is sent to executeAndSpecialize; state 0b10 with index -1 gives true.
             */
            private boolean fallbackGuard_(int state_0, Node inliningTarget, Object sequence, TpSlots slots, int index) {
                if ((state_0 & 0b1) == 0 /* is-not doInt */  && index >= 0) {
                    return false;
                }
                return true;
            }

            @Override
            public int execute(VirtualFrame frame, Node inliningTarget, Object sequence, TpSlots slots, int index) {
                int state_0 = state_0_.get(inliningTarget);
                // A zero state means no path has been chosen yet, so every call goes to
                // specialization.
                if (state_0 != 0 /* is-active */ ) {
                    if ((state_0 & 0b1) != 0 /* is-active doInt */  && index >= 0) {
                        return PySequenceGetItemNode.IndexForSqSlotInt.doInt(sequence, slots, index);
                    }
                    if ((state_0 & 0b10) != 0 /* is-active doNegativeInt */ ) {
                        FallbackData fallbackData = fallback_cache.get(inliningTarget);
                        // A missing FallbackData also sends the call to specialization, which
                        // creates it.
                        if (fallbackData != null && fallbackGuard_(state_0, inliningTarget, sequence, slots, index)) {
                            return PySequenceGetItemNode.IndexForSqSlotInt.doNegativeInt(frame, fallbackData, sequence, slots, index, fallback_negativeIndexProfile_, fallback_callLenSlot_);
                        }
                    }
                }
                // Invalidate before the state bits change, so that compiled code built on the old
                // bits is discarded.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frame, inliningTarget, sequence, slots, index);
            }

            private int executeAndSpecialize(VirtualFrame frame, Node inliningTarget, Object sequence, TpSlots slots, int index) {
                int state_0 = state_0_.get(inliningTarget);
                // The two paths don't exclude each other. After both a non-negative and a negative
                // index the state is 0b11, and both fast checks are live.
                if (index >= 0) {
                    state_0 = state_0 | 0b1 /* add-active doInt */;
                    state_0_.set(inliningTarget, state_0);
                    return PySequenceGetItemNode.IndexForSqSlotInt.doInt(sequence, slots, index);
                } else {
                    // insert adopts the data node as a child of the host. The fence then makes the
                    // new node's fields visible before other threads can read the published
                    // reference.
                    FallbackData fallbackData = inliningTarget.insert(new FallbackData());
                    VarHandle.storeStoreFence();
                    fallback_cache.set(inliningTarget, fallbackData);
                    // The bit is set only after the cache reference is stored, so a reader that
                    // sees the bit also finds the data node.
                    state_0 = state_0 | 0b10 /* add-active doNegativeInt */;
                    state_0_.set(inliningTarget, state_0);
                    return PySequenceGetItemNode.IndexForSqSlotInt.doNegativeInt(frame, fallbackData, sequence, slots, index, fallback_negativeIndexProfile_, fallback_callLenSlot_);
                }
            }

        }

        @GeneratedBy(PySequenceGetItemNode.IndexForSqSlotInt.class)
        @DenyReplace
        private static final class FallbackData extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Holds the state of the negative-index profile and of the length-slot call, outside
             * the host's two bits.
             */
            @CompilationFinal @UnsafeAccessedField private int fallback_state_0_;
            @Child @UnsafeAccessedField private Node fallback_callLenSlot__field1_;
            @Child @UnsafeAccessedField private Node fallback_callLenSlot__field2_;
            @Child @UnsafeAccessedField private Node fallback_callLenSlot__field3_;
            @Child @UnsafeAccessedField private Node fallback_callLenSlot__field4_;
            @Child @UnsafeAccessedField private Node fallback_callLenSlot__field5_;

            FallbackData() {
            }

            /**
             * Gives the updaters a lookup with private access to this class's fields.
             */
            private static MethodHandles.Lookup lookup_() {
                return MethodHandles.lookup();
            }

        }

        @GeneratedBy(PySequenceGetItemNode.IndexForSqSlotInt.class)
        @DenyReplace
        private static final class Uncached extends IndexForSqSlotInt implements UnadoptableNode {

            Uncached() {
            }

            @Override
            public int execute(VirtualFrame frame, Node inliningTarget, Object sequence, TpSlots slots, int index) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Picks a path on every call from the sign of the index alone, since nothing is
                // cached.
                if (index >= 0) {
                    return PySequenceGetItemNode.IndexForSqSlotInt.doInt(sequence, slots, index);
                }
                // The inliningTarget stands in for the data node that the cached form would pass
                // here.
                return PySequenceGetItemNode.IndexForSqSlotInt.doNegativeInt(frame, inliningTarget, sequence, slots, index, InlinedConditionProfile.getUncached(), TpSlotLenFactory.CallSlotLenNodeGen.getUncached());
            }

        }
    }

    @GeneratedBy(PySequenceGetItemNode.IndexForSqSlot.class)
    static final class IndexForSqSlotNodeGen {

        /**
         * Updater on GenericData's state field. The generic-path helpers keep their state there
         * rather than in the host's four bits.
         */
        private static final InlineSupport.StateField GENERIC_INDEX_FOR_SQ_SLOT_GENERIC_STATE_0_UPDATER = InlineSupport.StateField.create(GenericData.lookup_(), "generic_state_0_");
        private static final Uncached UNCACHED = new Uncached();

        @NeverDefault
        public static IndexForSqSlot getUncached() {
            return UNCACHED;
        }

        /**
         * The host must give four state bits and two Node reference fields: one for the int-path
         * helper and one for GenericData.
         */
        @NeverDefault
        public static IndexForSqSlot inline(@RequiredField(bits = 4, value = StateField.class) @RequiredField(type = Node.class, value = ReferenceField.class) @RequiredField(type = Node.class, value = ReferenceField.class) InlineTarget target) {
            return new Inlined(target);
        }

        @GeneratedBy(PySequenceGetItemNode.IndexForSqSlot.class)
        @DenyReplace
        private static final class Inlined extends IndexForSqSlot implements UnadoptableNode {

            private final StateField state_0_;
            private final ReferenceField<Node> int_indexForSqSlotInt__field1_;
            private final ReferenceField<GenericData> generic_cache;
            private final IndexForSqSlotInt int_indexForSqSlotInt_;
            private final PyIndexCheckNode generic_checkNode_;
            private final PyNumberAsSizeNode generic_asSizeNode_;
            private final IndexForSqSlotInt generic_indexForSqSlotInt_;
            private final PRaiseNode.Lazy generic_raiseNode_;

            private Inlined(InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(IndexForSqSlot.class);
                // Bits 0 to 1 are this node's own path flags (0b1 for doInt, 0b10 for doGeneric),
                // and bits 2 to 3 go to the nested int helper below.
                this.state_0_ = target.getState(0, 4);
                this.int_indexForSqSlotInt__field1_ = target.getReference(1, Node.class);
                this.generic_cache = target.getReference(2, GenericData.class);
                // The int-path helper reuses bits 2 to 3 of the host's range and reference 1.
                this.int_indexForSqSlotInt_ = IndexForSqSlotIntNodeGen.inline(InlineTarget.create(IndexForSqSlotInt.class, state_0_.subUpdater(2, 2), int_indexForSqSlotInt__field1_));
                // GenericData state layout: index check uses bits 0 to 6, size conversion 7 to 11,
                // the nested int helper 12 to 13 and raising bit 14, for 15 bits in all.
                this.generic_checkNode_ = PyIndexCheckNodeGen.inline(InlineTarget.create(PyIndexCheckNode.class, GENERIC_INDEX_FOR_SQ_SLOT_GENERIC_STATE_0_UPDATER.subUpdater(0, 7), ReferenceField.create(GenericData.lookup_(), "generic_checkNode__field1_", Node.class)));
                this.generic_asSizeNode_ = PyNumberAsSizeNodeGen.inline(InlineTarget.create(PyNumberAsSizeNode.class, GENERIC_INDEX_FOR_SQ_SLOT_GENERIC_STATE_0_UPDATER.subUpdater(7, 5), ReferenceField.create(GenericData.lookup_(), "generic_asSizeNode__field1_", Node.class), ReferenceField.create(GenericData.lookup_(), "generic_asSizeNode__field2_", Node.class)));
                this.generic_indexForSqSlotInt_ = IndexForSqSlotIntNodeGen.inline(InlineTarget.create(IndexForSqSlotInt.class, GENERIC_INDEX_FOR_SQ_SLOT_GENERIC_STATE_0_UPDATER.subUpdater(12, 2), ReferenceField.create(GenericData.lookup_(), "generic_indexForSqSlotInt__field1_", Node.class)));
                this.generic_raiseNode_ = PRaiseNodeGen.LazyNodeGen.inline(InlineTarget.create(PRaiseNode.Lazy.class, GENERIC_INDEX_FOR_SQ_SLOT_GENERIC_STATE_0_UPDATER.subUpdater(14, 1), ReferenceField.create(GenericData.lookup_(), "generic_raiseNode__field1_", Node.class)));
            }

            @Override
            public int execute(VirtualFrame frame, Node inliningTarget, Object sequence, TpSlots slots, Object index) {
                int state_0 = state_0_.get(inliningTarget);
                // Only bits 0 to 1 are tested, because bits 2 to 3 belong to the nested int helper
                // and may be set even when no path here is active.
                if ((state_0 & 0b11) != 0 /* is-active */ ) {
                    // A boxed Integer index is unboxed and takes the int path only while doInt is
                    // active.
                    if ((state_0 & 0b1) != 0 /* is-active doInt */  && index instanceof Integer) {
                        int indexInt = (int) index;
                        // Assertion-only check that the inlined state and reference fields match
                        // this host node.
                        assert InlineSupport.validate(inliningTarget, state_0_, int_indexForSqSlotInt__field1_);
                        return PySequenceGetItemNode.IndexForSqSlot.doInt(frame, inliningTarget, sequence, slots, indexInt, int_indexForSqSlotInt_);
                    }
                    // The generic path accepts any index object, Integers included.
                    if ((state_0 & 0b10) != 0 /* is-active doGeneric */ ) {
                        GenericData genericData = generic_cache.get(inliningTarget);
                        // A missing GenericData sends the call to specialization, which creates
                        // it.
                        if (genericData != null) {
                            return PySequenceGetItemNode.IndexForSqSlot.doGeneric(frame, genericData, sequence, slots, index, generic_checkNode_, generic_asSizeNode_, generic_indexForSqSlotInt_, generic_raiseNode_);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frame, inliningTarget, sequence, slots, index);
            }

            private int executeAndSpecialize(VirtualFrame frame, Node inliningTarget, Object sequence, TpSlots slots, Object index) {
                int state_0 = state_0_.get(inliningTarget);
                // doInt is chosen only while doGeneric is inactive. Once the generic path exists,
                // Integer indexes go through it as well.
                if ((state_0 & 0b10) == 0 /* is-not doGeneric */  && index instanceof Integer) {
                    int indexInt = (int) index;
                    state_0 = state_0 | 0b1 /* add-active doInt */;
                    state_0_.set(inliningTarget, state_0);
                    assert InlineSupport.validate(inliningTarget, state_0_, int_indexForSqSlotInt__field1_);
                    return PySequenceGetItemNode.IndexForSqSlot.doInt(frame, inliningTarget, sequence, slots, indexInt, int_indexForSqSlotInt_);
                } else {
                    // Same publication order as the int helper: adopt the node, fence, store the
                    // reference, then set the bit.
                    GenericData genericData = inliningTarget.insert(new GenericData());
                    VarHandle.storeStoreFence();
                    generic_cache.set(inliningTarget, genericData);
                    // The generic path replaces the int path. Example: with state 0b01, a
                    // non-Integer index leaves state 0b10, and later Integer indexes no longer
                    // take doInt. Bits 2 to 3 are kept unchanged.
                    state_0 = (state_0 & ~(0b1 /* remove-active doInt */)) | 0b10 /* add-active doGeneric */;
                    state_0_.set(inliningTarget, state_0);
                    return PySequenceGetItemNode.IndexForSqSlot.doGeneric(frame, genericData, sequence, slots, index, generic_checkNode_, generic_asSizeNode_, generic_indexForSqSlotInt_, generic_raiseNode_);
                }
            }

        }

        @GeneratedBy(PySequenceGetItemNode.IndexForSqSlot.class)
        @DenyReplace
        private static final class GenericData extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * State and child nodes for the four helpers of the generic path, created only once a
             * non-Integer index has been seen.
             */
            @CompilationFinal @UnsafeAccessedField private int generic_state_0_;
            @Child @UnsafeAccessedField private Node generic_checkNode__field1_;
            @Child @UnsafeAccessedField private Node generic_asSizeNode__field1_;
            @Child @UnsafeAccessedField private Node generic_asSizeNode__field2_;
            @Child @UnsafeAccessedField private Node generic_indexForSqSlotInt__field1_;
            @Child @UnsafeAccessedField private Node generic_raiseNode__field1_;

            GenericData() {
            }

            private static MethodHandles.Lookup lookup_() {
                return MethodHandles.lookup();
            }

        }

        @GeneratedBy(PySequenceGetItemNode.IndexForSqSlot.class)
        @DenyReplace
        private static final class Uncached extends IndexForSqSlot implements UnadoptableNode {

            Uncached() {
            }

            @Override
            public int execute(VirtualFrame frame, Node inliningTarget, Object sequence, TpSlots slots, Object index) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The uncached form always takes the generic path, even for a boxed Integer index.
                return PySequenceGetItemNode.IndexForSqSlot.doGeneric(frame, inliningTarget, sequence, slots, index, PyIndexCheckNode.getUncached(), PyNumberAsSizeNode.getUncached(), IndexForSqSlotIntNodeGen.getUncached(), PRaiseNode.Lazy.getUncached());
            }

        }
    }
}
