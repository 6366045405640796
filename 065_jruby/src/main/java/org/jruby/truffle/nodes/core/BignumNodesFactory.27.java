/*
 * Builds the Truffle nodes that carry out Ruby's bitwise operators on bignums, mainly for the &
 * operation. A BitAnd node starts uninitialized. On its first execution it evaluates both argument
 * nodes and calls executeAndSpecialize0, which passes on the values with a specialization index
 * and a reason string. Each typed specialization handles a BigInteger first operand paired with an
 * int, long or BigInteger second operand, and falls back to executeAndSpecialize0 when an operand
 * has some other type. In polymorphic mode, a BitAndPolymorphicNode heads a chain linked through
 * next0 and tracks the type seen for the second argument; past a depth of 12 the chain gives way
 * to a generic node. BitOrNodeFactory only exposes creation and signature data for the | node,
 * through one lazily created factory object.
 */
package org.jruby.truffle.nodes.core;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeInfo;

/**
 * Holds only nested factory classes, one per Bignum operation node; it has no state of its own.
 */
@GeneratedBy(BignumNodes.class)
public final class BignumNodesFactory {

    /**
     * Groups the node states a BitAnd node can move through: uninitialized, typed monomorphic,
     * polymorphic head and generic. Every state extends BitAndBaseNode, so any one can replace
     * another in place in the tree.
     */
    @GeneratedBy(BignumNodes.BitAndNode.class)
    public static final class BitAndNodeFactory implements NodeFactory<org.jruby.truffle.nodes.core.BignumNodes.BitAndNode> {

        /**
         * Entry state of the & node, and also the tail of every polymorphic chain. Executing it
         * never computes a result directly; it always goes through specialization.
         */
        @GeneratedBy(BignumNodes.BitAndNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class BitAndUninitializedNode extends org.jruby.truffle.nodes.core.BignumNodesFactory.BitAndNodeFactory.BitAndBaseNode {

            /**
             * Takes the context, source section and child argument nodes, and passes them
             * unchanged to the base node.
             */
            BitAndUninitializedNode(org.jruby.truffle.runtime.RubyContext context, com.oracle.truffle.api.source.SourceSection sourceSection, org.jruby.truffle.nodes.RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * Copy constructor, used when a fresh tail is appended to a chain and by
             * copyWithConstructor.
             */
            BitAndUninitializedNode(org.jruby.truffle.nodes.core.BignumNodesFactory.BitAndNodeFactory.BitAndBaseNode copy) {
                super(copy);
            }

            @Override
            public java.lang.Object execute(com.oracle.truffle.api.frame.VirtualFrame frameValue) {
                // Specializing rewrites the tree, which compiled code cannot do, so execution
                // drops back to the interpreter and the compiled code is invalidated first.
                com.oracle.truffle.api.CompilerDirectives.transferToInterpreterAndInvalidate();
                // No operand type is known yet, so both children are evaluated generically as
                // Object, left operand first.
                java.lang.Object arguments0Value_ = this.arguments[0].execute(frameValue);
                java.lang.Object arguments1Value_ = this.arguments[1].execute(frameValue);
                // Index 0 and the reason text are passed along with the already evaluated values,
                // so the children are not run a second time.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, "Uninitialized monomorphic");
            }

            @Override
            protected java.lang.Object executePolymorphic0(com.oracle.truffle.api.frame.VirtualFrame frameValue, java.lang.Object arguments0Value, java.lang.Object arguments1Value) {
                // Growing the chain changes the tree, so compiled code built on the old chain is
                // dropped first.
                com.oracle.truffle.api.CompilerDirectives.transferToInterpreterAndInvalidate();
                // Walks up through the parents, counting steps, until it reaches the polymorphic
                // head of the chain. The assert states that such a head must exist above this
                // tail. For example, in the chain head -> BigInteger/int node -> this tail, the
                // first step reaches the int node (depth 1) and the second reaches the head (depth
                // 2).
                com.oracle.truffle.api.nodes.Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof org.jruby.truffle.nodes.core.BignumNodesFactory.BitAndNodeFactory.BitAndPolymorphicNode));
                // Too many specializations in the chain: fall back to the generic node.
                if (depth > 12) {
                    // Replaces the whole chain by swapping the head for a generic node built from
                    // it. The values already evaluated then go straight to executeGeneric0, so no
                    // argument node runs again.
                    return root.replace((org.jruby.truffle.nodes.core.BignumNodesFactory.BitAndNodeFactory.BitAndBaseNode) org.jruby.truffle.nodes.core.BignumNodesFactory.BitAndNodeFactory.BitAndGenericNode.createSpecialization((org.jruby.truffle.nodes.core.BignumNodesFactory.BitAndNodeFactory.BitAndBaseNode) root), "Polymorphic limit reached (12)").executeGeneric0(arguments0Value, arguments1Value);
                }
                // Gives this tail a fresh uninitialized successor before it is specialized. The
                // typed constructors copy copy.next0, so the specialization that replaces this
                // node inherits the new tail, and the chain keeps ending in an uninitialized node.
                this.next0 = new org.jruby.truffle.nodes.core.BignumNodesFactory.BitAndNodeFactory.BitAndUninitializedNode(this);
                // The reason text records how full the chain is; at depth 2 it reads
                // "Uninitialized polymorphic (2/12)".
                java.lang.Object result = super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/" + 12 + ")");
                // Unless next0 has been cleared by the specialization step, the head re-derives
                // its recorded argument type. It does this by walking the chain, where each typed
                // node reports its second-operand type.
                if (this.next0 != null) {
                    ((org.jruby.truffle.nodes.core.BignumNodesFactory.BitAndNodeFactory.BitAndPolymorphicNode) root).updateTypes((org.jruby.truffle.nodes.core.BignumNodesFactory.BitAndNodeFactory.BitAndPolymorphicNode) root);
                }
                return result;
            }

