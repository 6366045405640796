/*
 * Builds the self-rewriting node tree that evaluates the one-argument nonZero operation on big
 * integers in the Truffle Ruby interpreter. Nodes from create start uninitialized. On first run a
 * node evaluates its child, and if the value converts implicitly to BigInteger it replaces itself
 * with a monomorphic node bound to that value's implicit source class. If a later value misses
 * that class, a polymorphic head takes the node's place: the head evaluates the child once and
 * passes the value down a next0 chain of specialized entries that ends in an uninitialized tail.
 * If the chain grows past its limit or a value fits no specialization, the head becomes a generic
 * node; the result itself always comes from the inherited nonZero.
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
import org.jruby.truffle.runtime.RubyContext;

import static org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES;

@GeneratedBy(BignumNodes.class)
public final class BignumNodesFactory {

    @GeneratedBy(BignumNodes.NonZeroNode.class)
    public static final class NonZeroNodeFactory implements NodeFactory<BignumNodes.NonZeroNode> {

        private static NonZeroNodeFactory nonZeroNodeFactoryInstance;

        private NonZeroNodeFactory() {
        }

        @Override
        public BignumNodes.NonZeroNode createNode(Object... arguments) {
            // Accepts exactly three arguments matching the single signature reported by
            // getNodeSignatures; each slot may be null, and anything else throws
            // IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<BignumNodes.NonZeroNode> getNodeClass() {
            return BignumNodes.NonZeroNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child is evaluated per execution, the node that yields the nonZero operand.
            return Arrays.asList(RubyNode.class);
        }

        @GeneratedBy(BignumNodes.NonZeroNode.class)
        private abstract static class NonZeroBaseNode extends BignumNodes.NonZeroNode {

            /**
             * Only slot 0 is read; in chain entries below a polymorphic head that slot is null and
             * values arrive through executePolymorphic0 instead.
             */
            @Children protected final RubyNode[] arguments;
            /**
             * Link to the next entry in a polymorphic chain; stays null in monomorphic,
             * uninitialized-monomorphic and generic nodes.
             */
            @Child protected NonZeroBaseNode next0;

            NonZeroBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * The argument array is cloned so a copy can clear its own child slot (see
             * executeAndSpecialize0) without touching the node it was copied from.
             */
            NonZeroBaseNode(NonZeroBaseNode copy) {
                super(copy);
                arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Each chain entry either handles the already-evaluated value or forwards it to next0;
             * the uninitialized tail specializes instead.
             */
            protected abstract Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value);

            /**
             * Walks the chain entry by entry; the uninitialized tail and generic node end the walk
             * with empty overrides.
             */
            protected void updateTypes(NonZeroPolymorphicNode currentPolymorphic) {
                if (next0 != null) {
                    next0.updateTypes(currentPolymorphic);
                }
            }

            /**
             * With BigInteger as the recorded class the child's typed executeBignum is used;
             * otherwise the generic result is expected as a Ruby bignum and unboxed. Either path
             * may raise UnexpectedResultException, which NonZeroBigIntegerNode.execute turns into
             * respecialization.
             */
            protected final BigInteger executeArgumentsBigInteger0(VirtualFrame frameValue, Class<?> arguments0ValueImplicitType) throws UnexpectedResultException {
                BigInteger arguments0Value;
                if (arguments0ValueImplicitType == BigInteger.class) {
                    arguments0Value = arguments[0].executeBignum(frameValue);
                } else {
                    arguments0Value = RUBYTYPES.unboxBignum(RUBYTYPES.expectRubyBignum((arguments[0].execute(frameValue))));
                }
                return arguments0Value;
            }

            protected final Object executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String message) {
                // Rewriting the tree is interpreter-only work, asserted here so it never ends up
                // in compiled code.
                CompilerAsserts.neverPartOfCompilation();
                String reason = createInfo0(message, arguments0Value);
                // The BigInteger specialization is tried only from state 0 (uninitialized); a
                // BigInteger node that just failed calls with state 1 and skips straight to going
                // polymorphic.
                if ((minimumState < 1) && RUBYTYPES.isImplicitBigInteger(arguments0Value)) {
                    BigInteger arguments0ValueCast = RUBYTYPES.asImplicitBigInteger(arguments0Value);
                    Class<?> arguments0ValueImplicitType = RUBYTYPES.getImplicitBigIntegerClass(arguments0Value);
                    return replace((NonZeroBaseNode) NonZeroBigIntegerNode.createSpecialization(this, arguments0ValueImplicitType), reason).nonZero(arguments0ValueCast);
                }
                // Case for a monomorphic node with no chain: it becomes the first chain entry
                // under a new polymorphic head, followed by a fresh uninitialized tail.
                if ((next0 == null) && (minimumState > 0)) {
                    NonZeroBaseNode currentCopy = this.copyWithConstructor();
                    // The copy sits below the head, which evaluates the child itself, so the copy
                    // must not hold or run the child.
                    currentCopy.arguments[0] = null;
                    currentCopy.next0 = new NonZeroUninitializedNode(currentCopy);
                    NonZeroPolymorphicNode currentPolymorphic = new NonZeroPolymorphicNode(this);
                    currentPolymorphic.next0 = currentCopy;
                    replace(currentPolymorphic, reason);
                    // The value already computed is handed to the new tail, so the child
                    // expression is not evaluated a second time.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value);
                }
                // Fallback: no specialization fits. In a chain, this entry's link is cut and the
                // walk climbs to the polymorphic head, which is replaced as a whole; a lone node
                // replaces just itself.
                Node root = this;
                if (next0 != null) {
                    next0 = null;
                    do {
                        assert root != null : "No polymorphic parent node.";
                        root = root.getParent();
                    } while (!(root instanceof NonZeroPolymorphicNode));
                }
                return root.replace((NonZeroBaseNode) NonZeroGenericNode.createSpecialization((NonZeroBaseNode) root), reason).executeGeneric0(arguments0Value);
            }

            public abstract NonZeroBaseNode copyWithConstructor();

            @CompilerDirectives.SlowPath
            protected final Object executeGeneric0(Object arguments0Value) {
                if (RUBYTYPES.isImplicitBigInteger(arguments0Value)) {
                    BigInteger arguments0ValueCast = RUBYTYPES.asImplicitBigInteger(arguments0Value);
                    return super.nonZero(arguments0ValueCast);
                }
                throw new UnsupportedSpecializationException(this, new Node[]{arguments[0]}, arguments0Value);
            }

            /**
             * With DetailedRewriteReasons on, the message gains the value and its class, e.g.
             * "Uninitialized monomorphic" and an Integer 5 give "Uninitialized monomorphic
             * (arguments0Value = 5 (Integer))"; otherwise the message is returned unchanged.
             */
            protected static String createInfo0(String s, Object arguments0Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder b = new StringBuilder(s);
                    b.append(" (");
                    b.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        b.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    b.append(")");
                    return b.toString();
                } else {
                    return s;
                }
            }
        }

        @GeneratedBy(BignumNodes.NonZeroNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class NonZeroUninitializedNode extends BignumNodesFactory.NonZeroNodeFactory.NonZeroBaseNode {

            NonZeroUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            NonZeroUninitializedNode(BignumNodesFactory.NonZeroNodeFactory.NonZeroBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The tree is about to be rewritten, so any compiled code built on its current
                // shape is invalidated first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized monomorphic");
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                // Counts parent links up to the polymorphic head. A tail directly under one entry
                // is at depth 2 and may still specialize; a tail at depth 3 turns the head
                // generic.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof NonZeroPolymorphicNode));
                if (depth > 2) {
                    return root.replace((NonZeroBaseNode) NonZeroGenericNode.createSpecialization((NonZeroBaseNode) root), "Polymorphic limit reached (2)").executeGeneric0(arguments0Value);
                }
                // A fresh tail is attached before specializing so the node that replaces this one
                // inherits it through its copy constructor.
                next0 = new NonZeroUninitializedNode(this);
                Object result = executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized polymorphic (" + depth + "/2)");
                // next0 is cleared only when executeAndSpecialize0 took the generic path, so type
                // updates run only when a new chain entry was actually added.
                if (next0 != null) {
                    ((NonZeroPolymorphicNode) root).updateTypes((NonZeroPolymorphicNode) root);
                }
                return result;
            }

            @Override
            protected void updateTypes(NonZeroPolymorphicNode currentPolymorphic) {
            }

            @Override
            public NonZeroBaseNode copyWithConstructor() {
                return new NonZeroUninitializedNode(this);
            }

            static BignumNodes.NonZeroNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new NonZeroUninitializedNode(context, sourceSection, arguments);
            }
        }

        @GeneratedBy(BignumNodes.NonZeroNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class NonZeroBigIntegerNode extends BignumNodesFactory.NonZeroNodeFactory.NonZeroBaseNode {

            /**
             * The implicit source class seen at specialization time; later values must match this
             * exact class, or the node respecializes or forwards them.
             */
            private final Class<?> arguments0ValueImplicitType;

            NonZeroBigIntegerNode(BignumNodesFactory.NonZeroNodeFactory.NonZeroBaseNode copy, Class<?> arguments0ValueImplicitType) {
                super(copy);
                // The shared copy constructor leaves next0 unset, so it is copied here to keep
                // this node's place in a polymorphic chain.
                next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                BigInteger arguments0Value;
                try {
                    arguments0Value = executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // getResult carries the value the child already produced, so respecialization
                    // reuses it rather than running the child again.
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof BigInteger");
                }
                return super.nonZero(arguments0Value);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                if (RUBYTYPES.isImplicitBigInteger(arguments0Value, arguments0ValueImplicitType)) {
                    BigInteger arguments0ValueCast = RUBYTYPES.asImplicitBigInteger(arguments0Value, arguments0ValueImplicitType);
                    return super.nonZero(arguments0ValueCast);
                }
                // Values of another implicit class go down the chain to the next entry, which may
                // be the uninitialized tail.
                return next0.executePolymorphic0(frameValue, arguments0Value);
            }

            @Override
            protected void updateTypes(NonZeroPolymorphicNode currentPolymorphic) {
                super.updateTypes(currentPolymorphic);
            }

            @Override
            public NonZeroBaseNode copyWithConstructor() {
                return new NonZeroBigIntegerNode(this, arguments0ValueImplicitType);
            }

            static BignumNodes.NonZeroNode createSpecialization(BignumNodes.NonZeroNode current, Class<?> arguments0ValueImplicitType) {
                return new NonZeroBigIntegerNode((BignumNodesFactory.NonZeroNodeFactory.NonZeroBaseNode) current, arguments0ValueImplicitType);
            }
        }

        @GeneratedBy(BignumNodes.NonZeroNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class NonZeroPolymorphicNode extends BignumNodesFactory.NonZeroNodeFactory.NonZeroBaseNode {

            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;

            NonZeroPolymorphicNode(BignumNodesFactory.NonZeroNodeFactory.NonZeroBaseNode copy) {
                super(copy);
                next0 = copy.next0;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The head is the only node in a chain that runs the child; entries below it see
                // only the resulting value.
                Object arguments0Value = arguments[0].execute(frameValue);
                return next0.executePolymorphic0(frameValue, arguments0Value);
            }

            @Override
            protected void updateTypes(NonZeroPolymorphicNode currentPolymorphic) {
                next0.updateTypes(currentPolymorphic);
            }

            @Override
            public NonZeroBaseNode copyWithConstructor() {
                return new NonZeroPolymorphicNode(this);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                // The head is never any node's next0, so no call can arrive here.
                throw new AssertionError("Should not be reached.");
            }

        }

        @GeneratedBy(BignumNodes.NonZeroNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class NonZeroGenericNode extends BignumNodesFactory.NonZeroNodeFactory.NonZeroBaseNode {

            NonZeroGenericNode(BignumNodesFactory.NonZeroNodeFactory.NonZeroBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object arguments0Value = arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                // The generic node replaces the whole chain and never sits inside one, so no chain
                // entry forwards to it.
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(NonZeroPolymorphicNode currentPolymorphic) {
            }

            @Override
            public NonZeroBaseNode copyWithConstructor() {
                return new NonZeroGenericNode(this);
            }

            static BignumNodes.NonZeroNode createSpecialization(BignumNodes.NonZeroNode current) {
                return new NonZeroGenericNode((BignumNodesFactory.NonZeroNodeFactory.NonZeroBaseNode) current);
            }
        }

        /**
         * Skips specialization entirely and wraps an existing node's context, source and children
         * in a generic node.
         */
        public static BignumNodes.NonZeroNode createGeneric(BignumNodes.NonZeroNode that) {
            return NonZeroGenericNode.createSpecialization(that);
        }

        /**
         * Every node handed out starts uninitialized and specializes on its first execution.
         */
        public static BignumNodes.NonZeroNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return NonZeroUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * The factory instance is created on the first call and the same instance is returned
         * afterwards.
         */
        public static NodeFactory<BignumNodes.NonZeroNode> getInstance() {
            if (nonZeroNodeFactoryInstance == null) {
                nonZeroNodeFactoryInstance = new BignumNodesFactory.NonZeroNodeFactory();
            }
            return nonZeroNodeFactoryInstance;
        }

    }

}
