/*
 * Supplies the factory for PosNode and a family of self-rewriting PosNode variants that each
 * evaluate one child argument and apply the inherited pos operation to it as a double. A fresh
 * node is uninitialized, and its first execution rewrites it into a double-specialized node that
 * remembers which implicit type produced the double. If a later value does not fit, a polymorphic
 * head is spliced in: it evaluates the child once and hands the value down a chain of at most two
 * specialized entries, ending in an uninitialized one. Values that fit nothing, or overflow the
 * chain, collapse everything into a generic node; every rewrite passes through
 * executeAndSpecialize0 in the interpreter.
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
     * The private constructor leaves only the static members usable; the class is never
     * instantiated.
     */
    private FloatNodesFactory() {
    }

    /**
     * Gathers the shared instance of each of the 19 node factories into a fixed-size list, in a
     * fixed order, by calling each factory's getInstance.
     */
    public static List<NodeFactory<? extends CoreMethodNode>> getFactories() {
        return Arrays.<NodeFactory<? extends CoreMethodNode>>asList(PosNodeFactory.getInstance(), NegNodeFactory.getInstance(), AddNodeFactory.getInstance(), SubNodeFactory.getInstance(), MulNodeFactory.getInstance(), PowNodeFactory.getInstance(), DivNodeFactory.getInstance(), ModNodeFactory.getInstance(), DivModNodeFactory.getInstance(), LessNodeFactory.getInstance(), LessEqualNodeFactory.getInstance(), EqualNodeFactory.getInstance(), NotEqualNodeFactory.getInstance(), GreaterEqualNodeFactory.getInstance(), GreaterNodeFactory.getInstance(), AbsNodeFactory.getInstance(), NonZeroNodeFactory.getInstance(), RoundNodeFactory.getInstance(), ToSNodeFactory.getInstance());
    }

    @GeneratedBy(FloatNodes.PosNode.class)
    public static final class PosNodeFactory implements NodeFactory<FloatNodes.PosNode> {

        /**
         * Created on the first getInstance call and handed out unchanged after that.
         */
        private static PosNodeFactory posNodeFactoryInstance;

        private PosNodeFactory() {
        }

        @Override
        public FloatNodes.PosNode createNode(Object... arguments) {
            // Accepts exactly three arguments, each either null or of the type at the same
            // position in getNodeSignatures, so a null context or source section still passes; any
            // other count or type is rejected.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create(((RubyContext) arguments[0]), ((SourceSection) arguments[1]), ((RubyNode[]) (RubyNode[]) arguments[2]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<FloatNodes.PosNode> getNodeClass() {
            return FloatNodes.PosNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The single accepted constructor shape, (RubyContext, SourceSection, RubyNode[]),
            // which must stay in step with the instanceof checks in createNode.
            return Arrays.<List<Class<?>>>asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One entry, for the one child argument that every variant below evaluates as
            // arguments[0].
            return Arrays.<Class<? extends Node>>asList(RubyNode.class);
        }

        /**
         * Skips specialization and rewraps an existing node directly as the generic variant,
         * copying its children.
         */
        public static FloatNodes.PosNode createGeneric(FloatNodes.PosNode thisNode) {
            return PosGenericNode.createSpecialization(thisNode);
        }

        /**
         * Every node starts uninitialized; the first execution decides which specialization
         * replaces it.
         */
        public static FloatNodes.PosNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return PosUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<FloatNodes.PosNode> getInstance() {
            // Lazy creation with no locking, so concurrent first calls may each build their own
            // instance before one is stored.
            if (posNodeFactoryInstance == null) {
                posNodeFactoryInstance = new FloatNodesFactory.PosNodeFactory();
            }
            return posNodeFactoryInstance;
        }

        /**
         * Shared base of every variant; it holds the child nodes, the link to the next entry in a
         * polymorphic chain, and the rewrite logic that moves a node between states.
         */
        @GeneratedBy(FloatNodes.PosNode.class)
        private abstract static class PosBaseNode extends FloatNodes.PosNode {

            /**
             * Set only for entries inside a polymorphic chain, where it points to the next entry
             * to try; null for a standalone node.
             */
            @Node.Child protected PosBaseNode next0;
            /**
             * Only arguments[0] is ever read; it yields the value that pos operates on.
             */
            @Node.Children protected final RubyNode[] arguments;

            PosBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            PosBaseNode(FloatNodesFactory.PosNodeFactory.PosBaseNode copy) {
                super(copy);
                {
                    // Each copy gets its own array, so nulling or swapping a slot in one copy
                    // leaves the original node's children intact.
                    this.arguments = ((RubyNode[]) copy.arguments.clone());
                }
            }

            /**
             * Chain step: try this entry on a value the polymorphic head has already evaluated, or
             * pass it on to next0.
             */
            protected abstract double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value);

            /**
             * Walks the chain from this entry to its end; none of the variants here records
             * anything on the way.
             */
            protected void updateTypes(FloatNodesFactory.PosNodeFactory.PosPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * The remembered implicit type picks the read: for double.class the child is asked for
             * a primitive double directly, otherwise it runs generically and the result is
             * required to be a RubyFloat and unboxed. A mismatch on either path surfaces as
             * UnexpectedResultException to the caller.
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
             * minimumState 0 means the double specialization may still be chosen; 1 means the
             * caller is itself a double node that just failed, so the value goes polymorphic or
             * generic. The method both replaces nodes and returns the result for the value in
             * hand.
             */
            protected final double executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value);
                // Example: an uninitialized node that sees a boxed 2.5 becomes a PosDoubleNode
                // holding that value's implicit class, and this call then returns pos(2.5).
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value)) {
                    double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value);
                    Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitDoubleClass(arguments0Value);
                    return replace((FloatNodesFactory.PosNodeFactory.PosBaseNode) FloatNodesFactory.PosNodeFactory.PosDoubleNode.createSpecialization(this, arguments0ValueImplicitType), message).pos(arguments0ValueCast);
                }
                // A standalone double node that got an unexpected value: instead of going generic,
                // it keeps its specialization as the first chain entry.
                if (this.next0 == null && minimumState > 0) {
                    FloatNodesFactory.PosNodeFactory.PosBaseNode currentCopy = this.copyWithConstructor();
                    // The chain entry only receives values handed down by the polymorphic head, so
                    // it never evaluates the child itself; the head's cloned array keeps the live
                    // child.
                    currentCopy.arguments[0] = null;
                    {
                        // The copy gets an uninitialized successor, which specializes for the new
                        // value.
                        currentCopy.next0 = new FloatNodesFactory.PosNodeFactory.PosUninitializedNode(currentCopy);
                    }
                    FloatNodesFactory.PosNodeFactory.PosPolymorphicNode polymorphic = new FloatNodesFactory.PosNodeFactory.PosPolymorphicNode(this);
                    {
                        polymorphic.next0 = currentCopy;
                    }
                    replace(polymorphic, message);
                    // Runs the new value through that uninitialized successor, which may add a
                    // second entry or collapse to generic.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value);
                } else {
                    // Reached for a non-double value when nothing may be tried first, or when this
                    // node is already inside a chain. In a chain, the rewrite target is the
                    // polymorphic ancestor, so the whole chain is discarded at once.
                    Node root = this;
                    if (this.next0 != null) {
                        // Clearing next0 tells an uninitialized caller in executePolymorphic0 that
                        // the chain was replaced, so it must not call updateTypes on it.
                        this.next0 = null;
                        do {
                            assert root != null : "No polymorphic parent node.";
                            root = root.getParent();
                        } while (!((root instanceof FloatNodesFactory.PosNodeFactory.PosPolymorphicNode)));
                    }
                    // The generic node is built from root, keeping root's children; for a chain,
                    // that is the polymorphic head's live child.
                    return root.replace((FloatNodesFactory.PosNodeFactory.PosBaseNode) FloatNodesFactory.PosNodeFactory.PosGenericNode.createSpecialization(((FloatNodesFactory.PosNodeFactory.PosBaseNode) root)), message).executeGeneric0(arguments0Value);
                }
            }

            public abstract FloatNodesFactory.PosNodeFactory.PosBaseNode copyWithConstructor();

            /**
             * Runs outside compiled code; it is the only path that accepts any implicit double
             * without a fixed type.
             */
            @CompilerDirectives.SlowPath
            protected final double executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value)) {
                    double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value);
                    {
                        return super.pos(arguments0ValueCast);
                    }
                } else {
                    // No specialization applies to a value that is not an implicit double, so the
                    // Ruby call fails here with the offending child and value.
                    throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0]}, arguments0Value);
                }
            }

            /**
             * Builds the reason string attached to a rewrite. With detailed reasons off, the plain
             * message is returned; with them on, reason "Uninitialized monomorphic" and value 1.5
             * give "Uninitialized monomorphic (arguments0Value = 1.5 (Double))".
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
         * Starting state and chain tail; every execution rewrites it, so it runs at most once per
         * position.
         */
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        @GeneratedBy(FloatNodes.PosNode.class)
        private static final class PosUninitializedNode extends FloatNodesFactory.PosNodeFactory.PosBaseNode {

            PosUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            PosUninitializedNode(FloatNodesFactory.PosNodeFactory.PosBaseNode copy) {
                super(copy);
            }

            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                {
                    // Compiled code that reached this node is dropped, because the tree is about
                    // to change shape.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    Object arguments0Value = this.arguments[0].execute(frameValue);
                    // State 0 lets the first value choose the double specialization.
                    return super.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized monomorphic");
                }
            }

            /**
             * Boxes the double result; if a specialization throws UnexpectedResultException, its
             * carried value is returned as is.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                double value;
                try {
                    value = executeFloat(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                {
                    // Climbs to the polymorphic head, counting levels, to find where this entry
                    // sits in the chain.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    Node root = this;
                    int depth = 0;
                    // Example: head → double entry → this node gives depth 2 and is allowed; a
                    // tail one level further gives depth 3, so a chain never holds more than two
                    // specialized entries.
                    do {
                        assert root != null : "No polymorphic parent node.";
                        root = root.getParent();
                        depth++;
                    } while (!((root instanceof FloatNodesFactory.PosNodeFactory.PosPolymorphicNode)));
                    if (depth > 2) {
                        return root.replace((FloatNodesFactory.PosNodeFactory.PosBaseNode) FloatNodesFactory.PosNodeFactory.PosGenericNode.createSpecialization(((FloatNodesFactory.PosNodeFactory.PosBaseNode) root)), "Polymorphic limit reached (2)").executeGeneric0(arguments0Value);
                    } else {
                        // A new tail is attached before specializing; the PosDoubleNode that
                        // replaces this node copies next0, so the chain keeps a tail to extend.
                        this.next0 = new FloatNodesFactory.PosNodeFactory.PosUninitializedNode(this);
                        double result = executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized polymorphic (" + depth + "/2)");
                        // next0 is still set only if executeAndSpecialize0 did not take the
                        // generic path, which clears it.
                        if (this.next0 != null) {
                            ((FloatNodesFactory.PosNodeFactory.PosPolymorphicNode) root).updateTypes(((FloatNodesFactory.PosNodeFactory.PosPolymorphicNode) root));
                        }
                        return result;
                    }
                }
            }

            @Override
            protected void updateTypes(FloatNodesFactory.PosNodeFactory.PosPolymorphicNode polymorphic) {
            }

            @Override
            public FloatNodesFactory.PosNodeFactory.PosBaseNode copyWithConstructor() {
                return new FloatNodesFactory.PosNodeFactory.PosUninitializedNode(this);
            }

            static FloatNodes.PosNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new FloatNodesFactory.PosNodeFactory.PosUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Monomorphic state: it reads the child as a double through the remembered implicit type,
         * and when used as a chain entry it tests values against that same type.
         */
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        @GeneratedBy(FloatNodes.PosNode.class)
        private static final class PosDoubleNode extends FloatNodesFactory.PosNodeFactory.PosBaseNode {

            /**
             * Set once from the first value's implicit class; it fixes both how the child is read
             * and which values this entry accepts.
             */
            private final Class<?> arguments0ValueImplicitType;

            PosDoubleNode(FloatNodesFactory.PosNodeFactory.PosBaseNode copy, Class<?> arguments0ValueImplicitType) {
                super(copy);
                // Keeps the chain link when an uninitialized chain entry turns into this node.
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
            }

            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                double arguments0Value;
                try {
                    arguments0Value = super.executeArgumentsDouble0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // State 1 stops a rewrite back into this same specialization and instead turns
                    // this node polymorphic or generic.
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof double");
                }
                return super.pos(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                double value;
                try {
                    value = executeFloat(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                // Accepts only values convertible through the remembered implicit type; anything
                // else goes to the next entry.
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value, this.arguments0ValueImplicitType)) {
                    double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value, this.arguments0ValueImplicitType);
                    {
                        return super.pos(arguments0ValueCast);
                    }
                }
                {
                    return this.next0.executePolymorphic0(frameValue, arguments0Value);
                }
            }

            @Override
            protected void updateTypes(FloatNodesFactory.PosNodeFactory.PosPolymorphicNode polymorphic) {
                // Adds nothing of its own; it only keeps the walk going down the chain.
                super.updateTypes(polymorphic);
            }

            @Override
            public FloatNodesFactory.PosNodeFactory.PosBaseNode copyWithConstructor() {
                return new FloatNodesFactory.PosNodeFactory.PosDoubleNode(this, this.arguments0ValueImplicitType);
            }

            static FloatNodes.PosNode createSpecialization(FloatNodes.PosNode current, Class<?> arguments0ValueImplicitType) {
                return new FloatNodesFactory.PosNodeFactory.PosDoubleNode(((FloatNodesFactory.PosNodeFactory.PosBaseNode) current), arguments0ValueImplicitType);
            }

        }

        /**
         * Head of the chain; it evaluates the child once and lets the entries in next0 pick the
         * operation.
         */
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        @GeneratedBy(FloatNodes.PosNode.class)
        private static final class PosPolymorphicNode extends FloatNodesFactory.PosNodeFactory.PosBaseNode {

            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;

            PosPolymorphicNode(FloatNodesFactory.PosNodeFactory.PosBaseNode copy) {
                super(copy);
                // Takes over the first chain entry as its successor; the entries themselves hold
                // no live child.
                this.next0 = copy.next0;
            }

            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                {
                    // The raw value is passed down unconverted, because each entry does its own
                    // type test.
                    Object arguments0Value = this.arguments[0].execute(frameValue);
                    return this.next0.executePolymorphic0(frameValue, arguments0Value);
                }
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                double value;
                try {
                    value = executeFloat(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected void updateTypes(FloatNodesFactory.PosNodeFactory.PosPolymorphicNode polymorphic) {
                this.next0.updateTypes(polymorphic);
            }

            @Override
            public FloatNodesFactory.PosNodeFactory.PosBaseNode copyWithConstructor() {
                return new FloatNodesFactory.PosNodeFactory.PosPolymorphicNode(this);
            }

            @Override
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                // The head is never its own successor, so the chain never calls it as a step.
                throw new AssertionError("Should not be reached.");
            }

        }

        /**
         * Final state: once reached, it is never rewritten again, and every value is converted or
         * rejected in executeGeneric0.
         */
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        @GeneratedBy(FloatNodes.PosNode.class)
        private static final class PosGenericNode extends FloatNodesFactory.PosNodeFactory.PosBaseNode {

            PosGenericNode(FloatNodesFactory.PosNodeFactory.PosBaseNode copy) {
                super(copy);
            }

            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                {
                    // Evaluates the child generically on every call, with no type guess to fail.
                    Object arguments0Value = this.arguments[0].execute(frameValue);
                    return super.executeGeneric0(arguments0Value);
                }
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                double value;
                try {
                    value = executeFloat(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                // A generic node always replaces the polymorphic head, never an entry, so no chain
                // step reaches it.
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(FloatNodesFactory.PosNodeFactory.PosPolymorphicNode polymorphic) {
            }

            @Override
            public FloatNodesFactory.PosNodeFactory.PosBaseNode copyWithConstructor() {
                return new FloatNodesFactory.PosNodeFactory.PosGenericNode(this);
            }

            /**
             * Copies the children of the node it replaces; for a collapsed chain, that is the
             * polymorphic head.
             */
            static FloatNodes.PosNode createSpecialization(FloatNodes.PosNode current) {
                return new FloatNodesFactory.PosNodeFactory.PosGenericNode(((FloatNodesFactory.PosNodeFactory.PosBaseNode) current));
            }

        }

    }
}
