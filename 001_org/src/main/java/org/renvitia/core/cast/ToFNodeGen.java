/*
 * Converts a value to a Java double using one of five paths: int, values accepted as implicit
 * longs, double, RubyBignum, and any other value, which is coerced through a DispatchNode.
 * state_0_ holds one active bit per path and, for the long path, the implicit-cast code returned
 * by RubyTypesGen.specializeImplicitLong. executeToDouble tries the active paths in order and
 * otherwise drops to the interpreter. There, executeAndSpecialize sets the bit and, on the object
 * path, creates the dispatch node once.
 */
package org.renvitia.core.cast;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.core.numeric.RubyBignum;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyTypesGen;
import org.renvitia.language.dispatch.DispatchNode;

@GeneratedBy(ToFNode.class)
public final class ToFNodeGen extends ToFNode {

    /**
     * Bits 0 to 4 are the active flags for int, long, double, bignum and object; bits 5 and 6 hold
     * the implicit-long cast code, which is meaningful only while bit 1 is set.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;
    @Child private DispatchNode coerceObjectToFNode_;

    private ToFNodeGen() {
    }

    @Override
    public double executeToDouble(Object value) {
        int state_0 = state_0_;
        // Only the five flag bits are tested, because bits 5 and 6 are always set together with
        // bit 1.
        if ((state_0 & 0b11111) != 0) {
            if ((state_0 & 0b1) != 0 /* is-active Int(int) */ && (value instanceof Integer)) {
                int valueCast0 = (int) value;
                return coerceInt(valueCast0);
            }
            // The stored cast code is shifted back down, so with state 0b1000010 the code is
            // (0b1000010 & 0b1100000) >>> 5 = 2, and only the cast chosen when the bit was set is
            // accepted.
            if ((state_0 & 0b10) != 0 /* is-active Long(long) */ && (RubyTypesGen.isImplicitLong((state_0 & 0b1100000) >>> 5, value))) {
                long valueCast1 = RubyTypesGen.asImplicitLong((state_0 & 0b1100000) >>> 5, value);
                return coerceLong(valueCast1);
            }
            if ((state_0 & 0b100) != 0 /* is-active CoerceDouble(double) */ && (value instanceof Double)) {
                double valueCast2 = (double) value;
                return coerceDouble(valueCast2);
            }
            if ((state_0 & 0b1000) != 0 /* is-active CoerceRubyBignum(RBignum) */ && (value instanceof RubyBignum)) {
                RubyBignum valueCast3 = (RubyBignum) value;
                return coerceRubyBignum(valueCast3);
            }
            // The extra guards keep bignums, doubles and implicit longs off the dispatch path,
            // even when they reach this check because their own bit is not set.
            if ((state_0 & 0b10000) != 0 /* is-active CoerceObject(Object, DispatchNode) */ && (coerceObjectToFNode_ != null) && (!RubyGuards.isRubyBignum(value)) && (!RubyGuards.isImplicitLongOrDouble(value))) {
                return coerceObject(value, coerceObjectToFNode_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    private double executeAndSpecialize(Object value) {
        int state_0 = state_0_;
        // Integer is tested before the implicit-long check, so int values always take coerceInt.
        if (value instanceof Integer) {
            int valueCast0 = (int) value;
            state_0 = state_0_ = state_0 | 0b1 /* add-active Int(int) */;
            return coerceInt(valueCast0);
        }
        // A non-zero result names the implicit cast that turns value into a long; zero means value
        // is not one.
        int implicitLongSpecialization_ = RubyTypesGen.specializeImplicitLong(value);
        if (implicitLongSpecialization_ != 0) {
            long valueCast1 = RubyTypesGen.asImplicitLong(implicitLongSpecialization_, value);
            // The cast code is ORed in at bit 5, so if a second, different code is found later,
            // for example 1 and then 2, the two combine to 3 in the same two bits.
            state_0 = state_0_ = state_0 | (implicitLongSpecialization_ << 5) /* set-implicit-active Long(long) */
                            | 0b10 /* add-active Long(long) */;
            return coerceLong(valueCast1);
        }
        if (value instanceof Double) {
            double valueCast2 = (double) value;
            state_0 = state_0_ = state_0 | 0b100 /* add-active CoerceDouble(double) */;
            return coerceDouble(valueCast2);
        }
        if (value instanceof RubyBignum) {
            RubyBignum valueCast3 = (RubyBignum) value;
            state_0 = state_0_ = state_0 | 0b1000 /* add-active CoerceRubyBignum(RBignum) */;
            return coerceRubyBignum(valueCast3);
        }
        if (!RubyGuards.isRubyBignum(value) && !RubyGuards.isImplicitLongOrDouble(value)) {
            {
                // Created once and inserted as a child of this node, then published after the
                // fence so readers of the field see it fully built; the bit is set after the
                // field.
                DispatchNode coerceObjectToFNode__ = (DispatchNode) (this.insert((DispatchNode.create())));
                coerceObjectToFNode__ = Objects.requireNonNull(coerceObjectToFNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.coerceObjectToFNode_ = coerceObjectToFNode__;
                state_0 = state_0_ = state_0 | 0b10000 /* add-active CoerceObject(Object, DispatchNode) */;
                return coerceObject(value, coerceObjectToFNode__);
            }
        }
        // Reached only when no guard accepts the value; null stands for no child nodes.
        throw new UnsupportedSpecializationException(this, null, value);
    }

    @NeverDefault
    public static ToFNode create() {
        return new ToFNodeGen();
    }

}
