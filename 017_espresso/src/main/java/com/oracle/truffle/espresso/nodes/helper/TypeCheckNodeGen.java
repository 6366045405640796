/*
 * Decides a type check between two Klass values by picking, per node, which of ten checks from the
 * parent class to use, and recording each choice as a bit in state_0_. executeTypeCheck reads
 * those bits once and tries each active check's guard in a fixed order, returning from the first
 * that fits. When no active check fits, it leaves compiled code and calls executeAndSpecialize.
 * That method takes the node lock, tests the guards in the same order, sets the winning bit and
 * calls that check with the lock released. Up to four exact pairs are cached with a precomputed
 * result. Any array, interface or regular check discards that cache for good.
 */
package com.oracle.truffle.espresso.nodes.helper;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.espresso.impl.ArrayKlass;
import com.oracle.truffle.espresso.impl.Klass;
import com.oracle.truffle.espresso.impl.ObjectKlass;
import com.oracle.truffle.espresso.runtime.EspressoContext;

import java.util.concurrent.locks.Lock;

@GeneratedBy(TypeCheckNode.class)
public final class TypeCheckNodeGen extends TypeCheckNode {

    /**
     * Bit layout: 0 equals, 1 JLObject, 2 final, 3 cached, 4 array bigger dim, 5 array lower dim,
     * 6 array same dim, 7 array false, 8 interface, 9 regular. Bits are only ever added, except
     * bit 3, which is cleared when the cache is discarded.
     */
    @CompilationFinal private volatile int state_0_;
    /**
     * Only bit 0 is used. Once set, the cached check is never activated or filled again for this
     * node.
     */
    @CompilationFinal private volatile int exclude_;
    /**
     * Singly linked list of cached (first, second) pairs, newest first, capped at four entries by
     * executeAndSpecialize.
     */
    @CompilationFinal private TypeCheckNodeGen.TypeCheckCachedData cacheHead;
    /**
     * Used only by the array same-dimension check, and assigned just before that check's bit is
     * set.
     */
    @Child private TypeCheckNode arraySameDimNode;

    private TypeCheckNodeGen(EspressoContext context) {
        super(context);
    }

