/*
 * Builds the Truffle node trees that run two Ruby module operations, attr writer and attr
 * accessor, and also holds the create entry points for a class eval node. Each factory starts a
 * call site as an uninitialized node. On its first execution that node evaluates its two child
 * nodes and replaces itself. If the values are a RubyModule and an Object[], the replacement is a
 * monomorphic node that asks the children for those exact types. Any later type mismatch rewrites
 * the node into a generic one, which checks types on every call. All three node kinds share the
 * base class's child array and slow-path helpers.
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

@GeneratedBy(ModuleNodes.class)
public final class ModuleNodesFactory {

    /**
     * Factory for the attr writer node; the accessor factory further down repeats this pattern
     * method for method.
     */
    @GeneratedBy(ModuleNodes.AttrWriterNode.class)
    public static final class AttrWriterNodeFactory implements NodeFactory<ModuleNodes.AttrWriterNode> {

        /**
         * Lazily created by getInstance and then reused for every request.
         */
        private static AttrWriterNodeFactory attrWriterNodeFactoryInstance;

        private AttrWriterNodeFactory() {
        }

        @Override
        public ModuleNodes.AttrWriterNode createNode(Object... arguments) {
            // Reflective creation accepts exactly three arguments in the order context, source
            // section, child nodes, and any of them may be null. For example, a call with only two
            // arguments, or a String in the third slot, throws instead of building a node.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) ((RubyNode[]) arguments[2]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ModuleNodes.AttrWriterNode> getNodeClass() {
            return ModuleNodes.AttrWriterNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One constructor signature is reported, matching the three-argument check in
            // createNode.
            return Arrays.asList(new List[]{Arrays.asList(new Class[]{RubyContext.class, SourceSection.class, RubyNode[].class})});
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two child values are evaluated per execution: the module, then the array of names
            // passed to attrWriter.
            return Arrays.asList(new Class[]{RubyNode.class, RubyNode.class});
        }

        /**
         * Turns an existing node straight into the generic form, skipping the uninitialized and
         * monomorphic states; the copy keeps its context and children.
         */
        public static ModuleNodes.AttrWriterNode createGeneric(ModuleNodes.AttrWriterNode thisNode) {
            return AttrWriterGenericNode.createSpecialization(thisNode);
        }

        /**
         * Every new node starts uninitialized, so the first execution decides which specialization
         * it becomes.
         */
        public static ModuleNodes.AttrWriterNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return AttrWriterUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Returns the shared factory, creating it on the first call.
         */
        public static NodeFactory<ModuleNodes.AttrWriterNode> getInstance() {
            if (attrWriterNodeFactoryInstance == null) {
                attrWriterNodeFactoryInstance = new AttrWriterNodeFactory();
            }
            return attrWriterNodeFactoryInstance;
        }

        /**
         * Common state and rewrite logic for the three node states below; each state only decides
         * how the two children are evaluated.
         */
        @GeneratedBy(ModuleNodes.AttrWriterNode.class)
        private abstract static class AttrWriterBaseNode extends ModuleNodes.AttrWriterNode {

            /**
             * Both children are read by index, so the array needs at least two entries: index 0
             * yields the module and index 1 the Object[].
             */
            @Node.Children protected final RubyNode[] arguments;

            AttrWriterBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Used when a node replaces itself. The clone is a new array holding the same child
             * nodes, so the replacement does not share its array with the node it displaces.
             */
            AttrWriterBaseNode(AttrWriterBaseNode copy) {
                super(copy);
                this.arguments = ((RubyNode[]) copy.arguments.clone());
            }

            /**
             * Runs only in the interpreter, because it rewrites the tree. minimumState is 0 when
             * called from the uninitialized node and 1 from the monomorphic node. A value of 1
             * blocks a return to the monomorphic state, so a node that has already failed its type
             * guess goes to generic.
             */
            protected final NilPlaceholder executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                // Example: on the first run with a RubyModule and an Object[], minimumState 0
                // passes and the node becomes monomorphic. A mismatch seen later from the
                // monomorphic node arrives with minimumState 1 and falls through to the generic
                // branch.
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value) && RubyTypesGen.RUBYTYPES.isObjectArray(arguments1Value)) {
                    RubyModule arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    Object[] arguments1ValueCast = RubyTypesGen.RUBYTYPES.asObjectArray(arguments1Value);
                    // The replacement receives the values already computed and finishes this call
                    // with them. The children are not evaluated a second time.
                    return replace((AttrWriterBaseNode) AttrWriterRubyModuleNode.createSpecialization(this), message).attrWriter(arguments0ValueCast, arguments1ValueCast);
                }
                // The generic node is installed even when the values fit neither type, and
                // executeGeneric0 then throws.
                return replace((AttrWriterBaseNode) AttrWriterGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value, arguments1Value);
            }

            /**
             * Shared by the generic node and the final rewrite step. It rechecks both types on
             * every call before delegating to the inherited attrWriter.
             */
            @CompilerDirectives.SlowPath
            protected final NilPlaceholder executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value) && RubyTypesGen.RUBYTYPES.isObjectArray(arguments1Value)) {
                    RubyModule arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    Object[] arguments1ValueCast = RubyTypesGen.RUBYTYPES.asObjectArray(arguments1Value);
                    return super.attrWriter(arguments0ValueCast, arguments1ValueCast);
                }
                // The exception names both child nodes and the values they produced, so the error
                // shows which operand had the wrong type.
                throw new UnsupportedSpecializationException(this, new Node[] {arguments[0], arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * The rewrite reason gets values and types appended only when DetailedRewriteReasons
             * is on. For example, "Uninitialized monomorphic" with a module m and an Object[] a
             * becomes "Uninitialized monomorphic (arguments0Value = m (RubyModule),
             * arguments1Value = a (Object[]))". A null value is printed without a type suffix.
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
                } else {
                    return message;
                }
            }

        }

        /**
         * Starting state of a call site; it never runs attrWriter itself and always replaces
         * itself on its first execution.
         */
        @GeneratedBy(ModuleNodes.AttrWriterNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class AttrWriterUninitializedNode extends AttrWriterBaseNode {

            AttrWriterUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                // Compiled code that contains this node is invalidated before the tree changes, so
                // the rewrite only happens in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                // minimumState 0 leaves both the monomorphic and the generic outcome open.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            /**
             * The execute method shared by all three states funnels through executeNilPlaceholder.
             * If that method throws UnexpectedResultException, the value carried by the exception
             * is returned as a plain Object.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    NilPlaceholder value = executeNilPlaceholder(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ModuleNodes.AttrWriterNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new AttrWriterUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Fast state that assumes child 0 yields a RubyModule and child 1 yields an Object[]. It
         * uses the typed execute methods to avoid generic checks.
         */
        @GeneratedBy(ModuleNodes.AttrWriterNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class AttrWriterRubyModuleNode extends AttrWriterBaseNode {

            AttrWriterRubyModuleNode(AttrWriterBaseNode copy) {
                super(copy);
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyModule arguments0Value;
                // A typed execute throws UnexpectedResultException carrying the real value when
                // the child produces another type.
                try {
                    arguments0Value = this.arguments[0].executeRubyModule(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Child 1 is still evaluated in this path, so both operands run in the same
                    // order as in the normal path before the rewrite.
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyModule");
                }
                Object[] arguments1Value;
                try {
                    // Child 0 has already run at this point. Only child 1's real value is taken
                    // from the exception, and the module value is reused.
                    arguments1Value = this.arguments[1].executeObjectArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(1, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof Object[]");
                }
                // Both types matched, so the call goes straight to the inherited operation with no
                // further checks or rewrites.
                return super.attrWriter(arguments0Value, arguments1Value);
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

            static ModuleNodes.AttrWriterNode createSpecialization(ModuleNodes.AttrWriterNode current) {
                return new AttrWriterRubyModuleNode((AttrWriterBaseNode) current);
            }

        }

        /**
         * Final state: no more rewrites happen here, and every call evaluates both children as
         * plain Objects and checks their types.
         */
        @GeneratedBy(ModuleNodes.AttrWriterNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class AttrWriterGenericNode extends AttrWriterBaseNode {

            AttrWriterGenericNode(AttrWriterBaseNode copy) {
                super(copy);
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                // If the types do not match, executeGeneric0 throws
                // UnsupportedSpecializationException rather than rewriting again.
                return super.executeGeneric0(arguments0Value, arguments1Value);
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

            static ModuleNodes.AttrWriterNode createSpecialization(ModuleNodes.AttrWriterNode current) {
                return new AttrWriterGenericNode((AttrWriterBaseNode) current);
            }

        }
    }

    /**
     * Factory for the attr accessor node, with the same three-state rewrite scheme as the writer
     * factory but delegating to attrAccessor.
     */
    @GeneratedBy(ModuleNodes.AttrAccessorNode.class)
    public static final class AttrAccessorNodeFactory implements NodeFactory<ModuleNodes.AttrAccessorNode> {

        private static AttrAccessorNodeFactory attrAccessorNodeFactoryInstance;

        private AttrAccessorNodeFactory() {
        }

        @Override
        public ModuleNodes.AttrAccessorNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) ((RubyNode[]) arguments[2]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ModuleNodes.AttrAccessorNode> getNodeClass() {
            return ModuleNodes.AttrAccessorNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(new List[]{Arrays.asList(new Class[]{RubyContext.class, SourceSection.class, RubyNode[].class})});
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList(new Class[]{RubyNode.class, RubyNode.class});
        }

        public static ModuleNodes.AttrAccessorNode createGeneric(ModuleNodes.AttrAccessorNode thisNode) {
            return AttrAccessorGenericNode.createSpecialization(thisNode);
        }

        public static ModuleNodes.AttrAccessorNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return AttrAccessorUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<ModuleNodes.AttrAccessorNode> getInstance() {
            if (attrAccessorNodeFactoryInstance == null) {
                attrAccessorNodeFactoryInstance = new AttrAccessorNodeFactory();
            }
            return attrAccessorNodeFactoryInstance;
        }

        @GeneratedBy(ModuleNodes.AttrAccessorNode.class)
        private abstract static class AttrAccessorBaseNode extends ModuleNodes.AttrAccessorNode {

            /**
             * Index 0 must produce the module and index 1 the Object[] of names given to
             * attrAccessor.
             */
            @Node.Children protected final RubyNode[] arguments;

            AttrAccessorBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            AttrAccessorBaseNode(AttrAccessorBaseNode copy) {
                super(copy);
                this.arguments = ((RubyNode[]) copy.arguments.clone());
            }

            /**
             * minimumState 0 comes from the uninitialized node and allows the monomorphic state; 1
             * comes from the monomorphic node and forces the generic one.
             */
            protected final NilPlaceholder executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value) && RubyTypesGen.RUBYTYPES.isObjectArray(arguments1Value)) {
                    RubyModule arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    Object[] arguments1ValueCast = RubyTypesGen.RUBYTYPES.asObjectArray(arguments1Value);
                    return replace((AttrAccessorBaseNode) AttrAccessorRubyModuleNode.createSpecialization(this), message).attrAccessor(arguments0ValueCast, arguments1ValueCast);
                }
                return replace((AttrAccessorBaseNode) AttrAccessorGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value, arguments1Value);
            }

            @CompilerDirectives.SlowPath
            protected final NilPlaceholder executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value) && RubyTypesGen.RUBYTYPES.isObjectArray(arguments1Value)) {
                    RubyModule arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    Object[] arguments1ValueCast = RubyTypesGen.RUBYTYPES.asObjectArray(arguments1Value);
                    return super.attrAccessor(arguments0ValueCast, arguments1ValueCast);
                }
                // Reached when the values are not a RubyModule and an Object[]; both child nodes
                // and their values go into the exception.
                throw new UnsupportedSpecializationException(this, new Node[] {arguments[0], arguments[1]}, arguments0Value, arguments1Value);
            }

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
                } else {
                    return message;
                }
            }

        }

        @GeneratedBy(ModuleNodes.AttrAccessorNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class AttrAccessorUninitializedNode extends AttrAccessorBaseNode {

            AttrAccessorUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                // Invalidates compiled code before evaluating the children and rewriting this
                // node.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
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

            static ModuleNodes.AttrAccessorNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new AttrAccessorUninitializedNode(context, sourceSection, arguments);
            }

        }

        @GeneratedBy(ModuleNodes.AttrAccessorNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class AttrAccessorRubyModuleNode extends AttrAccessorBaseNode {

            AttrAccessorRubyModuleNode(AttrAccessorBaseNode copy) {
                super(copy);
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyModule arguments0Value;
                try {
                    // A non-module result surfaces as UnexpectedResultException with the actual
                    // value, which starts the move to the generic state.
                    arguments0Value = this.arguments[0].executeRubyModule(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Child 1 is evaluated generically so that its side effects still happen
                    // before the rewrite.
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyModule");
                }
                Object[] arguments1Value;
                try {
                    // When child 1 is not an Object[], the module already computed from child 0 is
                    // passed along instead of evaluating child 0 again.
                    arguments1Value = this.arguments[1].executeObjectArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(1, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof Object[]");
                }
                return super.attrAccessor(arguments0Value, arguments1Value);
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

            static ModuleNodes.AttrAccessorNode createSpecialization(ModuleNodes.AttrAccessorNode current) {
                return new AttrAccessorRubyModuleNode((AttrAccessorBaseNode) current);
            }

        }

        @GeneratedBy(ModuleNodes.AttrAccessorNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class AttrAccessorGenericNode extends AttrAccessorBaseNode {

            AttrAccessorGenericNode(AttrAccessorBaseNode copy) {
                super(copy);
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                // Both children run on every call, and type checks happen in executeGeneric0.
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value, arguments1Value);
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

            static ModuleNodes.AttrAccessorNode createSpecialization(ModuleNodes.AttrAccessorNode current) {
                return new AttrAccessorGenericNode((AttrAccessorBaseNode) current);
            }

        }
    }

    /**
     * Factory for the class eval node. It takes the same three-argument constructor form as the
     * other two factories.
     */
    @GeneratedBy(ModuleNodes.ClassEvalNode.class)
    public static final class ClassEvalNodeFactory implements NodeFactory<ModuleNodes.ClassEvalNode> {

        private static ClassEvalNodeFactory classEvalNodeFactoryInstance;

        private ClassEvalNodeFactory() {
        }

        @Override
        public org.jruby.truffle.nodes.core.ModuleNodes.ClassEvalNode createNode(Object... arguments) {
            // Any argument may be null, but there must be exactly three, in the order context,
            // source section, child nodes.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) ((RubyNode[]) arguments[2]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ModuleNodes.ClassEvalNode> getNodeClass() {
            return ModuleNodes.ClassEvalNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(new List[]{Arrays.asList(new Class[]{org.jruby.truffle.runtime.RubyContext.class, com.oracle.truffle.api.source.SourceSection.class, org.jruby.truffle.nodes.RubyNode[].class})});
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Five child values are evaluated per execution of this node, compared with two for
            // the attr writer and attr accessor nodes.
            return Arrays.asList(new Class[]{RubyNode.class, RubyNode.class, RubyNode.class, RubyNode.class, RubyNode.class});
        }

        /**
         * Wraps an existing node directly in its generic form.
         */
        public static ModuleNodes.ClassEvalNode createGeneric(ModuleNodes.ClassEvalNode thisNode) {
            return ClassEvalGenericNode.createSpecialization(thisNode);
        }

        /**
         * New class eval nodes also start in the uninitialized state.
         */
        public static ModuleNodes.ClassEvalNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return ClassEvalUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }
    }
}
