/*
 * Supplies the two one-argument builtin nodes for the tokenizer iterator: one returns the iterator
 * for iter, the other produces the next token tuple. Each has a singleton NodeFactory that builds
 * it with no arguments. Each node's state starts at zero, so its first execute call falls through
 * to executeAndSpecialize. That method checks the argument is a PTokenizerIter, records an active
 * bit (NextNode also creates its cached child nodes), and runs the operation. Later calls take the
 * fast path while the bit is set, and any other argument type raises
 * UnsupportedSpecializationException.
 */
package com.oracle.graal.python.builtins.objects.tokenize;

import com.oracle.graal.python.builtins.objects.tokenize.TokenizerIterBuiltins.IterNode;
import com.oracle.graal.python.builtins.objects.tokenize.TokenizerIterBuiltins.NextNode;
import com.oracle.graal.python.builtins.objects.tuple.PTuple;
import com.oracle.graal.python.nodes.PRaiseNode;
import com.oracle.graal.python.nodes.PRaiseNodeGen;
import com.oracle.graal.python.nodes.function.builtins.PythonUnaryBuiltinNode;
import com.oracle.graal.python.runtime.object.PythonObjectFactory;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.strings.TruffleString.FromJavaStringNode;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

// Checkstyle: allow line length
@GeneratedBy(TokenizerIterBuiltins.class)
public final class TokenizerIterBuiltinsFactory {

    /**
     * The list holds exactly the IterNode factory followed by the NextNode factory.
     */
    public static List<NodeFactory<? extends PythonUnaryBuiltinNode>> getFactories() {
        return List.of(IterNodeFactory.getInstance(), NextNodeFactory.getInstance());
    }

    @GeneratedBy(value = TokenizerIterBuiltins.IterNode.class)
    static final class IterNodeFactory implements NodeFactory<IterNode> {
        private static final IterNodeFactory ITER_NODE_FACTORY_INSTANCE = new IterNodeFactory();

        private IterNodeFactory() {
        }

        @Override
        public Class<IterNode> getNodeClass() {
            return IterNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One constructor signature with no parameters, matching createNode, which rejects any
            // non-empty argument array.
            return List.of(List.<Class<?>> of());
        }

