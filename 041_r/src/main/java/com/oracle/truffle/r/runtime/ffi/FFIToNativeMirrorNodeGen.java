/*
 * Passes one value to the parent node's `wrap` overload that matches its runtime type. `stateBits`
 * records which type branches have been taken so far. `execute` is the fast path and tests only
 * the branches whose bits are set. When no branch fits, it invalidates compiled code and calls
 * `executeAndSpecialize`, which sets the matching bit under the node lock and then calls `wrap`.
 * `getCost` reports the node's cost from how many bits are set. A shared `Uncached` instance makes
 * the same type tests in the same order but keeps no state.
 */
package com.oracle.truffle.r.runtime.ffi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.runtime.data.RBaseObject;
import com.oracle.truffle.r.runtime.ffi.interop.NativeArray;

import java.util.concurrent.locks.Lock;

@GeneratedBy(FFIToNativeMirrorNode.class)
public final class FFIToNativeMirrorNodeGen extends FFIToNativeMirrorNode {

    /**
     * One shared stateless instance, handed out by `getUncached`.
     */
    private static final FFIToNativeMirrorNodeGen.Uncached UNCACHED = new FFIToNativeMirrorNodeGen.Uncached();

    /**
     * One bit per branch: 0b1 `RBaseObject`, 0b10 `NativeArray`, 0b100 `RObjectDataPtr`, 0b1000
     * `Long`, 0b10000 generic `Object`. Bits are only ever added, and only under the lock. The
     * field is volatile so the fast path sees those writes, and compilation-final so compiled code
     * must be invalidated before a bit changes.
     */
    @CompilationFinal private volatile int stateBits;

    /**
     * Assigned before bit 0b1 is published through the volatile write. Any reader that sees that
     * bit therefore sees a non-null profile.
     */
    @CompilationFinal private ConditionProfile hasMirrorProfile;

    /**
     * Instances come only from `create()`.
     */
    private FFIToNativeMirrorNodeGen() {
    }

    @Override
    public Object execute(Object valueArg) {
        // The volatile field is read once, so every test in this call uses the same bit set.
        int stateBits_ = stateBits;
        if ((stateBits_ & 0b11111) != 0 /* is-active wrap(RBaseObject, ConditionProfile) || wrap(NativeArray) || wrap(RObjectDataPtr) || wrap(long) || wrap(Object) */) {
            // An `RBaseObject` for which `isRForeignObjectWrapper` is true skips this branch and
            // can only be taken by the generic one.
            if ((valueArg instanceof RBaseObject) && ((stateBits_ & 0b1) != 0 /* is-active wrap(RBaseObject, ConditionProfile) */) && !(isRForeignObjectWrapper((RBaseObject) valueArg))) {
                RBaseObject value_ = (RBaseObject) valueArg;
                return wrap(value_, hasMirrorProfile);
            }
            if ((valueArg instanceof NativeArray) && ((stateBits_ & 0b10) != 0 /* is-active wrap(NativeArray) */)) {
                NativeArray value_ = (NativeArray) valueArg;
                return wrap(value_);
            }
            if ((valueArg instanceof RObjectDataPtr) && ((stateBits_ & 0b100) != 0 /* is-active wrap(RObjectDataPtr) */)) {
                RObjectDataPtr value_ = (RObjectDataPtr) valueArg;
                return wrap(value_);
            }
            if ((valueArg instanceof Long) && ((stateBits_ & 0b1000) != 0 /* is-active wrap(long) */)) {
                long value_ = (long) valueArg;
                return wrap(value_);
            }
            // `fallbackGuard_` lets the generic branch take only values no specific branch claims.
            // For example, a `Long` seen while only 0b10000 is set fails the guard and goes to
            // specialization, which activates 0b1000.
            if ((stateBits_ & 0b10000) != 0 /* is-active wrap(Object) */ && fallbackGuard_(stateBits_, valueArg)) {
                Object value_ = valueArg;
                return wrap(value_);
            }
        }
        // No active branch accepted the value, so compiled code that assumed the current bits is
        // discarded before the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(valueArg);
    }

