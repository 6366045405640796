/*
 * Supplies node factories for seven Regexp core methods; each node evaluates its child nodes,
 * checks the Ruby types of the values and calls the matching operation on its RegexpNodes
 * superclass (equal, match, initialize or sqrt). A node starts uninitialized. Its first execution
 * evaluates the children, picks the specialization whose type guard fits and replaces itself with
 * it. A later type miss rewrites it again, usually into a generic node that rechecks types on
 * every call and throws UnsupportedSpecializationException when nothing fits.
 * MatchOperatorNodeFactory alone adds a polymorphic state: a head node that evaluates the children
 * once and passes the values down a chain of specialized nodes. Callers reach factories through
 * getFactories or each getInstance, and nodes through create or createNode.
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
import org.jruby.truffle.runtime.core.RubyBasicObject;
import org.jruby.truffle.runtime.core.RubyRegexp;
import org.jruby.truffle.runtime.core.RubyString;

/**
 * Has a private constructor and is never instantiated; it only groups the nested factory classes
 * and the shared getFactories list.
 */
@GeneratedBy(RegexpNodes.class)
public final class RegexpNodesFactory {

    private RegexpNodesFactory() {
    }

    /**
     * Returns one factory per node kind, seven in all, in the fixed order Equal, ThreeEqual,
     * MatchOperator, NotMatchOperator, Escape, Initialize, Match. Each entry comes from
     * getInstance, so once the singletons exist, repeated calls hand back the same factory
     * objects. Arrays.asList gives a fixed-size list, so add or remove on the result throws
     * UnsupportedOperationException.
     */
    public static java.util.List<NodeFactory<? extends CoreMethodNode>> getFactories() {
        return Arrays.<NodeFactory<? extends CoreMethodNode>>asList(EqualNodeFactory.getInstance(), ThreeEqualNodeFactory.getInstance(), MatchOperatorNodeFactory.getInstance(), NotMatchOperatorNodeFactory.getInstance(), EscapeNodeFactory.getInstance(), InitializeNodeFactory.getInstance(), MatchNodeFactory.getInstance());
    }

    /**
     * Factory for the Equal node. The node has three states: uninitialized, a specialization for
     * two RubyRegexp operands, and a generic fallback. It only moves forward through them and
     * never returns to an earlier state.
     */
    @GeneratedBy(RegexpNodes.EqualNode.class)
    public static final class EqualNodeFactory implements NodeFactory<RegexpNodes.EqualNode> {

        /**
         * Lazily created singleton behind getInstance; it stays null until the first request.
         */
        private static EqualNodeFactory EqualNodeFactoryInstance;

        private EqualNodeFactory() {
        }

        /**
         * Reflective entry point. It accepts exactly three values, a RubyContext, a SourceSection
         * and a RubyNode array, and any of them may be null. It forwards them to create. A wrong
         * count or a wrong type raises IllegalArgumentException instead of a ClassCastException:
         * for example, two values, or a String in the first slot.
         */
        public RegexpNodes.EqualNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Reports the abstract node type; the concrete state classes below are private subclasses
         * of it.
         */
        public Class<RegexpNodes.EqualNode> getNodeClass() {
            return RegexpNodes.EqualNode.class;
        }

