/*
 * Evaluates a two-operand comparison node by running its two child argument nodes and passing both
 * results to the inherited equal method, using Truffle nodes that rewrite themselves as operand
 * types are observed. A node starts out uninitialized, evaluates both operands as plain objects
 * and asks executeAndSpecialize0 to replace it with a variant typed for NilPlaceholder, boolean,
 * int, long or double operands. A typed variant that meets a value it cannot produce in its type
 * passes the values it already has back to executeAndSpecialize0 along with its own variant
 * number. In polymorphic mode the variants form a chain linked through next0: each one tests the
 * incoming values against its type and otherwise hands them to next0, and an uninitialized node
 * always sits at the tail to grow the chain. Past a depth of 30 the uninitialized tail swaps the
 * whole polymorphic head for a generic node.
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

import org.jruby.truffle.nodes.RubyNode;
import org.jruby.truffle.nodes.RubyTypesGen;
import org.jruby.truffle.runtime.NilPlaceholder;
import org.jruby.truffle.runtime.RubyContext;

/**
 * Groups the node factories for the object nodes; only the factory for the three-equals node
 * appears here.
 */
@GeneratedBy(ObjectNodes.class)
public final class ObjectNodesFactory {

    /**
     * Holds the uninitialized starting variant and the five typed variants that one three-equals
     * node can turn into.
     */
    @GeneratedBy(ObjectNodes.ThreeEqualNode.class)
    public static final class ThreeEqualNodeFactory implements NodeFactory<ObjectNodes.ThreeEqualNode> {

        /**
         * Starting state, and the tail of every polymorphic chain: it has no type of its own, so
         * each call to it triggers a rewrite.
         */
        @GeneratedBy(ObjectNodes.ThreeEqualNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class ThreeEqualUninitializedNode extends ThreeEqualBaseNode {
    
            /**
             * Builds a fresh node from the context, the source section and the two argument nodes,
             * as createSpecialization does.
             */
            ThreeEqualUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }
    
            /**
             * Copy constructor, used both by copyWithConstructor and to put a fresh tail under a
             * polymorphic chain.
             */
            ThreeEqualUninitializedNode(ThreeEqualBaseNode copy) {
                super(copy);
            }
    
            /**
             * Always rewrites: it runs both operands, then lets the specializer choose and install
             * a typed variant, which produces the result.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // The tree is about to change, so compiled code that assumed this node must be
                // dropped and the rewrite has to run in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Both operands are evaluated once, left to right, and only as Object, because no
                // type has been picked yet; they are then handed on and not re-evaluated.
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                // Passes variant number 0 (typed variants pass 1 to 5, NilPlaceholder through
                // double) together with a reason string that describes the rewrite.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, "Uninitialized monomorphic");
            }
    
            /**
             * Boxes the boolean result; when the boolean path cannot finish as a boolean, the
             * exception carries the real value, and that value is returned instead.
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
             * Reached when every typed entry before it in the chain turned the values down, so a
             * new entry has to be added here.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Walks up the parents to the polymorphic head, counting the steps; with
                // assertions on, the assert flags a node that has no polymorphic head above it.
                Node currentNode = this;
                int depth = 0;
                do {
                    assert currentNode != null : "No polymorphic parent node.";
                    currentNode = currentNode.getParent();
                    depth++;
                } while (!(currentNode instanceof ThreeEqualPolymorphicNode));
                // The depth caps the chain: with 31 or more steps to the head, the head is
                // replaced by a generic node, which evaluates these values with executeGeneric0
                // and no longer grows a chain.
                if (depth > 30) {
                    // The replaced head is returned from replace, so the current call still gets
                    // its answer from the new generic node.
                    return currentNode.replace((ThreeEqualBaseNode) ThreeEqualGenericNode.createSpecialization((ThreeEqualBaseNode) currentNode), "Polymorphic limit reached (30)").executeGeneric0(arguments0Value, arguments1Value);
                }
                // A fresh uninitialized node goes into next0 before specializing, because the
                // typed constructors copy copy.next0, and this keeps an uninitialized tail under
                // the entry that replaces this node.
                this.next0 = new ThreeEqualUninitializedNode(this);
                // The reason records how deep the chain is, for example "Uninitialized polymorphic
                // (3/30)" for a node three steps below the head.
                boolean result = super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/30)");
    
                // Only when next0 is still set after specializing does the head recompute the
                // types it has recorded, by walking the chain through updateTypes.
                if (next0 != null) {
                    ((ThreeEqualPolymorphicNode) currentNode).updateTypes((ThreeEqualPolymorphicNode) currentNode);
                }
                return result;
            }
    
            /**
             * As the tail, this node adds no operand types and does not call super, so the
             * updateTypes walk along the chain ends here.
             */
            @Override
            protected void updateTypes(ThreeEqualPolymorphicNode currentNode) {
                return;
            }
    
            /**
             * Returns a new uninitialized node copied from this one, so a copy starts specializing
             * again from the beginning.
             */
            @Override
            public ThreeEqualBaseNode copyWithConstructor() {
                return new ThreeEqualUninitializedNode(this);
            }
    
            /**
             * Entry point for building a node in its initial, uninitialized state.
             */
            static ObjectNodes.ThreeEqualNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new ThreeEqualUninitializedNode(context, sourceSection, arguments);
            }
        }
    
