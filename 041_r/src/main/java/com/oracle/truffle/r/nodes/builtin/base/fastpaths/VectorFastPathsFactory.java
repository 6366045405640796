/*
 * Holds the nodes for three fast paths. The integer and double nodes share identical logic: a
 * single argument is dispatched to a get for an implicit missing value, a get for an int, a get
 * for a double, or fallback, and each numeric get keeps its own length profile. The complex node
 * takes five arguments and has one get for the case where the first, fourth and fifth arguments
 * are implicitly missing and the second and third are doubles; everything else goes to fallback.
 * Each node keeps an int of enabled-case bits plus the conversion codes for missing values that
 * RTypesGen returned. execute tests the enabled cases in order, and executeAndSpecialize enables
 * new ones.
 */
package com.oracle.truffle.r.nodes.builtin.base.fastpaths;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.nodes.profile.VectorLengthProfile;
import com.oracle.truffle.r.runtime.data.RMissing;
import com.oracle.truffle.r.runtime.data.RTypesGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(VectorFastPaths.class)
public final class VectorFastPathsFactory {

    @GeneratedBy(VectorFastPaths.IntegerFastPath.class)
    public static final class IntegerFastPathNodeGen extends VectorFastPaths.IntegerFastPath {

        /**
         * The low four bits enable cases: 1 for the missing get, 2 for the int get, 4 for the
         * double get and 8 for fallback. Bits 4 and 5 hold the nonzero code from
         * RTypesGen.specializeImplicitRMissing, which is passed back on later calls so that the
         * missing check repeats the same conversion.
         */
        @CompilerDirectives.CompilationFinal private volatile int specializationState;
        /**
         * Each profile is created once, when its case is first enabled, and that same instance is
         * handed to every later get call.
         */
        @CompilerDirectives.CompilationFinal private VectorLengthProfile get1Profile;
        @CompilerDirectives.CompilationFinal private VectorLengthProfile get2Profile;

