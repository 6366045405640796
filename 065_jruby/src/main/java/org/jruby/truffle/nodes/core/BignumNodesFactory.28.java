/*
 * Builds the self-rewriting tree nodes that compute a bitwise OR whose left operand is a Bignum
 * (BigInteger) and whose right operand is an int, a long or a BigInteger. A BitOrUninitializedNode
 * evaluates both child nodes, and executeAndSpecialize0 replaces it with the first specialization
 * whose type guards match. A specialization whose guards later fail either turns into a
 * BitOrPolymorphicNode that heads a chain of specializations linked through next0 and ending in an
 * uninitialized tail, or gives up and becomes a BitOrGenericNode. In the chain, values are
 * evaluated once at the head and passed down through executePolymorphic0 until one entry matches.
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
 * Groups the node factories for the Bignum operations; here it holds only the bitwise OR family.
 */
@GeneratedBy(BignumNodes.class)
public final class BignumNodesFactory {

    @GeneratedBy(BignumNodes.BitOrNode.class)
    public static final class BitOrNodeFactory implements NodeFactory<BignumNodes.BitOrNode> {

        /**
         * Shared base of every bitwise OR node, holding the child operands, the polymorphic chain
         * link and the rewrite logic that each concrete node falls back on.
         */
        @GeneratedBy(BignumNodes.BitOrNode.class)
        private static abstract class BitOrBaseNode extends BignumNodes.BitOrNode {

            /**
             * Child nodes for the two operands: index 0 is the Bignum receiver and index 1 is the
             * right operand. Chain entries that sit behind a polymorphic head have both slots set
             * to null, because they only receive values that were already evaluated.
             */
            @Node.Children protected final RubyNode[] arguments;
            /**
             * Next entry in the polymorphic chain, or null while this node stands alone as a
             * monomorphic node. The last entry in a chain is always a BitOrUninitializedNode.
             */
            @Node.Child protected BitOrBaseNode next0;

            BitOrBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Clones the operand array so the copy owns separate slots, and executeAndSpecialize0
             * can null them in the copy without also removing the children of the node it copied.
             */
            BitOrBaseNode(BitOrBaseNode copy) {
                super(copy);
                this.arguments = copy.arguments.clone();
            }

