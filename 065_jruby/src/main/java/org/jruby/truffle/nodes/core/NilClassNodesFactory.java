/*
 * Builds the executable nodes behind seven NilClassNodes operations and the factories that create
 * them. Each operation has an abstract base class that adds an arguments child array to its
 * NilClassNodes node, one final subclass whose typed execute method calls the inherited operation
 * method, and a public NodeFactory whose create method returns that subclass. getFactories hands
 * out the seven factory singletons as one list. Callers build a node through a factory's
 * reflective createNode, passing a context, a source section and a RubyNode array, or through its
 * static create. Only the equal and not-equal nodes evaluate a child, arguments[0], when executed.
 */
package org.jruby.truffle.nodes.core;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeInfo;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.api.source.SourceSection;

import java.util.Arrays;
import java.util.List;

import org.jruby.truffle.nodes.RubyNode;
import org.jruby.truffle.runtime.RubyContext;
import org.jruby.truffle.runtime.core.RubyString;

/**
 * Holder for the node classes and factories only; it is never instantiated, and every member used
 * from outside is static.
 */
@GeneratedBy(NilClassNodes.class)
public final class NilClassNodesFactory {

    /**
     * Private and empty so that no instance can be made; all access goes through the static
     * members.
     */
    private NilClassNodesFactory() {

    }

    /**
     * Calls each factory's getInstance, so the first call here creates any singleton not yet made.
     * The list order is Not, Equal, NotEqual, Inpsect, Nil, ToI, ToS. Arrays.asList wraps the
     * array, so the list has a fixed size of seven and cannot be added to or shrunk.
     */
    public static List<NodeFactory<? extends CoreMethodNode>> getFactories() {
        return Arrays.asList(new NodeFactory[]{NotNodeFactory.getInstance(), EqualNodeFactory.getInstance(),
                NotEqualNodeFactory.getInstance(), InpsectNodeFactory.getInstance(), NilNodeFactory.getInstance(),
                ToINodeFactory.getInstance(), ToSNodeFactory.getInstance()});
    }

    /**
     * Adds the children array to NilClassNodes.InpsectNode, whose own constructor takes only the
     * context and source section.
     */
    @GeneratedBy(NilClassNodes.InpsectNode.class)
    private abstract static class InpsectBaseNode extends NilClassNodes.InpsectNode {

        /**
         * Marking the array as children lets the Truffle framework treat each element as a child
         * node of this one, for example when it adopts or walks the tree. The array reference is
         * final, but the elements are not read by the inspect node.
         */
        @Node.Children
        protected final RubyNode[] arguments;

