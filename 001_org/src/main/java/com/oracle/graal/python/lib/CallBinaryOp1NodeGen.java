/*
 * Provides the inlined form of CallBinaryOp1Node, whose state and child nodes live in fields of a
 * host node handed over through an InlineTarget, not in a node of its own. There is one
 * specialization: execute goes straight to CallBinaryOp1Node.doIt once bit 0 of the shared state
 * is set and the IsSubtypeNode reference is filled. Otherwise it leaves compiled code, and
 * executeAndSpecialize creates that node, stores it, sets the bit and then calls doIt. The
 * constructor builds every other helper node and profile once, each over its own slice of the same
 * 25-bit state word, so every call must pass the inliningTarget that owns those fields.
 */
package com.oracle.graal.python.lib;

import com.oracle.graal.python.builtins.objects.type.TypeNodes;
import com.oracle.graal.python.builtins.objects.type.TypeNodesFactory;
import com.oracle.graal.python.builtins.objects.type.slots.TpSlot;
import com.oracle.graal.python.builtins.objects.type.slots.TpSlotBinaryOp;
import com.oracle.graal.python.builtins.objects.type.slots.TpSlotBinaryOpFactory;
import com.oracle.graal.python.builtins.objects.type.slots.TpSlotFactory;
import com.oracle.graal.python.nodes.classes.IsSubtypeNode;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;

import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(CallBinaryOp1Node.class)
public final class CallBinaryOp1NodeGen {

