/*
 * Builds and rewrites the Truffle nodes behind three string conversions, each taking one child
 * argument: toF gives a double, toI an Object and toS a RubyString. Each factory's create returns
 * an uninitialized node; its first execution evaluates the child once, replaces the node with a
 * variant specialized for RubyString (or a generic variant when the value fails that check) and
 * finishes the call on the replacement. The RubyString variant asks its child for a RubyString
 * directly and, when the child yields something else, rewrites itself to the generic variant. The
 * generic variant checks the type on every call and throws UnsupportedSpecializationException for
 * non-strings. createNode and the signature methods let callers build the same nodes reflectively
 * from a (RubyContext, SourceSection, RubyNode[]) triple.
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
import com.oracle.truffle.api.source.SourceSection;

import java.util.Arrays;

import org.jruby.truffle.nodes.RubyNode;
import org.jruby.truffle.runtime.RubyContext;

/**
 * Holds one nested factory per node type; the outer class has no state or members of its own.
 */
@GeneratedBy(value = StringNodes.class)
public final class StringNodesFactory {

    /**
     * Factory for the node converting a string argument to a double; an instance carries no state,
     * so getInstance hands out one shared object.
     */
    @GeneratedBy(value = StringNodes.ToFNode.class)
    public static final class ToFNodeFactory implements NodeFactory<StringNodes.ToFNode> {

        /**
         * Filled by getInstance on its first call and reused afterwards; with the constructor
         * private, getInstance is the only way to obtain a factory.
         */
        private static ToFNodeFactory toFNodeFactoryInstance;

        private ToFNodeFactory() {
        }

        /**
         * Common parent of the three ToF variants: it keeps the child array and the helpers that
         * pick a specialization and run the generic check, so any variant can replace itself with
         * another while carrying the same children.
         */
        @GeneratedBy(value = StringNodes.ToFNode.class)
        private static abstract class ToFBaseNode extends StringNodes.ToFNode {
            /**
             * Only index 0 is ever evaluated, so the array needs at least one element; an empty
             * array fails with ArrayIndexOutOfBoundsException on first execution.
             */
            @Node.Children
            protected final RubyNode[] arguments;

            ToFBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Used when a node rewrites itself: clone makes a shallow copy, so the replacement
             * gets its own array holding the same child node objects.
             */
            ToFBaseNode(ToFBaseNode copy) {
                super(copy);
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Installs the next variant for a value already computed from the child, then finishes
             * the call on that variant, so the child is not evaluated a second time. minimumState
             * 0 (from the uninitialized node) allows the RubyString variant; minimumState 1 (from
             * the RubyString variant after its guess failed) skips it, so a node never rewrites
             * back into the variant that just rejected the value.
             */
            protected final double executeAndSpecialize0(int minimumState, VirtualFrame frameValue, java.lang.Object arguments0Value, String reason) {
                // Rewriting is interpreter-only work; this asserts the method is never reached
                // from compiled code.
                CompilerAsserts.neverPartOfCompilation();
                // The reason text is built before the rewrite and handed to replace as the reason
                // for it.
                String message = ToFBaseNode.createInfo0(reason, arguments0Value);
                if (minimumState < 1 && (org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value))) {
                    org.jruby.truffle.runtime.core.RubyString arguments0ValueCast = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    // replace returns the newly installed node, so toF runs on the RubyString
                    // variant, which now handles this call site.
                    return replace((ToFBaseNode) ToFRubyStringNode.createSpecialization(this), message).toF(arguments0ValueCast);
                }
                // Taken for every value the RubyString branch did not accept; the generic variant
                // then decides per call whether the value can be converted, throwing if not.
                return replace((ToFBaseNode) ToFGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value);
            }

