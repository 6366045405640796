/*
 * Builds Truffle tree nodes for two Kernel operations: one returns a string from the inherited
 * gets method, and one converts a single evaluated argument through the inherited integer methods.
 * Each factory is a lazily created singleton reached through getInstance, and createNode checks an
 * untyped argument array before forwarding to the static create method. The integer node starts
 * uninitialized and, on its first run, evaluates its argument, tests the value in the fixed order
 * int, double, BigInteger, RubyString, Object and replaces itself with the first matching
 * specialization. A specialization that later meets another type re-runs that selection starting
 * past its own position, so each rewrite moves only forward in that order. On each rewrite the new
 * node receives its own clone of the child array, plus the implicit type class observed when it
 * was chosen.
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
import org.jruby.truffle.runtime.core.RubyString;

@GeneratedBy(KernelNodes.class)
public final class KernelNodesFactory {

    /**
     * Factory for the gets node, which has a single specialization and never rewrites itself.
     */
    @GeneratedBy(KernelNodes.GetsNode.class)
    public static final class GetsNodeFactory implements NodeFactory<KernelNodes.GetsNode> {
        /**
         * Set on the first getInstance call and returned unchanged on every later call.
         */
        private static GetsNodeFactory getsNodeFactoryInstance;


        private GetsNodeFactory() {
        }

        @Override
        public KernelNodes.GetsNode createNode(Object... arguments) {
            // Accepts exactly three arguments, each of which may be null or of the listed type, so
            // a call with two arguments, or with a String in any slot, ends in
            // IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext)  && (arguments[1] == null || arguments[1] instanceof SourceSection)  && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) ((RubyNode[]) arguments[2]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<KernelNodes.GetsNode> getNodeClass() {
            return KernelNodes.GetsNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The single constructor signature, listed in the same order that createNode checks.
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Empty because this node declares no executed child, so the arguments array is never
            // evaluated before gets is called.
            return Arrays.asList();
        }

        public static KernelNodes.GetsNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            // There is no uninitialized stage here: the default specialization is built directly.
            return GetsDefaultNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<KernelNodes.GetsNode> getInstance() {
            if (getsNodeFactoryInstance == null) {
                getsNodeFactoryInstance = new GetsNodeFactory();
            }
            return getsNodeFactoryInstance;
        }


        @GeneratedBy(KernelNodes.GetsNode.class)
        private abstract static class GetsBaseNode extends KernelNodes.GetsNode {

            /**
             * Marked as children so the framework treats each element as a child node of this
             * node.
             */
            @Children protected final RubyNode[] arguments;

            GetsBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

        }

        @GeneratedBy(KernelNodes.GetsNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class GetsDefaultNode extends GetsBaseNode {

            GetsDefaultNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                // Passes the frame to gets from KernelNodes.GetsNode without evaluating any of the
                // arguments.
                return super.gets(frameValue);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The generic entry goes through the typed path; if that path throws
                // UnexpectedResultException, the value carried by the exception is returned
                // instead.
                try {
                    RubyString value = executeString(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static KernelNodes.GetsNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new GetsDefaultNode(context, sourceSection, arguments);
            }
        }

    }

    /**
     * Factory for the integer conversion node, which rewrites itself according to the runtime type
     * of its first argument.
     */
    @GeneratedBy(KernelNodes.IntegerNode.class)
    public static final class IntegerNodeFactory implements NodeFactory<KernelNodes.IntegerNode> {
        private static IntegerNodeFactory integerNodeFactoryInstance;


        private IntegerNodeFactory() {
        }

        @Override
        public KernelNodes.IntegerNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext)  && (arguments[1] == null || arguments[1] instanceof SourceSection)  && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) ((RubyNode[]) arguments[2]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<KernelNodes.IntegerNode> getNodeClass() {
            return KernelNodes.IntegerNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One executed child, which matches arguments[0], the only element the specializations
            // below evaluate.
            return Arrays.asList(RubyNode.class);
        }

        /**
         * Skips all type tests and goes straight to the Object specialization, built as a copy of
         * the given node.
         */
        public static KernelNodes.IntegerNode createGeneric(KernelNodes.IntegerNode thisNode) {
            return IntegerObjectNode.createSpecialization(thisNode);
        }

        public static KernelNodes.IntegerNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            // Every new node starts uninitialized and chooses its specialization on its first
            // execution.
            return IntegerUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<KernelNodes.IntegerNode> getInstance() {
            if (integerNodeFactoryInstance == null) {
                integerNodeFactoryInstance = new IntegerNodeFactory();
            }
            return integerNodeFactoryInstance;
        }


        @GeneratedBy(KernelNodes.IntegerNode.class)
        private abstract static class IntegerBaseNode extends KernelNodes.IntegerNode {

            @Children protected final RubyNode[] arguments;

            IntegerBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Clones the array so the replacement owns its own array; the clone is shallow, so the
             * child nodes themselves are shared with the copied node.
             */
            IntegerBaseNode(IntegerBaseNode copy) {
                super(copy);
                arguments = ((RubyNode[]) copy.arguments.clone());
            }

            /**
             * An implicit type of int means the child can produce an int directly; any other type
             * evaluates the child generically and then requires an int fixnum. Any
             * UnexpectedResultException thrown along the way reaches the caller, which
             * respecializes.
             */
            protected final int executeArgumentsInt0(VirtualFrame frameValue, Class<?> arguments0ValueImplicitType) throws UnexpectedResultException {
                int arguments0Value;
                if (arguments0ValueImplicitType == int.class) {
                    arguments0Value = arguments[0].executeIntegerFixnum(frameValue);
                } else {
                    arguments0Value = RubyTypesGen.RUBYTYPES.unboxIntegerFixnum(RubyTypesGen.RUBYTYPES.expectIntegerFixnum(arguments[0].execute(frameValue)));
                }
                return arguments0Value;
            }

            /**
             * Same scheme as the int helper, for a double argument read through the child's
             * executeFloat method.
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
             * Same scheme as the int helper, for a BigInteger argument read through the child's
             * executeBignum method.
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
             * Chooses a specialization for a value the child has already produced, so the child
             * runs only once per execution. minimumState is the first position allowed:
             * uninitialized passes 0, the int node 1, the double node 2, the BigInteger node 3 and
             * the RubyString node 4. For example, an int node that receives a RubyString skips the
             * int test, fails the double and BigInteger tests and becomes the RubyString node.
             */
            protected final Object executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                // Marks this rewrite path as one that runs only in the interpreter.
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value);
                // Positions 0 to 4 map to the five specializations; a minimumState of 5 or more
                // reports the child and the value as unsupported.
                if (minimumState < 5) {
                    if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments0Value)) {
                        int arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments0Value);
                        Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(arguments0Value);
                        // replace puts the new node into the tree in place of this one, with
                        // message as the reason, and the result is then computed on the returned
                        // node with the value converted to int.
                        return replace(IntegerIntNode.createSpecialization(this, arguments0ValueImplicitType), message).integer(arguments0ValueCast);
                    } else if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value)) {
                        double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value);
                        Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitDoubleClass(arguments0Value);
                        return replace(IntegerIntDoubleNode.createSpecialization(this, arguments0ValueImplicitType), message).integer(arguments0ValueCast);
                    } else if (minimumState < 3 && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value)) {
                        BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value);
                        Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments0Value);
                        return replace(IntegerBigIntegerNode.createSpecialization(this, arguments0ValueImplicitType), message).integer(arguments0ValueCast);
                    } else if (minimumState < 4 && RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                        RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                        return replace(IntegerObjectRubyStringNode.createSpecialization(this), message).integer(arguments0ValueCast);
                    } else {
                        // The fallback for any value the earlier tests reject; this is the only
                        // branch that also passes the frame to integer.
                        return replace(IntegerObjectNode.createSpecialization(this), message).integer(frameValue, arguments0Value);
                    }
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0]}, arguments0Value);
                }
            }

            /**
             * With DetailedRewriteReasons enabled, the value and its class name are added to the
             * reason. For a boxed 3 the result reads "reason (arguments0Value = 3 (Integer))"; for
             * null the class part is left out.
             */
            protected static String createInfo0(String message, Object arguments0Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                }
                return message;
            }
        }

        @GeneratedBy(KernelNodes.IntegerNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class IntegerUninitializedNode extends IntegerBaseNode {

            IntegerUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // This node always replaces itself, so any compiled code that reaches it is
                // invalidated and execution continues in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frameValue);
                // Passes 0 so that every specialization can still be chosen.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized monomorphic");
            }

            static KernelNodes.IntegerNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new IntegerUninitializedNode(context, sourceSection, arguments);
            }
        }

        @GeneratedBy(KernelNodes.IntegerNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class IntegerIntNode extends IntegerBaseNode {

            /**
             * Fixed when this node is created; it decides whether the int helper asks the child
             * for an int directly or unboxes a generic result.
             */
            private final Class<?> arguments0ValueImplicitType;

            IntegerIntNode(IntegerBaseNode copy, Class<?> arguments0ValueImplicitType) {
                super(copy);
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
            }

            @Override
            public int executeIntegerFixnum(VirtualFrame frameValue) throws UnexpectedResultException {
                int arguments0Value;
                try {
                    arguments0Value = executeArgumentsInt0(frameValue, this.arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // On a type mismatch, selection restarts at position 1. If the new node's
                    // result is not an int, the exception carrying that result reaches execute
                    // below, which returns it unchanged.
                    return RubyTypesGen.RUBYTYPES.expectInteger(executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof int"));
                }
                return super.integer(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int value;
                try {
                    // Boxes the int result. On a mismatch it returns the value produced by the
                    // respecialized node instead.
                    value = executeIntegerFixnum(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            static KernelNodes.IntegerNode createSpecialization(KernelNodes.IntegerNode current, Class<?> arguments0ValueImplicitType) {
                return new IntegerIntNode((IntegerBaseNode) current, arguments0ValueImplicitType);
            }
        }

        @GeneratedBy(KernelNodes.IntegerNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class IntegerIntDoubleNode extends IntegerBaseNode {

            /**
             * Holds the implicit double type observed when this specialization was chosen.
             */
            private final Class<?> arguments0ValueImplicitType;

            IntegerIntDoubleNode(IntegerBaseNode copy, Class<?> arguments0ValueImplicitType) {
                super(copy);
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
            }

            @Override
            public int executeIntegerFixnum(VirtualFrame frameValue) throws UnexpectedResultException {
                double arguments0Value;
                try {
                    arguments0Value = executeArgumentsDouble0(frameValue, this.arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // Restarts at position 2, so neither the int specialization nor this one can
                    // be chosen again.
                    return RubyTypesGen.RUBYTYPES.expectInteger(executeAndSpecialize0(2, frameValue, ex.getResult(), "Expected arguments0Value instanceof double"));
                }
                // The argument is a double, but the typed result is an int, produced by the double
                // overload of integer.
                return super.integer(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int value;
                try {
                    value = executeIntegerFixnum(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            static KernelNodes.IntegerNode createSpecialization(KernelNodes.IntegerNode current, Class<?> arguments0ValueImplicitType) {
                return new IntegerIntDoubleNode((IntegerBaseNode) current, arguments0ValueImplicitType);
            }
        }

        @GeneratedBy(KernelNodes.IntegerNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class IntegerBigIntegerNode extends IntegerBaseNode {

            private final Class<?> arguments0ValueImplicitType;

            IntegerBigIntegerNode(IntegerBaseNode copy, Class<?> arguments0ValueImplicitType) {
                super(copy);
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
            }

            /**
             * Unlike the other numeric nodes, this one provides a BigInteger typed result rather
             * than an int.
             */
            @Override
            public BigInteger executeBignum(VirtualFrame frameValue) throws UnexpectedResultException {
                BigInteger arguments0Value;
                try {
                    arguments0Value = executeArgumentsBigInteger0(frameValue, this.arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // Restarts at position 3; a result that is not a BigInteger travels back to
                    // execute inside UnexpectedResultException.
                    return RubyTypesGen.RUBYTYPES.expectBigInteger(executeAndSpecialize0(3, frameValue, ex.getResult(), "Expected arguments0Value instanceof BigInteger"));
                }
                return super.integer(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                BigInteger value;
                try {
                    value = executeBignum(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            static KernelNodes.IntegerNode createSpecialization(KernelNodes.IntegerNode current, Class<?> arguments0ValueImplicitType) {
                return new IntegerBigIntegerNode((IntegerBaseNode) current, arguments0ValueImplicitType);
            }
        }

        @GeneratedBy(KernelNodes.IntegerNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class IntegerObjectRubyStringNode extends IntegerBaseNode {

            IntegerObjectRubyStringNode(IntegerBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                RubyString arguments0Value;
                try {
                    // Asks the child for a RubyString directly. On failure, only the Object
                    // specialization remains at position 4.
                    arguments0Value = arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(4, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyString");
                }
                return super.integer(arguments0Value);
            }

            static KernelNodes.IntegerNode createSpecialization(KernelNodes.IntegerNode current) {
                return new IntegerObjectRubyStringNode((IntegerBaseNode) current);
            }
        }

        @GeneratedBy(KernelNodes.IntegerNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class IntegerObjectNode extends IntegerBaseNode {

            IntegerObjectNode(IntegerBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The final state: it never rewrites and passes any value, together with the
                // frame, to the generic integer method.
                Object arguments0Value = arguments[0].execute(frameValue);
                return super.integer(frameValue, arguments0Value);
            }

            static KernelNodes.IntegerNode createSpecialization(KernelNodes.IntegerNode current) {
                return new IntegerObjectNode((IntegerBaseNode) current);
            }
        }

    }

}
