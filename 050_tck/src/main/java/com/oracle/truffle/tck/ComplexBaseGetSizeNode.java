/*
 * Builds a Truffle RootNode that answers the interop GET_SIZE message for ComplexNumber receivers.
 * createRoot returns a GET_SIZERootNode, whose execute takes the receiver from the frame with
 * ForeignAccess.getReceiver and passes it to a TargetableGET_SIZENode. That node's single
 * specialization accepts only a ComplexNumber and forwards it to the abstract access method of its
 * ComplexGetSizeNode child. A receiver of any other type surfaces as
 * UnsupportedSpecializationException and is rethrown as UnsupportedTypeException.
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

abstract class ComplexBaseGetSizeNode extends Node {

    protected abstract static class TargetableGET_SIZENode extends Node {

        @Child ComplexBaseGetSizeNode child;

        TargetableGET_SIZENode() {
            // Each targetable node creates its own ComplexGetSizeNode and holds it as a @Child, so
            // the concrete access logic becomes part of this node's tree.
            this.child = new ComplexGetSizeNode();
        }

        public abstract Object executeWithTarget(VirtualFrame frame, Object receiver);

        @Specialization
        protected Object accessWithTarget(VirtualFrame frame, ComplexNumber complex) {
            // The receiver has already passed the ComplexNumber type check, so the child can
            // assume that type.
            return child.access(frame, complex);
        }
    }

    private static final class GET_SIZERootNode extends RootNode {

        protected GET_SIZERootNode(Class<? extends TruffleLanguage<?>> language) {
            super(language, null, null);
        }

        /**
         * The concrete subclass comes from the factory, which does the ComplexNumber type test for
         * this abstract node.
         */
        @Child private TargetableGET_SIZENode node =
                ComplexBaseGetSizeNodeFactory.TargetableGET_SIZENodeGen.create();

        @Override
        public Object execute(VirtualFrame frame) {
            Object receiver = ForeignAccess.getReceiver(frame);
            try {
                return node.executeWithTarget(frame, receiver);
            } catch (UnsupportedSpecializationException e) {
                // A type mismatch becomes the interop-level error, carrying the rejected values;
                // for example, a String receiver raises UnsupportedTypeException with that String
                // as its supplied value.
                throw UnsupportedTypeException.raise(e.getSuppliedValues());
            }
        }
    }

    protected abstract Object access(VirtualFrame frame, ComplexNumber complex);

    public static RootNode createRoot(Class<? extends TruffleLanguage<?>> language) {
        return new GET_SIZERootNode(language);
    }
}
