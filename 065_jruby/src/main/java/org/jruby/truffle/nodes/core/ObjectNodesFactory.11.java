/*
 * Builds self-rewriting nodes that return the RubyClass of a single argument, choosing a
 * specialization from the runtime type of that argument. A node starts uninitialized, evaluates
 * argument 0 on first execution and, through executeAndSpecialize0, replaces itself with a node
 * for boolean, int, double, BigInteger or RubyBasicObject input, tried in that order. When a
 * specialized node meets a value whose type comes earlier in that order, it turns into a
 * polymorphic chain linked through next0: each link tests its own type, forwards the rest, and
 * ends in an uninitialized tail that adds links. A chain deeper than ten links, or a value no
 * specialization accepts, replaces the chain root with a generic node that tests every type on
 * each call.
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
import org.jruby.truffle.runtime.core.RubyBasicObject;
import org.jruby.truffle.runtime.core.RubyClass;
import org.jruby.truffle.runtime.core.RubyTrueClass;

@GeneratedBy(ObjectNodes.class)
public final class ObjectNodesFactory {

    /**
     * Groups the node states for the class lookup; new trees begin in the state made by
     * ClassUninitializedNode.createSpecialization.
     */
    @GeneratedBy(ObjectNodes.ClassNode.class)
    public static final class ClassNodeFactory implements NodeFactory<ObjectNodes.ClassNode> {

        /**
         * Shared base for every state: holds the argument children, the chain link, the typed
         * evaluation helpers and the rewriting logic that moves a node from one state to the next.
         */
        @GeneratedBy(ObjectNodes.ClassNode.class)
        private abstract static class ClassBaseNode extends ObjectNodes.ClassNode {

            /**
             * Only index 0 is ever evaluated by the code here.
             */
            @Node.Children protected final RubyNode[] arguments;
            /**
             * Next link of a polymorphic chain; null while the node stands alone as a monomorphic
             * node.
             */
            @Node.Child protected ClassBaseNode next0;

            ClassBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Cloning the array lets the copy change its own slots (as the polymorphic conversion
             * does when it clears slot 0) without altering this node's array; the child nodes
             * inside are shared by reference, since array clone is shallow.
             */
            ClassBaseNode(ClassBaseNode copy) {
                super(copy);
                arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Receives a value already evaluated by someone up the chain; each link either answers
             * for it or hands it to next0.
             */
            protected abstract RubyClass executePolymorphic0(VirtualFrame frame, Object arguments0Value);

            /**
             * Walks the chain from this link toward the tail so that every specialized link can
             * report its type to root; this base step only forwards.
             */
            protected void updateTypes(ClassPolymorphicNode root) {
                if (next0 != null) {
                    next0.updateTypes(root);
                }
            }

            public abstract ClassBaseNode copyWithConstructor();

            /**
             * Evaluates argument 0 in the form recorded when the node specialized: primitive
             * boolean, or unboxed from RubyTrueClass, and every other cast type takes the
             * RubyFalseClass branch. An UnexpectedResultException from the child is not caught
             * here, so the caller can respecialize with the value it carries.
             */
            protected final boolean executeArgumentsBoolean0(VirtualFrame frame, Class<?> arguments0TypeCast) throws UnexpectedResultException {
                boolean arguments0Value;
                if (arguments0TypeCast == boolean.class) {
                    arguments0Value = arguments[0].executeBoolean(frame);
                } else if (arguments0TypeCast == RubyTrueClass.class) {
                    arguments0Value = RubyTypesGen.RUBYTYPES.unboxBoolean(arguments[0].executeRubyTrueClass(frame));
                } else {
                    arguments0Value = RubyTypesGen.RUBYTYPES.unboxBoolean(arguments[0].executeRubyFalseClass(frame));
                }
                return arguments0Value;
            }

            /**
             * int.class reads the child directly as a fixnum; any other recorded form runs the
             * generic execute and passes the result through expectIntegerFixnum before unboxing.
             */
            protected final int executeArgumentsInt0(VirtualFrame frame, Class<?> arguments0TypeCast) throws UnexpectedResultException {
                int arguments0Value;
                if (arguments0TypeCast == int.class) {
                    arguments0Value = arguments[0].executeIntegerFixnum(frame);
                } else {
                    arguments0Value = RubyTypesGen.RUBYTYPES.unboxIntegerFixnum(RubyTypesGen.RUBYTYPES.expectIntegerFixnum(arguments[0].execute(frame)));
                }
                return arguments0Value;
            }

            /**
             * Same pattern for doubles: double.class reads the child as a float, other forms go
             * through the generic execute and expectRubyFloat.
             */
            protected final double executeArgumentsDouble0(VirtualFrame frame, Class<?> arguments0TypeCast) throws UnexpectedResultException {
                double arguments0Value;
                if (arguments0TypeCast == double.class) {
                    arguments0Value = arguments[0].executeFloat(frame);
                } else {
                    arguments0Value = RubyTypesGen.RUBYTYPES.unboxFloat(RubyTypesGen.RUBYTYPES.expectRubyFloat(arguments[0].execute(frame)));
                }
                return arguments0Value;
            }

            /**
             * Same pattern for big integers, with expectRubyBignum on the generic path.
             */
            protected final BigInteger executeArgumentsBigInteger0(VirtualFrame frame, Class<?> arguments0TypeCast) throws UnexpectedResultException {
                BigInteger arguments0Value;
                if (arguments0TypeCast == BigInteger.class) {
                    arguments0Value = arguments[0].executeBignum(frame);
                } else {
                    arguments0Value = RubyTypesGen.RUBYTYPES.unboxBignum(RubyTypesGen.RUBYTYPES.expectRubyBignum(arguments[0].execute(frame)));
                }
                return arguments0Value;
            }

            /**
             * Interpreter-only rewrite step. currentGeneration is the caller's place in the order
             * (0 uninitialized, 1 boolean, 2 int, 3 double, 4 BigInteger), and only later
             * specializations are tried, so a state never respecializes to itself or to an earlier
             * one. Example: a ClassIntNode given a double calls with 2, skips boolean and int, and
             * is replaced by a ClassDoubleNode; a ClassDoubleNode given an int calls with 3,
             * matches nothing later, and becomes a polymorphic chain instead.
             */
            protected final RubyClass executeAndSpecialize0(int currentGeneration, VirtualFrame frame, Object arguments0Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                ClassBaseNode newNode;
                // Built once so that every replace below records the same reason.
                String message = createInfo0(reason, arguments0Value);
                if (currentGeneration < 1 && RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments0Value)) {
                    boolean arguments0Cast = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments0Value);
                    Class<?> arguments0TypeCast = RubyTypesGen.RUBYTYPES.getImplicitBooleanClass(arguments0Value);
                    // The new node is built from this one, taking over its argument children and
                    // next0; replace swaps it into the tree, and the value already in hand
                    // produces this call's result without running the child again.
                    newNode = ((ClassBaseNode) ClassBooleanNode.createSpecialization(ClassBaseNode.this, arguments0TypeCast));
                    newNode = replace(newNode, message);
                    return newNode.getClass(arguments0Cast);
                }
                if (currentGeneration < 2 && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments0Value)) {
                    int arguments0Cast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments0Value);
                    Class<?> arguments0TypeCast = RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(arguments0Value);
                    newNode = ((ClassBaseNode) ClassIntNode.createSpecialization(ClassBaseNode.this, arguments0TypeCast));
                    newNode = replace(newNode, message);
                    return newNode.getClass(arguments0Cast);
                }
                if (currentGeneration < 3 && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value)) {
                    double arguments0Cast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value);
                    Class<?> arguments0TypeCast = RubyTypesGen.RUBYTYPES.getImplicitDoubleClass(arguments0Value);
                    newNode = ((ClassBaseNode) ClassDoubleNode.createSpecialization(ClassBaseNode.this, arguments0TypeCast));
                    newNode = replace(newNode, message);
                    return newNode.getClass(arguments0Cast);
                }
                if (currentGeneration < 4 && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value)) {
                    BigInteger arguments0Cast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value);
                    Class<?> arguments0TypeCast = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments0Value);
                    newNode = ((ClassBaseNode) ClassBigIntegerNode.createSpecialization(ClassBaseNode.this, arguments0TypeCast));
                    newNode = replace(newNode, message);
                    return newNode.getClass(arguments0Cast);
                }
                // RubyBasicObject needs no recorded form, so its factory takes only the node being
                // replaced.
                if (currentGeneration < 5 && RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments0Value)) {
                    RubyBasicObject arguments0Cast = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments0Value);
                    newNode = ((ClassBaseNode) ClassRubyBasicObjectNode.createSpecialization(ClassBaseNode.this));
                    newNode = replace(newNode, message);
                    return newNode.getClass(arguments0Cast);
                }
                // Reached only when no later specialization fits; generation 0 is excluded because
                // an uninitialized node with nothing to match goes straight to the generic node
                // below.
                if (next0 == null && currentGeneration > 0) {
                    // turn this monomorphic node into the head of a polymorphic chain
                    ClassBaseNode currentCopy = this.copyWithConstructor();
                    // Links receive their value through executePolymorphic0 and never read their
                    // own child, and the cloned array lets this slot be cleared without touching
                    // this node's children.
                    currentCopy.arguments[0] = null;
                    currentCopy.next0 = new ClassUninitializedNode(currentCopy);
                    ClassPolymorphicNode polymorphic = new ClassPolymorphicNode(ClassBaseNode.this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // The fresh tail specializes a new link for this value and returns its result.
                    return currentCopy.next0.executePolymorphic0(frame, arguments0Value);
                }
                // Generic fallback. A standalone node replaces itself; a link inside a chain
                // climbs to the ClassPolymorphicNode so the whole chain is replaced at once.
                // Example: an uninitialized standalone node given a value of no supported type
                // lands here and becomes generic, which then throws.
                Node root = ClassBaseNode.this;
                if (next0 != null) {
                    // find the polymorphic parent for the generic replacement
                    next0 = null;
                    do {
                        assert root != null : "No polymorphic parent node.";
                        root = root.getParent();
                    } while (!(root instanceof ClassPolymorphicNode));
                }
                // replace with the generic node
                return root.replace((ClassBaseNode) ClassGenericNode.createSpecialization((ClassBaseNode) root), message).executeGeneric0(arguments0Value);
            }

            /**
             * Marked as a slow path for the compiler. Runs the same type tests in the same order
             * on every call and never rewrites; when none match it throws
             * UnsupportedSpecializationException naming argument child 0 and the value.
             */
            @CompilerDirectives.SlowPath
            protected final RubyClass executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments0Value)) {
                    boolean arguments0Cast = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments0Value);
                    return super.getClass(arguments0Cast);
                }
                if (RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments0Value)) {
                    int arguments0Cast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments0Value);
                    return super.getClass(arguments0Cast);
                }
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value)) {
                    double arguments0Cast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value);
                    return super.getClass(arguments0Cast);
                }
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value)) {
                    BigInteger arguments0Cast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value);
                    return super.getClass(arguments0Cast);
                }
                if (RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments0Value)) {
                    RubyBasicObject arguments0Cast = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments0Value);
                    return super.getClass(arguments0Cast);
                }
                throw new UnsupportedSpecializationException(this, new Node[] { this.arguments[0]}, arguments0Value);
            }

            /**
             * With DetailedRewriteReasons on, the value and its simple class name are appended:
             * reason "Uninitialized monomorphic" with Integer 5 gives "Uninitialized monomorphic
             * (arguments0Value = 5 (Integer))". A null value prints "= null" with no class part.
             */
            protected static String createInfo0(String message, Object arguments0Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder b = new StringBuilder(message);
                    b.append(" (");
                    b.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        b.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    b.append(")");
                    return b.toString();
                } else {
                    return message;
                }
            }

        }

        /**
         * Initial state and tail of every polymorphic chain; it never answers directly and always
         * rewrites itself.
         */
        @GeneratedBy(ObjectNodes.ClassNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class ClassUninitializedNode extends ClassBaseNode {

            ClassUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            ClassUninitializedNode(ClassBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyClass executeRubyClass(VirtualFrame frame) throws UnexpectedResultException {
                // The tree is about to change, so execution leaves compiled code and that code is
                // invalidated.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = this.arguments[0].execute(frame);
                // Generation 0 lets every specialization be tried.
                return super.executeAndSpecialize0(0, frame, arguments0Value_, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frame) {
                try {
                    return executeRubyClass(frame);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubyClass executePolymorphic0(VirtualFrame frame, Object arguments0Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                RubyClass result;
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof ClassPolymorphicNode));
                if (depth > 10) {
                    result = ((ClassBaseNode) root).replace((ClassBaseNode) ClassGenericNode.createSpecialization((ClassBaseNode) root), "Polymorphic limit reached (10)").executeGeneric0(arguments0Value);
                    return result;
                }
                // A fresh tail is attached first because the specialized node that replaces this
                // one copies next0, so the chain keeps an uninitialized end.
                next0 = new ClassUninitializedNode(this);
                result = this.executeAndSpecialize0(0, frame, arguments0Value, "Uninitialized polymorphic (" + depth + "/10)");
                // executeAndSpecialize0 clears next0 when it falls back to the generic node, so
                // this refresh runs only when the chain actually grew; it walks from the head so
                // each link reports its type again.
                if (next0 != null) {
                    ((ClassPolymorphicNode) root).updateTypes((ClassPolymorphicNode) root);
                }
                return result;
            }

            @Override
            protected void updateTypes(ClassPolymorphicNode root) {
                return;
            }

            @Override
            public ClassBaseNode copyWithConstructor() {
                return new ClassUninitializedNode(this);
            }

            /**
             * Starting point for a new tree, built directly from context, source section and
             * argument children.
             */
            static ObjectNodes.ClassNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new ClassUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Monomorphic state for boolean input.
         */
        @GeneratedBy(ObjectNodes.ClassNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ClassBooleanNode extends ClassBaseNode {

            /**
             * Form the boolean arrived in, as chosen by getImplicitBooleanClass; it steers both
             * the fast evaluation and the chain test.
             */
            private final Class<?> arguments0ValueImplicitType;

            ClassBooleanNode(ClassBaseNode copy, Class<?> arguments0TypeCast) {
                super(copy);
                // Keeping next0 lets this node replace a link inside a chain without cutting off
                // the links after it.
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0TypeCast;
            }

            @Override
            public RubyClass executeRubyClass(VirtualFrame frame) throws UnexpectedResultException {
                boolean arguments0Value;
                try {
                    arguments0Value = super.executeArgumentsBoolean0(frame, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The exception carries the value the child produced, so it is respecialized
                    // without evaluating the child a second time; generation 1 excludes boolean
                    // from the retry.
                    return super.executeAndSpecialize0(1, frame, ex.getResult(), "Expected arguments0Value instanceof boolean");
                }
                return super.getClass(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frame) {
                try {
                    return executeRubyClass(frame);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubyClass executePolymorphic0(VirtualFrame frame, Object arguments0Value) {
                // The two-argument test checks the value against the recorded form only; anything
                // else goes to the next link.
                if (RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments0Value, arguments0ValueImplicitType)) {
                    boolean arguments0Cast = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments0Value, arguments0ValueImplicitType);
                    return super.getClass(arguments0Cast);
                }
                return next0.executePolymorphic0(frame, arguments0Value);
            }

            @Override
            protected void updateTypes(ClassPolymorphicNode root) {
                // Reports boolean to the chain head, then lets the following links report theirs.
                root.updateArguments0ValueType(boolean.class);
                super.updateTypes(root);
            }

            @Override
            public ClassBaseNode copyWithConstructor() {
                // The copy keeps the recorded form, so a chain built from this node tests the same
                // input form.
                return new ClassBooleanNode(this, arguments0ValueImplicitType);
            }

            static ObjectNodes.ClassNode createSpecialization(ObjectNodes.ClassNode current, Class<?> arguments0TypeCast) {
                return new ClassBooleanNode((ClassBaseNode) current, arguments0TypeCast);
            }

        }

        /**
         * Monomorphic state for int input.
         */
        @GeneratedBy(ObjectNodes.ClassNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ClassIntNode extends ClassBaseNode {

            /**
             * Form the integer arrived in, as chosen by getImplicitIntegerClass.
             */
            private final Class<?> arguments0ValueImplicitType;

            ClassIntNode(ClassBaseNode copy, Class<?> arguments0TypeCast) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0TypeCast;
            }

            @Override
            public RubyClass executeRubyClass(VirtualFrame frame) throws UnexpectedResultException {
                int arguments0Value;
                try {
                    arguments0Value = super.executeArgumentsInt0(frame, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // Generation 2 retries only double, BigInteger and RubyBasicObject; a boolean
                    // therefore turns this node into a polymorphic chain head.
                    return super.executeAndSpecialize0(2, frame, ex.getResult(), "Expected arguments0Value instanceof int");
                }
                return super.getClass(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frame) {
                try {
                    return executeRubyClass(frame);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubyClass executePolymorphic0(VirtualFrame frame, Object arguments0Value) {
                // A value not in the recorded integer form is passed on to next0.
                if (RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments0Value, arguments0ValueImplicitType)) {
                    int arguments0Cast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments0Value, arguments0ValueImplicitType);
                    return super.getClass(arguments0Cast);
                }
                return next0.executePolymorphic0(frame, arguments0Value);
            }

            @Override
            protected void updateTypes(ClassPolymorphicNode root) {
                // Reports int to the chain head before the following links report.
                root.updateArguments0ValueType(int.class);
                super.updateTypes(root);
            }

            @Override
            public ClassBaseNode copyWithConstructor() {
                return new ClassIntNode(this, arguments0ValueImplicitType);
            }

            static ObjectNodes.ClassNode createSpecialization(ObjectNodes.ClassNode current, Class<?> arguments0TypeCast) {
                return new ClassIntNode((ClassBaseNode) current, arguments0TypeCast);
            }

        }

        /**
         * Monomorphic state for double input.
         */
        @GeneratedBy(ObjectNodes.ClassNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ClassDoubleNode extends ClassBaseNode {

            /**
             * Form the double arrived in, as chosen by getImplicitDoubleClass.
             */
            private final Class<?> arguments0ValueImplicitType;

            ClassDoubleNode(ClassBaseNode copy, Class<?> arguments0TypeCast) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0TypeCast;
            }

            @Override
            public RubyClass executeRubyClass(VirtualFrame frame) throws UnexpectedResultException {
                double arguments0Value;
                try {
                    arguments0Value = super.executeArgumentsDouble0(frame, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // Generation 3 retries only BigInteger and RubyBasicObject, so an int here
                    // makes the node a chain head with a double link and an uninitialized tail.
                    return super.executeAndSpecialize0(3, frame, ex.getResult(), "Expected arguments0Value instanceof double");
                }
                return super.getClass(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frame) {
                try {
                    return executeRubyClass(frame);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubyClass executePolymorphic0(VirtualFrame frame, Object arguments0Value) {
                // A value not in the recorded double form is passed on to next0.
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value, arguments0ValueImplicitType)) {
                    double arguments0Cast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value, arguments0ValueImplicitType);
                    return super.getClass(arguments0Cast);
                }
                return next0.executePolymorphic0(frame, arguments0Value);
            }

            @Override
            protected void updateTypes(ClassPolymorphicNode root) {
                // Reports double to the chain head before the following links report.
                root.updateArguments0ValueType(double.class);
                super.updateTypes(root);
            }

            @Override
            public ClassBaseNode copyWithConstructor() {
                return new ClassDoubleNode(this, arguments0ValueImplicitType);
            }

            static ObjectNodes.ClassNode createSpecialization(ObjectNodes.ClassNode current, Class<?> arguments0TypeCast) {
                return new ClassDoubleNode((ClassBaseNode) current, arguments0TypeCast);
            }

        }

        /**
         * Monomorphic state for BigInteger input.
         */
        @GeneratedBy(ObjectNodes.ClassNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ClassBigIntegerNode extends ClassBaseNode {

            /**
             * Form the big integer arrived in, as chosen by getImplicitBigIntegerClass.
             */
            private final Class<?> arguments0ValueImplicitType;

            ClassBigIntegerNode(ClassBaseNode copy, Class<?> arguments0TypeCast) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0TypeCast;
            }

            @Override
            public RubyClass executeRubyClass(VirtualFrame frame) throws UnexpectedResultException {
                BigInteger arguments0Value;
                try {
                    arguments0Value = super.executeArgumentsBigInteger0(frame, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // Generation 4 leaves only RubyBasicObject as a further specialization; any
                    // earlier type builds a chain instead.
                    return super.executeAndSpecialize0(4, frame, ex.getResult(), "Expected arguments0Value instanceof BigInteger");
                }
                return super.getClass(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frame) {
                try {
                    return executeRubyClass(frame);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubyClass executePolymorphic0(VirtualFrame frame, Object arguments0Value) {
                // A value not in the recorded BigInteger form is passed on to next0.
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, arguments0ValueImplicitType)) {
                    BigInteger arguments0Cast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, arguments0ValueImplicitType);
                    return super.getClass(arguments0Cast);
                }
                return next0.executePolymorphic0(frame, arguments0Value);
            }

            @Override
            protected void updateTypes(ClassPolymorphicNode root) {
                // Reports BigInteger to the chain head before the following links report.
                root.updateArguments0ValueType(BigInteger.class);
                super.updateTypes(root);
            }

            @Override
            public ClassBaseNode copyWithConstructor() {
                return new ClassBigIntegerNode(this, arguments0ValueImplicitType);
            }

            static ObjectNodes.ClassNode createSpecialization(ObjectNodes.ClassNode current, Class<?> arguments0TypeCast) {
                return new ClassBigIntegerNode((ClassBaseNode) current, arguments0TypeCast);
            }

        }

    }

}
