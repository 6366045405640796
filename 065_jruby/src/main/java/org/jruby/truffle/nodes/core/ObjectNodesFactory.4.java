/*
 * Builds the Truffle nodes for Ruby's === on objects and the factory for the match node. For ===,
 * the BigInteger and RubyBasicObject nodes each take a fast path for one pair of argument types.
 * When a child yields another type, they hand the values already computed to
 * executeAndSpecialize0. A polymorphic head node reads its children with typed execute calls,
 * picked from types gathered through updateTypes, then dispatches down the next0 chain, where each
 * link tests its own types. A generic node evaluates both children as Object and calls
 * executeGeneric0. The match factory checks create arguments and hands out one shared instance.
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

/**
 * Holder for the per-node factories; it has no state of its own, only nested static classes.
 */
@GeneratedBy(ObjectNodes.class)
public final class ObjectNodesFactory {

    /**
     * Groups the === node variants; every variant extends ThreeEqualBaseNode, and
     * createSpecialization on each casts the current node to that base, so passing any other
     * ThreeEqualNode subtype fails with ClassCastException.
     */
    @GeneratedBy(ObjectNodes.ThreeEqualNode.class)
    public static final class ThreeEqualNodeFactory implements NodeFactory<ObjectNodes.ThreeEqualNode> {

