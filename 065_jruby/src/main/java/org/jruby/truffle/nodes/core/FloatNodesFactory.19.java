/*
 * Builds the self-rewriting Truffle nodes that evaluate a "greater or equal" comparison with a
 * double left operand, plus the factory for a "greater" comparison node. A greater-equal node
 * starts uninitialized, evaluates both argument nodes and calls executeAndSpecialize0, which leads
 * to states for an int, double or BigInteger right operand. When such a state's type guess fails
 * it respecializes; a chain of states linked through next0 sits under a polymorphic head that
 * picks how to evaluate the right argument from types gathered by updateTypes. Once the chain
 * grows deeper than 12, the head is replaced by a generic node that always calls executeGeneric0.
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
 * Holds one nested factory per comparison operator; each factory's nested classes are the states
 * its node can be rewritten through.
 */
@GeneratedBy(FloatNodes.class)
public final class FloatNodesFactory {

    /**
     * The nested classes below are the possible states of one greater-equal call site:
     * uninitialized, three monomorphic type pairs, a polymorphic chain head and a generic
     * fallback.
     */
    @GeneratedBy(FloatNodes.GreaterEqualNode.class)
    public static final class GreaterEqualNodeFactory implements NodeFactory<FloatNodes.GreaterEqualNode> {

        /**
         * Entry state of a fresh node and also the tail of every polymorphic chain, where an
         * unmatched pair of values either extends the chain or turns the whole chain generic.
         */
        @GeneratedBy(FloatNodes.GreaterEqualNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class GreaterEqualUninitializedNode extends GreaterEqualBaseNode {

            /**
             * Used only when a call site is first created through createSpecialization.
             */
            GreaterEqualUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * Copies the shared fields of an existing state; executePolymorphic0 uses it to make a
             * fresh tail, and copyWithConstructor uses it for duplication.
             */
            GreaterEqualUninitializedNode(org.jruby.truffle.nodes.core.FloatNodesFactory.GreaterEqualNodeFactory.GreaterEqualBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // The node tree is about to change shape, so execution leaves compiled code and
                // any compiled code holding this node is discarded before the rewrite.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Neither operand type is known yet, so both are evaluated as plain Objects, left
                // strictly before right so side effects keep source order.
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                // Specialization index 0 stands for the uninitialized state; the boolean returned
                // by executeAndSpecialize0 is this call's result, and the reason string labels the
                // rewrite.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, "Uninitialized monomorphic");
            }

            /**
             * Boxes the boolean result; when executeBoolean throws UnexpectedResultException, the
             * non-boolean value it carries is returned unchanged instead.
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
             * Reached when every specialized link before this tail rejected the values, so the
             * chain must grow or be given up.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Walks up the parents, counting steps, until the polymorphic head is found; the
                // assertion only fires with assertions enabled. Example: for a chain head,
                // DoubleIntNode, this node, the loop ends with depth 2.
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof GreaterEqualPolymorphicNode));
                // Past 12 links the entire chain is replaced at its head by a generic node, and
                // the already evaluated values are compared through it so this call still gets its
                // answer.
                if (depth > 12) {
                    return root.replace((org.jruby.truffle.nodes.core.FloatNodesFactory.GreaterEqualNodeFactory.GreaterEqualBaseNode) org.jruby.truffle.nodes.core.FloatNodesFactory.GreaterEqualNodeFactory.GreaterEqualGenericNode.createSpecialization((org.jruby.truffle.nodes.core.FloatNodesFactory.GreaterEqualNodeFactory.GreaterEqualBaseNode) root),"Polymorphic limit reached (12)").executeGeneric0(arguments0Value, arguments1Value);
                }
                // A new uninitialized tail is attached before specializing, so the state that
                // replaces this node inherits it as next0 and later misses still have somewhere to
                // go.
                this.next0 = new GreaterEqualUninitializedNode(this);
                // The depth is put into the reason text, for example "Uninitialized polymorphic
                // (3/12)".
                boolean result = executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/12)");
                // Only when next0 is still set after specializing does the head recompute its
                // right-operand type by asking every link through updateTypes.
                if (this.next0 != null) {
                    ((GreaterEqualPolymorphicNode) root).updateTypes(((GreaterEqualPolymorphicNode) root));
                }
                return result;
            }

            /**
             * An uninitialized tail adds no right-operand type to the head's record.
             */
            @Override
            protected void updateTypes(GreaterEqualPolymorphicNode polymorphic) {
            }

            @Override
            public GreaterEqualBaseNode copyWithConstructor() {
                // Copies into a new uninitialized node, so a duplicated tree starts its
                // specialization afresh.
                return new GreaterEqualUninitializedNode(this);
            }

            /**
             * Start of every new call site built by this factory.
             */
            static FloatNodes.GreaterEqualNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new GreaterEqualUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Monomorphic state for a double left operand and an int right operand.
         */
        @GeneratedBy(FloatNodes.GreaterEqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class GreaterEqualDoubleIntNode extends GreaterEqualBaseNode {

            /**
             * Implicit conversion sources fixed when this state was chosen; each evaluation and
             * guard checks against the same pair, so a value reaching the state by another
             * conversion fails the guard.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            /**
             * Takes over next0 from the state it replaces, so a link dropped into a polymorphic
             * chain keeps its successor.
             */
            GreaterEqualDoubleIntNode(org.jruby.truffle.nodes.core.FloatNodesFactory.GreaterEqualNodeFactory.GreaterEqualBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                double arguments0Value_;
                try {
                    // Evaluates the left argument as a double through the recorded implicit type;
                    // anything else comes back inside UnexpectedResultException.
                    arguments0Value_ = this.executeArgumentsDouble0(frameValue, this.arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The left value did not fit, but the right argument is still evaluated once
                    // as an Object so both operands run exactly once before respecializing with
                    // index 1.
                    Object arguments1Value_ = this.arguments[1].execute(frameValue);
                    return this.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof double");
                }
                int arguments1Value_1;
                try {
                    arguments1Value_1 = this.executeArgumentsInt1(frameValue, this.arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The left double is already evaluated and is passed on as is rather than
                    // evaluated a second time.
                    return this.executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof int");
                }
                // Both operands matched, so the comparison runs directly on the unboxed values.
                return super.greaterEqual(arguments0Value_, arguments1Value_1);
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
                // Used when this state is a link in a polymorphic chain: the guard checks both
                // values against the recorded implicit types before converting them.
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value, this.arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value, this.arguments1ValueImplicitType)) {
                    double arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value, this.arguments0ValueImplicitType);
                    int arguments1Value_1 = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value, this.arguments1ValueImplicitType);
                    return super.greaterEqual(arguments0Value_, arguments1Value_1);
                }
                // Values that don't match are passed down the chain, which ends at an
                // uninitialized tail.
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(GreaterEqualPolymorphicNode polymorphic) {
                // Records int as this link's right-operand type, then lets the base implementation
                // continue the walk.
                polymorphic.updateArguments1ValueType(int.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public GreaterEqualBaseNode copyWithConstructor() {
                // A duplicate keeps both implicit types and, through the copy constructor, the
                // next0 link.
                return new GreaterEqualDoubleIntNode(this, this.arguments0ValueImplicitType, this.arguments1ValueImplicitType);
            }

            /**
             * Casts the current node to the shared base so its fields and next0 can be copied.
             */
            static FloatNodes.GreaterEqualNode createSpecialization(FloatNodes.GreaterEqualNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new GreaterEqualDoubleIntNode((org.jruby.truffle.nodes.core.FloatNodesFactory.GreaterEqualNodeFactory.GreaterEqualBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

        /**
         * Monomorphic state for a double on both sides; it follows the same pattern as the int
         * state but under specialization index 2.
         */
        @GeneratedBy(FloatNodes.GreaterEqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class GreaterEqualDoubleNode extends GreaterEqualBaseNode {

            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            GreaterEqualDoubleNode(org.jruby.truffle.nodes.core.FloatNodesFactory.GreaterEqualNodeFactory.GreaterEqualBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                double arguments0Value_;
                try {
                    // A non-double left value reaches executeAndSpecialize0 only after the right
                    // argument has also been evaluated as an Object.
                    arguments0Value_ = this.executeArgumentsDouble0(frameValue, this.arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value_ = this.arguments[1].execute(frameValue);
                    return this.executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof double");
                }
                double arguments1Value_1;
                try {
                    // The right operand must also come out as a double through its recorded
                    // implicit type, otherwise this state respecializes.
                    arguments1Value_1 = this.executeArgumentsDouble1(frameValue, this.arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return this.executeAndSpecialize0(2, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof double");
                }
                return super.greaterEqual(arguments0Value_, arguments1Value_1);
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
                // Both values must pass the implicit double check for their own recorded types; a
                // mismatch on either side forwards the pair down the chain.
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value, this.arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value, this.arguments1ValueImplicitType)) {
                    double arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value, this.arguments0ValueImplicitType);
                    double arguments1Value_1 = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value, this.arguments1ValueImplicitType);
                    return super.greaterEqual(arguments0Value_, arguments1Value_1);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(GreaterEqualPolymorphicNode polymorphic) {
                // Records double as this link's right-operand type for the polymorphic head.
                polymorphic.updateArguments1ValueType(double.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public GreaterEqualBaseNode copyWithConstructor() {
                return new GreaterEqualDoubleNode(this, this.arguments0ValueImplicitType, this.arguments1ValueImplicitType);
            }

            static FloatNodes.GreaterEqualNode createSpecialization(FloatNodes.GreaterEqualNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new GreaterEqualDoubleNode((org.jruby.truffle.nodes.core.FloatNodesFactory.GreaterEqualNodeFactory.GreaterEqualBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

        /**
         * Monomorphic state for a double left operand and a BigInteger right operand, using
         * specialization index 3.
         */
        @GeneratedBy(FloatNodes.GreaterEqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class GreaterEqualDoubleBigIntegerNode extends GreaterEqualBaseNode {

            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            GreaterEqualDoubleBigIntegerNode(org.jruby.truffle.nodes.core.FloatNodesFactory.GreaterEqualNodeFactory.GreaterEqualBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                double arguments0Value_;
                try {
                    arguments0Value_ = this.executeArgumentsDouble0(frameValue, this.arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value_ = this.arguments[1].execute(frameValue);
                    return this.executeAndSpecialize0(3, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof double");
                }
                BigInteger arguments1Value_1;
                try {
                    // A right value that isn't a BigInteger under the recorded implicit type
                    // returns through the catch below with the left double reused.
                    arguments1Value_1 = this.executeArgumentsBigInteger1(frameValue, this.arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return this.executeAndSpecialize0(3, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof BigInteger");
                }
                return super.greaterEqual(arguments0Value_, arguments1Value_1);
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
                // Guards the chain link on a double left value and a BigInteger right value before
                // converting both.
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value, this.arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value, this.arguments1ValueImplicitType)) {
                    double arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value, this.arguments0ValueImplicitType);
                    BigInteger arguments1Value_1 = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value, this.arguments1ValueImplicitType);
                    return super.greaterEqual(arguments0Value_, arguments1Value_1);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(GreaterEqualPolymorphicNode polymorphic) {
                // Records BigInteger as this link's right-operand type.
                polymorphic.updateArguments1ValueType(BigInteger.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public GreaterEqualBaseNode copyWithConstructor() {
                return new GreaterEqualDoubleBigIntegerNode(this, this.arguments0ValueImplicitType, this.arguments1ValueImplicitType);
            }

            static FloatNodes.GreaterEqualNode createSpecialization(FloatNodes.GreaterEqualNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new GreaterEqualDoubleBigIntegerNode((org.jruby.truffle.nodes.core.FloatNodesFactory.GreaterEqualNodeFactory.GreaterEqualBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

        /**
         * Head of a chain of specialized states; it evaluates the arguments itself and sends the
         * values down next0 until a link accepts them.
         */
        @GeneratedBy(FloatNodes.GreaterEqualNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class GreaterEqualPolymorphicNode extends GreaterEqualBaseNode {

            /**
             * The compiler treats these fields as constants, so changing one at run time needs the
             * invalidation done in the catch below; only the right-operand type is read here.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            GreaterEqualPolymorphicNode(org.jruby.truffle.nodes.core.FloatNodesFactory.GreaterEqualNodeFactory.GreaterEqualBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // The left operand is always evaluated generically; only the right one gets a
                // typed execute method.
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_;
                try {
                    // Picks the execute method that fits the single type every link reported; a
                    // mixed or unknown record falls through to plain execute. Example: a chain of
                    // DoubleNode links only records double, so executeFloat is used.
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
                    // The typed guess failed, so compiled code is invalidated and the type widens
                    // to Object for good, while the carried value still goes down the chain.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments1ValuePolymorphicType = Object.class;
                    return next0.executePolymorphic0(frameValue, arguments0Value_, ex.getResult());
                }
                // Dispatch always starts at next0; the head does no comparison of its own.
                return next0.executePolymorphic0(frameValue, arguments0Value_, arguments1Value_);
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
            protected void updateTypes(GreaterEqualPolymorphicNode polymorphic) {
                // Starts the type collection at the first link; each link records its type and
                // forwards.
                next0.updateTypes(polymorphic);
            }

            /**
             * Keeps the first reported type and widens to Object on any different one. Example:
             * int then double gives Object, and later reports keep it Object.
             */
            protected void updateArguments1ValueType(Class<?> type) {
                if (arguments1ValuePolymorphicType == null) {
                    this.arguments1ValuePolymorphicType = type;
                } else if (this.arguments1ValuePolymorphicType != type) {
                    this.arguments1ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public GreaterEqualBaseNode copyWithConstructor() {
                return new GreaterEqualPolymorphicNode(this);
            }

            /**
             * The chain is entered at next0, so this head is never asked to match values as a
             * link.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

        }

        /**
         * Final state: it compares any pair of values through executeGeneric0 and is never
         * rewritten again.
         */
        @GeneratedBy(FloatNodes.GreaterEqualNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class GreaterEqualGenericNode extends GreaterEqualBaseNode {

            /**
             * Unlike the specialized states, it takes no next0 from the copy, so the former chain
             * is left behind.
             */
            GreaterEqualGenericNode(org.jruby.truffle.nodes.core.FloatNodesFactory.GreaterEqualNodeFactory.GreaterEqualBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // Both operands are evaluated as plain Objects, left first, with no type guesses
                // to fail.
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value_, arguments1Value_);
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
                // A generic node is never a chain link, so nothing forwards into it.
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(GreaterEqualPolymorphicNode polymorphic) {
            }

            @Override
            public GreaterEqualBaseNode copyWithConstructor() {
                return new GreaterEqualGenericNode(this);
            }

            /**
             * Wraps an existing node of any state into the generic form, as done when a chain
             * exceeds 12 links.
             */
            static FloatNodes.GreaterEqualNode createSpecialization(FloatNodes.GreaterEqualNode current) {
                return new GreaterEqualGenericNode((org.jruby.truffle.nodes.core.FloatNodesFactory.GreaterEqualNodeFactory.GreaterEqualBaseNode) current);
            }

        }

    }
    /**
     * Factory for the "greater" comparison node: reflective creation, a shared instance and
     * signature metadata.
     */
    @GeneratedBy(FloatNodes.GreaterNode.class)
    public static final class GreaterNodeFactory implements NodeFactory<FloatNodes.GreaterNode> {

        /**
         * Private, so outside code obtains instances only through getInstance.
         */
        private GreaterNodeFactory() {
        }

        /**
         * Lazily filled by getInstance and reused on later calls.
         */
        private static GreaterNodeFactory greaterNodeFactoryInstance;

        /**
         * Builds the generic form straight from an existing node, skipping the specialization
         * states.
         */
        public static FloatNodes.GreaterNode createGeneric(FloatNodes.GreaterNode thisNode) {
            return GreaterNodeFactory.GreaterGenericNode.createSpecialization(thisNode);
        }

        /**
         * Reflective entry: takes exactly three arguments, each either null or of the expected
         * type; any other shape throws IllegalArgumentException. Example: (context, null, new
         * RubyNode[2]) is accepted.
         */
        @Override
        public FloatNodes.GreaterNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * New nodes always start in the uninitialized state and specialize on first execution.
         */
        public static FloatNodes.GreaterNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return GreaterNodeFactory.GreaterUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Creates the shared factory on the first call and returns that same object afterwards.
         */
        public static NodeFactory<FloatNodes.GreaterNode> getInstance() {
            if (greaterNodeFactoryInstance == null) {
                greaterNodeFactoryInstance = new FloatNodesFactory.GreaterNodeFactory();
            }
            return greaterNodeFactoryInstance;
        }

        @Override
        public Class<FloatNodes.GreaterNode> getNodeClass() {
            return FloatNodes.GreaterNode.class;
        }

        /**
         * The node executes two RubyNode children, the left and right operands.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Lists the single constructor shape accepted by createNode: context, source section and
         * argument node array.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

    }

}
