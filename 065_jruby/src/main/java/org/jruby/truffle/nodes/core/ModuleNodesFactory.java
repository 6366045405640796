/*
 * Supplies the factories that build the Ruby core-method nodes for modules, and builds and
 * rewrites the node for the `alias_method` operation. A factory object's `createNode` or its
 * static `create` starts a tree as an uninitialized node. On first run that node evaluates its
 * three child nodes and replaces itself through `executeAndSpecialize0`. If the module, new name
 * and old name are a `RubyModule` and two `RubySymbol`s, it becomes a typed node that reads them
 * without boxing; otherwise it becomes a generic node. A typed node that later sees another type
 * goes to the generic node, which checks types on each call and throws
 * `UnsupportedSpecializationException` when they do not match.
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
import org.jruby.truffle.runtime.core.RubySymbol;

/**
 * Holds only static members; the private constructor keeps it from being instantiated.
 */
@GeneratedBy(ModuleNodes.class)
public final class ModuleNodesFactory {

    private ModuleNodesFactory() {
    }

    /**
     * Each entry is the shared singleton of one nested factory, so callers that walk the list get
     * the same instances as direct `getInstance` calls.
     */
    public static List<NodeFactory<? extends CoreMethodNode>> getFactories() {
        return Arrays.asList(new NodeFactory[] {
                org.jruby.truffle.nodes.core.ModuleNodesFactory.AliasMethodNodeFactory.getInstance(),
                org.jruby.truffle.nodes.core.ModuleNodesFactory.AppendFeaturesNodeFactory.getInstance(),
                org.jruby.truffle.nodes.core.ModuleNodesFactory.AttrReaderNodeFactory.getInstance(),
                org.jruby.truffle.nodes.core.ModuleNodesFactory.AttrWriterNodeFactory.getInstance(),
                org.jruby.truffle.nodes.core.ModuleNodesFactory.AttrAccessorNodeFactory.getInstance(),
                org.jruby.truffle.nodes.core.ModuleNodesFactory.ClassEvalNodeFactory.getInstance(),
                org.jruby.truffle.nodes.core.ModuleNodesFactory.ClassVariableDefinedNodeFactory.getInstance(),
                org.jruby.truffle.nodes.core.ModuleNodesFactory.ConstantsNodeFactory.getInstance(),
                org.jruby.truffle.nodes.core.ModuleNodesFactory.ConstDefinedNodeFactory.getInstance(),
                org.jruby.truffle.nodes.core.ModuleNodesFactory.DefineMethodNodeFactory.getInstance(),
                org.jruby.truffle.nodes.core.ModuleNodesFactory.IncludeNodeFactory.getInstance(),
                org.jruby.truffle.nodes.core.ModuleNodesFactory.MethodDefinedNodeFactory.getInstance(),
                org.jruby.truffle.nodes.core.ModuleNodesFactory.ModuleEvalNodeFactory.getInstance(),
                org.jruby.truffle.nodes.core.ModuleNodesFactory.ModuleFunctionNodeFactory.getInstance(),
                org.jruby.truffle.nodes.core.ModuleNodesFactory.PublicNodeFactory.getInstance(),
                org.jruby.truffle.nodes.core.ModuleNodesFactory.PrivateNodeFactory.getInstance(),
                org.jruby.truffle.nodes.core.ModuleNodesFactory.PrivateClassMethodNodeFactory.getInstance(),
                org.jruby.truffle.nodes.core.ModuleNodesFactory.PrivateInstanceMethodsNodeFactory.getInstance(),
                org.jruby.truffle.nodes.core.ModuleNodesFactory.InstanceMethodsNodeFactory.getInstance(),
                org.jruby.truffle.nodes.core.ModuleNodesFactory.PrivateConstantNodeFactory.getInstance(),
                org.jruby.truffle.nodes.core.ModuleNodesFactory.PublicConstantNodeFactory.getInstance(),
                org.jruby.truffle.nodes.core.ModuleNodesFactory.ProtectedNodeFactory.getInstance(),
                org.jruby.truffle.nodes.core.ModuleNodesFactory.RemoveClassVariableNodeFactory.getInstance(),
                org.jruby.truffle.nodes.core.ModuleNodesFactory.RemoveMethodNodeFactory.getInstance(),
                org.jruby.truffle.nodes.core.ModuleNodesFactory.ToSNodeFactory.getInstance(),
                org.jruby.truffle.nodes.core.ModuleNodesFactory.UndefMethodNodeFactory.getInstance(),
                org.jruby.truffle.nodes.core.ModuleNodesFactory.ConstSetNodeFactory.getInstance()});
    }

