/*
 * Dispatches a two-operand add whose left operand must be a bignum and whose right operand is an
 * int, long, double or bignum, choosing the code path at run time and rewriting the node to match
 * the types seen. An uninitialized node evaluates both argument nodes, and executeAndSpecialize0
 * replaces it with the first specialization the values fit, recording the class each value arrived
 * as. A specialized node that gets an unexpected value calls executeAndSpecialize0 again with its
 * own state number, so its own case and earlier ones are skipped. If nothing later fits, it builds
 * a polymorphic chain headed by AddPolymorphicNode: a copy of itself followed by an uninitialized
 * tail that adds one entry per new type pair. A chain past 16 entries, or a miss inside a chain,
 * collapses the whole tree to AddGenericNode, which tests types on every call through
 * executeGeneric0.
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
 * Holder for the factory; it only nests AddNodeFactory, whose private node classes do all the
 * work.
 */
@GeneratedBy(BignumNodes.class)
public final class BignumNodesFactory {

    /**
     * Groups the node classes for the add operation; entry starts as an AddUninitializedNode built
     * by its createSpecialization with the context, source section and two argument nodes.
     */
    @GeneratedBy(BignumNodes.AddNode.class)
    public static final class AddNodeFactory implements NodeFactory<BignumNodes.AddNode> {

        /**
         * Shared base for every state of the add node, so any state can replace any other while
         * keeping the argument nodes and the chain link.
         */
        @GeneratedBy(BignumNodes.AddNode.class)
        private abstract static class AddBaseNode extends BignumNodes.AddNode {

            /**
             * Operand nodes: index 0 yields the left (bignum) value, index 1 the right value.
             * Entries inside a polymorphic chain hold nulls here, because they receive values
             * already evaluated.
             */
            @Children protected final RubyNode[] arguments;
            /**
             * Link to the next entry of a polymorphic chain; null for a node that is not in a
             * chain. The last entry is always an AddUninitializedNode, which extends the chain on
             * a miss.
             */
            @Child protected AddBaseNode next0;

            AddBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            AddBaseNode(AddBaseNode copy) {
                super(copy);
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Chain protocol: each entry tests the already evaluated values against its own cached
             * types and either computes the result or hands both values to next0.
             */
            protected abstract Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            /**
             * Each chain entry reports its right-operand type to the polymorphic head. This base
             * version reports nothing itself and passes the call to the next chain entry.
             */
            protected void updateTypes(AddPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * Fetches the left operand as a BigInteger. If the cached implicit type is BigInteger
             * itself, the child's specialized executeBignum is used; otherwise the value is taken
             * generically, must be a RubyBignum and is unboxed. Either path throws
             * UnexpectedResultException carrying the real value when the guess fails.
             */
            protected final BigInteger executeArgumentsBigInteger0(VirtualFrame frameValue, Class<?> arguments0ValueImplicitType) throws UnexpectedResultException {
                BigInteger arguments0Value;
                if (arguments0ValueImplicitType == BigInteger.class) {
                    arguments0Value = arguments[0].executeBignum(frameValue);
                } else {
                    arguments0Value = RubyTypesGen.RUBYTYPES.unboxBignum(RubyTypesGen.RUBYTYPES.expectRubyBignum(arguments[0].execute(frameValue)));
                }
                return arguments0Value;
            }

            /**
             * Same scheme for an int right operand: executeIntegerFixnum when the cached type is
             * int, else a generic execute that must yield an integer fixnum and is unboxed. The
             * long, double and BigInteger variants below follow the same pattern with their own
             * execute and unbox calls.
             */
            protected final int executeArgumentsInt1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                int arguments1Value;
                if (arguments1ValueImplicitType == int.class) {
                    arguments1Value = arguments[1].executeIntegerFixnum(frameValue);
                } else {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxIntegerFixnum(RubyTypesGen.RUBYTYPES.expectIntegerFixnum(arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

            protected final long executeArgumentsLong1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                long arguments1Value;
                if (arguments1ValueImplicitType == long.class) {
                    arguments1Value = arguments[1].executeLongFixnum(frameValue);
                } else {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxLongFixnum(RubyTypesGen.RUBYTYPES.expectLongFixnum(arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

            protected final double executeArgumentsDouble1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                double arguments1Value;
                if (arguments1ValueImplicitType == double.class) {
                    arguments1Value = arguments[1].executeFloat(frameValue);
                } else {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxFloat(RubyTypesGen.RUBYTYPES.expectRubyFloat(arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

            protected final BigInteger executeArgumentsBigInteger1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                BigInteger arguments1Value;
                if (arguments1ValueImplicitType == BigInteger.class) {
                    arguments1Value = arguments[1].executeBignum(frameValue);
                } else {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxBignum(RubyTypesGen.RUBYTYPES.expectRubyBignum(arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

            /**
             * Picks and installs the state that fits the given values, then computes the result
             * through it. minimumState is the state number of the caller: 0 for an uninitialized
             * node, 1 for int, 2 for long, 3 for double; any case whose number is not above it is
             * skipped.
             */
            protected final Object executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                // Every specialization needs a bignum-compatible left operand; when it isn't one,
                // no case below applies and control falls to the chain or generic handling.
                if (minimumState < 4 && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value);
                    Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments0Value);
                    // Right-operand cases are tried in a fixed order: int, long, double, bignum.
                    // For example, an AddObjectLongNode calling with state 2 can only move on to
                    // the double or bignum case.
                    if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                        int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(arguments1Value);
                        // replace returns the new node, so the first result comes from that node's
                        // add with the values already cast.
                        return replace(AddObjectIntNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).add(arguments0ValueCast, arguments1ValueCast);
                    }
                    if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value)) {
                        long arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitLongClass(arguments1Value);
                        return replace(AddObjectLongNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).add(arguments0ValueCast, arguments1ValueCast);
                    }
                    if (minimumState < 3 && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value)) {
                        double arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitDoubleClass(arguments1Value);
                        return replace(AddDoubleNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).add(arguments0ValueCast, arguments1ValueCast);
                    }
                    // The bignum case has no minimumState check, so it is reachable from every
                    // state number passed here.
                    if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                        BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments1Value);
                        return replace(AddObjectBigIntegerNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).add(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // A monomorphic specialized node (no chain yet) that found no later case turns
                // polymorphic. Example: an AddObjectLongNode receiving an int calls with state 2,
                // skips the int and long cases, fails the double and bignum tests, and lands here.
                if (next0 == null && minimumState > 0) {
                    AddBaseNode currentCopy = copyWithConstructor();
                    // The copy gets its own array from the copy constructor's clone, so nulling
                    // its entries leaves this node's argument array untouched; chain entries are
                    // fed values and never run the argument nodes.
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    currentCopy.next0 = new AddUninitializedNode(currentCopy);
                    AddPolymorphicNode polymorphic = new AddPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // The fresh uninitialized tail handles the current values, so they become the
                    // chain's second entry.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
                // Either this node is the root (uninitialized, no chain) or it is inside a chain;
                // then its link is cut and the walk climbs to the polymorphic head so the whole
                // chain is replaced by one generic node.
                Node root = this;
                if (next0 != null) {
                    next0 = null;
                    do {
                        assert root != null : "No polymorphic parent node.";
                        root = root.getParent();
                    } while(!(root instanceof AddPolymorphicNode));
                }
                // When no chain exists the node replaces only itself. Example: an uninitialized
                // node given a non-bignum left operand ends here, and executeGeneric0 then throws
                // UnsupportedSpecializationException.
                return root.replace((AddBaseNode) AddGenericNode.createSpecialization((AddBaseNode) root), message).executeGeneric0(arguments0Value, arguments1Value);
            }

            /**
             * Duplicates this node in its current state, including cached implicit types; used to
             * put the current specialization at the front of a new chain.
             */
            public abstract AddBaseNode copyWithConstructor();

            /**
             * Kept out of compiled code; repeats the four type tests in the same order on every
             * call without cached classes, casting each value before calling add.
             */
            @CompilerDirectives.SlowPath
            protected final Object executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                        int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                        return super.add(arguments0ValueCast, arguments1ValueCast);
                    }
                    if (RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value)) {
                        long arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value);
                        return super.add(arguments0ValueCast, arguments1ValueCast);
                    }
                    if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value)) {
                        double arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value);
                        return super.add(arguments0ValueCast, arguments1ValueCast);
                    }
                    if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                        BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value);
                        return super.add(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // Reached when the left value is not bignum-compatible or the right value fits
                // none of the four types; the exception carries both argument nodes and values.
                throw new UnsupportedSpecializationException(this, new Node[] {arguments[0], arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Builds the reason text given to replace. Only with DetailedRewriteReasons set does
             * it add each value and its simple class name, e.g. "Uninitialized monomorphic
             * (arguments0Value = 5 (Integer), ...)".
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    final StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    // A null value prints as "null" and gets no class suffix, so no getClass call
                    // is made on it.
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
         * Starting state and the open tail of every polymorphic chain: it has not seen any values
         * and rewrites itself the first time it runs.
         */
        @GeneratedBy(BignumNodes.AddNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class AddUninitializedNode extends AddBaseNode {

            AddUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            AddUninitializedNode(AddBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Rewriting must happen in the interpreter, and compiled code built on this node
                // is invalidated before the tree changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                return executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            /**
             * Called as the tail of a chain when no earlier entry matched the values; it either
             * adds a new entry for them or gives up on the chain.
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
                } while(!(root instanceof AddPolymorphicNode));
                // depth counts parent steps to the head: the first chain entry is at depth 1, so
                // an uninitialized tail at depth 17 has 16 entries ahead of it, and the head is
                // then replaced by the generic node.
                if (depth > 16) {
                    return root.replace((AddBaseNode) AddGenericNode.createSpecialization((AddBaseNode) root), "Polymorphic limit reached (" + 16 + ")").executeGeneric0(arguments0Value, arguments1Value);
                }
                // The new tail is set before specializing, so the specialization's constructor
                // inherits it as next0, and executeAndSpecialize0 sees a non-null next0 and takes
                // the generic path on a miss instead of building a second head.
                next0 = new AddUninitializedNode(this);
                Object result = executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/" + 16 + ")");
                // next0 is still set only when a specialization replaced this node; the generic
                // path clears it, and then the head is gone and nothing is reported.
                if (next0 != null) {
                    ((AddPolymorphicNode) root).updateTypes((AddPolymorphicNode) root);
                }
                return result;
            }

            /**
             * The tail has no type of its own, so the report walk stops here.
             */
            @Override
            protected void updateTypes(AddPolymorphicNode polymorphic) {
            }

            @Override
            public AddBaseNode copyWithConstructor() {
                return new AddUninitializedNode(this);
            }

            /**
             * Creates the initial node for a call site from the context, source section and the
             * two argument nodes.
             */
            static BignumNodes.AddNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new AddUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Specialization for a bignum-compatible left operand and an int right operand; state
         * number 1.
         */
        @GeneratedBy(BignumNodes.AddNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class AddObjectIntNode extends AddBaseNode {

            /**
             * Classes the operands arrived as before any implicit cast, fixed at specialization;
             * they pick the execute path in the argument helpers and are passed to the
             * two-argument type checks in executePolymorphic0.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            AddObjectIntNode(AddBaseNode copy, Class<?> arguments0ValueImplicitType0, Class<?> arguments1ValueImplicitType0) {
                super(copy);
                // Keeps the chain link of the node being replaced, so swapping an entry inside a
                // chain keeps every entry after it.
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType0;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType0;
            }

            /**
             * Monomorphic fast path: evaluates the left then the right operand through the typed
             * helpers and adds them.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                BigInteger arguments0Value;
                try {
                    arguments0Value = executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The right operand is still evaluated, generically, so both children run once
                    // and in order before the rewrite gets both values.
                    Object arguments1Value = arguments[1].execute(frameValue);
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof BigInteger");
                }
                final int arguments1Value;
                try {
                    arguments1Value = executeArgumentsInt1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(1, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof int");
                }
                // Both values matched the cached types, so no rewrite happens.
                return super.add(arguments0Value, arguments1Value);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Matches only when each value fits the cached implicit class; otherwise the
                // values go to the next chain entry unchanged.
                if ((RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, arguments0ValueImplicitType)) && (RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value, arguments1ValueImplicitType))) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, arguments0ValueImplicitType);
                    int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value, arguments1ValueImplicitType);
                    return super.add(arguments0ValueCast, arguments1ValueCast);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(AddPolymorphicNode polymorphic) {
                // Reports int as a right-operand type seen in this chain, then the base method
                // continues down the links.
                polymorphic.updateArguments1ValueType(int.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public AddBaseNode copyWithConstructor() {
                return new AddObjectIntNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            static BignumNodes.AddNode createSpecialization(BignumNodes.AddNode current, Class<?> arguments0ValueImplicitType0, Class<?> arguments1ValueImplicitType0) {
                return new AddObjectIntNode((AddBaseNode) current, arguments0ValueImplicitType0, arguments1ValueImplicitType0);
            }

        }

        /**
         * Specialization for a bignum-compatible left operand and a long right operand; state
         * number 2, otherwise built like the int case.
         */
        @GeneratedBy(BignumNodes.AddNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class AddObjectLongNode extends AddBaseNode {

            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            AddObjectLongNode(AddBaseNode copy, Class<?> arguments0ValueImplicitType0, Class<?> arguments1ValueImplicitType0) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType0;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType0;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                BigInteger arguments0Value;
                try {
                    arguments0Value = executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = arguments[1].execute(frameValue);
                    // State 2 skips the int and long cases, so a mismatch can only move to double
                    // or bignum, or start a chain.
                    return executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof BigInteger");
                }
                final long arguments1Value;
                try {
                    arguments1Value = executeArgumentsLong1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(2, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof long");
                }
                return super.add(arguments0Value, arguments1Value);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if ((RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, arguments0ValueImplicitType)) && (RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value, arguments1ValueImplicitType))) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, arguments0ValueImplicitType);
                    long arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value, arguments1ValueImplicitType);
                    return super.add(arguments0ValueCast, arguments1ValueCast);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(AddPolymorphicNode polymorphic) {
                polymorphic.updateArguments1ValueType(long.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public AddBaseNode copyWithConstructor() {
                return new AddObjectLongNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            static BignumNodes.AddNode createSpecialization(BignumNodes.AddNode current, Class<?> arguments0ValueImplicitType0, Class<?> arguments1ValueImplicitType0) {
                return new AddObjectLongNode((AddBaseNode) current, arguments0ValueImplicitType0, arguments1ValueImplicitType0);
            }

        }

        /**
         * Specialization for a bignum-compatible left operand and a double right operand; state
         * number 3. Its primary path returns a primitive double.
         */
        @GeneratedBy(BignumNodes.AddNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class AddDoubleNode extends AddBaseNode {

            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            AddDoubleNode(AddBaseNode copy, Class<?> arguments0ValueImplicitType0, Class<?> arguments1ValueImplicitType0) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType0;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType0;
            }

            /**
             * Typed entry point for callers that want a double; execute below goes through it as
             * well.
             */
            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                BigInteger arguments0Value;
                try {
                    arguments0Value = executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = arguments[1].execute(frameValue);
                    // After a rewrite the new node's result may not be a double; expectDouble then
                    // throws UnexpectedResultException holding that result, so the caller still
                    // receives it.
                    return RubyTypesGen.RUBYTYPES.expectDouble(executeAndSpecialize0(3, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof BigInteger"));
                }
                final double arguments1Value;
                try {
                    arguments1Value = executeArgumentsDouble1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return RubyTypesGen.RUBYTYPES.expectDouble(executeAndSpecialize0(3, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof double"));
                }
                return super.add(arguments0Value, arguments1Value);
            }

            /**
             * Boxes the double result; a rewrite that produced another type surfaces as
             * UnexpectedResultException, whose carried value is returned as is.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                final double value;
                try {
                    value = executeFloat(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if ((RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, arguments0ValueImplicitType)) && (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value, arguments1ValueImplicitType))) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, arguments0ValueImplicitType);
                    double arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value, arguments1ValueImplicitType);
                    return super.add(arguments0ValueCast, arguments1ValueCast);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(AddPolymorphicNode polymorphic) {
                // Reports double as a right-operand type seen in this chain before passing the
                // call on.
                polymorphic.updateArguments1ValueType(double.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public AddBaseNode copyWithConstructor() {
                return new AddDoubleNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            /**
             * Builds the double specialization from the node being replaced, copying its argument
             * array and chain link along with the given implicit classes.
             */
            static BignumNodes.AddNode createSpecialization(BignumNodes.AddNode current, Class<?> arguments0ValueImplicitType0, Class<?> arguments1ValueImplicitType0) {
                return new AddDoubleNode((AddBaseNode) current, arguments0ValueImplicitType0, arguments1ValueImplicitType0);
            }

        }
    }

}
