/*
 * Casts an operand to a symbol through CastSymbolNode's methods, choosing the method by the
 * operand's runtime type and recording the active cases as bits in specializationState. RNull,
 * RSymbol, the scalar types and String each have one bit. Atomic vectors go first to doVector,
 * which keeps a linked list of VectorData entries, each holding a VectorAccess, with at most
 * DSLConfig.getVectorAccessCacheSize entries. If the list is full or a new accessor does not
 * support the operand, the node drops the list, sets an exclude bit and switches permanently to
 * doVectorGeneric. execute only reads the state; executeAndSpecialize changes it under the node's
 * lock and releases the lock before running the chosen method.
 */
package com.oracle.truffle.r.nodes.unary;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RComplex;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RRaw;
import com.oracle.truffle.r.runtime.data.RSymbol;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractAtomicVector;
import com.oracle.truffle.r.runtime.data.nodes.VectorAccess;

import java.util.concurrent.locks.Lock;

@GeneratedBy(CastSymbolNode.class)
public final class CastSymbolNodeGen extends CastSymbolNode {

    /**
     * Bits 0–7 flag RNull, RSymbol, Integer, Double, Byte, RRaw, RComplex and String; bit 8 is
     * doVector, bit 9 doVectorGeneric, bit 10 doOther, and bits 11–18 hold the implicit
     * RAbstractAtomicVector cast code. The field is volatile, so writes made under the lock are
     * visible to execute, which reads it without locking.
     */
    @CompilerDirectives.CompilationFinal
    private volatile int specializationState;
    /**
     * Bit 0 is set once doVector is abandoned. From then on, executeAndSpecialize skips the cache
     * and never re-adds doVector.
     */
    @CompilerDirectives.CompilationFinal
    private volatile int excludeBits;
    /**
     * Head of the VectorData list; new entries are pushed at the front, so the walk starts at the
     * newest accessor.
     */
    @Node.Child
    private VectorData vector_cache;
    /**
     * Used only by doVectorGeneric; it is created when the node switches to that case.
     */
    @CompilerDirectives.CompilationFinal
    private ConditionProfile vectorGenericEmptyProfile;

    private CastSymbolNodeGen(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes) {
        super(preserveNames, preserveDimensions, preserveAttributes);
    }

    private CastSymbolNodeGen(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes, boolean forRFFI) {
        super(preserveNames, preserveDimensions, preserveAttributes, forRFFI);
    }

