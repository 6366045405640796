/*
 * Converts a value to a Ruby integer through two implementations of ToRubyIntegerNode: an inlined
 * one that keeps its specialization bits and a DispatchNode slot inside a host node, and a
 * stateless uncached singleton. Both try the cases in one order: Integer goes to coerceInt,
 * anything with an implicit long conversion goes to coerceLong, RubyBignum goes to
 * coerceRubyBignum, and any value that RubyGuards.isRubyInteger rejects goes to coerceObject with
 * a DispatchNode. The inlined execute runs only cases already marked active and otherwise calls
 * executeAndSpecialize, which marks the first matching case and runs it. A value matching no case
 * raises UnsupportedSpecializationException.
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

import org.renvitia.core.numeric.RubyBignum;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyTypesGen;
import org.renvitia.language.dispatch.DispatchNode;

@GeneratedBy(ToRubyIntegerNode.class)
public final class ToRubyIntegerNodeGen {

    private static final Uncached UNCACHED = new Uncached();

    /**
     * The TruffleBoundary keeps building the exception out of compiled code; the reporting node is
     * the inlined or uncached instance, no child nodes are named, and the host node and the
     * rejected value are recorded as the values.
     */
    @CompilerDirectives.TruffleBoundary
    private static UnsupportedSpecializationException newUnsupportedSpecializationException2(Node thisNode_, Object thisNodeValue, Object value) {
        return new UnsupportedSpecializationException(thisNode_, null, thisNodeValue, value);
    }

    @NeverDefault
    public static ToRubyIntegerNode getUncached() {
        return UNCACHED;
    }

    /**
     * The host must lend 6 state bits and one Node reference slot: bits 0 to 3 mark the four
     * active cases, and bits 4 and 5 hold the implicit-long cast kind.
     */
    @NeverDefault
    public static ToRubyIntegerNode inline(@InlineSupport.RequiredField(value = InlineSupport.StateField.class, bits = 6) @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class) InlineSupport.InlineTarget target) {
        return new Inlined(target);
    }

    @GeneratedBy(ToRubyIntegerNode.class)
    @DenyReplace
    private static final class Inlined extends ToRubyIntegerNode implements UnadoptableNode {

        /**
         * Host slot for the DispatchNode used by coerceObject; it stays null until the object case
         * is first specialized.
         */
        private final InlineSupport.ReferenceField<DispatchNode> coerceObjectToIntNode_;
        private final InlineSupport.StateField state_0_;

        private Inlined(InlineSupport.InlineTarget target) {
            super();
            assert target.getTargetClass().isAssignableFrom(ToRubyIntegerNode.class);
            this.state_0_ = target.getState(0, 6);
            this.coerceObjectToIntNode_ = target.getReference(1, DispatchNode.class);
        }

        @Override
        public Object execute(Node thisNode_, Object value) {
            int state_0 = state_0_.get(thisNode_);
            // The mask 0b1111 covers only the case bits, so a cast kind in bits 4 and 5 alone
            // never opens the fast path.
            if ((state_0 & 0b1111) != 0 /* is-active coerceInt(int) || coerceLong(long) || coerceRubyBignum(RubyBignum) || coerceObject(Object, DispatchNode) */) {
                if ((state_0 & 0b1) != 0 /* is-active coerceInt(int) */ && value instanceof Integer) {
                    int value0 = (int) value;
                    return ToRubyIntegerNode.coerceInt(value0);
                } else if ((state_0 & 0b10) != 0 /* is-active coerceLong(long) */ && RubyTypesGen.isImplicitLong(((state_0 & 0b110000) >>> 4), value)) {
                    long value1 = RubyTypesGen.asImplicitLong(((state_0 & 0b110000) >>> 4), value);
                    return ToRubyIntegerNode.coerceLong(value1);
                } else if ((state_0 & 0b100) != 0 /* is-active coerceRubyBignum(RubyBignum) */ && value instanceof RubyBignum) {
                    RubyBignum value2 = (RubyBignum) value;
                    return ToRubyIntegerNode.coerceRubyBignum(value2);
                } else if ((state_0 & 0b1000) != 0 /* is-active coerceObject(Object, DispatchNode) */) {
                    DispatchNode coerceObjectToIntNodeValue_ = this.coerceObjectToIntNode_.get(thisNode_);
                    // The null check covers a state bit read before the slot was filled. The guard
                    // is the same as in executeAndSpecialize, so values that isRubyInteger accepts
                    // never reach coerceObject.
                    if (coerceObjectToIntNodeValue_ != null && !(RubyGuards.isRubyInteger(value))) {
                        return ToRubyIntegerNode.coerceObject(thisNode_, value, coerceObjectToIntNodeValue_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(thisNode_, value);
        }

        private Object executeAndSpecialize(Node thisNode_, Object value) {
            // Checks the cases in the same order as execute and ORs in the bit of the first match;
            // bits are only added, so an active case is never switched off.
            int state_0 = state_0_.get(thisNode_);
            if (value instanceof Integer) {
                int value0 = (int) value;
                state_0 = state_0 | 0b1 /* add-active coerceInt(int) */;
                state_0_.set(thisNode_, state_0);
                return ToRubyIntegerNode.coerceInt(value0);
            }
            int longCast1;
            // specializeImplicitLong returns 0 when no implicit conversion applies. A nonzero kind
            // is stored shifted into bits 4 and 5, next to bit 1, so execute can repeat the same
            // conversion.
            if ((longCast1 = RubyTypesGen.specializeImplicitLong(value)) != 0) {
                long value1 = RubyTypesGen.asImplicitLong(longCast1, value);
                state_0 = state_0 | (longCast1 << 4) /* add-active coerceLong(long) */;
                state_0 = state_0 | 0b10 /* add-active coerceLong(long) */;
                state_0_.set(thisNode_, state_0);
                return ToRubyIntegerNode.coerceLong(value1);
            }
            if (value instanceof RubyBignum) {
                RubyBignum value2 = (RubyBignum) value;
                state_0 = state_0 | 0b100 /* add-active coerceRubyBignum(RubyBignum) */;
                state_0_.set(thisNode_, state_0);
                return ToRubyIntegerNode.coerceRubyBignum(value2);
            }
            if (!(RubyGuards.isRubyInteger(value))) {
                {
                    DispatchNode coerceObjectToIntNodeValue_ = thisNode_.insert((DispatchNode.create()));
                    Objects.requireNonNull(coerceObjectToIntNodeValue_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // The fence makes the DispatchNode's own writes visible before it is published
                    // in the host slot and before the state bit that announces it.
                    VarHandle.storeStoreFence();
                    this.coerceObjectToIntNode_.set(thisNode_, coerceObjectToIntNodeValue_);
                    state_0 = state_0 | 0b1000 /* add-active coerceObject(Object, DispatchNode) */;
                    state_0_.set(thisNode_, state_0);
                    return ToRubyIntegerNode.coerceObject(thisNode_, value, coerceObjectToIntNodeValue_);
                }
            }
            // Reached only for a value that is not Integer, has no implicit long conversion, is
            // not RubyBignum, and yet satisfies isRubyInteger.
            throw ToRubyIntegerNodeGen.newUnsupportedSpecializationException2(this, thisNode_, value);
        }

    }

    @GeneratedBy(ToRubyIntegerNode.class)
    @DenyReplace
    private static final class Uncached extends ToRubyIntegerNode implements UnadoptableNode {

        /**
         * Runs the same case order as Inlined but records nothing, uses the shared uncached
         * DispatchNode for coerceObject, and accepts any implicit long conversion rather than one
         * seen earlier.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        public Object execute(Node thisNode_, Object value) {
            if (value instanceof Integer) {
                int value0 = (int) value;
                return ToRubyIntegerNode.coerceInt(value0);
            } else if (RubyTypesGen.isImplicitLong(value)) {
                long value1 = RubyTypesGen.asImplicitLong(value);
                return ToRubyIntegerNode.coerceLong(value1);
            } else if (value instanceof RubyBignum) {
                RubyBignum value2 = (RubyBignum) value;
                return ToRubyIntegerNode.coerceRubyBignum(value2);
            } else if (!(RubyGuards.isRubyInteger(value))) {
                return ToRubyIntegerNode.coerceObject(thisNode_, value, DispatchNode.getUncached());
            } else {
                throw ToRubyIntegerNodeGen.newUnsupportedSpecializationException2(this, thisNode_, value);
            }
        }

    }
}
