/*
 * Routes one value to the inherited firstScalar for a String, to firstVector for a value
 * implicitly castable to a string vector, or to firstVectorFallback for anything else. Each route
 * is enabled when first needed, under the node lock in executeAndSpecialize, and recorded in
 * specializationState together with the cast kind. execute only tries recorded routes, and getCost
 * reads the same bits.
 */
package com.oracle.truffle.r.nodes.unary;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(FirstStringNode.class)
public final class FirstStringNodeGen extends FirstStringNode {

    // low three bits mark the active specializations, the bits above hold the implicit cast kind
    @CompilerDirectives.CompilationFinal private int specializationState;
    /**
     * Bit 0b1 is set once the string-vector route is taken, and keeps the String route from being
     * enabled again.
     */
    @CompilerDirectives.CompilationFinal private int excludedSpecializations;

    @Override
    public Object execute(Object value) {
        int s = specializationState;
        if ((s & 0b111) != 0) {
            if ((s & 0b1) != 0 && value instanceof String) {
                String value_ = (String) value;
                return firstScalar(value_);
            }
            // The cast kind sits in bits 3–4; castKind 2 is stored as 0b1_0010, and (s & 0b1_1000)
            // >>> 3 recovers 2.
            if ((s & 0b10) != 0 && RTypesGen.isImplicitRStringVector((s & 0b1_1000) >>> 3, value)) {
                RStringVector value_ = RTypesGen.asImplicitRStringVector((s & 0b1_1000) >>> 3, value);
                return firstVector(value_);
            }
            // fallbackGuard keeps firstVectorFallback away from values that the string-vector type
            // matches.
            if ((s & 0b100) != 0 && fallbackGuard(value)) {
                return firstVectorFallback(value);
            }
        }
        // Leaves compiled code and invalidates it, because the state is about to change.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    private String executeAndSpecialize(Object value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = specializationState;
        int exclude = excludedSpecializations;
        try {
            // Strings take the scalar route only until the vector route has excluded it.
            if (exclude == 0 && value instanceof String) {
                String value_ = (String) value;
                this.specializationState = state = state | 0b1;
                lock.unlock();
                hasLock = false;
                return firstScalar(value_);
            }
            int castKind;
            if ((castKind = RTypesGen.specializeImplicitRStringVector(value)) != 0) {

                RStringVector value_ = RTypesGen.asImplicitRStringVector(castKind, value);
                this.excludedSpecializations = exclude = exclude | 0b1;
                // Clears the String bit with 0xffff_fffe, so execute stops calling firstScalar,
                // and adds the cast kind and the route bit 0b10.
                this.specializationState = state = state & 0xffff_fffe | (castKind << 3) | 0b10;
                lock.unlock();
                hasLock = false;
                return firstVector(value_);
            } else {
                // Every other value is accepted here, so this method never throws for lack of a
                // route; the fallback bit 0b100 is added beside whatever bits are already set.
                this.specializationState = state = state | 0b100;
                lock.unlock();
                hasLock = false;
                return firstVectorFallback(value);
            }

        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int s = specializationState;
        if ((s & 0b111) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((s & 0b111 & (s & 0b111) - 1) == 0) {
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    private static boolean fallbackGuard(Object value) {
        if (RTypesGen.isImplicitRStringVector(value)) {
            return false;
        } else {
            return true;
        }
    }

    private FirstStringNodeGen(RError.Message emptyError, String argumentName) {
        super(emptyError, argumentName);
    }

    public static FirstStringNode create(RError.Message emptyError, String argumentName) {
        return new FirstStringNodeGen(emptyError, argumentName);
    }
}
