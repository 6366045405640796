/*
 * Dispatches one value to a type-specific method of CastIntegerBaseNode: null, missing, int,
 * double, complex, string, byte, raw, or any other object. Each case is enabled only after a value
 * of its type has been seen. execute tests the enabled cases against stateBits; a value that no
 * enabled case accepts falls to executeAndSpecialize, which sets the matching bit under the node
 * lock and then calls the method. Complex values first try a bounded list of ComplexData nodes,
 * picking the first whose VectorAccess supports the value; once that list would overflow, the
 * cached case is excluded for good and doComplexGeneric takes over. getCost reports the node's
 * shape from the same bits, and because the constructors are private, the static create methods
 * are how the node is built.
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
import com.oracle.truffle.r.runtime.data.RComplexVector;
import com.oracle.truffle.r.runtime.data.RMissing;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RRaw;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.nodes.VectorAccess;

import java.util.concurrent.locks.Lock;

/**
 * Specializing node whose dispatch state lives entirely in the two bit fields below plus the
 * complex cache list.
 */
@GeneratedBy(CastIntegerBaseNode.class)
public final class CastIntegerBaseNodeGen extends CastIntegerBaseNode {

    /**
     * Bits 0 to 9 mark active cases in this order: doNull, doMissing, doInt, doDouble, doComplex,
     * doComplexGeneric, doCharacter, doBoolean, doRaw, doOther. Bits 10 and 11 hold the implicit
     * RMissing type codes accepted so far.
     */
    @CompilerDirectives.CompilationFinal private volatile int stateBits;

    /**
     * Bit 0 set means doComplex is excluded and will not be tried again, so complex values always
     * go to doComplexGeneric.
     */
    @CompilerDirectives.CompilationFinal private volatile int excludeBits;
    /**
     * Head of a singly linked list of cached complex accessors, with the newest entry first; it is
     * null when empty or after doComplex is excluded.
     */
    @Node.Child private CastIntegerBaseNodeGen.ComplexData complexCache;

    /**
     * Created on the first string value; doCharacter receives it on every later call.
     */
    @CompilerDirectives.CompilationFinal private ConditionProfile characterEmptyStringProfile;

    /**
     * Constructor overloads forward their flags unchanged to the matching superclass constructor.
     */
    private CastIntegerBaseNodeGen(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes, boolean forRFFI, boolean useClosure, RError.ErrorContext warningContext) {
        super(preserveNames, preserveDimensions, preserveAttributes, forRFFI, useClosure, warningContext);
    }

    private CastIntegerBaseNodeGen(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes, boolean forRFFI, boolean useClosure) {
        super(preserveNames, preserveDimensions, preserveAttributes, forRFFI, useClosure);
    }

    private CastIntegerBaseNodeGen(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes) {
        super(preserveNames, preserveDimensions, preserveAttributes);
    }

