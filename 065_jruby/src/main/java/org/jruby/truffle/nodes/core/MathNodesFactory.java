/*
 * Supplies node factories for MathNodes.SqrtNode and MathNodes.ExpNode, each with a family of
 * subclasses that rewrite themselves according to the values their single argument child produces.
 * A node from create starts uninitialized; its first execution evaluates the child, picks the
 * first of the int, double and BigInteger cases the value fits, replaces itself with that
 * monomorphic node and calls the matching sqrt or exp overload of the parent class. When a
 * standalone monomorphic node meets a value that fits none of the cases after its own, it becomes
 * the head of a polymorphic chain linked through next0. The head evaluates the child and passes
 * the value down the entries until one accepts it, and an uninitialized tail adds new entries. A
 * chain grown too deep, or a value fitting no case, installs a generic node that tests all three
 * cases on every call; the Sqrt and Exp families mirror each other member for member.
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
 * Holds no state of its own; it only groups the two factories below and exposes them through
 * getFactories.
 */
@GeneratedBy(MathNodes.class)
public final class MathNodesFactory {

    private MathNodesFactory() {
    }

    /**
     * Returns a fixed-size list with SqrtNodeFactory first and ExpNodeFactory second; each
     * getInstance call creates its factory on first use and reuses it afterwards.
     */
    public static List<NodeFactory<? extends CoreMethodNode>> getFactories() {
        return Arrays.<NodeFactory<? extends CoreMethodNode>>asList(SqrtNodeFactory.getInstance(), ExpNodeFactory.getInstance());
    }

    /**
     * Creates and describes MathNodes.SqrtNode instances; every node it hands out through create
     * starts as SqrtUninitializedNode, and the nested subclasses below carry out the rewrites.
     */
    @GeneratedBy(MathNodes.SqrtNode.class)
    public static final class SqrtNodeFactory implements NodeFactory<MathNodes.SqrtNode> {

        /**
         * Singleton returned by getInstance; null until the first call.
         */
        private static SqrtNodeFactory sqrtNodeFactoryInstance;

        private SqrtNodeFactory() {
        }

