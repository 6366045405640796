/*
 * Picks a class hierarchy vector for a value by testing its runtime type and handing it to the
 * matching getClassHr overload in the parent node. Each type case owns one bit in state_. The bit
 * is set under the node lock the first time a value of that type arrives, and after that execute
 * tests only the cases whose bits are set. A value that matches no active case drops to
 * executeAndSpecialize, which sets the bit for its case and handles it. Bits are only ever added,
 * never cleared. Because of this, an Object fallback case must refuse values that belong to a
 * specific case that is not yet active.
 */
package com.oracle.truffle.r.nodes.function;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.runtime.RRuntime;
import com.oracle.truffle.r.runtime.data.CharSXPWrapper;
import com.oracle.truffle.r.runtime.data.RArgsValuesAndNames;
import com.oracle.truffle.r.runtime.data.RAttributable;
import com.oracle.truffle.r.runtime.data.RComplex;
import com.oracle.truffle.r.runtime.data.REmpty;
import com.oracle.truffle.r.runtime.data.RInteropScalar;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RRaw;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RWeakRef;

import java.util.concurrent.locks.Lock;

@GeneratedBy(ClassHierarchyNode.class)
public final class ClassHierarchyNodeGen extends ClassHierarchyNode {

    /**
     * Bit layout, low to high: byte, String, CharSXPWrapper, RWeakRef, int, double, RComplex,
     * RRaw, RNull, RInteropScalar, REmpty, RAttributable, foreign TruffleObject,
     * RArgsValuesAndNames, then Object fallback in bit 14. The field is volatile so that unlocked
     * reads in execute see bits set by another thread. Because it is CompilationFinal, compiled
     * code treats it as a constant, so every change must be preceded by
     * transferToInterpreterAndInvalidate.
     */
    @CompilationFinal private volatile int state_;
    /**
     * Both class profiles are assigned only when the RAttributable case first activates, and
     * before its bit is written, so any path that sees bit 11 finds them non-null.
     */
    @CompilationFinal private ValueProfile valueClassProfile;
    @CompilationFinal private ValueProfile argProfile;

    private ClassHierarchyNodeGen(boolean withImplicitTypes, boolean withS4, boolean forDispatch) {
        super(withImplicitTypes, withS4, forDispatch);
    }

    private ClassHierarchyNodeGen(boolean withImplicitTypes, boolean withS4) {
        super(withImplicitTypes, withS4);
    }

