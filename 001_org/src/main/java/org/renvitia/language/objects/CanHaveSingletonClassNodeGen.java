/*
 * Decides whether a value can have a singleton class by sending it to one of five
 * canHaveSingletonClass or fallback variants: int, implicit long, double, non-nil
 * ImmutableRubyObject, or anything else. Two forms are offered: a shared uncached instance that
 * runs the type tests in order on every call, and an inlined form whose 7 state bits, stored in
 * the host node, record which variants have been seen. The inlined execute tries only the recorded
 * variants. On a miss it leaves compiled code, and executeAndSpecialize records the matching
 * variant before running it, so later calls with the same kind of value stay on the fast path.
 */
package org.renvitia.language.objects;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import org.renvitia.language.ImmutableRubyObject;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyTypesGen;

@GeneratedBy(CanHaveSingletonClassNode.class)
public final class CanHaveSingletonClassNodeGen {

    /**
     * One instance can be shared because Uncached holds no per-node data.
     */
    private static final Uncached UNCACHED = new Uncached();

    @NeverDefault
    public static CanHaveSingletonClassNode getUncached() {
        return UNCACHED;
    }

    /**
     * The host must reserve 7 state bits: bits 0 to 4 flag the int, long, double,
     * ImmutableRubyObject and fallback variants, and bits 5 and 6 hold the implicit-long cast
     * code.
     */
    @NeverDefault
    public static CanHaveSingletonClassNode inline(
            @InlineSupport.RequiredField(bits = 7, value = InlineSupport.StateField.class) InlineSupport.InlineTarget target) {
        return new Inlined(target);
    }

    @GeneratedBy(CanHaveSingletonClassNode.class)
    @DenyReplace
    private static final class Inlined extends CanHaveSingletonClassNode implements UnadoptableNode {

        private final InlineSupport.StateField stateField;

        private Inlined(
                InlineSupport.InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(
                    CanHaveSingletonClassNode.class);
            this.stateField = target.getState(0, 7);
        }

        /**
         * Returns true only when no typed variant could take the value. It returns false for an
         * implicit long unless the long variant is active with both cast-code bits set, false for
         * a Double while the double variant is inactive, and false for a non-nil
         * ImmutableRubyObject, so these values go to specialization instead of being taken by
         * fallback.
         */
        private boolean fallbackGuard_(int stateField0, Node node, Object arg0Value) {
            if (((stateField0 & 0b10) != 0 && (stateField0 & 0b1100000) == 0b1100000) || !RubyTypesGen.isImplicitLong(arg0Value)) {
                if ((stateField0 & 0b100) == 0 && arg0Value instanceof Double) {
                    return false;
                }
                if (arg0Value instanceof ImmutableRubyObject arg0CastValue_ && !RubyGuards.isNil(arg0CastValue_)) {
                    return false;
                }
                return true;
            }
            return false;
        }

        @Override
        public boolean execute(Node node, Object arg0Value) {
            int stateField0 = this.stateField.get(node);
            // Bits 5 and 6 are left out of this mask because they describe the long cast, not an
            // active variant.
            if ((stateField0 & 0b11111) != 0 /* is-active */) {
                // Integer is tested first, so once the int variant is active it takes Integer
                // values ahead of the long variant.
                if ((stateField0 & 0b1) != 0 /* is-active canHaveSingletonClass(int) */ && arg0Value instanceof Integer) {
                    int arg0CastValue_ = (int) arg0Value;
                    return canHaveSingletonClass(arg0CastValue_);
                }
                if ((stateField0 & 0b10) != 0 /* is-active canHaveSingletonClass(long) */) {
                    int arg0CastGeneric_;
                    // The cast code kept in bits 5 and 6 limits which source types this check
                    // accepts, e.g. a state of 0b0100010 gives code 1. A convertible value of
                    // another source type fails here and goes to specialization.
                    if (RubyTypesGen.isImplicitLong((arg0CastGeneric_ = (stateField0 & 0b1100000) >>> 5), arg0Value)) {
                        long arg0CastValue_ = RubyTypesGen.asImplicitLong(arg0CastGeneric_, arg0Value);
                        return canHaveSingletonClass(arg0CastValue_);
                    }
                }
                if ((stateField0 & 0b100) != 0 /* is-active canHaveSingletonClass(double) */ && arg0Value instanceof Double) {
                    double arg0CastValue_ = (double) arg0Value;
                    return canHaveSingletonClass(arg0CastValue_);
                }
                if ((stateField0 & 0b1000) != 0 /* is-active canHaveSingletonClass(ImmutableRubyObject) */) {
                    if (arg0Value instanceof ImmutableRubyObject) {
                        ImmutableRubyObject arg0CastValue_ = (ImmutableRubyObject) arg0Value;
                        if (!RubyGuards.isNil(arg0CastValue_)) {
                            return canHaveSingletonClass(arg0CastValue_);
                        }
                    }
                }
                // Fallback runs only after fallbackGuard_ rules out every typed variant, including
                // those not yet active.
                if ((stateField0 & 0b10000) != 0 /* is-active fallback(Object) */ && fallbackGuard_(stateField0, node,
                        arg0Value)) {
                    return fallback(arg0Value);
                }

            }
            // A miss means a new kind of value has arrived, so compiled code built on the current
            // state is discarded before the state is widened.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(node, arg0Value);
        }