    @Override
    @ExplodeLoop
    public boolean executeTypeCheck(Klass first, Klass second) {
        // The field is read once into a local so every guard below tests one consistent snapshot,
        // even if another thread specializes concurrently.
        int state_0 = state_0_;
        if ((state_0 & 0b1111) != 0 /* is-active typeCheckEquals || typeCheckJLObject || typeCheckFinal || typeCheckCached */) {
            if ((state_0 & 0b11) != 0 /* is-active typeCheckEquals || typeCheckJLObject */) {
                if ((state_0 & 0b1) != 0 /* is-active typeCheckEquals */ && first == second) {
                    return typeCheckEquals(first, second);
                }
                if ((state_0 & 0b10) != 0 /* is-active typeCheckJLObject */ && isJLObject(first)) {
                    return typeCheckJLObject(first, second);
                }
            }
            // The final check needs an ObjectKlass, so array klasses never reach isFinal here.
            if ((state_0 & 0b100) != 0 /* is-active typeCheckFinal */ && first instanceof ObjectKlass) {
                ObjectKlass firstObj_ = (ObjectKlass) first;
                if (isFinal(firstObj_)) {
                    return typeCheckFinal(firstObj_, second);
                }
            }
            if ((state_0 & 0b1000) != 0 /* is-active typeCheckCached */) {
                // The list is compilation-final and holds at most four entries, so @ExplodeLoop
                // can unroll this walk. A hit needs both klasses to match by identity.
                TypeCheckNodeGen.TypeCheckCachedData cache = this.cacheHead;
                while (cache != null) {
                    if (first == cache.cachedFirst && second == cache.cachedSecond) {
                        return typeCheckCached(first, second, cache.cachedFirst, cache.cachedSecond, cache.result);
                    }
                    cache = cache.next;
                }
            }
        }
        if ((state_0 & 0b11110000) != 0 /* is-active typeCheckArrayBiggerDim || typeCheckArrayLowerDim || typeCheckArraySameDim || typeCheckArrayFalse */) {
            if (first instanceof ArrayKlass) {
                ArrayKlass firstArr_ = (ArrayKlass) first;
                if ((state_0 & 0b01110000) != 0 /* is-active typeCheckArrayBiggerDim || typeCheckArrayLowerDim || typeCheckArraySameDim */ &&
                                second instanceof ArrayKlass) {
                    ArrayKlass secondArr_ = (ArrayKlass) second;
                    if ((state_0 & 0b00010000) != 0 /* is-active typeCheckArrayBiggerDim */ && arrayBiggerDim(firstArr_, secondArr_)) {
                        return typeCheckArrayBiggerDim(firstArr_, secondArr_);
                    }
                    if ((state_0 & 0b00100000) != 0 /* is-active typeCheckArrayLowerDim */ && arrayBiggerDim(secondArr_, firstArr_)) {
                        return typeCheckArrayLowerDim(firstArr_, secondArr_);
                    }
                    // The same-dimension check never handles identical array klasses. Those are
                    // left to the equals check.
                    if ((state_0 & 0b01000000) != 0 /* is-active typeCheckArraySameDim */ && firstArr_ != secondArr_ && arraySameDim(firstArr_, secondArr_)) {
                        return typeCheckArraySameDim(firstArr_, secondArr_, this.arraySameDimNode);
                    }
                }
                // This is tried even when second is an ArrayKlass but no dimension guard matched.
                // It only applies when second is not an array at all.
                if ((state_0 & 0b10000000) != 0 /* is-active typeCheckArrayFalse */ && !second.isArray()) {
                    return typeCheckArrayFalse(firstArr_, second);
                }
            }
        }
        if ((state_0 & 0b1100000000) != 0 /* is-active typeCheckInterface || typeCheckRegular */) {
            // Both checks require first != second. A call with identical klasses while only these
            // bits are active falls through and respecializes to the equals check.
            if ((state_0 & 0b100000000) != 0 /* is-active typeCheckInterface */ && first != second && isInterface(first)) {
                return typeCheckInterface(first, second);
            }
            if ((state_0 & 0b1000000000) != 0 /* is-active typeCheckRegular */ && first != second && !isInterface(first)) {
                return typeCheckRegular(first, second);
            }
        }
        // No active check accepts these arguments, so compiled code that assumed the current set
        // is invalidated before the set is widened.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(first, second);
    }

