/*
 * Builds and runs the node behind the protected call on a module, which takes a module value and
 * an array of arguments and adapts itself to the types it sees. The factory always creates an
 * uninitialized node that holds two child nodes. Its first run evaluates both children, then
 * executeAndSpecialize0 replaces it with a monomorphic node when the values are a RubyModule and
 * an Object[], or with a generic node otherwise. The monomorphic node asks its children for typed
 * results and re-specializes with state 1 on a mismatch, which always selects the generic node.
 * The generic node checks types on every run, and every variant ends in doProtected with the cast
 * values.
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

    @GeneratedBy(ModuleNodes.ProtectedNode.class)
    public static final class ProtectedNodeFactory implements NodeFactory<ModuleNodes.ProtectedNode> {

        /**
         * Shared instance, created on the first getInstance call and returned by every later one.
         */
        private static ProtectedNodeFactory protectedNodeFactoryInstance;

        private ProtectedNodeFactory() {
        }

        @Override
        public ModuleNodes.ProtectedNode createNode(Object... arguments) {
            // Accepts exactly three arguments, each either null or of the listed type, so a null
            // passes the check and is cast through to create; two arguments, or a String in
            // position 1, end in the exception.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ModuleNodes.ProtectedNode> getNodeClass() {
            return ModuleNodes.ProtectedNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The single accepted signature, in the same order that createNode checks: context,
            // source section, child array.
            return Arrays.asList(
                            Arrays.asList(
                                            RubyContext.class,
                                            SourceSection.class,
                                            RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two child nodes are executed per call, read as arguments[0] and arguments[1].
            return Arrays.asList(
                            RubyNode.class,
                            RubyNode.class);
        }

        @SuppressWarnings("unused")
        public static ModuleNodes.ProtectedNode createGeneric(ModuleNodes.ProtectedNode node) {
            // Wraps an existing node as the generic variant, which gets its own clone of the child
            // array.
            return ProtectedGenericNode.createSpecialization( node);
        }

        @SuppressWarnings("unused")
        public static ModuleNodes.ProtectedNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            // New nodes always start uninitialized and pick a variant on their first execution.
            return ProtectedUninitializedNode.createSpecialization( context, sourceSection, arguments);
        }

        public static NodeFactory<ModuleNodes.ProtectedNode> getInstance() {
            if (protectedNodeFactoryInstance == null) {
                protectedNodeFactoryInstance = new ProtectedNodeFactory();
            }
            return protectedNodeFactoryInstance;
        }

        @GeneratedBy(ModuleNodes.ProtectedNode.class)
        private abstract static class ProtectedBaseNode
            extends ModuleNodes.ProtectedNode {

            /**
             * Only indexes 0 and 1 are read, so the array must hold at least two child nodes.
             */
            @Children protected final RubyNode[] arguments;

            ProtectedBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            ProtectedBaseNode(ProtectedBaseNode in) {
                super(in);
                // Cloning gives the replacement node its own array, while the child nodes inside
                // it are the same objects, since clone copies the array shallowly.
                this.arguments = in.arguments.clone();
            }

            protected final RubyModule executeAndSpecialize0(int state, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                // Specialization rewrites the tree, so this path is kept out of compiled code.
                CompilerAsserts.neverPartOfCompilation();
                // The message is built from the values before replace and becomes the recorded
                // reason for the rewrite.
                final String message = createInfo0(reason, arguments0Value, arguments1Value);
                // The uninitialized node passes state 0, which allows the monomorphic choice; the
                // monomorphic node passes 1 after a type miss, so a RubyModule value followed
                // later by a String goes straight to the generic node and never flips back.
                if (state < 1 && (RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value)) && (RubyTypesGen.RUBYTYPES.isObjectArray(arguments1Value))) {
                    final RubyModule arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    final Object[] arguments1ValueCast = RubyTypesGen.RUBYTYPES.asObjectArray(arguments1Value);
                    // replace puts the new node into the tree in place of this one and returns it,
                    // and the already computed values are handed to it, so no child is evaluated
                    // twice on this call.
                    return replace((ProtectedBaseNode) ProtectedRubyModuleNode.createSpecialization( this), message).doProtected(frameValue, arguments0ValueCast, arguments1ValueCast);
                } else {
                    return replace((ProtectedBaseNode) ProtectedGenericNode.createSpecialization( this), message).executeGeneric0(frameValue, arguments0Value, arguments1Value);
                }
            }

            /**
             * Shared by the generic node and by the fallback branch of specialization; it rechecks
             * both types instead of trusting earlier results.
             */
            protected final RubyModule executeGeneric0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if ((RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value)) && (RubyTypesGen.RUBYTYPES.isObjectArray(arguments1Value))) {
                    final RubyModule arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    final Object[] arguments1ValueCast = RubyTypesGen.RUBYTYPES.asObjectArray(arguments1Value);
                    return super.doProtected(frameValue, arguments0ValueCast, arguments1ValueCast);
                } else {
                    // The error carries both child nodes and both values, so the report shows
                    // which inputs did not fit.
                    throw new UnsupportedSpecializationException(this, new com.oracle.truffle.api.nodes.Node[] { this.arguments[0], this.arguments[1] }, arguments0Value, arguments1Value);
                }
            }

            protected static String createInfo0(String reason, Object arguments0Value, Object arguments1Value) {
                // Only with DetailedRewriteReasons set is the reason extended, for example
                // "Uninitialized monomorphic (arguments0Value = m (RubyModule), arguments1Value =
                // a (Object[]))"; otherwise the plain reason string is returned.
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder message = new StringBuilder(reason);
                    message.append(" (");
                    {
                            message.append("arguments0Value");
                            message.append(" = ").append(arguments0Value);
                            if (arguments0Value != null) {
                                message.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                            }
                    }message.append(", ");
                    {
                            message.append("arguments1Value");
                            message.append(" = ").append(arguments1Value);
                            if (arguments1Value != null) {
                                message.append(" (").append(arguments1Value.getClass().getSimpleName()).append(")");
                            }
                    }message.append(")");
                    return message.toString();
                } else {
                    return reason;
                }
            }
        }

        @GeneratedBy(ModuleNodes.ProtectedNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class ProtectedUninitializedNode
            extends ProtectedBaseNode {

            ProtectedUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public RubyModule executeRubyModule(VirtualFrame frameValue) throws UnexpectedResultException  {
                {
                    // Leaves compiled code and invalidates it, because this node is about to be
                    // replaced.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // Children run in order 0 then 1, once each, before any type is chosen.
                    Object arguments0Value_ = this.arguments[0].execute(frameValue);
                    Object arguments1Value_ = this.arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, "Uninitialized monomorphic");
                }
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Every execute routes through executeRubyModule; if that signals an unexpected
                // result, the value it carries is returned as a plain Object.
                try {
                    return executeRubyModule(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ModuleNodes.ProtectedNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new ProtectedUninitializedNode(context, sourceSection, arguments);
            }
        }

        @GeneratedBy(ModuleNodes.ProtectedNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ProtectedRubyModuleNode
            extends ProtectedBaseNode {

            ProtectedRubyModuleNode(ProtectedBaseNode in) {
                super(in);
            }

            @Override
            public RubyModule executeRubyModule(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyModule arguments0Value_;
                try {
                    // The typed call throws, carrying the actual value, when the first child
                    // cannot produce a RubyModule.
                    arguments0Value_ = this.arguments[0].executeRubyModule(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The second child is still evaluated here so that specialization gets both
                    // values and the evaluation order stays 0 then 1.
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyModule");
                }
                Object[] arguments1Value_;
                try {
                    arguments1Value_ = this.arguments[1].executeObjectArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The first value, already computed, is reused, so child 0 does not run a
                    // second time.
                    return super.executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof Object[]");
                }
                // Fast path: both typed calls succeeded, so no check or cast is needed.
                return super.doProtected(frameValue, arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeRubyModule(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ModuleNodes.ProtectedNode createSpecialization(ModuleNodes.ProtectedNode node) {
                // The cast holds because every node created through this factory extends
                // ProtectedBaseNode.
                return new ProtectedRubyModuleNode((ProtectedBaseNode) node);
            }
        }

        @GeneratedBy(ModuleNodes.ProtectedNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class ProtectedGenericNode
            extends ProtectedBaseNode {

            ProtectedGenericNode(ProtectedBaseNode in) {
                super(in);
            }

            @Override
            public RubyModule executeRubyModule(VirtualFrame frameValue) throws UnexpectedResultException {
                // Both children run as untyped calls, and executeGeneric0 checks the types again
                // on every call.
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                return super.executeGeneric0(frameValue, arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeRubyModule(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ModuleNodes.ProtectedNode createSpecialization(ModuleNodes.ProtectedNode node) {
                // Copies the children of the node it replaces, through the base copy constructor.
                return new ProtectedGenericNode((ProtectedBaseNode) node);
            }
        }
    }
}
