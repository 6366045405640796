/*
 * Concatenates two Python operands for a node that only exists inlined into a parent, so its state
 * bits and cached child nodes live in the parent's fields rather than in the node itself.
 * `execute` tests four specialization bits in the low nibble of a 20-bit state word: 0x1 for two
 * lists, 0x2 for two builtin tuples, 0x4 for two TruffleStrings and 0x8 for a generic path. When
 * none applies, it leaves compiled code and `executeAndSpecialize` picks the first case whose type
 * tests hold. That method creates the needed caches, sets the bit and calls the matching static
 * method on `PySequenceConcat`. The generic path keeps its sub-node state in a separate
 * `FallbackData` node, created on first use and reached through static field updaters.
 */
package com.oracle.graal.python.lib;

import com.oracle.graal.python.builtins.objects.common.SequenceStorageNodes;
import com.oracle.graal.python.builtins.objects.list.PList;
import com.oracle.graal.python.builtins.objects.tuple.PTuple;
import com.oracle.graal.python.builtins.objects.type.TpSlots;
import com.oracle.graal.python.builtins.objects.type.TpSlotsFactory;
import com.oracle.graal.python.builtins.objects.type.slots.TpSlotBinaryFunc;
import com.oracle.graal.python.builtins.objects.type.slots.TpSlotBinaryFuncFactory;
import com.oracle.graal.python.nodes.PGuards;
import com.oracle.graal.python.nodes.PRaiseNode;
import com.oracle.graal.python.nodes.PRaiseNodeGen;
import com.oracle.graal.python.nodes.object.GetClassNode;
import com.oracle.graal.python.nodes.object.GetClassNodeGen;
import com.oracle.graal.python.runtime.object.PythonObjectFactory;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.api.strings.TruffleString;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

/**
 * Holds only static members: the `inline` factory, the updaters over `FallbackData` fields, and
 * the two nested node classes.
 */
@GeneratedBy(PySequenceConcat.class)
public final class PySequenceConcatNodeGen {

    /**
     * Built once per class and shared by every `Inlined` instance; each updater addresses the
     * named int field of whatever `FallbackData` object is passed to it, so one descriptor serves
     * all parents.
     */
    private static final InlineSupport.StateField FALLBACK_PY_SEQUENCE_CONCAT_FALLBACK_STATE_0_UPDATER = InlineSupport.StateField.create(FallbackData.lookup_(), "fallback_state_0_");
    private static final InlineSupport.StateField FALLBACK_PY_SEQUENCE_CONCAT_FALLBACK_STATE_1_UPDATER = InlineSupport.StateField.create(FallbackData.lookup_(), "fallback_state_1_");
    private static final InlineSupport.StateField FALLBACK_PY_SEQUENCE_CONCAT_FALLBACK_STATE_2_UPDATER = InlineSupport.StateField.create(FallbackData.lookup_(), "fallback_state_2_");

