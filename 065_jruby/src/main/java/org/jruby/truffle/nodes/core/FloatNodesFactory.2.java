/*
 * Builds Truffle AST nodes for the Ruby Float negation and addition operations, and for negation
 * rewrites each node in place as it sees what its operand evaluates to. Each factory is a lazily
 * created singleton that checks reflective constructor arguments and hands out a node in its
 * uninitialized state. On first execution a negation node evaluates its single child and replaces
 * itself with a double-specialized node, a polymorphic chain or a generic node. A chain is headed
 * by NegPolymorphicNode, whose next0 links specialized entries ending in an uninitialized tail,
 * and it collapses to the generic node once it grows past two levels.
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
     * Factory for the negation node, holding its whole family of specialization states as nested
     * classes.
     */
    @GeneratedBy(FloatNodes.NegNode.class)
    public static final class NegNodeFactory implements NodeFactory<FloatNodes.NegNode> {

        /**
         * Shared instance, created on the first getInstance call rather than at class load.
         */
        private static NegNodeFactory negNodeFactoryInstance;

        private NegNodeFactory() {
        }

        @Override
        public FloatNodes.NegNode createNode(Object... arguments) {
            // Exactly three arguments are accepted, each either null or of the expected type, so
            // (context, section, children) passes while a two-element array or a String in slot 0
            // throws.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<FloatNodes.NegNode> getNodeClass() {
            return FloatNodes.NegNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Only one constructor shape is offered, matching the create method below.
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Negation has a single operand child.
            return Arrays.asList(RubyNode.class);
        }

        /**
         * Skips all specialization and wraps the given node straight into the generic state.
         */
        public static FloatNodes.NegNode createGeneric(FloatNodes.NegNode thisNode) {
            return NegGenericNode.createSpecialization(thisNode);
        }

        /**
         * Every new node starts uninitialized and specializes on its first execution.
         */
        public static FloatNodes.NegNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return NegUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<FloatNodes.NegNode> getInstance() {
            if (negNodeFactoryInstance == null) {
                negNodeFactoryInstance = new NegNodeFactory();
            }
            return negNodeFactoryInstance;
        }

        @GeneratedBy(FloatNodes.NegNode.class)
        private abstract static class NegBaseNode extends FloatNodes.NegNode {

            /**
             * Child nodes; only slot 0, the operand, is ever evaluated.
             */
            @Node.Children protected final RubyNode[] arguments;
            /**
             * Link to the next entry when this node sits inside a polymorphic chain; null
             * otherwise.
             */
            @Node.Child protected NegBaseNode next0;

            NegBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            NegBaseNode(NegBaseNode copy) {
                super(copy);
                // The array is cloned so that clearing a slot in a copy, as executeAndSpecialize0
                // does, leaves the original node's children intact.
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Chain entries receive the already evaluated operand and either handle it or pass it
             * on to next0.
             */
            protected abstract double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value);

            /**
             * Walks the chain through next0; entries with nothing to record stop the walk.
             */
            protected void updateTypes(NegPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * When the recorded implicit type is double the child is asked for a primitive double
             * directly; otherwise its boxed result must be a Ruby float and is unboxed, and a
             * mismatch throws UnexpectedResultException carrying the actual value.
             */
            protected final double executeArgumentsDouble0(VirtualFrame frameValue, Class<?> arguments0ValueImplicitType) throws UnexpectedResultException {
                double arguments0Value;
                if (arguments0ValueImplicitType == double.class) {
                    arguments0Value = this.arguments[0].executeFloat(frameValue);
                } else {
                    arguments0Value = RubyTypesGen.RUBYTYPES.unboxFloat(RubyTypesGen.RUBYTYPES.expectRubyFloat(this.arguments[0].execute(frameValue)));
                }
                return arguments0Value;
            }

            /**
             * Chooses the next state from the value just seen; minimumState is 0 when coming from
             * an uninitialized node and 1 when a double node has already failed, which stops the
             * double case from being retried.
             */
            protected final double executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value);
                // First case: the value converts implicitly to double and that specialization has
                // not been tried, so this node becomes a NegDoubleNode and the negation is
                // computed at once.
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value)) {
                    double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value);
                    Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitDoubleClass(arguments0Value);
                    return this.replace((NegBaseNode) NegDoubleNode.createSpecialization(this, arguments0ValueImplicitType), message).neg(arguments0ValueCast);
                } else if (this.next0 == null && minimumState > 0) {
                    NegBaseNode currentCopy = copyWithConstructor();
                    // Chain entries get the operand passed in through executePolymorphic0, so the
                    // copy's own child slot is cleared.
                    currentCopy.arguments[0] = null;
                    currentCopy.next0 = new NegUninitializedNode(currentCopy);
                    // The new head copies this node, keeping the child array, and takes its place
                    // in the tree.
                    NegPolymorphicNode polymorphic = new NegPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // The unmatched value is handed to the fresh uninitialized tail, which
                    // specializes for it.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value);
                } else {
                    // Last case: fall back to the generic node; inside a chain, next0 is cleared
                    // and the walk climbs to the polymorphic head so the whole chain is replaced.
                    Node root = this;
                    if (this.next0 != null) {
                        this.next0 = null;
                        do {
                            assert root != null : "No polymorphic parent node.";
                            root = root.getParent();
                        } while (!(root instanceof NegPolymorphicNode));
                    }
                    return root.replace((NegBaseNode) NegGenericNode.createSpecialization((NegBaseNode) root), message).executeGeneric0(arguments0Value);
                }
            }

            /**
             * Used when building a chain so each entry keeps its own state.
             */
            public abstract NegBaseNode copyWithConstructor();

            /**
             * Handles any value that converts implicitly to double; anything else is rejected with
             * the operand child named as the failing node.
             */
            @CompilerDirectives.SlowPath
            protected final double executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value)) {
                    double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value);
                    return super.neg(arguments0ValueCast);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{this.arguments[0]}, arguments0Value);
                }
            }

            /**
             * With detailed rewrite reasons on, reason "Uninitialized monomorphic" and value 1.5
             * give "Uninitialized monomorphic (arguments0Value = 1.5 (Double))"; otherwise the
             * reason is returned unchanged.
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
         * Starting state and chain tail; any execution triggers a rewrite.
         */
        @GeneratedBy(FloatNodes.NegNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class NegUninitializedNode extends NegBaseNode {

            NegUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            NegUninitializedNode(NegBaseNode copy) {
                super(copy);
            }

            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                // Any compiled code that assumed this state is invalidated before the tree is
                // rewritten.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = this.arguments[0].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Boxes the double result; when a specialization fails, the value carried by the
                // exception is returned as is.
                double value;
                try {
                    value = this.executeFloat(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                // Counts the levels from this tail up to the polymorphic head to bound the chain
                // length.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof NegPolymorphicNode));
                // With head, one specialized entry and this tail the depth is 2 and one more
                // specialization is allowed; a depth of 3 replaces the whole chain with the
                // generic node.
                if (depth > 2) {
                    return root.replace((NegBaseNode) NegGenericNode.createSpecialization((NegBaseNode) root), "Polymorphic limit reached (2)").executeGeneric0(arguments0Value);
                } else {
                    // A new tail is attached first because the replacing NegDoubleNode copies
                    // next0, so the chain keeps an uninitialized end.
                    this.next0 = new NegUninitializedNode(this);
                    double result = super.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized polymorphic (" + depth + "/2)");
                    // A null next0 means the generic branch cleared it, so there is no chain left
                    // to update.
                    if (this.next0 != null) {
                        ((NegPolymorphicNode) root).updateTypes((NegPolymorphicNode) root);
                    }
                    return result;
                }
            }

            /**
             * Holds no type information to record.
             */
            @Override
            protected void updateTypes(NegPolymorphicNode polymorphic) {
            }

            @Override
            public NegBaseNode copyWithConstructor() {
                return new NegUninitializedNode(this);
            }

            static FloatNodes.NegNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new NegUninitializedNode(context, sourceSection, arguments);
            }
        }

        /**
         * Monomorphic state for an operand that converts implicitly to double.
         */
        @GeneratedBy(FloatNodes.NegNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class NegDoubleNode extends NegBaseNode {

            /**
             * Implicit source type seen when this specialization was made; it fixes how the child
             * is read.
             */
            private final Class<?> arguments0ValueImplicitType;

            NegDoubleNode(NegBaseNode copy, Class<?> arguments0ValueImplicitType) {
                super(copy);
                // Keeps its place in a chain when it replaces an uninitialized tail.
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
            }

            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                double arguments0Value;
                try {
                    arguments0Value = super.executeArgumentsDouble0(frameValue, this.arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // A miss passes minimumState 1 so the next state is a chain or the generic
                    // node, not another double node.
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof double");
                }
                return super.neg(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                double value;
                try {
                    value = this.executeFloat(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                // Inside a chain the value is tested against the recorded implicit type; on a miss
                // it goes on to the next entry.
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value, this.arguments0ValueImplicitType)) {
                    double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value, this.arguments0ValueImplicitType);
                    return super.neg(arguments0ValueCast);
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value);
            }

            @Override
            protected void updateTypes(NegPolymorphicNode polymorphic) {
                super.updateTypes(polymorphic);
            }

            @Override
            public NegBaseNode copyWithConstructor() {
                return new NegDoubleNode(this, this.arguments0ValueImplicitType);
            }

            static FloatNodes.NegNode createSpecialization(FloatNodes.NegNode current, Class<?> arguments0ValueImplicitType) {
                return new NegDoubleNode((NegBaseNode) current, arguments0ValueImplicitType);
            }
        }

        /**
         * Head of a chain of specialized entries.
         */
        @GeneratedBy(FloatNodes.NegNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class NegPolymorphicNode extends NegBaseNode {

            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;

            NegPolymorphicNode(NegBaseNode copy) {
                super(copy);
                // Takes over the replaced node's link so existing entries stay attached.
                this.next0 = copy.next0;
            }

            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                // The operand is evaluated once here and routed down the chain.
                Object arguments0Value = this.arguments[0].execute(frameValue);
                return this.next0.executePolymorphic0(frameValue, arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                double value;
                try {
                    value = this.executeFloat(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                // The head is never an entry of another chain, so nothing routes values into it.
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(NegPolymorphicNode polymorphic) {
                // Starts the walk from the first entry.
                this.next0.updateTypes(polymorphic);
            }

            @Override
            public NegBaseNode copyWithConstructor() {
                return new NegPolymorphicNode(this);
            }
        }

        /**
         * Final state: handles every implicit double without further rewrites.
         */
        @GeneratedBy(FloatNodes.NegNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class NegGenericNode extends NegBaseNode {

            NegGenericNode(NegBaseNode copy) {
                super(copy);
            }

            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = this.arguments[0].execute(frameValue);
                // No replacement happens from here; unsupported values throw.
                return super.executeGeneric0(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                double value;
                try {
                    value = this.executeFloat(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                // A generic node is never placed inside a chain.
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(NegPolymorphicNode polymorphic) {
            }

            @Override
            public NegBaseNode copyWithConstructor() {
                return new NegGenericNode(this);
            }

            static FloatNodes.NegNode createSpecialization(FloatNodes.NegNode current) {
                return new NegGenericNode((NegBaseNode) current);
            }
        }
    }

    /**
     * Factory for the addition node; its interface methods mirror the negation factory.
     */
    @GeneratedBy(FloatNodes.AddNode.class)
    public static final class AddNodeFactory implements NodeFactory<FloatNodes.AddNode> {

        private static AddNodeFactory addNodeFactoryInstance;

        private AddNodeFactory() {
        }

        @Override
        public FloatNodes.AddNode createNode(Object... arguments) {
            // Same three-argument check as for negation; anything else throws
            // IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<FloatNodes.AddNode> getNodeClass() {
            return FloatNodes.AddNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Addition evaluates two operand children, receiver and argument.
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Wraps an existing node straight into its generic state.
         */
        public static FloatNodes.AddNode createGeneric(FloatNodes.AddNode thisNode) {
            return AddGenericNode.createSpecialization(thisNode);
        }

        /**
         * New addition nodes also start uninitialized.
         */
        public static FloatNodes.AddNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return AddUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<FloatNodes.AddNode> getInstance() {
            // Lazily creates the shared instance on first use.
            if (addNodeFactoryInstance == null) {
                addNodeFactoryInstance = new AddNodeFactory();
            }
            return addNodeFactoryInstance;
        }
    }
}
