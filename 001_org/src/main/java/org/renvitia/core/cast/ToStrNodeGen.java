/*
 * Converts a value for ToStrNode through two implementations: an inlined one that keeps 3 state
 * bits and a DispatchNode slot in a host node, and a stateless uncached singleton. Both try
 * RubyString, then ImmutableRubyString, each passed to its own coerce method, then any value that
 * isNotRubyString accepts, passed to coerceObject with a DispatchNode. The inlined execute runs
 * only cases already marked active and otherwise calls executeAndSpecialize, which marks the first
 * match and runs it. A value matching no case raises UnsupportedSpecializationException.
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

import org.renvitia.core.string.ImmutableRubyString;
import org.renvitia.core.string.RubyString;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.dispatch.DispatchNode;

@GeneratedBy(ToStrNode.class)
public final class ToStrNodeGen {

    /**
     * Returned by getUncached; its execute keeps no state, so one instance serves every caller.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * The TruffleBoundary keeps building the exception out of compiled code; it names no child
     * nodes and records the host node and the rejected value.
     */
    @CompilerDirectives.TruffleBoundary
    private static UnsupportedSpecializationException newUnsupportedSpecializationException2(Node thisNode_, Object thisNodeValue, Object value) {
        return new UnsupportedSpecializationException(thisNode_, null, thisNodeValue, value);
    }

    @NeverDefault
    public static ToStrNode getUncached() {
        return UNCACHED;
    }

    /**
     * The host lends 3 state bits, one per case, and one Node slot for the DispatchNode.
     */
    @NeverDefault
    public static ToStrNode inline(@InlineSupport.RequiredField(value = InlineSupport.StateField.class, bits = 3) @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class) InlineSupport.InlineTarget target) {
        return new Inlined(target);
    }

    @GeneratedBy(ToStrNode.class)
    @DenyReplace
    private static final class Inlined extends ToStrNode implements UnadoptableNode {

        private final InlineSupport.ReferenceField<DispatchNode> coerceObjectToStrNode_;
        private final InlineSupport.StateField state_0_;

        private Inlined(InlineSupport.InlineTarget target) {
            super();
            assert target.getTargetClass().isAssignableFrom(ToStrNode.class);
            // The indexes follow the RequiredField order on inline: 0 is the 3-bit state and 1 is
            // the Node slot.
            this.state_0_ = target.getState(0, 3);
            this.coerceObjectToStrNode_ = target.getReference(1, DispatchNode.class);
        }

        @Override
        public Object execute(Node thisNode_, Object value) {
            // State and cache come from thisNode_, so each host keeps its own specialization.
            int state_0 = state_0_.get(thisNode_);
            // All 3 bits are case bits, so any nonzero state means at least one case is active.
            if (state_0 != 0 /* is-active coerceRubyString(RubyString) || coerceImmutableRubyString(ImmutableRubyString) || coerceObject(Object, DispatchNode) */) {
                if ((state_0 & 0b1) != 0 /* is-active coerceRubyString(RubyString) */ && value instanceof RubyString) {
                    RubyString value0 = (RubyString) value;
                    return ToStrNode.coerceRubyString(value0);
                } else if ((state_0 & 0b10) != 0 /* is-active coerceImmutableRubyString(ImmutableRubyString) */ && value instanceof ImmutableRubyString) {
                    ImmutableRubyString value1 = (ImmutableRubyString) value;
                    return ToStrNode.coerceImmutableRubyString(value1);
                } else if ((state_0 & 0b100) != 0 /* is-active coerceObject(Object, DispatchNode) */) {
                    DispatchNode coerceObjectToStrNodeValue_ = this.coerceObjectToStrNode_.get(thisNode_);
                    // The null check covers a state bit read before the slot was filled; the guard
                    // matches the one in executeAndSpecialize.
                    if (coerceObjectToStrNodeValue_ != null && RubyGuards.isNotRubyString(value)) {
                        return ToStrNode.coerceObject(thisNode_, value, coerceObjectToStrNodeValue_);
                    }
                }
            }
            // Compiled code is dropped before the state may gain a bit, so it is rebuilt against
            // the new state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(thisNode_, value);
        }

        private Object executeAndSpecialize(Node thisNode_, Object value) {
            // Bits are only ORed in, so once a case is active it stays active; for state 0b001, a
            // later ImmutableRubyString makes it 0b011.
            int state_0 = state_0_.get(thisNode_);
            if (value instanceof RubyString) {
                RubyString value0 = (RubyString) value;
                state_0 = state_0 | 0b1 /* add-active coerceRubyString(RubyString) */;
                state_0_.set(thisNode_, state_0);
                return ToStrNode.coerceRubyString(value0);
            }
            if (value instanceof ImmutableRubyString) {
                ImmutableRubyString value1 = (ImmutableRubyString) value;
                state_0 = state_0 | 0b10 /* add-active coerceImmutableRubyString(ImmutableRubyString) */;
                state_0_.set(thisNode_, state_0);
                return ToStrNode.coerceImmutableRubyString(value1);
            }
            if (RubyGuards.isNotRubyString(value)) {
                {
                    // insert adopts the DispatchNode under the host, requireNonNull rejects a null
                    // cache, and the fence makes its writes visible before the slot and state bit
                    // publish it.
                    DispatchNode coerceObjectToStrNodeValue_ = thisNode_.insert((DispatchNode.create()));
                    Objects.requireNonNull(coerceObjectToStrNodeValue_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.coerceObjectToStrNode_.set(thisNode_, coerceObjectToStrNodeValue_);
                    state_0 = state_0 | 0b100 /* add-active coerceObject(Object, DispatchNode) */;
                    state_0_.set(thisNode_, state_0);
                    return ToStrNode.coerceObject(thisNode_, value, coerceObjectToStrNodeValue_);
                }
            }
            // Reached only when the value is neither string type and isNotRubyString still rejects
            // it.
            throw ToStrNodeGen.newUnsupportedSpecializationException2(this, thisNode_, value);
        }

    }

    @GeneratedBy(ToStrNode.class)
    @DenyReplace
    private static final class Uncached extends ToStrNode implements UnadoptableNode {

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object execute(Node thisNode_, Object value) {
            if (value instanceof RubyString) {
                RubyString value0 = (RubyString) value;
                return ToStrNode.coerceRubyString(value0);
            } else if (value instanceof ImmutableRubyString) {
                ImmutableRubyString value1 = (ImmutableRubyString) value;
                return ToStrNode.coerceImmutableRubyString(value1);
            } else if (RubyGuards.isNotRubyString(value)) {
                return ToStrNode.coerceObject(thisNode_, value, DispatchNode.getUncached());
            } else {
                throw ToStrNodeGen.newUnsupportedSpecializationException2(this, thisNode_, value);
            }
        }

    }
}