    /**
     * The guards run in the same order as in executeTypeCheck, so the check chosen here is the one
     * the fast path will later pick for the same arguments. State is changed only under the lock.
     * Each branch unlocks before calling its check, and hasLock tells the finally block whether it
     * still must unlock.
     */
    private boolean executeAndSpecialize(Klass first, Klass second) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state_0 = state_0_;
            int exclude = exclude_;
            // The equals, JLObject and final checks are added without touching the cache, so they
            // can stay active next to cached entries.
            if (first == second) {
                TypeCheckNodeGen.this.state_0_ = state_0 = state_0 | 0b1 /* add-active typeCheckEquals */;
                lock.unlock();
                hasLock = false;
                return typeCheckEquals(first, second);
            } else if (isJLObject(first)) {
                TypeCheckNodeGen.this.state_0_ = state_0 = state_0 | 0b10 /* add-active typeCheckJLObject */;
                lock.unlock();
                hasLock = false;
                return typeCheckJLObject(first, second);
            } else if (first instanceof ObjectKlass) {
                ObjectKlass firstObj_ = (ObjectKlass) first;
                if (isFinal(firstObj_)) {
                    TypeCheckNodeGen.this.state_0_ = state_0 = state_0 | 0b100 /* add-active typeCheckFinal */;
                    lock.unlock();
                    hasLock = false;
                    return typeCheckFinal(firstObj_, second);
                }
            }
            // The cache is tried before the array, interface and regular checks. Any pair the
            // first three checks reject is cached while there is room.
            if ((exclude & 0b1) == 0 /* is-not-exclude typeCheckCached */) {
                int cachedLimit_ = 0;
                TypeCheckNodeGen.TypeCheckCachedData cache = this.cacheHead;
                // The list is walked only while bit 3 is set. cachedLimit_ counts the entries
                // passed, so after a full miss it equals the list length.
                if ((state_0 & 0b1000) != 0 /* is-active typeCheckCached */) {
                    while (cache != null) {
                        if (first == cache.cachedFirst && second == cache.cachedSecond) {
                            break;
                        }
                        cache = cache.next;
                        cachedLimit_++;
                    }
                }
                // For example, a fifth distinct pair walks four entries, so cachedLimit_ reaches
                // 4. No entry is made, and control falls through to the checks below, which then
                // drop the cache.
                if (cache == null && cachedLimit_ < 4) {
                    cache = new TypeCheckNodeGen.TypeCheckCachedData(this.cacheHead);
                    cache.cachedFirst = first;
                    cache.cachedSecond = second;
                    // The answer is computed once here, and later hits return this stored boolean
                    // through typeCheckCached.
                    cache.result = doTypeCheck(first, second);
                    // The new entry is fully filled and linked as head before bit 3 is published,
                    // so the fast path never sees a half-built entry.
                    this.cacheHead = cache;
                    TypeCheckNodeGen.this.state_0_ = state_0 = state_0 | 0b1000 /* add-active typeCheckCached */;
                }
                if (cache != null) {
                    lock.unlock();
                    hasLock = false;
                    return typeCheckCached(first, second, cache.cachedFirst, cache.cachedSecond, cache.result);
                }
            }
            if (first instanceof ArrayKlass) {
                ArrayKlass firstArr_ = (ArrayKlass) first;
                if (second instanceof ArrayKlass) {
                    ArrayKlass secondArr_ = (ArrayKlass) second;
                    if (arrayBiggerDim(firstArr_, secondArr_)) {
                        /* cleanup-bit typeCheckCached */
                        this.exclude_ = exclude = exclude | 0b1 /* add-exclude typeCheckCached */;
                        this.cacheHead = null /* remove typeCheckCached */;
                        state_0 = state_0 & 0xfffffff7 /* remove-active typeCheckCached */;
                        TypeCheckNodeGen.this.state_0_ = state_0 = state_0 | 0b10000 /* add-active typeCheckArrayBiggerDim */;
                        lock.unlock();
                        hasLock = false;
                        return typeCheckArrayBiggerDim(firstArr_, secondArr_);
                    } else if (arrayBiggerDim(secondArr_, firstArr_)) {
                        /* cleanup-bit typeCheckCached */
                        this.exclude_ = exclude = exclude | 0b1 /* add-exclude typeCheckCached */;
                        this.cacheHead = null /* remove typeCheckCached */;
                        state_0 = state_0 & 0xfffffff7 /* remove-active typeCheckCached */;
                        TypeCheckNodeGen.this.state_0_ = state_0 = state_0 | 0b100000 /* add-active typeCheckArrayLowerDim */;
                        lock.unlock();
                        hasLock = false;
                        return typeCheckArrayLowerDim(firstArr_, secondArr_);
                    } else if (firstArr_ != secondArr_ && arraySameDim(firstArr_, secondArr_)) {
                        // The child is inserted before the state bit is set, so the fast path
                        // never reads it uninitialized.
                        this.arraySameDimNode = this.insert(createChild());
                        /* cleanup-bit typeCheckCached */
                        this.exclude_ = exclude = exclude | 0b1 /* add-exclude typeCheckCached */;
                        this.cacheHead = null /* remove typeCheckCached */;
                        state_0 = state_0 & 0xfffffff7 /* remove-active typeCheckCached */;
                        TypeCheckNodeGen.this.state_0_ = state_0 = state_0 | 0b1000000 /* add-active typeCheckArraySameDim */;
                        lock.unlock();
                        hasLock = false;
                        return typeCheckArraySameDim(firstArr_, secondArr_, this.arraySameDimNode);
                    }
                }
                // This is reached when second is not an ArrayKlass, or is one but no dimension
                // guard held. It applies only if second is not an array.
                if (!second.isArray()) {
                    /* cleanup-bit typeCheckCached */
                    this.exclude_ = exclude = exclude | 0b1 /* add-exclude typeCheckCached */;
                    this.cacheHead = null /* remove typeCheckCached */;
                    state_0 = state_0 & 0xfffffff7 /* remove-active typeCheckCached */;
                    TypeCheckNodeGen.this.state_0_ = state_0 = state_0 | 0b10000000 /* add-active typeCheckArrayFalse */;
                    lock.unlock();
                    hasLock = false;
                    return typeCheckArrayFalse(firstArr_, second);
                }
            }
            if (first != second && isInterface(first)) {
                /* cleanup-bit typeCheckCached */
                this.exclude_ = exclude = exclude | 0b1 /* add-exclude typeCheckCached */;
                this.cacheHead = null /* remove typeCheckCached */;
                state_0 = state_0 & 0xfffffff7 /* remove-active typeCheckCached */;
                TypeCheckNodeGen.this.state_0_ = state_0 = state_0 | 0b100000000 /* add-active typeCheckInterface */;
                lock.unlock();
                hasLock = false;
                return typeCheckInterface(first, second);
            } else if (first != second && !isInterface(first)) {
                /* cleanup-bit typeCheckCached */
                this.exclude_ = exclude = exclude | 0b1 /* add-exclude typeCheckCached */;
                this.cacheHead = null /* remove typeCheckCached */;
                state_0 = state_0 & 0xfffffff7 /* remove-active typeCheckCached */;
                TypeCheckNodeGen.this.state_0_ = state_0 = state_0 | 0b1000000000 /* add-active typeCheckRegular */;
                lock.unlock();
                hasLock = false;
                return typeCheckRegular(first, second);
            } else {
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {first, second});
            }
        } finally {
            // The lock is still held here only if code run under it threw, for example
            // doTypeCheck.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override

    public NodeCost getCost() {
        // Zero means nothing is specialized yet. One bit set, with at most one cache entry, is
        // monomorphic. For example, 0b1000 with two entries, or 0b101, is polymorphic.
        int state_0 = state_0_;
        if (state_0 == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if ((state_0 & (state_0 - 1)) == 0 /* is-single-active typeCheckEquals || typeCheckJLObject || typeCheckFinal || typeCheckCached || typeCheckArrayBiggerDim || typeCheckArrayLowerDim || typeCheckArraySameDim || typeCheckArrayFalse || typeCheckInterface || typeCheckRegular */) {
                TypeCheckNodeGen.TypeCheckCachedData cache = this.cacheHead;
                if (cache == null || cache.next == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    @GeneratedBy(TypeCheckNode.class)
    private static final class TypeCheckCachedData {

        @CompilationFinal TypeCheckNodeGen.TypeCheckCachedData next;
        @CompilationFinal Klass cachedFirst;
        @CompilationFinal Klass cachedSecond;
        @CompilationFinal boolean result;

        TypeCheckCachedData(TypeCheckNodeGen.TypeCheckCachedData next) {
            this.next = next;
        }

    }

    /**
     * A new node starts with no bits set, so its first call always specializes.
     */
    public static TypeCheckNode create(EspressoContext context) {
        return new TypeCheckNodeGen(context);
    }

}
