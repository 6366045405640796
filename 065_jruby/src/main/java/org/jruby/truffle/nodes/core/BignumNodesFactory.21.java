/*
 * Decides Ruby's != for a big-integer receiver against an int, long, double or big-integer
 * argument, using a tree of nodes that rewrite themselves as they observe argument types. An
 * uninitialized node evaluates both argument children once, then executeAndSpecialize0 replaces it
 * with the node matching the observed types and finishes the call there. A specialized node that
 * later sees other types calls executeAndSpecialize0 again, which either picks a later
 * specialization, builds a chain under a NotEqualPolymorphicNode, or falls back to the generic
 * node. Chain entries share the polymorphic parent, link through next0 and end in an uninitialized
 * node.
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
 * Node factories generated for BignumNodes.
 */
@GeneratedBy(BignumNodes.class)
public final class BignumNodesFactory {

    /**
     * Factory for the != node; the nested node classes below carry the rewriting logic, and the
     * entry node is NotEqualUninitializedNode via its createSpecialization.
     */
    @GeneratedBy(BignumNodes.NotEqualNode.class)
    public static final class NotEqualNodeFactory implements NodeFactory<BignumNodes.NotEqualNode> {

        /**
         * Shared base of every state of the node: holds the argument children, the next0 link used
         * in polymorphic chains, typed argument evaluation and the rewrite decision in
         * executeAndSpecialize0.
         */
        @GeneratedBy(BignumNodes.NotEqualNode.class)
        private abstract static class NotEqualBaseNode extends BignumNodes.NotEqualNode {

            /**
             * Index 0 is the receiver and index 1 the compared value; entries copied into a
             * polymorphic chain have both slots set to null because they receive values as
             * parameters instead.
             */
            @Children protected final RubyNode[] arguments;
            /**
             * Next entry of a polymorphic chain; null while the node stands alone, and cleared
             * when the chain collapses to the generic node.
             */
            @Child protected NotEqualBaseNode next0;

            NotEqualBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Copy constructor used on every rewrite; the array is cloned so later nulling of a
             * copy's argument slots leaves the original node's children in place.
             */
            NotEqualBaseNode(NotEqualBaseNode copy) {
                super(copy);
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Chain step: each entry either handles the already-evaluated values itself or
             * forwards them to next0, so argument children are not run again inside the chain.
             */
            protected abstract boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            /**
             * Walks the chain from this entry downwards so each specialized entry can report its
             * second-argument type to the polymorphic parent; the base only forwards.
             */
            protected void updateTypes(NotEqualPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * Reads the receiver using the type fixed at specialization time; when the child may
             * not hand back exactly BigInteger, it runs the child generically and expects a Ruby
             * bignum. A mismatch raises UnexpectedResultException carrying the value actually
             * produced, which callers reuse for respecialization.
             */
            protected final BigInteger executeArgumentsBigInteger0(VirtualFrame frameValue, Class<?> arguments0ValueImplicitType) throws UnexpectedResultException {
                BigInteger arguments0Value;
                if (arguments0ValueImplicitType == BigInteger.class) {
                    arguments0Value = this.arguments[0].executeBignum(frameValue);
                } else {
                    arguments0Value = RubyTypesGen.RUBYTYPES.unboxBignum(RubyTypesGen.RUBYTYPES.expectRubyBignum(this.arguments[0].execute(frameValue)));
                }
                return arguments0Value;
            }

            /**
             * Same pattern as the receiver read, for an int second argument; the typed
             * executeIntegerFixnum path is used only when the recorded implicit type is exactly
             * int.
             */
            protected final int executeArgumentsInt1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                int arguments1Value;
                if (arguments1ValueImplicitType == int.class) {
                    arguments1Value = this.arguments[1].executeIntegerFixnum(frameValue);
                } else {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxIntegerFixnum(RubyTypesGen.RUBYTYPES.expectIntegerFixnum(this.arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

            /**
             * Reads the second argument as a long, directly when the recorded implicit type is
             * long, otherwise by unboxing a long fixnum from the generic result.
             */
            protected final long executeArgumentsLong1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                long arguments1Value;
                if (arguments1ValueImplicitType == long.class) {
                    arguments1Value = this.arguments[1].executeLongFixnum(frameValue);
                } else {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxLongFixnum(RubyTypesGen.RUBYTYPES.expectLongFixnum(this.arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

            /**
             * Reads the second argument as a double, through executeFloat when the recorded type
             * is double and by unboxing a Ruby float otherwise.
             */
            protected final double executeArgumentsDouble1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                double arguments1Value;
                if (arguments1ValueImplicitType == double.class) {
                    arguments1Value = this.arguments[1].executeFloat(frameValue);
                } else {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxFloat(RubyTypesGen.RUBYTYPES.expectRubyFloat(this.arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

            /**
             * Reads the second argument as a BigInteger, mirroring the receiver read but on child
             * 1.
             */
            protected final BigInteger executeArgumentsBigInteger1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                BigInteger arguments1Value;
                if (arguments1ValueImplicitType == BigInteger.class) {
                    arguments1Value = this.arguments[1].executeBignum(frameValue);
                } else {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxBignum(RubyTypesGen.RUBYTYPES.expectRubyBignum(this.arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

            /**
             * Picks the replacement for this node and completes the call with it. minimumState is
             * the state of the caller: 0 from uninitialized nodes, 1 from the int node, 2 from the
             * long node, so a failing node never reselects itself or an earlier choice. For
             * example, the int node seeing a long second argument passes 1, skips the int branch
             * (1 < 1 is false) and becomes the long node.
             */
            protected final boolean executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                // The reason text is built before any replace so both rewrite paths below can
                // report it.
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                // Every specialization needs a big-integer receiver; if it is not one, no branch
                // applies and control falls to the polymorphic or generic rewrite.
                if ((minimumState < 4) && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value);
                    Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments0Value);
                    // Branch order int, long, double, BigInteger decides which specialization wins
                    // when a value passes more than one implicit check.
                    if ((minimumState < 1) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                        int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(arguments1Value);
                        return replace((NotEqualBaseNode) NotEqualBigIntegerIntNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).notEqual(arguments0ValueCast, arguments1ValueCast);
                    } else if ((minimumState < 2) && RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value)) {
                        long arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitLongClass(arguments1Value);
                        return replace((NotEqualBaseNode) NotEqualBigIntegerLongNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).notEqual(arguments0ValueCast, arguments1ValueCast);
                    } else if ((minimumState < 3) && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value)) {
                        double arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitDoubleClass(arguments1Value);
                        return replace((NotEqualBaseNode) NotEqualBigIntegerDoubleNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).notEqual(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                        BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments1Value);
                        return replace((NotEqualBaseNode) NotEqualBigIntegerNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).notEqual(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // No branch matched. A specialized standalone node (state above 0, no chain yet)
                // turns into a polymorphic chain; an uninitialized node, or any entry already
                // inside a chain, goes generic instead.
                if (this.next0 == null && minimumState > 0) {
                    // The copy keeps this node's specialization and implicit types but drops its
                    // argument children, because within a chain values arrive through
                    // executePolymorphic0.
                    NotEqualBaseNode currentCopy = copyWithConstructor();
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    // New uninitialized tail gives the chain room to learn the types that just
                    // failed.
                    currentCopy.next0 = new NotEqualUninitializedNode(currentCopy);
                    // The polymorphic parent is built from this node, so it takes over the
                    // original argument children; the copy becomes its first chain entry.
                    NotEqualPolymorphicNode polymorphic = new NotEqualPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // The failing values are handed to the new tail, which specializes them in
                    // place and extends the chain.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                } else {
                    // Generic fallback: a standalone node replaces itself, while a chain entry
                    // must replace the polymorphic parent so the whole chain collapses.
                    Node root = this;
                    if (this.next0 != null) {
                        // Clearing next0 also tells NotEqualUninitializedNode.executePolymorphic0
                        // that the chain was replaced, so it skips updateTypes.
                        this.next0 = null;
                        do {
                            assert root != null : "No polymorphic parent node.";
                            root = root.getParent();
                        } while (!(root instanceof NotEqualPolymorphicNode));
                    }
                    // The generic node is created from the node being replaced and immediately
                    // computes this call's result from the values already evaluated.
                    return root.replace((NotEqualBaseNode) NotEqualGenericNode.createSpecialization((NotEqualBaseNode) root), message).executeGeneric0(arguments0Value, arguments1Value);
                }
            }

            /**
             * Copies this node in its current state; only used when building a polymorphic chain.
             */
            public abstract NotEqualBaseNode copyWithConstructor();

            /**
             * Checks the same type pairs in the same order as the specializations, marked as slow
             * path for the compiler. If the receiver is not a big integer, or the second value
             * fits none of the four types, it throws UnsupportedSpecializationException listing
             * both argument children and values.
             */
            @CompilerDirectives.SlowPath
            protected final boolean executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                        int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                        return super.notEqual(arguments0ValueCast, arguments1ValueCast);
                    }
                    if (RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value)) {
                        long arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value);
                        return super.notEqual(arguments0ValueCast, arguments1ValueCast);
                    }
                    if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value)) {
                        double arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value);
                        return super.notEqual(arguments0ValueCast, arguments1ValueCast);
                    }
                    if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                        BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value);
                        return super.notEqual(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[]{this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Builds the rewrite reason. With TruffleOptions.DetailedRewriteReasons off, the
             * message is returned unchanged. With it on, message "R", receiver the Integer 7 and a
             * null second value give "R (arguments0Value = 7 (Integer), arguments1Value = null)";
             * a class name is added only for non-null values.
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
                }
                return message;
            }
        }

        /**
         * Starting state of the node and the tail of every polymorphic chain; it never computes !=
         * itself but rewrites and delegates the call.
         */
        @GeneratedBy(BignumNodes.NotEqualNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class NotEqualUninitializedNode extends NotEqualBaseNode {

            NotEqualUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            NotEqualUninitializedNode(NotEqualBaseNode copy) {
                super(copy);
            }

            /**
             * Compiled code that reached this node is invalidated because the tree is about to
             * change. Both children are evaluated once, in receiver-then-argument order, and the
             * values go to executeAndSpecialize0 with state 0.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                return executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            /**
             * Boxed entry point; an UnexpectedResultException carries the result in its payload,
             * which is returned as is.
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
             * Runs as the tail of a chain. It counts parent hops up to the
             * NotEqualPolymorphicNode: directly under it the depth is 1, and each specialized
             * entry above adds one.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth = depth + 1;
                } while (!(root instanceof NotEqualPolymorphicNode));
                // More than 16 hops means the chain is too long, so the polymorphic parent is
                // swapped for the generic node, which answers this call.
                if (depth > 16) {
                    return root.replace((NotEqualBaseNode) NotEqualGenericNode.createSpecialization((NotEqualBaseNode) root), "Polymorphic limit reached (16)").executeGeneric0(arguments0Value, arguments1Value);
                }
                // A fresh tail is set before specializing, so the specialized node that replaces
                // this one copies it through next0 and the chain stays open for further types.
                this.next0 = new NotEqualUninitializedNode(this);
                boolean result = executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/16)");

                // next0 is still set only if a specialization was added; the generic rewrite
                // clears it. Only then are types pushed to the polymorphic parent along the whole
                // chain.
                if (this.next0 != null) {
                    ((NotEqualPolymorphicNode) root).updateTypes((NotEqualPolymorphicNode) root);
                }
                return result;
            }

            /**
             * End of the chain walk; an uninitialized node has no type to report.
             */
            @Override
            protected void updateTypes(NotEqualPolymorphicNode polymorphic) {
            }

            /**
             * Keeps the node uninitialized in the copy, including its argument children.
             */
            @Override
            public NotEqualBaseNode copyWithConstructor() {
                return new NotEqualUninitializedNode(this);
            }

            /**
             * Entry point used when the node is first created, with the real argument children.
             */
            static BignumNodes.NotEqualNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new NotEqualUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Specialized for a big-integer receiver and an int argument; on a type mismatch it hands
         * control back to executeAndSpecialize0 with state 1.
         */
        @GeneratedBy(BignumNodes.NotEqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class NotEqualBigIntegerIntNode extends NotEqualBaseNode {

            /**
             * Implicit source types seen when this specialization was chosen; they select the
             * typed read path and are the checks applied to values arriving in a chain.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            /**
             * next0 is taken from the node being replaced, so a specialization created inside a
             * chain keeps the rest of the chain behind it.
             */
            NotEqualBigIntegerIntNode(NotEqualBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            /**
             * Fast path: each argument is read with its recorded type, and the comparison runs
             * only when both reads succeed.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                BigInteger arguments0Value;
                try {
                    arguments0Value = executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The receiver read failed, so the second child is still evaluated
                    // generically; both values are then available for respecialization, and each
                    // child runs exactly once per call.
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof BigInteger");
                }
                int arguments1Value;
                try {
                    arguments1Value = executeArgumentsInt1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // Here the receiver was already read as a BigInteger and only the second value
                    // is the unexpected one.
                    return executeAndSpecialize0(1, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof int");
                }
                // The comparison itself is done by the NotEqualNode method for the BigInteger and
                // int pair.
                return super.notEqual(arguments0Value, arguments1Value);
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
             * Within a chain, the values are checked against the recorded implicit types; a
             * mismatch passes them on to the next entry.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value, arguments1ValueImplicitType)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, arguments0ValueImplicitType);
                    int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value, arguments1ValueImplicitType);
                    return super.notEqual(arguments0ValueCast, arguments1ValueCast);
                } else {
                    // A mismatch is passed down; the chain always ends in an uninitialized node or
                    // has been replaced by the generic one.
                    return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
            }

            /**
             * Reports int as the second-argument type to the polymorphic parent, then continues
             * down the chain.
             */
            @Override
            protected void updateTypes(NotEqualPolymorphicNode polymorphic) {
                polymorphic.updateArguments1ValueType(int.class);
                super.updateTypes(polymorphic);
            }

            /**
             * Same specialization with the same recorded types; argument children are copied too,
             * and the caller nulls them.
             */
            @Override
            public NotEqualBaseNode copyWithConstructor() {
                return new NotEqualBigIntegerIntNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            /**
             * Called from executeAndSpecialize0 with the node being replaced, whose children and
             * next0 are carried over.
             */
            static BignumNodes.NotEqualNode createSpecialization(BignumNodes.NotEqualNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new NotEqualBigIntegerIntNode((NotEqualBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

        /**
         * Specialized for a big-integer receiver and a long argument; it mirrors the int node but
         * respecializes with state 2, so both the int and the long branches are skipped
         * afterwards.
         */
        @GeneratedBy(BignumNodes.NotEqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class NotEqualBigIntegerLongNode extends NotEqualBaseNode {

            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            /**
             * As in the int node, next0 is inherited so that replacement within a chain does not
             * cut off later entries.
             */
            NotEqualBigIntegerLongNode(NotEqualBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            /**
             * Reads the receiver and then the long argument with their recorded types, falling
             * back to respecialization on the first mismatch.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                BigInteger arguments0Value;
                try {
                    arguments0Value = executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    // State 2 leaves only the double and BigInteger branches open if the receiver
                    // turns out to be a big integer after all.
                    return executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof BigInteger");
                }
                long arguments1Value;
                try {
                    arguments1Value = executeArgumentsLong1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(2, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof long");
                }
                return super.notEqual(arguments0Value, arguments1Value);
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
             * Handles the values in a chain only when both match the recorded big-integer and long
             * types, otherwise delegates to next0.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value, arguments1ValueImplicitType)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, arguments0ValueImplicitType);
                    long arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value, arguments1ValueImplicitType);
                    return super.notEqual(arguments0ValueCast, arguments1ValueCast);
                } else {
                    return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
            }

            /**
             * Reports long as the second-argument type to the polymorphic parent before the rest
             * of the chain reports.
             */
            @Override
            protected void updateTypes(NotEqualPolymorphicNode polymorphic) {
                polymorphic.updateArguments1ValueType(long.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public NotEqualBaseNode copyWithConstructor() {
                return new NotEqualBigIntegerLongNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            /**
             * Builds the long specialization from the node being replaced, keeping its children
             * and chain link.
             */
            static BignumNodes.NotEqualNode createSpecialization(BignumNodes.NotEqualNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new NotEqualBigIntegerLongNode((NotEqualBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }
    }

}