    /**
     * The required-field annotations ask the parent for one 20-bit state slice and six Node-typed
     * reference slots, which the `Inlined` constructor binds as indices 0 to 6 in that order.
     */
    @NeverDefault
    public static PySequenceConcat inline(@InlineSupport.RequiredField(bits = 20, value = InlineSupport.StateField.class) @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class) @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class) @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class) @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class) @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class) @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class) InlineSupport.InlineTarget target) {
        return new Inlined(target);
    }

    /**
     * Denies replacement and is never adopted, because the instance holds only field descriptors
     * and sub-node views and may be shared; every read or write goes through the `inliningTarget`
     * passed to `execute`.
     */
    @GeneratedBy(PySequenceConcat.class)
    @DenyReplace
    private static final class Inlined extends PySequenceConcat implements UnadoptableNode {

        /**
         * Bits 0 to 3 select active specializations; bits 4 to 19 belong to the inlined
         * GetClassNode used by the list case.
         */
        private final InlineSupport.StateField state_0_;
        /**
         * Shared by the list and tuple cases: whichever of them specializes first creates it and
         * the other reuses it.
         */
        private final InlineSupport.ReferenceField<SequenceStorageNodes.ConcatNode> concatNode;
        /**
         * Shared between the list and tuple cases in the same way as `concatNode`.
         */
        private final InlineSupport.ReferenceField<PythonObjectFactory> factory;
        private final InlineSupport.ReferenceField<Node> pList_getClassNode__field1_;
        private final InlineSupport.ReferenceField<Node> pList_getClassNode__field2_;
        /**
         * Only used by the TruffleString case and only written when that case is specialized.
         */
        private final InlineSupport.ReferenceField<TruffleString.ConcatNode> it_concatNode_;
        /**
         * Null until the generic case is first taken; its presence, together with bit 0x8, is what
         * `execute` checks before taking that path.
         */
        private final InlineSupport.ReferenceField<FallbackData> fallback_cache;
        /**
         * The list case's class lookup is inlined straight into the parent's state and references.
         * All fallback sub-nodes below store their state inside `FallbackData` instead.
         */
        private final GetClassNode pList_getClassNode_;
        private final GetClassNode fallback_getVClass_;
        private final TpSlots.GetCachedTpSlotsNode fallback_getVSlots_;
        private final TpSlots.GetCachedTpSlotsNode fallback_getWSlots_;
        private final GetClassNode fallback_getWClass_;
        private final PySequenceCheckNode fallback_pySeqCheckV_;
        private final PySequenceCheckNode fallback_pySeqCheckW_;
        private final CallBinaryOp1Node fallback_callBinaryOp1Node_;
        private final InlinedBranchProfile fallback_hasNbAddSlot_;
        private final InlinedBranchProfile fallback_hasNbAddResult_;
        private final TpSlotBinaryFunc.CallSlotBinaryFuncNode fallback_callBinarySlotNode_;
        private final PRaiseNode.Lazy fallback_raiseNode_;

        private Inlined(InlineSupport.InlineTarget target) {
            // Checked only with assertions enabled; it catches a parent whose declared target
            // class cannot hold this node's fields.
            assert target.getTargetClass().isAssignableFrom(PySequenceConcat.class);
            // Reserves bits 0 to 19 of the parent's state field at index 0. Widening it means
            // changing the annotation on `inline` as well.
            this.state_0_ = target.getState(0, 20);
            this.concatNode = target.getReference(1, SequenceStorageNodes.ConcatNode.class);
            this.factory = target.getReference(2, PythonObjectFactory.class);
            this.pList_getClassNode__field1_ = target.getReference(3, Node.class);
            this.pList_getClassNode__field2_ = target.getReference(4, Node.class);
            this.it_concatNode_ = target.getReference(5, TruffleString.ConcatNode.class);
            this.fallback_cache = target.getReference(6, FallbackData.class);
            // Gives the list GetClassNode bits 4 to 19 of `state_0_`, above the four
            // specialization bits, plus reference slots 3 and 4.
            this.pList_getClassNode_ = GetClassNodeGen.inline(
                            InlineSupport.InlineTarget.create(GetClassNode.class, this.state_0_.subUpdater(4, 16), this.pList_getClassNode__field1_, this.pList_getClassNode__field2_));
            // The first fallback state word is split so that the class lookup for v gets bits 0 to
            // 15, the v slots lookup bits 16 to 23 and the w slots lookup bits 24 to 31.
            this.fallback_getVClass_ = GetClassNodeGen.inline(
                            InlineSupport.InlineTarget.create(GetClassNode.class, FALLBACK_PY_SEQUENCE_CONCAT_FALLBACK_STATE_0_UPDATER.subUpdater(0, 16), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVClass__field1_", Node.class),
                                            InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVClass__field2_", Node.class)));
            this.fallback_getVSlots_ = TpSlotsFactory.GetCachedTpSlotsNodeGen.inline(
                            InlineSupport.InlineTarget.create(TpSlots.GetCachedTpSlotsNode.class, FALLBACK_PY_SEQUENCE_CONCAT_FALLBACK_STATE_0_UPDATER.subUpdater(16, 8), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getVSlots__field1_", Object.class)));
            this.fallback_getWSlots_ = TpSlotsFactory.GetCachedTpSlotsNodeGen.inline(
                            InlineSupport.InlineTarget.create(TpSlots.GetCachedTpSlotsNode.class, FALLBACK_PY_SEQUENCE_CONCAT_FALLBACK_STATE_0_UPDATER.subUpdater(24, 8), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWSlots__field1_", Object.class)));
            // The second fallback word gives the w class lookup bits 0 to 15 and the two sequence
            // checks bits 16 to 19 and 20 to 23. The higher bits go to the profiles and nodes
            // further down.
            this.fallback_getWClass_ = GetClassNodeGen.inline(
                            InlineSupport.InlineTarget.create(GetClassNode.class, FALLBACK_PY_SEQUENCE_CONCAT_FALLBACK_STATE_1_UPDATER.subUpdater(0, 16), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWClass__field1_", Node.class),
                                            InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getWClass__field2_", Node.class)));
            this.fallback_pySeqCheckV_ = PySequenceCheckNodeGen.inline(
                            InlineSupport.InlineTarget.create(PySequenceCheckNode.class, FALLBACK_PY_SEQUENCE_CONCAT_FALLBACK_STATE_1_UPDATER.subUpdater(16, 4), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_pySeqCheckV__field1_", Node.class)));
            this.fallback_pySeqCheckW_ = PySequenceCheckNodeGen.inline(
                            InlineSupport.InlineTarget.create(PySequenceCheckNode.class, FALLBACK_PY_SEQUENCE_CONCAT_FALLBACK_STATE_1_UPDATER.subUpdater(20, 4), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_pySeqCheckW__field1_", Node.class)));
            // The binary-op call needs 25 state bits and eleven references, too many to share a
            // word, so it takes bits 0 to 24 of the third fallback word alone.
            this.fallback_callBinaryOp1Node_ = CallBinaryOp1NodeGen.inline(
                            InlineSupport.InlineTarget.create(CallBinaryOp1Node.class, FALLBACK_PY_SEQUENCE_CONCAT_FALLBACK_STATE_2_UPDATER.subUpdater(0, 25), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field1_", Node.class),
                                            InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field2_", Node.class),
                                            InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field3_", Node.class),
                                            InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field4_", Node.class),
                                            InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field5_", Node.class),
                                            InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field6_", Node.class),
                                            InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field7_", Node.class),
                                            InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field8_", Node.class),
                                            InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field9_", Node.class),
                                            InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field10_", Node.class),
                                            InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinaryOp1Node__field11_", Node.class)));
            // One-bit profiles at bits 25 and 26 of the second fallback word; they record whether
            // those branches were ever reached.
            this.fallback_hasNbAddSlot_ = InlinedBranchProfile.inline(
                            InlineSupport.InlineTarget.create(InlinedBranchProfile.class, FALLBACK_PY_SEQUENCE_CONCAT_FALLBACK_STATE_1_UPDATER.subUpdater(25, 1)));
            this.fallback_hasNbAddResult_ = InlinedBranchProfile.inline(
                            InlineSupport.InlineTarget.create(InlinedBranchProfile.class, FALLBACK_PY_SEQUENCE_CONCAT_FALLBACK_STATE_1_UPDATER.subUpdater(26, 1)));
            // Takes bits 27 to 31, the top five bits of the second fallback word, and five child
            // references.
            this.fallback_callBinarySlotNode_ = TpSlotBinaryFuncFactory.CallSlotBinaryFuncNodeGen.inline(
                            InlineSupport.InlineTarget.create(TpSlotBinaryFunc.CallSlotBinaryFuncNode.class, FALLBACK_PY_SEQUENCE_CONCAT_FALLBACK_STATE_1_UPDATER.subUpdater(27, 5), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinarySlotNode__field1_", Node.class),
                                            InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinarySlotNode__field2_", Node.class),
                                            InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinarySlotNode__field3_", Node.class),
                                            InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinarySlotNode__field4_", Node.class),
                                            InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_callBinarySlotNode__field5_", Node.class)));
            // Uses bit 24 of the second fallback word, the one left free between the w sequence
            // check (bits 20 to 23) and the first profile (bit 25).
            this.fallback_raiseNode_ = PRaiseNodeGen.LazyNodeGen.inline(
                            InlineSupport.InlineTarget.create(PRaiseNode.Lazy.class, FALLBACK_PY_SEQUENCE_CONCAT_FALLBACK_STATE_1_UPDATER.subUpdater(24, 1), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_raiseNode__field1_", Node.class)));
        }

        /**
         * Decides whether the generic path may handle these operands, so that it never takes a
         * pair a dedicated case should own. A list pair is refused only while `doPList` is
         * inactive, which sends it to specialization. A pair of builtin tuples is always refused.
         * A string pair is refused while bit 0x4 is clear. For example, with state 0x8 and two
         * TruffleStrings, the guard returns false. `execute` then specializes, and the state
         * becomes 0xC.
         */
        private boolean fallbackGuard_(int state_0, Node inliningTarget, Object v, Object w) {
            if (((state_0 & 0x1)) == 0 /* is-not-active doPList */ && (v instanceof PList && w instanceof PList)) {
                return false;
            }
            if ((v instanceof PTuple && w instanceof PTuple)) {
                PTuple vPTuple_ = (PTuple) v;
                // Both tuples must be builtin tuples to be refused; a tuple subclass instance on
                // either side leaves the pair to the generic path.
                if ((PGuards.isBuiltinTuple(vPTuple_))) {
                    PTuple wPTuple_ = (PTuple) w;
                    if ((PGuards.isBuiltinTuple(wPTuple_))) {
                        return false;
                    }
                }
            }
            if (((state_0 & 0x4)) == 0 /* is-not-active doIt */ && (v instanceof TruffleString && w instanceof TruffleString)) {
                return false;
            }
            return true;
        }

        /**
         * Tries the active cases in the fixed order list, tuple, string, generic. It returns from
         * the first whose bit is set, whose operand types match and whose caches are already
         * published. Otherwise it falls through to specialization.
         */
        @Override
        public Object execute(VirtualFrame frameValue, Node inliningTarget, Object v, Object w) {
            int state_0 = state_0_.get(inliningTarget);
            // A zero nibble means nothing is specialized yet, so the type tests are skipped and
            // control goes straight to specialization.
            if (((state_0 & 0xf)) != 0 /* is-active */) {
                if (((state_0 & 0x1)) != 0 /* is-active doPList(Node, PList, PList, GetClassNode, ConcatNode, PythonObjectFactory) */ && (v instanceof PList vCast0 && w instanceof PList wCast0)) {
                    SequenceStorageNodes.ConcatNode concatNode__ = concatNode.get(inliningTarget);
                    // Cache references are read through the parent and may still be null. A null
                    // read does not fail; it falls through to the slow path, which creates and
                    // publishes the cache.
                    if (concatNode__ != null) {
                        PythonObjectFactory factory__ = factory.get(inliningTarget);
                        if (factory__ != null) {
                            // Checked only with assertions enabled; it confirms that
                            // `inliningTarget` really carries the fields the list GetClassNode was
                            // bound to.
                            assert InlineSupport.validate(inliningTarget, state_0_, pList_getClassNode__field1_, pList_getClassNode__field2_);
                            return PySequenceConcat.doPList(inliningTarget, vCast0, wCast0, pList_getClassNode_, concatNode__, factory__);
                        }
                    }
                }
                if (((state_0 & 0x2)) != 0 /* is-active doTuple(PTuple, PTuple, ConcatNode, PythonObjectFactory) */ && (v instanceof PTuple vCast1 && w instanceof PTuple wCast1)) {
                    SequenceStorageNodes.ConcatNode concatNode__1 = concatNode.get(inliningTarget);
                    if (concatNode__1 != null) {
                        PythonObjectFactory factory__1 = factory.get(inliningTarget);
                        if (factory__1 != null) {
                            // The builtin-tuple guard depends on the values, not only on their
                            // types, so it is retested on every call. A subclassed tuple fails
                            // here and may later reach the generic path.
                            if ((PGuards.isBuiltinTuple(vCast1)) && (PGuards.isBuiltinTuple(wCast1))) {
                                return PySequenceConcat.doTuple(vCast1, wCast1, concatNode__1, factory__1);
                            }
                        }
                    }
                }
                if (((state_0 & 0x4)) != 0 /* is-active doIt(TruffleString, TruffleString, ConcatNode) */ && (v instanceof TruffleString vCast2 && w instanceof TruffleString wCast2)) {
                    TruffleString.ConcatNode it_concatNode__ = it_concatNode_.get(inliningTarget);
                    if (it_concatNode__ != null) {
                        return PySequenceConcat.doIt(vCast2, wCast2, it_concatNode__);
                    }
                }
                if (((state_0 & 0x8)) != 0 /* is-active doIt(VirtualFrame, FallbackData, Object, Object, GetClassNode, GetCachedTpSlotsNode, GetCachedTpSlotsNode, GetClassNode, PySequenceCheckNode, PySequenceCheckNode, CallBinaryOp1Node, InlinedBranchProfile, InlinedBranchProfile, CallSlotBinaryFuncNode, Lazy) */) {
                    FallbackData s3_ = fallback_cache.get(inliningTarget);
                    // The generic path also needs its guard to hold. With bits 0x8 and 0x1 both
                    // set, a list pair reaching here passes the guard, but it would already have
                    // returned in the list branch above.
                    if (s3_ != null && fallbackGuard_(state_0, inliningTarget, v, w)) {
                        return PySequenceConcat.doIt(frameValue, s3_, v, w, fallback_getVClass_, fallback_getVSlots_, fallback_getWSlots_, fallback_getWClass_, fallback_pySeqCheckV_, fallback_pySeqCheckW_, fallback_callBinaryOp1Node_, fallback_hasNbAddSlot_, fallback_hasNbAddResult_, fallback_callBinarySlotNode_, fallback_raiseNode_);
                    }
                }
            }
            // Specializing changes the state that compiled code assumed constant, so execution
            // moves back to the interpreter and the compiled code is invalidated first.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, inliningTarget, v, w);
        }

        /**
         * Picks the first case whose type tests hold, in the same order as `execute`. It creates
         * any missing caches, ORs that case's bit into the state and calls the case. For example,
         * a first call with two lists moves the state from 0 to 0x1. A later call with two builtin
         * tuples reuses both shared caches and moves the state to 0x3.
         */
        private Object executeAndSpecialize(VirtualFrame frameValue, Node inliningTarget, Object v, Object w) {
            int state_0 = this.state_0_.get(inliningTarget);
            if (v instanceof PList) {
                PList vCast0 = (PList) v;
                if (w instanceof PList) {
                    PList wCast0 = (PList) w;
                    SequenceStorageNodes.ConcatNode concatNode__shared = this.concatNode.get(inliningTarget);
                    if (concatNode__shared == null) {
                        // Inserting adopts the new node under the parent, so it joins the parent's
                        // tree.
                        concatNode__shared = inliningTarget.insert((PySequenceConcat.createConcat()));
                        // A null here would be indistinguishable from the uninitialized marker,
                        // which is why it is rejected rather than stored.
                        if (concatNode__shared == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    // Stores only when the slot is still empty, so a cache the tuple case already
                    // published is kept, not replaced. The fence makes the node's construction
                    // visible before any reader can see the reference.
                    if (this.concatNode.get(inliningTarget) == null) {
                        VarHandle.storeStoreFence();
                        this.concatNode.set(inliningTarget, concatNode__shared);
                    }
                    PythonObjectFactory factory__shared = this.factory.get(inliningTarget);
                    if (factory__shared == null) {
                        factory__shared = inliningTarget.insert((PythonObjectFactory.create()));
                        if (factory__shared == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    if (this.factory.get(inliningTarget) == null) {
                        VarHandle.storeStoreFence();
                        this.factory.set(inliningTarget, factory__shared);
                    }
                    // The state is written only after both caches are published, so a concurrent
                    // `execute` that sees bit 0x1 also finds non-null caches.
                    state_0 = state_0 | 0x1 /* add-active to doPList(Node, PList, PList, GetClassNode, ConcatNode, PythonObjectFactory) in inline */;
                    this.state_0_.set(inliningTarget, state_0);
                    assert InlineSupport.validate(inliningTarget, this.state_0_, this.pList_getClassNode__field1_, this.pList_getClassNode__field2_);
                    return PySequenceConcat.doPList(inliningTarget, vCast0, wCast0, pList_getClassNode_, concatNode__shared, factory__shared);
                }
            }
            // Only reached when the operands are not a list pair. Both operands must be builtin
            // tuples; otherwise control continues to the string and generic checks.
            if (v instanceof PTuple) {
                PTuple vCast1 = (PTuple) v;
                if (w instanceof PTuple) {
                    PTuple wCast1 = (PTuple) w;
                    if ((PGuards.isBuiltinTuple(vCast1)) && (PGuards.isBuiltinTuple(wCast1))) {
                        // Reuses the ConcatNode the list case may have created; it is created only
                        // if the list case never ran.
                        SequenceStorageNodes.ConcatNode concatNode__1_shared = this.concatNode.get(inliningTarget);
                        if (concatNode__1_shared == null) {
                            concatNode__1_shared = inliningTarget.insert((PySequenceConcat.createConcat()));
                            if (concatNode__1_shared == null) {
                                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                            }
                        }
                        if (this.concatNode.get(inliningTarget) == null) {
                            VarHandle.storeStoreFence();
                            this.concatNode.set(inliningTarget, concatNode__1_shared);
                        }
                        PythonObjectFactory factory__1_shared = this.factory.get(inliningTarget);
                        if (factory__1_shared == null) {
                            factory__1_shared = inliningTarget.insert((PythonObjectFactory.create()));
                            if (factory__1_shared == null) {
                                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                            }
                        }
                        if (this.factory.get(inliningTarget) == null) {
                            VarHandle.storeStoreFence();
                            this.factory.set(inliningTarget, factory__1_shared);
                        }
                        // Setting this bit leaves any list bit untouched, so both cases stay
                        // active together.
                        state_0 = state_0 | 0x2 /* add-active to doTuple(PTuple, PTuple, ConcatNode, PythonObjectFactory) in inline */;
                        this.state_0_.set(inliningTarget, state_0);
                        return PySequenceConcat.doTuple(vCast1, wCast1, concatNode__1_shared, factory__1_shared);
                    }
                }
            }
            if (v instanceof TruffleString) {
                TruffleString vCast2 = (TruffleString) v;
                if (w instanceof TruffleString) {
                    TruffleString wCast2 = (TruffleString) w;
                    // The string case always creates a fresh concat node and writes it, unlike the
                    // shared caches above, which check for an existing value first.
                    TruffleString.ConcatNode it_concatNode__ = inliningTarget.insert((TruffleString.ConcatNode.create()));
                    // A null would read as uninitialized on the next call, so it fails here
                    // immediately instead.
                    Objects.requireNonNull(it_concatNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Publishes the node before bit 0x4 is set, so a concurrent `execute` that
                    // sees the bit finds a non-null node.
                    VarHandle.storeStoreFence();
                    this.it_concatNode_.set(inliningTarget, it_concatNode__);
                    state_0 = state_0 | 0x4 /* add-active to doIt(TruffleString, TruffleString, ConcatNode) in inline */;
                    this.state_0_.set(inliningTarget, state_0);
                    return PySequenceConcat.doIt(vCast2, wCast2, it_concatNode__);
                }
            }
            {
                // Any pair not matched above lands here, for instance a subclassed tuple with a
                // builtin tuple. A new `FallbackData` is adopted under the parent, so its
                // child-node fields belong to the tree. It is then fenced and published before bit
                // 0x8 is set.
                FallbackData s3_ = inliningTarget.insert(new FallbackData());
                VarHandle.storeStoreFence();
                this.fallback_cache.set(inliningTarget, s3_);
                state_0 = state_0 | 0x8 /* add-active to doIt(VirtualFrame, FallbackData, Object, Object, GetClassNode, GetCachedTpSlotsNode, GetCachedTpSlotsNode, GetClassNode, PySequenceCheckNode, PySequenceCheckNode, CallBinaryOp1Node, InlinedBranchProfile, InlinedBranchProfile, CallSlotBinaryFuncNode, Lazy) in inline */;
                this.state_0_.set(inliningTarget, state_0);
                return PySequenceConcat.doIt(frameValue, s3_, v, w, fallback_getVClass_, fallback_getVSlots_, fallback_getWSlots_, fallback_getWClass_, fallback_pySeqCheckV_, fallback_pySeqCheckW_, fallback_callBinaryOp1Node_, fallback_hasNbAddSlot_, fallback_hasNbAddResult_, fallback_callBinarySlotNode_, fallback_raiseNode_);
            }
        }

    }

    /**
     * Holds every piece of state the generic path's inlined sub-nodes use: three int words of bits
     * and their child or cached references. The static updaters and the `fallback_*` reference
     * descriptors address these fields by name, so renaming one breaks that lookup.
     */
    @GeneratedBy(PySequenceConcat.class)
    @DenyReplace
    private static final class FallbackData extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * The bits that make up these words are marked compilation-final, so compiled code treats
         * them as constants and a change to them needs the invalidation done before specializing.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int fallback_state_0_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int fallback_state_1_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int fallback_state_2_;
        /**
         * Child fields are adopted nodes that inlined sub-nodes park here. Each pair or group
         * belongs to one sub-node, in the order given to its inline target.
         */
        @Child @InlineSupport.UnsafeAccessedField private Node fallback_getVClass__field1_;
        @Child @InlineSupport.UnsafeAccessedField private Node fallback_getVClass__field2_;
        /**
         * Cached slot lookups for the two operands' types; each is stored as a plain object
         * reference rather than as a child node.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object fallback_getVSlots__field1_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object fallback_getWSlots__field1_;
        @Child @InlineSupport.UnsafeAccessedField private Node fallback_getWClass__field1_;
        @Child @InlineSupport.UnsafeAccessedField private Node fallback_getWClass__field2_;
        @Child @InlineSupport.UnsafeAccessedField private Node fallback_pySeqCheckV__field1_;
        @Child @InlineSupport.UnsafeAccessedField private Node fallback_pySeqCheckW__field1_;
        @Child @InlineSupport.UnsafeAccessedField private Node fallback_callBinaryOp1Node__field1_;
        @Child @InlineSupport.UnsafeAccessedField private Node fallback_callBinaryOp1Node__field2_;
        @Child @InlineSupport.UnsafeAccessedField private Node fallback_callBinaryOp1Node__field3_;
        @Child @InlineSupport.UnsafeAccessedField private Node fallback_callBinaryOp1Node__field4_;
        @Child @InlineSupport.UnsafeAccessedField private Node fallback_callBinaryOp1Node__field5_;
        @Child @InlineSupport.UnsafeAccessedField private Node fallback_callBinaryOp1Node__field6_;
        @Child @InlineSupport.UnsafeAccessedField private Node fallback_callBinaryOp1Node__field7_;
        @Child @InlineSupport.UnsafeAccessedField private Node fallback_callBinaryOp1Node__field8_;
        @Child @InlineSupport.UnsafeAccessedField private Node fallback_callBinaryOp1Node__field9_;
        @Child @InlineSupport.UnsafeAccessedField private Node fallback_callBinaryOp1Node__field10_;
        @Child @InlineSupport.UnsafeAccessedField private Node fallback_callBinaryOp1Node__field11_;
        @Child @InlineSupport.UnsafeAccessedField private Node fallback_callBinarySlotNode__field1_;
        @Child @InlineSupport.UnsafeAccessedField private Node fallback_callBinarySlotNode__field2_;
        @Child @InlineSupport.UnsafeAccessedField private Node fallback_callBinarySlotNode__field3_;
        @Child @InlineSupport.UnsafeAccessedField private Node fallback_callBinarySlotNode__field4_;
        @Child @InlineSupport.UnsafeAccessedField private Node fallback_callBinarySlotNode__field5_;
        @Child @InlineSupport.UnsafeAccessedField private Node fallback_raiseNode__field1_;

        /**
         * Creates empty state: all bits zero and all references null, which every inlined sub-node
         * reads as not yet specialized.
         */
        FallbackData() {
        }

        /**
         * Returns a lookup with private access to this class, which the field descriptors need to
         * reach its private fields by name.
         */
        private static java.lang.invoke.MethodHandles.Lookup lookup_() {
            return MethodHandles.lookup();
        }

    }
}
