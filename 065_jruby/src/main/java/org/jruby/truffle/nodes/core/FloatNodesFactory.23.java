/*
 * Builds the self-rewriting tree nodes that round a single value as a double. A node starts
 * uninitialized and, on its first run, evaluates its child and replaces itself according to the
 * value. An implicit double gives a monomorphic double node. A later mismatch turns it into a
 * polymorphic head with a linked chain of up to two specialized entries joined through next0. Any
 * further mismatch, or a value that cannot be read as a double, collapses the tree into a generic
 * node.
 */
package org.jruby.truffle.nodes.core;

import com.oracle.truffle.api.CompilerAsserts;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleOptions;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeInfo;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.api.source.SourceSection;
import java.util.Arrays;
import java.util.List;

import org.jruby.truffle.nodes.RubyNode;
import org.jruby.truffle.nodes.RubyTypesGen;
import org.jruby.truffle.runtime.RubyContext;

@GeneratedBy(FloatNodes.class)
public final class FloatNodesFactory {

    /**
     * Factory for the round node; the only public way in is create or createNode, and both start
     * from the uninitialized state.
     */
    @GeneratedBy(FloatNodes.RoundNode.class)
    public static final class RoundNodeFactory implements NodeFactory<FloatNodes.RoundNode> {

        /**
         * Holds the single factory instance; getInstance creates it on first use and returns the
         * same object afterwards.
         */
        private static RoundNodeFactory roundNodeFactoryInstance;

        private RoundNodeFactory() {
        }

        @Override
        public FloatNodes.RoundNode createNode(Object... arguments) {
            // Each of the three arguments may be null, but a non-null one must match its
            // position's type; any other count or type is rejected.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<FloatNodes.RoundNode> getNodeClass() {
            return FloatNodes.RoundNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One constructor shape: context, source section and the array of child nodes,
            // matching the check in createNode.
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Execution takes one child node, whose value is the number being rounded.
            return Arrays.asList(RubyNode.class);
        }

        /**
         * Wraps an existing node's state in the generic node, skipping the specialization steps.
         */
        public static FloatNodes.RoundNode createGeneric(FloatNodes.RoundNode thisNode) {
            return RoundGenericNode.createSpecialization(thisNode);
        }

        /**
         * Every new node begins uninitialized, so the first execution decides which state it moves
         * to.
         */
        public static FloatNodes.RoundNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return RoundUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<FloatNodes.RoundNode> getInstance() {
            if (roundNodeFactoryInstance == null) {
                roundNodeFactoryInstance = new FloatNodesFactory.RoundNodeFactory();
            }
            return roundNodeFactoryInstance;
        }

        /**
         * Shared state and rewrite logic for every state of the round node; subclasses differ only
         * in how they execute and in how they continue the chain.
         */
        @GeneratedBy(FloatNodes.RoundNode.class)
        private abstract static class RoundBaseNode extends FloatNodes.RoundNode {

            /**
             * Child nodes; only index 0 is read, and it holds the operand.
             */
            @Children
            protected final RubyNode[] arguments;
            /**
             * Next entry in a polymorphic chain; null outside a chain, and also cleared when the
             * chain is abandoned for the generic node.
             */
            @Child
            protected RoundBaseNode next0;

            RoundBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * The array is cloned so the copy can null out its own child slot without touching the
             * node it was copied from.
             */
            RoundBaseNode(RoundBaseNode copy) {
                super(copy);
                this.arguments = copy.arguments.clone();
            }

            /**
             * Receives a value that the polymorphic head has already evaluated; each chain entry
             * either handles it or passes it to next0.
             */
            protected abstract Object executePolymorphic0(VirtualFrame frameValue, Object argumentsValue0);

