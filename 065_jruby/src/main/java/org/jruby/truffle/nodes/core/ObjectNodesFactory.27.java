/*
 * Builds the node that evaluates one child expression and turns its value into a RubyString
 * through ObjectNodes.ToSNode.toS, rewriting itself to match the values it sees. The factory
 * checks reflective creation arguments, and create hands out an uninitialized node. On first
 * execution that node evaluates the first child and replaces itself, either with a node that
 * expects a RubyBasicObject or with a generic node that checks the type on every call. The
 * RubyBasicObject node falls back to the generic one when the child yields another type. Each
 * rewrite passes the child array on as a copy.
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
import org.jruby.truffle.runtime.core.RubyBasicObject;
import org.jruby.truffle.runtime.core.RubyString;

@GeneratedBy(ObjectNodes.class)
public final class ObjectNodesFactory {

    @GeneratedBy(ObjectNodes.ToSNode.class)
    public static final class ToSNodeFactory implements NodeFactory<ObjectNodes.ToSNode> {

        /**
         * Created on the first getInstance call and reused after that.
         */
        private static ToSNodeFactory toSNodeFactoryInstance;

        private ToSNodeFactory() {
        }

        @Override
        public ObjectNodes.ToSNode createNode(Object... arguments) {
            // Reflective creation takes exactly a context, a source section and a child array, in
            // that order. Each may be null, but a non-null value of the wrong type raises
            // IllegalArgumentException.
            if (arguments.length != 3) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            if (!(arguments[0] == null || arguments[0] instanceof RubyContext)) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            if (!(arguments[1] == null || arguments[1] instanceof SourceSection)) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            if (!(arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
        }

        @Override
        public Class<ObjectNodes.ToSNode> getNodeClass() {
            return ObjectNodes.ToSNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The one constructor signature, in the same order createNode checks.
            return Arrays.asList(
                Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class)
            );
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // A single RubyNode child, read by the nodes below as arguments[0], the value
            // converted to a string.
            return Arrays.asList(
                RubyNode.class
            );
        }

        /**
         * Starts straight in the generic state, skipping the uninitialized and RubyBasicObject
         * states.
         */
        public static ObjectNodes.ToSNode createGeneric(ObjectNodes.ToSNode thisNode) {
            return ToSGenericNode.createSpecialization(thisNode);
        }

        public static ObjectNodes.ToSNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            // New nodes start uninitialized so the first executed value picks the specialization.
            return ToSUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<ObjectNodes.ToSNode> getInstance() {
            if (toSNodeFactoryInstance == null) {
                toSNodeFactoryInstance = new ToSNodeFactory();
            }
            return toSNodeFactoryInstance;
        }

        @GeneratedBy(ObjectNodes.ToSNode.class)
        private abstract static class ToSBaseNode extends ObjectNodes.ToSNode {

            /**
             * Only index 0 is evaluated by these nodes.
             */
            @Children protected final RubyNode[] arguments;

            ToSBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            ToSBaseNode(ToSBaseNode copy) {
                super(copy);
                // The array is cloned so the replacing node holds its own array, but the child
                // nodes in it are the same objects.
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * minimumState keeps rewrites moving one way. From the uninitialized node (0), a
             * RubyBasicObject value selects the RubyBasicObject node. From that node (1), any
             * value goes to the generic node, and an unsupported type then raises
             * UnsupportedSpecializationException through executeGeneric0. The child is not run
             * again: the value already evaluated is handed to the replacement.
             */
            protected final RubyString executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String rewriteReason) {
                // Rewriting only happens in the interpreter, never in compiled code.
                CompilerAsserts.neverPartOfCompilation();
                String rewriteReasonFinal = createInfo0(rewriteReason, arguments0Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments0Value)) {
                    RubyBasicObject arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments0Value);
                    // replace installs the new node in the tree and returns it, so the result
                    // comes from the new node.
                    return replace((ToSBaseNode) ToSRubyBasicObjectNode.createSpecialization(this), rewriteReasonFinal).toS(arguments0ValueCast);
                } else {
                    return replace((ToSBaseNode) ToSGenericNode.createSpecialization(this), rewriteReasonFinal).executeGeneric0(arguments0Value);
                }
            }

            /**
             * Checks the type on every call, so the generic node never needs to rewrite again.
             */
            @CompilerDirectives.SlowPath
            protected final RubyString executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments0Value)) {
                    RubyBasicObject arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments0Value);
                    return super.toS(arguments0ValueCast);
                } else {
                    // Reports the first child as the node that produced the unsupported value.
                    throw new UnsupportedSpecializationException(this, new Node[] { this.arguments[0] }, arguments0Value);
                }
            }

            protected static String createInfo0(String rewriteReason, Object arguments0Value) {
                // Adds the value and its class only when detailed rewrite reasons are enabled. For
                // example, a RubyString value gives "reason (arguments0Value = <value>
                // (RubyString))", and a null value gives "reason (arguments0Value = null)".
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder rewriteReasonBuilder = new StringBuilder(rewriteReason);
                    rewriteReasonBuilder.append(" (");
                    rewriteReasonBuilder.append("arguments0Value");
                    rewriteReasonBuilder.append(" = ").append(arguments0Value);
                    rewriteReasonBuilder.append(arguments0Value != null ? (" (" + arguments0Value.getClass().getSimpleName() + ")") : "").append(")");
                    return rewriteReasonBuilder.toString();
                }
                return rewriteReason;
            }
        }

        @GeneratedBy(ObjectNodes.ToSNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class ToSUninitializedNode extends ToSBaseNode {

            ToSUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                // Any compiled code containing this node is dropped because the node is about to
                // be replaced.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The child is evaluated as a plain Object because no type is expected yet.
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                // State 0 lets the first value choose either specialization.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    // A caller that wants any Object gets the string, or the result carried by an
                    // UnexpectedResultException.
                    RubyString returnValue = executeString(frameValue);
                    return returnValue;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ObjectNodes.ToSNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new ToSUninitializedNode(context, sourceSection, arguments);
            }
        }

        @GeneratedBy(ObjectNodes.ToSNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ToSRubyBasicObjectNode extends ToSBaseNode {

            ToSRubyBasicObjectNode(ToSBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyBasicObject arguments0Value_;
                try {
                    // Asks the child for a RubyBasicObject directly. If the child produces
                    // something else, it throws UnexpectedResultException carrying the actual
                    // value.
                    arguments0Value_ = this.arguments[0].executeRubyBasicObject(frameValue);
                } catch (UnexpectedResultException ex) {
                    // State 1 forbids choosing this specialization again, so the node becomes
                    // generic and converts the value it was handed.
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyBasicObject");
                }
                // Fast path: the child already delivered a RubyBasicObject, so toS runs without a
                // further type check.
                return super.toS(arguments0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyString returnValue = executeString(frameValue);
                    return returnValue;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ObjectNodes.ToSNode createSpecialization(ObjectNodes.ToSNode current) {
                // The copy constructor takes over the uninitialized node's context, source section
                // and cloned children.
                return new ToSRubyBasicObjectNode((ToSBaseNode) current);
            }
        }

        @GeneratedBy(ObjectNodes.ToSNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class ToSGenericNode extends ToSBaseNode {

            ToSGenericNode(ToSBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                // The value is evaluated as a plain Object so that any type reaches the per-call
                // check.
                Object arguments0Value = this.arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyString returnValue = executeString(frameValue);
                    return returnValue;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ObjectNodes.ToSNode createSpecialization(ObjectNodes.ToSNode current) {
                // The generic node is reached from createGeneric or from either rewrite, and
                // copies the current node's state.
                return new ToSGenericNode((ToSBaseNode) current);
            }
        }
    }
}
