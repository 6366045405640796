/*
 * Builds and rewrites the tree nodes behind the exec and exit Kernel operations; each node
 * evaluates its first argument child and passes the value to an inherited method, require for exec
 * and exit for exit. Each factory is a lazily created singleton, and its create method returns an
 * uninitialized node that, on its first run, checks the value's runtime type and replaces itself
 * with a node specialized for that type. When a specialized node later gets a value it cannot
 * take, it rewrites itself again. Exec nodes go straight to a generic node, while exit nodes first
 * grow a polymorphic chain of at most three specialized nodes before falling back to the generic
 * form. All type-driven rewrites go through executeAndSpecialize0, which asserts it is never part
 * of compilation.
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
import org.jruby.truffle.runtime.UndefinedPlaceholder;

/**
 * Holds one NodeFactory per node class; the two factories share no state.
 */
@GeneratedBy(KernelNodes.class)
public final class KernelNodesFactory {

    /**
     * Exec nodes have only two rewrite steps, uninitialized to Object[] and Object[] to generic,
     * with no polymorphic chain.
     */
    @GeneratedBy(KernelNodes.ExecNode.class)
    public static final class ExecNodeFactory implements NodeFactory<KernelNodes.ExecNode> {

        /**
         * Stays null until the first getInstance call fills it.
         */
        private static ExecNodeFactory execNodeFactoryInstance;

        private ExecNodeFactory() {
        }

