/*
 * Implements Float multiplication as a tree node that rewrites itself as it meets argument types,
 * plus a factory for a Float power node. A multiply node starts uninitialized, evaluates both
 * children as plain objects and asks the base class to pick a specialization for a double paired
 * with an int, a double or a BigInteger. When more than one type pair turns up, a
 * MulPolymorphicNode heads a chain of specializations linked through next0 and ending in an
 * uninitialized node. Each link tests the two values and either multiplies them or passes them to
 * its successor. Past 12 links the whole chain is swapped for a generic node, and updateTypes
 * gathers the second argument's types so the head can pick a typed execute call.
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
 * Groups the node factories for the Float operations, one nested factory class per operation.
 */
@GeneratedBy(FloatNodes.class)
public final class FloatNodesFactory {

    /**
     * Holds every state a multiply node can take; they all extend MulBaseNode and replace one
     * another in the tree as new argument types appear.
     */
    @GeneratedBy(FloatNodes.MulNode.class)
    public static final class MulNodeFactory implements NodeFactory<FloatNodes.MulNode> {

        /**
         * Starting state of a multiply node, and also the tail of any polymorphic chain, where it
         * catches type pairs that no earlier link handled.
         */
        @GeneratedBy(FloatNodes.MulNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class MulUninitializedNode extends MulBaseNode {

            MulUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            MulUninitializedNode(MulBaseNode copy) {
                super(copy);
            }

            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                // Rewriting the tree must happen in the interpreter, and any compiled code that
                // assumed this node's shape must be thrown away first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // No type is known yet, so both children are evaluated generically, first argument
                // before second.
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                // Passes both evaluated values to the base class's executeAndSpecialize0 with
                // index 0; the specialized nodes pass 1, 2 and 3 at the same kind of call.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, "Uninitialized monomorphic");
            }

            /**
             * A specialization may produce a value that is not a double; it comes back inside
             * UnexpectedResultException and is returned here as a plain Object, while a normal
             * double result is boxed.
             */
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

            /**
             * Reached when this node is the tail of a chain and none of the links before it
             * matched the values.
             */
            @Override
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value_, Object arguments1Value_) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Walks up the parents to the MulPolymorphicNode, counting links; for a chain
                // Polymorphic, DoubleInt, Uninitialized the loop stops with depth 2.
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof MulPolymorphicNode));
                // Once the chain holds more than 12 links, the polymorphic head is replaced by a
                // generic node, which is given the values already evaluated so the children do not
                // run twice.
                if (depth > 12) {
                    return root.replace((MulBaseNode) MulGenericNode.createSpecialization((MulBaseNode) root), "Polymorphic limit reached (12)").executeGeneric0(arguments0Value_, arguments1Value_);
                }
                // Installs a fresh uninitialized node as this node's successor before
                // specializing; the specialization constructors copy next0 from the node they
                // replace, so the new link keeps an open tail.
                this.next0 = new MulUninitializedNode(this);
                double result = this.executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, "Uninitialized polymorphic (" + depth + "/" + 12 + ")");
                // When a successor is still in place after specializing, the head re-collects the
                // argument types from its whole chain.
                if (this.next0 != null) {
                    ((MulPolymorphicNode) root).updateTypes((MulPolymorphicNode) root);
                }
                return result;
            }

            /**
             * The uninitialized tail adds no type information, so the walk over the chain stops
             * here.
             */
            @Override
            protected void updateTypes(MulPolymorphicNode polymorphic) {
            }

            @Override
            public MulBaseNode copyWithConstructor() {
                return new MulUninitializedNode(this);
            }

            /**
             * Entry point used by the factory, so every new multiply node starts uninitialized.
             */
            static FloatNodes.MulNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new MulUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Specialization for a double first argument multiplied by an int second argument.
         */
        @GeneratedBy(FloatNodes.MulNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class MulDoubleIntNode extends MulBaseNode {

            /**
             * The class each argument was implicitly converted from when this node was created;
             * every later typed evaluation and type test checks against the same source class.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            MulDoubleIntNode(MulBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                // Keeps the replaced node's successor, so that inside a chain this link still
                // forwards to the rest.
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                double arguments0Value_;
                try {
                    // Asks the child for a double directly; UnexpectedResultException means its
                    // value could not be read as a double of this source type.
                    arguments0Value_ = this.executeArgumentsDouble0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The first child failed before the second was evaluated, so the second is run
                    // here so that specialization sees both values.
                    Object arguments1Value_ = this.arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof double");
                }
                int arguments1Value_;
                try {
                    arguments1Value_ = this.executeArgumentsInt1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // Here the first child has already produced a double, so only the second
                    // child's unexpected value is handed on with it.
                    return super.executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof int");
                }
                return super.mul(arguments0Value_, arguments1Value_);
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
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value_, Object arguments1Value_) {
                // Chain test: if both values fit this link's type pair they are cast and
                // multiplied; otherwise the values go unchanged to the successor.
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value_, this.arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value_, this.arguments1ValueImplicitType)) {
                    double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value_, this.arguments0ValueImplicitType);
                    int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value_, this.arguments1ValueImplicitType);
                    return super.mul(arguments0ValueCast, arguments1ValueCast);
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value_, arguments1Value_);
            }

            @Override
            protected void updateTypes(MulPolymorphicNode polymorphic) {
                // Reports int as a type the second argument takes, then defers to the base class's
                // updateTypes.
                polymorphic.updateArguments1ValueType(int.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public MulBaseNode copyWithConstructor() {
                return new MulDoubleIntNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            static FloatNodes.MulNode createSpecialization(FloatNodes.MulNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new MulDoubleIntNode((MulBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

        /**
         * Specialization for two double arguments; it works like the double-int node but reads
         * both children as doubles and uses index 2.
         */
        @GeneratedBy(FloatNodes.MulNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class MulDoubleNode extends MulBaseNode {

            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            MulDoubleNode(MulBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                double arguments0Value_;
                try {
                    // Same fallback scheme as the double-int node: if the first child fails, the
                    // second is evaluated before specializing, so both children always run once.
                    arguments0Value_ = this.executeArgumentsDouble0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value_ = this.arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof double");
                }
                double arguments1Value_;
                try {
                    arguments1Value_ = this.executeArgumentsDouble1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return super.executeAndSpecialize0(2, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof double");
                }
                return super.mul(arguments0Value_, arguments1Value_);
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
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value_, Object arguments1Value_) {
                // Both values must be implicit doubles of the recorded source classes before this
                // link multiplies; anything else passes down the chain.
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value_, this.arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value_, this.arguments1ValueImplicitType)) {
                    double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value_, this.arguments0ValueImplicitType);
                    double arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value_, this.arguments1ValueImplicitType);
                    return super.mul(arguments0ValueCast, arguments1ValueCast);
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value_, arguments1Value_);
            }

            @Override
            protected void updateTypes(MulPolymorphicNode polymorphic) {
                // Records double as a type the second argument takes, for the head's choice of
                // typed execute.
                polymorphic.updateArguments1ValueType(double.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public MulBaseNode copyWithConstructor() {
                return new MulDoubleNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            static FloatNodes.MulNode createSpecialization(FloatNodes.MulNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new MulDoubleNode((MulBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

        /**
         * Specialization for a double first argument and a BigInteger second argument, using index
         * 3 when it must respecialize.
         */
        @GeneratedBy(FloatNodes.MulNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class MulDoubleBigIntegerNode extends MulBaseNode {

            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            MulDoubleBigIntegerNode(MulBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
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
                    Object arguments1Value_ = this.arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(3, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof double");
                }
                BigInteger arguments1Value_;
                try {
                    // Reads the second child as a BigInteger; a value of another type leads to
                    // respecialization with the double already computed.
                    arguments1Value_ = this.executeArgumentsBigInteger1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return super.executeAndSpecialize0(3, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof BigInteger");
                }
                return super.mul(arguments0Value_, arguments1Value_);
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
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value_, Object arguments1Value_) {
                // Tests for a double and a BigInteger against the recorded source classes before
                // multiplying; otherwise the values go to the successor.
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value_, this.arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value_, this.arguments1ValueImplicitType)) {
                    double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value_, this.arguments0ValueImplicitType);
                    BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value_, this.arguments1ValueImplicitType);
                    return super.mul(arguments0ValueCast, arguments1ValueCast);
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value_, arguments1Value_);
            }

            @Override
            protected void updateTypes(MulPolymorphicNode polymorphic) {
                // Records BigInteger as a type the second argument takes.
                polymorphic.updateArguments1ValueType(BigInteger.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public MulBaseNode copyWithConstructor() {
                return new MulDoubleBigIntegerNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            static FloatNodes.MulNode createSpecialization(FloatNodes.MulNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new MulDoubleBigIntegerNode((MulBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

        /**
         * Head of a specialization chain; it evaluates the children once and hands the values to
         * the first link through next0.
         */
        @GeneratedBy(FloatNodes.MulNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class MulPolymorphicNode extends MulBaseNode {

            /**
             * Marked compilation-final, so compiled code treats these fields as constants, and
             * every change to them must come with an invalidation such as the one in the catch
             * block below.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            MulPolymorphicNode(MulBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_;
                try {
                    // Picks a typed execute call for the second child from the collected type; the
                    // first child is always evaluated generically.
                    if (this.arguments1ValuePolymorphicType == int.class) {
                        arguments1Value_ = this.arguments[1].executeIntegerFixnum(frameValue);
                    } else if (this.arguments1ValuePolymorphicType == double.class) {
                        arguments1Value_ = this.arguments[1].executeFloat(frameValue);
                    } else if (this.arguments1ValuePolymorphicType == BigInteger.class) {
                        arguments1Value_ = this.arguments[1].executeBignum(frameValue);
                    } else {
                        arguments1Value_ = this.arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // A typed execute met another type: compiled code is invalidated and the type
                    // widened to Object, so later runs use the generic execute, and the value at
                    // hand still goes down the chain.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    this.arguments1ValuePolymorphicType = Object.class;
                    return this.next0.executePolymorphic0(frameValue, arguments0Value_, ex.getResult());
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value_, arguments1Value_);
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
            protected void updateTypes(MulPolymorphicNode polymorphic) {
                // Gathers type information by walking the chain, starting with the first link.
                this.next0.updateTypes(polymorphic);
            }

            /**
             * Merges one link's type: the first report is kept, a repeated identical type changes
             * nothing, and a different type widens to Object, so int followed by double gives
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
            public MulBaseNode copyWithConstructor() {
                return new MulPolymorphicNode(this);
            }

            @Override
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value_, Object arguments1Value_) {
                // The head never acts as a chain link; it calls next0 directly, so this method is
                // not expected to run.
                throw new AssertionError("Should not be reached.");
            }
        }

        /**
         * Final state once the polymorphic limit is passed; it has no chain and no type tests of
         * its own.
         */
        @GeneratedBy(FloatNodes.MulNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class MulGenericNode extends MulBaseNode {

            MulGenericNode(MulBaseNode copy) {
                super(copy);
            }

            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                // Both children are evaluated as objects on every call and the base class's
                // executeGeneric0 computes the product.
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value_, arguments1Value_);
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
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value_, Object arguments1Value_) {
                // A generic node never sits inside a chain, so chain dispatch is not expected to
                // reach it.
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(MulPolymorphicNode polymorphic) {
            }

            @Override
            public MulBaseNode copyWithConstructor() {
                return new MulGenericNode(this);
            }

            static FloatNodes.MulNode createSpecialization(FloatNodes.MulNode current) {
                return new MulGenericNode((MulBaseNode) current);
            }

        }
    }

    /**
     * Builds FloatNodes.PowNode instances, either through the generic NodeFactory interface or
     * through its static create methods.
     */
    @GeneratedBy(FloatNodes.PowNode.class)
    public static final class PowNodeFactory implements NodeFactory<FloatNodes.PowNode> {

        /**
         * Private, so the factory is obtained through getInstance.
         */
        private PowNodeFactory() {
        }

        @Override
        public FloatNodes.PowNode createNode(Object... arguments) {
            // Accepts exactly three arguments, each null or of the expected type;
            // createNode(context, null, nodes) is valid, while a call with two arguments throws
            // IllegalArgumentException.
            if (arguments.length == 3 &&
                    (arguments[0] == null || arguments[0] instanceof RubyContext) &&
                    (arguments[1] == null || arguments[1] instanceof SourceSection) &&
                    (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<FloatNodes.PowNode> getNodeClass() {
            return FloatNodes.PowNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Describes the single accepted construction signature: context, source section and
            // child-node array.
            return Arrays.asList(new List[] {Arrays.asList(new Class[] {RubyContext.class, SourceSection.class, RubyNode[].class})});
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The node runs two child nodes when it executes.
            return Arrays.asList(new Class[] {RubyNode.class, RubyNode.class});
        }

        /**
         * Builds the generic power node directly from an existing node.
         */
        public static FloatNodes.PowNode createGeneric(FloatNodes.PowNode thisNode) {
            return PowGenericNode.createSpecialization(thisNode);
        }

        /**
         * New power nodes start in their uninitialized state.
         */
        public static FloatNodes.PowNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return PowUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Cached factory instance, created on first demand.
         */
        private static PowNodeFactory powNodeFactoryInstance = null;

        /**
         * The first call creates the factory and later calls return that same instance.
         */
        public static NodeFactory<FloatNodes.PowNode> getInstance() {
            if (powNodeFactoryInstance == null) {
                powNodeFactoryInstance = new PowNodeFactory();
            }
            return powNodeFactoryInstance;
        }

    }
}
