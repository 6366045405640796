/*
 * Provides the node classes behind the equality operation of ObjectNodes.ThreeEqualNode, which
 * pick an equality routine from the runtime types of two operand values. A node starts general,
 * and executeAndSpecialize0 tests the two values against seven type pairs in a fixed order: nil,
 * boolean, int, long, double, BigInteger and RubyBasicObject. It then swaps itself for a node
 * fixed to the first pair that fits and returns that node's equal result. When values stop
 * fitting, nodes can be linked into a polymorphic chain through next0, and as a last step the node
 * (or the chain's head) is replaced by a generic node that redoes all pair checks on each call.
 * The executeArguments helpers let a fixed node read its children through the implicit source type
 * recorded when it was made.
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
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.api.source.SourceSection;

import java.math.BigInteger;

import org.jruby.truffle.nodes.RubyNode;
import org.jruby.truffle.nodes.RubyTypesGen;
import org.jruby.truffle.runtime.NilPlaceholder;
import org.jruby.truffle.runtime.RubyContext;
import org.jruby.truffle.runtime.core.RubyBasicObject;
import org.jruby.truffle.runtime.core.RubyTrueClass;

/**
 * Groups the node factories for ObjectNodes, here the one for ThreeEqualNode.
 */
@GeneratedBy(ObjectNodes.class)
public final class ObjectNodesFactory {

    /**
     * Implements NodeFactory for ThreeEqualNode; its node variants share the rewrite logic kept in
     * ThreeEqualBaseNode.
     */
    @GeneratedBy(ObjectNodes.ThreeEqualNode.class)
    public static final class ThreeEqualNodeFactory implements NodeFactory<ObjectNodes.ThreeEqualNode> {

        /**
         * Common parent of the ThreeEqual node variants, holding the operand children, the chain
         * link, the typed child readers and the logic that moves a node from one variant to
         * another.
         */
        @GeneratedBy(ObjectNodes.ThreeEqualNode.class)
        private abstract static class ThreeEqualBaseNode extends ObjectNodes.ThreeEqualNode {

            /**
             * Operand nodes; all code here reads only indices 0 and 1.
             */
            @Node.Children protected final RubyNode[] arguments;
            /**
             * Next entry in a polymorphic chain, or null when this node stands alone; updateTypes
             * and the generic fallback both follow this link.
             */
            @Node.Child protected ThreeEqualBaseNode next0;

            ThreeEqualBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * The array is cloned so a copy can null its slots, as executeAndSpecialize0 does for
             * a chain entry, without clearing the original node's operands; the child nodes inside
             * are the same objects in both arrays.
             */
            ThreeEqualBaseNode(ThreeEqualBaseNode copy) {
                super(copy);
                this.arguments = ((RubyNode[]) copy.arguments.clone());
            }

            /**
             * Chain entries are handed values that have already been evaluated instead of running
             * their own operand children.
             */
            protected abstract boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            /**
             * This version only forwards the polymorphic head down the chain through next0;
             * variants that track types override it.
             */
            protected void updateTypes(ThreeEqualPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * Reads operand 0 as nil: with recorded implicit type NilPlaceholder the child is
             * asked for that form directly, otherwise it is read as a Ruby nil class value and
             * unboxed. The implicit type is the class captured when the specialization was
             * created.
             */
            protected final NilPlaceholder executeArgumentsNilPlaceholder0(VirtualFrame frameValue, Class<?> arguments0ValueImplicitType) throws UnexpectedResultException {
                NilPlaceholder arguments0Value;
                if (arguments0ValueImplicitType == NilPlaceholder.class) {
                    arguments0Value = arguments[0].executeNilPlaceholder(frameValue);
                } else {
                    arguments0Value = RubyTypesGen.RUBYTYPES.unboxNil(arguments[0].executeRubyNilClass(frameValue));
                }
                return arguments0Value;
            }

            /**
             * Same as executeArgumentsNilPlaceholder0, for operand 1.
             */
            protected final NilPlaceholder executeArgumentsNilPlaceholder1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                NilPlaceholder arguments1Value;
                if (arguments1ValueImplicitType == NilPlaceholder.class) {
                    arguments1Value = arguments[1].executeNilPlaceholder(frameValue);
                } else {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxNil(arguments[1].executeRubyNilClass(frameValue));
                }
                return arguments1Value;
            }

