/*
 * Converts an R value to raw by sending it to one of the CastRawNode case methods (doNull, doInt,
 * doDouble, doString, the vector and list cases, doPairList, doOther) according to its runtime
 * kind. A case is turned on only when a matching value first arrives. stateBits records the cases
 * turned on, and excludeBits records cached cases that were replaced by their generic form. Each
 * execute entry point tests the cases that are on, in a fixed order. When none matches, it falls
 * into executeAndSpecialize, which runs under the node lock, updates the bits, creates profiles or
 * accessor caches, and runs the chosen case. getCost reads the same bits.
 */
package com.oracle.truffle.r.nodes.unary;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.data.RComplex;
import com.oracle.truffle.r.runtime.data.RMissing;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RPairList;
import com.oracle.truffle.r.runtime.data.RRaw;
import com.oracle.truffle.r.runtime.data.RRawVector;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractAtomicVector;
import com.oracle.truffle.r.runtime.data.model.RAbstractListVector;
import com.oracle.truffle.r.runtime.data.nodes.VectorAccess;
import com.oracle.truffle.r.runtime.ops.na.NAProfile;

import java.util.concurrent.locks.Lock;

@GeneratedBy(CastRawNode.class)
public final class CastRawNodeGen extends CastRawNode {

    /**
     * The low 15 bits are the case flags: bit 0 null, 1 missing, 2 int, 3 double, 4 complex, 5
     * RRaw, 6 logical byte, 7 String, 8 cached atomic vector, 9 generic atomic vector, 10 raw
     * vector, 11 cached list, 12 generic list, 13 pairlist, 14 other. Above them sit implicit-cast
     * selectors: bits 15-16 for missing, 17-23 for atomic vectors, 24-25 for raw vectors. Bits are
     * only added under the lock, except for the swaps from cached to generic.
     */
    @CompilerDirectives.CompilationFinal private volatile int stateBits;
    /**
     * Bit 0 means the cached atomic-vector case was dropped for the generic one, and bit 1 means
     * the same for lists. Once a bit is set, executeAndSpecialize skips that cache for good.
     */
    @CompilerDirectives.CompilationFinal private volatile int excludeBits;

    /**
     * The profiles stay null until their case is first specialized, and they are then created
     * exactly once.
     */
    @CompilerDirectives.CompilationFinal private NAProfile doubleNaProfile;
    @CompilerDirectives.CompilationFinal private NAProfile complexNaProfile;
    @CompilerDirectives.CompilationFinal private NAProfile stringNaProfile;
    @CompilerDirectives.CompilationFinal private ConditionProfile stringEmptyStringProfile;
    /**
     * Head of a singly linked chain of accessor entries; a new entry is put in front of the
     * current head.
     */
    @Child private AbstractVectorData abstractVectorCache;
    /**
     * Head of the list accessor chain, kept the same way as abstractVectorCache.
     */
    @Child private ListData listCache;

    private CastRawNodeGen(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes) {
        super(preserveNames, preserveDimensions, preserveAttributes);
    }

    private CastRawNodeGen(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes, boolean forRFFI) {
        super(preserveNames, preserveDimensions, preserveAttributes, forRFFI);
    }

    private CastRawNodeGen(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes, boolean forRFFI, boolean useClosures, RError.ErrorContext warningContext) {
        super(preserveNames, preserveDimensions, preserveAttributes, forRFFI, useClosures, warningContext);
    }