    @Override
    public RStringVector execute(Object arg0Value) {
        int state_ = this.state_;
        if ((state_ & 0b1) != 0 /* is-active getClassHr(byte) */ && arg0Value instanceof Byte) {
            byte arg0Value_ = (byte) arg0Value;
            return getClassHr(arg0Value_);
        }
        if ((state_ & 0b10) != 0 /* is-active getClassHr(String) */ && arg0Value instanceof String) {
            String arg0Value_ = (String) arg0Value;
            return getClassHr(arg0Value_);
        }
        if ((state_ & 0b100) != 0 /* is-active getClassHr(CharSXPWrapper) */ && arg0Value instanceof CharSXPWrapper) {
            CharSXPWrapper arg0Value_ = (CharSXPWrapper) arg0Value;
            return getClassHr(arg0Value_);
        }
        if ((state_ & 0b1000) != 0 /* is-active getClassHr(RWeakRef) */ && arg0Value instanceof RWeakRef) {
            RWeakRef arg0Value_ = (RWeakRef) arg0Value;
            return getClassHr(arg0Value_);
        }
        if ((state_ & 0b10000) != 0 /* is-active getClassHr(int) */ && arg0Value instanceof Integer) {
            int arg0Value_ = (int) arg0Value;
            return getClassHr(arg0Value_);
        }
        if ((state_ & 0b100000) != 0 /* is-active getClassHr(double) */ && arg0Value instanceof Double) {
            double arg0Value_ = (double) arg0Value;
            return getClassHr(arg0Value_);
        }
        if ((state_ & 0b1000000) != 0 /* is-active getClassHr(RComplex) */ && arg0Value instanceof RComplex) {
            RComplex arg0Value_ = (RComplex) arg0Value;
            return getClassHr(arg0Value_);
        }
        if ((state_ & 0b10000000) != 0 /* is-active getClassHr(RRaw) */ && arg0Value instanceof RRaw) {
            RRaw arg0Value_ = (RRaw) arg0Value;
            return getClassHr(arg0Value_);
        }
        if ((state_ & 0b100000000) != 0 /* is-active getClassHr(RNull) */ && RTypes.isRNull(arg0Value)) {
            RNull arg0Value_ = RTypes.asRNull(arg0Value);
            return getClassHr(arg0Value_);
        }
        if ((state_ & 0b1000000000) != 0 /* is-active getClassHr(RInteropScalar) */ && arg0Value instanceof RInteropScalar) {
            RInteropScalar arg0Value_ = (RInteropScalar) arg0Value;
            return getClassHr(arg0Value_);
        }
        if ((state_ & 0b10000000000) != 0 /* is-active getClassHr(REmpty) */ && arg0Value instanceof REmpty) {
            REmpty arg0Value_ = (REmpty) arg0Value;
            return getClassHr(arg0Value_);
        }
        if ((state_ & 0b100000000000) != 0 /* is-active getClassHrAttributable(RAttributable, ValueProfile, ValueProfile) */ && arg0Value instanceof RAttributable) {
            RAttributable arg0Value_ = (RAttributable) arg0Value;
            return getClassHrAttributable(arg0Value_, this.valueClassProfile, this.argProfile);
        }
        // This case needs both the interface test and RRuntime.isForeignObject; a TruffleObject
        // that is not foreign falls through to the later cases.
        if ((state_ & 0b1000000000000) != 0 /* is-active getClassHrTruffleObject(TruffleObject) */ && arg0Value instanceof TruffleObject && RRuntime.isForeignObject(((TruffleObject) arg0Value))) {
            TruffleObject arg0Value_ = (TruffleObject) arg0Value;
            return getClassHrTruffleObject(arg0Value_);
        }
        if ((state_ & 0b10000000000000) != 0 /* is-active getClassHrVarArgs(RArgsValuesAndNames) */ && arg0Value instanceof RArgsValuesAndNames) {
            RArgsValuesAndNames arg0Value_ = (RArgsValuesAndNames) arg0Value;
            return getClassHrVarArgs(arg0Value_);
        }
        // The guard keeps the Object case from taking a value, such as an Integer, whose own case
        // is still inactive. Such a value goes on to specialization instead, so its typed case
        // gets activated.
        if ((state_ & 0b100000000000000) != 0 /* is-active getClassHr(Object) */ && fallbackGuard_(state_, arg0Value)) {
            return getClassHr(arg0Value);
        }
        // Reached when no active case matched. Compiled code is discarded because state_ is about
        // to gain a bit.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value);
    }

