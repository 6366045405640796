/*
 * Supplies one NodeFactory for each of ten RangeNodes operations and builds the executable nodes
 * behind them. A node made by create starts uninitialized: on its first run it evaluates its
 * argument child nodes, checks the runtime types of the values, and replaces itself in the tree
 * with a node specialized for those types. A specialized node reads its children through typed
 * execute methods. When a value has another type, it calls the shared executeAndSpecialize0, which
 * may move to a later specialization, build a polymorphic chain of cached cases ending in a fresh
 * uninitialized tail, or fall back to a generic node that type-checks on every call. In a chain
 * the root evaluates the children once and passes the values down through executePolymorphic0,
 * while updateTypes collects the read type for each argument on the root. executeAndSpecialize0
 * asserts that it is never compiled, and uninitialized nodes invalidate compiled code before they
 * rewrite.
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
import org.jruby.truffle.runtime.core.RubyRange;
import org.jruby.truffle.runtime.core.RubyString;

/**
 * Holds one nested NodeFactory per range operation, plus a lazily created singleton of each in a
 * static field. The class itself is never instantiated; it only groups these factories and their
 * node classes.
 */
@GeneratedBy(RangeNodes.class)
public final class RangeNodesFactory {

    /**
     * Private, so the class is used only through its static members.
     */
    private RangeNodesFactory() {}

    /**
     * Returns the ten factories in a set order, each obtained through its getInstance, so repeated
     * calls return the same factory objects once those exist. Arrays.asList gives a list whose
     * size cannot change: adding or removing entries throws UnsupportedOperationException.
     */
    public static java.util.List<NodeFactory<? extends CoreMethodNode>> getFactories() {
        return Arrays.<NodeFactory<? extends CoreMethodNode>>asList(EqualNodeFactory.getInstance(), CollectNodeFactory.getInstance(), EachNodeFactory.getInstance(), ExcludeEndNodeFactory.getInstance(), FirstNodeFactory.getInstance(), IncludeNodeFactory.getInstance(), LastNodeFactory.getInstance(), StepNodeFactory.getInstance(), ToANodeFactory.getInstance(), ToSNodeFactory.getInstance());
    }

    /**
     * Factory for the equality node. It has two children, four specializations covering every mix
     * of IntegerFixnumRange and LongFixnumRange operands, a polymorphic chain of up to four cached
     * cases, and a generic fallback.
     */
    @GeneratedBy(RangeNodes.EqualNode.class)
    public static final class EqualNodeFactory implements NodeFactory<RangeNodes.EqualNode> {

        private EqualNodeFactory() {}

