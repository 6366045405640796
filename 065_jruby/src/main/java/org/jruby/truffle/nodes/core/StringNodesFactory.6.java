/*
 * Builds the executable nodes for two String operations, format and get-index, that rewrite
 * themselves in the tree based on the runtime types their child nodes produce. Each factory's
 * create returns an uninitialized node; its first run evaluates the children, checks the values'
 * types and replaces itself with a node specialized for that type combination, or with a generic
 * node that rechecks types on every call. Specialized nodes ask children for typed results and,
 * when an UnexpectedResultException reports another type, call executeAndSpecialize0 with the
 * values already evaluated to rewrite again. For get-index, a second type combination turns the
 * node into a GetIndexPolymorphicNode holding a chain of specializations linked through next0, and
 * a failure inside the chain collapses it into one generic node.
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
import static org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES;
import org.jruby.truffle.runtime.RubyContext;
import org.jruby.truffle.runtime.UndefinedPlaceholder;
import org.jruby.truffle.runtime.core.RubyRange;
import org.jruby.truffle.runtime.core.RubyString;

@GeneratedBy(StringNodes.class)
public final class StringNodesFactory {

    @GeneratedBy(StringNodes.FormatNode.class)
    public static final class FormatNodeFactory implements NodeFactory<StringNodes.FormatNode> {

        private FormatNodeFactory() {
        }

        @Override
        public StringNodes.FormatNode createNode(Object... arguments) {
            // Accepts exactly three arguments, each either null or of the expected type, so a
            // wrong count or a wrong type ends in IllegalArgumentException rather than a
            // ClassCastException from the casts below.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext)
                    && (arguments[1] == null || arguments[1] instanceof SourceSection)
                    && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (org.jruby.truffle.nodes.RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<StringNodes.FormatNode> getNodeClass() {
            return StringNodes.FormatNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two children are executed, arguments[0] and arguments[1], and the nodes below read
            // only those two slots.
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        /**
         * thisNode must be a FormatBaseNode, because createSpecialization casts it before copying
         * its children.
         */
        public static StringNodes.FormatNode createGeneric(StringNodes.FormatNode thisNode) {
            return FormatGenericNode.createSpecialization(thisNode);
        }

        /**
         * The returned node has not yet chosen a specialization; it picks one on its first
         * execution.
         */
        public static StringNodes.FormatNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return FormatUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<StringNodes.FormatNode> getInstance() {
            // The factory is created lazily on the first call and the same instance is returned
            // afterwards.
            return formatNodeFactoryInstance == null ? formatNodeFactoryInstance = new FormatNodeFactory() : formatNodeFactoryInstance;
        }

        private static FormatNodeFactory formatNodeFactoryInstance;

        @GeneratedBy(StringNodes.FormatNode.class)
        private abstract static class FormatBaseNode extends StringNodes.FormatNode {

            @Node.Children protected final RubyNode[] arguments;

            FormatBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }
            FormatBaseNode(FormatBaseNode copy) {
                super(copy);
                // Cloning gives the replacement node its own array, so changing a slot in the copy
                // leaves the old node's array untouched; the child nodes in it are shared, since
                // an array clone is shallow.
                this.arguments = ((org.jruby.truffle.nodes.RubyNode[]) copy.arguments.clone());
            }
            /**
             * minimumState says which specializations may still be chosen: 0 from the
             * uninitialized node allows the RubyString one, while FormatRubyStringNode passes 1 so
             * that a failed type check there goes straight to generic instead of rewriting into
             * itself again. Example: first call with a RubyString and an Object[] becomes
             * FormatRubyStringNode; a later call whose second value is not an Object[] goes to
             * generic.
             */
            protected final RubyString executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                // Rewriting must happen only in the interpreter, never inside compiled code.
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                if (minimumState < 1 && RUBYTYPES.isRubyString(arguments0Value) && RUBYTYPES.isObjectArray(arguments1Value)) {
                    RubyString arguments0ValueCast = RUBYTYPES.asRubyString(arguments0Value);
                    Object[] arguments1ValueCast = RUBYTYPES.asObjectArray(arguments1Value);
                    // The values were already evaluated, so format is called on them directly
                    // after the swap; executing the children again would repeat their side
                    // effects.
                    return this.replace((FormatBaseNode) FormatRubyStringNode.createSpecialization(this), message).format(arguments0ValueCast, arguments1ValueCast);
                } else {
                    // Any other combination lands in the generic node, which checks the types
                    // again and throws if they are still not supported.
                    return this.replace((FormatBaseNode) FormatGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value, arguments1Value);
                }
            }

            /**
             * Rechecks the types on every call; only a RubyString with an Object[] is supported,
             * and anything else throws UnsupportedSpecializationException carrying both child
             * nodes and both values.
             */
            @CompilerDirectives.SlowPath
            protected final RubyString executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0ValueCast = RUBYTYPES.asRubyString(arguments0Value);
                    if (RUBYTYPES.isObjectArray(arguments1Value)) {
                        Object[] arguments1ValueCast = RUBYTYPES.asObjectArray(arguments1Value);
                        return super.format(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {arguments[0], arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * The detailed text is built only when DetailedRewriteReasons is on; otherwise the
             * reason passes through as is. Example: a RubyString and a null give "reason
             * (arguments0Value = ... (RubyString), arguments1Value = null)", with no class suffix
             * for the null.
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

        @GeneratedBy(StringNodes.FormatNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class FormatUninitializedNode extends FormatBaseNode {

            FormatUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                // This node is about to be replaced, so any compiled code that includes it is
                // invalidated and execution continues in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                // State 0 leaves every specialization open for the first values seen.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    // execute returns the result as an Object; if executeString reports an
                    // unexpected result, the value carried by the exception is returned instead.
                    return executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }
            static StringNodes.FormatNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new FormatUninitializedNode(context, sourceSection, arguments);
            }
        }

        @GeneratedBy(StringNodes.FormatNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class FormatRubyStringNode extends FormatBaseNode {

            FormatRubyStringNode(FormatBaseNode current) {
                super(current);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyString arguments0Value;
                try {
                    // The typed call throws UnexpectedResultException holding the actual value
                    // when the child does not produce a RubyString.
                    arguments0Value = arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The second child is still evaluated once, generically because its type is
                    // not known yet, so that respecialization sees both values.
                    Object arguments1Value = arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyString");
                }
                Object[] arguments1Value;
                try {
                    arguments1Value = arguments[1].executeObjectArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The first value is passed as already evaluated and is not executed a second
                    // time.
                    return super.executeAndSpecialize0(1, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof Object[]");
                }
                // Fast path: both children produced the expected types, so no checks remain.
                return super.format(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }
            static StringNodes.FormatNode createSpecialization(StringNodes.FormatNode current) {
                return new FormatRubyStringNode((FormatBaseNode) current);
            }
        }

        @GeneratedBy(StringNodes.FormatNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class FormatGenericNode extends FormatBaseNode {

            FormatGenericNode(FormatBaseNode current) {
                super(current);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                // Both children are evaluated as plain Objects and their types are checked on
                // every call by executeGeneric0.
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }
            static StringNodes.FormatNode createSpecialization(StringNodes.FormatNode current) {
                return new FormatGenericNode((FormatBaseNode) current);
            }
        }
    }

    @GeneratedBy(StringNodes.GetIndexNode.class)
    public static final class GetIndexNodeFactory implements NodeFactory<StringNodes.GetIndexNode> {

        private GetIndexNodeFactory() {
        }

        @Override
        public StringNodes.GetIndexNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof org.jruby.truffle.runtime.RubyContext) && (arguments[1] == null || arguments[1] instanceof com.oracle.truffle.api.source.SourceSection) && (arguments[2] == null || arguments[2] instanceof org.jruby.truffle.nodes.RubyNode[])) {
                return this.create((org.jruby.truffle.runtime.RubyContext) arguments[0], (com.oracle.truffle.api.source.SourceSection) arguments[1], (org.jruby.truffle.nodes.RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<StringNodes.GetIndexNode> getNodeClass() {
            return StringNodes.GetIndexNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three children are executed; the third may produce an UndefinedPlaceholder, which
            // selects the two-argument overloads of getIndex.
            return Arrays.asList(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        public static StringNodes.GetIndexNode createGeneric(StringNodes.GetIndexNode thisNode) {
            return GetIndexGenericNode.createSpecialization(thisNode);
        }

        public static StringNodes.GetIndexNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return GetIndexUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<StringNodes.GetIndexNode> getInstance() {
            return getIndexNodeFactoryInstance == null ? getIndexNodeFactoryInstance = new GetIndexNodeFactory() : getIndexNodeFactoryInstance;
        }

        private static GetIndexNodeFactory getIndexNodeFactoryInstance;

        @GeneratedBy(StringNodes.GetIndexNode.class)
        private abstract static class GetIndexBaseNode extends StringNodes.GetIndexNode {

            @Node.Children protected final RubyNode[] arguments;
            /**
             * Links to the next member of a polymorphic chain; null when this node is not part of
             * one.
             */
            @Node.Child protected GetIndexBaseNode next0;

            GetIndexBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }
            GetIndexBaseNode(GetIndexBaseNode copy) {
                super(copy);
                this.arguments = ((org.jruby.truffle.nodes.RubyNode[]) copy.arguments.clone());
            }
            /**
             * Chain members implement this; executeAndSpecialize0 calls it on the new
             * uninitialized tail, passing the values it has already evaluated.
             */
            protected abstract RubyString executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value);

            /**
             * Walks the chain recursively through next0, handing the polymorphic node to each
             * member; the base version only recurses and stops at a null next0.
             */
            protected void updateTypes(GetIndexPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * The implicit type recorded at specialization picks the path: int.class uses the
             * typed child call, anything else executes generically, then requires an IntegerFixnum
             * and unboxes it, throwing UnexpectedResultException when the value is not one.
             */
            protected final int executeArgumentsInt1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                int arguments1Value;
                if (arguments1ValueImplicitType == int.class) {
                    arguments1Value = arguments[1].executeIntegerFixnum(frameValue);
                } else {
                    arguments1Value = RUBYTYPES.unboxIntegerFixnum(RUBYTYPES.expectIntegerFixnum(arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

            /**
             * Same as executeArgumentsInt1, applied to the third child.
             */
            protected final int executeArgumentsInt2(VirtualFrame frameValue, Class<?> arguments2ValueImplicitType) throws UnexpectedResultException {
                int arguments2Value;
                if (arguments2ValueImplicitType == int.class) {
                    arguments2Value = arguments[2].executeIntegerFixnum(frameValue);
                } else {
                    arguments2Value = RUBYTYPES.unboxIntegerFixnum(RUBYTYPES.expectIntegerFixnum(arguments[2].execute(frameValue)));
                }
                return arguments2Value;
            }
            /**
             * Tiers by minimumState: a RubyString receiver is needed by every specialization and
             * is tried below 3; the placeholder cases need below 2, and int with placeholder needs
             * below 1. Example: state 0 with (RubyString, 5, placeholder) picks
             * GetIndexRubyStringIntUndefinedPlaceholderNode; state 1 with the same values skips
             * that case.
             */
            protected final RubyString executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value, String reason) {
                // Rewriting must run only in the interpreter.
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value, arguments2Value);
                if (minimumState < 3 && RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0ValueCast = RUBYTYPES.asRubyString(arguments0Value);
                    if (minimumState < 2 && RUBYTYPES.isUndefinedPlaceholder(arguments2Value)) {
                        UndefinedPlaceholder arguments2ValueCast = RUBYTYPES.asUndefinedPlaceholder(arguments2Value);
                        if (minimumState < 1 && RUBYTYPES.isImplicitInteger(arguments1Value)) {
                            int arguments1ValueCast = RUBYTYPES.asImplicitInteger(arguments1Value);
                            // The implicit class of the index is stored in the new node so that
                            // executeArgumentsInt1 can later use the matching typed child call.
                            Class<?> arguments1ValueImplicitType = RUBYTYPES.getImplicitIntegerClass(arguments1Value);
                            return this.replace((GetIndexBaseNode) GetIndexRubyStringIntUndefinedPlaceholderNode.createSpecialization(this, arguments1ValueImplicitType), message).getIndex(arguments0ValueCast, arguments1ValueCast, arguments2ValueCast);
                        } else if (RUBYTYPES.isIntegerFixnumRange(arguments1Value)) {
                            RubyRange.IntegerFixnumRange arguments1ValueCast = RUBYTYPES.asIntegerFixnumRange(arguments1Value);
                            return this.replace((GetIndexBaseNode) GetIndexRubyStringIntegerFixnumRangeUndefinedPlaceholderNode.createSpecialization(this), message).getIndex(arguments0ValueCast, arguments1ValueCast, arguments2ValueCast);
                        }
                    }
                    // Tried after the placeholder cases, so an integer index with a placeholder
                    // third value never takes this two-int specialization.
                    if (RUBYTYPES.isImplicitInteger(arguments1Value) && RUBYTYPES.isImplicitInteger(arguments2Value)) {
                        int arguments1ValueCast = RUBYTYPES.asImplicitInteger(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RUBYTYPES.getImplicitIntegerClass(arguments1Value);
                        int arguments2ValueCast = RUBYTYPES.asImplicitInteger(arguments2Value);
                        Class<?> arguments2ValueImplicitType = RUBYTYPES.getImplicitIntegerClass(arguments2Value);
                        return this.replace((GetIndexBaseNode) GetIndexRubyStringIntIntNode.createSpecialization(this, arguments1ValueImplicitType, arguments2ValueImplicitType), message).getIndex(arguments0ValueCast, arguments1ValueCast, arguments2ValueCast);
                    }
                }
                // A specialized node (minimumState above 0) that is not yet in a chain becomes
                // polymorphic: a copy of it, with its child slots cleared, becomes the chain's
                // first member, an uninitialized node is appended as its next0, the polymorphic
                // node takes this node's place, and the new tail handles the current values.
                if (next0 == null && minimumState > 0) {
                    GetIndexBaseNode currentCopy = this.copyWithConstructor();
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    currentCopy.arguments[2] = null;
                    currentCopy.next0 = new GetIndexUninitializedNode(currentCopy);
                    GetIndexPolymorphicNode polymorphic = new GetIndexPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    this.replace(polymorphic, message);
                    // The tail specializes for this value combination, so the existing
                    // specialization in currentCopy stays as it is.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value, arguments2Value);
                }
                // Otherwise the node goes generic. Outside a chain (next0 null, state 0) root
                // stays this and only this node is replaced; inside a chain the rest of the chain
                // is dropped and the parents are walked up to the GetIndexPolymorphicNode, so the
                // whole chain is replaced by one generic node.
                Node root = this;
                if (next0 != null) {
                    next0 = null;
                    do {
                        // The walk needs a GetIndexPolymorphicNode ancestor whenever next0 was
                        // set.
                        assert root != null : "No polymorphic parent node.";
                        root = root.getParent();
                    } while (!(root instanceof GetIndexPolymorphicNode));
                }
                return root.replace((GetIndexBaseNode) GetIndexGenericNode.createSpecialization((GetIndexBaseNode) root), message).executeGeneric0(arguments0Value, arguments1Value, arguments2Value);
            }
            /**
             * Each concrete node returns a fresh copy of itself; executeAndSpecialize0 uses it as
             * the first member of a new polymorphic chain.
             */
            public abstract GetIndexBaseNode copyWithConstructor();

            /**
             * Checks in the same order as executeAndSpecialize0: placeholder with int, placeholder
             * with range, then two ints. Any other combination, including a receiver that is not a
             * RubyString, throws UnsupportedSpecializationException with all three children and
             * values.
             */
            @CompilerDirectives.SlowPath
            protected final RubyString executeGeneric0(Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                if (RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0ValueCast = RUBYTYPES.asRubyString(arguments0Value);
                    if (RUBYTYPES.isUndefinedPlaceholder(arguments2Value)) {
                        UndefinedPlaceholder arguments2ValueCast = RUBYTYPES.asUndefinedPlaceholder(arguments2Value);
                        if (RUBYTYPES.isImplicitInteger(arguments1Value)) {
                            int arguments1ValueCast = RUBYTYPES.asImplicitInteger(arguments1Value);
                            return super.getIndex(arguments0ValueCast, arguments1ValueCast, arguments2ValueCast);
                        } else if (RUBYTYPES.isIntegerFixnumRange(arguments1Value)) {
                            RubyRange.IntegerFixnumRange arguments1ValueCast = RUBYTYPES.asIntegerFixnumRange(arguments1Value);
                            return super.getIndex(arguments0ValueCast, arguments1ValueCast, arguments2ValueCast);
                        }
                    }
                    if (RUBYTYPES.isImplicitInteger(arguments1Value) && RUBYTYPES.isImplicitInteger(arguments2Value)) {
                        int arguments1ValueCast = RUBYTYPES.asImplicitInteger(arguments1Value);
                        int arguments2ValueCast = RUBYTYPES.asImplicitInteger(arguments2Value);
                        return super.getIndex(arguments0ValueCast, arguments1ValueCast, arguments2ValueCast);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {arguments[0], arguments[1], arguments[2]}, arguments0Value, arguments1Value, arguments2Value);
            }

            /**
             * Same as the format version, extended to three values: each value is followed by its
             * simple class name unless it is null.
             */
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

    }
}