        @Override
        public KernelNodes.ExecNode createNode(Object... args) {
            // Accepts exactly three arguments in getNodeSignatures order, and null is allowed in
            // each slot because it passes the null-or-instanceof test; two arguments, or a String
            // in the first slot, end in IllegalArgumentException.
            if (args.length == 3 && (args[0] == null || args[0] instanceof RubyContext) && (args[1] == null || args[1] instanceof SourceSection) && (args[2] == null || args[2] instanceof RubyNode[])) {
                return create((RubyContext) args[0], (SourceSection) args[1], (RubyNode[]) args[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public java.lang.Class<KernelNodes.ExecNode> getNodeClass() {
            return KernelNodes.ExecNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The single constructor shape that createNode checks, in the same order.
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One RubyNode child, read as arguments[0] by every specialization.
            return Arrays.asList(RubyNode.class);
        }

        /**
         * Skips the type-driven steps and turns an existing node straight into the generic form,
         * which takes a cloned copy of its children array.
         */
        public static KernelNodes.ExecNode createGeneric(KernelNodes.ExecNode thisNode) {
            return ExecGenericNode.createSpecialization(thisNode);
        }

        /**
         * Usual way to build a new exec node; it starts uninitialized and specializes on its first
         * execution.
         */
        public static KernelNodes.ExecNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return ExecUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<KernelNodes.ExecNode> getInstance() {
            if (execNodeFactoryInstance == null) {
                execNodeFactoryInstance = new KernelNodesFactory.ExecNodeFactory();
            }
            return execNodeFactoryInstance;
        }

        @GeneratedBy(KernelNodes.ExecNode.class)
        private abstract static class ExecBaseNode extends KernelNodes.ExecNode {

            /**
             * Only index 0 is evaluated, so the array needs at least one element before execute
             * runs.
             */
            @Node.Children
            protected final RubyNode[] arguments;

            ExecBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Used when one specialization replaces another. Cloning gives the new node its own
             * array, while the child nodes in it are shared.
             */
            ExecBaseNode(KernelNodesFactory.ExecNodeFactory.ExecBaseNode copy) {
                super(copy);
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Picks the next state from a value that has already been computed, so the child is
             * not evaluated twice. minimumState is the lowest state still allowed: 0 from the
             * uninitialized node, and 1 once the Object[] form has failed, which rules that form
             * out and forces the generic node. Example: an uninitialized node that sees an
             * Object[] becomes ExecObjectArrayNode; if that node later sees a non-array value, it
             * passes 1 here and becomes ExecGenericNode, which then throws for that value. replace
             * returns the new node, and the call made on it gives this execution's result.
             */
            protected final Object executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isObjectArray(arguments0Value)) {
                    Object[] arguments0ValueCast = RubyTypesGen.RUBYTYPES.asObjectArray(arguments0Value);
                    return replace((KernelNodesFactory.ExecNodeFactory.ExecBaseNode) ExecObjectArrayNode.createSpecialization(this), message).require(arguments0ValueCast);
                } else {
                    return replace((KernelNodesFactory.ExecNodeFactory.ExecBaseNode) ExecGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value);
                }
            }

            /**
             * Takes any value without committing to a type and is marked as a slow path. A value
             * that fails the Object[] check becomes an UnsupportedSpecializationException that
             * names arguments[0] as the child that produced it.
             */
            @CompilerDirectives.SlowPath
            protected final Object executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isObjectArray(arguments0Value)) {
                    Object[] arguments0ValueCast = RubyTypesGen.RUBYTYPES.asObjectArray(arguments0Value);
                    return super.require(arguments0ValueCast);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{arguments[0]}, arguments0Value);
                }
            }

            /**
             * Builds the rewrite reason. With DetailedRewriteReasons on, reason "Uninitialized
             * monomorphic" and an Integer 5 give "Uninitialized monomorphic (arguments0Value = 5
             * (Integer))"; a null value gets no class suffix.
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

        @GeneratedBy(KernelNodes.ExecNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class ExecUninitializedNode extends KernelNodesFactory.ExecNodeFactory.ExecBaseNode {

            ExecUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Deoptimizes compiled code that contains this node before the tree changes, since
                // that code assumed this node would stay as it is.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frameValue);
                // State 0 allows every specialization, so the first value alone decides the new
                // node.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized monomorphic");
            }

            static KernelNodes.ExecNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new KernelNodesFactory.ExecNodeFactory.ExecUninitializedNode(context, sourceSection, arguments);
            }

        }

        @GeneratedBy(KernelNodes.ExecNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ExecObjectArrayNode extends KernelNodesFactory.ExecNodeFactory.ExecBaseNode {

            ExecObjectArrayNode(KernelNodesFactory.ExecNodeFactory.ExecBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object[] arguments0Value;
                try {
                    // Asks the child for an Object[] directly; a child that produced something
                    // else reports it through UnexpectedResultException, which carries the value
                    // it already computed.
                    arguments0Value = arguments[0].executeObjectArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Passing 1 excludes this specialization, so the next state is always the
                    // generic node.
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof Object[]");
                }
                return super.require(arguments0Value);
            }

            static KernelNodes.ExecNode createSpecialization(KernelNodes.ExecNode current) {
                return new KernelNodesFactory.ExecNodeFactory.ExecObjectArrayNode((KernelNodesFactory.ExecNodeFactory.ExecBaseNode) current);
            }

        }

        /**
         * Last exec state. It never rewrites itself again, so a non-array value fails on every
         * call.
         */
        @GeneratedBy(KernelNodes.ExecNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class ExecGenericNode extends KernelNodesFactory.ExecNodeFactory.ExecBaseNode {

            ExecGenericNode(KernelNodesFactory.ExecNodeFactory.ExecBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object arguments0Value = arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value);
            }

            static KernelNodes.ExecNode createSpecialization(KernelNodes.ExecNode current) {
                return new KernelNodesFactory.ExecNodeFactory.ExecGenericNode((KernelNodesFactory.ExecNodeFactory.ExecBaseNode) current);
            }

        }
    }

    /**
     * Exit states are numbered as executeAndSpecialize0 uses them: 0 uninitialized, 1
     * UndefinedPlaceholder, 2 int; past these come the polymorphic chain or the generic node.
     */
    @GeneratedBy(KernelNodes.ExitNode.class)
    public static final class ExitNodeFactory implements NodeFactory<KernelNodes.ExitNode> {

        private static ExitNodeFactory exitNodeFactoryInstance;

        private ExitNodeFactory() {
        }