    /**
     * Maps the reflective `NodeFactory` contract onto the static `create` path for the
     * alias-method node.
     */
    @GeneratedBy(ModuleNodes.AliasMethodNode.class)
    public static final class AliasMethodNodeFactory implements NodeFactory<ModuleNodes.AliasMethodNode> {

        /**
         * Created on the first `getInstance` call and reused after that.
         */
        private static AliasMethodNodeFactory aliasMethodNodeFactoryInstance;

        private AliasMethodNodeFactory() {
        }

        @Override
        public ModuleNodes.AliasMethodNode createNode(Object... arguments) {
            // Each of the three arguments may be null or of the expected type, so a call with
            // exactly three nulls passes the check; a wrong count or type gives
            // `IllegalArgumentException`.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ModuleNodes.AliasMethodNode> getNodeClass() {
            return ModuleNodes.AliasMethodNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One constructor shape is offered: context, source section and the array of child
            // nodes.
            return Arrays.asList(new List[] {Arrays.asList(new Class[] {RubyContext.class, SourceSection.class, RubyNode[].class})});
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three child nodes are executed per call: module, new name and old name, in that
            // order.
            return Arrays.asList(new Class[] {RubyNode.class, RubyNode.class, RubyNode.class});
        }

        /**
         * Skips the uninitialized and typed states and wraps the given node's state straight into
         * the generic form.
         */
        public static ModuleNodes.AliasMethodNode createGeneric(ModuleNodes.AliasMethodNode thisNode) {
            return org.jruby.truffle.nodes.core.ModuleNodesFactory.AliasMethodNodeFactory.AliasMethodGenericNode.createSpecialization(thisNode);
        }

        /**
         * New trees always begin uninitialized, so the first run chooses the specialization.
         */
        public static ModuleNodes.AliasMethodNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return org.jruby.truffle.nodes.core.ModuleNodesFactory.AliasMethodNodeFactory.AliasMethodUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<ModuleNodes.AliasMethodNode> getInstance() {
            if (aliasMethodNodeFactoryInstance == null) {
                aliasMethodNodeFactoryInstance = new org.jruby.truffle.nodes.core.ModuleNodesFactory.AliasMethodNodeFactory();
            }
            return aliasMethodNodeFactoryInstance;
        }

        @GeneratedBy(ModuleNodes.AliasMethodNode.class)
        private abstract static class AliasMethodBaseNode extends ModuleNodes.AliasMethodNode {
            /**
             * Marked as node children so the tree treats these argument nodes as children of this
             * node.
             */
            @Node.Children protected final RubyNode[] arguments;

            AliasMethodBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            AliasMethodBaseNode(AliasMethodBaseNode copy) {
                super(copy);
                // `clone` gives the replacement its own array but holds the same child node
                // objects, so a rewrite keeps the evaluated subtrees.
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * `minimumState` controls how far a rewrite may go back. The uninitialized node passes
             * 0, which allows the typed form. The typed node passes 1, which forces the generic
             * form so a node never goes back to a state that already failed. The values are passed
             * in already evaluated, so no child runs twice during a rewrite.
             */
            protected final RubyModule executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object moduleValue, Object newNameValue, Object oldNameValue, String reason) {
                // Rewrites change the tree and must happen only in the interpreter, never inside
                // compiled code.
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, moduleValue, newNameValue, oldNameValue);
                // For example, a module with symbols `:foo` and `:bar` at state 0 picks the typed
                // node; the same values at state 1 fail the first test and fall through to the
                // generic node.
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyModule(moduleValue) && RubyTypesGen.RUBYTYPES.isRubySymbol(newNameValue) && RubyTypesGen.RUBYTYPES.isRubySymbol(oldNameValue)) {
                    RubyModule moduleValueCast = RubyTypesGen.RUBYTYPES.asRubyModule(moduleValue);
                    RubySymbol newNameValueCast = RubyTypesGen.RUBYTYPES.asRubySymbol(newNameValue);
                    RubySymbol oldNameValueCast = RubyTypesGen.RUBYTYPES.asRubySymbol(oldNameValue);
                    // `replace` puts the new node into the parent and returns it, and the call
                    // then runs on that node with these same values, so the result of this call is
                    // not lost.
                    return (replace((AliasMethodBaseNode) org.jruby.truffle.nodes.core.ModuleNodesFactory.AliasMethodNodeFactory.AliasMethodRubyModuleRubySymbolNode.createSpecialization(this), message).aliasMethod(moduleValueCast, newNameValueCast, oldNameValueCast));
                }
                // The generic node still checks types, so values that fit no case cause an
                // exception here instead of a silent result.
                return (replace((AliasMethodBaseNode) org.jruby.truffle.nodes.core.ModuleNodesFactory.AliasMethodNodeFactory.AliasMethodGenericNode.createSpecialization(this), message).executeGeneric0(moduleValue, newNameValue, oldNameValue));
            }

            /**
             * The executeGeneric method handles the fallback cases of all specializations.
             */
            @CompilerDirectives.SlowPath
            protected final RubyModule executeGeneric0(Object moduleValue, Object newNameValue, Object oldNameValue) {
                // Makes the same type test as the typed node, but on boxed values each time, so
                // mixed types can go through one node.
                if (RubyTypesGen.RUBYTYPES.isRubyModule(moduleValue) && RubyTypesGen.RUBYTYPES.isRubySymbol(newNameValue) && RubyTypesGen.RUBYTYPES.isRubySymbol(oldNameValue)) {
                    RubyModule moduleValueCast = RubyTypesGen.RUBYTYPES.asRubyModule(moduleValue);
                    RubySymbol newNameValueCast = RubyTypesGen.RUBYTYPES.asRubySymbol(newNameValue);
                    RubySymbol oldNameValueCast = RubyTypesGen.RUBYTYPES.asRubySymbol(oldNameValue);
                    return super.aliasMethod(moduleValueCast, newNameValueCast, oldNameValueCast);
                }
                // Reports the three child nodes together with the values they produced, which
                // shows which argument had the wrong type.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1], this.arguments[2]}, moduleValue, newNameValue, oldNameValue);
            }

