/*
 * Builds the node that runs a struct's initialize with three evaluated arguments, and rewrites
 * that node as it learns their types. Each node starts as InitalizeUninitializedNode. Its first
 * run evaluates all three children and calls executeAndSpecialize0. That call replaces it with
 * InitalizeRubyClassObjectNode when the first value is a RubyClass and the second an Object[], and
 * otherwise with InitalizeGenericNode. The RubyClass/Object[] node falls back to the generic node
 * the first time either typed evaluation fails, and the generic node never rewrites again.
 * Replacements copy the children array of the node they replace, and the factory instance is
 * cached in a static field.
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
import org.jruby.truffle.runtime.core.RubyClass;

@GeneratedBy(StructNodes.class)
public final class StructNodesFactory {

    @GeneratedBy(StructNodes.InitalizeNode.class)
    public static final class InitalizeNodeFactory implements NodeFactory<StructNodes.InitalizeNode> {

        @Override
        public StructNodes.InitalizeNode createNode(Object... arguments) {
            // Exactly three entries, each null or of the listed type; otherwise
            // IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext)
                    && (arguments[1] == null || arguments[1] instanceof SourceSection)
                    && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<StructNodes.InitalizeNode> getNodeClass() {
            return StructNodes.InitalizeNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three child values are read as arguments[0], [1] and [2], so the stored array needs
            // at least three entries.
            return Arrays.asList(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        /**
         * Casts its input to InitalizeBaseNode, so only a node built by this factory may be
         * passed; any other InitalizeNode subclass throws ClassCastException.
         */
        public static StructNodes.InitalizeNode createGeneric(StructNodes.InitalizeNode thisNode) {
            return InitalizeNodeFactory.InitalizeGenericNode.createSpecialization(thisNode);
        }

        public static StructNodes.InitalizeNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            // New nodes always begin in the uninitialized state and specialize on their first
            // execution.
            return InitalizeNodeFactory.InitalizeUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<StructNodes.InitalizeNode> getInstance() {
            // Creates the factory on the first call and reuses the stored one on later calls.
            if (InitalizeNodeFactory.initalizeNodeFactoryInstance == null) {
                InitalizeNodeFactory.initalizeNodeFactoryInstance = new StructNodesFactory.InitalizeNodeFactory();
            }
            return InitalizeNodeFactory.initalizeNodeFactoryInstance;
        }

        private static InitalizeNodeFactory initalizeNodeFactoryInstance;

        @GeneratedBy(StructNodes.InitalizeNode.class)
        private static abstract class InitalizeBaseNode extends StructNodes.InitalizeNode {

            @Children protected final RubyNode[] arguments;

            InitalizeBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            InitalizeBaseNode(InitalizeNodeFactory.InitalizeBaseNode copy) {
                super(copy);
                // A shallow clone: the replacement gets its own array object but holds the same
                // child node references.
                arguments = (RubyNode[]) copy.arguments.clone();
            }

            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                // Without the option the reason is just message. With it, message "Uninitialized
                // monomorphic" and values k (a RubyClass), a (an Object[]) and null become
                // "Uninitialized monomorphic (arguments0Value = k (RubyClass), arguments1Value = a
                // (Object[]), arguments2Value = null)". A null value gets no class suffix.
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
                    builder.append(", ").append("arguments2Value").append(" = ").append(arguments2Value);
                    if (arguments2Value != null) {
                        builder.append(" (").append(arguments2Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                } else {
                    return message;
                }
            }

            protected final NilPlaceholder executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value, String reason) {
                // Asserts that this rewriting path is never part of compiled code.
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value, arguments2Value);
                // minimumState 0, passed by the uninitialized node, may still pick the
                // RubyClass/Object[] specialization. State 1, passed by that specialization after
                // a type miss, skips it, so a node whose typed path has failed goes straight to
                // the generic node instead of rebuilding itself.
                if (minimumState < 1) {
                    if (RubyTypesGen.RUBYTYPES.isRubyClass(arguments0Value) && RubyTypesGen.RUBYTYPES.isObjectArray(arguments1Value)) {
                        RubyClass arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyClass(arguments0Value);
                        Object[] arguments1ValueCast = RubyTypesGen.RUBYTYPES.asObjectArray(arguments1Value);
                        // replace swaps the new node into the tree and returns it. The new node
                        // then runs initialize on the values already evaluated, so no child
                        // executes twice for this call.
                        return replace((InitalizeNodeFactory.InitalizeBaseNode) InitalizeRubyClassObjectNode.createSpecialization(this), message).initialize(arguments0ValueCast, arguments1ValueCast, arguments2Value);
                    }
                }
                // Reached when the types above do not match or when minimumState is 1. The generic
                // node still throws if the values do not fit RubyClass and Object[].
                return replace((InitalizeNodeFactory.InitalizeBaseNode) InitalizeGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value, arguments1Value, arguments2Value);
            }

            @CompilerDirectives.SlowPath
            protected final NilPlaceholder executeGeneric0(Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyClass(arguments0Value) && RubyTypesGen.RUBYTYPES.isObjectArray(arguments1Value)) {
                    RubyClass arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyClass(arguments0Value);
                    Object[] arguments1ValueCast = RubyTypesGen.RUBYTYPES.asObjectArray(arguments1Value);
                    return super.initialize(arguments0ValueCast, arguments1ValueCast, arguments2Value);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {arguments[0], arguments[1], arguments[2]}, arguments0Value, arguments1Value, arguments2Value);
            }

        }

        @GeneratedBy(StructNodes.InitalizeNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class InitalizeRubyClassObjectNode extends InitalizeNodeFactory.InitalizeBaseNode {

            InitalizeRubyClassObjectNode(InitalizeNodeFactory.InitalizeBaseNode copy) {
                super(copy);
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyClass arguments0Value;
                try {
                    // Typed evaluation; if the child yields something other than a RubyClass, the
                    // exception carries that value.
                    arguments0Value = arguments[0].executeRubyClass(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The remaining children are still evaluated once each, in order, so their
                    // side effects happen as on the normal path before the node is rewritten with
                    // state 1.
                    Object arguments1Value = arguments[1].execute(frameValue);
                    Object arguments2Value = arguments[2].execute(frameValue);
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, arguments2Value, "Expected arguments0Value instanceof RubyClass");
                }
                Object[] arguments1Value;
                try {
                    // The first value is already a RubyClass; only the second has missed, and its
                    // untyped result is passed on together with a freshly evaluated third value.
                    arguments1Value = arguments[1].executeObjectArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments2Value = arguments[2].execute(frameValue);
                    return executeAndSpecialize0(1, frameValue, arguments0Value, ex.getResult(), arguments2Value, "Expected arguments1Value instanceof Object[]");
                }
                Object arguments2Value = arguments[2].execute(frameValue);
                return super.initialize(arguments0Value, arguments1Value, arguments2Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                NilPlaceholder value;
                try {
                    value = executeNilPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            static StructNodes.InitalizeNode createSpecialization(StructNodes.InitalizeNode current) {
                return new InitalizeNodeFactory.InitalizeRubyClassObjectNode((InitalizeNodeFactory.InitalizeBaseNode) current);
            }
        }

        @GeneratedBy(StructNodes.InitalizeNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class InitalizeUninitializedNode extends InitalizeNodeFactory.InitalizeBaseNode {

            InitalizeUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                // Invalidates any compiled code holding this node and continues in the
                // interpreter, because the next step replaces the node.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                Object arguments2Value = arguments[2].execute(frameValue);
                // State 0 lets executeAndSpecialize0 still try the RubyClass/Object[]
                // specialization before settling on the generic node.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, arguments2Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                NilPlaceholder value;
                try {
                    value = executeNilPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            static StructNodes.InitalizeNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new InitalizeNodeFactory.InitalizeUninitializedNode(context, sourceSection, arguments);
            }
        }

        @GeneratedBy(StructNodes.InitalizeNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class InitalizeGenericNode extends InitalizeNodeFactory.InitalizeBaseNode {

            InitalizeGenericNode(InitalizeNodeFactory.InitalizeBaseNode copy) {
                super(copy);
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                // All three children are evaluated as plain Objects on every call; type dispatch
                // happens in executeGeneric0.
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                Object arguments2Value = arguments[2].execute(frameValue);
                return super.executeGeneric0(arguments0Value, arguments1Value, arguments2Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                NilPlaceholder value;
                try {
                    value = executeNilPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Returns the carried value if a NilPlaceholder could not be produced on the
                    // typed path.
                    return ex.getResult();
                }
                return value;
            }

            static StructNodes.InitalizeNode createSpecialization(StructNodes.InitalizeNode current) {
                return new InitalizeNodeFactory.InitalizeGenericNode((InitalizeNodeFactory.InitalizeBaseNode) current);
            }
        }

    }
    private StructNodesFactory() {
    }

    public static List<NodeFactory<StructNodes.InitalizeNode>> getFactories() {
        // A one-element list holding the cached factory.
        return Arrays.asList(InitalizeNodeFactory.getInstance());
    }
}
