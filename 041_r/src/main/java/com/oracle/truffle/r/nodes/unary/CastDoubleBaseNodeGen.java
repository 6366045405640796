/*
 * Converts one R operand to double by sending it to the matching handler inherited from
 * CastDoubleBaseNode (null, missing, int, double, complex, logical byte, string, raw, or anything
 * else), and specializes itself on first use. Each execute method reads stateBits, the set of
 * handlers already enabled, and calls the first enabled handler whose type check passes. If none
 * matches, it leaves compiled code and calls executeAndSpecialize, which takes the node lock,
 * enables the handler for the operand's type and then runs it. Complex operands first go through a
 * bounded, newest-first list of vector/accessor entries. When an entry can't be built or the list
 * is full, the list is dropped and a generic complex handler takes over for good, recorded in
 * excludeBits.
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
import com.oracle.truffle.r.runtime.ops.na.NAProfile;

import java.util.concurrent.locks.Lock;

@GeneratedBy(CastDoubleBaseNode.class)
public final class CastDoubleBaseNodeGen extends CastDoubleBaseNode {

    /**
     * Bits 0 to 9 enable, in order, the null, missing, int, double, cached complex, generic
     * complex, logical, string, raw and other handlers; bits 10 and 11 hold the implicit-missing
     * cast kind. All changes happen inside executeAndSpecialize under the lock; the only bit ever
     * cleared is the cached-complex bit when generic complex replaces it.
     */
    @CompilerDirectives.CompilationFinal private volatile int stateBits;
    /**
     * Bit 0 is set once the cached complex path is abandoned, so executeAndSpecialize never builds
     * complex entries again.
     */
    @CompilerDirectives.CompilationFinal private volatile int excludeBits;
    /**
     * Newest-first list of complex cache entries; null until the first entry is added and again
     * after the switch to the generic handler.
     */
    @Child private ComplexData complexCache;
    /**
     * Set together with naProfile just before the string bit is published in stateBits, so the
     * fast path only reads them after they exist.
     */
    @CompilerDirectives.CompilationFinal private ConditionProfile emptyStringProfile;
    @CompilerDirectives.CompilationFinal private NAProfile naProfile;

    /**
     * Constructors are private and only reached through the create factories, which pick the
     * matching superclass constructor.
     */
    private CastDoubleBaseNodeGen(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes) {
        super(preserveNames, preserveDimensions, preserveAttributes);
    }

    private CastDoubleBaseNodeGen(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes, boolean forRFFI, boolean useClosure) {
        super(preserveNames, preserveDimensions, preserveAttributes, forRFFI, useClosure);
    }

    private CastDoubleBaseNodeGen(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes, boolean forRFFI, boolean useClosure, RError.ErrorContext warningContext) {
        super(preserveNames, preserveDimensions, preserveAttributes, forRFFI, useClosure, warningContext);
    }

    /**
     * Fast path: only enabled handlers are tried, in the same order executeAndSpecialize enables
     * them. ExplodeLoop unrolls the cache walk, whose length is bounded by the cache size. For
     * example, with only the int bit set (0b100) a Double operand fails every check and falls
     * through to respecialization.
     */
    @Override
    @ExplodeLoop
    public Object execute(Object operandValue) {
        int state = stateBits;
        if ((state & 0b1) != 0 /* is-active doNull(RNull) */ && RTypes.isRNull(operandValue)) {
            RNull operand = RTypes.asRNull(operandValue);
            return doNull(operand);
        } else if ((state & 0b10) != 0 /* is-active doMissing(RMissing) */ && RTypesGen.isImplicitRMissing((state & 0b110000000000) >>> 10, operandValue)) {
            // The cast kind is stored in bits 10 and 11; masking and shifting by 10 recovers it,
            // e.g. 0b1000_0000_0010 gives kind 2.
            RMissing operand = RTypesGen.asImplicitRMissing((state & 0b110000000000) >>> 10, operandValue);
            return doMissing(operand);
        } else if ((state & 0b100) != 0 /* is-active doInt(int) */ && operandValue instanceof Integer) {
            int operand = (int) operandValue;
            return doInt(operand);
        } else if ((state & 0b1000) != 0 /* is-active doDouble(double) */ && operandValue instanceof Double) {
            double operand = (double) operandValue;
            return doDouble(operand);
        } else if ((state & 0b110000) != 0 /* is-active doComplex(RComplex) || doComplexGeneric(RComplex) */ && operandValue instanceof RComplex) {
            RComplex operand = (RComplex) operandValue;
            if ((state & 0b10000) != 0 /* is-active doComplex(RComplex) */) {
                // The first entry whose accessor supports the operand wins; if none does and the
                // generic bit is clear, control leaves this branch and reaches respecialization.
                for (ComplexData s = complexCache; s != null; s = s.next) {
                    if (s.access.supports(operand)) {
                        return doComplex(operand, s.vector, s.access);
                    }
                }
            }
            if ((state & 0b100000) != 0 /* is-active doComplexGeneric(RComplex) */) {
                return doComplexGeneric(operand);
            }
        } else if ((state & 0b1000000) != 0 /* is-active doLogical(byte) */ && operandValue instanceof Byte) {
            byte operand = (byte) operandValue;
            return doLogical(operand);
        } else if ((state & 0b10000000) != 0 /* is-active doString(String) */ && operandValue instanceof String) {
            String operand = (String) operandValue;
            return doString(operand, this.emptyStringProfile, this.naProfile);
        } else if ((state & 0b100000000) != 0 /* is-active doRaw(RRaw) */ && operandValue instanceof RRaw) {
            RRaw operand = (RRaw) operandValue;
            return doRaw(operand);
        } else if ((state & 0b1000000000) != 0 /* is-active doOther(Object) */ && fallbackGuard(state, operandValue)) {
            return doOther(operandValue);
        }
        // The node's state is about to change, so any compiled code that relied on the current
        // bits is discarded first.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(operandValue);
    }

    /**
     * Same dispatch as execute, used when callers ask for the double-specific entry point with a
     * boxed operand.
     */
    @Override
    @ExplodeLoop
    public Object executeDouble(Object operandValue) {
        int state = stateBits;
        if ((state & 0b1) != 0 /* is-active doNull(RNull) */ && RTypes.isRNull(operandValue)) {
            RNull operand = RTypes.asRNull(operandValue);
            return doNull(operand);
        } else if ((state & 0b10) != 0 /* is-active doMissing(RMissing) */ && RTypesGen.isImplicitRMissing((state & 0b110000000000) >>> 10, operandValue)) {
            RMissing operand = RTypesGen.asImplicitRMissing((state & 0b110000000000) >>> 10, operandValue);
            return doMissing(operand);
        } else if ((state & 0b100) != 0 /* is-active doInt(int) */ && operandValue instanceof Integer) {
            int operand = (int) operandValue;
            return doInt(operand);
        } else if ((state & 0b1000) != 0 /* is-active doDouble(double) */ && operandValue instanceof Double) {
            double operand = (double) operandValue;
            return doDouble(operand);
        } else if ((state & 0b110000) != 0 /* is-active doComplex(RComplex) || doComplexGeneric(RComplex) */ && operandValue instanceof RComplex) {
            RComplex operand = (RComplex) operandValue;
            if ((state & 0b10000) != 0 /* is-active doComplex(RComplex) */) {
                for (ComplexData s = complexCache; s != null; s = s.next) {
                    if (s.access.supports(operand)) {
                        return doComplex(operand, s.vector, s.access);
                    }
                }
            }
            if ((state & 0b100000) != 0 /* is-active doComplexGeneric(RComplex) */) {
                return doComplexGeneric(operand);
            }
        } else if ((state & 0b1000000) != 0 /* is-active doLogical(byte) */ && operandValue instanceof Byte) {
            byte operand = (byte) operandValue;
            return doLogical(operand);
        } else if ((state & 0b10000000) != 0 /* is-active doString(String) */ && operandValue instanceof String) {
            String operand = (String) operandValue;
            return doString(operand, this.emptyStringProfile, this.naProfile);
        } else if ((state & 0b100000000) != 0 /* is-active doRaw(RRaw) */ && operandValue instanceof RRaw) {
            RRaw operand = (RRaw) operandValue;
            return doRaw(operand);
        } else if ((state & 0b1000000000) != 0 /* is-active doOther(Object) */ && fallbackGuard(state, operandValue)) {
            return doOther(operandValue);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(operandValue);
    }

    /**
     * A byte can only reach doLogical here; without the logical bit it is boxed and specialized,
     * which enables doLogical for later calls.
     */
    @Override
    public Object executeDouble(byte operandValue) {
        int state = stateBits;
        if ((state & 0b1000000) != 0 /* is-active doLogical(byte) */) {
            byte operand = (byte) operandValue;
            return doLogical(operand);
        } else if ((state & 0b1000000000) != 0 /* is-active doOther(Object) */ && fallbackGuard(state, operandValue)) {
            return doOther(operandValue);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(operandValue);
    }

    /**
     * Primitive double entry: uses doDouble directly when enabled, otherwise specializes on the
     * boxed value.
     */
    @Override
    public Object executeDouble(double operandValue) {
        int state = stateBits;
        if ((state & 0b1000) != 0 /* is-active doDouble(double) */) {
            double operand = (double) operandValue;
            return doDouble(operand);
        } else if ((state & 0b1000000000) != 0 /* is-active doOther(Object) */ && fallbackGuard(state, operandValue)) {
            return doOther(operandValue);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(operandValue);
    }

    /**
     * Primitive int entry: uses doInt directly when enabled, otherwise specializes on the boxed
     * value.
     */
    @Override
    public Object executeDouble(int operandValue) {
        int state = stateBits;
        if ((state & 0b100) != 0 /* is-active doInt(int) */) {
            int operand = (int) operandValue;
            return doInt(operand);
        } else if ((state & 0b1000000000) != 0 /* is-active doOther(Object) */ && fallbackGuard(state, operandValue)) {
            return doOther(operandValue);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(operandValue);
    }

    /**
     * The lock keeps concurrent specializations from losing each other's bits. Each branch unlocks
     * before calling its handler so handlers run unlocked; hasLock tells the finally block whether
     * unlocking is still due, e.g. when building a complex entry throws.
     */
    private Object executeAndSpecialize(Object operandValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = stateBits;
        int exclude = excludeBits;
        try {
            if (RTypes.isRNull(operandValue)) {
                RNull operand = RTypes.asRNull(operandValue);
                // The new state is written to the volatile field and the local at once, so the
                // lock release orders it before the handler runs.
                this.stateBits = state = state | 0b1; /* add-active doNull(RNull) */
                lock.unlock();
                hasLock = false;
                return doNull(operand);
            }
            int missingCast;
            // A nonzero result means the operand can be treated as RMissing; shifting it left by
            // 10 stores the kind where the fast path reads it, e.g. kind 1 becomes
            // 0b0100_0000_0000.
            if ((missingCast = RTypesGen.specializeImplicitRMissing(operandValue)) != 0) {
                RMissing operand = RTypesGen.asImplicitRMissing(missingCast, operandValue);
                state = (missingCast << 10) | state;
                this.stateBits = state = state | 0b10; /* add-active doMissing(RMissing) */
                lock.unlock();
                hasLock = false;
                return doMissing(operand);
            }
            if (operandValue instanceof Integer) {
                int operand = (int) operandValue;
                this.stateBits = state = state | 0b100; /* add-active doInt(int) */
                lock.unlock();
                hasLock = false;
                return doInt(operand);
            }
            if (operandValue instanceof Double) {
                double operand = (double) operandValue;
                this.stateBits = state = state | 0b1000; /* add-active doDouble(double) */
                lock.unlock();
                hasLock = false;
                return doDouble(operand);
            }
            if (operandValue instanceof RComplex) {
                RComplex operand = (RComplex) operandValue;
                if ((exclude & 0b1) == 0 /* is-not-exclude doComplex(RComplex) */) {
                    // When the walk reaches the end, count equals the number of entries, which is
                    // then compared with the cache limit.
                    int count = 0;
                    ComplexData s = this.complexCache;
                    if ((state & 0b10000) != 0 /* is-active doComplex(RComplex) */) {
                        while (s != null && !s.access.supports(operand)) {
                            s = s.next;
                            count++;
                        }
                    }
                    if (s == null) {
                        // The accessor for the operand's vector is first adopted by this node and
                        // later re-adopted by the new entry through insertAccessor.
                        RComplexVector vector = getVector(operand);
                        VectorAccess access = super.insert(vector.access());
                        // The entry is added only if the accessor supports the operand and the
                        // list is below DSLConfig.getVectorAccessCacheSize(); with a limit of 2
                        // and two entries, count is 2, so the generic path is taken.
                        if (access.supports(operand) && count < DSLConfig.getVectorAccessCacheSize()) {
                            s = super.insert(new ComplexData(this.complexCache));
                            s.vector = vector;
                            s.access = s.insertAccessor(access);
                            // The ComplexData constructor linked the old head as next, so the new
                            // entry is prepended.
                            this.complexCache = s;
                            this.stateBits = state = state | 0b10000; /* add-active doComplex(RComplex) */
                        }
                    }
                    if (s != null) {
                        lock.unlock();
                        hasLock = false;
                        return doComplex(operand, s.vector, s.access);
                    }
                }
                // Abandons caching for good: sets the exclude bit, drops the list, clears bit 4
                // with 0xffffffef and enables the generic complex handler.
                this.excludeBits = exclude = exclude | 0b1;
                this.complexCache = null;
                this.stateBits = state = (state & 0xffffffef /* remove-active doComplex(RComplex) */) | 0b100000; /* add-active doComplexGeneric(RComplex) */
                lock.unlock();
                hasLock = false;
                return doComplexGeneric(operand);
            }
            if (operandValue instanceof Byte) {
                byte operand = (byte) operandValue;
                this.stateBits = state = state | 0b1000000; /* add-active doLogical(byte) */
                lock.unlock();
                hasLock = false;
                return doLogical(operand);
            }
            if (operandValue instanceof String) {
                String operand = (String) operandValue;
                // Profiles are created before the string bit is published so the fast path never
                // passes uninitialized profiles to doString.
                this.emptyStringProfile = ConditionProfile.createBinaryProfile();
                this.naProfile = NAProfile.create();
                this.stateBits = state = state | 0b10000000; /* add-active doString(String) */
                lock.unlock();
                hasLock = false;
                return doString(operand, this.emptyStringProfile, this.naProfile);
            }
            if (operandValue instanceof RRaw) {
                RRaw operand = (RRaw) operandValue;
                this.stateBits = state = state | 0b100000000; /* add-active doRaw(RRaw) */
                lock.unlock();
                hasLock = false;
                return doRaw(operand);
            }
            // Any operand not matched above enables the catch-all handler.
            this.stateBits = state = state | 0b1000000000; /* add-active doOther(Object) */
            lock.unlock();
            hasLock = false;
            return doOther(operandValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports UNINITIALIZED with no handler bits, MONOMORPHIC with exactly one handler and at most
     * one complex entry, and POLYMORPHIC otherwise. The test x & (x - 1) == 0 detects a single set
     * bit: 0b1000 & 0b0111 is 0, but 0b1100 & 0b1011 is 0b1000.
     */
    @Override
    public NodeCost getCost() {
        int state = stateBits;
        if ((state & 0b1111111111) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & 0b1111111111 & ((state & 0b1111111111) - 1)) == 0 /* is-single-active */) {
            ComplexData s = complexCache;
            if (s == null || s.next == null) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Returns false for any value whose type has a dedicated handler that is not yet enabled,
     * sending it to specialization instead of doOther.
     */
    private static boolean fallbackGuard(int state, Object operandValue_) {
        if (((state & 0b1) == 0 /* is-not-active doNull(RNull) */) && RTypes.isRNull(operandValue_)) {
            return false;
        }
        // Implicit-missing values are refused whatever the state, so they always end up in
        // doMissing.
        if (RTypesGen.isImplicitRMissing(operandValue_)) {
            return false;
        }
        if (((state & 0b100) == 0 /* is-not-active doInt(int) */) && operandValue_ instanceof Integer) {
            return false;
        }
        if (((state & 0b1000) == 0 /* is-not-active doDouble(double) */) && operandValue_ instanceof Double) {
            return false;
        }
        // Only the generic complex bit counts here, so a complex value missed by every cache entry
        // is respecialized rather than handled by doOther.
        if (((state & 0b100000) == 0 /* is-not-active doComplexGeneric(RComplex) */) && operandValue_ instanceof RComplex) {
            return false;
        }
        if (((state & 0b1000000) == 0 /* is-not-active doLogical(byte) */) && operandValue_ instanceof Byte) {
            return false;
        }
        if (((state & 0b10000000) == 0 /* is-not-active doString(String) */) && operandValue_ instanceof String) {
            return false;
        }
        if (((state & 0b100000000) == 0 /* is-not-active doRaw(RRaw) */) && operandValue_ instanceof RRaw) {
            return false;
        }
        return true;
    }

    /**
     * Factories mirror the three superclass constructor signatures; the result starts with no
     * handlers enabled.
     */
    public static CastDoubleBaseNode create(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes) {
        return new CastDoubleBaseNodeGen(preserveNames, preserveDimensions, preserveAttributes);
    }

    public static CastDoubleBaseNode create(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes, boolean forRFFI, boolean useClosure) {
        return new CastDoubleBaseNodeGen(preserveNames, preserveDimensions, preserveAttributes, forRFFI, useClosure);
    }

    public static CastDoubleBaseNode create(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes, boolean forRFFI, boolean useClosure, RError.ErrorContext warningContext) {
        return new CastDoubleBaseNodeGen(preserveNames, preserveDimensions, preserveAttributes, forRFFI, useClosure, warningContext);
    }

    /**
     * One complex cache entry. It is a Node so the accessor is adopted as its child, and it
     * reports NONE so it does not add to the cost the owning node reports; insertAccessor gives
     * the outer class access to the protected insert.
     */
    @GeneratedBy(CastDoubleBaseNode.class)
    private static final class ComplexData extends Node {

        @Child ComplexData next;
        @CompilerDirectives.CompilationFinal RComplexVector vector;
        @Child VectorAccess access;

        ComplexData(ComplexData next) {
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
}
