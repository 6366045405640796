/*
 * Builds the nodes that carry out Ruby's puts and raise kernel calls as self-rewriting Truffle
 * node trees that specialize on the runtime types of their argument values. Each factory's create
 * starts a call site at an uninitialized node. On its first execution that node evaluates its
 * argument children and calls executeAndSpecialize0, which replaces it with a type-specialized
 * variant, or with a generic variant when no specialization fits. A specialized node reads its
 * arguments through typed execute methods. When a child yields another type, the node falls back
 * into executeAndSpecialize0 with a higher minimum state, so specializations already tried are
 * skipped. On the raise side, specializations can also be chained through next0 below a
 * RaisePolymorphicNode, up to a depth limit of three, before the generic node takes over.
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
import org.jruby.truffle.runtime.core.RubyClass;
import org.jruby.truffle.runtime.core.RubyString;

/**
 * Holds one NodeFactory per kernel node class; callers reach each one through its static create or
 * its getInstance singleton.
 */
@GeneratedBy(KernelNodes.class)
public final class KernelNodesFactory {

    /**
     * Creates puts nodes from a context, a source section and the argument child nodes; only the
     * first argument child is ever evaluated.
     */
    @GeneratedBy(KernelNodes.PutsNode.class)
    public static final class PutsNodeFactory implements NodeFactory<KernelNodes.PutsNode> {

        private PutsNodeFactory() {
        }

        /**
         * Turns an existing puts node straight into the generic form, keeping its argument
         * children through the copy constructor; the cast inside requires the node to be a
         * PutsBaseNode.
         */
        public static KernelNodes.PutsNode createGeneric(final KernelNodes.PutsNode _thisNode) {
            return PutsGenericNode.createSpecialization(_thisNode);
        }

