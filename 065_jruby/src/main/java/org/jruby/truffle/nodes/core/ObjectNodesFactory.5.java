/*
 * Builds self-rewriting tree nodes that evaluate two argument children and pass the pair to one of
 * the typed equal overloads inherited from ObjectNodes.MatchNode. The first time values arrive,
 * executeAndSpecialize0 tests their types in a fixed order (nil placeholder, boolean, int, long,
 * double, BigInteger, RubyBasicObject) and replaces the node with a specialization for the first
 * pair that fits. Called with a minimumState above zero on a node without next0, it instead builds
 * a MatchPolymorphicNode head over a chain linked through next0; a miss inside such a chain
 * collapses the chain into a single MatchGenericNode. The typed executeArguments helpers re-run a
 * child using the Java class recorded when the node specialized, and createInfo0 builds the reason
 * text passed to every replace call.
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

@GeneratedBy(ObjectNodes.class)
public final class ObjectNodesFactory {

    /**
     * Factory type for ObjectNodes.MatchNode nodes; the nested MatchBaseNode is the supertype
     * every Match specialization is cast to in the rewrites below.
     */
    @GeneratedBy(ObjectNodes.MatchNode.class)
    public static final class MatchNodeFactory implements NodeFactory<ObjectNodes.MatchNode> {

        /**
         * Common base of every match specialization, holding the two operand children, the chain
         * link and the rewrite logic that decides which specialization replaces a node.
         */
        @GeneratedBy(ObjectNodes.MatchNode.class)
        private abstract static class MatchBaseNode extends ObjectNodes.MatchNode {

            /**
             * Operand children: index 0 is the left operand and index 1 the right one; only these
             * two slots are ever read or written here.
             */
            @Children protected final RubyNode[] arguments;
            /**
             * Next entry in a polymorphic chain, null for a node that is not in a chain; its null
             * or non-null state selects the branch taken when no specialization fits.
             */
            @Child protected MatchBaseNode next0;

            /**
             * The array is stored as given, so the caller gives up that array to this node.
             */
            MatchBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Cloning gives the copy its own array, so nulling slots in one node's array (as the
             * chain-building step does) does not change the other's; the clone is shallow, so both
             * arrays still point at the same child nodes until a slot is overwritten.
             */
            MatchBaseNode(MatchBaseNode node) {
                super(node);
                this.arguments = node.arguments.clone();
            }

            /**
             * Entry point for nodes inside a polymorphic chain: the operands arrive already
             * evaluated as Objects rather than being read from arguments.
             */
            protected abstract boolean executePolymorphic0(VirtualFrame frame, Object arguments0Value, Object arguments1Value);

            /**
             * The base version only hands the polymorphic head down the chain through next0; a
             * node without next0 ends the walk.
             */
            protected void updateTypes(MatchPolymorphicNode poly) {
                if (next0 != null) {
                    next0.updateTypes(poly);
                }
            }

            /**
             * The recorded class chooses how the left child is evaluated: NilPlaceholder.class
             * asks for a nil placeholder directly, and any other class asks for a RubyNilClass
             * value, which is then unboxed; a child returning something else throws
             * UnexpectedResultException to the caller.
             */
            protected final NilPlaceholder executeArgumentsNilPlaceholder0(VirtualFrame frame, Class<?> leftNodeType) throws UnexpectedResultException {
                NilPlaceholder leftValue;
                if (leftNodeType == NilPlaceholder.class) {
                    leftValue = arguments[0].executeNilPlaceholder(frame);
                } else {
                    leftValue = RubyTypesGen.RUBYTYPES.unboxNil(arguments[0].executeRubyNilClass(frame)) /* implicit nil placeholder unbox */;
                }
                return leftValue;
            }

            /**
             * Right-operand twin of executeArgumentsNilPlaceholder0, reading arguments[1] instead
             * of arguments[0].
             */
            protected final NilPlaceholder executeArgumentsNilPlaceholder1(VirtualFrame frame, Class<?> rightNodeType) throws UnexpectedResultException {
                NilPlaceholder rightValue;
                if (rightNodeType == NilPlaceholder.class) {
                    rightValue = arguments[1].executeNilPlaceholder(frame);
                } else {
                    rightValue = RubyTypesGen.RUBYTYPES.unboxNil(arguments[1].executeRubyNilClass(frame)) /* implicit nil placeholder unbox */;
                }
                return rightValue;
            }

            /**
             * Three cases by recorded class: boolean.class reads a primitive boolean,
             * RubyTrueClass.class reads a RubyTrueClass and unboxes it, and any other class is
             * taken to mean RubyFalseClass; a mismatching child result throws
             * UnexpectedResultException.
             */
            protected final boolean executeArgumentsBoolean0(VirtualFrame frame, Class<?> leftNodeType) throws UnexpectedResultException {
                boolean leftValue;
                if (leftNodeType == boolean.class) {
                    leftValue = arguments[0].executeBoolean(frame);
                } else if (leftNodeType == RubyTrueClass.class) {
                    leftValue = RubyTypesGen.RUBYTYPES.unboxBoolean(arguments[0].executeRubyTrueClass(frame)) /* implicit boolean unbox */;
                } else {
                    leftValue = RubyTypesGen.RUBYTYPES.unboxBoolean(arguments[0].executeRubyFalseClass(frame)) /* implicit boolean unbox */;
                }
                return leftValue;
            }

            /**
             * Same three-way choice as executeArgumentsBoolean0, applied to the right operand.
             */
            protected final boolean executeArgumentsBoolean1(VirtualFrame frame, Class<?> rightNodeType) throws UnexpectedResultException {
                boolean rightValue;
                if (rightNodeType == boolean.class) {
                    rightValue = arguments[1].executeBoolean(frame);
                } else if (rightNodeType == RubyTrueClass.class) {
                    rightValue = RubyTypesGen.RUBYTYPES.unboxBoolean(arguments[1].executeRubyTrueClass(frame)) /* implicit boolean unbox */;
                } else {
                    rightValue = RubyTypesGen.RUBYTYPES.unboxBoolean(arguments[1].executeRubyFalseClass(frame)) /* implicit boolean unbox */;
                }
                return rightValue;
            }

            /**
             * int.class reads an int fixnum directly; any other recorded class falls back to a
             * full execute whose result must pass expectIntegerFixnum before it is unboxed,
             * otherwise UnexpectedResultException leaves this method.
             */
            protected final int executeArgumentsInt0(VirtualFrame frame, Class<?> leftNodeType) throws UnexpectedResultException {
                int leftValue;
                if (leftNodeType == int.class) {
                    leftValue = arguments[0].executeIntegerFixnum(frame);
                } else {
                    leftValue = RubyTypesGen.RUBYTYPES.unboxIntegerFixnum(RubyTypesGen.RUBYTYPES.expectIntegerFixnum(arguments[0].execute(frame))) /* implicit integer unbox */;
                }
                return leftValue;
            }

            /**
             * Right-operand counterpart of executeArgumentsInt0 with the same fallback through
             * execute and expectIntegerFixnum.
             */
            protected final int executeArgumentsInt1(VirtualFrame frame, Class<?> rightNodeType) throws UnexpectedResultException {
                int rightValue;
                if (rightNodeType == int.class) {
                    rightValue = arguments[1].executeIntegerFixnum(frame);
                } else {
                    rightValue = RubyTypesGen.RUBYTYPES.unboxIntegerFixnum(RubyTypesGen.RUBYTYPES.expectIntegerFixnum(arguments[1].execute(frame))) /* implicit integer unbox */;
                }
                return rightValue;
            }

            /**
             * long.class reads a long fixnum directly; otherwise the generic result must pass
             * expectLongFixnum and is then unboxed.
             */
            protected final long executeArgumentsLong0(VirtualFrame frame, Class<?> leftNodeType) throws UnexpectedResultException {
                long leftValue;
                if (leftNodeType == long.class) {
                    leftValue = arguments[0].executeLongFixnum(frame);
                } else {
                    leftValue = RubyTypesGen.RUBYTYPES.unboxLongFixnum(RubyTypesGen.RUBYTYPES.expectLongFixnum(arguments[0].execute(frame))) /* implicit long unbox */;
                }
                return leftValue;
            }

            /**
             * Right-operand counterpart of executeArgumentsLong0.
             */
            protected final long executeArgumentsLong1(VirtualFrame frame, Class<?> rightNodeType) throws UnexpectedResultException {
                long rightValue;
                if (rightNodeType == long.class) {
                    rightValue = arguments[1].executeLongFixnum(frame);
                } else {
                    rightValue = RubyTypesGen.RUBYTYPES.unboxLongFixnum(RubyTypesGen.RUBYTYPES.expectLongFixnum(arguments[1].execute(frame))) /* implicit long unbox */;
                }
                return rightValue;
            }

            /**
             * double.class reads a float directly; otherwise the generic result must pass
             * expectRubyFloat and is unboxed to a double.
             */
            protected final double executeArgumentsDouble0(VirtualFrame frame, Class<?> leftNodeType) throws UnexpectedResultException {
                double leftValue;
                if (leftNodeType == double.class) {
                    leftValue = arguments[0].executeFloat(frame);
                } else {
                    leftValue = RubyTypesGen.RUBYTYPES.unboxFloat(RubyTypesGen.RUBYTYPES.expectRubyFloat(arguments[0].execute(frame))) /* implicit float unbox */;
                }
                return leftValue;
            }

            /**
             * Right-operand counterpart of executeArgumentsDouble0.
             */
            protected final double executeArgumentsDouble1(VirtualFrame frame, Class<?> rightNodeType) throws UnexpectedResultException {
                double rightValue;
                if (rightNodeType == double.class) {
                    rightValue = arguments[1].executeFloat(frame);
                } else {
                    rightValue = RubyTypesGen.RUBYTYPES.unboxFloat(RubyTypesGen.RUBYTYPES.expectRubyFloat(arguments[1].execute(frame))) /* implicit float unbox */;
                }
                return rightValue;
            }

            /**
             * BigInteger.class reads a bignum directly; otherwise the generic result must pass
             * expectRubyBignum and is unboxed to a BigInteger.
             */
            protected final BigInteger executeArgumentsBigInteger0(VirtualFrame frame, Class<?> leftNodeType) throws UnexpectedResultException {
                BigInteger leftValue;
                if (leftNodeType == BigInteger.class) {
                    leftValue = arguments[0].executeBignum(frame);
                } else {
                    leftValue = RubyTypesGen.RUBYTYPES.unboxBignum(RubyTypesGen.RUBYTYPES.expectRubyBignum(arguments[0].execute(frame))) /* implicit bigInteger unbox */;
                }
                return leftValue;
            }

            /**
             * Right-operand counterpart of executeArgumentsBigInteger0.
             */
            protected final BigInteger executeArgumentsBigInteger1(VirtualFrame frame, Class<?> rightNodeType) throws UnexpectedResultException {
                BigInteger rightValue;
                if (rightNodeType == BigInteger.class) {
                    rightValue = arguments[1].executeBignum(frame);
                } else {
                    rightValue = RubyTypesGen.RUBYTYPES.unboxBignum(RubyTypesGen.RUBYTYPES.expectRubyBignum(arguments[1].execute(frame))) /* implicit bigInteger unbox */;
                }
                return rightValue;
            }

            /**
             * Chooses and installs a replacement for this node, then computes the result for the
             * values at hand. Each candidate type has a fixed rank from 1 to 7 and is tried only
             * when minimumState is below that rank, so ranks under minimumState are skipped: with
             * minimumState 3 the nil, boolean and int tests are passed over and long is the first
             * one tried. Both operands must fit the same type; one int and one RubyBasicObject fit
             * none of the seven pairs and reach the fallback at the end.
             */
            protected final boolean executeAndSpecialize0(int minimumState, VirtualFrame frame, Object arguments0Value, Object arguments1Value, String reason) {
                // Rewriting the tree is interpreter-only work, so this asserts it is never reached
                // from compiled code.
                CompilerAsserts.neverPartOfCompilation();
                // The reason text is built once and reused by whichever replace call below runs.
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                // Each typed branch records the exact Java class each operand had, so the new
                // node's executeArguments helpers can later pick the matching child execute
                // method.
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isImplicitNilPlaceholder(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitNilPlaceholder(arguments1Value)) {
                    NilPlaceholder arguments0ValueCasted = RubyTypesGen.RUBYTYPES.asImplicitNilPlaceholder(arguments0Value) /* implicit nil placeholder cast */;
                    Class<?> leftNodeType_ = RubyTypesGen.RUBYTYPES.getImplicitNilPlaceholderClass(arguments0Value) /* implicit nil placeholder type */;
                    NilPlaceholder arguments1ValueCasted = RubyTypesGen.RUBYTYPES.asImplicitNilPlaceholder(arguments1Value) /* implicit nil placeholder cast */;
                    Class<?> rightNodeType_ = RubyTypesGen.RUBYTYPES.getImplicitNilPlaceholderClass(arguments1Value) /* implicit nil placeholder type */;
                    // replace returns the installed node, so the result for this call comes from
                    // that node's equal with the cast values.
                    return replace((MatchBaseNode) MatchNilPlaceholderNode.createSpecialization(this, leftNodeType_, rightNodeType_), message).equal(arguments0ValueCasted, arguments1ValueCasted);
                }
                // Booleans are tested after the nil case, so a pair that fits both tests becomes a
                // nil specialization.
                if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments1Value)) {
                    boolean arguments0ValueCasted = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments0Value) /* implicit boolean cast */;
                    Class<?> leftNodeType_ = RubyTypesGen.RUBYTYPES.getImplicitBooleanClass(arguments0Value) /* implicit boolean type */;
                    boolean arguments1ValueCasted = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments1Value) /* implicit boolean cast */;
                    Class<?> rightNodeType_ = RubyTypesGen.RUBYTYPES.getImplicitBooleanClass(arguments1Value) /* implicit boolean type */;
                    return replace((MatchBaseNode) MatchBooleanNode.createSpecialization(this, leftNodeType_, rightNodeType_), message).equal(arguments0ValueCasted, arguments1ValueCasted);
                }
                // The int test runs before the long test, so a pair that fits both gets the int
                // specialization.
                if (minimumState < 3 && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                    int arguments0ValueCasted = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments0Value) /* implicit integer cast */;
                    Class<?> leftNodeType_ = RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(arguments0Value) /* implicit integer type */;
                    int arguments1ValueCasted = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value) /* implicit integer cast */;
                    Class<?> rightNodeType_ = RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(arguments1Value) /* implicit integer type */;
                    return replace((MatchBaseNode) MatchIntNode.createSpecialization(this, leftNodeType_, rightNodeType_), message).equal(arguments0ValueCasted, arguments1ValueCasted);
                }
                // Reached for long pairs only when the int test failed or was skipped by
                // minimumState.
                if (minimumState < 4 && RubyTypesGen.RUBYTYPES.isImplicitLong(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value)) {
                    long arguments0ValueCasted = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments0Value) /* implicit long cast */;
                    Class<?> leftNodeType_ = RubyTypesGen.RUBYTYPES.getImplicitLongClass(arguments0Value) /* implicit long type */;
                    long arguments1ValueCasted = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value) /* implicit long cast */;
                    Class<?> rightNodeType_ = RubyTypesGen.RUBYTYPES.getImplicitLongClass(arguments1Value) /* implicit long type */;
                    return replace((MatchBaseNode) MatchLongNode.createSpecialization(this, leftNodeType_, rightNodeType_), message).equal(arguments0ValueCasted, arguments1ValueCasted);
                }
                // Double pairs are checked after all integer kinds.
                if (minimumState < 5 && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value)) {
                    double arguments0ValueCasted = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value) /* implicit double cast */;
                    Class<?> leftNodeType_ = RubyTypesGen.RUBYTYPES.getImplicitDoubleClass(arguments0Value) /* implicit double type */;
                    double arguments1ValueCasted = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value) /* implicit double cast */;
                    Class<?> rightNodeType_ = RubyTypesGen.RUBYTYPES.getImplicitDoubleClass(arguments1Value) /* implicit double type */;
                    return replace((MatchBaseNode) MatchDoubleNode.createSpecialization(this, leftNodeType_, rightNodeType_), message).equal(arguments0ValueCasted, arguments1ValueCasted);
                }
                // BigInteger is the last numeric kind; it specializes without any overflow
                // handling here.
                if (minimumState < 6 && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                    BigInteger arguments0ValueCasted = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value) /* implicit bigInteger cast */;
                    Class<?> leftNodeType_ = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments0Value) /* implicit bigInteger type */;
                    BigInteger arguments1ValueCasted = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value) /* implicit bigInteger cast */;
                    Class<?> rightNodeType_ = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments1Value) /* implicit bigInteger type */;
                    return replace((MatchBaseNode) MatchBigIntegerNode.createSpecialization(this, leftNodeType_, rightNodeType_), message).equal(arguments0ValueCasted, arguments1ValueCasted);
                }
                // RubyBasicObject is the only branch without an implicit cast, so no class is
                // recorded and the specialization is created from this node alone.
                if (minimumState < 7 && RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments1Value)) {
                    RubyBasicObject arguments0ValueCasted = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments0Value);
                    RubyBasicObject arguments1ValueCasted = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments1Value);
                    return replace((MatchBaseNode) MatchRubyBasicObjectNode.createSpecialization(this), message).equal(arguments0ValueCasted, arguments1ValueCasted);
                }
                // Outside any chain and with a nonzero minimumState, the node grows into a
                // polymorphic chain instead of going generic.
                if (next0 == null && minimumState > 0) {
                    // The copy keeps this node's current specialization and becomes the first
                    // entry behind the new head.
                    MatchBaseNode currentCopy = this.copyWithConstructor();
                    // Chain entries take operands through executePolymorphic0, so the copy is
                    // given no argument children of its own.
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    // A fresh uninitialized entry after the copy is where types seen later will be
                    // specialized.
                    currentCopy.next0 = new MatchUninitializedNode(currentCopy);
                    // The polymorphic head is built from this node and takes its place in the tree
                    // after the replace below.
                    MatchPolymorphicNode poly = new MatchPolymorphicNode(this);
                    poly.next0 = currentCopy;
                    replace(poly, message);
                    // The current values go straight to the new uninitialized entry, since the
                    // copied specialization already failed to accept them.
                    return currentCopy.next0.executePolymorphic0(frame, arguments0Value, arguments1Value);
                } else {
                    // Fallback to generic: either minimumState is zero with no chain, where this
                    // node itself is replaced, or this node is inside a chain.
                    Node root = this;
                    if (next0 != null) {
                        // Dropping the link first detaches the rest of the chain before it is
                        // discarded.
                        next0 = null;
                        // Walks up the parents to the polymorphic head so the whole chain, not
                        // only this entry, gets replaced; the assert fires if the walk runs out of
                        // parents first.
                        do {
                            assert root != null : "No polymorphic parent node.";
                            root = root.getParent();
                        } while (!(root instanceof MatchPolymorphicNode));
                    }
                    // The generic node is created from the node being replaced (this node or the
                    // chain head) and then evaluates the current values itself.
                    return root.replace((MatchBaseNode) MatchGenericNode.createSpecialization((MatchBaseNode) root), message).executeGeneric0(arguments0Value, arguments1Value);
                }
            }

            /**
             * Used when a specialized node becomes the first entry of a polymorphic chain; each
             * subclass returns a copy of its own kind.
             */
            public abstract MatchBaseNode copyWithConstructor();

            /**
             * Slow-path version that tests the same seven type pairs on every call, in the same
             * order as executeAndSpecialize0 but ignoring minimumState and never rewriting; the
             * directive keeps it out of the compiler's fast path.
             */
            @CompilerDirectives.SlowPath
            protected final boolean executeGeneric0(Object arguments0Value, Object arguments1Value) {
                // Because the order matches the specializing method, a pair fitting several types
                // resolves to the same equal overload here as it would there.
                if (RubyTypesGen.RUBYTYPES.isImplicitNilPlaceholder(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitNilPlaceholder(arguments1Value)) {
                    NilPlaceholder arguments0ValueCasted = RubyTypesGen.RUBYTYPES.asImplicitNilPlaceholder(arguments0Value) /* implicit nil placeholder cast */;
                    NilPlaceholder arguments1ValueCasted = RubyTypesGen.RUBYTYPES.asImplicitNilPlaceholder(arguments1Value) /* implicit nil placeholder cast */;
                    return super.equal(arguments0ValueCasted, arguments1ValueCasted);
                }
                if (RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments1Value)) {
                    boolean arguments0ValueCasted = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments0Value) /* implicit boolean cast */;
                    boolean arguments1ValueCasted = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments1Value) /* implicit boolean cast */;
                    return super.equal(arguments0ValueCasted, arguments1ValueCasted);
                }
                if (RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                    int arguments0ValueCasted = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments0Value) /* implicit integer cast */;
                    int arguments1ValueCasted = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value) /* implicit integer cast */;
                    return super.equal(arguments0ValueCasted, arguments1ValueCasted);
                }
                if (RubyTypesGen.RUBYTYPES.isImplicitLong(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value)) {
                    long arguments0ValueCasted = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments0Value) /* implicit long cast */;
                    long arguments1ValueCasted = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value) /* implicit long cast */;
                    return super.equal(arguments0ValueCasted, arguments1ValueCasted);
                }
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value)) {
                    double arguments0ValueCasted = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value) /* implicit double cast */;
                    double arguments1ValueCasted = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value) /* implicit double cast */;
                    return super.equal(arguments0ValueCasted, arguments1ValueCasted);
                }
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                    BigInteger arguments0ValueCasted = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value) /* implicit bigInteger cast */;
                    BigInteger arguments1ValueCasted = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value) /* implicit bigInteger cast */;
                    return super.equal(arguments0ValueCasted, arguments1ValueCasted);
                }
                if (RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments1Value)) {
                    RubyBasicObject arguments0ValueCasted = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments0Value);
                    RubyBasicObject arguments1ValueCasted = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments1Value);
                    return super.equal(arguments0ValueCasted, arguments1ValueCasted);
                }
                // No pair matched, for example an int with a RubyBasicObject, so the failure
                // reports both operand children and both values.
                throw new UnsupportedSpecializationException(this, new Node[] {arguments[0], arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Builds the text attached to a rewrite; detail is added only when
             * DetailedRewriteReasons is on. Example: reason "r" with 3 and null gives "r
             * (arguments0Value = 3 (Integer), arguments1Value = null)".
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder sb = new StringBuilder(message);
                    sb.append(" (");
                    sb.append("arguments0Value").append(" = ").append(arguments0Value);
                    // A null value has no class to show, so its type suffix is left out rather
                    // than calling getClass on null.
                    if (arguments0Value != null) {
                        sb.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    sb.append(", ");
                    sb.append("arguments1Value").append(" = ").append(arguments1Value);
                    if (arguments1Value != null) {
                        sb.append(" (").append(arguments1Value.getClass().getSimpleName()).append(")");
                    }
                    sb.append(")");
                    return sb.toString();
                } else {
                    // With detailed reasons off, the reason string is returned unchanged and the
                    // operand values are never turned into text.
                    return message;
                }
            }

        }
    }
}
