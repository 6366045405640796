/*
 * Builds Truffle nodes that evaluate Ruby bitwise OR and XOR, rewriting themselves in place as
 * operand types are seen. An XOr node starts uninitialized; its first run evaluates both argument
 * nodes, picks a specialization for the observed pair (BigInteger with int, long or BigInteger),
 * replaces itself and returns that specialization's result. When a specialized node meets values
 * it cannot take, it either moves to a later specialization or becomes a chain: a polymorphic head
 * whose next0 links specialized nodes and ends in an uninitialized tail that adds new cases. Past
 * 12 links, or when nothing fits inside a chain, the head is replaced by a generic node that
 * checks types on every call.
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
 * Holds one factory per operation, each nesting the node classes that make up its rewrite states.
 */
@GeneratedBy(BignumNodes.class)
public final class BignumNodesFactory {

    @GeneratedBy(BignumNodes.BitOrNode.class)
    public static final class BitOrNodeFactory implements NodeFactory<BignumNodes.BitOrNode> {

        /**
         * Head of a polymorphic OR chain: it evaluates the operands once and passes the values
         * down next0, where each link either handles them or forwards them.
         */
        @GeneratedBy(BignumNodes.BitOrNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class BitOrPolymorphicNode extends BitOrBaseNode {

            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            /**
             * Null until the chain reports its types, then int, long or BigInteger when every link
             * agrees, or Object once they differ or a typed execution fails; it selects how the
             * second operand is evaluated.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            BitOrPolymorphicNode(BitOrBaseNode copy) {
                super(copy);
                // Keeps the same chain link so the new head delegates to the existing specialized
                // nodes.
                this.next0 = copy.next0;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The receiver is always evaluated untyped; only the second operand gets a
                // type-specific execute call.
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value;
                try {
                    if (arguments1ValuePolymorphicType == int.class) {
                        arguments1Value = arguments[1].executeIntegerFixnum(frameValue);
                    } else if (arguments1ValuePolymorphicType == long.class) {
                        arguments1Value = arguments[1].executeLongFixnum(frameValue);
                    } else if (arguments1ValuePolymorphicType == BigInteger.class) {
                        arguments1Value = arguments[1].executeBignum(frameValue);
                    } else {
                        arguments1Value = arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // A typed execute saw a value of another type: deoptimize, fall back to
                    // untyped evaluation for good, and still finish this call with the boxed value
                    // carried by the exception.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments1ValuePolymorphicType = Object.class;
                    return next0.executePolymorphic0(frameValue, arguments0Value, ex.getResult());
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(BitOrPolymorphicNode polymorphic) {
                // Links below report their types through updateArguments1ValueType, so the hint
                // reflects the whole chain.
                next0.updateTypes(polymorphic);
            }

            /**
             * Merges link types: reports int then int keep int; a later long turns it into Object,
             * which no later report changes back.
             */
            protected void updateArguments1ValueType(Class<?> type) {
                if (arguments1ValuePolymorphicType == null) {
                    arguments1ValuePolymorphicType = type;
                } else if (arguments1ValuePolymorphicType != type) {
                    arguments1ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public BitOrBaseNode copyWithConstructor() {
                return new BitOrPolymorphicNode(this);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // The head is never a link of its own chain, so this path is not used.
                throw new AssertionError("Should not be reached.");
            }

        }

        /**
         * Terminal OR state that accepts any operand pair and checks types on every call.
         */
        @GeneratedBy(BignumNodes.BitOrNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class BitOrGenericNode extends BitOrBaseNode {

            BitOrGenericNode(BitOrBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                // executeGeneric0 does the type tests each time instead of relying on recorded
                // types.
                return super.executeGeneric0(arguments0Value, arguments1Value);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

            /**
             * Nothing to report, since this node has no fixed types.
             */
            @Override
            protected void updateTypes(BitOrPolymorphicNode polymorphic) {
            }

            @Override
            public BitOrBaseNode copyWithConstructor() {
                return new BitOrGenericNode(this);
            }

            static BignumNodes.BitOrNode createSpecialization(BignumNodes.BitOrNode current) {
                return new BitOrGenericNode((BitOrBaseNode) current);
            }

        }

    }

    /**
     * Creates XOr nodes and exposes their construction and execution signatures to the node
     * framework.
     */
    @GeneratedBy(BignumNodes.BitXOrNode.class)
    public static final class BitXOrNodeFactory implements NodeFactory<BignumNodes.BitXOrNode> {

        /**
         * Only getInstance constructs the factory.
         */
        private BitXOrNodeFactory() {
        }

        @Override
        public Class<BignumNodes.BitXOrNode> getNodeClass() {
            return BignumNodes.BitXOrNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // A single constructor form: context, source section and the array of operand nodes.
            return Arrays.asList(Arrays.asList(RubyContext.class, com.oracle.truffle.api.source.SourceSection.class, org.jruby.truffle.nodes.RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The node executes two children: receiver and operand.
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        @Override
        public BignumNodes.BitXOrNode createNode(Object... arguments) {
            // Any of the three arguments may be null; a wrong count or a non-null argument of the
            // wrong type is rejected.
            if ((arguments.length != 3 || (arguments[0] != null && !(arguments[0] instanceof RubyContext)) || (arguments[1] != null && !(arguments[1] instanceof com.oracle.truffle.api.source.SourceSection)) || (arguments[2] != null && !(arguments[2] instanceof RubyNode[])))) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return create((RubyContext) arguments[0], (com.oracle.truffle.api.source.SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
        }

        public static BignumNodes.BitXOrNode createGeneric(BignumNodes.BitXOrNode thisNode) {
            return BitXOrGenericNode.createSpecialization(thisNode);
        }

        public static BignumNodes.BitXOrNode create(RubyContext context, com.oracle.truffle.api.source.SourceSection sourceSection, RubyNode[] arguments) {
            // Every new node starts in the uninitialized state and specializes on first execution.
            return BitXOrUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        private static BitXOrNodeFactory bitXOrNodeFactoryInstance;

        /**
         * Created on the first call and reused afterwards.
         */
        public static NodeFactory<BignumNodes.BitXOrNode> getInstance() {
            if (bitXOrNodeFactoryInstance == null) {
                bitXOrNodeFactoryInstance = new BitXOrNodeFactory();
            }
            return bitXOrNodeFactoryInstance;
        }

        /**
         * Shared state of every XOr state: the operand children and the next0 link used when nodes
         * form a polymorphic chain.
         */
        @GeneratedBy(BignumNodes.BitXOrNode.class)
        private abstract static class BitXOrBaseNode extends BignumNodes.BitXOrNode {

            @Children protected final RubyNode[] arguments;
            /**
             * Null for a standalone node; in a chain it points to the next link, the last being an
             * uninitialized tail.
             */
            @Child protected BitXOrBaseNode next0;

            BitXOrBaseNode(RubyContext context, com.oracle.truffle.api.source.SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            BitXOrBaseNode(BitXOrBaseNode copy) {
                super(copy);
                // The array is cloned so a copy can have its slots cleared while building a chain
                // without clearing the original node's children.
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            protected abstract Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            /**
             * By default a link adds no type and passes the call on, so the walk reaches every
             * link.
             */
            protected void updateTypes(BitXOrPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * Uses the typed execute when the recorded implicit type is exactly BigInteger;
             * otherwise evaluates generically and lets the expect call report a mismatch as
             * UnexpectedResultException, which callers answer by respecializing.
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
             * Same scheme for an int second operand.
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

            /**
             * Same scheme for a long second operand.
             */
            protected final long executeArgumentsLong1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                long arguments1Value;
                if (arguments1ValueImplicitType == long.class) {
                    arguments1Value = arguments[1].executeLongFixnum(frameValue);
                } else {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxLongFixnum(RubyTypesGen.RUBYTYPES.expectLongFixnum(arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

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
             * Chooses the next state for the given values. minimumState orders the cases as 0
             * BigInteger with int, 1 BigInteger with long, 2 BigInteger with BigInteger; a node
             * that failed at level k passes k so only later cases are tried.
             */
            protected final Object executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                // Example: a BigInteger-int node receiving a long operand passes 1, skips the int
                // case and is replaced by a BigInteger-long node.
                if (minimumState < 3 && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value);
                    Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments0Value);
                    if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                        int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(arguments1Value);
                        // replace returns the new node, so this call runs the chosen
                        // specialization on the already computed values instead of evaluating the
                        // children again.
                        return replace(BitXOrBigIntegerIntNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).bitXOr(arguments0ValueCast, arguments1ValueCast);
                    }
                    if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value)) {
                        long arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitLongClass(arguments1Value);
                        return replace(BitXOrBigIntegerLongNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).bitXOr(arguments0ValueCast, arguments1ValueCast);
                    }
                    if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                        BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments1Value);
                        return replace(BitXOrBigIntegerNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).bitXOr(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // A specialized node outside a chain failed with no later case fitting: copy it as
                // the first link with cleared argument slots, since links get values from the head
                // rather than evaluating children, add an uninitialized tail, install a
                // polymorphic head that keeps this node's operands, then let the tail handle the
                // current values.
                if (next0 == null && minimumState > 0) {
                    BitXOrBaseNode currentCopy = copyWithConstructor();
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    currentCopy.next0 = new BitXOrUninitializedNode(currentCopy);
                    BitXOrPolymorphicNode polymorphic = new BitXOrPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
                // No case fits: inside a chain, clear next0 and climb to the polymorphic head so
                // the whole chain is replaced; otherwise this node itself is replaced.
                Node root = this;
                if (next0 != null) {
                    // Clearing next0 also tells the uninitialized caller that the chain is gone
                    // and its type refresh must be skipped.
                    next0 = null;
                    do {
                        assert root != null : "No polymorphic parent node.";
                        root = root.getParent();
                    } while (!(root instanceof BitXOrPolymorphicNode));
                }
                // The generic node computes the result, or throws if the values still fit no case.
                return ((BitXOrBaseNode) root).replace((BitXOrBaseNode) BitXOrGenericNode.createSpecialization((BitXOrBaseNode) root), message).executeGeneric0(arguments0Value, arguments1Value);
            }

            public abstract BitXOrBaseNode copyWithConstructor();

            /**
             * Tries the three cases in the same order as the specializations; an operand pair
             * matching none raises UnsupportedSpecializationException naming both child nodes and
             * values.
             */
            @CompilerDirectives.SlowPath
            protected final Object executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                        int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                        return super.bitXOr(arguments0ValueCast, arguments1ValueCast);
                    }
                    if (RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value)) {
                        long arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value);
                        return super.bitXOr(arguments0ValueCast, arguments1ValueCast);
                    }
                    if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                        BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value);
                        return super.bitXOr(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {arguments[0], arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * With detailed rewrite reasons enabled, appends each value and its simple class name,
             * for example "reason (arguments0Value = 5 (Integer), arguments1Value = null)";
             * otherwise returns the reason unchanged.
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
                } else {
                    return message;
                }
            }

        }

        /**
         * XOr state for a BigInteger receiver and an int operand.
         */
        @GeneratedBy(BignumNodes.BitXOrNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class BitXOrBigIntegerIntNode extends BitXOrBaseNode {

            /**
             * Concrete classes seen when this state was chosen; they decide whether the typed
             * execute path is used and what a chain link accepts.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            BitXOrBigIntegerIntNode(BitXOrBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                // Keeps the chain link, so a specialization created from a tail inherits the fresh
                // tail placed in next0.
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                BigInteger arguments0Value;
                try {
                    arguments0Value = executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The second operand has not been evaluated yet, so it is evaluated here to
                    // give respecialization both values.
                    Object arguments1Value = arguments[1].execute(frameValue);
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof BigInteger");
                }
                int arguments1Value;
                try {
                    arguments1Value = executeArgumentsInt1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // Passing 1 excludes this BigInteger-int case from the respecialization.
                    return executeAndSpecialize0(1, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof int");
                }
                return super.bitXOr(arguments0Value, arguments1Value);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // As a chain link, handles only values matching both recorded types and forwards
                // everything else to next0.
                if ((RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, arguments0ValueImplicitType)) && (RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value, arguments1ValueImplicitType))) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, arguments0ValueImplicitType);
                    int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value, arguments1ValueImplicitType);
                    return super.bitXOr(arguments0ValueCast, arguments1ValueCast);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(BitXOrPolymorphicNode polymorphic) {
                // Reports its operand type to the head before letting later links report theirs.
                polymorphic.updateArguments1ValueType(int.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public BitXOrBaseNode copyWithConstructor() {
                return new BitXOrBigIntegerIntNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            static BignumNodes.BitXOrNode createSpecialization(BignumNodes.BitXOrNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new BitXOrBigIntegerIntNode((BitXOrBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

        /**
         * Start state of a node and tail of every polymorphic chain; executing it creates a
         * specialization.
         */
        @GeneratedBy(BignumNodes.BitXOrNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class BitXOrUninitializedNode extends BitXOrBaseNode {

            BitXOrUninitializedNode(RubyContext context, com.oracle.truffle.api.source.SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            BitXOrUninitializedNode(BitXOrBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Rewriting must happen in the interpreter, so compiled code using this node is
                // discarded.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                // Level 0 lets every specialization be tried.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                // Counts the links between this tail and the polymorphic head, which must exist
                // above a tail.
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof BitXOrPolymorphicNode));
                // Example: a tail thirteen links below the head replaces the whole chain with the
                // generic node instead of growing it.
                if (depth > 12) {
                    return ((BitXOrBaseNode) root).replace((BitXOrBaseNode) BitXOrGenericNode.createSpecialization((BitXOrBaseNode) root), "Polymorphic limit reached (12)").executeGeneric0(arguments0Value, arguments1Value);
                }
                // A new tail is placed first so the specialization built from this node copies it
                // and the chain stays open for further types.
                next0 = new BitXOrUninitializedNode(this);
                Object result = executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/12)");
                // next0 is null only when the chain was replaced by the generic node; otherwise
                // the head's type hint is recomputed to include the new link.
                if (next0 != null) {
                    ((BitXOrPolymorphicNode) root).updateTypes((BitXOrPolymorphicNode) root);
                }
                return result;
            }

            @Override
            protected void updateTypes(BitXOrPolymorphicNode polymorphic) {
            }

            @Override
            public BitXOrBaseNode copyWithConstructor() {
                return new BitXOrUninitializedNode(this);
            }

            static BignumNodes.BitXOrNode createSpecialization(RubyContext context, com.oracle.truffle.api.source.SourceSection sourceSection, RubyNode[] arguments) {
                return new BitXOrUninitializedNode(context, sourceSection, arguments);
            }

        }

    }


}