    /**
     * Runs under the node lock and tests the same cases in the same order as execute. It sets the
     * bit of the first case that matches, then releases the lock before calling that case, so the
     * case's work runs unlocked. For example, a first call with Integer 5 fails the byte, String,
     * CharSXPWrapper and RWeakRef tests, sets state_ to 0b10000 and returns getClassHr(5). The
     * next Integer is then caught directly by execute.
     */
    private RStringVector executeAndSpecialize(Object arg0Value) {
        Lock lock = getLock();
        // Tracks whether the finally block still owes an unlock, so the lock is released exactly
        // once whether a case returns normally or throws.
        boolean hasLock = true;
        lock.lock();
        try {
            // state_ is re-read under the lock because another thread may have added bits after
            // execute read it.
            int state_ = this.state_;
            if (arg0Value instanceof Byte) {
                byte arg0Value_ = (byte) arg0Value;
                this.state_ = state_ = state_ | 0b1 /* add-active getClassHr(byte) */;
                lock.unlock();
                hasLock = false;
                return getClassHr(arg0Value_);
            }
            if (arg0Value instanceof String) {
                String arg0Value_ = (String) arg0Value;
                this.state_ = state_ = state_ | 0b10 /* add-active getClassHr(String) */;
                lock.unlock();
                hasLock = false;
                return getClassHr(arg0Value_);
            }
            if (arg0Value instanceof CharSXPWrapper) {
                CharSXPWrapper arg0Value_ = (CharSXPWrapper) arg0Value;
                this.state_ = state_ = state_ | 0b100 /* add-active getClassHr(CharSXPWrapper) */;
                lock.unlock();
                hasLock = false;
                return getClassHr(arg0Value_);
            }
            if (arg0Value instanceof RWeakRef) {
                RWeakRef arg0Value_ = (RWeakRef) arg0Value;
                this.state_ = state_ = state_ | 0b1000 /* add-active getClassHr(RWeakRef) */;
                lock.unlock();
                hasLock = false;
                return getClassHr(arg0Value_);
            }
            if (arg0Value instanceof Integer) {
                int arg0Value_ = (int) arg0Value;
                this.state_ = state_ = state_ | 0b10000 /* add-active getClassHr(int) */;
                lock.unlock();
                hasLock = false;
                return getClassHr(arg0Value_);
            }
            if (arg0Value instanceof Double) {
                double arg0Value_ = (double) arg0Value;
                this.state_ = state_ = state_ | 0b100000 /* add-active getClassHr(double) */;
                lock.unlock();
                hasLock = false;
                return getClassHr(arg0Value_);
            }
            if (arg0Value instanceof RComplex) {
                RComplex arg0Value_ = (RComplex) arg0Value;
                this.state_ = state_ = state_ | 0b1000000 /* add-active getClassHr(RComplex) */;
                lock.unlock();
                hasLock = false;
                return getClassHr(arg0Value_);
            }
            if (arg0Value instanceof RRaw) {
                RRaw arg0Value_ = (RRaw) arg0Value;
                this.state_ = state_ = state_ | 0b10000000 /* add-active getClassHr(RRaw) */;
                lock.unlock();
                hasLock = false;
                return getClassHr(arg0Value_);
            }
            if (RTypes.isRNull(arg0Value)) {
                RNull arg0Value_ = RTypes.asRNull(arg0Value);
                this.state_ = state_ = state_ | 0b100000000 /* add-active getClassHr(RNull) */;
                lock.unlock();
                hasLock = false;
                return getClassHr(arg0Value_);
            }
            if (arg0Value instanceof RInteropScalar) {
                RInteropScalar arg0Value_ = (RInteropScalar) arg0Value;
                this.state_ = state_ = state_ | 0b1000000000 /* add-active getClassHr(RInteropScalar) */;
                lock.unlock();
                hasLock = false;
                return getClassHr(arg0Value_);
            }
            if (arg0Value instanceof REmpty) {
                REmpty arg0Value_ = (REmpty) arg0Value;
                this.state_ = state_ = state_ | 0b10000000000 /* add-active getClassHr(REmpty) */;
                lock.unlock();
                hasLock = false;
                return getClassHr(arg0Value_);
            }
            if (arg0Value instanceof RAttributable) {
                RAttributable arg0Value_ = (RAttributable) arg0Value;
                // The profiles are created before the volatile state write that publishes the bit,
                // which keeps the rule stated on the field.
                this.valueClassProfile = ValueProfile.createClassProfile();
                this.argProfile = ValueProfile.createClassProfile();
                this.state_ = state_ = state_ | 0b100000000000 /* add-active getClassHrAttributable(RAttributable, ValueProfile, ValueProfile) */;
                lock.unlock();
                hasLock = false;
                return getClassHrAttributable(arg0Value_, this.valueClassProfile, this.argProfile);
            }
            if (arg0Value instanceof TruffleObject && RRuntime.isForeignObject(((TruffleObject) arg0Value))) {
                TruffleObject arg0Value_ = (TruffleObject) arg0Value;
                this.state_ = state_ = state_ | 0b1000000000000 /* add-active getClassHrTruffleObject(TruffleObject) */;
                lock.unlock();
                hasLock = false;
                return getClassHrTruffleObject(arg0Value_);
            }
            if (arg0Value instanceof RArgsValuesAndNames) {
                RArgsValuesAndNames arg0Value_ = (RArgsValuesAndNames) arg0Value;
                this.state_ = state_ = state_ | 0b10000000000000 /* add-active getClassHrVarArgs(RArgsValuesAndNames) */;
                lock.unlock();
                hasLock = false;
                return getClassHrVarArgs(arg0Value_);
            }
            {
                // A value that matched none of the typed tests above activates the Object case,
                // and getClassHr(Object) handles it.
                this.state_ = state_ = state_ | 0b100000000000000 /* add-active getClassHr(Object) */;
                lock.unlock();
                hasLock = false;
                return getClassHr(arg0Value);
            }
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        // The expression state_ & (state_ - 1) clears the lowest set bit, so it is zero only when
        // exactly one case is active. For example, 0b10000 & 0b01111 = 0 gives MONOMORPHIC, while
        // 0b10010 & 0b10001 = 0b10000 gives POLYMORPHIC.
        int state_ = this.state_;
        if (state_ == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if ((state_ & (state_ - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Returns false when the value would be taken by a typed case whose bit is still clear. In
     * that case execute skips the Object case and respecializes.
     */
    private static boolean fallbackGuard_(int state_, Object arg0Value) {
        if (((state_ & 0b1) == 0 /* is-not-active getClassHr(byte) */) && arg0Value instanceof Byte) {
            return false;
        }
        if (((state_ & 0b10) == 0 /* is-not-active getClassHr(String) */) && arg0Value instanceof String) {
            return false;
        }
        if (((state_ & 0b100) == 0 /* is-not-active getClassHr(CharSXPWrapper) */) && arg0Value instanceof CharSXPWrapper) {
            return false;
        }
        if (((state_ & 0b1000) == 0 /* is-not-active getClassHr(RWeakRef) */) && arg0Value instanceof RWeakRef) {
            return false;
        }
        if (((state_ & 0b10000) == 0 /* is-not-active getClassHr(int) */) && arg0Value instanceof Integer) {
            return false;
        }
        if (((state_ & 0b100000) == 0 /* is-not-active getClassHr(double) */) && arg0Value instanceof Double) {
            return false;
        }
        if (((state_ & 0b1000000) == 0 /* is-not-active getClassHr(RComplex) */) && arg0Value instanceof RComplex) {
            return false;
        }
        if (((state_ & 0b10000000) == 0 /* is-not-active getClassHr(RRaw) */) && arg0Value instanceof RRaw) {
            return false;
        }
        if (((state_ & 0b100000000) == 0 /* is-not-active getClassHr(RNull) */) && RTypes.isRNull(arg0Value)) {
            return false;
        }
        if (((state_ & 0b1000000000) == 0 /* is-not-active getClassHr(RInteropScalar) */) && arg0Value instanceof RInteropScalar) {
            return false;
        }
        if (((state_ & 0b10000000000) == 0 /* is-not-active getClassHr(REmpty) */) && arg0Value instanceof REmpty) {
            return false;
        }
        if (((state_ & 0b100000000000) == 0 /* is-not-active getClassHrAttributable(RAttributable, ValueProfile, ValueProfile) */) && arg0Value instanceof RAttributable) {
            return false;
        }
        // This test has no bit check: a foreign TruffleObject always fails the guard. When bit 12
        // is set, execute has already matched such an object earlier, so this costs nothing there.
        if (arg0Value instanceof TruffleObject && RRuntime.isForeignObject(((TruffleObject) arg0Value))) {
            return false;
        }
        if (((state_ & 0b10000000000000) == 0 /* is-not-active getClassHrVarArgs(RArgsValuesAndNames) */) && arg0Value instanceof RArgsValuesAndNames) {
            return false;
        }
        return true;
    }

    /**
     * Instances are made only through these factories, since both constructors are private.
     */
    public static ClassHierarchyNode create(boolean withImplicitTypes, boolean withS4, boolean forDispatch) {
        return new ClassHierarchyNodeGen(withImplicitTypes, withS4, forDispatch);
    }

    public static ClassHierarchyNode create(boolean withImplicitTypes, boolean withS4) {
        return new ClassHierarchyNodeGen(withImplicitTypes, withS4);
    }
}
