/*
 * Converts a value for ToStringOrSymbolNode through two implementations: an inlined one that keeps
 * 4 state bits and a DispatchNode slot in a host node, and a stateless uncached singleton. Both
 * try RubySymbol first, passed to coerceRubySymbol, then RubyString and ImmutableRubyString, both
 * passed to coerceRubyString overloads. Next comes any value that isRubySymbol rejects and
 * isNotRubyString accepts, passed to coerceObject with a DispatchNode. The inlined execute runs
 * only cases already marked active; otherwise executeAndSpecialize marks the first match and runs
 * it. A value matching no case raises UnsupportedSpecializationException.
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
import org.renvitia.core.symbol.RubySymbol;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.dispatch.DispatchNode;

@GeneratedBy(ToStringOrSymbolNode.class)
public final class ToStringOrSymbolNodeGen {

    /**
     * Returned by getUncached; its execute keeps no state, so one instance serves every caller.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * The TruffleBoundary keeps exception construction out of compiled code; no child nodes are
     * named, and the host node and the rejected value are recorded.
     */
    @CompilerDirectives.TruffleBoundary
    private static UnsupportedSpecializationException newUnsupportedSpecializationException2(Node thisNode_, Object thisNodeValue, Object value) {
        return new UnsupportedSpecializationException(thisNode_, null, thisNodeValue, value);
    }

    @NeverDefault
    public static ToStringOrSymbolNode getUncached() {
        return UNCACHED;
    }

    /**
     * The host lends 4 state bits, one per case in check order (bit 0 symbol, bit 1 RubyString,
     * bit 2 ImmutableRubyString, bit 3 object), and one Node slot.
     */
    @NeverDefault
    public static ToStringOrSymbolNode inline(@InlineSupport.RequiredField(value = InlineSupport.StateField.class, bits = 4) @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class) InlineSupport.InlineTarget target) {
        return new Inlined(target);
    }

    @GeneratedBy(ToStringOrSymbolNode.class)
    @DenyReplace
    private static final class Inlined extends ToStringOrSymbolNode implements UnadoptableNode {

        private final InlineSupport.ReferenceField<DispatchNode> coerceObjectToStrNode_;
        private final InlineSupport.StateField state_0_;

        private Inlined(InlineSupport.InlineTarget target) {
            super();
            assert target.getTargetClass().isAssignableFrom(ToStringOrSymbolNode.class);
            // Index 0 is the 4-bit state and index 1 is the Node slot, in the order of the
            // RequiredField annotations on inline.
            this.state_0_ = target.getState(0, 4);
            this.coerceObjectToStrNode_ = target.getReference(1, DispatchNode.class);
        }

        @Override
        public Object execute(Node thisNode_, Object value) {
            // State and cache are read from thisNode_, so each host keeps its own specialization.
            int state_0 = state_0_.get(thisNode_);
            // Every bit is a case bit, so a nonzero state means some case is active.
            if (state_0 != 0 /* is-active coerceRubySymbol(RubySymbol) || coerceRubyString(RubyString) || coerceRubyString(ImmutableRubyString) || coerceObject(Object, DispatchNode) */) {
                if ((state_0 & 0b1) != 0 /* is-active coerceRubySymbol(RubySymbol) */ && value instanceof RubySymbol) {
                    RubySymbol value0 = (RubySymbol) value;
                    return ToStringOrSymbolNode.coerceRubySymbol(value0);
                } else if ((state_0 & 0b10) != 0 /* is-active coerceRubyString(RubyString) */ && value instanceof RubyString) {
                    RubyString value1 = (RubyString) value;
                    return ToStringOrSymbolNode.coerceRubyString(value1);
                } else if ((state_0 & 0b100) != 0 /* is-active coerceRubyString(ImmutableRubyString) */ && value instanceof ImmutableRubyString) {
                    ImmutableRubyString value2 = (ImmutableRubyString) value;
                    return ToStringOrSymbolNode.coerceRubyString(value2);
                } else if ((state_0 & 0b1000) != 0 /* is-active coerceObject(Object, DispatchNode) */) {
                    DispatchNode coerceObjectToStrNodeValue_ = this.coerceObjectToStrNode_.get(thisNode_);
                    // The null check covers a state bit read before the slot was filled; the two
                    // guards repeat those in executeAndSpecialize, keeping symbols and strings out
                    // of coerceObject.
                    if (coerceObjectToStrNodeValue_ != null && !(RubyGuards.isRubySymbol(value)) && RubyGuards.isNotRubyString(value)) {
                        return ToStringOrSymbolNode.coerceObject(thisNode_, value, coerceObjectToStrNodeValue_);
                    }
                }
            }
            // Compiled code is dropped before the state may gain a bit, so it is rebuilt against
            // the new state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(thisNode_, value);
        }

        private Object executeAndSpecialize(Node thisNode_, Object value) {
            // Tries the cases in the same order as execute and only ORs bits in, so an active case
            // stays active.
            int state_0 = state_0_.get(thisNode_);
            if (value instanceof RubySymbol) {
                RubySymbol value0 = (RubySymbol) value;
                state_0 = state_0 | 0b1 /* add-active coerceRubySymbol(RubySymbol) */;
                state_0_.set(thisNode_, state_0);
                return ToStringOrSymbolNode.coerceRubySymbol(value0);
            }
            if (value instanceof RubyString) {
                RubyString value1 = (RubyString) value;
                state_0 = state_0 | 0b10 /* add-active coerceRubyString(RubyString) */;
                state_0_.set(thisNode_, state_0);
                return ToStringOrSymbolNode.coerceRubyString(value1);
            }
            if (value instanceof ImmutableRubyString) {
                ImmutableRubyString value2 = (ImmutableRubyString) value;
                state_0 = state_0 | 0b100 /* add-active coerceRubyString(ImmutableRubyString) */;
                state_0_.set(thisNode_, state_0);
                return ToStringOrSymbolNode.coerceRubyString(value2);
            }
            if (!(RubyGuards.isRubySymbol(value)) && RubyGuards.isNotRubyString(value)) {
                {
                    // insert adopts the DispatchNode under the host node, and requireNonNull
                    // rejects a null cache.
                    DispatchNode coerceObjectToStrNodeValue_ = thisNode_.insert((DispatchNode.create()));
                    Objects.requireNonNull(coerceObjectToStrNodeValue_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // The fence makes the DispatchNode's writes visible before the slot and then
                    // the state bit publish it; execute still checks the slot for null.
                    VarHandle.storeStoreFence();
                    this.coerceObjectToStrNode_.set(thisNode_, coerceObjectToStrNodeValue_);
                    state_0 = state_0 | 0b1000 /* add-active coerceObject(Object, DispatchNode) */;
                    state_0_.set(thisNode_, state_0);
                    return ToStringOrSymbolNode.coerceObject(thisNode_, value, coerceObjectToStrNodeValue_);
                }
            }
            // Reached only when the value is none of the three types yet fails the object guards.
            throw ToStringOrSymbolNodeGen.newUnsupportedSpecializationException2(this, thisNode_, value);
        }

    }

    @GeneratedBy(ToStringOrSymbolNode.class)
    @DenyReplace
    private static final class Uncached extends ToStringOrSymbolNode implements UnadoptableNode {

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object execute(Node thisNode_, Object value) {
            if (value instanceof RubySymbol) {
                RubySymbol value0 = (RubySymbol) value;
                return ToStringOrSymbolNode.coerceRubySymbol(value0);
            } else if (value instanceof RubyString) {
                RubyString value1 = (RubyString) value;
                return ToStringOrSymbolNode.coerceRubyString(value1);
            } else if (value instanceof ImmutableRubyString) {
                ImmutableRubyString value2 = (ImmutableRubyString) value;
                return ToStringOrSymbolNode.coerceRubyString(value2);
            } else if (!(RubyGuards.isRubySymbol(value)) && RubyGuards.isNotRubyString(value)) {
                return ToStringOrSymbolNode.coerceObject(thisNode_, value, DispatchNode.getUncached());
            } else {
                throw ToStringOrSymbolNodeGen.newUnsupportedSpecializationException2(this, thisNode_, value);
            }
        }

    }
}