            /**
             * Dynamic check shared by the generic variant and the fallback path: a value passing
             * isRubyString goes to toF, anything else raises UnsupportedSpecializationException
             * naming child 0 and the value; the slow-path marking keeps this check off the
             * optimized path.
             */
            @CompilerDirectives.SlowPath
            protected final double executeGeneric0(java.lang.Object arguments0Value) {
                if (org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    org.jruby.truffle.runtime.core.RubyString arguments0ValueCast = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    return super.toF(arguments0ValueCast);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0]}, arguments0Value);
                }
            }

            /**
             * With TruffleOptions.DetailedRewriteReasons off the reason comes back unchanged; with
             * it on, the value and its simple class name are appended, so reason "Uninitialized
             * monomorphic" with value 42 gives "Uninitialized monomorphic (arguments0Value = 42
             * (Integer))".
             */
            protected static String createInfo0(String message, java.lang.Object arguments0Value) {
                if (!TruffleOptions.DetailedRewriteReasons) {
                    return message;
                }
                StringBuilder builder = new StringBuilder(message);
                builder.append(" (");
                builder.append("arguments0Value").append(" = ").append(arguments0Value);
                // Calling getClass on null would throw NullPointerException, so a null value
                // yields just "(arguments0Value = null)".
                if (arguments0Value != null) {
                    builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                }
                builder.append(")");
                return builder.toString();
            }
        }

        /**
         * Starting state of each ToF node built by create; it knows no type yet and exists only to
         * run once and replace itself.
         */
        @GeneratedBy(value = StringNodes.ToFNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class ToFUninitializedNode extends ToFBaseNode {
            ToFUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * Evaluates the child as a plain Object, since no type is known yet, and specializes
             * with minimumState 0 so both variants remain possible.
             */
            @Override
            public double executeFloat(VirtualFrame frameValue) throws com.oracle.truffle.api.nodes.UnexpectedResultException {
                // Discards any compiled code containing this node before it rewrites itself, since
                // that code was built for the uninitialized tree.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                java.lang.Object arguments0Value_ = this.arguments[0].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, "Uninitialized monomorphic");
            }

            /**
             * Boxes the double from executeFloat; if executeFloat throws
             * UnexpectedResultException, the value it carries is returned as the Object result
             * instead.
             */
            @Override
            public java.lang.Object execute(VirtualFrame frameValue) {
                double value;
                try {
                    value = executeFloat(frameValue);
                } catch (com.oracle.truffle.api.nodes.UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }
            /**
             * Used by create; builds the node fresh from constructor arguments rather than copying
             * an existing node.
             */
            static StringNodes.ToFNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new ToFUninitializedNode(context, sourceSection, arguments);
            }
        }

        /**
         * Monomorphic variant that bets the child produces a RubyString and so skips the per-call
         * type check the generic variant makes.
         */
        @GeneratedBy(value = StringNodes.ToFNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ToFRubyStringNode extends ToFBaseNode {
            ToFRubyStringNode(ToFBaseNode copy) {
                super(copy);
            }

            /**
             * Asks the child for a typed RubyString; if the child produces something else, it
             * throws UnexpectedResultException carrying that value, which goes on with
             * minimumState 1 so this node becomes generic and still completes the call with the
             * same value.
             */
            @Override
            public double executeFloat(VirtualFrame frameValue) throws com.oracle.truffle.api.nodes.UnexpectedResultException {
                org.jruby.truffle.runtime.core.RubyString arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeString(frameValue);
                } catch (com.oracle.truffle.api.nodes.UnexpectedResultException ex) {
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyString");
                }
                // The child's result is already typed here, so toF is called with no check.
                return super.toF(arguments0Value_);
            }

            @Override
            public java.lang.Object execute(VirtualFrame frameValue) {
                double value;
                try {
                    value = executeFloat(frameValue);
                } catch (com.oracle.truffle.api.nodes.UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }
            /**
             * Builds from the node being replaced, taking over its children through the copy
             * constructor.
             */
            static StringNodes.ToFNode createSpecialization(StringNodes.ToFNode current) {
                return new ToFRubyStringNode((ToFBaseNode) current);
            }
        }

        /**
         * Last state of a ToF node: nothing here calls replace, so no further rewrite happens, and
         * each call evaluates the child untyped and checks it in executeGeneric0.
         */
        @GeneratedBy(value = StringNodes.ToFNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class ToFGenericNode extends ToFBaseNode {
            ToFGenericNode(ToFBaseNode copy) {
                super(copy);
            }

            /**
             * A non-string value ends in UnsupportedSpecializationException from executeGeneric0
             * rather than in another rewrite.
             */
            @Override
            public double executeFloat(VirtualFrame frameValue) throws com.oracle.truffle.api.nodes.UnexpectedResultException {
                java.lang.Object arguments0Value_ = this.arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value_);
            }

            @Override
            public java.lang.Object execute(VirtualFrame frameValue) {
                double value;
                try {
                    value = executeFloat(frameValue);
                } catch (com.oracle.truffle.api.nodes.UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }
            static StringNodes.ToFNode createSpecialization(StringNodes.ToFNode current) {
                return new ToFGenericNode((ToFBaseNode) current);
            }
        }

        /**
         * Turns an existing ToF node straight into the generic variant, skipping the uninitialized
         * and RubyString states; the argument must be one of this factory's variants, as it is
         * cast to ToFBaseNode and any other ToFNode raises ClassCastException.
         */
        public static StringNodes.ToFNode createGeneric(StringNodes.ToFNode thisNode) {
            return ToFGenericNode.createSpecialization(thisNode);
        }

        /**
         * Usual way to build a ToF node; the result starts uninitialized and specializes on its
         * first execution.
         */
        public static StringNodes.ToFNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return ToFUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Reflective form of create: it accepts exactly three arguments matching the single
         * constructor signature, each of which may be null. For example (context, section, new
         * RubyNode[] {child}) builds a node, while two arguments, or a String in the first
         * position, raise IllegalArgumentException.
         */
        @Override
        public StringNodes.ToFNode createNode(java.lang.Object... arguments) {
            if (arguments.length == 3 && ((arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[]))) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Creates the shared factory on first use and returns that same object on later calls.
         */
        public static NodeFactory<StringNodes.ToFNode> getInstance() {
            if (toFNodeFactoryInstance == null) {
                toFNodeFactoryInstance = new ToFNodeFactory();
            }
            return toFNodeFactoryInstance;
        }

        @Override
        public Class<StringNodes.ToFNode> getNodeClass() {
            return StringNodes.ToFNode.class;
        }

        /**
         * Declares one executed child of type RubyNode, matching the single element of arguments
         * that the variants evaluate.
         */
        @Override
        public java.util.List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.<Class<? extends Node>>asList(RubyNode.class);
        }

        /**
         * Lists the one constructor shape createNode accepts, in the order it checks the
         * arguments.
         */
        @Override
        public java.util.List<java.util.List<Class<?>>> getNodeSignatures() {
            return Arrays.<java.util.List<Class<?>>>asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

    }

    /**
     * Factory for the toI node; unlike ToF and ToS, its variants return Object, so they override
     * only execute and have no typed execute method whose UnexpectedResultException must be
     * unwrapped.
     */
    @GeneratedBy(value = StringNodes.ToINode.class)
    public static final class ToINodeFactory implements NodeFactory<StringNodes.ToINode> {

        /**
         * Singleton slot filled on the first getInstance call.
         */
        private static ToINodeFactory toINodeFactoryInstance;

        private ToINodeFactory() {
        }

        /**
         * Shares the children and specialization helpers across the ToI variants; the logic
         * matches ToFBaseNode except that results are Objects from toI.
         */
        @GeneratedBy(value = StringNodes.ToINode.class)
        private static abstract class ToIBaseNode extends StringNodes.ToINode {
            @Node.Children
            protected final RubyNode[] arguments;

            ToIBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            ToIBaseNode(ToIBaseNode copy) {
                super(copy);
                // Shallow copy: the replacement owns a new array holding the same child nodes as
                // the node it replaces.
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Same choice as the other factories: the RubyString variant only when minimumState is
             * below 1 and the value passes isRubyString, otherwise the generic variant, with the
             * call completed on whichever was installed.
             */
            protected final java.lang.Object executeAndSpecialize0(int minimumState, VirtualFrame frameValue, java.lang.Object arguments0Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = ToIBaseNode.createInfo0(reason, arguments0Value);
                if (minimumState < 1 && (org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value))) {
                    org.jruby.truffle.runtime.core.RubyString arguments0ValueCast = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    return replace((ToIBaseNode) ToIRubyStringNode.createSpecialization(this), message).toI(arguments0ValueCast);
                }
                // Reached from the uninitialized node with a value that failed isRubyString, or
                // from the RubyString variant in every case, since its minimumState of 1 fails the
                // first test.
                return replace((ToIBaseNode) ToIGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value);
            }

            /**
             * Per-call guard of the generic variant; unlike the RubyString variant, it reports a
             * non-string with UnsupportedSpecializationException instead of rewriting.
             */
            @CompilerDirectives.SlowPath
            protected final java.lang.Object executeGeneric0(java.lang.Object arguments0Value) {
                if (org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    org.jruby.truffle.runtime.core.RubyString arguments0ValueCast = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    return super.toI(arguments0ValueCast);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0]}, arguments0Value);
                }
            }

            /**
             * Does string work only when detailed rewrite reasons are enabled; otherwise it just
             * returns the reason it was given.
             */
            protected static String createInfo0(String message, java.lang.Object arguments0Value) {
                if (!TruffleOptions.DetailedRewriteReasons) {
                    return message;
                }
                StringBuilder builder = new StringBuilder(message);
                builder.append(" (");
                builder.append("arguments0Value").append(" = ").append(arguments0Value);
                if (arguments0Value != null) {
                    builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                }
                builder.append(")");
                return builder.toString();
            }
        }

        /**
         * Initial ToI state; its first execution picks the specialization.
         */
        @GeneratedBy(value = StringNodes.ToINode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class ToIUninitializedNode extends ToIBaseNode {
            ToIUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * Evaluates the child once, drops compiled code and specializes with no restriction on
             * the target variant.
             */
            @Override
            public java.lang.Object execute(VirtualFrame frameValue) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                java.lang.Object arguments0Value_ = this.arguments[0].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, "Uninitialized monomorphic");
            }
            static StringNodes.ToINode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new ToIUninitializedNode(context, sourceSection, arguments);
            }
        }

        /**
         * Monomorphic ToI variant for children that produce RubyString values.
         */
        @GeneratedBy(value = StringNodes.ToINode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ToIRubyStringNode extends ToIBaseNode {
            ToIRubyStringNode(ToIBaseNode copy) {
                super(copy);
            }

            /**
             * Because this is the variant's only execute method, the UnexpectedResultException
             * from executeString is caught here and turned into a rewrite to the generic variant
             * rather than passed to the caller.
             */
            @Override
            public java.lang.Object execute(VirtualFrame frameValue) {
                org.jruby.truffle.runtime.core.RubyString arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeString(frameValue);
                } catch (com.oracle.truffle.api.nodes.UnexpectedResultException ex) {
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyString");
                }
                return super.toI(arguments0Value_);
            }
            /**
             * Copies the replaced node's children into the new variant.
             */
            static StringNodes.ToINode createSpecialization(StringNodes.ToINode current) {
                return new ToIRubyStringNode((ToIBaseNode) current);
            }
        }

        /**
         * Last ToI state; no path in it calls replace.
         */
        @GeneratedBy(value = StringNodes.ToINode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class ToIGenericNode extends ToIBaseNode {
            ToIGenericNode(ToIBaseNode copy) {
                super(copy);
            }

            @Override
            public java.lang.Object execute(VirtualFrame frameValue) {
                // The child is run untyped on every call, and executeGeneric0 decides whether toI
                // can take the value.
                java.lang.Object arguments0Value_ = this.arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value_);
            }
            static StringNodes.ToINode createSpecialization(StringNodes.ToINode current) {
                return new ToIGenericNode((ToIBaseNode) current);
            }
        }

        /**
         * Moves an existing ToI node directly to the generic variant; the node must extend
         * ToIBaseNode, or the cast fails.
         */
        public static StringNodes.ToINode createGeneric(StringNodes.ToINode thisNode) {
            return ToIGenericNode.createSpecialization(thisNode);
        }

        /**
         * Builds an uninitialized ToI node that specializes on first execution.
         */
        public static StringNodes.ToINode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return ToIUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Same check as the ToF factory: three arguments of the constructor's types, nulls
         * allowed, else IllegalArgumentException.
         */
        @Override
        public StringNodes.ToINode createNode(java.lang.Object... arguments) {
            if (arguments.length == 3 && ((arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[]))) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Returns the shared ToI factory, creating it on the first call.
         */
        public static NodeFactory<StringNodes.ToINode> getInstance() {
            if (toINodeFactoryInstance == null) {
                toINodeFactoryInstance = new ToINodeFactory();
            }
            return toINodeFactoryInstance;
        }

        @Override
        public Class<StringNodes.ToINode> getNodeClass() {
            return StringNodes.ToINode.class;
        }

        /**
         * One RubyNode child, matching arguments[0].
         */
        @Override
        public java.util.List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.<Class<? extends Node>>asList(RubyNode.class);
        }

        @Override
        public java.util.List<java.util.List<Class<?>>> getNodeSignatures() {
            return Arrays.<java.util.List<Class<?>>>asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

    }

    /**
     * Factory for the node producing a RubyString through toS; its variants override executeString
     * as their typed entry point, with execute delegating to it.
     */
    @GeneratedBy(value = StringNodes.ToSNode.class)
    public static final class ToSNodeFactory implements NodeFactory<StringNodes.ToSNode> {

        /**
         * Singleton slot filled on the first getInstance call.
         */
        private static ToSNodeFactory toSNodeFactoryInstance;

        private ToSNodeFactory() {
        }

        /**
         * Shared parent of the ToS variants, holding their children and the helpers that rewrite
         * the node or check the value per call.
         */
        @GeneratedBy(value = StringNodes.ToSNode.class)
        private static abstract class ToSBaseNode extends StringNodes.ToSNode {
            @Node.Children
            protected final RubyNode[] arguments;

            ToSBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            ToSBaseNode(ToSBaseNode copy) {
                super(copy);
                // Gives the replacement its own array referring to the same child nodes.
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Returns the RubyString from toS on the newly installed variant; minimumState 1 rules
             * out the RubyString variant, so a failed guess leads only to the generic variant.
             */
            protected final org.jruby.truffle.runtime.core.RubyString executeAndSpecialize0(int minimumState, VirtualFrame frameValue, java.lang.Object arguments0Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = ToSBaseNode.createInfo0(reason, arguments0Value);
                if (minimumState < 1 && (org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value))) {
                    org.jruby.truffle.runtime.core.RubyString arguments0ValueCast = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    return replace((ToSBaseNode) ToSRubyStringNode.createSpecialization(this), message).toS(arguments0ValueCast);
                }
                return replace((ToSBaseNode) ToSGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value);
            }

            /**
             * Generic check: values passing isRubyString go to toS, others raise
             * UnsupportedSpecializationException naming child 0.
             */
            @CompilerDirectives.SlowPath
            protected final org.jruby.truffle.runtime.core.RubyString executeGeneric0(java.lang.Object arguments0Value) {
                if (org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    org.jruby.truffle.runtime.core.RubyString arguments0ValueCast = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    return super.toS(arguments0ValueCast);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0]}, arguments0Value);
                }
            }

            /**
             * Appends the value and its class name only when TruffleOptions.DetailedRewriteReasons
             * is set.
             */
            protected static String createInfo0(String message, java.lang.Object arguments0Value) {
                if (!TruffleOptions.DetailedRewriteReasons) {
                    return message;
                }
                StringBuilder builder = new StringBuilder(message);
                builder.append(" (");
                builder.append("arguments0Value").append(" = ").append(arguments0Value);
                if (arguments0Value != null) {
                    builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                }
                builder.append(")");
                return builder.toString();
            }
        }

        /**
         * Initial ToS state, replaced on its first execution.
         */
        @GeneratedBy(value = StringNodes.ToSNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class ToSUninitializedNode extends ToSBaseNode {
            ToSUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * The child is run untyped because no type has been seen yet; the value is then used
             * both to choose the variant and as the argument to toS.
             */
            @Override
            public org.jruby.truffle.runtime.core.RubyString executeString(VirtualFrame frameValue) throws com.oracle.truffle.api.nodes.UnexpectedResultException {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                java.lang.Object arguments0Value_ = this.arguments[0].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, "Uninitialized monomorphic");
            }

            /**
             * Gives Object-returning callers the result of executeString; should executeString
             * throw UnexpectedResultException, its carried value is returned instead.
             */
            @Override
            public java.lang.Object execute(VirtualFrame frameValue) {
                org.jruby.truffle.runtime.core.RubyString value;
                try {
                    value = executeString(frameValue);
                } catch (com.oracle.truffle.api.nodes.UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }
            static StringNodes.ToSNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new ToSUninitializedNode(context, sourceSection, arguments);
            }
        }

        /**
         * Monomorphic ToS variant that expects a RubyString from its child.
         */
        @GeneratedBy(value = StringNodes.ToSNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ToSRubyStringNode extends ToSBaseNode {
            ToSRubyStringNode(ToSBaseNode copy) {
                super(copy);
            }

            /**
             * A non-string from the child arrives as UnexpectedResultException; its value moves on
             * with minimumState 1, which rewrites this node to the generic variant and converts
             * the same value there.
             */
            @Override
            public org.jruby.truffle.runtime.core.RubyString executeString(VirtualFrame frameValue) throws com.oracle.truffle.api.nodes.UnexpectedResultException {
                org.jruby.truffle.runtime.core.RubyString arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeString(frameValue);
                } catch (com.oracle.truffle.api.nodes.UnexpectedResultException ex) {
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyString");
                }
                // The typed child result needs no check before toS.
                return super.toS(arguments0Value_);
            }

            @Override
            public java.lang.Object execute(VirtualFrame frameValue) {
                org.jruby.truffle.runtime.core.RubyString value;
                try {
                    value = executeString(frameValue);
                } catch (com.oracle.truffle.api.nodes.UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }
            /**
             * Takes over the children of the node being replaced.
             */
            static StringNodes.ToSNode createSpecialization(StringNodes.ToSNode current) {
                return new ToSRubyStringNode((ToSBaseNode) current);
            }
        }

        /**
         * Last ToS state: it keeps evaluating and checking per call and never rewrites.
         */
        @GeneratedBy(value = StringNodes.ToSNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class ToSGenericNode extends ToSBaseNode {
            ToSGenericNode(ToSBaseNode copy) {
                super(copy);
            }

            @Override
            public org.jruby.truffle.runtime.core.RubyString executeString(VirtualFrame frameValue) throws com.oracle.truffle.api.nodes.UnexpectedResultException {
                // Child runs as a plain Object; a value failing isRubyString makes executeGeneric0
                // throw.
                java.lang.Object arguments0Value_ = this.arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value_);
            }

            @Override
            public java.lang.Object execute(VirtualFrame frameValue) {
                org.jruby.truffle.runtime.core.RubyString value;
                try {
                    value = executeString(frameValue);
                } catch (com.oracle.truffle.api.nodes.UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }
            /**
             * Copies the current node's children into the generic variant.
             */
            static StringNodes.ToSNode createSpecialization(StringNodes.ToSNode current) {
                return new ToSGenericNode((ToSBaseNode) current);
            }
        }

        /**
         * Skips straight to the generic ToS variant; the argument must extend ToSBaseNode for the
         * cast to succeed.
         */
        public static StringNodes.ToSNode createGeneric(StringNodes.ToSNode thisNode) {
            return ToSGenericNode.createSpecialization(thisNode);
        }

        /**
         * Builds an uninitialized ToS node that specializes on first execution.
         */
        public static StringNodes.ToSNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return ToSUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Accepts only the (RubyContext, SourceSection, RubyNode[]) triple, nulls allowed;
         * anything else raises IllegalArgumentException.
         */
        @Override
        public StringNodes.ToSNode createNode(java.lang.Object... arguments) {
            if (arguments.length == 3 && ((arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[]))) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Returns the shared ToS factory, creating it on the first call.
         */
        public static NodeFactory<StringNodes.ToSNode> getInstance() {
            if (toSNodeFactoryInstance == null) {
                toSNodeFactoryInstance = new ToSNodeFactory();
            }
            return toSNodeFactoryInstance;
        }

        /**
         * Reports the abstract node type that all three ToS variants extend, which is the type
         * callers of create and createNode receive.
         */
        @Override
        public Class<StringNodes.ToSNode> getNodeClass() {
            return StringNodes.ToSNode.class;
        }

        @Override
        public java.util.List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.<Class<? extends Node>>asList(RubyNode.class);
        }

        /**
         * The single constructor shape, matching what createNode checks.
         */
        @Override
        public java.util.List<java.util.List<Class<?>>> getNodeSignatures() {
            return Arrays.<java.util.List<Class<?>>>asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

    }
}
