/*
 * Builds the Truffle AST nodes for four core methods, not, ==, ^ and to_s, whose bodies live in
 * FalseClassNodes. Each factory validates the constructor arguments (context, source section,
 * argument nodes) and returns a concrete node subclass whose execute methods call the matching
 * body method. The Not and ToS nodes have a single fixed form. The Equal and Xor nodes start
 * uninitialized and, on first execution in the interpreter, replace themselves with a node
 * specialized for the type of their one evaluated argument. Xor can also grow a chain of up to
 * three cached boolean specializations under a polymorphic node before it falls back to a generic
 * node.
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

import java.util.Arrays;
import java.util.List;

import org.jruby.truffle.nodes.RubyNode;
import org.jruby.truffle.nodes.RubyTypesGen;
import org.jruby.truffle.runtime.RubyContext;
import org.jruby.truffle.runtime.core.RubyString;
import org.jruby.truffle.runtime.core.RubyTrueClass;

/**
 * Holds one nested NodeFactory per method node; the private constructor below keeps the holder
 * itself from being instantiated.
 */
@GeneratedBy(FalseClassNodes.class)
public final class FalseClassNodesFactory {

    private FalseClassNodesFactory() {
    }

    /**
     * The list order is Not, Equal, Xor, ToS, and each getInstance call creates its factory on
     * first use.
     */
    public static List<NodeFactory<? extends CoreMethodNode>> getFactories() {
        return Arrays.asList(NotNodeFactory.getInstance(), EqualNodeFactory.getInstance(), XorNodeFactory.getInstance(), ToSNodeFactory.getInstance());
    }

    /**
     * Builds NotNode instances; since there is one specialization, create hands back a
     * NotDefaultNode every time and no rewriting happens.
     */
    @GeneratedBy(FalseClassNodes.NotNode.class)
    public static final class NotNodeFactory implements NodeFactory<FalseClassNodes.NotNode> {

        /**
         * Stays null until the first getInstance call stores the factory here.
         */
        private static NotNodeFactory notNodeFactoryInstance;

        private NotNodeFactory() {
        }

        @Override
        public FalseClassNodes.NotNode createNode(Object... arguments) {
            // Accepts exactly three arguments, each either null or of the expected type, so
            // createNode(ctx, section, nodes) passes, while createNode(ctx, section) or a String
            // in the third slot throws IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }

        }

        @Override
        public Class<FalseClassNodes.NotNode> getNodeClass() {
            return FalseClassNodes.NotNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Describes the single accepted constructor shape, matching the check in createNode.
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Empty because this node evaluates none of its argument nodes; its result comes from
            // the body method alone.
            return Arrays.asList();
        }

        public static FalseClassNodes.NotNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return NotDefaultNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Creates the factory lazily on the first call and returns the cached one afterwards.
         */
        public static NodeFactory<FalseClassNodes.NotNode> getInstance() {
            if (notNodeFactoryInstance == null) {
                notNodeFactoryInstance = new NotNodeFactory();
            }
            return notNodeFactoryInstance;
        }

        @GeneratedBy(FalseClassNodes.NotNode.class)
        private abstract static class NotBaseNode extends FalseClassNodes.NotNode {

            /**
             * Registered as children so Truffle adopts them into the tree, although this node
             * never executes them.
             */
            @Node.Children protected final RubyNode[] arguments;

            NotBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }
        }

        /**
         * The only Not specialization; it reports MONOMORPHIC cost and never replaces itself.
         */
        @GeneratedBy(FalseClassNodes.NotNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class NotDefaultNode extends NotBaseNode {

            NotDefaultNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // Returns whatever NotNode.not() computes, with no frame or argument reads.
                return super.not();
            }

            /**
             * Boxes the boolean result into an Object; if a typed execution throws
             * UnexpectedResultException, the exception's result value is returned instead.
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

            static FalseClassNodes.NotNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new FalseClassNodesFactory.NotNodeFactory.NotDefaultNode(context, sourceSection, arguments);
            }
        }
    }

    /**
     * Builds EqualNode instances that start in an uninitialized state and replace themselves once,
     * on the first execution, with either a boolean specialization or an Object specialization.
     */
    @GeneratedBy(FalseClassNodes.EqualNode.class)
    public static final class EqualNodeFactory implements NodeFactory<FalseClassNodes.EqualNode> {

        private static EqualNodeFactory equalNodeFactoryInstance;

        private EqualNodeFactory() {
        }

        @Override
        public FalseClassNodes.EqualNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }

        }

