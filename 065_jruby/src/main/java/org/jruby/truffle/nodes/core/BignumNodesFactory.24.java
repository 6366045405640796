/*
 * Provides node variants that evaluate a greater-or-equal comparison whose left operand is a
 * BigInteger and whose right operand is a BigInteger or a double, plus a factory that builds
 * greater-comparison nodes. Each typed variant pulls its two child values as the expected Java
 * types and calls the shared greaterEqual overload; a type miss hands the values already computed
 * to executeAndSpecialize0 instead of re-running the children. Variants link through next0, so a
 * polymorphic head can try each link's executePolymorphic0 in turn. While the chain is walked,
 * updateTypes lets every link record its right-operand type in the polymorphic head, and a generic
 * variant takes any values.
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

@GeneratedBy(BignumNodes.class)
public final class BignumNodesFactory {

    @GeneratedBy(BignumNodes.GreaterEqualNode.class)
    public static final class GreaterEqualNodeFactory implements NodeFactory<BignumNodes.GreaterEqualNode> {

        /**
         * Fast path for two BigInteger operands; the two implicit-type fields fix, for the life of
         * this node, which conversion is allowed for each child result.
         */
        @GeneratedBy(BignumNodes.GreaterEqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class GreaterEqualBigIntegerNode extends GreaterEqualBaseNode {

            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            /**
             * Builds a copy of an existing chain node, carrying its next0 link over so the rest of
             * the chain survives the replacement.
             */
            GreaterEqualBigIntegerNode(GreaterEqualBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                BigInteger arguments0Value_;
                try {
                    arguments0Value_ = executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return this.executeAndSpecialize0(4, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof BigInteger");
                }
                BigInteger arguments1Value_;
                try {
                    arguments1Value_ = executeArgumentsBigInteger1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return this.executeAndSpecialize0(4, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof BigInteger");
                }
                return super.greaterEqual(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean result;
                try {
                    result = executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return result;
            }

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value, arguments1ValueImplicitType)) {
                    BigInteger arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, arguments0ValueImplicitType);
                    BigInteger arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value, arguments1ValueImplicitType);
                    return super.greaterEqual(arguments0Value_, arguments1Value_);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(GreaterEqualPolymorphicNode polymorphicNode) {
                polymorphicNode.updateArguments1ValueType(BigInteger.class);
                super.updateTypes(polymorphicNode);
            }

            @Override
            public GreaterEqualBaseNode copyWithConstructor() {
                return new GreaterEqualBigIntegerNode(this, this.arguments0ValueImplicitType, this.arguments1ValueImplicitType);
            }

            /**
             * The caller must pass a GreaterEqualBaseNode, since the cast here throws
             * ClassCastException for any other GreaterEqualNode.
             */
            static BignumNodes.GreaterEqualNode createSpecialization(BignumNodes.GreaterEqualNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new GreaterEqualBigIntegerNode((GreaterEqualBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

        /**
         * Same shape as the BigInteger pair variant, but the right operand is read as a primitive
         * double, so the greaterEqual overload taking a double is called.
         */
        @GeneratedBy(BignumNodes.GreaterEqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class GreaterEqualBigIntegerDoubleNode extends GreaterEqualBaseNode {

            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            GreaterEqualBigIntegerDoubleNode(GreaterEqualBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                BigInteger arguments0Value_;
                try {
                    arguments0Value_ = executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return this.executeAndSpecialize0(3, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof BigInteger");
                }
                double arguments1Value_;
                try {
                    arguments1Value_ = executeArgumentsDouble1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return this.executeAndSpecialize0(3, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof double");
                }
                return super.greaterEqual(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean result;
                try {
                    result = executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return result;
            }

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value, arguments1ValueImplicitType)) {
                    BigInteger arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, arguments0ValueImplicitType);
                    double arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value, arguments1ValueImplicitType);
                    return super.greaterEqual(arguments0Value_, arguments1Value_);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(GreaterEqualPolymorphicNode polymorphicNode) {
                // Records double for the right operand, so a chain that holds both this link and
                // the BigInteger pair link drives the head's recorded type to Object.
                polymorphicNode.updateArguments1ValueType(double.class);
                super.updateTypes(polymorphicNode);
            }

            @Override
            public GreaterEqualBaseNode copyWithConstructor() {
                return new GreaterEqualBigIntegerDoubleNode(this, this.arguments0ValueImplicitType, this.arguments1ValueImplicitType);
            }

            static BignumNodes.GreaterEqualNode createSpecialization(BignumNodes.GreaterEqualNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new GreaterEqualBigIntegerDoubleNode((GreaterEqualBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

        /**
         * Head of the chain once more than one type pair has been seen. It does not compare values
         * itself: it evaluates both children and passes them to next0.
         */
        @GeneratedBy(BignumNodes.GreaterEqualNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class GreaterEqualPolymorphicNode extends GreaterEqualBaseNode {

            /**
             * CompilationFinal lets compiled code treat these types as constants, which is why any
             * change at run time is preceded by transferToInterpreterAndInvalidate.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            GreaterEqualPolymorphicNode(GreaterEqualBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                final Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value;
                try {
                    if (this.arguments1ValuePolymorphicType == int.class) {
                        arguments1Value = this.arguments[1].executeIntegerFixnum(frameValue);
                    } else if (this.arguments1ValuePolymorphicType == long.class) {
                        arguments1Value = this.arguments[1].executeLongFixnum(frameValue);
                    } else if (this.arguments1ValuePolymorphicType == double.class) {
                        arguments1Value = this.arguments[1].executeFloat(frameValue);
                    } else if (this.arguments1ValuePolymorphicType == BigInteger.class) {
                        arguments1Value = this.arguments[1].executeBignum(frameValue);
                    } else {
                        arguments1Value = this.arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // A typed read missed: compiled code built on the old type is invalidated and
                    // the recorded type widens to Object, so later runs take the generic execute
                    // branch; the value carried by the exception is still forwarded down the
                    // chain.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    this.arguments1ValuePolymorphicType = Object.class;
                    return this.next0.executePolymorphic0(frameValue, arguments0Value, ex.getResult());
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean result;
                try {
                    result = executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return result;
            }

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(GreaterEqualPolymorphicNode polymorphicNode) {
                next0.updateTypes(polymorphicNode);
            }

            /**
             * The first reported type is kept; any later, different type collapses the field to
             * Object, and once it is Object every later call keeps it there. Example: BigInteger
             * then double gives Object, while BigInteger twice stays BigInteger.
             */
            protected void updateArguments1ValueType(Class<?> arguments1ValueType) {
                if (this.arguments1ValuePolymorphicType == null) {
                    this.arguments1ValuePolymorphicType = arguments1ValueType;
                } else if (this.arguments1ValuePolymorphicType != arguments1ValueType) {
                    this.arguments1ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public GreaterEqualBaseNode copyWithConstructor() {
                return new GreaterEqualPolymorphicNode(this);
            }
        }

        /**
         * Fallback that accepts any operand types. It keeps no next0 link: executeBoolean
         * evaluates both children generically and hands them to executeGeneric0.
         */
        @GeneratedBy(BignumNodes.GreaterEqualNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class GreaterEqualGenericNode extends GreaterEqualBaseNode {

            GreaterEqualGenericNode(GreaterEqualBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean result;
                try {
                    result = executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return result;
            }

            @Override
            protected void updateTypes(GreaterEqualPolymorphicNode polymorphicNode) {
            }

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

            @Override
            public GreaterEqualBaseNode copyWithConstructor() {
                return new GreaterEqualGenericNode(this);
            }

            /**
             * The current node must be a GreaterEqualBaseNode; it is wrapped so its shared state
             * carries into the generic form.
             */
            static BignumNodes.GreaterEqualNode createSpecialization(BignumNodes.GreaterEqualNode current) {
                return new GreaterEqualGenericNode((GreaterEqualBaseNode) current);
            }
        }

    }

    @GeneratedBy(BignumNodes.GreaterNode.class)
    public static final class GreaterNodeFactory implements NodeFactory<BignumNodes.GreaterNode> {

        /**
         * Private so instances come only through getInstance.
         */
        private GreaterNodeFactory() {
        }

        @Override
        public BignumNodes.GreaterNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<BignumNodes.GreaterNode> getNodeClass() {
            return BignumNodes.GreaterNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two RubyNode children are declared, matching the two operands a node of this kind
            // evaluates.
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // A single accepted construction signature, the same one that createNode checks.
            return Arrays.asList(
                Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class)
            );
        }

        /**
         * Turns an existing node into its generic form, the variant that accepts any operand
         * types.
         */
        public static BignumNodes.GreaterNode createGeneric(BignumNodes.GreaterNode thisNode) {
            return GreaterGenericNode.createSpecialization(thisNode);
        }

        /**
         * New nodes start in the uninitialized variant, which is expected to pick a specialization
         * from the first values seen.
         */
        public static BignumNodes.GreaterNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return GreaterUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<BignumNodes.GreaterNode> getInstance() {
            // Created on first call and reused afterwards; the check and assignment are not
            // synchronized.
            if (greaterNodeFactoryInstance == null) {
                greaterNodeFactoryInstance = new GreaterNodeFactory();
            }
            return greaterNodeFactoryInstance;
        }

        private static GreaterNodeFactory greaterNodeFactoryInstance;

    }
}
