/*
 * Builds Truffle AST nodes for the Ruby Module built-ins include, define_method and
 * method_defined?, and lets each node rewrite itself as it learns the argument types. Each factory
 * checks reflective create arguments and returns a node in its starting state. An include node
 * starts uninitialized. Its first execution evaluates both children, and executeAndSpecialize0
 * replaces it with a monomorphic node expecting a RubyModule and an Object[], or with a generic
 * node. A later type mismatch in the monomorphic node moves it to the generic state, which checks
 * types on every call. Copies clone the child array, and each factory hands out one lazily built
 * instance.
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
import org.jruby.truffle.runtime.core.RubySymbol;

/**
 * Groups one factory per Module built-in; each factory offers static create methods and a shared
 * instance through getInstance.
 */
@GeneratedBy(ModuleNodes.class)
public final class ModuleNodesFactory {

    /**
     * Factory for define_method nodes; the specialization shown is the fully generic one, which
     * evaluates four child arguments.
     */
    @GeneratedBy(ModuleNodes.DefineMethodNode.class)
    public static final class DefineMethodNodeFactory implements NodeFactory<ModuleNodes.DefineMethodNode> {

        /**
         * Megamorphic state: accepts arguments of any type and leaves the type checks to
         * executeGeneric0 in the base node on every call.
         */
        @GeneratedBy(ModuleNodes.DefineMethodNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class DefineMethodGenericNode extends DefineMethodBaseNode {

            /**
             * Copy constructor that takes over the context, source section and children of the
             * node being replaced.
             */
            DefineMethodGenericNode(DefineMethodBaseNode node) {
                super(node);
            }

            @Override
            public RubySymbol executeRubySymbol(VirtualFrame frameValue) throws UnexpectedResultException {
                // All four children run in order before the call, so their side effects happen
                // left to right whatever their value types.
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                Object arguments2Value = arguments[2].execute(frameValue);
                Object arguments3Value = arguments[3].execute(frameValue);
                return super.executeGeneric0(arguments0Value, arguments1Value, arguments2Value, arguments3Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Wraps the typed entry point; when an UnexpectedResultException carries a
                // non-symbol result, that boxed value is returned, so untyped callers never see
                // the exception.
                try {
                    return executeRubySymbol(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubySymbol executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value, Object arguments3Value) {
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(DefineMethodPolymorphicNode current) {
            }

            @Override
            public DefineMethodBaseNode copyWithConstructor() {
                return new DefineMethodGenericNode(this);
            }

            /**
             * The cast assumes the current node derives from DefineMethodBaseNode; any other node
             * type fails with ClassCastException.
             */
            static ModuleNodes.DefineMethodNode createSpecialization(final ModuleNodes.DefineMethodNode current) {
                return new DefineMethodGenericNode((DefineMethodBaseNode) current);
            }

        }
    }

    /**
     * Factory for include nodes, whose two evaluated children are a module and an Object[] of
     * values to include.
     */
    @GeneratedBy(ModuleNodes.IncludeNode.class)
    public static final class IncludeNodeFactory implements NodeFactory<ModuleNodes.IncludeNode> {

        private IncludeNodeFactory() {
        }

        /**
         * Accepts exactly three arguments (context, source section, child array), each of which
         * may be null; for example, a two-element array or a String in slot 0 gives
         * IllegalArgumentException.
         */
        @Override
        public ModuleNodes.IncludeNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<ModuleNodes.IncludeNode> getNodeClass() {
            return ModuleNodes.IncludeNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The single constructor signature, matching the three-slot check in createNode.
            return Arrays.asList(new List[] {Arrays.asList(new Class<?>[] {RubyContext.class, SourceSection.class, RubyNode[].class})});
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two execution children: the receiver module and the argument array.
            return Arrays.asList(new Class[] {RubyNode.class, RubyNode.class});
        }

        /**
         * Skips type speculation and starts directly in the generic state.
         */
        public static ModuleNodes.IncludeNode createGeneric(ModuleNodes.IncludeNode thisNode) {
            return IncludeGenericNode.createSpecialization(thisNode);
        }

        /**
         * Nodes made here start uninitialized and pick a specialization on first execution.
         */
        public static ModuleNodes.IncludeNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return IncludeUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Builds the factory on the first request and returns that same instance afterwards.
         */
        public static NodeFactory<ModuleNodes.IncludeNode> getInstance() {
            if (includeNodeFactoryInstance == null) {
                includeNodeFactoryInstance = new IncludeNodeFactory();
            }
            return includeNodeFactoryInstance;
        }

        private static IncludeNodeFactory includeNodeFactoryInstance;

        /**
         * Shared base for every include state; holds the children and the rewrite logic that moves
         * a node to a more general state.
         */
        @GeneratedBy(ModuleNodes.IncludeNode.class)
        private abstract static class IncludeBaseNode extends ModuleNodes.IncludeNode {

            /**
             * Index 0 yields the module and index 1 the array of values to include.
             */
            @Children
            protected final RubyNode[] arguments;

            IncludeBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Clones the child array so the new node owns its own array; the child nodes in it are
             * the same objects.
             */
            IncludeBaseNode(IncludeBaseNode node) {
                super(node);
                this.arguments = node.arguments.clone();
            }

            /**
             * Interpreter-only rewrite. minimumState keeps nodes from moving backwards: 0, from
             * the uninitialized node, allows the monomorphic state, and 1, from the monomorphic
             * node, forces generic. For example, a RubyModule with an Object[] at state 0 becomes
             * IncludeRubyModuleNode, while the same values at state 1 go to IncludeGenericNode.
             */
            protected final NilPlaceholder executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                // Built before the replacement so the rewrite reason names the values that caused
                // it.
                String info = createInfo0(reason, arguments0Value, arguments1Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value) && RubyTypesGen.RUBYTYPES.isObjectArray(arguments1Value)) {
                    RubyModule arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    Object[] arguments1ValueCast = RubyTypesGen.RUBYTYPES.asObjectArray(arguments1Value);
                    // replace puts the new node in the tree and returns it; this call then
                    // continues on that node, so the current execution already uses the new
                    // specialization.
                    IncludeBaseNode currentCopy = (IncludeBaseNode) replace(IncludeRubyModuleNode.createSpecialization(this), info);
                    return currentCopy.include(frameValue, arguments0ValueCast, arguments1ValueCast);
                }
                // Any other type combination, or a start from state 1, ends in the generic state.
                IncludeBaseNode currentCopy = (IncludeBaseNode) replace(IncludeGenericNode.createSpecialization(this), info);
                return currentCopy.executeGeneric0(frameValue, arguments0Value, arguments1Value);
            }

            /**
             * Checks types on each call and delegates to include when they match; otherwise, for
             * example with a String as the first value, it throws
             * UnsupportedSpecializationException naming both children and both values.
             */
            protected final NilPlaceholder executeGeneric0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value) && RubyTypesGen.RUBYTYPES.isObjectArray(arguments1Value)) {
                    RubyModule arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    Object[] arguments1ValueCast = RubyTypesGen.RUBYTYPES.asObjectArray(arguments1Value);
                    return super.include(frameValue, arguments0ValueCast, arguments1ValueCast);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * With DetailedRewriteReasons on, appends each value and its simple class name, giving
             * "reason (arguments0Value = v0 (Type0), arguments1Value = v1 (Type1))"; a null value
             * gets no class suffix. With the option off, only the plain reason is returned.
             */
            protected static String createInfo0(String reason, Object arguments0Value, Object arguments1Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder string = new StringBuilder(reason);
                    string.append(" (");
                    string.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        string.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    string.append(", ");
                    string.append("arguments1Value").append(" = ").append(arguments1Value);
                    if (arguments1Value != null) {
                        string.append(" (").append(arguments1Value.getClass().getSimpleName()).append(")");
                    }
                    string.append(")");
                    return string.toString();
                } else {
                    return reason;
                }
            }

        }

        /**
         * Starting state with no type information; its first execution chooses the specialization.
         */
        @GeneratedBy(ModuleNodes.IncludeNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class IncludeUninitializedNode extends IncludeBaseNode {

            IncludeUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                // Invalidates compiled code and stays in the interpreter, because this node is
                // about to replace itself.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                // State 0 allows the rewrite to pick the monomorphic form when the types fit.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeNilPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ModuleNodes.IncludeNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new IncludeUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Monomorphic state: expects child 0 to yield a RubyModule and child 1 an Object[], and
         * rewrites to generic on a mismatch.
         */
        @GeneratedBy(ModuleNodes.IncludeNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class IncludeRubyModuleNode extends IncludeBaseNode {

            IncludeRubyModuleNode(IncludeBaseNode node) {
                super(node);
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyModule arguments0Value_;
                try {
                    // Typed execution avoids boxing; on a mismatch the exception carries the
                    // actual value.
                    arguments0Value_ = arguments[0].executeRubyModule(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Child 1 has not run yet when child 0 fails, so it is evaluated here; each
                    // child then runs once before the rewrite.
                    Object arguments1Value_ = arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof RubyModule");
                }
                Object[] arguments1Value_;
                try {
                    arguments1Value_ = arguments[1].executeObjectArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Child 1 already produced its value, which the exception carries, so it is
                    // passed on without being evaluated again.
                    return super.executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof Object[]");
                }
                // Fast path, taken only when both type expectations held.
                return super.include(frameValue, arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeNilPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * Casts the current node to IncludeBaseNode so its children can be copied.
             */
            static ModuleNodes.IncludeNode createSpecialization(final ModuleNodes.IncludeNode current) {
                return new IncludeRubyModuleNode((IncludeBaseNode) current);
            }

        }

        /**
         * Final state, reached after a type mismatch or through createGeneric; it never rewrites
         * further.
         */
        @GeneratedBy(ModuleNodes.IncludeNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class IncludeGenericNode extends IncludeBaseNode {

            IncludeGenericNode(IncludeBaseNode node) {
                super(node);
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                // Evaluates both children without type expectations; executeGeneric0 then throws
                // for any types it does not support.
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                return super.executeGeneric0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeNilPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ModuleNodes.IncludeNode createSpecialization(final ModuleNodes.IncludeNode current) {
                return new IncludeGenericNode((IncludeBaseNode) current);
            }

        }
    }

    /**
     * Factory for method_defined? nodes with three execution children; create and createGeneric
     * hand off to MethodDefinedUninitializedNode and MethodDefinedGenericNode.
     */
    @GeneratedBy(ModuleNodes.MethodDefinedNode.class)
    public static final class MethodDefinedNodeFactory implements NodeFactory<ModuleNodes.MethodDefinedNode> {

        private MethodDefinedNodeFactory() {
        }

        @Override
        public ModuleNodes.MethodDefinedNode createNode(Object... arguments) {
            // The same three-slot check as the include factory; null slots pass the check.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<ModuleNodes.MethodDefinedNode> getNodeClass() {
            return ModuleNodes.MethodDefinedNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(new List[] {Arrays.asList(new Class<?>[] {RubyContext.class, SourceSection.class, RubyNode[].class})});
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three children, one more than include takes.
            return Arrays.asList(new Class[] {RubyNode.class, RubyNode.class, RubyNode.class});
        }

        public static ModuleNodes.MethodDefinedNode createGeneric(ModuleNodes.MethodDefinedNode thisNode) {
            return MethodDefinedGenericNode.createSpecialization(thisNode);
        }

        public static ModuleNodes.MethodDefinedNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return MethodDefinedUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Builds one factory instance on the first call and returns it on later calls, like the
         * include factory.
         */
        public static NodeFactory<ModuleNodes.MethodDefinedNode> getInstance() {
            if (methodDefinedNodeFactoryInstance == null) {
                methodDefinedNodeFactoryInstance = new MethodDefinedNodeFactory();
            }
            return methodDefinedNodeFactoryInstance;
        }

        private static MethodDefinedNodeFactory methodDefinedNodeFactoryInstance;

    }
}