        @Override
        public KernelNodes.ExitNode createNode(Object... args) {
            if (args.length == 3 && (args[0] == null || args[0] instanceof RubyContext) && (args[1] == null || args[1] instanceof SourceSection) && (args[2] == null || args[2] instanceof RubyNode[])) {
                return create((RubyContext) args[0], (SourceSection) args[1], (RubyNode[]) args[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public java.lang.Class<KernelNodes.ExitNode> getNodeClass() {
            return KernelNodes.ExitNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList(RubyNode.class);
        }

        public static KernelNodes.ExitNode createGeneric(KernelNodes.ExitNode thisNode) {
            return ExitGenericNode.createSpecialization(thisNode);
        }

        public static KernelNodes.ExitNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return ExitUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<KernelNodes.ExitNode> getInstance() {
            if (exitNodeFactoryInstance == null) {
                exitNodeFactoryInstance = new KernelNodesFactory.ExitNodeFactory();
            }
            return exitNodeFactoryInstance;
        }

        @GeneratedBy(KernelNodes.ExitNode.class)
        private abstract static class ExitBaseNode extends KernelNodes.ExitNode {

            @Node.Children
            protected final RubyNode[] arguments;
            /**
             * Next link of a polymorphic chain, and null for a standalone node. Each link tries
             * its own type and hands other values to next0; the chain ends in an uninitialized
             * node that adds new links.
             */
            @Node.Child
            protected KernelNodesFactory.ExitNodeFactory.ExitBaseNode next0;

            ExitBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Does not copy next0; the subclasses that must keep the chain link set it themselves.
             */
            ExitBaseNode(KernelNodesFactory.ExitNodeFactory.ExitBaseNode copy) {
                super(copy);
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Chain entry point. It receives the value the polymorphic head already evaluated, so
             * chain links never run the child themselves.
             */
            protected abstract Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value);

            /**
             * Forwards down the chain so each specialized link can report its type to the
             * polymorphic head.
             */
            protected void updateTypes(KernelNodesFactory.ExitNodeFactory.ExitPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * With an int implicit type the child is asked for an int directly; otherwise the
             * generic result is checked and unboxed. Either path can raise
             * UnexpectedResultException, which ExitIntNode.execute turns into a rewrite.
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
             * Tries states in order, placeholder first and then implicit integer, skipping any
             * state below minimumState. A standalone node entered with state 1 can therefore still
             * switch to ExitIntNode, but one entered with state 2 cannot switch to any single-type
             * node.
             */
            protected final Object executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments0Value)) {
                    UndefinedPlaceholder arguments0ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments0Value);
                    return replace((KernelNodesFactory.ExitNodeFactory.ExitBaseNode) ExitUndefinedPlaceholderNode.createSpecialization(this), message).exit(arguments0ValueCast);
                } else if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments0Value)) {
                    int arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments0Value);
                    Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(arguments0Value);
                    return replace((KernelNodesFactory.ExitNodeFactory.ExitBaseNode) ExitIntNode.createSpecialization(this, arguments0ValueImplicitType), message).exit(arguments0ValueCast);
                } else {
                    // A standalone specialized node whose type check failed turns into a chain:
                    // the polymorphic head, then a copy of this node, then an uninitialized tail.
                    if (next0 == null && minimumState > 0) {
                        KernelNodesFactory.ExitNodeFactory.ExitBaseNode currentCopy = copyWithConstructor();
                        // The copy keeps this node's specialization, but its child slot is cleared
                        // because only the head evaluates the child. The copy's array is a
                        // separate clone, so the head keeps its child.
                        currentCopy.arguments[0] = null;
                        currentCopy.next0 = new KernelNodesFactory.ExitNodeFactory.ExitUninitializedNode(currentCopy);
                        // The head is built from this node, so it takes a clone of this node's
                        // children array and evaluates the real child.
                        KernelNodesFactory.ExitNodeFactory.ExitPolymorphicNode polymorphic = new KernelNodesFactory.ExitNodeFactory.ExitPolymorphicNode(this);
                        polymorphic.next0 = currentCopy;
                        this.replace(polymorphic, message);
                        // The new tail handles the value that just failed, either by adding a link
                        // for it or by making the whole chain generic.
                        return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value);
                    } else {
                        // Reached with state 0 and no chain, when the value is neither a
                        // placeholder nor an integer, or from a chain tail whose next0 was set
                        // before it called here.
                        Node root = this;
                        if (next0 != null) {
                            // Clearing next0 tells the calling executePolymorphic0 that the chain
                            // is gone, so it skips the type update.
                            next0 = null;
                            while (true) {
                                assert root != null : "No polymorphic parent node.";
                                root = root.getParent();
                                if (root instanceof KernelNodesFactory.ExitNodeFactory.ExitPolymorphicNode) {
                                    break;
                                }
                            }
                        }
                        // The whole chain is replaced by one generic node built from the head, or,
                        // for a standalone node, the node itself is replaced.
                        return root.replace((KernelNodesFactory.ExitNodeFactory.ExitBaseNode) ExitGenericNode.createSpecialization((KernelNodesFactory.ExitNodeFactory.ExitBaseNode) root), message).executeGeneric0(arguments0Value);
                    }
                }
            }

