/*
 * Supplies the uncached and inlined forms of PySequenceDelItemNode, which deletes the item at an
 * int index through PySequenceDelItemNode.doList or doGeneric. The inlined form tracks two
 * specializations in two host state bits. Bit 0 covers builtin PList receivers and uses a cached
 * list SetItemNode. Bit 1 covers everything else and uses a GenericData child node that stores the
 * state and references of four inlined helpers. Once the generic case is taken it clears the list
 * case, so the state moves 0 to 0b01 to 0b10, or straight from 0 to 0b10, and never back. The
 * uncached form calls doGeneric with uncached helpers.
 */
package com.oracle.graal.python.lib;

import com.oracle.graal.python.builtins.objects.list.ListBuiltins;
import com.oracle.graal.python.builtins.objects.list.ListBuiltinsFactory;
import com.oracle.graal.python.builtins.objects.list.PList;
import com.oracle.graal.python.builtins.objects.type.TpSlots;
import com.oracle.graal.python.builtins.objects.type.TpSlotsFactory;
import com.oracle.graal.python.builtins.objects.type.slots.TpSlotSqAssItem;
import com.oracle.graal.python.builtins.objects.type.slots.TpSlotSqAssItemFactory;
import com.oracle.graal.python.nodes.PGuards;
import com.oracle.graal.python.nodes.PRaiseNode;
import com.oracle.graal.python.nodes.PRaiseNodeGen;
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

@GeneratedBy(PySequenceDelItemNode.class)
public final class PySequenceDelItemNodeGen {

    /**
     * Accessors for the two int fields of GenericData, found by name through its private lookup.
     * They are shared by every Inlined instance, while the object they act on is the GenericData
     * handed to the helpers.
     */
    private static final InlineSupport.StateField GENERIC_PY_SEQUENCE_DEL_ITEM_NODE_GENERIC_STATE_0_UPDATER = InlineSupport.StateField.create(PySequenceDelItemNodeGen.GenericData.lookup_(), "generic_state_0_");
    private static final InlineSupport.StateField GENERIC_PY_SEQUENCE_DEL_ITEM_NODE_GENERIC_STATE_1_UPDATER = InlineSupport.StateField.create(PySequenceDelItemNodeGen.GenericData.lookup_(), "generic_state_1_");
    private static final PySequenceDelItemNodeGen.Uncached UNCACHED = new PySequenceDelItemNodeGen.Uncached();

    @NeverDefault
    public static PySequenceDelItemNode getUncached() {
        return UNCACHED;
    }

