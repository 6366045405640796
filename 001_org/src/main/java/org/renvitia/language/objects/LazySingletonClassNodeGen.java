/*
 * Supplies a SingletonClassNode that is created on first use and kept in fields of a host node
 * rather than in its own fields. inline receives a one-bit state field and one reference field
 * from the host, and Inlined reads and writes them through the node passed to execute. The first
 * call creates and stores the node and sets the bit; later calls pass the stored node to doLazy.
 */
package org.renvitia.language.objects;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(LazySingletonClassNode.class)
public final class LazySingletonClassNodeGen {


    @NeverDefault
    public static LazySingletonClassNode inline(@InlineSupport.RequiredField(bits = 1, value = InlineSupport.StateField.class) @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class) InlineSupport.InlineTarget target) {
        return new Inlined(target);
    }

    @GeneratedBy(LazySingletonClassNode.class)
    @DenyReplace
    private static final class Inlined extends LazySingletonClassNode implements UnadoptableNode {

        /**
         * One bit, set once the reference below holds a node.
         */
        private final InlineSupport.StateField state_0_;
        private final InlineSupport.ReferenceField<SingletonClassNode> singletonClassNode_;

        private Inlined(InlineSupport.InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(LazySingletonClassNode.class);
            this.state_0_ = target.getState(0, 1);
            this.singletonClassNode_ = target.getReference(1, SingletonClassNode.class);
        }

        @Override
        protected SingletonClassNode execute(Node objectProfile) {
            int state_0 = state_0_.get(objectProfile);
            if ((state_0 & 0b1) != 0 /* is-state_0 doLazy(SingletonClassNode) */) {
                SingletonClassNode singletonClassNode__ = singletonClassNode_.get(objectProfile);
                if (singletonClassNode__ != null) {
                    return LazySingletonClassNode.doLazy(singletonClassNode__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(objectProfile);
        }

        private SingletonClassNode executeAndSpecialize(Node objectProfile) {
            int state_0 = state_0_.get(objectProfile);
            // Inserted as a child of the host node, so it is adopted into the host's tree.
            SingletonClassNode singletonClassNode_ = objectProfile.insert(SingletonClassNodeGen.create());
            Objects.requireNonNull(singletonClassNode_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // Makes the new node's writes visible before its reference is published, so a thread
            // that reads the reference sees a fully built node. The bit is set only after the
            // reference, for the same reason.
            VarHandle.storeStoreFence();
            this.singletonClassNode_.set(objectProfile, singletonClassNode_);
            state_0 = state_0 | 0b1 /* add-state_0 doLazy(SingletonClassNode) */;
            state_0_.set(objectProfile, state_0);
            return LazySingletonClassNode.doLazy(singletonClassNode_);
        }

    }
}
