/*
 * Builds and runs the tree nodes behind the Ruby `<` and `<=` operators whose left operand is a
 * Bignum. For `<`, monomorphic nodes pair a BigInteger left side with a long, double or BigInteger
 * right side. Each one reads both argument nodes through typed execute methods and calls the
 * matching `less` overload. When a value does not fit, it hands the values it already has to
 * executeAndSpecialize0. A polymorphic head node forwards calls along a chain of these nodes
 * linked through next0, and a generic node evaluates both operands as Object and calls
 * executeGeneric0. The `<=` factory is a lazily created single instance that builds nodes from a
 * context, a source section and the argument node array.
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
 * Groups one NodeFactory per Bignum operator node class; it has no state of its own.
 */
@GeneratedBy(BignumNodes.class)
public final class BignumNodesFactory {

    /**
     * Holds the specialized node classes for `<`; each class extends LessBaseNode and can replace
     * the current node in the tree.
     */
    @GeneratedBy(BignumNodes.LessNode.class)
    public static final class LessNodeFactory implements NodeFactory<BignumNodes.LessNode> {

        /**
         * Handles a BigInteger receiver against a long argument; any other pair of values is
         * passed on to executeAndSpecialize0 or to next0.
         */
        @GeneratedBy(BignumNodes.LessNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class LessBigIntegerLongNode extends LessBaseNode {

            /**
             * The implicit source class for each operand, fixed at construction, so the typed
             * execute and the implicit-type checks only accept values of that representation.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            /**
             * Copies the replaced node's state through super and keeps its next0 link, so the
             * polymorphic chain stays intact when this node takes its place.
             */
            LessBigIntegerLongNode(LessBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // The left operand is read first, so evaluation order stays left to right on both
                // the fast path and the fallback paths.
                BigInteger arguments0Value_;
                try {
                    arguments0Value_ = executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // At this point only the left operand has been evaluated, and its raw value is
                    // in ex.getResult(). The right operand is evaluated once here so that
                    // executeAndSpecialize0 gets both values without running either child twice.
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof BigInteger");
                }
                long arguments1Value_;
                try {
                    arguments1Value_ = executeArgumentsLong1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The left value has already been converted, so it is reused as is, and the
                    // right operand's actual value comes from the exception.
                    return executeAndSpecialize0(2, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof long");
                }
                return super.less(arguments0Value_, arguments1Value_);
            }

            /**
             * Boxes the boolean result. If executeBoolean throws UnexpectedResultException, the
             * value it carries is returned as a plain Object instead of being lost.
             */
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
                // Chain dispatch: this node computes the result only if both values convert under
                // its recorded implicit types. Otherwise it delegates. For example, a BigInteger
                // with a Double reaches this long node, fails the isImplicitLong check and goes to
                // next0, which may be the double node.
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value, arguments1ValueImplicitType)) {
                    BigInteger arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, arguments0ValueImplicitType);
                    long arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value, arguments1ValueImplicitType);
                    return super.less(arguments0Value_, arguments1Value_);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            /**
             * Reports long as this link's right-operand type before the base class continues the
             * walk. Once a double link also reports, the polymorphic node widens the type to
             * Object.
             */
            @Override
            protected void updateTypes(LessPolymorphicNode polymorphic) {
                polymorphic.updateArguments1ValueType(long.class);
                super.updateTypes(polymorphic);
            }

            /**
             * Duplicates the node while keeping both implicit types, so a copy accepts exactly the
             * same representations.
             */
            @Override
            public LessBaseNode copyWithConstructor() {
                return new LessBigIntegerLongNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            /**
             * Casts current to LessBaseNode, so passing any other LessNode subtype fails with
             * ClassCastException.
             */
            static BignumNodes.LessNode createSpecialization(BignumNodes.LessNode current, Class<?> arguments0ValueImplicitType_, Class<?> arguments1ValueImplicitType_) {
                return new LessBigIntegerLongNode((LessBaseNode) current, arguments0ValueImplicitType_, arguments1ValueImplicitType_);
            }

        }