            /**
             * Walks the chain from this entry to its end; uninitialized and generic nodes stop the
             * walk.
             */
            protected void updateTypes(RoundPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * With a recorded implicit type of double.class, the child is asked directly for a
             * double; otherwise its result must be a Ruby float and is unboxed. Either path can
             * throw UnexpectedResultException, which carries the value that was actually produced.
             */
            protected final double executeArgumentsDouble0(VirtualFrame frameValue, Class<?> arguments0ValueImplicitType) throws UnexpectedResultException {
                double arguments0Value;
                if (arguments0ValueImplicitType == double.class) {
                    arguments0Value = arguments[0].executeFloat(frameValue);
                } else {
                    arguments0Value = RubyTypesGen.RUBYTYPES.unboxFloat(RubyTypesGen.RUBYTYPES.expectRubyFloat(arguments[0].execute(frameValue)));
                }
                return arguments0Value;
            }

            /**
             * Chooses the next state from the observed value. minimumState 0 allows the double
             * specialization; 1 means that specialization has just failed, so it is skipped. The
             * node is then replaced and the value is rounded at once, so the current call still
             * returns a result.
             */
            protected final Object executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value);
                // The implicit class is recorded so that later runs can read and convert the
                // operand in the same way without testing it again.
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value)) {
                    double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value);
                    Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitDoubleClass(arguments0Value);
                    return replace((RoundBaseNode) RoundDoubleNode.createSpecialization(this, arguments0ValueImplicitType), message).round(arguments0ValueCast);
                }
                // A monomorphic double node that has just failed becomes a chain: a polymorphic
                // head, then a copy of the failed node, then a new uninitialized tail.
                if (next0 == null && minimumState > 0) {
                    RoundBaseNode currentCopy = copyWithConstructor();
                    // Chain entries get their value through executePolymorphic0 and never evaluate
                    // the child; only the head does.
                    currentCopy.arguments[0] = null;
                    currentCopy.next0 = new RoundUninitializedNode(currentCopy);
                    RoundPolymorphicNode polymorphic = new RoundPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // The new uninitialized tail handles the value that did not match, which may
                    // add a second specialized entry to the chain.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value);
                } else {
                    Node root = this;
                    // Inside a chain, the rewrite must replace the polymorphic head, not this
                    // entry. Clearing next0 also tells the caller in executePolymorphic0 not to
                    // update the discarded chain.
                    if (next0 != null) {
                        next0 = null;
                        do {
                            assert root != null : "No polymorphic parent node.";
                            root = root.getParent();
                        } while (!(root instanceof RoundPolymorphicNode));
                    }
                    // When no chain exists, root is this node itself. executeGeneric0 then throws
                    // for a value that is not an implicit double.
                    return root.replace((RoundBaseNode) RoundGenericNode.createSpecialization((RoundBaseNode) root), message).executeGeneric0(arguments0Value);
                }
            }

            public abstract RoundBaseNode copyWithConstructor();

            /**
             * Last-resort path: it converts any implicit double and rounds it. Any other value
             * raises UnsupportedSpecializationException, which names the child node and the
             * offending value.
             */
            @CompilerDirectives.SlowPath
            protected final Object executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value)) {
                    double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value);
                    return super.round(arguments0ValueCast);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{this.arguments[0]}, arguments0Value);
                }
            }

            /**
             * With detailed rewrite reasons on, a reason "R" and a Double 2.5 give "R
             * (arguments0Value = 2.5 (Double))"; a null value omits the class part.
             */
            protected static String createInfo0(String message, Object arguments0Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                } else {
                    return message;
                }
            }
        }

        /**
         * Starting state, and also the tail of every polymorphic chain; it holds no specialization
         * of its own.
         */
        @GeneratedBy(FloatNodes.RoundNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class RoundUninitializedNode extends RoundBaseNode {

            RoundUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            RoundUninitializedNode(RoundBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The tree is about to be rewritten, so any compiled code is invalidated and this
                // call continues in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized monomorphic");
            }

            /**
             * The climb counts the levels between this tail and the polymorphic head. Head, entry,
             * tail gives depth 2, which still allows one more entry. With a second entry, the new
             * tail is at depth 3, and the whole head is replaced by the generic node.
             */
            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof RoundPolymorphicNode));
                if (depth > 2) {
                    return root.replace((RoundBaseNode) RoundGenericNode.createSpecialization((RoundBaseNode) root), "Polymorphic limit reached (2)").executeGeneric0(arguments0Value);
                } else {
                    // A new tail is attached first, so that if this node becomes a double node,
                    // the copy takes this tail as its next0 and the chain stays open.
                    next0 = new RoundUninitializedNode(this);
                    Object result = executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized polymorphic (" + depth + "/2)");
                    // next0 is still set only when the chain survived; the generic branch clears
                    // it, and then there is no chain left to update.
                    if (next0 != null)
                        ((RoundPolymorphicNode) root).updateTypes((RoundPolymorphicNode) root);
                    return result;
                }
            }

            @Override
            protected void updateTypes(RoundPolymorphicNode polymorphic) {
            }

            @Override
            public RoundBaseNode copyWithConstructor() {
                return new RoundUninitializedNode(this);
            }

            static FloatNodes.RoundNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new RoundUninitializedNode(context, sourceSection, arguments);
            }
        }

        /**
         * Fast state for operands that can be read as doubles, tied to the one implicit class seen
         * when it was created.
         */
        @GeneratedBy(FloatNodes.RoundNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class RoundDoubleNode extends RoundBaseNode {

            /**
             * The class the operand had when this node was created; it decides how
             * executeArgumentsDouble0 reads the child and which values executePolymorphic0
             * accepts.
             */
            private final Class<?> arguments0ValueImplicitType;

            RoundDoubleNode(RoundBaseNode copy, Class<?> arguments0ValueImplicitType) {
                super(copy);
                // Keeping the predecessor's next0 means that replacing a chain entry leaves the
                // rest of the chain in place.
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                double arguments0Value;
                try {
                    arguments0Value = executeArgumentsDouble0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The failed value is reused from the exception, so the child is not run
                    // twice, and state 1 moves the tree toward the polymorphic form.
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof double");
                }
                return super.round(arguments0Value);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                // Only values of the recorded implicit class are accepted here; any other value
                // goes on down the chain.
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value, arguments0ValueImplicitType)) {
                    double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value, arguments0ValueImplicitType);
                    return super.round(arguments0ValueCast);
                } else {
                    return next0.executePolymorphic0(frameValue, arguments0Value);
                }
            }

            @Override
            protected void updateTypes(RoundPolymorphicNode polymorphic) {
                super.updateTypes(polymorphic);
            }

            @Override
            public RoundBaseNode copyWithConstructor() {
                return new RoundDoubleNode(this, arguments0ValueImplicitType);
            }

            static FloatNodes.RoundNode createSpecialization(FloatNodes.RoundNode current, Class<?> arguments0ValueImplicitType) {
                return new RoundDoubleNode((RoundBaseNode) current, arguments0ValueImplicitType);
            }
        }

        /**
         * Head of the chain: it evaluates the child once and hands the value down the linked
         * entries.
         */
        @GeneratedBy(FloatNodes.RoundNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class RoundPolymorphicNode extends RoundBaseNode {

            @CompilerDirectives.CompilationFinal
            private Class<?> arguments0ValuePolymorphicType;

            RoundPolymorphicNode(RoundBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Each chain entry after the head has a null child slot, so this is the only place
                // the operand is evaluated while the tree is polymorphic.
                Object arguments0Value = arguments[0].execute(frameValue);
                return next0.executePolymorphic0(frameValue, arguments0Value);
            }

            @Override
            protected void updateTypes(RoundPolymorphicNode polymorphic) {
                next0.updateTypes(polymorphic);
            }

            @Override
            public RoundBaseNode copyWithConstructor() {
                return new RoundPolymorphicNode(this);
            }

            /**
             * The head reaches its chain through execute; values are passed only to the entries
             * below it.
             */
            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                throw new AssertionError("Should not be reached.");
            }
        }

        /**
         * Final state, with no further rewrites; every call converts and checks the value on the
         * slow path.
         */
        @GeneratedBy(FloatNodes.RoundNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class RoundGenericNode extends RoundBaseNode {

            RoundGenericNode(RoundBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object arguments0Value = arguments[0].execute(frameValue);
                // The value is converted by the same conversion rules as the specialized states; a
                // value they cannot handle throws instead of causing a rewrite.
                return super.executeGeneric0(arguments0Value);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(RoundPolymorphicNode polymorphic) {
            }

            @Override
            public RoundBaseNode copyWithConstructor() {
                return new RoundGenericNode(this);
            }

            /**
             * Copies the given node's children, so the generic node keeps evaluating the same
             * operand.
             */
            static FloatNodes.RoundNode createSpecialization(FloatNodes.RoundNode current) {
                return new RoundGenericNode((RoundBaseNode) current);
            }
        }
    }
}
