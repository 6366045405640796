/*
 * Implements Float divmod as a self-rewriting node tree that starts untyped and replaces itself
 * with a version specialised to the operand types it actually sees. A first call on
 * DivModUninitializedNode evaluates both child nodes and passes the values to
 * executeAndSpecialize0, which picks a double-with-int, double-with-double or
 * double-with-BigInteger node. When a specialised node later meets other types, it becomes one
 * entry in a DivModPolymorphicNode chain linked through next0, ending in an uninitialized tail.
 * Past twelve levels, or when a node already inside a chain cannot be respecialised, the
 * polymorphic root is replaced by DivModGenericNode.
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
import org.jruby.truffle.runtime.core.RubyArray;

@GeneratedBy(FloatNodes.class)
public final class FloatNodesFactory {

    /**
     * Builds DivModNode trees for the divmod operation; the node classes below share
     * DivModBaseNode's argument evaluation and rewrite logic.
     */
    @GeneratedBy(FloatNodes.DivModNode.class)
    public static final class DivModNodeFactory implements NodeFactory<FloatNodes.DivModNode> {

        /**
         * Holds the two operand child nodes and the next0 chain link, and owns the rewrite
         * decision shared by every divmod node variant.
         */
        @GeneratedBy(FloatNodes.DivModNode.class)
        private abstract static class DivModBaseNode extends FloatNodes.DivModNode {

            /**
             * Index 0 is the receiver, evaluated as a double, and index 1 is the divisor; only
             * these two slots are read.
             */
            @Children
            protected final RubyNode[] arguments;
            /**
             * Next entry in a polymorphic chain; it stays null for a node that is not inside a
             * DivModPolymorphicNode.
             */
            @Child
            protected DivModBaseNode next0;

            DivModBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * The argument array is cloned, so a copy can clear its own slots, as
             * executeAndSpecialize0 does, without touching the node it was copied from.
             */
            DivModBaseNode(DivModBaseNode copy) {
                super(copy);
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Receives operand values that a DivModPolymorphicNode has already evaluated; each
             * chain entry handles them or hands them to next0.
             */
            protected abstract RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            /**
             * Walks the chain so that each specialised entry can report its divisor type to the
             * polymorphic root; the uninitialized tail ends the walk.
             */
            protected void updateTypes(DivModPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * When the recorded implicit type is double, the receiver is evaluated straight to a
             * primitive; otherwise its generic result must be a boxed Ruby float, which is
             * unboxed. An UnexpectedResultException from either path sends the caller to
             * respecialisation.
             */
            protected final double executeArgumentsDouble0(VirtualFrame frameValue, Class<?> arguments0ValueImplicitType) throws UnexpectedResultException {
                double arguments0Value;
                if (arguments0ValueImplicitType == double.class) {
                    arguments0Value = this.arguments[0].executeFloat(frameValue);
                } else {
                    arguments0Value = RubyTypesGen.RUBYTYPES.unboxFloat(RubyTypesGen.RUBYTYPES.expectRubyFloat(this.arguments[0].execute(frameValue)));
                }
                return arguments0Value;
            }

            /**
             * Same split as for the receiver: an int source is evaluated directly as a Fixnum, any
             * other must yield a boxed integer fixnum.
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
             * Double divisor counterpart of executeArgumentsDouble0, used by DivModDoubleNode.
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
             * BigInteger divisor reader, evaluating a Bignum directly or unboxing a boxed Ruby
             * Bignum.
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

            // Rewrites this node into the first specialization whose state is at least minimumState
            // and matches the given values, falling back to a polymorphic chain or the generic node.
            protected final RubyArray executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                // Rewriting the tree must run in the interpreter only, never in compiled code.
                CompilerAsserts.neverPartOfCompilation();
                String message = DivModBaseNode.createInfo0(reason, arguments0Value, arguments1Value);
                // minimumState skips specialisations that have already failed: 1 comes from
                // DivModDoubleIntNode and 2 from DivModDoubleNode. For example, when
                // DivModDoubleNode sees a non-double divisor it passes 2, so only the BigInteger
                // divisor case is tried before falling through.
                if (minimumState < 3 && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value)) {
                    double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value);
                    Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitDoubleClass(arguments0Value);
                    // The order int, double, BigInteger also sets precedence: a divisor accepted
                    // as an implicit integer never reaches the double check.
                    if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                        int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(arguments1Value);
                        // replace returns the new node, so the division runs on the specialised
                        // node with the already-cast values, and the children are not evaluated
                        // twice.
                        return replace((DivModBaseNode) DivModDoubleIntNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).divMod(arguments0ValueCast, arguments1ValueCast);
                    }
                    if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value)) {
                        double arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitDoubleClass(arguments1Value);
                        return replace((DivModBaseNode) DivModDoubleNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).divMod(arguments0ValueCast, arguments1ValueCast);
                    }
                    // No minimumState check here, so every state below 3 can still reach the
                    // BigInteger divisor specialisation.
                    if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                        BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments1Value);
                        return replace((DivModBaseNode) DivModDoubleBigIntegerNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).divMod(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // A standalone specialised node (next0 null) whose guard failed is turned into a
                // polymorphic chain. An uninitialized node (state 0) that matched nothing skips
                // this and goes straight to the generic node.
                if (this.next0 == null && minimumState > 0) {
                    DivModBaseNode currentCopy = copyWithConstructor();
                    // The copy sits inside the chain and gets its operands through
                    // executePolymorphic0, so it needs no child nodes of its own.
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    currentCopy.next0 = new DivModUninitializedNode(currentCopy);
                    // The polymorphic node is built from this node while it still holds the real
                    // argument children, then takes this node's place in the tree; the copy keeps
                    // the old specialisation at the head of the chain.
                    DivModPolymorphicNode polymorphic = new DivModPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    this.replace(polymorphic, message);
                    // The current values go to the new uninitialized tail, which specialises for
                    // them and appends that case to the chain.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
                // A node already inside a chain cannot add a case here, so the code climbs to the
                // DivModPolymorphicNode and replaces the whole chain with the generic node.
                // Clearing next0 tells the caller in executePolymorphic0 that this happened.
                Node root = this;
                if (this.next0 != null) {
                    this.next0 = null;
                    do {
                        assert root != null : "No polymorphic parent node.";
                        root = root.getParent();
                    } while (!(root instanceof DivModPolymorphicNode));
                }
                return root.replace((DivModBaseNode) DivModGenericNode.createSpecialization((DivModBaseNode) root), message).executeGeneric0(arguments0Value, arguments1Value);
            }

            /**
             * Each variant returns a fresh node of its own class with the same recorded implicit
             * types; the chain-building branch of executeAndSpecialize0 relies on this.
             */
            public abstract DivModBaseNode copyWithConstructor();

            /**
             * Tries the same three operand pairs in the same order as the specialisations but
             * calls the inherited divMod directly without rewriting; any other pair, such as a
             * non-float receiver, fails with UnsupportedSpecializationException naming both child
             * nodes and values.
             */
            @CompilerDirectives.SlowPath
            protected final RubyArray executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value)) {
                    double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                        int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                        return super.divMod(arguments0ValueCast, arguments1ValueCast);
                    }
                    if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value)) {
                        double arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value);
                        return super.divMod(arguments0ValueCast, arguments1ValueCast);
                    }
                    if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                        BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value);
                        return super.divMod(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Builds the rewrite reason. With detailed reasons on, "Uninitialized monomorphic"
             * with values 1.5 and 2 gives "Uninitialized monomorphic (arguments0Value = 1.5
             * (Double), arguments1Value = 2 (Integer))"; null values get no class suffix.
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    final StringBuilder builder = new StringBuilder(message);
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
         * Starting state of a divmod node, and also the tail of every polymorphic chain, where it
         * specialises on first use.
         */
        @GeneratedBy(FloatNodes.DivModNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class DivModUninitializedNode extends DivModBaseNode {

            DivModUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            DivModUninitializedNode(DivModBaseNode copy) {
                super(copy);
            }

            /**
             * Leaves compiled code and invalidates it, because this call rewrites the tree; both
             * children are evaluated generically before state 0 specialisation.
             */
            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            /**
             * Wraps executeArray for callers that want an Object; a value carried by
             * UnexpectedResultException is returned as is.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyArray value = executeArray(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * As a chain tail, depth counts the getParent steps up to the DivModPolymorphicNode,
             * so it grows by one with each case added to the chain.
             */
            @Override
            protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                do {
                    depth++;
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                } while (!(root instanceof DivModPolymorphicNode));
                // Beyond twelve steps the polymorphic root becomes the generic node rather than
                // growing the chain.
                if (depth > 12) {
                    return root.replace((DivModBaseNode) DivModGenericNode.createSpecialization((DivModBaseNode) root), "Polymorphic limit reached (12)").executeGeneric0(arguments0Value, arguments1Value);
                }
                // A new tail is attached before specialising; the specialisation constructor
                // copies next0, so the new node inherits this tail and the chain stays open for
                // later types.
                this.next0 = new DivModUninitializedNode(this);
                RubyArray result = super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/12)");
                // next0 is null only if executeAndSpecialize0 took the generic path, which has
                // already replaced the root, so type updates are then skipped.
                if (this.next0 != null) {
                    ((DivModPolymorphicNode) root).updateTypes((DivModPolymorphicNode) root);
                }
                return result;
            }

            /**
             * The tail has no specialised type to report, so the walk started by updateTypes stops
             * here.
             */
            @Override
            protected void updateTypes(DivModPolymorphicNode polymorphic) {
            }

            @Override
            public DivModBaseNode copyWithConstructor() {
                return new DivModUninitializedNode(this);
            }

            /**
             * Entry point for a fresh, unspecialised divmod node over the given receiver and
             * divisor children.
             */
            static FloatNodes.DivModNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new DivModUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Specialisation for a double receiver with an int divisor; its guard failures pass state
         * 1 to executeAndSpecialize0.
         */
        @GeneratedBy(FloatNodes.DivModNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class DivModDoubleIntNode extends DivModBaseNode {

            /**
             * The implicit source types recorded at specialisation time keep later executions
             * reading each operand the same way, primitive or boxed.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            DivModDoubleIntNode(DivModBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                // Keeps the chain link of the node being replaced, so an entry respecialised
                // inside a chain stays connected to the rest of it.
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                double arguments0Value;
                try {
                    arguments0Value = this.executeArgumentsDouble0(frameValue, this.arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // Even when the receiver fails, the divisor is still evaluated once so both
                    // values reach executeAndSpecialize0.
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof double");
                }
                int arguments1Value;
                try {
                    arguments1Value = this.executeArgumentsInt1(frameValue, this.arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The receiver has already been read as a double, so it is passed along,
                    // boxed, with the unexpected divisor value.
                    return super.executeAndSpecialize0(1, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof int");
                }
                return super.divMod(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyArray value = executeArray(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * Handles the values only when both match the recorded implicit types; for instance a
             * double receiver with a Double divisor fails the int check and moves on.
             */
            @Override
            protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value, arguments0ValueImplicitType)) {
                    if (RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value, arguments1ValueImplicitType)) {
                        double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value, arguments0ValueImplicitType);
                        int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value, arguments1ValueImplicitType);
                        return super.divMod(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // Values this entry rejects go down the chain; the uninitialized tail at the end
                // specialises for them.
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            /**
             * Reports int as the divisor type to the polymorphic root, then lets later entries
             * report theirs.
             */
            @Override
            protected void updateTypes(DivModPolymorphicNode polymorphic) {
                polymorphic.updateArguments1ValueType(int.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public DivModBaseNode copyWithConstructor() {
                return new DivModDoubleIntNode(this, this.arguments0ValueImplicitType, this.arguments1ValueImplicitType);
            }

            static FloatNodes.DivModNode createSpecialization(FloatNodes.DivModNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new DivModDoubleIntNode((DivModBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

        /**
         * Specialisation for a double receiver and a double divisor; its guard failures pass state
         * 2, which leaves only the BigInteger divisor case to try.
         */
        @GeneratedBy(FloatNodes.DivModNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class DivModDoubleNode extends DivModBaseNode {

            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            DivModDoubleNode(DivModBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                double arguments0Value;
                try {
                    arguments0Value = this.executeArgumentsDouble0(frameValue, this.arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    // State 2 means the double-with-int case is also skipped, so a receiver that
                    // is not a double leads to the chain or the generic node.
                    return super.executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof double");
                }
                double arguments1Value;
                try {
                    arguments1Value = this.executeArgumentsDouble1(frameValue, this.arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // A divisor that is not a double goes back with state 2, so only a BigInteger
                    // divisor can still give a direct specialisation.
                    return super.executeAndSpecialize0(2, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof double");
                }
                return super.divMod(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyArray value = executeArray(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * Checks both values against the recorded types before casting, then divides;
             * otherwise the values go to the next entry.
             */
            @Override
            protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value, arguments0ValueImplicitType)) {
                    if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value, arguments1ValueImplicitType)) {
                        double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value, arguments0ValueImplicitType);
                        double arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value, arguments1ValueImplicitType);
                        return super.divMod(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            /**
             * Reports double as the divisor type, so a root whose chain holds both this node and
             * DivModDoubleIntNode receives both int and double.
             */
            @Override
            protected void updateTypes(DivModPolymorphicNode polymorphic) {
                polymorphic.updateArguments1ValueType(double.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public DivModBaseNode copyWithConstructor() {
                return new DivModDoubleNode(this, this.arguments0ValueImplicitType, this.arguments1ValueImplicitType);
            }

            static FloatNodes.DivModNode createSpecialization(FloatNodes.DivModNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new DivModDoubleNode((DivModBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

    }
}
