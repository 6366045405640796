/*
 * Computes the length of a Python object by getting its type slots and calling the length slot,
 * with a raise helper passed in, all inside one static doIt routine. The cached node keeps the
 * three helpers' state in its own fields and passes itself as their inlining target, while the
 * uncached form passes uncached helpers instead. With only one path, the node keeps no flag bits
 * of its own.
 */
package com.oracle.graal.python.lib;

import com.oracle.graal.python.builtins.objects.type.TpSlots;
import com.oracle.graal.python.builtins.objects.type.TpSlotsFactory;
import com.oracle.graal.python.builtins.objects.type.slots.TpSlotLen;
import com.oracle.graal.python.builtins.objects.type.slots.TpSlotLenFactory;
import com.oracle.graal.python.nodes.PRaiseNode;
import com.oracle.graal.python.nodes.PRaiseNodeGen;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.lang.invoke.MethodHandles;

@GeneratedBy(PyObjectSizeGenericNode.class)
final class PyObjectSizeGenericNodeGen extends PyObjectSizeGenericNode {

    /**
     * One state word is shared by the three inlined helpers, and none of its bits belong to this
     * node itself.
     */
    private static final InlineSupport.StateField STATE_0_PyObjectSizeGenericNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    /**
     * The slot lookup helper owns bits 0 to 23 of state_0_ and three reference fields.
     */
    private static final TpSlots.GetObjectSlotsNode INLINED_GET_TP_SLOTS_NODE_ = TpSlotsFactory.GetObjectSlotsNodeGen.inline(InlineSupport.InlineTarget.create(TpSlots.GetObjectSlotsNode.class, STATE_0_PyObjectSizeGenericNode_UPDATER.subUpdater(0, 24), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getTpSlotsNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getTpSlotsNode__field2_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getTpSlotsNode__field3_", Object.class)));
    /**
     * The length-slot call helper owns bits 24 to 29 and five child fields.
     */
    private static final TpSlotLen.CallSlotLenNode INLINED_CALL_SLOT_LEN_NODE_ = TpSlotLenFactory.CallSlotLenNodeGen.inline(InlineSupport.InlineTarget.create(TpSlotLen.CallSlotLenNode.class, STATE_0_PyObjectSizeGenericNode_UPDATER.subUpdater(24, 6), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "callSlotLenNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "callSlotLenNode__field2_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "callSlotLenNode__field3_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "callSlotLenNode__field4_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "callSlotLenNode__field5_", Node.class)));
    /**
     * The raise helper owns bit 30, so bits 0 to 30 are in use and bit 31 is spare.
     */
    private static final PRaiseNode.Lazy INLINED_RAISE_NODE_ = PRaiseNodeGen.LazyNodeGen.inline(InlineSupport.InlineTarget.create(PRaiseNode.Lazy.class, STATE_0_PyObjectSizeGenericNode_UPDATER.subUpdater(30, 1), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "raiseNode__field1_", Node.class)));
    private static final PyObjectSizeGenericNodeGen.Uncached UNCACHED = new PyObjectSizeGenericNodeGen.Uncached();

    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
    @Node.Child @InlineSupport.UnsafeAccessedField private Node getTpSlotsNode__field1_;
    @Node.Child @InlineSupport.UnsafeAccessedField private Node getTpSlotsNode__field2_;
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object getTpSlotsNode__field3_;
    @Node.Child @InlineSupport.UnsafeAccessedField private Node callSlotLenNode__field1_;
    @Node.Child @InlineSupport.UnsafeAccessedField private Node callSlotLenNode__field2_;
    @Node.Child @InlineSupport.UnsafeAccessedField private Node callSlotLenNode__field3_;
    @Node.Child @InlineSupport.UnsafeAccessedField private Node callSlotLenNode__field4_;
    @Node.Child @InlineSupport.UnsafeAccessedField private Node callSlotLenNode__field5_;
    @Node.Child @InlineSupport.UnsafeAccessedField private Node raiseNode__field1_;

    private PyObjectSizeGenericNodeGen() {
    }

    /**
     * The frame is cast to VirtualFrame, so callers must pass a VirtualFrame or null. The int from
     * doIt is returned unchanged.
     */
    @Override
    int execute(Frame frame, Object object) {
        // This node holds the helpers' fields, so it acts as their inlining target.
        Node inliningTarget = this;
        return PyObjectSizeGenericNode.doIt((VirtualFrame) frame, object, inliningTarget, INLINED_GET_TP_SLOTS_NODE_, INLINED_CALL_SLOT_LEN_NODE_, INLINED_RAISE_NODE_);
    }

    /**
     * Each call makes a new node with fresh helper state.
     */
    @NeverDefault
    public static PyObjectSizeGenericNode create() {
        return new PyObjectSizeGenericNodeGen();
    }

    /**
     * Returns the one shared uncached instance rather than making a new node.
     */
    @NeverDefault
    public static PyObjectSizeGenericNode getUncached() {
        return UNCACHED;
    }

    /**
     * A stateless form that passes uncached helpers and itself as the inlining target.
     */
    @GeneratedBy(PyObjectSizeGenericNode.class)
    @DenyReplace
    private static final class Uncached extends PyObjectSizeGenericNode implements UnadoptableNode {

        @Override
        int execute(Frame frame, Object object) {
            // Forces a return to the interpreter when reached from compiled code, before the
            // uncached call runs.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return PyObjectSizeGenericNode.doIt((VirtualFrame) frame, object, this, TpSlotsFactory.GetObjectSlotsNodeGen.getUncached(), TpSlotLenFactory.CallSlotLenNodeGen.getUncached(), PRaiseNode.Lazy.getUncached());
        }
    }
}
