/*
 * Generated Truffle DSL node that computes Python divmod(v, w) by forwarding both operands to
 * PyNumberDivmodNode.doIt together with six inlined helpers: a class lookup and a cached slot
 * lookup for each operand, a binary-operator call node, and a lazily created raise node. It comes
 * in two forms that share the same doIt path. The cached form from create() keeps the helpers'
 * state in its own fields. The Inlined form from inline() reads and writes fields that belong to a
 * host node. In both forms the helpers' bit state is packed into three ints: 32 bits for the v
 * class lookup and both slot lookups, 17 bits for the w class lookup and the raise node, and 25
 * bits for the binary call.
 */
package com.oracle.graal.python.lib;

import com.oracle.graal.python.builtins.objects.type.TpSlots;
import com.oracle.graal.python.builtins.objects.type.TpSlotsFactory;
import com.oracle.graal.python.nodes.PRaiseNode;
import com.oracle.graal.python.nodes.PRaiseNodeGen;
import com.oracle.graal.python.nodes.object.GetClassNode;
import com.oracle.graal.python.nodes.object.GetClassNodeGen;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.lang.invoke.MethodHandles;

/**
 * Cached form: the static INLINED_ helpers are shared by every instance, and they find their
 * per-node state through the field updaters. That is why each call passes this node as the
 * inlining target.
 */
@GeneratedBy(PyNumberDivmodNode.class)
public final class PyNumberDivmodNodeGen extends PyNumberDivmodNode {

