/*
 * Evaluates a binary number operation on two operands by handing them, together with a set of
 * helper nodes, to PyNumberMatrixMultiplyNode.doIt. The helpers fetch each operand's class, look
 * up each class's cached type slots, call a binary operation and raise errors lazily. Two forms
 * share that path: a standalone node created by create() that keeps all helper state in its own
 * fields, and an Inlined form built by inline() that keeps the same state in fields of a host node
 * reached through an InlineTarget. In both forms three int words carry the helpers' bit-packed
 * state and eighteen reference fields carry their child nodes and cached values.
 */
package com.oracle.graal.python.lib;

import com.oracle.graal.python.builtins.objects.type.TpSlots.GetCachedTpSlotsNode;
import com.oracle.graal.python.builtins.objects.type.TpSlotsFactory;
import com.oracle.graal.python.nodes.PRaiseNode;
import com.oracle.graal.python.nodes.PRaiseNodeGen;
import com.oracle.graal.python.nodes.object.GetClassNode;
import com.oracle.graal.python.nodes.object.GetClassNodeGen;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.RequiredField;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.lang.invoke.MethodHandles;

/**
 * Standalone form, whose fields are the storage the static helper instances below read and write.
 */
@GeneratedBy(PyNumberMatrixMultiplyNode.class)
public final class PyNumberMatrixMultiplyNodeGen extends PyNumberMatrixMultiplyNode {

    /**
     * Handles to the three int state words; each helper gets a sub-range of one word, so the
     * ranges within a word must not overlap.
     */
    private static final StateField STATE_0_PyNumberMatrixMultiplyNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
    private static final StateField STATE_1_PyNumberMatrixMultiplyNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_1_");
    private static final StateField STATE_2_PyNumberMatrixMultiplyNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_2_");
    /**
     * Helpers built once per class and shared by every standalone instance; they hold no state of
     * their own and resolve their fields on whichever node is passed as inliningTarget, which is
     * why execute passes this.
     */
    private static final GetClassNode INLINED_GET_VCLASS_ = GetClassNodeGen.inline(InlineTarget.create(GetClassNode.class, STATE_0_PyNumberMatrixMultiplyNode_UPDATER.subUpdater(0, 16), ReferenceField.create(MethodHandles.lookup(), "getVClass__field1_", Node.class), ReferenceField.create(MethodHandles.lookup(), "getVClass__field2_", Node.class)));
    /**
     * Bits 16 to 23 of state_0_, right after the 16 bits used by the first class lookup.
     */
    private static final GetCachedTpSlotsNode INLINED_GET_VSLOTS_ = TpSlotsFactory.GetCachedTpSlotsNodeGen.inline(InlineTarget.create(GetCachedTpSlotsNode.class, STATE_0_PyNumberMatrixMultiplyNode_UPDATER.subUpdater(16, 8), ReferenceField.create(MethodHandles.lookup(), "getVSlots__field1_", Object.class)));
    /**
     * Bits 24 to 31 of state_0_, so the three helpers fill the word exactly: 16 + 8 + 8 = 32 bits.
     */
    private static final GetCachedTpSlotsNode INLINED_GET_WSLOTS_ = TpSlotsFactory.GetCachedTpSlotsNodeGen.inline(InlineTarget.create(GetCachedTpSlotsNode.class, STATE_0_PyNumberMatrixMultiplyNode_UPDATER.subUpdater(24, 8), ReferenceField.create(MethodHandles.lookup(), "getWSlots__field1_", Object.class)));
    /**
     * The second class lookup has no room left in state_0_, so it starts state_1_ at bit 0 and
     * takes 16 bits.
     */
    private static final GetClassNode INLINED_GET_WCLASS_ = GetClassNodeGen.inline(InlineTarget.create(GetClassNode.class, STATE_1_PyNumberMatrixMultiplyNode_UPDATER.subUpdater(0, 16), ReferenceField.create(MethodHandles.lookup(), "getWClass__field1_", Node.class), ReferenceField.create(MethodHandles.lookup(), "getWClass__field2_", Node.class)));
    /**
     * The binary-op caller needs 25 state bits and eleven child references, so it gets state_2_ to
     * itself.
     */
    private static final CallBinaryOp1Node INLINED_CALL_BINARY_OP1NODE_ = CallBinaryOp1NodeGen.inline(InlineTarget.create(CallBinaryOp1Node.class, STATE_2_PyNumberMatrixMultiplyNode_UPDATER.subUpdater(0, 25), ReferenceField.create(MethodHandles.lookup(), "callBinaryOp1Node__field1_", Node.class), ReferenceField.create(MethodHandles.lookup(), "callBinaryOp1Node__field2_", Node.class), ReferenceField.create(MethodHandles.lookup(), "callBinaryOp1Node__field3_", Node.class), ReferenceField.create(MethodHandles.lookup(), "callBinaryOp1Node__field4_", Node.class), ReferenceField.create(MethodHandles.lookup(), "callBinaryOp1Node__field5_", Node.class), ReferenceField.create(MethodHandles.lookup(), "callBinaryOp1Node__field6_", Node.class), ReferenceField.create(MethodHandles.lookup(), "callBinaryOp1Node__field7_", Node.class), ReferenceField.create(MethodHandles.lookup(), "callBinaryOp1Node__field8_", Node.class), ReferenceField.create(MethodHandles.lookup(), "callBinaryOp1Node__field9_", Node.class), ReferenceField.create(MethodHandles.lookup(), "callBinaryOp1Node__field10_", Node.class), ReferenceField.create(MethodHandles.lookup(), "callBinaryOp1Node__field11_", Node.class)));
    /**
     * Bit 16 of state_1_, giving that word 16 + 1 = 17 used bits, the width inline() asks a host
     * to supply.
     */
    private static final PRaiseNode.Lazy INLINED_RAISE_NODE_ = PRaiseNodeGen.LazyNodeGen.inline(InlineTarget.create(PRaiseNode.Lazy.class, STATE_1_PyNumberMatrixMultiplyNode_UPDATER.subUpdater(16, 1), ReferenceField.create(MethodHandles.lookup(), "raiseNode__field1_", Node.class)));