            /**
             * Returns a node of the same class and state; used when a standalone node becomes the
             * first link of a new chain.
             */
            public abstract KernelNodesFactory.ExitNodeFactory.ExitBaseNode copyWithConstructor();

            /**
             * Checks the placeholder before the integer, the same order the specializations use;
             * any other value becomes UnsupportedSpecializationException on arguments[0].
             */
            @CompilerDirectives.SlowPath
            protected final Object executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments0Value)) {
                    UndefinedPlaceholder arguments0ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments0Value);
                    return super.exit(arguments0ValueCast);
                }
                if (RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments0Value)) {
                    int arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments0Value);
                    return super.exit(arguments0ValueCast);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{arguments[0]}, arguments0Value);
                }
            }

            /**
             * Same message format as the exec version.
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
         * Has two roles: the fresh node from create, and the tail of a polymorphic chain that adds
         * a link for each new type.
         */
        @GeneratedBy(KernelNodes.ExitNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class ExitUninitializedNode extends KernelNodesFactory.ExitNodeFactory.ExitBaseNode {

            ExitUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * Builds a chain tail from an existing node's children array.
             */
            ExitUninitializedNode(KernelNodesFactory.ExitNodeFactory.ExitBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frameValue);
                // State 0 allows every specialization, so the first value alone decides the new
                // node.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized monomorphic");
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Counts links up to the head. For head, copy, tail the tail is at depth 2; each
                // added link pushes the tail one deeper.
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof KernelNodesFactory.ExitNodeFactory.ExitPolymorphicNode));
                // Depth 4 means three specialized links already sit above this tail, so the whole
                // chain is replaced by the generic node instead of a fourth link.
                if (depth > 3) {
                    return root.replace((KernelNodesFactory.ExitNodeFactory.ExitBaseNode) ExitGenericNode.createSpecialization((KernelNodesFactory.ExitNodeFactory.ExitBaseNode) root), "Polymorphic limit reached (3)").executeGeneric0(arguments0Value);
                }
                // Set before specializing, because the node that replaces this tail copies next0
                // from it, so the chain keeps an uninitialized end.
                next0 = new KernelNodesFactory.ExitNodeFactory.ExitUninitializedNode(this);
                Object result = executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized polymorphic (" + depth + "/" + 3 + ")");
                // next0 is null only if executeAndSpecialize0 replaced the chain with the generic
                // node, in which case there is no head left to update.
                if (next0 != null) {
                    ((KernelNodesFactory.ExitNodeFactory.ExitPolymorphicNode) root).updateTypes((KernelNodesFactory.ExitNodeFactory.ExitPolymorphicNode) root);
                }
                return result;
            }

            /**
             * The tail reports no type, so the walk ends here.
             */
            @Override
            protected void updateTypes(KernelNodesFactory.ExitNodeFactory.ExitPolymorphicNode polymorphic) {
            }

            @Override
            public KernelNodesFactory.ExitNodeFactory.ExitBaseNode copyWithConstructor() {
                return new KernelNodesFactory.ExitNodeFactory.ExitUninitializedNode(this);
            }

            static KernelNodes.ExitNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new KernelNodesFactory.ExitNodeFactory.ExitUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Standalone node for UndefinedPlaceholder values, or a chain link for them.
         */
        @GeneratedBy(KernelNodes.ExitNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ExitUndefinedPlaceholderNode extends KernelNodesFactory.ExitNodeFactory.ExitBaseNode {

            ExitUndefinedPlaceholderNode(KernelNodesFactory.ExitNodeFactory.ExitBaseNode copy) {
                super(copy);
                // Keeps the chain link when this node replaces a chain tail.
                this.next0 = copy.next0;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                UndefinedPlaceholder arguments0Value;
                try {
                    arguments0Value = arguments[0].executeUndefinedPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    // State 1 rules out this form. An int value makes this standalone node an
                    // ExitIntNode; any other value starts a polymorphic chain.
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof UndefinedPlaceholder");
                }
                return super.exit(arguments0Value);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                // Values of other types pass unchanged to the next link, ending at the tail if no
                // link takes them.
                if (RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments0Value)) {
                    UndefinedPlaceholder arguments0ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments0Value);
                    return super.exit(arguments0ValueCast);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value);
            }

            @Override
            protected void updateTypes(KernelNodesFactory.ExitNodeFactory.ExitPolymorphicNode polymorphic) {
                // Reports its type to the head before passing the walk on.
                polymorphic.updateArguments0ValueType(UndefinedPlaceholder.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public KernelNodesFactory.ExitNodeFactory.ExitBaseNode copyWithConstructor() {
                return new KernelNodesFactory.ExitNodeFactory.ExitUndefinedPlaceholderNode(this);
            }

            static KernelNodes.ExitNode createSpecialization(KernelNodes.ExitNode current) {
                return new KernelNodesFactory.ExitNodeFactory.ExitUndefinedPlaceholderNode((KernelNodesFactory.ExitNodeFactory.ExitBaseNode) current);
            }

        }

        /**
         * Int node, standalone or in a chain, tied to one implicit integer representation.
         */
        @GeneratedBy(KernelNodes.ExitNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ExitIntNode extends KernelNodesFactory.ExitNodeFactory.ExitBaseNode {

            /**
             * The implicit integer representation this node was specialized for. It picks the
             * child call in executeArgumentsInt0 and the type check in executePolymorphic0.
             */
            private final Class<?> arguments0ValueImplicitType;

            ExitIntNode(KernelNodesFactory.ExitNodeFactory.ExitBaseNode copy, Class<?> arguments0ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int arguments0Value;
                try {
                    arguments0Value = executeArgumentsInt0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // State 2 rules out both single-type forms, so a failing standalone node
                    // always starts a chain. Example: int then placeholder gives head, ExitIntNode
                    // copy, ExitUndefinedPlaceholderNode, tail.
                    return executeAndSpecialize0(2, frameValue, ex.getResult(), "Expected arguments0Value instanceof int");
                }
                return super.exit(arguments0Value);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                // The two-argument check matches only the recorded implicit type; integers of
                // another representation go down the chain.
                if (RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments0Value, arguments0ValueImplicitType)) {
                    int arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments0Value, arguments0ValueImplicitType);
                    return super.exit(arguments0ValueCast);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value);
            }

            @Override
            protected void updateTypes(KernelNodesFactory.ExitNodeFactory.ExitPolymorphicNode polymorphic) {
                // Reports int.class even when the implicit type is not int, since the value this
                // link takes is always an int.
                polymorphic.updateArguments0ValueType(int.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public KernelNodesFactory.ExitNodeFactory.ExitBaseNode copyWithConstructor() {
                return new KernelNodesFactory.ExitNodeFactory.ExitIntNode(this, arguments0ValueImplicitType);
            }

            static KernelNodes.ExitNode createSpecialization(KernelNodes.ExitNode current, Class<?> arguments0ValueImplicitType) {
                return new KernelNodesFactory.ExitNodeFactory.ExitIntNode((KernelNodesFactory.ExitNodeFactory.ExitBaseNode) current, arguments0ValueImplicitType);
            }

        }

        /**
         * Head of a chain. It evaluates the child once and hands the value to the first link.
         */
        @GeneratedBy(KernelNodes.ExitNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class ExitPolymorphicNode extends KernelNodesFactory.ExitNodeFactory.ExitBaseNode {

            /**
             * Stays null until a type walk reports. One type across all links lets execute use a
             * typed child call, while mixed types collapse to Object.class. It is treated as
             * constant by compiled code, so it is written only on the interpreter path.
             */
            @CompilerDirectives.CompilationFinal
            private Class<?> arguments0ValuePolymorphicType;

            ExitPolymorphicNode(KernelNodesFactory.ExitNodeFactory.ExitBaseNode copy) {
                super(copy);
                // next0 is still null here when the head is built for a new chain; the caller
                // links the copy right after.
                this.next0 = copy.next0;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object arguments0Value;
                try {
                    // Example: the chain int then placeholder reports int.class and then
                    // UndefinedPlaceholder.class, which leaves Object.class, so the untyped branch
                    // is used.
                    if (arguments0ValuePolymorphicType == UndefinedPlaceholder.class) {
                        arguments0Value = arguments[0].executeUndefinedPlaceholder(frameValue);
                    } else if (arguments0ValuePolymorphicType == int.class) {
                        arguments0Value = arguments[0].executeIntegerFixnum(frameValue);
                    } else {
                        arguments0Value = arguments[0].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // Widening to Object means later runs use the untyped call and never fail here
                    // again; the value already computed still goes down the chain.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments0ValuePolymorphicType = Object.class;
                    return next0.executePolymorphic0(frameValue, ex.getResult());
                }
                return next0.executePolymorphic0(frameValue, arguments0Value);
            }

            @Override
            protected void updateTypes(KernelNodesFactory.ExitNodeFactory.ExitPolymorphicNode polymorphic) {
                next0.updateTypes(polymorphic);
            }

            /**
             * Starting from null, reports of int then int keep int.class, while int then
             * UndefinedPlaceholder gives Object.class. Nothing resets the field, so Object.class
             * is final.
             */
            protected void updateArguments0ValueType(Class<?> type) {
                if (arguments0ValuePolymorphicType == null) {
                    arguments0ValuePolymorphicType = type;
                } else if (arguments0ValuePolymorphicType != type) {
                    arguments0ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public KernelNodesFactory.ExitNodeFactory.ExitBaseNode copyWithConstructor() {
                return new KernelNodesFactory.ExitNodeFactory.ExitPolymorphicNode(this);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                // The head is entered only through execute; links hand values to next0, never back
                // up to the head.
                throw new AssertionError("Should not be reached.");
            }

        }

        /**
         * Last exit state. It evaluates the child on every call and never rewrites itself again.
         */
        @GeneratedBy(KernelNodes.ExitNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class ExitGenericNode extends KernelNodesFactory.ExitNodeFactory.ExitBaseNode {

            ExitGenericNode(KernelNodesFactory.ExitNodeFactory.ExitBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object arguments0Value = arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                // A generic node always replaces a whole chain or a standalone node, so it is
                // never a link.
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(KernelNodesFactory.ExitNodeFactory.ExitPolymorphicNode polymorphic) {
            }

            @Override
            public KernelNodesFactory.ExitNodeFactory.ExitBaseNode copyWithConstructor() {
                return new KernelNodesFactory.ExitNodeFactory.ExitGenericNode(this);
            }

            static KernelNodes.ExitNode createSpecialization(KernelNodes.ExitNode current) {
                return new KernelNodesFactory.ExitNodeFactory.ExitGenericNode((KernelNodesFactory.ExitNodeFactory.ExitBaseNode) current);
            }

        }
    }

}
