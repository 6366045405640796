/*
 * Builds the Truffle AST nodes for two core methods declared in MainNodes, an include node and a
 * to_s node, and hands them out through lazily created NodeFactory singletons. A new include node
 * starts in an uninitialized state. On its first run it evaluates its two argument children,
 * checks their runtime types and replaces itself in the tree with either a RubyObject/Object[]
 * variant or a generic variant, then runs the parent's include logic. If a child of the RubyObject
 * variant later yields another type, it rewrites to the generic variant, which checks types on
 * every call. The to_s node has a single variant that returns the parent's toS result without
 * evaluating its children.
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
import org.jruby.truffle.nodes.core.MainNodes.IncludeNode;
import org.jruby.truffle.nodes.core.MainNodes.ToSNode;
import org.jruby.truffle.runtime.NilPlaceholder;
import org.jruby.truffle.runtime.RubyContext;
import org.jruby.truffle.runtime.core.RubyObject;
import org.jruby.truffle.runtime.core.RubyString;

@GeneratedBy(MainNodes.class)
public final class MainNodesFactory {

    /**
     * Holds only static factories, so it cannot be instantiated.
     */
    private MainNodesFactory() {
    }

    /**
     * Returns the include factory first and the to_s factory second; Arrays.asList gives a
     * fixed-size list.
     */
    public static List<NodeFactory<? extends CoreMethodNode>> getFactories() {
        return Arrays.asList(IncludeNodeFactory.getInstance(), ToSNodeFactory.getInstance());
    }

    @GeneratedBy(MainNodes.IncludeNode.class)
    public static final class IncludeNodeFactory implements NodeFactory<MainNodes.IncludeNode> {

        /**
         * Stays null until the first getInstance call creates it.
         */
        private static IncludeNodeFactory includeNodeFactoryInstance;

        private IncludeNodeFactory() {
        }

        /**
         * Needs exactly three arguments: a RubyContext, a SourceSection and a RubyNode[], in that
         * order, each allowed to be null. Two arguments, or a String in slot 0, throws
         * IllegalArgumentException.
         */
        @Override
        public MainNodes.IncludeNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<IncludeNode> getNodeClass() {
            return IncludeNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Lists one accepted constructor shape, the same one createNode checks for.
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Each call evaluates two child nodes, arguments[0] and arguments[1], in that order.
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Moves an existing node straight to the generic variant, which copies that node's child
         * array.
         */
        public static IncludeNode createGeneric(IncludeNode thisNode) {
            return IncludeGenericNode.createSpecialization(thisNode);
        }

        /**
         * Every node built here starts uninitialized, and its first execution chooses the
         * specialization.
         */
        public static IncludeNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return IncludeUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<IncludeNode> getInstance() {
            if (includeNodeFactoryInstance == null) {
                includeNodeFactoryInstance = new IncludeNodeFactory();
            }
            return includeNodeFactoryInstance;
        }

        @GeneratedBy(MainNodes.IncludeNode.class)
        private abstract static class IncludeBaseNode extends IncludeNode {

            /**
             * Only indices 0 and 1 are ever read, so the array must hold at least two child nodes.
             */
            @Node.Children protected final RubyNode[] arguments;

            IncludeBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            IncludeBaseNode(IncludeBaseNode copy) {
                super(copy);
                // clone() is shallow: the replacement gets its own array, but the array refers to
                // the same child node objects.
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Runs only in the interpreter and rewrites this node from values that are already
             * evaluated, so the children are not run again. minimumState 0 (from the uninitialized
             * node) allows the RubyObject variant when both types match. minimumState 1 (from the
             * RubyObject variant) skips that branch, so a type miss there always lands on the
             * generic variant and the node never moves back.
             */
            protected final NilPlaceholder executeAndSpecialize0(int minimumState, VirtualFrame frame, Object arguments0Value, Object arguments1Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyObject(arguments0Value) && RubyTypesGen.RUBYTYPES.isObjectArray(arguments1Value)) {
                    RubyObject arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyObject(arguments0Value);
                    Object[] arguments1ValueCast = RubyTypesGen.RUBYTYPES.asObjectArray(arguments1Value);
                    // replace returns the new node, so include runs on the specialized node with
                    // the cast values.
                    return replace((IncludeBaseNode) IncludeRubyObjectNode.createSpecialization(this), message).include(frame, arguments0ValueCast, arguments1ValueCast);
                }
                return replace((IncludeBaseNode) IncludeGenericNode.createSpecialization(this), message).executeGeneric0(frame, arguments0Value, arguments1Value);
            }

            /**
             * Checks the types on every call. For example, a non-RubyObject first value throws
             * UnsupportedSpecializationException, naming both child nodes and both values.
             */
            protected final NilPlaceholder executeGeneric0(VirtualFrame frame, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyObject(arguments0Value) && RubyTypesGen.RUBYTYPES.isObjectArray(arguments1Value)) {
                    RubyObject arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyObject(arguments0Value);
                    Object[] arguments1ValueCast = RubyTypesGen.RUBYTYPES.asObjectArray(arguments1Value);
                    return super.include(frame, arguments0ValueCast, arguments1ValueCast);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * With DetailedRewriteReasons on, the message reads like "reason (arguments0Value = v
             * (RubyObject), arguments1Value = w (Object[]))". A null value prints as null with no
             * class name, and with the option off the reason is returned unchanged.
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
        @GeneratedBy(MainNodes.IncludeNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class IncludeUninitializedNode extends IncludeBaseNode {

            IncludeUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frame) throws UnexpectedResultException {
                // This node is about to replace itself, so any compiled code that assumed the
                // uninitialized state is discarded first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Both children are evaluated, left to right, before any type is known, because
                // the rewrite needs both values.
                Object arguments0Value = this.arguments[0].execute(frame);
                Object arguments1Value = this.arguments[1].execute(frame);
                // Passes state 0 so the RubyObject variant is still open to choose.
                return super.executeAndSpecialize0(0, frame, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frame) {
                // The result is boxed as Object; if the typed path throws
                // UnexpectedResultException, the value it carries is returned instead.
                try {
                    return executeNilPlaceholder(frame);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * The only entry point for new include nodes, used by IncludeNodeFactory.create.
             */
            static IncludeNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new IncludeUninitializedNode(context, sourceSection, arguments);
            }

        }
        @GeneratedBy(MainNodes.IncludeNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class IncludeRubyObjectNode extends IncludeBaseNode {

            IncludeRubyObjectNode(IncludeBaseNode copy) {
                super(copy);
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frame) throws UnexpectedResultException {
                // Asks the first child directly for a RubyObject, avoiding a generic Object result
                // plus a cast.
                RubyObject arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeRubyObject(frame);
                } catch (UnexpectedResultException ex) {
                    // The second child still runs after the first misses, so the rewrite receives
                    // both values and keeps the evaluation order.
                    Object arguments1Value = this.arguments[1].execute(frame);
                    // State 1 sends this rewrite to the generic variant.
                    return super.executeAndSpecialize0(1, frame, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyObject");
                }
                Object[] arguments1Value_;
                try {
                    arguments1Value_ = this.arguments[1].executeObjectArray(frame);
                } catch (UnexpectedResultException ex) {
                    // The first value has already been evaluated, so it is passed on rather than
                    // recomputed.
                    return super.executeAndSpecialize0(1, frame, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof Object[]");
                }
                // Both expected types held, so the parent's include runs without any further
                // checks.
                return super.include(frame, arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frame) {
                try {
                    return executeNilPlaceholder(frame);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static IncludeNode createSpecialization(IncludeNode current) {
                // Reuses the current node's children through the copy constructor.
                return new IncludeRubyObjectNode((IncludeBaseNode) current);
            }

        }
        @GeneratedBy(MainNodes.IncludeNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class IncludeGenericNode extends IncludeBaseNode {

            IncludeGenericNode(IncludeBaseNode copy) {
                super(copy);
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frame) throws UnexpectedResultException {
                // Evaluates both children as plain Object every time and leaves all type checks to
                // executeGeneric0.
                Object arguments0Value = this.arguments[0].execute(frame);
                Object arguments1Value = this.arguments[1].execute(frame);
                return super.executeGeneric0(frame, arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frame) {
                try {
                    return executeNilPlaceholder(frame);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static IncludeNode createSpecialization(IncludeNode current) {
                // The end state for include: no later rewrite exists.
                return new IncludeGenericNode((IncludeBaseNode) current);
            }

        }
    }

    @GeneratedBy(MainNodes.ToSNode.class)
    public static final class ToSNodeFactory implements NodeFactory<MainNodes.ToSNode> {

        /**
         * Stays null until the first getInstance call creates it.
         */
        private static ToSNodeFactory toSNodeFactoryInstance;

        private ToSNodeFactory() {
        }

        @Override
        public MainNodes.ToSNode createNode(Object... arguments) {
            // Accepts the same three-argument shape as the include factory and rejects anything
            // else with IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ToSNode> getNodeClass() {
            return ToSNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The list is empty because the to_s node evaluates no child nodes.
            return Arrays.asList();
        }

        /**
         * Builds the single to_s variant directly; there is no uninitialized step.
         */
        public static ToSNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return ToSDefaultNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<ToSNode> getInstance() {
            if (toSNodeFactoryInstance == null) {
                toSNodeFactoryInstance = new ToSNodeFactory();
            }
            return toSNodeFactoryInstance;
        }

        @GeneratedBy(MainNodes.ToSNode.class)
        private abstract static class ToSBaseNode extends ToSNode {

            /**
             * Stored for the node tree, but ToSDefaultNode below never evaluates these children.
             */
            @Node.Children protected final RubyNode[] arguments;

            ToSBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

        }
        @GeneratedBy(MainNodes.ToSNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ToSDefaultNode extends ToSBaseNode {

            ToSDefaultNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public RubyString executeString(VirtualFrame frame) throws UnexpectedResultException {
                // The frame is not read; the result comes entirely from the parent's toS.
                return super.toS();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                try {
                    // Boxes the typed result; an UnexpectedResultException is turned into its
                    // carried value.
                    return executeString(frame);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * Called by ToSNodeFactory.create for every new to_s node.
             */
            static ToSNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new ToSDefaultNode(context, sourceSection, arguments);
            }

        }
    }
}