        @Override
        public IterNode createNode(Object... arguments) {
            // Passing even one argument throws IllegalArgumentException rather than ignoring it.
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        static NodeFactory<IterNode> getInstance() {
            return ITER_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static IterNode create() {
            return new IterNodeGen();
        }

        @GeneratedBy(value = IterNode.class)
        static final class IterNodeGen extends IterNode {
            /**
             * Zero until the first PTokenizerIter argument is seen; it is compilation-final, so
             * compiled code treats it as a constant and must be invalidated before it changes.
             */
            @CompilationFinal private int state_0_;

            private IterNodeGen() {
            }

            @Override
            public Object execute(VirtualFrame frame, Object arg0) {
                int state_0 = this.state_0_;
                // Only bit 0 is ever set on this field, so testing for non-zero is the same as
                // testing that bit.
                if (state_0 != 0 /* is-active iter(PTokenizerIter) */ && arg0 instanceof PTokenizerIter) {
                    PTokenizerIter arg0_ = (PTokenizerIter) arg0;
                    return iter(arg0_);
                }
                // Compiled code is discarded before state is written, because a compiled fast path
                // would otherwise keep using the old constant state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0);
            }

            private PTokenizerIter executeAndSpecialize(Object arg0) {
                int state_0 = this.state_0_;
                if (arg0 instanceof PTokenizerIter) {
                    PTokenizerIter arg0_ = (PTokenizerIter) arg0;
                    // The bit is recorded before iter runs, so it stays set even if iter throws,
                    // and later calls skip this method.
                    state_0 = this.state_0_ = state_0 | 0b1 /* add-active iter(PTokenizerIter) */;
                    return iter(arg0_);
                }
                // Reached for any argument that is not a PTokenizerIter; no child-node array is
                // passed, as this node has none.
                throw new UnsupportedSpecializationException(this, null, arg0);
            }
        }
    }

    @GeneratedBy(value = TokenizerIterBuiltins.NextNode.class)
    static final class NextNodeFactory implements NodeFactory<NextNode> {
        private static final NextNodeFactory NEXT_NODE_FACTORY_INSTANCE = new NextNodeFactory();

        private NextNodeFactory() {
        }

        @Override
        public Class<NextNode> getNodeClass() {
            return NextNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.<Class<?>> of());
        }

        @Override
        public NextNode createNode(Object... arguments) {
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        static NodeFactory<NextNode> getInstance() {
            return NEXT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static NextNode create() {
            return new NextNodeGen();
        }

        @GeneratedBy(value = NextNode.class)
        static final class NextNodeGen extends NextNode {
            /**
             * Lets the inlined raise node keep its own flags inside state_0_: subUpdater(1, 1)
             * gives it one bit starting at bit 1, leaving bit 0 for this node's specialization
             * flag.
             */
            private static final StateField STATE_0_NextNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The raise node is inlined rather than held as a child: its state lives in bit 1 of
             * state_0_ and its node reference in raiseNode__field1_, both reached through handles
             * on this object.
             */
            private static final PRaiseNode.Lazy INLINED_RAISE_NODE_ = PRaiseNodeGen.LazyNodeGen.inline(InlineTarget.create(PRaiseNode.Lazy.class, STATE_0_NextNode_UPDATER.subUpdater(1, 1), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "raiseNode__field1_", Node.class)));

            /**
             * Marked for unsafe access because the inlined raise node also updates this field
             * through the StateField handle, not only this class's own code.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            @Child private FromJavaStringNode fromJavaStringNode_;
            @Child private PythonObjectFactory factory_;
            @Child @UnsafeAccessedField private Node raiseNode__field1_;

            private NextNodeGen() {
            }

            @Override
            public Object execute(VirtualFrame frame, Object arg0) {
                int state_0 = this.state_0_;
                // The fast path needs bit 0 and both cached children non-null; if a check fails it
                // drops to the respecializing path rather than calling next with a null cache.
                if ((state_0 & 0b1) != 0 /* is-active next(PTokenizerIter, Node, FromJavaStringNode, PythonObjectFactory, PRaiseNode.Lazy) */ && arg0 instanceof PTokenizerIter) {
                    PTokenizerIter arg0_ = (PTokenizerIter) arg0;
                    FromJavaStringNode fromJavaStringNode__ = this.fromJavaStringNode_;
                    if (fromJavaStringNode__ != null) {
                        PythonObjectFactory factory__ = this.factory_;
                        if (factory__ != null) {
                            // This node itself serves as the inlining target, so the inlined raise
                            // node reads its state and reference from this object's fields.
                            Node inliningTarget__ = this;
                            return next(arg0_, inliningTarget__, fromJavaStringNode__, factory__, INLINED_RAISE_NODE_);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0);
            }

            private PTuple executeAndSpecialize(Object arg0) {
                int state_0 = this.state_0_;
                Node inliningTarget__ = null;
                if (arg0 instanceof PTokenizerIter) {
                    PTokenizerIter arg0_ = (PTokenizerIter) arg0;
                    inliningTarget__ = this;
                    // insert adopts the new child into this node's tree before it is used.
                    FromJavaStringNode fromJavaStringNode__ = insert(FromJavaStringNode.create());
                    Objects.requireNonNull(fromJavaStringNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // The fence makes the fully built child visible before the field that
                    // publishes it, so a thread seeing a non-null field on the fast path also sees
                    // an initialized node.
                    VarHandle.storeStoreFence();
                    this.fromJavaStringNode_ = fromJavaStringNode__;
                    PythonObjectFactory factory__ = insert(PythonObjectFactory.create());
                    Objects.requireNonNull(factory__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.factory_ = factory__;
                    // The active bit is set only after both caches are stored, so a set bit always
                    // comes with filled caches.
                    state_0 = this.state_0_ = state_0 | 0b1 /* add-active next(PTokenizerIter, Node, FromJavaStringNode, PythonObjectFactory, PRaiseNode.Lazy) */;
                    return next(arg0_, inliningTarget__, fromJavaStringNode__, factory__, INLINED_RAISE_NODE_);
                }
                // Any argument that is not a PTokenizerIter ends here, and no caches or state bits
                // are written.
                throw new UnsupportedSpecializationException(this, null, arg0);
            }
        }
    }
}
