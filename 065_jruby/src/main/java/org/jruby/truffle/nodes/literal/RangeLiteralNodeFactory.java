package org.jruby.truffle.nodes.literal;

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
import org.jruby.truffle.runtime.core.RubyRange;

/**
 * Entry point for building range literal nodes, either through the static create methods or
 * through the generic NodeFactory interface.
 */
@GeneratedBy(RangeLiteralNode.class)
public final class RangeLiteralNodeFactory implements com.oracle.truffle.api.dsl.NodeFactory<RangeLiteralNode> {

    /**
     * Shared base for every variant: it holds the two children and passes the exclusive flag to
     * the superclass. It also holds the typed child readers and the rewrite logic that picks the
     * next variant.
     */
    @GeneratedBy(RangeLiteralNode.class)
    private static abstract class RangeLiteralBaseNode extends RangeLiteralNode {
        /**
         * The copy constructor hands these children from node to node, so a rewrite keeps the same
         * begin and end subtrees instead of building new ones.
         */
        @Child protected RubyNode begin;
        @Child protected RubyNode end;
        RangeLiteralBaseNode(RubyContext context, SourceSection section, boolean exclusive, RubyNode begin, RubyNode end) {
            super(context, section, exclusive);
            this.begin = begin;
            this.end = end;
        }
        /**
         * Used by each rewrite target: it copies the superclass state and takes over the same
         * begin and end children from the node being replaced.
         */
        RangeLiteralBaseNode(RangeLiteralBaseNode copy) {
            super(copy);
            this.begin = copy.begin;
            this.end = copy.end;
        }

        /**
         * Reads begin as an int. When the recorded implicit type is int, the child's int-returning
         * execute is called directly; otherwise the child runs generically and the result is
         * checked and unboxed. Either path can throw UnexpectedResultException, which callers
         * catch to trigger a rewrite.
         */
        protected final int executeBeginInt(VirtualFrame frameValue, java.lang.Class<?> beginValueImplicitType) throws UnexpectedResultException {
            int beginValueResult_;
            if (beginValueImplicitType == int.class) {
                beginValueResult_ = begin.executeIntegerFixnum(frameValue);
            } else {
                beginValueResult_ = RubyTypesGen.RUBYTYPES.unboxIntegerFixnum(RubyTypesGen.RUBYTYPES.expectIntegerFixnum(begin.execute(frameValue)));
            }
            return beginValueResult_;
        }

        protected final int executeEndInt(VirtualFrame frameValue, java.lang.Class<?> endValueImplicitType) throws UnexpectedResultException {
            int endValueResult_;
            if (endValueImplicitType == int.class) {
                endValueResult_ = end.executeIntegerFixnum(frameValue);
            } else {
                endValueResult_ = RubyTypesGen.RUBYTYPES.unboxIntegerFixnum(RubyTypesGen.RUBYTYPES.expectIntegerFixnum(end.execute(frameValue)));
            }
            return endValueResult_;
        }

        /**
         * Long counterpart of executeEndInt: it follows the same pattern with long.class and the
         * long fixnum check and unbox. executeBeginLong below mirrors it for begin.
         */
        protected final long executeEndLong(VirtualFrame frameValue, java.lang.Class<?> endValueImplicitType) throws UnexpectedResultException {
            long endValueResult_;
            if (endValueImplicitType == long.class) {
                endValueResult_ = end.executeLongFixnum(frameValue);
            } else {
                endValueResult_ = RubyTypesGen.RUBYTYPES.unboxLongFixnum(RubyTypesGen.RUBYTYPES.expectLongFixnum(end.execute(frameValue)));
            }
            return endValueResult_;
        }

        protected final long executeBeginLong(VirtualFrame frameValue, java.lang.Class<?> beginValueImplicitType) throws UnexpectedResultException {
            long beginValueResult_;
            if (beginValueImplicitType == long.class) {
                beginValueResult_ = begin.executeLongFixnum(frameValue);
            } else {
                beginValueResult_ = RubyTypesGen.RUBYTYPES.unboxLongFixnum(RubyTypesGen.RUBYTYPES.expectLongFixnum(begin.execute(frameValue)));
            }
            return beginValueResult_;
        }

