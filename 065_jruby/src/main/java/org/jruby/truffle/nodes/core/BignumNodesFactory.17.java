/*
 * Implements Bignum equality as a tree of nodes that rewrite themselves as they learn the types of
 * the values they see. Each node evaluates its two argument children and passes the values to one
 * of the inherited equal overloads. The left value is always a BigInteger, and the right one is an
 * int, long, double or BigInteger. A node starts uninitialized and, on its first run, replaces
 * itself with a node specialized to the runtime types. When a specialized node meets other types,
 * executeAndSpecialize0 builds a chain of entries, linked through next0, under an
 * EqualPolymorphicNode. The chain gives way to a generic node when no specialization fits or when
 * it grows more than 16 deep.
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
 * Outer holder for the node factories of the Bignum nodes; only the equality nodes appear here.
 */
@GeneratedBy(BignumNodes.class)
public final class BignumNodesFactory {

    /**
     * Groups the equality node classes; each is private and is built through its static
     * createSpecialization.
     */
    @GeneratedBy(BignumNodes.EqualNode.class)
    public static final class EqualNodeFactory implements NodeFactory<BignumNodes.EqualNode> {

        /**
         * Shared state and logic for every equality node: typed argument reads, the rewrite
         * decision, and the generic fallback.
         */
        @GeneratedBy(BignumNodes.EqualNode.class)
        private abstract static class EqualBaseNode extends BignumNodes.EqualNode {

            /**
             * Two children: index 0 yields the BigInteger left value and index 1 yields the right
             * value; they run in that order.
             */
            @Node.Children
            protected final RubyNode[] arguments;
            /**
             * Next entry in a polymorphic chain; it is null for a node that stands alone in the
             * tree, and executeAndSpecialize0 uses that to pick between going polymorphic and
             * going generic.
             */
            @Node.Child
            protected EqualBaseNode next0;

            /**
             * Builds a fresh node that owns the given argument array.
             */
            EqualBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * The array is cloned because executeAndSpecialize0 nulls the slots of a copy, and
             * that must not clear the children of the node it was copied from.
             */
            EqualBaseNode(EqualBaseNode copy) {
                super(copy);
                this.arguments = copy.arguments.clone();
            }

            /**
             * Handles values that a polymorphic parent has already evaluated; an entry either
             * answers or passes the values to next0.
             */
            protected abstract boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            /**
             * Walks forward along the chain so that each specialized entry can report its
             * right-hand type to the polymorphic root; the uninitialized tail ends the walk.
             */
            protected void updateTypes(EqualPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * If the left value was a plain BigInteger when the node specialized, the typed
             * executeBignum read is used; otherwise the value is read generically, must be a
             * RubyBignum, and is unboxed. A type mismatch surfaces as UnexpectedResultException
             * carrying the actual value.
             */
            protected final BigInteger executeArgumentsBigInteger0(VirtualFrame frameValue, Class<?> arguments0ValueImplicitType) throws UnexpectedResultException {
                final BigInteger arguments0Value;
                if (arguments0ValueImplicitType == BigInteger.class) {
                    arguments0Value = ((RubyNode) this.arguments[0]).executeBignum(frameValue);
                } else {
                    arguments0Value = RubyTypesGen.RUBYTYPES.unboxBignum(RubyTypesGen.RUBYTYPES.expectRubyBignum(((RubyNode) this.arguments[0]).execute(frameValue)));
                }
                return arguments0Value;
            }

            /**
             * Same scheme for an int right value: a typed read when the recorded type is int,
             * otherwise a generic read that expects an integer fixnum and unboxes it.
             */
            protected final int executeArgumentsInt1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                final int arguments1Value;
                if (arguments1ValueImplicitType == int.class) {
                    arguments1Value = ((RubyNode) this.arguments[1]).executeIntegerFixnum(frameValue);
                } else {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxIntegerFixnum(RubyTypesGen.RUBYTYPES.expectIntegerFixnum(((RubyNode) this.arguments[1]).execute(frameValue)));
                }
                return arguments1Value;
            }

