/*
 * Supplies the node factories and specialized node variants for two object operations. A NotMatch
 * node first specializes on its two operand types, BigInteger or RubyBasicObject, and compares
 * them with the inherited equal method. Specialized nodes are linked through next0. A polymorphic
 * head node evaluates each operand with a typed execute method picked from the types the chain has
 * recorded, then passes both values down the chain until a link accepts them. A generic node
 * evaluates both operands as plain objects. The Class factory checks and builds its nodes from a
 * context, a source section and an argument array.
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
import org.jruby.truffle.runtime.NilPlaceholder;
import org.jruby.truffle.runtime.RubyContext;
import org.jruby.truffle.runtime.core.RubyBasicObject;

@GeneratedBy(ObjectNodes.class)
public final class ObjectNodesFactory {

    /**
     * Groups the NotMatch variants; a running node is swapped among these classes as the operand
     * types it sees change.
     */
    @GeneratedBy(ObjectNodes.NotMatchNode.class)
    public static final class NotMatchNodeFactory implements NodeFactory<ObjectNodes.NotMatchNode> {

        /**
         * Handles the case where both operands are BigInteger, either directly or through an
         * implicit conversion recorded for each operand.
         */
        @GeneratedBy(ObjectNodes.NotMatchNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class NotMatchBigIntegerNode extends NotMatchBaseNode {

            /**
             * The implicit source class chosen when this specialization was made. It is passed to
             * every check and conversion for this operand so later runs convert the same way.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            /**
             * Copies the base state and keeps the next0 link, so replacing a node with this
             * variant does not cut off the rest of the chain.
             */
            NotMatchBigIntegerNode(NotMatchBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                BigInteger arguments0Value;
                try {
                    // Asks the first child for a BigInteger using the recorded implicit type; a
                    // value of any other type arrives through the exception instead.
                    arguments0Value = executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The second operand is still evaluated once before respecializing, so its
                    // side effects happen and both raw values can be handed on together.
                    Object arguments1Value = arguments[1].execute(frameValue);
                    return executeAndSpecialize0(6, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof BigInteger");
                }
                BigInteger arguments1Value;
                try {
                    arguments1Value = executeArgumentsBigInteger1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // Here the first operand already succeeded, so its typed value is passed with
                    // the raw second value and no child runs twice.
                    return executeAndSpecialize0(6, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof BigInteger");
                }
                // Reached only when both operands are BigInteger.
                return super.equal(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                    // Runs the typed path and boxes its boolean. A result reported through
                    // UnexpectedResultException is returned unchanged as an Object.
                    value = executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Both operands must pass the implicit BigInteger check. If either fails, the pair
                // goes to next0 without conversion, so each link in turn tests its own types.
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value, arguments1ValueImplicitType)) {

                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, arguments0ValueImplicitType);
                    BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value, arguments1ValueImplicitType);
                    return super.equal(arguments0ValueCast, arguments1ValueCast);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(NotMatchPolymorphicNode polymorphic) {
                // Records BigInteger for both operands on the polymorphic head, then lets the base
                // continue recording for the rest of the chain.
                polymorphic.updateArguments0ValueType(BigInteger.class);
                polymorphic.updateArguments1ValueType(BigInteger.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public NotMatchBaseNode copyWithConstructor() {
                // Creates a copy that keeps the same implicit types, so the copy converts operands
                // the same way as the original.
                return new NotMatchBigIntegerNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            /**
             * Wraps an existing node as this variant. The caller must pass a NotMatchBaseNode,
             * because the cast fails for any other node type.
             */
            static ObjectNodes.NotMatchNode createSpecialization(ObjectNodes.NotMatchNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new NotMatchBigIntegerNode((NotMatchBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }
        }

        /**
         * Handles the case where both operands are RubyBasicObject. No implicit conversion is
         * involved, so there are no extra fields.
         */
        @GeneratedBy(ObjectNodes.NotMatchNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class NotMatchRubyBasicObjectNode extends NotMatchBaseNode {

            NotMatchRubyBasicObjectNode(NotMatchBaseNode copy) {
                super(copy);
                next0 = copy.next0;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyBasicObject arguments0Value;
                try {
                    // If the child cannot produce a RubyBasicObject, the value it did produce is
                    // carried in the exception.
                    arguments0Value = arguments[0].executeRubyBasicObject(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Same recovery as the BigInteger variant: evaluate the second operand as a
                    // plain object, then respecialize with both values.
                    Object arguments1Value = arguments[1].execute(frameValue);
                    return executeAndSpecialize0(7, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyBasicObject");
                }
                RubyBasicObject arguments1Value;
                try {
                    arguments1Value = arguments[1].executeRubyBasicObject(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(7, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof RubyBasicObject");
                }
                return super.equal(arguments0Value, arguments1Value);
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
                // Exact type test on both operands; a mixed pair, such as one RubyBasicObject and
                // one Integer, falls through to next0.
                if (RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments1Value)) {

                    RubyBasicObject arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments0Value);
                    RubyBasicObject arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments1Value);
                    return super.equal(arguments0ValueCast, arguments1ValueCast);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(NotMatchPolymorphicNode polymorphic) {
                // Adds RubyBasicObject to the per-operand type record. If a BigInteger link also
                // reports, that operand's record widens to Object.
                polymorphic.updateArguments0ValueType(RubyBasicObject.class);
                polymorphic.updateArguments1ValueType(RubyBasicObject.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public NotMatchBaseNode copyWithConstructor() {
                return new NotMatchRubyBasicObjectNode(this);
            }

            static ObjectNodes.NotMatchNode createSpecialization(ObjectNodes.NotMatchNode current) {
                return new NotMatchRubyBasicObjectNode((NotMatchBaseNode) current);
            }
        }

        /**
         * Head of the specialization chain once more than one type pair has been seen. It never
         * compares anything itself; it only evaluates operands and forwards them.
         */
        @GeneratedBy(ObjectNodes.NotMatchNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class NotMatchPolymorphicNode extends NotMatchBaseNode {

            /**
             * Starts as null, holds a single class while every link agrees on it, and becomes
             * Object.class once two links disagree or a typed evaluation fails.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            NotMatchPolymorphicNode(NotMatchBaseNode copy) {
                super(copy);
                next0 = copy.next0;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value;
                try {
                    // Picks the typed child execute method that matches the recorded class.
                    // Primitive classes are compared by identity, so boolean.class selects
                    // executeBoolean.
                    if (arguments0ValuePolymorphicType == NilPlaceholder.class) {
                        arguments0Value = arguments[0].executeNilPlaceholder(frameValue);
                    } else
                        if (arguments0ValuePolymorphicType == boolean.class) {
                            arguments0Value = arguments[0].executeBoolean(frameValue);
                        } else
                            if (arguments0ValuePolymorphicType == int.class) {
                                arguments0Value = arguments[0].executeIntegerFixnum(frameValue);
                            } else
                                if (arguments0ValuePolymorphicType == long.class) {
                                    arguments0Value = arguments[0].executeLongFixnum(frameValue);
                                } else
                                    if (arguments0ValuePolymorphicType == double.class) {
                                        arguments0Value = arguments[0].executeFloat(frameValue);
                                    } else
                                        if (arguments0ValuePolymorphicType == BigInteger.class) {
                                            arguments0Value = arguments[0].executeBignum(frameValue);
                                        } else
                                            if (arguments0ValuePolymorphicType == RubyBasicObject.class) {
                                                arguments0Value = arguments[0].executeRubyBasicObject(frameValue);
                                            } else {
                                                // Used when the record is null or Object.class, or
                                                // holds a class with no typed method here. In those
                                                // cases the child value is taken as a plain object.
                                                arguments0Value = arguments[0].execute(frameValue);
                                            }
                } catch (UnexpectedResultException ex) {
                    // The second operand is evaluated before leaving compiled code, so it runs
                    // exactly once on this path too.
                    Object arguments1Value = arguments[1].execute(frameValue);
                    // Leaves compiled code before writing the compilation-final field, so machine
                    // code built on the old type is discarded rather than left stale.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // Widens to Object so later runs of this operand use the untyped execute and
                    // cannot fail the same way again.
                    arguments0ValuePolymorphicType = Object.class;
                    return next0.executePolymorphic0(frameValue, ex.getResult(), arguments1Value);
                }
                Object arguments1Value;
                try {
                    if (arguments1ValuePolymorphicType == NilPlaceholder.class) {
                        arguments1Value = arguments[1].executeNilPlaceholder(frameValue);
                    } else
                        if (arguments1ValuePolymorphicType == boolean.class) {
                            arguments1Value = arguments[1].executeBoolean(frameValue);
                        } else
                            if (arguments1ValuePolymorphicType == int.class) {
                                arguments1Value = arguments[1].executeIntegerFixnum(frameValue);
                            } else
                                if (arguments1ValuePolymorphicType == long.class) {
                                    arguments1Value = arguments[1].executeLongFixnum(frameValue);
                                } else
                                    if (arguments1ValuePolymorphicType == double.class) {
                                        arguments1Value = arguments[1].executeFloat(frameValue);
                                    } else
                                        if (arguments1ValuePolymorphicType == BigInteger.class) {
                                            arguments1Value = arguments[1].executeBignum(frameValue);
                                        } else
                                            if (arguments1ValuePolymorphicType == RubyBasicObject.class) {
                                                arguments1Value = arguments[1].executeRubyBasicObject(frameValue);
                                            } else {
                                                arguments1Value = arguments[1].execute(frameValue);
                                            }
                } catch (UnexpectedResultException ex) {
                    // Same widening for the second operand. The first operand value was already
                    // produced and is passed on as is.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments1ValuePolymorphicType = Object.class;
                    return next0.executePolymorphic0(frameValue, arguments0Value, ex.getResult());
                }
                // Normal path: both values go to the first link, which tests its own types and
                // passes them on when they do not match.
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
            protected void updateTypes(NotMatchPolymorphicNode polymorphic) {
                // Delegates to the chain, so each link adds its operand types to this node's
                // record.
                next0.updateTypes(polymorphic);
            }

            /**
             * Merges one link's type into the record for the first operand. For example,
             * BigInteger then BigInteger leaves BigInteger, but BigInteger then RubyBasicObject
             * gives Object.class.
             */
            protected void updateArguments0ValueType(Class<?> type) {
                if (arguments0ValuePolymorphicType == null) {
                    arguments0ValuePolymorphicType = type;
                } else
                    if (arguments0ValuePolymorphicType != type) {
                        arguments0ValuePolymorphicType = Object.class;
                    }
            }

            /**
             * Same merge rule for the second operand, kept separately, so the two operands can
             * settle on different classes.
             */
            protected void updateArguments1ValueType(Class<?> type) {
                if (arguments1ValuePolymorphicType == null) {
                    arguments1ValuePolymorphicType = type;
                } else
                    if (arguments1ValuePolymorphicType != type) {
                        arguments1ValuePolymorphicType = Object.class;
                    }
            }

            @Override
            public NotMatchBaseNode copyWithConstructor() {
                return new NotMatchPolymorphicNode(this);
            }

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // The head calls into next0 itself and is never a link, so a call here means the
                // chain was wired incorrectly.
                throw new AssertionError("Should not be reached.");
            }
        }

        /**
         * Final, untyped form. It evaluates both children as objects and hands them to
         * executeGeneric0 without any type tests or chain.
         */
        @GeneratedBy(ObjectNodes.NotMatchNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class NotMatchGenericNode extends NotMatchBaseNode {

            NotMatchGenericNode(NotMatchBaseNode copy) {
                // Does not take over next0, since neither execute method consults the chain.
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                // Each child runs exactly once, left to right, before the generic comparison.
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
             * Empty, so this node adds no type to a polymorphic record.
             */
            @Override
            protected void updateTypes(NotMatchPolymorphicNode polymorphic) {
            }

            @Override
            public NotMatchBaseNode copyWithConstructor() {
                return new NotMatchGenericNode(this);
            }

            static ObjectNodes.NotMatchNode createSpecialization(ObjectNodes.NotMatchNode current) {
                return new NotMatchGenericNode((NotMatchBaseNode) current);
            }
        }
    }

    /**
     * Builds Class nodes from a context, a source section and an argument array, either through
     * the reflective NodeFactory interface or the static create methods.
     */
    @GeneratedBy(ObjectNodes.ClassNode.class)
    public static final class ClassNodeFactory implements NodeFactory<ObjectNodes.ClassNode> {

        /**
         * Private, so outside code obtains the factory only through getInstance.
         */
        private ClassNodeFactory() {
        }

        @Override
        public ObjectNodes.ClassNode createNode(Object... arguments) {
            // Requires exactly three arguments. Each may be null or of the expected type, so
            // createNode(ctx, null, new RubyNode[0]) passes, while two arguments or a String in
            // any slot throws IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ObjectNodes.ClassNode> getNodeClass() {
            return ObjectNodes.ClassNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The single accepted constructor signature. It matches the checks that createNode
            // performs.
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The node is executed as a RubyNode.
            return Arrays.asList(RubyNode.class);
        }

        public static ObjectNodes.ClassNode createGeneric(ObjectNodes.ClassNode thisNode) {
            // Wraps an existing Class node in its generic variant.
            return ClassGenericNode.createSpecialization(thisNode);
        }

        public static ObjectNodes.ClassNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            // New nodes start in the uninitialized variant, which receives all three values.
            return ClassUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<ObjectNodes.ClassNode> getInstance() {
            // Built on the first call and then reused, so later callers receive the same factory
            // object.
            if (classNodeFactoryInstance == null) {
                classNodeFactoryInstance = new ClassNodeFactory();
            }
            return classNodeFactoryInstance;
        }

        private static ClassNodeFactory classNodeFactoryInstance;
    }

}
