/*
 * Provides the inlinable form of CreateArrowPyCapsuleNode, which turns an ArrowArray and an
 * ArrowSchema into a PTuple through doArrowCArray. The node holds no state of its own: its state
 * bits and child references live in fields of the inlining target, reached through the StateField
 * and ReferenceField handles passed to inline. On the first execution it creates a
 * PythonObjectFactory, stores it in the target and sets its single specialization bit. Later calls
 * read the factory back and go straight to doArrowCArray, together with an inlined
 * PyCapsuleNewNode that shares the same storage.
 */
package com.oracle.graal.python.nodes.arrow.capsule;

import com.oracle.graal.python.builtins.modules.cext.PythonCextCapsuleBuiltins.PyCapsuleNewNode;
import com.oracle.graal.python.builtins.modules.cext.PythonCextCapsuleBuiltinsFactory.PyCapsuleNewNodeGen;
import com.oracle.graal.python.builtins.objects.tuple.PTuple;
import com.oracle.graal.python.nodes.arrow.ArrowArray;
import com.oracle.graal.python.nodes.arrow.ArrowSchema;
import com.oracle.graal.python.runtime.object.PythonObjectFactory;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.RequiredField;
import com.oracle.truffle.api.dsl.InlineSupport.RequiredFields;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(CreateArrowPyCapsuleNode.class)
@SuppressWarnings("javadoc")
public final class CreateArrowPyCapsuleNodeGen {

    /**
     * The target must supply three state bits and four reference fields, in this order. Bit 0
     * belongs to this node, bits 1 and 2 and the first three references go to the inner
     * PyCapsuleNewNode, and the fourth reference holds the object factory.
     */
    @NeverDefault
    public static CreateArrowPyCapsuleNode inline(@RequiredFields({@RequiredField(bits = 3, value = StateField.class), @RequiredField(type = Node.class, value = ReferenceField.class), @RequiredField(type = Node.class, value = ReferenceField.class), @RequiredField(type = Node.class, value = ReferenceField.class), @RequiredField(type = Node.class, value = ReferenceField.class)}) InlineTarget target) {
        return new Inlined(target);
    }

    @GeneratedBy(CreateArrowPyCapsuleNode.class)
    @DenyReplace
    private static final class Inlined extends CreateArrowPyCapsuleNode implements UnadoptableNode {

        private final StateField state_;
        private final ReferenceField<Node> pyCapsuleNewNode1_field_;
        private final ReferenceField<Node> pyCapsuleNewNode2_field_;
        private final ReferenceField<Node> pyCapsuleNewNode3_field_;
        private final ReferenceField<PythonObjectFactory> objectFactory_field_;
        /**
         * Built once in the constructor over the same target storage, so it needs no fields beyond
         * those the target supplies.
         */
        private final PyCapsuleNewNode pyCapsuleNewNode_;

        private Inlined(InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(CreateArrowPyCapsuleNode.class);
            // Takes the three-bit state field. The inner capsule node later receives bits 1 and 2
            // via subUpdater(1, 2), which leaves bit 0 as this node's specialization flag.
            state_ = target.getState(0, 3);
            pyCapsuleNewNode1_field_ = target.getReference(1, Node.class);
            pyCapsuleNewNode2_field_ = target.getReference(2, Node.class);
            pyCapsuleNewNode3_field_ = target.getReference(3, Node.class);
            objectFactory_field_ = target.getReference(4, PythonObjectFactory.class);
            pyCapsuleNewNode_ = PyCapsuleNewNodeGen.inline(InlineTarget.create(PyCapsuleNewNode.class, state_.subUpdater(1, 2), pyCapsuleNewNode1_field_, pyCapsuleNewNode2_field_, pyCapsuleNewNode3_field_));
        }

        @Override
        public PTuple execute(Node inliningTarget_, ArrowArray array, ArrowSchema schema) {
            int state = state_.get(inliningTarget_);
            // The fast path needs bit 0 set and the factory reference filled; a missing factory
            // falls through to specialization instead of reaching doArrowCArray as null.
            if ((state & 0b1) != 0 /* is-active doArrowCArray(Node, ArrowArray, ArrowSchema, PyCapsuleNewNode, PythonObjectFactory) */) {
                PythonObjectFactory objectFactory__ = this.objectFactory_field_.get(inliningTarget_);
                if (objectFactory__ != null) {
                    // The assertion checks that the passed target carries the fields this instance
                    // was built over; passing another node would read unrelated state.
                    assert (InlineSupport.validate(inliningTarget_, state_, pyCapsuleNewNode1_field_, pyCapsuleNewNode2_field_, pyCapsuleNewNode3_field_));
                    return CreateArrowPyCapsuleNode.doArrowCArray(inliningTarget_, array, schema, pyCapsuleNewNode_, objectFactory__);
                }
            }
            // Leaves compiled code before the state is changed in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(inliningTarget_, array, schema);
        }

        private PTuple executeAndSpecialize(Node inliningTarget_, ArrowArray array, ArrowSchema schema) {
            int state = state_.get(inliningTarget_);
            // The factory is inserted as a child of the inlining target, not of this node, because
            // this node is unadoptable and holds no children itself.
            PythonObjectFactory objectFactory__ = (PythonObjectFactory) inliningTarget_.insert(PythonObjectFactory.create());
            Objects.requireNonNull((objectFactory__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                            "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // Publishes the factory before the state bit, so a reader that sees bit 0 finds a
            // non-null factory.
            VarHandle.storeStoreFence();
            objectFactory_field_.set(inliningTarget_, objectFactory__);
            state = state | 0b1 /* add-active Specialization(doArrowCArray(Node, ArrowArray, ArrowSchema, PyCapsuleNewNode, PythonObjectFactory)) */;
            state_.set(inliningTarget_, state);
            assert (InlineSupport.validate(inliningTarget_, state_, pyCapsuleNewNode1_field_, pyCapsuleNewNode2_field_, pyCapsuleNewNode3_field_));
            // There is a single specialization, so no guard is checked and every call after this
            // one takes the fast path.
            return CreateArrowPyCapsuleNode.doArrowCArray(inliningTarget_, array, schema, pyCapsuleNewNode_, objectFactory__);
        }
    }

}
