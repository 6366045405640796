/*
 * Builds the nodes that run the and, or and xor operations for a true receiver. Each nested
 * factory is a stateless singleton. It turns one RubyNode[] argument into a node whose execute
 * evaluates the first operand and passes the result to the matching method of its superclass. The
 * And and Xor nodes also pass a shared BooleanCastNode, whose per-node state lives in that node's
 * own state_0_ and cast__field1_ fields. The Or node passes only the evaluated value.
 */
package org.renvitia.core.bool;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;
import java.util.List;

import org.renvitia.builtins.CoreMethodArrayArgumentsNode;
import org.renvitia.core.cast.BooleanCastNode;
import org.renvitia.core.cast.BooleanCastNodeGen;
import org.renvitia.language.RubyNode;

@GeneratedBy(TrueClassNodes.class)
public final class TrueClassNodesFactory {

    /**
     * Returns the three factories in the fixed order And, Or, Xor. List.of makes the list
     * unmodifiable.
     */
    public static List<NodeFactory<? extends CoreMethodArrayArgumentsNode>> getFactories() {
        return List.of(AndNodeFactory.getInstance(), OrNodeFactory.getInstance(),
                XorNodeFactory.getInstance());
    }

    @GeneratedBy(TrueClassNodes.AndNode.class)
    public static final class AndNodeFactory implements NodeFactory<TrueClassNodes.AndNode> {

        private AndNodeFactory() {
        }

        @Override
        public TrueClassNodes.AndNode createNode(Object... arguments) {
            // Accepts only a single argument that is null or a RubyNode array. Zero or two
            // arguments, or a bare RubyNode, raise IllegalArgumentException. Null gets through
            // because a null array passes the cast.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<TrueClassNodes.AndNode> getNodeClass() {
            return TrueClassNodes.AndNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The only construction shape is one RubyNode[] parameter, which is the same shape
            // createNode checks for.
            return List.of(List.of(RubyNode[].class));
        }

        public static NodeFactory<TrueClassNodes.AndNode> getInstance() {
            return AndNodeFactoryInstance;
        }

        @NeverDefault
        public static TrueClassNodes.AndNode create(RubyNode[] arguments) {
            return new AndNodeFactory.AndNodeGen(arguments);
        }

        /**
         * The factory holds no state, so this one instance serves every call to getInstance.
         */
        private static final AndNodeFactory AndNodeFactoryInstance = new AndNodeFactory();

        @GeneratedBy(TrueClassNodes.AndNode.class)
        public static final class AndNodeGen extends TrueClassNodes.AndNode {

            /**
             * Gives method-handle access to this node's state_0_ field, so the inlined cast can
             * read and write its bits without a field of its own.
             */
            private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(
                            MethodHandles.lookup(), "state_0_");
            /**
             * One cast object is shared by every AndNodeGen and keeps nothing per node. It works
             * on bits 0 to 15 of the state_0_ of the node handed to it and keeps any child in that
             * node's cast__field1_. As a result, different And nodes specialize independently.
             */
            private static final BooleanCastNode INLINED_CAST = BooleanCastNodeGen.inline(
                            InlineSupport.InlineTarget.create(BooleanCastNode.class,
                                            AndNodeFactory.AndNodeGen.STATE_UPDATER.subUpdater(0, 16),
                                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cast__field1_", Node.class)));
            @Node.Child private RubyNode child;
            /**
             * CompilationFinal lets compiled code treat these bits as constants, so changing them
             * has to invalidate compiled code.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node cast__field1_;

            private AndNodeGen(RubyNode[] arguments) {
                // Keeps only the first element as the operand and ignores any extra elements. A
                // null or empty array leaves child null.
                this.child = arguments != null && 0 < arguments.length ? arguments[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object child_ = this.child.execute(frameValue);
                // The operand is evaluated before and runs. The static cast is passed in so that
                // the conversion uses this node's own state bits.
                return and(child_, AndNodeFactory.AndNodeGen.INLINED_CAST);
            }

        }

    }

    @GeneratedBy(TrueClassNodes.OrNode.class)
    public static final class OrNodeFactory implements NodeFactory<TrueClassNodes.OrNode> {

        private OrNodeFactory() {
        }

        @Override
        public TrueClassNodes.OrNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<TrueClassNodes.OrNode> getNodeClass() {
            return TrueClassNodes.OrNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        public static NodeFactory<TrueClassNodes.OrNode> getInstance() {
            return OrNodeFactoryInstance;
        }

        @NeverDefault
        public static TrueClassNodes.OrNode create(RubyNode[] arguments) {
            return new OrNodeFactory.OrNodeGen(arguments);
        }

        private static final OrNodeFactory OrNodeFactoryInstance = new OrNodeFactory();

        @GeneratedBy(TrueClassNodes.OrNode.class)
        public static final class OrNodeGen extends TrueClassNodes.OrNode {

            @Node.Child private RubyNode child;

            private OrNodeGen(RubyNode[] arguments) {
                this.child = arguments != null && 0 < arguments.length ? arguments[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object child_ = this.child.execute(frameValue);
                // Unlike And and Xor, Or passes only the operand, so this node carries no state
                // field and no cast child.
                return or(child_);
            }

        }

    }

    @GeneratedBy(TrueClassNodes.XorNode.class)
    public static final class XorNodeFactory implements NodeFactory<TrueClassNodes.XorNode> {

        private XorNodeFactory() {
        }

        @Override
        public TrueClassNodes.XorNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<TrueClassNodes.XorNode> getNodeClass() {
            return TrueClassNodes.XorNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        public static NodeFactory<TrueClassNodes.XorNode> getInstance() {
            return XorNodeFactoryInstance;
        }

        @NeverDefault
        public static TrueClassNodes.XorNode create(RubyNode[] arguments) {
            return new XorNodeFactory.XorNodeGen(arguments);
        }

        private static final XorNodeFactory XorNodeFactoryInstance = new XorNodeFactory();

        @GeneratedBy(TrueClassNodes.XorNode.class)
        public static final class XorNodeGen extends TrueClassNodes.XorNode {

            private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(
                            MethodHandles.lookup(), "state_0_");
            private static final BooleanCastNode INLINED_CAST = BooleanCastNodeGen.inline(
                            InlineSupport.InlineTarget.create(BooleanCastNode.class,
                                            XorNodeFactory.XorNodeGen.STATE_UPDATER.subUpdater(0, 16),
                                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cast__field1_", Node.class)));
            @Node.Child private RubyNode child;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node cast__field1_;

            private XorNodeGen(RubyNode[] arguments) {
                this.child = arguments != null && 0 < arguments.length ? arguments[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object child_ = this.child.execute(frameValue);
                // Same flow as AndNodeGen.execute: evaluate the operand, then call xor with the
                // shared cast bound to this node's bits 0 to 15 and cast__field1_.
                return xor(child_, XorNodeFactory.XorNodeGen.INLINED_CAST);
            }

        }

    }

}
