/*
 * Builds and runs the self-rewriting tree nodes that turn a module into its string form. The
 * create path returns an uninitialized node. On its first execution, that node evaluates its
 * single child and replaces itself with either a node specialized for RubyModule values or a
 * generic node, then computes the result through the inherited toS. If the specialized node's
 * child later yields something other than a RubyModule, it rewrites itself into the generic node.
 * Each replacement copies the children array from the node it replaces.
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
import org.jruby.truffle.runtime.core.RubyString;

/**
 * Groups node factories under one outer class; its only nested member here is the to_s factory.
 */
@GeneratedBy(ModuleNodes.class)
public final class ModuleNodesFactory {




    // Generated factory and specialization nodes that convert a module to its string form,
    // with the uninitialized, monomorphic and generic variants.
    @GeneratedBy(ModuleNodes.ToSNode.class)
    public static final class ToSNodeFactory implements NodeFactory<ModuleNodes.ToSNode> {

        /**
         * Private so that instances come only through getInstance, which caches a single one.
         */
        private ToSNodeFactory() {
        }

        @Override
        public ModuleNodes.ToSNode createNode(Object... arguments) {
            // Accepts exactly three arguments, each either null or of the expected type. For
            // example, (context, null, new RubyNode[]{receiver}) passes, while two arguments or a
            // String in slot 0 end in IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], ((SourceSection) arguments[1]), (RubyNode[]) (arguments[2]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ModuleNodes.ToSNode> getNodeClass() {
            return ModuleNodes.ToSNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The one constructor signature listed here matches the shape that createNode checks
            // for.
            return Arrays.asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The execution signature lists a single RubyNode child, which the nodes below
            // evaluate as arguments[0].
            return Arrays.<Class<? extends Node>>asList(RubyNode.class);
        }

        @GeneratedBy(ModuleNodes.ToSNode.class)
        private abstract static class ToSBaseNode extends ModuleNodes.ToSNode {

            /**
             * Only index 0 is read by these nodes; it holds the expression whose value is
             * converted.
             */
            @Node.Children protected final RubyNode[] arguments;

            ToSBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            ToSBaseNode(ModuleNodesFactory.ToSNodeFactory.ToSBaseNode copy) {
                super(copy);
                // The array is cloned so that the replacement node owns its own array, while the
                // child nodes inside it are shared with the node being replaced.
                this.arguments = ((RubyNode[]) copy.arguments.clone());
            }

            /**
             * Runs only in the interpreter and chooses the next form from minimumState and the
             * value. State 0, coming from the uninitialized node, allows the RubyModule form.
             * State 1, coming from the RubyModule node after a type miss, skips that form, so a
             * node that already missed goes to the generic form instead of cycling.
             */
            protected final RubyString executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                // The message is built before replace so that the rewrite reason can name the
                // value that triggered it.
                String message = createInfo0(reason, arguments0Value);
                if (minimumState <= 0 && RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value)) {
                    org.jruby.truffle.runtime.core.RubyModule arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    return replace((ModuleNodesFactory.ToSNodeFactory.ToSBaseNode) ModuleNodesFactory.ToSNodeFactory.ToSRubyModuleNode.createSpecialization(this), message).toS(arguments0ValueCast);
                }
                // A non-module value, or any call with minimumState above 0, ends in the generic
                // node, whose executeGeneric0 then does the conversion or throws.
                return replace((ModuleNodesFactory.ToSNodeFactory.ToSBaseNode) ModuleNodesFactory.ToSNodeFactory.ToSGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value);
            }