        /**
         * Fast path for === when both arguments can be read as BigInteger, possibly through an
         * implicit cast from another recorded class.
         */
        @GeneratedBy(ObjectNodes.ThreeEqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ThreeEqualBigIntegerNode extends ThreeEqualBaseNode {

            /**
             * Source class of argument 0's implicit cast to BigInteger, fixed at construction and
             * reused both when executing the child and when testing values in the polymorphic
             * chain.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            /**
             * Takes the chain successor from the node being replaced, so swapping this node into
             * the tree keeps the polymorphic chain intact.
             */
            ThreeEqualBigIntegerNode(ThreeEqualBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            /**
             * Evaluates argument 0 before argument 1, and each child at most once; a type miss on
             * either side leaves the fast path through executeAndSpecialize0 with both values in
             * hand.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                java.math.BigInteger arguments0Value_;
                try {
                    arguments0Value_ = this.executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // Argument 1 has not run yet, so it is evaluated generically here so that
                    // executeAndSpecialize0 receives both values and neither child runs twice.
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return executeAndSpecialize0(6, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof BigInteger");
                }
                java.math.BigInteger arguments1Value_;
                try {
                    arguments1Value_ = this.executeArgumentsBigInteger1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // Argument 0 is already a BigInteger here and is passed on as is rather than
                    // evaluated again.
                    return executeAndSpecialize0(6, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof BigInteger");
                }
                // Both values passed the BigInteger check, so the comparison is the BigInteger
                // overload of equal.
                return super.equal(arguments0Value_, arguments1Value_);
            }

            /**
             * Boxes the boolean result; if executeBoolean throws UnexpectedResultException, the
             * value carried by the exception is returned unchanged instead.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                    value = this.executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            /**
             * One link of the polymorphic chain: it handles the pair only when both values pass
             * the implicit BigInteger test for their recorded source classes, and otherwise
             * forwards the same raw values to next0.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, this.arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value, this.arguments1ValueImplicitType)) {
                    java.math.BigInteger arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, this.arguments0ValueImplicitType);
                    java.math.BigInteger arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value, this.arguments1ValueImplicitType);
                    return super.equal(arguments0Value_, arguments1Value_);
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            /**
             * Reports BigInteger for both argument slots to the polymorphic head, then lets the
             * base continue, so the head learns the types of every link it visits.
             */
            @Override
            protected void updateTypes(ThreeEqualPolymorphicNode polymorphic) {
                polymorphic.updateArguments0ValueType(BigInteger.class);
                polymorphic.updateArguments1ValueType(BigInteger.class);
                super.updateTypes(polymorphic);
            }

            /**
             * Makes a fresh node of the same kind with the same implicit cast classes and chain
             * successor.
             */
            @Override
            public ThreeEqualBaseNode copyWithConstructor() {
                return new ThreeEqualBigIntegerNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            static ObjectNodes.ThreeEqualNode createSpecialization(ObjectNodes.ThreeEqualNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new ThreeEqualBigIntegerNode((ThreeEqualBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }
        /**
         * Fast path for === when both children produce RubyBasicObject values; no implicit casts
         * are involved, so it keeps no per-argument class fields.
         */
        @GeneratedBy(ObjectNodes.ThreeEqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ThreeEqualRubyBasicObjectNode extends ThreeEqualBaseNode {

            /**
             * Keeps the chain successor of the replaced node, as the BigInteger variant does.
             */
            ThreeEqualRubyBasicObjectNode(ThreeEqualBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            /**
             * Follows the same two-step order as the BigInteger node: read argument 0, then
             * argument 1, and on a miss forward the values already computed.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyBasicObject arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeRubyBasicObject(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Argument 1 is evaluated generically only on this path so that both values
                    // reach executeAndSpecialize0.
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return executeAndSpecialize0(7, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyBasicObject");
                }
                RubyBasicObject arguments1Value_;
                try {
                    arguments1Value_ = this.arguments[1].executeRubyBasicObject(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(7, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof RubyBasicObject");
                }
                return super.equal(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                    value = this.executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            /**
             * Chain link for RubyBasicObject pairs; if either value fails the check, both raw
             * values move on to next0 untouched.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments1Value)) {
                    RubyBasicObject arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments0Value);
                    RubyBasicObject arguments1Value_ = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments1Value);
                    return super.equal(arguments0Value_, arguments1Value_);
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            /**
             * Adds RubyBasicObject for both slots to the head's recorded types before the base
             * goes on.
             */
            @Override
            protected void updateTypes(ThreeEqualPolymorphicNode polymorphic) {
                polymorphic.updateArguments0ValueType(RubyBasicObject.class);
                polymorphic.updateArguments1ValueType(RubyBasicObject.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public ThreeEqualBaseNode copyWithConstructor() {
                return new ThreeEqualRubyBasicObjectNode(this);
            }

            static ObjectNodes.ThreeEqualNode createSpecialization(ObjectNodes.ThreeEqualNode current) {
                return new ThreeEqualRubyBasicObjectNode((ThreeEqualBaseNode) current);
            }

        }
        /**
         * Head of a polymorphic chain: it chooses how to read each child from the recorded types,
         * then always leaves the actual comparison to the next0 links.
         */
        @GeneratedBy(ObjectNodes.ThreeEqualNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class ThreeEqualPolymorphicNode extends ThreeEqualBaseNode {

            /**
             * Marked CompilationFinal so compiled code may treat it as a constant; it stays null
             * until updateArguments0ValueType is first called, and any write after compilation
             * must go through transferToInterpreterAndInvalidate, as the catch blocks below do.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            /**
             * Copies only the chain successor; both recorded types start as null and are filled by
             * updateTypes through the update methods.
             */
            ThreeEqualPolymorphicNode(ThreeEqualBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            /**
             * Each child is read with the execute method matching its recorded type, or with plain
             * execute when the type is null, Object or anything else, and the two results go to
             * next0 as Objects.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value_;
                try {
                    // Example: if argument 0 was recorded as long, executeLongFixnum runs, and a
                    // child returning a double throws UnexpectedResultException into the catch
                    // below.
                    if (arguments0ValuePolymorphicType == NilPlaceholder.class) {
                        arguments0Value_ = this.arguments[0].executeNilPlaceholder(frameValue);
                    } else if (arguments0ValuePolymorphicType == boolean.class) {
                        arguments0Value_ = this.arguments[0].executeBoolean(frameValue);
                    } else if (arguments0ValuePolymorphicType == int.class) {
                        arguments0Value_ = this.arguments[0].executeIntegerFixnum(frameValue);
                    } else if (arguments0ValuePolymorphicType == long.class) {
                        arguments0Value_ = this.arguments[0].executeLongFixnum(frameValue);
                    } else if (arguments0ValuePolymorphicType == double.class) {
                        arguments0Value_ = this.arguments[0].executeFloat(frameValue);
                    } else if (arguments0ValuePolymorphicType == java.math.BigInteger.class) {
                        arguments0Value_ = this.arguments[0].executeBignum(frameValue);
                    } else if (arguments0ValuePolymorphicType == RubyBasicObject.class) {
                        arguments0Value_ = this.arguments[0].executeRubyBasicObject(frameValue);
                    } else {
                        arguments0Value_ = this.arguments[0].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // Argument 1 is evaluated before leaving compiled code so the chain gets both
                    // values and argument 0 is not run again.
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    // Invalidates compiled code before the CompilationFinal field changes, so no
                    // compiled copy keeps the old type.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // Widening to Object makes later runs use plain execute for argument 0, so the
                    // same miss cannot happen again.
                    this.arguments0ValuePolymorphicType = Object.class;
                    return this.next0.executePolymorphic0(frameValue, ex.getResult(), arguments1Value);
                }
                Object arguments1Value_;
                try {
                    if (arguments1ValuePolymorphicType == NilPlaceholder.class) {
                        arguments1Value_ = this.arguments[1].executeNilPlaceholder(frameValue);
                    } else if (arguments1ValuePolymorphicType == boolean.class) {
                        arguments1Value_ = this.arguments[1].executeBoolean(frameValue);
                    } else if (arguments1ValuePolymorphicType == int.class) {
                        arguments1Value_ = this.arguments[1].executeIntegerFixnum(frameValue);
                    } else if (arguments1ValuePolymorphicType == long.class) {
                        arguments1Value_ = this.arguments[1].executeLongFixnum(frameValue);
                    } else if (arguments1ValuePolymorphicType == double.class) {
                        arguments1Value_ = this.arguments[1].executeFloat(frameValue);
                    } else if (arguments1ValuePolymorphicType == java.math.BigInteger.class) {
                        arguments1Value_ = this.arguments[1].executeBignum(frameValue);
                    } else if (arguments1ValuePolymorphicType == RubyBasicObject.class) {
                        arguments1Value_ = this.arguments[1].executeRubyBasicObject(frameValue);
                    } else {
                        arguments1Value_ = this.arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // Same widening for argument 1; argument 0 has already been read and is reused
                    // in the call below.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    this.arguments1ValuePolymorphicType = Object.class;
                    return this.next0.executePolymorphic0(frameValue, arguments0Value_, ex.getResult());
                }
                // Both reads matched their types; the chain links do the type tests and the
                // comparison.
                return this.next0.executePolymorphic0(frameValue, arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                    value = this.executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            /**
             * The head only forwards into next0 and never receives calls from the chain itself, so
             * reaching here is treated as an error.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

            /**
             * Gathers types by walking the chain from next0; the head adds none of its own.
             */
            @Override
            protected void updateTypes(ThreeEqualPolymorphicNode polymorphic) {
                this.next0.updateTypes(polymorphic);
            }

            /**
             * Keeps one type per slot: the first call sets it, a repeat of the same type keeps it,
             * and any different type widens it to Object. Example: BigInteger then RubyBasicObject
             * leaves Object, so the slot is read with execute.
             */
            protected void updateArguments0ValueType(Class<?> type) {
                if (this.arguments0ValuePolymorphicType == null) {
                    this.arguments0ValuePolymorphicType = type;
                } else if (this.arguments0ValuePolymorphicType != type) {
                    this.arguments0ValuePolymorphicType = Object.class;
                }
            }

            /**
             * Same merge rule as for argument 0, applied to argument 1's slot.
             */
            protected void updateArguments1ValueType(Class<?> type) {
                if (this.arguments1ValuePolymorphicType == null) {
                    this.arguments1ValuePolymorphicType = type;
                } else if (this.arguments1ValuePolymorphicType != type) {
                    this.arguments1ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public ThreeEqualBaseNode copyWithConstructor() {
                return new ThreeEqualPolymorphicNode(this);
            }

        }
        /**
         * Handles every type pair by evaluating both children as Object; the constructor does not
         * take next0, so this node is not a chain link that forwards.
         */
        @GeneratedBy(ObjectNodes.ThreeEqualNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class ThreeEqualGenericNode extends ThreeEqualBaseNode {

            ThreeEqualGenericNode(ThreeEqualBaseNode copy) {
                super(copy);
            }

            /**
             * Evaluates argument 0 then argument 1 with plain execute and compares through the
             * base's generic path, without any type test here.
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
                    value = this.executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            /**
             * The generic node is never a forwarding link, so a call here is treated as an error.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

            /**
             * Contributes no types; a generic node makes polymorphic tracking unnecessary.
             */
            @Override
            protected void updateTypes(ThreeEqualPolymorphicNode polymorphic) {
                // empty generic implementation
            }

            @Override
            public ThreeEqualBaseNode copyWithConstructor() {
                return new ThreeEqualGenericNode(this);
            }

            /**
             * Turns the current node into the generic form, with a ClassCastException if it is not
             * a ThreeEqualBaseNode.
             */
            static ObjectNodes.ThreeEqualNode createSpecialization(ObjectNodes.ThreeEqualNode current) {
                return new ThreeEqualGenericNode((ThreeEqualBaseNode) current);
            }

        }
    }
    /**
     * Factory for match nodes, whose construction signature is a context, a source section and an
     * array of argument nodes.
     */
    @GeneratedBy(ObjectNodes.MatchNode.class)
    public static final class MatchNodeFactory implements NodeFactory<ObjectNodes.MatchNode> {

        /**
         * Created lazily by getInstance and reused by later calls.
         */
        private static MatchNodeFactory matchNodeFactoryInstance;

        private MatchNodeFactory() {
        }

        /**
         * Accepts exactly three arguments, and null is allowed in each slot. Example: a call with
         * two arguments, or with a String in the first slot, throws IllegalArgumentException.
         */
        @Override
        public ObjectNodes.MatchNode createNode(Object... arguments) {
            // The instanceof tests make the casts on the next line succeed, and the null allowance
            // lets null pass into create unchanged.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ObjectNodes.MatchNode> getNodeClass() {
            return ObjectNodes.MatchNode.class;
        }

        /**
         * Lists a single constructor signature, matching the one createNode checks.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(
                    RubyContext.class,
                    SourceSection.class,
                    RubyNode[].class));
        }

        /**
         * Declares two RubyNode children, which matches the two argument operands the node
         * evaluates.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList(
                    RubyNode.class,
                    RubyNode.class);
        }

        /**
         * Replaces a match node with its generic form through MatchGenericNode.
         */
        public static ObjectNodes.MatchNode createGeneric(ObjectNodes.MatchNode thisNode) {
            return MatchGenericNode.createSpecialization(thisNode);
        }

        /**
         * New match nodes always start as the uninitialized variant, built from the context,
         * source section and argument nodes given.
         */
        public static ObjectNodes.MatchNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return MatchUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Builds the factory on the first call and returns that same object on each later call.
         */
        public static NodeFactory<ObjectNodes.MatchNode> getInstance() {
            if (matchNodeFactoryInstance == null) {
                matchNodeFactoryInstance = new MatchNodeFactory();
            }
            return matchNodeFactoryInstance;
        }

    }

}
