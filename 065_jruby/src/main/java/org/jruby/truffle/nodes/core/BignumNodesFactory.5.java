/*
 * Implements Ruby bignum subtraction as self-rewriting tree nodes and builds multiplication nodes
 * through a factory. Subtraction has one node class for each operand pair: a BigInteger minus an
 * int, a long, a double or a BigInteger. Each one evaluates both child nodes with typed calls and
 * hands the values to sub. On a type mismatch it passes the values it already holds to
 * executeAndSpecialize0, together with its own index. The specialized nodes are also linked
 * through next0 into a chain that SubPolymorphicNode walks, where each link tests the operand
 * types in executePolymorphic0 and forwards to the next link on a miss, while SubGenericNode skips
 * all checks and calls executeGeneric0.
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
 * Only groups the node factories for bignum operations and keeps no state of its own.
 */
@GeneratedBy(BignumNodes.class)
public final class BignumNodesFactory {

    /**
     * Holds the node classes that carry out subtraction; each extends SubBaseNode and shares its
     * arguments array of two children and its next0 link.
     */
    @GeneratedBy(BignumNodes.SubNode.class)
    public static final class SubNodeFactory implements NodeFactory<BignumNodes.SubNode> {

        /**
         * Handles a BigInteger minus an int; it identifies itself to executeAndSpecialize0 with
         * index 1.
         */
        @GeneratedBy(BignumNodes.SubNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class SubObjectIntNode extends SubBaseNode {

            /**
             * Class the first operand was seen as when this node was built; it goes to the typed
             * child call and to the isImplicit/asImplicit checks so the same conversion is applied
             * on every call.
             */
            private final Class<?> arguments0ValueImplicitType;
            /**
             * Same as the field above, but for the second operand, checked as an int.
             */
            private final Class<?> arguments1ValueImplicitType;

            /**
             * Takes the base state from the node it replaces, then adopts copy.next0 so the chain
             * behind that node stays reachable; without it, a miss in executePolymorphic0 would
             * have no next link to go to.
             */
            SubObjectIntNode(SubBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                BigInteger arguments0Value_;
                try {
                    // Evaluates the first child expecting a BigInteger; if the child yields
                    // something else, the UnexpectedResultException carries the value it actually
                    // produced.
                    arguments0Value_ = this.executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The second child has not run yet, so it is evaluated generically here, and
                    // both children still run once on this path before respecializing.
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    // Index 1 names this int case; the string records which type check failed.
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof BigInteger");
                }
                int arguments1Value_;
                try {
                    arguments1Value_ = this.executeArgumentsInt1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The first operand is already a BigInteger, so it is passed on as is together
                    // with the mismatched second value.
                    return executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof int");
                }
                // Fast path: both checks passed, so for example a BigInteger and the int 3 go
                // straight to sub(BigInteger, int).
                return super.sub(arguments0Value_, arguments1Value_);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0ValueObject, Object arguments1ValueObject) {
                // Chain step: this link handles the call only if both checks pass; a BigInteger
                // with a long second operand fails isImplicitInteger here and is passed to next0.
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0ValueObject, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1ValueObject, arguments1ValueImplicitType)) {
                    BigInteger arguments0ValueCast_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0ValueObject, arguments0ValueImplicitType);
                    int arguments1ValueCast_ = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1ValueObject, arguments1ValueImplicitType);
                    return super.sub(arguments0ValueCast_, arguments1ValueCast_);
                } else {
                    return this.next0.executePolymorphic0(frameValue, arguments0ValueObject, arguments1ValueObject);
                }
            }

            @Override
            protected void updateTypes(SubPolymorphicNode polymorphicNode) {
                // Reports int as the second operand's type to the polymorphic node, then lets the
                // base class continue the walk, so the head can later evaluate that child with
                // executeIntegerFixnum.
                polymorphicNode.updateArguments1ValueType(int.class);
                super.updateTypes(polymorphicNode);
            }

            @Override
            public SubBaseNode copyWithConstructor() {
                // Rebuilds the node with the same implicit types; the constructor also carries
                // next0 over.
                return new SubObjectIntNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            /**
             * Builds this specialization from an existing node; the cast requires copy to be a
             * SubBaseNode.
             */
            static BignumNodes.SubNode createSpecialization(BignumNodes.SubNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new SubObjectIntNode((SubBaseNode) copy, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }
        /**
         * Handles a BigInteger minus a long; index 2 identifies it to executeAndSpecialize0.
         */
        @GeneratedBy(BignumNodes.SubNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class SubObjectLongNode extends SubBaseNode {

            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            SubObjectLongNode(SubBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                BigInteger arguments0Value_;
                try {
                    arguments0Value_ = this.executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // As in the int case, a failed first operand still leads to the second child
                    // being evaluated generically before respecializing.
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof BigInteger");
                }
                long arguments1Value_;
                try {
                    arguments1Value_ = this.executeArgumentsLong1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The BigInteger already read is kept, and only the second operand failed the
                    // long check.
                    return executeAndSpecialize0(2, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof long");
                }
                return super.sub(arguments0Value_, arguments1Value_);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0ValueObject, Object arguments1ValueObject) {
                // Matches only when the second operand passes the long check; otherwise the values
                // pass unchanged to next0.
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0ValueObject, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1ValueObject, arguments1ValueImplicitType)) {
                    BigInteger arguments0ValueCast_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0ValueObject, arguments0ValueImplicitType);
                    long arguments1ValueCast_ = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1ValueObject, arguments1ValueImplicitType);
                    return super.sub(arguments0ValueCast_, arguments1ValueCast_);
                } else {
                    return this.next0.executePolymorphic0(frameValue, arguments0ValueObject, arguments1ValueObject);
                }
            }

            @Override
            protected void updateTypes(SubPolymorphicNode polymorphicNode) {
                // Reports long so the polymorphic head can use executeLongFixnum for the second
                // child while every link agrees.
                polymorphicNode.updateArguments1ValueType(long.class);
                super.updateTypes(polymorphicNode);
            }

            @Override
            public SubBaseNode copyWithConstructor() {
                return new SubObjectLongNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            static BignumNodes.SubNode createSpecialization(BignumNodes.SubNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new SubObjectLongNode((SubBaseNode) copy, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }
        /**
         * Handles a BigInteger minus a double; index 3. Because its result is a double it
         * overrides executeFloat, so a caller wanting a double gets one unboxed, and execute wraps
         * it.
         */
        @GeneratedBy(BignumNodes.SubNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class SubDoubleNode extends SubBaseNode {

            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            SubDoubleNode(SubBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                BigInteger arguments0Value_;
                try {
                    arguments0Value_ = this.executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    // executeFloat must return a double, so the respecialized result is passed
                    // through expectDouble; a result that is not a double leaves through that
                    // call's UnexpectedResultException.
                    return RubyTypesGen.RUBYTYPES.expectDouble(executeAndSpecialize0(3, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof BigInteger"));
                }
                double arguments1Value_;
                try {
                    arguments1Value_ = this.executeArgumentsDouble1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // Same fallback, but with the first operand already read as a BigInteger.
                    return RubyTypesGen.RUBYTYPES.expectDouble(executeAndSpecialize0(3, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof double"));
                }
                return super.sub(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                double value;
                try {
                    // A double result is boxed on return; if executeFloat had to exit with
                    // UnexpectedResultException, the value it carries is returned, so execute does
                    // not throw that exception.
                    value = this.executeFloat(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0ValueObject, Object arguments1ValueObject) {
                // Both the BigInteger and double checks must pass before the casts; any other pair
                // moves down the chain.
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0ValueObject, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1ValueObject, arguments1ValueImplicitType)) {
                    BigInteger arguments0ValueCast_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0ValueObject, arguments0ValueImplicitType);
                    double arguments1ValueCast_ = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1ValueObject, arguments1ValueImplicitType);
                    return super.sub(arguments0ValueCast_, arguments1ValueCast_);
                } else {
                    return this.next0.executePolymorphic0(frameValue, arguments0ValueObject, arguments1ValueObject);
                }
            }

            @Override
            protected void updateTypes(SubPolymorphicNode polymorphicNode) {
                // Reports double so the head can call executeFloat on the second child.
                polymorphicNode.updateArguments1ValueType(double.class);
                super.updateTypes(polymorphicNode);
            }

            @Override
            public SubBaseNode copyWithConstructor() {
                return new SubDoubleNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            static BignumNodes.SubNode createSpecialization(BignumNodes.SubNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new SubDoubleNode((SubBaseNode) copy, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }
        /**
         * Handles a BigInteger minus a BigInteger; index 4.
         */
        @GeneratedBy(BignumNodes.SubNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class SubObjectBigIntegerNode extends SubBaseNode {

            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            SubObjectBigIntegerNode(SubBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                BigInteger arguments0Value_;
                try {
                    arguments0Value_ = this.executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return executeAndSpecialize0(4, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof BigInteger");
                }
                BigInteger arguments1Value_;
                try {
                    arguments1Value_ = this.executeArgumentsBigInteger1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // Only the second operand failed the BigInteger check; the first is passed on
                    // unchanged.
                    return executeAndSpecialize0(4, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof BigInteger");
                }
                return super.sub(arguments0Value_, arguments1Value_);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0ValueObject, Object arguments1ValueObject) {
                // Both operands must pass isImplicitBigInteger with their recorded implicit
                // classes, or the pair goes to next0.
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0ValueObject, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1ValueObject, arguments1ValueImplicitType)) {
                    BigInteger arguments0ValueCast_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0ValueObject, arguments0ValueImplicitType);
                    BigInteger arguments1ValueCast_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1ValueObject, arguments1ValueImplicitType);
                    return super.sub(arguments0ValueCast_, arguments1ValueCast_);
                } else {
                    return this.next0.executePolymorphic0(frameValue, arguments0ValueObject, arguments1ValueObject);
                }
            }

            @Override
            protected void updateTypes(SubPolymorphicNode polymorphicNode) {
                // Reports BigInteger so the head can call executeBignum on the second child.
                polymorphicNode.updateArguments1ValueType(BigInteger.class);
                super.updateTypes(polymorphicNode);
            }

            @Override
            public SubBaseNode copyWithConstructor() {
                return new SubObjectBigIntegerNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            static BignumNodes.SubNode createSpecialization(BignumNodes.SubNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new SubObjectBigIntegerNode((SubBaseNode) copy, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }
        /**
         * Head of the chain: it does no subtraction itself; it evaluates the children and starts
         * every lookup at next0.
         */
        @GeneratedBy(BignumNodes.SubNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class SubPolymorphicNode extends SubBaseNode {

            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            /**
             * Type every link has reported for the second operand, or Object once they differ or a
             * typed call failed; CompilationFinal lets compiled code treat it as a constant, so
             * changes must invalidate that code first.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            SubPolymorphicNode(SubBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The first operand is always evaluated as Object; each link does its own
                // BigInteger check on it.
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value_;
                // Evaluate the second argument with the type seen so far; fall back to Object once it changes.
                try {
                    // For example, if one link reported int and another long, the type is already
                    // Object and the plain execute branch runs.
                    if (this.arguments1ValuePolymorphicType == int.class) {
                        arguments1Value_ = this.arguments[1].executeIntegerFixnum(frameValue);
                    } else if (this.arguments1ValuePolymorphicType == long.class) {
                        arguments1Value_ = this.arguments[1].executeLongFixnum(frameValue);
                    } else if (this.arguments1ValuePolymorphicType == double.class) {
                        arguments1Value_ = this.arguments[1].executeFloat(frameValue);
                    } else if (this.arguments1ValuePolymorphicType == BigInteger.class) {
                        arguments1Value_ = this.arguments[1].executeBignum(frameValue);
                    } else {
                        arguments1Value_ = this.arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // Drops compiled code before the CompilationFinal field changes, since code
                    // compiled with the old type would keep making the typed call.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // After widening to Object, the final branch is taken and the typed calls
                    // above no longer run for this node.
                    arguments1ValuePolymorphicType = Object.class;
                    // The value the child actually produced is still dispatched through the chain,
                    // so this call still gets a result.
                    return this.next0.executePolymorphic0(frameValue, arguments0Value, ex.getResult());
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value_);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0ValueObject, Object arguments1ValueObject) {
                // execute always begins the walk at next0, not here; a call that reaches the head
                // is treated as an internal error.
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(SubPolymorphicNode polymorphicNode) {
                // Starts the type collection at the first link; each link reports its type and
                // passes the walk on.
                next0.updateTypes(polymorphicNode);
            }

            /**
             * Merges one link's report: the first report is stored, a matching one changes
             * nothing, and a different one widens to Object. Example: int then int stays int, and
             * int then double becomes Object.
             */
            protected void updateArguments1ValueType(Class<?> valueType) {
                if (this.arguments1ValuePolymorphicType == null) {
                    this.arguments1ValuePolymorphicType = valueType;
                } else if (this.arguments1ValuePolymorphicType != valueType) {
                    this.arguments1ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public SubBaseNode copyWithConstructor() {
                // The copy constructor takes over next0, so the copy heads the same chain.
                return new SubPolymorphicNode(this);
            }

        }
        /**
         * Fallback with no type checks or chain; both operands are evaluated as Object on every
         * call.
         */
        @GeneratedBy(BignumNodes.SubNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class SubGenericNode extends SubBaseNode {

            /**
             * Unlike the other nodes it does not copy next0, because it never forwards to a chain.
             */
            SubGenericNode(SubBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                // Both operands go unchecked to executeGeneric0 in the base class.
                return super.executeGeneric0(arguments0Value, arguments1Value);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0ValueObject, Object arguments1ValueObject) {
                // This node does not take part in chain lookups, so a call here is treated as an
                // internal error.
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(SubPolymorphicNode polymorphicNode) {
            }

            @Override
            public SubBaseNode copyWithConstructor() {
                return new SubGenericNode(this);
            }

            /**
             * Builds the fallback node from an existing node; the cast requires copy to be a
             * SubBaseNode.
             */
            static BignumNodes.SubNode createSpecialization(BignumNodes.SubNode copy) {
                return new SubGenericNode((SubBaseNode) copy);
            }

        }
    }
    /**
     * Creates multiplication nodes; its only state is the shared instance handed out by
     * getInstance.
     */
    @GeneratedBy(BignumNodes.MulNode.class)
    public static final class MulNodeFactory implements NodeFactory<BignumNodes.MulNode> {

        /**
         * Created on the first getInstance call and returned on every later one.
         */
        private static MulNodeFactory mulNodeFactoryInstance;

        /**
         * Private, so instances come only from getInstance.
         */
        private MulNodeFactory() {
        }

        @Override
        public BignumNodes.MulNode createNode(Object... arguments) {
            // Accepts exactly three values, each null or of the expected type, matching the one
            // signature in getNodeSignatures; for example (context, null, children) passes, while
            // two values or a String in any slot throws.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<BignumNodes.MulNode> getNodeClass() {
            return BignumNodes.MulNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One constructor signature: context, source section, then the child node array.
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The node is executed with two RubyNode children.
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Turns an existing node into the generic form.
         */
        public static BignumNodes.MulNode createGeneric(BignumNodes.MulNode child0) {
            return MulGenericNode.createSpecialization(child0);
        }

        public static BignumNodes.MulNode create(RubyContext context, SourceSection source, RubyNode[] arguments) {
            // Builds the node through MulUninitializedNode from the context, source section and
            // children.
            return MulUninitializedNode.createSpecialization(context, source, arguments);
        }

        public static NodeFactory<BignumNodes.MulNode> getInstance() {
            // Built on first use, not at class load.
            if (mulNodeFactoryInstance == null) {
                mulNodeFactoryInstance = new MulNodeFactory();
            }
            return mulNodeFactoryInstance;
        }

    }
}
