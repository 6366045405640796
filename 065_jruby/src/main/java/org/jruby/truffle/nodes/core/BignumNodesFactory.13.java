/*
 * Builds and rewrites Truffle nodes for two Bignum operations, divmod and less-than, where each
 * node specializes itself on the runtime types of its two child expressions. A factory creates an
 * uninitialized node. On its first run that node evaluates both children and replaces itself with
 * a node specialized for the type pair it saw, such as a BigInteger and an int. When a specialized
 * node meets other types, it either respecializes or builds a chain headed by a polymorphic node.
 * Each next0 link in that chain holds one specialization, and the chain ends in an uninitialized
 * node that adds new links. Past 16 links, or when no link accepts the values, the head is
 * replaced by a generic node that converts the values on every call.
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
import org.jruby.truffle.runtime.core.RubyArray;

@GeneratedBy(BignumNodes.class)
public final class BignumNodesFactory {

    /**
     * Holds the polymorphic and generic divmod node variants, whose typed result is a RubyArray.
     */
    @GeneratedBy(BignumNodes.DivModNode.class)
    public static final class DivModNodeFactory implements NodeFactory<BignumNodes.DivModNode> {

        /**
         * Head of a divmod specialization chain. It evaluates both children itself, then hands the
         * values to next0, whose links each test for their own type pair.
         */
        @GeneratedBy(BignumNodes.DivModNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class DivModPolymorphicNode extends DivModBaseNode {

            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            /**
             * Stays null until a chain link reports a type. It holds one concrete class while
             * every report agrees, and Object.class once reports differ or a typed execute fails.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            DivModPolymorphicNode(DivModBaseNode copy) {
                super(copy);
                // The head must keep the existing chain, or the specializations built so far would
                // be lost.
                next0 = copy.next0;
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                // Only the second argument's type is tracked here, so the first is always
                // evaluated as an Object.
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value;
                try {
                    // Uses the typed execute for the recorded class to avoid boxing the second
                    // value. Any other recorded class, including null and Object.class, takes the
                    // generic execute.
                    if (arguments1ValuePolymorphicType == int.class) {
                        arguments1Value = arguments[1].executeIntegerFixnum(frameValue);
                    } else if (arguments1ValuePolymorphicType == long.class) {
                        arguments1Value = arguments[1].executeLongFixnum(frameValue);
                    } else if (arguments1ValuePolymorphicType == BigInteger.class) {
                        arguments1Value = arguments[1].executeBignum(frameValue);
                    } else {
                        arguments1Value = arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // Seen a value of another type: fall back to generic execution of the second argument
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // Widening to Object makes later calls use the generic execute, so they stop
                    // failing. The value carried by the exception is still forwarded, so this call
                    // completes normally.
                    arguments1ValuePolymorphicType = Object.class;
                    return next0.executePolymorphic0(frameValue, arguments0Value, ex.getResult());
                }
                // The chain links compare the values against their own types and fall through to
                // the next link on a mismatch.
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // A typed result of another kind reaches the caller as the exception's result, so
                // execute returns any Object without failing.
                try {
                    RubyArray value = executeArray(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected void updateTypes(DivModPolymorphicNode polymorphic) {
                // The head holds no type of its own, so it only walks the chain, and each link
                // reports its second-argument type into the head.
                next0.updateTypes(polymorphic);
            }

            protected void updateArguments1ValueType(Class<?> type) {
                // For example, int then int leaves int.class in place, while int then long widens
                // to Object.class, and no later report narrows it again.
                if (arguments1ValuePolymorphicType == null) {
                    arguments1ValuePolymorphicType = type;
                } else if (arguments1ValuePolymorphicType != type) {
                    arguments1ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public DivModBaseNode copyWithConstructor() {
                return new DivModPolymorphicNode(this);
            }

            /**
             * Values reach links only through next0, never through the head, so calling this on
             * the head throws AssertionError.
             */
            @Override
            protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

        }

        /**
         * Megamorphic end state that replaces a whole chain. It takes no type feedback and does
         * all type checks through the base class's generic path on each call.
         */
        @GeneratedBy(BignumNodes.DivModNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class DivModGenericNode extends DivModBaseNode {

            DivModGenericNode(DivModBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = arguments[0].execute(frameValue);
                // Both children are evaluated as Objects, so boxed values are expected and no
                // UnexpectedResultException arises from the children here.
                Object arguments1Value = arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value, arguments1Value);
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

            @Override
            protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

            /**
             * No type is reported, because a generic node accepts every type the generic path
             * handles.
             */
            @Override
            protected void updateTypes(DivModPolymorphicNode polymorphic) {
            }

            @Override
            public DivModBaseNode copyWithConstructor() {
                return new DivModGenericNode(this);
            }

            /**
             * Wraps the node being replaced and keeps its children through the copy constructor.
             */
            static BignumNodes.DivModNode createSpecialization(BignumNodes.DivModNode current) {
                return new DivModGenericNode((DivModBaseNode) current);
            }

        }
    }

    @GeneratedBy(BignumNodes.LessNode.class)
    public static final class LessNodeFactory implements NodeFactory<BignumNodes.LessNode> {

        /**
         * Created on the first getInstance call and reused after that.
         */
        private static LessNodeFactory lessNodeFactoryInstance;

        private LessNodeFactory() {
        }

        @Override
        public BignumNodes.LessNode createNode(Object... arguments) {
            // Exactly three arguments are accepted, and each may be null or of the expected type.
            // Any other shape throws IllegalArgumentException instead of failing later on a cast.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext)
                    && (arguments[1] == null || arguments[1] instanceof SourceSection)
                    && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<BignumNodes.LessNode> getNodeClass() {
            return BignumNodes.LessNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Declares the single constructor shape that createNode accepts: a context, a source
            // section and the child array.
            return Arrays.asList(new List[] {Arrays.asList(new Class[] {RubyContext.class, SourceSection.class, RubyNode[].class})});
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The node evaluates two child expressions, matching arguments[0] and arguments[1].
            return Arrays.asList(new Class[] {RubyNode.class, RubyNode.class});
        }

        public static BignumNodes.LessNode createGeneric(BignumNodes.LessNode thisNode) {
            return LessGenericNode.createSpecialization(thisNode);
        }

        /**
         * Every new less-than node starts uninitialized and specializes on its first execution.
         */
        public static BignumNodes.LessNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return LessUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<BignumNodes.LessNode> getInstance() {
            if (lessNodeFactoryInstance == null) {
                lessNodeFactoryInstance = new LessNodeFactory();
            }
            return lessNodeFactoryInstance;
        }

        @GeneratedBy(BignumNodes.LessNode.class)
        private abstract static class LessBaseNode extends BignumNodes.LessNode {

            @Node.Children protected final RubyNode[] arguments;
            /**
             * Next link in a polymorphic chain, or null for a standalone node. Each link passes
             * values it cannot handle on to next0.
             */
            @Node.Child protected LessBaseNode next0;

            LessBaseNode(LessBaseNode copy) {
                super(copy);
                arguments = copy.arguments.clone();
            }

            LessBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Picks a replacement for this node from the current values and runs it at once.
             * minimumState orders the specializations (0 int, 1 long, 2 double, 3 BigInteger for
             * the second value), and only those at or above minimumState are tried. For example,
             * if a BigInteger-int node fails with minimumState 1 on the values BigInteger 10 and
             * long 5, the int case is skipped and a BigInteger-long node replaces it. Both values
             * must already be evaluated, because children are not run again here.
             */
            protected final boolean executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                // Rewriting the tree is only possible in the interpreter, so this path must never
                // be compiled.
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                // Every specialization needs the first value to be implicitly a BigInteger. If it
                // is not, no specialization applies and the code falls through to the polymorphic
                // or generic cases.
                if (minimumState < 4 && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value);
                    Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments0Value);
                    if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                        int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(arguments1Value);
                        // replace swaps this node into the tree and returns the new node, whose
                        // less call computes this first result from the cast values.
                        return replace((LessBaseNode) LessBigIntegerIntNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).less(arguments0ValueCast, arguments1ValueCast);
                    } else if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value)) {
                        long arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitLongClass(arguments1Value);
                        return replace((LessBaseNode) LessBigIntegerLongNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).less(arguments0ValueCast, arguments1ValueCast);
                    } else if (minimumState < 3 && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value)) {
                        double arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitDoubleClass(arguments1Value);
                        return replace((LessBaseNode) LessBigIntegerDoubleNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).less(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                        BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments1Value);
                        return replace((LessBaseNode) LessBigIntegerNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).less(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // A specialized standalone node that met other types becomes polymorphic. A copy
                // of this node becomes the first link and an uninitialized link follows it, and
                // the new head takes this node's place.
                if (next0 == null && minimumState > 0) {
                    LessBaseNode currentCopy = this.copyWithConstructor();
                    // The copy does not evaluate children, since the head evaluates them and
                    // passes the values down.
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    currentCopy.next0 = new LessUninitializedNode(currentCopy);
                    LessPolymorphicNode polymorphic = new LessPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // The fresh uninitialized tail specializes for the current values and computes
                    // the result, growing the chain by one link.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
                // Reached when no specialization fits. A standalone node is replaced directly,
                // while a chain link first clears next0 and climbs to the head so the whole chain
                // becomes generic.
                Node root = this;
                if (next0 != null) {
                    next0 = null;
                    do {
                        assert root != null : "No polymorphic parent node.";
                        root = root.getParent();
                    } while (!(root instanceof LessPolymorphicNode));
                }
                // If the values fit no type, executeGeneric0 throws
                // UnsupportedSpecializationException, so a value pair with a non-BigInteger first
                // value fails even after the rewrite.
                return root.replace((LessBaseNode) LessGenericNode.createSpecialization((LessBaseNode) root), message).executeGeneric0(arguments0Value, arguments1Value);
            }

            protected abstract boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            /**
             * Walks the rest of the chain, and each specialized link adds its second-argument type
             * to the head.
             */
            protected void updateTypes(LessPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            @CompilerDirectives.SlowPath
            protected final boolean executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                        int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                        return super.less(arguments0ValueCast, arguments1ValueCast);
                    }
                    if (RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value)) {
                        long arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value);
                        return super.less(arguments0ValueCast, arguments1ValueCast);
                    }
                    if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value)) {
                        double arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value);
                        return super.less(arguments0ValueCast, arguments1ValueCast);
                    }
                    if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                        BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value);
                        return super.less(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // The exception carries both child nodes and both values so the failure can name
                // what was not supported.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Adds values and their types only when detailed rewrite reasons are enabled. For
             * example, the reason "X" with a BigInteger 10 and an int 3 gives "X (arguments0Value
             * = 10 (BigInteger), arguments1Value = 3 (Integer))". A null value prints as null with
             * no type.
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

            protected final BigInteger executeArgumentsBigInteger0(VirtualFrame frameValue, Class<?> arguments0ValueImplicitType) throws UnexpectedResultException {
                BigInteger arguments0Value;
                // If the node specialized on a plain BigInteger, the typed execute is used.
                // Otherwise the value is executed generically and unboxed from a Ruby Bignum. A
                // mismatch in either path surfaces as UnexpectedResultException, which callers
                // catch and use to respecialize.
                if (arguments0ValueImplicitType == BigInteger.class) {
                    arguments0Value = arguments[0].executeBignum(frameValue);
                } else {
                    arguments0Value = RubyTypesGen.RUBYTYPES.unboxBignum(RubyTypesGen.RUBYTYPES.expectRubyBignum(arguments[0].execute(frameValue)));
                }
                return arguments0Value;
            }

            /**
             * Same scheme as the helper above, for an int second value: the typed execute runs
             * when the recorded implicit type is int, and otherwise the generic value is unboxed
             * from an integer fixnum.
             */
            protected final int executeArgumentsInt1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                int arguments1Value;
                if (arguments1ValueImplicitType == int.class) {
                    arguments1Value = arguments[1].executeIntegerFixnum(frameValue);
                } else {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxIntegerFixnum(RubyTypesGen.RUBYTYPES.expectIntegerFixnum(arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

            /**
             * Long counterpart of the int helper: the typed execute runs for long, and otherwise
             * the value is unboxed from a long fixnum.
             */
            protected final long executeArgumentsLong1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                long arguments1Value;
                if (arguments1ValueImplicitType == long.class) {
                    arguments1Value = arguments[1].executeLongFixnum(frameValue);
                } else {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxLongFixnum(RubyTypesGen.RUBYTYPES.expectLongFixnum(arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

            /**
             * Double counterpart: the float execute runs when the recorded type is double, and
             * otherwise the value is unboxed from a Ruby Float.
             */
            protected final double executeArgumentsDouble1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                double arguments1Value;
                if (arguments1ValueImplicitType == double.class) {
                    arguments1Value = arguments[1].executeFloat(frameValue);
                } else {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxFloat(RubyTypesGen.RUBYTYPES.expectRubyFloat(arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

            /**
             * BigInteger counterpart for the second value, mirroring executeArgumentsBigInteger0.
             */
            protected final BigInteger executeArgumentsBigInteger1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                BigInteger arguments1Value;
                if (arguments1ValueImplicitType == BigInteger.class) {
                    arguments1Value = arguments[1].executeBignum(frameValue);
                } else {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxBignum(RubyTypesGen.RUBYTYPES.expectRubyBignum(arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

            public abstract LessBaseNode copyWithConstructor();
        }

        /**
         * Starting state of every less-than node, and also the tail of every polymorphic chain. In
         * both roles, running it triggers specialization.
         */
        @GeneratedBy(BignumNodes.LessNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class LessUninitializedNode extends LessBaseNode {

            LessUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            LessUninitializedNode(LessBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // The node is about to rewrite itself, so any compiled code containing it is
                // discarded first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                // minimumState 0 lets every specialization be considered on first use.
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

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Counts the links between this tail and the polymorphic head. For example, in the
                // chain head, first link, then this tail, the loop climbs two parents, so depth is
                // 2.
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof LessPolymorphicNode));
                // Too many chained specializations: switch the whole chain to the generic node
                if (depth > 16) {
                    return root.replace((LessBaseNode) LessGenericNode.createSpecialization((LessBaseNode) root), "Polymorphic limit reached (16)").executeGeneric0(arguments0Value, arguments1Value);
                }
                // A new tail is added before specializing, so that the node replacing this one,
                // which copies next0, still ends in an uninitialized link.
                next0 = new LessUninitializedNode(this);
                boolean result = executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/16)");
                // A null next0 here means the chain was replaced by a generic node, leaving no
                // head to update. Otherwise, the types are recollected from the whole chain.
                if (next0 != null) {
                    ((LessPolymorphicNode) root).updateTypes((LessPolymorphicNode) root);
                }
                return result;
            }

            @Override
            protected void updateTypes(LessPolymorphicNode polymorphic) {
            }

            @Override
            public LessBaseNode copyWithConstructor() {
                return new LessUninitializedNode(this);
            }

            static BignumNodes.LessNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new LessUninitializedNode(context, sourceSection, arguments);
            }
        }

        /**
         * Specialization for a BigInteger receiver compared with an int value. It works both
         * standalone and as a chain link.
         */
        @GeneratedBy(BignumNodes.LessNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class LessBigIntegerIntNode extends LessBaseNode {

            /**
             * The implicit source types seen when this node was created. They choose between the
             * typed execute and the unboxing path, and they narrow the checks made in polymorphic
             * dispatch.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            LessBigIntegerIntNode(LessBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                // Keeps the chain position of the node being replaced, so a respecialized link
                // still forwards to the same next link.
                next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                BigInteger arguments0Value;
                try {
                    arguments0Value = executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The second child is still evaluated so that both values are available for
                    // respecialization, with minimumState 1 ruling out this int form.
                    Object arguments1Value = arguments[1].execute(frameValue);
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof BigInteger");
                }
                int arguments1Value;
                try {
                    arguments1Value = executeArgumentsInt1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The already computed first value is reused, so the first child is not
                    // evaluated twice.
                    return executeAndSpecialize0(1, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof int");
                }
                return super.less(arguments0Value, arguments1Value);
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
                // Accepts only values whose implicit types match those recorded at creation. Any
                // other pair, even one convertible to BigInteger and int, moves on to the next
                // link.
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, arguments0ValueImplicitType)
                        && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value, arguments1ValueImplicitType)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, arguments0ValueImplicitType);
                    int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value, arguments1ValueImplicitType);
                    return super.less(arguments0ValueCast, arguments1ValueCast);
                }
                // Links are tried in chain order, and the uninitialized tail specializes whatever
                // no earlier link accepted.
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(LessPolymorphicNode polymorphic) {
                // Reports int as this link's second-argument type, then lets the links behind it
                // report theirs.
                polymorphic.updateArguments1ValueType(int.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public LessBaseNode copyWithConstructor() {
                return new LessBigIntegerIntNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            /**
             * Replaces the given node. The recorded implicit types come from the values that
             * caused this specialization.
             */
            static BignumNodes.LessNode createSpecialization(BignumNodes.LessNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new LessBigIntegerIntNode((LessBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }
        }
    }
}
