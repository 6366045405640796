/*
 * Builds the executable tree nodes behind three Ruby exception core methods: initialize, backtrace
 * and message. Each nested factory checks a three-part creation request (context, source section,
 * child nodes) and returns a starting node, and getFactories lists the three factory singletons.
 * Initialize and message nodes start uninitialized. On their first call they evaluate their child
 * nodes and replace themselves with a node typed for the classes they saw, or with a generic node
 * that checks types on every call. Initialize can also grow a chain of up to two typed nodes under
 * a polymorphic head that caches the second argument's type, while backtrace has one fixed node.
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
import org.jruby.truffle.runtime.UndefinedPlaceholder;
import org.jruby.truffle.runtime.core.RubyArray;
import org.jruby.truffle.runtime.core.RubyException;
import org.jruby.truffle.runtime.core.RubyString;

@GeneratedBy(ExceptionNodes.class)
public final class ExceptionNodesFactory {

    private ExceptionNodesFactory() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static List<NodeFactory<? extends CoreMethodNode>> getFactories() {
        // Order is initialize, backtrace, message, and each entry is its factory's lazily created
        // singleton. A raw NodeFactory array is used because Java cannot create an array of a
        // generic type.
        return Arrays.asList(new NodeFactory[] {InitializeNodeFactory.getInstance(), BacktraceNodeFactory.getInstance(), MessageNodeFactory.getInstance()});
    }

    @GeneratedBy(ExceptionNodes.InitializeNode.class)
    public static final class InitializeNodeFactory implements NodeFactory<ExceptionNodes.InitializeNode> {

        /**
         * Filled by getInstance on its first call and reused afterward.
         */
        private static InitializeNodeFactory initializeNodeFactoryInstance;

        private InitializeNodeFactory() {
        }

        @Override
        public ExceptionNodes.InitializeNode createNode(Object... arguments) {
            // Accepts exactly three arguments. Each may be null; otherwise they must be a
            // RubyContext, a SourceSection and a RubyNode array, in that order. Anything else,
            // such as two arguments or a String in the first slot, is rejected with
            // IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ExceptionNodes.InitializeNode> getNodeClass() {
            return ExceptionNodes.InitializeNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One accepted constructor shape, matching the checks in createNode.
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two child nodes: the first must yield a RubyException, the second either an
            // UndefinedPlaceholder or a RubyString.
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Builds the form that checks types on every call, skipping specialization; the given node
         * must be an InitializeBaseNode subclass for the cast inside to succeed.
         */
        public static ExceptionNodes.InitializeNode createGeneric(ExceptionNodes.InitializeNode thisNode) {
            return InitializeGenericNode.createSpecialization(thisNode);
        }

        /**
         * Every new initialize node starts uninitialized and chooses its typed form on its first
         * execution.
         */
        public static ExceptionNodes.InitializeNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return InitializeUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Returns the shared factory for {@code InitializeNode}.
         */
        public static NodeFactory<ExceptionNodes.InitializeNode> getInstance() {
            // Created on the first call; later calls return the same instance.
            if (initializeNodeFactoryInstance == null) {
                initializeNodeFactoryInstance = new InitializeNodeFactory();
            }
            return initializeNodeFactoryInstance;
        }

        @GeneratedBy(ExceptionNodes.InitializeNode.class)
        private abstract static class InitializeBaseNode extends ExceptionNodes.InitializeNode {

            /**
             * Child nodes for the two arguments: index 0 yields the exception, index 1 the message
             * value. Chain members have both slots set to null, because only the polymorphic head
             * evaluates them.
             */
            @Node.Children protected final RubyNode[] arguments;
            /**
             * Next link in a polymorphic chain; null for a monomorphic node or the generic node. A
             * chain ends in an uninitialized node, which catches value pairs that no typed link
             * accepted.
             */
            @Node.Child protected InitializeBaseNode next0;

            InitializeBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            InitializeBaseNode(InitializeBaseNode copy) {
                super(copy);
                // The array is cloned so a copy can null its slots when it becomes a chain member
                // without clearing the children of the node it was copied from.
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Entry point for chain members. It receives argument values already evaluated by the
             * polymorphic head, handles them if their types match this node, or otherwise passes
             * them to next0.
             */
            protected abstract NilPlaceholder executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            /**
             * Walks the chain so every typed member reports its second-argument type to the head;
             * uninitialized and generic members end the walk.
             */
            protected void updateTypes(InitializePolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * Rewrites this node for the given values and then runs the chosen operation.
             * minimumState rules out specializations the caller already is: 0 allows both typed
             * forms, 1 (from the UndefinedPlaceholder node) allows only the RubyString form, and 2
             * (from the RubyString node) allows neither. For example, a RubyString node that fails
             * again passes 2, so it cannot pick itself. When nothing fits, a typed node without a
             * chain turns into a polymorphic chain, while an uninitialized or chained node
             * escalates to the generic node.
             */
            protected final NilPlaceholder executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                // Tree rewriting must happen in the interpreter, never inside compiled code.
                CompilerAsserts.neverPartOfCompilation();
                // The rewrite reason, extended with the values when detailed reasons are enabled.
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                // Both typed forms need a RubyException first; the second value then selects
                // between them.
                if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isRubyException(arguments0Value)) {
                    RubyException arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyException(arguments0Value);
                    if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments1Value)) {
                        UndefinedPlaceholder arguments1ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments1Value);
                        // The replacement takes this node's place and, through its copy
                        // constructor, its next0 link, so a chain keeps its tail.
                        return replace((InitializeBaseNode) InitializeRubyExceptionUndefinedPlaceholderNode.createSpecialization(this), message).initialize(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                        RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                        return replace((InitializeBaseNode) InitializeRubyExceptionRubyStringNode.createSpecialization(this), message).initialize(arguments0ValueCast, arguments1ValueCast);
                    } else {
                        // A typed monomorphic node meeting a new type pair becomes a chain. A copy
                        // of it becomes the first member with an uninitialized tail, a polymorphic
                        // head takes its place, and the tail specializes for the current values.
                        if (next0 == null && minimumState > 0) {
                            InitializeBaseNode currentCopy = copyWithConstructor();
                            // The chain member never evaluates children, because the polymorphic
                            // head owns them.
                            currentCopy.arguments[0] = null;
                            currentCopy.arguments[1] = null;
                            currentCopy.next0 = new InitializeUninitializedNode(currentCopy);
                            // The head is built from this node, so it keeps the child nodes that
                            // this node evaluated.
                            InitializePolymorphicNode polymorphic = new InitializePolymorphicNode(this);
                            polymorphic.next0 = currentCopy;
                            replace(polymorphic, message);
                            // Running the tail either adds a second typed member or, if the values
                            // fit neither typed form, turns the whole chain generic.
                            return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                        }
                        // An uninitialized root node (state 0, no chain) keeps root as itself and
                        // is replaced directly.
                        Node root = this;
                        // Inside a chain, the link is cut and parent links are climbed to the
                        // polymorphic head, so one generic node replaces the whole chain. Clearing
                        // next0 also tells the caller in executePolymorphic0 that no member was
                        // added.
                        if (next0 != null) {
                            next0 = null;
                            do {
                                assert root != null : "No polymorphic parent node.";
                                root = root.getParent();
                            } while (!(root instanceof InitializePolymorphicNode));
                        }
                        // The generic node is built from the head, so it inherits the head's
                        // children; it then checks the values already computed.
                        return root.replace((InitializeBaseNode) InitializeGenericNode.createSpecialization((InitializeBaseNode) root), message).executeGeneric0(arguments0Value, arguments1Value);
                    }
                }
                // Reached when the first value is not a RubyException, or when minimumState is 2
                // so no typed form may be chosen. The same choice between chain and generic
                // follows.
                if (next0 == null && minimumState > 0) {
                    InitializeBaseNode currentCopy = copyWithConstructor();
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    currentCopy.next0 = new InitializeUninitializedNode(currentCopy);
                    InitializePolymorphicNode polymorphic = new InitializePolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
                Node root = this;
                if (next0 != null) {
                    next0 = null;
                    do {
                        assert root != null : "No polymorphic parent node.";
                        root = root.getParent();
                    } while (!(root instanceof InitializePolymorphicNode));
                }
                return root.replace((InitializeBaseNode) InitializeGenericNode.createSpecialization((InitializeBaseNode) root), message).executeGeneric0(arguments0Value, arguments1Value);
            }

            /**
             * Lets the chain logic copy a node while keeping its concrete class.
             */
            public abstract InitializeBaseNode copyWithConstructor();

            @CompilerDirectives.SlowPath
            protected final NilPlaceholder executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyException(arguments0Value)) {
                    RubyException arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyException(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments1Value)) {
                        UndefinedPlaceholder arguments1ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments1Value);
                        return super.initialize(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                        RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                        return super.initialize(arguments0ValueCast, arguments1ValueCast);
                    } else {
                        throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
                    }
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
                }
            }

            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value) {
                // With detailed reasons on, the reason is followed by both values and their simple
                // class names, e.g. reason (arguments0Value = e (RubyException), arguments1Value =
                // null). A null value gets no class name.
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
                } else {
                    return message;
                }
            }

        }

        @GeneratedBy(ExceptionNodes.InitializeNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class InitializeUninitializedNode extends InitializeBaseNode {

            InitializeUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            InitializeUninitializedNode(InitializeBaseNode copy) {
                super(copy);
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                // This node is about to rewrite itself, so any compiled code containing it is
                // invalidated first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Both children are evaluated once, in order, before choosing; the rewrite reuses
                // these values, so no child runs twice.
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                // State 0 leaves both typed forms open.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            /**
             * Untyped entry point: it forwards to the typed method, and if that signals an
             * unexpected result, the carried value is returned as is.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeNilPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected NilPlaceholder executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // As the chain tail, it counts parent links up to the polymorphic head to learn
                // how many typed members come before it.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof InitializePolymorphicNode));
                // Head, one member and the tail give depth 2, so a second member may still be
                // added. With two members the new tail is at depth 3 (tail, member, member, head),
                // which exceeds the limit and turns the head generic.
                if (depth > 2) {
                    return root.replace((InitializeBaseNode) InitializeGenericNode.createSpecialization((InitializeBaseNode) root), "Polymorphic limit reached (2)").executeGeneric0(arguments0Value, arguments1Value);
                }
                // A fresh uninitialized tail is set first, so the replacement made in
                // executeAndSpecialize0 copies it as its own next0 and the chain stays open.
                next0 = new InitializeUninitializedNode(this);
                NilPlaceholder result = executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/2)");
                // next0 is still set only when a typed member was added, since the generic path
                // clears it. In that case the head recomputes its cached second-argument type from
                // all members.
                if (next0 != null) {
                    ((InitializePolymorphicNode) root).updateTypes((InitializePolymorphicNode) root);
                }
                return result;
            }

            /**
             * As the chain tail, it reports no type.
             */
            @Override
            protected void updateTypes(InitializePolymorphicNode polymorphic) {
            }

            @Override
            public InitializeBaseNode copyWithConstructor() {
                return new InitializeUninitializedNode(this);
            }

            static ExceptionNodes.InitializeNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new InitializeUninitializedNode(context, sourceSection, arguments);
            }

        }

        @GeneratedBy(ExceptionNodes.InitializeNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class InitializeRubyExceptionUndefinedPlaceholderNode extends InitializeBaseNode {

            InitializeRubyExceptionUndefinedPlaceholderNode(InitializeBaseNode copy) {
                super(copy);
                // The base copy constructor leaves next0 unset, so the link is carried over here;
                // otherwise replacing a chain member would drop the rest of the chain.
                this.next0 = copy.next0;
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyException arguments0Value;
                try {
                    // Typed evaluation: a value of another type arrives as
                    // UnexpectedResultException carrying the actual value.
                    arguments0Value = this.arguments[0].executeRubyException(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The second child is still evaluated, so both children run once before
                    // respecializing with state 1.
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyException");
                }
                UndefinedPlaceholder arguments1Value;
                try {
                    // On mismatch, state 1 keeps this specialization from being chosen again,
                    // leaving the RubyString form, a polymorphic chain or the generic node.
                    arguments1Value = this.arguments[1].executeUndefinedPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    return super.executeAndSpecialize0(1, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof UndefinedPlaceholder");
                }
                return super.initialize(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeNilPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected NilPlaceholder executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // As a chain member it accepts only its own type pair; any other pair goes to the
                // next link.
                if (RubyTypesGen.RUBYTYPES.isRubyException(arguments0Value) && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments1Value)) {
                    RubyException arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyException(arguments0Value);
                    UndefinedPlaceholder arguments1ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments1Value);
                    return super.initialize(arguments0ValueCast, arguments1ValueCast);
                } else {
                    return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
            }

            @Override
            protected void updateTypes(InitializePolymorphicNode polymorphic) {
                // Reports UndefinedPlaceholder to the head, then lets the rest of the chain
                // report.
                polymorphic.updateArguments1ValueType(UndefinedPlaceholder.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public InitializeBaseNode copyWithConstructor() {
                return new InitializeRubyExceptionUndefinedPlaceholderNode(this);
            }

            static ExceptionNodes.InitializeNode createSpecialization(ExceptionNodes.InitializeNode current) {
                return new InitializeRubyExceptionUndefinedPlaceholderNode((InitializeBaseNode) current);
            }

        }

        @GeneratedBy(ExceptionNodes.InitializeNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class InitializeRubyExceptionRubyStringNode extends InitializeBaseNode {

            InitializeRubyExceptionRubyStringNode(InitializeBaseNode copy) {
                super(copy);
                // Keeps the chain link, for the same reason as the other typed node.
                this.next0 = copy.next0;
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyException arguments0Value;
                try {
                    arguments0Value = this.arguments[0].executeRubyException(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Both children run once. State 2 then excludes both typed forms, leading to a
                    // polymorphic chain or the generic node.
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyException");
                }
                RubyString arguments1Value;
                try {
                    arguments1Value = this.arguments[1].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return super.executeAndSpecialize0(2, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof RubyString");
                }
                return super.initialize(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeNilPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected NilPlaceholder executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Accepts only a RubyException paired with a RubyString; otherwise it defers to
                // next0.
                if (RubyTypesGen.RUBYTYPES.isRubyException(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                    RubyException arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyException(arguments0Value);
                    RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                    return super.initialize(arguments0ValueCast, arguments1ValueCast);
                } else {
                    return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
            }

            @Override
            protected void updateTypes(InitializePolymorphicNode polymorphic) {
                // Reports RubyString to the head before the rest of the chain reports.
                polymorphic.updateArguments1ValueType(RubyString.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public InitializeBaseNode copyWithConstructor() {
                return new InitializeRubyExceptionRubyStringNode(this);
            }

            static ExceptionNodes.InitializeNode createSpecialization(ExceptionNodes.InitializeNode current) {
                return new InitializeRubyExceptionRubyStringNode((InitializeBaseNode) current);
            }

        }

        @GeneratedBy(ExceptionNodes.InitializeNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class InitializePolymorphicNode extends InitializeBaseNode {

            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            /**
             * Cached second-argument type. It is null before any member reports, a single class
             * while all members agree, and Object once they differ or a typed evaluation fails. It
             * is compilation-final, so compiled code treats its value as a constant.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            InitializePolymorphicNode(InitializeBaseNode copy) {
                super(copy);
                // Takes over the chain already linked from the node it replaces.
                this.next0 = copy.next0;
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                // The first argument is evaluated untyped; only the second uses the cached type.
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value;
                try {
                    // For example, with only an UndefinedPlaceholder member the typed placeholder
                    // call is used; with members for both types the cache is Object and the plain
                    // execute runs.
                    if (arguments1ValuePolymorphicType == UndefinedPlaceholder.class) {
                        arguments1Value = this.arguments[1].executeUndefinedPlaceholder(frameValue);
                    } else if (arguments1ValuePolymorphicType == RubyString.class) {
                        arguments1Value = this.arguments[1].executeString(frameValue);
                    } else {
                        arguments1Value = this.arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // A typed evaluation failed. The code leaves compiled code, widens the cache
                    // to Object for later calls and passes the actual value down the chain.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments1ValuePolymorphicType = Object.class;
                    return this.next0.executePolymorphic0(frameValue, arguments0Value, ex.getResult());
                }
                // Members test the values in chain order; the uninitialized tail handles any pair
                // that none of them accepts.
                return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeNilPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected void updateTypes(InitializePolymorphicNode polymorphic) {
                // Starts the type walk at the first chain member.
                this.next0.updateTypes(polymorphic);
            }

            protected void updateArguments1ValueType(Class<?> type) {
                // Example: members report UndefinedPlaceholder then RubyString. The first report
                // sets the cache, and the second differs and widens it to Object.
                if (arguments1ValuePolymorphicType == null) {
                    arguments1ValuePolymorphicType = type;
                } else if (arguments1ValuePolymorphicType != type) {
                    arguments1ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public InitializeBaseNode copyWithConstructor() {
                return new InitializePolymorphicNode(this);
            }

            @Override
            protected NilPlaceholder executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // The head is never a chain member, so values are never handed to it this way.
                throw new AssertionError("Should not be reached.");
            }

        }

        @GeneratedBy(ExceptionNodes.InitializeNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class InitializeGenericNode extends InitializeBaseNode {

            InitializeGenericNode(InitializeBaseNode copy) {
                // next0 is not copied, because the generic node ends any chain it replaces.
                super(copy);
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                // Evaluates both children untyped and leaves all type checks to executeGeneric0 on
                // each call.
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeNilPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected NilPlaceholder executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // It replaces a chain head and is never linked as a member, so chain calls never
                // reach it.
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(InitializePolymorphicNode polymorphic) {
            }

            @Override
            public InitializeBaseNode copyWithConstructor() {
                return new InitializeGenericNode(this);
            }

            static ExceptionNodes.InitializeNode createSpecialization(ExceptionNodes.InitializeNode current) {
                return new InitializeGenericNode((InitializeBaseNode) current);
            }

        }

    }

    @GeneratedBy(ExceptionNodes.BacktraceNode.class)
    public static final class BacktraceNodeFactory implements NodeFactory<ExceptionNodes.BacktraceNode> {

        private static BacktraceNodeFactory backtraceNodeFactoryInstance;

        private BacktraceNodeFactory() {
        }

        @Override
        public ExceptionNodes.BacktraceNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ExceptionNodes.BacktraceNode> getNodeClass() {
            return ExceptionNodes.BacktraceNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // No child nodes are evaluated for backtrace.
            return Arrays.asList();
        }

        /**
         * Backtrace has a single node form, so no rewriting happens.
         */
        public static ExceptionNodes.BacktraceNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return BacktraceDefaultNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Returns the shared factory for {@code BacktraceNode}.
         */
        public static NodeFactory<ExceptionNodes.BacktraceNode> getInstance() {
            if (backtraceNodeFactoryInstance == null) {
                backtraceNodeFactoryInstance = new BacktraceNodeFactory();
            }
            return backtraceNodeFactoryInstance;
        }

        @GeneratedBy(ExceptionNodes.BacktraceNode.class)
        private abstract static class BacktraceBaseNode extends ExceptionNodes.BacktraceNode {

            @Node.Children protected final RubyNode[] arguments;

            BacktraceBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

        }

        @GeneratedBy(ExceptionNodes.BacktraceNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class BacktraceDefaultNode extends BacktraceBaseNode {

            BacktraceDefaultNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                // The result comes straight from the inherited backtrace operation, with no
                // argument evaluation.
                return super.backtrace();
            }

            /**
             * Same boxing pattern as the typed nodes: an unexpected result's carried value is
             * returned as a plain Object.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ExceptionNodes.BacktraceNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new BacktraceDefaultNode(context, sourceSection, arguments);
            }

        }

    }

    @GeneratedBy(ExceptionNodes.MessageNode.class)
    public static final class MessageNodeFactory implements NodeFactory<ExceptionNodes.MessageNode> {

        private static MessageNodeFactory messageNodeFactoryInstance;

        private MessageNodeFactory() {
        }

        @Override
        public ExceptionNodes.MessageNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ExceptionNodes.MessageNode> getNodeClass() {
            return ExceptionNodes.MessageNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child, which must yield a RubyException.
            return Arrays.asList(RubyNode.class);
        }

        /**
         * Builds the type-checking form from an existing message node; it must be a
         * MessageBaseNode subclass for the cast inside to succeed.
         */
        public static ExceptionNodes.MessageNode createGeneric(ExceptionNodes.MessageNode thisNode) {
            return MessageGenericNode.createSpecialization(thisNode);
        }

        public static ExceptionNodes.MessageNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return MessageUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Returns the shared factory for {@code MessageNode}.
         */
        public static NodeFactory<ExceptionNodes.MessageNode> getInstance() {
            if (messageNodeFactoryInstance == null) {
                messageNodeFactoryInstance = new MessageNodeFactory();
            }
            return messageNodeFactoryInstance;
        }

        @GeneratedBy(ExceptionNodes.MessageNode.class)
        private abstract static class MessageBaseNode extends ExceptionNodes.MessageNode {

            @Node.Children protected final RubyNode[] arguments;

            MessageBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            MessageBaseNode(MessageBaseNode copy) {
                super(copy);
                // Shallow clone, so the replacement has its own array holding the same child
                // nodes.
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Picks the RubyException form only at state 0. State 1 comes from that form after a
             * mismatch and goes straight to generic, because message has no polymorphic chain.
             * E.g. an uninitialized node seeing a RubyException becomes MessageRubyExceptionNode;
             * if that node later sees a string, it becomes MessageGenericNode.
             */
            protected final RubyString executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyException(arguments0Value)) {
                    RubyException arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyException(arguments0Value);
                    return replace((MessageBaseNode) MessageRubyExceptionNode.createSpecialization(this), message).message(arguments0ValueCast);
                }
                return replace((MessageBaseNode) MessageGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value);
            }

            @CompilerDirectives.SlowPath
            protected final RubyString executeGeneric0(Object arguments0Value) {
                // Any other value fails with UnsupportedSpecializationException naming the child
                // node and value.
                if (RubyTypesGen.RUBYTYPES.isRubyException(arguments0Value)) {
                    RubyException arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyException(arguments0Value);
                    return super.message(arguments0ValueCast);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0]}, arguments0Value);
                }
            }

            protected static String createInfo0(String message, Object arguments0Value) {
                // Same format as the initialize version, with a single value.
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                } else {
                    return message;
                }
            }

        }

        @GeneratedBy(ExceptionNodes.MessageNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class MessageUninitializedNode extends MessageBaseNode {

            MessageUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                // Compiled code is invalidated before the node rewrites itself.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = this.arguments[0].execute(frameValue);
                // The child is evaluated once, and its value is reused by the rewrite.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ExceptionNodes.MessageNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new MessageUninitializedNode(context, sourceSection, arguments);
            }

        }

        @GeneratedBy(ExceptionNodes.MessageNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class MessageRubyExceptionNode extends MessageBaseNode {

            MessageRubyExceptionNode(MessageBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyException arguments0Value;
                try {
                    // A non-exception value arrives inside UnexpectedResultException and triggers
                    // a rewrite with state 1, which leads to generic.
                    arguments0Value = this.arguments[0].executeRubyException(frameValue);
                } catch (UnexpectedResultException ex) {
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyException");
                }
                return super.message(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ExceptionNodes.MessageNode createSpecialization(ExceptionNodes.MessageNode current) {
                return new MessageRubyExceptionNode((MessageBaseNode) current);
            }

        }

        @GeneratedBy(ExceptionNodes.MessageNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class MessageGenericNode extends MessageBaseNode {

            MessageGenericNode(MessageBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                // Untyped evaluation, with the type check repeated on every call.
                Object arguments0Value = this.arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ExceptionNodes.MessageNode createSpecialization(ExceptionNodes.MessageNode current) {
                return new MessageGenericNode((MessageBaseNode) current);
            }

        }

    }
}
