/*
 * Builds and rewrites the nodes that evaluate Ruby Float comparisons, specialising each node on
 * the run-time types of its two argument values. A factory creates an uninitialized node. On first
 * execution that node inspects the values, picks a node for (double, int), (double, double) or
 * (double, BigInteger), and replaces itself with it. When a specialised node later meets other
 * types, a polymorphic head takes its place and holds a next0 chain of specialised nodes ending in
 * an uninitialized node. Past a depth of 12, or for values no specialisation accepts, the head
 * becomes a generic node that checks types on every call.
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

import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;

import org.jruby.truffle.nodes.RubyNode;
import org.jruby.truffle.nodes.RubyTypesGen;
import org.jruby.truffle.runtime.RubyContext;

/**
 * Holds one factory per comparison node; each factory nests the node forms it can rewrite between.
 */
@GeneratedBy(FloatNodes.class)
public final class FloatNodesFactory {

    /**
     * Node forms for the less-or-equal comparison, following the same uninitialized, specialised,
     * polymorphic and generic scheme as the equality nodes below.
     */
    @GeneratedBy(FloatNodes.LessEqualNode.class)
    public static final class LessEqualNodeFactory implements NodeFactory<FloatNodes.LessEqualNode> {

        /**
         * Final, megamorphic form: both children are executed as plain Objects and executeGeneric0
         * picks the conversion on every call, so this node never rewrites itself.
         */
        @GeneratedBy(FloatNodes.LessEqualNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class LessEqualGenericNode extends LessEqualBaseNode {

            LessEqualGenericNode(LessEqualBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                final Object arguments0Value = arguments[0].execute(frameValue);
                final Object arguments1Value = arguments[1].execute(frameValue);
                // Argument 0 is always evaluated before argument 1, matching the order used by the
                // specialised forms.
                return super.executeGeneric0(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                // Boxes the boolean result; a value carried by an UnexpectedResultException is
                // returned as it is.
                try {
                    value = executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // A generic node replaces the polymorphic head rather than joining its chain, so
                // no chain member ever forwards to it.
                throw new AssertionError("Should not be reached.");
            }

            /**
             * Reports no type to the head, because it accepts any values.
             */
            @Override
            protected void updateTypes(LessEqualPolymorphicNode polymorphic) {
            }

            @Override
            public LessEqualBaseNode copyWithConstructor() {
                return new LessEqualGenericNode(this);
            }

            /**
             * Takes over the state of the node being replaced, including its children.
             */
            static FloatNodes.LessEqualNode createSpecialization(FloatNodes.LessEqualNode current) {
                return new LessEqualGenericNode((LessEqualBaseNode) current);
            }
        }

        /**
         * Head of a polymorphic chain: it evaluates the children once per call and hands the
         * values down next0, where each specialised member either handles them or forwards them.
         */
        @GeneratedBy(FloatNodes.LessEqualNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class LessEqualPolymorphicNode extends LessEqualBaseNode {

            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            /**
             * Expected type of argument 1 across the whole chain: null until a member reports one,
             * Object.class once members disagree or a typed execute fails.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            LessEqualPolymorphicNode(LessEqualBaseNode copy) {
                super(copy);
                // Keeps the chain built so far, so turning into the head loses no specialisation.
                this.next0 = copy.next0;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                final Object arguments0Value = arguments[0].execute(frameValue);
                final Object arguments1Value;
                try {
                    // When every chain member expects the same type, the matching typed execute
                    // avoids boxing; for example, a chain of only double-BigInteger members leaves
                    // BigInteger.class here, so executeBignum is used.
                    if (arguments1ValuePolymorphicType == int.class) {
                        arguments1Value = arguments[1].executeIntegerFixnum(frameValue);
                    } else if (arguments1ValuePolymorphicType == double.class) {
                        arguments1Value = arguments[1].executeFloat(frameValue);
                    } else if (arguments1ValuePolymorphicType == BigInteger.class) {
                        arguments1Value = arguments[1].executeBignum(frameValue);
                    } else {
                        arguments1Value = arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // The typed execute returned another type, so compiled code is invalidated and
                    // the cached type is widened to Object; the value carried by the exception
                    // still goes down the chain, so this call completes.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments1ValuePolymorphicType = Object.class;
                    return next0.executePolymorphic0(frameValue, arguments0Value, ex.getResult());
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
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
            protected void updateTypes(LessEqualPolymorphicNode polymorphic) {
                // Asks every chain member to report its argument types into this head.
                next0.updateTypes(polymorphic);
            }

            /**
             * Merge rule: the first reported type is kept, a repeat of it changes nothing, and any
             * different type collapses the cache to Object.class; for example BigInteger then int
             * yields Object.class.
             */
            protected void updateArguments1ValueType(Class<?> type) {
                if (arguments1ValuePolymorphicType == null) {
                    arguments1ValuePolymorphicType = type;
                } else if (arguments1ValuePolymorphicType != type) {
                    arguments1ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public LessEqualBaseNode copyWithConstructor() {
                return new LessEqualPolymorphicNode(this);
            }

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // The head only delegates to next0; chain members, not the head, receive
                // executePolymorphic0 calls.
                throw new AssertionError("Should not be reached.");
            }

        }

        /**
         * Monomorphic form for a double compared with a BigInteger, where each value may arrive as
         * another type that converts implicitly.
         */
        @GeneratedBy(FloatNodes.LessEqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class LessEqualDoubleBigIntegerNode extends LessEqualBaseNode {

            /**
             * Class each argument had before implicit conversion, fixed when this node was
             * created; it selects the typed child execute and the checks made when the node sits
             * in a chain.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            LessEqualDoubleBigIntegerNode(LessEqualBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                final double arguments0Value;
                try {
                    // Reads argument 0 as a double through the cached implicit type; a value of
                    // another type raises an UnexpectedResultException that carries it.
                    arguments0Value = executeArgumentsDouble0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // Argument 1 is still evaluated here so that both values reach the
                    // respecialisation step and each child runs once per call.
                    final Object arguments1Value = arguments[1].execute(frameValue);
                    // The state number tells the respecialisation step which specialisations to
                    // leave out when choosing a replacement.
                    return executeAndSpecialize0(3, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof double");
                }
                final BigInteger arguments1Value;
                try {
                    arguments1Value = executeArgumentsBigInteger1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // Argument 0 has already been read, so its unboxed double is passed on
                    // together with the unexpected second value.
                    return executeAndSpecialize0(3, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof BigInteger");
                }
                return super.lessEqual(arguments0Value, arguments1Value);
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
                // As a chain member, this node handles the values only when both match its cached
                // implicit types; anything else goes to the next member.
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value, arguments1ValueImplicitType)) {
                    final double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value, arguments0ValueImplicitType);
                    final BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value, arguments1ValueImplicitType);
                    return super.lessEqual(arguments0ValueCast, arguments1ValueCast);
                } else {
                    return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
            }

            @Override
            protected void updateTypes(LessEqualPolymorphicNode polymorphic) {
                // Reports BigInteger for argument 1, then lets the rest of the chain report
                // through super.
                polymorphic.updateArguments1ValueType(BigInteger.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public LessEqualBaseNode copyWithConstructor() {
                return new LessEqualDoubleBigIntegerNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            /**
             * Carries over the current node's state along with the chosen implicit types.
             */
            static FloatNodes.LessEqualNode createSpecialization(FloatNodes.LessEqualNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new LessEqualDoubleBigIntegerNode((LessEqualBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }
        }
    }

    /**
     * Public entry for building equality nodes, either by the static create method or through the
     * NodeFactory interface.
     */
    @GeneratedBy(FloatNodes.EqualNode.class)
    public static final class EqualNodeFactory implements NodeFactory<FloatNodes.EqualNode> {

        private EqualNodeFactory() {
        }

        @Override
        public FloatNodes.EqualNode createNode(Object... arguments) {
            // Accepts exactly three arguments, each null or of the expected type; for example
            // (context, null, children) is accepted, while two arguments or a wrongly typed third
            // one throw IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<FloatNodes.EqualNode> getNodeClass() {
            return FloatNodes.EqualNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Only one constructor shape exists: context, source section and child array.
            return Arrays.asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The node executes two RubyNode children.
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Skips the uninitialized stage and goes straight to the form that checks types on every
         * call.
         */
        public static FloatNodes.EqualNode createGeneric(FloatNodes.EqualNode thisNode) {
            return EqualGenericNode.createSpecialization(thisNode);
        }

        public static FloatNodes.EqualNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            // New nodes start uninitialized and choose a specialisation on their first execution.
            return EqualUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Shared factory instance, created on the first getInstance call.
         */
        private static EqualNodeFactory equalNodeFactoryInstance;

        public static NodeFactory<FloatNodes.EqualNode> getInstance() {
            if (equalNodeFactoryInstance == null) {
                equalNodeFactoryInstance = new EqualNodeFactory();
            }
            return equalNodeFactoryInstance;
        }

        /**
         * State and logic shared by every equality node form: the two children, the chain link,
         * readers that execute a child as a given type, the rewrite logic and the type-checking
         * fallback.
         */
        @GeneratedBy(FloatNodes.EqualNode.class)
        private abstract static class EqualBaseNode extends FloatNodes.EqualNode {

            /**
             * Children for argument 0 (read as a double) and argument 1 (read as int, double or
             * BigInteger).
             */
            @Node.Children protected final RubyNode[] arguments;
            /**
             * Next member of a polymorphic chain; null for a node that stands alone.
             */
            @Node.Child protected EqualBaseNode next0;

            EqualBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            EqualBaseNode(EqualBaseNode copy) {
                super(copy);
                // The array is cloned so a copy can clear its own child slots, as the polymorphic
                // rewrite does, without touching the node it was copied from.
                this.arguments = copy.arguments.clone();
            }

            /**
             * Chain contract: each member either handles the values it matches or passes them to
             * next0.
             */
            protected abstract boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            /**
             * Walks the chain so that every member after this one reports its types to the head.
             */
            protected void updateTypes(EqualPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * With a cached implicit type of double the child's executeFloat is called directly;
             * otherwise the generic result goes through expectRubyFloat and unboxFloat. A mismatch
             * on either path throws UnexpectedResultException.
             */
            protected final double executeArgumentsDouble0(VirtualFrame frameValue, Class<?> arguments0ValueImplicitType) throws UnexpectedResultException {
                final double arguments0Value;
                if (arguments0ValueImplicitType == double.class) {
                    arguments0Value = arguments[0].executeFloat(frameValue);
                } else {
                    arguments0Value = RubyTypesGen.RUBYTYPES.unboxFloat(RubyTypesGen.RUBYTYPES.expectRubyFloat(arguments[0].execute(frameValue)));
                }
                return arguments0Value;
            }

            /**
             * Same pattern for argument 1 read as an int.
             */
            protected final int executeArgumentsInt1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                final int arguments1Value;
                if (arguments1ValueImplicitType == int.class) {
                    arguments1Value = arguments[1].executeIntegerFixnum(frameValue);
                } else {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxIntegerFixnum(RubyTypesGen.RUBYTYPES.expectIntegerFixnum(arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

            /**
             * Same pattern for argument 1 read as a double.
             */
            protected final double executeArgumentsDouble1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                final double arguments1Value;
                if (arguments1ValueImplicitType == double.class) {
                    arguments1Value = arguments[1].executeFloat(frameValue);
                } else {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxFloat(RubyTypesGen.RUBYTYPES.expectRubyFloat(arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

            /**
             * Same pattern for argument 1 read as a BigInteger.
             */
            protected final BigInteger executeArgumentsBigInteger1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                final BigInteger arguments1Value;
                if (arguments1ValueImplicitType == BigInteger.class) {
                    arguments1Value = arguments[1].executeBignum(frameValue);
                } else {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxBignum(RubyTypesGen.RUBYTYPES.expectRubyBignum(arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

            /**
             * Picks a replacement node from the actual values, trying double-int, then
             * double-double, then double-BigInteger. minimumState leaves out candidates: 0 tries
             * all three, 1 drops int, 2 also drops double, and 3 tries none. For example state 0
             * with an int second value gives the double-int node.
             */
            protected final boolean executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                // Rewriting the tree happens only in the interpreter.
                CompilerAsserts.neverPartOfCompilation();
                final String message = createInfo0(reason, arguments0Value, arguments1Value);
                // The int test runs before the double test, so a second value that both checks
                // accept gets the double-int form.
                if (minimumState < 3 && (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value))) {
                    final double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value);
                    final Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitDoubleClass(arguments0Value);
                    if (minimumState < 1 && (RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value))) {
                        final int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                        final Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(arguments1Value);
                        // replace returns the new node, so this first call is computed at once on
                        // the converted values.
                        return replace((EqualBaseNode) EqualDoubleIntNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).equal(arguments0ValueCast, arguments1ValueCast);
                    } else if (minimumState < 2 && (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value))) {
                        final double arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value);
                        final Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitDoubleClass(arguments1Value);
                        return replace((EqualBaseNode) EqualDoubleNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).equal(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                        final BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value);
                        final Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments1Value);
                        return replace((EqualBaseNode) EqualDoubleBigIntegerNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).equal(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // A specialised node alone in the tree with unmatched values turns polymorphic: a
                // copy of itself becomes the first chain member, a fresh uninitialized node
                // becomes the tail, and a new head takes this node's place.
                if (next0 == null && minimumState > 0) {
                    EqualBaseNode currentCopy = this.copyWithConstructor();
                    // Chain members never run children; the head evaluates them and passes the
                    // values down.
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    currentCopy.next0 = new EqualUninitializedNode(currentCopy);
                    EqualPolymorphicNode polymorphic = new EqualPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // The new tail specialises for the values that did not match, extending the
                    // chain by one member.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                } else {
                    // Reached by an uninitialized node alone (root stays this) or by a chain tail
                    // that found no match (next0 set), which climbs to the polymorphic head so the
                    // whole chain is replaced.
                    Node root = this;
                    if (next0 != null) {
                        // Clearing next0 tells the caller in executePolymorphic0 that no member
                        // was added, so it skips the type update.
                        next0 = null;
                        do {
                            assert root != null : "No polymorphic parent node.";
                            root = root.getParent();
                        } while (!(root instanceof EqualPolymorphicNode));
                    }
                    // The generic node evaluates straight away; if the values still fit no
                    // specialisation, executeGeneric0 throws.
                    return root.replace((EqualBaseNode) EqualGenericNode.createSpecialization((EqualBaseNode)root), message).executeGeneric0(arguments0Value, arguments1Value);
                }
            }

            /**
             * Each form copies itself along with its cached types; used to move a specialised node
             * into a new chain.
             */
            public abstract EqualBaseNode copyWithConstructor();

            /**
             * Type dispatch on every call, in the same order as specialisation; a first value not
             * accepted as a double, or a second value not accepted as int, double or BigInteger,
             * ends in UnsupportedSpecializationException naming both children and values.
             */
            @CompilerDirectives.SlowPath
            protected final boolean executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value)) {
                    final double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                        final int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                        return super.equal(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value)) {
                        final double arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value);
                        return super.equal(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                        final BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value);
                        return super.equal(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {arguments[0], arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Rewrite reason text; with DetailedRewriteReasons it appends both values and their
             * simple class names, for example "reason (arguments0Value = 1.5 (Double),
             * arguments1Value = 2 (Integer))", and a null value gets no class suffix.
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    final StringBuilder builder = new StringBuilder(message);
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
         * Starting form of every equality node and the open tail of each polymorphic chain.
         */
        @GeneratedBy(FloatNodes.EqualNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class EqualUninitializedNode extends EqualBaseNode {

            EqualUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            EqualUninitializedNode(EqualBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // Compiled code is invalidated because this node is about to replace itself.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                final Object arguments0Value = arguments[0].execute(frameValue);
                final Object arguments1Value = arguments[1].execute(frameValue);
                // State 0 leaves all three specialisations available.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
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
             * As a chain tail, counts the steps up to the polymorphic head; for example a head
             * directly above gives depth 1. Deeper than 12, the head is replaced by the generic
             * form; otherwise a fresh uninitialized tail is set before this node specialises, so
             * the chain keeps an open end.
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
                if (depth > 12) {
                    return root.replace((EqualBaseNode) EqualGenericNode.createSpecialization((EqualBaseNode)root), "Polymorphic limit reached (12)").executeGeneric0(arguments0Value, arguments1Value);
                } else {
                    next0 = new EqualUninitializedNode(this);
                    boolean result = executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/12)");
                    // A non-null next0 means a new member was added, so the head gathers argument
                    // types again from the whole chain.
                    if (next0 != null) {
                        ((EqualPolymorphicNode)root).updateTypes(((EqualPolymorphicNode)root));
                    }
                    return result;
                }
            }

            /**
             * The open tail has no type to report.
             */
            @Override
            protected void updateTypes(EqualPolymorphicNode polymorphic) {
            }

            /**
             * Copies keep the context, source section and a cloned child array.
             */
            @Override
            public EqualBaseNode copyWithConstructor() {
                return new EqualUninitializedNode(this);
            }

            /**
             * Used by the factory's create method to build the starting node.
             */
            static FloatNodes.EqualNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new EqualUninitializedNode(context, sourceSection, arguments);
            }
        }
    }
}
