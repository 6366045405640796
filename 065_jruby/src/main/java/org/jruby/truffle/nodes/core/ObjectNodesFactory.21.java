/*
 * Builds Truffle AST nodes for two Ruby object operations, each through a factory that checks
 * reflective arguments and hands out one shared instance. The nil node has a single variant: it
 * returns the boolean from the inherited nil() and never evaluates its child nodes. The object-id
 * node starts uninitialized. On its first run it evaluates its one argument and replaces itself
 * with either a RubyBasicObject-specialized node or a generic node. The specialized node falls
 * back to the generic node once its argument stops producing a RubyBasicObject, and the generic
 * node throws for any value that is not a RubyBasicObject.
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
import org.jruby.truffle.nodes.core.ObjectNodes.NilNode;
import org.jruby.truffle.nodes.core.ObjectNodes.ObjectIDNode;
import org.jruby.truffle.runtime.RubyContext;
import org.jruby.truffle.runtime.core.RubyBasicObject;

@GeneratedBy(ObjectNodes.class)
public final class ObjectNodesFactory {

    @GeneratedBy(ObjectNodes.NilNode.class)
    public static final class NilNodeFactory implements NodeFactory<NilNode> {

        private static NilNodeFactory nilNodeFactoryInstance;

        private NilNodeFactory() {
        }

        @Override
        public NilNode createNode(Object... arguments) {
            // Accepts exactly three arguments, each either null or of the type listed in
            // getNodeSignatures; for example, two arguments, or a String in the first slot, end in
            // the IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<NilNode> getNodeClass() {
            return NilNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The empty list means no child is evaluated as an operand, which matches
            // NilDefaultNode never running its arguments.
            return Arrays.asList();
        }

        public static NilNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            // Only one variant exists, so creation goes straight to the default node with no
            // uninitialized state.
            return NilDefaultNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<NilNode> getInstance() {
            // The instance is created on first request and reused after that.
            if (nilNodeFactoryInstance == null) {
                nilNodeFactoryInstance = new NilNodeFactory();
            }
            return nilNodeFactoryInstance;
        }

        @GeneratedBy(ObjectNodes.NilNode.class)
        private abstract static class NilBaseNode extends NilNode {

            /**
             * Marked as children so Truffle adopts them into the tree, even though this node never
             * executes them.
             */
            @Node.Children protected final RubyNode[] arguments;

            NilBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

        }
        @GeneratedBy(ObjectNodes.NilNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class NilDefaultNode extends NilBaseNode {

            NilDefaultNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // Delegates directly to the inherited nil(); the frame is not read.
                return super.nil();
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Boxes the boolean result for callers that use the generic execute path; the
                // catch returns whatever result an UnexpectedResultException carries.
                boolean value;
                try {
                    value = executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            static NilNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new NilDefaultNode(context, sourceSection, arguments);
            }

        }
    }


    @GeneratedBy(ObjectNodes.ObjectIDNode.class)
    public static final class ObjectIDNodeFactory implements NodeFactory<ObjectIDNode> {

        private static ObjectIDNodeFactory objectIDNodeFactoryInstance;

        private ObjectIDNodeFactory() {
        }

        @Override
        public ObjectIDNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ObjectIDNode> getNodeClass() {
            return ObjectIDNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One operand node, arguments[0], is evaluated and passed to objectID.
            return Arrays.asList(RubyNode.class);
        }

        /**
         * Builds the generic variant from an existing node through the copy constructor, so the
         * new node keeps that node's context, source section and children.
         */
        public static ObjectIDNode createGeneric(ObjectIDNode thisNode) {
            return ObjectIDGenericNode.createSpecialization(thisNode);
        }

        public static ObjectIDNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            // New nodes begin uninitialized and pick their specialization on first execution.
            return ObjectIDUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<ObjectIDNode> getInstance() {
            if (objectIDNodeFactoryInstance == null) {
                objectIDNodeFactoryInstance = new ObjectIDNodeFactory();
            }
            return objectIDNodeFactoryInstance;
        }

        @GeneratedBy(ObjectNodes.ObjectIDNode.class)
        private abstract static class ObjectIDBaseNode extends ObjectIDNode {

            @Node.Children protected final RubyNode[] arguments;

            ObjectIDBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            ObjectIDBaseNode(ObjectIDBaseNode copy) {
                super(copy);
                // The children array is cloned so the replacement node holds its own array rather
                // than sharing the old node's.
                this.arguments = copy.arguments.clone();
            }

            /**
             * Picks and installs the next node state from the observed argument value, then
             * computes the result on the new node. minimumState 0 allows the RubyBasicObject
             * specialization; 1 (used when that specialization has already failed) skips it, so a
             * node never returns to a state it has left.
             */
            protected final long executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                // Specializing rewrites the tree, so this path is only valid in the interpreter.
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value);
                // For example, with minimumState 0 and a RubyBasicObject argument, this node
                // becomes ObjectIDRubyBasicObjectNode; with minimumState 1 the same argument still
                // leads to the generic node.
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments0Value)) {
                    final RubyBasicObject arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments0Value);
                    // replace swaps the new node into the parent and returns it, so objectID runs
                    // on the installed node.
                    return replace((ObjectIDBaseNode) ObjectIDRubyBasicObjectNode.createSpecialization(this), message).objectID(arguments0ValueCast);
                }
                // Any other case installs the generic node, which then applies its own type check
                // to the value.
                return replace((ObjectIDBaseNode) ObjectIDGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value);
            }

            @CompilerDirectives.SlowPath
            protected final long executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments0Value)) {
                    final RubyBasicObject arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments0Value);
                    return super.objectID(arguments0ValueCast);
                }
                // Reports arguments[0] as the node that produced the unsupported value.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0]}, arguments0Value);
            }

            /**
             * Adds the value and its class to the rewrite reason only when DetailedRewriteReasons
             * is set. For example, "Uninitialized monomorphic" becomes "Uninitialized monomorphic
             * (arguments0Value = <value> (<SimpleName>))"; for a null value the class part is left
             * out, giving "... (arguments0Value = null)".
             */
            protected static String createInfo0(String message, Object arguments0Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" ("); builder.append("arguments0Value").append(" = ").append(arguments0Value);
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
        @GeneratedBy(ObjectNodes.ObjectIDNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class ObjectIDUninitializedNode extends ObjectIDBaseNode {

            ObjectIDUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public long executeLongFixnum(VirtualFrame frameValue) throws UnexpectedResultException {
                // Leaves compiled code and invalidates it, because this node is about to replace
                // itself.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Evaluates the argument generically, since no type expectation has been set up
                // yet.
                Object arguments0Value_ = super.arguments[0].execute(frameValue);
                // minimumState 0 lets the first observed value choose either specialization.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                long value;
                try {
                    value = executeLongFixnum(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            static ObjectIDNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new ObjectIDUninitializedNode(context, sourceSection, arguments);
            }

        }
        @GeneratedBy(ObjectNodes.ObjectIDNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ObjectIDRubyBasicObjectNode extends ObjectIDBaseNode {

            ObjectIDRubyBasicObjectNode(ObjectIDBaseNode copy) {
                super(copy);
            }

            @Override
            public long executeLongFixnum(VirtualFrame frameValue) throws UnexpectedResultException {
                final RubyBasicObject arguments0Value_;
                try {
                    // Asks the child for a RubyBasicObject directly; the child throws
                    // UnexpectedResultException with the actual value when it cannot produce one.
                    arguments0Value_ = super.arguments[0].executeRubyBasicObject(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The child's actual value is passed on with minimumState 1, which moves this
                    // node to the generic variant and computes the id (or throws) from that value.
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyBasicObject");
                }
                // Fast path: the argument already has the expected type, so no check or rewrite is
                // needed.
                return super.objectID(arguments0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                long value;
                try {
                    value = executeLongFixnum(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            static ObjectIDNode createSpecialization(ObjectIDNode current) {
                return new ObjectIDRubyBasicObjectNode((ObjectIDBaseNode) current);
            }

        }
        @GeneratedBy(ObjectNodes.ObjectIDNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class ObjectIDGenericNode extends ObjectIDBaseNode {

            ObjectIDGenericNode(ObjectIDBaseNode copy) {
                super(copy);
            }

            @Override
            public long executeLongFixnum(VirtualFrame frameValue) throws UnexpectedResultException {
                // Evaluates the argument with no type expectation, because this state accepts any
                // value and checks it in executeGeneric0.
                Object arguments0Value_ = super.arguments[0].execute(frameValue);
                // The generic node never rewrites itself again; values that are not
                // RubyBasicObject end in UnsupportedSpecializationException.
                return super.executeGeneric0(arguments0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                long value;
                try {
                    value = executeLongFixnum(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            /**
             * The current node must be an ObjectIDBaseNode, since the copy constructor takes its
             * children from it.
             */
            static ObjectIDNode createSpecialization(ObjectIDNode current) {
                return new ObjectIDGenericNode((ObjectIDBaseNode) current);
            }

        }
    }
}
