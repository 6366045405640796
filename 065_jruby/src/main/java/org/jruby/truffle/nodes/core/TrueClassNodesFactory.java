/*
 * Builds the executable tree nodes for four core methods of Ruby's true object: negation,
 * equality, exclusive-or and string conversion. Each nested factory checks a reflective argument
 * list, hands the context, source section and argument nodes to a static create method, and
 * returns a node in its starting state. Negation and string conversion nodes call the inherited
 * operation directly and evaluate no argument node. Equality and exclusive-or nodes evaluate one
 * argument node, start uninitialized, and on first execution replace themselves in the tree with a
 * node specialized to the argument's observed type. Exclusive-or can grow a polymorphic chain of
 * up to three specializations before collapsing to a generic node.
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
import org.jruby.truffle.runtime.core.RubyString;
import org.jruby.truffle.runtime.core.RubyTrueClass;

@GeneratedBy(TrueClassNodes.class)
public final class TrueClassNodesFactory {


    private TrueClassNodesFactory() {
    }

    /**
     * Returns the four factory singletons in the fixed order Not, Equal, Xor, ToS. Arrays.asList
     * gives a fixed-size list, so callers cannot add or remove entries, and each call builds a new
     * list over the same singletons.
     */
    public static List<NodeFactory<? extends CoreMethodNode>> getFactories() {
        return Arrays.<NodeFactory<? extends CoreMethodNode>>asList(NotNodeFactory.getInstance(), EqualNodeFactory.getInstance(), XorNodeFactory.getInstance(), ToSNodeFactory.getInstance());
    }

    @GeneratedBy(TrueClassNodes.NotNode.class)
    public static final class NotNodeFactory implements NodeFactory<TrueClassNodes.NotNode> {

        /**
         * Null until the first getInstance call, which creates the factory and keeps it for every
         * later call.
         */
        private static TrueClassNodesFactory.NotNodeFactory notNodeFactoryInstance;

        private NotNodeFactory() {
        }

        @Override
        public TrueClassNodes.NotNode createNode(Object... arguments) {
            // Accepts exactly three arguments, each either null or of the matching type, because
            // the casts below would otherwise fail. For example (context, section, new
            // RubyNode[]{receiver}) is accepted, while a two-element array or a String in the
            // first slot falls through to the IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<TrueClassNodes.NotNode> getNodeClass() {
            return TrueClassNodes.NotNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The single constructor shape this factory supports; it matches the three type tests
            // done in createNode.
            return Arrays.asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Empty because this node consumes no evaluated child values; its execute path calls
            // not() directly.
            return Arrays.<Class<? extends Node>>asList();
        }

        public static TrueClassNodes.NotNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return TrueClassNodesFactory.NotNodeFactory.NotDefaultNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<TrueClassNodes.NotNode> getInstance() {
            if (notNodeFactoryInstance == null) {
                notNodeFactoryInstance = new TrueClassNodesFactory.NotNodeFactory();
            }
            return notNodeFactoryInstance;
        }

        @GeneratedBy(TrueClassNodes.NotNode.class)
        private static abstract class NotBaseNode extends TrueClassNodes.NotNode {

            /**
             * Annotated as children so the tree treats the argument nodes as this node's children,
             * although this node's execute methods do not evaluate them themselves.
             */
            @Children
            protected final RubyNode[] arguments;

            NotBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }
        }

        /**
         * The only state for negation; it has no type guards and so never rewrites itself, which
         * is why it reports a monomorphic cost.
         */
        @GeneratedBy(TrueClassNodes.NotNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class NotDefaultNode extends TrueClassNodesFactory.NotNodeFactory.NotBaseNode {

            NotDefaultNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // Skips evaluating any argument node and returns not() from the parent class; the
                // frame is not read here.
                return super.not();
            }

            /**
             * Boxes the boolean result for generic callers; if the typed path throws
             * UnexpectedResultException, the value the exception carries is returned unchanged
             * instead.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                    value = executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            static TrueClassNodes.NotNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new TrueClassNodesFactory.NotNodeFactory.NotDefaultNode(context, sourceSection, arguments);
            }
        }
    }

    @GeneratedBy(TrueClassNodes.EqualNode.class)
    public static final class EqualNodeFactory implements NodeFactory<TrueClassNodes.EqualNode> {

        private static TrueClassNodesFactory.EqualNodeFactory equalNodeFactoryInstance;

        private EqualNodeFactory() {
        }

        @Override
        public TrueClassNodes.EqualNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<TrueClassNodes.EqualNode> getNodeClass() {
            return TrueClassNodes.EqualNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One entry, meaning one child value, arguments[0], is evaluated and handed to equal;
            // the receiver itself is not evaluated here.
            return Arrays.<Class<? extends Node>>asList(RubyNode.class);
        }

        /**
         * Skips the uninitialized and boolean states and goes straight to EqualObjectNode, which
         * accepts any argument value without a type guard.
         */
        public static TrueClassNodes.EqualNode createGeneric(TrueClassNodes.EqualNode thisNode) {
            return TrueClassNodesFactory.EqualNodeFactory.EqualObjectNode.createSpecialization(thisNode);
        }

        public static TrueClassNodes.EqualNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            // Every new equality node starts uninitialized, so the first execution decides which
            // specialization replaces it.
            return TrueClassNodesFactory.EqualNodeFactory.EqualUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<TrueClassNodes.EqualNode> getInstance() {
            if (equalNodeFactoryInstance == null) {
                equalNodeFactoryInstance = new TrueClassNodesFactory.EqualNodeFactory();
            }
            return equalNodeFactoryInstance;
        }

        @GeneratedBy(TrueClassNodes.EqualNode.class)
        private static abstract class EqualBaseNode extends TrueClassNodes.EqualNode {

            @Children
            protected final RubyNode[] arguments;

            EqualBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Used when a node replaces itself with another state. The array is cloned so the new
             * node owns its own array of child slots, while the child nodes in those slots are the
             * same objects as before.
             */
            EqualBaseNode(TrueClassNodesFactory.EqualNodeFactory.EqualBaseNode copy) {
                super(copy);
                this.arguments = copy.arguments.clone();
            }

            /**
             * Reads arguments[0] through the typed execute method recorded at specialization time.
             * boolean.class uses executeBoolean directly; RubyTrueClass and, for any other class,
             * RubyFalseClass are executed as objects and unboxed to boolean. If the child produces
             * something else, its UnexpectedResultException propagates so the caller can
             * respecialize.
             */
            protected final boolean executeArgumentsBoolean0(VirtualFrame frameValue, Class<?> arguments0ValueImplicitType) throws UnexpectedResultException {
                boolean arguments0Value;
                if (arguments0ValueImplicitType == boolean.class) {
                    arguments0Value = arguments[0].executeBoolean(frameValue);
                } else if (arguments0ValueImplicitType == RubyTrueClass.class) {
                    arguments0Value = RubyTypesGen.RUBYTYPES.unboxBoolean(arguments[0].executeRubyTrueClass(frameValue));
                } else {
                    arguments0Value = RubyTypesGen.RUBYTYPES.unboxBoolean(arguments[0].executeRubyFalseClass(frameValue));
                }
                return arguments0Value;
            }

            /**
             * Chooses and installs the next state from the value just seen. With minimumState 0
             * and a value that counts as an implicit boolean, it installs EqualBooleanNode
             * remembering that value's implicit class; with 0 and a non-boolean value, or with 1,
             * it installs EqualObjectNode. In each case it finishes the current call by running
             * equal on the newly installed node, so the caller gets a result for this execution
             * too.
             */
            protected final boolean executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                // Specialization allocates nodes and rewrites the tree, so it must run only in the
                // interpreter; callers reach it after transferring to the interpreter or on a
                // failed guard.
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value);
                if (minimumState < 2) {
                    if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments0Value)) {
                        boolean arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments0Value);
                        Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBooleanClass(arguments0Value);
                        // The value is converted once here and passed as a boolean, so equal sees
                        // the same unboxed form that the boolean node will later produce through
                        // executeArgumentsBoolean0.
                        return replace(TrueClassNodesFactory.EqualNodeFactory.EqualBooleanNode.createSpecialization(this, arguments0ValueImplicitType), message).equal(arguments0ValueCast);
                    }
                    return replace(TrueClassNodesFactory.EqualNodeFactory.EqualObjectNode.createSpecialization(this), message).equal(arguments0Value);
                }
                // Reached only for a minimumState of 2 or more, where no specialization remains to
                // try; the exception records the argument node and the offending value.
                throw new UnsupportedSpecializationException(this, new Node[]{this.arguments[0]}, arguments0Value);
            }

            /**
             * Builds the rewrite reason shown when detailed rewrite reasons are enabled. For
             * reason "Uninitialized monomorphic" and value true it yields "Uninitialized
             * monomorphic (arguments0Value = true (Boolean))"; a null value drops the class part
             * and gives "(arguments0Value = null)". Otherwise the reason is returned unchanged.
             */
            protected static String createInfo0(String message, Object arguments0Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                }
                return message;
            }
        }

        @GeneratedBy(TrueClassNodes.EqualNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class EqualUninitializedNode extends TrueClassNodesFactory.EqualNodeFactory.EqualBaseNode {

            EqualUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // Invalidates any compiled code containing this node and continues in the
                // interpreter, since the call below replaces this node in the tree.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = this.arguments[0].execute(frameValue);
                // State 0 allows every specialization, so the value's type alone picks the
                // replacement.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                    value = executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            static TrueClassNodes.EqualNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new TrueClassNodesFactory.EqualNodeFactory.EqualUninitializedNode(context, sourceSection, arguments);
            }
        }

        @GeneratedBy(TrueClassNodes.EqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class EqualBooleanNode extends TrueClassNodesFactory.EqualNodeFactory.EqualBaseNode {

            /**
             * The implicit class observed when this node was created; it selects which typed
             * execute method executeArgumentsBoolean0 uses, and it does not change for the
             * lifetime of this node.
             */
            private final Class<?> arguments0ValueImplicitType;

            EqualBooleanNode(TrueClassNodesFactory.EqualNodeFactory.EqualBaseNode copy, Class<?> arguments0ValueImplicitType) {
                super(copy);
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                boolean arguments0Value;
                try {
                    arguments0Value = super.executeArgumentsBoolean0(frameValue, this.arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The child returned a value of another type. Passing state 1 rules out the
                    // boolean specialization, so this node is replaced by EqualObjectNode and this
                    // call is answered with the value the child actually produced; the boolean
                    // state is not re-entered afterwards.
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof boolean");
                }
                return super.equal(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                    value = executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            static TrueClassNodes.EqualNode createSpecialization(TrueClassNodes.EqualNode current, Class<?> arguments0ValueImplicitType) {
                return new TrueClassNodesFactory.EqualNodeFactory.EqualBooleanNode((TrueClassNodesFactory.EqualNodeFactory.EqualBaseNode) current, arguments0ValueImplicitType);
            }
        }

        @GeneratedBy(TrueClassNodes.EqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class EqualObjectNode extends TrueClassNodesFactory.EqualNodeFactory.EqualBaseNode {

            EqualObjectNode(TrueClassNodesFactory.EqualNodeFactory.EqualBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // Evaluates the argument as a plain object and hands it to equal with no type
                // guard, so this state never rewrites further.
                Object arguments0Value = this.arguments[0].execute(frameValue);
                return super.equal(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                    value = executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            static TrueClassNodes.EqualNode createSpecialization(TrueClassNodes.EqualNode current) {
                return new TrueClassNodesFactory.EqualNodeFactory.EqualObjectNode((TrueClassNodesFactory.EqualNodeFactory.EqualBaseNode) current);
            }
        }
    }

    @GeneratedBy(TrueClassNodes.XorNode.class)
    public static final class XorNodeFactory implements NodeFactory<TrueClassNodes.XorNode> {

        private static TrueClassNodesFactory.XorNodeFactory xorNodeFactoryInstance;

        private XorNodeFactory() {
        }

        @Override
        public TrueClassNodes.XorNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<TrueClassNodes.XorNode> getNodeClass() {
            return TrueClassNodes.XorNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One entry, meaning a single child value, arguments[0], is evaluated and passed to
            // xor.
            return Arrays.<Class<? extends Node>>asList(RubyNode.class);
        }

        public static TrueClassNodes.XorNode createGeneric(TrueClassNodes.XorNode thisNode) {
            // Goes straight to XorGenericNode, which accepts any implicit boolean without guards
            // and throws for other values.
            return TrueClassNodesFactory.XorNodeFactory.XorGenericNode.createSpecialization(thisNode);
        }

        public static TrueClassNodes.XorNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            // Every new exclusive-or node starts uninitialized; specialization happens on its
            // first execution.
            return TrueClassNodesFactory.XorNodeFactory.XorUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<TrueClassNodes.XorNode> getInstance() {
            if (xorNodeFactoryInstance == null) {
                xorNodeFactoryInstance = new TrueClassNodesFactory.XorNodeFactory();
            }
            return xorNodeFactoryInstance;
        }

        @GeneratedBy(TrueClassNodes.XorNode.class)
        private static abstract class XorBaseNode extends TrueClassNodes.XorNode {

            @Children
            protected final RubyNode[] arguments;

            /**
             * Link to the next node of a polymorphic chain. It is null for a node standing alone
             * in the tree; inside a chain headed by XorPolymorphicNode the links run through
             * XorBooleanNode entries and end in an XorUninitializedNode.
             */
            @Child
            protected TrueClassNodesFactory.XorNodeFactory.XorBaseNode next0;

            XorBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Does not copy next0; subclasses that must stay in a chain, such as the boolean and
             * polymorphic nodes, copy the link themselves.
             */
            XorBaseNode(TrueClassNodesFactory.XorNodeFactory.XorBaseNode copy) {
                super(copy);
                this.arguments = copy.arguments.clone();
            }

            /**
             * Called on chain members with a value the polymorphic head has already evaluated;
             * each member either computes the result for a matching type or passes the value down
             * next0.
             */
            protected abstract boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value);

            /**
             * Walks the chain from this node through next0 until the link is null; the shown
             * overrides only forward the call.
             */
            protected void updateTypes(TrueClassNodesFactory.XorNodeFactory.XorPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * Same typed dispatch as in the equality nodes: boolean.class reads the child as
             * boolean, RubyTrueClass and otherwise RubyFalseClass read the object and unbox it,
             * and an UnexpectedResultException from the child propagates to the caller.
             */
            protected final boolean executeArgumentsBoolean0(VirtualFrame frameValue, Class<?> arguments0ValueImplicitType) throws UnexpectedResultException {
                boolean arguments0Value;
                if (arguments0ValueImplicitType == boolean.class) {
                    arguments0Value = arguments[0].executeBoolean(frameValue);
                } else if (arguments0ValueImplicitType == RubyTrueClass.class) {
                    arguments0Value = RubyTypesGen.RUBYTYPES.unboxBoolean(arguments[0].executeRubyTrueClass(frameValue));
                } else {
                    arguments0Value = RubyTypesGen.RUBYTYPES.unboxBoolean(arguments[0].executeRubyFalseClass(frameValue));
                }
                return arguments0Value;
            }

            /**
             * Picks the next state from the observed value and finishes the current call on
             * whatever node it installs. The three branches are tried in order: a boolean
             * specialization, then turning a standalone node into a polymorphic chain, then
             * collapsing to the generic node.
             */
            protected final boolean executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value);
                // Only state 0 may install a boolean specialization; XorBooleanNode's copy
                // constructor keeps this node's next0, so a node replaced inside a chain stays
                // linked to the rest of it.
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments0Value)) {
                    boolean arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments0Value);
                    Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBooleanClass(arguments0Value);
                    return (replace(TrueClassNodesFactory.XorNodeFactory.XorBooleanNode.createSpecialization(this, arguments0ValueImplicitType), message).xor(arguments0ValueCast));
                } else if (next0 == null && minimumState > 0) {
                    TrueClassNodesFactory.XorNodeFactory.XorBaseNode currentCopy = copyWithConstructor();
                    // Chain members receive already-evaluated values, so the copy drops its
                    // reference to the argument node; the polymorphic head created next keeps the
                    // original and is the only one that evaluates it.
                    currentCopy.arguments[0] = null;
                    // A fresh uninitialized tail lets the chain learn the new type; it is built
                    // from the copy, so it also has no argument node in slot 0.
                    currentCopy.next0 = new TrueClassNodesFactory.XorNodeFactory.XorUninitializedNode(currentCopy);
                    TrueClassNodesFactory.XorNodeFactory.XorPolymorphicNode polymorphic = new TrueClassNodesFactory.XorNodeFactory.XorPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // Sends the value that failed the guard to the new tail, which specializes it
                    // and extends the chain, so this call still returns a result.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value);
                } else {
                    // Generic fallback. For a standalone node this node itself is replaced; for a
                    // chain member the link is cleared and the parents are walked up to the
                    // polymorphic head, so the whole chain is replaced by one generic node. A
                    // standalone uninitialized node seeing a non-boolean value also lands here.
                    Node root = this;
                    if (next0 != null) {
                        next0 = null;
                        do {
                            assert root != null : "No polymorphic parent node.";
                            root = root.getParent();
                        } while (!(root instanceof TrueClassNodesFactory.XorNodeFactory.XorPolymorphicNode));
                    }
                    // The generic node is built from the head's state, so it keeps the head's
                    // argument node, and it computes this call's result through executeGeneric0.
                    return root.replace((TrueClassNodesFactory.XorNodeFactory.XorBaseNode) TrueClassNodesFactory.XorNodeFactory.XorGenericNode.createSpecialization((TrueClassNodesFactory.XorNodeFactory.XorBaseNode) root), message).executeGeneric0(arguments0Value);
                }
            }

            public abstract TrueClassNodesFactory.XorNodeFactory.XorBaseNode copyWithConstructor();

            /**
             * Unguarded path: any implicit boolean, whatever its class, is converted and passed to
             * xor; other values, including null, raise UnsupportedSpecializationException naming
             * the argument node.
             */
            @CompilerDirectives.SlowPath
            protected final boolean executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments0Value)) {
                    boolean arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments0Value);
                    return super.xor(arguments0ValueCast);
                }
                throw new UnsupportedSpecializationException(this, new Node[]{this.arguments[0]}, arguments0Value);
            }

            protected static String createInfo0(String message, Object arguments0Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                }
                return message;
            }
        }

        @GeneratedBy(TrueClassNodes.XorNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class XorUninitializedNode extends TrueClassNodesFactory.XorNodeFactory.XorBaseNode {

            XorUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * Used when a tail is appended to a chain; it inherits the cloned argument array of
             * the node it was built from.
             */
            XorUninitializedNode(TrueClassNodesFactory.XorNodeFactory.XorBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // This node is always replaced before it returns, so compiled code that contains
                // it is invalidated and the work continues in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = this.arguments[0].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                    value = executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            /**
             * Specializes the tail of a chain. It first counts how many parent steps lie between
             * itself and the polymorphic head, which measures how long the chain already is.
             */
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof TrueClassNodesFactory.XorNodeFactory.XorPolymorphicNode));
                // With the head directly above, depth is 1; after three boolean entries the head
                // is four steps up, depth is 4, and the whole chain collapses to a generic node
                // instead of growing further.
                if (depth > 3) {
                    return root.replace((TrueClassNodesFactory.XorNodeFactory.XorBaseNode) TrueClassNodesFactory.XorNodeFactory.XorGenericNode.createSpecialization((TrueClassNodesFactory.XorNodeFactory.XorBaseNode) root), "Polymorphic limit reached (3)").executeGeneric0(arguments0Value);
                } else {
                    // A new tail is linked before specializing so that the XorBooleanNode
                    // replacing this node copies the link and the chain can still grow on its next
                    // miss.
                    next0 = new TrueClassNodesFactory.XorNodeFactory.XorUninitializedNode(this);
                    // State 0 lets the value try a boolean specialization; the reason text records
                    // the current depth, for example "Uninitialized polymorphic (2/3)".
                    boolean result = executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized polymorphic (" + depth + "/3)");
                    // The generic branch of executeAndSpecialize0 clears next0 and removes the
                    // chain, so the head is only asked to update types when the chain survived.
                    if (next0 != null) {
                        ((TrueClassNodesFactory.XorNodeFactory.XorPolymorphicNode) root).updateTypes((TrueClassNodesFactory.XorNodeFactory.XorPolymorphicNode) root);
                    }
                    return result;
                }
            }

            protected void updateTypes(TrueClassNodesFactory.XorNodeFactory.XorPolymorphicNode polymorphic) {
                super.updateTypes(polymorphic);
            }

            /**
             * Produces a fresh uninitialized node sharing this node's cloned argument array; used
             * when a standalone node is being copied into a chain.
             */
            public TrueClassNodesFactory.XorNodeFactory.XorBaseNode copyWithConstructor() {
                return new TrueClassNodesFactory.XorNodeFactory.XorUninitializedNode(this);
            }

            static TrueClassNodes.XorNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new TrueClassNodesFactory.XorNodeFactory.XorUninitializedNode(context, sourceSection, arguments);
            }
        }

        @GeneratedBy(TrueClassNodes.XorNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class XorBooleanNode extends TrueClassNodesFactory.XorNodeFactory.XorBaseNode {

            private final Class<?> arguments0ValueImplicitType;

            XorBooleanNode(TrueClassNodesFactory.XorNodeFactory.XorBaseNode copy, Class<?> arguments0ValueImplicitType) {
                super(copy);
                // Keeps the chain link when this node replaces an uninitialized tail or is copied
                // into a new chain; without it the rest of the chain would be lost.
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                boolean arguments0Value;
                try {
                    // Fast path for a standalone node: the child is read through the one typed
                    // method recorded at creation, avoiding boxing.
                    arguments0Value = super.executeArgumentsBoolean0(frameValue, this.arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // State 1 forbids another boolean specialization, so a standalone node turns
                    // into a polymorphic chain, while a chain member falls through to the generic
                    // node.
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof boolean");
                }
                return super.xor(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                    value = executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                // Inside a chain the value arrives already evaluated, so the guard tests it
                // against this node's recorded implicit class; a mismatch is passed on to the next
                // link, which in the last position is the uninitialized tail.
                if (RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments0Value, this.arguments0ValueImplicitType)) {
                    boolean arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments0Value, this.arguments0ValueImplicitType);
                    return super.xor(arguments0ValueCast);
                } else {
                    return next0.executePolymorphic0(frameValue, arguments0Value);
                }
            }

            protected void updateTypes(TrueClassNodesFactory.XorNodeFactory.XorPolymorphicNode polymorphic) {
                super.updateTypes(polymorphic);
            }

            public TrueClassNodesFactory.XorNodeFactory.XorBaseNode copyWithConstructor() {
                // The copy keeps the same implicit class and, through the copy constructor, the
                // same next0 link.
                return new TrueClassNodesFactory.XorNodeFactory.XorBooleanNode(this, this.arguments0ValueImplicitType);
            }

            static TrueClassNodes.XorNode createSpecialization(TrueClassNodes.XorNode current, Class<?> arguments0ValueImplicitType) {
                return new TrueClassNodesFactory.XorNodeFactory.XorBooleanNode((TrueClassNodesFactory.XorNodeFactory.XorBaseNode) current, arguments0ValueImplicitType);
            }
        }

        @GeneratedBy(TrueClassNodes.XorNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class XorPolymorphicNode extends TrueClassNodesFactory.XorNodeFactory.XorBaseNode {

            @CompilerDirectives.CompilationFinal
            private Class<?> arguments0ValuePolymorphicType;

            XorPolymorphicNode(TrueClassNodesFactory.XorNodeFactory.XorBaseNode copy) {
                super(copy);
                // Keeps any chain already linked from the copied node; when a standalone node
                // becomes a chain, this is overwritten right after construction.
                this.next0 = copy.next0;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // The head evaluates the argument node once and hands the value to the first link;
                // every link after it works only with that value.
                Object arguments0Value = this.arguments[0].execute(frameValue);
                return next0.executePolymorphic0(frameValue, arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                    value = executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            /**
             * Starts the walk at the first chain link, since the head itself holds no type of its
             * own to update.
             */
            protected void updateTypes(TrueClassNodesFactory.XorNodeFactory.XorPolymorphicNode polymorphic) {
                this.next0.updateTypes(polymorphic);
            }

            public TrueClassNodesFactory.XorNodeFactory.XorBaseNode copyWithConstructor() {
                return new TrueClassNodesFactory.XorNodeFactory.XorPolymorphicNode(this);
            }

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                // Chain dispatch always begins at the head's next0, so the head itself is never
                // asked to handle a value.
                throw new AssertionError("Should not be reached.");
            }
        }

        @GeneratedBy(TrueClassNodes.XorNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class XorGenericNode extends TrueClassNodesFactory.XorNodeFactory.XorBaseNode {

            XorGenericNode(TrueClassNodesFactory.XorNodeFactory.XorBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = this.arguments[0].execute(frameValue);
                // Evaluates the argument as a plain object each time and uses the unguarded
                // conversion, so this state never rewrites again.
                return super.executeGeneric0(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                    value = executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                // A generic node is never a member of a chain, so no link ever forwards a value to
                // it.
                throw new AssertionError("Should not be reached.");
            }

            /**
             * Ends the walk: a generic node has no chain below it.
             */
            protected void updateTypes(TrueClassNodesFactory.XorNodeFactory.XorPolymorphicNode polymorphic) {
            }

            public TrueClassNodesFactory.XorNodeFactory.XorBaseNode copyWithConstructor() {
                return new TrueClassNodesFactory.XorNodeFactory.XorGenericNode(this);
            }

            static TrueClassNodes.XorNode createSpecialization(TrueClassNodes.XorNode current) {
                return new TrueClassNodesFactory.XorNodeFactory.XorGenericNode((TrueClassNodesFactory.XorNodeFactory.XorBaseNode) current);
            }
        }
    }

    @GeneratedBy(TrueClassNodes.ToSNode.class)
    public static final class ToSNodeFactory implements NodeFactory<TrueClassNodes.ToSNode> {

        private static TrueClassNodesFactory.ToSNodeFactory toSNodeFactoryInstance;

        private ToSNodeFactory() {
        }

        @Override
        public TrueClassNodes.ToSNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<TrueClassNodes.ToSNode> getNodeClass() {
            return TrueClassNodes.ToSNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Empty because string conversion takes no evaluated child values; toS is called
            // directly.
            return Arrays.<Class<? extends Node>>asList();
        }

        public static TrueClassNodes.ToSNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            // String conversion has only one state, so the factory creates it directly with no
            // uninitialized step.
            return TrueClassNodesFactory.ToSNodeFactory.ToSDefaultNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<TrueClassNodes.ToSNode> getInstance() {
            if (toSNodeFactoryInstance == null) {
                toSNodeFactoryInstance = new TrueClassNodesFactory.ToSNodeFactory();
            }
            return toSNodeFactoryInstance;
        }

        @GeneratedBy(TrueClassNodes.ToSNode.class)
        private static abstract class ToSBaseNode extends TrueClassNodes.ToSNode {

            /**
             * Annotated as children so the argument nodes belong to this node in the tree,
             * although this node's execute methods do not evaluate them themselves.
             */
            @Children
            protected final RubyNode[] arguments;

            ToSBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }
        }

        @GeneratedBy(TrueClassNodes.ToSNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ToSDefaultNode extends TrueClassNodesFactory.ToSNodeFactory.ToSBaseNode {

            ToSDefaultNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                // Returns toS from the parent class without evaluating any argument node or
                // reading the frame.
                return super.toS();
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Widens the typed string result for generic callers; if executeString signals an
                // unexpected result, the value carried by that exception is returned instead.
                try {
                    RubyString value = executeString(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static TrueClassNodes.ToSNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new TrueClassNodesFactory.ToSNodeFactory.ToSDefaultNode(context, sourceSection, arguments);
            }
        }
    }
}
