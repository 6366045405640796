/*
 * Sends one value to the matching NonNANode handler, chosen by its runtime type and by whether it
 * is NA, and records in a bit set which handlers have been reached so later calls test only those.
 * execute tries the active handlers in a fixed order. On a miss it invalidates compiled code and
 * calls executeAndSpecialize, which holds the node lock while it picks a handler, records its bit
 * and any implicit-cast code, then calls it. Incomplete atomic vectors go through a short list of
 * cached VectorAccess children. When no entry fits and none can be added, the list is dropped and
 * the generic handler takes over for good. getCost derives the node cost from the active bits.
 */
package com.oracle.truffle.r.nodes.unary;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.MessageData;
import com.oracle.truffle.r.runtime.data.RComplex;
import com.oracle.truffle.r.runtime.data.RMissing;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractAtomicVector;
import com.oracle.truffle.r.runtime.data.model.RAbstractContainer;
import com.oracle.truffle.r.runtime.data.nodes.VectorAccess;

import java.util.concurrent.locks.Lock;

@GeneratedBy(NonNANode.class)
public final class NonNANodeGen extends NonNANode {

    /**
     * Bits 0 to 15 mark active handlers in the order execute tests them. Bits 16 to 17 hold the
     * implicit-cast code for RMissing, bits 18 to 23 the code for RAbstractContainer, and bits 24
     * to 30 the code for RAbstractAtomicVector. Compiled code treats the value as a constant, so
     * every change must follow an invalidation.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_;
    /**
     * Bit 0 is set once the cached incomplete-vector handler has been given up; while it is set,
     * executeAndSpecialize never builds that cache again.
     */
    @CompilerDirectives.CompilationFinal private volatile int exclude_;
    /**
     * Head of the list of cached accesses for incomplete vectors; each new entry is put at the
     * head and points to the previous one, so the newest is tried first.
     */
    @Child private NonNANodeGen.OnPossiblyIncompleteContainerCachedData onPossiblyIncompleteContainerCached_cache;

    private NonNANodeGen(MessageData message, Object naReplacement) {
        super(message, naReplacement);
    }

    private NonNANodeGen(Object naReplacement) {
        super(naReplacement);
    }

