/*
 * Ruby Bignum comparison nodes built as Truffle DSL specialization chains. For `<=`, two
 * monomorphic nodes handle a BigInteger first argument against a double or a BigInteger second
 * argument. On a type miss they hand the values to executeAndSpecialize0. When reached through the
 * chain they pass values they cannot handle to the next node via next0. A polymorphic head node
 * runs the child expressions once and dispatches down that chain, while a generic node takes any
 * values through executeGeneric0. A separate factory builds `==` nodes and hands out a lazily
 * created singleton of itself.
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

    @GeneratedBy(BignumNodes.LessEqualNode.class)
    public static final class LessEqualNodeFactory implements NodeFactory<BignumNodes.LessEqualNode> {

        @GeneratedBy(BignumNodes.LessEqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class LessEqualBigIntegerDoubleNode extends LessEqualBaseNode {

            /**
             * Source types the two argument values are implicitly converted from; they are fixed
             * per instance and used both by the typed child execution and by the
             * isImplicit/asImplicit checks in executePolymorphic0.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            LessEqualBigIntegerDoubleNode(LessEqualBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                // Carrying next0 over from the node being replaced keeps the rest of the
                // specialization chain attached after the rewrite.
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                BigInteger arguments0Value_;
                try {
                    // Typed execution of the first child; if it yields something that is not an
                    // implicit BigInteger, the exception carries the actual value instead.
                    arguments0Value_ = this.executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The second child has not run yet at this point, so it is executed
                    // generically here so that executeAndSpecialize0 receives both values and
                    // neither child is evaluated twice.
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return executeAndSpecialize0(3, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof BigInteger");
                }
                double arguments1Value_;
                try {
                    arguments1Value_ = this.executeArgumentsDouble1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The first value was already obtained as a BigInteger, so it is passed on as
                    // is together with the unexpected second value from the exception.
                    return executeAndSpecialize0(3, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof double");
                }
                return super.lessEqual(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                    value = executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    // When executeBoolean throws, the exception's result object is returned
                    // unchanged instead of a boolean, so callers of execute still get a value.
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Called by the polymorphic head with already evaluated values; both must match
                // this node's implicit types, otherwise the values move on to next0 so the chain
                // is tried in order.
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value, arguments1ValueImplicitType)) {
                    BigInteger arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, arguments0ValueImplicitType);
                    double arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value, arguments1ValueImplicitType);
                    return super.lessEqual(arguments0Value_, arguments1Value_);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(LessEqualPolymorphicNode polymorphic) {
                // Reports double as the second argument type to the polymorphic head, then lets
                // the base implementation continue along the chain.
                polymorphic.updateArguments1ValueType(double.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public LessEqualBaseNode copyWithConstructor() {
                // The copy keeps the same implicit types, so it accepts exactly the same inputs as
                // this node.
                return new LessEqualBigIntegerDoubleNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            static BignumNodes.LessEqualNode createSpecialization(BignumNodes.LessEqualNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                // The cast assumes the current node is a LessEqualBaseNode; any other
                // LessEqualNode subclass would raise ClassCastException here.
                return new LessEqualBigIntegerDoubleNode((LessEqualBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

        @GeneratedBy(BignumNodes.LessEqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class LessEqualBigIntegerNode extends LessEqualBaseNode {

            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            LessEqualBigIntegerNode(LessEqualBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                BigInteger arguments0Value_;
                try {
                    arguments0Value_ = this.executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // As in the double variant, the second child is run generically only on this
                    // failure path so both values reach executeAndSpecialize0.
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return executeAndSpecialize0(4, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof BigInteger");
                }
                BigInteger arguments1Value_;
                try {
                    arguments1Value_ = this.executeArgumentsBigInteger1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The already converted first value is reused so the first child is not
                    // executed again.
                    return executeAndSpecialize0(4, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof BigInteger");
                }
                return super.lessEqual(arguments0Value_, arguments1Value_);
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
                // Both values must be implicit BigIntegers of the recorded source types; anything
                // else is forwarded to next0.
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value, arguments1ValueImplicitType)) {
                    BigInteger arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, arguments0ValueImplicitType);
                    BigInteger arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value, arguments1ValueImplicitType);
                    return super.lessEqual(arguments0Value_, arguments1Value_);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(LessEqualPolymorphicNode polymorphic) {
                // Reports BigInteger as the second argument type to the polymorphic head before
                // the base implementation continues.
                polymorphic.updateArguments1ValueType(BigInteger.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public LessEqualBaseNode copyWithConstructor() {
                return new LessEqualBigIntegerNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            static BignumNodes.LessEqualNode createSpecialization(BignumNodes.LessEqualNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new LessEqualBigIntegerNode((LessEqualBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

        @GeneratedBy(BignumNodes.LessEqualNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class LessEqualPolymorphicNode extends LessEqualBaseNode {

            /**
             * CompilationFinal fields are treated as constants by compiled code, so any later
             * change must be preceded by transferToInterpreterAndInvalidate, as on the failure
             * path below.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            LessEqualPolymorphicNode(LessEqualBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // Only the second argument gets a typed execute chosen from the recorded type; the
                // first is always evaluated as a plain Object.
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value_;
                try {
                    // The recorded type selects the child's typed execute method; for example, if
                    // the chain reported only double, executeFloat is used, while null or Object
                    // falls through to the generic execute.
                    if (arguments1ValuePolymorphicType == int.class) {
                        arguments1Value_ = this.arguments[1].executeIntegerFixnum(frameValue);
                    } else if (arguments1ValuePolymorphicType == long.class) {
                        arguments1Value_ = this.arguments[1].executeLongFixnum(frameValue);
                    } else if (arguments1ValuePolymorphicType == double.class) {
                        arguments1Value_ = this.arguments[1].executeFloat(frameValue);
                    } else if (arguments1ValuePolymorphicType == BigInteger.class) {
                        arguments1Value_ = this.arguments[1].executeBignum(frameValue);
                    } else {
                        arguments1Value_ = this.arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // Leaves compiled code because the CompilationFinal type is about to change;
                    // widening it to Object makes later calls use the generic execute and avoids
                    // repeating this miss.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments1ValuePolymorphicType = Object.class;
                    // The exception's result is the value the child actually produced, so dispatch
                    // proceeds with it and no evaluation is lost.
                    return next0.executePolymorphic0(frameValue, arguments0Value, ex.getResult());
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value_);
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
                // The head is never a member of its own chain, so it is not expected to be reached
                // through executePolymorphic0; the assertion marks that.
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(LessEqualPolymorphicNode polymorphic) {
                // Forwards to the chain so each specialized node reports its own second-argument
                // type to this head.
                next0.updateTypes(polymorphic);
            }

            /**
             * The first reported type is stored; reporting the same type again changes nothing,
             * and a different type widens to Object. For example, double from the
             * BigInteger/double node followed by BigInteger from the BigInteger node gives Object,
             * so the generic execute is used.
             */
            protected void updateArguments1ValueType(Class<?> type) {
                if (arguments1ValuePolymorphicType == null) {
                    arguments1ValuePolymorphicType = type;
                } else if (arguments1ValuePolymorphicType != type) {
                    arguments1ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public LessEqualBaseNode copyWithConstructor() {
                return new LessEqualPolymorphicNode(this);
            }

        }

        @GeneratedBy(BignumNodes.LessEqualNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class LessEqualGenericNode extends LessEqualBaseNode {

            LessEqualGenericNode(LessEqualBaseNode copy) {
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

            @Override
            protected void updateTypes(LessEqualPolymorphicNode polymorphic) {
            }

            @Override
            public LessEqualBaseNode copyWithConstructor() {
                return new LessEqualGenericNode(this);
            }

            static BignumNodes.LessEqualNode createSpecialization(BignumNodes.LessEqualNode current) {
                return new LessEqualGenericNode((LessEqualBaseNode) current);
            }

        }

    }
    @GeneratedBy(BignumNodes.EqualNode.class)
    public static final class EqualNodeFactory implements NodeFactory<BignumNodes.EqualNode> {

        /**
         * Created on the first getInstance call and then reused.
         */
        private static EqualNodeFactory equalNodeFactoryInstance;

        private EqualNodeFactory() {
        }

        @Override
        public BignumNodes.EqualNode createNode(Object... arguments) {
            // Accepts exactly three arguments in the order context, source section, child nodes,
            // each either null or of that type; for example, a call with two arguments or with a
            // String first gets IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<BignumNodes.EqualNode> getNodeClass() {
            return BignumNodes.EqualNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Lists the one constructor signature accepted by createNode.
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Describes the node's two child RubyNodes, matching the two arguments it compares.
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Replaces the given node with the generic specialization, for callers that want to skip
         * type specialization.
         */
        public static BignumNodes.EqualNode createGeneric(BignumNodes.EqualNode thisNode) {
            return EqualGenericNode.createSpecialization(thisNode);
        }

        public static BignumNodes.EqualNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            // New `==` nodes start as the EqualUninitializedNode specialization built from the
            // given context, source section and argument nodes.
            return EqualUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<BignumNodes.EqualNode> getInstance() {
            if (equalNodeFactoryInstance == null) {
                equalNodeFactoryInstance = new EqualNodeFactory();
            }
            return equalNodeFactoryInstance;
        }

    }
}
