/*
 * Builds Truffle AST nodes for three Kernel operations: printf, pretty-inspect and proc. Each has
 * a factory that checks construction arguments and returns the starting node. The printf and proc
 * nodes start uninitialized, evaluate their single child on first execution, and replace
 * themselves in the tree with either a node that expects one type (Object[] or RubyProc) or a
 * generic node that checks the type on every call. A typed node that receives some other value
 * rewrites itself to the generic node, which throws UnsupportedSpecializationException if the
 * value still does not fit. Pretty-inspect has a single node form that accepts any object, so it
 * never rewrites.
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
import org.jruby.truffle.runtime.core.RubyProc;

/**
 * Groups the three factories as nested classes; the outer class holds no state of its own.
 */
@GeneratedBy(KernelNodes.class)
public final class KernelNodesFactory {

    /**
     * Builds printf nodes: create always returns the uninitialized node, and the node classes
     * below rewrite it once it runs.
     */
    @GeneratedBy(KernelNodes.PrintfNode.class)
    public static final class PrintfNodeFactory implements NodeFactory<KernelNodes.PrintfNode> {

        /**
         * Set on the first getInstance call and returned on every later call.
         */
        private static PrintfNodeFactory printfNodeFactoryInstance;

        private PrintfNodeFactory() {
        }

        @Override
        public Class<org.jruby.truffle.nodes.core.KernelNodes.PrintfNode> getNodeClass() {
            return KernelNodes.PrintfNode.class;
        }

        @Override
        public KernelNodes.PrintfNode createNode(Object... arguments) {
            // Needs exactly three arguments; a null slot passes its instanceof check and is cast
            // through unchanged. For example, (context, section, new RubyNode[]{child}) builds a
            // node, while a two-element call or a String in slot 2 throws
            // IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof org.jruby.truffle.nodes.RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) ((org.jruby.truffle.nodes.RubyNode[]) arguments[2]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The single accepted signature, in the same order that createNode checks.
            return Arrays.asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, org.jruby.truffle.nodes.RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The node's one child is evaluated as a RubyNode, and printf receives that child's
            // value.
            return Arrays.asList(RubyNode.class);
        }

        /**
         * Builds a generic node by copying thisNode's children; the cast in createSpecialization
         * means thisNode must be one of the PrintfBaseNode subclasses.
         */
        public static KernelNodes.PrintfNode createGeneric(KernelNodes.PrintfNode thisNode) {
            return PrintfGenericNode.createSpecialization(thisNode);
        }

        /**
         * Type specialization is deferred to the first execution, so every node from this factory
         * starts uninitialized.
         */
        public static KernelNodes.PrintfNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return PrintfUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<KernelNodes.PrintfNode> getInstance() {
            if (printfNodeFactoryInstance == null) {
                printfNodeFactoryInstance = new PrintfNodeFactory();
            }
            return printfNodeFactoryInstance;
        }

        @GeneratedBy(KernelNodes.PrintfNode.class)
        private abstract static class PrintfBaseNode extends KernelNodes.PrintfNode {

            /**
             * Only arguments[0] is ever read, so an empty array fails with an index error on the
             * first execute.
             */
            @Node.Children protected final org.jruby.truffle.nodes.RubyNode[] arguments;

            PrintfBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            PrintfBaseNode(PrintfBaseNode copy) {
                super(copy);
                // The clone gives the replacement node its own array, but the child node
                // references in it are the same objects as in the copied node.
                this.arguments = ((org.jruby.truffle.nodes.RubyNode[]) copy.arguments.clone());
            }

