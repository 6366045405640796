/*
 * Maps any value to its RType. execute tests the active cases in a fixed order: byte, int, double,
 * String, CharSXPWrapper, implicit RMissing, RRaw, RComplex, foreign TruffleObject, then a cache
 * keyed by exact class, then generic RBaseObject. On a miss, executeAndSpecialize takes the lock,
 * switches on the first case that fits and runs it. The class cache holds at most
 * DSLConfig.getCacheSize(5) classes and is replaced for good by the generic case once it is full.
 * A value that fits no case raises UnsupportedSpecializationException.
 */
package com.oracle.truffle.r.nodes.unary;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.RType;
import com.oracle.truffle.r.runtime.data.CharSXPWrapper;
import com.oracle.truffle.r.runtime.data.RBaseObject;
import com.oracle.truffle.r.runtime.data.RComplex;
import com.oracle.truffle.r.runtime.data.RMissing;
import com.oracle.truffle.r.runtime.data.RRaw;
import com.oracle.truffle.r.runtime.data.RTypesGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(TypeofNode.class)
public final class TypeofNodeGen extends TypeofNode {

    /**
     * Bits 0-10 switch on the cases in the order execute tests them. Bits 11-12 hold the
     * implicit-type code used to view arg0 as RMissing.
     */
    @CompilationFinal private volatile int specializationState;
    @CompilationFinal private volatile int excludedSpecializations;
    /**
     * A linked list of exact classes, newest first. It is set to null when the generic case takes
     * over.
     */
    @CompilationFinal private CachedTypedData cachedTypedCache;

    private TypeofNodeGen() {
    }

    @Override
    @ExplodeLoop
    public RType execute(Object arg0) {
        int state = specializationState;
        // There is no is-active test here. With a state of zero, every check fails and the call
        // reaches specialization.
        if ((state & 0b1) != 0 /* is-state_0 arg0 == {byte} */ && arg0 instanceof Byte) {
            byte arg0_ = (byte) arg0;
            return TypeofNode.doLogical(arg0_);
        }
        if ((state & 0b10) != 0 /* is-state_0 arg0 == {int} */ && arg0 instanceof Integer) {
            int arg0_ = (int) arg0;
            return TypeofNode.doInt(arg0_);
        }
        if ((state & 0b100) != 0 /* is-state_0 arg0 == {double} */ && arg0 instanceof Double) {
            double arg0_ = (double) arg0;
            return TypeofNode.doDouble(arg0_);
        }
        if ((state & 0b1000) != 0 /* is-state_0 arg0 == {String} */ && arg0 instanceof String) {
            String arg0_ = (String) arg0;
            return TypeofNode.doString(arg0_);
        }
        if ((state & 0b10000) != 0 /* is-state_0 arg0 == {CharSXPWrapper} */ && arg0 instanceof CharSXPWrapper) {
            CharSXPWrapper arg0_ = (CharSXPWrapper) arg0;
            return TypeofNode.doCharSXP(arg0_);
        }
        // Extracts the implicit-type code from bits 11-12, so RMissing is recognised in the same
        // form that was seen while specializing.
        if ((state & 0b100000) != 0 /* is-state_0 arg0 == {RMissing} */ && RTypesGen.isImplicitRMissing((state & 0x1800) >>> 11, arg0)) {
            RMissing arg0_ = RTypesGen.asImplicitRMissing((state & 0x1800) >>> 11, arg0);
            return TypeofNode.doMissing(arg0_);
        }
        if ((state & 0b1000000) != 0 /* is-state_0 arg0 == {RRaw} */ && arg0 instanceof RRaw) {
            RRaw arg0_ = (RRaw) arg0;
            return TypeofNode.doRRaw(arg0_);
        }
        if ((state & 0b10000000) != 0 /* is-state_0 arg0 == {RComplex} */ && arg0 instanceof RComplex) {
            RComplex arg0_ = (RComplex) arg0;
            return TypeofNode.doRRaw(arg0_);
        }
        // A TruffleObject that fails isForeignObject is not handled here and moves on to the class
        // cache checks.
        if ((state & 0b100000000) != 0 /* is-state_0 arg0 == {TruffleObject} && isForeignObject(arg0) */ && arg0 instanceof TruffleObject) {
            TruffleObject arg0_ = (TruffleObject) arg0;
            if (TypeofNode.isForeignObject(arg0_)) {
                return doTruffleObject(arg0_);
            }
        }
        if ((state & 0b1000000000) != 0 /* is-active_1 doCachedTyped(Object, Class<? extends RBaseObject>) */) {
            CachedTypedData cachedTypedData_ = this.cachedTypedCache;
            while (cachedTypedData_ != null) {
                // The match is by class identity, not instanceof, so each concrete subclass needs
                // its own entry.
                if (arg0.getClass() == cachedTypedData_.cachedClass) {
                    return TypeofNode.doCachedTyped(arg0, cachedTypedData_.cachedClass);
                }
                cachedTypedData_ = cachedTypedData_.next;
            }
        }
        if ((state & 0b10000000000) != 0 /* is-active_1 doGenericTyped(RBaseObject) */ && arg0 instanceof RBaseObject) {
            RBaseObject arg0_ = (RBaseObject) arg0;
            return TypeofNode.doGenericTyped(arg0_);
        }
        // Compiled code assumes the state is fixed, so it is invalidated before the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0);
    }