        /**
         * Every new call site starts uninitialized, so the first execution, not the creator, picks
         * the specialization.
         */
        public static KernelNodes.PutsNode create(final RubyContext context, final SourceSection sourceSection, final RubyNode[] arguments) {
            return PutsUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Created lazily on the first getInstance call and then reused.
         */
        private static PutsNodeFactory putsNodeFactoryInstance;

        public static NodeFactory<KernelNodes.PutsNode> getInstance() {
            if (putsNodeFactoryInstance == null) {
                putsNodeFactoryInstance = new PutsNodeFactory();
            }
            return putsNodeFactoryInstance;
        }

        @Override
        public KernelNodes.PutsNode createNode(final Object... arguments) {
            // Accepts exactly three values of the listed types, with null allowed in any slot; a
            // call with two values, or with a String in the first slot, throws
            // IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext)
                    && (arguments[1] == null || arguments[1] instanceof SourceSection)
                    && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The single signature lists the same three types, in the same order, that createNode
            // checks.
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public Class<KernelNodes.PutsNode> getNodeClass() {
            return KernelNodes.PutsNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child type, matching the single arguments[0] value that the puts nodes evaluate.
            return Arrays.asList(RubyNode.class);
        }

        /**
         * Specialization used while the first argument keeps evaluating to an Object[].
         */
        @GeneratedBy(KernelNodes.PutsNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class PutsObjectArrayNode extends PutsBaseNode {

            PutsObjectArrayNode(final PutsBaseNode copy) {
                super(copy);
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                Object[] arguments0Value_;
                try {
                    // When the child yields something other than Object[], executeObjectArray
                    // throws, and the exception carries the value already computed, so the child
                    // is not run a second time.
                    arguments0Value_ = arguments[0].executeObjectArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Minimum state 1 rules this specialization out, so the node rewrites to
                    // PutsGenericNode even if the carried value later tests as an array.
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof Object[]");
                }
                return super.puts(arguments0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    // The typed path's result is returned boxed; if an UnexpectedResultException
                    // escapes, its carried value becomes the result instead.
                    NilPlaceholder value = executeNilPlaceholder(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * Copies the current node's state into the new node; current must be a PutsBaseNode or
             * the cast fails.
             */
            static KernelNodes.PutsNode createSpecialization(final KernelNodes.PutsNode current) {
                return new PutsObjectArrayNode((PutsBaseNode) current);
            }
        }

        /**
         * Shared base for the puts states; it holds the argument children and the logic that
         * decides which state replaces the current one.
         */
        @GeneratedBy(KernelNodes.PutsNode.class)
        private abstract static class PutsBaseNode extends KernelNodes.PutsNode {

            /**
             * Argument child nodes registered with Truffle as children; only index 0 is read by
             * the puts states.
             */
            @Children
            protected final RubyNode[] arguments;

            PutsBaseNode(final PutsBaseNode copy) {
                super(copy);
                // Shallow clone: the new node gets its own array, but that array refers to the
                // same child nodes.
                arguments = (RubyNode[]) copy.arguments.clone();
            }

            PutsBaseNode(final RubyContext context, final SourceSection sourceSection, final RubyNode[] arguments) {
                super(context, sourceSection);
                // Stores the caller's array as passed, without copying it.
                this.arguments = arguments;
            }

            /**
             * Runs only in the interpreter, as the assertion requires. From the uninitialized node
             * (state 0) an Object[] value gives PutsObjectArrayNode. From that specialization
             * (state 1), any value gives PutsGenericNode.
             */
            protected final NilPlaceholder executeAndSpecialize0(final int minimumState, final VirtualFrame frameValue, final Object arguments0Value, final String reason) {
                CompilerAsserts.neverPartOfCompilation();
                final String message = createInfo0(reason, arguments0Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isObjectArray(arguments0Value)) {
                    Object[] arguments0Value_ = RubyTypesGen.RUBYTYPES.asObjectArray(arguments0Value);
                    // replace swaps the new node into the parent and returns it, and puts on that
                    // node produces this execution's result.
                    return replace((PutsBaseNode) PutsObjectArrayNode.createSpecialization(this), message).puts(arguments0Value_);
                } else {
                    // Any other value goes to the generic node, whose executeGeneric0 throws for
                    // non-array values.
                    return replace((PutsBaseNode) PutsGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value);
                }
            }

            /**
             * Accepts only an Object[] value; anything else raises
             * UnsupportedSpecializationException, naming arguments[0] as the child that produced
             * it.
             */
            @CompilerDirectives.SlowPath
            protected final NilPlaceholder executeGeneric0(final Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isObjectArray(arguments0Value)) {
                    Object[] arguments0Value_ = RubyTypesGen.RUBYTYPES.asObjectArray(arguments0Value);
                    return super.puts(arguments0Value_);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[] {arguments[0]}, arguments0Value);
                }
            }

            /**
             * Builds the rewrite reason. With DetailedRewriteReasons on, reason R and a null value
             * give "R (arguments0Value = null)"; a non-null value also gets its simple class name
             * appended in parentheses. Otherwise R is returned unchanged.
             */
            protected static String createInfo0(final String message, final Object arguments0Value) {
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
         * Final puts state: it evaluates the child untyped and type-checks the value on every
         * call, and it does not rewrite itself again.
         */
        @GeneratedBy(KernelNodes.PutsNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class PutsGenericNode extends PutsBaseNode {

            PutsGenericNode(final PutsBaseNode copy) {
                super(copy);
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                // Uses plain execute, so a non-array value reaches executeGeneric0 and raises
                // there rather than triggering another rewrite.
                Object arguments0Value = arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    NilPlaceholder value = executeNilPlaceholder(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static KernelNodes.PutsNode createSpecialization(final KernelNodes.PutsNode current) {
                return new PutsGenericNode((PutsBaseNode) current);
            }
        }

        /**
         * Initial state of every puts call site created through the factory.
         */
        @GeneratedBy(KernelNodes.PutsNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class PutsUninitializedNode extends PutsBaseNode {

            PutsUninitializedNode(final RubyContext context, final SourceSection sourceSection, final RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                // Leaves compiled code and invalidates it, since this node is about to be
                // replaced.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frameValue);
                // State 0 lets every specialization be considered.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    NilPlaceholder value = executeNilPlaceholder(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * Called from the factory's create with the raw constructor arguments, not with a node
             * to copy.
             */
            static KernelNodes.PutsNode createSpecialization(final RubyContext context, final SourceSection sourceSection, final RubyNode[] arguments) {
                return new PutsUninitializedNode(context, sourceSection, arguments);
            }
        }
    }

    /**
     * Creates raise nodes; these evaluate two argument children and dispatch on the type pair they
     * produce.
     */
    @GeneratedBy(KernelNodes.RaiseNode.class)
    public static final class RaiseNodeFactory implements NodeFactory<KernelNodes.RaiseNode> {

        private RaiseNodeFactory() {
        }

        /**
         * Replaces an existing raise node with the generic form, keeping its argument children
         * through the copy constructor.
         */
        public static KernelNodes.RaiseNode createGeneric(final KernelNodes.RaiseNode _thisNode) {
            return RaiseGenericNode.createSpecialization(_thisNode);
        }

        /**
         * New raise call sites start uninitialized and specialize on their first execution.
         */
        public static KernelNodes.RaiseNode create(final RubyContext context, final SourceSection sourceSection, final RubyNode[] arguments) {
            return RaiseUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Created lazily on the first getInstance call and reused afterwards.
         */
        private static RaiseNodeFactory raiseNodeFactoryInstance;

        public static NodeFactory<KernelNodes.RaiseNode> getInstance() {
            if (raiseNodeFactoryInstance == null) {
                raiseNodeFactoryInstance = new RaiseNodeFactory();
            }
            return raiseNodeFactoryInstance;
        }

        @Override
        public KernelNodes.RaiseNode createNode(final Object... arguments) {
            // Same three-value check as the puts factory: a value of a wrong type in any slot, or
            // a different count, throws IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext)
                    && (arguments[1] == null || arguments[1] instanceof SourceSection)
                    && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public Class<KernelNodes.RaiseNode> getNodeClass() {
            return KernelNodes.RaiseNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two child types, matching arguments[0] and arguments[1].
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Specialization for a RubyString first value with an UndefinedPlaceholder second value.
         */
        @GeneratedBy(KernelNodes.RaiseNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class RaiseRubyStringUndefinedPlaceholderNode extends RaiseBaseNode {

            RaiseRubyStringUndefinedPlaceholderNode(final RaiseBaseNode copy) {
                super(copy);
                // The base copy constructor does not copy next0, so this keeps the chain link when
                // the node replaces a chain entry.
                this.next0 = copy.next0;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                RubyString arguments0Value_;
                try {
                    // If the first value is not a RubyString, the second child is still executed
                    // below, so executeAndSpecialize0 receives both values in their evaluation
                    // order.
                    arguments0Value_ = arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = arguments[1].execute(frameValue);
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyString");
                }
                UndefinedPlaceholder arguments1Value_;
                try {
                    arguments1Value_ = arguments[1].executeUndefinedPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Here only the second value failed; the already-typed first value is passed
                    // on with the same minimum state 1.
                    return executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof UndefinedPlaceholder");
                }
                return super.raise(frameValue, arguments0Value_, arguments1Value_);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value) && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments1Value)) {
                    RubyString arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    UndefinedPlaceholder arguments1Value_ = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments1Value);
                    return super.raise(frameValue, arguments0Value_, arguments1Value_);
                } else {
                    return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
            }

            @Override
            protected void updateTypes(final RaisePolymorphicNode polymorphic) {
                polymorphic.updateArguments0ValueType(RubyString.class);
                polymorphic.updateArguments1ValueType(UndefinedPlaceholder.class);
                super.updateTypes(polymorphic);
            }

            /**
             * Used when a polymorphic chain is built: the copy becomes the first chain entry.
             */
            @Override
            public RaiseBaseNode copyWithConstructor() {
                return new RaiseRubyStringUndefinedPlaceholderNode(this);
            }

            static KernelNodes.RaiseNode createSpecialization(final KernelNodes.RaiseNode current) {
                return new RaiseRubyStringUndefinedPlaceholderNode((RaiseBaseNode) current);
            }
        }

        /**
         * Shared base for the raise states; it holds the argument children, the chain link and the
         * rewrite logic.
         */
        @GeneratedBy(KernelNodes.RaiseNode.class)
        private abstract static class RaiseBaseNode extends KernelNodes.RaiseNode {

            @Children
            protected final RubyNode[] arguments;
            /**
             * Next entry in a polymorphic chain; null while the node stands alone in the tree.
             */
            @Child
            protected RaiseBaseNode next0;

            RaiseBaseNode(final RaiseBaseNode copy) {
                super(copy);
                arguments = (RubyNode[]) copy.arguments.clone();
            }

            RaiseBaseNode(final RubyContext context, final SourceSection sourceSection, final RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Walks the chain so every entry can report its types; the uninitialized tail
             * overrides this with an empty body, which stops the walk.
             */
            protected void updateTypes(final RaisePolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * Each subclass either handles the two values or passes them to next0.
             */
            protected abstract Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            /**
             * The minimum state orders the specializations. (RubyString, Undefined) needs state
             * below 1, (RubyClass, Undefined) below 2, and (RubyClass, RubyString) below 3. A
             * specialization that fails passes its own rank, so it cannot be chosen again; the
             * string/undefined node passes 1, and the other two pairs remain possible.
             */
            protected final Object executeAndSpecialize0(final int minimumState, final VirtualFrame frameValue, final Object arguments0Value, final Object arguments1Value, final String reason) {
                CompilerAsserts.neverPartOfCompilation();
                final String message = createInfo0(reason, arguments0Value, arguments1Value);
                if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments1Value)) {
                    UndefinedPlaceholder arguments1Value_ = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments1Value);
                    if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                        RubyString arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                        return replace((RaiseBaseNode) RaiseRubyStringUndefinedPlaceholderNode.createSpecialization(this), message).raise(frameValue, arguments0Value_, arguments1Value_);
                    } else if (RubyTypesGen.RUBYTYPES.isRubyClass(arguments0Value)) {
                        RubyClass arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyClass(arguments0Value);
                        return replace((RaiseBaseNode) RaiseRubyClassUndefinedPlaceholderNode.createSpecialization(this), message).raise(frameValue, arguments0Value_, arguments1Value_);
                    }
                }
                // The (RubyClass, RubyString) pair is checked after both placeholder cases, so an
                // UndefinedPlaceholder second value never reaches this test.
                if (minimumState < 3 && RubyTypesGen.RUBYTYPES.isRubyClass(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                    RubyClass arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyClass(arguments0Value);
                    RubyString arguments1Value_ = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                    return replace((RaiseBaseNode) RaiseRubyClassRubyStringNode.createSpecialization(this), message).raise(frameValue, arguments0Value_, arguments1Value_);
                }
                // No specialization fits a node that was already specialized and is not yet in a
                // chain. It is copied as the first chain entry under a new RaisePolymorphicNode,
                // with a fresh uninitialized tail, and the current values go to that tail to add a
                // second entry.
                if (next0 == null && minimumState > 0) {
                    RaiseBaseNode currentCopy = copyWithConstructor();
                    // The chained copy keeps no argument children of its own; its values arrive as
                    // executePolymorphic0 parameters.
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    currentCopy.next0 = new RaiseUninitializedNode(currentCopy);
                    RaisePolymorphicNode polymorphic = new RaisePolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                } else {
                    // Reached when state 0 finds no match, or when a chain entry fails. In the
                    // first case this node itself becomes generic. In the second, next0 is
                    // cleared, the nearest RaisePolymorphicNode above is found, and the entire
                    // chain is replaced by the generic node.
                    Node root = this;
                    if (next0 != null) {
                        this.next0 = null;
                        while (true) {
                            // A chain entry is expected to have a RaisePolymorphicNode somewhere
                            // above it.
                            assert root != null : "No polymorphic parent node.";
                            root = root.getParent();
                            if (root instanceof RaisePolymorphicNode) {
                                break;
                            }
                        }
                    }
                    return root.replace((RaiseBaseNode) RaiseGenericNode.createSpecialization((RaiseBaseNode) root), message).executeGeneric0(frameValue, arguments0Value, arguments1Value);
                }
            }

            /**
             * Checks the same three type pairs in the same order, with no state limits. For
             * example, (RubyClass, RubyString) reaches the third case, while (RubyString,
             * RubyString) throws UnsupportedSpecializationException naming both children.
             */
            protected final Object executeGeneric0(final VirtualFrame frameValue, final Object arguments0Value, final Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments1Value)) {
                    UndefinedPlaceholder arguments1Value_ = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments1Value);
                    if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                        RubyString arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                        return super.raise(frameValue, arguments0Value_, arguments1Value_);
                    } else if (RubyTypesGen.RUBYTYPES.isRubyClass(arguments0Value)) {
                        RubyClass arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyClass(arguments0Value);
                        return super.raise(frameValue, arguments0Value_, arguments1Value_);
                    }
                }
                if (RubyTypesGen.RUBYTYPES.isRubyClass(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                    RubyClass arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyClass(arguments0Value);
                    RubyString arguments1Value_ = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                    return super.raise(frameValue, arguments0Value_, arguments1Value_);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[] {arguments[0], arguments[1]}, arguments0Value, arguments1Value);
                }
            }

            /**
             * Builds the rewrite reason. With DetailedRewriteReasons on, message M and two null
             * values give "M (arguments0Value = null, arguments1Value = null)"; non-null values
             * also get their simple class names.
             */
            protected static String createInfo0(final String message, final Object arguments0Value, final Object arguments1Value) {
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

            /**
             * Each subclass returns a copy of its own type, so executeAndSpecialize0 can chain the
             * current specialization without knowing which one it is.
             */
            public abstract RaiseBaseNode copyWithConstructor();
        }

        /**
         * Serves both as the initial state of a call site and as the tail of each polymorphic
         * chain, where it turns unmatched values into a new entry.
         */
        @GeneratedBy(KernelNodes.RaiseNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class RaiseUninitializedNode extends RaiseBaseNode {

            /**
             * Used for chain tails; next0 is not copied, so a new tail ends the chain.
             */
            RaiseUninitializedNode(final RaiseBaseNode copy) {
                super(copy);
            }

            RaiseUninitializedNode(final RubyContext context, final SourceSection sourceSection, final RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frameValue);
                // Both children are evaluated, first then second, before any type decision is
                // made.
                Object arguments1Value = arguments[1].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                int depth = 0;
                Node root = this;
                while (true) {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                    if (root instanceof RaisePolymorphicNode) {
                        break;
                    }
                }
                if (depth > 3) {
                    return root.replace((RaiseBaseNode) RaiseGenericNode.createSpecialization((RaiseBaseNode) root), "Polymorphic limit reached (3)").executeGeneric0(frameValue, arguments0Value, arguments1Value);
                } else {
                    // The fresh tail is set before specializing because the replacing
                    // specialization's copy constructor copies next0, so the new entry keeps a
                    // tail behind it.
                    next0 = new RaiseUninitializedNode(this);
                    // State 0 considers every specialization for the new chain entry.
                    Object result = executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/3)");
                    // The generic path clears next0, so the polymorphic node's types are refreshed
                    // only when a new specialization actually joined the chain.
                    if (this.next0 != null) {
                        ((RaisePolymorphicNode) root).updateTypes((RaisePolymorphicNode) root);
                    }
                    return result;
                }
            }

            @Override
            protected void updateTypes(final RaisePolymorphicNode polymorphic) {
            }

            @Override
            public RaiseBaseNode copyWithConstructor() {
                return new RaiseUninitializedNode(this);
            }

            /**
             * Called from the factory's create with the constructor arguments of a new call site.
             */
            static KernelNodes.RaiseNode createSpecialization(final RubyContext context, final SourceSection sourceSection, final RubyNode[] arguments) {
                return new RaiseUninitializedNode(context, sourceSection, arguments);
            }
        }
    }
}
