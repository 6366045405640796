/*
 * Creates and self-rewrites the tree nodes that turn one argument value into a string result. The
 * factory hands out an uninitialized node. On its first execution that node evaluates its first
 * child and picks a specialization from the runtime type of the value, in the order int, double,
 * BigInteger, RubyString, then a generic Object fallback. It replaces itself with that
 * specialization and calls the matching string overload inherited from StringNode. When a
 * specialized node meets a value of another type, it calls executeAndSpecialize0 with its own
 * state number, so only specializations later in that order are tried again and rewrites cannot
 * cycle back.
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
import org.jruby.truffle.nodes.core.KernelNodes.StringNode;
import org.jruby.truffle.runtime.RubyContext;
import org.jruby.truffle.runtime.core.RubyString;

@GeneratedBy(KernelNodes.class)
public final class KernelNodesFactory {

    @GeneratedBy(KernelNodes.StringNode.class)
    public static final class StringNodeFactory implements NodeFactory<StringNode> {

        private static StringNodeFactory stringNodeFactoryInstance;

        private StringNodeFactory() {
        }

        @Override
        public StringNode createNode(Object... arguments) {
            // Accepts exactly three arguments in the order context, source section, child array,
            // and lets any of them be null. For example, (ctx, section, new RubyNode[]{n}) passes
            // the checks, while two arguments or a String in the first slot throws
            // IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<StringNode> getNodeClass() {
            return StringNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Only one constructor signature is advertised, and it matches the shape that
            // createNode checks.
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList(RubyNode.class);
        }

        /**
         * Skips all typed specializations and rewrites an existing node straight to the Object
         * fallback, which copies that node's children.
         */
        public static StringNode createGeneric(StringNode thisNode) {
            return StringObjectNode.createSpecialization(thisNode);
        }

        public static StringNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return StringUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * The instance is created lazily on the first call and the same instance is returned
         * afterwards.
         */
        public static NodeFactory<StringNode> getInstance() {
            if (stringNodeFactoryInstance == null) {
                stringNodeFactoryInstance = new StringNodeFactory();
            }
            return stringNodeFactoryInstance;
        }

        @GeneratedBy(KernelNodes.StringNode.class)
        private abstract static class StringBaseNode extends StringNode {

            /**
             * Child nodes of this node; every specialization in this file evaluates only
             * arguments[0].
             */
            @Children protected final RubyNode[] arguments;

            StringBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            StringBaseNode(StringBaseNode copy) {
                super(copy);
                // Cloning gives each replacement node its own array object. The child nodes inside
                // it are the same references, so the existing children move over to the new node.
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            protected final int executeArgumentsInt0(VirtualFrame frameValue, Class<?> arguments0ValueImplicitType) throws UnexpectedResultException {
                int arguments0Value;
                // The implicit type is recorded when the node specializes. If the value was
                // already an int, the typed executeIntegerFixnum path is used; otherwise the child
                // is executed generically and its result is expected and unboxed. Either path may
                // raise UnexpectedResultException, and the caller turns the value it carries into
                // a rewrite.
                if (arguments0ValueImplicitType == int.class) {
                    arguments0Value = ((RubyNode) arguments[0]).executeIntegerFixnum(frameValue);
                } else {
                    arguments0Value = RubyTypesGen.RUBYTYPES.unboxIntegerFixnum(RubyTypesGen.RUBYTYPES.expectIntegerFixnum(((RubyNode) arguments[0]).execute(frameValue)));
                }
                return arguments0Value;
            }

            protected final double executeArgumentsDouble0(VirtualFrame frameValue, Class<?> arguments0ValueImplicitType) throws UnexpectedResultException {
                double arguments0Value;
                // Same scheme as the int helper, but for double values and the Float expect/unbox
                // pair.
                if (arguments0ValueImplicitType == double.class) {
                    arguments0Value = ((RubyNode) arguments[0]).executeFloat(frameValue);
                } else {
                    arguments0Value = RubyTypesGen.RUBYTYPES.unboxFloat(RubyTypesGen.RUBYTYPES.expectRubyFloat(((RubyNode) arguments[0]).execute(frameValue)));
                }
                return arguments0Value;
            }

            protected final BigInteger executeArgumentsBigInteger0(VirtualFrame frameValue, Class<?> arguments0ValueImplicitType) throws UnexpectedResultException {
                BigInteger arguments0Value;
                // Same scheme again, for BigInteger values and the Bignum expect/unbox pair.
                if (arguments0ValueImplicitType == BigInteger.class) {
                    arguments0Value = ((RubyNode) arguments[0]).executeBignum(frameValue);
                } else {
                    arguments0Value = RubyTypesGen.RUBYTYPES.unboxBignum(RubyTypesGen.RUBYTYPES.expectRubyBignum(((RubyNode) arguments[0]).execute(frameValue)));
                }
                return arguments0Value;
            }

            protected final Object executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                // Rewriting the tree happens only in the interpreter, so this path must stay out
                // of compiled code.
                CompilerAsserts.neverPartOfCompilation();
                // The rewrite reason is built once here and passed to whichever replace call runs
                // below.
                String message = createInfo0(reason, arguments0Value);
                if (minimumState < 5) {
                    // minimumState is the state of the calling node, and each check runs only for
                    // states below its own number. For example, an uninitialized node (state 0)
                    // that receives a RubyString fails the int, double and BigInteger checks and
                    // becomes StringRubyStringNode. An int node (state 1) that receives a double
                    // skips the int check and becomes the double node.
                    if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments0Value)) {
                        int arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments0Value);
                        // The implicit class is stored in the new node so later executions choose
                        // the typed or the generic child call.
                        Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(arguments0Value);
                        // replace returns the new node, and string is called on it right away with
                        // the value already computed. The child is therefore not evaluated a
                        // second time for this call.
                        return replace(StringRubyStringIntNode.createSpecialization(this, arguments0ValueImplicitType), message).string(arguments0ValueCast);
                    }
                    if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value)) {
                        double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value);
                        Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitDoubleClass(arguments0Value);
                        return replace(StringRubyStringDoubleNode.createSpecialization(this, arguments0ValueImplicitType), message).string(arguments0ValueCast);
                    }
                    if (minimumState < 3 && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value)) {
                        BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value);
                        Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments0Value);
                        return replace(StringRubyStringBigIntegerNode.createSpecialization(this, arguments0ValueImplicitType), message).string(arguments0ValueCast);
                    }
                    if (minimumState < 4 && RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                        RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                        return replace(StringRubyStringNode.createSpecialization(this), message).string(arguments0ValueCast);
                    }
                    // Any value no typed specialization accepts goes to the Object node, which
                    // uses the overload that also takes the frame.
                    return replace(StringObjectNode.createSpecialization(this), message).string(frameValue, arguments0Value);
                } else {
                    // A state of 5 or more throws instead of rewriting. Callers in this file pass
                    // states from 0 to 4.
                    throw new UnsupportedSpecializationException(this, new Node[] {arguments[0]}, arguments0Value);
                }
            }

            protected static String createInfo0(String message, Object arguments0Value) {
                // With detailed rewrite reasons on, the value and its simple class name are
                // appended. For example, "Uninitialized monomorphic" with the Integer 3 becomes
                // "Uninitialized monomorphic (arguments0Value = 3 (Integer))".
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    // A null value has no class to print, so only "= null" is appended.
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                } else {
                    return message;
                }
            }
        }

        @GeneratedBy(KernelNodes.StringNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class StringUninitializedNode extends StringBaseNode {

            StringUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Any compiled code containing this node is invalidated before the node rewrites
                // itself.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = ((RubyNode) arguments[0]).execute(frameValue);
                // State 0 lets every specialization be considered for the first value seen.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized monomorphic");
            }

            static StringNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new StringUninitializedNode(context, sourceSection, arguments);
            }
        }

        @GeneratedBy(KernelNodes.StringNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class StringRubyStringIntNode extends StringBaseNode {

            /**
             * The class the first child actually produced when this node was created, either int
             * itself or a type that converts implicitly to int.
             */
            private final Class<?> arguments0ValueImplicitType;

            StringRubyStringIntNode(StringBaseNode copy, Class<?> arguments0ValueImplicitType) {
                super(copy);
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                int arguments0Value;
                try {
                    arguments0Value = executeArgumentsInt0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // A non-int value is passed on with state 1, so only double, BigInteger,
                    // RubyString or Object can follow. If the new node returns something other
                    // than a RubyString, expectRubyString carries that value out in an
                    // UnexpectedResultException.
                    return RubyTypesGen.RUBYTYPES.expectRubyString(executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof int"));
                }
                return super.string(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    // The generic entry reuses the typed one. A result that was not a RubyString
                    // arrives in the exception, and it is returned unchanged here.
                    return executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static StringNode createSpecialization(StringNode current, Class<?> arguments0ValueImplicitType) {
                return new StringRubyStringIntNode((StringBaseNode) current, arguments0ValueImplicitType);
            }
        }

        @GeneratedBy(KernelNodes.StringNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class StringRubyStringDoubleNode extends StringBaseNode {

            /**
             * The class the first child actually produced when this node was created, either
             * double itself or a type that converts implicitly to double.
             */
            private final Class<?> arguments0ValueImplicitType;

            StringRubyStringDoubleNode(StringBaseNode copy, Class<?> arguments0ValueImplicitType) {
                super(copy);
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                double arguments0Value;
                try {
                    arguments0Value = executeArgumentsDouble0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // A non-double value respecializes from state 2, so the int and double
                    // specializations are never chosen again.
                    return RubyTypesGen.RUBYTYPES.expectRubyString(executeAndSpecialize0(2, frameValue, ex.getResult(), "Expected arguments0Value instanceof double"));
                }
                return super.string(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    // Returns the typed result, or any other result handed back through the
                    // exception during a rewrite.
                    return executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static StringNode createSpecialization(StringNode current, Class<?> arguments0ValueImplicitType) {
                return new StringRubyStringDoubleNode((StringBaseNode) current, arguments0ValueImplicitType);
            }
        }

        @GeneratedBy(KernelNodes.StringNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class StringRubyStringBigIntegerNode extends StringBaseNode {

            /**
             * The class the first child actually produced when this node was created, either
             * BigInteger itself or a type that converts implicitly to it.
             */
            private final Class<?> arguments0ValueImplicitType;

            StringRubyStringBigIntegerNode(StringBaseNode copy, Class<?> arguments0ValueImplicitType) {
                super(copy);
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                BigInteger arguments0Value;
                try {
                    arguments0Value = executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // State 3 leaves only the RubyString or Object specializations as rewrite
                    // targets.
                    return RubyTypesGen.RUBYTYPES.expectRubyString(executeAndSpecialize0(3, frameValue, ex.getResult(), "Expected arguments0Value instanceof BigInteger"));
                }
                return super.string(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    // Returns the typed result, or any other result handed back through the
                    // exception during a rewrite.
                    return executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static StringNode createSpecialization(StringNode current, Class<?> arguments0ValueImplicitType) {
                return new StringRubyStringBigIntegerNode((StringBaseNode) current, arguments0ValueImplicitType);
            }
        }

        @GeneratedBy(KernelNodes.StringNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class StringRubyStringNode extends StringBaseNode {

            StringRubyStringNode(StringBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyString arguments0Value;
                try {
                    // No implicit type is tracked here; the child's own executeString is called
                    // directly.
                    arguments0Value = ((RubyNode) arguments[0]).executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // State 4 leaves only the Object fallback, so the next rewrite from this node
                    // is always to StringObjectNode.
                    return RubyTypesGen.RUBYTYPES.expectRubyString(executeAndSpecialize0(4, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyString"));
                }
                return super.string(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    // Returns the typed result, or any other result handed back through the
                    // exception during a rewrite.
                    return executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static StringNode createSpecialization(StringNode current) {
                return new StringRubyStringNode((StringBaseNode) current);
            }
        }

        @GeneratedBy(KernelNodes.StringNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class StringObjectNode extends StringBaseNode {

            StringObjectNode(StringBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The final state: the value is evaluated generically and passed on without any
                // type check, so this node never rewrites again.
                Object arguments0Value = ((RubyNode) arguments[0]).execute(frameValue);
                return super.string(frameValue, arguments0Value);
            }

            static StringNode createSpecialization(StringNode current) {
                // Used both by the rewrite path and by createGeneric; it copies the children of
                // whichever node it replaces.
                return new StringObjectNode((StringBaseNode) current);
            }
        }
    }
}
