/*
 * Builds self-specializing Truffle nodes for Ruby Bignum comparisons: a not-equal node with typed
 * variants, and a factory that creates greater-or-equal nodes. Each not-equal variant reads its
 * two child operands in typed form, computes the result through NotEqualBaseNode.notEqual, and
 * hands the raw values to executeAndSpecialize0 when a child yields an unexpected type. Variants
 * share the base node's arguments array and its next0 link. NotEqualPolymorphicNode sits in front
 * of a chain of typed variants and dispatches down next0, while NotEqualGenericNode skips typed
 * reads entirely. The greater-or-equal factory checks reflective argument arrays before building a
 * node, and caches a single factory instance that it creates lazily.
 */
package org.jruby.truffle.nodes.core;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NodeFactory;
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
 * Holds the per-operation factories as static nested classes, so the only state at this level is
 * the cached GreaterEqual factory instance.
 */
@GeneratedBy(BignumNodes.class)
public final class BignumNodesFactory {

    /**
     * Groups the not-equal node variants; several variants can be active at once when they are
     * linked through next0 behind a polymorphic head.
     */
    @GeneratedBy(BignumNodes.NotEqualNode.class)
    public static final class NotEqualNodeFactory implements NodeFactory<BignumNodes.NotEqualNode> {

        /**
         * Variant used while both operands are BigInteger values, or values that convert
         * implicitly to BigInteger.
         */
        @GeneratedBy(BignumNodes.NotEqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class NotEqualBigIntegerNode extends NotEqualBaseNode {

            /**
             * Source types fixed when this variant is created; both the typed child reads and the
             * RubyTypesGen implicit checks receive them, so a value of that type is read and
             * widened to BigInteger.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            /**
             * Carries next0 over from the node being replaced, so an existing chain stays linked
             * behind the new node.
             */
            NotEqualBigIntegerNode(NotEqualBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                BigInteger arguments0Value;
                try {
                    // Reads the first operand as a BigInteger using the recorded implicit type; a
                    // mismatch throws with the actual value attached.
                    arguments0Value = executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The second child has not run yet at this point, so it is executed here and
                    // both operands reach executeAndSpecialize0 as plain objects, with 4 passed as
                    // on the other failure path of this variant.
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return executeAndSpecialize0(4, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof BigInteger");
                }
                BigInteger arguments1Value;
                try {
                    arguments1Value = executeArgumentsBigInteger1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The first operand is already unboxed and is handed over as is, so its child
                    // is not executed a second time.
                    return executeAndSpecialize0(4, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof BigInteger");
                }
                return super.notEqual(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if ((RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, arguments0ValueImplicitType)) && (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value, arguments1ValueImplicitType))) {
                    BigInteger arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, arguments0ValueImplicitType);
                    BigInteger arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value, arguments1ValueImplicitType);
                    return super.notEqual(arguments0Value_, arguments1Value_);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(NotEqualPolymorphicNode polymorphic) {
                // Reports BigInteger as the second operand's type so the polymorphic head can
                // choose executeBignum; super continues the walk for the rest of the chain.
                polymorphic.updateArguments1ValueType(BigInteger.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public NotEqualBaseNode copyWithConstructor() {
                // Copy keeps the same implicit types, so the new node accepts exactly the inputs
                // this one does.
                return new NotEqualBigIntegerNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            static BignumNodes.NotEqualNode createSpecialization(BignumNodes.NotEqualNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                // Casts current to NotEqualBaseNode; a NotEqualNode that is not of that type fails
                // with ClassCastException.
                return new NotEqualBigIntegerNode((NotEqualBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }
        }

        /**
         * Same scheme as the BigInteger pair, but the second operand is read as a double, the
         * index passed on failure is 3, and double.class is the type reported to the polymorphic
         * head.
         */
        @GeneratedBy(BignumNodes.NotEqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class NotEqualBigIntegerDoubleNode extends NotEqualBaseNode {

            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            NotEqualBigIntegerDoubleNode(NotEqualBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                BigInteger arguments0Value;
                try {
                    arguments0Value = executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return executeAndSpecialize0(3, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof BigInteger");
                }
                double arguments1Value;
                try {
                    arguments1Value = executeArgumentsDouble1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(3, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof double");
                }
                // Calls the BigInteger-and-double overload of notEqual, not the
                // BigInteger-and-BigInteger one.
                return super.notEqual(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if ((RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, arguments0ValueImplicitType)) && (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value, arguments1ValueImplicitType))) {
                    BigInteger arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, arguments0ValueImplicitType);
                    double arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value, arguments1ValueImplicitType);
                    return super.notEqual(arguments0Value_, arguments1Value_);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(NotEqualPolymorphicNode polymorphic) {
                polymorphic.updateArguments1ValueType(double.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public NotEqualBaseNode copyWithConstructor() {
                return new NotEqualBigIntegerDoubleNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            static BignumNodes.NotEqualNode createSpecialization(BignumNodes.NotEqualNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new NotEqualBigIntegerDoubleNode((NotEqualBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }
        }

        /**
         * Fallback variant: it makes no typed reads, so no child result can cause a rewrite here.
         */
        @GeneratedBy(BignumNodes.NotEqualNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class NotEqualGenericNode extends NotEqualBaseNode {

            NotEqualGenericNode(NotEqualBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                // Both operands go to executeGeneric0 as objects, and every type decision is left
                // to that method.
                return super.executeGeneric0(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // This variant is not expected to be reached through a chain, so it fails hard
                // with an AssertionError instead of dispatching.
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(NotEqualPolymorphicNode polymorphic) {
            }

            @Override
            public NotEqualBaseNode copyWithConstructor() {
                return new NotEqualGenericNode(this);
            }

            static BignumNodes.NotEqualNode createSpecialization(BignumNodes.NotEqualNode current) {
                return new NotEqualGenericNode((NotEqualBaseNode) current);
            }
        }

        /**
         * Head of a chain of typed variants: it evaluates the operands once and lets
         * executePolymorphic0 on next0 find the matching variant.
         */
        @GeneratedBy(BignumNodes.NotEqualNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class NotEqualPolymorphicNode extends NotEqualBaseNode {

            /**
             * CompilationFinal lets compiled code fold these hints as constants, which is why the
             * change at 234 is preceded by transferToInterpreterAndInvalidate; only the second
             * operand's hint is used.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            NotEqualPolymorphicNode(NotEqualBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // The first operand always takes the untyped execute path, whatever the chain
                // contains.
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value;
                try {
                    // Picks the typed child call from the hint. For example, a chain holding only
                    // the BigInteger-pair variant reports BigInteger.class and uses executeBignum;
                    // a chain that also holds the double variant reports two different types,
                    // widens the hint to Object.class, and falls to execute. A null hint also
                    // falls to execute.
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
                    // Leaves compiled code and invalidates it before widening the hint to
                    // Object.class, so later calls read the child untyped; the unexpected value
                    // still goes down the chain, so this call completes.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    this.arguments1ValuePolymorphicType = Object.class;
                    return next0.executePolymorphic0(frameValue, arguments0Value, ex.getResult());
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // The head is never a chain member itself, so being dispatched into is treated as
                // an error.
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(NotEqualPolymorphicNode polymorphic) {
                // Gathering types starts at the first chained variant, so that each variant
                // reports its operand type back into this node.
                next0.updateTypes(polymorphic);
            }

            /**
             * The first reported type is stored; the same type again keeps it; a different type
             * widens it to Object.class, which then stays unless Object.class itself is reported.
             */
            protected void updateArguments1ValueType(Class<?> type) {
                if (arguments1ValuePolymorphicType == null) {
                    arguments1ValuePolymorphicType = type;
                } else if (arguments1ValuePolymorphicType != type) {
                    arguments1ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public NotEqualBaseNode copyWithConstructor() {
                // Makes a fresh head from this node; the type hints are not passed to the
                // constructor.
                return new NotEqualPolymorphicNode(this);
            }
        }
    }

    /**
     * Private constructor plus getInstance make this a shared factory object rather than one
     * created per use.
     */
    @GeneratedBy(BignumNodes.GreaterEqualNode.class)
    public static final class GreaterEqualNodeFactory implements NodeFactory<BignumNodes.GreaterEqualNode> {

        private GreaterEqualNodeFactory() {
        }

        @Override
        public BignumNodes.GreaterEqualNode createNode(Object... arguments) {
            // Accepts exactly three arguments; null passes each instanceof test, so
            // createNode(context, null, children) is accepted, while two arguments, or a String in
            // the first slot, throw IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<BignumNodes.GreaterEqualNode> getNodeClass() {
            return BignumNodes.GreaterEqualNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Lists the one constructor signature that createNode checks for: context, source
            // section and child array.
            return Arrays.asList(new List[]{Arrays.asList(new Class[]{RubyContext.class, SourceSection.class, RubyNode[].class})});
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The node's execution takes two RubyNode children, matching the two-operand layout of
            // the comparison.
            return Arrays.asList(new Class[]{RubyNode.class, RubyNode.class});
        }

        public static BignumNodes.GreaterEqualNode createGeneric(BignumNodes.GreaterEqualNode thisNode) {
            // Turns an existing node into the generic variant, for callers that want to bypass
            // type specialization.
            return GreaterEqualGenericNode.createSpecialization(thisNode);
        }

        public static BignumNodes.GreaterEqualNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            // New nodes begin as the uninitialized variant built from the given context, source
            // section and children.
            return GreaterEqualUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<BignumNodes.GreaterEqualNode> getInstance() {
            // The first call creates and stores the instance; each later call returns that same
            // object.
            if (greaterEqualNodeFactoryInstance == null) {
                greaterEqualNodeFactoryInstance = new BignumNodesFactory.GreaterEqualNodeFactory();
            }
            return greaterEqualNodeFactoryInstance;
        }

        private static GreaterEqualNodeFactory greaterEqualNodeFactoryInstance;
    }
}
