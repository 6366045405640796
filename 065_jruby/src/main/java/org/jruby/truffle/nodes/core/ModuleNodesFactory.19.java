/*
 * Builds and rewrites the tree nodes behind two ModuleNodes operations: one ends in
 * privateConstant and the other in publicConstant, and each takes a RubyModule and an Object[]
 * from two child nodes. For each operation, a factory creates an uninitialized node. That node's
 * first run evaluates both children and, through executeAndSpecialize0, replaces itself with a
 * typed RubyModule node when the values fit, or with a generic node when they don't. The typed
 * node moves to the generic node the first time a child yields another type. The generic node
 * throws UnsupportedSpecializationException for values it cannot convert. Each rewrite passes the
 * old node to a copy constructor, so the child nodes carry over into the replacement.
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
import org.jruby.truffle.runtime.core.RubyModule;

@GeneratedBy(ModuleNodes.class)
public final class ModuleNodesFactory {

    @GeneratedBy(ModuleNodes.PrivateConstantNode.class)
    public static final class PrivateConstantNodeFactory implements NodeFactory<ModuleNodes.PrivateConstantNode> {

        /**
         * Stays null until the first getInstance call, which fills it.
         */
        private static PrivateConstantNodeFactory privateConstantNodeFactoryInstance;

        private PrivateConstantNodeFactory() {
        }

        @Override
        public ModuleNodes.PrivateConstantNode createNode(Object... arguments) {
            // Accepts exactly three arguments in the order context, source section, child array; a
            // null passes in any slot, so createNode(null, null, null) builds a node, while two
            // arguments, or a String in the first slot, throw IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ModuleNodes.PrivateConstantNode> getNodeClass() {
            return ModuleNodes.PrivateConstantNode.class;
        }

        @Override
        public java.util.List<java.util.List<Class<?>>> getNodeSignatures() {
            // A single constructor shape, matching the check in createNode.
            return Arrays.asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public java.util.List<Class<? extends Node>> getExecutionSignature() {
            // Two child nodes, evaluated in this order: the one yielding the module, then the one
            // yielding the Object[].
            return Arrays.<Class<? extends Node>>asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Skips the uninitialized and typed states. thisNode must be a PrivateConstantBaseNode,
         * because createSpecialization casts it. The result is a new node and is not put into the
         * tree here.
         */
        public static ModuleNodes.PrivateConstantNode createGeneric(ModuleNodes.PrivateConstantNode thisNode) {
            return PrivateConstantGenericNode.createSpecialization(thisNode);
        }

        public static ModuleNodes.PrivateConstantNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            // Nodes from here specialize on their first execution, not at creation.
            return PrivateConstantUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<ModuleNodes.PrivateConstantNode> getInstance() {
            // Builds the instance on the first call; later calls return that same instance.
            if (privateConstantNodeFactoryInstance == null) {
                privateConstantNodeFactoryInstance = new PrivateConstantNodeFactory();
            }
            return privateConstantNodeFactoryInstance;
        }

        @GeneratedBy(ModuleNodes.PrivateConstantNode.class)
        private abstract static class PrivateConstantBaseNode extends ModuleNodes.PrivateConstantNode {

            /**
             * Indexes 0 and 1 are read on every execution, so the array must hold at least two
             * children: index 0 yields the module and index 1 the Object[].
             */
            @Node.Children protected final RubyNode[] arguments;

            PrivateConstantBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            PrivateConstantBaseNode(PrivateConstantBaseNode copy) {
                super(copy);
                // A new array holding the same child nodes, so the replacement gets its own array
                // while the old node drops out of the tree.
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Picks the next state, swaps this node for it with replace, and finishes the current
             * call on the new node with the values already computed, so no child runs twice.
             * minimumState is 0 from the uninitialized node and 1 from the typed node. With 1, the
             * typed branch is skipped even when the types fit, so a typed node that has failed
             * once goes to the generic node and does not rebuild itself.
             */
            protected final RubyModule executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                // Asserts that this rewrite logic is never compiled; it runs only in the
                // interpreter.
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                // Example: from the uninitialized node (minimumState 0), a RubyModule with an
                // Object[] picks the typed node; a RubyModule with a String, or any pair coming
                // from the typed node (minimumState 1), picks the generic node.
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value) && RubyTypesGen.RUBYTYPES.isObjectArray(arguments1Value)) {
                    RubyModule arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    Object[] arguments1ValueCast = RubyTypesGen.RUBYTYPES.asObjectArray(arguments1Value);
                    return replace((PrivateConstantBaseNode) PrivateConstantRubyModuleNode.createSpecialization(this), message).privateConstant(arguments0ValueCast, arguments1ValueCast);
                }
                // The generic node checks the types again in executeGeneric0, so values that don't
                // match still end in UnsupportedSpecializationException after the rewrite.
                return replace((PrivateConstantBaseNode) PrivateConstantGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value, arguments1Value);
            }

            @CompilerDirectives.SlowPath
            protected final RubyModule executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value) && RubyTypesGen.RUBYTYPES.isObjectArray(arguments1Value)) {
                    RubyModule arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    Object[] arguments1ValueCast = RubyTypesGen.RUBYTYPES.asObjectArray(arguments1Value);
                    return super.privateConstant(arguments0ValueCast, arguments1ValueCast);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Builds the reason string passed to replace. Only when
             * TruffleOptions.DetailedRewriteReasons is set does it add each value and its simple
             * class name. For a null value it writes "= null" and no class name, which also avoids
             * calling getClass on null.
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(", ");                    builder.append("arguments1Value").append(" = ").append(arguments1Value);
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
        @GeneratedBy(ModuleNodes.PrivateConstantNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class PrivateConstantUninitializedNode extends PrivateConstantBaseNode {

            PrivateConstantUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public RubyModule executeRubyModule(VirtualFrame frameValue) throws UnexpectedResultException {
                // Invalidates any compiled code containing this node and continues in the
                // interpreter, where executeAndSpecialize0 is allowed to run.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Both children run untyped because no value type has been seen yet.
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeRubyModule(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ModuleNodes.PrivateConstantNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new PrivateConstantUninitializedNode(context, sourceSection, arguments);
            }

        }
        @GeneratedBy(ModuleNodes.PrivateConstantNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class PrivateConstantRubyModuleNode extends PrivateConstantBaseNode {

            PrivateConstantRubyModuleNode(PrivateConstantBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyModule executeRubyModule(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyModule arguments0Value;
                try {
                    arguments0Value = this.arguments[0].executeRubyModule(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The first child failed its typed run, so the second child has not run yet
                    // and runs here once. Its value, with the first value taken from the
                    // exception, goes to executeAndSpecialize0 with minimumState 1, which always
                    // leads to the generic node.
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyModule");
                }
                Object[] arguments1Value;
                try {
                    arguments1Value = this.arguments[1].executeObjectArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The first child has already run here, so its RubyModule is reused and only
                    // the second value comes from the exception.
                    return super.executeAndSpecialize0(1, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof Object[]");
                }
                return super.privateConstant(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeRubyModule(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ModuleNodes.PrivateConstantNode createSpecialization(ModuleNodes.PrivateConstantNode current) {
                return new PrivateConstantRubyModuleNode((PrivateConstantBaseNode)current);
            }

        }
        @GeneratedBy(ModuleNodes.PrivateConstantNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class PrivateConstantGenericNode extends PrivateConstantBaseNode {

            PrivateConstantGenericNode(PrivateConstantBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyModule executeRubyModule(VirtualFrame frameValue) throws UnexpectedResultException {
                // Children run untyped, first then second, the same order as in the other states.
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeRubyModule(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ModuleNodes.PrivateConstantNode createSpecialization(ModuleNodes.PrivateConstantNode current) {
                return new PrivateConstantGenericNode((PrivateConstantBaseNode)current);
            }

        }
    }

    @GeneratedBy(ModuleNodes.PublicConstantNode.class)
    public static final class PublicConstantNodeFactory implements NodeFactory<ModuleNodes.PublicConstantNode> {

        /**
         * Stays null until the first getInstance call, which fills it.
         */
        private static PublicConstantNodeFactory publicConstantNodeFactoryInstance;

        private PublicConstantNodeFactory() {
        }

        @Override
        public ModuleNodes.PublicConstantNode createNode(Object... arguments) {
            // Exactly three arguments: context, source section, child array, each allowed to be
            // null. Any other count or type throws IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ModuleNodes.PublicConstantNode> getNodeClass() {
            return ModuleNodes.PublicConstantNode.class;
        }

        @Override
        public java.util.List<java.util.List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public java.util.List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.<Class<? extends Node>>asList(RubyNode.class, RubyNode.class);
        }

        /**
         * The node passed in must be a PublicConstantBaseNode, because createSpecialization casts
         * it; the generic node it returns is not placed in the tree here.
         */
        public static ModuleNodes.PublicConstantNode createGeneric(ModuleNodes.PublicConstantNode thisNode) {
            return PublicConstantGenericNode.createSpecialization(thisNode);
        }

        public static ModuleNodes.PublicConstantNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            // Every node starts uninitialized and picks its state on first execution.
            return PublicConstantUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<ModuleNodes.PublicConstantNode> getInstance() {
            // Builds the instance once; later calls return the same one.
            if (publicConstantNodeFactoryInstance == null) {
                publicConstantNodeFactoryInstance = new PublicConstantNodeFactory();
            }
            return publicConstantNodeFactoryInstance;
        }

        @GeneratedBy(ModuleNodes.PublicConstantNode.class)
        private abstract static class PublicConstantBaseNode extends ModuleNodes.PublicConstantNode {

            /**
             * Must hold at least two children: index 0 yields the module and index 1 the Object[].
             */
            @Node.Children protected final RubyNode[] arguments;

            PublicConstantBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            PublicConstantBaseNode(PublicConstantBaseNode copy) {
                super(copy);
                // The replacement gets a new array with the same child nodes.
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Replaces this node and completes the current call on the replacement with the values
             * already computed. minimumState 1, which comes from the typed node, rules out the
             * typed state again, so repeated mismatches stop at the generic node instead of
             * cycling.
             */
            protected final RubyModule executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                // For example, a RubyModule and an Object[] with minimumState 0 lead to
                // publicConstant on a typed node; a null first value leads to the generic node,
                // which then throws.
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value) && RubyTypesGen.RUBYTYPES.isObjectArray(arguments1Value)) {
                    RubyModule arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    Object[] arguments1ValueCast = RubyTypesGen.RUBYTYPES.asObjectArray(arguments1Value);
                    return replace((PublicConstantBaseNode) PublicConstantRubyModuleNode.createSpecialization(this), message).publicConstant(arguments0ValueCast, arguments1ValueCast);
                }
                return replace((PublicConstantBaseNode) PublicConstantGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value, arguments1Value);
            }

            @CompilerDirectives.SlowPath
            protected final RubyModule executeGeneric0(Object arguments0Value, Object arguments1Value) {
                // Converts and calls publicConstant only for a RubyModule with an Object[]; any
                // other pair throws UnsupportedSpecializationException naming both children.
                if (RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value) && RubyTypesGen.RUBYTYPES.isObjectArray(arguments1Value)) {
                    RubyModule arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    Object[] arguments1ValueCast = RubyTypesGen.RUBYTYPES.asObjectArray(arguments1Value);
                    return super.publicConstant(arguments0ValueCast, arguments1ValueCast);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value) {
                // Adds values and simple class names to the reason only when
                // DetailedRewriteReasons is set, skipping the class name of a null value.
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(", ");                    builder.append("arguments1Value").append(" = ").append(arguments1Value);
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
        @GeneratedBy(ModuleNodes.PublicConstantNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class PublicConstantUninitializedNode extends PublicConstantBaseNode {

            PublicConstantUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public RubyModule executeRubyModule(VirtualFrame frameValue) throws UnexpectedResultException {
                // Leaves compiled code and returns to the interpreter before rewriting, since
                // executeAndSpecialize0 must not be compiled.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeRubyModule(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ModuleNodes.PublicConstantNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new PublicConstantUninitializedNode(context, sourceSection, arguments);
            }

        }
        @GeneratedBy(ModuleNodes.PublicConstantNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class PublicConstantRubyModuleNode extends PublicConstantBaseNode {

            /**
             * Typed state; each child is asked for its expected type directly.
             */
            PublicConstantRubyModuleNode(PublicConstantBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyModule executeRubyModule(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyModule arguments0Value;
                try {
                    arguments0Value = this.arguments[0].executeRubyModule(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Only the first child has run, and it failed, so the second runs now; this
                    // keeps each child at one run per call before the move to the generic node.
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyModule");
                }
                Object[] arguments1Value;
                try {
                    arguments1Value = this.arguments[1].executeObjectArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The first child's RubyModule is already known and is passed on with the
                    // second value taken from the exception.
                    return super.executeAndSpecialize0(1, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof Object[]");
                }
                return super.publicConstant(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeRubyModule(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ModuleNodes.PublicConstantNode createSpecialization(ModuleNodes.PublicConstantNode current) {
                return new PublicConstantRubyModuleNode((PublicConstantBaseNode)current);
            }

        }
        @GeneratedBy(ModuleNodes.PublicConstantNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class PublicConstantGenericNode extends PublicConstantBaseNode {

            PublicConstantGenericNode(PublicConstantBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyModule executeRubyModule(VirtualFrame frameValue) throws UnexpectedResultException {
                // Both children run as plain Object, in the same order as in the other states.
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeRubyModule(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ModuleNodes.PublicConstantNode createSpecialization(ModuleNodes.PublicConstantNode current) {
                return new PublicConstantGenericNode((PublicConstantBaseNode)current);
            }

        }
    }
}