    /**
     * The loop over the cache list is unrolled in compiled code, which stays small because the
     * list holds at most three entries.
     */
    @ExplodeLoop
    public Object execute(Object value) {
        int state = state_;
        // NA and non-NA logicals have separate handlers. A node that has only seen non-NA bytes
        // therefore sends its first NA byte through every check and on to executeAndSpecialize.
        if ((state & 0b11) != 0 /* is-active onLogicalNonNA(byte) || onLogicalNA(byte) */ && value instanceof Byte) {
            byte byteValue = (byte) value;
            if (!isLogicalNA(byteValue) && (state & 0b1) != 0 /* is-active onLogicalNonNA(byte) */) {
                return onLogicalNonNA(byteValue);
            }
            if (isLogicalNA(byteValue) && (state & 0b10) != 0 /* is-active onLogicalNA(byte) */) {
                return onLogicalNA(byteValue);
            }
        }
        if ((state & 0b100) != 0 /* is-active onBoolean(boolean) */ && value instanceof Boolean) {
            boolean booleanValue = (boolean) value;
            return onBoolean(booleanValue);
        }
        if ((state & 0b11000) != 0 /* is-active onIntegerNonNA(int) || onIntegerNA(int) */ && value instanceof Integer) {
            int intValue = (int) value;
            if (!isIntegerNA(intValue) && (state & 0b1000) != 0 /* is-active onIntegerNonNA(int) */) {
                return onIntegerNonNA(intValue);
            }
            if (isIntegerNA(intValue) && (state & 0b10000) != 0 /* is-active onIntegerNA(int) */) {
                return onIntegerNA(intValue);
            }
        }
        if ((state & 0b1100000) != 0 /* is-active onDoubleNonNA(double) || onDoubleNA(double) */ && value instanceof Double) {
            double doubleValue = (double) value;
            if (!isDoubleNA(doubleValue) && (state & 0b100000) != 0 /* is-active onDoubleNonNA(double) */) {
                return onDoubleNonNA(doubleValue);
            }
            if (isDoubleNA(doubleValue) && (state & 0b1000000) != 0 /* is-active onDoubleNA(double) */) {
                return onDoubleNA(doubleValue);
            }
        }
        // Despite its name, onComplex is the handler for NA complex values.
        if ((state & 0b110000000) != 0 /* is-active onComplexNonNA(RComplex) || onComplex(RComplex) */ && value instanceof RComplex) {
            RComplex complexValue = (RComplex) value;
            if (!isComplexNA(complexValue) && (state & 0b10000000) != 0 /* is-active onComplexNonNA(RComplex) */) {
                return onComplexNonNA(complexValue);
            }
            if (isComplexNA(complexValue) && (state & 0b100000000) != 0 /* is-active onComplex(RComplex) */) {
                return onComplex(complexValue);
            }
        }
        if ((state & 0b11000000000) != 0 /* is-active onStringNonNA(String) || onStringNA(String) */ && value instanceof String) {
            String stringValue = (String) value;
            if (!isStringNA(stringValue) && (state & 0b1000000000) != 0 /* is-active onStringNonNA(String) */) {
                return onStringNonNA(stringValue);
            }
            if (isStringNA(stringValue) && (state & 0b10000000000) != 0 /* is-active onStringNA(String) */) {
                return onStringNA(stringValue);
            }
        }
        if ((state & 0b100000000000) != 0 /* is-active onNull(RNull) */ && RTypes.isRNull(value)) {
            RNull rNullValue = RTypes.asRNull(value);
            return onNull(rNullValue);
        }
        // The stored cast code limits the RMissing test to the source types seen during
        // specialization; a value that needs another conversion falls through to the slow path.
        if ((state & 0b1000000000000) != 0 /* is-active onMissing(RMissing) */ && RTypesGen.isImplicitRMissing((state & 0x30000) >>> 16, value)) {
            RMissing rMissingValue = RTypesGen.asImplicitRMissing((state & 0x30000) >>> 16, value);
            return onMissing(rMissingValue);
        }
        if ((state & 0b10000000000000) != 0 /* is-active onCompleteContainer(RAbstractContainer) */ && RTypesGen.isImplicitRAbstractContainer((state & 0xfc0000) >>> 18, value)) {
            RAbstractContainer rAbstractContainerValue = RTypesGen.asImplicitRAbstractContainer((state & 0xfc0000) >>> 18, value);
            // An incomplete container is not handled here and moves on to the atomic-vector checks
            // below.
            if (rAbstractContainerValue.isComplete()) {
                return onCompleteContainer(rAbstractContainerValue);
            }
        }
        if ((state & 0b1100000000000000) != 0 /* is-active onPossiblyIncompleteContainerCached(RAbstractAtomicVector, VectorAccess) || onPossiblyIncompleteContainerGeneric(RAbstractAtomicVector) */ && RTypesGen.isImplicitRAbstractAtomicVector((state & 0x7f000000) >>> 24, value)) {
            RAbstractAtomicVector rAbstractAtomicVectorValue = RTypesGen.asImplicitRAbstractAtomicVector((state & 0x7f000000) >>> 24, value);
            if ((state & 0b100000000000000) != 0 /* is-active onPossiblyIncompleteContainerCached(RAbstractAtomicVector, VectorAccess) */) {
                NonNANodeGen.OnPossiblyIncompleteContainerCachedData s3_ = onPossiblyIncompleteContainerCached_cache;
                // The first cached access that supports this vector wins; the isComplete test is
                // repeated per entry because it is part of that handler's guard.
                while (s3_ != null) {
                    if (s3_.access_.supports(rAbstractAtomicVectorValue) && !(rAbstractAtomicVectorValue.isComplete())) {
                        return onPossiblyIncompleteContainerCached(rAbstractAtomicVectorValue, s3_.access_);
                    }
                    s3_ = s3_.next_;
                }
            }
            // Used once the cache is excluded, so it accepts any incomplete atomic vector that
            // matches the stored cast code.
            if ((state & 0b1000000000000000) != 0 /* is-active onPossiblyIncompleteContainerGeneric(RAbstractAtomicVector) */ && !(rAbstractAtomicVectorValue.isComplete())) {
                return onPossiblyIncompleteContainerGeneric(rAbstractAtomicVectorValue);
            }
        }
        // No active handler accepted the value, so compiled code is discarded before a new handler
        // is recorded.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    private Object executeAndSpecialize(Object value) {
        // The lock serialises changes to state_, exclude_ and the cache list. Each branch releases
        // it before calling its handler, and hasLock tells the finally block whether an unlock is
        // still owed.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = state_;
            int exclude = exclude_;
            if (value instanceof Byte) {
                byte byteValue = (byte) value;
                if (!isLogicalNA(byteValue)) {
                    // The new bit is published before the handler runs, so a handler that throws
                    // still leaves the handler active.
                    state = state_ = state | 0b1 /* add-active onLogicalNonNA(byte) */;
                    lock.unlock();
                    hasLock = false;
                    return onLogicalNonNA(byteValue);
                } else {
                    if (isLogicalNA(byteValue)) {
                        state = state_ = state | 0b10 /* add-active onLogicalNA(byte) */;
                        lock.unlock();
                        hasLock = false;
                        return onLogicalNA(byteValue);
                    }
                }
            }
            if (value instanceof Boolean) {
                boolean booleanValue = (boolean) value;
                state = state_ = state | 0b100 /* add-active onBoolean(boolean) */;
                lock.unlock();
                hasLock = false;
                return onBoolean(booleanValue);
            }
            if (value instanceof Integer) {
                int intValue = (int) value;
                if (!isIntegerNA(intValue)) {
                    state = state_ = state | 0b1000 /* add-active onIntegerNonNA(int) */;
                    lock.unlock();
                    hasLock = false;
                    return onIntegerNonNA(intValue);
                } else {
                    if (isIntegerNA(intValue)) {
                        state = state_ = state | 0b10000 /* add-active onIntegerNA(int) */;
                        lock.unlock();
                        hasLock = false;
                        return onIntegerNA(intValue);
                    }
                }
            }
            if (value instanceof Double) {
                double doubleValue = (double) value;
                if (!isDoubleNA(doubleValue)) {
                    state = state_ = state | 0b100000 /* add-active onDoubleNonNA(double) */;
                    lock.unlock();
                    hasLock = false;
                    return onDoubleNonNA(doubleValue);
                } else {
                    if (isDoubleNA(doubleValue)) {
                        state = state_ = state | 0b1000000 /* add-active onDoubleNA(double) */;
                        lock.unlock();
                        hasLock = false;
                        return onDoubleNA(doubleValue);
                    }
                }
            }
            if (value instanceof RComplex) {
                RComplex complexValue = (RComplex) value;
                if (!isComplexNA(complexValue)) {
                    state = state_ = state | 0b10000000 /* add-active onComplexNonNA(RComplex) */;
                    lock.unlock();
                    hasLock = false;
                    return onComplexNonNA(complexValue);
                } else {
                    if (isComplexNA(complexValue)) {
                        state = state_ = state | 0b100000000 /* add-active onComplex(RComplex) */;
                        lock.unlock();
                        hasLock = false;
                        return onComplex(complexValue);
                    }
                }
            }
            if (value instanceof String) {
                String stringValue = (String) value;
                if (!isStringNA(stringValue)) {
                    state = state_ = state | 0b1000000000 /* add-active onStringNonNA(String) */;
                    lock.unlock();
                    hasLock = false;
                    return onStringNonNA(stringValue);
                } else {
                    if (isStringNA(stringValue)) {
                        state = state_ = state | 0b10000000000 /* add-active onStringNA(String) */;
                        lock.unlock();
                        hasLock = false;
                        return onStringNA(stringValue);
                    }
                }
            }
            if (RTypes.isRNull(value)) {
                RNull rNullValue = RTypes.asRNull(value);
                state = state_ = state | 0b100000000000 /* add-active onNull(RNull) */;
                lock.unlock();
                hasLock = false;
                return onNull(rNullValue);
            }
            int rMissingCast0;
            // A non-zero result identifies the conversion to RMissing; it is stored at bit 16 so
            // execute repeats the same conversion. Zero means the value cannot become RMissing.
            if ((rMissingCast0 = RTypesGen.specializeImplicitRMissing(value)) != 0) {
                RMissing rMissingValue = RTypesGen.asImplicitRMissing(rMissingCast0, value);
                state |= (rMissingCast0 << 16);
                state = state_ = state | 0b1000000000000 /* add-active onMissing(RMissing) */;
                lock.unlock();
                hasLock = false;
                return onMissing(rMissingValue);
            }
            int rAbstractContainerCast0;
            if ((rAbstractContainerCast0 = RTypesGen.specializeImplicitRAbstractContainer(value)) != 0) {
                RAbstractContainer rAbstractContainerValue = RTypesGen.asImplicitRAbstractContainer(rAbstractContainerCast0, value);
                // A complete container is handled here. An incomplete one falls through to the
                // atomic-vector specialization, provided it is also an atomic vector.
                if (rAbstractContainerValue.isComplete()) {
                    state |= (rAbstractContainerCast0 << 18);
                    state = state_ = state | 0b10000000000000 /* add-active onCompleteContainer(RAbstractContainer) */;
                    lock.unlock();
                    hasLock = false;
                    return onCompleteContainer(rAbstractContainerValue);
                }
            }
            int rAbstractAtomicVectorCast0;
            if ((rAbstractAtomicVectorCast0 = RTypesGen.specializeImplicitRAbstractAtomicVector(value)) != 0) {
                RAbstractAtomicVector rAbstractAtomicVectorValue = RTypesGen.asImplicitRAbstractAtomicVector(rAbstractAtomicVectorCast0, value);
                // The cached handler may still grow only while nothing has been excluded.
                if (exclude == 0) {
                    int count0 = 0;
                    NonNANodeGen.OnPossiblyIncompleteContainerCachedData s3_ = onPossiblyIncompleteContainerCached_cache;
                    // Looks for an existing entry whose access supports the value, counting the
                    // entries passed over; count0 ends as the list length when nothing matches.
                    if ((state & 0b100000000000000) != 0 /* is-active onPossiblyIncompleteContainerCached(RAbstractAtomicVector, VectorAccess) */) {
                        while (s3_ != null) {
                            if ((s3_.access_.supports(rAbstractAtomicVectorValue) && !(rAbstractAtomicVectorValue.isComplete()))) {
                                break;
                            }
                            s3_ = s3_.next_;
                            count0++;
                        }
                    }
                    if (s3_ == null) {
                        // The value's own access is obtained and adopted here, before its support
                        // and the list size are checked.
                        VectorAccess access__ = super.insert((rAbstractAtomicVectorValue.access()));
                        // count0 < 3 caps the list at three entries. For example, with three
                        // entries already present a fourth kind of vector skips this block and
                        // reaches the generic path.
                        if (access__.supports(rAbstractAtomicVectorValue) && !(rAbstractAtomicVectorValue.isComplete()) && count0 < (3)) {
                            // The new entry becomes the head and keeps the old list as its tail.
                            s3_ = super.insert(new NonNANodeGen.OnPossiblyIncompleteContainerCachedData(onPossiblyIncompleteContainerCached_cache));
                            s3_.access_ = s3_.insertAccessor(access__);
                            onPossiblyIncompleteContainerCached_cache = s3_;
                            state |= (rAbstractAtomicVectorCast0 << 24);
                            state = state_ = state | 0b100000000000000 /* add-active onPossiblyIncompleteContainerCached(RAbstractAtomicVector, VectorAccess) */;
                        }
                    } else {
                        // A matching entry already exists; the bit and the cast code are set
                        // again, which is harmless if they were already present.
                        state |= (rAbstractAtomicVectorCast0 << 24);
                        state = state_ = state | 0b100000000000000 /* add-active onPossiblyIncompleteContainerCached(RAbstractAtomicVector, VectorAccess) */;
                    }
                    if (s3_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return onPossiblyIncompleteContainerCached(rAbstractAtomicVectorValue, s3_.access_);
                    }
                }
                // Reached when the cache is excluded or could not take the value. The switch
                // clears bit 14, drops the list and sets bit 15, so from then on every incomplete
                // atomic vector takes the generic handler.
                if (!(rAbstractAtomicVectorValue.isComplete())) {
                    exclude = exclude_ = exclude | 0b1 /* add-excluded onPossiblyIncompleteContainerCached(RAbstractAtomicVector, VectorAccess) */;
                    onPossiblyIncompleteContainerCached_cache = null;
                    state = state & 0xffffbfff /* remove-active onPossiblyIncompleteContainerCached(RAbstractAtomicVector, VectorAccess) */;
                    state |= (rAbstractAtomicVectorCast0 << 24);
                    state = state_ = state | 0b1000000000000000 /* add-active onPossiblyIncompleteContainerGeneric(RAbstractAtomicVector) */;
                    lock.unlock();
                    hasLock = false;
                    return onPossiblyIncompleteContainerGeneric(rAbstractAtomicVectorValue);
                }
            }
            // No handler accepts the value; the single null entry stands for the one operand.
            throw new UnsupportedSpecializationException(this, new Node[] {null}, value);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        // Only the low 16 handler bits count; the cast codes above them are ignored.
        int state = state_;
        if ((state & 0xffff) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) is zero only when x has one set bit, for example 0b1000 & 0b0111 = 0. A
            // single active handler still counts as polymorphic if its cache list has two or more
            // entries.
            if ((state & 0xffff & ((state & 0xffff) - 1)) == 0 /* is-single-active  */) {
                NonNANodeGen.OnPossiblyIncompleteContainerCachedData s2_ = onPossiblyIncompleteContainerCached_cache;
                if (s2_ == null || s2_.next_ == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    public static NonNANode create(MessageData message, Object naReplacement) {
        return new NonNANodeGen(message, naReplacement);
    }

    public static NonNANode create(Object naReplacement) {
        return new NonNANodeGen(naReplacement);
    }

    /**
     * One entry in the cache list. It is a Node so that its VectorAccess is adopted into the tree.
     * It reports NodeCost.NONE so it adds nothing to the cost reported for this node.
     */
    @GeneratedBy(NonNANode.class)
    private static final class OnPossiblyIncompleteContainerCachedData extends Node {

        @Child NonNANodeGen.OnPossiblyIncompleteContainerCachedData next_;
        @Child VectorAccess access_;

        OnPossiblyIncompleteContainerCachedData(NonNANodeGen.OnPossiblyIncompleteContainerCachedData next_) {
            this.next_ = next_;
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
