/*
 * Provides the nodes behind a less-than comparison whose left operand is a double and whose right
 * operand is an int, double or BigInteger, plus a factory for the matching less-or-equal node.
 * Each typed variant reads its two children with expected types and computes through less; on a
 * type mismatch it hands the values already computed to executeAndSpecialize0. The polymorphic
 * variant reads the right child with a type gathered from the chain through updateTypes, then
 * walks the next0 chain, where each typed link tests its own types and passes other pairs on. The
 * generic variant evaluates both children as objects and calls executeGeneric0.
 * LessEqualNodeFactory checks creation arguments before forwarding them and is held as one lazily
 * created instance.
 */
package org.jruby.truffle.nodes.core;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeInfo;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.api.source.SourceSection;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;

import org.jruby.truffle.nodes.RubyNode;
import org.jruby.truffle.nodes.RubyTypesGen;
import org.jruby.truffle.runtime.RubyContext;

/**
 * Groups the factories for the FloatNodes comparison nodes together with the node classes that
 * LessNodeFactory switches between.
 */
@GeneratedBy(FloatNodes.class)
public final class FloatNodesFactory {

    // Factory and specialised nodes for FloatNodes.LessNode
    @GeneratedBy(FloatNodes.LessNode.class)
    public static final class LessNodeFactory implements NodeFactory<FloatNodes.LessNode> {

