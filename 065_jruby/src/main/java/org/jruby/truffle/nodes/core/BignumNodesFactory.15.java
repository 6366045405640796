/*
 * Builds and runs self-rewriting tree nodes that evaluate a less-or-equal comparison. The left
 * operand is a big integer, and the right operand is an int, long, double or big integer. A node
 * starts uninitialized: it evaluates its two child argument nodes and replaces itself with a node
 * specialized for the operand types it saw. That specialized node unboxes operands through
 * RubyTypesGen and calls the inherited lessEqual. If a specialized node later meets other types,
 * it becomes the first link of a polymorphic chain joined through next0 and headed by
 * LessEqualPolymorphicNode. Otherwise the comparison is replaced by LessEqualGenericNode, which is
 * also used once a chain grows past 16 links.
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
 * Holds one factory per comparison operation; only the less-or-equal factory appears here.
 */
@GeneratedBy(BignumNodes.class)
public final class BignumNodesFactory {

    @GeneratedBy(BignumNodes.LessEqualNode.class)
    public static final class LessEqualNodeFactory implements NodeFactory<BignumNodes.LessEqualNode> {

        /**
         * Shared state and rewrite logic for every less-or-equal node. Subclasses differ only in
         * which operand types they accept on the fast path.
         */
        @GeneratedBy(BignumNodes.LessEqualNode.class)
        private abstract static class LessEqualBaseNode extends BignumNodes.LessEqualNode {

            /**
             * Child nodes producing the operands: index 0 gives the big integer left side, index 1
             * the right side.
             */
            @Node.Children protected final RubyNode[] arguments;
            /**
             * Next link in a polymorphic chain. It is null while the node stands alone as a
             * monomorphic node, and the chain always ends in an uninitialized node.
             */
            @Node.Child protected LessEqualBaseNode next0;

            LessEqualBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * The array is cloned so a copy can null its own slots without touching the original
             * node's children. The clone is shallow, so both arrays still point to the same child
             * nodes. next0 is not copied here; specialized constructors copy it themselves.
             */
            LessEqualBaseNode(LessEqualBaseNode copy) {
                super(copy);
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Evaluates already computed operands inside a polymorphic chain, either handling them
             * or passing them to next0.
             */
            protected abstract boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            /**
             * Walks the chain so each specialized link can report its right-operand type to the
             * polymorphic head. The uninitialized tail stops the walk.
             */
            protected void updateTypes(LessEqualPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * If the recorded implicit type is exactly BigInteger, the child's typed execute
             * method is used. Otherwise the boxed result is expected to be a Ruby bignum and
             * unboxed. A mismatch throws UnexpectedResultException carrying the value that was
             * produced.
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
             * Same scheme as the left operand, but expecting an integer fixnum unboxed to int.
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

            /**
             * Same scheme, expecting a long fixnum.
             */
            protected final long executeArgumentsLong1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                long arguments1Value;
                if (arguments1ValueImplicitType == long.class) {
                    arguments1Value = arguments[1].executeLongFixnum(frameValue);
                } else {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxLongFixnum(RubyTypesGen.RUBYTYPES.expectLongFixnum(arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

            /**
             * Same scheme, expecting a Ruby float unboxed to double.
             */
            protected final double executeArgumentsDouble1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                double arguments1Value;
                if (arguments1ValueImplicitType == double.class) {
                    arguments1Value = arguments[1].executeFloat(frameValue);
                } else {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxFloat(RubyTypesGen.RUBYTYPES.expectRubyFloat(arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

            /**
             * Same scheme for a big integer right operand.
             */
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
             * Picks a replacement node for operands that the current node could not take, then
             * computes the result with it. minimumState skips specializations that already failed.
             * Uninitialized nodes pass 0, the int node passes 1 and the long node passes 2. For
             * example, a failing long node skips the int and long cases and tries only double,
             * then big integer.
             */
            protected final boolean executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                // Rewriting must happen only in the interpreter, never in compiled code.
                CompilerAsserts.neverPartOfCompilation();
                // The message is built once and passed to whichever replace call runs below.
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                // The threshold of 4 lets every caller shown here reach the type checks. A left
                // operand that is not an implicit big integer falls through to the polymorphic or
                // generic handling below.
                if ((minimumState < 4) && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value);
                    Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments0Value);
                    // Checks run in the order int, long, double, big integer, and the first match
                    // wins. A value accepted as an implicit int therefore gets the int
                    // specialization, even if it would also pass the long check.
                    if ((minimumState < 1) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                        int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(arguments1Value);
                        // replace swaps this node for the new specialization and returns it. That
                        // node then computes the result for the current operands, so the call that
                        // triggered the rewrite still returns a value.
                        return replace((LessEqualBaseNode) LessEqualBigIntegerIntNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).lessEqual(arguments0ValueCast, arguments1ValueCast);
                    } else if ((minimumState < 2) && RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value)) {
                        long arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitLongClass(arguments1Value);
                        return replace((LessEqualBaseNode) LessEqualBigIntegerLongNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).lessEqual(arguments0ValueCast, arguments1ValueCast);
                    } else if ((minimumState < 3) && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value)) {
                        double arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitDoubleClass(arguments1Value);
                        return replace((LessEqualBaseNode) LessEqualBigIntegerDoubleNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).lessEqual(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                        BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments1Value);
                        return replace((LessEqualBaseNode) LessEqualBigIntegerNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).lessEqual(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // A monomorphic node whose types did not match turns into a chain. An
                // uninitialized node with minimumState 0 skips this step and goes straight to
                // generic.
                if ((next0 == null) && (minimumState > 0)) {
                    // The copy keeps the current specialization as the first chain link.
                    LessEqualBaseNode currentCopy = copyWithConstructor();
                    // The copy's argument slots are cleared because links evaluate operands that
                    // are passed in, not their own children. The clone in the copy constructor
                    // keeps this node's array intact.
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    // The copy's next0 is an uninitialized tail, where the new operand types will
                    // be specialized.
                    currentCopy.next0 = new LessEqualUninitializedNode(currentCopy);
                    LessEqualPolymorphicNode polymorphic = new LessEqualPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // The operands were already evaluated, so they are passed to the new tail
                    // instead of being evaluated again.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                } else {
                    // When there is no chain, root stays as this node and this node becomes
                    // generic.
                    Node root = this;
                    if (next0 != null) {
                        // Clearing next0 signals to the uninitialized caller's executePolymorphic0
                        // that the chain was dropped. That caller then skips updateTypes.
                        next0 = null;
                        // Climbs parents until the polymorphic head, so the whole chain is
                        // replaced rather than one link.
                        do {
                            assert root != null : "No polymorphic parent node.";
                            root = root.getParent();
                        } while (!(root instanceof LessEqualPolymorphicNode));
                    }
                    // The generic node is built from the node being replaced and evaluates the
                    // given operands directly.
                    return root.replace((LessEqualBaseNode) LessEqualGenericNode.createSpecialization((LessEqualBaseNode) root), message).executeGeneric0(arguments0Value, arguments1Value);
                }
            }

            /**
             * Makes a fresh node of the same concrete class, keeping that class's recorded types.
             */
            public abstract LessEqualBaseNode copyWithConstructor();

            /**
             * Tries the same type cases as the specializations without recording anything. It is
             * marked SlowPath so compiled code treats the call as out of line.
             */
            @CompilerDirectives.SlowPath
            protected final boolean executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                        int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                        return super.lessEqual(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value)) {
                        long arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value);
                        return super.lessEqual(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value)) {
                        double arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value);
                        return super.lessEqual(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                        BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value);
                        return super.lessEqual(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // A left operand that is not an implicit big integer, or a right operand matching
                // none of the four types, is reported with both child nodes and both values.
                throw new UnsupportedSpecializationException(this, new Node[] {arguments[0], arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Returns the reason unchanged when detailed rewrite reasons are off. Otherwise it
             * appends each value and its simple class name. For example, reason R with values null
             * and "x" gives "R (arguments0Value = null, arguments1Value = x (String))".
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value) {
                if (!TruffleOptions.DetailedRewriteReasons) {
                    return message;
                }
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

        }
        /**
         * Starting state of the comparison and the tail of every polymorphic chain.
         */
        @GeneratedBy(BignumNodes.LessEqualNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class LessEqualUninitializedNode extends LessEqualBaseNode {

            LessEqualUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            LessEqualUninitializedNode(LessEqualBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // Leaves compiled code and invalidates it, since the tree is about to change
                // shape.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Both children are evaluated in order before the rewrite, so side effects of each
                // child happen exactly once per call.
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                // State 0 lets every specialization be tried.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            /**
             * Boxes the boolean result. A value passed up through UnexpectedResultException is
             * returned as it is.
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
             * Runs when no earlier chain link accepted the operands; it either adds a link or
             * gives up and goes generic.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                // depth counts the parents walked to reach the polymorphic head. With head, one
                // link and this tail, depth is 2.
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof LessEqualPolymorphicNode));
                // Once more than 16 steps separate this tail from the head, the whole chain
                // becomes generic instead of growing.
                if ((depth > 16)) {
                    return root.replace((LessEqualBaseNode) LessEqualGenericNode.createSpecialization((LessEqualBaseNode) root), "Polymorphic limit reached (16)").executeGeneric0(arguments0Value, arguments1Value);
                }
                // A new tail is attached before specializing. The replacement copies next0 from
                // this node, so the chain stays terminated.
                next0 = new LessEqualUninitializedNode(this);
                // The depth in the reason, such as "(2/16)", shows how full the chain is.
                boolean result = executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/16)");
                // next0 is null only if executeAndSpecialize0 went generic. Otherwise the head
                // collects the right-operand types of all links.
                if (next0 != null) {
                    ((LessEqualPolymorphicNode) root).updateTypes((LessEqualPolymorphicNode) root);
                }
                return result;
            }

            @Override
            protected void updateTypes(LessEqualPolymorphicNode polymorphic) {
            }

            @Override
            public LessEqualBaseNode copyWithConstructor() {
                return new LessEqualUninitializedNode(this);
            }

            /**
             * Entry used to create a fresh comparison in the uninitialized state.
             */
            static BignumNodes.LessEqualNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new LessEqualUninitializedNode(context, sourceSection, arguments);
            }

        }
        /**
         * Fast path for a big integer left operand and an int right operand.
         */
        @GeneratedBy(BignumNodes.LessEqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class LessEqualBigIntegerIntNode extends LessEqualBaseNode {

            /**
             * Implicit source classes seen at specialization time. They select the typed child
             * execute method and the polymorphic type check.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            LessEqualBigIntegerIntNode(LessEqualBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                // Copying next0 keeps the rest of the chain when this node replaces a link inside
                // one.
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                BigInteger arguments0Value;
                try {
                    arguments0Value = executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The right child is still evaluated so that both operands reach the rewrite.
                    // The left value travels in the exception.
                    Object arguments1Value = arguments[1].execute(frameValue);
                    // State 1 marks the int case as failed, so the rewrite can pick only long,
                    // double or big integer.
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof BigInteger");
                }
                int arguments1Value;
                try {
                    arguments1Value = executeArgumentsInt1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The already unboxed left operand is passed on together with the unexpected
                    // right value.
                    return super.executeAndSpecialize0(1, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof int");
                }
                // Calls the inherited comparison with the unboxed operands.
                return super.lessEqual(arguments0Value, arguments1Value);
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
             * Accepts the operands only if both match the recorded implicit types; anything else
             * goes to the next link.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value, arguments1ValueImplicitType)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, arguments0ValueImplicitType);
                    int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value, arguments1ValueImplicitType);
                    return super.lessEqual(arguments0ValueCast, arguments1ValueCast);
                }
                // next0 is never null here while this node is a chain link, because every chain
                // ends in an uninitialized tail.
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(LessEqualPolymorphicNode polymorphic) {
                // Reports int as a right-operand type handled in the chain, then continues down
                // the chain.
                polymorphic.updateArguments1ValueType(int.class);
                super.updateTypes(polymorphic);
            }

            /**
             * Keeps the recorded implicit types so a copy behaves the same way.
             */
            @Override
            public LessEqualBaseNode copyWithConstructor() {
                return new LessEqualBigIntegerIntNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            static BignumNodes.LessEqualNode createSpecialization(BignumNodes.LessEqualNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new LessEqualBigIntegerIntNode((LessEqualBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }
        /**
         * Fast path for a big integer left operand and a long right operand. It mirrors the int
         * variant.
         */
        @GeneratedBy(BignumNodes.LessEqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class LessEqualBigIntegerLongNode extends LessEqualBaseNode {

            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            LessEqualBigIntegerLongNode(LessEqualBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                BigInteger arguments0Value;
                try {
                    arguments0Value = executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = arguments[1].execute(frameValue);
                    // State 2 marks both int and long as failed, leaving double and big integer.
                    return super.executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof BigInteger");
                }
                long arguments1Value;
                try {
                    arguments1Value = executeArgumentsLong1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The already unboxed left operand is passed on together with the unexpected
                    // right value.
                    return super.executeAndSpecialize0(2, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof long");
                }
                return super.lessEqual(arguments0Value, arguments1Value);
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
             * Matches operands against the recorded big integer and long types, otherwise passes
             * them to the next link.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value, arguments1ValueImplicitType)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, arguments0ValueImplicitType);
                    long arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value, arguments1ValueImplicitType);
                    return super.lessEqual(arguments0ValueCast, arguments1ValueCast);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(LessEqualPolymorphicNode polymorphic) {
                // Reports long as a right-operand type handled in the chain before continuing down
                // the chain.
                polymorphic.updateArguments1ValueType(long.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public LessEqualBaseNode copyWithConstructor() {
                return new LessEqualBigIntegerLongNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            static BignumNodes.LessEqualNode createSpecialization(BignumNodes.LessEqualNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new LessEqualBigIntegerLongNode((LessEqualBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }
    }
}
