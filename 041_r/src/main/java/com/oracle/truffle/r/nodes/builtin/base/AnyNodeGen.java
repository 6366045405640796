/*
 * Dispatches the Any builtin's execute call on the runtime types of xValue and naRmValue to one of
 * the inherited op or opCachedLength methods. stateBits records which cases have been seen: bits
 * 0–3 mark the RNull, RMissing, cached-length and general RArgsValuesAndNames cases, bit 4 marks
 * the fallback, and bits 5–6 hold the implicit-cast code for the RMissing case. execute runs only
 * cases that are already active. Any other input drops to the interpreter and calls
 * executeAndSpecialize, which, under the node lock, picks a case, sets its bit and runs it. Once
 * the general RArgsValuesAndNames case is chosen, excludeBits keeps the cached-length case from
 * being added again.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RArgsValuesAndNames;
import com.oracle.truffle.r.runtime.data.RMissing;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Any.class)
public final class AnyNodeGen extends Any {

    /**
     * Active-case bits plus the two-bit cast code at bits 5–6; volatile because
     * executeAndSpecialize writes it under the lock while execute reads it without one.
     */
    @CompilerDirectives.CompilationFinal private volatile int stateBits;
    /**
     * Bit 0 set means opCachedLength is excluded for good, so executeAndSpecialize no longer
     * builds length cache entries.
     */
    @CompilerDirectives.CompilationFinal private volatile int excludeBits;

    /**
     * Head of a singly linked list of cached argument lengths, newest first; set to null when
     * opCachedLength is excluded.
     */
    @CompilerDirectives.CompilationFinal private OpCachedLengthData opCachedLengthCache;
    /**
     * Profile handed to the general RArgsValuesAndNames op; created only when that case is first
     * chosen.
     */
    @CompilerDirectives.CompilationFinal private ConditionProfile naRmProfile;

    private AnyNodeGen() {
    }

    @Override
    @ExplodeLoop
    public Object execute(VirtualFrame frameValue, Object xValue, Object naRmValue) {
        // Read the state once into a local so every check below tests the same bits.
        int state_0 = stateBits;
        // Only the four cases with a Boolean naRm sit inside this block; with a non-Boolean naRm,
        // only the fallback below can match.
        if ((state_0 & 0b1111) != 0 /* is-active op(RNull, boolean) || op(RMissing, boolean) || opCachedLength(RArgsValuesAndNames, boolean, int) || op(RArgsValuesAndNames, boolean) */ && naRmValue instanceof Boolean) {
            boolean naRmValue_ = (boolean) naRmValue;
            if ((state_0 & 0b1) != 0 /* is-active op(RNull, boolean) */ && RTypes.isRNull(xValue)) {
                RNull xValue_ = RTypes.asRNull(xValue);
                return op(xValue_, naRmValue_);
            }
            // Bits 5–6 tell isImplicitRMissing which conversion was recorded when this case was
            // added, so the same cast is repeated here.
            if ((state_0 & 0b10) != 0 /* is-active op(RMissing, boolean) */ && RTypesGen.isImplicitRMissing((state_0 & 0b01100000) >>> 5, xValue)) {
                RMissing xValue_1 = RTypesGen.asImplicitRMissing((state_0 & 0b01100000) >>> 5, xValue);
                return op(xValue_1, naRmValue_);
            }
            if ((state_0 & 0b1100) != 0 /* is-active opCachedLength(RArgsValuesAndNames, boolean, int) || op(RArgsValuesAndNames, boolean) */ && xValue instanceof RArgsValuesAndNames) {
                RArgsValuesAndNames xValue_2 = (RArgsValuesAndNames) xValue;
                if ((state_0 & 0b100) != 0 /* is-active opCachedLength(RArgsValuesAndNames, boolean, int) */) {
                    OpCachedLengthData s3_ = this.opCachedLengthCache;
                    // The list length is held below DSLConfig.getCacheSize(1) by
                    // executeAndSpecialize, which keeps this unrolled loop bounded.
                    while (s3_ != null) {
                        // An entry matches only when its length equals the current argument count;
                        // e.g. with entries for 2 and 3, a call with 3 arguments runs
                        // opCachedLength with 3.
                        if (s3_.cachedLength == xValue_2.getLength()) {
                            assert s3_.cachedLength < DSLConfig.getCacheSize(10);
                            return this.opCachedLength(xValue_2, naRmValue_, s3_.cachedLength);
                        }
                        s3_ = s3_.next;
                    }
                }
                // Reached when no cached length matched, or when the cached case has been replaced
                // by this general one.
                if ((state_0 & 0b1000) != 0 /* is-active op(RArgsValuesAndNames, boolean) */) {
                    return this.op(xValue_2, naRmValue_, this.naRmProfile);
                }
            }
        }
        // The fallback runs only when fallbackGuard_ confirms that none of the typed cases should
        // accept these values.
        if ((state_0 & 0b10000) != 0 /* is-active fallback */ && fallbackGuard_(state_0, xValue, naRmValue)) {
            return op(xValue, naRmValue);
        }
        // No active case fits, so compiled code is invalidated before the state changes, and
        // specialization continues in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(xValue, naRmValue);
    }

    /**
     * Tries the cases in the same order as execute, records the chosen one in stateBits, releases
     * the lock and then calls the case outside it; the finally block unlocks only when an
     * exception left the lock still held.
     */
    private byte executeAndSpecialize(Object xValue, Object naRmValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state_0 = this.stateBits;
            int exclude = this.excludeBits;
            if (naRmValue instanceof Boolean) {
                boolean naRmValue_ = (boolean) naRmValue;
                if (RTypes.isRNull(xValue)) {
                    RNull xValue_ = RTypes.asRNull(xValue);
                    this.stateBits = state_0 = state_0 | 0b1 /* add-active op(RNull, boolean) */;
                    lock.unlock();
                    hasLock = false;
                    return op(xValue_, naRmValue_);
                }
                int xValue_1 = 0;
                // A nonzero result is the cast code for treating xValue as RMissing; it is stored
                // at bits 5–6 so execute can repeat that cast.
                if ((xValue_1 = RTypesGen.specializeImplicitRMissing(xValue)) != 0) {
                    RMissing xValue1 = RTypesGen.asImplicitRMissing(xValue_1, xValue);
                    this.stateBits = state_0 = state_0 | xValue_1 << 5 | 0b10 /* add-active op(RMissing, boolean) */;
                    lock.unlock();
                    hasLock = false;
                    return op(xValue1, naRmValue_);
                }
                if (xValue instanceof RArgsValuesAndNames) {
                    RArgsValuesAndNames xValue_2 = (RArgsValuesAndNames) xValue;
                    // Cached lengths are tried only until the cached case has been excluded.
                    if (exclude == 0) {
                        int count13_ = 0;
                        OpCachedLengthData s3_ = this.opCachedLengthCache;
                        // Search the existing entries and count them, so a repeated length reuses
                        // its entry rather than adding a duplicate.
                        if ((state_0 & 0b100) != 0 /* is-active opCachedLength(RArgsValuesAndNames, boolean, int) */) {
                            while (s3_ != null) {
                                if (s3_.cachedLength == xValue_2.getLength()) {
                                    assert s3_.cachedLength < DSLConfig.getCacheSize(10);
                                    break;
                                }
                                s3_ = s3_.next;
                                count13_++;
                            }
                        }
                        // A new entry is added only while the length is below
                        // DSLConfig.getCacheSize(10) and fewer than DSLConfig.getCacheSize(1)
                        // entries exist; otherwise s3_ stays null and control falls through to the
                        // general case.
                        if (s3_ == null) {
                            // Checkstyle: stop
                            int cachedLength__ = xValue_2.getLength();
                            // Checkstyle: resume
                            if (cachedLength__ == xValue_2.getLength() && cachedLength__ < (DSLConfig.getCacheSize(10)) && count13_ < (DSLConfig.getCacheSize(1))) {
                                // The new entry becomes the list head and links to the previous
                                // head.
                                s3_ = new OpCachedLengthData(this.opCachedLengthCache);
                                // Checkstyle: stop
                                s3_.cachedLength = cachedLength__;
                                // Checkstyle: resume
                                this.opCachedLengthCache = s3_;
                                this.stateBits = state_0 = state_0 | 0b100 /* add-active opCachedLength(RArgsValuesAndNames, boolean, int) */;
                            }
                        }
                        if (s3_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return opCachedLength(xValue_2, naRmValue_, s3_.cachedLength);
                        }
                    }
                    // Switch to the general case: set the exclude bit, drop the length cache and
                    // clear its active bit, so all later calls, whatever their argument count,
                    // take a single path.
                    this.naRmProfile = ConditionProfile.createBinaryProfile();
                    this.excludeBits = exclude = exclude | 0b1 /* add-excluded opCachedLength(RArgsValuesAndNames, boolean, int) */;
                    this.opCachedLengthCache = null;
                    this.stateBits = state_0 = state_0 & ~(0b100 /* remove-active opCachedLength(RArgsValuesAndNames, boolean, int) */) | 0b1000 /* add-active op(RArgsValuesAndNames, boolean) */;
                    lock.unlock();
                    hasLock = false;
                    return op(xValue_2, naRmValue_, this.naRmProfile);
                }
            }
            // A non-Boolean naRm, or an xValue of none of the handled types, ends in the fallback
            // op.
            this.stateBits = state_0 = state_0 | 0b10000 /* add-active fallback */;
            lock.unlock();
            hasLock = false;
            return op(xValue, naRmValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state_0 = this.stateBits;
        // Only bits 0–4 are case bits; the cast code at bits 5–6 is masked out.
        if ((state_0 & 0b11111) == 0 /* is-not-active */) {
            return NodeCost.UNINITIALIZED;
        }
        // x & (x - 1) is zero when at most one bit is set; e.g. 0b0100 & 0b0011 is 0, but 0b1100 &
        // 0b1011 is 0b1000. A single active cached case still counts as polymorphic if its list
        // holds two or more lengths.
        if ((state_0 & 0b11111 & ((state_0 & 0b11111) - 1)) == 0 /* is-single-active */) {
            OpCachedLengthData s3_ = this.opCachedLengthCache;
            if (s3_ == null || s3_.next == null) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Returns false when a typed case should handle the values, so execute specializes instead of
     * falling back. RNull and RArgsValuesAndNames are rejected only while their case is inactive;
     * implicit RMissing values are rejected whenever naRm is Boolean.
     */
    private static boolean fallbackGuard_(int state_0, Object xValue, Object naRmValue) {
        if (naRmValue instanceof Boolean) {
            if ((state_0 & 0b1) == 0 /* is-not-active op(RNull, boolean) */ && RTypes.isRNull(xValue)) {
                return false;
            }
            if (RTypesGen.isImplicitRMissing(xValue)) {
                return false;
            }
            if ((state_0 & 0b1000) == 0 /* is-not-active op(RArgsValuesAndNames, boolean) */ && xValue instanceof RArgsValuesAndNames) {
                return false;
            }
        }
        return true;
    }

    public static Any create() {
        return new AnyNodeGen();
    }

    /**
     * One entry of the length cache list; cachedLength is set once, right after the entry is
     * created.
     */
    @GeneratedBy(Any.class)
    private static final class OpCachedLengthData {

        @CompilerDirectives.CompilationFinal OpCachedLengthData next;
        // Checkstyle: stop
        @CompilerDirectives.CompilationFinal int cachedLength;
        // Checkstyle: resume

        OpCachedLengthData(OpCachedLengthData next) {
            this.next = next;
        }
    }
}