            /**
             * Reads operand 0 as a Java boolean from one of three source forms: a raw boolean, a
             * true-class object, or, for any other recorded type, a false-class object, the last
             * two unboxed. A node made for a true-class value therefore keeps calling
             * executeRubyTrueClass on later runs.
             */
            protected final boolean executeArgumentsBoolean0(VirtualFrame frameValue, Class<?> arguments0ValueImplicitType) throws UnexpectedResultException {
                boolean arguments0Value;
                if (arguments0ValueImplicitType == boolean.class) {
                    arguments0Value = arguments[0].executeBoolean(frameValue);
                } else if (arguments0ValueImplicitType == RubyTrueClass.class) {
                    arguments0Value = RubyTypesGen.RUBYTYPES.unboxBoolean(arguments[0].executeRubyTrueClass(frameValue));
                } else {
                    arguments0Value = RubyTypesGen.RUBYTYPES.unboxBoolean(arguments[0].executeRubyFalseClass(frameValue));
                }
                return arguments0Value;
            }

            /**
             * Mirrors executeArgumentsBoolean0 for operand 1.
             */
            protected final boolean executeArgumentsBoolean1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                boolean arguments1Value;
                if (arguments1ValueImplicitType == boolean.class) {
                    arguments1Value = arguments[1].executeBoolean(frameValue);
                } else if (arguments1ValueImplicitType == RubyTrueClass.class) {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxBoolean(arguments[1].executeRubyTrueClass(frameValue));
                } else {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxBoolean(arguments[1].executeRubyFalseClass(frameValue));
                }
                return arguments1Value;
            }

            /**
             * Reads operand 0 as an int: with recorded type int.class the child's int path is
             * used, otherwise the child's generic result must be an integer fixnum and is unboxed.
             * A value of another type is reported through the declared UnexpectedResultException.
             */
            protected final int executeArgumentsInt0(VirtualFrame frameValue, Class<?> arguments0ValueImplicitType) throws UnexpectedResultException {
                int arguments0Value;
                if (arguments0ValueImplicitType == int.class) {
                    arguments0Value = arguments[0].executeIntegerFixnum(frameValue);
                } else {
                    arguments0Value = RubyTypesGen.RUBYTYPES.unboxIntegerFixnum(RubyTypesGen.RUBYTYPES.expectIntegerFixnum(arguments[0].execute(frameValue)));
                }
                return arguments0Value;
            }

            /**
             * Operand 1 version of executeArgumentsInt0.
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
             * Same two-path scheme for long, keyed on long.class; any other implicit type goes
             * through execute and expectLongFixnum.
             */
            protected final long executeArgumentsLong0(VirtualFrame frameValue, Class<?> arguments0ValueImplicitType) throws UnexpectedResultException {
                long arguments0Value;
                if (arguments0ValueImplicitType == long.class) {
                    arguments0Value = arguments[0].executeLongFixnum(frameValue);
                } else {
                    arguments0Value = RubyTypesGen.RUBYTYPES.unboxLongFixnum(RubyTypesGen.RUBYTYPES.expectLongFixnum(arguments[0].execute(frameValue)));
                }
                return arguments0Value;
            }

            /**
             * Operand 1 version of executeArgumentsLong0.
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
             * Two-path read for double, keyed on double.class; otherwise the generic result must
             * be a Ruby float and is unboxed to its double value.
             */
            protected final double executeArgumentsDouble0(VirtualFrame frameValue, Class<?> arguments0ValueImplicitType) throws UnexpectedResultException {
                double arguments0Value;
                if (arguments0ValueImplicitType == double.class) {
                    arguments0Value = arguments[0].executeFloat(frameValue);
                } else {
                    arguments0Value = RubyTypesGen.RUBYTYPES.unboxFloat(RubyTypesGen.RUBYTYPES.expectRubyFloat(arguments[0].execute(frameValue)));
                }
                return arguments0Value;
            }

