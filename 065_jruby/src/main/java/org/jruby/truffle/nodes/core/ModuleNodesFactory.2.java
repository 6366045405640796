/*
 * Builds and rewrites the runtime nodes behind two module operations, each taking two child
 * expressions: one expects two modules, the other a module plus an Object array. Each factory's
 * create starts a node in an uninitialized state; its first execution evaluates both children,
 * then replaces itself with a typed node when the values match the expected types, or with a
 * catch-all node otherwise. A typed node that later meets a value of the wrong type falls back to
 * the catch-all node for good. All three node states share one base class, which holds the
 * children, the rewrite logic and the slow type-checked call.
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
import org.jruby.truffle.nodes.core.ModuleNodes.AppendFeaturesNode;
import org.jruby.truffle.nodes.core.ModuleNodes.AttrReaderNode;
import org.jruby.truffle.runtime.NilPlaceholder;
import org.jruby.truffle.runtime.RubyContext;
import org.jruby.truffle.runtime.core.RubyModule;

// Generated factories and specialization nodes for the module nodes.
@GeneratedBy(ModuleNodes.class)
public final class ModuleNodesFactory {

    @GeneratedBy(ModuleNodes.AppendFeaturesNode.class)
    public static final class AppendFeaturesNodeFactory implements NodeFactory<AppendFeaturesNode> {

        private AppendFeaturesNodeFactory() {}

        @Override
        public AppendFeaturesNode createNode(Object... arguments) {
            // Accepts exactly three arguments, each either null or of the declared type, so a null
            // context, section or child array passes this check and goes on to create unchanged;
            // any other count or type raises IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<AppendFeaturesNode> getNodeClass() {
            return AppendFeaturesNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One constructor shape is advertised: context, source section and the child-node
            // array, matching the check in createNode.
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two child nodes are evaluated on every execution: the first supplies the receiving
            // module and the second the other module.
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        /**
         * The given node is cast to the shared base class when the catch-all node copies it, so
         * only nodes built by this factory can be passed here.
         */
        public static AppendFeaturesNode createGeneric(AppendFeaturesNode thisNode) {
            return AppendFeaturesGenericNode.createSpecialization(thisNode);
        }

        /**
         * Every node from this factory begins uninitialized and picks its real state on its first
         * execution.
         */
        public static AppendFeaturesNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return AppendFeaturesUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * The single factory instance is created lazily on the first call and returned on every
         * later one.
         */
        public static NodeFactory<AppendFeaturesNode> getInstance() {
            if (appendFeaturesNodeFactoryInstance == null) {
                appendFeaturesNodeFactoryInstance = new AppendFeaturesNodeFactory();
            }
            return appendFeaturesNodeFactoryInstance;
        }

        private static AppendFeaturesNodeFactory appendFeaturesNodeFactoryInstance;

        @GeneratedBy(ModuleNodes.AppendFeaturesNode.class)
        private abstract static class AppendFeaturesBaseNode extends AppendFeaturesNode {

            /**
             * Holds both child expressions; index 0 yields the first argument and index 1 the
             * second, and the execute paths read only these two slots.
             */
            @Node.Children protected final RubyNode[] arguments;

            AppendFeaturesBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            AppendFeaturesBaseNode(AppendFeaturesBaseNode copy) {
                super(copy);
                // The clone is shallow: the new node gets its own array that refers to the same
                // child nodes, so the node being replaced keeps its own array.
                arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Picks the next state and swaps it in with replace, which returns the new node so the
             * call can finish on it at once. minimumState 0 comes from the uninitialized node and
             * allows the module-typed state; 1 comes from the typed node after a type miss and
             * skips it, so the node moves only forward. For example, two modules seen first give
             * the typed node, while a module and a string give the catch-all node, whose
             * executeGeneric0 then throws.
             */
            protected final NilPlaceholder executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                // Asserts that this rewrite path is never part of compiled code.
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                // Both values must pass the RubyModule check before the typed node is chosen; if
                // either fails, control drops to the catch-all rewrite below.
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyModule(arguments1Value)) {
                    RubyModule arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    RubyModule arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyModule(arguments1Value);
                    return replace((AppendFeaturesBaseNode) AppendFeaturesRubyModuleNode.createSpecialization(this), message).appendFeatures(arguments0ValueCast, arguments1ValueCast);
                }
                return replace((AppendFeaturesBaseNode) AppendFeaturesGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value, arguments1Value);
            }

            /**
             * Kept out of the fast compiled path because it checks types on every call instead of
             * relying on the child's typed result.
             */
            @CompilerDirectives.SlowPath
            protected final NilPlaceholder executeGeneric0(Object arguments0Value, Object arguments1Value) {
                // The type check is repeated on each call, since the catch-all node evaluates its
                // children as plain objects with no type guarantee.
                if (RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyModule(arguments1Value)) {
                    RubyModule arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    RubyModule arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyModule(arguments1Value);
                    return super.appendFeatures(arguments0ValueCast, arguments1ValueCast);
                }
                // Values of any other types are reported together with both child nodes and the
                // two values that failed, so the error shows which inputs did not fit.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * With detailed rewrite reasons on, the reason grows to something like "Uninitialized
             * monomorphic (arguments0Value = m (RubyModule), arguments1Value = null)", with the
             * runtime class's simple name after each non-null value; otherwise the reason comes
             * back unchanged.
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value) {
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

        @GeneratedBy(ModuleNodes.AppendFeaturesNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class AppendFeaturesUninitializedNode extends AppendFeaturesBaseNode {

            AppendFeaturesUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                // Drops any compiled code for this node before it rewrites itself, so the change
                // takes effect in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Both children are evaluated as plain objects, because no type has been seen yet
                // to ask for.
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                // State 0 lets the rewrite choose the module-typed node.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    NilPlaceholder value = executeNilPlaceholder(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static AppendFeaturesNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new AppendFeaturesUninitializedNode(context, sourceSection, arguments);
            }
        }

        @GeneratedBy(ModuleNodes.AppendFeaturesNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class AppendFeaturesRubyModuleNode extends AppendFeaturesBaseNode {

            AppendFeaturesRubyModuleNode(AppendFeaturesBaseNode copy) {
                super(copy);
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyModule arguments0Value;
                try {
                    // Asks the child directly for a module; a child that produced something else
                    // throws with its actual value in the exception.
                    arguments0Value = this.arguments[0].executeRubyModule(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The second child still has to be evaluated before the rewrite, so that both
                    // values are ready for it and for any error message.
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    // State 1 rules out returning to this typed node, so the rewrite moves to the
                    // catch-all node.
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyModule");
                }
                RubyModule arguments1Value;
                try {
                    arguments1Value = this.arguments[1].executeRubyModule(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The first value is already known to be a module here, but a non-module
                    // second value still makes the node catch-all.
                    return super.executeAndSpecialize0(1, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof RubyModule");
                }
                // Both values are known modules, so the operation runs with no further checks.
                return super.appendFeatures(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    NilPlaceholder value = executeNilPlaceholder(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static AppendFeaturesNode createSpecialization(AppendFeaturesNode current) {
                return new AppendFeaturesRubyModuleNode((AppendFeaturesBaseNode) current);
            }
        }

        @GeneratedBy(ModuleNodes.AppendFeaturesNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class AppendFeaturesGenericNode extends AppendFeaturesBaseNode {

            AppendFeaturesGenericNode(AppendFeaturesBaseNode copy) {
                super(copy);
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                // The catch-all state never asks children for typed results, so no type miss can
                // start another rewrite; a mismatch fails in executeGeneric0.
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    NilPlaceholder value = executeNilPlaceholder(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static AppendFeaturesNode createSpecialization(AppendFeaturesNode current) {
                return new AppendFeaturesGenericNode((AppendFeaturesBaseNode) current);
            }
        }
    }

    @GeneratedBy(ModuleNodes.AttrReaderNode.class)
    public static final class AttrReaderNodeFactory implements NodeFactory<AttrReaderNode> {

        private AttrReaderNodeFactory() {}

        @Override
        public AttrReaderNode createNode(Object... arguments) {
            // Same three-argument check as the append-features factory: nulls pass, and any other
            // shape raises IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<AttrReaderNode> getNodeClass() {
            return AttrReaderNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The first child yields the module and the second the Object array passed on to
            // attrReader.
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Casts the given node to the shared base class while copying it, so it must be a node
         * built by this factory.
         */
        public static AttrReaderNode createGeneric(AttrReaderNode thisNode) {
            return AttrReaderGenericNode.createSpecialization(thisNode);
        }

        public static AttrReaderNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return AttrReaderUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<AttrReaderNode> getInstance() {
            if (attrReaderNodeFactoryInstance == null) {
                attrReaderNodeFactoryInstance = new AttrReaderNodeFactory();
            }
            // Lazily creates the one shared factory on first use and hands back the same object on
            // every later call.
            return attrReaderNodeFactoryInstance;
        }

        private static AttrReaderNodeFactory attrReaderNodeFactoryInstance;

        @GeneratedBy(ModuleNodes.AttrReaderNode.class)
        private abstract static class AttrReaderBaseNode extends AttrReaderNode {

            /**
             * Index 0 produces the receiving module and index 1 the Object array.
             */
            @Node.Children protected final RubyNode[] arguments;

            AttrReaderBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            AttrReaderBaseNode(AttrReaderBaseNode copy) {
                super(copy);
                // Shallow copy: the rewritten node gets a fresh array holding the same child
                // nodes.
                arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Same forward-only rewrite as the append-features node, but the typed state needs a
             * module followed by an Object array. For example, a module and an Object array on
             * first use install the typed node, which calls attrReader directly; a module followed
             * by a non-array value installs the catch-all node, and that call then throws
             * UnsupportedSpecializationException.
             */
            protected final NilPlaceholder executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                // The second value is tested as an Object array, not as a module.
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value) && RubyTypesGen.RUBYTYPES.isObjectArray(arguments1Value)) {
                    RubyModule arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    Object[] arguments1ValueCast = RubyTypesGen.RUBYTYPES.asObjectArray(arguments1Value);
                    return replace((AttrReaderBaseNode) AttrReaderRubyModuleNode.createSpecialization(this), message).attrReader(arguments0ValueCast, arguments1ValueCast);
                }
                return replace((AttrReaderBaseNode) AttrReaderGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value, arguments1Value);
            }

            /**
             * Slow, per-call checked path used by the catch-all node and by the fallback rewrite.
             */
            @CompilerDirectives.SlowPath
            protected final NilPlaceholder executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value) && RubyTypesGen.RUBYTYPES.isObjectArray(arguments1Value)) {
                    RubyModule arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    Object[] arguments1ValueCast = RubyTypesGen.RUBYTYPES.asObjectArray(arguments1Value);
                    return super.attrReader(arguments0ValueCast, arguments1ValueCast);
                }
                // Reports both child nodes and both values when the pair is not a module plus an
                // Object array.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Appends each value and its class's simple name to the reason only when detailed
             * rewrite reasons are on; nulls print as "null" with no class name.
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value) {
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

        @GeneratedBy(ModuleNodes.AttrReaderNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class AttrReaderUninitializedNode extends AttrReaderBaseNode {

            AttrReaderUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                // Invalidates compiled code before the first-use rewrite happens.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                // Passing 0 permits the typed module-and-array node as the next state.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    NilPlaceholder value = executeNilPlaceholder(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static AttrReaderNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new AttrReaderUninitializedNode(context, sourceSection, arguments);
            }
        }

        @GeneratedBy(ModuleNodes.AttrReaderNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class AttrReaderRubyModuleNode extends AttrReaderBaseNode {

            AttrReaderRubyModuleNode(AttrReaderBaseNode copy) {
                super(copy);
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyModule arguments0Value;
                try {
                    // A non-module first value throws here with its real value, which is then used
                    // for the rewrite.
                    arguments0Value = this.arguments[0].executeRubyModule(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The array child is evaluated anyway so the rewrite receives both values.
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyModule");
                }
                Object[] arguments1Value;
                try {
                    // Requests an Object array from the second child; any other result throws,
                    // carrying the actual value.
                    arguments1Value = this.arguments[1].executeObjectArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    // With state 1 the typed node is not reinstalled, so this miss makes the node
                    // catch-all.
                    return super.executeAndSpecialize0(1, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof Object[]");
                }
                // Both values already have the expected types, so attrReader is called without
                // rechecking.
                return super.attrReader(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    NilPlaceholder value = executeNilPlaceholder(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static AttrReaderNode createSpecialization(AttrReaderNode current) {
                return new AttrReaderRubyModuleNode((AttrReaderBaseNode) current);
            }
        }

        @GeneratedBy(ModuleNodes.AttrReaderNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class AttrReaderGenericNode extends AttrReaderBaseNode {

            AttrReaderGenericNode(AttrReaderBaseNode copy) {
                super(copy);
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                // Children are evaluated untyped; executeGeneric0 then checks the types and throws
                // on a mismatch instead of rewriting again.
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    NilPlaceholder value = executeNilPlaceholder(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * Copies the current node's context, section and children into the catch-all state.
             */
            static AttrReaderNode createSpecialization(AttrReaderNode current) {
                return new AttrReaderGenericNode((AttrReaderBaseNode) current);
            }
        }
    }

}
