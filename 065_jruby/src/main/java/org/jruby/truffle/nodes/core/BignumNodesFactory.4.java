/*
 * Builds self-rewriting syntax-tree nodes that add or subtract a big integer and a second operand,
 * choosing a typed fast path from the values actually seen. A node starts uninitialized; on its
 * first run executeAndSpecialize0 evaluates both child nodes, picks the first specialization whose
 * type checks pass, replaces itself with it and computes the result. When a specialized node later
 * meets values it cannot handle, it becomes a chain: a polymorphic head that evaluates the
 * children, then specialized entries linked through next0, ending in an uninitialized tail that
 * adds new entries. Once the chain is deeper than 16, or no case fits, the whole chain is swapped
 * for a generic node that checks types on every call.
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
 * Holds one NodeFactory per operation; each factory keeps its node states as nested classes
 * sharing one abstract base.
 */
@GeneratedBy(BignumNodes.class)
public final class BignumNodesFactory {

    /**
     * Factory and node states for addition; the states here rely on AddBaseNode for the children
     * array, the next0 link and the respecializing step.
     */
    @GeneratedBy(BignumNodes.AddNode.class)
    public static final class AddNodeFactory implements NodeFactory<BignumNodes.AddNode> {

        /**
         * Fast path for when both operands convert to BigInteger, remembering for each operand
         * which source class it was converted from.
         */
        @GeneratedBy(BignumNodes.AddNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class AddObjectBigIntegerNode extends AddBaseNode {

            /**
             * Passed to executeArgumentsBigInteger0: BigInteger.class selects the typed
             * executeBignum call, any other class a generic execute followed by an expect and an
             * unbox.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            /**
             * Copying next0 keeps the link to later chain entries when this node replaces an
             * uninitialized tail inside a polymorphic chain.
             */
            AddObjectBigIntegerNode(AddBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                BigInteger arguments0Value;
                try {
                    arguments0Value = executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = arguments[1].execute(frameValue);
                    // 4 is this specialization's own order; in the subtraction version below, a
                    // minimum of 4 rules out every typed case, so the node can only go polymorphic
                    // or generic.
                    return executeAndSpecialize0(4, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof BigInteger");
                }
                BigInteger arguments1Value;
                try {
                    arguments1Value = executeArgumentsBigInteger1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The already unboxed BigInteger is passed on as a plain Object so
                    // respecializing does not evaluate argument 0 a second time.
                    return executeAndSpecialize0(4, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof BigInteger");
                }
                return super.add(arguments0Value, arguments1Value);
            }

            /**
             * Used while this node is an entry in a polymorphic chain: the head has already
             * evaluated both values, and anything this entry cannot convert is passed on to next0.
             */
            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value, arguments1ValueImplicitType)) {
                    final BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, arguments0ValueImplicitType);
                    final BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value, arguments1ValueImplicitType);
                    return super.add(arguments0ValueCast, arguments1ValueCast);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            /**
             * Records BigInteger as this entry's argument 1 type on the head, then lets the base
             * walk on down the chain.
             */
            @Override
            protected void updateTypes(AddPolymorphicNode polymorphic) {
                polymorphic.updateArguments1ValueType(BigInteger.class);
                super.updateTypes(polymorphic);
            }

            /**
             * Used when turning this node into the first entry of a polymorphic chain, so the copy
             * keeps the same implicit types.
             */
            @Override
            public AddBaseNode copyWithConstructor() {
                return new AddObjectBigIntegerNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            static BignumNodes.AddNode createSpecialization(BignumNodes.AddNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new AddObjectBigIntegerNode((AddBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

        /**
         * Head of a polymorphic chain: it owns the child nodes, evaluates both operands once per
         * call and hands the values to the entries behind next0.
         */
        @GeneratedBy(BignumNodes.AddNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class AddPolymorphicNode extends AddBaseNode {

            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            /**
             * Argument 1 type shared by every chain entry, set through updateArguments1ValueType;
             * it stays null until an entry reports a type and becomes Object.class once entries
             * disagree. It is CompilationFinal, so compiled code treats it as a constant, which is
             * why every later write first invalidates that code.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            AddPolymorphicNode(AddBaseNode copy) {
                super(copy);
                next0 = copy.next0;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Argument 0 is always read as a boxed Object here; only argument 1 gets the typed
                // read.
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value;
                try {
                    // When all entries expect the same primitive or BigInteger type, the typed
                    // execute methods read argument 1 without boxing; Object.class or null falls
                    // through to the generic execute.
                    if (arguments1ValuePolymorphicType == int.class) {
                        arguments1Value = arguments[1].executeIntegerFixnum(frameValue);
                    } else if (arguments1ValuePolymorphicType == long.class) {
                        arguments1Value = arguments[1].executeLongFixnum(frameValue);
                    } else if (arguments1ValuePolymorphicType == double.class) {
                        arguments1Value = arguments[1].executeFloat(frameValue);
                    } else if (arguments1ValuePolymorphicType == BigInteger.class) {
                        arguments1Value = arguments[1].executeBignum(frameValue);
                    } else {
                        arguments1Value = arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // The compiled code assumed the old type, so it is discarded before the field
                    // widens to Object.class for good, and the value that did not fit is still run
                    // through the chain.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments1ValuePolymorphicType = Object.class;
                    return next0.executePolymorphic0(frameValue, arguments0Value, ex.getResult());
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(AddPolymorphicNode polymorphic) {
                next0.updateTypes(polymorphic);
            }

            /**
             * Merges one entry's type into the shared one: for example int then int stays int,
             * while int then BigInteger becomes Object.class; null is only the starting state.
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

            /**
             * The head is the chain's parent and never sits inside a chain, so entries never call
             * this on it.
             */
            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

        }

        /**
         * Final state for addition: no types are cached and both operands are evaluated as Objects
         * on every call.
         */
        @GeneratedBy(BignumNodes.AddNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class AddGenericNode extends AddBaseNode {

            AddGenericNode(AddBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                // executeGeneric0 picks the operation case from the values each time and throws
                // when none fits.
                return super.executeGeneric0(arguments0Value, arguments1Value);
            }

            /**
             * A generic node replaces the whole chain, including its head, so no chain entry ever
             * forwards to it.
             */
            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(AddPolymorphicNode polymorphic) {
            }

            @Override
            public AddBaseNode copyWithConstructor() {
                return new AddGenericNode(this);
            }

            static BignumNodes.AddNode createSpecialization(BignumNodes.AddNode current) {
                return new AddGenericNode((AddBaseNode) current);
            }

        }
    }

    /**
     * Factory and node states for subtraction, starting from an uninitialized node and moving
     * through typed, polymorphic and generic states.
     */
    @GeneratedBy(BignumNodes.SubNode.class)
    public static final class SubNodeFactory implements NodeFactory<BignumNodes.SubNode> {

        /**
         * Filled in lazily by getInstance on the first request and shared after that.
         */
        private static SubNodeFactory subNodeFactoryInstance;

        private SubNodeFactory() {
        }

        @Override
        public BignumNodes.SubNode createNode(Object... arguments) {
            // Exactly three arguments are accepted: a context, a source section and the child
            // array, each of which may be null; any other shape is rejected.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext)
                    && (arguments[1] == null || arguments[1] instanceof SourceSection)
                    && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<BignumNodes.SubNode> getNodeClass() {
            return BignumNodes.SubNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Reports a single constructor signature, matching the only shape createNode accepts.
            return Arrays.<List<Class<?>>>asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two RubyNode children are evaluated: the left operand, which must be a big integer,
            // and the right operand.
            return Arrays.<Class<? extends Node>>asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Turns the given node straight into the generic state, which type-checks on every call.
         */
        public static BignumNodes.SubNode createGeneric(BignumNodes.SubNode thisNode) {
            return SubGenericNode.createSpecialization(thisNode);
        }

        /**
         * Every new subtraction node starts uninitialized, so the first execution picks its
         * specialization.
         */
        public static BignumNodes.SubNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return SubUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<BignumNodes.SubNode> getInstance() {
            if (subNodeFactoryInstance == null) {
                subNodeFactoryInstance = new SubNodeFactory();
            }
            return subNodeFactoryInstance;
        }

        /**
         * State shared by all subtraction nodes: the child nodes to evaluate and the next0 link
         * used only inside a polymorphic chain.
         */
        @GeneratedBy(BignumNodes.SubNode.class)
        private static abstract class SubBaseNode extends BignumNodes.SubNode {

            @Node.Children protected final RubyNode[] arguments;
            @Node.Child protected SubBaseNode next0;

            SubBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * The copy gets its own array so a chain entry can clear its child slots without
             * touching the head, which keeps the original array.
             */
            SubBaseNode(SubBaseNode copy) {
                super(copy);
                arguments = copy.arguments.clone();
            }

            /**
             * Works on values the polymorphic head has already evaluated; an entry that cannot
             * handle them forwards to next0.
             */
            protected abstract Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            /**
             * Walks the chain so each entry can report its argument 1 type to the head; the null
             * check stops at the end of the chain.
             */
            protected void updateTypes(SubPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * With BigInteger.class the typed executeBignum call is used; otherwise the child runs
             * generically and the result goes through an expect and an unbox. A value of the wrong
             * type ends in UnexpectedResultException, which the caller turns into a
             * respecialization.
             */
            protected final BigInteger executeArgumentsBigInteger0(VirtualFrame frameValue, Class<?> arguments0ValueImplicitType) throws UnexpectedResultException {
                BigInteger arguments0Value;
                if (arguments0ValueImplicitType == BigInteger.class) {
                    arguments0Value = arguments[0].executeBignum(frameValue);
                } else {
                    arguments0Value = RubyTypesGen.RUBYTYPES.unboxBignum(RubyTypesGen.RUBYTYPES.expectRubyBignum(arguments[0].execute(frameValue)));
                }
                return arguments0Value;
            }

            /**
             * Same pattern for argument 1 read as an int; typed call when the recorded type is
             * int.class.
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
             * Same pattern for argument 1 read as a long.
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
             * Same pattern for argument 1 read as a double.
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
             * Same pattern for argument 1 read as a BigInteger.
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
             * Picks a new state for the values that just failed. The typed cases are ordered int
             * 1, long 2, double 3 and BigInteger 4, and case k is tried only when minimumState is
             * below k, so a failing node passes its own order and skips itself and every earlier
             * case. For example, minimumState 2 with (BigInteger, 1.5) skips int and long and
             * picks the double case. Argument 0 must convert to BigInteger for any typed case.
             */
            protected final Object executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                // Rewriting happens only in the interpreter; compiled code must have been
                // invalidated before reaching here.
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                if (minimumState < 4 && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value)) {
                    final BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value);
                    final Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments0Value);
                    if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                        final int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                        final Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(arguments1Value);
                        // replace returns the new node, so the subtraction for this call already
                        // runs through the chosen specialization.
                        return replace((SubBaseNode) SubObjectIntNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).sub(arguments0ValueCast, arguments1ValueCast);
                    }
                    if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value)) {
                        final long arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value);
                        final Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitLongClass(arguments1Value);
                        return replace((SubBaseNode) SubObjectLongNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).sub(arguments0ValueCast, arguments1ValueCast);
                    }
                    if (minimumState < 3 && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value)) {
                        final double arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value);
                        final Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitDoubleClass(arguments1Value);
                        return replace((SubBaseNode) SubDoubleNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).sub(arguments0ValueCast, arguments1ValueCast);
                    }
                    if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                        final BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value);
                        final Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments1Value);
                        return replace((SubBaseNode) SubObjectBigIntegerNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).sub(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // A node that was already specialized, and is not yet in a chain, becomes a chain:
                // a copy of it with cleared child slots (the head evaluates them) and an
                // uninitialized tail, under a head built from this node that keeps the children.
                // The tail then specializes for the current values.
                if (next0 == null && minimumState > 0) {
                    SubBaseNode currentCopy = copyWithConstructor();
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    currentCopy.next0 = new SubUninitializedNode(currentCopy);
                    SubPolymorphicNode polymorphic = new SubPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
                // Otherwise the node goes generic: on its own it replaces just itself, but inside
                // a chain it cuts its link and climbs to the polymorphic head so the whole chain
                // is replaced. The climb relies on a SubPolymorphicNode ancestor.
                Node root = this;
                if (next0 != null) {
                    next0 = null;
                    do {
                        assert root != null : "No polymorphic parent node.";
                        root = root.getParent();
                    } while (!(root instanceof SubPolymorphicNode));
                }
                // executeGeneric0 gives this call's result straight away from the new generic
                // node.
                return root.replace((SubBaseNode) SubGenericNode.createSpecialization((SubBaseNode) root), message).executeGeneric0(arguments0Value, arguments1Value);
            }

            public abstract SubBaseNode copyWithConstructor();

            /**
             * Marked as a slow path, so compiled code calls it instead of inlining its type
             * checks.
             */
            @CompilerDirectives.SlowPath
            protected final Object executeGeneric0(Object arguments0Value, Object arguments1Value) {
                // Checks the cases in the same order as executeAndSpecialize0, so a value gets the
                // same case in the generic state as it would as a specialization.
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value)) {
                    final BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                        final int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                        return super.sub(arguments0ValueCast, arguments1ValueCast);
                    }
                    if (RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value)) {
                        final long arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value);
                        return super.sub(arguments0ValueCast, arguments1ValueCast);
                    }
                    if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value)) {
                        final double arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value);
                        return super.sub(arguments0ValueCast, arguments1ValueCast);
                    }
                    if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                        final BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value);
                        return super.sub(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // Operands that fit no case, such as a non-big-integer left operand, raise
                // UnsupportedSpecializationException carrying both children and both values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Adds the operand values and their simple class names to the rewrite reason only when
             * DetailedRewriteReasons is set; for example "Uninitialized monomorphic" becomes
             * "Uninitialized monomorphic (arguments0Value = 5 (Integer), arguments1Value = 7
             * (Integer))", and a null value shows as null with no class.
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
         * Starting state of every subtraction node, and also the tail of a polymorphic chain where
         * new specializations are added.
         */
        @GeneratedBy(BignumNodes.SubNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class SubUninitializedNode extends SubBaseNode {

            SubUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            SubUninitializedNode(SubBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // This node is about to be replaced, so any compiled code containing it is
                // invalidated first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                // A minimum state of 0 lets every typed case be tried.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            /**
             * Called as the chain's tail. Climbing to the head counts the entries, tail included:
             * head, one entry, then the tail gives depth 2, so a chain of 16 specializations plus
             * the tail reaches 17 and goes generic.
             */
            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof SubPolymorphicNode));
                if (depth > 16) {
                    return root.replace((SubBaseNode) SubGenericNode.createSpecialization((SubBaseNode) root), "Polymorphic limit reached (16)").executeGeneric0(arguments0Value, arguments1Value);
                }
                // A new tail is attached before specializing so the specialization that replaces
                // this node inherits a tail through next0, letting the chain keep growing.
                next0 = new SubUninitializedNode(this);
                Object result = executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/16)");
                // next0 is cleared when executeAndSpecialize0 went generic; only while the chain
                // still exists is the head's shared argument type refreshed.
                if (next0 != null) {
                    ((SubPolymorphicNode) root).updateTypes((SubPolymorphicNode) root);
                }
                return result;
            }

            /**
             * The tail has seen no values yet, so it reports no argument type to the head.
             */
            @Override
            protected void updateTypes(SubPolymorphicNode polymorphic) {
            }

            /**
             * Copies keep the uninitialized state and clone the children array.
             */
            @Override
            public SubBaseNode copyWithConstructor() {
                return new SubUninitializedNode(this);
            }

            /**
             * Entry point used by SubNodeFactory.create for a fresh node.
             */
            static BignumNodes.SubNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new SubUninitializedNode(context, sourceSection, arguments);
            }

        }
    }
}
