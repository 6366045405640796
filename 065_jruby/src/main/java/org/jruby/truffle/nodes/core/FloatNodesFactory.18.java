/*
 * Builds the self-rewriting Truffle nodes behind two Ruby Float comparisons, one for not-equal and
 * one for greater-or-equal, each of which adapts to the operand types it actually meets. A node
 * first specializes to a typed variant in executeAndSpecialize0, where the left operand is a
 * double and the right one is an int, double or BigInteger. If a specialized node later sees other
 * types, it becomes a polymorphic chain: the head evaluates both children, and each link tests its
 * own types in executePolymorphic0 and passes unmatched values on through next0. Where no typed
 * variant applies, a generic node replaces the node or the whole chain and checks types on every
 * call through executeGeneric0. The head learns, through updateTypes, how to read the second
 * child.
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
 * Holds the factories for the Float comparison nodes; each one nests the node variants that
 * replace one another at run time.
 */
@GeneratedBy(FloatNodes.class)
public final class FloatNodesFactory {

    /**
     * Nests the variants of the not-equal node: one typed for double and BigInteger, a polymorphic
     * chain head and a generic fallback.
     */
    @GeneratedBy(FloatNodes.NotEqualNode.class)
    public static final class NotEqualNodeFactory implements NodeFactory<FloatNodes.NotEqualNode> {

