/*
 * Implements Ruby Bignum equality as a set of interchangeable tree nodes and supplies a factory
 * that builds comparison nodes. Each typed equality node reads its two argument subnodes, converts
 * them to its expected pair (BigInteger with double, or BigInteger with BigInteger) and calls the
 * shared equal method; if a value does not fit, it hands both values to executeAndSpecialize0
 * together with a reason string. Typed nodes are linked through next0, so a polymorphic node can
 * offer a value pair to each link in turn through executePolymorphic0. updateTypes walks that
 * chain to gather the type each link expects for the second argument. CompareNodeFactory checks
 * reflective creation arguments and starts every new comparison node in its uninitialized form.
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
 * Groups the node factories for the Bignum operations, one nested factory class per operation.
 */
@GeneratedBy(BignumNodes.class)
public final class BignumNodesFactory {

    /**
     * Holds the node variants that the equality operation can switch between as it sees different
     * argument types.
     */
    @GeneratedBy(BignumNodes.EqualNode.class)
    public static final class EqualNodeFactory implements NodeFactory<BignumNodes.EqualNode> {

        /**
         * Equality specialized for a BigInteger left operand and a double right operand.
         */
        @GeneratedBy(BignumNodes.EqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class EqualBigIntegerDoubleNode extends EqualBaseNode {

            /**
             * The classes the two arguments were originally seen as. They are passed to the
             * implicit type checks and casts so that each execution repeats the same conversion.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            EqualBigIntegerDoubleNode(EqualBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                // Carrying next0 over from the node being replaced keeps this node linked into the
                // chain, so later links are still reachable.
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                BigInteger arguments0Value_;
                try{
                    // If the first argument is not a BigInteger, the second has not been evaluated
                    // yet. It is executed here so that both values can go to respecialization in
                    // left-to-right order.
                    arguments0Value_ = (BigInteger) executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                }catch(UnexpectedResultException ex){
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return executeAndSpecialize0(3, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof BigInteger");
                }
                double arguments1Value_;
                try{
                    arguments1Value_ = (double) executeArgumentsDouble1(frameValue, arguments1ValueImplicitType);
                }catch(UnexpectedResultException ex){
                    // The first value is already converted, so only the second argument's raw
                    // result, taken from the exception, is passed on. No argument is evaluated
                    // twice.
                    return executeAndSpecialize0(3, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof double");
                }
                return super.equal(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try{
                    value = executeBoolean(frameValue);
                }catch(UnexpectedResultException ex){
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Used when this node is a link in the polymorphic chain. If both values match the
                // recorded types, they are converted and compared. Otherwise the pair moves on to
                // next0; for example, two BigIntegers arriving here fall through to the next link.
                if ((RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, this.arguments0ValueImplicitType)) && (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value, this.arguments1ValueImplicitType))) {
                    BigInteger arguments0Value_ = (BigInteger) RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, this.arguments0ValueImplicitType);
                    double arguments1Value_ = (double) RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value, this.arguments1ValueImplicitType);
                    return super.equal(arguments0Value_, arguments1Value_);
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(EqualPolymorphicNode polymorphic) {
                // Reports double as this link's second-argument type to the polymorphic node, then
                // lets the base implementation continue.
                polymorphic.updateArguments1ValueType(double.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public EqualBaseNode copyWithConstructor() {
                // The copy keeps the same implicit argument types, so it converts its inputs
                // exactly as this node does.
                return new EqualBigIntegerDoubleNode(this, this.arguments0ValueImplicitType, this.arguments1ValueImplicitType);
            }

            /**
             * Requires current to be an EqualBaseNode; the cast fails for any other EqualNode.
             */
            static BignumNodes.EqualNode createSpecialization(BignumNodes.EqualNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new EqualBigIntegerDoubleNode ((EqualBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

        /**
         * Equality specialized for a BigInteger on both sides.
         */
        @GeneratedBy(BignumNodes.EqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class EqualBigIntegerNode extends EqualBaseNode {

            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            EqualBigIntegerNode(EqualBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                BigInteger arguments0Value_;
                try{
                    arguments0Value_ = (BigInteger) executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                }catch(UnexpectedResultException ex){
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    // Same recovery path as the mixed node: the second argument is evaluated
                    // before respecializing because evaluation stopped at the first.
                    return executeAndSpecialize0(4, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof BigInteger");
                }
                BigInteger arguments1Value_;
                try{
                    arguments1Value_ = (BigInteger) executeArgumentsBigInteger1(frameValue, arguments1ValueImplicitType);
                }catch(UnexpectedResultException ex){
                    // Only the second value failed its check, so the already converted first value
                    // is reused.
                    return executeAndSpecialize0(4, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof BigInteger");
                }
                return super.equal(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try{
                    value = executeBoolean(frameValue);
                }catch(UnexpectedResultException ex){
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Matches only when both values pass the implicit BigInteger check. A double on
                // the right fails here and is forwarded to next0.
                if ((RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, this.arguments0ValueImplicitType)) && (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value, this.arguments1ValueImplicitType))) {
                    BigInteger arguments0Value_ = (BigInteger) RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, this.arguments0ValueImplicitType);
                    BigInteger arguments1Value_ = (BigInteger) RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value, this.arguments1ValueImplicitType);
                    return super.equal(arguments0Value_, arguments1Value_);
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(EqualPolymorphicNode polymorphic) {
                // Reports BigInteger as the expected second-argument type, so the polymorphic node
                // can read that argument with executeBignum.
                polymorphic.updateArguments1ValueType(BigInteger.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public EqualBaseNode copyWithConstructor() {
                return new EqualBigIntegerNode(this, this.arguments0ValueImplicitType, this.arguments1ValueImplicitType);
            }

            static BignumNodes.EqualNode createSpecialization(BignumNodes.EqualNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new EqualBigIntegerNode ((EqualBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

        /**
         * Head of the polymorphic chain, which does no comparison itself. It evaluates the first
         * argument as an Object and the second with a typed execute chosen from the recorded type,
         * then passes both to next0 to find a matching link.
         */
        @GeneratedBy(BignumNodes.EqualNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class EqualPolymorphicNode extends EqualBaseNode {

            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            /**
             * Marked CompilationFinal, so compiled code treats this field as a constant. Any
             * change after compilation must invalidate that code, as the catch block below does.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            EqualPolymorphicNode(EqualBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value_;
                try{
                    // Uses the typed execute method that matches the recorded type. A null or
                    // Object type falls through to the plain execute in the final branch.
                    if ((this.arguments1ValuePolymorphicType == int.class)) {
                        arguments1Value_ = (Object) this.arguments[1].executeIntegerFixnum(frameValue);
                    } else if ((this.arguments1ValuePolymorphicType == long.class)) {
                        arguments1Value_ = (Object) this.arguments[1].executeLongFixnum(frameValue);
                    } else if ((this.arguments1ValuePolymorphicType == double.class)) {
                        arguments1Value_ = (Object) this.arguments[1].executeFloat(frameValue);
                    } else if ((this.arguments1ValuePolymorphicType == BigInteger.class)) {
                        arguments1Value_ = (Object) this.arguments[1].executeBignum(frameValue);
                    } else {
                        Object arguments1Value = this.arguments[1].execute(frameValue);
                        arguments1Value_ = (Object) arguments1Value;
                    }
                }catch(UnexpectedResultException ex){ {
                    // Compiled code relied on the old field value, so the node drops back to the
                    // interpreter and invalidates that code before the field is written.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // Widening to Object makes later executions use plain execute, which does not
                    // throw here, so this node cannot fail repeatedly on this argument.
                    this.arguments1ValuePolymorphicType = Object.class;
                    // The exception's result is the value the argument actually produced, so it
                    // still reaches the chain for comparison.
                    return this.next0.executePolymorphic0(frameValue, arguments0Value, ex.getResult());
                }
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try{
                    value = executeBoolean(frameValue);
                }catch(UnexpectedResultException ex){
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Dispatch starts at next0, so this node's own executePolymorphic0 is not meant to
                // be called; it throws an AssertionError if it is.
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(EqualPolymorphicNode polymorphic) {
                // Forwards to the first link so that each chained node can report its expected
                // type into this polymorphic node.
                this.next0.updateTypes(polymorphic);
            }

            /**
             * Merges the type reports from the chain. The first report is stored; a repeat of the
             * same type keeps it; a different type widens it to Object. For example, BigInteger
             * then BigInteger stays BigInteger, while double then BigInteger becomes Object.
             */
            protected void updateArguments1ValueType(Class<?> type) {
                if (this.arguments1ValuePolymorphicType == null) {
                    this.arguments1ValuePolymorphicType = type;
                } else  if (this.arguments1ValuePolymorphicType != type) {
                    this.arguments1ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public EqualBaseNode copyWithConstructor() {
                return new EqualPolymorphicNode(this);
            }

        }

        /**
         * Fallback with no type-based dispatch. Both arguments are evaluated as plain Objects and
         * handed to executeGeneric0.
         */
        @GeneratedBy(BignumNodes.EqualNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class EqualGenericNode extends EqualBaseNode {

            /**
             * Unlike the typed nodes, this constructor does not copy next0, because this node does
             * not dispatch through a chain.
             */
            EqualGenericNode(EqualBaseNode copy) {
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
                boolean value;
                try{
                    value = executeBoolean(frameValue);
                }catch(UnexpectedResultException ex){
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Generic nodes are not chain links, so this path throws an AssertionError instead
                // of forwarding.
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(EqualPolymorphicNode polymorphic) {
            }

            @Override
            public EqualBaseNode copyWithConstructor() {
                return new EqualGenericNode(this);
            }

            static BignumNodes.EqualNode createSpecialization(BignumNodes.EqualNode current) {
                return new EqualGenericNode ((EqualBaseNode) current);
            }

        }

    }
    /**
     * Factory for comparison nodes. It exposes the creation and execution signatures and builds
     * new nodes.
     */
    @GeneratedBy(BignumNodes.CompareNode.class)
    public static final class CompareNodeFactory implements NodeFactory<BignumNodes.CompareNode> {

        /**
         * Private, so the factory instance is obtained only through getInstance.
         */
        private CompareNodeFactory() {
        }

        @Override
        public BignumNodes.CompareNode createNode(Object... arguments) {
            // Accepts exactly three arguments in the order context, source section, argument
            // nodes. A null passes each check, so (context, null, nodes) is accepted, while a
            // two-element call throws IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create(((RubyContext) arguments[0]), ((SourceSection) arguments[1]), ((RubyNode[]) arguments[2]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<BignumNodes.CompareNode> getNodeClass() {
            return BignumNodes.CompareNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // A single creation signature, matching the parameters of create.
            return Arrays.asList(
                Arrays.asList(
                    RubyContext.class,
                    SourceSection.class,
                    RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two RubyNode children, which are the two operands being compared.
            return Arrays.asList(
                RubyNode.class,
                RubyNode.class);
        }

        /**
         * Replaces the given node with the generic comparison variant built from it.
         */
        public static BignumNodes.CompareNode createGeneric(BignumNodes.CompareNode thisNode) {
            return CompareGenericNode.createSpecialization(thisNode);
        }

        public static BignumNodes.CompareNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            // A new comparison node starts uninitialized and specializes once it has seen its
            // operand types.
            return CompareUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<BignumNodes.CompareNode> getInstance() {
            // Creates the instance on the first call and returns the same one on later calls.
            if (compareNodeFactoryInstance == null) {
                compareNodeFactoryInstance = new CompareNodeFactory();
            }
            return compareNodeFactoryInstance;
        }

        /**
         * Holds the shared factory; it is null until getInstance is first called.
         */
        private static CompareNodeFactory compareNodeFactoryInstance = null;

    }
}