            /**
             * Operand 1 version of executeArgumentsDouble0.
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
             * Two-path read for BigInteger, keyed on BigInteger.class; otherwise the generic
             * result must be a Ruby bignum and is unboxed.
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
             * Operand 1 version of executeArgumentsBigInteger0.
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
             * Chooses and installs a replacement for this node from the two values just seen, then
             * computes the result with it. The check at position k (1 for nil up to 7 for
             * RubyBasicObject) runs only when minimumState is below k, so for example minimumState
             * 3 skips nil, boolean and int and starts testing at long. The reason string becomes
             * the text attached to the rewrite.
             */
            protected final boolean executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                // Truffle assertion that this rewrite path never becomes part of compiled code.
                CompilerAsserts.neverPartOfCompilation();
                // Built once, up front, so every replace below carries the same reason text, plain
                // or detailed depending on createInfo0.
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                // Both operands must pass the same check. The first pair in the order wins, so
                // values that fit several categories get the earliest one.
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isImplicitNilPlaceholder(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitNilPlaceholder(arguments1Value)) {
                    NilPlaceholder arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitNilPlaceholder(arguments0Value);
                    // The implicit class records which source form each value had, so the new node
                    // later uses the matching executeArguments path.
                    Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitNilPlaceholderClass(arguments0Value);
                    NilPlaceholder arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitNilPlaceholder(arguments1Value);
                    Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitNilPlaceholderClass(arguments1Value);
                    // replace returns the installed node, so equal runs on the new specialization
                    // with the cast values and its answer is the result of this call.
                    return replace((ThreeEqualBaseNode) ThreeEqualNilPlaceholderNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).equal(arguments0ValueCast, arguments1ValueCast);
                }
                if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments1Value)) {
                    boolean arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments0Value);
                    Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBooleanClass(arguments0Value);
                    boolean arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments1Value);
                    Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBooleanClass(arguments1Value);
                    return replace((ThreeEqualBaseNode) ThreeEqualBooleanNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).equal(arguments0ValueCast, arguments1ValueCast);
                }
                if (minimumState < 3 && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                    int arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments0Value);
                    Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(arguments0Value);
                    int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                    Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(arguments1Value);
                    return replace((ThreeEqualBaseNode) ThreeEqualIntNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).equal(arguments0ValueCast, arguments1ValueCast);
                }
                if (minimumState < 4 && RubyTypesGen.RUBYTYPES.isImplicitLong(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value)) {
                    long arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments0Value);
                    Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitLongClass(arguments0Value);
                    long arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value);
                    Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitLongClass(arguments1Value);
                    return replace((ThreeEqualBaseNode) ThreeEqualLongNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).equal(arguments0ValueCast, arguments1ValueCast);
                }
                if (minimumState < 5 && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value)) {
                    double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value);
                    Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitDoubleClass(arguments0Value);
                    double arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value);
                    Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitDoubleClass(arguments1Value);
                    return replace((ThreeEqualBaseNode) ThreeEqualDoubleNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).equal(arguments0ValueCast, arguments1ValueCast);
                }
                if (minimumState < 6 && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value);
                    Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments0Value);
                    BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value);
                    Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments1Value);
                    return replace((ThreeEqualBaseNode) ThreeEqualBigIntegerNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).equal(arguments0ValueCast, arguments1ValueCast);
                }
                // Unlike the earlier pairs, RubyBasicObject needs no implicit type, because the
                // operands are plain casts with no unboxing.
                if (minimumState < 7 && RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments1Value)) {
                    RubyBasicObject arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments0Value);
                    RubyBasicObject arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments1Value);
                    return replace((ThreeEqualBaseNode) ThreeEqualRubyBasicObjectNode.createSpecialization(this), message).equal(arguments0ValueCast, arguments1ValueCast);
                }
                // Reached when no pair check passed. A node with minimumState above 0 and no chain
                // yet is turned into a chain: a polymorphic head built from this node, then a copy
                // of this node, then a new uninitialized entry.
                if (next0 == null && minimumState > 0) {
                    ThreeEqualBaseNode currentCopy = copyWithConstructor();
                    // The copy's operand slots are nulled because chain entries get values as
                    // parameters; the cloned array keeps this from touching the original node's
                    // operands.
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    currentCopy.next0 = new ThreeEqualUninitializedNode(currentCopy);
                    // The head takes this node's place in the tree through the replace below.
                    ThreeEqualPolymorphicNode polymorphic = new ThreeEqualPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // The current values go to the new uninitialized entry at the end of the
                    // chain, and its answer is returned.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
                // From here the node falls back to the generic form. With no chain, only this node
                // is replaced, as on a first run (minimumState 0) whose values fit none of the
                // listed pairs.
                Node root = this;
                // A set next0 means this node lies inside a polymorphic chain, so the generic node
                // must replace the chain's polymorphic head, found by walking up the parents.
                // next0 is cleared first to cut this node loose from the rest of the chain.
                if (next0 != null) {
                    next0 = null;
                    do {
                        // The walk relies on a ThreeEqualPolymorphicNode ancestor existing
                        // whenever next0 is set.
                        assert root != null : "No polymorphic parent node.";
                        root = root.getParent();
                    } while (!(root instanceof ThreeEqualPolymorphicNode));
                }
                // The generic node is created from root (this node or the chain head), takes
                // root's place, and computes the answer by calling executeGeneric0 on the raw
                // Object values.
                return root.replace((ThreeEqualBaseNode) ThreeEqualGenericNode.createSpecialization((ThreeEqualBaseNode) root), message).executeGeneric0(arguments0Value, arguments1Value);
            }

            /**
             * Each variant returns a fresh instance of its own class built through its copy
             * constructor; executeAndSpecialize0 uses it to place a duplicate of this node inside
             * a new chain.
             */
            public abstract ThreeEqualBaseNode copyWithConstructor();

            /**
             * Kept on Truffle's slow path. It repeats the pair checks of executeAndSpecialize0 in
             * the same order on every call, but calls the inherited equal overloads directly and
             * replaces no node.
             */
            @CompilerDirectives.SlowPath
            protected final boolean executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitNilPlaceholder(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitNilPlaceholder(arguments1Value)) {
                    NilPlaceholder arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitNilPlaceholder(arguments0Value);
                    NilPlaceholder arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitNilPlaceholder(arguments1Value);
                    // super.equal picks the ThreeEqualNode overload for the cast types, here the
                    // NilPlaceholder one; each branch below does the same for its own type.
                    return super.equal(arguments0ValueCast, arguments1ValueCast);
                }
                if (RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments1Value)) {
                    boolean arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments0Value);
                    boolean arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments1Value);
                    return super.equal(arguments0ValueCast, arguments1ValueCast);
                }
                if (RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                    int arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments0Value);
                    int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                    return super.equal(arguments0ValueCast, arguments1ValueCast);
                }
                if (RubyTypesGen.RUBYTYPES.isImplicitLong(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value)) {
                    long arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments0Value);
                    long arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value);
                    return super.equal(arguments0ValueCast, arguments1ValueCast);
                }
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value)) {
                    double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value);
                    double arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value);
                    return super.equal(arguments0ValueCast, arguments1ValueCast);
                }
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value);
                    BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value);
                    return super.equal(arguments0ValueCast, arguments1ValueCast);
                }
                if (RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments1Value)) {
                    RubyBasicObject arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments0Value);
                    RubyBasicObject arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments1Value);
                    return super.equal(arguments0ValueCast, arguments1ValueCast);
                }
                // No pair matched, so the call fails with both operand nodes and both values
                // attached to the exception.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Returns the plain reason unless Truffle's DetailedRewriteReasons option is on, in
             * which case the operand values and their simple class names are appended. For
             * example, reason "r" with values 1 and null gives "r (arguments0Value = 1 (Integer),
             * arguments1Value = null)".
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    // A null value has no class to name, so only the text null is appended for it.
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

    }
}