        /**
         * Handles a double left operand with a BigInteger right operand; it serves either as a
         * single rewritten node or as one link in a polymorphic chain.
         */
        @GeneratedBy(FloatNodes.NotEqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class NotEqualDoubleBigIntegerNode extends NotEqualBaseNode {

            /**
             * Each field records the class the operand was converted from when this variant was
             * chosen. If it is the operand's own type, the typed execute method is called
             * directly; otherwise the child's boxed result is converted and unboxed.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            NotEqualDoubleBigIntegerNode(NotEqualBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                // Keeping the successor lets a copy of a chain link stay linked to the rest of the
                // chain.
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                double arguments0Value_;
                try {
                    // If the left child yields no double, the right child is still evaluated once,
                    // so re-specialization receives both values. minimumState 3 then rules out
                    // every typed variant, which sends this node to a chain or to the generic
                    // node.
                    arguments0Value_ = this.executeArgumentsDouble0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return this.executeAndSpecialize0(3, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof double");
                }
                BigInteger arguments1Value_;
                try {
                    arguments1Value_ = this.executeArgumentsBigInteger1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The left value has already been unboxed, so it is passed on as is, together
                    // with the unexpected right value carried by the exception.
                    return this.executeAndSpecialize0(3, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof BigInteger");
                }
                return super.notEqual(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                    // Runs the boolean path; when a rewrite returns a value through
                    // UnexpectedResultException, that boxed value is returned unchanged.
                    value = executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Inside a chain, matches the incoming values against this link's recorded
                // implicit classes; values that fail either test go to the next link.
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value, arguments1ValueImplicitType)) {
                    double arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value, arguments0ValueImplicitType);
                    BigInteger arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value, arguments1ValueImplicitType);
                    return super.notEqual(arguments0Value_, arguments1Value_);
                } else {
                    return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
            }

            @Override
            protected void updateTypes(NotEqualPolymorphicNode polymorphic) {
                // Reports BigInteger as the type of the second operand, so the chain head can read
                // it with executeBignum. The call then continues down the chain.
                polymorphic.updateArguments1ValueType(BigInteger.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public NotEqualBaseNode copyWithConstructor() {
                // Keeps the same implicit classes, so a copy made for a chain matches exactly the
                // values this node matched.
                return new NotEqualDoubleBigIntegerNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            static FloatNodes.NotEqualNode createSpecialization(FloatNodes.NotEqualNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new NotEqualDoubleBigIntegerNode((NotEqualBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

        /**
         * Heads a polymorphic chain: it evaluates the children itself and hands the raw values to
         * the first link through next0.
         */
        @GeneratedBy(FloatNodes.NotEqualNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class NotEqualPolymorphicNode extends NotEqualBaseNode {

            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            /**
             * Stays fixed for compiled code and changes only after the interpreter transfer seen
             * in executeBoolean.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            NotEqualPolymorphicNode(NotEqualBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // The first operand is always read as a boxed value; each link converts it itself.
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value;
                try {
                    // When the chain agrees on one right-operand type, the typed read avoids
                    // boxing; when the field is null or Object, the generic execute is used.
                    if (arguments1ValuePolymorphicType == int.class) {
                        arguments1Value = this.arguments[1].executeIntegerFixnum(frameValue);
                    } else if (arguments1ValuePolymorphicType == double.class) {
                        arguments1Value = this.arguments[1].executeFloat(frameValue);
                    } else if (arguments1ValuePolymorphicType == BigInteger.class) {
                        arguments1Value = this.arguments[1].executeBignum(frameValue);
                    } else {
                        arguments1Value = this.arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // A wrong guess invalidates compiled code and fixes the type at Object for
                    // good, so this read never throws again; the value in the exception still goes
                    // down the chain.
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
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // The head only dispatches; no link ever forwards values to it, so this path has
                // no use.
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(NotEqualPolymorphicNode polymorphic) {
                // Gathers the right-operand types from every link after the head.
                next0.updateTypes(polymorphic);
            }

            /**
             * Merges types across the links. The first report is stored as it is, a repeat of the
             * same class leaves it alone, and any different class widens it to Object. For
             * example, BigInteger and then int gives Object.
             */
            protected void updateArguments1ValueType(Class<?> type) {
                if (this.arguments1ValuePolymorphicType == null) {
                    this.arguments1ValuePolymorphicType = type;
                } else if (this.arguments1ValuePolymorphicType != type) {
                    this.arguments1ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public NotEqualBaseNode copyWithConstructor() {
                return new NotEqualPolymorphicNode(this);
            }

        }

        /**
         * Last resort for not-equal: it evaluates both children as boxed values and checks their
         * types on every call.
         */
        @GeneratedBy(FloatNodes.NotEqualNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class NotEqualGenericNode extends NotEqualBaseNode {

            NotEqualGenericNode(NotEqualBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                // Type dispatch and the UnsupportedSpecializationException for types it does not
                // handle both come from executeGeneric0.
                return super.executeGeneric0(arguments0Value, arguments1Value);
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
                // A generic node replaces the chain head, so it is never a link that receives
                // forwarded values.
                throw new AssertionError("Should not be reached.");
            }

            /**
             * Adds no type, so a head that includes it would keep the generic read.
             */
            @Override
            protected void updateTypes(NotEqualPolymorphicNode polymorphic) {
            }

            @Override
            public NotEqualBaseNode copyWithConstructor() {
                return new NotEqualGenericNode(this);
            }

            static FloatNodes.NotEqualNode createSpecialization(FloatNodes.NotEqualNode current) {
                return new NotEqualGenericNode((NotEqualBaseNode) current);
            }

        }

    }
    /**
     * Factory for the greater-or-equal node; it starts each node uninitialized and exposes the
     * node's reflective signatures.
     */
    @GeneratedBy(FloatNodes.GreaterEqualNode.class)
    public static final class GreaterEqualNodeFactory implements NodeFactory<FloatNodes.GreaterEqualNode> {

        /**
         * Created on the first getInstance call and reused on every later call.
         */
        private static GreaterEqualNodeFactory greaterEqualNodeFactoryInstance;

        private GreaterEqualNodeFactory() {
        }

        @Override
        public FloatNodes.GreaterEqualNode createNode(Object... arguments) {
            // Accepts exactly three arguments, and each may be null or of its declared type. Two
            // arguments, or a String in the first position, throw IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                    return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<FloatNodes.GreaterEqualNode> getNodeClass() {
            return FloatNodes.GreaterEqualNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Only one constructor form is offered: context, source section and the array of child
            // nodes.
            return Arrays.asList(
                Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The node evaluates two RubyNode children, the receiver and the operand.
            return Arrays.<Class<? extends Node>>asList(
                RubyNode.class,
                RubyNode.class);
        }

        /**
         * Replaces a given node at once with the version that checks types on every call.
         */
        public static FloatNodes.GreaterEqualNode createGeneric(FloatNodes.GreaterEqualNode thisNode) {
            return GreaterEqualGenericNode.createSpecialization(thisNode);
        }

        /**
         * New nodes start uninitialized and specialize on their first execution.
         */
        public static FloatNodes.GreaterEqualNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return GreaterEqualUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<FloatNodes.GreaterEqualNode> getInstance() {
            if (greaterEqualNodeFactoryInstance == null) {
                greaterEqualNodeFactoryInstance = new GreaterEqualNodeFactory();
            }
            return greaterEqualNodeFactoryInstance;
        }

        /**
         * Shared base of the greater-or-equal variants: it holds the children, the chain link and
         * the rewrite logic.
         */
        @GeneratedBy(FloatNodes.GreaterEqualNode.class)
        private abstract static class GreaterEqualBaseNode extends FloatNodes.GreaterEqualNode {

            @Node.Children protected final RubyNode[] arguments;
            /**
             * Next link in a polymorphic chain; it is null for a node that stands alone.
             */
            @Node.Child protected GreaterEqualBaseNode next0;

            GreaterEqualBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            GreaterEqualBaseNode(GreaterEqualBaseNode copy) {
                super(copy);
                // The array is cloned, so clearing argument slots in a chain copy leaves the
                // original node's children in place.
                this.arguments = copy.arguments.clone();
            }

            protected abstract boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            /**
             * Passes type reporting down the chain; the null check stops at the last link.
             */
            protected void updateTypes(GreaterEqualPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * Reads the left child as a double. It uses executeFloat when the recorded class is
             * double, and otherwise checks the boxed value with expectRubyFloat. Either path
             * throws UnexpectedResultException on a wrong type.
             */
            protected final double executeArgumentsDouble0(VirtualFrame frameValue, Class<?> arguments0ValueImplicitType) throws UnexpectedResultException {
                double arguments0Value_;
                if (arguments0ValueImplicitType == double.class) {
                    arguments0Value_ = this.arguments[0].executeFloat(frameValue);
                } else {
                    arguments0Value_ = RubyTypesGen.RUBYTYPES.unboxFloat(RubyTypesGen.RUBYTYPES.expectRubyFloat(this.arguments[0].execute(frameValue)));
                }
                return arguments0Value_;
            }

            /**
             * Same pattern for an int right operand, checked through expectIntegerFixnum.
             */
            protected final int executeArgumentsInt1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                int arguments1Value_;
                if (arguments1ValueImplicitType == int.class) {
                    arguments1Value_ = this.arguments[1].executeIntegerFixnum(frameValue);
                } else {
                    arguments1Value_ = RubyTypesGen.RUBYTYPES.unboxIntegerFixnum(RubyTypesGen.RUBYTYPES.expectIntegerFixnum(this.arguments[1].execute(frameValue)));
                }
                return arguments1Value_;
            }

            /**
             * Same pattern for a double right operand.
             */
            protected final double executeArgumentsDouble1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                double arguments1Value_;
                if (arguments1ValueImplicitType == double.class) {
                    arguments1Value_ = this.arguments[1].executeFloat(frameValue);
                } else {
                    arguments1Value_ = RubyTypesGen.RUBYTYPES.unboxFloat(RubyTypesGen.RUBYTYPES.expectRubyFloat(this.arguments[1].execute(frameValue)));
                }
                return arguments1Value_;
            }

            /**
             * Same pattern for a BigInteger right operand, unboxed from its Ruby bignum form.
             */
            protected final BigInteger executeArgumentsBigInteger1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                BigInteger arguments1Value_;
                if (arguments1ValueImplicitType == BigInteger.class) {
                    arguments1Value_ = this.arguments[1].executeBignum(frameValue);
                } else {
                    arguments1Value_ = RubyTypesGen.RUBYTYPES.unboxBignum(RubyTypesGen.RUBYTYPES.expectRubyBignum(this.arguments[1].execute(frameValue)));
                }
                return arguments1Value_;
            }

            /**
             * Chooses and installs the next node form. minimumState bars variants that have
             * already failed: below 1 allows double-int, below 2 double-double, below 3
             * double-BigInteger, tried in that order. For example, values 1.5 and 2 with
             * minimumState 0 install the double-int node, which returns greaterEqual(1.5, 2),
             * false.
             */
            protected final boolean executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason)  {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                // A left operand that does not convert to double skips every typed variant and
                // goes straight to chain or generic handling.
                if (minimumState < 3 && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value)) {
                    double arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value);
                    Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitDoubleClass(arguments0Value);
                    if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                        int arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(arguments1Value);
                        return replace((GreaterEqualBaseNode) GreaterEqualDoubleIntNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).greaterEqual(arguments0Value_, arguments1Value_);
                    } else if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value)) {
                        double arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitDoubleClass(arguments1Value);
                        return replace((GreaterEqualBaseNode) GreaterEqualDoubleNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).greaterEqual(arguments0Value_, arguments1Value_);
                    } else if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                        BigInteger arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments1Value);
                        return replace((GreaterEqualBaseNode) GreaterEqualDoubleBigIntegerNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).greaterEqual(arguments0Value_, arguments1Value_);
                    }
                }
                if (next0 == null && minimumState > 0) {
                    // Turn this node into a polymorphic chain ending in an uninitialized node.
                    final GreaterEqualBaseNode currentCopy = copyWithConstructor();
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                            // The uninitialized tail lets a new type combination specialize into
                            // one more link instead of falling back to the generic node.
                            currentCopy.next0 = new GreaterEqualUninitializedNode(currentCopy);
                    GreaterEqualPolymorphicNode polymorphic = new GreaterEqualPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    this.replace(polymorphic, message);
                    // The current values go to the new tail, which specializes for them and
                    // produces the result.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                } else {
                    // Reached by an uninitialized node that is still alone, or by any node already
                    // in a chain.
                    Node root = this;
                    if (next0 != null) {
                        // The link is cut and the parents are climbed to the polymorphic head, so
                        // the generic node replaces the whole chain, not one link.
                        next0 = null;
                        do {
                            assert root != null : "No polymorphic parent node.";
                            root = root.getParent();
                        } while (!(root instanceof GreaterEqualPolymorphicNode));
                    }
                    return root.replace((GreaterEqualBaseNode) GreaterEqualGenericNode.createSpecialization((GreaterEqualBaseNode) root), message).executeGeneric0(arguments0Value, arguments1Value);
                }
            }

            public abstract GreaterEqualBaseNode copyWithConstructor();

            @CompilerDirectives.SlowPath
            protected final boolean executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value)) {
                    double arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                        int arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                        return super.greaterEqual(arguments0Value_, arguments1Value_);
                    } else if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value)) {
                        double arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value);
                        return super.greaterEqual(arguments0Value_, arguments1Value_);
                    } else if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                        BigInteger arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value);
                        return super.greaterEqual(arguments0Value_, arguments1Value_);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Builds the rewrite reason. When TruffleOptions.DetailedRewriteReasons is on, it
             * appends each value and its simple class name, e.g. "reason (arguments0Value = 1.5
             * (Double), arguments1Value = null)". A null value prints without a class, and when
             * the option is off the bare message is returned.
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value)  {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value");
                    builder.append(" = ");
                    builder.append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(", ");
                    builder.append("arguments1Value");
                    builder.append(" = ");
                    builder.append(arguments1Value);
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
