/*
 * Turns the value of one child node into a Java boolean, choosing the conversion by that value's
 * runtime type and rewriting itself as it learns which types occur. A new node starts
 * uninitialized. On its first run it evaluates the child and replaces itself with a node
 * specialized to nil, boolean, int, long, double, BigInteger or RubyBasicObject values. When a
 * specialized node meets another type, it either moves to a later type, grows a polymorphic chain
 * of specialized nodes linked through next0, or collapses to a generic node that tests every type
 * on each call. Callers obtain nodes through the singleton factory's create methods.
 */
package org.jruby.truffle.nodes.cast;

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
import java.util.Arrays;
import java.util.List;

import org.jruby.truffle.nodes.RubyNode;
import static org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES;
import org.jruby.truffle.runtime.NilPlaceholder;
import org.jruby.truffle.runtime.RubyContext;
import org.jruby.truffle.runtime.core.RubyBasicObject;

@GeneratedBy(BooleanCastNode.class)
public final class BooleanCastNodeFactory implements NodeFactory<BooleanCastNode> {

    /**
     * The one factory handed out by getInstance; it stays null until the first call to that
     * method.
     */
    private static BooleanCastNodeFactory instance;

    /**
     * Common base for every state of the node. It holds the child and the chain link, typed
     * readers for the child, and executeAndSpecialize0, which decides what each node is replaced
     * with.
     */
    @GeneratedBy(BooleanCastNode.class)
    private abstract static class BooleanCastBaseNode extends BooleanCastNode {

        @Child protected RubyNode child;
        /**
         * Next link of a polymorphic chain, or null for a stand-alone node. Each specialized
         * constructor copies next0 from the node it replaces. Replacing the uninitialized tail
         * therefore keeps the rest of the chain attached.
         */
        @Child protected BooleanCastBaseNode next0;

        BooleanCastBaseNode(RubyContext context, SourceSection sourceSection, RubyNode child) {
            super(context, sourceSection);
            this.child = child;
        }

        /**
         * Copies child but not next0. Subclasses that must keep their place in a chain copy next0
         * themselves, and the generic node deliberately drops it.
         */
        BooleanCastBaseNode(BooleanCastBaseNode copy) {
            super(copy);
            this.child = copy.child;
        }

        /**
         * Chain protocol: the polymorphic head evaluates the child once and passes the value down.
         * Each link converts the value if its type matches, and otherwise forwards it to next0
         * until the uninitialized tail specializes.
         */
        protected abstract boolean executePolymorphic0(VirtualFrame frameValue, Object childValue);

        /**
         * Walks the chain from this link to its end so each specialized link can report its child
         * type to the head. The default only forwards the call.
         */
        protected void updateTypes(BooleanCastPolymorphicNode polymorphic) {
            if (next0 != null) {
                next0.updateTypes(polymorphic);
            }
        }

        /**
         * Reads the child as a NilPlaceholder. The implicit type recorded at specialization picks
         * between asking the child for the placeholder directly and asking for a RubyNilClass that
         * is then unboxed. A mismatch surfaces as UnexpectedResultException carrying the actual
         * value, which callers use to rewrite.
         */
        protected final NilPlaceholder executeChildNilPlaceholder(VirtualFrame frameValue, Class<?> childValueImplicitType) throws UnexpectedResultException {
            NilPlaceholder childValue;
            if (childValueImplicitType == org.jruby.truffle.runtime.NilPlaceholder.class) {
                childValue = child.executeNilPlaceholder(frameValue);
            } else {
                childValue = RUBYTYPES.unboxNil(child.executeRubyNilClass(frameValue));
            }
            return childValue;
        }

        /**
         * Boolean reader with three accepted representations: a primitive boolean, a RubyTrueClass
         * or a RubyFalseClass. The last two are unboxed. Any implicit type other than the first
         * two is treated as RubyFalseClass.
         */
        protected final boolean executeChildBoolean(VirtualFrame frameValue, Class<?> childValueImplicitType) throws UnexpectedResultException {
            boolean childValue;
            // The direct typed execute is used only when the child produced a primitive boolean at
            // specialization time.
            if (childValueImplicitType == boolean.class) {
                childValue = child.executeBoolean(frameValue);
            } else if (childValueImplicitType == org.jruby.truffle.runtime.core.RubyTrueClass.class) {
                childValue = RUBYTYPES.unboxBoolean(child.executeRubyTrueClass(frameValue));
            } else {
                childValue = RUBYTYPES.unboxBoolean(child.executeRubyFalseClass(frameValue));
            }
            return childValue;
        }

        /**
         * Int reader. If the recorded implicit type is int, the typed execute is used. Otherwise
         * the child runs generically and the result must be an integer fixnum, which is unboxed. A
         * failing expect throws with the value.
         */
        protected final int executeChildInt(VirtualFrame frameValue, Class<?> childValueImplicitType) throws UnexpectedResultException {
            int childValue;
            if (childValueImplicitType == int.class) {
                childValue = child.executeIntegerFixnum(frameValue);
            } else {
                childValue = RUBYTYPES.unboxIntegerFixnum(RUBYTYPES.expectIntegerFixnum(child.execute(frameValue)));
            }
            return childValue;
        }

        /**
         * Long reader, built like the int reader: a typed execute for a primitive long, otherwise
         * a generic execute followed by expectLongFixnum and unboxing.
         */
        protected final long executeChildLong(VirtualFrame frameValue, Class<?> childValueImplicitType) throws UnexpectedResultException {
            long childValue;
            if (childValueImplicitType == long.class) {
                childValue = child.executeLongFixnum(frameValue);
            } else {
                childValue = RUBYTYPES.unboxLongFixnum(RUBYTYPES.expectLongFixnum(child.execute(frameValue)));
            }
            return childValue;
        }

        /**
         * Double reader: a typed executeFloat for a primitive double, otherwise a generic execute
         * whose result must be a RubyFloat and is then unboxed.
         */
        protected final double executeChildDouble(VirtualFrame frameValue, Class<?> childValueImplicitType) throws UnexpectedResultException {
            double childValue;
            if (childValueImplicitType == double.class) {
                childValue = child.executeFloat(frameValue);
            } else {
                childValue = RUBYTYPES.unboxFloat(RUBYTYPES.expectRubyFloat(child.execute(frameValue)));
            }
            return childValue;
        }