        @Override
        public Class<FalseClassNodes.EqualNode> getNodeClass() {
            return FalseClassNodes.EqualNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child, arguments[0], is evaluated, and its value becomes the single operand
            // passed to equal.
            return Arrays.asList(RubyNode.class);
        }

        /**
         * The generic form is the Object specialization, which passes the operand to equal without
         * conversion.
         */
        public static FalseClassNodes.EqualNode createGeneric(FalseClassNodes.EqualNode thisNode) {
      return FalseClassNodesFactory.EqualNodeFactory.EqualObjectNode.createSpecialization(thisNode);
        }

        /**
         * Every new node starts uninitialized, so the first execution decides the specialization.
         */
        public static FalseClassNodes.EqualNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return EqualUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<FalseClassNodes.EqualNode> getInstance() {
            if (equalNodeFactoryInstance == null) {
                equalNodeFactoryInstance = new EqualNodeFactory();
            }
            return equalNodeFactoryInstance;
        }

        @GeneratedBy(FalseClassNodes.EqualNode.class)
        private abstract static class EqualBaseNode extends FalseClassNodes.EqualNode {

            /**
             * Argument nodes; only index 0 is executed by the Equal specializations.
             */
            @Node.Children protected final RubyNode[] arguments;

            EqualBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Used when one specialization replaces another; the array is cloned, so the
             * replacement gets its own array holding the same child nodes, and later writes into
             * one node's array do not reach the other.
             */
            EqualBaseNode(FalseClassNodesFactory.EqualNodeFactory.EqualBaseNode copy) {
                super(copy);
                this.arguments = copy.arguments.clone();
            }

