/*
 * Builds and specialises tree nodes for a two-argument object match operation, and supplies a
 * factory for its negation. Each MatchNode variant runs both argument child nodes through typed
 * execute methods. When a child returns a value of the wrong type, the variant passes the values
 * and a message to executeAndSpecialize0 so the node can be replaced. Variants are linked through
 * next0: executePolymorphic0 tests its own types and otherwise defers down the chain, and the
 * polymorphic node gathers the types along that chain through updateTypes to decide how to run its
 * children. NotMatchNodeFactory checks create arguments and hands out one lazily built factory
 * instance.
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
import org.jruby.truffle.runtime.core.RubyBasicObject;

// Factories and specialised node classes for the match and not-match operations on objects.
@GeneratedBy(ObjectNodes.class)
public final class ObjectNodesFactory {

    /**
     * Holds the MatchNode variants; each one covers a single case of argument types, and the
     * variants replace one another as the argument types seen at run time change.
     */
    @GeneratedBy(ObjectNodes.MatchNode.class)
    public static final class MatchNodeFactory implements NodeFactory<ObjectNodes.MatchNode> {

        /**
         * Handles the case where both arguments are, or implicitly convert to, BigInteger; the
         * source class of each conversion is fixed when the node is built.
         */
        @GeneratedBy(ObjectNodes.MatchNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class MatchBigIntegerNode extends MatchBaseNode {

            /**
             * Source class the first argument had before implicit conversion to BigInteger; only
             * values of this class pass the implicit check, and any other class sends execution to
             * respecialisation or down the chain.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            /**
             * Copies next0 from the node being replaced so the new node keeps that node's place in
             * the chain of variants.
             */
            MatchBigIntegerNode(MatchBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                BigInteger arguments0Value;
                try {
                    // Runs the first child with the recorded source class; an
                    // UnexpectedResultException here carries the value the child actually
                    // produced.
                    arguments0Value = executeArgumentsBigInteger0(frameValue, this.arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The second child is still evaluated, so both children run once and in order
                    // before respecialising; the first child's value comes from the exception
                    // rather than from running that child again.
                    Object arguments1Value = arguments[1].execute(frameValue);
                    boolean result = executeAndSpecialize0(6, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof BigInteger");
                    return result;
                }
                BigInteger arguments1Value;
                try {
                    arguments1Value = executeArgumentsBigInteger1(frameValue, this.arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // Only the second argument failed the check, so the already computed
                    // BigInteger first value is passed on unchanged along with the value taken
                    // from the exception.
                    boolean result = executeAndSpecialize0(6, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof BigInteger");
                    return result;
                }
                // Both values passed the BigInteger checks, so the comparison is done by the
                // inherited equal on the converted values.
                return super.equal(arguments0Value, arguments1Value);
            }

            /**
             * Boxes the boolean from executeBoolean; if executeBoolean throws, the non-boolean
             * value carried by the exception is returned as it is.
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
             * Chain step: converts and compares only when both values match the stored source
             * classes; for example, a BigInteger first value with a RubyBasicObject second value
             * fails the test and goes to next0.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (((((RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, this.arguments0ValueImplicitType)) && (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value, this.arguments1ValueImplicitType)))))) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, this.arguments0ValueImplicitType);
                    BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value, this.arguments1ValueImplicitType);
                    return super.equal(arguments0ValueCast, arguments1ValueCast);
                } else {
                    return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
            }

            /**
             * Reports BigInteger for both positions to the polymorphic node, then defers to the
             * inherited updateTypes.
             */
            @Override
            protected void updateTypes(MatchPolymorphicNode polymorphic) {
                // The converted type is reported rather than the source class, so the polymorphic
                // node will run this position with executeBignum.
                polymorphic.updateArguments0ValueType(java.math.BigInteger.class);
                polymorphic.updateArguments1ValueType(java.math.BigInteger.class);
                super.updateTypes(polymorphic);
            }

            /**
             * Passes the stored source classes to the new node so the copy accepts the same
             * implicit conversions.
             */
            @Override
            public MatchBaseNode copyWithConstructor() {
                return new MatchBigIntegerNode(this, this.arguments0ValueImplicitType, this.arguments1ValueImplicitType);
            }

            /**
             * Casts current to MatchBaseNode, so the caller must pass a node of that kind or a
             * ClassCastException follows.
             */
            static ObjectNodes.MatchNode createSpecialization(org.jruby.truffle.nodes.core.ObjectNodes.MatchNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new MatchBigIntegerNode((MatchBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }
        }

        /**
         * Handles the case where both arguments are RubyBasicObject values, with no implicit
         * conversion.
         */
        @GeneratedBy(ObjectNodes.MatchNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class MatchRubyBasicObjectNode extends MatchBaseNode {

            MatchRubyBasicObjectNode(MatchBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyBasicObject arguments0Value;
                try {
                    // Asks the child for a RubyBasicObject directly; a value of any other type
                    // arrives through the exception below.
                    arguments0Value = arguments[0].executeRubyBasicObject(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Evaluates the second child before respecialising so it runs exactly once
                    // even though the first value failed.
                    Object arguments1Value = arguments[1].execute(frameValue);
                    // Passes on the value the first child actually produced, taken from the
                    // exception, along with the unchanged second value and a message naming the
                    // failed check.
                    boolean result = executeAndSpecialize0(7, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyBasicObject");
                    return result;
                }
                RubyBasicObject arguments1Value;
                try {
                    arguments1Value = arguments[1].executeRubyBasicObject(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Reuses the RubyBasicObject already obtained for the first position and
                    // passes on the second value taken from the exception.
                    boolean result = executeAndSpecialize0(7, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof RubyBasicObject");
                    return result;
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
                // Both values must be RubyBasicObject for this variant to compare them; if either
                // is not, the pair is handed to next0.
                if (((((RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments0Value)) && (RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments1Value)))))) {
                    RubyBasicObject arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments0Value);
                    RubyBasicObject arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments1Value);
                    return super.equal(arguments0ValueCast, arguments1ValueCast);
                } else {
                    return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
            }

            @Override
            protected void updateTypes(MatchPolymorphicNode polymorphic) {
                // Records RubyBasicObject for both positions; if another variant in the chain
                // reports a different type, the update methods widen that position to Object.
                polymorphic.updateArguments0ValueType(RubyBasicObject.class);
                polymorphic.updateArguments1ValueType(RubyBasicObject.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public MatchBaseNode copyWithConstructor() {
                return new MatchRubyBasicObjectNode(this);
            }

            static ObjectNodes.MatchNode createSpecialization(org.jruby.truffle.nodes.core.ObjectNodes.MatchNode current) {
                return new MatchRubyBasicObjectNode((MatchBaseNode) current);
            }
        }

        /**
         * Head of a chain of variants: it runs each child with one cached expected type and lets
         * the chain reached through next0 do the comparison.
         */
        @GeneratedBy(ObjectNodes.MatchNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class MatchPolymorphicNode extends MatchBaseNode {

            /**
             * Marked compilation-final, so compiled code treats it as a constant; it stays null
             * until set through updateArguments0ValueType, and once it becomes Object.class the
             * plain execute path is used.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            MatchPolymorphicNode(MatchBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value;
                try {
                    // Picks the typed execute method that matches the cached type; a null or
                    // Object.class type falls through to the untyped execute, which raises no type
                    // exception here.
                    if (arguments0ValuePolymorphicType == org.jruby.truffle.runtime.NilPlaceholder.class) {
                        arguments0Value = arguments[0].executeNilPlaceholder(frameValue);
                    } else if (arguments0ValuePolymorphicType == boolean.class) {
                        arguments0Value = arguments[0].executeBoolean(frameValue);
                    } else if (arguments0ValuePolymorphicType == int.class) {
                        arguments0Value = arguments[0].executeIntegerFixnum(frameValue);
                    } else if (arguments0ValuePolymorphicType == long.class) {
                        arguments0Value = arguments[0].executeLongFixnum(frameValue);
                    } else if (arguments0ValuePolymorphicType == double.class) {
                        arguments0Value = arguments[0].executeFloat(frameValue);
                    } else if (arguments0ValuePolymorphicType == java.math.BigInteger.class) {
                        arguments0Value = arguments[0].executeBignum(frameValue);
                    } else if (arguments0ValuePolymorphicType == org.jruby.truffle.runtime.core.RubyBasicObject.class) {
                        arguments0Value = arguments[0].executeRubyBasicObject(frameValue);
                    } else {
                        arguments0Value = arguments[0].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // Even though the first value was not the expected type, the second child is
                    // run once so that both children are evaluated before dispatch.
                    Object arguments1Value = arguments[1].execute(frameValue);
                    // Invalidation must come before the write to the compilation-final field, so
                    // compiled code that assumed the old type is thrown away instead of keeping a
                    // stale constant.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // Widening to Object means later runs use the untyped execute for this
                    // position, so this position cannot fail this way again.
                    this.arguments0ValuePolymorphicType = Object.class;
                    // Dispatches with the value carried by the exception, so the result of this
                    // run is still computed by the chain.
                    return next0.executePolymorphic0(frameValue, ex.getResult(), arguments1Value);
                }
                Object arguments1Value;
                try {
                    if (arguments1ValuePolymorphicType == org.jruby.truffle.runtime.NilPlaceholder.class) {
                        arguments1Value = arguments[1].executeNilPlaceholder(frameValue);
                    } else if (arguments1ValuePolymorphicType == boolean.class) {
                        arguments1Value = arguments[1].executeBoolean(frameValue);
                    } else if (arguments1ValuePolymorphicType == int.class) {
                        arguments1Value = arguments[1].executeIntegerFixnum(frameValue);
                    } else if (arguments1ValuePolymorphicType == long.class) {
                        arguments1Value = arguments[1].executeLongFixnum(frameValue);
                    } else if (arguments1ValuePolymorphicType == double.class) {
                        arguments1Value = arguments[1].executeFloat(frameValue);
                    } else if (arguments1ValuePolymorphicType == java.math.BigInteger.class) {
                        arguments1Value = arguments[1].executeBignum(frameValue);
                    } else if (arguments1ValuePolymorphicType == org.jruby.truffle.runtime.core.RubyBasicObject.class) {
                        arguments1Value = arguments[1].executeRubyBasicObject(frameValue);
                    } else {
                        arguments1Value = arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // Same invalidation and widening for the second position; the first value,
                    // already read with its cached type, is reused.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    this.arguments1ValuePolymorphicType = Object.class;
                    return next0.executePolymorphic0(frameValue, arguments0Value, ex.getResult());
                }
                // Typed reads only avoid boxing checks; the comparison itself is always left to
                // the next0 chain.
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

            /**
             * The polymorphic node adds no types of its own; it asks the chain reached through
             * next0 to report them.
             */
            @Override
            protected void updateTypes(MatchPolymorphicNode polymorphic) {
                next0.updateTypes(polymorphic);
            }

            /**
             * First report sets the type, a matching report keeps it, and a different report
             * widens it to Object; for example, BigInteger followed by RubyBasicObject gives
             * Object.class.
             */
            protected void updateArguments0ValueType(Class<?> type) {
                if (this.arguments0ValuePolymorphicType == null) {
                    this.arguments0ValuePolymorphicType = type;
                } else if (this.arguments0ValuePolymorphicType != type) {
                    this.arguments0ValuePolymorphicType = Object.class;
                }
            }

            protected void updateArguments1ValueType(Class<?> type) {
                if (this.arguments1ValuePolymorphicType == null) {
                    this.arguments1ValuePolymorphicType = type;
                } else if (this.arguments1ValuePolymorphicType != type) {
                    this.arguments1ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public MatchBaseNode copyWithConstructor() {
                return new MatchPolymorphicNode(this);
            }

            /**
             * The head dispatches into the chain but is not itself reached through next0, so this
             * method must not be called and throws.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }
        }

        /**
         * Most general variant: runs both children untyped and hands the pair to the inherited
         * executeGeneric0, so it needs no next0 link.
         */
        @GeneratedBy(ObjectNodes.MatchNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class MatchGenericNode extends MatchBaseNode {

            MatchGenericNode(MatchBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // Plain execute cannot throw UnexpectedResultException, so this variant never
                // respecialises.
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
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
                // Not placed in any chain, so a dispatch arriving here throws.
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(MatchPolymorphicNode polymorphic) {
            }

            @Override
            public MatchBaseNode copyWithConstructor() {
                return new MatchGenericNode(this);
            }

            /**
             * Casts current to MatchBaseNode, so it must already be one.
             */
            static ObjectNodes.MatchNode createSpecialization(org.jruby.truffle.nodes.core.ObjectNodes.MatchNode current) {
                return new MatchGenericNode((MatchBaseNode) current);
            }
        }
    }

    /**
     * Factory for the negated match node; callers get it through getInstance and build nodes
     * through create or createNode.
     */
    @GeneratedBy(ObjectNodes.NotMatchNode.class)
    public static final class NotMatchNodeFactory implements NodeFactory<ObjectNodes.NotMatchNode> {

        /**
         * Set on the first getInstance call and returned by every later one.
         */
        private static NotMatchNodeFactory notMatchNodeFactoryInstance;

        /**
         * Private so that instances come only from getInstance.
         */
        private NotMatchNodeFactory() {
        }

        @Override
        public org.jruby.truffle.nodes.core.ObjectNodes.NotMatchNode createNode(Object... arguments) {
            // Accepts exactly three arguments in the order context, source section, argument
            // array; each may be null, since a null passes the check and its cast.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create(((RubyContext) arguments[0]), ((SourceSection) arguments[1]), ((RubyNode[]) arguments[2]));
            } else {
                // Any other count or type of argument is rejected instead of being cast and
                // failing later.
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ObjectNodes.NotMatchNode> getNodeClass() {
            return ObjectNodes.NotMatchNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Declares a single constructor signature, matching the one createNode checks for.
            return Arrays.asList(new List[]{Arrays.asList(new Class[]{RubyContext.class, SourceSection.class, RubyNode[].class})});
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two child nodes, one for each argument of the negated match.
            return Arrays.asList(new Class[]{
                RubyNode.class,
                RubyNode.class});
        }

        /**
         * Replaces the given node with the generic variant.
         */
        public static ObjectNodes.NotMatchNode createGeneric(ObjectNodes.NotMatchNode thisNode) {
            return NotMatchGenericNode.createSpecialization(thisNode);
        }

        /**
         * Every new node starts in the uninitialized state and specialises only when it first
         * runs.
         */
        public static ObjectNodes.NotMatchNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return NotMatchUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<ObjectNodes.NotMatchNode> getInstance() {
            // The instance is built lazily on first use and the same object is reused after that.
            if (notMatchNodeFactoryInstance == null) {
                notMatchNodeFactoryInstance = new NotMatchNodeFactory();
            }
            return notMatchNodeFactoryInstance;
        }

    }
}