    /**
     * Tells whether doOther may take the value on the fast path. It returns false whenever a more
     * specific case would claim the value, either because that case is not on yet (so
     * specialization should turn it on instead) or because the value belongs to a kind that
     * doOther never takes. For example, an Integer with bit 2 clear gives false, so execute
     * reaches executeAndSpecialize and doInt is turned on rather than doOther swallowing ints.
     */
    private boolean fallbackGuard(int state, Object value) {
        // Null is refused only while the null case is off; once it is on, execute matches null
        // before it reaches this guard.
        if ((state & 0b1) == 0 && RTypes.isRNull(value)) {
            return false;
        }
        if (RTypesGen.isImplicitRMissing(value)) {
            return false;
        }
        if ((state & 0b100) == 0   /* is-not Integer(int) */ && value instanceof Integer) {
            return false;
        }
        if ((state & 0b1000) == 0   /* is-not Double(double) */ && value instanceof Double) {
            return false;
        }
        if ((state & 0b10000) == 0   /* is-not RComplex(RComplex) */ && value instanceof RComplex) {
            return false;
        }
        if ((state & 0b1000000) == 0   /* is-not Byte(byte) */ && value instanceof Byte) {
            return false;
        }
        if ((state & 0b10000000) == 0   /* is-not String(String) */ && value instanceof String) {
            return false;
        }
        // Non-raw atomic vectors are refused whatever the state, since they belong to the vector
        // cases.
        if (RTypesGen.isImplicitRAbstractAtomicVector(value)) {
            RAbstractAtomicVector atomicValue = RTypesGen.asImplicitRAbstractAtomicVector(value);
            if (!isRawVector(atomicValue)) {
                return false;
            }
        }
        // Raw vectors are likewise always left to doRawVector.
        if (RTypesGen.isImplicitRRawVector(value)) {
            return false;
        }
        if ((state & 0b1000000000000) == 0   /* is-not Object(RAbstractListVector) */ && value instanceof RAbstractListVector) {
            return false;
        }
        // Only language pairlists may go to doOther, matching the guard on doPairList.
        if (value instanceof RPairList) {
            RPairList pairList = (RPairList) value;
            if (!pairList.isLanguage()) {
                return false;
            }
        }
        return true;
    }

