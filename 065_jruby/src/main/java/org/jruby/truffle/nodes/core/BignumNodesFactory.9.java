/*
 * Carries out division where the first operand is a big integer and the second is an int, long,
 * double or big integer, by nodes that rewrite themselves as operand types are seen. A node starts
 * uninitialized: it evaluates both argument children, and executeAndSpecialize0 replaces it with
 * the node that matches those types. That node then evaluates its children through typed execute
 * methods and calls the inherited div overload. On a type it cannot take, a lone specialized node
 * is wrapped in a polymorphic chain linked through next0 and ending in an uninitialized node,
 * which adds entries as new type pairs arrive. The chain becomes a single generic node past 16
 * entries or when no later specialization fits, and updateTypes reports each entry's
 * second-operand type to the polymorphic head.
 */
package org.jruby.truffle.nodes.core;

import com.oracle.truffle.api.CompilerAsserts;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleOptions;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeInfo;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.api.source.SourceSection;

import java.math.BigInteger;

import org.jruby.truffle.nodes.RubyNode;
import org.jruby.truffle.nodes.RubyTypesGen;
import org.jruby.truffle.runtime.RubyContext;

/**
 * Holds only the factory for the division node; the class has no state of its own.
 */
@GeneratedBy(BignumNodes.class)
public final class BignumNodesFactory {

    @GeneratedBy(BignumNodes.DivNode.class)
    public static final class DivNodeFactory implements NodeFactory<BignumNodes.DivNode> {

        /**
         * Shared base for every division node shape: the argument children, the next0 link used
         * inside a polymorphic chain, the typed argument evaluators, and the rewrite logic that
         * all shapes share.
         */
        @GeneratedBy(BignumNodes.DivNode.class)
        private abstract static class DivBaseNode extends BignumNodes.DivNode {
            /**
             * Two children: index 0 yields the big-integer dividend and index 1 yields the
             * divisor; every evaluator below reads exactly these two slots.
             */
            @Children protected final RubyNode[] arguments;
            /**
             * Null for a node that stands alone; inside a polymorphic chain it points to the next
             * entry, and the last entry is an uninitialized node.
             */
            @Child protected DivBaseNode next0;
            /**
             * Stores the caller's array as given, without copying it, so this node and the caller
             * share it.
             */
            DivBaseNode(RubyContext context1, SourceSection source, RubyNode[] arguments) {
                super(context1, source);
                this.arguments = arguments;
            }
            /**
             * Clones the array so that a copy's argument slots can be set to null (as the
             * polymorphic wrap does) without clearing the slots of the node it was copied from.
             */
            DivBaseNode(DivBaseNode copy) {
                super(copy);
                this.arguments = copy.arguments.clone();
            }
            /**
             * Runs with argument values that were already evaluated by the polymorphic head; each
             * entry either handles the pair or passes it to next0.
             */
            protected abstract Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            /**
             * Walks the chain from this entry to its tail, letting each entry report its types;
             * the uninitialized tail overrides this with a no-op, which ends the walk.
             */
            protected void updateTypes(DivPolymorphicNode polymorphicNode) {
                if (next0 != null) {
                    next0.updateTypes(polymorphicNode);
                }
            }

            /**
             * Evaluates child 0 in the form this node was specialized on. When the recorded
             * implicit type is BigInteger it calls executeBignum directly; otherwise it runs the
             * generic execute and converts through expectRubyBignum and unboxBignum. Either path
             * throws UnexpectedResultException carrying the value if the child yields something
             * else.
             */
            protected final BigInteger executeArgumentsBigInteger0(VirtualFrame frameValue, Class<?> arguments0ValueImplicitType) throws UnexpectedResultException {
                BigInteger arguments0Value_;
                if (arguments0ValueImplicitType == BigInteger.class) {
                    arguments0Value_ = arguments[0].executeBignum(frameValue);
                } else {
                    arguments0Value_ = RubyTypesGen.RUBYTYPES.unboxBignum(RubyTypesGen.RUBYTYPES.expectRubyBignum(arguments[0].execute(frameValue)));
                }
                return arguments0Value_;
            }