    /**
     * Each updater is bound by name, through a MethodHandles lookup, to the int field of the same
     * name below. Renaming state_0_, state_1_ or state_2_ without changing these strings breaks
     * class initialisation.
     */
    private static final InlineSupport.StateField STATE_0_PyNumberDivmodNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    private static final InlineSupport.StateField STATE_1_PyNumberDivmodNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");
    private static final InlineSupport.StateField STATE_2_PyNumberDivmodNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_2_");
    /**
     * The v class lookup owns bits 0 to 15 of state_0_ plus two child node references. The bit
     * ranges given to the helpers must never overlap, or one helper's specialization bits would
     * corrupt another's.
     */
    private static final GetClassNode INLINED_GET_VCLASS_ = GetClassNodeGen.inline(InlineSupport.InlineTarget.create(GetClassNode.class, STATE_0_PyNumberDivmodNode_UPDATER.subUpdater(0, 16), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getVClass__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getVClass__field2_", Node.class)));
    /**
     * The v slot cache takes bits 16 to 23 of state_0_ and one Object reference, presumably the
     * cached slots value.
     */
    private static final TpSlots.GetCachedTpSlotsNode INLINED_GET_VSLOTS_ = TpSlotsFactory.GetCachedTpSlotsNodeGen.inline(InlineSupport.InlineTarget.create(TpSlots.GetCachedTpSlotsNode.class, STATE_0_PyNumberDivmodNode_UPDATER.subUpdater(16, 8), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getVSlots__field1_", Object.class)));
    /**
     * The w slot cache takes bits 24 to 31. With the two ranges above this fills all 32 bits of
     * state_0_, so a helper that needs more state would have to move into another int.
     */
    private static final TpSlots.GetCachedTpSlotsNode INLINED_GET_WSLOTS_ = TpSlotsFactory.GetCachedTpSlotsNodeGen.inline(InlineSupport.InlineTarget.create(TpSlots.GetCachedTpSlotsNode.class, STATE_0_PyNumberDivmodNode_UPDATER.subUpdater(24, 8), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getWSlots__field1_", Object.class)));
    /**
     * The w class lookup cannot fit in state_0_, so it starts a second int at bits 0 to 15 of
     * state_1_, with its own two child references.
     */
    private static final GetClassNode INLINED_GET_WCLASS_ = GetClassNodeGen.inline(InlineSupport.InlineTarget.create(GetClassNode.class, STATE_1_PyNumberDivmodNode_UPDATER.subUpdater(0, 16), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getWClass__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getWClass__field2_", Node.class)));
    /**
     * The binary call helper is the largest: 25 bits of its own int, state_2_, and eleven node
     * references that it fills lazily as it specializes.
     */
    private static final CallBinaryOp1Node INLINED_CALL_BINARY_OP1NODE_ = CallBinaryOp1NodeGen.inline(InlineSupport.InlineTarget.create(CallBinaryOp1Node.class, STATE_2_PyNumberDivmodNode_UPDATER.subUpdater(0, 25), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "callBinaryOp1Node__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "callBinaryOp1Node__field2_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "callBinaryOp1Node__field3_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "callBinaryOp1Node__field4_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "callBinaryOp1Node__field5_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "callBinaryOp1Node__field6_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "callBinaryOp1Node__field7_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "callBinaryOp1Node__field8_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "callBinaryOp1Node__field9_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "callBinaryOp1Node__field10_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "callBinaryOp1Node__field11_", Node.class)));
    /**
     * The raise node needs only bit 16 of state_1_. That brings state_1_ to 17 used bits, the
     * width that inline() declares for the second state field.
     */
    private static final PRaiseNode.Lazy INLINED_RAISE_NODE_ = PRaiseNodeGen.LazyNodeGen.inline(InlineSupport.InlineTarget.create(PRaiseNode.Lazy.class, STATE_1_PyNumberDivmodNode_UPDATER.subUpdater(16, 1), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "raiseNode__field1_", Node.class)));

    /**
     * The state ints are compilation-final, so compiled code can treat the current specialization
     * bits as constants. Writes to them go through the updaters, never directly.
     */
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_1_;
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_2_;
    @Child @InlineSupport.UnsafeAccessedField private Node getVClass__field1_;
    @Child @InlineSupport.UnsafeAccessedField private Node getVClass__field2_;
    /**
     * The slot caches are Object fields marked compilation-final rather than children, because
     * they hold cached values, not nodes.
     */
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object getVSlots__field1_;
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object getWSlots__field1_;
    @Child @InlineSupport.UnsafeAccessedField private Node getWClass__field1_;
    @Child @InlineSupport.UnsafeAccessedField private Node getWClass__field2_;
    @Child @InlineSupport.UnsafeAccessedField private Node callBinaryOp1Node__field1_;
    @Child @InlineSupport.UnsafeAccessedField private Node callBinaryOp1Node__field2_;
    @Child @InlineSupport.UnsafeAccessedField private Node callBinaryOp1Node__field3_;
    @Child @InlineSupport.UnsafeAccessedField private Node callBinaryOp1Node__field4_;
    @Child @InlineSupport.UnsafeAccessedField private Node callBinaryOp1Node__field5_;
    @Child @InlineSupport.UnsafeAccessedField private Node callBinaryOp1Node__field6_;
    @Child @InlineSupport.UnsafeAccessedField private Node callBinaryOp1Node__field7_;
    @Child @InlineSupport.UnsafeAccessedField private Node callBinaryOp1Node__field8_;
    @Child @InlineSupport.UnsafeAccessedField private Node callBinaryOp1Node__field9_;
    @Child @InlineSupport.UnsafeAccessedField private Node callBinaryOp1Node__field10_;
    @Child @InlineSupport.UnsafeAccessedField private Node callBinaryOp1Node__field11_;
    @Child @InlineSupport.UnsafeAccessedField private Node raiseNode__field1_;

    /**
     * Private because callers obtain instances only through create().
     */
    private PyNumberDivmodNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Node inliningTarget, Object v, Object w) {
        // Every operand, classification, slot lookup and error path is handled inside doIt. This
        // class only supplies the helper nodes and the node that owns their state.
        return PyNumberDivmodNode.doIt(frameValue, this, v, w, INLINED_GET_VCLASS_, INLINED_GET_VSLOTS_, INLINED_GET_WSLOTS_, INLINED_GET_WCLASS_, INLINED_CALL_BINARY_OP1NODE_, INLINED_RAISE_NODE_);
    }

    @NeverDefault
    public static PyNumberDivmodNode create() {
        return new PyNumberDivmodNodeGen();
    }

    /**
     * The host must declare 21 fields in exactly this order: three state fields of 32, 17 and 25
     * bits, then 18 references (two Node, two Object, then fourteen Node). The Inlined constructor
     * reads them back by position 0 to 20, so this list and those indices must change together.
     */
    @NeverDefault
    public static PyNumberDivmodNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 32, value = InlineSupport.StateField.class), @InlineSupport.RequiredField(bits = 17, value = InlineSupport.StateField.class), @InlineSupport.RequiredField(bits = 25, value = InlineSupport.StateField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Object.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Object.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target) {
        // The returned object holds no state of its own; every execution reads and writes the
        // fields declared by the host.
        return new Inlined(target);
    }

    @GeneratedBy(PyNumberDivmodNode.class)
    @DenyReplace
    private static final class Inlined extends PyNumberDivmodNode implements UnadoptableNode {

        /**
         * These three state descriptors are the host's int fields, and each helper gets a slice of
         * one of them through subUpdater.
         */
        private final InlineSupport.StateField state_0_;
        private final InlineSupport.StateField state_1_;
        private final InlineSupport.StateField state_2_;
        /**
         * Each reference descriptor names a host field that plays the role of the matching field
         * in the cached form.
         */
        private final InlineSupport.ReferenceField<Node> getVClass__field1_;
        private final InlineSupport.ReferenceField<Node> getVClass__field2_;
        private final InlineSupport.ReferenceField<Object> getVSlots__field1_;
        private final InlineSupport.ReferenceField<Object> getWSlots__field1_;
        private final InlineSupport.ReferenceField<Node> getWClass__field1_;
        private final InlineSupport.ReferenceField<Node> getWClass__field2_;
        private final InlineSupport.ReferenceField<Node> callBinaryOp1Node__field1_;
        private final InlineSupport.ReferenceField<Node> callBinaryOp1Node__field2_;
        private final InlineSupport.ReferenceField<Node> callBinaryOp1Node__field3_;
        private final InlineSupport.ReferenceField<Node> callBinaryOp1Node__field4_;
        private final InlineSupport.ReferenceField<Node> callBinaryOp1Node__field5_;
        private final InlineSupport.ReferenceField<Node> callBinaryOp1Node__field6_;
        private final InlineSupport.ReferenceField<Node> callBinaryOp1Node__field7_;
        private final InlineSupport.ReferenceField<Node> callBinaryOp1Node__field8_;
        private final InlineSupport.ReferenceField<Node> callBinaryOp1Node__field9_;
        private final InlineSupport.ReferenceField<Node> callBinaryOp1Node__field10_;
        private final InlineSupport.ReferenceField<Node> callBinaryOp1Node__field11_;
        private final InlineSupport.ReferenceField<Node> raiseNode__field1_;

        /**
         * The helpers are built once per Inlined instance, bound to the host's fields instead of
         * this class's static ones, and then reused on every call.
         */
        private final GetClassNode getVClass_;
        private final TpSlots.GetCachedTpSlotsNode getVSlots_;
        private final TpSlots.GetCachedTpSlotsNode getWSlots_;
        private final GetClassNode getWClass_;
        private final CallBinaryOp1Node callBinaryOp1Node_;
        private final PRaiseNode.Lazy raiseNode_;

        private Inlined(InlineSupport.InlineTarget target) {
            // Guards against a target that was declared for an unrelated node class. It is checked
            // only when assertions are on.
            assert target.getTargetClass().isAssignableFrom(PyNumberDivmodNode.class);
            // Indices 0 to 2 are the state fields, with the bit widths declared in inline();
            // asking for different widths here than the host reserved would misalign the packed
            // state.
            this.state_0_ = target.getState(0, 32);
            this.state_1_ = target.getState(1, 17);
            this.state_2_ = target.getState(2, 25);
            // References 3 to 20 follow in declaration order: v class, v slots, w slots, w class,
            // the eleven binary call references, then the raise node.
            this.getVClass__field1_ = target.getReference(3, Node.class);
            this.getVClass__field2_ = target.getReference(4, Node.class);
            this.getVSlots__field1_ = target.getReference(5, Object.class);
            this.getWSlots__field1_ = target.getReference(6, Object.class);
            this.getWClass__field1_ = target.getReference(7, Node.class);
            this.getWClass__field2_ = target.getReference(8, Node.class);
            this.callBinaryOp1Node__field1_ = target.getReference(9, Node.class);
            this.callBinaryOp1Node__field2_ = target.getReference(10, Node.class);
            this.callBinaryOp1Node__field3_ = target.getReference(11, Node.class);
            this.callBinaryOp1Node__field4_ = target.getReference(12, Node.class);
            this.callBinaryOp1Node__field5_ = target.getReference(13, Node.class);
            this.callBinaryOp1Node__field6_ = target.getReference(14, Node.class);
            this.callBinaryOp1Node__field7_ = target.getReference(15, Node.class);
            this.callBinaryOp1Node__field8_ = target.getReference(16, Node.class);
            this.callBinaryOp1Node__field9_ = target.getReference(17, Node.class);
            this.callBinaryOp1Node__field10_ = target.getReference(18, Node.class);
            this.callBinaryOp1Node__field11_ = target.getReference(19, Node.class);
            this.raiseNode__field1_ = target.getReference(20, Node.class);
            // The bit slices repeat the cached form's layout exactly: 0 to 15, 16 to 23 and 24 to
            // 31 of the first int, 0 to 15 and 16 of the second, and 0 to 24 of the third.
            this.getVClass_ = GetClassNodeGen.inline(InlineSupport.InlineTarget.create(GetClassNode.class, state_0_.subUpdater(0, 16), getVClass__field1_, getVClass__field2_));
            this.getVSlots_ = TpSlotsFactory.GetCachedTpSlotsNodeGen.inline(InlineSupport.InlineTarget.create(TpSlots.GetCachedTpSlotsNode.class, state_0_.subUpdater(16, 8), getVSlots__field1_));
            this.getWSlots_ = TpSlotsFactory.GetCachedTpSlotsNodeGen.inline(InlineSupport.InlineTarget.create(TpSlots.GetCachedTpSlotsNode.class, state_0_.subUpdater(24, 8), getWSlots__field1_));
            this.getWClass_ = GetClassNodeGen.inline(InlineSupport.InlineTarget.create(GetClassNode.class, state_1_.subUpdater(0, 16), getWClass__field1_, getWClass__field2_));
            this.callBinaryOp1Node_ = CallBinaryOp1NodeGen.inline(InlineSupport.InlineTarget.create(CallBinaryOp1Node.class, state_2_.subUpdater(0, 25), callBinaryOp1Node__field1_, callBinaryOp1Node__field2_, callBinaryOp1Node__field3_, callBinaryOp1Node__field4_, callBinaryOp1Node__field5_, callBinaryOp1Node__field6_, callBinaryOp1Node__field7_, callBinaryOp1Node__field8_, callBinaryOp1Node__field9_, callBinaryOp1Node__field10_, callBinaryOp1Node__field11_));
            this.raiseNode_ = PRaiseNodeGen.LazyNodeGen.inline(InlineSupport.InlineTarget.create(PRaiseNode.Lazy.class, state_1_.subUpdater(16, 1), raiseNode__field1_));
        }

        @Override
        public Object execute(VirtualFrame frameValue, Node inliningTarget, Object v, Object w) {
            // Assertion-only check that the given inliningTarget actually owns every field this
            // node will touch. Each state field is listed once per helper that shares it.
            assert InlineSupport.validate(inliningTarget, state_0_, getVClass__field1_, getVClass__field2_, this.state_0_, getVSlots__field1_, this.state_0_, getWSlots__field1_, this.state_1_, getWClass__field1_, getWClass__field2_, this.state_2_, callBinaryOp1Node__field1_, callBinaryOp1Node__field2_, callBinaryOp1Node__field3_, callBinaryOp1Node__field4_, callBinaryOp1Node__field5_, callBinaryOp1Node__field6_, callBinaryOp1Node__field7_, callBinaryOp1Node__field8_, callBinaryOp1Node__field9_, callBinaryOp1Node__field10_, callBinaryOp1Node__field11_, this.state_1_, raiseNode__field1_);
            // Unlike the cached form, this passes the caller's inliningTarget, because the state
            // lives in that host node and not in this unadopted wrapper.
            return PyNumberDivmodNode.doIt(frameValue, inliningTarget, v, w, getVClass_, getVSlots_, getWSlots_, getWClass_, callBinaryOp1Node_, raiseNode_);
        }

    }
}