        /**
         * Same scheme as the long node, but the right operand must convert implicitly to double
         * and the double overload of `less` is called.
         */
        @GeneratedBy(BignumNodes.LessNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class LessBigIntegerDoubleNode extends LessBaseNode {

            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            LessBigIntegerDoubleNode(LessBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                BigInteger arguments0Value_;
                try {
                    // The left operand is read first; if it is not a BigInteger, the right one is
                    // evaluated as Object before respecializing.
                    arguments0Value_ = executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return executeAndSpecialize0(3, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof BigInteger");
                }
                double arguments1Value_;
                try {
                    arguments1Value_ = executeArgumentsDouble1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The left value is already converted here; only the right operand failed the
                    // double read.
                    return executeAndSpecialize0(3, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof double");
                }
                return super.less(arguments0Value_, arguments1Value_);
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
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value, arguments1ValueImplicitType)) {
                    BigInteger arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, arguments0ValueImplicitType);
                    double arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value, arguments1ValueImplicitType);
                    return super.less(arguments0Value_, arguments1Value_);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(LessPolymorphicNode polymorphic) {
                // Contributes double to the polymorphic node's recorded right-operand type.
                polymorphic.updateArguments1ValueType(double.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public LessBaseNode copyWithConstructor() {
                return new LessBigIntegerDoubleNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            static BignumNodes.LessNode createSpecialization(BignumNodes.LessNode current, Class<?> arguments0ValueImplicitType_, Class<?> arguments1ValueImplicitType_) {
                return new LessBigIntegerDoubleNode((LessBaseNode) current, arguments0ValueImplicitType_, arguments1ValueImplicitType_);
            }

        }

        /**
         * Handles a BigInteger on both sides; both operands use the BigInteger typed reads and
         * implicit checks.
         */
        @GeneratedBy(BignumNodes.LessNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class LessBigIntegerNode extends LessBaseNode {

            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            LessBigIntegerNode(LessBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                BigInteger arguments0Value_;
                try {
                    arguments0Value_ = executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    // The first argument passed to executeAndSpecialize0 differs per node class
                    // (2, 3, 4 here) and is passed through unchanged.
                    return executeAndSpecialize0(4, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof BigInteger");
                }
                BigInteger arguments1Value_;
                try {
                    arguments1Value_ = executeArgumentsBigInteger1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(4, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof BigInteger");
                }
                return super.less(arguments0Value_, arguments1Value_);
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
                // Both operands must convert implicitly to BigInteger under the stored types;
                // otherwise the pair goes on to next0.
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value, arguments1ValueImplicitType)) {
                    BigInteger arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, arguments0ValueImplicitType);
                    BigInteger arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value, arguments1ValueImplicitType);
                    return super.less(arguments0Value_, arguments1Value_);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(LessPolymorphicNode polymorphic) {
                // Contributes BigInteger as this link's right-operand type.
                polymorphic.updateArguments1ValueType(BigInteger.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public LessBaseNode copyWithConstructor() {
                return new LessBigIntegerNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            static BignumNodes.LessNode createSpecialization(BignumNodes.LessNode current, Class<?> arguments0ValueImplicitType_, Class<?> arguments1ValueImplicitType_) {
                return new LessBigIntegerNode((LessBaseNode) current, arguments0ValueImplicitType_, arguments1ValueImplicitType_);
            }

        }

        /**
         * The head of a chain of specializations. It does no comparison itself: it evaluates the
         * operands and gives them to next0, which walks the chain until one link accepts the pair.
         */
        @GeneratedBy(BignumNodes.LessNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class LessPolymorphicNode extends LessBaseNode {

            /**
             * CompilationFinal lets compiled code treat these fields as constants. Any later write
             * must therefore invalidate that code first, which is why the catch block below
             * deoptimizes before it writes.
             */
            @CompilerDirectives.CompilationFinal
            private Class<?> arguments0ValuePolymorphicType = null;
            @CompilerDirectives.CompilationFinal
            private Class<?> arguments1ValuePolymorphicType = null;

            LessPolymorphicNode(LessBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // The left operand is always read as Object. Only the right operand uses a typed
                // read picked from the recorded type.
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_;
                try {
                    // Picks the typed read from the type recorded by updateTypes. For a null or
                    // Object type it falls to the generic execute, so a chain holding both long
                    // and double links reads the right operand as Object.
                    if (arguments1ValuePolymorphicType == int.class) {
                        arguments1Value_ = this.arguments[1].executeIntegerFixnum(frameValue);
                    } else if (arguments1ValuePolymorphicType == long.class) {
                        arguments1Value_ = this.arguments[1].executeLongFixnum(frameValue);
                    } else if (arguments1ValuePolymorphicType == double.class) {
                        arguments1Value_ = this.arguments[1].executeFloat(frameValue);
                    } else if (arguments1ValuePolymorphicType == BigInteger.class) {
                        arguments1Value_ = this.arguments[1].executeBignum(frameValue);
                    } else {
                        arguments1Value_ = this.arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // The typed read failed, so compiled code built on the recorded type is
                    // invalidated. The type is widened to Object so later calls use the generic
                    // read and do not throw again, and the value from the exception still
                    // completes this call.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments1ValuePolymorphicType = Object.class;
                    return next0.executePolymorphic0(frameValue, arguments0Value_, ex.getResult());
                }
                return next0.executePolymorphic0(frameValue, arguments0Value_, arguments1Value_);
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
             * Asks the chain to report its types, starting at next0, since the head node has no
             * operand type of its own.
             */
            @Override
            protected void updateTypes(LessPolymorphicNode polymorphic) {
                next0.updateTypes(polymorphic);
            }

            /**
             * Merge rule: the first reported type is stored. A repeat of the same type keeps it,
             * and any different type widens to Object. For example, long then long stays long, and
             * long then double becomes Object. Object never narrows again.
             */
            protected void updateArguments1ValueType(Class<?> type) {
                if (arguments1ValuePolymorphicType == null) {
                    arguments1ValuePolymorphicType = type;
                } else if (arguments1ValuePolymorphicType != type) {
                    arguments1ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public LessBaseNode copyWithConstructor() {
                return new LessPolymorphicNode(this);
            }

            /**
             * The head node dispatches into next0 and is not itself a chain link, so reaching this
             * method raises AssertionError.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

        }

        /**
         * Megamorphic fallback: it keeps no type state and does not copy next0.
         */
        @GeneratedBy(BignumNodes.LessNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class LessGenericNode extends LessBaseNode {

            LessGenericNode(LessBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // Both operands are evaluated as Object, left first. The comparison is left to
                // executeGeneric0 from the base class.
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value_, arguments1Value_);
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
             * Raises AssertionError if reached; this node never dispatches through the chain.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

            /**
             * Reports nothing, so a generic link leaves the polymorphic node's recorded type
             * unchanged.
             */
            @Override
            protected void updateTypes(LessPolymorphicNode polymorphic) {
            }

            @Override
            public LessBaseNode copyWithConstructor() {
                return new LessGenericNode(this);
            }

            /**
             * Casts current to LessBaseNode; any other LessNode subtype throws ClassCastException.
             */
            static BignumNodes.LessNode createSpecialization(BignumNodes.LessNode current) {
                return new LessGenericNode((LessBaseNode) current);
            }

        }

    }
    /**
     * Factory for the `<=` node. It has a private constructor, and callers obtain it through
     * getInstance.
     */
    @GeneratedBy(BignumNodes.LessEqualNode.class)
    public static final class LessEqualNodeFactory implements NodeFactory<BignumNodes.LessEqualNode> {

        /**
         * Stays null until the first getInstance call creates the instance.
         */
        private static LessEqualNodeFactory lessEqualNodeFactoryInstance;

        private LessEqualNodeFactory() {
        }

        @Override
        public BignumNodes.LessEqualNode createNode(Object... arguments) {
            // Accepts exactly three values, and null is allowed in any slot. For example,
            // (context, null, new RubyNode[]{a, b}) passes, while any call with two values throws
            // IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<BignumNodes.LessEqualNode> getNodeClass() {
            return BignumNodes.LessEqualNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The single constructor signature, in the same order that createNode checks.
            return Arrays.asList(Arrays.asList(RubyContext.class,SourceSection.class,RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The node executes two RubyNode children, the receiver and the argument.
            return Arrays.asList(RubyNode.class,RubyNode.class);
        }

        /**
         * Turns an existing `<=` node into its generic form.
         */
        public static BignumNodes.LessEqualNode createGeneric(BignumNodes.LessEqualNode thisNode) {
            return LessEqualGenericNode.createSpecialization(thisNode);
        }

        /**
         * New nodes start uninitialized and specialize when they first run.
         */
        public static BignumNodes.LessEqualNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return LessEqualUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Creates the instance on first use and returns the same object on every later call.
         */
        public static NodeFactory<BignumNodes.LessEqualNode> getInstance() {
            if (lessEqualNodeFactoryInstance == null) {
                lessEqualNodeFactoryInstance = new LessEqualNodeFactory();
            }
            return lessEqualNodeFactoryInstance;
        }

    }

}
