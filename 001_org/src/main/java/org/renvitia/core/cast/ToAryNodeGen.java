/*
 * Converts a value to a RubyArray through an inlinable node whose state lives in the node that
 * embeds it, not in the node itself. inline receives the host's fields: a two-bit state field and
 * a reference field for a DispatchNode. Each execute call is given that host node and reads its
 * bits. It then takes either the array path through ToAryNode.coerceRubyArray or the coercion path
 * through ToAryNode.coerceObject. When neither recorded path fits, it drops to the interpreter,
 * and executeAndSpecialize sets the matching bit on the host.
 */
package org.renvitia.core.cast;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.core.array.RubyArray;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.dispatch.DispatchNode;

@GeneratedBy(ToAryNode.class)
public final class ToAryNodeGen {

    @NeverDefault
    @SuppressWarnings({"static-method", "unused"})
    public static ToAryNode inline(
                    @InlineSupport.RequiredField(value = InlineSupport.StateField.class, bits = 2) @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class) InlineSupport.InlineTarget target) {
        return new Inlined(target);
    }

    @GeneratedBy(ToAryNode.class)
    @DenyReplace
    private static final class Inlined extends ToAryNode implements UnadoptableNode {

        /**
         * Bit 0 enables the array path and bit 1 the coercion path; both are stored in the host's
         * state field.
         */
        private final InlineSupport.StateField stateBits;
        private final InlineSupport.ReferenceField<DispatchNode> toAryNodeField;

        private Inlined(InlineSupport.InlineTarget target) {
            // The host class must be able to hold a ToAryNode; this is checked only when
            // assertions are enabled.
            assert target.getTargetClass().isAssignableFrom(ToAryNode.class);
            // Takes two bits, starting at offset 0, from the first required field; the
            // DispatchNode reference is the second required field, index 1.
            this.stateBits = target.getState(0, 2);
            this.toAryNodeField = target.getReference(1, DispatchNode.class);
        }

        @Override
        public RubyArray execute(Node node_, Object value) {
            // State is read from the host passed in as node_, never from this object, and every
            // later read and write uses that same host.
            int state_0 = stateBits.get(node_);
            if (state_0 != 0) {
                if ((state_0 & 0b1) != 0 /* is-active RArray CoerceRubyArray(RArray) */ && (value instanceof RubyArray)) {
                    RubyArray value1_ = (RubyArray) value;
                    return ToAryNode.coerceRubyArray(value1_);
                }
                if ((state_0 & 0b10) != 0 /* is-active CoerceObject(Object, DispatchNode) */ && (toAryNodeField.get(node_) != null) && (!RubyGuards.isRubyArray(value))) {
                    return ToAryNode.coerceObject(node_, value, toAryNodeField.get(node_));
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(node_, value);
        }

        private RubyArray executeAndSpecialize(Node node, Object value) {
            int state_0 = stateBits.get(node);
            if (value instanceof RubyArray) {
                RubyArray value1_ = (RubyArray) value;
                state_0 = state_0 | 0b1 /* add-active RArray CoerceRubyArray(RArray) */;
                stateBits.set(node, state_0);
                return ToAryNode.coerceRubyArray(value1_);
            }
            if (!RubyGuards.isRubyArray(value)) {
                {
                    // The dispatch node is inserted under the host node, which becomes its parent,
                    // because this object is never adopted into the tree.
                    DispatchNode toAryNode = (DispatchNode) (node.insert((DispatchNode.create())));
                    toAryNode = Objects.requireNonNull(toAryNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // The fence makes the node's construction visible before its reference is
                    // stored, and the state bit is set only after the reference; the fast path
                    // still checks the field for null.
                    VarHandle.storeStoreFence();
                    toAryNodeField.set(node, toAryNode);
                    state_0 = state_0 | 0b10 /* add-active CoerceObject(Object, DispatchNode) */;
                    stateBits.set(node, state_0);
                    return ToAryNode.coerceObject(node, value, toAryNode);
                }
            }
            // Reached only when neither guard accepts the value; null stands for no child nodes,
            // and the host is reported along with the value.
            throw new UnsupportedSpecializationException(this, null, node, value);
        }

    }
}