        /**
         * Tries the variants in the same order as execute, ORs in the bit of the first one that
         * accepts the value, stores the state and then runs that variant. Bits are only ever
         * added, so the set of handled types only grows.
         */
        private boolean executeAndSpecialize(Node node, Object arg0Value) {
            int oldState = this.stateField.get(node);
            if (arg0Value instanceof Integer) {
                int arg0CastValue_ = (int) arg0Value;
                oldState = oldState | 0b1 /* add-active canHaveSingletonClass(int) */;
                this.stateField.set(node, oldState);
                return canHaveSingletonClass(arg0CastValue_);
            }
            int arg0CastGeneric_;
            // specializeImplicitLong returns 0 when the value cannot be converted. A non-zero code
            // is shifted into bits 5 and 6, e.g. code 2 adds 0b1000000 together with the long flag
            // 0b10.
            if ((arg0CastGeneric_ = RubyTypesGen.specializeImplicitLong(arg0Value)) != 0) {
                long arg0CastValue_ = RubyTypesGen.asImplicitLong(arg0CastGeneric_, arg0Value);
                oldState = oldState | (arg0CastGeneric_ << 5) | 0b10 /* add-active canHaveSingletonClass(long) */;
                this.stateField.set(node, oldState);
                return canHaveSingletonClass(arg0CastValue_);
            }
            if (arg0Value instanceof Double) {
                double arg0CastValue_ = (double) arg0Value;
                oldState = oldState | 0b100 /* add-active canHaveSingletonClass(double) */;
                this.stateField.set(node, oldState);
                return canHaveSingletonClass(arg0CastValue_);
            }
            if (arg0Value instanceof ImmutableRubyObject) {
                ImmutableRubyObject arg0CastValue_ = (ImmutableRubyObject) arg0Value;
                // A nil ImmutableRubyObject skips this variant and falls through to fallback.
                if (!RubyGuards.isNil(arg0CastValue_)) {
                    oldState = oldState | 0b1000 /* add-active canHaveSingletonClass(ImmutableRubyObject) */;
                    this.stateField.set(node, oldState);
                    return canHaveSingletonClass(arg0CastValue_);
                }
            }
            oldState = oldState | 0b10000 /* add-active fallback(Object) */;
            this.stateField.set(node, oldState);
            return fallback(arg0Value);

        }

    }

    @GeneratedBy(CanHaveSingletonClassNode.class)
    @DenyReplace
    private static final class Uncached extends CanHaveSingletonClassNode implements UnadoptableNode {

        /**
         * The boundary keeps this type-test chain out of callers' compiled code. With no state, it
         * repeats every test on each call.
         */
        @CompilerDirectives.TruffleBoundary
        @Override
        public boolean execute(Node node, Object arg0Value) {
            if (arg0Value instanceof Integer) {
                int arg0CastValue_ = (int) arg0Value;
                return canHaveSingletonClass(arg0CastValue_);
            }
            if (RubyTypesGen.isImplicitLong(arg0Value)) {
                long arg0CastValue_ = RubyTypesGen.asImplicitLong(arg0Value);
                return canHaveSingletonClass(arg0CastValue_);
            }
            if (arg0Value instanceof Double) {
                double arg0CastValue_ = (double) arg0Value;
                return canHaveSingletonClass(arg0CastValue_);
            }
            if (arg0Value instanceof ImmutableRubyObject) {
                ImmutableRubyObject arg0CastValue_ = (ImmutableRubyObject) arg0Value;
                if (!RubyGuards.isNil(arg0CastValue_)) {
                    return canHaveSingletonClass(arg0CastValue_);
                }
            }
            return fallback(arg0Value);
        }

    }

}