        private IntegerFastPathNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object... args) {
            int state = specializationState;
            Object arg0Value = args[0];
            // (state & 0b110000) >>> 4 extracts the stored code; for example, state 0b010001
            // yields code 1 with the missing case enabled.
            if ((state & 0b1) != 0  /* is-active get(RMissing) */ && RTypesGen.isImplicitRMissing((state & 0b110000) >>> 4, arg0Value)) {
                RMissing arg0Value_ = RTypesGen.asImplicitRMissing((state & 0b110000) >>> 4, arg0Value);
                return get(arg0Value_);
            }
            if ((state & 0b10) != 0  /* is-active get(int, VectorLengthProfile) */ && arg0Value instanceof Integer) {
                int arg0Value_ = (int) arg0Value;
                return get(arg0Value_, get1Profile);
            }
            if ((state & 0b100) != 0  /* is-active get(double, VectorLengthProfile) */ && arg0Value instanceof Double) {
                double arg0Value_ = (double) arg0Value;
                return get(arg0Value_, get2Profile);
            }
            // fallbackGuard gets the state so it can reject an Integer or a Double whose own case
            // is still disabled; such a value then reaches executeAndSpecialize and enables its
            // case instead of being taken by fallback.
            if ((state & 0b1000) != 0  /* is-active fallback(Object) */ && fallbackGuard(state, arg0Value)) {
                return fallback(arg0Value);
            }
            // No enabled case fits, so compiled code is invalidated before the state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        private Object executeAndSpecialize(Object arg0Value) {
            // The lock keeps concurrent callers from creating profiles twice or losing each
            // other's bits; state is read only after locking.
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = specializationState;
            try {
                // A result of zero means the value is not taken as missing; any other value is the
                // conversion code that must be kept.
                int arg0Value_rmiss = RTypesGen.specializeImplicitRMissing(arg0Value);
                if (arg0Value_rmiss != 0) {
                    RMissing arg0Value_ = RTypesGen.asImplicitRMissing(arg0Value_rmiss, arg0Value);
                    // The code is shifted into bits 4 and 5, so code 2 becomes 0b100000; execute's
                    // mask reads back only these two bits.
                    state |= arg0Value_rmiss << 4;
                    state |= 0b1 /* add-active get(RMissing) */;
                    specializationState = state;
                    // Unlocking before get runs means the call does not hold the lock, and
                    // clearing hasLock stops the finally block from unlocking again.
                    lock.unlock();
                    hasLock = false;
                    return get(arg0Value_);
                }
                if (arg0Value instanceof Integer) {
                    int arg0Value_ = (int) arg0Value;
                    // The profile is assigned before the bit is published, because execute passes
                    // this field as soon as the bit is set.
                    this.get1Profile = VectorLengthProfile.create();
                    state |= 0b10 /* add-active get(int, VectorLengthProfile) */;
                    specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return get(arg0Value_, get1Profile);
                }
                if (arg0Value instanceof Double) {
                    double arg0Value_ = (double) arg0Value;
                    this.get2Profile = VectorLengthProfile.create();
                    state |= 0b100 /* add-active get(double, VectorLengthProfile) */;
                    specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return get(arg0Value_, get2Profile);
                }
                // Reached only by a value that is neither missing, an Integer nor a Double.
                state |= 0b1000 /* add-active fallback(Object) */;
                specializationState = state;
                lock.unlock();
                hasLock = false;
                return fallback(arg0Value);
            } finally {
                // True only if an exception escaped before an explicit unlock.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = specializationState;
            // Masking with 0b1111 keeps the missing-code bits out of the count: 0b010001 leaves 1
            // and is monomorphic, while 0b0110 leaves two bits and is polymorphic.
            if ((state & 0b1111) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b1111 & ((state & 0b1111) - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Rejects every value that a specific case accepts or could accept once enabled. Missing
         * values are always rejected, while ints and doubles are rejected only while their case is
         * off.
         */
        private static boolean fallbackGuard(int state, Object arg0Value) {
            if (RTypesGen.isImplicitRMissing(arg0Value)) {
                return false;
            }
            if ((state & 0b10) == 0  /* is-not-active get(int, VectorLengthProfile) */ && arg0Value instanceof Integer) {
                return false;
            }
            if ((state & 0b100) == 0  /* is-not-active get(double, VectorLengthProfile) */ && arg0Value instanceof Double) {
                return false;
            }
            return true;
        }

        public static VectorFastPaths.IntegerFastPath create() {
            return new IntegerFastPathNodeGen();
        }
    }

    /**
     * Same bit layout, guards and locking as the integer node; only the superclass and the get
     * methods it inherits differ.
     */
    @GeneratedBy(VectorFastPaths.DoubleFastPath.class)
    public static final class DoubleFastPathNodeGen extends VectorFastPaths.DoubleFastPath {

        /**
         * Bits 0 through 3 enable the missing, int, double and fallback cases in that order; bits
         * 4 and 5 hold the stored missing-value code.
         */
        @CompilerDirectives.CompilationFinal private volatile int specializationState;
        @CompilerDirectives.CompilationFinal private VectorLengthProfile get1Profile;
        @CompilerDirectives.CompilationFinal private VectorLengthProfile get2Profile;

        private DoubleFastPathNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object... args) {
            int state = specializationState;
            Object arg0Value = args[0];
            // The code from bits 4 and 5 is reused so the check applies the same conversion that
            // enabled this case.
            if ((state & 0b1) != 0  /* is-active get(RMissing) */ && RTypesGen.isImplicitRMissing((state & 0b110000) >>> 4, arg0Value)) {
                RMissing arg0Value_ = RTypesGen.asImplicitRMissing((state & 0b110000) >>> 4, arg0Value);
                return get(arg0Value_);
            }
            if ((state & 0b10) != 0  /* is-active get(int, VectorLengthProfile) */ && arg0Value instanceof Integer) {
                int arg0Value_ = (int) arg0Value;
                return get(arg0Value_, get1Profile);
            }
            if ((state & 0b100) != 0  /* is-active get(double, VectorLengthProfile) */ && arg0Value instanceof Double) {
                double arg0Value_ = (double) arg0Value;
                return get(arg0Value_, get2Profile);
            }
            // As in the integer node, an Integer or Double passes this guard only while its own
            // case is enabled, which it cannot be at this point, so such values go on to
            // respecialize.
            if ((state & 0b1000) != 0  /* is-active fallback(Object) */ && fallbackGuard(state, arg0Value)) {
                return fallback(arg0Value);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        private Object executeAndSpecialize(Object arg0Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = specializationState;
            try {
                int arg0Value_rmiss = RTypesGen.specializeImplicitRMissing(arg0Value);
                if (arg0Value_rmiss != 0) {
                    RMissing arg0Value_ = RTypesGen.asImplicitRMissing(arg0Value_rmiss, arg0Value);
                    state |= arg0Value_rmiss << 4;
                    state |= 0b1 /* add-active get(RMissing) */;
                    specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return get(arg0Value_);
                }
                if (arg0Value instanceof Integer) {
                    int arg0Value_ = (int) arg0Value;
                    // The profile must exist before the int bit is written, because execute reads
                    // it without locking.
                    this.get1Profile = VectorLengthProfile.create();
                    state |= 0b10 /* add-active get(int, VectorLengthProfile) */;
                    specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return get(arg0Value_, get1Profile);
                }
                if (arg0Value instanceof Double) {
                    double arg0Value_ = (double) arg0Value;
                    this.get2Profile = VectorLengthProfile.create();
                    state |= 0b100 /* add-active get(double, VectorLengthProfile) */;
                    specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return get(arg0Value_, get2Profile);
                }
                state |= 0b1000 /* add-active fallback(Object) */;
                specializationState = state;
                lock.unlock();
                hasLock = false;
                return fallback(arg0Value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = specializationState;
            // Only the four case bits count toward the cost; the code bits are masked away.
            if ((state & 0b1111) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b1111 & ((state & 0b1111) - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Returns false for missing values, and for ints or doubles whose case is still disabled,
         * so that they are sent to be enabled rather than handled by fallback.
         */
        private static boolean fallbackGuard(int state, Object arg0Value) {
            if (RTypesGen.isImplicitRMissing(arg0Value)) {
                return false;
            }
            if ((state & 0b10) == 0  /* is-not-active get(int, VectorLengthProfile) */ && arg0Value instanceof Integer) {
                return false;
            }
            if ((state & 0b100) == 0  /* is-not-active get(double, VectorLengthProfile) */ && arg0Value instanceof Double) {
                return false;
            }
            return true;
        }

        public static VectorFastPaths.DoubleFastPath create() {
            return new DoubleFastPathNodeGen();
        }
    }

    /**
     * Takes five arguments and has a single specific case plus fallback; unlike the other two
     * nodes, its state field is not volatile and it takes no lock.
     */
    @GeneratedBy(VectorFastPaths.ComplexFastPath.class)
    public static final class ComplexFastPathNodeGen extends VectorFastPaths.ComplexFastPath {

        /**
         * Bit 0 enables get and bit 1 enables fallback. Bits 2-3, 4-5 and 6-7 hold the
         * missing-value codes for the first, fourth and fifth arguments.
         */
        @CompilerDirectives.CompilationFinal private int specializationState;

        private ComplexFastPathNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object... args) {
            int state = specializationState;
            Object arg4Value = args[4];
            // Each missing check uses its own stored code; for example, state 0b01010101 gives
            // code 1 for all three arguments with get enabled.
            if ((state & 0b1) != 0  /* is-active get(RMissing, double, double, RMissing, RMissing) */ && RTypesGen.isImplicitRMissing((state & 0b1100) >>> 2, args[0])) {
                RMissing arg0Value_ = RTypesGen.asImplicitRMissing((state & 0b1100) >>> 2, args[0]);
                if (args[1] instanceof Double) {
                    double arg1Value_ = (double) args[1];
                    if (args[2] instanceof Double) {
                        double arg2Value_ = (double) args[2];
                        if (RTypesGen.isImplicitRMissing((state & 0b110000) >>> 4, args[3])) {
                            RMissing arg3Value_ = RTypesGen.asImplicitRMissing((state & 0b110000) >>> 4, args[3]);
                            if (RTypesGen.isImplicitRMissing((state & 0b11000000) >>> 6, arg4Value)) {
                                RMissing arg4Value_ = RTypesGen.asImplicitRMissing((state & 0b11000000) >>> 6, arg4Value);
                                return get(arg0Value_, arg1Value_, arg2Value_, arg3Value_, arg4Value_);
                            }
                        }
                    }
                }
            }
            // fallbackGuard rejects exactly the argument pattern get accepts, so both cases can be
            // enabled without overlapping.
            if ((state & 0b10) != 0  /* is-active fallback(Object, Object, Object, Object, Object) */ && fallbackGuard(args[0], args[1], args[2], args[3], arg4Value)) {
                return fallback(args[0], args[1], args[2], args[3], arg4Value);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(args[0], args[1], args[2], args[3], arg4Value);
        }

        /**
         * State is read, updated and written without the node lock, unlike the integer and double
         * nodes.
         */
        private Object executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value) {
            int state = specializationState;
            int arg0Value_rmiss = RTypesGen.specializeImplicitRMissing(arg0Value);
            if (arg0Value_rmiss != 0) {
                RMissing arg0Value_ = RTypesGen.asImplicitRMissing(arg0Value_rmiss, arg0Value);
                if (arg1Value instanceof Double) {
                    double arg1Value_ = (double) arg1Value;
                    if (arg2Value instanceof Double) {
                        double arg2Value_ = (double) arg2Value;
                        int arg3Value_rmiss = RTypesGen.specializeImplicitRMissing(arg3Value);
                        if (arg3Value_rmiss != 0) {
                            RMissing arg3Value_ = RTypesGen.asImplicitRMissing(arg3Value_rmiss, arg3Value);
                            int arg4Value_rmiss = RTypesGen.specializeImplicitRMissing(arg4Value);
                            if (arg4Value_rmiss != 0) {
                                RMissing arg4Value_ = RTypesGen.asImplicitRMissing(arg4Value_rmiss, arg4Value);
                                // The codes are stored only after all five arguments match, so a
                                // partial match leaves the code bits untouched and goes on to
                                // fallback.
                                state |= arg0Value_rmiss << 2;
                                state |= arg3Value_rmiss << 4;
                                state |= arg4Value_rmiss << 6;
                                state |= 0b1 /* add-active get(RMissing, double, double, RMissing, RMissing) */;
                                specializationState = state;
                                return get(arg0Value_, arg1Value_, arg2Value_, arg3Value_, arg4Value_);
                            }
                        }
                    }
                }
            }
            // Any mismatch enables fallback; an Integer as the second argument, for example, fails
            // the Double test.
            state |= 0b10 /* add-active fallback(Object, Object, Object, Object, Object) */;
            specializationState = state;
            return fallback(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value);
        }

        @Override
        public NodeCost getCost() {
            int state = specializationState;
            // Masking with 0b11 keeps the three code fields out of the monomorphic check.
            if ((state & 0b11) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b11 & ((state & 0b11) - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        private static boolean fallbackGuard(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value) {
            // isImplicitRMissing is called here without a stored code, so the result does not
            // depend on which conversion the state recorded.
            if (RTypesGen.isImplicitRMissing(arg0Value) && arg1Value instanceof Double && arg2Value instanceof Double && RTypesGen.isImplicitRMissing(arg3Value) && RTypesGen.isImplicitRMissing(arg4Value)) {
                return false;
            }
            return true;
        }

        /**
         * Callers get an instance only through this method, since the constructor is private.
         */
        public static VectorFastPaths.ComplexFastPath create() {
            return new ComplexFastPathNodeGen();
        }
    }
}
