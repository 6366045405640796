/*
 * Builds the Truffle AST nodes behind Ruby's Kernel p and print, with one factory for each. The
 * nodes rewrite themselves as they run. Each node starts uninitialized and evaluates only its
 * first argument child on the first run. It then replaces itself with an object-array node if that
 * value passes RubyTypesGen.RUBYTYPES.isObjectArray, or with a generic node if it does not. If the
 * object-array node later sees any other value, it falls back to the generic node for good. The
 * generic node checks the type on every call and throws UnsupportedSpecializationException when
 * the value is not an object array.
 */
package org.jruby.truffle.nodes.core;

import com.oracle.truffle.api.CompilerAsserts;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleOptions;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeInfo;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import java.util.Arrays;
import java.util.List;

import org.jruby.truffle.nodes.RubyNode;
import org.jruby.truffle.nodes.RubyTypesGen;

/**
 * Generated factories for the P and Print kernel nodes, with their specialization node variants.
 */
@GeneratedBy(KernelNodes.class)
public final class KernelNodesFactory {

    /**
     * Factory for the p node. Callers can reach it reflectively through createNode, or directly
     * through the static create and createGeneric methods.
     */
    @GeneratedBy(KernelNodes.PNode.class)
    public static final class PNodeFactory implements NodeFactory<KernelNodes.PNode> {

        private PNodeFactory() {
        }

