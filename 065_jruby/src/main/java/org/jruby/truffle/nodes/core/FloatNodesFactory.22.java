/*
 * Builds and rewrites the self-specializing tree nodes behind Float nonzero, which take one child
 * argument node. A node starts uninitialized, and its first run inspects the argument value. If
 * the value converts implicitly to double, the node replaces itself with a double-specialized
 * node; otherwise it replaces itself with a generic node. When a specialized node later meets a
 * value it cannot take, it becomes a polymorphic head whose next0 chain holds specialized entries
 * ending in an uninitialized entry. Once that chain would pass two entries, the head is swapped
 * for the generic node, and each successful path ends in the inherited nonZero with a double.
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

    @GeneratedBy(FloatNodes.NonZeroNode.class)
    public static final class NonZeroNodeFactory implements NodeFactory<FloatNodes.NonZeroNode> {

        private NonZeroNodeFactory() {
        }

        @Override
        public FloatNodes.NonZeroNode createNode(Object... arguments) {
            // Accepts exactly three arguments in the order context, source section, child array,
            // each of which may be null. Any other count or type falls through to the
            // IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<FloatNodes.NonZeroNode> getNodeClass() {
            return FloatNodes.NonZeroNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Lists the single constructor shape that createNode accepts, matching its
            // three-argument check.
            return Arrays.asList(new List[]{
                Arrays.asList(new Class[]{RubyContext.class, SourceSection.class, RubyNode[].class})});
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList(new Class[]{
                RubyNode.class});
        }

        /**
         * Skips the uninitialized stage and wraps the given node straight into the generic form.
         */
        public static FloatNodes.NonZeroNode createGeneric(FloatNodes.NonZeroNode thisNode) {
            return NonZeroGenericNode.createSpecialization(thisNode);
        }

        /**
         * Each new tree starts in the uninitialized state, so the first execution decides the
         * specialization.
         */
        public static FloatNodes.NonZeroNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return NonZeroUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        private static NonZeroNodeFactory nonZeroNodeFactoryInstance;

        /**
         * Creates the shared factory lazily on first request and returns that same instance
         * afterwards.
         */
        public static NodeFactory<FloatNodes.NonZeroNode> getInstance() {
            if (nonZeroNodeFactoryInstance == null) {
                nonZeroNodeFactoryInstance = new NonZeroNodeFactory();
            }
            return nonZeroNodeFactoryInstance;
        }

        @GeneratedBy(FloatNodes.NonZeroNode.class)
        private abstract static class NonZeroBaseNode extends FloatNodes.NonZeroNode {

            /**
             * Only slot 0 is ever read here. It holds the child that produces the value to test.
             */
            @Node.Children protected final RubyNode[] arguments;
            /**
             * Links to the next entry of a polymorphic chain. It stays null in a node that stands
             * alone.
             */
            @Node.Child protected NonZeroBaseNode next0;

            NonZeroBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            NonZeroBaseNode(NonZeroBaseNode copy) {
                super(copy);
                // The array is cloned so that a copy can clear its own slot 0 without touching the
                // original node's children.
                this.arguments = copy.arguments.clone();
            }

            /**
             * Walks the next0 chain so that every entry is visited. Subclasses that end the chain
             * override this with an empty body.
             */
            protected void updateTypes(NonZeroPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            protected abstract Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value);

            /**
             * When the recorded implicit type is double.class, the child is asked for a double
             * directly. Otherwise its boxed result must be a Ruby float, which is then unboxed.
             * Either path may throw UnexpectedResultException, and the caller catches it to
             * respecialize.
             */
            protected final double executeArgumentsDouble0(VirtualFrame frameValue, Class<?> arguments0ValueImplicitType) throws UnexpectedResultException {
                final double arguments0Value;
                if (arguments0ValueImplicitType == double.class) {
                    arguments0Value = arguments[0].executeFloat(frameValue);
                } else {
                    arguments0Value = RubyTypesGen.RUBYTYPES.unboxFloat(RubyTypesGen.RUBYTYPES.expectRubyFloat(arguments[0].execute(frameValue)));
                }
                return arguments0Value;
            }

            /**
             * minimumState 0 allows a double specialization. Callers pass 1 once the double
             * specialization has already failed, which forces the polymorphic or generic path.
             */
            protected final Object executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value);
                // Example: an uninitialized node that sees a value implicitly convertible to
                // double becomes a NonZeroDoubleNode remembering that value's implicit class. It
                // then answers this call immediately with the cast value.
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value)) {
                    double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value);
                    Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitDoubleClass(arguments0Value);
                    return replace((NonZeroBaseNode) NonZeroDoubleNode.createSpecialization(this, arguments0ValueImplicitType), message).nonZero(arguments0ValueCast);
                } if (next0 == null && minimumState > 0) {
                    NonZeroBaseNode currentCopy = this.copyWithConstructor();
                    // The head evaluates the child once and passes the value down the chain, so
                    // the copy never needs its own child.
                    currentCopy.arguments[0] = null;
                    currentCopy.next0 = new NonZeroUninitializedNode(currentCopy);
                    NonZeroPolymorphicNode polymorphic = new NonZeroPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // The new uninitialized tail specializes for the value that just failed.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value);
                } else {
                    // This is the generic fallback. Inside a chain, next0 is cleared so the caller
                    // can tell the generic rewrite happened, and the search climbs parents to the
                    // polymorphic head, which is the node that gets replaced.
                    Node root = this;
                    if (next0 != null) {
                        next0 = null;
                        do {
                            assert root != null : "No polymorphic parent node.";
                            root = root.getParent();
                        } while (!(root instanceof NonZeroPolymorphicNode));
                    }
                    // When there is no chain, root is still this node, so the node itself becomes
                    // generic.
                    return root.replace((NonZeroBaseNode) NonZeroGenericNode.createSpecialization((NonZeroBaseNode) root), message).executeGeneric0(arguments0Value);
                }
            }

            public abstract NonZeroBaseNode copyWithConstructor();

            @CompilerDirectives.SlowPath
            protected final Object executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value)) {
                    double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value);
                    return super.nonZero(arguments0ValueCast);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0]}, arguments0Value);
                }
            }

            /**
             * When DetailedRewriteReasons is on, the rewrite reason gains the offending value and
             * its class. For example, "Uninitialized monomorphic" with 1.5 becomes "Uninitialized
             * monomorphic (arguments0Value = 1.5 (Double))". Otherwise the reason passes through
             * unchanged.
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

        @GeneratedBy(FloatNodes.NonZeroNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class NonZeroUninitializedNode extends NonZeroBaseNode {

            NonZeroUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            NonZeroUninitializedNode(NonZeroBaseNode copy) {
                super(copy);
            }

            /**
             * As the tail of a chain it has nothing further to visit.
             */
            @Override
            protected void updateTypes(NonZeroPolymorphicNode polymorphic) {
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                // The node rewrites the tree, so any compiled code that assumed the old shape is
                // dropped before the rewrite happens.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                // depth counts the hops up to the polymorphic head. With one specialized entry it
                // comes out at 2; with two it comes out at 3, which hits the limit.
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof NonZeroPolymorphicNode));
                if (depth > 2) {
                    return root.replace((NonZeroBaseNode) NonZeroGenericNode.createSpecialization((NonZeroBaseNode) root), "Polymorphic limit reached (2)").executeGeneric0(arguments0Value);
                } else {
                    // A new uninitialized tail is placed before specializing, so that if this
                    // entry turns into a double node the chain still ends in an uninitialized
                    // entry.
                    this.next0 = new NonZeroUninitializedNode(this);
                    Object result = executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized polymorphic (" + (depth) + "/" + 2 + ")");
                    // next0 is cleared only when the generic path ran. In that case the chain no
                    // longer exists and the type update is skipped.
                    if (this.next0 != null) {
                        ((NonZeroPolymorphicNode) root).updateTypes((NonZeroPolymorphicNode) root);
                    }
                    return result;
                }
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // This is the single-node path, where next0 is null. An unconvertible value
                // therefore goes straight to the generic node.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = this.arguments[0].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized monomorphic");
            }

            @Override
            public NonZeroBaseNode copyWithConstructor() {
                return new NonZeroUninitializedNode(this);
            }

            static FloatNodes.NonZeroNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new NonZeroUninitializedNode(context, sourceSection, arguments);
            }
        }

        @GeneratedBy(FloatNodes.NonZeroNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class NonZeroDoubleNode extends NonZeroBaseNode {

            /**
             * This records the class the first value was converted from. Later values are accepted
             * only if they convert from that same class.
             */
            private final Class<?> arguments0ValueImplicitType;

            NonZeroDoubleNode(NonZeroBaseNode copy, Class<?> arguments0ValueImplicitType) {
                super(copy);
                // The base copy constructor does not copy next0, so the chain link is kept here
                // when a chain entry is specialized.
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
            }

            @Override
            protected void updateTypes(NonZeroPolymorphicNode polymorphic) {
                super.updateTypes(polymorphic);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                // A value of another implicit type is handed to the next entry, which in the end
                // reaches the uninitialized tail.
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value, arguments0ValueImplicitType)) {
                    double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value, arguments0ValueImplicitType);
                    return super.nonZero(arguments0ValueCast);
                } else {
                    return this.next0.executePolymorphic0(frameValue, arguments0Value);
                }
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                double arguments0Value;
                try {
                    arguments0Value = super.executeArgumentsDouble0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // minimumState 1 rules out retrying the double specialization for the value
                    // that just failed.
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof double");
                }
                return super.nonZero(arguments0Value);
            }

            @Override
            public NonZeroBaseNode copyWithConstructor() {
                return new NonZeroDoubleNode(this, this.arguments0ValueImplicitType);
            }

            static FloatNodes.NonZeroNode createSpecialization(FloatNodes.NonZeroNode current, Class<?> arguments0ValueImplicitType) {
                return new NonZeroDoubleNode((NonZeroBaseNode) current, arguments0ValueImplicitType);
            }
        }

        @GeneratedBy(FloatNodes.NonZeroNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class NonZeroPolymorphicNode extends NonZeroBaseNode {

            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;

            NonZeroPolymorphicNode(NonZeroBaseNode copy) {
                super(copy);
                // The head takes over the replaced node's link, which the caller sets right after
                // construction.
                this.next0 = copy.next0;
            }

            @Override
            protected void updateTypes(NonZeroPolymorphicNode polymorphic) {
                next0.updateTypes(polymorphic);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                throw new AssertionError("Should not be reached.");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The argument is evaluated exactly once here, and each chain entry tests the same
                // value.
                Object arguments0Value = this.arguments[0].execute(frameValue);
                return this.next0.executePolymorphic0(frameValue, arguments0Value);
            }

            @Override
            public NonZeroBaseNode copyWithConstructor() {
                return new NonZeroPolymorphicNode(this);
            }
        }

        @GeneratedBy(FloatNodes.NonZeroNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class NonZeroGenericNode extends NonZeroBaseNode {

            NonZeroGenericNode(NonZeroBaseNode copy) {
                super(copy);
            }

            @Override
            protected void updateTypes(NonZeroPolymorphicNode polymorphic) {
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                // A generic node always replaces the polymorphic head and is never placed inside a
                // chain, so no chain entry calls it.
                throw new AssertionError("Should not be reached.");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object arguments0Value = this.arguments[0].execute(frameValue);
                // Every value goes through the slow-path check, and a non-convertible value raises
                // UnsupportedSpecializationException.
                return super.executeGeneric0(arguments0Value);
            }

            @Override
            public NonZeroBaseNode copyWithConstructor() {
                return new NonZeroGenericNode(this);
            }

            static FloatNodes.NonZeroNode createSpecialization(FloatNodes.NonZeroNode current) {
                return new NonZeroGenericNode((NonZeroBaseNode) current);
            }
        }
    }

}
