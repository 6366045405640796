/*
 * Builds and rewrites the self-specializing Truffle node for Bignum left shift, which evaluates
 * two child operands and passes a BigInteger and an int to the inherited leftShift. A node starts
 * uninitialized, and its first execution replaces it with a monomorphic node keyed to the implicit
 * types it sees. A later type miss wraps that node in a polymorphic head whose next0 chain tries
 * each cached entry in turn and ends in an uninitialized tail. Once the chain grows past depth 4,
 * or no cached form fits, the chain is replaced by a generic node that converts types on each call
 * and throws UnsupportedSpecializationException for operands it cannot convert.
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

@GeneratedBy(BignumNodes.class)
public final class BignumNodesFactory {

    @GeneratedBy(BignumNodes.LeftShiftNode.class)
    public static final class LeftShiftNodeFactory implements NodeFactory<BignumNodes.LeftShiftNode> {

        /**
         * Singleton created on the first getInstance call and reused afterwards.
         */
        private static LeftShiftNodeFactory leftShiftNodeFactoryInstance;

        @Override
        public BignumNodes.LeftShiftNode createNode(Object... arguments) {
            // Accepts exactly three arguments matching the single signature from
            // getNodeSignatures. Each may be null, but a wrong count or type raises
            // IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<BignumNodes.LeftShiftNode> getNodeClass() {
            return BignumNodes.LeftShiftNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One constructor signature: context, source section and the operand node array.
            return Arrays.<List<Class<?>>>asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two child operands: the shifted value and the shift count.
            return Arrays.<Class<? extends Node>>asList(RubyNode.class, RubyNode.class);
        }

        private LeftShiftNodeFactory() {
        }

        /**
         * Skips the cached stages and wraps an existing node directly into the generic form.
         */
        public static BignumNodes.LeftShiftNode createGeneric(BignumNodes.LeftShiftNode thisNode) {
            return LeftShiftGenericNode.createSpecialization(thisNode);
        }

        /**
         * Nodes made here start uninitialized and specialize on their first execute.
         */
        public static BignumNodes.LeftShiftNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return LeftShiftUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<BignumNodes.LeftShiftNode> getInstance() {
            if (leftShiftNodeFactoryInstance == null) {
                leftShiftNodeFactoryInstance = new LeftShiftNodeFactory();
            }
            return leftShiftNodeFactoryInstance;
        }

        @GeneratedBy(BignumNodes.LeftShiftNode.class)
        private abstract static class LeftShiftBaseNode extends BignumNodes.LeftShiftNode {

            /**
             * Operand nodes: index 0 yields the shifted value and index 1 the shift count.
             */
            @Node.Children protected final RubyNode[] arguments;
            /**
             * Next entry when this node sits in a polymorphic chain, and null outside a chain.
             * executeAndSpecialize0 uses that null to decide which rewrite applies.
             */
            @Node.Child protected LeftShiftBaseNode next0;

            LeftShiftBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            LeftShiftBaseNode(LeftShiftBaseNode copy) {
                super(copy);
                // Cloning gives each copy its own array, so clearing slots in a chain copy leaves
                // the original children in place.
                this.arguments = copy.arguments.clone();
            }

            /**
             * Called on chain entries with values the polymorphic head has already evaluated. Each
             * entry either handles the values or forwards them to next0.
             */
            protected abstract Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            /**
             * Walks down the chain to its end; leaf states override this with a no-op.
             */
            protected void updateTypes(LeftShiftPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * When the cached type is BigInteger, the child's typed executeBignum is called
             * directly; otherwise the generic result must be a RubyBignum, which is then unboxed.
             * Either branch throws UnexpectedResultException on a mismatch, carrying the value
             * actually produced.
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
             * Same scheme for the shift count: typed executeIntegerFixnum for int, otherwise
             * expect and unbox an integer fixnum.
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
             * Chooses a rewrite from minimumState and the chain link. State 0 comes from
             * uninitialized nodes, and state 1 from a monomorphic node whose cached types have
             * just failed.
             */
            protected final Object executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                // Only a state-0 call may create the BigInteger specialization. The new node
                // records the implicit classes of these values and computes this first result
                // itself.
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value);
                    Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments0Value);
                    int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                    Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(arguments1Value);
                    return replace((LeftShiftBaseNode) LeftShiftBigIntegerNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).leftShift(arguments0ValueCast, arguments1ValueCast);
                }
                // A monomorphic node outside any chain turns polymorphic on a miss. A copy of
                // itself becomes the first entry, followed by a fresh uninitialized tail, all
                // under a new head that takes this node's place.
                if (next0 == null && minimumState > 0) {
                    LeftShiftBaseNode currentCopy = copyWithConstructor();
                    // Entries never evaluate children: the head evaluates them once and passes the
                    // values down, so the copy's child slots are cleared.
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    currentCopy.next0 = new LeftShiftUninitializedNode(currentCopy);
                    LeftShiftPolymorphicNode polymorphic = new LeftShiftPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // The current values go straight to the new tail, which specializes a second
                    // entry for them.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
                // Reached when no cached form fits. Outside a chain, this node itself is replaced;
                // inside one, next0 is cleared and the walk climbs to the polymorphic head, so the
                // whole chain is swapped for one generic node.
                Node root = this;
                if (next0 != null) {
                    // Clearing next0 also tells the caller in the uninitialized tail that the
                    // chain is gone and that no type update should follow.
                    next0 = null;
                    do {
                        assert root != null : "No polymorphic parent node.";
                        root = root.getParent();
                    } while (!(root instanceof LeftShiftPolymorphicNode));
                }
                return root.replace((LeftShiftBaseNode) LeftShiftGenericNode.createSpecialization((LeftShiftBaseNode) root), message).executeGeneric0(arguments0Value, arguments1Value);
            }


            /**
             * Duplicates the node in its current state; this is used to move a monomorphic node
             * into a chain.
             */
            public abstract LeftShiftBaseNode copyWithConstructor();

            /**
             * Slow-path conversion for any operand pair. An implicit BigInteger and an implicit
             * int are cast and shifted; anything else raises UnsupportedSpecializationException
             * naming both child nodes and both values.
             */
            @CompilerDirectives.SlowPath
            protected final Object executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value);
                    int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                    return super.leftShift(arguments0ValueCast, arguments1ValueCast);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
                }
            }

            /**
             * Appends operand values and class names to the rewrite reason only when
             * DetailedRewriteReasons is on. With reason "R", 3 as an Integer and null, the result
             * is "R (arguments0Value = 3 (Integer), arguments1Value = null)"; a null value gets no
             * class suffix.
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(", ").append("arguments1Value").append(" = ").append(arguments1Value);
                    if (arguments1Value != null) {
                        builder.append(" (").append(arguments1Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                }
                return message;
            }

        }


        @GeneratedBy(BignumNodes.LeftShiftNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class LeftShiftUninitializedNode extends LeftShiftBaseNode {

            LeftShiftUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            LeftShiftUninitializedNode(LeftShiftBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Invalidates compiled code because the tree is about to change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                // Children are evaluated in order, argument 0 then argument 1, before any rewrite
                // decision is made.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof LeftShiftPolymorphicNode));
                // A tail reached through three cached entries has depth 4 and may still
                // specialize. The new tail below that fourth entry sees depth 5 on its next miss
                // and goes generic.
                if (depth > 4) {
                    return root.replace((LeftShiftBaseNode) LeftShiftGenericNode.createSpecialization((LeftShiftBaseNode) root), "Polymorphic limit reached (4)").executeGeneric0(arguments0Value, arguments1Value);
                }
                // A new tail is placed first, so the BigInteger node that replaces this one copies
                // it as its next0.
                this.next0 = new LeftShiftUninitializedNode(this);
                Object result = super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/4)");
                // next0 is null only when executeAndSpecialize0 took the generic path and cleared
                // it. In that case the head has left the tree, and the update is skipped.
                if (next0 != null) {
                    ((LeftShiftPolymorphicNode) root).updateTypes((LeftShiftPolymorphicNode) root);
                }
                return result;
            }

            @Override
            protected void updateTypes(LeftShiftPolymorphicNode polymorphic) {
            }

            @Override
            public LeftShiftBaseNode copyWithConstructor() {
                return new LeftShiftUninitializedNode(this);
            }

            /**
             * Used by LeftShiftNodeFactory.create for each fresh node.
             */
            static BignumNodes.LeftShiftNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new LeftShiftUninitializedNode(context, sourceSection, arguments);
            }

        }

        @GeneratedBy(BignumNodes.LeftShiftNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class LeftShiftBigIntegerNode extends LeftShiftBaseNode {

            /**
             * Implicit class recorded for each operand. It selects typed execution in execute and
             * the type test in executePolymorphic0.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            LeftShiftBigIntegerNode(LeftShiftBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                // Keeps its place in a chain when it replaces an uninitialized tail.
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                BigInteger arguments0Value;
                try {
                    // A miss on the first operand still evaluates the second, so both children run
                    // exactly once before the node rewrites with state 1.
                    arguments0Value = super.executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof BigInteger");
                }
                int arguments1Value;
                try {
                    arguments1Value = super.executeArgumentsInt1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // A miss on the count reuses the first operand that has already been
                    // evaluated.
                    return super.executeAndSpecialize0(1, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof int");
                }
                return super.leftShift(arguments0Value, arguments1Value);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // As a chain entry, it converts only values matching its cached classes and
                // forwards anything else to the next entry.
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value, arguments1ValueImplicitType)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, arguments0ValueImplicitType);
                    int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value, arguments1ValueImplicitType);
                    return super.leftShift(arguments0ValueCast, arguments1ValueCast);
                } else {
                    return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
            }

            @Override
            protected void updateTypes(LeftShiftPolymorphicNode polymorphic) {
                super.updateTypes(polymorphic);
            }

            @Override
            public LeftShiftBaseNode copyWithConstructor() {
                return new LeftShiftBigIntegerNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            static BignumNodes.LeftShiftNode createSpecialization(BignumNodes.LeftShiftNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new LeftShiftBigIntegerNode((LeftShiftBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }
        }

        @GeneratedBy(BignumNodes.LeftShiftNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class LeftShiftPolymorphicNode extends LeftShiftBaseNode {

            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            LeftShiftPolymorphicNode(LeftShiftBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(LeftShiftPolymorphicNode polymorphic) {
                // Forwards the update to the chain entries.
                this.next0.updateTypes(polymorphic);
            }

            @Override
            public LeftShiftBaseNode copyWithConstructor() {
                return new LeftShiftPolymorphicNode(this);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // The head receives values only through execute, never as a chain entry.
                throw new AssertionError("Should not be reached.");
            }

        }

        @GeneratedBy(BignumNodes.LeftShiftNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class LeftShiftGenericNode extends LeftShiftBaseNode {

            LeftShiftGenericNode(LeftShiftBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value, arguments1Value);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // A generic node replaces the whole chain, so nothing reaches it through next0.
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(LeftShiftPolymorphicNode polymorphic) {
            }

            @Override
            public LeftShiftBaseNode copyWithConstructor() {
                return new LeftShiftGenericNode(this);
            }

            static BignumNodes.LeftShiftNode createSpecialization(BignumNodes.LeftShiftNode current) {
                return new LeftShiftGenericNode((LeftShiftBaseNode) current);
            }

        }

    }

}
