/*
 * Builds self-rewriting Truffle nodes for two Ruby Float operations: an absolute value over one
 * argument and a greater comparison over two arguments. A node starts in a general state and, on
 * each run, evaluates its argument children and checks the values. Based on what it sees, it
 * replaces itself with a type-specialized node, with a polymorphic head over a chain of
 * specialized nodes, or with a generic node that handles any value. The argument values flow from
 * the head of a chain through each link's executePolymorphic0 until one link's type check matches.
 * If no link matches, an uninitialized tail adds another specialization or collapses the whole
 * chain to the generic form.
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
import java.util.Arrays;
import java.util.List;

import org.jruby.truffle.nodes.RubyNode;
import org.jruby.truffle.nodes.RubyTypesGen;
import org.jruby.truffle.runtime.RubyContext;

/**
 * Holder for the per-operation factory classes; it has no state of its own.
 */
@GeneratedBy(FloatNodes.class)
public final class FloatNodesFactory {

    /**
     * Groups the specialization states of the greater node; all of them share the argument
     * children and the next0 chain link through GreaterBaseNode.
     */
    @GeneratedBy(FloatNodes.GreaterNode.class)
    public static final class GreaterNodeFactory implements NodeFactory<FloatNodes.GreaterNode> {

        /**
         * Handles a Float receiver compared with a Bignum argument. Each argument may arrive as
         * the plain type or through an implicit conversion, recorded per argument at
         * specialization time.
         */
        @GeneratedBy(FloatNodes.GreaterNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class GreaterDoubleBigIntegerNode extends GreaterBaseNode {

            /**
             * Fixed when the node is created; tells the typed argument helpers and the
             * isImplicit/asImplicit checks which source type this specialization accepts.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            /**
             * Keeps the copied node's next0, so that swapping this node into a polymorphic chain
             * preserves the links after it.
             */
            GreaterDoubleBigIntegerNode(GreaterBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            /**
             * Evaluates argument 0 as a double, then argument 1 as a BigInteger. A failed type
             * expectation sends both values to executeAndSpecialize0 with minimum state 3, which
             * rewrites the node.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                double arguments0Value;
                try {
                    arguments0Value = executeArgumentsDouble0(frameValue, this.arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // Argument 1 has not been evaluated yet when argument 0 fails, so it is
                    // evaluated here. This keeps each child executed exactly once, in order,
                    // before the node rewrites.
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return executeAndSpecialize0(3, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof double");
                }
                BigInteger arguments1Value;
                try {
                    arguments1Value = executeArgumentsBigInteger1(frameValue, this.arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(3, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof BigInteger");
                }
                // Both values now have the expected types, so the inherited comparison computes
                // the boolean result directly.
                return super.equal(arguments0Value, arguments1Value);
            }

            /**
             * Boxes the boolean for callers that want an Object; a value carried by
             * UnexpectedResultException is returned as is.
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
             * Chain step: if both values pass this node's implicit-type checks, they are converted
             * and compared here; otherwise they are handed to the next link unchanged.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value, this.arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value, this.arguments1ValueImplicitType)) {
                    double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value, this.arguments0ValueImplicitType);
                    BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value, this.arguments1ValueImplicitType);
                    return super.equal(arguments0ValueCast, arguments1ValueCast);
                }
                // The next link is either another specialization or an uninitialized tail that
                // extends or collapses the chain.
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            /**
             * Reports BigInteger as this link's argument-1 type to the polymorphic head, then lets
             * the rest of the chain report its types.
             */
            @Override
            protected void updateTypes(GreaterPolymorphicNode polymorphic) {
                polymorphic.updateArguments1ValueType(BigInteger.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public GreaterBaseNode copyWithConstructor() {
                return new GreaterDoubleBigIntegerNode(this, this.arguments0ValueImplicitType, this.arguments1ValueImplicitType);
            }

            static FloatNodes.GreaterNode createSpecialization(FloatNodes.GreaterNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new GreaterDoubleBigIntegerNode((GreaterBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }
        }

        /**
         * Head of a greater-node chain. It evaluates both arguments once and passes the values
         * down next0, which does the type dispatch.
         */
        @GeneratedBy(FloatNodes.GreaterNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class GreaterPolymorphicNode extends GreaterBaseNode {

            /**
             * CompilationFinal, so compiled code treats these fields as constants; any write must
             * first invalidate the compiled code.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            /**
             * The head takes over the chain of the node it replaces by copying next0.
             */
            GreaterPolymorphicNode(GreaterBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            /**
             * Chooses a typed execute method for argument 1 from the type the chain links
             * reported, which lets compiled code avoid boxing when every link expects the same
             * type.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // Argument 0 is always evaluated generically here; no code path in this class
                // picks a typed execute for it.
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value;
                try {
                    // Still-null or Object types fall through to the generic execute in the last
                    // branch.
                    if (this.arguments1ValuePolymorphicType == int.class) {
                        arguments1Value = this.arguments[1].executeIntegerFixnum(frameValue);
                    } else if (this.arguments1ValuePolymorphicType == double.class) {
                        arguments1Value = this.arguments[1].executeFloat(frameValue);
                    } else if (this.arguments1ValuePolymorphicType == BigInteger.class) {
                        arguments1Value = this.arguments[1].executeBignum(frameValue);
                    } else {
                        arguments1Value = this.arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // The typed execute failed. The head invalidates compiled code and widens to
                    // Object so later runs use the generic execute, then forwards the value it
                    // got.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    this.arguments1ValuePolymorphicType = Object.class;
                    return next0.executePolymorphic0(frameValue, arguments0Value, ex.getResult());
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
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

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(GreaterPolymorphicNode polymorphic) {
                this.next0.updateTypes(polymorphic);
            }

            /**
             * Merges one link's reported type into this field. Null adopts the type; a different
             * type widens to Object. For example, BigInteger followed by double gives Object,
             * while BigInteger followed by BigInteger stays BigInteger.
             */
            protected void updateArguments1ValueType(Class<?> type) {
                if (this.arguments1ValuePolymorphicType == null) {
                    this.arguments1ValuePolymorphicType = type;
                } else if (this.arguments1ValuePolymorphicType != type) {
                    this.arguments1ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public GreaterBaseNode copyWithConstructor() {
                return new GreaterPolymorphicNode(this);
            }
        }

        /**
         * Final state of the greater node. It evaluates both arguments and uses the shared generic
         * routine on every run, with no further rewrites.
         */
        @GeneratedBy(FloatNodes.GreaterNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class GreaterGenericNode extends GreaterBaseNode {

            GreaterGenericNode(GreaterBaseNode copy) {
                super(copy);
            }

            /**
             * No chain and no type checks here; executeGeneric0 does all type testing on boxed
             * values.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value, arguments1Value);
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
             * A generic node is never a chain link, so nothing calls it through
             * executePolymorphic0.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

            /**
             * Has no typed argument to report, so it leaves the polymorphic head's types as they
             * are.
             */
            @Override
            protected void updateTypes(GreaterPolymorphicNode polymorphic) {
            }

            @Override
            public GreaterBaseNode copyWithConstructor() {
                return new GreaterGenericNode(this);
            }

            static FloatNodes.GreaterNode createSpecialization(FloatNodes.GreaterNode current) {
                return new GreaterGenericNode((GreaterBaseNode) current);
            }
        }
    }

    /**
     * Creates and specializes nodes for Float absolute value, which takes one argument.
     */
    @GeneratedBy(FloatNodes.AbsNode.class)
    public static final class AbsNodeFactory implements NodeFactory<FloatNodes.AbsNode> {

        private AbsNodeFactory() {
        }

        /**
         * Reflective entry point. It accepts exactly three values in the order context, source
         * section, argument nodes, and each may be null or of the right type.
         */
        @Override
        public FloatNodes.AbsNode createNode(Object... arguments) {
            // For example, (ctx, null, new RubyNode[]{n}) passes, while a two-element array or a
            // String in position 0 throws IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<FloatNodes.AbsNode> getNodeClass() {
            return FloatNodes.AbsNode.class;
        }

        /**
         * The only accepted constructor signature, which matches the checks in createNode.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.<Class<?>> asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        /**
         * The node returns its value through a single RubyNode-typed execution.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.<Class<? extends Node>> asList(RubyNode.class);
        }

        /**
         * Skips specialization and wraps the given node directly in the generic state.
         */
        public static FloatNodes.AbsNode createGeneric(FloatNodes.AbsNode thisNode) {
            return AbsGenericNode.createSpecialization(thisNode);
        }

        /**
         * New nodes always start uninitialized and specialize on their first execution.
         */
        public static FloatNodes.AbsNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return AbsUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Created lazily by getInstance on the first call; later calls return that same object.
         */
        private static AbsNodeFactory absNodeFactoryInstance;

        public static NodeFactory<FloatNodes.AbsNode> getInstance() {
            if (absNodeFactoryInstance == null) {
                absNodeFactoryInstance = new AbsNodeFactory();
            }
            return absNodeFactoryInstance;
        }

        /**
         * Shared state and rewriting logic for every absolute-value node state. Subclasses differ
         * only in how they obtain and check the argument.
         */
        @GeneratedBy(FloatNodes.AbsNode.class)
        private abstract static class AbsBaseNode extends FloatNodes.AbsNode {

            /**
             * Holds one child, the argument to take the absolute value of. Chained copies have
             * this slot nulled and receive the value from the head instead.
             */
            @Node.Children protected final RubyNode[] arguments;
            /**
             * Next link of a polymorphic chain; null while the node is standalone (uninitialized,
             * monomorphic or generic).
             */
            @Node.Child protected AbsBaseNode next0;

            AbsBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * The child array is cloned so that a copy can null its own argument slot without
             * clearing the slot of the node it was copied from.
             */
            AbsBaseNode(AbsBaseNode copy) {
                super(copy);
                this.arguments = copy.arguments.clone();
            }

            /**
             * Chain step that receives an already evaluated argument. Each state either handles it
             * or forwards it along next0.
             */
            protected abstract double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value);

            /**
             * Walks the chain so that every link can report its type to the polymorphic head; the
             * walk stops at a link with no successor.
             */
            protected void updateTypes(AbsPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * With an implicit type of double, the child's typed executeFloat is used. Otherwise
             * the value is executed generically and converted through the RubyFloat expectation
             * and unboxing. Any UnexpectedResultException reaches the caller, which respecializes.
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
             * Runs only in the interpreter. minimumState 0 allows the double specialization, and 1
             * skips it because the caller is already that state. A uninitialized root becomes a
             * double node; a failing monomorphic node builds a polymorphic chain; anything else
             * becomes generic.
             */
            protected final double executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value);
                // Records which implicit source type made the value a double, so the new node can
                // check for the same type later.
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value)) {
                    double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value);
                    Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitDoubleClass(arguments0Value);
                    return replace((AbsBaseNode) AbsDoubleNode.createSpecialization(this, arguments0ValueImplicitType), message).abs(arguments0ValueCast);
                }
                // A standalone specialized node whose type check failed. It becomes head -> copy
                // of itself -> uninitialized tail, and the tail handles the new value.
                if (next0 == null && minimumState > 0) {
                    AbsBaseNode currentCopy = this.copyWithConstructor();
                    // Chain links are given values by the head, so the copy must not evaluate or
                    // own the argument child.
                    currentCopy.arguments[0] = null;
                    currentCopy.next0 = new AbsUninitializedNode(currentCopy);
                    AbsPolymorphicNode polymorphic = new AbsPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // The tail either adds a specialization for this value or collapses the new
                    // head to generic.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value);
                } else {
                    // Reached from a standalone uninitialized node, where the node itself becomes
                    // generic, or from a chain link. A link clears next0 so its caller sees the
                    // chain was discarded, then climbs to the polymorphic head and makes that
                    // generic.
                    Node root = this;
                    if (next0 != null) {
                        next0 = null;
                        do {
                            assert root != null : "No polymorphic parent node.";
                            root = root.getParent();
                        } while (!(root instanceof AbsPolymorphicNode));
                    }
                    // executeGeneric0 throws UnsupportedSpecializationException when the value is
                    // not an implicit double, so an unusable argument fails here rather than
                    // looping.
                    return root.replace((AbsBaseNode) AbsGenericNode.createSpecialization((AbsBaseNode) root), message).executeGeneric0(arguments0Value);
                }
            }

            public abstract AbsBaseNode copyWithConstructor();

            /**
             * Handles any boxed value: an implicit double is converted and passed to abs, and
             * every other value raises UnsupportedSpecializationException naming the argument
             * child.
             */
            @CompilerDirectives.SlowPath
            protected final double executeGeneric0(Object arguments0Value) {
                {
                    if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value)) {
                        double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value);
                        return super.abs(arguments0ValueCast);
                    }
                }
                // The exception lists the argument child together with the value it produced, for
                // error reporting.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0]}, arguments0Value);
            }

            /**
             * Adds the value and its class to the rewrite reason only when detailed rewrite
             * reasons are enabled. For example, "Uninitialized monomorphic" with 2.5 becomes
             * "Uninitialized monomorphic (arguments0Value = 2.5 (Double))".
             */
            protected static String createInfo0(String message, Object arguments0Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                }
                return message;
            }
        }

        /**
         * Starting state of a new node, and also the tail of every polymorphic chain. Any
         * execution rewrites it.
         */
        @GeneratedBy(FloatNodes.AbsNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class AbsUninitializedNode extends AbsBaseNode {

            AbsUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            AbsUninitializedNode(AbsBaseNode copy) {
                super(copy);
            }

            /**
             * Its first run leaves compiled code, evaluates the argument and asks for
             * specialization from state 0.
             */
            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                // Invalidation is needed because the node is about to be replaced and any compiled
                // code for it is stale.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                double value;
                try {
                    value = executeFloat(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            /**
             * Called as a chain tail. The depth counts steps up to the head. For example, head ->
             * double node -> tail gives depth 2, which may grow the chain; one more specialized
             * link gives depth 3, which collapses the head to generic.
             */
            @Override
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof AbsPolymorphicNode));
                // A depth limit of 2 caps a chain at two specialized links before it becomes
                // megamorphic.
                if (depth > 2) {
                    return root.replace((AbsBaseNode) AbsGenericNode.createSpecialization((AbsBaseNode) root), "Polymorphic limit reached (2)").executeGeneric0(arguments0Value);
                } else {
                    // Installs a new tail before specializing, so that a double node created from
                    // this one inherits a next0 to continue the chain.
                    next0 = new AbsUninitializedNode(this);
                    double result = executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized polymorphic (" + depth + "/" + 2 + ")");
                    // next0 is still set only if a specialization replaced this tail. If it was
                    // cleared, the chain became generic and has no types to update.
                    if (next0 != null) {
                        ((AbsPolymorphicNode) root).updateTypes((AbsPolymorphicNode) root);
                    }
                    return result;
                }
            }

            /**
             * A tail has no type of its own to report.
             */
            @Override
            protected void updateTypes(AbsPolymorphicNode polymorphic) {
            }

            @Override
            public AbsBaseNode copyWithConstructor() {
                return new AbsUninitializedNode(this);
            }

            static FloatNodes.AbsNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new AbsUninitializedNode(context, sourceSection, arguments);
            }
        }

        /**
         * Monomorphic state for a double argument, reached directly or through an accepted
         * implicit conversion.
         */
        @GeneratedBy(FloatNodes.AbsNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class AbsDoubleNode extends AbsBaseNode {

            /**
             * Source type accepted when the node was specialized. It drives both the typed fast
             * path and the checks in the chain.
             */
            private final Class<?> arguments0ValueImplicitType;

            AbsDoubleNode(AbsBaseNode copy, Class<?> arguments0ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
            }

            /**
             * Fast path: typed evaluation, then abs. A mismatch respecializes from state 1, so the
             * double branch is skipped and the node either builds a chain or becomes generic.
             */
            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                double arguments0Value;
                try {
                    arguments0Value = executeArgumentsDouble0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // ex.getResult() carries the already evaluated argument, so the child is not
                    // run a second time.
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof double");
                }
                return super.abs(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                double value;
                try {
                    value = executeFloat(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            /**
             * As a chain link, handles values whose implicit type matches this node and forwards
             * all others.
             */
            @Override
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value, this.arguments0ValueImplicitType)) {
                    double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value, this.arguments0ValueImplicitType);
                    return super.abs(arguments0ValueCast);
                } else {
                    return next0.executePolymorphic0(frameValue, arguments0Value);
                }
            }

            @Override
            protected void updateTypes(AbsPolymorphicNode polymorphic) {
                super.updateTypes(polymorphic);
            }

            @Override
            public AbsBaseNode copyWithConstructor() {
                return new AbsDoubleNode(this, this.arguments0ValueImplicitType);
            }

            /**
             * Copies the current node's children and next0 link into a double node for the given
             * implicit type.
             */
            static FloatNodes.AbsNode createSpecialization(FloatNodes.AbsNode current, Class<?> arguments0ValueImplicitType) {
                return new AbsDoubleNode((AbsBaseNode) current, arguments0ValueImplicitType);
            }
        }

        /**
         * Head of an absolute-value chain. It evaluates the argument once and lets the links
         * choose a specialization.
         */
        @GeneratedBy(FloatNodes.AbsNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class AbsPolymorphicNode extends AbsBaseNode {

            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;

            AbsPolymorphicNode(AbsBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            /**
             * No type check happens here; the first link whose check passes computes the result.
             */
            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = this.arguments[0].execute(frameValue);
                return next0.executePolymorphic0(frameValue, arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                double value;
                try {
                    value = executeFloat(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            /**
             * The head is never a chain link itself, so nothing calls it through this method.
             */
            @Override
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                throw new AssertionError("Should not be reached.");
            }

            /**
             * Starts the type-reporting walk from the first link.
             */
            @Override
            protected void updateTypes(AbsPolymorphicNode polymorphic) {
                this.next0.updateTypes(polymorphic);
            }

            @Override
            public AbsBaseNode copyWithConstructor() {
                return new AbsPolymorphicNode(this);
            }
        }

        /**
         * Terminal state that accepts any value through executeGeneric0 and never rewrites again.
         */
        @GeneratedBy(FloatNodes.AbsNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class AbsGenericNode extends AbsBaseNode {

            AbsGenericNode(AbsBaseNode copy) {
                super(copy);
            }

            /**
             * Evaluates the argument generically on every run, so values of any type reach the
             * shared generic routine.
             */
            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = this.arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                double value;
                try {
                    value = executeFloat(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                throw new AssertionError("Should not be reached.");
            }

            /**
             * Has no chain and no specialized type, so nothing is reported.
             */
            @Override
            protected void updateTypes(AbsPolymorphicNode polymorphic) {
            }

            @Override
            public AbsBaseNode copyWithConstructor() {
                return new AbsGenericNode(this);
            }

            static FloatNodes.AbsNode createSpecialization(FloatNodes.AbsNode current) {
                return new AbsGenericNode((AbsBaseNode) current);
            }
        }
    }
}
