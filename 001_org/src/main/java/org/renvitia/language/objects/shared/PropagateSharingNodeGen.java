/*
 * Runs one of two PropagateSharingNode operations for an object and a value, chosen by whether a
 * nested IsSharedNode reports the object as shared. An object that is not shared goes to
 * propagateNotShared, and a shared one goes to propagateShared together with a write barrier. The
 * Inlined variant keeps its two path bits and the write barrier's state in one host state field
 * and the nested IsSharedNode's state in a second one. It also keeps three references in host
 * fields. The Uncached variant makes the same choice using uncached IsSharedNode and
 * WriteBarrierNode instances.
 */
package org.renvitia.language.objects.shared;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.RequiredField;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import org.renvitia.language.RubyDynamicObject;

@GeneratedBy(PropagateSharingNode.class)
public final class PropagateSharingNodeGen {

    private static final Uncached UNCACHED = new Uncached();

    /**
     * The boundary keeps construction of the exception out of compiled calling code.
     */
    @TruffleBoundary
    private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node thisNode, Object node, Object object, Object value) {
        return new UnsupportedSpecializationException(thisNode, null, node, object, value);
    }

    @NeverDefault
    public static PropagateSharingNode getUncached() {
        return UNCACHED;
    }

    /**
     * The host supplies an 8-bit state field, a 4-bit state field and three references. The 8 bits
     * are two path bits plus six for the write barrier. The 4 bits belong to the nested
     * IsSharedNode. The references are the IsSharedNode cache entry and the two write-barrier
     * fields.
     */
    @NeverDefault
    public static PropagateSharingNode inline(@RequiredField(bits = 8, value = StateField.class) @RequiredField(bits = 4, value = StateField.class) @RequiredField(value = ReferenceField.class, type = Object.class) @RequiredField(value = ReferenceField.class, type = Object.class) @RequiredField(value = ReferenceField.class, type = Node.class) InlineTarget target)  {
        return new PropagateSharingNodeGen.Inlined(target);
    }

    @DenyReplace
    @GeneratedBy(PropagateSharingNode.class)
    private static final class Inlined extends PropagateSharingNode implements UnadoptableNode {

        private final StateField state_0_;
        private final StateField state_1_;
        private final ReferenceField<Object> isSharedNodeReference;
        private final ReferenceField<Object> propagateSharedBarrierField1;
        private final ReferenceField<Node> propagateSharedBarrierField2;
        private final IsSharedNode isSharedNode;
        private final WriteBarrierNode propagateSharedWriteBarrierNode;

        private Inlined(InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(PropagateSharingNode.class);
            this.state_0_ = target.getState(0, 8);
            this.state_1_ = target.getState(1, 4);
            this.isSharedNodeReference = target.getReference(2, Object.class);
            this.propagateSharedBarrierField1 = target.getReference(3, Object.class);
            this.propagateSharedBarrierField2 = target.getReference(4, Node.class);
            // The nested IsSharedNode gets all 4 bits of state_1_ and reference slot 2, so its
            // shape cache never mixes with this node's bits.
            this.isSharedNode = IsSharedNodeGen.inline(InlineTarget.create(IsSharedNode.class, state_1_.subUpdater(0, 4), isSharedNodeReference));
            // The write barrier takes bits 2 through 7 of state_0_, leaving bits 0 and 1 for the
            // two paths.
            this.propagateSharedWriteBarrierNode = WriteBarrierNodeGen.inline(InlineTarget.create(WriteBarrierNode.class, state_0_.subUpdater(2, 6), propagateSharedBarrierField1, propagateSharedBarrierField2));
        }

        @Override
        public void execute(Node node, RubyDynamicObject object, Object value) {
            int state = state_0_.get(node);
            if ((state & 0b11) != 0 /* is-state_0 propagateNotShared(RubyDynamicObject, Object, IsSharedNode) || propagateShared(RubyDynamicObject, Object, IsSharedNode, WriteBarrierNode) */) {
                // The shared test runs on every call. An object that has become shared after the
                // not-shared path was enabled fails here and moves on to the shared check or to
                // specialization.
                if ((state & 0b1) != 0 /* is-state_0 propagateNotShared(RubyDynamicObject, Object, IsSharedNode) */ && !(isSharedNode.execute(node, object))) {
                    PropagateSharingNode.propagateNotShared(node, object, value, isSharedNode);
                    return;
                }
                if ((state & 0b10) != 0 /* is-state_0 propagateShared(RubyDynamicObject, Object, IsSharedNode, WriteBarrierNode) */ && isSharedNode.execute(node, object)) {
                    assert InlineSupport.validate(node, state_0_, propagateSharedBarrierField1, propagateSharedBarrierField2);
                    PropagateSharingNode.propagateShared(node, object, value, isSharedNode, propagateSharedWriteBarrierNode);
                    return;
                }
            }
            // Reached when the object's sharing status matches no enabled path, for example state
            // 0b01 with a shared object.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(node, object, value);
        }

        private void executeAndSpecialize(Node node, RubyDynamicObject object, Object value) {
            int state = state_0_.get(node);
            // Specialization queries the nested node again, and that call may itself specialize
            // the IsSharedNode cache.
            if (!(isSharedNode.execute(node, object))) {
                this.state_0_.set(node, state = state | 0b1 /* add-state_0 propagateNotShared(RubyDynamicObject, Object, IsSharedNode) */);
                PropagateSharingNode.propagateNotShared(node, object, value, isSharedNode);
                return;
            } else if (isSharedNode.execute(node, object)) {
                this.state_0_.set(node, state = state | 0b10 /* add-state_0 propagateShared(RubyDynamicObject, Object, IsSharedNode, WriteBarrierNode) */);
                assert InlineSupport.validate(node, state_0_, propagateSharedBarrierField1, propagateSharedBarrierField2);
                PropagateSharingNode.propagateShared(node, object, value, isSharedNode, propagateSharedWriteBarrierNode);
                return;
            }
            // Reachable only if the two isShared queries disagree, returning true first and false
            // second.
            throw newUnsupportedSpecializationException(this, node, object, value);
        }

    }

    @DenyReplace
    @GeneratedBy(PropagateSharingNode.class)
    private static final class Uncached extends PropagateSharingNode implements UnadoptableNode {

        @Override
        @TruffleBoundary
        public void execute(Node node, RubyDynamicObject object, Object value) {
            // The same decision as the inlined path, but each call fetches the uncached nodes and
            // nothing is recorded in any state.
            if (!(IsSharedNodeGen.getUncached().execute(node, object))) {
                PropagateSharingNode.propagateNotShared(node, object, value, IsSharedNodeGen.getUncached());
                return;
            } else if (IsSharedNodeGen.getUncached().execute(node, object)) {
                PropagateSharingNode.propagateShared(node, object, value, IsSharedNodeGen.getUncached(), WriteBarrierNodeGen.getUncached());
                return;
            }
            throw newUnsupportedSpecializationException(this, node, object, value);
        }
    }
}