        /**
         * BigInteger reader: a typed executeBignum when a BigInteger was seen, otherwise a generic
         * execute whose result must be a RubyBignum and is then unboxed.
         */
        protected final BigInteger executeChildBigInteger(VirtualFrame frameValue, Class<?> childValueImplicitType) throws UnexpectedResultException {
            BigInteger childValue;
            if (childValueImplicitType == BigInteger.class) {
                childValue = child.executeBignum(frameValue);
            } else {
                childValue = RUBYTYPES.unboxBignum(RUBYTYPES.expectRubyBignum(child.execute(frameValue)));
            }
            return childValue;
        }

        /**
         * Picks the replacement for this node and returns its result for the current value. Type
         * checks run in a fixed order, numbered 1 to 7, and only checks numbered above
         * minimumState are tried. An uninitialized node passes 0 and tries all seven. An int node
         * (state 3) given a long skips nil, boolean and int and becomes a long node. Given nil, it
         * matches nothing later and falls through to the polymorphic or generic path below.
         */
        protected final boolean executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object childValue, String reason) {
            // Rewriting happens only in the interpreter; it must never be reached from compiled
            // code.
            CompilerAsserts.neverPartOfCompilation();
            // The reason text is built once and passed to whichever replace call runs.
            String message = createInfo0(reason, childValue);
            // Each branch casts the value, records which implicit representation it arrived in,
            // and replaces this node. It then calls the new node's conversion directly, so this
            // call's result comes from the new specialization without running the child again.
            if ((minimumState < 1) && RUBYTYPES.isImplicitNilPlaceholder(childValue)) {
                NilPlaceholder childValueCast = RUBYTYPES.asImplicitNilPlaceholder(childValue);
                Class<?> childValueImplicitType = RUBYTYPES.getImplicitNilPlaceholderClass(childValue);
                return replace((BooleanCastBaseNode) BooleanCastNilPlaceholderNode.createSpecialization(this, childValueImplicitType), message).doNil(childValueCast);
            }
            if ((minimumState < 2) && RUBYTYPES.isImplicitBoolean(childValue)) {
                boolean childValueCast = RUBYTYPES.asImplicitBoolean(childValue);
                Class<?> childValueImplicitType = RUBYTYPES.getImplicitBooleanClass(childValue);
                return replace((BooleanCastBaseNode) BooleanCastBooleanNode.createSpecialization(this, childValueImplicitType), message).doBoolean(childValueCast);
            }
            if ((minimumState < 3) && RUBYTYPES.isImplicitInteger(childValue)) {
                int childValueCast = RUBYTYPES.asImplicitInteger(childValue);
                Class<?> childValueImplicitType = RUBYTYPES.getImplicitIntegerClass(childValue);
                return replace((BooleanCastBaseNode) BooleanCastIntNode.createSpecialization(this, childValueImplicitType), message).doIntegerFixnum(childValueCast);
            }
            if ((minimumState < 4) && RUBYTYPES.isImplicitLong(childValue)) {
                long childValueCast = RUBYTYPES.asImplicitLong(childValue);
                Class<?> childValueImplicitType = RUBYTYPES.getImplicitLongClass(childValue);
                return replace((BooleanCastBaseNode) BooleanCastLongNode.createSpecialization(this, childValueImplicitType), message).doLongFixnum(childValueCast);
            }
            if ((minimumState < 5) && RUBYTYPES.isImplicitDouble(childValue)) {
                double childValueCast = RUBYTYPES.asImplicitDouble(childValue);
                Class<?> childValueImplicitType = RUBYTYPES.getImplicitDoubleClass(childValue);
                return replace((BooleanCastBaseNode) BooleanCastDoubleNode.createSpecialization(this, childValueImplicitType), message).doFloat(childValueCast);
            }
            if ((minimumState < 6) && RUBYTYPES.isImplicitBigInteger(childValue)) {
                BigInteger childValueCast = RUBYTYPES.asImplicitBigInteger(childValue);
                Class<?> childValueImplicitType = RUBYTYPES.getImplicitBigIntegerClass(childValue);
                return replace((BooleanCastBaseNode) BooleanCastBigIntegerNode.createSpecialization(this, childValueImplicitType), message).doBignum(childValueCast);
            }
            // RubyBasicObject has no implicit representations, so no class is recorded for it.
            if ((minimumState < 7) && RUBYTYPES.isRubyBasicObject(childValue)) {
                RubyBasicObject childValueCast = RUBYTYPES.asRubyBasicObject(childValue);
                return replace((BooleanCastBaseNode) BooleanCastRubyBasicObjectNode.createSpecialization(this), message).doBasicObject(childValueCast);
            }
            // Reached by a stand-alone specialized node whose value matched no later type. A copy
            // of this node becomes the first link, followed by a fresh uninitialized tail. A
            // polymorphic head built from this node keeps the real child and replaces it, and the
            // tail then specializes for the new value.
            if (next0 == null && minimumState > 0) {
                BooleanCastBaseNode currentCopy = copyWithConstructor();
                // Cleared before the tail is built because the uninitialized copy constructor
                // copies child from currentCopy. Chain links must not evaluate the child
                // themselves.
                currentCopy.child = null;
                currentCopy.next0 = new BooleanCastUninitializedNode(currentCopy);
                BooleanCastPolymorphicNode polymorphic = new BooleanCastPolymorphicNode(this);
                // Set after construction because the polymorphic constructor copies next0 from
                // this, which is null on this path.
                polymorphic.next0 = currentCopy;
                replace(polymorphic, message);
                return currentCopy.next0.executePolymorphic0(frameValue, childValue);
            }
            // Remaining cases go generic. If this is a chain link (next0 set), the link is
            // detached and the walk climbs parents to the polymorphic head, which is replaced
            // instead. Otherwise this node itself is replaced, such as an uninitialized
            // stand-alone node whose value matched none of the types.
            Node root = this;
            if (next0 != null) {
                next0 = null;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                } while (!(root instanceof BooleanCastPolymorphicNode));
            }
            // The generic node is built from the head, so it takes the head's real child and
            // leaves the chain behind. executeGeneric0 then converts the value or throws if no
            // type fits.
            return root.replace((BooleanCastBaseNode) BooleanCastGenericNode.createSpecialization((BooleanCastBaseNode) root), message).executeGeneric0(childValue);
        }

        public abstract BooleanCastBaseNode copyWithConstructor();

        /**
         * Tries every type in the same order as executeAndSpecialize0 on each call, without
         * rewriting. The super calls reach the conversion methods of BooleanCastNode directly.
         */
        @CompilerDirectives.SlowPath
        protected final boolean executeGeneric0(Object childValue) {
            if (RUBYTYPES.isImplicitNilPlaceholder(childValue)) {
                NilPlaceholder childValueCast = RUBYTYPES.asImplicitNilPlaceholder(childValue);
                return super.doNil(childValueCast);
            }
            if (RUBYTYPES.isImplicitBoolean(childValue)) {
                boolean childValueCast = RUBYTYPES.asImplicitBoolean(childValue);
                return super.doBoolean(childValueCast);
            }
            if (RUBYTYPES.isImplicitInteger(childValue)) {
                int childValueCast = RUBYTYPES.asImplicitInteger(childValue);
                return super.doIntegerFixnum(childValueCast);
            }
            if (RUBYTYPES.isImplicitLong(childValue)) {
                long childValueCast = RUBYTYPES.asImplicitLong(childValue);
                return super.doLongFixnum(childValueCast);
            }
            if (RUBYTYPES.isImplicitDouble(childValue)) {
                double childValueCast = RUBYTYPES.asImplicitDouble(childValue);
                return super.doFloat(childValueCast);
            }
            if (RUBYTYPES.isImplicitBigInteger(childValue)) {
                BigInteger childValueCast = RUBYTYPES.asImplicitBigInteger(childValue);
                return super.doBignum(childValueCast);
            }
            if (RUBYTYPES.isRubyBasicObject(childValue)) {
                RubyBasicObject childValueCast = RUBYTYPES.asRubyBasicObject(childValue);
                return super.doBasicObject(childValueCast);
            }
            // No known type fits, so the failure is reported with this node and its child.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child}, childValue);
        }

        /**
         * The expect variants serve executeBoolean calls whose child value was already computed.
         * They make the same implicit-type choice as the executeChild readers but test the given
         * object instead of running the child. They throw UnexpectedResultException holding that
         * object on mismatch.
         */
        @SuppressWarnings("unused")
        protected static NilPlaceholder expectChildNilPlaceholder(VirtualFrame frameValue, Object childValueEvaluated, Class<?> childValueImplicitType) throws UnexpectedResultException {
            NilPlaceholder childValue;
            if (childValueImplicitType == org.jruby.truffle.runtime.NilPlaceholder.class) {
                childValue = RUBYTYPES.expectNilPlaceholder(childValueEvaluated);
            } else {
                childValue = RUBYTYPES.unboxNil(RUBYTYPES.expectRubyNilClass(childValueEvaluated));
            }
            return childValue;
        }

        /**
         * Same three boolean representations as executeChildBoolean: a primitive boolean,
         * RubyTrueClass or RubyFalseClass, with any other implicit type handled as RubyFalseClass.
         */
        @SuppressWarnings("unused")
        protected static boolean expectChildBoolean(VirtualFrame frameValue, Object childValueEvaluated, Class<?> childValueImplicitType) throws UnexpectedResultException {
            boolean childValue;
            if (childValueImplicitType == boolean.class) {
                childValue = RUBYTYPES.expectBoolean(childValueEvaluated);
            } else if (childValueImplicitType == org.jruby.truffle.runtime.core.RubyTrueClass.class) {
                childValue = RUBYTYPES.unboxBoolean(RUBYTYPES.expectRubyTrueClass(childValueEvaluated));
            } else {
                childValue = RUBYTYPES.unboxBoolean(RUBYTYPES.expectRubyFalseClass(childValueEvaluated));
            }
            return childValue;
        }

        /**
         * When the recorded type is not int, the object must be an integer fixnum, which is then
         * unboxed.
         */
        @SuppressWarnings("unused")
        protected static int expectChildInt(VirtualFrame frameValue, Object childValueEvaluated, Class<?> childValueImplicitType) throws UnexpectedResultException {
            int childValue;
            if (childValueImplicitType == int.class) {
                childValue = RUBYTYPES.expectInteger(childValueEvaluated);
            } else {
                childValue = RUBYTYPES.unboxIntegerFixnum(RUBYTYPES.expectIntegerFixnum(childValueEvaluated));
            }
            return childValue;
        }

        /**
         * When the recorded type is not long, the object must be a long fixnum, which is then
         * unboxed.
         */
        @SuppressWarnings("unused")
        protected static long expectChildLong(VirtualFrame frameValue, Object childValueEvaluated, Class<?> childValueImplicitType) throws UnexpectedResultException {
            long childValue;
            if (childValueImplicitType == long.class) {
                childValue = RUBYTYPES.expectLong(childValueEvaluated);
            } else {
                childValue = RUBYTYPES.unboxLongFixnum(RUBYTYPES.expectLongFixnum(childValueEvaluated));
            }
            return childValue;
        }

        /**
         * When the recorded type is not double, the object must be a RubyFloat, which is then
         * unboxed.
         */
        @SuppressWarnings("unused")
        protected static double expectChildDouble(VirtualFrame frameValue, Object childValueEvaluated, Class<?> childValueImplicitType) throws UnexpectedResultException {
            double childValue;
            if (childValueImplicitType == double.class) {
                childValue = RUBYTYPES.expectDouble(childValueEvaluated);
            } else {
                childValue = RUBYTYPES.unboxFloat(RUBYTYPES.expectRubyFloat(childValueEvaluated));
            }
            return childValue;
        }

        /**
         * When the recorded type is not BigInteger, the object must be a RubyBignum, which is then
         * unboxed.
         */
        @SuppressWarnings("unused")
        protected static BigInteger expectChildBigInteger(VirtualFrame frameValue, Object childValueEvaluated, Class<?> childValueImplicitType) throws UnexpectedResultException {
            BigInteger childValue;
            if (childValueImplicitType == BigInteger.class) {
                childValue = RUBYTYPES.expectBigInteger(childValueEvaluated);
            } else {
                childValue = RUBYTYPES.unboxBignum(RUBYTYPES.expectRubyBignum(childValueEvaluated));
            }
            return childValue;
        }

        /**
         * Builds the rewrite reason. With DetailedRewriteReasons off, the reason is returned
         * unchanged. With it on, the value and its class are added, so an uninitialized node
         * seeing the Integer 7 yields "Uninitialized monomorphic (childValue = 7 (Integer))".
         */
        @SuppressWarnings("unused")
        protected static String createInfo0(String message, Object childValue) {
            if (TruffleOptions.DetailedRewriteReasons) {
                StringBuilder builder = new StringBuilder(message);
                builder.append(" (");
                builder.append("childValue").append(" = ").append(childValue);
                // A null value prints as "null" and gets no class suffix, which avoids calling
                // getClass on null.
                if (childValue != null) {
                    builder.append(" (").append(childValue.getClass().getSimpleName()).append(")");
                }
                builder.append(")");
                return builder.toString();
            }
            return message;
        }
    }

    /**
     * Starting state of every node from create, and also the tail of each polymorphic chain. It
     * has no conversion of its own; every entry point rewrites.
     */
    @GeneratedBy(BooleanCastNode.class)
    @NodeInfo(cost = NodeCost.UNINITIALIZED)
    private static final class BooleanCastUninitializedNode extends BooleanCastBaseNode {

        BooleanCastUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode child) {
            super(context, sourceSection, child);
        }

        BooleanCastUninitializedNode(BooleanCastBaseNode copy) {
            super(copy);
        }

        @Override
        public boolean executeBoolean(VirtualFrame frameValue) {
            // Invalidates any compiled code holding this node, since the node is about to be
            // replaced.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            Object childValue = this.child.execute(frameValue);
            // Minimum state 0, so all seven type checks are tried.
            return super.executeAndSpecialize0(0, frameValue, childValue, "Uninitialized monomorphic");
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            return executeBoolean(frameValue);
        }

        /**
         * Same as the no-argument form, except that the child is not run and the supplied value is
         * classified.
         */
        @Override
        public boolean executeBoolean(VirtualFrame frameValue, Object childValueEvaluated) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            Object childValue = childValueEvaluated;
            return super.executeAndSpecialize0(0, frameValue, childValue, "Uninitialized monomorphic");
        }

        /**
         * Adds a link for a value no earlier link accepted. The loop counts parents up to the
         * polymorphic head. With head, int and long links above this tail, depth is 3. Once depth
         * exceeds 14, the head becomes generic instead of growing the chain.
         */
        @Override
        protected boolean executePolymorphic0(VirtualFrame frameValue, Object childValue) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            Node root = this;
            int depth = 0;
            do {
                assert root != null : "No polymorphic parent node.";
                root = root.getParent();
                depth = depth + 1;
            } while (!(root instanceof BooleanCastPolymorphicNode));
            if (depth > 14) {
                return root.replace((BooleanCastBaseNode) BooleanCastGenericNode.createSpecialization((BooleanCastBaseNode) root), "Polymorphic limit reached (14)").executeGeneric0(childValue);
            }
            // Set before specializing so the replacement inherits a new uninitialized tail. It
            // also makes executeAndSpecialize0 treat this as a chain link: an unmatched value
            // sends the head generic instead of nesting another polymorphic node.
            next0 = new BooleanCastUninitializedNode(this);
            boolean result = executeAndSpecialize0(0, frameValue, childValue, "Uninitialized polymorphic (" + depth + "/14)");
            // A non-null next0 means a link was added rather than the head being replaced, so the
            // head recomputes its expected child type over the whole chain.
            if (next0 != null) {
                ((BooleanCastPolymorphicNode) root).updateTypes((BooleanCastPolymorphicNode) root);
            }
            // The result is the new link's conversion of the value that caused the rewrite.
            return result;
        }

        /**
         * The tail adds no type and ends the updateTypes walk.
         */
        @Override
        protected void updateTypes(BooleanCastPolymorphicNode polymorphic) {
        }

        @Override
        public BooleanCastBaseNode copyWithConstructor() {
            return new BooleanCastUninitializedNode(this);
        }

        /**
         * Used by create; the child, context and source section passed here are kept for later
         * rewrites.
         */
        static BooleanCastNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode child) {
            return new BooleanCastUninitializedNode(context, sourceSection, child);
        }
    }

    /**
     * State 1: converts nil values. The recorded implicit type says whether nil arrived as a
     * NilPlaceholder or as a RubyNilClass.
     */
    @GeneratedBy(BooleanCastNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class BooleanCastNilPlaceholderNode extends BooleanCastBaseNode {

        /**
         * Fixed at creation, so each read of the child uses the same representation that was first
         * seen.
         */
        @SuppressWarnings("unused") private final Class<?> childValueImplicitType;

        /**
         * Taking next0 from the replaced node keeps a chain intact when this node replaces an
         * uninitialized tail.
         */
        BooleanCastNilPlaceholderNode(BooleanCastBaseNode copy, Class<?> childValueImplicitType) {
            super(copy);
            this.next0 = copy.next0;
            this.childValueImplicitType = childValueImplicitType;
        }

        /**
         * Fast path: reads the child as nil. On a mismatch, it rewrites using the value carried by
         * the exception, with minimum state 1, so only types after nil are considered.
         */
        @Override
        public boolean executeBoolean(VirtualFrame frameValue) {
            NilPlaceholder childValue;
            try {
                childValue = executeChildNilPlaceholder(frameValue, childValueImplicitType);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected childValue instanceof NilPlaceholder");
            }
            return super.doNil(childValue);
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            return executeBoolean(frameValue);
        }

        /**
         * Pre-evaluated form: the supplied value goes through the matching expect helper instead
         * of running the child.
         */
        @Override
        public boolean executeBoolean(VirtualFrame frameValue, Object childValueEvaluated) {
            NilPlaceholder childValue;
            try {
                childValue = expectChildNilPlaceholder(frameValue, childValueEvaluated, childValueImplicitType);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected childValue instanceof NilPlaceholder");
            }
            return super.doNil(childValue);
        }

        /**
         * Chain step: the two-argument check accepts only the representation recorded for this
         * link. Anything else moves on down the chain.
         */
        @Override
        protected boolean executePolymorphic0(VirtualFrame frameValue, Object childValue) {
            if (RUBYTYPES.isImplicitNilPlaceholder(childValue, childValueImplicitType)) {
                NilPlaceholder childValueCast = RUBYTYPES.asImplicitNilPlaceholder(childValue, childValueImplicitType);
                return super.doNil(childValueCast);
            } else {
                return next0.executePolymorphic0(frameValue, childValue);
            }
        }

        /**
         * Reports its type to the head, then continues the walk down the chain.
         */
        @Override
        protected void updateTypes(BooleanCastPolymorphicNode polymorphic) {
            polymorphic.updateChildValueType(org.jruby.truffle.runtime.NilPlaceholder.class);
            super.updateTypes(polymorphic);
        }

        @Override
        public BooleanCastBaseNode copyWithConstructor() {
            // The copy keeps the recorded representation, so a copy moved into a chain reads
            // values the same way.
            return new BooleanCastNilPlaceholderNode(this, this.childValueImplicitType);
        }

        static BooleanCastNode createSpecialization(BooleanCastNode current, Class<?> childValueImplicitType) {
            return new BooleanCastNilPlaceholderNode((BooleanCastBaseNode) current, childValueImplicitType);
        }
    }

    /**
     * State 2: converts boolean values, which may be primitive booleans, RubyTrueClass or
     * RubyFalseClass, as recorded in childValueImplicitType.
     */
    @GeneratedBy(BooleanCastNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class BooleanCastBooleanNode extends BooleanCastBaseNode {

        @SuppressWarnings("unused") private final Class<?> childValueImplicitType;

        BooleanCastBooleanNode(BooleanCastBaseNode copy, Class<?> childValueImplicitType) {
            super(copy);
            this.next0 = copy.next0;
            this.childValueImplicitType = childValueImplicitType;
        }

        /**
         * On a mismatch, it rewrites with minimum state 2, so nil and boolean are not tried again.
         * A later int, long, double, BigInteger or basic object replaces this node directly, while
         * a nil value leads to the polymorphic path.
         */
        @Override
        public boolean executeBoolean(VirtualFrame frameValue) {
            boolean childValue;
            try {
                childValue = executeChildBoolean(frameValue, childValueImplicitType);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize0(2, frameValue, ex.getResult(), "Expected childValue instanceof boolean");
            }
            return super.doBoolean(childValue);
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            return executeBoolean(frameValue);
        }

        @Override
        public boolean executeBoolean(VirtualFrame frameValue, Object childValueEvaluated) {
            boolean childValue;
            try {
                childValue = expectChildBoolean(frameValue, childValueEvaluated, childValueImplicitType);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize0(2, frameValue, ex.getResult(), "Expected childValue instanceof boolean");
            }
            return super.doBoolean(childValue);
        }

        /**
         * Chain step restricted to the recorded boolean representation; other values go to next0.
         */
        @Override
        protected boolean executePolymorphic0(VirtualFrame frameValue, Object childValue) {
            if (RUBYTYPES.isImplicitBoolean(childValue, childValueImplicitType)) {
                boolean childValueCast = RUBYTYPES.asImplicitBoolean(childValue, childValueImplicitType);
                return super.doBoolean(childValueCast);
            } else {
                return next0.executePolymorphic0(frameValue, childValue);
            }
        }

        /**
         * Reports boolean.class even when the recorded representation is a Ruby true or false
         * object.
         */
        @Override
        protected void updateTypes(BooleanCastPolymorphicNode polymorphic) {
            polymorphic.updateChildValueType(boolean.class);
            super.updateTypes(polymorphic);
        }

        @Override
        public BooleanCastBaseNode copyWithConstructor() {
            return new BooleanCastBooleanNode(this, this.childValueImplicitType);
        }

        static BooleanCastNode createSpecialization(BooleanCastNode current, Class<?> childValueImplicitType) {
            return new BooleanCastBooleanNode((BooleanCastBaseNode) current, childValueImplicitType);
        }
    }

    /**
     * State 3: converts int values in whichever representation was recorded, either a primitive
     * int or a boxed integer fixnum.
     */
    @GeneratedBy(BooleanCastNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class BooleanCastIntNode extends BooleanCastBaseNode {

        @SuppressWarnings("unused") private final Class<?> childValueImplicitType;

        BooleanCastIntNode(BooleanCastBaseNode copy, Class<?> childValueImplicitType) {
            super(copy);
            this.next0 = copy.next0;
            this.childValueImplicitType = childValueImplicitType;
        }

        /**
         * A long arriving here rewrites straight to a long node, because long is tested after int.
         * A nil or boolean value matches no later check and goes polymorphic.
         */
        @Override
        public boolean executeBoolean(VirtualFrame frameValue) {
            int childValue;
            try {
                childValue = executeChildInt(frameValue, childValueImplicitType);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize0(3, frameValue, ex.getResult(), "Expected childValue instanceof int");
            }
            return super.doIntegerFixnum(childValue);
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            return executeBoolean(frameValue);
        }

        @Override
        public boolean executeBoolean(VirtualFrame frameValue, Object childValueEvaluated) {
            int childValue;
            try {
                childValue = expectChildInt(frameValue, childValueEvaluated, childValueImplicitType);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize0(3, frameValue, ex.getResult(), "Expected childValue instanceof int");
            }
            return super.doIntegerFixnum(childValue);
        }

        /**
         * Chain step restricted to the recorded int representation; other values go to next0.
         */
        @Override
        protected boolean executePolymorphic0(VirtualFrame frameValue, Object childValue) {
            if (RUBYTYPES.isImplicitInteger(childValue, childValueImplicitType)) {
                int childValueCast = RUBYTYPES.asImplicitInteger(childValue, childValueImplicitType);
                return super.doIntegerFixnum(childValueCast);
            } else {
                return next0.executePolymorphic0(frameValue, childValue);
            }
        }

        @Override
        protected void updateTypes(BooleanCastPolymorphicNode polymorphic) {
            polymorphic.updateChildValueType(int.class);
            super.updateTypes(polymorphic);
        }

        @Override
        public BooleanCastBaseNode copyWithConstructor() {
            return new BooleanCastIntNode(this, this.childValueImplicitType);
        }

        static BooleanCastNode createSpecialization(BooleanCastNode current, Class<?> childValueImplicitType) {
            return new BooleanCastIntNode((BooleanCastBaseNode) current, childValueImplicitType);
        }
    }

    /**
     * State 4: converts long values, recorded either as a primitive long or as a boxed long
     * fixnum.
     */
    @GeneratedBy(BooleanCastNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class BooleanCastLongNode extends BooleanCastBaseNode {

        @SuppressWarnings("unused") private final Class<?> childValueImplicitType;

        BooleanCastLongNode(BooleanCastBaseNode copy, Class<?> childValueImplicitType) {
            super(copy);
            this.next0 = copy.next0;
            this.childValueImplicitType = childValueImplicitType;
        }

        /**
         * On a mismatch, only double, BigInteger and basic object are tried before the polymorphic
         * or generic path is taken.
         */
        @Override
        public boolean executeBoolean(VirtualFrame frameValue) {
            long childValue;
            try {
                childValue = executeChildLong(frameValue, childValueImplicitType);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize0(4, frameValue, ex.getResult(), "Expected childValue instanceof long");
            }
            return super.doLongFixnum(childValue);
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            return executeBoolean(frameValue);
        }

        @Override
        public boolean executeBoolean(VirtualFrame frameValue, Object childValueEvaluated) {
            long childValue;
            try {
                childValue = expectChildLong(frameValue, childValueEvaluated, childValueImplicitType);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize0(4, frameValue, ex.getResult(), "Expected childValue instanceof long");
            }
            return super.doLongFixnum(childValue);
        }

        /**
         * Chain step restricted to the recorded long representation; other values go to next0.
         */
        @Override
        protected boolean executePolymorphic0(VirtualFrame frameValue, Object childValue) {
            if (RUBYTYPES.isImplicitLong(childValue, childValueImplicitType)) {
                long childValueCast = RUBYTYPES.asImplicitLong(childValue, childValueImplicitType);
                return super.doLongFixnum(childValueCast);
            } else {
                return next0.executePolymorphic0(frameValue, childValue);
            }
        }

        @Override
        protected void updateTypes(BooleanCastPolymorphicNode polymorphic) {
            polymorphic.updateChildValueType(long.class);
            super.updateTypes(polymorphic);
        }

        @Override
        public BooleanCastBaseNode copyWithConstructor() {
            return new BooleanCastLongNode(this, this.childValueImplicitType);
        }

        static BooleanCastNode createSpecialization(BooleanCastNode current, Class<?> childValueImplicitType) {
            return new BooleanCastLongNode((BooleanCastBaseNode) current, childValueImplicitType);
        }
    }

    /**
     * State 5: converts double values, recorded either as a primitive double or as a RubyFloat.
     */
    @GeneratedBy(BooleanCastNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class BooleanCastDoubleNode extends BooleanCastBaseNode {

        @SuppressWarnings("unused") private final Class<?> childValueImplicitType;

        BooleanCastDoubleNode(BooleanCastBaseNode copy, Class<?> childValueImplicitType) {
            super(copy);
            this.next0 = copy.next0;
            this.childValueImplicitType = childValueImplicitType;
        }

        /**
         * On a mismatch, only BigInteger and basic object remain to be tried directly; earlier
         * types lead to the polymorphic path.
         */
        @Override
        public boolean executeBoolean(VirtualFrame frameValue) {
            double childValue;
            try {
                childValue = executeChildDouble(frameValue, childValueImplicitType);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize0(5, frameValue, ex.getResult(), "Expected childValue instanceof double");
            }
            return super.doFloat(childValue);
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            return executeBoolean(frameValue);
        }

        @Override
        public boolean executeBoolean(VirtualFrame frameValue, Object childValueEvaluated) {
            double childValue;
            try {
                childValue = expectChildDouble(frameValue, childValueEvaluated, childValueImplicitType);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize0(5, frameValue, ex.getResult(), "Expected childValue instanceof double");
            }
            return super.doFloat(childValue);
        }

        /**
         * Chain step restricted to the recorded double representation; other values go to next0.
         */
        @Override
        protected boolean executePolymorphic0(VirtualFrame frameValue, Object childValue) {
            if (RUBYTYPES.isImplicitDouble(childValue, childValueImplicitType)) {
                double childValueCast = RUBYTYPES.asImplicitDouble(childValue, childValueImplicitType);
                return super.doFloat(childValueCast);
            } else {
                return next0.executePolymorphic0(frameValue, childValue);
            }
        }

        @Override
        protected void updateTypes(BooleanCastPolymorphicNode polymorphic) {
            polymorphic.updateChildValueType(double.class);
            super.updateTypes(polymorphic);
        }

        @Override
        public BooleanCastBaseNode copyWithConstructor() {
            return new BooleanCastDoubleNode(this, this.childValueImplicitType);
        }

        static BooleanCastNode createSpecialization(BooleanCastNode current, Class<?> childValueImplicitType) {
            return new BooleanCastDoubleNode((BooleanCastBaseNode) current, childValueImplicitType);
        }
    }

    /**
     * State 6: converts BigInteger values, recorded either as a BigInteger or as a RubyBignum.
     */
    @GeneratedBy(BooleanCastNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class BooleanCastBigIntegerNode extends BooleanCastBaseNode {

        @SuppressWarnings("unused") private final Class<?> childValueImplicitType;

        BooleanCastBigIntegerNode(BooleanCastBaseNode copy, Class<?> childValueImplicitType) {
            super(copy);
            this.next0 = copy.next0;
            this.childValueImplicitType = childValueImplicitType;
        }

        /**
         * On a mismatch, only a basic object can replace this node directly; any earlier type
         * leads to a polymorphic chain.
         */
        @Override
        public boolean executeBoolean(VirtualFrame frameValue) {
            BigInteger childValue;
            try {
                childValue = executeChildBigInteger(frameValue, childValueImplicitType);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize0(6, frameValue, ex.getResult(), "Expected childValue instanceof BigInteger");
            }
            return super.doBignum(childValue);
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            return executeBoolean(frameValue);
        }

        @Override
        public boolean executeBoolean(VirtualFrame frameValue, Object childValueEvaluated) {
            BigInteger childValue;
            try {
                childValue = expectChildBigInteger(frameValue, childValueEvaluated, childValueImplicitType);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize0(6, frameValue, ex.getResult(), "Expected childValue instanceof BigInteger");
            }
            return super.doBignum(childValue);
        }

        /**
         * Chain step restricted to the recorded BigInteger representation; other values go to
         * next0.
         */
        @Override
        protected boolean executePolymorphic0(VirtualFrame frameValue, Object childValue) {
            if (RUBYTYPES.isImplicitBigInteger(childValue, childValueImplicitType)) {
                BigInteger childValueCast = RUBYTYPES.asImplicitBigInteger(childValue, childValueImplicitType);
                return super.doBignum(childValueCast);
            } else {
                return next0.executePolymorphic0(frameValue, childValue);
            }
        }

        @Override
        protected void updateTypes(BooleanCastPolymorphicNode polymorphic) {
            polymorphic.updateChildValueType(BigInteger.class);
            super.updateTypes(polymorphic);
        }

        @Override
        public BooleanCastBaseNode copyWithConstructor() {
            return new BooleanCastBigIntegerNode(this, this.childValueImplicitType);
        }

        static BooleanCastNode createSpecialization(BooleanCastNode current, Class<?> childValueImplicitType) {
            return new BooleanCastBigIntegerNode((BooleanCastBaseNode) current, childValueImplicitType);
        }
    }

    /**
     * State 7, the last in the order: converts RubyBasicObject values, with no implicit
     * representations. Since no checks come after it, any mismatch builds a polymorphic chain, or
     * goes generic if this node is already in one.
     */
    @GeneratedBy(BooleanCastNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class BooleanCastRubyBasicObjectNode extends BooleanCastBaseNode {

        BooleanCastRubyBasicObjectNode(BooleanCastBaseNode copy) {
            super(copy);
            this.next0 = copy.next0;
        }

        /**
         * Reads the child with its typed execute directly, since there is only one representation
         * to choose from.
         */
        @Override
        public boolean executeBoolean(VirtualFrame frameValue) {
            RubyBasicObject childValue;
            try {
                childValue = this.child.executeRubyBasicObject(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize0(7, frameValue, ex.getResult(), "Expected childValue instanceof RubyBasicObject");
            }
            return super.doBasicObject(childValue);
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            return executeBoolean(frameValue);
        }

        /**
         * The pre-evaluated value must itself be a RubyBasicObject, or the node rewrites with that
         * value.
         */
        @Override
        public boolean executeBoolean(VirtualFrame frameValue, Object childValueEvaluated) {
            RubyBasicObject childValue;
            try {
                childValue = RUBYTYPES.expectRubyBasicObject(childValueEvaluated);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize0(7, frameValue, ex.getResult(), "Expected childValue instanceof RubyBasicObject");
            }
            return super.doBasicObject(childValue);
        }

        /**
         * Chain step: accepts any RubyBasicObject; other values go to next0.
         */
        @Override
        protected boolean executePolymorphic0(VirtualFrame frameValue, Object childValue) {
            if (RUBYTYPES.isRubyBasicObject(childValue)) {
                RubyBasicObject childValueCast = RUBYTYPES.asRubyBasicObject(childValue);
                return super.doBasicObject(childValueCast);
            } else {
                return next0.executePolymorphic0(frameValue, childValue);
            }
        }

        @Override
        protected void updateTypes(BooleanCastPolymorphicNode polymorphic) {
            polymorphic.updateChildValueType(org.jruby.truffle.runtime.core.RubyBasicObject.class);
            super.updateTypes(polymorphic);
        }

        @Override
        public BooleanCastBaseNode copyWithConstructor() {
            return new BooleanCastRubyBasicObjectNode(this);
        }

        /**
         * Takes no implicit type because this state has only one representation.
         */
        static BooleanCastNode createSpecialization(BooleanCastNode current) {
            return new BooleanCastRubyBasicObjectNode((BooleanCastBaseNode) current);
        }
    }

    /**
     * Head of a polymorphic chain. It runs the child once per call, using the narrowest execute
     * method every link agrees on, and hands the value to the first link.
     */
    @GeneratedBy(BooleanCastNode.class)
    @NodeInfo(cost = NodeCost.POLYMORPHIC)
    private static final class BooleanCastPolymorphicNode extends BooleanCastBaseNode {

        /**
         * Child type shared by all links. It is null before the first updateTypes, one class while
         * the links agree, and Object.class once they differ. For a chain of int then nil, the
         * first report sets int and the second turns it into Object.class. CompilationFinal makes
         * compiled code treat it as constant, so writes must first leave compiled code.
         */
        @CompilerDirectives.CompilationFinal private Class<?> childValuePolymorphicType;

        /**
         * Built from the node it replaces, so it takes that node's real child; next0 is assigned
         * by the caller afterwards.
         */
        BooleanCastPolymorphicNode(BooleanCastBaseNode copy) {
            super(copy);
            this.next0 = copy.next0;
        }

        /**
         * Chooses a typed execute from childValuePolymorphicType. The final else covers both null
         * and Object.class by running the child generically.
         */
        @Override
        public boolean executeBoolean(VirtualFrame frameValue) {
            Object childValue;
            try {
                if (childValuePolymorphicType == org.jruby.truffle.runtime.NilPlaceholder.class) {
                    childValue = this.child.executeNilPlaceholder(frameValue);
                } else if (childValuePolymorphicType == boolean.class) {
                    childValue = this.child.executeBoolean(frameValue);
                } else if (childValuePolymorphicType == int.class) {
                    childValue = this.child.executeIntegerFixnum(frameValue);
                } else if (childValuePolymorphicType == long.class) {
                    childValue = this.child.executeLongFixnum(frameValue);
                } else if (childValuePolymorphicType == double.class) {
                    childValue = this.child.executeFloat(frameValue);
                } else if (childValuePolymorphicType == BigInteger.class) {
                    childValue = this.child.executeBignum(frameValue);
                } else if (childValuePolymorphicType == org.jruby.truffle.runtime.core.RubyBasicObject.class) {
                    childValue = this.child.executeRubyBasicObject(frameValue);
                } else {
                childValue = this.child.execute(frameValue);
                }
            } catch (UnexpectedResultException ex) {
                // The child gave an unexpected type, so the head drops back to generic child
                // execution for good. It invalidates compiled code first because the field is
                // CompilationFinal, then sends the value carried by the exception down the chain.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                childValuePolymorphicType = Object.class;
                return next0.executePolymorphic0(frameValue, ex.getResult());
            }
            return next0.executePolymorphic0(frameValue, childValue);
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            return executeBoolean(frameValue);
        }

        /**
         * Pre-evaluated form: the supplied value is checked against the shared type with the
         * matching expect function instead of running the child.
         */
        @Override
        public boolean executeBoolean(VirtualFrame frameValue, Object childValueEvaluated) {
            Object childValue;
            try {
                if (childValuePolymorphicType == org.jruby.truffle.runtime.NilPlaceholder.class) {
                    childValue = RUBYTYPES.expectNilPlaceholder(childValueEvaluated);
                } else if (childValuePolymorphicType == boolean.class) {
                    childValue = RUBYTYPES.expectBoolean(childValueEvaluated);
                } else if (childValuePolymorphicType == int.class) {
                    childValue = RUBYTYPES.expectInteger(childValueEvaluated);
                } else if (childValuePolymorphicType == long.class) {
                    childValue = RUBYTYPES.expectLong(childValueEvaluated);
                } else if (childValuePolymorphicType == double.class) {
                    childValue = RUBYTYPES.expectDouble(childValueEvaluated);
                } else if (childValuePolymorphicType == BigInteger.class) {
                    childValue = RUBYTYPES.expectBigInteger(childValueEvaluated);
                } else if (childValuePolymorphicType == org.jruby.truffle.runtime.core.RubyBasicObject.class) {
                    childValue = RUBYTYPES.expectRubyBasicObject(childValueEvaluated);
                } else {
                childValue = childValueEvaluated;
                }
            } catch (UnexpectedResultException ex) {
                // Same fallback as the no-argument form: widen to Object.class and forward the
                // actual value.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                childValuePolymorphicType = Object.class;
                return next0.executePolymorphic0(frameValue, ex.getResult());
            }
            return next0.executePolymorphic0(frameValue, childValue);
        }

        /**
         * The head reports no type itself; it only starts the walk at the first link.
         */
        @Override
        protected void updateTypes(BooleanCastPolymorphicNode polymorphic) {
            next0.updateTypes(polymorphic);
        }

        /**
         * Merge rule for reports from links: the first type sticks, and any different type widens
         * it to Object.class. Once at Object.class it never narrows again, since Object.class is
         * not a type any link reports.
         */
        protected void updateChildValueType(Class<?> type) {
            if (childValuePolymorphicType == null) {
                childValuePolymorphicType = type;
            } else if (childValuePolymorphicType != type) {
                childValuePolymorphicType = Object.class;
            }
        }

        @Override
        public BooleanCastBaseNode copyWithConstructor() {
            return new BooleanCastPolymorphicNode(this);
        }

        /**
         * The head is never a link of its own chain, so nothing forwards a value to it.
         */
        @Override
        protected boolean executePolymorphic0(VirtualFrame frameValue, Object childValue) {
            throw new AssertionError("Should not be reached.");
        }
    }

    /**
     * Final state: no further rewrites. It runs the child generically and tests all types each
     * call, throwing when none matches.
     */
    @GeneratedBy(BooleanCastNode.class)
    @NodeInfo(cost = NodeCost.MEGAMORPHIC)
    private static final class BooleanCastGenericNode extends BooleanCastBaseNode {

        /**
         * Does not copy next0, so creating this node detaches it from any chain it replaced.
         */
        BooleanCastGenericNode(BooleanCastBaseNode copy) {
            super(copy);
        }

        @Override
        public boolean executeBoolean(VirtualFrame frameValue) {
            Object childValue = this.child.execute(frameValue);
            return super.executeGeneric0(childValue);
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            return executeBoolean(frameValue);
        }

        @Override
        public boolean executeBoolean(VirtualFrame frameValue, Object childValueEvaluated) {
            Object childValue = childValueEvaluated;
            return super.executeGeneric0(childValue);
        }

        /**
         * A generic node is never placed inside a chain, so no value is forwarded to it.
         */
        @Override
        protected boolean executePolymorphic0(VirtualFrame frameValue, Object childValue) {
            throw new AssertionError("Should not be reached.");
        }

        /**
         * Nothing to report, since a generic node is never walked by updateTypes.
         */
        @Override
        protected void updateTypes(BooleanCastPolymorphicNode polymorphic) {
        }

        @Override
        public BooleanCastBaseNode copyWithConstructor() {
            return new BooleanCastGenericNode(this);
        }

        static BooleanCastNode createSpecialization(BooleanCastNode current) {
            return new BooleanCastGenericNode((BooleanCastBaseNode) current);
        }
    }

    /**
     * Private so that getInstance is the only way to obtain a factory.
     */
    private BooleanCastNodeFactory() {
    }

    /**
     * Accepts exactly three arguments, each null or of the expected type, in the order context,
     * source section, child. For example, (context, null, child) is accepted, while two arguments
     * or a child that is not a RubyNode raise IllegalArgumentException.
     */
    @Override
    @SuppressWarnings("unchecked")
    public BooleanCastNode createNode(Object... arguments) {
        if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode)) {
            return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode) arguments[2]);
        } else {
            throw new IllegalArgumentException("Invalid create signature.");
        }
    }

    @Override
    public Class<BooleanCastNode> getNodeClass() {
        return BooleanCastNode.class;
    }

    /**
     * A single creation signature, matching the three parameters of create.
     */
    @Override
    public List<List<Class<?>>> getNodeSignatures() {
        return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode.class));
    }

    /**
     * The node has one executable child, the RubyNode passed to create.
     */
    @Override
    public List<Class<? extends Node>> getExecutionSignature() {
        return Arrays.asList(RubyNode.class);
    }

    /**
     * Builds a generic node from an existing node, taking that node's child and source
     * information, so all types are handled from the first call without specializing.
     */
    public static BooleanCastNode createGeneric(BooleanCastNode thisNode) {
        return BooleanCastGenericNode.createSpecialization((BooleanCastNode) (thisNode));
    }

    /**
     * Every node built through the factory starts uninitialized and specializes on its first
     * execution.
     */
    public static BooleanCastNode create(RubyContext context, SourceSection sourceSection, RubyNode child) {
        return BooleanCastUninitializedNode.createSpecialization(context, sourceSection, child);
    }

    /**
     * Creates the factory on first use and returns the same instance afterwards.
     */
    public static NodeFactory<BooleanCastNode> getInstance() {
        if (instance == null) {
            instance = new BooleanCastNodeFactory();
        }
        return instance;
    }

}
