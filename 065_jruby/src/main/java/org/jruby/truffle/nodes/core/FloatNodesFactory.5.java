/*
 * Multiplies and subtracts Ruby floats as self-rewriting interpreter nodes that specialise on the
 * operand types they actually observe. A node starts uninitialised and replaces itself with a
 * specialisation for double×int, double×double or double×BigInteger. When a specialisation sees
 * other types, executeAndSpecialize0 either builds a polymorphic head whose next0 chain tries each
 * specialisation in turn, or, once a chain already exists, swaps the whole chain for a generic
 * node that checks the types on every call. The polymorphic head collects the second operand's
 * expected type through updateTypes so it can still call a typed execute method on that child.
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

@GeneratedBy(FloatNodes.class)
public final class FloatNodesFactory {

    /**
     * Factory for Float multiplication nodes; it validates reflective creation requests and hands
     * out the uninitialised starting node or a generic node.
     */
    @GeneratedBy(FloatNodes.MulNode.class)
    public static final class MulNodeFactory implements NodeFactory<FloatNodes.MulNode> {

        /**
         * Created lazily by getInstance and then reused for every later request.
         */
        private static MulNodeFactory mulNodeFactoryInstance;

        private MulNodeFactory() {
        }

        /**
         * Shared base of every multiplication node: it holds the operand children, the chain link
         * and the logic for rewriting to the next state.
         */
        @GeneratedBy(FloatNodes.MulNode.class)
        private abstract static class MulBaseNode extends FloatNodes.MulNode {

            /**
             * Next entry in a polymorphic chain, or null when this node is not part of a chain;
             * specialisations pass values they cannot handle to it.
             */
            @Child protected MulBaseNode next0;

            /**
             * The two operand nodes, the float in slot 0 and the multiplier in slot 1; chain
             * copies have both slots set to null because the polymorphic head evaluates the
             * operands for them.
             */
            @Children protected final RubyNode[] arguments;

            MulBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * The array is cloned so that a chain copy can null its own operand slots without
             * clearing the children of the node it was copied from.
             */
            MulBaseNode(MulBaseNode copy) {
                super(copy);
                this.arguments = copy.arguments.clone();
            }

            /**
             * Chain entry point that takes operands already evaluated by the polymorphic head;
             * each specialisation either handles them or forwards them to next0.
             */
            protected abstract double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            /**
             * Walks the chain so each specialisation can report its operand type to the
             * polymorphic head; the walk stops at the first node whose next0 is null.
             */
            protected void updateTypes(MulPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * Evaluates the first operand as a double. When the recorded implicit type is
             * double.class the typed executeFloat is used; otherwise the boxed value must be a
             * Ruby float. A mismatch surfaces as UnexpectedResultException carrying the value that
             * was actually produced.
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
             * Same pattern for the second operand as a fixnum int, using executeIntegerFixnum when
             * int.class was recorded.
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
             * Same pattern for the second operand as a BigInteger, using executeBignum when
             * BigInteger.class was recorded.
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
             * Picks the replacement for this node from the operand values. minimumState is the
             * position of the failing specialisation: 1 for double×int, 2 for double×double, 3 for
             * double×BigInteger, 0 for none. Only the specialisations it still allows are tried.
             * For example, a double×double node passes 2, so only double×BigInteger remains open
             * to it. The chosen node's mul is applied to the values already cast, so neither child
             * is executed again.
             */
            protected final double executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                // Rewriting happens only in the interpreter, and the compiler must not include
                // this path.
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                if (minimumState < 3 && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value)) {
                    double arguments0ValueCast_ = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value);
                    Class<?> arguments0ValueImplicitType_ = RubyTypesGen.RUBYTYPES.getImplicitDoubleClass(arguments0Value);
                    // The multiplier types are tried in a fixed order: int, then double, then
                    // BigInteger.
                    if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                        int arguments1ValueCast_ = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                        Class<?> arguments1ValueImplicitType_ = RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(arguments1Value);
                        // replace puts the new specialisation into the tree and returns it, so the
                        // first result comes straight from that node's mul.
                        return replace((MulBaseNode) MulDoubleIntNode.createSpecialization(this, arguments0ValueImplicitType_, arguments1ValueImplicitType_), message).mul(arguments0ValueCast_, arguments1ValueCast_);
                    }
                    if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value)) {
                        double arguments1ValueCast_ = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value);
                        Class<?> arguments1ValueImplicitType_ = RubyTypesGen.RUBYTYPES.getImplicitDoubleClass(arguments1Value);
                        return replace((MulBaseNode) MulDoubleNode.createSpecialization(this, arguments0ValueImplicitType_, arguments1ValueImplicitType_), message).mul(arguments0ValueCast_, arguments1ValueCast_);
                    }
                    if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                        BigInteger arguments1ValueCast_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value);
                        Class<?> arguments1ValueImplicitType_ = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments1Value);
                        return replace((MulBaseNode) MulDoubleBigIntegerNode.createSpecialization(this, arguments0ValueImplicitType_, arguments1ValueImplicitType_), message).mul(arguments0ValueCast_, arguments1ValueCast_);
                    }
                }
                // No specialisation matched, and this node was a specialisation that is not yet in
                // a chain. It becomes the first entry of a new polymorphic chain.
                if (next0 == null && minimumState > 0) {
                    // The copy keeps this node's cached types but drops its operand children,
                    // since the polymorphic head keeps the real children and evaluates them.
                    MulBaseNode currentCopy = copyWithConstructor();
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    // A fresh uninitialised tail lets later unseen type combinations add further
                    // specialisations to the chain.
                    currentCopy.next0 = new MulUninitializedNode(currentCopy);
                    MulPolymorphicNode polymorphic = new MulPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // The tail receives the values that were already evaluated, so it specialises
                    // and computes without running either operand again.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
                // Otherwise, if this node sits inside a chain, next0 is cleared and the search
                // climbs to the polymorphic head, so the whole chain is replaced by one generic
                // node. A top-level node that is not in a chain is replaced directly.
                Node root = this;
                if (next0 != null) {
                    next0 = null;
                    do {
                        assert root != null : "No polymorphic parent node.";
                        root = root.getParent();
                    } while (!(root instanceof MulPolymorphicNode));
                }
                return root.replace((MulBaseNode) MulGenericNode.createSpecialization((MulBaseNode) root), message).executeGeneric0(arguments0Value, arguments1Value);
            }

            public abstract MulBaseNode copyWithConstructor();

            /**
             * Slow path that checks the operand types on every call, in the same order as
             * executeAndSpecialize0, and calls the matching mul overload.
             */
            @CompilerDirectives.SlowPath
            protected final double executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value)) {
                    double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                        int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                        return super.mul(arguments0ValueCast, arguments1ValueCast);
                    }
                    if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value)) {
                        double arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value);
                        return super.mul(arguments0ValueCast, arguments1ValueCast);
                    }
                    if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                        BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value);
                        return super.mul(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // Any other combination, such as a first operand that is not implicitly a double,
                // has no mul overload, so the error reports both child nodes and both values.
                throw new UnsupportedSpecializationException(this, new Node[] { arguments[0], arguments[1] }, arguments0Value, arguments1Value);
            }

            /**
             * Builds the rewrite reason. Only when TruffleOptions.DetailedRewriteReasons is set
             * does it append the values and their simple class names, for example "reason
             * (arguments0Value = 1.5 (Double), arguments1Value = 2 (Integer))".
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(", ");
                    builder.append("arguments1Value").append(" = ").append(arguments1Value);
                    if (arguments1Value != null) {
                        builder.append(" (").append(arguments1Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                }
                return message;
            }
        }

        @Override
        public FloatNodes.MulNode createNode(Object... arguments) {
            // Accepts exactly three arguments, each either null or of the expected type. For
            // example, (context, section, nodes) is accepted, while a two-element call throws
            // IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (org.jruby.truffle.nodes.RubyNode[]) arguments[2]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<FloatNodes.MulNode> getNodeClass() {
            return FloatNodes.MulNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The node has two executable children: the float operand and the multiplier.
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        public static FloatNodes.MulNode createGeneric(FloatNodes.MulNode thisNode) {
            return MulGenericNode.createSpecialization(thisNode);
        }

        /**
         * New multiplication nodes start uninitialised and specialise on their first execution.
         */
        public static FloatNodes.MulNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return MulUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * The instance is created on the first call and cached in the static field.
         */
        public static NodeFactory<FloatNodes.MulNode> getInstance() {
            if (mulNodeFactoryInstance == null) {
                mulNodeFactoryInstance = new MulNodeFactory();
            }
            return mulNodeFactoryInstance;
        }

    }

    /**
     * Factory side for Float subtraction; its specialisations mirror the multiplication ones and
     * rely on the same chain and rewrite protocol.
     */
    @GeneratedBy(FloatNodes.SubNode.class)
    public static final class SubNodeFactory implements NodeFactory<FloatNodes.SubNode> {

        /**
         * Specialisation for double minus double; the two implicit types record how each operand
         * was produced, for example an int widened to a double.
         */
        @GeneratedBy(FloatNodes.SubNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class SubDoubleNode extends SubBaseNode {

            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            /**
             * Copying previous.next0 keeps this node at the same place in a polymorphic chain when
             * it replaces the previous node.
             */
            SubDoubleNode(SubBaseNode previous, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(previous);
                this.next0 = previous.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                double arguments0Value;
                try {
                    arguments0Value = this.executeArgumentsDouble0(frameValue, this.arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The second operand is still evaluated, generically, so that
                    // executeAndSpecialize0 has both values and the child runs exactly once.
                    Object arguments1Value = arguments[1].execute(frameValue);
                    return executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof double");
                }
                double arguments1Value;
                try {
                    arguments1Value = this.executeArgumentsDouble1(frameValue, this.arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The first operand has already been evaluated and is passed on as it is, so
                    // it is not executed twice.
                    return executeAndSpecialize0(2, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof double");
                }
                return super.sub(arguments0Value, arguments1Value);
            }

            /**
             * Boxed entry point: it wraps executeFloat and returns the carried value if an
             * unexpected result escapes.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                double value_;
                try {
                    value_ = executeFloat(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value_;
            }

            @Override
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // As a chain entry, it handles the values only if both convert with the recorded
                // implicit types; anything else goes to the next entry.
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value, this.arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value, this.arguments1ValueImplicitType)) {
                    double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value, this.arguments0ValueImplicitType);
                    double arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value, this.arguments1ValueImplicitType);
                    return super.sub(arguments0ValueCast, arguments1ValueCast);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            /**
             * Reports double as the second operand's type to the polymorphic head, then continues
             * through the inherited updateTypes.
             */
            @Override
            protected void updateTypes(SubPolymorphicNode polymorphic) {
                polymorphic.updateArguments1ValueType(double.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public SubBaseNode copyWithConstructor() {
                return new SubDoubleNode(this, this.arguments0ValueImplicitType, this.arguments1ValueImplicitType);
            }

            /**
             * Wraps the node being replaced so that its operands and chain link carry over.
             */
            static FloatNodes.SubNode createSpecialization(FloatNodes.SubNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new SubDoubleNode((SubBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

        /**
         * Specialisation for double minus BigInteger, built like the double-double node; a failure
         * rewrites with minimumState 3, which leaves no typed specialisation to try.
         */
        @GeneratedBy(FloatNodes.SubNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class SubDoubleBigIntegerNode extends SubBaseNode {

            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            SubDoubleBigIntegerNode(SubBaseNode previous, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(previous);
                this.next0 = previous.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                double arguments0Value;
                try {
                    arguments0Value = this.executeArgumentsDouble0(frameValue, this.arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = arguments[1].execute(frameValue);
                    return executeAndSpecialize0(3, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof double");
                }
                BigInteger arguments1Value;
                try {
                    arguments1Value = this.executeArgumentsBigInteger1(frameValue, this.arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(3, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof BigInteger");
                }
                return super.sub(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                double value_;
                try {
                    value_ = executeFloat(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value_;
            }

            @Override
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Forwards to next0 unless the first value converts to a double and the second to
                // a BigInteger under the recorded types.
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value, this.arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value, this.arguments1ValueImplicitType)) {
                    double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value, this.arguments0ValueImplicitType);
                    BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value, this.arguments1ValueImplicitType);
                    return super.sub(arguments0ValueCast, arguments1ValueCast);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            /**
             * Contributes BigInteger as the second operand's type.
             */
            @Override
            protected void updateTypes(SubPolymorphicNode polymorphic) {
                polymorphic.updateArguments1ValueType(BigInteger.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public SubBaseNode copyWithConstructor() {
                return new SubDoubleBigIntegerNode(this, this.arguments0ValueImplicitType, this.arguments1ValueImplicitType);
            }

            static FloatNodes.SubNode createSpecialization(FloatNodes.SubNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new SubDoubleBigIntegerNode((SubBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

        /**
         * Head of a polymorphic chain: it evaluates both operands itself, then passes the values
         * through the next0 chain until one specialisation accepts them.
         */
        @GeneratedBy(FloatNodes.SubNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class SubPolymorphicNode extends SubBaseNode {

            /**
             * CompilationFinal lets compiled code treat these types as constants; they are changed
             * only after the compiled code is invalidated.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            SubPolymorphicNode(SubBaseNode previous) {
                super(previous);
                this.next0 = previous.next0;
            }

            /**
             * The first operand is always executed generically. The second operand uses the typed
             * execute method matching the type gathered from the chain, and the result is boxed
             * for the chain call.
             */
            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value;
                try {
                    // The typed call avoids boxing inside the child; when types were mixed, for
                    // example double and BigInteger, the type is Object and the generic execute is
                    // used.
                    if (this.arguments1ValuePolymorphicType == int.class) {
                        arguments1Value = arguments[1].executeIntegerFixnum(frameValue);
                    } else if (this.arguments1ValuePolymorphicType == double.class) {
                        arguments1Value = arguments[1].executeFloat(frameValue);
                    } else if (this.arguments1ValuePolymorphicType == BigInteger.class) {
                        arguments1Value = arguments[1].executeBignum(frameValue);
                    } else {
                        arguments1Value = arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException e) {
                    // Cached code assumed the old type, so it is discarded before the recorded
                    // type is widened.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // Widening to Object makes later calls use the generic execute, so this
                    // failure happens only once.
                    this.arguments1ValuePolymorphicType = Object.class;
                    // The value carried by the exception is the operand's real value and is
                    // dispatched like any other.
                    return next0.executePolymorphic0(frameValue, arguments0Value, e.getResult());
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                double value_;
                try {
                    value_ = executeFloat(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value_;
            }

            /**
             * Forwards the type collection to the chain that this head owns.
             */
            @Override
            protected void updateTypes(SubPolymorphicNode polymorphic) {
                next0.updateTypes(polymorphic);
            }

            /**
             * The first reported type is kept, and a different one widens it to Object. For
             * example, a chain of double-double and double-BigInteger nodes moves the field from
             * null to double and then to Object.
             */
            protected void updateArguments1ValueType(Class<?> type) {
                if (this.arguments1ValuePolymorphicType == null) {
                    this.arguments1ValuePolymorphicType = type;
                } else if (this.arguments1ValuePolymorphicType != type) {
                    this.arguments1ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public SubBaseNode copyWithConstructor() {
                return new SubPolymorphicNode(this);
            }

            /**
             * The head calls into its chain only through next0, so it never receives chain
             * dispatch itself.
             */
            @Override
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

        }

        /**
         * Final state after a chain is abandoned: both operands are executed generically and the
         * types are checked on each call.
         */
        @GeneratedBy(FloatNodes.SubNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class SubGenericNode extends SubBaseNode {

            SubGenericNode(SubBaseNode previous) {
                super(previous);
            }

            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                double value_;
                try {
                    value_ = executeFloat(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value_;
            }

            @Override
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

            /**
             * Records no operand type, leaving a polymorphic head's type unchanged.
             */
            @Override
            protected void updateTypes(SubPolymorphicNode polymorphic) {
            }

            @Override
            public SubBaseNode copyWithConstructor() {
                return new SubGenericNode(this);
            }

            /**
             * Takes over the replaced node's operand children through the copy constructor.
             */
            static FloatNodes.SubNode createSpecialization(FloatNodes.SubNode current) {
                return new SubGenericNode((SubBaseNode) current);
            }

        }

    }

}
