/*
 * Builds self-rewriting Truffle nodes for two Ruby module operations, one running moduleFunction
 * and one running doPublic, each fed a receiver and an argument array by two child nodes. Each
 * factory checks constructor arguments, and its create method starts a tree with an uninitialized
 * node. On first execution that node evaluates both children and replaces itself: with a
 * monomorphic node when the values are a RubyModule and an Object[], otherwise with a generic
 * node. The monomorphic node reads its children through typed execute methods, and any type
 * mismatch rewrites it into the generic node, which checks types on each call and throws
 * UnsupportedSpecializationException on a mismatch. Rewrites only move toward the generic state,
 * never back.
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
import org.jruby.truffle.runtime.NilPlaceholder;
import org.jruby.truffle.runtime.RubyContext;
import org.jruby.truffle.runtime.core.RubyModule;

/**
 * Holds the two node factories as nested classes; the outer class has no members of its own.
 */
@GeneratedBy(ModuleNodes.class)
public final class ModuleNodesFactory {

    /**
     * Factory for the moduleFunction node; its nested node classes form the uninitialized,
     * monomorphic and generic states of that node.
     */
    @GeneratedBy(ModuleNodes.ModuleFunctionNode.class)
    public static final class ModuleFunctionNodeFactory implements NodeFactory<ModuleNodes.ModuleFunctionNode> {

        /**
         * Private so that instances come only from getInstance.
         */
        private ModuleFunctionNodeFactory() {
        }

