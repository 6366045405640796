/*
 * Truffle nodes for the Bignum compare operation, plus a factory for the Bignum not-equal node.
 * Compare nodes form a chain linked through next0. Each monomorphic node reads both operands as
 * fixed types through the implicit-cast classes it was built with, and on a mismatch passes the
 * operand values to executeAndSpecialize0. The polymorphic node reads the right operand with a
 * typed execute chosen from types collected through updateTypes, then walks the chain through
 * executePolymorphic0. The generic node evaluates both operands as plain objects and calls
 * executeGeneric0.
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
 * Holder for the generated factories; it has no state of its own, only nested factory classes.
 */
@GeneratedBy(BignumNodes.class)
public final class BignumNodesFactory {

    /**
     * Groups the specialized node classes that implement CompareNode for its different operand
     * type combinations.
     */
    @GeneratedBy(BignumNodes.CompareNode.class)
    public static final class CompareNodeFactory implements NodeFactory<BignumNodes.CompareNode> {

        /**
         * Specialization for a BigInteger left operand and a double right operand, both reached
         * through implicit casts.
         */
        @GeneratedBy(BignumNodes.CompareNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class CompareBigIntegerDoubleNode extends CompareBaseNode {

            /**
             * Cast classes fixed when the node is built, so every later execution accepts only
             * that pair of implicit types and sends anything else to the fallback path.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            /**
             * Copying next0 from the node being replaced keeps the rest of the specialization
             * chain attached to the new node.
             */
            CompareBigIntegerDoubleNode(CompareBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            /**
             * Operands are evaluated left to right, each through a typed execute. A failed read
             * hands off to executeAndSpecialize0 instead of throwing further.
             */
            @Override
            public int executeIntegerFixnum(VirtualFrame frameValue) throws UnexpectedResultException {
                BigInteger arguments0Value_;
                try {
                    arguments0Value_ = this.executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The left operand came back with the wrong type, but the right operand has
                    // not run yet, so it is evaluated here. That way the fallback receives both
                    // values and each child still runs exactly once.
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return executeAndSpecialize0(3, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof BigInteger");
                }
                double arguments1Value_;
                try {
                    arguments1Value_ = this.executeArgumentsDouble1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The left value was already converted, so it is passed as a BigInteger
                    // together with the unexpected right value carried by the exception.
                    return executeAndSpecialize0(3, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof double");
                }
                return super.compare(arguments0Value_, arguments1Value_);
            }

            /**
             * Boxes the int result. If an UnexpectedResultException escapes, its carried result
             * object is returned unchanged, so callers of the generic entry never see the
             * exception.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int value;
                try {
                    value = executeIntegerFixnum(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            /**
             * Used when this node sits inside a polymorphic chain: operands already evaluated by
             * the chain head are tested against this node's implicit types. On a miss they pass
             * unchanged to next0.
             */
            @Override
            protected int executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value, arguments1ValueImplicitType)) {
                    BigInteger arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, arguments0ValueImplicitType);
                    double arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value, arguments1ValueImplicitType);
                    return super.compare(arguments0Value_, arguments1Value_);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            /**
             * Reports double as the right-operand type it handles, then lets the base class carry
             * on with the rest of the type collection.
             */
            @Override
            protected void updateTypes(ComparePolymorphicNode polymorphic) {
                polymorphic.updateArguments1ValueType(double.class);
                super.updateTypes(polymorphic);
            }

            /**
             * Builds a replacement of the same kind that keeps the cast classes and, through the
             * constructor, the next0 link.
             */
            @Override
            public CompareBaseNode copyWithConstructor() {
                return new CompareBigIntegerDoubleNode(this, this.arguments0ValueImplicitType, this.arguments1ValueImplicitType);
            }

            /**
             * The cast assumes current extends CompareBaseNode; any other CompareNode would fail
             * with a ClassCastException.
             */
            static BignumNodes.CompareNode createSpecialization(BignumNodes.CompareNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new CompareBigIntegerDoubleNode((CompareBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }
        }

        /**
         * Specialization for two BigInteger operands, each reached through the implicit-cast class
         * recorded at construction.
         */
        @GeneratedBy(BignumNodes.CompareNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class CompareBigIntegerNode extends CompareBaseNode {

            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            CompareBigIntegerNode(CompareBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            /**
             * Same left-to-right evaluation as the double case. On a miss, each branch supplies
             * the values read so far so the fallback can choose another specialization.
             */
            @Override
            public int executeIntegerFixnum(VirtualFrame frameValue) throws UnexpectedResultException {
                BigInteger arguments0Value_;
                try {
                    arguments0Value_ = this.executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The right operand is still evaluated after the left one fails, so its side
                    // effects happen once and the fallback gets both values.
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return executeAndSpecialize0(4, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof BigInteger");
                }
                BigInteger arguments1Value_;
                try {
                    arguments1Value_ = this.executeArgumentsBigInteger1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(4, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof BigInteger");
                }
                return super.compare(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int value;
                try {
                    value = executeIntegerFixnum(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            /**
             * Chain member check: it matches only when both operands convert implicitly to
             * BigInteger with this node's cast classes. Otherwise the values go to next0.
             */
            @Override
            protected int executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value, arguments1ValueImplicitType)) {
                    BigInteger arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, arguments0ValueImplicitType);
                    BigInteger arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value, arguments1ValueImplicitType);
                    return super.compare(arguments0Value_, arguments1Value_);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            /**
             * Reports BigInteger as the right-operand type, then continues through the base class.
             */
            @Override
            protected void updateTypes(ComparePolymorphicNode polymorphic) {
                polymorphic.updateArguments1ValueType(BigInteger.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public CompareBaseNode copyWithConstructor() {
                return new CompareBigIntegerNode(this, this.arguments0ValueImplicitType, this.arguments1ValueImplicitType);
            }

            static BignumNodes.CompareNode createSpecialization(BignumNodes.CompareNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new CompareBigIntegerNode((CompareBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }
        }

        /**
         * Chain head used once more than one specialization is active. It evaluates the operands
         * itself and lets the members reached through next0 pick the matching comparison.
         */
        @GeneratedBy(BignumNodes.CompareNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class ComparePolymorphicNode extends CompareBaseNode {

            /**
             * Marked CompilationFinal so compiled code treats the recorded type as a constant. Any
             * change to it after compilation must first invalidate that code.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            ComparePolymorphicNode(CompareBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            /**
             * The left operand is always read generically. The right one uses the typed execute
             * matching the recorded type (int, long, double or BigInteger), and null or Object
             * falls back to plain execute.
             */
            @Override
            public int executeIntegerFixnum(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value;
                try {
                    if (arguments1ValuePolymorphicType == int.class) {
                        arguments1Value = this.arguments[1].executeIntegerFixnum(frameValue);
                    } else if (arguments1ValuePolymorphicType == long.class) {
                        arguments1Value = this.arguments[1].executeLongFixnum(frameValue);
                    } else if (arguments1ValuePolymorphicType == double.class) {
                        arguments1Value = this.arguments[1].executeFloat(frameValue);
                    } else if (arguments1ValuePolymorphicType == BigInteger.class) {
                        arguments1Value = this.arguments[1].executeBignum(frameValue);
                    } else {
                        arguments1Value = this.arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments1ValuePolymorphicType = Object.class;
                    return next0.executePolymorphic0(frameValue, arguments0Value, ex.getResult());
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int value;
                try {
                    value = executeIntegerFixnum(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            /**
             * Delegates to the chain so each member can report its right-operand type into this
             * node.
             */
            @Override
            protected void updateTypes(ComparePolymorphicNode polymorphic) {
                next0.updateTypes(polymorphic);
            }

            /**
             * The first reported type is kept, and repeating it changes nothing. A different type
             * widens to Object. Example: double from the BigInteger-double node, then BigInteger
             * from the BigInteger node, ends at Object.
             */
            protected void updateArguments1ValueType(Class<?> type) {
                if (arguments1ValuePolymorphicType == null) {
                    arguments1ValuePolymorphicType = type;
                } else if (arguments1ValuePolymorphicType != type) {
                    arguments1ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public CompareBaseNode copyWithConstructor() {
                return new ComparePolymorphicNode(this);
            }

            /**
             * The head dispatches into next0 directly and is never itself a chain member, so
             * reaching this is an internal error.
             */
            @Override
            protected int executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }
        }

        /**
         * Megamorphic form: no type tracking and no chain, every execution takes the object path.
         */
        @GeneratedBy(BignumNodes.CompareNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class CompareGenericNode extends CompareBaseNode {

            CompareGenericNode(CompareBaseNode copy) {
                super(copy);
            }

            /**
             * Both operands are evaluated as plain objects, left first, and the comparison is left
             * entirely to executeGeneric0.
             */
            @Override
            public int executeIntegerFixnum(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int value;
                try {
                    value = executeIntegerFixnum(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected int executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

            /**
             * Empty: the generic node adds no operand type to a polymorphic node.
             */
            @Override
            protected void updateTypes(ComparePolymorphicNode polymorphic) {
            }

            @Override
            public CompareBaseNode copyWithConstructor() {
                return new CompareGenericNode(this);
            }

            /**
             * Like the other builders, it requires current to be a CompareBaseNode.
             */
            static BignumNodes.CompareNode createSpecialization(BignumNodes.CompareNode current) {
                return new CompareGenericNode((CompareBaseNode) current);
            }
        }
    }

    /**
     * Factory for NotEqualNode, usable reflectively through the NodeFactory interface or directly
     * through its static create methods.
     */
    @GeneratedBy(BignumNodes.NotEqualNode.class)
    public static final class NotEqualNodeFactory implements NodeFactory<BignumNodes.NotEqualNode> {

        /**
         * Created lazily on the first getInstance call and reused afterwards.
         */
        private static NotEqualNodeFactory notEqualNodeFactoryInstance;

        private NotEqualNodeFactory() {
        }

        /**
         * Accepts exactly three arguments: a context, a source section and an array of child
         * nodes, each of which may be null. Any other count or type, such as two arguments or a
         * String in the first slot, ends in IllegalArgumentException.
         */
        @Override
        public BignumNodes.NotEqualNode createNode(Object... arguments) {
            if (arguments.length == 3) {
                if ((arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                    return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
                }
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<BignumNodes.NotEqualNode> getNodeClass() {
            return BignumNodes.NotEqualNode.class;
        }

        /**
         * Lists the single accepted constructor signature, matching the check in createNode.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        /**
         * The node executes with two child nodes.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Replaces an existing node with the generic specialization.
         */
        public static BignumNodes.NotEqualNode createGeneric(BignumNodes.NotEqualNode thisNode) {
            return NotEqualGenericNode.createSpecialization(thisNode);
        }

        /**
         * New nodes start in the uninitialized state and specialize once they execute.
         */
        public static BignumNodes.NotEqualNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return NotEqualUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<BignumNodes.NotEqualNode> getInstance() {
            if (notEqualNodeFactoryInstance == null) {
                notEqualNodeFactoryInstance = new NotEqualNodeFactory();
            }
            return notEqualNodeFactoryInstance;
        }
    }
}