    /**
     * Compilation-final: compiled code treats the current bits as constants, so a helper that sets
     * new bits must cause compiled code to be invalidated and rebuilt.
     */
    @CompilationFinal @UnsafeAccessedField private int state_0_;
    @CompilationFinal @UnsafeAccessedField private int state_1_;
    @CompilationFinal @UnsafeAccessedField private int state_2_;
    @Child @UnsafeAccessedField private Node getVClass__field1_;
    @Child @UnsafeAccessedField private Node getVClass__field2_;
    /**
     * Cached slot value for the first operand's class, held as a plain compilation-final Object
     * rather than a child node.
     */
    @CompilationFinal @UnsafeAccessedField private Object getVSlots__field1_;
    @CompilationFinal @UnsafeAccessedField private Object getWSlots__field1_;
    @Child @UnsafeAccessedField private Node getWClass__field1_;
    @Child @UnsafeAccessedField private Node getWClass__field2_;
    /**
     * Eleven child slots reserved for the binary-op caller, in the order
     * CallBinaryOp1NodeGen.inline receives them.
     */
    @Child @UnsafeAccessedField private Node callBinaryOp1Node__field1_;
    @Child @UnsafeAccessedField private Node callBinaryOp1Node__field2_;
    @Child @UnsafeAccessedField private Node callBinaryOp1Node__field3_;
    @Child @UnsafeAccessedField private Node callBinaryOp1Node__field4_;
    @Child @UnsafeAccessedField private Node callBinaryOp1Node__field5_;
    @Child @UnsafeAccessedField private Node callBinaryOp1Node__field6_;
    @Child @UnsafeAccessedField private Node callBinaryOp1Node__field7_;
    @Child @UnsafeAccessedField private Node callBinaryOp1Node__field8_;
    @Child @UnsafeAccessedField private Node callBinaryOp1Node__field9_;
    @Child @UnsafeAccessedField private Node callBinaryOp1Node__field10_;
    @Child @UnsafeAccessedField private Node callBinaryOp1Node__field11_;
    /**
     * Child slot for the node the lazy raise helper creates on first use.
     */
    @Child @UnsafeAccessedField private Node raiseNode__field1_;

    /**
     * Private; instances come only from create().
     */
    private PyNumberMatrixMultiplyNodeGen() {
    }

    /**
     * Ignores the given inliningTarget and passes this, because this node's own fields are the
     * ones the static helpers are bound to.
     */
    @Override
    public Object execute(VirtualFrame frameValue, Node inliningTarget, Object vArgument, Object wArgument) {
        return PyNumberMatrixMultiplyNode.doIt(frameValue, this, vArgument, wArgument, INLINED_GET_VCLASS_, INLINED_GET_VSLOTS_, INLINED_GET_WSLOTS_, INLINED_GET_WCLASS_, INLINED_CALL_BINARY_OP1NODE_, INLINED_RAISE_NODE_);
    }