            /**
             * The uninitialized tail adds no type, so nothing is recorded for it.
             */
            @Override
            protected void updateTypes(org.jruby.truffle.nodes.core.BignumNodesFactory.BitAndNodeFactory.BitAndPolymorphicNode polymorphic) {
            }

            @Override
            public org.jruby.truffle.nodes.core.BignumNodesFactory.BitAndNodeFactory.BitAndBaseNode copyWithConstructor() {
                return new org.jruby.truffle.nodes.core.BignumNodesFactory.BitAndNodeFactory.BitAndUninitializedNode(this);
            }

            /**
             * Builds a node in its entry state straight from the construction arguments.
             */
            static org.jruby.truffle.nodes.core.BignumNodes.BitAndNode createSpecialization(org.jruby.truffle.runtime.RubyContext context, com.oracle.truffle.api.source.SourceSection sourceSection, org.jruby.truffle.nodes.RubyNode[] arguments) {
                return new org.jruby.truffle.nodes.core.BignumNodesFactory.BitAndNodeFactory.BitAndUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Monomorphic state for a BigInteger first operand and an int second operand; it is
         * specialization index 1.
         */
        @GeneratedBy(BignumNodes.BitAndNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class BitAndBigIntegerIntNode extends org.jruby.truffle.nodes.core.BignumNodesFactory.BitAndNodeFactory.BitAndBaseNode {

            /**
             * The classes each operand had when this state was chosen. They are passed to the
             * typed execute and RUBYTYPES checks so that the same implicit conversion runs each
             * time.
             */
            private final java.lang.Class<?> arguments0ValueImplicitType;
            private final java.lang.Class<?> arguments1ValueImplicitType;

            BitAndBigIntegerIntNode(org.jruby.truffle.nodes.core.BignumNodesFactory.BitAndNodeFactory.BitAndBaseNode copy, java.lang.Class<?> arguments0ValueImplicitType, java.lang.Class<?> arguments1ValueImplicitType) {
                super(copy);
                // Keeps the successor of the replaced node, so the node stays linked when it sits
                // inside a polymorphic chain.
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public java.lang.Object execute(com.oracle.truffle.api.frame.VirtualFrame frameValue) {
                java.math.BigInteger arguments0Value_;
                try {
                    // Asks the first child for a BigInteger; an UnexpectedResultException carries
                    // the value it produced instead.
                    arguments0Value_ = this.executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (com.oracle.truffle.api.nodes.UnexpectedResultException ex) {
                    // The second child is still evaluated before respecializing, so both operands
                    // run exactly once and in order, even on a type miss.
                    java.lang.Object arguments1Value_ = this.arguments[1].execute(frameValue);
                    // ex.getResult() supplies the first operand's real value, so its child is not
                    // executed again.
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof BigInteger");
                }
                int arguments1Value_;
                try {
                    arguments1Value_ = this.executeArgumentsInt1(frameValue, arguments1ValueImplicitType);
                } catch (com.oracle.truffle.api.nodes.UnexpectedResultException ex) {
                    // The first operand already matched; only the second, held in ex.getResult(),
                    // failed the int check.
                    return super.executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof int");
                }
                return super.bitAnd(arguments0Value_, arguments1Value_);
            }

            @Override
            protected java.lang.Object executePolymorphic0(com.oracle.truffle.api.frame.VirtualFrame frameValue, java.lang.Object arguments0Value, java.lang.Object arguments1Value) {
                // Inside a chain, the node tests the given values against its own pair of types.
                // For example, a BigInteger and an Integer compute here, while a BigInteger and a
                // Long pass down next0 toward the long node or the uninitialized tail.
                if (org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, arguments0ValueImplicitType) && org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value, arguments1ValueImplicitType)) {
                    java.math.BigInteger arguments0ValueCast_ = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, arguments0ValueImplicitType);
                    int arguments1ValueCast_ = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value, arguments1ValueImplicitType);
                    return super.bitAnd(arguments0ValueCast_, arguments1ValueCast_);
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(org.jruby.truffle.nodes.core.BignumNodesFactory.BitAndNodeFactory.BitAndPolymorphicNode polymorphic) {
                // Reports int as this node's second-operand type to the head, which merges it with
                // the types of the other chain members, then defers to the base implementation.
                polymorphic.updateArguments1ValueType(int.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public org.jruby.truffle.nodes.core.BignumNodesFactory.BitAndNodeFactory.BitAndBaseNode copyWithConstructor() {
                // The copy keeps the same implicit types, so it behaves the same as the original.
                return new org.jruby.truffle.nodes.core.BignumNodesFactory.BitAndNodeFactory.BitAndBigIntegerIntNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            /**
             * Turns the node passed in into this state, keeping its children and next0 through the
             * copy constructor.
             */
            static org.jruby.truffle.nodes.core.BignumNodes.BitAndNode createSpecialization(org.jruby.truffle.nodes.core.BignumNodes.BitAndNode current, java.lang.Class<?> arguments0ValueImplicitType, java.lang.Class<?> arguments1ValueImplicitType) {
                return new org.jruby.truffle.nodes.core.BignumNodesFactory.BitAndNodeFactory.BitAndBigIntegerIntNode(((org.jruby.truffle.nodes.core.BignumNodesFactory.BitAndNodeFactory.BitAndBaseNode) current), arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

        /**
         * Same pattern as the int state, but the second operand is a long; this is specialization
         * index 2.
         */
        @GeneratedBy(BignumNodes.BitAndNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class BitAndBigIntegerLongNode extends org.jruby.truffle.nodes.core.BignumNodesFactory.BitAndNodeFactory.BitAndBaseNode {

            private final java.lang.Class<?> arguments0ValueImplicitType;
            private final java.lang.Class<?> arguments1ValueImplicitType;

            BitAndBigIntegerLongNode(org.jruby.truffle.nodes.core.BignumNodesFactory.BitAndNodeFactory.BitAndBaseNode copy, java.lang.Class<?> arguments0ValueImplicitType, java.lang.Class<?> arguments1ValueImplicitType) {
                super(copy);
                // Keeps the chain link of the replaced node, as in the int state.
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public java.lang.Object execute(com.oracle.truffle.api.frame.VirtualFrame frameValue) {
                java.math.BigInteger arguments0Value_;
                try {
                    arguments0Value_ = this.executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (com.oracle.truffle.api.nodes.UnexpectedResultException ex) {
                    // Evaluates the second operand before giving up, so side effects still happen
                    // once and in order.
                    java.lang.Object arguments1Value_ = this.arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof BigInteger");
                }
                long arguments1Value_;
                try {
                    // A second operand that is not a long (after implicit conversion from its
                    // recorded class) raises UnexpectedResultException and leads to
                    // respecialization with index 2.
                    arguments1Value_ = this.executeArgumentsLong1(frameValue, arguments1ValueImplicitType);
                } catch (com.oracle.truffle.api.nodes.UnexpectedResultException ex) {
                    return super.executeAndSpecialize0(2, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof long");
                }
                return super.bitAnd(arguments0Value_, arguments1Value_);
            }

            @Override
            protected java.lang.Object executePolymorphic0(com.oracle.truffle.api.frame.VirtualFrame frameValue, java.lang.Object arguments0Value, java.lang.Object arguments1Value) {
                // Matches only a BigInteger first operand and a long second operand; any other
                // pair goes on down the chain.
                if (org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, arguments0ValueImplicitType) && org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value, arguments1ValueImplicitType)) {
                    java.math.BigInteger arguments0ValueCast_ = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, arguments0ValueImplicitType);
                    long arguments1ValueCast_ = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value, arguments1ValueImplicitType);
                    return super.bitAnd(arguments0ValueCast_, arguments1ValueCast_);
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(org.jruby.truffle.nodes.core.BignumNodesFactory.BitAndNodeFactory.BitAndPolymorphicNode polymorphic) {
                // Records long as the type this node expects for the second argument.
                polymorphic.updateArguments1ValueType(long.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public org.jruby.truffle.nodes.core.BignumNodesFactory.BitAndNodeFactory.BitAndBaseNode copyWithConstructor() {
                return new org.jruby.truffle.nodes.core.BignumNodesFactory.BitAndNodeFactory.BitAndBigIntegerLongNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            static org.jruby.truffle.nodes.core.BignumNodes.BitAndNode createSpecialization(org.jruby.truffle.nodes.core.BignumNodes.BitAndNode current, java.lang.Class<?> arguments0ValueImplicitType, java.lang.Class<?> arguments1ValueImplicitType) {
                // Converts the current node into this state, carrying over its children and
                // successor.
                return new org.jruby.truffle.nodes.core.BignumNodesFactory.BitAndNodeFactory.BitAndBigIntegerLongNode(((org.jruby.truffle.nodes.core.BignumNodesFactory.BitAndNodeFactory.BitAndBaseNode) current), arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

        /**
         * State where both operands are BigInteger; this is specialization index 3.
         */
        @GeneratedBy(BignumNodes.BitAndNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class BitAndBigIntegerNode extends org.jruby.truffle.nodes.core.BignumNodesFactory.BitAndNodeFactory.BitAndBaseNode {

            private final java.lang.Class<?> arguments0ValueImplicitType;
            private final java.lang.Class<?> arguments1ValueImplicitType;

            BitAndBigIntegerNode(org.jruby.truffle.nodes.core.BignumNodesFactory.BitAndNodeFactory.BitAndBaseNode copy, java.lang.Class<?> arguments0ValueImplicitType, java.lang.Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public java.lang.Object execute(com.oracle.truffle.api.frame.VirtualFrame frameValue) {
                java.math.BigInteger arguments0Value_;
                try {
                    // Both operands go through the typed BigInteger execute path, each using its
                    // own recorded implicit type.
                    arguments0Value_ = this.executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (com.oracle.truffle.api.nodes.UnexpectedResultException ex) {
                    java.lang.Object arguments1Value_ = this.arguments[1].execute(frameValue);
                    // Even when the first operand misses, the second is still evaluated once
                    // before respecializing.
                    return super.executeAndSpecialize0(3, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof BigInteger");
                }
                java.math.BigInteger arguments1Value_;
                try {
                    arguments1Value_ = this.executeArgumentsBigInteger1(frameValue, arguments1ValueImplicitType);
                } catch (com.oracle.truffle.api.nodes.UnexpectedResultException ex) {
                    // Only the second operand failed here; the first is passed on already
                    // converted.
                    return super.executeAndSpecialize0(3, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof BigInteger");
                }
                return super.bitAnd(arguments0Value_, arguments1Value_);
            }

            @Override
            protected java.lang.Object executePolymorphic0(com.oracle.truffle.api.frame.VirtualFrame frameValue, java.lang.Object arguments0Value, java.lang.Object arguments1Value) {
                // Both checks must pass for this node to compute; otherwise the values are offered
                // to next0.
                if (org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, arguments0ValueImplicitType) && org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value, arguments1ValueImplicitType)) {
                    java.math.BigInteger arguments0ValueCast_ = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, arguments0ValueImplicitType);
                    java.math.BigInteger arguments1ValueCast_ = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value, arguments1ValueImplicitType);
                    return super.bitAnd(arguments0ValueCast_, arguments1ValueCast_);
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(org.jruby.truffle.nodes.core.BignumNodesFactory.BitAndNodeFactory.BitAndPolymorphicNode polymorphic) {
                // Records BigInteger as the second-argument type this node contributes.
                polymorphic.updateArguments1ValueType(java.math.BigInteger.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public org.jruby.truffle.nodes.core.BignumNodesFactory.BitAndNodeFactory.BitAndBaseNode copyWithConstructor() {
                return new org.jruby.truffle.nodes.core.BignumNodesFactory.BitAndNodeFactory.BitAndBigIntegerNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            static org.jruby.truffle.nodes.core.BignumNodes.BitAndNode createSpecialization(org.jruby.truffle.nodes.core.BignumNodes.BitAndNode current, java.lang.Class<?> arguments0ValueImplicitType, java.lang.Class<?> arguments1ValueImplicitType) {
                return new org.jruby.truffle.nodes.core.BignumNodesFactory.BitAndNodeFactory.BitAndBigIntegerNode(((org.jruby.truffle.nodes.core.BignumNodesFactory.BitAndNodeFactory.BitAndBaseNode) current), arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

        /**
         * Head of a polymorphic chain. It evaluates the operands once and passes them into the
         * chain through next0, where the first typed node that matches computes the result.
         */
        @GeneratedBy(BignumNodes.BitAndNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class BitAndPolymorphicNode extends org.jruby.truffle.nodes.core.BignumNodesFactory.BitAndNodeFactory.BitAndBaseNode {

            /**
             * Both fields are marked CompilationFinal, so compiled code treats their values as
             * constants. Only the second-argument type is ever updated, through
             * updateArguments1ValueType.
             */
            @com.oracle.truffle.api.CompilerDirectives.CompilationFinal
            private java.lang.Class<?> arguments0ValuePolymorphicType;
            @com.oracle.truffle.api.CompilerDirectives.CompilationFinal
            private java.lang.Class<?> arguments1ValuePolymorphicType;

            BitAndPolymorphicNode(org.jruby.truffle.nodes.core.BignumNodesFactory.BitAndNodeFactory.BitAndBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public java.lang.Object execute(com.oracle.truffle.api.frame.VirtualFrame frameValue) {
                // The first operand is always evaluated generically, because no type is tracked
                // for it.
                java.lang.Object arguments0Value_ = this.arguments[0].execute(frameValue);
                java.lang.Object arguments1Value_;
                try {
                    // Picks the typed execute method that matches the single type recorded for the
                    // second operand. When no type is recorded, or after a mix of types has been
                    // seen, the generic execute is used.
                    if (arguments1ValuePolymorphicType == int.class) {
                        arguments1Value_ = this.arguments[1].executeIntegerFixnum(frameValue);
                    } else if (arguments1ValuePolymorphicType == long.class) {
                        arguments1Value_ = this.arguments[1].executeLongFixnum(frameValue);
                    } else if (arguments1ValuePolymorphicType == java.math.BigInteger.class) {
                        arguments1Value_ = this.arguments[1].executeBignum(frameValue);
                    } else {
                        arguments1Value_ = this.arguments[1].execute(frameValue);
                    }
                } catch (com.oracle.truffle.api.nodes.UnexpectedResultException ex) {
                    // A typed execute returned some other type, so the field is widened to Object
                    // for later runs. The value carried by the exception still goes down the
                    // chain.
                    arguments1ValuePolymorphicType = java.lang.Object.class;
                    return this.next0.executePolymorphic0(frameValue, arguments0Value_, ex.getResult());
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value_, arguments1Value_);
            }

            @Override
            protected void updateTypes(org.jruby.truffle.nodes.core.BignumNodesFactory.BitAndNodeFactory.BitAndPolymorphicNode polymorphic) {
                // The head contributes no type itself; it starts the walk at its first chain
                // member.
                this.next0.updateTypes(polymorphic);
            }

            /**
             * Merges one reported type into the record. The first report is stored; a matching
             * report changes nothing; any different report widens the record to Object. For
             * example, int followed by long gives Object, and since reports are int, long or
             * BigInteger, Object is never narrowed again.
             */
            protected void updateArguments1ValueType(java.lang.Class<?> type) {
                if (this.arguments1ValuePolymorphicType == null) {
                    this.arguments1ValuePolymorphicType = type;
                } else if (this.arguments1ValuePolymorphicType != type) {
                    this.arguments1ValuePolymorphicType = java.lang.Object.class;
                }
            }

            @Override
            public org.jruby.truffle.nodes.core.BignumNodesFactory.BitAndNodeFactory.BitAndBaseNode copyWithConstructor() {
                return new org.jruby.truffle.nodes.core.BignumNodesFactory.BitAndNodeFactory.BitAndPolymorphicNode(this);
            }

            /**
             * The head's execute calls next0 directly and the head is never anyone's next0, so it
             * never receives chain dispatch.
             */
            @Override
            protected java.lang.Object executePolymorphic0(com.oracle.truffle.api.frame.VirtualFrame frameValue, java.lang.Object arguments0Value, java.lang.Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

        }

        /**
         * Final, megamorphic state, reached once the chain grows too deep. It does no type checks
         * or chain walks and handles every operand pair through executeGeneric0.
         */
        @GeneratedBy(BignumNodes.BitAndNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class BitAndGenericNode extends org.jruby.truffle.nodes.core.BignumNodesFactory.BitAndNodeFactory.BitAndBaseNode {

            BitAndGenericNode(org.jruby.truffle.nodes.core.BignumNodesFactory.BitAndNodeFactory.BitAndBaseNode copy) {
                super(copy);
            }

            @Override
            public java.lang.Object execute(com.oracle.truffle.api.frame.VirtualFrame frameValue) {
                // Both children are evaluated as Object, with no typed fast path.
                java.lang.Object arguments0Value_ = this.arguments[0].execute(frameValue);
                java.lang.Object arguments1Value_ = this.arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value_, arguments1Value_);
            }

            @Override
            protected java.lang.Object executePolymorphic0(com.oracle.truffle.api.frame.VirtualFrame frameValue, java.lang.Object arguments0Value, java.lang.Object arguments1Value) {
                // A generic node replaces the chain head and is never linked into a chain, so
                // chain dispatch cannot reach it.
                throw new AssertionError("Should not be reached.");
            }

            /**
             * Holds no type, since it never takes part in a chain.
             */
            @Override
            protected void updateTypes(org.jruby.truffle.nodes.core.BignumNodesFactory.BitAndNodeFactory.BitAndPolymorphicNode polymorphic) {
            }

            @Override
            public org.jruby.truffle.nodes.core.BignumNodesFactory.BitAndNodeFactory.BitAndBaseNode copyWithConstructor() {
                return new org.jruby.truffle.nodes.core.BignumNodesFactory.BitAndNodeFactory.BitAndGenericNode(this);
            }

            /**
             * Builds the generic state from the node passed in; the polymorphic limit path uses it
             * to replace the chain head.
             */
            static org.jruby.truffle.nodes.core.BignumNodes.BitAndNode createSpecialization(org.jruby.truffle.nodes.core.BignumNodes.BitAndNode current) {
                return new org.jruby.truffle.nodes.core.BignumNodesFactory.BitAndNodeFactory.BitAndGenericNode(((org.jruby.truffle.nodes.core.BignumNodesFactory.BitAndNodeFactory.BitAndBaseNode) current));
            }

        }

    }

    /**
     * Reflective entry point for the | node; a caller can create it without knowing its
     * constructor.
     */
    @GeneratedBy(BignumNodes.BitOrNode.class)
    public static final class BitOrNodeFactory implements NodeFactory<org.jruby.truffle.nodes.core.BignumNodes.BitOrNode> {

        /**
         * Created on the first getInstance call and reused after that.
         */
        private static org.jruby.truffle.nodes.core.BignumNodesFactory.BitOrNodeFactory bitOrNodeFactoryInstance;

        /**
         * Private, so instances come only from getInstance.
         */
        private BitOrNodeFactory() {
        }

        @Override
        public org.jruby.truffle.nodes.core.BignumNodes.BitOrNode createNode(java.lang.Object... arguments) {
            // Accepts exactly three arguments: context, source section and child array, in that
            // order. Each may be null, since null passes the type tests and is cast unchanged. Two
            // arguments, or a String in the first slot, end in IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof org.jruby.truffle.runtime.RubyContext) && (arguments[1] == null || arguments[1] instanceof com.oracle.truffle.api.source.SourceSection) && (arguments[2] == null || arguments[2] instanceof org.jruby.truffle.nodes.RubyNode[])) {
                return create(((org.jruby.truffle.runtime.RubyContext) arguments[0]), ((com.oracle.truffle.api.source.SourceSection) arguments[1]), ((org.jruby.truffle.nodes.RubyNode[]) arguments[2]));
            } else {
                throw new java.lang.IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public java.lang.Class<org.jruby.truffle.nodes.core.BignumNodes.BitOrNode> getNodeClass() {
            return org.jruby.truffle.nodes.core.BignumNodes.BitOrNode.class;
        }

        @Override
        public java.util.List<java.util.List<java.lang.Class<?>>> getNodeSignatures() {
            // Lists the single construction signature, matching the check in createNode.
            return java.util.Arrays.asList(java.util.Arrays.asList(org.jruby.truffle.runtime.RubyContext.class, com.oracle.truffle.api.source.SourceSection.class, org.jruby.truffle.nodes.RubyNode[].class));
        }

        @Override
        public java.util.List<java.lang.Class<? extends com.oracle.truffle.api.nodes.Node>> getExecutionSignature() {
            // The node's execution takes two RubyNode children, the receiver and the operand.
            return java.util.Arrays.asList(org.jruby.truffle.nodes.RubyNode.class, org.jruby.truffle.nodes.RubyNode.class);
        }

        /**
         * Counterpart of create for the megamorphic state; it takes an existing node rather than a
         * context and children.
         */
        public static org.jruby.truffle.nodes.core.BignumNodes.BitOrNode createGeneric(org.jruby.truffle.nodes.core.BignumNodes.BitOrNode thisNode) {
            return BitOrGenericNode.createSpecialization(thisNode);
        }

        public static org.jruby.truffle.nodes.core.BignumNodes.BitOrNode create(org.jruby.truffle.runtime.RubyContext context, com.oracle.truffle.api.source.SourceSection sourceSection, org.jruby.truffle.nodes.RubyNode[] arguments) {
            return BitOrUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Creates the factory on the first call and returns that same object on later calls.
         */
        public static NodeFactory<org.jruby.truffle.nodes.core.BignumNodes.BitOrNode> getInstance() {
            if (bitOrNodeFactoryInstance == null) {
                bitOrNodeFactoryInstance = new org.jruby.truffle.nodes.core.BignumNodesFactory.BitOrNodeFactory();
            }
            return bitOrNodeFactoryInstance;
        }

    }

}
