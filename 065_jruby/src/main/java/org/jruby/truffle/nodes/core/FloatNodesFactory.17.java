/*
 * Implements Ruby's float not-equal as self-rewriting tree nodes. The first argument is a double
 * and the second is an int, a double or a BigInteger. A fresh uninitialized node evaluates both
 * argument children, then executeAndSpecialize0 replaces it with a node fixed to the observed type
 * pair. That node records each argument's implicit type class so later runs read values through
 * the matching typed execute method. When a specialized node meets types it cannot take, a copy of
 * it is hung under a polymorphic node as a chain linked through next0. Past a chain depth of 12,
 * or when no type pair fits, a generic node that tests types on every call takes over.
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
 * Outer holder for the float operation node factories; the nested NotEqualNodeFactory holds every
 * node variant for not-equal.
 */
@GeneratedBy(FloatNodes.class)
public final class FloatNodesFactory {

    /**
     * Groups the not-equal node variants: the uninitialized start state and chain tail, and the
     * double/int and double/double specializations, all built on NotEqualBaseNode.
     */
    @GeneratedBy(FloatNodes.NotEqualNode.class)
    public static final class NotEqualNodeFactory implements NodeFactory<FloatNodes.NotEqualNode> {

        /**
         * Shared state and helpers for every not-equal variant: the two argument children, the
         * chain link, the typed argument readers, and the rewrite logic that picks the next
         * variant.
         */
        @GeneratedBy(FloatNodes.NotEqualNode.class)
        private abstract static class NotEqualBaseNode extends FloatNodes.NotEqualNode {

            /**
             * Slot 0 is the left operand, always read as a double; slot 1 is the right operand,
             * whose accepted type depends on the variant.
             */
            @Node.Children protected final RubyNode[] arguments;

            /**
             * Null for a standalone monomorphic node; inside a polymorphic chain it points to the
             * next entry, and the last entry is always an uninitialized node.
             */
            @Node.Child protected NotEqualBaseNode next0;

            NotEqualBaseNode(RubyContext context, SourceSection section, RubyNode[] arguments) {
                super(context, section);
                this.arguments = arguments;
            }

            /**
             * The children array is cloned so that nulling slots in a copy, as
             * executeAndSpecialize0 does for chain entries, leaves this node's children intact.
             */
            NotEqualBaseNode(NotEqualBaseNode copy) {
                super(copy);
                this.arguments = copy.arguments.clone();
            }

            /**
             * Chain entry point that receives values already evaluated by the polymorphic head;
             * each entry handles its own type pair or forwards to next0.
             */
            protected abstract boolean executePolymorphic0(VirtualFrame frame, Object arguments0Value, Object arguments1Value);

            /**
             * Walks down the chain from this entry so each specialized entry can report its
             * second-argument type to newNode; the uninitialized tail overrides this with an empty
             * body, which ends the walk.
             */
            protected void updateTypes(NotEqualPolymorphicNode newNode) {
                if (next0 != null) {
                    next0.updateTypes(newNode);
                }
            }
            /**
             * When the recorded implicit type is double.class the child's typed executeFloat is
             * used; otherwise the boxed result must be a RubyFloat and is unboxed. A mismatch
             * throws UnexpectedResultException carrying the actual value, which callers pass to
             * executeAndSpecialize0.
             */
            protected final double executeArgumentsDouble0(VirtualFrame frame, Class<?> arguments0ValueImplicitType) throws UnexpectedResultException {
                double arguments0Value_;
                if (arguments0ValueImplicitType == double.class) {
                    arguments0Value_ = arguments[0].executeFloat(frame);
                } else {
                    arguments0Value_ = RubyTypesGen.RUBYTYPES.unboxFloat(RubyTypesGen.RUBYTYPES.expectRubyFloat(arguments[0].execute(frame)));
                }
                return arguments0Value_;
            }

            /**
             * Same pattern as executeArgumentsDouble0, for an int second argument read through
             * executeIntegerFixnum or an unboxed IntegerFixnum.
             */
            protected final int executeArgumentsInt1(VirtualFrame frame, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                int arguments1Value_;
                if (arguments1ValueImplicitType == int.class) {
                    arguments1Value_ = arguments[1].executeIntegerFixnum(frame);
                } else {
                    arguments1Value_ = RubyTypesGen.RUBYTYPES.unboxIntegerFixnum(RubyTypesGen.RUBYTYPES.expectIntegerFixnum(arguments[1].execute(frame)));
                }
                return arguments1Value_;
            }

