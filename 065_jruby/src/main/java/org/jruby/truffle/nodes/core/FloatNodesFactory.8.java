/*
 * Builds the self-rewriting tree nodes that run the Ruby Float power and division operations on
 * two child operand nodes. A division node starts uninitialized and, on its first run, replaces
 * itself with a node for the operand types it saw, such as double divided by int. When a
 * specialized node meets other types, it either swaps in a better-fitting specialization or builds
 * a polymorphic chain. That chain has a head node that evaluates the operands and passes them down
 * through linked type checks. The chain collapses into a generic node when no specialization fits
 * or when it grows past twelve entries. Each entry reports its second-operand type up to the head
 * so the head can evaluate that operand in typed form.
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
 * Holds the factories for the Float operation nodes; each nested factory owns the private node
 * classes that make up one operation's rewrite states.
 */
@GeneratedBy(FloatNodes.class)
public final class FloatNodesFactory {

    /**
     * Factory for the power node; only its polymorphic and generic states appear here.
     */
    @GeneratedBy(FloatNodes.PowNode.class)
    public static final class PowNodeFactory implements NodeFactory<FloatNodes.PowNode> {

        /**
         * Head of a power polymorphic chain: it evaluates both operands itself and hands them to
         * next0, which walks the chain of type checks.
         */
        @GeneratedBy(FloatNodes.PowNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class PowPolymorphicNode extends PowBaseNode {

            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            /**
             * Second-operand type agreed on by every chain entry: null before any entry reports,
             * one concrete class while all agree, and Object.class once they disagree or a typed
             * evaluation fails.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            PowPolymorphicNode(PowBaseNode copy) {
                super(copy);
                next0 = copy.next0;
            }

            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                // The first operand is always evaluated boxed here.
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value;
                // Picks the typed evaluation of the second operand from the recorded type, so a
                // chain that has only seen ints avoids boxing.
                try {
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
                    // A typed evaluation returned a different kind of value, so the compiled code
                    // is dropped and the recorded type is widened to Object.class; later runs then
                    // always take the boxed branch, and the value already computed is passed on
                    // boxed.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments1ValuePolymorphicType = Object.class;
                    return next0.executePolymorphic0(frameValue, arguments0Value, ex.getResult());
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                double value;
                try {
                    value = this.executeFloat(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(PowPolymorphicNode polymorphic) {
                // Asks the chain entries to report their second-operand types into this head.
                next0.updateTypes(polymorphic);
            }

            /**
             * Merges one reported type: for example, reports of int then int leave int, while int
             * then double widens the record to Object.class for good.
             */
            protected void updateArguments1ValueType(Class<?> type) {
                if (arguments1ValuePolymorphicType == null) {
                    arguments1ValuePolymorphicType = type;
                } else if (arguments1ValuePolymorphicType != type) {
                    arguments1ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public PowBaseNode copyWithConstructor() {
                return new PowPolymorphicNode(this);
            }
        }

        /**
         * Final megamorphic state of the power node: both operands are evaluated boxed and
         * dispatched through the shared generic path, with no further rewriting.
         */
        @GeneratedBy(FloatNodes.PowNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class PowGenericNode extends PowBaseNode {

            PowGenericNode(PowBaseNode copy) {
                super(copy);
            }

            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                double value;
                try {
                    value = this.executeFloat(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(PowPolymorphicNode polymorphic) {
            }

            @Override
            public PowBaseNode copyWithConstructor() {
                return new PowGenericNode(this);
            }

            static FloatNodes.PowNode createSpecialization(FloatNodes.PowNode current) {
                return new PowGenericNode((PowBaseNode) current);
            }
        }
    }

    /**
     * Factory for the division node; it creates nodes in the uninitialized state and holds every
     * state they can rewrite into.
     */
    @GeneratedBy(FloatNodes.DivNode.class)
    public static final class DivNodeFactory implements NodeFactory<FloatNodes.DivNode> {

        /**
         * Created lazily by getInstance and reused on later calls.
         */
        private static DivNodeFactory divNodeFactoryInstance;

        private DivNodeFactory() {
        }

        @Override
        public FloatNodes.DivNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return DivNodeFactory.create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<FloatNodes.DivNode> getNodeClass() {
            return FloatNodes.DivNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(
                Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Skips the specialization steps and wraps the given node straight in the generic state.
         */
        public static FloatNodes.DivNode createGeneric(FloatNodes.DivNode thisNode) {
            return DivGenericNode.createSpecialization(thisNode);
        }

        /**
         * New division nodes always begin uninitialized and specialize when they first run.
         */
        public static FloatNodes.DivNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return DivUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<FloatNodes.DivNode> getInstance() {
            if (divNodeFactoryInstance == null) {
                divNodeFactoryInstance = new DivNodeFactory();
            }
            return divNodeFactoryInstance;
        }

        /**
         * Shared base for every division state: it holds the operand children, the link to the
         * next chain entry, and the logic that picks and installs a new state.
         */
        @GeneratedBy(FloatNodes.DivNode.class)
        private abstract static class DivBaseNode extends FloatNodes.DivNode {
            @Node.Children
            protected final RubyNode[] arguments;
            @Node.Child
            protected DivBaseNode next0;

            DivBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            DivBaseNode(DivBaseNode copy) {
                super(copy);
                // The array is cloned so that nulling a copy's children, as the chain-building
                // step does, leaves this node's children in place.
                arguments = ((RubyNode[]) copy.arguments.clone());
            }

            protected abstract double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            /**
             * Forwards the type report down the chain; the last entry has no next0 and ends the
             * walk.
             */
            protected void updateTypes(DivPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * Uses the typed child call when the recorded implicit type is double; otherwise it
             * evaluates the child boxed and converts it. A mismatch surfaces as
             * UnexpectedResultException, which callers use to respecialize.
             */
            protected final double executeArgumentsDouble0(VirtualFrame frameValue, Class<?> arguments0ValueImplicitType) throws UnexpectedResultException {
                double arguments0Value;
                if (arguments0ValueImplicitType == double.class) {
                    arguments0Value = arguments[0].executeFloat(frameValue);
                } else {
                    arguments0Value = RubyTypesGen.RUBYTYPES.unboxFloat(RubyTypesGen.RUBYTYPES.expectRubyFloat(arguments[0].execute(frameValue)));
                }
                return arguments0Value;
            }

            /**
             * Same scheme as the dividend helper, but for an int divisor.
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
             * Same scheme, for a double divisor.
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
             * Same scheme, for a BigInteger divisor.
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

            /**
             * minimumState lists the specializations already ruled out: 0 allows all three, 1
             * skips double-by-int, 2 also skips double-by-double, and 3 or more skips to the chain
             * or generic handling. For example, DivDoubleIntNode receiving 1.0 and 2.5 passes 1,
             * matches double-by-double, and replaces itself with DivDoubleNode before dividing.
             */
            protected final double executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                // Rewriting the tree is only allowed in the interpreter.
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                // Checks run in a fixed order (int, double, then BigInteger divisor), and the
                // first match replaces this node and computes the current result.
                if (minimumState < 3 && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value)) {
                    double arguments0ValueCast0 = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value);
                    Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitDoubleClass(arguments0Value);
                    if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                        int arguments1ValueCast0 = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(arguments1Value);
                        return replace((DivBaseNode) DivDoubleIntNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).div(arguments0ValueCast0, arguments1ValueCast0);
                    } else if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value)) {
                        double arguments1ValueCast1 = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitDoubleClass(arguments1Value);
                        return replace((DivBaseNode) DivDoubleNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).div(arguments0ValueCast0, arguments1ValueCast1);
                    } else if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                        BigInteger arguments1ValueCast2 = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments1Value);
                        return replace((DivBaseNode) DivDoubleBigIntegerNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).div(arguments0ValueCast0, arguments1ValueCast2);
                    }
                }
                // Only a node that was already specialized (minimumState above 0) and sits outside
                // a chain turns polymorphic. The copy keeps its typed checks, loses its children
                // because the new head evaluates the operands, and gets an uninitialized tail that
                // specializes the current values.
                if (next0 == null && minimumState > 0) {
                    DivBaseNode currentCopy = copyWithConstructor();
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    currentCopy.next0 = new DivUninitializedNode(currentCopy);
                    DivPolymorphicNode polymorphic = new DivPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
                // An uninitialized node outside a chain is itself the node to replace.
                Node root = this;
                if (next0 != null) {
                    // Setting next0 to null is the signal that
                    // DivUninitializedNode.executePolymorphic0 checks to skip updating types once
                    // the chain has been replaced.
                    next0 = null;
                    // walk up to the polymorphic head of the chain
                    do {
                        assert root != null : "No polymorphic parent node.";
                        root = root.getParent();
                    } while (!(root instanceof DivPolymorphicNode));
                }
                // Replaces the whole chain, or the lone node, with the generic state and divides
                // through it; values that match no case raise UnsupportedSpecializationException.
                return ((DivBaseNode) root.replace((DivBaseNode) DivGenericNode.createSpecialization((DivBaseNode) root), message)).executeGeneric0(arguments0Value, arguments1Value);
            }

            /**
             * Makes a fresh node of the same state and types, used when this node moves into a
             * chain.
             */
            public abstract DivBaseNode copyWithConstructor();

            @CompilerDirectives.SlowPath
            protected final double executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value)) {
                    double arguments0ValueCast0 = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                        int arguments1ValueCast0 = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                        return super.div(arguments0ValueCast0, arguments1ValueCast0);
                    } else if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value)) {
                        double arguments1ValueCast1 = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value);
                        return super.div(arguments0ValueCast0, arguments1ValueCast1);
                    } else if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                        BigInteger arguments1ValueCast2 = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value);
                        return super.div(arguments0ValueCast0, arguments1ValueCast2);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {arguments[0], arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Adds operand values and class names only when detailed rewrite reasons are enabled,
             * for example "Uninitialized monomorphic (arguments0Value = 1.5 (Double),
             * arguments1Value = 2 (Integer))"; a null value gets no class suffix.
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

        }

        /**
         * Starting state, and also the open tail of every polymorphic chain; it records no types
         * and rewrites itself on first use.
         */
        @GeneratedBy(FloatNodes.DivNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class DivUninitializedNode extends DivBaseNode {

            DivUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            DivUninitializedNode(DivBaseNode copy) {
                super(copy);
            }

            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                // Running this node always rewrites the tree, so any compiled code that contains
                // it is discarded first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                // Passing 0 means no specialization has been ruled out.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                double value;
                try {
                    value = this.executeFloat(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Invoked as the tail of a chain: it finds the head and counts how many parent
                // steps it takes to reach it.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                // find the polymorphic head, counting the length of the chain
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    // For a chain of head, one entry, then this node, the walk ends with depth 2,
                    // giving the reason "Uninitialized polymorphic (2/12)".
                    depth++;
                } while (!(root instanceof DivPolymorphicNode));
                // Past twelve steps the chain is not extended, and the head is replaced by the
                // generic node.
                if (depth > 12) {
                    return ((DivBaseNode) root.replace((DivBaseNode) DivGenericNode.createSpecialization((DivBaseNode) root), "Polymorphic limit reached (12)")).executeGeneric0(arguments0Value, arguments1Value);
                } else {
                    // A fresh uninitialized tail is attached first, because the specialized node
                    // that replaces this one copies next0 and so keeps the chain open for later
                    // types.
                    this.next0 = new DivUninitializedNode(this);
                    double result = this.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/12)");
                    // next0 is still set only if a specialization was installed rather than the
                    // generic node, and only then do the types get gathered into the head again.
                    if (this.next0 != null) {
                        ((DivPolymorphicNode) root).updateTypes((DivPolymorphicNode) root);
                    }
                    return result;
                }
            }

            @Override
            protected void updateTypes(DivPolymorphicNode polymorphic) {
            }

            @Override
            public DivBaseNode copyWithConstructor() {
                return new DivUninitializedNode(this);
            }

            static FloatNodes.DivNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new DivUninitializedNode(context, sourceSection, arguments);
            }
        }

        /**
         * Specialized state for a double dividend and an int divisor. The implicit types it
         * records pick how each operand is evaluated and checked.
         */
        @GeneratedBy(FloatNodes.DivNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class DivDoubleIntNode extends DivBaseNode {

            /**
             * The source type each operand was converted from when this state was chosen.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            DivDoubleIntNode(DivBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                // Keeps the chain link when an uninitialized tail is replaced by this state.
                next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                double arguments0Value;
                try {
                    arguments0Value = this.executeArgumentsDouble0(frameValue, this.arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The divisor is still evaluated so that respecialization sees both values;
                    // passing 1 rules out this state being chosen again.
                    Object arguments1Value = arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof double");
                }
                int arguments1Value;
                try {
                    arguments1Value = this.executeArgumentsInt1(frameValue, this.arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The divisor was not an int, so the state is picked again with the dividend
                    // already computed.
                    return super.executeAndSpecialize0(1, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof int");
                }
                return super.div(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                double value;
                try {
                    value = this.executeFloat(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Handles the pair only if both operands convert from the recorded source types;
                // otherwise it passes the pair to the next chain entry.
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value, this.arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value, this.arguments1ValueImplicitType)) {
                    double arguments0ValueCast0 = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value, this.arguments0ValueImplicitType);
                    int arguments1ValueCast0 = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value, this.arguments1ValueImplicitType);
                    return super.div(arguments0ValueCast0, arguments1ValueCast0);
                } else {
                    return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
            }

            @Override
            protected void updateTypes(DivPolymorphicNode polymorphic) {
                // Reports an int divisor to the head, then lets the rest of the chain report
                // theirs.
                polymorphic.updateArguments1ValueType(int.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public DivBaseNode copyWithConstructor() {
                // The copy keeps both recorded implicit types and, through the constructor, the
                // next0 link.
                return new DivDoubleIntNode(this, this.arguments0ValueImplicitType, this.arguments1ValueImplicitType);
            }

            static FloatNodes.DivNode createSpecialization(FloatNodes.DivNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new DivDoubleIntNode((DivBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }
        }

    }
}