    @Override
    @ExplodeLoop
    public Object execute(Object operand) {
        // The state is read once, so every check below tests the same snapshot.
        int state = specializationState;
        if ((state & 0b00000001) != 0 /* is-active doNull(RNull) */ && RTypes.isRNull(operand)) {
            RNull operandCasted = RTypes.asRNull(operand);
            return doNull(operandCasted);
        }
        if ((state & 0b00000010) != 0 /* is-active doSymbol(RSymbol) */ && operand instanceof RSymbol) {
            RSymbol operandCasted = (RSymbol) operand;
            return doSymbol(operandCasted);
        }
        if ((state & 0b00000100) != 0 /* is-active doInteger(int) */ && operand instanceof Integer) {
            int operandCasted = (int) operand;
            return doInteger(operandCasted);
        }
        if ((state & 0b00001000) != 0 /* is-active doDouble(double) */ && operand instanceof Double) {
            double operandCasted = (double) operand;
            return doDouble(operandCasted);
        }
        if ((state & 0b00010000) != 0 /* is-active doLogical(byte) */ && operand instanceof Byte) {
            byte operandCasted = (byte) operand;
            return doLogical(operandCasted);
        }
        if ((state & 0b00100000) != 0 /* is-active doRaw(RRaw) */ && operand instanceof RRaw) {
            RRaw operandCasted = (RRaw) operand;
            return doRaw(operandCasted);
        }
        if ((state & 0b01000000) != 0 /* is-active doComplex(RComplex) */ && operand instanceof RComplex) {
            RComplex operandCasted = (RComplex) operand;
            return doComplex(operandCasted);
        }
        if ((state & 0b10000000) != 0 /* is-active doString(String) */ && operand instanceof String) {
            String operandCasted = (String) operand;
            return doString(operandCasted);
        }
        // Bits 8 and 9 share one implicit vector check. The cast code in bits 11–18 (mask
        // 0b1111111100000000000, shift 11) reuses the conversion chosen during specialization;
        // e.g. code 2 is stored as 2 << 11 = 4096, and (4096 & mask) >>> 11 gives back 2.
        if ((state & 0b1100000000) != 0 /* is-active doVector(RAbstractAtomicVector, ConditionProfile, VectorAccess) || doVectorGeneric(RAbstractAtomicVector, ConditionProfile) */ && RTypesGen.isImplicitRAbstractAtomicVector((state & 0b1111111100000000000) >>> 11, operand)) {
            RAbstractAtomicVector operandCasted = RTypesGen.asImplicitRAbstractAtomicVector((state & 0b1111111100000000000) >>> 11, operand);
            if ((state & 0b0100000000) != 0 /* is-active doVector(RAbstractAtomicVector, ConditionProfile, VectorAccess) */) {
                // The first entry whose accessor supports the vector is used, together with that
                // entry's own empty profile. @ExplodeLoop on execute unrolls this walk, one step
                // per entry.
                for (VectorData s2_ = vector_cache; s2_ != null; s2_ = s2_.next) {
                    if (s2_.access.supports(operandCasted)) {
                        return doVector(operandCasted, s2_.emptyProfile, s2_.access);
                    }
                }
            }
            // This is reached when no cached accessor matched or doVector was dropped. If
            // doVectorGeneric is not active either, control falls to the doOther check and then to
            // specialization.
            if ((state & 0b1000000000) != 0 /* is-active doVectorGeneric(RAbstractAtomicVector, ConditionProfile) */) {
                return doVectorGeneric(operandCasted, this.vectorGenericEmptyProfile);
            }
        }
        // The guard makes values that some inactive case should handle go to specialization
        // instead of doOther.
        if ((state & 0b10000000000) != 0 /* is-active doOther(Object) */ && fallbackGuard_(state, operand)) {
            return doOther(operand);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        // executeAndSpecialize takes the lock itself, so this call needs no synchronization here.
        return executeAndSpecialize(operand);
    }

    private Object executeAndSpecialize(Object operand) {
        // The lock serializes state changes between threads that share this node. Each branch
        // unlocks before calling its cast method, so the method runs unlocked. hasLock tells the
        // finally block whether it still has to unlock, e.g. if a call before the unlock throws.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = specializationState;
            // Taken from the same locked snapshot as state; a non-zero value bars the doVector
            // path below.
            int exclude = excludeBits;
            if (RTypes.isRNull(operand)) {
                RNull operandCasted = RTypes.asRNull(operand);
                this.specializationState = state = state | 0b00000001 /* add-active doNull(RNull) */;
                lock.unlock();
                hasLock = false;
                return doNull(operandCasted);
            }
            if (operand instanceof RSymbol) {
                RSymbol operandCasted = (RSymbol) operand;
                this.specializationState = state = state | 0b00000010 /* add-active doSymbol(RSymbol) */;
                lock.unlock();
                hasLock = false;
                return doSymbol(operandCasted);
            }
            if (operand instanceof Integer) {
                int operandCasted = (int) operand;
                this.specializationState = state = state | 0b00000100 /* add-active doInteger(int) */;
                lock.unlock();
                hasLock = false;
                return doInteger(operandCasted);
            }
            if (operand instanceof Double) {
                double operandCasted = (double) operand;
                this.specializationState = state = state | 0b00001000 /* add-active doDouble(double) */;
                lock.unlock();
                hasLock = false;
                return doDouble(operandCasted);
            }
            if (operand instanceof Byte) {
                byte operandCasted = (byte) operand;
                this.specializationState = state = state | 0b00010000 /* add-active doLogical(byte) */;
                lock.unlock();
                hasLock = false;
                return doLogical(operandCasted);
            }
            if (operand instanceof RRaw) {
                RRaw operandCasted = (RRaw) operand;
                this.specializationState = state = state | 0b00100000 /* add-active doRaw(RRaw) */;
                lock.unlock();
                hasLock = false;
                return doRaw(operandCasted);
            }
            if (operand instanceof RComplex) {
                RComplex operandCasted = (RComplex) operand;
                this.specializationState = state = state | 0b01000000 /* add-active doComplex(RComplex) */;
                lock.unlock();
                hasLock = false;
                return doComplex(operandCasted);
            }
            if (operand instanceof String) {
                String operandCasted = (String) operand;
                this.specializationState = state = state | 0b10000000 /* add-active doString(String) */;
                lock.unlock();
                hasLock = false;
                return doString(operandCasted);
            }
            {
                int vectorCast;
                if ((vectorCast = RTypesGen.specializeImplicitRAbstractAtomicVector(operand)) != 0) {
                    RAbstractAtomicVector operandCasted = RTypesGen.asImplicitRAbstractAtomicVector(vectorCast, operand);
                    // While doVector is not excluded, the cache is searched for an accessor that
                    // supports this vector, and count0_ counts the entries passed.
                    if (exclude == 0) {
                        int count0_ = 0;
                        VectorData s1_ = this.vector_cache;
                        if ((state & 0b0100000000) != 0 /* is-active doVector(RAbstractAtomicVector, ConditionProfile, VectorAccess) */) {
                            while (s1_ != null && !(s1_.access.supports(operandCasted))) {
                                s1_ = s1_.next;
                                count0_++;
                            }
                        }
                        if (s1_ == null) {
                            // A new accessor is requested from the vector and adopted as a child.
                            // It is cached only if it supports the vector and count0_ is below
                            // DSLConfig.getVectorAccessCacheSize(); e.g. with a size of 4 and four
                            // entries walked, count0_ is 4, so s1_ stays null and the code below
                            // switches to doVectorGeneric.
                            VectorAccess accessor_ = super.insert(operandCasted.access());
                            if (accessor_.supports(operandCasted)) {
                                if (count0_ < (DSLConfig.getVectorAccessCacheSize())) {
                                    // The new entry links to the old head and becomes the new
                                    // head.
                                    s1_ = super.insert(new VectorData(this.vector_cache));
                                    s1_.emptyProfile = ConditionProfile.createBinaryProfile();
                                    s1_.access = s1_.insertAccessor(accessor_);
                                    this.vector_cache = s1_;
                                    state = state | 0b0100000000 /* add-active doVector(RAbstractAtomicVector, ConditionProfile, VectorAccess) */;
                                    // The cast code goes into bits 11–18 together with the
                                    // doVector bit.
                                    state = vectorCast << 11 | state;
                                    this.specializationState = state;
                                }
                            }
                        } else {
                            // An existing entry already supports the vector, so only the bits are
                            // set again.
                            state = state | 0b0100000000 /* add-active doVector(RAbstractAtomicVector, ConditionProfile, VectorAccess) */;
                            state = vectorCast << 11 | state;
                            this.specializationState = state;
                        }
                        if (s1_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return doVector(operandCasted, s1_.emptyProfile, s1_.access);
                        }
                    }
                    // Switches to the generic case: creates its profile, sets exclude bit 0 so
                    // doVector is never retried, drops the cache, clears bit 8 (mask 0xfffffeff)
                    // and sets bit 9.
                    this.vectorGenericEmptyProfile = (ConditionProfile.createBinaryProfile());
                    this.excludeBits = exclude = exclude | 0b01;
                    this.vector_cache = null;
                    state = state & 0xfffffeff /* remove-active doVector(RAbstractAtomicVector, ConditionProfile, VectorAccess) */;
                    state = state | 0b1000000000 /* add-active doVectorGeneric(RAbstractAtomicVector, ConditionProfile) */;
                    state = vectorCast << 11 | state;
                    this.specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return doVectorGeneric(operandCasted, this.vectorGenericEmptyProfile);
                }
            }
            // Any operand that is not RNull, RSymbol, a scalar, a String or an implicit atomic
            // vector ends here.
            this.specializationState = state = state | 0b10000000000 /* add-active doOther(Object) */;
            lock.unlock();
            hasLock = false;
            return doOther(operand);
        } finally {
            // hasLock is true only if no branch reached its unlock, so the lock is released
            // exactly once.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = specializationState;
        // Only the eleven case flags are tested; the cast-code bits are masked out.
        if ((state & 0b11111111111) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if (((state & 0b11111111111) & ((state & 0b11111111111) - 1)) == 0 /* is-single-active  */) {
            VectorData cache = this.vector_cache;
            if (cache == null || cache.next == null) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Returns false for RNull or RSymbol while their case is inactive, and for any value that
     * passes the implicit atomic-vector check, whatever the state, so those values go to
     * specialization instead of doOther.
     */
    private static boolean fallbackGuard_(int state, Object operand) {
        if ((state & 0b00000001) == 0 /* is-not-active doNull(RNull) */ && (RTypes.isRNull(operand))) {
            return false;
        }
        if ((state & 0b00000010) == 0 /* is-not-active doSymbol(RSymbol) */ && (operand instanceof RSymbol)) {
            return false;
        }
        if ((RTypesGen.isImplicitRAbstractAtomicVector(operand))) {
            return false;
        }
        return true;
    }

    /**
     * Each factory forwards its flags to the private constructor with the same parameters.
     */
    public static CastSymbolNode create(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes) {
        return new CastSymbolNodeGen(preserveNames, preserveDimensions, preserveAttributes);
    }

    public static CastSymbolNode create(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes, boolean forRFFI) {
        return new CastSymbolNodeGen(preserveNames, preserveDimensions, preserveAttributes, forRFFI);
    }

    @GeneratedBy(CastSymbolNode.class)
    private static final class VectorData extends Node {

        @Node.Child
        VectorData next;
        @CompilerDirectives.CompilationFinal
        ConditionProfile emptyProfile;
        @Node.Child
        VectorAccess access;

        VectorData(VectorData next) {
            this.next = next;
        }

        /**
         * Each entry reports NONE; the enclosing node's getCost reflects the length of the cache
         * instead.
         */
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T accessor) {
            // Exposes Node.insert, which is protected, so the enclosing node can adopt an accessor
            // as a child of this entry.
            return super.insert(accessor);
        }

    }
}
