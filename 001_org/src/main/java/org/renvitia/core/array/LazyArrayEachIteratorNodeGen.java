/*
 * Gives an inlined form of LazyArrayEachIteratorNode whose one state bit and ArrayEachIteratorNode
 * live in fields of the node passed to execute, not in this object. execute reads the bit and the
 * stored child from that node. If the bit is clear or no child is stored, it leaves compiled code
 * and takes the slow path. The slow path creates the child, inserts it under that same node, sets
 * the bit and hands the child to doLazy.
 */
package org.renvitia.core.array;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(LazyArrayEachIteratorNode.class)
public final class LazyArrayEachIteratorNodeGen {

    @NeverDefault
    public static LazyArrayEachIteratorNode inline(@InlineSupport.RequiredField(bits = 1, value = InlineSupport.StateField.class) @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class) InlineSupport.InlineTarget target) {
        return new Inlined(target);
    }

    @GeneratedBy(LazyArrayEachIteratorNode.class)
    @DenyReplace
    private static final class Inlined extends LazyArrayEachIteratorNode implements UnadoptableNode {

        private final InlineSupport.StateField state_0_;
        private final InlineSupport.ReferenceField<ArrayEachIteratorNode> arrayEachIteratorNode_;

        private Inlined(InlineSupport.InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(LazyArrayEachIteratorNode.class);
            this.state_0_ = target.getState(0, 1);
            this.arrayEachIteratorNode_ = target.getReference(1, ArrayEachIteratorNode.class);
        }

        @Override
        protected ArrayEachIteratorNode execute(Node arg0Value) {
            int state_0 = this.state_0_.get(arg0Value);
            // The fast path needs both the set bit and a non-null child, because the bit and the
            // reference are read from separate fields of the host node.
            if ((state_0 & 0b1) != 0 /* is-active doLazy */ ) {
                {
                    ArrayEachIteratorNode arrayEachIteratorNode__ = this.arrayEachIteratorNode_.get(arg0Value);
                    if (arrayEachIteratorNode__ != null) {
                        return LazyArrayEachIteratorNode.doLazy(arrayEachIteratorNode__);
                    }
                }
            }
            // Compiled code treats the host's state as constant, so it is invalidated before the
            // slow path changes that state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        private ArrayEachIteratorNode executeAndSpecialize(Node arg0Value) {
            int state_0 = this.state_0_.get(arg0Value);
            ArrayEachIteratorNode arrayEachIteratorNode__ = (arg0Value.insert(ArrayEachIteratorNodeGen.create()));
            Objects.requireNonNull(arrayEachIteratorNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // Makes the new child's initialization visible before the reference that publishes it,
            // and the state bit is written only after the reference.
            VarHandle.storeStoreFence();
            this.arrayEachIteratorNode_.set(arg0Value, arrayEachIteratorNode__);
            state_0 = state_0 | 0b1 /* add-active doLazy */;
            this.state_0_.set(arg0Value, state_0);
            return LazyArrayEachIteratorNode.doLazy(arrayEachIteratorNode__);
        }

    }
}
