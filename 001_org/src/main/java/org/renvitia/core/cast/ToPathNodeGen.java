/*
 * Converts an object for path use by picking one of three static conversions in ToPathNode based
 * on the argument's runtime type: mutable Ruby strings, immutable Ruby strings, or anything else
 * through a DispatchNode. Which conversions have been seen is kept in a 3-bit state field, and the
 * dispatch node in a reference slot, both living in the host node passed to every call rather than
 * in this object. execute tries the active conversions in order and drops to executeAndSpecialize
 * only when none of them accepts the argument. executeAndSpecialize sets the matching bit and runs
 * that conversion.
 */
package org.renvitia.core.cast;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.core.string.ImmutableRubyString;
import org.renvitia.core.string.RubyString;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.dispatch.DispatchNode;

@GeneratedBy(ToPathNode.class)
public final class ToPathNodeGen {

    /**
     * The host must reserve 3 state bits and one Node reference slot. The returned node reads and
     * writes only those slots, through the node argument of each call.
     */
    @NeverDefault
    public static ToPathNode inline(@InlineSupport.RequiredFields({
            @InlineSupport.RequiredField(bits = 3, value = InlineSupport.StateField.class),
            @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target) {
        return new Inlined(target);
    }

    @GeneratedBy(ToPathNode.class)
    @DenyReplace
    private static final class Inlined extends ToPathNode implements UnadoptableNode {

        private final InlineSupport.StateField stateField;
        private final InlineSupport.ReferenceField<DispatchNode> dispatchNodeField;

        private Inlined(InlineSupport.InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(ToPathNode.class);
            // Bit 0 marks the RubyString case, bit 1 the ImmutableRubyString case and bit 2 the
            // dispatch-based object case.
            this.stateField = target.getState(0, 3);
            this.dispatchNodeField = target.getReference(1, DispatchNode.class);
        }

        @Override
        public Object execute(Node node, Object object) {
            int state = stateField.get(node);
            // A state of 0 means no conversion has run yet, so the first call on a host node
            // always goes to specialization.
            if (state != 0) {
                if ((state & 0b1) != 0 /* is-active coerceRubyString(RubyString) */ && object instanceof RubyString) {
                    RubyString rubyString = (RubyString) object;
                    return ToPathNode.coerceRubyString(rubyString);
                }
                if ((state & 0b10) != 0 /* is-active coerceImmutableRubyString(ImmutableRubyString) */ && object instanceof ImmutableRubyString) {
                    ImmutableRubyString immutableRubyString = (ImmutableRubyString) object;
                    return ToPathNode.coerceImmutableRubyString(immutableRubyString);
                }
                if ((state & 0b100) != 0 /* is-active coerceObject(Node, Object, DispatchNode) */) {
                    {
                        // The dispatch node is read from the host node. If it is null, the object
                        // case is skipped and control falls through to specialization.
                        DispatchNode dispatchNodeValue_ = dispatchNodeField.get(node);
                        if (dispatchNodeValue_ != null) {
                            // The guard is repeated here because a Ruby string that misses the
                            // earlier checks must not take the dispatch path. Example: the state
                            // is 0b100 and a RubyString arrives, so the guard fails,
                            // executeAndSpecialize sets bit 0 and the state becomes 0b101.
                            if (RubyGuards.isNotRubyString(object)) {
                                return ToPathNode.coerceObject(node, object, dispatchNodeValue_);
                            }
                        }
                    }
                }
            }
            // Reaching specialization changes the state, so compiled code that assumed the old
            // bits is invalidated first.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(node, object);
        }

        private TruffleObject executeAndSpecialize(Node node, Object object) {
            int state = stateField.get(node);
            if (object instanceof RubyString) {
                RubyString rubyString = (RubyString) object;
                state |= 0b1 /* add-active coerceRubyString(RubyString) */;
                stateField.set(node, state);
                return ToPathNode.coerceRubyString(rubyString);
            }
            if (object instanceof ImmutableRubyString) {
                ImmutableRubyString immutableRubyString = (ImmutableRubyString) object;
                state |= 0b10 /* add-active coerceImmutableRubyString(ImmutableRubyString) */;
                stateField.set(node, state);
                return ToPathNode.coerceImmutableRubyString(immutableRubyString);
            }
            // A fresh DispatchNode is adopted under the host node via insert. A later pass through
            // here replaces any stored one.
            if (RubyGuards.isNotRubyString(object)) {
                DispatchNode dispatchNodeValue_ = (node.insert(DispatchNode.create()));
                Objects.requireNonNull(dispatchNodeValue_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // The fence orders the construction of the dispatch node before its reference and
                // its state bit become visible, so execute never sees bit 2 with a half-built
                // node.
                VarHandle.storeStoreFence();
                this.dispatchNodeField.set(node, dispatchNodeValue_);
                state |= 0b100 /* add-active coerceObject(Node, Object, DispatchNode) */;
                stateField.set(node, state);
                return ToPathNode.coerceObject(node, object, dispatchNodeValue_);
            }
            // Reached when none of the three type tests accepts the object.
            throw new UnsupportedSpecializationException(this, null, node, object);
        }

    }
}
