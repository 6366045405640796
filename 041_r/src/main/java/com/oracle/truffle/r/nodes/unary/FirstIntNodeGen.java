/*
 * Routes one value to the inherited firstScalar for an Integer, or to firstVector for a value
 * implicitly castable to an integer vector, and records each route in specializationState when
 * first needed. execute and executeInt share the same dispatch and differ only in return type. A
 * value that no enabled route accepts goes to executeAndSpecialize, which takes the node lock and
 * enables a route, or throws UnsupportedSpecializationException when neither fits. getCost reports
 * from the same route bits.
 */
package com.oracle.truffle.r.nodes.unary;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(FirstIntNode.class)
public final class FirstIntNodeGen extends FirstIntNode {

    // low two bits mark the active specializations, the bits above hold the implicit cast kind
    @CompilerDirectives.CompilationFinal private int specializationState;
    /**
     * Bit 0b1 marks the Integer route as excluded once the vector route has been taken.
     */
    @CompilerDirectives.CompilationFinal private int excludedSpecializations;

    @Override
    public Object execute(Object value) {
        int s = specializationState;
        if ((s & 0b11) != 0) {
            if ((s & 0b1) != 0 && value instanceof Integer) {
                int value_ = (int) value;
                return firstScalar(value_);
            }
            // Bits 2–3 keep the cast kind chosen during specialization; for castKind 1 the state
            // is 0b0110, and (s & 0b1100) >>> 2 yields 1 again.
            if ((s & 0b10) != 0 && RTypesGen.isImplicitRIntVector((s & 0b1100) >>> 2, value)) {
                RIntVector value_ = RTypesGen.asImplicitRIntVector((s & 0b1100) >>> 2, value);
                return firstVector(value_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    @Override
    public int executeInt(Object value) {
        int s = specializationState;
        if ((s & 0b11) != 0) {
            if ((s & 0b1) != 0 && value instanceof Integer) {
                int value_ = (int) value;
                return firstScalar(value_);
            }
            if ((s & 0b10) != 0 && RTypesGen.isImplicitRIntVector((s & 0b1100) >>> 2, value)) {
                RIntVector value_ = RTypesGen.asImplicitRIntVector((s & 0b1100) >>> 2, value);
                return firstVector(value_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * Holds the lock only while choosing and recording a route; the route method runs after
     * unlocking. The finally block unlocks when the throw below, or an RTypesGen call, leaves the
     * try while the lock is still held.
     */
    private int executeAndSpecialize(Object value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = specializationState;
        int exclude = excludedSpecializations;
        try {
            // The Integer route is open only until the vector route has been taken once.
            if (exclude == 0 && value instanceof Integer) {
                int value_ = (int) value;
                this.specializationState = state = state | 0b1;
                lock.unlock();
                hasLock = false;
                return firstScalar(value_);
            }
            int castKind;
            if ((castKind = RTypesGen.specializeImplicitRIntVector(value)) != 0) {

                RIntVector value_ = RTypesGen.asImplicitRIntVector(castKind, value);
                this.excludedSpecializations = exclude = exclude | 0b1;
                // Clears the Integer bit, so from here on execute never calls firstScalar, and
                // stores the cast kind in bits 2–3 beside the route bit 0b10.
                this.specializationState = state = state & 0xffff_fffe | (castKind << 2) | 0b10;
                lock.unlock();
                hasLock = false;
                return firstVector(value_);
            } else {
                // The value is neither an Integer nor castable to an integer vector; the single
                // child slot is given as null, and the value is passed with the exception.
                throw new UnsupportedSpecializationException(this, new Node[]{null}, value);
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
        // (x & (x - 1)) is zero when at most one bit is set, so 0b01 or 0b10 gives MONOMORPHIC,
        // while 0b11 gives 0b11 & 0b10 = 0b10, which is POLYMORPHIC.
        if ((s & 0b11) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((s & 0b11 & (s & 0b11) - 1) == 0) {
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    private FirstIntNodeGen(RError.Message emptyError, RError.Message sizeWarning, String argumentName, int defaultValue) {
        super(emptyError, sizeWarning, argumentName, defaultValue);
    }

    /**
     * Factory for the private constructor; all four arguments go straight to the superclass.
     */
    public static FirstIntNode create(RError.Message emptyError, RError.Message sizeWarning, String argumentName, int defaultValue) {
        return new FirstIntNodeGen(emptyError, sizeWarning, argumentName, defaultValue);
    }
}