    /**
     * Fast path that reads no lock. Checks run in a fixed order, and the first enabled case whose
     * type test passes returns. ExplodeLoop unrolls the walk over the cache list in compiled code.
     */
    @Override
    @ExplodeLoop
    public Object execute(Object endPointVal) {
        // Reads the volatile field once, so every test below uses the same snapshot even if
        // another thread specializes at the same time.
        int state = stateBits;
        if ((state & 0b1) != 0 /* is-active doNull(RNull) */ && RTypes.isRNull(endPointVal)) {
            RNull endPointVal_ = (RNull) RTypes.asRNull(endPointVal);
            return doNull(endPointVal_);
        }
        // The type code stored in bits 10 and 11 limits which implicit conversions count as
        // missing, so only kinds already seen take this shortcut.
        if ((state & 0b10) != 0 /* is-active doMissing(RMissing) */ && RTypesGen.isImplicitRMissing((state & 0b110000000000) >>> 10, endPointVal)) {
            RMissing endPointVal_ = (RMissing) RTypesGen.asImplicitRMissing((state & 0b110000000000) >>> 10, endPointVal);
            return doMissing(endPointVal_);
        }
        if ((state & 0b100) != 0 /* is-active doInt(int) */ && endPointVal instanceof Integer) {
            int endPointVal_ = (int) endPointVal;
            return doInt(endPointVal_);
        }
        if ((state & 0b1000) != 0 /* is-active doDouble(double) */ && endPointVal instanceof Double) {
            double endPointVal_ = (double) endPointVal;
            return doDouble(endPointVal_);
        }
        // The combined mask admits a complex value if either complex case is active. The cached
        // case is tried before the generic one.
        if ((state & 0b110000) != 0 /* is-active doComplex(RComplex, RComplexVector, VectorAccess) || doComplexGeneric(RComplex) */ && endPointVal instanceof RComplex) {
            RComplex endPointVal_ = (RComplex) endPointVal;
            if ((state & 0b10000) != 0 /* is-active doComplex(RComplex, RComplexVector, VectorAccess) */) {
                // Uses the first entry whose accessor supports the value. If none matches and the
                // generic case is off, control reaches the slow path.
                for (CastIntegerBaseNodeGen.ComplexData s0_ = this.complexCache; s0_ != null; s0_ = s0_.next) {
                    if (s0_.uAccess.supports(endPointVal_)) {
                        return doComplex(endPointVal_, s0_.vector, s0_.uAccess);
                    }
                }
            }
            if ((state & 0b100000) != 0 /* is-active doComplexGeneric(RComplex) */) {
                return doComplexGeneric(endPointVal_);
            }
        }
        if ((state & 0b1000000) != 0 /* is-active doCharacter(String, ConditionProfile) */ && endPointVal instanceof String) {
            String endPointVal_ = (String) endPointVal;
            return doCharacter(endPointVal_, this.characterEmptyStringProfile);
        }
        if ((state & 0b10000000) != 0 /* is-active doBoolean(byte) */ && endPointVal instanceof Byte) {
            byte endPointVal_ = (byte) endPointVal;
            return doBoolean(endPointVal_);
        }
        if ((state & 0b100000000) != 0 /* is-active doRaw(RRaw) */ && endPointVal instanceof RRaw) {
            RRaw endPointVal_ = (RRaw) endPointVal;
            return doRaw(endPointVal_);
        }
        // The guard keeps doOther from taking a value that another case could claim once it is
        // enabled.
        if ((state & 0b1000000000) != 0 /* is-active doOther(Object) */ && fallbackGuard(state, endPointVal)) {
            return doOther(endPointVal);
        }
        // No active case applies, so compiled code is discarded and the slow path enables a case.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(endPointVal);
    }

