/*
 * Builds and runs self-rewriting tree nodes that multiply and raise Ruby big integers, each taking
 * two child argument nodes. A specialized node evaluates its children with typed execute calls; on
 * a type mismatch it hands the values it already has to executeAndSpecialize0, which picks a
 * narrower node, builds a polymorphic chain, or falls back to a generic node. In a chain, the
 * PowPolymorphicNode or MulPolymorphicNode head owns the children and evaluates them once, then
 * passes the values down next0 links through executePolymorphic0 until one node's type checks
 * accept them. The nodes of a chain also report the type they expect for the second argument, so
 * the head can pick a typed execute for that child.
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

@GeneratedBy(BignumNodes.class)
public final class BignumNodesFactory {

	/**
	 * Holds the multiplication node variants; each variant extends MulBaseNode and shares its
	 * arguments children and next0 link.
	 */
	@GeneratedBy(BignumNodes.MulNode.class)
    public static final class MulNodeFactory implements NodeFactory<BignumNodes.MulNode> {

		/**
		 * Specialization for a BigInteger (or a value implicitly convertible to one) times a
		 * double, so its result is always a double.
		 */
		@GeneratedBy(BignumNodes.MulNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class MulDoubleNode extends MulBaseNode {

            /**
             * Remembers which concrete class each argument arrived as, so later executions use the
             * same typed execute or implicit conversion.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            /**
             * Copies from the node being replaced; next0 is carried over so the node keeps its
             * place if it already sits inside a polymorphic chain.
             */
            MulDoubleNode(MulBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            /**
             * Evaluates both children in order and multiplies; each failure path respecializes
             * with the values already computed, so no child runs twice.
             */
            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                BigInteger arguments0Value;
                try {
                    arguments0Value = this.executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The second child has not run yet, so it is evaluated generically here to
                    // hand both operands to the respecialization.
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    // Minimum state 3 bars the rewrite from picking this specialization again;
                    // expectDouble throws UnexpectedResultException if the replacement produced
                    // something other than a double.
                    return RubyTypesGen.RUBYTYPES.expectDouble(executeAndSpecialize0(3, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof BigInteger"));
                }
                double arguments1Value;
                try {
                    arguments1Value = this.executeArgumentsDouble1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The first operand is already a BigInteger here, so only the second one is
                    // passed as the boxed value from the exception.
                    return RubyTypesGen.RUBYTYPES.expectDouble(executeAndSpecialize0(3, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof double"));
                }
                return super.mul(arguments0Value, arguments1Value);
            }

            /**
             * Routes through the double path and boxes the result; when respecialization returned
             * a non-double, the exception carries that value and it is returned as is.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
            	double doubleExecute;
                try {
                    doubleExecute = this.executeFloat(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return doubleExecute;
            }

            /**
             * Used when this node sits in a polymorphic chain: the head has already evaluated both
             * children, so only the implicit type checks decide whether this node handles the
             * pair.
             */
            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value, arguments1ValueImplicitType)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, arguments0ValueImplicitType);
                    double arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value, arguments1ValueImplicitType);
                    return super.mul(arguments0ValueCast, arguments1ValueCast);
                }
                // Types did not match, so the pair moves to the next node in the chain.
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            /**
             * Tells the polymorphic head that this node wants a double second argument.
             */
            @Override
            protected void updateTypes(MulPolymorphicNode polymorphic) {
                polymorphic.updateArguments1ValueType(double.class);
                super.updateTypes(polymorphic);
            }

            /**
             * Produces a fresh node with the same remembered types, used when the current node is
             * copied into a polymorphic chain.
             */
            @Override
            public MulBaseNode copyWithConstructor() {
                return new MulDoubleNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            /**
             * Rewrites whatever node is current; the cast assumes every MulNode in this tree is a
             * MulBaseNode.
             */
            static BignumNodes.MulNode createSpecialization(BignumNodes.MulNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new MulDoubleNode((MulBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }
        }

		/**
		 * Specialization for two BigInteger operands, with each one's arrival class remembered the
		 * same way as in MulDoubleNode.
		 */
		@GeneratedBy(BignumNodes.MulNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class MulObjectBigIntegerNode extends MulBaseNode {

            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            MulObjectBigIntegerNode(MulBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            /**
             * Same evaluation order as MulDoubleNode but without a primitive result; the result
             * stays boxed as an Object.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                BigInteger arguments0Value;
                try {
                    arguments0Value = this.executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    // Minimum state 4 keeps the rewrite from choosing this or any earlier
                    // specialization.
                    return executeAndSpecialize0(4, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof BigInteger");
                }
                BigInteger arguments1Value;
                try {
                    arguments1Value = this.executeArgumentsBigInteger1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(4, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof BigInteger");
                }
                return super.mul(arguments0Value, arguments1Value);
            }

            /**
             * Claims the pair only when both values pass the implicit BigInteger check; otherwise
             * it defers to next0.
             */
            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value, arguments1ValueImplicitType)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, arguments0ValueImplicitType);
                    BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value, arguments1ValueImplicitType);
                    return super.mul(arguments0ValueCast, arguments1ValueCast);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            /**
             * Reports BigInteger as the expected second-argument type to the polymorphic head.
             */
            @Override
            protected void updateTypes(MulPolymorphicNode polymorphic) {
                polymorphic.updateArguments1ValueType(BigInteger.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public MulBaseNode copyWithConstructor() {
                return new MulObjectBigIntegerNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            static BignumNodes.MulNode createSpecialization(BignumNodes.MulNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new MulObjectBigIntegerNode((MulBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }
        }

		/**
		 * Last resort that accepts any pair of values and tests their types on every call, which
		 * is why it is marked megamorphic.
		 */
		@GeneratedBy(BignumNodes.MulNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class MulGenericNode extends MulBaseNode {

            /**
             * Unlike the specialized nodes, next0 is not copied, because the generic node replaces
             * the whole chain rather than joining it.
             */
            MulGenericNode(MulBaseNode copy) {
                super(copy);
            }

            /**
             * Both children are evaluated boxed and dispatch happens inside executeGeneric0, which
             * throws UnsupportedSpecializationException for pairs it cannot handle.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value, arguments1Value);
            }

            /**
             * The generic node replaces the polymorphic root instead of being linked into a chain,
             * so nothing calls this on it.
             */
            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

            /**
             * Contributes no type, because the generic node never appears inside a chain.
             */
            @Override
            protected void updateTypes(MulPolymorphicNode polymorphic) {
            }

            @Override
            public MulBaseNode copyWithConstructor() {
                return new MulGenericNode(this);
            }

            static BignumNodes.MulNode createSpecialization(BignumNodes.MulNode current) {
                return new MulGenericNode((MulBaseNode) current);
            }
        }

        /**
         * Head of a chain of specializations: it evaluates both children once, then feeds the
         * values to next0 for type-based dispatch.
         */
        @GeneratedBy(BignumNodes.MulNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class MulPolymorphicNode extends MulBaseNode {

            /**
             * Second-argument type agreed on by all nodes in the chain; compiled code treats it as
             * constant, so any write must first leave compiled code.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            MulPolymorphicNode(MulBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            /**
             * The first child is always evaluated boxed; only the second child gets a typed
             * execute, chosen from the type the chain agreed on.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value;
                try {
                    // For example, a chain made only of BigInteger-by-double nodes sets
                    // double.class, so executeFloat is used and its primitive result is boxed into
                    // arguments1Value.
                    if (arguments1ValuePolymorphicType == int.class) {
                        arguments1Value = this.arguments[1].executeIntegerFixnum(frameValue);
                    } else if (arguments1ValuePolymorphicType == long.class) {
                        arguments1Value = this.arguments[1].executeLongFixnum(frameValue);
                    } else if (arguments1ValuePolymorphicType == double.class) {
                        arguments1Value = this.arguments[1].executeFloat(frameValue);
                    } else if (arguments1ValuePolymorphicType == BigInteger.class) {
                        arguments1Value = this.arguments[1].executeBignum(frameValue);
                    } else {
                        arguments1Value = this.arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // The polymorphic type cannot encompass execution.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // Widening to Object makes later executions use the plain execute, so this
                    // exception cannot recur for this child.
                    arguments1ValuePolymorphicType = Object.class;
                    // The boxed value carried by the exception still goes down the chain, so the
                    // current call completes without evaluating the child again.
                    return next0.executePolymorphic0(frameValue, arguments0Value, ex.getResult());
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            /**
             * Delegates to the chain so every node can report its expected type.
             */
            @Override
            protected void updateTypes(MulPolymorphicNode polymorphic) {
                next0.updateTypes(polymorphic);
            }

            /**
             * Merges one reported type: the first report sets it, and any different report widens
             * it to Object, e.g. double then BigInteger gives Object.
             */
            protected void updateArguments1ValueType(Class<?> type) {
                if (arguments1ValuePolymorphicType == null) {
                    // If the polymorphic type is null, initialize it with the specialized child type.
                    arguments1ValuePolymorphicType = type;
                } else if (arguments1ValuePolymorphicType != type) {
                    // If the polymorphic type differs from the specialized child type, generalize to Object.
                    arguments1ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public MulBaseNode copyWithConstructor() {
                return new MulPolymorphicNode(this);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }
        }
    }

	/**
	 * Creates exponentiation nodes from the (context, source section, argument nodes) triple and
	 * exposes their signatures.
	 */
	@GeneratedBy(BignumNodes.PowNode.class)
    public static final class PowNodeFactory implements NodeFactory<BignumNodes.PowNode> {

		/**
		 * Single shared factory, created on first call to getInstance.
		 */
		private static PowNodeFactory powNodeFactoryInstance;

		private PowNodeFactory() {
        }

        /**
         * Accepts exactly three values matching the signature, where null passes each type check;
         * anything else is rejected.
         */
        @Override
        public BignumNodes.PowNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<BignumNodes.PowNode> getNodeClass() {
            return BignumNodes.PowNode.class;
        }

        /**
         * One construction signature: a RubyContext, a SourceSection and an array of child nodes.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(
                Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        /**
         * The node is executed with two child values, both coming from RubyNode children.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList(
                RubyNode.class,
                RubyNode.class);
        }

        /**
         * Turns an existing PowNode into the generic variant that dispatches on each call.
         */
        public static BignumNodes.PowNode createGeneric(BignumNodes.PowNode thisNode) {
            return PowGenericNode.createSpecialization(thisNode);
        }

        /**
         * New nodes start uninitialized and specialize themselves on first execution.
         */
        public static BignumNodes.PowNode create(RubyContext context, SourceSection sourceSection, org.jruby.truffle.nodes.RubyNode[] arguments) {
            return PowUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<BignumNodes.PowNode> getInstance() {
            if (powNodeFactoryInstance == null) {
                powNodeFactoryInstance = new PowNodeFactory();
            }
            return powNodeFactoryInstance;
        }

		/**
		 * Shared behavior for every exponentiation variant: child evaluation helpers, the rewrite
		 * logic and generic dispatch.
		 */
		@GeneratedBy(BignumNodes.PowNode.class)
        private abstract static class PowBaseNode extends BignumNodes.PowNode {

            /**
             * The two operand nodes; inside a polymorphic chain only the head evaluates them.
             */
            @Children protected final RubyNode[] arguments;
            /**
             * Link to the next node of a polymorphic chain; null when the node stands alone.
             */
            @Child protected PowBaseNode next0;

            PowBaseNode(RubyContext context, SourceSection sourceSection, org.jruby.truffle.nodes.RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            PowBaseNode(PowBaseNode copy) {
                super(copy);
                // The array is cloned so the copy can null or replace its own child slots without
                // touching the original node's array.
                arguments = copy.arguments.clone();
            }

            /**
             * Chain dispatch entry: a node either handles the already-evaluated values or passes
             * them on.
             */
            protected abstract Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            /**
             * Walks the chain so each specialized node can report its second-argument type to the
             * polymorphic head.
             */
            protected void updateTypes(PowPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * When the first argument last arrived as a BigInteger, the typed executeBignum is
             * used directly; otherwise the value is executed boxed, narrowed with expectRubyBignum
             * and unboxed, and either route may throw UnexpectedResultException on a mismatch.
             */
            protected final BigInteger executeArgumentsBigInteger0(VirtualFrame frameValue, Class<?> arguments0ValueImplicitType) throws UnexpectedResultException {
                BigInteger arguments0Value;
                if (arguments0ValueImplicitType == BigInteger.class) {
                    arguments0Value = this.arguments[0].executeBignum(frameValue);
                } else {
                    arguments0Value = RubyTypesGen.RUBYTYPES.unboxBignum(RubyTypesGen.RUBYTYPES.expectRubyBignum(this.arguments[0].execute(frameValue)));
                }
                return arguments0Value;
            }

            /**
             * Same pattern for an int second argument: typed executeIntegerFixnum, or boxed
             * execute narrowed with expectIntegerFixnum and unboxed.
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
             * Same pattern for a double second argument via executeFloat or the expectRubyFloat
             * and unboxFloat route.
             */
            protected final double executeArgumentsDouble1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                double arguments1Value;
                if (arguments1ValueImplicitType == double.class) {
                    arguments1Value = this.arguments[1].executeFloat(frameValue);
                } else {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxFloat(RubyTypesGen.RUBYTYPES.expectRubyFloat(this.arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

            /**
             * Same pattern for a BigInteger second argument.
             */
            protected final BigInteger executeArgumentsBigInteger1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                BigInteger arguments1Value;
                if (arguments1ValueImplicitType == BigInteger.class) {
                    arguments1Value = this.arguments[1].executeBignum(frameValue);
                } else {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxBignum(RubyTypesGen.RUBYTYPES.expectRubyBignum(this.arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

            /**
             * Chooses a replacement after a type miss; minimumState skips specializations the
             * caller has already tried, so 1 skips BigInteger-by-int, 2 also skips double, and 3
             * or more skips all three.
             */
            protected final Object executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                // Rewriting is only done by the interpreter, never inside compiled code.
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                // Every specialization needs a BigInteger-compatible first operand; its arrival
                // class is recorded for the new node.
                if (minimumState < 3 && (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value))) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value);
                    Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments0Value);
                    // Checks run in order int, double, BigInteger, so a second operand passing
                    // several implicit checks gets the first matching specialization.
                    if (minimumState < 1 && (RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value))) {
                        int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(arguments1Value);
                        // The replacement node computes this first result right away from the
                        // values already in hand.
                        return replace((PowBaseNode) PowBigIntegerIntNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).pow(arguments0ValueCast, arguments1ValueCast);
                    }
                    if (minimumState < 2 && (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value))) {
                        double arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitDoubleClass(arguments1Value);
                        return replace((PowBaseNode) PowDoubleNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).pow(arguments0ValueCast, arguments1ValueCast);
                    }
                    if ((RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value))) {
                        BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments1Value);
                        return replace((PowBaseNode) PowBigIntegerNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).pow(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // A node that already specialized and now misses, while not yet in a chain, turns
                // into a polymorphic chain rather than going generic.
                if (next0 == null && minimumState > 0) {
                    PowBaseNode currentCopy = this.copyWithConstructor();
                    // The copy becomes a chain member, and chain members get values from the head,
                    // so its own child slots are cleared.
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    // A fresh uninitialized tail will specialize for the new value types and
                    // extend the chain.
                    currentCopy.next0 = new PowUninitializedNode(currentCopy);
                    // The head is built from this node, so it keeps the real argument children.
                    PowPolymorphicNode polymorphic = new PowPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    this.replace(polymorphic, message);
                    // Values already evaluated go straight to the new tail, so no child runs
                    // twice.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                } else {
                    // Otherwise the node goes generic; when it sits in a chain, the whole chain
                    // from its polymorphic parent is replaced.
                    Node root = this;
                    if (next0 != null) {
                        // Cutting next0 detaches the rest of the chain before the parent walk.
                        next0 = null;
                        do {
                            // The loop assumes a PowPolymorphicNode ancestor exists; getParent
                            // returning null would fail the assertion before the next check.
                            assert root != null : "No polymorphic parent node.";
                            root = root.getParent();
                        } while (!(root instanceof PowPolymorphicNode));
                    }
                    // A first miss from an uninitialized node (minimumState 0 with no chain) also
                    // lands here, so unsupported types go straight to generic, and executeGeneric0
                    // throws UnsupportedSpecializationException when nothing matches.
                    return root.replace((PowBaseNode) PowGenericNode.createSpecialization((PowBaseNode) root), message).executeGeneric0(arguments0Value, arguments1Value);
                }
            }

            /**
             * Each variant makes a copy of itself with its remembered types, used when it joins a
             * chain.
             */
            public abstract PowBaseNode copyWithConstructor();

            /**
             * Tests the same cases in the same order as the rewrite logic, on every call, without
             * rewriting.
             */
            @CompilerDirectives.SlowPath
            protected final Object executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                        int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                        return super.pow(arguments0ValueCast, arguments1ValueCast);
                    }
                    if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value)) {
                        double arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value);
                        return super.pow(arguments0ValueCast, arguments1ValueCast);
                    }
                    if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                        BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value);
                        return super.pow(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // Reports both children and both values, so an unsupported combination such as a
                // non-big-integer base fails with the actual operands.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Builds the rewrite reason, adding operand values only when detailed rewrite reasons
             * are enabled.
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    // A null value prints as "null" with no class name; for example a base of 5
                    // gives "arguments0Value = 5 (Integer)".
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
    }
}