            /**
             * Same pattern for a double second argument.
             */
            protected final double executeArgumentsDouble1(VirtualFrame frame, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                double arguments1Value_;
                if (arguments1ValueImplicitType == double.class) {
                    arguments1Value_ = arguments[1].executeFloat(frame);
                } else {
                    arguments1Value_ = RubyTypesGen.RUBYTYPES.unboxFloat(RubyTypesGen.RUBYTYPES.expectRubyFloat(arguments[1].execute(frame)));
                }
                return arguments1Value_;
            }

            /**
             * Same pattern for a BigInteger second argument read through executeBignum or an
             * unboxed RubyBignum.
             */
            protected final BigInteger executeArgumentsBigInteger1(VirtualFrame frame, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                BigInteger arguments1Value_;
                if (arguments1ValueImplicitType == BigInteger.class) {
                    arguments1Value_ = arguments[1].executeBignum(frame);
                } else {
                    arguments1Value_ = RubyTypesGen.RUBYTYPES.unboxBignum(RubyTypesGen.RUBYTYPES.expectRubyBignum(arguments[1].execute(frame)));
                }
                return arguments1Value_;
            }

            /**
             * minimumState ranks the specializations: DoubleInt is tried only below 1 and Double
             * only below 2, while BigInteger is open to every state below 3. A caller passes its
             * own rank, so a failing node never re-picks itself. For example, a
             * NotEqualDoubleIntNode that receives 1.5 and 2.5 passes 1, skips DoubleInt, and is
             * replaced by a NotEqualDoubleNode.
             */
            protected final boolean executeAndSpecialize0(int minimumState, VirtualFrame frame, Object arguments0Value, Object arguments1Value, String reason) {
                // Tree rewriting happens only in the interpreter, never in compiled code.
                CompilerAsserts.neverPartOfCompilation();
                // Built once and reused as the reason for whichever replace call follows.
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                if (minimumState < 3 && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value)) {
                    double arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value);
                    Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitDoubleClass(arguments0Value);
                    if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                        int arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(arguments1Value);
                        // The new node copies this node's children and next0, so it keeps its
                        // place in a chain. It computes the result from the values already
                        // evaluated, so the argument children are not executed a second time.
                        return replace((NotEqualBaseNode) NotEqualDoubleIntNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).notEqual(arguments0Value_, arguments1Value_);
                    }
                    if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value)) {
                        double arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitDoubleClass(arguments1Value);
                        return replace((NotEqualBaseNode) NotEqualDoubleNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).notEqual(arguments0Value_, arguments1Value_);
                    }
                    if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                        BigInteger arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments1Value);
                        return replace((NotEqualBaseNode) NotEqualDoubleBigIntegerNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).notEqual(arguments0Value_, arguments1Value_);
                    }
                }
                // A monomorphic node that no longer matches becomes the head of a polymorphic chain.
                if (next0 == null && minimumState > 0) {
                    // Chain entries get their values through executePolymorphic0 and never execute
                    // children, so the copy's argument slots are cleared.
                    NotEqualBaseNode currentCopy = (copyWithConstructor());
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    currentCopy.next0 = new NotEqualUninitializedNode(currentCopy);
                    // The polymorphic node is built from this node and takes its place in the
                    // tree, with the copy as the first chain entry.
                    NotEqualPolymorphicNode polymorphic = new NotEqualPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    this.replace(polymorphic, message);
                    // The uninitialized tail then specializes a second entry for the current
                    // values, or rewrites the chain to generic if none fits.
                    return currentCopy.next0.executePolymorphic0(frame, arguments0Value, arguments1Value);
                }
                // Otherwise the whole chain (or this node) is replaced by the generic node.
                Node root = this;
                if (next0 != null) {
                    next0 = null;
                    do {
                        assert root != null : "No polymorphic parent node.";
                        root = root.getParent();
                    } while (!(root instanceof NotEqualPolymorphicNode));
                }
                // The generic node's executeGeneric0 settles the current call and throws
                // UnsupportedSpecializationException if the values match no type pair.
                return root.replace((NotEqualBaseNode) NotEqualGenericNode.createSpecialization((NotEqualBaseNode) root), message).executeGeneric0(arguments0Value, arguments1Value);
            }

            /**
             * Returns a fresh node of the same variant with the same recorded implicit types; used
             * when a monomorphic node moves into a chain.
             */
            public abstract NotEqualBaseNode copyWithConstructor();

            /**
             * Tests the type pairs in the same order as executeAndSpecialize0 but rewrites
             * nothing, so every call pays for the checks. SlowPath keeps it out of compiled fast
             * paths.
             */
            @CompilerDirectives.SlowPath
            protected final boolean executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value)) {
                    double arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                        int arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                        return super.notEqual(arguments0Value_, arguments1Value_);
                    }
                    if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value)) {
                        double arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value);
                        return super.notEqual(arguments0Value_, arguments1Value_);
                    }
                    if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                        BigInteger arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value);
                        return super.notEqual(arguments0Value_, arguments1Value_);
                    }
                }
                // Reports both argument children and their values when the first value is not a
                // double or the second matches none of the three types.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, new Object[] {arguments0Value, arguments1Value});
            }

            /**
             * With TruffleOptions.DetailedRewriteReasons set, the result looks like "reason
             * (arguments0Value = 1.5 (Double), arguments1Value = 2 (Integer))". A null value
             * prints as null with no class name. Without the option, the reason is returned
             * unchanged.
             */
            protected static String createInfo0(java.lang.String message, Object arguments0Value, Object arguments1Value) {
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
         * Start state of a fresh node, and the tail of every polymorphic chain, where it
         * specializes a new entry for unseen types.
         */
        @GeneratedBy(FloatNodes.NotEqualNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class NotEqualUninitializedNode extends NotEqualBaseNode {

            NotEqualUninitializedNode(RubyContext context, SourceSection section, RubyNode[] arguments) {
                super(context, section, arguments);
            }

            NotEqualUninitializedNode(NotEqualBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frame) throws UnexpectedResultException {
                // Compiled code that reached this node is invalidated, because the node is about
                // to rewrite itself.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frame);
                Object arguments1Value = arguments[1].execute(frame);
                // State 0 leaves all three specializations open.
                return super.executeAndSpecialize0(0, frame, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            /**
             * Boxes the boolean result; if executeBoolean signals an unexpected result, that value
             * is returned as it stands.
             */
            @Override
            public Object execute(VirtualFrame frame) {
                boolean notEqualNode_;
                try {
                    notEqualNode_ = executeBoolean(frame);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return notEqualNode_;
            }

            /**
             * Counts parents up to the polymorphic head. An entry directly under the head has
             * depth 1, so a tail below 12 specialized entries has depth 13 and turns the whole
             * chain generic.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frame, Object arguments0Value, Object arguments1Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                int depth = 0;
                Node root = this;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof NotEqualPolymorphicNode));
                int polymorphicLimit = 12;
                if (depth > polymorphicLimit) {
                    return root.replace((NotEqualBaseNode) NotEqualGenericNode.createSpecialization((NotEqualBaseNode) root), "Polymorphic limit reached (12)").executeGeneric0(arguments0Value, arguments1Value);
                }
                // A new tail is attached before respecializing, so the replacement copies it as
                // next0 and the chain still ends in an uninitialized node.
                next0 = new NotEqualUninitializedNode(this);
                boolean result = executeAndSpecialize0(0, frame, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/" + polymorphicLimit + ")");
                // next0 is null here only if executeAndSpecialize0 took the generic path and
                // cleared it; otherwise each entry's type is reported again to the polymorphic
                // head.
                if (next0 != null) {
                    ((NotEqualPolymorphicNode) root).updateTypes((NotEqualPolymorphicNode) root);
                }
                return result;
            }

            /**
             * The tail reports no type, which ends the updateTypes walk.
             */
            @Override
            protected void updateTypes(NotEqualPolymorphicNode newNode) {
            }

            @Override
            public NotEqualBaseNode copyWithConstructor() {
                return new NotEqualUninitializedNode(this);
            }

            /**
             * Builds the initial, unspecialized node around the argument children.
             */
            static FloatNodes.NotEqualNode createSpecialization(RubyContext context, SourceSection section, RubyNode[] arguments) {
                return new NotEqualUninitializedNode(context, section, arguments);
            }

        }


        /**
         * Handles a double first argument with an int second, either standing alone or as a chain
         * entry.
         */
        @GeneratedBy(FloatNodes.NotEqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class NotEqualDoubleIntNode extends NotEqualBaseNode {

            /**
             * Implicit type classes seen at specialization time; they choose between the typed
             * execute call and unboxing in the argument readers and in the chain checks.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            NotEqualDoubleIntNode(NotEqualBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                // Keeps the chain successor, so a node respecialized in place inside a chain does
                // not cut off the entries below it.
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frame) throws UnexpectedResultException {
                double arguments0Value_;
                try {
                    arguments0Value_ = executeArgumentsDouble0(frame, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The second child is still evaluated generically before rewriting, so both
                    // children run once on this call just as on the typed path.
                    Object arguments1Value = arguments[1].execute(frame);
                    return super.executeAndSpecialize0(1, frame, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof double");
                }
                int arguments1Value_;
                try {
                    arguments1Value_ = executeArgumentsInt1(frame, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The first value is already read, so it is passed boxed together with the
                    // unexpected second value; state 1 rules out picking DoubleInt again.
                    return super.executeAndSpecialize0(1, frame, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof int");
                }
                // Both values fit, so the inherited notEqual overload for double and int gives the
                // result.
                return super.notEqual(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frame) {
                boolean notEqualNode_;
                try {
                    notEqualNode_ = executeBoolean(frame);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return notEqualNode_;
            }

            @Override
            protected boolean executePolymorphic0(VirtualFrame frame, Object arguments0Value, Object arguments1Value) {
                // Both checks use the recorded implicit types, so an entry accepts only the exact
                // representations it was specialized for.
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value, arguments1ValueImplicitType)) {
                    double arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value, arguments0ValueImplicitType);
                    int arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value, arguments1ValueImplicitType);
                    return super.notEqual(arguments0Value_, arguments1Value_);
                } else {
                    return next0.executePolymorphic0(frame, arguments0Value, arguments1Value);
                }
            }

            @Override
            protected void updateTypes(NotEqualPolymorphicNode newNode) {
                // Passes int.class as this entry's second-argument type before the rest of the
                // chain reports.
                newNode.updateArguments1ValueType(int.class);
                super.updateTypes(newNode);
            }

            @Override
            public NotEqualBaseNode copyWithConstructor() {
                return new NotEqualDoubleIntNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            static FloatNodes.NotEqualNode createSpecialization(FloatNodes.NotEqualNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new NotEqualDoubleIntNode((NotEqualBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }


        /**
         * Handles two double arguments; its state 2 leaves only the BigInteger specialization open
         * when it fails.
         */
        @GeneratedBy(FloatNodes.NotEqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class NotEqualDoubleNode extends NotEqualBaseNode {

            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            NotEqualDoubleNode(NotEqualBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                // As in NotEqualDoubleIntNode, the chain successor is kept when respecializing in
                // place.
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frame) throws UnexpectedResultException {
                double arguments0Value_;
                try {
                    arguments0Value_ = executeArgumentsDouble0(frame, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The second child is evaluated even when the first read fails, so both
                    // children run exactly once before the rewrite.
                    Object arguments1Value = arguments[1].execute(frame);
                    return super.executeAndSpecialize0(2, frame, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof double");
                }
                double arguments1Value_;
                try {
                    arguments1Value_ = executeArgumentsDouble1(frame, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // State 2 skips both DoubleInt and Double, so only BigInteger, a chain, or the
                    // generic node can follow.
                    return super.executeAndSpecialize0(2, frame, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof double");
                }
                return super.notEqual(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frame) {
                boolean notEqualNode_;
                try {
                    notEqualNode_ = executeBoolean(frame);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return notEqualNode_;
            }

            @Override
            protected boolean executePolymorphic0(VirtualFrame frame, Object arguments0Value, Object arguments1Value) {
                // Accepts only values in the two recorded double representations and forwards
                // anything else down the chain.
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value, arguments1ValueImplicitType)) {
                    double arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value, arguments0ValueImplicitType);
                    double arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value, arguments1ValueImplicitType);
                    return super.notEqual(arguments0Value_, arguments1Value_);
                } else {
                    return next0.executePolymorphic0(frame, arguments0Value, arguments1Value);
                }
            }

            @Override
            protected void updateTypes(NotEqualPolymorphicNode newNode) {
                // Passes double.class as this entry's second-argument type, then lets the entries
                // below report theirs.
                newNode.updateArguments1ValueType(double.class);
                super.updateTypes(newNode);
            }

            @Override
            public NotEqualBaseNode copyWithConstructor() {
                return new NotEqualDoubleNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            static FloatNodes.NotEqualNode createSpecialization(FloatNodes.NotEqualNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new NotEqualDoubleNode((NotEqualBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }


    }
}
