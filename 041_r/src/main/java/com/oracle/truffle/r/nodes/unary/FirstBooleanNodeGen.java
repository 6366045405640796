/*
 * Routes one argument to the inherited firstScalar, firstVector or fallback method according to
 * its runtime type, and enables each route only the first time a value needs it. execute tries
 * only the routes already recorded in specializationState, which also stores the implicit cast
 * kind chosen for each vector route. A value that none of them accepts goes to
 * executeAndSpecialize, which takes the node lock, picks the first route that fits, records it and
 * runs it. Bytes go to firstScalar, values implicitly castable to a logical, integer, double or
 * raw vector go to firstVector, and anything else goes to fallback.
 */
package com.oracle.truffle.r.nodes.unary;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RLogicalVector;
import com.oracle.truffle.r.runtime.data.RRawVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(FirstBooleanNode.class)
public final class FirstBooleanNodeGen extends FirstBooleanNode {

    // low six bits mark the active specializations, the bits above hold the implicit cast kinds
    @CompilerDirectives.CompilationFinal private int specializationState;
    /**
     * Bit 0b1 is set once the logical-vector route is taken; that clears the Byte route and stops
     * executeAndSpecialize from enabling it again.
     */
    @CompilerDirectives.CompilationFinal private int excludedSpecializations;

    @Override
    public Object execute(Object arg0Value) {
        // The state is read once, so every test below sees the same bits even if another thread
        // widens the state meanwhile.
        int s = specializationState;
        if ((s & 0b11_1111) != 0) {
            if ((s & 0b1) != 0 && arg0Value instanceof Byte) {
                byte arg0Value_ = (byte) arg0Value;
                return firstScalar(arg0Value_);
            }
            // Bits 6 and 7 hold the cast kind recorded for this route, and both the check and the
            // cast use that kind; with castKind 2 the state holds 0b1000_0010, and (s &
            // 0b1100_0000) >>> 6 gives back 2.
            if ((s & 0b10) != 0 && RTypesGen.isImplicitRLogicalVector((s & 0b1100_0000) >>> 6, arg0Value)) {
                RLogicalVector arg0Value_ = RTypesGen.asImplicitRLogicalVector((s & 0b1100_0000) >>> 6, arg0Value);
                return firstVector(arg0Value_);
            }
            if ((s & 0b100) != 0 && RTypesGen.isImplicitRIntVector((s & 0b11_0000_0000) >>> 8, arg0Value)) {
                RIntVector arg0Value_ = RTypesGen.asImplicitRIntVector((s & 0b11_0000_0000) >>> 8, arg0Value);
                return firstVector(arg0Value_);
            }
            if ((s & 0b1000) != 0 && RTypesGen.isImplicitRDoubleVector((s & 0b1100_0000_0000) >>> 10, arg0Value)) {
                RDoubleVector arg0Value_ = RTypesGen.asImplicitRDoubleVector((s & 0b1100_0000_0000) >>> 10, arg0Value);
                return firstVector(arg0Value_);
            }
            if ((s & 0b1_0000) != 0 && RTypesGen.isImplicitRRawVector((s & 0b11_0000_0000_0000) >>> 12, arg0Value)) {
                RRawVector arg0Value_ = RTypesGen.asImplicitRRawVector((s & 0b11_0000_0000_0000) >>> 12, arg0Value);
                return firstVector(arg0Value_);
            }
            // fallbackGuard is checked again here so that fallback only receives values that none
            // of the four vector types matches.
            if ((s & 0b10_0000) != 0 && fallbackGuard(arg0Value)) {
                return fallback(arg0Value);
            }
        }
        // No enabled route matched, so compiled code built on the current state is discarded
        // before the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value);
    }

    /**
     * Enables and runs one route per call; the chosen bits are written before the lock is
     * released, and the route method runs outside the lock. The finally block unlocks only when an
     * exception leaves the try before the explicit unlock, such as one thrown by an RTypesGen
     * call.
     */
    private boolean executeAndSpecialize(Object arg0Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = specializationState;
        int exclude = excludedSpecializations;
        try {
            // The Byte route is offered only while nothing is excluded, that is, before the
            // logical-vector route has ever been taken.
            if (exclude == 0 && arg0Value instanceof Byte) {
                byte arg0Value_ = (byte) arg0Value;
                this.specializationState = state = state | 0b1;
                lock.unlock();
                hasLock = false;
                return firstScalar(arg0Value_);
            }
            // The vector checks run in a fixed order (logical, integer, double, raw), and the
            // first one that returns a nonzero cast kind wins; zero means the value cannot be cast
            // to that vector type.
            int castKind;
            if ((castKind = RTypesGen.specializeImplicitRLogicalVector(arg0Value)) != 0) {

                RLogicalVector arg0Value_ = RTypesGen.asImplicitRLogicalVector(castKind, arg0Value);
                this.excludedSpecializations = exclude = exclude | 0b1;
                // Clears the Byte bit with the mask 0xffff_fffe, and stores the cast kind in bits
                // 6–7 beside the route bit 0b10.
                this.specializationState = state = state & 0xffff_fffe | (castKind << 6) | 0b10;
                lock.unlock();
                hasLock = false;
                return firstVector(arg0Value_);
            } else if ((castKind = RTypesGen.specializeImplicitRIntVector(arg0Value)) != 0) {

                RIntVector arg0Value_ = RTypesGen.asImplicitRIntVector(castKind, arg0Value);
                // Unlike the logical route, this neither excludes nor clears the Byte route; its
                // cast kind goes into bits 8–9.
                this.specializationState = state = state | (castKind << 8) | 0b100;
                lock.unlock();
                hasLock = false;
                return firstVector(arg0Value_);
            } else if ((castKind = RTypesGen.specializeImplicitRDoubleVector(arg0Value)) != 0) {

                RDoubleVector arg0Value_ = RTypesGen.asImplicitRDoubleVector(castKind, arg0Value);
                this.specializationState = state = state | (castKind << 10) | 0b1000;
                lock.unlock();
                hasLock = false;
                return firstVector(arg0Value_);
            } else if ((castKind = RTypesGen.specializeImplicitRRawVector(arg0Value)) != 0) {

                RRawVector arg0Value_ = RTypesGen.asImplicitRRawVector(castKind, arg0Value);
                this.specializationState = state = state | (castKind << 12) | 0b1_0000;
                lock.unlock();
                hasLock = false;
                return firstVector(arg0Value_);
            } else {
                // Reached when no vector cast kind is found; the value may still be a Byte if the
                // Byte route has been excluded.
                this.specializationState = state = state | 0b10_0000;
                lock.unlock();
                hasLock = false;
                return fallback(arg0Value);
            }

        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Returns true only when the value matches none of the four implicit vector types, tested
     * without a cast kind.
     */
    private static boolean fallbackGuard(Object arg0Value) {
        if (RTypesGen.isImplicitRLogicalVector(arg0Value)) {
            return false;
        } else if (RTypesGen.isImplicitRIntVector(arg0Value)) {
            return false;
        } else if (RTypesGen.isImplicitRDoubleVector(arg0Value)) {
            return false;
        } else if (RTypesGen.isImplicitRRawVector(arg0Value)) {
            return false;
        } else {
            return true;
        }
    }

    private FirstBooleanNodeGen(String invalidValueName) {
        super(invalidValueName);
    }

    /**
     * This is the only way to build the node, since the constructor is private; invalidValueName
     * is passed unchanged to the superclass.
     */
    public static FirstBooleanNode create(String invalidValueName) {
        return new FirstBooleanNodeGen(invalidValueName);
    }
}