            /**
             * The extra detail is built only when `DetailedRewriteReasons` is on; otherwise the
             * plain reason is used as it is.
             */
            protected static String createInfo0(String message, Object moduleValue, Object newNameValue, Object oldNameValue) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(moduleValue);
                    // A null value is printed as `null` with no type suffix, because it has no
                    // class to name.
                    if (moduleValue != null) { builder.append(" (").append(moduleValue.getClass().getSimpleName()).append(")"); }
                    builder.append(", ").append("arguments1Value").append(" = ").append(newNameValue);
                    if (newNameValue != null) { builder.append(" (").append(newNameValue.getClass().getSimpleName()).append(")"); }
                    builder.append(", ").append("arguments2Value").append(" = ").append(oldNameValue);
                    if (oldNameValue != null) { builder.append(" (").append(oldNameValue.getClass().getSimpleName()).append(")"); }
                    builder.append(")");
                    return builder.toString();
                } else {
                    return message;
                }
            }

        }

        /**
         * The first state of every tree made by `create`; it never runs the method itself and only
         * picks the next state.
         */
        @GeneratedBy(ModuleNodes.AliasMethodNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class AliasMethodUninitializedNode extends AliasMethodBaseNode {

            AliasMethodUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public RubyModule executeRubyModule(VirtualFrame frameValue) throws UnexpectedResultException {
                // The compiled code is discarded and control goes back to the interpreter, because
                // this node is about to replace itself.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object moduleValue_ = this.arguments[0].execute(frameValue);
                Object newNameValue_ = this.arguments[1].execute(frameValue);
                Object oldNameValue_ = this.arguments[2].execute(frameValue);
                // State 0 lets `executeAndSpecialize0` choose the typed node when all three values
                // fit.
                return super.executeAndSpecialize0(0, frameValue, moduleValue_, newNameValue_, oldNameValue_, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeRubyModule(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ModuleNodes.AliasMethodNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new org.jruby.truffle.nodes.core.ModuleNodesFactory.AliasMethodNodeFactory.AliasMethodUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Expects a `RubyModule` and two `RubySymbol`s and asks each child for that type directly,
         * which avoids boxing on the fast path.
         */
        @GeneratedBy(ModuleNodes.AliasMethodNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class AliasMethodRubyModuleRubySymbolNode extends AliasMethodBaseNode {

            AliasMethodRubyModuleRubySymbolNode(AliasMethodBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyModule executeRubyModule(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyModule moduleValue_;
                try {
                    // If this child's value is not a `RubyModule`, `UnexpectedResultException`
                    // carries the value it actually produced.
                    moduleValue_ = this.arguments[0].executeRubyModule(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The other two children are still evaluated here, so each child runs once per
                    // call in the usual order even when the node is rewritten.
                    Object newNameValue_ = this.arguments[1].execute(frameValue);
                    Object oldNameValue_ = this.arguments[2].execute(frameValue);
                    // State 1 rules out the typed form, so this rewrite always gives the generic
                    // node.
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), newNameValue_, oldNameValue_, "Expected arguments0Value instanceof RubyModule");
                }
                RubySymbol newNameValue_;
                try {
                    newNameValue_ = this.arguments[1].executeRubySymbol(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object oldNameValue_ = this.arguments[2].execute(frameValue);
                    // The module value is already typed; it is passed on as an `Object` with the
                    // failed symbol value and the remaining child's result.
                    return executeAndSpecialize0(1, frameValue, moduleValue_, ex.getResult(), oldNameValue_, "Expected arguments1Value instanceof RubySymbol");
                }
                RubySymbol oldNameValue_;
                try {
                    oldNameValue_ = this.arguments[2].executeRubySymbol(frameValue);
                } catch (UnexpectedResultException ex) {
                    // By this point every child has run once, so only the failing value is taken
                    // from the exception.
                    return executeAndSpecialize0(1, frameValue, moduleValue_, newNameValue_, ex.getResult(), "Expected arguments2Value instanceof RubySymbol");
                }
                // Every argument was typed successfully, so the method is called with no further
                // checks.
                return super.aliasMethod(moduleValue_, newNameValue_, oldNameValue_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeRubyModule(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ModuleNodes.AliasMethodNode createSpecialization(ModuleNodes.AliasMethodNode current) {
                return new org.jruby.truffle.nodes.core.ModuleNodesFactory.AliasMethodNodeFactory.AliasMethodRubyModuleRubySymbolNode((AliasMethodBaseNode) current);
            }

        }

        /**
         * The final state. It evaluates every child as an `Object` and leaves all type decisions
         * to `executeGeneric0` on each call.
         */
        @GeneratedBy(ModuleNodes.AliasMethodNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class AliasMethodGenericNode extends AliasMethodBaseNode {

            AliasMethodGenericNode(AliasMethodBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyModule executeRubyModule(VirtualFrame frameValue) throws UnexpectedResultException {
                Object moduleValue = this.arguments[0].execute(frameValue);
                Object newNameValue = this.arguments[1].execute(frameValue);
                Object oldNameValue = this.arguments[2].execute(frameValue);
                // Type errors are thrown from here and never cause another rewrite, because no
                // state follows the generic one.
                return super.executeGeneric0(moduleValue, newNameValue, oldNameValue);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeRubyModule(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * Takes over the current node's context, source section and child nodes through the
             * copy constructor.
             */
            static ModuleNodes.AliasMethodNode createSpecialization(ModuleNodes.AliasMethodNode current) {
                return new org.jruby.truffle.nodes.core.ModuleNodesFactory.AliasMethodNodeFactory.AliasMethodGenericNode((AliasMethodBaseNode) current);
            }

        }

    }

}
