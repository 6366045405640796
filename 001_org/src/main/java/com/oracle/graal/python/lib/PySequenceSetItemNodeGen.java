/*
 * Performs sequence item assignment in two forms: an inlined node that keeps its state in fields
 * of a host node, and one shared uncached instance that always takes the generic path. The inlined
 * form starts with no path active. Its first call installs the list path if the target is a
 * builtin list and the generic path is not yet active. Otherwise it creates a GenericData holder
 * and switches to the generic path for good, dropping the list path. Later calls try the active
 * paths first and fall back to specialization when none of them matches.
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

@GeneratedBy(PySequenceSetItemNode.class)
public final class PySequenceSetItemNodeGen {

    /**
     * These updaters reach the two int fields of GenericData by name. Each inlined helper gets its
     * own bit range of these fields through subUpdater.
     */
    private static final InlineSupport.StateField GENERIC_PY_SEQUENCE_SET_ITEM_NODE_GENERIC_STATE_0_UPDATER = InlineSupport.StateField.create(GenericData.lookup(), "generic_state_0_");
    private static final InlineSupport.StateField GENERIC_PY_SEQUENCE_SET_ITEM_NODE_GENERIC_STATE_1_UPDATER = InlineSupport.StateField.create(GenericData.lookup(), "generic_state_1_");
    /**
     * The one uncached instance that getUncached hands out to every caller.
     */
    private static final PySequenceSetItemNodeGen.Uncached UNCACHED = new PySequenceSetItemNodeGen.Uncached();

    /**
     * The target must supply, in this order, a 2-bit state field, a reference for the list
     * set-item node, and a reference for the GenericData holder. The constructor reads them as
     * state index 0 and reference indexes 1 and 2.
     */
    @NeverDefault
    public static PySequenceSetItemNode inline(@InlineSupport.RequiredField(bits = 2, value = InlineSupport.StateField.class) @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class) @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class) InlineSupport.InlineTarget target) {
        return new PySequenceSetItemNodeGen.Inlined(target);
    }

    @NeverDefault
    public static PySequenceSetItemNode getUncached() {
        return UNCACHED;
    }

    /**
     * Keeps no mutable values of its own. Each read and write goes through the inliningTarget
     * passed in, so one instance can serve every host node that inlines it.
     */
    @GeneratedBy(PySequenceSetItemNode.class)
    @DenyReplace
    private static final class Inlined extends PySequenceSetItemNode implements UnadoptableNode {

        /**
         * Bit 0 (0b01) marks the list path as active and bit 1 (0b10) marks the generic path as
         * active.
         */
        private final InlineSupport.StateField state_0_;
        private final InlineSupport.ReferenceField<ListBuiltins.SetItemNode> list_setItemNode_;
        private final InlineSupport.ReferenceField<PySequenceSetItemNodeGen.GenericData> generic_cache;
        /**
         * The four helpers below keep their state and children inside GenericData fields. They are
         * usable only once generic_cache holds a holder.
         */
        private final TpSlots.GetObjectSlotsNode generic_getSlotsNode_;
        private final PySequenceGetItemNode.IndexForSqSlotInt generic_indexForSqSlot_;
        private final TpSlotSqAssItem.CallSlotSqAssItemNode generic_callSetItem_;
        private final PRaiseNode.Lazy generic_raiseNode_;

        private Inlined(InlineSupport.InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(PySequenceSetItemNode.class);
            this.state_0_ = target.getState(0, 2);
            this.list_setItemNode_ = target.getReference(1, ListBuiltins.SetItemNode.class);
            this.generic_cache = target.getReference(2, PySequenceSetItemNodeGen.GenericData.class);
            // The 32 bits of generic_state_0_ are split as follows: 24 bits for the slots lookup,
            // bits 24–25 for index conversion, and bits 26–31 for the slot call. The raise helper
            // uses bit 0 of generic_state_1_.
            this.generic_getSlotsNode_ = TpSlotsFactory.GetObjectSlotsNodeGen.inline(InlineSupport.InlineTarget.create(TpSlots.GetObjectSlotsNode.class, GENERIC_PY_SEQUENCE_SET_ITEM_NODE_GENERIC_STATE_0_UPDATER.subUpdater(0, 24), InlineSupport.ReferenceField.create(PySequenceSetItemNodeGen.GenericData.lookup(), "generic_getSlotsNode__field1_", Node.class), InlineSupport.ReferenceField.create(PySequenceSetItemNodeGen.GenericData.lookup(), "generic_getSlotsNode__field2_", Node.class), InlineSupport.ReferenceField.create(PySequenceSetItemNodeGen.GenericData.lookup(), "generic_getSlotsNode__field3_", Object.class)));
            this.generic_indexForSqSlot_ = PySequenceGetItemNodeGen.IndexForSqSlotIntNodeGen.inline(InlineSupport.InlineTarget.create(PySequenceGetItemNode.IndexForSqSlotInt.class, GENERIC_PY_SEQUENCE_SET_ITEM_NODE_GENERIC_STATE_0_UPDATER.subUpdater(24, 2), InlineSupport.ReferenceField.create(PySequenceSetItemNodeGen.GenericData.lookup(), "generic_indexForSqSlot__field1_", Node.class)));
            this.generic_callSetItem_ = TpSlotSqAssItemFactory.CallSlotSqAssItemNodeGen.inline(InlineSupport.InlineTarget.create(TpSlotSqAssItem.CallSlotSqAssItemNode.class, GENERIC_PY_SEQUENCE_SET_ITEM_NODE_GENERIC_STATE_0_UPDATER.subUpdater(26, 6), InlineSupport.ReferenceField.create(PySequenceSetItemNodeGen.GenericData.lookup(), "generic_callSetItem__field1_", Node.class), InlineSupport.ReferenceField.create(PySequenceSetItemNodeGen.GenericData.lookup(), "generic_callSetItem__field2_", Node.class), InlineSupport.ReferenceField.create(PySequenceSetItemNodeGen.GenericData.lookup(), "generic_callSetItem__field3_", Node.class), InlineSupport.ReferenceField.create(PySequenceSetItemNodeGen.GenericData.lookup(), "generic_callSetItem__field4_", Node.class), InlineSupport.ReferenceField.create(PySequenceSetItemNodeGen.GenericData.lookup(), "generic_callSetItem__field5_", Node.class)));
            this.generic_raiseNode_ = PRaiseNodeGen.LazyNodeGen.inline(InlineSupport.InlineTarget.create(PRaiseNode.Lazy.class, GENERIC_PY_SEQUENCE_SET_ITEM_NODE_GENERIC_STATE_1_UPDATER.subUpdater(0, 1), InlineSupport.ReferenceField.create(PySequenceSetItemNodeGen.GenericData.lookup(), "generic_raiseNode__field1_", Node.class)));
        }

        @Override
        public void execute(Frame frameValue, Node inliningTarget, Object sequence, int index, Object value) {
            // A state of 0 means nothing has been specialized yet, so control goes straight to
            // specialization.
            int state_0 = state_0_.get(inliningTarget);
            if (state_0 != 0) {
                if ((state_0 & 0b1) != 0 /* is-active PySequenceSetItemNode.doList(VirtualFrame, PList, int, Object, SetItemNode) */ && sequence instanceof PList) {
                    PList list = (PList) sequence;
                    ListBuiltins.SetItemNode setItemNode = list_setItemNode_.get(inliningTarget);
                    if (setItemNode != null) {
                        // The builtin-list guard is checked again on every call. A PList that
                        // fails isBuiltinList falls through to the generic check or to
                        // specialization.
                        if (PGuards.isBuiltinList(list)) {
                            PySequenceSetItemNode.doList((VirtualFrame) frameValue, list, index, value, setItemNode);
                            return;
                        }
                    }
                }
                if ((state_0 & 0b10) != 0 /* is-active PySequenceSetItemNode.doGeneric(VirtualFrame, GenericData, Object, int, Object, GetObjectSlotsNode, IndexForSqSlotInt, CallSlotSqAssItemNode, Lazy) */) {
                    PySequenceSetItemNodeGen.GenericData genericData = generic_cache.get(inliningTarget);
                    // doGeneric runs only when the generic bit is set and the holder is non-null.
                    // Otherwise control falls through to specialization.
                    if (genericData != null) {
                        PySequenceSetItemNode.doGeneric((VirtualFrame) frameValue, genericData, sequence, index, value, generic_getSlotsNode_, generic_indexForSqSlot_, generic_callSetItem_, generic_raiseNode_);
                        return;
                    }
                }
            }
            // Any call that no active path accepts leaves compiled code and re-specializes in the
            // interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, inliningTarget, sequence, index, value);
        }

        private void executeAndSpecialize(Frame frameValue, Node inliningTarget, Object sequence, int index, Object value) {
            int state_0 = state_0_.get(inliningTarget);
            // The list path is chosen only while the generic path is inactive. For example, a
            // first call with a builtin list sets the state to 0b01. A later call with a non-list
            // misses both checks and specializes the generic path, leaving 0b10. After that, bit 1
            // keeps the list path from ever being installed again.
            if ((state_0 & 0b10) == 0 /* is-not-active PySequenceSetItemNode.doGeneric(VirtualFrame, GenericData, Object, int, Object, GetObjectSlotsNode, IndexForSqSlotInt, CallSlotSqAssItemNode, Lazy) */ && sequence instanceof PList) {
                PList list = (PList) sequence;
                if (PGuards.isBuiltinList(list)) {
                    // insert adopts the new set-item node as a child of inliningTarget. The next
                    // line rejects a null result.
                    ListBuiltins.SetItemNode setItemNode = inliningTarget.insert((ListBuiltinsFactory.SetItemNodeFactory.create()));
                    setItemNode = Objects.requireNonNull(setItemNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // The fence orders the node's construction before its reference is published.
                    // The state bit is set only after the reference is stored.
                    VarHandle.storeStoreFence();
                    this.list_setItemNode_.set(inliningTarget, setItemNode);
                    state_0 = state_0 | 0b1 /* add-active PySequenceSetItemNode.doList(VirtualFrame, PList, int, Object, SetItemNode) */;
                    this.state_0_.set(inliningTarget, state_0);
                    // This first list call runs right away with the node just installed, so the
                    // fast path is not re-entered.
                    PySequenceSetItemNode.doList((VirtualFrame) frameValue, list, index, value, setItemNode);
                    return;
                }
            }
            // The new holder is adopted under inliningTarget. The helper nodes created in the
            // constructor then store their state in its fields.
            PySequenceSetItemNodeGen.GenericData genericData = inliningTarget.insert((new PySequenceSetItemNodeGen.GenericData()));
            VarHandle.storeStoreFence();
            this.generic_cache.set(inliningTarget, genericData);
            // Clearing the list reference and bit 0 makes the generic path handle every input from
            // now on, builtin lists included.
            this.list_setItemNode_.set(inliningTarget, null);
            state_0 = state_0 & 0xfffffffe /* remove-active PySequenceSetItemNode.doList(VirtualFrame, PList, int, Object, SetItemNode) */;
            state_0 = state_0 | 0b10 /* add-active PySequenceSetItemNode.doGeneric(VirtualFrame, GenericData, Object, int, Object, GetObjectSlotsNode, IndexForSqSlotInt, CallSlotSqAssItemNode, Lazy) */;
            this.state_0_.set(inliningTarget, state_0);
            // The freshly published holder is passed as the inlining node, so the helpers read and
            // write their state in its fields.
            PySequenceSetItemNode.doGeneric((VirtualFrame) frameValue, genericData, sequence, index, value, generic_getSlotsNode_, generic_indexForSqSlot_, generic_callSetItem_, generic_raiseNode_);
        }

    }

    /**
     * A node that holds the inlined helpers' state words and child references. The constructor
     * finds these fields by name through lookup(), so the field names must match the strings used
     * there.
     */
    @GeneratedBy(PySequenceSetItemNode.class)
    @DenyReplace
    private static final class GenericData extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * These two int fields hold the helpers' bit ranges. The values are fixed for compilation
         * and change only during specialization.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int generic_state_0_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int generic_state_1_;
        @Child @InlineSupport.UnsafeAccessedField private Node generic_getSlotsNode__field1_;
        @Child @InlineSupport.UnsafeAccessedField private Node generic_getSlotsNode__field2_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object generic_getSlotsNode__field3_;
        @Child @InlineSupport.UnsafeAccessedField private Node generic_indexForSqSlot__field1_;
        @Child @InlineSupport.UnsafeAccessedField private Node generic_callSetItem__field1_;
        @Child @InlineSupport.UnsafeAccessedField private Node generic_callSetItem__field2_;
        @Child @InlineSupport.UnsafeAccessedField private Node generic_callSetItem__field3_;
        @Child @InlineSupport.UnsafeAccessedField private Node generic_callSetItem__field4_;
        @Child @InlineSupport.UnsafeAccessedField private Node generic_callSetItem__field5_;
        @Child @InlineSupport.UnsafeAccessedField private Node generic_raiseNode__field1_;

        GenericData() {
        }

        /**
         * This lookup has private access to this class, so StateField and ReferenceField can reach
         * its private fields.
         */
        private static MethodHandles.Lookup lookup() {
            return MethodHandles.lookup();
        }

    }

    /**
     * Holds no cached state and keeps no specializations. The list path is never taken here, and
     * every call goes through doGeneric.
     */
    @GeneratedBy(PySequenceSetItemNode.class)
    @DenyReplace
    private static final class Uncached extends PySequenceSetItemNode implements UnadoptableNode {

        @Override
        public void execute(Frame frameValue, Node inliningTarget, Object sequence, int index, Object value) {
            // If this is reached from compiled code, it deoptimizes. The generic path then runs
            // with the uncached helpers, and inliningTarget is passed where the inlined form
            // passes its GenericData holder.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            PySequenceSetItemNode.doGeneric((VirtualFrame) frameValue, inliningTarget, sequence, index, value, TpSlotsFactory.GetObjectSlotsNodeGen.getUncached(), PySequenceGetItemNodeGen.IndexForSqSlotIntNodeGen.getUncached(), TpSlotSqAssItemFactory.CallSlotSqAssItemNodeGen.getUncached(), PRaiseNode.Lazy.getUncached());
        }

    }

}