            /**
             * Reads arguments[0] through the typed execute method that matches the implicit type
             * recorded at specialization time, then unboxes to a Java boolean; any class other
             * than boolean or RubyTrueClass takes the RubyFalseClass path, and a child that yields
             * a different type throws UnexpectedResultException to the caller.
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
             * Chooses and installs the next specialization, then computes the current result with
             * it. Example: an uninitialized node (state 0) whose child yields a boolean becomes an
             * EqualBooleanNode, while a boolean node whose typed read failed (state 1) becomes an
             * EqualObjectNode; in both cases the replaced node is invoked immediately with the
             * value already in hand, so the child is not evaluated twice.
             */
            protected final boolean executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                // Specialization rewrites the tree, so this must run in the interpreter and never
                // inside compiled code.
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value);
                // Both callers in this file pass 0 or 1, so for them the throw below is not
                // reached.
                if (minimumState < 2) {
                    // The boolean form is offered only from state 0; a node that already failed as
                    // boolean skips straight to Object so it cannot rewrite back and forth.
                    if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments0Value)) {
                        boolean arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments0Value);
                        Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBooleanClass(arguments0Value);
                        return replace(FalseClassNodesFactory.EqualNodeFactory.EqualBooleanNode.createSpecialization(this, arguments0ValueImplicitType), message).equal(arguments0ValueCast);
                    }
                    // Object is the last state; it accepts any operand, so a mismatch cannot
                    // happen after this rewrite.
                    return replace(FalseClassNodesFactory.EqualNodeFactory.EqualObjectNode.createSpecialization(this), message).equal(arguments0Value);
                }
                throw new UnsupportedSpecializationException(this, new Node[]{arguments[0]}, arguments0Value);
            }

            /**
             * Builds the rewrite reason. With DetailedRewriteReasons on, reason "Uninitialized
             * monomorphic" and operand true give "Uninitialized monomorphic (arguments0Value =
             * true (Boolean))"; with the option off, the reason is returned unchanged. A null
             * operand prints as null with no class suffix.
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
                } else {
                    return message;
                }
            }
        }

        /**
         * Initial Equal state; it holds no type information and only exists until its first
         * execution rewrites it.
         */
        @GeneratedBy(FalseClassNodes.EqualNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class EqualUninitializedNode extends FalseClassNodesFactory.EqualNodeFactory.EqualBaseNode {

            EqualUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // Leaves compiled code and invalidates it, because this path replaces the node and
                // the compiled tree would otherwise be stale.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // No type is known yet, so the child is evaluated through the generic Object
                // execute.
                Object arguments0Value = arguments[0].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized monomorphic");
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

            static FalseClassNodes.EqualNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new FalseClassNodesFactory.EqualNodeFactory.EqualUninitializedNode(context, sourceSection, arguments);
            }
        }

        @GeneratedBy(FalseClassNodes.EqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class EqualBooleanNode extends FalseClassNodesFactory.EqualNodeFactory.EqualBaseNode {

            /**
             * Which implicit boolean representation (boolean, RubyTrueClass or the remaining
             * class) the first operand had; it picks the typed read in executeArgumentsBoolean0.
             */
            private final Class<?> arguments0ValueImplicitType;

            EqualBooleanNode(FalseClassNodesFactory.EqualNodeFactory.EqualBaseNode copy, Class<?> arguments0ValueImplicitType) {
                super(copy);
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                boolean arguments0Value;
                try {
                    // Fast path: a typed read with no boxing, as long as the child keeps producing
                    // the recorded representation.
                    arguments0Value = executeArgumentsBoolean0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The exception carries the value the child actually produced, so
                    // specialization reuses it instead of evaluating the child again; state 1
                    // forces the move to the Object form.
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof boolean");
                }
                return super.equal(arguments0Value);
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

            static FalseClassNodes.EqualNode createSpecialization(FalseClassNodes.EqualNode current, Class<?> arguments0ValueImplicitType) {
                return new FalseClassNodesFactory.EqualNodeFactory.EqualBooleanNode((FalseClassNodesFactory.EqualNodeFactory.EqualBaseNode) current, arguments0ValueImplicitType);
            }
        }

        @GeneratedBy(FalseClassNodes.EqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class EqualObjectNode extends FalseClassNodesFactory.EqualNodeFactory.EqualBaseNode {

            /**
             * Final Equal state; it has no fallback and does not rewrite further.
             */
            EqualObjectNode(FalseClassNodesFactory.EqualNodeFactory.EqualBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // Evaluates the child generically and passes the boxed value straight to equal.
                Object arguments0Value = arguments[0].execute(frameValue);
                return super.equal(arguments0Value);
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

            static FalseClassNodes.EqualNode createSpecialization(FalseClassNodes.EqualNode current) {
                return new FalseClassNodesFactory.EqualNodeFactory.EqualObjectNode((FalseClassNodesFactory.EqualNodeFactory.EqualBaseNode) current);
            }
        }
    }

    /**
     * Builds XorNode instances that move through uninitialized, boolean, polymorphic and generic
     * states. A boolean node that sees a different representation becomes the root of a
     * polymorphic chain; each chain entry tests the value handed down from the root and passes it
     * on to next0 when it does not match, and the chain's uninitialized tail either adds another
     * boolean entry or, past three levels, swaps the whole root for a generic node.
     */
    @GeneratedBy(FalseClassNodes.XorNode.class)
    public static final class XorNodeFactory implements NodeFactory<FalseClassNodes.XorNode> {

        private static XorNodeFactory xorNodeFactoryInstance;

        private XorNodeFactory() {
        }

        @Override
        public FalseClassNodes.XorNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }

        }

        @Override
        public Class<FalseClassNodes.XorNode> getNodeClass() {
            return FalseClassNodes.XorNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child, arguments[0], is evaluated and its value is the operand given to xor.
            return Arrays.asList(RubyNode.class);
        }

        public static FalseClassNodes.XorNode createGeneric(FalseClassNodes.XorNode thisNode) {
      // The generic form converts any implicit boolean at run time and throws for anything else.
      return FalseClassNodesFactory.XorNodeFactory.XorGenericNode.createSpecialization(thisNode);
        }

        public static FalseClassNodes.XorNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return XorUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<FalseClassNodes.XorNode> getInstance() {
            if (xorNodeFactoryInstance == null) {
                xorNodeFactoryInstance = new XorNodeFactory();
            }
            return xorNodeFactoryInstance;
        }

        @GeneratedBy(FalseClassNodes.XorNode.class)
        private abstract static class XorBaseNode extends FalseClassNodes.XorNode {

            /**
             * Argument nodes; chain entries below a polymorphic root have index 0 set to null,
             * because only the root evaluates the child.
             */
            @Node.Children protected final RubyNode[] arguments;
            /**
             * Next entry in the polymorphic chain; null in a node that is not part of a chain.
             */
            @Node.Child protected XorBaseNode next0;

            XorBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            XorBaseNode(FalseClassNodesFactory.XorNodeFactory.XorBaseNode copy) {
                super(copy);
                this.arguments = copy.arguments.clone();
            }

            /**
             * Called by the polymorphic root or the previous chain entry with the already
             * evaluated operand; each entry either handles it or passes it down.
             */
            protected abstract boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value);

            /**
             * Walks the chain through next0; entries that override this stop or extend the walk.
             */
            protected void updateTypes(FalseClassNodesFactory.XorNodeFactory.XorPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * Same typed read as in the Equal nodes: the recorded implicit type chooses
             * executeBoolean, executeRubyTrueClass or executeRubyFalseClass, and a mismatch throws
             * UnexpectedResultException.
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
             * Has three outcomes: install a boolean node (state 0 with an implicit boolean), start
             * a polymorphic chain (state above 0 on a node with no next0), or replace the top of
             * the tree with a generic node. Each outcome then computes the result for the value
             * already evaluated.
             */
            protected final boolean executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value);
                // Only state 0 may install a boolean node; a boolean node that failed comes in
                // with state 1 and skips this branch.
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments0Value)) {
                    boolean arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments0Value);
                    Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBooleanClass(arguments0Value);
                    return replace(FalseClassNodesFactory.XorNodeFactory.XorBooleanNode.createSpecialization(this, arguments0ValueImplicitType), message).xor(arguments0ValueCast);
                } else {
                    // A top-level boolean node whose typed read failed reaches this branch: it
                    // keeps a copy of itself as the first chain entry and adds an uninitialized
                    // tail behind it.
                    if (next0 == null && minimumState > 0) {
                        FalseClassNodesFactory.XorNodeFactory.XorBaseNode currentCopy = copyWithConstructor();
                        // The copy no longer evaluates the child; the polymorphic root does that
                        // once and passes the value down, and the cloned array keeps this change
                        // away from the root's array.
                        currentCopy.arguments[0] =  null;
                currentCopy.next0 = (new FalseClassNodesFactory.XorNodeFactory.XorUninitializedNode(currentCopy));
                        // The root is built from this node, so it inherits the argument array with
                        // the child still in place at index 0.
                        FalseClassNodesFactory.XorNodeFactory.XorPolymorphicNode polymorphic = new FalseClassNodesFactory.XorNodeFactory.XorPolymorphicNode(this);
                        polymorphic.next0 = currentCopy;
                        replace(polymorphic, message);
                         // The new tail handles the value that made the boolean read fail, so the
                         // chain grows by one entry right away.
                         return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value);
                    } else {
                        // Generic fallback. When this node is a chain entry (next0 set), the link
                        // is dropped and the loop climbs to the polymorphic root so the whole
                        // chain is replaced; otherwise this node itself is replaced.
                        Node root = this;
                         if (next0 != null) {
                                    next0 = null;
                            do {
                                assert root != null : "No polymorphic parent node.";
                                root = root.getParent();
                            } while (!(root instanceof FalseClassNodesFactory.XorNodeFactory.XorPolymorphicNode));
                         }
                    // The generic node computes the result from the value already evaluated; for a
                    // value that is not an implicit boolean, executeGeneric0 throws
                    // UnsupportedSpecializationException.
                    return root.replace((FalseClassNodesFactory.XorNodeFactory.XorBaseNode) FalseClassNodesFactory.XorNodeFactory.XorGenericNode.createSpecialization((FalseClassNodesFactory.XorNodeFactory.XorBaseNode) root), message).executeGeneric0(arguments0Value);
                    }
                }
            }

            /**
             * Returns a new node of the same kind built through its copy constructor; used to turn
             * the current node into the first chain entry.
             */
            public abstract FalseClassNodesFactory.XorNodeFactory.XorBaseNode copyWithConstructor();

            @CompilerDirectives.SlowPath
            protected final boolean executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments0Value)) {
                    boolean arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments0Value);
                    return super.xor(arguments0ValueCast);
                }
                throw new UnsupportedSpecializationException(this, new Node[]{arguments[0]}, arguments0Value);
            }

            /**
             * Same message format as the Equal version, e.g. "Uninitialized monomorphic
             * (arguments0Value = true (Boolean))" when detailed reasons are on.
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
                } else {
                    return message;
                }
            }
        }

        /**
         * Used both as the first Xor state and as the tail of a polymorphic chain; the copy
         * constructor below creates the tail form.
         */
        @GeneratedBy(FalseClassNodes.XorNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class XorUninitializedNode extends FalseClassNodesFactory.XorNodeFactory.XorBaseNode {

            XorUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * Chain tails are built from an existing node so they share its context and source
             * data and get a cloned argument array.
             */
            XorUninitializedNode(FalseClassNodesFactory.XorNodeFactory.XorBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // Rewriting follows, so compiled code is left and invalidated first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Nothing is known about the operand yet, so the child is evaluated as an Object.
                Object arguments0Value = arguments[0].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized monomorphic");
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
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                // This path replaces nodes, so it must run in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof FalseClassNodesFactory.XorNodeFactory.XorPolymorphicNode));
                // Past the limit, the whole polymorphic root is swapped for a generic node instead
                // of growing the chain further.
                if (depth > 3) {
                        return root.replace((FalseClassNodesFactory.XorNodeFactory.XorBaseNode) FalseClassNodesFactory.XorNodeFactory.XorGenericNode.createSpecialization((FalseClassNodesFactory.XorNodeFactory.XorBaseNode) root), "Polymorphic limit reached (3)").executeGeneric0(arguments0Value);
                } else {
                    // A fresh tail is linked first so that the boolean node replacing this one
                    // inherits it through its copy constructor, which keeps the chain open for
                    // later types.
                    next0 = new FalseClassNodesFactory.XorNodeFactory.XorUninitializedNode(this);
                    // State 0 lets this tail become a boolean entry for the operand's own
                    // representation.
                    boolean result = executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized polymorphic (" + depth + "/3)");
                    // The generic path inside executeAndSpecialize0 clears next0, so types are
                    // walked only when a new boolean entry was added.
                    if (next0 != null) {
                        ((FalseClassNodesFactory.XorNodeFactory.XorPolymorphicNode) root).updateTypes(((FalseClassNodesFactory.XorNodeFactory.XorPolymorphicNode)root));
                    }
                return result;
                }
            }

            /**
             * The tail carries no type, so the walk stops here.
             */
            @Override
            protected void updateTypes(FalseClassNodesFactory.XorNodeFactory.XorPolymorphicNode polymorphic) {}

            @Override
            public FalseClassNodesFactory.XorNodeFactory.XorBaseNode copyWithConstructor() {
                return new FalseClassNodesFactory.XorNodeFactory.XorUninitializedNode(this);
            }

            static FalseClassNodes.XorNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new FalseClassNodesFactory.XorNodeFactory.XorUninitializedNode(context, sourceSection, arguments);
            }
        }

        /**
         * Boolean specialization for one implicit representation; at top level it reads its child
         * typed, and inside a chain it tests values passed down from the root.
         */
        @GeneratedBy(FalseClassNodes.XorNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class XorBooleanNode extends FalseClassNodesFactory.XorNodeFactory.XorBaseNode {

            private final Class<?> arguments0ValueImplicitType;

            XorBooleanNode(FalseClassNodesFactory.XorNodeFactory.XorBaseNode copy, Class<?> arguments0ValueImplicitType) {
                super(copy);
                // Keeps the successor link of the node being replaced, so a tail that specializes
                // stays connected to the rest of the chain.
                next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                boolean arguments0Value;
                try {
                    arguments0Value = executeArgumentsBoolean0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // A different representation reached a top-level boolean node; state 1 sends
                    // it to the polymorphic path in executeAndSpecialize0 using the value from the
                    // exception.
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof boolean");
                }
                return super.xor(arguments0Value);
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
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                // Matches only the representation this entry recorded, e.g. an entry for
                // boolean.class lets a RubyTrueClass value pass to the next entry.
                if (RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments0Value, arguments0ValueImplicitType)) {
                    boolean arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments0Value, arguments0ValueImplicitType);
                    return super.xor(arguments0ValueCast);
                } else {
                    // Not this entry's type, so the next entry, or eventually the uninitialized
                    // tail, handles it.
                    return next0.executePolymorphic0(frameValue, arguments0Value);
                }
            }

            @Override
            protected void updateTypes(FalseClassNodesFactory.XorNodeFactory.XorPolymorphicNode polymorphic) {
                // Nothing of its own to update; it just continues the walk along next0.
                super.updateTypes(polymorphic);
            }

            @Override
            public FalseClassNodesFactory.XorNodeFactory.XorBaseNode copyWithConstructor() {
                return new FalseClassNodesFactory.XorNodeFactory.XorBooleanNode(this, arguments0ValueImplicitType);
            }

            static FalseClassNodes.XorNode createSpecialization(FalseClassNodes.XorNode current, Class<?> arguments0ValueImplicitType) {
                return new FalseClassNodesFactory.XorNodeFactory.XorBooleanNode((FalseClassNodesFactory.XorNodeFactory.XorBaseNode) current, arguments0ValueImplicitType);
            }
        }

        /**
         * Root of the Xor chain; it owns the real child node, evaluates it once per execution and
         * hands the value to the first entry.
         */
        @GeneratedBy(FalseClassNodes.XorNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class XorPolymorphicNode extends FalseClassNodesFactory.XorNodeFactory.XorBaseNode {

            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;

            XorPolymorphicNode(FalseClassNodesFactory.XorNodeFactory.XorBaseNode copy) {
                super(copy);
                // Takes over the chain link of the node it is built from; when created from a
                // top-level boolean node that link is null and is set right after construction.
                this.next0 = copy.next0;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // Boxed evaluation, because the chain entries may expect different
                // representations.
                Object arguments0Value = arguments[0].execute(frameValue);
                return next0.executePolymorphic0(frameValue, arguments0Value);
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
            protected void updateTypes(FalseClassNodesFactory.XorNodeFactory.XorPolymorphicNode polymorphic) {
                // Starts the walk at the first chain entry.
                next0.updateTypes(polymorphic);
            }

            @Override
            public FalseClassNodesFactory.XorNodeFactory.XorBaseNode copyWithConstructor() {
                return new FalseClassNodesFactory.XorNodeFactory.XorPolymorphicNode(this);
            }

            /**
             * Only chain entries receive values this way, and the root is never one of them.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                throw new AssertionError("Should not be reached.");
            }
        }

        /**
         * Final Xor state, installed either at the top or in place of a polymorphic root; it
         * converts at run time and does not rewrite further.
         */
        @GeneratedBy(FalseClassNodes.XorNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class XorGenericNode extends FalseClassNodesFactory.XorNodeFactory.XorBaseNode {

            XorGenericNode(FalseClassNodesFactory.XorNodeFactory.XorBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // Evaluates the child generically and converts the value on every call;
                // non-boolean values throw UnsupportedSpecializationException.
                Object arguments0Value = arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value);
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
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                // A generic node is not a chain entry, so nothing passes values to it this way.
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(FalseClassNodesFactory.XorNodeFactory.XorPolymorphicNode polymorphic) {
            }

            @Override
            public FalseClassNodesFactory.XorNodeFactory.XorBaseNode copyWithConstructor() {
                return new FalseClassNodesFactory.XorNodeFactory.XorGenericNode(this);
            }

            static FalseClassNodes.XorNode createSpecialization(FalseClassNodes.XorNode current) {
                return new FalseClassNodesFactory.XorNodeFactory.XorGenericNode((FalseClassNodesFactory.XorNodeFactory.XorBaseNode) current);
            }
        }
    }

    /**
     * Builds ToSNode instances; like Not, it has one fixed specialization and create always
     * returns a ToSDefaultNode.
     */
    @GeneratedBy(FalseClassNodes.ToSNode.class)
    public static final class ToSNodeFactory implements NodeFactory<FalseClassNodes.ToSNode> {

        private static ToSNodeFactory toSNodeFactoryInstance;

        private ToSNodeFactory() {
        }

        @Override
        public FalseClassNodes.ToSNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }

        }

        @Override
        public Class<FalseClassNodes.ToSNode> getNodeClass() {
            return FalseClassNodes.ToSNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Empty because the string result does not depend on any evaluated argument node.
            return Arrays.asList();
        }

        public static FalseClassNodes.ToSNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return ToSDefaultNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<FalseClassNodes.ToSNode> getInstance() {
            if (toSNodeFactoryInstance == null) {
                toSNodeFactoryInstance = new ToSNodeFactory();
            }
            return toSNodeFactoryInstance;
        }

        @GeneratedBy(FalseClassNodes.ToSNode.class)
        private abstract static class ToSBaseNode extends FalseClassNodes.ToSNode {

            /**
             * Registered as children, although ToSDefaultNode never executes them.
             */
            @Node.Children protected final RubyNode[] arguments;

            ToSBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }
        }

        @GeneratedBy(FalseClassNodes.ToSNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ToSDefaultNode extends ToSBaseNode {

            ToSDefaultNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                // Returns the RubyString produced by ToSNode.toS() without reading the frame.
                return super.toS();
            }

            /**
             * Returns the string as an Object; an UnexpectedResultException from the typed path
             * yields the exception's result value instead.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyString value = executeString(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }

            }

            static FalseClassNodes.ToSNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new FalseClassNodesFactory.ToSNodeFactory.ToSDefaultNode(context, sourceSection, arguments);
            }
        }
    }

}
