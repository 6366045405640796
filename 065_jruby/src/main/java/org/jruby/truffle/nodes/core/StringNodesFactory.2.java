/*
 * Builds self-rewriting Truffle AST nodes for two Ruby String operations declared in StringNodes.
 * EqualNodeFactory only describes and creates its nodes, while MulNodeFactory also holds the node
 * classes that rewrite themselves. A Mul node starts uninitialized, evaluates its two child nodes
 * and replaces itself with a specialization for a RubyString left operand and an implicit-integer
 * right operand, which calls the inherited add. When a specialized node meets other values it
 * becomes a polymorphic head whose next0 chain holds cached specializations and ends in an
 * uninitialized link. Past the chain limit, or when the values match no specialization, the head
 * is replaced by a generic node that checks types on every call.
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

/**
 * Groups one NodeFactory per operation, each reached through its own static getInstance.
 */
@GeneratedBy(StringNodes.class)
public final class StringNodesFactory {

    @GeneratedBy(StringNodes.EqualNode.class)
    public static final class EqualNodeFactory implements NodeFactory<StringNodes.EqualNode> {
        /**
         * Set lazily by getInstance and then reused, so every caller of getInstance receives this
         * one object.
         */
        private static EqualNodeFactory equalNodeFactoryInstance;

        private EqualNodeFactory() {
        }

        public Class<StringNodes.EqualNode> getNodeClass() {
            return StringNodes.EqualNode.class;
        }

        /**
         * Reports the single constructor shape accepted by createNode: a context, a source section
         * and the array of argument nodes.
         */
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(
                    Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        /**
         * Two RubyNode entries, which match the two operands that the node evaluates from its
         * arguments array.
         */
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.<Class<? extends Node>>asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Turns an existing node into its generic form, which checks operand types on each call
         * instead of caching them.
         */
        public static StringNodes.EqualNode createGeneric(StringNodes.EqualNode thisNode) {
            return EqualGenericNode.createSpecialization(thisNode);
        }

        /**
         * New nodes always begin uninitialized and pick a specialization on their first execution.
         */
        public static StringNodes.EqualNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return EqualUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Accepts exactly three arguments, each either null or of the expected type, so a null
         * context or source section still passes; any other shape throws IllegalArgumentException.
         */
        public StringNodes.EqualNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * The private constructor leaves this method as the only way to obtain the factory.
         */
        public static NodeFactory<StringNodes.EqualNode> getInstance() {
            if (equalNodeFactoryInstance == null) {
                equalNodeFactoryInstance = new EqualNodeFactory();
            }
            return equalNodeFactoryInstance;
        }
    }

    /**
     * Follows the same factory pattern as EqualNodeFactory and also defines the Mul node states
     * that replace one another at run time.
     */
    @GeneratedBy(StringNodes.MulNode.class)
    public static final class MulNodeFactory implements NodeFactory<StringNodes.MulNode> {
        private static MulNodeFactory mulNodeFactoryInstance;

        private MulNodeFactory() {
        }

        public Class<StringNodes.MulNode> getNodeClass() {
            return StringNodes.MulNode.class;
        }

        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(
                    Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.<Class<? extends Node>>asList(RubyNode.class, RubyNode.class);
        }

        public static StringNodes.MulNode createGeneric(StringNodes.MulNode thisNode) {
            return MulGenericNode.createSpecialization(thisNode);
        }

        public static StringNodes.MulNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return MulUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public StringNodes.MulNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<StringNodes.MulNode> getInstance() {
            if (mulNodeFactoryInstance == null) {
                mulNodeFactoryInstance = new MulNodeFactory();
            }
            return mulNodeFactoryInstance;
        }

        /**
         * Shared base of every Mul state; it holds the children, the chain link and the rewrite
         * logic that all states use.
         */
        @GeneratedBy(StringNodes.MulNode.class)
        private abstract static class MulBaseNode extends StringNodes.MulNode {

            /**
             * Slot 0 is the left operand and slot 1 the right operand; every execute path
             * evaluates them in that order.
             */
            @Node.Children protected final RubyNode[] arguments;
            /**
             * Next link in a polymorphic chain; it stays null outside a chain, and MulBaseNode
             * itself never copies it.
             */
            @Node.Child protected MulBaseNode next0;

            MulBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Cloning the array lets executeAndSpecialize0 clear the children in a copy without
             * detaching them from the node being copied.
             */
            MulBaseNode(MulBaseNode copy) {
                super(copy);
                arguments = copy.arguments.clone();
            }