        @Override
        public KernelNodes.PNode createNode(Object... arguments) {
            // Each of the three slots may be null or an instance of its declared type. Any other
            // count or type is rejected: for example, two arguments or a String in slot 0 both
            // reach the exception below.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof org.jruby.truffle.runtime.RubyContext) && (arguments[1] == null || arguments[1] instanceof com.oracle.truffle.api.source.SourceSection) && (arguments[2] == null || arguments[2] instanceof org.jruby.truffle.nodes.RubyNode[])) {
                return create((org.jruby.truffle.runtime.RubyContext) arguments[0], (com.oracle.truffle.api.source.SourceSection) arguments[1], (org.jruby.truffle.nodes.RubyNode[]) (org.jruby.truffle.nodes.RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<KernelNodes.PNode> getNodeClass() {
            return KernelNodes.PNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Lists one constructor signature, and it matches the type check in createNode
            // exactly.
            return Arrays.asList(Arrays.asList(org.jruby.truffle.runtime.RubyContext.class, com.oracle.truffle.api.source.SourceSection.class, org.jruby.truffle.nodes.RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Declares one child kind, RubyNode. This matches the node reading only arguments[0]
            // when it executes.
            return Arrays.asList(org.jruby.truffle.nodes.RubyNode.class);
        }

        /**
         * Jumps straight to the generic state without type feedback. The given node must be a
         * PBaseNode, because createSpecialization casts it.
         */
        public static KernelNodes.PNode createGeneric(KernelNodes.PNode thisNode) {
            return PGenericNode.createSpecialization(thisNode);
        }

        /**
         * Every node built here starts in the uninitialized state, so it picks its specialization
         * on its first execution.
         */
        public static KernelNodes.PNode create(org.jruby.truffle.runtime.RubyContext context, com.oracle.truffle.api.source.SourceSection sourceSection, org.jruby.truffle.nodes.RubyNode[] arguments) {
            return PUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Creates the factory on the first call and returns the same instance after that.
         */
        public static NodeFactory<KernelNodes.PNode> getInstance() {
            if (pNodeFactoryInstance == null) {
                pNodeFactoryInstance = new PNodeFactory();
            }
            return pNodeFactoryInstance;
        }

        private static PNodeFactory pNodeFactoryInstance;

        /**
         * State shared by the three p node variants. It holds the argument children and the
         * rewrite logic that moves a node from uninitialized to object-array to generic.
         */
        @GeneratedBy(KernelNodes.PNode.class)
        private static abstract class PBaseNode extends KernelNodes.PNode {

            /**
             * Only element 0 is evaluated by any variant. A node built with an empty array fails
             * with ArrayIndexOutOfBoundsException when it executes.
             */
            @Node.Children protected final RubyNode[] arguments;

            PBaseNode(PBaseNode copy) {
                super(copy);
                // The copy gets its own array, but the clone is shallow, so the same child nodes
                // move over to the replacement node.
                arguments = (org.jruby.truffle.nodes.RubyNode[]) copy.arguments.clone();
            }

            PBaseNode(org.jruby.truffle.runtime.RubyContext context, com.oracle.truffle.api.source.SourceSection sourceSection, org.jruby.truffle.nodes.RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Builds the reason text passed to replace. With TruffleOptions.DetailedRewriteReasons
             * on, baseInfo "Uninitialized monomorphic" and a String value "x" give "Uninitialized
             * monomorphic (arguments0Value = x (String))". A null value gives "...
             * (arguments0Value = null)" with no class name.
             */
            protected static String createInfo0(java.lang.String baseInfo, Object arguments0Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new java.lang.StringBuilder(baseInfo);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                } else {
                    return baseInfo;
                }
            }

            /**
             * Chooses the next state from the value just seen. A state below 1 means no
             * specialization has failed yet, so the object-array form may still be tried. The
             * object-array node passes 1, which forces the generic form and stops the node from
             * switching back and forth.
             */
            protected final org.jruby.truffle.runtime.NilPlaceholder executeAndSpecialize0(int state,
                            com.oracle.truffle.api.frame.VirtualFrame frameValue,
                            final Object arguments0Value,
                            java.lang.String baseInfo) {
                // Rewriting is only meant to run in the interpreter. Callers either transfer there
                // first or reach this point from a catch of UnexpectedResultException.
                CompilerAsserts.neverPartOfCompilation();
                java.lang.String createInfo0 = createInfo0(baseInfo, arguments0Value);
                if (state < 1 && RubyTypesGen.RUBYTYPES.isObjectArray(arguments0Value)) {
                    final Object[] arguments0ValueCast = RubyTypesGen.RUBYTYPES.asObjectArray(arguments0Value);
                    // replace swaps this node for newNode in its parent and returns newNode. The
                    // current call then finishes on the new node, so this first value is still
                    // printed.
                    PBaseNode newNode = (PBaseNode) PObjectArrayNode.createSpecialization(this);
                    return replace(newNode, createInfo0).p(frameValue, arguments0ValueCast);
                } else {
                    // Reached for a non-array first value, or for any value once state is 1. For
                    // example, the object-array node receiving a String ends up here and the call
                    // then fails inside executeGeneric0.
                    PBaseNode newNode = (PBaseNode) PGenericNode.createSpecialization(this);
                    return replace(newNode, createInfo0).executeGeneric0(frameValue, arguments0Value);
                }
            }

            /**
             * Type check used by the generic state on every call. An object array goes to p
             * together with the frame. Any other value throws UnsupportedSpecializationException,
             * naming the arguments[0] child and the value.
             */
            protected final org.jruby.truffle.runtime.NilPlaceholder executeGeneric0(
                            com.oracle.truffle.api.frame.VirtualFrame frameValue,
                            Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isObjectArray(arguments0Value)) {
                    final Object[] arguments0ValueCast = RubyTypesGen.RUBYTYPES.asObjectArray(arguments0Value);
                    return super.p(frameValue, arguments0ValueCast);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0]}, arguments0Value);
            }

        }

        /**
         * Fast state: it asks the child for an Object[] directly instead of a boxed Object.
         */
        @GeneratedBy(KernelNodes.PNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class PObjectArrayNode extends PBaseNode {

            PObjectArrayNode(PBaseNode copy) {
                super(copy);
            }

            @Override
            public org.jruby.truffle.runtime.NilPlaceholder executeNilPlaceholder(com.oracle.truffle.api.frame.VirtualFrame frameValue) throws UnexpectedResultException {
                Object[] arguments0Value;
                try {
                    arguments0Value = this.arguments[0].executeObjectArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The exception carries the value the child actually produced. That value is
                    // passed on so the rewrite to generic can still print it or report it, and it
                    // is not evaluated a second time.
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof Object[]");
                }
                return super.p(frameValue, arguments0Value);
            }

            /**
             * Gives callers that need a plain Object a way in. An UnexpectedResultException thrown
             * by executeNilPlaceholder has its carried result returned instead of being
             * propagated.
             */
            @Override
            public Object execute(com.oracle.truffle.api.frame.VirtualFrame frameValue) {
                try {
                    return executeNilPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * The cast expects the current node to be a PBaseNode, whose children are copied over.
             */
            static KernelNodes.PNode createSpecialization(KernelNodes.PNode current) {
                return new PObjectArrayNode((PBaseNode) current);
            }

        }

        /**
         * Final state: it evaluates the child as a plain Object and leaves the type test to
         * executeGeneric0, so it never rewrites again.
         */
        @GeneratedBy(KernelNodes.PNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class PGenericNode extends PBaseNode {

            PGenericNode(PBaseNode copy) {
                super(copy);
            }

            @Override
            public org.jruby.truffle.runtime.NilPlaceholder executeNilPlaceholder(com.oracle.truffle.api.frame.VirtualFrame frameValue) throws UnexpectedResultException {
                // Each call evaluates the child once, so its side effects happen once per call.
                Object arguments0Value = this.arguments[0].execute(frameValue);
                return super.executeGeneric0(frameValue, arguments0Value);
            }

            @Override
            public Object execute(com.oracle.truffle.api.frame.VirtualFrame frameValue) {
                try {
                    return executeNilPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static KernelNodes.PNode createSpecialization(KernelNodes.PNode current) {
                return new PGenericNode((PBaseNode) current);
            }

        }

        /**
         * Initial state, made by create. It holds no type feedback and replaces itself on its
         * first execution.
         */
        @GeneratedBy(KernelNodes.PNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class PUninitializedNode extends PBaseNode {

            PUninitializedNode(org.jruby.truffle.runtime.RubyContext context, com.oracle.truffle.api.source.SourceSection sourceSection, org.jruby.truffle.nodes.RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public org.jruby.truffle.runtime.NilPlaceholder executeNilPlaceholder(com.oracle.truffle.api.frame.VirtualFrame frameValue) throws UnexpectedResultException {
                // Leaves compiled code and invalidates it, so the rewrite that follows runs in the
                // interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = this.arguments[0].execute(frameValue);
                // State 0 lets the first value pick the object-array form when it qualifies.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(com.oracle.truffle.api.frame.VirtualFrame frameValue) {
                try {
                    return executeNilPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static KernelNodes.PNode createSpecialization(org.jruby.truffle.runtime.RubyContext context, com.oracle.truffle.api.source.SourceSection sourceSection, org.jruby.truffle.nodes.RubyNode[] arguments) {
                return new PUninitializedNode(context, sourceSection, arguments);
            }

        }
    }

    /**
     * Factory for the print node. It mirrors the p factory, except that the print operation is
     * called without the frame.
     */
    @GeneratedBy(KernelNodes.PrintNode.class)
    public static final class PrintNodeFactory implements NodeFactory<KernelNodes.PrintNode> {

        private PrintNodeFactory() {
        }

        @Override
        public KernelNodes.PrintNode createNode(Object... arguments) {
            // Uses the same three-slot check as the p factory: nulls are accepted, and any other
            // mismatch throws IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof org.jruby.truffle.runtime.RubyContext) && (arguments[1] == null || arguments[1] instanceof com.oracle.truffle.api.source.SourceSection) && (arguments[2] == null || arguments[2] instanceof org.jruby.truffle.nodes.RubyNode[])) {
                return create((org.jruby.truffle.runtime.RubyContext) arguments[0], (com.oracle.truffle.api.source.SourceSection) arguments[1], (org.jruby.truffle.nodes.RubyNode[]) (org.jruby.truffle.nodes.RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<KernelNodes.PrintNode> getNodeClass() {
            return KernelNodes.PrintNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(org.jruby.truffle.runtime.RubyContext.class, com.oracle.truffle.api.source.SourceSection.class, org.jruby.truffle.nodes.RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList(org.jruby.truffle.nodes.RubyNode.class);
        }

        public static KernelNodes.PrintNode createGeneric(KernelNodes.PrintNode thisNode) {
            return PrintGenericNode.createSpecialization(thisNode);
        }

        public static KernelNodes.PrintNode create(org.jruby.truffle.runtime.RubyContext context, com.oracle.truffle.api.source.SourceSection sourceSection, org.jruby.truffle.nodes.RubyNode[] arguments) {
            return PrintUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Creates the factory on the first call and returns the same instance after that.
         */
        public static NodeFactory<KernelNodes.PrintNode> getInstance() {
            if (printNodeFactoryInstance == null) {
                printNodeFactoryInstance = new PrintNodeFactory();
            }
            return printNodeFactoryInstance;
        }

        private static PrintNodeFactory printNodeFactoryInstance;

        /**
         * State shared by the print variants. The rewrite path is the same as for p, but print
         * receives only the cast array, never the VirtualFrame.
         */
        @GeneratedBy(KernelNodes.PrintNode.class)
        private static abstract class PrintBaseNode extends KernelNodes.PrintNode {

            @Node.Children protected final RubyNode[] arguments;

            PrintBaseNode(PrintBaseNode copy) {
                super(copy);
                arguments = (org.jruby.truffle.nodes.RubyNode[]) copy.arguments.clone();
            }

            PrintBaseNode(org.jruby.truffle.runtime.RubyContext context, com.oracle.truffle.api.source.SourceSection sourceSection, org.jruby.truffle.nodes.RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Gives the same reason text as the p version. For example, an Integer 5 gives
             * "Expected arguments0Value instanceof Object[] (arguments0Value = 5 (Integer))" when
             * detailed reasons are on.
             */
            protected static String createInfo0(java.lang.String baseInfo, Object arguments0Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new java.lang.StringBuilder(baseInfo);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                } else {
                    return baseInfo;
                }
            }

            /**
             * frameValue is accepted here only so the signature matches the p version; print
             * itself never receives it.
             */
            protected final org.jruby.truffle.runtime.NilPlaceholder executeAndSpecialize0(int state,
                            com.oracle.truffle.api.frame.VirtualFrame frameValue,
                            final Object arguments0Value,
                            java.lang.String baseInfo) {
                CompilerAsserts.neverPartOfCompilation();
                java.lang.String createInfo0 = createInfo0(baseInfo, arguments0Value);
                if (state < 1 && RubyTypesGen.RUBYTYPES.isObjectArray(arguments0Value)) {
                    final Object[] arguments0ValueCast = RubyTypesGen.RUBYTYPES.asObjectArray(arguments0Value);
                    PrintBaseNode newNode = (PrintBaseNode) PrintObjectArrayNode.createSpecialization(this);
                    // The new node takes this node's place before the first value is printed, so
                    // later executions run the object-array path.
                    return replace(newNode, createInfo0).print(arguments0ValueCast);
                } else {
                    PrintBaseNode newNode = (PrintBaseNode) PrintGenericNode.createSpecialization(this);
                    return replace(newNode, createInfo0).executeGeneric0(arguments0Value);
                }
            }

            /**
             * Marked as a slow path, which keeps this check out of the compiled fast path. The p
             * version does not have this marking.
             */
            @CompilerDirectives.SlowPath
            protected final org.jruby.truffle.runtime.NilPlaceholder executeGeneric0(
                            Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isObjectArray(arguments0Value)) {
                    final Object[] arguments0ValueCast = RubyTypesGen.RUBYTYPES.asObjectArray(arguments0Value);
                    return super.print(arguments0ValueCast);
                }
                // A value that is not an object array stops the call here, naming child 0 as the
                // source of the value.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0]}, arguments0Value);
            }

        }

        /**
         * Fast print state: while the child keeps producing Object[], print runs without any
         * rewrite.
         */
        @GeneratedBy(KernelNodes.PrintNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class PrintObjectArrayNode extends PrintBaseNode {

            PrintObjectArrayNode(PrintBaseNode copy) {
                super(copy);
            }

            @Override
            public org.jruby.truffle.runtime.NilPlaceholder executeNilPlaceholder(com.oracle.truffle.api.frame.VirtualFrame frameValue) throws UnexpectedResultException {
                Object[] arguments0Value;
                try {
                    arguments0Value = this.arguments[0].executeObjectArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    // State 1 sends the node to generic, even if the unexpected value happens to
                    // be an object array.
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof Object[]");
                }
                return super.print(arguments0Value);
            }

            @Override
            public Object execute(com.oracle.truffle.api.frame.VirtualFrame frameValue) {
                try {
                    return executeNilPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static KernelNodes.PrintNode createSpecialization(KernelNodes.PrintNode current) {
                return new PrintObjectArrayNode((PrintBaseNode) current);
            }

        }

        /**
         * Final print state: it reads the child as an Object and checks its type on every call.
         */
        @GeneratedBy(KernelNodes.PrintNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class PrintGenericNode extends PrintBaseNode {

            PrintGenericNode(PrintBaseNode copy) {
                super(copy);
            }

            @Override
            public org.jruby.truffle.runtime.NilPlaceholder executeNilPlaceholder(com.oracle.truffle.api.frame.VirtualFrame frameValue) throws UnexpectedResultException {
                // The frame is used only to evaluate the child; executeGeneric0 receives only the
                // value.
                Object arguments0Value = this.arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value);
            }

            @Override
            public Object execute(com.oracle.truffle.api.frame.VirtualFrame frameValue) {
                try {
                    return executeNilPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static KernelNodes.PrintNode createSpecialization(KernelNodes.PrintNode current) {
                return new PrintGenericNode((PrintBaseNode) current);
            }

        }

        /**
         * Initial print state. The first execution decides between the object-array and generic
         * forms.
         */
        @GeneratedBy(KernelNodes.PrintNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class PrintUninitializedNode extends PrintBaseNode {

            PrintUninitializedNode(org.jruby.truffle.runtime.RubyContext context, com.oracle.truffle.api.source.SourceSection sourceSection, org.jruby.truffle.nodes.RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public org.jruby.truffle.runtime.NilPlaceholder executeNilPlaceholder(com.oracle.truffle.api.frame.VirtualFrame frameValue) throws UnexpectedResultException {
                // Invalidates any compiled code holding this node before the node replaces itself
                // in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = this.arguments[0].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(com.oracle.truffle.api.frame.VirtualFrame frameValue) {
                try {
                    return executeNilPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * Builds a fresh node with no feedback. The arguments array is stored as given, not
             * copied.
             */
            static KernelNodes.PrintNode createSpecialization(org.jruby.truffle.runtime.RubyContext context, com.oracle.truffle.api.source.SourceSection sourceSection, org.jruby.truffle.nodes.RubyNode[] arguments) {
                return new PrintUninitializedNode(context, sourceSection, arguments);
            }

        }
    }
}
