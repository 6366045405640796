/*
 * Builds a Truffle RootNode that answers the interop READ message on ComplexNumber receivers.
 * ReadRootNode.execute takes the receiver from the frame and the identifier from the first interop
 * argument, then passes both to a TargetableReadNode. That node's two specializations accept a
 * String or an int identifier and forward to the matching access overload of its ComplexReadNode
 * child. Any other combination, such as a long identifier or a non-ComplexNumber receiver,
 * surfaces as UnsupportedSpecializationException and is rethrown as UnsupportedTypeException.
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

abstract class ComplexBaseReadNode extends Node {

    protected abstract static class TargetableReadNode extends Node {

        @Child ComplexBaseReadNode child;

        TargetableReadNode() {
            // The child is created per targetable node and adopted as a @Child; it must implement
            // both access overloads.
            this.child = new ComplexReadNode();
        }

        public abstract Object executeWithTarget(VirtualFrame frame, Object receiver, Object identifier);

        @Specialization
        protected Object accessWithTarget(VirtualFrame frame, ComplexNumber complex, String identifier) {
            return child.access(frame, complex, identifier);
        }

        @Specialization
        protected Object accessWithTarget(VirtualFrame frame, ComplexNumber complex, int identifier) {
            return child.access(frame, complex, identifier);
        }
    }

    private static final class ReadRootNode extends RootNode {

        protected ReadRootNode(Class<? extends TruffleLanguage<?>> language) {
            super(language, null, null);
        }

        @Child private TargetableReadNode node =
                ComplexBaseReadNodeFactory.TargetableReadNodeGen.create();

        @Override
        public Object execute(VirtualFrame frame) {
            Object receiver = ForeignAccess.getReceiver(frame);
            // Assumes at least one interop argument is present; any arguments after the first are
            // ignored.
            Object identifier = ForeignAccess.getArguments(frame).get(0);
            try {
                return node.executeWithTarget(frame, receiver, identifier);
            } catch (UnsupportedSpecializationException e) {
                // For example, a ComplexNumber read with identifier 3L raises
                // UnsupportedTypeException whose supplied values are the receiver and the 3L.
                throw UnsupportedTypeException.raise(e.getSuppliedValues());
            }
        }
    }

    protected abstract Object access(VirtualFrame frame, ComplexNumber complex, String identifier);

    protected abstract Object access(VirtualFrame frame, ComplexNumber complex, int identifier);

    public static RootNode createRoot(Class<? extends TruffleLanguage<?>> language) {
        return new ReadRootNode(language);
    }
}