    /**
     * Returns a new Inlined view over the host fields named by inlineTarget; the annotation asks
     * for one 25-bit state field followed by eleven Node reference fields, in the order the
     * constructor reads them.
     */
    @NeverDefault
    public static CallBinaryOp1Node inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 25, value = InlineSupport.StateField.class), @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class), @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class), @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class), @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class), @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class), @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class), @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class), @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class), @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class), @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class), @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class)}) InlineSupport.InlineTarget inlineTarget) {
        return new Inlined(inlineTarget);
    }

    /**
     * Holds no per-call data itself, only field accessors and sub-nodes, so one instance can serve
     * any host whose fields match; it is unadoptable and cannot be replaced because it is never
     * placed in a node tree.
     */
    @GeneratedBy(CallBinaryOp1Node.class)
    @DenyReplace
    private static final class Inlined extends CallBinaryOp1Node implements UnadoptableNode {

        /**
         * Bit 0 marks doIt as active; bits 1 to 24 are lent to the nested nodes and profiles set
         * up in the constructor.
         */
        private final InlineSupport.StateField stateField;
        private final InlineSupport.ReferenceField<Node> isSameTypeNodeField;
        private final InlineSupport.ReferenceField<Node> isSameSlotNodeField;
        /**
         * Stays null until the first executeAndSpecialize, and execute treats null as not yet
         * specialized.
         */
        private final InlineSupport.ReferenceField<IsSubtypeNode> isSubtypeNode_;
        private final InlineSupport.ReferenceField<Node> callSlotWNodeField1;
        private final InlineSupport.ReferenceField<Node> callSlotWNodeField2;
        private final InlineSupport.ReferenceField<Node> callSlotWNodeField3;
        private final InlineSupport.ReferenceField<Node> callSlotWNodeField4;
        private final InlineSupport.ReferenceField<Node> callSlotVNodeField1;
        private final InlineSupport.ReferenceField<Node> callSlotVNodeField2;
        private final InlineSupport.ReferenceField<Node> callSlotVNodeField3;
        private final InlineSupport.ReferenceField<Node> callSlotVNodeField4;

        private final TypeNodes.IsSameTypeNode isSameTypeNode_;
        private final TpSlot.IsSameSlotNode isSameSlotNode_;

        private final InlinedConditionProfile isSameTypeProfile_;
        private final InlinedConditionProfile isSameSlotProfile_;
        private final InlinedBranchProfile wResultBranch_;
        private final InlinedBranchProfile vResultBranch_;
        private final InlinedBranchProfile notImplementedBranch_;
        private final TpSlotBinaryOp.CallSlotBinaryOpNode callSlotWNode_;
        private final TpSlotBinaryOp.CallSlotBinaryOpNode callSlotVNode_;

        private Inlined(InlineSupport.InlineTarget inlineTarget) {
            assert inlineTarget.getTargetClass().isAssignableFrom(CallBinaryOp1Node.class);
            // Bit layout of the 25 state bits: 1 (doIt) + 6 (same-type) + 3 (same-slot) + 2 + 2
            // (condition profiles) + 1 + 1 + 1 (branch profiles) + 4 + 4 (the two slot calls) =
            // 25, matching the sub-updater offsets below.
            this.stateField = inlineTarget.getState(0, 25);
            this.isSameTypeNodeField = inlineTarget.getReference(1, Node.class);
            this.isSameSlotNodeField = inlineTarget.getReference(2, Node.class);
            // Reference indexes 1 to 11 follow the order of the RequiredField list; shuffling them
            // would bind a sub-node to another node's field.
            this.isSubtypeNode_ = inlineTarget.getReference(3, IsSubtypeNode.class);
            this.callSlotWNodeField1 = inlineTarget.getReference(4, Node.class);
            this.callSlotWNodeField2 = inlineTarget.getReference(5, Node.class);
            this.callSlotWNodeField3 = inlineTarget.getReference(6, Node.class);
            this.callSlotWNodeField4 = inlineTarget.getReference(7, Node.class);
            this.callSlotVNodeField1 = inlineTarget.getReference(8, Node.class);
            this.callSlotVNodeField2 = inlineTarget.getReference(9, Node.class);
            this.callSlotVNodeField3 = inlineTarget.getReference(10, Node.class);
            this.callSlotVNodeField4 = inlineTarget.getReference(11, Node.class);
            // Each nested node gets a disjoint bit range of the shared state, here bits 1 to 6, so
            // their specialization bits never overlap with bit 0 or with each other.
            this.isSameTypeNode_ = TypeNodesFactory.IsSameTypeNodeGen.inline(InlineSupport.InlineTarget.create(TypeNodes.IsSameTypeNode.class, this.stateField.subUpdater(1, 6), this.isSameTypeNodeField));
            this.isSameSlotNode_ = TpSlotFactory.IsSameSlotNodeGen.inline(InlineSupport.InlineTarget.create(TpSlot.IsSameSlotNode.class, this.stateField.subUpdater(7, 3), this.isSameSlotNodeField));
            this.isSameTypeProfile_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, this.stateField.subUpdater(10, 2)));
            this.isSameSlotProfile_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, this.stateField.subUpdater(12, 2)));
            this.wResultBranch_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, this.stateField.subUpdater(14, 1)));
            this.vResultBranch_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, this.stateField.subUpdater(15, 1)));
            this.notImplementedBranch_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, this.stateField.subUpdater(16, 1)));
            // The two slot-call nodes each need four reference fields and four state bits: W uses
            // references 4 to 7 and bits 17 to 20, V uses references 8 to 11 and bits 21 to 24.
            this.callSlotWNode_ = TpSlotBinaryOpFactory.CallSlotBinaryOpNodeGen.inline(InlineSupport.InlineTarget.create(TpSlotBinaryOp.CallSlotBinaryOpNode.class, this.stateField.subUpdater(17, 4), this.callSlotWNodeField1, this.callSlotWNodeField2, this.callSlotWNodeField3, this.callSlotWNodeField4));
            this.callSlotVNode_ = TpSlotBinaryOpFactory.CallSlotBinaryOpNodeGen.inline(InlineSupport.InlineTarget.create(TpSlotBinaryOp.CallSlotBinaryOpNode.class, this.stateField.subUpdater(21, 4), this.callSlotVNodeField1, this.callSlotVNodeField2, this.callSlotVNodeField3, this.callSlotVNodeField4));
        }

        @Override
        public Object execute(VirtualFrame frameValue, Node inliningTarget, Object v, Object w, TpSlot vSlot, Object vType, Object wType, TpSlot wSlot, TpSlotBinaryOp.BinaryOpSlot op) {
            int state_0 = stateField.get(inliningTarget);
            // Both the state bit and the non-null node are checked, because the bit and the
            // reference are separate fields of the host.
            if ((state_0 & 0b1) != 0 /* is-active doIt */) {
                IsSubtypeNode isSubtypeNodeValue = isSubtypeNode_.get(inliningTarget);
                if (isSubtypeNodeValue != null) {
                    // Assertion-only check that the accessed fields belong to inliningTarget; it
                    // costs nothing when assertions are off.
                    assert InlineSupport.validate(inliningTarget, stateField, isSameTypeNodeField, stateField, isSameSlotNodeField, stateField, stateField, stateField, stateField, stateField, stateField, callSlotWNodeField1, callSlotWNodeField2, callSlotWNodeField3, callSlotWNodeField4, stateField, callSlotVNodeField1, callSlotVNodeField2, callSlotVNodeField3, callSlotVNodeField4);
                    return CallBinaryOp1Node.doIt(frameValue, inliningTarget, v, w, vSlot, vType, wType, wSlot, op, isSameTypeNode_, isSameSlotNode_, isSameTypeProfile_, isSameSlotProfile_, isSubtypeNodeValue, wResultBranch_, vResultBranch_, notImplementedBranch_, callSlotWNode_, callSlotVNode_);
                }
            }
            // Reaching here means the node is not yet specialized, so compiled code relying on the
            // old state is invalidated before the state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, inliningTarget, v, w, vSlot, vType, wType, wSlot, op);
        }

        /**
         * Runs in the interpreter only; it activates doIt and answers the current call with the
         * node it just created.
         */
        private Object executeAndSpecialize(VirtualFrame frameValue, Node inliningTarget, Object v, Object w, TpSlot vSlot, Object vType, Object wType, TpSlot wSlot, TpSlotBinaryOp.BinaryOpSlot op) {
            int state_0 = stateField.get(inliningTarget);
            // The new IsSubtypeNode is adopted by the host node, since this inlined view has no
            // tree position of its own.
            IsSubtypeNode isSubtypeNodeValue = ((IsSubtypeNode) (inliningTarget.insert((IsSubtypeNode.create()))));
            Objects.requireNonNull(isSubtypeNodeValue, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // Makes the new node's own field writes visible before the reference is published, so
            // a thread that reads the reference never sees a half-built node.
            VarHandle.storeStoreFence();
            this.isSubtypeNode_.set(inliningTarget, isSubtypeNodeValue);
            // The state bit is set only after the reference is stored, the order execute depends
            // on when it checks the bit first.
            state_0 = state_0 | 0b1 /* add-active doIt */;
            stateField.set(inliningTarget, state_0);
            assert InlineSupport.validate(inliningTarget, stateField, isSameTypeNodeField, stateField, isSameSlotNodeField, stateField, stateField, stateField, stateField, stateField, stateField, callSlotWNodeField1, callSlotWNodeField2, callSlotWNodeField3, callSlotWNodeField4, stateField, callSlotVNodeField1, callSlotVNodeField2, callSlotVNodeField3, callSlotVNodeField4);
            // Uses the local isSubtypeNodeValue rather than re-reading the field, which gives the
            // same node as the next fast-path call.
            return CallBinaryOp1Node.doIt(frameValue, inliningTarget, v, w, vSlot, vType, wType, wSlot, op, this.isSameTypeNode_, this.isSameSlotNode_, this.isSameTypeProfile_, this.isSameSlotProfile_, isSubtypeNodeValue, this.wResultBranch_, this.vResultBranch_, this.notImplementedBranch_, this.callSlotWNode_, this.callSlotVNode_);
        }

    }
}