            /**
             * Same scheme for a long right value, read through executeLongFixnum or the generic
             * read followed by unboxing.
             */
            protected final long executeArgumentsLong1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                final long arguments1Value;
                if (arguments1ValueImplicitType == long.class) {
                    arguments1Value = ((RubyNode) this.arguments[1]).executeLongFixnum(frameValue);
                } else {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxLongFixnum(RubyTypesGen.RUBYTYPES.expectLongFixnum(((RubyNode) this.arguments[1]).execute(frameValue)));
                }
                return arguments1Value;
            }

            /**
             * Same scheme for a double right value; the generic path expects a RubyFloat.
             */
            protected final double executeArgumentsDouble1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                final double arguments1Value;
                if (arguments1ValueImplicitType == double.class) {
                    arguments1Value = ((RubyNode) this.arguments[1]).executeFloat(frameValue);
                } else {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxFloat(RubyTypesGen.RUBYTYPES.expectRubyFloat(((RubyNode) this.arguments[1]).execute(frameValue)));
                }
                return arguments1Value;
            }

            /**
             * Same scheme for a BigInteger right value; the generic path expects a RubyBignum.
             */
            protected final BigInteger executeArgumentsBigInteger1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                final BigInteger arguments1Value;
                if (arguments1ValueImplicitType == BigInteger.class) {
                    arguments1Value = ((RubyNode) this.arguments[1]).executeBignum(frameValue);
                } else {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxBignum(RubyTypesGen.RUBYTYPES.expectRubyBignum(((RubyNode) this.arguments[1]).execute(frameValue)));
                }
                return arguments1Value;
            }

            /**
             * Chooses a replacement for the values that have just been seen. minimumState skips
             * specializations that already failed: 0 allows every one, 1 skips int, 2 skips long
             * and int, and 3 skips double as well. For example, a long node that fails with a
             * double right value passes 2, so the int and long branches are skipped and a double
             * node is installed. The BigInteger-right branch has no state check of its own.
             */
            protected final boolean executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                // Rewriting must only ever run in the interpreter.
                CompilerAsserts.neverPartOfCompilation();
                // Built once and used as the reason for whichever replace happens below.
                final String message = EqualBaseNode.createInfo0(reason, arguments0Value, arguments1Value);
                // Every specialization needs a BigInteger-compatible left value, so otherwise the
                // code goes straight to the polymorphic or generic handling.
                if (minimumState < 4 && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value)) {
                    final BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value);
                    final Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments0Value);
                    if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                        final int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                        final Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(arguments1Value);
                        // replace returns the installed node, and its equal computes this call's
                        // result from the values already cast.
                        return ((EqualBaseNode) this.replace(EqualBigIntegerIntNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message)).equal(arguments0ValueCast, arguments1ValueCast);
                    } else if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value)) {
                        final long arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value);
                        final Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitLongClass(arguments1Value);
                        return ((EqualBaseNode) this.replace(EqualBigIntegerLongNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message)).equal(arguments0ValueCast, arguments1ValueCast);
                    } else if (minimumState < 3 && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value)) {
                        final double arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value);
                        final Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitDoubleClass(arguments1Value);
                        return ((EqualBaseNode) this.replace(EqualBigIntegerDoubleNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message)).equal(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                        final BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value);
                        final Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments1Value);
                        return ((EqualBaseNode) this.replace(EqualBigIntegerNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message)).equal(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // A specialized node outside any chain that has failed becomes polymorphic. A copy
                // of the node keeps its specialization, it gains an uninitialized tail, and the
                // polymorphic node takes its place in the tree.
                if (this.next0 == null && minimumState > 0) {
                    final EqualBaseNode currentCopy = this.copyWithConstructor();
                    // The copy only ever receives already-evaluated values through
                    // executePolymorphic0, so it never reads its argument slots.
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    currentCopy.next0 = new EqualUninitializedNode(currentCopy);
                    final EqualPolymorphicNode polymorphic = new EqualPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    this.replace(polymorphic, message);
                    // The current values go to the new tail, which specializes a second entry to
                    // handle them.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
                // When no specialization fits, the generic node replaces this node, or replaces
                // the polymorphic root when this node is inside a chain.
                Node root = this;
                if (this.next0 != null) {
                    // Clearing next0 drops the unusable tail. It also tells
                    // EqualUninitializedNode.executePolymorphic0 that no specialization was
                    // installed, so it skips updateTypes.
                    this.next0 = null;
                    do {
                        assert root != null : "No polymorphic parent node.";
                        root = root.getParent();
                    } while (!(root instanceof EqualPolymorphicNode));
                }
                // The generic node computes this call's result from the raw values.
                return ((EqualBaseNode) root.replace(EqualGenericNode.createSpecialization((EqualBaseNode) root), message)).executeGeneric0(arguments0Value, arguments1Value);
            }

            /**
             * Returns a new node of the same concrete kind and specialization, with its own copy
             * of the argument array and of the next0 link.
             */
            public abstract EqualBaseNode copyWithConstructor();

            /**
             * Kept out of compiled code. It tests the right value in the same order as the
             * specializations (int, long, double, then BigInteger), so a value that more than one
             * test accepts uses the first matching overload. Any other pair throws
             * UnsupportedSpecializationException, naming both children and both values.
             */
            @CompilerDirectives.SlowPath
            protected final boolean executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value)) {
                    final BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                        final int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                        return super.equal(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value)) {
                        final long arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value);
                        return super.equal(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value)) {
                        final double arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value);
                        return super.equal(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                        final BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value);
                        return super.equal(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * With DetailedRewriteReasons on, the values and their simple class names are appended
             * to the message. For example, the message "Uninitialized monomorphic" with the values
             * 5 and null becomes "Uninitialized monomorphic (arguments0Value = 5 (Integer),
             * arguments1Value = null)". With the option off, the message is returned unchanged.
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
         * The starting state of the tree, and also the open tail at the end of every polymorphic
         * chain.
         */
        @GeneratedBy(BignumNodes.EqualNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class EqualUninitializedNode extends EqualBaseNode {

            EqualUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            EqualUninitializedNode(EqualBaseNode copy) {
                super(copy);
            }

            /**
             * Drops any compiled code, evaluates both children left then right, and specializes
             * with nothing excluded.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = ((RubyNode) this.arguments[0]).execute(frameValue);
                Object arguments1Value = ((RubyNode) this.arguments[1]).execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            /**
             * Boxes the boolean result; when a typed path gives back a value of another type, the
             * value carried by the exception is returned instead.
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
             * Counts the parent steps up to the polymorphic root. The first tail under a new root
             * has depth 2, because its parent is the copied entry and that entry's parent is the
             * root. Each added entry deepens the tail by one, so the limit trips once 16 entries
             * stand between the tail and the root.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof EqualPolymorphicNode));
                if (depth > 16) {
                    return ((EqualBaseNode) root.replace(EqualGenericNode.createSpecialization((EqualBaseNode) root), "Polymorphic limit reached (16)")).executeGeneric0(arguments0Value, arguments1Value);
                }
                // A new tail is set before specializing, because the replacing node's constructor
                // takes next0 as its own and so keeps the chain open.
                this.next0 = new EqualUninitializedNode(this);
                boolean result = this.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/16)");
                // A non-null next0 means a specialized node replaced this tail, so the root
                // gathers the types of the chain again.
                if (this.next0 != null) {
                    ((EqualPolymorphicNode) root).updateTypes((EqualPolymorphicNode) root);
                }
                return result;
            }

            /**
             * The tail has no type to report.
             */
            @Override
            protected void updateTypes(EqualPolymorphicNode polymorphic) {
            }

            /**
             * Produces a fresh uninitialized node that keeps this node's arguments and specializes
             * again on its first run.
             */
            @Override
            public EqualBaseNode copyWithConstructor() {
                return new EqualUninitializedNode(this);
            }

            /**
             * Entry point that creates the initial, uninitialized equality node for a call site.
             */
            static BignumNodes.EqualNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new EqualUninitializedNode(context, sourceSection, arguments);
            }
        }

        /**
         * Specialization for a BigInteger left value and an int right value.
         */
        @GeneratedBy(BignumNodes.EqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class EqualBigIntegerIntNode extends EqualBaseNode {

            /**
             * The classes that the two values actually had when the node specialized; they select
             * the typed or the generic-then-unbox read.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            /**
             * Keeping copy.next0 means that replacing an entry inside a chain leaves the rest of
             * the chain linked behind it.
             */
            EqualBigIntegerIntNode(EqualBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            /**
             * If the left read fails, the right child is still evaluated so that both values can
             * be given to the respecialization. The state 1 passed there stops the int
             * specialization from being picked again.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                final BigInteger arguments0Value;
                try {
                    arguments0Value = super.executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = ((RubyNode) this.arguments[1]).execute(frameValue);
                    return (super.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof BigInteger"));
                }
                final int arguments1Value;
                try {
                    arguments1Value = super.executeArgumentsInt1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The left value read successfully is reused here, so the left child is not
                    // evaluated a second time.
                    return (super.executeAndSpecialize0(1, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof int"));
                }
                return super.equal(arguments0Value, arguments1Value);
            }

            /**
             * Boxes the result, or returns the value carried by an UnexpectedResultException.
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
             * Answers only if both values match the types recorded at specialization; otherwise
             * the values move down the chain.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value, arguments1ValueImplicitType)) {
                    final BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, arguments0ValueImplicitType);
                    final int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value, arguments1ValueImplicitType);
                    return super.equal(arguments0ValueCast, arguments1ValueCast);
                } else {
                    return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
            }

            /**
             * Tells the polymorphic root that this entry takes an int right value, then carries on
             * down the chain.
             */
            @Override
            protected void updateTypes(EqualPolymorphicNode polymorphic) {
                polymorphic.updateArguments1ValueType(int.class);
                super.updateTypes(polymorphic);
            }

            /**
             * A copy that keeps the recorded implicit types.
             */
            @Override
            public EqualBaseNode copyWithConstructor() {
                return new EqualBigIntegerIntNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            /**
             * Used by executeAndSpecialize0; current supplies the arguments and the next0 link.
             */
            static BignumNodes.EqualNode createSpecialization(BignumNodes.EqualNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new EqualBigIntegerIntNode((EqualBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }
        }

        /**
         * Specialization for a BigInteger left value and a long right value; it mirrors the int
         * node but uses state 2.
         */
        @GeneratedBy(BignumNodes.EqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class EqualBigIntegerLongNode extends EqualBaseNode {

            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            EqualBigIntegerLongNode(EqualBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            /**
             * A failure on either read respecializes with state 2, which excludes both the int and
             * long specializations; both values are evaluated before that happens.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                final BigInteger arguments0Value;
                try {
                    arguments0Value = super.executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = ((RubyNode) this.arguments[1]).execute(frameValue);
                    return (super.executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof BigInteger"));
                }
                final long arguments1Value;
                try {
                    arguments1Value = super.executeArgumentsLong1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return (super.executeAndSpecialize0(2, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof long"));
                }
                return super.equal(arguments0Value, arguments1Value);
            }

            /**
             * Boxes the result, or returns the value carried by an UnexpectedResultException.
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
             * Matches against the recorded types, or passes the values down the chain.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value, arguments1ValueImplicitType)) {
                    final BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, arguments0ValueImplicitType);
                    final long arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value, arguments1ValueImplicitType);
                    return super.equal(arguments0ValueCast, arguments1ValueCast);
                } else {
                    return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
            }

            /**
             * Reports long as this entry's right-hand type, then carries on down the chain.
             */
            @Override
            protected void updateTypes(EqualPolymorphicNode polymorphic) {
                polymorphic.updateArguments1ValueType(long.class);
                super.updateTypes(polymorphic);
            }

            /**
             * A copy that keeps the recorded implicit types.
             */
            @Override
            public EqualBaseNode copyWithConstructor() {
                return new EqualBigIntegerLongNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            /**
             * Used by executeAndSpecialize0; the current node supplies the arguments and the next0
             * link.
             */
            static BignumNodes.EqualNode createSpecialization(BignumNodes.EqualNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new EqualBigIntegerLongNode((EqualBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }
        }

    }
}