            @CompilerDirectives.SlowPath
            protected final RubyString executeGeneric0(Object arguments0Value) {
                // The type is checked on every call because the generic node makes no assumption
                // about what its child returns.
                if (RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value)) {
                    org.jruby.truffle.runtime.core.RubyModule arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    return super.toS(arguments0ValueCast);
                } else {
                    // The exception names arguments[0] as the child that produced the value no
                    // specialization accepts.
                    throw new UnsupportedSpecializationException(this, new Node[] {arguments[0]}, arguments0Value);
                }
            }

            protected static String createInfo0(String message, Object arguments0Value) {
                // With detailed rewrite reasons on, the value and its class are appended. For
                // example, reason "Uninitialized monomorphic" with value 5 gives "Uninitialized
                // monomorphic (arguments0Value = 5 (Integer))", and a null value leaves out the
                // class part.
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

        @GeneratedBy(ModuleNodes.ToSNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ToSRubyModuleNode extends ModuleNodesFactory.ToSNodeFactory.ToSBaseNode {

            ToSRubyModuleNode(ModuleNodesFactory.ToSNodeFactory.ToSBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                org.jruby.truffle.runtime.core.RubyModule arguments0Value_;
                try {
                    // executeRubyModule throws UnexpectedResultException when the child produces
                    // something else; the value carried by the exception is passed on so the child
                    // is not evaluated a second time.
                    arguments0Value_ = arguments[0].executeRubyModule(frameValue);
                } catch (UnexpectedResultException ex) {
                    // State 1 keeps the rewrite from choosing this same RubyModule form again.
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyModule");
                }
                return super.toS(arguments0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    // execute delegates to the typed path; the catch hands back the value carried
                    // by the exception if that path throws one.
                    RubyString value = executeString(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ModuleNodes.ToSNode createSpecialization(ModuleNodes.ToSNode current) {
                return new ModuleNodesFactory.ToSNodeFactory.ToSRubyModuleNode(((ModuleNodesFactory.ToSNodeFactory.ToSBaseNode) current));
            }

        }

        @GeneratedBy(ModuleNodes.ToSNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class ToSGenericNode extends ModuleNodesFactory.ToSNodeFactory.ToSBaseNode {

            ToSGenericNode(ModuleNodesFactory.ToSNodeFactory.ToSBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                // The child is evaluated untyped, so any result reaches executeGeneric0, which
                // does the type check.
                Object arguments0Value = arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyString value = executeString(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * Reuses the children of the current node, which must be a ToSBaseNode or the cast
             * throws ClassCastException.
             */
            static ModuleNodes.ToSNode createSpecialization(ModuleNodes.ToSNode current) {
                return new ModuleNodesFactory.ToSNodeFactory.ToSGenericNode(((ModuleNodesFactory.ToSNodeFactory.ToSBaseNode) current));
            }

        }

        @GeneratedBy(ModuleNodes.ToSNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class ToSUninitializedNode extends ModuleNodesFactory.ToSNodeFactory.ToSBaseNode {

            ToSUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                // Invalidates compiled code that contains this node, because the node is about to
                // replace itself.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = arguments[0].execute(frameValue);
                // State 0 lets the first value seen decide between the RubyModule form and the
                // generic form.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyString value = executeString(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ModuleNodes.ToSNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new ModuleNodesFactory.ToSNodeFactory.ToSUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Lets callers go straight to the generic form, taking the children of thisNode instead of
         * starting uninitialized.
         */
        public static ModuleNodes.ToSNode createGeneric(ModuleNodes.ToSNode thisNode) {
            return ModuleNodesFactory.ToSNodeFactory.ToSGenericNode.createSpecialization(thisNode);
        }

        /**
         * Every node from this factory starts uninitialized and settles on a form at its first
         * execution.
         */
        public static ModuleNodes.ToSNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return ModuleNodesFactory.ToSNodeFactory.ToSUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<ModuleNodes.ToSNode> getInstance() {
            // Creates the shared factory on the first call and returns that same instance on later
            // calls.
            if (toSNodeFactoryInstance == null) {
                toSNodeFactoryInstance = new ModuleNodesFactory.ToSNodeFactory();
            }
            return toSNodeFactoryInstance;
        }

        private static ModuleNodesFactory.ToSNodeFactory toSNodeFactoryInstance = null;

    }

}
