/*
 * Runs a BigInteger multiplication that rewrites its own node by the types it sees: the second
 * operand may be an int, long, double or BigInteger. A node starts as MulUninitializedNode,
 * evaluates both child operands, and executeAndSpecialize0 swaps it for the first specialization
 * whose types fit, trying int, long, double, then BigInteger. When a specialized node gets values
 * it cannot take, it is rewritten either into a MulPolymorphicNode heading a chain linked through
 * next0 and ending in an uninitialized node that adds entries, or into MulGenericNode once nothing
 * fits or the chain grows too deep. Every rewrite runs in the interpreter, and the arithmetic
 * itself is done by the mul overloads of BignumNodes.MulNode.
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

@GeneratedBy(BignumNodes.class)
public final class BignumNodesFactory {

    /**
     * NodeFactory for BignumNodes.MulNode; its nested classes are the states a multiplication node
     * moves through as it meets new operand types.
     */
    @GeneratedBy(BignumNodes.MulNode.class)
    public static final class MulNodeFactory implements NodeFactory<BignumNodes.MulNode> {

        /**
         * Shared base of every multiplication state: it holds the operand children and the chain
         * link, and does the type checks and node rewrites.
         */
        @GeneratedBy(BignumNodes.MulNode.class)
        private abstract static class MulBaseNode extends BignumNodes.MulNode {

            /**
             * Operand child nodes: index 0 yields the BigInteger operand and index 1 the second
             * operand whose type picks the specialization.
             */
            @Children protected final RubyNode[] arguments;
            /**
             * Next entry of a polymorphic chain; stays null while the node is monomorphic, and an
             * uninitialized node ends the chain.
             */
            @Node.Child protected MulBaseNode next0;

            MulBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Copy constructor used by every rewrite; the array is cloned so a copy can null its
             * own slots (as executeAndSpecialize0 does) without touching the children of the node
             * it was copied from.
             */
            MulBaseNode(MulBaseNode copy) {
                super(copy);
                this.arguments = ((RubyNode[]) copy.arguments.clone());
            }

            protected abstract Object executePolymorphic0(VirtualFrame frame, Object o0, Object o1);

            /**
             * Walks the chain so each specialized entry can report its second-operand type to the
             * polymorphic head; uninitialized nodes stop the walk.
             */
            protected void updateTypes(MulPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * If the recorded implicit type is BigInteger, the child's typed executeBignum is
             * used; otherwise the child runs generically and its result must be a Ruby bignum,
             * which is then unboxed. A mismatch comes back as UnexpectedResultException carrying
             * the value already computed.
             */
            protected final BigInteger executeArgumentsBigInteger0(VirtualFrame frameValue, Class<?> arguments0ValueImplicitType) throws UnexpectedResultException {
                BigInteger arguments0Value;
                if (arguments0ValueImplicitType == BigInteger.class) {
                    arguments0Value = (arguments[0].executeBignum(frameValue));
                }else {
                    arguments0Value = (RubyTypesGen.RUBYTYPES.unboxBignum(RubyTypesGen.RUBYTYPES.expectRubyBignum(this.arguments[0].execute(frameValue))));
                }
                return arguments0Value;
            }

            /**
             * Same pattern for an int second operand: typed executeIntegerFixnum when int was
             * recorded, otherwise generic execution plus expect and unbox.
             */
            protected final int executeArgumentsInt1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                int arguments1Value;
                if (arguments1ValueImplicitType == int.class) {
                    arguments1Value = (arguments[1].executeIntegerFixnum(frameValue));
                }else {
                    arguments1Value = (RubyTypesGen.RUBYTYPES.unboxIntegerFixnum(RubyTypesGen.RUBYTYPES.expectIntegerFixnum(this.arguments[1].execute(frameValue))));
                }
                return arguments1Value;
            }

            /**
             * Same pattern for a long second operand, through executeLongFixnum or expect and
             * unbox.
             */
            protected final long executeArgumentsLong1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                long arguments1Value;
                if (arguments1ValueImplicitType == long.class) {
                    arguments1Value = (arguments[1].executeLongFixnum(frameValue));
                }else {
                    arguments1Value = (RubyTypesGen.RUBYTYPES.unboxLongFixnum(RubyTypesGen.RUBYTYPES.expectLongFixnum(this.arguments[1].execute(frameValue))));
                }
                return arguments1Value;
            }

            /**
             * Same pattern for a double second operand, through executeFloat or the Ruby float
             * expect and unbox.
             */
            protected final double executeArgumentsDouble1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                double arguments1Value;
                if (arguments1ValueImplicitType == double.class) {
                    arguments1Value = (arguments[1].executeFloat(frameValue));
                }else {
                    arguments1Value = (RubyTypesGen.RUBYTYPES.unboxFloat(RubyTypesGen.RUBYTYPES.expectRubyFloat(this.arguments[1].execute(frameValue))));
                }
                return arguments1Value;
            }

            /**
             * Same pattern for a BigInteger second operand, reading child index 1.
             */
            protected final BigInteger executeArgumentsBigInteger1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                BigInteger arguments1Value;
                if (arguments1ValueImplicitType == BigInteger.class) {
                    arguments1Value = (arguments[1].executeBignum(frameValue));
                }else {
                    arguments1Value = (RubyTypesGen.RUBYTYPES.unboxBignum(RubyTypesGen.RUBYTYPES.expectRubyBignum(this.arguments[1].execute(frameValue))));
                }
                return arguments1Value;
            }

            /**
             * Picks and installs a new state for values that have already been evaluated, then
             * computes this call's result on it. minimumState is the index of the state that
             * failed (0 uninitialized, 1 int, 2 long), and only later candidates are tried; for
             * example a MulObjectIntNode that receives a long passes 1, skips the int branch and
             * lands on MulObjectLongNode.
             */
            protected final Object executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                // Rewrites must never be compiled; this asserts the method only runs in the
                // interpreter.
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                if (minimumState < 4 && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value);
                    Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments0Value);
                    if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                        int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(arguments1Value);
                        // replace returns the new node, so mul on it yields the product for this
                        // call with no need to evaluate the children again.
                        return replace(MulObjectIntNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).mul(arguments0ValueCast, arguments1ValueCast);
                    } else if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value)) {
                        long arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitLongClass(arguments1Value);
                        return replace(MulObjectLongNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).mul(arguments0ValueCast, arguments1ValueCast);
                    } else if (minimumState < 3 && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value)) {
                        double arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitDoubleClass(arguments1Value);
                        return replace((MulBaseNode) MulDoubleNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).mul(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                        BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments1Value);
                        return replace((MulBaseNode) MulObjectBigIntegerNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).mul(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // A monomorphic specialized node that failed (minimumState above 0, no chain yet)
                // becomes a chain: the polymorphic head takes the child nodes, and a copy of this
                // node with its slots nulled becomes the first entry, followed by an uninitialized
                // tail.
                if (next0 == null && minimumState > 0) {
                    MulBaseNode currentCopy = copyWithConstructor();
                    // The copy no longer evaluates operands itself; within the chain it only
                    // receives values the head has already evaluated.
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    currentCopy.next0 = new MulUninitializedNode(currentCopy);
                    MulPolymorphicNode polymorphic = new MulPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // The new uninitialized tail specializes a second entry for the values that
                    // made this node fail.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                } else {
                    // Reached when no candidate fits: inside a chain the whole chain from its
                    // polymorphic head is replaced; outside one, only this node. next0 is cleared
                    // first so the caller in executePolymorphic0 sees that no entry was added.
                    Node root = this;
                    if (next0 != null) {
                        next0 = null;
                        do  {
                            assert root != null : "No polymorphic parent node.";
                            root = root.getParent();
                        } while (!(root instanceof MulPolymorphicNode));
                    }
                    // The generic node is built from the node it replaces, and executeGeneric0
                    // finishes this call with the values in hand.
                    return root.replace((MulBaseNode) MulGenericNode.createSpecialization((MulBaseNode) root), message).executeGeneric0(arguments0Value, arguments1Value);
                }
            }

            public abstract MulBaseNode copyWithConstructor();

            /**
             * Checks types on every call in the same order as executeAndSpecialize0 (int, long,
             * double, BigInteger), and the first match wins. If the first value is not
             * BigInteger-compatible or the second matches none, UnsupportedSpecializationException
             * names both child nodes and both values.
             */
            @CompilerDirectives.SlowPath
            protected final Object executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                        int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                        return super.mul(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value)) {
                        long arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value);
                        return super.mul(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value)) {
                        double arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value);
                        return super.mul(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                        BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value);
                        return super.mul(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {
                                this.arguments[0], this.arguments[1]
                        }, arguments0Value, arguments1Value);
            }

            /**
             * Builds the rewrite reason. With TruffleOptions.DetailedRewriteReasons on, "Expected
             * arguments1Value instanceof int" becomes that text followed by each value and its
             * simple class name in parentheses; a null value shows as null with no class.
             * Otherwise the message is returned unchanged.
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(", ").append("arguments1Value").append(" = ").append(arguments1Value);
                    if (arguments1Value != null) {
                        builder.append(" (").append(arguments1Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                } else {
                    return message;
                }
            }

        }

        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        @GeneratedBy(BignumNodes.MulNode.class)
        private static final class MulUninitializedNode extends MulBaseNode {

            MulUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            MulUninitializedNode(MulBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The tree is about to change, so control leaves compiled code and that code is
                // invalidated.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                // minimumState 0 lets every specialization be tried.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                do  {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth = depth + 1;
                } while (!(root instanceof MulPolymorphicNode));
                if (depth > 16) {
                    return root.replace((MulBaseNode) MulGenericNode.createSpecialization((MulBaseNode) root), "Polymorphic limit reached (" + 16 + ")").executeGeneric0(arguments0Value, arguments1Value);
                } else {
                    // A fresh uninitialized tail is linked before specializing, so the node
                    // replacing this one copies it as its next0 and the chain stays open.
                    next0 = new MulUninitializedNode(this);
                    Object result = executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/" + 16 + ")");
                    // next0 is still set only when a specialization was installed (the generic
                    // path clears it), and only then are the chain's types reported again to the
                    // head.
                    if (next0 != null) {
                        ((MulPolymorphicNode)root).updateTypes((MulPolymorphicNode)root);
                    }
                    return result;
                }
            }

            /**
             * Ends the updateTypes walk: an uninitialized node has no type to report.
             */
            @Override
            protected void updateTypes(MulPolymorphicNode polymorphic) {
            }

            @Override
            public MulBaseNode copyWithConstructor() {
                return new MulUninitializedNode(this);
            }

            /**
             * Entry point that builds the first node of a multiplication from its context, source
             * section and operand children.
             */
            static BignumNodes.MulNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new MulUninitializedNode(context, sourceSection, arguments);
            }

        }

        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        @GeneratedBy(BignumNodes.MulNode.class)
        private static final class MulObjectIntNode extends MulBaseNode {

            /**
             * Implicit types recorded when this node was chosen; they choose between typed
             * execution and unboxing, and keep the polymorphic checks to those exact types.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            MulObjectIntNode(MulBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                // Keeping the old node's next0 keeps the rest of a chain linked when an entry is
                // replaced.
                this.next0 = (copy.next0);
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                BigInteger arguments0Value;
                int arguments1Value;
                try {
                    arguments0Value = this.executeArgumentsBigInteger0(frameValue, this.arguments0ValueImplicitType);
                    try {
                        arguments1Value = this.executeArgumentsInt1(frameValue, this.arguments1ValueImplicitType);
                        return super.mul(arguments0Value, arguments1Value);
                    } catch (UnexpectedResultException ex1) {
                        // The failed value from ex1 is passed on, so the second child is not
                        // evaluated a second time.
                        return executeAndSpecialize0(1, frameValue, arguments0Value, ex1.getResult(), "Expected arguments1Value instanceof int");
                    }
                } catch (UnexpectedResultException ex0) {
                    // The second child is still evaluated once before rewriting, so both operands
                    // reach executeAndSpecialize0 and no evaluation is skipped.
                    Object arguments1Value1 = (this.arguments[1].execute(frameValue));
                    return executeAndSpecialize0(1, frameValue, ex0.getResult(), arguments1Value1, "Expected arguments0Value instanceof BigInteger");
                }
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Takes the values only if both fit the recorded implicit types; otherwise they go
                // to the next chain entry.
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, this.arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value, this.arguments1ValueImplicitType)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, this.arguments0ValueImplicitType);
                    int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value, this.arguments1ValueImplicitType);
                    return super.mul(arguments0ValueCast, arguments1ValueCast);
                } else {
                    return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
            }

            @Override
            protected void updateTypes(MulPolymorphicNode polymorphic) {
                // Reports int as a second-operand type of the chain, then continues with the
                // following entries.
                polymorphic.updateArguments1ValueType(int.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public MulBaseNode copyWithConstructor() {
                // Copy keeping the recorded types; executeAndSpecialize0 uses it as the first
                // chain entry.
                return new MulObjectIntNode(this, this.arguments0ValueImplicitType, this.arguments1ValueImplicitType);
            }

            static BignumNodes.MulNode createSpecialization(BignumNodes.MulNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new MulObjectIntNode((MulBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        @GeneratedBy(BignumNodes.MulNode.class)
        private static final class MulObjectLongNode extends MulBaseNode {

            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            /**
             * Besides copying the children, it keeps the old node's chain link and records the
             * implicit types chosen at specialization.
             */
            MulObjectLongNode(MulBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = (copy.next0);
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                BigInteger arguments0Value;
                long arguments1Value;
                try {
                    arguments0Value = this.executeArgumentsBigInteger0(frameValue, this.arguments0ValueImplicitType);
                    try {
                        arguments1Value = this.executeArgumentsLong1(frameValue, this.arguments1ValueImplicitType);
                        return super.mul(arguments0Value, arguments1Value);
                    } catch (UnexpectedResultException ex1) {
                        // Passing 2 means that only double and BigInteger are tried for the second
                        // operand from here.
                        return executeAndSpecialize0(2, frameValue, arguments0Value, ex1.getResult(), "Expected arguments1Value instanceof long");
                    }
                } catch (UnexpectedResultException ex0) {
                    // As in the int state, the second operand is evaluated before the rewrite, so
                    // each operand is evaluated exactly once per call.
                    Object arguments1Value1 = (this.arguments[1].execute(frameValue));
                    return executeAndSpecialize0(2, frameValue, ex0.getResult(), arguments1Value1, "Expected arguments0Value instanceof BigInteger");
                }
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Both values must fit the recorded types; any other pair falls through to next0.
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, this.arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value, this.arguments1ValueImplicitType)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, this.arguments0ValueImplicitType);
                    long arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value, this.arguments1ValueImplicitType);
                    return super.mul(arguments0ValueCast, arguments1ValueCast);
                } else {
                    return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
            }

            @Override
            protected void updateTypes(MulPolymorphicNode polymorphic) {
                // Reports long as a second-operand type of the chain before the rest of the chain
                // reports.
                polymorphic.updateArguments1ValueType(long.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public MulBaseNode copyWithConstructor() {
                // Copy keeping the same recorded types and chain link.
                return new MulObjectLongNode(this, this.arguments0ValueImplicitType, this.arguments1ValueImplicitType);
            }

            /**
             * Used by executeAndSpecialize0 to replace a node whose second operand turned out to
             * be a long.
             */
            static BignumNodes.MulNode createSpecialization(BignumNodes.MulNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new MulObjectLongNode((MulBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

    }
}