            /**
             * Called on chain links with values already evaluated by the polymorphic head, so a
             * link never evaluates its children again.
             */
            protected abstract RubyString executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            /**
             * Forwards down the next0 chain; uninitialized and generic links override it to stop.
             */
            protected void updateTypes(MulPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * With int as the recorded implicit type the child is asked for an int directly;
             * otherwise its boxed result is checked and unboxed. Either path may throw
             * UnexpectedResultException carrying the real value, which the caller uses to
             * respecialize.
             */
            protected final int executeArgumentsInt1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                int arguments1Value_;
                if (arguments1ValueImplicitType == int.class) {
                    arguments1Value_ = arguments[1].executeIntegerFixnum(frameValue);
                } else {
                    arguments1Value_ = RubyTypesGen.RUBYTYPES.unboxIntegerFixnum(RubyTypesGen.RUBYTYPES.expectIntegerFixnum(arguments[1].execute(frameValue)));
                }
                return arguments1Value_;
            }

            // Rewrites this node into the matching specialization, a polymorphic chain or the generic node.
            protected final RubyString executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                // Only a fresh state (minimumState 0) may take the cached specialization; a
                // specialization that has just failed passes 1, so it never replaces itself with
                // the same case.
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                    RubyString arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    int arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                    Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(arguments1Value);
                    return replace((MulBaseNode) MulRubyStringNode.createSpecialization(this, arguments1ValueImplicitType), message).add(arguments0Value_, arguments1Value_);
                }
                // A failing specialization that is not yet in a chain becomes a polymorphic head
                // instead of going generic straight away.
                if (next0 == null && minimumState > 0) {
                    // The copy keeps the specialization that already worked; its cleared child
                    // slots leave evaluation to the polymorphic head alone.
                    MulBaseNode currentCopy = copyWithConstructor();
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    currentCopy.next0 = new MulUninitializedNode(currentCopy);
                    // Built from this node while this still holds the children, so the head takes
                    // over the real operand nodes.
                    MulPolymorphicNode polymorphic = new MulPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // The new uninitialized tail receives the values already evaluated, so neither
                    // operand runs twice.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
                // Reached when no specialization fits; inside a chain, next0 is cleared and the
                // search climbs to the polymorphic head so that the whole chain is replaced, not
                // just this link.
                Node root = this;
                if (next0 != null) {
                    next0 = null;
                    do {
                        assert root != null : "No polymorphic parent node.";
                        root = root.getParent();
                    } while (!(root instanceof MulPolymorphicNode));
                }
                // Outside a chain root is this node, so only this node is replaced; on values that
                // do not fit, executeGeneric0 then throws.
                return root.replace((MulBaseNode) MulGenericNode.createSpecialization((MulBaseNode) root), message).executeGeneric0(arguments0Value, arguments1Value);
            }

            /**
             * Each state builds a new instance of its own class from itself, keeping state such as
             * the recorded implicit type.
             */
            public abstract MulBaseNode copyWithConstructor();