        /**
         * Specialized for two NilPlaceholder operands; variant number 1.
         */
        @GeneratedBy(ObjectNodes.ThreeEqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ThreeEqualNilPlaceholderNode extends ThreeEqualBaseNode {
    
            /**
             * The classes the operands were first seen as are fixed here and passed to every typed
             * read and type check, so each call converts the operands the same way it did at
             * specialization.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;
    
            /**
             * Copying copy.next0 keeps the rest of the polymorphic chain attached when this node
             * takes another node's place.
             */
            ThreeEqualNilPlaceholderNode(ThreeEqualBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }
    
            /**
             * Reads both operands directly as NilPlaceholder; any mismatch re-specializes instead
             * of failing.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                NilPlaceholder arguments0Value_;
                try {
                    // If operand 0 cannot be produced as a NilPlaceholder, operand 1 has not run
                    // yet, so it is evaluated here as Object, and both values go to the
                    // specializer; no operand is run twice.
                    arguments0Value_ = this.executeArgumentsNilPlaceholder0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value_ = this.arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof NilPlaceholder");
                }
                NilPlaceholder arguments1Value_;
                try {
                    // Operand 0 is already in hand, so only the value operand 1 actually returned,
                    // ex.getResult(), is added when re-specializing.
                    arguments1Value_ = this.executeArgumentsNilPlaceholder1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return super.executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof NilPlaceholder");
                }
                return super.equal(arguments0Value_, arguments1Value_);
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
             * Tests both values against this entry's type; only when both fit is the comparison
             * done here, and otherwise the values pass unchanged to the next entry.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitNilPlaceholder(arguments0Value, this.arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitNilPlaceholder(arguments1Value, this.arguments1ValueImplicitType)) {
                    NilPlaceholder arguments0ValueCast;
                    arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitNilPlaceholder(arguments0Value, this.arguments0ValueImplicitType);
                    NilPlaceholder arguments1ValueCast;
                    arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitNilPlaceholder(arguments1Value, this.arguments1ValueImplicitType);
                    return super.equal(arguments0ValueCast, arguments1ValueCast);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }
    
            /**
             * Reports NilPlaceholder for both operands to the polymorphic head, then lets the base
             * class continue the walk.
             */
            @Override
            protected void updateTypes(ThreeEqualPolymorphicNode currentNode) {
                currentNode.updateArguments0ValueType(NilPlaceholder.class);
                currentNode.updateArguments1ValueType(NilPlaceholder.class);
                super.updateTypes(currentNode);
            }
    
            @Override
            public ThreeEqualBaseNode copyWithConstructor() {
                // A copy keeps the same implicit operand classes, so it converts operands exactly
                // as this node does.
                return new ThreeEqualNilPlaceholderNode(this, this.arguments0ValueImplicitType, this.arguments1ValueImplicitType);
            }
    
            /**
             * Called with the node being replaced, whose state and next0 the new node takes over.
             */
            static ObjectNodes.ThreeEqualNode createSpecialization(ObjectNodes.ThreeEqualNode currentNode, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new ThreeEqualNilPlaceholderNode((ThreeEqualBaseNode) currentNode, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }
        }
    
        /**
         * Specialized for two boolean operands; variant number 2.
         */
        @GeneratedBy(ObjectNodes.ThreeEqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ThreeEqualBooleanNode extends ThreeEqualBaseNode {
    
            /**
             * Fixed implicit classes for the two operands, as chosen when this variant was
             * installed.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;
    
            ThreeEqualBooleanNode(ThreeEqualBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }
    
            /**
             * Reads the operands as primitive booleans, so the comparison runs without boxing
             * while the types hold.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                boolean arguments0Value_;
                try {
                    // A miss on operand 0 means operand 1 has not run; it is evaluated as Object
                    // so the specializer gets both values.
                    arguments0Value_ = this.executeArgumentsBoolean0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value_ = this.arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof boolean");
                }
                boolean arguments1Value_;
                try {
                    // For example, if operand 0 yields true but operand 1 returns a value that
                    // cannot be read as boolean, true and that value go to the specializer with
                    // number 2.
                    arguments1Value_ = this.executeArgumentsBoolean1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return super.executeAndSpecialize0(2, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof boolean");
                }
                return super.equal(arguments0Value_, arguments1Value_);
            }
    
            /**
             * Same boxing wrapper as the other variants: it returns the boolean, or the value
             * carried by the exception.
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
             * The first entry in the chain whose type fits both values answers the call; later
             * entries are not tried.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments0Value, this.arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments1Value, this.arguments1ValueImplicitType)) {
                    boolean arguments0ValueCast;
                    arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments0Value, this.arguments0ValueImplicitType);
                    boolean arguments1ValueCast;
                    arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments1Value, this.arguments1ValueImplicitType);
                    return super.equal(arguments0ValueCast, arguments1ValueCast);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }
    
            /**
             * Adds boolean as a seen type for both operands before the base class continues the
             * walk.
             */
            @Override
            protected void updateTypes(ThreeEqualPolymorphicNode currentNode) {
                currentNode.updateArguments0ValueType(boolean.class);
                currentNode.updateArguments1ValueType(boolean.class);
                super.updateTypes(currentNode);
            }
    
            @Override
            public ThreeEqualBaseNode copyWithConstructor() {
                // A copy keeps the implicit operand classes and, through the constructor, the
                // chain tail.
                return new ThreeEqualBooleanNode(this, this.arguments0ValueImplicitType, this.arguments1ValueImplicitType);
            }
    
            static ObjectNodes.ThreeEqualNode createSpecialization(ObjectNodes.ThreeEqualNode currentNode, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new ThreeEqualBooleanNode((ThreeEqualBaseNode) currentNode, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }
        }
    
        /**
         * Specialized for two int operands; variant number 3.
         */
        @GeneratedBy(ObjectNodes.ThreeEqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ThreeEqualIntNode extends ThreeEqualBaseNode {
    
            /**
             * The implicit classes for the int reads, fixed when the node was created.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;
    
            ThreeEqualIntNode(ThreeEqualBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }
    
            /**
             * Runs both operands as ints; each UnexpectedResultException passes the already-read
             * values on to re-specialize with number 3.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                int arguments0Value_;
                try {
                    arguments0Value_ = this.executeArgumentsInt0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // Operand 1 is evaluated here only because operand 0 failed before it ran;
                    // evaluation order stays left to right.
                    Object arguments1Value_ = this.arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(3, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof int");
                }
                int arguments1Value_;
                try {
                    arguments1Value_ = this.executeArgumentsInt1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // An int already read from operand 0 is passed on boxed, along with whatever
                    // operand 1 actually returned.
                    return super.executeAndSpecialize0(3, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof int");
                }
                return super.equal(arguments0Value_, arguments1Value_);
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
             * Values that fail either int check, even when only one operand fails, go unchanged to
             * next0.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments0Value, this.arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value, this.arguments1ValueImplicitType)) {
                    int arguments0ValueCast;
                    // The cast uses the stored implicit class, so it converts the operand the same
                    // way the check above tested it.
                    arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments0Value, this.arguments0ValueImplicitType);
                    int arguments1ValueCast;
                    arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value, this.arguments1ValueImplicitType);
                    return super.equal(arguments0ValueCast, arguments1ValueCast);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }
    
            /**
             * Records int for both operands on the polymorphic head, then hands the walk to the
             * base class.
             */
            @Override
            protected void updateTypes(ThreeEqualPolymorphicNode currentNode) {
                currentNode.updateArguments0ValueType(int.class);
                currentNode.updateArguments1ValueType(int.class);
                super.updateTypes(currentNode);
            }
    
            @Override
            public ThreeEqualBaseNode copyWithConstructor() {
                return new ThreeEqualIntNode(this, this.arguments0ValueImplicitType, this.arguments1ValueImplicitType);
            }
    
            /**
             * Wraps the node being replaced in an int variant, keeping its state and next0.
             */
            static ObjectNodes.ThreeEqualNode createSpecialization(ObjectNodes.ThreeEqualNode currentNode, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new ThreeEqualIntNode((ThreeEqualBaseNode) currentNode, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }
        }
    
        /**
         * Specialized for two long operands; variant number 4.
         */
        @GeneratedBy(ObjectNodes.ThreeEqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ThreeEqualLongNode extends ThreeEqualBaseNode {
    
            /**
             * Fixed implicit classes for the long reads.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;
    
            ThreeEqualLongNode(ThreeEqualBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }
    
            /**
             * Reads both operands as primitive longs; if either read fails, the call is rerouted
             * through the specializer with number 4.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                long arguments0Value_;
                try {
                    arguments0Value_ = this.executeArgumentsLong0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // Evaluates the second operand that was skipped when the first read failed, so
                    // the specializer receives both operand values.
                    Object arguments1Value_ = this.arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(4, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof long");
                }
                long arguments1Value_;
                try {
                    arguments1Value_ = this.executeArgumentsLong1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // Hands the long from operand 0, with the mismatched value from operand 1, to
                    // the specializer.
                    return super.executeAndSpecialize0(4, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof long");
                }
                return super.equal(arguments0Value_, arguments1Value_);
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
             * Checks both values with the long conversions tied to this entry; otherwise the next
             * entry in the chain is tried.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitLong(arguments0Value, this.arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value, this.arguments1ValueImplicitType)) {
                    long arguments0ValueCast;
                    arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments0Value, this.arguments0ValueImplicitType);
                    long arguments1ValueCast;
                    arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value, this.arguments1ValueImplicitType);
                    return super.equal(arguments0ValueCast, arguments1ValueCast);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }
    
            /**
             * Adds long for both operands to the head's recorded types and continues the walk
             * through the base class.
             */
            @Override
            protected void updateTypes(ThreeEqualPolymorphicNode currentNode) {
                currentNode.updateArguments0ValueType(long.class);
                currentNode.updateArguments1ValueType(long.class);
                super.updateTypes(currentNode);
            }
    
            @Override
            public ThreeEqualBaseNode copyWithConstructor() {
                return new ThreeEqualLongNode(this, this.arguments0ValueImplicitType, this.arguments1ValueImplicitType);
            }
    
            /**
             * Builds the long variant in place of the given node, keeping its next0.
             */
            static ObjectNodes.ThreeEqualNode createSpecialization(ObjectNodes.ThreeEqualNode currentNode, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new ThreeEqualLongNode((ThreeEqualBaseNode) currentNode, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }
        }
    
        /**
         * Specialized for two double operands; variant number 5, the highest number passed to the
         * specializer here.
         */
        @GeneratedBy(ObjectNodes.ThreeEqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ThreeEqualDoubleNode extends ThreeEqualBaseNode {
    
            /**
             * Implicit classes for the double reads, fixed when the node was created.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;
    
            ThreeEqualDoubleNode(ThreeEqualBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }
    
            /**
             * Reads both operands as primitive doubles; a mismatch on either one re-specializes
             * with number 5.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                double arguments0Value_;
                try {
                    arguments0Value_ = this.executeArgumentsDouble0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // Operand 1 is evaluated here because the failed read of operand 0 came before
                    // it.
                    Object arguments1Value_ = this.arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(5, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof double");
                }
                double arguments1Value_;
                try {
                    arguments1Value_ = this.executeArgumentsDouble1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // Passes the double already read and operand 1's actual value to the
                    // specializer.
                    return super.executeAndSpecialize0(5, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof double");
                }
                // Both operands were read as doubles, so the double comparison from the base class
                // decides the result.
                return super.equal(arguments0Value_, arguments1Value_);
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
             * If both values pass the double checks this entry answers; otherwise next0 is tried,
             * ending at the uninitialized tail that extends the chain.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value, this.arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value, this.arguments1ValueImplicitType)) {
                    double arguments0ValueCast;
                    arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value, this.arguments0ValueImplicitType);
                    double arguments1ValueCast;
                    arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value, this.arguments1ValueImplicitType);
                    return super.equal(arguments0ValueCast, arguments1ValueCast);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }
    
            /**
             * Records double for both operands, then lets the base class carry the update along
             * the chain.
             */
            @Override
            protected void updateTypes(ThreeEqualPolymorphicNode currentNode) {
                currentNode.updateArguments0ValueType(double.class);
                currentNode.updateArguments1ValueType(double.class);
                super.updateTypes(currentNode);
            }
    
            @Override
            public ThreeEqualBaseNode copyWithConstructor() {
                return new ThreeEqualDoubleNode(this, this.arguments0ValueImplicitType, this.arguments1ValueImplicitType);
            }
    
            /**
             * Builds the double variant from the node being replaced, copying its state and next0.
             */
            static ObjectNodes.ThreeEqualNode createSpecialization(ObjectNodes.ThreeEqualNode currentNode, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new ThreeEqualDoubleNode((ThreeEqualBaseNode) currentNode, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }
        }
    }
}