        @Override
        public RangeNodes.EqualNode createNode(Object... arguments) {
            // Reflective entry point. It accepts exactly three arguments, each either null or of
            // the declared type (RubyContext, SourceSection, RubyNode[]); nulls pass the check and
            // are cast through unchanged. Any other count or type throws IllegalArgumentException
            // here instead of a ClassCastException later.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) ((RubyNode[]) arguments[2]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<RangeNodes.EqualNode> getNodeClass() {
            return RangeNodes.EqualNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // A single constructor signature, matching the three-argument check in createNode.
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two RubyNode children are evaluated per call: the receiver range and the other
            // operand.
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Wraps an existing node directly in the generic form, skipping the uninitialized and
         * specialized stages. The new node takes a clone of the existing node's argument children.
         */
        public static RangeNodes.EqualNode createGeneric(RangeNodes.EqualNode thisNode) {
            return EqualGenericNode.createSpecialization(thisNode);
        }

        /**
         * The normal construction path: create returns an uninitialized node, which specializes on
         * its first execution.
         */
        public static RangeNodes.EqualNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return EqualUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Creates the factory on first use and caches it in the outer static field; later calls
         * return that same instance.
         */
        public static NodeFactory<RangeNodes.EqualNode> getInstance() {
            if (equalNodeFactoryInstance == null) {
                equalNodeFactoryInstance = new EqualNodeFactory();
            }
            return equalNodeFactoryInstance;
        }

        /**
         * Shared base for every state of the equality node. It owns the argument children and the
         * optional link to the next cached case. It also holds the rewrite logic that each
         * concrete state calls when a type expectation fails.
         */
        @GeneratedBy(RangeNodes.EqualNode.class)
        private static abstract class EqualBaseNode extends RangeNodes.EqualNode {

            /**
             * Child nodes that produce the operands: index 0 is the receiver and index 1 the other
             * operand. In nodes that sit inside a polymorphic chain these slots are null, because
             * the chain's root evaluates the children and passes the values down.
             */
            @Children protected final RubyNode[] arguments;
            /**
             * Next entry in a polymorphic chain, or null while the node stands alone. Specialized
             * copies carry this link over, so a replacement keeps its place in the chain.
             */
            @Child protected EqualBaseNode next0;


            EqualBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Copies state from the node being replaced. The array is cloned, which is a shallow
             * copy of the child references. Clearing slots in a chain copy therefore cannot clear
             * them in the node that goes on evaluating the children.
             */
            EqualBaseNode(EqualBaseNode copy) {
                super(copy);
                this.arguments = ((RubyNode[]) copy.arguments.clone());
            }

            /**
             * Handles operand values that were already evaluated inside a chain. A cached case
             * either answers or forwards to next0, and the uninitialized tail specializes.
             */
            protected abstract boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            /**
             * Walks from this node toward the tail so each cached case can report its operand
             * types to the polymorphic root. The recursion stops at a null link or at a node whose
             * override does nothing.
             */
            protected void updateTypes(EqualPolymorphicNode polymorphicNode) {
                if (next0 != null) {
                    next0.updateTypes(polymorphicNode);
                }
            }

            /**
             * Chooses a new state for the observed values. minimumState is the index of the
             * caller's own specialization: 0 for uninitialized, and 1 to 4 for IntInt, IntLong,
             * LongLong and LongInt. Only cases with a higher index are tried, so a failing node
             * never rewrites back to itself or to an earlier case. If none fits, a standalone
             * specialized node turns into a polymorphic chain, while an uninitialized node or a
             * chain member makes the whole construct generic.
             */
            protected final boolean executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                // Rewriting must stay in the interpreter; this asserts that the method is never
                // part of compiled code.
                CompilerAsserts.neverPartOfCompilation();
                // The reason text is built before any replace, so the logged message describes the
                // values that forced the rewrite.
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                // Worked case: an IntInt node (state 1) that sees a LongFixnumRange as the second
                // operand passes this test (1 < 2) but skips the inner IntInt case (1 is not < 1),
                // so it is replaced by the IntLong node below.
                if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isIntegerFixnumRange(arguments0Value)) {
                    RubyRange.IntegerFixnumRange arguments0ValueCast = RubyTypesGen.RUBYTYPES.asIntegerFixnumRange(arguments0Value);
                    if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isIntegerFixnumRange(arguments1Value)) {
                        RubyRange.IntegerFixnumRange arguments1ValueCast = RubyTypesGen.RUBYTYPES.asIntegerFixnumRange(arguments1Value);
                        // replace swaps this node out of the tree and returns the new node, which
                        // then computes the comparison for the current values directly.
                        return (replace(EqualIntegerFixnumRangeNode.createSpecialization(this), message)).equal(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isLongFixnumRange(arguments1Value)) {
                        RubyRange.LongFixnumRange arguments1ValueCast = RubyTypesGen.RUBYTYPES.asLongFixnumRange(arguments1Value);
                        return (replace(EqualIntegerFixnumRangeLongFixnumRangeNode.createSpecialization(this), message)).equal(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // Long-receiver cases are reachable from states up to 3. For example, an IntLong
                // node (state 2) that now gets LongFixnumRange for both operands lands on LongLong
                // here.
                if (minimumState < 4 && RubyTypesGen.RUBYTYPES.isLongFixnumRange(arguments0Value)) {
                    RubyRange.LongFixnumRange arguments0ValueCast = RubyTypesGen.RUBYTYPES.asLongFixnumRange(arguments0Value);
                    if (minimumState < 3 && RubyTypesGen.RUBYTYPES.isLongFixnumRange(arguments1Value)) {
                        RubyRange.LongFixnumRange arguments1ValueCast = RubyTypesGen.RUBYTYPES.asLongFixnumRange(arguments1Value);
                        return (replace(EqualLongFixnumRangeNode.createSpecialization(this), message)).equal(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isIntegerFixnumRange(arguments1Value)) {
                        RubyRange.IntegerFixnumRange arguments1ValueCast = RubyTypesGen.RUBYTYPES.asIntegerFixnumRange(arguments1Value);
                        return (replace(EqualLongFixnumRangeIntegerFixnumRangeNode.createSpecialization(this), message)).equal(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // No later case fits. A standalone specialized node (minimumState > 0, no chain
                // yet) keeps its own case and makes room for another. For example, an IntLong node
                // that meets two IntegerFixnumRange values cannot go back to IntInt, so it becomes
                // a chain of IntLong followed by an uninitialized tail, and that tail then
                // specializes to IntInt.
                if ((next0 == null) && minimumState > 0) {
                    // The copy keeps the current specialization and becomes the first chain entry.
                    EqualBaseNode currentCopy = copyWithConstructor();
                    EqualBaseNode nextNode = currentCopy;
                    // Chain entries receive values instead of evaluating children. Clearing the
                    // copy's cloned slots leaves the polymorphic root, which is built from this
                    // node with its own clone, as the only node that evaluates children.
                    nextNode.arguments[0] = null;
                    nextNode.arguments[1] = null;
                    // A fresh uninitialized tail will specialize the new type combination.
                    nextNode.next0 = new EqualUninitializedNode(nextNode);
                    // The polymorphic root takes over this node's position in the tree and its
                    // children.
                    EqualPolymorphicNode polymorphicNode = new EqualPolymorphicNode(this);
                    polymorphicNode.next0 = nextNode;
                    replace(polymorphicNode, message);
                    // Computes the current values through the tail, which specializes for them and
                    // has the root collect the chain's types.
                    return nextNode.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                } else {
                    // Otherwise the node goes generic. This happens for an uninitialized node that
                    // found no matching case, and for a chain member whose tail cannot add a case.
                    Node root = this;
                    if (next0 != null) {
                        // Cutting the link first means that when the calling tail checks next0
                        // afterwards, it sees null and skips updating types on a root that is
                        // about to be discarded.
                        next0 = null;
                        // Climbs to the polymorphic root. The assert states that a chain member
                        // always has one above it.
                        do {
                            assert root != null : "No polymorphic parent node.";
                            root = root.getParent();
                        } while (!(root instanceof EqualPolymorphicNode));
                    }
                    // Replaces the root (or this node, if it stands alone) so the whole chain
                    // collapses into one generic node. That node keeps the evaluated children of
                    // the root and answers the current call with a full type check.
                    return ((EqualBaseNode) root.replace(EqualGenericNode.createSpecialization(((EqualBaseNode) root)), message)).executeGeneric0(arguments0Value, arguments1Value);
                }
            }

            /**
             * Copies this node in its concrete state; it is used to put the current specialization
             * at the head of a new chain.
             */
            public abstract EqualBaseNode copyWithConstructor();

            /**
             * Type-checks both values on every call and dispatches to the matching equal overload,
             * trying the four combinations in the same order as the specializations. It is marked
             * as a slow path, so compiled code keeps it out of line.
             */
            @CompilerDirectives.SlowPath
            protected final boolean executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isIntegerFixnumRange(arguments0Value)) {
                    RubyRange.IntegerFixnumRange arguments0ValueCast = RubyTypesGen.RUBYTYPES.asIntegerFixnumRange(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isIntegerFixnumRange(arguments1Value)) {
                        RubyRange.IntegerFixnumRange arguments1ValueCast = RubyTypesGen.RUBYTYPES.asIntegerFixnumRange(arguments1Value);
                        return super.equal(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isLongFixnumRange(arguments1Value)) {
                        RubyRange.LongFixnumRange arguments1ValueCast = RubyTypesGen.RUBYTYPES.asLongFixnumRange(arguments1Value);
                        return super.equal(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                if (RubyTypesGen.RUBYTYPES.isLongFixnumRange(arguments0Value)) {
                    RubyRange.LongFixnumRange arguments0ValueCast = RubyTypesGen.RUBYTYPES.asLongFixnumRange(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isLongFixnumRange(arguments1Value)) {
                        RubyRange.LongFixnumRange arguments1ValueCast = RubyTypesGen.RUBYTYPES.asLongFixnumRange(arguments1Value);
                        return super.equal(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isIntegerFixnumRange(arguments1Value)) {
                        RubyRange.IntegerFixnumRange arguments1ValueCast = RubyTypesGen.RUBYTYPES.asIntegerFixnumRange(arguments1Value);
                        return super.equal(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // No overload accepts these values. The exception carries both child nodes and
                // both values for the error report.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Adds the operand values and their simple class names to the rewrite reason, but only
             * when TruffleOptions.DetailedRewriteReasons is set; otherwise the plain reason is
             * returned. For reason R, a first value printing as x of class Foo and a null second
             * value, the result is "R (arguments0Value = x (Foo), arguments1Value = null)"; a null
             * value gets no class suffix.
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
                } else {
                    return message;
                }
            }

        }

        /**
         * The starting state, and also the tail of a chain. It has no cached type knowledge, so
         * each execution rewrites the tree.
         */
        @GeneratedBy(RangeNodes.EqualNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class EqualUninitializedNode extends EqualBaseNode {


            EqualUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            EqualUninitializedNode(EqualBaseNode copy) {
                super(copy);
            }

            /**
             * First execution: drops compiled code, evaluates both children generically in order,
             * and lets the shared logic pick a specialization with no lower bound.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, "Uninitialized monomorphic");
            }

            /**
             * Boxes the boolean result for callers that need an Object. An
             * UnexpectedResultException carries a non-boolean result, which is returned unchanged.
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

            /**
             * Called as the tail of a chain, with values the cached cases did not accept. It
             * counts parent links up to the polymorphic root, and each cached entry above this
             * tail adds one link. So right after a chain is built, with one entry above the tail,
             * the depth is 2.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof EqualPolymorphicNode));
                // Beyond four links the chain is abandoned: the root becomes generic and answers
                // this call by type-checking the values.
                if (depth > 4) {
                    return ((EqualBaseNode) root.replace(EqualGenericNode.createSpecialization(((EqualBaseNode) root)), "Polymorphic limit reached (4)")).executeGeneric0(arguments0Value, arguments1Value);
                }
                // A new tail is installed before specializing, so the specialized node that
                // replaces this one copies it as its next0 and the chain stays open for further
                // cases.
                next0 = new EqualUninitializedNode(this);
                // minimumState 0 allows every case. If none fits, the shared logic clears next0
                // and makes the root generic.
                boolean result = this.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/4)");
                // next0 is still set only when a specialization was added; in that case the root
                // collects the operand types again from the whole chain.
                if (next0 != null) {
                    ((EqualPolymorphicNode) root).updateTypes(((EqualPolymorphicNode) root));
                }
                return result;
            }

            /**
             * Ends the type collection, because the tail has no types to report.
             */
            @Override
            protected void updateTypes(EqualPolymorphicNode polymorphicNode) {
            }

            @Override
            public EqualBaseNode copyWithConstructor() {
                return new EqualUninitializedNode(this);
            }

            static RangeNodes.EqualNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new EqualUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Case 1: both operands are IntegerFixnumRange. Standing alone, it reads its children
         * through typed execute methods; inside a chain, it tests boxed values and forwards
         * misses.
         */
        @GeneratedBy(RangeNodes.EqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class EqualIntegerFixnumRangeNode extends EqualBaseNode {


            EqualIntegerFixnumRangeNode(EqualBaseNode copy) {
                super(copy);
                // Keeps the chain link of the node it replaces, so the part of the chain below
                // survives the rewrite.
                this.next0 = (copy.next0);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyRange.IntegerFixnumRange arguments0Value_;
                try {
                    // Asks the child for an IntegerFixnumRange directly. A child that produces
                    // something else throws UnexpectedResultException carrying the value it
                    // produced.
                    arguments0Value_ = this.arguments[0].executeIntegerFixnumRange(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The second child still runs once, generically, so both operands are
                    // evaluated in order exactly once before the rewrite.
                    Object arguments1Value__ = this.arguments[1].execute(frameValue);
                    // State 1 lets the rewrite try only IntLong and the long-receiver cases.
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value__, "Expected arguments0Value instanceof IntegerFixnumRange");
                }
                RubyRange.IntegerFixnumRange arguments1Value_;
                try {
                    arguments1Value_ = this.arguments[1].executeIntegerFixnumRange(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The first operand is already typed and is passed along with the unexpected
                    // second value.
                    return super.executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof IntegerFixnumRange");
                }
                return super.equal(arguments0Value_, arguments1Value_);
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
             * Chain path: answers when both boxed values are IntegerFixnumRange, and otherwise
             * passes the same values to the next entry.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isIntegerFixnumRange(arguments0Value) && RubyTypesGen.RUBYTYPES.isIntegerFixnumRange(arguments1Value)) {
                    RubyRange.IntegerFixnumRange arguments0Value_ = RubyTypesGen.RUBYTYPES.asIntegerFixnumRange(arguments0Value);
                    RubyRange.IntegerFixnumRange arguments1Value_ = RubyTypesGen.RUBYTYPES.asIntegerFixnumRange(arguments1Value);
                    return super.equal(arguments0Value_, arguments1Value_);
                } else {
                    // A miss is never an error here; the tail at the end of the chain decides
                    // whether to add a case or go generic.
                    return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
            }

            /**
             * Reports this case's types to the root, then continues down the chain.
             */
            @Override
            protected void updateTypes(EqualPolymorphicNode polymorphicNode) {
                polymorphicNode.updateArguments0ValueType(RubyRange.IntegerFixnumRange.class);
                polymorphicNode.updateArguments1ValueType(RubyRange.IntegerFixnumRange.class);
                super.updateTypes(polymorphicNode);
            }

            @Override
            public EqualBaseNode copyWithConstructor() {
                return new EqualIntegerFixnumRangeNode(this);
            }

            static RangeNodes.EqualNode createSpecialization(RangeNodes.EqualNode current) {
                return new EqualIntegerFixnumRangeNode(((EqualBaseNode) current));
            }

        }

        /**
         * Case 2: an IntegerFixnumRange receiver with a LongFixnumRange operand.
         */
        @GeneratedBy(RangeNodes.EqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class EqualIntegerFixnumRangeLongFixnumRangeNode extends EqualBaseNode {


            EqualIntegerFixnumRangeLongFixnumRangeNode(EqualBaseNode copy) {
                super(copy);
                this.next0 = (copy.next0);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyRange.IntegerFixnumRange arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeIntegerFixnumRange(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value__ = this.arguments[1].execute(frameValue);
                    // State 2 rules out both integer-receiver cases, so only the long-receiver
                    // cases can replace this node.
                    return super.executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value__, "Expected arguments0Value instanceof IntegerFixnumRange");
                }
                RubyRange.LongFixnumRange arguments1Value_;
                try {
                    arguments1Value_ = this.arguments[1].executeLongFixnumRange(frameValue);
                } catch (UnexpectedResultException ex) {
                    return super.executeAndSpecialize0(2, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof LongFixnumRange");
                }
                // Both operands matched their expected types, so the overload that takes an
                // IntegerFixnumRange and a LongFixnumRange computes the result.
                return super.equal(arguments0Value_, arguments1Value_);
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

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isIntegerFixnumRange(arguments0Value) && RubyTypesGen.RUBYTYPES.isLongFixnumRange(arguments1Value)) {
                    RubyRange.IntegerFixnumRange arguments0Value_ = RubyTypesGen.RUBYTYPES.asIntegerFixnumRange(arguments0Value);
                    RubyRange.LongFixnumRange arguments1Value_ = RubyTypesGen.RUBYTYPES.asLongFixnumRange(arguments1Value);
                    return super.equal(arguments0Value_, arguments1Value_);
                } else {
                    return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
            }

            @Override
            protected void updateTypes(EqualPolymorphicNode polymorphicNode) {
                polymorphicNode.updateArguments0ValueType(RubyRange.IntegerFixnumRange.class);
                polymorphicNode.updateArguments1ValueType(RubyRange.LongFixnumRange.class);
                super.updateTypes(polymorphicNode);
            }

            @Override
            public EqualBaseNode copyWithConstructor() {
                return new EqualIntegerFixnumRangeLongFixnumRangeNode(this);
            }

            static RangeNodes.EqualNode createSpecialization(RangeNodes.EqualNode current) {
                return new EqualIntegerFixnumRangeLongFixnumRangeNode(((EqualBaseNode) current));
            }

        }

        /**
         * Case 3: both operands are LongFixnumRange. On a failure (state 3), the node can still
         * move on, but only to LongInt.
         */
        @GeneratedBy(RangeNodes.EqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class EqualLongFixnumRangeNode extends EqualBaseNode {


            EqualLongFixnumRangeNode(EqualBaseNode copy) {
                super(copy);
                this.next0 = (copy.next0);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyRange.LongFixnumRange arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeLongFixnumRange(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value__ = this.arguments[1].execute(frameValue);
                    // Passing 3 keeps LongInt available to the rewrite while excluding every
                    // earlier case.
                    return super.executeAndSpecialize0(3, frameValue, ex.getResult(), arguments1Value__, "Expected arguments0Value instanceof LongFixnumRange");
                }
                RubyRange.LongFixnumRange arguments1Value_;
                try {
                    arguments1Value_ = this.arguments[1].executeLongFixnumRange(frameValue);
                } catch (UnexpectedResultException ex) {
                    return super.executeAndSpecialize0(3, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof LongFixnumRange");
                }
                return super.equal(arguments0Value_, arguments1Value_);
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

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isLongFixnumRange(arguments0Value) && RubyTypesGen.RUBYTYPES.isLongFixnumRange(arguments1Value)) {
                    RubyRange.LongFixnumRange arguments0Value_ = RubyTypesGen.RUBYTYPES.asLongFixnumRange(arguments0Value);
                    RubyRange.LongFixnumRange arguments1Value_ = RubyTypesGen.RUBYTYPES.asLongFixnumRange(arguments1Value);
                    return super.equal(arguments0Value_, arguments1Value_);
                } else {
                    return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
            }

            @Override
            protected void updateTypes(EqualPolymorphicNode polymorphicNode) {
                polymorphicNode.updateArguments0ValueType(RubyRange.LongFixnumRange.class);
                polymorphicNode.updateArguments1ValueType(RubyRange.LongFixnumRange.class);
                super.updateTypes(polymorphicNode);
            }

            @Override
            public EqualBaseNode copyWithConstructor() {
                return new EqualLongFixnumRangeNode(this);
            }

            static RangeNodes.EqualNode createSpecialization(RangeNodes.EqualNode current) {
                return new EqualLongFixnumRangeNode(((EqualBaseNode) current));
            }

        }

        /**
         * Case 4, the last: a LongFixnumRange receiver with an IntegerFixnumRange operand. State 4
         * leaves no later case, so any failure builds a chain or goes generic.
         */
        @GeneratedBy(RangeNodes.EqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class EqualLongFixnumRangeIntegerFixnumRangeNode extends EqualBaseNode {


            EqualLongFixnumRangeIntegerFixnumRangeNode(EqualBaseNode copy) {
                super(copy);
                this.next0 = (copy.next0);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyRange.LongFixnumRange arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeLongFixnumRange(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value__ = this.arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(4, frameValue, ex.getResult(), arguments1Value__, "Expected arguments0Value instanceof LongFixnumRange");
                }
                RubyRange.IntegerFixnumRange arguments1Value_;
                try {
                    arguments1Value_ = this.arguments[1].executeIntegerFixnumRange(frameValue);
                } catch (UnexpectedResultException ex) {
                    return super.executeAndSpecialize0(4, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof IntegerFixnumRange");
                }
                return super.equal(arguments0Value_, arguments1Value_);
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

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isLongFixnumRange(arguments0Value) && RubyTypesGen.RUBYTYPES.isIntegerFixnumRange(arguments1Value)) {
                    RubyRange.LongFixnumRange arguments0Value_ = RubyTypesGen.RUBYTYPES.asLongFixnumRange(arguments0Value);
                    RubyRange.IntegerFixnumRange arguments1Value_ = RubyTypesGen.RUBYTYPES.asIntegerFixnumRange(arguments1Value);
                    return super.equal(arguments0Value_, arguments1Value_);
                } else {
                    return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
            }

            @Override
            protected void updateTypes(EqualPolymorphicNode polymorphicNode) {
                polymorphicNode.updateArguments0ValueType(RubyRange.LongFixnumRange.class);
                polymorphicNode.updateArguments1ValueType(RubyRange.IntegerFixnumRange.class);
                super.updateTypes(polymorphicNode);
            }

            @Override
            public EqualBaseNode copyWithConstructor() {
                return new EqualLongFixnumRangeIntegerFixnumRangeNode(this);
            }

            static RangeNodes.EqualNode createSpecialization(RangeNodes.EqualNode current) {
                return new EqualLongFixnumRangeIntegerFixnumRangeNode(((EqualBaseNode) current));
            }

        }

        /**
         * Head of a chain. It evaluates each child once, using a typed read when all cached cases
         * agree on that operand's type, and hands the values to next0. It never answers itself.
         */
        @GeneratedBy(RangeNodes.EqualNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class EqualPolymorphicNode extends EqualBaseNode {

            /**
             * Read type for the first operand. It is null until collected, then the single class
             * all cached cases report, or Object.class once they disagree. The field is
             * compilation-final, so compiled code treats it as a constant, which is why the writes
             * in executeBoolean follow an invalidation.
             */
            @CompilerDirectives.CompilationFinal
            private Class<?> arguments0ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal
            private Class<?> arguments1ValuePolymorphicType;

            EqualPolymorphicNode(EqualBaseNode copy) {
                super(copy);
                this.next0 = (copy.next0);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value;
                try {
                    // A typed read can avoid a generic path in the child; the chain still receives
                    // the value as an Object.
                    if (arguments0ValuePolymorphicType == RubyRange.IntegerFixnumRange.class) {
                        arguments0Value = this.arguments[0].executeIntegerFixnumRange(frameValue);
                    } else if (arguments0ValuePolymorphicType == RubyRange.LongFixnumRange.class) {
                        arguments0Value = this.arguments[0].executeLongFixnumRange(frameValue);
                    } else {
                        arguments0Value = this.arguments[0].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // The second child is evaluated before leaving compiled code, so the
                    // evaluation order and count stay the same as on the success path.
                    Object arguments1Value_ = this.arguments[1].execute(frameValue);
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // After one mismatch this operand is always read generically, so this path is
                    // not taken again for it.
                    arguments0ValuePolymorphicType = Object.class;
                    return this.next0.executePolymorphic0(frameValue, ex.getResult(), arguments1Value_);
                }
                Object arguments1Value;
                try {
                    if (arguments1ValuePolymorphicType == RubyRange.IntegerFixnumRange.class) {
                        arguments1Value = this.arguments[1].executeIntegerFixnumRange(frameValue);
                    } else if (arguments1ValuePolymorphicType == RubyRange.LongFixnumRange.class) {
                        arguments1Value = this.arguments[1].executeLongFixnumRange(frameValue);
                    } else {
                        arguments1Value = this.arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments1ValuePolymorphicType = Object.class;
                    return this.next0.executePolymorphic0(frameValue, arguments0Value, ex.getResult());
                }
                // Both values were read, and the first matching cached case answers.
                return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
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

            @Override
            protected void updateTypes(EqualPolymorphicNode polymorphicNode) {
                this.next0.updateTypes(polymorphicNode);
            }

            /**
             * Merges one reported type. Trace: a first IntegerFixnumRange sets the field to that
             * class, and a later IntegerFixnumRange keeps it. A LongFixnumRange then differs and
             * widens the field to Object.class, which stays, because every later type also differs
             * from Object.class.
             */
            protected void updateArguments0ValueType(Class<?> type) {
                if (this.arguments0ValuePolymorphicType == null) {
                    this.arguments0ValuePolymorphicType = type;
                } else if (this.arguments0ValuePolymorphicType != type) {
                    this.arguments0ValuePolymorphicType = Object.class;
                }
            }

            protected void updateArguments1ValueType(Class<?> type) {
                if (this.arguments1ValuePolymorphicType == null) {
                    this.arguments1ValuePolymorphicType = type;
                } else if (this.arguments1ValuePolymorphicType != type) {
                    this.arguments1ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public EqualBaseNode copyWithConstructor() {
                return new EqualPolymorphicNode(this);
            }

            /**
             * The root sits above the chain, so no entry forwards values to it.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

        }

        /**
         * Final state: reads both children generically and type-checks on every call. It has no
         * chain and does no further rewrites.
         */
        @GeneratedBy(RangeNodes.EqualNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class EqualGenericNode extends EqualBaseNode {


            EqualGenericNode(EqualBaseNode copy) {
                super(copy);
            }

            /**
             * Any value pair without a matching overload raises UnsupportedSpecializationException
             * here, and the node stays generic.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value_, arguments1Value_);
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
             * Generic nodes are never chain members.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(EqualPolymorphicNode polymorphicNode) {
            }

            @Override
            public EqualBaseNode copyWithConstructor() {
                return new EqualGenericNode(this);
            }

            static RangeNodes.EqualNode createSpecialization(RangeNodes.EqualNode current) {
                return new EqualGenericNode(((EqualBaseNode) current));
            }

        }
    }

    /**
     * Singleton slot, filled on the first getInstance call.
     */
    private static EqualNodeFactory equalNodeFactoryInstance;

    /**
     * Factory for the collect node: a range plus a RubyProc. It has one specialization and no
     * chain, so any type mismatch leads straight to the generic form.
     */
    @GeneratedBy(RangeNodes.CollectNode.class)
    public static final class CollectNodeFactory implements NodeFactory<RangeNodes.CollectNode> {

        private CollectNodeFactory() {}

        @Override
        public RangeNodes.CollectNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) ((RubyNode[]) arguments[2]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<RangeNodes.CollectNode> getNodeClass() {
            return RangeNodes.CollectNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        public static RangeNodes.CollectNode createGeneric(RangeNodes.CollectNode thisNode) {
            return CollectGenericNode.createSpecialization(thisNode);
        }

        public static RangeNodes.CollectNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return CollectUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<RangeNodes.CollectNode> getInstance() {
            if (collectNodeFactoryInstance == null) {
                collectNodeFactoryInstance = new CollectNodeFactory();
            }
            return collectNodeFactoryInstance;
        }

        @GeneratedBy(RangeNodes.CollectNode.class)
        private static abstract class CollectBaseNode extends RangeNodes.CollectNode {

            @Children protected final RubyNode[] arguments;


            CollectBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            CollectBaseNode(CollectBaseNode copy) {
                super(copy);
                this.arguments = ((RubyNode[]) copy.arguments.clone());
            }

            /**
             * With only one case, state 0 can specialize to IntegerFixnumRange with RubyProc. Any
             * other state or value pair replaces this node with the generic node, which then
             * answers or throws.
             */
            protected final RubyArray executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isIntegerFixnumRange(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyProc(arguments1Value)) {
                    RubyRange.IntegerFixnumRange arguments0ValueCast = RubyTypesGen.RUBYTYPES.asIntegerFixnumRange(arguments0Value);
                    RubyProc arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyProc(arguments1Value);
                    // collect takes the frame as well as both values.
                    return (replace(CollectIntegerFixnumRangeNode.createSpecialization(this), message)).collect(frameValue, arguments0ValueCast, arguments1ValueCast);
                } else {
                    // The generic node is installed even when the values fit nothing, so a later
                    // call with matching values still succeeds through its type checks.
                    return ((CollectBaseNode) replace(CollectGenericNode.createSpecialization(this), message)).executeGeneric0(frameValue, arguments0Value, arguments1Value);
                }
            }

            /**
             * Tests the receiver first and the proc second; the collect overload is reached only
             * when both match.
             */
            protected final RubyArray executeGeneric0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isIntegerFixnumRange(arguments0Value)) {
                    RubyRange.IntegerFixnumRange arguments0ValueCast = RubyTypesGen.RUBYTYPES.asIntegerFixnumRange(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isRubyProc(arguments1Value)) {
                        RubyProc arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyProc(arguments1Value);
                        return super.collect(frameValue, arguments0ValueCast, arguments1ValueCast);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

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
                } else {
                    return message;
                }
            }

        }

        /**
         * Starting state for collect. executeArray is the typed entry, and execute boxes its
         * result.
         */
        @GeneratedBy(RangeNodes.CollectNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class CollectUninitializedNode extends CollectBaseNode {


            CollectUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * Evaluates both children in order, then specializes with no lower bound.
             */
            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, "Uninitialized monomorphic");
            }

            /**
             * Returns the array, or returns unchanged the value carried by an
             * UnexpectedResultException.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyArray value = executeArray(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static RangeNodes.CollectNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new CollectUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * The only specialization: an IntegerFixnumRange receiver with a RubyProc operand, both
         * read through typed execute methods.
         */
        @GeneratedBy(RangeNodes.CollectNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class CollectIntegerFixnumRangeNode extends CollectBaseNode {


            CollectIntegerFixnumRangeNode(CollectBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyRange.IntegerFixnumRange arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeIntegerFixnumRange(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The proc child still runs once, generically, so both operands reach the
                    // rewrite.
                    Object arguments1Value__ = this.arguments[1].execute(frameValue);
                    // State 1 excludes the only case, so this path always ends in the generic
                    // node.
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value__, "Expected arguments0Value instanceof IntegerFixnumRange");
                }
                RubyProc arguments1Value_;
                try {
                    arguments1Value_ = this.arguments[1].executeRubyProc(frameValue);
                } catch (UnexpectedResultException ex) {
                    return super.executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof RubyProc");
                }
                return super.collect(frameValue, arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyArray value = executeArray(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static RangeNodes.CollectNode createSpecialization(RangeNodes.CollectNode current) {
                return new CollectIntegerFixnumRangeNode(((CollectBaseNode) current));
            }

        }

        /**
         * Generic collect: evaluates both children as Objects and relies on the checks in
         * executeGeneric0 on every call.
         */
        @GeneratedBy(RangeNodes.CollectNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class CollectGenericNode extends CollectBaseNode {


            CollectGenericNode(CollectBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                return super.executeGeneric0(frameValue, arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyArray value = executeArray(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static RangeNodes.CollectNode createSpecialization(RangeNodes.CollectNode current) {
                return new CollectGenericNode(((CollectBaseNode) current));
            }

        }
    }

    /**
     * Singleton slot for the collect factory.
     */
    private static CollectNodeFactory collectNodeFactoryInstance;

    /**
     * Factory for the each node. It has the same shape as collect (range plus RubyProc, one
     * specialization, no chain), but its result is an Object and its nodes expose only execute.
     */
    @GeneratedBy(RangeNodes.EachNode.class)
    public static final class EachNodeFactory implements NodeFactory<RangeNodes.EachNode> {

        private EachNodeFactory() {}

        @Override
        public RangeNodes.EachNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) ((RubyNode[]) arguments[2]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<RangeNodes.EachNode> getNodeClass() {
            return RangeNodes.EachNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        public static RangeNodes.EachNode createGeneric(RangeNodes.EachNode thisNode) {
            return EachGenericNode.createSpecialization(thisNode);
        }

        public static RangeNodes.EachNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return EachUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<RangeNodes.EachNode> getInstance() {
            if (eachNodeFactoryInstance == null) {
                eachNodeFactoryInstance = new EachNodeFactory();
            }
            return eachNodeFactoryInstance;
        }

        @GeneratedBy(RangeNodes.EachNode.class)
        private static abstract class EachBaseNode extends RangeNodes.EachNode {

            @Children protected final RubyNode[] arguments;


            EachBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            EachBaseNode(EachBaseNode copy) {
                super(copy);
                this.arguments = ((RubyNode[]) copy.arguments.clone());
            }

            /**
             * Same decision as for collect: state 0 with IntegerFixnumRange and RubyProc
             * specializes, and everything else rewrites to the generic node.
             */
            protected final Object executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isIntegerFixnumRange(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyProc(arguments1Value)) {
                    RubyRange.IntegerFixnumRange arguments0ValueCast = RubyTypesGen.RUBYTYPES.asIntegerFixnumRange(arguments0Value);
                    RubyProc arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyProc(arguments1Value);
                    return (replace(EachIntegerFixnumRangeNode.createSpecialization(this), message)).each(frameValue, arguments0ValueCast, arguments1ValueCast);
                } else {
                    return ((EachBaseNode) replace(EachGenericNode.createSpecialization(this), message)).executeGeneric0(frameValue, arguments0Value, arguments1Value);
                }
            }

            /**
             * Dispatches to each only for IntegerFixnumRange with RubyProc; any other pair throws
             * UnsupportedSpecializationException.
             */
            protected final Object executeGeneric0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isIntegerFixnumRange(arguments0Value)) {
                    RubyRange.IntegerFixnumRange arguments0ValueCast = RubyTypesGen.RUBYTYPES.asIntegerFixnumRange(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isRubyProc(arguments1Value)) {
                        RubyProc arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyProc(arguments1Value);
                        return super.each(frameValue, arguments0ValueCast, arguments1ValueCast);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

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
                } else {
                    return message;
                }
            }

        }

        @GeneratedBy(RangeNodes.EachNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class EachUninitializedNode extends EachBaseNode {


            EachUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * First execution: leaves compiled code, evaluates both children in order, and
             * rewrites.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, "Uninitialized monomorphic");
            }

            static RangeNodes.EachNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new EachUninitializedNode(context, sourceSection, arguments);
            }

        }

        @GeneratedBy(RangeNodes.EachNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class EachIntegerFixnumRangeNode extends EachBaseNode {


            EachIntegerFixnumRangeNode(EachBaseNode copy) {
                super(copy);
            }

            /**
             * Typed reads of both operands. A mismatch in either one passes state 1 and ends in
             * the generic node.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                RubyRange.IntegerFixnumRange arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeIntegerFixnumRange(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The second child runs once even when the first read fails, which keeps the
                    // evaluation order.
                    Object arguments1Value__ = this.arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value__, "Expected arguments0Value instanceof IntegerFixnumRange");
                }
                RubyProc arguments1Value_;
                try {
                    arguments1Value_ = this.arguments[1].executeRubyProc(frameValue);
                } catch (UnexpectedResultException ex) {
                    return super.executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof RubyProc");
                }
                return super.each(frameValue, arguments0Value_, arguments1Value_);
            }

            static RangeNodes.EachNode createSpecialization(RangeNodes.EachNode current) {
                return new EachIntegerFixnumRangeNode(((EachBaseNode) current));
            }

        }

        /**
         * Generic each: generic reads and the full type check on every call.
         */
        @GeneratedBy(RangeNodes.EachNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class EachGenericNode extends EachBaseNode {


            EachGenericNode(EachBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                return super.executeGeneric0(frameValue, arguments0Value_, arguments1Value_);
            }

            static RangeNodes.EachNode createSpecialization(RangeNodes.EachNode current) {
                return new EachGenericNode(((EachBaseNode) current));
            }

        }
    }

    /**
     * Singleton slot for the each factory.
     */
    private static EachNodeFactory eachNodeFactoryInstance;

    /**
     * Factory for the exclude-end node: one child, accepted as any RubyRange, with a single
     * specialization and a generic fallback.
     */
    @GeneratedBy(RangeNodes.ExcludeEndNode.class)
    public static final class ExcludeEndNodeFactory implements NodeFactory<RangeNodes.ExcludeEndNode> {

        private ExcludeEndNodeFactory() {}

        @Override
        public RangeNodes.ExcludeEndNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) ((RubyNode[]) arguments[2]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<RangeNodes.ExcludeEndNode> getNodeClass() {
            return RangeNodes.ExcludeEndNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Only the receiver range is evaluated.
            return Arrays.asList(RubyNode.class);
        }

        public static RangeNodes.ExcludeEndNode createGeneric(RangeNodes.ExcludeEndNode thisNode) {
            return ExcludeEndGenericNode.createSpecialization(thisNode);
        }

        public static RangeNodes.ExcludeEndNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return ExcludeEndUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<RangeNodes.ExcludeEndNode> getInstance() {
            if (excludeEndNodeFactoryInstance == null) {
                excludeEndNodeFactoryInstance = new ExcludeEndNodeFactory();
            }
            return excludeEndNodeFactoryInstance;
        }

        @GeneratedBy(RangeNodes.ExcludeEndNode.class)
        private static abstract class ExcludeEndBaseNode extends RangeNodes.ExcludeEndNode {

            @Children protected final RubyNode[] arguments;


            ExcludeEndBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            ExcludeEndBaseNode(ExcludeEndBaseNode copy) {
                super(copy);
                this.arguments = ((RubyNode[]) copy.arguments.clone());
            }

            /**
             * A RubyRange value in state 0 specializes. Any other value, or a failure reported by
             * the specialized node (state 1), goes generic.
             */
            protected final boolean executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyRange(arguments0Value)) {
                    RubyRange arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyRange(arguments0Value);
                    return (replace(ExcludeEndRubyRangeNode.createSpecialization(this), message)).excludeEnd(arguments0ValueCast);
                } else {
                    return ((ExcludeEndBaseNode) replace(ExcludeEndGenericNode.createSpecialization(this), message)).executeGeneric0(arguments0Value);
                }
            }

            /**
             * Marked as a slow path. It checks for RubyRange and otherwise throws with the child
             * and the value.
             */
            @CompilerDirectives.SlowPath
            protected final boolean executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyRange(arguments0Value)) {
                    RubyRange arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyRange(arguments0Value);
                    return super.excludeEnd(arguments0ValueCast);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0]}, arguments0Value);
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
                } else {
                    return message;
                }
            }

        }

        @GeneratedBy(RangeNodes.ExcludeEndNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class ExcludeEndUninitializedNode extends ExcludeEndBaseNode {


            ExcludeEndUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * Drops compiled code before the first rewrite, then evaluates the single child
             * generically.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, "Uninitialized monomorphic");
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

            static RangeNodes.ExcludeEndNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new ExcludeEndUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Specialized exclude-end: reads the child as a RubyRange and answers without further
         * checks.
         */
        @GeneratedBy(RangeNodes.ExcludeEndNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ExcludeEndRubyRangeNode extends ExcludeEndBaseNode {


            ExcludeEndRubyRangeNode(ExcludeEndBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyRange arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeRubyRange(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Any value that is not a range rewrites this node to the generic node.
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyRange");
                }
                return super.excludeEnd(arguments0Value_);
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

            static RangeNodes.ExcludeEndNode createSpecialization(RangeNodes.ExcludeEndNode current) {
                return new ExcludeEndRubyRangeNode(((ExcludeEndBaseNode) current));
            }

        }

        /**
         * Generic exclude-end: reads the child as an Object and type-checks every call.
         */
        @GeneratedBy(RangeNodes.ExcludeEndNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class ExcludeEndGenericNode extends ExcludeEndBaseNode {


            ExcludeEndGenericNode(ExcludeEndBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value_);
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

            static RangeNodes.ExcludeEndNode createSpecialization(RangeNodes.ExcludeEndNode current) {
                return new ExcludeEndGenericNode(((ExcludeEndBaseNode) current));
            }

        }
    }

    /**
     * Singleton slot for the exclude-end factory.
     */
    private static ExcludeEndNodeFactory excludeEndNodeFactoryInstance;

    /**
     * Factory for the first node: one child that may be an IntegerFixnumRange or an ObjectRange,
     * with a polymorphic chain of at most two cached cases.
     */
    @GeneratedBy(RangeNodes.FirstNode.class)
    public static final class FirstNodeFactory implements NodeFactory<RangeNodes.FirstNode> {

        private FirstNodeFactory() {}

        @Override
        public RangeNodes.FirstNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) ((RubyNode[]) arguments[2]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<RangeNodes.FirstNode> getNodeClass() {
            return RangeNodes.FirstNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList(RubyNode.class);
        }

        public static RangeNodes.FirstNode createGeneric(RangeNodes.FirstNode thisNode) {
            return FirstGenericNode.createSpecialization(thisNode);
        }

        public static RangeNodes.FirstNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return FirstUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<RangeNodes.FirstNode> getInstance() {
            if (firstNodeFactoryInstance == null) {
                firstNodeFactoryInstance = new FirstNodeFactory();
            }
            return firstNodeFactoryInstance;
        }

        @GeneratedBy(RangeNodes.FirstNode.class)
        private static abstract class FirstBaseNode extends RangeNodes.FirstNode {

            @Children protected final RubyNode[] arguments;
            /**
             * Link to the next cached case; null while the node stands alone.
             */
            @Child protected FirstBaseNode next0;


            FirstBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            FirstBaseNode(FirstBaseNode copy) {
                super(copy);
                this.arguments = ((RubyNode[]) copy.arguments.clone());
            }

            protected abstract Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value);

            protected void updateTypes(FirstPolymorphicNode polymorphicNode) {
                if (next0 != null) {
                    next0.updateTypes(polymorphicNode);
                }
            }

            /**
             * Case 1 is IntegerFixnumRange and case 2 is ObjectRange. minimumState excludes the
             * caller's own case and any earlier one. When nothing is left, a standalone
             * specialized node starts a chain, and an uninitialized node or a chain member goes
             * generic.
             */
            protected final Object executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isIntegerFixnumRange(arguments0Value)) {
                    RubyRange.IntegerFixnumRange arguments0ValueCast = RubyTypesGen.RUBYTYPES.asIntegerFixnumRange(arguments0Value);
                    return (replace(FirstIntIntegerFixnumRangeNode.createSpecialization(this), message)).each(arguments0ValueCast);
                } else if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isObjectRange(arguments0Value)) {
                    RubyRange.ObjectRange arguments0ValueCast = RubyTypesGen.RUBYTYPES.asObjectRange(arguments0Value);
                    return (replace(FirstObjectObjectRangeNode.createSpecialization(this), message)).each(arguments0ValueCast);
                }
                // Chain creation mirrors the equality node, with a single argument slot to clear.
                if ((next0 == null) && minimumState > 0) {
                    FirstBaseNode currentCopy = copyWithConstructor();
                    FirstBaseNode nextNode = currentCopy;
                    // Only the chain root keeps a live child.
                    nextNode.arguments[0] = null;
                    nextNode.next0 = new FirstUninitializedNode(nextNode);
                    FirstPolymorphicNode polymorphicNode = new FirstPolymorphicNode(this);
                    polymorphicNode.next0 = nextNode;
                    replace(polymorphicNode, message);
                    return nextNode.next0.executePolymorphic0(frameValue, arguments0Value);
                } else {
                    Node root = this;
                    if (next0 != null) {
                        // Clears the link so the tail skips updateTypes after the root is
                        // replaced.
                        next0 = null;
                        do {
                            assert root != null : "No polymorphic parent node.";
                            root = root.getParent();
                        } while (!(root instanceof FirstPolymorphicNode));
                    }
                    // The whole chain, or this node, becomes generic and answers for the current
                    // value.
                    return ((FirstBaseNode) root.replace(FirstGenericNode.createSpecialization(((FirstBaseNode) root)), message)).executeGeneric0(arguments0Value);
                }
            }

            public abstract FirstBaseNode copyWithConstructor();

            /**
             * Tries IntegerFixnumRange, then ObjectRange; anything else throws
             * UnsupportedSpecializationException.
             */
            @CompilerDirectives.SlowPath
            protected final Object executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isIntegerFixnumRange(arguments0Value)) {
                    RubyRange.IntegerFixnumRange arguments0ValueCast = RubyTypesGen.RUBYTYPES.asIntegerFixnumRange(arguments0Value);
                    return super.each(arguments0ValueCast);
                } else if (RubyTypesGen.RUBYTYPES.isObjectRange(arguments0Value)) {
                    RubyRange.ObjectRange arguments0ValueCast = RubyTypesGen.RUBYTYPES.asObjectRange(arguments0Value);
                    return super.each(arguments0ValueCast);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0]}, arguments0Value);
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
                } else {
                    return message;
                }
            }

        }

        /**
         * Starting state and chain tail for first.
         */
        @GeneratedBy(RangeNodes.FirstNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class FirstUninitializedNode extends FirstBaseNode {


            FirstUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            FirstUninitializedNode(FirstBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, "Uninitialized monomorphic");
            }

            /**
             * Tail handling with a limit of two. depth counts the links to the root, and past 2
             * the root turns generic.
             */
            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof FirstPolymorphicNode));
                if (depth > 2) {
                    return ((FirstBaseNode) root.replace(FirstGenericNode.createSpecialization(((FirstBaseNode) root)), "Polymorphic limit reached (2)")).executeGeneric0(arguments0Value);
                }
                // Installs a new tail first, so the specialized replacement inherits it as next0.
                next0 = new FirstUninitializedNode(this);
                Object result = this.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized polymorphic (" + depth + "/2)");
                // Types are collected again only when a case was added; a generic rewrite has
                // already cleared next0.
                if (next0 != null) {
                    ((FirstPolymorphicNode) root).updateTypes(((FirstPolymorphicNode) root));
                }
                return result;
            }

            @Override
            protected void updateTypes(FirstPolymorphicNode polymorphicNode) {
            }

            @Override
            public FirstBaseNode copyWithConstructor() {
                return new FirstUninitializedNode(this);
            }

            static RangeNodes.FirstNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new FirstUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * The IntegerFixnumRange case; its typed entry returns an int.
         */
        @GeneratedBy(RangeNodes.FirstNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class FirstIntIntegerFixnumRangeNode extends FirstBaseNode {


            FirstIntIntegerFixnumRangeNode(FirstBaseNode copy) {
                super(copy);
                this.next0 = (copy.next0);
            }

            @Override
            public int executeIntegerFixnum(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyRange.IntegerFixnumRange arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeIntegerFixnumRange(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The rewrite yields an Object. expectInteger passes an Integer through and
                    // otherwise throws UnexpectedResultException carrying the value, which execute
                    // then returns boxed.
                    return RubyTypesGen.RUBYTYPES.expectInteger(super.executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof IntegerFixnumRange"));
                }
                return super.each(arguments0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int value;
                try {
                    // Boxes the int for callers that need an Object, or returns the non-int value
                    // carried by the exception.
                    value = executeIntegerFixnum(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isIntegerFixnumRange(arguments0Value)) {
                    RubyRange.IntegerFixnumRange arguments0Value_ = RubyTypesGen.RUBYTYPES.asIntegerFixnumRange(arguments0Value);
                    return super.each(arguments0Value_);
                } else {
                    return next0.executePolymorphic0(frameValue, arguments0Value);
                }
            }

            @Override
            protected void updateTypes(FirstPolymorphicNode polymorphicNode) {
                polymorphicNode.updateArguments0ValueType(RubyRange.IntegerFixnumRange.class);
                super.updateTypes(polymorphicNode);
            }

            @Override
            public FirstBaseNode copyWithConstructor() {
                return new FirstIntIntegerFixnumRangeNode(this);
            }

            static RangeNodes.FirstNode createSpecialization(RangeNodes.FirstNode current) {
                return new FirstIntIntegerFixnumRangeNode(((FirstBaseNode) current));
            }

        }

        /**
         * The ObjectRange case; it has only the execute method that returns an Object.
         */
        @GeneratedBy(RangeNodes.FirstNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class FirstObjectObjectRangeNode extends FirstBaseNode {


            FirstObjectObjectRangeNode(FirstBaseNode copy) {
                super(copy);
                this.next0 = (copy.next0);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                RubyRange.ObjectRange arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeObjectRange(frameValue);
                } catch (UnexpectedResultException ex) {
                    // State 2 excludes both cases, so a mismatch builds a chain or goes generic.
                    return super.executeAndSpecialize0(2, frameValue, ex.getResult(), "Expected arguments0Value instanceof ObjectRange");
                }
                return super.each(arguments0Value_);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isObjectRange(arguments0Value)) {
                    RubyRange.ObjectRange arguments0Value_ = RubyTypesGen.RUBYTYPES.asObjectRange(arguments0Value);
                    return super.each(arguments0Value_);
                } else {
                    return next0.executePolymorphic0(frameValue, arguments0Value);
                }
            }

            @Override
            protected void updateTypes(FirstPolymorphicNode polymorphicNode) {
                polymorphicNode.updateArguments0ValueType(RubyRange.ObjectRange.class);
                super.updateTypes(polymorphicNode);
            }

            @Override
            public FirstBaseNode copyWithConstructor() {
                return new FirstObjectObjectRangeNode(this);
            }

            static RangeNodes.FirstNode createSpecialization(RangeNodes.FirstNode current) {
                return new FirstObjectObjectRangeNode(((FirstBaseNode) current));
            }

        }

        /**
         * Chain root for first: evaluates its one child, using a typed read when the cached cases
         * agree, and passes the value down.
         */
        @GeneratedBy(RangeNodes.FirstNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class FirstPolymorphicNode extends FirstBaseNode {

            /**
             * Read type for the single operand, collected from the chain by updateTypes.
             */
            @CompilerDirectives.CompilationFinal
            private Class<?> arguments0ValuePolymorphicType;

            FirstPolymorphicNode(FirstBaseNode copy) {
                super(copy);
                this.next0 = (copy.next0);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object arguments0Value;
                try {
                    // When an IntegerFixnumRange case and an ObjectRange case are both cached,
                    // this field has widened to Object.class and the generic read below is used.
                    if (arguments0ValuePolymorphicType == RubyRange.IntegerFixnumRange.class) {
                        arguments0Value = this.arguments[0].executeIntegerFixnumRange(frameValue);
                    } else if (arguments0ValuePolymorphicType == RubyRange.ObjectRange.class) {
                        arguments0Value = this.arguments[0].executeObjectRange(frameValue);
                    } else {
                        arguments0Value = this.arguments[0].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // Mismatch: leave compiled code and widen to Object so the typed read is not
                    // tried again.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments0ValuePolymorphicType = Object.class;
                    return this.next0.executePolymorphic0(frameValue, ex.getResult());
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value);
            }

            @Override
            protected void updateTypes(FirstPolymorphicNode polymorphicNode) {
                this.next0.updateTypes(polymorphicNode);
            }

            /**
             * Same merge rule as the other roots: null takes the type, an equal type keeps it, and
             * a different type widens to Object.class.
             */
            protected void updateArguments0ValueType(Class<?> type) {
                if (this.arguments0ValuePolymorphicType == null) {
                    this.arguments0ValuePolymorphicType = type;
                } else if (this.arguments0ValuePolymorphicType != type) {
                    this.arguments0ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public FirstBaseNode copyWithConstructor() {
                return new FirstPolymorphicNode(this);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                throw new AssertionError("Should not be reached.");
            }

        }

        /**
         * Generic first: evaluates the child as an Object and dispatches by type on every call.
         */
        @GeneratedBy(RangeNodes.FirstNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class FirstGenericNode extends FirstBaseNode {


            FirstGenericNode(FirstBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value_);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(FirstPolymorphicNode polymorphicNode) {
            }

            @Override
            public FirstBaseNode copyWithConstructor() {
                return new FirstGenericNode(this);
            }

            static RangeNodes.FirstNode createSpecialization(RangeNodes.FirstNode current) {
                return new FirstGenericNode(((FirstBaseNode) current));
            }

        }
    }

    /**
     * Singleton slot for the first factory.
     */
    private static FirstNodeFactory firstNodeFactoryInstance;

    /**
     * Factory for the include node: a range and a candidate value. IntegerFixnumRange ranges pair
     * with a value taken as an implicit int, while ObjectRange ranges accept any value. Up to
     * three cases can be cached.
     */
    @GeneratedBy(RangeNodes.IncludeNode.class)
    public static final class IncludeNodeFactory implements NodeFactory<RangeNodes.IncludeNode> {

        private IncludeNodeFactory() {}

        @Override
        public RangeNodes.IncludeNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) ((RubyNode[]) arguments[2]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<RangeNodes.IncludeNode> getNodeClass() {
            return RangeNodes.IncludeNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        public static RangeNodes.IncludeNode createGeneric(RangeNodes.IncludeNode thisNode) {
            return IncludeGenericNode.createSpecialization(thisNode);
        }

        public static RangeNodes.IncludeNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return IncludeUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<RangeNodes.IncludeNode> getInstance() {
            if (includeNodeFactoryInstance == null) {
                includeNodeFactoryInstance = new IncludeNodeFactory();
            }
            return includeNodeFactoryInstance;
        }

        @GeneratedBy(RangeNodes.IncludeNode.class)
        private static abstract class IncludeBaseNode extends RangeNodes.IncludeNode {

            @Children protected final RubyNode[] arguments;
            @Child protected IncludeBaseNode next0;


            IncludeBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            IncludeBaseNode(IncludeBaseNode copy) {
                super(copy);
                this.arguments = ((RubyNode[]) copy.arguments.clone());
            }

            protected abstract boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            protected void updateTypes(IncludePolymorphicNode polymorphicNode) {
                if (next0 != null) {
                    next0.updateTypes(polymorphicNode);
                }
            }

            /**
             * Reads the second operand as an int, in the way recorded at specialization. A
             * recorded int.class asks the child for an int directly. Any other recorded class
             * reads generically, then applies expectIntegerFixnum, which throws
             * UnexpectedResultException on a mismatch, and then unboxIntegerFixnum.
             */
            protected final int executeArgumentsInt1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                int arguments1Value;
                if (arguments1ValueImplicitType == int.class) {
                    arguments1Value = this.arguments[1].executeIntegerFixnum(frameValue);
                } else {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxIntegerFixnum(RubyTypesGen.RUBYTYPES.expectIntegerFixnum(this.arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

            /**
             * Case 1 needs an IntegerFixnumRange and a value that RubyTypesGen accepts as an
             * implicit integer; case 2 needs only an ObjectRange. The chain and generic logic
             * follows the same rules as the equality node.
             */
            protected final boolean executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isIntegerFixnumRange(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                    RubyRange.IntegerFixnumRange arguments0ValueCast = RubyTypesGen.RUBYTYPES.asIntegerFixnumRange(arguments0Value);
                    int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                    // Records the class the int came from, so the specialized node reads later
                    // values the same way and, inside a chain, matches only that class.
                    Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(arguments1Value);
                    return (replace(IncludeIntegerFixnumRangeIntNode.createSpecialization(this, arguments1ValueImplicitType), message)).include(arguments0ValueCast, arguments1ValueCast);
                }
                if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isObjectRange(arguments0Value)) {
                    RubyRange.ObjectRange arguments0ValueCast = RubyTypesGen.RUBYTYPES.asObjectRange(arguments0Value);
                    // The ObjectRange overload also takes the frame and the raw second value.
                    return (replace(IncludeObjectRangeObjectNode.createSpecialization(this), message)).include(frameValue, arguments0ValueCast, arguments1Value);
                }
                // A failing ObjectRange node (state 2) has no later case, so it becomes a chain. A
                // failing int node can still move to ObjectRange first if the receiver is one.
                if ((next0 == null) && minimumState > 0) {
                    IncludeBaseNode currentCopy = copyWithConstructor();
                    IncludeBaseNode nextNode = currentCopy;
                    nextNode.arguments[0] = null;
                    nextNode.arguments[1] = null;
                    nextNode.next0 = new IncludeUninitializedNode(nextNode);
                    IncludePolymorphicNode polymorphicNode = new IncludePolymorphicNode(this);
                    polymorphicNode.next0 = nextNode;
                    replace(polymorphicNode, message);
                    return nextNode.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                } else {
                    Node root = this;
                    if (next0 != null) {
                        next0 = null;
                        do {
                            assert root != null : "No polymorphic parent node.";
                            root = root.getParent();
                        } while (!(root instanceof IncludePolymorphicNode));
                    }
                    return ((IncludeBaseNode) root.replace(IncludeGenericNode.createSpecialization(((IncludeBaseNode) root)), message)).executeGeneric0(frameValue, arguments0Value, arguments1Value);
                }
            }

            public abstract IncludeBaseNode copyWithConstructor();

            /**
             * Tries the integer pairing first, then any value with an ObjectRange. An
             * IntegerFixnumRange with a non-integer value falls through to the exception.
             */
            protected final boolean executeGeneric0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isIntegerFixnumRange(arguments0Value)) {
                    RubyRange.IntegerFixnumRange arguments0ValueCast = RubyTypesGen.RUBYTYPES.asIntegerFixnumRange(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                        int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                        return super.include(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                if (RubyTypesGen.RUBYTYPES.isObjectRange(arguments0Value)) {
                    RubyRange.ObjectRange arguments0ValueCast = RubyTypesGen.RUBYTYPES.asObjectRange(arguments0Value);
                    return super.include(frameValue, arguments0ValueCast, arguments1Value);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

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
                } else {
                    return message;
                }
            }

        }

        /**
         * Starting state and chain tail for include.
         */
        @GeneratedBy(RangeNodes.IncludeNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class IncludeUninitializedNode extends IncludeBaseNode {


            IncludeUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            IncludeUninitializedNode(IncludeBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, "Uninitialized monomorphic");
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

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof IncludePolymorphicNode));
                // Limit of three links: past depth 3 the root becomes generic.
                if (depth > 3) {
                    return ((IncludeBaseNode) root.replace(IncludeGenericNode.createSpecialization(((IncludeBaseNode) root)), "Polymorphic limit reached (3)")).executeGeneric0(frameValue, arguments0Value, arguments1Value);
                }
                next0 = new IncludeUninitializedNode(this);
                boolean result = this.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/3)");
                if (next0 != null) {
                    ((IncludePolymorphicNode) root).updateTypes(((IncludePolymorphicNode) root));
                }
                return result;
            }

            @Override
            protected void updateTypes(IncludePolymorphicNode polymorphicNode) {
            }

            @Override
            public IncludeBaseNode copyWithConstructor() {
                return new IncludeUninitializedNode(this);
            }

            static RangeNodes.IncludeNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new IncludeUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Case 1: an IntegerFixnumRange and an implicit int, read according to the recorded class.
         */
        @GeneratedBy(RangeNodes.IncludeNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class IncludeIntegerFixnumRangeIntNode extends IncludeBaseNode {

            /**
             * Class of the second operand seen when this case was created. It stays final for the
             * node's life and is passed on by copyWithConstructor.
             */
            private final Class<?> arguments1ValueImplicitType;

            IncludeIntegerFixnumRangeIntNode(IncludeBaseNode copy, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = (copy.next0);
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyRange.IntegerFixnumRange arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeIntegerFixnumRange(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value__ = this.arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value__, "Expected arguments0Value instanceof IntegerFixnumRange");
                }
                int arguments1Value_;
                try {
                    // Converts the second child's result to an int using the recorded class; a
                    // different class throws here and rewrites with state 1.
                    arguments1Value_ = super.executeArgumentsInt1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The range is already typed; only the second value is passed boxed.
                    return super.executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof int");
                }
                return super.include(arguments0Value_, arguments1Value_);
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

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Inside a chain this case matches only values of the recorded class. Another
                // class reaching the tail can therefore add a second int case with its own class.
                if (RubyTypesGen.RUBYTYPES.isIntegerFixnumRange(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value, arguments1ValueImplicitType)) {
                    RubyRange.IntegerFixnumRange arguments0Value_ = RubyTypesGen.RUBYTYPES.asIntegerFixnumRange(arguments0Value);
                    int arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value, this.arguments1ValueImplicitType);
                    return super.include(arguments0Value_, arguments1Value_);
                } else {
                    return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
            }

            @Override
            protected void updateTypes(IncludePolymorphicNode polymorphicNode) {
                polymorphicNode.updateArguments0ValueType(RubyRange.IntegerFixnumRange.class);
                // Reports int.class for the second operand, so a root whose cases all agree reads
                // it with executeIntegerFixnum.
                polymorphicNode.updateArguments1ValueType(int.class);
                super.updateTypes(polymorphicNode);
            }

            @Override
            public IncludeBaseNode copyWithConstructor() {
                return new IncludeIntegerFixnumRangeIntNode(this, this.arguments1ValueImplicitType);
            }

            static RangeNodes.IncludeNode createSpecialization(RangeNodes.IncludeNode current, Class<?> arguments1ValueImplicitType) {
                return new IncludeIntegerFixnumRangeIntNode(((IncludeBaseNode) current), arguments1ValueImplicitType);
            }

        }

        /**
         * Case 2: an ObjectRange with any value; only the receiver is read with a typed method.
         */
        @GeneratedBy(RangeNodes.IncludeNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class IncludeObjectRangeObjectNode extends IncludeBaseNode {


            IncludeObjectRangeObjectNode(IncludeBaseNode copy) {
                super(copy);
                this.next0 = (copy.next0);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyRange.ObjectRange arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeObjectRange(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value__ = this.arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value__, "Expected arguments0Value instanceof ObjectRange");
                }
                // There is no type expectation on the candidate value, so it cannot cause a
                // rewrite.
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                return super.include(frameValue, arguments0Value_, arguments1Value_);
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

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isObjectRange(arguments0Value)) {
                    RubyRange.ObjectRange arguments0Value_ = RubyTypesGen.RUBYTYPES.asObjectRange(arguments0Value);
                    return super.include(frameValue, arguments0Value_, arguments1Value);
                } else {
                    return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
            }

            @Override
            protected void updateTypes(IncludePolymorphicNode polymorphicNode) {
                polymorphicNode.updateArguments0ValueType(RubyRange.ObjectRange.class);
                // Reports Object.class, so sharing a chain with the int case widens the root's
                // read type for the second operand to Object.
                polymorphicNode.updateArguments1ValueType(Object.class);
                super.updateTypes(polymorphicNode);
            }

            @Override
            public IncludeBaseNode copyWithConstructor() {
                return new IncludeObjectRangeObjectNode(this);
            }

            static RangeNodes.IncludeNode createSpecialization(RangeNodes.IncludeNode current) {
                return new IncludeObjectRangeObjectNode(((IncludeBaseNode) current));
            }

        }

        /**
         * Chain root for include: two operands, each read with a typed method when the cached
         * cases agree.
         */
        @GeneratedBy(RangeNodes.IncludeNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class IncludePolymorphicNode extends IncludeBaseNode {

            @CompilerDirectives.CompilationFinal
            private Class<?> arguments0ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal
            private Class<?> arguments1ValuePolymorphicType;

            IncludePolymorphicNode(IncludeBaseNode copy) {
                super(copy);
                this.next0 = (copy.next0);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value;
                try {
                    if (arguments0ValuePolymorphicType == RubyRange.IntegerFixnumRange.class) {
                        arguments0Value = this.arguments[0].executeIntegerFixnumRange(frameValue);
                    } else if (arguments0ValuePolymorphicType == RubyRange.ObjectRange.class) {
                        arguments0Value = this.arguments[0].executeObjectRange(frameValue);
                    } else {
                        arguments0Value = this.arguments[0].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // The second child runs before invalidation, as it does on the success path.
                    Object arguments1Value_ = this.arguments[1].execute(frameValue);
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments0ValuePolymorphicType = Object.class;
                    return this.next0.executePolymorphic0(frameValue, ex.getResult(), arguments1Value_);
                }
                Object arguments1Value;
                try {
                    // int is the only typed option for the second operand; any other collected
                    // class uses the generic read.
                    if (arguments1ValuePolymorphicType == int.class) {
                        arguments1Value = this.arguments[1].executeIntegerFixnum(frameValue);
                    } else {
                        arguments1Value = this.arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments1ValuePolymorphicType = Object.class;
                    return this.next0.executePolymorphic0(frameValue, arguments0Value, ex.getResult());
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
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

            @Override
            protected void updateTypes(IncludePolymorphicNode polymorphicNode) {
                this.next0.updateTypes(polymorphicNode);
            }

            protected void updateArguments0ValueType(Class<?> type) {
                if (this.arguments0ValuePolymorphicType == null) {
                    this.arguments0ValuePolymorphicType = type;
                } else if (this.arguments0ValuePolymorphicType != type) {
                    this.arguments0ValuePolymorphicType = Object.class;
                }
            }

            protected void updateArguments1ValueType(Class<?> type) {
                if (this.arguments1ValuePolymorphicType == null) {
                    this.arguments1ValuePolymorphicType = type;
                } else if (this.arguments1ValuePolymorphicType != type) {
                    this.arguments1ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public IncludeBaseNode copyWithConstructor() {
                return new IncludePolymorphicNode(this);
            }

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

        }

        /**
         * Generic include: generic reads and a full type check on every call.
         */
        @GeneratedBy(RangeNodes.IncludeNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class IncludeGenericNode extends IncludeBaseNode {


            IncludeGenericNode(IncludeBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                return super.executeGeneric0(frameValue, arguments0Value_, arguments1Value_);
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

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(IncludePolymorphicNode polymorphicNode) {
            }

            @Override
            public IncludeBaseNode copyWithConstructor() {
                return new IncludeGenericNode(this);
            }

            static RangeNodes.IncludeNode createSpecialization(RangeNodes.IncludeNode current) {
                return new IncludeGenericNode(((IncludeBaseNode) current));
            }

        }
    }

    /**
     * Singleton slot for the include factory.
     */
    private static IncludeNodeFactory includeNodeFactoryInstance;

    /**
     * Factory for the last node. It has the same states as first (IntegerFixnumRange or
     * ObjectRange, a chain of at most two) and dispatches to last.
     */
    @GeneratedBy(RangeNodes.LastNode.class)
    public static final class LastNodeFactory implements NodeFactory<RangeNodes.LastNode> {

        private LastNodeFactory() {}

        @Override
        public RangeNodes.LastNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) ((RubyNode[]) arguments[2]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<RangeNodes.LastNode> getNodeClass() {
            return RangeNodes.LastNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList(RubyNode.class);
        }

        public static RangeNodes.LastNode createGeneric(RangeNodes.LastNode thisNode) {
            return LastGenericNode.createSpecialization(thisNode);
        }

        public static RangeNodes.LastNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return LastUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<RangeNodes.LastNode> getInstance() {
            if (lastNodeFactoryInstance == null) {
                lastNodeFactoryInstance = new LastNodeFactory();
            }
            return lastNodeFactoryInstance;
        }

        @GeneratedBy(RangeNodes.LastNode.class)
        private static abstract class LastBaseNode extends RangeNodes.LastNode {

            @Children protected final RubyNode[] arguments;
            @Child protected LastBaseNode next0;


            LastBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            LastBaseNode(LastBaseNode copy) {
                super(copy);
                this.arguments = ((RubyNode[]) copy.arguments.clone());
            }

            protected abstract Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value);

            protected void updateTypes(LastPolymorphicNode polymorphicNode) {
                if (next0 != null) {
                    next0.updateTypes(polymorphicNode);
                }
            }

            /**
             * State 0 tries both cases, state 1 only ObjectRange, and state 2 neither; after that
             * the node builds a chain or goes generic, as in the other factories.
             */
            protected final Object executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isIntegerFixnumRange(arguments0Value)) {
                    RubyRange.IntegerFixnumRange arguments0ValueCast = RubyTypesGen.RUBYTYPES.asIntegerFixnumRange(arguments0Value);
                    return (replace(LastIntIntegerFixnumRangeNode.createSpecialization(this), message)).last(arguments0ValueCast);
                } else if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isObjectRange(arguments0Value)) {
                    RubyRange.ObjectRange arguments0ValueCast = RubyTypesGen.RUBYTYPES.asObjectRange(arguments0Value);
                    return (replace(LastObjectObjectRangeNode.createSpecialization(this), message)).last(arguments0ValueCast);
                }
                if ((next0 == null) && minimumState > 0) {
                    LastBaseNode currentCopy = copyWithConstructor();
                    LastBaseNode nextNode = currentCopy;
                    // Only the root evaluates the child.
                    nextNode.arguments[0] = null;
                    nextNode.next0 = new LastUninitializedNode(nextNode);
                    LastPolymorphicNode polymorphicNode = new LastPolymorphicNode(this);
                    polymorphicNode.next0 = nextNode;
                    replace(polymorphicNode, message);
                    return nextNode.next0.executePolymorphic0(frameValue, arguments0Value);
                } else {
                    Node root = this;
                    if (next0 != null) {
                        next0 = null;
                        do {
                            assert root != null : "No polymorphic parent node.";
                            root = root.getParent();
                        } while (!(root instanceof LastPolymorphicNode));
                    }
                    // The root, or this node, becomes generic and answers for the current value.
                    return ((LastBaseNode) root.replace(LastGenericNode.createSpecialization(((LastBaseNode) root)), message)).executeGeneric0(arguments0Value);
                }
            }

            public abstract LastBaseNode copyWithConstructor();

            @CompilerDirectives.SlowPath
            protected final Object executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isIntegerFixnumRange(arguments0Value)) {
                    RubyRange.IntegerFixnumRange arguments0ValueCast = RubyTypesGen.RUBYTYPES.asIntegerFixnumRange(arguments0Value);
                    return super.last(arguments0ValueCast);
                } else if (RubyTypesGen.RUBYTYPES.isObjectRange(arguments0Value)) {
                    RubyRange.ObjectRange arguments0ValueCast = RubyTypesGen.RUBYTYPES.asObjectRange(arguments0Value);
                    return super.last(arguments0ValueCast);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0]}, arguments0Value);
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
                } else {
                    return message;
                }
            }

        }

        @GeneratedBy(RangeNodes.LastNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class LastUninitializedNode extends LastBaseNode {


            LastUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            LastUninitializedNode(LastBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, "Uninitialized monomorphic");
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof LastPolymorphicNode));
                // Past depth 2 the chain gives way to the generic node.
                if (depth > 2) {
                    return ((LastBaseNode) root.replace(LastGenericNode.createSpecialization(((LastBaseNode) root)), "Polymorphic limit reached (2)")).executeGeneric0(arguments0Value);
                }
                next0 = new LastUninitializedNode(this);
                Object result = this.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized polymorphic (" + depth + "/2)");
                if (next0 != null) {
                    ((LastPolymorphicNode) root).updateTypes(((LastPolymorphicNode) root));
                }
                return result;
            }

            @Override
            protected void updateTypes(LastPolymorphicNode polymorphicNode) {
            }

            @Override
            public LastBaseNode copyWithConstructor() {
                return new LastUninitializedNode(this);
            }

            static RangeNodes.LastNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new LastUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * The IntegerFixnumRange case of last, with a typed entry that returns an int.
         */
        @GeneratedBy(RangeNodes.LastNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class LastIntIntegerFixnumRangeNode extends LastBaseNode {


            LastIntIntegerFixnumRangeNode(LastBaseNode copy) {
                super(copy);
                this.next0 = (copy.next0);
            }

            @Override
            public int executeIntegerFixnum(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyRange.IntegerFixnumRange arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeIntegerFixnumRange(frameValue);
                } catch (UnexpectedResultException ex) {
                    // expectInteger turns a non-int rewrite result into an
                    // UnexpectedResultException, whose value execute returns.
                    return RubyTypesGen.RUBYTYPES.expectInteger(super.executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof IntegerFixnumRange"));
                }
                return super.last(arguments0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int value;
                try {
                    value = executeIntegerFixnum(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isIntegerFixnumRange(arguments0Value)) {
                    RubyRange.IntegerFixnumRange arguments0Value_ = RubyTypesGen.RUBYTYPES.asIntegerFixnumRange(arguments0Value);
                    return super.last(arguments0Value_);
                } else {
                    return next0.executePolymorphic0(frameValue, arguments0Value);
                }
            }

            @Override
            protected void updateTypes(LastPolymorphicNode polymorphicNode) {
                polymorphicNode.updateArguments0ValueType(RubyRange.IntegerFixnumRange.class);
                super.updateTypes(polymorphicNode);
            }

            @Override
            public LastBaseNode copyWithConstructor() {
                return new LastIntIntegerFixnumRangeNode(this);
            }

            static RangeNodes.LastNode createSpecialization(RangeNodes.LastNode current) {
                return new LastIntIntegerFixnumRangeNode(((LastBaseNode) current));
            }

        }

        /**
         * The ObjectRange case of last; its mismatches pass state 2.
         */
        @GeneratedBy(RangeNodes.LastNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class LastObjectObjectRangeNode extends LastBaseNode {


            LastObjectObjectRangeNode(LastBaseNode copy) {
                super(copy);
                this.next0 = (copy.next0);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                RubyRange.ObjectRange arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeObjectRange(frameValue);
                } catch (UnexpectedResultException ex) {
                    return super.executeAndSpecialize0(2, frameValue, ex.getResult(), "Expected arguments0Value instanceof ObjectRange");
                }
                return super.last(arguments0Value_);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isObjectRange(arguments0Value)) {
                    RubyRange.ObjectRange arguments0Value_ = RubyTypesGen.RUBYTYPES.asObjectRange(arguments0Value);
                    return super.last(arguments0Value_);
                } else {
                    return next0.executePolymorphic0(frameValue, arguments0Value);
                }
            }

            @Override
            protected void updateTypes(LastPolymorphicNode polymorphicNode) {
                polymorphicNode.updateArguments0ValueType(RubyRange.ObjectRange.class);
                super.updateTypes(polymorphicNode);
            }

            @Override
            public LastBaseNode copyWithConstructor() {
                return new LastObjectObjectRangeNode(this);
            }

            static RangeNodes.LastNode createSpecialization(RangeNodes.LastNode current) {
                return new LastObjectObjectRangeNode(((LastBaseNode) current));
            }

        }

        /**
         * Chain root for last, with the same read-type rules as the other one-argument roots.
         */
        @GeneratedBy(RangeNodes.LastNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class LastPolymorphicNode extends LastBaseNode {

            @CompilerDirectives.CompilationFinal
            private Class<?> arguments0ValuePolymorphicType;

            LastPolymorphicNode(LastBaseNode copy) {
                super(copy);
                this.next0 = (copy.next0);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object arguments0Value;
                try {
                    if (arguments0ValuePolymorphicType == RubyRange.IntegerFixnumRange.class) {
                        arguments0Value = this.arguments[0].executeIntegerFixnumRange(frameValue);
                    } else if (arguments0ValuePolymorphicType == RubyRange.ObjectRange.class) {
                        arguments0Value = this.arguments[0].executeObjectRange(frameValue);
                    } else {
                        arguments0Value = this.arguments[0].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // The read type is widened for good after the first mismatch.
                    arguments0ValuePolymorphicType = Object.class;
                    return this.next0.executePolymorphic0(frameValue, ex.getResult());
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value);
            }

            @Override
            protected void updateTypes(LastPolymorphicNode polymorphicNode) {
                this.next0.updateTypes(polymorphicNode);
            }

            protected void updateArguments0ValueType(Class<?> type) {
                if (this.arguments0ValuePolymorphicType == null) {
                    this.arguments0ValuePolymorphicType = type;
                } else if (this.arguments0ValuePolymorphicType != type) {
                    this.arguments0ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public LastBaseNode copyWithConstructor() {
                return new LastPolymorphicNode(this);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                throw new AssertionError("Should not be reached.");
            }

        }

        /**
         * Generic last: dispatches by type on every call.
         */
        @GeneratedBy(RangeNodes.LastNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class LastGenericNode extends LastBaseNode {


            LastGenericNode(LastBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value_);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(LastPolymorphicNode polymorphicNode) {
            }

            @Override
            public LastBaseNode copyWithConstructor() {
                return new LastGenericNode(this);
            }

            static RangeNodes.LastNode createSpecialization(RangeNodes.LastNode current) {
                return new LastGenericNode(((LastBaseNode) current));
            }

        }
    }

    /**
     * Singleton slot for the last factory.
     */
    private static LastNodeFactory lastNodeFactoryInstance;

    /**
     * Factory for the step node: three children (range, step, proc). It has one specialization
     * whose step must be an implicit int, a chain of at most two, and a generic fallback.
     */
    @GeneratedBy(RangeNodes.StepNode.class)
    public static final class StepNodeFactory implements NodeFactory<RangeNodes.StepNode> {

        private StepNodeFactory() {}

        @Override
        public RangeNodes.StepNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) ((RubyNode[]) arguments[2]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<RangeNodes.StepNode> getNodeClass() {
            return RangeNodes.StepNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three children are evaluated per call: the range, the step amount and the proc.
            return Arrays.asList(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        public static RangeNodes.StepNode createGeneric(RangeNodes.StepNode thisNode) {
            return StepGenericNode.createSpecialization(thisNode);
        }

        public static RangeNodes.StepNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return StepUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<RangeNodes.StepNode> getInstance() {
            if (stepNodeFactoryInstance == null) {
                stepNodeFactoryInstance = new StepNodeFactory();
            }
            return stepNodeFactoryInstance;
        }

        @GeneratedBy(RangeNodes.StepNode.class)
        private static abstract class StepBaseNode extends RangeNodes.StepNode {

            @Children protected final RubyNode[] arguments;
            @Child protected StepBaseNode next0;


            StepBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            StepBaseNode(StepBaseNode copy) {
                super(copy);
                this.arguments = ((RubyNode[]) copy.arguments.clone());
            }

            protected abstract Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value);

            protected void updateTypes(StepPolymorphicNode polymorphicNode) {
                if (next0 != null) {
                    next0.updateTypes(polymorphicNode);
                }
            }

            /**
             * Same rule as in include: the recorded class decides whether the step child is asked
             * for an int directly or read generically and then converted.
             */
            protected final int executeArgumentsInt1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                int arguments1Value;
                if (arguments1ValueImplicitType == int.class) {
                    arguments1Value = this.arguments[1].executeIntegerFixnum(frameValue);
                } else {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxIntegerFixnum(RubyTypesGen.RUBYTYPES.expectIntegerFixnum(this.arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

            /**
             * Only one case exists. In state 0 the node specializes when all three values fit,
             * recording the step's class. A failing specialized node (state 1) becomes a chain
             * whose tail can add a case for a different step class; otherwise the node goes
             * generic.
             */
            protected final Object executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value, arguments2Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isIntegerFixnumRange(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value) && RubyTypesGen.RUBYTYPES.isRubyProc(arguments2Value)) {
                    RubyRange.IntegerFixnumRange arguments0ValueCast = RubyTypesGen.RUBYTYPES.asIntegerFixnumRange(arguments0Value);
                    int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                    // The recorded class is what lets two step cases differ within one chain.
                    Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(arguments1Value);
                    RubyProc arguments2ValueCast = RubyTypesGen.RUBYTYPES.asRubyProc(arguments2Value);
                    return (replace(StepIntegerFixnumRangeRubyProcNode.createSpecialization(this, arguments1ValueImplicitType), message)).step(frameValue, arguments0ValueCast, arguments1ValueCast, arguments2ValueCast);
                }
                if ((next0 == null) && minimumState > 0) {
                    StepBaseNode currentCopy = copyWithConstructor();
                    StepBaseNode nextNode = currentCopy;
                    nextNode.arguments[0] = null;
                    nextNode.arguments[1] = null;
                    // All three slots of the chain copy are cleared; only the root evaluates
                    // children.
                    nextNode.arguments[2] = null;
                    nextNode.next0 = new StepUninitializedNode(nextNode);
                    StepPolymorphicNode polymorphicNode = new StepPolymorphicNode(this);
                    polymorphicNode.next0 = nextNode;
                    replace(polymorphicNode, message);
                    return nextNode.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value, arguments2Value);
                } else {
                    Node root = this;
                    if (next0 != null) {
                        next0 = null;
                        do {
                            assert root != null : "No polymorphic parent node.";
                            root = root.getParent();
                        } while (!(root instanceof StepPolymorphicNode));
                    }
                    return ((StepBaseNode) root.replace(StepGenericNode.createSpecialization(((StepBaseNode) root)), message)).executeGeneric0(frameValue, arguments0Value, arguments1Value, arguments2Value);
                }
            }

            public abstract StepBaseNode copyWithConstructor();

            /**
             * Nested checks, in order: range, then implicit int, then proc. Any miss throws with
             * all three children and all three values.
             */
            protected final Object executeGeneric0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                if (RubyTypesGen.RUBYTYPES.isIntegerFixnumRange(arguments0Value)) {
                    RubyRange.IntegerFixnumRange arguments0ValueCast = RubyTypesGen.RUBYTYPES.asIntegerFixnumRange(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                        int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                        if (RubyTypesGen.RUBYTYPES.isRubyProc(arguments2Value)) {
                            RubyProc arguments2ValueCast = RubyTypesGen.RUBYTYPES.asRubyProc(arguments2Value);
                            return super.step(frameValue, arguments0ValueCast, arguments1ValueCast, arguments2ValueCast);
                        }
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1], this.arguments[2]}, arguments0Value, arguments1Value, arguments2Value);
            }

            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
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
                    builder.append(", ").append("arguments2Value").append(" = ").append(arguments2Value);
                    if (arguments2Value != null) {
                        builder.append(" (").append(arguments2Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                } else {
                    return message;
                }
            }

        }

        /**
         * Starting state and chain tail for step.
         */
        @GeneratedBy(RangeNodes.StepNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class StepUninitializedNode extends StepBaseNode {


            StepUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            StepUninitializedNode(StepBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                // The third child is evaluated after the first two, which keeps left-to-right
                // order.
                Object arguments2Value_ = this.arguments[2].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, arguments2Value_, "Uninitialized monomorphic");
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof StepPolymorphicNode));
                // With a limit of two, the chain holds at most two step cases before it collapses.
                if (depth > 2) {
                    return ((StepBaseNode) root.replace(StepGenericNode.createSpecialization(((StepBaseNode) root)), "Polymorphic limit reached (2)")).executeGeneric0(frameValue, arguments0Value, arguments1Value, arguments2Value);
                }
                next0 = new StepUninitializedNode(this);
                Object result = this.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, arguments2Value, "Uninitialized polymorphic (" + depth + "/2)");
                if (next0 != null) {
                    ((StepPolymorphicNode) root).updateTypes(((StepPolymorphicNode) root));
                }
                return result;
            }

            @Override
            protected void updateTypes(StepPolymorphicNode polymorphicNode) {
            }

            @Override
            public StepBaseNode copyWithConstructor() {
                return new StepUninitializedNode(this);
            }

            static RangeNodes.StepNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new StepUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * The step case: an IntegerFixnumRange, an int read through the recorded class, and a
         * RubyProc.
         */
        @GeneratedBy(RangeNodes.StepNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class StepIntegerFixnumRangeRubyProcNode extends StepBaseNode {

            /**
             * The step operand's class at specialization time, reused on every read and every
             * copy.
             */
            private final Class<?> arguments1ValueImplicitType;

            StepIntegerFixnumRangeRubyProcNode(StepBaseNode copy, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = (copy.next0);
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                RubyRange.IntegerFixnumRange arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeIntegerFixnumRange(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Both remaining children still run once, so every operand reaches the rewrite
                    // in order.
                    Object arguments1Value__ = this.arguments[1].execute(frameValue);
                    Object arguments2Value__ = this.arguments[2].execute(frameValue);
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value__, arguments2Value__, "Expected arguments0Value instanceof IntegerFixnumRange");
                }
                int arguments1Value_;
                try {
                    arguments1Value_ = super.executeArgumentsInt1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // When the step read fails, only the proc remains to evaluate.
                    Object arguments2Value__ = this.arguments[2].execute(frameValue);
                    return super.executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), arguments2Value__, "Expected arguments1Value instanceof int");
                }
                RubyProc arguments2Value_;
                try {
                    arguments2Value_ = this.arguments[2].executeRubyProc(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The first two operands are passed already converted.
                    return super.executeAndSpecialize0(1, frameValue, arguments0Value_, arguments1Value_, ex.getResult(), "Expected arguments2Value instanceof RubyProc");
                }
                return super.step(frameValue, arguments0Value_, arguments1Value_, arguments2Value_);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                // The chain test includes the recorded class, so a step of another class is
                // forwarded to the next entry.
                if (RubyTypesGen.RUBYTYPES.isIntegerFixnumRange(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value, arguments1ValueImplicitType) && RubyTypesGen.RUBYTYPES.isRubyProc(arguments2Value)) {
                    RubyRange.IntegerFixnumRange arguments0Value_ = RubyTypesGen.RUBYTYPES.asIntegerFixnumRange(arguments0Value);
                    int arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value, this.arguments1ValueImplicitType);
                    RubyProc arguments2Value_ = RubyTypesGen.RUBYTYPES.asRubyProc(arguments2Value);
                    return super.step(frameValue, arguments0Value_, arguments1Value_, arguments2Value_);
                } else {
                    return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value, arguments2Value);
                }
            }

            @Override
            protected void updateTypes(StepPolymorphicNode polymorphicNode) {
                super.updateTypes(polymorphicNode);
            }

            @Override
            public StepBaseNode copyWithConstructor() {
                return new StepIntegerFixnumRangeRubyProcNode(this, this.arguments1ValueImplicitType);
            }

            static RangeNodes.StepNode createSpecialization(RangeNodes.StepNode current, Class<?> arguments1ValueImplicitType) {
                return new StepIntegerFixnumRangeRubyProcNode(((StepBaseNode) current), arguments1ValueImplicitType);
            }

        }

        /**
         * Chain root for step: evaluates the three children generically and lets each chain entry
         * test the values.
         */
        @GeneratedBy(RangeNodes.StepNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class StepPolymorphicNode extends StepBaseNode {

            @CompilerDirectives.CompilationFinal
            private Class<?> arguments0ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal
            private Class<?> arguments1ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal
            private Class<?> arguments2ValuePolymorphicType;

            StepPolymorphicNode(StepBaseNode copy) {
                super(copy);
                this.next0 = (copy.next0);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // All three children run once, in order, before dispatch.
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                Object arguments2Value = this.arguments[2].execute(frameValue);
                return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value, arguments2Value);
            }

            @Override
            protected void updateTypes(StepPolymorphicNode polymorphicNode) {
                this.next0.updateTypes(polymorphicNode);
            }

            @Override
            public StepBaseNode copyWithConstructor() {
                return new StepPolymorphicNode(this);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                throw new AssertionError("Should not be reached.");
            }

        }

        /**
         * Generic step: checks every call in executeGeneric0.
         */
        @GeneratedBy(RangeNodes.StepNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class StepGenericNode extends StepBaseNode {


            StepGenericNode(StepBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                Object arguments2Value_ = this.arguments[2].execute(frameValue);
                return super.executeGeneric0(frameValue, arguments0Value_, arguments1Value_, arguments2Value_);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(StepPolymorphicNode polymorphicNode) {
            }

            @Override
            public StepBaseNode copyWithConstructor() {
                return new StepGenericNode(this);
            }

            static RangeNodes.StepNode createSpecialization(RangeNodes.StepNode current) {
                return new StepGenericNode(((StepBaseNode) current));
            }

        }
    }

    /**
     * Singleton slot for the step factory.
     */
    private static StepNodeFactory stepNodeFactoryInstance;

    /**
     * Factory for the to-array node: one IntegerFixnumRange child, one specialization and no
     * chain.
     */
    @GeneratedBy(RangeNodes.ToANode.class)
    public static final class ToANodeFactory implements NodeFactory<RangeNodes.ToANode> {

        private ToANodeFactory() {}

        @Override
        public RangeNodes.ToANode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) ((RubyNode[]) arguments[2]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<RangeNodes.ToANode> getNodeClass() {
            return RangeNodes.ToANode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList(RubyNode.class);
        }

        public static RangeNodes.ToANode createGeneric(RangeNodes.ToANode thisNode) {
            return ToAGenericNode.createSpecialization(thisNode);
        }

        public static RangeNodes.ToANode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return ToAUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<RangeNodes.ToANode> getInstance() {
            if (toANodeFactoryInstance == null) {
                toANodeFactoryInstance = new ToANodeFactory();
            }
            return toANodeFactoryInstance;
        }

        @GeneratedBy(RangeNodes.ToANode.class)
        private static abstract class ToABaseNode extends RangeNodes.ToANode {

            @Children protected final RubyNode[] arguments;


            ToABaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            ToABaseNode(ToABaseNode copy) {
                super(copy);
                this.arguments = ((RubyNode[]) copy.arguments.clone());
            }

            /**
             * State 0 with an IntegerFixnumRange specializes; everything else goes generic.
             */
            protected final RubyArray executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isIntegerFixnumRange(arguments0Value)) {
                    RubyRange.IntegerFixnumRange arguments0ValueCast = RubyTypesGen.RUBYTYPES.asIntegerFixnumRange(arguments0Value);
                    return (replace(ToAIntegerFixnumRangeNode.createSpecialization(this), message)).toA(arguments0ValueCast);
                } else {
                    return ((ToABaseNode) replace(ToAGenericNode.createSpecialization(this), message)).executeGeneric0(arguments0Value);
                }
            }

            /**
             * Only IntegerFixnumRange is accepted; any other value throws
             * UnsupportedSpecializationException.
             */
            @CompilerDirectives.SlowPath
            protected final RubyArray executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isIntegerFixnumRange(arguments0Value)) {
                    RubyRange.IntegerFixnumRange arguments0ValueCast = RubyTypesGen.RUBYTYPES.asIntegerFixnumRange(arguments0Value);
                    return super.toA(arguments0ValueCast);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0]}, arguments0Value);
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
                } else {
                    return message;
                }
            }

        }

        @GeneratedBy(RangeNodes.ToANode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class ToAUninitializedNode extends ToABaseNode {


            ToAUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * The first execution evaluates the child generically and rewrites.
             */
            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyArray value = executeArray(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static RangeNodes.ToANode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new ToAUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Specialized to-array: a typed read of the range.
         */
        @GeneratedBy(RangeNodes.ToANode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ToAIntegerFixnumRangeNode extends ToABaseNode {


            ToAIntegerFixnumRangeNode(ToABaseNode copy) {
                super(copy);
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyRange.IntegerFixnumRange arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeIntegerFixnumRange(frameValue);
                } catch (UnexpectedResultException ex) {
                    // A value that is not an IntegerFixnumRange makes this node generic.
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof IntegerFixnumRange");
                }
                return super.toA(arguments0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyArray value = executeArray(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static RangeNodes.ToANode createSpecialization(RangeNodes.ToANode current) {
                return new ToAIntegerFixnumRangeNode(((ToABaseNode) current));
            }

        }

        /**
         * Generic to-array: a generic read and a type check on every call.
         */
        @GeneratedBy(RangeNodes.ToANode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class ToAGenericNode extends ToABaseNode {


            ToAGenericNode(ToABaseNode copy) {
                super(copy);
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyArray value = executeArray(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static RangeNodes.ToANode createSpecialization(RangeNodes.ToANode current) {
                return new ToAGenericNode(((ToABaseNode) current));
            }

        }
    }

    /**
     * Singleton slot for the to-array factory.
     */
    private static ToANodeFactory toANodeFactoryInstance;

    /**
     * Factory for the to-string node: IntegerFixnumRange or ObjectRange, with results typed as
     * RubyString and a chain of at most two.
     */
    @GeneratedBy(RangeNodes.ToSNode.class)
    public static final class ToSNodeFactory implements NodeFactory<RangeNodes.ToSNode> {

        private ToSNodeFactory() {}

        @Override
        public RangeNodes.ToSNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) ((RubyNode[]) arguments[2]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<RangeNodes.ToSNode> getNodeClass() {
            return RangeNodes.ToSNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList(RubyNode.class);
        }

        public static RangeNodes.ToSNode createGeneric(RangeNodes.ToSNode thisNode) {
            return ToSGenericNode.createSpecialization(thisNode);
        }

        public static RangeNodes.ToSNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return ToSUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<RangeNodes.ToSNode> getInstance() {
            if (toSNodeFactoryInstance == null) {
                toSNodeFactoryInstance = new ToSNodeFactory();
            }
            return toSNodeFactoryInstance;
        }

        @GeneratedBy(RangeNodes.ToSNode.class)
        private static abstract class ToSBaseNode extends RangeNodes.ToSNode {

            @Children protected final RubyNode[] arguments;
            @Child protected ToSBaseNode next0;


            ToSBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            ToSBaseNode(ToSBaseNode copy) {
                super(copy);
                this.arguments = ((RubyNode[]) copy.arguments.clone());
            }

            protected abstract RubyString executePolymorphic0(VirtualFrame frameValue, Object arguments0Value);

            protected void updateTypes(ToSPolymorphicNode polymorphicNode) {
                if (next0 != null) {
                    next0.updateTypes(polymorphicNode);
                }
            }

            /**
             * Case 1 calls toS with the range alone, while case 2 also passes the frame for an
             * ObjectRange. The minimumState, chain and generic rules match those of first and
             * last.
             */
            protected final RubyString executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isIntegerFixnumRange(arguments0Value)) {
                    RubyRange.IntegerFixnumRange arguments0ValueCast = RubyTypesGen.RUBYTYPES.asIntegerFixnumRange(arguments0Value);
                    return (replace(ToSIntegerFixnumRangeNode.createSpecialization(this), message)).toS(arguments0ValueCast);
                } else if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isObjectRange(arguments0Value)) {
                    RubyRange.ObjectRange arguments0ValueCast = RubyTypesGen.RUBYTYPES.asObjectRange(arguments0Value);
                    // Ordering gives IntegerFixnumRange priority, so an ObjectRange reaches this
                    // case only when the value is not an IntegerFixnumRange or the caller was
                    // state 1.
                    return (replace(ToSObjectRangeNode.createSpecialization(this), message)).toS(frameValue, arguments0ValueCast);
                }
                if ((next0 == null) && minimumState > 0) {
                    ToSBaseNode currentCopy = copyWithConstructor();
                    ToSBaseNode nextNode = currentCopy;
                    nextNode.arguments[0] = null;
                    nextNode.next0 = new ToSUninitializedNode(nextNode);
                    ToSPolymorphicNode polymorphicNode = new ToSPolymorphicNode(this);
                    polymorphicNode.next0 = nextNode;
                    replace(polymorphicNode, message);
                    return nextNode.next0.executePolymorphic0(frameValue, arguments0Value);
                } else {
                    Node root = this;
                    if (next0 != null) {
                        next0 = null;
                        do {
                            assert root != null : "No polymorphic parent node.";
                            root = root.getParent();
                        } while (!(root instanceof ToSPolymorphicNode));
                    }
                    return ((ToSBaseNode) root.replace(ToSGenericNode.createSpecialization(((ToSBaseNode) root)), message)).executeGeneric0(frameValue, arguments0Value);
                }
            }

            public abstract ToSBaseNode copyWithConstructor();

            /**
             * Tries IntegerFixnumRange, then ObjectRange, and otherwise throws.
             */
            protected final RubyString executeGeneric0(VirtualFrame frameValue, Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isIntegerFixnumRange(arguments0Value)) {
                    RubyRange.IntegerFixnumRange arguments0ValueCast = RubyTypesGen.RUBYTYPES.asIntegerFixnumRange(arguments0Value);
                    return super.toS(arguments0ValueCast);
                } else if (RubyTypesGen.RUBYTYPES.isObjectRange(arguments0Value)) {
                    RubyRange.ObjectRange arguments0ValueCast = RubyTypesGen.RUBYTYPES.asObjectRange(arguments0Value);
                    return super.toS(frameValue, arguments0ValueCast);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0]}, arguments0Value);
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
                } else {
                    return message;
                }
            }

        }

        /**
         * Starting state and chain tail for to-string.
         */
        @GeneratedBy(RangeNodes.ToSNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class ToSUninitializedNode extends ToSBaseNode {


            ToSUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            ToSUninitializedNode(ToSBaseNode copy) {
                super(copy);
            }

            /**
             * executeString is the typed entry; rewriting starts here on first use.
             */
            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyString value = executeString(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubyString executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof ToSPolymorphicNode));
                // Past depth 2 the root turns generic.
                if (depth > 2) {
                    return ((ToSBaseNode) root.replace(ToSGenericNode.createSpecialization(((ToSBaseNode) root)), "Polymorphic limit reached (2)")).executeGeneric0(frameValue, arguments0Value);
                }
                next0 = new ToSUninitializedNode(this);
                RubyString result = this.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized polymorphic (" + depth + "/2)");
                if (next0 != null) {
                    ((ToSPolymorphicNode) root).updateTypes(((ToSPolymorphicNode) root));
                }
                return result;
            }

            @Override
            protected void updateTypes(ToSPolymorphicNode polymorphicNode) {
            }

            @Override
            public ToSBaseNode copyWithConstructor() {
                return new ToSUninitializedNode(this);
            }

            static RangeNodes.ToSNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new ToSUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * The IntegerFixnumRange case of to-string.
         */
        @GeneratedBy(RangeNodes.ToSNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ToSIntegerFixnumRangeNode extends ToSBaseNode {


            ToSIntegerFixnumRangeNode(ToSBaseNode copy) {
                super(copy);
                this.next0 = (copy.next0);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyRange.IntegerFixnumRange arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeIntegerFixnumRange(frameValue);
                } catch (UnexpectedResultException ex) {
                    // State 1 leaves only the ObjectRange case.
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof IntegerFixnumRange");
                }
                return super.toS(arguments0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyString value = executeString(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubyString executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isIntegerFixnumRange(arguments0Value)) {
                    RubyRange.IntegerFixnumRange arguments0Value_ = RubyTypesGen.RUBYTYPES.asIntegerFixnumRange(arguments0Value);
                    return super.toS(arguments0Value_);
                } else {
                    return next0.executePolymorphic0(frameValue, arguments0Value);
                }
            }

            @Override
            protected void updateTypes(ToSPolymorphicNode polymorphicNode) {
                polymorphicNode.updateArguments0ValueType(RubyRange.IntegerFixnumRange.class);
                super.updateTypes(polymorphicNode);
            }

            @Override
            public ToSBaseNode copyWithConstructor() {
                return new ToSIntegerFixnumRangeNode(this);
            }

            static RangeNodes.ToSNode createSpecialization(RangeNodes.ToSNode current) {
                return new ToSIntegerFixnumRangeNode(((ToSBaseNode) current));
            }

        }

        /**
         * The ObjectRange case of to-string.
         */
        @GeneratedBy(RangeNodes.ToSNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ToSObjectRangeNode extends ToSBaseNode {


            ToSObjectRangeNode(ToSBaseNode copy) {
                super(copy);
                this.next0 = (copy.next0);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyRange.ObjectRange arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeObjectRange(frameValue);
                } catch (UnexpectedResultException ex) {
                    // State 2 leaves no case, so the node builds a chain or goes generic.
                    return super.executeAndSpecialize0(2, frameValue, ex.getResult(), "Expected arguments0Value instanceof ObjectRange");
                }
                return super.toS(frameValue, arguments0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyString value = executeString(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubyString executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isObjectRange(arguments0Value)) {
                    RubyRange.ObjectRange arguments0Value_ = RubyTypesGen.RUBYTYPES.asObjectRange(arguments0Value);
                    return super.toS(frameValue, arguments0Value_);
                } else {
                    return next0.executePolymorphic0(frameValue, arguments0Value);
                }
            }

            @Override
            protected void updateTypes(ToSPolymorphicNode polymorphicNode) {
                polymorphicNode.updateArguments0ValueType(RubyRange.ObjectRange.class);
                super.updateTypes(polymorphicNode);
            }

            @Override
            public ToSBaseNode copyWithConstructor() {
                return new ToSObjectRangeNode(this);
            }

            static RangeNodes.ToSNode createSpecialization(RangeNodes.ToSNode current) {
                return new ToSObjectRangeNode(((ToSBaseNode) current));
            }

        }

        /**
         * Chain root for to-string.
         */
        @GeneratedBy(RangeNodes.ToSNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class ToSPolymorphicNode extends ToSBaseNode {

            @CompilerDirectives.CompilationFinal
            private Class<?> arguments0ValuePolymorphicType;

            ToSPolymorphicNode(ToSBaseNode copy) {
                super(copy);
                this.next0 = (copy.next0);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value;
                try {
                    if (arguments0ValuePolymorphicType == RubyRange.IntegerFixnumRange.class) {
                        arguments0Value = this.arguments[0].executeIntegerFixnumRange(frameValue);
                    } else if (arguments0ValuePolymorphicType == RubyRange.ObjectRange.class) {
                        arguments0Value = this.arguments[0].executeObjectRange(frameValue);
                    } else {
                        arguments0Value = this.arguments[0].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // Mismatch: invalidate, widen to Object, and pass the boxed value down the
                    // chain.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments0ValuePolymorphicType = Object.class;
                    return this.next0.executePolymorphic0(frameValue, ex.getResult());
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyString value = executeString(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected void updateTypes(ToSPolymorphicNode polymorphicNode) {
                this.next0.updateTypes(polymorphicNode);
            }

            protected void updateArguments0ValueType(Class<?> type) {
                if (this.arguments0ValuePolymorphicType == null) {
                    this.arguments0ValuePolymorphicType = type;
                } else if (this.arguments0ValuePolymorphicType != type) {
                    this.arguments0ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public ToSBaseNode copyWithConstructor() {
                return new ToSPolymorphicNode(this);
            }

            @Override
            protected RubyString executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                throw new AssertionError("Should not be reached.");
            }

        }

        /**
         * Generic to-string.
         */
        @GeneratedBy(RangeNodes.ToSNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class ToSGenericNode extends ToSBaseNode {


            ToSGenericNode(ToSBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                return super.executeGeneric0(frameValue, arguments0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyString value = executeString(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubyString executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(ToSPolymorphicNode polymorphicNode) {
            }

            @Override
            public ToSBaseNode copyWithConstructor() {
                return new ToSGenericNode(this);
            }

            static RangeNodes.ToSNode createSpecialization(RangeNodes.ToSNode current) {
                return new ToSGenericNode(((ToSBaseNode) current));
            }

        }
    }

    /**
     * Singleton slot for the to-string factory.
     */
    private static ToSNodeFactory toSNodeFactoryInstance;

}