    /**
     * Returns a fresh node with all state bits zero, so every helper starts uninitialized.
     */
    @NeverDefault
    public static PyNumberMatrixMultiplyNode create() {
        return new PyNumberMatrixMultiplyNodeGen();
    }

    /**
     * The RequiredField list fixes what a host must provide and in what order: state words of 32,
     * 17 and 25 bits, then eighteen references (Node, Node, Object, Object, Node, Node, eleven
     * Node, Node), which match indices 3 to 20 read in the Inlined constructor.
     */
    @NeverDefault
    public static PyNumberMatrixMultiplyNode inline(@RequiredField(bits = 32, value = StateField.class) @RequiredField(bits = 17, value = StateField.class) @RequiredField(bits = 25, value = StateField.class) @RequiredField(type = Node.class, value = ReferenceField.class) @RequiredField(type = Node.class, value = ReferenceField.class) @RequiredField(type = Object.class, value = ReferenceField.class) @RequiredField(type = Object.class, value = ReferenceField.class) @RequiredField(type = Node.class, value = ReferenceField.class) @RequiredField(type = Node.class, value = ReferenceField.class) @RequiredField(type = Node.class, value = ReferenceField.class) @RequiredField(type = Node.class, value = ReferenceField.class) @RequiredField(type = Node.class, value = ReferenceField.class) @RequiredField(type = Node.class, value = ReferenceField.class) @RequiredField(type = Node.class, value = ReferenceField.class) @RequiredField(type = Node.class, value = ReferenceField.class) @RequiredField(type = Node.class, value = ReferenceField.class) @RequiredField(type = Node.class, value = ReferenceField.class) @RequiredField(type = Node.class, value = ReferenceField.class) @RequiredField(type = Node.class, value = ReferenceField.class) @RequiredField(type = Node.class, value = ReferenceField.class) @RequiredField(type = Node.class, value = ReferenceField.class) InlineTarget target) {
        // Each call builds a new Inlined view over the host's fields; it holds no per-execution
        // data itself.
        return new Inlined(target);
    }

    /**
     * Marked DenyReplace and UnadoptableNode, so it is never rewritten in place or adopted into a
     * tree; all changing data lives in the host node.
     */
    @GeneratedBy(PyNumberMatrixMultiplyNode.class)
    @DenyReplace
    private static final class Inlined extends PyNumberMatrixMultiplyNode implements UnadoptableNode {

        /**
         * Handles into the host's state words, holding the same bit layout as the standalone form.
         */
        private final StateField state_0_;
        private final StateField state_1_;
        private final StateField state_2_;
        /**
         * Handles into the host's reference fields, one per field of the standalone form.
         */
        private final ReferenceField<Node> getVClass__field1_;
        private final ReferenceField<Node> getVClass__field2_;
        private final ReferenceField<Object> getVSlots__field1_;
        private final ReferenceField<Object> getWSlots__field1_;
        private final ReferenceField<Node> getWClass__field1_;
        private final ReferenceField<Node> getWClass__field2_;
        private final ReferenceField<Node> callBinaryOp1Node__field1_;
        private final ReferenceField<Node> callBinaryOp1Node__field2_;
        private final ReferenceField<Node> callBinaryOp1Node__field3_;
        private final ReferenceField<Node> callBinaryOp1Node__field4_;
        private final ReferenceField<Node> callBinaryOp1Node__field5_;
        private final ReferenceField<Node> callBinaryOp1Node__field6_;
        private final ReferenceField<Node> callBinaryOp1Node__field7_;
        private final ReferenceField<Node> callBinaryOp1Node__field8_;
        private final ReferenceField<Node> callBinaryOp1Node__field9_;
        private final ReferenceField<Node> callBinaryOp1Node__field10_;
        private final ReferenceField<Node> callBinaryOp1Node__field11_;
        private final ReferenceField<Node> raiseNode__field1_;
        /**
         * Helpers bound to the host's fields, built per instance because those field handles
         * differ per host.
         */
        private final GetClassNode getVClass_;
        private final GetCachedTpSlotsNode getVSlots_;
        private final GetCachedTpSlotsNode getWSlots_;
        private final GetClassNode getWClass_;
        private final CallBinaryOp1Node callBinaryOp1Node_;
        private final PRaiseNode.Lazy raiseNode_;