    /**
     * Chooses the branch with the same tests and order as `execute`, and sets its bit while
     * holding the lock. The lock is released before `wrap` runs. `hasLock` tells the finally block
     * whether the lock is still held, for example when a test throws.
     */
    private Object executeAndSpecialize(Object valueArg) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int stateBits = this.stateBits;
            if (valueArg instanceof RBaseObject && !(isRForeignObjectWrapper((RBaseObject) valueArg))) {
                RBaseObject value = (RBaseObject) valueArg;
                this.hasMirrorProfile = ConditionProfile.createBinaryProfile();
                this.stateBits = stateBits = stateBits | 0b1 /* add-active wrap(RBaseObject, ConditionProfile) */;
                lock.unlock();
                hasLock = false;
                return wrap(value, this.hasMirrorProfile);
            } else if (valueArg instanceof NativeArray) {
                NativeArray value = (NativeArray) valueArg;
                this.stateBits = stateBits = stateBits | 0b10 /* add-active wrap(NativeArray) */;
                lock.unlock();
                hasLock = false;
                return wrap(value);
            } else if (valueArg instanceof RObjectDataPtr) {
                RObjectDataPtr value = (RObjectDataPtr) valueArg;
                this.stateBits = stateBits = stateBits | 0b100 /* add-active wrap(RObjectDataPtr) */;
                lock.unlock();
                hasLock = false;
                return wrap(value);
            } else if (valueArg instanceof Long) {
                long value = (long) valueArg;
                this.stateBits = stateBits = stateBits | 0b1000 /* add-active wrap(long) */;
                lock.unlock();
                hasLock = false;
                return wrap(value);
            } else {
                Object value = valueArg;
                this.stateBits = stateBits = stateBits | 0b10000 /* add-active wrap(Object) */;
                lock.unlock();
                hasLock = false;
                return wrap(value);
            }
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int stateBits_ = stateBits;
        if (stateBits_ == 0b0) {
            return NodeCost.UNINITIALIZED;
        } else if ((stateBits_ & (stateBits_ - 1)) == 0 /* is-single-active */) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Returns false when a more specific branch should take the value, either always (a
     * non-wrapper `RBaseObject`) or until that branch's bit is set. Once the bit is set, `execute`
     * has already taken the value before this guard runs.
     */
    private static boolean fallbackGuard_(int stateBits_, Object valueArg) {
        if ((valueArg instanceof RBaseObject) && !(isRForeignObjectWrapper((RBaseObject) valueArg))) {
            return false;
        }
        if ((valueArg instanceof NativeArray) && ((stateBits_ & 0b10) == 0 /* is-not-active wrap(NativeArray) */)) {
            return false;
        }
        if ((valueArg instanceof RObjectDataPtr) && ((stateBits_ & 0b100) == 0 /* is-not-active wrap(RObjectDataPtr) */)) {
            return false;
        }
        if ((valueArg instanceof Long) && ((stateBits_ & 0b1000) == 0 /* is-not-active wrap(long) */)) {
            return false;
        }
        return true;
    }

    public static FFIToNativeMirrorNode create() {
        return new FFIToNativeMirrorNodeGen();
    }

    public static FFIToNativeMirrorNode getUncached() {
        return UNCACHED;
    }

    /**
     * Makes the same type tests in the same order as `execute` without bits, using the uncached
     * condition profile. The boundary keeps this path out of compiled code, and because it is not
     * adoptable it is never inserted into a node tree.
     */
    @GeneratedBy(FFIToNativeMirrorNode.class)
    private static final class Uncached extends FFIToNativeMirrorNode {

        @Override
        @TruffleBoundary
        public Object execute(Object valueArg) {
            if ((valueArg instanceof RBaseObject) && !(isRForeignObjectWrapper((RBaseObject) valueArg))) {
                RBaseObject value_ = (RBaseObject) valueArg;
                return wrap(value_, ConditionProfile.getUncached());
            }
            if ((valueArg instanceof NativeArray)) {
                NativeArray value_ = (NativeArray) valueArg;
                return wrap(value_);
            }
            if ((valueArg instanceof RObjectDataPtr)) {
                RObjectDataPtr value_ = (RObjectDataPtr) valueArg;
                return wrap(value_);
            }
            if ((valueArg instanceof Long)) {
                long value_ = (long) valueArg;
                return wrap(value_);
            }
            Object value_ = valueArg;
            return wrap(value_);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        @Override
        public boolean isAdoptable() {
            return false;
        }
    }
}
