/*
 * Converts one operand for a format operation by picking one of three handlers: one for nil, one
 * for values the inlined RubyStringLibrary accepts as strings, and one for everything else, which
 * goes through an inlined ToStrNode and a condition profile. Bits 0 to 2 of state_0_ record which
 * handlers have been seen. The fast paths in execute and executeToStringObject only take an
 * enabled handler whose guard also passes. Any other value invalidates compiled code and goes to
 * executeAndSpecialize, which enables the matching handler and calls it. The inlined helpers keep
 * their own state in other bits of state_0_ and state_1_.
 */
package org.renvitia.core.format.convert;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;

import java.lang.invoke.MethodHandles;

import org.renvitia.core.format.FormatNode;
import org.renvitia.language.Nil;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyTypes;
import org.renvitia.language.library.RubyStringLibrary;

@GeneratedBy(ToStringObjectNode.class)
public final class ToStringObjectNodeGen extends ToStringObjectNode {

    /**
     * These updaters let the inlined helpers below store their state inside this node's two int
     * fields, so they need no separate child nodes for it.
     */
    private static final InlineSupport.StateField STATE_1_ToStringObjectNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");
    private static final InlineSupport.StateField STATE_0_ToStringObjectNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    /**
     * The string library uses bits 0 to 5 of state_1_. The profile uses bits 3 and 4 of state_0_,
     * and the ToStrNode uses bits 5 to 7 plus the node field below. That leaves bits 0 to 2 of
     * state_0_ for the handler flags.
     */
    private static final RubyStringLibrary INLINED_TO_STRING_STRING1_STRINGS_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, STATE_1_ToStringObjectNode_UPDATER.subUpdater(0, 6)));
    private static final InlinedConditionProfile INLINED_TO_STRING_NOT_STRING_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_ToStringObjectNode_UPDATER.subUpdater(3, 2)));
    private static final org.renvitia.core.cast.ToStrNode INLINED_TO_STRING_TO_STR_NODE_ = org.renvitia.core.cast.ToStrNodeGen.inline(InlineSupport.InlineTarget.create(org.renvitia.core.cast.ToStrNode.class, STATE_0_ToStringObjectNode_UPDATER.subUpdater(5, 3), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "toString_toStrNode__field1_", Node.class)));

    /**
     * Child that yields the operand when execute is called; executeToStringObject skips it and
     * takes the operand as an argument.
     */
    @Node.Child private FormatNode value_;

    /**
     * In state_0_, bit 0 marks the nil handler, bit 1 the string handler and bit 2 the non-string
     * handler. The shown code only ever adds bits, and compiled code treats them as constant until
     * invalidated.
     */
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_1_;
    /**
     * Node storage for the inlined ToStrNode, reached through the reference field registered
     * above.
     */
    @Node.Child @InlineSupport.UnsafeAccessedField private Node toString_toStrNode__field1_;

    private ToStringObjectNodeGen(FormatNode value) {
        this.value_ = value;
    }

    @Override
    public Object executeToStringObject(VirtualFrame frameValue, Object value) {
        int state_0 = state_0_;
        if ((state_0 & 0b111) != 0 /* is-active any specialization */) {
            // Nil is tested first, so a nil value never reaches the string guards.
            if ((state_0 & 0b1) != 0 /* is-state_0 toStringString(Nil) */ && RubyTypes.isNil(value)) {
                Nil nilValue = RubyTypes.asNil(value);
                return toStringString(nilValue);
            }
            if ((state_0 & 0b110) != 0 /* is-state_0 toStringString(Object, RubyStringLibrary) || toString(VirtualFrame, Object, InlinedConditionProfile, ToStrNode) */) {
                if ((state_0 & 0b10) != 0 /* is-state_0 toStringString(Object, RubyStringLibrary) */ && INLINED_TO_STRING_STRING1_STRINGS_.isRubyString(this, value)) {
                    return toStringString(value, INLINED_TO_STRING_STRING1_STRINGS_);
                }
                if ((state_0 & 0b100) != 0 /* is-state_0 toString(VirtualFrame, Object, InlinedConditionProfile, ToStrNode) */ && RubyGuards.isNotRubyString(value)) {
                    return toString(frameValue, value, INLINED_TO_STRING_NOT_STRING_PROFILE_, INLINED_TO_STRING_TO_STR_NODE_);
                }
            }
        }
        // Invalidation throws away compiled code built for the old flags, so the bit that
        // executeAndSpecialize adds takes effect. Example: after only nil calls, state_0_ is
        // 0b001; a string then fails both checks, lands here, and leaves state_0_ at 0b011.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, value);
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state_0 = state_0_;
        Object value = value_.execute(frameValue);
        if ((state_0 & 0b111) != 0 /* is-active any specialization */) {
            if ((state_0 & 0b1) != 0 /* is-state_0 toStringString(Nil) */ && RubyTypes.isNil(value)) {
                Nil nilValue = RubyTypes.asNil(value);
                return toStringString(nilValue);
            }
            if ((state_0 & 0b110) != 0 /* is-state_0 toStringString(Object, RubyStringLibrary) || toString(VirtualFrame, Object, InlinedConditionProfile, ToStrNode) */) {
                if ((state_0 & 0b10) != 0 /* is-state_0 toStringString(Object, RubyStringLibrary) */ && INLINED_TO_STRING_STRING1_STRINGS_.isRubyString(this, value)) {
                    return toStringString(value, INLINED_TO_STRING_STRING1_STRINGS_);
                }
                if ((state_0 & 0b100) != 0 /* is-state_0 toString(VirtualFrame, Object, InlinedConditionProfile, ToStrNode) */ && RubyGuards.isNotRubyString(value)) {
                    return toString(frameValue, value, INLINED_TO_STRING_NOT_STRING_PROFILE_, INLINED_TO_STRING_TO_STR_NODE_);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, value);
    }

    /**
     * Runs in the interpreter. It finds the first handler whose guard accepts the value, adds that
     * handler's bit, writes the flags back before the call, and then calls the handler.
     */
    private Object executeAndSpecialize(VirtualFrame frame, Object value) {
        int state_0 = state_0_;
        if (RubyTypes.isNil(value)) {
            Nil nilValue = RubyTypes.asNil(value);
            state_0 |= 0b1; /* add-state_0 toStringString(Nil) */
            state_0_ = state_0;
            return toStringString(nilValue);
        }
        // value_duplicated2 records that the string handler applies, whether its bit was already
        // set or is set just below, so the string is handled in one place.
        boolean value_duplicated2 = false;
        if ((state_0 & 0b10) != 0 /* is-state_0 toStringString(Object, RubyStringLibrary) */ && INLINED_TO_STRING_STRING1_STRINGS_.isRubyString(this, value)) {
            value_duplicated2 = true;
        }
        if (!value_duplicated2 && INLINED_TO_STRING_STRING1_STRINGS_.isRubyString(this, value) && (state_0 & 0b10) == 0 /* is-not-state_0 toStringString(Object, RubyStringLibrary) */) {
            state_0 |= 0b10; /* add-state_0 toStringString(Object, RubyStringLibrary) */
            state_0_ = state_0;
            value_duplicated2 = true;
        }
        if (value_duplicated2) {
            return toStringString(value, INLINED_TO_STRING_STRING1_STRINGS_);
        }
        // Any value that is neither nil nor accepted by the string library ends up here if
        // isNotRubyString agrees.
        if (RubyGuards.isNotRubyString(value)) {
            state_0 |= 0b100; /* add-state_0 toString(VirtualFrame, Object, InlinedConditionProfile, ToStrNode) */
            state_0_ = state_0;
            return toString(frame, value, INLINED_TO_STRING_NOT_STRING_PROFILE_, INLINED_TO_STRING_TO_STR_NODE_);
        }
        // Reached only when the value fails all three guards; the exception names the value_ child
        // and the value.
        throw new UnsupportedSpecializationException(this, new Node[]{this.value_}, value);
    }

    @NeverDefault
    public static ToStringObjectNode create(FormatNode value) {
        return new ToStringObjectNodeGen(value);
    }

}
