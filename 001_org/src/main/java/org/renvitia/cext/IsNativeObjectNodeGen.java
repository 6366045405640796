/*
 * Supplies the two concrete forms of IsNativeObjectNode: Inlined, which keeps its state in 4 bits
 * of a host node's int field, and a single shared Uncached instance. In those bits, bit 0 marks
 * the long specialization active, bit 1 marks the fallback active, and bits 2 and 3 hold the
 * implicit-cast type codes used to turn the value into a long. execute tries whichever
 * specializations the bits say are active. On a miss it drops to the interpreter, where
 * executeAndSpecialize sets the bits and computes the answer.
 */
package org.renvitia.cext;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import org.renvitia.language.RubyTypesGen;

@GeneratedBy(IsNativeObjectNode.class)
public final class IsNativeObjectNodeGen {

    /**
     * Shared by every caller of getUncached because it holds no state.
     */
    private static final Uncached UNCACHED = new Uncached();

    @NeverDefault
    public static IsNativeObjectNode getUncached() {
        return UNCACHED;
    }

    @NeverDefault
    public static IsNativeObjectNode inline(@InlineSupport.RequiredField(bits = 4, value = InlineSupport.StateField.class) InlineSupport.InlineTarget target) {
        return new Inlined(target);
    }

    @GeneratedBy(IsNativeObjectNode.class)
    @DenyReplace
    private static final class Inlined extends IsNativeObjectNode implements UnadoptableNode {

        private final InlineSupport.StateField state_0_;

        private Inlined(InlineSupport.InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(IsNativeObjectNode.class);
            // Reads bits 0 to 3 relative to the slice the host gave, so the host decides where
            // they sit in its int.
            this.state_0_ = target.getState(0, 4);
        }

        /**
         * Returns true for values the long specialization cannot take, so the fallback runs only
         * for those.
         */
        private boolean fallbackGuard_(int state_0, Node inliningTarget, Object value) {
            // When the long specialization is active and both cast bits are set (state 0b1101 or
            // 0b1111), the guard passes without looking at the value.
            if (((state_0 & 0b1) != 0 /* is-active isNativeObjectTaggedObject(long) */ && (state_0 & 0b1100) == 0b1100 /* is-exact-compatible-not-active Compatible(long) */)) {
                return true;
            }
            if (!RubyTypesGen.isImplicitLong(value)) {
                return true;
            }
            return false;
        }

        @Override
        public boolean execute(Node inliningTarget, Object value) {
            int state_0 = state_0_.get(inliningTarget);
            // With state 0, meaning nothing specialized yet, control goes straight to
            // specializing.
            if ((state_0 & 0b11) != 0 /* is-active isNativeObjectTaggedObject(long) || isNativeObjectFallback(Object) */) {
                // The cast code is (state & 0b1100) >>> 2; for state 0b0101 that is 1, which
                // limits the check and conversion to the source type recorded before.
                if ((state_0 & 0b1) != 0 /* is-active isNativeObjectTaggedObject(long) */ && RubyTypesGen.isImplicitLong((state_0 & 0b1100) >>> 2, value)) {
                    long valueCast_ = RubyTypesGen.asImplicitLong((state_0 & 0b1100) >>> 2, value);
                    return isNativeObjectTaggedObject(valueCast_);
                }
                if ((state_0 & 0b10) != 0 /* is-active isNativeObjectFallback(Object) */ && fallbackGuard_(state_0, inliningTarget, value)) {
                    return isNativeObjectFallback(value);
                }
            }
            // Leaving compiled code is needed because the state bits are about to change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(inliningTarget, value);
        }

        private boolean executeAndSpecialize(Node inliningTarget, Object value) {
            int state_0 = state_0_.get(inliningTarget);
            int typeCast_;
            // specializeImplicitLong gives a nonzero cast code for convertible values and 0 for
            // all others.
            if ((typeCast_ = RubyTypesGen.specializeImplicitLong(value)) != 0) {
                long valueCast_ = RubyTypesGen.asImplicitLong(typeCast_, value);
                // Cast codes are ORed in, so a new source type adds bits instead of replacing
                // them; codes 1 and then 2 leave 0b11 in bits 2 and 3.
                state_0 = state_0 | (typeCast_ << 2) /* set-cast Compatible(long) */;
                {
                    state_0 = state_0 | 0b1 /* add-active isNativeObjectTaggedObject(long) */;
                    state_0_.set(inliningTarget, state_0);
                    return isNativeObjectTaggedObject(valueCast_);
                }
            }
            // The fallback bit is added beside any long bit already set, so both specializations
            // can be active together.
            state_0 = state_0 | (0b1 << 1) /* set-active-fallback isNativeObjectFallback(Object) */;
            state_0_.set(inliningTarget, state_0);
            return isNativeObjectFallback(value);
        }

    }

    @GeneratedBy(IsNativeObjectNode.class)
    @DenyReplace
    private static final class Uncached extends IsNativeObjectNode implements UnadoptableNode {

        /**
         * Re-checks the value's type on each call and never writes state.
         */
        @CompilerDirectives.TruffleBoundary
        @Override
        public boolean execute(Node inliningTarget, Object value) {
            if (RubyTypesGen.isImplicitLong(value)) {
                long resultLong;
                resultLong = RubyTypesGen.asImplicitLong(value);
                return isNativeObjectTaggedObject(resultLong);
            } else {
                return isNativeObjectFallback(value);
            }
        }

    }

}