            /**
             * Same pattern as the dividend evaluator, for an int divisor in child 1:
             * executeIntegerFixnum when the recorded type is int, else generic execute followed by
             * expectIntegerFixnum and unboxIntegerFixnum.
             */
            protected final int executeArgumentsInt1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                int arguments1Value_;
                if (arguments1ValueImplicitType == int.class) {
                    arguments1Value_ = arguments[1].executeIntegerFixnum(frameValue);
                } else {
                    arguments1Value_ = RubyTypesGen.RUBYTYPES.unboxIntegerFixnum(RubyTypesGen.RUBYTYPES.expectIntegerFixnum(arguments[1].execute(frameValue)));
                }
                return arguments1Value_;
            }

            /**
             * Long variant for child 1: executeLongFixnum when the recorded type is long, else
             * expectLongFixnum and unboxLongFixnum on the generic result.
             */
            protected final long executeArgumentsLong1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                long arguments1Value_;
                if (arguments1ValueImplicitType == long.class) {
                    arguments1Value_ = arguments[1].executeLongFixnum(frameValue);
                } else {
                    arguments1Value_ = RubyTypesGen.RUBYTYPES.unboxLongFixnum(RubyTypesGen.RUBYTYPES.expectLongFixnum(arguments[1].execute(frameValue)));
                }
                return arguments1Value_;
            }

