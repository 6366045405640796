/*
 * Builds the Truffle nodes for Float equality and inequality and keeps each equality node
 * specialized to the operand types it has seen. An equality node is a chain of per-type nodes
 * linked through next0, with the left operand always read as a double and the right as an int, a
 * double or a BigInteger. A typed node reads its operands through fast typed paths. On a type miss
 * it passes both values, already computed, to executeAndSpecialize0. A polymorphic head reads the
 * right operand using one type recorded from its chain and then walks the chain, while a generic
 * node evaluates both operands as objects. The inequality factory validates creation arguments and
 * starts each node in its uninitialized form.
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
 * Holds one factory class per Float operation node, each as a static nested class.
 */
@GeneratedBy(FloatNodes.class)
public final class FloatNodesFactory {

    /**
     * Holds the equality specializations: monomorphic nodes for double==int, double==double and
     * double==BigInteger, a polymorphic head, and a megamorphic fallback.
     */
    @GeneratedBy(FloatNodes.EqualNode.class)
    public static final class EqualNodeFactory implements NodeFactory<FloatNodes.EqualNode> {

        /**
         * Handles a Float compared with an int, where each operand may reach its expected type
         * through an implicit conversion selected by the stored class.
         */
        @GeneratedBy(FloatNodes.EqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class EqualDoubleIntNode extends EqualBaseNode {

            /**
             * Source class of the implicit conversion for the left operand, fixed when this
             * specialization is built and used on both the fast path and the chain path.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            /**
             * Carries next0 over from the node being replaced, so the chain of specializations
             * behind it stays reachable after the swap.
             */
            EqualDoubleIntNode(EqualBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            /**
             * The left operand is evaluated first, and the right operand only after it succeeds,
             * so each child runs exactly once per call. If the left read misses, the right operand
             * is evaluated generically inside the catch before handing off. Without that step,
             * respecializing would lack the second value or would run the child twice. Both miss
             * paths pass 1, and the message names the operand that failed.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                double arguments0Value_;
                try {
                    arguments0Value_ = this.executeArgumentsDouble0(frameValue, this.arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return this.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof double");
                }
                int arguments1Value_;
                try {
                    arguments1Value_ = this.executeArgumentsInt1(frameValue, this.arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return this.executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof int");
                }
                return super.equal(arguments0Value_, arguments1Value_);
            }

            /**
             * Boxes the boolean result. If executeBoolean reports a non-boolean result through
             * UnexpectedResultException, that value is returned unchanged.
             */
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

            /**
             * Serves as this node's link in the polymorphic chain. When both values pass this
             * node's implicit-type checks, it converts them and compares them. Otherwise it
             * forwards the raw values to next0, so a call moves down the chain until some link
             * accepts it.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value, this.arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value, this.arguments1ValueImplicitType)) {
                    double arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value, this.arguments0ValueImplicitType);
                    int arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value, this.arguments1ValueImplicitType);
                    return super.equal(arguments0Value_, arguments1Value_);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            /**
             * Reports int as the right operand type to the polymorphic head before the base
             * implementation continues.
             */
            @Override
            protected void updateTypes(EqualPolymorphicNode polymorphic) {
                polymorphic.updateArguments1ValueType(int.class);
                super.updateTypes(polymorphic);
            }

            /**
             * Builds a fresh instance with the same implicit-type classes and the same next0.
             */
            @Override
            public EqualBaseNode copyWithConstructor() {
                return new EqualDoubleIntNode(this, this.arguments0ValueImplicitType, this.arguments1ValueImplicitType);
            }

            /**
             * The cast requires current to be an EqualBaseNode, and a node of any other class
             * fails with ClassCastException.
             */
            static FloatNodes.EqualNode createSpecialization(FloatNodes.EqualNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new EqualDoubleIntNode((EqualBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

        /**
         * Handles a Float compared with a Float. The structure matches the double/int node, but
         * the right operand is read as a double and both miss paths pass 2.
         */
        @GeneratedBy(FloatNodes.EqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class EqualDoubleNode extends EqualBaseNode {

            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            EqualDoubleNode(EqualBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            /**
             * Evaluation order and miss handling match the double/int case, so each child runs
             * once and the message names the operand that missed.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                double arguments0Value_;
                try {
                    arguments0Value_ = this.executeArgumentsDouble0(frameValue, this.arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return this.executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof double");
                }
                double arguments1Value_;
                try {
                    arguments1Value_ = this.executeArgumentsDouble1(frameValue, this.arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return this.executeAndSpecialize0(2, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof double");
                }
                return super.equal(arguments0Value_, arguments1Value_);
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

            /**
             * Compares only when both values convert implicitly to double. Otherwise it delegates
             * to next0.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value, this.arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value, this.arguments1ValueImplicitType)) {
                    double arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value, this.arguments0ValueImplicitType);
                    double arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value, this.arguments1ValueImplicitType);
                    return super.equal(arguments0Value_, arguments1Value_);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(EqualPolymorphicNode polymorphic) {
                // Contributes double as the right operand type, so a head whose chain holds only
                // double nodes reads that operand with executeFloat.
                polymorphic.updateArguments1ValueType(double.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public EqualBaseNode copyWithConstructor() {
                return new EqualDoubleNode(this, this.arguments0ValueImplicitType, this.arguments1ValueImplicitType);
            }

            static FloatNodes.EqualNode createSpecialization(FloatNodes.EqualNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new EqualDoubleNode((EqualBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

        /**
         * Handles a Float compared with a Bignum, where the right operand is a BigInteger. Both
         * miss paths pass 3.
         */
        @GeneratedBy(FloatNodes.EqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class EqualDoubleBigIntegerNode extends EqualBaseNode {

            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            EqualDoubleBigIntegerNode(EqualBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            /**
             * Same order as the other typed nodes: the left operand is a double, and after that
             * succeeds the right operand is read as a BigInteger.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                double arguments0Value_;
                try {
                    arguments0Value_ = this.executeArgumentsDouble0(frameValue, this.arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return this.executeAndSpecialize0(3, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof double");
                }
                BigInteger arguments1Value_;
                try {
                    arguments1Value_ = this.executeArgumentsBigInteger1(frameValue, this.arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return this.executeAndSpecialize0(3, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof BigInteger");
                }
                return super.equal(arguments0Value_, arguments1Value_);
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
                // Accepts the pair only if the left value is an implicit double and the right
                // value is an implicit BigInteger. Otherwise it forwards the pair to next0.
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value, this.arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value, this.arguments1ValueImplicitType)) {
                    double arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value, this.arguments0ValueImplicitType);
                    BigInteger arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value, this.arguments1ValueImplicitType);
                    return super.equal(arguments0Value_, arguments1Value_);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(EqualPolymorphicNode polymorphic) {
                // Records BigInteger for the right operand, and the head then reads it with
                // executeBignum while no other type has been recorded.
                polymorphic.updateArguments1ValueType(BigInteger.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public EqualBaseNode copyWithConstructor() {
                return new EqualDoubleBigIntegerNode(this, this.arguments0ValueImplicitType, this.arguments1ValueImplicitType);
            }

            static FloatNodes.EqualNode createSpecialization(FloatNodes.EqualNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new EqualDoubleBigIntegerNode((EqualBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

        /**
         * Sits at the head of the specialization chain. The right operand is read through the one
         * typed path that every chain member agreed on, and the actual match is left to the links
         * behind next0.
         */
        @GeneratedBy(FloatNodes.EqualNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class EqualPolymorphicNode extends EqualBaseNode {

            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            /**
             * Starts as null and is set through updateArguments1ValueType. CompilationFinal lets
             * compiled code treat it as a constant, so any later change must invalidate that code
             * first.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            EqualPolymorphicNode(EqualBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            /**
             * The left operand is always evaluated as an Object, because each chain link converts
             * it itself. The right operand uses the recorded type: int selects
             * executeIntegerFixnum, double selects executeFloat, BigInteger selects executeBignum,
             * and null or Object selects plain execute.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value_;
                try {
                    if (this.arguments1ValuePolymorphicType == int.class) {
                        arguments1Value_ = this.arguments[1].executeIntegerFixnum(frameValue);
                    } else if (this.arguments1ValuePolymorphicType == double.class) {
                        arguments1Value_ = this.arguments[1].executeFloat(frameValue);
                    } else if (this.arguments1ValuePolymorphicType == BigInteger.class) {
                        arguments1Value_ = this.arguments[1].executeBignum(frameValue);
                    } else {
                        arguments1Value_ = this.arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // The typed read returned another type, so compiled code that assumed the
                    // recorded type is discarded before the field changes. Setting the field to
                    // Object makes later calls use plain execute, and the value carried by the
                    // exception still goes down the chain.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    this.arguments1ValuePolymorphicType = Object.class;
                    return this.next0.executePolymorphic0(frameValue, arguments0Value, ex.getResult());
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value_);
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

            /**
             * This head dispatches only through next0 and is never meant to be a link that
             * receives chain calls.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

            /**
             * Walks the chain, so each link reports its right operand type into this head.
             */
            @Override
            protected void updateTypes(EqualPolymorphicNode polymorphic) {
                this.next0.updateTypes(polymorphic);
            }

            /**
             * Merges one reported type. The first report is kept, a repeat of the same class
             * changes nothing, and any different class collapses the field to Object. For example,
             * int and then double gives Object, while int and then int leaves int.
             */
            protected void updateArguments1ValueType(Class<?> type) {
                if (this.arguments1ValuePolymorphicType == null) {
                    this.arguments1ValuePolymorphicType = type;
                } else if (this.arguments1ValuePolymorphicType != type) {
                    this.arguments1ValuePolymorphicType = Object.class;
                }
            }

            /**
             * The copy takes next0 but not the recorded type fields, so the copy starts with both
             * fields null.
             */
            @Override
            public EqualBaseNode copyWithConstructor() {
                return new EqualPolymorphicNode(this);
            }

        }

        /**
         * Megamorphic fallback that drops type specialization, evaluates both operands as objects
         * and leaves the comparison to executeGeneric0.
         */
        @GeneratedBy(FloatNodes.EqualNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class EqualGenericNode extends EqualBaseNode {

            /**
             * Does not copy next0, because this node never delegates down the chain.
             */
            EqualGenericNode(EqualBaseNode copy) {
                super(copy);
            }

            /**
             * Both children run generically, left then right, and executeGeneric0 produces the
             * boolean.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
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
                throw new AssertionError("Should not be reached.");
            }

            /**
             * Contributes no type, so reaching this node in the chain leaves the head's recorded
             * type unchanged.
             */
            @Override
            protected void updateTypes(EqualPolymorphicNode polymorphic) {
            }

            @Override
            public EqualBaseNode copyWithConstructor() {
                return new EqualGenericNode(this);
            }

            /**
             * Replaces current with a generic node that takes over current's state through the
             * copy constructor, and any node that is not an EqualBaseNode fails the cast.
             */
            static FloatNodes.EqualNode createSpecialization(FloatNodes.EqualNode current) {
                return new EqualGenericNode((EqualBaseNode) current);
            }

        }

    }

    /**
     * Builds inequality nodes from a context, a source section and an argument array.
     */
    @GeneratedBy(FloatNodes.NotEqualNode.class)
    public static final class NotEqualNodeFactory implements NodeFactory<FloatNodes.NotEqualNode> {

        /**
         * Created on the first getInstance call and reused after that.
         */
        private static NotEqualNodeFactory notEqualNodeFactoryInstance;

        private NotEqualNodeFactory() {
        }

        /**
         * Accepts exactly three arguments, and each may be null or must have the type at its
         * position. For example, a call with only a context and a section has length 2 and throws
         * IllegalArgumentException, and a String in the first slot throws the same exception.
         */
        @Override
        public FloatNodes.NotEqualNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<FloatNodes.NotEqualNode> getNodeClass() {
            return FloatNodes.NotEqualNode.class;
        }

        /**
         * Lists one creation signature, which matches the three-argument check in createNode.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        /**
         * Declares two RubyNode operands at execution.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Replaces an existing node with its generic form, where no type specialization is made.
         */
        public static FloatNodes.NotEqualNode createGeneric(FloatNodes.NotEqualNode thisNode) {
            return NotEqualGenericNode.createSpecialization(thisNode);
        }

        /**
         * New nodes always begin uninitialized, and they specialize only after they run.
         */
        public static FloatNodes.NotEqualNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return NotEqualUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Lazily creates the shared factory on the first call and returns that same instance
         * afterward.
         */
        public static NodeFactory<FloatNodes.NotEqualNode> getInstance() {
            if (notEqualNodeFactoryInstance == null) {
                notEqualNodeFactoryInstance = new NotEqualNodeFactory();
            }
            return notEqualNodeFactoryInstance;
        }

    }

}