            /**
             * Chooses and installs the replacement node, then computes the current result on it.
             * minimumState records how far this node has already specialized: 0 (uninitialized)
             * may pick the Object[] node, while 1 (sent by the Object[] node) skips that choice so
             * a failing typed node goes to generic rather than to itself. Trace: an uninitialized
             * node whose child gives an Object[] becomes PrintfObjectArrayNode; if that node's
             * child later yields a String, state 1 installs PrintfGenericNode, whose check then
             * throws.
             */
            protected final NilPlaceholder executeAndSpecialize0(int minimumState, VirtualFrame frame, Object argumentValue, String reason) {
                // Rewrites must run only in the interpreter, and this assertion enforces it.
                com.oracle.truffle.api.CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, argumentValue);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isObjectArray(argumentValue)) {
                    Object[] argumentValueCast = RubyTypesGen.RUBYTYPES.asObjectArray(argumentValue);
                    // replace returns the newly installed node, so printf runs on it and the
                    // current execution still returns a value.
                    return replace((PrintfBaseNode) PrintfObjectArrayNode.createSpecialization(this), message).printf(argumentValueCast);
                } else {
                    // The generic node repeats the type check, so a value that is not an array
                    // reaches the exception in executeGeneric0.
                    return replace((PrintfBaseNode) PrintfGenericNode.createSpecialization(this), message).executeGeneric0(argumentValue);
                }
            }

