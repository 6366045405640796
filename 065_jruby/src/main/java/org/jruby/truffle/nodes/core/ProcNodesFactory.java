/*
 * Builds executable node trees for three Ruby Proc core methods (call, initialize and lambda),
 * each through its own NodeFactory that callers reach via getFactories or getInstance. Each
 * factory's create returns an uninitialized node holding an array of child expressions. On its
 * first run, that node evaluates the children, checks their runtime types through
 * RubyTypesGen.RUBYTYPES, and replaces itself in the tree with one of two nodes. One is a
 * monomorphic node expecting RubyProc (plus Object[] for call); the other is a generic node that
 * checks types on every run. A monomorphic node that meets an unexpected type rewrites itself to
 * the generic node, which never rewrites again and throws UnsupportedSpecializationException for
 * values it cannot handle. The real work is done by the call, initialize and lambda methods
 * inherited from the ProcNodes classes; these nodes route typed values to them.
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

import org.jruby.truffle.nodes.RubyTypesGen;
import org.jruby.truffle.runtime.NilPlaceholder;
import org.jruby.truffle.runtime.RubyContext;

/**
 * Holds no state of its own; it groups the three factories and exposes them as one list.
 */
@GeneratedBy(ProcNodes.class)
public final class ProcNodesFactory {

    private ProcNodesFactory() {
    }

    /**
     * Returns the factories in the order call, initialize, lambda. The list from Arrays.asList is
     * fixed-size, so callers cannot add or remove entries. Each getInstance call here creates its
     * factory on first use.
     */
    public static List<NodeFactory<? extends CoreMethodNode>> getFactories() {
        return Arrays.<NodeFactory<? extends CoreMethodNode>>asList(ProcNodesFactory.CallNodeFactory.getInstance(), ProcNodesFactory.InitializeNodeFactory.getInstance(), ProcNodesFactory.LambdaNodeFactory.getInstance());
    }

    /**
     * Factory for call nodes, which take two children: the proc expression and the argument array
     * expression.
     */
    @GeneratedBy(org.jruby.truffle.nodes.core.ProcNodes.CallNode.class)
    @SuppressWarnings("unused")
    public static final class CallNodeFactory implements NodeFactory<org.jruby.truffle.nodes.core.ProcNodes.CallNode> {

        /**
         * Singleton returned by getInstance; it stays null until the first getInstance call.
         */
        private static CallNodeFactory callNodeFactoryInstance;

        private CallNodeFactory() {
        }

        /**
         * Shared base of the three call states. It owns the two child expressions and the logic
         * that picks the next state. The copy constructor lets a new state take over the same
         * children when it replaces the current one.
         */
        @GeneratedBy(org.jruby.truffle.nodes.core.ProcNodes.CallNode.class)
        private abstract static class CallBaseNode extends org.jruby.truffle.nodes.core.ProcNodes.CallNode {

            /**
             * Child expressions in fixed order: index 0 yields the proc and index 1 yields the
             * argument array, matching the two entries in getExecutionSignature.
             */
            @Node.Children
            protected final org.jruby.truffle.nodes.RubyNode[] arguments;

            CallBaseNode(RubyContext context, SourceSection sourceSection, org.jruby.truffle.nodes.RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Used when one state replaces another. Array clone copies only the array, so the new
             * node gets its own array object that still refers to the same child node instances.
             */
            CallBaseNode(CallBaseNode copy) {
                super(copy);
                this.arguments = (org.jruby.truffle.nodes.RubyNode[]) copy.arguments.clone();
            }

            /**
             * Chooses and installs the next state, then runs it once with the values already
             * computed, so no child is evaluated twice. A minimumState of 0 (from the
             * uninitialized state) allows the monomorphic state. A minimumState of 1 (from the
             * monomorphic state after a type miss) skips it and goes straight to generic, so a
             * node never swaps back. Example: an uninitialized node sees a RubyProc and an
             * Object[] and becomes CallRubyProcNode; a later non-array value arrives with
             * minimumState 1 and yields CallGenericNode.
             */
            protected final Object executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object procValue, Object argsValue, String reason) {
                // Asserts that this rewriting path only ever runs in the interpreter, never inside
                // compiled code.
                CompilerAsserts.neverPartOfCompilation();
                // The message is built before replace so the recorded rewrite reason names the
                // values that caused it.
                String message = createInfo0(reason, procValue, argsValue);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyProc(procValue) && RubyTypesGen.RUBYTYPES.isObjectArray(argsValue)) {
                    org.jruby.truffle.runtime.core.RubyProc procCast = RubyTypesGen.RUBYTYPES.asRubyProc(procValue);
                    java.lang.Object[] argsCast = RubyTypesGen.RUBYTYPES.asObjectArray(argsValue);
                    // replace returns the newly installed node, so the call runs on that node
                    // rather than on this one, which has just left the tree.
                    return replace((CallBaseNode) CallRubyProcNode.createSpecialization(this), message).call(frameValue, procCast, argsCast);
                }
                // Reached when the values do not fit the monomorphic state or when minimumState is
                // already 1. The generic node then checks the same values again and either calls
                // or throws.
                return replace((CallBaseNode) CallGenericNode.createSpecialization(this), message).executeGeneric0(frameValue, procValue, argsValue);
            }

