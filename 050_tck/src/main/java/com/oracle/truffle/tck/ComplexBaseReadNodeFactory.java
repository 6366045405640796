/*
 * Supplies the TargetableReadNode for the READ root as a self-rewriting chain of specialization
 * nodes. TargetableReadNodeGen starts with an UninitializedNode_ in specialization_. When a call
 * reaches that node, the SpecializationNode base consults createNext, which picks
 * AccessWithTarget0Node_ for a String identifier or AccessWithTarget1Node_ for an Integer
 * identifier. Each specialized node checks its own types and otherwise delegates to the next node
 * in the chain. When createNext finds no match it returns null, which corresponds to the
 * unsupported case that the root node translates.
 */
package com.oracle.truffle.tck;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.internal.SpecializationNode;
import com.oracle.truffle.api.dsl.internal.SpecializedNode;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(ComplexBaseReadNode.class)
final class ComplexBaseReadNodeFactory {

    @GeneratedBy(ComplexBaseReadNode.TargetableReadNode.class)
    protected static final class TargetableReadNodeGen extends ComplexBaseReadNode.TargetableReadNode implements SpecializedNode {

        /**
         * Head of the specialization chain; getCost and executeWithTarget both delegate to it, so
         * the reported cost follows what has been specialized so far.
         */
        @Child private BaseNode_ specialization_;

        private TargetableReadNodeGen() {
            // Starts uninitialized, so the first call always goes through specialization
            // selection.
            specialization_ = UninitializedNode_.create(this);
        }

        public NodeCost getCost() {
            return specialization_.getNodeCost();
        }

        public Object executeWithTarget(VirtualFrame frameValue, Object arg0Value, Object arg1Value) {
            return specialization_.execute(frameValue, arg0Value, arg1Value);
        }

        public SpecializationNode getSpecializationNode() {
            return specialization_;
        }

        public Node deepCopy() {
            // A copied tree's chain nodes still hold the original root; updateRoot lets them be
            // re-pointed through setRoot, so that they call accessWithTarget on the copy.
            return SpecializationNode.updateRoot(super.deepCopy());
        }

        public static ComplexBaseReadNode.TargetableReadNode create() {
            return new TargetableReadNodeGen();
        }

        @GeneratedBy(ComplexBaseReadNode.TargetableReadNode.class)
        private abstract static class BaseNode_ extends SpecializationNode {

            /**
             * Back-reference to the owning node; specialized nodes call root.accessWithTarget,
             * which reaches the ComplexReadNode child held there. CompilationFinal lets compiled
             * code fold this reference.
             */
            @CompilerDirectives.CompilationFinal protected TargetableReadNodeGen root;

            BaseNode_(TargetableReadNodeGen root, int index) {
                // The index identifies each specialization: 1 for the String node, 2 for the int
                // node and Integer.MAX_VALUE for the uninitialized node.
                super(index);
                this.root = root;
            }

            protected final void setRoot(Node root) {
                this.root = (TargetableReadNodeGen) root;
            }

            protected final Node[] getSuppliedChildren() {
                // Both operands arrive as values rather than from child nodes, so there is one
                // null entry for each of the two arguments.
                return new Node[] {null, null};
            }

            public final Object acceptAndExecute(Frame frameValue, Object arg0Value, Object arg1Value) {
                // Adapts the base class's generic Frame signature to this chain's VirtualFrame
                // execute.
                return execute((VirtualFrame) frameValue, arg0Value, arg1Value);
            }

            public abstract Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value);

            protected final SpecializationNode createNext(Frame frameValue, Object arg0Value, Object arg1Value) {
                // Example: a ComplexNumber with identifier "x" selects the String node, and with
                // Integer 3 the int node. With 3L, or with a receiver that is not a ComplexNumber,
                // nothing matches and null is returned.
                if (arg0Value instanceof ComplexNumber) {
                    if (arg1Value instanceof String) {
                        return AccessWithTarget0Node_.create(root);
                    } else if (arg1Value instanceof Integer) {
                        return AccessWithTarget1Node_.create(root);
                    }
                }
                return null;
            }

            protected final BaseNode_ getNext() {
                // next comes from the SpecializationNode base; the cast relies on every node
                // placed in this chain extending BaseNode_.
                return (BaseNode_) next;
            }
        }

        @GeneratedBy(ComplexBaseReadNode.TargetableReadNode.class)
        private static final class UninitializedNode_ extends BaseNode_ {

            UninitializedNode_(TargetableReadNodeGen root) {
                // Integer.MAX_VALUE keeps the uninitialized node's index apart from the real
                // specializations' indices 1 and 2.
                super(root, Integer.MAX_VALUE);
            }

            public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value) {
                // Reaching this node means no specialized node matched, so the base's
                // uninitialized method selects a specialization through createNext.
                return uninitialized(frameValue, arg0Value, arg1Value);
            }

            static BaseNode_ create(TargetableReadNodeGen root) {
                return new UninitializedNode_(root);
            }
        }

        @GeneratedBy(methodName = "accessWithTarget(VirtualFrame, ComplexNumber, String)", value = ComplexBaseReadNode.TargetableReadNode.class)
        private static final class AccessWithTarget0Node_ extends BaseNode_ {

            AccessWithTarget0Node_(TargetableReadNodeGen root) {
                super(root, 1);
            }

            public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value) {
                // Both types are re-checked on every call, because once this node is in the chain,
                // later calls may pass a different identifier type.
                if (arg0Value instanceof ComplexNumber && arg1Value instanceof String) {
                    ComplexNumber arg0Value_ = (ComplexNumber) arg0Value;
                    String arg1Value_ = (String) arg1Value;
                    return root.accessWithTarget(frameValue, arg0Value_, arg1Value_);
                }
                // On a mismatch, for example an Integer identifier, the call falls through to the
                // next node, which may be the int node or the uninitialized one.
                return getNext().execute(frameValue, arg0Value, arg1Value);
            }

            static BaseNode_ create(TargetableReadNodeGen root) {
                return new AccessWithTarget0Node_(root);
            }
        }

        @GeneratedBy(methodName = "accessWithTarget(VirtualFrame, ComplexNumber, int)", value = ComplexBaseReadNode.TargetableReadNode.class)
        private static final class AccessWithTarget1Node_ extends BaseNode_ {

            AccessWithTarget1Node_(TargetableReadNodeGen root) {
                super(root, 2);
            }

            public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value) {
                if (arg0Value instanceof ComplexNumber && arg1Value instanceof Integer) {
                    ComplexNumber arg0Value_ = (ComplexNumber) arg0Value;
                    // The Integer check above makes this unboxing safe, so a Long or Short
                    // identifier never reaches the int overload.
                    int arg1Value_ = (int) (Integer) arg1Value;
                    return root.accessWithTarget(frameValue, arg0Value_, arg1Value_);
                }
                // Non-Integer identifiers continue down the chain, ending at the uninitialized
                // node if nothing else matches.
                return getNext().execute(frameValue, arg0Value, arg1Value);
            }

            static BaseNode_ create(TargetableReadNodeGen root) {
                return new AccessWithTarget1Node_(root);
            }
        }
    }
}