    @Override
    @ExplodeLoop
    public Object execute(Object value) {
        // Reading the volatile field once gives every check in this call the same snapshot, even
        // if another thread specializes at the same time.
        int state = stateBits;
        // The checks run in the same order as in executeAndSpecialize, so a value taken by an
        // earlier case never reaches a later one.
        if ((state & 0b1) != 0 && RTypes.isRNull(value)) {
            RNull valueCasted = RTypes.asRNull(value);
            return doNull(valueCasted);
        }
        // The two selector bits say which implicit conversion to RMissing was recorded. A selector
        // of 1 was stored as 1 << 15, and (state & mask) >>> 15 gives back 1.
        if ((state & 0b10) != 0 && RTypesGen.isImplicitRMissing((state & 0b11000000000000000) >>> 15 /* extract-implicit-bits-Object(Object) */, value)) {
            RMissing valueCasted = RTypesGen.asImplicitRMissing((state & 0b11000000000000000) >>> 15 /* extract-implicit-bits-Object(Object) */, value);
            return doMissing(valueCasted);
        }
        if ((state & 0b100) != 0 && value instanceof Integer) {
            int valueCasted = ((Integer) value);
            return doInt(valueCasted);
        }
        if ((state & 0b1000) != 0 && value instanceof Double) {
            double valueCasted = ((Double) value);
            return doDouble(valueCasted, doubleNaProfile);
        }
        if ((state & 0b10000) != 0 && value instanceof RComplex) {
            RComplex valueCasted = ((RComplex) value);
            return doComplex(valueCasted, complexNaProfile);
        }
        if ((state & 0b100000) != 0 && value instanceof RRaw) {
            RRaw valueCasted = ((RRaw) value);
            return doRaw(valueCasted);
        }
        if ((state & 0b1000000) != 0 && value instanceof Byte) {
            byte valueCasted = ((Byte) value);
            return doLogical(valueCasted);
        }
        if ((state & 0b10000000) != 0 && value instanceof String) {
            String valueCasted = ((String) value);
            return doString(valueCasted, stringNaProfile, stringEmptyStringProfile);
        }
        // The mask covers bit 8 (cached) and bit 9 (generic), so the vector conversion is
        // attempted if either case is on. Its selector comes from bits 17-23.
        if ((state & 0b1100000000) != 0 && RTypesGen.isImplicitRAbstractAtomicVector((state & 0b111111100000000000000000) >>> 17 /* extract-implicit-bits-Object(Object) */, value)) {
            RAbstractAtomicVector avalueCasted = RTypesGen.asImplicitRAbstractAtomicVector((state & 0b111111100000000000000000) >>> 17 /* extract-implicit-bits-Object(Object) */, value);
            if ((state & 0b100000000) != 0   /* is-active-AbstractVector(Object[], RAbstractVector) */) {
                AbstractVectorData s0_ = abstractVectorCache;
                // Walks the chain from the newest entry; the first accessor whose supports accepts
                // the vector wins. Raw vectors are skipped here so they can reach doRawVector
                // further down.
                while (s0_ != null) {
                    if (s0_.access.supports(avalueCasted) && !isRawVector(avalueCasted)) {
                        return doAbstractVector(avalueCasted, s0_.access);
                    }
                    s0_ = s0_.next;
                }
            }
            // The generic case is reached only after a cache miss and takes any non-raw atomic
            // vector without an accessor.
            if ((state & 0b1000000000) != 0   /* is-active-AbstractVector(Object[], RAbstractVector) */) {
                if (!isRawVector(avalueCasted)) {
                    return doAbstractVectorGeneric(avalueCasted);
                }
            }
        }
        // The raw-vector selector lives in bits 24-25.
        if ((state & 0b10000000000) != 0 && RTypesGen.isImplicitRRawVector((state & 0b11000000000000000000000000) >>> 24 /* extract-implicit-bits-Object(Object) */, value)) {
            RRawVector rvalueCasted = RTypesGen.asImplicitRRawVector((state & 0b11000000000000000000000000) >>> 24 /* extract-implicit-bits-Object(Object) */, value);
            return doRawVector(rvalueCasted);
        }
        // Bits 11 and 12 are the cached and generic list cases; either one lets the list test run.
        if ((state & 0b1100000000000) != 0   /* is-Object(RAbstractListVector) */ && value instanceof RAbstractListVector) {
            RAbstractListVector listValueCasted = ((RAbstractListVector) value);
            if ((state & 0b100000000000) != 0   /* is-active-List(Object[], RAbstractListVector) */) {
                ListData s5_ = listCache;
                // Uses the first cached list accessor that supports the value, as in the
                // atomic-vector chain.
                while (s5_ != null) {
                    if (s5_.access.supports(listValueCasted)) {
                        return doList(listValueCasted, s5_.access);
                    }
                    s5_ = s5_.next;
                }
            }
            if ((state & 0b1000000000000) != 0   /* is-active-List(Object[], RAbstractListVector) */) {
                return doListGenric(listValueCasted);
            }
        }
        // Language pairlists are not handled here and move on to the fallback check.
        if ((state & 0b10000000000000) != 0   /* is-Object(RPairList) */ && value instanceof RPairList) {
            RPairList pairList = (RPairList) value;
            if (!pairList.isLanguage()) {
                return doPairList(pairList);
            }
        }
        if ((state & 0b100000000000000) != 0   /* is-Object(Object) */ && fallbackGuard(state, value)) {
            return doOther(value);
        }
        // Nothing that is on matched. Compiled code treats stateBits as a constant, so it must be
        // invalidated before specialization changes the bits.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * Same dispatch as execute, over the same boxed value and case order.
     */
    @Override
    @ExplodeLoop
    public Object executeRaw(Object value) {
        int state = stateBits;
        if ((state & 0b1) != 0 && RTypes.isRNull(value)) {
            RNull valueCasted = RTypes.asRNull(value);
            return doNull(valueCasted);
        }
        if ((state & 0b10) != 0 && RTypesGen.isImplicitRMissing((state & 0b11000000000000000) >>> 15 /* extract-implicit-bits-Object(Object) */, value)) {
            RMissing valueCasted = RTypesGen.asImplicitRMissing((state & 0b11000000000000000) >>> 15 /* extract-implicit-bits-Object(Object) */, value);
            return doMissing(valueCasted);
        }
        if ((state & 0b100) != 0 && value instanceof Integer) {
            int valueCasted = ((Integer) value);
            return doInt(valueCasted);
        }
        if ((state & 0b1000) != 0 && value instanceof Double) {
            double valueCasted = ((Double) value);
            return doDouble(valueCasted, doubleNaProfile);
        }
        if ((state & 0b10000) != 0 && value instanceof RComplex) {
            RComplex valueCasted = ((RComplex) value);
            return doComplex(valueCasted, complexNaProfile);
        }
        if ((state & 0b100000) != 0 && value instanceof RRaw) {
            RRaw valueCasted = ((RRaw) value);
            return doRaw(valueCasted);
        }
        if ((state & 0b1000000) != 0 && value instanceof Byte) {
            byte valueCasted = ((Byte) value);
            return doLogical(valueCasted);
        }
        if ((state & 0b10000000) != 0 && value instanceof String) {
            String valueCasted = ((String) value);
            return doString(valueCasted, stringNaProfile, stringEmptyStringProfile);
        }
        if ((state & 0b1100000000) != 0 && RTypesGen.isImplicitRAbstractAtomicVector((state & 0b111111100000000000000000) >>> 17 /* extract-implicit-bits-Object(Object) */, value)) {
            RAbstractAtomicVector avalueCasted = RTypesGen.asImplicitRAbstractAtomicVector((state & 0b111111100000000000000000) >>> 17 /* extract-implicit-bits-Object(Object) */, value);
            if ((state & 0b100000000) != 0   /* is-active-AbstractVector(Object[], RAbstractVector) */) {
                AbstractVectorData s0_ = abstractVectorCache;
                while (s0_ != null) {
                    if (s0_.access.supports(avalueCasted) && !isRawVector(avalueCasted)) {
                        return doAbstractVector(avalueCasted, s0_.access);
                    }
                    s0_ = s0_.next;
                }
            }
            if ((state & 0b1000000000) != 0   /* is-active-AbstractVector(Object[], RAbstractVector) */) {
                if (!isRawVector(avalueCasted)) {
                    return doAbstractVectorGeneric(avalueCasted);
                }
            }
        }
        if ((state & 0b10000000000) != 0 && RTypesGen.isImplicitRRawVector((state & 0b11000000000000000000000000) >>> 24 /* extract-implicit-bits-Object(Object) */, value)) {
            RRawVector rvalueCasted = RTypesGen.asImplicitRRawVector((state & 0b11000000000000000000000000) >>> 24 /* extract-implicit-bits-Object(Object) */, value);
            return doRawVector(rvalueCasted);
        }
        if ((state & 0b1100000000000) != 0   /* is-Object(RAbstractListVector) */ && value instanceof RAbstractListVector) {
            RAbstractListVector listValueCasted = ((RAbstractListVector) value);
            if ((state & 0b100000000000) != 0   /* is-active-List(Object[], RAbstractListVector) */) {
                ListData s5_ = listCache;
                while (s5_ != null) {
                    if (s5_.access.supports(listValueCasted)) {
                        return doList(listValueCasted, s5_.access);
                    }
                    s5_ = s5_.next;
                }
            }
            if ((state & 0b1000000000000) != 0   /* is-active-List(Object[], RAbstractListVector) */) {
                return doListGenric(listValueCasted);
            }
        }
        if ((state & 0b10000000000000) != 0   /* is-Object(RPairList) */ && value instanceof RPairList) {
            RPairList pairList = (RPairList) value;
            if (!pairList.isLanguage()) {
                return doPairList(pairList);
            }
        }
        if ((state & 0b100000000000000) != 0   /* is-Object(Object) */ && fallbackGuard(state, value)) {
            return doOther(value);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * A primitive byte can only match the logical case, an implicit atomic-vector conversion or
     * the fallback, so the other type tests are left out.
     */
    @Override
    @ExplodeLoop
    public Object executeRaw(byte value) {
        int state = stateBits;
        if ((state & 0b1000000) != 0) {
            return doLogical(value);
        }
        if ((state & 0b1100000000) != 0 && RTypesGen.isImplicitRAbstractAtomicVector((state & 0b111111100000000000000000) >>> 17 /* extract-implicit-bits-Object(Object) */, value)) {
            RAbstractAtomicVector avalueCasted = RTypesGen.asImplicitRAbstractAtomicVector((state & 0b111111100000000000000000) >>> 17 /* extract-implicit-bits-Object(Object) */, value);
            if ((state & 0b100000000) != 0   /* is-active-AbstractVector(Object[], RAbstractVector) */) {
                AbstractVectorData s0_ = abstractVectorCache;
                while (s0_ != null) {
                    if (s0_.access.supports(avalueCasted) && !isRawVector(avalueCasted)) {
                        return doAbstractVector(avalueCasted, s0_.access);
                    }
                    s0_ = s0_.next;
                }
            }
            if ((state & 0b1000000000) != 0   /* is-active-AbstractVector(Object[], RAbstractVector) */) {
                if (!isRawVector(avalueCasted)) {
                    return doAbstractVectorGeneric(avalueCasted);
                }
            }
        }
        if ((state & 0b100000000000000) != 0   /* is-Object(Object) */ && fallbackGuard(state, value)) {
            return doOther(value);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * A primitive double can only match doDouble, an implicit atomic-vector conversion or the
     * fallback.
     */
    @Override
    @ExplodeLoop
    public Object executeRaw(double value) {
        int state = stateBits;
        if ((state & 0b1000) != 0) {
            return doDouble(value, doubleNaProfile);
        }
        if ((state & 0b1100000000) != 0 && RTypesGen.isImplicitRAbstractAtomicVector((state & 0b111111100000000000000000) >>> 17 /* extract-implicit-bits-Object(Object) */, value)) {
            RAbstractAtomicVector avalueCasted = RTypesGen.asImplicitRAbstractAtomicVector((state & 0b111111100000000000000000) >>> 17 /* extract-implicit-bits-Object(Object) */, value);
            if ((state & 0b100000000) != 0   /* is-active-AbstractVector(Object[], RAbstractVector) */) {
                AbstractVectorData s0_ = abstractVectorCache;
                while (s0_ != null) {
                    if (s0_.access.supports(avalueCasted) && !isRawVector(avalueCasted)) {
                        return doAbstractVector(avalueCasted, s0_.access);
                    }
                    s0_ = s0_.next;
                }
            }
            if ((state & 0b1000000000) != 0   /* is-active-AbstractVector(Object[], RAbstractVector) */) {
                if (!isRawVector(avalueCasted)) {
                    return doAbstractVectorGeneric(avalueCasted);
                }
            }
        }
        if ((state & 0b100000000000000) != 0   /* is-Object(Object) */ && fallbackGuard(state, value)) {
            return doOther(value);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * A primitive int can only match doInt, an implicit atomic-vector conversion or the fallback.
     */
    @Override
    @ExplodeLoop
    public Object executeRaw(int value) {
        int state = stateBits;
        if ((state & 0b100) != 0) {
            return doInt(value);
        }
        if ((state & 0b1100000000) != 0 && RTypesGen.isImplicitRAbstractAtomicVector((state & 0b111111100000000000000000) >>> 17 /* extract-implicit-bits-Object(Object) */, value)) {
            RAbstractAtomicVector avalueCasted = RTypesGen.asImplicitRAbstractAtomicVector((state & 0b111111100000000000000000) >>> 17 /* extract-implicit-bits-Object(Object) */, value);
            if ((state & 0b100000000) != 0   /* is-active-AbstractVector(Object[], RAbstractVector) */) {
                AbstractVectorData s0_ = abstractVectorCache;
                while (s0_ != null) {
                    if (s0_.access.supports(avalueCasted) && !isRawVector(avalueCasted)) {
                        return doAbstractVector(avalueCasted, s0_.access);
                    }
                    s0_ = s0_.next;
                }
            }
            if ((state & 0b1000000000) != 0   /* is-active-AbstractVector(Object[], RAbstractVector) */) {
                if (!isRawVector(avalueCasted)) {
                    return doAbstractVectorGeneric(avalueCasted);
                }
            }
        }
        if ((state & 0b100000000000000) != 0   /* is-Object(Object) */ && fallbackGuard(state, value)) {
            return doOther(value);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * Finds the first case that matches, in the same order as execute, records it in stateBits
     * (plus any selector, profile or cache entry), and then runs the case. The lock is released
     * before the case method runs, so the conversion itself happens unlocked. hasLock lets the
     * finally block unlock only when no branch has already done so, including when a check throws.
     */
    private Object executeAndSpecialize(Object value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        // The bits are read again under the lock, because another thread may have specialized
        // since execute read them.
        int state = stateBits;
        int exclude = excludeBits;
        try {
            if (RTypes.isRNull(value)) {
                RNull valueCasted = RTypes.asRNull(value);
                this.stateBits = state = state | 0b1;
                lock.unlock();
                hasLock = false;
                return doNull(valueCasted);
            }
            int specializeImplicitRMissingCast;
            // The call returns 0 when no implicit conversion to RMissing applies. Otherwise the
            // nonzero selector is stored at bit 15 so the fast path can repeat the same
            // conversion.
            if ((specializeImplicitRMissingCast = RTypesGen.specializeImplicitRMissing(value)) != 0) {
                RMissing valueCasted = RTypesGen.asImplicitRMissing(specializeImplicitRMissingCast, value);
                state = state | specializeImplicitRMissingCast << 15 /* set-implicit-bits-Object(Object) */;
                this.stateBits = state = state | 0b10;
                lock.unlock();
                hasLock = false;
                return doMissing(valueCasted);
            }
            if (value instanceof Integer) {
                int valueCasted = ((Integer) value);
                this.stateBits = state = state | 0b100;
                lock.unlock();
                hasLock = false;
                return doInt(valueCasted);
            }
            if (value instanceof Double) {
                double valueCasted = ((Double) value);
                // The profile is stored before the state bit is published, so a fast path that
                // sees bit 3 never passes a null profile.
                this.doubleNaProfile = doubleNaProfile = NAProfile.create();
                this.stateBits = state = state | 0b1000;
                lock.unlock();
                hasLock = false;
                return doDouble(valueCasted, doubleNaProfile);
            }
            if (value instanceof RComplex) {
                RComplex valueCasted = ((RComplex) value);
                this.complexNaProfile = complexNaProfile = NAProfile.create();
                this.stateBits = state = state | 0b10000;
                lock.unlock();
                hasLock = false;
                return doComplex(valueCasted, complexNaProfile);
            }
            if (value instanceof RRaw) {
                RRaw valueCasted = ((RRaw) value);
                this.stateBits = state = state | 0b100000;
                lock.unlock();
                hasLock = false;
                return doRaw(valueCasted);
            }
            if (value instanceof Byte) {
                byte valueCasted = ((Byte) value);
                this.stateBits = state = state | 0b1000000;
                lock.unlock();
                hasLock = false;
                return doLogical(valueCasted);
            }
            if (value instanceof String) {
                String valueCasted = ((String) value);
                // Both string profiles are written before bit 7 is set, for the same reason as the
                // double profile.
                this.stringNaProfile = stringNaProfile = NAProfile.create();
                this.stringEmptyStringProfile = stringEmptyStringProfile = ConditionProfile.createBinaryProfile();
                this.stateBits = state = state | 0b10000000;
                lock.unlock();
                hasLock = false;
                return doString(valueCasted, stringNaProfile, stringEmptyStringProfile);
            }
            int specializeImplicitRAbstractAtomicVectorCast;
            // The selector is nonzero when the value, possibly after implicit conversion, is an
            // atomic vector. This includes raw vectors, which the checks below filter out.
            if ((specializeImplicitRAbstractAtomicVectorCast = RTypesGen.specializeImplicitRAbstractAtomicVector(value)) != 0) {
                RAbstractAtomicVector avalueCasted = RTypesGen.asImplicitRAbstractAtomicVector(specializeImplicitRAbstractAtomicVectorCast, value);
                if ((exclude & 0b1) == 0 /* is-not-excluded AbstractVector(Object[], RAbstractVector) */) {
                    int cachedLength_ = 0;
                    AbstractVectorData s0_ = abstractVectorCache;
                    // Searches the existing chain for a usable entry. cachedLength_ counts the
                    // entries passed over, so after a full miss it equals the chain length.
                    if ((state & 0b100000000) != 0   /* is-active AbstractVector(Object[], RAbstractVector) */) {
                        while (s0_ != null && (!s0_.access.supports(avalueCasted) || isRawVector(avalueCasted))) {
                            s0_ = s0_.next;
                            cachedLength_++;
                        }
                    }
                    // Nothing in the chain fits, so the vector's own accessor is adopted into the
                    // tree and tried. It is kept only if it supports the value and the chain is
                    // below the limit. If the limit were 3 and three entries already missed,
                    // cachedLength_ would be 3, 3 < 3 would fail, s0_ would stay null, and control
                    // would drop to the generic case.
                    if (s0_ == null) {
                        VectorAccess accessor = (VectorAccess) super.insert((avalueCasted.access()));
                        if (accessor.supports(avalueCasted) && !isRawVector(avalueCasted)) {
                            if (cachedLength_ < (DSLConfig.getGenericVectorAccessCacheSize())) {
                                // The new entry points at the old head and becomes the new head,
                                // and the accessor is re-adopted as that entry's child.
                                s0_ = super.insert(new AbstractVectorData(abstractVectorCache));
                                s0_.access = s0_.insertAccessor(accessor);
                                this.abstractVectorCache = s0_;
                                int avalueCasted_ = ((specializeImplicitRAbstractAtomicVectorCast & 0b1111111111111111111111111) << 17) /* set-implicit-bits-Object(Object) */;
                                this.stateBits = state = state | avalueCasted_ | 0b100000000 /* add-active-AbstractVector(Object[], RAbstractVector) */;
                            }
                        }
                    } else {
                        // An existing entry matched, so its flag and selector bits are ORed in
                        // again; this does no harm if they are already set.
                        int avalueCasted_ = ((specializeImplicitRAbstractAtomicVectorCast & 0b1111111111111111111111111) << 17) /* set-implicit-bits-Object(Object) */;
                        this.stateBits = state = state | avalueCasted_ | 0b100000000 /* add-active-AbstractVector(Object[], RAbstractVector) */;
                    }
                    if (s0_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return (doAbstractVector(avalueCasted, s0_.access));
                    }
                }
                // The cache was excluded or full, or the accessor was refused. A non-raw vector
                // moves the node to the generic case for good: bit 0 of excludeBits is set, the
                // chain is dropped, 0xfffffeff clears bit 8 and bit 9 is set. A raw vector skips
                // this and continues to the raw-vector case.
                if (!isRawVector(avalueCasted)) {
                    this.excludeBits = exclude = exclude | 0b1 /* exclude-AbstractVector(Object[], RAbstractVector) */;
                    this.abstractVectorCache = null;
                    state = state & 0xfffffeff /* remove-active-AbstractVector(Object[], RAbstractVector) */;
                    int avalueCasted_ = ((specializeImplicitRAbstractAtomicVectorCast & 0b1111111111111111111111111) << 17) /* set-implicit-bits-Object(Object) */;
                    this.stateBits = state = state | avalueCasted_ | 0b1000000000 /* add-active-AbstractVector(Object[], RAbstractVector) */;
                    lock.unlock();
                    hasLock = false;
                    return doAbstractVectorGeneric(avalueCasted);
                }
            }
            int specializeImplicitRRawVectorCast;
            if ((specializeImplicitRRawVectorCast = RTypesGen.specializeImplicitRRawVector(value)) != 0) {
                RRawVector rvalueCasted = RTypesGen.asImplicitRRawVector(specializeImplicitRRawVectorCast, value);
                // The raw-vector selector is cut to 8 bits and placed from bit 24 up.
                int rvalueCasted_ = ((specializeImplicitRRawVectorCast & 0b11111111) << 24) /* set-implicit-bits-Object(Object) */;
                this.stateBits = state = state | rvalueCasted_ | 0b10000000000;
                lock.unlock();
                hasLock = false;
                return doRawVector(rvalueCasted);
            }
            // Lists follow the atomic-vector pattern but use the list cache limit and have no raw
            // test. When no cached entry can be used, they always end in the generic list case.
            if (value instanceof RAbstractListVector) {
                RAbstractListVector listValueCasted = ((RAbstractListVector) value);
                if ((exclude & 0b10) == 0 /* is-not-excluded List(Object[], RAbstractListVector) */) {
                    int cachedLength_ = 0;
                    ListData s5_ = listCache;
                    if ((state & 0b100000000000) != 0   /* is-active List(Object[], RAbstractListVector) */) {
                        // As with vectors, cachedLength_ ends as the number of entries passed
                        // before a match, or the full chain length on a miss.
                        while (s5_ != null && !s5_.access.supports(listValueCasted)) {
                            s5_ = s5_.next;
                            cachedLength_++;
                        }
                    }
                    if (s5_ == null) {
                        VectorAccess accessor = (VectorAccess) super.insert((listValueCasted.access()));
                        if (accessor.supports(listValueCasted)) {
                            if (cachedLength_ < (DSLConfig.getVectorAccessCacheSize())) {
                                s5_ = super.insert(new ListData(listCache));
                                s5_.access = s5_.insertAccessor(accessor);
                                this.listCache = s5_;
                                this.stateBits = state = state | 0b100000000000 /* add-active-List(Object[], RAbstractListVector) */;
                            }
                        }
                    }
                    if (s5_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return (doList(listValueCasted, s5_.access));
                    }
                }
                // Reached when the cache is excluded, full or refused. 0xfffff7ff clears bit 11
                // and bit 12 turns on the generic list case, so the dropped chain is never walked
                // again.
                this.excludeBits = exclude = exclude | 0b10 /* exclude-List(Object[], RAbstractListVector) */;
                this.listCache = null;
                state = state & 0xfffff7ff /* remove-active-List(Object[], RAbstractListVector) */;
                this.stateBits = state = state | 0b1000000000000 /* add-active-List(Object[], RAbstractListVector) */;
                lock.unlock();
                hasLock = false;
                return doListGenric(listValueCasted);
            }
            // A language pairlist does not take this branch and ends up in doOther below.
            if (value instanceof RPairList) {
                RPairList pairList = (RPairList) value;
                if (!pairList.isLanguage()) {
                    this.stateBits = state = state | 0b10000000000000 /* add-active-Object(RPairList) */;
                    lock.unlock();
                    hasLock = false;
                    return doPairList(pairList);
                }
            }
            // Everything that no earlier case took, including language pairlists, turns on the
            // fallback case.
            this.stateBits = state = state | 0b100000000000000 /* add-active-Object(Object) */;
            lock.unlock();
            hasLock = false;
            return doOther(value);
        } finally {
            // Releases the lock only if no branch released it already, so an exception thrown
            // while the lock is held cannot leave it locked.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports cost from the 15 case flags and the chain lengths.
     */
    @Override
    public NodeCost getCost() {
        int state = stateBits;
        if ((state & 0b111111111111111 /* is-active */) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) is zero only when one bit is set. For 0b100, 0b100 & 0b011 = 0, so one
            // case is on; for 0b1100, 0b1100 & 0b1011 = 0b1000, so two are on.
            if ((((state & 0b111111111111111) & ((state & 0b111111111111111) - 1)) == 0 /* is-single-active */)) {
                AbstractVectorData s0_ = abstractVectorCache;
                ListData s5_ = listCache;
                // Even with a single case on, a chain holding two or more accessors makes the node
                // polymorphic.
                if (((s0_ == null || s0_.next == null)) && ((s5_ == null || s5_.next == null))) {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * One link of the atomic-vector accessor chain. Being a Node lets both the link and its
     * accessor be adopted as children, so the chain is part of the tree.
     */
    @GeneratedBy(CastRawNode.class)
    private static final class AbstractVectorData extends Node {

        @Child AbstractVectorData next;
        @Child VectorAccess access;

        AbstractVectorData(AbstractVectorData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            // A link reports no cost of its own; the outer node's getCost accounts for the chain.
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T accessor) {
            // Lets the outer node adopt an accessor as a child of this link, since insert is
            // protected on Node.
            return super.insert(accessor);
        }
    }

    /**
     * One link of the list accessor chain, built and searched like AbstractVectorData.
     */
    @GeneratedBy(CastRawNode.class)
    private static final class ListData extends Node {

        @Child ListData next;
        @Child VectorAccess access;

        ListData(ListData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T accessor) {
            return super.insert(accessor);
        }
    }

    /**
     * The factories pass the flags straight to the matching CastRawNode constructor, and the
     * returned node starts with no cases on.
     */
    public static CastRawNode create(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes) {
        return new CastRawNodeGen(preserveNames, preserveDimensions, preserveAttributes);
    }

    public static CastRawNode create(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes, boolean forRFFI) {
        return new CastRawNodeGen(preserveNames, preserveDimensions, preserveAttributes, forRFFI);
    }

    public static CastRawNode create(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes, boolean forRFFI, boolean useClosures, RError.ErrorContext warningContext) {
        return new CastRawNodeGen(preserveNames, preserveDimensions, preserveAttributes, forRFFI, useClosures, warningContext);
    }
}