            /**
             * Chain dispatch: each entry either handles the already evaluated pair or forwards it
             * to next0, and the uninitialized tail specializes on a miss.
             */
            protected abstract Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            /**
             * Walks down the chain so that each specialized entry can report its right operand
             * type to the polymorphic head; the uninitialized tail overrides this with a no-op,
             * which ends the recursion.
             */
            protected void updateTypes(BitOrPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * Reads operand 0 using the implicit type that was recorded when the node specialized:
             * a direct typed execute when it was BigInteger itself, or otherwise a generic execute
             * followed by an expect and unbox. Either path throws UnexpectedResultException,
             * carrying the actual value, when the child yields another type.
             */
            protected final BigInteger executeArgumentsBigInteger0(VirtualFrame frameValue, Class<?> arguments0ValueImplicitType0) throws UnexpectedResultException {
                final BigInteger arguments0Value;
                if (arguments0ValueImplicitType0 == BigInteger.class) {
                    arguments0Value = arguments[0].executeBignum(frameValue);
                } else {
                    arguments0Value = RubyTypesGen.RUBYTYPES.unboxBignum(RubyTypesGen.RUBYTYPES.expectRubyBignum(arguments[0].execute(frameValue)));
                }
                return arguments0Value;
            }

            /**
             * Same pattern for operand 1 as int. executeArgumentsLong1 and
             * executeArgumentsBigInteger1 below repeat it for long and BigInteger.
             */
            protected final int executeArgumentsInt1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType1) throws UnexpectedResultException {
                final int arguments1Value;
                if (arguments1ValueImplicitType1 == int.class) {
                    arguments1Value = arguments[1].executeIntegerFixnum(frameValue);
                } else {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxIntegerFixnum(RubyTypesGen.RUBYTYPES.expectIntegerFixnum(arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

            protected final long executeArgumentsLong1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType1) throws UnexpectedResultException {
                final long arguments1Value;
                if (arguments1ValueImplicitType1 == long.class) {
                    arguments1Value = arguments[1].executeLongFixnum(frameValue);
                } else {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxLongFixnum(RubyTypesGen.RUBYTYPES.expectLongFixnum(arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

            protected final BigInteger executeArgumentsBigInteger1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType1) throws UnexpectedResultException {
                final BigInteger arguments1Value;
                if (arguments1ValueImplicitType1 == BigInteger.class) {
                    arguments1Value = arguments[1].executeBignum(frameValue);
                } else {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxBignum(RubyTypesGen.RUBYTYPES.expectRubyBignum(arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

            /**
             * Picks a replacement for this node from the runtime values. minimumState is the rank
             * of the specialization that failed (0 uninitialized, 1 BigInteger/int, 2
             * BigInteger/long, 3 BigInteger/BigInteger), and only ranks above it are tried. For
             * example, a BitOrBigIntegerIntNode that fails passes 1, so the int case is skipped
             * and the long and BigInteger cases are tried. The new node performs the OR right
             * away, so the current call still returns a result.
             */
            protected final Object executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                // The outer test skips every typed case for rank 3, because no specialization
                // ranks higher than BigInteger/BigInteger.
                if (minimumState < 3 && (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value))) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value);
                    final Class<?> arguments0ValueImplicitType0 = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments0Value);
                    if (minimumState < 1 && (RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value))) {
                        int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                        final Class<?> arguments1ValueImplicitType1 = RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(arguments1Value);
                        return replace((BitOrBaseNode) BitOrBigIntegerIntNode.createSpecialization(this, arguments0ValueImplicitType0, arguments1ValueImplicitType1), message).bitOr(arguments0ValueCast, arguments1ValueCast);
                    }
                    if (minimumState < 2 && (RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value))) {
                        long arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value);
                        final Class<?> arguments1ValueImplicitType1 = RubyTypesGen.RUBYTYPES.getImplicitLongClass(arguments1Value);
                        return replace((BitOrBaseNode) BitOrBigIntegerLongNode.createSpecialization(this, arguments0ValueImplicitType0, arguments1ValueImplicitType1), message).bitOr(arguments0ValueCast, arguments1ValueCast);
                    }
                    // There is no rank check here because the enclosing minimumState < 3 test
                    // already excludes the only rank that would have to skip it.
                    if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                        BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value);
                        final Class<?> arguments1ValueImplicitType1 = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments1Value);
                        return replace((BitOrBaseNode) BitOrBigIntegerNode.createSpecialization(this, arguments0ValueImplicitType0, arguments1ValueImplicitType1), message).bitOr(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // A standalone specialized node whose guards failed turns into a chain instead of
                // going generic. A failure from the uninitialized rank (0) that matched nothing
                // goes straight to the generic node below.
                if (next0 == null && minimumState > 0) {
                    BitOrBaseNode currentCopy = copyWithConstructor();
                    // The copy becomes a chain entry behind the polymorphic head, and the head
                    // evaluates the operands, so the copy drops its own references to the child
                    // nodes.
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    currentCopy.next0 = new BitOrUninitializedNode(currentCopy);
                    // The polymorphic head is built from this node, so it keeps the live operand
                    // children, and the head replaces this node in the tree.
                    BitOrPolymorphicNode polymorphic = new BitOrPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // Sends the pending values into the new uninitialized tail, which specializes
                    // a second entry behind the copy.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
                // When this node is inside a chain, cutting next0 tells the caller
                // (BitOrUninitializedNode.executePolymorphic0) that the chain was discarded. The
                // loop then climbs to the polymorphic head so that the whole chain is replaced,
                // not just this entry.
                Node root = this;
                if (next0 != null) {
                    this.next0 = null;
                    do {
                        assert root != null : "No polymorphic parent node.";
                        root = root.getParent();
                    } while (!(root instanceof BitOrPolymorphicNode));
                }
                // root is this node itself when it stood alone with rank 0, or the polymorphic
                // head otherwise. The generic node takes over from it and computes this call's
                // result.
                return root.replace((BitOrBaseNode) BitOrGenericNode.createSpecialization((BitOrBaseNode) root), message).executeGeneric0(arguments0Value, arguments1Value);
            }

            public abstract BitOrBaseNode copyWithConstructor();

            /**
             * Untyped fallback that is kept off compiled code. It tests the same three type pairs
             * in the same order as the specializations.
             */
            @CompilerDirectives.SlowPath
            protected final Object executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if ((RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value))) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                        int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                        return super.bitOr(arguments0ValueCast, arguments1ValueCast);
                    }
                    if (RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value)) {
                        long arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value);
                        return super.bitOr(arguments0ValueCast, arguments1ValueCast);
                    }
                    if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                        BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value);
                        return super.bitOr(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // Neither the receiver as BigInteger nor any of the three right operand types
                // matched, so the error reports both child nodes and the values.
                throw new UnsupportedSpecializationException(this, new Node[]{arguments[0], arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Adds the operand values and their simple class names to the rewrite reason, but only
             * when detailed rewrite reasons are enabled. For example, reason R with a BigInteger
             * 10 and an Integer 3 gives "R (arguments0Value = 10 (BigInteger), arguments1Value = 3
             * (Integer))".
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

        /**
         * Starting state of a new OR node and the tail of every polymorphic chain. It does no
         * arithmetic itself; its first use rewrites it.
         */
        @GeneratedBy(BignumNodes.BitOrNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class BitOrUninitializedNode extends BitOrBaseNode {

            BitOrUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            BitOrUninitializedNode(BitOrBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Invalidates compiled code because the node is about to rewrite itself. Both
                // operands are evaluated in order before choosing a specialization.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                return executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            /**
             * Runs when no earlier chain entry matched. depth is the number of parent hops up to
             * the polymorphic head, so it counts the entries ahead of this tail plus one.
             */
            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof BitOrPolymorphicNode));
                // Once the chain is more than 12 hops deep, further types no longer add entries,
                // and the whole chain is replaced by the generic node.
                if (depth > 12) {
                    return root.replace((BitOrBaseNode) BitOrGenericNode.createSpecialization((BitOrBaseNode) root), "Polymorphic limit reached (12)").executeGeneric0(arguments0Value, arguments1Value);
                } else {
                    // Installs a fresh tail first, so the specialization that replaces this node
                    // copies it through its next0 and the chain stays terminated.
                    this.next0 = new BitOrUninitializedNode(this);
                    Object result = executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/" + 12 + ")");
                    // next0 is still set only if a typed entry was added; the generic path clears
                    // it, and then the head it would update has already been replaced.
                    if (this.next0 != null) {
                        ((BitOrPolymorphicNode) root).updateTypes((BitOrPolymorphicNode) root);
                    }
                    return result;
                }
            }

            /**
             * The tail has no type to report, so the updateTypes recursion stops here.
             */
            @Override
            protected void updateTypes(BitOrPolymorphicNode polymorphic) {
            }

            @Override
            public BitOrBaseNode copyWithConstructor() {
                return new BitOrUninitializedNode(this);
            }

            static BignumNodes.BitOrNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new BitOrUninitializedNode(context, sourceSection, arguments);
            }
        }

        /**
         * Monomorphic fast path for a BigInteger receiver ORed with an int. The recorded implicit
         * types select the typed or the unboxing read in the helper methods.
         */
        @GeneratedBy(BignumNodes.BitOrNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class BitOrBigIntegerIntNode extends BitOrBaseNode {

            /**
             * Implicit source types seen at specialization time, which pick the read path and the
             * guards used in the chain.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            BitOrBigIntegerIntNode(BitOrBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                // Keeps the chain link of the node being replaced, so an entry specialized inside
                // a chain stays linked to its successor.
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            /**
             * Failures pass rank 1 to executeAndSpecialize0 so that the int case is not picked
             * again.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                BigInteger arguments0Value;
                try {
                    arguments0Value = executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // Operand 0 failed, but operand 1 is still evaluated, and only after it, so
                    // each child runs once and in order before the rewrite.
                    Object arguments1Value = arguments[1].execute(frameValue);
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof BigInteger");
                }
                int arguments1Value;
                try {
                    arguments1Value = executeArgumentsInt1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(1, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof int");
                }
                return super.bitOr(arguments0Value, arguments1Value);
            }

            /**
             * Chain entry: it handles the pair only when both values match the implicit types
             * recorded at specialization, and otherwise forwards them to next0.
             */
            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value, arguments1ValueImplicitType)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, arguments0ValueImplicitType);
                    int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value, arguments1ValueImplicitType);
                    return super.bitOr(arguments0ValueCast, arguments1ValueCast);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            /**
             * Reports int as a seen right operand type to the head, then continues down the chain.
             */
            @Override
            protected void updateTypes(BitOrPolymorphicNode polymorphic) {
                polymorphic.updateArguments1ValueType(int.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public BitOrBaseNode copyWithConstructor() {
                return new BitOrBigIntegerIntNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            static BignumNodes.BitOrNode createSpecialization(BignumNodes.BitOrNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new BitOrBigIntegerIntNode((BitOrBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }
        }

        /**
         * Same shape as the int node, for a long right operand with rank 2. Failures therefore
         * still allow only the BigInteger/BigInteger case.
         */
        @GeneratedBy(BignumNodes.BitOrNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class BitOrBigIntegerLongNode extends BitOrBaseNode {

            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            BitOrBigIntegerLongNode(BitOrBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                BigInteger arguments0Value;
                try {
                    arguments0Value = executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = arguments[1].execute(frameValue);
                    // Rank 2 skips the int and long cases, leaving only BigInteger/BigInteger
                    // before the chain or generic fallback.
                    return executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof BigInteger");
                }
                long arguments1Value;
                try {
                    arguments1Value = executeArgumentsLong1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(2, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof long");
                }
                return super.bitOr(arguments0Value, arguments1Value);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value, arguments1ValueImplicitType)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, arguments0ValueImplicitType);
                    long arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value, arguments1ValueImplicitType);
                    return super.bitOr(arguments0ValueCast, arguments1ValueCast);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(BitOrPolymorphicNode polymorphic) {
                // Reports long to the polymorphic head.
                polymorphic.updateArguments1ValueType(long.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public BitOrBaseNode copyWithConstructor() {
                return new BitOrBigIntegerLongNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            static BignumNodes.BitOrNode createSpecialization(BignumNodes.BitOrNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new BitOrBigIntegerLongNode((BitOrBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }
        }

        /**
         * Both operands are BigInteger. This is the highest rank, so a failure here never tries
         * another typed case in executeAndSpecialize0.
         */
        @GeneratedBy(BignumNodes.BitOrNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class BitOrBigIntegerNode extends BitOrBaseNode {

            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            BitOrBigIntegerNode(BitOrBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                BigInteger arguments0Value;
                try {
                    arguments0Value = executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = arguments[1].execute(frameValue);
                    // Rank 3 fails the outer minimumState < 3 test, so this node becomes the chain
                    // or generic node directly.
                    return executeAndSpecialize0(3, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof BigInteger");
                }
                BigInteger arguments1Value;
                try {
                    arguments1Value = executeArgumentsBigInteger1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(3, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof BigInteger");
                }
                return super.bitOr(arguments0Value, arguments1Value);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value, arguments1ValueImplicitType)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, arguments0ValueImplicitType);
                    BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value, arguments1ValueImplicitType);
                    return super.bitOr(arguments0ValueCast, arguments1ValueCast);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(BitOrPolymorphicNode polymorphic) {
                // Reports BigInteger as the right operand type to the polymorphic head.
                polymorphic.updateArguments1ValueType(BigInteger.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public BitOrBaseNode copyWithConstructor() {
                return new BitOrBigIntegerNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            static BignumNodes.BitOrNode createSpecialization(BignumNodes.BitOrNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new BitOrBigIntegerNode((BitOrBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }
        }

    }

}
