/*
 * Dispatches a four-argument column-sum call to one of seven specialized methods, chosen by the
 * runtime types and values of the arguments. The choices are an empty 0-by-0 case, or a scalar
 * first argument of type double, int or byte, each split by the boolean fourth argument. The
 * state_ bit set records which methods have already been used, and execute tries only those. On a
 * miss, execute drops to the interpreter and calls executeAndSpecialize. That method takes the
 * node lock, sets the matching bit, creates any branch profile the method needs, and then runs it.
 * getCost reports the same bits as a node cost.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.r.runtime.data.RDoubleVector;

import java.util.concurrent.locks.Lock;

@GeneratedBy(ColSumsBase.class)
public final class ColSumsBaseNodeGen extends ColSumsBase {

    /**
     * Bits: 0b1 empty matrix; 0b10 and 0b100 are double with the fourth argument false or true;
     * 0b1000 and 0b10000 are the int pair; 0b100000 and 0b1000000 are the byte pair. Bits are only
     * ever added here, never cleared.
     */
    @CompilationFinal private volatile int state_;
    /**
     * Each profile is assigned once in executeAndSpecialize, before its state bit is set by a
     * volatile write. So execute, which reads state_ first, only passes a profile whose bit it has
     * seen. The double variant with the fourth argument false takes no profile.
     */
    @CompilationFinal private BranchProfile scalarNaRmTrue0_naProfile_;
    @CompilationFinal private BranchProfile scalarNaRmFalse1_naProfile_;
    @CompilationFinal private BranchProfile scalarNaRmTrue1_naProfile_;
    @CompilationFinal private BranchProfile scalarNaRmFalse2_naProfile_;
    @CompilationFinal private BranchProfile scalarNaRmTrue2_naProfile_;

    /**
     * Instances come only from create().
     */
    private ColSumsBaseNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value) {
        // Reading state_ once keeps every bit test in this call consistent, even if another thread
        // adds bits meanwhile.
        int state = this.state_;
        // Zero means nothing is specialized yet. Every specialization needs arg1 and arg2 as
        // Integer and arg3 as Boolean; any other shape falls through to specialization.
        if (state != 0 /* any specialization active */ && arg1Value instanceof Integer) {
            int arg1Value_ = (int) arg1Value;
            if (arg2Value instanceof Integer) {
                int arg2Value_ = (int) arg2Value;
                if (arg3Value instanceof Boolean) {
                    boolean arg3Value_ = (boolean) arg3Value;
                    // The empty case is tested before the type of arg0. For example, (x, 0, 0,
                    // true) reaches doEmptyMatrix whether x is a double, an int or anything else.
                    if ((state & 0b1) != 0 /* is-active doEmptyMatrix(Object, int, int, boolean) */ && arg1Value_ == 0 && arg2Value_ == 0) {
                        return doEmptyMatrix(arg0Value, arg1Value_, arg2Value_, arg3Value_);
                    }
                    // The combined mask 0b110 checks both double bits in one test before paying
                    // for the instanceof.
                    if ((state & 0b110) != 0 /* is-active doScalarNaRmFalse(double, ...) || doScalarNaRmTrue(double, ...) */ && arg0Value instanceof Double) {
                        double arg0Value_ = (double) arg0Value;
                        // The boolean picks exactly one of the two variants, so only its bit needs
                        // to be active.
                        if ((state & 0b10) != 0 /* is-active doScalarNaRmFalse(double, int, int, boolean) */ && !arg3Value_) {
                            return doScalarNaRmFalse(arg0Value_, arg1Value_, arg2Value_, arg3Value_);
                        }
                        if ((state & 0b100) != 0 /* is-active doScalarNaRmTrue(double, int, int, boolean, BranchProfile) */ && arg3Value_) {
                            return doScalarNaRmTrue(arg0Value_, arg1Value_, arg2Value_, arg3Value_, scalarNaRmTrue0_naProfile_);
                        }
                    }
                    if ((state & 0b11000) != 0 /* is-active doScalarNaRmFalse(int, ...) || doScalarNaRmTrue(int, ...) */ && arg0Value instanceof Integer) {
                        int arg0Value_ = (int) arg0Value;
                        if ((state & 0b1000) != 0 /* is-active doScalarNaRmFalse(int, int, int, boolean, BranchProfile) */ && !arg3Value_) {
                            return doScalarNaRmFalse(arg0Value_, arg1Value_, arg2Value_, arg3Value_, scalarNaRmFalse1_naProfile_);
                        }
                        if ((state & 0b10000) != 0 /* is-active doScalarNaRmTrue(int, int, int, boolean, BranchProfile) */ && arg3Value_) {
                            return doScalarNaRmTrue(arg0Value_, arg1Value_, arg2Value_, arg3Value_, scalarNaRmTrue1_naProfile_);
                        }
                    }
                    if ((state & 0b1100000) != 0 /* is-active doScalarNaRmFalse(byte, ...) || doScalarNaRmTrue(byte, ...) */ && arg0Value instanceof Byte) {
                        byte arg0Value_ = (byte) arg0Value;
                        if ((state & 0b100000) != 0 /* is-active doScalarNaRmFalse(byte, int, int, boolean, BranchProfile) */ && !arg3Value_) {
                            return doScalarNaRmFalse(arg0Value_, arg1Value_, arg2Value_, arg3Value_, scalarNaRmFalse2_naProfile_);
                        }
                        if ((state & 0b1000000) != 0 /* is-active doScalarNaRmTrue(byte, int, int, boolean, BranchProfile) */ && arg3Value_) {
                            return doScalarNaRmTrue(arg0Value_, arg1Value_, arg2Value_, arg3Value_, scalarNaRmTrue2_naProfile_);
                        }
                    }
                }
            }
        }
        // Reached when no active bit fits these arguments. Invalidating discards compiled code
        // that assumed the current state_, so the bit added next is seen when the code is compiled
        // again.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
    }

    private RDoubleVector executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value) {
        // The lock serializes writes to state_ and the profile fields. hasLock records whether a
        // branch has already released it, so the finally block does not unlock twice.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        // Read under the lock so that bits added by another thread are kept when this call ORs in
        // its own bit.
        int state = this.state_;
        try {
            if (arg1Value instanceof Integer) {
                int arg1Value_ = (int) arg1Value;
                if (arg2Value instanceof Integer) {
                    int arg2Value_ = (int) arg2Value;
                    if (arg3Value instanceof Boolean) {
                        boolean arg3Value_ = (boolean) arg3Value;
                        // The tests run in the same order as in execute, so the same arguments
                        // pick the same method on both paths. Zero rows and zero columns win over
                        // any arg0 type.
                        if (arg1Value_ == 0 && arg2Value_ == 0) {
                            // The bit is published before the lock is released, and the
                            // specialized method then runs outside the lock.
                            state_ = state = state | 0b1 /* add-active doEmptyMatrix(Object, int, int, boolean) */;
                            lock.unlock();
                            hasLock = false;
                            return doEmptyMatrix(arg0Value, arg1Value_, arg2Value_, arg3Value_);
                        }
                        if (arg0Value instanceof Double) {
                            double arg0Value_ = (double) arg0Value;
                            if (!arg3Value_) {
                                state_ = state = state | 0b10 /* add-active doScalarNaRmFalse(double, int, int, boolean) */;
                                lock.unlock();
                                hasLock = false;
                                return doScalarNaRmFalse(arg0Value_, arg1Value_, arg2Value_, arg3Value_);
                            }
                            if (arg3Value_) {
                                // A fresh profile is stored before the volatile state_ write, so
                                // its value is visible to any reader that sees the new bit.
                                scalarNaRmTrue0_naProfile_ = BranchProfile.create();
                                state_ = state = state | 0b100 /* add-active doScalarNaRmTrue(double, int, int, boolean, BranchProfile) */;
                                lock.unlock();
                                hasLock = false;
                                return doScalarNaRmTrue(arg0Value_, arg1Value_, arg2Value_, arg3Value_, scalarNaRmTrue0_naProfile_);
                            }
                        }
                        if (arg0Value instanceof Integer) {
                            int arg0Value_ = (int) arg0Value;
                            if (!arg3Value_) {
                                scalarNaRmFalse1_naProfile_ = BranchProfile.create();
                                state_ = state = state | 0b1000 /* add-active doScalarNaRmFalse(int, int, int, boolean, BranchProfile) */;
                                lock.unlock();
                                hasLock = false;
                                return doScalarNaRmFalse(arg0Value_, arg1Value_, arg2Value_, arg3Value_, scalarNaRmFalse1_naProfile_);
                            }
                            if (arg3Value_) {
                                scalarNaRmTrue1_naProfile_ = BranchProfile.create();
                                state_ = state = state | 0b10000 /* add-active doScalarNaRmTrue(int, int, int, boolean, BranchProfile) */;
                                lock.unlock();
                                hasLock = false;
                                return doScalarNaRmTrue(arg0Value_, arg1Value_, arg2Value_, arg3Value_, scalarNaRmTrue1_naProfile_);
                            }
                        }
                        if (arg0Value instanceof Byte) {
                            byte arg0Value_ = (byte) arg0Value;
                            if (!arg3Value_) {
                                scalarNaRmFalse2_naProfile_ = BranchProfile.create();
                                state_ = state = state | 0b100000 /* add-active doScalarNaRmFalse(byte, int, int, boolean, BranchProfile) */;
                                lock.unlock();
                                hasLock = false;
                                return doScalarNaRmFalse(arg0Value_, arg1Value_, arg2Value_, arg3Value_, scalarNaRmFalse2_naProfile_);
                            }
                            if (arg3Value_) {
                                scalarNaRmTrue2_naProfile_ = BranchProfile.create();
                                state_ = state = state | 0b1000000 /* add-active doScalarNaRmTrue(byte, int, int, boolean, BranchProfile) */;
                                lock.unlock();
                                hasLock = false;
                                return doScalarNaRmTrue(arg0Value_, arg1Value_, arg2Value_, arg3Value_, scalarNaRmTrue2_naProfile_);
                            }
                        }
                    }
                }
            }
            // Reached when arg1 or arg2 is not an Integer, when arg3 is not a Boolean, or when a
            // non-empty call has an arg0 that is not a Double, Integer or Byte. For example, a
            // vector first argument with arg1 = 2 ends here. No child nodes are reported.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, arg0Value, arg1Value, arg2Value, arg3Value);
        } finally {
            // Still true only when the exception path skipped every early unlock.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = this.state_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & (state - 1)) == 0 /* is-single-active  */) {
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * A new node starts with state_ zero, so getCost reports UNINITIALIZED until its first call.
     */
    public static ColSumsBase create() {
        return new ColSumsBaseNodeGen();
    }

}
