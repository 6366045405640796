/*
 * Builds the node factories for a group of Kernel core methods, and getFactories hands back one
 * singleton factory per method. Each factory checks the untyped arguments given to createNode and
 * then builds the method's first node. The Array and AtExit nodes start uninitialized. On first
 * execution they evaluate their first argument node and use Truffle's replace to rewrite
 * themselves into a typed specialization (Object[] or RubyProc), or into a generic fallback that
 * checks the type on every call. Binding and BlockGiven have a single state, so no rewriting
 * happens for them. Specializations share their argument child nodes with the node they replace
 * through copy constructors.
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
import org.jruby.truffle.runtime.core.RubyArray;
import org.jruby.truffle.runtime.core.RubyProc;

@GeneratedBy(KernelNodes.class)
public final class KernelNodesFactory {

    private KernelNodesFactory() {
    }

    /**
     * Returns a fixed-size list from Arrays.asList, so callers cannot add or remove entries. Each
     * entry comes from that factory's getInstance, which creates the factory on first request and
     * returns the same object afterwards.
     */
    public static List<NodeFactory<? extends CoreMethodNode>> getFactories() {
        return Arrays.asList(ArrayNodeFactory.getInstance(), AtExitNodeFactory.getInstance(), BindingNodeFactory.getInstance(), BlockGivenNodeFactory.getInstance(), CallccNodeFactory.getInstance(), CatchNodeFactory.getInstance(), EvalNodeFactory.getInstance(), ExecNodeFactory.getInstance(), ExitNodeFactory.getInstance(), GetsNodeFactory.getInstance(), IntegerNodeFactory.getInstance(), LambdaNodeFactory.getInstance(), LoadNodeFactory.getInstance(), LoopNodeFactory.getInstance(), PNodeFactory.getInstance(), PrintNodeFactory.getInstance(), PrintfNodeFactory.getInstance(), PrettyInspectNodeFactory.getInstance(), ProcNodeFactory.getInstance(), PutsNodeFactory.getInstance(), RaiseNodeFactory.getInstance(), RequireNodeFactory.getInstance(), SetTraceFuncNodeFactory.getInstance(), StringNodeFactory.getInstance(), SleepNodeFactory.getInstance(), ThrowNodeFactory.getInstance(), TruffelizedNodeFactory.getInstance());
    }

    @GeneratedBy(KernelNodes.ArrayNode.class)
    public static final class ArrayNodeFactory implements NodeFactory<KernelNodes.ArrayNode> {

        /**
         * Holds the single instance returned by getInstance. It stays null until the first
         * request.
         */
        private static ArrayNodeFactory arrayNodeFactoryInstance;

        private ArrayNodeFactory() {
        }

        @Override
        public KernelNodes.ArrayNode createNode(Object... arguments) {
            // Accepts exactly three arguments: a RubyContext, a SourceSection and a RubyNode[].
            // Each may be null, because null passes the instanceof-or-null test. For example, two
            // arguments, or a String in first position, fall through to the
            // IllegalArgumentException below.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<KernelNodes.ArrayNode> getNodeClass() {
            return KernelNodes.ArrayNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Describes the one constructor shape that createNode accepts, in the same order as
            // the checks there.
            return Arrays.asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // A single RubyNode child is evaluated at execution time, namely element 0 of the
            // arguments array.
            return Arrays.<Class<? extends Node>>asList(RubyNode.class);
        }

        /**
         * Moves an existing node straight into the generic state, skipping the typed
         * specialization; the new node gets its own copy of the children array.
         */
        public static KernelNodes.ArrayNode createGeneric(KernelNodes.ArrayNode thisNode) {
            return ArrayGenericNode.createSpecialization(thisNode);
        }

        /**
         * New nodes always start in the uninitialized state, and the concrete state is picked on
         * their first execution.
         */
        public static KernelNodes.ArrayNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return ArrayUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<KernelNodes.ArrayNode> getInstance() {
            // Creates the factory on the first call only; later calls return the stored instance.
            if (ArrayNodeFactory.arrayNodeFactoryInstance == null) {
                ArrayNodeFactory.arrayNodeFactoryInstance = new KernelNodesFactory.ArrayNodeFactory();
            }
            return ArrayNodeFactory.arrayNodeFactoryInstance;
        }

        @GeneratedBy(KernelNodes.ArrayNode.class)
        private static abstract class ArrayBaseNode extends KernelNodes.ArrayNode {

            /**
             * Child nodes for the call's arguments. Execution reads element 0, so the array must
             * hold at least one node.
             */
            @Node.Children
            protected final RubyNode[] arguments;

            ArrayBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Used when one state replaces another. Cloning gives the new node its own array that
             * holds the same child nodes, so the two nodes never share one array object.
             */
            ArrayBaseNode(KernelNodesFactory.ArrayNodeFactory.ArrayBaseNode copy) {
                super(copy);
                arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Chooses and installs the next state, then finishes the current call on it.
             * minimumState says which states are still allowed: 0 (from uninitialized) permits the
             * Object[] specialization, while 1 (from a failed Object[] node) forces the generic
             * state. Example: an uninitialized node that sees an Object[] becomes
             * ArrayObjectArrayNode and calls array on it. If that node later sees a String, the
             * call arrives here with 1 and the node goes generic. replace returns the new node,
             * which is why the call continues on the result.
             */
            protected final RubyArray executeAndSpecialize0(int minimumState, VirtualFrame frame, Object argument, String reason) {
                // This method rewrites the tree, so it must only run in the interpreter and never
                // inside compiled code.
                CompilerAsserts.neverPartOfCompilation();
                // The reason text is built from the value that triggered the rewrite, before the
                // replacement happens.
                String message = createInfo0(reason, argument);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isObjectArray(argument)) {
                    Object[] argumentArray = RubyTypesGen.RUBYTYPES.asObjectArray(argument);
                    return replace((KernelNodesFactory.ArrayNodeFactory.ArrayBaseNode) KernelNodesFactory.ArrayNodeFactory.ArrayObjectArrayNode.createSpecialization(this), message).array(argumentArray);
                } else {
                    return replace((KernelNodesFactory.ArrayNodeFactory.ArrayBaseNode) KernelNodesFactory.ArrayNodeFactory.ArrayGenericNode.createSpecialization(this), message).executeGeneric0(argument);
                }
            }

            /**
             * Type check repeated on every call. A value that is not an Object[] ends in
             * UnsupportedSpecializationException, which names arguments[0] as the child that
             * produced it.
             */
            @CompilerDirectives.SlowPath
            protected final RubyArray executeGeneric0(Object argument) {
                if (RubyTypesGen.RUBYTYPES.isObjectArray(argument)) {
                    Object[] argumentArray = RubyTypesGen.RUBYTYPES.asObjectArray(argument);
                    return super.array(argumentArray);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {arguments[0]}, argument);
            }

            /**
             * Only when DetailedRewriteReasons is on does the reason get the value and its class
             * appended. Example: reason "Uninitialized monomorphic" and argument 5 (an Integer)
             * give "Uninitialized monomorphic (arguments0Value = 5 (Integer))". A null argument
             * gives "... (arguments0Value = null)" with no class part.
             */
            protected static String createInfo0(String message, Object argument) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(argument);
                    if (argument != null) {
                        builder.append(" (").append(argument.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                } else {
                    return message;
                }
            }

        }

        /**
         * Initial state. It holds no type assumption and exists only to pick the real state on its
         * first execution.
         */
        @GeneratedBy(KernelNodes.ArrayNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class ArrayUninitializedNode extends KernelNodesFactory.ArrayNodeFactory.ArrayBaseNode {

            ArrayUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public RubyArray executeArray(VirtualFrame frame) throws UnexpectedResultException {
                // Discards any compiled code that contains this node, since the tree is about to
                // change and that code would be stale.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object argument = arguments[0].execute(frame);
                // Passes 0 so the Object[] specialization is still allowed.
                return super.executeAndSpecialize0(0, frame, argument, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frame) {
                // Dispatches through the typed method so both entry points share one path. A value
                // carried by UnexpectedResultException is returned as a plain Object.
                try {
                    return executeArray(frame);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static KernelNodes.ArrayNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new KernelNodesFactory.ArrayNodeFactory.ArrayUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Specialized state that assumes the child always yields an Object[], so it can read it
         * without boxing checks.
         */
        @GeneratedBy(KernelNodes.ArrayNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ArrayObjectArrayNode extends KernelNodesFactory.ArrayNodeFactory.ArrayBaseNode {

            ArrayObjectArrayNode(KernelNodesFactory.ArrayNodeFactory.ArrayBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyArray executeArray(VirtualFrame frame) throws UnexpectedResultException {
                Object[] argument;
                try {
                    // Asks the child for an Object[] directly. The child throws
                    // UnexpectedResultException carrying the real value when it produces anything
                    // else.
                    argument = arguments[0].executeObjectArray(frame);
                } catch (UnexpectedResultException ex) {
                    // Reuses the value already computed instead of running the child again.
                    // Passing 1 keeps this same specialization from being chosen again.
                    return super.executeAndSpecialize0(1, frame, ex.getResult(), "Expected arguments0Value instanceof Object[]");
                }
                return super.array(argument);
            }

            @Override
            public Object execute(VirtualFrame frame) {
                try {
                    return executeArray(frame);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static KernelNodes.ArrayNode createSpecialization(KernelNodes.ArrayNode current) {
                return new KernelNodesFactory.ArrayNodeFactory.ArrayObjectArrayNode((KernelNodesFactory.ArrayNodeFactory.ArrayBaseNode) current);
            }

        }

        /**
         * Final state. It never rewrites further, and it checks the argument type on every call.
         */
        @GeneratedBy(KernelNodes.ArrayNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class ArrayGenericNode extends KernelNodesFactory.ArrayNodeFactory.ArrayBaseNode {

            ArrayGenericNode(KernelNodesFactory.ArrayNodeFactory.ArrayBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyArray executeArray(VirtualFrame frame) throws UnexpectedResultException {
                // Evaluates the child as a plain Object, because no type is assumed in this state.
                Object argument = arguments[0].execute(frame);
                return super.executeGeneric0(argument);
            }

            @Override
            public Object execute(VirtualFrame frame) {
                try {
                    return executeArray(frame);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static KernelNodes.ArrayNode createSpecialization(KernelNodes.ArrayNode current) {
                return new KernelNodesFactory.ArrayNodeFactory.ArrayGenericNode((KernelNodesFactory.ArrayNodeFactory.ArrayBaseNode) current);
            }

        }

    }

    @GeneratedBy(KernelNodes.AtExitNode.class)
    public static final class AtExitNodeFactory implements NodeFactory<KernelNodes.AtExitNode> {

        private static AtExitNodeFactory atExitNodeFactoryInstance;

        private AtExitNodeFactory() {
        }

        @Override
        public KernelNodes.AtExitNode createNode(Object... arguments) {
            // Same three-argument check as the Array factory; any other shape throws
            // IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<KernelNodes.AtExitNode> getNodeClass() {
            return KernelNodes.AtExitNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.<Class<? extends Node>>asList(RubyNode.class);
        }

        /**
         * Moves an existing node straight into the generic state, skipping the RubyProc
         * specialization.
         */
        public static KernelNodes.AtExitNode createGeneric(KernelNodes.AtExitNode thisNode) {
            return AtExitGenericNode.createSpecialization(thisNode);
        }

        /**
         * Starts uninitialized, and the RubyProc or generic state is chosen on first execution.
         */
        public static KernelNodes.AtExitNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return AtExitUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<KernelNodes.AtExitNode> getInstance() {
            if (AtExitNodeFactory.atExitNodeFactoryInstance == null) {
                AtExitNodeFactory.atExitNodeFactoryInstance = new KernelNodesFactory.AtExitNodeFactory();
            }
            return AtExitNodeFactory.atExitNodeFactoryInstance;
        }

        @GeneratedBy(KernelNodes.AtExitNode.class)
        private static abstract class AtExitBaseNode extends KernelNodes.AtExitNode {

            /**
             * Argument child nodes. Element 0 supplies the value passed to atExit, so the array
             * must not be empty.
             */
            @Node.Children
            protected final RubyNode[] arguments;

            AtExitBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Gives the replacing node its own clone of the children array while keeping the same
             * child nodes.
             */
            AtExitBaseNode(KernelNodesFactory.AtExitNodeFactory.AtExitBaseNode copy) {
                super(copy);
                arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Same state rule as the Array variant, with RubyProc as the specialized type. 0
             * allows the RubyProc state, and 1 means that state already failed, so the node goes
             * generic. In the generic state a value that is not a RubyProc throws
             * UnsupportedSpecializationException.
             */
            protected final Object executeAndSpecialize0(int minimumState, VirtualFrame frame, Object argument, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, argument);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyProc(argument)) {
                    RubyProc argumentProc = RubyTypesGen.RUBYTYPES.asRubyProc(argument);
                    return replace((KernelNodesFactory.AtExitNodeFactory.AtExitBaseNode) KernelNodesFactory.AtExitNodeFactory.AtExitRubyProcNode.createSpecialization(this), message).atExit(argumentProc);
                } else {
                    return replace((KernelNodesFactory.AtExitNodeFactory.AtExitBaseNode) KernelNodesFactory.AtExitNodeFactory.AtExitGenericNode.createSpecialization(this), message).executeGeneric0(argument);
                }
            }

            @CompilerDirectives.SlowPath
            protected final Object executeGeneric0(Object argument) {
                if (RubyTypesGen.RUBYTYPES.isRubyProc(argument)) {
                    RubyProc argumentProc = RubyTypesGen.RUBYTYPES.asRubyProc(argument);
                    return super.atExit(argumentProc);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {arguments[0]}, argument);
            }

            /**
             * Appends the offending value and its simple class name only when
             * DetailedRewriteReasons is enabled; otherwise returns the reason unchanged.
             */
            protected static String createInfo0(String message, Object argument) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(argument);
                    if (argument != null) {
                        builder.append(" (").append(argument.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                } else {
                    return message;
                }
            }

        }

        /**
         * Initial state. Its first execution evaluates the argument and installs either the
         * RubyProc or the generic state.
         */
        @GeneratedBy(KernelNodes.AtExitNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class AtExitUninitializedNode extends KernelNodesFactory.AtExitNodeFactory.AtExitBaseNode {

            AtExitUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public Object execute(VirtualFrame frame) {
                // Invalidates compiled code before the tree is rewritten.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object argument = arguments[0].execute(frame);
                return super.executeAndSpecialize0(0, frame, argument, "Uninitialized monomorphic");
            }

            static KernelNodes.AtExitNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new KernelNodesFactory.AtExitNodeFactory.AtExitUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Assumes the child always produces a RubyProc.
         */
        @GeneratedBy(KernelNodes.AtExitNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class AtExitRubyProcNode extends KernelNodesFactory.AtExitNodeFactory.AtExitBaseNode {

            AtExitRubyProcNode(KernelNodesFactory.AtExitNodeFactory.AtExitBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frame) {
                RubyProc argument;
                try {
                    // The child throws UnexpectedResultException, holding the actual value, when
                    // the result is not a RubyProc.
                    argument = arguments[0].executeRubyProc(frame);
                } catch (UnexpectedResultException ex) {
                    // Passes the value already evaluated and 1, so the node moves to the generic
                    // state without running the child again.
                    return super.executeAndSpecialize0(1, frame, ex.getResult(), "Expected arguments0Value instanceof RubyProc");
                }
                return super.atExit(argument);
            }

            static KernelNodes.AtExitNode createSpecialization(KernelNodes.AtExitNode current) {
                return new KernelNodesFactory.AtExitNodeFactory.AtExitRubyProcNode((KernelNodesFactory.AtExitNodeFactory.AtExitBaseNode) current);
            }

        }

        /**
         * Final state with no further rewriting. Each call checks the type in executeGeneric0.
         */
        @GeneratedBy(KernelNodes.AtExitNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class AtExitGenericNode extends KernelNodesFactory.AtExitNodeFactory.AtExitBaseNode {

            AtExitGenericNode(KernelNodesFactory.AtExitNodeFactory.AtExitBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frame) {
                Object argument = arguments[0].execute(frame);
                return super.executeGeneric0(argument);
            }

            static KernelNodes.AtExitNode createSpecialization(KernelNodes.AtExitNode current) {
                return new KernelNodesFactory.AtExitNodeFactory.AtExitGenericNode((KernelNodesFactory.AtExitNodeFactory.AtExitBaseNode) current);
            }

        }

    }

    @GeneratedBy(KernelNodes.BindingNode.class)
    public static final class BindingNodeFactory implements NodeFactory<KernelNodes.BindingNode> {

        private static BindingNodeFactory bindingNodeFactoryInstance;

        private BindingNodeFactory() {
        }

        @Override
        public KernelNodes.BindingNode createNode(Object... arguments) {
            // Same argument-shape check as the other factories.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<KernelNodes.BindingNode> getNodeClass() {
            return KernelNodes.BindingNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.<Class<? extends Node>>asList(RubyNode.class);
        }

        /**
         * Binding has only one state, so the node created here is final and never replaced.
         */
        public static KernelNodes.BindingNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return BindingObjectNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<KernelNodes.BindingNode> getInstance() {
            if (BindingNodeFactory.bindingNodeFactoryInstance == null) {
                BindingNodeFactory.bindingNodeFactoryInstance = new KernelNodesFactory.BindingNodeFactory();
            }
            return BindingNodeFactory.bindingNodeFactoryInstance;
        }

        /**
         * No copy constructor is needed here, because no other state ever replaces this node.
         */
        @GeneratedBy(KernelNodes.BindingNode.class)
        private static abstract class BindingBaseNode extends KernelNodes.BindingNode {

            /**
             * Argument child nodes. Element 0 is evaluated on every call.
             */
            @Node.Children
            protected final RubyNode[] arguments;

            BindingBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

        }

        @GeneratedBy(KernelNodes.BindingNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class BindingObjectNode extends KernelNodesFactory.BindingNodeFactory.BindingBaseNode {

            BindingObjectNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public Object execute(VirtualFrame frame) {
                // Evaluates the argument with no type assumption and hands it to binding together
                // with the current frame.
                Object argument = arguments[0].execute(frame);
                return super.binding(frame, argument);
            }

            static KernelNodes.BindingNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new KernelNodesFactory.BindingNodeFactory.BindingObjectNode(context, sourceSection, arguments);
            }

        }

    }

    @GeneratedBy(KernelNodes.BlockGivenNode.class)
    public static final class BlockGivenNodeFactory implements NodeFactory<KernelNodes.BlockGivenNode> {

        private static BlockGivenNodeFactory blockGivenNodeFactoryInstance;

        private BlockGivenNodeFactory() {
        }

        @Override
        public KernelNodes.BlockGivenNode createNode(Object... arguments) {
            // Same argument-shape check as the other factories.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<KernelNodes.BlockGivenNode> getNodeClass() {
            return KernelNodes.BlockGivenNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Empty execution signature: no argument node is evaluated to produce the result.
            return Arrays.<Class<? extends Node>>asList();
        }

        /**
         * Single state; the node created here is final and never rewritten.
         */
        public static KernelNodes.BlockGivenNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return BlockGivenDefaultNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<KernelNodes.BlockGivenNode> getInstance() {
            if (BlockGivenNodeFactory.blockGivenNodeFactoryInstance == null) {
                BlockGivenNodeFactory.blockGivenNodeFactoryInstance = new KernelNodesFactory.BlockGivenNodeFactory();
            }
            return BlockGivenNodeFactory.blockGivenNodeFactoryInstance;
        }

        @GeneratedBy(KernelNodes.BlockGivenNode.class)
        private static abstract class BlockGivenBaseNode extends KernelNodes.BlockGivenNode {

            @Node.Children
            protected final RubyNode[] arguments;

            BlockGivenBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

        }

        @GeneratedBy(KernelNodes.BlockGivenNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class BlockGivenDefaultNode extends KernelNodesFactory.BlockGivenNodeFactory.BlockGivenBaseNode {

            BlockGivenDefaultNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * Returns blockGiven() directly without evaluating any child node.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frame) throws UnexpectedResultException {
                return super.blockGiven();
            }

            /**
             * Boxes the boolean for callers that want an Object. The catch passes through any
             * result carried by UnexpectedResultException.
             */
            @Override
            public Object execute(VirtualFrame frame) {
                boolean value;
                try {
                    value = executeBoolean(frame);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            static KernelNodes.BlockGivenNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new KernelNodesFactory.BlockGivenNodeFactory.BlockGivenDefaultNode(context, sourceSection, arguments);
            }

        }

    }

}
