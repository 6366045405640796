/*
 * Builds a Truffle RootNode that answers the interop IS_NULL message for ComplexNumber receivers.
 * The root reads the receiver from the frame with ForeignAccess.getReceiver and passes it to a
 * TargetableIS_NULLNode. That node's one specialization takes a ComplexNumber and forwards it to
 * the abstract access method of a ComplexIsNullNode child. Other receiver types raise
 * UnsupportedSpecializationException, which the root turns into UnsupportedTypeException.
 */
package com.oracle.truffle.tck;

import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.ForeignAccess;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;

abstract class ComplexBaseIsNullNode extends Node {

    protected abstract static class TargetableIS_NULLNode extends Node {

        @Child ComplexBaseIsNullNode child;

        TargetableIS_NULLNode() {
            // Each targetable node gets its own ComplexIsNullNode, adopted as a @Child so it lives
            // in this node's tree.
            this.child = new ComplexIsNullNode();
        }

        public abstract Object executeWithTarget(VirtualFrame frame, Object receiver);

        @Specialization
        protected Object accessWithTarget(VirtualFrame frame, ComplexNumber complex) {
            // Reached only after the receiver has passed the ComplexNumber check.
            return child.access(frame, complex);
        }
    }

    private static final class IS_NULLRootNode extends RootNode {

        protected IS_NULLRootNode(Class<? extends TruffleLanguage<?>> language) {
            super(language, null, null);
        }

        /**
         * The factory subclass implements the receiver type test for this abstract node.
         */
        @Child private TargetableIS_NULLNode node =
                ComplexBaseIsNullNodeFactory.TargetableIS_NULLNodeGen.create();

        @Override
        public Object execute(VirtualFrame frame) {
            Object receiver = ForeignAccess.getReceiver(frame);
            try {
                return node.executeWithTarget(frame, receiver);
            } catch (UnsupportedSpecializationException e) {
                // Converts the DSL failure into the interop error; for example, a Double receiver
                // raises UnsupportedTypeException with that Double as its supplied value.
                throw UnsupportedTypeException.raise(e.getSuppliedValues());
            }
        }
    }

    protected abstract Object access(VirtualFrame frame, ComplexNumber complex);

    public static RootNode createRoot(Class<? extends TruffleLanguage<?>> language) {
        return new IS_NULLRootNode(language);
    }
}
