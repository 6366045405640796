/*
 * Implements self-rewriting Truffle nodes for Ruby Float addition and subtraction, where each node
 * swaps itself out for a more specific node once it has seen its operand types. For subtraction, a
 * tree starts as SubUninitializedNode, which reads both children as objects on its first run and
 * calls executeAndSpecialize0. That method picks a typed node such as SubDoubleIntNode, or a
 * polymorphic chain linked through next0 when a typed node meets other types, or SubGenericNode
 * when nothing fits or the chain grows too deep. Chain members pass values along through
 * executePolymorphic0, and each reports its second-operand type up to the polymorphic root through
 * updateTypes.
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
import org.jruby.truffle.runtime.RubyContext;

import static org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES;

/**
 * Groups one factory per Float operator; each factory creates the starting node of a tree that
 * later rewrites itself in place via replace as operand types are observed.
 */
@GeneratedBy(FloatNodes.class)
public final class FloatNodesFactory {

    @GeneratedBy(FloatNodes.AddNode.class)
    public static final class AddNodeFactory implements NodeFactory<FloatNodes.AddNode> {

        /**
         * Heads a chain of specialized Add nodes: it evaluates the children once, then hands both
         * values down next0 until a link's type checks accept them.
         */
        @GeneratedBy(FloatNodes.AddNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class AddPolymorphicNode extends AddBaseNode {

            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;

            /**
             * Type hint for reading the second child without boxing; null until set, and it widens
             * to Object once two different types are reported, so compiled code treats it as a
             * constant.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            AddPolymorphicNode(AddBaseNode copy) {
                super(copy);
                // Takes over the chain from the node being replaced, so the specializations
                // already learned are kept when this node heads them.
                this.next0 = copy.next0;
            }

            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                // The first operand is always read as a boxed object here, because only the second
                // operand carries a polymorphic hint.
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value;
                try {
                    // Chooses the typed execute that matches the hint, e.g. a hint of int.class
                    // calls executeIntegerFixnum; a null or Object hint falls through to the
                    // generic execute.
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
                    // The hint was marked compilation-final, so compiled code that relied on it
                    // must be discarded before the field is widened.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments1ValuePolymorphicType = Object.class;
                    // The child still produced a value, carried inside the exception, so the
                    // operation carries on with it rather than evaluating the child a second time.
                    return next0.executePolymorphic0(frameValue, arguments0Value, ex.getResult());
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                double value;
                try {
                    // Runs the double-typed path and boxes its result; a non-double result arrives
                    // inside UnexpectedResultException and is returned as an Object unchanged.
                    value = executeFloat(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected void updateTypes(AddPolymorphicNode polymorphic) {
                next0.updateTypes(polymorphic);
            }

            /**
             * Merges the type reported by each chain link: null becomes that type, a repeat leaves
             * it as it is, and a conflict collapses it to Object; e.g. int then double ends as
             * Object.
             */
            protected void updateArguments1ValueType(Class<?> type) {
                if (arguments1ValuePolymorphicType == null) {
                    arguments1ValuePolymorphicType = type;
                } else if (arguments1ValuePolymorphicType != type) {
                    arguments1ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public AddBaseNode copyWithConstructor() {
                return new AddPolymorphicNode(this);
            }

            @Override
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // The head is reached through executeFloat, not through the chain call, so
                // entering it by executePolymorphic0 is treated as an error.
                throw new AssertionError("Should not be reached.");
            }
        }

        /**
         * Final state for Add: no more rewrites, and every call checks types at run time on boxed
         * operands.
         */
        @GeneratedBy(FloatNodes.AddNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class AddGenericNode extends AddBaseNode {

            AddGenericNode(AddBaseNode copy) {
                super(copy);
            }

            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = arguments[0].execute(frameValue);
                // Both children are read as boxed objects, since this node keeps no type
                // expectations.
                Object arguments1Value = arguments[1].execute(frameValue);
                // Hands both boxed values to the base class's type-checking dispatch, which picks
                // the operation overload for each call.
                return super.executeGeneric0(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                double value;
                try {
                    value = executeFloat(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected void updateTypes(AddPolymorphicNode polymorphic) {
            }

            @Override
            public AddBaseNode copyWithConstructor() {
                return new AddGenericNode(this);
            }

            @Override
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

            /**
             * Builds the generic node from the current node, keeping its context, source section
             * and children.
             */
            static FloatNodes.AddNode createSpecialization(FloatNodes.AddNode current) {
                return new AddGenericNode((AddBaseNode) current);
            }
        }
    }

    @GeneratedBy(FloatNodes.SubNode.class)
    public static final class SubNodeFactory implements NodeFactory<FloatNodes.SubNode> {

        /**
         * Lazily created single factory instance returned by getInstance.
         */
        private static SubNodeFactory subNodeFactoryInstance;

        private SubNodeFactory() {
        }

        @Override
        public FloatNodes.SubNode createNode(Object... arguments) {
            // Accepts exactly three arguments, each either null or of the expected type; e.g.
            // (context, null, children) passes, while any other count or a wrong type throws
            // IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext)
                    && (arguments[1] == null || arguments[1] instanceof SourceSection)
                    && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<FloatNodes.SubNode> getNodeClass() {
            return FloatNodes.SubNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // A single constructor signature: context, source section, and the child array.
            return Arrays.asList(new List[] {Arrays.asList(new Class[] {RubyContext.class, SourceSection.class, RubyNode[].class})});
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The node evaluates two child expressions: the receiver and the argument.
            return Arrays.asList(new Class[] {RubyNode.class, RubyNode.class});
        }

        /**
         * Skips specialization and wraps the given node straight into the megamorphic form.
         */
        public static FloatNodes.SubNode createGeneric(FloatNodes.SubNode thisNode) {
            return SubGenericNode.createSpecialization(thisNode);
        }

        /**
         * Every new Sub node starts uninitialized and specializes on its first execution.
         */
        public static FloatNodes.SubNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return SubUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<FloatNodes.SubNode> getInstance() {
            // Not synchronized, so concurrent first calls could each build an instance; the
            // factory holds no state, so each instance acts the same.
            if (subNodeFactoryInstance == null) {
                subNodeFactoryInstance = new SubNodeFactory();
            }
            return subNodeFactoryInstance;
        }

        /**
         * Shared base of every Sub state; it holds the children, the chain link and the
         * specialization logic used by all subclasses.
         */
        @GeneratedBy(FloatNodes.SubNode.class)
        private abstract static class SubBaseNode extends FloatNodes.SubNode {

            /**
             * Child expressions indexed 0 for the receiver and 1 for the argument; links inside a
             * polymorphic chain have these slots set to null.
             */
            @Node.Children protected final RubyNode[] arguments;
            /**
             * Next link of a polymorphic chain; it stays null while the node is monomorphic, and a
             * chain always ends in an uninitialized node that can grow it.
             */
            @Node.Child protected SubBaseNode next0;

            SubBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }
            SubBaseNode(SubBaseNode copy) {
                super(copy);
                // Clones the array so that clearing child slots in a copy (as the polymorphic
                // transition does) leaves the original node's children intact.
                this.arguments = copy.arguments.clone();
            }

            /**
             * Chain entry point: a link handles values it matches and otherwise forwards them down
             * next0.
             */
            protected abstract double executePolymorphic0(VirtualFrame frameValue, Object self, Object argument);

            /**
             * Walks the chain so that every link can report its operand type to the polymorphic
             * head.
             */
            protected void updateTypes(SubPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * Reads the receiver unboxed when its recorded implicit type is exactly double;
             * otherwise it executes generically and expects a Ruby Float, and any
             * UnexpectedResultException from these reads goes to the caller.
             */
            protected final double executeArgumentsDouble0(VirtualFrame frameValue, final Class<?> arguments0ValueImplicitType) throws UnexpectedResultException {
                double arguments0Value;
                if (arguments0ValueImplicitType == double.class) {
                    arguments0Value = arguments[0].executeFloat(frameValue);
                } else {
                    arguments0Value = RUBYTYPES.unboxFloat(RUBYTYPES.expectRubyFloat(arguments[0].execute(frameValue)));
                }
                return arguments0Value;
            }

            /**
             * Same pattern for an int second operand, using the integer-fixnum typed read when the
             * recorded type is int.
             */
            protected final int executeArgumentsInt1(VirtualFrame frameValue, final Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                int arguments1Value;
                if (arguments1ValueImplicitType == int.class) {
                    arguments1Value = arguments[1].executeIntegerFixnum(frameValue);
                } else {
                    arguments1Value = RUBYTYPES.unboxIntegerFixnum(RUBYTYPES.expectIntegerFixnum(arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

            /**
             * Same pattern for a double second operand.
             */
            protected final double executeArgumentsDouble1(VirtualFrame frameValue, final Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                double arguments1Value;
                if (arguments1ValueImplicitType == double.class) {
                    arguments1Value = arguments[1].executeFloat(frameValue);
                } else {
                    arguments1Value = RUBYTYPES.unboxFloat(RUBYTYPES.expectRubyFloat(arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

            /**
             * Same pattern for a BigInteger second operand, using the bignum typed read.
             */
            protected final BigInteger executeArgumentsBigInteger1(VirtualFrame frameValue, final Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                BigInteger arguments1Value;
                if (arguments1ValueImplicitType == BigInteger.class) {
                    arguments1Value = arguments[1].executeBignum(frameValue);
                } else {
                    arguments1Value = RUBYTYPES.unboxBignum(RUBYTYPES.expectRubyBignum(arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

            /**
             * Chooses and installs a replacement for this node, then computes the result for the
             * values that caused the rewrite; minimumState skips specializations at or before the
             * one that just failed, e.g. 1 from SubDoubleIntNode rules out double-int, so a double
             * with a double goes to SubDoubleNode.
             */
            protected final double executeAndSpecialize0(int minimumState, VirtualFrame frameValue, final Object arguments0Value, final Object arguments1Value, String reason) {
                // Rewriting happens only in the interpreter, never inside compiled code.
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                // All three typed specializations require the receiver to convert implicitly to
                // double; no value of minimumState from 0 to 2 excludes all of them.
                if (minimumState < 3 && RUBYTYPES.isImplicitDouble(arguments0Value)) {
                    final double arguments0ValueCast = RUBYTYPES.asImplicitDouble(arguments0Value);
                    final Class<?> arguments0ValueImplicitType = RUBYTYPES.getImplicitDoubleClass(arguments0Value);
                    // Specializations are tried in order int, double, BigInteger for the second
                    // operand, and this order matches the dispatch in executeGeneric0.
                    if (minimumState < 1 && RUBYTYPES.isImplicitInteger(arguments1Value)) {
                        int arguments1ValueCast = RUBYTYPES.asImplicitInteger(arguments1Value);
                        final Class<?> arguments1ValueImplicitType = RUBYTYPES.getImplicitIntegerClass(arguments1Value);
                        return replace((SubBaseNode) SubDoubleIntNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).sub(arguments0ValueCast, arguments1ValueCast);
                    }
                    if (minimumState < 2 && RUBYTYPES.isImplicitDouble(arguments1Value)) {
                        final double arguments1ValueCast = RUBYTYPES.asImplicitDouble(arguments1Value);
                        final Class<?> arguments1ValueImplicitType = RUBYTYPES.getImplicitDoubleClass(arguments1Value);
                        return replace((SubBaseNode) SubDoubleNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).sub(arguments0ValueCast, arguments1ValueCast);
                    }
                    if (RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                        final BigInteger arguments1ValueCast = RUBYTYPES.asImplicitBigInteger(arguments1Value);
                        final Class<?> arguments1ValueImplicitType = RUBYTYPES.getImplicitBigIntegerClass(arguments1Value);
                        return replace((SubBaseNode) SubDoubleBigIntegerNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).sub(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // A typed node that has failed (minimumState above 0) and is not yet in a chain
                // becomes polymorphic: a copy of it becomes the first link, followed by a fresh
                // uninitialized tail.
                if (next0 == null && minimumState > 0) {
                    SubBaseNode currentCopy = copyWithConstructor();
                    // Links get their values through executePolymorphic0, so the copy's child
                    // slots are cleared; the clone in the copy constructor keeps this node's own
                    // children untouched.
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    currentCopy.next0 = new SubUninitializedNode(currentCopy);
                    SubPolymorphicNode polymorphic = new SubPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // The values that failed the copy's checks go straight to the new
                    // uninitialized tail, which specializes for them and appends a second link.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                } else {
                    // Otherwise the node gives up specializing: directly when monomorphic, or,
                    // when it sits in a chain, by walking up to the polymorphic head and replacing
                    // the whole chain.
                    Node root = this;
                    if (next0 != null) {
                        // Clearing next0 tells the uninitialized caller that the chain was
                        // dropped, so it does not call updateTypes on a detached head.
                        next0 = null;
                        do {
                            assert root != null : "No polymorphic parent node.";
                            root = root.getParent();
                        } while (!(root instanceof SubPolymorphicNode));
                    }
                    // The generic node is built from the root so that it keeps the root's
                    // children, then computes this result without type specialization.
                    return root.replace((SubBaseNode) SubGenericNode.createSpecialization((SubBaseNode) root), message).executeGeneric0(arguments0Value, arguments1Value);
                }
            }

            public abstract SubBaseNode copyWithConstructor();

            /**
             * Slow path that performs the type checks on every call; any receiver that is not an
             * implicit double, or a second operand that is not int, double or BigInteger, throws
             * UnsupportedSpecializationException.
             */
            @CompilerDirectives.SlowPath
            protected final double executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RUBYTYPES.isImplicitDouble(arguments0Value)) {
                    double arguments0ValueCast = RUBYTYPES.asImplicitDouble(arguments0Value);
                    if (RUBYTYPES.isImplicitInteger(arguments1Value)) {
                        int arguments1ValueCast = RUBYTYPES.asImplicitInteger(arguments1Value);
                        return super.sub(arguments0ValueCast, arguments1ValueCast);
                    }
                    if (RUBYTYPES.isImplicitDouble(arguments1Value)) {
                        double arguments1ValueCast = RUBYTYPES.asImplicitDouble(arguments1Value);
                        return super.sub(arguments0ValueCast, arguments1ValueCast);
                    }
                    if (RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                        BigInteger arguments1ValueCast = RUBYTYPES.asImplicitBigInteger(arguments1Value);
                        return super.sub(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                {
                    throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
                }
            }

            /**
             * Builds the rewrite reason; the detailed form, e.g. "Uninitialized monomorphic
             * (arguments0Value = 1.5 (Double), arguments1Value = 2 (Integer))", is produced only
             * when DetailedRewriteReasons is on.
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    {
                        builder.append("arguments0Value").append(" = ").append(arguments0Value);
                        if (arguments0Value != null) {
                            builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                        }
                        builder.append(", ");
                    }
                    {
                        builder.append("arguments1Value").append(" = ").append(arguments1Value);
                        if (arguments1Value != null) {
                            builder.append(" (").append(arguments1Value.getClass().getSimpleName()).append(")");
                        }
                    }
                    builder.append(")");
                    return builder.toString();
                } else {
                    return message;
                }
            }
        }

        /**
         * Starting state of a Sub node, and also the growing tail of every polymorphic chain.
         */
        @GeneratedBy(FloatNodes.SubNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class SubUninitializedNode extends SubBaseNode {

            SubUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            SubUninitializedNode(SubBaseNode copy) {
                super(copy);
            }

            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                // The first run always rewrites the tree, so any compiled code containing this
                // node is invalidated and execution moves to the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                // minimumState 0 lets every specialization compete.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                double value;
                try {
                    value = executeFloat(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Counts the hops up to the polymorphic head; e.g. head, then SubDoubleIntNode,
                // then this tail gives depth 2, so a depth of 13 means twelve typed links.
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof SubPolymorphicNode));
                if (depth > 12) {
                    // Beyond twelve links the whole chain is replaced at its head by the generic
                    // node.
                    return root.replace((SubBaseNode) SubGenericNode.createSpecialization((SubBaseNode) root), "Polymorphic limit reached (12)").executeGeneric0(arguments0Value, arguments1Value);
                } else {
                    // A fresh tail set before specializing makes next0 non-null, so the typed node
                    // that replaces this one copies it and the chain stays open for more types.
                    next0 = new SubUninitializedNode(this);
                    double result = super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/12)");
                    // next0 is still set only if a typed link was installed; the generic fallback
                    // clears it, and then the detached head must not be updated.
                    if (next0 != null) {
                        SubPolymorphicNode polymorphicNode = (SubPolymorphicNode) root;
                        polymorphicNode.updateTypes(polymorphicNode);
                    }
                    return result;
                }
            }

            /**
             * An uninitialized tail has no operand type to report.
             */
            @Override
            protected void updateTypes(SubPolymorphicNode polymorphic) {
            }

            @Override
            public SubBaseNode copyWithConstructor() {
                return new SubUninitializedNode(this);
            }

            static FloatNodes.SubNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new SubUninitializedNode(context, sourceSection, arguments);
            }
        }

        /**
         * Monomorphic state for a double receiver and a fixnum argument; it reads both children
         * unboxed where their recorded implicit types allow it.
         */
        @GeneratedBy(FloatNodes.SubNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class SubDoubleIntNode extends SubBaseNode {

            /**
             * Recorded when the node was created from the first values seen, so that later reads
             * and conversions use the same implicit cast.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            SubDoubleIntNode(SubBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                // Keeps the chain link when this node replaces an uninitialized tail inside a
                // polymorphic chain.
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                double arguments0Value;
                try {
                    arguments0Value = super.executeArgumentsDouble0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The second child is still evaluated before respecializing, so both operands
                    // run exactly once and in order even when the receiver has the wrong type.
                    Object arguments1Value = arguments[1].execute(frameValue);
                    // minimumState 1 excludes double-int, so the rewrite picks a later
                    // specialization, a polymorphic chain, or the generic node.
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof double");
                }
                int arguments1Value;
                try {
                    arguments1Value = super.executeArgumentsInt1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The receiver was already converted to double, and that value is reused
                    // instead of evaluating the child again.
                    return super.executeAndSpecialize0(1, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof int");
                }
                return super.sub(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                double value;
                try {
                    value = executeFloat(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Checks both values against the implicit types recorded at creation; e.g. a
                // double receiver with an int argument matches and is subtracted here.
                if (RUBYTYPES.isImplicitDouble(arguments0Value, arguments0ValueImplicitType) && RUBYTYPES.isImplicitInteger(arguments1Value, arguments1ValueImplicitType)) {
                    final double arguments0ValueCast = RUBYTYPES.asImplicitDouble(arguments0Value, arguments0ValueImplicitType);
                    final int arguments1ValueCast = RUBYTYPES.asImplicitInteger(arguments1Value, arguments1ValueImplicitType);
                    return super.sub(arguments0ValueCast, arguments1ValueCast);
                } else {
                    // Values that do not match move on to the next link, ending at the
                    // uninitialized tail, which specializes for them.
                    return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
            }

            @Override
            protected void updateTypes(SubPolymorphicNode polymorphic) {
                // Reports int to the head so that it can read the second child through the fixnum
                // path, then lets the rest of the chain report too.
                polymorphic.updateArguments1ValueType(int.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public SubBaseNode copyWithConstructor() {
                // Copies keep the recorded implicit types, so a chain copy makes the same
                // conversions as this node.
                return new SubDoubleIntNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            static FloatNodes.SubNode createSpecialization(FloatNodes.SubNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new SubDoubleIntNode((SubBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }
        }
    }
}