    private RType executeAndSpecialize(Object arg0) {
        // The lock serialises state changes. It is released before each do* call, and hasLock
        // tells the finally block whether an unlock is still owed.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = specializationState;
            int exclude = excludedSpecializations;
            if (arg0 instanceof Byte) {
                byte arg0_ = (byte) arg0;
                this.specializationState = state = state | 0b1;
                lock.unlock();
                hasLock = false;
                return TypeofNode.doLogical(arg0_);
            }
            if (arg0 instanceof Integer) {
                int arg0_ = (int) arg0;
                this.specializationState = state = state | 0b10;
                lock.unlock();
                hasLock = false;
                return TypeofNode.doInt(arg0_);
            }
            if (arg0 instanceof Double) {
                double arg0_ = (double) arg0;
                this.specializationState = state = state | 0b100;
                lock.unlock();
                hasLock = false;
                return TypeofNode.doDouble(arg0_);
            }
            if (arg0 instanceof String) {
                String arg0_ = (String) arg0;
                this.specializationState = state = state | 0b1000;
                lock.unlock();
                hasLock = false;
                return TypeofNode.doString(arg0_);
            }
            if (arg0 instanceof CharSXPWrapper) {
                CharSXPWrapper arg0_ = (CharSXPWrapper) arg0;
                this.specializationState = state = state | 0b10000;
                lock.unlock();
                hasLock = false;
                return TypeofNode.doCharSXP(arg0_);
            }
            {
                int arg0_implicitType;
                if ((arg0_implicitType = RTypesGen.specializeImplicitRMissing(arg0)) != 0) {
                    RMissing arg0_ = RTypesGen.asImplicitRMissing(arg0_implicitType, arg0);
                    state = state | (arg0_implicitType << 11);
                    this.specializationState = state = state | 0b100000;
                    lock.unlock();
                    hasLock = false;
                    return TypeofNode.doMissing(arg0_);
                }
            }
            if (arg0 instanceof RRaw) {
                RRaw arg0_ = (RRaw) arg0;
                this.specializationState = state = state | 0b1000000;
                lock.unlock();
                hasLock = false;
                return TypeofNode.doRRaw(arg0_);
            }
            if (arg0 instanceof RComplex) {
                RComplex arg0_ = (RComplex) arg0;
                this.specializationState = state = state | 0b10000000;
                lock.unlock();
                hasLock = false;
                return TypeofNode.doRRaw(arg0_);
            }
            if (arg0 instanceof TruffleObject) {
                TruffleObject arg0_ = (TruffleObject) arg0;
                if (TypeofNode.isForeignObject(arg0_)) {
                    this.specializationState = state = state | 0b100000000;
                    lock.unlock();
                    hasLock = false;
                    return doTruffleObject(arg0_);
                }
            }
            // The class cache is tried only while it has not been excluded.
            if (exclude == 0) {
                int cachedTypedData_cachedTypedData_size_ = 0;
                CachedTypedData cachedTypedData_ = this.cachedTypedCache;
                if ((state & 0b1000000000) != 0 /* is-active_1 doCachedTyped(Object, Class<? extends RBaseObject>) */) {
                    // Counts the entries skipped. When nothing matches, the count equals the list
                    // length and is checked against the cache limit.
                    while (cachedTypedData_ != null && arg0.getClass() != cachedTypedData_.cachedClass) {
                        cachedTypedData_ = cachedTypedData_.next;
                        cachedTypedData_cachedTypedData_size_++;
                    }
                }
                if (cachedTypedData_ == null) {
                    Class<? extends RBaseObject> cachedTypedData_cachedClass__ = TypeofNode.getTypedValueClass(arg0);
                    // A class is cached only if getTypedValueClass returns arg0's exact class and
                    // the list is below the limit. Example: with a limit of 5 and five entries
                    // that do not match, the count is 5 and no entry is added.
                    if (arg0.getClass() == cachedTypedData_cachedClass__ && cachedTypedData_cachedTypedData_size_ < DSLConfig.getCacheSize(5)) {
                        cachedTypedData_ = new CachedTypedData(this.cachedTypedCache);
                        cachedTypedData_.cachedClass = cachedTypedData_cachedClass__;
                        this.cachedTypedCache = cachedTypedData_;
                        this.specializationState = state = state | 0b1000000000;
                    }
                }
                if (cachedTypedData_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return TypeofNode.doCachedTyped(arg0, cachedTypedData_.cachedClass);
                }
            }
            // Once the cache cannot take arg0, an RBaseObject switches the node to the generic
            // case. This sets exclude, drops the cache and clears the cached bit, so later calls
            // never rebuild it.
            if (arg0 instanceof RBaseObject) {
                RBaseObject arg0_ = (RBaseObject) arg0;
                this.excludedSpecializations = exclude = exclude | 0b1;
                this.cachedTypedCache = null;
                 state = (state & 0xfffffdff /* remove active_1 doCachedTyped(Object, Class<? extends RBaseObject>) */);
                this.specializationState = state = state | 0b10000000000;
                lock.unlock();
                hasLock = false;
                return TypeofNode.doGenericTyped(arg0_);
            }
            // Reached for values that are not RBaseObject and fit no earlier case, including any
            // value that arrives after the cache has been excluded.
            throw new UnsupportedSpecializationException(this, new Node[] {null}, arg0);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = specializationState;
        if ((state & 0b11111111111) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // Subtracting 1 clears the lowest set bit, so a zero result means exactly one case is
            // active. With at most one cached class, that counts as monomorphic.
            if ((state & (state - 1) & 0b11111111111) == 0) {
                CachedTypedData cachedTypedData_ = this.cachedTypedCache;
                if (cachedTypedData_ == null || cachedTypedData_.next == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    public static TypeofNode create() {
        return new TypeofNodeGen();
    }

    /**
     * A plain holder rather than a Node. Its fields are compilation-final, so compiled code treats
     * the list as constant until the state is invalidated.
     */
    @GeneratedBy(TypeofNode.class)
    private static final class CachedTypedData {

        @CompilationFinal CachedTypedData next;
        @CompilationFinal Class<? extends RBaseObject> cachedClass;

        CachedTypedData(CachedTypedData next) {
            this.next = next;
        }

    }
}
