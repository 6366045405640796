/*
 * Turns an optional argument into a boolean. A NotProvided value yields the caller's defaultValue
 * through doDefault, and any other value goes to fallback together with an inlined
 * BooleanCastNode. The 18 state bits hold bit 0 for the default case, bit 1 for the fallback case,
 * and bits 2–17 for the nested cast node's own state. The nested node shares this node's reference
 * slot 1.
 */
package org.renvitia.core.cast;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import org.renvitia.language.NotProvided;
import org.renvitia.language.RubyTypes;

@GeneratedBy(BooleanCastWithDefaultNode.class)
public final class BooleanCastWithDefaultNodeGen {

    /**
     * The host must provide 18 state bits and one reference slot.
     */
    @NeverDefault
    public static BooleanCastWithDefaultNode inline(
            @InlineSupport.RequiredField(bits = 18, value = InlineSupport.StateField.class) @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class) InlineSupport.InlineTarget target) {
        return new Inlined(target);
    }

    @GeneratedBy(BooleanCastWithDefaultNode.class)
    @DenyReplace
    private static final class Inlined extends BooleanCastWithDefaultNode implements UnadoptableNode {

        private final InlineSupport.StateField state;
        private final InlineSupport.ReferenceField<Node> fallbackBooleanCastNodeField;
        private final BooleanCastNode fallbackBooleanCastNode;

        private Inlined(InlineSupport.InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(BooleanCastWithDefaultNode.class);
            this.state = target.getState(0, 18);
            this.fallbackBooleanCastNodeField = target.getReference(1, Node.class);
            // subUpdater(2, 16) confines the nested node to bits 2–17, so its writes never touch
            // bits 0–1.
            this.fallbackBooleanCastNode = BooleanCastNodeGen.inline(InlineSupport.InlineTarget.create(BooleanCastNode.class, state.subUpdater(2, 16), fallbackBooleanCastNodeField));
        }

        /**
         * Rejects NotProvided only while the default case is still inactive, which sends that
         * value to specialization. Once bit 0 is set, NotProvided is caught earlier by the default
         * branch. For example, state 0b10 with NotProvided returns false.
         */
        private boolean fallbackGuard_(int state, Node node, Object value, boolean defaultValue) {
            if (((state & 0b1) == 0 /* is-not-state_0 default(NotProvided) */) && (RubyTypes.isNotProvided(value))) {
                return false;
            }
            return true;
        }

        @Override
        public boolean execute(Node node, Object value, boolean defaultValue) {
            int state = this.state.get(node);
            // With neither bit 0 nor bit 1 set, the node is fresh and specializes at once.
            if ((state & 0b11) != 0 /* is-active */) {
                if ((state & 0b1) != 0 /* is-state_0 default(NotProvided) */ && (RubyTypes.isNotProvided(value))) {
                    NotProvided notProvidedValue;
                    notProvidedValue = RubyTypes.asNotProvided(value);
                    return BooleanCastWithDefaultNode.doDefault(notProvidedValue, defaultValue);
                } else if ((state & 0b10) != 0 /* is-state_0 fallback */ && fallbackGuard_(state, node, value, defaultValue)) {
                    assert InlineSupport.validate(node, this.state, this.fallbackBooleanCastNodeField);
                    return BooleanCastWithDefaultNode.fallback(node, value, defaultValue, this.fallbackBooleanCastNode);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(node, value, defaultValue);
        }

        /**
         * NotProvided is checked first, so it never reaches the boolean cast.
         */
        private boolean executeAndSpecialize(Node node, Object value, boolean defaultValue) {
            int state = this.state.get(node);
            if (RubyTypes.isNotProvided(value)) {
                NotProvided notProvidedValue;
                notProvidedValue = RubyTypes.asNotProvided(value);
                state = state | 0b1 /* add-state_0 default(NotProvided) */;
                this.state.set(node, state);
                return BooleanCastWithDefaultNode.doDefault(notProvidedValue, defaultValue);
            } else {
                // Any value that is not NotProvided turns on the fallback case.
                state = state | 0b10 /* add-state_0 fallback */;
                this.state.set(node, state);
                assert InlineSupport.validate(node, this.state, this.fallbackBooleanCastNodeField);
                return BooleanCastWithDefaultNode.fallback(node, value, defaultValue, this.fallbackBooleanCastNode);
            }
        }

    }

}
