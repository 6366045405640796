/*
 * Builds the two executable forms of `ArrowSchemaReleaseCallbackNode`, both of which call its
 * static `release` with the wrapped `ArrowSchema` and a lazy raise node. `Inlined` keeps no fields
 * of its own for state: it takes one state bit and one `Node` reference from its host through an
 * `InlineTarget`, and hands that same bit and reference on to an inlined `PRaiseNode.Lazy`.
 * `Uncached` is a single shared instance that uses the uncached raise node.
 */
package com.oracle.graal.python.nodes.arrow.release_callback;

import com.oracle.graal.python.nodes.PRaiseNode;
import com.oracle.graal.python.nodes.PRaiseNodeGen;
import com.oracle.graal.python.nodes.arrow.ArrowSchema;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

@GeneratedBy(ArrowSchemaReleaseCallbackNode.class)
public final class ArrowSchemaReleaseCallbackNodeGen {

    @GeneratedBy(ArrowSchemaReleaseCallbackNode.class)
    @DenyReplace
    private static final class Inlined extends ArrowSchemaReleaseCallbackNode implements UnadoptableNode {

        private final InlineSupport.StateField state;

        private final InlineSupport.ReferenceField<Node> raiseNodeReference;
        private final PRaiseNode.Lazy raiseNode;

        private Inlined(InlineSupport.InlineTarget target) {
            super();
            assert target.getTargetClass().isAssignableFrom(ArrowSchemaReleaseCallbackNode.class);
            // Takes one bit, starting at offset 0 of the slice the host supplied; for
            // `ArrowSchemaReleaseCallbackGen.Cached`, this is bit 1 of `state_0_`.
            this.state = target.getState(0, 1);
            this.raiseNodeReference = target.getReference(1, Node.class);
            // The lazy raise node reuses this node's single state bit and its reference field, so
            // all the state it needs fits in what `inline` requires of the host.
            this.raiseNode = PRaiseNodeGen.LazyNodeGen.inline(InlineSupport.InlineTarget.create(PRaiseNode.Lazy.class, state.subUpdater(0, 1), raiseNodeReference));
        }

        @Override
        public void execute(Node inliningTarget, ArrowSchema wrapperElement0) {
            // Assertion that `inliningTarget` really owns the state and reference fields this
            // instance was built for; passing a different node would access the wrong object's
            // fields.
            assert InlineSupport.validate(inliningTarget, state, raiseNodeReference);
            ArrowSchemaReleaseCallbackNode.release(inliningTarget, wrapperElement0, this.raiseNode);
        }
    }

    @GeneratedBy(ArrowSchemaReleaseCallbackNode.class)
    @DenyReplace
    private static final class Uncached extends ArrowSchemaReleaseCallbackNode implements UnadoptableNode {

        @CompilerDirectives.TruffleBoundary
        @Override
        public void execute(Node inliningTarget, ArrowSchema wrapperElement0) {
            // This runs outside compiled code and uses the shared uncached raise node, so it needs
            // no host fields.
            ArrowSchemaReleaseCallbackNode.release(inliningTarget, wrapperElement0, PRaiseNode.Lazy.getUncached());
        }
    }

    private static final Uncached UNCACHED = new Uncached();

    @NeverDefault
    public static ArrowSchemaReleaseCallbackNode getUncached() {
        return UNCACHED;
    }

    @NeverDefault
    public static ArrowSchemaReleaseCallbackNode inline(
                    @InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 1, value = InlineSupport.StateField.class),
                                    @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class)}) InlineSupport.InlineTarget target) {
        return new Inlined(target);
    }
}