    /**
     * The host must provide a 2-bit state field and two references, which the constructor reads
     * back in that order as indices 0, 1 and 2.
     */
    @NeverDefault
    public static PySequenceDelItemNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 2, value = InlineSupport.StateField.class),
            @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
            @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target) {
        return new PySequenceDelItemNodeGen.Inlined(target);
    }

    @GeneratedBy(PySequenceDelItemNode.class)
    @DenyReplace
    private static final class Inlined extends PySequenceDelItemNode implements UnadoptableNode {

        private final InlineSupport.StateField state_0_;
        /**
         * Set only while bit 0 is active, and cleared to null when the generic specialization
         * takes over.
         */
        private final InlineSupport.ReferenceField<ListBuiltins.SetItemNode> list_setItemNode_;
        /**
         * Set once the generic case is chosen and not cleared anywhere in this class.
         */
        private final InlineSupport.ReferenceField<PySequenceDelItemNodeGen.GenericData> generic_cache;
        private final TpSlots.GetObjectSlotsNode generic_getSlotsNode_;
        private final PySequenceGetItemNode.IndexForSqSlotInt generic_indexForSqSlot_;
        private final TpSlotSqAssItem.CallSlotSqAssItemNode generic_callSetItem_;
        private final PRaiseNode.Lazy generic_raiseNode_;

        private Inlined(InlineSupport.InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(PySequenceDelItemNode.class);
            this.state_0_ = target.getState(0, 2);
            this.list_setItemNode_ = target.getReference(1, ListBuiltins.SetItemNode.class);
            this.generic_cache = target.getReference(2, PySequenceDelItemNodeGen.GenericData.class);
            // the generic specialization keeps the state of its inlined nodes in GenericData
            this.generic_getSlotsNode_ = TpSlotsFactory.GetObjectSlotsNodeGen.inline(InlineSupport.InlineTarget.create(TpSlots.GetObjectSlotsNode.class, PySequenceDelItemNodeGen.GENERIC_PY_SEQUENCE_DEL_ITEM_NODE_GENERIC_STATE_0_UPDATER.subUpdater(0, 24), InlineSupport.ReferenceField.create(PySequenceDelItemNodeGen.GenericData.lookup_(), "generic_getSlotsNode__field1_", Node.class), InlineSupport.ReferenceField.create(PySequenceDelItemNodeGen.GenericData.lookup_(), "generic_getSlotsNode__field2_", Node.class), 
                            InlineSupport.ReferenceField.create(PySequenceDelItemNodeGen.GenericData.lookup_(), "generic_getSlotsNode__field3_", Object.class)));
            // The field name strings are resolved through the lookup and must match the
            // declarations in GenericData exactly; renaming a field there breaks creation here.
            this.generic_indexForSqSlot_ = PySequenceGetItemNodeGen.IndexForSqSlotIntNodeGen.inline(InlineSupport.InlineTarget.create(PySequenceGetItemNode.IndexForSqSlotInt.class, PySequenceDelItemNodeGen.GENERIC_PY_SEQUENCE_DEL_ITEM_NODE_GENERIC_STATE_0_UPDATER.subUpdater(24, 2), InlineSupport.ReferenceField.create(PySequenceDelItemNodeGen.GenericData.lookup_(), "generic_indexForSqSlot__field1_", Node.class)));
            this.generic_callSetItem_ = TpSlotSqAssItemFactory.CallSlotSqAssItemNodeGen.inline(InlineSupport.InlineTarget.create(TpSlotSqAssItem.CallSlotSqAssItemNode.class, PySequenceDelItemNodeGen.GENERIC_PY_SEQUENCE_DEL_ITEM_NODE_GENERIC_STATE_0_UPDATER.subUpdater(26, 6), InlineSupport.ReferenceField.create(PySequenceDelItemNodeGen.GenericData.lookup_(), "generic_callSetItem__field1_", Node.class), InlineSupport.ReferenceField.create(PySequenceDelItemNodeGen.GenericData.lookup_(), "generic_callSetItem__field2_", Node.class), InlineSupport.ReferenceField.create(PySequenceDelItemNodeGen.GenericData.lookup_(), "generic_callSetItem__field3_", Node.class), InlineSupport.ReferenceField.create(PySequenceDelItemNodeGen.GenericData.lookup_(), "generic_callSetItem__field4_", Node.class), 
                            InlineSupport.ReferenceField.create(PySequenceDelItemNodeGen.GenericData.lookup_(), "generic_callSetItem__field5_", Node.class)));
            this.generic_raiseNode_ = PRaiseNodeGen.LazyNodeGen.inline(InlineSupport.InlineTarget.create(PRaiseNode.Lazy.class, PySequenceDelItemNodeGen.GENERIC_PY_SEQUENCE_DEL_ITEM_NODE_GENERIC_STATE_1_UPDATER.subUpdater(0, 1), InlineSupport.ReferenceField.create(PySequenceDelItemNodeGen.GenericData.lookup_(), "generic_raiseNode__field1_", Node.class)));
        }

        @Override
        public void execute(Frame frameValue, Node inliningTarget, Object list_, int idx) {
            // A state of 0 means nothing is specialized yet, and control goes straight to
            // executeAndSpecialize.
            int state_0 = state_0_.get(inliningTarget);
            if (state_0 != 0) {
                // The list case also needs the cached node and the builtin-list guard. A PList
                // subclass that fails the guard falls through to the generic check.
                if ((state_0 & 0b1) != 0 && (list_ instanceof PList)) {
                    PList list__cast = (PList) list_;
                    ListBuiltins.SetItemNode setItemNode__ = this.list_setItemNode_.get(inliningTarget);
                    if (setItemNode__ != null && PGuards.isBuiltinList(list__cast)) {
                        PySequenceDelItemNode.doList((VirtualFrame) frameValue, list__cast, idx, setItemNode__);
                        return;
                    }
                }
                // Reached for non-list receivers, or for any receiver once bit 0 has been cleared.
                if ((state_0 & 0b10) != 0) {
                    PySequenceDelItemNodeGen.GenericData generic_cache = this.generic_cache.get(inliningTarget);
                    if (generic_cache != null) {
                        // generic_cache is passed where the uncached path passes inliningTarget,
                        // so the four helpers find their fields on the GenericData node.
                        PySequenceDelItemNode.doGeneric((VirtualFrame) frameValue, generic_cache, list_, idx, this.generic_getSlotsNode_, this.generic_indexForSqSlot_, this.generic_callSetItem_, this.generic_raiseNode_);
                        return;
                    }
                }
            }
            // Reached on the first call, or when the receiver fits no active case, for example a
            // tuple after only bit 0 was set.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, inliningTarget, list_, idx);
        }

        private void executeAndSpecialize(Frame frameValue, Node inliningTarget, Object list_, int idx) {
            int state_0 = state_0_.get(inliningTarget);
            // The list case is considered only while the generic one is inactive, so after the
            // switch builtin lists also go through doGeneric.
            if ((state_0 & 0b10) == 0 && (list_ instanceof PList)) {
                PList list__cast = (PList) list_;
                if (PGuards.isBuiltinList(list__cast)) {
                    // Created and adopted under the host only when a builtin list is first seen.
                    ListBuiltins.SetItemNode setItemNode__ = inliningTarget.insert(ListBuiltinsFactory.SetItemNodeFactory.create());
                    Objects.requireNonNull(setItemNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Publishes the fully built node before its reference, so a concurrent reader
                    // never sees it half-initialized.
                    VarHandle.storeStoreFence();
                    list_setItemNode_.set(inliningTarget, setItemNode__);
                    state_0 = state_0 | 0b1;
                    state_0_.set(inliningTarget, state_0);
                    PySequenceDelItemNode.doList((VirtualFrame) frameValue, list__cast, idx, setItemNode__);
                    return;
                }
            }
            // Reached for any receiver that is not a builtin list. Inserting GenericData as a
            // child of the host gives the generic helpers an adopted node to keep their state on.
            PySequenceDelItemNodeGen.GenericData genericData = inliningTarget.insert(new PySequenceDelItemNodeGen.GenericData());
            VarHandle.storeStoreFence();
            generic_cache.set(inliningTarget, genericData);
            // Dropping the list node and bit 0 together keeps the fast path from taking the list
            // branch again. For example, state 0b01 becomes (0b01 & 0xfffffffe) | 0b10, which is
            // 0b10.
            this.list_setItemNode_.set(inliningTarget, null);
            // the generic specialization replaces the list one
            state_0 = state_0 & 0xfffffffe;
            state_0 = state_0 | 0b10;
            state_0_.set(inliningTarget, state_0);
            // The first generic call is served here with the GenericData just created.
            PySequenceDelItemNode.doGeneric((VirtualFrame) frameValue, genericData, list_, idx, this.generic_getSlotsNode_, this.generic_indexForSqSlot_, this.generic_callSetItem_, this.generic_raiseNode_);
        }
    }

    @GeneratedBy(PySequenceDelItemNode.class)
    @DenyReplace
    private static final class Uncached extends PySequenceDelItemNode implements UnadoptableNode {

        @Override
        public void execute(Frame frameValue, Node inliningTarget, Object list_, int idx) {
            // Any compiled code that reaches this call is deoptimized to the interpreter first.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            PySequenceDelItemNode.doGeneric((VirtualFrame) frameValue, inliningTarget, list_, idx, TpSlotsFactory.GetObjectSlotsNodeGen.getUncached(), PySequenceGetItemNodeGen.IndexForSqSlotIntNodeGen.getUncached(), TpSlotSqAssItemFactory.CallSlotSqAssItemNodeGen.getUncached(), PRaiseNode.Lazy.getUncached());
        }
    }

    @GeneratedBy(PySequenceDelItemNode.class)
    @DenyReplace
    private static final class GenericData extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * Packs the state of the slot lookup, index and slot-call helpers in bits 0 to 23, 24 to
         * 25 and 26 to 31.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int generic_state_0_;
        /**
         * Only bit 0 is used, by the raise helper.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int generic_state_1_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node generic_getSlotsNode__field1_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node generic_getSlotsNode__field2_;
        /**
         * Unlike its neighbours, this reference is typed Object and is not marked as a child, so
         * it is not adopted into the tree.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object generic_getSlotsNode__field3_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node generic_indexForSqSlot__field1_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node generic_callSetItem__field1_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node generic_callSetItem__field2_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node generic_callSetItem__field3_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node generic_callSetItem__field4_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node generic_callSetItem__field5_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node generic_raiseNode__field1_;

        GenericData() {
        }

        /**
         * Gives StateField.create and ReferenceField.create private access to the fields of this
         * class by name.
         */
        private static MethodHandles.Lookup lookup_() {
            return MethodHandles.lookup();
        }
    }
}
