/*
 * Builds the Truffle nodes that run StringNodes.InitializeNode and, at the end, the factory entry
 * points for StringNodes.LjustNode. An initialize node starts uninitialized and evaluates its two
 * operand children. On its first run it rewrites itself into a node for (RubyString,
 * UndefinedPlaceholder) or (RubyString, RubyString), and that node calls the inherited initialize
 * method. If a specialized node later sees other types, it becomes a polymorphic head whose next0
 * chain holds at most two specializations and ends in an uninitialized tail. Past that limit, or
 * for unsupported types, the head is replaced by a generic node that type-checks on every call.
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
import org.jruby.truffle.runtime.UndefinedPlaceholder;
import org.jruby.truffle.runtime.core.RubyString;

@GeneratedBy(StringNodes.class)
public final class StringNodesFactory {

    /**
     * Reflective factory for the initialize node; the nested node classes below hold all of its
     * rewriting logic.
     */
    @GeneratedBy(StringNodes.InitializeNode.class)
    public static final class InitializeNodeFactory implements NodeFactory<StringNodes.InitializeNode> {

        /**
         * Private so that callers reach the shared factory through getInstance or use the static
         * create methods.
         */
        private InitializeNodeFactory() {
        }

        public Class<StringNodes.InitializeNode> getNodeClass() {
            return StringNodes.InitializeNode.class;
        }

        public List<List<Class<?>>> getNodeSignatures() {
            // One constructor shape is supported: a context, a source section and the array of
            // child operand nodes.
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        public List<Class<? extends Node>> getExecutionSignature() {
            // Two child operands are evaluated per call; their values reach the specializations as
            // arguments0Value and arguments1Value.
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        public StringNodes.InitializeNode createNode(Object... arguments) {
            // Null is accepted for any slot, but the count must be exactly three; for example, a
            // two-element array or a String in slot 2 raises IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Every new node begins in the uninitialized state and specializes itself the first time
         * it executes.
         */
        public static StringNodes.InitializeNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return InitializeUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Skips specialization entirely by wrapping an existing node in the generic form, which
         * type-checks on every call.
         */
        public static StringNodes.InitializeNode createGeneric(StringNodes.InitializeNode thisNode) {
            return InitializeGenericNode.createSpecialization(thisNode);
        }

        /**
         * Lazily created shared factory; it is null until the first getInstance call.
         */
        private static InitializeNodeFactory initializeNodeFactoryInstance;

        /**
         * The first call allocates the factory and later calls return that same stored instance.
         */
        public static NodeFactory<StringNodes.InitializeNode> getInstance() {
            if (initializeNodeFactoryInstance == null) {
                initializeNodeFactoryInstance = new InitializeNodeFactory();
            }
            return initializeNodeFactoryInstance;
        }

        /**
         * Common base for every state of the initialize node; it holds the operand children, the
         * polymorphic chain link and the logic for choosing a specialization.
         */
        @GeneratedBy(StringNodes.InitializeNode.class)
        private abstract static class InitializeBaseNode extends StringNodes.InitializeNode {

            /**
             * Child nodes that produce the two operand values; in chain members below a
             * polymorphic head these slots are nulled, because the head evaluates them.
             */
            @Node.Children protected final RubyNode[] arguments;
            /**
             * Next entry in the polymorphic chain; it is null for a node that is not inside a
             * chain.
             */
            @Node.Child protected InitializeBaseNode next0;

            InitializeBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            InitializeBaseNode(InitializeBaseNode copy) {
                super(copy);
                // Clones the array so that a copy can null its own child slots without clearing
                // the children of the node it was copied from.
                arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Called by the polymorphic head with values that were already evaluated; each chain
             * entry either handles them or passes them on to next0.
             */
            protected abstract RubyString executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            /**
             * Walks the chain so that each specialized entry can report its second-operand type to
             * the head.
             */
            protected void updateTypes(InitializePolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * Picks a specialization for the given values and rewrites the tree to use it.
             * minimumState is the caller's rank (uninitialized 0, placeholder node 1, string-pair
             * node 2), and it keeps a node from re-choosing a specialization ranked at or below
             * its own.
             */
            protected final RubyString executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                // Both specializations need a RubyString first operand, so a node already in state
                // 2 cannot pick either one here.
                if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    // Only an uninitialized caller may choose the placeholder specialization; the
                    // replacement node is then run on the current values.
                    if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments1Value)) {
                        UndefinedPlaceholder arguments1ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments1Value);
                        return replace((InitializeBaseNode) InitializeRubyStringUndefinedPlaceholderNode.createSpecialization(this), message).initialize(arguments0ValueCast, arguments1ValueCast);
                    }
                    // A RubyString second operand selects the string-pair node, and the current
                    // values are run through it at once.
                    if (RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                        RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                        return replace((InitializeBaseNode) InitializeRubyStringNode.createSpecialization(this), message).initialize(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // A specialized node outside any chain that meets new types becomes polymorphic.
                // Its copy keeps the old specialization, an uninitialized tail is appended, and
                // the new values go to that tail.
                if (next0 == null && minimumState > 0) {
                    InitializeBaseNode currentCopy = copyWithConstructor();
                    // The copy's slots are cleared because the polymorphic head, which keeps its
                    // own cloned array, now evaluates the operands.
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    // Chain after this step: polymorphic head, then the copied specialization,
                    // then the uninitialized tail.
                    currentCopy.next0 = new InitializeUninitializedNode(currentCopy);
                    InitializePolymorphicNode polymorphic = new InitializePolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // The tail is two levels below the head, which is within the limit of two, so
                    // it specializes for the new types.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                } else {
                    Node root = this;
                    // Inside a chain the types fit no specialization, so the whole chain is
                    // dropped and the head is replaced. Outside a chain (an uninitialized node)
                    // the node itself is replaced.
                    if (next0 != null) {
                        next0 = null;
                        do {
                            assert root != null : "No polymorphic parent node.";
                            root = root.getParent();
                        } while (!(root instanceof InitializePolymorphicNode));
                    }
                    // Whichever node is replaced, the generic form then handles the current
                    // values, which throws if they are still unsupported.
                    return root.replace((InitializeBaseNode) InitializeGenericNode.createSpecialization((InitializeBaseNode) root), message).executeGeneric0(arguments0Value, arguments1Value);
                }
            }

            public abstract InitializeBaseNode copyWithConstructor();

            /**
             * Handles both supported type pairs on every call without rewriting anything, and
             * keeps this type dispatch out of compiled code.
             */
            @CompilerDirectives.SlowPath
            protected final RubyString executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments1Value)) {
                        UndefinedPlaceholder arguments1ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments1Value);
                        return super.initialize(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                        RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                        return super.initialize(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // For example, an UndefinedPlaceholder first operand matches neither pair and ends
                // here, with both child nodes and their values reported.
                throw new UnsupportedSpecializationException(this, new Node[] {arguments[0], arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Builds the rewrite reason; with detailed reasons on, "r" with a null second value
             * gives "r (arguments0Value = <value> (<class>), arguments1Value = null)".
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    // The class name is appended only for non-null values, because getClass would
                    // fail on null.
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(", ");
                    builder.append("arguments1Value").append(" = ").append(arguments1Value);
                    if (arguments1Value != null) {
                        builder.append(" (").append(arguments1Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                } else {
                    return message;
                }
            }

        }

        /**
         * Unspecialized state, used both as a fresh node and as the open tail of a polymorphic
         * chain.
         */
        @GeneratedBy(StringNodes.InitializeNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class InitializeUninitializedNode extends InitializeBaseNode {

            InitializeUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            InitializeUninitializedNode(InitializeBaseNode copy) {
                super(copy);
            }

            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                // Rewriting is about to happen, so any compiled code holding this node is
                // invalidated and execution continues in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                // State 0 lets either specialization be chosen; values matching neither make this
                // node generic, which then throws.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            /**
             * A value carried by UnexpectedResultException is returned as a plain Object so that
             * callers of execute never see the exception.
             */
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * Runs when a chain reaches its tail. Depth counts the levels up to the head: the
             * first tail sits at depth 2 and may specialize, while a later tail at depth 3 turns
             * the head generic.
             */
            protected RubyString executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof InitializePolymorphicNode));
                if (depth > 2) {
                    return root.replace((InitializeBaseNode) InitializeGenericNode.createSpecialization((InitializeBaseNode) root), "Polymorphic limit reached (2)").executeGeneric0(arguments0Value, arguments1Value);
                } else {
                    // A fresh tail is added before specializing so that the replacement node,
                    // which copies next0, keeps an open end.
                    next0 = new InitializeUninitializedNode(this);
                    RubyString result = executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/2)");
                    // next0 stays set only when a specialization replaced this node; the generic
                    // path clears it. In that case the head's recorded operand type is recomputed
                    // over the whole chain.
                    if (next0 != null) {
                        ((InitializePolymorphicNode) root).updateTypes((InitializePolymorphicNode) root);
                    }
                    return result;
                }
            }

            /**
             * The tail adds no type of its own, and ending the walk here stops recursion at the
             * end of the chain.
             */
            protected void updateTypes(InitializePolymorphicNode polymorphic) {
            }

            public InitializeBaseNode copyWithConstructor() {
                return new InitializeUninitializedNode(this);
            }

            static StringNodes.InitializeNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new InitializeUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Handles a RubyString first operand with an UndefinedPlaceholder second operand, reading
         * both operands unboxed.
         */
        @GeneratedBy(StringNodes.InitializeNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class InitializeRubyStringUndefinedPlaceholderNode extends InitializeBaseNode {

            InitializeRubyStringUndefinedPlaceholderNode(InitializeBaseNode copy) {
                super(copy);
                // The chain link is copied so that a specialization replacing a chain member keeps
                // the rest of the chain.
                next0 = copy.next0;
            }

            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyString arguments0Value;
                try {
                    arguments0Value = arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The second operand is still evaluated before rewriting, so each child runs
                    // once and both values reach the rewrite.
                    Object arguments1Value = arguments[1].execute(frameValue);
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyString");
                }
                UndefinedPlaceholder arguments1Value;
                try {
                    arguments1Value = arguments[1].executeUndefinedPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The boxed value carried by the exception stands in for the second operand
                    // that failed to unbox.
                    return executeAndSpecialize0(1, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof UndefinedPlaceholder");
                }
                // Both operand types have been confirmed, so the inherited initialize is called
                // directly.
                return super.initialize(arguments0Value, arguments1Value);
            }

            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * As a chain member, it handles matching values and hands all others to the next
             * entry.
             */
            protected RubyString executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value) && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments1Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    UndefinedPlaceholder arguments1ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments1Value);
                    return super.initialize(arguments0ValueCast, arguments1ValueCast);
                } else {
                    return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
            }

            /**
             * Reports its second-operand type to the head and then lets the rest of the chain
             * report theirs.
             */
            protected void updateTypes(InitializePolymorphicNode polymorphic) {
                polymorphic.updateArguments1ValueType(UndefinedPlaceholder.class);
                super.updateTypes(polymorphic);
            }

            public InitializeBaseNode copyWithConstructor() {
                return new InitializeRubyStringUndefinedPlaceholderNode(this);
            }

            static StringNodes.InitializeNode createSpecialization(StringNodes.InitializeNode current) {
                return new InitializeRubyStringUndefinedPlaceholderNode((InitializeBaseNode) current);
            }

        }

        /**
         * Handles two RubyString operands, reading both operands unboxed.
         */
        @GeneratedBy(StringNodes.InitializeNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class InitializeRubyStringNode extends InitializeBaseNode {

            InitializeRubyStringNode(InitializeBaseNode copy) {
                super(copy);
                next0 = copy.next0;
            }

            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyString arguments0Value;
                try {
                    arguments0Value = arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // It passes state 2, so a failing first operand cannot bring back either
                    // specialization and leads to polymorphic or generic handling.
                    Object arguments1Value = arguments[1].execute(frameValue);
                    return executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyString");
                }
                RubyString arguments1Value;
                try {
                    arguments1Value = arguments[1].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Even with a valid first operand, state 2 blocks both branches, so a mismatch
                    // here takes the chain path in the same way.
                    return executeAndSpecialize0(2, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof RubyString");
                }
                return super.initialize(arguments0Value, arguments1Value);
            }

            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * Chain member test: both operands must be RubyString values, and anything else
             * continues down next0.
             */
            protected RubyString executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                    return super.initialize(arguments0ValueCast, arguments1ValueCast);
                } else {
                    return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
            }

            /**
             * Reports RubyString so that the head can fetch the second operand unboxed when this
             * is the chain's only reported type.
             */
            protected void updateTypes(InitializePolymorphicNode polymorphic) {
                polymorphic.updateArguments1ValueType(RubyString.class);
                super.updateTypes(polymorphic);
            }

            public InitializeBaseNode copyWithConstructor() {
                return new InitializeRubyStringNode(this);
            }

            static StringNodes.InitializeNode createSpecialization(StringNodes.InitializeNode current) {
                return new InitializeRubyStringNode((InitializeBaseNode) current);
            }

        }

        /**
         * Chain head: it evaluates both children once per call and passes the values down next0
         * until a member accepts them.
         */
        @GeneratedBy(StringNodes.InitializeNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class InitializePolymorphicNode extends InitializeBaseNode {

            /**
             * Set once per type change and otherwise read as constant by compiled code; only the
             * second field is written by the code here.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            InitializePolymorphicNode(InitializeBaseNode copy) {
                super(copy);
                next0 = copy.next0;
            }

            /**
             * The first operand is always read boxed; the second is requested in the recorded type
             * when the chain agrees on one.
             */
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value;
                try {
                    // For example, a chain with only the placeholder specialization records
                    // UndefinedPlaceholder, so this branch reads the second operand unboxed.
                    if (arguments1ValuePolymorphicType == UndefinedPlaceholder.class) {
                        arguments1Value = arguments[1].executeUndefinedPlaceholder(frameValue);
                    } else if (arguments1ValuePolymorphicType == RubyString.class) {
                        arguments1Value = arguments[1].executeString(frameValue);
                    } else {
                        arguments1Value = arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // A guessed type was wrong, so compiled code is dropped and the type is
                    // widened for good to Object before the chain receives the boxed value.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments1ValuePolymorphicType = Object.class;
                    return next0.executePolymorphic0(frameValue, arguments0Value, ex.getResult());
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            protected void updateTypes(InitializePolymorphicNode polymorphic) {
                next0.updateTypes(polymorphic);
            }

            /**
             * The first report fixes the type and any differing later report widens it to Object;
             * for example, RubyString followed by UndefinedPlaceholder gives Object.
             */
            protected void updateArguments1ValueType(Class<?> type) {
                if (arguments1ValuePolymorphicType == null) {
                    arguments1ValuePolymorphicType = type;
                } else if (arguments1ValuePolymorphicType != type) {
                    arguments1ValuePolymorphicType = Object.class;
                }
            }

            public InitializeBaseNode copyWithConstructor() {
                return new InitializePolymorphicNode(this);
            }

            /**
             * The head only starts the chain, and values are passed to its next0 rather than to
             * itself.
             */
            protected RubyString executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

        }

        /**
         * Final, megamorphic state: it accepts both type pairs through executeGeneric0 and never
         * rewrites again.
         */
        @GeneratedBy(StringNodes.InitializeNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class InitializeGenericNode extends InitializeBaseNode {

            InitializeGenericNode(InitializeBaseNode copy) {
                super(copy);
            }

            /**
             * Both operands are read boxed because the generic dispatch checks their types itself.
             */
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value, arguments1Value);
            }

            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * The generic node replaces the head, so nothing calls it as a chain member.
             */
            protected RubyString executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

            /**
             * It holds no chain, so there is no operand type to report.
             */
            protected void updateTypes(InitializePolymorphicNode polymorphic) {
            }

            public InitializeBaseNode copyWithConstructor() {
                return new InitializeGenericNode(this);
            }

            static StringNodes.InitializeNode createSpecialization(StringNodes.InitializeNode current) {
                return new InitializeGenericNode((InitializeBaseNode) current);
            }

        }
    }

    /**
     * Reflective factory for the ljust node, with the same creation checks and shared instance
     * pattern as the initialize factory.
     */
    @GeneratedBy(StringNodes.LjustNode.class)
    public static final class LjustNodeFactory implements NodeFactory<StringNodes.LjustNode> {

        private LjustNodeFactory() {
        }

        public Class<StringNodes.LjustNode> getNodeClass() {
            return StringNodes.LjustNode.class;
        }

        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        public List<Class<? extends Node>> getExecutionSignature() {
            // Three child operands are evaluated per call, one more than the initialize node.
            return Arrays.asList(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        public StringNodes.LjustNode createNode(Object... arguments) {
            // The argument check is the same as the initialize factory's: exactly three slots,
            // each null or of the listed type.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * New ljust nodes start uninitialized and specialize on first execution.
         */
        public static StringNodes.LjustNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return LjustUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Wraps an existing ljust node in its generic form.
         */
        public static StringNodes.LjustNode createGeneric(StringNodes.LjustNode thisNode) {
            return LjustGenericNode.createSpecialization(thisNode);
        }

        private static LjustNodeFactory ljustNodeFactoryInstance;

        /**
         * The shared instance is created on first use and reused after that.
         */
        public static NodeFactory<StringNodes.LjustNode> getInstance() {
            if (ljustNodeFactoryInstance == null) {
                ljustNodeFactoryInstance = new LjustNodeFactory();
            }
            return ljustNodeFactoryInstance;
        }

    }
}
