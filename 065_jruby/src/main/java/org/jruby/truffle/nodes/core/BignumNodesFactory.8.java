/*
 * Builds the self-specializing Truffle nodes for Bignum `pow`, plus the factory that creates
 * Bignum `div` nodes. A pow node starts uninitialized. Its first run evaluates both operand
 * children and calls executeAndSpecialize0, which installs a node typed for a BigInteger base with
 * an int, double or BigInteger exponent. When more operand types appear, a PowPolymorphicNode sits
 * at the head of a chain linked through next0. Each link tests the values and hands them on, and
 * an uninitialized tail grows the chain. Past 12 links the whole chain becomes one PowGenericNode.
 * Links report their exponent type to the head through updateTypes, so the head can evaluate that
 * child with a typed execute method.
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
 * Holds the node factory for pow and the node factory for div as nested classes.
 */
@GeneratedBy(BignumNodes.class)
public final class BignumNodesFactory {

    /**
     * Holds the node classes a pow call moves through. They share the `arguments` children and the
     * `next0` link inherited from PowBaseNode.
     */
    @GeneratedBy(BignumNodes.PowNode.class)
    public static final class PowNodeFactory implements NodeFactory<BignumNodes.PowNode> {

        /**
         * State of a pow node that has not seen any operand yet. It also serves as the open tail
         * of a polymorphic chain, where it adds new links.
         */
        @GeneratedBy(BignumNodes.PowNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class PowUninitializedNode extends PowBaseNode {

            PowUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            PowUninitializedNode(PowBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The node is about to be replaced, so compiled code that contains it is discarded
                // and specialization runs in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Both children run once, left to right, as plain Objects, because no operand type
                // is known yet.
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                {
                    // Index 0 and the reason string go to executeAndSpecialize0, which picks a
                    // replacement for these values and returns the computed result.
                    return executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, "Uninitialized monomorphic");
                }
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Walk up to the polymorphic parent, counting the chain depth
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof PowPolymorphicNode));
                // Once the chain is longer than 12, the head and everything below it are replaced
                // by one generic node. The current call still gets its value from executeGeneric0.
                if (depth > 12) {
                    PowBaseNode replacementNode = root.replace((PowBaseNode) PowGenericNode.createSpecialization((PowBaseNode) root), "Polymorphic limit reached (12)");
                    return replacementNode.executeGeneric0(arguments0Value, arguments1Value);
                }
                // A fresh uninitialized node is stored in next0 first. A new specialization copies
                // next0 in its constructor, so it inherits this node as its tail and the chain
                // stays open for further types.
                next0 = new PowUninitializedNode(this);
                Object result = executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/12)");
                // Only when next0 is still set after specializing does the head gather the
                // argument types of the whole chain again. That keeps the head's typed child
                // evaluation in line with the new link.
                if (next0 != null) {
                    ((PowPolymorphicNode) root).updateTypes((PowPolymorphicNode) root);
                }
                return result;
            }

            /**
             * The tail adds no type, so it leaves the head's recorded exponent type as it is.
             */
            @Override
            protected void updateTypes(PowPolymorphicNode polymorphic) {
            }

            @Override
            public PowBaseNode copyWithConstructor() {
                return new PowUninitializedNode(this);
            }

            /**
             * Every new pow node starts here, in the uninitialized state.
             */
            static BignumNodes.PowNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new PowUninitializedNode(context, sourceSection, arguments);
            }
        }

        /**
         * Specialization for a BigInteger base raised to an int exponent.
         */
        @GeneratedBy(BignumNodes.PowNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class PowBigIntegerIntNode extends PowBaseNode {

            /**
             * Implicit source types fixed when this node was specialized. The same conversion is
             * applied on every run, on both the typed path and the polymorphic path.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            PowBigIntegerIntNode(PowBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                // Takes over the link of the node it replaces, so it keeps that node's place in a
                // chain.
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public BigInteger executeBignum(VirtualFrame frameValue) throws UnexpectedResultException {
                BigInteger arguments0Value_;
                try {
                    // If the first operand is not a BigInteger, the second child is still
                    // evaluated before re-specializing, so each child runs exactly once per call.
                    arguments0Value_ = super.executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value_ = this.arguments[1].execute(frameValue);
                    {
                        // Re-specializes with the values already computed. expectBigInteger throws
                        // UnexpectedResultException if the new result is not a BigInteger, and
                        // execute catches it.
                        return (RubyTypesGen.RUBYTYPES).expectBigInteger(executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof BigInteger"));
                    }
                }
                int arguments1Value_;
                try {
                    arguments1Value_ = super.executeArgumentsInt1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    {
                        // The already-evaluated first operand is reused here rather than running
                        // its child again.
                        return (RubyTypesGen.RUBYTYPES).expectBigInteger(executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof int"));
                    }
                }
                // Both operands matched, so the int-exponent pow overload computes the result.
                return super.pow(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    // A result of a different type reaches this point inside the exception and is
                    // returned as a plain Object.
                    return executeBignum(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Used while this node is a link in a polymorphic chain. Both values are tested
                // with the stored implicit types. If either test fails, the values pass unchanged
                // to the next link, ending at the uninitialized tail.
                if ((RubyTypesGen.RUBYTYPES).isImplicitBigInteger(arguments0Value, arguments0ValueImplicitType) && (RubyTypesGen.RUBYTYPES).isImplicitInteger(arguments1Value, arguments1ValueImplicitType)) {
                    BigInteger arguments0ValueCast = (RubyTypesGen.RUBYTYPES).asImplicitBigInteger(arguments0Value, arguments0ValueImplicitType);
                    int arguments1ValueCast = (RubyTypesGen.RUBYTYPES).asImplicitInteger(arguments1Value, arguments1ValueImplicitType);
                    return super.pow(arguments0ValueCast, arguments1ValueCast);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(PowPolymorphicNode polymorphic) {
                // Tells the head that the exponent is an int, so it can call executeIntegerFixnum.
                // The base class then continues the walk.
                polymorphic.updateArguments1ValueType(int.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public PowBaseNode copyWithConstructor() {
                return new PowBigIntegerIntNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            static BignumNodes.PowNode createSpecialization(BignumNodes.PowNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new PowBigIntegerIntNode((PowBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }
        }

        /**
         * Specialization for a BigInteger base raised to a double exponent, returning a double.
         */
        @GeneratedBy(BignumNodes.PowNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class PowDoubleNode extends PowBaseNode {

            /**
             * Implicit source types fixed at specialization and reused for every conversion of the
             * two operands.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            PowDoubleNode(PowBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                // Inherits the replaced node's chain link.
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                BigInteger arguments0Value_;
                try {
                    arguments0Value_ = super.executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The second child still runs before re-specializing, so it is evaluated once
                    // per call even when the first operand has the wrong type.
                    Object arguments1Value_ = this.arguments[1].execute(frameValue);
                    {
                        // Specialization index 2. expectDouble throws if the replacement produces
                        // something other than a double.
                        return (RubyTypesGen.RUBYTYPES).expectDouble(executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof BigInteger"));
                    }
                }
                double arguments1Value_;
                try {
                    arguments1Value_ = super.executeArgumentsDouble1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    {
                        return (RubyTypesGen.RUBYTYPES).expectDouble(executeAndSpecialize0(2, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof double"));
                    }
                }
                // Both operands matched, so the double-exponent pow overload computes the result.
                return super.pow(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                double value;
                try {
                    // The double result is returned boxed. A mismatched result comes from the
                    // exception instead.
                    value = executeFloat(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Chain test for this link. Values that are not a BigInteger and an implicit
                // double are handed on through next0 untouched.
                if ((RubyTypesGen.RUBYTYPES).isImplicitBigInteger(arguments0Value, arguments0ValueImplicitType) && (RubyTypesGen.RUBYTYPES).isImplicitDouble(arguments1Value, arguments1ValueImplicitType)) {
                    BigInteger arguments0ValueCast = (RubyTypesGen.RUBYTYPES).asImplicitBigInteger(arguments0Value, arguments0ValueImplicitType);
                    double arguments1ValueCast = (RubyTypesGen.RUBYTYPES).asImplicitDouble(arguments1Value, arguments1ValueImplicitType);
                    return super.pow(arguments0ValueCast, arguments1ValueCast);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(PowPolymorphicNode polymorphic) {
                // Records double as the exponent type, so the head can call executeFloat on the
                // second child.
                polymorphic.updateArguments1ValueType(double.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public PowBaseNode copyWithConstructor() {
                return new PowDoubleNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            static BignumNodes.PowNode createSpecialization(BignumNodes.PowNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new PowDoubleNode((PowBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }
        }

        /**
         * Specialization for a BigInteger base raised to a BigInteger exponent.
         */
        @GeneratedBy(BignumNodes.PowNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class PowBigIntegerNode extends PowBaseNode {

            /**
             * Implicit source types fixed at specialization, used by both the typed path and the
             * chain test.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            PowBigIntegerNode(PowBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                // Inherits the replaced node's chain link.
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public BigInteger executeBignum(VirtualFrame frameValue) throws UnexpectedResultException {
                BigInteger arguments0Value_;
                try {
                    arguments0Value_ = super.executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The second child still runs before re-specializing, so each child runs once.
                    Object arguments1Value_ = this.arguments[1].execute(frameValue);
                    {
                        // Specialization index 3. expectBigInteger throws if the replacement
                        // returns another type.
                        return (RubyTypesGen.RUBYTYPES).expectBigInteger(executeAndSpecialize0(3, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof BigInteger"));
                    }
                }
                BigInteger arguments1Value_;
                try {
                    arguments1Value_ = super.executeArgumentsBigInteger1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    {
                        return (RubyTypesGen.RUBYTYPES).expectBigInteger(executeAndSpecialize0(3, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof BigInteger"));
                    }
                }
                // Both operands are BigInteger, so the BigInteger-exponent pow overload computes
                // the result.
                return super.pow(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeBignum(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Chain test for this link. Non-matching values are handed on unchanged.
                if ((RubyTypesGen.RUBYTYPES).isImplicitBigInteger(arguments0Value, arguments0ValueImplicitType) && (RubyTypesGen.RUBYTYPES).isImplicitBigInteger(arguments1Value, arguments1ValueImplicitType)) {
                    BigInteger arguments0ValueCast = (RubyTypesGen.RUBYTYPES).asImplicitBigInteger(arguments0Value, arguments0ValueImplicitType);
                    BigInteger arguments1ValueCast = (RubyTypesGen.RUBYTYPES).asImplicitBigInteger(arguments1Value, arguments1ValueImplicitType);
                    return super.pow(arguments0ValueCast, arguments1ValueCast);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(PowPolymorphicNode polymorphic) {
                // Records BigInteger as the exponent type, so the head can call executeBignum on
                // the second child.
                polymorphic.updateArguments1ValueType(BigInteger.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public PowBaseNode copyWithConstructor() {
                return new PowBigIntegerNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            static BignumNodes.PowNode createSpecialization(BignumNodes.PowNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new PowBigIntegerNode((PowBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }
        }

        /**
         * Head of the polymorphic chain. It evaluates both children once, then hands the values to
         * the first link through next0.
         */
        @GeneratedBy(BignumNodes.PowNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class PowPolymorphicNode extends PowBaseNode {

            @CompilerDirectives.CompilationFinal
            private Class<?> arguments0ValuePolymorphicType;
            /**
             * Merged exponent type of all links. null means none recorded yet, and Object means
             * the generic path is used. Marked compilation-final, so compiled code treats it as a
             * constant.
             */
            @CompilerDirectives.CompilationFinal
            private Class<?> arguments1ValuePolymorphicType;

            PowPolymorphicNode(PowBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The first operand is always evaluated generically, because only the exponent
                // type is tracked.
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_;
                try {
                    // Picks the typed execute method matching the recorded exponent type. A null
                    // or Object type falls through to the generic execute.
                    if (arguments1ValuePolymorphicType == int.class) {
                        arguments1Value_ = this.arguments[1].executeIntegerFixnum(frameValue);
                    } else if (arguments1ValuePolymorphicType == double.class) {
                        arguments1Value_ = this.arguments[1].executeFloat(frameValue);
                    } else if (arguments1ValuePolymorphicType == BigInteger.class) {
                        arguments1Value_ = this.arguments[1].executeBignum(frameValue);
                    } else {
                        arguments1Value_ = this.arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // The typed execute produced another type. The recorded type drops to Object
                    // for all later runs, and this run still dispatches with the actual value
                    // carried by the exception.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments1ValuePolymorphicType = Object.class;
                    return next0.executePolymorphic0(frameValue, arguments0Value_, ex.getResult());
                }
                return next0.executePolymorphic0(frameValue, arguments0Value_, arguments1Value_);
            }

            @Override
            protected void updateTypes(PowPolymorphicNode polymorphic) {
                // Starts the type walk at the first link. Each link reports its type back to this
                // head.
                next0.updateTypes(polymorphic);
            }

            /**
             * Merges one link's type into the recorded type. The first type is taken as is, a
             * repeat keeps it, and a different type widens it to Object. For example int then int
             * stays int, while int then double becomes Object.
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

            /**
             * The head is never one of the links it dispatches into, so the chain never calls this
             * method on it.
             */
            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }
        }

        /**
         * Megamorphic state. executeGeneric0 handles any operand types without a chain of type
         * tests.
         */
        @GeneratedBy(BignumNodes.PowNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class PowGenericNode extends PowBaseNode {

            PowGenericNode(PowBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Both children run generically because no type is tracked in this state.
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value_, arguments1Value_);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // This node never forms part of a chain, so nothing dispatches into it.
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(PowPolymorphicNode polymorphic) {
            }

            @Override
            public PowBaseNode copyWithConstructor() {
                return new PowGenericNode(this);
            }

            /**
             * Replaces `current`, which the uninitialized tail passes as the polymorphic head, so
             * the whole chain is swapped out.
             */
            static BignumNodes.PowNode createSpecialization(BignumNodes.PowNode current) {
                return new PowGenericNode((PowBaseNode) current);
            }
        }
    }

    /**
     * Creates div nodes, either through reflective `createNode` calls or through the static create
     * methods.
     */
    @GeneratedBy(BignumNodes.DivNode.class)
    public static final class DivNodeFactory implements NodeFactory<BignumNodes.DivNode> {

        /**
         * The one shared factory, created on the first getInstance call.
         */
        private static DivNodeFactory divNodeFactoryInstance;

        private DivNodeFactory() {
        }

        @Override
        public BignumNodes.DivNode createNode(Object... arguments) {
            // Accepts exactly three arguments matching the single signature, and each of them may
            // be null. For example, (context, null, children) is accepted, while a two-element
            // call throws IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<BignumNodes.DivNode> getNodeClass() {
            return BignumNodes.DivNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Lists a single constructor signature: context, source section and child array.
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends com.oracle.truffle.api.nodes.Node>> getExecutionSignature() {
            // A div node executes two RubyNode children, the two operands.
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        public static BignumNodes.DivNode createGeneric(BignumNodes.DivNode thisNode) {
            // Builds the type-agnostic div node that takes over from `thisNode`.
            return DivGenericNode.createSpecialization(thisNode);
        }

        public static BignumNodes.DivNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            // Every new div node starts uninitialized and specializes on its first execution.
            return DivUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<BignumNodes.DivNode> getInstance() {
            // Created on first use. Later calls return the same instance.
            if (divNodeFactoryInstance == null) {
                divNodeFactoryInstance = new DivNodeFactory();
            }
            return divNodeFactoryInstance;
        }
    }
}