        /**
         * Reflective entry point: accepts exactly three arguments matching the single signature
         * from getNodeSignatures, where null passes each type test, and forwards them to create.
         */
        @Override
        public MathNodes.SqrtNode createNode(Object... arguments) {
            // Example: (context, section, new RubyNode[]{child}) passes; two arguments, or a
            // String in the second slot, fall through to the IllegalArgumentException. The array
            // length is not checked here, so callers must supply at least one child, since the
            // nodes read arguments[0].
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<MathNodes.SqrtNode> getNodeClass() {
            return MathNodes.SqrtNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One constructor signature: context, source section and the child array, in the same
            // order createNode checks.
            return Arrays.asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The node evaluates a single RubyNode argument, the child stored at arguments[0].
            return Arrays.<Class<? extends Node>>asList(RubyNode.class);
        }

        /**
         * Skips specialization entirely by wrapping thisNode in SqrtGenericNode, which tests every
         * case on each call; thisNode must be an SqrtBaseNode, since createSpecialization casts
         * it.
         */
        public static MathNodes.SqrtNode createGeneric(MathNodes.SqrtNode thisNode) {
            return SqrtGenericNode.createSpecialization(thisNode);
        }

        /**
         * Normal construction path; the node rewrites itself on its first execution.
         */
        public static MathNodes.SqrtNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return SqrtUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Creates the instance on the first call and returns that same instance afterwards.
         */
        public static NodeFactory<MathNodes.SqrtNode> getInstance() {
            if (sqrtNodeFactoryInstance == null) {
                sqrtNodeFactoryInstance = new SqrtNodeFactory();
            }
            return sqrtNodeFactoryInstance;
        }

        /**
         * Common base of every Sqrt state. It owns the argument child array and the next0 link
         * used in polymorphic chains, and provides typed reads of the child, the rewrite logic in
         * executeAndSpecialize0 and the all-cases fallback executeGeneric0.
         */
        @GeneratedBy(MathNodes.SqrtNode.class)
        private abstract static class SqrtBaseNode extends MathNodes.SqrtNode {

            /**
             * Only arguments[0] is read. Entries inside a polymorphic chain have this slot set to
             * null, because the chain head evaluates the child and passes the value down.
             */
            @Node.Children protected final RubyNode[] arguments;

            /**
             * Next entry of a polymorphic chain, or null for a node that stands alone. Monomorphic
             * nodes copy it from the node they replace, so the chain stays linked through
             * rewrites.
             */
            @Node.Child protected SqrtBaseNode next0;

            SqrtBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Clones the array so that a copy can clear its own arguments[0] without removing the
             * child from the node it was copied from; the clone is shallow, so the child nodes
             * themselves are shared.
             */
            SqrtBaseNode(SqrtBaseNode copy) {
                super(copy);
                this.arguments = copy.arguments.clone();
            }

            /**
             * Chain dispatch: receives an already evaluated argument value and either handles it
             * or forwards it along next0.
             */
            protected abstract double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value);

            /**
             * Walks the chain so that every monomorphic entry can report its type to the
             * polymorphic head; the walk stops where next0 is null or at an uninitialized node,
             * which overrides this with an empty body.
             */
            protected void updateTypes(SqrtPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * Reads the child as an int. When the recorded implicit type is int.class the child's
             * typed executeIntegerFixnum is used; otherwise the child is evaluated generically and
             * expectIntegerFixnum checks the result. A mismatch surfaces as
             * UnexpectedResultException, whose result the callers pass on to respecialize.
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
             * Same pattern for double: executeFloat when the implicit type is double.class, else a
             * generic evaluation checked by expectRubyFloat and unboxed.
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
             * Same pattern for BigInteger: executeBignum when the implicit type is
             * BigInteger.class, else a generic evaluation checked by expectRubyBignum and unboxed.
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
             * Rewrites this node for a value its current state could not take, then computes the
             * result. minimumState is the caller's own state (0 uninitialized, 1 int, 2 double, 3
             * BigInteger), and only cases above it are tried, so a node never rewrites to its own
             * or an earlier case. Example: an SqrtIntNode handed a value that isImplicitDouble
             * accepts passes 1, skips the int test and becomes an SqrtDoubleNode.
             */
            protected final double executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                // Rewriting must run in the interpreter; this asserts the method is never
                // compiled.
                CompilerAsserts.neverPartOfCompilation();
                // The reason string is built once and passed to whichever replace call runs,
                // labelling the rewrite.
                String message = createInfo0(reason, arguments0Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments0Value)) {
                    int arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments0Value);
                    Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(arguments0Value);
                    // replace returns the new node, so the first value is computed through the new
                    // state with the already converted argument.
                    return replace((SqrtBaseNode) SqrtIntNode.createSpecialization(this, arguments0ValueImplicitType), message).sqrt(arguments0ValueCast);
                }
                if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value)) {
                    double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value);
                    Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitDoubleClass(arguments0Value);
                    return replace((SqrtBaseNode) SqrtDoubleNode.createSpecialization(this, arguments0ValueImplicitType), message).sqrt(arguments0ValueCast);
                }
                if (minimumState < 3 && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value);
                    Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments0Value);
                    return replace((SqrtBaseNode) SqrtBigIntegerNode.createSpecialization(this, arguments0ValueImplicitType), message).sqrt(arguments0ValueCast);
                }
                // No later case fits. A standalone monomorphic node (next0 null, minimumState
                // above 0) turns into a polymorphic chain; an uninitialized node (minimumState 0)
                // or an entry already inside a chain takes the generic branch.
                if (next0 == null && minimumState > 0) {
                    // The copy keeps this node's state and implicit type and becomes the first
                    // chain entry; its arguments[0] is cleared because only the head evaluates the
                    // child, and it gets a fresh uninitialized tail.
                    SqrtBaseNode currentCopy = copyWithConstructor();
                    currentCopy.arguments[0] = null;
                    currentCopy.next0 = new SqrtUninitializedNode(currentCopy);
                    // The head is built from this node, so it keeps the real argument child; its
                    // next0 is still null here and is set to the copy right after.
                    SqrtPolymorphicNode polymorphic = new SqrtPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // The new tail specializes for the value; with head, copy and tail, its walk
                    // up to the head counts depth 2.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value);
                } else {
                    // Generic branch. For a standalone node root stays this node; for a chain
                    // entry next0 is cleared and root climbs parents to the polymorphic head, so
                    // one generic node replaces the whole chain, head included.
                    Node root = this;
                    if (next0 != null) {
                        next0 = null;
                        do {
                            assert root != null : "No polymorphic parent node.";
                            root = root.getParent();
                        } while (!(root instanceof SqrtPolymorphicNode));
                    }
                    // With minimumState 0 this branch is reached only after all three tests
                    // failed, so executeGeneric0 then throws UnsupportedSpecializationException.
                    return root.replace((SqrtBaseNode) SqrtGenericNode.createSpecialization((SqrtBaseNode) root), message).executeGeneric0(arguments0Value);
                }
            }

            /**
             * Returns a new node of the same concrete state built through its copy constructor;
             * used to make the first chain entry.
             */
            public abstract SqrtBaseNode copyWithConstructor();

            /**
             * Fallback shared by every state: tests int, then double, then BigInteger on each call
             * and calls the first matching sqrt overload; marked as a slow path for the compiler.
             */
            @CompilerDirectives.SlowPath
            protected final double executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments0Value)) {
                    int arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments0Value);
                    return super.sqrt(arguments0ValueCast);
                }
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value)) {
                    double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value);
                    return super.sqrt(arguments0ValueCast);
                }
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value);
                    return super.sqrt(arguments0ValueCast);
                }
                // Reports this node, the argument child and the value that fit no case.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0]}, arguments0Value);
            }

            /**
             * Builds the rewrite reason. With TruffleOptions.DetailedRewriteReasons set, a reason
             * R and the boxed value 4 give "R (arguments0Value = 4 (Integer))", and a null value
             * gives "R (arguments0Value = null)"; otherwise the reason is returned unchanged.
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
                } else {
                    return message;
                }
            }

        }

        /**
         * Initial state of every node from create, and also the tail of each polymorphic chain. It
         * holds no type, evaluates the child generically once, and replaces itself.
         */
        @GeneratedBy(MathNodes.SqrtNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class SqrtUninitializedNode extends SqrtBaseNode {

            SqrtUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            SqrtUninitializedNode(SqrtBaseNode copy) {
                super(copy);
            }

            /**
             * Leaves compiled code and discards it before rewriting, so no compiled version keeps
             * running the old tree; then specializes from state 0, trying every case.
             */
            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized monomorphic");
            }

            /**
             * Boxing wrapper around executeFloat, repeated in every state: the double result is
             * returned as an Object, and a result carried by UnexpectedResultException is returned
             * as it is.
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
             * Reached as the chain tail when no earlier entry took the value. It counts parent
             * steps up to the polymorphic head: with head, one entry and tail the depth is 2, and
             * each added entry adds one.
             */
            @Override
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof SqrtPolymorphicNode));
                // Example: once six specialized entries exist the tail is seven steps below the
                // head, so the head is replaced by the generic node and the value is computed
                // generically.
                if (depth > 6) {
                    return root.replace((SqrtBaseNode) SqrtGenericNode.createSpecialization((SqrtBaseNode) root), "Polymorphic limit reached (6)").executeGeneric0(arguments0Value);
                }
                // A new tail is attached before this node specializes, because the monomorphic
                // constructor copies next0 and so carries the tail into the replacement.
                next0 = new SqrtUninitializedNode(this);
                double result = executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized polymorphic (" + depth + "/6)");
                // next0 is cleared only when the generic branch of executeAndSpecialize0 replaced
                // the chain, so the head's cached type is refreshed only after the chain grew.
                if (next0 != null) {
                    ((SqrtPolymorphicNode) root).updateTypes((SqrtPolymorphicNode) root);
                }
                return result;
            }

            /**
             * Ends the type walk; an uninitialized tail contributes no type.
             */
            @Override
            protected void updateTypes(SqrtPolymorphicNode polymorphic) {
            }

            @Override
            public SqrtBaseNode copyWithConstructor() {
                return new SqrtUninitializedNode(this);
            }

            static MathNodes.SqrtNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new SqrtUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Monomorphic int state. Standalone it reads the child as an int and calls the int sqrt
         * overload; inside a chain it takes values that fit int under its recorded implicit type.
         */
        @GeneratedBy(MathNodes.SqrtNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class SqrtIntNode extends SqrtBaseNode {

            /**
             * Class that getImplicitIntegerClass gave for the first value; it selects how the
             * child is read and how chain values are tested.
             */
            private final Class<?> arguments0ValueImplicitType;

            /**
             * Takes next0 from the replaced node so a rewrite inside a chain keeps the rest of the
             * chain attached.
             */
            SqrtIntNode(SqrtBaseNode copy, Class<?> arguments0ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
            }

            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                int arguments0Value;
                try {
                    arguments0Value = executeArgumentsInt0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // A non-int value passes state 1, so only the double and BigInteger cases, or
                    // the polymorphic and generic paths, remain.
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof int");
                }
                return super.sqrt(arguments0Value);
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

            /**
             * Chain entry: handles a value that fits int under the recorded implicit type, else
             * forwards it to the next entry.
             */
            @Override
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments0Value, arguments0ValueImplicitType)) {
                    int arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments0Value, arguments0ValueImplicitType);
                    return super.sqrt(arguments0ValueCast);
                } else {
                    return next0.executePolymorphic0(frameValue, arguments0Value);
                }
            }

            /**
             * Reports int to the head, then lets the base walk continue down the chain.
             */
            @Override
            protected void updateTypes(SqrtPolymorphicNode polymorphic) {
                polymorphic.updateArguments0ValueType(int.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public SqrtBaseNode copyWithConstructor() {
                return new SqrtIntNode(this, arguments0ValueImplicitType);
            }

            static MathNodes.SqrtNode createSpecialization(MathNodes.SqrtNode current, Class<?> arguments0ValueImplicitType) {
                return new SqrtIntNode((SqrtBaseNode) current, arguments0ValueImplicitType);
            }

        }

        /**
         * Monomorphic double state, built like SqrtIntNode but with the double read, test and sqrt
         * overload.
         */
        @GeneratedBy(MathNodes.SqrtNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class SqrtDoubleNode extends SqrtBaseNode {

            private final Class<?> arguments0ValueImplicitType;

            SqrtDoubleNode(SqrtBaseNode copy, Class<?> arguments0ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
            }

            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                double arguments0Value;
                try {
                    arguments0Value = executeArgumentsDouble0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // State 2 leaves only the BigInteger case, so a value accepted only by the int
                    // test makes this standalone node polymorphic.
                    return executeAndSpecialize0(2, frameValue, ex.getResult(), "Expected arguments0Value instanceof double");
                }
                return super.sqrt(arguments0Value);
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
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value, arguments0ValueImplicitType)) {
                    double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value, arguments0ValueImplicitType);
                    return super.sqrt(arguments0ValueCast);
                } else {
                    return next0.executePolymorphic0(frameValue, arguments0Value);
                }
            }

            @Override
            protected void updateTypes(SqrtPolymorphicNode polymorphic) {
                // Reports double to the head before continuing the walk.
                polymorphic.updateArguments0ValueType(double.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public SqrtBaseNode copyWithConstructor() {
                return new SqrtDoubleNode(this, arguments0ValueImplicitType);
            }

            static MathNodes.SqrtNode createSpecialization(MathNodes.SqrtNode current, Class<?> arguments0ValueImplicitType) {
                return new SqrtDoubleNode((SqrtBaseNode) current, arguments0ValueImplicitType);
            }

        }

        /**
         * Monomorphic BigInteger state, built like SqrtIntNode with the BigInteger read, test and
         * sqrt overload.
         */
        @GeneratedBy(MathNodes.SqrtNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class SqrtBigIntegerNode extends SqrtBaseNode {

            private final Class<?> arguments0ValueImplicitType;

            SqrtBigIntegerNode(SqrtBaseNode copy, Class<?> arguments0ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
            }

            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                BigInteger arguments0Value;
                try {
                    arguments0Value = executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // State 3 is the last case, so any mismatch makes this standalone node
                    // polymorphic.
                    return executeAndSpecialize0(3, frameValue, ex.getResult(), "Expected arguments0Value instanceof BigInteger");
                }
                return super.sqrt(arguments0Value);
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
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, arguments0ValueImplicitType)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, arguments0ValueImplicitType);
                    return super.sqrt(arguments0ValueCast);
                } else {
                    return next0.executePolymorphic0(frameValue, arguments0Value);
                }
            }

            @Override
            protected void updateTypes(SqrtPolymorphicNode polymorphic) {
                // Reports BigInteger to the head before continuing the walk.
                polymorphic.updateArguments0ValueType(BigInteger.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public SqrtBaseNode copyWithConstructor() {
                return new SqrtBigIntegerNode(this, arguments0ValueImplicitType);
            }

            static MathNodes.SqrtNode createSpecialization(MathNodes.SqrtNode current, Class<?> arguments0ValueImplicitType) {
                return new SqrtBigIntegerNode((SqrtBaseNode) current, arguments0ValueImplicitType);
            }

        }

        /**
         * Chain head. It keeps the real argument child, evaluates it once per call and hands the
         * value to the entries along next0; it never sits inside a chain itself.
         */
        @GeneratedBy(MathNodes.SqrtNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class SqrtPolymorphicNode extends SqrtBaseNode {

            /**
             * Entry type used to pick a typed child read: null before the first type walk,
             * int.class, double.class or BigInteger.class while all entries agree, and
             * Object.class once they differ or a typed read failed. Compiled code treats it as a
             * constant.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;

            /**
             * Built from the node it replaces, so it keeps that node's argument array and next0;
             * the creating code then sets next0 to the first entry.
             */
            SqrtPolymorphicNode(SqrtBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value;
                try {
                    // While the field is still null, as on a call made before any type walk, the
                    // final branch evaluates the child generically.
                    if (arguments0ValuePolymorphicType == int.class) {
                        arguments0Value = arguments[0].executeIntegerFixnum(frameValue);
                    } else if (arguments0ValuePolymorphicType == double.class) {
                        arguments0Value = arguments[0].executeFloat(frameValue);
                    } else if (arguments0ValuePolymorphicType == BigInteger.class) {
                        arguments0Value = arguments[0].executeBignum(frameValue);
                    } else {
                        arguments0Value = arguments[0].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // The typed read failed: compiled code built on the cached type is discarded
                    // before the field changes, and the field widens to Object.class so later
                    // calls read the child generically. The value from the exception still goes
                    // down the chain.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments0ValuePolymorphicType = Object.class;
                    return next0.executePolymorphic0(frameValue, ex.getResult());
                }
                // Each call starts at the first entry, so entries are tried in the order they were
                // added.
                return next0.executePolymorphic0(frameValue, arguments0Value);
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
            protected void updateTypes(SqrtPolymorphicNode polymorphic) {
                this.next0.updateTypes(polymorphic);
            }

            /**
             * Type merge: the first reported type is kept and any differing one widens to
             * Object.class for good. Example: a chain holding a double entry then an int entry
             * reports double, then int, leaving Object.class. The field is not reset between
             * walks.
             */
            protected void updateArguments0ValueType(Class<?> type) {
                if (arguments0ValuePolymorphicType == null) {
                    arguments0ValuePolymorphicType = type;
                } else if (arguments0ValuePolymorphicType != type) {
                    arguments0ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public SqrtBaseNode copyWithConstructor() {
                return new SqrtPolymorphicNode(this);
            }

            /**
             * The head is never an entry below another head, so chain dispatch never reaches it.
             */
            @Override
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                throw new AssertionError("Should not be reached.");
            }

        }

        /**
         * Final state. It evaluates the child generically on each call and tries every case
         * through executeGeneric0, keeping no chain and making no further rewrites.
         */
        @GeneratedBy(MathNodes.SqrtNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class SqrtGenericNode extends SqrtBaseNode {

            /**
             * next0 is not copied, so a generic node replacing a chain head drops the whole chain.
             */
            SqrtGenericNode(SqrtBaseNode copy) {
                super(copy);
            }

            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                // No typed read is attempted, so a child result of any type reaches the case
                // tests.
                Object arguments0Value = arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value);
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

            /**
             * A generic node replaces the chain head rather than joining the chain, so dispatch
             * never reaches it.
             */
            @Override
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                throw new AssertionError("Should not be reached.");
            }

            /**
             * Contributes no type; it is never walked from a head.
             */
            @Override
            protected void updateTypes(SqrtPolymorphicNode polymorphic) {
            }

            @Override
            public SqrtBaseNode copyWithConstructor() {
                return new SqrtGenericNode(this);
            }

            static MathNodes.SqrtNode createSpecialization(MathNodes.SqrtNode current) {
                return new SqrtGenericNode((SqrtBaseNode) current);
            }

        }

    }

    /**
     * Same design as SqrtNodeFactory for MathNodes.ExpNode, with exp overloads in place of sqrt;
     * every state below matches its Sqrt counterpart member for member.
     */
    @GeneratedBy(MathNodes.ExpNode.class)
    public static final class ExpNodeFactory implements NodeFactory<MathNodes.ExpNode> {

        /**
         * Singleton from getInstance; null until first requested.
         */
        private static ExpNodeFactory expNodeFactoryInstance;

        private ExpNodeFactory() {
        }

        /**
         * Accepts only the (RubyContext, SourceSection, RubyNode[]) triple, with null allowed in
         * any slot; anything else raises IllegalArgumentException.
         */
        @Override
        public MathNodes.ExpNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<MathNodes.ExpNode> getNodeClass() {
            return MathNodes.ExpNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.<Class<? extends Node>>asList(RubyNode.class);
        }

        /**
         * Builds the always-generic ExpGenericNode around thisNode, which must be an ExpBaseNode.
         */
        public static MathNodes.ExpNode createGeneric(MathNodes.ExpNode thisNode) {
            return ExpGenericNode.createSpecialization(thisNode);
        }

        /**
         * Starts every Exp node uninitialized, to be specialized on its first execution.
         */
        public static MathNodes.ExpNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return ExpUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<MathNodes.ExpNode> getInstance() {
            if (expNodeFactoryInstance == null) {
                expNodeFactoryInstance = new ExpNodeFactory();
            }
            return expNodeFactoryInstance;
        }

        /**
         * Base of the Exp states: argument child array, next0 chain link, typed child reads,
         * rewrite logic and generic fallback, all as in SqrtBaseNode.
         */
        @GeneratedBy(MathNodes.ExpNode.class)
        private abstract static class ExpBaseNode extends MathNodes.ExpNode {

            /**
             * Only arguments[0] is read; chain entries below the head hold null there.
             */
            @Node.Children protected final RubyNode[] arguments;

            /**
             * Next chain entry, or null outside a chain.
             */
            @Node.Child protected ExpBaseNode next0;

            ExpBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            ExpBaseNode(ExpBaseNode copy) {
                super(copy);
                // The clone keeps a chain entry's cleared slot from affecting the node it was
                // copied from.
                this.arguments = copy.arguments.clone();
            }

            protected abstract double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value);

            protected void updateTypes(ExpPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * The typed executeIntegerFixnum is used only when the recorded implicit type is
             * int.class; a mismatch throws UnexpectedResultException for the caller to
             * respecialize.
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

            protected final double executeArgumentsDouble0(VirtualFrame frameValue, Class<?> arguments0ValueImplicitType) throws UnexpectedResultException {
                double arguments0Value;
                if (arguments0ValueImplicitType == double.class) {
                    arguments0Value = arguments[0].executeFloat(frameValue);
                } else {
                    arguments0Value = RubyTypesGen.RUBYTYPES.unboxFloat(RubyTypesGen.RUBYTYPES.expectRubyFloat(arguments[0].execute(frameValue)));
                }
                return arguments0Value;
            }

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
             * Same state rules as the Sqrt version: states 0 to 3 for uninitialized, int, double
             * and BigInteger, and only cases above minimumState are tried. Example: a standalone
             * ExpDoubleNode given a value that only the int test accepts passes 2, skips the int
             * test, fails the BigInteger test and becomes a polymorphic chain.
             */
            protected final double executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments0Value)) {
                    int arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments0Value);
                    Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(arguments0Value);
                    return replace((ExpBaseNode) ExpIntNode.createSpecialization(this, arguments0ValueImplicitType), message).exp(arguments0ValueCast);
                }
                if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value)) {
                    double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value);
                    Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitDoubleClass(arguments0Value);
                    return replace((ExpBaseNode) ExpDoubleNode.createSpecialization(this, arguments0ValueImplicitType), message).exp(arguments0ValueCast);
                }
                if (minimumState < 3 && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value);
                    Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments0Value);
                    return replace((ExpBaseNode) ExpBigIntegerNode.createSpecialization(this, arguments0ValueImplicitType), message).exp(arguments0ValueCast);
                }
                // A standalone monomorphic node becomes head, copy and uninitialized tail;
                // otherwise the generic branch below runs.
                if (next0 == null && minimumState > 0) {
                    ExpBaseNode currentCopy = copyWithConstructor();
                    // The head keeps its child even though this slot is cleared, because the copy
                    // constructor cloned the array.
                    currentCopy.arguments[0] = null;
                    currentCopy.next0 = new ExpUninitializedNode(currentCopy);
                    ExpPolymorphicNode polymorphic = new ExpPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value);
                } else {
                    // Climbs to the polymorphic head only when this node is inside a chain, so the
                    // generic node replaces the whole chain.
                    Node root = this;
                    if (next0 != null) {
                        next0 = null;
                        do {
                            assert root != null : "No polymorphic parent node.";
                            root = root.getParent();
                        } while (!(root instanceof ExpPolymorphicNode));
                    }
                    return root.replace((ExpBaseNode) ExpGenericNode.createSpecialization((ExpBaseNode) root), message).executeGeneric0(arguments0Value);
                }
            }

            public abstract ExpBaseNode copyWithConstructor();

            /**
             * Tries int, double and BigInteger in that order on every call and calls the first
             * matching exp overload, else throws UnsupportedSpecializationException.
             */
            @CompilerDirectives.SlowPath
            protected final double executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments0Value)) {
                    int arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments0Value);
                    return super.exp(arguments0ValueCast);
                }
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value)) {
                    double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value);
                    return super.exp(arguments0ValueCast);
                }
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value);
                    return super.exp(arguments0ValueCast);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0]}, arguments0Value);
            }

            /**
             * Rewrite reason, extended with the value and its simple class name only when
             * TruffleOptions.DetailedRewriteReasons is set.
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
                } else {
                    return message;
                }
            }

        }

        /**
         * Initial state and chain tail of the Exp family.
         */
        @GeneratedBy(MathNodes.ExpNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class ExpUninitializedNode extends ExpBaseNode {

            ExpUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            ExpUninitializedNode(ExpBaseNode copy) {
                super(copy);
            }

            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                // Compiled code is discarded before the tree changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized monomorphic");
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
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                // Same depth rule as the Sqrt tail: the first tail sits two steps below the head,
                // and a tail seven steps below makes the head go generic.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof ExpPolymorphicNode));
                if (depth > 6) {
                    return root.replace((ExpBaseNode) ExpGenericNode.createSpecialization((ExpBaseNode) root), "Polymorphic limit reached (6)").executeGeneric0(arguments0Value);
                }
                // Attached first so the monomorphic replacement copies it into its own next0.
                next0 = new ExpUninitializedNode(this);
                double result = executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized polymorphic (" + depth + "/6)");
                // Refreshes the head's cached type only when the chain grew.
                if (next0 != null) {
                    ((ExpPolymorphicNode) root).updateTypes((ExpPolymorphicNode) root);
                }
                return result;
            }

            @Override
            protected void updateTypes(ExpPolymorphicNode polymorphic) {
            }

            @Override
            public ExpBaseNode copyWithConstructor() {
                return new ExpUninitializedNode(this);
            }

            static MathNodes.ExpNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new ExpUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Monomorphic int state of the Exp family.
         */
        @GeneratedBy(MathNodes.ExpNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ExpIntNode extends ExpBaseNode {

            private final Class<?> arguments0ValueImplicitType;

            ExpIntNode(ExpBaseNode copy, Class<?> arguments0ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
            }

            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                int arguments0Value;
                try {
                    arguments0Value = executeArgumentsInt0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // Passing 1 leaves the double and BigInteger cases to try.
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof int");
                }
                return super.exp(arguments0Value);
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
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                // Takes a chain value that fits int under the recorded implicit type, else
                // forwards it down the chain.
                if (RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments0Value, arguments0ValueImplicitType)) {
                    int arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments0Value, arguments0ValueImplicitType);
                    return super.exp(arguments0ValueCast);
                } else {
                    return next0.executePolymorphic0(frameValue, arguments0Value);
                }
            }

            @Override
            protected void updateTypes(ExpPolymorphicNode polymorphic) {
                // Reports int to the head, then continues down the chain.
                polymorphic.updateArguments0ValueType(int.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public ExpBaseNode copyWithConstructor() {
                return new ExpIntNode(this, arguments0ValueImplicitType);
            }

            static MathNodes.ExpNode createSpecialization(MathNodes.ExpNode current, Class<?> arguments0ValueImplicitType) {
                return new ExpIntNode((ExpBaseNode) current, arguments0ValueImplicitType);
            }

        }

        /**
         * Monomorphic double state of the Exp family.
         */
        @GeneratedBy(MathNodes.ExpNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ExpDoubleNode extends ExpBaseNode {

            private final Class<?> arguments0ValueImplicitType;

            ExpDoubleNode(ExpBaseNode copy, Class<?> arguments0ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
            }

            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                double arguments0Value;
                try {
                    arguments0Value = executeArgumentsDouble0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // Passing 2 leaves only the BigInteger case before the polymorphic path.
                    return executeAndSpecialize0(2, frameValue, ex.getResult(), "Expected arguments0Value instanceof double");
                }
                return super.exp(arguments0Value);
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
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value, arguments0ValueImplicitType)) {
                    double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value, arguments0ValueImplicitType);
                    return super.exp(arguments0ValueCast);
                } else {
                    return next0.executePolymorphic0(frameValue, arguments0Value);
                }
            }

            @Override
            protected void updateTypes(ExpPolymorphicNode polymorphic) {
                polymorphic.updateArguments0ValueType(double.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public ExpBaseNode copyWithConstructor() {
                return new ExpDoubleNode(this, arguments0ValueImplicitType);
            }

            static MathNodes.ExpNode createSpecialization(MathNodes.ExpNode current, Class<?> arguments0ValueImplicitType) {
                return new ExpDoubleNode((ExpBaseNode) current, arguments0ValueImplicitType);
            }

        }

        /**
         * Monomorphic BigInteger state of the Exp family.
         */
        @GeneratedBy(MathNodes.ExpNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ExpBigIntegerNode extends ExpBaseNode {

            private final Class<?> arguments0ValueImplicitType;

            ExpBigIntegerNode(ExpBaseNode copy, Class<?> arguments0ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
            }

            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                BigInteger arguments0Value;
                try {
                    arguments0Value = executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // Passing 3 leaves no later case, so a standalone node becomes polymorphic.
                    return executeAndSpecialize0(3, frameValue, ex.getResult(), "Expected arguments0Value instanceof BigInteger");
                }
                return super.exp(arguments0Value);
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
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, arguments0ValueImplicitType)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, arguments0ValueImplicitType);
                    return super.exp(arguments0ValueCast);
                } else {
                    return next0.executePolymorphic0(frameValue, arguments0Value);
                }
            }

            @Override
            protected void updateTypes(ExpPolymorphicNode polymorphic) {
                polymorphic.updateArguments0ValueType(BigInteger.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public ExpBaseNode copyWithConstructor() {
                return new ExpBigIntegerNode(this, arguments0ValueImplicitType);
            }

            static MathNodes.ExpNode createSpecialization(MathNodes.ExpNode current, Class<?> arguments0ValueImplicitType) {
                return new ExpBigIntegerNode((ExpBaseNode) current, arguments0ValueImplicitType);
            }

        }

        /**
         * Exp chain head; evaluates the child once per call and dispatches the value down next0.
         */
        @GeneratedBy(MathNodes.ExpNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class ExpPolymorphicNode extends ExpBaseNode {

            /**
             * Shared entry type for the typed child read, widened to Object.class on disagreement
             * or a failed read; constant to compiled code.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;

            ExpPolymorphicNode(ExpBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value;
                try {
                    if (arguments0ValuePolymorphicType == int.class) {
                        arguments0Value = arguments[0].executeIntegerFixnum(frameValue);
                    } else if (arguments0ValuePolymorphicType == double.class) {
                        arguments0Value = arguments[0].executeFloat(frameValue);
                    } else if (arguments0ValuePolymorphicType == BigInteger.class) {
                        arguments0Value = arguments[0].executeBignum(frameValue);
                    } else {
                        arguments0Value = arguments[0].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // Discards compiled code before changing the compilation-final field, then
                    // falls back to generic reads for good.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments0ValuePolymorphicType = Object.class;
                    return next0.executePolymorphic0(frameValue, ex.getResult());
                }
                return next0.executePolymorphic0(frameValue, arguments0Value);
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
            protected void updateTypes(ExpPolymorphicNode polymorphic) {
                this.next0.updateTypes(polymorphic);
            }

            /**
             * The first type wins; any other type widens to Object.class, and the field never
             * narrows again.
             */
            protected void updateArguments0ValueType(Class<?> type) {
                if (arguments0ValuePolymorphicType == null) {
                    arguments0ValuePolymorphicType = type;
                } else if (arguments0ValuePolymorphicType != type) {
                    arguments0ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public ExpBaseNode copyWithConstructor() {
                return new ExpPolymorphicNode(this);
            }

            /**
             * Only ever the head, so dispatch never reaches it.
             */
            @Override
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                throw new AssertionError("Should not be reached.");
            }

        }

        /**
         * Final Exp state: generic evaluation and case tests on every call, with no chain.
         */
        @GeneratedBy(MathNodes.ExpNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class ExpGenericNode extends ExpBaseNode {

            /**
             * next0 is left null, dropping any chain it replaces.
             */
            ExpGenericNode(ExpBaseNode copy) {
                super(copy);
            }

            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value);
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
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                // Never part of a chain, so dispatch never reaches it.
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(ExpPolymorphicNode polymorphic) {
            }

            @Override
            public ExpBaseNode copyWithConstructor() {
                return new ExpGenericNode(this);
            }

            static MathNodes.ExpNode createSpecialization(MathNodes.ExpNode current) {
                return new ExpGenericNode((ExpBaseNode) current);
            }

        }

    }

}