        /**
         * Describes a single constructor shape, the same three types that createNode checks, in
         * the same order.
         */
        public java.util.List<java.util.List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        /**
         * Lists one RubyNode per child the node evaluates, two here, in the order the children
         * run.
         */
        public java.util.List<Class<? extends Node>> getExecutionSignature()
        {
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Jumps straight to the generic state from an existing node and skips specialization; the
         * new node takes a cloned copy of that node's children array.
         */
        public static RegexpNodes.EqualNode createGeneric(RegexpNodes.EqualNode thisNode) {
            return EqualGenericNode.createSpecialization(thisNode);
        }

        /**
         * Every node made here starts in the uninitialized state, so the first execution decides
         * the specialization.
         */
        public static RegexpNodes.EqualNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return EqualUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Creates the factory on the first call and returns that same object on every later call.
         */
        public static NodeFactory<RegexpNodes.EqualNode> getInstance() {
            if (EqualNodeFactoryInstance == null) {
                EqualNodeFactoryInstance = new EqualNodeFactory();
            }
            return EqualNodeFactoryInstance;
        }

        /**
         * Shared base for all Equal states. It holds the children array, the rewrite decision, the
         * generic slow path and the rewrite-reason formatting.
         */
        @GeneratedBy(RegexpNodes.EqualNode.class)
        private abstract static class EqualBaseNode extends RegexpNodes.EqualNode {

            /**
             * Child nodes that are run in index order. Index 0 yields the value tested first
             * against RubyRegexp, and index 1 the second operand.
             */
            @Children
            protected final RubyNode[] arguments;
            /**
             * Used only for the uninitialized state; the caller's array is kept as is, not copied.
             */
            EqualBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Copy constructor used on every rewrite. The array is cloned, so the new node owns
             * its own array that still points at the same child nodes, and writing a slot in one
             * node's array leaves the other node's array unchanged.
             */
            EqualBaseNode(EqualBaseNode copy) {
                super(copy);
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Chooses the next state from values that are already evaluated and replaces this node
             * with it. It then runs the operation on the new node, so the current call still gets
             * its result. minimumState 0 lets the two-Regexp specialization be picked. The
             * specialized node passes 1 after a miss, which skips that specialization, so a miss
             * always ends in the generic state.
             */
            protected final boolean executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                // Asserts that this rewrite path only ever runs in the interpreter, never inside
                // compiled code.
                CompilerAsserts.neverPartOfCompilation();
                // The reason text is built before the rewrite and handed to replace, so tools that
                // log rewrites can show why the node changed.
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                {
                    // Example: a RubyRegexp and a RubyRegexp with minimumState 0 pass this guard.
                    // A RubyRegexp and a RubyString fail it and fall to the generic state below.
                    if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyRegexp(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyRegexp(arguments1Value)) {
                        RubyRegexp arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyRegexp(arguments0Value);
                        RubyRegexp arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyRegexp(arguments1Value);
                        // The specialized node is built from this one, swapped into the tree, and
                        // equal is then called directly with the cast values.
                        return replace((EqualBaseNode) EqualRubyRegexpNode.createSpecialization(this), message).equal(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                {
                    // Fallback for every other combination, including a repeated miss. The generic
                    // node throws if the values are still not two Regexps.
                    return replace((EqualBaseNode) EqualGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value, arguments1Value);
                }
            }

            /**
             * Marked as a slow path so that compiled code calls it instead of inlining it. The
             * guard and casts run on every call because the generic state keeps no type history.
             */
            @CompilerDirectives.SlowPath
            protected final boolean executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyRegexp(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyRegexp(arguments1Value)) {
                    RubyRegexp arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyRegexp(arguments0Value);
                    RubyRegexp arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyRegexp(arguments1Value);
                    return super.equal(arguments0ValueCast, arguments1ValueCast);
                } else {
                    // No operation fits, for example a Regexp compared with a RubyString. The
                    // exception carries both child nodes and both values for the error report.
                    throw new UnsupportedSpecializationException(this, new Node[] {arguments[0], arguments[1]}, arguments0Value, arguments1Value);
                }
            }

            /**
             * Builds the rewrite reason. With TruffleOptions.DetailedRewriteReasons set, reason R
             * with a RubyRegexp r and a null second value gives "R (arguments0Value =
             * <r.toString()> (RubyRegexp), arguments1Value = null)". The class-name suffix is
             * skipped for null, so getClass is never called on null. With the option off, R is
             * returned as is.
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
         * Start state. It holds no type assumptions and rewrites itself on its first execution.
         */
        @GeneratedBy(RegexpNodes.EqualNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class EqualUninitializedNode extends EqualBaseNode {

            EqualUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * Invalidates any compiled code that contains this node and continues in the
             * interpreter, because the tree is about to change shape. Both children are evaluated
             * once, in order, and their values go in with minimumState 0, so the specialization
             * may still be chosen.
             */
            public boolean executeBoolean(VirtualFrame frameValue)  throws UnexpectedResultException {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = arguments[0].execute(frameValue);
                Object arguments1Value_ = arguments[1].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, "Uninitialized monomorphic");
            }

            /**
             * Returns executeBoolean's result boxed; if an UnexpectedResultException arrives, it
             * returns the value carried by that exception instead.
             */
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * Called by EqualNodeFactory.create; this is the only way an uninitialized Equal node
             * comes into being.
             */
            static RegexpNodes.EqualNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new EqualUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Fast state that assumes both children produce RubyRegexp. Any other value rewrites the
         * node into the generic state.
         */
        @GeneratedBy(RegexpNodes.EqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class EqualRubyRegexpNode extends EqualBaseNode {

            EqualRubyRegexpNode(EqualBaseNode previousNode) {
                super(previousNode);
            }

            /**
             * Asks each child for a RubyRegexp directly. A child that yields something else throws
             * UnexpectedResultException, which carries the actual value.
             */
            public boolean executeBoolean(VirtualFrame frameValue)  throws UnexpectedResultException {
                RubyRegexp arguments0Value_;
                try {
                    arguments0Value_ = arguments[0].executeRubyRegexp(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The second child is still evaluated on a miss of the first, so both children
                    // run exactly once and in order; the value carried by the exception becomes
                    // the first operand.
                    Object arguments1Value_ = arguments[1].execute(frameValue);
                    // minimumState 1 rules out this same specialization, so the node moves to the
                    // generic state.
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof RubyRegexp");
                }
                RubyRegexp arguments1Value_;
                try {
                    arguments1Value_ = arguments[1].executeRubyRegexp(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Only the second child missed. The first value is already a RubyRegexp and is
                    // passed along unchanged.
                    return executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof RubyRegexp");
                }
                // Both typed reads succeeded, so equal runs with no further checks.
                return super.equal(arguments0Value_, arguments1Value_);
            }

            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * Builds this state from the node it replaces; the copy constructor clones the
             * children array.
             */
            static RegexpNodes.EqualNode createSpecialization(RegexpNodes.EqualNode previousNode) {
                return new EqualRubyRegexpNode((EqualBaseNode) previousNode);
            }

        }

        /**
         * Final state. It evaluates both children as plain objects and checks their types on every
         * call, and it never rewrites again.
         */
        @GeneratedBy(RegexpNodes.EqualNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class EqualGenericNode extends EqualBaseNode {

            EqualGenericNode(EqualBaseNode previousNode) {
                super(previousNode);
            }

            /**
             * There is no deoptimization here. A type mismatch surfaces as
             * UnsupportedSpecializationException thrown by executeGeneric0.
             */
            public boolean executeBoolean(VirtualFrame frameValue)  throws UnexpectedResultException {
                Object arguments0Value_ = arguments[0].execute(frameValue);
                Object arguments1Value_ = arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value_, arguments1Value_);
            }

            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * Built from either an uninitialized or a specialized Equal node, and takes over that
             * node's children.
             */
            static RegexpNodes.EqualNode createSpecialization(RegexpNodes.EqualNode previousNode) {
                return new EqualGenericNode((EqualBaseNode) previousNode);
            }

        }
    }

    /**
     * Factory for the ThreeEqual node. Its only specialization needs a RubyRegexp as the first
     * value and a RubyString as the second, and both go to match. The state sequence follows
     * Equal's, but the result is returned as Object.
     */
    @GeneratedBy(RegexpNodes.ThreeEqualNode.class)
    public static final class ThreeEqualNodeFactory implements NodeFactory<RegexpNodes.ThreeEqualNode> {

        /**
         * Singleton created on the first getInstance call.
         */
        private static ThreeEqualNodeFactory ThreeEqualNodeFactoryInstance;

        private ThreeEqualNodeFactory() {
        }

        /**
         * Same checks as every factory here: exactly three values, each null or of the expected
         * type, or IllegalArgumentException.
         */
        public RegexpNodes.ThreeEqualNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public Class<RegexpNodes.ThreeEqualNode> getNodeClass() {
            return RegexpNodes.ThreeEqualNode.class;
        }

        public java.util.List<java.util.List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        public java.util.List<Class<? extends Node>> getExecutionSignature()
        {
            // Two children: the Regexp operand and the String operand.
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Builds the generic state directly from an existing node, without passing through the
         * specialization.
         */
        public static RegexpNodes.ThreeEqualNode createGeneric(RegexpNodes.ThreeEqualNode thisNode) {
            return ThreeEqualGenericNode.createSpecialization(thisNode);
        }

        /**
         * New nodes always start uninitialized.
         */
        public static RegexpNodes.ThreeEqualNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return ThreeEqualUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<RegexpNodes.ThreeEqualNode> getInstance() {
            if (ThreeEqualNodeFactoryInstance == null) {
                ThreeEqualNodeFactoryInstance = new ThreeEqualNodeFactory();
            }
            return ThreeEqualNodeFactoryInstance;
        }

        /**
         * Base for ThreeEqual states. It holds the children and the rewrite and generic logic
         * shared by the three states.
         */
        @GeneratedBy(RegexpNodes.ThreeEqualNode.class)
        private abstract static class ThreeEqualBaseNode extends RegexpNodes.ThreeEqualNode {

            @Children
            protected final RubyNode[] arguments;
            ThreeEqualBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * The cloned array keeps the replaced node and its successor from sharing one array
             * object.
             */
            ThreeEqualBaseNode(ThreeEqualBaseNode copy) {
                super(copy);
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Same decision as the Equal rewrite, but with a Regexp-then-String guard. Example:
             * (regexp, RubyString) with minimumState 0 goes to ThreeEqualRubyRegexpNode. (regexp,
             * regexp), or any pair seen with minimumState 1, goes generic.
             */
            protected final Object executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                // Rewriting is interpreter-only; this asserts the path is never compiled.
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                {
                    if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyRegexp(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                        RubyRegexp arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyRegexp(arguments0Value);
                        RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                        // Installs the specialization and completes the current call through
                        // match.
                        return replace((ThreeEqualBaseNode) ThreeEqualRubyRegexpNode.createSpecialization(this), message).match(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                {
                    // Any pair that misses the guard, or any call after a miss, ends here and
                    // stays generic.
                    return replace((ThreeEqualBaseNode) ThreeEqualGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value, arguments1Value);
                }
            }

            /**
             * Kept out of inlined compiled code. It rechecks both types on every call.
             */
            @CompilerDirectives.SlowPath
            protected final Object executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyRegexp(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                    RubyRegexp arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyRegexp(arguments0Value);
                    RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                    return super.match(arguments0ValueCast, arguments1ValueCast);
                } else {
                    // Reached, for example, when the first value is a String or the second is a
                    // Regexp; the exception names both children and both values.
                    throw new UnsupportedSpecializationException(this, new Node[] {arguments[0], arguments[1]}, arguments0Value, arguments1Value);
                }
            }

            /**
             * Formats the rewrite reason in the same way as Equal's createInfo0: detailed values
             * and simple class names when DetailedRewriteReasons is on, otherwise the bare reason.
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
         * Start state for ThreeEqual; it rewrites itself on its first execution.
         */
        @GeneratedBy(RegexpNodes.ThreeEqualNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class ThreeEqualUninitializedNode extends ThreeEqualBaseNode {

            ThreeEqualUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * The only entry point, since the result is Object. It deoptimizes, evaluates both
             * children in order, then specializes with minimumState 0.
             */
            public Object execute(VirtualFrame frameValue) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = arguments[0].execute(frameValue);
                Object arguments1Value_ = arguments[1].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, "Uninitialized monomorphic");
            }

            static RegexpNodes.ThreeEqualNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new ThreeEqualUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Fast state that assumes a RubyRegexp and then a RubyString.
         */
        @GeneratedBy(RegexpNodes.ThreeEqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ThreeEqualRubyRegexpNode extends ThreeEqualBaseNode {

            ThreeEqualRubyRegexpNode(ThreeEqualBaseNode previousNode) {
                super(previousNode);
            }

            /**
             * Uses typed child reads. A child that yields another type throws
             * UnexpectedResultException carrying the real value.
             */
            public Object execute(VirtualFrame frameValue) {
                RubyRegexp arguments0Value_;
                try {
                    arguments0Value_ = arguments[0].executeRubyRegexp(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The second child still runs on a first-value miss, keeping evaluation order
                    // and count the same.
                    Object arguments1Value_ = arguments[1].execute(frameValue);
                    // minimumState 1 excludes the Regexp/String specialization, so this moves to
                    // generic.
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof RubyRegexp");
                }
                RubyString arguments1Value_;
                try {
                    // executeString is the typed read for RubyString values.
                    arguments1Value_ = arguments[1].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The first value was already a Regexp; only the second missed, and the pair
                    // goes on to the generic rewrite.
                    return executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof RubyString");
                }
                return super.match(arguments0Value_, arguments1Value_);
            }

            static RegexpNodes.ThreeEqualNode createSpecialization(RegexpNodes.ThreeEqualNode previousNode) {
                return new ThreeEqualRubyRegexpNode((ThreeEqualBaseNode) previousNode);
            }

        }

        /**
         * Final ThreeEqual state. It type-checks on every call and never rewrites.
         */
        @GeneratedBy(RegexpNodes.ThreeEqualNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class ThreeEqualGenericNode extends ThreeEqualBaseNode {

            ThreeEqualGenericNode(ThreeEqualBaseNode previousNode) {
                super(previousNode);
            }

            /**
             * Evaluates both children as objects and leaves all checking to executeGeneric0.
             */
            public Object execute(VirtualFrame frameValue) {
                Object arguments0Value_ = arguments[0].execute(frameValue);
                Object arguments1Value_ = arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value_, arguments1Value_);
            }

            static RegexpNodes.ThreeEqualNode createSpecialization(RegexpNodes.ThreeEqualNode previousNode) {
                return new ThreeEqualGenericNode((ThreeEqualBaseNode) previousNode);
            }

        }
    }

    /**
     * Factory for MatchOperator, the only node here with a polymorphic state. One specialization
     * takes a Regexp and a RubyString and calls match(regexp, string). The other takes a Regexp
     * and a RubyBasicObject and calls match(frame, regexp, object). Up to two specialized entries
     * can sit in a chain under a MatchOperatorPolymorphicNode before the whole chain is replaced
     * by the generic node.
     */
    @GeneratedBy(RegexpNodes.MatchOperatorNode.class)
    public static final class MatchOperatorNodeFactory implements NodeFactory<RegexpNodes.MatchOperatorNode> {

        /**
         * Singleton created on the first getInstance call.
         */
        private static MatchOperatorNodeFactory MatchOperatorNodeFactoryInstance;

        private MatchOperatorNodeFactory() {
        }

        /**
         * Same three-value check as the other factories; anything else raises
         * IllegalArgumentException.
         */
        public RegexpNodes.MatchOperatorNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public Class<RegexpNodes.MatchOperatorNode> getNodeClass() {
            return RegexpNodes.MatchOperatorNode.class;
        }

        public java.util.List<java.util.List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        public java.util.List<Class<? extends Node>> getExecutionSignature()
        {
            // Two children: the Regexp operand and the value it is matched against.
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Builds the generic state directly from an existing node.
         */
        public static RegexpNodes.MatchOperatorNode createGeneric(RegexpNodes.MatchOperatorNode thisNode) {
            return MatchOperatorGenericNode.createSpecialization(thisNode);
        }

        /**
         * New nodes start uninitialized and standalone, with no chain.
         */
        public static RegexpNodes.MatchOperatorNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return MatchOperatorUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<RegexpNodes.MatchOperatorNode> getInstance() {
            if (MatchOperatorNodeFactoryInstance == null) {
                MatchOperatorNodeFactoryInstance = new MatchOperatorNodeFactory();
            }
            return MatchOperatorNodeFactoryInstance;
        }

        /**
         * Base for every MatchOperator state. It adds the next0 chain link and the chain-walking
         * hooks to the usual children and rewrite logic.
         */
        @GeneratedBy(RegexpNodes.MatchOperatorNode.class)
        private abstract static class MatchOperatorBaseNode extends RegexpNodes.MatchOperatorNode {

            @Children
            protected final RubyNode[] arguments;
            /**
             * Next entry in the polymorphic chain, or null for a node that stands alone in the
             * tree. A chain entry tests its own guard and forwards to next0 on a miss. The last
             * entry is an uninitialized node that can add one more specialization.
             */
            @Child protected MatchOperatorBaseNode next0;
            MatchOperatorBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Does not copy next0. Subclasses that must keep a chain copy it themselves in their
             * own constructors.
             */
            MatchOperatorBaseNode(MatchOperatorBaseNode copy) {
                super(copy);
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Chain entry point. The polymorphic head has already evaluated the values, so chain
             * entries never evaluate children themselves.
             */
            protected abstract Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            /**
             * Lets each chain entry report the type it expects for the second value to the head.
             * The base version only forwards to the next entry.
             */
            protected void updateTypes(MatchOperatorPolymorphicNode currentNode) {
                if (next0 != null) {
                    next0.updateTypes(currentNode);
                }
            }

            /**
             * Chooses the next state from evaluated values. minimumState 0 allows both
             * specializations; 1, from a miss in the String one, allows only the RubyBasicObject
             * one; 2, from a miss in the RubyBasicObject one, allows neither. With no match, a
             * standalone node with minimumState above 0 becomes polymorphic. A chain member, or a
             * fresh node with no match, goes generic.
             */
            protected final Object executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                // Asserts that this rewrite code runs only in the interpreter.
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                {
                    // Both specializations need a RubyRegexp first value, so that test is shared
                    // by the two inner guards.
                    if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isRubyRegexp(arguments0Value)) {
                        RubyRegexp arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyRegexp(arguments0Value);
                        {
                            // The String guard is tested before the RubyBasicObject guard, so a
                            // value that passes both selects the String specialization.
                            if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                                RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                                return replace((MatchOperatorBaseNode) MatchOperatorRubyRegexpRubyStringNode.createSpecialization(this), message).match(arguments0ValueCast, arguments1ValueCast);
                            }
                        }
                        {
                            if (RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments1Value)) {
                                RubyBasicObject arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments1Value);
                                // This specialization's match also takes the frame, which the
                                // String form does not get.
                                return replace((MatchOperatorBaseNode) MatchOperatorRubyRegexpRubyBasicObjectNode.createSpecialization(this), message).match(frameValue, arguments0ValueCast, arguments1ValueCast);
                            }
                        }
                    }
                }
                // Example: a standalone MatchOperatorRubyRegexpRubyStringNode sees a Regexp and a
                // value that is neither String nor RubyBasicObject. It calls this method with
                // minimumState 1, both guards fail, next0 is null, and this branch builds the
                // polymorphic head.
                if (next0 == null && (minimumState > 0)) {
                    // The copy keeps the current specialization as the first chain entry, while
                    // this node itself is replaced by the head below.
                    MatchOperatorBaseNode currentCopy_ = this.copyWithConstructor();
                    // The copy's child slots are cleared because only the head evaluates the
                    // children. The copy constructor cloned the array, so this node's slots stay
                    // intact, and the head built from this node gets the real children.
                    currentCopy_.arguments[0] = null;
                    currentCopy_.arguments[1] = null;
                    // Ends the chain in an uninitialized node so that the next new type
                    // combination can add a specialization.
                    currentCopy_.next0 = new MatchOperatorUninitializedNode(currentCopy_);
                    // The head is built from this node, so it owns the children and starts with no
                    // cached second-value type.
                    MatchOperatorPolymorphicNode polymorphic = new MatchOperatorPolymorphicNode(this);
                    polymorphic.next0 = currentCopy_;
                    // Puts the head where this node stood in the tree.
                    replace(polymorphic, message);
                    // Completes this call by sending the values that missed to the new tail. The
                    // tail either adds a specialization or, with no fit, turns the whole chain
                    // generic.
                    return currentCopy_.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                } else {
                    // Going generic. A standalone node replaces itself. A chain member clears
                    // next0, which tells executePolymorphic0 the chain is gone, then climbs
                    // parents until it reaches the polymorphic head and replaces that, removing
                    // the whole chain at once.
                    Node root = this;
                    if (next0 != null) {
                        next0 = null;
                        do {
                            assert root != null : "No polymorphic parent node.";
                            root = root.getParent();
                        } while (!(root instanceof MatchOperatorPolymorphicNode));
                    }
                    // The generic node is built from root, so after a chain it inherits the head's
                    // real children, not a member's cleared slots.
                    return root.replace((MatchOperatorBaseNode) MatchOperatorGenericNode.createSpecialization((MatchOperatorBaseNode) root), message).executeGeneric0(frameValue, arguments0Value, arguments1Value);
                }
            }

            /**
             * Each state returns a fresh node of its own kind, made by its copy constructor; used
             * when the current specialization becomes the first chain entry.
             */
            public abstract MatchOperatorBaseNode copyWithConstructor();

            /**
             * Tests types in the same order as the specializations: Regexp first, then String
             * before RubyBasicObject for the second value.
             */
            protected final Object executeGeneric0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyRegexp(arguments0Value)) {
                    RubyRegexp arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyRegexp(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                        RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                        return super.match(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments1Value)) {
                        RubyBasicObject arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments1Value);
                        return super.match(frameValue, arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // Reached when the first value is not a Regexp, or when the second value is
                // neither a RubyString nor a RubyBasicObject.
                throw new UnsupportedSpecializationException(this, new Node[] {arguments[0], arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Formats the rewrite reason as the other factories do: detailed values and simple
             * class names only when DetailedRewriteReasons is on.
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
         * Uninitialized state. It serves both as the standalone start node and as the open tail of
         * a polymorphic chain.
         */
        @GeneratedBy(RegexpNodes.MatchOperatorNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class MatchOperatorUninitializedNode extends MatchOperatorBaseNode {

            MatchOperatorUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * Copy constructor used by copyWithConstructor and to extend a chain. It does not copy
             * next0, so the new node starts as a tail.
             */
            MatchOperatorUninitializedNode(MatchOperatorBaseNode copy) {
                super(copy);
            }

            /**
             * First execution of a standalone node. It deoptimizes, evaluates both children in
             * order, and specializes with minimumState 0.
             */
            public Object execute(VirtualFrame frameValue) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = arguments[0].execute(frameValue);
                Object arguments1Value_ = arguments[1].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, "Uninitialized monomorphic");
            }

            /**
             * Runs when every earlier chain entry has missed. It counts parent hops up to the
             * head. The first tail hangs off the single copied entry, 2 hops away, and may
             * specialize. A tail hanging off a second entry is 3 hops away, so the limit is
             * reached and the head is replaced by the generic node.
             */
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // The chain is about to change, so compiled code that relies on it is invalidated
                // first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof MatchOperatorPolymorphicNode));
                if (depth > 2) {
                    return root.replace((MatchOperatorBaseNode) MatchOperatorGenericNode.createSpecialization((MatchOperatorBaseNode) root), "Polymorphic limit reached (2)").executeGeneric0(frameValue, arguments0Value, arguments1Value);
                } else {
                    // A new tail is attached before specializing, so whichever specialization
                    // replaces this node copies it through its constructor and the chain stays
                    // open.
                    next0 = new MatchOperatorUninitializedNode(this);
                    // Passes minimumState 0 so that both guards are tried again. The reason shows
                    // the depth, for example "Uninitialized polymorphic (2/2)".
                    Object result = executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/2)");
                    // next0 is null here only when executeAndSpecialize0 took the generic path.
                    // Otherwise the head recomputes its cached second-value type over the whole
                    // chain.
                    if (next0 != null) {
                        ((MatchOperatorPolymorphicNode) root).updateTypes((MatchOperatorPolymorphicNode) root);
                    }
                    return result;
                }
            }

            /**
             * The tail has no type of its own to report, and the walk stops here.
             */
            protected void updateTypes(MatchOperatorPolymorphicNode currentNode) {
            }

            /**
             * Returns another uninitialized node, with no next0, taking a cloned copy of this
             * node's children array.
             */
            public MatchOperatorBaseNode copyWithConstructor()
            {
                return new MatchOperatorUninitializedNode(this);
            }

            /**
             * Called only by MatchOperatorNodeFactory.create for a new standalone node.
             */
            static RegexpNodes.MatchOperatorNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new MatchOperatorUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Specialization for a Regexp and a RubyString. It works standalone through execute and as
         * a chain entry through executePolymorphic0.
         */
        @GeneratedBy(RegexpNodes.MatchOperatorNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class MatchOperatorRubyRegexpRubyStringNode extends MatchOperatorBaseNode {

            MatchOperatorRubyRegexpRubyStringNode(MatchOperatorBaseNode previousNode) {
                super(previousNode);
                // Keeps the chain going when this node replaces an uninitialized tail; for a
                // standalone rewrite the copied link is null.
                this.next0 = previousNode.next0;
            }

            /**
             * Standalone fast path. A miss calls the rewrite with minimumState 1, so the
             * RubyBasicObject specialization is still allowed.
             */
            public Object execute(VirtualFrame frameValue) {
                RubyRegexp arguments0Value_;
                try {
                    arguments0Value_ = arguments[0].executeRubyRegexp(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The second child still runs on a first-value miss, so both children are
                    // evaluated exactly once per call.
                    Object arguments1Value_ = arguments[1].execute(frameValue);
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof RubyRegexp");
                }
                RubyString arguments1Value_;
                try {
                    arguments1Value_ = arguments[1].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The first value is a Regexp here; only the second missed, and it may still
                    // fit the RubyBasicObject guard.
                    return executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof RubyString");
                }
                return super.match(arguments0Value_, arguments1Value_);
            }

            /**
             * Chain form. The values come already evaluated from the head, and a guard miss causes
             * no rewrite; the values just go on to the next entry.
             */
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyRegexp(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                    RubyRegexp arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyRegexp(arguments0Value);
                    RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                    return super.match(arguments0ValueCast, arguments1ValueCast);
                } else {
                    return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
            }

            /**
             * Reports RubyString as this entry's expected second-value type, then continues the
             * walk down the chain.
             */
            protected void updateTypes(MatchOperatorPolymorphicNode currentNode) {
                currentNode.updateArguments1ValueType(RubyString.class);
                super.updateTypes(currentNode);
            }

            /**
             * Used when this node becomes the first entry of a new chain; the copy starts with no
             * next0.
             */
            public MatchOperatorBaseNode copyWithConstructor()
            {
                return new MatchOperatorRubyRegexpRubyStringNode(this);
            }

            static RegexpNodes.MatchOperatorNode createSpecialization(RegexpNodes.MatchOperatorNode previousNode) {
                return new MatchOperatorRubyRegexpRubyStringNode((MatchOperatorBaseNode) previousNode);
            }

        }

        /**
         * Specialization for a Regexp and a RubyBasicObject. Its match also receives the frame.
         */
        @GeneratedBy(RegexpNodes.MatchOperatorNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class MatchOperatorRubyRegexpRubyBasicObjectNode extends MatchOperatorBaseNode {

            MatchOperatorRubyRegexpRubyBasicObjectNode(MatchOperatorBaseNode previousNode) {
                super(previousNode);
                // Keeps the chain tail when this node replaces an uninitialized chain entry.
                this.next0 = previousNode.next0;
            }

            public Object execute(VirtualFrame frameValue) {
                RubyRegexp arguments0Value_;
                try {
                    arguments0Value_ = arguments[0].executeRubyRegexp(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value_ = arguments[1].execute(frameValue);
                    // minimumState 2 rules out both specializations, so a standalone miss here
                    // leads to the polymorphic state.
                    return executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof RubyRegexp");
                }
                RubyBasicObject arguments1Value_;
                try {
                    arguments1Value_ = arguments[1].executeRubyBasicObject(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Only the second value missed; the Regexp first value is passed along
                    // unchanged.
                    return executeAndSpecialize0(2, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof RubyBasicObject");
                }
                return super.match(frameValue, arguments0Value_, arguments1Value_);
            }

            /**
             * Chain form. The guard is checked against values from the head, and a miss forwards
             * to the next entry.
             */
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyRegexp(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments1Value)) {
                    RubyRegexp arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyRegexp(arguments0Value);
                    RubyBasicObject arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments1Value);
                    return super.match(frameValue, arguments0ValueCast, arguments1ValueCast);
                } else {
                    return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
            }

            /**
             * Reports RubyBasicObject as this entry's second-value type, then continues down the
             * chain.
             */
            protected void updateTypes(MatchOperatorPolymorphicNode currentNode) {
                currentNode.updateArguments1ValueType(RubyBasicObject.class);
                super.updateTypes(currentNode);
            }

            public MatchOperatorBaseNode copyWithConstructor()
            {
                return new MatchOperatorRubyRegexpRubyBasicObjectNode(this);
            }

            static RegexpNodes.MatchOperatorNode createSpecialization(RegexpNodes.MatchOperatorNode previousNode) {
                return new MatchOperatorRubyRegexpRubyBasicObjectNode((MatchOperatorBaseNode) previousNode);
            }

        }

        /**
         * Head of the polymorphic chain. It evaluates the children once per call and passes the
         * values down next0; it is never a chain member itself.
         */
        @GeneratedBy(RegexpNodes.MatchOperatorNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class MatchOperatorPolymorphicNode extends MatchOperatorBaseNode {

            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            /**
             * Expected type of the second value, held constant in compiled code. It is null before
             * any report, a single class while every chain entry reports the same one, and Object
             * once they differ or a typed read has missed.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;
            /**
             * Built from the node being replaced, so it owns that node's real children. The copied
             * next0 is null here and is set by the caller right after.
             */
            MatchOperatorPolymorphicNode(MatchOperatorBaseNode previousNode) {
                super(previousNode);
                this.next0 = previousNode.next0;
            }

            /**
             * The first child is always read as Object. The second is read through the typed
             * method matching the cached type, so compiled code can assume that type.
             */
            public Object execute(VirtualFrame frameValue) {
                Object arguments0Value_ = arguments[0].execute(frameValue);
                Object arguments1Value_;
                try {
                    if (arguments1ValuePolymorphicType == RubyString.class) {
                        arguments1Value_ = arguments[1].executeString(frameValue);
                    } else if (arguments1ValuePolymorphicType == RubyBasicObject.class) {
                        arguments1Value_ = arguments[1].executeRubyBasicObject(frameValue);
                    } else {
                        arguments1Value_ = arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // A typed read of the second child missed. The head deoptimizes, widens the
                    // cached type to Object for good, and sends the value carried by the exception
                    // down the chain.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments1ValuePolymorphicType = Object.class;
                    return next0.executePolymorphic0(frameValue, arguments0Value_, ex.getResult());
                }
                return next0.executePolymorphic0(frameValue, arguments0Value_, arguments1Value_);
            }

            /**
             * Starts the type report at the first chain entry.
             */
            protected void updateTypes(MatchOperatorPolymorphicNode currentNode) {
                next0.updateTypes(currentNode);
            }

            /**
             * Merges one reported type. The first report sets it, for example RubyString. A later
             * RubyBasicObject report widens it to Object, while another RubyString report leaves
             * it as is.
             */
            protected void updateArguments1ValueType(Class<?> actualType) {
                if (arguments1ValuePolymorphicType == null) {
                    arguments1ValuePolymorphicType = actualType;
                } else if (arguments1ValuePolymorphicType != actualType) {
                    arguments1ValuePolymorphicType = Object.class;
                }
            }

            public MatchOperatorBaseNode copyWithConstructor()
            {
                return new MatchOperatorPolymorphicNode(this);
            }

            /**
             * The head is entered only through execute, never as a chain entry, so this path
             * throws.
             */
            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

        }

        /**
         * Generic final state. It replaces either a standalone node or a whole polymorphic chain,
         * and checks types on every call.
         */
        @GeneratedBy(RegexpNodes.MatchOperatorNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class MatchOperatorGenericNode extends MatchOperatorBaseNode {

            MatchOperatorGenericNode(MatchOperatorBaseNode previousNode) {
                super(previousNode);
            }

            public Object execute(VirtualFrame frameValue) {
                Object arguments0Value_ = arguments[0].execute(frameValue);
                Object arguments1Value_ = arguments[1].execute(frameValue);
                // Passes the frame because one of the two match forms needs it.
                return super.executeGeneric0(frameValue, arguments0Value_, arguments1Value_);
            }

            /**
             * The generic node is never part of a chain, so this path throws.
             */
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

            /**
             * It is never part of a chain, so it has no type to report.
             */
            protected void updateTypes(MatchOperatorPolymorphicNode currentNode) {
            }

            public MatchOperatorBaseNode copyWithConstructor()
            {
                return new MatchOperatorGenericNode(this);
            }

            static RegexpNodes.MatchOperatorNode createSpecialization(RegexpNodes.MatchOperatorNode previousNode) {
                return new MatchOperatorGenericNode((MatchOperatorBaseNode) previousNode);
            }

        }
    }

    /**
     * Factory for the NotMatchOperator node. Like ThreeEqual, it has one Regexp-then-String
     * specialization that calls match, with uninitialized, specialized and generic states.
     */
    @GeneratedBy(RegexpNodes.NotMatchOperatorNode.class)
    public static final class NotMatchOperatorNodeFactory implements NodeFactory<RegexpNodes.NotMatchOperatorNode> {

        /**
         * Singleton created on the first getInstance call.
         */
        private static NotMatchOperatorNodeFactory NotMatchOperatorNodeFactoryInstance;

        private NotMatchOperatorNodeFactory() {
        }

        /**
         * Accepts exactly three values, each null or of the expected type; anything else raises
         * IllegalArgumentException.
         */
        public RegexpNodes.NotMatchOperatorNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public Class<RegexpNodes.NotMatchOperatorNode> getNodeClass() {
            return RegexpNodes.NotMatchOperatorNode.class;
        }

        public java.util.List<java.util.List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        public java.util.List<Class<? extends Node>> getExecutionSignature()
        {
            // Two children, evaluated in this order.
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Builds the generic state directly from an existing node.
         */
        public static RegexpNodes.NotMatchOperatorNode createGeneric(RegexpNodes.NotMatchOperatorNode thisNode) {
            return NotMatchOperatorGenericNode.createSpecialization(thisNode);
        }

        /**
         * New nodes start uninitialized.
         */
        public static RegexpNodes.NotMatchOperatorNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return NotMatchOperatorUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<RegexpNodes.NotMatchOperatorNode> getInstance() {
            if (NotMatchOperatorNodeFactoryInstance == null) {
                NotMatchOperatorNodeFactoryInstance = new NotMatchOperatorNodeFactory();
            }
            return NotMatchOperatorNodeFactoryInstance;
        }

        /**
         * Base for NotMatchOperator states. It holds the children and the rewrite and generic
         * logic.
         */
        @GeneratedBy(RegexpNodes.NotMatchOperatorNode.class)
        private abstract static class NotMatchOperatorBaseNode extends RegexpNodes.NotMatchOperatorNode {

            @Children
            protected final RubyNode[] arguments;
            NotMatchOperatorBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * The cloned children array gives each rewritten node its own array that still points
             * at the same child nodes.
             */
            NotMatchOperatorBaseNode(NotMatchOperatorBaseNode copy) {
                super(copy);
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * With minimumState 0 and a (RubyRegexp, RubyString) pair, it installs the
             * specialization. Any other pair, or any call with minimumState 1, goes generic for
             * good.
             */
            protected final Object executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                {
                    // Both type tests and the minimumState test must pass; failing any one of them
                    // selects the generic state.
                    if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyRegexp(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                        RubyRegexp arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyRegexp(arguments0Value);
                        RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                        return replace((NotMatchOperatorBaseNode) NotMatchOperatorRubyRegexpNode.createSpecialization(this), message).match(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                {
                    // Installs the generic node and completes the current call through it;
                    // unsupported types throw from there.
                    return replace((NotMatchOperatorBaseNode) NotMatchOperatorGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value, arguments1Value);
                }
            }

            /**
             * Slow path that is kept out of inlined compiled code and checks both types every
             * time.
             */
            @CompilerDirectives.SlowPath
            protected final Object executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyRegexp(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                    RubyRegexp arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyRegexp(arguments0Value);
                    RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                    return super.match(arguments0ValueCast, arguments1ValueCast);
                } else {
                    // Reached, for example, when the second value is a Regexp rather than a
                    // String.
                    throw new UnsupportedSpecializationException(this, new Node[] {arguments[0], arguments[1]}, arguments0Value, arguments1Value);
                }
            }

            /**
             * Builds the rewrite reason, with values and simple class names only when
             * DetailedRewriteReasons is on.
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
         * Start state. Its first execution evaluates both children, then specializes.
         */
        @GeneratedBy(RegexpNodes.NotMatchOperatorNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class NotMatchOperatorUninitializedNode extends NotMatchOperatorBaseNode {

            NotMatchOperatorUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * Deoptimizes before the tree changes, then evaluates both children in order and
             * rewrites with minimumState 0.
             */
            public Object execute(VirtualFrame frameValue) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = arguments[0].execute(frameValue);
                Object arguments1Value_ = arguments[1].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, "Uninitialized monomorphic");
            }

            static RegexpNodes.NotMatchOperatorNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new NotMatchOperatorUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Fast state for a RubyRegexp and a RubyString.
         */
        @GeneratedBy(RegexpNodes.NotMatchOperatorNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class NotMatchOperatorRubyRegexpNode extends NotMatchOperatorBaseNode {

            NotMatchOperatorRubyRegexpNode(NotMatchOperatorBaseNode previousNode) {
                super(previousNode);
            }

            public Object execute(VirtualFrame frameValue) {
                RubyRegexp arguments0Value_;
                try {
                    arguments0Value_ = arguments[0].executeRubyRegexp(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Keeps both children running once and in order when the first value misses.
                    Object arguments1Value_ = arguments[1].execute(frameValue);
                    // minimumState 1 excludes this specialization, so the rewrite goes generic.
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof RubyRegexp");
                }
                RubyString arguments1Value_;
                try {
                    arguments1Value_ = arguments[1].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Only the second value failed the RubyString read.
                    return executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof RubyString");
                }
                return super.match(arguments0Value_, arguments1Value_);
            }

            static RegexpNodes.NotMatchOperatorNode createSpecialization(RegexpNodes.NotMatchOperatorNode previousNode) {
                return new NotMatchOperatorRubyRegexpNode((NotMatchOperatorBaseNode) previousNode);
            }

        }

        /**
         * Final state. It checks types on every call and never rewrites.
         */
        @GeneratedBy(RegexpNodes.NotMatchOperatorNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class NotMatchOperatorGenericNode extends NotMatchOperatorBaseNode {

            NotMatchOperatorGenericNode(NotMatchOperatorBaseNode previousNode) {
                super(previousNode);
            }

            /**
             * Evaluates both children as objects; executeGeneric0 does all checking.
             */
            public Object execute(VirtualFrame frameValue) {
                Object arguments0Value_ = arguments[0].execute(frameValue);
                Object arguments1Value_ = arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value_, arguments1Value_);
            }

            static RegexpNodes.NotMatchOperatorNode createSpecialization(RegexpNodes.NotMatchOperatorNode previousNode) {
                return new NotMatchOperatorGenericNode((NotMatchOperatorBaseNode) previousNode);
            }

        }
    }

    /**
     * Factory for the Escape node, the only one-child node here. Its single specialization takes a
     * RubyString and returns the RubyString produced by sqrt.
     */
    @GeneratedBy(RegexpNodes.EscapeNode.class)
    public static final class EscapeNodeFactory implements NodeFactory<RegexpNodes.EscapeNode> {

        /**
         * Singleton created on the first getInstance call.
         */
        private static EscapeNodeFactory EscapeNodeFactoryInstance;

        private EscapeNodeFactory() {
        }

        /**
         * Even with one child, createNode still takes three values, and the third is the children
         * array.
         */
        public RegexpNodes.EscapeNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public Class<RegexpNodes.EscapeNode> getNodeClass() {
            return RegexpNodes.EscapeNode.class;
        }

        public java.util.List<java.util.List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        public java.util.List<Class<? extends Node>> getExecutionSignature()
        {
            // One child only, so the execution signature has a single entry.
            return Arrays.asList(RubyNode.class);
        }

        /**
         * Builds the generic state directly from an existing node.
         */
        public static RegexpNodes.EscapeNode createGeneric(RegexpNodes.EscapeNode thisNode) {
            return EscapeGenericNode.createSpecialization(thisNode);
        }

        /**
         * New nodes start uninitialized.
         */
        public static RegexpNodes.EscapeNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return EscapeUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<RegexpNodes.EscapeNode> getInstance() {
            if (EscapeNodeFactoryInstance == null) {
                EscapeNodeFactoryInstance = new EscapeNodeFactory();
            }
            return EscapeNodeFactoryInstance;
        }

        /**
         * Base for Escape states, all of which return a RubyString.
         */
        @GeneratedBy(RegexpNodes.EscapeNode.class)
        private abstract static class EscapeBaseNode extends RegexpNodes.EscapeNode {

            @Children
            protected final RubyNode[] arguments;
            /**
             * The one-element children array is taken as passed; the copy constructor below clones
             * it.
             */
            EscapeBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            EscapeBaseNode(EscapeBaseNode copy) {
                super(copy);
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * With minimumState 0 and a RubyString, it installs the String specialization and
             * calls sqrt. Anything else, or a call with minimumState 1, installs the generic node.
             */
            protected final RubyString executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value);
                {
                    if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                        RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                        // The specialized node is swapped in and sqrt runs on it with the cast
                        // value.
                        return replace((EscapeBaseNode) EscapeRubyStringNode.createSpecialization(this), message).sqrt(arguments0ValueCast);
                    }
                }
                {
                    // Non-String values and repeat misses end here; the generic node then throws
                    // for a non-String value.
                    return replace((EscapeBaseNode) EscapeGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value);
                }
            }

            /**
             * Slow path that is kept out of inlined compiled code and rechecks the type on every
             * call.
             */
            @CompilerDirectives.SlowPath
            protected final RubyString executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    return super.sqrt(arguments0ValueCast);
                } else {
                    // For example, a Regexp or a number passed where a RubyString is needed; the
                    // exception names the single child and its value.
                    throw new UnsupportedSpecializationException(this, new Node[] {arguments[0]}, arguments0Value);
                }
            }

            /**
             * One-value form of the reason text, for example "R (arguments0Value = <value>
             * (RubyString))" when DetailedRewriteReasons is on, otherwise just R.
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
                } else {
                    return message;
                }
            }
        }

        /**
         * Start state that rewrites itself on its first execution.
         */
        @GeneratedBy(RegexpNodes.EscapeNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class EscapeUninitializedNode extends EscapeBaseNode {

            EscapeUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * Deoptimizes, evaluates the one child, and specializes with minimumState 0. The
             * result is already a RubyString, so the typed method returns it directly.
             */
            public RubyString executeString(VirtualFrame frameValue)  throws UnexpectedResultException {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = arguments[0].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, "Uninitialized monomorphic");
            }

            /**
             * Returns the RubyString from executeString, or the value carried by an
             * UnexpectedResultException.
             */
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static RegexpNodes.EscapeNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new EscapeUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Fast state that assumes the child produces a RubyString.
         */
        @GeneratedBy(RegexpNodes.EscapeNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class EscapeRubyStringNode extends EscapeBaseNode {

            EscapeRubyStringNode(EscapeBaseNode previousNode) {
                super(previousNode);
            }

            public RubyString executeString(VirtualFrame frameValue)  throws UnexpectedResultException {
                RubyString arguments0Value_;
                try {
                    // A non-String value throws UnexpectedResultException carrying the actual
                    // result.
                    arguments0Value_ = arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // minimumState 1 excludes this specialization, so the rewrite goes generic.
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyString");
                }
                return super.sqrt(arguments0Value_);
            }

            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static RegexpNodes.EscapeNode createSpecialization(RegexpNodes.EscapeNode previousNode) {
                return new EscapeRubyStringNode((EscapeBaseNode) previousNode);
            }

        }

        /**
         * Final state. It checks the type on every call and never rewrites.
         */
        @GeneratedBy(RegexpNodes.EscapeNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class EscapeGenericNode extends EscapeBaseNode {

            EscapeGenericNode(EscapeBaseNode previousNode) {
                super(previousNode);
            }

            /**
             * Evaluates the child as an object and leaves the type check to executeGeneric0.
             */
            public RubyString executeString(VirtualFrame frameValue)  throws UnexpectedResultException {
                Object arguments0Value_ = arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value_);
            }

            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static RegexpNodes.EscapeNode createSpecialization(RegexpNodes.EscapeNode previousNode) {
                return new EscapeGenericNode((EscapeBaseNode) previousNode);
            }

        }
    }

    /**
     * Factory for the Initialize node. Its single specialization takes a RubyRegexp and a
     * RubyString and calls initialize, which returns a NilPlaceholder.
     */
    @GeneratedBy(RegexpNodes.InitializeNode.class)
    public static final class InitializeNodeFactory implements NodeFactory<RegexpNodes.InitializeNode> {

        /**
         * Singleton created on the first getInstance call.
         */
        private static InitializeNodeFactory InitializeNodeFactoryInstance;

        private InitializeNodeFactory() {
        }

        /**
         * Same three-value check as the other factories; a wrong count or type raises
         * IllegalArgumentException.
         */
        public RegexpNodes.InitializeNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public Class<RegexpNodes.InitializeNode> getNodeClass() {
            return RegexpNodes.InitializeNode.class;
        }

        public java.util.List<java.util.List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        public java.util.List<Class<? extends Node>> getExecutionSignature()
        {
            // Two children: the Regexp being set up and the String source.
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Builds the generic state directly from an existing node.
         */
        public static RegexpNodes.InitializeNode createGeneric(RegexpNodes.InitializeNode thisNode) {
            return InitializeGenericNode.createSpecialization(thisNode);
        }

        /**
         * New nodes start uninitialized.
         */
        public static RegexpNodes.InitializeNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return InitializeUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<RegexpNodes.InitializeNode> getInstance() {
            if (InitializeNodeFactoryInstance == null) {
                InitializeNodeFactoryInstance = new InitializeNodeFactory();
            }
            return InitializeNodeFactoryInstance;
        }

        /**
         * Base for Initialize states, all of which produce NilPlaceholder through initialize.
         */
        @GeneratedBy(RegexpNodes.InitializeNode.class)
        private abstract static class InitializeBaseNode extends RegexpNodes.InitializeNode {

            @Children
            protected final RubyNode[] arguments;
            InitializeBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Clones the children array on each rewrite, so the old and new nodes do not share one
             * array object.
             */
            InitializeBaseNode(InitializeBaseNode copy) {
                super(copy);
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * With minimumState 0 and a (RubyRegexp, RubyString) pair, it installs the
             * specialization and calls initialize. All other cases, including a repeat miss with
             * minimumState 1, go generic.
             */
            protected final NilPlaceholder executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                {
                    if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyRegexp(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                        RubyRegexp arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyRegexp(arguments0Value);
                        RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                        // The specialized node replaces this one, and initialize runs right away
                        // with the cast values.
                        return replace((InitializeBaseNode) InitializeRubyRegexpNode.createSpecialization(this), message).initialize(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                {
                    // Installs the generic node; it throws if the pair still does not fit.
                    return replace((InitializeBaseNode) InitializeGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value, arguments1Value);
                }
            }

            /**
             * Slow path that is kept out of inlined compiled code and checks both types on every
             * call.
             */
            @CompilerDirectives.SlowPath
            protected final NilPlaceholder executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyRegexp(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                    RubyRegexp arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyRegexp(arguments0Value);
                    RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                    return super.initialize(arguments0ValueCast, arguments1ValueCast);
                } else {
                    // For example, a String passed where the Regexp belongs; the exception lists
                    // both children and both values.
                    throw new UnsupportedSpecializationException(this, new Node[] {arguments[0], arguments[1]}, arguments0Value, arguments1Value);
                }
            }

            /**
             * Builds the rewrite reason, adding values and simple class names only when
             * DetailedRewriteReasons is on.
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
         * Start state for Initialize; it rewrites itself on its first execution.
         */
        @GeneratedBy(RegexpNodes.InitializeNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class InitializeUninitializedNode extends InitializeBaseNode {

            InitializeUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * Deoptimizes, evaluates both children in order, and rewrites with minimumState 0; the
             * NilPlaceholder result comes back typed.
             */
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue)  throws UnexpectedResultException {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = arguments[0].execute(frameValue);
                Object arguments1Value_ = arguments[1].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, "Uninitialized monomorphic");
            }

            /**
             * Returns the NilPlaceholder from the typed method, or the value carried by an
             * UnexpectedResultException.
             */
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeNilPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static RegexpNodes.InitializeNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new InitializeUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Fast state for a RubyRegexp and a RubyString.
         */
        @GeneratedBy(RegexpNodes.InitializeNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class InitializeRubyRegexpNode extends InitializeBaseNode {

            InitializeRubyRegexpNode(InitializeBaseNode previousNode) {
                super(previousNode);
            }

            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue)  throws UnexpectedResultException {
                RubyRegexp arguments0Value_;
                try {
                    arguments0Value_ = arguments[0].executeRubyRegexp(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The second child still runs on a first-value miss, preserving evaluation
                    // order and count.
                    Object arguments1Value_ = arguments[1].execute(frameValue);
                    // minimumState 1 excludes this specialization, so the rewrite goes generic.
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof RubyRegexp");
                }
                RubyString arguments1Value_;
                try {
                    arguments1Value_ = arguments[1].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Only the String read failed; the Regexp value is passed along unchanged.
                    return executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof RubyString");
                }
                return super.initialize(arguments0Value_, arguments1Value_);
            }

            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeNilPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static RegexpNodes.InitializeNode createSpecialization(RegexpNodes.InitializeNode previousNode) {
                return new InitializeRubyRegexpNode((InitializeBaseNode) previousNode);
            }

        }

        /**
         * Final Initialize state. It checks types on every call and never rewrites.
         */
        @GeneratedBy(RegexpNodes.InitializeNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class InitializeGenericNode extends InitializeBaseNode {

            InitializeGenericNode(InitializeBaseNode previousNode) {
                super(previousNode);
            }

            /**
             * Evaluates both children as objects; executeGeneric0 performs the checks.
             */
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue)  throws UnexpectedResultException {
                Object arguments0Value_ = arguments[0].execute(frameValue);
                Object arguments1Value_ = arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value_, arguments1Value_);
            }

            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeNilPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static RegexpNodes.InitializeNode createSpecialization(RegexpNodes.InitializeNode previousNode) {
                return new InitializeGenericNode((InitializeBaseNode) previousNode);
            }

        }
    }

    /**
     * Factory for the Match node. Like ThreeEqual, it has a single Regexp-then-String
     * specialization that calls match and returns Object, with uninitialized, specialized and
     * generic states.
     */
    @GeneratedBy(RegexpNodes.MatchNode.class)
    public static final class MatchNodeFactory implements NodeFactory<RegexpNodes.MatchNode> {

        /**
         * Singleton created on the first getInstance call.
         */
        private static MatchNodeFactory MatchNodeFactoryInstance;

        private MatchNodeFactory() {
        }

        /**
         * Accepts exactly three values, each null or of the expected type; anything else raises
         * IllegalArgumentException.
         */
        public RegexpNodes.MatchNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public Class<RegexpNodes.MatchNode> getNodeClass() {
            return RegexpNodes.MatchNode.class;
        }

        public java.util.List<java.util.List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        public java.util.List<Class<? extends Node>> getExecutionSignature()
        {
            // Two children, evaluated in this order.
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Builds the generic state directly from an existing node.
         */
        public static RegexpNodes.MatchNode createGeneric(RegexpNodes.MatchNode thisNode) {
            return MatchGenericNode.createSpecialization(thisNode);
        }

        /**
         * New nodes start uninitialized.
         */
        public static RegexpNodes.MatchNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return MatchUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<RegexpNodes.MatchNode> getInstance() {
            if (MatchNodeFactoryInstance == null) {
                MatchNodeFactoryInstance = new MatchNodeFactory();
            }
            return MatchNodeFactoryInstance;
        }

        /**
         * Base for Match states. It holds the children and the rewrite and generic logic.
         */
        @GeneratedBy(RegexpNodes.MatchNode.class)
        private abstract static class MatchBaseNode extends RegexpNodes.MatchNode {

            @Children
            protected final RubyNode[] arguments;
            MatchBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Each rewritten node gets a cloned array that still points at the same child nodes.
             */
            MatchBaseNode(MatchBaseNode copy) {
                super(copy);
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * With minimumState 0 and a (RubyRegexp, RubyString) pair, it installs
             * MatchRubyRegexpNode. Any other pair, or any call with minimumState 1, installs the
             * generic node, and it stays there.
             */
            protected final Object executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                {
                    if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyRegexp(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                        RubyRegexp arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyRegexp(arguments0Value);
                        RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                        // Installs the specialization and finishes the current call through match.
                        return replace((MatchBaseNode) MatchRubyRegexpNode.createSpecialization(this), message).match(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                {
                    // Any pair that fails the guard ends here; the generic node throws if the
                    // types still do not fit.
                    return replace((MatchBaseNode) MatchGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value, arguments1Value);
                }
            }

            /**
             * Slow path that is kept out of inlined compiled code and rechecks both types every
             * time.
             */
            @CompilerDirectives.SlowPath
            protected final Object executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyRegexp(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                    RubyRegexp arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyRegexp(arguments0Value);
                    RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                    return super.match(arguments0ValueCast, arguments1ValueCast);
                } else {
                    // For example, a RubyString on the left or a Regexp on the right; the
                    // exception carries both children and values.
                    throw new UnsupportedSpecializationException(this, new Node[] {arguments[0], arguments[1]}, arguments0Value, arguments1Value);
                }
            }

            /**
             * Builds the rewrite reason, with values and simple class names only when
             * DetailedRewriteReasons is on.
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
         * Start state for Match; it rewrites itself on its first execution.
         */
        @GeneratedBy(RegexpNodes.MatchNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class MatchUninitializedNode extends MatchBaseNode {

            MatchUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * Deoptimizes, evaluates both children in order, and rewrites with minimumState 0.
             */
            public Object execute(VirtualFrame frameValue) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = arguments[0].execute(frameValue);
                Object arguments1Value_ = arguments[1].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, "Uninitialized monomorphic");
            }

            static RegexpNodes.MatchNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new MatchUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Fast state for a RubyRegexp and then a RubyString.
         */
        @GeneratedBy(RegexpNodes.MatchNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class MatchRubyRegexpNode extends MatchBaseNode {

            MatchRubyRegexpNode(MatchBaseNode previousNode) {
                super(previousNode);
            }

            public Object execute(VirtualFrame frameValue) {
                RubyRegexp arguments0Value_;
                try {
                    arguments0Value_ = arguments[0].executeRubyRegexp(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The second child still runs when the first value misses, so each child runs
                    // once per call.
                    Object arguments1Value_ = arguments[1].execute(frameValue);
                    // minimumState 1 excludes this specialization, so the rewrite goes generic.
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof RubyRegexp");
                }
                RubyString arguments1Value_;
                try {
                    arguments1Value_ = arguments[1].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Only the second value failed the String read; the Regexp value is passed
                    // along unchanged.
                    return executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof RubyString");
                }
                return super.match(arguments0Value_, arguments1Value_);
            }

            static RegexpNodes.MatchNode createSpecialization(RegexpNodes.MatchNode previousNode) {
                return new MatchRubyRegexpNode((MatchBaseNode) previousNode);
            }

        }

        /**
         * Final Match state. It checks types on every call and never rewrites.
         */
        @GeneratedBy(RegexpNodes.MatchNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class MatchGenericNode extends MatchBaseNode {

            MatchGenericNode(MatchBaseNode previousNode) {
                super(previousNode);
            }

            /**
             * Evaluates both children as objects and leaves all type checks to executeGeneric0.
             */
            public Object execute(VirtualFrame frameValue) {
                Object arguments0Value_ = arguments[0].execute(frameValue);
                Object arguments1Value_ = arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value_, arguments1Value_);
            }

            /**
             * Built from either an uninitialized or a specialized Match node, and takes over that
             * node's children.
             */
            static RegexpNodes.MatchNode createSpecialization(RegexpNodes.MatchNode previousNode) {
                return new MatchGenericNode((MatchBaseNode) previousNode);
            }

        }
    }
}