            /**
             * The check is repeated on every call, so any RubyString with an implicit integer
             * works, whatever concrete integer class was seen earlier.
             */
            @CompilerDirectives.SlowPath
            protected final RubyString executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                    RubyString arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    int arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                    return super.add(arguments0Value_, arguments1Value_);
                }
                // Reports both child nodes and both values, so the error names the operands that
                // no specialization accepted.
                throw new UnsupportedSpecializationException(this, new Node[]{arguments[0], arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Example with detailed rewrite reasons enabled: reason "Uninitialized monomorphic"
             * with a right operand of 3 gives "Uninitialized monomorphic (arguments0Value = <left
             * value> (<class name>), arguments1Value = 3 (Integer))"; otherwise the reason comes
             * back unchanged.
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value) {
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
                    builder.append(")");
                    return builder.toString();
                }
                return message;
            }
        }

        /**
         * Initial state, and also the tail of every polymorphic chain.
         */
        @GeneratedBy(StringNodes.MulNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class MulUninitializedNode extends MulBaseNode {

            MulUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            MulUninitializedNode(MulBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                // Compiled code that reached this state is discarded, since the node is about to
                // rewrite itself.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = arguments[0].execute(frameValue);
                Object arguments1Value_ = arguments[1].execute(frameValue);
                // minimumState 0 allows any rewrite, including the first specialization.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, "Uninitialized monomorphic");
            }

            /**
             * Every state's execute routes through executeString and unwraps a value of another
             * type from UnexpectedResultException.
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
             * Runs as a chain tail, found by the head after every cached link has declined the
             * values.
             */
            protected RubyString executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root;
                int depth;
                root = this;
                depth = 0;
                // depth counts the parent steps from this tail to the polymorphic head; the tail
                // below a single cached link is at depth 2.
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof MulPolymorphicNode));

                // Beyond two cached cases the whole chain gives way to the generic node.
                if (depth > 2) {
                    return root.replace((MulBaseNode) MulGenericNode.createSpecialization((MulBaseNode) root), "Polymorphic limit reached (2)").executeGeneric0(arguments0Value, arguments1Value);
                } else {
                    // Set before specializing, so a new specialization built from this node
                    // inherits a fresh uninitialized tail and the chain stays open.
                    next0 = new MulUninitializedNode(this);

                    // If the values fit, this tail becomes a cached link; if not,
                    // executeAndSpecialize0 clears next0 and replaces the head with the generic
                    // node.
                    RubyString result = executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/2)");
                    // next0 is still set only when a specialization was inserted, so only then is
                    // the chain's type information refreshed.
                    if (next0 != null) {
                        ((MulPolymorphicNode) root).updateTypes((MulPolymorphicNode) root);
                    }
                    return result;
                }
            }

            /**
             * Ends the updateTypes walk, since the tail holds no types.
             */
            protected void updateTypes(MulPolymorphicNode polymorphic) {
            }

            @Override
            public MulBaseNode copyWithConstructor() {
                return new MulUninitializedNode(this);
            }

            static StringNodes.MulNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new MulUninitializedNode(context, sourceSection, arguments);
            }
        }

        /**
         * Cached state for a RubyString left operand and an integer right operand of one recorded
         * implicit class.
         */
        @GeneratedBy(StringNodes.MulNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class MulRubyStringNode extends MulBaseNode {

            /**
             * Class chosen on first specialization; a right operand of another implicit class is
             * not accepted by this node.
             */
            private final Class<?> arguments1ValueImplicitType;

            /**
             * Taking over next0 keeps the chain intact when a chain tail is replaced by this
             * specialization.
             */
            MulRubyStringNode(MulBaseNode copy, Class<?> arguments1ValueImplicitType) {
                super(copy);
                next0 = copy.next0;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyString arguments0Value_;
                try {
                    // Asking for a RubyString directly avoids boxing; a non-string result arrives
                    // in the exception.
                    arguments0Value_ = arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The right operand is still evaluated once, generically, so both values reach
                    // the rewrite with neither child run twice.
                    Object arguments1Value__ = arguments[1].execute(frameValue);
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value__, "Expected arguments0Value instanceof RubyString");
                }
                int arguments1Value_;
                try {
                    // Here the left operand is already known, so only the mismatched right value
                    // comes from the exception.
                    arguments1Value_ = executeArgumentsInt1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof int");
                }
                // Fast path: both operands matched the cached types without any rewrite.
                return super.add(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * As a chain link, it handles values matching its cached types and passes all others
             * to next0.
             */
            protected RubyString executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value, arguments1ValueImplicitType)) {
                    RubyString arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    int arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value, arguments1ValueImplicitType);
                    return super.add(arguments0Value_, arguments1Value_);
                } else {
                    // Unmatched values go to the next link and finally reach the uninitialized
                    // tail, which may extend the chain or go generic.
                    return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
            }

            @Override
            protected void updateTypes(MulPolymorphicNode polymorphic) {
                super.updateTypes(polymorphic);
            }

            @Override
            public MulBaseNode copyWithConstructor() {
                return new MulRubyStringNode(this, arguments1ValueImplicitType);
            }

            static StringNodes.MulNode createSpecialization(StringNodes.MulNode current, Class<?> arguments1ValueImplicitType) {
                return new MulRubyStringNode((MulBaseNode) current, arguments1ValueImplicitType);
            }
        }

        /**
         * Head of the chain: it alone evaluates the children and then lets each link try the
         * values in turn.
         */
        @GeneratedBy(StringNodes.MulNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class MulPolymorphicNode extends MulBaseNode {

            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            MulPolymorphicNode(MulBaseNode copy) {
                super(copy);
                next0 = copy.next0;
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                // Both operands are evaluated here once, then passed by value along the chain.
                Object arguments0Value_ = arguments[0].execute(frameValue);
                Object arguments1Value_ = arguments[1].execute(frameValue);
                return next0.executePolymorphic0(frameValue, arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected void updateTypes(MulPolymorphicNode polymorphic) {
                // Starts the walk at the first link, since the head itself holds no cached case.
                next0.updateTypes(polymorphic);
            }

            @Override
            public MulBaseNode copyWithConstructor() {
                return new MulPolymorphicNode(this);
            }

            /**
             * The head is never a chain link, so nothing calls it this way.
             */
            protected RubyString executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

        }

        /**
         * Final state once the chain limit is passed or no specialization fits; it is not
         * rewritten again.
         */
        @GeneratedBy(StringNodes.MulNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class MulGenericNode extends MulBaseNode {

            MulGenericNode(MulBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                // Always evaluates the children generically and relies on executeGeneric0 for the
                // type check.
                Object arguments0Value_ = arguments[0].execute(frameValue);
                Object arguments1Value_ = arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * The generic node replaces the head and its chain, so it is never reached as a link.
             */
            protected RubyString executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(MulPolymorphicNode polymorphic) {
            }

            @Override
            public MulBaseNode copyWithConstructor() {
                return new MulGenericNode(this);
            }

            /**
             * Copies children from the given node, which may be a single node or a polymorphic
             * head.
             */
            static StringNodes.MulNode createSpecialization(StringNodes.MulNode current) {
                return new MulGenericNode((MulBaseNode) current);
            }
        }
    }
}