        /**
         * Reads the target's fields by index, so the order here must match the RequiredField order
         * on inline().
         */
        private Inlined(InlineTarget target) {
            super();
            // Checks, with assertions enabled, that the target was declared for this node type.
            assert target.getTargetClass().isAssignableFrom(PyNumberMatrixMultiplyNode.class);
            // Index 0 holds 32 bits for the two slot lookups and the first class lookup, index 1
            // holds 17 and index 2 holds 25, the same widths used by the standalone form.
            this.state_0_ = target.getState(0, 32);
            this.state_1_ = target.getState(1, 17);
            this.state_2_ = target.getState(2, 25);
            // Indices 3 to 20 follow the same sequence as the standalone fields: two class-lookup
            // nodes, two slot caches, two class-lookup nodes, eleven caller nodes, one raise node.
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
            // Bit ranges here repeat the static ones exactly (0-16, 16-8, 24-8 in state_0_), so
            // both forms keep the same state meaning.
            this.getVClass_ = GetClassNodeGen.inline(InlineTarget.create(GetClassNode.class, state_0_.subUpdater(0, 16), getVClass__field1_, getVClass__field2_));
            this.getVSlots_ = TpSlotsFactory.GetCachedTpSlotsNodeGen.inline(InlineTarget.create(GetCachedTpSlotsNode.class, state_0_.subUpdater(16, 8), getVSlots__field1_));
            this.getWSlots_ = TpSlotsFactory.GetCachedTpSlotsNodeGen.inline(InlineTarget.create(GetCachedTpSlotsNode.class, state_0_.subUpdater(24, 8), getWSlots__field1_));
            this.getWClass_ = GetClassNodeGen.inline(InlineTarget.create(GetClassNode.class, state_1_.subUpdater(0, 16), getWClass__field1_, getWClass__field2_));
            this.callBinaryOp1Node_ = CallBinaryOp1NodeGen.inline(InlineTarget.create(CallBinaryOp1Node.class, state_2_.subUpdater(0, 25), callBinaryOp1Node__field1_, callBinaryOp1Node__field2_, callBinaryOp1Node__field3_, callBinaryOp1Node__field4_, callBinaryOp1Node__field5_, callBinaryOp1Node__field6_, callBinaryOp1Node__field7_, callBinaryOp1Node__field8_, callBinaryOp1Node__field9_, callBinaryOp1Node__field10_, callBinaryOp1Node__field11_));
            // Shares state_1_ with the second class lookup, taking bit 16 just above its 16 bits.
            this.raiseNode_ = PRaiseNodeGen.LazyNodeGen.inline(InlineTarget.create(PRaiseNode.Lazy.class, state_1_.subUpdater(16, 1), raiseNode__field1_));
        }

        /**
         * Unlike the standalone form, the given inliningTarget must be the host that owns the
         * fields, since every helper reads and writes state there.
         */
        @Override
        public Object execute(VirtualFrame frameValue, Node inliningTarget, Object vArgument, Object wArgument) {
            // With assertions enabled, verifies that inliningTarget really carries each field
            // handle, listed helper by helper with its state word first; a wrong host fails here
            // rather than corrupting another node's bits.
            assert InlineSupport.validate(inliningTarget, state_0_, getVClass__field1_, getVClass__field2_, state_0_, getVSlots__field1_, state_0_, getWSlots__field1_, state_1_, getWClass__field1_, getWClass__field2_, state_2_, callBinaryOp1Node__field1_, callBinaryOp1Node__field2_, callBinaryOp1Node__field3_, callBinaryOp1Node__field4_, callBinaryOp1Node__field5_, callBinaryOp1Node__field6_, callBinaryOp1Node__field7_, callBinaryOp1Node__field8_, callBinaryOp1Node__field9_, callBinaryOp1Node__field10_, callBinaryOp1Node__field11_, state_1_, raiseNode__field1_);
            // Same delegation as the standalone execute, but with the per-host helpers and the
            // host passed as inlining target.
            return PyNumberMatrixMultiplyNode.doIt(frameValue, inliningTarget, vArgument, wArgument, getVClass_, getVSlots_, getWSlots_, getWClass_, callBinaryOp1Node_, raiseNode_);
        }
    }
}