            /**
             * Checks types on every run and is the last state, so a value that fails the check has
             * nowhere further to go. It throws UnsupportedSpecializationException, passing both
             * child nodes and both offending values.
             */
            protected final java.lang.Object executeGeneric0(VirtualFrame frameValue, Object procValue, Object argsValue) {
                if (RubyTypesGen.RUBYTYPES.isRubyProc(procValue) && RubyTypesGen.RUBYTYPES.isObjectArray(argsValue)) {
                    org.jruby.truffle.runtime.core.RubyProc procCast = RubyTypesGen.RUBYTYPES.asRubyProc(procValue);
                    java.lang.Object[] argsCast = RubyTypesGen.RUBYTYPES.asObjectArray(argsValue);
                    return super.call(frameValue, procCast, argsCast);
                }
                throw new UnsupportedSpecializationException(this, new Node[]{this.arguments[0], this.arguments[1]}, procValue, argsValue);
            }

            /**
             * Builds the rewrite reason text. Only when TruffleOptions.DetailedRewriteReasons is
             * set does it append each value and, for non-null values, its simple class name. An
             * example is "Uninitialized monomorphic (arguments0Value = … (RubyProc),
             * arguments1Value = null)"; a null value prints as null with no class suffix.
             * Otherwise the reason string comes back unchanged.
             */
            protected static String createInfo0(String message, Object procValue, Object argsValue) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(procValue);
                    if (procValue != null) {
                        builder.append(" (").append(procValue.getClass().getSimpleName()).append(")");
                    }
                    builder.append(", ").append("arguments1Value").append(" = ").append(argsValue);
                    if (argsValue != null) {
                        builder.append(" (").append(argsValue.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                }
                return message;
            }

        }

