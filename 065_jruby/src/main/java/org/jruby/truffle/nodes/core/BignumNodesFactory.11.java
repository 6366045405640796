/*
 * Builds and runs the type-specialized Truffle nodes behind the Bignum mod and divmod operations.
 * For mod, each monomorphic node evaluates its two children as a BigInteger and an int, long or
 * BigInteger, and computes the result through the inherited mod. On a type mismatch, it hands the
 * values already computed to executeAndSpecialize0. Nodes are linked through next0: a polymorphic
 * head evaluates the children and passes the values down the chain, where each node either handles
 * its type pair or forwards them to its successor, while the head collects the right-hand types
 * that chained nodes report through updateTypes. The divmod factory is a lazily created shared
 * instance that checks reflective creation arguments before building an uninitialized node.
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

    /**
     * Groups the mod node variants: three monomorphic ones for a BigInteger left operand paired
     * with an int, long or BigInteger right operand, a polymorphic head that dispatches through
     * next0, and a megamorphic one that accepts any values.
     */
    @GeneratedBy(BignumNodes.ModNode.class)
    public static final class ModNodeFactory implements NodeFactory<BignumNodes.ModNode> {

        /**
         * Handles BigInteger mod int; because both operands stay typed, the int overload of the
         * inherited mod is chosen statically.
         */
        @GeneratedBy(BignumNodes.ModNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ModBigIntegerIntNode extends ModBaseNode {

            /**
             * The class each operand is expected to arrive as before its implicit conversion; the
             * same pair is used on the fast path, in the polymorphic type test and when the node
             * is copied.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            ModBigIntegerIntNode(ModBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                // Keeps this node's place in the chain: the successor of the node being replaced
                // becomes this node's successor, so executePolymorphic0 can still forward values
                // it does not match.
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                BigInteger arguments0Value;
                try {
                    // The left operand is evaluated first; a value of another type raises
                    // UnexpectedResultException, which carries that value.
                    arguments0Value = this.executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The right child is still evaluated here, so both operands are computed once
                    // and in order before respecialization, and the left child is not run again.
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return this.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof BigInteger");
                }
                int arguments1Value;
                try {
                    arguments1Value = this.executeArgumentsInt1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // Only the right operand mismatched, so the left value already converted to
                    // BigInteger is reused alongside the unexpected right value.
                    return this.executeAndSpecialize0(1, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof int");
                }
                return super.mod(arguments0Value, arguments1Value);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Both tests must pass; for example, a BigInteger with a long on the right fails
                // the int test and is passed to next0 unchanged.
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, this.arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value, this.arguments1ValueImplicitType)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, this.arguments0ValueImplicitType);
                    int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value, this.arguments1ValueImplicitType);
                    return super.mod(arguments0ValueCast, arguments1ValueCast);
                }
                // Values that do not fit this type pair reach later nodes in the chain unchanged.
                return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(ModPolymorphicNode polymorphic) {
                // Reports int as the right operand type before the base implementation continues;
                // the head keeps int only if every reporting node agrees.
                polymorphic.updateArguments1ValueType(int.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public ModBaseNode copyWithConstructor() {
                // The copy keeps the same implicit source classes, so it accepts exactly the same
                // inputs as this node.
                return new ModBigIntegerIntNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            static BignumNodes.ModNode createSpecialization(BignumNodes.ModNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                // The cast throws ClassCastException if current is not a ModBaseNode.
                return new ModBigIntegerIntNode((ModBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }
        }

        /**
         * Same flow as the BigInteger-int node, but the right operand is read as a long and the
         * long overload of mod is used.
         */
        @GeneratedBy(BignumNodes.ModNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ModBigIntegerLongNode extends ModBaseNode {

            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            ModBigIntegerLongNode(ModBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                BigInteger arguments0Value;
                try {
                    arguments0Value = this.executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return this.executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof BigInteger");
                }
                long arguments1Value;
                try {
                    arguments1Value = this.executeArgumentsLong1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return this.executeAndSpecialize0(2, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof long");
                }
                return super.mod(arguments0Value, arguments1Value);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, this.arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value, this.arguments1ValueImplicitType)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, this.arguments0ValueImplicitType);
                    long arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value, this.arguments1ValueImplicitType);
                    return super.mod(arguments0ValueCast, arguments1ValueCast);
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(ModPolymorphicNode polymorphic) {
                // Reports long; if another node in the chain has already reported int, the head
                // widens to Object and reads the right child with plain execute.
                polymorphic.updateArguments1ValueType(long.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public ModBaseNode copyWithConstructor() {
                return new ModBigIntegerLongNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            static BignumNodes.ModNode createSpecialization(BignumNodes.ModNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new ModBigIntegerLongNode((ModBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }
        }

        /**
         * Same flow as the other monomorphic nodes, with both operands read as BigInteger.
         */
        @GeneratedBy(BignumNodes.ModNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ModBigIntegerNode extends ModBaseNode {

            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            ModBigIntegerNode(ModBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                BigInteger arguments0Value;
                try {
                    arguments0Value = this.executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return this.executeAndSpecialize0(3, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof BigInteger");
                }
                BigInteger arguments1Value;
                try {
                    arguments1Value = this.executeArgumentsBigInteger1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return this.executeAndSpecialize0(3, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof BigInteger");
                }
                // Both operands are BigInteger here, so the BigInteger overload of mod runs.
                return super.mod(arguments0Value, arguments1Value);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, this.arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value, this.arguments1ValueImplicitType)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, this.arguments0ValueImplicitType);
                    BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value, this.arguments1ValueImplicitType);
                    return super.mod(arguments0ValueCast, arguments1ValueCast);
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(ModPolymorphicNode polymorphic) {
                // Reports BigInteger, so the head can use executeBignum for the right child when
                // no other type was reported.
                polymorphic.updateArguments1ValueType(BigInteger.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public ModBaseNode copyWithConstructor() {
                return new ModBigIntegerNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            static BignumNodes.ModNode createSpecialization(BignumNodes.ModNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new ModBigIntegerNode((ModBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }
        }

        /**
         * Polymorphic head: it evaluates the children and passes the values to next0, doing no
         * type test of its own.
         */
        @GeneratedBy(BignumNodes.ModNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class ModPolymorphicNode extends ModBaseNode {

            /**
             * CompilationFinal lets the compiler treat these values as constants, so any change to
             * them must be preceded by invalidating compiled code, as execute does.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            ModPolymorphicNode(ModBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The left operand is always read with plain execute; only the read of the right
                // operand is narrowed by the recorded type.
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value;
                try {
                    // The recorded type picks the typed read; a null type, when nothing was
                    // recorded, or Object falls through to plain execute.
                    if (arguments1ValuePolymorphicType == int.class) {
                        arguments1Value = this.arguments[1].executeIntegerFixnum(frameValue);
                    } else if (arguments1ValuePolymorphicType == long.class) {
                        arguments1Value = this.arguments[1].executeLongFixnum(frameValue);
                    } else if (arguments1ValuePolymorphicType == BigInteger.class) {
                        arguments1Value = this.arguments[1].executeBignum(frameValue);
                    } else {
                        arguments1Value = this.arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // Leaves compiled code before writing a CompilationFinal field, so code
                    // compiled under the old type assumption is discarded.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // Widening to Object means every later execution reads the right child with
                    // plain execute and cannot fail this way again.
                    arguments1ValuePolymorphicType = Object.class;
                    // The exception carries the right operand value already computed, so the child
                    // is not run a second time.
                    return this.next0.executePolymorphic0(frameValue, arguments0Value, ex.getResult());
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(ModPolymorphicNode polymorphic) {
                // Has the chain report its right operand types into the given node; the head adds
                // no type of its own.
                this.next0.updateTypes(polymorphic);
            }

            // Falls back to Object once the chain has seen more than one argument type.
            protected void updateArguments1ValueType(Class<?> type) {
                // Example: reports of int then int keep int, while int then long gives Object;
                // once the field is Object, any type other than Object keeps it there.
                if (arguments1ValuePolymorphicType == null) {
                    arguments1ValuePolymorphicType = type;
                } else if (arguments1ValuePolymorphicType != type) {
                    arguments1ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public ModBaseNode copyWithConstructor() {
                return new ModPolymorphicNode(this);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // The head never matches values itself, so this method has no result to give and
                // throws instead.
                throw new AssertionError("Should not be reached.");
            }
        }

        @GeneratedBy(BignumNodes.ModNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class ModGenericNode extends ModBaseNode {

            ModGenericNode(ModBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                // The frame is not passed on, so the generic computation sees only the two operand
                // values.
                return super.executeGeneric0(arguments0Value, arguments1Value);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(ModPolymorphicNode polymorphic) {
            }

            @Override
            public ModBaseNode copyWithConstructor() {
                return new ModGenericNode(this);
            }

            static BignumNodes.ModNode createSpecialization(BignumNodes.ModNode current) {
                return new ModGenericNode((ModBaseNode) current);
            }
        }
    }

    @GeneratedBy(BignumNodes.DivModNode.class)
    public static final class DivModNodeFactory implements NodeFactory<BignumNodes.DivModNode> {
        /**
         * Private, so instances come only from getInstance.
         */
        private DivModNodeFactory() {
        }

        @Override
        public BignumNodes.DivModNode createNode(Object... arguments) {
            // Example: (context, section, children) or (null, null, null) pass the check, and
            // nulls reach create unchanged; two arguments, or a String in any slot, throw
            // IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<BignumNodes.DivModNode> getNodeClass() {
            return BignumNodes.DivModNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Lists the one accepted parameter list, in the same order that createNode checks.
            return Arrays.asList(new List[]{Arrays.asList(new Class[]{RubyContext.class, SourceSection.class, RubyNode[].class})});
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Declares two RubyNode children that are evaluated on each execution.
            return Arrays.asList(new Class[]{RubyNode.class, RubyNode.class});
        }

        public static BignumNodes.DivModNode createGeneric(BignumNodes.DivModNode thisNode) {
            // Builds the variant that accepts any operand types from an existing node.
            return DivModGenericNode.createSpecialization(thisNode);
        }

        public static BignumNodes.DivModNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            // New nodes always start as the uninitialized variant.
            return DivModUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<BignumNodes.DivModNode> getInstance() {
            // The factory is created on the first request and returned on every later call.
            if (divModNodeFactoryInstance == null) {
                divModNodeFactoryInstance = new BignumNodesFactory.DivModNodeFactory();
            }
            return divModNodeFactoryInstance;
        }

        private static DivModNodeFactory divModNodeFactoryInstance;
    }
}