    /**
     * Repeats the type tests under the node lock, records the chosen case in stateBits, releases
     * the lock and then calls the method. The method therefore never runs while the lock is held.
     */
    private Object executeAndSpecialize(Object endPointVal) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = stateBits;
            int exclude = excludeBits;
            if (RTypes.isRNull(endPointVal)) {
                RNull endPointVal_ = RTypes.asRNull(endPointVal);
                // Writes the field and the local copy together so later steps build on the updated
                // bits.
                this.stateBits = state = state | 0b1 /* add-active doNull(RNull) */;
                lock.unlock();
                hasLock = false;
                return doNull(endPointVal_);
            }
            int rMissingVal_;
            // A non-zero return is the code of the implicit conversion that matched. A zero means
            // the value is not treated as missing.
            if ((rMissingVal_ = RTypesGen.specializeImplicitRMissing(endPointVal)) != 0) {
                RMissing endPointVal_ = RTypesGen.asImplicitRMissing(rMissingVal_, endPointVal);
                // The code is ORed in, so codes from earlier calls stay accepted alongside the new
                // one.
                this.stateBits = state = state | (rMissingVal_ << 10) /* set-implicitrmissingval doMissing(RMissing) */ | 0b10 /* add-active doMissing(RMissing) */;
                lock.unlock();
                hasLock = false;
                return doMissing(endPointVal_);
            }
            if (endPointVal instanceof Integer) {
                int endPointVal_ = (int) endPointVal;
                this.stateBits = state = state | 0b100 /* add-active doInt(int) */;
                lock.unlock();
                hasLock = false;
                return doInt(endPointVal_);
            }
            if (endPointVal instanceof Double) {
                double endPointVal_ = (double) endPointVal;
                this.stateBits = state = state | 0b1000 /* add-active doDouble(double) */;
                lock.unlock();
                hasLock = false;
                return doDouble(endPointVal_);
            }
            if (endPointVal instanceof RComplex) {
                RComplex endPointVal_ = (RComplex) endPointVal;
                if ((exclude & 0b1) == 0 /* is-not-excluded doComplex(RComplex, RComplexVector, VectorAccess) */) {
                    // Counts the entries skipped. This count is then compared with the cache
                    // limit.
                    int complexCacheArrayLength_ = 0;
                    CastIntegerBaseNodeGen.ComplexData s0_ = this.complexCache;
                    if ((state & 0b10000) != 0 /* is-active doComplex(RComplex, RComplexVector, VectorAccess) */) {
                        // Another thread may already have cached a matching accessor, so the list
                        // is searched again before anything is added.
                        while (s0_ != null && !s0_.uAccess.supports(endPointVal_)) {
                            s0_ = s0_.next;
                            complexCacheArrayLength_++;
                        }
                    }
                    if (s0_ == null) {
                        // A new accessor comes from the vector that getVector returns for this
                        // value. It is inserted as a child so it is adopted into the tree.
                        RComplexVector vector = this.getVector(endPointVal_);
                        VectorAccess uAccess_ = super.insert(vector.access());
                        // For example, with a limit of 2 and two non-matching entries, the count
                        // is 2, so nothing is added and control falls to the generic path. The
                        // same happens if the fresh accessor does not support the value.
                        if (uAccess_.supports(endPointVal_) && complexCacheArrayLength_ < DSLConfig.getVectorAccessCacheSize()) {
                            // The new entry points to the old head, so it is prepended.
                            s0_ = super.insert(new CastIntegerBaseNodeGen.ComplexData(this.complexCache));
                            s0_.vector = vector;
                            s0_.uAccess = s0_.insertAccessor(uAccess_);
                            this.complexCache = s0_;
                            this.stateBits = state = state | 0b10000 /* add-active doComplex(RComplex, RComplexVector, VectorAccess) */;
                        }
                    }
                    if (s0_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doComplex(endPointVal_, s0_.vector, s0_.uAccess);
                    }
                }
                // Reached when the cache is full or the new accessor fails. The cached case is
                // disabled permanently, and its list is dropped.
                this.excludeBits = exclude = exclude | 0b1 /* exclude doComplex(RComplex, RComplexVector, VectorAccess) */;
                this.complexCache = null;
                // The mask clears only bit 4, the doComplex flag.
                state = (state & 0b111111101111) /* remove-active doComplex(RComplex, RComplexVector, VectorAccess) */;
                this.stateBits = state = state | 0b100000 /* add-active doComplexGeneric(RComplex) */;
                lock.unlock();
                hasLock = false;
                return doComplexGeneric(endPointVal_);
            }
            if (endPointVal instanceof String) {
                String endPointVal_ = (String) endPointVal;
                // A fresh binary profile is created here, when the string case is first enabled.
                this.characterEmptyStringProfile = ConditionProfile.createBinaryProfile();
                this.stateBits = state = state | 0b1000000 /* add-active doCharacter(String, ConditionProfile) */;
                lock.unlock();
                hasLock = false;
                return doCharacter(endPointVal_, this.characterEmptyStringProfile);
            }
            if (endPointVal instanceof Byte) {
                byte endPointVal_ = (byte) endPointVal;
                this.stateBits = state = state | 0b10000000 /* add-active doBoolean(byte) */;
                lock.unlock();
                hasLock = false;
                return doBoolean(endPointVal_);
            }
            if (endPointVal instanceof RRaw) {
                RRaw endPointVal_ = (RRaw) endPointVal;
                this.stateBits = state = state | 0b100000000 /* add-active doRaw(RRaw) */;
                lock.unlock();
                hasLock = false;
                return doRaw(endPointVal_);
            }
            // Every type test above failed, so doOther handles the value.
            this.stateBits = state = state | 0b1000000000 /* add-active doOther(Object) */;
            lock.unlock();
            hasLock = false;
            return doOther(endPointVal);
        } finally {
            // The lock is still held only if an exception was thrown before one of the explicit
            // unlocks ran.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Derives the cost from the ten active-case bits and the length of the complex list.
     */
    @Override
    public NodeCost getCost() {
        int state = stateBits;
        if ((state & 0b1111111111) == 0b0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // Clearing the lowest set bit leaves zero only when one bit is set. For example, 0b100
            // & 0b011 is 0, which is a single case, while 0b1100 & 0b1011 is 0b1000, which is
            // several cases.
            if ((state & 0b1111111111 & ((state & 0b1111111111) - 1)) == 0/* is-single-active */) {
                CastIntegerBaseNodeGen.ComplexData s0_ = this.complexCache;
                // Even a single active case counts as polymorphic if the complex list holds more
                // than one accessor.
                if ((s0_ == null || s0_.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Returns false when the value belongs to a type-specific case that is not yet active, so the
     * slow path gets the chance to enable it.
     */
    private static boolean fallbackGuard(int state, Object endPointVal) {
        if (((state & 0b1) == 0 /* is-not doNull(RNull) */ && RTypes.isRNull(endPointVal))) {
            return false;
        }
        // Implicit missing values are never sent to doOther, whatever the state.
        if (RTypesGen.isImplicitRMissing(endPointVal)) {
            return false;
        }
        if (((state & 0b100) == 0 /* is-not doInt(int) */ && endPointVal instanceof Integer)) {
            return false;
        }
        if (((state & 0b1000) == 0 /* is-not doDouble(double) */ && endPointVal instanceof Double)) {
            return false;
        }
        // Only the generic complex bit is checked, so a complex value that misses the cache is
        // sent back to the slow path until doComplexGeneric is active.
        if (((state & 0b100000) == 0 /* is-not doComplexGeneric(RComplex) */ && endPointVal instanceof RComplex)) {
            return false;
        }
        if (((state & 0b1000000) == 0 /* is-not doCharacter(String, ConditionProfile) */ && endPointVal instanceof String)) {
            return false;
        }
        if (((state & 0b10000000) == 0 /* is-not doBoolean(byte) */ && endPointVal instanceof Byte)) {
            return false;
        }
        if (((state & 0b100000000) == 0 /* is-not doRaw(RRaw) */ && endPointVal instanceof RRaw)) {
            return false;
        }
        // No other case could claim the value, so doOther may handle it.
        return true;
    }

    /**
     * One cache entry pairs a complex vector with the accessor used to read it. Both are fixed
     * once the slow path fills them in.
     */
    @GeneratedBy(CastIntegerBaseNode.class)
    private static final class ComplexData extends Node {

        /**
         * Link to the older entry. Declaring it a child keeps the entire list adopted under the
         * owning node.
         */
        @Child CastIntegerBaseNodeGen.ComplexData next;
        @CompilerDirectives.CompilationFinal RComplexVector vector;
        @Child VectorAccess uAccess;

        /**
         * The entry is created holding only its link. The slow path sets vector and accessor right
         * afterwards, before the entry is published as the list head.
         */
        ComplexData(CastIntegerBaseNodeGen.ComplexData next) {
            this.next = next;
        }

        /**
         * Reports NONE, so entries add nothing to the cost that the owning node reports.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T accessor) {
            // Exposes insert so the slow path can adopt the accessor as a child of this entry.
            return super.insert(accessor);
        }

    }
    /**
     * Public factories, one per superclass constructor. Each returns a new, unspecialized node
     * with no active cases.
     */
    public static CastIntegerBaseNode create(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes, boolean forRFFI, boolean useClosure, RError.ErrorContext warningContext) {
        return new CastIntegerBaseNodeGen(preserveNames, preserveDimensions, preserveAttributes, forRFFI, useClosure, warningContext);
    }

    public static CastIntegerBaseNode create(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes, boolean forRFFI, boolean useClosure) {
        return new CastIntegerBaseNodeGen(preserveNames, preserveDimensions, preserveAttributes, forRFFI, useClosure);
    }

    public static CastIntegerBaseNode create(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes) {
        return new CastIntegerBaseNodeGen(preserveNames, preserveDimensions, preserveAttributes);
    }

}