        /**
         * Starting state returned by create; it holds no type assumption and replaces itself on
         * its first run.
         */
        @GeneratedBy(org.jruby.truffle.nodes.core.ProcNodes.CallNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class CallUninitializedNode extends org.jruby.truffle.nodes.core.ProcNodesFactory.CallNodeFactory.CallBaseNode {

            CallUninitializedNode(RubyContext context, SourceSection sourceSection, org.jruby.truffle.nodes.RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Invalidates any compiled code containing this node and continues in the
                // interpreter, since the node is about to replace itself and code compiled against
                // this state would be stale.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Both children run in order 0 then 1 before a state is chosen, so each child's
                // side effects happen exactly once on this run.
                Object procValue = this.arguments[0].execute(frameValue);
                Object argsValue = this.arguments[1].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, procValue, argsValue, "Uninitialized monomorphic");
            }

            static org.jruby.truffle.nodes.core.ProcNodes.CallNode createSpecialization(RubyContext context, SourceSection sourceSection, org.jruby.truffle.nodes.RubyNode[] arguments) {
                return new org.jruby.truffle.nodes.core.ProcNodesFactory.CallNodeFactory.CallUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Monomorphic state: it asks each child for a typed result directly, avoiding a separate
         * type check while the types keep matching.
         */
        @GeneratedBy(org.jruby.truffle.nodes.core.ProcNodes.CallNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class CallRubyProcNode extends org.jruby.truffle.nodes.core.ProcNodesFactory.CallNodeFactory.CallBaseNode {

            CallRubyProcNode(CallBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                org.jruby.truffle.runtime.core.RubyProc procValue;
                try {
                    // executeRubyProc throws UnexpectedResultException carrying the actual value
                    // when the child does not produce a RubyProc.
                    procValue = this.arguments[0].executeRubyProc(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The second child still runs here so both arguments are evaluated once and in
                    // order before the node respecializes with the value taken from the exception.
                    Object argsValue = this.arguments[1].execute(frameValue);
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), argsValue, "Expected arguments0Value instanceof RubyProc");
                }
                java.lang.Object[] argsValue;
                try {
                    argsValue = this.arguments[1].executeObjectArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The proc already evaluated is reused and only the unexpected array value
                    // comes from the exception. A minimumState of 1 sends the node to the generic
                    // state.
                    return executeAndSpecialize0(1, frameValue, procValue, ex.getResult(), "Expected arguments1Value instanceof Object[]");
                }
                return super.call(frameValue, procValue, argsValue);
            }

            static org.jruby.truffle.nodes.core.ProcNodes.CallNode createSpecialization(org.jruby.truffle.nodes.core.ProcNodes.CallNode current) {
                return new org.jruby.truffle.nodes.core.ProcNodesFactory.CallNodeFactory.CallRubyProcNode((CallBaseNode) current);
            }

        }

        /**
         * Final state: it evaluates the children as plain objects and relies on executeGeneric0 to
         * check them each run, with no further rewrite.
         */
        @GeneratedBy(org.jruby.truffle.nodes.core.ProcNodes.CallNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class CallGenericNode extends org.jruby.truffle.nodes.core.ProcNodesFactory.CallNodeFactory.CallBaseNode {

            CallGenericNode(CallBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object procValue = this.arguments[0].execute(frameValue);
                Object argsValue = this.arguments[1].execute(frameValue);
                return super.executeGeneric0(frameValue, procValue, argsValue);
            }

            static org.jruby.truffle.nodes.core.ProcNodes.CallNode createSpecialization(org.jruby.truffle.nodes.core.ProcNodes.CallNode current) {
                return new org.jruby.truffle.nodes.core.ProcNodesFactory.CallNodeFactory.CallGenericNode((CallBaseNode) current);
            }

        }

        /**
         * Reflective creation requires exactly three arguments, each either null or an instance of
         * RubyContext, SourceSection and RubyNode[] in that order. Any other count or type raises
         * IllegalArgumentException. A null passes the check and reaches create unchanged.
         */
        @Override
        public org.jruby.truffle.nodes.core.ProcNodes.CallNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof org.jruby.truffle.nodes.RubyNode[])) {
                return create((RubyContext) arguments[0], ((SourceSection) arguments[1]), (org.jruby.truffle.nodes.RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<org.jruby.truffle.nodes.core.ProcNodes.CallNode> getNodeClass() {
            return org.jruby.truffle.nodes.core.ProcNodes.CallNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // A single constructor signature, matching the checks performed in createNode.
            return Arrays.<List<Class<?>>>asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, org.jruby.truffle.nodes.RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two child nodes, matching indexes 0 and 1 of the arguments array.
            return Arrays.<Class<? extends Node>>asList(org.jruby.truffle.nodes.RubyNode.class, org.jruby.truffle.nodes.RubyNode.class);
        }

        /**
         * Skips the uninitialized and monomorphic states. thisNode must be one of this factory's
         * call nodes, because the copy constructor casts it to CallBaseNode and any other node
         * fails with ClassCastException.
         */
        public static org.jruby.truffle.nodes.core.ProcNodes.CallNode createGeneric(org.jruby.truffle.nodes.core.ProcNodes.CallNode thisNode) {
            return CallGenericNode.createSpecialization(thisNode);
        }

        /**
         * Entry point for new call nodes; every node starts in the uninitialized state.
         */
        public static org.jruby.truffle.nodes.core.ProcNodes.CallNode create(RubyContext context, SourceSection sourceSection, org.jruby.truffle.nodes.RubyNode[] arguments) {
            return CallUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Creates the factory on the first call and returns that same instance afterwards.
         */
        public static NodeFactory<org.jruby.truffle.nodes.core.ProcNodes.CallNode> getInstance() {
            if ((callNodeFactoryInstance) == null) {
                callNodeFactoryInstance = new org.jruby.truffle.nodes.core.ProcNodesFactory.CallNodeFactory();
            }
            return callNodeFactoryInstance;
        }

    }

    /**
     * Factory for initialize nodes, whose two children must both produce RubyProc values and whose
     * result is a NilPlaceholder.
     */
    @GeneratedBy(org.jruby.truffle.nodes.core.ProcNodes.InitializeNode.class)
    @SuppressWarnings("unused")
    public static final class InitializeNodeFactory implements NodeFactory<org.jruby.truffle.nodes.core.ProcNodes.InitializeNode> {

        /**
         * Singleton for getInstance, filled on first request.
         */
        private static InitializeNodeFactory initializeNodeFactoryInstance;

        private InitializeNodeFactory() {
        }

        /**
         * Shared base of the initialize states, holding the two children and the state-selection
         * logic.
         */
        @GeneratedBy(org.jruby.truffle.nodes.core.ProcNodes.InitializeNode.class)
        private abstract static class InitializeBaseNode extends org.jruby.truffle.nodes.core.ProcNodes.InitializeNode {

            @Node.Children
            protected final org.jruby.truffle.nodes.RubyNode[] arguments;

            InitializeBaseNode(RubyContext context, SourceSection sourceSection, org.jruby.truffle.nodes.RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            InitializeBaseNode(InitializeBaseNode copy) {
                super(copy);
                // A shallow array copy, as in the call base: the new state shares child nodes but
                // not the array object.
                this.arguments = (org.jruby.truffle.nodes.RubyNode[]) copy.arguments.clone();
            }

            /**
             * Same selection as for call, but both values must be RubyProc. For example, a
             * RubyProc paired with a non-proc value on the first run goes straight to the generic
             * node, which then throws.
             */
            protected final NilPlaceholder executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object firstProcValue, Object secondProcValue, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, firstProcValue, secondProcValue);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyProc(firstProcValue) && RubyTypesGen.RUBYTYPES.isRubyProc(secondProcValue)) {
                    org.jruby.truffle.runtime.core.RubyProc firstProcCast = RubyTypesGen.RUBYTYPES.asRubyProc(firstProcValue);
                    org.jruby.truffle.runtime.core.RubyProc secondProcCast = RubyTypesGen.RUBYTYPES.asRubyProc(secondProcValue);
                    return replace((InitializeBaseNode) InitializeRubyProcNode.createSpecialization(this), message).initialize(firstProcCast, secondProcCast);
                }
                return replace((InitializeBaseNode) InitializeGenericNode.createSpecialization(this), message).executeGeneric0(firstProcValue, secondProcValue);
            }

            /**
             * Marked as a slow path for the compiler. It checks that both values are RubyProc on
             * every run and throws UnsupportedSpecializationException otherwise, since no later
             * state exists.
             */
            @CompilerDirectives.SlowPath
            protected final NilPlaceholder executeGeneric0(Object firstProcValue, Object secondProcValue) {
                if (RubyTypesGen.RUBYTYPES.isRubyProc(firstProcValue) && RubyTypesGen.RUBYTYPES.isRubyProc(secondProcValue)) {
                    org.jruby.truffle.runtime.core.RubyProc firstProcCast = RubyTypesGen.RUBYTYPES.asRubyProc(firstProcValue);
                    org.jruby.truffle.runtime.core.RubyProc secondProcCast = RubyTypesGen.RUBYTYPES.asRubyProc(secondProcValue);
                    return super.initialize(firstProcCast, secondProcCast);
                }
                throw new UnsupportedSpecializationException(this, new Node[]{this.arguments[0], this.arguments[1]}, firstProcValue, secondProcValue);
            }

            /**
             * Uses the same format as the call reason text, with arguments0Value and
             * arguments1Value labelling the first and second proc values.
             */
            protected static String createInfo0(String message, Object firstProcValue, Object secondProcValue) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(firstProcValue);
                    if (firstProcValue != null) {
                        builder.append(" (").append(firstProcValue.getClass().getSimpleName()).append(")");
                    }
                    builder.append(", ").append("arguments1Value").append(" = ").append(secondProcValue);
                    if (secondProcValue != null) {
                        builder.append(" (").append(secondProcValue.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                }
                return message;
            }

        }

        /**
         * Starting state for initialize; its first typed execution rewrites it.
         */
        @GeneratedBy(org.jruby.truffle.nodes.core.ProcNodes.InitializeNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class InitializeUninitializedNode extends org.jruby.truffle.nodes.core.ProcNodesFactory.InitializeNodeFactory.InitializeBaseNode {

            InitializeUninitializedNode(RubyContext context, SourceSection sourceSection, org.jruby.truffle.nodes.RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                // Leaves compiled code before the rewrite, because the node is about to replace
                // itself.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object firstProcValue = this.arguments[0].execute(frameValue);
                Object secondProcValue = this.arguments[1].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, firstProcValue, secondProcValue, "Uninitialized monomorphic");
            }

            /**
             * execute forwards to the typed path. If an UnexpectedResultException escapes, the
             * value it carries is returned, so callers of execute always get a result.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return this.executeNilPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static org.jruby.truffle.nodes.core.ProcNodes.InitializeNode createSpecialization(RubyContext context, SourceSection sourceSection, org.jruby.truffle.nodes.RubyNode[] arguments) {
                return new org.jruby.truffle.nodes.core.ProcNodesFactory.InitializeNodeFactory.InitializeUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Monomorphic initialize state, taking both children as RubyProc directly.
         */
        @GeneratedBy(org.jruby.truffle.nodes.core.ProcNodes.InitializeNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class InitializeRubyProcNode extends org.jruby.truffle.nodes.core.ProcNodesFactory.InitializeNodeFactory.InitializeBaseNode {

            InitializeRubyProcNode(InitializeBaseNode copy) {
                super(copy);
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                org.jruby.truffle.runtime.core.RubyProc firstProcValue;
                try {
                    firstProcValue = this.arguments[0].executeRubyProc(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Evaluates the second child even after the first missed, so both children run
                    // once before respecializing.
                    Object secondProcValue = this.arguments[1].execute(frameValue);
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), secondProcValue, "Expected arguments0Value instanceof RubyProc");
                }
                org.jruby.truffle.runtime.core.RubyProc secondProcValue;
                try {
                    secondProcValue = this.arguments[1].executeRubyProc(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Reuses the first proc and passes the unexpected second value; a minimumState
                    // of 1 forces the generic state.
                    return executeAndSpecialize0(1, frameValue, firstProcValue, ex.getResult(), "Expected arguments1Value instanceof RubyProc");
                }
                return super.initialize(firstProcValue, secondProcValue);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return this.executeNilPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static org.jruby.truffle.nodes.core.ProcNodes.InitializeNode createSpecialization(org.jruby.truffle.nodes.core.ProcNodes.InitializeNode current) {
                return new org.jruby.truffle.nodes.core.ProcNodesFactory.InitializeNodeFactory.InitializeRubyProcNode((InitializeBaseNode) current);
            }

        }

        /**
         * Final initialize state, with no further rewrite.
         */
        @GeneratedBy(org.jruby.truffle.nodes.core.ProcNodes.InitializeNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class InitializeGenericNode extends org.jruby.truffle.nodes.core.ProcNodesFactory.InitializeNodeFactory.InitializeBaseNode {

            InitializeGenericNode(InitializeBaseNode copy) {
                super(copy);
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                Object firstProcValue = this.arguments[0].execute(frameValue);
                Object secondProcValue = this.arguments[1].execute(frameValue);
                return super.executeGeneric0(firstProcValue, secondProcValue);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return this.executeNilPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static org.jruby.truffle.nodes.core.ProcNodes.InitializeNode createSpecialization(org.jruby.truffle.nodes.core.ProcNodes.InitializeNode current) {
                return new org.jruby.truffle.nodes.core.ProcNodesFactory.InitializeNodeFactory.InitializeGenericNode((InitializeBaseNode) current);
            }

        }

        /**
         * Accepts exactly three arguments, each null or of the declared type, and otherwise throws
         * IllegalArgumentException.
         */
        @Override
        public org.jruby.truffle.nodes.core.ProcNodes.InitializeNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof org.jruby.truffle.nodes.RubyNode[])) {
                return create((RubyContext) arguments[0], ((SourceSection) arguments[1]), (org.jruby.truffle.nodes.RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<org.jruby.truffle.nodes.core.ProcNodes.InitializeNode> getNodeClass() {
            return org.jruby.truffle.nodes.core.ProcNodes.InitializeNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.<List<Class<?>>>asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, org.jruby.truffle.nodes.RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two child nodes, both expected to yield RubyProc at run time.
            return Arrays.<Class<? extends Node>>asList(org.jruby.truffle.nodes.RubyNode.class, org.jruby.truffle.nodes.RubyNode.class);
        }

        /**
         * Moves directly to the generic state; thisNode must be an InitializeBaseNode or the cast
         * fails.
         */
        public static org.jruby.truffle.nodes.core.ProcNodes.InitializeNode createGeneric(org.jruby.truffle.nodes.core.ProcNodes.InitializeNode thisNode) {
            return InitializeGenericNode.createSpecialization(thisNode);
        }

        /**
         * Always returns a fresh uninitialized initialize node.
         */
        public static org.jruby.truffle.nodes.core.ProcNodes.InitializeNode create(RubyContext context, SourceSection sourceSection, org.jruby.truffle.nodes.RubyNode[] arguments) {
            return InitializeUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<org.jruby.truffle.nodes.core.ProcNodes.InitializeNode> getInstance() {
            if ((initializeNodeFactoryInstance) == null) {
                initializeNodeFactoryInstance = new org.jruby.truffle.nodes.core.ProcNodesFactory.InitializeNodeFactory();
            }
            return initializeNodeFactoryInstance;
        }

    }

    /**
     * Factory for lambda nodes, which have a single child producing the proc and return a boolean
     * from lambda.
     */
    @GeneratedBy(org.jruby.truffle.nodes.core.ProcNodes.LambdaNode.class)
    @SuppressWarnings("unused")
    public static final class LambdaNodeFactory implements NodeFactory<org.jruby.truffle.nodes.core.ProcNodes.LambdaNode> {

        private static LambdaNodeFactory lambdaNodeFactoryInstance;

        private LambdaNodeFactory() {
        }

        /**
         * Shared base of the lambda states; its arguments array is read at index 0 only.
         */
        @GeneratedBy(org.jruby.truffle.nodes.core.ProcNodes.LambdaNode.class)
        private abstract static class LambdaBaseNode extends org.jruby.truffle.nodes.core.ProcNodes.LambdaNode {

            @Node.Children
            protected final org.jruby.truffle.nodes.RubyNode[] arguments;

            LambdaBaseNode(RubyContext context, SourceSection sourceSection, org.jruby.truffle.nodes.RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            LambdaBaseNode(LambdaBaseNode copy) {
                super(copy);
                this.arguments = (org.jruby.truffle.nodes.RubyNode[]) copy.arguments.clone();
            }

            /**
             * With only one value to check, a RubyProc seen while minimumState is 0 selects
             * LambdaRubyProcNode. Anything else, or any miss once minimumState is 1, selects
             * LambdaGenericNode, whose check throws for a non-proc.
             */
            protected final boolean executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object procValue, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, procValue);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyProc(procValue)) {
                    org.jruby.truffle.runtime.core.RubyProc procCast = RubyTypesGen.RUBYTYPES.asRubyProc(procValue);
                    return replace((LambdaBaseNode) LambdaRubyProcNode.createSpecialization(this), message).lambda(procCast);
                }
                return replace((LambdaBaseNode) LambdaGenericNode.createSpecialization(this), message).executeGeneric0(procValue);
            }

            /**
             * Marked as a slow path for the compiler. It rechecks the single value on every run
             * and throws with the one child node if it is not a RubyProc.
             */
            @CompilerDirectives.SlowPath
            protected final boolean executeGeneric0(Object procValue) {
                if (RubyTypesGen.RUBYTYPES.isRubyProc(procValue)) {
                    org.jruby.truffle.runtime.core.RubyProc procCast = RubyTypesGen.RUBYTYPES.asRubyProc(procValue);
                    return super.lambda(procCast);
                }
                throw new UnsupportedSpecializationException(this, new Node[]{this.arguments[0]}, procValue);
            }

            /**
             * Builds the same reason format with only arguments0Value, for example "Expected
             * arguments0Value instanceof RubyProc (arguments0Value = … (String))" when detailed
             * reasons are on.
             */
            protected static String createInfo0(String message, Object procValue) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(procValue);
                    if (procValue != null) {
                        builder.append(" (").append(procValue.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                }
                return message;
            }

        }

        @GeneratedBy(org.jruby.truffle.nodes.core.ProcNodes.LambdaNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class LambdaUninitializedNode extends org.jruby.truffle.nodes.core.ProcNodesFactory.LambdaNodeFactory.LambdaBaseNode {

            LambdaUninitializedNode(RubyContext context, SourceSection sourceSection, org.jruby.truffle.nodes.RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // Leaves compiled code, since this node replaces itself below.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object procValue = this.arguments[0].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, procValue, "Uninitialized monomorphic");
            }

            /**
             * Wraps the boolean path. The primitive result is autoboxed to Boolean, and a value
             * carried by an escaping UnexpectedResultException is returned as is.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return this.executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static org.jruby.truffle.nodes.core.ProcNodes.LambdaNode createSpecialization(RubyContext context, SourceSection sourceSection, org.jruby.truffle.nodes.RubyNode[] arguments) {
                return new org.jruby.truffle.nodes.core.ProcNodesFactory.LambdaNodeFactory.LambdaUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Monomorphic lambda state, reading the child directly as RubyProc.
         */
        @GeneratedBy(org.jruby.truffle.nodes.core.ProcNodes.LambdaNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class LambdaRubyProcNode extends org.jruby.truffle.nodes.core.ProcNodesFactory.LambdaNodeFactory.LambdaBaseNode {

            LambdaRubyProcNode(LambdaBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                org.jruby.truffle.runtime.core.RubyProc procValue;
                try {
                    procValue = this.arguments[0].executeRubyProc(frameValue);
                } catch (UnexpectedResultException ex) {
                    // There is no second child to evaluate, so the node respecializes at once with
                    // the value held in the exception.
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyProc");
                }
                return super.lambda(procValue);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return this.executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static org.jruby.truffle.nodes.core.ProcNodes.LambdaNode createSpecialization(org.jruby.truffle.nodes.core.ProcNodes.LambdaNode current) {
                return new org.jruby.truffle.nodes.core.ProcNodesFactory.LambdaNodeFactory.LambdaRubyProcNode((LambdaBaseNode) current);
            }

        }

        /**
         * Final lambda state, with no further rewrite.
         */
        @GeneratedBy(org.jruby.truffle.nodes.core.ProcNodes.LambdaNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class LambdaGenericNode extends org.jruby.truffle.nodes.core.ProcNodesFactory.LambdaNodeFactory.LambdaBaseNode {

            LambdaGenericNode(LambdaBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                Object procValue = this.arguments[0].execute(frameValue);
                return super.executeGeneric0(procValue);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return this.executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static org.jruby.truffle.nodes.core.ProcNodes.LambdaNode createSpecialization(org.jruby.truffle.nodes.core.ProcNodes.LambdaNode current) {
                return new org.jruby.truffle.nodes.core.ProcNodesFactory.LambdaNodeFactory.LambdaGenericNode((LambdaBaseNode) current);
            }

        }

        /**
         * Same three-argument check as the other factories; the child array itself is passed in as
         * the third argument.
         */
        @Override
        public org.jruby.truffle.nodes.core.ProcNodes.LambdaNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof org.jruby.truffle.nodes.RubyNode[])) {
                return create((RubyContext) arguments[0], ((SourceSection) arguments[1]), (org.jruby.truffle.nodes.RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<org.jruby.truffle.nodes.core.ProcNodes.LambdaNode> getNodeClass() {
            return org.jruby.truffle.nodes.core.ProcNodes.LambdaNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.<List<Class<?>>>asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, org.jruby.truffle.nodes.RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // A single child node, unlike the two used by call and initialize.
            return Arrays.<Class<? extends Node>>asList(org.jruby.truffle.nodes.RubyNode.class);
        }

        /**
         * Moves directly to the generic state; thisNode must be a LambdaBaseNode or the cast
         * fails.
         */
        public static org.jruby.truffle.nodes.core.ProcNodes.LambdaNode createGeneric(org.jruby.truffle.nodes.core.ProcNodes.LambdaNode thisNode) {
            return LambdaGenericNode.createSpecialization(thisNode);
        }

        /**
         * Always returns a fresh uninitialized lambda node.
         */
        public static org.jruby.truffle.nodes.core.ProcNodes.LambdaNode create(RubyContext context, SourceSection sourceSection, org.jruby.truffle.nodes.RubyNode[] arguments) {
            return LambdaUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Creates the lambda factory on first use and returns that same instance afterwards.
         */
        public static NodeFactory<org.jruby.truffle.nodes.core.ProcNodes.LambdaNode> getInstance() {
            if ((lambdaNodeFactoryInstance) == null) {
                lambdaNodeFactoryInstance = new org.jruby.truffle.nodes.core.ProcNodesFactory.LambdaNodeFactory();
            }
            return lambdaNodeFactoryInstance;
        }

    }
}
