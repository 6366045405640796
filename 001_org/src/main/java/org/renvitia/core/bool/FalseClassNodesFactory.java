/*
 * Supplies singleton NodeFactory objects for the FalseClass & node and the combined | / ^ node.
 * Each factory builds a generated subclass that evaluates one argument node and passes its value
 * to and or orXor. createNode validates the raw argument list before delegating to create. The
 * OrXor node also inlines a BooleanCastNode whose state is kept in the OrXor node's own state_0_
 * bits and cast__field1_ child rather than in a separate cast node.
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

@GeneratedBy(FalseClassNodes.class)
public final class FalseClassNodesFactory {

    /**
     * The list type compiles only because both node classes extend CoreMethodArrayArgumentsNode;
     * the order is And first, then OrXor.
     */
    public static List<NodeFactory<? extends CoreMethodArrayArgumentsNode>> getFactories() {
        return List.of(AndNodeFactory.getInstance(), OrXorNodeFactory.getInstance());
    }

    @GeneratedBy(FalseClassNodes.AndNode.class)
    public static final class AndNodeFactory implements NodeFactory<FalseClassNodes.AndNode> {

        /**
         * Single shared instance; getFactories and getInstance both return it.
         */
        private static final FalseClassNodesFactory.AndNodeFactory AND_NODE_FACTORY_INSTANCE = new FalseClassNodesFactory.AndNodeFactory();

        private AndNodeFactory() {
        }

        @Override
        public Class<FalseClassNodes.AndNode> getNodeClass() {
            return FalseClassNodes.AndNode.class;
        }

        @Override
        public java.util.List<java.lang.Class<? extends com.oracle.truffle.api.nodes.Node>> getExecutionSignature() {
            // One RubyNode entry: the single argument value is evaluated before and is called.
            return List.of(RubyNode.class);
        }

        @Override
        public java.util.List<java.util.List<java.lang.Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public FalseClassNodes.AndNode createNode(java.lang.Object... arguments) {
            // Only a one-element call whose element is null or a RubyNode[] is accepted; anything
            // else throws IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new java.lang.IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<FalseClassNodes.AndNode> getInstance() {
            return AND_NODE_FACTORY_INSTANCE;

        }

        @NeverDefault
        public static FalseClassNodes.AndNode create(RubyNode[] argumentNodes) {
            return new AndNodeGen(argumentNodes);
        }

        @GeneratedBy(FalseClassNodes.AndNode.class)
        public static final class AndNodeGen extends FalseClassNodes.AndNode {

            @Child private RubyNode argumentNodes0_;

            private AndNodeGen(RubyNode[] argumentNodes) {
                // Only element 0 is kept. Callers must pass at least one node, since a null or
                // empty array leaves the child null and execute would then dereference it.
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? ((RubyNode) argumentNodes[0]) : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The argument is evaluated first, in the caller's frame; the receiver is not
                // passed to and.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                return this.and(argumentNodes0Value_);
            }
        }
    }

    @GeneratedBy(FalseClassNodes.OrXorNode.class)
    public static final class OrXorNodeFactory implements NodeFactory<FalseClassNodes.OrXorNode> {

        private static final FalseClassNodesFactory.OrXorNodeFactory OR_XOR_NODE_FACTORY_INSTANCE = new FalseClassNodesFactory.OrXorNodeFactory();

        private OrXorNodeFactory() {
        }

        @Override
        public Class<FalseClassNodes.OrXorNode> getNodeClass() {
            return FalseClassNodes.OrXorNode.class;
        }

        @Override
        public java.util.List<java.lang.Class<? extends com.oracle.truffle.api.nodes.Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public java.util.List<java.util.List<java.lang.Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public FalseClassNodes.OrXorNode createNode(java.lang.Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new java.lang.IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<FalseClassNodes.OrXorNode> getInstance() {
            return OR_XOR_NODE_FACTORY_INSTANCE;

        }

        @NeverDefault
        public static FalseClassNodes.OrXorNode create(RubyNode[] argumentNodes) {
            return new OrXorNodeGen(argumentNodes);
        }

        @GeneratedBy(FalseClassNodes.OrXorNode.class)
        public static final class OrXorNodeGen extends FalseClassNodes.OrXorNode {

            /**
             * The updater finds state_0_ by name through a method-handle lookup, so renaming that
             * field breaks class initialization.
             */
            private static final InlineSupport.StateField STATE_0_OrXorNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The inlined cast is static and stores nothing itself; it is given bits 0 to 15 of
             * state_0_ for its specialization state and cast__field1_ for its child node, and
             * works on those fields of the instance it runs with.
             */
            private static final BooleanCastNode INLINED_CAST_ = BooleanCastNodeGen.inline(InlineSupport.InlineTarget.create(BooleanCastNode.class, OrXorNodeGen.STATE_0_OrXorNode_UPDATER.subUpdater(0, 16), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cast__field1_", Node.class)));

            @Child private RubyNode argumentNodes0_;
            /**
             * CompilationFinal lets compiled code treat the state bits as constants, so a change
             * to them requires deoptimization.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * The field is written through the inline support rather than by normal assignment,
             * which the UnsafeAccessedField annotation marks.
             */
            @InlineSupport.UnsafeAccessedField @Child private Node cast__field1_;

            private OrXorNodeGen(RubyNode[] argumentNodes) {
                // As in AndNodeGen, a null or empty array leaves the child null.
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? ((RubyNode) argumentNodes[0]) : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // The shared inlined cast is handed to orXor, which uses it to turn the argument
                // into a boolean.
                return this.orXor(argumentNodes0Value_, INLINED_CAST_);
            }
        }
    }
}