        /**
         * Picks a new variant from the two values already computed, swaps it into the tree with
         * replace and computes the range on it, so the current call still gets a result.
         * minimumState is the caller's state: 0 uninitialized, 1 int/int, 2 int/long, 3 long/long,
         * 4 long/int. A typed variant is considered only if its number is greater than
         * minimumState. Example: an int/int node whose end now yields a value accepted as long
         * calls this with 1, skips int/int and lands on int/long.
         */
        protected final Object executeAndSpecialize0(int minimumState, VirtualFrame frameValue, java.lang.Object beginValue, java.lang.Object endValue, java.lang.String reason) {
            // Runs only in the interpreter, since it changes the node tree.
            CompilerAsserts.neverPartOfCompilation();
            String message = createInfo0(reason, beginValue, endValue);
            if (minimumState < 5) {
                // The int-begin pairings apply only while minimumState is 0 or 1; above that, an
                // int begin is left to the long or Object checks below.
                if ((minimumState < 2) && RubyTypesGen.RUBYTYPES.isImplicitInteger(beginValue)) {
                    int beginValue_ = RubyTypesGen.RUBYTYPES.asImplicitInteger(beginValue);
                    java.lang.Class<?> beginValueClass = RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(beginValue);
                    // int/int is chosen only from the uninitialized state. A node that was int/int
                    // and failed moves on to int/long when end is accepted as long.
                    if ((minimumState < 1) && RubyTypesGen.RUBYTYPES.isImplicitInteger(endValue)) {
                        int endValue_ = RubyTypesGen.RUBYTYPES.asImplicitInteger(endValue);
                        java.lang.Class<?> endValueClass = RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(endValue);
                        // The implicit classes of both values are stored in the new node, so its
                        // typed readers know which child execute method to call on later runs.
                        return replace(RangeLiteralIntegerFixnumRangeIntIntNode.createSpecialization(this, beginValueClass, endValueClass), message).doRange(beginValue_, endValue_);
                    } else if (RubyTypesGen.RUBYTYPES.isImplicitLong(endValue)) {
                        long endValue_ = RubyTypesGen.RUBYTYPES.asImplicitLong(endValue);
                        java.lang.Class<?> endValueClass = RubyTypesGen.RUBYTYPES.getImplicitLongClass(endValue);
                        return replace(RangeLiteralLongFixnumRangeIntLongNode.createSpecialization(this, beginValueClass, endValueClass), message).doRange(beginValue_, endValue_);
                    }
                }
                // Reached whenever no int-begin pairing returned. long/long is allowed only while
                // minimumState is below 3, and long/int only while it is below 4.
                if ((minimumState < 4) && RubyTypesGen.RUBYTYPES.isImplicitLong(beginValue)) {
                    long beginValue_ = RubyTypesGen.RUBYTYPES.asImplicitLong(beginValue);
                    java.lang.Class<?> beginValueClass1 = RubyTypesGen.RUBYTYPES.getImplicitLongClass(beginValue);
                    if ((minimumState < 3) && RubyTypesGen.RUBYTYPES.isImplicitLong(endValue)) {
                        long endValue_ = RubyTypesGen.RUBYTYPES.asImplicitLong(endValue);
                        java.lang.Class<?> endValueClass1 = RubyTypesGen.RUBYTYPES.getImplicitLongClass(endValue);
                        return replace(RangeLiteralLongFixnumRangeLongLongNode.createSpecialization(this, beginValueClass1, endValueClass1), message).doRange(beginValue_, endValue_);
                    } else if (RubyTypesGen.RUBYTYPES.isImplicitInteger(endValue)) {
                        int endValue_1 = RubyTypesGen.RUBYTYPES.asImplicitInteger(endValue);
                        java.lang.Class<?> endValueClass1 = RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(endValue);
                        return replace(RangeLiteralLongFixnumRangeLongIntNode.createSpecialization(this, beginValueClass1, endValueClass1), message).doRange(beginValue_, endValue_1);
                    }
                }
                // No typed pairing matched the values, so the node settles on the Object variant,
                // which receives both values unconverted.
                return replace(RangeLiteralObjectNode.createSpecialization(this), message).doRange(beginValue, endValue);
            } else {
                // At state 5 or above no variant is left to try; the exception names both children
                // and carries the values that could not be handled.
                throw new UnsupportedSpecializationException(this, new Node[] {this.begin, this.end}, beginValue, endValue);
            }
        }