        @Override
        public ModuleNodes.ModuleFunctionNode createNode(Object... arguments) {
            // Accepts exactly three arguments in the order context, source section, child array,
            // and each may be null because the instanceof checks are paired with null checks; for
            // example three nulls pass and reach create, while two arguments or a String first
            // fall through to the exception.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ModuleNodes.ModuleFunctionNode> getNodeClass() {
            return ModuleNodes.ModuleFunctionNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Lists the single constructor shape that createNode accepts, matching the checks
            // above.
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two RubyNode entries because the node evaluates exactly two children, arguments[0]
            // and arguments[1].
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Skips the uninitialized and monomorphic states and wraps an existing node, which must be
         * a ModuleFunctionBaseNode for the cast in createSpecialization to succeed.
         */
        public static ModuleNodes.ModuleFunctionNode createGeneric(ModuleNodes.ModuleFunctionNode thisNode) {
            return ModuleFunctionGenericNode.createSpecialization(thisNode);
        }

        /**
         * Every tree built here starts uninitialized, so the first execution decides the
         * specialization.
         */
        public static ModuleNodes.ModuleFunctionNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return ModuleFunctionUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Created lazily on the first getInstance call and reused afterwards.
         */
        private static ModuleFunctionNodeFactory moduleFunctionNodeFactoryInstance;

        public static NodeFactory<ModuleNodes.ModuleFunctionNode> getInstance() {
            if (moduleFunctionNodeFactoryInstance == null) {
                moduleFunctionNodeFactoryInstance = new ModuleFunctionNodeFactory();
            }
            return moduleFunctionNodeFactoryInstance;
        }

        @GeneratedBy(ModuleNodes.ModuleFunctionNode.class)
        private static abstract class ModuleFunctionBaseNode extends ModuleNodes.ModuleFunctionNode {

            /**
             * Child nodes for the receiver and the argument array; only indices 0 and 1 are read,
             * so the array needs at least two entries.
             */
            @Node.Children protected final RubyNode[] arguments;

            ModuleFunctionBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Used when one state replaces another; the array is cloned so the new node has its
             * own array object, while the child nodes in it are the same objects, because clone is
             * shallow.
             */
            ModuleFunctionBaseNode(ModuleFunctionBaseNode copy) {
                super(copy);
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Picks the next state from concrete values already computed by the caller, so no
             * child is evaluated twice. minimumState 0 comes from the uninitialized node and
             * allows the monomorphic state; 1 comes from the monomorphic node and forces the
             * generic state, so a node that has failed once does not return to monomorphic.
             */
            protected final NilPlaceholder executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                // The message is built before replace so the rewrite reason records the values
                // that caused it.
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                if ((minimumState <= 0) && RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value) && RubyTypesGen.RUBYTYPES.isObjectArray(arguments1Value)) {
                    RubyModule arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    Object[] arguments1ValueCast = RubyTypesGen.RUBYTYPES.asObjectArray(arguments1Value);
                    // replace swaps this node out of the tree and returns the new node, on which
                    // the operation then runs with the cast values, so the triggering call still
                    // yields a result.
                    return replace((ModuleFunctionBaseNode) ModuleFunctionRubyModuleNode.createSpecialization(this), message).moduleFunction(arguments0ValueCast, arguments1ValueCast);
                } else {
                    // Delegates to executeGeneric0, which either performs the operation or throws
                    // when the types do not fit.
                    return replace((ModuleFunctionBaseNode) ModuleFunctionGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value, arguments1Value);
                }
            }

            /**
             * Marked as a slow path so compiled code calls it rather than inlining its type
             * checks.
             */
            @CompilerDirectives.SlowPath
            protected final NilPlaceholder executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value) && RubyTypesGen.RUBYTYPES.isObjectArray(arguments1Value)) {
                    RubyModule arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    Object[] arguments1ValueCast = RubyTypesGen.RUBYTYPES.asObjectArray(arguments1Value);
                    return super.moduleFunction(arguments0ValueCast, arguments1ValueCast);
                } else {
                    // Reports both child nodes and both values so the error shows which
                    // combination was rejected; for example a RubyModule with a non-array second
                    // value ends here.
                    throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
                }
            }

            /**
             * With detailed reasons on, the text takes the form reason (arguments0Value = value
             * (SimpleClassName), arguments1Value = value (SimpleClassName)); the class name is
             * left out for a null value, and with the option off only the plain reason is
             * returned.
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(", ");
                    builder.append("arguments1Value").append(" = ").append(arguments1Value);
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
        /**
         * Initial state; it never runs the operation itself but always rewrites on first use.
         */
        @GeneratedBy(ModuleNodes.ModuleFunctionNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class ModuleFunctionUninitializedNode extends ModuleFunctionBaseNode {

            ModuleFunctionUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                // Invalidates any compiled code and drops to the interpreter, since the following
                // rewrite must not happen inside compiled code.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = super.arguments[0].execute(frameValue);
                Object arguments1Value = super.arguments[1].execute(frameValue);
                // Passes 0 so both specialized states remain possible.
                return executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    NilPlaceholder result = executeNilPlaceholder(frameValue);
                    return result;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * Used only by create, which supplies the context, source section and children
             * directly.
             */
            static ModuleNodes.ModuleFunctionNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new ModuleFunctionUninitializedNode(context, sourceSection, arguments);
            }

        }
        /**
         * Monomorphic state, chosen after a first call saw a RubyModule and an Object[].
         */
        @GeneratedBy(ModuleNodes.ModuleFunctionNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ModuleFunctionRubyModuleNode extends ModuleFunctionBaseNode {

            ModuleFunctionRubyModuleNode(ModuleFunctionBaseNode copy) {
                super(copy);
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyModule arguments0Value_;
                try {
                    // The typed child call throws UnexpectedResultException carrying the actual
                    // value when it is not a RubyModule.
                    arguments0Value_ = super.arguments[0].executeRubyModule(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The second child is still evaluated here so both children run once and in
                    // their usual order before the rewrite.
                    Object arguments1Value = super.arguments[1].execute(frameValue);
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyModule");
                }
                Object[] arguments1Value_;
                try {
                    arguments1Value_ = super.arguments[1].executeObjectArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    // At this point both children have run; the first value is known to be a
                    // RubyModule, and the unexpected second value is handed on, with minimumState
                    // 1 forcing the generic state.
                    return executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof Object[]");
                }
                // Fast path: both typed reads succeeded, so the operation runs without any
                // rewrite.
                return super.moduleFunction(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    NilPlaceholder result = executeNilPlaceholder(frameValue);
                    return result;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ModuleNodes.ModuleFunctionNode createSpecialization(ModuleNodes.ModuleFunctionNode current) {
                return new ModuleFunctionRubyModuleNode((ModuleFunctionBaseNode) current);
            }

        }
        /**
         * Generic state, which accepts any child values and checks them on every call.
         */
        @GeneratedBy(ModuleNodes.ModuleFunctionNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class ModuleFunctionGenericNode extends ModuleFunctionBaseNode {

            ModuleFunctionGenericNode(ModuleFunctionBaseNode copy) {
                super(copy);
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = super.arguments[0].execute(frameValue);
                Object arguments1Value = super.arguments[1].execute(frameValue);
                // Runs the operation when the types fit and otherwise throws
                // UnsupportedSpecializationException; this state has no further rewrite.
                return super.executeGeneric0(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    NilPlaceholder result = executeNilPlaceholder(frameValue);
                    return result;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * Copies the children of the current node, which must be a ModuleFunctionBaseNode.
             */
            static ModuleNodes.ModuleFunctionNode createSpecialization(ModuleNodes.ModuleFunctionNode current) {
                return new ModuleFunctionGenericNode((ModuleFunctionBaseNode) current);
            }

        }
    }

    /**
     * Factory for the doPublic node, built with the same three-state scheme as the moduleFunction
     * factory but with RubyModule as the typed result.
     */
    @GeneratedBy(ModuleNodes.PublicNode.class)
    public static final class PublicNodeFactory implements NodeFactory<ModuleNodes.PublicNode> {

        private PublicNodeFactory() {
        }

        @Override
        public ModuleNodes.PublicNode createNode(Object... arguments) {
            // Same rule as the other factory: exactly three arguments, each null or of the
            // expected type, otherwise IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ModuleNodes.PublicNode> getNodeClass() {
            return ModuleNodes.PublicNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The node evaluates two children: the receiver module and the argument array.
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Builds the generic state directly around an existing node, which must be a
         * PublicBaseNode.
         */
        public static ModuleNodes.PublicNode createGeneric(ModuleNodes.PublicNode thisNode) {
            return PublicGenericNode.createSpecialization(thisNode);
        }

        public static ModuleNodes.PublicNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return PublicUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Created lazily by getInstance and shared by later calls.
         */
        private static PublicNodeFactory publicNodeFactoryInstance;

        public static NodeFactory<ModuleNodes.PublicNode> getInstance() {
            if (publicNodeFactoryInstance == null) {
                publicNodeFactoryInstance = new PublicNodeFactory();
            }
            return publicNodeFactoryInstance;
        }

        @GeneratedBy(ModuleNodes.PublicNode.class)
        private static abstract class PublicBaseNode extends ModuleNodes.PublicNode {

            /**
             * Receiver and argument-array children; indices 0 and 1 are read unchecked.
             */
            @Node.Children protected final RubyNode[] arguments;

            PublicBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            PublicBaseNode(PublicBaseNode copy) {
                super(copy);
                // Shallow copy of the child array for the replacing node; the children themselves
                // are shared.
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Chooses the next state from values the caller already evaluated; minimumState 0
             * allows monomorphic, 1 forces generic, and the chosen node then runs doPublic or the
             * generic check on those same values.
             */
            protected final RubyModule executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                // Both conditions must hold; for example a RubyModule with a non-array second
                // value goes to the generic node, which then throws.
                if ((minimumState <= 0) && RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value) && RubyTypesGen.RUBYTYPES.isObjectArray(arguments1Value)) {
                    RubyModule arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    Object[] arguments1ValueCast = RubyTypesGen.RUBYTYPES.asObjectArray(arguments1Value);
                    return replace((PublicBaseNode) PublicRubyModuleNode.createSpecialization(this), message).doPublic(arguments0ValueCast, arguments1ValueCast);
                } else {
                    // The generic node's executeGeneric0 either returns the module from doPublic
                    // or throws for unsupported types.
                    return replace((PublicBaseNode) PublicGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value, arguments1Value);
                }
            }

            /**
             * Kept out of compiled fast paths; it repeats the type checks on each call.
             */
            @CompilerDirectives.SlowPath
            protected final RubyModule executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value) && RubyTypesGen.RUBYTYPES.isObjectArray(arguments1Value)) {
                    RubyModule arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    Object[] arguments1ValueCast = RubyTypesGen.RUBYTYPES.asObjectArray(arguments1Value);
                    return super.doPublic(arguments0ValueCast, arguments1ValueCast);
                } else {
                    // Names both children and values in the exception so the rejected combination
                    // is visible.
                    throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
                }
            }

            /**
             * Builds the rewrite reason, appending each value and its simple class name only when
             * detailed rewrite reasons are enabled.
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(", ");
                    builder.append("arguments1Value").append(" = ").append(arguments1Value);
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
        /**
         * Starting state for doPublic trees; the first call always rewrites it.
         */
        @GeneratedBy(ModuleNodes.PublicNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class PublicUninitializedNode extends PublicBaseNode {

            PublicUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public RubyModule executeRubyModule(VirtualFrame frameValue) throws UnexpectedResultException {
                // Leaves compiled code and invalidates it before rewriting the tree.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = super.arguments[0].execute(frameValue);
                Object arguments1Value = super.arguments[1].execute(frameValue);
                // minimumState 0, so a RubyModule and an Object[] lead to the monomorphic state.
                return executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyModule result = executeRubyModule(frameValue);
                    return result;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ModuleNodes.PublicNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new PublicUninitializedNode(context, sourceSection, arguments);
            }

        }
        /**
         * Monomorphic doPublic state using typed reads of both children.
         */
        @GeneratedBy(ModuleNodes.PublicNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class PublicRubyModuleNode extends PublicBaseNode {

            PublicRubyModuleNode(PublicBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyModule executeRubyModule(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyModule arguments0Value_;
                try {
                    arguments0Value_ = super.arguments[0].executeRubyModule(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The first child failed its typed read, so the second is evaluated plainly
                    // before rewriting, keeping evaluation order and count.
                    Object arguments1Value = super.arguments[1].execute(frameValue);
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyModule");
                }
                Object[] arguments1Value_;
                try {
                    arguments1Value_ = super.arguments[1].executeObjectArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Second child was not an Object[]; the already-read module and the unexpected
                    // value go to the rewrite with minimumState 1.
                    return executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof Object[]");
                }
                return super.doPublic(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyModule result = executeRubyModule(frameValue);
                    return result;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ModuleNodes.PublicNode createSpecialization(ModuleNodes.PublicNode current) {
                return new PublicRubyModuleNode((PublicBaseNode) current);
            }

        }
        /**
         * Final doPublic state; it type-checks on every call and never rewrites.
         */
        @GeneratedBy(ModuleNodes.PublicNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class PublicGenericNode extends PublicBaseNode {

            PublicGenericNode(PublicBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyModule executeRubyModule(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = super.arguments[0].execute(frameValue);
                Object arguments1Value = super.arguments[1].execute(frameValue);
                // Returns the module from doPublic or throws UnsupportedSpecializationException
                // when the values have the wrong types.
                return super.executeGeneric0(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyModule result = executeRubyModule(frameValue);
                    return result;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * Requires the current node to be a PublicBaseNode, whose children are copied into the
             * new node.
             */
            static ModuleNodes.PublicNode createSpecialization(ModuleNodes.PublicNode current) {
                return new PublicGenericNode((PublicBaseNode) current);
            }

        }
    }
}