        /**
         * Stores the array as given, without copying, after passing the context and source section
         * up to the NilClassNodes constructor.
         */
        InpsectBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            super(context, sourceSection);
            this.arguments = arguments;
        }

    }

    /**
     * The only concrete InpsectNode built by this file; its cost is declared monomorphic because
     * it has just one way to execute.
     */
    @GeneratedBy(NilClassNodes.InpsectNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class InpsectDefaultNode extends InpsectBaseNode {

        InpsectDefaultNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            super(context, sourceSection, arguments);
        }

        /**
         * Returns the inherited inspect() result directly and never evaluates any child, so the
         * frame is not used.
         */
        @Override
        public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
            return inspect();
        }

        /**
         * The generic entry point delegates to the typed one, and if that throws
         * UnexpectedResultException it returns the value carried in the exception, so a caller
         * asking for Object gets a result either way.
         */
        @Override
        public Object execute(VirtualFrame frameValue) {
            try {
                return executeString(frameValue);
            } catch (UnexpectedResultException ex) {
                return ex.getResult();
            }
        }

        /**
         * Static builder that the factory's create calls; the context, section and array pass
         * through unchanged to the constructor.
         */
        static NilClassNodes.InpsectNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return new InpsectDefaultNode(context, sourceSection, arguments);
        }

    }

    /**
     * Adds the children array to NilClassNodes.NotNode; the not node itself takes no operands, so
     * the array is held but not read.
     */
    @GeneratedBy(NilClassNodes.NotNode.class)
    private abstract static class NotBaseNode extends NilClassNodes.NotNode {

        @Node.Children
        protected final RubyNode[] arguments;

        NotBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            super(context, sourceSection);
            this.arguments = arguments;
        }

    }

    /**
     * Single concrete NotNode; monomorphic because there is no other specialization to switch to.
     */
    @GeneratedBy(NilClassNodes.NotNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class NotDefaultNode extends NotBaseNode {

        NotDefaultNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            super(context, sourceSection, arguments);
         }

        /**
         * Returns the inherited not() result without evaluating arguments, so an empty or null
         * array is fine here.
         */
        @Override
        public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
            return not();
        }

        /**
         * The boolean from executeBoolean is boxed to Boolean; the catch branch returns the
         * exception's carried value in place of a boolean.
         */
        @Override
        public Object execute(VirtualFrame frameValue) {
            try {
                return executeBoolean(frameValue);
            } catch (UnexpectedResultException ex) {
                return ex.getResult();
            }
        }

        /**
         * Reached from NotNodeFactory.create and from createNode after its argument checks.
         */
        static NilClassNodes.NotNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return new NotDefaultNode(context, sourceSection, arguments);
        }

    }

    /**
     * Adds the children array to NilClassNodes.EqualNode; unlike most nodes here, the equal node
     * reads its first element.
     */
    @GeneratedBy(NilClassNodes.EqualNode.class)
    private abstract static class EqualBaseNode extends NilClassNodes.EqualNode {

        @Node.Children
        protected final RubyNode[] arguments;

        EqualBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            super(context, sourceSection);
            this.arguments = arguments;
        }

    }

    /**
     * Single concrete EqualNode that accepts any Object operand, so no type check is made on the
     * child's value before comparing.
     */
    @GeneratedBy(NilClassNodes.EqualNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class EqualObjectNode extends EqualBaseNode {

        EqualObjectNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            super(context, sourceSection, arguments);
         }

        /**
         * Evaluates arguments[0] against the current frame and passes the result to the inherited
         * equal. The array must hold at least one node: an empty array throws
         * ArrayIndexOutOfBoundsException and a null array throws NullPointerException when
         * executed.
         */
        @Override
        public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
            // Calls the child's generic execute, so the operand arrives as a plain Object whatever
            // its Ruby type.
            Object arguments0Value = (arguments[0].execute(frameValue));
            return equal(arguments0Value);
        }

        /**
         * Boxes the boolean result; any UnexpectedResultException from executeBoolean is turned
         * into its carried result.
         */
        @Override
        public Object execute(VirtualFrame frameValue) {
            try {
                return executeBoolean(frameValue);
            } catch (UnexpectedResultException ex) {
                return ex.getResult();
            }
        }

        /**
         * Built for EqualNodeFactory; the array given here must satisfy executeBoolean's
         * one-element precondition before the node runs.
         */
        static NilClassNodes.EqualNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return new EqualObjectNode(context, sourceSection, arguments);
        }

    }

    /**
     * Adds the children array to NilClassNodes.NotEqualNode; its first element is evaluated at
     * execution time.
     */
    @GeneratedBy(NilClassNodes.NotEqualNode.class)
    private abstract static class NotEqualBaseNode extends NilClassNodes.NotEqualNode {

        @Node.Children
        protected final RubyNode[] arguments;

        NotEqualBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            super(context, sourceSection);
            this.arguments = arguments;
        }

    }

    /**
     * Single concrete NotEqualNode with an Object operand, matching the one RubyNode in its
     * factory's execution signature.
     */
    @GeneratedBy(NilClassNodes.NotEqualNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class NotEqualObjectNode extends NotEqualBaseNode {

        NotEqualObjectNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            super(context, sourceSection, arguments);
         }

        /**
         * Needs arguments[0] to exist, as with the equal node; an empty array fails at execution
         * time, not at creation.
         */
        @Override
        public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
            Object arguments0Value = (arguments[0].execute(frameValue));
            return equal(arguments0Value);
        }

        /**
         * Boxes the boolean, or returns the value carried by an UnexpectedResultException thrown
         * from executeBoolean.
         */
        @Override
        public Object execute(VirtualFrame frameValue) {
            try {
                return executeBoolean(frameValue);
            } catch (UnexpectedResultException ex) {
                return ex.getResult();
            }
        }

        /**
         * Used by NotEqualNodeFactory.create; the arguments pass through without any check.
         */
        static NilClassNodes.NotEqualNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return new NotEqualObjectNode(context, sourceSection, arguments);
        }

    }

    /**
     * Adds the children array to NilClassNodes.NilNode; the nil node reads none of its elements.
     */
    @GeneratedBy(NilClassNodes.NilNode.class)
    private abstract static class NilBaseNode extends NilClassNodes.NilNode {

        @Node.Children
        protected final RubyNode[] arguments;

        NilBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            super(context, sourceSection);
            this.arguments = arguments;
        }

    }

    /**
     * Single concrete NilNode; monomorphic since it has only the one execute path.
     */
    @GeneratedBy(NilClassNodes.NilNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class NilDefaultNode extends NilBaseNode {

        NilDefaultNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            super(context, sourceSection, arguments);
         }

        /**
         * Returns the inherited nil() result as a boolean without touching the frame or the
         * children.
         */
        @Override
        public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
            return nil();
        }

        /**
         * Boxes the boolean; the catch branch forwards the carried value from an
         * UnexpectedResultException.
         */
        @Override
        public Object execute(VirtualFrame frameValue) {
            try {
                return executeBoolean(frameValue);
            } catch (UnexpectedResultException ex) {
                return ex.getResult();
            }
        }

        /**
         * Called from NilNodeFactory.create with the arguments unchanged.
         */
        static NilClassNodes.NilNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return new NilDefaultNode(context, sourceSection, arguments);
        }

    }

    /**
     * Adds the children array to NilClassNodes.ToINode; the conversion itself takes no operand.
     */
    @GeneratedBy(NilClassNodes.ToINode.class)
    private abstract static class ToIBaseNode extends NilClassNodes.ToINode {

        @Node.Children
        protected final RubyNode[] arguments;

        ToIBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            super(context, sourceSection);
            this.arguments = arguments;
        }

    }

    /**
     * Single concrete ToINode producing a Java int.
     */
    @GeneratedBy(NilClassNodes.ToINode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class ToIDefaultNode extends ToIBaseNode {

        ToIDefaultNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            super(context, sourceSection, arguments);
         }

        /**
         * Returns the inherited toI() value as an int, without evaluating any child.
         */
        @Override
        public int executeIntegerFixnum(VirtualFrame frameValue) throws UnexpectedResultException {
            return toI();
        }

        /**
         * The int is boxed to Integer for generic callers; if the typed call throws
         * UnexpectedResultException, its carried result is returned instead.
         */
        @Override
        public Object execute(VirtualFrame frameValue) {
            try {
                return executeIntegerFixnum(frameValue);
            } catch (UnexpectedResultException ex) {
                return ex.getResult();
            }
        }

        /**
         * Called from ToINodeFactory.create with the arguments unchanged.
         */
        static NilClassNodes.ToINode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return new ToIDefaultNode(context, sourceSection, arguments);
        }

    }

    /**
     * Adds the children array to NilClassNodes.ToSNode; no element is read.
     */
    @GeneratedBy(NilClassNodes.ToSNode.class)
    private abstract static class ToSBaseNode extends NilClassNodes.ToSNode {

        @Node.Children
        protected final RubyNode[] arguments;

        ToSBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            super(context, sourceSection);
            this.arguments = arguments;
        }

    }

    /**
     * Single concrete ToSNode producing a RubyString.
     */
    @GeneratedBy(NilClassNodes.ToSNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class ToSDefaultNode extends ToSBaseNode {

        ToSDefaultNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            super(context, sourceSection, arguments);
         }

        /**
         * Returns the inherited toS() string without evaluating children.
         */
        @Override
        public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
            return toS();
        }

        /**
         * Returns the RubyString as an Object, or the value carried by an
         * UnexpectedResultException from executeString.
         */
        @Override
        public Object execute(VirtualFrame frameValue) {
            try {
                return executeString(frameValue);
            } catch (UnexpectedResultException ex) {
                return ex.getResult();
            }
        }

        /**
         * Called from ToSNodeFactory.create with the arguments unchanged.
         */
        static NilClassNodes.ToSNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return new ToSDefaultNode(context, sourceSection, arguments);
        }

    }

    /**
     * Public NodeFactory for the not node, reached through getInstance or directly through the
     * static create.
     */
    @GeneratedBy(NilClassNodes.NotNode.class)
    public static final class NotNodeFactory implements NodeFactory<NilClassNodes.NotNode> {

        /**
         * Holds the lazily made singleton; it stays null until the first getInstance call.
         */
        private static NotNodeFactory notNodeFactoryInstance;

        private NotNodeFactory() {

        }

        /**
         * Accepts exactly three arguments, each either null or of the expected type: RubyContext,
         * SourceSection, RubyNode[]. For example (context, section, new RubyNode[0]) builds a
         * node, while (context, section) has length two and throws.
         */
        @Override
        public NilClassNodes.NotNode createNode(Object... arguments) {
            if (arguments.length == 3 && ((arguments[0] == null || arguments[0] instanceof RubyContext) && ((arguments[1] == null || arguments[1] instanceof SourceSection))) && ((arguments[2] == null || arguments[2] instanceof RubyNode[]))) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], ((RubyNode[]) arguments[2]));
            } else {
                // Raised for a wrong count or a wrong type in any position; no node is created.
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<NilClassNodes.NotNode> getNodeClass() {
            return NilClassNodes.NotNode.class;
        }

        /**
         * One constructor signature, matching the three types createNode checks for.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        /**
         * Empty because the not node evaluates no child operands.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList();
        }

        /**
         * Skips the reflective checks of createNode and builds NotDefaultNode directly.
         */
        public static NilClassNodes.NotNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return NilClassNodesFactory.NotDefaultNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Creates the factory on the first call that finds the field null and returns the stored
         * instance otherwise.
         */
        public static NodeFactory<NilClassNodes.NotNode> getInstance() {
            if (notNodeFactoryInstance == null) {
                notNodeFactoryInstance = new NotNodeFactory();
            }
            return notNodeFactoryInstance;
        }

    }

    /**
     * Public NodeFactory for the equal node; same creation rules as the other factories here.
     */
    @GeneratedBy(NilClassNodes.EqualNode.class)
    public static final class EqualNodeFactory implements NodeFactory<NilClassNodes.EqualNode> {

        private static EqualNodeFactory equalNodeFactoryInstance;

        private EqualNodeFactory() {

        }

        /**
         * Same three-argument check as the other factories; a null array passes the check but
         * makes the node fail when executed, since it reads arguments[0].
         */
        @Override
        public NilClassNodes.EqualNode createNode(Object... arguments) {
            if (arguments.length == 3 && ((arguments[0] == null || arguments[0] instanceof RubyContext) && ((arguments[1] == null || arguments[1] instanceof SourceSection))) && ((arguments[2] == null || arguments[2] instanceof RubyNode[]))) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], ((RubyNode[]) arguments[2]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<NilClassNodes.EqualNode> getNodeClass() {
            return NilClassNodes.EqualNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        /**
         * Lists one RubyNode, matching the single operand that EqualObjectNode reads from
         * arguments[0].
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList(RubyNode.class);
        }

        /**
         * Builds EqualObjectNode directly; the caller is responsible for passing an array with at
         * least one element.
         */
        public static NilClassNodes.EqualNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return NilClassNodesFactory.EqualObjectNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Creates the instance on the first call that finds the field null and returns the stored
         * one otherwise.
         */
        public static NodeFactory<NilClassNodes.EqualNode> getInstance() {
            if (equalNodeFactoryInstance == null) {
                equalNodeFactoryInstance = new EqualNodeFactory();
            }
            return equalNodeFactoryInstance;
        }

    }

    /**
     * Public NodeFactory for the not-equal node.
     */
    @GeneratedBy(NilClassNodes.NotEqualNode.class)
    public static final class NotEqualNodeFactory implements NodeFactory<NilClassNodes.NotEqualNode> {

        private static NotEqualNodeFactory notEqualNodeFactoryInstance;

        private NotEqualNodeFactory() {

        }

        /**
         * Validates count and types as the other factories do, then defers to create; any other
         * shape throws IllegalArgumentException.
         */
        @Override
        public NilClassNodes.NotEqualNode createNode(Object... arguments) {
            if (arguments.length == 3 && ((arguments[0] == null || arguments[0] instanceof RubyContext) && ((arguments[1] == null || arguments[1] instanceof SourceSection))) && ((arguments[2] == null || arguments[2] instanceof RubyNode[]))) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], ((RubyNode[]) arguments[2]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<NilClassNodes.NotEqualNode> getNodeClass() {
            return NilClassNodes.NotEqualNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One RubyNode, matching the single operand read from arguments[0] at execution.
            return Arrays.asList(RubyNode.class);
        }

        /**
         * Builds NotEqualObjectNode without checks; the array needs one element for execution to
         * succeed.
         */
        public static NilClassNodes.NotEqualNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return NilClassNodesFactory.NotEqualObjectNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Makes the singleton on a call that finds the field null, then keeps returning the stored
         * instance.
         */
        public static NodeFactory<NilClassNodes.NotEqualNode> getInstance() {
            if (notEqualNodeFactoryInstance == null) {
                notEqualNodeFactoryInstance = new NotEqualNodeFactory();
            }
            return notEqualNodeFactoryInstance;
        }

    }

    /**
     * Public NodeFactory for the inspect node, listed fourth by getFactories.
     */
    @GeneratedBy(NilClassNodes.InpsectNode.class)
    public static final class InpsectNodeFactory implements NodeFactory<NilClassNodes.InpsectNode> {

        private static InpsectNodeFactory inpsectNodeFactoryInstance;

        private InpsectNodeFactory() {

        }

        /**
         * Same three-argument validation as the other factories; each position may be null.
         */
        @Override
        public NilClassNodes.InpsectNode createNode(Object... arguments) {
            if (arguments.length == 3 && ((arguments[0] == null || arguments[0] instanceof RubyContext) && ((arguments[1] == null || arguments[1] instanceof SourceSection))) && ((arguments[2] == null || arguments[2] instanceof RubyNode[]))) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], ((RubyNode[]) arguments[2]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<NilClassNodes.InpsectNode> getNodeClass() {
            return NilClassNodes.InpsectNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        /**
         * Empty, since the inspect node evaluates no operands.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList();
        }

        /**
         * Builds InpsectDefaultNode directly, bypassing createNode's type checks.
         */
        public static NilClassNodes.InpsectNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return NilClassNodesFactory.InpsectDefaultNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Lazily creates and then reuses the stored factory instance.
         */
        public static NodeFactory<NilClassNodes.InpsectNode> getInstance() {
            if (inpsectNodeFactoryInstance == null) {
                inpsectNodeFactoryInstance = new InpsectNodeFactory();
            }
            return inpsectNodeFactoryInstance;
        }

    }

    /**
     * Public NodeFactory for the nil node.
     */
    @GeneratedBy(NilClassNodes.NilNode.class)
    public static final class NilNodeFactory implements NodeFactory<NilClassNodes.NilNode> {

        private static NilNodeFactory nilNodeFactoryInstance;

        private NilNodeFactory() {

        }

        /**
         * Checks count and types, then calls create; anything else throws
         * IllegalArgumentException.
         */
        @Override
        public NilClassNodes.NilNode createNode(Object... arguments) {
            if (arguments.length == 3 && ((arguments[0] == null || arguments[0] instanceof RubyContext) && ((arguments[1] == null || arguments[1] instanceof SourceSection))) && ((arguments[2] == null || arguments[2] instanceof RubyNode[]))) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], ((RubyNode[]) arguments[2]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<NilClassNodes.NilNode> getNodeClass() {
            return NilClassNodes.NilNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        /**
         * Empty because the nil node reads no children.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList();
        }

        /**
         * Builds NilDefaultNode directly from the given arguments.
         */
        public static NilClassNodes.NilNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return NilClassNodesFactory.NilDefaultNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Creates the factory the first time the field is null and reuses it after that.
         */
        public static NodeFactory<NilClassNodes.NilNode> getInstance() {
            if (nilNodeFactoryInstance == null) {
                nilNodeFactoryInstance = new NilNodeFactory();
            }
            return nilNodeFactoryInstance;
        }

    }

    /**
     * Public NodeFactory for the to-integer node.
     */
    @GeneratedBy(NilClassNodes.ToINode.class)
    public static final class ToINodeFactory implements NodeFactory<NilClassNodes.ToINode> {

        private static ToINodeFactory toINodeFactoryInstance;

        private ToINodeFactory() {

        }

        /**
         * Three arguments of the checked types, or null in any position, are required; anything
         * else throws.
         */
        @Override
        public NilClassNodes.ToINode createNode(Object... arguments) {
            if (arguments.length == 3 && ((arguments[0] == null || arguments[0] instanceof RubyContext) && ((arguments[1] == null || arguments[1] instanceof SourceSection))) && ((arguments[2] == null || arguments[2] instanceof RubyNode[]))) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], ((RubyNode[]) arguments[2]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<NilClassNodes.ToINode> getNodeClass() {
            return NilClassNodes.ToINode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        /**
         * Empty; the to-integer node takes no operand.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList();
        }

        /**
         * Builds ToIDefaultNode directly from the given arguments.
         */
        public static NilClassNodes.ToINode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return NilClassNodesFactory.ToIDefaultNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Lazily creates the factory and returns the stored instance on later calls.
         */
        public static NodeFactory<NilClassNodes.ToINode> getInstance() {
            if (toINodeFactoryInstance == null) {
                toINodeFactoryInstance = new ToINodeFactory();
            }
            return toINodeFactoryInstance;
        }

    }

    /**
     * Public NodeFactory for the to-string node, the last in getFactories' list.
     */
    @GeneratedBy(NilClassNodes.ToSNode.class)
    public static final class ToSNodeFactory implements NodeFactory<NilClassNodes.ToSNode> {

        private static ToSNodeFactory toSNodeFactoryInstance;

        private ToSNodeFactory() {

        }

        /**
         * Same reflective validation as the other factories before deferring to create.
         */
        @Override
        public NilClassNodes.ToSNode createNode(Object... arguments) {
            if (arguments.length == 3 && ((arguments[0] == null || arguments[0] instanceof RubyContext) && ((arguments[1] == null || arguments[1] instanceof SourceSection))) && ((arguments[2] == null || arguments[2] instanceof RubyNode[]))) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], ((RubyNode[]) arguments[2]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<NilClassNodes.ToSNode> getNodeClass() {
            return NilClassNodes.ToSNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        /**
         * Empty; the to-string node evaluates no children.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList();
        }

        /**
         * Builds ToSDefaultNode directly from the given arguments.
         */
        public static NilClassNodes.ToSNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return NilClassNodesFactory.ToSDefaultNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Creates the factory on a call that finds the field null and returns the stored instance
         * otherwise.
         */
        public static NodeFactory<NilClassNodes.ToSNode> getInstance() {
            if (toSNodeFactoryInstance == null) {
                toSNodeFactoryInstance = new ToSNodeFactory();
            }
            return toSNodeFactoryInstance;
        }

    }

}