        /**
         * Typed path for a double on the left and an int on the right, where each operand may be
         * reached through an implicit conversion described by the two stored classes.
         */
        @GeneratedBy(FloatNodes.LessNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class LessDoubleIntNode extends LessBaseNode {

            /**
             * Source class from which the left operand is implicitly converted when it is read as
             * a double. It goes both to the typed child execution and to the
             * isImplicitDouble/asImplicitDouble checks, so the two paths accept the same inputs.
             */
            private final Class<?> arguments0ValueImplicitType;
            /**
             * Same role as the field above, for the right operand read as an int.
             */
            private final Class<?> arguments1ValueImplicitType;

            LessDoubleIntNode(LessBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                // Keeps the replaced node's next0 link so the chain walked through
                // executePolymorphic0 continues past this node.
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                double arguments0Value_;
                try {
                    // Asks the left child for an unboxed double; a value that does not fit the
                    // stored implicit type comes back inside an UnexpectedResultException.
                    arguments0Value_ = this.executeArgumentsDouble0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The right child has not run yet, so it is evaluated generically here before
                    // respecialising. Each operand then reaches executeAndSpecialize0 exactly
                    // once, in left-to-right order.
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    // Both failure paths of this node pass the same index, 1, and the index
                    // differs from the one the other typed variants pass.
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof double");
                }
                int arguments1Value_;
                try {
                    arguments1Value_ = this.executeArgumentsInt1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The left operand has already been evaluated, so its double is passed on
                    // instead of running the left child again, which would repeat any side effects
                    // it has.
                    return executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof int");
                }
                // Both reads matched, so for example 2.5 and 3 arrive here as less(2.5, 3) without
                // any boxing.
                return super.less(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                    // Boxed entry point. If executeBoolean throws because respecialising produced
                    // a non-boolean result, that result is returned as it is.
                    value = executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @SuppressWarnings("unused")
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Chain link used by the polymorphic node. Both operands must pass the same
                // implicit checks as the typed path; otherwise the unchanged pair goes to the next
                // link.
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value, arguments1ValueImplicitType)) {
                    double arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value, arguments0ValueImplicitType);
                    int arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value, arguments1ValueImplicitType);
                    return super.less(arguments0Value_, arguments1Value_);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(LessPolymorphicNode polymorphic) {
                // Reports int as this link's right-operand type, then lets the base implementation
                // continue, so the polymorphic node can choose a typed read for its right child.
                polymorphic.updateArguments1ValueType(int.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public LessBaseNode copyWithConstructor() {
                // Fresh instance with the same implicit types; the constructor also carries next0
                // across.
                return new LessDoubleIntNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            static FloatNodes.LessNode createSpecialization(FloatNodes.LessNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                // The cast needs current to be a LessBaseNode; any other LessNode fails with
                // ClassCastException.
                return new LessDoubleIntNode((LessBaseNode )current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

        /**
         * Follows the same scheme as LessDoubleIntNode, with double as the expected right-operand
         * type.
         */
        @GeneratedBy(FloatNodes.LessNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class LessDoubleNode extends LessBaseNode {

            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            LessDoubleNode(LessBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                double arguments0Value_;
                try {
                    arguments0Value_ = this.executeArgumentsDouble0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    // This variant passes index 2 on both of its failure paths.
                    return executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof double");
                }
                double arguments1Value_;
                try {
                    // The right operand is read as a double through executeArgumentsDouble1, using
                    // its own implicit type.
                    arguments1Value_ = this.executeArgumentsDouble1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(2, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof double");
                }
                return super.less(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                    value = executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @SuppressWarnings("unused")
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value, arguments1ValueImplicitType)) {
                    double arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value, arguments0ValueImplicitType);
                    double arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value, arguments1ValueImplicitType);
                    return super.less(arguments0Value_, arguments1Value_);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(LessPolymorphicNode polymorphic) {
                // If LessDoubleIntNode is also in the chain, the polymorphic node receives int and
                // double and widens the right-operand type to Object.
                polymorphic.updateArguments1ValueType(double.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public LessBaseNode copyWithConstructor() {
                return new LessDoubleNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            static FloatNodes.LessNode createSpecialization(FloatNodes.LessNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new LessDoubleNode((LessBaseNode )current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

        /**
         * Follows the same scheme again, with the right operand read as a BigInteger.
         */
        @GeneratedBy(FloatNodes.LessNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class LessDoubleBigIntegerNode extends LessBaseNode {

            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            LessDoubleBigIntegerNode(LessBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                double arguments0Value_;
                try {
                    arguments0Value_ = this.executeArgumentsDouble0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return executeAndSpecialize0(3, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof double");
                }
                BigInteger arguments1Value_;
                try {
                    // A right operand that is neither a BigInteger nor implicitly convertible from
                    // the stored class throws, so the left double goes to executeAndSpecialize0
                    // with index 3.
                    arguments1Value_ = this.executeArgumentsBigInteger1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(3, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof BigInteger");
                }
                // Compares the double with the BigInteger directly, with no prior narrowing of the
                // BigInteger.
                return super.less(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                    value = executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @SuppressWarnings("unused")
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value, arguments1ValueImplicitType)) {
                    double arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value, arguments0ValueImplicitType);
                    BigInteger arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value, arguments1ValueImplicitType);
                    return super.less(arguments0Value_, arguments1Value_);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(LessPolymorphicNode polymorphic) {
                // Reports BigInteger.class, so a chain holding only this link leads the
                // polymorphic node to call executeBignum on the right child.
                polymorphic.updateArguments1ValueType(BigInteger.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public LessBaseNode copyWithConstructor() {
                return new LessDoubleBigIntegerNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            static FloatNodes.LessNode createSpecialization(FloatNodes.LessNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new LessDoubleBigIntegerNode((LessBaseNode )current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

        /**
         * Entry point for inputs that span several typed links: it reads the operands once, then
         * lets the next0 chain find the link whose types match.
         */
        @GeneratedBy(FloatNodes.LessNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class LessPolymorphicNode extends LessBaseNode {

            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            /**
             * Right-operand type learned through updateArguments1ValueType. CompilationFinal lets
             * compiled code treat it as a constant, which is why the catch block below invalidates
             * compiled code before changing it.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            LessPolymorphicNode(LessBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // The left operand is always evaluated as an Object, and each link later applies
                // its own implicit double check to it.
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value;
                try {
                    // Picks the typed read that matches the single type the chain reported. A
                    // field that is still null or is Object.class matches none of the branches and
                    // falls to the generic execute.
                    if (arguments1ValuePolymorphicType == int.class) {
                        arguments1Value = this.arguments[1].executeIntegerFixnum(frameValue);
                    } else if (arguments1ValuePolymorphicType == double.class) {
                        arguments1Value = this.arguments[1].executeFloat(frameValue);
                    } else if (arguments1ValuePolymorphicType == BigInteger.class) {
                        arguments1Value = this.arguments[1].executeBignum(frameValue);
                    } else {
                        arguments1Value = this.arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // The recorded type turned out to be wrong, so compiled code that assumed it
                    // is discarded before the CompilationFinal field changes.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // Widening to Object makes later runs use the generic execute for the right
                    // child, which does not raise UnexpectedResultException, so this path is not
                    // taken again.
                    arguments1ValuePolymorphicType = Object.class;
                    // The exception carries the actual right operand, which is dispatched with the
                    // left operand that was already evaluated.
                    return next0.executePolymorphic0(frameValue, arguments0Value, ex.getResult());
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                    value = executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Throws AssertionError when called. This node starts the walk down next0 itself
                // and does not serve as a link in it.
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(LessPolymorphicNode polymorphic) {
                // Reports no type of its own; it forwards to next0 so the typed links below it add
                // theirs.
                next0.updateTypes(polymorphic);
            }

            /**
             * Merges one reported type. The first report is stored, a repeat of the same class
             * keeps it, and any different class widens the field to Object.class. For example, int
             * then int stays int, while int then BigInteger becomes Object.
             */
            protected void updateArguments1ValueType(Class<?> type) {
                if (arguments1ValuePolymorphicType == null) {
                    arguments1ValuePolymorphicType = type;
                } else if (arguments1ValuePolymorphicType != type) {
                    arguments1ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public LessBaseNode copyWithConstructor() {
                // Copies only through the constructor, which keeps next0; the learned type fields
                // start again from null.
                return new LessPolymorphicNode(this);
            }

        }

        /**
         * Handles operands of any type without a chain or implicit type state.
         */
        @GeneratedBy(FloatNodes.LessNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class LessGenericNode extends LessBaseNode {

            @Override
            public LessBaseNode copyWithConstructor() {
                return new LessGenericNode(this);
            }

            /**
             * Adds no type, so a polymorphic node that walks into this variant keeps whatever the
             * other links reported.
             */
            @Override
            protected void updateTypes(LessPolymorphicNode polymorphic) {
            }

            /**
             * Unlike the other variants, this constructor does not copy next0, because this node
             * never dispatches through a chain.
             */
            LessGenericNode(LessBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // Both children are evaluated as Object, left first, and executeGeneric0 decides
                // the result whatever their types.
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                    value = executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Throws AssertionError; this variant answers through executeGeneric0 and is not
                // expected to be reached through a chain walk.
                throw new AssertionError("Should not be reached.");
            }

            static FloatNodes.LessNode createSpecialization(FloatNodes.LessNode current) {
                return new LessGenericNode((LessBaseNode )current);
            }
        }

    }

    // Factory for FloatNodes.LessEqualNode
    @GeneratedBy(FloatNodes.LessEqualNode.class)
    public static final class LessEqualNodeFactory implements NodeFactory<FloatNodes.LessEqualNode> {

        /**
         * Single shared instance, created on the first call to getInstance.
         */
        private static LessEqualNodeFactory lessEqualNodeFactoryInstance;

        /**
         * Private, so getInstance is the only way to obtain this factory.
         */
        private LessEqualNodeFactory() {
        }

        @Override
        public FloatNodes.LessEqualNode createNode(Object... arguments) {
            // Accepts exactly three arguments whose non-null members have the expected types. A
            // null passes each check, so (null, null, null) is forwarded to create, while two
            // arguments, or a String as the first argument, raise IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<FloatNodes.LessEqualNode> getNodeClass() {
            return FloatNodes.LessEqualNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One creation signature, matching the order and types that createNode checks.
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two RubyNode children, which are evaluated as the two operands of the comparison.
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Builds the generic variant from an existing node, which is passed through to
         * LessEqualGenericNode.createSpecialization.
         */
        public static FloatNodes.LessEqualNode createGeneric(FloatNodes.LessEqualNode thisNode) {
            return LessEqualGenericNode.createSpecialization(thisNode);
        }

        /**
         * Returns whatever LessEqualUninitializedNode.createSpecialization builds from the three
         * values, unchecked here, unlike createNode.
         */
        public static FloatNodes.LessEqualNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return LessEqualUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<FloatNodes.LessEqualNode> getInstance() {
            // Creates the instance on the first call; later calls return the same object.
            if (lessEqualNodeFactoryInstance == null) {
                lessEqualNodeFactoryInstance = new LessEqualNodeFactory();
            }
            return lessEqualNodeFactoryInstance;
        }
    }

}
