/*
 * Runs a greater-or-equal comparison as a self-rewriting Truffle node whose left operand must
 * convert to a BigInteger and whose right operand may be an int, long, double or BigInteger. An
 * uninitialized node evaluates both argument nodes, and executeAndSpecialize0 replaces it with a
 * node fixed to the operand types it saw. Each typed node reads its operands through the typed
 * executeArguments helpers and calls the inherited greaterEqual. When the operands stop fitting,
 * the node either moves to a later specialization or becomes the head of a chain under a
 * polymorphic node, linked through next0 and ending in an uninitialized node. Operands that no
 * specialization accepts, or chains deeper than 16, collapse into GreaterEqualGenericNode, and
 * executeGeneric0 finishes the call.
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

    @GeneratedBy(BignumNodes.GreaterEqualNode.class)
    public static final class GreaterEqualNodeFactory implements NodeFactory<BignumNodes.GreaterEqualNode> {

        /**
         * Shared state and rewrite logic for every specialization: the argument child nodes, the
         * next0 link used inside a polymorphic chain, and the routine that picks a replacement
         * node.
         */
        @GeneratedBy(BignumNodes.GreaterEqualNode.class)
        private abstract static class GreaterEqualBaseNode extends BignumNodes.GreaterEqualNode {

            /**
             * Two operand nodes: index 0 yields the BigInteger receiver and index 1 yields the
             * right-hand value.
             */
            @Node.Children protected final RubyNode[] arguments;
            /**
             * Next entry in a polymorphic chain; stays null while the node is monomorphic.
             */
            @Node.Child protected GreaterEqualBaseNode next0;

            GreaterEqualBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Copy constructor used on every rewrite, so the replacement keeps the same operand
             * nodes.
             */
            GreaterEqualBaseNode(GreaterEqualBaseNode prev) {
                super(prev);
                // The clone gives each copy its own array, so later nulling of a copy's entries
                // leaves this node's array untouched.
                this.arguments = (RubyNode[]) prev.arguments.clone();
            }

            /**
             * Chain entry point: values already computed by the polymorphic head are passed in,
             * and each entry either handles them or forwards them to next0.
             */
            protected abstract boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            /**
             * Walks the chain so that each typed entry can report its right-hand type to the
             * polymorphic head; an uninitialized tail ends the walk.
             */
            protected void updateTypes(GreaterEqualPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * Reads operand 0 with the conversion recorded at specialization time. When the
             * recorded type is BigInteger itself, the typed executeBignum is used. Otherwise the
             * generic result must pass expectRubyBignum and is unboxed. A mismatch surfaces as
             * UnexpectedResultException, which the typed executeBoolean methods catch to trigger a
             * rewrite.
             */
            protected final BigInteger executeArgumentsBigInteger0(VirtualFrame frameValue, Class<?> arguments0ValueImplicitType) throws UnexpectedResultException {
                BigInteger arguments0Value_;
                if (arguments0ValueImplicitType == BigInteger.class) {
                    arguments0Value_ = this.arguments[0].executeBignum(frameValue);
                } else {
                    arguments0Value_ = RubyTypesGen.RUBYTYPES.unboxBignum(RubyTypesGen.RUBYTYPES.expectRubyBignum(this.arguments[0].execute(frameValue)));
                }
                return arguments0Value_;
            }

            /**
             * Same pattern as executeArgumentsBigInteger0 for an int right operand: a direct
             * executeIntegerFixnum when the recorded type is int, otherwise an expect-and-unbox of
             * the generic value.
             */
            protected final int executeArgumentsInt1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                int arguments1Value_;
                if (arguments1ValueImplicitType == int.class) {
                    arguments1Value_ = this.arguments[1].executeIntegerFixnum(frameValue);
                } else {
                    arguments1Value_ = RubyTypesGen.RUBYTYPES.unboxIntegerFixnum(RubyTypesGen.RUBYTYPES.expectIntegerFixnum(this.arguments[1].execute(frameValue)));
                }
                return arguments1Value_;
            }

            /**
             * Long counterpart of executeArgumentsInt1, selected by the recorded class long.class.
             */
            protected final long executeArgumentsLong1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                long arguments1Value_;
                if (arguments1ValueImplicitType == long.class) {
                    arguments1Value_ = this.arguments[1].executeLongFixnum(frameValue);
                } else {
                    arguments1Value_ = RubyTypesGen.RUBYTYPES.unboxLongFixnum(RubyTypesGen.RUBYTYPES.expectLongFixnum(this.arguments[1].execute(frameValue)));
                }
                return arguments1Value_;
            }

            /**
             * Double counterpart of executeArgumentsInt1, selected by the recorded class
             * double.class.
             */
            protected final double executeArgumentsDouble1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                double arguments1Value_;
                if (arguments1ValueImplicitType == double.class) {
                    arguments1Value_ = this.arguments[1].executeFloat(frameValue);
                } else {
                    arguments1Value_ = RubyTypesGen.RUBYTYPES.unboxFloat(RubyTypesGen.RUBYTYPES.expectRubyFloat(this.arguments[1].execute(frameValue)));
                }
                return arguments1Value_;
            }

            /**
             * BigInteger counterpart for the right operand, mirroring executeArgumentsBigInteger0
             * but on arguments[1].
             */
            protected final BigInteger executeArgumentsBigInteger1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                BigInteger arguments1Value_;
                if (arguments1ValueImplicitType == BigInteger.class) {
                    arguments1Value_ = this.arguments[1].executeBignum(frameValue);
                } else {
                    arguments1Value_ = RubyTypesGen.RUBYTYPES.unboxBignum(RubyTypesGen.RUBYTYPES.expectRubyBignum(this.arguments[1].execute(frameValue)));
                }
                return arguments1Value_;
            }

            /**
             * Chooses and installs a replacement node, then computes this call's result on it.
             * minimumState is the caller's own rank (0 uninitialized, 1 int, 2 long, 3 double,
             * below 4 for BigInteger), and only specializations ranked at or above it are tried,
             * so a failing node never falls back to one it has passed. Example: a BigIntegerInt
             * node (rank 1) handed a long right operand skips the int test, matches long, and is
             * replaced by a BigIntegerLong node that keeps its next0.
             */
            protected final boolean executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                // Rewriting changes the tree, so it may only run in the interpreter.
                CompilerAsserts.neverPartOfCompilation();
                // The reason string is built once and attached to whichever replace call happens
                // below.
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                // The left operand is tested first; if it is not an implicit BigInteger, none of
                // the typed nodes apply and control drops to the generic or polymorphic handling.
                if (minimumState < 4 && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value);
                    Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments0Value);
                    // Right-operand tests run in the fixed order int, long, double, BigInteger,
                    // and the first match wins.
                    if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                        int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(arguments1Value);
                        // replace returns the installed node, so the current operands are compared
                        // on it directly without evaluating the argument nodes again.
                        return replace((GreaterEqualBaseNode) GreaterEqualBigIntegerIntNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).greaterEqual(arguments0ValueCast, arguments1ValueCast);
                    } else if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value)) {
                        long arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitLongClass(arguments1Value);
                        return replace((GreaterEqualBaseNode) GreaterEqualBigIntegerLongNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).greaterEqual(arguments0ValueCast, arguments1ValueCast);
                    } else if (minimumState < 3 && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value)) {
                        double arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitDoubleClass(arguments1Value);
                        return replace((GreaterEqualBaseNode) GreaterEqualBigIntegerDoubleNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).greaterEqual(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                        BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments1Value);
                        return replace((GreaterEqualBaseNode) GreaterEqualBigIntegerNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).greaterEqual(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // Reached only when no typed specialization fits. A node that was already
                // specialized (minimumState above 0) and is not yet in a chain becomes a chain. An
                // uninitialized node with unusable types goes straight to the generic branch.
                if (this.next0 == null && minimumState > 0) {
                    // A monomorphic node failed: turn it into the head of a polymorphic chain.
                    GreaterEqualBaseNode currentCopy = copyWithConstructor();
                    // Chain entries receive their operands as parameters from the polymorphic
                    // head, so the copy drops its own references to the argument nodes.
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    // The new uninitialized tail is where the operands that just failed will get
                    // their own specialization.
                    currentCopy.next0 = new GreaterEqualUninitializedNode(currentCopy);
                    // The polymorphic head is built from this node, so it takes over the argument
                    // nodes, and the old specialization becomes its first chain entry.
                    GreaterEqualPolymorphicNode polymorphic = new GreaterEqualPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // The call goes through the chain tail, so the failing operands immediately
                    // add a second specialization.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                } else {
                    // Generic fallback. A node not in a chain replaces itself. A chain member cuts
                    // its tail link and climbs to the polymorphic head, so the whole chain is
                    // replaced as one.
                    Node root = this;
                    if (this.next0 != null) {
                        // Clearing next0 also tells the uninitialized caller in
                        // executePolymorphic0 that the chain was discarded, so it skips
                        // updateTypes.
                        this.next0 = null;
                        do {
                            assert root != null : "No polymorphic parent node.";
                            root = root.getParent();
                        } while (!(root instanceof GreaterEqualPolymorphicNode));
                    }
                    // The generic node is created from the head being replaced and finishes this
                    // call with the operands already computed.
                    return root.replace((GreaterEqualBaseNode) GreaterEqualGenericNode.createSpecialization((GreaterEqualBaseNode) root), message).executeGeneric0(arguments0Value, arguments1Value);
                }
            }

            /**
             * Makes a fresh node of the same concrete kind with the same recorded types. The
             * polymorphic conversion uses it to keep the old specialization as a chain entry.
             */
            public abstract GreaterEqualBaseNode copyWithConstructor();

            /**
             * Dispatch with no cached types, run on every call by the generic node. The type tests
             * are repeated in the same order as in executeAndSpecialize0, so results match the
             * specialized paths.
             */
            @CompilerDirectives.SlowPath
            protected final boolean executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                        int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                        return super.greaterEqual(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value)) {
                        long arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value);
                        return super.greaterEqual(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value)) {
                        double arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value);
                        return super.greaterEqual(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                        BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value);
                        return super.greaterEqual(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // No accepted combination: the error carries both argument nodes and both values
                // for the message, for example a left operand that does not convert to BigInteger.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * With DetailedRewriteReasons set, this appends each operand and its simple class
             * name. For example, "Uninitialized monomorphic" with operands 5 and null becomes
             * "Uninitialized monomorphic (arguments0Value = 5 (Integer), arguments1Value = null)".
             * Otherwise the reason is returned unchanged.
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(", ");
                    builder.append("arguments1Value").append(" = ").append(arguments1Value);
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
         * Starting state of the comparison, and also the tail of every polymorphic chain. It holds
         * no type information and rewrites itself on first use.
         */
        @GeneratedBy(BignumNodes.GreaterEqualNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class GreaterEqualUninitializedNode extends GreaterEqualBaseNode {

            GreaterEqualUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            GreaterEqualUninitializedNode(GreaterEqualBaseNode prev) {
                super(prev);
            }

            /**
             * On first execution, evaluates both operands generically and specializes from rank 0,
             * so every typed specialization is a candidate.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // Invalidates any compiled code that reached this node, because the tree is about
                // to change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Both operands are evaluated before specializing so each argument node runs
                // exactly once for this call.
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, "Uninitialized monomorphic");
            }

            /**
             * Object entry point: boxes the boolean, or returns the value carried by
             * UnexpectedResultException if one escapes.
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
             * Runs when a chain reaches its tail, meaning no cached entry matched these operands.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                // depth counts the parent links from this tail up to the polymorphic head, so it
                // grows by one with each entry added to the chain.
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth ++;
                } while (!(root instanceof GreaterEqualPolymorphicNode));
                if (depth > 16) {
                    // Too many cached specializations: fall back to the generic node.
                    return root.replace((GreaterEqualBaseNode) GreaterEqualGenericNode.createSpecialization((GreaterEqualBaseNode) root), "Polymorphic limit reached (16)").executeGeneric0(arguments0Value, arguments1Value);
                }
                // A new tail is attached before specializing because the replacement node copies
                // prev.next0. The chain therefore stays open for further types.
                this.next0 = new GreaterEqualUninitializedNode(this);
                boolean result = executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/16)");
                // next0 is still set only if a typed node was installed. The head then refreshes
                // its recorded types by walking the updated chain.
                if (this.next0 != null) {
                    ((GreaterEqualPolymorphicNode) root).updateTypes((GreaterEqualPolymorphicNode) root);
                }
                return result;
            }

            /**
             * The tail contributes no type and ends the updateTypes recursion.
             */
            @Override
            protected void updateTypes(GreaterEqualPolymorphicNode polymorphic) {
            }

            @Override
            public GreaterEqualBaseNode copyWithConstructor() {
                return new GreaterEqualUninitializedNode(this);
            }

            /**
             * Entry point that builds a fresh, unspecialized comparison from its context, source
             * section and argument nodes.
             */
            static BignumNodes.GreaterEqualNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new GreaterEqualUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Specialization for a BigInteger left operand and an int right operand, rank 1.
         */
        @GeneratedBy(BignumNodes.GreaterEqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class GreaterEqualBigIntegerIntNode extends GreaterEqualBaseNode {

            /**
             * Conversion classes recorded when this node was chosen. They select the direct or the
             * expect-and-unbox read in the executeArguments helpers.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            GreaterEqualBigIntegerIntNode(GreaterEqualBaseNode prev, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(prev);
                // Inherits the chain link of the node it replaces, so swapping an entry in place
                // keeps the rest of the chain.
                this.next0 = prev.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            /**
             * Fast path: typed reads of both operands, then the comparison. A failed read leads to
             * executeAndSpecialize0 from rank 1, so the int case is not chosen again.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                BigInteger arguments0Value_;
                try {
                    arguments0Value_ = this.executeArgumentsBigInteger0(frameValue, this.arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The right operand is still evaluated so that it runs once even though the
                    // left read failed. The failed left value comes from ex.getResult().
                    Object arguments1Value_ = this.arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof BigInteger");
                }
                int arguments1Value_;
                try {
                    arguments1Value_ = this.executeArgumentsInt1(frameValue, this.arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The left value already read is reused, so the left argument node is not
                    // evaluated twice.
                    return super.executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof int");
                }
                return super.greaterEqual(arguments0Value_, arguments1Value_);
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
             * Handles the operands only if both convert under the recorded classes. Otherwise they
             * are passed down the chain, eventually reaching the uninitialized tail.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, this.arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value, this.arguments1ValueImplicitType)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, this.arguments0ValueImplicitType);
                    int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value, this.arguments1ValueImplicitType);
                    return super.greaterEqual(arguments0ValueCast, arguments1ValueCast);
                } else {
                    return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
            }

            /**
             * Reports int as a right-hand type seen by the chain, then continues the walk down
             * next0.
             */
            @Override
            protected void updateTypes(GreaterEqualPolymorphicNode polymorphic) { polymorphic.updateArguments1ValueType(int.class); super.updateTypes(polymorphic);}

            /**
             * Keeps both recorded conversion classes, so the copy behaves identically once it sits
             * in a chain.
             */
            @Override
            public GreaterEqualBaseNode copyWithConstructor() {
                return new GreaterEqualBigIntegerIntNode(this, this.arguments0ValueImplicitType, this.arguments1ValueImplicitType);
            }

            /**
             * Called from executeAndSpecialize0 with the node being replaced. Its operands and
             * next0 carry over through the constructor.
             */
            static BignumNodes.GreaterEqualNode createSpecialization(BignumNodes.GreaterEqualNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new GreaterEqualBigIntegerIntNode((GreaterEqualBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

        /**
         * Specialization for a BigInteger left operand and a long right operand, rank 2. It
         * mirrors the int variant except for the right-hand read and type.
         */
        @GeneratedBy(BignumNodes.GreaterEqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class GreaterEqualBigIntegerLongNode extends GreaterEqualBaseNode {

            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            /**
             * As in the int variant, it takes next0 from the replaced node so the chain stays
             * intact.
             */
            GreaterEqualBigIntegerLongNode(GreaterEqualBaseNode prev, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(prev);
                this.next0 = prev.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            /**
             * A failed read respecializes from rank 2, which rules out both the int and the long
             * cases for these operands.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                BigInteger arguments0Value_;
                try {
                    arguments0Value_ = this.executeArgumentsBigInteger0(frameValue, this.arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value_ = this.arguments[1].execute(frameValue);
                    // The right operand is evaluated even after a left failure, keeping each
                    // argument node at one evaluation per call.
                    return super.executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof BigInteger");
                }
                long arguments1Value_;
                try {
                    arguments1Value_ = this.executeArgumentsLong1(frameValue, this.arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // Reuses the left value already read. The unexpected right value is passed on
                    // for retyping.
                    return super.executeAndSpecialize0(2, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof long");
                }
                return super.greaterEqual(arguments0Value_, arguments1Value_);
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
             * Matches only when both operands convert under the recorded classes. Otherwise it
             * forwards them to next0.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, this.arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value, this.arguments1ValueImplicitType)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, this.arguments0ValueImplicitType);
                    long arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value, this.arguments1ValueImplicitType);
                    return super.greaterEqual(arguments0ValueCast, arguments1ValueCast);
                } else {
                    return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
            }

            /**
             * Reports long as a right-hand type seen by the chain before continuing down next0.
             */
            @Override
            protected void updateTypes(GreaterEqualPolymorphicNode polymorphic) { polymorphic.updateArguments1ValueType(long.class); super.updateTypes(polymorphic);}

            @Override
            public GreaterEqualBaseNode copyWithConstructor() {
                return new GreaterEqualBigIntegerLongNode(this, this.arguments0ValueImplicitType, this.arguments1ValueImplicitType);
            }

            /**
             * Builds the long variant from the node being replaced, keeping its operands and chain
             * link.
             */
            static BignumNodes.GreaterEqualNode createSpecialization(BignumNodes.GreaterEqualNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new GreaterEqualBigIntegerLongNode((GreaterEqualBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }
    }

}
