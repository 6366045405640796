/*
 * Converts a value to a BigInteger using state bits that belong to a caller node. The cases are
 * int, implicit long, RubyBignum and non-integer objects. execute first tries the cases already
 * recorded. On a miss, executeAndSpecialize records the case that fits and runs it, so the set of
 * handled cases only grows.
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

import java.math.BigInteger;

import org.renvitia.core.numeric.RubyBignum;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyTypesGen;

@GeneratedBy(BigIntegerCastNode.class)
public final class BigIntegerCastNodeGen {

    @NeverDefault
    public static BigIntegerCastNode inline(@InlineSupport.RequiredField(bits = 6, value = InlineSupport.StateField.class) InlineSupport.InlineTarget target) {
        return new Inlined(target);
    }

    @GeneratedBy(BigIntegerCastNode.class)
    @DenyReplace
    private static final class Inlined extends BigIntegerCastNode implements UnadoptableNode {

        private final InlineSupport.StateField state_0_;

        private Inlined(InlineSupport.InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(BigIntegerCastNode.class);
            this.state_0_ = target.getState(0, 6);
        }

        @Override
        public BigInteger execute(Node $this, Object value) {
            int state_0 = state_0_.get($this);
            if ((state_0 & 0b1111) != 0 /* is-active */) {
                if ((state_0 & 0b1) /* is-state_0 doInt(int)*/ != 0 && value instanceof Integer) {
                    int valueInt = (int) value;
                    return doInt(valueInt);
                }
                // The stored widening code limits this path to value kinds seen before. A value
                // that needs another widening falls through and gets respecialized.
                if ((state_0 & 0b10) /* is-state_0 doLong(long)*/ != 0 && RubyTypesGen.isImplicitLong((state_0 & 0b110000) >>> 4, value)) {
                    long valueLong = RubyTypesGen.asImplicitLong((state_0 & 0b110000) >>> 4, value);
                    return doLong(valueLong);
                }
                if ((state_0 & 0b100) /* is-state_0 doBignum(RubyBignum)*/ != 0 && value instanceof RubyBignum) {
                    RubyBignum valueRubyBignum = (RubyBignum) value;
                    return doBignum(valueRubyBignum);
                }
                if ((state_0 & 0b1000) /* is-state_0 doBasicObject(Object)*/ != 0 && !RubyGuards.isRubyInteger(value)) {
                    return doBasicObject(value);
                }
            }
            // State bits are compilation-final, so compiled code is invalidated before they
            // change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize($this, value);
        }

        private BigInteger executeAndSpecialize(Node $this, Object value) {
            int state_0 = state_0_.get($this);
            // Integer is tested first so an int goes to doInt instead of being widened. Example: a
            // first call with Integer 5 on state 0 sets 0b1 and returns doInt(5). A later Long
            // misses the fast path and adds 0b10 plus its widening code.
            if (value instanceof Integer) {
                int valueInt = (int) value;
                state_0 = state_0 | 0b1 /* add-state_0 doInt(int) */;
                state_0_.set($this, state_0);
                return doInt(valueInt);
            }
            int longCast_;
            if ((longCast_ = RubyTypesGen.specializeImplicitLong(value)) != 0) {
                long valueLong = RubyTypesGen.asImplicitLong(longCast_, value);
                // The widening code is ORed into bits 4 and 5 next to the doLong bit.
                state_0 = state_0 | (longCast_ << 4) | 0b10 /* add-state_0 doLong(long) */;
                state_0_.set($this, state_0);
                return doLong(valueLong);
            }
            if (value instanceof RubyBignum) {
                RubyBignum valueRubyBignum = (RubyBignum) value;
                state_0 = state_0 | 0b100 /* add-state_0 doBignum(RubyBignum) */;
                state_0_.set($this, state_0);
                return doBignum(valueRubyBignum);
            }
            // Takes only values that are not Ruby integers, which leaves every integer kind to the
            // three cases above.
            if (!RubyGuards.isRubyInteger(value)) {
                state_0 = state_0 | 0b1000 /* add-state_0 doBasicObject(Object) */;
                state_0_.set($this, state_0);
                return doBasicObject(value);
            }
            // Reached only when the value counts as a Ruby integer but is not an int, an implicit
            // long or a RubyBignum. The caller node and the value are reported as the supplied
            // values.
            throw new UnsupportedSpecializationException(this, null, $this, value);
        }

    }
}
