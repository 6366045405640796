/*
 * Builds the Truffle nodes for float division and modulo. Each node specializes itself on the
 * runtime types of its two argument child nodes. It rewrites itself in place to a typed node
 * (double by int, double by double or double by BigInteger), to a polymorphic chain when several
 * type pairs are seen, or to a generic node that checks types on each call. Typed nodes read their
 * arguments through typed execute methods. On an UnexpectedResultException they hand the values
 * already evaluated to executeAndSpecialize0, which picks a specialization ranked after the one
 * that failed. Inside a chain only the polymorphic head runs the children, and each link tests the
 * values and forwards to next0 on a mismatch.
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
 * Holds one nested factory per float operation; the class itself has no state.
 */
@GeneratedBy(FloatNodes.class)
public final class FloatNodesFactory {

    /**
     * Holds the division node variants; each one extends DivBaseNode and keeps the shared
     * arguments and next0 fields through the copy constructor.
     */
    @GeneratedBy(FloatNodes.DivNode.class)
    public static final class DivNodeFactory implements NodeFactory<FloatNodes.DivNode> {

        /**
         * Handles a double receiver divided by a double argument, using the implicit source class
         * recorded for each operand when it was created.
         */
        @GeneratedBy(FloatNodes.DivNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class DivDoubleNode extends DivBaseNode {

            /**
             * Recorded implicit class of the receiver; double.class selects the unboxed
             * executeFloat path, and any other class goes through a generic execute and unboxing.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            /**
             * Copies next0 so that, when this node is inserted into a polymorphic chain, the rest
             * of the chain stays linked behind it.
             */
            DivDoubleNode(DivBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                double arguments0Value_;
                try {
                    arguments0Value_ = this.executeArgumentsDouble0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The receiver has already run, so the second argument is evaluated here as
                    // well, and both values go to respecialization without either child running
                    // twice.
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    // The 2 is this node's rank, passed as the minimum state so that the rewrite
                    // does not pick this same specialization again.
                    return executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof double");
                }
                double arguments1Value_;
                try {
                    arguments1Value_ = this.executeArgumentsDouble1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The receiver was read as a double, so that value is passed on together with
                    // the unexpected second value carried by the exception.
                    return executeAndSpecialize0(2, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof double");
                }
                return super.div(arguments0Value_, arguments1Value_);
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
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value, arguments1ValueImplicitType)) {
                    double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value, arguments0ValueImplicitType);
                    double arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value, arguments1ValueImplicitType);
                    return super.div(arguments0ValueCast, arguments1ValueCast);
                } else {
                    return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
            }