        /**
         * Builds the reason text given to replace. With DetailedRewriteReasons off, it returns the
         * reason unchanged. With it on, it appends the values and their simple class names, e.g.
         * "Expected endValue instanceof int (beginValue = 1 (Integer), endValue = 5000000000
         * (Long))". A null value is printed as null, with no class name.
         */
        protected static java.lang.String createInfo0(java.lang.String message, java.lang.Object beginValue, java.lang.Object endValue) {
            if (TruffleOptions.DetailedRewriteReasons) {
                StringBuilder builder = new StringBuilder(message);
                builder.append(" (");
                builder.append("beginValue").append(" = ").append(beginValue);
                if (beginValue != null) {
                    builder.append(" (").append(beginValue.getClass().getSimpleName()).append(")");
                }
                builder.append(", ");
                builder.append("endValue").append(" = ").append(endValue);
                if (endValue != null) {
                    builder.append(" (").append(endValue.getClass().getSimpleName()).append(")");
                }
                builder.append(")");
                return builder.toString();
            } else {
                return message;
            }
        }
    }
    /**
     * Variant for an int begin and an int end that produces an IntegerFixnumRange; it is state 1.
     */
    @GeneratedBy(RangeLiteralNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class RangeLiteralIntegerFixnumRangeIntIntNode extends RangeLiteralBaseNode {
        /**
         * Implicit types recorded when this variant was chosen. They route executeBeginInt and
         * executeEndInt either to the direct int read or to the generic read plus check.
         */
        private final java.lang.Class<?> beginValueImplicitType;
        private final java.lang.Class<?> endValueImplicitType;
        RangeLiteralIntegerFixnumRangeIntIntNode(RangeLiteralBaseNode copy, java.lang.Class<?> beginValueImplicitType, java.lang.Class<?> endValueImplicitType) {
            super(copy);
            this.beginValueImplicitType = beginValueImplicitType;
            this.endValueImplicitType = endValueImplicitType;
        }

        /**
         * Reads begin and then end as ints and builds the range with the int/int doRange. If
         * either read fails, the node rewrites itself with state 1, and the rewritten node's
         * result is checked to be an IntegerFixnumRange.
         */
        @Override
        public RubyRange.IntegerFixnumRange executeIntegerFixnumRange(VirtualFrame frameValue) throws UnexpectedResultException {
            int beginValue_;
            try {
                beginValue_ = executeBeginInt(frameValue, beginValueImplicitType);
            } catch (UnexpectedResultException ex) {
                // Begin has already run and its value is carried in the exception, but end has not
                // run yet. End is evaluated generically here so that both children run once before
                // the rewrite.
                Object endValue = this.end.execute(frameValue);
                return RubyTypesGen.RUBYTYPES.expectIntegerFixnumRange(executeAndSpecialize0(1, frameValue, ex.getResult(), endValue, "Expected beginValue instanceof int"));
            }
            int endValue_;
            try {
                endValue_ = executeEndInt(frameValue, endValueImplicitType);
            } catch (UnexpectedResultException ex) {
                // Here begin was read fine, so its int is passed boxed alongside the unexpected
                // end value.
                return RubyTypesGen.RUBYTYPES.expectIntegerFixnumRange(executeAndSpecialize0(1, frameValue, beginValue_, ex.getResult(), "Expected endValue instanceof int"));
            }
            return super.doRange(beginValue_, endValue_);
        }

        /**
         * Generic entry point: if the typed path throws UnexpectedResultException, the value that
         * exception carries is returned instead, so a result of another type still reaches the
         * caller.
         */
        @Override
        public java.lang.Object execute(VirtualFrame frameValue) {
            try {
                return executeIntegerFixnumRange(frameValue);
            } catch (UnexpectedResultException ex) {
                return ex.getResult();
            }
        }

        static RangeLiteralNode createSpecialization(RangeLiteralNode current, java.lang.Class<?> beginValueImplicitType, java.lang.Class<?> endValueImplicitType) {
            return new RangeLiteralIntegerFixnumRangeIntIntNode((RangeLiteralBaseNode)current, beginValueImplicitType, endValueImplicitType);
        }
    }
    /**
     * Variant for an int begin and a long end that produces a LongFixnumRange; it is state 2. Its
     * flow matches the int/int variant, except that end is read as a long.
     */
    @GeneratedBy(RangeLiteralNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class RangeLiteralLongFixnumRangeIntLongNode extends RangeLiteralBaseNode {
        private final java.lang.Class<?> beginValueImplicitType;
        private final java.lang.Class<?> endValueImplicitType;
        RangeLiteralLongFixnumRangeIntLongNode(RangeLiteralBaseNode copy, java.lang.Class<?> beginValueImplicitType, java.lang.Class<?> endValueImplicitType) {
            super(copy);
            this.beginValueImplicitType = beginValueImplicitType;
            this.endValueImplicitType = endValueImplicitType;
        }

        @Override
        public RubyRange.LongFixnumRange executeLongFixnumRange(VirtualFrame frameValue) throws UnexpectedResultException {
            int beginValue_;
            try {
                beginValue_ = executeBeginInt(frameValue, beginValueImplicitType);
            } catch (UnexpectedResultException ex) {
                Object endValue = this.end.execute(frameValue);
                return RubyTypesGen.RUBYTYPES.expectLongFixnumRange(executeAndSpecialize0(2, frameValue, ex.getResult(), endValue, "Expected beginValue instanceof int"));
            }
            long endValue_;
            try {
                endValue_ = executeEndLong(frameValue, endValueImplicitType);
            } catch (UnexpectedResultException ex) {
                return RubyTypesGen.RUBYTYPES.expectLongFixnumRange(executeAndSpecialize0(2, frameValue, beginValue_, ex.getResult(), "Expected endValue instanceof long"));
            }
            // The int begin and long end go to the matching doRange overload of the parent class.
            return super.doRange(beginValue_, endValue_);
        }

        @Override
        public java.lang.Object execute(VirtualFrame frameValue) {
            try {
                return executeLongFixnumRange(frameValue);
            } catch (UnexpectedResultException ex) {
                return ex.getResult();
            }
        }

        static RangeLiteralNode createSpecialization(RangeLiteralNode current, java.lang.Class<?> beginValueImplicitType, java.lang.Class<?> endValueImplicitType) {
            return new RangeLiteralLongFixnumRangeIntLongNode((RangeLiteralBaseNode)current, beginValueImplicitType, endValueImplicitType);
        }
    }
    /**
     * Variant for a long begin and a long end; it is state 3, so a failure here can still move to
     * long/int or Object but not to an int-begin pairing.
     */
    @GeneratedBy(RangeLiteralNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class RangeLiteralLongFixnumRangeLongLongNode extends RangeLiteralBaseNode {
        private final java.lang.Class<?> beginValueImplicitType;
        private final java.lang.Class<?> endValueImplicitType;
        RangeLiteralLongFixnumRangeLongLongNode(RangeLiteralBaseNode copy, java.lang.Class<?> beginValueImplicitType, java.lang.Class<?> endValueImplicitType) {
            super(copy);
            this.beginValueImplicitType = beginValueImplicitType;
            this.endValueImplicitType = endValueImplicitType;
        }

        @Override
        public RubyRange.LongFixnumRange executeLongFixnumRange(VirtualFrame frameValue) throws UnexpectedResultException {
            long beginValue_;
            try {
                beginValue_ = executeBeginLong(frameValue, beginValueImplicitType);
            } catch (UnexpectedResultException ex) {
                Object endValue = this.end.execute(frameValue);
                return RubyTypesGen.RUBYTYPES.expectLongFixnumRange(executeAndSpecialize0(3, frameValue, ex.getResult(), endValue, "Expected beginValue instanceof long"));
            }
            long endValue_;
            try {
                endValue_ = executeEndLong(frameValue, endValueImplicitType);
            } catch (UnexpectedResultException ex) {
                return RubyTypesGen.RUBYTYPES.expectLongFixnumRange(executeAndSpecialize0(3, frameValue, beginValue_, ex.getResult(), "Expected endValue instanceof long"));
            }
            return super.doRange(beginValue_, endValue_);
        }

        @Override
        public java.lang.Object execute(VirtualFrame frameValue) {
            try {
                return executeLongFixnumRange(frameValue);
            } catch (UnexpectedResultException ex) {
                return ex.getResult();
            }
        }

        static RangeLiteralNode createSpecialization(RangeLiteralNode current, java.lang.Class<?> beginValueImplicitType, java.lang.Class<?> endValueImplicitType) {
            return new RangeLiteralLongFixnumRangeLongLongNode((RangeLiteralBaseNode)current, beginValueImplicitType, endValueImplicitType);
        }
    }
    /**
     * Variant for a long begin and an int end; it is state 4, the last typed state, so a failure
     * here can only lead to the Object variant.
     */
    @GeneratedBy(RangeLiteralNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class RangeLiteralLongFixnumRangeLongIntNode extends RangeLiteralBaseNode {
        private final java.lang.Class<?> beginValueImplicitType;
        private final java.lang.Class<?> endValueImplicitType;
        RangeLiteralLongFixnumRangeLongIntNode(RangeLiteralBaseNode copy, java.lang.Class<?> beginValueImplicitType, java.lang.Class<?> endValueImplicitType) {
            super(copy);
            this.beginValueImplicitType = beginValueImplicitType;
            this.endValueImplicitType = endValueImplicitType;
        }

        @Override
        public RubyRange.LongFixnumRange executeLongFixnumRange(VirtualFrame frameValue) throws UnexpectedResultException {
            long beginValue_;
            try {
                beginValue_ = executeBeginLong(frameValue, beginValueImplicitType);
            } catch (UnexpectedResultException ex) {
                Object endValue = this.end.execute(frameValue);
                return RubyTypesGen.RUBYTYPES.expectLongFixnumRange(executeAndSpecialize0(4, frameValue, ex.getResult(), endValue, "Expected beginValue instanceof long"));
            }
            int endValue_;
            try {
                endValue_ = executeEndInt(frameValue, endValueImplicitType);
            } catch (UnexpectedResultException ex) {
                return RubyTypesGen.RUBYTYPES.expectLongFixnumRange(executeAndSpecialize0(4, frameValue, beginValue_, ex.getResult(), "Expected endValue instanceof int"));
            }
            return super.doRange(beginValue_, endValue_);
        }

        @Override
        public java.lang.Object execute(VirtualFrame frameValue) {
            try {
                return executeLongFixnumRange(frameValue);
            } catch (UnexpectedResultException ex) {
                return ex.getResult();
            }
        }

        static RangeLiteralNode createSpecialization(RangeLiteralNode current, java.lang.Class<?> beginValueImplicitType, java.lang.Class<?> endValueImplicitType) {
            return new RangeLiteralLongFixnumRangeLongIntNode((RangeLiteralBaseNode)current, beginValueImplicitType, endValueImplicitType);
        }
    }
    /**
     * Variant that evaluates both children generically and never rewrites again; any pair of
     * values goes to the Object overload of doRange.
     */
    @GeneratedBy(RangeLiteralNode.class)
    @NodeInfo(cost = NodeCost.MONOMORPHIC)
    private static final class RangeLiteralObjectNode extends RangeLiteralBaseNode {
        RangeLiteralObjectNode(RangeLiteralBaseNode copy) {
            super(copy);
        }

        @Override
        public java.lang.Object execute(VirtualFrame frameValue) {
            Object beginValue = this.begin.execute(frameValue);
            Object endValue = this.end.execute(frameValue);
            return super.doRange(beginValue, endValue);
        }

        static RangeLiteralNode createSpecialization(RangeLiteralNode current) {
            return new RangeLiteralObjectNode((RangeLiteralBaseNode)current);
        }
    }
    /**
     * Starting variant made by create; it carries no type information and rewrites itself on its
     * first execution.
     */
    @GeneratedBy(RangeLiteralNode.class)
    @NodeInfo(cost = NodeCost.UNINITIALIZED)
    private static final class RangeLiteralUninitializedNode extends RangeLiteralBaseNode {
        RangeLiteralUninitializedNode(RubyContext context, SourceSection section, boolean exclusive, RubyNode begin, RubyNode end) {
            super(context, section, exclusive, begin, end);
        }

        @Override
        public java.lang.Object execute(VirtualFrame frameValue) {
            // Invalidates any compiled code that holds this node and continues in the interpreter,
            // because the tree is about to change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            Object beginValue = this.begin.execute(frameValue);
            Object endValue = this.end.execute(frameValue);
            // State 0 lets every variant be considered. For example, begin 1 and end 10 as ints
            // produce the int/int variant and its range.
            return super.executeAndSpecialize0(0, frameValue, beginValue, endValue, "Uninitialized monomorphic");
        }

        static RangeLiteralNode createSpecialization(RubyContext context, SourceSection section, boolean exclusive, RubyNode begin, RubyNode end) {
            return new RangeLiteralUninitializedNode(context, section, exclusive, begin, end);
        }
    }

    private RangeLiteralNodeFactory() {
    }

    public Class<RangeLiteralNode> getNodeClass() {
        return RangeLiteralNode.class;
    }

    /**
     * The one constructor signature: context, source section, exclusive flag and the two children.
     */
    public List<List<Class<?>>> getNodeSignatures() {
        return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, boolean.class, RubyNode.class, RubyNode.class));
    }

    /**
     * The two children whose values the node consumes, begin and then end.
     */
    public List<Class<? extends Node>> getExecutionSignature() {
        return Arrays.asList(RubyNode.class, RubyNode.class);
    }

    /**
     * Generic creation path: it accepts exactly five arguments, in the signature order.
     */
    public RangeLiteralNode createNode(Object... arguments) {
        if (arguments.length == 5) {
            // Every argument except the exclusive flag may be null. The flag must be a non-null
            // Boolean, because it is unboxed to boolean for create. Any other argument shape ends
            // in IllegalArgumentException.
            if ((arguments[0] == null || arguments[0] instanceof RubyContext)&& (arguments[1] == null || arguments[1] instanceof SourceSection)&& (arguments[2] instanceof Boolean)&& (arguments[3] == null || arguments[3] instanceof RubyNode)&& (arguments[4] == null || arguments[4] instanceof RubyNode)) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (Boolean) arguments[2], (RubyNode) arguments[3], (RubyNode) arguments[4]);
            }
        }
        throw new IllegalArgumentException("Invalid create signature.");
    }

    /**
     * Replaces a node with the Object variant directly, skipping the typed states. The given node
     * must be a RangeLiteralBaseNode, since it is cast for the copy.
     */
    public static RangeLiteralNode createGeneric(RangeLiteralNode current) {
        return RangeLiteralObjectNode.createSpecialization(current);
    }

    /**
     * New range literal nodes always start uninitialized and specialize on their first run.
     */
    public static RangeLiteralNode create(RubyContext context, SourceSection section, boolean exclusive, RubyNode begin, RubyNode end) {
        return RangeLiteralUninitializedNode.createSpecialization(context, section, exclusive, begin, end);
    }

    /**
     * Shared factory, created on the first getInstance call and returned on every later call.
     */
    private static NodeFactory<RangeLiteralNode> instance;

    public static NodeFactory<RangeLiteralNode> getInstance() {
        if (instance == null) {
            instance = new RangeLiteralNodeFactory();
        }
        return instance;
    }

}