            /**
             * Double variant for child 1: executeFloat when the recorded type is double, else
             * expectRubyFloat and unboxFloat on the generic result.
             */
            protected final double executeArgumentsDouble1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                double arguments1Value_;
                if (arguments1ValueImplicitType == double.class) {
                    arguments1Value_ = arguments[1].executeFloat(frameValue);
                } else {
                    arguments1Value_ = RubyTypesGen.RUBYTYPES.unboxFloat(RubyTypesGen.RUBYTYPES.expectRubyFloat(arguments[1].execute(frameValue)));
                }
                return arguments1Value_;
            }

            /**
             * Big-integer variant for child 1, mirroring the dividend evaluator but reading index
             * 1.
             */
            protected final BigInteger executeArgumentsBigInteger1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                BigInteger arguments1Value_;
                if (arguments1ValueImplicitType == BigInteger.class) {
                    arguments1Value_ = arguments[1].executeBignum(frameValue);
                } else {
                    arguments1Value_ = RubyTypesGen.RUBYTYPES.unboxBignum(RubyTypesGen.RUBYTYPES.expectRubyBignum(arguments[1].execute(frameValue)));
                }
                return arguments1Value_;
            }

            /**
             * Picks and installs a node for the given values, then computes the result with it.
             * minimumState is the rank of the node that failed (1 int, 2 long, 3 double, 0 for
             * uninitialized), and only shapes ranked above it are tried, so a failing node is
             * never rebuilt as itself. For example, a long node that sees a double divisor passes
             * 2, skips the int and long shapes, and installs the double shape.
             */
            protected final Object executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String perform) {
                // Rewriting the tree must stay in the interpreter; this asserts that this path is
                // never compiled.
                CompilerAsserts.neverPartOfCompilation();
                perform = createInfo0(perform, arguments0Value, arguments1Value);
                // No shape fits unless the dividend converts to a big integer; if it does not,
                // control falls through to the polymorphic or generic handling below.
                if (minimumState < 4 && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value)) {
                    BigInteger arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value);
                    Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments0Value);
                    if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                        int arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(arguments1Value);
                        // The new node is built from this one and inherits its next0, so inside a
                        // chain the replacement keeps the link to the rest of the chain. replace
                        // returns the new node, which computes the current result at once.
                        return replace((DivBaseNode) DivObjectIntNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), perform).div(arguments0Value_, arguments1Value_);
                    }
                    if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value)) {
                        long arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitLongClass(arguments1Value);
                        return replace((DivBaseNode) DivObjectLongNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), perform).div(arguments0Value_, arguments1Value_);
                    }
                    if (minimumState < 3 && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value)) {
                        double arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitDoubleClass(arguments1Value);
                        return replace((DivBaseNode) DivDoubleNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), perform).div(arguments0Value_, arguments1Value_);
                    }
                    // The big-integer divisor shape has no minimumState guard of its own, because
                    // no node in this file passes a rank of 4 or higher.
                    if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                        BigInteger arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments1Value);
                        return replace((DivBaseNode) DivObjectBigIntegerNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), perform).div(arguments0Value_, arguments1Value_);
                    }
                }
                // Covers a specialized node that stands alone and whose types no longer fit; an
                // uninitialized node (rank 0) or a chain entry goes to the generic branch instead.
                if (next0 == null && minimumState > 0) {
                    // A specialized node failed: wrap a copy of it in a polymorphic chain ending in an uninitialized node.
                    DivBaseNode currentCopy_ = copyWithConstructor();
                    DivBaseNode current_ = currentCopy_;
                    // The copy no longer evaluates children: the polymorphic head hands it values
                    // already evaluated. The cloned array keeps this node's own slots intact.
                    current_.arguments[0] = null;
                    current_.arguments[1] = null;
                    current_.next0 = new DivUninitializedNode(current_);
                    // The head is built from the node being replaced and takes over its place in
                    // the tree, with the copy as its first entry.
                    DivPolymorphicNode polymorphicNode_ = new DivPolymorphicNode(this);
                    polymorphicNode_.next0 = currentCopy_;
                    replace(polymorphicNode_, perform);
                    // The new uninitialized tail specializes on the current values, so the chain
                    // grows to two entries during this call.
                    return currentCopy_.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                } else {
                    // When the node is a chain entry, its next0 link is dropped and the walk
                    // climbs to the polymorphic head, so the whole chain is replaced. A standalone
                    // node with rank 0 replaces just itself.
                    Node parent_ = this;
                    // Clearing next0 here also lets the uninitialized tail see afterward that the
                    // chain was turned into a generic node, so it skips the type update.
                    if (next0 != null) {
                        next0 = null;
                        do {
                            assert parent_ != null : "No polymorphic parent node.";
                            parent_ = parent_.getParent();
                        } while (!(parent_ instanceof DivPolymorphicNode));
                    }
                    // The generic node is built from the head, or from this node when it stands
                    // alone, and then computes the result directly.
                    return parent_.replace((DivBaseNode) DivGenericNode.createSpecialization((DivBaseNode) parent_), perform).executeGeneric0(arguments0Value, arguments1Value);
                }
            }

            public abstract DivBaseNode copyWithConstructor();

            /**
             * Tests the operand types on every call, in the same order the specializations use:
             * int, long, double, then big integer. The first divisor type that converts picks the
             * div overload.
             */
            @CompilerDirectives.SlowPath
            protected final Object executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value)) {
                    BigInteger arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                        int arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                        return super.div(arguments0Value_, arguments1Value_);
                    }
                    if (RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value)) {
                        long arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value);
                        return super.div(arguments0Value_, arguments1Value_);
                    }
                    if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value)) {
                        double arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value);
                        return super.div(arguments0Value_, arguments1Value_);
                    }
                    if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                        BigInteger arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value);
                        return super.div(arguments0Value_, arguments1Value_);
                    }
                }
                // Reached when the dividend is not a big integer or the divisor matches none of
                // the four types; the exception reports both child nodes and both values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Builds the reason text for a rewrite. With DetailedRewriteReasons off it returns the
             * message unchanged. With it on, a message M and values 10 and 2.5 give "M
             * (arguments0Value = 10 (Integer), arguments1Value = 2.5 (Double))".
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder b = new StringBuilder(message);
                    b.append(" (");
                    b.append("arguments0Value").append(" = ").append(arguments0Value);
                    // A null value is printed as "null" with no class name, which avoids calling
                    // getClass on null.
                    if (arguments0Value != null) {
                        b.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    b.append(", ");
                    b.append("arguments1Value").append(" = ").append(arguments1Value);
                    if (arguments1Value != null) {
                        b.append(" (").append(arguments1Value.getClass().getSimpleName()).append(")");
                    }
                    b.append(")");
                    return b.toString();
                } else {
                    return message;
                }
            }

        }
        /**
         * Placeholder node: it is the initial state of a division site and the tail of every
         * polymorphic chain, and it replaces itself on first use.
         */
        @GeneratedBy(BignumNodes.DivNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class DivUninitializedNode extends DivBaseNode {
            DivUninitializedNode(RubyContext context1, SourceSection source, RubyNode[] arguments) {
                super(context1, source, arguments);
            }
            DivUninitializedNode(DivBaseNode copy) {
                super(copy);
            }
            @Override
            public Object execute(VirtualFrame frameValue) {
                // Leaves compiled code and invalidates it, because this call is about to rewrite
                // the tree.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Both children are evaluated in order before specializing, so
                // executeAndSpecialize0 can choose from actual values.
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            /**
             * As a chain tail, finds the polymorphic head and counts the steps taken. With head,
             * one entry and this tail the depth is 2, so the depth equals the number of
             * specialized entries plus one.
             */
            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node parent_ = this;
                int depth_ = 0;
                do {
                    assert parent_ != null : "No polymorphic parent node.";
                    parent_ = parent_.getParent();
                    depth_++;
                } while (!(parent_ instanceof DivPolymorphicNode));
                // Depth 17 means 16 specialized entries already exist; rather than add another,
                // the whole chain is replaced by a generic node.
                if (depth_ > 16) {
                    return parent_.replace((DivBaseNode) DivGenericNode.createSpecialization((DivBaseNode) parent_), "Polymorphic limit reached (16)").executeGeneric0(arguments0Value, arguments1Value);
                }
                // A fresh tail is placed before specializing so that the node replacing this one
                // inherits it and the chain stays open for further types.
                this.next0 = new DivUninitializedNode(this);
                // The reason text records how full the chain is, for example "Uninitialized
                // polymorphic (3/16)".
                Object result_ = super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth_ + "/16)");
                // next0 is null only when executeAndSpecialize0 fell back to a generic node;
                // otherwise a new entry was added and the head gathers the types of all entries
                // again.
                if (this.next0 != null) {
                    ((DivPolymorphicNode) parent_).updateTypes((DivPolymorphicNode) parent_);
                }
                return result_;
            }

            /**
             * No types to report, and no call to the base walk, so the tail ends the walk.
             */
            @Override
            protected void updateTypes(DivPolymorphicNode polymorphicNode) {
            }

            public DivBaseNode copyWithConstructor() {
                return new DivUninitializedNode((DivBaseNode) this);
            }

            /**
             * Entry point that builds a new division site in the uninitialized state from the
             * context, source position and argument children.
             */
            static BignumNodes.DivNode createSpecialization(RubyContext context1, SourceSection source, RubyNode[] arguments) {
                return new DivUninitializedNode(context1, source, arguments);
            }

        }
        /**
         * Specialized for a big-integer dividend and an int divisor.
         */
        @GeneratedBy(BignumNodes.DivNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class DivObjectIntNode extends DivBaseNode {
            /**
             * Record the form in which each operand arrived when this node was specialized; the
             * evaluators and the polymorphic checks use them to convert values the same way on
             * later calls.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;
            DivObjectIntNode(DivBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                // Keeps the chain link of the node being replaced, so that specializing a chain
                // tail leaves the remaining tail in place.
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }
            @Override
            public Object execute(VirtualFrame frameValue) {
                BigInteger arguments0Value_;
                try {
                    arguments0Value_ = executeArgumentsBigInteger0(frameValue, this.arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The divisor is still evaluated after the dividend fails, so children run in
                    // order and respecialization has both values.
                    Object arguments1Value = arguments[1].execute(frameValue);
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof BigInteger");
                }
                int arguments1Value_;
                try {
                    arguments1Value_ = executeArgumentsInt1(frameValue, this.arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The divisor value already computed is taken from the exception, so child 1
                    // is not run a second time.
                    return executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof int");
                }
                return super.div(arguments0Value_, arguments1Value_);
            }

            /**
             * As a chain entry, handles the pair only if both values convert from the recorded
             * implicit types; otherwise it forwards the values to the next entry.
             */
            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, this.arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value, this.arguments1ValueImplicitType)) {
                    BigInteger arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, this.arguments0ValueImplicitType);
                    int arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value, this.arguments1ValueImplicitType);
                    return super.div(arguments0Value_, arguments1Value_);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            /**
             * Reports int as the divisor type to the head, then lets the rest of the chain report.
             */
            @Override
            protected void updateTypes(DivPolymorphicNode polymorphicNode) {
                polymorphicNode.updateArguments1ValueType(int.class);
                super.updateTypes(polymorphicNode);
            }

            /**
             * The copy keeps both recorded types; its next0 is taken from this node by the
             * constructor.
             */
            public DivBaseNode copyWithConstructor() {
                return new DivObjectIntNode(this, this.arguments0ValueImplicitType, this.arguments1ValueImplicitType);
            }

            static BignumNodes.DivNode createSpecialization(BignumNodes.DivNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new DivObjectIntNode((DivBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }
        /**
         * Specialized for a big-integer dividend and a long divisor; it works like the int shape
         * but has rank 2.
         */
        @GeneratedBy(BignumNodes.DivNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class DivObjectLongNode extends DivBaseNode {
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;
            DivObjectLongNode(DivBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }
            @Override
            public Object execute(VirtualFrame frameValue) {
                BigInteger arguments0Value_;
                try {
                    arguments0Value_ = executeArgumentsBigInteger0(frameValue, this.arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = arguments[1].execute(frameValue);
                    // Rank 2 means only the double and big-integer divisor shapes are tried when
                    // this node fails.
                    return executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof BigInteger");
                }
                long arguments1Value_;
                try {
                    arguments1Value_ = executeArgumentsLong1(frameValue, this.arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(2, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof long");
                }
                return super.div(arguments0Value_, arguments1Value_);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Matches only values whose conversions agree with the recorded implicit types, so
                // a pair that the int entry took earlier in the chain does not reach this entry.
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, this.arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value, this.arguments1ValueImplicitType)) {
                    BigInteger arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, this.arguments0ValueImplicitType);
                    long arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value, this.arguments1ValueImplicitType);
                    return super.div(arguments0Value_, arguments1Value_);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            /**
             * Reports long as the divisor type, then continues the walk.
             */
            @Override
            protected void updateTypes(DivPolymorphicNode polymorphicNode) {
                polymorphicNode.updateArguments1ValueType(long.class);
                super.updateTypes(polymorphicNode);
            }

            public DivBaseNode copyWithConstructor() {
                return new DivObjectLongNode(this, this.arguments0ValueImplicitType, this.arguments1ValueImplicitType);
            }

            static BignumNodes.DivNode createSpecialization(BignumNodes.DivNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new DivObjectLongNode((DivBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }
        /**
         * Specialized for a big-integer dividend and a double divisor, and the only shape here
         * that exposes a primitive double result through executeFloat.
         */
        @GeneratedBy(BignumNodes.DivNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class DivDoubleNode extends DivBaseNode {
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;
            DivDoubleNode(DivBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }
            /**
             * Typed fast path returning a double. If a rewrite happens, expectDouble throws
             * UnexpectedResultException when the rewritten node's result is not a double.
             */
            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                BigInteger arguments0Value_;
                try {
                    arguments0Value_ = executeArgumentsBigInteger0(frameValue, this.arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = arguments[1].execute(frameValue);
                    // Rank 3 leaves only the big-integer divisor shape to try before falling back
                    // to polymorphic or generic handling.
                    return RubyTypesGen.RUBYTYPES.expectDouble(executeAndSpecialize0(3, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof BigInteger"));
                }
                double arguments1Value_;
                try {
                    arguments1Value_ = executeArgumentsDouble1(frameValue, this.arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return RubyTypesGen.RUBYTYPES.expectDouble(executeAndSpecialize0(3, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof double"));
                }
                return super.div(arguments0Value_, arguments1Value_);
            }

            /**
             * Generic entry that boxes the double from executeFloat.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeFloat(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The exception holds a result from a rewrite that was not a double; that
                    // result is returned as is, so no value is lost.
                    return ex.getResult();
                }
            }

            /**
             * Takes the pair only when both values convert from the recorded types; otherwise it
             * forwards to next0.
             */
            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, this.arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value, this.arguments1ValueImplicitType)) {
                    BigInteger arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, this.arguments0ValueImplicitType);
                    double arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value, this.arguments1ValueImplicitType);
                    return super.div(arguments0Value_, arguments1Value_);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            /**
             * Reports double as the divisor type, then continues the walk down the chain.
             */
            @Override
            protected void updateTypes(DivPolymorphicNode polymorphicNode) {
                polymorphicNode.updateArguments1ValueType(double.class);
                super.updateTypes(polymorphicNode);
            }

            public DivBaseNode copyWithConstructor() {
                return new DivDoubleNode(this, this.arguments0ValueImplicitType, this.arguments1ValueImplicitType);
            }

            static BignumNodes.DivNode createSpecialization(BignumNodes.DivNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new DivDoubleNode((DivBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }
    }
}