            /**
             * Marked as a slow path so the compiler keeps this check out of the fast path.
             */
            @CompilerDirectives.SlowPath
            protected final NilPlaceholder executeGeneric0(Object argumentValue) {
                if (RubyTypesGen.RUBYTYPES.isObjectArray(argumentValue)) {
                    Object[] argumentValueCast = RubyTypesGen.RUBYTYPES.asObjectArray(argumentValue);
                    return super.printf(argumentValueCast);
                } else {
                    // Reports arguments[0] as the child that produced the unusable value, along
                    // with the value itself.
                    throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0]}, argumentValue);
                }
            }

            /**
             * Adds the offending value and its simple class name to the rewrite reason only when
             * detailed rewrite reasons are on. For example, reason "R" with the Integer 5 gives "R
             * (arguments0Value = 5 (Integer))"; a null value gives "R (arguments0Value = null)".
             */
            protected static String createInfo0(String message, Object argumentValue) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(argumentValue);
                    if (argumentValue != null) {
                        builder.append(" (").append(argumentValue.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                }
                return message;
            }

        }

        /**
         * Starting state: it computes nothing itself and replaces itself on its first execution.
         */
        @GeneratedBy(KernelNodes.PrintfNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class PrintfUninitializedNode extends PrintfBaseNode {

            PrintfUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frame) throws com.oracle.truffle.api.nodes.UnexpectedResultException {
                // Discards any compiled code for this tree before the rewrite, because the tree's
                // shape is about to change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object argumentValue = this.arguments[0].execute(frame);
                // Every call rewrites, so once the node has been replaced this method is not
                // reached again through the tree.
                return super.executeAndSpecialize0(0, frame, argumentValue, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frame) {
                try {
                    return executeNilPlaceholder(frame);
                } catch (com.oracle.truffle.api.nodes.UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static KernelNodes.PrintfNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new org.jruby.truffle.nodes.core.KernelNodesFactory.PrintfNodeFactory.PrintfUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Fast state used after the child has produced an Object[]: it asks the child for an array
         * directly, with no check of its own.
         */
        @GeneratedBy(KernelNodes.PrintfNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class PrintfObjectArrayNode extends PrintfBaseNode {

            PrintfObjectArrayNode(PrintfBaseNode copy) {
                super(copy);
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frame) throws com.oracle.truffle.api.nodes.UnexpectedResultException {
                Object[] argumentValue;
                try {
                    // The child throws UnexpectedResultException carrying the actual value when it
                    // cannot produce an Object[].
                    argumentValue = this.arguments[0].executeObjectArray(frame);
                } catch (com.oracle.truffle.api.nodes.UnexpectedResultException ex) {
                    // State 1 rules out choosing this same specialization again, so the rewrite
                    // leads to the generic node.
                    return super.executeAndSpecialize0(1, frame, ex.getResult(), "Expected arguments0Value instanceof Object[]");
                }
                // printf is the operation defined on KernelNodes.PrintfNode, and every node class
                // here calls it once the argument is an Object[].
                return super.printf(argumentValue);
            }

            @Override
            public Object execute(VirtualFrame frame) {
                try {
                    return executeNilPlaceholder(frame);
                } catch (com.oracle.truffle.api.nodes.UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static KernelNodes.PrintfNode createSpecialization(KernelNodes.PrintfNode current) {
                return new org.jruby.truffle.nodes.core.KernelNodesFactory.PrintfNodeFactory.PrintfObjectArrayNode((PrintfBaseNode) current);
            }

        }

        @GeneratedBy(KernelNodes.PrintfNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class PrintfGenericNode extends PrintfBaseNode {

            PrintfGenericNode(PrintfBaseNode copy) {
                super(copy);
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frame) throws com.oracle.truffle.api.nodes.UnexpectedResultException {
                Object argumentValue = this.arguments[0].execute(frame);
                // The value is checked here in executeGeneric0; a value that is not an array
                // throws there rather than causing a rewrite.
                return super.executeGeneric0(argumentValue);
            }

            @Override
            public Object execute(VirtualFrame frame) {
                try {
                    return executeNilPlaceholder(frame);
                } catch (com.oracle.truffle.api.nodes.UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static KernelNodes.PrintfNode createSpecialization(KernelNodes.PrintfNode current) {
                return new org.jruby.truffle.nodes.core.KernelNodesFactory.PrintfNodeFactory.PrintfGenericNode((PrintfBaseNode) current);
            }

        }

    }

    /**
     * Builds pretty-inspect nodes. It has no generic form and no uninitialized stage, so create
     * returns the final node at once.
     */
    @GeneratedBy(KernelNodes.PrettyInspectNode.class)
    public static final class PrettyInspectNodeFactory implements NodeFactory<KernelNodes.PrettyInspectNode> {

        /**
         * Set on the first getInstance call and returned on every later call.
         */
        private static PrettyInspectNodeFactory prettyInspectNodeFactoryInstance;

        private PrettyInspectNodeFactory() {
        }

        @Override
        public Class<org.jruby.truffle.nodes.core.KernelNodes.PrettyInspectNode> getNodeClass() {
            return KernelNodes.PrettyInspectNode.class;
        }

        @Override
        public KernelNodes.PrettyInspectNode createNode(Object... arguments) {
            // Same check as the other factories: three arguments are required, and a null slot is
            // accepted as is.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof org.jruby.truffle.nodes.RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) ((org.jruby.truffle.nodes.RubyNode[]) arguments[2]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, org.jruby.truffle.nodes.RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList(RubyNode.class);
        }

        /**
         * Creation goes straight to the object node, because every argument type is accepted.
         */
        public static KernelNodes.PrettyInspectNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return PrettyInspectObjectNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<KernelNodes.PrettyInspectNode> getInstance() {
            if (prettyInspectNodeFactoryInstance == null) {
                prettyInspectNodeFactoryInstance = new PrettyInspectNodeFactory();
            }
            return prettyInspectNodeFactoryInstance;
        }

        @GeneratedBy(KernelNodes.PrettyInspectNode.class)
        private abstract static class PrettyInspectBaseNode extends KernelNodes.PrettyInspectNode {

            /**
             * Only arguments[0] is evaluated by the single node class below.
             */
            @Node.Children protected final org.jruby.truffle.nodes.RubyNode[] arguments;

            PrettyInspectBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

        }

        /**
         * Accepts any child value, so no type check and no copy constructor are needed; this node
         * is never replaced.
         */
        @GeneratedBy(KernelNodes.PrettyInspectNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class PrettyInspectObjectNode extends PrettyInspectBaseNode {

            PrettyInspectObjectNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public Object execute(VirtualFrame frame) {
                Object argumentValue = this.arguments[0].execute(frame);
                // Passes the frame along with the value, because prettyInspect takes both.
                return super.prettyInspect(frame, argumentValue);
            }

            static KernelNodes.PrettyInspectNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new org.jruby.truffle.nodes.core.KernelNodesFactory.PrettyInspectNodeFactory.PrettyInspectObjectNode(context, sourceSection, arguments);
            }

        }

    }

    /**
     * Builds proc nodes with the same three-stage rewrite as printf, but the expected argument
     * type is RubyProc instead of Object[].
     */
    @GeneratedBy(KernelNodes.ProcNode.class)
    public static final class ProcNodeFactory implements NodeFactory<KernelNodes.ProcNode> {

        /**
         * Set on the first getInstance call and returned on every later call.
         */
        private static ProcNodeFactory procNodeFactoryInstance;

        private ProcNodeFactory() {
        }

        @Override
        public Class<org.jruby.truffle.nodes.core.KernelNodes.ProcNode> getNodeClass() {
            return KernelNodes.ProcNode.class;
        }

        @Override
        public KernelNodes.ProcNode createNode(Object... arguments) {
            // Same three-slot check as the printf factory: nulls pass, and any other shape throws
            // IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof org.jruby.truffle.nodes.RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) ((org.jruby.truffle.nodes.RubyNode[]) arguments[2]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, org.jruby.truffle.nodes.RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList(RubyNode.class);
        }

        /**
         * The generic node copies the children of thisNode, which must be a ProcBaseNode subclass
         * for the cast to succeed.
         */
        public static KernelNodes.ProcNode createGeneric(KernelNodes.ProcNode thisNode) {
            return ProcGenericNode.createSpecialization(thisNode);
        }

        public static KernelNodes.ProcNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            // Every proc node starts uninitialized and picks its type on its first run.
            return ProcUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<KernelNodes.ProcNode> getInstance() {
            if (procNodeFactoryInstance == null) {
                procNodeFactoryInstance = new ProcNodeFactory();
            }
            return procNodeFactoryInstance;
        }

        @GeneratedBy(KernelNodes.ProcNode.class)
        private abstract static class ProcBaseNode extends KernelNodes.ProcNode {

            /**
             * Only arguments[0] is read; an empty array fails on the first execute.
             */
            @Node.Children protected final org.jruby.truffle.nodes.RubyNode[] arguments;

            ProcBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            ProcBaseNode(ProcBaseNode copy) {
                super(copy);
                // The replacement gets a new array, but it holds the same child node objects.
                this.arguments = ((org.jruby.truffle.nodes.RubyNode[]) copy.arguments.clone());
            }

            /**
             * Same rewrite rule as printf: state 0 may install ProcRubyProcNode when the value is
             * a RubyProc, and any other case installs the generic node. For example, a RubyProc on
             * the first run gives the typed node; a later nil from the child arrives with state 1
             * and installs the generic node, which then throws.
             */
            protected final RubyProc executeAndSpecialize0(int minimumState, VirtualFrame frame, Object argumentValue, String reason) {
                com.oracle.truffle.api.CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, argumentValue);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyProc(argumentValue)) {
                    RubyProc argumentValueCast = RubyTypesGen.RUBYTYPES.asRubyProc(argumentValue);
                    // Computes proc on the node that replace returns, so the current execution
                    // still produces its RubyProc.
                    return replace((ProcBaseNode) ProcRubyProcNode.createSpecialization(this), message).proc(argumentValueCast);
                } else {
                    return replace((ProcBaseNode) ProcGenericNode.createSpecialization(this), message).executeGeneric0(argumentValue);
                }
            }

            @CompilerDirectives.SlowPath
            protected final RubyProc executeGeneric0(Object argumentValue) {
                // Runs on every generic execution, so values that are not a RubyProc fail each
                // time instead of triggering another rewrite.
                if (RubyTypesGen.RUBYTYPES.isRubyProc(argumentValue)) {
                    RubyProc argumentValueCast = RubyTypesGen.RUBYTYPES.asRubyProc(argumentValue);
                    return super.proc(argumentValueCast);
                } else {
                    // Reports arguments[0] as the child that produced the unusable value, along
                    // with the value itself.
                    throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0]}, argumentValue);
                }
            }

            protected static String createInfo0(String message, Object argumentValue) {
                // Adds the value and its simple class name only when detailed rewrite reasons are
                // on; otherwise the bare reason is used.
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(argumentValue);
                    if (argumentValue != null) {
                        builder.append(" (").append(argumentValue.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                }
                return message;
            }

        }

        /**
         * Starting state: the first execution replaces it with ProcRubyProcNode or
         * ProcGenericNode.
         */
        @GeneratedBy(KernelNodes.ProcNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class ProcUninitializedNode extends ProcBaseNode {

            ProcUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public RubyProc executeRubyProc(VirtualFrame frame) throws com.oracle.truffle.api.nodes.UnexpectedResultException {
                // Compiled code for this tree is invalidated before the tree is changed.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object argumentValue = this.arguments[0].execute(frame);
                // State 0 lets the RubyProc specialization be chosen on this first run.
                return super.executeAndSpecialize0(0, frame, argumentValue, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frame) {
                // Delegates to the typed method; the value carried by an UnexpectedResultException
                // is returned unchanged.
                try {
                    return executeRubyProc(frame);
                } catch (com.oracle.truffle.api.nodes.UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static KernelNodes.ProcNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new org.jruby.truffle.nodes.core.KernelNodesFactory.ProcNodeFactory.ProcUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Fast state that asks the child directly for a RubyProc.
         */
        @GeneratedBy(KernelNodes.ProcNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ProcRubyProcNode extends ProcBaseNode {

            ProcRubyProcNode(ProcBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyProc executeRubyProc(VirtualFrame frame) throws com.oracle.truffle.api.nodes.UnexpectedResultException {
                RubyProc argumentValue;
                try {
                    // The child throws UnexpectedResultException carrying the actual value when it
                    // cannot produce a RubyProc.
                    argumentValue = this.arguments[0].executeRubyProc(frame);
                } catch (com.oracle.truffle.api.nodes.UnexpectedResultException ex) {
                    // Passing state 1 means the replacement is always the generic node, never this
                    // specialization again.
                    return super.executeAndSpecialize0(1, frame, ex.getResult(), "Expected arguments0Value instanceof RubyProc");
                }
                return super.proc(argumentValue);
            }

            @Override
            public Object execute(VirtualFrame frame) {
                try {
                    return executeRubyProc(frame);
                } catch (com.oracle.truffle.api.nodes.UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static KernelNodes.ProcNode createSpecialization(KernelNodes.ProcNode current) {
                return new org.jruby.truffle.nodes.core.KernelNodesFactory.ProcNodeFactory.ProcRubyProcNode((ProcBaseNode) current);
            }

        }

        @GeneratedBy(KernelNodes.ProcNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class ProcGenericNode extends ProcBaseNode {

            ProcGenericNode(ProcBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyProc executeRubyProc(VirtualFrame frame) throws com.oracle.truffle.api.nodes.UnexpectedResultException {
                Object argumentValue = this.arguments[0].execute(frame);
                // A value that is not a RubyProc throws UnsupportedSpecializationException in
                // executeGeneric0; no further rewrite follows.
                return super.executeGeneric0(argumentValue);
            }

            @Override
            public Object execute(VirtualFrame frame) {
                try {
                    return executeRubyProc(frame);
                } catch (com.oracle.truffle.api.nodes.UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static KernelNodes.ProcNode createSpecialization(KernelNodes.ProcNode current) {
                return new org.jruby.truffle.nodes.core.KernelNodesFactory.ProcNodeFactory.ProcGenericNode((ProcBaseNode) current);
            }

        }

    }

}