            @Override
            protected void updateTypes(DivPolymorphicNode polymorphic) {
                polymorphic.updateArguments1ValueType(double.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public DivBaseNode copyWithConstructor() {
                return new DivDoubleNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            /**
             * Replaces the current node with this specialization, taking over its arguments and
             * next0 by way of the copy constructor.
             */
            static FloatNodes.DivNode createSpecialization(FloatNodes.DivNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new DivDoubleNode((DivBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

        /**
         * Handles a double receiver divided by a BigInteger argument; it is ranked 3, after the
         * double-by-double case.
         */
        @GeneratedBy(FloatNodes.DivNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class DivDoubleBigIntegerNode extends DivBaseNode {

            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            DivDoubleBigIntegerNode(DivBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                double arguments0Value_;
                try {
                    arguments0Value_ = this.executeArgumentsDouble0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return executeAndSpecialize0(3, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof double");
                }
                BigInteger arguments1Value_;
                try {
                    arguments1Value_ = this.executeArgumentsBigInteger1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(3, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof BigInteger");
                }
                return super.div(arguments0Value_, arguments1Value_);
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
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value, arguments1ValueImplicitType)) {
                    double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value, arguments0ValueImplicitType);
                    BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value, arguments1ValueImplicitType);
                    return super.div(arguments0ValueCast, arguments1ValueCast);
                } else {
                    return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
            }

            @Override
            protected void updateTypes(DivPolymorphicNode polymorphic) {
                polymorphic.updateArguments1ValueType(BigInteger.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public DivBaseNode copyWithConstructor() {
                return new DivDoubleBigIntegerNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            static FloatNodes.DivNode createSpecialization(FloatNodes.DivNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new DivDoubleBigIntegerNode((DivBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

        /**
         * Head of a polymorphic chain: it runs both children itself and passes the raw values down
         * next0, where each link tests its own type pair.
         */
        @GeneratedBy(FloatNodes.DivNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class DivPolymorphicNode extends DivBaseNode {

            /**
             * Learned type of each argument, written only while interpreting and treated as
             * constant by compiled code; Object.class means no typed read is used.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            DivPolymorphicNode(DivBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value;
                try {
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
                    // A typed read failed, so compiled code is invalidated and the type widened to
                    // Object, so later calls read generically and this failure is not repeated.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments1ValuePolymorphicType = Object.class;
                    return this.next0.executePolymorphic0(frameValue, arguments0Value, ex.getResult());
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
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
            protected void updateTypes(DivPolymorphicNode polymorphic) {
                this.next0.updateTypes(polymorphic);
            }

            /**
             * Merges one link's type: the first link sets it, an equal type keeps it, and any
             * different type widens it to Object. For example, double then BigInteger gives
             * Object.
             */
            protected void updateArguments1ValueType(Class<?> type) {
                if (this.arguments1ValuePolymorphicType == null) {
                    this.arguments1ValuePolymorphicType = type;
                } else if (this.arguments1ValuePolymorphicType != type) {
                    this.arguments1ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public DivBaseNode copyWithConstructor() {
                return new DivPolymorphicNode(this);
            }

            @Override
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

        }

        /**
         * Final state: reads both arguments generically on each call and checks their types in
         * executeGeneric0, with no further rewriting.
         */
        @GeneratedBy(FloatNodes.DivNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class DivGenericNode extends DivBaseNode {

            /**
             * Does not copy next0, so the generic node ends any chain it replaces.
             */
            DivGenericNode(DivBaseNode copy) {
                super(copy);
            }

            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                // Throws UnsupportedSpecializationException when the pair matches none of the
                // supported operand types.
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
            protected void updateTypes(DivPolymorphicNode polymorphic) {
            }

            @Override
            public DivBaseNode copyWithConstructor() {
                return new DivGenericNode(this);
            }

            static FloatNodes.DivNode createSpecialization(FloatNodes.DivNode current) {
                return new DivGenericNode((DivBaseNode) current);
            }

        }

    }

    @GeneratedBy(FloatNodes.ModNode.class)
    public static final class ModNodeFactory implements NodeFactory<FloatNodes.ModNode> {

        /**
         * Shared factory, created lazily on the first getInstance call.
         */
        private static ModNodeFactory modNodeFactoryInstance;


        private ModNodeFactory() {
        }

        @Override
        public FloatNodes.ModNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create(((RubyContext) arguments[0]), ((SourceSection) arguments[1]), ((RubyNode[]) arguments[2]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<FloatNodes.ModNode> getNodeClass() {
            return FloatNodes.ModNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // A single constructor shape: context, source section and the array of argument nodes.
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two child nodes are executed: the receiver and the operand.
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Turns an existing modulo node straight into the generic form, skipping specialization.
         */
        public static FloatNodes.ModNode createGeneric(FloatNodes.ModNode thisNode) {
            return ModGenericNode.createSpecialization(thisNode);
        }

        /**
         * New nodes always start in the uninitialized state and specialize on their first
         * execution.
         */
        public static FloatNodes.ModNode create(RubyContext contextValue, SourceSection sourceSectionValue, RubyNode[] arguments) {
            return ModUninitializedNode.createSpecialization(contextValue, sourceSectionValue, arguments);
        }

        public static NodeFactory<FloatNodes.ModNode> getInstance() {
            if (modNodeFactoryInstance == null) {
                modNodeFactoryInstance = new ModNodeFactory();
            }
            return modNodeFactoryInstance;
        }

        /**
         * State and helpers shared by every modulo variant: the argument children, the chain link
         * and the specialization logic.
         */
        @GeneratedBy(FloatNodes.ModNode.class)
        private abstract static class ModBaseNode extends FloatNodes.ModNode {

            /**
             * Argument nodes; in a chain only the head keeps real children, and the copies placed
             * into the chain have their entries set to null.
             */
            @Node.Children protected final RubyNode[] arguments;
            /**
             * Next link in a polymorphic chain; null while the node is on its own.
             */
            @Node.Child protected ModBaseNode next0;

            ModBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            ModBaseNode(ModBaseNode copy) {
                super(copy);
                // Clones the array, so nulling a copy's entries inside a chain leaves the original
                // node's children untouched.
                this.arguments = ((RubyNode[]) copy.arguments.clone());
            }

            /**
             * Runs this link's operation if the values match its types, otherwise passes them on
             * to next0.
             */
            protected abstract double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            /**
             * Walks the chain so that each link reports its expected types to the polymorphic
             * head.
             */
            protected void updateTypes(ModPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * With double.class it uses the child's unboxed executeFloat; otherwise it executes
             * generically, expects a RubyFloat and unboxes it. A mismatch on either path ends in
             * UnexpectedResultException.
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
             * Same pattern for an int second operand, using executeIntegerFixnum or an
             * IntegerFixnum unbox.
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
             * Same pattern for a BigInteger second operand, using executeBignum or a RubyBignum
             * unbox.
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
             * Chooses a new state from the runtime values; minimumState is the caller's rank
             * (DoubleInt 1, Double 2, DoubleBigInteger 3), and only specializations ranked after
             * it are tried.
             */
            protected final double executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                // Rewriting runs only in the interpreter, never inside compiled code.
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                // State 3 and above skip the typed cases. For example, a Double node (state 2)
                // failing on a BigInteger operand only reaches the DoubleBigInteger branch.
                if (minimumState < 3 && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value)) {
                    double arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value);
                    Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitDoubleClass(arguments0Value);
                    if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                        int arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(arguments1Value);
                        // Replaces this node in the tree, then computes the current result with
                        // the new node so that this call still returns a value.
                        return replace((ModBaseNode) ModDoubleIntNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).mod(arguments0Value_, arguments1Value_);
                    } else if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value)) {
                        double arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitDoubleClass(arguments1Value);
                        return replace((ModBaseNode) ModDoubleNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).mod(arguments0Value_, arguments1Value_);
                    } else if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                        BigInteger arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments1Value);
                        return replace((ModBaseNode) ModDoubleBigIntegerNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).mod(arguments0Value_, arguments1Value_);
                    }
                }
                // A node on its own that was already specialized (state above 0) becomes
                // polymorphic, so the old type pair stays fast while a new one is added.
                if (this.next0 == null && minimumState > 0) {
                    // Put a polymorphic node in front of a copy of this node, chained to a new uninitialized node.
                    ModBaseNode currentCopy = this.copyWithConstructor();
                    // The polymorphic head owns and runs the children, so the copy inside the
                    // chain must not execute them again.
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    currentCopy.next0 = new ModUninitializedNode(currentCopy);
                    ModPolymorphicNode polymorphic = new ModPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    this.replace(polymorphic, message);
                    // The new uninitialized tail specializes on these values and returns this
                    // call's result.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                } else {
                    // Otherwise the node goes generic: a standalone node replaces itself, and a
                    // link inside a chain climbs to the polymorphic head so the whole chain is
                    // replaced.
                    Node root = this;
                    if (this.next0 != null) {
                        // Unlinks the rest of the chain before the climb, since all of it is
                        // discarded.
                        this.next0 = null;
                        do {
                            assert root != null : "No polymorphic parent node.";
                            root = root.getParent();
                        } while (!(root instanceof ModPolymorphicNode));
                    }
                    return root.replace((ModBaseNode) ModGenericNode.createSpecialization((ModBaseNode) root), message).executeGeneric0(arguments0Value, arguments1Value);
                }
            }

            public abstract ModBaseNode copyWithConstructor();

            @CompilerDirectives.SlowPath
            protected final double executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value)) {
                    double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                        int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                        return super.mod(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value)) {
                        double arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value);
                        return super.mod(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                        BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value);
                        return super.mod(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // No supported pair matched, so the error reports both argument nodes and their
                // values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Adds the values and their simple class names only when DetailedRewriteReasons is on,
             * for example: reason (arguments0Value = 1.5 (Double), arguments1Value = 2 (Integer)).
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message).append(" (");
                    builder.append( "arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(", ");
                    builder.append( "arguments1Value").append(" = ").append(arguments1Value);
                    if (arguments1Value != null) {
                        builder.append(" (").append(arguments1Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                } else {
                    // Without detailed reasons the plain message is used and the values are not
                    // formatted.
                    return message;
                }
            }

        }

    }
}
